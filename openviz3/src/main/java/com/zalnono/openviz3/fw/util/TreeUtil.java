package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayInt;

/**
 * Tree utility built from a list of tree edges.
 */
public class TreeUtil extends TreeUtilBase {

	/**
	 * Create a TreeUtil without specifying edges
	 */
	public TreeUtil() {
		super();
	}

	/**
	 * Create a TreeUtil
	 * @param edges Tree edges, where each point defines an edge (parent -> child)
	 */
	public TreeUtil(ArrayInt edges) {
		super();
		setEdges(edges);
	}

	/**
	 * Create a TreeUtil
	 * @param edges Tree edges, where each point defines an edge (parent -> child)
	 * @param rootNode Root Node
	 */
	public TreeUtil(ArrayInt edges, int rootNode) {
		super(rootNode);
		setEdges(edges);
	}

	/**
	 * set the tree edges
	 * @param edges the edges to set
	 */
	public void setEdges(ArrayInt edges) {
		// Marking dirty before assigning drops cached terms from the old edges. The array is kept
		// by reference, so later edits to it need markDirty().
		markDirty();
		_edges = edges;
	}

	/**
	 * allow edges to be updated and force tree re-initialization
	 */
	public void markDirty() {
		_dirty = true;
		clearCachedTerms();
	}
}
