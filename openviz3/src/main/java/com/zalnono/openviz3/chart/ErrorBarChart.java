package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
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
 * Component that can be used to construct charts that show a range of values
 */
public class ErrorBarChart extends ChartComponentBase {

    private static final String releaseVersion = "OV31/65479";

    // uncontrollable errors
    public static final int E_NO_NODEDATA = 1;
    public static final int E_BAD_INDEX = 2;
    public static final int E_BAD_DATA = 3;

    // controllable errors
    public static final int E_INVALID_FIELD = 4;
    /**
     * Together with E_INVALID_FIELD above, these are the error numbers thrown by simpleUpdate,
     * findSeries and setType.
     */
    public static final int E_INVALID_AXISMAP = 5;
    public static final int E_INVALID_SELECTION = 6;
    public static final int E_INVALID_CHARTTYPE = 7;

    /**
     * valueMin and valueMax hold the union of series extents from the last updateSeriesExtents;
     * numNodeData and numValues come from the last readFieldCounts.
     */
    private double valueMin;
    private double valueMax;
    private int numNodeData;
    private int numValues;

    private AttributeEnum topCapStyleAttribute;
    private AttributeEnum bottomCapStyleAttribute;
    private AttributeDouble capWidthScaleAttribute;
    private ImageMapTemplateAttributes imageMapTemplateAttributes;

    /**
     * Construct an error bar chart.
     */
    public ErrorBarChart(){
        this("ErrorBarChart");
    }

    /**
     * Construct an error bar chart.
     *
     * @param name The instance name that will appear in the scene graph
     */
    public ErrorBarChart(String name){
        super(name);

        AttributeList pattributelist = getAttributeList();

        // now create the local properties
        topCapStyleAttribute = new AttributeEnum("topCapStyle", ErrorBarChartCapStyleEnum.BAR);
        pattributelist.addAttribute(topCapStyleAttribute);

        bottomCapStyleAttribute = new AttributeEnum("bottomCapStyle", ErrorBarChartCapStyleEnum.BAR);
        pattributelist.addAttribute(bottomCapStyleAttribute);

        capWidthScaleAttribute = new AttributeDouble("capWidthScale", new Double(0.5));
        pattributelist.addAttribute(capWidthScaleAttribute);

        // The template attributes are added to the same attribute list as the properties above.
        imageMapTemplateAttributes = new ImageMapTemplateAttributes(getAttributeList());

        this._currencyFormat = new CurrencyFormat(this);
        this._numberFormat = new NumberFormat(this);
    }

    /**
     * Get the current scale factor that is applied to the width of the cap.
     * The default value is 0.5.
     *
     * @return the cap width scale factor
     */
    public synchronized final double getCapWidthScale(){
        return capWidthScaleAttribute.getValue().doubleValue();
    }

    /**
     * Set the scale factor applied to the width of the cap.
     *
     * @param scale the cap width scale factor
     */
    public synchronized final void setCapWidthScale(double scale){
        // The comparison uses ==, so a NaN argument never matches and always stores and requests
        // an update. The other double setters behave the same way.
        if(getCapWidthScale() == scale){
            return;
        }

        capWidthScaleAttribute.setValue(new Double(scale));
        sendUpdateNeeded();
    }

    /**
     * Get the number of ErrorBarSeries objects created
     *
     * @return the number of series created
     */
    public synchronized final int getNumSeries(){
        return _vecSeries.size();
    }

    /**
     * Get the current chart type.
     *
     * @return the current chart type
     */
    public synchronized final ChartTypeEnum getType(){
        return (ChartTypeEnum)_getChartType().getValue();
    }

