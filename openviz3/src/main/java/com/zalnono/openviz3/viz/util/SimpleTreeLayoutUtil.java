package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.SimpleTreeLayoutEnum;
import com.zalnono.openviz3.fw.util.TreeIterator;
import com.zalnono.openviz3.fw.util.TreeUtil;

/**
 * The SimpleTreeLayoutUtil allows for generation of node and bin range
 * coordinates for a tree
 */
public class SimpleTreeLayoutUtil extends TreeUtil
{

	/**
	* Constructs and initializes a SimpleTreeLayoutUtil object
	*/
	public SimpleTreeLayoutUtil()
	{
		// With no style set, a computation that has neither node coordinates nor bin ranges to
		// start from reaches computeWidth with null and throws Error. Call setStyle or one of the
		// other setters first.
		style = null;
	}


	/**
	* Creates node coordinates for the tree
	*
	* @return the node coordinates array
	*/
	public ArrayPointFloat3 createTreeCoordinates()
	{
		// Results are cached and are recomputed only after a setter clears them.
		if (coords == null)
			computeTreeCoordinates();

		return coords;
	}

	/**
	* Creates node coordinates for the tree and for an external tree with
	* the input number of nodes
	*
	* @param numNodes the number of nodes the tree should have
	* @return the node coordinates array
	*/
	public ArrayPointFloat3 createTreeCoordinates(int numNodes)
	{
		if (coords == null)
			computeTreeCoordinates();

		// reallocate coordinates if number of nodes is bigger
		if (coords != null && numNodes > coords.getNumValues())
		{
			// Pads the cached array in place with default points, so the extra nodes also appear
			// in later results from either createTreeCoordinates. A smaller numNodes never shrinks
			// it.
			int size = coords.getNumValues();
			for (int i = size; i < numNodes; i++)
				coords.pushBack(new PointFloat3());

		}

		return coords;
	}


	/**
	* Returns an array of bin range coordinates
	*
	* @return an array of bin range coordinates
	*/
	public ArrayFloat createBinRangeCoordinates()
	{
		// When coordinates were given through setCoords, this derives bin ranges from them, and
		// the result stays null if the leaves are not strictly ordered in x.
		if (binRangeCoordinates == null)
			computeTreeCoordinates();

		return binRangeCoordinates;
	}

	/** Returns an array of leaf node coordinates
	*/
	public ArrayFloat createLeafNodeCoordinates()
	{
		if (leafNodeCoordinates == null)
		{
			computeTreeCoordinates();
			if (leafNodeCoordinates == null && coords != null && getLeafNodes().getNumValues() > 0)
				computeLeafNodeCoordinates();
		}

		return leafNodeCoordinates;
	}

	/*
	 * Construct the leaf node coordinates
	 */
	private void computeLeafNodeCoordinates()
	{
		// Needs at least one leaf, because the first value is read unconditionally.
		ArrayInt leaves = getLeafNodes();
		int numNodes = leaves.getNumValues();

		// set up coordinates of leaf nodes
		leafNodeCoordinates = new ArrayFloat(new Dimensions(numNodes));
		leafNodeCoordinates.setValue(0, coords.getValue(leaves.getValue(0)).getX());
		if (numNodes > 1)
		{
			leafNodeCoordinates.setValue(1, coords.getValue(leaves.getValue(1)).getX());

			// make sure node coordinates are either monotonically increasing or decreasing
			boolean isIncreasing = (leafNodeCoordinates.getValue(0) < leafNodeCoordinates.getValue(1));
			// Leaf x values must be strictly monotone in the direction set by the first two
			// leaves. A tie or a reversal discards the whole array and leaves it null, which in
			// turn leaves the bin ranges null.
			for(int i=2; i<numNodes; ++i)
			{
				leafNodeCoordinates.setValue(i, coords.getValue(leaves.getValue(i)).getX());
				if( isIncreasing && leafNodeCoordinates.getValue(i) <= leafNodeCoordinates.getValue(i-1))
				{
					leafNodeCoordinates = null;
					return;
				}
				if( !isIncreasing && leafNodeCoordinates.getValue(i) >= leafNodeCoordinates.getValue(i-1))
				{
					leafNodeCoordinates = null;
					return;
				}
			}
		}
	}

