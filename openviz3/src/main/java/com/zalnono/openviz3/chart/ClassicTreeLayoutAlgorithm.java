package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.TreeDirection;
import com.zalnono.openviz3.fw.base.TreeLayoutResult;
import com.zalnono.openviz3.fw.util.TreeIterator;
import com.zalnono.openviz3.fw.util.TreeUtil;

/**
 * A class to layout a tree in a styled fashion where the root node is at the top
 * and the leaves are at the bottom. The amount of horizontal and vertical space
 * needed for each node is taken from the node sizes, and the produced coordinates
 * are the centers of the nodes.
 */
public class ClassicTreeLayoutAlgorithm extends TreeLayoutAlgorithm implements IClassicTreeLayoutAlgorithm {

    /**
     * Default constructor.
     */
    public ClassicTreeLayoutAlgorithm() {
        // Mirrors the TOP_TO_BOTTOM branch of applyOrientation, which is the default orientation;
        // change both together.
        super();

        _xAxis = 0;
        _yAxis = 1;
        _zAxis = 2;

        _reversed = true;
    }


    /**
     * Get the node spacing scale, which the scale applied to the node width when spacing out the nodes
     * in a level.
     *
     * @return the node spacing scale
     */
    @Override
    public synchronized double getNodeSpacingScale() {
        return _nodeSpacingScale;
    }


    /**
     * Set the node spacing scale, which the scale applied to the node width when spacing out the nodes
     * in a level.
     * <p>
     * Default value is 1.5.
     *
     * @param scale the node spacing scale
     */
    @Override
    public synchronized void setNodeSpacingScale(double scale) {
        // Returning on an equal value skips markDirty, so repeated sets do not force a new layout.
        // The comparison is exact, so any different double marks the layout dirty, however close
        // it is.
        if (scale == _nodeSpacingScale) {
            return;
        }
        _nodeSpacingScale = scale;
        markDirty();
    }


    /**
     * Set the method used to compute the spacing between levels in the graph.
     *
     * @param method the layout method
     */
    @Override
    public void setLevelSpacingCalcMethod(TreeChartLevelSpacingCalcEnum method) {
        // A null method is ignored and the current one is kept, so computeLevelPositions never
        // receives null from here.
        if ((method == null) || method.equals(_levelSpacingCalcMethod)) {
            return;
        }
        _levelSpacingCalcMethod = method;
        markDirty();
    }


    /**
     * Get the method used to compute the level spacing in the layout.
     *
     * @return the layout method
     */
    @Override
    public TreeChartLevelSpacingCalcEnum getLevelSpacingCalcMethod() {
        return _levelSpacingCalcMethod;
    }


    /**
     * Get the level spacing scale, which is the scale applied to the node height when spacing out
     * the levels, or the fixed spacing when the fixed level spacing method is used.
     *
     * @return the level spacing scale
     */
    @Override
    public double getLevelSpacingScale() {
        return _levelSpacingScale;
    }


    /**
     * Set the level spacing scale, which is the scale applied to the node height when spacing out
     * the levels, or the fixed spacing when the fixed level spacing method is used.
     * <p>
     * Default value is 1.5.
     *
     * @param scale the level spacing scale
     */
    @Override
    public void setLevelSpacingScale(double scale) {
        if (scale == _levelSpacingScale) {
            return;
        }
        _levelSpacingScale = scale;
        markDirty();
    }


    /**
     * Get the tree orientation.
     *
     * @return the tree orientation
     */
    @Override
    public TreeOrientationEnum getTreeOrientation() {
        return _treeOrientation;
    }


    /**
     * Set the tree orientation.
     * <p>
     * Default value is {@link TreeOrientationEnum#TOP_TO_BOTTOM}
     *
     * @param orientation the tree orientation
     */
    @Override
    public void setTreeOrientation(TreeOrientationEnum orientation) {
        // An orientation that matches no branch of applyOrientation is stored, but the axes and
        // reversal stay as they were.
        if (orientation == _treeOrientation) {
            return;
        }
        _treeOrientation = orientation;

        //based on the orientation set the values of the x,y,z axis and whether the tree is
        //reversed or not
        //
        applyOrientation();

        markDirty();
    }


