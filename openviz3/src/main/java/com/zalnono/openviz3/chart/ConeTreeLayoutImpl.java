package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.TreeLayoutResult;
import com.zalnono.openviz3.fw.util.TreeIterator;
import com.zalnono.openviz3.fw.util.TreeUtil;

/**
 * Coordinate computation for cone tree layout.
 *
 */
public abstract class ConeTreeLayoutImpl extends TreeLayoutAlgorithm
{
    /**
     * The helper, per-node arrays and level heights below live in fields, and every call to
     * getTreeCoordinates replaces what an earlier call left there.
     */
    protected TreeChartLevelSpacingCalcEnum _levelSpacingCalcMethod = TreeChartLevelSpacingCalcEnum.LOCAL;

    protected double _levelSpacingScale = 1.5;

    protected double _radiusScale = 1.0;
	
    protected boolean _balloonStyle;

    private TreeUtil treeUtil = null;
    
    private double[] nodeRadii = null;
    
    private double[] subtreeExtents = null;
	    
    private double[] balloonAngles = null;
    
    private float[] levelHeights = null;
    
    /**
     * Returns the X, Y, and Z coordinates for each node in the tree.  The nodeData parameter must be
     * an integer array describing the tree.
     * 
     * If the tree has no root node null is returned.
     * 
     * @param nodeData an integer array describing the tree.
     * 
     * @return the coordinate output for the tree layout.
     */
    public TreeLayoutResult getTreeCoordinates(ArrayInt nodeData)
    {
        // Each call builds a new tree helper from nodeData before anything else reads it.
        treeUtil = new TreeUtil(nodeData);
        
        int root = treeUtil.getRootNode();
        // A negative root index means the tree has no root, so no layout is produced.
        if(root < 0)
            return null;
        
        // compute extents and height for each level
        int numLevels = treeUtil.getNumLevels();
        levelHeights = new float[numLevels];
        // computeExtents writes only levelHeights[1] and up, so level 0 takes the root's own Y
        // size here, and the array must exist before that call.
        levelHeights[0] = this.getNodeSize(root).getValue(this._yAxis);
        computeExtents();
        // Must run after computeExtents, because it reads the level heights that call fills in.
        double[] levelOffsets = computeLevelOffsets(numLevels);
        
        // Arrays are indexed by node number, so they are sized to the highest node plus one, not
        // to the node count.
        int numValues = treeUtil.getMaxNode()+1;
        ArrayPointFloat3 coordinates = new ArrayPointFloat3(new Dimensions(numValues));
        
        // place root node
        PointFloat3 rootPt = new PointFloat3();
        // In balloon style no Y value is ever set here, so the whole tree lies in the X/Z plane;
        // the root's children start from angle 0.
        if(!_balloonStyle)
            rootPt.setValue(this._yAxis, (float)levelOffsets[0]);
        else
            balloonAngles[root] = 0;
        coordinates.setValue(root, rootPt);
        
        // go through parents and place children
        for(int n=0; n<numLevels - 1; n++)
        {
            TreeIterator parents = treeUtil.levelIterator(n);
            
            while(parents.hasMoreNodes())
            {
                int parent = parents.nextNode();
                double r = nodeRadii[parent];
                PointFloat3 parentPos = coordinates.getValue(parent);
                float y = (float)levelOffsets[n+1];
                TreeIterator children = treeUtil.childNodeIterator(parent);
                double angle = 0;
                
                // compute angle of first child relative to parent; we don't want to draw a line
                // using only one child, so we place the child directly under the parent
                // in that case; in balloon style, however, we always draw a line so this is not a
                // concern there
                if(_balloonStyle)
                    angle = balloonAngles[parent];
                if(children.hasMoreNodes())
                {
                    int first = children.nextNode();
                    // A lone child in cone style sits straight below the parent at the next
                    // level's Y; continue moves on to the next parent.
                    if(!_balloonStyle && !children.hasMoreNodes())
                    {
                        PointFloat3 placement = new PointFloat3();
                        placement.setValue(this._xAxis, parentPos.getValue(this._xAxis));
                        placement.setValue(this._zAxis, parentPos.getValue(this._zAxis));
                        placement.setValue(this._yAxis, y);
                        coordinates.setValue(first, placement);
                        continue;
                    }
                    // After computeExtents, a child's extent on a ring of two or more children is
                    // half its arc length on the parent's ring of radius r, so extent/r is half
                    // its angle. Three equal children get π/3 each, landing at 60°, 180° and 300°.
                    angle += subtreeExtents[first] / r;
                    
                    // Angle from the child back toward its parent; it becomes the starting angle
                    // for the child's own ring of children.
                    if(_balloonStyle)
                        balloonAngles[first] = angle + Math.PI;
                    
                    // Angle 0 points along +Z and grows toward +X.
                    float x = parentPos.getValue(this._xAxis) + (float)(r*Math.sin(angle));
                    float z = parentPos.getValue(this._zAxis) + (float)(r*Math.cos(angle));
                    PointFloat3 childPos = new PointFloat3();
                    childPos.setValue(this._xAxis, x);
                    childPos.setValue(this._zAxis, z);
                    if(!_balloonStyle)
                        childPos.setValue(this._yAxis, y);
                    coordinates.setValue(first, childPos);
                    
                    int last = first;
                    while(children.hasMoreNodes())
                    {
                        int child = children.nextNode();
                        // Neighbouring centres are separated by the previous child's half angle
                        // plus this child's, so on a ring of two or more children the shares add
                        // up to a full turn.
                        angle += (subtreeExtents[last] + subtreeExtents[child]) / r;
                        
                        if(_balloonStyle)
                            balloonAngles[child] = angle + Math.PI;
                        
                        x = parentPos.getValue(this._xAxis) + (float)(r*Math.sin(angle));
                        z = parentPos.getValue(this._zAxis) + (float)(r*Math.cos(angle));
                        childPos = new PointFloat3();
                    	childPos.setValue(this._xAxis, x);	
                    	childPos.setValue(this._zAxis, z);
                        if(!_balloonStyle)
                            childPos.setValue(this._yAxis, y);
                        coordinates.setValue(child, childPos);
                        
                        last = child;
                    }
                }
            }
        }
        
        return new TreeLayoutResult(coordinates);
    }

