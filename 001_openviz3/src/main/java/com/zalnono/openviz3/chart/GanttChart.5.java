package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.BevelStyleEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.util.BeveledShapesFactory;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.IBeveledShapes;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The Gantt Chart component.
 */
public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched,
                                                             IChartComponent
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Vendor";
    private static final String PRODUCT_CODE = "OV31/65479";

    private static final double ARROW_FRACTION = 0.125;

    // axis map info for the input map
    private ValueAxisMapSource valueAxisMapSource;

    private AttributeEnum axisMode;

    private AttributeInt rowHeight;

    private AttributeInt barHeight;

    private AttributeInt bevelQualityAttribute;

    private AttributeDouble bevelWidthAttribute;

    private AttributeDouble bottomMargin;

    private AttributeBoolean keepAspectRatioAttribute;

    private AttributeEnum axisOrder2;

    private AttributeMatrix4x4 baseTransform;

    private AttributeMatrix4x4 cameraAttribute;

    private AttributeMatrix4x4 dependencyTransform;

    private AttributePointFloat3 origin;

    private AttributeColor barColor;

    private AttributeDataMap barColorMap;

    private AttributeColor backgroundColor;

    private AttributeDataMap progressColorMap;

    private AttributeDouble progressAttribute;

    // the label properties
    private LabelProperties labelProperties;

    private DependencyTableImpl dependencyTable;

    private ResourceTableImpl resourceTable;

    private TaskTableImpl taskTable;

    private IDataArrayCollection dataArrayCollection;

    private CurrencyFormat currencyFormat;

    private NumberFormat numberFormat;

    private boolean geometryDirty;

    // column count used to combine row and column indices
    private int columnCount;

    private HashMap<Integer, TaskSegment> segmentGeometries;

    private HashMap<Integer, Task> segmentTasks;

    private HashMap<GanttBar, TaskSegmentIndexInfo> taskBarIndexInfo;

    private HashMap<GanttBar, TaskSegmentIndexInfo> progressBarIndexInfo;

    private HashMap<GeometrySceneNode, Integer> dependencyNodeRows;

    /**
     * The SVGTemplateInterpreter for SVG generation.
     */
    private GanttChartSVGTemplateInterpreter svgInterpreter = new GanttChartSVGTemplateInterpreter( "GanttChart" );

    /**
     * This class represents a row/segment index pair.
     */
    private static class TaskSegmentIndexInfo
    {
        private int rowIndex;

        private int segmentIndex;

        public TaskSegmentIndexInfo( int rowIndex, int segmentIndex )
        {
            this.rowIndex = rowIndex;
            this.segmentIndex = segmentIndex;
        }

        public int getRowIndex()
        {
            return rowIndex;
        }

        public int getSegmentIndex()
        {
            return segmentIndex;
        }
    }

    /**
     * Describes the item found in a selection list.
     */
    private static class SelectedItemInfo
    {
        private GanttChartSelectedTypeEnum selectedType;

        private int rowIndex;

        private int segmentIndex;

        private int dependencyIndex;

        /**
         * The default is NONE, and its indices are left at 0.
         */
        public SelectedItemInfo()
        {
            selectedType = GanttChartSelectedTypeEnum.NONE;
        }

        /**
         * Only dependencyIndex is meaningful for this type; the row and segment stay 0.
         */
        public SelectedItemInfo( int dependencyIndex )
        {
            selectedType = GanttChartSelectedTypeEnum.DEPENDENCY_LINE;
            this.dependencyIndex = dependencyIndex;
        }

        public SelectedItemInfo( GanttChartSelectedTypeEnum selectedType,
                                 int rowIndex, int segmentIndex )
        {
            this.selectedType = selectedType;
            this.rowIndex = rowIndex;
            this.segmentIndex = segmentIndex;
        }

        public GanttChartSelectedTypeEnum getSelectedType()
        {
            return selectedType;
        }

        public int getRowIndex()
        {
            return rowIndex;
        }

        public int getSegmentIndex()
        {
            return segmentIndex;
        }

        public int getDependencyIndex()
        {
            return dependencyIndex;
        }
    }

    /**
     * This class provides access to the bars that form the segment.
     */
    private static class TaskSegmentGeometry implements IGanttChartTaskSegment
    {
        private GanttBar taskBar;

        private GanttBar progressBar;

        private int index;

        private boolean milestone;

        /**
         * The milestone flag is fixed when the geometry is created. Later changes to the segment
         * do not affect it.
         */
        public TaskSegmentGeometry( int index, TaskSegment taskSegment )
        {
            this.index = index;

            milestone = taskSegment.isMilestone();

            taskBar = new GanttBar();
            // A progress bar exists only for a segment that has progress and is not a milestone.
            // Otherwise getProgressBarNode returns null, and callers check for that.
            if( taskSegment.hasProgress() && !milestone )
                progressBar = new GanttBar();
        }

        GanttBar getTaskBarNode()
        {
            return taskBar;
        }

        GanttBar getProgressBarNode()
        {
            return progressBar;
        }

        int getIndex()
        {
            return index;
        }

        boolean isMilestone2()
        {
            return milestone;
        }

        /**
         * @see com.zalnono.openviz3.chart.IGanttChartTaskSegment#getProgressBar()
         */
        @Override
        public ISurfaceFaceAttributeSceneNode getProgressBar()
        {
            return getProgressBarNode();
        }

        /**
         * @see com.zalnono.openviz3.chart.IGanttChartTaskSegment#getTaskBar()
         */
        @Override
        public ISurfaceFaceAttributeSceneNode getTaskBar()
        {
            return getTaskBarNode();
        }
    }

    /**
     * Maps the first element of colorArray to a Color. Only index 0 is read. The result is null
     * when that element is masked out, either on input or after mapping. It stays white when a
     * data map source is set but yields no source or map.
     */
    private Color mapColor( AttributeDataMap dataMap, Array colorArray,
                            NullMask nullMask )
    {
        Color color = new Color( 255, 255, 255 );

        if( dataMap.getSourceMode() != AttributeSourceModeEnum.UNSET ) {
            IDataMapSource dataMapSourceValue = dataMap.getValue();
            if( dataMapSourceValue != null ) {
                IDataMap dataMapValue = dataMapSourceValue.getDataMap();
                if( dataMapValue != null ) {
                    ArrayResult result = dataMapValue.mapValues( colorArray,
                            nullMask );
                    NullMask colorNullMask = result.getNullMask();
                    Array mappedResult = result.getArray();
                    if( colorNullMask != null && colorNullMask.getNull( 0 ) )
                        color = null;
                    else
                        color = new ArrayColor( mappedResult ).getValue( 0 );
                }
            }
        } else {
            // With no data map source set, the raw array is read directly as colors, with no
            // mapping.
            if( nullMask != null && nullMask.getNull( 0 ) )
                color = null;
            else
                color = new ArrayColor( colorArray ).getValue( 0 );
        }

        return color;
    }

    /**
     * Builds the summary bar that spans minVal to maxVal in the task row's cell. The bevel
     * settings are not used here.
     */
    private IField createSummaryBar( TaskSegment ts, int row, double minVal,
                                     double maxVal )
    {
        // Get row cell info for the task row.
        ArrayPointFloat2 thickness = getRowCellInfo( row, true );

        double rowPos = thickness.getValue( 0 ).getX();
        double dep = thickness.getValue( 0 ).getY();
        // Entry 1 holds the full cell size. Halving it gives the half extents that the builders
        // take, while entry 0 holds the position.
        double wid = thickness.getValue( 1 ).getX() / 2.0;
        double depth = thickness.getValue( 1 ).getY() / 2.0;
        double beg = minVal;
        double end = maxVal;

        GanttChartStyleEnum ganttStyle = getTaskStyle();

        Array segmentColor = ts.getTaskColor();
        NullMask segmentColorNull = ts.getTaskColorNull();

        AxisOrderEnum axisOrderEnum = (AxisOrderEnum)_getAxisOrder().getValue();

        SummaryBarBuilder shape = new SummaryBarBuilder( null );
        Matrix4x4 internalRotation = _getMatrix().getMatrix();

        // SVG hooks...
        if( svgInterpreter.isTemplateAdded() ) {
            svgInterpreter.setBarExtents( (float)rowPos, (float)beg,
                    (float)end, (float)dep, (float)wid );
            if( segmentColor == null ) {
                svgInterpreter.setFillColor( barColor.getValue() );
            } else {
                svgInterpreter.setFillColor( mapColor( barColorMap,
                        segmentColor, segmentColorNull ) );
            }
        }

        shape.setScaleMatrix( internalRotation );
        shape.setAxisOrder( axisOrderEnum );
        shape.setDimensions( rowPos, beg, end, dep, wid, depth );
        if( segmentColor != null ) {
            shape.setColor( segmentColor, segmentColorNull );
        }
        if( getShowBorder() ) {
            shape.setRenderMode( 128, true );
        }

        // BOX and CYLINDER both produce the same 3D summary bar; only RECTANGLE produces the 2D
        // one.
        if( ganttStyle == GanttChartStyleEnum.RECTANGLE ) {
            shape.generate2DSummaryBar();
        } else if( ganttStyle == GanttChartStyleEnum.BOX ) {
            shape.generate3DSummaryBar();
        } else if( ganttStyle == GanttChartStyleEnum.CYLINDER ) {
            shape.generate3DSummaryBar();
        }
        return shape.getField();
    }

    /**
     * Builds the task bar, or the progress bar when addRow is true. The same row cell is used for
     * both, with the progress bar then shifted and scaled inside it.
     */
    private IField createBarField( TaskSegment ts, int row, double minVal,
                                   double maxVal, boolean addRow )
    {
        // Get row cell info for task row now, the progress will use the
        // same, unless updated below.
        ArrayPointFloat2 thickness = getRowCellInfo( row, true );

        double rowPos = thickness.getValue( 0 ).getX();
        double dep = thickness.getValue( 0 ).getY();
        double wid = thickness.getValue( 1 ).getX() / 2.0;
        double depth = thickness.getValue( 1 ).getY() / 2.0;

        GanttChartStyleEnum ganttStyle;
        if( addRow ) {
            ganttStyle = getProgressStyle();
        } else {
            ganttStyle = getTaskStyle();
        }

        // The progress bar sits inside the task bar's cell. wid and depth are half extents here.
        // For example, with wid 10, an offset of 0.5 moves rowPos by 5, and a scale of 0.5 then
        // leaves a half width of 5. The offset is applied before the scale, so it uses the
        // unscaled size.
        if( addRow ) {
            // Adjust progress bar position, then its size

            rowPos += wid * getProgressWidthOffset();
            dep += depth * getProgressDepthOffset();

            wid *= getProgressWidthScale();
            depth *= getProgressDepthScale();

        }

        // The segment start and finish x values common for drawable shapes
        double beg = minVal;
        double end = maxVal;

        Array segmentColor;
        NullMask segmentColorNull;
        if( addRow ) {
            segmentColor = ts.getProgressColor();
            segmentColorNull = ts.getProgressColorNull();
        } else {
            segmentColor = ts.getTaskColor();
            segmentColorNull = ts.getTaskColorNull();
        }

        AxisOrderEnum axisOrderEnum = (AxisOrderEnum)_getAxisOrder().getValue();

        // Chooses the builder without bevels when bevels are off, the bevel width is 0, or the
        // style is the flat rectangle.
        IBeveledShapes shape = BeveledShapesFactory.createBeveledShapesBuilder( getBevelStyle() == BevelStyleEnum.NONE
                || getBevelWidth() == 0
                || ganttStyle == GanttChartStyleEnum.RECTANGLE );
        Matrix4x4 internalRotation = _getMatrix().getMatrix();

        // SVG hooks...
        if( svgInterpreter.isTemplateAdded() ) {
            svgInterpreter.setBarExtents( (float)rowPos, (float)beg,
                    (float)end, (float)dep, (float)wid );
            // With no per-segment color, the SVG fill uses the background color for a progress bar
            // and the bar color for a task bar. The rendered shape keeps its own defaults, since
            // setColor is skipped.
            if( segmentColor == null ) {
                if( addRow ) {
                    svgInterpreter.setFillColor( backgroundColor.getValue() );
                } else {
                    svgInterpreter.setFillColor( barColor.getValue() );
                }
            } else {
                if( addRow ) {
                    svgInterpreter.setFillColor( mapColor( progressColorMap,
                            segmentColor, segmentColorNull ) );
                } else {
                    svgInterpreter.setFillColor( mapColor( barColorMap,
                            segmentColor, segmentColorNull ) );
                }
            }
        }

        shape.setScaleMatrix( internalRotation );
        shape.setTesselations( getBevelQuality() );
        shape.SetAxisOrder( axisOrderEnum );
        shape.setBevelMode( 7, true );
        shape.setBevelSmooth( getBevelStyle() != BevelStyleEnum.FLAT );
        shape.setDimensions( rowPos, beg, end, dep, wid, depth, wid, depth );
        if( segmentColor != null ) {
            shape.setColor( segmentColor, segmentColorNull );
        }
        if( getShowBorder() ) {
            shape.setRenderMode( 128, true );
        }

        // Bevel depth is forced to 0 when the bevel style is NONE, whatever width is set.
        double bevelDepth = getBevelStyle() == BevelStyleEnum.NONE ? 0.0
                : getBevelWidth();

        // Only RECTANGLE, BOX and CYLINDER produce geometry; any other style calls no generator
        // before getField.
        if( ganttStyle == GanttChartStyleEnum.RECTANGLE ) {
            shape.generateRectangle( null, bevelDepth, true, true );
        } else if( ganttStyle == GanttChartStyleEnum.BOX ) {
            shape.generateTruncatedPyramid( bevelDepth, true, true );
        } else if( ganttStyle == GanttChartStyleEnum.CYLINDER ) {
            shape.generateCylinder( bevelDepth, true, true );
        }
        return shape.getField();
    }

    private void initCurrencyFormat()
    {
        // create and initialize the currency format
        currencyFormat = new CurrencyFormat();
        currencyFormat.setParent( this );
    }

    private void initNumberFormat()
    {
        // create and initialize the number format
        numberFormat = new NumberFormat();
        numberFormat.setParent( this );
    }

    /**
     * Only linear, binned, log and discrete axis maps supply a currency format. Any other map type
     * leaves it as it was.
     */
    private void updateCurrencyFormat()
    {
        IAxisMap axisMap = null;
        AxisMapSourceProxy axisMapSourceProxy = taskTable.getInputValueAxisMap();

        if( axisMapSourceProxy.isConnected() ) {
            // When the proxy is not connected, axisMap stays null. No branch then matches, and the
            // currency format keeps its previous settings.
            axisMap = axisMapSourceProxy.getSource().getAxisMap();
        }

        if( axisMap instanceof ILinearAxisMapInfo ) {
            currencyFormat.updateCurrencyFormat( ((ILinearAxisMapInfo)axisMap).getCurrencyFormat() );
        } else if( axisMap instanceof IBinnedAxisMapInfo ) {
            currencyFormat.updateCurrencyFormat( ((IBinnedAxisMapInfo)axisMap).getCurrencyFormat() );
        } else if( axisMap instanceof ILogAxisMapInfo ) {
            currencyFormat.updateCurrencyFormat( ((ILogAxisMapInfo)axisMap).getCurrencyFormat() );
        } else if( axisMap instanceof IDiscreteAxisMapInfo ) {
            currencyFormat.updateCurrencyFormat( ((IDiscreteAxisMapInfo)axisMap).getCurrencyFormat() );
        }
    }

    private void updateNumberFormat()
    {
        IAxisMap axisMap = null;
        AxisMapSourceProxy axisMapSourceProxy = taskTable.getInputValueAxisMap();

        if( axisMapSourceProxy.isConnected() ) {
            // As with the currency format, a disconnected proxy leaves the number format
            // unchanged.
            axisMap = axisMapSourceProxy.getSource().getAxisMap();
        }

        if( axisMap instanceof ILinearAxisMapInfo ) {
            numberFormat.updateNumberFormat( ((ILinearAxisMapInfo)axisMap).getNumberFormat() );
        } else if( axisMap instanceof IBinnedAxisMapInfo ) {
            numberFormat.updateNumberFormat( ((IBinnedAxisMapInfo)axisMap).getNumberFormat() );
        } else if( axisMap instanceof ILogAxisMapInfo ) {
            numberFormat.updateNumberFormat( ((ILogAxisMapInfo)axisMap).getNumberFormat() );
        } else if( axisMap instanceof IDiscreteAxisMapInfo ) {
            numberFormat.updateNumberFormat( ((IDiscreteAxisMapInfo)axisMap).getNumberFormat() );
        }
    }

    private int getSeriesCellInfo2( int taskIndex, int segmentIndex )
    {
        // Packs a task row and segment into one key. For example, with columnCount 4, task 2 and
        // segment 3 give 2 * 4 + 3 = 11. getRow and getColumn only undo this while segmentIndex
        // stays below columnCount. A larger segment would collide with the next row's keys.
        return taskIndex * columnCount + segmentIndex;
    }

    // Extract row and column from a combined index
    private int getRow( int index )
    {
        // Divides by columnCount, so it throws ArithmeticException while columnCount is 0. For key
        // 11 with columnCount 4 this gives row 2.
        return index / columnCount;
    }

    private int getColumn( int index )
    {
        // Gives the segment half of the combined key; for key 11 with columnCount 4 it is 3. It
        // also throws while columnCount is 0.
        return index % columnCount;
    }

    /**
     * Collects the selection for every segment of the task. The same mask and row filter are
     * applied to each.
     */
    private ISelectionList getTaskSelection( int selectionMask, int id,
                                             Integer rowIndex )
    {
        ISelectionList selection = new SelectionList();

        // Ids with no task throw code 10 instead of returning an empty selection.
        Task task = segmentTasks.get( new Integer( id ) );
        if( task == null )
            throw new ComponentException( this,
                    ExceptionTypeEnum.COMPONENT,
                    10,
                    "invalid segment index specified" );

        Iterator iterator = task.getSegments().iterator();
        while( iterator.hasNext() ) {
            TaskSegment segment = (TaskSegment)iterator.next();
            addSelection( segment, selectionMask, rowIndex, selection );
        }

        return selection;
    }

    private ISelectionList getSegmentSelection( int selectionMask, int id,
                                                Integer rowIndex )
    {
        ISelectionList selection = new SelectionList();

        TaskSegment segment = (TaskSegment)segmentGeometries.get( new Integer(
                id ) );
        // Unknown segment ids throw code 10, the same as in getTaskSelection.
        if( segment == null )
            throw new ComponentException( this,
                    ExceptionTypeEnum.COMPONENT,
                    10,
                    "invalid segment index specified" );

        addSelection( segment, selectionMask, rowIndex, selection );

        return selection;
    }

    /**
     * A null rowIndex adds every geometry of the segment; otherwise only the geometry for that row
     * is added. Mask bits: 4 adds labels, 1 adds the task bar, 2 adds the progress bar. Any mix
     * may be set.
     */
    private void addSelection( TaskSegment segment, int selectionMask,
                               Integer rowIndex, ISelectionList selection )
    {
        if( rowIndex == null ) {

            // no row index, iterate though all geometries in the segment
            Collection geometries = segment.getGeometry().values();
            Iterator iter = geometries.iterator();
            while( iter.hasNext() ) {
                TaskSegmentGeometry geom = (TaskSegmentGeometry)iter.next();

                if( (selectionMask & 4) != 0 )
                    // add selected labels to selection list
                    taskTable.addLabelSelection( geom.getIndex(), selection );

                if( (selectionMask & 1) != 0 )
                    // add selected task bar to selection list
                    selection.addSceneNode( geom.getTaskBarNode() );

                if( geom.getProgressBarNode() != null
                    && (selectionMask & 2) != 0 )
                    // add selected progress bar to selection list
                    selection.addSceneNode( geom.getProgressBarNode() );
            }
        } else {
            TaskSegmentGeometry geom = segment.findGeometry( rowIndex.intValue() );

            // Throws code 9 when the segment has no geometry in the requested row.
            if( geom == null )
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.COMPONENT,
                        9,
                        "invalid row index specified" );

            if( (selectionMask & 4) != 0 )
                // add selected labels to selection list
                taskTable.addLabelSelection( geom.getIndex(), selection );

            if( (selectionMask & 1) != 0 )
                // add selected task bar to selection list
                selection.addSceneNode( geom.getTaskBarNode() );

            if( geom.getProgressBarNode() != null
                && (selectionMask & 2) != 0 )
                // add selected progress bar to selection list
                selection.addSceneNode( geom.getProgressBarNode() );
        }
    }

    /**
     * The first selected node that matches anything wins, and later nodes are ignored. Within one
     * node the checks run in this order: label, task bar, progress bar, dependency line. If
     * nothing matches, the result has type NONE.
     */
    private SelectedItemInfo findSelectedItem( ISelectionList selList )
    {
        // Return the first selected scene node that is a label, task bar,
        // progress bar or dependency line.

        int numSelected = selList.getNumberSelectedSceneNodes();
        for( int sel = 0; sel < numSelected; sel++ ) {
            ISelectedSceneNode selectedNode = selList.getSelectedSceneNode( sel );
            if( selectedNode != null ) {
                ISceneNode selSceneNode = selectedNode.getSceneNode();

                if( selSceneNode != null ) {

                    // Labels are checked first, then task bars, progress bars
                    // and dependency lines.

                    int labelIndex = taskTable.findLabelIndex( selectedNode );

                    if( labelIndex != -1 ) {
                        // Label indices use the same row * columnCount + segment packing, so they
                        // are split with getRow and getColumn.
                        return new SelectedItemInfo(
                                GanttChartSelectedTypeEnum.LABEL,
                                getRow( labelIndex ),
                                getColumn( labelIndex ) );
                    }

                    // ... else a task bar...
                    TaskSegmentIndexInfo indexPair = (TaskSegmentIndexInfo)taskBarIndexInfo.get( selSceneNode );
                    if( indexPair != null ) {
                        return new SelectedItemInfo(
                                GanttChartSelectedTypeEnum.TASK_BAR,
                                indexPair.getRowIndex(),
                                indexPair.getSegmentIndex() );
                    }

                    // ... else a progress bar...
                    TaskSegmentIndexInfo progressPair = (TaskSegmentIndexInfo)progressBarIndexInfo.get( selSceneNode );
                    if( progressPair != null ) {
                        return new SelectedItemInfo(
                                GanttChartSelectedTypeEnum.PROGRESS_BAR,
                                progressPair.getRowIndex(),
                                progressPair.getSegmentIndex() );
                    }

                    // ... else a dependency line.
                    Integer depIndexObj = (Integer)dependencyNodeRows.get( selSceneNode );
                    if( depIndexObj != null ) {
                        int depIndex = depIndexObj.intValue();
                        return new SelectedItemInfo( depIndex );
                    }
                }
            }
        }

        return new SelectedItemInfo();
    }

    // Updates and draws the component if it needs an update.
    private void updateIfNeeded()
    {
        // geometryDirty is set only after update and drawComponent have both run. It is never
        // cleared here.
        if( needsUpdate() ) {
            update( null );
            drawComponent( null );
            geometryDirty = true;
        }
    }

    IDataArrayCollection getInputDataCollection()
    {
        return dataArrayCollection;
    }

    IDataArrayCollection getDependencyDataCollection()
    {
        return dependencyTable.getDataCollection();
    }

    IDataArrayCollection getTaskDataCollection()
    {
        return taskTable.getDataCollection();
    }

    IDataArrayCollection getResourceDataCollection()
    {
        return resourceTable.getDataCollection();
    }

    /**
     * Returns the live interpreter, so property changes made through it apply to the next SVG
     * generation.
     */
    public final synchronized IChartSVGProperties getSVGProperties()
    {
        return svgInterpreter;
    }

    // the SVG template interpreter
    private class GanttChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter
    {

        float barX, barY;

        int rowIndex = -1;

        int progressIndex = -1;

        String taskId = null;

        boolean hasBar = false;

        boolean hasProgressBar = false;

        boolean hasMilestone = false;

        boolean drawing = false;

        Extents barExtents = null;

        Color barColor = null;

        ArrayFloat bounds = null;

        float barWidth = 0;

        float barHeight = 0;

        float barDepth = 0;

        Color milestoneColor = null;

        float barStartCoord = 0;

        float barEndCoord = 0;

        float progressPercent = 0;

        int dependencyIndex = -1;

        String labelText = null;

        String styleName = null;

        int predRowIndex = -1;

        int resourceIndex = -1;

        float dependencyStartX = 0;

        float dependencyStartY = 0;

        float dependencyFinishX = 0;

        float dependencyFinishY = 0;

        boolean inProgress = false;

        GanttChartTaskDependencyTypeEnum dependencyType = null;

        ArrayPointFloat3 dependencyPoints = null;

        String dependencyLabel = null;

        Context context = null;

        Matrix4x4 viewMatrix = null;

        /*
         * constructor, sets name of component
         */
        GanttChartSVGTemplateInterpreter( String name )
        {
            super( name );
        }

        /*
         * Prepares the interpreter for a new drawing pass.
         */
        public void initialize( Context context, Matrix4x4 baseMatrix,
                                AxisOrderEnum axisOrder )
        {
            // clear range arguments (base class)
            clearRangeArguments();

            // add top level iterators (base class)
            setForeachArguments( "chart" );
            addForeachArgument( "taskBar" );
            addForeachArgument( "progressBar" );
            addForeachArgument( "milestone" );
            addForeachArgument( "dependency" );

            // initialize base class
            super.initialize( null );

            // save matrix needed to set projection
            this.context = context;
            viewMatrix = computeViewMatrix( context, baseMatrix, axisOrder );
        }

        private Matrix4x4 computeViewMatrix( Context context,
                                             Matrix4x4 baseMatrix,
                                             AxisOrderEnum axisOrderEnum )
        {
            // Compute the view matrix.
            // First get the view and proj matricies.
            IReadOnlyCamera myCamera = context.getCamera();
            Matrix4x4 view = myCamera.getViewTransform();
            Matrix4x4 proj = myCamera.getProjection();

            // The steps build proj * view * base * axisOrder. The axis order is multiplied on the
            // right so it acts on model points first. Projection is premultiplied last so it acts
            // after the view. Swapping the multiply and premultiply calls changes the result.
            Matrix4x4 temp = new Matrix4x4( baseMatrix );
            // apply the axis order
            Matrix4x4 axisOrderMatrix = createAxisOrderMatrix( axisOrderEnum );
            temp.multiply( axisOrderMatrix );
            temp.premultiply( view );
            temp.premultiply( proj );
            return temp;
        }

        /**
         * Needs initialize to have run first, since it reads viewMatrix and context.
         */
        private PointFloat3 projectToWindow( PointFloat4 fennelPoint )
        {
            PointFloat4 temp = new PointFloat4( fennelPoint );
            this.viewMatrix.transform( temp, temp );
            PointFloat3 result = new PointFloat3( temp.project() );
            Viewport viewport = context.getViewport();
            result = viewport.normalizedDeviceToWindow( result );
            // Flips y against the viewport height so it runs down from the top edge, as SVG
            // coordinates do. For example, y 10 in a 300 high viewport becomes 290.
            result.setValue( 1, viewport.getHeight() - result.getY() );
            return result;
        }

        /**
         * Projects the four corners of an axis-aligned world rectangle at depth z into window
         * space. It reports their screen bounding box through the two out arrays.
         */
        private void computeBounds( float x1, float y1, float x2, float y2,
                                    float z, PointFloat3[] pf3a, float[] fa )
        {

            // lower left in world coordinates
            PointFloat4 llWorld = new PointFloat4( x1, y1, z, 1.0f );

            // lower right in world coordinates
            PointFloat4 lrWorld = new PointFloat4( x2, y1, z, 1.0f );

            // upper left in world coordinates
            PointFloat4 ulWorld = new PointFloat4( x1, y2, z, 1.0f );

            // upper right in world coordinates
            PointFloat4 urWorld = new PointFloat4( x2, y2, z, 1.0f );

            // lower left in window coordinates
            PointFloat3 ll = projectToWindow( llWorld );

            // lower right in window coordinates
            PointFloat3 lr = projectToWindow( lrWorld );

            // upper left in window coordinates
            PointFloat3 ul = projectToWindow( ulWorld );

            // upper right in window coordinates
            PointFloat3 ur = projectToWindow( urWorld );

            float top, bottom, left, right, height, width;

            // Make some judgements for the height and width bounds...
            if( ll.getY() < ur.getY() ) {
                top = ll.getY();
                bottom = ur.getY();
            } else {
                top = ur.getY();
                bottom = ll.getY();
            }
            height = bottom - top;

            if( ll.getX() < ur.getX() ) {
                left = ll.getX();
                right = ur.getX();
            } else {
                left = ur.getX();
                right = ll.getX();
            }
            width = right - left;

            // Output layout that callers rely on: fa holds bottom, top, left, right, width,
            // height. pf3a holds ll, lr, ul, ur. The arrays must have room for 6 and 4 entries.
            fa[0] = bottom;
            fa[1] = top;
            fa[2] = left;
            fa[3] = right;
            fa[4] = width;
            fa[5] = height;
            pf3a[0] = ll;
            pf3a[1] = lr;
            pf3a[2] = ul;
            pf3a[3] = ur;

        }

        void setStartPoint( PointFloat3 point )
        {
            // Points are only recorded during a drawing pass. Outside one they are dropped, and
            // the previous coordinates stay.
            if( drawing ) {
                PointFloat4 fennelPoint = new PointFloat4( point );
                PointFloat3 svgPoint = projectToWindow( fennelPoint );
                // While inProgress, the point given as the start is stored as the finish.
                // setEndPoint swaps the same way, so the two points trade places.
                if( inProgress ) {
                    dependencyFinishX = svgPoint.getX();
                    dependencyFinishY = svgPoint.getY();
                } else {
                    dependencyStartX = svgPoint.getX();
                    dependencyStartY = svgPoint.getY();
                }
            }
        }

        void setEndPoint( PointFloat3 point )
        {
            if( drawing ) {
                PointFloat4 fennelPoint = new PointFloat4( point );
                PointFloat3 svgPoint = projectToWindow( fennelPoint );
                if( inProgress ) {
                    dependencyStartX = svgPoint.getX();
                    dependencyStartY = svgPoint.getY();
                } else {
                    dependencyFinishX = svgPoint.getX();
                    dependencyFinishY = svgPoint.getY();
                }
            }
        }

        /**
         * Both branches simply store the argument, so null clears the fill.
         */
        void setFillColor( Color color )
        {
            if( color == null )
                this.barColor = null;
            else
                this.barColor = color;
        }

        /**
         * A null argument clears the milestone color.
         */
        void setStrokeColor( Color color )
        {
            if( color == null )
                this.milestoneColor = null;
            else
                this.milestoneColor = color;
        }


    }
}
