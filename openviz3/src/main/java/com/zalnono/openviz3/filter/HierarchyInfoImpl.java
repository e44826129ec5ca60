package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.SimpleTreeLayoutEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IComponentSceneNode;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.HierarchicalAxisMapImpl;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.TreeCellSet;
import com.zalnono.openviz3.fw.field.TreeMesh;
import com.zalnono.openviz3.viz.util.SimpleTreeLayoutUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a tree from the input field. Each level bins one node data array through that level's
 * axis map. Each field row moves down one tree level per level. The results are a tree mesh field
 * and a hierarchical axis map.
 */
class HierarchyInfoImpl implements IHierarchyInfo {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final String productId = "OV31/65479";

    /**
     * Has the same value as CODE_ROLLUP. buildTree throws this code for a bad data array index,
     * while buildHierarchy returns CODE_ROLLUP in a Warning.
     */
    static final int CODE_WARNING = 1;

    static final int CODE_INVALID_AXIS_MAP = 2;

    static final int CODE_INVALID_INPUT = 3;

    static final int CODE_OK = 0;

    static final int CODE_ROLLUP = 1;

    private ComponentSceneNode sceneNode;
    private AxisMapSource outputAxisMapSource;
    private FieldSource outputFieldSource;
    private boolean defaultTreeLevelLabels;
    private boolean includeEmptyBins;
    private SimpleTreeLayoutEnum layout;
    private boolean recordFieldIndices;
    private boolean includeMappedNodes;

    /**
     * Order matters: levels.get(i) is tree depth i + 1, because depth 0 is the root.
     */
    private ArrayList<TreeLevel> levels;

    // Work areas
    private ArrayInt fieldNodeIndices;
    /**
     * Holds one entry per field row, indexed by row. A slot becomes null once its row is
     * discarded, and every later pass skips it.
     */
    private ArrayList<FieldNodeInfo> fieldNodes;
    private SimpleTreeLayoutUtil layoutUtil;
    private HierarchicalAxisMapImpl axisMap;
    private FieldBase treeField;
    private String warningMessage;
    private boolean rolledUp;

    /**
     * When true, a null input value is treated like an unbinnable value, so its row is discarded
     * instead of staying with its parent.
     */
    private boolean skipNullEntries = false;

    public HierarchyInfoImpl(ComponentSceneNode sceneNode) {
        init(sceneNode, false, false);
    }

    public HierarchyInfoImpl(ComponentSceneNode sceneNode, boolean recordFieldIndices, boolean includeMappedNodes) {
        init(sceneNode, recordFieldIndices, includeMappedNodes);
    }

    protected void setSkipNullEntries(boolean skip) {
        skipNullEntries = skip;
    }
    
    private void init(ComponentSceneNode sceneNode, boolean recordFieldIndices, boolean includeMappedNodes) {
        this.sceneNode = sceneNode;
        this.defaultTreeLevelLabels = false;
        this.includeEmptyBins = false;
        this.layout = SimpleTreeLayoutEnum.LINEAR;

        this.outputAxisMapSource = new AxisMapSource(sceneNode, "outputAxisMap");
        this.outputFieldSource = new FieldSource(sceneNode, "outputField");
        this.layoutUtil = new SimpleTreeLayoutUtil();
        this.layoutUtil.setStyle(SimpleTreeLayoutEnum.LINEAR);
        this.recordFieldIndices = recordFieldIndices;
        this.includeMappedNodes = includeMappedNodes;
        this.levels = new ArrayList<TreeLevel>();
        this.fieldNodes = new ArrayList<FieldNodeInfo>();
    }

    // IHierarchyInfo
    public synchronized boolean getIncludeEmptyBins() {
        return includeEmptyBins;
    }

    // IHierarchyInfo
    public synchronized void setIncludeEmptyBins(boolean setting) {
        // No update is requested when the value is unchanged.
        if (includeEmptyBins == setting) {
            return;
        }

        includeEmptyBins = setting;
        notifyUpdateNeeded();
    }

    // IHierarchyInfo
    public final synchronized SimpleTreeLayoutEnum getLayout() {
        return layout;
    }

    // IHierarchyInfo
    public final synchronized void setLayout(SimpleTreeLayoutEnum layout) {
        // USE_LAYOUT_ALGORITHM is rejected because the layout is always one of the fixed
        // SimpleTreeLayoutEnum styles handed to layoutUtil.
        if (layout == SimpleTreeLayoutEnum.USE_LAYOUT_ALGORITHM) {
            throw new IllegalArgumentException("invalid layout specified");
        }

        if (getLayout() == layout) {
            return;
        }

        this.layout = layout;
        notifyUpdateNeeded();
    }

    // IHierarchyInfo
    public synchronized void addLevel(int dataArrayIndex, IAxisMapSource axisMap) {
        // Adding a level does not request an update by itself. Without a per-level flag, the level
        // follows getIncludeEmptyBins() at build time.
        if (sceneNode == null) {
            return; // clearSceneNode() was called
        }

        TreeLevel level = new TreeLevel(sceneNode, dataArrayIndex, axisMap);
        levels.add(level);
    }

