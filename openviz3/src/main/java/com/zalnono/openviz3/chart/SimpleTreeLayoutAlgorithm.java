package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.TreeDirection;
import com.zalnono.openviz3.fw.base.TreeLayoutResult;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.TreeIterator;
import com.zalnono.openviz3.fw.util.TreeUtil;

/**
 * This class is responsible for laying out the nodes in a TreeChart using a simple algorithm.
 *
 *
*/
public class SimpleTreeLayoutAlgorithm extends TreeLayoutAlgorithm implements IClassicTreeLayoutAlgorithm{

    /*
     * Fields
     */

    /** Amount to scale the node spacing by (node separation distance). */
    protected double _nodeSpacingScale;

    /** Amount to scale the level spacing by (leve separation distance). */
    protected double _levelSpacingScale;

    /** Setting used to calculate the level spacing. */
    protected TreeChartLevelSpacingCalcEnum _levelSpacingCalcMethod;

    /** The orientation of the tree. */
    protected TreeOrientationEnum _treeOrientation;


    /** Object used to make tree iteration easier. */
    private TreeUtil treeUtil;

    /** Width of each node, scaled by the node spacing. */
    private double[] nodeWidths;

    /** Location of each level in the tree, measured from the top of the tree. */
    private double[] levelCoordinates;

    /**
     * Width to use if a node has zero width but a child node has non-zero width. This is the
     * minimum non-zero width found in the nodeSizes array.
     */
    private float defaultNodeWidth;

    /** List of computed node positions. */
    private ArrayPointFloat3 nodePositions;


    /**
     * Creates a new instance of a SimpleTreeLayoutAlgorithm.
     */
    public SimpleTreeLayoutAlgorithm() {
        // Keep these defaults equal to the TOP_TO_BOTTOM branch of updateAxesForOrientation.
        // setTreeOrientation returns early when the value is unchanged, so the mapping for the
        // initial orientation is never recomputed.
        super();

        _nodeSpacingScale = 1.5;
        _levelSpacingScale = 1.5;
        _levelSpacingCalcMethod = TreeChartLevelSpacingCalcEnum.LOCAL;
        _treeOrientation = TreeOrientationEnum.TOP_TO_BOTTOM;

        _xAxis = 0;
        _yAxis= 1;
        _zAxis = 2;
        _reversed = true;
    }


    /**
     * Indicates the amount to scale the node spacing by.
     */
    @Override
    public synchronized double getNodeSpacingScale() {
        return _nodeSpacingScale;
    }

    /**
     * Sets the spacing between nodes.
     */
    @Override
    public synchronized void setNodeSpacingScale(double nodeSpacingScale) {

        // Exact double comparison. An unchanged value returns without markDirty, so no re-layout
        // is requested.
        if (nodeSpacingScale == _nodeSpacingScale) {
            return;
        }

        _nodeSpacingScale = nodeSpacingScale;
        markDirty();
    }


    /**
     * Set level spacing calc method.
     * @param nodeSpacingCalcMethod The value.
     */
    @Override
    public void setLevelSpacingCalcMethod(TreeChartLevelSpacingCalcEnum nodeSpacingCalcMethod){

         // Null is ignored and leaves the current method in place. computeLevelCoordinates throws
         // for any value other than LOCAL or FIXED.
         if( (nodeSpacingCalcMethod == null) || nodeSpacingCalcMethod.equals(_levelSpacingCalcMethod)){return;}

        _levelSpacingCalcMethod = nodeSpacingCalcMethod;
        markDirty();
    }

    /**
     * Get the method that is used to calculate the spacing between levels.
     * @return The value.
     */
    @Override
    public TreeChartLevelSpacingCalcEnum getLevelSpacingCalcMethod() {

        return _levelSpacingCalcMethod;
    }

    /**
     * Get the amount to scale the leve spacing by.
     * @return The value.
     */
    @Override
    public double getLevelSpacingScale() {
        return _levelSpacingScale;
    }

    /**
     * Sets the amount by which to scale the level spacing.
     * @param value The value.
     */
    @Override
    public void setLevelSpacingScale(double value) {

        if (value == _levelSpacingScale) {
            return;
        }

        _levelSpacingScale = value;
        markDirty();
    }

    /**
     * The orientation of the tree.
     * @return The value.
     */
    @Override
    public TreeOrientationEnum getTreeOrientation() {
        return _treeOrientation;
    }

    /**
     * The orientation of the tree.
     * @param value The value.
     */
    @Override
    public void setTreeOrientation(TreeOrientationEnum value) {

        // The early return also skips updateAxesForOrientation. A value that matches none of its
        // branches leaves the axis mapping as it was.
        if (value == _treeOrientation) {
            return;
        }

        _treeOrientation = value;

        this.updateAxesForOrientation();

        this.markDirty();
    }

