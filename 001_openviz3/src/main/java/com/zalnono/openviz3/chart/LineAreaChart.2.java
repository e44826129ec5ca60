package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;
import java.util.Vector;

public class LineAreaChart
   extends ComponentSceneNode
   implements IContextDispatched, IChartComponent
{
   private static final String copyright =
      "Copyright 1997-2012 Example Vendor";

   private static final String productCode = "OV31/65479";

   // Offset added to data indices when selecting the first pick map object.
   private int updateCount = 0;

   // Offset added to data indices when selecting the second pick map object.
   private int defaultMaxSamples = 10000000;

   // Attributes

   private AttributeEnum chartType;
   private AttributeEnum staircaseStyle;
   private AttributeBoolean areaFill;
   private AttributeEnum axisOrder;

   private AttributeObject dataObject;
   private AttributeBoolean connectNulls;

   private AttributeDouble depthScale;
   private AttributeDouble depthOffset;
   private AttributeBoolean showBorder;
   private AttributeInt maxSamples;
   private AttributeBoolean showGlyphs;

   private AttributeDouble lineWidth;
   private AttributeBoolean showLines;
   private AttributeString imageMapAttribute;
   private AttributeString dataLabelFormat;
   private AttributeEnum interpolationMode;
   private AttributeMatrix4x4 transform;

   private AttributeInt seriesIndexAttr;
   private AttributeEnum alignmentEnum;

   private FieldSourceProxy fieldSource;
   private AxisMapSourceProxy axisMapProxy;
   private ValueAxisMapSource valueAxisMapSource;
   private SeriesAxisMapSource seriesAxisMapSource;
   private boolean labelsDirty;

   private LabelProperties labelProperties;

   private GroupSceneNode sceneGroup;
   private GroupSceneNode labelGroup;

   private Matrix4x4 currentMatrix = null;

   // Format objects
   private CurrencyFormat currencyFormat;
   private NumberFormat numberFormat;
   private Vector<LineAreaSeries> series = new Vector<>();

   boolean cellInfoComputed;
   boolean imageMapCellInfoComputed;

   protected boolean _invertSeriesSceneNodeOrder = true;

   /**
    * This method sets the maximum number of samples of the chart.
    */

   public final synchronized void setMaxSamples(int maxSamples) {
      // Setting the current value again sends no update.
      if (getMaxSamples() == maxSamples) {
         return;
      }
      this.maxSamples.setValue(new Integer(maxSamples));
      sendUpdateNeeded();
   }

   /**
    * This method returns the axis order for the chart.
    */
   public final synchronized AxisOrderEnum getAxisOrder() {
      return (AxisOrderEnum)this.axisOrder.getValue();
   }

   /**
    * This method sets the axis order for the chart.
    */

   public final synchronized void setAxisOrder(AxisOrderEnum order) {
      if (getAxisOrder() == order) {
         return;
      }
      this.axisOrder.setValue(order);
      // Force regeneration of labels.
      labelsDirty = false;
      sendUpdateNeeded();
   }

   public final synchronized boolean getShowBorder() {
      return this.showBorder.getValue().booleanValue();
   }

   public final synchronized void setShowBorder(boolean show) {
      if (getShowBorder() == show) {
         return;
      }
      this.showBorder.setValue(new Boolean(show));
      sendUpdateNeeded();
   }

   public final synchronized boolean getShowGlyphs() {
      return this.showGlyphs.getValue().booleanValue();
   }

   public final synchronized void setShowGlyphs(boolean show) {
      if (getShowGlyphs() == show) {
         return;
      }
      this.showGlyphs.setValue(new Boolean(show));

      // Force IMap cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   /**
    * Get font/glyph scale factor.
    */
   public final synchronized double getGlyphScaleFactor() {
      // The glyph scale factor is stored in the lineWidth attribute, so resetting lineWidth also
      // resets this factor.
      return this.lineWidth.getValue().doubleValue();
   }

   /**
    * Set font/glyph scale factor.
    */
   public final synchronized void setGlyphScaleFactor(double scale) {

      if (getGlyphScaleFactor() == scale) {
         return;
      }
      this.lineWidth.setValue(new Double(scale));
      // Force image map cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   /**
    * Get boolean whether to show lines or not.
    */
   public final synchronized boolean getShowLines() {
      return this.showLines.getValue().booleanValue();
   }
   /**
    * Set boolean whether to show lines or not.
    */
   public final synchronized void setShowLines(boolean show) {
      if (getShowLines() == show) {
         return;
      }
      this.showLines.setValue(new Boolean(show));
      // Force image map cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   /**
    * Get image map label template.
    */
   public final synchronized String getImageMapTemplate() {
      return this.imageMapAttribute.getValue();
   }

   /**
    * Set image map label template.
    */
   public final synchronized void setImageMapTemplate(String template) {
      // A null template restores the default. An update is sent even when the value did not
      // change.
      if (template != null) {
         this.imageMapAttribute.setValue(template);
      } else {
         this.imageMapAttribute.resetValue();
      }
      sendUpdateNeeded();
   }

   /**
    * Get probe/imagemap null value string.
    */
   public final synchronized String getImageMapNullString() {
      return this.dataLabelFormat.getValue();
   }

   /**
    * Set probe/imagemap null value string.
    */
   public final synchronized void setImageMapNullString(String nullString) {
      // A null string restores the default, and an update is always sent.
      if (nullString != null) {
         this.dataLabelFormat.setValue(nullString);
      } else {
         this.dataLabelFormat.resetValue();
      }
      sendUpdateNeeded();
   }

   /**
    * This method returns how rectilinear cell sizes are handled.
    */

   public final synchronized RectilinearCellSizeEnum getRectilinearCellSize() {
      return (RectilinearCellSizeEnum)this.interpolationMode.getValue();
   }

   /**
    * This method sets how rectilinear cell sizes are handled.
    */

   public final synchronized void setRectilinearCellSize(RectilinearCellSizeEnum size) {
      if (getRectilinearCellSize() == size) {
         return;
      }
      this.interpolationMode.setValue(size);
      sendUpdateNeeded();
   }

   public final synchronized int getRenderQuality() {
      return this.seriesIndexAttr.getValue().intValue();
   }

   public final synchronized void setRenderQuality(int renderQuality) {
      // An equal value is still written when the local source mode is not SET_BY_USER. The skip
      // only applies to a value already set by the user.
      if (getRenderQuality() == renderQuality
         && this.seriesIndexAttr.getLocalSourceMode()
         == AttributeSourceModeEnum.SET_BY_USER) {
         return;
      }
      this.seriesIndexAttr.setValue(new Integer(renderQuality));
      sendUpdateNeeded();
   }

   public final synchronized CurveSmoothingAlgorithmEnum getCurveSmoothingAlgorithm() {
      return (CurveSmoothingAlgorithmEnum)alignmentEnum.getValue();
   }

   public final synchronized void setCurveSmoothingAlgorithm(CurveSmoothingAlgorithmEnum algorithm) {
      if (getCurveSmoothingAlgorithm() == algorithm) {
         return;
      }
      this.alignmentEnum.setValue(algorithm);
      // Force image map and cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   public synchronized void setInputValueAxisMap(IAxisMapSource mapSource) {
      this.axisMapProxy.setSource(mapSource);
      // Force image map and cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   public synchronized void connectInputValueAxisMap(IAxisMapSource mapSource) {
      this.axisMapProxy.connect(mapSource);
      // Force image map and cell info to be recomputed.
      imageMapCellInfoComputed = false;
      sendUpdateNeeded();
   }

   public synchronized IAxisMapSource getOutputValueAxisMap() {
      IAxisMapSource returnedMap = this.valueAxisMapSource;
      // A connected external axis map takes precedence over the chart's own value axis map.
      if (this.axisMapProxy.isConnected()) {
         returnedMap = this.axisMapProxy.getSource();
      }
      return returnedMap;
   }

   public synchronized IAxisMapSource getOutputSeriesAxisMap() {
      return this.seriesAxisMapSource;
   }

   public synchronized int getNumSeries() {
      return this.series.size();
   }

   public synchronized LineAreaSeries newSeries(int type) {
      // The series index is the vector size at creation, so it counts the series added before this
      // one.
      LineAreaSeries ns = new LineAreaSeries(type, series.size());
      ns.setChart(this);
      series.addElement(ns);
      // Force image map and cell info to be recomputed.
      imageMapCellInfoComputed = false;
      // Add this series to the scene graph.
      if(_invertSeriesSceneNodeOrder)
         labelGroup.insertChildAt(ns, 0);
      else
         labelGroup.addChild(ns);
      ns.setLabelProperties(this.labelProperties);
      sendUpdateNeeded();
      return ns;
   }

   public synchronized LineAreaSeries getSeries(int index) {
      // An out-of-range index returns null instead of throwing, unlike the selection list methods.
      if (index < 0 || index >= this.series.size()) {
         return null;
      }
      return seriesAt(index);
   }

   public synchronized void removeSeries(int index) {
      // An out-of-range index is ignored without sending an update.
      if (index < 0 || index >= this.series.size()) {
         return;
      }
      // The scene child is removed before the vector entry, while elementAt still finds it at this
      // index.
      labelGroup.removeChild((LineAreaSeries)this.series.elementAt(index));
      this.series.removeElementAt(index);
      sendUpdateNeeded();
   }

   public synchronized void freeAllSeries() {
      // Both groups are emptied along with the vector, so no scene node outlives its series.
      this.sceneGroup.removeAllChildren();
      this.labelGroup.removeAllChildren();
      this.series.removeAllElements();
      sendUpdateNeeded();
   }

   public synchronized void setInputField(IFieldSource fieldInput) {
      // No update is sent here. The proxy source is read on the next contextUpdate.
      this.fieldSource.setSource(fieldInput);
   }

   public synchronized void connectInputField(IFieldSource fieldInput) {
      this.fieldSource.connect(fieldInput);
   }

   public final synchronized ILabelProperties getLabelProperties() {
      return this.labelProperties;
   }

   public final synchronized ICurrencyFormat getCurrencyFormat() {
      return this.currencyFormat;
   }

   public final synchronized INumberFormat getNumberFormat() {
      return this.numberFormat;
   }

   private boolean disposed = false;

   private LineAreaChartSVGTemplateInterpreter svgInterpreter = null;

   public final synchronized IChartSVGProperties getSVGProperties() {
      // The interpreter is created on first request and reused after that.
      if ( svgInterpreter == null ) {
         svgInterpreter = new LineAreaChartSVGTemplateInterpreter("LineAreaChart");
      }
      return  svgInterpreter;
   }
   /**
    * This method returns the product release code of the component.
    */
   @Override
   public String getReleaseInfo()
   {
      return productCode;
   }


   public synchronized int getSelectedSeries(ISelectionList selectionList) {
      // A null list or a list with no series node gives -1.
      if (selectionList == null) {
         return -1;
      }
      int returnValue = -1;

      // Check each selected scene node in the list.
      int numSelectedSceneNodes = selectionList.getNumberSelectedSceneNodes();
      for (int i = 0; i < numSelectedSceneNodes; i++) {

         // Get the i-th selected scene node
         ISelectedSceneNode selectedSceneNode =
            selectionList.getSelectedSceneNode(i);
         // Get the scene node itself
         if (selectedSceneNode != null) {
            ISceneNode sceneNode = selectedSceneNode.getSceneNode();
            if (sceneNode != null) {
               // Returns the series owning the scene node, or null if unknown.
               LineAreaSeries series = getPickedSeries((GeometrySceneNode)sceneNode);
               if (series != null) {
                  returnValue = series.getIndex();
                  // The first selected node that belongs to a series decides the result. Later
                  // selections are ignored.
                  break;
               }
            }
         }
      }
      return returnValue;
   }

   public synchronized ISelectionList getIndexSelectionList(int seriesIndex, int index) {
      LineAreaSeries series = seriesAt(seriesIndex);
      if (series == null) {
         // An unknown series is reported as ComponentException 11.
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 11, "Invalid Series Index");
      }
      ISelectionList retSl = new SelectionList();
         // The pick map index is shifted by updateCount. getSelectedIndex does not undo this
         // shift, so any non-zero updateCount makes the two disagree.
         series.getPickMap().selectObject(index + updateCount, series.getChartSceneNode(), retSl);
         series.selectPoint(index, retSl);


         // Get the glyph geometry scene node and create cell set with actual index
         if (this.showGlyphs.getValue().booleanValue()) {
            IAttributeSceneNode glyphSceneNode = series.getGlyphSceneNode();
            if (glyphSceneNode != null) {
               // Can't pass in the 'index' directly, because the glyphs may not have a
               // one-to-one correspondence with the data index.  Handle nulls efficiently
               // here.
               NullMask nm = series.getNullMask();
               if (nm == null) {
                  retSl.addCell(glyphSceneNode, 0, index);
               } else {
                  // Glyphs exist only for non-null points, so the glyph cell is the count of
                  // non-null entries before index. With a null at 1, data index 4 maps to glyph 3.
                  int count = 0;
                  for (int i=0; i<index; i++) {
                     if (!nm.getNull(i)) count++;
                  }
                  retSl.addCell(glyphSceneNode, 0, count);
               }
            }
         }
      return retSl;
   }

   public synchronized ISelectionList getSectionSelectionList(int seriesIndex, int index) {
      LineAreaSeries series = seriesAt(seriesIndex);
      if (series == null) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 11, "Invalid Series Index");
      }
      ISelectionList retSl = new SelectionList();
         series.getPickMap().selectObject(index + updateCount, series.getChartSceneNode(), retSl);
         // The second pick object uses the same index shifted by defaultMaxSamples.
         // getSelectedIndex subtracts that offset again, so both offsets must stay in step.
         series.getPickMap().selectObject(index + defaultMaxSamples, series.getChartSceneNode(), retSl);
         series.selectPoint(index, retSl);


         // Get the glyph geometry scene node and create cell set with actual index
         if (this.showGlyphs.getValue().booleanValue()) {
            IAttributeSceneNode glyphSceneNode = series.getGlyphSceneNode();
            if (glyphSceneNode != null) {
               // Can't pass in the 'index' directly, because the glyphs may not have a
               // one-to-one correspondence with the data index.  Handle nulls efficiently
               // here.
               NullMask nm = series.getNullMask();
               if (nm == null) {
                  retSl.addCell(glyphSceneNode, 0, index);
               } else {
                  int count = 0;
                  for (int i=0; i<index; i++) {
                     if (!nm.getNull(i)) count++;
                  }
                  retSl.addCell(glyphSceneNode, 0, count);
               }
            }
         }
      return retSl;
   }

   public synchronized ISelectionList getSeriesSelectionList(int seriesIndex) {
      LineAreaSeries series = seriesAt(seriesIndex);
      if (series == null) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 11, "Invalid Series Index");
      }
      ISelectionList retSl = new SelectionList();
      // The whole series node is selected, with no cell sets.
      retSl.addSceneNode(series);
      return retSl;
   }

   public synchronized int getSelectedIndex(ISelectionList selectionList) {
      if (selectionList == null) {
         return -1;
      }
      int returnValue = -1;

      // Check each selected scene node in the list.
      int numSelectedSceneNodes = selectionList.getNumberSelectedSceneNodes();
      for (int i = 0; i < numSelectedSceneNodes; i++) {

         // Get the i-th selected scene node
         ISelectedSceneNode selectedSceneNode =
            selectionList.getSelectedSceneNode(i);
         // Get the scene node itself
         if (selectedSceneNode != null) {
            ISceneNode sceneNode = selectedSceneNode.getSceneNode();
            if (sceneNode != null) {
               // Returns the series owning the scene node, or null if unknown.
               LineAreaSeries series = getPickedSeries((GeometrySceneNode)sceneNode);
               // Only the first selected cell of the first cell set is used. Nodes with no cells
               // are skipped rather than treated as a miss.
               if (series == null || selectedSceneNode.getNumberSelectedCellSets() < 1) {
                  continue;
               }
               ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(0);
               if (selectedCellSet == null || selectedCellSet.getNumberSelectedCells() < 1) {
                  continue;
               }
               int pickedIndex = selectedCellSet.getIndex();
               int selectedIndex = selectedCellSet.getSelectedCell(0);
               // The picked node decides how the cell is read. The chart node uses the pick map,
               // the glyph node uses null-mask remapping, and other nodes are passed to the
               // series.
               if (sceneNode == series.getChartSceneNode()) {
                  // Chart
                  int idx = series.getPickMap().getPickedIndex(pickedIndex, selectedIndex);
                  // Correct for two results in the pick map
                  if (idx >= defaultMaxSamples) idx -= defaultMaxSamples;
                  return idx;
               } else if (sceneNode == series.getGlyphSceneNode()){
                  // Glyphs.
                  // Need to remap the selected index based on nulls, if necessary...
                  NullMask nm = series.getNullMask();
                  if (nm == null) {
                     return selectedIndex;
                  } else {
                     // This inverts the null-mask mapping by stepping over null entries until
                     // selectedIndex + 1 non-null points are passed. With a null at 1, glyph 2
                     // maps back to data index 3.
                     int count = -1;
                     for (int j=0; j<=selectedIndex; j++) {
                        do {
                           count++;
                        } while (nm.getNull(count));
                     }
                     return count;
                  }
               } else {
                  int idx = series.pickIndex(sceneNode, pickedIndex, selectedIndex);
                  // if ray missed, return -1
                  if (idx >= 0) {
                     return idx;
                  }
               }
            }
         }
      }
      return -1;
   }

   public synchronized void resetProperty(LineAreaChartPropertyEnum property) {
      // A null argument fails this instanceof test, so null is reported as
      // IllegalArgumentException rather than NullPointerException.
      if(!(property instanceof LineAreaChartPropertyEnum))
         throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
      
       int first = (property == LineAreaChartPropertyEnum.ALL)
          ? LineAreaChartPropertyEnum.INPUT_FIELD.ordinal()
          : property.ordinal();
       int last = (property == LineAreaChartPropertyEnum.ALL)
          ? LineAreaChartPropertyEnum.RENDER_QUALITY.ordinal()
          : property.ordinal();
       
    	// The options and the three flag arrays are indexed by ordinal minus the INPUT_FIELD
    	// ordinal. All four must keep 20 entries in enum order from INPUT_FIELD to RENDER_QUALITY,
    	// or a property reads another property's attribute and flags.
    	final int firstPropValue = LineAreaChartPropertyEnum.INPUT_FIELD.ordinal();
         boolean updateNeeded = false, labelsNeedRebuild = false,
         interpolatedCellInfoNeedsRebuild = false,
         imageMapCellInfoNeedsRebuild = false;
    	// A null slot has no attribute. The loop then resets it through its proxy, but only for
    	// INPUT_FIELD or INPUT_VALUE_AXIS_MAP. Any other null slot is silently skipped.
    	final IAttribute[] options = {
         null,
         this.chartType,
         this.staircaseStyle,
         this.areaFill,
         this.axisOrder,
         this.dataObject,
         this.connectNulls,
         this.depthScale,
         this.depthOffset,
         this.showBorder,
         this.maxSamples,
         null,
         this.showGlyphs,
         this.lineWidth,
         this.showLines,
         this.imageMapAttribute,
         this.dataLabelFormat,
         this.interpolationMode,
      
         this.alignmentEnum,
         this.seriesIndexAttr,
         
    	};
    	// properties whose reset requires the labels to be regenerated
    	final boolean[] normalCountChange = {
         true, false, false, false,
         true, true, true, false, false,
         false, false, false, false,
         false, false, false, false,
         false, true, true
      };
    	// properties whose reset requires the image map cell info to be recomputed
    	final boolean[] restrictedCountChange = {
         true, true, false, true, false,
         true, false, false, false, false, false, true,
         true, true, false, false, false,
         false, false, false
      };
    	// properties whose reset requires the interpolated cell info to be recomputed
    	final boolean[] restrictedCellChange = {
         true, false, false, false, false,
         true, false, true, true, false,
         false, false, false, false,
         false, false, false, false,
         false, false
      };
      // With ALL, every ordinal from INPUT_FIELD to RENDER_QUALITY is visited. Otherwise first
      // equals last and only one property is reset.
      for(int i=first; i<=last; i++) {
         if (options[i-firstPropValue] != null) {
            // Resetting an attribute that was never SET_BY_USER changes nothing visible, so it
            // neither sends an update nor marks labels or cell info for rebuild.
            updateNeeded = updateNeeded || (options[i-firstPropValue].getLocalSourceMode() ==
                  AttributeSourceModeEnum.SET_BY_USER);
            if (options[i-firstPropValue].getLocalSourceMode() ==
                  AttributeSourceModeEnum.SET_BY_USER) {
               labelsNeedRebuild = labelsNeedRebuild || normalCountChange[i-firstPropValue];
               imageMapCellInfoNeedsRebuild = imageMapCellInfoNeedsRebuild
                     || restrictedCountChange[i-firstPropValue];
               interpolatedCellInfoNeedsRebuild = interpolatedCellInfoNeedsRebuild
                     || restrictedCellChange[i-firstPropValue];
            }
            options[i-firstPropValue].resetValue();
         } else if (i == LineAreaChartPropertyEnum.INPUT_FIELD.ordinal()) {
            updateNeeded = true;
            labelsNeedRebuild = labelsNeedRebuild || normalCountChange[i-firstPropValue];
            imageMapCellInfoNeedsRebuild = imageMapCellInfoNeedsRebuild
                  || restrictedCountChange[i-firstPropValue];
            interpolatedCellInfoNeedsRebuild = interpolatedCellInfoNeedsRebuild
                  || restrictedCellChange[i-firstPropValue];
            this.fieldSource.setSource(null);
         } else if (i ==
               LineAreaChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal()) {
            updateNeeded = true;
            labelsNeedRebuild = labelsNeedRebuild || normalCountChange[i-firstPropValue];
            imageMapCellInfoNeedsRebuild = imageMapCellInfoNeedsRebuild
                  || restrictedCountChange[i-firstPropValue];
            interpolatedCellInfoNeedsRebuild = interpolatedCellInfoNeedsRebuild
                  || restrictedCellChange[i-firstPropValue];
            this.axisMapProxy.setSource(null);
         }
      }

      if (labelsNeedRebuild) {
         // Force regeneration of labels.
         this.labelsDirty = false;
      }
      if (imageMapCellInfoNeedsRebuild) {
         imageMapCellInfoComputed = false;
      }
      if (interpolatedCellInfoNeedsRebuild) {
         cellInfoComputed = false;
      }

      if (updateNeeded) {
         sendUpdateNeeded();
      }
   }


   @Override
   public synchronized void contextUpdate(Context context) {
      // Fields and pick maps are cleared before the input is checked. With no source or no field,
      // the series are left empty rather than showing stale geometry.
      disposed = false;
      // First, reset all the fields in the lines...
      for (int i=0; i<this.series.size(); i++) {
         LineAreaSeries s = seriesAt(i);
         s.setGlyphField((IField)null);
         s.setChartField((IField)null);
         s.setLineColorField(null);
         s.setLabelField(null);

         // Also need to delete the pick map
         s.resetPickMap();



      }

      // Make sure an input field source is connected
      if (!fieldSource.isConnected()) {
         return;
      }
      // Make sure we have an input field
      IField field = fieldSource.getSource().getField();
      if (field == null) {
         return;
      }

      MeshTypeEnum meshType = field.getMesh().getType();

      // The SVG interpreter exists only after getSVGProperties has been called. It is initialized
      // from the node data before rendering, and an Error from it is rethrown as
      // ComponentException 15.
      if (svgInterpreter != null && svgInterpreter.isTemplateAdded()) {
         svgInterpreter.addForeachArgument("lineSeg");
         try {
            svgInterpreter.initialize(field.getNodeDataCollection());
         }
         catch(final Error e) {
            throw new ComponentException(LineAreaChart.this, ExceptionTypeEnum.COMPONENT, 15, e.getMessage());
         }
      }

      // Unstructured -- ERROR
      if (meshType == MeshTypeEnum.UNSTRUCTURED) {
         throw new ComponentException(LineAreaChart.this, ExceptionTypeEnum.COMPONENT, 9, "Unstructured fields not supported");
      }
      // Curvilinear -- ERROR
      else if (meshType == MeshTypeEnum.CURVILINEAR) {
         throw new ComponentException(LineAreaChart.this, ExceptionTypeEnum.COMPONENT, 9, "Curvilinear fields not supported");
      }
      // Initialize and add to current frame data necessary for line areas field
      else if (meshType == MeshTypeEnum.RECTILINEAR) {
         renderRectilinear(field, context);
      }
      // Initialize and add to current frame data necessary for line areas field
      else if (meshType == MeshTypeEnum.UNIFORM) {
         renderUniform(field, context);
      }

      // This is reached only when rendering returned normally. A failed or early-returning pass
      // leaves disposed false.
      disposed = true;

      // Extents are updated before the SVG string is read. The string is only produced when a
      // template was added.
      if (svgInterpreter != null && svgInterpreter.isTemplateAdded()) {
         updateChartExtents(context);
         try {
            String svgChartString = svgInterpreter.getSVGChartString();
            this.getSceneNodeAttributes().setSVGFormat(svgChartString);
         } catch(final Error e) {
            throw new ComponentException(LineAreaChart.this, ExceptionTypeEnum.COMPONENT, 15, e.getMessage());
         }
      }
   }


   private void renderRectilinear(IField field, Context context)
   {
      renderField(field, context);
   }

   private void renderUniform(IField field, Context context)
   {
      renderField(field, context);
   }


    GroupSceneNode getAuxGroup()
   {
      return sceneGroup;
   }

    Matrix4x4 getTransform() {
      return transform.getMatrix();
   }

    Matrix4x4 getCachedMatrix()
   {
      return currentMatrix;
   }


}
