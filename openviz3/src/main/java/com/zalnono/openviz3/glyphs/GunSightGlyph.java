package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 *  This class implements a 2D glyph with the appearance of a gun sight.
 */

public class GunSightGlyph extends AbstractCrossGlyph {
    /** 
     * The copyright notice
     **/
    private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";

    /** 
     * The software release information
     **/
    private static final String releaseVersion = "OV31/65479";

    /**
     * Get the software release information
     * @return the release information for this object 
     */
    @Override
    public synchronized String getReleaseInfo() // @Exclude
    { // @Exclude
        return releaseVersion; // @Exclude
    } // @Exclude

    public GunSightGlyph() {
        this("GunSightGlyph");
    }

    public GunSightGlyph(String name) {
        super(name);
    }

    @Override
    protected ArrayPointFloat3 getCircumferenceAndCenterCoord() {
        // 21 coordinates: the center at 0 and 20 circumference points, that is 12 steps plus 2
        // extra for each of the 4 sights. noOfEdges + sightPoints must equal the 20 points the
        // loop writes, or the writes hit index 0 or leave slots unset.
        final int noOfEdges = 12;
        final int centerPoint = 1;
        final int sightPoints = 8;
        int coords = noOfEdges + sightPoints + centerPoint;

        ArrayPointFloat3 coords2 = new ArrayPointFloat3(new Dimensions(coords));

        PointFloat3 pt = new PointFloat3(0.0f, 0.0f, 0.0f);
        coords2.setValue(0, pt);

        float size = 0.5f;

        int numScopes = 4;             //number of crosshairs on the circumference
        int pointsPerScope = 3;
        int numEdges = numScopes * pointsPerScope; //number of points on the circumference
        float z1 = 0;
        double k = 0;
        // 5 degrees on either side of each sight point
        double halfProvider = 5.0 * Math.PI / 180.0;

        // circumference vertices are filled from the last index down to 1
        int comIndex = noOfEdges + sightPoints;

        // Points are written from index 20 down to 1, so ascending indices run clockwise seen from
        // +z while the angle increases. Each sight adds k-5°, a tip at 1.2 times size, then k+5°.
        for(int i=0; i<numEdges; i++) {
          k = 2 * Math.PI * i / numEdges;

          if ((i%(numEdges/numScopes)) == 0) {
            //provider
            coords2.setValue(comIndex--, new PointFloat3(size *(float)Math.cos( k-halfProvider ),
                                                         size *(float)Math.sin( k-halfProvider ),
                                                         z1));
            coords2.setValue(comIndex--, new PointFloat3(size * (1.2f)*(float)Math.cos(k),
                                                         size * (1.2f)*(float)Math.sin(k),
                                                         z1));
            coords2.setValue(comIndex--, new PointFloat3(size * (float)Math.cos( k+halfProvider ),
                                                         size * (float)Math.sin( k+halfProvider ),
                                                         z1));
          } else {
            //regular points
            coords2.setValue(comIndex--, new PointFloat3(size * (float)Math.cos(k),
                                                         size * (float)Math.sin(k),
                                                         z1));
          }
        }

        return coords2;
    }
}
