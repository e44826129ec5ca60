package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.util.ArrayList;

/**
* An implementation of ITriangulator.
*/
public final class Triangulator implements ITriangulator
{
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	* Sets the vertices
	* @param vertices the vertices
	*/
	public void setVertices(ArrayPointFloat3 vertices) {
		// Must be called before addLoop, which reads the positions of each loop's indices to
		// choose the projection.
		this.vertices = vertices;
	}
	/**
	* Resets the triangulator so that a new list of loops can be given
	*/
	public void reset() {
		loops.clear();
	}
	/**
	* Adds a loop to the list of loops to triangulate
	* @param indices the indices of the points in the loop
	*/
	public void addLoop(ArrayInt indices) {
		// The loop is stored first. Each call then recomputes projectionAxis and reversed from
		// this loop alone, so the last loop added decides the projection for every loop.
		loops.add(indices);

		int numVertices = (int)indices.getDimensions().getProduct();

		// Newell's method: summing over all edges gives a normal whose length is twice the polygon
		// area, even for concave loops. Coordinates are taken relative to the first vertex to keep
		// the products small.
		PointFloat3 normal = new PointFloat3(0.0f, 0.0f, 0.0f);
		PointFloat3 first = vertices.getValue(indices.getValue(0));

		for (int i=0; i < numVertices; i++) {
			int index1 = indices.getValue(i);
			int index2 = indices.getValue(i == numVertices-1 ? 0 : i+1);

			PointFloat3 v1 = new PointFloat3(vertices.getValue(index1));
			PointFloat3 v2 = new PointFloat3(vertices.getValue(index2));
			v1.subtract(first);
			v2.subtract(first);

			normal.setValue(0, normal.getX() - (v2.getY() - v1.getY()) * (v2.getZ() + v1.getZ()));
			normal.setValue(1, normal.getY() - (v2.getZ() - v1.getZ()) * (v2.getX() + v1.getX()));
			normal.setValue(2, normal.getZ() - (v2.getX() - v1.getX()) * (v2.getY() + v1.getY()));
		}

		// Projecting along the largest normal component keeps the 2D shape as large as possible. A
		// negative component means the loop winds the other way on that plane, and that is
		// recorded in reversed.
		projectionAxis = 0;
		float maxAbsComponent = Math.abs(normal.getX());
		for(int axis=1; axis < 3; axis++) {
			float absComponent = Math.abs(normal.getValue(axis));
			if (absComponent > maxAbsComponent) {
				projectionAxis = axis;
				maxAbsComponent = absComponent;
			}
		}

		reversed = normal.getValue(projectionAxis) < 0;
	}
	/**
	* Returns the triangulated indices
	* @return the triangulated indices
	*/
	public ArrayInt getTriangles() {
		// Every loop needs at least 3 indices. The total counts input indices, before duplicate
		// positions are dropped, and fixes the expected output at numVertices - 2 triangles.
		int numVertices = 0;
		for (int i=0; i < loops.size(); i++) {
			Dimensions dims = loops.get(i).getDimensions();
			int np = dims.calculateProduct();
			if (np < 3)
				throw new Error("Invalid loop");
			numVertices += np;
		}

		if (numVertices < 3)
			throw new Error("Invalid polygon");

		// Exactly 3 indices can only be a single loop, so it is returned as given without
		// projection.
		if (numVertices == 3) {
			ArrayInt result = new ArrayInt(new Dimensions(3));
			ArrayInt loop = loops.get(0);
			result.setValue(0, loop.getValue(0));
			result.setValue(1, loop.getValue(1));
			result.setValue(2, loop.getValue(2));
			return result;
		}
		
		head = null;

		// The slots beyond the first numVertices are used later, when chains are collected into
		// this array; those chains can include the copies that splitEdge adds.
		TriangulatorPoint[] points = new TriangulatorPoint[2 * numVertices + 1];
		TriangulatorEdge[] edges = new TriangulatorEdge[numVertices];

		int numPoints = linkLoops(points, edges, numVertices);

		// Some loop kept fewer than 3 distinct projected positions. All numVertices - 2 triangles
		// are then emitted as repeats of the first index, e.g. 5 indices give 3 triangles, 9
		// values.
		if (numPoints < 3) {
			// Polygon collapsed to a line or point.
			// Put out degenerate triangles and bail.

			int index = loops.get(0).getValue(0);
			ArrayInt result = new ArrayInt(new Dimensions(0));
			for (int i=0; i < numVertices-2; i++) {
				result.pushBack(index);
				result.pushBack(index);
				result.pushBack(index);
			}
			return result;
		}

		int i;

		// classifyPoint labels a whole ring at once, so only points still at 0 start a new ring.
		for (i=0; i < numPoints; ++i) {
			if (points[i].getClassification() == 0)
				classifyPoint(points[i]);
		}

		// The sort is ascending by isHigher: points[0] is the lowest point and the last entry is
		// the highest.
		heapSort(points, numPoints);

		// The lowest point must be class 2 and the highest class 1. The mirrored pair 5 and 4
		// means opposite orientation, and reversePoints turns it into the accepted case. Anything
		// else is rejected.
		if (points[0].getClassification() == 2 && points[numPoints-1].getClassification() == 1) {
			;
		}
		else if (points[0].getClassification() == 5) {
			if (points[numPoints-1].getClassification() != 4)
				throw new Error("Invalid polygon");
			reversePoints(points, numPoints);
		}
		else {
			// For this case, the first point of the sorted points
			// should be part of a closing edge, and last should
			// be part of an opening edge (or maybe they are both
			// normal points?).

			throw new Error("Invalid polygon");
		}

		sweepTriangulate(points, numPoints);

		// Perform the triangulation.
		// Triangles are stored inside the tris array.

		ArrayInt tris = new ArrayInt(new Dimensions(0));

		// The head list reaches every point, including copies added by splitEdge. Each unvisited
		// point starts a new cycle, followed through next links.
		TriangulatorPoint point = head;
		while(point != null) {
			if (point.isVisited() == true) {
				point = point.getNextInList();
				continue;
			}

			// Each chain that is now classified neither closing or opening
			// can be triangulated.
			//
			// Collect points of the chain.

			TriangulatorPoint p0 = point;
			int n = 0;
			do {
				// Mark point as read.
				point.markVisited();

				// Determine if this is a closing point relative to the next one.
				boolean prevClosing = isHigher(point.getNext(), point);
				// triangulateChain uses descending to tell which side of the chain a point lies
				// on.
				if (prevClosing != isHigher(point, point.getPrevious())) {
					// this should never occur.
					point.setDescending(isHigher(point.getNext(), point.getPrevious()));
				}
				else {
					// Regular case.
					point.setDescending(prevClosing);
				}

				points[n++] = point;
				point = point.getNext();
			} while(point != p0);

			int chainLength = n;
			// Cycles with fewer than 3 points emit nothing; the shortfall is made up below.
			if (n >= 3)
				triangulateChain(tris, points, chainLength);
		}
		
		// Determine the number of missing triangles and issue degnerate
		// triangles to make sure we have the right number.
		// We need vertices-2 triangles in all.

		int numTriangles = numVertices - 2;
		// Pads with repeats of the first index so at least numVertices - 2 triangles come out,
		// e.g. 6 indices expect 4 triangles.
		int missingTriangles = numTriangles - tris.getNumValues() / 3;

		if (missingTriangles > 0) {
			int index = loops.get(0).getValue(0);
			for (i=0; i < missingTriangles; i++) {
				tris.pushBack(index);
				tris.pushBack(index);
				tris.pushBack(index);
			}
		}

		return tris;
	}

