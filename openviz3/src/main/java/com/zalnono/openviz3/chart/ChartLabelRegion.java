/*
 * Represents a four-cornered label region in 3D and derives an origin, two edge vectors and an
 * axis-aligned bounding box from its corners. Both constructors go through setCorners, which
 * recomputes every derived field at once. The getters therefore agree with each other only while
 * the stored points are left unchanged afterwards. The copying constructor shifts copies of
 * another region's corners along that region's unit edge directions, so the source region is not
 * modified.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

class ChartLabelRegion
{
	/**
	 * This is the same object as corner 0, not a copy, so a later change to that point shows
	 * through both.
	 */
	private PointFloat3 origin;
	private PointFloat3 edge1;
	private PointFloat3 edge2;
	private Extents     extents;
	private ArrayPointFloat3 corners;

	
	ChartLabelRegion (ArrayPointFloat3 corners)
	{
		setCorners (corners);
	}
	

	// Builds a region from an existing one, moving its corners along both edges by the given offsets.
	ChartLabelRegion (ChartLabelRegion state, PointFloat3 direction, double start, double end, double top, double bottom)
	{
		// Each offset length is the dot product of direction with the unit edge after it is scaled
		// by itself, multiplied by one of the four distances. The unit edge then carries that
		// length onto the corners.
		PointFloat3 unenhancedEdge1 = new PointFloat3(state.edge1);
		unenhancedEdge1.normalize();
		PointFloat3 enhancedEdge1 = new PointFloat3(unenhancedEdge1);
		enhancedEdge1.scale(enhancedEdge1);
		double sL1 = enhancedEdge1.dotProduct(direction)*start;
		double eL1 = enhancedEdge1.dotProduct(direction)*end;
		PointFloat3 unenhancedEdge2 = new PointFloat3(state.edge2);
		unenhancedEdge2.normalize();
		PointFloat3 enhancedEdge2 = new PointFloat3(unenhancedEdge2);
		enhancedEdge2.scale(enhancedEdge2);
		double sL2 = enhancedEdge2.dotProduct(direction)*top;
		double eL2 = enhancedEdge2.dotProduct(direction)*bottom;
		PointFloat3 startE1Offset = new PointFloat3(unenhancedEdge1);
		startE1Offset.multiply((float)sL1);
		PointFloat3 endE1Offset = new PointFloat3(unenhancedEdge1);
		endE1Offset.multiply((float)-eL1);
		PointFloat3 topE2Offset = new PointFloat3(unenhancedEdge2);
		topE2Offset.multiply((float)eL2);
		PointFloat3 bottomE2Offset = new PointFloat3(unenhancedEdge2);
		bottomE2Offset.multiply((float)-sL2);
		ArrayPointFloat3 newCorners = new ArrayPointFloat3 (new Dimensions(4));
		// Copies each corner so the additions below move new points rather than those of state;
		// state must hold at least four corners.
		for (int i = 0; i < 4; i++)
		  newCorners.setValue(i,new PointFloat3(state.corners.getValue(i)));
		PointFloat3 corner0 = newCorners.getValue(0);
		PointFloat3 corner1 = newCorners.getValue(1);
		PointFloat3 corner2 = newCorners.getValue(2);
		PointFloat3 corner3 = newCorners.getValue(3);
		// Corners 0 and 3 move forward along edge1 by the start amount and corners 1 and 2 move
		// back by the end amount. Corners 0 and 1 move along edge2 by the bottom-derived amount,
		// and corners 2 and 3 move back by the top-derived amount.
		corner0.add(startE1Offset); corner0.add(topE2Offset);
		corner1.add(endE1Offset); corner1.add(topE2Offset);
		corner2.add(endE1Offset); corner2.add(bottomE2Offset);
		corner3.add(startE1Offset); corner3.add(bottomE2Offset);
		setCorners(newCorners);
	}
	
	
	/**
	 * edge1 runs from corner 0 to corner 1 and edge2 from corner 1 to corner 2, so the corners are
	 * expected in order around the quadrilateral. The extents are computed only here, and the
	 * array itself is kept by reference and returned by getCorners.
	 */
	private void setCorners(ArrayPointFloat3 corners) {
		extents = computeExtents(corners);
		origin = corners.getValue(0);
		edge1 = PointFloat3.subtract(corners.getValue(1), corners.getValue(0));
		edge2 = PointFloat3.subtract(corners.getValue(2), corners.getValue(1));
		this.corners = corners;
	}
	
	
	PointFloat3 getOrigin ()
	{
		return origin;
	}
	
	
	PointFloat3 getEdge1 ()
	{
		return edge1;
	}
	

    PointFloat3 getEdge2 ()
    {
		return edge2;
	}
	
	
	PointFloat3 getMin ()
	{
		return extents.getMinExtent();
	}

	
	PointFloat3 getMax ()
	{
	    return extents.getMaxExtent();
	}
	
	
	ArrayPointFloat3 getCorners ()
	{
	    return corners;
	}
	
	
	/**
	 * Takes corner 0 as both minimum and maximum, then widens each axis over the remaining
	 * corners; for x values 0, 4, 4, 0 the range is 0 to 4. At least one corner is required. The
	 * else-if is enough because a value below the current minimum cannot also exceed the maximum.
	 */
	static Extents computeExtents(ArrayPointFloat3 corners) {
		float xmin = corners.getValue(0).getX();
		float xmax = xmin;
		float ymin = corners.getValue(0).getY();
		float ymax = ymin;
		float zmin = corners.getValue(0).getZ();
		float zmax = zmin;
		for (int i = 1; i < corners.getNumValues(); i++) {
			float x = corners.getValue(i).getX();
			float y = corners.getValue(i).getY();
			float z = corners.getValue(i).getZ();
			if (x < xmin)
				xmin = x;
			else if (x > xmax)
				xmax = x;
			if (y < ymin)
				ymin = y;
			else if (y > ymax)
				ymax = y;
			if (z < zmin)
				zmin = z;
			else if (z > zmax)
				zmax = z;
		}
		PointFloat3 min = new PointFloat3(xmin, ymin, zmin);
		PointFloat3 max = new PointFloat3(xmax, ymax, zmax);
		return new Extents(min, max);
	}
	
	
	/**
	 * Holds the per-axis minimum and maximum points built by computeExtents.
	 */
	static class Extents {
		private PointFloat3 min;

		private PointFloat3 max;
		
		Extents(PointFloat3 min, PointFloat3 max) {
			this.min = min;
			this.max = max;
		}
		
		public PointFloat3 getMinExtent() {
			return min;
		}

		public PointFloat3 getMaxExtent() {
			return max;
		}
	}
	

}