    // IHierarchyInfo
    public synchronized void addLevel(int dataArrayIndex, IAxisMapSource axisMap, boolean setting) {
        // The per-level flag given here overrides the instance includeEmptyBins setting for this
        // level only.
        if (sceneNode == null) {
            return; // clearSceneNode() was called
        }

        TreeLevel level = new TreeLevel(sceneNode, dataArrayIndex, axisMap);
        level.setIncludeEmptyBinsFlag(setting);
        levels.add(level);
    }

    // IHierarchyInfo
    public synchronized void clearLevels() {
        levels.clear();
        notifyUpdateNeeded();
    }

    // IHierarchyInfo
    public synchronized IFieldSource getOutputField() {
        return outputFieldSource;
    }

    // IHierarchyInfo
    public synchronized AxisMapSource getOutputAxisMap() {
        return outputAxisMapSource;
    }

    // IHierarchyInfo
    public synchronized void resetProperty(HierarchyInfoPropertyEnum property) {
        // A null argument fails instanceof, so null is rejected here as well.
        if (!(property instanceof HierarchyInfoPropertyEnum)) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        boolean fireChangeEvent = false;
        // ALL is expanded to the ordinal range LAYOUT..INCLUDE_EMPTY_BINS, so this depends on the
        // enum's declaration order. An update is requested only if some value actually changed.
        int start = property == HierarchyInfoPropertyEnum.ALL ? HierarchyInfoPropertyEnum.LAYOUT.ordinal() : property
                .ordinal();
        int end = property == HierarchyInfoPropertyEnum.ALL ? HierarchyInfoPropertyEnum.INCLUDE_EMPTY_BINS.ordinal()
                : property.ordinal();

        for (int i = start; i <= end; ++i) {
            if (i == HierarchyInfoPropertyEnum.LAYOUT.ordinal()) {
                if (layout != SimpleTreeLayoutEnum.LINEAR) {
                    fireChangeEvent = true;
                    layout = SimpleTreeLayoutEnum.LINEAR;

                }

            } else if (i == HierarchyInfoPropertyEnum.INCLUDE_EMPTY_BINS.ordinal()) {
                if (includeEmptyBins) {
                    fireChangeEvent = true;
                    includeEmptyBins = false;
                }
            }
        }

        if (fireChangeEvent) {
            notifyUpdateNeeded();
        }
    }

    // this property is only used internally
    boolean isDefaultTreeLevelLabels() {
        return defaultTreeLevelLabels;
    }

    // this property is only used internally
    void setDefaultTreeLevelLabels(boolean value) {
        if (defaultTreeLevelLabels == value) {
            return;
        }

        defaultTreeLevelLabels = value;
        notifyUpdateNeeded();
    }

    /**
     * Unlike addLevel, this does not check sceneNode, and it sets both per-level flags explicitly.
     */
    void addTreeLevel(int dataArrayIndex, IAxisMapSource axisMap, boolean includeEmptyBins, boolean treeLevelLabels) {
        TreeLevel level = new TreeLevel(sceneNode, dataArrayIndex, axisMap);
        level.setTreeLevelDataFlag(treeLevelLabels);
        level.setIncludeEmptyBinsFlag(includeEmptyBins);
        levels.add(level);
    }

    boolean hasLevels() {
        return levels.size() > 0;
    }


    /**
     * After this, addLevel is ignored and property setters no longer request updates.
     */
    void clearSceneNode() {
        sceneNode = null;
    }

    /**
     * Maps each field row to its tree node index, or to -1 for a discarded row. It is null unless
     * recordFieldIndices was set.
     */
    ArrayInt getFieldNodeIndices() {
        return fieldNodeIndices;
    }

    List<FieldNodeInfo> getFieldNodes() {
        return fieldNodes;
    }

    SimpleTreeLayoutUtil getLayoutUtil() {
        return layoutUtil;
    }

    FieldBase getTreeField() {
        return treeField;
    }

    HierarchicalAxisMapImpl getAxisMap() {
        return axisMap;
    }

    DataArray getLevelOutput(int index) {
        TreeLevel level = levels.get(index);
        return level.getOutputDataArray();
    }

    // build the tree
    Warning buildHierarchy(FieldAdapter fld) throws Error {
        // initialize outputs
        outputFieldSource.setField(null);
        outputAxisMapSource.setAxisMap(null);

        // Outputs are nulled first, so any failure leaves no stale field or axis map. Our own
        // Error passes through unchanged; any other Throwable, java.lang.Error included, becomes
        // CODE_INVALID_INPUT.
        try {
            buildTree(fld);
            
        } catch (Error err) {
            throw err;

        } catch (Throwable th) {
            throw new Error(CODE_INVALID_INPUT, "Invalid Input Field");

        }

        // if we detected a mapping to a non-leaf node then
        // we will change the warningMessage
        if (rolledUp) {
            // Closes the brace opened in clearWorkspace. For example, rows 3 and 7 give "...row(s)
            // : {3, 7}. All nodes below have been rolled up".
            warningMessage = warningMessage + "}. All nodes below have been rolled up";

            // there are non-leaf entries in the data
            return new Warning(CODE_ROLLUP, warningMessage);

        } else {
            return new Warning(CODE_OK, null);
        }
    }

