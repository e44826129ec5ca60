package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.TreeIterator;
import com.zalnono.openviz3.fw.util.TreeUtil;
import com.zalnono.openviz3.layout.AxisEndBoundsEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Axis map whose bins are the leaf nodes of a tree built from parent indices. Bin values are the
 * leaf node numbers in leaf order, with one float coordinate per bin. Leaf counts, rollup status
 * and bin boundaries are built on first use unless supplied through the setters.
 */
public class HierarchicalAxisMapImpl implements IHierarchicalAxisMapInfo {
    /**
     * Coordinates default to bin centres: 3 leaves give 0.5, 1.5, 2.5.
     */
    public HierarchicalAxisMapImpl(ArrayInt parentIndices) {
        initialize(parentIndices);
    }


    /**
     * Coordinates are assigned before initialize because initialize checks their count against the
     * leaves and only fills defaults when they are null.
     */
    public HierarchicalAxisMapImpl(ArrayInt parentIndices, ArrayFloat coordinates) {
        this.coordinates = coordinates;
        initialize(parentIndices);
    }


    /**
     * A non-null parentMap makes the "original" bin queries answer from the parent chain instead
     * of from this map.
     */
    public HierarchicalAxisMapImpl(IHierarchicalAxisMapInfo parentMap, ArrayInt parentIndices, ArrayFloat coordinates) {
        this.parentMap = parentMap;
        this.coordinates = coordinates;
        initialize(parentIndices);
    }


    /**
     * A tree with a single level gives 0, which the interface treats as not hierarchical.
     */
    public int getMaxDepth() {
        return tree.getNumLevels() - 1;
    }


    /**
     * Each bin's leaf node is looked up in the tree, so the result has the same dimensions as the
     * bin values.
     */
    public ArrayInt getBinDepths() {
        int i;
        int nDepths;
        ArrayInt depths = new ArrayInt(new Dimensions(binValues.getDimensions()));

        nDepths = binValues.getNumValues();
        for (i = 0; i < nDepths; i++) {
            int d = tree.getNodeDepth(binValues.getValue(i));
            depths.setValue(i, d);
        }

        return depths;
    }


    /**
     * Built only on first call, as one leaf per bin. The cached array itself is returned, so later
     * changes to it show up in every later call.
     */
    public ArrayInt getNumLeafNodesInBins() {
        if (leafCountsPerBin == null) {
            // we only compute this if it is called....
            int i;
            int nBins;
            Dimensions dim;
            nBins = binValues.getNumValues();
            dim = new Dimensions(nBins);
            leafCountsPerBin = new ArrayInt(dim);
            for (i = 0; i < nBins; i++) {
                leafCountsPerBin.setValue(i, 1);
            }
        }
        return leafCountsPerBin;
    }


    /**
     * Only depths 0 to getMaxDepth() are accepted.
     */
    public Array getValuesAtDepth(int i) {
        if (i < 0 || i >= tree.getNumLevels()) {
            throw new IllegalArgumentException("invalid depth specified");
        }

        // No values were set for this depth, so tree node numbers are returned instead of labels.
        if (i >= valuesByLevel.size() || valuesByLevel.get(i) == null) {
            // if not present, go ahead and create array of node #s
            return getNodeIndicesAtDepth(i);
        }
        else {
            return valuesByLevel.get(i);
        }
    }


    /**
     * The results follow the level iterator's node order, one first-leaf node per node at that
     * depth.
     */
    public ArrayInt getBinIndicesAtDepth(int depth) {
        ArrayInt binIndices;
        int node;
        TreeIterator iter;

        // given a depth of the tree, returns the first leaf of every node at that depth

        iter = tree.levelIterator(depth);
        if (null == iter) {
            throw new IllegalArgumentException("invalid depth specified");
        }

        Dimensions d = new Dimensions(0);
        binIndices = new ArrayInt(d);
        while (iter.hasMoreNodes()) {
            node = iter.nextNode();
            binIndices.pushBack(tree.getFirstLeaf(node));
        }

        return binIndices;
    }


