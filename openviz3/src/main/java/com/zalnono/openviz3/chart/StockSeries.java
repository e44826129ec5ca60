package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;

/**
 * The Stock component allows you to derive span chart series, such as stock,
 * low-high charts, from dependent field data.
 */

public class StockSeries extends ChartSeriesBase {

	/* constants */
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/** the parent chart. */
	private StockChart chart;

	/** Surface color of split risers. */
	private AttributeColor splitRiserColor;

	/** Surface color of open ticks. */
	private AttributeColor openTickColor;

	/** Surface color of close ticks. */
	private AttributeColor closeTickColor;

	/** Surface color of candles. */
	private AttributeColor candleColor;

	/** Surface color of rising bars. */
	private AttributeColor risingBarColor;

	/** Surface color of falling bars. */
	private AttributeColor fallingBarColor;

	/** The series type. */
	private AttributeEnum seriesTypeAttribute;
	/** The low price dependent field data index. */
	private AttributeInt lowPriceIndexAttribute;
	/** The high price dependent field data index. */
	private AttributeInt highPriceIndexAttribute;
	/** The open price dependent field data index. */
	private AttributeInt openPriceIndexAttribute;
	/** The close price dependent field data index. */
	private AttributeInt closePriceIndexAttribute;
	/** The bar fill color dependent field data index. */
	private AttributeInt barColorIndexAttribute;
	/** The split riser color dependent field data index. */
	private AttributeInt splitRiserColorIndexAttribute;

	/**
	 * image map template which can be used to customize image map for drill
	 * down
	 */
	private AttributeString imageMapTemplateAttribute;
	/** image map null string attribute */
	private AttributeString imageMapNullStringAttribute;

	/**
	 * Set by prepareTemplates and read when image map areas are generated.
	 */
	ImageMapAreaParser imageMapParser;
	int objectIndex;
	IDataArrayCollection dataArrayCollection;

	private MarkerObject bars;
	private MarkerObject splitRisers;
	private MarkerObject closeTicks;
	private MarkerObject openTicks;
	private MarkerObject risingBars;
	private MarkerObject fallingBars;
	private MarkerObject candles;
	// only used when the chart shows borders
	private MarkerObject borders;

	private ShapeBuilder barBuilder;
	private ShapeBuilder splitRiserBuilder;
	private ShapeBuilder closeTickBuilder;
	private ShapeBuilder openTickBuilder;
	private ShapeBuilder risingBarBuilder;
	private ShapeBuilder fallingBarBuilder;
	private ShapeBuilder candleBuilder;
	private ShapeBuilder borderBuilder;

	/**
	 * These are kept after releaseBuilders so that picks and selections can map primitives back to
	 * data points.
	 */
	private GeometryBuilder.PickMap barPickMap;
	private GeometryBuilder.PickMap splitRiserPickMap;
	private GeometryBuilder.PickMap closeTickPickMap;
	private GeometryBuilder.PickMap openTickPickMap;
	private GeometryBuilder.PickMap risingBarPickMap;
	private GeometryBuilder.PickMap fallingBarPickMap;
	private GeometryBuilder.PickMap candlePickMap;
	private GeometryBuilder.PickMap borderPickMap;

	private ArrayDouble lowValues;
	private ArrayDouble highValues;
	private ArrayDouble openValues;
	private ArrayDouble closeValues;

	private NullMask lowNullMask;
	private NullMask highNullMask;
	private NullMask openNullMask;
	private NullMask closeNullMask;

	private Array barColorValues;
	private NullMask barColorNullMask;
	private Array splitRiserColorValues;
	private NullMask splitRiserColorNullMask;

	private ArrayDouble extents;

	/**
	 * Coordinates of the point last loaded by loadPoint. The generate methods read these fields
	 * instead of taking parameters.
	 */
	private double lowCoordinate;
	private double highCoordinate;
	private double openCoordinate;
	private double closeCoordinate;
	private int pointIndex;
	private double percentBase;
	private boolean percentMode;

	/**
	 * local currency format, created on first request
	 */
	private CurrencyFormat currencyFormat = null;

	/**
	 * local number format, created on first request
	 */
	private NumberFormat numberFormat = null;

	/**
	 * This is one scene node per part of the series, with its own optional image map template. A
	 * parser exists only while the template is set locally. Otherwise hasTemplate is false and the
	 * series parser is used.
	 */
	static private class MarkerObject extends GeometrySceneNode {

		private AttributeString templateAttribute;
		private AttributeString nullStringAttribute;
		private ImageMapAreaParser imageMapParser;

		public MarkerObject(StockChart chart) {
			super(null);

			templateAttribute = new AttributeString("imageMapTemplate");
			getAttributeList().addAttribute(templateAttribute);

			nullStringAttribute = new AttributeString("imageMapNullString");
			getAttributeList().addAttribute(nullStringAttribute);

			imageMapParser = null;

		}

		public void setTemplate(CurrencyFormat currencyFormat,
				NumberFormat numberFormat) {

			if (templateAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
				imageMapParser = new ImageMapAreaParser(
						templateAttribute.getValue());
				if (currencyFormat != null) {
					imageMapParser.setCurrencyFormat(currencyFormat);
				}
				if (numberFormat != null) {
					imageMapParser.setNumberFormat(numberFormat);
				}
				if (nullStringAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
					imageMapParser.setNullString(nullStringAttribute.getValue());
				}
			} else {
				imageMapParser = null;
			}
		}

		public void loadKeywords(String[] keywords, int[] itemIndices) {
			if (imageMapParser != null) {
				imageMapParser.loadKeywords(keywords, itemIndices);
			}
		}

		/**
		 * Callers must check hasTemplate first, as setImageMapArea does, since the parser is null
		 * without a template.
		 */
		public String getImageMapString(int objectIndex, int cellIndex,
				IDataArrayCollection dataArrayCollection) {
			return imageMapParser.getString(objectIndex, cellIndex,
					dataArrayCollection);
		}

		public boolean hasTemplate() {
			return (imageMapParser != null);
		}
	}

