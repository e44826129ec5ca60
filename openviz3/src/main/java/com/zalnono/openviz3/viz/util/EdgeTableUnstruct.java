package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
* Class that implements a hash table by storing information about the
* nodes and edges it connects. Contains methods needed
* to store edges in the table and retrieve them.
 */
public class EdgeTableUnstruct {
	/**
	 * One hash keyed by the smaller node id of each edge. Ids must lie in 0..nodeCount-1.
	 */
	private ArrayInt nodeHeads;
	private ArrayInt nextEdgeLinks;
	private ArrayInt edgeFromNodes;
	private ArrayInt edgeToNodes;
	private int nodeCount;
	private int baseIndex;

	/**
	* Creates an empty hash table for inputting unstructured edges.
	* @param nodes the number of nodes in the nodes array
	*/
	public EdgeTableUnstruct( int nodes ){
		nodeCount = nodes;
		Dimensions linkDims = new Dimensions( 1 );
		nextEdgeLinks = new ArrayInt( linkDims );
		resetTable( 0 );
	}
	
	/**
	* Prepare the hash table to take on a new set of edges.
	* @param index an index for this set of edges
	*/
	public void resetTable( int index ) {
		// reset array of node heads for links to edge table
		baseIndex = index;
		Dimensions nodeDims = new Dimensions( nodeCount );
		nodeHeads = null;
		nodeHeads = new ArrayInt( nodeDims );
		nextEdgeLinks.resetSize( 0 );
		// Placeholder so that a head of 0 means no edge, which makes chain positions 1-based.
		nextEdgeLinks.pushBack( 0 ); // unused value 0
		// Each reset makes new edge arrays, so arrays from an earlier getEdges keep the previous
		// set.
		edgeFromNodes = new ArrayInt( new Dimensions( 0 ) );
		edgeToNodes = new ArrayInt( new Dimensions( 0 ) );		
	}

	/**
	* Adds edges to the hash table and return a new or old index for each.
	* @param edgeCount the number of edges in the caller arrays
	* @param fromNodes the id of the first node associated with each edge
	* @param toNodes to ids of the second node associated with each edge
	* @param returnIds an array of edge ids that address the added edges, to be
	* completed by this method (both old and new ids)
	*/
	public void addEdges (
		int edgeCount,
		int [] fromNodes,
		int [] toNodes,
		int [] returnIds )
	{
		for (int ii = 0; ii < edgeCount; ++ii) {
			// get the next edge info
			int ptpNode0 = fromNodes[ ii ];
			int ptpNode1 = toNodes[ ii ];
			// make smaller id node first for sorting
			int firstNode, secondNode;
			if (ptpNode0 > ptpNode1) {
				firstNode = ptpNode1;
				secondNode = ptpNode0;
			}
			else {
				firstNode = ptpNode0;
				secondNode = ptpNode1;
			}
			// see if the node is in the lookup table
			int lookup = nodeHeads.getValue( firstNode );
			boolean matchFound = false;
			while (lookup != 0) {
				// An edge and its chain link are pushed together, so chain position p is edge
				// index p - 1.
				int matchEdgeId = lookup - 1;
				if (edgeToNodes.getValue( matchEdgeId ) == secondNode) {
					matchFound = true;
					break;
				}
				lookup = nextEdgeLinks.getValue( lookup );
			}
			// update lookup table if needed
			if (matchFound) {
				// baseIndex continues ids across sets. For example, baseIndex 100 and lookup 3
				// give id 102.
				returnIds[ ii ] = baseIndex + lookup - 1;
			}
			else {
				returnIds[ ii ] = baseIndex + edgeToNodes.pushBack( secondNode );
				edgeFromNodes.pushBack( firstNode );
				int newHead = nextEdgeLinks.pushBack( nodeHeads.getValue( firstNode ) );
				nodeHeads.setValue( firstNode, newHead );
			}
		}
	}

	/**
	* Gets the edges referenced by the hash table into the provided arrays.
	* @param edgeArrays an array of node ids [first node, second node] 
	* to be filled by this method
	*/
	public void getEdges( ArrayInt edgeArrays[] ) {
		// copy to passed arrays
		edgeArrays[0] = edgeFromNodes;
		edgeArrays[1] = edgeToNodes;
	}
}