    /**
     * Returns node numbers, not bin positions, in the level iterator's order.
     */
    public ArrayInt getNodeIndicesAtDepth(int depth) {
        ArrayInt nodeIndices;
        int node;
        TreeIterator iter;

        Dimensions d = new Dimensions(0);
        nodeIndices = new ArrayInt(d);

        iter = tree.levelIterator(depth);
        if (null == iter) {
            throw new IllegalArgumentException("invalid depth specified");
        }
        while (iter.hasMoreNodes()) {
            node = iter.nextNode();
            nodeIndices.pushBack(node);
        }
        return nodeIndices;
    }


    /**
     * Flat array of (parent, child) pairs, 2 ints per edge. Nodes whose parent is negative are
     * roots and add no pair.
     */
    public ArrayInt getEdges() {
        ArrayInt edges;
        int node;
        int parent;
        TreeIterator iter;

        Dimensions d = new Dimensions(0);
        edges = new ArrayInt(d);

        // walk tree in breadth-first order
        iter = tree.breadthFirstIterator();

        while (iter.hasMoreNodes()) {
            node = iter.nextNode();

            parent = tree.getParentNode(node);
            // leave out nodes without a parent
            if (parent >= 0) {
                edges.pushBack(parent);
                edges.pushBack(node);
            }
        }

        return edges;
    }


    /**
     * Built only on first call with no bin flagged as rolled up. The cached mask itself is
     * returned.
     */
    public NullMask getBinRollupStatus() {
        if (binRollupMask == null) {
            // we only compute this if it is called....
            int i;
            int nBins;
            Dimensions dim;
            nBins = binValues.getNumValues();
            dim = new Dimensions(nBins);
            binRollupMask = new NullMask(dim);
            for (i = 0; i < nBins; i++) {
                binRollupMask.setNull(i, false);
            }
        }
        return binRollupMask;
    }


    public int getFirstLeafNodeOffset() {
        return firstLeafOffset;
    }


    public int getLastLeafNodeOffset() {
        return lastLeafOffset;
    }


    /**
     * Walks up the parentMap chain until a map with no parent answers from its own coordinates.
     */
    public int mapCoordinateToOriginalBinIndex(float coord) {
        if (parentMap != null) {
            // delegate to parent for the "original" mapping
            return parentMap.mapCoordinateToOriginalBinIndex(coord);
        }
        else {
            // if we have no parent, our top level is the original
            return mapCoordinateToBinIndex(coord);
        }
    }


    public int getNumOrigBins() {
        if (parentMap != null) {
            return parentMap.getNumOrigBins();
        }
        else {
            return getNumBins();
        }
    }


    /**
     * Arrays.binarySearch requires the coordinates in ascending order. An exact match gives its
     * index, and any miss gives a negative value, not only -1. Example: for coordinates 0.5, 1.5,
     * 2.5, the coordinate 1.5 gives 1 and 1.0 gives -2.
     */
    public int mapCoordinateToBinIndex(float coord) {
        int idx;
        float[] nativeCoords;

        nativeCoords = coordinates == null ? null : coordinates.getNativeArrayFloat();

        if (nativeCoords == null) {
            idx = -1;
        }
        else {
            // binary search over the coordinates
            idx = Arrays.binarySearch(nativeCoords, coord);
        }

        return idx;
    }


    public int getNumBins() {
        return binValues.getNumValues();
    }


    public Array getValues() {
        return binValues;
    }


    public ArrayFloat getCoordinates() {
        return coordinates;
    }


    /**
     * Computed once and cached. A later setBinRangeCoords call replaces the cached array.
     */
    public ArrayFloat getBinRangeCoordinates() {
        computeBinRangeCoords();
        return binRangeCoords;
    }