    /**
     * Get the vector indicating the direction that the tree is growing in.
     */
    @Override
    public TreeDirection getTreeDirection(){

        // The tree grows along the axis that holds level coordinates. The flag tells which end
        // level 0 is at.
        return new TreeDirection(_yAxis,_reversed);
    }

    /**
     * Compute the layout of the tree by computing the coordinates of all the nodes.
     * @param treeChartIndices Array of indices describing the layout of the tree.
     * @return an instance of TreeLayoutResult, which holds the results of the layout.
     */
    @Override
    public TreeLayoutResult getTreeCoordinates (ArrayInt treeChartIndices ) {

        // Rebuilt on every call. placeNode, calculateNodeWidth and addExtraWidth all read this
        // field, so it must be set before computeLayoutSizes.
        treeUtil = new TreeUtil(treeChartIndices);

        // Locate root node
        int rootNode = treeUtil.getRootNode();
        // A negative root index means the index array describes no nodes.
        if ( rootNode < 0 ) {
            throw new Error("there are no nodes in the tree");
        }

        // Compute node widths and level positions
        int numValues = treeUtil.getMaxNode() + 1;
        // Arrays are sized maxNode + 1 and indexed directly by node index, so indices absent from
        // the tree get zero-width slots. This must run before placement because it fills
        // nodeWidths and levelCoordinates.
        this. computeLayoutSizes(numValues, rootNode);

        // Generate a node count sized list of positions
        nodePositions = new ArrayPointFloat3(new Dimensions(numValues));

        // position the root node
        double currentPosition = nodeWidths[rootNode] / 2.0;
        // After computeLayoutSizes the root is at least as wide as its children's total, so
        // centering it on half its width centers it over them. For example, children of width 3
        // and 5 give a root width of 8, a root center of 4, and child centers of 1.5 and 5.5.
        PointFloat3 nodePosition = new PointFloat3();
        nodePosition.setValue(_xAxis, (float)currentPosition);
        nodePosition.setValue(_yAxis, (float)levelCoordinates[0]);

        nodePositions.setValue(rootNode, nodePosition);

        // Loop through the child nodes
        currentPosition = 0.0;
        // Children start again at 0 so they span the same interval as the root.
        TreeIterator childNodes = treeUtil.childNodeIterator(rootNode);
        while (childNodes.hasMoreNodes()) {
            // get the next child node
            int node = childNodes.nextNode();
            // recursively position the node
            this. placeNode(node, currentPosition, 1);
            // add the width of this node + spacing to the current position
            currentPosition +=(nodeWidths[node]);
        }

        // Create the coordinate result
        TreeLayoutResult result = new TreeLayoutResult(nodePositions);

        return result;
    }



    /**
     * Sets the x,y,z coordinates for the node.
     * @param index index of the node in the array of tree indices.
     * @param currentPosition current position of the widest un-positioned node.
     * @param currentLevel index of the current level.
     */
    private void placeNode(int index, double currentPosition, int currentLevel){

        // the middle of this node
        double nodeCenter = currentPosition + nodeWidths[index] / 2.0;

        // determine the node's position
        PointFloat3 nodePosition = new PointFloat3();
        // The node is centered in its slot. Its children are laid from the same left edge, so
        // together they fill exactly this slot.
        nodePosition.setValue(_xAxis, (float) nodeCenter);
        nodePosition.setValue(_yAxis, (float) levelCoordinates[currentLevel]);

        // set the node's position
        nodePositions.setValue(index, nodePosition);

        // Loop through the node's children, starting at the left edge of this node
        TreeIterator childNodes = treeUtil.childNodeIterator(index);
        // currentPosition is local here, so advancing it does not shift the caller's siblings. The
        // caller advances by this node's width.
        while (childNodes.hasMoreNodes()) {
            // get the child node
            int node = childNodes.nextNode();
            // place the child node
            this. placeNode(node, currentPosition, currentLevel + 1);
            // set the current position past this child node and desired spacing
            currentPosition += (nodeWidths[node] );
        }
    }

