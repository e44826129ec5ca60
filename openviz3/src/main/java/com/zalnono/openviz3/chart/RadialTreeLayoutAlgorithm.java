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
 * Places nodes on rings around the root at the origin. Leaves split the circle equally, and each
 * ring is made wide enough that its nodes do not overlap.
 */
public class RadialTreeLayoutAlgorithm extends TreeLayoutAlgorithm implements IRadialTreeLayoutAlgorithm {

    // keep property ring radius scale
    protected double _ringScale = 1.5d;

    /**
     * default constructor
     */
    public RadialTreeLayoutAlgorithm() {
        // set axis numbers to defaults
        _xAxis = 0;
        _yAxis = 1;
        _zAxis = 2;
    }

    /**
     * returns the current ring radius scale factor
     * 
     * @return ring radius scale factor
     */
    synchronized public double getRingRadiusScale() {
        return _ringScale;
    }

    /**
     * sets a new ring radius scale factor
     * 
     * @param scale - new ring radius scale factor
     */
    synchronized public void setRingRadiusScale(double scale) {
        // An unchanged value returns early so the layout is not marked dirty.
        if (scale == _ringScale) {
            return;
        }
        _ringScale = scale;
        markDirty();
    }

    public TreeDirection getTreeDirection() {
        return null;
    }

    private TreeUtil treeUtil;
    private double[] nodeRadii;
    private double[] angleWidths;
    private double[] extraAngles; // extra space needed to accomodate later nodes
    private double[] levelRadii;
    /**
     * Used instead of nodeRadii when the node size is fixed, in which case nodeRadii is null.
     */
    private double fixedNodeRadius;