    /**
     * Input values are taken as bin indices and passed through unchanged when 0 <= v <
     * getNumBins(). Masked or out-of-range entries become -1 and are flagged. The returned mask is
     * null when nothing was flagged.
     */
    public ArrayResult mapValuesToBinIndices(Array arrayVal, NullMask arrayMask) {
        int i;
        int val;
        int numVals = 0;
        int numBins = 0;
        ArrayInt indicesArray;
        Dimensions dim;
        boolean anyNulls = false;
        ArrayResult retResult;
        NullMask retMask = null;

        if (arrayVal == null) {
            throw new IllegalArgumentException("invalid null values array specified");
        }
        // Only arrays reporting int.class are accepted. Other numeric types are not converted.
        if (arrayVal.getDataClass() != int.class) {
            throw new IllegalArgumentException("invalid non-integer values array specified");
        }

        ArrayInt val_array = new ArrayInt(arrayVal);

        // output dimensions are same as input dimensions
        dim = new Dimensions(arrayVal.getDimensions());

        // allocate result arrays based on dimensions
        indicesArray = new ArrayInt(dim);

        // and any null arrays
        retMask = new NullMask(dim);

        numBins = binValues.getNumValues();
        numVals = dim.calculateProduct();

        if (arrayMask != null) {
            for (i = 0; i < numVals; i++) {
                val = val_array.getValue(i);
                // invalid value, so set as null and add flag
                if (arrayMask.getNull(i) || val < 0 || val >= numBins) {
                    retMask.setNull(i, true);
                    anyNulls = true;
                    indicesArray.setValue(i, -1);
                }
                else {
                    int binIdx;
                    binIdx = val;
                    indicesArray.setValue(i, binIdx);
                }
            }
        }
        else {
            for (i = 0; i < numVals; i++) {
                val = val_array.getValue(i);
                // invalid value, so set as null and add flag
                if (val < 0 || val >= numBins) {
                    retMask.setNull(i, true);
                    anyNulls = true;
                    indicesArray.setValue(i, -1);
                }
                else {
                    int binIdx;
                    binIdx = val;
                    indicesArray.setValue(i, binIdx);
                }
            }
        }

        // Callers must handle a null mask, which means every entry mapped.
        if (anyNulls) {
            retResult = new ArrayResult(indicesArray, retMask);
        }
        else {
            retResult = new ArrayResult(indicesArray, null);
        }

        return retResult;
    }


    /**
     * Labels one bin per leaf, in leaf order. A leaf's label is its zero-based position among the
     * nodes at its depth, used as an index into that depth's values. Each level keeps one iterator
     * across all leaves, so each level is walked once. This relies on the leaf order matching the
     * level order.
     */
    public ArrayString getBinLabels() {
        // represents count of nodes visited and iterator at the depth for a node in the full tree
        HashMap<Integer, LevelCount> levelCounts;
        TreeIterator leaves;
        int node;
        int aDepth;
        int labelNum;
        ArrayString labels;
        LevelCount levelCount;    // a helper class to hold the iterator for the depth and count of visited nodes
        boolean foundLeaf;
        Array nodeValues;
        ArrayFormatter formatter;

        Dimensions d = new Dimensions(0);

        labels = new ArrayString(d);

        levelCounts = new HashMap<Integer, LevelCount>();

        // walk the leaves and use iterators per level to get labels
        leaves = tree.leafIterator();

        // we don't use indices, we just get leaf nodes in sequential order
        while (leaves.hasMoreNodes()) {
            node = leaves.nextNode();
            // get the depth
            aDepth = tree.getNodeDepth(node);
            if (aDepth >= 0 && aDepth < valuesByLevel.size() && valuesByLevel.get(aDepth) != null) {
                levelCount = levelCounts.get(new Integer(aDepth));
                labelNum = 0;

                if (levelCount == null) {
                    // if aDepth is new, get tree iterator for level, so we don't have to recompute the level each time
                    // creates a level count containing an iterator and a zero count
                    levelCount = new LevelCount(tree.levelIterator(aDepth));
                    levelCounts.put(new Integer(aDepth), levelCount);
                }
                else {
                    // Resume counting from where this level's iterator stopped for the previous
                    // leaf.
                    labelNum = levelCount.getCount();
                }

                foundLeaf = false;

                // get the iterator from the levelCount
                TreeIterator levelIterator = levelCount.getIterator();

                // advance along the level, incrementing the label number until we get to node
                while (levelIterator.hasMoreNodes() && !foundLeaf) {
                    // Counts the matching node too. If the leaf is the third node on its level,
                    // labelNum ends at 3 and becomes index 2 below.
                    labelNum++;

                    if (levelIterator.nextNode() == node) {
                        foundLeaf = true;
                    }
                }
                // A leaf can only be missed if the leaf iterator visits nodes of a level out of
                // that level's order.
                if (!foundLeaf) {
                    // this shouldn't happen if we started valid position and stopped as soon as we found leaf
                    throw new Error("internal error");
                }

                // update the last node position to the one we finished the loop on
                levelCount.setCount(labelNum);

                // note our input labels are zero-based, so we need to adjust the node number down by one
                labelNum--;

                nodeValues = valuesByLevel.get(aDepth);
                // use formatter to format whatever value is the right type to a meaningful string
                formatter = new ArrayFormatter(nodeValues);
                // add label to labels
                labels.pushBack(formatter.getString(labelNum));
            }
            else {
                // if not defined at this level, push back an empty label
                labels.pushBack(new String());
            }
        }

        return labels;
    }