	/**
	 * Projects each loop to 2D and drops consecutive equal positions, including the first against
	 * the last. The remaining points are linked into a closed ring with one edge per point, and
	 * each point is prepended to the head list. Returns the point count, or 0 if any loop keeps
	 * fewer than 3 points.
	 */
	private int linkLoops(TriangulatorPoint[] points, TriangulatorEdge[] edges, int sentinel) {
		int n = 0;
		for (int loopIndex = 0; loopIndex < loops.size(); loopIndex++) {
			int l0 = n;
			TriangulatorPoint firstPoint = null;
			TriangulatorPoint lastPoint = null;
			// Input loop vertices.
			ArrayInt inputLoop = loops.get(loopIndex);
			int numInput = inputLoop.getDimensions().calculateProduct();
			// The previous position is used to make sure we have
			// distinct vertex positions in the output.
			int inIndex = inputLoop.getValue(numInput-1);
			PointFloat2 prevPos = projectPoint(this.vertices.getValue(inIndex), projectionAxis, reversed);
			for (int i=0; i < numInput; ++i) {
				// For the input vertex, project onto the plane of the
				// polygon and create a two-d vertex in the result list.
				int newIndex = inputLoop.getValue(i);
				PointFloat2 p = projectPoint(this.vertices.getValue(newIndex), projectionAxis, reversed);
				if (!prevPos.equals(p)) {
					prevPos = p;

					TriangulatorPoint point = new TriangulatorPoint(p, newIndex);
					if (head != null)
						point.setNextInList(head);
					head = point;
					point.setPrevious(lastPoint);
					if (lastPoint != null)
						lastPoint.setNext(point);
					else
						firstPoint = point;
					lastPoint = point;

					points[n] = point;
					edges[n] = new TriangulatorEdge(point);
					point.setEdge(edges[n]);
					n++;
				}
			}
			if (n - l0 < 3) {
				// The loop collapsed to a line or point.
				return 0;
			}
			else if (n < 3) {
					// Not enough vertices.
				return 0;
			}

			// The ring is closed only after all points of this loop are linked. Each edge then
			// runs from a point to its next point.
			lastPoint.setNext(firstPoint);
			firstPoint.setPrevious(lastPoint);
			points[sentinel] = null;
		}

		// Link edge records.
		for (int i=0; i < n; ++i)
			edges[i].setTarget(edges[i].getOrigin().getNext());

		return n;
	}