    /**
     * Compute the width of each node and the height of each level.
     * @param numValues the current number of values.
     * @param rootNode index of the root node.
     */
    private void computeLayoutSizes(int numValues, int rootNode){

        // Create a empty array of double values that will hold each node's width
        nodeWidths = new double[numValues];

        // Keep track of the minimum width and height found for each of the nodes
        defaultNodeWidth = 0.0F;
        // Widths come from the node size component on _xAxis and heights from _yAxis, so which
        // size component counts as width changes with the orientation.
        boolean minWidthFound = false;
        float minHeight = 0.0F;
        boolean minHeightFound = false;

        // Loop through the node sizes
        for (int i = 0; i < numValues; i++) {
            // Determine the node size, note that SHOULD never be null but trying to be code defensive here.
            PointFloat3 nodeSize = this.getNodeSize(i);
            float nodeWidth = 0;
            if(nodeSize !=null ){
                // A null size is treated as zero width.
                nodeWidth = nodeSize.getValue(_xAxis);
            }

            // If the node's width is greater than zero...
            if (nodeWidth > 0.0) {
            // If this is the first time a non-zero width has been found, or the new
                if (!minWidthFound || (nodeWidth < defaultNodeWidth)) {
                    // Save the new minimum width
                    defaultNodeWidth = nodeWidth;
                    // defaultNodeWidth keeps the smallest positive unscaled width. Leaves whose
                    // width is zero later take this value.
                    minWidthFound = true;
                }
            }

            // Check for the node's height being greater than 0
            float nodeHeight = 0;
            if(nodeSize !=null ){
                nodeHeight = nodeSize.getValue(_yAxis);
            }
            if (nodeHeight > 0.0) {
            // If this is the first time a non-zero height has been found, or the new
                if (!minHeightFound || (nodeHeight < minHeight)) {
                    // Save the new minimum height
                    minHeight = nodeHeight;
                    // minHeight is the smallest positive height. It seeds every level's height
                    // below.
                    minHeightFound = true;
                }
            }
            /* Compute this node's width as its width plus a certain amount of spacing.
            This is not the only place that spacing is taken into account, but this is
            the only place where node spacing is used.*/
            nodeWidths[i] = nodeWidth * _nodeSpacingScale;
        }

        // Make sure that at least one node has a non-zero height and width
        if (!minHeightFound || !minWidthFound) {
            // Thrown when either no node has a positive width or no node has a positive height.
            // Either one alone is enough.
            throw new Error("all nodes have a zero width and height, cannot layout tree");
        }

        // Get the number of levels in the tree
        int numLevels = this.treeUtil.getNumLevels();
        // Make sure this is a valid number of levels
        if (numLevels == 0) {
            // Guards the zero-length levelHeights and levelCoordinates arrays.
            throw new Error("there are no layers in the tree");
        }
        // Prepare an array of minimum heights for each of the levels in the tree
        float[] levelHeights = new float[numLevels];
        // Set each of the values for each of the levels
        for (int i = 0; i < levelHeights.length; i++) {
            // Every level starts at the smallest positive height. calculateNodeWidth raises each
            // child level to its tallest child.
            levelHeights[i] = minHeight;
        }

        // Get the size of the root node
        PointFloat3 rootNodeSize = getNodeSize(rootNode);
        // The root is set here because calculateNodeWidth records only children's heights,
        // starting at level 1.
        float rootHeight = 0;
        if(rootNodeSize !=null ){
            rootHeight = rootNodeSize.getValue(_yAxis);
        }

        // If the root node's height is greater than the min height,
        if (rootHeight > levelHeights[0]) {
            // make this height the new min height for the first level
            levelHeights[0] = rootHeight;
        }

        // calculate the width of each node
        calculateNodeWidth(rootNode, 1, levelHeights);

        // determine the position of each level given the level heights
        this.computeLevelCoordinates(numLevels, levelHeights);
    }


    /**
     * With the given level heights, determine the position of each level in the entire tree.
     * @param numLevels Number of levels in the tree.
     * @param levelHeights Height of each level in the tree.
     */
    private void computeLevelCoordinates(int numLevels, float[] levelHeights){

         // Create a double array to hold the coordinates of each level
        levelCoordinates = new double[numLevels];
        // The current position should start at 0
        double currentPosition = 0.0;
        // Loop from the bottom of the tree upwards
        for (int i = numLevels - 1; i >= 0; i--) {
            // Determine the spacing between levels
            double spacing;
            // With LOCAL, the spacing is the level height times the scale, e.g. height 2 and scale
            // 1.5 give 3. With FIXED, the spacing is the scale alone.
            if (this._levelSpacingCalcMethod == TreeChartLevelSpacingCalcEnum.LOCAL) {
                // compute spacing from the local height and spacing scale
                spacing = levelHeights[_reversed ? i : numLevels - i - 1] * _levelSpacingScale;
            }
            else if (this._levelSpacingCalcMethod == TreeChartLevelSpacingCalcEnum.FIXED) {
                // the spacing is just spacing scale
                spacing = _levelSpacingScale;
            }
            else {
                // Also reached when the method field is null.
                throw new Error("unknown level spacing calculation method");
            }

            /*
             * Setup levels in the order requested
             */
            if (_reversed) {
                // level 0 is at the top of the tree
                levelCoordinates[i]= currentPosition + spacing;
            }
            else {
                // level 0 is at the bottom of the tree
                int level = numLevels - i - 1;
                // The mirror of the branch above, so level 0 gets the smallest coordinate. With
                // FIXED 1.5 and 3 levels, levels 0, 1, 2 sit at 1.5, 4.5, 7.5. In the reversed
                // branch the order is 7.5, 4.5, 1.5.
                levelCoordinates[level] = currentPosition + spacing;
            }

            // Each level takes twice its spacing, and its coordinate sits in the middle of that
            // band.
            currentPosition += spacing * 2.0;
        }
    }


