package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 Represents an internal contour label object.
 
 <p>
 The frame corners are stored in the order lower left, lower right, upper right, upper left.
 */

class ContourLabel {

    // label data
    private PointFloat3 origin; // origin point of this label (in OCS)
    /**
     * Must hold at least four points, in the order lower left, lower right, upper right, upper
     * left. The corner accessors and the edge walks index 0..3 directly.
     */
    private ArrayPointFloat3 coords; // 4 corner coordinates of the frame that
                                    // surrounds the label text
    private int entranceIndex; // index of edge where the contour enters this cell
    private int exitIndex; // index of edge where this contour exits this face
    private boolean extentsComputed; // true if extents computed
    private float minX, minY, maxX, maxY; // extents

    /**
    Constructs a label with the given attributes.
	
    @param origin Origin point of the label (in OCS).
    @param coords coordinate of the label, 4 corner coordinates of the frame that surrounds the label text.
    @param entranceIndex Index of edge  where the contour entered this cell.
    @param exitIndex Index of edge  where the contour exits this cell.
    
    */
    public ContourLabel( PointFloat3 origin, ArrayPointFloat3 coords, int entranceIndex, int exitIndex ) {
        this.origin = origin;
        this.coords = coords;
        this.entranceIndex = entranceIndex;
        this.exitIndex = exitIndex;
        this.extentsComputed = false;
    }

    public PointFloat3 calcBaseVector() {
        // Works on a new point so subtract does not act on the point returned for the corner. The
        // result is lower right minus lower left, along the text baseline; for corners (0,0),
        // (4,0), (4,2), (0,2) it is (4, 0).
        PointFloat3 pf = new PointFloat3( this.lowerRightCoord() );
        pf.subtract( this.lowerLeftCoord() );
        return pf;
    }

    public PointFloat3 calcUpVector() {
        // Upper right minus lower right, the frame's right side; for the same example frame it is
        // (0, 2).
        PointFloat3 pf = new PointFloat3( this.upperRightCoord() );
        pf.subtract( this.lowerRightCoord() );
        return pf;
    }

    public PointFloat3 getOrigin() {
        return this.origin;
    }

    public PointFloat3 lowerLeftCoord() {
        return coords.getValue( 0 );
    }

    public PointFloat3 lowerRightCoord() {
        return coords.getValue( 1 );
    }

    public PointFloat3 upperRightCoord() {
        return coords.getValue( 2 );
    }

    public PointFloat3 upperLeftCoord() {
        return coords.getValue( 3 );
    }

    /**
    Returns the index of edge  where the contour entered this cell.
    */
    public int getEntranceIndex() {
        return this.entranceIndex;
    }

    /**
    Returns the index of edge  where the contour exits this cell.
    */
    public int getExitIndex() {
        return this.exitIndex;
    }

    /**
     * Extents are computed once, on the first getter call, and never refreshed afterwards. Min and
     * max are seeded from corner 0, so each later corner can fall below min or rise above max but
     * not both, and else-if is enough. Example: corners (0,0), (4,0), (4,2), (0,2) give x 0..4 and
     * y 0..2.
     */
    private void computeExtents() {
        if ( this.extentsComputed )
            return;

        this.extentsComputed = true;

        // get current min/max values
        this.minX = this.maxX = coords.getValue( 0 ).getX();
        this.minY = this.maxY = coords.getValue( 0 ).getY();

        // For each vertex, compare it's coordinates with the current min & max values and update accordingly. 
        for ( int index = 1; index < 4; index++ ) {
            float newX = coords.getValue( index ).getX(); // x value of current vertex

            if ( newX < this.minX ) {
                this.minX = newX;
            } else if ( newX > this.maxX ) {
                this.maxX = newX;
            }

            float newY = coords.getValue( index ).getY(); // y value of current vertex

            if ( newY < this.minY ) {
                this.minY = newY;
            } else if ( newY > this.maxY ) {
                this.maxY = newY;
            }
        }
    }

    /**
    Returns the smallest X extent of the label frame.
	
    @return X extent.
    */
    public float getMinXExtent() {
        computeExtents();
        return this.minX;
    }

    /**
    Returns the largest X extent of the label frame.
	
    @return X extent.
    */
    public float getMaxXExtent() {
        computeExtents();
        return this.maxX;
    }

    /**
    Returns the smallest Y extent of the label frame.
	
    @return Y extent.
    */
    public float getMinYExtent() {
        computeExtents();
        return this.minY;
    }