    public String getLabel() {
        // return a copy
        if (label == null) {
            return null;
        }
        else {
            return new String(label);
        }
    }


    public String getUnit() {
        // return a copy
        if (unit == null) {
            return null;
        }
        else {
            return new String(unit);
        }
    }


    /**
     * Values are int node numbers from the tree.
     */
    public Class<?> getDataClass() {
        return int.class;
    }


    /**
     * Returns the node numbers of the first and last leaf. Requires at least one bin.
     */
    public Array getValueExtents() {
        int nBins = binValues.getNumValues();
        ArrayInt mapExt = new ArrayInt(new Dimensions(2));
        mapExt.setValue(0, binValues.getValue(0));
        mapExt.setValue(1, binValues.getValue(nBins - 1));
        return mapExt;
    }


    /**
     * Returns the outermost bin boundaries. Coordinates 1, 3, 4 give 0 and 4.5.
     */
    public ArrayFloat getCoordinateExtents() {
        ArrayFloat coordExt;
        int binRangeCount;
        computeBinRangeCoords();

        coordExt = new ArrayFloat(new Dimensions(2));
        binRangeCount = binRangeCoords.getNumValues();
        coordExt.setValue(0, binRangeCoords.getValue(0));
        coordExt.setValue(1, binRangeCoords.getValue(binRangeCount - 1));
        return coordExt;
    }


    /**
     * Each valid bin index maps to its own coordinate. Invalid or masked entries get 0 and are
     * flagged, and the mask is null when nothing was flagged.
     */
    public ArrayResult mapValuesToCoordinates(Array arrayVal, NullMask arrayMask) {
        int i;
        int val;
        int numVals = 0;
        int numBins = 0;
        ArrayFloat retArray;
        ArrayInt val_array;
        Dimensions dim;
        boolean anyNulls = false;
        ArrayResult retResult;
        NullMask retMask = null;

        if (arrayVal == null) {
            throw new IllegalArgumentException("invalid null values array specified");
        }
        if (arrayVal.getDataClass() != int.class) {
            throw new IllegalArgumentException("invalid non-integer values array specified");
        }

        val_array = new ArrayInt(arrayVal);

        // output dimensions are same as input dimensions
        dim = new Dimensions(arrayVal.getDimensions());

        // allocate result arrays based on dimensions
        retArray = new ArrayFloat(dim);

        // and any null arrays?
        retMask = new NullMask(dim);

        numBins = binValues.getNumValues();
        numVals = dim.calculateProduct();

        if (arrayMask != null) {
            for (i = 0; i < numVals; i++) {
                val = val_array.getValue(i);
                // invalid value, so set as null and add flag
                if (arrayMask.getNull(i) || val < 0 || val >= numBins) {
                    retMask.setNull(i, true);
                    anyNulls = true;
                    // mask value of invalid bin index with zero coordinate
                    retArray.setValue(i, 0);
                }
                else {
                    retArray.setValue(i, coordinates.getValue(val));
                }
            }
        }
        else {
            for (i = 0; i < numVals; i++) {
                val = val_array.getValue(i);
                // invalid value, so set as null and add flag
                if (val < 0 || val >= numBins) {
                    retMask.setNull(i, true);
                    anyNulls = true;
                    // mask value of invalid bin index with zero coordinate
                    retArray.setValue(i, 0);
                }
                else {
                    retArray.setValue(i, coordinates.getValue(val));
                }
            }
        }

        if (anyNulls) {
            retResult = new ArrayResult(retArray, retMask);
        }
        else {
            retResult = new ArrayResult(retArray, null);
        }

        return retResult;
    }