    /**
     * Computes the extents of each subtree (used to space nodes on the same level).
     */
    private void computeExtents()
    {
        int numLevels = treeUtil.getNumLevels();
        if(numLevels==0)
            throw new Error("there are no layers in the tree");
        
        // initialize arrays for extents and angles (used in balloon style cone tree)
        int numValues = treeUtil.getMaxNode()+1;
        // All three arrays are indexed by node number; balloonAngles exists only in balloon style,
        // the only case in which getTreeCoordinates reads it.
        nodeRadii = new double[numValues];
        subtreeExtents = new double[numValues];
        if(_balloonStyle)
            balloonAngles = new double[numValues];

        // the smallest nonzero radius for all nodes; haveRadius stays false if all nodes have zero radius
        double minRadius = 0;
        boolean haveRadius = false;
        
        // the smallest nonzero height for all nodes; haveLevelHeight stays false if all nodes have zero height
        double minLevelHeight = 0;
        boolean haveLevelHeight = false;
        
        // compute radius for each node
        for(int i=0; i<numValues; i++)
        {
            // A node's radius is half the diagonal of its X/Z footprint times _radiusScale; a 2 by
            // 2 footprint at scale 1 gives about 1.414.
            float xSize = this.getNodeSize(i).getValue(this._xAxis)/2;
            float zSize = this.getNodeSize(i).getValue(this._zAxis)/2;
            double radius = Math.sqrt(xSize*xSize + zSize*zSize)*_radiusScale; 
            // Track the smallest positive radius; it is later given to children whose extent is
            // zero.
            if(radius > 0 && (!haveRadius || radius < minRadius))
            {
                haveRadius = true;
                minRadius = radius;
            }
            nodeRadii[i] = radius;
            // Every extent starts as the node's own radius; parents grow theirs in the bottom-up
            // pass.
            subtreeExtents[i] = radius;
        	
            // record smallest node height
            double levelHeight = this.getNodeSize(i).getValue(this._yAxis);
            if(levelHeight>0 && (!haveLevelHeight || levelHeight<minLevelHeight))
            {
                haveLevelHeight = true;
                minLevelHeight = levelHeight;
            }
        }
        
        // At least one node needs a positive radius and one a positive height; otherwise minRadius
        // or minLevelHeight would stay zero.
        if(!haveRadius || !haveLevelHeight)
            throw new Error("all nodes either a zero height or radius, cannot layout tree");
        
        // traverse nodes from bottom to top, computing subtree extent for each node
        for(int n=numLevels-2; n>=0; n--)
        {
            TreeIterator parents = treeUtil.levelIterator(n);
            
            // keep track of the highest node on the level
            float largestHeight = (float)minLevelHeight;
            
            while(parents.hasMoreNodes())
            {
                // the parent node
                int parent = parents.nextNode();
                
                // the parent's children
                ArrayInt children = treeUtil.getChildNodes(parent);
                int numChildren = children.getNumValues();
                
                if(numChildren <= 0)
                    continue;
                
                double largestRadius = 0;
                double arcLength = 0;
                
                // compute sum of extents for all children
                for(int c=0; c<numChildren; c++)
                {
                    int child = children.getValue(c);
                	
                    double extent = subtreeExtents[child];
                    // Zero-size children get minRadius so arcLength stays positive and no child
                    // collapses to a point on the ring.
                    if(extent <= 0)
                    {
                        extent = minRadius;
                        nodeRadii[child] = minRadius;
                        subtreeExtents[child] = minRadius;
                    }
                	
                    if(extent > largestRadius)
                        largestRadius = extent;
                	
                    arcLength += extent;
                	
                    // record the highest node
                    float height = this.getNodeSize(child).getValue(this._yAxis);
                    if(height > largestHeight)
                        largestHeight = height;
                }

                // handle single child
                if(numChildren==1)
                {
                    // in balloon style, the child always circles the parent so add radius of parent
                    if(_balloonStyle)
                    {
                        // draw child on circumference of parent
                        nodeRadii[parent] = nodeRadii[parent]+largestRadius;
                        // Parent radius 1 and child extent 2 give a ring radius of 3 and a subtree
                        // extent of 5.
                        subtreeExtents[parent] = nodeRadii[parent]+largestRadius;
                    }
                    else
                    {
                        // draw child directly below parent
                        if(subtreeExtents[parent] < largestRadius)
                            subtreeExtents[parent] = largestRadius;
                    }
                    // A single child's extent is left unconverted and the ring fitting below does
                    // not apply to it.
                    continue;
                }
            	
                // find the ring radius needed so that each child fits according to its extent
                
                double maxNodeRadius = 0;
                double fullArc = Math.PI*2; //360 degree arc
                for(int c=0; c<numChildren; c++)
                {
                    int child = children.getValue(c);
                    double extent = subtreeExtents[child];
                    double nodeOnCircumference;
                    // Here the half angle extent/arcLength*π is at most π/2, so the sine is
                    // positive and rising, and the radius makes the child's half-chord equal its
                    // extent. Four equal children of extent 1 need 1/sin(π/4), about 1.414.
                    if(extent <= arcLength/2)
                    {                             
                        // child takes at most half the arc, so draw child on circumference
                        double arcPortion = extent/arcLength*fullArc/2; 
                        nodeOnCircumference = extent/Math.sin(arcPortion);
                    }
                    else
                    	// child takes more than half the arc, so the radius is the child's extent
                        nodeOnCircumference = extent; 
                    
                    if(nodeOnCircumference > maxNodeRadius)
                    	maxNodeRadius = nodeOnCircumference;
    
                }
    
                // In balloon style, we always draw a line from the child to parent so we may
                // need to move the parent further away from the child
                if(_balloonStyle) 
                {
                    // Positive when the parent's own radius reaches past the inner edge of the
                    // largest child; the ring is pushed out by that overlap. Parent radius 2, ring
                    // 3 and largest child 1.5 give 0.5, making the ring 3.5.
                    double circumferenceDist = nodeRadii[parent] - (maxNodeRadius - largestRadius);
                    if(circumferenceDist > 0) {
                        maxNodeRadius += circumferenceDist;
                    }
                }
                
                // convert each child's extent into half of its arc length on the ring
                for(int c=0; c<numChildren; c++)
                {
                    int child = children.getValue(c);
                    // Half the child's share of the full turn times the ring radius, which is half
                    // its arc length; getTreeCoordinates divides by the ring radius to recover the
                    // half angle.
                    double childAngle = maxNodeRadius *
                        (subtreeExtents[child]/arcLength*fullArc)/2;
                    subtreeExtents[child] = childAngle;
                }

                // set the ring radius of the parent
                nodeRadii[parent] = maxNodeRadius;
				
                // subtree extent covers at least the ring radius plus the largest child extent
                if(subtreeExtents[parent] < maxNodeRadius+largestRadius)
                    subtreeExtents[parent] = maxNodeRadius+largestRadius;
            }
            
            // set the overall height of the level
            levelHeights[n+1] = largestHeight;
        }
    }
    
