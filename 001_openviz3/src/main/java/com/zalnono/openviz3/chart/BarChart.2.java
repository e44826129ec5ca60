package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;
import java.util.ArrayList;
import java.util.List;

public class BarChart extends ComponentSceneNode
        implements IContextFieldDispatched, IChartComponent {

    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    private static final String PRODUCT_CODE = "OV31/65479";

    //// Ports
    private FieldSourceProxy fieldSource;
    private AxisMapSourceProxy axisMapSource;
    private ValueAxisMapSource valueAxisMapSource;
    private SeriesAxisMapSource seriesAxisMapSource;

    ////Attributes
    private boolean needsRebuild;
    private AttributeInt barCountAttribute;
    private AttributeEnum chartType;
    private AttributeEnum axisOrder;
    private AttributeBoolean borderAttribute;
    private AttributeDataMap seriesDefaultColorMapAttribute;
    private AttributeDataMap colorMapAttr;
    private AttributeMatrix4x4 matrixAttribute;
    private AttributeDouble barDepth;
    private AttributeBoolean autoDepth;
    private AttributeEnum widthUnit;
    private AttributeEnum depthUnit;


    // The series
    private ArrayList<BarSeries> series;

    // Information about the dataset
    private MeshTypeEnum meshType;
    private Dimensions dimensions;
    private int dimensionCount;
    private int cachedWidth;
    private int cachedHeight;
    private NullMask nullMask;
    private ArrayDouble cachedOffsetValues;
    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;

    private boolean valueAxisAuto;
    private boolean barsEnabled;

    private LabelProperties labelProperties = null;
    private GroupSceneNode barGroupNode = null;

    // X, Y and Z normalization for the base matrix
    private double normalizedX;
    private double normalizedY;
    private double normalizedZ;

    // Misc data
    private Matrix4x4 barMatrix = null; // order of x, y, z axes
    private Matrix4x4 shadowMatrix = null;
    private Matrix4x4 tempMatrix = null;
    private Matrix4x4 baseMatrix;

    protected ArrayPointFloat3 _progressLineCoords = null;
    protected GeometrySceneNode _progressLineSceneNode;

    private boolean progressLinesDirty;
    private boolean baseAxesBuilt;
    protected boolean _includeBorderWidthInBarDims = false;

    // Rows of the identity matrix
    private static final double[] ROW_X_AXIS = {1.0, 0, 0, 0};
    private static final double[] ROW_Y_AXIS = {0, 1.0, 0, 0};
    private static final double[] ROW_Z_AXIS = {0, 0, 1.0, 0};
    private static final double[] ROW_W_AXIS = {0, 0, 0, 1.0};

    /**
     * Setter for the bar depth attribute
     */
    public final synchronized void setBarDepth(double v) {
        // The early return needs both an equal value and a user-set source mode. An equal value in
        // any other source mode still goes through setValue and sends an update.
        if ((getBarDepth() == v) &&
               (barDepth.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        barDepth.setValue(new Double(v));
        sendUpdateNeeded();
    }


    /**
     * Getter for the auto depth attribute
     */
    public final synchronized boolean getUseLastDefaultBarDepth() {
        return (autoDepth.getValue().booleanValue());
    }

    /**
     * Setter for the auto depth attribute
     */
    public final synchronized void setUseLastDefaultBarDepth(boolean v) {
        // Same rule as setBarDepth: an equal value is skipped only if the attribute is already set
        // by the user.
        if ((getUseLastDefaultBarDepth() == v) &&
              (autoDepth.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        autoDepth.setValue(new Boolean(v));
        sendUpdateNeeded();
    }

    /**
     * Getter for the bar width unit attribute
     */
    public final BarSizeUnitEnum getBarWidthUnit() {
        return (BarSizeUnitEnum) widthUnit.getValue();
    }

    /**
     * Setter for the bar width unit attribute
     */
    public final void setBarWidthUnit(BarSizeUnitEnum v) {
        // instanceof is false for null, so a null unit throws IllegalArgumentException here.
        if (!(v instanceof BarSizeUnitEnum))
            throw new IllegalArgumentException("Invalid bar width enumerator specified as argument");
        if (getBarWidthUnit() == v) return;
        widthUnit.setValue(v);
        sendUpdateNeeded();
    }

    /**
     * Getter for the depth unit attribute
     */
    public final BarSizeUnitEnum getBarDepthUnit() {
        return (BarSizeUnitEnum) depthUnit.getValue();
    }

    /**
     * Setter for the depth unit attribute
     */
    public final void setBarDepthUnit(BarSizeUnitEnum v) {
        // A null unit throws here, as in setBarWidthUnit.
        if (!(v instanceof BarSizeUnitEnum))
            throw new IllegalArgumentException("Invalid bar depth enumerator specified as argument");
        if (getBarDepthUnit() == v) return;
        depthUnit.setValue(v);
        sendUpdateNeeded();
    }

    /**
     * Getter for the current currency format
     *
     * @return The current currency format
     */
    public final synchronized ICurrencyFormat getCurrencyFormat() {
        return (currencyFormat);
    }

    /**
     * Getter for the current number format
     *
     * @return The current number format
     */
    public final synchronized INumberFormat getNumberFormat() {
        return (numberFormat);
    }

    /**
     * Setter for Field Source input
     */
    public synchronized void setInputField(IFieldSource s) {
        fieldSource.setSource(s);
    }

    /**
     * Port Connection Helper function for Field Source input
     */
    public synchronized void connectInputField(IFieldSource s) {
        fieldSource.connect(s);
    }

    /**
     * Getter for the Label Properties.
     */
    public final synchronized ILabelProperties getLabelProperties() {
        return (labelProperties);
    }

    /**
     * This method is the query method for the GeometrySceneNode that displays
     * the progress line(s).
     */
    public IAttributeSceneNode getProgressLineSceneNode() {
        return _progressLineSceneNode;
    }

    /**
     * This method returns the release code of the component.
     *
     * @return the release code of the component.
     */
    @Override
    public String getReleaseInfo() {
        return PRODUCT_CODE;
    }

    /**
     * the contextUpdate method.  This method may be called by the Viewer
     * indicating that it has a new current IField to Render
     */
    @Override
    public synchronized void contextUpdate(Context context, IField field) {
        // A null field is ignored and leaves the cached state unchanged.
        if (field == null) return;

        validate();
        FieldAdapter fieldAdapter = new FieldAdapter(field);

        // Cache various data that we don't want to
        // continually query the field (or field source) for.
        setupFromField(fieldAdapter);

        // Extents are recomputed only when the source changed or on the first update after the
        // series set changed. newSeries, removeSeries and freeAllSeries reset baseAxesBuilt for
        // this reason.
        if (fieldSource.isDirty() || (!baseAxesBuilt)) {
            computeExtents(fieldAdapter);
        }

        // After the first compute the base axes will be built
        baseAxesBuilt = true;
        // Forces a full rebuild on the next drawComponent.
        valueAxisAuto = true;
    }

    /**
     * Notify all series how many bars will be plotted.
     */
    private void resizeAllSeries() {
        // Every series is sized to cachedHeight bars, whatever its own data holds.
        for (int i = 0, count = series.size(); i < count; i++)
            series.get(i).resizeBars(cachedHeight);
    }


    @Override
    public final synchronized void drawComponent(Context context) {

        // do not render if not visible
        if (!getVisible()) return;

        // Get the input
        if (!fieldSource.isConnected()) return;
        IFieldSource inputSource = fieldSource.getSource();
        if (inputSource == null) return;
        IField field = inputSource.getField();
        if (field == null) return;

        // Normalize the y and z scales of the matrix by its x scale
        Matrix4x4 matrix = matrixAttribute.getMatrix();
        // Only the ratios to the x scale matter here. For scales (2, 4, 6) the x normalizer is
        // 0.5, y is 2 and z is 3. A zero x scale is treated as 1 to avoid dividing by zero.
        double xNormalizer = matrix.getXScale();
        if (xNormalizer == 0.0) xNormalizer = 1.0;
        else xNormalizer = 1.0 / xNormalizer;
        double yNormalizer = xNormalizer * matrix.getYScale();
        double zNormalizer = xNormalizer * matrix.getZScale();

        // Check for sizing
        if (!valueAxisAuto) {
            // A change in the y or z ratio beyond 1E-4 resizes the bars, so a rebuild is
            // requested.
            if (!Common.isEqual(yNormalizer, normalizedY, 1E-4) || !Common.isEqual(zNormalizer, normalizedZ, 1E-4)) {
                valueAxisAuto = true;
            }

        }
        // Even if not size change we still need to rebuild with proper 
        // scaling for x if border is included in bar dimensions.
        if (!valueAxisAuto && _includeBorderWidthInBarDims) {
            if (!Common.isEqual(xNormalizer, normalizedX, 1E-4)) {
                valueAxisAuto = true;
            }
        }
        // Store the new ratios only after comparing, so the next draw compares against this one.
        normalizedY = yNormalizer;
        normalizedZ = zNormalizer;

        // Verify that bar rotation hasn't changed. Only do this if the size
        // hasn't already changed (otherwise we will end up doing two 
        // rebuild passes)
        if (!valueAxisAuto) {
            for (int i = 0, count = series.size(); i < count; i++) {
                // If text mode changed for bars then request rebuild
                if (series.get(i).updateTextMode(!matrix.epsilonEquals(baseMatrix))) {
                    valueAxisAuto = true;
                    break;
                }
            }
            // barsEnabled stays true only when the rebuild was requested before the text mode
            // check. A rebuild caused only by a text mode change keeps the old bars, series
            // children and progress line.
            barsEnabled = false;
        } else {
            barsEnabled = true;
        }
        // Copy the matrix after the text mode test, because that test compares against the
        // previous draw's matrix.
        baseMatrix = new Matrix4x4(matrix);

        if (valueAxisAuto) {
            rebuildChart(field, context);
        }
    }


    private void rebuildChart(IField field, Context context) {
        // Delete old bars and reset the progress line
        FieldAdapter adapter = new FieldAdapter(field);
        // Old bars are removed and each series is revalidated before rendering. The series must be
        // cleared here, because renderChart adds the new bars.
        if (barsEnabled) {
            for (int i = 0; i < series.size(); i++) {
                BarSeries series = this.series.get(i);
                series.removeAllChildren();
                validateSeries(adapter, i);
                series.clearSelectedIndices();
            }

            _progressLineSceneNode.setField(null);
            _progressLineCoords = null;
        }

        if (getType() == ChartTypeEnum.PROGRESSIVE && !progressLinesDirty) {
            ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, 8,
                  "Negative values are not support in PROGRESSIVE charts with more than one series.");
            throw (ex);
        }

        // Render the chart
        renderChart(adapter, context);

        // With the extend value axis map option on, valueAxisAuto stays true, so every later draw
        // rebuilds the chart.
        if (getExtendValueAxisMap()) valueAxisAuto = true;
        else valueAxisAuto = false;
        barsEnabled = false;
    }

    /**
     * Writes entry k of each of the four vectors into the k-th group of four
     * entries of the matrix array.
     */
    private void fillMatrix(double[] e, double[] rowA, double[] rowB, double[] rowC, double[] rowD) {
        e[0] = rowA[0];
        e[1] = rowB[0];
        e[2] = rowC[0];
        e[3] = rowD[0];
        e[4] = rowA[1];
        e[5] = rowB[1];
        e[6] = rowC[1];
        e[7] = rowD[1];
        e[8] = rowA[2];
        e[9] = rowB[2];
        e[10] = rowC[2];
        e[11] = rowD[2];
        e[12] = rowA[3];
        e[13] = rowB[3];
        e[14] = rowC[3];
        e[15] = rowD[3];
    }

    /**
     * Builds the matrix that permutes the x, y and z axes according to the axis order attribute.
     * If the order matches none of the six listed cases, the array is left as the Matrix4x4
     * constructor made it.
     */
    private Matrix4x4 createAxisOrderMatrix() {
        Matrix4x4 matrix = new Matrix4x4();
        double[] e = matrix.getNativeArray();
        AxisOrderEnum axis = getAxisOrder();

        if (axis == AxisOrderEnum.XYZ) {
            fillMatrix(e, ROW_X_AXIS, ROW_Y_AXIS, ROW_Z_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.ZXY) {
            fillMatrix(e, ROW_Z_AXIS, ROW_X_AXIS, ROW_Y_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.YZX) {
            fillMatrix(e, ROW_Y_AXIS, ROW_Z_AXIS, ROW_X_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.YXZ) {
            fillMatrix(e, ROW_Y_AXIS, ROW_X_AXIS, ROW_Z_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.ZYX) {
            fillMatrix(e, ROW_Z_AXIS, ROW_Y_AXIS, ROW_X_AXIS, ROW_W_AXIS);
        } else if (axis == AxisOrderEnum.XZY) {
            fillMatrix(e, ROW_X_AXIS, ROW_Z_AXIS, ROW_Y_AXIS, ROW_W_AXIS);
        }
        return (matrix);
    }

    /**
     * Derives a scale that cancels the body scale of the attribute matrix times the bar matrix,
     * relative to its y scale. For body scales (2, 4, 8), tempMatrix scales by (2, 1, 0.5) and
     * shadowMatrix by (0.5, 1, 2). The y factor of both is always 1, and their product is the
     * identity scale.
     */
    private void updateScaleMatrices() {
        Matrix4x4 temp = new Matrix4x4(matrixAttribute.getMatrix());
        temp.multiply(barMatrix);

        double xBodyScale = temp.getXScale();
        double yBodyScale = temp.getYScale();
        double zBodyScale = temp.getZScale();

        // A zero body scale would make the divisions below blow up, so it is replaced by 1 before
        // dividing.
        if (ComparePrecision.reallyIdentical(xBodyScale, 0.0, 1.0)) xBodyScale = 1.0;
        if (ComparePrecision.reallyIdentical(yBodyScale, 0.0, 1.0)) yBodyScale = 1.0;
        if (ComparePrecision.reallyIdentical(zBodyScale, 0.0, 1.0)) zBodyScale = 1.0;

        double base = yBodyScale;
        double x = base / xBodyScale;
        double y = base / yBodyScale;
        double z = base / zBodyScale;

        tempMatrix = Matrix4x4.createScale(x, y, z);

        // The shadow matrix is temp matrix inverse
        shadowMatrix = Matrix4x4.createScale(
              xBodyScale / base,
              yBodyScale / base,
              zBodyScale / base);
    }

    Matrix4x4 getAttributeMatrix() {
        return matrixAttribute.getMatrix();
    }

    Matrix4x4 getBarMatrix() {
        return barMatrix;
    }

    Matrix4x4 getShadowMatrix() {
        return shadowMatrix;
    }

    Matrix4x4 getTempMatrix() {
        return tempMatrix;
    }


    ////******************************************
    //	Series Specific
    ////******************************************

    private void updateSeriesColor(int seriesNumber) {
        BarSeries series = this.series.get(seriesNumber);
        // The color is cleared first. An unset attribute, null source or null map therefore leaves
        // the series with no calculated color.
        series.clearCalculatedSurfaceColor();

        if (seriesDefaultColorMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            IDataMapSource colorMapSource = seriesDefaultColorMapAttribute.getValue();
            IDataMap colorMapDataMap = null;
            if (colorMapSource != null) colorMapDataMap = colorMapSource.getDataMap();
            if (colorMapDataMap != null) {
                // The series number itself is the value mapped. Only the first result is used, so
                // series 2 gets the color for value 2.
                int[] index = new int[]{seriesNumber};
                series.setCalculatedSurfaceColor(new ArrayColor(colorMapDataMap.mapValues(new ArrayInt(index), null).getArray()).getValue(0));
            }
        }
    }

    private void updateSeriesStipple(int seriesNumber) {
        BarSeries series = this.series.get(seriesNumber);
        series.clearCalculatedSurfaceStipple();

        if (colorMapAttr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            IDataMapSource colorMapSource = colorMapAttr.getValue();
            IDataMap colorMapDataMap = null;
            if (colorMapSource != null) colorMapDataMap = colorMapSource.getDataMap();
            if (colorMapDataMap != null) {
                // Map just one index
                int[] index = new int[]{seriesNumber};
                // Stipple is read from colorMapAttr, not from the series default map. The mapped
                // result is read as an int.
                series.setCalculatedSurfaceStipple(new ArrayInt(colorMapDataMap.mapValues(new ArrayInt(index), null).getArray()).getValue(0));
            }
        }
    }


    public synchronized BarSeries newSeries(int seriesColor) {
        int seriesCount = series.size();
        // The new series takes the current count as its index, so the first series is 0.
        BarSeries newSeries = new BarSeries(seriesColor, seriesCount, this);
        series.add(newSeries);
        barCountAttribute.setValue(new Integer(seriesCount + 1));
        // Inserting at the series count keeps all series ahead of barGroupNode, which
        // freeAllSeries leaves as the last child.
        insertChildAt(newSeries, seriesCount);
        needsRebuild = false;
        baseAxesBuilt = false;
        sendUpdateNeeded();
        return newSeries;
    }


    public synchronized BarSeries newSeriesLabeled(int seriesColor,
                                                   String label) {
        int seriesCount = series.size();
        BarSeries newSeries = new BarSeries(seriesColor, label, seriesCount, this);
        series.add(newSeries);
        barCountAttribute.setValue(new Integer(seriesCount + 1));
        insertChildAt(newSeries, seriesCount);
        needsRebuild = false;
        baseAxesBuilt = false;
        sendUpdateNeeded();
        return newSeries;
    }

    public synchronized BarSeries getSeries(int nSeries) {
        // Out-of-range numbers return null rather than throwing.
        if ((nSeries < 0) || (nSeries >= series.size())) return null;
        return series.get(nSeries);
    }


    public synchronized void freeAllSeries() {
        // Reset the group containing the labels, and the axes
        barGroupNode.removeAllChildren();
        for (int i = 0; i < series.size(); i++)
            series.get(i).removeAllChildren();
        series.clear();
        barCountAttribute.setValue(new Integer(0));
        removeAllChildren();
        addChild(barGroupNode);
        baseAxesBuilt = false;
        needsRebuild = false;
        sendUpdateNeeded();
    }


    public synchronized void removeSeries(int nSelectedSeries) {
        // Unlike getSeries, an out-of-range number throws.
        if ((nSelectedSeries < 0) || (nSelectedSeries >= series.size()))
            throw new IllegalArgumentException();

        // Remove the series
        BarSeries s = getSeriesAt(nSelectedSeries);
        // The series label lives under barGroupNode, not under the series, so it has to be removed
        // separately.
        barGroupNode.removeChild(s.getLabelSceneNode());
        s.removeAllChildren();
        removeChild(s);
        series.remove(s);
        int seriesCount = series.size();
        barCountAttribute.setValue(new Integer(seriesCount));
        needsRebuild = false;
        baseAxesBuilt = false;
        sendUpdateNeeded();
    }


    private final BarSeries getSeriesAt(int nSeries) {
        return (series.get(nSeries));
    }

    public synchronized BarSeries getPickedSeries(GeometrySceneNode pickedNode) {
        return (findSeries(pickedNode));
    }

    /**
     * Maps a picked node to its series. A bar is a child of its BarSeries. A label is a group node
     * directly under barGroupNode and is matched against each series label node. Returns null for
     * a node without a parent or one that matches neither.
     */
    private BarSeries findSeries(ISceneNode node) {
        ISceneNode parent = node.getParentSceneNode();
        if (parent == null) return (null);

        // If a bar is picked, the picked node is a geometry node. We first have to
        // go up by one level to get to the series container node.
        if (node instanceof GeometrySceneNode) {
            node = parent;
            parent = node.getParentSceneNode();
            if (parent == null) return (null);
        }

        // Next parent would be the bar group.
        BarSeries pickedSeries = null;
        IGroupSceneNode labelNode = null;

        if (node instanceof BarSeries) pickedSeries = (BarSeries) node;
        else if ((parent == barGroupNode) && (node instanceof IGroupSceneNode)) {
            labelNode = (IGroupSceneNode) node;
        }

        if (pickedSeries == null && labelNode == null) return null;

        for (BarSeries series_as_obj : series) {
            BarSeries series = series_as_obj;
            // test to see if we determined that it is a label or a bar 
            if (pickedSeries == series || labelNode == series.getLabelSceneNode()) {
                return series;
            }
        }

        return (null);
    }

    public synchronized int getSelectedSeries(ISelectionList userSelection) {
        // Returns the index of the first selected node that belongs to a series, or -1 if none
        // does.
        int numSelectedNodes = userSelection.getNumberSelectedSceneNodes();
        for (int loop = 0; loop < numSelectedNodes; loop++) {
            ISelectedSceneNode selSN = userSelection.getSelectedSceneNode(loop);
            ISceneNode sn = selSN.getSceneNode();
            if (sn != null) {
                // Try to find the series to which the scene node belongs
                BarSeries selectedSeries = findSeries(sn);
                if (selectedSeries != null) return selectedSeries.getIndex();
            }
        }
        return -1;
    }

    /**
     * Returns the bar index for the first selected node that resolves to a bar or label. A bar's
     * index is its position in getBars. A label is resolved through pickBar using the first
     * selected cell set. Nodes that resolve to neither are skipped, and -1 is returned if none
     * resolve.
     */
    public synchronized int getSelectedIndex(ISelectionList userSelection) {
        int numSelectedNodes = userSelection.getNumberSelectedSceneNodes();
        for (int loop = 0; loop < numSelectedNodes; loop++) {
            ISelectedSceneNode selSN = userSelection.getSelectedSceneNode(loop);
            if (selSN != null) {
                ISceneNode sn = selSN.getSceneNode();
                if (sn != null) {
                    // Try to find the series to which the scene node belongs
                    BarSeries selectedSeries = findSeries(sn);
                    if (selectedSeries != null) {
                        // See if it is a bar
                        // First, init return val
                        Object bar = null;
                        int index = 0;

                        // Get the parent base scene node of the bar or label node
                        if (sn instanceof GeometrySceneNode) {
                            IGroupSceneNode pickedNode = sn.getParentSceneNode();
                            if (pickedNode != null) {
                                // Is this a bar or a label
                                if (pickedNode instanceof BarSeries) {
                                    ISceneNode node = sn;
                                    for (Object bar_as_obj : selectedSeries.getBars()) {
                                        bar = bar_as_obj;
                                        if (bar == node) return (index);
                                        index++;
                                    }
                                } else {
                                    IGroupSceneNode labelNode = (IGroupSceneNode)
                                          selectedSeries.getLabelSceneNode();
                                    if (labelNode != null && pickedNode == labelNode) {
                                        ISelectedCellSet selCells = selSN.getSelectedCellSet(0);
                                        if (selCells != null) {
                                            int i = selCells.getIndex();
                                            int sc = selCells.getSelectedCell(0);
                                            return (selectedSeries.pickBar(sn, i, sc));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    public synchronized ISelectionList getSeriesSelectionList
          (int nSeries) {
        SelectionList newSelection = null;
        for (BarSeries series_as_obj : series) {
            BarSeries series = series_as_obj;
            if (series.getIndex() == nSeries) {
                newSelection = new SelectionList();
                newSelection.addSceneNode(series);
                break;
            }
        }
        return newSelection;
    }


    private void updateIfNeeded() {
        if (needsUpdate()) update(null);
    }

    public synchronized ISelectionList getIndexSelectionList
          (int nSeries,
           int nIndex) {
        SelectionList newSelection = null;
        BarSeries series = null;
        // Bring the bars up to date before reading them, so getBar sees the current set.
        updateIfNeeded();
        for (BarSeries series_as_obj : this.series) {
            series = series_as_obj;
            // Returns null when no series has this index or nIndex is outside 0 to getBarCount() -
            // 1.
            if (series.getIndex() == nSeries &&
                  nIndex >= 0 && nIndex < series.getBarCount()) {
                newSelection = new SelectionList();
                series.selectLabel(nIndex, newSelection);
                newSelection.addSceneNode(series.getBar(nIndex));
                break;
            }
        }
        return newSelection;
    }

    public synchronized GeometrySceneNode getPickedBar(GeometrySceneNode pickedBar) {
        // Every child of every series is cast to GeometrySceneNode, so series must hold only
        // geometry nodes. The result is the argument itself or null.
        for (BarSeries barSeries : series)
            for (ISceneNode bar_as_obj : barSeries.getChildren()) {
            GeometrySceneNode obj = (GeometrySceneNode) bar_as_obj;
            if ((obj) == (pickedBar)) return (obj);
        }
        return (null);
    }


    /**
     * Converts a picked bar's child position into the node index of the field it came from.
     * Returns -1 when the bar belongs to no series or is not among its children.
     */
    public synchronized int getPickedIndex(GeometrySceneNode pickedBar) {
        BarSeries series = findSeries(pickedBar);
        if (series == null) return ((int) -1);

        int pickedIndex = 0;
        List children = series.getChildren();
        IAxisMap axisMap = null;

        if (axisMapSource.isConnected())
            axisMap = axisMapSource.getSource().getAxisMap();

        int uniqueValueIndex = series.getValueIndex();
        // The offsets and null mask are refreshed only for a value index in 0 to cachedWidth - 1.
        // Otherwise the mask from an earlier call or from setup is reused.
        if (uniqueValueIndex >= 0 && uniqueValueIndex < cachedWidth) {
            IFieldSource s = fieldSource.getSource();
            if (s == null) return (-1);
            IField field = s.getField();
            if (field == null) return (-1);
            FieldAdapter fieldAdapter = new FieldAdapter(field);
            DataArrayAdapter data = new DataArrayAdapter();
            fieldAdapter.getNodeData(uniqueValueIndex, data);
            // Non-numeric axis maps turn values into coordinates, and the null mask then comes
            // from that mapping.
            if (axisMap != null && !isNumericAxisMap(axisMap)) {
                // Map the values to axis coordinates
                ArrayResult result =
                      axisMap.mapValuesToCoordinates(data.getValues(), data.getNullMask());
                cachedOffsetValues = new ArrayDouble(result.getArray());
                nullMask = result.getNullMask();
            } else {
                fieldAdapter.getNodeData(uniqueValueIndex, data);
                cachedOffsetValues = new ArrayDouble(data.getValues());
                nullMask = data.getNullMask();
            }
        }

        ArrayInt barIndicesArray = new ArrayInt(new Dimensions(0));
        boolean sizedToNumberOfBars = false;

        // Suppress values according to null mask
        if (nullMask != null) {
            // Unstructured meshes ignore the mask contents and map bar i to node i for the first
            // cachedHeight bars.
            if (meshType == MeshTypeEnum.UNSTRUCTURED) {
                int numBars = cachedHeight;
                for (int i = 0; i < numBars; i++) barIndicesArray.pushBack(i);
            } else {
                int index = 0;

                int width = dimensions.getDimension(0);
                int height = 0;
                if (dimensionCount > 1)
                    height = dimensions.getDimension(1);

                // Reduced dimension subsurface or 1D internal
                if (height == 0) {
                    barIndicesArray.setGrowSizeHint(width);
                    for (int i = 0; i < width; i++) {
                        if (!nullMask.getNull(index)) barIndicesArray.pushBack(index);
                        index++;
                    }
                } else {
                    barIndicesArray.setGrowSizeHint(width * height);
                    // Nodes are walked column by column. For width 3 and height 2 the order is 0,
                    // 3, 1, 4, 2, 5, minus any null nodes.
                    for (int j = 0; j < width; j++) {
                        int nodeIndex = j;
                        for (int i = 0; i < height; i++) {
                            if (nullMask == null || !nullMask.getNull(nodeIndex))
                                barIndicesArray.pushBack(nodeIndex);
                            nodeIndex += width;
                        }
                    }
                }
            }
            sizedToNumberOfBars = true;
        } else if (meshType != MeshTypeEnum.UNSTRUCTURED) {
            int index = 0;

            int width = dimensions.getDimension(0);
            int height = 0;
            if (dimensionCount > 1)
                height = dimensions.getDimension(1);

            // Include all internal nodes
            if (height != 0) {
                for (int j = 0; j < width; j++) {
                    int nodeIndex = j;
                    for (int i = 0; i < height; i++) {
                        barIndicesArray.pushBack(nodeIndex);
                        nodeIndex += width;
                    }
                }
                sizedToNumberOfBars = true;
            }
        }

        int index = 0;
        for (ISceneNode child : (List<ISceneNode>) children) {
            if (child == pickedBar) {
                // When the table was built, the child position indexes it. Otherwise the child
                // position is itself the answer.
                if (sizedToNumberOfBars) pickedIndex = barIndicesArray.getValue(index);
                else pickedIndex = index;
                return (pickedIndex);
            }
            index++;
        }


        return (-1);
    }

}
