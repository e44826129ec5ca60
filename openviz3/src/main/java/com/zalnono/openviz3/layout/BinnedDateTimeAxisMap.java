package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.axis.AxisLabelNameFormatEnum;
import com.zalnono.openviz3.axis.util.DateTimeAttributes;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.BinCoordinatePaddingEnum;
import com.zalnono.openviz3.fw.field.BinnedAxisMapImpl;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.IBinnedDateTimeAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDateTimeAxisMapUtil;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Component that builds a binned axis map whose bins are whole time elements (days, weeks, months,
 * quarters, ...) between a start and an end date & time. The start and end come from the input
 * field or are set by the user, and weekends, holidays and time periods are eliminated as in a
 * DateTimeAxisMap: a time element that is eliminated gives no bin.
 * <p>
 * The bin mapping sets the coordinates of the bins: UNIFORM places bin i at coordinate i;
 * NONUNIFORM_ABSOLUTE spreads the bins between the start and end coordinate in proportion to their
 * calendar length; NONUNIFORM_RELATIVE does the same in compressed time, where eliminated time
 * takes no room.
 */
public class BinnedDateTimeAxisMap extends ComponentBase implements ISimpleDispatched
{
	@SuppressWarnings("unused")
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	// Error identifiers (unique within a component)
	public static final int E_NO_VALID_BINS = 1;			// All time elements between start and end are eliminated
	public static final int E_INVALID_BIN_LIMITS = 2;		// User-specified bin min/max values are invalid
	public static final int E_INVALID_COORDINATES = 3;		// Bin coordinates could not be set

	// Release info
	private static final String releaseVersion = "OV31/65479";

	// Input field (also handed to the date-time map that finds the start and end)
	private FieldSourceProxy inputFieldSource;
	// Output axis map
	private AxisMapSource outputAxisMap;

	// Date & time extents, eliminations and compression are taken from a date-time axis map
	private DateTimeAxisMap dateTimeAxisMap;
	private DateTimeAttributes dateTimeAttributes;

	// Attributes
	private AttributeEnum binMapping;
	private AttributeEnum binningTimeElement;
	private AttributeString binLabelFormat;
	private AttributeEnum labelNameFormat;
	private AttributeString label;
	private AttributeString unit;
	private AttributeInt minBinIndex;
	private AttributeInt maxBinIndex;

	// Local format delegates handed to the axis map
	private CurrencyFormat currencyFormat;
	private NumberFormat numberFormat;

	/**
	 * Creates an instance of the component with a default name.
	 */
	public BinnedDateTimeAxisMap() { this("BinnedDateTimeAxisMap"); }

	/**
	 * Creates an instance of the component with the specified name.
	 */
	public BinnedDateTimeAxisMap(String name)
	{
		super(name);
		AttributeList attrList = this.getAttributeList();

		binMapping = new AttributeEnum("binMapping", BinMappingEnum.UNIFORM);
		attrList.addAttribute(binMapping);
		binningTimeElement = new AttributeEnum("binningTimeElement", AxisTimeElementEnum.DAY);
		attrList.addAttribute(binningTimeElement);
		// Unset format: the labels follow the binning time element
		binLabelFormat = new AttributeString("binLabelFormat");
		attrList.addAttribute(binLabelFormat);
		labelNameFormat = new AttributeEnum("labelNameFormat", AxisLabelNameFormatEnum.ABBREVIATED);
		attrList.addAttribute(labelNameFormat);
		label = new AttributeString("label");
		attrList.addAttribute(label);
		unit = new AttributeString("unit");
		attrList.addAttribute(unit);
		minBinIndex = new AttributeInt("minBinIndex");
		attrList.addAttribute(minBinIndex);
		maxBinIndex = new AttributeInt("maxBinIndex");
		attrList.addAttribute(maxBinIndex);

		dateTimeAxisMap = new DateTimeAxisMap();
		dateTimeAttributes = new DateTimeAttributes();

		// Create input and output sources
		inputFieldSource = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(inputFieldSource);
		outputAxisMap = new AxisMapSource(this, "outputAxisMap");
		_addOutputDataSource(outputAxisMap);

		// Create the dispatcher
		_setDispatcher(new SimpleDispatcher(this));

		currencyFormat = new CurrencyFormat(this);
		numberFormat = new NumberFormat(this);
	}

	@Override
	public synchronized String getReleaseInfo() { return releaseVersion; }