    // for errors, we want to null out all our outputs before throwing
    void clearOutputs() {
        outputAxisMapSource.setAxisMap(null);
        outputFieldSource.setField(null);
    }

    // prepare for a new work effort (do some cleanup)
    protected void clearWorkspace() {
        // clear previous computation state
        layoutUtil.setEdges(null);
        fieldNodeIndices = null;
        fieldNodes.clear();
        // This prefix must be reset before each build, because rolled-up row indices are appended
        // to it.
        warningMessage = "warning non leaf entry encountered at row(s) : {";
        rolledUp = false;

        for (int i = 0; i < levels.size(); ++i) {
            TreeLevel level = levels.get(i);
            level.clearWorkspace();
        }

        axisMap = null;
        treeField = null;
    }


    /**
     * Returns one label per bin. Binned maps fall back to range labels when they have no plain
     * labels; other maps may return null. The binned branch maps only java.lang.Error to
     * CODE_INVALID_AXIS_MAP, so other exceptions surface as CODE_INVALID_INPUT.
     */
    private Array resolveBinLabels(IDiscreteAxisMapBase axisMap, int levelId) throws Error {
        Array binLabels = null;

        // check to see what kind of axis map we are dealing with
        if (axisMap instanceof IBinnedAxisMapInfo) {
            try {
                binLabels = axisMap.getBinLabels();

            } catch (java.lang.Error err) {
                String excp = "Invalid Axis map specified for level " + Integer.toString(levelId)
                        + ", failed to get bin labels";
                throw new Error(CODE_INVALID_AXIS_MAP, excp);

            }

            if (binLabels == null) {
                // go look for bin range labels which we will
                // use instead
                IBinnedAxisMapInfo binAxisMap = (IBinnedAxisMapInfo) axisMap;

                try {
                    binLabels = binAxisMap.getBinRangeLabels();

                } catch (java.lang.Error err) {
                    String excp = "Invalid Axis map specified for level "
                            + Integer.toString(levelId) + ", failed to get bin range labels";
                    throw new Error(CODE_INVALID_AXIS_MAP, excp);
                }
            }

        } else {
            // we are dealing with an axis map which has no
            // bin range information, so only its bin labels
            // are used
            binLabels = null;

            try {
                binLabels = axisMap.getBinLabels();

            } catch (Throwable th) {
                String excp = "Invalid Axis map specified for level " + Integer.toString(levelId)
                        + ", failed to get bin values";
                throw new Error(CODE_INVALID_AXIS_MAP, excp);
            }
        }

        return binLabels;
    }