	/**
	 * Axes are taken cyclically: (Y,Z), (Z,X), (X,Y). A positive normal component therefore gives
	 * a counterclockwise 2D loop. reversed swaps the two coordinates, a mirror that flips the
	 * winding to match.
	 */
	private PointFloat2 projectPoint(PointFloat3 point, int axis, boolean reversed) {
		PointFloat2 p = new PointFloat2();
		switch(axis) {
			case 0:
				if (reversed) {
					p.setValue(0, point.getZ());
					p.setValue(1, point.getY());
				}
				else {
					p.setValue(0, point.getY());		
					p.setValue(1, point.getZ());
				}
				break;
			case 1:
				if (reversed) {
					p.setValue(0, point.getX());
					p.setValue(1, point.getZ());
				}
				else {
					p.setValue(0, point.getZ());		
					p.setValue(1, point.getX());
				}
				break;
			case 2:
				if (reversed) {
					p.setValue(0, point.getY());
					p.setValue(1, point.getX());
				}
				else {
					p.setValue(0, point.getX());		
					p.setValue(1, point.getY());
				}
				break;
		}
		return p;
	}

	/**
	 * Adds a diagonal between z and l. l1 is a copy of z and z1 a copy of l. The originals are
	 * joined l to z and the copies l1 to z1, which splits one ring into two. The copies go on the
	 * head list so chain collection reaches them.
	 */
	private boolean splitEdge(TriangulatorPoint z, TriangulatorPoint l) {
		// Split two edges.
		TriangulatorPoint l1 = new TriangulatorPoint(z);
		TriangulatorPoint z1 = new TriangulatorPoint(l);
		l1.setNextInList(z1);
		if (head != null)
			z1.setNextInList(head);
		head = l1;
		
		l1.setNext(z1);
		z1.setPrevious(l1);
		
		l1.getPrevious().setNext(l1);
		z1.getNext().setPrevious(z1);

		l.setNext(z);
		z.setPrevious(l);
		
		l.getPrevious().setNext(l);
		z.getNext().setPrevious(z);
		return true;
	}
	/**
	 * Among p and its copies, finds the one whose own edge leads to its next point (dir > 0), or
	 * the one whose previous point's edge ends at it (dir < 0). Falls back to p with a message.
	 */
	TriangulatorPoint findClone(TriangulatorPoint p, int dir)
	{
		TriangulatorPoint clone = p;
		while (clone != null) {
			if (dir > 0) {
				if (clone.getEdge().getTarget().getIndex() == clone.getNext().getIndex())
					return clone;
			}
			else if (dir < 0) {
				if (clone.getPrevious().getEdge().getTarget().getIndex() == clone.getIndex())
					return clone;
			}
			
			clone = clone.getNextClone();
		}
		
		System.err.println("Could not find the right clone");
		return p; // fall back to the original point
	}
	private void emitTriangle(ArrayInt triangles, TriangulatorPoint a, TriangulatorPoint b, TriangulatorPoint c) {
		triangles.pushBack(a.getIndex());
		triangles.pushBack(b.getIndex());
		triangles.pushBack(c.getIndex());
	}

