package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.DiscreteAxisMapImpl;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.SVGStringOutput;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

//___________________________________________________________________

public class BarChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent
{
private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
private static final String PRODUCT_CODE = "OV31/65479";

// FIELD_PORT start
/**
 * Input Port: Field.
 */
private FieldSourceProxy fieldSource;
/**
 * Definition Port: AxisMaps.
 */
private AxisMapSourceProxy axisMapSource;

// FIELD_PORT end
// INTERNAL use by IChartComponent start

// these publish our value and series axis maps
private ValueAxisMapSource valueAxisMapSource;
private SeriesAxisMapSource seriesAxisMapSource;
/**
 * While this is true, updateAxisMaps returns at once and keeps the current series and axis setup.
 */
private boolean needsRebuild;

// INTERNAL use by IChartComponent end
// Attribute start
private AttributeEnum chartType;
private AttributeEnum axisOrderAttr;
private AttributeDouble barHeightScaleAttr;
private AttributeDouble barWidth;
private AttributeBoolean autoWidth;
private AttributeDouble barDepth;
private AttributeEnum widthUnit;
private AttributeEnum depthUnit;
private AttributeDouble gapWidth;
private AttributeDouble minPaddingAttribute;
private AttributeDouble maxLabelWidthAttr;
// Attribute end
// INTERNAL start
private ArrayList<BarSeries> series;
// The number of dimensions in our scene
private int dimensionCount;
// start and end positions of the bars
private ArrayPointFloat3 barPositions;
// the type of data the user's field is holding
private Class<?> dataClass;
/**
 * Together these give the value axis range when no external axis map is connected and the axis has
 * not been extended.
 */
private double axisMin, axisMax;
// the minimum and maximum points displayed on the axis after we've adjusted it for the min and max gap
private double cachedMinX, cachedMinY;
private boolean axisExtended = false; // true if the value axis is different from what has been set by the user
// used with 3D grid to indent adjacent columns
private double baseDepth;
// we'll use the field adaptors currencyFormat and numberFormat for labeling the value axis
// we need to keep track of them ourselves so that we can use it when we setup our field
private CurrencyFormat currencyFormat;
private NumberFormat numberFormat;
// If we are unconnected when we are updating our axis maps, then we should build some.
// This variable lets us know that we have, so we're not constantly building an dampening our field...
private boolean baseAxesBuilt;
// INTERNAL end

// INTERNAL start
//___________________________________________________________________
private static class Workspace
{
   private Context context;
   private Viewport viewport;
   private float screenResolution;
   private double[] coords;  // bounding box in workspace
   private Matrix4x4 transform;

   /**
    * scratchPt is reused by every toScreen call, so one Workspace must not be used from several
    * threads at once.
    */
   private PointFloat4 scratchPt = new PointFloat4();
   
   Workspace(Context context, Matrix4x4 transform, double[] coords)
   {
      this.context = context;
      this.viewport = this.context.getViewport();
      this.screenResolution = this.context.getScreenResolution();
      this.transform = transform;
      this.coords = coords;
   }