    /**
     * Get the tree direction. The tree direction is given by the axis that the tree is rendered along.
     * The axis value returned in the TreeDirection object corresponds to the y axis.
     * <p>
     * Note: the tree direction is set using the {@link #setTreeOrientation(TreeOrientationEnum) orientation} property
     * on this class.
     *
     * @return the tree direction
     */
    @Override
    public TreeDirection getTreeDirection() {
        // The y axis here is the axis the levels are stacked along. The reversed flag says whether
        // the root takes the largest level position.
        return new TreeDirection(_yAxis, _reversed);
    }


    /**
     * Convert a tree to a set of layout coordinates.
     * <p>
     * Node number N in this array of coordinates corresponds to the node N in the tree array. Therefore, the length of
     * the array of coordinates will be one larger than the maximum node number in the tree since trees start at 0.
     *
     * @param tree a set of parent indices for a tree
     *
     * @see TreeLayoutResult
     */
    @Override
    public TreeLayoutResult getTreeCoordinates(ArrayInt tree) {

        //create the array util for the inputs
        //
        _tree = new TreeUtil(tree);

        int numLevels = _tree.getNumLevels();

        //loop through each node and layout the tree
        //starting with the root node
        //
        int root = _tree.getRootNode();
        // A negative root index means the tree has no nodes. Error is unchecked, so callers get no
        // compile-time warning of it.
        if (root < 0) {
            throw new Error("there are no nodes in the tree");
        }

        int maxNode = _tree.getMaxNode();

        // Arrays are indexed by node number. Numbers up to maxNode that are absent from the tree
        // still get a slot and a width.
        _nodeHorizPositions = new double[maxNode+1];
        _nodeWidths = new double[maxNode+1];

        //compute the scaled node widths and the minimum node width and height
        computeNodeSizes(); 

        //make sure that levels are tightly packed to the left
        //
        _levelNodeHorizPositions = new double[numLevels];
        // Each entry is the right edge of the last node placed in that level. Starting at 0 means
        // the first node of a level is clamped to begin no further left than 0.
        for (int level = 0; level < numLevels; level++) {
            _levelNodeHorizPositions[level] = 0;
        }

        //initialize the heights for each level, these correspond to the maximum
        //height of any node in that level
        //
        _levelHeights = new double[numLevels];
        // Every level starts at the smallest positive node height, so a level of zero-height nodes
        // still gets spacing. Level 0 is raised to the root's height here, because layoutSubtree
        // only updates the level below the parent.
        for (int level = 0; level < numLevels; level++) {
            _levelHeights[level] = _minNodeHeight;
        }
        PointFloat3 rootSize = getNodeSize(root);
        if ((rootSize != null) && (rootSize.getValue(_yAxis) > _levelHeights[0])) {
            _levelHeights[0] = rootSize.getValue(_yAxis);
        }

        // For a root of width w, layoutSubtree clamps its left edge of -w/2 to 0, so the root's
        // first estimate is w/2.
        _nodeHorizPositions[root] = 0;

        //recursively position all the children of each parent node
        //
        layoutSubtree(root, 0, numLevels);

        // Must follow layoutSubtree, which raises _levelHeights while it visits the children.
        double[] levelPositions = computeLevelPositions();

        //create the result coordinates where the node index maps directly into the position
        //array
        ArrayPointFloat3 result = new ArrayPointFloat3(new Dimensions(maxNode + 1));
        // Only nodes reached by a level iterator are written. The _zAxis component is never set
        // here.
        for (int level = 0; level < numLevels; level++) {
            TreeIterator iterator = _tree.levelIterator(level);
            while (iterator.hasMoreNodes()) {
                int node = iterator.nextNode();
                PointFloat3 position = new PointFloat3();
                position.setValue(_xAxis, (float)_nodeHorizPositions[node]);
                position.setValue(_yAxis, (float)levelPositions[level]);
                result.setValue(node, position);
            }
        }

        return new TreeLayoutResult(result);
    }


