package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.util.TreeUtil;

/**
 * Cell set of tree edges. Each cell is one edge given by a pair of node indices, so the
 * connectivity always holds an even number of values.
 */
public class TreeCellSet extends CellSetBase {

	/* pointer to tree utilities */
	private TreeUtil treeUtil;

	/**
	 * Constructor: default constructor
	 */
	public TreeCellSet() {
		// Starts with no edges. The loop and cell arrays stay null, and _numLoop/_numCell of 2
		// describe one default range each.
		super(CellTypeEnum.TREE);
		/* allocate connectivity array */
		_dimConnectivity = new Dimensions(0);
		_connectivityArray = new ArrayInt(_dimConnectivity);
		/* allocate loop array */
		_numLoop = 2;
		_loopArray = null;
		/* allocate cell array */
		_numCell = 2;
		_cellArray = null;
		/* build tree utilities */
		treeUtil = new TreeUtil(_connectivityArray);
	}

	/**
	 * Constructor: uses edge connectivity to initialize object
	 * 
	 * @param indices
	 *            array of edge indices
	 */
	public TreeCellSet(ArrayInt indices) {
		super(CellTypeEnum.TREE);
		/* check indices */
		if (indices == null) {
			throw new Error("Invalid indices array");
		} /* end if */
		Dimensions dim = new Dimensions(indices.getDimensions());
		// A flat list must hold whole pairs, and a 2-D list must have 2 rows so that each column
		// is one edge. Any other rank is rejected.
		switch (dim.getNumDimensions()) {
		case 1:
			// An odd length would leave a dangling node, e.g. 5 values would give 2 edges plus 1
			// stray.
			if ((dim.getDimension(0) & 0x01) != 0) {
				throw new Error("Invalid indices array");
			} /* end if */
			break;
		case 2:
			if (dim.getDimension(0) != 2) {
				throw new Error("Invalid indices array");
			} /* end if */
			break;
		default:
			throw new Error("Invalid indices array");
		} /* end switch */
		_dimConnectivity = dim;
		_connectivityArray = indices;
		/* allocate loop array */
		_numLoop = 2;
		_loopArray = null;
		/* allocate cell array */
		_numCell = 2;
		_cellArray = null;
		/* build tree utilities */
		treeUtil = new TreeUtil(_connectivityArray);
	}

	/** getNumCells (CellSetBase interface method) */
	@Override
	public int getNumCells() {
		return computeNumCells();
	}

	/** addCell (CellSetBase interface method) */
	@Override
	public void addCell(ArrayInt indices) {
		// An edge takes exactly two node indices; any other count is rejected.
		if (indices.getNumValues() != 2) {
			throw new Error("Invalid indices array");
		} /* end if */
		appendCell(indices.getValue(0), indices.getValue(1));
	}

	/** addCell (CellSetBase interface method) */
	@Override
	public void addCell(ArrayInt indices, ArrayInt offsets) {
		// Offsets carry no meaning for two-node edges and are ignored.
		addCell(indices);
	}

	/**
	 * find the root (parentless) node of the tree
	 * 
	 * @return the root node
	 */
	public int findRootNode() {
		return treeUtil.getRootNode();
	}

	/**
	 * get the number of children in the tree for a node
	 * 
	 * @param node
	 *            the node index
	 * @return the number or children
	 */
	public int getNumChildren(int node) {
		return treeUtil.getNumChildren(node);
	}

	/**
	 * get the parent (direct ancestor) of a node.
	 * 
	 * @param node
	 *            the node index
	 * @return the parent node index
	 */
	public int getParentNode(int node) {
		return treeUtil.getParentNode(node);
	}

	/**
	 * get the parent (incoming) edge of a node.
	 * 
	 * @param node
	 *            the node index
	 * @return the parent edge index
	 */
	public int getParentEdge(int node) {
		return treeUtil.getParentEdge(node);
	}

	/**
	 * get the child nodes of a node
	 * 
	 * @param node
	 *            the node index
	 * @return the child node indices
	 */
	public ArrayInt getChildNodes(int node) {
		return treeUtil.getChildNodes(node);
	}

	/**
	 * get the child edges of a node
	 * 
	 * @param node
	 *            the node index
	 * @return the child edge indices
	 */
	public ArrayInt getChildEdges(int node) {
		return treeUtil.getChildEdges(node);
	}

	/* compute number of cells */
	private int computeNumCells() {
		/* check for valid connectivity */
		if ((_connectivityArray.getNumValues() % 2) == 1) {
			throw new Error("invalid number of edges");
		} /* end if */
		return (_connectivityArray.getNumValues() / 2);
	}

	/** append an edge cell to the tree cell set */
	private int appendCell(int node1, int node2) {
		// Marked dirty before the edge list changes so tree queries do not use structure derived
		// from the old edges.
		treeUtil.markDirty();
		// The count taken before the push is the new edge's index, e.g. 3 existing edges give
		// index 3.
		int ne = computeNumCells();
		_connectivityArray.pushBack(node1);
		_connectivityArray.pushBack(node2);
		// Kept in step with the grown array so the dimensions always match the stored values.
		_dimConnectivity = _connectivityArray.getDimensions();
		return (ne);
	}

}