   PointFloat3 toScreen(float x, float y, float z)
   {
      // A new result is allocated on every call, so a caller can hold two projected points at the
      // same time.
      PointFloat3 pt = new PointFloat3();
      // w = 1 marks a position rather than a direction, so the transform's translation applies
      // before projection.
      scratchPt.setValues(x,y,z,1.0f);
      transform.transform(scratchPt, scratchPt);
      scratchPt.project(pt);
      return pt;
   }
};
// INTERNAL end
// INTERNAL start
//___________________________________________________________________
public synchronized void updateAxisMaps()
{
   // see if there is a field to build production nodes from:
   IFieldSource fieldSrc = this.fieldSource.getSource();
   if (fieldSrc == null) return; // we can safely exit because we are currently
   // unconnected causing us to have unset axis maps which is valid
   IField field = fieldSrc.getField();
   if (field == null)
   {
      return;
   }

   // check rebuild flag
   if (this.needsRebuild) return; // we are currently setup and do not want to reset series stuff

   // unset our series axis map so that it's validate routine can unset our axis map
   int seriesCount = this.series.size();

   // Both published maps are cleared first, so any return from this point leaves none of the
   // previous maps in place.
   this.valueAxisMapSource.setAxisMap(null);
   this.seriesAxisMapSource.setAxisMap(null);

   // do any field setup, etc.
   validate();

   FieldAdapter fieldAdapter = new FieldAdapter(field);

   // intialize our member variables from the field
   this.setupFromField(fieldAdapter);

   for (int i = 0; i < seriesCount; i++)
   {
      validateSeries(fieldAdapter, i);
   }

   // if the input field or any of its components are dirty, then we need to test for potential axis maps
   if (this.fieldSource.isDirty() || !this.baseAxesBuilt)
   {
      computeExtents(fieldAdapter);
   }

   computeAxisLayout(fieldAdapter, seriesCount);

   // A connected source that supplies an axis map always takes precedence over the computed range.
   if (this.axisMapSource.isConnected() && this.axisMapSource.getSource().getAxisMap() != null)
   {
      this.valueAxisMapSource.setAxisMap(this.axisMapSource.getSource().getAxisMap());
   }
   else if (this.axisExtended)
   {
      Array xAxisMapPositions;
      // BigDecimal input keeps BigDecimal axis positions. Any other data class uses doubles.
      if (this.dataClass == BigDecimal.class)
      {
         // new BigDecimal(double) keeps the full binary expansion of the double.
         BigDecimal[] xBuf = new BigDecimal[2];
         xBuf[0] = new BigDecimal(cachedMinY);
         xBuf[1] = new BigDecimal(cachedMinX);
         xAxisMapPositions = new ArrayBigDecimal(xBuf);
      }
      else
      {
         double[] xBuf = new double[2];
         xBuf[0] = cachedMinY;
         xBuf[1] = cachedMinX;
         xAxisMapPositions = new ArrayDouble(xBuf);
      }

      // Axis coordinates are always float, whatever the data type of the positions.
      float[] yBuf = new float[] { (float) (cachedMinY), (float) (cachedMinX) };
      ArrayFloat yAxisMapPositions = new ArrayFloat(yBuf);

      LinearAxisMapImpl xAxisMap = new LinearAxisMapImpl(xAxisMapPositions, yAxisMapPositions, this.currencyFormat, this.numberFormat);

      this.valueAxisMapSource.setAxisMap(xAxisMap);
   }
   else
   {
      // This is the plain case: the axis spans exactly axisMin to axisMax.
      Array xAxisMapPositions;
      if (this.dataClass == BigDecimal.class)
      {
         BigDecimal[] xBuf = new BigDecimal[2];
         xBuf[0] = new BigDecimal(axisMin);
         xBuf[1] = new BigDecimal(axisMax);
         xAxisMapPositions = new ArrayBigDecimal(xBuf);
      }
      else
      {
         double[] xBuf = new double[2];
         xBuf[0] = axisMin;
         xBuf[1] = axisMax;
         xAxisMapPositions = new ArrayDouble(xBuf);
      }

      float[] yBuf = new float[] { (float) (axisMin), (float) (axisMax) };
      ArrayFloat yAxisMapPositions = new ArrayFloat(yBuf);

      LinearAxisMapImpl xAxisMap = new LinearAxisMapImpl(xAxisMapPositions, yAxisMapPositions, this.currencyFormat, this.numberFormat);

      this.valueAxisMapSource.setAxisMap(xAxisMap);
   }

   // build the series labels
   if (seriesCount > 0 && this.dimensionCount == 1)
   {
      Dimensions yaM = new Dimensions(seriesCount);
      ArrayFloat yAxisMapPositions = new ArrayFloat(yaM);
      ArrayString yAxisMapLabels = new ArrayString(yaM);

      for (int i = 0; i < seriesCount; i++)
      {
         if (this.chartType.getValue() == ChartTypeEnum.GRID)
         {
            // In a GRID chart each series steps back by baseDepth. For example, a base y of 0 with
            // baseDepth 0.5 gives positions 0, -0.5 and -1.0.
            yAxisMapPositions.setValue(i, (float) (barPositions.getValue(0).getValue(1) - this.baseDepth * i));
         }
         else
         {
            yAxisMapPositions.setValue(i, barPositions.getValue(0).getValue(1));
         }
         AttributeString seriesLabel = seriesAt(i).getText();
         // Only user-set text replaces the field's label, so the attribute's default value is
         // never shown as a series label.
         if (seriesLabel.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
         {
            String tmpLabel = field.getNodeDataCollection().getDataArray(seriesAt(i).getValueIndex()).getLabel();
            // A missing or empty data array label falls back to "Series i". For example, the third
            // series becomes "Series 2".
            if (tmpLabel == null || tmpLabel.length() == 0) tmpLabel = "Series " + (new Integer(i)).toString();
            yAxisMapLabels.setValue(i, tmpLabel);
         }
         else
         {
            yAxisMapLabels.setValue(i, seriesLabel.getValue());
         }
      }
      DiscreteAxisMapImpl yAxisMap = new DiscreteAxisMapImpl(yAxisMapLabels);
      // Half the depth step is padded on each side, so adjacent series rows just meet.
      yAxisMap.setCoordinatePadding((float) (0.5 * this.baseDepth));
      yAxisMap.setCoordinates(yAxisMapPositions);

      this.seriesAxisMapSource.setAxisMap(yAxisMap);
   }

   // set the rebuild flag so that the next render will recreate our production nodes as appropriate
   this.needsRebuild = true;
   // This records that base axes now exist, so later passes skip computeExtents unless the field
   // is dirty.
   this.baseAxesBuilt = true;
}

//___________________________________________________________________
@Override
public synchronized void updateCategoryAxisMap()
{
}

//___________________________________________________________________
@Override
public synchronized void updateValueAxisMap()
{
   // This rebuilds every axis map, not only the value axis, and does nothing while needsRebuild is
   // set.
   updateAxisMaps();
}

//___________________________________________________________________
@Override
public synchronized void updateSeriesAxisMap()
{
   // This runs the same full rebuild as updateValueAxisMap.
   updateAxisMaps();
}

// INTERNAL end
//___________________________________________________________________
private double[] getOffsets()
{
   // Order is gap width, minimum padding, maximum label width. Each value defaults to 2.0 unless
   // its attribute has been set.
   double[] offsets = new double[3];
   // default offsets, each replaced by its attribute when that attribute is set
   offsets[0] = offsets[1] = offsets[2] = 2.0;
   if (this.gapWidth.getSourceMode() != AttributeSourceModeEnum.UNSET)
   {
      offsets[0] = this.gapWidth.getValue().doubleValue();
   }
   if (this.minPaddingAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
   {
      offsets[1] = this.minPaddingAttribute.getValue().doubleValue();
   }
   if (this.maxLabelWidthAttr.getSourceMode() != AttributeSourceModeEnum.UNSET)
   {
      offsets[2] = this.maxLabelWidthAttr.getValue().doubleValue();
   }

   return offsets;
}

//___________________________________________________________________
private double toWorkspaceSize(Workspace workspace, double unitSize, BarSizeUnitEnum units)
{
   double result = unitSize;
   double sf=1.0;

   // convert cm or inch to point to compute workspace
   if (units==BarSizeUnitEnum.POINT
         || units==BarSizeUnitEnum.CM || units== BarSizeUnitEnum.IN)
   {
      if (workspace.viewport.getHeight() != 0 && workspace.screenResolution != 0.0f)
      {
         double DPI = 2 * (double) workspace.screenResolution;
         double mmPerPoint=0.35145980351459805; //25.4/72.27
         // sf converts from points to workspace units
         sf = mmPerPoint * DPI / (10. * (double) workspace.viewport.getHeight());
      }
      else
      {
         // A zero viewport height or resolution would make sf zero or infinite, so a fixed factor
         // of 0.01 is used instead.
         sf = 0.01;
      }
   }


   // Percent units scale a workbox extent. For example, coords[0] = 4 and 25 percent give 1.0
   // workspace units.
   if (units == BarSizeUnitEnum.X_WORKBOX_PERCENT)
      result = workspace.coords[0]*unitSize/100.0;
   else if (units == BarSizeUnitEnum.Y_WORKBOX_PERCENT)
      result = workspace.coords[1]*unitSize/100.0;
   else if (units == BarSizeUnitEnum.Z_WORKBOX_PERCENT)
      result = workspace.coords[2]*unitSize/100.0;
   else if (units == BarSizeUnitEnum.POINT)
      result = sf*unitSize;
   else if (units == BarSizeUnitEnum.CM)
      result = sf*(unitSize*10.0)*72.27/25.4; //72.27 pts/inch
   else if (units == BarSizeUnitEnum.IN)
      result = sf*unitSize*72.27; //72.27 pts/inch

   // else already in world units

   return result;
}

//___________________________________________________________________
private double fromWorkspaceSize(Workspace workspace, double workspaceSize, BarSizeUnitEnum units)
{
   double result = workspaceSize;
   double sf = 1.0;
   // convert cm or inch to point to compute workspace
   if (units==BarSizeUnitEnum.POINT
         || units==BarSizeUnitEnum.CM || units== BarSizeUnitEnum.IN)
   {
      if (workspace.viewport.getHeight() != 0 && workspace.screenResolution != 0.0f)
      {
         // Must stay identical to the factor in toWorkspaceSize so that the two conversions remain
         // exact inverses of each other.
         double DPI = 2 * (double) workspace.screenResolution;
         double mmPerPoint=0.35145980351459805; //25.4/72.27
         // conversion factor from points to workspace size
         sf = mmPerPoint * DPI / (10. * (double) workspace.viewport.getHeight());
      }
      else
      {
         sf = 0.01;
      }
   }

   if (units == BarSizeUnitEnum.X_WORKBOX_PERCENT){
      // A zero workbox extent on this axis gives an infinite or NaN result here.
      result = 100.0 * workspaceSize / workspace.coords[0];
   }
   else if (units == BarSizeUnitEnum.Y_WORKBOX_PERCENT){
      result = 100.0 * workspaceSize / workspace.coords[1];
   }
   else if (units == BarSizeUnitEnum.Z_WORKBOX_PERCENT){
      result = 100.0 * workspaceSize / workspace.coords[2];
   }
   else if (units == BarSizeUnitEnum.POINT)
      result = workspaceSize/ sf;
   else if (units == BarSizeUnitEnum.CM)
      result = workspaceSize/ (sf*10.0*72.27/25.4); //72.27 pts/inch
   else if (units == BarSizeUnitEnum.IN)
      result = workspaceSize/ (sf*72.27); //72.27 pts/inch

   // else already in world units

   return result;
}

//___________________________________________________________________
private double toWidthUnits(Workspace workspace, float worldSize)
{
   double URunit;

   float xA = this.barPositions.getValue(0).getX();
   float xB = this.barPositions.getValue(1).getX();
   float y = this.barPositions.getValue(0).getY();
   float z = this.barPositions.getValue(0).getZ();

   // When the two positions compare as identical, the X span is widened by one unit so that the
   // division below never divides by zero.
   if (ComparePrecision.reallyIdenticalFloat(xA, xB, 1.0f))
      xB += 1.0f;

   PointFloat3 A_3D = workspace.toScreen(xA, y, z);
   PointFloat3 B_3D = workspace.toScreen(xB, y, z);
   double dX = B_3D.getValue(0) - A_3D.getValue(0);
   double dY = B_3D.getValue(1) - A_3D.getValue(1);
   double dZ = B_3D.getValue(2) - A_3D.getValue(2);

   // distance between 2 points in the X-unit direction in workspace coordinates
   double delta = Math.sqrt(dX * dX + dY * dY + dZ * dZ);
   // delta / (xB - xA) is the workspace length of one world unit along X. For example, a 2-unit
   // span that projects to 0.5 gives 0.25 per world unit, so worldSize 0.4 becomes 0.1 before it
   // is converted to width units.
   URunit = worldSize * delta / (xB - xA);

   URunit = fromWorkspaceSize(workspace, URunit, (BarSizeUnitEnum)this.widthUnit.getValue());

   return URunit;
}

//___________________________________________________________________
private float computeBarWidth(Workspace workspace)
{
   float barWidth;
   double workspaceSize = this.toWorkspaceSize(workspace, this.barWidth.getValue().doubleValue(), (BarSizeUnitEnum)this.widthUnit.getValue());

   float xA = this.barPositions.getValue(0).getX();
   float xB = this.barPositions.getValue(1).getX();
   float y = this.barPositions.getValue(0).getY();
   float z = this.barPositions.getValue(0).getZ();
   double dX, dY, dZ;

   if (ComparePrecision.reallyIdenticalFloat(xA, xB, 1.0f))
      xB += 1.0f;

   PointFloat3 A_3D = workspace.toScreen(xA, y, z);
   PointFloat3 B_3D = workspace.toScreen(xB, y, z);
   dX = B_3D.getValue(0) - A_3D.getValue(0);
   dY = B_3D.getValue(1) - A_3D.getValue(1);
   dZ = B_3D.getValue(2) - A_3D.getValue(2);
   // distance between 2 points in the X-unit direction in workspace coordinates
   double delta = Math.sqrt(dX * dX + dY * dY + dZ * dZ);

   // This is the inverse of toWidthUnits: workspace width times world units per workspace unit.
   // For example, a width of 0.1 with a 2-unit span projecting to 0.5 gives 0.4 world units.
   barWidth = (float)(workspaceSize * ((xB - xA) / delta));

   return barWidth;
}

//___________________________________________________________________
private float computeBarDepth(Workspace workspace)
{
   float barDepth;
   double workspaceSize = toWorkspaceSize(workspace, this.barDepth.getValue().doubleValue(), (BarSizeUnitEnum)this.depthUnit.getValue());

   float xA = this.barPositions.getValue(0).getX();
   float y = this.barPositions.getValue(0).getY();
   float zA = this.barPositions.getValue(0).getZ();
   float zB = this.barPositions.getValue(1).getZ();
   double dX, dY, dZ;

   if (ComparePrecision.reallyIdenticalFloat(zA, zB, 1.0f))
      zB += 1.0f;

   PointFloat3 A_3D = workspace.toScreen(xA, y, zA);
   PointFloat3 B_3D = workspace.toScreen(xA, y, zB);
   dX = B_3D.getValue(0) - A_3D.getValue(0);
   dY = B_3D.getValue(1) - A_3D.getValue(1);
   dZ = B_3D.getValue(2) - A_3D.getValue(2);
   // distance between 2 points in the Z-unit direction in workspace coordinates
   double delta = Math.sqrt(dX * dX + dY * dY + dZ * dZ);

   // Uses the same scheme as computeBarWidth, measured along Z at a fixed X and Y.
   barDepth = (float)(workspaceSize * ((zB - zA) / delta));

   return barDepth;
}

//___________________________________________________________________
private double toDepthUnits(Workspace workspace, float worldSize)
{
   double UZunit;

   float xA = this.barPositions.getValue(0).getX();
   float y = this.barPositions.getValue(0).getY();
   float zA = this.barPositions.getValue(0).getZ();
   float zB = this.barPositions.getValue(1).getZ();
   double dX, dY, dZ;

   if (ComparePrecision.reallyIdenticalFloat(zA, zB, 1.0f))
      zB += 1.0f;

   PointFloat3 A_3D = workspace.toScreen(xA, y, zA);
   PointFloat3 Z_3D = workspace.toScreen(xA, y, zB);
   dX = Z_3D.getValue(0) - A_3D.getValue(0);
   dY = Z_3D.getValue(1) - A_3D.getValue(1);
   dZ = Z_3D.getValue(2) - A_3D.getValue(2);

   // distance between 2 points in the Z-unit direction in workspace coordinates
   double delta = Math.sqrt(dX * dX + dY * dY + dZ * dZ);
   // Workspace length per world unit along Z, times worldSize, then converted to the depth unit.
   UZunit = worldSize * delta / (zB - zA);

   UZunit = fromWorkspaceSize(workspace, UZunit, (BarSizeUnitEnum)this.depthUnit.getValue());

   return UZunit;
}

private static class BarChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter
{
   private class BarExtents extends Extents
   {
      float base;
      public BarExtents(PointFloat3 srcP0, PointFloat3 srcP1,PointFloat3 srcP2,PointFloat3 srcP3, float topV, float bottV, float leftN, float rightN, float farN, float nearN, float base)
      {
         super(srcP0, srcP1, srcP2, srcP3, topV, bottV, leftN, rightN, farN, nearN);
         this.base = base;
      }
   }

   // constructor
   public BarChartSVGTemplateInterpreter(String templ)
   {
      super(templ);
   }

   // records the extents of one bar, keyed by its two indices
   public void addBarExtents(int shapeIndex, int numData, PointFloat3 srcP0, PointFloat3 srcP1,PointFloat3 srcP2,PointFloat3 srcP3, float topV, float bottV, float leftN, float rightN, float farN, float nearN,float base)
   {
      // The key is shapeIndex, then numData, joined by "_". For example, shape 2 and datum 5 give
      // "2_5". A repeated pair replaces the earlier extents.
      String fullIndex = Integer.toString(shapeIndex) + "_" + Integer.toString(numData);
      extentsByKey.put(fullIndex, new BarExtents(srcP0, srcP1, srcP2, srcP3, topV, bottV, leftN, rightN, farN, nearN, base));
   }

   // sets the minimum and maximum values for the axis
   public void setMinMaxValues(float minV, float maxV)
   {
      minValue=minV;
      maxValue=maxV;
   }

   // sets the color for the current data series
   public void setSeriesColor(Color seriesC)
   {
      seriesColor=seriesC;
   }

   @Override
   public void initialize(final IDataArrayCollection src)
   {
      // Recorded extents are cleared before the superclass initializes, so each pass starts with
      // no bars recorded.
      extentsByKey = new Hashtable<String, BarExtents>();
      _chartExtents = null;

      super.initialize(src);
   }

   // resolves the bar-specific template tags
   @Override
   protected String getTagArgument(final String key, final int numData,final int shapeIndex)
   {
      try
      {
         if (key.equals("minCoordinate"))
            return Float.toString(minValue);
         else if (key.equals("maxCoordinate"))
            return Float.toString(maxValue);
         else if (key.equals("barWidth"))
         {
            // Bar-specific tags need a shape scope. Without one, the literal "bad scope" is
            // returned instead of a value.
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).width);
         }
         else if (key.equals("barHeight"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).height);
         }
         else if (key.equals("barBase"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).base);
         }
         else if (key.equals("barBottom"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).bottom);
         }
         else if (key.equals("barTop"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).top);
         }
         else if (key.equals("barLeft"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).left);
         }
         else if (key.equals("barRight"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
            return Float.toString(this.extentsByKey.get(fullIndex).right);
         }
         else if (key.startsWith("barX"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            // The digits after "barX" select one of the four corners, 0 to 3. A missing or
            // out-of-range index falls through to the superclass.
            String indexStr = key.substring(4);
            if (indexStr.length() > 0)
            {
               int index = (Integer.valueOf(indexStr)).intValue();
               if (index >= 0 && index <= 3)
               {
                  String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
                  return Float.toString(this.extentsByKey.get(fullIndex).corners[index].getValue(0));
               }
            }
         }
         else if (key.startsWith("barY"))
         {
            if (shapeIndex < 0)
               return "bad scope";
            String indexStr = key.substring(4);
            if (indexStr.length() > 0)
            {
               int index = (Integer.valueOf(indexStr)).intValue();
               if (index >= 0 && index <= 3)
               {
                  String fullIndex = Integer.toString(numData) + "_" + Integer.toString(shapeIndex);
                  return Float.toString(this.extentsByKey.get(fullIndex).corners[index].getValue(1));
               }
            }
         }
         else if (key.equals("seriesColor"))
         {
            // The series color tag needs a data scope but not a shape scope.
            if (numData < 0)
               return "bad scope";
            return SVGStringOutput.colorToSVGString(seriesColor);
         }
      }
      catch (Exception ex)
      {
         return null;
      }
      // Keys this class does not resolve are passed to the general interpreter.
      return super.getTagArgument(key, numData, shapeIndex);
   }

   @Override
   protected List<String> getTagArgumentList(final String key)
   {
      return super.getTagArgumentList(key);
   }

   Hashtable<String, BarExtents> extentsByKey=null;
   float minValue,maxValue;
   Color seriesColor=null;
}