    /**
     * compute the node positions for a radial tree
     * 
     * @param tree an ArrayInt with an array that indicates the parent of each node
     * @return a TreeLayoutResult object that contains an ArrayPointFloat3 with the new location of each node
     */
    public TreeLayoutResult getTreeCoordinates(ArrayInt tree) {
        // compute node positions for a radial layout
        treeUtil = new TreeUtil(tree);

        // check the tree root node
        int rootNode = treeUtil.getRootNode();
        if (rootNode < 0) {
            throw new Error("there are no nodes in the tree");
        }
        int numLevels = treeUtil.getNumLevels();
        if (numLevels == 0) {
            throw new Error("there are no layers in the tree");
        }

        // initialize each layer to radius 0
        levelRadii = new double[numLevels];
        for (int i = 0; i < numLevels; i++) {
            levelRadii[i] = 0;
        }

        // initialize each node so it takes no space
        int numNodes = treeUtil.getMaxNode() + 1;
        angleWidths = new double[numNodes];
        extraAngles = new double[numNodes]; // extra space needed to accomodate later nodes
        for (int i = 0; i < numNodes; i++) {
            extraAngles[i] = 0;
        }

        // compute node sizes so we can avoid any node overlap
        if (isNodeSizeFixed()) {
            // use the fixed node size
            nodeRadii = null;
        } else {
            nodeRadii = new double[numNodes];
        }
        // Must run after angleWidths, extraAngles and levelRadii exist, because it fills all
        // three.
        prepareNodeSizes(numNodes, rootNode);

        // prefill root node radius so node radius calculations work
        levelRadii[0] = getNodeRadius(rootNode);

        // initialize where to store the position of each tree node
        ArrayPointFloat3 posArray = new ArrayPointFloat3(new Dimensions(numNodes));
        PointFloat3 originPoint = new PointFloat3(0.0f, 0.0f, 0.0f);
        posArray.setValue(rootNode, originPoint);

        // compute each layer in turn
        double currRadius = 0.0d;
        // currLevel holds each ring radius, with index 0 (the root) left at 0. parentNodes holds
        // the node count per level.
        double[] currLevel = new double[numLevels];
        int[] parentNodes = new int[numLevels];
        for (int level = 0; level < numLevels - 1; level++) {
            // add root or level spacing radius
            currRadius += levelRadii[level] + levelRadii[level + 1];

            // need another level so add it spacing it based on the number of nodes in it
            int numNeeded = 0;
            TreeIterator children = treeUtil.levelIterator(level + 1);
            while (children.hasMoreNodes()) {
                numNeeded++;
                int node = children.nextNode();
                double angle = angleWidths[node] / 2;
                // A node spanning half the circle or more adds no radius. Otherwise a node of
                // radius 1 and width pi/3 needs 1 / sin(pi/6) = 2.
                if (angle < Math.PI / 2) {
                    double circ = getNodeRadius(node) / Math.sin(angle);
                    if (circ > currRadius) {
                        currRadius = circ;
                    }
                }
            }

            // set the radius for this level
            currLevel[level + 1] = currRadius * _ringScale;

            // remember how many nodes are in this level
            parentNodes[level + 1] = numNeeded;
        }

        // compute the children phi at each level
        double[] prevLevel = new double[1]; // just the root
        // Start angles of the previous level's nodes, in iteration order. The root starts at 0.
        prevLevel[0] = 0;
        for (int layer = 0; layer < numLevels - 1; layer++) {
            int children = parentNodes[layer + 1];
            double radius = currLevel[layer + 1];

            double[] phi = new double[children];
            TreeIterator parents = treeUtil.levelIterator(layer);
            int childIndex = 0;
            int parentIndex = 0;
            // parentIndex assumes levelIterator visits nodes in the order their angles were
            // written to phi on the previous pass.
            while (parents.hasMoreNodes()) {
                // children of each parent start at the parent's start angle
                double startAngle = prevLevel[parentIndex++];
                int parent = parents.nextNode();
                TreeIterator childIterator = treeUtil.childNodeIterator(parent);
                while (childIterator.hasMoreNodes()) {
                    int child = childIterator.nextNode();
                    // Half the extra angle pads before the child and half pads after it.
                    double childStart = startAngle + extraAngles[child] / 2;
                    phi[childIndex++] = childStart;
                    double centerAngle = childStart + angleWidths[child] / 2;
                    // Angle 0 points along y, and pi/2 puts the child at (radius, 0).
                    float x = originPoint.getValue(_xAxis) + (float) (radius * Math.sin(centerAngle));
                    float y = originPoint.getValue(_yAxis) + (float) (radius * Math.cos(centerAngle));
                    PointFloat3 childPoint = new PointFloat3();
                    childPoint.setValue(_xAxis, x);
                    childPoint.setValue(_yAxis, y);
                    posArray.setValue(child, childPoint);
                    // The next sibling starts at start + e/2 + w/2 + (e + w)/2 = start + w + e.
                    startAngle = centerAngle + (extraAngles[child] + angleWidths[child]) / 2;
                }
            }
            prevLevel = phi;
        }
        return (new TreeLayoutResult(posArray));
    }

    /**
     * get node radius that works for the all relevent node width and height
     * 
     * @param node the node id
     * @return the radius
     */
    private double getNodeRadius(int node) {
        return (isNodeSizeFixed()) ? fixedNodeRadius : nodeRadii[node];
    }

