package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.SimpleTreeLayoutEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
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
import com.zalnono.openviz3.fw.field.HierarchicalAxisMapImpl;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IHierarchicalAxisMapInfo;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.TreeCellSet;
import com.zalnono.openviz3.fw.field.TreeCellSetAdapter;
import com.zalnono.openviz3.fw.field.TreeField;
import com.zalnono.openviz3.fw.util.TreeIterator;
import com.zalnono.openviz3.fw.util.TreeUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.util.SimpleTreeLayoutUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * CropTree allows you to specify a sub-tree of a tree to be passed
 * to the output, based on input tree leaf-node index range (minLeafIndex, maxLeafIndex), or
 * input tree nodes to exclude.  The output axismap for a cropped tree will
 * contain the tree hierarchy as described in the input axismap, plus attribute values
 * that may have been specified for the tree levels.
 * 
 * You may select sub-node hierarchies to include or exclude using following criteria:
 * <ul>
 * <li>a tree level index, specifying that all nodes at the specified level and their descendents 
 *      should be marked for inclusion or exclusion</li>
 * <li>input leaf-node range, specifying that only input leaf nodes within the range specified
 *      by minLeafIndex and maxLeafIndex should be included in the output field
 * <li>specific input tree node indices, marking singular nodes for inclusion/exclusion.</li>
 * </ul>
 * Requirements:<br>
 * Input field must have a TreeMesh. <br>
 * Input axis map (optional) must describe the same tree structure as the field (if
 * present).
 * <br><br>
 * Generates a ComponentException event if exception type is:
 * <ul>
 * <li>CropTree.E_INVALID_FIELD - input mesh does not have an input TreeMesh</li>
 * <li>CropTree.E_INVALID_AXIS_MAP - invalid axis map specified</li>
 * <li>CropTree.E_FIELD_AXISMAP_MISMATCH - field and axis map do not describe 
 * the same input tree</li>
 * <li>CropTree.E_INVALID_TREE_NODE_INDEX - tree node index used for cropping is invalid</li>
 * </ul>
 * <br>
 * For detailed information about the classes CropTree uses and the data
 * structures that interact with it, see the following sections:
 * <ul>
 *  <li>{@link com.zalnono.openviz3.fw.base}<br></li>
 *  <li>{@link com.zalnono.openviz3.fw.field}<br></li>
 *  <li>{@link com.zalnono.openviz3.viz}<br></li>
 *  <li>{@link com.zalnono.openviz3.filter}<br></li>
 * </ul>
 */