    /**
     * Set the current chart type
     *
     * @param charttype the new chart type. Only allowable types are CLUSTER, OVERLAP, and GRID
     */
    public synchronized final void setType(ChartTypeEnum charttype){
        // Types other than CLUSTER, OVERLAP and GRID throw E_INVALID_CHARTTYPE. The no-change
        // check runs only for accepted types.
        if(charttype == ChartTypeEnum.CLUSTER || charttype == ChartTypeEnum.OVERLAP ||
           charttype == ChartTypeEnum.GRID){
            if(getType() == charttype){
                return;
            }
        } else{
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CHARTTYPE,
                                         "Invalid chart type specified");
        }

        _getChartType().setValue(charttype);

        // The chart type affects the series layout
        setValidSeriesAxisMaps(false);
        sendUpdateNeeded();
    }


    /**
     * Get the current cap type
     * Default value is ErrorBarChartCapStyleEnum.BAR
     *
     * @return the top cap style enumerated constant
     */
    public synchronized final ErrorBarChartCapStyleEnum getTopCapStyle(){
        return (ErrorBarChartCapStyleEnum)topCapStyleAttribute.getValue();
    }

    /**
     * Set the cap style for the series' top cap node
     *
     * @param captype the value for the top cap
     */
    public synchronized final void setTopCapStyle(ErrorBarChartCapStyleEnum captype){
        if(getTopCapStyle() != captype){
            topCapStyleAttribute.setValue(captype);
            sendUpdateNeeded();
        }
    }

    /**
     * Get the current cap type
     * Default value is ErrorBarChartCapStyleEnum.BAR
     *
     * @return the bottom cap style enumerated constant
     */
    public synchronized final ErrorBarChartCapStyleEnum getBottomCapStyle(){
        return (ErrorBarChartCapStyleEnum)bottomCapStyleAttribute.getValue();
    }

    /**
     * Set the cap style for the series' bottom cap node.
     *
     * @param captype the value for the bottom cap
     */
    public synchronized final void setBottomCapStyle(ErrorBarChartCapStyleEnum captype){
        if(getBottomCapStyle() != captype){
            bottomCapStyleAttribute.setValue(captype);
            sendUpdateNeeded();
        }
    }

    /**
     * Get the current axis order.
     *
     * @return the current axis order
     */
    public synchronized final AxisOrderEnum getAxisOrder(){
        return (AxisOrderEnum)_getAxisOrder().getValue();
    }

    /**
     * Set the axis order.
     *
     * @param axisorder the new axis order
     */
    public synchronized final void setAxisOrder(AxisOrderEnum axisorder){
        if(getAxisOrder() == axisorder){
            return;
        }

        // When the axis order changes, we need new extents.
        _getAxisOrder().setValue(axisorder);
        setValidValueAxisMaps(false);
        setValidSeriesAxisMaps(false);
        sendUpdateNeeded();
    }


    /**
     * Get the current width scale
     *
     * @return current width scale
     */
    public synchronized final double getWidthScale(){
        return _getWidthScale().getValue().doubleValue();
    }

    /**
     * Set the width scale
     *
     * @param widthscale the width scale
     */
    public synchronized final void setWidthScale(double widthscale){
        if(getWidthScale() == widthscale){
            return;
        }
        _getWidthScale().setValue(new Double(widthscale));
        sendUpdateNeeded();
    }

    /**
     * Get the current depth scale
     *
     * @return current depth scale
     */
    public synchronized final double getDepthScale(){
        return _getDepthScale().getValue().doubleValue();
    }

    /**
     * Set the depth scale
     *
     * @param depthscale the depth scale
     */
    public synchronized final void setDepthScale(double depthscale){
        if(getDepthScale() == depthscale){
            return;
        }
        _getDepthScale().setValue(new Double(depthscale));
        sendUpdateNeeded();
    }


    /**
     * Get the current series width offset
     *
     * @return the current series width offset
     */
    public synchronized final double getWidthOffset(){
        return _getWidthOffset().getValue().doubleValue();
    }

    /**
     * Set the width offset
     *
     * @param widthoffset the width offset
     */
    public synchronized final void setWidthOffset(double widthoffset){
        if(getWidthOffset() == widthoffset){
            return;
        }
        _getWidthOffset().setValue(new Double(widthoffset));
        sendUpdateNeeded();
    }

    /**
     * Get the current series depth offset
     *
     * @return the current series depth offset
     */
    public synchronized final double getDepthOffset(){
        return _getDepthOffset().getValue().doubleValue();
    }

    /**
     * Set the depth offset
     *
     * @param depthoffset the depth offset
     */
    public synchronized final void setDepthOffset(double depthoffset){
        if(getDepthOffset() == depthoffset){
            return;
        }
        _getDepthOffset().setValue(new Double(depthoffset));
        // Unlike the width offset and the scale setters, a depth offset change also invalidates
        // the series axis maps.
        setValidSeriesAxisMaps(false);
        sendUpdateNeeded();
    }

    /**
     * Get the current cell (node) size.
     *
     * @return the current cell size
     */
    public synchronized final RectilinearCellSizeEnum getRectilinearCellSize(){
        return (RectilinearCellSizeEnum)_getRectilinearCellSize().getValue();
    }

    /**
     * Set the cell (node) size.
     *
     * @param rectilinearcellsize The type of scaling to be applied based on cell size
     */
    public synchronized final void setRectilinearCellSize(RectilinearCellSizeEnum rectilinearcellsize){
        if(getRectilinearCellSize() == rectilinearcellsize){
            return;
        }
        _setRectilinearCellSize(rectilinearcellsize);
        sendUpdateNeeded();
    }


    /**
     * Get the autoLayout property.
     *
     * @return true if autoLayout is enabled
     */
    public synchronized final boolean getAutoLayout(){
        return _getAutoLayout().getValue().booleanValue();
    }

    /**
     * Set the autoLayout property.
     *
     * @param enable determines if automatic layout is applied
     */
    public synchronized final void setAutoLayout(boolean enable){
        if(getAutoLayout() == enable){
            return;
        }
        _getAutoLayout().setValue(new Boolean(enable));
        sendUpdateNeeded();
    }


    /**
     * Get the uniformAxes property.
     *
     * @return true if uniformAxes is enabled
     */
    public synchronized final boolean getUniformAxes(){
        return _getUniformAxes().getValue().booleanValue();
    }

    /**
     * Set the uniformAxes property.
     *
     * @param enable determines if uniform axes are applied
     */
    public synchronized final void setUniformAxes(boolean enable){
        if(getUniformAxes() == enable){
            return;
        }
        _getUniformAxes().setValue(new Boolean(enable));
        sendUpdateNeeded();
    }

    /**
     * Returns the same object that compute reinitialises and passes to every series on each pass.
     */
    public ITemplateParserAttributes getImageMapTemplateAttributes(){
        return imageMapTemplateAttributes;
    }

    /**
     * Resets the value of a specific property
     *
     * @param property property enumerator
     */
    public synchronized void resetProperty(ErrorBarChartPropertyEnum property){
        // A non-null argument always passes this test, so it only turns a null argument into
        // IllegalArgumentException instead of a NullPointerException at ordinal().
        if(!(property instanceof ErrorBarChartPropertyEnum)){
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        // ALL expands to the full range INPUT_FIELD..CAP_WIDTH_SCALE, and any other constant gives
        // a one-element range. ALL itself has ordinal 0 and is never used as an index.
        int stindex = property == ErrorBarChartPropertyEnum.ALL ? ErrorBarChartPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();
        int endindex = property == ErrorBarChartPropertyEnum.ALL ? ErrorBarChartPropertyEnum.CAP_WIDTH_SCALE.ordinal() : property.ordinal();

        // Loop through all resettable properties and check the status
        boolean needupdate = false;
        boolean invalidateValueAxisMap = false;
        boolean invalidateSeriesAxisMap = false;
        int inputOffset = ErrorBarChartPropertyEnum.INPUT_FIELD.ordinal();

        // Entries run parallel to ErrorBarChartPropertyEnum from INPUT_FIELD through
        // CAP_WIDTH_SCALE and are indexed by ordinal minus inputOffset. The two nulls sit at
        // INPUT_FIELD and INPUT_VALUE_AXIS_MAP, which are sources rather than attributes. Adding
        // or reordering an enum constant without updating this array and both flag arrays shifts
        // every mapping. Example: DEPTH_SCALE has ordinal 7, so it uses index 6, which holds
        // _getDepthScale().
        IAttribute[] propertieslist =
                new IAttribute[]{null, _getChartType(), topCapStyleAttribute, bottomCapStyleAttribute,
                                 _getAxisOrder(), _getWidthScale(),
                                 _getDepthScale(), _getWidthOffset(), _getDepthOffset(), null, _getAutoLayout(), _getUniformAxes(),
                                 _getRectilinearCellSize(), capWidthScaleAttribute};

        // One flag per entry of propertieslist, at the same index. True means resetting that
        // property invalidates the value axis maps, which holds only for the input field and the
        // input value axis map.
        boolean[] valueaxismapaffects =
                new boolean[]{true, false, false, false, false, false, false, false, false, true, false, false, false, false};
        // Same layout as the array above. True for the input field, chart type and depth offset,
        // whose reset invalidates the series axis maps.
        boolean[] seriesaxismapaffects =
                new boolean[]{true, true, false, false, false, false, false, false, true, false, false, false, false, false};

        // Step through each property and check if it needs to change
        for(int i = stindex; i <= endindex; i++){
            if(propertieslist[(i - inputOffset)] != null){
                // An attribute only counts as changed, and only triggers invalidation, when the
                // user had set it. resetValue is still called in every case.
                needupdate = needupdate ||
                             propertieslist[(i - inputOffset)].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
                // If a property is changed, check its affect on other properties
                if(propertieslist[(i - inputOffset)].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER){
                    invalidateValueAxisMap = invalidateValueAxisMap || valueaxismapaffects[(i - inputOffset)];
                    invalidateSeriesAxisMap = invalidateSeriesAxisMap || seriesaxismapaffects[(i - inputOffset)];
                }
                propertieslist[(i - inputOffset)].resetValue();
            } else if(i == ErrorBarChartPropertyEnum.INPUT_FIELD.ordinal()){
                // Clearing an input source always requests an update and invalidates, whether or
                // not a source had been set.
                needupdate = true;
                invalidateValueAxisMap = invalidateValueAxisMap || valueaxismapaffects[(i - inputOffset)];
                invalidateSeriesAxisMap = invalidateSeriesAxisMap || seriesaxismapaffects[(i - inputOffset)];
                _getInputField().setSource(null);
            } else if(i == ErrorBarChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal()){
                needupdate = true;
                invalidateValueAxisMap = invalidateValueAxisMap || valueaxismapaffects[(i - inputOffset)];
                invalidateSeriesAxisMap = invalidateSeriesAxisMap || seriesaxismapaffects[(i - inputOffset)];
                _getInputValueAxisMap().setSource(null);
            }
        }

        // Invalidation and the update request happen once after the loop, so resetting ALL sends
        // at most one update.
        if(invalidateValueAxisMap){
            setValidValueAxisMaps(false);
        }
        if(invalidateSeriesAxisMap){
            setValidSeriesAxisMaps(false);
        }
        if(needupdate){
            sendUpdateNeeded();
        }
    }

    /**
     * Get the indexed ErrorBarSeries.
     *
     * @param index index for which the series is retrieved
     *
     * @return the indexed ErrorBarSeries, or null if the index is out of range
     */
    public synchronized ErrorBarSeries getSeries(int index){
        if(index < 0 || index >= _vecSeries.size()){
            return null;
        }
        return (ErrorBarSeries)(_vecSeries.get(index));
    }

    /**
     * Create and add a new series.
     *
     * @param barTopIndex the index for the top coordinate values
     * @param barBottomIndex the index for the bottom value
     *
     * @return the new series
     */
    public synchronized ErrorBarSeries newSeries(int barTopIndex, int barBottomIndex){
        // The new series is appended at index getNumSeries() - 1. The update request and axis map
        // invalidation are issued before the indices are set.
        ErrorBarSeries newseries = updateCellInfo();
        if(newseries == null){
            return null;
        }
        newseries.setBarTopIndex(barTopIndex);
        newseries.setBarBottomIndex(barBottomIndex);

        return newseries;
    }

    /**
     * Remove and free all series
     */
    @Override
    public synchronized void freeAllSeries(){
        super.freeAllSeries();
    }

    /**
     * Remove and free an indexed series
     *
     * @param index the index of the series that should be removed
     */
    @Override
    public synchronized void removeSeries(int index){
        super.removeSeries(index);
    }

    /**
     * Set the source for the input field property
     *
     * @param field a field source
     */
    public synchronized void setInputField(IFieldSource field){
        _getInputField().setSource(field);
    }

    /**
     * Connects a source to the input field property
     *
     * @param field a field source
     */
    public synchronized void connectInputField(IFieldSource field){
        _getInputField().connect(field);
    }

    /**
     * Set the source for the input value axis map property
     *
     * @param axismap an axis map source
     */
    public synchronized void setInputValueAxisMap(IAxisMapSource axismap){
        _getInputValueAxisMap().setSource(axismap);
    }

    /**
     * Connects a source to the input value axis map property
     *
     * @param axismap an axis map source
     */
    public synchronized void connectInputValueAxisMap(IAxisMapSource axismap){
        _getInputValueAxisMap().connect(axismap);
    }

    /**
     * Get the currency format.
     *
     * @return the currency format
     */
    public synchronized final ICurrencyFormat getCurrencyFormat(){
        return _currencyFormat;
    }

    protected CurrencyFormat _getCurrencyFormat(){
        return _currencyFormat;
    }

    /**
     * Get the number format.
     *
     * @return the number format
     */
    public synchronized final INumberFormat getNumberFormat(){
        return _numberFormat;
    }

    protected NumberFormat _getNumberFormat(){
        return _numberFormat;
    }

    /**
     * Get the release version information
     *
     * @return the release and build number
     */
    @Override
    public String getReleaseInfo(){
        return releaseVersion;
    }

    /**
     * Updates the input field extents without invoking a draw update or updating
     * axis maps.
     *
     * @param field Field consisting of nodes and node data defined for each error bar
     */
    @Override
    public synchronized void simpleUpdate(IField field){
        // Draw updates stay disabled unless every step below succeeds. A null field or any
        // exception leaves the flag false.
        setDrawUpdateNeeded(false);
        if(field == null){
            return;
        }
        // Throws E_NO_NODEDATA before anything else is touched if the field has no node data or no
        // values. It also sets numValues, which compute uses as the cell count.
        readFieldCounts(field); // Read the node data and value counts from the field
        // Retrieve the input value axis map
        IAxisMap inputaxismap = null;
        // A connected axis map source that yields no map is an error. An unconnected one means
        // extents are computed from the data instead.
        if(_getInputValueAxisMap().isConnected()){
            inputaxismap = _getInputValueAxisMap().getSource().getAxisMap();
            if(inputaxismap == null){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXISMAP,
                                             "failed to get axis map");
            }
        }

        // Only an Error thrown by updateFieldInfo is rewrapped as E_INVALID_FIELD; exceptions pass
        // through unchanged.
        try{
            updateFieldInfo(field);

        } catch(Error e){
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD, e.getMessage());
        }

        // Update the extents for all the populated series
        updateSeriesExtents(field, inputaxismap);
        setDrawUpdateNeeded(true);
    }

    /**
     * Get the output value axis map.
     *
     * @return the axis map
     */
    public synchronized AxisMapSource getOutputValueAxisMap(){
        return _getOutputValueAxisMap();
    }

    /**
     * Get the output series axis map.
     *
     * @return the axis map
     */
    public synchronized AxisMapSource getOutputSeriesAxisMap(){
        return _getOutputSeriesAxisMap();
    }

    /**
     * Update the value axis map.
     */
    @Override
    public synchronized void updateValueAxisMap(){
        _updateValueAxisMap();
    }

    /**
     * Update the series axis map.
     */
    @Override
    public synchronized void updateSeriesAxisMap(){
        _updateSeriesAxisMap();
    }

    /**
     * Update the category axis map. Error bar charts do not have a category axis.
     */
    @Override
    public synchronized void updateCategoryAxisMap(){
    }

    @Override
    public synchronized void drawComponent(Context context){
        super.drawComponent(context);
    }

    /**
     * Build the cells of every series from the input field.
     *
     * @param context the Context object
     * @param field the input field to ErrorBarSeries
     */
    @Override
    protected void compute(Context context, IField field){
        // Get nodedatacollection from the field data
        IDataArrayCollection nodedatacollection = field.getNodeDataCollection();
        // numValues comes from the last readFieldCounts call, so the cell loop below relies on
        // simpleUpdate having run on a field with the same value count.
        int numseries = _vecSeries.size();

        // Update the currency and number format data objects
        updateCurrencyFormat();
        updateNumberFormat();

        // The template is reinitialised and given the current formats once per compute, before any
        // series uses it in setData.
        imageMapTemplateAttributes.initTemplate();
        imageMapTemplateAttributes.setCurrencyFormat(_currencyFormat);
        imageMapTemplateAttributes.setNumberFormat(_numberFormat);

        for(int series_idx = 0; series_idx < numseries; series_idx++){
            ErrorBarSeries series = (ErrorBarSeries)(_vecSeries.get(series_idx));
            // Builders are reset before the first cell is built and applied only after the last,
            // so each compute rebuilds a series' cells from scratch.
            series.resetBuilders();

            // The color is set for this series index before setData reads the series data.
            setSeriesColor(series_idx);
            series.setData(series_idx, nodedatacollection, imageMapTemplateAttributes);

            for(int cell_idx = 0; cell_idx < numValues; cell_idx++){
                series.generate(context, cell_idx, getCellInfo(cell_idx, series_idx));
            }

            series.applyBuilders();
        }
    }

    /**
     * Finds the ErrorBarSeries that is the parent of the input node
     *
     * @param node node to find series with
     *
     * @return the ErrorBarSeries; throws if the node does not belong to a series
     */
    private ErrorBarSeries findSeries(ISceneNode node){

        // Check that the parent of the node is valid
        if(node == null){
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SELECTION,
                                         "the input scenenode was invalid");
        }
        // Only the node's direct parent is compared, by identity, with each series. A node nested
        // deeper, or one with no parent, throws E_INVALID_SELECTION, so this method never returns
        // null.
        IGroupSceneNode parent = node.getParentSceneNode();
        if(parent == null){
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SELECTION,
                                         "the input scenenode was invalid");
        }

        // Loop through the series until the parent is found
        for(ChartSeriesBase series : _vecSeries){
            ErrorBarSeries errorbarseries = (ErrorBarSeries)series;            
            if(parent == errorbarseries){                
                return errorbarseries;
            }
        }

        // Raise an exception if the node's parent is invalid
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SELECTION,
                                     "the input scenenode was invalid");
    }

    /**
     * Returns the item index of a picked node in a series
     *
     * @param node the picked scenenode
     * @param scenenodeindex index of the scene node in the node object
     *
     * @return the item index of the selected cell within the series' cell object, or -1 if no node is selected
     */
    public synchronized int getPickedIndex(ISceneNode node, int scenenodeindex){
        ErrorBarSeries series = findSeries(node);
        if(series == null){
            return -1;
        }
        return series.getPickedCellIndex(node, scenenodeindex);
    }

    /**
     * Returns the item index of a selected node in a series
     *
     * @param selectionlist the selection list
     *
     * @return the item index of the selected cell within the series' cell object, or -1 if no node is selected
     */
    public synchronized int getSelectedIndex(ISelectionList selectionlist){
        // Returns -1 for a null or empty list, or when no selected node has both a scene node and
        // a first cell set.
        if(selectionlist == null){
            return -1;
        }

        int numnodes = selectionlist.getNumberSelectedSceneNodes();
        for(int node_idx = 0; node_idx < numnodes; node_idx++){
            ISelectedSceneNode selectednode = selectionlist.getSelectedSceneNode(node_idx);

            if(selectednode == null){
                continue;
            }

            ISceneNode scenenode = selectednode.getSceneNode();
            if(scenenode == null){
                continue;
            }

            // findSeries throws E_INVALID_SELECTION for a node that is not directly under a
            // series, which ends the search.
            ErrorBarSeries series = findSeries(scenenode);
            if(series == null){
                continue;
            }

            // Only the first cell of the first cell set of the first usable selected node is
            // reported.
            ISelectedCellSet selectedcellset = selectednode.getSelectedCellSet(0);
            if(selectedcellset == null){
                continue;
            }

            return series.getPickedCellIndex(scenenode, selectedcellset.getSelectedCell(0));
        }

        return -1;
    }

    /**
     * Returns the series index of a selected node
     *
     * @param selectionlist the selection list
     *
     * @return the index of the series containing the selected node, or -1 if no node is selected
     */
    public synchronized int getSelectedSeries(ISelectionList selectionlist){
        if(selectionlist == null){
            return -1;
        }

        int numnodes = selectionlist.getNumberSelectedSceneNodes();
        for(int node_idx = 0; node_idx < numnodes; node_idx++){
            ISelectedSceneNode selectednode = selectionlist.getSelectedSceneNode(node_idx);

            if(selectednode == null){
                continue;
            }

            ISceneNode scenenode = selectednode.getSceneNode();
            if(scenenode == null){
                continue;
            }

            ErrorBarSeries series = findSeries(scenenode);
            if(series == null){
                continue;
            }

            // The series index is found by identity at call time, so it reflects any earlier
            // removeSeries.
            int numseries = _vecSeries.size();
            for(int series_idx = 0; series_idx < numseries; series_idx++){
                if((ErrorBarSeries)(_vecSeries.get(series_idx)) == series){
                    return series_idx;
                }
            }
        }

        return -1;
    }

    /**
     * Creates a selection list based on a node index
     *
     * @param seriesIndex index of the series to be selected
     * @param nodeIndex index of the node in the cell object to be selected
     *
     * @return newly created selectionlist
     */
    public synchronized ISelectionList getIndexSelectionList(int seriesIndex, int nodeIndex){
        // Get the series object by it's index
        ErrorBarSeries series = this.getSeries(seriesIndex);
        // Returns null, not an empty list, when the series index is out of range.
        if(series == null){
            return null;
    }

        // Create a new selectionlist
        SelectionList selectionlist = new SelectionList();
        series.selectCell(nodeIndex, selectionlist);
        return selectionlist;
    }

    /**
     * Creates a selection list based on a series index
     *
     * @param seriesIndex index of the series to be selected
     *
     * @return newly created selectionlist
     */
    public synchronized ISelectionList getSeriesSelectionList(int seriesIndex){
        // Get the series object by it's index
        ErrorBarSeries series = this.getSeries(seriesIndex);
        if(series == null){
            return null;
    }

        // Create a new selectionlist
        SelectionList selectionlist = new SelectionList();
        selectionlist.addSceneNode(series);
        return selectionlist;
    }

    /**
     * Creates a selection list based on a picked node
     *
     * @param node the picked scene node
     * @param scenenodeindex index of the subnode that was picked
     *
     * @return newly created selectionlist
     */
    public synchronized ISelectionList getPickedSelectionList(ISceneNode node, int scenenodeindex){

        SelectionList selectionlist = new SelectionList();

        // Throws E_INVALID_SELECTION if the node is not a direct child of a series; no empty list
        // is returned in that case.
        ErrorBarSeries series = this.findSeries(node);

        series.selectNode(node, scenenodeindex, selectionlist);

        return selectionlist;
    }

    /**
     * Marks the properties that are valid for the ImageMapGenerator
     */
    static class ImageMapTemplateAttributes extends TemplateAttributes {
        public ImageMapTemplateAttributes(AttributeList pattList){
            super("imageMapTemplate", "imageMapNullString", pattList);
        }
    }

    /**
     * Registers the new series both in _vecSeries and as a scene child, and invalidates both the
     * value and series axis maps.
     */
    private ErrorBarSeries updateCellInfo(){

        // Create new series and add it as a child
        ErrorBarSeries series = new ErrorBarSeries(this);

        _vecSeries.add(series);
        this.addChild(series);


        sendUpdateNeeded();
        setValidValueAxisMaps(false);
        setValidSeriesAxisMaps(false);
        return series;
    }


    /**
     * Only the first node data array is checked for its value count. numNodeData and numValues are
     * stored before their checks, so a failed check still leaves the new counts in place.
     */
    private void readFieldCounts(IField field){

        FieldAdapter fieldadapter = new FieldAdapter(field);
        DataArrayAdapter nodedataarray = new DataArrayAdapter();

        // Confirm we have one or more nodedata elements
        numNodeData = fieldadapter.getNumNodeData();
        if(numNodeData < 1){
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_NODEDATA,
                                         "No node data for ErrorBarChart");
        }

        // Get the node data adapter for the first nodedata array
        fieldadapter.getNodeData(0, nodedataarray);
        numValues = nodedataarray.getNumValues();
        if(numValues < 1){
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_NODEDATA,
                                         "No node data for ErrorBarChart");
        }
    }

    /**
     * Loads the field into every series, then sets valueMin and valueMax to the union of all
     * series extents and generates each series' values. With no series, both bounds keep their
     * previous values.
     */
    private void updateSeriesExtents(IField field, IAxisMap inputaxismap){
        // Compute the extents for each series

        int numseries = _vecSeries.size();
        // Load the field into each series
        for(int series_idx = 0; series_idx < numseries; series_idx++){
               ErrorBarSeries series =
                   (ErrorBarSeries)(_vecSeries.get(series_idx));
            series.attachField(field);
        }        

        // Every series has had its field loaded before any extents are read in this second pass.
        for(int series_idx = 0; series_idx < numseries; series_idx++){
            ErrorBarSeries series = (ErrorBarSeries)(_vecSeries.get(series_idx));

            // Update the value extents
            ArrayDouble extents;
            // With an input axis map, every series takes the map's coordinate extents and so
            // shares the same bounds. Otherwise each series computes its own extents from the
            // field.
            if(inputaxismap != null){
                extents = new ArrayDouble(inputaxismap.getCoordinateExtents());
            } else{
                extents = series.computeExtents(field);
            }

            // Element 0 is the minimum and element 1 the maximum. Example: series extents [2, 5]
            // and [1, 4] give valueMin 1 and valueMax 5.
            if(series_idx == 0){
                valueMin = extents.getValue(0);
                valueMax = extents.getValue(1);
            } else{
                if(extents.getValue(0) < valueMin){
                    valueMin = extents.getValue(0);
                }
                if(extents.getValue(1) > valueMax){
                    valueMax = extents.getValue(1);
                }
            }
            // Generate the data
            series.loadValues(field, inputaxismap);
        }
        // The cell height is 5% of the value range, as the scatter chart sizes its glyph cells;
        // an empty range gives 1.
        cellHeight = (valueMax - valueMin) * 0.05;
        if (cellHeight <= 0) cellHeight = 1;
    }

}