	/**
	 * Pseudo-angle measured from pb - pa. 1 - cos runs from 0 to 2 on one side, and 4 minus that
	 * runs from 2 to 4 on the other, so values grow around a full turn. The same direction scores
	 * 0 and the opposite direction 2. Returns true when pc to pd turns further than pe to pf.
	 */
	boolean compareAngles(PointFloat2 pa, PointFloat2 pb, PointFloat2 pc, PointFloat2 pd, PointFloat2 pe, PointFloat2 pf)
	{
		PointFloat2 d0;
		PointFloat2 d1;
		PointFloat2 d2;
		double     a1, a2;

		d0 = PointFloat2.subtract(pb, pa);
		d1 = PointFloat2.subtract(pd, pc);
		d2 = PointFloat2.subtract(pf, pe);
		d0.normalize();
		d1.normalize();
		d2.normalize();

		a1 = 1 - d0.dotProduct(d1);
		a2 = 1 - d0.dotProduct(d2);

		if (d1.getX()*d0.getY() - d1.getY()*d0.getX() < 0)
			a1 = 4 - a1;

		if (d2.getX()*d0.getY() - d2.getY()*d0.getX() < 0)
			a2 = 4 - a2;

		return a1 > a2;
	}

	/**
	 * Classifies every point of the ring containing point. Code 3 means one neighbor is above and
	 * one below. When both neighbors are below, the sign of the cross product gives 4 or 1; when
	 * both are above, it gives 5 or 2.
	 */
	private void classifyPoint(TriangulatorPoint point) {
		// Assess the degree of closure/openginess atv[i].
		// Consider the direction of the neighbors relative
		// to this vertex.
		// If they are both upward or downward, consider the
		// angle between them.

		TriangulatorPoint p0 = point;
		TriangulatorPoint p1 = p0.getPrevious();
		do {
			TriangulatorPoint p2 = p0.getNext();
			boolean prevClosing = isHigher(p0, p1);
			boolean nextClosing = isHigher(p0, p2);
			if (prevClosing != nextClosing)
				p0.setClassification(3);
			else {
				PointFloat2 pc = p0.getPosition();
				double c = crossProduct(pc, p1.getPosition(), p2.getPosition());
				// Vertex winding is determined by the z component of
				// the cross-product of the vectors p1 - p0 and p2 - p0.
				// The value equals twice the signed area of the triangle p0 p1 p2.
				
				if (c == 0) {
					// First check for degenerate edges. If such an edge
					// is found, it is treated as if it were missing and
					// the first non-degenerate neighbor is taken.

					TriangulatorPoint p3 = p0;
					TriangulatorPoint p4 = p1;
					TriangulatorPoint p5 = p0;
					TriangulatorPoint p6 = p2;

					// The separating edges are used to obtain a sort angle if all
					// neighbor points fall on a line.

					PointFloat2 p00, p10;

					// Collinear neighbors: walk outward from p0 on both sides, stepping past the
					// nearer neighbor, or both when they are equally far. Stop when the outer
					// edges stop being parallel or the walks meet; compareAngles then decides.
					while(true) {
						p00 = PointFloat2.subtract(p4.getPosition(), pc);
						p10 = PointFloat2.subtract(p6.getPosition(), pc);

						double d0, d1;

						if (p00.equals(p10)) {
							d0 = 0;
							d1 = 0;
						}
						else {
							d0 = p00.length();
							d1 = p10.length();
						}

						if (d0 == d1) {
							p3 = p4;
							p4 = p4.getPrevious();
							p5 = p6;
							p6 = p6.getNext();
						}
						else if (d0 < d1) {
							// p4 is closest.
							p3 = p4;
							p4 = p4.getPrevious();
						} else {
							// p6 is closest
							p5 = p6;
							p6 = p6.getNext();
						}

						// The walks met at the same vertex, so the loop stops instead of circling
						// the ring.
						if (p4.getIndex() == p6.getIndex())
							break;

						double d = crossOfEdges(p3.getPosition(), p4.getPosition(), p5.getPosition(), p6.getPosition());
						if (d != 0)
							break;
					}

					boolean flag = compareAngles(p1.getPosition(), p0.getPosition(), p3.getPosition(), p4.getPosition(), p5.getPosition(), p6.getPosition());
					if (!prevClosing) {
						if (flag)
							p0.setClassification(4);
						else
							p0.setClassification(1);
					}
					else if (flag)
						p0.setClassification(5);
					else
						p0.setClassification(2);
				}
				else if (!prevClosing) {
					if (c > 0)
						p0.setClassification(4);
					else if (c < 0)
						p0.setClassification(1);
					else
						p0.setClassification(3);
				}
				else {
					if (c > 0)
						p0.setClassification(5);
					else if (c < 0)
						p0.setClassification(2);
					else
						p0.setClassification(3);
				}
			}

			p1 = p0;
			p0 = p0.getNext();
		} while(p0 != point);
	}