    /**
     * Tree node indices are assigned breadth first, and edgeList[i] holds the parent index of node
     * i. For example, a root with children for bins 2 and 5 gives nodes 1 and 2 and edgeList [-1,
     * 0, 0].
     */
    private void buildTree(FieldAdapter fld) throws Error {
        // do some cleanup in case we have been called before
        clearWorkspace();

        // if there are no levels then there's nothing to do
        int numLevels = levels.size();
        // With no levels, the outputs stay null and no warning is raised.
        if (numLevels == 0) {
            return;
        }

        // get the mesh input
        MeshAdapter mesh = new MeshAdapter();
        fld.getMesh(mesh);

        // lets figure out how many nodes are in the field
        DataArrayAdapter dataAdapter = new DataArrayAdapter();
        mesh.getCoordinates(dataAdapter);
        // The number of field rows is taken from the coordinate count, and each node data array is
        // indexed by these rows.
        int numNodes = dataAdapter.getNumValues();

        // Entry 0 is the root, whose parent is -1.
        ArrayInt edgeList = new ArrayInt(new Dimensions(0));
        edgeList.pushBack(-1);

        // create the root node
        TreeNode rootNode = new TreeNode((TreeNode) null);
        rootNode.setNodeIndex(0);
        ArrayList<TreeNode> nextLevelNodes = new ArrayList<TreeNode>();
        nextLevelNodes.add(rootNode);

        if (recordFieldIndices) {
            fieldNodeIndices = new ArrayInt(new Dimensions(numNodes));
        }

        fieldNodes.ensureCapacity(numNodes);
        // Every row starts at the root, and each level pushes it one node deeper.
        for (int fieldIndex = 0; fieldIndex < numNodes; ++fieldIndex) {
            FieldNode fldNode = new FieldNode(fieldIndex, rootNode);
            fieldNodes.add(fldNode);
        }

        ArrayList<TreeNode> mappedNodes = new ArrayList<TreeNode>();
        int numNodeData = fld.getNumNodeData();

        for (int levelId = 0; levelId < numLevels; ++levelId) {
            TreeLevel info = levels.get(levelId);
            int dataArrayIndex = info.getDataArrayIndex();

            // Checked before any data is read, so a bad index fails the whole build.
            if (dataArrayIndex < 0 || dataArrayIndex >= numNodeData) {
                String excp = "Invalid node data array index " + Integer.toString(dataArrayIndex)
                        + " specified for level " + Integer.toString(levelId);
                throw new Error(CODE_WARNING, excp);
            }

            DataArrayAdapter nodeDataAdapter = new DataArrayAdapter();
            fld.getNodeData(dataArrayIndex, nodeDataAdapter);
            // get the values of the node data array
            Array data = nodeDataAdapter.getValues();
            // get the null mask of the node data array
            NullMask nullMask = nodeDataAdapter.getNullMask();

            // in order to determine what bin each value should
            // map to, we need to use the axis map information
            // found at this level
            IDiscreteAxisMapBase axisMap = null;

            try {
                // getDiscreteAxisMap throws java.lang.Error for a non-discrete map. The nested
                // Error class shadows that name here, which is why it is written out in full.
                axisMap = info.getDiscreteAxisMap();

            } catch (java.lang.Error err) {
                String excp = "Invalid Axis map specified for level " + Integer.toString(levelId) + ": "
                        + err.getMessage();
                throw new Error(CODE_INVALID_AXIS_MAP, excp);

            }

            ArrayInt bins;
            NullMask binNullMask;
            Array binData;
            NullMask binDataNullMask;
            int numBins;

            // Without a connected axis map, each row is its own bin. Labels then come from the raw
            // data, together with its null mask.
            if (axisMap == null) {
                binNullMask = null;

                // if there is no axis map we assume each value
                // is mapped directly to its own bin
                bins = new ArrayInt(new Dimensions(numNodes));
                // Identity mapping: row i goes to bin i, so numBins equals the row count.
                for (int i = 0; i < numNodes; ++i) {
                    bins.setValue(i, i);
                }

                binData = data;
                binDataNullMask = nullMask;
                numBins = numNodes;

            } else {
                ArrayResult res;

                try {
                    res = axisMap.mapValuesToBinIndices(data, nullMask);

                } catch (Throwable th) {
                    String excp = "Invalid Axis map specified for level " + Integer.toString(levelId)
                            + ", failed to map values to bin indices";
                    throw new Error(CODE_INVALID_AXIS_MAP, excp);

                }

                bins = new ArrayInt(res.getArray());
                // Flags rows that are null or fall outside every bin. A null mask means every row
                // maps.
                binNullMask = res.getNullMask();

                try {
                    numBins = axisMap.getNumBins();

                } catch (Throwable th) {
                    String excp = "Invalid Axis map specified for level " + Integer.toString(levelId)
                            + ", failed to get the number of bins";
                    throw new Error(CODE_INVALID_AXIS_MAP, excp);
                }

                // lets see if there are bin labels since we will
                // use them instead of the bin index values
                binData = resolveBinLabels(axisMap, levelId);

                // without bin labels we fall back to the bin index values
                if (binData == null) {
                    ArrayInt binIndexValues = new ArrayInt(new Dimensions(numBins));
                    for (int i = 0; i < numBins; ++i) {
                        binIndexValues.setValue(i, i);
                    }

                    binData = binIndexValues;
                }

                // we set this to null since there exists an entry
                // for every bin
                binDataNullMask = null;
            }

            // A per-level flag set through addLevel or addTreeLevel overrides the instance
            // setting.
            boolean includeEmptyBins = true;
            if (info.isIncludeEmptyBinsFlagSet()) {
                includeEmptyBins = info.getIncludeEmptyBinsFlag();

            } else {
                includeEmptyBins = getIncludeEmptyBins();
            }

            // Every bin is created under every current parent, even when no row falls into it.
            // Such nodes still get labels and indices.
            if (includeEmptyBins) {
                Iterator<TreeNode> iter = nextLevelNodes.iterator();
                while (iter.hasNext()) {
                    TreeNode node = iter.next();

                    for (int binIndex = 0; binIndex < numBins; ++binIndex) {
                        node.addNode(binIndex);
                    }
                }
            }

            // we'll find how to place our field nodes on the next level
            ArrayList<TreeNode> craNodes = new ArrayList<TreeNode>(); // place to put
                                                                      // continue
                                                                      // reading
                                                                      // nodes

            int size = fieldNodes.size();
            for (int i = 0; i < size; ++i) {
                FieldNode fldNode = (FieldNode) fieldNodes.get(i);
                if (fldNode == null) {
                    continue;
                }

                int fieldIndex = fldNode.getFieldIndex();

                // if binNullMask == null then we map all values
                if (binNullMask != null && binNullMask.getNull(fieldIndex)) {
                    // At this point we have a null entry or one which
                    // does not map into an bin.

                    if (!skipNullEntries && nullMask != null && nullMask.getNull(fieldIndex)) {
                        // we now know that we are dealing with a null
                        // entry and we need to
                        // simply keep it with its rightful parent. We will do
                        // this by marking it as having been mapped
                        if (!fldNode.alreadyMapped()) {
                            // A null row stays at its current tree node. That tree node is marked
                            // too, and markAsMapped requires a non-null tree node.
                            fldNode.markAsMapped();

                            // Only newly mapped rows are queued. Rows mapped at an earlier level
                            // were queued at that level.
                            if (includeMappedNodes) {
                                craNodes.add(fldNode.getTreeNode());
                            }
                        }

                    } else {
                        // we do not have a suitable bin index mapping for
                        // this entry, and since it is not null we simply
                        // discard it
                        if (recordFieldIndices) {
                            // Discarded rows keep -1 even though later passes skip them.
                            fieldNodeIndices.setValue(fieldIndex, -1);
                        }

                        fieldNodes.set(i, null);
                    }

                    // Flagged rows never reach the bin lookup below, so bins.getValue is read only
                    // for mapped rows.
                    continue;
                }

                // Once mapped, a row is frozen at its tree node for all remaining levels.
                if (fldNode.alreadyMapped()) {
                    // we have mapped this entry previously
                    continue;
                }

                // get the bin index for this node
                int nodeBinIndex = bins.getValue(fieldIndex);

                // we will map this node to the child node of its parent
                // corresponding to the newly acquired bin index
                TreeNode parentNode = fldNode.getTreeNode();
                // addNode reuses the existing child for a bin, so rows in the same bin share one
                // tree node.
                TreeNode childNode = parentNode.addNode(nodeBinIndex);

                // tell the field node to update itself to use its
                // child node
                fldNode.setTreeNode(childNode);
            }

            // Only runs when includeMappedNodes has queued nodes. The goal is that a mapped tree
            // node ends this level as a leaf.
            if (craNodes.size() > 0) {
                for (int i = 0; i < size; ++i) {
                    FieldNode fldNode = (FieldNode) fieldNodes.get(i);
                    if (fldNode == null) {
                        continue;
                    }

                    TreeNode treeNode = fldNode.getTreeNode();

                    if (fldNode.alreadyMapped()) {
                        // Other rows created children under this mapped node, so those rows are
                        // reported as rolled up.
                        if (treeNode.getChildren().size() > 0) {
                            int fieldIndex = fldNode.getFieldIndex();
                            if (rolledUp) {
                                warningMessage = warningMessage + ", ";
                            }

                            warningMessage = warningMessage + Integer.toString(fieldIndex);
                            rolledUp = true;
                        }

                        continue;
                    }

                    TreeNode parentNode = treeNode.getParent();
                    // This row went under a mapped node. It is pulled back up to that node and
                    // frozen there. markAsMapped runs first, so it marks the child, not the
                    // parent.
                    if (parentNode.alreadyMapped()) {
                        // we save this field node for later reassignment
                        // to copy to children nodes

                        // we will mark this nodes to keep track of which
                        // nodes have had their link assigned
                        fldNode.markAsMapped();
                        fldNode.setTreeNode(parentNode);
                    }
                }

                // lets clear all the children of the continue reading nodes
                for (Iterator<TreeNode> iter = craNodes.iterator(); iter.hasNext();) {
                    TreeNode parentNode = iter.next();
                    TreeMap<Integer, TreeNode> childMap = parentNode.getChildren();

                    // This drops the children created under mapped nodes, so the edge pass below
                    // adds none for them.
                    if (childMap.size() > 0) {
                        childMap.clear();
                    }
                }
            }

            // store data level information
            // this next level will form an edge with the previous level.
            // We will create edge information
            int oldNumNodes = edgeList.getNumValues();
            // New nodes are numbered from the current edge count, which is also the total number
            // of nodes so far.
            int nodeIndex = oldNumNodes;

            DataArray dataArray = null;

            // we will now retrieve a data array corresponding to the
            // currently active nodes on this level
            ArrayList<TreeNode> temp = new ArrayList<TreeNode>();
            Iterator<TreeNode> iter = nextLevelNodes.iterator();

            while (iter.hasNext()) {
                TreeNode priorNode = iter.next();

                if (priorNode.alreadyMapped()) {
                    // if the prior nodes were intended as intermediate 'pass-
                    // through' nodes, then only new 'children' nodes parames are
                    // assigned to them. Otherwise, these nodes are considered
                    // valid.

                    mappedNodes.add(priorNode);

                    // Without includeMappedNodes, children of mapped nodes are still emitted.
                    if (includeMappedNodes) {
                        continue;

                    }
                }

                // TreeMap keys ascend, so siblings are numbered in ascending bin order.
                int priorIndex = priorNode.getNodeIndex();
                TreeMap<Integer, TreeNode> childrenMap = priorNode.getChildren();
                Iterator<Map.Entry<Integer, TreeNode>> iter2 = childrenMap.entrySet().iterator();

                while (iter2.hasNext()) {
                    Map.Entry<Integer, TreeNode> mapEntry = iter2.next();

                    TreeNode treeNode = mapEntry.getValue();
                    int id = mapEntry.getKey().intValue();

                    treeNode.setNodeIndex(nodeIndex);
                    temp.add(treeNode);
                    ++nodeIndex;

                    // add this index to the edge list
                    edgeList.pushBack(priorIndex);

                    ArrayInt singleElementArray = new ArrayInt(new Dimensions(1));
                    singleElementArray.setValue(0, id);

                    // The label is the bin entry at the bin index. With no axis map, the bin index
                    // is the row, so the label is that row's data value.
                    Array valueArray = ArrayUtil.wrappArray(binData.getValuesAtIndices(singleElementArray));
                    NullMask valueNullMask = null;
                    if (binDataNullMask != null) {
                        valueNullMask = binDataNullMask.getNullMaskAtIndices(singleElementArray);
                    }

                    // This stays null when the level adds no nodes, which the check below relies
                    // on.
                    if (dataArray == null) {
                        dataArray = new DataArray(valueArray);
                        dataArray.setNullMask(valueNullMask);

                    } else {
                        dataArray.appendArray(valueArray, valueNullMask);
                    }
                }
            }


            // A level that adds no nodes gets no level values and no output array.
            if (nodeIndex - oldNumNodes > 0) {
                // we now have some elements on the next level to add to our
                // MeshInfo
                info.setLevelValues(dataArray);

                Array data2 = dataArray.getValues();
                NullMask nullMask2 = dataArray.getNullMask();

                boolean useIt2 = false;
                if (info.isTreeLevelLabelsFlagSet()) {
                    useIt2 = info.getTreeLevelLabelsFlag();
                } else {
                    // no flag is set so lets use the default value
                    useIt2 = defaultTreeLevelLabels;
                }

                if (useIt2) {
                    // Every labelled level's output array holds one entry per tree node. Earlier
                    // nodes get null placeholders. For example, 3 earlier nodes and 4 new ones
                    // give 3 nulls followed by 4 values.
                    Array dataX = ArrayUtil.createArray(data2.getDataType(), new Dimensions(oldNumNodes));

                    NullMask nullMaskX = new NullMask(new Dimensions(oldNumNodes));
                    for (int i = 0; i < oldNumNodes; ++i) {
                        nullMaskX.setNull(i, true);
                    }

                    DataArray da2 = new DataArray(dataX);
                    da2.setNullMask(nullMaskX);
                    info.setOutputDataArray(da2);

                    da2.appendArray(data2, nullMask2);
                }

                // Lets make sure that we generate parent labels as well
                ArrayInt singleElementArray2 = new ArrayInt(new Dimensions(1));

                // Keeps earlier labelled levels the same length: for each new node, each earlier
                // labelled level appends its entry at parentId, then parentId steps up one edge.
                iter = temp.iterator();
                while (iter.hasNext()) {
                    TreeNode tnode = iter.next();
                    int parentId = tnode.getParentIndex();
                    int numLevels2 = levelId - 1;

                    while (numLevels2 >= 0) {
                        TreeLevel info2 = levels.get(numLevels2);
                        useIt2 = false;
    
                        if (info2.isTreeLevelLabelsFlagSet()) {
                            useIt2 = info2.getTreeLevelLabelsFlag();
                        } else {
                            // no flag is set so lets use the default value
                            useIt2 = defaultTreeLevelLabels;
                        }
                        if (useIt2) {
                            DataArray outDataArray = info2.getOutputDataArray();

                            data2 = outDataArray.getValues();
                            nullMask2 = outDataArray.getNullMask();

                            singleElementArray2.setValue(0, parentId);

                            data2 = data2.getValuesAtIndices(singleElementArray2);
                            NullMask parentNullMask = null;

                            if (nullMask2 != null) {
                                parentNullMask = nullMask2.getNullMaskAtIndices(singleElementArray2);
                            }

                            outDataArray.appendArray(data2, parentNullMask);

                            parentId = edgeList.getValue(parentId);
                        }

                        --numLevels2;
                    }
                }
            }

            // clear current NodeLevel
            nextLevelNodes.clear();
            // The nodes created at this level become the parents for the next level.
            nextLevelNodes = temp;
        }

        int size = fieldNodes.size();
        for (int i = 0; i < size; ++i) {
            FieldNode fldNode = (FieldNode) fieldNodes.get(i);
            if (fldNode == null) {
                continue;
            }

            // Caches the final tree index and drops the TreeNode reference.
            fldNode.releaseTreeNodeReference();

            if (recordFieldIndices) {
                int fieldId = fldNode.getFieldIndex();
                fieldNodeIndices.setValue(fieldId, fldNode.getTreeNodeIndex());
            }
        }

        // update layout and related objects
        updateLayoutEdges(edgeList);
        updateAxisMap();
        updateOutputField();
    }