	/*===================================================================================================================
		Input and output
	===================================================================================================================*/
	public synchronized void setInputField(IFieldSource source)
	{
		inputFieldSource.setSource(source);
		dateTimeAxisMap.setInputField(source);
		sendUpdateNeeded();
	}

	public synchronized void connectInputField(IFieldSource source)
	{
		inputFieldSource.connect(source);
		dateTimeAxisMap.connectInputField(source);
		sendUpdateNeeded();
	}

	/**
	 * Returns the axis map source that provides the binned date-time axis map.
	 */
	public synchronized IAxisMapSource getOutputAxisMap() { return outputAxisMap; }

	/*===================================================================================================================
		Binning properties
	===================================================================================================================*/
	public final synchronized BinMappingEnum getBinMapping() { return (BinMappingEnum)binMapping.getValue(); }
	public synchronized void setBinMapping(BinMappingEnum bme)
	{
		if (getBinMapping() == bme)
			return;
		binMapping.setValue(bme);
		sendUpdateNeeded();
	}

	public final synchronized AxisTimeElementEnum getBinningTimeElement() { return (AxisTimeElementEnum)binningTimeElement.getValue(); }
	public synchronized void setBinningTimeElement(AxisTimeElementEnum te)
	{
		if (!(te instanceof AxisTimeElementEnum))
			throw new IllegalArgumentException("Invalid binning time element specified as argument");
		if (getBinningTimeElement() == te)
			return;
		binningTimeElement.setValue(te);
		sendUpdateNeeded();
	}

	/**
	 * Returns the number of bins of the current axis map (after the bin limits are applied).
	 */
	public synchronized int getNumBins()
	{
		BinnedDateTimeMap map = (BinnedDateTimeMap)outputAxisMap.getAxisMap();
		return (map == null) ? 0 : map.getNumBins();
	}

	/**
	 * Get the bin label format: a java.text.SimpleDateFormat pattern applied to the start of each bin.
	 */
	public final synchronized String getBinLabelFormat() { return binLabelFormat.getValue(); }
	public synchronized void setBinLabelFormat(String value)
	{
		if (value != null)
		{
			if (binLabelFormat.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && value.equals(getBinLabelFormat())) return;
			binLabelFormat.setValue(value);
		}
		else
			binLabelFormat.resetValue();
		sendUpdateNeeded();
	}

	/**
	 * Get the label name format: full or abbreviated day and month names in the default bin labels.
	 */
	public final synchronized AxisLabelNameFormatEnum getLabelNameFormat() { return (AxisLabelNameFormatEnum)labelNameFormat.getValue(); }
	public synchronized void setLabelNameFormat(AxisLabelNameFormatEnum value)
	{
		if (getLabelNameFormat() == value)
			return;
		labelNameFormat.setValue(value);
		sendUpdateNeeded();
	}

	public final synchronized String getLabel() { return label.getValue(); }
	public synchronized void setLabel(String value)
	{
		if (value != null)
		{
			if (label.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && value.equals(getLabel())) return;
			label.setValue(value);
		}
		else
			label.resetValue();
		sendUpdateNeeded();
	}

	public final synchronized String getUnit() { return unit.getValue(); }
	public synchronized void setUnit(String value)
	{
		if (value != null)
		{
			if (unit.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && value.equals(getUnit())) return;
			unit.setValue(value);
		}
		else
			unit.resetValue();
		sendUpdateNeeded();
	}

	public final synchronized Integer getMinBinIndex() { return minBinIndex.getValue(); }
	public synchronized void setMinBinIndex(Integer mbi)
	{
		if (mbi != null)
		{
			if (minBinIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getMinBinIndex().intValue() == mbi.intValue())
				return;
			minBinIndex.setValue(new Integer(mbi.intValue()));
		}
		else
			minBinIndex.resetValue();
		sendUpdateNeeded();
	}

	public final synchronized Integer getMaxBinIndex() { return maxBinIndex.getValue(); }
	public synchronized void setMaxBinIndex(Integer mbi)
	{
		if (mbi != null)
		{
			if (maxBinIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getMaxBinIndex().intValue() == mbi.intValue())
				return;
			maxBinIndex.setValue(new Integer(mbi.intValue()));
		}
		else
			maxBinIndex.resetValue();
		sendUpdateNeeded();
	}