	/*
	 * Construct the node coordinates array
	 */
	private void computeTreeCoordinates()
	{
		// numNodes is the largest node id plus one, raised to _numNodes when that is larger. An
		// empty tree returns with every result still null.
		int numNodes = getMaxNode();
		numNodes += 1; // since node ids are zero based

		// if a node count was set on the tree,
		// there should always be at least this many nodes
		if (_numNodes > numNodes)
			numNodes = _numNodes;

		if (numNodes == 0)
			return;

		ArrayInt leaves = getLeafNodes(); // get the leaf nodes
		int numLeaves = leaves.getNumValues();
		int depth = getNumLevels();// get the depth of the tree
		// Three sources, in priority order: given node coordinates yield bin ranges; given bin
		// ranges yield node coordinates; otherwise both come from the width style.
		if (coords != null)
		{
			// given coordinates of nodes, compute corresponding bin ranges
			computeLeafNodeCoordinates();// sets leafNodeCoordinates
			if(leafNodeCoordinates==null)
			{
				binRangeCoordinates = null;
				return;
			}
			binRangeCoordinates = new ArrayFloat(new Dimensions(numLeaves + 1));
			// A lone leaf gets a bin of width 1 centred on it.
			if (numLeaves == 1)
			{
				binRangeCoordinates.setValue(0, leafNodeCoordinates.getValue(0)-0.5f);
				binRangeCoordinates.setValue(1, leafNodeCoordinates.getValue(0)+0.5f);
			}
			else
			{
				// Each inner boundary is the midpoint between neighbouring leaves, and the outer
				// boundaries extend half a gap beyond the first and last leaf. Leaves at x 1, 3, 7
				// give bins 0, 2, 5, 9.
				for (int i=0; i<numLeaves-1; i++)
				{
					// left and right are equal weights, so every split falls at the midpoint.
					float left = 1;
					float right = 1;
					float leftCoord = leafNodeCoordinates.getValue(i);
					float rightCoord = leafNodeCoordinates.getValue(i+1);
					double width = rightCoord - leftCoord;
					double halfWidth = width * (left / (left + right));
					if(i==0)
						binRangeCoordinates.setValue(i, (float)(leftCoord-halfWidth));
					binRangeCoordinates.setValue(i+1, (float)(leftCoord+halfWidth));
					if(i==numLeaves-2)
						binRangeCoordinates.setValue(i+2, (float)(rightCoord+width * (right / (left + right))));
				}
			}
		}
		else
		{
			coords = new ArrayPointFloat3(new Dimensions(numNodes));
			if (binRangeCoordinates != null)
			{
				// compute center coordinates given bin ranges
				for (int i = 0; i < numLeaves; ++i)
				{
					int node = leaves.getValue(i);
					// The bins array must have numLeaves + 1 entries; leaf i sits at the centre of
					// the bin from entry i to entry i+1.
					float y = depth - getNodeDepth(node);
					float x = (float)((binRangeCoordinates.getValue(i) + binRangeCoordinates.getValue(i+1)) / 2.0);
					coords.setValue(node, new PointFloat3(x, y, 0));
				}
			}
			else
			{
				// compute node coordinates and bin ranges based on the width style
				binRangeCoordinates = new ArrayFloat(new Dimensions(numLeaves + 1));
				// Bins are laid end to end starting at 0. With CONSTANT and three leaves, the bins
				// are 0, 1, 2, 3 and the leaves sit at 0.5, 1.5, 2.5.
				float x = 0;
				for (int i = 0; i < numLeaves; ++i)
				{
					int node = leaves.getValue(i);
					// y is the tree depth minus the node's depth, so deeper nodes sit lower.
					int level = depth - getNodeDepth(node);
					float y = level;
					float width = computeWidth(style, level);
					binRangeCoordinates.setValue(i, x);
					coords.setValue(node, new PointFloat3(x + 0.5f * width, y, 0));
					x += width;
				}
				binRangeCoordinates.setValue(numLeaves, x);
			}

			// place internal nodes above their leaves
			computeInternalNodeCoordinates();
		}
	}