/**
 * Holds the bottom and top width and depth of one bar. Every field starts at zero.
 */
private static class BarRadii
{
   // BarRadii start
   public BarRadii()
   {
      this.botWidth = 0.0;
      this.botDepth = 0.0;
      this.topWidth = 0.0;
      this.topDepth = 0.0;
   }
   private double botWidth, botDepth;
   private double topWidth, topDepth;

   public void setBotWidth(double valX)
   {
      this.botWidth = valX;
   }
   public double getBotWidth()
   {
      return this.botWidth;
   }

   public void setBotDepth(double valZ)
   {
      this.botDepth = valZ;
   }
   public double getBotDepth()
   {
      return this.botDepth;
   }

   public void setTopWidth(double valX)
   {
      this.topWidth = valX;
   }
   public double getTopWidth()
   {
      return this.topWidth;
   }

   public void setTopDepth(double valZ)
   {
      this.topDepth = valZ;
   }
   public double getTopDepth()
   {
      return this.topDepth;
   }
   // BarRadii end
}

/**
 * Holds the position, height and optional color of one bar. The color array and its null mask are
 * always set together through setColor.
 */
private static class BarPositionAndAttribs
{
   // BarPositionAndAttribs start
   public BarPositionAndAttribs()
   {
      this.x = 0.0;
      this.y = 0.0;
      this.z = 0.0;
      this.height  = 0.0;
      this.doColor = 0;
      this.color = null;
      this.colorNull = null;
   }
   private double x, y, z;
   private double height;
   private int doColor;
   private Array color;
   private NullMask colorNull;

