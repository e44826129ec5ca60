package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.PointFloat2;

/**
 * An edge class used by the triangulator
 */

public final class TriangulatorEdge
{
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

   /**
	* Creates a triangulator edge given the origin point
	*
	* @param	origin the edge's origin point
	*/
	public TriangulatorEdge(TriangulatorPoint origin) {
		this.origin = origin;
		target = null;
		point = null;
	}

   /**
	* @return the edges source point
	*/
	final TriangulatorPoint getOrigin() { return origin; }

   /**
	* Sets the target point
	*
	* @param	target the target point
	*/
	final void setTarget(TriangulatorPoint target) { this.target = target; }

   /**
	* @return the target point
	*/
	final TriangulatorPoint getTarget() { return target; }

   /**
	* Sets the next edge
	*
	* @param	nextEdge the next edge
	*/
	final void setNextEdge(TriangulatorEdge nextEdge) { this.nextEdge = nextEdge; }

   /**
	* @return the next edge
	*/
	final TriangulatorEdge getNextEdge() { return nextEdge; }

   /**
	* Sets the clip point
	*
	* @param	point the clip point
	*/
	final void setPoint(TriangulatorPoint point) { this.point = point; }

   /**
	* @return the clip point
	*/
	final TriangulatorPoint getPoint() { return point; }

   /**
	* Tests	whether the	edge is	left of	the	given point
	*
	* @param	point the point
	* @return	true if	the edge lies left of the point or the point is one of its end points
	*/
	public boolean leftOf(TriangulatorPoint point)
	{ 
		// A point that is an endpoint of the edge counts as left; the test compares indices, not
		// positions.
		int pp = point.getIndex();
		if (pp == getOrigin().getIndex() || pp == getTarget().getIndex())
			return true;

		PointFloat2 p1 = getOrigin().getPosition();
		PointFloat2 p2 = getTarget().getPosition();
		PointFloat2 p = point.getPosition();

		// Given point p, we need to find crossing point p0.
		// p0.y is the same as p.y.
		// p0 - p1 is parallel to p2 - p1.
		//
		//    p2     
		//   /      
		//  /       
		// p0        
		//  \       
		//   \      
		//    p1    
		//
		// p0 = p1 + (p2 - p1) * d;
		// d = (p.y - p1.y) / (p2.y - p1.y);
		// p0.x = p1.x + d * (p2.x - p1.x);

		// If p2.y == p1.y, d stays 0 and x0 is p1.x.
		// The edge is left of the point if x0 < p.x.

		double d = 0;
		float x0;
		// Intersects the edge with the horizontal line through the point. Example: p1 (0,0), p2
		// (2,4) and p at y 2 give d 0.5 and x0 1, so a point at x 3 has the edge on its left.
		if (p2.getY() != p1.getY())
			d = (double)(p.getY() - p1.getY()) / (p2.getY() - p1.getY());
		x0 = (float)(p1.getX() + d * (p2.getX() - p1.getX()));

		if (x0 < point.getPosition().getX())
			return true;

		return false; 
	} 

   /**
	* Compares this with the given edge.
	* This can be done by comparing with a clip point defined as the point
	* where this and the given edge intersect.
	*
	* @param	edge the edge to compare with.
	* @return	true if this edge is considered less than the given edge
	*/
	public boolean leftOf(TriangulatorEdge edge) {
		// Both edges are compared at the higher of their two lower endpoints, and horizontal edges
		// use their leftmost x. Example: (0,0)-(2,2) against (4,1)-(4,3) compares at y 1, giving x
		// 1 against 4, so the result is true.
		PointFloat2 op0 = getOrigin().getPosition();
		PointFloat2 tp0 = getTarget().getPosition();

		float oy0 = op0.getY();
		float ty0 = op0.getY();
		if (tp0.getY() < oy0)
			oy0 = tp0.getY();
		else if (tp0.getY() > ty0)
			ty0 = tp0.getY();

		PointFloat2 op1 = edge.getOrigin().getPosition();
		PointFloat2 tp1 = edge.getTarget().getPosition();

		float oy1 = op1.getY();
		float ty1 = op1.getY();
		if (tp1.getY() < oy1)
			oy1 = tp1.getY();
		else if (tp1.getY() > ty1)
			ty1 = tp1.getY();

		float y;
		float leftX, rightX;

		// Take the larger of the two lower end points.
		y = oy0 > oy1 ? oy0 : oy1;

		// Compute the X coordinate of each edge at y.
		if (tp0.getY() == op0.getY()) {
			// Horizontal edge.
			// Take the leftmost point for now.
			
			leftX = tp0.getX() < op0.getX() ? tp0.getX() : op0.getX();
		}
		else {
			float t;

			t = (y - op0.getY()) / (tp0.getY() - op0.getY());
			leftX = op0.getX() + t * (tp0.getX() - op0.getX());
		}

		if (tp1.getY() == op1.getY()) {
			// Horizontal edge.
			// Take the leftmost point for now.

			rightX = tp1.getX() < op1.getX() ? tp1.getX() : op1.getX();
		}
		else {
			float t;

			t = (y - op1.getY()) / (tp1.getY() - op1.getY());
			rightX = op1.getX() + t * (tp1.getX() - op1.getX());
		}

		if (leftX < rightX)
			return true;

		return false;
	}
   
	private TriangulatorPoint origin;      // Edge source point.
	private TriangulatorPoint target;      // Edge target point.
	private TriangulatorEdge nextEdge = null;     // Next edge in the chain.
	private TriangulatorPoint point;             // The clipped point of this edge.
}