	/*
	 * center each internal node between its outermost leaves
	 */
	private void computeInternalNodeCoordinates()
	{
		ArrayInt leaves = getLeafNodes();
		int depth = getNumLevels();

		// Levels are walked from depth - 2 up to 0. Each internal node takes its x from leaves
		// only, so the order of levels does not affect x.
		for (int level = depth - 2; level >= 0; --level)
		{
			float y = depth - level;
			TreeIterator levelIt = levelIterator(level);
			while (levelIt.hasMoreNodes())
			{
				// set x to the midpoint of its first and last leaf, y to the level height
				int node = levelIt.nextNode();

				// get left leaf of the node's left subtree
				int pos = getFirstLeaf(node);

				// get right leaf of the node's right subtree
				int log2 = pos;
				// Follows the last child down to the bottom to reach the rightmost leaf; pos and
				// log2 are then used as positions in the leaf list.
				ArrayInt children = getChildNodes(node);
				while (children != null && children.getNumValues() > 0)
				{
					int child = children.getValue(children.getNumValues() - 1);
					log2 = getFirstLeaf(child);
					children = getChildNodes(child);
				}

				int leftIndex = leaves.getValue(pos);
				int rightIndex = leaves.getValue(log2);
				float left = coords.getValue(leftIndex).getX();
				float right = coords.getValue(rightIndex).getX();
				// The node is centred between its outermost leaves, not between its direct
				// children.
				coords.setValue(node, new PointFloat3(0.5f*(left + right), y, 0));
			}
		}

		int maxNode = getMaxNode();
		int numNodes = coords.getNumValues();
		PointFloat3 pt = new PointFloat3(); // origin
		// Entries past the largest node id, which come from _numNodes or from padding, are reset
		// to the origin.
		for (int i = maxNode + 1;i < numNodes;i++)
			coords.setValue(i, pt);
	}

	/**
	* Set the array of bin range coordinates to use for creating the node
	* coordinates. The length of the given array should be one more then
	* the number of leaf nodes. Setting the bin ranges removes the need
	* for auto-calculation of the bin ranges. Clear the bin ranges and
	* node coordinates by passing null.
	*
	* @param bins an array of bin range coordinates.
	* @see #setCoords
	*/
	public void setBinRangeCoordinates(ArrayFloat bins)
	{
		// Given bin ranges take precedence: style and node coordinates are cleared, so the next
		// computation builds coordinates from these bins.
		style = null;
		coords = null;
		
		binRangeCoordinates = bins;
		leafNodeCoordinates = null; // since bin ranges changed, set this to null also
	}

	/**
	* Set the node coordinates to use for creating the bin ranges
	* of the tree. This removes the need for auto-calculation of node
	* coordinates. Clear the bin ranges and node coordinates by passing
	* null.
	*
	* @param nodeCoords a field of node coordinates.
	* @see #setBinRangeCoordinates
	* @see #setStyle
	*/
	public void setCoords(ArrayPointFloat3 nodeCoords)
	{
		// Clearing style and bin ranges makes the next computation derive bin ranges from these
		// coordinates.
		style = null;
		
		coords = nodeCoords;
		binRangeCoordinates = null; // since node coordinates changed, set this to null also
		leafNodeCoordinates = null; // since node coordinates changed, set this to null also
	}

	/**
	* Set the geometric style to use for computing the nodes' widths.
	* Must be one of the following enum values:
	* <UL>
	*   <LI> SimpleTreeLayoutEnum.GEOMETRIC nodes widths increase by a factor of 2 for
	*      each level
	*   <LI> SimpleTreeLayoutEnum.LINEAR - node widths equal the node's level
	*   <LI> SimpleTreeLayoutEnum.CONSTANT - all node widths are 1
	* </UL>
	*
	* @param style the geometric style used for tree construction
	*/
	public void setStyle(SimpleTreeLayoutEnum style)
	{
		// clear out coordinates and widths since computation depends on current configuration
		// or change in setting
		this.style = style;
		// All cached results are dropped so the next request recomputes them with the new style.
		coords = null;
		binRangeCoordinates = null;
		leafNodeCoordinates = null; 
	}

	/**
	 * Return the width of a node given its level depth and the geometric style 
	 */
	public static float computeWidth(SimpleTreeLayoutEnum widthStyle, int level)
	{
		if (widthStyle == SimpleTreeLayoutEnum.CONSTANT)
			return 1;
		if (widthStyle == SimpleTreeLayoutEnum.LINEAR)
			return level;
		// Width doubles per level: level 1 gives 1 and level 3 gives 4. LINEAR returns the level
		// itself, so level 0 gets width 0.
		if (widthStyle == SimpleTreeLayoutEnum.GEOMETRIC)
			return (1 << (level - 1));
		// Reached for a null style as well as for any unlisted value.
		throw new Error("unknown SimpletreeLayout specified");
	}

	private SimpleTreeLayoutEnum style;

	private ArrayPointFloat3 coords = null;
	private ArrayFloat binRangeCoordinates = null;
	private ArrayFloat leafNodeCoordinates = null;
}
