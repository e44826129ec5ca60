package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
* Class that implements a hash table by storing information about the
* nodes and edges it connects. Contains methods needed
* to store edges in the table, edit them, and retrieve them from the table.
* This version can take an indeterminate number of cells, but they must be
* structured.
 */
public class EdgeTableStruct {
	/**
	 * Two hash rows. Index 0 is keyed by node ids below rowStride, which is the current row of
	 * nodes. Index 1 is keyed by the next row. Ids given to addEdges are relative to rowBase.
	 */
	private int [] dimensions;
	private int dimensionCount; // up to 3 dimensions
	private int rowStride; 
	private int rowBase;
	private ArrayInt nodeHeads[];
	private ArrayInt nextEdgeLinks[];
	private ArrayInt rowEdgeIds[];
	private ArrayInt edgeFromNodes;
	private ArrayInt edgeToNodes;

	/**
	* Creates an empty hash table for inputting structured cells.
	* @param dimensionSizes the dimensions of the structured set of cells
	*/
	public EdgeTableStruct( int [] dimensionSizes ){
		// setup info
		dimensions = dimensionSizes;
		dimensionCount = dimensions.length;
		// rowStride is the node count of one row: a dims[0]*dims[1] plane in 3D, or dims[0] nodes
		// in 2D.
		if (dimensionCount == 3)
			rowStride = dimensions[0] * dimensions[1];
		else if (dimensionCount == 2)
			rowStride = dimensions[0];
		else
			rowStride = 0;
		rowBase = 0;
		// setup arrays for node lookup
		Dimensions nodeDims = new Dimensions( rowStride );
		nodeHeads = new ArrayInt[2];
		nodeHeads[0] = new ArrayInt( nodeDims );
		nodeHeads[1] = new ArrayInt( nodeDims );
		// setup edge array
		Dimensions edgeDims = new Dimensions( 1 );
		nextEdgeLinks = new ArrayInt[2];
		nextEdgeLinks[0] = new ArrayInt( edgeDims );
		nextEdgeLinks[1] = new ArrayInt( edgeDims );
		// setup array for row link between nodes and edges
		Dimensions rowDims = new Dimensions( 0 );
		rowEdgeIds = new ArrayInt[2];
		rowEdgeIds[0] = new ArrayInt( rowDims );
		rowEdgeIds[1] = new ArrayInt( rowDims );
		// setup edge-node connection arrays
		edgeFromNodes = new ArrayInt( rowDims );
		edgeToNodes = new ArrayInt( rowDims );
		resetTable();
	}
	
	/**
	* Prepare the hash table to take on a new set of cells.
	*/
	public void resetTable() {
		resetRow( 0 );
		resetRow( 1 );
		// no new edges
		rowBase = 0;
	}
	
	/**
	* Prepare one hash row to take new rows of edges.
	* @param rowIndex the index of the hash row to reset
	*/
	public void resetRow( int rowIndex )
	{
		// set up a new node table
		Dimensions nodeDims = new Dimensions( rowStride );
		nodeHeads[ rowIndex ] = new ArrayInt( nodeDims );
		// reset edge array
		nextEdgeLinks[ rowIndex ].resetSize( 0 );
		// Chain positions are 1-based. Slot 0 is a placeholder so that a head of 0 means no edge.
		nextEdgeLinks[ rowIndex ].pushBack( 0 ); // unused value 0
		// reset row list
		rowEdgeIds[ rowIndex ].resetSize( 0 );
	}

	/**
	* Swap hash rows to deal with next row of nodes. Clear the unused row.
	*/
	public void nextRow() {
		// rowBase advances one row so later relative ids map to the same global ids.
		rowBase += rowStride;
		// make old current the new previous
		ArrayInt swapNodes = nodeHeads[ 0 ];
		// The former next row becomes current and keeps its edges, so edges shared with the
		// following row are still found. Row 1 is then cleared.
		nodeHeads[ 0 ] = nodeHeads[ 1 ];
		nodeHeads[ 1 ] = swapNodes;
		ArrayInt swapLinks = nextEdgeLinks[ 0 ];
		nextEdgeLinks[ 0 ] = nextEdgeLinks[ 1 ];
		nextEdgeLinks[ 1 ] = swapLinks; 
		ArrayInt swapRows = rowEdgeIds[ 0 ];
		rowEdgeIds[ 0 ] = rowEdgeIds[ 1 ];
		rowEdgeIds[ 1 ] = swapRows; 
		// clear old previous
		resetRow( 1 );
	}

	/**
	* Adds edges to the hash table and return a new or old index for each.
	* @param edgeCount the number of edges in the caller arrays
	* @param fromNodes the id of the first node associated with each edge
	* @param toNodes to ids of the second node associated with each edge
	* @param returnIds an array of edge ids that address the added edges, to be
	* completed by this method (both old and new ids)
	* @return 1 upon success
	*/
	public int addEdges (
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
			// Sorting the pair makes (a,b) and (b,a) the same edge.
			if (ptpNode0 > ptpNode1) {
				firstNode = ptpNode1;
				secondNode = ptpNode0;
			}
			else {
				firstNode = ptpNode0;
				secondNode = ptpNode1;
			}
			// see if the node is in the lookup table
			int rowIndex;
			int hashIndex;
			// Ids from rowStride upward are taken as the next row and offset by rowStride.
			if (firstNode < rowStride) {
				rowIndex = 0;
				hashIndex = firstNode;
			}
			else {
				rowIndex = 1;
				hashIndex = firstNode - rowStride;
			}
			int lookup = nodeHeads[ rowIndex ].getValue( hashIndex );
			boolean matchFound = false;
			int matchEdgeId = 0;		
			while (lookup != 0) {
				// rowEdgeIds maps a 1-based chain position to a global edge id.
				matchEdgeId = rowEdgeIds[ rowIndex ].getValue( lookup - 1 );
				// The chain is already keyed by the first node, so only the second node needs
				// matching. Stored ids are global, hence the added rowBase.
				if (edgeToNodes.getValue( matchEdgeId ) == secondNode + rowBase) {
					matchFound = true;
					break;
				}
				lookup = nextEdgeLinks[ rowIndex ].getValue( lookup );
			}
			// update lookup table if needed
			if (matchFound) {
				returnIds[ ii ] = matchEdgeId;
			}
			else {
				// pushBack's returned index is the edge id. edgeFromNodes and edgeToNodes grow
				// together, so both give the same index.
				returnIds[ ii ] = edgeToNodes.pushBack( secondNode + rowBase );
				int newEdgeIndex = edgeFromNodes.pushBack( firstNode + rowBase );
				rowEdgeIds[ rowIndex ].pushBack( newEdgeIndex );
				int oldHead = nodeHeads[ rowIndex ].getValue( hashIndex );
				// The new edge becomes the chain head, and its link holds the previous head.
				int newHead = nextEdgeLinks[ rowIndex ].pushBack( oldHead );
				nodeHeads[ rowIndex ].setValue( hashIndex, newHead );
			}
		}
		// Always 1.
		return 1;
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