	/**
	 * constructs a stock series object and add to the chart
	 */
	public StockSeries(StockChart parent, StockSeriesTypeEnum streamType) {

		// keep a reference to our parent chart.
		this.chart = parent;

		AttributeList attributeList = getAttributeList();

		seriesTypeAttribute = new AttributeEnum("seriesType", streamType);
		attributeList.addAttribute(seriesTypeAttribute);

		lowPriceIndexAttribute = new AttributeInt("lowPriceIndex", new Integer(
				0));
		attributeList.addAttribute(lowPriceIndexAttribute);

		highPriceIndexAttribute = new AttributeInt("highPriceIndex",
				new Integer(0));
		attributeList.addAttribute(highPriceIndexAttribute);

		openPriceIndexAttribute = new AttributeInt("openPriceIndex",
				new Integer(0));
		attributeList.addAttribute(openPriceIndexAttribute);

		closePriceIndexAttribute = new AttributeInt("closePriceIndex",
				new Integer(0));
		attributeList.addAttribute(closePriceIndexAttribute);

		barColorIndexAttribute = new AttributeInt("barColorIndex");
		attributeList.addAttribute(barColorIndexAttribute);

		splitRiserColorIndexAttribute = new AttributeInt(
				"splitRiserColorIndex");
		attributeList.addAttribute(splitRiserColorIndexAttribute);

		imageMapTemplateAttribute = new AttributeString("imageMapTemplate");
		attributeList.addAttribute(imageMapTemplateAttribute);

		imageMapNullStringAttribute = new AttributeString("imageMapNullString");
		attributeList.addAttribute(imageMapNullStringAttribute);

		// All six share the name "surfaceColor". Each is attached to a different scene node below,
		// where it sets that node's surface color. Bars and borders get no local surface color
		// here.
		splitRiserColor = new AttributeColor("surfaceColor",
				AttributeBehaviorModeEnum.INHERITABLE);
		openTickColor = new AttributeColor("surfaceColor",
				AttributeBehaviorModeEnum.INHERITABLE);
		closeTickColor = new AttributeColor("surfaceColor",
				AttributeBehaviorModeEnum.INHERITABLE);
		candleColor = new AttributeColor("surfaceColor",
				AttributeBehaviorModeEnum.INHERITABLE);
		risingBarColor = new AttributeColor("surfaceColor",
				AttributeBehaviorModeEnum.INHERITABLE);
		fallingBarColor = new AttributeColor("surfaceColor",
				AttributeBehaviorModeEnum.INHERITABLE);

		// clear all the arrays and nullmasks
		clearData();

		// create the scene objects
		bars = new MarkerObject(this.chart);
		splitRisers = new MarkerObject(this.chart);
		closeTicks = new MarkerObject(this.chart);
		openTicks = new MarkerObject(this.chart);
		risingBars = new MarkerObject(this.chart);
		fallingBars = new MarkerObject(this.chart);
		candles = new MarkerObject(this.chart);
		borders = new MarkerObject(this.chart);

		float value = (float) 0.588235294;

		// Default colors: gray split risers, black ticks and candles, blue rising bars, red
		// falling bars.
		Color color = new Color(value, value, value);
		splitRiserColor.setValue(color);

		color = new Color(0.0F, 0.0F, 0.0F);
		openTickColor.setValue(color);
		color = new Color(0.0F, 0.0F, 0.0F);
		closeTickColor.setValue(color);
		color = new Color(0.0F, 0.0F, 0.0F);
		candleColor.setValue(color);
		color = new Color(0.0F, 0.0F, 1.0F);
		risingBarColor.setValue(color);
		color = new Color(1.0F, 0.0F, 0.0F);
		fallingBarColor.setValue(color);

		// attach the surface colors to their scene objects
		splitRisers.getAttributeList().addAttribute(splitRiserColor);
		closeTicks.getAttributeList().addAttribute(closeTickColor);
		openTicks.getAttributeList().addAttribute(openTickColor);
		candles.getAttributeList().addAttribute(candleColor);
		risingBars.getAttributeList().addAttribute(risingBarColor);
		fallingBars.getAttributeList().addAttribute(fallingBarColor);

		// create a fixed size 2x1 double array to save the value axis extents
		// for the stockseries. It is written by computeDataExtents() and
		// updateExtents() and read by getExtents().
		extents = new ArrayDouble(new Dimensions(2));
		percentMode = false;
		imageMapParser = null;

	}

	/**
	 * removes all children before garbage collection
	 */
	@Override
	public void finalize() {
		removeAllChildren();
	}

	// -- PUBLIC -------------------------------------------------------------

	/**
	 * Returns a reference to the object's currency format. If no local format
	 * is associated with this object yet, one is created for the parent chart.
	 *
	 * @return a reference to the object's currency format.
	 */	
	public final synchronized ICurrencyFormat getCurrencyFormat() {
		// Created lazily. prepareTemplates merges the chart's currency format into it before use.
		if (currencyFormat == null) {
			currencyFormat = new CurrencyFormat(chart);
		}
		return currencyFormat;
	}
	/**
	 * Returns a reference to the object's number format. If no local format
	 * is associated with this object yet, one is created for the parent chart.
	 *
	 * @return a reference to the object's number format.
	 */	

	public final synchronized INumberFormat getNumberFormat() {
		if (numberFormat == null) {
			numberFormat = new NumberFormat(chart);
		}
		return numberFormat;
	}

	/**
	 * The SeriesType value specifies whether the series is a stock, low-high
	 * chart, or other stock chart series type.
	 * 
	 * @return the series type.
	 */
	public synchronized StockSeriesTypeEnum getSeriesType() {
		// this is read-only and set in the ctor
		return (StockSeriesTypeEnum) seriesTypeAttribute.getValue();
	}

	/**
	 * Returns the index of the low price values in the set of dependent field
	 * data associated with this series.
	 * 
	 * @return the desired index or -1, if the index was not set by the user.
	 */
	public synchronized int getLowPriceIndex() {
		if (lowPriceIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
			return (-1);
		}
		return (lowPriceIndexAttribute.getValue().intValue());
	}

	/**
	 * Sets the index of the low price values in the set of dependent field data
	 * associated with this series.
	 * 
	 * @param index
	 *            The desired field index
	 */
	public synchronized void setLowPriceIndex(int index) {
		// if we are already set to the specified value, return.
		if (getLowPriceIndex() == index) {
			return;
		}

		// changing this changes the value axis map, so we must invalidate it.
		lowPriceIndexAttribute.setValue(new Integer(index));
		chart.setValidValueAxisMaps(false);

		chart.sendUpdateNeeded();
	}

	/**
	 * Returns the index of the high price values in the set of dependent field
	 * data associated with this series.
	 * 
	 * @return the desired index or -1, if the index was not set by the user.
	 */
	public synchronized int getHighPriceIndex() {
		if (highPriceIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
			return (-1);
		}
		return (highPriceIndexAttribute.getValue().intValue());
	}

	/**
	 * Sets the index of the high price values in the set of dependent field
	 * data associated with this series.
	 * 
	 * @param index
	 *            The desired field index
	 */
	public synchronized void setHighPriceIndex(int index) {
		// if we are already set to the specified value, return.
		if (getHighPriceIndex() == index) {
			return;
		}

		// changing this changes the value axis map, so we must invalidate it.
		highPriceIndexAttribute.setValue(new Integer(index));
		chart.setValidValueAxisMaps(false);

		chart.sendUpdateNeeded();
	}

	/**
	 * Returns the index of the open price values in the set of dependent field
	 * data associated with this series.
	 * 
	 * @return the desired index or -1, if the index was not set by the user.
	 */
	public synchronized int getOpenPriceIndex() {
		if (openPriceIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
			return (-1);
		}
		return (openPriceIndexAttribute.getValue().intValue());
	}

	/**
	 * Sets the index of the open price values in the set of dependent field
	 * data associated with this series.
	 * 
	 * @param index
	 *            The desired field index
	 */
	public synchronized void setOpenPriceIndex(int index) {
		// if we are already set to the specified value, return.
		if (getOpenPriceIndex() == index) {
			return;
		}

		// changing this changes the value axis map, so we must invalidate it.
		openPriceIndexAttribute.setValue(new Integer(index));
		chart.setValidValueAxisMaps(false);

		chart.sendUpdateNeeded();
	}

	/**
	 * Returns the index of the close price values in the set of dependent field
	 * data associated with this series.
	 * 
	 * @return the desired index or -1, if the index was not set by the user.
	 */
	public synchronized int getClosePriceIndex() {
		if (closePriceIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
			return (-1);
		}
		return (closePriceIndexAttribute.getValue().intValue());
	}

	/**
	 * Sets the index of the close price values in the set of dependent field
	 * data associated with this series.
	 * 
	 * @param index
	 *            The desired field index
	 */
	public synchronized void setClosePriceIndex(int index) {
		// if we are already set to the specified value, return.
		if (getClosePriceIndex() == index) {
			return;
		}

		// changing this changes the value axis map, so we must invalidate it.
		closePriceIndexAttribute.setValue(new Integer(index));
		chart.setValidValueAxisMaps(false);

		chart.sendUpdateNeeded();
	}

	/**
	 * Returns the index of the StockChart bar color values in the set of
	 * dependent field data associated with this series.
	 * 
	 * @return the desired index or -1, if the index was not set by the user.
	 */
	public synchronized int getBarColorIndex() {
		if (barColorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
			return (-1);
		}
		return (barColorIndexAttribute.getValue().intValue());
	}

	/**
	 * Sets the index of the StockChart bar color values in the set of dependent
	 * field data associated with this series.
	 * 
	 * @param index
	 *            The desired field index or null.
	 */
	public synchronized void setBarColorIndex(final Integer index) {
		// if the user wants to unset it, do so.
		if (index == null) {
			// Only a user-set index is unset. Any other source mode leaves the attribute and skips
			// the update.
			if (isBarColorIndexSet()) {
				barColorIndexAttribute
						.setSourceMode(AttributeSourceModeEnum.UNSET);
				chart.sendUpdateNeeded();
			}
			return;
		}

		// if we are already set to the specified value, return.
		if (isBarColorIndexSet() && getBarColorIndex() == index.intValue()) {
			return;
		}

		// Color indices do not change the value extents, so the value axis maps stay valid.
		barColorIndexAttribute.setValue(index);

		chart.sendUpdateNeeded();
	}

