package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * This class is a NotchedSquareGlyph object which is applied to the location 
 * of a data point in a visual model.<br>
 * <br>The following illustrates the NotchedSquareGlyph object with the default dimensions.<br>
 * -1---------------0-------------1<br>
 *  .          _   _      <br> 
 *  .         !!  !! <br>
 * +1          !![ !!     <br>
 *               !!     <br>
 *   --        _!  !_    <br>
 *   --------- ---- -------   <br>
 *   --               --        <br>
 *   --         __   --     <br>
 *   --!!      !!!   --   <br>
 *   --!!       !!   --        <br>
 *   --------- ---- -------  <br>
 *   --         _!!_    <br>
 *    !!             !! <br>
 *    !!             !! <br>
 *             ]!!  !!!<br>
 * -1    |      -   -   -    |    1
 *      -0.5 -0.3  0.3 0.5 <br>
 * <br>
 */
public class NotchedSquareGlyph extends CustomGlyph 
{
    private final static String releaseCode = "OV31/65479";
    
    private final static String copyrightNotice = "Copyright 1997-2009 Sample Vendor";

    @Override
    public synchronized String getReleaseInfo()
    {
        return releaseCode;
    }

    /**
     * Create a NotchedSquareGlyph object.
     *
     */
    public NotchedSquareGlyph()
    {
        this("NotchedSquareGlyph");
    }

    /**
     * Create a NotchedSquareGlyph object.
     * 
     * @param name	the name for this glyph
     */
    public NotchedSquareGlyph(String name)
    {
        super(name);
    }
    
    /**
     * This method indicates whether it is safe to retain a pointer to the
     * returned coordinate array or whether it is necessary to make an internal copy.
     * This specialization returns true, to indicate that a pointer can be retained.
     * 
     * @return true
     */    
    @Override
    protected boolean isGlyphCacheValid()
    {
        // The geometry is built only from constants, so every call yields the same description.
        return true;
    }
    
    /**
     * This method can be overridden to produce a user-defined glyph.
     * This specialization returns the description of a notched square.
     * @param retained System may retain a pointer to the CoordWrapper object.
     * It must not be changed in any way. It is for internal use only.
     * 
     * @return the glyph description
     */    
    @Override
    protected GlyphInfo getGlyphDescription(boolean retained) 
    {
        // Vertices 0 to 19 run clockwise and 20 is the center. Each side has 5 vertices: corner,
        // shoulder, two inner notch points, shoulder. The right side is 0 (0.5, 0.5), 1, 2 (0.4,
        // 0.3), 3 (0.4, -0.3), 4.
        int numVertices = 21;
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(numVertices));
        
        // Each notch is 0.1 deep (0.5 to 0.4) and spans ±0.3 along its side.
        final float max1 = 0.5f;
        final float min1 = 0.3f;
        final float notch1 = 0.4f;
        
        final float min2 = -0.3f;
        // max2 is the outer value -0.5 and min2 the inner -0.3, so the names follow magnitude, not
        // sign.
        final float max2 = -0.5f;
        final float notch2 = -0.4f;
        
        int index = 0;
        
        // Glyph vertices
        points.setValue(index++, new PointFloat3(max1, max1, 0.0f));
        points.setValue(index++, new PointFloat3(max1, min1, 0.0f));
        points.setValue(index++, new PointFloat3(notch1, min1, 0.0f));
        points.setValue(index++, new PointFloat3(notch1, min2, 0.0f));
        points.setValue(index++, new PointFloat3(max1, min2, 0.0f));
        points.setValue(index++, new PointFloat3(max1, max2, 0.0f));
        points.setValue(index++, new PointFloat3(min1, max2, 0.0f));
        points.setValue(index++, new PointFloat3(min1, notch2, 0.0f));
        points.setValue(index++, new PointFloat3(min2, notch2, 0.0f));
        points.setValue(index++, new PointFloat3(min2, max2, 0.0f));
        points.setValue(index++, new PointFloat3(max2, max2, 0.0f));
        points.setValue(index++, new PointFloat3(max2, min2, 0.0f));
        points.setValue(index++, new PointFloat3(notch2, min2, 0.0f));
        points.setValue(index++, new PointFloat3(notch2, min1, 0.0f));
        points.setValue(index++, new PointFloat3(max2, min1, 0.0f));
        points.setValue(index++, new PointFloat3(max2, max1, 0.0f));
        points.setValue(index++, new PointFloat3(min2, max1, 0.0f));
        points.setValue(index++, new PointFloat3(min2, notch1, 0.0f));
        points.setValue(index++, new PointFloat3(min1, notch1, 0.0f));
        points.setValue(index++, new PointFloat3(min1, max1, 0.0f));
        points.setValue(index++, new PointFloat3(0.0f, 0.0f, 0.0f));
        
