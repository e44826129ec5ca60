package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IHierarchicalAxisMapInfo;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.RectilinearField;
import com.zalnono.openviz3.fw.field.TreeCellSetAdapter;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Extracts the leaf nodes of a tree-mesh field into a rectilinear field along x. The optional
 * hierarchical axis map supplies per-leaf cell sizes.
 */
public class ExtractLeaves extends ComponentSceneNode implements ISimpleFieldDispatched
{
    /** Copyright string */
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

    /** Release Version string */
    private static final String releaseVersion = "OV31/65479";
    
    /**
     * Component exception code - The input field is invalid.
     * Further information is available from the {@link ComponentException#getMessage()}.
     */
    public final static int E_INVALID_FIELD = 1;
    
    /**
     * Component exception code - The input axis map is invalid.
     * Further information is available from the {@link ComponentException#getMessage()}.
     */
    public final static int E_INVALID_AXIS_MAP = 2;

    //__________________________________________
    // Data Sources
    FieldSourceProxy inputFieldProxy = new FieldSourceProxy(this, "inputField");
    FieldSource outputFieldSource;
    AxisMapSourceProxy inputAxisMapProxy;

    //__________________________________________
    TreeCellSetAdapter leafCellSet;
     
    /**
     * Creates a default <code>ExtractLeaves</code>
     * with name <code>ExtractLeaves</code> 
     */
    public ExtractLeaves()
    {
        this("ExtractLeaves");
    }

    /**
     * Creates a <code>ExtractLeaves</code> with the specified name 
     * @param name the name of the <code>ExtractLeaves</code> component
     */
    public ExtractLeaves(String name)
    {
        super(name);
        
        // Inwards DataSources
        {
            // input field
            _addInputDataSource(inputFieldProxy);
            
            // inputAxisMap
            inputAxisMapProxy = new AxisMapSourceProxy(this, "inputAxisMap");
            _addInputDataSource(inputAxisMapProxy);
        }
    
        // Outwards DataSources
        {
            outputFieldSource = new FieldSource(this, "outputField");
            _addOutputDataSource(outputFieldSource);
        }
        
        // Kept across updates. The node-mapping methods read it, so they reflect the most recent
        // build.
        leafCellSet = new TreeCellSetAdapter();

        _setDispatcher(new SimpleFieldDispatcher(this));
    }

    /**
     * Sets the input field source.
     * @param inputFieldSource input field source
     */
    public synchronized void setInputField(IFieldSource inputFieldSource)
    {
        inputFieldProxy.setSource(inputFieldSource);
    }
    
    /**
     * Connects the specified data source to be the input data source for 
     * this component.
     * @param inputFieldSource input field source
     */
    public synchronized void connectInputField(IFieldSource inputFieldSource)
    {
        inputFieldProxy.connect(inputFieldSource);
    }
    
    /**
     * Sets the axis map containing the hierarchical axis map information to be used with the input 
     * field when creating the output field.
     * @param inputAxisMapSource axis map source
     */
    public synchronized void setInputAxisMap(IAxisMapSource inputAxisMapSource)
    {
        inputAxisMapProxy.setSource(inputAxisMapSource);
    }
    
    /**
     * Connects the specified data source to be the axis map input data source for 
     * this component.
     * @param inputAxisMapSource axis map source
     */
    public synchronized void connectInputAxisMap(IAxisMapSource inputAxisMapSource)
    {
        inputAxisMapProxy.connect(inputAxisMapSource);
    }
    
    /** 
     * Gets the Field source containing output from this component
     * @return the output Field source
     */
    public synchronized IFieldSource getOutputField()
    {
        return outputFieldSource;
    }

    /**
     * Called when an update is needed
     * @exception ComponentException
     */
    public synchronized void simpleUpdate(IField inputField) throws ComponentException
    {
        buildLeafField(inputField);
    }
    
   
    private void buildLeafField(IField inputField)
    {
        // Errors thrown anywhere in the build end it and are rethrown to the caller. ComponentExceptions are
        // not caught here.
        try {
        removeAllChildren();
        // Reset the output sources
        outputFieldSource.setField(null);
        
        if (inputField == null)
        {
            return;
        }
        
        // Get the mesh of the input field
        IMesh mesh = inputField.getMesh();
        
        // Ensure the mesh exists and is of the correct type
        if (mesh == null)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ExtractLeaves.E_INVALID_FIELD,
                                         "Input field does not have a mesh");
        }
        