	/*===================================================================================================================
		Date & time properties, kept by the date-time axis map
	===================================================================================================================*/
	public final synchronized Object getStartDateTime() { return dateTimeAxisMap.getStartDateTime(); }
	public synchronized void setStartDateTime(Object value) { dateTimeAxisMap.setStartDateTime(value); sendUpdateNeeded(); }

	public final synchronized Object getEndDateTime() { return dateTimeAxisMap.getEndDateTime(); }
	public synchronized void setEndDateTime(Object value) { dateTimeAxisMap.setEndDateTime(value); sendUpdateNeeded(); }

	public final synchronized double getStartCoordinate() { return dateTimeAxisMap.getStartCoordinate(); }
	public synchronized void setStartCoordinate(double value) { dateTimeAxisMap.setStartCoordinate(value); sendUpdateNeeded(); }

	public final synchronized double getEndCoordinate() { return dateTimeAxisMap.getEndCoordinate(); }
	public synchronized void setEndCoordinate(double value) { dateTimeAxisMap.setEndCoordinate(value); sendUpdateNeeded(); }

	public final synchronized AxisWeekendStatusEnum getWeekendStatus() { return dateTimeAxisMap.getWeekendStatus(); }
	public synchronized void setWeekendStatus(AxisWeekendStatusEnum value) { dateTimeAxisMap.setWeekendStatus(value); sendUpdateNeeded(); }

	public final synchronized AxisHolidayStatusEnum getHolidayStatus() { return dateTimeAxisMap.getHolidayStatus(); }
	public synchronized void setHolidayStatus(AxisHolidayStatusEnum value) { dateTimeAxisMap.setHolidayStatus(value); sendUpdateNeeded(); }

	public final synchronized Object[] getHolidayDates() { return dateTimeAxisMap.getHolidayDates(); }
	public synchronized void setHolidayDates(Object[] value) { dateTimeAxisMap.setHolidayDates(value); sendUpdateNeeded(); }

	public final synchronized AxisTimePeriodStatusEnum getTimePeriodStatus() { return dateTimeAxisMap.getTimePeriodStatus(); }
	public synchronized void setTimePeriodStatus(AxisTimePeriodStatusEnum value) { dateTimeAxisMap.setTimePeriodStatus(value); sendUpdateNeeded(); }

	public final synchronized Object[] getTimePeriods() { return dateTimeAxisMap.getTimePeriods(); }
	public synchronized void setTimePeriods(Object[] value) { dateTimeAxisMap.setTimePeriods(value); sendUpdateNeeded(); }

	public final synchronized int getFirstQuarterMonth() { return dateTimeAxisMap.getFirstQuarterMonth(); }
	public synchronized void setFirstQuarterMonth(int value) { dateTimeAxisMap.setFirstQuarterMonth(value); sendUpdateNeeded(); }

	public final synchronized DataCollectionEnum getDataCollection() { return dateTimeAxisMap.getDataCollection(); }
	public synchronized void setDataCollection(DataCollectionEnum value) { dateTimeAxisMap.setDataCollection(value); sendUpdateNeeded(); }

	public final synchronized int getArrayIndex() { return dateTimeAxisMap.getArrayIndex(); }
	public synchronized void setArrayIndex(int value) { dateTimeAxisMap.setArrayIndex(value); sendUpdateNeeded(); }

	public final synchronized int getCellSetIndex() { return dateTimeAxisMap.getCellSetIndex(); }
	public synchronized void setCellSetIndex(int value) { dateTimeAxisMap.setCellSetIndex(value); sendUpdateNeeded(); }

	public final synchronized boolean getProcessAllArrays() { return dateTimeAxisMap.getProcessAllArrays(); }
	public synchronized void setProcessAllArrays(boolean value) { dateTimeAxisMap.setProcessAllArrays(value); sendUpdateNeeded(); }

	public final synchronized boolean getProcessAllCellSets() { return dateTimeAxisMap.getProcessAllCellSets(); }
	public synchronized void setProcessAllCellSets(boolean value) { dateTimeAxisMap.setProcessAllCellSets(value); sendUpdateNeeded(); }

	public final synchronized boolean getUseTrueExtents() { return dateTimeAxisMap.getUseTrueExtents(); }
	public synchronized void setUseTrueExtents(boolean value) { dateTimeAxisMap.setUseTrueExtents(value); sendUpdateNeeded(); }