   public void setX(double valX)
   {
      this.x = valX;
   }
   public double getX()
   {
      return this.x;
   }

   public void setY(double valY)
   {
      this.y = valY;
   }
   public double getY()
   {
      return this.y;
   }

   public void setZ(double valZ)
   {
      this.z = valZ;
   }
   public double getZ()
   {
      return this.z;
   }

   public void setHeight(double val)
   {
      this.height = val;
   }
   public double getHeight()
   {
      return this.height;
   }

   public void setDoColor(int val)
   {
      this.doColor = val;
   }
   public int getDoColor()
   {
      return this.doColor;
   }

   public void setColor(Array val, NullMask nullMask)
   {
      this.color = val;
      this.colorNull = nullMask;
   }
   public Array getColor()
   {
      return this.color;
   }

   public NullMask getColorNull()
   {
      return this.colorNull;
   }
   // BarPositionAndAttribs end
}

/**
 * Surface and label attributes of one series of the BarChart component.
 */
public class BarSeries extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode
{
   // Attribute start
   private AttributeInt valueIndex;
   private AttributeInt colorIndex;
   private AttributeString text;
   private AttributeColor surfaceColor;
   private AttributeInt surfaceStippleIndex;
   private AttributeEnum labelFiltering;
   private AttributeEnum labelFitting;
   private AttributeDouble labelLevelStepFactor;
   private AttributeInt labelMaxNumLevels;
   private AttributeEnum surfaceType;
   private AttributeEnum gradientDirection;
   private AttributeDouble fontSize;
   private AttributeString fontFamily;
   // Attribute end