    private void updateLayoutEdges(ArrayInt edgeList) {
        // find our legal layout edges
        ArrayInt treeEdges = new ArrayInt(new Dimensions(0));

        // We will build our layout edge list by skipping
        // the first node since it does not have any parent
        int numNodes = edgeList.getNumValues();
        // Turns the parent list into (parent, child) pairs and skips the root. For example, [-1,
        // 0, 0, 1] becomes [0, 1, 0, 2, 1, 3].
        for (int i = 1; i < numNodes; ++i) {
            treeEdges.pushBack(edgeList.getValue(i));
            treeEdges.pushBack(i);
        }

        // store the result
        layoutUtil.setStyle(layout);
        layoutUtil.setEdges(treeEdges);
    }

    /**
     * Axis map level 0 is the root, so data level i is stored at level i + 1. The count comes from
     * the layout's depth minus the root.
     */
    private void applyLevelValues(HierarchicalAxisMapImpl axisMapToUpdate) {
        // find out how many data arrays we might have
        int numDataLevels = layoutUtil.getNumLevels() - 1;

        // loop through our levels and apply them to
        // the axis map
        for (int i = 0; i < numDataLevels; ++i) {
            TreeLevel info = levels.get(i);
            DataArray da = info.getLevelValues();
            Array array = da.getValues();
            axisMapToUpdate.setValuesAtLevel(array, i + 1);
        }
    }

