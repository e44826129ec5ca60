package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Creates a bar chart SceneNode.
 * 
 * <p>
 * A bar chart displays the height of one or more series of bars.
 * </p>
 */

public class BarChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    
    private static final String PRODUCT_CODE = "OV31/65479";

    private FieldSourceProxy fieldSource;
    private AxisMapSourceProxy axisMapSource;
    private ValueAxisMapSource valueAxisMapSource;
    private SeriesAxisMapSource seriesAxisMapSource;
    private AttributeInt barCountAttribute;
    private AttributeEnum chartType;
    private AttributeMatrix4x4 matrixAttribute;
    private ArrayList<BarSeries> series;

    private MeshTypeEnum meshType;
    private Dimensions dimensions;
    private int dimensionCount;
    private ArrayPointFloat3 barPositions;

    // Cached field data
    private int cachedWidth;
    private int cachedHeight;
    private NullMask nullMask;
    private ArrayDouble xValues;
    private ArrayDouble yValues;
    /**
     * Per-row extents from computeExtents: summed for stacked types, single max and min otherwise.
     */
    private ArrayDouble cachedValues;
    private ArrayDouble cachedMinValues;
    private ArrayDouble baseValues;
    private ArrayDouble cachedBaseValues;
    private ArrayDouble cachedOffsetValues;
    private Array colorValues;
    private NullMask colorNullMask;

    /**
     * Largest row top and smallest row bottom from computeExtents. The top is never below 0 and
     * the bottom never above 0.
     */
    private double cachedScale;
    private double cachedDepth;

    private double axisMin;
    private double axisMax;

    /**
     * Set by computeExtents. It becomes false once a progressive chart with more than one series
     * has a negative value.
     */
    private boolean progressLinesDirty;
    
    private BarChartSVGTemplateInterpreter svgInterpreter = null;

    /**
     * Per-bar values used by projectBarExtents. x and z place the bar, y is its base value and
     * height its end value; the half width is supplied separately. color and colorNull are stored
     * as given.
     */
    private static class BarPositionAndAttribs
    {
        private double x = 0;
        private double y = 0;
        private double z = 0;
        private double height = 0;
        private int doColor = 0;
        private Array color = null;
        private NullMask colorNull = null;

        public BarPositionAndAttribs()
        {
        }
        public void setX(double value)
        {
            this.x = value;
        }
        public double getX()
        {
            return this.x;
        }
        public void setY(double value)
        {
            this.y = value;
        }
        public double getY()
        {
            return this.y;
        }
        public void setZ(double value)
        {
            this.z = value;
        }
        public double getZ()
        {
            return this.z;
        }
        public void setHeight(double value)
        {
            this.height = value;
        }
        public double getHeight()
        {
            return this.height;
        }
        public void setDoColor(int value)
        {
            this.doColor = value;
        }
        public int getDoColor()
        {
            return this.doColor;
        }
        public void setColor(Array values, NullMask nullData)
        {
            this.color = values;
            this.colorNull = nullData;
        }
        public Array getColor()
        {
            return this.color;
        }
        public NullMask getColorNull()
        {
            return this.colorNull;
        }
    }

    /**
     * Returns the scene node of one bar, or null in four cases: a negative index, a series not
     * held by this chart, a missing field or source when the value index is in range, or a data
     * index past the series' bar count. As a side effect it reloads cachedOffsetValues and
     * nullMask from the series' value data.
     */
    public synchronized GeometrySceneNode getSelectedSceneNode(BarSeries series, int barIdx)
    {
        if (barIdx < 0)
        {
            return null;
        }

        // Bring the chart up to date before looking up the bar
        this.refreshIfNeeded();

        // if the series passed in is in our list
        boolean found = false;
        // Compared by identity, so an equal but distinct BarSeries is not found.
        for (BarSeries checkSeries : this.series)
        {
            if (series == checkSeries)
            {
                found = true;
                break;
            }
        }

        if (!found) return null;

        IAxisMap map = null;
        if (this.axisMapSource.isConnected()) 
        {
            map = this.axisMapSource.getSource().getAxisMap();
        }
        
        // Get the valueIndex for the series and grab the data corresponding to that if valid
        int valueIdx = series.getValueIndex();
        // With a value index outside 0..cachedWidth-1, the cached offsets are left as they were.
        if (valueIdx >= 0 && valueIdx < this.cachedWidth)
        {
            // Get the data from the axis map or the FieldAdapter
            IFieldSource fieldsource = this.fieldSource.getSource();
            if (fieldsource == null) return null;
            IField field = fieldsource.getField();
            if (field == null) return null;
            FieldAdapter fa = new FieldAdapter(field);
            DataArrayAdapter da = new DataArrayAdapter();
            fa.getNodeData(valueIdx, da);
            // A connected axis map with non-numeric data turns the values into axis coordinates;
            // otherwise the raw values are used as numbers. Either way this replaces
            // cachedOffsetValues and nullMask, the same fields accumulateLevel reads.
            if (map != null && !this.hasNumericData(map))
            {
                ArrayResult arrayResult = map.mapValuesToCoordinates(da.getValues(), da.getNullMask());
                this.cachedOffsetValues = new ArrayDouble(arrayResult.getArray());
                this.nullMask = arrayResult.getNullMask();
            }
            else
            {
                fa.getNodeData(valueIdx, da);
                this.cachedOffsetValues = new ArrayDouble(da.getValues());
                this.nullMask = da.getNullMask();
            }

        }

        // Figure out the data array index from the sceneNode index
        int data_idx = 0;
        // Unstructured meshes, 1-D meshes and missing dimensions (height 0) use barIdx directly as
        // the data index.
        if (this.meshType != MeshTypeEnum.UNSTRUCTURED)
        {
            int width = 0;
            int height = 0;
            if (this.dimensions != null)
            {
                width = this.dimensions.getDimension(0);
                if (this.dimensionCount > 1)
                {
                    height = this.dimensions.getDimension(1);
                }
            }

            boolean done = false;
            if (height == 0)
            {
                data_idx = barIdx;
            }
            else
            {
                // Scene nodes are numbered row by row (barIdx = x + y*width), but data is numbered
                // column by column, so walk the columns and count until barIdx is met. Example
                // with width 3 and height 2: barIdx 4 is x=1, y=1 and gives data_idx 3. If barIdx
                // is never met, data_idx ends at width*height and the bar-count check below
                // rejects it.
                for (int x = 0; x < width; x++)
                {
                    int next = x;
                    for (int y = 0; y < height; y++)
                    {
                        if (barIdx == next)
                        {
                            done = true;
                            break;
                        }
                        ++data_idx;
                        next += width;
                    }

                    if (done) break;
                }
            }
        }
        else
        {
            data_idx = barIdx;
        }

        // If the index is not below the number of bars in the series there is no such bar
        if (data_idx >= series.getBarCount())
        {
            return null;
        }

        // Return the SceneNode
        return series.getBar(data_idx);
    }

    /**
     * Reads the mesh and node data sizes and rejects input the chart cannot lay out. That means no
     * coordinates (code 9), a mesh that is not 1-D or 2-D (code 5), or no node data or an empty
     * first component (code 6). computeLayout runs only after all of these checks pass.
     */
    private void setupFromField(FieldAdapter field)
    {
        // Extract the mesh, data component and data information
        MeshAdapter mesh = new MeshAdapter();
        DataArrayAdapter dataArray = new DataArrayAdapter();

        // Extract the mesh information from the data
        field.getMesh(mesh);
        this.meshType = mesh.getType();

        // Extract the XY position information from the coordinates
        DataArrayAdapter coords = new DataArrayAdapter();
        mesh.getCoordinates(coords);
        if (coords.getNumValues() < 1)
        {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,9,"No coordinates in mesh.");
        }
        
        this.barPositions = new ArrayPointFloat3(coords.getExtents());
        this.dimensions = new Dimensions(coords.getDimensions());
        this.dimensionCount = this.dimensions.getNumDimensions();
        if (this.dimensionCount != 1 && this.dimensionCount != 2)
        {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,5,
            "InputField has unsupported dimension");
        }

        // Extract the Z position information
        this.cachedWidth = field.getNumNodeData();
        if (this.cachedWidth < 1)
        {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,6,
            "No node data for BarChart");
        }
        
        field.getNodeData(0, dataArray);
        this.cachedHeight = dataArray.getNumValues();
        if (this.cachedHeight < 1)
        {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,6,
            "No node data for BarChart");
        }
        this.computeLayout();

    }

    /**
     * Only the primitive numeric classes count as numeric. BigDecimal and every other class take
     * the mapValuesToCoordinates path.
     */
    private boolean hasNumericData(IAxisMap map)
    {
        Class<?> clazz = map.getDataClass();
        if (clazz == double.class) return true;
        if (clazz == float.class) return true;
        if (clazz == int.class) return true;
        if (clazz == short.class) return true;
        if (clazz == byte.class) return true;
        if (clazz == BigDecimal.class) return false;
        return false;
    }

    /**
     * Must be called with idx 0, 1, 2, ... in order. Each call first adds the previous level's
     * cachedOffsetValues to the running baselines, then loads this level's values into
     * cachedOffsetValues. Positive offsets raise xValues and negative ones lower yValues. Example
     * for one row with levels 2, -1, 3: before level 1, x=2 and y=0; before level 2, x=2 and y=-1.
     */
    private void accumulateLevel(FieldAdapter field, int idx)
    {
        // Prepare to accumulate the data from the Field. This holds on to the extents
        // from the bottom of the series up to and including each level
        if (idx == 0)
        {
            this.xValues = new ArrayDouble(new Dimensions(this.cachedHeight));
            this.yValues = new ArrayDouble(new Dimensions(this.cachedHeight));
            // Progressive charts start every row except row 0 from baseValues plus
            // cachedBaseValues, so both must hold cachedHeight values before level 0. Row 0 always
            // starts at 0.
            if (this.getType() == ChartTypeEnum.PROGRESSIVE)
            {
                // Set up base values for progressive chart
                this.xValues.setValue(0, 0.0);
                this.yValues.setValue(0, 0.0);
                for (int rowno = 1; rowno < this.cachedHeight; ++rowno)
                {
                    this.xValues.setValue(rowno, this.baseValues.getValue(rowno) + this.cachedBaseValues.getValue(rowno));
                    this.yValues.setValue(rowno, this.baseValues.getValue(rowno) + this.cachedBaseValues.getValue(rowno));
                }
            }
            else
            {
                // We still need to initialise the two arrays however
                for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                {
                    this.xValues.setValue(rowno, 0.0);
                    this.yValues.setValue(rowno, 0.0);
                }
            }
        }
        else
        {
            // Otherwise just accumulate the current height onto the xValue and yValue arrays
            double[] dparr = this.cachedOffsetValues.getNativeArrayDouble();
            double[] yarr = this.yValues.getNativeArrayDouble();
            double[] xarr = this.xValues.getNativeArrayDouble();
            
            // Check to see if we have any indeterminate values
            if (this.nullMask == null)
            {
                for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                {
                    if (dparr[rowno] < 0.0)
                        yarr[rowno] += dparr[rowno];
                    else
                        xarr[rowno] += dparr[rowno];
                }
            }
            else
            {
                // A null row adds nothing, so both baselines stay unchanged for the next level.
                for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                {
                    if (!nullMask.getNull(rowno))
                    {
                        if (dparr[rowno] < 0.0)
                            yarr[rowno] += dparr[rowno];
                        else
                            xarr[rowno] += dparr[rowno];
                    }
                }
            }
        }

        // Extract the heightIndex from the series SceneNode. If valid, extract the node data from the field.
        BarSeries series = this.series.get(idx);
        int heightIdx = series.getValueIndex();
        if (heightIdx >= 0 && heightIdx < this.cachedWidth)
        {
            // Get the data from the axis map or the field
            IAxisMap map = null;
            if (this.axisMapSource.isConnected()) 
            {
                map = this.axisMapSource.getSource().getAxisMap();
            }
            DataArrayAdapter da = new DataArrayAdapter();
            field.getNodeData(heightIdx, da);
            if (map != null && !this.hasNumericData(map))
            {
               ArrayResult arrayResult = map.mapValuesToCoordinates(da.getValues(), da.getNullMask());
               this.cachedOffsetValues = new ArrayDouble(arrayResult.getArray());
               this.nullMask = arrayResult.getNullMask();
            }
            else
            {
                field.getNodeData(heightIdx, da);
                this.cachedOffsetValues = new ArrayDouble(da.getValues());
                this.nullMask = da.getNullMask();
            }
        }

        // Extract the colorIndex from the series SceneNode. If valid, extract the node data from the field.
        if (series.isColorIndexSetByUser())
        {
            int colorIdx = series.getColorIndex();
            if (colorIdx >= 0 && colorIdx < this.cachedWidth)
            {
                // Populate our array with all of the data required
                DataArrayAdapter da = new DataArrayAdapter();
                field.getNodeData(colorIdx, da);
                // Any failure reading the values or their mask is reported as code 8, unsupported
                // color data.
                try
                {
                    this.colorValues = da.getValues();
                    this.colorNullMask = da.getNullMask();
                }
                catch (Exception e)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 8,
                            "Unsupported data type for color data");
                }
            }
        }
    }

    /**
     * Fills cachedValues and cachedMinValues per row, and cachedScale and cachedDepth over all
     * rows. Both start at 0, so the range always includes 0 even when every value has one sign. A
     * series whose value index is out of range contributes nothing.
     */
    private void computeExtents(FieldAdapter field)
    {
        // Get the number of series, and a local storage space for the data
        int cnt = this.series.size();
        double[] dparr;
        NullMask ndMask;
        IAxisMap map = null;
        if (this.axisMapSource.isConnected()) 
        {
            map = this.axisMapSource.getSource().getAxisMap();
        }
        DataArrayAdapter da = new DataArrayAdapter();
        
        // Reset to true on every pass; only the progressive case below can clear it.
        this.progressLinesDirty = true;

        // This holds on to the max and min extents from the series
        this.cachedValues = new ArrayDouble(new Dimensions(this.cachedHeight));
        this.cachedMinValues = new ArrayDouble(new Dimensions(this.cachedHeight));
        
        double[] yScales = this.cachedValues.getNativeArrayDouble();
        double[] yMins = this.cachedMinValues.getNativeArrayDouble();
        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
        {
            yScales[rowno] = 0.0;
            yMins[rowno] = 0.0;
        }

        // For each series extract the height index and the node data from the field
        for (int i = 0; i < cnt; ++i)
        {
            int heightIdx = this.series.get(i).getValueIndex();
            if (heightIdx >= 0 && heightIdx < this.cachedWidth)
            {
                // Get the data from the axis map or the field
                field.getNodeData(heightIdx, da);
                if (map != null && !this.hasNumericData(map))
                {
                    ArrayResult arrayResult = map.mapValuesToCoordinates(da.getValues(), da.getNullMask());
                    dparr = (new ArrayDouble(arrayResult.getArray())).getNativeArrayDouble();
                    ndMask = arrayResult.getNullMask();
                }
                else
                {
                    field.getNodeData(heightIdx, da);
                    // Only the direct path is checked here; values mapped through a non-numeric
                    // axis map are not tested.
                    if (!Common.isDataTypeNumeric(da.getValues().getDataType())) 
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 8,
                                "Unsupported data type for height data");
                    dparr = (new ArrayDouble(da.getValues())).getNativeArrayDouble();
                    ndMask = da.getNullMask();
                }
                ChartTypeEnum chartType = this.getType();
                // Stacked types sum each row, with positives into yScales and negatives into
                // yMins. Example row values 3, -2, 4 give 7 and -2. The normal layout below keeps
                // the largest and smallest single value instead, giving 4 and -2.
                if (chartType == ChartTypeEnum.STACK ||
                        chartType == ChartTypeEnum.PERCENT ||
                        chartType == ChartTypeEnum.PROGRESSIVE ||
                        chartType == ChartTypeEnum.MARIMEKKO)
                {
                    if (ndMask == null)
                    {
                        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                        {
                            if (dparr[rowno] >= 0.0)
                            {
                                yScales[rowno] += dparr[rowno];
                            }
                            else
                            {
                                // Any negative non-null value in a progressive chart with more
                                // than one series clears progressLinesDirty, which this pass set
                                // to true at its start.
                                if (chartType == ChartTypeEnum.PROGRESSIVE && cnt > 1)
                                    this.progressLinesDirty = false;
                                yMins[rowno] += dparr[rowno];
                            }
                        }
                    }
                    else
                    {
                        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                        {
                            if (!ndMask.getNull(rowno))
                            {
                                if (dparr[rowno] >= 0.0)
                                {
                                    yScales[rowno] += dparr[rowno];
                                }
                                else
                                {
                                    if (chartType == ChartTypeEnum.PROGRESSIVE && cnt > 1)
                                        this.progressLinesDirty = false;
                                    yMins[rowno] += dparr[rowno];
                                }
                            }
                        }
                    }
                }
                else // 'Normal' layout
                {
                    if (ndMask == null)
                    {
                        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                        {
                            // A zero value takes the else branch, where it cannot lower yMins
                            // below 0.
                            if (dparr[rowno] > 0.0)
                            {
                                if (dparr[rowno] > yScales[rowno])
                                    yScales[rowno] = dparr[rowno];
                            }
                            else
                            {
                                if (dparr[rowno] < yMins[rowno])
                                    yMins[rowno] = dparr[rowno];
                            }
                        }
                    }
                    else
                    {
                        for (int rowno = 0; rowno < this.cachedHeight; ++rowno)
                        {
                            if (!ndMask.getNull(rowno))
                            {
                                if (dparr[rowno] > 0.0)
                                {
                                    if (dparr[rowno] > yScales[rowno])
                                        yScales[rowno] = dparr[rowno];
                                }
                                else
                                {
                                    if (dparr[rowno] < yMins[rowno])
                                        yMins[rowno] = dparr[rowno];
                                }
                            }
                        }
                    }
                }
            }
        }

        // Compute the largest extents and smallest extents in this data
        this.cachedScale = yScales[0];
        this.cachedDepth = yMins[0];
        // Rows 1 onward refine the row-0 seed. This relies on cachedHeight being at least 1, which
        // setupFromField enforces.
        for (int i = 1; i < this.cachedHeight; ++i)
        {
            if (yScales[i] > this.cachedScale)
                this.cachedScale = yScales[i];
            if (yMins[i] < this.cachedDepth)
                this.cachedDepth = yMins[i];
        }
    }

    
    // Project the point (x,y,z) and its size down to the view in window coordinates.
    private void projectBarExtents(int barSeriesNo, int barNo, Context context, BarPositionAndAttribs baPositionAndAttributes, double halfwidth)
    {

        // Get the camera and its view transform and projection
        IReadOnlyCamera camera = context.getCamera();
        Viewport viewport = null;
        Matrix4x4 view_transform = camera.getViewTransform();
        Matrix4x4 projection = camera.getProjection();

        // Combine the view transform, the projection, and the modelToWorld matrix.
        Matrix4x4 pixelProjection = new Matrix4x4(this.matrixAttribute.getMatrix());
        pixelProjection.multiply(this.getModelMatrix());
        pixelProjection.premultiply(view_transform);
        pixelProjection.premultiply(projection);

        // define the corner points of the bar
        float xLeft = (float) (baPositionAndAttributes.getX() - halfwidth);
        float xRight = (float) (baPositionAndAttributes.getX() + halfwidth);
        float yTop = (float) baPositionAndAttributes.getHeight();
        float yBottom = (float) baPositionAndAttributes.getY();
        float zPos = (float) baPositionAndAttributes.getZ();

        // convert these values to window coordinates
        PointFloat4 topLeft = new PointFloat4(xLeft, yBottom, zPos, 1.0f);
        PointFloat4 topRight = new PointFloat4(xRight, yBottom, zPos, 1.0f);
        PointFloat4 bottomLeft = new PointFloat4(xLeft, yTop, zPos, 1.0f);
        PointFloat4 bottomRight = new PointFloat4(xRight, yTop, zPos, 1.0f);
        pixelProjection.transform(topLeft, topLeft);
        pixelProjection.transform(topRight, topRight);
        pixelProjection.transform(bottomLeft, bottomLeft);
        pixelProjection.transform(bottomRight, bottomRight);
        PointFloat3 window_topLeft = new PointFloat3(topLeft.project());
        PointFloat3 window_topRight = new PointFloat3(topRight.project());
        PointFloat3 window_bottomLeft = new PointFloat3(bottomLeft.project());
        PointFloat3 window_bottomRight = new PointFloat3(bottomRight.project());
        viewport = context.getViewport();
        window_topLeft = viewport.normalizedDeviceToWindow(window_topLeft);
        window_topRight = viewport.normalizedDeviceToWindow(window_topRight);
        window_bottomLeft = viewport.normalizedDeviceToWindow(window_bottomLeft);
        window_bottomRight = viewport.normalizedDeviceToWindow(window_bottomRight);
        // Mirror y inside the viewport height. With a height of 400, a window y of 100 becomes
        // 300.
        float height = viewport.getHeight();
        window_topLeft.setValue(1, height - window_topLeft.getValue(1));
        window_topRight.setValue(1, height - window_topRight.getValue(1));
        window_bottomLeft.setValue(1, height - window_bottomLeft.getValue(1));
        window_bottomRight.setValue(1, height - window_bottomRight.getValue(1));

        // calculate the extents of the bar
        float minExtent, maxWidth, maxHeight, maxY, minY, maxX, minX;

        // calculate the baseLine
        if (Math.abs(window_bottomLeft.getValue(0) - window_topLeft.getValue(0)) > Math.abs(window_bottomLeft
                .getValue(1)
                - window_topLeft.getValue(1)))
            minExtent = window_topLeft.getValue(0);
        else
            minExtent = window_topLeft.getValue(1);

        // calculate height extents
        if (window_topLeft.getValue(1) < window_bottomRight.getValue(1))
        {
            minY = window_topLeft.getValue(1);
            maxY = window_bottomRight.getValue(1);
        }
        else
        {
            minY = window_bottomRight.getValue(1);
            maxY = window_topLeft.getValue(1);
        }
        
        maxHeight = maxY - minY;

        // calculate width extents
        if (window_topLeft.getValue(0) < window_bottomRight.getValue(0))
        {
            minX = window_topLeft.getValue(0);
            maxX = window_bottomRight.getValue(0);
        }
        else
        {
            minX = window_bottomRight.getValue(0);
            maxX = window_topLeft.getValue(0);
        }

        maxWidth = maxX - minX;

        // Without an svgInterpreter the computed extents are not recorded anywhere.
        if (svgInterpreter != null)
        {
            this.svgInterpreter.addBarExtents(barSeriesNo, barNo, 
                window_topLeft, window_topRight, window_bottomRight, window_bottomLeft,
                maxWidth, maxHeight, maxY, minY, minX, maxX, minExtent);
        }
    }

    /**
     * Projects the value-axis range at the first two bar positions. x comes from each position, y
     * from axisMin and axisMax, and z is 0. Returns with nothing recorded when context is null.
     */
    private void projectChartExtents(Context context)
    {
        if (context == null)
        {
            return;
        }

        // Get the camera and its view transform and projection
        IReadOnlyCamera camera = context.getCamera();
        Viewport viewport = null;
        Matrix4x4 view_transform = camera.getViewTransform();
        Matrix4x4 projection = camera.getProjection();

        // Combine the view transform, the projection, and the modelToWorld matrix.
        Matrix4x4 pixelProjection = new Matrix4x4(this.matrixAttribute.getMatrix());
        pixelProjection.multiply(this.getModelMatrix());
        pixelProjection.premultiply(view_transform);
        pixelProjection.premultiply(projection);

        // get all of the points on the chart that we need (not the same as the bar chart extents)

        // get the two valid points
        PointFloat3 point_one = new PointFloat3(barPositions.getValue(0));
        PointFloat3 point_two = new PointFloat3(barPositions.getValue(1));

        // min(datavalue) val
        PointFloat4 minValue_one = new PointFloat4(point_one.getValue(0), (float) this.axisMin, 0.0f, 1.0f);
        PointFloat4 minValue_two = new PointFloat4(point_two.getValue(0), (float) this.axisMin, 0.0f, 1.0f);

        // max(datavalue) val
        PointFloat4 maxValue_one = new PointFloat4(point_one.getValue(0), (float) this.axisMax, 0.0f, 1.0f);
        PointFloat4 maxValue_two = new PointFloat4(point_two.getValue(0), (float) this.axisMax, 0.0f, 1.0f);

        pixelProjection.transform(minValue_one, minValue_one);
        pixelProjection.transform(minValue_two, minValue_two);
        pixelProjection.transform(maxValue_one, maxValue_one);
        pixelProjection.transform(maxValue_two, maxValue_two);

        PointFloat3 window_min_one = new PointFloat3(minValue_one.project());
        PointFloat3 window_min_two = new PointFloat3(minValue_two.project());
        PointFloat3 window_max_one = new PointFloat3(maxValue_one.project());
        PointFloat3 window_max_two = new PointFloat3(maxValue_two.project());
        viewport = context.getViewport();
        window_min_one = viewport.normalizedDeviceToWindow(window_min_one);
        window_min_two = viewport.normalizedDeviceToWindow(window_min_two);
        window_max_one = viewport.normalizedDeviceToWindow(window_max_one);
        window_max_two = viewport.normalizedDeviceToWindow(window_max_two);
        float height = viewport.getHeight();
        window_min_one.setValue(1, height - window_min_one.getValue(1));
        window_min_two.setValue(1, height - window_min_two.getValue(1));
        window_max_one.setValue(1, height - window_max_one.getValue(1));
        window_max_two.setValue(1, height - window_max_two.getValue(1));

        // calculate the extents of the chart
        float maxWidth, maxHeight, tmp_max, tmp_min, maxY, minY, maxX, minX;

        // calculate height extents
        if (window_min_one.getValue(1) < window_max_two.getValue(1))
        {
            minY = window_min_one.getValue(1);
            maxY = window_max_two.getValue(1);
        }
        else
        {
            minY = window_max_two.getValue(1);
            maxY = window_min_one.getValue(1);
        }
        
        maxHeight = maxY - minY;
        tmp_max = maxY;
        tmp_min = minY;

        // calculate width extents
        if (window_min_one.getValue(0) < window_max_two.getValue(0))
        {
            minX = window_min_one.getValue(0);
            maxX = window_max_two.getValue(0);
        }
        else
        {
            minX = window_max_two.getValue(0);
            maxX = window_min_one.getValue(0);
        }

        maxWidth = maxX - minX;

        if (svgInterpreter != null)
        {
            // Corners are passed in the order min_one, min_two, max_two, max_one, which goes
            // around the rectangle.
            this.svgInterpreter.setChartExtents(window_min_one, window_min_two, window_max_two, window_max_one, maxWidth, maxHeight, tmp_max, tmp_min, minX, maxX);
            this.svgInterpreter.setMinMaxValues((float) this.axisMin, (float) this.axisMax);
        }
    }

}