    /**
     * Recursively position the subtree rooted at the given node.
     * At each level, all the children of each node are spread across the horizontal region
     * covered by the parent, except for any leaf nodes that are immediately at the left/right of the parent.
     * These leaf nodes are spread across the range that is not covered evenly.
     *
     * @param nodeIndex the parent node
     * @param level the level that the parent node is at
     * @param numLevels the total number of levels in the tree
     */
    private void layoutSubtree(int nodeIndex, int level, int numLevels) {

        // Clamping to the level boundary keeps this subtree from overlapping nodes already placed
        // to its left in the same level.
        double leftMostNode = _nodeHorizPositions[nodeIndex] - _nodeWidths[nodeIndex] / 2.0;
        if (leftMostNode < _levelNodeHorizPositions[level]) {
            leftMostNode = _levelNodeHorizPositions[level];
        }

        // The children are laid side by side as one block centred on the parent. Example: a parent
        // with left edge 10 and width 4 has centre 12; children of widths 3 and 5 form a block of
        // 8 starting at 8, with centres 9.5 and 12.5.
        double currentPosition = leftMostNode + _nodeWidths[nodeIndex] / 2.0;

        int nextLevel = level + 1;

        //go through all the children of the current node and compute their center positions
        //across the width of the current node
        //
        double totalNodeWidthInLevel = 0;

        ArrayInt children = _tree.getChildNodes(nodeIndex);
        int numChildren = children.getNumValues();
        for (int childCount = 0; childCount < numChildren; childCount++) {
            int child = children.getValue(childCount);

            //update the total width of all the nodes in this level
            //
            totalNodeWidthInLevel += _nodeWidths[child];

            //update the max node height among the children
            PointFloat3 size = getNodeSize(child);
            // A null size counts as height 0 and never raises the level height.
            float height = 0;
            if (size != null) {
                height = size.getValue(_yAxis);
            }
            if (height > _levelHeights[nextLevel]) {
                _levelHeights[nextLevel] = height;
            }
        }

        currentPosition -= totalNodeWidthInLevel/2.0;
        for (int childCount = 0; childCount < numChildren; childCount++) {
            int child = children.getValue(childCount);

            //compute the position of this child
            //
            _nodeHorizPositions[child] = currentPosition + _nodeWidths[child]/2.0;

            //recursively compute positions all the children of this child
            //
            layoutSubtree(child, nextLevel, numLevels);

            currentPosition += _nodeWidths[child];
        }

        if (level < numLevels-1) {
            //now even out the spacing of any leaf nodes if there is any 
            //
            int numLeafNodesInRow = 0;
            // A run of leaf children is bounded by the non-leaf child before it and the next
            // non-leaf after it. The left bound is index -1 when the run starts at the first
            // child. A non-leaf with no open run is skipped.
            int leftMostNodeInRun = 0;
            for (int childCount = 0; childCount < numChildren; childCount++) {
                int child = children.getValue(childCount);

                if (_tree.isLeaf(child)) { 
                    if (numLeafNodesInRow == 0) {
                        leftMostNodeInRun = childCount-1;
                        numLeafNodesInRow = 1;
                    }
                }
                else {
                    if (numLeafNodesInRow != 1) 
                        continue;

                    // A run that starts at the first child has no left anchor, so its leaves are
                    // packed against the non-leaf on their right.
                    if (leftMostNodeInRun < 0) {
                        //the first run is at the left so shift the nodes
                        //to the left so they are packed to the left
                        //
                        packLeft(children, leftMostNodeInRun, childCount);
                    }
                    else {
                        distributeLeaves(children, leftMostNodeInRun, childCount);
                    }

                    numLeafNodesInRow = 0;
                }
            }

            // A trailing run is spread between its left anchor and the last child, and the last
            // child itself stays fixed. If every child is a leaf there is no anchor, and the block
            // layout stands.
            if ((numLeafNodesInRow == 1) && (leftMostNodeInRun >= 0)) {
                //a leaf run extends to the right-most edge, so 
                //make sure it is not over extending its bounds
                //
                distributeLeaves(children, leftMostNodeInRun, numChildren-1);
            }
        }

        //set this node's position to be the (average) center of all of the children (this could
        //be just 1 child also)
        double averagePosition = leftMostNode + _nodeWidths[nodeIndex] / 2.0;
        if (numChildren > 0) { 
            double sum = 0;
            for (int child = 0; child < numChildren; child++) {
                int childNode = children.getValue(child);
                sum += _nodeHorizPositions[childNode];
            }

            averagePosition = (sum/numChildren);
        }
        _nodeHorizPositions[nodeIndex] = averagePosition;

        //remember the right edge of this node's current level so that
        //new nodes will not be placed before it
        _levelNodeHorizPositions[level] = averagePosition +  _nodeWidths[nodeIndex] / 2.0;
    }


