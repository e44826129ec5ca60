/*
 * Depth-orders points, lines, triangles and 3D or billboard text and passes them one by one to
 * ISortCallbacks. Each add* call copies its input into shared arrays and records, per element, a
 * Primitive holding indices into them, an x/y/z box and the latest attribute from set*Attributes,
 * so those calls must come first. sort gives each primitive a plane, orders by maximum z and
 * repeatedly emits the last entry, after moving a conflicting neighbour to the end or splitting
 * along a plane. Primitives added between startFresco and finishFresco sort as one group, and
 * split pieces reuse freed storage through per-size free lists.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Plane;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.IComparator;
import com.zalnono.openviz3.fw.util.Misc;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;

import java.awt.Color;
import java.util.ArrayList;

public class NNSSorter extends GeometrySorter {

   // This class handles two primary tasks:
   //    1. it maintains a list of primitives (e.g. surfaces, lines, text strings),
   //       their bounding boxes, and an attribute for each type of primitive
   //    2. it sorts the primitives and emits them through the sort callbacks.
   
   /////////////////////////////////////////////////////////////////////////////
   //  PRIVATE data
   /////////////////////////////////////////////////////////////////////////////
   
   // Primitives and Attributes
   private ArrayList<Primitive> primitives;
   /**
    * Attribute lists only grow. Each set*Attributes call appends one entry, and a primitive stores
    * the index of the last entry at the moment it is added. Primitives added earlier therefore
    * keep the attribute that was current when they arrived, even after later set calls.
    */
   private ArrayList<PointAttribute> pointAttributes;
   private ArrayList<LineAttribute> lineAttributes;
   private ArrayList<SurfaceAttribute> surfaceAttributes;
   private ArrayList<TextAttribute> textAttributes;
   /**
    * Planes are indexed by Primitive._planeIndex. sort appends one for each primitive that has
    * none, and finishFresco appends the fresco's plane. Entries are never removed, so a plane
    * index stays valid when a split piece inherits it.
    */
   private ArrayList<Plane> planes;
   
   // Vertices
   private ArrayPointFloat3 vertices;
   /**
    * Start indices of freed vertex blocks, kept in one list per block length from 2 to 5.
    * recycleIndices pushes onto these lists and allocVertices pops from the end, so the most
    * recently freed block is reused first. Blocks of any other length are never filed here.
    */
   private ArrayList<Integer> freeVertexIndexes2;
   private ArrayList<Integer> freeVertexIndexes3;
   private ArrayList<Integer> freeVertexIndexes4;
   private ArrayList<Integer> freeVertexIndexes5;
   
   // Colors 
   private ArrayColor colors;
   /**
    * Per-length free lists for color blocks. Only per-vertex blocks enter them. A single cell or
    * cell-set color can be referenced by several primitives; cell-set colors are stored once per
    * add call.
    */
   private ArrayList<Integer> freeColorIndexes2;
   private ArrayList<Integer> freeColorIndexes3;
   private ArrayList<Integer> freeColorIndexes4;
   private ArrayList<Integer> freeColorIndexes5;
   
   // Normals
   private ArrayPointFloat3 normals;
   /**
    * Per-length free lists for normal blocks. Only surfaces flagged FLAG_NORMAL_PER_VERTEX file
    * their normals here.
    */
   private ArrayList<Integer> freeNormalIndexes2;
   private ArrayList<Integer> freeNormalIndexes3;
   private ArrayList<Integer> freeNormalIndexes4;
   private ArrayList<Integer> freeNormalIndexes5;
   
   // Text
   /**
    * A text primitive's _stringIndex points into strings, or into bitmaps when it has
    * FLAG_BITMAP.
    */
   private ArrayString strings;
   /**
    * Holds the TextBitmap objects of billboard labels that were added with a null labels array.
    */
   private ArrayObject bitmaps;

   // Texture coordinates
   private ArrayPointFloat3 textureCoords;
   /**
    * Per-length free lists for texture coordinate blocks. A surface files its block here whenever
    * it has a texture index.
    */
   private ArrayList<Integer> freeTextureIndexes2;
   private ArrayList<Integer> freeTextureIndexes3;
   private ArrayList<Integer> freeTextureIndexes4;
   private ArrayList<Integer> freeTextureIndexes5;

   // Line offsets
   private ArrayFloat offsets;
   
   // Rotation
   private ArrayFloat rotations;
   
   // ImageMap
   private ArrayString imageMapAreas;
   
   // SVG
   private ArrayString svgFormats;
   
   // FontSize
   private ArrayFloat fontSizes;
   
   // LineWidth
   private ArrayFloat lineWidths;
   
   // LinePattern
   private ArrayByte linePatterns;
   
   // PointScale
   private ArrayDouble pointScales;
   
   // Fresco
   private ArrayList<Primitive> frescoPrimitives;
   /**
    * While true, addPrimitive diverts new primitives into frescoPrimitives instead of the sort
    * list, and addLines skips its plane setup.
    */
   private boolean inFresco;
   /**
    * Plane given to the fresco built by finishFresco. startFresco replaces it and orients it the
    * same way computePlane orients its normals.
    */
   private Plane frescoPlane;
   /**
    * These six fields hold the running bounding box of the open fresco's children. addPrimitive
    * seeds them from the first child and widens them with each later child, and finishFresco
    * copies them onto the FrescoPrimitive.
    */
   private float frescoXMin;
   private float frescoXMax;
   private float frescoYMin;
   private float frescoYMax;
   private float frescoZMin;
   private float frescoZMax;
   
   // Results of classifying a primitive against a plane.
   private static final int SIDE_FRONT = 1;
   private static final int SIDE_BACK = 2;
   private static final int SIDE_COPLANAR = 3;
   /**
    * SIDE_SPANNING means that vertices lie beyond EPSILON on both sides of the plane. It is the
    * only result that makes sort try to split a primitive.
    */
   private static final int SIDE_SPANNING = 4;
   
   // Tolerance used when classifying a vertex against a plane.
   private static final double EPSILON = Math.sqrt(1.0e-7f);

   /**
    * Next id to hand out, starting at 0. Every added primitive, split piece and fresco takes a
    * fresh one. sort only compares ids for equality.
    */
   private int nextPrimitiveId;

   // Offset added to vertices that are moved slightly towards the viewer.
   private PointFloat3 depthOffset = new PointFloat3(0.0f, 0.0f, -1.0e-7f);
   
   // When true, lines and billboard text are always moved by depthOffset.
   //   When false, only lines whose end points differ in z are moved.
   private boolean useDepthOffset = true;
   
   /////////////////////////////////////////////////////////////////////////////
   //  PUBLIC methods
   /////////////////////////////////////////////////////////////////////////////
   /**
    * NNSSorter constructor.
    */
   public NNSSorter(boolean useDepthOffset)
   {  
      // Every store starts empty. Each index that a primitive later holds is a position in one of
      // these arrays, read with getNumValues just before the matching pushBack.
      primitives = new ArrayList<Primitive>();
      
      pointAttributes = new ArrayList<PointAttribute>();
      lineAttributes = new ArrayList<LineAttribute>();
      surfaceAttributes = new ArrayList<SurfaceAttribute>();
      textAttributes = new ArrayList<TextAttribute>();
      
      planes = new ArrayList<Plane>();
      
      // Vertices, Colors, etc.
      vertices = new ArrayPointFloat3(new Dimensions(0));
      freeVertexIndexes2 = new ArrayList<Integer>();
      freeVertexIndexes3 = new ArrayList<Integer>();
      freeVertexIndexes4 = new ArrayList<Integer>();
      freeVertexIndexes5 = new ArrayList<Integer>();
      
      colors = new ArrayColor(new Dimensions(0));
      freeColorIndexes2 = new ArrayList<Integer>();
      freeColorIndexes3 = new ArrayList<Integer>();
      freeColorIndexes4 = new ArrayList<Integer>();
      freeColorIndexes5 = new ArrayList<Integer>();
      
      normals = new ArrayPointFloat3(new Dimensions(0));
      freeNormalIndexes2 = new ArrayList<Integer>();
      freeNormalIndexes3 = new ArrayList<Integer>();
      freeNormalIndexes4 = new ArrayList<Integer>();
      freeNormalIndexes5 = new ArrayList<Integer>();
      
      imageMapAreas = new ArrayString(new Dimensions(0));
      svgFormats = new ArrayString(new Dimensions(0));
      
      strings = new ArrayString(new Dimensions(0));
      bitmaps = new ArrayObject(new Dimensions(0));
      textureCoords = new ArrayPointFloat3(new Dimensions(0));
      freeTextureIndexes2 = new ArrayList<Integer>();
      freeTextureIndexes3 = new ArrayList<Integer>();
      freeTextureIndexes4 = new ArrayList<Integer>();
      freeTextureIndexes5 = new ArrayList<Integer>();
      
      offsets = new ArrayFloat(new Dimensions(0));
      
      rotations = new ArrayFloat(new Dimensions(0));
      
      fontSizes = new ArrayFloat(new Dimensions(0));
      
      lineWidths = new ArrayFloat(new Dimensions(0));
      
      linePatterns = new ArrayByte(new Dimensions(0));
      
      pointScales = new ArrayDouble(new Dimensions(0));

      // The fresco list is created on the first startFresco and then reused for later frescos.
      frescoPrimitives = null;
      inFresco = false;
      // Default plane, replaced by each startFresco before it is used.
      frescoPlane = new Plane(0.0, 0.0, 1.0, 0.0);

      // Chooses how addLines and addBillboardText apply depthOffset.
      this.useDepthOffset = useDepthOffset;
   }
   
   /**
    * Creates one PointPrimitive per input vertex, with a zero-size box at that vertex. Colors and
    * scales are copied per point for NODE or CELL and stored once and shared for CELL_SET. With
    * any other mode the index stays at -1. The primitive takes the latest point attribute.
    */
   @Override
   public void addPoints( 
      ArrayPointFloat3 vertices,
      RenderDataSourceEnum interpColors,
      Array colorValues,
      RenderDataSourceEnum interpImageMap,
      ArrayString imageMapValues,
      RenderDataSourceEnum interpSVGFormat,
      ArrayString SVGFormatValues,
      RenderDataSourceEnum interpScaleValues,
      ArrayDouble scaleValues)
   {      
      int numPoints = vertices.getNumValues();
      
      ArrayColor vcolors = null;
      // The colors are converted once. They are read only when interpColors asks for colors, so a
      // null colorValues works with NONE.
      if(colorValues != null)
      {
         vcolors = new ArrayColor(colorValues);
      }
      
      // A cell-set color is stored once and shared by all points
      int colorIndex = -1;
      // For CELL_SET the index is fixed before the loop and reused. Three points then all refer to
      // the single stored color.
      if(interpColors == RenderDataSourceEnum.CELL_SET)
      {
         colorIndex = this.colors.getNumValues();
         Color vc = vcolors.getValue(0);
         this.colors.pushBack(vc);
      }
      
      int scaleIndex = -1;
      if(interpScaleValues == RenderDataSourceEnum.CELL_SET)
      {
         // Only one scale value, may be used by multiple points   
         scaleIndex = pointScales.getNumValues();
         double sv = scaleValues.getValue(0);
         pointScales.pushBack(sv);
      }

      // Iterate over each vertex
      for(int vertIdx = 0; vertIdx < numPoints; vertIdx++)
      {
         PointPrimitive p = new PointPrimitive();
         p._primitiveIndex = vertIdx;
         // setPointAttributes must have been called first, because emitPrimitive passes this index
         // straight to pointAttributes.get.
         p._attributeIndex = pointAttributes.size() - 1;
         p._id = nextPrimitiveId;
         nextPrimitiveId++;

         PointFloat3 v = vertices.getValue(vertIdx);
         
         // The vertex index is the current end of the shared store. It therefore points into
         // this.vertices, not into the caller's array.
         p._vertexIndex = this.vertices.getNumValues();
         this.vertices.pushBack(v);
         
         p._xMin = p._xMax = v.getX();
         p._yMin = p._yMax = v.getY();
         p._zMin = p._zMax = v.getZ();

         // Set up the point scale index
         if(interpScaleValues == RenderDataSourceEnum.NODE
            || interpScaleValues == RenderDataSourceEnum.CELL)
         {
            // Points have no separate node and cell, so NODE and CELL are handled alike: one scale
            // per point, read at the point's own index.
            scaleIndex = pointScales.getNumValues();
            double sv = scaleValues.getValue(vertIdx);
            pointScales.pushBack(sv);
         }
         
         // As with scales, NODE and CELL both store one color per point, read at vertIdx.
         if(interpColors == RenderDataSourceEnum.NODE
            || interpColors == RenderDataSourceEnum.CELL)
         {
            colorIndex = this.colors.getNumValues();
            Color vc = vcolors.getValue(vertIdx);
            this.colors.pushBack(vc);
         } 
         // With NONE, colorIndex stays -1 and the point is emitted without colors. With CELL_SET
         // it keeps the shared index set before the loop.
         p._colorIndex = colorIndex;
         p._pointScaleIndex = scaleIndex;
         
         addPrimitive(p);
      } // For each point in the input vertices
   }
   
   // This handles lines, including those with data-mapped colors.
   @Override
   public void addLines(
      ArrayPointFloat3 vertices,
      RenderDataSourceEnum interpColors,
      Array colorValues,
      RenderDataSourceEnum interpLabels,
      ArrayString colorLabels,
      RenderDataSourceEnum interpLineWidths,
      ArrayFloat lineWidths,
      RenderDataSourceEnum interpPatternValues,
      ArrayByte linePatterns,
      RenderDataSourceEnum interpExtras,
      ArrayString extraStrings,
      ArrayFloat offsetValues)
   {      
      // The number of lines is simply half the number of vertices in the vertices array.
      int numLines = vertices.getNumValues()/2;
      
      // Input vertices are read in pairs: line k uses vertices 2k and 2k+1. An odd trailing vertex
      // is ignored.
      ArrayColor vcolors = null;
      if(colorValues != null)
      {
         vcolors = new ArrayColor(colorValues);
      }
      
      // newPlaneIndex stays -1 here, which leaves the plane of each line to computePlane in sort.
      int newPlaneIndex = -1;
      if(!inFresco)
      {
         Plane plane = new Plane(
            new PointFloat3(0.0f, 0.0f, 0.0f),
            new PointFloat3(0.0f, 0.0f, 1.0f));
         if(isLineClipped(plane, vertices))
         {
            newPlaneIndex = planes.size();
            planes.add(plane);
         }
      }

      // Iterate over each line
      for(int lineIdx = 0; lineIdx < numLines; lineIdx++)
      {
         LinePrimitive p = new LinePrimitive();
         // The line's position in the input is reported back to the callbacks. For example, the
         // line built from input vertices 4 and 5 gets index 2.
         p._primitiveIndex = lineIdx;
         p._attributeIndex = lineAttributes.size() - 1;
         p._id = nextPrimitiveId;
         nextPrimitiveId++;
         
         p._planeIndex = newPlaneIndex;
         // Both end points are stored in consecutive slots starting here. The two-vertex reads in
         // emitPrimitive, linesCross and splitLine depend on this layout.
         p._vertexIndex = this.vertices.getNumValues();
         
         PointFloat3 v1 = vertices.getValue(2 * lineIdx + 0);
         PointFloat3 v2 = vertices.getValue(2 * lineIdx + 1);
         // The offset moves both ends by -1e-7 in z. A line at the same z as a surface then gets a
         // slightly smaller _zMax, sorts before it, and is emitted after it.
         if(useDepthOffset)
         {
            this.vertices.pushBack( 
               PointFloat3.add(v1, depthOffset));
            this.vertices.pushBack(
               PointFloat3.add(v2, depthOffset));
         }
         else
         {
            // Exact float equality. Only a line whose two end z values are identical keeps its z;
            // every other line is offset.
            boolean stackedOnPlane = (v1.getZ() == v2.getZ());
            if(stackedOnPlane)
            {
               this.vertices.pushBack( 
                  v1);
               this.vertices.pushBack(
                  v2);
            }
            else
            {
               this.vertices.pushBack( 
                  PointFloat3.add(v1, depthOffset));
               this.vertices.pushBack(
                  PointFloat3.add(v2, depthOffset));
            }
         }
         
         // updateBounds reads the two vertices just pushed, so it has to run after them.
         updateBounds(p);

         // Colors 
         if(interpColors == RenderDataSourceEnum.CELL)
         {
            // CELL stores one color per line, read at lineIdx. NODE stores two, read at 2*lineIdx
            // and 2*lineIdx+1, and sets the per-vertex flag so that emitPrimitive and
            // recycleIndices treat them as a block of two.
            p._colorIndex = colors.getNumValues();
            Color vc = vcolors.getValue(lineIdx);
            colors.pushBack(vc);
         }
         else if(interpColors == RenderDataSourceEnum.NODE)
         {
            p._colorIndex = colors.getNumValues();
            Color vc0 = vcolors.getValue(2 * lineIdx + 0);
            colors.pushBack(vc0);
            Color vc1 = vcolors.getValue(2 * lineIdx + 1);
            colors.pushBack(vc1);
            
            p._flags = p._flags  |  Primitive.FLAG_COLOR_PER_VERTEX;
         }

         // LineWidths
         if(interpLineWidths == RenderDataSourceEnum.NONE)
            p._lineWidthIndex = -1;
         else
         {
            // The index is taken before the push, so it points at the first stored width. CELL and
            // CELL_SET store one float. NODE stores two and sets FLAG_WIDTH_PER_VERTEX so
            // emitPrimitive reads both.
            p._lineWidthIndex = this.lineWidths.getNumValues();

            if(interpLineWidths == RenderDataSourceEnum.CELL)
            {
               double width = lineWidths.getValue(lineIdx);
               this.lineWidths.pushBack((float) width);
            }
            else if(interpLineWidths == RenderDataSourceEnum.NODE)
            {
               // The per-vertex width and pattern bits are kept in perVertexFlags, apart from
               // _flags.
               p.perVertexFlags = p.perVertexFlags  | LinePrimitive.FLAG_WIDTH_PER_VERTEX;
               
               double width0 = lineWidths.getValue(2 * lineIdx + 0);
               this.lineWidths.pushBack((float) width0);
               double width1 = lineWidths.getValue(2 * lineIdx + 1);
               this.lineWidths.pushBack((float) width1);
            }
            else if(interpLineWidths == RenderDataSourceEnum.CELL_SET)
            {
               // CELL_SET reads value 0 for every line but stores a new copy per line, so each
               // line still gets its own width index.
               double width = lineWidths.getValue(0);
               this.lineWidths.pushBack((float) width);
            }
         }

         // LinePatterns
         if(interpPatternValues == RenderDataSourceEnum.NONE)
            p._linePatternIndex = -1;
         else
         {
            // Patterns use the same layout as widths, with bytes: one pattern for CELL or
            // CELL_SET, two for NODE.
            p._linePatternIndex = this.linePatterns.getNumValues();

            if(interpPatternValues == RenderDataSourceEnum.CELL)
            {
               byte pattern = linePatterns.getValue(lineIdx);
               this.linePatterns.pushBack(pattern);
            }
            else if(interpPatternValues == RenderDataSourceEnum.NODE)
            {
               p.perVertexFlags = p.perVertexFlags  | LinePrimitive.FLAG_PATTERN_PER_VERTEX;
               
               byte pattern0 = linePatterns.getValue(2 * lineIdx + 0);
               this.linePatterns.pushBack(pattern0);
               byte pattern1 = linePatterns.getValue(2 * lineIdx + 1);
               this.linePatterns.pushBack(pattern1);
            }
            else if(interpPatternValues == RenderDataSourceEnum.CELL_SET)
            {
               byte pattern = linePatterns.getValue(0);
               this.linePatterns.pushBack(pattern);
            }
         }
         
         // Line Offset
         if(offsetValues != null)
         {
            // Each line takes two offsets, one per end, read at 2*lineIdx and 2*lineIdx+1.
            // emitPrimitive always passes both. A null offsetValues leaves _offsetIndex at -1.
            p._offsetIndex = offsets.getNumValues();
            int offsetPerPrimitive = 2;
            float off0 = offsetValues.getValue(offsetPerPrimitive * lineIdx + 0);
            offsets.pushBack(off0);
            float off1 = offsetValues.getValue(offsetPerPrimitive * lineIdx + 1);
            offsets.pushBack(off1);               
         }
         
         addPrimitive(p);
      } // For each line in the input array
   }
   
   // Line strips are not supported by this sorter and are ignored.
   @Override
   public void addLineStrip(
      ArrayPointFloat3 vertices,
      RenderDataSourceEnum interpColors,
      Array colorValues,
      RenderDataSourceEnum interpLabels,
      ArrayString colorLabels,
      RenderDataSourceEnum interpLineWidths,
      ArrayFloat lineWidths,
      RenderDataSourceEnum interpPatternValues,
      ArrayByte linePatterns,
      RenderDataSourceEnum interpExtras,
      ArrayString extraStrings,
      ArrayFloat offsetValues)
   {
   }
   
   /**
    * Splits the vertex list into consecutive triples, one SurfacePrimitive each. Leftover vertices
    * that do not fill a triple are ignored, so 7 vertices give 2 triangles. Colors and normals are
    * one per triangle for CELL and three for NODE. Image-map and SVG strings are kept only for
    * CELL.
    */
   @Override
   public void addTriangles( 
      ArrayPointFloat3 vertices,
      RenderDataSourceEnum interpColors,
      Array colorValues,
      ArrayColor diffuseValues,
      ArrayColor specularValues,
      ArrayPointFloat3 textureValues,
      RenderDataSourceEnum interpImageMap,
      ArrayString imageMapValues,
      RenderDataSourceEnum interpSVGFormat,
      ArrayString SVGFormatValues,
      RenderDataSourceEnum interpNormals,
      ArrayPointFloat3 normalValues)
   {
      // Integer division: the count drops any incomplete final triple.
      int numTriangles = vertices.getNumValues()/3;
      
      ArrayColor vcolors = null;
      if(colorValues != null)
      {
         vcolors = new ArrayColor(colorValues);
      }
      
      // A cell-set color is stored once and shared by all triangles
      int colorIndex = -1;
      if(interpColors == RenderDataSourceEnum.CELL_SET)
      {
         colorIndex = this.colors.getNumValues();
         Color vc = vcolors.getValue(0);
         this.colors.pushBack(vc);
      }
      
      // Iterate over each triangle
      for(int triIdx = 0; triIdx < numTriangles; triIdx++)
      {
         SurfacePrimitive p = new SurfacePrimitive();
         p._primitiveIndex = triIdx;
         // Each triangle starts with 3 vertices. splitSurface gives its pieces other counts, and
         // emitPrimitive turns those back into triangles.
         p._numVerts = 3;
         p._attributeIndex = surfaceAttributes.size() - 1;
         p._id = nextPrimitiveId;
         nextPrimitiveId++;

         p._vertexIndex = this.vertices.getNumValues();
         this.vertices.pushBack(vertices.getValue(3 * triIdx + 0));
         this.vertices.pushBack(vertices.getValue(3 * triIdx + 1));
         this.vertices.pushBack(vertices.getValue(3 * triIdx + 2));

         updateBounds(p);

         // Texture coordinates are stored whenever the array is present, with no mode check, at
         // the same three positions as the triangle's vertices.
         if(textureValues != null)
         {
            p._textureIndex = this.textureCoords.getNumValues();
            this.textureCoords.pushBack(textureValues.getValue(3 * triIdx + 0));
            this.textureCoords.pushBack(textureValues.getValue(3 * triIdx + 1));
            this.textureCoords.pushBack(textureValues.getValue(3 * triIdx + 2));
         }

         // colors
         if(interpColors == RenderDataSourceEnum.CELL)
         {
            // colorIndex carries across iterations. For CELL_SET it keeps the shared index; for
            // CELL and NODE it is overwritten on each triangle; otherwise it stays -1.
            colorIndex = this.colors.getNumValues();
            Color vc = vcolors.getValue(triIdx);
            this.colors.pushBack(vc);
         }
         else if(interpColors == RenderDataSourceEnum.NODE)
         {
            // The flag tells emitPrimitive to read three colors and lets recycleIndices free them
            // as a block of three.
            p._flags = p._flags  |  Primitive.FLAG_COLOR_PER_VERTEX;

            colorIndex = this.colors.getNumValues();
            Color vc = vcolors.getValue(3 * triIdx + 0);
            this.colors.pushBack(vc);
            Color vc1 = vcolors.getValue(3 * triIdx + 1);
            this.colors.pushBack(vc1);
            Color vc2 = vcolors.getValue(3 * triIdx + 2);
            this.colors.pushBack(vc2);
         }
         p._colorIndex = colorIndex;

         // normals
         if(interpNormals == RenderDataSourceEnum.CELL)
         {
            // CELL stores one normal per triangle. NODE stores three and sets the per-vertex flag,
            // which is also what makes recycleIndices file the normals.
            p._normalIndex = normals.getNumValues();
            PointFloat3 vn = normalValues.getValue(triIdx);
            normals.pushBack(vn);
         }
         else if(interpNormals == RenderDataSourceEnum.NODE)
         {
            p._flags = p._flags  |  Primitive.FLAG_NORMAL_PER_VERTEX;

            p._normalIndex = normals.getNumValues();
            PointFloat3 vn0 = normalValues.getValue(3 * triIdx + 0);
            normals.pushBack(vn0);
            PointFloat3 vn1 = normalValues.getValue(3 * triIdx + 1);
            normals.pushBack(vn1);
            PointFloat3 vn2 = normalValues.getValue(3 * triIdx + 2);
            normals.pushBack(vn2);
         }
         
         // imageMap
         if(interpImageMap == RenderDataSourceEnum.CELL)
         {
            // Only CELL strings are kept. emitPrimitive passes one value per triangle, and split
            // pieces share the parent's index through the clone.
            p._imageMapAreaIndex = imageMapAreas.getNumValues();
            String cv = imageMapValues.getValue(triIdx);
            imageMapAreas.pushBack(cv);
         }
         
         // SVG
         if(interpSVGFormat == RenderDataSourceEnum.CELL)
         {
            p._SVGFormatIndex = svgFormats.getNumValues();
            String sv = SVGFormatValues.getValue(triIdx);
            svgFormats.pushBack(sv);
         }
         
         addPrimitive(p);
      } // For each primitive in the input vertices
   }
   
   /**
    * With a single label, all vertices belong to it. With several labels, each takes four
    * consecutive vertices, so label 2 uses vertices 8 to 11. FLAG_IS_3D_TEXT makes sort build a
    * plane from the first three vertices and lets the label be clipped and split like a surface.
    */
   @Override
   public void add3DText( 
      ArrayPointFloat3 vertices,
      ArrayString labels,
      boolean respectDepth,
      RenderDataSourceEnum interpColors,
      Array colorValues,
      RenderDataSourceEnum interpImageMap,
      ArrayString imageMapValues,
      RenderDataSourceEnum interpSVGFormat,
      ArrayString SVGFormatValues)
   {
      // One primitive per label
      int numLabels = labels.getNumValues();
      
      // Colors are read only for NODE, CELL or CELL_SET, so null colorValues is accepted
      // otherwise.
      ArrayColor vcolors = null;
      if(colorValues != null)
      {
         vcolors = new ArrayColor(colorValues);
      }
      
      // A cell-set color is stored once and shared by all labels
      int colorIndex = -1;
      if(interpColors == RenderDataSourceEnum.CELL_SET)
      {
         colorIndex = colors.getNumValues();
         Color vc = vcolors.getValue(0);
         colors.pushBack(vc);
      }

      // Iterate over each label
      for(int labelIdx = 0; labelIdx < numLabels; labelIdx++)
      {
         TextPrimitive p = new TextPrimitive();
         p._primitiveIndex = labelIdx;
         p._attributeIndex = textAttributes.size() - 1;
         p._id = nextPrimitiveId;
         nextPrimitiveId++;

         int numVerts;
         int firstVert;
         // The label count comes from labels, not from vertices, so with several labels the vertex
         // array must hold four per label.
         if(numLabels == 1) // all vertices are part of this label
         {
            numVerts = vertices.getNumValues(); 
            firstVert = 0;
         }
         else // 4 vertices per label
         {
            numVerts = 4;
            firstVert = 4*labelIdx;
         }
         p._vertexIndex = this.vertices.getNumValues();
         for(int vertIdx = 0; vertIdx < numVerts; vertIdx++)
         {
            this.vertices.pushBack(vertices.getValue(firstVert + vertIdx));
         }
         p._numVerts = numVerts;
         p._flags = 
            TextPrimitive.FLAG_IS_3D_TEXT  |    // 3d text
            (respectDepth ? TextPrimitive.FLAG_DEPTH_ENABLED : 0); 
         
         // Worked case: a single label with 9 vertices gives offset 4 and vertCount 5, so the box
         // spans vertices 4 to 8 only. With exactly 4 vertices, the box uses all four.
         int offset = 0;
         int vertCount = numVerts;
         if(numLabels == 1 && numVerts > 4)
         {
            // The first 4 vertices tell how to orient the label;
            // the bounding box is taken from the remaining vertices.
            offset = 4;
            vertCount = numVerts-4;
         }

         for(int i = 0; i < vertCount; i++)
         {
            float vX = vertices.getValue(firstVert + offset + i).getX();
            // (i==0) seeds each bound from the first vertex, because a new primitive's bounds
            // start at 0 and would otherwise clamp the minimum or maximum.
            if( (i==0) || (vX < p._xMin) )
               p._xMin = vX;
            if( (i==0) || (vX > p._xMax) )
               p._xMax = vX;
            
            float vY = vertices.getValue(firstVert + offset + i).getY();
            if( (i==0) || (vY < p._yMin) )
               p._yMin = vY;            
            if( (i==0) || (vY > p._yMax) )
               p._yMax = vY;
            
            float vZ = vertices.getValue(firstVert + offset + i).getZ();
            if( (i==0) || (vZ < p._zMin) )
               p._zMin = vZ;
            if( (i==0) || (vZ > p._zMax) )
               p._zMax = vZ;
         }
         
         // The label string goes to the shared strings store. emitPrimitive always reads 3D text
         // from there.
         p._stringIndex = this.strings.getNumValues();
         String ls = labels.getValue(labelIdx);
         this.strings.pushBack(ls);
         
         // Text has no per-vertex colors. NODE and CELL both store one color per label, and
         // emitPrimitive reports it as CELL.
         if(interpColors == RenderDataSourceEnum.NODE
            || interpColors == RenderDataSourceEnum.CELL)
         {
            colorIndex = this.colors.getNumValues();
            Color vc = vcolors.getValue(labelIdx);
            this.colors.pushBack(vc);
         }

         p._colorIndex = colorIndex;
         
         // imageMap
         if(interpImageMap == RenderDataSourceEnum.CELL)
         {
            p._imageMapAreaIndex = imageMapAreas.getNumValues();
            String cv = imageMapValues.getValue(labelIdx);
            imageMapAreas.pushBack(cv);
         }
         
         addPrimitive(p);
      } // For each label
   }
   
   /**
    * Adds one TextPrimitive per anchor vertex. Labels come from strings when labels is non-null
    * and from the bitmaps array otherwise, and FLAG_BITMAP records which store _stringIndex points
    * into. A rotation is stored whenever interpRotations is not NONE, and a font size whenever
    * fontSizeValues is present.
    */
   @Override
   public void addBillboardText(
      ArrayPointFloat3 vertices,
      ArrayString labels,
      TextBitmap[] bitmaps,
      boolean respectDepth,
      byte[] labelStyles,
      RenderDataSourceEnum interpColors,
      Array colorValues,
      RenderDataSourceEnum interpImageMap,
      ArrayString imageMapValues,
      RenderDataSourceEnum interpRotations,
      ArrayFloat rotationValues,
      RenderDataSourceEnum interpSVGFormat,
      ArrayString SVGFormatValues,
      ArrayFloat fontSizeValues)
   {
      // The label count follows the vertices. labels or bitmaps, colors, rotations, styles and
      // font sizes must each hold at least one entry per vertex when used.
      int numLabels = vertices.getNumValues();
      
      ArrayColor vcolors = null;
      if(colorValues != null)
      {
         vcolors = new ArrayColor(colorValues);
      }
      
      // A cell-set color is stored once and shared by all labels
      int colorIndex = -1;
      if(interpColors == RenderDataSourceEnum.CELL_SET)
      {
         colorIndex = colors.getNumValues();
         Color vc = vcolors.getValue(0);
         colors.pushBack(vc);
      }
      
      for(int labelIdx = 0; labelIdx < numLabels; labelIdx++)
      {
         TextPrimitive p = new TextPrimitive();
         p._primitiveIndex = labelIdx;
         p._attributeIndex = textAttributes.size() - 1;
         p._id = nextPrimitiveId;
         nextPrimitiveId++;
         
         p._vertexIndex = this.vertices.getNumValues();
         
         PointFloat3 v;
         // Same nudge as for lines: the anchor moves by -1e-7 in z, so a label at a surface's
         // depth sorts before it and is emitted after it.
         if(useDepthOffset)
            v = PointFloat3.add(vertices.getValue(labelIdx), depthOffset);
         else
            v = vertices.getValue(labelIdx);
         this.vertices.pushBack(v);

         p._numVerts = 1;

         // A single vertex gives a zero-size box. Billboard labels are therefore flat in z, and
         // labels at one depth can form runs for reverseCoplanarRuns.
         p._xMin = p._xMax = v.getX();
         p._yMin = p._yMax = v.getY();
         p._zMin = p._zMax = v.getZ();
         
         if(interpColors == RenderDataSourceEnum.NODE
            || interpColors == RenderDataSourceEnum.CELL)
         {
            colorIndex = this.colors.getNumValues();
            Color vc = vcolors.getValue(labelIdx);
            this.colors.pushBack(vc);
         }
         p._colorIndex = colorIndex;
         
         // Rotation angles
         p._rotationIndex = -1;
         if(interpRotations != RenderDataSourceEnum.NONE)
         {                
            p._rotationIndex = rotations.getNumValues();
            float angle = rotationValues.getValue(labelIdx);
            rotations.pushBack(angle);
         }
         
         // Label styles
         if(labelStyles != null)
         {
            // The style byte is ORed into the low bits of _flags. emitPrimitive reads back only
            // the bits under 0x000F.
            p._flags |= 
               TextPrimitive.FLAG_BYTE_STYLE  | 
               labelStyles[labelIdx];  // style stored as byte
         }
         
         // Label depth
         if(respectDepth)
            p._flags = 
               p._flags  |
               TextPrimitive.FLAG_DEPTH_ENABLED;
         
         // Labels or bitmaps
         if(labels != null)
         {             
            p._stringIndex = strings.getNumValues();
            String label = labels.getValue(labelIdx);
            strings.pushBack(label);
         }
         else // bitmap labels
         {
            // The bitmap index shares the _stringIndex field. FLAG_BITMAP, set below, tells
            // emitPrimitive to look in bitmaps.
            p._stringIndex = this.bitmaps.getNumValues();
            TextBitmap bitmap = bitmaps[labelIdx];
            this.bitmaps.pushBack(bitmap);
            p._flags |= TextPrimitive.FLAG_BITMAP;
         }

         // FontSize
         if(fontSizeValues != null)
         {                
            // Font sizes are read per label at labelIdx, with no mode check.
            p._fontSizeIndex = fontSizes.getNumValues();
            float fontSize = fontSizeValues.getValue(labelIdx);
            fontSizes.pushBack(fontSize);
         }
         
         // imageMap
         if(interpImageMap == RenderDataSourceEnum.CELL)
         {
            p._imageMapAreaIndex = imageMapAreas.getNumValues();
            String cv = imageMapValues.getValue(labelIdx);
            imageMapAreas.pushBack(cv);
         }
         
         addPrimitive(p);
      } // for each label
   }

   //////////////////////////////////////////////////////////////
   // Attributes:  The higher level code tells us what kind of 
   // primitive we are going to send next.  This is so we can
   // store what the current vertex, line, etc. looks like.
   //////////////////////////////////////////////////////////////
   
   @Override
   public void setPointAttributes(final PointAttribute attributes)
   {
      // Appends rather than replaces, so earlier primitives still resolve to their own entry.
      pointAttributes.add(attributes);
   }
   @Override
   public PointAttribute getPointAttributes() 
   {
      // Returns the attribute that the next added point would take, or null before any
      // setPointAttributes call. The other three getters follow the same rule.
      int index = pointAttributes.size() - 1;
      if (index < 0) 
      {
         return null;
      }
      else 
      {
         return pointAttributes.get(index);
      }
   }
   
   @Override
   public void setLineAttributes(final LineAttribute attributes) 
   {
      lineAttributes.add(attributes);
   }
   @Override
   public LineAttribute getLineAttributes() 
   {
      int index = lineAttributes.size() - 1;
      if (index < 0) 
      {
         return null;
      }
      else 
      {
         return lineAttributes.get(index);
      }
   }
   
   @Override
   public void setSurfaceAttributes(final SurfaceAttribute attributes) 
   {
      surfaceAttributes.add(attributes);
   }
   @Override
   public SurfaceAttribute getSurfaceAttributes() 
   {
      int index = surfaceAttributes.size() - 1;
      if (index < 0) 
      {
         return null;
      }
      else 
      {
         return surfaceAttributes.get(index);
      }
   }
   
   @Override
   public void setTextAttributes(final TextAttribute attributes) 
   {
      textAttributes.add(attributes);
   }
   @Override
   public TextAttribute getTextAttributes() 
   {
      int index = textAttributes.size() - 1;
      if (index < 0) 
      {
         return null;
      }
      else 
      {
         return textAttributes.get(index);
      }
   }
   /////////////////////////////////////////////////////////////////////////////
     
   /////////////////////////////////////////////////////////////////////////////
   // Sort
   /////////////////////////////////////////////////////////////////////////////
   
   // Reverse the order of the primitives from first to last inclusive.
   private void reverseRange(int first, int last)
   {
      // A range of one element, or an empty range, needs no swaps.
      if(first >= last)
         return;
      
      // mid is the first index not swapped from the left. For first=2 and last=5 the sum is 7, mid
      // goes from 3 to 4, and 2↔5 and 3↔4 swap. For first=0 and last=4, mid is 2: 0↔4 and 1↔3 swap
      // and 2 stays in place.
      int mid = (first + last) / 2;
      if(((first + last) % 2) == 1)
         mid++;
      for(int i = first; i < mid; i++)
      {
         int i1 = i;
         // i2 mirrors i around the centre of the range.
         int i2 = last - (i - first);
         Primitive p1 = primitives.get(i1);
         Primitive p2 = primitives.get(i2);
         primitives.set(i1, p2);
         primitives.set(i2, p1);
      }
   }
   
   /**
    * Worked case: A and B are flat at z 1, C is flat at z 2, and D is sloped. The list A,B,C,D
    * becomes B,A,C,D. The change of z at C closes the run A,B, and D closes the one-element run C.
    */
   private void reverseCoplanarRuns()
   {
      // Find runs of primitives that are flat in z and share the same
      // z value, and reverse each run.
      if(primitives.size() > 0)
      {
         boolean lookForStart = true;
         int start = 0;
         double lastRunZ = 0;

         for(int i = 0; i < primitives.size(); i++)
         {
            Primitive prim_i = primitives.get(i);
            // Exact float equality, so a primitive whose z values differ even slightly ends any
            // run.
            boolean coplanar = prim_i._zMax == prim_i._zMin;
            
            if(lookForStart)
            {
               if(coplanar)
               {
                  lastRunZ = prim_i._zMax;
                  start = i;
                  lookForStart = false;
               }
            }
            else
            {
               // end is the previous index, which is the last member of the current run when
               // primitive i closes it.
               int end = i-1;
               if(coplanar)
               {
                  if(prim_i._zMax != lastRunZ)
                  {
                     reverseRange(start, end);
                     lastRunZ = prim_i._zMax;
                     start = i;
                  }
               }
               else
               {
                  reverseRange(start, end);
                  lookForStart = true;
               }
            }
         }
         // A run that reaches the end of the list has nothing after it to close it, so it is
         // reversed here.
         if(!lookForStart)
            reverseRange(start, primitives.size()-1);
      }
   }
   
   /**
    * Consumes the primitive list: on return it is empty, while the shared arrays keep their
    * contents and freed blocks stay filed for reuse. Primitives reach cbs in the order they are
    * removed from the end of the list.
    */
   @Override
   public void sort(ISortCallbacks cbs)
   {  
      int num_prims = primitives.size();
      
      // Compute the plane of every primitive that does not have one yet
      for(int i = 0; i < num_prims; i++)
      {
         Primitive prim = primitives.get(i);
         // Only frescos arrive with a plane index, set by finishFresco. Split pieces created later
         // in the loop inherit their parent's index through cloneUtil.
         if(prim._planeIndex < 0)
         {
            prim._planeIndex = planes.size();

            Plane newPlane = computePlane(prim);
            planes.add(newPlane);
         }
      }
      
      // Sort by maximum z
      Misc.sort(
         primitives,
         new Primitive());
      
      // Flat primitives at one z tie exactly on _zMax, with or without the depth offset (which
      // moves only lines and text). Reversing each such run emits them in the order they came.
      reverseCoplanarRuns();

      // test_mark identifies the current pass, the span up to an outer iteration that moves
      // nothing. movePrimitive stamps it on each moved primitive so a primitive met again in the
      // same pass can be recognised. It starts at 2 and only grows, so stamps from earlier passes
      // never match, and neither does the initial 0.
      int test_mark = 2;
      // reorder becomes true the first time a primitive already stamped in this pass has to move
      // again. While it is set, a pair where either side spans is split instead of moved, and a
      // further repeat gets the negative stamp.
      boolean reorder = false;
      boolean moveRan = false;
      // Marks the end of the part of the list still in ascending _zMax order. Moves and removals
      // at or below it shift it down by one, insertions at or below it shift it up, and entries
      // beyond it were appended by movePrimitive.
      int max_prim_less_than_camera = primitives.size() - 1;
      // Sides computed for the last tested pair; reused (swapped) after a move
      int lastSideP = 0;
      int lastSideQ = 0;
      
      while(!primitives.isEmpty())
      {
         // the last primitive is the candidate for emission
         int prim_num = primitives.size() - 1;
         Primitive pP = primitives.get(prim_num);
         new Plane(0.0, 0.0, 1.0, 0.0);

         // emitted starts true, so a candidate that reaches index 0 without a conflict is emitted.
         boolean emitted = true;
         boolean moved = false;
         int testP = prim_num;

         while(true)
         {
            // movedLast is true only for the first comparison after a move, because moveRan is
            // cleared right here. In that comparison the pair is the previous one with P and Q
            // swapped: the moved Q is now last and the old P sits just below it.
            boolean movedLast = moveRan;
            moveRan = false;
            if(testP == 0)
               break;
            testP--;
            Primitive pQ = primitives.get(testP);
            // Q lies at or below P's minimum z. In the z-sorted part, every earlier entry has no
            // larger _zMax, so none can overlap P in z and P is emitted. Entries beyond
            // max_prim_less_than_camera may be out of order, so there the scan only skips Q.
            if(pQ._zMax <= pP._zMin)
            {
               if(testP > max_prim_less_than_camera)
                  continue;
               emitted = true;
            }
            else
            {
               // Check for equal ids or equal plane indexes
               if(pP._id == pQ._id || pP._planeIndex == pQ._planeIndex)
                  continue;

               // Pairs that reach this point have distinct ids and plane indices. Split pieces
               // share their parent's plane index through cloneUtil, so pieces of one split are
               // never compared with each other.
               Plane planeQ = getPlane(pQ._planeIndex);
               // Boxes that merely touch, with one box's minimum equal to the other's maximum,
               // count as disjoint in the test below. Planes that match within epsilonEquals are
               // skipped as well.
               Plane planeP = getPlane(pP._planeIndex);

               // Check for coplanarity and for non-overlapping x and y bbox extents
               if(planeQ.epsilonEquals(planeP) ||
                  (pP._xMin >= pQ._xMax) ||
                  (pP._xMax <= pQ._xMin) ||
                  (pP._yMin >= pQ._yMax) ||
                  (pP._yMax <= pQ._yMin))
                  continue;

               // compute sidedness
               int sideP = movedLast ? lastSideQ : classifyAgainstPlane(pP, planeQ);
               // SIDE_BACK for P, or SIDE_FRONT for Q below, is the order this loop accepts, so
               // the pair needs nothing further.
               if(sideP == SIDE_BACK)
                  continue;

               int sideQ = movedLast ? lastSideP : classifyAgainstPlane(pQ, planeP);
               if(sideQ == SIDE_FRONT)
                  continue;

               // Stored so that, if Q is moved, the next comparison (the same pair reversed) can
               // reuse the results without classifying again.
               lastSideP = sideP;
               lastSideQ = sideQ;

               // Contact in a plane, or no overlap in x,y, is treated as no conflict. Right after
               // a move the overlap was already established, so isOverlapping is not run again.
               if(sideP == SIDE_COPLANAR || sideQ == SIDE_COPLANAR ||
                  !movedLast && !isOverlapping(pP, pQ))
                  continue;

               // From here the pair is in conflict. Each branch below either moves Q, splits one
               // of the two, or finally lets P be emitted.
               emitted = false;

               // if pQ is in front
               if((sideP == SIDE_FRONT) || (sideQ == SIDE_BACK))
               {
                  // pQ was already moved in this pass: emit pP instead
                  if(pQ._moved == -test_mark)
                  {
                     // Q has already been moved twice in this pass, so the cycle is broken by
                     // emitting P as it stands.
                     emitted = true;
                     break;
                  }

                  // The stamp for this move is normally test_mark. When Q already carries it and a
                  // repeat was already seen, the stamp is negative, so meeting Q once more forces
                  // P out.
                  int inc_test_mark = test_mark;
                  if(pQ._moved == test_mark)
                  {
                     if(reorder)
                        inc_test_mark = -test_mark;
                     reorder = true;
                  }

                  // Outside a detected cycle every conflict is resolved by a move. Inside a cycle,
                  // a pair where either side spans is split instead, which can break cyclic
                  // overlaps.
                  if(!reorder || ((sideP != SIDE_SPANNING) && (sideQ != SIDE_SPANNING)))
                  {
                     // Removing an entry at or below the boundary shifts the sorted part down by
                     // one.
                     if(testP <= max_prim_less_than_camera)
                        max_prim_less_than_camera--;

                     movePrimitive(testP, inc_test_mark);
                     moved = true;
                     moveRan = true;
                     // The round ends with emitted false. The next round takes Q, now last, as the
                     // candidate.
                     break;
                  }
               }

               boolean split = false;

               // if P straddles, split P along Q's plane
               if(sideP == SIDE_SPANNING)
               {
                  // P is the last entry, so it is cloned, removed from the end and split. The
                  // clone carries P's storage indices, which lets recycleIndices free P's blocks
                  // once the pieces have their own.
                  Primitive p1 = (Primitive) pP.clone();
                  int last = primitives.size() - 1;
                  if(last <= max_prim_less_than_camera)
                     max_prim_less_than_camera--;
                  primitives.remove(last);

                  Partition part = new Partition();
                  if(splitPrimitive(part, p1, planeQ))
                  {
                     // Freeing only after the split matters: splitPrimitive reads the original
                     // vertices, and any freed block may be handed out again by allocVertices.
                     recycleIndices(p1);

                     // The pieces go back in _zMax order. Each insertion at or below the boundary
                     // widens the sorted part by one.
                     if(part._front != null && insertSorted(part._front) <= max_prim_less_than_camera)
                        max_prim_less_than_camera++;
                     if(part._back != null && insertSorted(part._back) <= max_prim_less_than_camera)
                        max_prim_less_than_camera++;

                     split = true;
                     // A successful split ends the cycle state, and since nothing moved, this
                     // round also advances test_mark.
                     reorder = false;
                  }
                  else
                  {
                     // If it was not split, add it back to primitives
                     primitives.add(p1);
                  }
               }

               // if Q straddles, split Q along P's plane
               if(!split && sideQ == SIDE_SPANNING)
               {
                  // Q is removed from its own position. A Q that cannot be split is put back by
                  // _zMax order rather than at testP.
                  Primitive p2 = (Primitive) pQ.clone();
                  if(testP <= max_prim_less_than_camera)
                     max_prim_less_than_camera--;
                  primitives.remove(testP);

                  Partition part = new Partition();
                  if(splitPrimitive(part, p2, planeP))
                  {
                     recycleIndices(p2);

                     if(part._front != null && insertSorted(part._front) <= max_prim_less_than_camera)
                        max_prim_less_than_camera++;
                     if(part._back != null && insertSorted(part._back) <= max_prim_less_than_camera)
                        max_prim_less_than_camera++;

                     split = true;
                     reorder = false;
                  }
                  else if(insertSorted(p2) <= max_prim_less_than_camera)
                  {
                     max_prim_less_than_camera++;
                  }
               }

               // Neither piece of the pair could be split, so the last entry is emitted as it
               // stands.
               if(!split)
                  emitted = true;
            }
            // Any pair that passes the continue tests ends the scan, whether it led to a move, a
            // split or an emission.
            break;
         }

         // A round without a move closes the pass: the cycle flag is cleared and test_mark
         // advances, so the stamps set so far stop matching.
         if(!moved)
         {
            reorder = false;
            test_mark++;
         }

         if(emitted)
         {
            // emit the last primitive
            Primitive newPrim = primitives.get(primitives.size() - 1);
            // The last entry is read again because a split may have changed which primitive is
            // last.
            emitPrimitive(cbs, newPrim);
            // Its blocks are filed for reuse only after the callback has returned.
            recycleIndices(newPrim);

            int newP = primitives.size() - 1;
            if(newP <= max_prim_less_than_camera)
               max_prim_less_than_camera--;
            primitives.remove(newP);
         }
      } // while(!primitives.isEmpty())
   }
   
   /////////////////////////////////////////////////////////////////////////////
   // Fresco Primitives
   /////////////////////////////////////////////////////////////////////////////
   @Override
   public void startFresco(Plane plane)
   {
      // Only one fresco can be open at a time.
      if(inFresco)
      {
         throw new Error("Nested frescos");
      }

      if(frescoPrimitives == null)
         frescoPrimitives = new ArrayList<Primitive>();

      // From here on, addPrimitive collects new primitives into frescoPrimitives.
      inFresco = true;
      frescoPlane = new Plane(plane);
      // The plane is negated when its third coefficient is positive. This matches computePlane,
      // which turns every normal so its z is not positive.
      if(frescoPlane.getValue(2) > 0.0)
         frescoPlane.negate();
   }
   
   @Override
   public void finishFresco()
   {
      if(!inFresco)
         throw new Error("Not building a fresco");

      int num = frescoPrimitives.size();

      // An empty fresco adds nothing, but the fresco state is still reset below.
      if(num > 0)
      {
         FrescoPrimitive fresco = new FrescoPrimitive();
         // The fresco takes the plane from startFresco instead of one computed in sort. Its
         // children never enter the sort list or get planes of their own; classification, overlap
         // tests and emission reach them through the fresco.
         fresco._planeIndex = planes.size();
         planes.add(frescoPlane);
         fresco._id = nextPrimitiveId;
         nextPrimitiveId++;

         fresco._xMin = frescoXMin;
         fresco._xMax = frescoXMax;
         fresco._yMin = frescoYMin;
         fresco._yMax = frescoYMax;
         fresco._zMin = frescoZMin;
         fresco._zMax = frescoZMax;

         // Children keep their insertion order, which is also the order emitPrimitive emits them
         // in.
         fresco._prims = new Primitive[num];
         for(int i = 0; i < num; i++)
            fresco._prims[i] = frescoPrimitives.get(i);

         primitives.add(fresco);
      }

      // The list is kept and reused by the next fresco.
      frescoPrimitives.clear();
      inFresco = false;
   }

   /////////////////////////////////////////////////////////////////////////////
   //  PRIVATE methods
   /////////////////////////////////////////////////////////////////////////////

   private void emitPrimitive(ISortCallbacks cbs, Primitive p)
   {
      // Turns one primitive into one callback call by slicing its data out of the shared arrays
      // with the indices it holds. The callback receives _primitiveIndex, so split pieces report
      // their parent's input position.
      int num_tris;

      if(p instanceof SurfacePrimitive)
      {
         SurfacePrimitive sp = (SurfacePrimitive)p;

         // A polygon with n vertices becomes n-2 triangles. A triangle as added gives 1; a
         // five-vertex piece from a split gives 3.
         num_tris = sp.getNumVertices() - 2;
         
         ArrayPointFloat3 triVerts = null;
         ArrayColor triColors = null;
         ArrayPointFloat3 triNormals = null;
         
         RenderDataSourceEnum colorExterp1 = RenderDataSourceEnum.NONE;
         // The color mode is rebuilt from the stored index and flag: -1 means no colors, the
         // per-vertex flag means NODE, otherwise CELL. CELL_SET input therefore comes out as CELL
         // with its shared color.
         if(sp._colorIndex >= 0)
         {
            if( (sp._flags & Primitive.FLAG_COLOR_PER_VERTEX) != 0)
               colorExterp1 = RenderDataSourceEnum.NODE;
            else
               colorExterp1 = RenderDataSourceEnum.CELL;
         }

         RenderDataSourceEnum normalExterp1 = RenderDataSourceEnum.NONE;
         if(sp._normalIndex >= 0)
         {
            if( (sp._flags & Primitive.FLAG_NORMAL_PER_VERTEX) != 0)
               normalExterp1 = RenderDataSourceEnum.NODE;
            else
               normalExterp1 = RenderDataSourceEnum.CELL;
         }
         
         ArrayPointFloat3 triTexture = null;
         
         // An unsplit triangle passes its stored blocks directly: 3 vertices, 3 texture
         // coordinates, and either 3 NODE colors or normals or 1 CELL value.
         if(num_tris == 1)  // have one triangle
         {
            triVerts = new ArrayPointFloat3(
               vertices.getSubarray(p._vertexIndex, 3));

            if(sp._textureIndex >= 0)
               triTexture = new ArrayPointFloat3(
                  textureCoords.getSubarray(sp._textureIndex, 3));

            // if there are per vertex colors 
            if(colorExterp1 == RenderDataSourceEnum.NODE)
            {
               triColors = new ArrayColor(
                  colors.getSubarray(p._colorIndex, 3));
            }
            else
            {
               if(colorExterp1 == RenderDataSourceEnum.CELL)
               {
                  triColors = new ArrayColor(
                     colors.getSubarray(p._colorIndex, 1));
               }
            }
            
            // if there are per vertex or cell normals
            if(normalExterp1 == RenderDataSourceEnum.NODE)
            {
               triNormals = new ArrayPointFloat3(
                  normals.getSubarray(sp._normalIndex, 3));
            }
            else 
            {
               if(normalExterp1 == RenderDataSourceEnum.CELL)
               {
                  triNormals = new ArrayPointFloat3(
                     normals.getSubarray(sp._normalIndex, 1));
               }
            }
         }
         else  // split polygon: unpack into triangles
         {
            // Split pieces are unpacked into new arrays with 3 slots per triangle, or 1 per
            // triangle for CELL colors and normals. Each CELL slot repeats the parent's single
            // value.
            triVerts = new ArrayPointFloat3(
               new Dimensions(3*num_tris));

            if(sp._textureIndex >= 0)
               triTexture = new ArrayPointFloat3(
                  new Dimensions(3*num_tris));

            if(colorExterp1 == RenderDataSourceEnum.NODE) // per vertex colors 
               triColors = new ArrayColor(new Dimensions(3*num_tris));
            else if(colorExterp1 == RenderDataSourceEnum.CELL) // the same for all verts
               triColors = new ArrayColor(new Dimensions(num_tris));

            if(normalExterp1 == RenderDataSourceEnum.NODE) // per vertex normals
               triNormals = new ArrayPointFloat3(new Dimensions(3*num_tris));
            else if(normalExterp1 == RenderDataSourceEnum.CELL) // the same for all verts
               triNormals = new ArrayPointFloat3(new Dimensions(num_tris));

            // move the vertices, colors and normals into the triangle list,
            // working inwards from both ends of the polygon
            int halfStrip = num_tris + 1;
            // halfStrip starts at the last vertex and moves down while i moves up, giving a zigzag
            // strip. 5 vertices give (0,1,4), (4,1,3), (1,2,3); 4 vertices give (0,1,3), (3,1,2).
            // Each triangle keeps the polygon's cyclic vertex order.
            for(int i = 0; i < halfStrip-1; i++, halfStrip--)
            {
               // upper triangles
               triVerts.setValue(i*6+0, vertices.getValue(p._vertexIndex + i));
               triVerts.setValue(i*6+1, vertices.getValue(p._vertexIndex + i+1));
               triVerts.setValue(i*6+2, vertices.getValue(p._vertexIndex + halfStrip));

               if(sp._textureIndex >= 0)
               {
                  triTexture.setValue(i*6+0, textureCoords.getValue(sp._textureIndex + i));
                  triTexture.setValue(i*6+1, textureCoords.getValue(sp._textureIndex + i+1));
                  triTexture.setValue(i*6+2, textureCoords.getValue(sp._textureIndex + halfStrip));
               }

               if(colorExterp1 == RenderDataSourceEnum.NODE)
               {
                  triColors.setValue(i*6+0, colors.getValue(sp._colorIndex + i));
                  triColors.setValue(i*6+1, colors.getValue(sp._colorIndex + i+1));
                  triColors.setValue(i*6+2, colors.getValue(sp._colorIndex + halfStrip));
               }
               else if(colorExterp1 == RenderDataSourceEnum.CELL)
               {
                  // CELL values use slots i*2 and i*2+1, one per triangle, in the same order as
                  // the vertex triples.
                  triColors.setValue(i*2+0, colors.getValue(sp._colorIndex ));
               }

               if(normalExterp1 == RenderDataSourceEnum.NODE)
               {
                  triNormals.setValue(i*6+0, normals.getValue(sp._normalIndex + i));
                  triNormals.setValue(i*6+1, normals.getValue(sp._normalIndex + i+1));
                  triNormals.setValue(i*6+2, normals.getValue(sp._normalIndex + halfStrip));
               }
               else if(normalExterp1 == RenderDataSourceEnum.CELL)
               {
                  triNormals.setValue(i*2+0, normals.getValue(sp._normalIndex ));
               }
               
               // lower triangles
               if(i+1 < halfStrip-1)
               {
                  // The lower triangle is skipped on a step where only one triangle is left
                  // between the two ends. With 5 vertices, the second step adds (1,2,3) only.
                  triVerts.setValue(i*6+3, vertices.getValue(p._vertexIndex + halfStrip));
                  triVerts.setValue(i*6+4, vertices.getValue(p._vertexIndex + i+1));
                  triVerts.setValue(i*6+5, vertices.getValue(p._vertexIndex + halfStrip-1));

                  if(sp._textureIndex >= 0)
                  {
                    triTexture.setValue(i*6+3, textureCoords.getValue(sp._textureIndex + halfStrip));
                    triTexture.setValue(i*6+4, textureCoords.getValue(sp._textureIndex + i+1));
                    triTexture.setValue(i*6+5, textureCoords.getValue(sp._textureIndex + halfStrip-1));
                  }

                  if(colorExterp1 == RenderDataSourceEnum.NODE)
                  {
                    triColors.setValue(i*6+3, colors.getValue(sp._colorIndex + halfStrip));
                    triColors.setValue(i*6+4, colors.getValue(sp._colorIndex + i+1));
                    triColors.setValue(i*6+5, colors.getValue(sp._colorIndex + halfStrip-1));
                  }
                  else if(colorExterp1 == RenderDataSourceEnum.CELL)
                  {
                    triColors.setValue(i*2+1, colors.getValue(sp._colorIndex ));
                  }

                  if(normalExterp1 == RenderDataSourceEnum.NODE)
                  {
                    triNormals.setValue(i*6+3, normals.getValue(sp._normalIndex + halfStrip));
                    triNormals.setValue(i*6+4, normals.getValue(sp._normalIndex + i+1));
                    triNormals.setValue(i*6+5, normals.getValue(sp._normalIndex + halfStrip-1));
                  }
                  else if(normalExterp1 == RenderDataSourceEnum.CELL)
                  {
                    triNormals.setValue(i*2+1, normals.getValue(sp._normalIndex ));
                  }
               } // if this is not the last iteration
            }
         }
            
         RenderDataSourceEnum imageMapExterp1 = RenderDataSourceEnum.NONE;
         ArrayString imageMapValues = null;
         // Image-map and SVG strings are always passed as one CELL value, whether or not the
         // surface was split.
         if(p._imageMapAreaIndex >= 0)
         {
            imageMapExterp1 = RenderDataSourceEnum.CELL;
            imageMapValues = new ArrayString(
               imageMapAreas.getSubarray(
                  p._imageMapAreaIndex, 1));
         }
         
         RenderDataSourceEnum SVGFormatExterp1 = RenderDataSourceEnum.NONE;
         ArrayString SVGFormatValues = null;
         if(p._SVGFormatIndex >= 0)
         {
            SVGFormatExterp1 = RenderDataSourceEnum.CELL;
            SVGFormatValues = new ArrayString(
               svgFormats.getSubarray(
                  p._SVGFormatIndex, 1));
         }
         
         // send it all, for triangles
         cbs.triangleCallback( 
            p._primitiveIndex,
            triVerts,
            colorExterp1,
            triColors,
            null,
            null,
            triTexture,
            imageMapExterp1,
            imageMapValues,
            SVGFormatExterp1,
            SVGFormatValues,
            normalExterp1,
            triNormals,
            surfaceAttributes.get( p._attributeIndex));

      } // if we have a surface primitive
      else if(p instanceof LinePrimitive)
      {
         LinePrimitive lp = (LinePrimitive) p;
         // A line always reads exactly two consecutive vertices, its two ends.
         ArrayPointFloat3 lineVerts = new ArrayPointFloat3(
                                    vertices.getSubarray(
                                       p._vertexIndex, 2));

         RenderDataSourceEnum colorExterp1 = RenderDataSourceEnum.NONE;
         ArrayColor lineColors = null;
         if(lp._colorIndex >= 0)
         {
            if( (lp._flags & Primitive.FLAG_COLOR_PER_VERTEX) != 0)
            {
               colorExterp1 = RenderDataSourceEnum.NODE;
               lineColors = new ArrayColor(
                                     colors.getSubarray(
                                        p._colorIndex, 2));
            }
            else
            {
               colorExterp1 = RenderDataSourceEnum.CELL;
               lineColors = new ArrayColor(
                                    colors.getSubarray(
                                       p._colorIndex, 1));
            }
         }

         ArrayFloat lineOffsets = null;
         // Offsets always come as a pair, one per end.
         if(lp._offsetIndex >= 0) 
            {lineOffsets = new ArrayFloat(
                              offsets.getSubarray(
                                 lp._offsetIndex, 2));}
         
         RenderDataSourceEnum imageMapExterp1 = RenderDataSourceEnum.NONE;
         ArrayString imageMapValues = null;
         if(p._imageMapAreaIndex >= 0)
         {
            imageMapExterp1 = RenderDataSourceEnum.CELL;
            imageMapValues = new ArrayString(
               imageMapAreas.getSubarray(
                  p._imageMapAreaIndex, 1));
         }
         
         RenderDataSourceEnum SVGFormatExterp1 = RenderDataSourceEnum.NONE;
         ArrayString SVGFormatValues = null;
         if(p._SVGFormatIndex >= 0)
         {
            SVGFormatExterp1 = RenderDataSourceEnum.CELL;
            SVGFormatValues = new ArrayString(
               svgFormats.getSubarray(
                  p._SVGFormatIndex, 1));
         }
         
         // LineWidths
         RenderDataSourceEnum interpLineWidths = RenderDataSourceEnum.NONE;
         ArrayFloat widthValues = null;
         if(lp._lineWidthIndex >= 0) 
         {
           if( (lp.perVertexFlags & LinePrimitive.FLAG_WIDTH_PER_VERTEX) != 0)
           {
              interpLineWidths = RenderDataSourceEnum.NODE;
              widthValues = new ArrayFloat(
                lineWidths.getSubarray(
                 lp._lineWidthIndex, 2));
           } 
           else
           {
              interpLineWidths = RenderDataSourceEnum.CELL;
              widthValues = new ArrayFloat(
                lineWidths.getSubarray(
                 lp._lineWidthIndex, 1));
           }
         }

         // LinePatterns
         RenderDataSourceEnum interpPatternValues = RenderDataSourceEnum.NONE;
         ArrayByte byteValues = null;
         if(lp._linePatternIndex >= 0) 
         {
           if( (lp.perVertexFlags & LinePrimitive.FLAG_PATTERN_PER_VERTEX) != 0)
           {
             interpPatternValues = RenderDataSourceEnum.NODE;
             byteValues = new ArrayByte(
               linePatterns.getSubarray(
                lp._linePatternIndex, 2));
           } 
           else
           {
             interpPatternValues = RenderDataSourceEnum.CELL;
             byteValues = new ArrayByte(
               linePatterns.getSubarray(
                lp._linePatternIndex, 1));
           }
         }

         cbs.lineCallback( 
            p._primitiveIndex,
            lineVerts,             
            colorExterp1,
            lineColors,
            imageMapExterp1,
            imageMapValues,
            interpLineWidths,
            widthValues,
            interpPatternValues,
            byteValues,
            SVGFormatExterp1,
            SVGFormatValues,
            lineOffsets, 
            lineAttributes.get( p._attributeIndex));
      }
      else if(p instanceof PointPrimitive)
      {
         PointPrimitive pp = (PointPrimitive) p;
         ArrayPointFloat3 pointVerts = new ArrayPointFloat3(
               vertices.getSubarray(p._vertexIndex, 1));

         RenderDataSourceEnum colorExterp1 = RenderDataSourceEnum.NONE;
         int colorIndex = p._colorIndex;
         ArrayColor pointColors = null;

         // there is no per-vertex option on points
         if(colorIndex >= 0)
         {
            // A point's color is reported as NODE even when it was stored for CELL or CELL_SET,
            // since each point has a single value either way.
            colorExterp1 = RenderDataSourceEnum.NODE;
            pointColors = new ArrayColor(
               colors.getSubarray( colorIndex, 1));
         }

         RenderDataSourceEnum imageMapExterp1 = RenderDataSourceEnum.NONE;
         ArrayString imageMapValues = null;
         if(p._imageMapAreaIndex >= 0)
         {
            imageMapExterp1 = RenderDataSourceEnum.CELL;
            imageMapValues = new ArrayString(
               imageMapAreas.getSubarray(p._imageMapAreaIndex, 1));
         }

         RenderDataSourceEnum SVGFormatExterp1 = RenderDataSourceEnum.NONE;
         ArrayString SVGFormatValues = null;
            if(p._SVGFormatIndex >= 0)
            {
               SVGFormatExterp1 = RenderDataSourceEnum.CELL;
               SVGFormatValues = new ArrayString(
                  svgFormats.getSubarray(
                     p._SVGFormatIndex, 1));
            }
         
         RenderDataSourceEnum interpPointScale = RenderDataSourceEnum.NONE;
         ArrayDouble pointScaleValues = null;
            // Any stored scale is reported as CELL with a single value.
            if(pp._pointScaleIndex >= 0)  
            {     
               interpPointScale = RenderDataSourceEnum.CELL;
               pointScaleValues = new ArrayDouble(
                  pointScales.getSubarray(
                     pp._pointScaleIndex,1));
            }
  
         cbs.pointCallback( 
            p._primitiveIndex,
            pointVerts,
            colorExterp1,
            pointColors,           
            imageMapExterp1,
            imageMapValues,
            SVGFormatExterp1,
            SVGFormatValues,
            interpPointScale,
            pointScaleValues,
            pointAttributes.get( p._attributeIndex));
      }
      else if(p instanceof TextPrimitive)
      { 
         TextPrimitive tp = (TextPrimitive) p;
         
         ArrayString labelStrings = null;
         TextBitmap[] labelBitmaps = null;
         
         // 3D text always uses strings. A billboard label uses bitmaps when it was added with them.
         if(tp.is3DText() || (tp._flags & TextPrimitive.FLAG_BITMAP) == 0)
         {
            // For these labels _stringIndex points into strings.
            labelStrings = new ArrayString(
               strings.getSubarray(tp._stringIndex, 1));
         }
         else
         {
            ArrayObject newBitmaps = new ArrayObject(
               bitmaps.getSubarray(tp._stringIndex, 1));
            labelBitmaps = new TextBitmap[1];
            labelBitmaps[0] = (TextBitmap)newBitmaps.getValue(0);
         }
         
         ArrayColor textColors = null;
         RenderDataSourceEnum colorExterp1 = RenderDataSourceEnum.NONE;
         if(p._colorIndex >= 0)
         {
            // Text colors are always reported as CELL with one value.
            colorExterp1 = RenderDataSourceEnum.CELL;
            textColors = new ArrayColor(
               colors.getSubarray(p._colorIndex, 1));
         }
         
         ArrayString imageMapValues = null;
         RenderDataSourceEnum imageMapExterp1 = RenderDataSourceEnum.NONE;
         if(p._imageMapAreaIndex >= 0)
         {
            imageMapExterp1 = RenderDataSourceEnum.CELL;
            imageMapValues = new ArrayString(
               imageMapAreas.getSubarray(
                  p._imageMapAreaIndex, 1));
         }

         ArrayString SVGFormatValues = null;
         RenderDataSourceEnum SVGFormatExterp1 = RenderDataSourceEnum.NONE;
            if(p._SVGFormatIndex >= 0)
            {
               SVGFormatExterp1 = RenderDataSourceEnum.CELL;
               SVGFormatValues = new ArrayString(
                  svgFormats.getSubarray(
                     p._SVGFormatIndex, 1));
            }
         
         boolean depth = false;
         if((p._flags & TextPrimitive.FLAG_DEPTH_ENABLED) != 0)
            depth = true;
         
         if(tp.is3DText())
         {
            // A 3D label passes all its vertices, including the four leading orientation vertices
            // when it has more than four.
            ArrayPointFloat3 textVerts = new ArrayPointFloat3(
               vertices.getSubarray(p._vertexIndex, tp._numVerts));
            
            cbs.threedTextCallback( 
               p._primitiveIndex,
               textVerts,
               labelStrings,             
               depth,
               colorExterp1,             
               textColors,
               imageMapExterp1, 
               imageMapValues,  
               SVGFormatExterp1, 
               SVGFormatValues, 
               textAttributes.get( p._attributeIndex));
         }
         else
         {
            // A billboard label has a single anchor vertex.
            ArrayPointFloat3 textVerts = new ArrayPointFloat3(
               vertices.getSubarray(p._vertexIndex, 1));
            
            ArrayFloat fontSizeValues = null;
            if(tp._fontSizeIndex >= 0)
            {
               fontSizeValues = new ArrayFloat(
                  fontSizes.getSubarray(
                     tp._fontSizeIndex, 1));
            }

            ArrayFloat textAngles = null;
            RenderDataSourceEnum rotationExterp1 = RenderDataSourceEnum.NONE;
            if(tp._rotationIndex >= 0) 
            {
               rotationExterp1 = RenderDataSourceEnum.CELL;
               textAngles = new ArrayFloat(
                               rotations.getSubarray(
                                  tp._rotationIndex, 1));
            }

            byte[] labelStyles = null;
            // The style comes back from the low four bits of _flags, where addBillboardText ORed
            // it in.
            if((p._flags & TextPrimitive.FLAG_BYTE_STYLE) != 0)
            {
               labelStyles = new byte[1];
               labelStyles[0] = 
                  (byte)(p._flags & 0x000F);
            }
                        
            cbs.billboardTextCallback( 
               p._primitiveIndex,
               textVerts,
               labelStrings,
               depth,
               labelBitmaps,
               labelStyles,
               colorExterp1,
               textColors,
               imageMapExterp1, 
               imageMapValues,  
               rotationExterp1, 
               textAngles, 
               SVGFormatExterp1, 
               SVGFormatValues, 
               textAttributes.get( p._attributeIndex),
               fontSizeValues);
         }
         
      }
      else if(p instanceof FrescoPrimitive)
      {
         FrescoPrimitive fp = (FrescoPrimitive) p;

         // A fresco is emitted as its children in stored order, each through the same dispatch.
         for(int i = 0; i < fp._prims.length; i++)
            emitPrimitive(cbs, fp._prims[i] );
      }
   }
   
   /////////////////////////////////////////////////////////////////////////////
   // plane and side computation 
   /////////////////////////////////////////////////////////////////////////////

   private Plane getPlane(int index)
   {
      return planes.get(index);
   }

   /**
    * Returns the side from the sign of plane.valueAt at each vertex, ignoring values within
    * EPSILON (about 3.2e-4) of zero. A primitive whose vertices all lie within EPSILON is
    * SIDE_COPLANAR even if it is not flat.
    */
   private int classifyAgainstPlane( 
      Primitive prim, 
      final Plane plane) 
   {
      // Fresco primitives are classified through their children.

      int vi;
      double val;
      boolean isFront = false;
      boolean isBack = false;
      int startOffset;
      int numVerts;

      // A fresco combines its children's results. A spanning child, or one child in front and
      // another behind, makes it SPANNING; coplanar children add nothing. The loop stops once both
      // sides have been seen.
      if(prim instanceof FrescoPrimitive)
      {
         FrescoPrimitive fresco = (FrescoPrimitive) prim;
         
         for(vi = 0; vi < fresco._prims.length; vi++)
         {
            int side = classifyAgainstPlane(fresco._prims[vi], plane);
            switch (side)
            {
                case SIDE_FRONT:
                   isFront = true;
                   break;
                case SIDE_BACK:
                   isBack = true;
                   break;
                case SIDE_SPANNING:
                   isFront = true;
                   isBack  = true;
                   break;
                default:
                   break;
            }
            if(isFront && isBack)
               break;
         }
      }
      else
      {
         numVerts = prim.getNumVertices();
         startOffset = 0;
         if(prim instanceof TextPrimitive)
         {
            TextPrimitive tprim = (TextPrimitive) prim;
            // The leading four orientation vertices of 3D text take no part in the classification.
            if(tprim.is3DText() && numVerts > 4)
            {
               startOffset = 4;
               numVerts = numVerts - 4;
            }
         }

         for(vi = 0; vi < numVerts; vi++)
         {
            val = plane.valueAt(vertices.getValue(prim._vertexIndex + startOffset + vi));

            // Worked case: values 0.001 and -0.0001 give FRONT only, because the second lies
            // within EPSILON and counts as on the plane.
            if(val > EPSILON)
               {isFront = true;}
            else if(val < -EPSILON)
               {isBack = true;}
         }
      }

      if(isFront)
      {
         if(isBack)
         {
            return(SIDE_SPANNING);
         }
         else
         {
            return(SIDE_FRONT);
         }
      }
      else if(isBack)
      {
         return(SIDE_BACK);
      }
      return(SIDE_COPLANAR);
   }
   
   /////////////////////////////////////////////////////////////////////////////
   //  overlap tests
   /////////////////////////////////////////////////////////////////////////////
   
   private boolean isOverlapping(Primitive prim1, Primitive prim2)
   {
      // Tests overlap in x,y only. Frescos defer to their children, and polygons (surfaces and 3D
      // text) are clipped against. Two lines use a crossing test, and any other pair, such as
      // points or billboard text with a line or with each other, counts as not overlapping.
      if(prim1 instanceof FrescoPrimitive)
      {
         return overlapsFresco((FrescoPrimitive) prim1, prim2);
      }
      else if(prim2 instanceof FrescoPrimitive)
      {
         return overlapsFresco((FrescoPrimitive) prim2, prim1);
      }

      // When both are polygons, prim2 is clipped against prim1's outline.
      boolean poly1 = (prim1 instanceof SurfacePrimitive) ||
                      (   (prim1 instanceof TextPrimitive)
                       && ((TextPrimitive)prim1).is3DText());
      boolean poly2 = (prim2 instanceof SurfacePrimitive) ||
                      (   (prim2 instanceof TextPrimitive)
                       && ((TextPrimitive)prim2).is3DText());

      if(poly1)
        return overlapsPolygon(prim1, prim2);
      else if(poly2)
        return overlapsPolygon(prim2, prim1);
      else if((prim1 instanceof LinePrimitive) && (prim2 instanceof LinePrimitive))
      {
        return linesCross( (LinePrimitive) prim1, (LinePrimitive) prim2);
      }
      else
        return false;
   }

   private boolean overlapsFresco(FrescoPrimitive fresco, Primitive otherPrim)
   {
      for(int i = 0; i < fresco._prims.length; i++)
      {
         if(isOverlapping(fresco._prims[i], otherPrim))
            return true;
      }
      return false;
   }

   private boolean overlapsPolygon(Primitive prim1, Primitive prim2)
   {
      // Return true if the second primitive overlaps the polygon prim1 in X,Y.
      // The second primitive is clipped against every edge of the polygon.
      int nVerts1 = prim1.getNumVertices();
      // The orientation vertices of 3D text are skipped below, so only the label outline takes
      // part.
      int startOffset1 = prim1._vertexIndex;
      
      // Skip the orientation vertices of 3D text
      if((prim1 instanceof TextPrimitive) && (nVerts1 > 4))
      {
         nVerts1 -= 4;
         startOffset1 += 4;
      }
      
      int nVerts2 = prim2.getNumVertices();
      int startOffset2 = prim2._vertexIndex;

      // A single-vertex second primitive (a point or billboard text) uses the even-odd inside test
      // instead of clipping.
      if(nVerts2 == 1)
      {
         return containsVertex(prim1, prim2);
      }

      // A closed second primitive is a polygon, otherwise it is a line
      boolean closed2 = false;
      // Surfaces and 3D text are clipped as closed outlines. A line stays an open path, so its
      // first point is not joined to its last.
      if(prim2 instanceof SurfacePrimitive)
      {
         closed2 = true;
      }
      else if(prim2 instanceof TextPrimitive)
      {
         closed2 = true;
         if(nVerts2 > 4)
         {
            nVerts2 -= 4;
            startOffset2 += 4;
         }
      }

      // prim2 projected to 2D
      ArrayList<PointFloat2> val2 = new ArrayList<PointFloat2>();
      // Only x and y are used, so the shapes are compared as projected onto the x,y plane.
      for(int j = 0; j < nVerts2; j++)
      {
         PointFloat3 v = vertices.getValue(startOffset2 + j);
         val2.add(new PointFloat2(v.getX(), v.getY()));
      }

      boolean flipped = false;
      
      for(int i = 0; i < nVerts1; i++)
      {
         PointFloat3 p = vertices.getValue(startOffset1 + i);
         // The modulo closes the outline: the last edge runs from the last vertex back to the
         // first.
         PointFloat3 q = vertices.getValue(startOffset1 + ((i+1) % nVerts1));

         // 2D line through edge (i,i+1)
         double[] n = new double[3];
         // (n0,n1) is the edge direction rotated by 90 degrees. After normalising, n0*x+n1*y+n2 is
         // the signed distance of (x,y) from the edge line, and it is zero at p.
         n[0] = p.getY() - q.getY();
         n[1] = q.getX() - p.getX();
         // r is the squared edge length. Edges with r at most 1e-7, that is with length about
         // 3.2e-4 or less, are skipped and do not clip.
         double r = n[0]*n[0] + n[1]*n[1];

         // degenerate edges are skipped
         if(!(r <= 1.0e-7f))
         {
            r = 1.0 / Math.sqrt(r);
            n[0] *= r;
            n[1] *= r;
            n[2] = -(p.getX() * n[0] + p.getY() * n[1]);

            ArrayList<PointFloat2> clipList = new ArrayList<PointFloat2>();

            // On the first edge, find the orientation of the polygon
            if(i == 0)
            {
               // The first vertex off the first edge line decides which sign counts as inside, and
               // that sign is kept for every edge, so either winding works. If every vertex lies
               // on that line, the outline has no area and nothing can overlap it.
               for(int j = i + 2; j < nVerts1; j++)
               {
                  PointFloat3 vertexJ = vertices.getValue(startOffset1 + j);
                  double dist = vertexJ.getX() * n[0] + vertexJ.getY() * n[1] + n[2];
                  if(dist < -1.0e-7f)
                  {
                     flipped = true;
                     break;
                  }
                  if(dist > 1.0e-7f)
                     break;
                  // all vertices lie on the edge line
                  if(j == nVerts1 - 1)
                     return false;
               }
            }

            if(flipped)
            {
               n[0] = -n[0];
               n[1] = -n[1];
               n[2] = -n[2];
            }

            // A closed outline starts from its last point so the closing edge is clipped too; its
            // starting point is added only when the walk reaches it again. An open path starts
            // with its first point.
            int val2_size = val2.size();
            int first;
            int start_j;
            if(closed2)
            {
               first = val2_size - 1;
               start_j = 0;
            }
            else
            {
               first = 0;
               start_j = 1;
            }

            // points lying on the edge line, held until their side is known
            ArrayList<PointFloat2> collinearList = new ArrayList<PointFloat2>();

            PointFloat2 f1 = val2.get(first);
            double d1 = f1.getX() * n[0] + f1.getY() * n[1] + n[2];

            // collinearAfterInside marks held points reached from the inside.
            // firstExitFromCollinear is set the first time held points are followed by an inside
            // point. Together they decide whether points still held at the end are kept.
            boolean collinearAfterInside = false;
            boolean firstExitSeen = false;
            boolean firstExitFromCollinear = false;

            // 0: inside, 1: on the line, 2: outside
            int side;
            // Points within 1e-7 of the edge line count as on it.
            if(d1 < -1.0e-7f)
            {
               side = 2;
            }
            else if(d1 > 1.0e-7f)
            {
               if(!closed2)
                  clipList.add(f1);
               side = 0;
            }
            else
            {
               if(!closed2)
                  collinearList.add(f1);
               side = 1;
            }

            for(int j = start_j; j < val2.size(); j++)
            {
               PointFloat2 f2 = val2.get(j);
               double d2 = f2.getX() * n[0] + f2.getY() * n[1] + n[2];
               // The switch code is 3*previous + current: 0 inside to inside, 2 inside to outside,
               // 6 outside to inside, 8 outside to outside. The codes 1, 3, 4, 5 and 7 involve
               // points on the line.
               int caseVal = 3 * side;

               if(d2 < -1.0e-7f)
                  side = 2;
               else if(d2 > 1.0e-7f)
                  side = 0;
               else
                  side = 1;

               switch(caseVal + side)
               {
                  case 0:   // inside -> inside
                     clipList.add(f2);
                     break;
                  case 1:   // inside -> on
                     collinearAfterInside = true;
                     collinearList.add(f2);
                     break;
                  case 2:   // inside -> outside
                     // t = -d1/(d2-d1) is where the distance crosses zero. With d1 = 2 and d2 =
                     // -2, t is 0.5, the midpoint of the segment.
                     clipList.add(_interpolate(f1, f2, -d1 / (d2 - d1)));
                     break;
                  case 3:   // on -> inside
                     if(!firstExitSeen)
                     {
                        firstExitFromCollinear = true;
                        firstExitSeen = true;
                     }
                     // Held points came just before an inside point, so they are kept in order
                     // ahead of it.
                     for(int k = 0; k < collinearList.size(); k++)
                        clipList.add(collinearList.get(k));
                     collinearList.clear();
                     clipList.add(f2);
                     break;
                  case 4:   // on -> on
                     collinearList.add(f2);
                     break;
                  case 5:   // on -> outside
                     // Held points between an inside and an outside point lie on the boundary of
                     // the kept region and are kept. After an outside point they are dropped.
                     if(collinearAfterInside)
                     {
                        for(int k = 0; k < collinearList.size(); k++)
                           clipList.add(collinearList.get(k));
                     }
                     collinearList.clear();
                     collinearAfterInside = false;
                     break;
                  case 6:   // outside -> inside
                     clipList.add(_interpolate(f1, f2, -d1 / (d2 - d1)));
                     clipList.add(f2);
                     break;
                  case 7:   // outside -> on
                     collinearAfterInside = false;
                     collinearList.add(f2);
                     break;
                  default:  // outside -> outside
                     break;
               }

               f1 = f2;
               d1 = d2;
            }

            if(collinearAfterInside || firstExitFromCollinear)
            {
               for(int k = 0; k < collinearList.size(); k++)
                  clipList.add(collinearList.get(k));
            }

            // A closed result needs at least three points and nonzero area; an open one needs two
            // points and a non-degenerate first segment. With anything less, the shapes are
            // reported as not overlapping.
            if(closed2)
            {
               if(clipList.size() < 3 || hasZeroArea(clipList))
                  return false;
            }
            else if(clipList.size() < 2 || isDegenerateEdge(clipList))
            {
               return false;
            }

            // The clipped shape is what the next edge clips, so after the last edge only what lies
            // on the inside of every edge remains.
            val2 = clipList;
         }
      }
      
      // Every edge left something behind, so the shapes overlap.
      return true;
   }
   
   /////////////////////////////////////////////////////////////////////////////
   // line intersection
   /////////////////////////////////////////////////////////////////////////////
   
   private boolean linesCross(
      LinePrimitive l1_prim, 
      LinePrimitive l2_prim)
   {
      // returns true if two line primitives intersect in x,y
      PointFloat3 l1_v1 = vertices.getValue(l1_prim._vertexIndex + 0);
      PointFloat3 l1_v2 = vertices.getValue(l1_prim._vertexIndex + 1);
      PointFloat3 l2_v1 = vertices.getValue(l2_prim._vertexIndex + 0);
      PointFloat3 l2_v2 = vertices.getValue(l2_prim._vertexIndex + 1);
      
      // isCounterClockwise needs a strictly positive cross product, so an end point lying exactly
      // on the other line counts as being on the clockwise side.
      boolean c1 = isCounterClockwise(l1_v1, l1_v2, l2_v1);
      boolean c2 = isCounterClockwise(l1_v1, l1_v2, l2_v2);      
      boolean c3 = isCounterClockwise(l2_v1, l2_v2, l1_v1);
      boolean c4 = isCounterClockwise(l2_v1, l2_v2, l1_v2);
      
      // if point l2_v1 is on the same side of l1_v1->l1_v2
      // as point l2_v2 then the lines don't intersect
      if(c1 ^ c2)
      { 
         // if point l1_v1 is on the same side of l2_v1->l2_v2
         // as point l1_v2 then the lines don't intersect
         if(c3 ^ c4)
         { return true; }
      }
      return false;
   }
   
   /////////////////////////////////////////////////////////////////////////////
   // point inside of polygon
   /////////////////////////////////////////////////////////////////////////////
   
   private boolean containsVertex(Primitive polygon, Primitive point)
   {
      // Count the polygon edges crossed by a horizontal ray from the
      // point towards +x.  An odd count means the point is inside.
      
      int i;
      // result toggles once per crossing, so it ends true for an odd number of crossings.
      boolean result = false;
      
      // get the x and y values of the point we're testing
      PointFloat3 point_vert = vertices.getValue(point._vertexIndex);
      float pX = point_vert.getX();
      float pY = point_vert.getY();

      int num_verts = polygon.getNumVertices();

      // Start with the last point (index num_verts-1) for the edge
      PointFloat3 second_vert = vertices.getValue(polygon._vertexIndex + num_verts-1);
      
      // test each line in the polygon
      for(i=0; i<num_verts; i++)
      {
         // The test below takes edges with one end strictly above pY and the other at or below it.
         // A vertex exactly at pY is thus counted for only one of its two edges, horizontal edges
         // are skipped, and the divisor cannot be zero.
         PointFloat3 vertex_i = vertices.getValue(polygon._vertexIndex + i);
       
         // if this edge is horizontal it will not be counted
         if(((second_vert.getY() > pY) && (vertex_i.getY() <= pY)) ||
              ((vertex_i.getY() > pY) && (second_vert.getY() <= pY)) )
         {
             // x of the edge at the height of the point
             float verticalAt = second_vert.getX() + 
                         (vertex_i.getX() - second_vert.getX()) *
                         (pY - second_vert.getY()) /
                         (vertex_i.getY() - second_vert.getY());
             
             // if the polygon edge is to the right of the point
             if(verticalAt > pX)
             {
                // Worked case: the edge (0,0)-(2,4) at pY 1 is at x 0.5, so a point at pX 0 sees
                // it to the right and flips result.
                result = !result;  
             }
         }
         second_vert = vertex_i;
      }
      
      if(result)
         return true;
      else
         return false;
   }

   /////////////////////////////////////////////////////////////////////////////
   // Set the primitive bounding box from its vertices
   /////////////////////////////////////////////////////////////////////////////
   private void updateBounds(Primitive p)
   {
      // Uses getNumVertices, so it fits the two line vertices or three triangle vertices just
      // pushed. As in add3DText, (i==0) seeds each bound, because the fields start at 0.
      int num_verts = p.getNumVertices();
      
      for(int i = 0; i < num_verts; i++)
      {
         PointFloat3 vi = vertices.getValue(p._vertexIndex + i);
         
         float x = vi.getX();
         if( (i==0) || (x < p._xMin))
            p._xMin = x;
         if( (i==0) || (x > p._xMax))
            p._xMax = x;
         
         float y = vi.getY();
         if( (i==0) || (y < p._yMin))
            p._yMin = y;
         if( (i==0) || (y > p._yMax))
            p._yMax = y;
         
         float z = vi.getZ();
         if( (i==0) || (z < p._zMin))
            p._zMin = z;
         if( (i==0) || (z > p._zMax))
            p._zMax = z;
      }
   }
   
   // True if a, b, c turn counter-clockwise in x,y.
   private boolean isCounterClockwise( PointFloat3 a,
                                      PointFloat3 b,
                                      PointFloat3 c)
   {
      float dx1 = b.getX() - a.getX();
      float dy1 = b.getY() - a.getY();
      float dx2 = c.getX() - a.getX();
      float dy2 = c.getY() - a.getY();

      // z of the 2D cross product of (b-a) and (c-a). For a=(0,0), b=(1,0), c=(0,1) it is 1,
      // counterclockwise. Collinear points give 0 and return false.
      if( (dx1*dy2 - dx2*dy1) > 0.0 )
       {return true;}
      else
       {return false;}
   }

   /////////////////////////////////////////////////////////////////////////////
   // Interpolation
   /////////////////////////////////////////////////////////////////////////////

   protected PointFloat2 _interpolate(PointFloat2 p1, PointFloat2 p2, double t)
   {
      // Linear blend p1 + t*(p2-p1) per coordinate: t=0 gives p1 and t=1 gives p2. The splitters
      // call it only at crossings, where t lies between 0 and 1.
      PointFloat2 result = new PointFloat2();
      for(int i = 0; i < 2; i++)
      {
         result.setValue(i, p1.getValue(i) + (float) t * (p2.getValue(i) - p1.getValue(i)));
      }
      return result;
   }

   protected PointFloat3 _interpolate(PointFloat3 p1, PointFloat3 p2, double t)
   {
      PointFloat3 result = new PointFloat3();
      for(int i = 0; i < 3; i++)
      {
         result.setValue(i, p1.getValue(i) + (float) (t * (p2.getValue(i) - p1.getValue(i))));
      }
      return result;
   }

   protected Color _interpolate(Color c1, Color c2, double t)
   {
      // Components are blended on the 0-255 scale and divided by 255 for the float constructor.
      // That constructor sets alpha to 1, so the result is opaque.
      float red = c1.getRed() + (float) t * (c2.getRed() - c1.getRed());
      float green = c1.getGreen() + (float) t * (c2.getGreen() - c1.getGreen());
      float blue = c1.getBlue() + (float) t * (c2.getBlue() - c1.getBlue());
      return new Color(red / 255.0f, green / 255.0f, blue / 255.0f);
   }

   /////////////////////////////////////////////////////////////////////////////
   //  Add primitive
   /////////////////////////////////////////////////////////////////////////////

   private void addPrimitive(final Primitive p)
   {
      // Inside a fresco, the primitive is held for finishFresco and widens the fresco's box, which
      // its first child seeds. Otherwise it joins the sort list directly, unsorted until sort
      // runs.
      if(inFresco)
      {
         if(frescoPrimitives.size() == 0)
         {
            frescoXMin = p._xMin;
            frescoXMax = p._xMax;
            frescoYMin = p._yMin;
            frescoYMax = p._yMax;
            frescoZMin = p._zMin;
            frescoZMax = p._zMax;
         }
         else
         {
            if(frescoXMin > p._xMin)
               frescoXMin = p._xMin;
            if(frescoXMax < p._xMax)
               frescoXMax = p._xMax;
            if(frescoYMin > p._yMin)
               frescoYMin = p._yMin;
            if(frescoYMax < p._yMax)
               frescoYMax = p._yMax;
            if(frescoZMin > p._zMin)
               frescoZMin = p._zMin;
            if(frescoZMax < p._zMax)
               frescoZMax = p._zMax;
         }
         frescoPrimitives.add(p);
      }
      else
      {
         primitives.add(p);
      }
   }

   private int insertSorted(Primitive prim)
   {
      // Insert a primitive before the first primitive with a larger
      // maximum z.  The insertion index is returned.

      float zval = prim._zMax;
      int num = primitives.size();

      for(int i = 0; i < num; i++)
      {
         Primitive p = primitives.get(i);

         // Strictly greater, so a primitive goes after all entries with an equal _zMax. Inserting
         // zMax 2 into 1,2,3 lands at index 2, before the 3.
         if(p._zMax > zval)
         {
            primitives.add(i, prim);
            return i;
         }
      }

      // Nothing is larger, so the primitive is appended and the old size is its index.
      primitives.add(prim);
      return(num);
   }

   /////////////////////////////////////////////////////////////////////////////
   // planes
   /////////////////////////////////////////////////////////////////////////////

   private Plane computePlane(Primitive prim)
   {
      // The plane comes from the first three vertices, with the normal turned so its z is not
      // positive, the same orientation startFresco uses. A zero normal, when the first three
      // vertices are collinear, falls through to the default at the end.
      if(prim instanceof SurfacePrimitive)
      {
         PointFloat3 v0 = vertices.getValue(prim._vertexIndex + 0);
         PointFloat3 v1 = vertices.getValue(prim._vertexIndex + 1);
         PointFloat3 v2 = vertices.getValue(prim._vertexIndex + 2);
         PointFloat3 normal = PointFloat3.subtract(v1, v0).crossProduct(PointFloat3.subtract(v2, v0));
         if(normal.getZ() > 0.0f)
            normal.negate();
         if(!normal.isZero())
            return new Plane(v0, normal);
      }
      else
      {
         if(prim instanceof LinePrimitive)
         {
            PointFloat3 v0 = vertices.getValue(prim._vertexIndex + 0);
            PointFloat3 direction = PointFloat3.subtract(vertices.getValue(prim._vertexIndex + 1), v0);
            // A line flat in z, as judged by Common.isZero, lies in a plane of constant z.
            // Otherwise the normal is built from the direction and its cross product with the z
            // axis, with a plane facing +z as fallback whenever either product is zero.
            if(Common.isZero(direction.getZ()))
               return new Plane(v0, new PointFloat3(0.0f, 0.0f, -1.0f));

            PointFloat3 zAxis = new PointFloat3(0.0f, 0.0f, 1.0f);
            PointFloat3 side = new PointFloat3(direction);
            side.crossProduct(zAxis);
            if(side.isZero())
               return new Plane(v0, new PointFloat3(0.0f, 0.0f, 1.0f));

            PointFloat3 normal = new PointFloat3(direction);
            normal.crossProduct(side);
            if(normal.isZero())
               return new Plane(v0, new PointFloat3(0.0f, 0.0f, 1.0f));

            return new Plane(v0, normal);
         }
         // For 3D text the first three vertices are orientation vertices, so the plane follows the
         // label's orientation rather than its outline.
         if((prim instanceof TextPrimitive) && ((TextPrimitive)prim).is3DText())
         {
            PointFloat3 v0 = vertices.getValue(prim._vertexIndex + 0);
            PointFloat3 v1 = vertices.getValue(prim._vertexIndex + 1);
            PointFloat3 v2 = vertices.getValue(prim._vertexIndex + 2);
            PointFloat3 normal = PointFloat3.subtract(v1, v0).crossProduct(PointFloat3.subtract(v2, v0));
            if(normal.getZ() > 0.0f)
               normal.negate();
            if(!normal.isZero())
               return new Plane(v0, normal);
         }
      }
      // Points, billboard text, and any case above that ends with a zero normal get the plane
      // through the first vertex with normal (0,0,1).
      PointFloat3 v0 = vertices.getValue(prim._vertexIndex + 0);
      return new Plane(v0, new PointFloat3(0.0f, 0.0f, 1.0f));
   }

   // Always false; lines never get a shared plane up front.
   private boolean isLineClipped(Plane plane, ArrayPointFloat3 vertexValues)
   {
      return false;
   }
   
   /////////////////////////////////////////////////////////////////////////////
   // Move a primitive to the end of the list and mark it
   /////////////////////////////////////////////////////////////////////////////
   private void movePrimitive(int j, int test_mark)
   {
      // Stamp, then remove and append. The moved primitive becomes the last entry and so the next
      // candidate for emission.
      Primitive p = primitives.get(j);
      p._moved = test_mark;
      primitives.remove(j);
      primitives.add(p);
   }
   
   /////////////////////////////////////////////////////////////////////////////
   // Resource Allocation functions
   /////////////////////////////////////////////////////////////////////////////

   private int allocVertices(int numVerts)
   {
      // Reuse a freed block of "numVerts" vertices if there is one,
      // otherwise append new vertices.
      
      int i, vertexIndex;

      if(numVerts == 2)
      {
         if(!freeVertexIndexes2.isEmpty())
         {
            vertexIndex = freeVertexIndexes2.get(freeVertexIndexes2.size()-1);
            freeVertexIndexes2.remove(freeVertexIndexes2.size()-1);
            return vertexIndex;
         }
      }
      else if(numVerts == 3)
      {
         if(!freeVertexIndexes3.isEmpty())
         {
            vertexIndex = freeVertexIndexes3.get(freeVertexIndexes3.size()-1);
            freeVertexIndexes3.remove(freeVertexIndexes3.size()-1);
            return vertexIndex;
         }
      }
      else if(numVerts == 4)
      {
         if(!freeVertexIndexes4.isEmpty())
         {
            vertexIndex = freeVertexIndexes4.get(freeVertexIndexes4.size()-1);
            freeVertexIndexes4.remove(freeVertexIndexes4.size()-1);
            return vertexIndex;
         }
      }
      else if(numVerts == 5)
      {
         if(!freeVertexIndexes5.isEmpty())
         {
            vertexIndex = freeVertexIndexes5.get(freeVertexIndexes5.size()-1);
            freeVertexIndexes5.remove(freeVertexIndexes5.size()-1);
            return vertexIndex;
         }
      }

      // The appended placeholders are overwritten by the caller through setValue. Sizes other than
      // 2 to 5 always append.
      vertexIndex = vertices.getNumValues();
      
      for(i = 0; i < numVerts; i++)
      {
         PointFloat3 thePoint = new PointFloat3();
         vertices.pushBack(thePoint);
      }

      return vertexIndex;
   }

   private int allocTextureCoords(int numVerts)
   {
      // Same scheme as allocVertices, for texture coordinates.
      int i, textureCoordIndex;

      if(numVerts == 2)
      {
         if(!freeTextureIndexes2.isEmpty())
         {
            textureCoordIndex = freeTextureIndexes2.get(freeTextureIndexes2.size()-1);
            freeTextureIndexes2.remove(freeTextureIndexes2.size()-1);
            return textureCoordIndex;
         }
      }
      else if(numVerts == 3)
      {
         if(!freeTextureIndexes3.isEmpty())
         {
            textureCoordIndex = freeTextureIndexes3.get(freeTextureIndexes3.size()-1);
            freeTextureIndexes3.remove(freeTextureIndexes3.size()-1);
            return textureCoordIndex;
         }
      }
      else if(numVerts == 4)
      {
         if(!freeTextureIndexes4.isEmpty())
         {
            textureCoordIndex = freeTextureIndexes4.get(freeTextureIndexes4.size()-1);
            freeTextureIndexes4.remove(freeTextureIndexes4.size()-1);
            return textureCoordIndex;
         }
      }
      else if(numVerts == 5)
      {
         if(!freeTextureIndexes5.isEmpty())
         {
            textureCoordIndex = freeTextureIndexes5.get(freeTextureIndexes5.size()-1);
            freeTextureIndexes5.remove(freeTextureIndexes5.size()-1);
            return textureCoordIndex;
         }
      }

      textureCoordIndex = textureCoords.getNumValues();
      for(i = 0; i < numVerts; i++)
      {
         PointFloat3 newPointFloat3 = new PointFloat3();
         textureCoords.pushBack(newPointFloat3);
      }
      
      return textureCoordIndex;
   }

   private int allocColors(int numColors)
   {
      // See allocVertices.
      int i, colorIndex;

      if(numColors == 2)
      {
         if(!freeColorIndexes2.isEmpty())
         {
            colorIndex = freeColorIndexes2.get(freeColorIndexes2.size()-1);
            freeColorIndexes2.remove(freeColorIndexes2.size()-1);
            return colorIndex;
         }
      } // 2
      else if(numColors == 3)
      {
         if(!freeColorIndexes3.isEmpty())
         {
            colorIndex = freeColorIndexes3.get(freeColorIndexes3.size()-1);
            freeColorIndexes3.remove(freeColorIndexes3.size()-1);
            return colorIndex;
         }
      } // 3
      else if(numColors == 4)
      {
         if(!freeColorIndexes4.isEmpty())
         {
            colorIndex = freeColorIndexes4.get(freeColorIndexes4.size()-1);
            freeColorIndexes4.remove(freeColorIndexes4.size()-1);
            return colorIndex;
         }
      } // 4
      else if(numColors == 5)
      {
         if(!freeColorIndexes5.isEmpty())
         {
            colorIndex = freeColorIndexes5.get(freeColorIndexes5.size()-1);
            freeColorIndexes5.remove(freeColorIndexes5.size()-1);
            return colorIndex;
         }
      } // 5

      colorIndex = colors.getNumValues();
      for(i = 0; i < numColors; i++)
      {
         // Placeholder only; splitSurface overwrites every slot it allocates.
         Color newColor = Color.black;
         colors.pushBack(newColor);
      }

      return colorIndex;
   }

   private int allocNormals(int numNormals)
   {
      // See allocVertices.
      int i, normalIndex;

      if(numNormals == 2)
      {
         if(!freeNormalIndexes2.isEmpty())
         {
            normalIndex = freeNormalIndexes2.get(freeNormalIndexes2.size()-1);
            freeNormalIndexes2.remove(freeNormalIndexes2.size()-1);
            return normalIndex;
         }
      } // 2
      else if(numNormals == 3)
      {
         if(!freeNormalIndexes3.isEmpty())
         {
            normalIndex = freeNormalIndexes3.get(freeNormalIndexes3.size()-1);
            freeNormalIndexes3.remove(freeNormalIndexes3.size()-1);
            return normalIndex;
         }
      } // 3
      else if(numNormals == 4)
      {
         if(!freeNormalIndexes4.isEmpty())
         {
            normalIndex = freeNormalIndexes4.get(freeNormalIndexes4.size()-1);
            freeNormalIndexes4.remove(freeNormalIndexes4.size()-1);
            return normalIndex;
         }
      } // 4
      else if(numNormals == 5)
      {
         if(!freeNormalIndexes5.isEmpty())
         {
            normalIndex = freeNormalIndexes5.get(freeNormalIndexes5.size()-1);
            freeNormalIndexes5.remove(freeNormalIndexes5.size()-1);
            return normalIndex;
         }
      } // 5

      normalIndex = normals.getNumValues();
      for(i = 0; i < numNormals; i++)
      {
         PointFloat3 newNormal = null;
         normals.pushBack(newNormal);
      }

      return normalIndex;
   }
   
   private void recycleIndices(Primitive p)
   {
      // A fresco frees its children's blocks. Its own vertex count is -1 and its color index stays
      // -1, so none of the lists below get an entry for it.
      if(p instanceof FrescoPrimitive)
      {
         FrescoPrimitive fp = (FrescoPrimitive) p;

         for(int i = 0; i < fp._prims.length; i++)
            recycleIndices(fp._prims[i]);
      }

      int numVerts = p.getNumVertices();
      
      // Blocks are filed by the primitive's vertex count, which is also their length. Blocks of 1
      // vertex (points, billboard text) or of more than 5 are not reused.
      if(numVerts == 2)
      {
         freeVertexIndexes2.add(new Integer(p._vertexIndex));
      } // 2
      else if(numVerts == 3)
      {
         freeVertexIndexes3.add(new Integer(p._vertexIndex));
      } // 3
      else if(numVerts == 4)
      {
         freeVertexIndexes4.add(new Integer(p._vertexIndex));
      } // 4
      else if(numVerts == 5)
      {
         freeVertexIndexes5.add(new Integer(p._vertexIndex));
      } // 5

      // Only per-vertex color blocks are filed, since they hold exactly one color per vertex; cell
      // colors are left alone.
      if( (p._colorIndex >= 0) &&
          ((p._flags & Primitive.FLAG_COLOR_PER_VERTEX) != 0 ) )
      {
         if(numVerts == 2)
         {
            freeColorIndexes2.add(new Integer(p._colorIndex));
         } // 2
         else if(numVerts == 3)
         {
            freeColorIndexes3.add(new Integer(p._colorIndex));
         } // 3
         else if(numVerts == 4)
         {
            freeColorIndexes4.add(new Integer(p._colorIndex));
         } // 4
         else if(numVerts == 5)
         {
            freeColorIndexes5.add(new Integer(p._colorIndex));
         } // 5
      }
      
      // Normals and texture coordinates are filed only for surfaces, which are the only primitives
      // that carry them.
      if( p instanceof SurfacePrimitive)
      {
         SurfacePrimitive sp = (SurfacePrimitive) p;
         
         if( (sp._normalIndex >= 0) &&
             ((p._flags & Primitive.FLAG_NORMAL_PER_VERTEX) != 0 ) )
         {
            if(numVerts == 2)
            {
               freeNormalIndexes2.add(new Integer(sp._normalIndex));
            } // 2
            else if(numVerts == 3)
            {
               freeNormalIndexes3.add(new Integer(sp._normalIndex));
            } // 3
            else if(numVerts == 4)
            {
               freeNormalIndexes4.add(new Integer(sp._normalIndex));
            } // 4
            else if(numVerts == 5)
            {
               freeNormalIndexes5.add(new Integer(sp._normalIndex));
            } // 5
         }
         
         if(sp._textureIndex >= 0)
         {
            if(numVerts == 2)
            {
              freeTextureIndexes2.add(new Integer(sp._textureIndex));
            } // 2
            else if(numVerts == 3)
            {
              freeTextureIndexes3.add(new Integer(sp._textureIndex));
            } // 3
            else if(numVerts == 4)
            {
              freeTextureIndexes4.add(new Integer(sp._textureIndex));
            } // 4
            else if(numVerts == 5)
            {
              freeTextureIndexes5.add(new Integer(sp._textureIndex));
            } // 5
         }
      }
   }

   /////////////////////////////////////////////////////////////////////////////
   //  Splitting
   /////////////////////////////////////////////////////////////////////////////

   private static class Partition {
      /**
       * Holds the pieces of one split. A side with no piece stays null, and sort and splitFresco
       * check for that before using it.
       */
      public Primitive _front;
      public Primitive _back;
   }
   
   private boolean isPolygon(ArrayList<PointFloat3> polygon)
   {
      // Fewer than three vertices cannot enclose an area, so the splitters reject the split when
      // either side has fewer.
      if(polygon.size() < 3)
      {
         return false;
      }
      return true;
   }
   
   // True if the first edge of the polygon has (nearly) zero length.
   private boolean isDegenerateEdge(ArrayList<PointFloat2> polygon)
   {
      PointFloat2 v1 = polygon.get(0);
      PointFloat2 v2 = polygon.get(1);
      double x2 = v2.getX();
      double y2 = v2.getY();
      double x1 = v1.getX();
      double y1 = v1.getY();
      double x = x2 - x1;
      double y = y2 - y1;

      // Compares the squared length of the first edge, not its length, with a tolerance of 1e-9
      // through Common.isZero.
      return Common.isZero(x*x + y*y, 1e-09);
   }
   
   private boolean hasZeroArea(ArrayList<PointFloat2> polygon)
   {
      int v = polygon.size();

      double sum = 0;

      for(int i = 0; i < v; i++)
      {
         PointFloat2 cur = polygon.get(i);
         PointFloat2 next = polygon.get((i+1) % v);
         double nextX = next.getX();
         double nextY = next.getY();
         // Sums twice the signed area (shoelace form). For the unit square
         // (0,0),(1,0),(1,1),(0,1), only the edge (1,1)-(0,1) contributes, giving -(-1*2) = 2,
         // twice the area 1.
         sum -= (nextX - cur.getX()) * (nextY + cur.getY());
      }

      return Common.isZero(sum, 1e-09);
   }
   
   // Dispatch the splitter for the primitive's type.
   private boolean splitPrimitive(Partition part, Primitive prim, Plane plane)
   {
      // A false result tells the caller the primitive was left whole. Types with no splitter
      // return true with part left empty.
      boolean sp_status = false;
      
      if((prim instanceof TextPrimitive) && ((TextPrimitive)prim).is3DText())
      {
         // text
         sp_status = splitText(part, (TextPrimitive)prim, plane);
      }
      else if(prim instanceof LinePrimitive)
      {
         // line
         sp_status = splitLine(part, prim, plane);
      }
      else if(prim instanceof SurfacePrimitive)
      {
         // surface
         sp_status = splitSurface(part, (SurfacePrimitive)prim, plane);
      }
      else if(prim instanceof FrescoPrimitive)
      {
         return splitFresco(part, (FrescoPrimitive)prim, plane);
      }
      else
      {
         // cannot be split
         sp_status = true;
      }
      
      return sp_status;
   }

   /////////////////////////////////////////////////////////////////////////////
   // Line Splitter
   /////////////////////////////////////////////////////////////////////////////
   private boolean splitLine(Partition part, 
                             Primitive prim, 
                             Plane plane)
   {
      // Splits the segment where it meets the plane. The front piece runs from v0 to the crossing
      // and the back piece from the crossing to v1, each with a new id and a fresh two-vertex
      // block.
      PointFloat3 v0 = vertices.getValue(prim._vertexIndex + 0);
      PointFloat3 v1 = vertices.getValue(prim._vertexIndex + 1);
      double[] verPlaneD = new double[2];
      verPlaneD[0] = plane.valueAt(v0);
      // If the two distances differ by nothing (Common.isZero), the line runs parallel to the
      // plane and is not split.
      verPlaneD[1] = plane.valueAt(v1);
     
      // a line parallel to the plane is not split
      if (Common.isZero(verPlaneD[1] - verPlaneD[0]))
      {
         return false;
      }
     
      // T is the crossing's fraction of the way from v0 to v1. Distances 3 and -1 give T = 0.75,
      // three quarters of the way along.
      double T = -verPlaneD[0] / (verPlaneD[1] - verPlaneD[0]);
     
      // A crossing outside the segment, beyond a 1e-7 margin, means no split.
      if ((T < -1.0e-7f) || (T > 1.0f + 1.0e-7f))
      {
         return false;
      }
     
      PointFloat3 thePoint = new PointFloat3();
      thePoint.setValue(0, (float) (v0.getX() + T * (v1.getX() - v0.getX())));
      thePoint.setValue(1, (float) (v0.getY() + T * (v1.getY() - v0.getY())));
      thePoint.setValue(2, (float) (v0.getZ() + T * (v1.getZ() - v0.getZ())));

      // A crossing within 1e-7 of v1, or of v0 further below, throws Error rather than producing a
      // piece of zero length.
      if (1.0 - T < 1.0e-7f)
      {
         throw new Error("lineSplit dT = 1");         
      }

      // The clone keeps the parent's plane index, attribute and other indices; only the id, the
      // vertex block and the box are new.
      Primitive front = (LinePrimitive)prim.clone();
      part._front = front;
      front._id = nextPrimitiveId;
      nextPrimitiveId++;
      
      int where = allocVertices(2);
      front._vertexIndex = where;
      vertices.setValue(where + 0, v0);
      vertices.setValue(where + 1, thePoint);

      updateBounds(front);

      if (T < 1.0e-7f)
      {
         throw new Error("lineSplit dT = 0");         
      }
 
      Primitive back = (LinePrimitive)prim.clone();
      part._back = back;
      back._id = nextPrimitiveId;
      nextPrimitiveId++;
      
      where = allocVertices(2);
      back._vertexIndex = where;
      vertices.setValue(where + 0, thePoint);
      vertices.setValue(where + 1, v1);

      updateBounds(back);
    
      return true;
   }  
   
   /////////////////////////////////////////////////////////////////////////////
   // Text split (3D text only)
   /////////////////////////////////////////////////////////////////////////////
   private boolean splitText(Partition part, 
                             Primitive prim, 
                             Plane plane)
   {
      // Cuts a 3D text outline with the plane. The walk runs over the outline's edges, starting
      // from the last vertex, and sorts each vertex into front and back lists, adding crossing
      // points to both. The four orientation vertices go unchanged to both pieces.
      ArrayList<PointFloat3> front = new ArrayList<PointFloat3>();
      ArrayList<PointFloat3> back = new ArrayList<PointFloat3>();

      // Ignore the four orientation vertices of 3D text
      int n_verts = prim.getNumVertices();
      int offset = 0;
      if(n_verts > 4)
      {
         n_verts -= 4;
         offset = 4;
      }

      // Vertices lying on the plane are held back until it is known
      // on which side the outline continues.
      ArrayList<PointFloat3> pending_verts = new ArrayList<PointFloat3>();

      PointFloat3 v0 = vertices.getValue(prim._vertexIndex + offset + n_verts-1);
      double d0 = plane.valueAt(v0);

      // pending_front and pending_back record the side a run of on-plane vertices was entered
      // from. bogus_front and bogus_back record where the first such run left to, which decides a
      // run still open at the end, since that run wraps around to the start.
      boolean pending_front = false;
      boolean pending_back = false;
      boolean first_exit_seen = false;
      boolean bogus_front = false;
      boolean bogus_back = false;

      // 0: front, 1: on the plane, 2: back
      int side;
      // The tolerance here is 1e-7, finer than classifyAgainstPlane's EPSILON, so a vertex that
      // sort counted as on the plane can still be placed on a side here.
      if(d0 < -1.0e-7f)
         side = 2;
      else if(d0 > 1.0e-7f)
         side = 0;
      else
         side = 1;

      for(int i = 0; i < n_verts; i++)
      {
         PointFloat3 v1 = vertices.getValue(prim._vertexIndex + i + offset);
         double d1 = plane.valueAt(v1);

         // prevSide*3 + side gives the transition code, as in overlapsPolygon: 2 is front to back
         // and 6 is back to front.
         int prevSide = 3 * side;
         if(d1 < -1.0e-7f)
            side = 2;
         else if(d1 > 1.0e-7f)
            side = 0;
         else
            side = 1;

         switch(prevSide + side)
         {
            case 0:    // front -> front
               front.add(v1);
               break;

            case 1:    // front -> on
               pending_front = true;
               pending_back = false;
               pending_verts.add(v1);
               break;

            case 2:    // front -> back
               {
                  // The crossing point is added to both pieces, so the pieces meet along the
                  // plane.
                  PointFloat3 v = _interpolate(v0, v1, -d0 / (d1 - d0));
                  front.add(v);
                  back.add(v);
                  back.add(v1);
               }
               break;

            case 3:    // on -> front
               {
                  // Leaving a run of on-plane vertices towards the front: the run's last vertex
                  // joins the front piece. Its first vertex also goes to the back piece if the run
                  // was entered from the back, or to the front piece if the run came from the
                  // front and has more than one vertex.
                  int npv = pending_verts.size();

                  if(npv > 0)
                  {
                     if(pending_back)
                        back.add(pending_verts.get(0));
                     if(pending_front && npv > 1)
                        front.add(pending_verts.get(0));
                     front.add(pending_verts.get(pending_verts.size()-1));
                  }

                  front.add(v1);
                  pending_verts.clear();

                  if(!first_exit_seen)
                  {
                     bogus_front = true;
                     first_exit_seen = true;
                  }
               }
               break;

            case 4:    // on -> on
               pending_verts.add(v1);
               break;

            case 5:    // on -> back
               {
                  // The mirror of the on-to-front case, with the two sides swapped.
                  int npv = pending_verts.size();

                  if(npv > 0)
                  {
                     if(pending_front)
                        front.add(pending_verts.get(0));
                     if(pending_back && npv > 1)
                        back.add(pending_verts.get(0));
                     back.add(pending_verts.get(pending_verts.size()-1));
                  }

                  back.add(v1);
                  pending_verts.clear();

                  if(!first_exit_seen)
                  {
                     bogus_back = true;
                     first_exit_seen = true;
                  }
               }
               break;

            case 6:    // back -> front
               {
                  PointFloat3 v = _interpolate(v0, v1, -d0 / (d1 - d0));
                  back.add(v);
                  front.add(v);
                  front.add(v1);
               }
               break;

            case 7:    // back -> on
               pending_front = false;
               pending_back = true;
               pending_verts.add(v1);
               break;

            case 8:    // back -> back
               back.add(v1);
               break;

            default:
               break;
         } // case / switch

         v0 = v1;
         d0 = d1;
      } // for i (through all the vertices)

      // A run still open at the end wraps around to the first vertex. All its vertices go to each
      // side it was entered from or first left to.
      if(pending_verts.size() > 0)
      {
         if(bogus_front || pending_front)
         {
            for(int i = 0; i < pending_verts.size(); i++)
              {front.add(pending_verts.get(i));}
         }

         if(bogus_back || pending_back)
         {
            for(int i = 0; i < pending_verts.size(); i++)
             {back.add(pending_verts.get(i));}
         }
      }

      // Both pieces must be polygons, otherwise the split fails and the caller keeps the parent
      // whole.
      boolean front_ok = isPolygon(front);
      boolean back_ok = isPolygon(back);
   
      if(front_ok && back_ok)
      {
         int size;

         // Build the front polygon
         size = front.size();
         // Each piece is a clone with a new id and a block of 4 + outline vertices. The first 4
         // slots get the parent's orientation vertices, and the box comes from the outline points
         // only, as in add3DText.
         TextPrimitive frontPrim = (TextPrimitive)prim.clone();
         part._front = frontPrim;
         frontPrim._numVerts = 4 + size;
         frontPrim._id = nextPrimitiveId;
         nextPrimitiveId++;
         
         frontPrim._vertexIndex = allocVertices(4 + size);

         for(int i = 0; i < 4; i++)
         {
            PointFloat3 vertex = vertices.getValue(prim._vertexIndex + i);
            vertices.setValue(frontPrim._vertexIndex + i, vertex);
         }

         for(int i = 0; i < size; i++)
         {
            PointFloat3 p = front.get(i);

            vertices.setValue(frontPrim._vertexIndex + 4 + i, p);

            float vX = p.getX();
            if( (i==0) || (vX < frontPrim._xMin) )
               frontPrim._xMin = vX;
            if( (i==0) || (vX > frontPrim._xMax) )
               frontPrim._xMax = vX;

            float vY = p.getY();
            if( (i==0) || (vY < frontPrim._yMin) )
               frontPrim._yMin = vY;            
            if( (i==0) || (vY > frontPrim._yMax) )
               frontPrim._yMax = vY;

            float vZ = p.getZ();
            if( (i==0) || (vZ < frontPrim._zMin) )
               frontPrim._zMin = vZ;
            if( (i==0) || (vZ > frontPrim._zMax) )
               frontPrim._zMax = vZ;
         }

         // Build the back polygon
         size = back.size();
         TextPrimitive backPrim = (TextPrimitive)prim.clone();
         part._back = backPrim;
         backPrim._numVerts = 4 + size;
         backPrim._id = nextPrimitiveId;
         nextPrimitiveId++;
       
         backPrim._vertexIndex = allocVertices(4 + size);
       
         for(int i = 0; i < 4; i++)
         { 
            PointFloat3 vertex = vertices.getValue(prim._vertexIndex + i);
            vertices.setValue(backPrim._vertexIndex + i, vertex);
         }
       
         for(int i = 0; i < size; i++)
         {
            PointFloat3 p = back.get(i);

            vertices.setValue(backPrim._vertexIndex + 4 + i, p);

            float vX = p.getX();
            if( (i==0) || (vX < backPrim._xMin) )
               backPrim._xMin = vX;
            if( (i==0) || (vX > backPrim._xMax) )
               backPrim._xMax = vX;

            float vY = p.getY();
            if( (i==0) || (vY < backPrim._yMin) )
               backPrim._yMin = vY;            
            if( (i==0) || (vY > backPrim._yMax) )
               backPrim._yMax = vY;

            float vZ = p.getZ();
            if( (i==0) || (vZ < backPrim._zMin) )
               backPrim._zMin = vZ;
            if( (i==0) || (vZ > backPrim._zMax) )
               backPrim._zMax = vZ;
         }

         return true;            
      }
      else
      {
         return false;
      }
   } 
   
   /////////////////////////////////////////////////////////////////////////////
   // Surface split
   /////////////////////////////////////////////////////////////////////////////
   private boolean splitSurface(Partition part, 
                                SurfacePrimitive prim, 
                                Plane plane)
   {
      // The same walk as splitText, over every vertex of a surface. Per-vertex colors, normals and
      // texture coordinates travel with each vertex and are interpolated at crossings with the
      // same fraction.
      ArrayList<PointFloat3> front = new ArrayList<PointFloat3>();
      ArrayList<PointFloat3> back = new ArrayList<PointFloat3>();
      
      ArrayList<Color> front_colors = null;
      ArrayList<Color> back_colors = null;
      ArrayList<PointFloat3> front_normals = null;
      ArrayList<PointFloat3> back_normals = null;
      ArrayList<PointFloat3> front_textures = null;
      ArrayList<PointFloat3> back_textures = null;
      
      int n_verts = prim.getNumVertices();
      ArrayList<PointFloat3> pending_verts = new ArrayList<PointFloat3>();
      ArrayList<Color> pending_colors = null;
      ArrayList<PointFloat3> pending_normals = null;
      ArrayList<PointFloat3> pending_textures = null;

      PointFloat3 v0 = vertices.getValue(prim._vertexIndex + n_verts-1);
      double d0 = plane.valueAt(v0);

      Color vc0 = null;
      // The per-vertex lists exist only when the parent has that data per vertex. The null checks
      // on front_colors, front_normals and front_textures below stand for their whole group.
      if( (prim._flags & Primitive.FLAG_COLOR_PER_VERTEX) != 0 )
      {
         front_colors = new ArrayList<Color>();
         back_colors = new ArrayList<Color>();
         pending_colors = new ArrayList<Color>();
         vc0 = colors.getValue(prim._colorIndex + n_verts-1);
      }
      
      PointFloat3 vt0 = null;
      if(prim._textureIndex >= 0)
      {
         front_textures = new ArrayList<PointFloat3>();
         back_textures = new ArrayList<PointFloat3>();
         pending_textures = new ArrayList<PointFloat3>();
         vt0 = textureCoords.getValue(prim._textureIndex + n_verts-1);
      }
      
      PointFloat3 vn0 = null;
      if( (prim._flags & Primitive.FLAG_NORMAL_PER_VERTEX) != 0)
      {  
         front_normals = new ArrayList<PointFloat3>();
         back_normals = new ArrayList<PointFloat3>();
         pending_normals = new ArrayList<PointFloat3>();
         vn0 = normals.getValue(prim._normalIndex + n_verts-1);
      }
      
      boolean pending_front = false;
      boolean pending_back = false;
      boolean first_exit_seen = false;
      boolean bogus_front = false;
      boolean bogus_back = false;

      // 0: front, 1: on the plane, 2: back
      int side;
      if(d0 < -1.0e-7f)
         side = 2;
      else if(d0 > 1.0e-7f)
         side = 0;
      else
         side = 1;

      for(int i = 0; i < n_verts; i++)
      {
         PointFloat3 v1 = vertices.getValue(prim._vertexIndex + i);
         double d1 = plane.valueAt(v1);
         
         Color vc1 = null;
         if(front_colors != null)
            vc1 = colors.getValue(prim._colorIndex + i);
         PointFloat3 vn1 = null;
         if(front_normals != null)
            vn1 = normals.getValue(prim._normalIndex + i);
         PointFloat3 vt1 = null;
         if(front_textures != null)
            vt1 = textureCoords.getValue(prim._textureIndex + i);

         int prevSide = 3 * side;
         if(d1 < -1.0e-7f)
            side = 2;
         else if(d1 > 1.0e-7f)
            side = 0;
         else
            side = 1;

         switch(prevSide + side)
         {
            case 0:    // front -> front
               front.add(v1);
               if(front_colors != null)
                  front_colors.add(vc1);
               if(front_normals != null)
                  front_normals.add(vn1);
               if(front_textures != null)
                  front_textures.add(vt1);
               break;

            case 1:    // front -> on
               pending_front = true;
               pending_back = false;
               pending_verts.add(v1);
               if(front_colors != null)
                  pending_colors.add(vc1);
               if(front_normals != null)
                  pending_normals.add(vn1);
               if(front_textures != null)
                  pending_textures.add(vt1);
               break;

            case 2:    // front -> back
               {
                  // alpha = -d0/(d1-d0). With d0 = 1 and d1 = -3 it is 0.25, so the new vertex,
                  // color, normal and texture coordinate all lie a quarter of the way from the
                  // previous vertex.
                  double alpha = -d0 / (d1 - d0);
                  PointFloat3 v = _interpolate(v0, v1, alpha);
                  front.add(v);
                  back.add(v);
                  back.add(v1);

                  if(front_colors != null)
                  {
                     Color c = _interpolate(vc0, vc1, alpha);
                     front_colors.add(c);
                     back_colors.add(c);
                     back_colors.add(vc1);
                  }

                  if(front_normals != null)
                  {
                     PointFloat3 n_output = _interpolate(vn0, vn1, alpha);
                     front_normals.add(n_output);
                     back_normals.add(n_output);
                     back_normals.add(vn1);
                  }

                  if(front_textures != null)
                  {
                     PointFloat3 t_output = _interpolate(vt0, vt1, alpha);
                     front_textures.add(t_output);
                     back_textures.add(t_output);
                     back_textures.add(vt1);
                  }
               }
               break;

            case 3:    // on -> front
               {
                  // Handled as in splitText, with the data lists following their vertices.
                  int npv = pending_verts.size();

                  if(npv > 0)
                  {
                     if(pending_back)
                     {
                        back.add(pending_verts.get(0));
                        if(front_colors != null)
                           back_colors.add(pending_colors.get(0));
                        if(front_normals != null)
                           back_normals.add(pending_normals.get(0));
                        if(front_textures != null)
                           back_textures.add(pending_textures.get(0));
                     }

                     if(pending_front && npv > 1)
                     {
                        front.add(pending_verts.get(0));
                        if(front_colors != null)
                           front_colors.add(pending_colors.get(0));
                        if(front_normals != null)
                           front_normals.add(pending_normals.get(0));
                        if(front_textures != null)
                           front_textures.add(pending_textures.get(0));
                     }

                     front.add(pending_verts.get(pending_verts.size()-1));
                     if(front_colors != null)
                        front_colors.add(pending_colors.get(pending_colors.size()-1));
                     if(front_normals != null)
                        front_normals.add(pending_normals.get(pending_normals.size()-1));
                     if(front_textures != null)
                        front_textures.add(pending_textures.get(pending_textures.size()-1));
                  }

                  front.add(v1);
                  pending_verts.clear();

                  if(front_colors != null)
                  {
                     front_colors.add(vc1);
                     pending_colors.clear();
                  }
                  if(front_normals != null)
                  {
                     front_normals.add(vn1);
                     pending_normals.clear();
                  }
                  if(front_textures != null)
                  {
                     front_textures.add(vt1);
                     pending_textures.clear();
                  }

                  if(!first_exit_seen)
                  {
                     bogus_front = true;
                     first_exit_seen = true;
                  }
               }
               break;

            case 4:    // on -> on
               pending_verts.add(v1);
               if(front_colors != null)
                  pending_colors.add(vc1);
               if(front_normals != null)
                  pending_normals.add(vn1);
               if(front_textures != null)
                  pending_textures.add(vt1);
               break;

            case 5:    // on -> back
               {
                  int npv = pending_verts.size();

                  if(npv > 0)
                  {
                     if(pending_front)
                     {
                        front.add(pending_verts.get(0));
                        if(front_colors != null)
                           front_colors.add(pending_colors.get(0));
                        if(front_normals != null)
                           front_normals.add(pending_normals.get(0));
                        if(front_textures != null)
                           front_textures.add(pending_textures.get(0));
                     }

                     if(pending_back && npv > 1)
                     {
                        back.add(pending_verts.get(0));
                        if(front_colors != null)
                           back_colors.add(pending_colors.get(0));
                        if(front_normals != null)
                           back_normals.add(pending_normals.get(0));
                        if(front_textures != null)
                           back_textures.add(pending_textures.get(0));
                     }

                     back.add(pending_verts.get(pending_verts.size()-1));
                     if(front_colors != null)
                        back_colors.add(pending_colors.get(pending_colors.size()-1));
                     if(front_normals != null)
                        back_normals.add(pending_normals.get(pending_normals.size()-1));
                     if(front_textures != null)
                        back_textures.add(pending_textures.get(pending_textures.size()-1));
                  }

                  back.add(v1);
                  pending_verts.clear();

                  if(front_colors != null)
                  {
                     back_colors.add(vc1);
                     pending_colors.clear();
                  }
                  if(front_normals != null)
                  {
                     back_normals.add(vn1);
                     pending_normals.clear();
                  }
                  if(front_textures != null)
                  {
                     back_textures.add(vt1);
                     pending_textures.clear();
                  }

                  if(!first_exit_seen)
                  {
                     bogus_back = true;
                     first_exit_seen = true;
                  }
               }
               break;

            case 6:    // back -> front
               {
                  double alpha = -d0 / (d1 - d0);
                  PointFloat3 v = _interpolate(v0, v1, alpha);
                  back.add(v);
                  front.add(v);
                  front.add(v1);

                  if(front_colors != null)
                  {
                     Color c = _interpolate(vc0, vc1, alpha);
                     back_colors.add(c);
                     front_colors.add(c);
                     front_colors.add(vc1);
                  }

                  if(front_normals != null)
                  {
                     PointFloat3 n_output = _interpolate(vn0, vn1, alpha);
                     back_normals.add(n_output);
                     front_normals.add(n_output);
                     front_normals.add(vn1);
                  }

                  if(front_textures != null)
                  {
                     PointFloat3 t_output = _interpolate(vt0, vt1, alpha);
                     back_textures.add(t_output);
                     front_textures.add(t_output);
                     front_textures.add(vt1);
                  }
               }
               break;

            case 7:    // back -> on
               pending_front = false;
               pending_back = true;
               pending_verts.add(v1);
               if(front_colors != null)
                  pending_colors.add(vc1);
               if(front_normals != null)
                  pending_normals.add(vn1);
               if(front_textures != null)
                  pending_textures.add(vt1);
               break;

            case 8:    // back -> back
               back.add(v1);
               if(front_colors != null)
                  back_colors.add(vc1);
               if(front_normals != null)
                  back_normals.add(vn1);
               if(front_textures != null)
                  back_textures.add(vt1);
               break;

            default:
               break;
         }

         v0 = v1;
         d0 = d1;
         vc0 = vc1;
         vn0 = vn1;
         vt0 = vt1;
      } // for i (through all the vertices)

      if(pending_verts.size() > 0)
      {
         if(bogus_front || pending_front)
         {
            for(int i = 0; i < pending_verts.size(); i++)
            {
               front.add(pending_verts.get(i));

               if(front_colors != null)
                  {front_colors.add(pending_colors.get(i));}
               if(front_normals != null)
                  {front_normals.add(pending_normals.get(i));}
               if(front_textures != null)
                  {front_textures.add(pending_textures.get(i));}
            }
         }

         if(bogus_back || pending_back)
         {
            for(int i = 0; i < pending_verts.size(); i++)
            {   
               back.add(pending_verts.get(i));

               if(front_colors != null)
                   {back_colors.add(pending_colors.get(i));}
               if(front_normals != null)
                   {back_normals.add(pending_normals.get(i));}
               if(front_textures != null)
                   {back_textures.add(pending_textures.get(i));}
            }
         }
      }

      boolean front_ok = isPolygon(front);
      boolean back_ok = isPolygon(back);
  
      if(front_ok && back_ok)
      {
         // Build the front polygon
         int size = front.size();
         SurfacePrimitive frontPrim = (SurfacePrimitive)prim.clone();
         part._front = frontPrim;
         frontPrim._numVerts = size;
         frontPrim._id = nextPrimitiveId;
         nextPrimitiveId++;
       
         // Each piece gets new blocks sized to it. The parent's blocks are only read here; sort
         // frees them after a successful split.
         frontPrim._vertexIndex = allocVertices(size);
         
         // Cell colors and normals keep the parent's index through the clone.
         if(front_colors != null)
            frontPrim._colorIndex = allocColors(size);
         if(front_normals != null)
            frontPrim._normalIndex = allocNormals(size);
         if(front_textures != null)
            frontPrim._textureIndex = allocTextureCoords(size);

         for(int i = 0; i < size; i++)
         {
            PointFloat3 p = front.get(i);
            vertices.setValue(frontPrim._vertexIndex + i, p);

            float vX = p.getX();
            if( (i==0) || (vX < frontPrim._xMin) )
               frontPrim._xMin = vX;
            if( (i==0) || (vX > frontPrim._xMax) )
               frontPrim._xMax = vX;

            float vY = p.getY();
            if( (i==0) || (vY < frontPrim._yMin) )
               frontPrim._yMin = vY;
            if( (i==0) || (vY > frontPrim._yMax) )
               frontPrim._yMax = vY;

            float vZ = p.getZ();
            if( (i==0) || (vZ < frontPrim._zMin) )
               frontPrim._zMin = vZ;
            if( (i==0) || (vZ > frontPrim._zMax) )
               frontPrim._zMax = vZ;

            if(front_colors != null)
               colors.setValue(frontPrim._colorIndex + i, front_colors.get(i));
            if(front_normals != null)
               normals.setValue(frontPrim._normalIndex + i, front_normals.get(i));
            if(front_textures != null)
               textureCoords.setValue(frontPrim._textureIndex + i, front_textures.get(i));
         }

         // Build the back polygon
         size = back.size();
         SurfacePrimitive backPrim = (SurfacePrimitive)prim.clone();
         part._back = backPrim;
         backPrim._numVerts = size;
         backPrim._id = nextPrimitiveId;
         nextPrimitiveId++;
       
         backPrim._vertexIndex = allocVertices(size);
       
         if(back_colors != null)
            backPrim._colorIndex = allocColors(size);
         if(back_normals != null)
            backPrim._normalIndex = allocNormals(size);
         if(back_textures != null)
            backPrim._textureIndex = allocTextureCoords(size);
       
         for(int i = 0; i < size; i++)
         {
            PointFloat3 p = back.get(i);
            vertices.setValue(backPrim._vertexIndex + i, p);
            
            float vX = p.getX();
            if( (i==0) || (vX < backPrim._xMin) )
               backPrim._xMin = vX;
            if( (i==0) || (vX > backPrim._xMax) )
               backPrim._xMax = vX;

            float vY = p.getY();
            if( (i==0) || (vY < backPrim._yMin) )
               backPrim._yMin = vY;            
            if( (i==0) || (vY > backPrim._yMax) )
               backPrim._yMax = vY;

            float vZ = p.getZ();
            if( (i==0) || (vZ < backPrim._zMin) )
               backPrim._zMin = vZ;
            if( (i==0) || (vZ > backPrim._zMax) )
               backPrim._zMax = vZ;

            if(back_colors != null)
               colors.setValue(backPrim._colorIndex + i, back_colors.get(i));
            if(back_normals != null)
               normals.setValue(backPrim._normalIndex + i, back_normals.get(i));
            if(back_textures != null)
               textureCoords.setValue(backPrim._textureIndex + i, back_textures.get(i));
         }
         return true;
      }
      return false;
   } 
   
   /**
    * Sorts the children by side, splitting the spanning ones. A child that is coplanar, or that
    * fails to split, goes to the front group. Each non-empty group becomes a fresco with the
    * parent's plane, a new id and the union of its children's boxes. Always returns true, even if
    * one side is empty.
    */
   private boolean splitFresco(
      Partition part,
      FrescoPrimitive prim, 
      Plane plane)
   {
      int i;

      int n_prims = prim._prims.length;

      if(n_prims > 0)
      {
         ArrayList<Primitive> front_prims = new ArrayList<Primitive>();
         ArrayList<Primitive> back_prims = new ArrayList<Primitive>();

         for(i=0; i < n_prims; i++ )
         {
            Primitive child_part = prim._prims[i];
            int side = classifyAgainstPlane(child_part, plane);

            switch(side)
            {
               case SIDE_FRONT:
                  front_prims.add(child_part);
                  break;
               case SIDE_BACK:
                  back_prims.add(child_part);
                  break;
               case SIDE_SPANNING:
                  {
                     Partition child_split = new Partition();
                     if(splitPrimitive(child_split, child_part, plane))
                     {
                        if(child_split._front != null)
                           front_prims.add(child_split._front);
                        if(child_split._back != null)
                           back_prims.add(child_split._back);
                     }
                     else
                        front_prims.add(child_part);
                  }
                  break;
               default:
                  front_prims.add(child_part);
                  break;
             } // switch
          } // for each child prim

        if(!front_prims.isEmpty())
        {
           FrescoPrimitive front_fresco = 
              new FrescoPrimitive();
           // Both new frescos keep the parent's plane index, so sort never tests them against each
           // other.
           front_fresco._planeIndex = prim._planeIndex; 
           part._front = front_fresco;
           front_fresco._id = nextPrimitiveId;
           nextPrimitiveId++;
           int num_front_prims = front_prims.size();
           front_fresco._prims = 
              new Primitive[num_front_prims]; 
           Primitive tp;
  
             for(i = 0; i < num_front_prims; i++ )
             {
                tp = front_prims.get(i);

                // The first child seeds the box and later children widen it, the same way
                // addPrimitive builds the box of an open fresco.
                if( i == 0 )
                {
                           front_fresco._xMin = tp._xMin;
                           front_fresco._xMax = tp._xMax;
                           front_fresco._yMin = tp._yMin;
                           front_fresco._yMax = tp._yMax;
                           front_fresco._zMin = tp._zMin;
                           front_fresco._zMax = tp._zMax;
                }
                else
                {
                   if(tp._xMin < front_fresco._xMin)
                      front_fresco._xMin = tp._xMin;
                   if(tp._xMax > front_fresco._xMax)
                      front_fresco._xMax = tp._xMax;
                   if(tp._yMin < front_fresco._yMin)
                      front_fresco._yMin = tp._yMin;
                   if(tp._yMax > front_fresco._yMax)
                      front_fresco._yMax = tp._yMax;
                   if(tp._zMin < front_fresco._zMin)
                      front_fresco._zMin = tp._zMin;
                   if(tp._zMax > front_fresco._zMax)
                      front_fresco._zMax = tp._zMax;
                }
                front_fresco._prims[i] = tp;
            }
         }

        if(!back_prims.isEmpty())
        {
           FrescoPrimitive back_fresco = 
              new FrescoPrimitive();
         
           back_fresco._planeIndex = prim._planeIndex; 
           part._back = back_fresco;
           back_fresco._id = nextPrimitiveId;
           nextPrimitiveId++;
           int num_back_prims = back_prims.size();
           back_fresco._prims = 
              new Primitive[num_back_prims]; 

           Primitive tp;
  
           for(i = 0; i < num_back_prims; i++ )
           {
              tp = back_prims.get(i);

              if( i == 0 )
              {
                 back_fresco._xMin = tp._xMin;
                 back_fresco._xMax = tp._xMax;
                 back_fresco._yMin = tp._yMin;
                 back_fresco._yMax = tp._yMax;
                 back_fresco._zMin = tp._zMin;
                 back_fresco._zMax = tp._zMax;
              }
              else
              {
                 if(tp._xMin < back_fresco._xMin)
                    back_fresco._xMin = tp._xMin;
                 if(tp._xMax > back_fresco._xMax)
                    back_fresco._xMax = tp._xMax;
                 if(tp._yMin < back_fresco._yMin)
                    back_fresco._yMin = tp._yMin;
                 if(tp._yMax > back_fresco._yMax)
                    back_fresco._yMax = tp._yMax;
                 if(tp._zMin < back_fresco._zMin)
                    back_fresco._zMin = tp._zMin;
                 if(tp._zMax > back_fresco._zMax)
                    back_fresco._zMax = tp._zMax;
              }
              back_fresco._prims[i] = tp;
           }
         }
      } // if there was input
      return true;
   }
   
   /////////////////////////////////////////////////////////////////////////////
   //  PRIVATE data "objects"
   /////////////////////////////////////////////////////////////////////////////
   
   // Common base of all primitive types; also serves as the comparator
   // used to sort them.
   private static class Primitive  implements Cloneable, IComparator<Primitive>
   {
      // For data-mapped colors and color maps
      static final int FLAG_COLOR_PER_VERTEX = 1<<20;
      
      // ONLY for surface primitives with one normal per corner
      static final int FLAG_NORMAL_PER_VERTEX = 1<<21;         
      
      /**
       * Start of this primitive's consecutive block in vertices; -1 until set.
       */
      public int _vertexIndex = -1;

      /**
       * -1 means the data is absent. emitPrimitive tests each of these indices with >= 0 before
       * slicing.
       */
      public int _colorIndex = -1;
      public int _imageMapAreaIndex = -1;
      public int _SVGFormatIndex = -1;
      
      /**
       * Index of the attribute that was current when the primitive was added. It is passed to the
       * callback on emission.
       */
      public int _attributeIndex = -1;
      
      /**
       * -1 until sort's first loop or finishFresco fills it in. It is shared with split pieces
       * through cloneUtil.
       */
      public int _planeIndex = -1;
      
      /**
       * The element's position in its add call's input. Split pieces keep their parent's value.
       */
      public int _primitiveIndex;
      
      /**
       * The box drives sorting (_zMax), the z early-out, the x,y rejection test and the flat-run
       * detection.
       */
      public float _xMin, _xMax, _yMin, _yMax, _zMin, _zMax;

      /**
       * Stamp from movePrimitive: the test_mark of the pass, or its negative for a repeated move.
       * It is 0 when the primitive was never moved.
       */
      public int _moved;
      
      /**
       * Bit layout: style 0x000F, text flags 0x00010000 to 0x00080000, per-vertex color 0x00100000
       * and per-vertex normal 0x00200000, so no two overlap.
       */
      public int _flags;
      /**
       * Assigned by the caller after construction or cloning. cloneUtil does not copy it.
       */
      public int _id;
                  
      /**
       * Subclasses return their vertex count. -1 is what allocation, recycling and bounds code
       * treat as having no vertex block.
       */
      public int getNumVertices()     
        { return -1; }
      
      @Override
      public Object clone()
        { return null; }
      
      /**
       * Copies the shared fields. The copy keeps the parent's storage indices until a splitter
       * replaces them.
       */
      protected void cloneUtil(Primitive clone)
      {
         clone._flags = _flags;

         clone._vertexIndex = _vertexIndex;
         clone._colorIndex = _colorIndex;
         clone._imageMapAreaIndex = _imageMapAreaIndex;
         clone._SVGFormatIndex = _SVGFormatIndex;
         clone._attributeIndex = _attributeIndex;

         clone._planeIndex = _planeIndex;

         clone._xMin = _xMin; 
         clone._xMax = _xMax; 
         clone._yMin = _yMin; 
         clone._yMax = _yMax; 
         clone._zMin = _zMin; 
         clone._zMax = _zMax; 

         clone._moved = _moved;

         clone._primitiveIndex = _primitiveIndex;
      }
      
      @Override
      public int compare(Primitive p1, Primitive p2)
      {
         // Ascending by maximum z
         return Float.compare(p1._zMax, p2._zMax);
      }
      
   }
   
   // line
   private static class LinePrimitive extends Primitive 
   {
      /**
       * Index of the first of two offsets, or -1 without offsets.
       */
      public int _offsetIndex = -1;

      // Line width
      public int _lineWidthIndex = -1;

      // Line Pattern
      public int _linePatternIndex = -1;

      // Per-vertex widths
      static final int FLAG_WIDTH_PER_VERTEX = 0x0001;

      // Per-vertex patterns
      static final int FLAG_PATTERN_PER_VERTEX = 0x0002;
      
      /**
       * Bit 0x0001 marks two stored widths and 0x0002 two stored patterns. These bits are separate
       * from _flags.
       */
      int perVertexFlags = 0;

      @Override
      public int getNumVertices()
        { return 2; }
      
      @Override
      public Object clone()
      { 
         LinePrimitive newP = new LinePrimitive();     
         cloneUtil(newP);

         newP._offsetIndex = _offsetIndex;
         newP._lineWidthIndex = _lineWidthIndex;
         newP._linePatternIndex = _linePatternIndex;
         newP.perVertexFlags = perVertexFlags;
         
         return newP;
      }
   }
   
   // point
   private static class PointPrimitive extends Primitive
   {
      /**
       * Index of one value in pointScales, or -1 without a scale.
       */
      public int _pointScaleIndex = -1;

      @Override
      public int getNumVertices()
        { return 1; }
      
      @Override
      public Object clone()
      { 
         PointPrimitive newP = new PointPrimitive(); 
         cloneUtil(newP);
         return newP;
      }
   }
   
   // surface
   private static class SurfacePrimitive extends Primitive
   {
      public int _numVerts = 0;          // number of polygon vertices
      
      public int _diffuseIndex = -1;
      public int _specularIndex = -1;

      public int _transparencyIndex = -1;
      
      /**
       * Index of a block with one texture coordinate per vertex, or -1.
       */
      public int _textureIndex = -1;
      /**
       * Index of one normal, or of one per vertex with FLAG_NORMAL_PER_VERTEX; -1 without normals.
       */
      public int _normalIndex = -1;
      
      @Override
      public int getNumVertices()
        { return _numVerts; }
      
      @Override
      public Object clone()
      { 
         SurfacePrimitive newP = new SurfacePrimitive();
         cloneUtil(newP);

         newP._numVerts = _numVerts;          
         newP._diffuseIndex = _diffuseIndex;    
         newP._specularIndex = _specularIndex;   
         newP._transparencyIndex = _transparencyIndex;
         newP._textureIndex = _textureIndex;
         
         newP._primitiveIndex = _primitiveIndex;
                 
         newP._normalIndex = _normalIndex;
           
         return newP;
      }
   }
   
   // text
   private static class TextPrimitive extends Primitive
   {
      /**
       * These four bits sit above the style nibble and below the per-vertex bits in Primitive.
       */
      static final int FLAG_DEPTH_ENABLED = 0x00010000;
      static final int FLAG_BYTE_STYLE = 0x00020000;
      static final int FLAG_IS_3D_TEXT = 0x00040000;
      static final int FLAG_BITMAP = 0x00080000;
      
      static final int ALIGN_MASK_HIGH = 0x0000000c;
      static final int ALIGN_MASK_LOW = 0x00000003;
      
      public int _numVerts;
      
      /**
       * Points into strings, or into bitmaps with FLAG_BITMAP.
       */
      public int _stringIndex;
      /**
       * Set for billboard labels only, to -1 or a rotations index. 3D text leaves it at 0, and
       * emitPrimitive does not read it for 3D text.
       */
      public int _rotationIndex;
      /**
       * Index of one font size, or -1 when none was given.
       */
      public int _fontSizeIndex = -1;
      
      @Override
      public int getNumVertices()
        { return _numVerts; }
      
      public boolean is3DText()
        { return ( (_flags & FLAG_IS_3D_TEXT) != 0); }
      
      @Override
      public Object clone()
      { 
         TextPrimitive newP = new TextPrimitive(); 
         cloneUtil(newP);
         newP._numVerts = _numVerts;
         newP._stringIndex = _stringIndex;
         newP._rotationIndex = _rotationIndex;
         newP._fontSizeIndex = _fontSizeIndex;
         return newP;
      }
   }
   
   // A group of primitives that lie in one plane and are sorted as a unit.
   private static class FrescoPrimitive extends Primitive
   {
      /**
       * Children in insertion order. They are emitted, classified and tested for overlap through
       * the fresco.
       */
      public Primitive[] _prims;

      @Override
      public int getNumVertices()
        {return -1; }
      
      @Override
      public Object clone()
      { 
         return null;
      }
   }

}
