package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DiscreteAxisMapImpl;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ScatterChart extends ComponentSceneNode 
      implements IContextFieldDispatched, IChartComponent{
   
   private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

   // ------------------- Input connections ------------
   
   private FieldSourceProxy fieldSource;
   
   private AxisMapSourceProxy xAxisSource;
   
   private AxisMapSourceProxy yAxisSource;
   
   private AxisMapSourceProxy zAxisSource;

    // ------ The following are changed in updateAxisMaps based on the state of the connections ---------
   
   /** An output object that represents the category axis map */
   private CategoryAxisMapSource categoryAxisMap;
   
   /** An output object that represents the value axis map */
   private ValueAxisMapSource valueAxisMap;
   
   /** An output object that represents the Z axis map */
   private SeriesAxisMapSource seriesAxisMap;
   
   /** An output object that represents the series axis map */
   private SeriesAxisMapSource secondSeriesAxisSource;
   
   /**
    * True only after updateAxisMaps completes. markDirty and sendUpdateNeeded clear it.
    */
   private boolean axisMapsValid;

   
   // ------------------- Attributes for chart level configuration ------------
   
   /** The scatter chart type */
   private AttributeEnum chartTypeAttribute;

   private AttributeEnum axisOrderAttribute;

   private AttributeObject crossOverValueAttribute;

   private AttributeDouble pointSizeAttribute;

   private AttributeBoolean firstBooleanAttribute;

   private AttributeBoolean secondBooleanAttribute;

   private AttributeBoolean thirdBooleanAttribute;

   private AttributeString firstStringAttribute;

   private AttributeString secondStringAttribute;

   private double sizeValue;

   private AttributeDataMap dataMapAttribute;

   private AttributeMatrix4x4 dataTransformAttr;

   private ArrayList<ScatterSeries> series;

   /**
    * Entries 0 and 1 supply the per-axis min and max wherever extents fall back to points.
    */
   private ArrayPointFloat3 points;

   private int firstIndex;

   /**
    * Per-axis data class, with 0 for X, 1 for Y and 2 for Z. BigDecimal in slot 0 or 1 makes
    * updateAxisMaps build BigDecimal limits for that axis.
    */
   private Class<?>[] argTypes;

   private double minX;

   private double maxX;

   private double minY;

   private double maxY;

   private double minZ;

   private double maxZ;

   /**
    * Set in computeAxisExtents from the crossover value, or from the axis minimum when no
    * crossover was set by the user.
    */
   private float glyphScaleFactor;

   protected float _cellDepth;

   private Matrix4x4 baseMatrix = new Matrix4x4();

   protected Matrix4x4 _labelInverseScaleMatrix = null;

   protected Matrix4x4 _labelScaleMatrix = null;

   private CurrencyFormat currencyFormat;

   private NumberFormat numberFormat;

   /**
    * When false, negative X, Y and Z indices pass validation and their extents come from points.
    */
   protected boolean _checkForNegativeArrayIndices = true;
   

   /**
    * Computes the minimum and maximum extents for an axis.
    * 
    * Data extents may be found from one of following 3 sources of data, in priority order:
    * 1) The data from a axis map source
    * 2) The data from a field
    * 3) The data from the provisional data as set with ScatterChart.
    * The ScatterPlot is a messy little geometry that has to draw points as well as their text,
    * so computing the extents is a little more complicated that it is for other objects.
    * 
    * @param fields
    * @param axisSource
    * @param axisIndex
    * @param computeGlyphScaleFactor true if the axis extents should be used to compute the 
    *        glyph scale.
    * @return see above
    */
   private ArrayDouble computeAxisExtents(FieldAdapter fields, AxisMapSourceProxy axisSource, int axisIndex, boolean computeGlyphScaleFactor) {
      // Holds the returned axis range as a min/max pair.
      ArrayDouble extents;
      // Valid component indices run from 0 to numDataComps - 1.
      int numDataComps = fields.getNumNodeData();

      // Default extents are 0..1 and are returned as-is when nothing better is found.
      extents = new ArrayDouble(new Dimensions(2));

      extents.setValue(0, 0.0);
      extents.setValue(1, 1.0);
      
      if (axisSource.isConnected()) {
         // find out the extents from the actual data.
         IAxisMap axisMap = axisSource.getSource().getAxisMap();
         // With a connected source that has no map yet, the default 0..1 extents are returned and
         // glyphScaleFactor is left unchanged.
         if (axisMap == null) {
            return extents;
         }

         ArrayFloat axisExtents2 = axisMap.getCoordinateExtents();
         double min = axisExtents2.getValue(0);
         double max = axisExtents2.getValue(1);
         
         // A zero-width map range is widened with niceLimits so later mapping does not divide by
         // zero.
         if (Common.isEqual(min, max)) {
            double[] newMinMax = Common.niceLimits(new double[] { min, max });
            min = newMinMax[0];
            max = newMinMax[1];
         }
         extents.setValue(0, min);
         extents.setValue(1, max);

         if (computeGlyphScaleFactor) {
            // Convert the crossover value to a data value
            if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
               ArrayResult mapResultFloat = axisMap.mapValuesToCoordinates(
                     ArrayUtil.createArrayFromScalar(crossOverValueAttribute.getValue()), null);

               // The crossover value is taken only when the map yields a non-null coordinate for
               // it. Otherwise glyphScaleFactor keeps its earlier value, and the clamp below then
               // pulls it into the axis extents.
               if (mapResultFloat.getNullMask() == null || !(mapResultFloat.getNullMask().hasNullValues())) {
                  glyphScaleFactor = ((ArrayFloat) mapResultFloat.getArray()).getValue(0);
               }
            
            // glyphScaleFactor has to be in range
            if (glyphScaleFactor < extents.getValue(0)) {
               glyphScaleFactor = (float) extents.getValue(0);
            }
            if (glyphScaleFactor > extents.getValue(1)) {
               glyphScaleFactor = (float) extents.getValue(1);
            }
 
            } else {
               // No CrossOver value has been provided, just use the axis
               // minimum extent for the glyph scale min.
               glyphScaleFactor = (float) extents.getValue(0);
            }  
         }
      } else {
         // compute the Min and Max values for the extents
         double minVal = 0.0;
         double maxVal = 0.0;
         boolean firstTime = true;

         for (int sIndex=0; sIndex<series.size(); ++sIndex) {
                        
                        ScatterSeries currentSeries = series.get(sIndex); 
                          if (currentSeries.isLayoutPending()) {
                             
                             // argTypes has at least three slots, one per axis.
                             for (int classIndex =0 ; classIndex < 3 ; classIndex++) {
                                this.argTypes[classIndex] = double.class;
                             }
                             // A layout-pending series takes this axis range from the first two
                             // entries of points, as min and max. It also marks all three axis
                             // types as double.
                             minVal = points.getValue(0).getValue(axisIndex);
                             maxVal = points.getValue(1).getValue(axisIndex);
                        
                          }else { // line currentSeries.isLayoutPending()
                       
                        int compIndex;
                        if (axisIndex == 0) {
                           compIndex= currentSeries.getXIndex();
                        } else if (axisIndex == 1){
                           compIndex= currentSeries.getYIndex();
                        } else { 
                           compIndex= currentSeries.getZIndex();
                        }


                        // Stays null when the index names no data component.
                        DataArrayAdapter dataCompArray = null;
                        // Check to see if this array exists.
                       double tmpCompMin;
                       double tmpCompMax;
                       // Only an index that names an existing data component is read. Non-numeric
                       // data, or extents that are not exactly a min/max pair, skip the series
                       // without touching the running range.
                       if ( (compIndex>=0) && (compIndex<numDataComps)) {
                          dataCompArray = new DataArrayAdapter();
                          fields.getNodeData(compIndex, dataCompArray);
                          if ( Common.isDataTypeNumeric(dataCompArray.getDataClass()) )
                             this.argTypes[axisIndex] = dataCompArray.getDataClass();
                          else 
                             continue;    // Data isn't something we can use
                          
                          ArrayDouble valueExtents = new ArrayDouble(dataCompArray.getExtents());
                          if (valueExtents.getNumValues() != 2) {
                             continue;
                             // Data isn't something we can use
                          }

                          tmpCompMin = valueExtents.getValue(0);
                          tmpCompMax = valueExtents.getValue(1);
                       } 
                       else if (!this._checkForNegativeArrayIndices) {
                          // do not note type unless index exists
                          this.argTypes[axisIndex] = double.class;

                          tmpCompMin = points.getValue(0).getValue(axisIndex);
                          tmpCompMax = points.getValue(1).getValue(axisIndex);
                       }
                       else {
                          continue;
                       }
                       // The first usable series seeds the range, so a later series cannot be
                       // compared against the 0.0 defaults.
                       if (firstTime) 
                       {
                         minVal = tmpCompMin;
                         maxVal = tmpCompMax;
                         firstTime = false;
                       }
                       else 
                       {
                          if (tmpCompMin < minVal) {
                             minVal = tmpCompMin;
                          }
                          if (tmpCompMax > maxVal) {
                             maxVal = tmpCompMax;
                          }
                       }

                    } // lineSeries isLayoutPending
         } // For loop over series

         // If no series was usable, 0..0 is passed here and the axis gets whatever range
         // niceLimits gives for a zero-width span.
         double[] newMinMax = Common.niceLimits(new double[] { minVal, maxVal });
         minVal = newMinMax[0];
         maxVal = newMinMax[1];
         if (computeGlyphScaleFactor) 
         {
            // Convert the crossover value to a data value
        	 if (this.crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) 
        	 {
        		 // A non-numeric crossover value leaves glyphScaleFactor as it was. The range is
        		 // still widened to include it, so a value left from an earlier pass can stretch
        		 // this axis.
        		 if (this.crossOverValueAttribute.isNumber()) {
        		    this.glyphScaleFactor = this.crossOverValueAttribute.floatValue();
        		 }

        		 // extend the range so that it includes glyphScaleFactor
        		 if (this.glyphScaleFactor < minVal) {
        			 minVal = this.glyphScaleFactor;
        		 }
        		 if (this.glyphScaleFactor > maxVal) {
        			 maxVal = this.glyphScaleFactor;
        		 }    
        	 } 
        	 else 
        	 {
        		 // No CrossOver value has been provided, just use the axis
        		 // minimum extent for the glyph scale min.
        		 this.glyphScaleFactor = (float) minVal;

        	 }  
         }
         extents.setValue(0, minVal);
         extents.setValue(1, maxVal);         
      }

       return extents;
   }
  

   /**
    * This function does difficult checks that go beyond attribute bounds checking.
    * @throws ComponentException if there is a problem with the scatter config
    */
   private void validateConfiguration() {

      // check chart types.
      ScatterChartTypeEnum mtype = getType();
      // Any other chart type is rejected with code 1.
      if (mtype != ScatterChartTypeEnum.OVERLAP
            && mtype != ScatterChartTypeEnum.GRID_TWOD
            && mtype != ScatterChartTypeEnum.THREED
       ) 
      {
         throw new ComponentException(this,
               ExceptionTypeEnum.COMPONENT, 1,
               "Invalid chart type specified");
      }

      // check axis order
      AxisOrderEnum maxis = getAxisOrder();
      // Only the six permutations of X, Y and Z are accepted. Anything else is rejected with code
      // 2.
      if (maxis != AxisOrderEnum.YXZ 
            && maxis != AxisOrderEnum.XYZ && maxis != AxisOrderEnum.XZY
            && maxis != AxisOrderEnum.ZXY 
            && maxis != AxisOrderEnum.YZX
            && maxis != AxisOrderEnum.ZYX 
          ) {
         throw new ComponentException(this,
               ExceptionTypeEnum.COMPONENT,
               2, "Invalid axis type specified");
      }
   }
   
   

   /**
    * This function checks that a particular series is configured correctly.
    * @throws ComponentException if there is a problem with the series config
    */
   private void validateSeries(FieldAdapter fields, int seriesIndex) 
   {
      
      ScatterSeries currentSeries = this.series.get(seriesIndex);
      int compIndex;

      if (!currentSeries.isLayoutPending()) {
         
         compIndex= currentSeries.getXIndex();

         // The upper bound always applies. A negative X, Y or Z index passes only when
         // _checkForNegativeArrayIndices is false, matching the points fallback in
         // computeAxisExtents.
         if ( (_checkForNegativeArrayIndices && compIndex < 0) || compIndex >= this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid X Index");
         }

         compIndex= currentSeries.getYIndex();

         if ( (_checkForNegativeArrayIndices && compIndex < 0) || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Y Index");
         }

         // Z is validated only for THREED charts, because the other types never read a Z
         // component.
         if (this.getType() == ScatterChartTypeEnum.THREED) {
            compIndex= currentSeries.getZIndex();

            if ( (_checkForNegativeArrayIndices && compIndex < 0) || compIndex >=  this.firstIndex) {
               throw new ComponentException(this,
                     ExceptionTypeEnum.COMPONENT,
                     5, "Invalid Z Index");
            }
         }
      }
      else   // NewScatterSeries
      {
         // A layout-pending series has no component indices to check, but it is rejected unless
         // the chart is THREED (code 11).
         if (this.getType() != ScatterChartTypeEnum.THREED) 
         {
            throw new ComponentException(
                  this,
                  ExceptionTypeEnum.COMPONENT,
                  11, "NewScatterSeries only valid when Type == THREED");
         }
      }

      // Optional indices are checked only when the user set them. Unlike X, Y and Z, a negative
      // value here is always rejected.
      compIndex = currentSeries.getScaleIndex();
      if (currentSeries.isScaleUserSet()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Scale Index");
         }
      }

      compIndex = currentSeries.getOrientationIndex();
      if (currentSeries.isOrientationUserSet()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Orientation Index");
         }
      }

      compIndex = currentSeries.getGlyphIndex();
      if (currentSeries.isGlyphUserSet()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Glyph Index");
         }
      }

      compIndex = currentSeries.getColorIndex();
      if (currentSeries.isColorIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Color Index");
         }
      }

      compIndex = currentSeries.getGlyphLineColorIndex();
      if (currentSeries.isGlyphLineColorIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Glyph Line Color Index");
         }
      }

      compIndex = currentSeries.getLineWidthIndex();
      if (currentSeries.isLineWidthIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Line Width Index");
         }
      }

      compIndex = currentSeries.getLinePatternArrayIndex();
      if (currentSeries.isLinePatternArrayIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Line Pattern Array Index");
         }
      }

      compIndex = currentSeries.getLineSegmentStartColorIndex();
      if (currentSeries.isLineSegmentStartColorIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Line Start Color Index");
         }
      }

      compIndex = currentSeries.getLineSegmentEndColorIndex();
      if (currentSeries.isLineSegmentEndColorIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  5, "Invalid Line End Color Index");
         }
      }

   }


   /**
    * Element j of the k-th argument lands in data[4*j + k], so each argument fills a column of the
    * flat array. For example, r1[2] goes to data[9].
    */
   private void packMatrixRows(double[] data,
         double[] r0, double[] r1, double[] r2, double[] r3) {
      data[0] = r0[0];
      data[1] = r1[0];
      data[2] = r2[0];
      data[3] = r3[0];
      data[4] = r0[1];
      data[5] = r1[1];
      data[6] = r2[1];
      data[7] = r3[1];
      data[8] = r0[2];
      data[9] = r1[2];
      data[10] = r2[2];
      data[11] = r3[2];
      data[12] = r0[3];
      data[13] = r1[3];
      data[14] = r2[3];
      data[15] = r3[3];
   }

   
   /**
    * Maps the configured axis order onto a permutation of the unit axes. XYZ gives the identity,
    * and ZXY places Z's unit vector first.
    */
   private Matrix4x4 createAxisOrderMatrix() {
      // setup default orientation.
      double[] matrixX = {1.0, 0.0, 0.0, 0.0};
      double[] matrixY = {0.0, 1.0, 0.0, 0.0};
      double[] matrixZ = {0.0, 0.0, 1.0, 0.0};
      double[] matrixW = {0.0, 0.0, 0.0, 1.0};

      double[] data = new double[16];
      AxisOrderEnum eVal = getAxisOrder();
      if (eVal == AxisOrderEnum.XYZ) {
         packMatrixRows(data, matrixX, matrixY, matrixZ, matrixW);
      } else if (eVal == AxisOrderEnum.ZXY) {
         packMatrixRows(data, matrixZ, matrixX, matrixY, matrixW);
      } else if (eVal == AxisOrderEnum.YZX) {
         packMatrixRows(data, matrixY, matrixZ, matrixX, matrixW);
      } else if (eVal == AxisOrderEnum.YXZ) {
         packMatrixRows(data, matrixY, matrixX, matrixZ, matrixW);
      } else if (eVal == AxisOrderEnum.ZYX) {
         packMatrixRows(data, matrixZ, matrixY, matrixX, matrixW);
      } else if (eVal == AxisOrderEnum.XZY) {
         packMatrixRows(data, matrixX, matrixZ, matrixY, matrixW);
      }

      // An axis order matching none of the branches leaves every entry of data at zero.
      Matrix4x4 axisOrderingMatrix = new Matrix4x4(data);
      return axisOrderingMatrix;
   }

   
   /**
    * Update the label and its inverse scale matrices. These are used by label and tick
    * scene objects.
    * 
    * This method sets the _labelScaleMatrix and _labelInverseScaleMatrix from the scales of
    * the data transform combined with the base matrix, relative to the Y scale, so that the
    * label and tick objects live in a world space where the aspect ratio of its coordinates
    * is 1:1:1.
    * For instance, if you have a chart with a Z axis that runs from 0 to 1, and X axis that 
    * spans 0 to 100,000, the 1:1:1 aspect ration means that a Z increment of 0.20 will
    * be about the same scene distance as a X increment of 20,000.
    */
   private void updateLabelScaleMatrices() {
      // The data transform is combined with baseMatrix so label scaling follows both.
      Matrix4x4 temp = new Matrix4x4(dataTransformAttr.getMatrix());
      temp.multiply(baseMatrix);
      
      double xScale = temp.getXScale();
      double yScale = temp.getYScale();
      double zScale = temp.getZScale();
      
      // A zero scale is replaced by 1 so the divisions below stay finite.
      if (ComparePrecision.reallyIdentical(xScale, 0, 1)) {
         xScale = 1;
      }
      if (ComparePrecision.reallyIdentical(yScale, 0, 1)) {
         yScale = 1;
      }
      if (ComparePrecision.reallyIdentical(zScale, 0, 1)) {
         zScale = 1;
      }
      
      // This matrix is used by the labels and the ticks. 
      // The Y axis is used a scale factor, so that when any axis is stretched,
      // the label text is not stretched the same.
      _labelScaleMatrix = Matrix4x4.createScale(xScale/yScale, yScale/yScale, zScale/yScale);
      
      // This is a matrix that inverts the information above.
      _labelInverseScaleMatrix = Matrix4x4.createScale(yScale/xScale, yScale/yScale, yScale/zScale);
   }
   
   
   

   @Override
   public void markDirty() {
      // Clearing the flag forces the next updateAxisMaps to rebuild every output map.
      axisMapsValid = false;
      super.markDirty();
   }


   @Override
   public void sendUpdateNeeded() {
      axisMapsValid = false;
      super.sendUpdateNeeded();
   }


   public synchronized void setInputXAxisMap(IAxisMapSource source) {
      xAxisSource.setSource(source);
      // sendUpdateNeeded clears axisMapsValid, so a new axis input is picked up on the next
      // update.
      sendUpdateNeeded();
   }

   public synchronized void connectInputXAxisMap(IAxisMapSource source) {
      xAxisSource.connect(source);
      sendUpdateNeeded();
   }

   public synchronized void setInputYAxisMap(IAxisMapSource source) {
      yAxisSource.setSource(source);
      sendUpdateNeeded();
   }

   public synchronized void connectInputYAxisMap(IAxisMapSource source) {
      yAxisSource.connect(source);
      sendUpdateNeeded();
   }

   public synchronized void setInputZAxisMap(IAxisMapSource source) {
      zAxisSource.setSource(source);
      sendUpdateNeeded();
   }

   public synchronized void connectInputZAxisMap(IAxisMapSource source) {
      zAxisSource.connect(source);
      sendUpdateNeeded();
   }

   public synchronized AxisMapSource getOutputXAxisMap() {
      return categoryAxisMap;
   }

   public synchronized AxisMapSource getOutputYAxisMap() {
      return valueAxisMap;
   }

   public synchronized AxisMapSource getOutputZAxisMap() {
      return seriesAxisMap;
   }

   public synchronized AxisMapSource getOutputSeriesAxisMap() {
      return secondSeriesAxisSource;
   }

   
   /**
    * Updates the axis maps
    * 
    */
   public synchronized void updateAxisMaps() {
      int i;

      // nothing to do if the field input is connected and clean
      if ( fieldSource.isConnected() && !fieldSource.isDirty() &&
         // and the outputs are valid
          axisMapsValid) 
      {
         //if no changes in connections, don't do anything more
         return;
      }

      // invalidate the linearization maps.
      categoryAxisMap.setAxisMap(null);
      valueAxisMap.setAxisMap(null);
      this.seriesAxisMap.setAxisMap(null);
      this.secondSeriesAxisSource.setAxisMap(null);
 
      int numSeries = series.size();
      if ( numSeries <= 0) {
         // if no series don't do anything more.
         return;
      }

      IFieldSource nodeData = fieldSource.getSource();

      if (nodeData == null) {
         // if there aren't any fields connected, don't do anything more
         return;
      }

      IField nodes = nodeData.getField();

      if( nodes==null) {
         // if there aren't any fields connected, don't do anything more
         return;
      }

      // Chart type and axis order are checked before any field data is read.
      validateConfiguration();
      
      FieldAdapter fieldAdapter = new FieldAdapter( nodes);
      
      readField( fieldAdapter);  // Requires non-null source
      
      // Every series must pass validation before bounds are computed. A thrown ComponentException
      // leaves the outputs null and axisMapsValid false.
      for (i = 0; i < numSeries; ++i) {
         validateSeries(fieldAdapter, i);
      }
      
      computeBounds(fieldAdapter, numSeries);
      
      // ========================== Now set up the axis maps ============
      if (xAxisSource.isConnected()) {

         IAxisMap axisMap = xAxisSource.getSource().getAxisMap();

         categoryAxisMap.setAxisMap(axisMap);

      } else {

         CurrencyFormat xCurrencyFormat = this.currencyFormat;
         NumberFormat xNumberFormat = this.numberFormat;

         Array rangeLimits;
         // BigDecimal X data keeps a BigDecimal range. new BigDecimal(double) takes the exact
         // binary value of minX and maxX.
         if (argTypes[0] == BigDecimal.class) {
            ArrayBigDecimal tmp = new ArrayBigDecimal(new Dimensions(2));
            tmp.setValue(0, new BigDecimal(minX));
            tmp.setValue(1, new BigDecimal(maxX));
            rangeLimits = tmp;
         } else {
            ArrayDouble tmp = new ArrayDouble(new Dimensions(2));
            tmp.setValue(0, minX);
            tmp.setValue(1, maxX);
            rangeLimits = tmp;
         }

         // The same limits serve as both arguments of the linear map.
         LinearAxisMapImpl lam = new LinearAxisMapImpl(rangeLimits,
               rangeLimits, xCurrencyFormat, xNumberFormat);

         categoryAxisMap.setAxisMap(lam);

      }

      if (yAxisSource.isConnected()) {

         IAxisMap axisMap = yAxisSource.getSource().getAxisMap();

         valueAxisMap.setAxisMap(axisMap);

      } else {
         
         Array rangeLimits;
         if (this.argTypes[1] == BigDecimal.class) {
               ArrayBigDecimal tmp = new ArrayBigDecimal(new Dimensions(2));
               tmp.setValue(0, new BigDecimal(minY));
               tmp.setValue(1, new BigDecimal(maxY));
               rangeLimits = tmp;
         } else {
               ArrayDouble tmp = new ArrayDouble(new Dimensions(2));
               tmp.setValue(0, minY);
               tmp.setValue(1, maxY);
               rangeLimits = tmp;
         }
         
         LinearAxisMapImpl lam = new LinearAxisMapImpl(rangeLimits, rangeLimits, currencyFormat, numberFormat);
         valueAxisMap.setAxisMap(lam);
      }

      // Non-THREED charts fill only secondSeriesAxisSource, so seriesAxisMap stays null. THREED
      // charts fill only seriesAxisMap.
      if (getType() != ScatterChartTypeEnum.THREED) 
      {
         // create the series axis map and the secondSeriesAxisSource
          
         ArrayFloat origins = new ArrayFloat(new Dimensions(0));
         origins.setGrowSizeHint(series.size());
         
         ArrayString labels = new ArrayString(new Dimensions(0));
         labels.setGrowSizeHint(series.size());

         int numOfVectorDataArrays = 0;

         for (i = 0; i < series.size(); i++) {
            if (getType() == ScatterChartTypeEnum.GRID_TWOD) {
               float origin = - this._cellDepth * numOfVectorDataArrays;
               origins.pushBack(origin);
            } else {
               origins.pushBack(0.0f);
            }

            // A series label comes from user-set text first. Otherwise it is the label of the
            // series' Y component, and failing that "Series " plus the index, e.g. "Series 2".
            if(getSeriesAt( i).getText().getLocalSourceMode()== AttributeSourceModeEnum.SET_BY_USER) { 
               labels.pushBack(getSeriesAt( i).getText().getValue());
            }
            else 
            {
               
            DataArrayAdapter data = new DataArrayAdapter();

            // The series label is read from its Y data component.
            fieldAdapter.getNodeData(getSeriesAt( i).getYIndex(), data);
            String lab = data.getLabel();
            if (lab != null) {
               labels.pushBack(lab);
            }
            else {
               // This fallback gives unlabelled series distinct names by their position.
               labels.pushBack("Series " + i);
            }
            }
         }

         // Label order matches the series order, so each label lines up with its origin.
         DiscreteAxisMapImpl discreteAxisMap = new DiscreteAxisMapImpl(labels);

         // Half a cell of padding on each side. A _cellDepth of 2 gives padding 1.
         discreteAxisMap.setCoordinatePadding((float)(0.5 * this._cellDepth));

         discreteAxisMap.setCoordinates(origins);

         this.secondSeriesAxisSource.setAxisMap(discreteAxisMap);
      } 
      else { 
         // A connected Z input is used as-is.
         if (zAxisSource.isConnected()) {
            IAxisMap axisMap = zAxisSource.getSource().getAxisMap();
            this.seriesAxisMap.setAxisMap(axisMap);
         }
         else {
            // Without a Z axis input, the Z map is linear over the computed minZ..maxZ.
            ArrayDouble rangeLimits = new ArrayDouble(new Dimensions(2));
            rangeLimits.setValue(0, minZ);
            rangeLimits.setValue(1, maxZ);
            LinearAxisMapImpl lam = new LinearAxisMapImpl(rangeLimits, rangeLimits);
            this.seriesAxisMap.setAxisMap(lam);
         }
      }

      // Set only when every step above succeeded.
      axisMapsValid = true;

   }

   

   @Override
   public synchronized void updateCategoryAxisMap() {
      // Each of the three update entry points rebuilds all output maps together.
      updateAxisMaps();
   }

   @Override
   public synchronized void updateValueAxisMap() {
      updateAxisMaps();
   }


   @Override
   public synchronized void updateSeriesAxisMap() {
      updateAxisMaps();
   }

  
   
   
   // ============= SVG Section ===================================
   private static class ScatterChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter {
	   
	   // additional information needed for ScatterChart
	   // maps "series_item" keys to the item's position in the chart.
	   Hashtable<String, PointFloat3> valuePositionMap = null;

	   public ScatterChartSVGTemplateInterpreter(String temp) {
		 super(temp) ;
	   }
	   
	   @Override
	   public void initialize(IDataArrayCollection chart) {
		 // The map is reset before super.initialize, so positions from a previous chart are not
		 // reused.
		 valuePositionMap = new Hashtable<String, PointFloat3>();
	     super.initialize( chart);
	   }
	   
	   public void addValuePosition(int series, int itemIdx, PointFloat3 point) {
	        // stores a copy of the position of an item in a series
		   String key = Integer.toString(series) + "_" + Integer.toString(itemIdx);
		   // Keys have the form "series_item". Series 2, item 5 gives "2_5", and getTagArgument
		   // builds the same key.
		   valuePositionMap.put(key, new PointFloat3(point));
	   }

	   /**
	    * Get an argument for a tag type (i.e. "label")
	    * @param tag A string describing a particular field of information
	    * @param seriesIdx a particularseries index or -1 if not in scope.
	    * @param itemIdx a particular item  index or -1 if not in scope.
	    */
	   @Override
	   protected String getTagArgument(String tag, int seriesIdx, int itemIdx) {
	        // Get an argument for a tag.
		   if(tag.equals("itemX")) {
			   // need to know a position for this item in this series...
			   if(itemIdx<0)
				   return("bad scope");
			   String key = Integer.toString(seriesIdx) + "_" + Integer.toString(itemIdx);
			   // A key with no stored position makes get return null. The NullPointerException is
			   // swallowed and the tag falls through to the superclass.
			   try {
				   PointFloat3 pt = valuePositionMap.get(key);
				   return(Float.toString(pt.getX()));
			   } catch(Exception ex) {  }
		   } else if(tag.equals("itemY")) {
			   // need to know a position for this item in this series...
			   if(itemIdx<0)
			        return("bad scope");
			   String key = Integer.toString(seriesIdx) + "_" + Integer.toString(itemIdx);
			   try {
				   // Same lookup as itemX, reading the Y coordinate.
				   PointFloat3 pt = valuePositionMap.get(key);
				   return(Float.toString(pt.getY()));
			   } catch(Exception ex) {  }			   
		   }
		       
			   
		   // Tags not handled above, and failed position lookups, are resolved by the superclass.
		   return super.getTagArgument(tag, seriesIdx, itemIdx) ;
	   }
	
	   
	   /**
	    * Get a chart wide list of arguments for a tag type (i.e. "label")
	    */
	   @Override
	   protected List<String> getTagArgumentList(String tag) {
		 	   
		   // No chart-wide tags are added here.
		   return super.getTagArgumentList(tag);
	   }


   }

 }