    /**
    Returns the largest Y extent of the label frame.
	
    @return Y extent.
    */
    public float getMaxYExtent() {
        computeExtents();
        return this.maxY;
    }

    /**
    Takes an x coordinate and returns the corresponding y coordinate. Assumes only two intersection points.
	
    @param xVal Value for which to obtain a corresponding Y value.
    @param yCoords Array in which the computed y value will be returned.
    */
    public void getYIntersect( float xVal, float[] yCoords ) {
        // Walks the four frame edges in corner order and writes at most two y values into yCoords,
        // which must hold at least two entries. If xVal misses the frame, nothing is written and
        // yCoords keeps its old contents. Example: corners (0,0), (4,0), (4,2), (0,2) and xVal 1
        // give yCoords {0, 2}. The vertical edge at x 4 is rejected by the range test.
        int index, coordIndex = 0;
        PointFloat3 current, next; // temporary storage for current and next coordinates

        // for each edge compute the intersection
        for ( index = 0; index < 4; index++ ) {
            current = coords.getValue( index ); // retrieve current coordinate
            next = coords.getValue( (index + 1) % 4 ); // retrieve the next coordinate, force on to the first one when we reach the last one

            float currentX = current.getX();
            float currentY = current.getY();
            float nextX = next.getX();
            float nextY = next.getY();
            // check to see if x lies beween the current and the next value or is equal to either the current or the next, and it is not a vertical line
            if ( xVal == currentX && xVal == nextX ) {
                // An edge with both ends at xVal is vertical, and its slope term would divide by
                // zero, so it is skipped. Its end vertices are still found through the
                // neighbouring edges.
                continue;
            } else {
                if ( (currentX <= xVal && nextX >= xVal) || (nextX <= xVal && currentX >= xVal) ) {
                    // found an edge in which the xVal lies, find the
                    // intersection of the edge with a line at xVal and
                    // record the corresponding y value.
                    yCoords[coordIndex++] = currentY + (xVal - currentY * 0 - currentX) * (nextY - currentY) / (nextX - currentX);

                    // check to see if we are done
                    if ( coordIndex == 2 )
                        return;

                    // If the xVal lies at the next vertex, skip the
                    // following edge so that vertex is not counted twice.
                    if ( xVal == nextX ) {
                        // Together with the loop increment, this jumps over the edge that starts
                        // at the shared vertex. On the last edge, next wraps to corner 0 and the
                        // extra increment just ends the loop.
                        index++;
                    }

                }
            }
        }
    }

    /**
    Takes an y coordinate and returns the corresponding x coordinate. Assumes only two intersection points.
	
    @param yVal Value for which to obtain a corresponding X value.
    @param xCoords Array in which the computed X value will be returned.
    */
    public void getXIntersect( float yVal, float[] xCoords ) {
        // Same walk as getYIntersect with the axes swapped: at most two x values go into xCoords,
        // which must hold at least two entries. Example: corners (0,0), (4,0), (4,2), (0,2) and
        // yVal 1 give xCoords {4, 0}.
        int index, coordIndex = 0;
        PointFloat3 current, next; // temporary storage for current and next coordinates

        // for each edge compute the intersection
        for ( index = 0; index < 4; index++ ) {
            current = coords.getValue( index ); // retrieve current coordinate
            next = coords.getValue( (index + 1) % 4 ); // retrieve the next coordinate, force on to the first one when we reach the last one

            float currentX = current.getX();
            float currentY = current.getY();
            float nextX = next.getX();
            float nextY = next.getY();
            // check to see if y lies beween the current and the next value or is equal to either the current or the next, and it is not a horizontal line
            if ( yVal == currentY && yVal == nextY ) {
                // A horizontal edge lying on yVal would make the slope term divide by zero.
                continue;
            } else {
                if ( (currentY <= yVal && nextY >= yVal) || (nextY <= yVal && currentY >= yVal) ) {
                    // found an edge in which the yVal lies, find the
                    // intersection of the edge with a line at yVal and
                    // record the corresponding x value.
                    xCoords[coordIndex++] = currentX + (yVal - currentY) * (nextX - currentX) / (nextY - currentY);

                    // check to see if we are done
                    if ( coordIndex == 2 )
                        return;

                    // If the yVal lies at the next vertex, skip the
                    // following edge so that vertex is not counted twice.
                    if ( yVal == nextY ) {
                        index++;
                    }

                }
            }
        }
    }

}