	void reversePoints(TriangulatorPoint[] points, int numPoints) {
		// We need to reverse the polygon for the algorithm.
		// This also requires changing a lot of things.
		// Classification types 1, 2, 4, and 5 need to be changed.
		// The poly edges need to change polarity.
		// The neighboring vertices need to change.
		int i;
		for (i=0; i < numPoints; ++i) {
			TriangulatorPoint point = points[i];

			// First swap the neighbors.
			TriangulatorPoint pn = point.getPrevious();
			point.setPrevious(point.getNext());
			point.setNext(pn);
			// The target becomes the new next point, which keeps the rule that an edge runs from a
			// point to its next.
			point.getEdge().setTarget(pn);

			// For classification in {1,2,4,5}, map as follows:
			// (1, 4), (2, 5), (4, 1), (5, 2).
			switch(point.getClassification()) {
				case 1:
					point.setClassification(4);
					break;
				case 2:
					point.setClassification(5);
					break;
				case 4:
					point.setClassification(1);
					break;
				case 5:
					point.setClassification(2);
					break;
			}
		}
	}

	private void sweepTriangulate(TriangulatorPoint[] points, int numPoints) {
		// Neighbors are captured before the sweep because splitEdge rewires prev/next links.
		TriangulatorPoint[] northNeighbors = new TriangulatorPoint[numPoints];
		TriangulatorPoint[] southNeighbors = new TriangulatorPoint[numPoints];

		int i;
		for (i=0; i < numPoints; ++i)
		{
		    northNeighbors[i] = points[i].getPrevious();
		    southNeighbors[i] = points[i].getNext();
		}

		TriangulatorEdgeTree tree = new TriangulatorEdgeTree();

		// Sweep events determine how the following events are dealth with.
		i = numPoints;
		// Points are processed from highest to lowest. The tree holds the edges crossed by the
		// sweep, each with the point it currently ends at.
		while(i > 0) {
			TriangulatorPoint point = points[--i];
			TriangulatorPoint northNeighbor = northNeighbors[i];
			TriangulatorPoint southNeighbor = southNeighbors[i];

			switch(point.getClassification()) {
				case 1:
					{
						TriangulatorEdge e = point.getEdge();
						tree.insert(e);
						e.setPoint(point);
						break;
					}

				case 2:
					{
						// Treatment for closing vertex.
						// Here, we need to fix up the edge list.

				        // Find the edge left of this.
				        // Get the north neighbor.
				        TriangulatorEdge leftEdge = northNeighbor.getEdge();

				        // Get its clip point.
				        TriangulatorPoint target = leftEdge.getPoint();

				        // If target is an opening point, split the edges.
				        if (target != null && target.getClassification() == 5) {
							// Split the edges.
							splitEdge(point, target);
						}
						tree.remove(leftEdge);
						break;
					}
				case 3:
					{
			            TriangulatorEdge leftEdge;
			            TriangulatorPoint t1;

			            if (isHigher(southNeighbor, point)) {
			                // South neighbor is north of the point.
			                // Treat as if it is lower.

			                // Remove left edge.
			                leftEdge = northNeighbor.getEdge();

							t1 = leftEdge.getPoint();
							if (t1 != null && t1.getClassification() == 5) {
								// Split the edges.
								splitEdge(point, t1);
							}
			                tree.remove(leftEdge);

			                leftEdge = point.getEdge();
							tree.insert(leftEdge);
			                leftEdge.setPoint(findClone(point, 1));
			            }
			            else {
			                // South neighbor is lower than point.
			                leftEdge = tree.findLeftOf(point);
			                // New target is the point.
			                if (leftEdge != null) {
								// Split the edges.
								t1 = leftEdge.getPoint();
								if (t1 != null && t1.getClassification() == 5)
									splitEdge(point, t1);

								// Leftedge has new target.
				                leftEdge.setPoint(findClone(point, -1));
							}
			            }
			            break;
					}
				case 4:
					{
					    // Treatment for open vertex.
					    // Here, we need to fix up the edge list.

						// Split the edge left if the point.
						TriangulatorEdge leftEdge = tree.findLeftOf(point);

						if (leftEdge != null) {
					        // Split the edges. Leftedge is the same.
					        splitEdge(point, leftEdge.getPoint());

					        // Leftedge has new target.
							leftEdge.setPoint(findClone(point, -1));
						}

				        // Insert inserted edge.
				        TriangulatorEdge e1 = point.getEdge();
						tree.insert(e1);
						e1.setPoint(findClone(point, 1));
						break;
					}
				case 5:
					{
				        // Treatment for closing and opening edge.
				        // Here, we need to fix up the edge list.

				        // Find the edge left of this.
				        // Get the north neighbor.
				        TriangulatorEdge leftEdge = northNeighbor.getEdge();
						TriangulatorPoint target = leftEdge.getPoint();

				        // If target is an opening point, split the edges.
						if (target != null && target.getClassification() == 5)
							splitEdge(point, target);

						tree.remove(leftEdge);

						// Do the actual fix. X = target, O = this, upper edge is gone.
				        //
				        //           X
				        //         /
				        //       /
				        //     /
				        //   /
				        // O <----leftEdge
				        //   \
				        //     \
				        //       \
				        //         \
				        //           X


						// Split the edge left if of the point.
						leftEdge = tree.findLeftOf(point);

						if (leftEdge != null) {
					        // Split the edges. Leftedge is the same.
					        target = leftEdge.getPoint();
							if (target.getClassification() == 5)
								splitEdge(target, point);

					        // Leftedge has new target.
							leftEdge.setPoint(point);
						}
						break;
					}
			}
		}
	}