    /**
     * Position the leaf children nodes evenly across a given interval of children. This
     * is used where there is a group of children of a node which are all leaf nodes.
     *
     * @param children the array of all the children of a node
     * @param leftStartIndex the index into the children array of where to start positioning the nodes
     * @param rightEndIndex the index into the children array of where to stop positiong the nodes.
     *  This index is also the next node to layout.
     */
    private void distributeLeaves(ArrayInt children, int leftStartIndex, int rightEndIndex) {
        // The nodes at both indexes are anchors and are not moved; only the children strictly
        // between them are placed. With no such child there is nothing to do.
        int leftNode = children.getValue(leftStartIndex);
        int rightNode = children.getValue(rightEndIndex);
        int numInteriorNodes = rightEndIndex-leftStartIndex-1;

        if (numInteriorNodes < 1) {
            return;
        }

        //set the spacing between each pair of adjacent nodes so that 
        //the last node ends up at the end of the row
        //
        double startPos = _nodeHorizPositions[leftNode] + _nodeWidths[leftNode]/2.0;
        double endPos = _nodeHorizPositions[rightNode] - _nodeWidths[rightNode]/2.0;

        double totalSpan = endPos-startPos;

        double sumWidths = 0;
        for (int child = leftStartIndex+1; child < rightEndIndex; child++) {
            int childNode = children.getValue(child);
            sumWidths += _nodeWidths[childNode];
        }

        double emptySpace = totalSpan-sumWidths;

        // The free space is split into equal gaps, one more gap than there are interior nodes.
        // Example: anchor edges at 10 and 22 with interior widths 2 and 4 give free space 6 and a
        // gap of 2, so the centres are 13 and 18 and a gap of 2 remains before 22. If the interior
        // widths exceed the span, the gap is negative.
        double spacing = emptySpace/(numInteriorNodes+1);
        double currentPosition = startPos;
        for (int child = leftStartIndex+1; child < rightEndIndex; child++) {
            int childNode = children.getValue(child);

            double newPos = currentPosition+ (spacing + _nodeWidths[childNode]/2.0);
            _nodeHorizPositions[childNode] = newPos;

            currentPosition = newPos + _nodeWidths[childNode]/2.0;
        }
    }


    /**
     * Pack a given interval of children left. This is used where there is a group
     * starting on the left most child which are all leaf nodes.
     *
     * @param children the array of all the children of a node
     * @param leftStartIndex the index into the children array of where to start positioning the nodes
     * @param rightEndIndex the index into the children array of where to stop positiong the nodes.
     *  This index is also the next node to layout.
     */
    private void packLeft(ArrayInt children, int leftStartIndex, int rightEndIndex) {
        // The child at rightEndIndex stays fixed. Each earlier child, down to leftStartIndex+1, is
        // placed flush against its right neighbour. Example: an anchor with centre 20 and width 4
        // has its left edge at 18; leaves of widths 3 and then 2 to its left get centres 16.5 and
        // 14.
        int rightNode = children.getValue(rightEndIndex);
        double currentPosition = _nodeHorizPositions[rightNode] - _nodeWidths[rightNode]/2.0;

        for (int child = rightEndIndex-1; child > leftStartIndex; child--) {
            int childNode = children.getValue(child);

            _nodeHorizPositions[childNode] = currentPosition - _nodeWidths[childNode]/2.0;
            currentPosition -= _nodeWidths[childNode];
        }
    }


    /**
     * Compute the smallest non-zero node width and height and save the width of each
     * node scaled by the node spacing scale.
     */
    private void computeNodeSizes() {
        // Visits every index up to maxNode, and a null size counts as zero. The minimums use the
        // raw sizes, while the stored widths are scaled.
        _minNodeWidth = 0;
        boolean foundMinWidth = false;

        _minNodeHeight = 0;
        boolean foundMinHeight = false;

        int numNodes = _nodeWidths.length;

        for (int node = 0; node < numNodes; node++) {
            PointFloat3 size = getNodeSize(node);

            float width = 0;
            if (size != null) {
                width = size.getValue(_xAxis);
            }
            if ((width > 0) && ((!foundMinWidth) || (width < _minNodeWidth))) {
                _minNodeWidth = width;
                foundMinWidth = true;
            }

            float height = 0;
            if (size != null) {
                height = size.getValue(_yAxis);
            }
            if ((height > 0) && ((!foundMinHeight) || (height < _minNodeHeight))) {
                _minNodeHeight = height;
                foundMinHeight = true;
            }

            // This is the slot width the node claims in its level: with scale 1.5, a node 2 wide
            // claims 3, leaving 0.5 clear on each side.
            _nodeWidths[node] = width * _nodeSpacingScale;
        }

        // Throws when no node has a positive width, or when no node has a positive height.
        if (!foundMinHeight || !foundMinWidth) {
            throw new Error("all nodes have a zero width and height, cannot layout tree");
        }
    }