    /**
     * Calculate the width of each node. The width of each node is determined by the width of its
     * leaf nodes.
     * @param index index of the node to calculate size for.
     * @param level the level that this node is in.
     * @param layerHeights array of minimum heights for each layer.
     * @return the width of the node.
     */
    protected double calculateNodeWidth(int index, int level, float[] layerHeights ){

        // The level argument is the index of this node's children's level, not the node's own; the
        // root is passed 1. Heights recorded in this call belong to that children's level.
        int i;
        // get list of child nodes for this node
        ArrayInt childNodes = treeUtil.getChildNodes(index);
        int numChildren = childNodes.getNumValues();
        // If there are no children, then this node is a leaf, so it has the set node width
        if (numChildren == 0)   {
            // The leaf keeps its scaled width. When Common.isZero reports zero, the leaf takes
            // defaultNodeWidth instead, so every leaf has some width.
            double width = nodeWidths[index];
            if (Common.isZero(width)) {
                width = defaultNodeWidth;
                nodeWidths[index] = width;
            }
            return width;
        }
        // compute total width of all children
        // This is literally the sum of the widths of every one of the child nodes.
        double childWidth = 0.0;
        // Children are sized first (post-order), so their widths, including any widening, are
        // final before this node compares its own width.
        for (i = 0; i < numChildren; i++) {
            //Get this child node
            int childIndex = childNodes.getValue(i);
            // Add the width of the child nodes
            childWidth += calculateNodeWidth(childIndex, level + 1, layerHeights);
            // Get the size of the child node; the height is what we are interested in
            PointFloat3 childSize = this.getNodeSize(childIndex);
            // If the child node has a height greater than the largest child node in this layer,
            // save the child node's height as the new largest child node
            float nodeHeight = 0;
            if(childSize !=null ){
                nodeHeight = childSize.getValue(_yAxis);
            }
            // Raises the children's level to the tallest child seen. The level height only ever
            // grows.
            if (nodeHeight > layerHeights[level]) {
                layerHeights[level] = nodeHeight;
            }
        }

        // If the width of this node is greater than the sum of its children's widths...
        if (nodeWidths[index] > childWidth) {
            // Find the difference between the node width and child width
            double diff = nodeWidths[index] - childWidth;
           // Evenly distribute the difference among the child nodes of this node
           double extra = diff / numChildren;
           // For each child node of this node
           for (i = 0; i < numChildren; i++) {
                // Add the difference to this node so that this node's width matches the width of its children
                addExtraWidth(childNodes.getValue(i), extra);
            }
        }
        // Otherwise...
        else {
            // the node width is the same as the sum of the child node's widths
            nodeWidths[index] = childWidth;
        }

        return nodeWidths[index];
    }


    /**
     * Spreads the extra width from one node to its children. This occurs when
     * the leaves have a sum width less than that of their parent node, and the parent node is larger than its parent node.
     * @param index Index of the child node.
     * @param extra Amount of extra width added to the parent node.
     */
    private void addExtraWidth (int index, double extra) {
        // Add the extra width to this node
        nodeWidths[index] += extra;
        // Get the list of child nodes
        ArrayInt childNodes = treeUtil.getChildNodes(index);
        // Find out the number of child nodes
        int numChildren = childNodes.getNumValues();
        // Distribute the extra width among all of the children
        double childExtra = extra / numChildren;

        // For every child in the child list, add the extra width
        for (int i = 0; i < numChildren; i++) {

            // A leaf has numChildren 0, so childExtra becomes an infinite or NaN double without an
            // exception. This loop never runs for it, so the value is unused. Example: extra 6
            // over 3 children gives each 2, and each of those splits its 2 among its own children.
            this.addExtraWidth(childNodes.getValue(i), childExtra);
        }
    }


    /**
     * Sets the axis mapping and growth direction for the current tree orientation.
     */
    private void updateAxesForOrientation(){

        // Here _xAxis holds positions across a level and _yAxis holds level coordinates. When
        // _reversed is true, level 0 gets the largest coordinate.
        if (this._treeOrientation == TreeOrientationEnum.TOP_TO_BOTTOM) {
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
            // Levels run along x and siblings spread along y.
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
            // Levels run along z, with siblings spread along x.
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
}
