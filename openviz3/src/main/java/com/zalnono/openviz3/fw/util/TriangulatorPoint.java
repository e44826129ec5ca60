package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.PointFloat2;

/**
 * A point class used by the triangulator: a projected position and the index of the vertex it
 * came from, linked into its ring (previous/next), into the list of all points (nextInList) and
 * into the list of its copies (nextClone).
 */
final class TriangulatorPoint
{
   /**
	* Creates a triangulator point
	*
	* @param	position the projected position
	* @param	index the index of the original vertex
	*/
	TriangulatorPoint(PointFloat2 position, int index) {
		this.position = position;
		this.index = index;
	}

   /**
	* Creates a copy of a point, sharing its position, index, ring neighbours, edge and
	* classification. The copy is linked into the original's list of clones.
	*
	* @param	original the point to copy
	*/
	TriangulatorPoint(TriangulatorPoint original) {
		this.position = original.position;
		this.index = original.index;
		this.previous = original.previous;
		this.next = original.next;
		this.edge = original.edge;
		this.classification = original.classification;
		this.descending = original.descending;
		this.nextClone = original.nextClone;
		original.nextClone = this;
	}

	final PointFloat2 getPosition() { return position; }

	final int getIndex() { return index; }

	final TriangulatorPoint getNext() { return next; }

	final void setNext(TriangulatorPoint next) { this.next = next; }

	final TriangulatorPoint getPrevious() { return previous; }

	final void setPrevious(TriangulatorPoint previous) { this.previous = previous; }

	final TriangulatorPoint getNextInList() { return nextInList; }

	final void setNextInList(TriangulatorPoint nextInList) { this.nextInList = nextInList; }

	/**
	* @return the next copy of this point, or null
	*/
	final TriangulatorPoint getNextClone() { return nextClone; }

	final TriangulatorEdge getEdge() { return edge; }

	final void setEdge(TriangulatorEdge edge) { this.edge = edge; }

   /**
	* @return the classification: 0 unclassified, 1 to 5 as set by the triangulator
	*/
	final int getClassification() { return classification; }

	final void setClassification(int classification) { this.classification = classification; }

	final boolean isDescending() { return descending; }

	final void setDescending(boolean descending) { this.descending = descending; }

	final boolean isVisited() { return visited; }

	final void markVisited() { visited = true; }

	private final PointFloat2 position;    // Projected position.
	private final int index;               // Index of the original vertex.
	private TriangulatorPoint next;        // Next point in the ring.
	private TriangulatorPoint previous;    // Previous point in the ring.
	private TriangulatorPoint nextInList;  // Next point in the list of all points.
	private TriangulatorPoint nextClone;   // Next copy of this point.
	private TriangulatorEdge edge;         // The edge from this point to its next.
	private int classification = 0;
	private boolean descending = false;
	private boolean visited = false;
}