public class CropTree
    extends ComponentSceneNode
    implements ISimpleFieldDispatched
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final String releaseVersion = "OV31/65479";

    //////////////////////////////////////////////////////////////////
    //                      CONSTANTS                               //
    //////////////////////////////////////////////////////////////////

    /** Input argument is not the correct FieldType */
    public static final int E_INVALID_FIELD = 1;

    /** Invalid AxisMap was specified */
    public static final int E_INVALID_AXIS_MAP = 2;
    
    /** Input Field and AxisMap don't describe the same tree */
    public static final int E_FIELD_AXISMAP_MISMATCH = 3;
    
    /** Invalid tree index specified */
    public static final int E_INVALID_TREE_NODE_INDEX = 4;
    
    /** Invalid tree level index specified */
    public static final int E_INVALID_TREE_LEVEL_INDEX = 5;

    /** Problem creating the Output AxisMap */
    public static final int E_AXISMAP_CREATION = 6;

    /** Invalid leaf index specified */
    public static final int E_INVALID_LEAF_INDEX = 7;

    //////////////////////////////////////////////////////////////////
    //                   INPUTS AND OUTPUTS                         //
    //////////////////////////////////////////////////////////////////
    FieldSourceProxy inputFieldProxy;
    FieldSource outputFieldSource;

    AxisMapSourceProxy inputAxisMapProxy;
    AxisMapSource outputAxisMapSource;

    //////////////////////////////////////////////////////////////////
    //                      ATTRIBUTES                              //
    //////////////////////////////////////////////////////////////////
    AttributeEnum treeLayoutAttribute = new AttributeEnum( 
        "treeLayout", SimpleTreeLayoutEnum.LINEAR );

    /**
     * When false, a cropped tree keeps its input node positions. When true, the tree is laid out
     * again with treeLayout even if nothing is cropped.
     */
    AttributeBoolean relayoutAttribute = new AttributeBoolean(
        "relayout", new Boolean(false));
    
    private AttributeInt minLeafIndexAttribute;
    private AttributeInt maxLeafIndexAttribute;

   
    /**
     * Rollup and unrollup requests queued until the next update, where they are applied to
     * _nodeExclusions against the current tree.
     */
    ArrayList<Level> pendingLevels;    
    
    ///////////////////////////////////////////////////////////////////////
    // PROPERTIES
    /////////////////////////////////////////////////////////////////////////////

    // input nodes whose descendants are excluded from the output
    protected Set _nodeExclusions;

    /**
     * Read only while outputNodeCount is -1. inputToOutputNodeMap holds -1 for removed nodes.
     */
    ArrayInt inputToOutputNodeMap;
    ArrayInt outputToInputNodeMap;

    /**
     * Per output leaf, the inclusive range of input leaves it covers. Read only while
     * outputLeafCount is -1.
     */
    ArrayInt outputLeafFirstInputLeaf;
    ArrayInt outputLeafLastInputLeaf;
    /**
     * Input leaf index to output leaf index, filled for every input leaf inside a covered range.
     */
    ArrayInt inputLeafToOutputLeafMap;

    // input parent edges of the nodes kept in the output
    ArrayInt leafParentEdges;

    // node and leaf counts of an uncropped output; -1 when the
    // node maps above describe the output
    int outputNodeCount;

    int outputLeafCount;

    // node indices of the output leaf nodes
    ArrayInt outputLeafNodes;
        
    //////////////////////////////////////////////////////////////////
    //                    CONSTRUCTOR                               //
    //////////////////////////////////////////////////////////////////

    /**
     * Creates a filter with the default name "CropTree."
     */
    public CropTree()
    {
        this("CropTree");
    }

    /**
     * Creates a filter with the given name.
     * @param name used to identify this filter.
     */
    public CropTree(String name)
    {
        super(name);

        // Register the attributes.
        AttributeList attrList = getAttributeList();
        attrList.addAttribute(treeLayoutAttribute);
        attrList.addAttribute(relayoutAttribute);

        minLeafIndexAttribute = new AttributeInt("minLeafIndex");
        attrList.addAttribute(minLeafIndexAttribute);
        
        maxLeafIndexAttribute = new AttributeInt("maxLeafIndex");
        attrList.addAttribute(maxLeafIndexAttribute);

        // Create the inputs.
        inputFieldProxy = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(inputFieldProxy);

        inputAxisMapProxy = new AxisMapSourceProxy(this, "inputAxisMap");
        _addInputDataSource(inputAxisMapProxy);

        // Create the outputs.
        outputFieldSource = new FieldSource(this, "outputField");
        _addOutputDataSource(outputFieldSource);

        outputAxisMapSource = new AxisMapSource(this, "outputAxisMap");
        _addOutputDataSource(outputAxisMapSource);

        _setDispatcher(new SimpleFieldDispatcher(this));

        outputNodeCount = -1;
        outputLeafCount = -1;
       
        pendingLevels = new ArrayList();
        
        _nodeExclusions = new Set();
    }

    //////////////////////////////////////////////////////////////////
    //                      DATA SOURCES                            //
    //////////////////////////////////////////////////////////////////

    /**
     * Set the first input to a field source.
     * @param source the new field source.
     */
    public synchronized void setInputField(IFieldSource source)
    {
        // Set the source; the update is dispatched to simpleUpdate().
        inputFieldProxy.setSource(source);
    }

    /**
     * Connect the first input to a field source.
     * @param source the field source to connect.
     */
    public synchronized void connectInputField(IFieldSource source)
    {
        // Connect the source; the update is dispatched to simpleUpdate().
        inputFieldProxy.connect(source);
    }
    
    /**
     * Return the temporally dependent output field source.
     * @return field source.
     */
    public synchronized IFieldSource getOutputField()
    {
        return outputFieldSource;
    }

    // AxisMap Inputs and Output
    /**
     * Set the input axisMap source.
     * @param source the new axisMap source.
     */
    public synchronized void setInputAxisMap(IAxisMapSource source)
    {
        // Set the source; the update is dispatched to simpleUpdate().
        inputAxisMapProxy.setSource(source);
    }

    public synchronized void connectInputAxisMap(IAxisMapSource source)
    {
        // Connect the source; the update is dispatched to simpleUpdate().
        inputAxisMapProxy.connect(source);
    }

    /**
     * Get the temporarily dependent output axisMap source.
     * @return axisMap source.
     */
    public synchronized AxisMapSource getOutputAxisMap()
    {
        return outputAxisMapSource;
    }

    //////////////////////////////////////////////////////////////////
    //               TREE LAYOUT PARAMETERS                         //
    //////////////////////////////////////////////////////////////////

    /**
     * Get the tree layout style.
     * @return TreeStyle enumeration value.
     */
    public final synchronized SimpleTreeLayoutEnum getTreeLayout()
    {
        return (SimpleTreeLayoutEnum)treeLayoutAttribute.getValue();
    }

    /** Set a tree layout style
     * @param style TreeStyle enumeration value.
     */
    public final synchronized void setTreeLayout(SimpleTreeLayoutEnum style)
    {
        // USE_LAYOUT_ALGORITHM is rejected. The style only takes effect when relayout is on.
        if ( style == SimpleTreeLayoutEnum.USE_LAYOUT_ALGORITHM )
            throw new IllegalArgumentException("invalid tree layout specified");

        if(getTreeLayout() == style)
            return;

        treeLayoutAttribute.setValue(style);

        // Notify filter to update
        sendUpdateNeeded();
    }
    
    /** get the layout relayout flag
     * @return layout relayout flag
     */
    public synchronized boolean getRelayout()
    {
        return relayoutAttribute.getValue().booleanValue();
    }

    /** Set the layout relayout flag
     * @param relayout Relayout boolean flag
     */
    public synchronized void setRelayout(boolean relayout)
    {
        if(relayoutAttribute.getValue().booleanValue() == relayout)
            return;

        relayoutAttribute.setValue(new Boolean(relayout));

        // Notify filter to update
        sendUpdateNeeded();
    }

    
    /**
     * Get minimum input (full tree) leaf node index to include
     * @return minimum leaf index
     */
    public final Integer getMinLeafIndex()
    {
        return minLeafIndexAttribute.getValue();
    }

    /**
     * Sets the minimum leaf index to include in input (full) tree.
     * @param minLeafIndex minimum leaf index to include in input (full) tree.
     */
    public final void setMinLeafIndex(Integer minLeafIndex)
    {
        if ( minLeafIndex != null)
        {
            // Setting the value the user already set is a no-op and sends no update.
            if( minLeafIndexAttribute.getLocalSourceMode() == 
                    AttributeSourceModeEnum.SET_BY_USER &&
                    getMinLeafIndex().intValue() == minLeafIndex.intValue() )
                {
                return;
            }
            minLeafIndexAttribute.setValue(new Integer(minLeafIndex.intValue()));
        }
        else
        {
            // null hands the value back to its default. When cropping, an unset bound means the
            // first input leaf.
            minLeafIndexAttribute.resetValue();
        }
        
        sendUpdateNeeded();
    }

    /**
     * Get maximum input (full tree) leaf node index to include
     * @return maximum leaf index
     */
    public final Integer getMaxLeafIndex()
    {
        return maxLeafIndexAttribute.getValue();
    }

    /**
     * Sets the maximum leaf index to include in input (full) tree.
     * @param maxLeafIndex maximum leaf index to include in input (full) tree.
     */
    public final void setMaxLeafIndex(Integer maxLeafIndex)
    {
        if ( maxLeafIndex != null)
        {
            if( maxLeafIndexAttribute.getLocalSourceMode() == 
                    AttributeSourceModeEnum.SET_BY_USER &&
                    getMaxLeafIndex().intValue() == maxLeafIndex.intValue() )
                {
                return;
            }
            maxLeafIndexAttribute.setValue(new Integer(maxLeafIndex.intValue()));
        }
        else
        {
            // null hands the value back to its default. When cropping, an unset bound means the
            // last input leaf.
            maxLeafIndexAttribute.resetValue();
        }
        
        sendUpdateNeeded();
    }

    //////////////////////////////////////////////////////////////////
    // TREE MANIPULATION
    /////////////////////////////////////////////////////////////////////////

    /**
     * Rollup all the nodes at a specified level:  rolling up a level is 
     * marking all nodes at that level for exclusion from the output.  This
     * method applies the rollup to the specified level and all levels below it.
     * Rollup status can be removed from nodes with calls to {@link #unRollupLevel}.
     * 
     * @param level level whose nodes are to be rolled up.
     */
    public synchronized void rollupLevel(int level)
    {
        // Covers the given level and every level below it.
        rollupLevel(level, true);

        // Notify filter to update
        sendUpdateNeeded();
    }

    
    /** Rolls up the specified level on the current leaf hierarchy.
     * 
     * Rolling up a level is marking all nodes at that level for exclusion from the output.
     * If applyToLowerLevels is true, the nodes at the specified level and
     * all levels below it will be rolled up. If false, only the specified level will be
     * rolled up. Rollup status can be removed from nodes with calls to unRollupLevel.
     * The requests are applied in the order they were made at the next update.
     *    
     * @param level level to roll up.
     * @param applyToLowerLevels true if rollup should apply to all levels from level to the bottom
     * of the hierarchy, false if rollup only applies to the specified level.
     */
    public synchronized void rollupLevel(int level, boolean applyToLowerLevels )
    {
        Level lvl = new Level(level, applyToLowerLevels, true);
        pendingLevels.add(lvl);
        
        // Notify filter to update
        sendUpdateNeeded();
    }
    

    /** Unrolls up the specified level and all levels below it on the 
     * current leaf hierarchy.
     * 
     * Rolling up a level is marking all nodes at that level for exclusion from the output. 
     * See {@link CropTree#rollupLevel} for details.
     * 
     * @param level level to unroll up.
     */
    public synchronized void unRollupLevel(int level)
    {
        unRollupLevel(level, true);
        
        // Notify filter to update
        sendUpdateNeeded();
    }
    

    /** Unrolls up the specified level on the current leaf hierarchy.
     * 
     * Rolling up a level is marking all nodes at that level for exclusion.  See {@link CropTree#rollupLevel} for details.
     * @param level level to unroll up.
     * @param applyToLowerLevels true if this should apply to all levels from the level specified to the bottom
     * of the hierarchy, false if it only applies to the specified level.
     */
    public synchronized void unRollupLevel(int level, boolean applyToLowerLevels )
    {
        Level lvl = new Level(level, applyToLowerLevels, false);
        pendingLevels.add(lvl);
            
        // Notify filter to update
        sendUpdateNeeded();
    }

    
    /** Adds a tree node to the exclusion list.
     * 
     * All child nodes of the specified node are 
     * filtered out from the output.  
     * 
     * @param nodeID the tree node to add to the exclusion list.
     */
    public synchronized void addInputNodeExclusion(int nodeID)
    {
        // The node itself stays in the output. Indices outside the tree are dropped with a warning
        // at the next update.
        _nodeExclusions.insert(nodeID);
        
        // Notify filter to update
        sendUpdateNeeded();
    }

    /** Removes a tree from the exclusion list
     * @param nodeID the tree node to remove from the exclusion list.
     */
    public synchronized void removeInputNodeExclusion(int nodeID)
    {
        _nodeExclusions.erase(nodeID);
        
        // Notify filter to update
        sendUpdateNeeded();
    }

    /**
     * Toggle input node exclusion.	
     * Adds the specified node to the exclusion list if it is not already 
     * present and returns false,
     * otherwise removes the node from the exclusion list and returns true.
     * 
     * @param nodeID the tree node to add or remove to the exclusion list.
     * @return true if the node is removed from the exclusion list, false if it is added
     * @see CropTree#addInputNodeExclusion
     * @see CropTree#removeInputNodeExclusion
     * @see CropTree#isInputNodeMarkedForExclusion
     */
    public synchronized boolean toggleInputNodeExclusion(int nodeID)
    {
        boolean result;

        // Membership is checked before the change, and that check decides the return value.
        if( _nodeExclusions.count(nodeID) == 0)
        {
            result = false;
            _nodeExclusions.insert(nodeID);
        }
        else
        {
            result = true;
            _nodeExclusions.erase(nodeID);
        }

        // Notify filter to update
        sendUpdateNeeded();

        return result;
    }

    /** Checks to see if the node is in the exclusion list.
     *
     * @param nodeID the tree node to check.
     * @return true if the node is in the exclusion list, false otherwise.
     */
    public synchronized boolean isInputNodeMarkedForExclusion(int nodeID)
    {
        boolean result;

        if (_nodeExclusions.count(nodeID) == 0)
        {
            result = false;
        }
        else
        {
            result = true;
        }

        return result;
    }

    /** Clears the exclusion list.
     */
    public synchronized void removeAllInputNodeExclusions()
    {
        _nodeExclusions.clear();
        sendUpdateNeeded();
    }

    /** Returns the number of leaf nodes on the output hierarchy.
     * @return Returns the number of leaf nodes on the output hierarchy.
     */
    public synchronized int getNumOutputLeafNodes()
    {
        updateIfNeeded();
        
        // A non-negative count means the output is uncropped and leaves map one to one. Otherwise
        // the answer is the number of output leaf ranges.
        if(outputLeafCount >= 0)
            return outputLeafCount;
        else
            return outputLeafFirstInputLeaf.getNumValues();
    }

    /** Maps an output leaf index to an range of input leaf indices.
     * The range is inclusive of the first and last leaf indices.
     * <br><br>
     * Generates a ComponentException with type = CropTree<E_INVALID_LEAF_INDEX> 
     * if an invalid leaf node index is specified
     * @param index the output leaf node index to map from.
     * @return Returns an array of size 2.  The two values in the array specify the input leaf
     * indices that map to the output leaf node index specified.
     */
    public synchronized int[] mapOutputLeafToInputLeafRange(int index)
    {
        int result[];

        if(index < 0)
        {
            throw new ComponentException(
                this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_LEAF_INDEX,
                "invalid leaf index specified");
        }
        
        // Updating first makes the answer reflect pending settings, including queued rollups and
        // exclusions.
        updateIfNeeded();
        
        if ( outputLeafCount >= 0)
        {
            if(index >= outputLeafCount)
            {
                throw new ComponentException(
                    this, ExceptionTypeEnum.COMPONENT,
                    E_INVALID_LEAF_INDEX,
                    "invalid leaf index specified");
            }

            // Uncropped, each output leaf covers exactly its own input leaf.
            result = new int[2];
            result[0] = index;
            result[1] = index;
        }
        else
        {
            if(index >= outputLeafFirstInputLeaf.getNumValues())
            {
                throw new ComponentException(
                    this,ExceptionTypeEnum.COMPONENT,
                    E_INVALID_TREE_NODE_INDEX,
                    "invalid node index specified");
            }
            result = new int[2];
            result[0] = outputLeafFirstInputLeaf.getValue(index);
            result[1] = outputLeafLastInputLeaf.getValue(index);
        }
        return result;
    }


    /** Takes a leaf node index from the input hierarchy and returns the corresponding output leaf 
     *  index.  All leaf nodes inputs to an output leaf addressed from this method results in the same
     *  leaf node index.
     * <br><br>
     * Generates a ComponentException with type = CropTree<E_INVALID_LEAF_INDEX> 
     * if an invalid leaf node index is specified 
     * @param index the input leaf index to map from
     * @return The output leaf index corresponding the the input leaf index
     */
    public synchronized int mapInputLeafToOutputLeaf(int index)
    {
        int result;

        if(index < 0)
        {
            throw new ComponentException(
                this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_LEAF_INDEX,
                "invalid leaf index specified");
        }
        
        // update so the mapping is correct
        updateIfNeeded();

        if ( outputLeafCount >= 0)
        {
            if(index >= outputLeafCount)
            {
                throw new ComponentException(
                    this,ExceptionTypeEnum.COMPONENT,
                    E_INVALID_LEAF_INDEX,
                    "invalid leaf index specified");
            }

            result = index;
        }
        else
        {
            if(index >= inputLeafToOutputLeafMap.getNumValues())
            {
                throw new ComponentException(
                    this,ExceptionTypeEnum.COMPONENT,
                    E_INVALID_TREE_NODE_INDEX,
                    "invalid node index specified");
            }

            result = inputLeafToOutputLeafMap.getValue(index);
        }

        return result;
    }
    
    ///////////////////////////////////////////////////
    // MAP COORDINATES

    /** Takes a node index from the input hierarchy and returns the corresponding output node index.
     * Input nodes that have been excluded from the output map to -1.
     * @param index the input node index to map
     * @return The output node index corresponding the the input node index.
     */
    public synchronized int mapInputNodeToOutputNode(int index)
    {
        int result;

        if(index < 0)
        {
            throw new ComponentException(
                this,ExceptionTypeEnum.COMPONENT,
                E_INVALID_TREE_NODE_INDEX,
                "invalid node index specified");
        }
        
        // update so the mapping is correct
        updateIfNeeded();

        if ( outputNodeCount >= 0)
        {
            // this only has to check for positions outside the range
            if(index >= outputNodeCount)
            {
                throw new ComponentException(
                    this,ExceptionTypeEnum.COMPONENT,
                    E_INVALID_TREE_NODE_INDEX,
                    "invalid node index specified");
            }
            
            // same node
            result = index;
        }
        else
        {
            if(index >= inputToOutputNodeMap.getNumValues())
            {
                throw new ComponentException(
                    this,ExceptionTypeEnum.COMPONENT,
                    E_INVALID_TREE_NODE_INDEX,
                    "invalid node index specified");
            }
            
            // Removed input nodes map to -1.
            result = inputToOutputNodeMap.getValue(index);
        }

        return result;
    }

    /** Takes a node index from the output hierarchy and returns the corresponding input node index.
     * @param index the output node index to map
     * @return the input node index corresponding the the output node index.
     */
    public synchronized int mapOutputNodeToInputNode(int index)
    {
        int result;

        if(index < 0)
        {
            throw new ComponentException(
                this,ExceptionTypeEnum.COMPONENT,
                E_INVALID_TREE_NODE_INDEX,
                "invalid node index specified");
        }
        
        // update so the mapping is correct
        updateIfNeeded();

        if ( outputNodeCount >= 0 )
        {
            // this only has to check for positions outside the range
            if ( index >= outputNodeCount )
            {
                throw new ComponentException(
                    this,ExceptionTypeEnum.COMPONENT,
                    E_INVALID_TREE_NODE_INDEX,
                    "invalid node index specified");
            }
            
            // same node
            result = index;
        }
        else
        {
            if( index >= outputToInputNodeMap.getNumValues() )
            {
                throw new ComponentException(
                    this,ExceptionTypeEnum.COMPONENT,
                    E_INVALID_TREE_NODE_INDEX,
                    "invalid node index specified");
            }

            result = outputToInputNodeMap.getValue(index);
        }

        return result;
    }


    ////////////////////////////////////////////
    // INTERNAL METHODS

    public synchronized int _mapOutputLeafToOuputNode(int leafIndex)
    {
        if(leafIndex < 0)
        {
            throw new ComponentException(
                this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_LEAF_INDEX,
                "invalid leaf index specified");
        }
        
        // update so that outputLeafNodes is valid
        updateIfNeeded();

        // outputLeafNodes is null when no tree could be built on the last update.
        if ( outputLeafNodes == null || 
             ( outputLeafNodes != null && 
               leafIndex >= outputLeafNodes.getNumValues()) )
        {
            throw new ComponentException(
                this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_LEAF_INDEX,
                "invalid leaf index specified");
        }

        return outputLeafNodes.getValue(leafIndex);
    }
    
    
    public synchronized int _mapOutputNodeToOutLeaf(int nodeIndex)
    {
        int result;
        
        if(nodeIndex < 0)
        {
            throw new ComponentException(
                this,ExceptionTypeEnum.COMPONENT,
                E_INVALID_TREE_NODE_INDEX,
                "invalid node index specified");
        }
        
        // update so the mapping is correct
        updateIfNeeded();

        if(outputLeafNodes == null || 
           (outputLeafNodes != null && 
            nodeIndex >= (outputNodeCount >= 0 ? outputNodeCount :
                outputToInputNodeMap.getNumValues())) )
        {
            throw new ComponentException(
                this,ExceptionTypeEnum.COMPONENT,
                E_INVALID_TREE_NODE_INDEX,
                "invalid node index specified");
        }

        result = -1;
            
        // Linear in the number of output leaves. Returns -1 when the node is not an output leaf.
        for(int i = 0; i < outputLeafNodes.getNumValues(); i++)
        {
            if(outputLeafNodes.getValue(i) == nodeIndex)
            {
                result = i;
                break;
            }
        }
        return result;
    }
    
    
    public synchronized int[] getInputNodeExclusionList()
    {
        // Updating first applies queued rollups and drops out-of-range indices, so the list
        // matches what the last update used. Order follows the hash set and is not sorted.
        updateIfNeeded();

        int result[] = new int[_nodeExclusions.size()];

        int i = 0;
        Iterator iterator = _nodeExclusions.iterator();
        while(iterator.hasNext())
        {
            int node = ((Integer)iterator.next()).intValue();
            result[i++] = node;
        }
        return result;
    }

    //////////////////////////////////////////////////////////////////
    // UPDATE: Resets Attribute Sources to default values
    //////////////////////////////////////////////////////////////////
    /**
     * Reset the specified parameter value(s) to a default or input-specified 
     * value.
     * @param prop the prop to reset.
     */
    public synchronized void resetProperty(CropTreePropertyEnum prop)
    {
        if ( !(prop instanceof CropTreePropertyEnum) )
        {
            throw new IllegalArgumentException("Invalid reset property " +
                "enumerator specified as argument");
        }
        
        boolean update = false;

        // ALL expands to every ordinal from INPUT_FIELD through MAX_LEAF_INDEX.
        int nMin = (prop == CropTreePropertyEnum.ALL) ?
            CropTreePropertyEnum.INPUT_FIELD.ordinal() :
            prop.ordinal();
        int nMax = (prop == CropTreePropertyEnum.ALL) ?
            CropTreePropertyEnum.MAX_LEAF_INDEX.ordinal() :
            prop.ordinal();

        // Reset each property.
        int nFirst = CropTreePropertyEnum.INPUT_FIELD.ordinal();
        // Entries follow CropTreePropertyEnum order starting at INPUT_FIELD and are indexed by
        // ordinal minus nFirst. The two null slots are the sources, handled below. A new constant
        // in that range needs an entry here in the matching place.
        IAttribute[] rgAttrs = new IAttribute[] {null, null, 
            relayoutAttribute, treeLayoutAttribute, 
            minLeafIndexAttribute, maxLeafIndexAttribute };

        for ( int i = nMin; i <= nMax; i++ )
        {
            if ( rgAttrs[i-nFirst] != null )
            {
                // An attribute reset triggers an update only if the user had set it, while
                // resetting a source always does.
                update = update ||
                    rgAttrs[i-nFirst].getLocalSourceMode() ==
                    AttributeSourceModeEnum.SET_BY_USER;
                rgAttrs[i-nFirst].resetValue();
            }

            // The sources have no attribute, so they are reset directly.
            else if ( i == CropTreePropertyEnum.INPUT_FIELD.ordinal() )
            {
                update = true;
                inputFieldProxy.setSource(null);
            }
            else if ( i == CropTreePropertyEnum.INPUT_AXIS_MAP.ordinal() )
            {
                update = true;
                inputAxisMapProxy.setSource(null);
            }
        }

        // Notify filter to update
        if( update )
            sendUpdateNeeded();
    }
   

    //////////////////////////////////////////////////////////////////
    //                      UPDATE ALGORITHM                        //
    //////////////////////////////////////////////////////////////////
    /**
     * Defines the update algorithm for the field source.
     * @param currField the input field to apply this filter.
     * @see IFieldSource
     * @see IField
     */
    @Override
    public synchronized void simpleUpdate(IField currField)
        throws ComponentException
    {
        try
        {
            // Remove any old geometry representation and output
            removeAllChildren();
            // Outputs are cleared first, so an exception thrown below leaves both outputs empty,
            // not stale.
            outputFieldSource.setField(null);
            outputAxisMapSource.setAxisMap(null);

            IAxisMap axisMap;

            // A null field is allowed, and the tree then comes from the input axismap alone.
            if( currField != null )
            {
                IMesh mesh = currField.getMesh();
                if ( mesh == null )
                {
                    throw new ComponentException(
                        this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                        "Input field does not have a mesh");
                }

                if( mesh.getType() != MeshTypeEnum.TREE )
                {
                    throw new ComponentException(
                        this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
                        "Input field must have a tree mesh" );
                }
            }

            IHierarchicalAxisMapInfo inputAxisMapInfo = null;
            // An unconnected axismap input, or one that holds no axismap, is treated as absent.
            if ( inputAxisMapProxy.isConnected() )
            {
                axisMap =
                    inputAxisMapProxy.getSource().getAxisMap();

                if ( axisMap != null )
                {
                    if ( !(axisMap instanceof IHierarchicalAxisMapInfo) )
                    {
                        throw new ComponentException(
                            this, ExceptionTypeEnum.COMPONENT,
                            E_INVALID_AXIS_MAP,
                            "Invalid axismap specified");
                    }

                    inputAxisMapInfo = (IHierarchicalAxisMapInfo) axisMap;
                }
            }

            rebuildOutput(currField, inputAxisMapInfo);
        }
        catch(Error e)
        {
            throw e;
        }
    }
    
    private void applyLevelRollups(TreeUtil tu)
    {
        int levelToModify;
        boolean iterateLower;
        boolean rollup;

        int numLevels = tu.getNumLevels();

        Level p;
        // Requests are applied in the order they were queued, so a later unrollup of a level
        // undoes an earlier rollup of the same nodes.
        Iterator iterator = pendingLevels.iterator();

        // apply the pending rollups and unrollups to the nodes of
        // each of the requested levels
        while(iterator.hasNext())
        {
            p = (Level) iterator.next();
            levelToModify = p.getLevelIndex();
            iterateLower  = p.applyToLowerLevels();
            rollup        = p.isRollup();

            // Valid levels are 0..numLevels-1. On a bad level the whole queue is dropped before
            // throwing. Requests applied earlier in this loop stay in _nodeExclusions, and later
            // ones are lost.
            if(levelToModify < 0 || levelToModify >= numLevels) 
            {
                pendingLevels.clear();
                throw new ComponentException(
                    this, ExceptionTypeEnum.COMPONENT, E_INVALID_TREE_LEVEL_INDEX,
                    "Invalid tree level index specified");
            }

            int end;
            if( iterateLower ) 
                end = numLevels - 1;
            else
                end = levelToModify;

            TreeIterator treeIter;
            int i;
            int idx;
            for(i = levelToModify; i <= end; i++)
            {
                treeIter =  tu.levelIterator(i);

                while ( treeIter.hasMoreNodes()  )
                {
                    // Rolled-up nodes go into the persistent exclusion set, so the effect outlives
                    // this update and then behaves like addInputNodeExclusion.
                    idx = treeIter.nextNode();
                    if ( rollup )
                        _nodeExclusions.insert( idx );
                    else
                        _nodeExclusions.erase( idx );
                }
            }
            

        }
        // clear the pending rollups
        pendingLevels.clear();
    }

    private void rebuildOutput(IField currField, 
        IHierarchicalAxisMapInfo inputAxisMapInfo)
    {
        IField outField = null;
        IHierarchicalAxisMapInfo outAxisMap = null;

        boolean didCrop = false;

        // create TreeUtil to use for node interaction and tree 
        // structure comparisons
        TreeUtil tu = buildTreeUtil(currField, inputAxisMapInfo);

        // Zero counts select the one-to-one mapping with nothing in range, so every mapping query
        // throws when no tree could be built.
        outputNodeCount = 0;
        outputLeafCount = 0;
        outputLeafNodes = null;

        // tree wasn't passed in on either input so return
        if ( tu == null )
        {
            return;
        }

        applyLevelRollups( tu );

        // lists of nodes to remove
        Set removedNodes = computeExclusionSet(tu);

        // The crop path runs when anything is removed or a relayout is requested. Otherwise the
        // inputs pass through unchanged.
        if( !removedNodes.isEmpty() || getRelayout() )
        {
            // compute the node maps and the edge list of the cropped tree
            // and pass the edge list to the layout algorithm
            ArrayInt edges = buildNodeMappings( tu, removedNodes );

            SimpleTreeLayoutUtil stlAlgo = new SimpleTreeLayoutUtil();
            stlAlgo.setEdges( edges );

            ArrayInt outHAxisLeafNumbers;
            ArrayFloat outHAxisCoordinates;
            NullMask outHAxisRollupStatus;

            // without an input axismap every input leaf is a bin
            // holding one leaf node
            if( inputAxisMapInfo != null )
            {
                outHAxisCoordinates =
                    inputAxisMapInfo.getBinRangeCoordinates();
                outHAxisLeafNumbers =
                    inputAxisMapInfo.getNumLeafNodesInBins();
                outHAxisRollupStatus =
                    inputAxisMapInfo.getBinRollupStatus();
            }
            else
            {
                // Without an input axismap, each leaf is its own bin of size 1 and there are no
                // bin range coordinates. computeOutputLeafInfo then leaves its coordinate array
                // null.
                outHAxisCoordinates = null;

                ArrayInt leaves = tu.getLeafNodes();

                outHAxisLeafNumbers  =
                    new ArrayInt(new Dimensions(leaves.getNumValues()));
                outHAxisRollupStatus =
                    new NullMask(new Dimensions(leaves.getNumValues()));

                for ( int i = 0; i < leaves.getNumValues(); i++)
                    outHAxisLeafNumbers.setValue(i, 1);
            }

            // Output leaves come from the layout of the cropped edges, so they are output node
            // indices. computeOutputLeafInfo maps them back through outputToInputNodeMap, which
            // must already be built.
            ArrayInt leafNodes = stlAlgo.getLeafNodes();
            OutputLeafNodesInfo outLeafNodesInfo =
                computeOutputLeafInfo(tu, outHAxisLeafNumbers,
                outHAxisRollupStatus, outHAxisCoordinates, leafNodes );

            // With relayout, the chosen style positions the tree. Without it, the layout follows
            // the bin range coordinates of the surviving leaf ranges.
            if(getRelayout())
                stlAlgo.setStyle(getTreeLayout());
            else
                stlAlgo.setBinRangeCoordinates(outLeafNodesInfo.binRangeCoords);
            
            // compute a new field using the layout algorithm and 
            // the output to input map
            outField = buildCroppedField(stlAlgo, currField);

            // compute a new axisMap from the layout algorithm and 
            // output to input map

            ArrayFloat outLeafNodeRangeCoordinates = 
                extractLeafCoordinates( leafNodes, outField );

            HierarchicalAxisMapImpl outHAxis =
                createAxisMap(
                    inputAxisMapInfo, stlAlgo,
                    outLeafNodeRangeCoordinates);

            
            outAxisMap = outHAxis;

            // Level values are copied only from an input axismap, since a field-only input has
            // none.
            if( inputAxisMapInfo != null )
                copyLevelValues( outHAxis, inputAxisMapInfo, tu, removedNodes );

            outHAxis.setNumLeafNodesInBins( outLeafNodesInfo.numLeafNodesInBins );
            outHAxis.setBinRollupStatus( outLeafNodesInfo.leafBinRollupStatus );

            int outWhateverCount =
                inputAxisMapInfo == null ? 0 :
                inputAxisMapInfo.getFirstLeafNodeOffset();

            int outLastOffset =
                inputAxisMapInfo == null ? 0 :
                inputAxisMapInfo.getLastLeafNodeOffset();

            // Each output offset adds the leaves cropped from that end to the input's own offset.
            // Example: an input first offset of 2 with three leading input leaves removed gives 5.
            outHAxis.setFirstLeafNodeOffset( outLeafNodesInfo.firstOffset +
                outWhateverCount );
            outHAxis.setLastLeafNodeOffset( outLeafNodesInfo.lastOffset +
                outLastOffset );

            // Bin range coordinates are written only when relayout is on or an input axismap is
            // present.
            if( getRelayout() || inputAxisMapInfo != null)
            {
                outHAxis.setBinRangeCoords(
                    stlAlgo.createBinRangeCoordinates() );
            }
            didCrop = true;

            // save the leafnodes array
            outputLeafNodes = leafNodes;
        }

        if ( !didCrop )
        {
            // tu is not null here, so a null field means an axismap-only input. Its tree is laid
            // out on the axismap's bin range coordinates to produce a field.
            if( currField == null )
            {
                // no input field: lay out the axismap's tree to create one
                SimpleTreeLayoutUtil stlAlgo = new SimpleTreeLayoutUtil();
                stlAlgo.setEdges( tu.getEdges() );

                stlAlgo.setBinRangeCoordinates( 
                    inputAxisMapInfo.getBinRangeCoordinates() );
                
                outField = buildCroppedField( stlAlgo, (IField)null);
            }
            else
            {
                // The uncropped output field is the input field object itself.
                outField = currField;
            }
            if( inputAxisMapInfo == null )
            {
                // Reached only with a field input. Its leaf x coordinates become the axismap
                // coordinates, or none with a warning if they are not monotonic.
                outAxisMap = 
                    createAxisMap( inputAxisMapInfo, tu, 
                    extractLeafCoordinates( tu.getLeafNodes(), currField ) );
            }
            else
            {
                outAxisMap = inputAxisMapInfo;
            }
        }

        // an uncropped output maps nodes and leaves one to one;
        // a cropped one uses the node maps
        if( !didCrop )
        {
            // Node indices 0..getMaxNode() and leaves map one to one, so the mapping queries use
            // these counts and skip the node maps.
            outputNodeCount = tu.getMaxNode() + 1;
            outputLeafCount = tu.getNumLeafNodes();
            outputLeafNodes = tu.getLeafNodes();
        }
        else
        {
            // -1 tells the mapping queries to read the node and leaf maps built for this crop.
            outputNodeCount = -1;
            outputLeafCount = -1;
        }
        
        // set the outputs
        outputFieldSource.setField(outField);
        // This scene node replaces the children removed at the start of simpleUpdate.
        addChild(new GeometrySceneNode( outField ) );

        outputAxisMapSource.setAxisMap(outAxisMap);
        
    }

    /**
     * Adds every descendant of the nodes in childList, recursively, but not their parent.
     * Recursion depth equals the subtree depth.
     */
    private void addDescendantNodes(Set nodes, ArrayInt childList, TreeUtil tu) 
    {
        int node;
        for(int i = 0; i < childList.getNumValues(); i++)
        {
            node = childList.getValue(i);
            nodes.insert( node );
            addDescendantNodes( nodes, tu.getChildNodes(node), tu );
        }
    }


    /**
     * Lets queries run a pending update synchronously, so the maps match the current settings and
     * queued requests.
     */
    private void updateIfNeeded()
    {
        // force an update if necessary
        if(needsUpdate())
            update(null);
    }
    

    /**
     * Builds both node maps and returns the cropped tree's edges as flattened (parent, child)
     * pairs in output node indices. Example: input edges [0,1, 0,2, 1,3] with node 3 removed give
     * inputToOutputNodeMap [0,1,2,-1], outputToInputNodeMap [0,1,2] and output edges [0,1, 0,2].
     */
    private ArrayInt buildNodeMappings( TreeUtil tu, Set removedNodes )
    {
        int outNodeIdx;
        ArrayInt inputEdges;
        ArrayInt outputEdges;
        int numNodes = tu.getMaxNode() + 1;

        // outputToInputNodeMap: input node index of each kept node,
        // in output node order
        outputToInputNodeMap = new ArrayInt(new Dimensions(0));

        // leafParentEdges: input parent edge indices of the kept nodes
        leafParentEdges = new ArrayInt(new Dimensions(0));

        outNodeIdx = 0;

        inputToOutputNodeMap = new ArrayInt(new Dimensions(numNodes));

        for ( int i = 0; i < numNodes; i++ )
        {
            // the node hasn't been removed by exclusion
            if( removedNodes.count(i) == 0)
            {
                // Kept nodes get consecutive output indices in ascending input order, so their
                // relative order is preserved.
                outputToInputNodeMap.pushBack( i );
                inputToOutputNodeMap.setValue(i, outNodeIdx);

                outNodeIdx++;

                // leafParentEdges is filled in the same kept-node order, one entry per kept
                // non-root node. buildCroppedField uses it to pick cell data.
                int parentEdge = tu.getParentEdge( i );

                // the root has no parent edge
                if(parentEdge >= 0)
                    leafParentEdges.pushBack( parentEdge );
            }
            else
            {
                inputToOutputNodeMap.setValue(i, -1);
            }
        }

        outputEdges = new ArrayInt(new Dimensions(0));
        inputEdges = tu.getEdges();

        // Each edge takes two ints, parent first.
        final int numSrcEdges = inputEdges.getNumValues() / 2;

        int inputIdx;
        int inputChild, inputParent;
        int outputChild, outputParent;

        for ( inputIdx = 0; inputIdx < numSrcEdges; inputIdx++ )
        {
            inputParent = inputEdges.getValue( inputIdx*2 );
            inputChild = inputEdges.getValue( inputIdx*2+1 );

            outputChild = inputToOutputNodeMap.getValue( inputChild );

            outputParent = inputToOutputNodeMap.getValue( inputParent );

            // keep only edges whose both ends are kept
            if( outputChild >= 0 && outputParent >= 0)
            {
                outputEdges.pushBack( outputParent );
                outputEdges.pushBack( outputChild );
            }

        }

        return outputEdges;
    }


    private TreeUtil buildTreeUtil( IField inField, 
        IHierarchicalAxisMapInfo inAxisMapInfo )
    {
        // Returns null only when neither input is present.
        TreeUtil inputTreeUtil = null;
        TreeUtil inAxisMapTreeUtil = null;

        if (inField != null)
        {
            FieldAdapter adapter = new FieldAdapter( inField );

            MeshAdapter meshAdapter = new MeshAdapter();
            adapter.getMesh( meshAdapter );

            DataArrayAdapter coords = new DataArrayAdapter();
            meshAdapter.getCoordinates( coords );

            // The field tree is sized by its coordinate count, so nodes without edges still count.
            // The axismap tree is built from its edges alone.
            int numNodes = coords.getNumValues();

            TreeCellSetAdapter cellSet = new TreeCellSetAdapter();

            meshAdapter.getCellSet( 0, cellSet );

            ArrayInt inputEdges = cellSet.getNodeConnectivityList();

            inputTreeUtil = new TreeUtil( inputEdges, numNodes );
        }

        if (inAxisMapInfo != null)
        {
            ArrayInt inputEdges = inAxisMapInfo.getEdges();

            inAxisMapTreeUtil = new TreeUtil( inputEdges );

        }

        if (inputTreeUtil != null && inAxisMapTreeUtil != null)
        {
            // When both inputs are present, they must describe the same tree, and the field's tree
            // is the one used.
            if ( !inputTreeUtil.compareTree( inAxisMapTreeUtil ) )
                throw new ComponentException(
                    this, ExceptionTypeEnum.COMPONENT,
                    E_FIELD_AXISMAP_MISMATCH,
                    "The input field and axismap don't " +
                    "describe the same tree" );
            return inputTreeUtil;
        }
        else if ( inputTreeUtil != null )
        {
            return inputTreeUtil;
        }
        else
            return inAxisMapTreeUtil;
        
    }
    
    /**
     * Results of computeOutputLeafInfo. binRangeCoords is null when the input had no bin range
     * coordinates.
     */
    private static class OutputLeafNodesInfo
    {
        public ArrayInt numLeafNodesInBins;
        public ArrayFloat binRangeCoords;
        public NullMask leafBinRollupStatus;

        public int firstOffset;
        public int lastOffset;

        public OutputLeafNodesInfo
        (
            ArrayInt numLeafNodesInBins,
            ArrayFloat binRangeCoords,
            NullMask leafBinRollupStatus,
            int outFirstOffset,
            int outLastOffset
        )
        {
            this.numLeafNodesInBins = numLeafNodesInBins;
            this.binRangeCoords = binRangeCoords;
            this.leafBinRollupStatus = leafBinRollupStatus;
            this.firstOffset = outFirstOffset;
            this.lastOffset = outLastOffset;
        }
    }
    

    // a pending rollup or unrollup request for a tree level
    private static class Level
    {
        private int levelIndex;
        private boolean applyToLowerLevels;
        private boolean rollup;
        
        public Level(int level, boolean applyToLowerLevels, boolean rollup)
        {
            this.levelIndex = level;
            this.applyToLowerLevels = applyToLowerLevels;
            this.rollup = rollup;
        }
        
        public int getLevelIndex()
        {
            return levelIndex;
        }

        public boolean applyToLowerLevels()
        {
            return applyToLowerLevels;
        }
        
        public boolean isRollup()
        {
            return rollup;
        }
        
        /**
         * Equality looks only at the level index, not at direction or scope.
         */
        @Override
        public boolean equals(Object obj)
        {
            if(!(obj instanceof Level))
                return false;

            return this.levelIndex == ((Level)obj).getLevelIndex();
        }
    }
    
    /**
     * Remaining kept-child count of a branching ancestor during leaf-range marking.
     */
    private static class TreeNode
    {
        private int childCount;
        
        public TreeNode(int l)
        {
            childCount = l;
        }
        
        public int getNumChildren()
        {
            return childCount;
        }
        
        public void removeChild()
        {
            childCount--;
        }
    }
    
    
    /**
     * int-based calls over HashSet. insert returns true when the node was already present, the
     * reverse of HashSet.add.
     */
    protected static class Set extends HashSet<Integer>
    {
        public boolean insert( int nodeID )
        {
            Integer integer = new Integer(nodeID);

            if(contains(integer))
                return true;
            
            add(integer);
            return false;
        }
        
        public boolean erase( int nodeID )
        {
            Integer integer = new Integer(nodeID);
            return remove(integer);
        }
        
        /**
         * Returns only 0 or 1, since a set holds each node once.
         */
        public int count( int nodeID )
        {
            if(contains(new Integer(nodeID)))
                return 1;
            
            return 0;
        }
    }
    
    private Set collectLeafRangeExclusions( TreeUtil tu )
    {
        // Shared by every markLeafChain call, so kept-child counts carry over between the leading
        // and trailing loops.
        Hashtable nodeCounts = new Hashtable();
        Set retVal  = new Set();

        int minLeafIdx;
        int maxLeafIdx;

        ArrayInt leafNodes = tu.getLeafNodes();
        int numLeafNodes = leafNodes.getNumValues();

        // An unset minLeafIndex or maxLeafIndex falls back to the first or last input leaf, so
        // with neither set no leaf is removed here.
        minLeafIdx = minLeafIndexAttribute.getValue() == null ? 0 :
            minLeafIndexAttribute.getValue().intValue(); 
        maxLeafIdx = maxLeafIndexAttribute.getValue() == null ? 
            numLeafNodes-1 : maxLeafIndexAttribute.getValue().intValue();

        // Both bounds are input leaf indices in 0..numLeafNodes-1, inclusive, and they may be
        // equal to keep a single leaf. A tree with no leaves fails this check even with no bounds
        // set.
        if( minLeafIdx < 0 || minLeafIdx >= numLeafNodes)
        {
            throw new ComponentException(
                this,ExceptionTypeEnum.COMPONENT,
                E_INVALID_LEAF_INDEX,
                "invalid minLeafIndex, value must be greater than zero " + 
                "or less than the number of leaf nodes in the input hierarchy");
        }

        if( maxLeafIdx < 0 || maxLeafIdx >= numLeafNodes)
        {
            throw new ComponentException(
                this,ExceptionTypeEnum.COMPONENT,
                E_INVALID_LEAF_INDEX,
                "invalid maxLeafIndex, value must be greater than " + 
                "zero or less than the number of leaf nodes " + 
                "in the input hierarchy");
        }
        
        if ( maxLeafIdx < minLeafIdx )
        {
            throw new ComponentException(
                this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_LEAF_INDEX,
                "invalid minLeafIndex and maxLeafIndex, " + 
                "minLeafIndex must be less than or equal to maxLeafIndex" );
        }

        // exclude all leaf nodes outside of minLeafIdx and maxLeafIdx range
        // inclusive (ie. both the passed in indices make it into the 
        // output hierarchy)
        for ( int i = 0; i < minLeafIdx; i++ )
        {
            // Example: with six leaves, minLeafIndex 2 and maxLeafIndex 4, leaves 0, 1 and 5 are
            // marked, along with any ancestors left with no kept child.
            markLeafChain( nodeCounts, retVal, tu, leafNodes.getValue(i) );
        }
        
        for ( int i = maxLeafIdx+1; i < numLeafNodes; i++ )
        {
            markLeafChain( nodeCounts, retVal, tu, leafNodes.getValue(i) );
        }
        return retVal;
    }

    // marks a leaf and the ancestors left without children for removal
    private void markLeafChain( final Hashtable nodeCounts, Set set, TreeUtil tu, int index )
    {
        TreeNode n;

        // The leaf itself is always removed. Its ancestors are removed only once no kept child is
        // left below them.
        set.add( new Integer( index ) );

        index = findBranchAncestor( set, tu, index );
        while ( index != -1 )
        {
            // nodeCounts holds, for each branching ancestor reached so far, how many of its
            // children are still kept. An ancestor is recorded only when one of its children is
            // first removed, and the counts build up over every leaf marked in this crop.
            n = (TreeNode) nodeCounts.get( new Integer(index) );
            if( n == null )
            {
                // First removal under this ancestor: record its full child count minus the child
                // just removed, then stop. findBranchAncestor only returns nodes with two or more
                // children, so at least one kept child remains.
                n = new TreeNode( tu.getNumChildren( index ) );
                nodeCounts.put( new Integer(index), n);
                n.removeChild();

                return;
            }
            else if ( n.getNumChildren() == 1 )
            {
                // This removal takes the ancestor's last kept child, so the ancestor itself is
                // marked and the walk goes on to the next branching ancestor. Example: a node
                // whose three children are all removed goes 3 to 2, then 2 to 1, and is marked on
                // the third removal.
                nodeCounts.remove( new Integer( index ) );
                set.add( new Integer(index) );

                index = findBranchAncestor( set, tu, index );
                if ( index == -1 )
                    return;
            }
            else
            {
                // Other children are still kept, so the ancestor stays and the walk stops here.
                n.removeChild();
                return;
            }
        }
    }

    // walks up to the first ancestor with two or more children, marking
    // single-child ancestors on the way; returns -1 past the root
    private int findBranchAncestor( Set set, TreeUtil tu, int index )
    {
        int childCount;

        do 
        {
            // Returns -1 once the root has been passed, which ends the walk in markLeafChain.
            index = tu.getParentNode( index );
            if ( index != -1 )
            {
                childCount = tu.getNumChildren( index );
                // A parent always has at least one child, so fewer than two means this node hangs
                // only on the removed child and goes with it.
                if ( childCount < 2 )
                    set.add( new Integer(index) );
            }
            else
            {
                return index;
            }
        }
        while ( childCount < 2 );

        return index;
    }

    
    private Set computeExclusionSet(TreeUtil tu)
    {
        // Starts from the leaf-range removals, and user exclusions are added on top.
        Set nodesToRemove = collectLeafRangeExclusions( tu );

        int idx;

        int maxNode = tu.getMaxNode();

        // user-specified set
        Iterator iterator = _nodeExclusions.iterator();

        ArrayList deadNodes = new ArrayList();

        // check the user supplied nodes
        while(iterator.hasNext())
        {
            // An excluded node stays in the output and only its descendants are removed. A node
            // already in the set is skipped, because a node is only marked once all its
            // descendants are.
            idx = ((Integer) iterator.next()).intValue();

            if(idx < 0 || idx > maxNode)
            {
                // Out-of-range indices are collected here and dropped after the loop. Removing
                // them from _nodeExclusions while its iterator is live would make the iterator
                // throw ConcurrentModificationException.
                deadNodes.add( new Integer(idx) );
            }
            else if( nodesToRemove.count( idx ) == 0 )
                addDescendantNodes( nodesToRemove, tu.getChildNodes(idx), tu );
        }


        if(deadNodes.size() > 0)
        {
            String warningString = 
                "removed the following invalid node indices" +
                " from the exclusion list :";

            for(int i = 0; i < deadNodes.size(); i++)
            {
                // Invalid indices leave the exclusion list for good. They are reported once as a
                // warning event, not thrown, so the update carries on.
                _nodeExclusions.remove( deadNodes.get(i) );
                warningString += " " + deadNodes.get(i).toString();
            }

            ComponentException warning = new ComponentException(
                this,ExceptionTypeEnum.WARNING,
                E_INVALID_TREE_NODE_INDEX,
                warningString );

            generateComponentExceptionEvent(warning);
        }

        return nodesToRemove;
    }

    
    private IField buildCroppedField( SimpleTreeLayoutUtil stlAlgo,
        IField inField )
    {
        FieldAdapter fieldAdapter = null;

        // mesh adapted from field
        MeshAdapter inMeshAdapter = new MeshAdapter();

        if( inField != null )
        {
            // create a field adapter for the field
            fieldAdapter = new FieldAdapter( inField );
            fieldAdapter.getMesh( inMeshAdapter );
        }
        
        ArrayPointFloat3 outPoints;
        ArrayInt outEdges;

        // Without relayout, kept nodes keep their input positions, picked in output order through
        // outputToInputNodeMap. Otherwise the layout supplies new coordinates.
        if ( !getRelayout() && inField != null )
        {
            DataArrayAdapter inPointsAdapter = new DataArrayAdapter();

            // get the interface for the points data array
            inMeshAdapter.getCoordinates( inPointsAdapter );

            // have the output be an array of points
            outPoints = new ArrayPointFloat3(
                inPointsAdapter.getValuesAtIndices( outputToInputNodeMap ) );
        }
        else // generated tree
        {
            // create the coordinates array for the output dataArray
            outPoints = stlAlgo.createTreeCoordinates();
        }

        // Edges always come from the layout, which was given the cropped edge list.
        outEdges = stlAlgo.getEdges();

        // create the new field and set the points and edges data
        TreeField outField = new TreeField(outPoints, outEdges);

        // without an input field there is no data to copy
        if( inField == null )
            return outField;

        // compute the field data

        int numFields = fieldAdapter.getNumNodeData();

        for(int i = 0; i < numFields; i++)
        {
            DataArrayAdapter inNodeDataAdapter = new DataArrayAdapter();

            fieldAdapter.getNodeData(i, inNodeDataAdapter);

            // Values and null mask use the same index list, so value i and null flag i both belong
            // to output node i.
            Array newData =
                inNodeDataAdapter.getValuesAtIndices(outputToInputNodeMap);

            DataArray nodeData = new DataArray( newData );
            nodeData.setTag( inNodeDataAdapter.getTag() );
            nodeData.setNullMask(
                inNodeDataAdapter.getNullMaskAtIndices(outputToInputNodeMap) );

            outField.addNodeData(nodeData);
        }

        TreeCellSetAdapter cellSetAdapter = new TreeCellSetAdapter();
        inMeshAdapter.getCellSet(0, cellSetAdapter);

        TreeCellSet outCellSet = outField.getCellSet();

        numFields = cellSetAdapter.getNumCellData();

        for(int i = 0; i < numFields; i++)
        {
            DataArrayAdapter inCellDataAdapter = new DataArrayAdapter();

            cellSetAdapter.getCellData(i, inCellDataAdapter);

            // Cell data is picked per kept non-root node through its input parent edge, using
            // leafParentEdges from buildNodeMappings.
            Array newData =
                inCellDataAdapter.getValuesAtIndices(leafParentEdges);

            DataArray cellData = new DataArray( newData );
            cellData.setTag( inCellDataAdapter.getTag() );
            cellData.setNullMask(
                inCellDataAdapter.getNullMaskAtIndices(leafParentEdges) );

            outCellSet.addCellData(cellData);

        }

        numFields = inMeshAdapter.getNumCellSetData();

        for( int i = 0; i < numFields; i++ )
        {
            DataArrayAdapter cellSetDataAdapter = new DataArrayAdapter();
            inMeshAdapter.getCellSetData( i, cellSetDataAdapter );

            // Cell-set data is copied as is, not cropped.
            outField.addCellSetData( cellSetDataAdapter.getInterface() );
        }

        return outField;
    }



    private HierarchicalAxisMapImpl createAxisMap
    (
        IHierarchicalAxisMapInfo inAxisMap,
        TreeUtil tu,
        ArrayFloat outLeafCoordinates
    )
    {
        // Non-monotonic leaf coordinates only raise a warning event. The axismap is still built,
        // without coordinates.
        if(outLeafCoordinates == null)
        {
            generateComponentExceptionEvent( new ComponentException(
                this, ExceptionTypeEnum.WARNING,
                E_AXISMAP_CREATION,
                "Could not add coordinates to the output hierarchical " + 
                "axismap, the tree leaf node coordinates are non-monotonic" ) );
        }
        
        return new HierarchicalAxisMapImpl(
            inAxisMap, tu.getEdges(), outLeafCoordinates);
    }

    // returns the x coordinates of the given leaf nodes, or null if
    // they are not strictly monotonic
    private ArrayFloat extractLeafCoordinates
    (
        ArrayInt outLeafNodes,
        IField field
    )
    {
        // create a field adapter for the field
        FieldAdapter fieldAdapter = new FieldAdapter( field );

        // mesh adapted from field
        MeshAdapter inMeshAdapter = new MeshAdapter();

        fieldAdapter.getMesh( inMeshAdapter );

        DataArrayAdapter inPointsAdapter = new DataArrayAdapter();

        // get the interface for the points data array
        inMeshAdapter.getCoordinates( inPointsAdapter );

        // the bin range coordinates for the output hierarchical axis map
        ArrayPointFloat3 outPoints = 
            new ArrayPointFloat3(
            inPointsAdapter.getValuesAtIndices(outLeafNodes) );

        ArrayFloat coordinates = 
            new ArrayFloat( new Dimensions(outPoints.getDimensions()) );

        int max = coordinates.getNumValues();

        boolean ascending;

        // At least one leaf is expected. Only the x component of each leaf position is used.
        coordinates.setValue(0, outPoints.getValue(0).getX());

        if( max > 1 )
        {
            coordinates.setValue(1, outPoints.getValue(1).getX());

            // The first two values set the direction, and every later value must move strictly the
            // same way. Example: 0, 1, 3 passes; 0, 1, 1 returns null; 3, 2, 0 passes.
            ascending = coordinates.getValue(0) < coordinates.getValue(1);

            // go through and make sure that the remaining elements have the
            // target property (greater than or less than last)
            for(int i = 2; i < max; i++)
            {
                coordinates.setValue(i, outPoints.getValue(i).getX());

                if(ascending && coordinates.getValue(i) <= coordinates.getValue(i-1))
                        return null;
                else if(!ascending && coordinates.getValue(i) >= coordinates.getValue(i-1))
                    return null;
            }
        }

        return coordinates;
    }

    private void copyLevelValues( HierarchicalAxisMapImpl outHAxisMap,
                                  IHierarchicalAxisMapInfo inHAxisMap, 
                                  TreeUtil tu, Set removed )
    {
        // copy the level values of the nodes that remain at each depth
        int levels = tu.getNumLevels();

        ArrayInt removedInLevel;
        TreeIterator nodeIterator;

        int idx = 0;
        for(int level = 0; level < levels; level++)
        {
            // collect the positions of the kept nodes in this level
            removedInLevel = new ArrayInt( new Dimensions(0) ); 
            idx = 0;
            nodeIterator = tu.levelIterator(level);
            while( nodeIterator.hasMoreNodes() )
            {
                int node = nodeIterator.nextNode();

                if( removed.count( node ) == 0 )
                    removedInLevel.pushBack( idx );

                idx++;
            }

            // Stops at the first level with no kept nodes, so deeper levels get no values.
            if( removedInLevel.getNumValues() < 1 )
                break;

            outHAxisMap.setValuesAtLevel(
                inHAxisMap.getValuesAtDepth(level).getValuesAtIndices(removedInLevel), level);
        }
    }

    /**
     * For each output leaf, finds the contiguous range of input leaves it covers and derives bin
     * sizes, rollup status, bin range coordinates and the leaf maps. Output leaves must come in
     * input leaf order, because each range ends where the next one starts.
     */
    private OutputLeafNodesInfo computeOutputLeafInfo
    (
        TreeUtil tu,
        ArrayInt inHAxisBinSizes,
        NullMask inBinRollupStatus,
        ArrayFloat inBinRangeCoords,
        ArrayInt leafNodes
    )
    {
        // for each output leaf, compute the range of input leaves it
        // covers, its bin size, rollup status and bin range coordinates
        int numLeafNodes = leafNodes.getNumValues();

        outputLeafFirstInputLeaf =
            new ArrayInt(new Dimensions(numLeafNodes));
        outputLeafLastInputLeaf =
            new ArrayInt(new Dimensions(numLeafNodes));

        ArrayInt outLeafNodesInBin = new ArrayInt(new Dimensions(numLeafNodes));

        ArrayFloat outLeafBinRangeCoordinates = null;

        // Bin range coordinates hold one more boundary than there are leaves. Entry i+1 is the
        // input boundary just after the last covered leaf.
        if ( inBinRangeCoords != null )
            outLeafBinRangeCoordinates =
                new ArrayFloat( new Dimensions(numLeafNodes+1) );

        NullMask outLeafBinRollupStatus = new NullMask(new Dimensions(numLeafNodes));

        int idx = 0;
        int lastLeafNode;
        int firstLeafNode;
        int ancestor;
        int firstOffset = 0;
        int lastOffset = 0;

        TreeIterator ti;

        inputLeafToOutputLeafMap = new ArrayInt(new Dimensions(tu.getNumLeafNodes()));

        for ( int i = 0; i < numLeafNodes; i++)
        {
            // get input node index from leaf node array
            idx = outputToInputNodeMap.getValue( leafNodes.getValue(i) );
            // getFirstLeaf yields an input leaf index, which indexes the input bin arrays
            // directly.
            firstLeafNode = tu.getFirstLeaf( idx );

            if( i == 0 )
            {
                // Leaves before the first covered one count as cropped from the front. Example: a
                // first covered input leaf of 3 gives firstOffset 3.
                firstOffset = firstLeafNode;
                
                if( outLeafBinRangeCoordinates != null )
                    outLeafBinRangeCoordinates.setValue(
                        i, inBinRangeCoords.getValue(firstLeafNode) );
            }

            // an output leaf that is an input leaf keeps its rollup status;
            // one that covers a range of input leaves is not rolled up
            if ( tu.isLeaf(idx) )
            {
                outLeafBinRollupStatus.setNull(i,
                    inBinRollupStatus.getNull(firstLeafNode) );
            }
            else
            {
                outLeafBinRollupStatus.setNull( i, true );
            }

            if( i < numLeafNodes-1 )
            {
                // the range ends just before the first input leaf of
                // the next output leaf
                lastLeafNode = tu.getFirstLeaf( 
                    outputToInputNodeMap.getValue( leafNodes.getValue(i+1) ) ) - 1;
            }
            else
            {
                // for the last output leaf, descend along the last children
                // to the last input leaf below it

                ancestor = idx;

                // Taking the last child at each step reaches the rightmost input leaf below idx.
                while( !tu.isLeaf( ancestor ) )
                {
                    ti = tu.childNodeIterator( ancestor );
                    while ( ti.hasMoreNodes() )
                    {
                        ancestor = ti.nextNode();
                    }
                }

                lastLeafNode = tu.getFirstLeaf( ancestor );

                // Counts the input leaves after the last covered one. Example: 10 input leaves
                // with last covered leaf 7 give 2.
                lastOffset = tu.getNumLeafNodes() - ( lastLeafNode + 1 );
            }

            outputLeafFirstInputLeaf.setValue(i, firstLeafNode);
            outputLeafLastInputLeaf.setValue(i, lastLeafNode);

            for ( int t = firstLeafNode; t <= lastLeafNode ; t++)
            {
                // Every input leaf in the range maps to output leaf i, and
                // mapInputLeafToOutputLeaf returns this value.
                inputLeafToOutputLeafMap.setValue(t, i );
            }

            if( outLeafBinRangeCoordinates != null )
            {
                outLeafBinRangeCoordinates.setValue(
                    i+1, inBinRangeCoords.getValue(lastLeafNode + 1 ) );
            }
            // once we have the first and last leaf nodes for this
            // case, we can calculate the total number of nodes
            // in the range and therefore the number of bins there are.

            if( inHAxisBinSizes == null )
            {
                outLeafNodesInBin.setValue( i, lastLeafNode - firstLeafNode + 1 );
            }
            else
            {
                int result = 0;
                // Sums the input bin sizes over the covered range. Example: covered leaves 2..4
                // with sizes 1, 3 and 2 give 6.
                for ( int j = firstLeafNode; j <= lastLeafNode; j++ )
                    result += inHAxisBinSizes.getValue( j );
                outLeafNodesInBin.setValue(i, result );
            }
        }

        return new OutputLeafNodesInfo( outLeafNodesInBin,
                                        outLeafBinRangeCoordinates, 
                                        outLeafBinRollupStatus, 
                                        firstOffset, 
                                        lastOffset );
    }

    
    @Override
    public synchronized String getReleaseInfo()
    {
        return releaseVersion;
    }
  
}