        final int numTrianglesPerCycle = 5;
        final int numCycles = 4;
        // 5 triangles per side × 4 sides × 3 = 60: 8 from the center fan and 12 from the corner
        // fans.
        final int numCellIndices = numTrianglesPerCycle*numCycles*3;
        ArrayInt cellIndices = new ArrayInt(new Dimensions(numCellIndices));
        index = 0;
        
        // Indentation
        final int fanSize = 5;
        final int inside = 2;
        int vertex = inside;
        
        // This fans the center over the 8 inner notch points 2, 3, 7, 8, 12, 13, 17, 18. An even
        // pair steps +1 across a notch, and an odd pair steps +4 to the next side. Pair 7 wraps
        // with 22 % 20 = 2.
        for (int pair = 0; pair < 2*numCycles; pair += 1)
        {
            // Triangle from a notch vertex through the center vertex to the next notch vertex
            cellIndices.setValue(index++, vertex);
            vertex = (pair % 2 == 0) ? vertex + 1 : vertex + fanSize - 1;
            cellIndices.setValue(index++, numVertices - 1);
            cellIndices.setValue(index++, vertex % (numVertices - 1));
        }
        
        // Outer vertices of each side
        vertex = 3;
        // Each cycle fans corner v+2 over v to v+4, a pentagon of notch point, shoulder, corner,
        // shoulder and notch point. Only the last cycle, v = 18, wraps: corner 0 with 18, 19, 1
        // and 2.
        for (int cycle = 0; cycle < numCycles; cycle++)
        {
            // These triangles wind counterclockwise in XY, as the center fan does.
            cellIndices.setValue(index++, vertex);
            cellIndices.setValue(index++, (vertex + 2) % (numVertices - 1));
            cellIndices.setValue(index++, vertex + 1);
            cellIndices.setValue(index++, (vertex + 4) % (numVertices - 1));
            cellIndices.setValue(index++, (vertex + 2) % (numVertices - 1));
            cellIndices.setValue(index++, vertex);
            cellIndices.setValue(index++, (vertex + 3) % (numVertices - 1));
            cellIndices.setValue(index++, (vertex + 2) % (numVertices - 1));
            cellIndices.setValue(index++, (vertex + 4) % (numVertices - 1));
            // The corner blocks start at 3, 8, 13 and 18, so v and v+1 never need the modulo.
            vertex += fanSize;
        }
           
        // Make the triangle descrption
        TriangleCellSet triangles = new TriangleCellSet(cellIndices);
        
        // i % 20 keeps the center vertex out of the outline and returns it to vertex 0 after 19.
        ArrayInt vertexIndices = new ArrayInt(new Dimensions(numVertices));
        ArrayInt numVerticesInfacet = new ArrayInt(new Dimensions(2));
        numVerticesInfacet.setValue(0, 0);
        
        for (int i = 0; i < numVertices; i++)
            vertexIndices.setValue(i, i % (numVertices - 1));
        numVerticesInfacet.setValue(1, vertexIndices.getNumValues());
        
        return (new GlyphInfo(points, vertexIndices, numVerticesInfacet, triangles));
    }
}
