/*
 * Builds a solid three-dimensional cross from three overlapping boxes centred on the origin, each
 * 0.5 thick and 1.0 long along one axis. Points 0-7 form the y-aligned box, 8-15 the z-aligned box
 * and 16-23 the x-aligned box. Eighteen quadrilateral faces, six per box, index those 24 points;
 * in detailed mode this cell set is replaced by the result of
 * SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet. Every call also builds a wireframe of
 * all box edges as 18 line primitives, made of an index list and a table of starting offsets, and
 * passes points, wireframe and cells to GlyphInfo together.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

/**
 * A three-dimensional cross glyph.
 * The cross is centered at the origin and is
 * built from three boxes, one along each axis,
 * described with quadrilateral primitives.
 */
public class  Cross3DGlyph extends CustomGlyph {
   private static final String copyrightNotice = "Copyright 1997-2009 AVS";

   private static final String releaseVersion = "OV31/65479";

   /**
    * Get the release and support level of the object.
    * @return release and support level (as a string)
    */
    @Override
    public synchronized String getReleaseInfo()
    {
        return releaseVersion;
    }

   /**
    * Default constructor.
    */
   public Cross3DGlyph()
   {
       this("Cross3DGlyph");
   }

   /**
    * Constructor.
    *
    * @param name Name of the object
    */
   public Cross3DGlyph(String name)
   {
      super(name);
   }