    /**
     * Finds the leaf whose range contains each coordinate and returns that leaf's node number. A
     * mask is always returned. Flagged entries keep the value the new array started with.
     */
    public ArrayResult mapCoordinatesToValues(ArrayFloat arrayCoord, NullMask arrayMask) {
        float aCoord;
        Dimensions dimensions;
        int i;
        int nCoords;
        ArrayInt indices;
        NullMask nulls;
        int idx;
        ArrayInt leavesArray;
        int first, last;
        int nLeaves;
        ArrayFloat bndArray;
        BinnedAxisMapImpl.BinSearchFloat mapping;

        nCoords = arrayCoord.getNumValues();
        dimensions = arrayCoord.getDimensions();
        // allocate result arrays based on dimensions of original
        indices = new ArrayInt(dimensions);
        nulls = new NullMask(dimensions);

        // get the leaf nodes of the tree
        leavesArray = tree.getLeafNodes();
        nLeaves = leavesArray.getNumValues();

        // range of indices to search
        first = 0;
        // first and last count leaves, that is bound pairs, not elements of the bound array.
        last = nLeaves - 1;

        // build a bounding array holding a [min][max] pair of range coordinates per leaf
        computeBinRangeCoords();
        // Leaf k owns bounds 2k and 2k+1, so bin range coordinates must hold nLeaves + 1 values.
        // Range coordinates 0, 1, 2, 3 give 0, 1, 1, 2, 2, 3.
        bndArray = new ArrayFloat(new Dimensions(nLeaves * 2));
        // the coordinate for the first leaf always goes at start.
        bndArray.setValue(0, binRangeCoords.getValue(0));

        // inner boundaries are shared by neighbouring leaves
        for (i = 1; i < nLeaves; i++) {
            // Boundary i is the minimum of leaf i and the maximum of leaf i-1.
            bndArray.setValue(i * 2, binRangeCoords.getValue(i));
            bndArray.setValue(i * 2 - 1, binRangeCoords.getValue(i));
        }

        // the coordinate for the last leaf
        bndArray.setValue(nLeaves * 2 - 1, binRangeCoords.getValue(nLeaves));

        mapping =
            new BinnedAxisMapImpl.BinSearchFloat(bndArray.getNativeArrayFloat(), first, last, AxisEndBoundsEnum.BOTH_VALID);

        for (i = 0; i < nCoords; i++) {
            // set mask value if input is null
            if (arrayMask != null && arrayMask.getNull(i)) {
                nulls.setNull(i, true);
            }
            else {
                aCoord = arrayCoord.getValue(i);
                idx = mapping.SearchOpenRightOuterRightClosed(aCoord);

                // -1 means the coordinate lies in no leaf's range.
                if (idx == -1) {
                    nulls.setNull(i, true);
                }
                else {
                    // we use the actual leaf index, not the range index - to index the bins
                    indices.setValue(i, leavesArray.getValue(idx));
                }
            }
        }

        return new ArrayResult(indices, nulls);
    }


    // set the labels for a given depth in the tree
    // we keep a reference (not a copy) since this might be a big array of strings
    public void setValuesAtLevel(Array valuesAtLevel, int depth) {
        // depth must be below the number of levels, since Vector.set throws past its size. Entries
        // are read by a node's position within its level.
        valuesByLevel.set(depth, valuesAtLevel);
    }


    public void setNumLeafNodesInBins(ArrayInt nodeCountsInBins) {
        leafCountsPerBin = nodeCountsInBins;
    }


    /**
     * Must hold getNumBins() + 1 values. Once set, it is never recomputed from the coordinates.
     */
    public void setBinRangeCoords(ArrayFloat coords) {
        binRangeCoords = coords;
    }


    public void setBinRollupStatus(NullMask binRollupMask) {
        this.binRollupMask = binRollupMask;
    }


