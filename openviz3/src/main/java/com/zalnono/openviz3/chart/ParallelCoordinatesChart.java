package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;

/**
 * This class implements a parallel coordinates chart.
 */
public class ParallelCoordinatesChart extends RadarChartImpl
{
	/** Copyright string */
	private static final String _$copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * error message that indicates axis index that is passed to a method
	 * is out of range.
	 */
	public static final int E_INVALID_AXIS_INDEX = 1;

	/**
	 * error message that indicates series index that is passed to a method
	 * is out of range.
	 */
	public static final int E_INVALID_SERIES_INDEX = 2;

	/**
	 * error message that indicates the chart input field is invalid.
	 */
	public static final int E_INVALID_INPUT_FIELD = 3;

	/**
	 * Error is reported when the number of axes in the chart differs
	 * from the number of axes on the input field.
	 */
	public static final int E_INVALID_NUM_AXES = 4;

	/**
	 * Constructor
	 */
	public ParallelCoordinatesChart()
	{
		// The default constructor uses the class name as the chart name.
		this("ParallelCoordinatesChart");
	}

	/**
	 * Constructor
	 */
	public ParallelCoordinatesChart(String name)
	{
		super(name, false);
	}

	/**
	 * Set the minimum X coordinate for the chart, this is used to position and size
	 * the chart in the X dimension.
	 * @param minCoord The minimum X coordinate
	 */
	public synchronized void setXMinCoord(float minCoord)
	{
		// An unchanged value returns early so no redundant update is sent. The test uses float ==,
		// so NaN never matches and setting NaN always sends an update.
		if (_parallelXMinCoord.getValue().floatValue() == minCoord)
			return;
		_parallelXMinCoord.setValue(new Float(minCoord));
		sendUpdateNeeded();
	}

	/**
	 * Set the maximum X coordinate for the chart, this is used to position and size
	 * the chart in the X dimension.
	 * @param maxCoord The maximum X coordinate
	 */
	public synchronized void setXMaxCoord(float maxCoord)
	{
		if (_parallelXMaxCoord.getValue().floatValue() == maxCoord)
			return;
		_parallelXMaxCoord.setValue(new Float(maxCoord));
		sendUpdateNeeded();
	}

	/**
	 * Set the mininum Y coordinate for the chart, this is used to position and size
	 * the chart in the Y dimension.
	 * @param minCoord The mininum Y coordinate
	 */
	public synchronized void setYMinCoord(float minCoord)
	{
		if (_parallelYMinCoord.getValue().floatValue() == minCoord)
			return;
		_parallelYMinCoord.setValue(new Float(minCoord));
		sendUpdateNeeded();
	}

	/**
	 * Set the maximum Y coordinate for the chart, this is used to position and size
	 * the chart in the Y dimension.
	 * @param maxCoord The maximum Y coordinate
	 */
	public synchronized void setYMaxCoord(float maxCoord)
	{
		if (_parallelYMaxCoord.getValue().floatValue() == maxCoord)
			return;
		_parallelYMaxCoord.setValue(new Float(maxCoord));
		sendUpdateNeeded();
	}

	/**
	 * Retrieves the minimum X coordinate for the chart, this is used to position and size
	 * the chart in the X dimension.
	 * @return The minimum X coordinate
	 */
	public synchronized float getXMinCoord()
	{
		return _parallelXMinCoord.getValue().floatValue();
	}

	/**
	 * Retrieves the maximum X coordinate for the chart, this is used to position and size
	 * the chart in the X dimension.
	 * @return The maximum X coordinate
	 */
	public synchronized float getXMaxCoord()
	{
		return _parallelXMaxCoord.getValue().floatValue();
	}

	/**
	 * Retrieves the minimum Y coordinate for the chart, this is used to position and size
	 * the chart in the Y dimension.
	 * @return The minimum Y coordinate
	 */
	public synchronized float getYMinCoord()
	{
		return _parallelYMinCoord.getValue().floatValue();
	}

	/**
	 * Retrieves the maximum Y coordinate for the chart, this is used to position and size
	 * the chart in the Y dimension.
	 * @return The maximum Y coordinate
	 */
	public synchronized float getYMaxCoord()
	{
		return _parallelYMaxCoord.getValue().floatValue();
	}

	/**
	 * Specific Property resets
	 * @param property the property to reset to its defaults
	 */
	public synchronized void resetProperty(ParallelCoordinatesChartPropertyEnum property)
	{
		// For a typed parameter this test fails only on null, so a null argument gets
		// IllegalArgumentException rather than a NullPointerException later.
		if (!(property instanceof ParallelCoordinatesChartPropertyEnum))
			throw new IllegalArgumentException(
				"Invalid reset property enumerator specified as argument");

		int i;
		// ALL spans INPUT_FIELD through AUTO_LAYOUT. The four X/Y coordinate entries are reset
		// only when named on their own.
		int b = (property == ParallelCoordinatesChartPropertyEnum.ALL) ?
					ParallelCoordinatesChartPropertyEnum.INPUT_FIELD.ordinal() :
					property.ordinal();
		int e = (property == ParallelCoordinatesChartPropertyEnum.ALL) ?
					ParallelCoordinatesChartPropertyEnum.AUTO_LAYOUT.ordinal() :
					property.ordinal();
		// attrs is indexed by ordinal minus INPUT_FIELD's ordinal. For example, GENERATE_ALL_AXES
		// has ordinal 2 and uses attrs[1]. The array must follow the enum order exactly.
		int inputField = ParallelCoordinatesChartPropertyEnum.INPUT_FIELD.ordinal();
		boolean changed = false;

		// The INPUT_FIELD slot is null because the input is a source connection and not an
		// attribute. The loop handles it separately.
		IAttribute[] attrs =
		{
			null,							//	INPUT_FIELD
			_generateAllAxes,				//	GENERATE_ALL_AXES
			_generateAllSeries,				//	GENERATE_ALL_SERIES
			_generateLines,					//	SHOW_LINES
			_generatePoints,				//	SHOW_POINTS
			_generateBackground,			//	SHOW_BACKGROUND
			_generateTickLines,				//	SHOW_TICK_LINES
			_generateTickMarks,				//	SHOW_TICK_MARKS
			_generateAxisLabels,			//	SHOW_AXIS_LABELS
			_generateAxisTitles,			//	SHOW_AXIS_TITLES
			_numTickMarks,					//	NUM_TICK_MARKS
			_tickMarkLength,				//	TICK_MARK_LENGTH
			_axleRadius,					//	AXLE_RADIUS
			_normalizeAllAxes,				//	NORMALIZE_ALL_AXES
			_autoLayout,					//	AUTO_LAYOUT
			_parallelXMinCoord,				//	X_MIN_COORD
			_parallelXMaxCoord,				//	X_MAX_COORD
			_parallelYMinCoord,				//	Y_MIN_COORD
			_parallelYMaxCoord,				//	Y_MAX_COORD
		};

		for (i = b; i <= e; ++i)
		{
			if (attrs[i - inputField] != null)
			{
				// Only attributes the user had set count as a change. Resetting an attribute that
				// is already at its default does not force an update.
				changed = (changed) ? true :
				(attrs[i - inputField].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) ? true : false;
				attrs[i - inputField].resetValue();
			}
			else if (i == ParallelCoordinatesChartPropertyEnum.INPUT_FIELD.ordinal())
			{
				// Clearing the input source always counts as a change.
				changed = true;
				_inputField.setSource(null);
			}
		}

		// A single update is sent after all resets, not one per property.
		if (changed)
			sendUpdateNeeded();
	}

}