   /**
    * Get the points and cell sets describing the glyph.
    * @param detailedGeometry true  - return a higher resolution description of the glyph.   
    *                          false - return a simple representation of the glyph.
    * @return GlyphInfo object holding the points and cell sets describing the glyph.
    */
    @Override
    protected GlyphInfo getGlyphDescription(boolean detailedGeometry)
    {
        // There are three boxes of eight corners each. No point is shared between boxes, even
        // where the boxes overlap at the centre.
        int numPts = 4 * 6;
        ArrayPointFloat3 glyphPts = new ArrayPointFloat3(new Dimensions(numPts));
        int ptId = 0;
        // Cube 1
        glyphPts.setValue(ptId++, new PointFloat3(-.25f, -.50f, -.25f ));
        // Points 0-3 lie on the face at z = -0.25 and points 4-7 on the face at z = +0.25, both in
        // the same x-y order. So point k and point k + 4 differ only in z, and the wireframe below
        // relies on that pairing.
        glyphPts.setValue(ptId++, new PointFloat3(+.25f, -.50f, -.25f ));
        glyphPts.setValue(ptId++, new PointFloat3(+.25f, +.50f, -.25f ));
        glyphPts.setValue(ptId++, new PointFloat3(-.25f, +.50f, -.25f ));
                                                                                                                                             
        glyphPts.setValue(ptId++, new PointFloat3(-.25f, -.50f,  .25f ));
        glyphPts.setValue(ptId++, new PointFloat3(+.25f, -.50f,  .25f ));
        glyphPts.setValue(ptId++, new PointFloat3(+.25f, +.50f,  .25f ));
        glyphPts.setValue(ptId++, new PointFloat3(-.25f, +.50f,  .25f ));
        
        // Cube 2
        glyphPts.setValue(ptId++, new PointFloat3(-.25f, -.25f, -.50f ));
        // This box keeps the same x-y ordering as the first box but has y at ±0.25 and z at ±0.5.
        // Point k + 8 here therefore corresponds to point k there, apart from the extents.
        glyphPts.setValue(ptId++, new PointFloat3(+.25f, -.25f, -.50f ));
        glyphPts.setValue(ptId++, new PointFloat3(+.25f, +.25f, -.50f ));
        glyphPts.setValue(ptId++, new PointFloat3(-.25f, +.25f, -.50f ));
                                                                                                                                             
        glyphPts.setValue(ptId++, new PointFloat3(-.25f, -.25f,  .50f ));
        glyphPts.setValue(ptId++, new PointFloat3(+.25f, -.25f,  .50f ));
        glyphPts.setValue(ptId++, new PointFloat3(+.25f, +.25f,  .50f ));
        glyphPts.setValue(ptId++, new PointFloat3(-.25f, +.25f,  .50f ));
        
        // Cube 3
        glyphPts.setValue(ptId++, new PointFloat3(-.50f, -.25f, -.25f ));
        // Here the two groups of four lie at x = -0.5 and x = +0.5. Within each group, y and z
        // cycle the way x and y do in the first two boxes. Because (y, z, x) is a cyclic
        // reordering of the axes, the shared face pattern below keeps its orientation, and k still
        // pairs with k + 4.
        glyphPts.setValue(ptId++, new PointFloat3(-.50f, +.25f, -.25f ));
        glyphPts.setValue(ptId++, new PointFloat3(-.50f, +.25f,  .25f ));
        glyphPts.setValue(ptId++, new PointFloat3(-.50f, -.25f,  .25f ));
                                                                                                                                             
        glyphPts.setValue(ptId++, new PointFloat3(+.50f, -.25f, -.25f ));
        glyphPts.setValue(ptId++, new PointFloat3(+.50f, +.25f, -.25f ));
        glyphPts.setValue(ptId++, new PointFloat3(+.50f, +.25f,  .25f ));
        glyphPts.setValue(ptId++, new PointFloat3(+.50f, -.25f,  .25f ));
                                                                                                                                             
        ArrayInt crossCellConnectivity = null;
        // There are 18 cells of four indices each, with the same six-face pattern written for each
        // box at offsets 0, 8 and 16. For the first box, the faces are (0,3,2,1) at z = -0.25,
        // (7,4,5,6) at z = +0.25, (3,0,4,7) at x = -0.25, (1,2,6,5) at x = +0.25, (3,7,6,2) at y =
        // +0.5 and (4,0,1,5) at y = -0.5. Each face lists its corners counter-clockwise as seen
        // from outside the box.
        crossCellConnectivity = new ArrayInt(new Dimensions(4, 6 * 3));
        int cellConnectivityIndex = 0;
        // fill in spike  0
        crossCellConnectivity.setValue(cellConnectivityIndex++, 0);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 3);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 2);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 1);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 7);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 4);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 5);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 6);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 3);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 0);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 4);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 7);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 1);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 2);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 6);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 5);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 3);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 7);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 6);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 2);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 4);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 0);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 1);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 5);

        // fill in spike  1
        crossCellConnectivity.setValue(cellConnectivityIndex++, 8);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 11);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 10);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 9);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 15);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 12);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 13);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 14);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 11);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 8);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 12);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 15);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 9);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 10);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 14);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 13);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 11);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 15);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 14);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 10);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 12);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 8);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 9);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 13);
                                                                               
        // fill in spike 2
        crossCellConnectivity.setValue(cellConnectivityIndex++, 16);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 19);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 18);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 17);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 23);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 20);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 21);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 22);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 19);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 16);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 20);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 23);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 17);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 18);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 22);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 21);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 19);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 23);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 22);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 18);
        
        crossCellConnectivity.setValue(cellConnectivityIndex++, 20);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 16);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 17);
        crossCellConnectivity.setValue(cellConnectivityIndex++, 21);

        // Built in both modes. In detailed mode it is passed, with the points and the argument 3,
        // to generateInterpolatedCellSet, and the returned cell set takes its place. The wireframe
        // below indexes the original 24 points either way.
        CellSetBase crossCells = new QuadrilateralCellSet(crossCellConnectivity);

      
        // If interpolation is wanted, do it now.
        if (detailedGeometry)
        {
        	// Perform the interpolation.
        	crossCells = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(null,
        							  glyphPts, 
									  crossCells,
									  3);
        }

        // create cell primitive information
        ArrayInt crossCellIndexes = new ArrayInt(new Dimensions(3*6*3));
        // The 54 wireframe entries are 18 per box. Each four-point group gets a five-entry closed
        // loop (four corners plus the first again), and eight entries form the four connecting
        // segments. The 19 offsets are the starts of 18 primitives plus a final value of 54;
        // consecutive offsets bound each primitive.
        ArrayInt primStartingIndex = new ArrayInt(new Dimensions(19));
        // Write position across all three boxes. It is never reset, so the second box writes from
        // 18 and the third from 36.
        int startingIndex = 0;
        // Index in glyphPts of the first corner of each box.
        int cellStartingPointId[] = {0, 8, 16};
        for (int iCell = 0; iCell < 3; ++iCell)
        {
           int cellPtIndex = 0;
           // closed outline of the first end face of the box
           for(int nTriangles = 0; nTriangles < 4; ++nTriangles)
           {
              // Writes base, base+1, base+2 and base+3, then base again. For the second box this
              // gives 8, 9, 10, 11, 8.
              crossCellIndexes.setValue(startingIndex++, nTriangles + cellPtIndex + cellStartingPointId[iCell] );
           }
           crossCellIndexes.setValue(startingIndex++, (cellPtIndex) + cellStartingPointId[iCell] );
           // closed outline of the opposite end face
           cellPtIndex += 4;
           // The second group, base+4 to base+7, is closed the same way. For the second box this
           // gives 12, 13, 14, 15, 12.
           for(int nQuads = 0; nQuads < 4; ++nQuads)
              crossCellIndexes.setValue(startingIndex++, nQuads + cellPtIndex + cellStartingPointId[iCell] );
           crossCellIndexes.setValue(startingIndex++, (cellPtIndex) + cellStartingPointId[iCell] );
           // 4 edges joining the two end faces
           crossCellIndexes.setValue(startingIndex++, 0 + cellStartingPointId[iCell] );
           // With the entry above, this starts four two-point segments that pair corner k with k +
           // 4. These are the box edges that neither loop covers, so the loops and segments
           // together give all twelve edges. For the second box the pairs are 8-12, 9-13, 10-14
           // and 11-15.
           crossCellIndexes.setValue(startingIndex++, 0 + 4 + cellStartingPointId[iCell] );
           crossCellIndexes.setValue(startingIndex++, 0 + 1 + cellStartingPointId[iCell] );
           crossCellIndexes.setValue(startingIndex++, 0 + 1 + 4 + cellStartingPointId[iCell] );
           crossCellIndexes.setValue(startingIndex++, 0 + 2 + cellStartingPointId[iCell] );
           crossCellIndexes.setValue(startingIndex++, 0 + 2 + 4 + cellStartingPointId[iCell] );
           crossCellIndexes.setValue(startingIndex++, 0 + 3 + cellStartingPointId[iCell] );
           crossCellIndexes.setValue(startingIndex++, 0 + 3 + 4 + cellStartingPointId[iCell] );
        }
      
        int startingPrimIndex = 0;
        // The first box's offsets are 0 and 5 for its two loops and 10, 12, 14 and 16 for its four
        // segments. Each later box repeats this pattern 18 entries further on: 18, 23, 28, ... and
        // 36, 41, 46, ...
        primStartingIndex.setValue(startingPrimIndex++, 0 );
        primStartingIndex.setValue(startingPrimIndex++, 5 );
        primStartingIndex.setValue(startingPrimIndex++, 10 );
        primStartingIndex.setValue(startingPrimIndex++, 12 );
        primStartingIndex.setValue(startingPrimIndex++, 14 );
        primStartingIndex.setValue(startingPrimIndex++, 16 );
        primStartingIndex.setValue(startingPrimIndex++, 18 );
        primStartingIndex.setValue(startingPrimIndex++, 23 );
        primStartingIndex.setValue(startingPrimIndex++, 28 );
        primStartingIndex.setValue(startingPrimIndex++, 30 );
        primStartingIndex.setValue(startingPrimIndex++, 32 );
        primStartingIndex.setValue(startingPrimIndex++, 34 );
        primStartingIndex.setValue(startingPrimIndex++, 36 );
        primStartingIndex.setValue(startingPrimIndex++, 41 );
        primStartingIndex.setValue(startingPrimIndex++, 46 );
        primStartingIndex.setValue(startingPrimIndex++, 48 );
        primStartingIndex.setValue(startingPrimIndex++, 50 );
        primStartingIndex.setValue(startingPrimIndex++, 52 );
        // The closing offset equals the 54 entries written above. The table is written by hand
        // rather than derived from the loop, so changing the per-box wireframe layout means
        // rewriting all 19 values.
        primStartingIndex.setValue(startingPrimIndex++, 54 );

        // The cell set here is either the 18 quadrilaterals or their interpolated replacement. The
        // points, wireframe and offsets are the same in both modes.
        return new GlyphInfo(glyphPts, crossCellIndexes, primStartingIndex, crossCells);
    }
}