	/**
	 * Triangulates one cycle of at least 3 points, sorted lowest first. A point on the same side
	 * as the stack top emits triangles while the turn is convex; the sign of c is checked per
	 * side. A point on the opposite side fans with the whole stack. The last point closes what
	 * remains. Vertex order follows isDescending.
	 */
	private void triangulateChain(ArrayInt triangles, TriangulatorPoint[] points, int numPoints) {
		heapSort(points, numPoints);
		TriangulatorPoint[] stack = new TriangulatorPoint[numPoints];
		int stackTop = 0;
		stack[stackTop++] = points[0];
		stack[stackTop++] = points[1];
		for (int i=2; i < numPoints-1; i++) {
			TriangulatorPoint current = points[i];

			if (stack[stackTop-1].isDescending() != current.isDescending()) {
				// If the stack top is on the opposite side as the current chain,
				// all points on the stack can be triangulated.

				TriangulatorPoint prev = stack[stackTop-1];
				for (int j = stackTop; j > 1; j--) {
					TriangulatorPoint a, b;
					if (!current.isDescending()) {
						a = stack[j-1];
						b = stack[j-2];
					}
					else {
						a = stack[j-2];
						b = stack[j-1];
					}

					emitTriangle(triangles, current, a, b);
				}
				// Only the old top and the current point stay; the fan used up all the others.
				stackTop = 0;
				stack[stackTop++] = prev;
				stack[stackTop++] = current;
			}
			else {
				TriangulatorPoint prev = stack[stackTop-1];
				stackTop--;

				while (stackTop > 0) {
					TriangulatorPoint a = stack[stackTop-1];
					double c = crossProduct(a.getPosition(), prev.getPosition(), current.getPosition());

					boolean doFlip = false;
					TriangulatorPoint b1, b2;
					if (current.isDescending()) {
						if (c < 0)
							doFlip = true;
					}
					else {
						if (c > 0)
							doFlip = true;
					}
					if (doFlip) {
						// Flip triangle.

						if (current.isDescending()) {
							b1 = prev;
							b2 = a;
						}
						else {
							b1 = a;
							b2 = prev;
						}

						emitTriangle(triangles, current, b1, b2);

						--stackTop;
						prev = a;
					}
					else
						break;
				}
				stack[stackTop++] = prev;
				stack[stackTop++] = current;
			}
		}

		// Flush the remainders of the stack.
		for (int j=1; j < stackTop; j++) {
			TriangulatorPoint a, b;
			if (stack[j].isDescending()) {
				a = stack[j];
				b = stack[j-1];
			}
			else {
				a = stack[j-1];
				b = stack[j];
			}

			emitTriangle(triangles, points[numPoints-1], a, b);
		}
	}

