package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;

/**
 * ScatterChart component class
 * This component draws a 2D/3D scatter chart
 */
public class ScatterChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent {
  private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

  private static final String PRODUCT_CODE = "OV31/65479";

  private FieldSourceProxy fieldSource;

  // axis map sources
  private AxisMapSourceProxy xAxisSource;
  private AxisMapSourceProxy yAxisSource;
  private AxisMapSourceProxy zAxisSource;
  private CategoryAxisMapSource categoryAxisMap;
  private ValueAxisMapSource valueAxisMap;
  private SeriesAxisMapSource seriesAxisMap;
  private SeriesAxisMapSource secondSeriesAxisSource;
  private boolean axisMapsValid;

  // component attributes
  private AttributeEnum chartTypeAttribute;
  private AttributeEnum axisOrderAttribute2;
  private AttributeObject crossOverValueAttribute;
  private AttributeDouble defaultPointSize;
  private AttributeBoolean showLinesAttribute;
  private AttributeBoolean showDropLinesAttribute;
  private AttributeBoolean showPointsAttribute;
  private AttributeString titleAttribute;
  private AttributeString descriptionAttribute;
  private AttributeDouble yGlyphSizeAttribute;
  private AttributeInt renderQualityAttribute;
  private AttributeDataMap colorMapAttribute;

  // Scatter series
  private java.util.ArrayList<ScatterSeries> series;

  private DataArrayAdapter dataAdapter;

  // mapped coordinate and rendered data
  ArrayFloat xValues;
  ArrayFloat yValues;
  ArrayFloat zValues;

  private NullMask nullMask;
  private ArrayPointFloat3 labelPositions;
  private ArrayPointFloat3 curvePoints;
  /**
   * Source node index of each entry in labelPositions, rebuilt for every series.
   */
  private ArrayInt colorIndices;
  protected float _cellDepth;

  private ScatterChartSVGTemplateInterpreter svgInterpreter = null;

  /**
   * Line mesh built with gradient colors, the original node index of each output node, and the
   * output colors with their null mask.
   */
  private static class LinesWithGradientResult {

    UnstructuredMesh mesh;
    ArrayInt origNodeIndices;
    ArrayColor outColors;
    NullMask outColorsNullMask;

    public LinesWithGradientResult(UnstructuredMesh mesh, ArrayInt origNodeIndices, ArrayColor outColors,
        NullMask outColorsNullMask) {
      this.mesh = mesh;
      this.origNodeIndices = origNodeIndices;
      this.outColors = outColors;
      this.outColorsNullMask = outColorsNullMask;
    }

    public UnstructuredMesh getMesh() {
      return mesh;
    }

    public ArrayInt getOrigNodeIndices() {
      return origNodeIndices;
    }

    public ArrayColor getOutColors() {
      return outColors;
    }

    public NullMask getOutColorsNullMask() {
      return outColorsNullMask;
    }
  }

  /**
   * Start and end colors for the line segments, each with its own null mask, which may be null.
   */
  private static class GradientColorsResult {

    ArrayColor startColors;
    NullMask startColorsNullMask;
    ArrayColor endColors;
    NullMask endColorsNullMask;

    public GradientColorsResult(ArrayColor startColors, NullMask startColorsNullMask, ArrayColor endColors,
        NullMask endColorsNullMask) {
      this.startColors = startColors;
      this.endColors = endColors;
      this.startColorsNullMask = startColorsNullMask;
      this.endColorsNullMask = endColorsNullMask;
    }

    public ArrayColor getStartColors() {
      return startColors;
    }

    public ArrayColor getEndColors() {
      return endColors;
    }

    public NullMask getStartColorsNullMask() {
      return startColorsNullMask;
    }

    public NullMask getEndColorsNullMask() {
      return endColorsNullMask;
    }
  }

  /**
   * Smoothed curve positions plus the index of each original node among them.
   */
  private static class CurveSmoothingResult {

    private ArrayPointFloat3 points;
    private ArrayInt indices;

    CurveSmoothingResult(ArrayPointFloat3 points, ArrayInt indices) {
      this.points = points;
      this.indices = indices;
    }

    ArrayPointFloat3 getPoints() {
      return points;
    }