	/**
	 * private helper method for determining if the user specifically set the
	 * barcolorindex
	 * 
	 * @return true if the user used the setBarColorIndex method to set the
	 *         index
	 */
	private boolean isBarColorIndexSet() {
		return (barColorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
	}

	/**
	 * Returns the index of the StockChart split riser color values in the set
	 * of dependent field data associated with this series.
	 * 
	 * @return the desired index or -1, if the index was not set by the user.
	 */
	public synchronized int getSplitRiserColorIndex() {
		if (splitRiserColorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
			return (-1);
		}
		return (splitRiserColorIndexAttribute.getValue().intValue());
	}

	/**
	 * Sets the index of the StockChart split riser color values in the set of
	 * dependent field data associated with this series.
	 * 
	 * @param index
	 *            The desired new index or null.
	 */
	public synchronized void setSplitRiserColorIndex(final Integer index) {
		// if the user wants to unset it, do so.
		if (index == null) {
			if (isSplitRiserColorIndexSet()) {
				splitRiserColorIndexAttribute
						.setSourceMode(AttributeSourceModeEnum.UNSET);
				chart.sendUpdateNeeded();
			}
			return;
		}

		// if we are already set to the specified value, return.
		if (isSplitRiserColorIndexSet()
				&& getSplitRiserColorIndex() == index.intValue()) {
			return;
		}

		splitRiserColorIndexAttribute.setValue(index);

		chart.sendUpdateNeeded();
	}

	/**
	 * private helper method for determining if the user specifically set the
	 * splitriser color index
	 * 
	 * @return true if the user used the setSplitRiserColorIndex method to set
	 *         the index
	 */
	private boolean isSplitRiserColorIndexSet() {
		return (splitRiserColorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
	}

	/**
	 * Returns the bars scene node object associated with this series.
	 * 
	 * @return the scene node object.
	 */
	public synchronized GeometrySceneNode getBars() {
		return bars;
	}

	/**
	 * Returns the split riser scene node object associated with this series.
	 * 
	 * @return the scene node object.
	 */
	public synchronized GeometrySceneNode getSplitRisers() {
		return splitRisers;
	}

	/**
	 * Returns the close tick scene node object associated with this series.
	 * 
	 * @return the scene node object.
	 */
	public synchronized GeometrySceneNode getCloseTicks() {
		return closeTicks;
	}

	/**
	 * Returns the open tick scene node object associated with this series.
	 * 
	 * @return the scene node object.
	 */
	public synchronized GeometrySceneNode getOpenTicks() {
		return openTicks;
	}

	/**
	 * Returns the rising bars scene node object associated with this series.
	 * 
	 * @return the scene node object.
	 */
	public synchronized GeometrySceneNode getRisingBars() {
		return risingBars;
	}

	/**
	 * Returns the falling bars scene node object associated with this series.
	 * 
	 * @return the scene node object.
	 */
	public synchronized GeometrySceneNode getFallingBars() {
		return fallingBars;
	}

	/**
	 * Returns the candle bars scene node object associated with this series.
	 * 
	 * @return the scene node object.
	 */
	public synchronized GeometrySceneNode getCandles() {
		return candles;
	}

	/**
	 * Returns the border around the bars associated with this series, if used.
	 * 
	 * @return the scene node object.
	 */
	public synchronized GeometrySceneNode getBorders() {
		return borders;
	}

	/**
	 * Gets the text associated with the series.
	 * 
	 * @return The text associated with the series.
	 */
	public synchronized String getText() {
		return (getTextAttribute().getValue());
	}

	/**
	 * Sets the text associated with the series.
	 * 
	 * @param s
	 *            The desired new series text.
	 */
	public synchronized void setText(String s) {
		String t = getText();
		// A null current text always leads to a set and an update request.
		if (t != null) {
			if (t.equals(s)) {
				return;
			}
		}
		getTextAttribute().setValue(s);
		chart.sendUpdateNeeded();
	}

	/**
	 * Resets the specified StockSeries property, or all of them for ALL, so
	 * that it inherits its value.
	 * 
	 * @param sspe
	 *            The property to reset
	 */
	public synchronized void resetProperty(StockSeriesPropertyEnum sspe) {

		// The parameter is already typed, so this only rejects null.
		if (!(sspe instanceof StockSeriesPropertyEnum)) {
			throw new IllegalArgumentException(
					"Invalid reset property enumerator specified as argument");
		}

		// ALL covers LOW_PRICE_INDEX through TEXT. attributes and axes are indexed by ordinal
		// minus LOW_PRICE_INDEX's ordinal, so their order must follow the enum from
		// LOW_PRICE_INDEX to TEXT.
		int startProperty = (sspe == StockSeriesPropertyEnum.ALL) ? StockSeriesPropertyEnum.LOW_PRICE_INDEX
				.ordinal() : sspe.ordinal();

		int stopProperty = (sspe == StockSeriesPropertyEnum.ALL) ? StockSeriesPropertyEnum.TEXT
				.ordinal() : sspe.ordinal();

		int propertyIndex = StockSeriesPropertyEnum.LOW_PRICE_INDEX.ordinal();

		boolean setByUser = false;
		boolean axisRelated = false;

		// TEXT has no entry here because its attribute comes from getTextAttribute(). It is
		// handled in the else branch.
		IAttribute[] attributes = {
		/* LOW_PRICE_INDEX */lowPriceIndexAttribute,
		/* HIGH_PRICE_INDEX */highPriceIndexAttribute,
		/* OPEN_PRICE_INDEX */openPriceIndexAttribute,
		/* CLOSE_PRICE_INDEX */closePriceIndexAttribute,
		/* BAR_COLOR_INDEX */barColorIndexAttribute,
		/* SPLIT_RISER_COLOR_INDEX */splitRiserColorIndexAttribute,
		/* TEXT */null };

		// Only the four price indices feed the value extents, so only resetting them invalidates
		// the value axis maps.
		boolean[] axes = { true, true, true, true, false, false, false };

		for (int i = startProperty; i <= stopProperty; i++) {
			if (attributes[i - propertyIndex] != null) {
				// The source mode is read before resetValue, so the state before the reset decides
				// whether an update is sent.
				setByUser = (setByUser || attributes[i - propertyIndex]
						.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
				if (attributes[i - propertyIndex].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
					axisRelated = axisRelated || axes[i - propertyIndex];
				}
				attributes[i - propertyIndex].resetValue();
			} else if (i == StockSeriesPropertyEnum.TEXT.ordinal()) {
				setByUser = (setByUser || getTextAttribute()
						.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
				if (getTextAttribute().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
					axisRelated = axisRelated || axes[i - propertyIndex];
				}
				getTextAttribute().resetValue();
			}
		}
		if (axisRelated) {
			chart.setValidValueAxisMaps(false);
		}

		// Resetting properties that were never set by the user triggers no redraw.
		if (setByUser) {
			chart.sendUpdateNeeded();
		}

		return;

	}

	@Override
	void setLineColor(Color cx) {
		// intentionally empty: the parts of the stock series get their colors
		// from their own attributes.
	}

	// -- PACKAGE ------------------------------------------------------------

	ArrayDouble getExtents() {

		// return the stored extents.
		return (extents);
	}

	/**
	 * Checks the indices against the number of dependent data arrays. High and low are always
	 * required. Open is required for the candle and HIGH_LOW_OPEN_CLOSE types, close also for
	 * HIGH_LOW_CLOSE, and the color indices only when set. Violations raise code 2.
	 */
	@Override
	void attachField(IField field) {

		// pull the dependent field data
		FieldAdapter f = new FieldAdapter(field);

		int numDependentData = f.getNumNodeData();

		// the high and low price indices must always be valid
		if (getHighPriceIndex() < 0 || getHighPriceIndex() >= numDependentData) {
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_INDEX,
					"invalid high price index");
		}
		if (getLowPriceIndex() < 0 || getLowPriceIndex() >= numDependentData) {
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_INDEX,
					"invalid low price index");
		}

		// the open and close price indices need to be valid only in certain
		// series types
		StockSeriesTypeEnum type = getSeriesType();
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE) || (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)) {
			if (getOpenPriceIndex() < 0
					|| getOpenPriceIndex() >= numDependentData) {
				throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_INDEX,
						"invalid open price index");
			}
		}
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE) || (type == StockSeriesTypeEnum.HIGH_LOW_CLOSE)) {
			if (getClosePriceIndex() < 0
					|| getClosePriceIndex() >= numDependentData) {
				throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_INDEX,
						"invalid close price index");
			}
		}

		// the bar color index only needs to be valid if it is set
		if (barColorIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			if (getBarColorIndex() < 0
					|| getBarColorIndex() >= numDependentData) {
				throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_INDEX,
						"invalid bar color index");
			}
		}

		// the split riser color index only needs to be valid if it is set
		if (splitRiserColorIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			if (getSplitRiserColorIndex() < 0
					|| getSplitRiserColorIndex() >= numDependentData) {
				throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_INDEX,
						"invalid split riser color index");
			}
		}
	}

	// widens the stored extents by a new array of extreme values
	void updateExtents(Array extremes, boolean ascending, boolean isIndex) {

		// check for empty or size 1 arrays first!
		if (extremes.getNumValues() < 2) {
			// nothing to merge
			return;
		}

		// get the extrema array
		ArrayDouble extrema = new ArrayDouble(extremes);

		// check for new extents
		if (extrema.getValue(0) < extents.getValue(0)) {
			extents.setValue(0, extrema.getValue(0));
		}
		if (extrema.getValue(1) > extents.getValue(1)) {
			extents.setValue(1, extrema.getValue(1));
		}

	}

	// clears out the fields of all scene objects so that there is not
	// too much data laying around.
	void clearFields() {

		bars.setField(null);
		splitRisers.setField(null);
		closeTicks.setField(null);
		openTicks.setField(null);
		risingBars.setField(null);
		fallingBars.setField(null);
		candles.setField(null);
		// clear the border
		borders.setField(null);

		return;
	}

	/**
	 * Builders are created per series type, and the generate methods call them without null
	 * checks. This mapping must match the branches in generateSeries. HIGH_LOW uses bars.
	 * HIGH_LOW_CLOSE adds close ticks and optional split risers. HIGH_LOW_OPEN_CLOSE adds open
	 * ticks as well. The candle type uses candles plus rising and falling bars. Borders come with
	 * any type when the chart shows them.
	 */
	void createBuilders() {
		clearFields();

		StockSeriesTypeEnum type = getSeriesType();

		if (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE) {

			// create open ticks
			openTickBuilder = new ShapeBuilder();
			openTickBuilder.setAxisOrder(chart.getAxisOrder());
			addChild(openTicks);
		}

		if ((type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_CLOSE)) {

			// create close ticks
			closeTickBuilder = new ShapeBuilder();
			closeTickBuilder.setAxisOrder(chart.getAxisOrder());
			addChild(closeTicks);

			// create split risers
			if (chart.getSplitRiser()) {
				splitRiserBuilder = new ShapeBuilder();
				splitRiserBuilder.setAxisOrder(chart.getAxisOrder());
				addChild(splitRisers);
			}
		}

		if ((type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_CLOSE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW)) {

			// create the bar scene node.
			barBuilder = new ShapeBuilder();
			barBuilder.setAxisOrder(chart.getAxisOrder());
			addChild(bars);

		}

		if (type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE) {

			// create the candle scene node, this is the vertical line
			candleBuilder = new ShapeBuilder();
			candleBuilder.setAxisOrder(chart.getAxisOrder());
			addChild(candles);

			// create the falling and rising bars
			fallingBarBuilder = new ShapeBuilder();
			fallingBarBuilder.setAxisOrder(chart.getAxisOrder());
			addChild(fallingBars);

			risingBarBuilder = new ShapeBuilder();
			risingBarBuilder.setAxisOrder(chart.getAxisOrder());
			addChild(risingBars);

		}

		// if we must create the border, then do so now.
		if (chart.getShowBorder()) {
			borderBuilder = new ShapeBuilder();
			borderBuilder.setAxisOrder(chart.getAxisOrder());
			// borders get initialized to create only the border and no surfaces
			borderBuilder.setCreateBorder(true);
			borderBuilder.setCreateSurface(false);
			addChild(borders);
		}

		return;
	}

	// a private method for loading keywords in the local parser and the
	// sub-objects
	private void loadKeywords2(String[] words, int[] itemIndices) {
		if (imageMapParser != null) {
			imageMapParser.loadKeywords(words, itemIndices);
		}
		bars.loadKeywords(words, itemIndices);
		splitRisers.loadKeywords(words, itemIndices);
		closeTicks.loadKeywords(words, itemIndices);
		openTicks.loadKeywords(words, itemIndices);
		risingBars.loadKeywords(words, itemIndices);
		fallingBars.loadKeywords(words, itemIndices);
		candles.loadKeywords(words, itemIndices);
		borders.loadKeywords(words, itemIndices);
	}

	/**
	 * This must run before generation, because setImageMapArea reads the objectIndex and
	 * collection stored here. Null string and template each come from the series' local value
	 * first, then the chart default.
	 */
	void prepareTemplates(int objectIndex, IDataArrayCollection dataArrayCollection,
			AttributeString defaultTemplate,
			AttributeString defaultNullString) {
		String nullString = null;
		String template = null;

		this.objectIndex = objectIndex;
		this.dataArrayCollection = dataArrayCollection;

		// get the null string
		if (imageMapNullStringAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			// if the local level has a value then use it
			nullString = imageMapNullStringAttribute.getValue();
		} else if (defaultNullString.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			// try stockchart level
			nullString = defaultNullString.getValue();
		}

		// get the template,use the stockchart default if non is set
		if (imageMapTemplateAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			// if the local level has a value, then use it
			template = imageMapTemplateAttribute.getValue();
		} else if (defaultTemplate.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			template = defaultTemplate.getValue();
		}

		// A local format fills its gaps from the chart's format. Without a local format, the
		// chart's format is used directly.
		CurrencyFormat currencyFormat = this.currencyFormat;
		NumberFormat numberFormat = this.numberFormat;
		if (currencyFormat != null) {
			currencyFormat.mergeCurrencyFormat(chart._currencyFormat);
		} else {
			currencyFormat = chart == null ? null : chart._currencyFormat;
		}

		if (numberFormat != null) {
			numberFormat.mergeNumberFormat(chart._numberFormat);
		} else {
			numberFormat = chart == null ? null : chart._numberFormat;
		}

		// next create the local parser
		if (template != null) {
			imageMapParser = new ImageMapAreaParser(template);
			if (currencyFormat != null) {
				imageMapParser.setCurrencyFormat(currencyFormat);
			}
			if (numberFormat != null) {
				imageMapParser.setNumberFormat(numberFormat);
			}
			if (nullString != null) {
				imageMapParser.setNullString(nullString);
			}
		} else {
			// just clear the local parser!
			imageMapParser = null;
		}

		// pass the format objects on to subobjects
		bars.setTemplate(currencyFormat, numberFormat);
		splitRisers.setTemplate(currencyFormat, numberFormat);
		closeTicks.setTemplate(currencyFormat, numberFormat);
		openTicks.setTemplate(currencyFormat, numberFormat);
		risingBars.setTemplate(currencyFormat, numberFormat);
		fallingBars.setTemplate(currencyFormat, numberFormat);
		candles.setTemplate(currencyFormat, numberFormat);
		borders.setTemplate(currencyFormat, numberFormat);

		// The names pair up by position with the indices below. An unset price index arrives here
		// as -1.
		String[] names = { "High", "Low", "Open", "Close" };
		int[] indexes = { getHighPriceIndex(), getLowPriceIndex(),
				getOpenPriceIndex(), getClosePriceIndex() };

		loadKeywords2(names, indexes);

		return;
	}

	// helper method for converting points if needed
	private double toPercent(double coordinate) {
		double result;

		if (percentMode) {
			// This is the percent change from the base close. Example: with base 50, a coordinate
			// of 55 becomes (55 - 50) / 50 * 100 = 10, and 45 becomes -10.
			result = (coordinate - percentBase) / percentBase * 100.0;
		} else {
			result = coordinate;
		}

		return (result);
	}

	@Override
	Object getFieldData(IField field) {
		// The data class is taken from the high price data only.
		FieldAdapter f = new FieldAdapter(field);

		DataArrayAdapter dataValues = new DataArrayAdapter();
		f.getNodeData(getHighPriceIndex(), dataValues);
		return dataValues.getDataClass();
	}

	/**
	 * This goes through computeDataExtents, so it also rewrites the stored extents and the
	 * percentage state.
	 */
	@Override
	ArrayFloat getFieldValues(IField field) {
		// the value extents computed by computeDataExtents
		return new ArrayFloat(computeDataExtents(field));
	}

	ArrayDouble computeDataExtents(IField field) {
		FieldAdapter f = new FieldAdapter(field);

		// get the high price data
		try {
			DataArrayAdapter values = new DataArrayAdapter();
			f.getNodeData(getHighPriceIndex(), values);

			// The high price data must be read first, because it overwrites the stored extents.
			// The low, open and close blocks only widen what it leaves.
			ArrayDouble extremes = new ArrayDouble(values.getExtents());

			// The extents are expected as a [min, max] pair. Any other size resets the stored pair
			// to [0, 0], so the later merges still start from two defined values.
			if (extremes.getNumValues() != 2) {
				extents.setValue(0, 0.0);
				extents.setValue(1, 0.0);
			} else {
				extents.setValue(0, extremes.getValue(0));
				extents.setValue(1, extremes.getValue(1));
			}
		} catch (Exception ex) {
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
					"Unsupported data type for high price data");
		}

		// get the low price data
		try {
			DataArrayAdapter values = new DataArrayAdapter();
			f.getNodeData(getLowPriceIndex(), values);
			updateExtents(values.getExtents(), true, false);
		} catch (Exception ex) {
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
					"Unsupported data type for low price data");
		}

		// get the open price data
		StockSeriesTypeEnum type = getSeriesType();
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)) {
			try {
				DataArrayAdapter values = new DataArrayAdapter();
				f.getNodeData(getOpenPriceIndex(), values);
				updateExtents(values.getExtents(), false, false);
			} catch (Exception ex) {
				throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
						"Unsupported data type for open price data");
			}
		}

		// get the close price data
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_CLOSE)) {
			try {
				DataArrayAdapter values = new DataArrayAdapter();
				f.getNodeData(getClosePriceIndex(), values);
				updateExtents(values.getExtents(), false, false);

				// Percentage mode is only switched here. computeDataExtents must therefore run
				// before loadPoint for a given frame, or toPercent keeps using the mode and base
				// left by the previous call.
				if (chart.getValueAxisScale() == StockChartAxisScaleEnum.PERCENTAGE) {

					if (closeValues == null) {
						// get a reference to the close array if we don't
						// already have it
						closeValues = new ArrayDouble(values.getValues());
					}
					// store the base -- the first array element of the close
					// values.
					percentBase = new ArrayDouble(values.getValues()).getValue(0);
					// From now on loadPoint passes every high, low, open and close through
					// toPercent. The geometry then lands on the same percent scale as the extents
					// converted below.
					percentMode = true;

					// map the low and high values
					extents.setValue(0, toPercent(extents.getValue(0)));
					// The merged raw extents are converted after all four price arrays have
					// widened them. Example: raw [40, 60] with base 50 gives [-20, 20].
					extents.setValue(1, toPercent(extents.getValue(1)));
				} else {
					// With any other axis scale, toPercent returns coordinates unchanged.
					percentMode = false;
				}
			} catch (Exception ex) {
				throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
						"Unsupported data type for open price data");
			}
		}

		return (extents);
	}

	// stores the null masks of the price data
	void captureNullMasks(FieldAdapter f) {
		try {
			DataArrayAdapter values = new DataArrayAdapter();
			f.getNodeData(getHighPriceIndex(), values);

			highNullMask = values.getNullMask();
		} catch (Exception ex) {
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
					"Unsupported data type for high price data");
		}

		// get the low price data
		try {
			DataArrayAdapter values = new DataArrayAdapter();
			f.getNodeData(getLowPriceIndex(), values);

			lowNullMask = values.getNullMask();
		} catch (Exception ex) {
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
					"Unsupported data type for low price data");
		}

		// get the open price data
		StockSeriesTypeEnum type = getSeriesType();
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)) {
			try {
				DataArrayAdapter values = new DataArrayAdapter();
				f.getNodeData(getOpenPriceIndex(), values);

				openNullMask = values.getNullMask();
			} catch (Exception ex) {
				throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
						"Unsupported data type for open price data");
			}
		}

		// get the close price data
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_CLOSE)) {
			try {
				DataArrayAdapter values = new DataArrayAdapter();
				f.getNodeData(getClosePriceIndex(), values);

				closeNullMask = values.getNullMask();
			} catch (Exception ex) {
				throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
						"Unsupported data type for open price data");
			}
		}

		return;
	}

	/**
	 * Old arrays are cleared first, so arrays a type does not use stay null. Without an axis map
	 * the raw values are used as coordinates. The color arrays are never mapped.
	 */
	void mapData(IField field, IAxisMap map) {

		// first clear out any old references
		clearData();
		FieldAdapter f = new FieldAdapter(field);

		// get the high price data
		try {
			DataArrayAdapter values = new DataArrayAdapter();
			f.getNodeData(getHighPriceIndex(), values);

			// map the points by the value axis maps
			if (map != null) {
				ArrayResult res = map.mapValuesToCoordinates(
						values.getValues(), values.getNullMask());
				highValues = new ArrayDouble(res.getArray());
				highNullMask = res.getNullMask();
			} else {
				highValues = new ArrayDouble(values.getValues());
				highNullMask = values.getNullMask();
			}

		} catch (Exception ex) {
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
					"failed to access or map high price data");
		}

		// get the low price data
		try {
			DataArrayAdapter values = new DataArrayAdapter();
			f.getNodeData(getLowPriceIndex(), values);
			// map the points by the value axis maps
			if (map != null) {
				ArrayResult res = map.mapValuesToCoordinates(
						values.getValues(), values.getNullMask());
				lowValues = new ArrayDouble(res.getArray());
				lowNullMask = res.getNullMask();
			} else {
				lowValues = new ArrayDouble(values.getValues());
				lowNullMask = values.getNullMask();
			}
		} catch (Exception ex) {
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
					"failed to access or map low price data");
		}

		// get the open price data
		StockSeriesTypeEnum type = getSeriesType();
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)) {
			try {
				DataArrayAdapter values = new DataArrayAdapter();
				f.getNodeData(getOpenPriceIndex(), values);

				// map the points by the value axis maps
				if (map != null) {
					ArrayResult res = map.mapValuesToCoordinates(values
							.getValues(), values.getNullMask());
					openValues = new ArrayDouble(res.getArray());
					openNullMask = res.getNullMask();
				} else {
					openValues = new ArrayDouble(values.getValues());
					openNullMask = values.getNullMask();
				}

			} catch (Exception ex) {
				throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
						"failed to access or map open price data");
			}
		}

		// get the close price data
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_CLOSE)) {
			try {
				DataArrayAdapter values = new DataArrayAdapter();
				f.getNodeData(getClosePriceIndex(), values);

				// map the points by the value axis maps
				if (map != null) {
					ArrayResult res = map.mapValuesToCoordinates(values
							.getValues(), values.getNullMask());
					closeValues = new ArrayDouble(res.getArray());
					closeNullMask = res.getNullMask();
				} else {
					closeValues = new ArrayDouble(values.getValues());
					closeNullMask = values.getNullMask();
				}

			} catch (Exception ex) {
				throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
						"failed to access or map close price data");
			}
		}

		if (barColorIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			try {
				DataArrayAdapter values = new DataArrayAdapter();
				f.getNodeData(getBarColorIndex(), values);

				// pull the array
				barColorValues = values.getValues();
				barColorNullMask = values.getNullMask();
			} catch (Exception ex) {
				throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
						"unsupported data type for bar color data");
			}
		}
		// get split riser color data
		if (splitRiserColorIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			try {
				DataArrayAdapter values = new DataArrayAdapter();
				f.getNodeData(getSplitRiserColorIndex(), values);

				// pull the array
				splitRiserColorValues = values.getValues();
				splitRiserColorNullMask = values.getNullMask();
			} catch (Exception ex) {
				throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, StockChart.E_BAD_DATA,
						"unsupported data type for split riser color data");
			}
		}
		return;
	}

	// helper method for clearing out data that we no longer need
	void clearData() {
		// null out the null masks
		lowNullMask = null;
		highNullMask = null;
		openNullMask = null;
		closeNullMask = null;
		barColorNullMask = null;
		splitRiserColorNullMask = null;

		// null out the value arrays
		lowValues = null;
		highValues = null;
		openValues = null;
		closeValues = null;
		barColorValues = null;
		splitRiserColorValues = null;
	}

	/**
	 * Loads one data point into the coordinate fields read by the generate methods. It returns
	 * false as soon as a needed array is missing, the index is past its end, or the value is
	 * masked null. Fields checked before the failing one may already hold the new point's values.
	 */
	boolean loadPoint(int index) {

		boolean result = true;
		pointIndex = index;

		// get the high coordinate
		if (highValues == null || pointIndex >= highValues.getNumValues()) {
			return (false);
		}
		// The raw value is read before the null check. A masked value is never used, because the
		// method returns right after the check.
		highCoordinate = highValues.getValue(pointIndex);
		if (highNullMask != null && highNullMask.getNull(pointIndex)) {
			return (false);
		}
		highCoordinate = toPercent(highCoordinate);

		// get the low coordinate
		if (lowValues == null || pointIndex >= lowValues.getNumValues()) {
			return (false);
		}
		lowCoordinate = lowValues.getValue(pointIndex);
		if (lowNullMask != null && lowNullMask.getNull(pointIndex)) {
			return (false);
		}
		lowCoordinate = toPercent(lowCoordinate);

		// read open if needed
		StockSeriesTypeEnum type = getSeriesType();
		// Open and close are read only for the types that draw them. For other types these fields
		// keep whatever an earlier point left, and no generate path reads them.
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)) {
			if (openValues == null || pointIndex >= openValues.getNumValues()) {
				return (false);
			}
			openCoordinate = openValues.getValue(pointIndex);
			if (openNullMask != null && openNullMask.getNull(pointIndex)) {
				return (false);
			}

			openCoordinate = toPercent(openCoordinate);

		}
		// read close value as needed
		if ((type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE)
				|| (type == StockSeriesTypeEnum.HIGH_LOW_CLOSE)) {
			if (closeValues == null
					|| pointIndex >= closeValues.getNumValues()) {
				return (false);
			}
			closeCoordinate = closeValues.getValue(pointIndex);
			if (closeNullMask != null && closeNullMask.getNull(pointIndex)) {
				return (false);
			}

			closeCoordinate = toPercent(closeCoordinate);

		}

		return (result);
	}

	// hand the fields and pick maps of the builders to the scene objects
	void releaseBuilders() {

		// take the built shapes and release the builders

		if (openTickBuilder != null) {
			IField field = openTickBuilder.getField();
			openTickPickMap = openTickBuilder.getPickMap();
			openTicks.setField(field);
		}
		openTickBuilder = null;

		if (closeTickBuilder != null) {
			IField field = closeTickBuilder.getField();
			closeTickPickMap = closeTickBuilder.getPickMap();
			closeTicks.setField(field);

		}
		closeTickBuilder = null;

		if (splitRiserBuilder != null) {
			IField field = splitRiserBuilder.getField();
			splitRiserPickMap = splitRiserBuilder.getPickMap();
			splitRisers.setField(field);
		}
		splitRiserBuilder = null;

		if (barBuilder != null) {
			IField field = barBuilder.getField();
			barPickMap = barBuilder.getPickMap();
			bars.setField(field);
		}
		barBuilder = null;

		if (risingBarBuilder != null) {
			IField field = risingBarBuilder.getField();
			risingBarPickMap = risingBarBuilder.getPickMap();
			risingBars.setField(field);
		}
		risingBarBuilder = null;

		if (fallingBarBuilder != null) {
			IField field = fallingBarBuilder.getField();
			fallingBarPickMap = fallingBarBuilder.getPickMap();
			fallingBars.setField(field);
		}
		fallingBarBuilder = null;

		if (candleBuilder != null) {
			IField field = candleBuilder.getField();
			candlePickMap = candleBuilder.getPickMap();
			candles.setField(field);
		}
		candleBuilder = null;

		// release the border builder
		if (borderBuilder != null) {
			IField field = borderBuilder.getField();
			borderPickMap = borderBuilder.getPickMap();
			borders.setField(field);
		}
		borderBuilder = null;
	}

	// a private function that uses the internal setObjectId calls to all the
	// builders to set the object Id
	private void setObjectIds(int id) {
		if (openTickBuilder != null) {
			openTickBuilder.setObjectId(id);
		}
		if (closeTickBuilder != null) {
			closeTickBuilder.setObjectId(id);
		}
		if (splitRiserBuilder != null) {
			splitRiserBuilder.setObjectId(id);
		}
		if (barBuilder != null) {
			barBuilder.setObjectId(id);
		}
		if (risingBarBuilder != null) {
			risingBarBuilder.setObjectId(id);
		}
		if (fallingBarBuilder != null) {
			fallingBarBuilder.setObjectId(id);
		}
		if (candleBuilder != null) {
			candleBuilder.setObjectId(id);
		}
		if (borderBuilder != null) {
			borderBuilder.setObjectId(id);
		}
		return;
	}

	// call the bar and split riser builders' setCurrentColor() method with
	// the appropriate color information
	private void applyColors(int index) {

		boolean active;
		Array values = null;
		NullMask nullValues = null;

		// allocate a temporary indices array for index style color access
		ArrayInt indices = new ArrayInt(new Dimensions(1));

		// set the color values at this specified index
		indices.setValue(0, index);

		if (barBuilder != null) {
			// set color build params if needed
			if (barColorValues != null) {
				active = true;
				values = barColorValues.getValuesAtIndices(indices);
				if (barColorNullMask == null) {
					nullValues = null;
				} else {
					nullValues = barColorNullMask.getNullMaskAtIndices(indices);
				}
			} else {
				// Without a color array the builder is told the current color is inactive.
				active = false;
			}

			barBuilder.setCurrentColor(active, values, nullValues);
		}

		if (splitRiserBuilder != null) {
			// add the current color build params if necessary
			if (splitRiserColorValues != null) {
				active = true;
				values = splitRiserColorValues.getValuesAtIndices(indices);
				if (splitRiserColorNullMask == null) {
					nullValues = null;
				} else {
					nullValues = splitRiserColorNullMask.getNullMaskAtIndices(indices);
				}
			} else {
				active = false;
			}

			splitRiserBuilder.setCurrentColor(active, values, nullValues);
		}

		return;
	}

	/**
	 * Precedence: the part's own template first, then the series parser, else no area. A null
	 * string makes the builder create no image map area for this point.
	 */
	private void setImageMapArea(int dataIndex, MarkerObject markers,
			ShapeBuilder builder) {
		String s = null;
		if (markers.hasTemplate()) {
			// ask the markers to provide a string from its parsing information
			s = markers
					.getImageMapString(objectIndex, dataIndex, dataArrayCollection);
		} else if (imageMapParser != null) {
			// use the series global parser object
			s = imageMapParser.getString(objectIndex, dataIndex, dataArrayCollection);
		} else {
			s = null;
		}
		builder.setCurrentImageMapArea(s != null, s);
	}

	// a private helper function to traverse the sub builders and set the
	// current imagemap info for each one.
	private void setImageMapAreas(int cellIndex) {
		if (openTickBuilder != null) {
			setImageMapArea(cellIndex, openTicks, openTickBuilder);
		}
		if (closeTickBuilder != null) {
			setImageMapArea(cellIndex, closeTicks, closeTickBuilder);
		}
		if (splitRiserBuilder != null) {
			setImageMapArea(cellIndex, splitRisers, splitRiserBuilder);
		}
		if (barBuilder != null) {
			setImageMapArea(cellIndex, bars, barBuilder);
		}
		if (risingBarBuilder != null) {
			setImageMapArea(cellIndex, risingBars, risingBarBuilder);
		}
		if (fallingBarBuilder != null) {
			setImageMapArea(cellIndex, fallingBars, fallingBarBuilder);
		}
		if (candleBuilder != null) {
			setImageMapArea(cellIndex, candles, candleBuilder);
		}
		if (borderBuilder != null) {
			setImageMapArea(cellIndex, borders, borderBuilder);
		}
	}

	/**
	 * loadPoint gates everything, so a point with any null or missing price produces no shapes at
	 * all. Image map areas, colors and object ids are set on the builders before any generate call
	 * for this point, so the shapes built next use them.
	 */
	void generateSeries(int index, double xCoordinate, double zCoordinate) {

		// if we can't load this point, then don't try to generate geometry
		if (loadPoint(index) == false) {
			return;
		}

		// call the private method that sets the image map areas
		setImageMapAreas(index);

		applyColors(index);

		// call the private method that finds and applies our object ID
		setObjectIds(index);

		// generate the geometry for the series type
		StockSeriesTypeEnum type = getSeriesType();
		if (type == StockSeriesTypeEnum.HIGH_LOW) {
			generateBars(xCoordinate, zCoordinate, false);
		} else if (type == StockSeriesTypeEnum.HIGH_LOW_CLOSE) {
			// Each type draws its full set through chained calls. generateCloseTick also draws the
			// bars, and generateOpenTick (for HIGH_LOW_OPEN_CLOSE) calls generateCloseTick first.
			generateCloseTick(xCoordinate, zCoordinate);
		} else if (type == StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE) {
			generateOpenTick(xCoordinate, zCoordinate);
		} else if (type == StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE) {
			generateCandle(xCoordinate, zCoordinate);
		}
		return;
	}

	/**
	 * The border always spans the full low to high range, whether or not the bar is split.
	 */
	private void generateBars(double xCoordinate, double zCoordinate,
			boolean splitIt) {
		// if we should split the bars then check for it
		if (splitIt) {
			// With splitting, the split riser builder draws low to close and the bar builder draws
			// close to high. Example: low 10, close 14, high 20 gives a riser from 10 to 14 and a
			// bar from 14 to 20.
			final boolean split = (lowCoordinate < closeCoordinate);
			// add the split riser below the value line.
			if (split) {
				generateBarShape(splitRiserBuilder, xCoordinate, zCoordinate,
						lowCoordinate, closeCoordinate);
			}

			// If close is not above low, there is no riser, and the bar covers close to high so
			// the point is still drawn. With a riser, a close at or above high leaves no bar part
			// to draw.
			if ((closeCoordinate < highCoordinate) || split == false) {
				generateBarShape(barBuilder, xCoordinate, zCoordinate,
						closeCoordinate, highCoordinate);
			}
		} else {
			generateBarShape(barBuilder, xCoordinate, zCoordinate,
					lowCoordinate, highCoordinate);
		}

		// draw border if needed
		generateBorder(xCoordinate, zCoordinate, lowCoordinate, highCoordinate);
	}

	// private helper method that clamps the tick geometry points to the limits
	// of the range.
	private void clampTick(double coordinate, double result[]) {
		// check the clamping
		double width = chart.tickSize() / 2.0;

		result[0] = coordinate + width;
		if (result[0] > highCoordinate) {
			result[0] = highCoordinate;
		}
		result[1] = coordinate - width;
		if (result[1] < lowCoordinate) {
			result[1] = lowCoordinate;
		}
	}

	private void generateCloseTick(double xCoordinate, double zCoordinate) {
		// generate a split riser along with the bars when requested.
		generateBars(xCoordinate, zCoordinate, chart.getSplitRiser());

		// get the tick thickness, etc.
		double tickSize = chart.tickWidth();
		// The tick starts at the bar's right edge and extends tickWidth to the right. For
		// line-style bars it starts at the bar's center line. Example: x 5, barWidth 2, tickWidth
		// 1 gives 6 to 7.
		double x;
		// get the left edge offset of the tick based on whether the buddy is a
		// line or not
		if (chart.getBarStyle() == StockChartStyleEnum.LINE) {
			x = xCoordinate;
		} else {
			x = xCoordinate + chart.barWidth() / 2.0;
		}

		// now build the geometry
		StockChartStyleEnum tickStyle = chart.getTickStyle();
		if (tickStyle == StockChartStyleEnum.LINE) {
			closeTickBuilder.generateLine((float) x,
					(float) closeCoordinate, (float) zCoordinate,
					(float) (x + tickSize), (float) closeCoordinate,
					(float) zCoordinate);
		} else if (tickStyle == StockChartStyleEnum.RECTANGLE) {
			double clamped[] = new double[2];

			clampTick(closeCoordinate, clamped);
			double yUpper = clamped[0];
			double yLower = clamped[1];

			closeTickBuilder.generateRectangle((float) x, (float) yLower,
					(float) (x + tickSize), (float) yUpper, (float) zCoordinate);
		} else if (tickStyle == StockChartStyleEnum.BOX) {
			double clamped[] = new double[2];

			clampTick(closeCoordinate, clamped);
			double yUpper = clamped[0];
			double yLower = clamped[1];

			double zWidth = chart.tickDepth() / 2.0;
			closeTickBuilder.generateBox((float) x, (float) yLower,
					(float) (x + tickSize), (float) yUpper,
					(float) (zCoordinate - zWidth),
					(float) (zCoordinate + zWidth), true, true);

		}

	}

	private void generateOpenTick(double xCoordinate, double zCoordinate) {
		// first call generateCloseTick() to handle drawing the bars and split
		// riser
		generateCloseTick(xCoordinate, zCoordinate);

		// second, figure out the open tick geometry
		double tickSize = chart.tickWidth();
		double x;
		// get the left edge offset of the tick based on whether the buddy is a
		// line or not
		if (chart.getBarStyle() == StockChartStyleEnum.LINE) {
			// The open tick mirrors the close tick and ends at the bar's left edge. Example: x 5,
			// barWidth 2, tickWidth 1 gives 3 to 4.
			x = xCoordinate - tickSize;
		} else {
			x = xCoordinate - chart.barWidth() / 2.0 - tickSize;
		}

		StockChartStyleEnum tickStyle = chart.getTickStyle();
		// now build the geometry
		if (tickStyle == StockChartStyleEnum.LINE) {
			openTickBuilder.generateLine((float) x,
					(float) openCoordinate, (float) zCoordinate,
					(float) (x + tickSize), (float) openCoordinate,
					(float) zCoordinate);
		} else if (tickStyle == StockChartStyleEnum.RECTANGLE) {
			double clamped[] = new double[2];

			clampTick(openCoordinate, clamped);
			double yUpper = clamped[0];
			double yLower = clamped[1];

			openTickBuilder.generateRectangle((float) x, (float) yLower,
					(float) (x + tickSize), (float) yUpper, (float) zCoordinate);
		} else if (tickStyle == StockChartStyleEnum.BOX) {
			double clamped[] = new double[2];

			clampTick(openCoordinate, clamped);
			double yUpper = clamped[0];
			double yLower = clamped[1];

			double zWidth = chart.tickDepth() / 2.0;
			openTickBuilder.generateBox((float) x, (float) yLower,
					(float) (x + tickSize), (float) yUpper,
					(float) (zCoordinate - zWidth),
					(float) (zCoordinate + zWidth), true, true);
		}
	}

	private void generateCandle(double xCoordinate, double zCoordinate) {
		// determine which direction we are going and pick the proper
		// builder and the low and high coordinates
		ShapeBuilder myBarBuilder;
		double lowVal, highVal;
		// An unchanged price (close equal to open) counts as rising. The body always runs from the
		// lower to the higher of open and close.
		if (closeCoordinate >= openCoordinate) {
			myBarBuilder = risingBarBuilder;
			lowVal = openCoordinate;
			highVal = closeCoordinate;
		} else if (openCoordinate > closeCoordinate) {
			myBarBuilder = fallingBarBuilder;
			lowVal = closeCoordinate;
			highVal = openCoordinate;
		} else {
			// Only reached when neither comparison holds, which for doubles happens when open or
			// close is NaN.
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_UNEXPECTED_INTERNAL,
					"Unexpected Internal Error in generateOpenHighLowCloseCandle()");
		}

		// generate the bar between open and close
		generateBarShape(myBarBuilder, xCoordinate, zCoordinate, lowVal,
				highVal);

		// draw the verticle lines for the high and low points
		generateCandleShape(candleBuilder, xCoordinate, zCoordinate, highVal,
				highCoordinate);
		// The wicks run from the body top up to high and from low up to the body bottom. The
		// border below wraps only the body, not the wicks.
		generateCandleShape(candleBuilder, xCoordinate, zCoordinate,
				lowCoordinate, lowVal);

		// draw border if needed
		generateBorder(xCoordinate, zCoordinate, lowVal, highVal);
		return;
	}

	private void generateCandleShape(ShapeBuilder builder, double x, double z,
			double y1, double y2) {
		StockChartStyleEnum candleStyle = chart.getCandleStyle();
		if (candleStyle == StockChartStyleEnum.LINE) {
			builder.generateLine((float) x, (float) y1, (float) z, (float) x,
					(float) y2, (float) z);
		} else if (candleStyle == StockChartStyleEnum.RECTANGLE) {
			double width = chart.candleWidth() / 2.0;
			builder.generateRectangle((float) (x - width), (float) y1,
					(float) (x + width), (float) y2, (float) z);
		} else if (candleStyle == StockChartStyleEnum.BOX) {
			double width = chart.candleWidth() / 2.0;
			double cellWidth = chart.updateCellInfo() / 2.0;
			builder.generateBox((float) (x - width), (float) y1,
					(float) (x + width), (float) y2, (float) (z - cellWidth),
					(float) (z + cellWidth), true, true);
		}

	}

	// a private helper method for generating the bar shape for open-closes
	// (both line and non-line)
	private void generateBarShape(ShapeBuilder builder, double x, double z,
			double y1, double y2) {
		StockChartStyleEnum barStyle = chart.getBarStyle();
		if (barStyle == StockChartStyleEnum.LINE) {
			builder.generateLine((float) x, (float) y1, (float) z, (float) x,
					(float) y2, (float) z);
		} else if (barStyle == StockChartStyleEnum.RECTANGLE) {
			double width = chart.barWidth() / 2.0;
			builder.generateRectangle((float) (x - width), (float) y1,
					(float) (x + width), (float) y2, (float) z);
		} else if (barStyle == StockChartStyleEnum.BOX) {
			double width = chart.barWidth() / 2.0;
			double cellWidth = chart.barDepth() / 2.0;
			builder.generateBox((float) (x - width), (float) y1,
					(float) (x + width), (float) y2, (float) (z - cellWidth),
					(float) (z + cellWidth), true, true);
		}

	}

	// a private helper method for generating the border around bar shapes for
	// open-closes (only used if not a line)
	private void generateBorder(double x, double z, double y1, double y2) {

		// if we shouldn't draw the border then just return.
		if (chart.getShowBorder() == false) {
			return;
		}

		StockChartStyleEnum barStyle = chart.getBarStyle();
		// line styles get no border
		if (barStyle == StockChartStyleEnum.LINE) {
			return;
		} else if (barStyle == StockChartStyleEnum.RECTANGLE) {
			double width = chart.barWidth() / 2.0;
			borderBuilder.generateRectangle((float) (x - width), (float) y1,
					(float) (x + width), (float) y2, (float) z);
		} else if (barStyle == StockChartStyleEnum.BOX) {
			double width = chart.barWidth() / 2.0;
			double cellWidth = chart.barDepth() / 2.0;
			borderBuilder.generateBox((float) (x - width), (float) y1,
					(float) (x + width), (float) y2, (float) (z - cellWidth),
					(float) (z + cellWidth), true, true);

		}

		return;
	}

	/**
	 * Picks are resolved with cell 0. Any failure inside, including a node of another series or a
	 * pick map that was never built, ends in the single exception thrown below.
	 */
	int getPickedCell(ISceneNode selected, int index) {
		int result = -1;

		int cellIndex = 0;
		try {
			if (selected == bars) {
				result = barPickMap.getPickedIndex(cellIndex, index);
			} else if (selected == splitRisers) {
				result = splitRiserPickMap.getPickedIndex(cellIndex, index);
			} else if (selected == closeTicks) {
				result = closeTickPickMap.getPickedIndex(cellIndex, index);
			} else if (selected == openTicks) {
				result = openTickPickMap.getPickedIndex(cellIndex, index);
			} else if (selected == risingBars) {
				result = risingBarPickMap.getPickedIndex(cellIndex, index);
			} else if (selected == fallingBars) {
				result = fallingBarPickMap.getPickedIndex(cellIndex, index);
			} else if (selected == candles) {
				result = candlePickMap.getPickedIndex(cellIndex, index);
			} else if (selected == borders) {
				result = borderPickMap.getPickedIndex(cellIndex, index);
			} else {
				// the node does not belong to this series
				throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, StockChart.E_INVALID_SELECTION,
						"the input scenenode was invalid");
			}
		} catch (Exception e) {
			throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, StockChart.E_INVALID_SELECTION,
					"the input cell index was invalid)");
		}
		return (result);
	}

	void selectCell(ISceneNode node, int primID, SelectionList list) {
		int objectIndex = getPickedCell(node, primID);
		selectObject(objectIndex, list);
	}

	/**
	 * Every built pick map is asked, so selecting one object index selects that point across all
	 * parts of the series.
	 */
	void selectObject(int objectIndex, SelectionList list) {
		// only the pick maps that were built take part
		if (openTickPickMap != null) {
			openTickPickMap.selectObject(objectIndex, openTicks, list);
		}
		if (closeTickPickMap != null) {
			closeTickPickMap.selectObject(objectIndex, closeTicks, list);

		}
		if (splitRiserPickMap != null) {
			splitRiserPickMap.selectObject(objectIndex, splitRisers, list);
		}
		if (barPickMap != null) {
			barPickMap.selectObject(objectIndex, bars, list);
		}
		if (risingBarPickMap != null) {
			risingBarPickMap.selectObject(objectIndex, risingBars, list);

		}
		if (fallingBarPickMap != null) {
			fallingBarPickMap.selectObject(objectIndex, fallingBars, list);
		}
		if (candlePickMap != null) {
			candlePickMap.selectObject(objectIndex, candles, list);
		}
		if (borderPickMap != null) {
			borderPickMap.selectObject(objectIndex, borders, list);
		}
	}
	
	@Override
	int findIndex(ISceneNode node, int primID, int sceneTraversalTime) {
		// not implemented
		throw new Error("not implemented");
	}

	@Override
	void select(int primID, ISelectionList list) {
		// not implemented
		throw new Error("not implemented");
	}

}
