package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.util.TreeIterator;
import com.zalnono.openviz3.fw.util.TreeUtil;

/**
 * Adapter that reads a TREE cell set as edges and answers tree queries (root, parents, children,
 * leaves, iterators) through TreeUtil.
 */
public class TreeCellSetAdapter extends CellSetAdapter {

	/* tree utilities */
	private TreeUtil treeUtil;

	/**
	 * Constructor: default constructor
	 */
	public TreeCellSetAdapter() {
		// No cell set is attached here, so the tree utilities have no edges until attach is
		// called.
		treeUtil = new TreeUtil();
		_cellType = CellTypeEnum.TREE;
	}

	/**
	 * Constructor: uses ICellSet interface to change interpretation
	 * 
	 * @param cellSet
	 *            pointer to ICellSet interface
	 */
	public TreeCellSetAdapter(ICellSet cellSet) {
		/* allocate tree utilities */
		treeUtil = new TreeUtil();
		/* check interface */
		if (cellSet == null) {
			throw new Error("Invalid data array interface");
		} /* end if */
		/* initialize object */
		_cellType = cellSet.getType();
		// Only TREE cell sets can be adapted; other types fail at once instead of being read as
		// edges.
		if (_cellType != CellTypeEnum.TREE) {
			throw new Error("Invalid cell set adapter conversion");
		} /* end if */
		_cellSet = cellSet;
		_cellDataCollection = cellSet.getCellDataCollection();
		if (_cellDataCollection != null) {
			_numCellDatas = _cellDataCollection.getNumDataArrays();
		} else {
			_numCellDatas = 0;
		} /* end if */
		// Must come after _cellSet is assigned, because the edge list is read from it.
		initTreeEdges();
	}

	/** getCellType (CellSetAdapter interface method) */
	public CellTypeEnum getCellType() {
		return CellTypeEnum.TREE;
	}

	/** getNumCells (CellSetAdapter interface method) */
	@Override
	public int getNumCells() {
		return _cellSet.getNumCells();
	}

	/** getNodeConnectivityList (CellSetAdapter interface method) */
	@Override
	public ArrayInt getNodeConnectivityList() {
		// Guards against a cell type other than TREE left by an earlier assignment.
		if (_cellType != CellTypeEnum.TREE) {
			throw new Error("Invalid cell set adapter conversion");
		} /* end if */
		Dimensions dim = _cellSet.getNodeConnectivityListDimensions();
		ArrayInt indices = _cellSet.getNodeConnectivityList();
		// With no explicit connectivity, nodes are implicit: value i is node i. For dimensions 2x3
		// this gives 0..5, i.e. edges (0,1), (2,3), (4,5).
		if (indices == null) {
			// The identity list keeps the source's dimensions so callers see the same shape either
			// way.
			ArrayInt copy = new ArrayInt(new Dimensions(dim));
			int ne = dim.calculateProduct();
			for (int i = 0; i < ne; i++) {
				copy.setValue(i, i);
			}
			indices = copy;
		} /* end if */
		return indices;
	}

	/* getLoopConnectivityOffsets (CellSetAdapter interface method) */
	@Override
	public ArrayInt getLoopConnectivityOffsets() {
		// The whole node list forms one loop: offsets {0, n}, where n is the number of
		// connectivity values.
		ArrayInt offsets = new ArrayInt(new Dimensions(2));
		Dimensions dim = _cellSet.getNodeConnectivityListDimensions();
		offsets.setValue(0, 0);
		offsets.setValue(1, dim.calculateProduct());
		return offsets;
	}

	/* getCellLoopOffsets (CellSetAdapter interface method) */
	public ArrayInt getCellLoopOffsets() {
		// Each cell is a single loop of two nodes, so the offsets are always {0, 2}.
		ArrayInt offsets = new ArrayInt(new Dimensions(2));
		offsets.setValue(0, 0);
		offsets.setValue(1, 2);
		return offsets;
	}

	/** getNumDimensions (CellSetAdapter interface method) */
	@Override
	public int getNumDimensions() {
		// Edges are one-dimensional linear cells, which is also why the order below is 1.
		return 1;
	}

	/** getOrder (CellSetAdapter interface method) */
	@Override
	public int getOrder() {
		/* return order */
		return 1;
	}

	/* getNumNodesForCell (CellSetAdapter interface method) */
	@Override
	public int getNumNodesForCell(int cellIndex) {
		// Every tree cell is an edge with exactly two nodes, both of them corners.
		return 2;
	}

	/* getNumCornerNodesForCell (CellSetAdapter interface method) */
	@Override
	public int getNumCornerNodesForCell(int cellIndex) {
		return 2;
	}

	/** getNodeIndicesForCell (CellSetAdapter interface method) */
	@Override
	public void getNodeIndicesForCell(int cellIndex,
			ArrayInt nodeIndices, ArrayInt loopOffsets) {
		if (_cellType != CellTypeEnum.TREE) {
			throw new Error("Invalid cell set adapter conversion");
		} /* end if */
		CellIndexFlags flags = _cellSet.getIndexFlags();
		ArrayInt _loopOffsets = loopOffsets;
		_loopOffsets.resetSize(2);
		_loopOffsets.setValue(0, 0);
		_loopOffsets.setValue(1, 2);
		ArrayInt _nodeIndices = nodeIndices;
		_nodeIndices.resetSize(2);
		Dimensions dim = _cellSet.getNodeConnectivityListDimensions();
		int ne = dim.calculateProduct();
		if ((cellIndex < 0) || (cellIndex >= ne / 2)) {
			throw new Error("Invalid cell index");
		} /* end if */
		_nodeIndices.setValue(0, cellIndex * 2 + 0);
		_nodeIndices.setValue(1, cellIndex * 2 + 1);
		if (flags.isConnectivity()) {
			ArrayInt connectivity = _cellSet.getNodeConnectivityList();
			_nodeIndices.setValue(0, connectivity.getValue(_nodeIndices
					.getValue(0)));
			_nodeIndices.setValue(1, connectivity.getValue(_nodeIndices
					.getValue(1)));
		} /* end if */
	}

