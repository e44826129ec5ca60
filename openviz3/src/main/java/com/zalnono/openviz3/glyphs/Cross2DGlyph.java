/*
 * Builds a flat cross-shaped glyph in the z = 0 plane for the CustomGlyph base class, which
 * requests it through getGlyphDescription. The cross spans -0.5 to 0.5 on x and y, with arms 0.4
 * wide. Points 0 to 11 trace the outline clockwise as seen from +z, starting at the bottom-right
 * corner of the lower arm. The simple form covers the cross with five quadrilaterals. The detailed
 * form adds the origin as point 12, uses twelve triangles and also supplies one closed outline
 * primitive. Nothing is kept between calls; each call builds new arrays.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * A cross glyph in the x-y plane.
 * The cross is centered at the origin and is
 * generated using quadrilateral or filled triangle primitives.
 */
public class  Cross2DGlyph extends CustomGlyph {
   private static final String copyrightNotice = "Copyright 1997-2009 AVS";

   /**
    * Returned as is by getReleaseInfo; the other cross glyph classes hold the same string.
    */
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
   public Cross2DGlyph()
   {
       this("Cross2DGlyph");
   }

   /**
    * Constructor.
    *
    * @param name Name of the object
    */
   public Cross2DGlyph(String name)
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
      // The extra point in the detailed form is the origin at index 12, the shared apex of the
      // four triangles that fill the centre square. Indices 0 to 11 are the same in both forms.
      int numPts = detailedGeometry ? 13 : 12;
      ArrayPointFloat3 glyphPts = new ArrayPointFloat3(new Dimensions(numPts));
      int ptId = 0;
      glyphPts.setValue(ptId++, new PointFloat3( .2f, -.5f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3(-.2f, -.5f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3(-.2f, -.2f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3(-.5f, -.2f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3(-.5f,  .2f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3(-.2f,  .2f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3(-.2f,  .5f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3( .2f,  .5f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3( .2f,  .2f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3( .5f,  .2f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3( .5f, -.2f, 0 ));
      glyphPts.setValue(ptId++, new PointFloat3( .2f, -.2f, 0 ));
      // The point array was sized 13 only in detailed mode, to hold exactly this entry.
      if (detailedGeometry)
          glyphPts.setValue(ptId++, new PointFloat3( .0f, .0f, 0 ));

      // define the geometry of the glyph
      CellSetBase crossCells = null;  
      ArrayInt crossCellConnectivity = null;
      ArrayInt crossCellIndexes = null;
      if (detailedGeometry)
      {
          // Read three at a time, the 36 indices give 12 triangles. Each arm rectangle is split
          // along one diagonal into two triangles, and four more triangles around the origin cover
          // the centre square 2-5-8-11. For example, the left arm with corners 2, 3, 4 and 5
          // becomes triangles (2,5,3) and (3,5,4), which share the diagonal 3-5.
          crossCellConnectivity = new ArrayInt(new Dimensions(36));
          int cellConnectivityIndex = 0;

          crossCellConnectivity.setValue(cellConnectivityIndex++, 2 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 5 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 3 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 3 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 5 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 4 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 10 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 8 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 11 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 8 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 10 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 9 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 0 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 2 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 1 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 0 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 11 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 2 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 8 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 6 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 5 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 8 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 7 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 6 );

          // The centre fan joins the origin (12) to each side of the inner square in turn: 2-11,
          // 5-2, 8-5 and 11-8. The four triangles meet at the centre and cover the square without
          // gaps.
          crossCellConnectivity.setValue(cellConnectivityIndex++, 12 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 2 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 11 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 12 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 5 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 2 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 12 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 8 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 5 );

          crossCellConnectivity.setValue(cellConnectivityIndex++, 12 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 11 );
          crossCellConnectivity.setValue(cellConnectivityIndex++, 8 );

          crossCells = new TriangleCellSet(crossCellConnectivity);

      }
      else
      {
          // There are four indices per cell across five cells: the bottom arm (0,11,2,1), the left
          // arm (2,5,4,3), the top arm (5,8,7,6), the right arm (8,11,10,9) and finally the centre
          // square (2,11,8,5), built from the inner corners the arms share.
          crossCellConnectivity = new ArrayInt(new Dimensions(4, 5 ));
          crossCellConnectivity.setValue(0, 0 );
          crossCellConnectivity.setValue(1, 11 );
          crossCellConnectivity.setValue(2, 2 );
          crossCellConnectivity.setValue(3, 1 );

          crossCellConnectivity.setValue(4, 2 );
          crossCellConnectivity.setValue(5, 5 );
          crossCellConnectivity.setValue(6, 4 );
          crossCellConnectivity.setValue(7, 3 );

          crossCellConnectivity.setValue(8, 5 );
          crossCellConnectivity.setValue(9, 8 );
          crossCellConnectivity.setValue(10, 7 );
          crossCellConnectivity.setValue(11, 6 );

          crossCellConnectivity.setValue(12, 8 );
          crossCellConnectivity.setValue(13, 11 );
          crossCellConnectivity.setValue(14, 10 );
          crossCellConnectivity.setValue(15, 9 );

          crossCellConnectivity.setValue(16, 2 );
          crossCellConnectivity.setValue(17, 11 );
          crossCellConnectivity.setValue(18, 8 );
          crossCellConnectivity.setValue(19, 5 );

          crossCells = new QuadrilateralCellSet(crossCellConnectivity);
      }

      GlyphInfo glyphDescription = null;
      if (detailedGeometry)
      {
         // create cell primitive information: a closed outline of the cross
         crossCellIndexes = new ArrayInt(new Dimensions(numPts));
         // Entry 0 marks where the single outline primitive starts and entry 1 where it ends.
         ArrayInt primStartingIndex = new ArrayInt(new Dimensions(2));
         primStartingIndex.setValue(0, 0);
         // i % 12 lists points 0 to 11 and then wraps back to 0 at i = 12, which closes the loop.
         // The origin at index 12 never appears, because the modulus is numPts - 1; this ties the
         // loop to numPts being 13.
         for (int i = 0; i < numPts; ++i)
            crossCellIndexes.setValue(i, i % (numPts - 1));
         // Set to the 13 outline entries, so the one primitive runs over the whole index list.
         primStartingIndex.setValue(1, crossCellIndexes.getNumValues() );
         glyphDescription = new GlyphInfo(glyphPts, crossCellIndexes, primStartingIndex, crossCells);
      }
      else
      {
         // The simple form carries no outline, only the points and the quadrilateral cells.
         glyphDescription = new GlyphInfo(glyphPts, crossCells);
      }

      return glyphDescription;  
   }
}