	/*===================================================================================================================
		Reset the given property. ALL resets every property and disconnects the input field.
	===================================================================================================================*/
	public synchronized void resetProperty(BinnedDateTimeAxisMapPropertyEnum value)
	{
		if (!(value instanceof BinnedDateTimeAxisMapPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		int resetBegin = (value == BinnedDateTimeAxisMapPropertyEnum.ALL) ? BinnedDateTimeAxisMapPropertyEnum.INPUT_FIELD.ordinal() : value.ordinal();
		int resetEnd = (value == BinnedDateTimeAxisMapPropertyEnum.ALL) ? BinnedDateTimeAxisMapPropertyEnum.USE_TRUE_EXTENTS.ordinal() : value.ordinal();
		BinnedDateTimeAxisMapPropertyEnum[] values = BinnedDateTimeAxisMapPropertyEnum.values();

		boolean notify = false;
		for (int i = resetBegin; i <= resetEnd; i++)
		{
			BinnedDateTimeAxisMapPropertyEnum property = values[i];
			IAttribute attribute = null;
			switch (property)
			{
				case MIN_BIN_INDEX: attribute = minBinIndex; break;
				case MAX_BIN_INDEX: attribute = maxBinIndex; break;
				case BINNING_TIME_ELEMENT: attribute = binningTimeElement; break;
				case BIN_LABEL_FORMAT: attribute = binLabelFormat; break;
				case LABEL_NAME_FORMAT: attribute = labelNameFormat; break;
				case BIN_MAPPING: attribute = binMapping; break;
				case LABEL: attribute = label; break;
				case UNIT: attribute = unit; break;
				default: break;
			}
			if (attribute != null)
			{
				if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) notify = true;
				attribute.resetValue();
			}
			else
			{
				// The date-time properties carry the same names in the date-time axis map
				if (property == BinnedDateTimeAxisMapPropertyEnum.INPUT_FIELD)
					inputFieldSource.setSource(null);
				dateTimeAxisMap.resetProperty(DateTimeAxisMapPropertyEnum.valueOf(property.name()));
				notify = true;
			}
		}

		if (notify) sendUpdateNeeded();
	}

	/*===================================================================================================================
		Update
	===================================================================================================================*/
	@Override
	public synchronized void simpleUpdate()
	{
		// The date-time map finds the start and end (from the field unless set by the user) and
		// answers the eliminations
		IDateTimeAxisMapUtil util = (IDateTimeAxisMapUtil)dateTimeAxisMap.getOutputAxisMap().getAxisMap();
		AxisTimeElementEnum element = getBinningTimeElement();

		double startDays = dateTimeAttributes.objectDateToDays(dateTimeAxisMap.getStartDateTime());
		double endDays = dateTimeAttributes.objectDateToDays(dateTimeAxisMap.getEndDateTime());
		boolean ascending = startDays <= endDays;
		double lowDays = Math.min(startDays, endDays);
		double highDays = Math.max(startDays, endDays);

		// Whole time elements covering the range; an end on the first instant of an element
		// does not open that element
		double first = ComparePrecision.floor(dateTimeAttributes.getTimeElementFromDays(element, lowDays));
		double last = ComparePrecision.floor(dateTimeAttributes.getTimeElementFromDays(element, highDays));
		if (last > first && ComparePrecision.reallyIdentical(dateTimeAttributes.getDaysFromTimeElement(element, last), highDays, 1.0))
			last -= 1.0;

		// Keep the elements that are not eliminated, as pairs of start and end days
		List<double[]> bins = new ArrayList<double[]>();
		for (double n = first; n <= last; n += 1.0)
		{
			try {
				util.getCompressedTimeElementFromUncompressed(element, uncompressedElementValue(element, n));
			}
			catch (ComponentException e) {
				continue;
			}
			bins.add(new double[] { dateTimeAttributes.getDaysFromTimeElement(element, n),
									dateTimeAttributes.getDaysFromTimeElement(element, n + 1.0) });
		}
		if (bins.isEmpty())
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_VALID_BINS, "No time element between the start and end date is left to make a bin");

		// Bins run from the start to the end date & time
		int numBins = bins.size();
		ArrayDate binRanges = new ArrayDate(new Dimensions(numBins * 2));
		double[] boundaryDays = new double[numBins * 2];
		for (int i = 0; i < numBins; i++)
		{
			double[] bin = bins.get(ascending ? i : numBins - 1 - i);
			boundaryDays[i * 2] = ascending ? bin[0] : bin[1];
			boundaryDays[i * 2 + 1] = ascending ? bin[1] : bin[0];
			binRanges.setValue(i * 2, dateTimeAttributes.daysToDate(boundaryDays[i * 2]));
			binRanges.setValue(i * 2 + 1, dateTimeAttributes.daysToDate(boundaryDays[i * 2 + 1]));
		}

		BinnedDateTimeMap map = new BinnedDateTimeMap(binRanges, util, getBinMapping(), element);

		// Nonuniform mappings place the bins between the start and end coordinates by their length
		if (getBinMapping() != BinMappingEnum.UNIFORM)
		{
			boolean compressed = getBinMapping() == BinMappingEnum.NONUNIFORM_RELATIVE;
			double[] x = new double[numBins * 2];
			for (int i = 0; i < numBins * 2; i++)
				x[i] = compressed ? compressedDays(util, element, boundaryDays[i]) : boundaryDays[i];
			double startCoordinate = dateTimeAxisMap.getStartCoordinate();
			double endCoordinate = dateTimeAxisMap.getEndCoordinate();
			double span = x[numBins * 2 - 1] - x[0];
			double scale = (span == 0.0) ? 0.0 : (endCoordinate - startCoordinate) / span;

			ArrayFloat coordinates = new ArrayFloat(new Dimensions(numBins));
			ArrayFloat coordinateRanges = new ArrayFloat(new Dimensions(numBins * 2));
			for (int i = 0; i < numBins; i++)
			{
				float c0 = (float)(startCoordinate + (x[i * 2] - x[0]) * scale);
				float c1 = (float)(startCoordinate + (x[i * 2 + 1] - x[0]) * scale);
				coordinateRanges.setValue(i * 2, c0);
				coordinateRanges.setValue(i * 2 + 1, c1);
				coordinates.setValue(i, c0 + (c1 - c0) / 2.0f);
			}
			try {
				map.setCoordinatePadding(0.0f);
				map.setBinCoordinatePadding(BinCoordinatePaddingEnum.BIN_RANGE_LIMITS);
				map.setCoordinates(coordinates, coordinateRanges);
			}
			catch (IllegalArgumentException ex) {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDINATES, "The bin coordinates could not be set from the start and end coordinates");
			}
		}

