package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

/**
 * StockChart which can generate a chart of various styles and
 * types (Overlap, Cluster, Grid)
 */
public class StockChart extends ChartComponentBase
{

   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

   private static final String releaseVersion = "OV31/65479";

   public static final int E_NO_NODEDATA = 1;

   public static final int E_BAD_INDEX = 2;

   public static final int E_BAD_DATA = 3;

   /** internal state bad */
   public static final int E_UNEXPECTED_INTERNAL = 4;

   /** input field bad */
   public static final int E_INVALID_FIELD = 5;

   public static final int E_INVALID_AXISMAP = 6;

   /** user selection invalid */
   public static final int E_INVALID_SELECTION = 7;

   /** user specified an invalid Chart Type */
   public static final int E_INVALID_CHARTTYPE = 8;

   /**
    * Constructs an instance of StockChart with default values
    */
   public StockChart()
   {
      this("StockChart");
   }

   /**
    * Constructs an instance of StockChart with the specified name
    */
   public StockChart(String debugName)
   {
      super(debugName);
      AttributeList attrList = getAttributeList();

      // Every attribute added here needs a matching slot in attrArray in resetProperty to be
      // resettable by property.
      styleAttribute = new AttributeEnum("style",
            StockChartStyleEnum.RECTANGLE);
      attrList.addAttribute(styleAttribute);

      tickStyleAttribute = new AttributeEnum("tickStyle",
            StockChartStyleEnum.RECTANGLE);
      attrList.addAttribute(tickStyleAttribute);

      candleStyleAttribute = new AttributeEnum("candleStyle",
            StockChartStyleEnum.RECTANGLE);
      attrList.addAttribute(candleStyleAttribute);

      valueAxisScaleAttribute = new AttributeEnum("valueAxisScale",
            StockChartAxisScaleEnum.PRICE);
      attrList.addAttribute(valueAxisScaleAttribute);

      borderAttribute = new AttributeBoolean("border", new Boolean(true));
      attrList.addAttribute(borderAttribute);

      splitRiserAttribute = new AttributeBoolean("splitRiser", new Boolean(
            false));
      attrList.addAttribute(splitRiserAttribute);

      barWidthScaleAttribute = new AttributeDouble("barWidthScale", new Double(
            0.5));
      attrList.addAttribute(barWidthScaleAttribute);

      barDepthScaleAttribute = new AttributeDouble("barDepthScale", new Double(
            0.5));
      attrList.addAttribute(barDepthScaleAttribute);

      tickWidthScaleAttribute = new AttributeDouble("tickWidthScale",
            new Double(0.15));
      attrList.addAttribute(tickWidthScaleAttribute);

      tickDepthScaleAttribute = new AttributeDouble("tickDepthScale",
            new Double(0.5));
      attrList.addAttribute(tickDepthScaleAttribute);

      tickHeightAttribute = new AttributeDouble("tickHeight", new Double(0.02));
      attrList.addAttribute(tickHeightAttribute);

      candleWidthScaleAttribute = new AttributeDouble("candleWidthScale",
            new Double(0.2));
      attrList.addAttribute(candleWidthScaleAttribute);

      candleDepthScaleAttribute = new AttributeDouble("candleDepthScale",
            new Double(0.1));
      attrList.addAttribute(candleDepthScaleAttribute);

      imageMapTemplateAttribute = new AttributeString("imageMapTemplate");
      attrList.addAttribute(imageMapTemplateAttribute);

      imageMapNullStringAttribute = new AttributeString("imageMapNullString");
      attrList.addAttribute(imageMapNullStringAttribute);

      // default depth and width scale
      _getDepthScale().setValue(new Double(1.0));

      // The inherited width and depth scales default to 1.0 for this chart. Bar, tick and candle
      // sizes are scaled separately by their own attributes.
      _getWidthScale().setValue(new Double(1.0));

      // Both formats are created with this chart as owner. The getters return these same
      // instances.
      _currencyFormat = new CurrencyFormat(this);
      _numberFormat = new NumberFormat(this);
   }

   //
   // Public Methods: Properties
   //

   /**
    * Returns the number of series.
    * 
    * @return the number of series.
    */
   public final synchronized int getNumSeries()
   {
      return _vecSeries.size();
   }

   // Type Attribute
   /**
    * Return the type
    * 
    * @return chart type
    */
   public final synchronized ChartTypeEnum getType()
   {
      return (ChartTypeEnum) _getChartType().getValue();
   }

   public final synchronized void setType(ChartTypeEnum t)
   {
      // Any value other than CLUSTER, OVERLAP or GRID throws E_INVALID_CHARTTYPE and leaves the
      // type unchanged.
      if (t == ChartTypeEnum.CLUSTER || t == ChartTypeEnum.OVERLAP
            || t == ChartTypeEnum.GRID)
      {}
      else
      {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               E_INVALID_CHARTTYPE, "Invalid chart type specified");
      }

      if (getType() == t) return;
      _getChartType().setValue(t);