    /**
     * Compute the actual y position for each level based on the tallest node in each level and
     * the level spacing method. The y position is the vertical center of each level.
     */
    private double[] computeLevelPositions() {
        int numLevels = _levelHeights.length;

        double[] levelPositions = new double[numLevels];

        //compute the bottom edge of each level
        double bottomEdge = 0;
        // Levels are stacked from the deepest up. Each level takes twice its spacing, and its
        // position lies one spacing above its bottom edge. Example with LOCAL, scale 1.5 and level
        // heights 2 (root) and 4: level 1 gets 6, then level 0 gets 15.
        for (int level = numLevels-1; level >= 0; level--) {
            //based on the method, determine the spacing between each level
            //
            double levelSpacing;
            if (_levelSpacingCalcMethod == TreeChartLevelSpacingCalcEnum.LOCAL) {
                levelSpacing = _levelHeights[_reversed ? level : numLevels - level - 1] * _levelSpacingScale;
            }
            else if (_levelSpacingCalcMethod == TreeChartLevelSpacingCalcEnum.FIXED) {
                levelSpacing = _levelSpacingScale;
            }
            else {
                // Any method other than LOCAL or FIXED stops the layout with an Error.
                throw new Error("unknown level spacing calculation method");
            }

            int index;
            // When reversed, the root takes the largest position. Otherwise the indexes are
            // flipped, and the spacing is computed from the height of the level it is stored at.
            if (_reversed) { 
                index = level;
            }
            else {
                index = numLevels - level - 1;
            }
            levelPositions[index] = bottomEdge+levelSpacing;

            bottomEdge += levelSpacing * 2;
        }

        return levelPositions;
    }


    /**
     * Picks which point component receives the in-level position (_xAxis) and which receives the
     * level position (_yAxis). Keep this in step with the constructor defaults.
     */
    private void applyOrientation() {

        if (_treeOrientation == TreeOrientationEnum.TOP_TO_BOTTOM) {
            _xAxis = 0;
            _yAxis = 1;
            _zAxis = 2;

            _reversed = true;
        }
        else if (_treeOrientation == TreeOrientationEnum.BOTTOM_TO_TOP) {
            _xAxis = 0;
            _yAxis = 1;
            _zAxis = 2;

            _reversed = false;
        }
        else if (_treeOrientation == TreeOrientationEnum.LEFT_TO_RIGHT) {
            _xAxis = 1;
            _yAxis = 0;
            _zAxis = 2;

            _reversed = false;
        }
        else if (_treeOrientation == TreeOrientationEnum.RIGHT_TO_LEFT) {
            _xAxis = 1;
            _yAxis = 0;
            _zAxis = 2;

            _reversed = true;
        }
        else if (_treeOrientation == TreeOrientationEnum.FRONT_TO_BACK) {
            _xAxis = 0;
            _yAxis = 2;
            _zAxis = 1;

            _reversed = true;
        }
        else if (_treeOrientation == TreeOrientationEnum.BACK_TO_FRONT) {
            _xAxis = 0;
            _yAxis = 2;
            _zAxis = 1;

            _reversed = false;
        }
    }


    //default node spacing inside a level
    protected double _nodeSpacingScale = 1.5;

    //individual level height scale 
    protected double _levelSpacingScale = 1.5;

    //method to use when spacing the levels
    protected TreeChartLevelSpacingCalcEnum _levelSpacingCalcMethod = 
        TreeChartLevelSpacingCalcEnum.LOCAL;

    //tree orientation
    protected TreeOrientationEnum _treeOrientation = TreeOrientationEnum.TOP_TO_BOTTOM;

    //FIELDS used during the layout 

    //tree of node indices
    private TreeUtil _tree;

    //the right edge of the last placed node in each level of the tree, and the
    //maximum node height in each level
    //
    private double[] _levelNodeHorizPositions;
    /**
     * Holds raw, unscaled heights; every entry is at least _minNodeHeight.
     */
    private double[] _levelHeights;

    private float _minNodeWidth;
    private float _minNodeHeight;

    //widths of each node scaled by the node spacing scale, and the horizontal
    //center position of each node
    //
    private double[] _nodeWidths;
    /**
     * All of these layout fields are replaced at the start of each getTreeCoordinates call.
     */
    private double[] _nodeHorizPositions;

};
