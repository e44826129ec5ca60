package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * This class is a NinjaStarGlyph object which is applied to the location 
 * of a data point in a visual model.<br>
 * <br>The following illustrates the NinjaStarGlyph object with the default dimensions.<br>
 * -1--------------------0--------------------1
 *  .
 *  .
 *  .
 * +1 _.     _      ._
 *   . !.    ._    .![=>
 *       !.  _!.  .!
 *    <=]    | ! .!
 *           !.| !
 *       .![> - .!.
 *    .![>  .".|  !.
 *  <=[    .!   !.   <=]
 * -1      0     1
 * <br>
 */
public class NinjaStarGlyph extends CustomGlyph
{
    private final static String releaseCode = "OV31/65479";
    
    private final static String copyrightNotice = "Copyright 1997-2009 Sample Vendor";

    @Override
    public synchronized String getReleaseInfo()
    {
        return releaseCode;
    }

    /**
     * Create a NinjaStarGlyph object.
     *
     */
    public NinjaStarGlyph()
    {
    	this("NinjaStarGlyph");
    }

    /**
     * Create a NinjaStarGlyph object.
     * 
     * @param name	the name for this glyph
     */
    public NinjaStarGlyph(String name)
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
     * This specialization returns the description of a ninja star.
     * @param retained System may retain a pointer to the CoordWrapper object.
     * It must not be changed in any way. It is for internal use only.
     * 
     * @return the glyph description
     */    
    @Override
    protected GlyphInfo getGlyphDescription(boolean retained) 
    {
        // Even indices 0 to 6 are inner points, odd indices 1 to 7 are arm tips, and 8 is the
        // center. Pair 2c, 2c+1 is pair 0, 1 turned c quarter turns clockwise, e.g. (0.14, 0.2)
        // becomes (0.2, -0.14).
        int numVertices = 9;
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(numVertices));
        
        // arm1 puts the tips at (±0.5, ±0.5), and arm2 and arm3 give the inner points. Swapping
        // arm2 and arm3 mirrors the star.
        final float arm1 = 0.5f;
        final float arm2 = 0.14f;
        final float arm3 = 0.2f;
        
        int index = 0;
        
        // Glyph vertices
        points.setValue(index++, new PointFloat3(arm2, arm3, 0.0f));
        points.setValue(index++, new PointFloat3(arm1, arm1, 0.0f));
        points.setValue(index++, new PointFloat3(arm3, -arm2, 0.0f));
        points.setValue(index++, new PointFloat3(arm1, -arm1, 0.0f));
        points.setValue(index++, new PointFloat3(-arm2, -arm3, 0.0f));
        points.setValue(index++, new PointFloat3(-arm1, -arm1, 0.0f));
        points.setValue(index++, new PointFloat3(-arm3, arm2, 0.0f));
        points.setValue(index++, new PointFloat3(-arm1, arm1, 0.0f));
        points.setValue(index++, new PointFloat3(0.0f, 0.0f, 0.0f)); // center vertex
        
        final int numTrianglesPerCycle = 2;
        final int numCycles = 4;
        // 2 triangles per arm × 4 arms × 3 indices = 24.
        final int numCellIndices = numTrianglesPerCycle*numCycles*3;
        index = 0;
        
        // Triangles for the star: 2 per arm
        ArrayInt cellIndices = new ArrayInt(new Dimensions(numCellIndices));        
        // Both triangles of each arm wind counterclockwise in XY. The modulo wraps only the last
        // arm: cycle 3 gives (6, 0, 7) and (6, 8, 0).
        for (int cycle = 0; cycle < numCycles; cycle++)
        {
            // Inside vertex
            cellIndices.setValue(index++, cycle*2);
             
            // Next inside vertex
            cellIndices.setValue(index++, (cycle*2 + 2)%(numVertices - 1));
            
            // Tip vertex
            cellIndices.setValue(index++, cycle*2 + 1);
            
            //------------------ Second triangle --------------------
            // Inside vertex
            cellIndices.setValue(index++, cycle*2);
            
            // Center vertex
            cellIndices.setValue(index++, numVertices - 1);
            
            // Next inside vertex
            cellIndices.setValue(index++, (cycle*2 + 2)%(numVertices - 1));          
        }
        
        // Make the triangle descrption
        TriangleCellSet triangles = new TriangleCellSet(cellIndices);
        
        // 9 entries of i % 8 give vertices 0 to 7 and then 0 again, closing the outline. The
        // center vertex 8 never appears.
        ArrayInt vertexIndices = new ArrayInt(new Dimensions(numVertices));
        ArrayInt numVerticesInfacet = new ArrayInt(new Dimensions(2));
        numVerticesInfacet.setValue(0, 0);
        
        for (int i = 0; i < numVertices; i++)
            vertexIndices.setValue(i, i % (numVertices - 1));
        numVerticesInfacet.setValue(1, vertexIndices.getNumValues());
        
        return (new GlyphInfo(points, vertexIndices, numVerticesInfacet, triangles));
    }
}