      // A type change invalidates only the series axis maps. The CLUSTER type also changes the
      // widths computed by barWidth, tickWidth and candleWidth.
      setValidSeriesAxisMaps(false);
      sendUpdateNeeded();
   }

   // Style Attribute
   /**
    * Return the style, i.e. how the items are drawn
    * 
    * @return style
    */
   public final synchronized StockChartStyleEnum getStyle()
   {
      return (StockChartStyleEnum) styleAttribute.getValue();
   }

   /**
    * Return style, i.e. how the items are drawn
    * 
    * @return style
    */
   public final synchronized StockChartStyleEnum getBarStyle()
   {
      return getStyle();
   }

   public final synchronized void setStyle(StockChartStyleEnum v)
   {
      // Like the other setters, an unchanged value returns before setValue, so no update
      // notification is sent.
      if (getStyle() == v) return;
      styleAttribute.setValue(v);
      sendUpdateNeeded();
   }

   public final synchronized StockChartStyleEnum getTickStyle()
   {
      return (StockChartStyleEnum) tickStyleAttribute.getValue();
   }

   public final synchronized void setTickStyle(StockChartStyleEnum v)
   {
      if (getTickStyle() == v) return;
      tickStyleAttribute.setValue(v);
      sendUpdateNeeded();
   }

   public final synchronized StockChartStyleEnum getCandleStyle()
   {
      return (StockChartStyleEnum) candleStyleAttribute.getValue();
   }

   public final synchronized void setCandleStyle(StockChartStyleEnum v)
   {
      if (getCandleStyle() == v) return;
      candleStyleAttribute.setValue(v);
      sendUpdateNeeded();
   }

   public final synchronized AxisOrderEnum getAxisOrder()
   {
      return (AxisOrderEnum) _getAxisOrder().getValue();
   }

   /**
    * Sets the ordering of the orthogonal axes. Depending on the other properties of the chart,
    * setting of these properties may not have an effect.
    *
    * @param aoe order of orthogonal axes
    * @return void
    */
   public final synchronized void setAxisOrder(AxisOrderEnum aoe)
   {
      if (getAxisOrder() == aoe) return;
      _getAxisOrder().setValue(aoe);

      // Axis order affects both axes' maps, so both are invalidated.
      setValidValueAxisMaps(false);
      setValidSeriesAxisMaps(false);
      sendUpdateNeeded();
   }

   // valueAxisScale Attribute
   /**
    * Return the value axis data scale
    * 
    * @return value axis data scale
    */
   public final synchronized StockChartAxisScaleEnum getValueAxisScale()
   {
      return (StockChartAxisScaleEnum) valueAxisScaleAttribute.getValue();
   }

   /**
    * Set the value axis data scale
    * 
    * @param v value axis data scale
    */
   public final synchronized void setValueAxisScale(StockChartAxisScaleEnum v)
   {
      if (getValueAxisScale() == v) return;
      valueAxisScaleAttribute.setValue(v);
      // The value axis scale affects only the value axis maps. The series maps stay valid.
      setValidValueAxisMaps(false);
      sendUpdateNeeded();
   }

   // border Attribute
   /**
    * Return if to draw the the edge of the items
    * 
    * @return to draw the the edge of the items
    */
   public final synchronized boolean getShowBorder()
   {
      return borderAttribute.getValue().booleanValue();
   }

   public final synchronized void setShowBorder(boolean v)
   {
      if (getShowBorder() == v) return;
      borderAttribute.setValue(new Boolean(v));
      sendUpdateNeeded();
   }

   // splitRiser Attribute
   /**
    * Return whether to draw the riser as seperate pieces vs a single peice
    * 
    * @return whether to draw riser in seperate pieces
    */
   public final synchronized boolean getSplitRiser()
   {
      return splitRiserAttribute.getValue().booleanValue();
   }

   public final synchronized void setSplitRiser(boolean v)
   {
      if (getSplitRiser() == v) return;
      splitRiserAttribute.setValue(new Boolean(v));
      sendUpdateNeeded();
   }

   // barWidth Attribute
   /**
    * Return bar width as percentage of category width
    * 
    * @return bar width as percentage of category width
    */
   public final synchronized double getBarWidthScale()
   {
      return barWidthScaleAttribute.getValue().doubleValue();
   }

   public final synchronized void setBarWidthScale(double v)
   {
      // Doubles are compared with ==, so setting NaN always counts as a change, because NaN never
      // equals itself.
      if (getBarWidthScale() == v) return;
      barWidthScaleAttribute.setValue(new Double(v));
      sendUpdateNeeded();
   }

   // barDepth Attribute
   /**
    * Return bar depth as percentage of category depth
    * 
    * @return bar depth as percentage of category depth
    */
   public final synchronized double getBarDepthScale()
   {
      return barDepthScaleAttribute.getValue().doubleValue();
   }

   public final synchronized void setBarDepthScale(double v)
   {
      if (getBarDepthScale() == v) return;
      barDepthScaleAttribute.setValue(new Double(v));
      sendUpdateNeeded();
   }

   // tickWidth Attribute
   /**
    * Return tick width as percentage of category width
    * 
    * @return tick width as percentage of category width
    */
   public final synchronized double getTickWidthScale()
   {
      return tickWidthScaleAttribute.getValue().doubleValue();
   }

   public final synchronized void setTickWidthScale(double v)
   {
      if (getTickWidthScale() == v) return;
      tickWidthScaleAttribute.setValue(new Double(v));
      sendUpdateNeeded();
   }

   // tickDepth Attribute
   /**
    * Return tick depth as percentage of category depth
    * 
    * @return tick depth as percentage of category depth
    */
   public final synchronized double getTickDepthScale()
   {
      return tickDepthScaleAttribute.getValue().doubleValue();
   }

   public final synchronized void setTickDepthScale(double v)
   {
      if (getTickDepthScale() == v) return;
      tickDepthScaleAttribute.setValue(new Double(v));
      sendUpdateNeeded();
   }

   // tickHeight Attribute
   /**
    * Return tick height as percentage of value axis length
    * 
    * @return tick height as percentage of value axis length
    */
   public final synchronized double getTickHeight()
   {
      return tickHeightAttribute.getValue().doubleValue();
   }

   public final synchronized void setTickHeight(double v)
   {
      if (getTickHeight() == v) return;
      tickHeightAttribute.setValue(new Double(v));
      sendUpdateNeeded();
   }

   // candleWidth Attribute
   /**
    * Return candle width as percentage of category width
    * 
    * @return candle width as percentage of category width
    */
   public final synchronized double getCandleWidthScale()
   {
      return candleWidthScaleAttribute.getValue().doubleValue();
   }

   public final synchronized void setCandleWidthScale(double v)
   {
      if (getCandleWidthScale() == v) return;
      candleWidthScaleAttribute.setValue(new Double(v));
      sendUpdateNeeded();
   }

   // candleDepth Attribute
   /**
    * Return candle depth as percentage of category depth
    * 
    * @return candle depth as percentage of category depth
    */
   public final synchronized double getCandleDepthScale()
   {
      return candleDepthScaleAttribute.getValue().doubleValue();
   }

   public final synchronized void setCandleDepthScale(double v)
   {
      if (getCandleDepthScale() == v) return;
      candleDepthScaleAttribute.setValue(new Double(v));
      sendUpdateNeeded();
   }

   // widthOffset Attribute
   /**
    * Return signed offset from category center in width direction
    * 
    * @return signed offset from category center in width direction
    */
   public final synchronized double getWidthOffset()
   {
      return _getWidthOffset().getValue().doubleValue();
   }

   public final synchronized void setWidthOffset(double v)
   {
      if (getWidthOffset() == v) return;
      _getWidthOffset().setValue(new Double(v));
      sendUpdateNeeded();
   }

   // depthOffset Attribute
   /**
    * Return signed offset from category center in depth direction
    * 
    * @return signed offset from category center in depth direction
    */
   public final synchronized double getDepthOffset()
   {
      return _getDepthOffset().getValue().doubleValue();
   }

   public final synchronized void setDepthOffset(double v)
   {
      if (getDepthOffset() == v) return;
      _getDepthOffset().setValue(new Double(v));
      // Unlike setWidthOffset, changing the depth offset also invalidates the series axis maps.
      setValidSeriesAxisMaps(false);
      sendUpdateNeeded();
   }

   // rectilinearCellSize Attribute
   /**
    * Gets the method to use for computing the width
    * and depth of the rectilinear cells.
    *
    * @return the method of computing rectilinear cell size
    */
   public final synchronized RectilinearCellSizeEnum getRectilinearCellSize()
   {
      return (RectilinearCellSizeEnum) _getRectilinearCellSize().getValue();
   }

   /**
    * Sets the method to use for computing the width
    * and depth of the rectilinear cells.
    *
    * @param rcse the method of computing rectilinear cell size
    * @return void
    */
   public final synchronized void setRectilinearCellSize(RectilinearCellSizeEnum rcse)
   {
      if (getRectilinearCellSize() == rcse) return;
      // This goes through the inherited helper rather than setValue. resetProperty likewise uses
      // the matching reset helper.
      _setRectilinearCellSize(rcse);
      sendUpdateNeeded();
   }

   // autoLayout Attribute
   /**
    * Return flag to automatically layout the items.
    * 
    * @return the automatic layout flag
    */
   public final synchronized boolean getAutoLayout()
   {
      return _getAutoLayout().getValue().booleanValue();
   }

   public final synchronized void setAutoLayout(boolean v)
   {
      if (getAutoLayout() == v) return;
      _getAutoLayout().setValue(new Boolean(v));
      sendUpdateNeeded();
   }

   // uniformAxes Attribute
   /**
    * Return flag to make all the axes have the same view length
    * 
    * @return the uniform axis flag
    */
   public final synchronized boolean getUniformAxes()
   {
      return _getUniformAxes().getValue().booleanValue();
   }

   public final synchronized void setUniformAxes(boolean v)
   {
      if (getUniformAxes() == v) return;
      _getUniformAxes().setValue(new Boolean(v));
      sendUpdateNeeded();
   }

   /**
    * Reset a property to its default value
    * 
    * @param rpe property to reset
    */
   public synchronized void resetProperty(StockChartPropertyEnum rpe)
   {
      boolean sendNotify = false;
      boolean recomputeVAMaps = false;
      boolean recomputeSeriesAMaps = false;
      int startIndex = 0;
      int endIndex = 0;
      // Each flag table has one slot per property from INPUT_FIELD through RECTILINEAR_CELL_SIZE.
      // A slot's index is the property's ordinal minus the INPUT_FIELD ordinal, so both tables
      // must keep the same length and order as StockChartPropertyEnum and as attrArray below. A
      // true slot means that resetting that property, when it was set by the user, invalidates the
      // value axis maps. Slot 6 holds valueAxisScaleAttribute and is true here, matching
      // setValueAxisScale.
      boolean[] recomputeVAMapsIfSet =
      {
         true, false, false, false, false, true, true, false, false, false, false,
               false, false, false, false,
               false, false, false, false, false, false, false };
      // This table has the same layout as recomputeVAMapsIfSet, but for the series axis maps. Slot
      // 6 is false here because setValueAxisScale leaves the series maps valid. Slot 0, the input
      // field, is true in both tables.
      boolean[] recomputeSeriesAMapsIfSet =
      {
         true, true, false, false, false, true, false, false, false, false, false,
               false, false, false, false,
               false, false, true, false, false, false, false };

      // ordinal of the first property, used as offset into the arrays
      int inheritedStartPropertyOrdinal_lessMinusOne = StockChartPropertyEnum.INPUT_FIELD
            .ordinal();

      // check incoming property enumerator
      if (!(rpe instanceof StockChartPropertyEnum))
         throw new IllegalArgumentException(
               "Invalid reset property enumerator specified as argument");

      // modify index range based on ENUM
      if (rpe == StockChartPropertyEnum.ALL)
         startIndex = inheritedStartPropertyOrdinal_lessMinusOne;
      else
         startIndex = rpe.ordinal();
      // For ALL the range covers every ordinal from INPUT_FIELD to RECTILINEAR_CELL_SIZE
      // inclusive. For a single property, start and end are equal, so the loop runs once. A null
      // rpe fails the instanceof test above and throws IllegalArgumentException before ordinal()
      // is reached.
      if (rpe == StockChartPropertyEnum.ALL)
         endIndex = StockChartPropertyEnum.RECTILINEAR_CELL_SIZE.ordinal();
      else
         endIndex = rpe.ordinal();

      // setup the attribute array
      IAttribute[] attrArray =
      { null, null, styleAttribute, tickStyleAttribute,
            candleStyleAttribute, null, valueAxisScaleAttribute, borderAttribute,
            splitRiserAttribute, barWidthScaleAttribute, barDepthScaleAttribute,
            tickWidthScaleAttribute, tickDepthScaleAttribute, tickHeightAttribute,
            candleWidthScaleAttribute, candleDepthScaleAttribute, null, null,
            null, null, null, null
      };

      // ** process each enumerator and reset **//
      for (int i = startIndex; i <= endIndex; i++)
      {
         // the enumerator maps onto an attribute
         if (attrArray[i - inheritedStartPropertyOrdinal_lessMinusOne] != null)
         {
            // Slots that hold an attribute field of this class are reset generically. Null slots
            // are the inherited or source-backed properties, which are handled by the branches
            // below. A notification is sent only if at least one reset attribute had been set by
            // the user, so resetting properties that were never set sends no update.
            if (!sendNotify)
            {
               sendNotify = (attrArray[i
                     - inheritedStartPropertyOrdinal_lessMinusOne]
                     .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            }

            // The source mode is read before resetValue, so the decision reflects the value being
            // discarded rather than the restored one.
            if (attrArray[i - inheritedStartPropertyOrdinal_lessMinusOne]
                  .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
               // The recompute flags only ever go from false to true. Once any property in the
               // range asks for recomputation, later properties cannot clear it.
               if (recomputeVAMaps == false) recomputeVAMaps = recomputeVAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
               if (recomputeSeriesAMaps == false) recomputeSeriesAMaps = recomputeSeriesAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
            }
            attrArray[i - inheritedStartPropertyOrdinal_lessMinusOne]
                  .resetValue();
         }

         // the enumerator maps onto the special Data Input Field attribute
         else if (i == StockChartPropertyEnum.INPUT_FIELD.ordinal())
         {
            // Unlike the attribute branches, this branch does not test a source mode. It always
            // notifies and applies both table slots, which are both true at slot 0.
            sendNotify = true;
            if (recomputeVAMaps == false) recomputeVAMaps = recomputeVAMapsIfSet[i
                  - inheritedStartPropertyOrdinal_lessMinusOne];
            if (recomputeSeriesAMaps == false) recomputeSeriesAMaps = recomputeSeriesAMapsIfSet[i
                  - inheritedStartPropertyOrdinal_lessMinusOne];
            _getInputField().setSource(null);
         }

         // the enumerator maps onto the special chart type attribute
         else if (i == StockChartPropertyEnum.TYPE.ordinal())
         {
            if (!sendNotify)
               sendNotify = (_getChartType().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            if (_getChartType().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
               if (recomputeVAMaps == false) recomputeVAMaps = recomputeVAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
               if (recomputeSeriesAMaps == false) recomputeSeriesAMaps = recomputeSeriesAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
            }
            _getChartType().resetValue();
         }

         // the enumerator maps onto the special axis order attribute
         else if (i == StockChartPropertyEnum.AXIS_ORDER.ordinal())
         {
            if (!sendNotify)
               sendNotify = (_getAxisOrder().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            if (_getAxisOrder().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
               if (recomputeVAMaps == false) recomputeVAMaps = recomputeVAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
               if (recomputeSeriesAMaps == false) recomputeSeriesAMaps = recomputeSeriesAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
            }
            _getAxisOrder().resetValue();
         }

         // the enumerator maps onto the special chart width offset attribute
         else if (i == StockChartPropertyEnum.WIDTH_OFFSET.ordinal())
         {
            if (!sendNotify)
               sendNotify = (_getWidthOffset().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            if (_getWidthOffset().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
               if (recomputeVAMaps == false) recomputeVAMaps = recomputeVAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
               if (recomputeSeriesAMaps == false) recomputeSeriesAMaps = recomputeSeriesAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
            }
            _getWidthOffset().resetValue();
         }

         // the enumerator maps onto the special chart depth offset attribute
         else if (i == StockChartPropertyEnum.DEPTH_OFFSET.ordinal())
         {
            if (!sendNotify)
               sendNotify = (_getDepthOffset().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            if (_getDepthOffset().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
               if (recomputeVAMaps == false) recomputeVAMaps = recomputeVAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
               if (recomputeSeriesAMaps == false) recomputeSeriesAMaps = recomputeSeriesAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
            }
            _getDepthOffset().resetValue();
         }

         // the enumerator maps onto the special Data Input Value AxisMap
         // attribute
         else if (i == StockChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal())
         {
            // Like the input field, the value axis map source is cleared unconditionally and
            // always notifies. Its table slots decide whether any maps are invalidated.
            sendNotify = true;
            if (recomputeVAMaps == false) recomputeVAMaps = recomputeVAMapsIfSet[i
                  - inheritedStartPropertyOrdinal_lessMinusOne];
            if (recomputeSeriesAMaps == false) recomputeSeriesAMaps = recomputeSeriesAMapsIfSet[i
                  - inheritedStartPropertyOrdinal_lessMinusOne];
            _getInputValueAxisMap().setSource(null);
         }

         // the enumerator maps onto the special autoLayout attribute
         else if (i == StockChartPropertyEnum.AUTO_LAYOUT.ordinal())
         {
            if (!sendNotify)
               sendNotify = (_getAutoLayout().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            if (_getAutoLayout().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
               if (recomputeVAMaps == false) recomputeVAMaps = recomputeVAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
               if (recomputeSeriesAMaps == false) recomputeSeriesAMaps = recomputeSeriesAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
            }
            _getAutoLayout().resetValue();
         }

         // the enumerator maps onto the special uniformAxes attribute
         else if (i == StockChartPropertyEnum.UNIFORM_AXES.ordinal())
         {
            if (!sendNotify)
               sendNotify = (_getUniformAxes().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            if (_getUniformAxes().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
               if (recomputeVAMaps == false) recomputeVAMaps = recomputeVAMapsIfSet[i
                     - inheritedStartPropertyOrdinal_lessMinusOne];
               if (recomputeSeriesAMaps == false)
               {
                  recomputeSeriesAMaps = recomputeSeriesAMapsIfSet[i
                        - inheritedStartPropertyOrdinal_lessMinusOne];
               }
            }
            _getUniformAxes().resetValue();
         }
         // the enumerator maps onto the special rectilinearCellSize attribute
         else if(i == StockChartPropertyEnum.RECTILINEAR_CELL_SIZE.ordinal())
         {
            if( !sendNotify )
               sendNotify = (_getRectilinearCellSize().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            if(_getRectilinearCellSize().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (recomputeVAMaps == false) recomputeVAMaps =
                    recomputeVAMapsIfSet[i - inheritedStartPropertyOrdinal_lessMinusOne];
                if (recomputeSeriesAMaps == false) recomputeSeriesAMaps =
                    recomputeSeriesAMapsIfSet[i - inheritedStartPropertyOrdinal_lessMinusOne];
            }
             _resetRectilinearCellSize();
        }
      }

      // update based on what has happened above
      if (recomputeVAMaps)
         setValidValueAxisMaps(false);
      // Invalidation and notification are each done once after the loop, however many properties
      // were reset.
      if (recomputeSeriesAMaps)
         setValidSeriesAxisMaps(false);
      if (sendNotify)
         sendUpdateNeeded();

   }

   //
   // Public Series APIs
   //

   /**
    *  Returns a reference to a series.
    *
    *  @param seriesIndex index to the series to return
    *  @return a reference to a series. Null if index is out of range
    */
   public synchronized StockSeries getSeries(int seriesIndex)
   {
      StockSeries stockSeries = null;
      // Out-of-range indices, including negative ones, return null rather than throwing.
      if (seriesIndex >= 0 && seriesIndex < _vecSeries.size())
         stockSeries = (StockSeries) _vecSeries.get(seriesIndex);
      return stockSeries;
   }

   public synchronized StockSeries newHighLowSeries(int highIndex, int lowIndex)
   {
      StockSeries series = addSeries(StockSeriesTypeEnum.HIGH_LOW);

      if (series == null) return series;
      series.setHighPriceIndex(highIndex);
      series.setLowPriceIndex(lowIndex);

      return series;
   }

   public synchronized StockSeries newHighLowCloseSeries(int high, int low, int close)
   {
      StockSeries series = addSeries(StockSeriesTypeEnum.HIGH_LOW_CLOSE);

      if (series == null) return null;
      series.setHighPriceIndex(high);
      series.setLowPriceIndex(low);
      series.setClosePriceIndex(close);

      return series;
   }

   public synchronized StockSeries newOpenHighLowCloseSeries(int open, int high,
         int low, int close)
   {
      StockSeries series = addSeries(StockSeriesTypeEnum.HIGH_LOW_OPEN_CLOSE);

      if (series == null) return null;
      series.setHighPriceIndex(high);
      series.setLowPriceIndex(low);
      series.setClosePriceIndex(close);
      series.setOpenPriceIndex(open);

      return series;
   }

   public synchronized StockSeries newCandleSeries(int open, int high, int low,
         int close)
   {
      StockSeries series = addSeries(StockSeriesTypeEnum.OPEN_HIGH_LOW_CLOSE_CANDLE);

      if (series == null) return null;
      series.setHighPriceIndex(high);
      series.setLowPriceIndex(low);
      series.setClosePriceIndex(close);
      series.setOpenPriceIndex(open);

      return series;
   }

   /**
    * Remove and free all series in this chart.
    *
    * Do not confuse with newHighLowSeries which creates a new series.
    *
    */
   @Override
   public synchronized void freeAllSeries()
   {
      super.freeAllSeries();
   }
   
   /**
    * Remove a series using its index.
    *
    * @param num index of series to remove
    */
   @Override
   public synchronized void removeSeries(int num)
   {
      super.removeSeries(num);
  }
    
   /**
    * Gets the input field, either from the property sheet or the
    * visualization pipeline.
    *
    * @return The input field, either from the property sheet or the
    * associated object in the pipeline or null, if the input object
    * is not specified.
    */
   public synchronized IFieldSource getInputField()
   {
      return _getInputField().getSource();
   }

   /**
    * Sets the data field for the chart. This should be a field with
    * multiple sets of dependent variables that are to be plotted such as high,
    * low, and close on the price axis.
    *
    * @param input source for chart data
    * @return void
    */

   public synchronized void setInputField(IFieldSource input)
   {
      _getInputField().setSource(input);
   }

   /**
    * Connects a Field source connection to the chart.
    *
    * @param input field source node to connect to the chart
    * @return void
    */
   public synchronized void connectInputField(IFieldSource input)
   {
      _getInputField().connect(input);
   }

   /**
    * Gets the AxisMap to use for the value axis.
    *
    * @return AxisMap to use for the value axis.
    */

   public synchronized IAxisMapSource getInputValueAxisMap()
   {
      return _getInputValueAxisMap().getSource();
   }

   /**
    * Sets the AxisMap to use for the value axis.
    *
    * @param iams Input AxisMap
    * @return void
    */
   public synchronized void setInputValueAxisMap(IAxisMapSource iams)
   {
      _getInputValueAxisMap().setSource(iams);
   }

   /**
    * Connects this <b>Chart</b> to to an output <b>AxisMapSource</b> for Value Axis
    * @param oams The output <b>AxisMapSource</b> to connect to
    */
   public synchronized void connectInputValueAxisMap(IAxisMapSource oams)
   {
      _getInputValueAxisMap().connect(oams);
   }

   /**
    * Gets the CurrencyFormat object for post processing output.
    * @return The CurrencyFormat object.
    */
   public final synchronized ICurrencyFormat getCurrencyFormat()
   {
      return _currencyFormat;
   }

   protected CurrencyFormat _getCurrencyFormat()
   {
      return _currencyFormat;
   }

   /**
    * Gets the NumberFormat object for post processing output.
    * @return The NumberFormat object.
    */
   public final synchronized INumberFormat getNumberFormat()
   {
      return _numberFormat;
   }

   protected NumberFormat _getNumberFormat()
   {
      return _numberFormat;
   }

   /** Returns run-time release information about this component.
    *@return release information about this component.
    */
   public String getReleaseInfo()
   {
      return releaseVersion;
   }

   /**
    * Updates the chart geometry based on new data input for the null engine data flow.
    *
    * @param field the data set from which the chart is to be created.
    * @return void
    */

   public synchronized void simpleUpdate(IField field)
   {
      // don't want to update chart geometry at this point
      setDrawUpdateNeeded(false);

      // check for null IField
      if (field == null) return;

      // the following will throw exception on failure
      readNodeData(field);

      // get axis map if there is one
      IAxisMap vAxisMap = null;
      // An axis map is used only when the input is connected. A connected source that yields no
      // map is an error, not a fallback to data extents.
      if (_getInputValueAxisMap().isConnected())
      {
         vAxisMap = _getInputValueAxisMap().getSource().getAxisMap();
         if (vAxisMap == null)
         {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                  StockChart.E_INVALID_AXISMAP, "failed to get axis map");
         }
      }

      // the following may throw an exception
      try
      {
         // Only Error is caught and rewrapped as E_INVALID_FIELD. ComponentException and other
         // runtime exceptions pass through unchanged.
         updateFieldInfo(field);
      }
      catch (Error e)
      {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               StockChart.E_INVALID_FIELD, e.getMessage());
      }

      // compute the series data bounds, ie low maximum...
      // either from axis map or from data field
      updateSeriesExtents(field, vAxisMap);

      // This is reached only when every step succeeded. A null field or any exception above leaves
      // the draw flag cleared from the start of the method.
      setDrawUpdateNeeded(true);
   }

   /**
    * Gets a reference to the output axis map for the value axis. This output axis map should be passed to the input of the colormap
    * when drawing is deferred, e.g. manual or partial drawing.
    *@return a reference to the output value axis map.
    */

   public synchronized AxisMapSource getOutputValueAxisMap()
   {
      return _getOutputValueAxisMap();
   }

   /**
    * Gets a reference to the output axis map for the series axis. This output axis map should be passed to the input of the colormap
    * when drawing is deferred, e.g. manual or partial drawing.
    *@return a reference to output AxisMap
    */
   public synchronized AxisMapSource getOutputSeriesAxisMap()
   {
      return _getOutputSeriesAxisMap();
   }

   /**
    * Updates the chart's value AxisMap. This method can be used to update the chart without having to update the chart geometry.
    */
   public synchronized void updateValueAxisMap()
   {
      _updateValueAxisMap();
   }

   /**
    * Updates the chart's series AxisMap. This method can be used to update the chart without having to update the chart geometry.
    */
   public synchronized void updateSeriesAxisMap()
   {
      _updateSeriesAxisMap();
   }

   /**
    *  Updates the chart's category AxisMap. This method can be used to update the chart without having to update the chart geometry.
    */
   public synchronized void updateCategoryAxisMap() { }

   /**
    * Draws the chart using the superclass implementation.
    */
   public synchronized void drawComponent(Context context)
   {
      super.drawComponent(context);
   }

   // Depth of candles as a function of category depth
   double updateCellInfo()
   {
      // For example, cellDepth 1.0 with the default candleDepthScale 0.1 gives 0.1. The result is
      // only meaningful for the cell compute is currently generating.
      return cellDepth * getCandleDepthScale();
   }

   // Width of candles as a function of category width
   double candleWidth()
   {
      double cw = cellWidth * getCandleWidthScale();

      // In a CLUSTER chart, the scaled width is shared equally among the series. For example,
      // cellWidth 1.0, the default scale 0.2 and four series give 0.05. Other types use the full
      // scaled width.
      if (getType() == ChartTypeEnum.CLUSTER) cw /= _vecSeries.size();

      return cw;
   }

   // Depth of bars as a function of category depth
   double barDepth()
   {
      // For example, cellDepth 1.0 with the default barDepthScale 0.5 gives 0.5. No per-series
      // division is applied, even for CLUSTER.
      return cellDepth * getBarDepthScale();
   }

   // Width of bars as a function of category width
   double barWidth()
   {
      double cw = cellWidth * getBarWidthScale();

      // The width is shared the same way as in candleWidth. For example, cellWidth 1.0, the
      // default scale 0.5 and two series in a CLUSTER chart give 0.25.
      if (getType() == ChartTypeEnum.CLUSTER) cw /= _vecSeries.size();

      return cw;
   }

   // Size of ticks as a function of the value range
   double tickSize()
   {
      // This scales with the data value range, not the cell. For example, tickHeight 0.02 with
      // values from 50 to 150 gives 2.0. It uses valueMin and valueMax from the latest
      // updateSeriesExtents.
      return getTickHeight() * (valueMax - valueMin);
   }

   // Depth of ticks as a function of category depth
   double tickDepth()
   {
      return cellDepth * getTickDepthScale();
   }

   // Width of ticks as a function of category width
   double tickWidth()
   {
      // For example, cellWidth 1.2, the default scale 0.15 and three series in a CLUSTER chart
      // give 0.06.
      double cw = cellWidth * getTickWidthScale();

      if (getType() == ChartTypeEnum.CLUSTER) cw /= _vecSeries.size();

      return cw;
   }

   /**
    * The series is stored both in _vecSeries and as a scene child. Its position in _vecSeries is
    * the index used by getSeries and getSelectedSeries. A new series changes both the value range
    * and the series layout, so both map sets are invalidated.
    */
   private StockSeries addSeries(StockSeriesTypeEnum stockType)
   {
      StockSeries series = new StockSeries(this, stockType);
      _vecSeries.add(series);

      // add this to the collection
      addChild(series);

      sendUpdateNeeded();

      // marks these as needing to be computed
      setValidValueAxisMaps(false);
      setValidSeriesAxisMaps(false);

      return series;
   }

   private void readNodeData(IField field)
   {
      FieldAdapter fadapt = new FieldAdapter(field);
      DataArrayAdapter da = new DataArrayAdapter();

      // there must be at least one node array
      nodeDataCount = fadapt.getNumNodeData();
      // Only the first node array is checked for values. Its length becomes valueCount, which is
      // the number of cells compute generates for every series.
      if (nodeDataCount < 1)
      {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               StockChart.E_NO_NODEDATA, "No node data for StockChart");
      }

      // the first node array must contain values
      fadapt.getNodeData(0, da);
      valueCount = da.getNumValues();
      if (valueCount < 1)
      {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               StockChart.E_NO_NODEDATA, "No node data for StockChart");
      }

   }

   private void updateSeriesExtents(IField field, IAxisMap vAxisMap)
   {
      int s;
      int seriesCount = _vecSeries.size();

      // Every series first has its children removed and the field attached. Only then does the
      // second pass compute any extents.
      for (s = 0; s < seriesCount; s++)
      {
         StockSeries series = (StockSeries) _vecSeries.get(s);

         // user may have added children to this series
         series.removeAllChildren();
         series.attachField(field);

      }

      for (s = 0; s < seriesCount; s++)
      {
         StockSeries series = (StockSeries) _vecSeries.get(s);
         ArrayDouble exts;

         // With an axis map, every series gets the map's coordinate extents, so the combined range
         // equals them. Without one, the range is the union of the per-series data extents. Index
         // 0 of exts is the minimum and index 1 is the maximum.
         if (vAxisMap != null)
         {
            // get exts from axis map
            exts = new ArrayDouble(vAxisMap.getCoordinateExtents());
         }
         else
         {
            // compute exts from data
            exts = series.computeDataExtents(field);
         }

         // The first series seeds the range and later series widen it. For example, extents [10,
         // 40] and [5, 30] give valueMin 5 and valueMax 40. With no series, valueMin and valueMax
         // keep whatever values they had before.
         if (s == 0)
         {
            valueMin = exts.getValue(0);
            valueMax = exts.getValue(1);
         }
         else
         {
            if (exts.getValue(0) < valueMin) valueMin = exts.getValue(0);
            if (exts.getValue(1) > valueMax) valueMax = exts.getValue(1);
         }
         // mapData runs for each series right after its extents are merged, before later series
         // have widened valueMin and valueMax.
         series.mapData(field, vAxisMap);
      }
   }

   protected void compute(Context context, IField field)
   {
      int j;
      int i;

      IDataArrayCollection dac = field.getNodeDataCollection();

      int seriesCount = _vecSeries.size();

      // The currency format is updated once, before any series generates geometry.
      updateCurrencyFormat();

      for (j = 0; j < seriesCount; j++)
      {
         StockSeries series = (StockSeries) _vecSeries.get(j);

         // Builders are created and released per series, around that series' cell loop.
         series.createBuilders();

         setSeriesColor(j);

         // prepare the template for this series
         series.prepareTemplates(j, dac, imageMapTemplateAttribute,
               imageMapNullStringAttribute);

         // generate pieces in each cell of a the series
         for (i = 0; i < valueCount; i++)
         {
            // element zero is posn offset, element one is cell size
            ArrayPointFloat2 ptf2_cellInfo = getCellInfo(i, j);

            double x = ptf2_cellInfo.getValue(0).getX();
            double z = ptf2_cellInfo.getValue(0).getY();
            // cellWidth and cellDepth are instance fields, assigned per cell before
            // generateSeries. The size helpers (barWidth, tickWidth, candleWidth and the depth
            // helpers) read them, so they see the current cell's size. Element 0 holds the cell
            // offset, with the point's Y used as z. Element 1 holds the cell size.
            cellWidth = ptf2_cellInfo.getValue(1).getX();
            cellDepth = ptf2_cellInfo.getValue(1).getY();

            series.generateSeries(i, x, z);
         }
         series.releaseBuilders();
      }
   }

   /**
    * A node belongs to a series when its direct parent scene node is that series object, compared
    * by identity. A null node, a node without a parent, or a parent that is not one of this
    * chart's series throws E_INVALID_SELECTION. This method never returns null.
    */
   private StockSeries findSeries(ISceneNode node)
   {
      if (node == null)
      {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               E_INVALID_SELECTION, "the input scenenode was invalid");
      }

      StockSeries cs = null;
      IGroupSceneNode gsn = node.getParentSceneNode();
      if (gsn == null)
      {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               E_INVALID_SELECTION, "the input scenenode was invalid");
      }

      // loop through and find who you are
      java.util.Iterator it = _vecSeries.iterator();
      while (it.hasNext())
      {
         cs = (StockSeries) ((ChartSeriesBase) it.next());
         if (gsn == cs) return cs;
      }

      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
            E_INVALID_SELECTION, "the input scenenode was invalid");
   }

   /**
    * Returns information about the picked node. Uses a 2d pick ray based on the SelectEvent to find the scenenode picked.
    * Then extracts the picked cell value from within the stock chart series the scenenode represents.
    * @param node the scenenode for which you want cell data on. Found using SelectEvent.getPickRayDynamic
    * @param cellIndex the cell index. May get it using SelectEvent.getPickRayDynamic
    * @return the index into the stock chart series
    */
   public synchronized int getPickedIndex(ISceneNode node, int cellIndex)
   {
      StockSeries series = findSeries(node);

      return series.getPickedCell(node, cellIndex);
   }

   /**
    * Get the selection data from the selected list
    *
    * @param sl input selection list,ie SelectEvent.getSelectionList()
    * @return the value of the selected item to index
    */
   public synchronized int getSelectedIndex(ISelectionList sl)
   {
      if (sl == null) { return -1; }

      // find first selected item
      int seln_count = sl.getNumberSelectedSceneNodes();
      // The first usable selected node decides the result. Null entries are skipped, but a node
      // from outside this chart makes findSeries throw instead of being skipped.
      for (int i = 0; i < seln_count; i++)
      {
         ISelectedSceneNode ss_item = sl.getSelectedSceneNode(i);
         if (ss_item == null) continue;

         ISceneNode sn = ss_item.getSceneNode();
         if (sn == null) continue;

         StockSeries series = findSeries(sn);
         if (series == null) continue;

         ISelectedCellSet ss_cset = ss_item.getSelectedCellSet(0);
         if (ss_cset == null) continue;

         // Only the first cell of the first cell set is used.
         int j = ss_cset.getSelectedCell(0);
         return series.getPickedCell(sn, j);
      }

      // no selections found
      return -1;
   }

   /**
    * Get the currently selected series
    *
    * @param sl a selection list, which includes but is not limited to what you get on a SelectEvent
    * @return the value of the selected series
    */
   public synchronized int getSelectedSeries(ISelectionList sl)
   {
      if (sl == null) { return -1; }

      // find first selected item
      int seln_count = sl.getNumberSelectedSceneNodes();
      for (int i = 0; i < seln_count; i++)
      {
         ISelectedSceneNode ss_item = sl.getSelectedSceneNode(i);
         if (ss_item == null) continue;

         ISceneNode sn = ss_item.getSceneNode();
         if (sn == null) continue;

         StockSeries series = findSeries(sn);
         if (series == null) continue;

         int seriesCount = _vecSeries.size();
         // The result is the series' position in _vecSeries, the same index getSeries accepts.
         for (int j = 0; j < seriesCount; j++)
         {
            StockSeries ss = (StockSeries) _vecSeries.get(j);
            if (ss == series) { return j; }
         }
      }

      // no selections found
      return -1;
   }

   /**
    * Returns selection list associated with specified index.
    * @param seriesIndex index into series child, 0 based
    * @param cellIndex the index into the stockChart series
    * @return the selection list, or null if the series index is out of range
    */
   public synchronized ISelectionList getIndexSelectionList(int seriesIndex,
         int cellIndex)
   {
      StockSeries series = getSeries(seriesIndex);
      if (series == null) return null;

      SelectionList sl = new SelectionList();
      series.selectObject(cellIndex, sl);
      return sl;
   }

   /**
    * Returns selection list associated with specified series index.
    * @param seriesIndex index into series child, 0 based
    * @return the selection list, or null if the series index is out of range
    */
   public synchronized ISelectionList getSeriesSelectionList(int seriesIndex)
   {
      StockSeries series = getSeries(seriesIndex);
      if (series == null) return null;

      SelectionList sl = new SelectionList();
      // The whole series node is selected, not individual cells.
      sl.addSceneNode(series);
      return sl;
   }

   /**
    * Returns selection list associated with specified pick data
    * @param node the scenenode for which you want cell data on. Found using SelectEvent.getPickRayDynamic
    * @param cellIndex the cell index. May get it using SelectEvent.getPickRayDynamic
    * @return the selection list for the picked cell
    */
   public synchronized ISelectionList getPickedSelectionList(ISceneNode node,
         int cellIndex)
   {
      SelectionList sl = new SelectionList();
      // findSeries throws for a node that is not in one of this chart's series, so no empty list
      // is returned in that case.
      StockSeries series = findSeries(node);
      if(series != null) series.selectCell(node, cellIndex, sl);
      return sl;
   }

   //
   // Private Data
   //

   // minimum and maximum of the data values, not axis length
   private double valueMin;
   /**
    * These are written only by updateSeriesExtents and are read by tickSize.
    */
   private double valueMax;

   // Cell size
   private double cellWidth;
   /**
    * These are overwritten for every cell in compute.
    */
   private double cellDepth;

   // dataflow information
   private int nodeDataCount;
   /**
    * This is set by readNodeData and gives the number of cells per series.
    */
   private int valueCount;

   // All attributes that Chart uses from AttributeList
   private AttributeEnum styleAttribute;

   private AttributeEnum tickStyleAttribute;

   private AttributeEnum candleStyleAttribute;

   private AttributeEnum valueAxisScaleAttribute;

   private AttributeBoolean borderAttribute;

   private AttributeBoolean splitRiserAttribute;

   private AttributeDouble barWidthScaleAttribute;

   private AttributeDouble barDepthScaleAttribute;

   private AttributeDouble tickWidthScaleAttribute;

   private AttributeDouble tickDepthScaleAttribute;

   private AttributeDouble tickHeightAttribute;

   private AttributeDouble candleWidthScaleAttribute;

   private AttributeDouble candleDepthScaleAttribute;

   private AttributeString imageMapTemplateAttribute;
   /**
    * Both template attributes are passed to each series' prepareTemplates in compute.
    */
   private AttributeString imageMapNullStringAttribute;

}