   public BarSeries()
   {
      super();
      // Attribute start
      this.valueIndex = new AttributeInt("valueIndex", new Integer(0));
      this.colorIndex = new AttributeInt("colorIndex");
      // This default is a single space. A label shows this text only once the user has set it
      // explicitly.
      this.text = new AttributeString("text", new String(" "));
      // Surface and font attributes are inheritable, so an unset value is taken from an enclosing
      // node.
      this.surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
      this.surfaceStippleIndex = new AttributeInt("surfaceStippleIndex", AttributeBehaviorModeEnum.INHERITABLE);
      this.labelFiltering = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);
      this.labelFitting = new AttributeEnum("labelFitting", LabelFittingEnum.NONE);
      // Label levels default to a step factor of 0.05 and at most 100 levels.
      this.labelLevelStepFactor = new AttributeDouble("labelLevelStepFactor", new Double(0.05));
      this.labelMaxNumLevels = new AttributeInt("labelMaxNumLevels", new Integer(100));
      this.surfaceType = new AttributeEnum("surfaceType", SurfaceTypeEnum.SOLID, AttributeBehaviorModeEnum.INHERITABLE, true);
      this.gradientDirection =
         new AttributeEnum("gradientDirection", GradientDirectionEnum.VERTICAL, AttributeBehaviorModeEnum.INHERITABLE, true);
      this.fontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
      this.fontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
      // Attribute end
   }
}
}