    private void updateAxisMap() {
        // get bin ranges
        ArrayFloat ranges = layoutUtil.createBinRangeCoordinates();
        // n + 1 range coordinates bound n bins.
        int numBins = ranges.getNumValues() - 1;

        // lets determine our binned values from the range definition
        ArrayFloat binValues = new ArrayFloat(new Dimensions(numBins));
        for (int i = 0; i < numBins; ++i) {
            // we simply take the arithmetic mean of the range
            // definition
            float rangeStart = ranges.getValue(i);
            float rangeEnd = ranges.getValue(i + 1);

            // For example, ranges [0, 1, 3] give bin values 0.5 and 2.0.
            binValues.setValue(i, (float) ((rangeStart + rangeEnd) / 2.0));
        }

        // Must run after updateLayoutEdges, because it reads the layout's edges and ranges.
        axisMap = new HierarchicalAxisMapImpl(layoutUtil.getEdges(), binValues);
    
        // Re-Apply range definitions
        axisMap.setBinRangeCoords(layoutUtil.createBinRangeCoordinates());

        // rebuild tree and apply axis map
        applyLevelValues(axisMap);

        outputAxisMapSource.setAxisMap(axisMap);
    }

    private void updateOutputField() {
        ArrayInt treeEdges = layoutUtil.getEdges();
        // Uses the same edge pairs as the axis map, so mesh cells and axis bins describe one tree.
        TreeCellSet treeCellSet = new TreeCellSet(treeEdges);
        ArrayPointFloat3 treeCoords = layoutUtil.createTreeCoordinates();

        DataArray data = new DataArray(treeCoords);
        TreeMesh treeMesh = new TreeMesh(data);
        treeMesh.setCellSet(treeCellSet);

        // new we will store as the output field
        FieldBase mesh = new FieldBase(treeMesh);
        outputFieldSource.setField(mesh);
        treeField = mesh;
    }
    