    /**
     * Computes the Y offset for each level
     * @param numLevels number of tree levels present
     * @return an array of level offsets, where the value at index i is the level i Y offset
     */
    double[] computeLevelOffsets(int numLevels)
    {
        double[] levelOffsets = new double[numLevels];
        double offset = 0;
        // Walks from the deepest level up; each level gets a band twice its thisOffset tall and
        // sits at the band's middle. With _reversed, LOCAL, scale 1.5 and heights 2 and 4, level 1
        // lands at 6 and level 0 at 12+3=15; without _reversed the array is filled in the opposite
        // order.
        for(int i=numLevels-1; i>=0; i--)
        {
            double thisOffset;
            // LOCAL scales each level's height; FIXED uses _levelSpacingScale itself as the half
            // band so levels are evenly spaced; any other method throws.
            if(_levelSpacingCalcMethod==TreeChartLevelSpacingCalcEnum.LOCAL)
                thisOffset = (this.levelHeights[i])*_levelSpacingScale;
            else if(_levelSpacingCalcMethod == TreeChartLevelSpacingCalcEnum.FIXED)
                thisOffset = _levelSpacingScale;
            else
                throw new Error("unknown level spacing calculation method");
            
            int index;
            if(_reversed)
                index = i;
            else
                index = numLevels-i-1;
            
            levelOffsets[index] = offset + thisOffset;
            offset += thisOffset*2;
        }
        return levelOffsets;
    }
}