    /**
     * set nodeRadius all node sizes based on the radius around their center
     * 
     * @param numNodes - the max node +1
     * @param rootNode - the root node of the tree
     */
    private void prepareNodeSizes(int numNodes, int rootNode) {
        // prepare for fixed or variable node sizes
        double minRadius = 0; // make sure dead things don't stop us
        boolean foundMinRadius = false;
        if (isNodeSizeFixed()) {
            // determine node radius from half the diagonal size
            float diameterWidth = getFixedNodeSize().getX() / 2;
            float diameterHeight = getFixedNodeSize().getY() / 2;
            // Half the diagonal: a 6 by 8 node gives 3 and 4, so radius 5.
            fixedNodeRadius = Math.sqrt((diameterWidth * diameterWidth) + (diameterHeight * diameterHeight));
            nodeRadii = null;
            if (fixedNodeRadius > 0) {
                minRadius = fixedNodeRadius;
                foundMinRadius = true;
            }
        } else {
            // determine circular node radius for each node in bounded coordinates
            for (int i = 0; i < numNodes; ++i) {
                // determine node radius from half the diagonal size
                float diameterWidth = getNodeSize(i).getX() / 2;
                float diameterHeight = getNodeSize(i).getY() / 2;
                double radius = Math.sqrt((diameterWidth * diameterWidth) + (diameterHeight * diameterHeight));
                // only positive radii smaller than the current minimum count
                if ((radius > 0) && (!foundMinRadius || (radius < minRadius))) {
                    minRadius = radius;
                    foundMinRadius = true;
                }
                nodeRadii[i] = radius;
            }
        }

        // test for being totally useless
        if (!foundMinRadius) {
            throw new Error("all nodes have a zero size, cannot layout tree");
        }

        // set the angle size for each leaf node
        ArrayInt leafNodes = treeUtil.getLeafNodes();
        int numLeaves = leafNodes.getNumValues();
        for (int i = 0; i < numLeaves; i++) {
            int leafNode = leafNodes.getValue(i);
            // With 8 leaves, each leaf gets pi/4.
            angleWidths[leafNode] = (2 * Math.PI) / numLeaves;
        }

        // compute the angle width of each node
        calculateAngleWidth(rootNode, 1);
    }

    /**
     * calculate angle width of a node adjusting for angle width greater then a circle.
     * 
     * @param node - the node to operate on
     * @param layer - the layer that contains the node
     * @return the new minimal width of the node encompassing children
     */
    protected double calculateAngleWidth(int node, int layer) {
        TreeIterator children = treeUtil.childNodeIterator(node);

        // check for leaf node
        if (!children.hasMoreNodes()) {
            // leave angle width as initialized by prepareNodeSizes
            return (angleWidths[node]);
        }

        // compute the angle width of this node
        double width = 0;
        while (children.hasMoreNodes()) {
            int child = children.nextNode();

            // we need the child's angle width for this node
            width += calculateAngleWidth(child, layer + 1);

            // expand layer radius to accomodate this node
            double radius = getNodeRadius(child);
            // Ends as the largest radius on that level. Level 0 is set by getTreeCoordinates
            // instead.
            if (radius > levelRadii[layer]) {
                levelRadii[layer] = radius;
            }
        }

        // test for big angle width
        final double WIDTH = Math.PI;
        // layer > 1 exempts only the root. A width of 3pi/2 gives a scale of 2/3 and an extra
        // angle of pi/2.
        if ((width > WIDTH) && (layer > 1)) {
            // we have a big angle so improve the situation
            double scale = WIDTH / width;
            extraAngles[node] = width - WIDTH;
            width = WIDTH;
            adjustSubTree(node, scale);
        }
        angleWidths[node] = width;
        // The parent reserves width plus extra, so the excess still takes room on the ring.
        return (angleWidths[node] + extraAngles[node]);
    }

    /**
     * propagate a scale down the subtree of the given node
     * 
     * @param node - the node whose children need adjustment
     * @param scale - the factor to describe the reduction in width of the subtrees
     */
    protected void adjustSubTree(int node, double scale) {
        // apply the scale to all levels of the subtree of the node
        ArrayInt children = treeUtil.getChildNodes(node);
        int numChildren = children.getNumValues();
        if (numChildren == 0) {
            return; // leaf node
        }

        // apply the scaling to all children
        for (int i = 0; i < numChildren; i++) {
            int child = children.getValue(i);
            // Width and extra shrink together so each subtree still fits inside its capped parent.
            angleWidths[child] *= scale;
            extraAngles[child] *= scale;
            adjustSubTree(child, scale); // and its children
        }
    }

}