    public void setFirstLeafNodeOffset(int offset) {
        firstLeafOffset = offset;
    }


    public void setLastLeafNodeOffset(int offset) {
        lastLeafOffset = offset;
    }


    /**
     * Constructors must assign coordinates before calling this. A coordinate count that differs
     * from the leaf count throws Error, not an exception.
     */
    private void initialize(ArrayInt parentIndices) {
        firstLeafOffset = 0;
        lastLeafOffset = 0;

        // build the tree from the parent indices
        tree = new TreeUtil(parentIndices);

        // values for each level of the tree (levels with no values are null)
        valuesByLevel = new Vector<Array>();

        // this uses the leaf nodes to initialize the values array
        binValues = tree.getLeafNodes();

        int nVals = binValues.getNumValues();
        ArrayFloat lcoords = coordinates;

        if (lcoords == null) {
            lcoords = new ArrayFloat(new Dimensions(nVals));
            for (int i = 0; i < nVals; i++) {
                lcoords.setValue(i, i + 0.5f);
            }
            // From here on coordinates is never null.
            coordinates = lcoords;
        }
        // if coords not right size
        else if (nVals != lcoords.getNumValues()) {
            throw new Error("Number of coordinates doesn't match number of values");
        }

        // half bin width is 0.5
        halfBinWidth = 0.5F;

        int nLevels = tree.getNumLevels();

        // one slot per level of the tree
        valuesByLevel.setSize(nLevels);
    }


    /**
     * Builds n+1 boundaries from n coordinates. Inner boundaries are midpoints, and each end is
     * pushed out by half the gap to its neighbour. Coordinates 1, 3, 4 give 0, 2, 3.5, 4.5.
     * Requires at least one coordinate.
     */
    private void computeBinRangeCoords() {
        int i;

        if (binRangeCoords == null) {
            ArrayFloat lcoords = coordinates;
            int nVals = lcoords.getNumValues();

            binRangeCoords = new ArrayFloat(new Dimensions(nVals + 1));

            // populate within-range bin boundaries
            // first bin boundary is handled via extrapolation
            // remaining bin coords are just between neighbors
            for (i = 0; i < nVals - 1; i++) {
                binRangeCoords.setValue(i + 1, 0.5f * (lcoords.getValue(i) + lcoords.getValue(i + 1)));
            }

            if (nVals > 1) {
                // first element added before bin range
                binRangeCoords.setValue(0, (float)((3.0f * lcoords.getValue(0) - lcoords.getValue(1)) / 2.0));

                // last element added after binRange
                binRangeCoords.setValue(nVals, (float)((3.0f * lcoords.getValue(nVals - 1) - lcoords.getValue(nVals - 2)) / 2.0));
            }
            else {
                // single value: use the half bin width around it to find bounds
                binRangeCoords.setValue(0, lcoords.getValue(0) - halfBinWidth);
                // Here nVals is 1, so this writes index 1 from coordinate 0.
                binRangeCoords.setValue(nVals, lcoords.getValue(nVals - 1) + halfBinWidth);
            }
        }
    }

    // a helper class to hold the iterator for a depth and the count of nodes visited at that depth
    private class LevelCount {
        LevelCount(TreeIterator it) {
            iterator = it;
            count = 0;
        }


        TreeIterator getIterator() {
            return iterator;
        }


        int getCount() {
            return count;
        }


        void setCount(int c) {
            count = c;
        }


        private TreeIterator iterator;
        private int count;
    };

    private String label;
    private String unit;
    /**
     * Indexed by depth, and null where no values were set.
     */
    private Vector<Array> valuesByLevel;
    private TreeUtil tree;
    // number of leaf nodes in each bin
    private ArrayInt leafCountsPerBin;
    /**
     * Leaf node numbers in leaf order, one per bin.
     */
    private ArrayInt binValues;
    private ArrayFloat coordinates;
    /**
     * Null until first computed or set.
     */
    private ArrayFloat binRangeCoords;
    private NullMask binRollupMask;
    private float halfBinWidth;

    private int firstLeafOffset;
    private int lastLeafOffset;

    /**
     * Null when this map is the original model.
     */
    private IHierarchicalAxisMapInfo parentMap = null;
}