		// Labels of the bins
		ArrayString labels = new ArrayString(new Dimensions(numBins));
		for (int i = 0; i < numBins; i++)
			labels.setValue(i, binLabel(element, binRanges.getValue(ascending ? i * 2 : i * 2 + 1)));
		map.setBinLabels(labels);

		if (label.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			map.setLabel(getLabel());
		if (unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			map.setUnit(getUnit());

		if (minBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET || maxBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			try {
				map.setBinLimits(getMinBinIndex(), getMaxBinIndex());
			}
			catch (Exception ex) {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_BIN_LIMITS, "The bin limits specified were invalid");
			}
		}

		outputAxisMap.setAxisMap(map);
	}

	/**
	 * The value of time element n in the form the date-time map compresses: days for DAY, the
	 * element count for the others.
	 */
	private double uncompressedElementValue(AxisTimeElementEnum element, double n)
	{
		return (element == AxisTimeElementEnum.DAY) ? dateTimeAttributes.getDaysFromTimeElement(element, n) : n;
	}

	/**
	 * Compressed days of a bin boundary. A boundary falling on eliminated time is moved on to the
	 * next time that is not eliminated, which compresses to the same value.
	 */
	private double compressedDays(IDateTimeAxisMapUtil util, AxisTimeElementEnum element, double days)
	{
		double step;
		if (element == AxisTimeElementEnum.SECOND)
			step = 1.0 / DateTimeAxisMap.SECONDS_IN_A_DAY;
		else if (element == AxisTimeElementEnum.MINUTE)
			step = 1.0 / DateTimeAxisMap.MINUTES_IN_A_DAY;
		else if (element == AxisTimeElementEnum.HOUR)
			step = 1.0 / DateTimeAxisMap.HOURS_IN_A_DAY;
		else
			step = 1.0;

		// Eliminated time runs for at most the weekend, the holidays and a day of time periods
		Object[] holidays = util.getHolidayDates();
		double limitDays = ((holidays == null) ? 0 : holidays.length) + 3.0;
		ComponentException failure = null;
		for (int i = 0; i * step <= limitDays; i++)
		{
			try {
				return util.getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY, days + i * step);
			}
			catch (ComponentException e) {
				failure = e;
			}
		}
		throw failure;
	}

	/**
	 * Label of the bin starting at the given date: the user's format, else one that suits the
	 * time element.
	 */
	private String binLabel(AxisTimeElementEnum element, Date start)
	{
		String format = getBinLabelFormat();
		if (format != null && format.length() > 0)
			return new SimpleDateFormat(format).format(start);

		boolean full = getLabelNameFormat() == AxisLabelNameFormatEnum.FULL;
		switch (element)
		{
			case SECOND:
				return new SimpleDateFormat("HH:mm:ss").format(start);
			case MINUTE:
			case HOUR:
				return new SimpleDateFormat("HH:mm").format(start);
			case MONTH:
			case PERIOD_OF_4_MONTHS:
				return new SimpleDateFormat(full ? "MMMM yyyy" : "MMM yyyy").format(start);
			case QUARTER:
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(start);
				int month = calendar.get(Calendar.MONTH) + 1;
				int quarter = ((month - getFirstQuarterMonth() + 12) % 12) / 3 + 1;
				return (full ? "Quarter " : "Q") + quarter + " " + calendar.get(Calendar.YEAR);
			}
			case YEAR:
				return new SimpleDateFormat("yyyy").format(start);
			default:
				return new SimpleDateFormat(full ? "EEEE d MMMM yyyy" : "d MMM yyyy").format(start);
		}
	}

	/**
	 * The binned axis map: bins of dates that also answer the date-time queries of the axes.
	 */
	private class BinnedDateTimeMap extends BinnedAxisMapImpl implements IBinnedDateTimeAxisMapInfo, IDateTimeAxisMapUtil
	{
		private IDateTimeAxisMapUtil util;
		private BinMappingEnum mapping;
		private AxisTimeElementEnum timeElement;

		BinnedDateTimeMap(ArrayDate binRanges, IDateTimeAxisMapUtil util, BinMappingEnum mapping, AxisTimeElementEnum timeElement)
		{
			super(binRanges, AxisEndBoundsEnum.BOTH_VALID, BoundsIntervalEnum.OPEN_RIGHT, OuterOpenBoundEnum.CLOSED, currencyFormat, numberFormat);
			this.util = util;
			this.mapping = mapping;
			this.timeElement = timeElement;
		}

		public BinMappingEnum getBinMapping() { return mapping; }

		public AxisTimeElementEnum getBinningTimeElement() { return timeElement; }

		// The date-time extents are those of the bins
		public Object getStartDateTime() { return new ArrayDate(getBinRangeValues()).getValue(0); }

		public Object getEndDateTime()
		{
			ArrayDate ranges = new ArrayDate(getBinRangeValues());
			return ranges.getValue(ranges.getNumValues() - 1);
		}

		public double getStartCoordinate() { return getBinRangeCoordinates().getValue(0); }

		public double getEndCoordinate()
		{
			ArrayFloat ranges = getBinRangeCoordinates();
			return ranges.getValue(ranges.getNumValues() - 1);
		}

		public AxisWeekendStatusEnum getWeekendStatus() { return util.getWeekendStatus(); }
		public AxisHolidayStatusEnum getHolidayStatus() { return util.getHolidayStatus(); }
		public AxisTimePeriodStatusEnum getTimePeriodStatus() { return util.getTimePeriodStatus(); }
		public Object[] getHolidayDates() { return util.getHolidayDates(); }
		public Object[] getTimePeriods() { return util.getTimePeriods(); }
		public int getFirstQuarterMonth() { return util.getFirstQuarterMonth(); }

		public double getUncompressedTimeElementFromCompressed(AxisTimeElementEnum element, double value)
		{
			return util.getUncompressedTimeElementFromCompressed(element, value);
		}

		public double getCompressedTimeElementFromUncompressed(AxisTimeElementEnum element, double value)
		{
			return util.getCompressedTimeElementFromUncompressed(element, value);
		}

		public boolean isHoliday(double uncompressedValue) { return util.isHoliday(uncompressedValue); }
		public boolean isWithinTimePeriods(double uncompressedValue) { return util.isWithinTimePeriods(uncompressedValue); }
		public double getUncompressedWholeDaysFromCompressed(double compressed) { return util.getUncompressedWholeDaysFromCompressed(compressed); }
		public double getCompressedWholeDaysFromUncompressed(double uncompressed) { return util.getCompressedWholeDaysFromUncompressed(uncompressed); }
	}
}
