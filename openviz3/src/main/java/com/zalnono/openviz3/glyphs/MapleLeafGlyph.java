package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * This class is a MapleLeafGlyph object which is applied to the location of a 
 * data point in a visual model.<BR>
 * <BR>The following illustrates the MapleLeafGlyph object with default dimensions.<BR>
 * <BR>
 *       -1--------------0--------------1
 *       .
 *       .
 *       .
 * 
 *   +1 _   _.*._
 *     { }-{|   |}-{ }
 *      \  \|   |/  /
 *       `. `*.*` .
 *         |__|__|
 *           \ /
 *            *
 * 
 *   -1      0      1<BR>
 */
public class MapleLeafGlyph extends CustomGlyph
{

    /**
     * Create a MapleLeafGlyph object.
     *
     */
    public MapleLeafGlyph()
    {
        this("MapleLeafGlyph");
    }

    /**
     * Create a MapleLeafGlyph object.
     * 
     * @param name	the name for this glyph
     */
    public MapleLeafGlyph(String name)
    {
        super(name);
    }
    
    /**
     * This method can be overridden to produce a user-defined glyph.
     * This specialization returns the description of a maple leaf.
     * @param retained System may retain a pointer to the CoordWrapper object.
     * It must not be changed in any way. It is for internal use only.
     * 
     * @return the glyph description
     */    
    @Override
    protected GlyphInfo getGlyphDescription(boolean retained) 
    {
        // Vertices 0 to 24 trace the outline clockwise from the top point (0, 0.5), and index 25
        // is the center. The modulo arithmetic below relies on the center being last.
        int numVertices = 26;
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(numVertices));
        int index = 0;
        
        // Glyph vertices
        points.setValue(index++, new PointFloat3(0.0f, 0.5f, 0.0f));
        points.setValue(index++, new PointFloat3(0.1f, 0.35f, 0.0f));
        points.setValue(index++, new PointFloat3(0.175f, 0.375f, 0.0f));
        points.setValue(index++, new PointFloat3(0.15f, 0.10f, 0.0f));
        points.setValue(index++, new PointFloat3(0.30f, 0.225f, 0.0f));
        points.setValue(index++, new PointFloat3(0.325f, 0.15f, 0.0f));
        points.setValue(index++, new PointFloat3(0.475f, 0.175f, 0.0f));
        points.setValue(index++, new PointFloat3(0.45f, 0.05f, 0.0f));
        points.setValue(index++, new PointFloat3(0.5f, 0.0f, 0.0f));
        points.setValue(index++, new PointFloat3(0.25f, -0.2f, 0.0f));
        points.setValue(index++, new PointFloat3(0.275f, -0.275f, 0.0f));
        points.setValue(index++, new PointFloat3(0.02f, -0.26f, 0.0f));
        points.setValue(index++, new PointFloat3(0.03f, -0.5f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.03f, -0.5f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.02f, -0.26f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.275f, -0.275f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.25f, -0.2f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.5f, 0.0f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.45f, 0.05f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.475f, 0.175f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.325f, 0.15f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.30f, 0.225f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.15f, 0.10f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.175f, 0.375f, 0.0f));
        points.setValue(index++, new PointFloat3(-0.1f, 0.35f, 0.0f));
        points.setValue(index++, new PointFloat3());
        
        // Triangles for the leaf
        int numCellIndices = 75;
        // 75 indices make 25 triangles: 2 for the stem, 2 for the notches and 21 in the fan.
        // numLobes must stay in step with this count.
        ArrayInt cellIndices = new ArrayInt(new Dimensions(numCellIndices));
        index = 0;
        
        // Stem triangles
        cellIndices.setValue(index++, 11);
        cellIndices.setValue(index++, 14);
        cellIndices.setValue(index++, 12);
        
        // Together with 11, 14, 12 this covers the stem quad 11-12-13-14, both counterclockwise in
        // XY. Vertices 12 and 13 appear in no other triangle.
        cellIndices.setValue(index++, 12);
        cellIndices.setValue(index++, 14);
        cellIndices.setValue(index++, 13);
        
        // Notch triangles
        cellIndices.setValue(index++, 3);
        cellIndices.setValue(index++, 5);
        cellIndices.setValue(index++, 4);
        
        // This mirrors triangle 3, 5, 4 across the Y axis. 20 and 22 are swapped so the winding
        // stays counterclockwise; vertex 21, like 4, is reached only here.
        cellIndices.setValue(index++, 20);
        cellIndices.setValue(index++, 22);
        cellIndices.setValue(index++, 21);
        
        // Leaf triangles
        int lobe = 0;
        // 21 is the 25 outline vertices minus the 4 that start no fan triangle (4, 12, 13 and 21).
        // The skips below must drop exactly these.
        final int numLobes = 21;
        int vertex = 0;
        
        // Each step adds one triangle formed from 2 adjacent outline vertices and
        // the center vertex at the tip of the stem.
        
        for (lobe = 0; lobe < numLobes; lobe++)
        {
            // Lobe vertex 1
            cellIndices.setValue(index++, vertex);

            // Skip vertices covered by the notch and stem triangles
            if (vertex == 3 || vertex == 20)
                vertex += 1;
            else if (vertex == 11)
                vertex += 2;

            // Lobe vertex 2
            vertex++;
            
            // Base vertex
            cellIndices.setValue(index++, 25);
            
            // After vertex 3 this writes 5, and after 11 it writes 14. After 24, vertex becomes 25
            // and 25 % 25 = 0, so the last triangle closes on vertex 0 and the center never lands
            // here.
            cellIndices.setValue(index++, vertex % 25);
        }
        
        // Make the triangle descrption
        TriangleCellSet triangles = new TriangleCellSet(cellIndices);
        
        // i % 25 keeps the center vertex out of the outline and brings the outline back to vertex
        // 0 after 24.
        ArrayInt vertexIndices = new ArrayInt(new Dimensions(numVertices));
        ArrayInt numVerticesInfacet = new ArrayInt(new Dimensions(2));
        // This starts at 0, and the second value becomes the full entry count, so all of
        // vertexIndices forms one outline.
        numVerticesInfacet.setValue(0, 0);
        
        for (int i = 0; i < numVertices; i++)
            vertexIndices.setValue(i, i % (numVertices - 1));
        numVerticesInfacet.setValue(1, vertexIndices.getNumValues());
        
        return (new GlyphInfo(points, vertexIndices, numVerticesInfacet, triangles));
    }
}