        // Only tree meshes have leaves to extract.
        if (mesh.getType() != MeshTypeEnum.TREE)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ExtractLeaves.E_INVALID_FIELD,
                                         "Input field must have a tree mesh");
        }
        
        // Get mesh info
        FieldAdapter fieldAdapter = new FieldAdapter(inputField);
        MeshAdapter meshAdapter = new MeshAdapter();
        fieldAdapter.getMesh(meshAdapter);
        DataArrayAdapter coords = new DataArrayAdapter();
        meshAdapter.getCoordinates(coords);
        
        // Nothing to extract without coordinates
        if (coords.getNumValues()==0)
        {
            // With no coordinates, the update returns with the output already cleared.
            return;
        }
        
        // Cell set 0 supplies the tree. Its leaf list gives, for output node k, the input node
        // leafNodes[k], and node data below is gathered with the same list.
        meshAdapter.getCellSet(0, this.leafCellSet);
        ArrayInt leafNodes = this.leafCellSet.getLeafNodes();
        ArrayPointFloat3 leafCoords = new ArrayPointFloat3(coords.getValuesAtIndices(leafNodes));
        
        //modify the leaf coords so that they reflect the position on the axis
        for (int i=0; i<leafCoords.getNumValues(); i++)
        {
            // Only x is kept. y and z are zeroed so every leaf lies on the axis.
            float x = leafCoords.getValue(i).getX();
            leafCoords.setValue(i, new PointFloat3(x, 0.0F, 0.0F));
        }
        
        // Check if axis map info is connected. If it is, get the axis map info from it
        IHierarchicalAxisMapInfo axisMapInfo = null;
        if (inputAxisMapProxy.isConnected())
        {
            // A connected source with a null map is treated as no map. A non-null map must be
            // hierarchical or the update fails.
            IAxisMap axisMap = inputAxisMapProxy.getSource().getAxisMap();
            if (axisMap != null)
            {
                if(!(axisMap instanceof IHierarchicalAxisMapInfo))
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ExtractLeaves.E_INVALID_AXIS_MAP,
                                                 "Invalid axismap specified");
                axisMapInfo = (IHierarchicalAxisMapInfo) axisMap;
            }
        }
        
        //create the leaf rectilinear field
        RectilinearField leafField = new RectilinearField(leafCoords);
        
        //If the axismap is connected, check it for cell size and add that in
        if (axisMapInfo!=null)
        {
            ArrayFloat coordinateRanges = axisMapInfo.getBinRangeCoordinates();
            
            if(coordinateRanges != null) {
                // check that the number of coordinate ranges and coordinates in the field are the same
                int numCoordinateRanges = coordinateRanges.getNumValues();
                // Ranges are bin boundaries, so N leaves need N+1 values. For example, boundaries
                // 0,1,3,6 give 3 leaves.
                if(numCoordinateRanges - 1 != leafCoords.getNumValues())
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ExtractLeaves.E_INVALID_AXIS_MAP,
                    "The number of coordinate ranges specified in the " + 
                    "input value axis map does not match the number of " +
                    "coordinates specified in the input field");
                
                // set the cell sizes
                ArrayFloat cellSizes = new ArrayFloat(new Dimensions(numCoordinateRanges - 1));
                // Each cell size is the gap between adjacent boundaries. The boundaries 0,1,3,6
                // give sizes 1,2,3. abs keeps sizes positive when boundaries descend.
                for(int i = 0; i < numCoordinateRanges - 1; i ++)
                    cellSizes.setValue(i, Math.abs(coordinateRanges.getValue(i+1) - coordinateRanges.getValue(i)));
                leafField.setCellSizesAlongAxis(0, cellSizes);
            }
        }
        
        //Add in the node data
        {
            int numNodeData = fieldAdapter.getNumNodeData();
            for (int i = 0; i<numNodeData; i++)
            {
                DataArrayAdapter nodeData = new DataArrayAdapter();
                fieldAdapter.getNodeData(i, nodeData);
                Array leaves = nodeData.getValuesAtIndices(leafNodes);
                DataArray dataArray = new DataArray(leaves);
                dataArray.setTag(nodeData.getTag());
                // The null mask is taken at the same leaf indices so nulls stay aligned with the
                // gathered values.
                dataArray.setNullMask(nodeData.getNullMaskAtIndices(leafNodes));
                leafField.addNodeData(dataArray);
            }
        }
        
        // The output field is published before the scene child is added.
        this.outputFieldSource.setField(leafField);
        addChild(new GeometrySceneNode(leafField));
        } catch(Error e) {
        	throw e;
        }
    }
    
    
    
    
    
    /**
     * Returns the output node, if any, which corresponds to the input node index.
     * @param inputNode the index of the input node.
     * @return the index of the corresponding output node. -1 is returned if there is no
     * output node corresponding to the input node (i.e. when the input node is not a leaf node).
     */
    public synchronized int mapInputNodeToOutputNode(int inputNode)
    {
        //Check parameter
        if (inputNode<0)
        {
            throw new IllegalArgumentException("Input node index must be greater than or equal to zero");
        }
        
        // Rebuilds first if an update is pending, so the mapping uses the current input rather
        // than a stale tree.
        if (!ensureUpdated())
        {
            throw new RuntimeException("Unable to map input node to output node index");
        }
        
       
        
        // Node indices at or beyond getMaxNode are rejected before the leaf lookup.
        if (inputNode>=this.leafCellSet.getMaxNode())
        {
            throw new IllegalArgumentException("Input node index must be less than or equal to maximum node index");
        }
        
        //if the node is a leaf...
        if (this.leafCellSet.isLeaf(inputNode))
        {
            return this.leafCellSet.getFirstLeaf(inputNode);
        }
        else
        {
            return -1;
        }
    }
    /**
     * Returns the input node index of the node which corresponds to the output node index.
     * @param outputNode the index of the output node
     * @return the input node index
     */
    public synchronized int mapOutputNodeToInputNode(int outputNode)
    {
        //Check parameter
        if (outputNode<0)
        {
            throw new IllegalArgumentException("Output node index must be greater than or equal to zero");
        }
        
        // Same lazy rebuild as mapInputNodeToOutputNode.
        if (!ensureUpdated())
        {
            throw new RuntimeException("Unable to map output node to input node index");
        }
        
        ArrayInt leafNodes  = this.leafCellSet.getLeafNodes();
        
        if (outputNode>=leafNodes.getNumValues())
        {
            throw new IllegalArgumentException("Output node index must be less than or equal to maximum node index");
        }
        
        // The output index is a position in the leaf list, and the value there is the input node
        // index.
        return leafNodes.getValue(outputNode);
    }
                                         
    
   /**
    *  Returns release information for this component.
    *  @return release information
    */
    public synchronized String getReleaseInfo()
    {
        return releaseVersion;
    }

    /**
     *  Clears the output field and the scene children.
     */
    private void clearOutput()
    {
        removeAllChildren();
        outputFieldSource.setField(null);
    }
    
    /**
     * Rebuilds the output if an update is pending; returns false if that fails.
     */
    private boolean ensureUpdated()
    {
        // A rebuild happens only when an update is pending and the input is connected. Otherwise
        // the existing state is used and true is returned.
        if (this.needsUpdate() && inputFieldProxy.isConnected())
        {
            IField inputField = inputFieldProxy.getSource().getField();
            try
            {
                if(inputField!=null) {
                    buildLeafField(inputField);
                } else  {
                    // A connected source with a null field clears the output instead of building.
                    clearOutput();
                }
            }
            catch (Error err)
            {
                // Any failure while rebuilding is reported as false, and callers turn it into a
                // RuntimeException.
                return false;
            }
            catch (Exception err)
            {
                return false;
            }
        }
        return true;
    }
}