    ArrayInt getIndices() {
      return indices;
    }
  }

  /**
   * Reads the series' start and end color node data. Data that is not Color is mapped through a
   * color map. Mapping failures are raised as component exception events instead of being thrown,
   * and leave that side null.
   */
  private GradientColorsResult createGradientColors(FieldAdapter inputFieldAdapter, ScatterSeries currentSeries) {
    int startColorIndex = currentSeries.getLineSegmentStartColorIndex();
    int endColorIndex = currentSeries.getLineSegmentEndColorIndex();
    DataArrayAdapter startColorDataAdapter = new DataArrayAdapter();
    inputFieldAdapter.getNodeData(startColorIndex, startColorDataAdapter);
    DataArrayAdapter endColorDataAdapter = new DataArrayAdapter();
    inputFieldAdapter.getNodeData(endColorIndex, endColorDataAdapter);
    ArrayColor outStartColors = null;
    NullMask outStartColorsNullMask = null;
    ArrayColor outEndColors = null;
    NullMask outEndColorsNullMask = null;

    // if both colors are already of color type no mapping is needed
    if (startColorDataAdapter.getDataClass() == Color.class && endColorDataAdapter.getDataClass() == Color.class) {
      outStartColors = new ArrayColor(startColorDataAdapter.getValues());
      outEndColors = new ArrayColor(endColorDataAdapter.getValues());
      outStartColorsNullMask = startColorDataAdapter.getNullMask();
      outEndColorsNullMask = endColorDataAdapter.getNullMask();
    } else {
      IDataMap dataMap = null;
      AttributeDataMap dMap = currentSeries.getLineColorMap();
      IDataMapSource dataMapSource;

      // The series' own line color map wins. The component color map is used only when the series
      // map is unset.
      if (dMap.getSourceMode() == AttributeSourceModeEnum.UNSET) {
        if (colorMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
          dataMapSource = colorMapAttribute.getValue();
        } else {
          dataMapSource = null;
        }
      } else {
        dataMapSource = dMap.getValue();
      }
      if (dataMapSource != null) {
        dataMap = dataMapSource.getDataMap();
      }

      if (startColorDataAdapter.getDataClass() == Color.class) {
        outStartColors = new ArrayColor(startColorDataAdapter.getValues());
        outStartColorsNullMask = startColorDataAdapter.getNullMask();
      } else if (dataMap != null) {
        try {
          ArrayResult arrayResult = dataMap.mapValues(startColorDataAdapter.getValues(),
              startColorDataAdapter.getNullMask());
          outStartColors = new ArrayColor(arrayResult.getArray());
          outStartColorsNullMask = arrayResult.getNullMask();
        } catch (Throwable t) {

          ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, 17,
              "Error mapping line start color values: " + t.getMessage());
          generateComponentExceptionEvent(ex);
        }
      } else {
        // A missing map is reported as an event rather than thrown, and that side stays null.
        ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, 17,
            "No data map specified to map line start color values.");
        generateComponentExceptionEvent(ex);
      }