	/** getUVWForCell (CellSetAdapter interface method) */
	@Override
	public ArrayDouble getUVWForCell(int cellIndex) {
		// Parametric coordinates of an edge's two ends: 0 at the first node, 1 at the second.
		ArrayDouble uvw = new ArrayDouble(new Dimensions(2));
		/* project */
		uvw.setValue(0, 0.0);
		uvw.setValue(1, 1.0);
		return uvw;
	}

	/** attach (CellSetAdapter interface method) */
	@Override
	public void attach(ICellSet cellSet) {
		/* check interface */
		if (cellSet == null) {
			throw new Error("Invalid cell set interface");
		} /* end if */
		/* initialize object */
		_cellType = cellSet.getType();
		if (_cellType != CellTypeEnum.TREE) {
			throw new Error("Invalid cell set adapter conversion");
		} /* end if */
		_cellSet = cellSet;
		_cellDataCollection = cellSet.getCellDataCollection();
		if (_cellDataCollection != null) {
			_numCellDatas =_cellDataCollection.getNumDataArrays();
		} else {
			_numCellDatas = 0;
		} /* end if */
		// Called after the new cell set and data collection are in place so the tree reflects
		// them.
		initTreeEdges();
	}

	/** createCellSet (CellSetAdapter interface method) */
	@Override
	public CellSetBase createCellSet() {
		// A new, empty TreeCellSet with no edges.
		return new TreeCellSet();
	}

	/** isAdaptable: true for tree cell types */
	public static boolean isAdaptable(CellTypeEnum cellType) {
		if (cellType == CellTypeEnum.TREE) {
			return true;
		} else {
			return false;
		} /* end if */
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
	 * @return the number of children
	 */
	public int getNumChildren(int node) {
		return treeUtil.getNumChildren(node);
	}

	/**
	 * get the number of levels in the tree
	 * 
	 * @return number of levels
	 */
	public int getNumLevels() {
		return treeUtil.getNumLevels();
	}

	/**
	 * get the maximum valid node index
	 * 
	 * @return the maximum node index
	 */
	public int getMaxNode() {
		return treeUtil.getMaxNode();
	}

	/**
	 * get the depth of the tree for a node
	 * 
	 * @param node
	 *            the node index
	 * @return the numer of levels above this node
	 */
	public int getNodeDepth(int node) {
		return treeUtil.getNodeDepth(node);
	}

	/**
	 * get the parent (direct ancestor) node of a node
	 * 
	 * @param node
	 *            the node index
	 * @return the parent node index
	 */
	public int getParentNode(int node) {
		return treeUtil.getParentNode(node);
	}

	/**
	 * get the parent (direct ancestor) node from an edge
	 * 
	 * @param node
	 *            the node index
	 * @return the parent node index
	 */
	public int getParentNodeFromEdge(int node) {
		return treeUtil.getParentNodeFromEdge(node);
	}

	/**
	 * get the root (parentless) node of the tree
	 * 
	 * @return the root node
	 */
	public int getRootNode() {
		return treeUtil.getRootNode();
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

	/**
	 * get the leaf nodes of the tree
	 * 
	 * @return the leaf node indices
	 */
	public ArrayInt getLeafNodes() {
		return treeUtil.getLeafNodes();
	}

	/**
	 * get tree depth-first iterator
	 * 
	 * @return tree depth-first iterator
	 */
	public TreeIterator depthFirstIterator() {
		return treeUtil.depthFirstIterator();
	}

	/**
	 * get tree breadth-first iterator
	 * 
	 * @return tree breadth-first iterator
	 */
	public TreeIterator breadthFirstIterator() {
		return treeUtil.breadthFirstIterator();
	}

	/**
	 * get tree leaf node iterator
	 * 
	 * @return tree leaf node iterator
	 */
	public TreeIterator leafIterator() {
		return treeUtil.leafIterator();
	}

	/**
	 * create child node iterator
	 * 
	 * @param node
	 *            the node index
	 * @return child node iterator
	 */
	public TreeIterator childNodeIterator(int node) {
		return treeUtil.childNodeIterator(node);
	}

	/* init tree utilities */
	private void initTreeEdges() {
		// Uses the identity list when the cell set has no explicit connectivity, so the tree
		// always gets node pairs.
		ArrayInt connectivity = getNodeConnectivityList();
		treeUtil.setEdges(connectivity);
	}

	/**
	 * get the first leaf node of the tree below an edge
	 * 
	 * @param firstEdge
	 *            the child edge
	 * @return the first leaf node
	 */
	public int getFirstLeaf(int firstEdge) {
		return treeUtil.getFirstLeaf(firstEdge);
	}

	/**
	 * does this edge node refer to a leaf?
	 * 
	 * @param n
	 *            the child edge
	 * @return true for leaf
	 */
	public boolean isLeaf(int n) {
		return treeUtil.isLeaf(n);
	}
}