    private void notifyUpdateNeeded() {
        // A null sceneNode means clearSceneNode was called, so no update can be sent.
        if (sceneNode != null) {
            sceneNode.sendUpdateNeeded();
        }
    }

    /**
     * Tracks one field row while it moves down the tree.
     */
    private static class FieldNode extends FieldNodeInfo {
        private boolean mapped;
        private TreeNode treeNode;

        public FieldNode(int dataIndex, TreeNode treeNode) {
            _fieldIndex = dataIndex;
            this.treeNode = treeNode;
            mapped = false;
        }

        public void setTreeNode(TreeNode treeNode) {
            this.treeNode = treeNode;
        }

        public TreeNode getTreeNode() {
            return treeNode;
        }

        /**
         * Returns the live tree node's index until release, and the cached index after release.
         */
        public int getTreeNodeIndex() {
            if (treeNode == null) {
                return _treeNodeIndex;
            }

            return treeNode.getNodeIndex();
        }

        /**
         * Also marks the row's current tree node, which the reassignment pass checks through
         * getParent().alreadyMapped().
         */
        public void markAsMapped() {
            mapped = true;
            treeNode.markAsMapped();
        }

        public boolean alreadyMapped() {
            return mapped;
        }

        /**
         * After this, setTreeNode and markAsMapped must not be called, because treeNode is null.
         */
        public void releaseTreeNodeReference() {
            _treeNodeIndex = getTreeNodeIndex();
            treeNode = null;
        }
    }

    /**
     * Its index is valid only once the edge pass or the root setup has set it.
     */
    private static class TreeNode {
        private int nodeIndex;
        private boolean mapped;
        private TreeNode parent;
        /**
         * Children are keyed by bin index, so each bin has at most one child.
         */
        private TreeMap<Integer, TreeNode> children;