      if (endColorDataAdapter.getDataClass() == Color.class) {
        outEndColors = new ArrayColor(endColorDataAdapter.getValues());
        outEndColorsNullMask = endColorDataAdapter.getNullMask();
      } else if (dataMap != null) {
        try {
          ArrayResult arrayResult = dataMap.mapValues(endColorDataAdapter.getValues(),
              endColorDataAdapter.getNullMask());
          outEndColors = new ArrayColor(arrayResult.getArray());
          outEndColorsNullMask = arrayResult.getNullMask();
        } catch (Throwable t) {

          ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, 17,
              "Error mapping line end color values: " + t.getMessage());
          generateComponentExceptionEvent(ex);
        }
      } else {
        ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, 17,
            "No data map specified to map line end color values.");
        generateComponentExceptionEvent(ex);
      }
    }

    GradientColorsResult result = null;

    // Returns null unless both start and end colors were produced, so a failure on either side
    // drops the whole gradient.
    if (outStartColors != null && outEndColors != null) {
      result = new GradientColorsResult(outStartColors, outStartColorsNullMask, outEndColors, outEndColorsNullMask);
    }

    return result;
  }

  /**
   * Builds the glyph field, and optionally the shadow and drop-line base fields, for each series
   * from the input field. With an SVG template added, it also sets the chart's SVG string.
   */
  private void renderSeries(Context context, FieldAdapter inputFieldAdapter) {
    if (svgInterpreter != null) {
      if (svgInterpreter.isTemplateAdded()) {
        try {
          // Errors (not exceptions) from the SVG template are rethrown as component exceptions
          // with code 16.
          svgInterpreter.initialize(inputFieldAdapter.getInterface().getNodeDataCollection());
        } catch (Error err) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 16, err.getMessage());
        }
      }
    }

    int numSeries = series.size();

    for (int seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
      // Per-series order is the mappings first, then coordinates. Coordinates fill the shared
      // xValues, labelPositions and colorIndices, and the steps below read them for this series
      // only.
      this.applyColorMapping(seriesIndex);

      this.applyObjectMapping(seriesIndex);

      this.applyIndexMapping(seriesIndex);

      this.mapCoordinates(inputFieldAdapter, seriesIndex);

      // z offset of this series
      this.updateSeriesLabels(seriesIndex, -this._cellDepth * seriesIndex);
      // When no point survives the null filter, none of the series' glyph, shadow or base fields
      // are replaced in this pass.
      if (labelPositions.getNumValues() > 0) {
        IDataArray pointNodes = new DataArray(labelPositions);
        UnstructuredMesh pointMesh = new UnstructuredMesh(pointNodes);

        if (this.getShowPoints() == true) {
          // create node mapped data on the points
          PointCellSet pointCells = new PointCellSet(labelPositions.getNumValues());

          if (this.svgInterpreter != null) {
            if (svgInterpreter.isTemplateAdded()) {
              Array svgItems = buildSvgItems(inputFieldAdapter, seriesIndex, context);
              pointCells.addArrayAsCellData(svgItems).setTag(DataTagEnum.SVG_FORMAT);
            }
          }
          if (this.titleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {

            Array nodeLabels = buildNodeLabels(inputFieldAdapter, seriesIndex);
            pointCells.addArrayAsCellData(nodeLabels).setTag(DataTagEnum.IMAGE_MAP_AREA);
          }
          pointMesh.addCellSet(pointCells);
        }

        DataArrayCollection glyphCollection = new DataArrayCollection();

        ScatterSeries currentSeries = series.get(seriesIndex);

        // only when the index was set by the user
        if (currentSeries.isColorIndexSetByUser()) {
          // Duplicate the data from the color index
          createDataArray(seriesIndex, currentSeries.getColorIndex(), inputFieldAdapter, DataTagEnum.COLOR,
              glyphCollection);
        }
        if (currentSeries.isGlyphLineColorIndexSetByUser()) {
          // Duplicate the data from the index for the draw point
          // 'color'
          // attribute
          createDataArray(seriesIndex, currentSeries.getGlyphLineColorIndex(), inputFieldAdapter,
              DataTagEnum.LINE_COLOR, glyphCollection);
        }

        // The scale array is stored on the series. It is set to null when no scale index is user
        // set, so an earlier scale array is not left on the series.
        if (currentSeries.isScaleUserSet()) {
          IDataArray dataArray = createDataArray(seriesIndex, currentSeries.getScaleIndex(), inputFieldAdapter,
              DataTagEnum.GLYPH_SCALE, glyphCollection);
          currentSeries.setDataArray(dataArray);
        } else {
          currentSeries.setDataArray((IDataArray) null);
        }

        if (currentSeries.isOrientationUserSet()) {
          createDataArray(seriesIndex, currentSeries.getOrientationIndex(), inputFieldAdapter,
              DataTagEnum.GLYPH_ORIENTATION, glyphCollection);
        }

        if (currentSeries.isGlyphUserSet()) {
          createDataArray(seriesIndex, currentSeries.getGlyphIndex(), inputFieldAdapter, DataTagEnum.GLYPH,
              glyphCollection);
        }

        // Built with every point, whether or not points are shown, so the glyph data arrays always
        // line up with labelPositions.
        GenericField glyphField = new GenericField(pointMesh, glyphCollection, null);
        // update the point field
        currentSeries.setGlyphField(glyphField);

        // Set shadow field
        if (this.getShowLines()) {
          int labelCount = pointNodes.getNumValues();

          boolean doSmoothing = getCurveSmoothingAlgorithm() != CurveSmoothingAlgorithmEnum.NONE;

          IDataArray mainNodePositions;
          int stride;
          ArrayInt adjustedNodeIndices;
          if (doSmoothing) {
            // Sub-steps per source segment in the smoothed curve. For example, render quality 2
            // gives 4 * 2 - 1 = 7. Without smoothing it is 1.
            stride = 4 * getRenderQuality() - 1;
            CurveSmoothingResult smoothingResult = smoothCurve(this.labelPositions, stride);
            mainNodePositions = new DataArray(smoothingResult.getPoints());
            adjustedNodeIndices = smoothingResult.getIndices();
          } else {
            stride = 1;
            mainNodePositions = pointNodes;
            adjustedNodeIndices = null;
          }
          UnstructuredMesh lineMesh = null;
          DataArrayCollection collection = new DataArrayCollection();

          boolean createSegDataStart = currentSeries.isLineSegmentStartColorIndexSetByUser();
          // The end-color flag counts only when the start index is also user set. A user-set end
          // index alone never produces a gradient.
          boolean createSegDataEnd = currentSeries.isLineSegmentStartColorIndexSetByUser()
              && currentSeries.isLineSegmentEndColorIndexSetByUser();

          boolean gradientColors = createSegDataEnd;

          IDataArray metaTypesortedColorData = null;

          LinesWithGradientResult gradientResult = null;

          if (gradientColors) {
            // If start and end index are equal, don't build gradient
            // colors
            if (currentSeries.getLineSegmentStartColorIndex() == currentSeries.getLineSegmentEndColorIndex()) {
              gradientColors = false;
              createSegDataStart = true;
            } else {
              GradientColorsResult gradientColorsResult = createGradientColors(inputFieldAdapter, currentSeries);
              gradientResult = buildLinesWithGradient(labelCount, stride, mainNodePositions, collection,
                  gradientColorsResult);
              lineMesh = gradientResult.getMesh();
              adjustedNodeIndices = gradientResult.getOrigNodeIndices();
            }

          }
          if (!gradientColors) {

            lineMesh = new UnstructuredMesh(mainNodePositions);

            // A strip over N positions has N - 1 segments. These are the smoothed positions when
            // smoothing is on.
            LineStripCellSet sc = new LineStripCellSet(mainNodePositions.getNumValues() - 1);
            lineMesh.addCellSet(sc);

            ArrayInt indices = null;
            // A strip of N nodes has N - 1 segments. The last original-node index is dropped so
            // there is exactly one index per segment for the cell data.
            if (adjustedNodeIndices != null) {
              // To make the size of node indices equal the
              // number of segments
              indices = adjustedNodeIndices
                  .getSubarrayInt(0, adjustedNodeIndices.getNumValues() - 1);
            }

            if (createSegDataStart) {
              metaTypesortedColorData = createCellDataArray(seriesIndex, currentSeries.getLineSegmentStartColorIndex(),
                  inputFieldAdapter, DataTagEnum.COLOR, sc, indices);
            }
          }

          if (currentSeries.isColorIndexSetByUser()) {
          }

          if (currentSeries.isLineWidthIndexSetByUser()) {
            createFilteredDataArray(seriesIndex, currentSeries.getLineWidthIndex(), inputFieldAdapter,
                DataTagEnum.LINE_WIDTH, collection, adjustedNodeIndices);
          }

          if (currentSeries.isLinePatternArrayIndexSetByUser()) {
            createFilteredDataArray(seriesIndex, currentSeries.getLinePatternArrayIndex(), inputFieldAdapter,
                DataTagEnum.LINE_PATTERN, collection, adjustedNodeIndices);
          }

          GenericField shadowField = new GenericField(lineMesh, collection, null);
          currentSeries.setShadowField(shadowField);

          LineSegmentShapes startShapes = currentSeries.getStartShapes();
          if (startShapes != null && startShapes.hasShapes()) {
            // copy of the node positions
            ArrayPointFloat3 mainNodePositionsNonConst = new ArrayPointFloat3(mainNodePositions.getValues());
            Array colorsOverride = null;
            NullMask colorsOverrideNullMask = null;

            // Gradient colors take priority. The single start-index color applies only when no
            // gradient was built.
            if (gradientResult != null) {
              colorsOverride = gradientResult.getOutColors();
              colorsOverrideNullMask = gradientResult.getOutColorsNullMask();
            } else if (createSegDataStart) {
              colorsOverride = metaTypesortedColorData.getValues();
              colorsOverrideNullMask = metaTypesortedColorData.getNullMask();
            }

            // Start shapes pass 1 and end shapes pass -1 in this argument position. The calls
            // otherwise take the same positions, stride, quality and color override.
            startShapes.setLineData(mainNodePositionsNonConst, null, stride, 1, getRenderQuality(), colorsOverride,
                colorsOverrideNullMask, null);
          }

          LineSegmentShapes endShapes = currentSeries.getEndShapes();
          if (endShapes != null && endShapes.hasShapes()) {
            // copy of the node positions
            ArrayPointFloat3 mainNodePositionsNonConst = new ArrayPointFloat3(mainNodePositions.getValues());

            Array colorsOverride = null;
            NullMask colorsOverrideNullMask = null;

            if (gradientResult != null) {
              colorsOverride = gradientResult.getOutColors();
              colorsOverrideNullMask = gradientResult.getOutColorsNullMask();
            }

            else if (createSegDataStart) {
              colorsOverride = metaTypesortedColorData.getValues();
              colorsOverrideNullMask = metaTypesortedColorData.getNullMask();
            }

            endShapes.setLineData(mainNodePositionsNonConst, null, stride, -1, getRenderQuality(), colorsOverride,
                colorsOverrideNullMask, null);
          }
        }

        // drop lines
        if (this.getShowDropLines()) {
          ArrayPointFloat3 basePoints = new ArrayPointFloat3(new Dimensions(0));
          buildSeriesPoints(seriesIndex, currentSeries.getZIndex(), basePoints);

          DataArray baseArray = new DataArray(basePoints);
          UnstructuredMesh baseMesh = new UnstructuredMesh(baseArray);
          // Each drop line uses two consecutive base points, so the cell count is half the point
          // count.
          LineCellSet baseCells = new LineCellSet(basePoints.getNumValues() / 2);
          baseMesh.addCellSet(baseCells);

          DataArrayCollection collection = new DataArrayCollection();
          GenericField baseField = new GenericField(baseMesh, collection, null);
          // update the series base field
          currentSeries.setBaseField(baseField);
        }
      }
    }

    if (this.svgInterpreter != null) {
      if (svgInterpreter.isTemplateAdded()) {
        // Runs once after every series is built, so the extents are updated before the SVG chart
        // string is read.
        updateExtents(context);
        try {
          String svgGeneralString = svgInterpreter.getSVGChartString();

          // Set the SVG chart string as the chart's SVG representation
          this.getSceneNodeAttributes().setSVGFormat(svgGeneralString);

        } catch (Error err) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 16, err.getMessage());
        }
      }
    }
  }

  /**
   * Fills xValues, yValues, zValues and nullMask for one series. It then builds labelPositions in
   * world coordinates as xDir * x + yDir * y + zDir * z from the kept points. Exceptions from the
   * mapping step surface as code 14.
   */
  private void mapCoordinates(FieldAdapter inputData, int seriesIndex) {

    // map the X, Y and Z data of the series to coordinates

    ScatterChartTypeEnum chartType = getType();

    ScatterSeries currentSeries = series.get(seriesIndex);
    // Cleared first for every series. Only the data-mapping branch below can set it again, so the
    // layout branch never skips points.
    currentSeries.setRebuildPending(false);

    // Layout mode takes all three coordinates straight from the node positions, whatever the chart
    // type.
    if (currentSeries.isLayoutPending()) {
      // take the coordinates straight from the node positions
      ArrayPointFloat3 tempPointeri = (ArrayPointFloat3) dataAdapter.getValues();
      int numValues = tempPointeri.getNumValues();
      xValues = new ArrayFloat(new Dimensions(numValues));
      yValues = new ArrayFloat(new Dimensions(numValues));
      zValues = new ArrayFloat(new Dimensions(numValues));
      nullMask = new NullMask(new Dimensions(numValues));
      for (int c = 0; c < numValues; c++) {
        xValues.setValue(c, tempPointeri.getValue(c).getX());
        yValues.setValue(c, tempPointeri.getValue(c).getY());
        zValues.setValue(c, tempPointeri.getValue(c).getZ());
      }

    } else {
      try {

        int xIndex = currentSeries.getXIndex();
        int yIndex = currentSeries.getYIndex();
        int zIndex = currentSeries.getZIndex();
        ArrayPointFloat3 pointArray = null;

        // Node positions are fetched only when a needed index is -1. A missing Z index counts only
        // for a 3D chart.
        if (xIndex == -1 || yIndex == -1
            || (zIndex == -1 && chartType == ScatterChartTypeEnum.THREED)) {
          // a missing index falls back to the node coordinates
          pointArray = ((ArrayPointFloat3) dataAdapter.getValues());
        }

        DataArrayAdapter depNodeAdapter = new DataArrayAdapter();

        if (xIndex == -1) {
          // no x index: the X position of the nodes will be used.
          int numNodes = pointArray.getNumValues();
          // Node X positions carry no null data, so the mask starts fresh and only Y or Z can add
          // nulls.
          nullMask = new NullMask(new Dimensions(numNodes));
          xValues = new ArrayFloat(new Dimensions(numNodes));
          for (int i = 0; i < numNodes; ++i) {
            xValues.setValue(i, pointArray.getValue(i).getX());
          }
        }

        else {
          // user has selected data node
          inputData.getNodeData(xIndex, depNodeAdapter);
          Array xValuesArray = depNodeAdapter.getValues();
          NullMask arrayNullMask = depNodeAdapter.getNullMask();

          // The mask is created here and sized from the X data. The Y and Z steps only OR their
          // nulls into it.
          nullMask = new NullMask(depNodeAdapter.getDimensions());
          if (xAxisSource.isConnected()) {
            IAxisMap xAxisMap = xAxisSource.getSource().getAxisMap();
            if (xAxisMap == null) {
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13, "Input axis map was NULL");
            }

            ArrayResult xAxisValues = xAxisMap.mapValuesToCoordinates(xValuesArray, arrayNullMask);

            xValues = (ArrayFloat) xAxisValues.getArray();

            NullMask axisNullMask = xAxisValues.getNullMask();
            if (axisNullMask != null) {
              nullMask = nullMask.or(axisNullMask);
            }
          } else {

            // axis not connected just use data directly
            if (!Common.isDataTypeNumeric(xValuesArray.getDataType())) {
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 8,
                  "Invalid node data type specified for coordinates");
            }

            xValues = new ArrayFloat(xValuesArray);

            if (arrayNullMask != null) {
              nullMask = nullMask.or(arrayNullMask);
            }
          }
        }

        if (yIndex == -1) {
          int numNodes = pointArray.getNumValues();
          yValues = new ArrayFloat(new Dimensions(numNodes));
          // no y index: the Y position of the nodes will be used.
          for (int i = 0; i < numNodes; ++i) {
            yValues.setValue(i, pointArray.getValue(i).getY());
          }
        } else {

          // user has a selected a node for Y system
          inputData.getNodeData(yIndex, depNodeAdapter);
          Array yValuesArray = depNodeAdapter.getValues();
          NullMask arrayNullMask = depNodeAdapter.getNullMask();
          if (yAxisSource.isConnected()) {

            // do the same as we did with the X axis
            IAxisMap yAxisMap = this.yAxisSource.getSource().getAxisMap();
            if (yAxisMap == null) {
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13, "Input axis map was null");
            }

            ArrayResult yAxisValues = yAxisMap.mapValuesToCoordinates(yValuesArray, arrayNullMask);
            yValues = (ArrayFloat) yAxisValues.getArray();

            NullMask axisNullMask = yAxisValues.getNullMask();
            if (axisNullMask != null) {
              nullMask = nullMask.or(axisNullMask);
            }
          }

          else {

            // axis not connected just use data directly
            if (!Common.isDataTypeNumeric(yValuesArray.getDataType())) {
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 8,
                  "Invalid node data type specified for coordinates");
            }

            yValues = new ArrayFloat(yValuesArray);

            if (arrayNullMask != null) {
              nullMask = nullMask.or(arrayNullMask);
            }
          }

        }

        // Z is mapped only for 3D charts. Other chart types compute z in the point loop below.
        if (chartType == ScatterChartTypeEnum.THREED) {
          if (zIndex == -1) {
            // no z index: the Z position of the nodes will be used.
            int numNodes = pointArray.getNumValues();
            zValues = new ArrayFloat(new Dimensions(numNodes));
            for (int i = 0; i < numNodes; ++i) {
              zValues.setValue(i, pointArray.getValue(i).getZ());
            }
          } else {
            // user has a selected a node for Z system
            inputData.getNodeData(zIndex, depNodeAdapter);
            Array zValuesArray = depNodeAdapter.getValues();
            NullMask arrayNullMask = depNodeAdapter.getNullMask();
            if (zAxisSource.isConnected()) {
              // do the same as we did with the X axis
              IAxisMap zAxisMap = this.zAxisSource.getSource().getAxisMap();
              if (zAxisMap == null) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 13,

                    "Input axis map was null");
              }

              ArrayResult zAxisValues = zAxisMap.mapValuesToCoordinates(zValuesArray, arrayNullMask);
              zValues = (ArrayFloat) zAxisValues.getArray();

              NullMask axisNullMask = zAxisValues.getNullMask();
              if (axisNullMask != null) {
                nullMask = nullMask.or(axisNullMask);
              }

            } else {

              // axis not connected just use data directly
              if (!Common.isDataTypeNumeric(zValuesArray.getDataType())) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 8,
                    "Invalid node data type specified for coordinates");
              }

              zValues = new ArrayFloat(zValuesArray);
              if (arrayNullMask != null) {
                nullMask = nullMask.or(arrayNullMask);
              }
            }
          }

        }
        // If you have null values, you have to rebuild.
        if (nullMask.hasNullValues()) {
          // The rebuild flag is what makes the point loop below skip the masked entries.
          currentSeries.setRebuildPending(true);
        }

      } catch (Exception e) {
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 14,
            "Error mapping values to coordinates");
      }

    }

    labelPositions = new ArrayPointFloat3(new Dimensions(0));
    // The input count is an upper bound on kept points, so it serves as the grow hint for all
    // three output arrays.
    labelPositions.setGrowSizeHint(xValues.getNumValues());

    this.curvePoints = new ArrayPointFloat3(new Dimensions(0));
    this.curvePoints.setGrowSizeHint(xValues.getNumValues());

    this.colorIndices = new ArrayInt(new Dimensions(0));
    this.colorIndices.setGrowSizeHint(xValues.getNumValues());

    for (int i = 0; i < xValues.getNumValues(); ++i) {
      // Null entries are dropped only when the mask flagged any. The output arrays can then be
      // shorter than the input: 4 values with a null at index 1 give 3 label positions and
      // colorIndices [0, 2, 3].
      if (currentSeries.isRebuildPending() && nullMask.getNull(i)) {
        continue;

      }

      float x = xValues.getValue(i);
      float y = yValues.getValue(i);
      float z;
      // Only 3D uses mapped Z. Grid 2D stacks series in depth: with cellDepth 0.5, series 2 sits
      // at z = -1.0. Plain 2D uses 0.
      if (chartType == ScatterChartTypeEnum.THREED) {
        z = zValues.getValue(i);
      } else if (chartType == ScatterChartTypeEnum.GRID_TWOD) {
        // displaceZ
        z = -this._cellDepth * seriesIndex;
      } else
      // 2D
      {
        z = 0;
      }

      // create point in world coordinates
      PointFloat3 labelPosition = this.getXDirection().multiply(x)
          .add(this.getYDirection().multiply(y).add(this.getZDirection().multiply(z)));
      // Curve points stay in unprojected x, y, z and are collected only when the series has a
      // label template.
      if (currentSeries.getLabelTemplate() != null) {
        PointFloat3 curvePoint = new PointFloat3(x, y, z);
        this.curvePoints.pushBack(curvePoint);
      }

      labelPositions.pushBack(labelPosition);

      // Keeps the source node index of each kept point, so per-node data can still be matched
      // after nulls are skipped.
      this.colorIndices.pushBack(i);
    }
  }
}
