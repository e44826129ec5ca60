package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.filter.aggregators.AggregatorFactory;
import com.zalnono.openviz3.filter.aggregators.FieldIndexBinArray;
import com.zalnono.openviz3.filter.aggregators.NodeDataBinArray;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.SimpleTreeLayoutEnum;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.util.SimpleTreeLayoutUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes one-dimensional column data (a 1D mesh with node data) as input and generates a tree
 * structure from it, using some of the input columns to break the rows into groups (tree
 * nodes).  It can also "bin" node data of the input into the nodes of the generated tree
 * using various aggregation methods; for example, the count of records placed into a
 * particular bin is a type of node data commonly used when visualizing the tree.
 * <p>
 * The tree levels are specified with {@link #addTreeLevel}, and the node data to be binned
 * with {@link #addNodeData}.  Each row is binned into its tree node and into every ancestor
 * of that node.
 */
public class ColumnDataToTree extends ComponentSceneNode implements ISimpleFieldDispatched
{
    /**
     * This string is never read in this class; it is kept as a private constant beside the release
     * info.
     */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private static final String releaseInfo = "OV31/65479";
    @Override
    public synchronized String getReleaseInfo() { return releaseInfo; }

    /** error code returned in the exception for invalid node data indices */
    public static final int E_INVALID_NODE_DATA_INDEX   = 1;
    /** error code returned in the exception for invalid axis level specs */
    public static final int E_INVALID_AXIS_MAP          = 2;
    /** error code returned in the exception for invalid node data specs */
    public static final int E_INVALID_NODE_DATA_SPEC    = 3;
    /** error code returned in the exception for invalid node data array type for the 
     * node data aggregator used on it */
    public static final int E_INVALID_DATA_TYPE         = 4;
    /** error code returned in the exception for binning failures */
    public static final int E_BINNING_FAILED            = 5;
    /** error code returned in the exception for an invalid input field (the input field is
     * the one used to generate the tree) */
    public static final int E_INVALID_INPUT_FIELD       = 6;
    
    //=======================================================================================
    // Attributes and general system interface methods of this dataobject
    //---------------------------------------------------------------------------------------    
    //-----------
    // Input Field

    /** proxy object for the input field */
    private FieldSourceProxy _inputField = new FieldSourceProxy(this, "inputField");
    /** sets the source of the input field */
    public synchronized void setInputField(IFieldSource f) { _inputField.setSource(f); }
    /** connects the input field to the given source */
    public synchronized void connectInputField(IFieldSource f) { _inputField.connect(f); }

    //------------
    // OutputField
    /** get the generated output field object */
    public synchronized IFieldSource getOutputField() { return _hierarchyInfo.getOutputField(); }

    //-------------
    // OutputAxisMap
    /** get the axis map describing the general structure of the tree (for visualization 
     * purposes) */
    public synchronized AxisMapSource getOutputAxisMap() { return _hierarchyInfo.getOutputAxisMap(); }

    //-----------------------
    // AddTreeLevelLabels
    /** whether the generated tree output includes labels for the tree levels (so the name
     * of each node is included in the outputs, not just the geometry of the tree structure).
     */
    public synchronized boolean getAddTreeLevelLabels() { return _hierarchyInfo.isDefaultTreeLevelLabels(); }
    /**
     * This setter and setIncludeEmptyBins below send no update request from this class; the
     * hierarchy object receives the value directly.
     */
    public synchronized void setAddTreeLevelLabels(boolean f) { _hierarchyInfo.setDefaultTreeLevelLabels(f); }

    //-----------------------
    // IncludeEmptyBins
    /** whether generated output nodes are included even if they do not have any rows from
     * the original data corresponding to them.
     */
    public synchronized boolean getIncludeEmptyBins()  { return _hierarchyInfo.getIncludeEmptyBins(); }
    public synchronized void setIncludeEmptyBins(boolean f) {_hierarchyInfo.setIncludeEmptyBins(f);}

    //-----------
    // TreeLayout
    /** getter method for {@link #setTreeLayout}. */
    public final synchronized SimpleTreeLayoutEnum getTreeLayout() { return _hierarchyInfo.getLayout(); }
    /** setter method for {@link #getTreeLayout}.  Sets the layout of the generated tree; the
     * standard set of layouts can be found in {@link SimpleTreeLayoutEnum}.
     */
    public final synchronized void setTreeLayout(SimpleTreeLayoutEnum value) { _hierarchyInfo.setLayout(value); }


    //=======================================================================================
    // Main interface methods for this dataobject
    //---------------------------------------------------------------------------------------
    
    //-----------
    // addTreeLevel
    
    /** specifies a single tree level to use for the hierarchy of the generated output tree.
     * @param columnIndex the index of the input column used for this level
     * @param src object describing the source of this level of the tree
     * @param noEmptyNodes flag passed on to the hierarchy for this level
     * @param noLabels flag passed on to the hierarchy for this level
     */
    public synchronized void addTreeLevel(int columnIndex, IAxisMapSource src) 
    { 
        // Each call hands one more level to the hierarchy; this class sends no update request for
        // it.
        _hierarchyInfo.addLevel(columnIndex, src);
    }
    /**
     * Same as the two-argument form, with the per-level empty-node flag passed on to the
     * hierarchy.
     */
    public synchronized void addTreeLevel(int columnIndex, IAxisMapSource src, boolean noEmptyNodes) 
    { 
        _hierarchyInfo.addLevel(columnIndex, src, noEmptyNodes);
    }
    /**
     * Same again, with the per-level label flag passed on as well.
     */
    public synchronized void addTreeLevel(int columnIndex, IAxisMapSource src, boolean noEmptyNodes, boolean noLabels) 
    { 
         _hierarchyInfo.addTreeLevel(columnIndex, src, noEmptyNodes, noLabels);
    }

    //-----------
    // addNodeData
    
    /** specifies a node data array of the input field to be binned into the output field
     * (i.e. the generated output nodes).
     * @param inputCol the index of the input node data array
     * @param nodeDataType the aggregation to apply, see {@link NodeDataSetupEnum}
     * @exception ComponentException {@link #E_INVALID_NODE_DATA_SPEC}
     */
    public synchronized void addNodeData(int inputCol, NodeDataSetupEnum nodeDataType) 
    { 
        addNodeData(inputCol, nodeDataType, null);
    }
    
    /** specifies a node data array of the input field to be binned into the output field
     * (i.e. the generated output nodes).
     * @param inputCol the index of the input node data array
     * @param nodeDataType the aggregation to apply, see {@link NodeDataSetupEnum}
     * @param binningParam an extra parameter for the aggregator, may be null
     * @exception ComponentException {@link #E_INVALID_NODE_DATA_SPEC}
     */
    public synchronized void addNodeData(int inputCol, NodeDataSetupEnum nodeDataType, Object binningParam)
    {        
        AggregatorFactory aggregatorFactory;
        try {
            // _nodeDataCount is passed as this aggregation's output slot, so output arrays keep
            // the order of addNodeData calls (first call slot 0, second slot 1, and so on).
            aggregatorFactory = 
                AggregatorFactory.createAggregatorFactory(nodeDataType, inputCol, _nodeDataCount, binningParam);
        }
        catch(Error e) {
            // Factory failures surface as Error; they are rewrapped so callers always see a
            // ComponentException with E_INVALID_NODE_DATA_SPEC.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_SPEC, e.getMessage());
        }
        
        // A null factory means the spec combination is not supported.
        if(aggregatorFactory == null) 
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_SPEC, 
                "unsupported node data spec specified");
            
        //for field index binning
        if(aggregatorFactory.getFactoryType() == AggregatorFactory.fieldIndexFactory) {
            // Created on first use; null means no field-index aggregation was requested, and
            // binNodeData and transferNodeData test for that.
            if (_fieldIndexBins == null)
                _fieldIndexBins = new FieldIndexBinArray();
            _fieldIndexBins.addAggregatorFactory(aggregatorFactory);
        } 
        //for node data binning
        else if(aggregatorFactory.getFactoryType() == AggregatorFactory.nodeDataFactory) {
            // All aggregations on the same input column share one NodeDataBinArray, so that
            // column's values are read only once per update.
            NodeDataBinArray nodeDataBinArray = _nodeDataArrays.get(new Integer(inputCol));
            if (nodeDataBinArray == null) {
                nodeDataBinArray = new NodeDataBinArray();
                _nodeDataArrays.put(new Integer(inputCol), nodeDataBinArray);
            }            
            nodeDataBinArray.addAggregatorFactory(aggregatorFactory);
        }
        
        sendUpdateNeeded();
        // The slot just used was the old value; the next addNodeData call gets the following one.
        _nodeDataCount++;
    }
    
    /** clears all input for {@link #addNodeData} but does not clear
     * tree structure defined via {@link #addTreeLevel}.
     */
    public synchronized void clearNodeData() 
    { 
        // The maps and the count are reset together, because transferNodeData sizes its buffer
        // from _nodeDataCount and adds every slot below it.
        _nodeDataArrays.clear(); 
        _nodeDataCount = 0; 
        _fieldIndexBins = null;
        sendUpdateNeeded();
    }
    
    /** clears the tree structure input via {@link #addTreeLevel}
     * including all the levels.
     */
    public synchronized void clearTreeLevels() 
    { 
        // Unlike clearNodeData, no update request is sent here.
        _hierarchyInfo.clearLevels(); 
    }
    
    /** resets a single property or all properties of the bean's state */
    public synchronized void resetProperty(ColumnDataToTreePropertyEnum value)
    {
        // A null argument fails the instanceof test and is rejected here.
        if(value instanceof ColumnDataToTreePropertyEnum == false) throw new IllegalArgumentException(
            "Invalid reset property enumerator specified as argument");
        // ALL expands to the ordinal range INPUT_FIELD..TREE_LAYOUT, which relies on those
        // constants following ALL contiguously; a single property gives a one-element range.
        int startIndex = (value == ColumnDataToTreePropertyEnum.ALL) ? ColumnDataToTreePropertyEnum.INPUT_FIELD.ordinal() : value.ordinal();
        int endIndex = (value == ColumnDataToTreePropertyEnum.ALL) ? 
            ColumnDataToTreePropertyEnum.TREE_LAYOUT.ordinal() : value.ordinal();
        boolean validProperty =false; 
        for(int index = startIndex; index <= endIndex; index++) {
            //input field
            if(index == ColumnDataToCubePropertyEnum.INPUT_FIELD.ordinal()) {
                validProperty = true;
                _inputField.setSource(null);
            }
            //addTreeLevelLabels
            else if(index == ColumnDataToTreePropertyEnum.ADD_TREE_LEVEL_LABELS.ordinal()) {
                _hierarchyInfo.setDefaultTreeLevelLabels(false);
            }
            //include empty bins
            else if(index == ColumnDataToTreePropertyEnum.INCLUDE_EMPTY_BINS.ordinal()) {
                _hierarchyInfo.resetProperty(HierarchyInfoPropertyEnum.INCLUDE_EMPTY_BINS);
            }
            //tree layout
            else if(index == ColumnDataToTreePropertyEnum.TREE_LAYOUT.ordinal()) {
                _hierarchyInfo.resetProperty(HierarchyInfoPropertyEnum.LAYOUT);
            }
        }
        if(validProperty) sendUpdateNeeded();
    }

    
    //=======================================================================================
    // Implement method of ISimpleFieldDispatched 
    //---------------------------------------------------------------------------------------
    @Override
    public synchronized void simpleUpdate(IField field) throws ComponentException
    {
        /* remove children and previous visuals */
        removeAllChildren();
        // Output is cleared before the null check, so a disconnected input leaves an empty output
        // rather than the previous tree.
        _hierarchyInfo.clearOutputs();

        /* cancel if no input */
        if(field == null) return;
        
        /* map input to an accessor */
        FieldAdapter inField = new FieldAdapter(field);
        
        /* generate the output tree structure (without the actual aggregated node data) */
        try {_hierarchyInfo.buildHierarchy(inField); }
        catch(HierarchyInfoImpl.Error e) {
            String errorMsg = e.getMessage();
            int errorCode;
            
            // Maps the hierarchy's codes 1-3 onto this component's public error codes; any other
            // code is reported as 0.
            switch(e.getCode()) {
                case 1:
                    errorCode = E_INVALID_NODE_DATA_INDEX;
                    break;
                case 2:
                    errorCode = E_INVALID_AXIS_MAP;
                    break;
                case 3:
                    errorCode = E_INVALID_INPUT_FIELD;
                    break;
                default:
                    errorCode = 0;
            }
            
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
                errorCode, errorMsg);
        }

        /* bin the node data (see nested method) */
        FieldBase outField = _hierarchyInfo.getTreeField();        
        // Order matters: buildTree must produce the tree and field-to-node map before binning, and
        // binning must finish before transferNodeData reads the bins.
        binNodeData(inField);
        
        /* transfer node data values from bins to output array */
        transferNodeData(outField);
        
        /* create visuals */
        addChild(new GeometrySceneNode(outField));

        return;
    }

    // protected for subclasses that need access to the internally used structures
    /** interface to structure used to define hierarchy */
    protected SimpleTreeLayoutUtil getTree() { return _hierarchyInfo.getLayoutUtil(); }
    /** interface to a map from inputField node index to tree node index */
    protected ArrayInt getFieldToTreeNodeMap() { return _hierarchyInfo.getFieldNodeIndices(); }

    //=======================================================================================
    // private methods used in the methods above
    //---------------------------------------------------------------------------------------
    
    /** Adds the tree level labels (all levels but the lowest) and the binned node data
     * arrays to the output field.
     */
    private void transferNodeData(FieldBase outField)
    {
        // Only the first getNumLevels()-1 levels are checked for labels, e.g. 4 levels give label
        // candidates 0, 1 and 2.
        int nLevels = getTree().getNumLevels()-1;
        for(int index = 0; index < nLevels; index++) {
            if(_hierarchyInfo.getLevelOutput(index) != null) {
                outField.addNodeData(_hierarchyInfo.getLevelOutput(index));
            }
        }
        
        // Each bin array writes into the slots assigned at addNodeData time, so output order does
        // not depend on HashMap iteration order.
        DataArray[] outputNodeData = new DataArray[_nodeDataCount];
        for(NodeDataBinArray nodeDataArray : _nodeDataArrays.values()) {
            nodeDataArray.transferDataArrays(outputNodeData);
        }
        
        if(_fieldIndexBins != null) {
            _fieldIndexBins.transferDataArrays(outputNodeData);
        }
        
        for(int index = 0; index < _nodeDataCount; index++) {
            outField.addNodeData(outputNodeData[index]);
        }
        
        //release the buffer, it is no longer needed at this point
        outputNodeData = null; 
    }

    /** Bins the requested input node data and field indices into the nodes of the
     * generated tree; each input row is binned into its tree node and all its ancestors.
     */
    private void binNodeData(FieldAdapter inField)
    {
        SimpleTreeLayoutUtil tree = getTree();
        List<HierarchyInfoImpl.FieldNodeInfo> inFieldToTreeNodeMap = _hierarchyInfo.getFieldNodes();
        
        int nOutputNodes = tree.getNumNodes();
        int nInputNodeData = inField.getNumNodeData();
        
        // Every bin array is sized to the number of tree nodes, not the number of input rows.
        Dimensions outDims = new Dimensions(nOutputNodes);
        Array inputValues;
        NullMask inputNullMask;
        // declared here (not in loop since it allocates internal buffers)
        DataArrayAdapter nodeData = new DataArrayAdapter(); 
        
        //for node data
        for(Map.Entry<Integer, NodeDataBinArray> binEntry : _nodeDataArrays.entrySet()) {
            
            Integer binEntryKey = binEntry.getKey();
            // Column indices can only be checked here, against the current input, because
            // addNodeData may be called before any input exists.
            if(binEntryKey < 0 || binEntryKey >= nInputNodeData) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX, 
                    "Invalid node data array index specified");
            }
            
            NodeDataBinArray nodeDataArray = binEntry.getValue();
            
            //retrieve input node data
            inField.getNodeData(binEntryKey, nodeData);
            inputValues = nodeData.getValues();
            inputNullMask = nodeData.getNullMask();
            
            // The type check runs before any bins are initialized, so an aggregator/type mismatch
            // is reported as E_INVALID_DATA_TYPE rather than as a binning failure.
            try {nodeDataArray.checkInputNodeData(inputValues); }
            catch(Error e) {
                String errorMsg = e.getMessage() + " for input array index " + Integer.toString(binEntryKey);
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE, errorMsg);
            }
    
            try {
                //initialize bins
                nodeDataArray.initBins(inputValues, outDims);
    
                //bin all data.
                for(HierarchyInfoImpl.FieldNodeInfo nodeInfo : inFieldToTreeNodeMap) {
                    
                    //a null nodeInfo means this cell of the field has no tree node associated with it
                    if(nodeInfo == null)
                        continue;
                    
                    //the index of this field node and the index of its tree node
                    int fieldNodeIndex = nodeInfo.getFieldIndex();
                    int treeNodeIndex = nodeInfo.getTreeNodeIndex();
                    
                    //null values are binned separately from regular values
                    if(inputNullMask != null && inputNullMask.getNull(fieldNodeIndex)) {
                        // A null row is counted in its node and every ancestor up to the root
                        // (parent -1), matching how regular values are binned below.
                        for( ; (treeNodeIndex != -1); treeNodeIndex = tree.getParentNode(treeNodeIndex)) {
                            nodeDataArray.binNull(treeNodeIndex);
                        }
                    }
                    else {
                        //ascend the tree and bin the value into every ancestor node, not just the
                        //direct parent; the parent of the root is -1
                        for( ; (treeNodeIndex != -1); treeNodeIndex = tree.getParentNode(treeNodeIndex)) {
                            nodeDataArray.binValue(fieldNodeIndex, treeNodeIndex);
                        }
                    }
                }

                //create regular arrays
                nodeDataArray.flushBins();           

                //pre-generate other arrays, if needed, from the regular arrays           
                nodeDataArray.createDataArrays();
            }
            catch(Error e) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BINNING_FAILED, e.getMessage());
            }
        }
        
        //for field index
        if(_fieldIndexBins != null) {
            
            // Field-index bins are initialized from the whole node data collection, not from one
            // column.
            _fieldIndexBins.initBins(inField.getInterface().getNodeDataCollection(), outDims);
            
            // bin all data.
            for (HierarchyInfoImpl.FieldNodeInfo nodeInfo : inFieldToTreeNodeMap) {

                //a null nodeInfo means this cell of the field has no tree node associated with it
                if (nodeInfo == null)
                    continue;

                //the tree node index and the index of the field element in the original input
                int fieldIndexIndex = nodeInfo.getTreeNodeIndex();
                int fieldElementIndex = nodeInfo.getFieldIndex();

                //ascend the tree and bin the field element index for every ancestor node
                for (; (fieldIndexIndex != -1); fieldIndexIndex = tree
                        .getParentNode(fieldIndexIndex)) {
                    // Each row's input index is recorded in its node and every ancestor, e.g. a
                    // row in a node two levels below the root is binned three times.
                    _fieldIndexBins.binValue(fieldElementIndex, fieldIndexIndex);
                }

            }

            // create regular arrays
            _fieldIndexBins.flushBins();

            // pre-generate other arrays, if needed, from the regular arrays
            _fieldIndexBins.createDataArrays();

        }

        
        return;
    }

    
    //
    // Implementation
    //
    /** The tree structure (hierarchy) described by {@link #addTreeLevel} */
    private HierarchyInfoImpl _hierarchyInfo;
    
    /** The node data binning arrays.
     * <p>
     * KEY = index of the input node data array, VALUE = the bins of all aggregations 
     * requested for that array */    
    private HashMap<Integer, NodeDataBinArray> _nodeDataArrays;
    
    /**
     * Null until a field-index aggregation is requested; clearNodeData sets it back to null.
     */
    private FieldIndexBinArray _fieldIndexBins;

    /** Number of node data arrays to add.  This is incremented for every node data added via  
     * {@link #addNodeData(int, NodeDataSetupEnum)} and is reset by {@link #clearNodeData} */
    private int _nodeDataCount;
        
    /** Constructor */
    public ColumnDataToTree() { this("ColumnDataToTree"); }

    /** Constructor */
    public ColumnDataToTree(String name) { this(name, false, false); }

    /** Constructor for subclasses; the two flags are passed on to the hierarchy
     */
    protected ColumnDataToTree(String name, boolean addTreeLevelLabels,  boolean includeEmptyBins)
    { 
        // _hierarchyInfo must exist before its axis map and output field can be registered as
        // output sources; the input source is registered first.
        super(name);
        
        // inputField
        _addInputDataSource(_inputField);

        //generated tree
        _hierarchyInfo = new HierarchyInfoImpl(this, addTreeLevelLabels, includeEmptyBins);

        // outputAxisMap
        _addOutputDataSource(_hierarchyInfo.getOutputAxisMap());

        // outputField
        _addOutputDataSource(_hierarchyInfo.getOutputField());
        
        // the dispatcher used by this object
        _setDispatcher(new SimpleFieldDispatcher(this));
        
        // Node data state starts empty; the HashMap order is never relied upon, since slot indices
        // decide output order.
        _nodeDataCount = 0;
        _nodeDataArrays = new HashMap<Integer, NodeDataBinArray>();

        _fieldIndexBins = null;
    }
}
