package com.zalnono.openviz3.viewer.renderer.paint;

import java.awt.Polygon;

/**
 * Doubly linked list of horizontal and vertical edges with an End handle at each side. On join,
 * End objects move to the merged chain.
 */
class EdgeChain {

	private Edge head;
	private Edge tail;
	private End startEnd;
	private End endEnd;
	private Owner owner;
	private int value;
	private Point[] points = null;
	
	public EdgeChain(Owner owner, int value) {
		startEnd = new End(this, true);
		endEnd = new End(this, false);
		this.owner = owner;
		this.value = value;
	}
	
	public End getStart() {
		return startEnd;
	}
	
	public End getEnd() {
		return endEnd;
	}
	
	/**
	 * Meeting its own chain closes the ring: points are built, simplified with the owner's quality
	 * as tolerance, and the chain goes to the owner. Otherwise the neighbor's edges are spliced
	 * onto the side given by position, and its outer End is adopted.
	 */
	public void join(End position, End neighbor) {
		// Join current chain with neighbor chain.
		EdgeChain neighborChain = neighbor.getChain();
		// If current chain is to be joined with itself, just save it
		if(this == neighborChain) {
			DPSimplifier simpl = new DPSimplifier(owner.getQuality());
			points = simpl.simplify(convert(), true);
			owner.saveChain(this);
			return;
		}
		// Stitch the two chains together
		if(position.isStart()) {
			neighborChain.tail.next = head;
			head.prev = neighborChain.tail;
			head = neighborChain.head;
			startEnd = neighborChain.startEnd;
			startEnd.setChain(this);
			neighborChain.startEnd = null;
		}
		else {
			tail.next = neighborChain.head;
			neighborChain.head.prev = tail;
			tail = neighborChain.tail;
			endEnd = neighborChain.endEnd;
			endEnd.setChain(this);
			neighborChain.endEnd = null;
		}
		// The neighbor is left holding no edges; they now belong to this chain.
		neighborChain.head = neighborChain.tail = null;
	}
	
	/**
	 * An edge may be linked into only one chain; a linked edge throws RuntimeException.
	 */
	void addAtStart(Edge e) {
		// The next and prev variables should be clear
		assertCondition(e.next == null);
		assertCondition(e.prev == null);
		// OK, add Edge to head of chain
		e.next = head;
		if(head != null)
			head.prev = e;
		head = e;
		if(tail == null)
			tail = e;
	}

	void addAtEnd(Edge e) {
		// The next and prev variables should be clear
		assertCondition(e.next == null);
		assertCondition(e.prev == null);
		// OK, add Edge to tail of chain
		e.prev = tail;
		if(tail != null)
			tail.next = e;
		tail = e;
		if(head == null)
			head = e;
	}

	public Iterator getForwardIterator() {
		return new Iterator(head, true);
	}
	
	public Iterator getBackwardIterator() {
		return new Iterator(tail, false);
	}
	
	
	private void assertCondition(boolean asserted) {
		if(!asserted)
			throw new RuntimeException("Assertion failed");
	}
	
	// Translate this chain into a Point[]
	
	public Point[] convert() {
		Point[] clusters;
		Edge edge;
		Edge prev;
		Edge node;
		Iterator iter;
		
		int count = 0;
		edge = prev = null;
		iter = getForwardIterator();
		while((node = iter.nextEdge()) != null) {
			// OK, decide whether a point should be placed at this edge
			if(edge == null) {
				// First node: just count it, and remember it in the prev position
				++count;
				prev = node;
			}
			else if(node.isHorizontal() != edge.isHorizontal()) {
				// Each time we switch from horizontal to vertical or
				// vice versa we add a chain point
				++count;
			}
			// Move down the chain
			edge = node;
		}
		// Closing the loop adds a point when the last and first edges
		// differ in direction
		if(prev.isHorizontal() != edge.isHorizontal()) {
			++count;
		}
		// Allocate array of points
		clusters = new Point[count];
		// Start filling in point clusters
		count = 0;
		edge = prev = null;
		iter = getForwardIterator();
		while((node = iter.nextEdge()) != null) {
			// OK, decide whether a point should be placed at this edge
			if(edge == null) {
				// Just add the first point, corresponding to first edge
				// Fill in previous node and current node
				prev = node;
				int edge_x = node.getX();
				int edge_y = node.getY();
				clusters[count++] = new Point(edge_x, edge_y);
			}
			else if(node.isHorizontal() != edge.isHorizontal()) {
				// OK, add a point in this location
				int e0_x = edge.getX();
				int e0_y = edge.getY();
				if(node.isHorizontal()) {
					int e1_y = node.getY();
					if(e1_y > e0_y) {
						e0_y += 1;
					}
				}
				else {
					int e1_x = node.getX();
					if(e1_x > e0_x) {
						e0_x += 1;
					}
				}
				clusters[count++] = new Point(e0_x, e0_y);
			}
			// Move down the chain
			edge = node;
		}
		// See if we need to complete the loop
		if(edge != null) {
			if(edge.isHorizontal() != prev.isHorizontal()) {
				/* Complete the loop */
				int e0_x = edge.getX();
				int e0_y = edge.getY();
				if(prev.isHorizontal()) {
					int e1_y = prev.getY();
					if(e1_y > e0_y) {
						e0_y += 1;
					}
				}
				else {
					int e1_x = prev.getX();
					if(e1_x > e0_x) {
						e0_x += 1;
					}
				}
				clusters[count++] = new Point(e0_x, e0_y);
			}
		}
		// Verify that we filled the counted number of nodes
		assertCondition(count == clusters.length);
		// OK, return new cluster array
		return clusters;
	}
	