	/**
	 * Heap sort with 1-based heap indices shifted by one into the array. Sorts the first numPoints
	 * entries ascending in isHigher order: lowest y first, then lowest x, then higher index first
	 * when positions are equal.
	 */
	static void heapSort(TriangulatorPoint[] points, int numPoints) {
		// Sort them using heap sort.
		TriangulatorPoint p_temp, p_root;
		int l, r, j;

		if (numPoints < 2)
			return;

		l = (numPoints >> 1) + 1;
		r = numPoints;

		while(true) {
			// Hole shift.
			if (l > 1)
				p_temp = points[--l - 1];
			else {
				p_temp = points[r - 1];
				
				// Move the root.
				points[r - 1] = points[0];
				
				if (--r == 1) {
					points[0] = p_temp;
					break;
				}
			}
			j = l;
			j = j+j;
			while (j <= r) {
				p_root = points[j - 1];
				if(j < r && isHigher(p_root, points[j]))
					p_root = points[j++];
				if (isHigher(p_temp, p_root)) {
					points[(j >> 1) - 1] = points[j - 1];
					j = j + j;
				}
				else	break;
			}
			points[(j >> 1) - 1] = p_temp;
		}
	}

	/**
	 * True when b lies above a: greater y, then greater x, then smaller index. Equal position and
	 * equal index compare false both ways.
	 */
	private static final boolean isHigher(TriangulatorPoint a, TriangulatorPoint b) {
		float y0 = a.getPosition().getY();
		float y1 = b.getPosition().getY();
		
		if (y1 > y0)
			return true;

		if (y1 == y0) {
			y0 = a.getPosition().getX();
			y1 = b.getPosition().getX();
			if (y1 > y0)
				return true;

			if (y1 == y0 && a.getIndex() > b.getIndex())
				return true;
		}

		return false;
	}

	/**
	 * Computes (q - p) x (r - p) in double to limit float cancellation. The result is twice the
	 * signed triangle area and is positive when r lies counterclockwise of q around p.
	 */
	private static double crossProduct(PointFloat2 p, PointFloat2 q, PointFloat2 r) {
		double a, b, c, d;

		a = (double) q.getX() - p.getX();
		b = (double) q.getY() - p.getY();
		c = (double) r.getX() - p.getX();
		d = (double) r.getY() - p.getY();
		
		return (a * d - b * c);
	}
	private static double crossOfEdges(PointFloat2 p0, PointFloat2 p1, PointFloat2 q0, PointFloat2 q1) {
		double a, b, c, d;

		a = (double) p1.getX()- p0.getX();
		b = (double) p1.getY()- p0.getY();
		c = (double) q1.getX()- q0.getX();
		d = (double) q1.getY()- q0.getY(); 

		return a * d - b * c;
	}

	private ArrayList<ArrayInt> loops = new ArrayList<ArrayInt>();
	private ArrayPointFloat3 vertices; // vertices to triangulate
	
	// The projection axis is one in which the based order vertex is computed.

	private int projectionAxis; // the projection axis

	// If the projected polygon is CW (left-winding) when viewed from the
	// opposite of the projection axis, reversed is true, otherwise false.

	private boolean reversed;

	private TriangulatorPoint head; // The first point in the current list of points.
}