        public TreeNode(TreeNode parent) {
            this.parent = parent;
            mapped = false;
            children = new TreeMap<Integer, TreeNode>();
        }

        public TreeNode addNode(int binIndex) {
            Integer key = new Integer(binIndex);
            TreeNode child = children.get(key);

            if (child == null) {
                // create the child and add it
                child = new TreeNode(this);
                children.put(key, child);
            }

            return child;
        }

        public void setNodeIndex(int nodeIndex) {
            this.nodeIndex = nodeIndex;
        }

        public int getNodeIndex() {
            return nodeIndex;
        }

        /**
         * Returns -1 for the root, matching edgeList[0].
         */
        public int getParentIndex() {
            if (parent == null) {
                return -1;
            }

            return parent.getNodeIndex();
        }

        public TreeMap<Integer, TreeNode> getChildren() {
            return children;
        }

        public TreeNode getParent() {
            return parent;
        }

        public void markAsMapped() {
            mapped = true;
        }

        public boolean alreadyMapped() {
            return mapped;
        }
    }

    /**
     * The *FlagSet fields separate an unset flag from an explicit false, so an unset flag falls
     * back to the instance default.
     */
    private static class TreeLevel {
        private AxisMapSourceProxy axisMapProxy;
        private int dataArrayIndex;
        private DataArray outputDataArray;
        private DataArray levelValues;
        private boolean treeLevelLabelsFlag;
        private boolean treeLevelLabelsFlagSet;
        private boolean includeEmptyBinsFlag;
        private boolean includeEmptyBinsFlagSet;

        public TreeLevel(IComponentSceneNode sceneNode, int dataArrayIndex, IAxisMapSource axisMap) {
            axisMapProxy = new AxisMapSourceProxy(sceneNode, "treeLevel");
            axisMapProxy.connect(axisMap);
            this.dataArrayIndex = dataArrayIndex;
            outputDataArray = null;
            levelValues = null;
            treeLevelLabelsFlagSet = false;
            includeEmptyBinsFlagSet = false;
        }

        /**
         * Returns null when no source is connected, which gives identity binning. Throws when the
         * connected source has no map or a non-discrete one.
         */
        public IDiscreteAxisMapBase getDiscreteAxisMap() {
            IAxisMapSource iamb = axisMapProxy.getSource();
            if (iamb == null) {
                return null;
            }

            IAxisMap _retVal = iamb.getAxisMap();
            // test to see if the bin source supports the direct retrieval
            // of bin values
            _retVal = ((_retVal instanceof IDiscreteAxisMapBase) ? _retVal : null);
            if (_retVal == null) {
                throw new java.lang.Error("does not implement IDiscreteAxisMapBase");
            }

            return (IDiscreteAxisMapBase) _retVal;
        }

        public int getDataArrayIndex() {
            return dataArrayIndex;
        }

        public DataArray getOutputDataArray() {
            return outputDataArray;
        }

        public DataArray getLevelValues() {
            return levelValues;
        }

        public void setOutputDataArray(DataArray dataArray) {
            outputDataArray = dataArray;
        }

        public void setLevelValues(DataArray dataArray) {
            levelValues = dataArray;
        }

        public void setTreeLevelDataFlag(boolean setting) {
            treeLevelLabelsFlagSet = true;
            treeLevelLabelsFlag = setting;
        }

        public boolean isTreeLevelLabelsFlagSet() {
            return treeLevelLabelsFlagSet;
        }

        public boolean getTreeLevelLabelsFlag() {
            return treeLevelLabelsFlag;
        }

        public void setIncludeEmptyBinsFlag(boolean setting) {
            includeEmptyBinsFlagSet = true;
            includeEmptyBinsFlag = setting;
        }

        public boolean isIncludeEmptyBinsFlagSet() {
            return includeEmptyBinsFlagSet;
        }

        public boolean getIncludeEmptyBinsFlag() {
            return includeEmptyBinsFlag;
        }

        /**
         * Clears only the build results. The axis map connection and the flags are kept.
         */
        public void clearWorkspace() {
            outputDataArray = null;
            levelValues = null;
        }
    }

    static class FieldNodeInfo {
        // Internal class for tracking the field/tree mapping
        protected int _fieldIndex;
        /**
         * Valid only after buildTree has released the row's tree node.
         */
        protected int _treeNodeIndex;

        int getTreeNodeIndex() {
            return _treeNodeIndex;
        }

        int getFieldIndex() {
            return _fieldIndex;
        }
    }

    /**
     * Returned rather than thrown. CODE_OK carries a null message.
     */
    static class Warning extends Error {
        Warning(int code, String msg) {
            super(code, msg);
        }
    }

    /**
     * A checked Throwable with a code, distinct from java.lang.Error, whose name it shadows in
     * this class.
     */
    static class Error extends Throwable {
        private String message;
        private int code;

        public Error(int code, String message) {
            this.message = message;
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }

}