	/**
	 * One point per edge, with the first point repeated at the end to close the loop.
	 */
	public Point[] old_convert() {
		Point[] array;
		Iterator iter;
		Edge node;
		
		int count = 0;
		iter = getForwardIterator();
		while((node = iter.nextEdge()) != null)
			++count;
		// There is always a starting edge, and it always can be
		// added to the chain array, so add 1 to account for it
		++count;

		// Allocate array of points (or point clusters)
		array = new Point[count];

		// Start filling in points
		count = 0;
		iter = getForwardIterator();
		while((node = iter.nextEdge()) != null) {
			int x = node.getX();
			int y = node.getY();
			array[count++] = new Point(x, y);
		}
		
		// Complete the loop
		array[count] = array[0];
		++count;
		
		// Verify that we filled the counted number of nodes
		assertCondition(count == array.length);
		return array;
	}
	
	public int getLength() {
		Edge node;
		Iterator iter;
		
		int array_len = 0;
		iter = new Iterator(head, true);
		while((node = iter.nextEdge()) != null)
			++array_len;
		return array_len;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Null until the chain has been closed by joining it with itself.
	 */
	public Point[] getPoints() {
		return points;
	}

	/**
	 * Both chains must be closed so that points is set; only the first point of shell is tested.
	 */
	public boolean contains(EdgeChain shell) {
		// 'this' must be a containing chain with a Polygon.
		// if 'shell' lies within or touches the polygon, return true

		int n = points.length;
		int[] xpoints = new int[n];
		int[] ypoints = new int[n];
		for (int k = 0; k < n; k++) {
			xpoints[k] = points[k].x;
			ypoints[k] = points[k].y;
		}
		Polygon thisPoly = new Polygon(xpoints, ypoints, n);

		// Just check one point of 'shell' for containment...
		//   not rigorously correct but adequate whenever a pair
		//   of vertices are not collinear
		Point[] shellpts = shell.getPoints();
		if (thisPoly.contains(shellpts[0].x, shellpts[0].y))
			return true;
		return false;
	}
	
	public static class Edge {
		protected int _x;
		protected int _y;
		protected boolean _horizontal;
		private Edge prev;
		private Edge next;
		
		Edge() {}
		
		/**
		 * Links are not copied, so the copy can be added to any chain.
		 */
		public Edge copy() {
			Edge e = new Edge();
			e._x = _x;
			e._y = _y;
			e._horizontal = _horizontal;
			return e;
		}
		
		public int getX() {
			return _x;
		}
		
		public int getY() {
			return _y;
		}
		
		public boolean isHorizontal() {
			return _horizontal;
		}
		
		/**
		 * Only this edge's links are cleared; its neighbors still point to it.
		 */
		public void unhook() {
			prev = null;
			next = null;
		}
	}
	
	public static class HorizontalEdge extends Edge {
		public HorizontalEdge(int x, int y) {
			_x = x;
			_y = y;
			_horizontal = true;
		}		
	}
	
	public static class VerticalEdge extends Edge {
		public VerticalEdge(int x, int y) {
			_x = x;
			_y = y;
			_horizontal = false;
		}		
	}
	
	public static class End {
		
		private EdgeChain chain;
		private boolean atStart;
		
		End(EdgeChain chain, boolean atStart) {
			this.chain = chain;
			this.atStart = atStart;
		}
		
		public EdgeChain getChain() {
			return chain;
		}
		
		public void addHorizontalEdge(int x, int y) {
			Edge e = new HorizontalEdge(x, y);
			addEdge(e);
		}

		public void addVerticalEdge(int x, int y) {
			Edge e = new VerticalEdge(x, y);
			addEdge(e);
		}

		private void addEdge(Edge e) {
			if(atStart) {
				chain.addAtStart(e);
			}
			else {
				chain.addAtEnd(e);
			}
		}
		
		public boolean isStart() {
			return atStart;
		}

		public void setChain(EdgeChain c) {
			chain = c;
		}
		
	}
	
	public interface Owner {
		public void saveChain(EdgeChain chain);
		public double getQuality();
	}

	/**
	 * Returns the start edge first, then follows next or prev; returns null once past the end.
	 */
	public static class Iterator {

		private Edge current;
		private boolean forward;
		
		Iterator(Edge start, boolean forward) {
			current = start;
			this.forward = forward;
		}
		
		public Edge nextEdge() {
			Edge e = current;
			if(current != null) {
				if(forward) {
					current = current.next;
				}
				else {
					current = current.prev;
				}
			}
			return e;
		}
		
	}

}
