package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayPointFloat4;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;

import java.awt.Color;
import java.util.ArrayList;

/**
 * PaintRenderer projects, clips and paints geometry. This is an abstract
 * class, and must be specialized in order to work.
 */
public abstract class PaintRenderer extends RendererBase implements
		ISortCallbacks
{
	/**
	 * the painter that draws the primitives
	 */
	protected Painter _painter;
    
	/** copyright notice kept in the binary */
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";    

    /**
     * Stack of matrices
     */
    private ArrayList<Matrix4x4> matrixStack;

    /**
     * View matrix
     */
    private Matrix4x4 viewMatrix;

    /**
     * GeometrySorter to sort and store the data of the image for transparency
     */
    protected GeometrySorter _sorter;

    /**
     * Whether the transformation matrices are enabled.
     */
    private boolean enabledFlag;

	/**
	 * This tells us whether we want this class to perform clipping (defaults to true).
	 */
	protected boolean _doesClipping = true;

	/**
	 * This tells us whether we want this class to use Chunks when projecting or
	 * clipping (defaults to true).
	 */
	protected boolean _usesChunks = true;

    /**
     * Scratch vertex
     */
	private PointFloat3 scratchPoint3 = new PointFloat3();

    /**
     * This tells us whether we want this class to use the Chunking Cache when
     * projecting or clipping (defaults to true).
     */
    protected boolean _usesChunkingCache = true;

    /**
     * Chunking cache for triangles
     */
    private TriangleChunkingCache triangleCache = null;

    /**
     * Chunking cache for lines
     */
    private LineChunkingCache lineCache = null;

    /**
     * Chunking cache for quads
     */
    private QuadChunkingCache quadCache = null;
	
    /**
     * Projects a line strip.
     * 
     * @param vertices vertices
     * @param colorSource RenderDataSourceEnum defining how to use colormapped
	 *  lines
     * @param colors colors used when colormapping lines
     * @param dataMap data map
     * @param lineWidths
     *            the width of the lines.
     * @param labelSource RenderDataSourceEnum defining where the labels
     *  associated with these lines come from.
     * @param labels labels associated with these lines
     * @param floatSource source of the float array.
     * @param floats
     *            the floats associated with these lines.
     * @param byteSource source of the byte array.
     * @param bytes
     *            the bytes associated with these lines.
     * @param labelSource2 RenderDataSourceEnum defining where the second label
     *  associated with these lines comes from.
     * @param labels2 second set of labels associated with these lines
     */
    protected void _projectLineStrip(ArrayPointFloat3 vertices,
            RenderDataSourceEnum colorSource,
            Array colors,
            IDataMap dataMap,
			ArrayFloat lineWidths,
            RenderDataSourceEnum labelSource,
	    	ArrayString labels,
            RenderDataSourceEnum floatSource,
	    	ArrayFloat floats,
			RenderDataSourceEnum byteSource,
	    	ArrayByte bytes,
            RenderDataSourceEnum labelSource2,
	    	ArrayString labels2)
    {
    	// Create a ArrayPointFloat4
    	ArrayPointFloat4 homogeneous = new ArrayPointFloat4(vertices.getDimensions());

    	// Project the points to homogeneous coords
    	transformPointsWithProjection (homogeneous, vertices, false);

    	// Convert back to ArrayPointFloat3
        ArrayPointFloat3 points3d = new ArrayPointFloat3(vertices.getDimensions());
    	// Strip points are not clipped. They are projected as they are into freshly allocated
    	// arrays, without the chunking cache.
    	for (int i = 0; i < homogeneous.getNumValues(); i++) 
    	{
    		PointFloat4 pointFloat4 = homogeneous.getValue(i);
    		points3d.setValue(i, pointFloat4.project());
    	}

    	// In picking mode a strip produces segment hit records, not line hit records.
    	if (_renState._eRenMode == RenderModeEnum.DRAW)
    	{
    		// Pass to sub-class to draw the line
    		paintLineStrips (points3d, colorSource, colors, dataMap, labelSource, labels, floatSource, floats, byteSource, bytes, labelSource2, labels2, lineWidths,
    				null);
    	}
    	else // Picking
    		createSegmentHitRecords(points3d);

    }
    
    /**
     * Project the lines
     */
    private void projectLines(
    		ArrayPointFloat3 vertices, 
            RenderDataSourceEnum colorSource,
            Array colors,
            IDataMap dataMap,
			ArrayFloat lineWidths,
            RenderDataSourceEnum labelSource,
	    	ArrayString labels,
            RenderDataSourceEnum floatSource,
	    	ArrayFloat floats,
			RenderDataSourceEnum byteSource,
	    	ArrayByte bytes,
            RenderDataSourceEnum labelSource2,
	    	ArrayString labels2)
    {
		// Get the cached ArrayPointFloat4 buffer
		ArrayPointFloat4 homogeneous = null;
		// The line cache's buffer is reused only when chunks and the cache are both on. lineCache
		// must have been created by then, or this dereferences null.
		if (this._usesChunks && this._usesChunkingCache)
		{
			homogeneous = this.lineCache.getPoint4Buffer(vertices);
		}
		else
		{
            homogeneous = new ArrayPointFloat4(vertices.getDimensions());
		}

        // Project the points to homogeneous coords
        transformPointsWithProjection(homogeneous, vertices,
                _usesChunks && _usesChunkingCache);
        
        // Now, if a line is totally outside one of the planes, we can
        // reject it.
 	    int[] outcodes = new int[32];
        int bigLoop;
        // There is one outcode word per plane: the 6 frustum planes plus _getNumClipPlanes() user
        // planes, so the array leaves room for at most 26 user planes. A clip level of 0 means no
        // vertex needs clipping, so the whole batch is projected and painted as it is.
        if (_determineClipLevel(homogeneous, outcodes) == 0) 
        {
        	ArrayPointFloat3 points3d = null;
    		// Each later call rewrites the cached pf3Vertices buffer, so it is used only when the
    		// points go straight to the painter. The sorter stores geometry, so it gets a freshly
    		// allocated array instead.
    		if (this._usesChunks && _usesChunkingCache && _sorter == null)
    		{
    			points3d = this.lineCache.pf3Vertices;
    			for (int i = 0; i < homogeneous.getNumValues(); i++) 
    			{
    				PointFloat4 homogeneousPoint = homogeneous.getValue(i);
    				PointFloat3 point3 = points3d.getValue(i);
    				homogeneousPoint.project(point3);
    			}
    		}
    		else
    		{
    			points3d = new ArrayPointFloat3(vertices.getDimensions());
	        	for (int i = 0; i < homogeneous.getNumValues(); i++) 
	        	{
	        		points3d.setValue(i, homogeneous.getValue(i).project());
	        	}
    		}

            // No clipping on the line, we can paint it
            // Check the render mode
            if (_renState._eRenMode == RenderModeEnum.DRAW) 
            {
            	boolean useSorter = (_sorter != null);
                LineAttribute lineAttribute = (_painter == null) ? null : _painter.getLineAttributes();
            	// With two-pass transparency on, translucent lines that are not drop shadows
            	// bypass the sorter and are painted at once.
            	if (_doesTwoPassTransparency && lineAttribute != null && (( ! lineAttribute.getIsDropShadowPrimitive()) && (lineAttribute.getOpacity() < 1.0F)))
            		useSorter = false;
				if (useSorter) 
				{
					_sorter.addLines(points3d, colorSource, colors, labelSource,
							labels, floatSource, floats, byteSource, bytes,
							labelSource2, labels2, lineWidths);
				}
				else
				{
					// Otherwise, pass to sub-class to draw the line
					paintLines(points3d, colorSource, colors, labelSource,
							labels, floatSource, floats, byteSource, bytes,
							labelSource2, labels2, lineWidths,
							null);
				}
            }
            else // Picking
            {
                createLineHitRecords (points3d);
            }

            // This return keeps an unclipped batch from also reaching the clipper below.
            return;
        } 
        
        // Check the outcodes to see if all points are rejected
        for (bigLoop = 0; bigLoop < 6 + _getNumClipPlanes(); bigLoop++)
        {
        	// If every vertex lies outside one plane, the whole batch is invisible and nothing
        	// reaches the clipper. The mask table is indexed by vertex count, so the count must
        	// stay within its range.
        	if (outcodes[bigLoop] == _gdOutMasks[vertices.getNumValues()])
        		return;
        }
        
        // Clip by planes
        _clipLines (homogeneous, colorSource, colors, dataMap, 
                labelSource, labels, floatSource, floats, byteSource, bytes,
                labelSource2, labels2, lineWidths, outcodes);
    }
    
	/**
	 * This overload does nothing; only the overload taking widths, floats and bytes projects a
	 * strip.
	 */
	protected void _projectLineStrip(ArrayPointFloat3 points3d,
			RenderDataSourceEnum renderDataLabel, Array labelColors,
			IDataMap dataMap2,
			RenderDataSourceEnum renderDataLabel2, ArrayString labels2,
			RenderDataSourceEnum renderDataType, ArrayString labelTypes) {
		// Nothing to do for this variant
	}
	
	/**
	 * Project the quads. 
	 * 
	 * @throws Error if clipping is enabled.
	 */
	private void projectQuads (ArrayPointFloat3 vertices, 
			RenderDataSourceEnum colorSource,
			Array colors, 
			IDataMap dataMap,
			ArrayColor frontColors,
			ArrayColor backColors,
			RenderDataSourceEnum floatSource,
			ArrayFloat floats,
			boolean applyWToUVS,
			ArrayPointFloat3 uvs,
            RenderDataSourceEnum renDataLabel,
			ArrayString labels,
			RenderDataSourceEnum renDataLabel2,
			ArrayString labels2)
	{
        // Quads have no clip path, so callers must turn _doesClipping off before projecting them.
        // Otherwise this throws an Error rather than an exception.
        if (_doesClipping) {
            throw new Error("Quads cannot be clipped.");
        }
        
		// Get the cached ArrayPointFloat4 buffer
		ArrayPointFloat4 homogeneous = null;
		if (this._usesChunks && this._usesChunkingCache)
		{
			homogeneous = this.quadCache.getPoint4Buffer(vertices);
		}
		else
		{
            homogeneous = new ArrayPointFloat4(vertices.getDimensions());
		}
		
        // Convert to homogenous coords
        transformPointsWithProjection(homogeneous, vertices,
        		(this._usesChunks && this._usesChunkingCache));
        
        // UVs are adjusted by the homogeneous w only when this flag is set, while the triangle
        // path calls applyWToUVS whenever it draws.
        if (applyWToUVS)
        	uvs = applyWToUVS(homogeneous, uvs, false);
        
        // Project back to 3D points
        ArrayPointFloat3 points3d = null;
		// The same rule as for lines applies: the cached buffer is used only when no sorter will
		// keep the points.
		if (this._usesChunks && this._usesChunkingCache && _sorter == null)
		{
			points3d = this.quadCache.pf3Vertices;
			for (int i = 0; i < homogeneous.getNumValues(); i++) 
			{
				PointFloat4 homogeneousPoint = homogeneous.getValue(i);
				PointFloat3 point3 = points3d.getValue(i);
				homogeneousPoint.project(point3);
			}
		}
		else
		{
	        points3d = new ArrayPointFloat3(vertices.getDimensions());
        	for (int i = 0; i < homogeneous.getNumValues(); i++) 
        	{
        		points3d.setValue(i, homogeneous.getValue(i).project());
        	}
		}

   
        // If we got this far, we can draw the quad. Pass to paint.
        paintQuads (points3d, colorSource, colors, frontColors, backColors,
           uvs, renDataLabel, labels, renDataLabel2, labels2, 
           null);
	}
	
	/**
	 * Project the triangles.
	 */
	private void projectTriangles (ArrayPointFloat3 vertices, 
			RenderDataSourceEnum colorSource,
			Array colors,
			IDataMap dataMap,
			ArrayColor frontColors,
			ArrayColor backColors,
			RenderDataSourceEnum floatSource,
			ArrayFloat floats,
			boolean applyWToUVS,
			ArrayPointFloat3 uvs,
            RenderDataSourceEnum renDataLabel,
			ArrayString labels,
			RenderDataSourceEnum renDataLabel2,
			ArrayString labels2)
	{
		Object lightingPlanes = null;

        // Get the cached ArrayPointFloat4 buffer
		ArrayPointFloat4 homogeneous = null;
		if (this._usesChunks && this._usesChunkingCache)
		{
			// triangleCache must exist whenever chunks and the cache are both on.
			homogeneous = this.triangleCache.getPoint4Buffer(vertices);
		}
		else
		{
            homogeneous = new ArrayPointFloat4(vertices.getDimensions());
		}
		
        // Convert to homogenous coords
        transformPointsWithProjection(homogeneous, vertices,
        		(this._usesChunks && this._usesChunkingCache));
        
        int[] outcodes = new int[32];
        // With clipping off, the clip level is forced to 0, so every triangle is painted unclipped
        // and the outcodes stay zero.
        int out = (_doesClipping ? _determineClipLevel (homogeneous, outcodes) : 0);
        if (out == 0) 
        {
        	// Project back to 3D points
        	ArrayPointFloat3 points3d = null;
    		if (this._usesChunks && this._usesChunkingCache && _sorter == null)
    		{
    			points3d = this.triangleCache.pf3Vertices;
    			for (int i = 0; i < homogeneous.getNumValues(); i++) 
    			{
    				PointFloat4 homogeneousPoint = homogeneous.getValue(i);
    				PointFloat3 point3 = points3d.getValue(i);
    				homogeneousPoint.project(point3);
    			}
    		}
    		else
    		{
	        	points3d = new ArrayPointFloat3(homogeneous.getDimensions());
	        	for (int i = 0; i < homogeneous.getNumValues(); i++) 
	        	{
	        		points3d.setValue(i, homogeneous.getValue(i).project());
	        	}
    		}

            // If we got this far, we can draw the triangle. Pass to paint.
            if (_renState._eRenMode == RenderModeEnum.DRAW) 
            {
            	ArrayPointFloat3 newUVS = this.applyWToUVS(homogeneous, uvs, false);
            	
           		// Sorted triangles carry no extra data: the source is NONE and its array is null.
           		if (_sorter != null) 
           		{
                	_sorter.addTriangles (points3d, colorSource, colors, frontColors,
                            backColors, newUVS, renDataLabel, labels, renDataLabel2,
                            labels2, RenderDataSourceEnum.NONE, null);
           		}
           		else 
           		{
                	paintTriangles (points3d, colorSource, colors, frontColors,
                            backColors, newUVS, renDataLabel, labels, renDataLabel2,
                            labels2, null);
           		}
            } 
            else 
            {
                // Project the points to pick surface
                _pickTriangles(points3d);
            }
            return;
        }

        // Check the outcodes to see if all points are rejected
        for (int bigLoop = 0; bigLoop < 6 + _getNumClipPlanes(); bigLoop++)
        {
        	// This is the same whole-batch rejection as for lines, indexed here by the homogeneous
        	// count, which equals the vertex count.
        	if (outcodes[bigLoop] == _gdOutMasks[homogeneous.getNumValues()])
        		return;
        }
        
        // Clip by planes
        _clipTriangles (homogeneous, colorSource, colors, dataMap, frontColors,
                backColors, floatSource, floats, renDataLabel, labels, 
                renDataLabel2, labels2, applyWToUVS, uvs, outcodes);        
    }

    /**
     * Clips the lines at each of the planes. Fully visible lines are painted
     * (or picked) directly; partially visible lines are passed to
     * _lineClipper with their own slices of the attributes.
     * 
     * @param dataMap data map. Can be null.
     */
    protected void _clipLines(ArrayPointFloat4 vertices4,
            RenderDataSourceEnum colorSource,
			Array colors,
            IDataMap dataMap,
            RenderDataSourceEnum renderDataLabel,
	    	ArrayString labels, 
            RenderDataSourceEnum renDatafloat,
    		ArrayFloat floats,
    		RenderDataSourceEnum renDataByte,
    		ArrayByte bytes,
    		RenderDataSourceEnum renDataLabel2,
	    	ArrayString labels2,
			ArrayFloat lineWidths,
			int[] outcodes) 
	{
        // Per plane, bit k of outcodes[plane] marks vertex k as outside that plane. Shifting right
        // by one lines vertex 2i+1 up with vertex 2i. Bit 2i of outand is then set when both ends
        // of line i lie outside some single plane, and bit 2i of outor when either end lies
        // outside any plane. Only even bits are tested below; the odd bits mix neighbouring lines
        // and are never read.
        int outand = 0, outor = 0, i, j;
        for(i=0;i<6+_getNumClipPlanes();i++){
          outand |= outcodes[i] & (outcodes[i] >> 1);
          outor  |= outcodes[i] |  (outcodes[i] >> 1);
        }

        // p2 is the bit of line i's first vertex, 1 << 2i, so line 3 uses bit 6 (value 64).
        int p2 = 1;
        // Vertices come in pairs, one pair per line, and an odd trailing vertex is ignored. Each
        // outcode word holds one bit per vertex, so one call can cover at most 16 lines.
        int numLines = vertices4.getNumValues() / 2;
        for (i = 0; i < numLines; i++, p2<<=2) 
        {
        	// Index in the vertices array of the first vertex of the line. The segment
        	// is from that index to idx+1
        	int idx = 2*i;
        	
        	// Reject all lines whose points all lie in a bad plane
            if ((outand & p2) != 0)
            {
            	// When both ends are outside the same plane, no part of the segment can be
            	// visible.
            	continue;
            }
            
            ArrayPointFloat3 lineVertices = null;
        	ArrayColor lineColors = null;
            ArrayString segmentLabels = null;
            ArrayString segmentLabels2 = null;
            ArrayFloat segmentFloats = null;
            ArrayByte segmentBytes = null;
            ArrayFloat segmentLineWidths = null;

            // If no partially rejected lines, pass to sub-class to draw
            if ((outor & p2) == 0)
            {
                // Neither end lies outside any plane, so both ends are projected directly and the
                // segment needs no clipping.
                lineVertices = new ArrayPointFloat3(new Dimensions(2));
                for (int j2 = 0; j2 < 2; j2++)
                {
                	lineVertices.setValue(j2, vertices4.getValue(idx + j2).project());
                }

                // NODE data gives one value per vertex, two per segment starting at idx. CELL
                // gives one value per line at i, and CELL_SET shares the whole array. For line 3,
                // NODE colors are entries 6 and 7 and a CELL color is entry 3. Any other source
                // leaves the slice null.
                if (colors != null) 
                {
                	if ((colorSource == RenderDataSourceEnum.NODE))
            			lineColors = new ArrayColor(colors.getSubarray(idx, 2));
                	else if (colorSource == RenderDataSourceEnum.CELL)
            			lineColors = new ArrayColor(colors.getSubarray(i, 1));
                	else if (colorSource == RenderDataSourceEnum.CELL_SET)
            			lineColors = new ArrayColor(colors);
                }
                // Labels are only taken per line or per set; a NODE source leaves segmentLabels
                // null.
                if (labels != null)
                {
                	if (renderDataLabel == RenderDataSourceEnum.CELL)
            			segmentLabels = new ArrayString(labels.getSubarray(i, 1));
                	else if (renderDataLabel == RenderDataSourceEnum.CELL_SET)
            			segmentLabels = labels;
                }
                if (labels2 != null)
                {
                	if (renDataLabel2 == RenderDataSourceEnum.CELL)
            			segmentLabels2 = new ArrayString(labels2.getSubarray(i, 1));
                	else if (renDataLabel2 == RenderDataSourceEnum.CELL_SET)
            			segmentLabels2 = labels2;
                }
                
                if (floats != null)
                {
                	if (renDatafloat == RenderDataSourceEnum.NODE)
            			segmentFloats = new ArrayFloat(floats.getSubarray(idx, 2));
                	else if (renDatafloat == RenderDataSourceEnum.CELL)
            			segmentFloats = new ArrayFloat( floats.getSubarray(i, 1) );
                	else if (renDatafloat == RenderDataSourceEnum.CELL_SET)
            			segmentFloats = new ArrayFloat(floats);
                }
                
                if (bytes != null)
                {
                	if (renDataByte == RenderDataSourceEnum.NODE)
            			segmentBytes = new ArrayByte(bytes.getSubarray(idx, 2));
                	else if (renDataByte == RenderDataSourceEnum.CELL)
            			segmentBytes = new ArrayByte( bytes.getSubarray(i, 1) );
                	else if (renDataByte == RenderDataSourceEnum.CELL_SET)
            			segmentBytes = new ArrayByte(bytes);
                }
                
                // Widths are always sliced per vertex, two per segment, whatever source the other
                // data uses.
                if (lineWidths != null)
    				segmentLineWidths = new ArrayFloat(lineWidths.getSubarray(idx, 2));

               	// Check the render mode
                if (_renState._eRenMode == RenderModeEnum.DRAW) 
                {                
	                if (_sorter != null) 
	                {
						_sorter.addLines(lineVertices, colorSource, lineColors,
								renderDataLabel, segmentLabels,
								renDatafloat, segmentFloats, renDataByte,
								segmentBytes, renDataLabel2, segmentLabels2,
								segmentLineWidths);
	                }
	                else
					{
						// Otherwise, pass to sub-class to draw the line
						paintLines(lineVertices, colorSource, lineColors,
								renderDataLabel, segmentLabels,
								renDatafloat, segmentFloats, renDataByte,
								segmentBytes, renDataLabel2, segmentLabels2,
								segmentLineWidths,
								null);
					}
                }
                else
                {
                    // Picking: pass the segment to the picker.
                    createLineHitRecords (lineVertices);
				}
            
        	}
            else
            {  // Partially contained line
                int outcodesLocal[] = new int[32];
                for (j = 0; j < 6 + _getNumClipPlanes(); j++)
                {
                    // Keeps only this segment's two bits per plane: bit 0 for the first end and
                    // bit 1 for the second. For line 3 that is (outcodes[j] >> 6) & 0x3. Entries
                    // past 6 + _getNumClipPlanes() stay zero.
                    outcodesLocal[j] = (outcodes[j] >> (idx)) & 0x3;
                }

            	// Clipping works on the homogeneous coordinates, so the segment is passed on
            	// unprojected.
            	ArrayPointFloat4 lineVertices4 = new ArrayPointFloat4(vertices4.getSubarray(idx, 2));
                if (colors != null) 
                {
	                if ((colorSource == RenderDataSourceEnum.NODE))
	        			lineColors = new ArrayColor(colors.getSubarray(idx, 2));
	            	else if (colorSource == RenderDataSourceEnum.CELL)
	        			lineColors = new ArrayColor(colors.getSubarray(i, 1));
	            	else if (colorSource == RenderDataSourceEnum.CELL_SET)
	        			lineColors = new ArrayColor(colors);
                }
                if (labels != null)
                {
                	if (renderDataLabel == RenderDataSourceEnum.CELL)
            			segmentLabels = new ArrayString(labels.getSubarray(i, 1));
                	else if (renderDataLabel == RenderDataSourceEnum.CELL_SET)
            			segmentLabels = labels;
                }
                if (labels2 != null)
                {
                	if (renDataLabel2 == RenderDataSourceEnum.CELL)
            			segmentLabels2 = new ArrayString(labels2.getSubarray(i, 1));
                	else if (renDataLabel2 == RenderDataSourceEnum.CELL_SET)
            			segmentLabels2 = labels2;
                }
                if (floats != null)
                {
                	if (renDatafloat == RenderDataSourceEnum.NODE)
            			segmentFloats = new ArrayFloat(floats.getSubarray(idx, 2));
                	else if (renDatafloat == RenderDataSourceEnum.CELL)
            			segmentFloats = new ArrayFloat( floats.getSubarray(i, 1) );
                	else if (renDatafloat == RenderDataSourceEnum.CELL_SET)
            			segmentFloats = new ArrayFloat(floats);
                }
                
                if (bytes != null)
                {
                	if (renDataByte == RenderDataSourceEnum.NODE)
            			segmentBytes = new ArrayByte(bytes.getSubarray(idx, 2));
                	else if (renDataByte == RenderDataSourceEnum.CELL)
            			segmentBytes = new ArrayByte( bytes.getSubarray(i, 1) );
                	else if (renDataByte == RenderDataSourceEnum.CELL_SET)
            			segmentBytes = new ArrayByte(bytes);
                }
                
                if (lineWidths != null)
                {
                	segmentLineWidths = new ArrayFloat(lineWidths.getSubarray(idx, 2));
                }

                // Pass the line segment to the clipper
                _lineClipper(lineVertices4, colorSource, lineColors, dataMap,
                        renderDataLabel, segmentLabels, renDatafloat,
                        segmentFloats, renDataByte, segmentBytes, renDataLabel2,
                        segmentLabels2, segmentLineWidths, outcodesLocal);
            }
        }
    }
    
    /**
     * Clips 3D text by each of the clip planes.
     *  
     * @param vertices4 vertices, four per text quad
     * @param labels3d the texts, one per quad
     * @param renderDataLabel3D flag passed on with the texts
     * @param renderDataLabel RenderDataSourceEnum defining how the colors
     *  are used
     * @param labelColors colors of the texts
     * @param dataMap data map. Can be null.
     * @param renderDataLabel2 RenderDataSourceEnum defining where the second set
     *  of labels comes from.
     * @param labels2 second set of labels
     * @param renderDataType RenderDataSourceEnum defining where the label
     *  types come from.
     * @param labelTypes label types
     * @param outcodes the clipping codes for each vertex in the quads.
     */
    protected void _clip3DText(
    		ArrayPointFloat4 vertices4, 
    		ArrayString labels3d,
    		boolean renderDataLabel3D,
    		RenderDataSourceEnum renderDataLabel,
    		Array labelColors,
    		IDataMap dataMap,
    		RenderDataSourceEnum renderDataLabel2,
    		ArrayString labels2,
    		RenderDataSourceEnum renderDataType,
    		ArrayString labelTypes,
    		int[] outcodes)
    {
        // With four vertices per quad, shifts of 1, 2 and 3 align each quad's corners on bit 4i.
        // Outand gets that bit when all four corners lie outside one plane, and outor when any
        // corner lies outside any plane. One 32-bit word covers at most 8 quads.
        int outand = 0, outor = 0, i, j;
        for(i=0;i<6+_getNumClipPlanes();i++){
          outand |= outcodes[i] & (outcodes[i] >> 1) & (outcodes[i] >> 2) & (outcodes[i] >> 3);
          outor  |= outcodes[i] |  (outcodes[i] >> 1) |  (outcodes[i] >> 2) |  (outcodes[i] >> 3);
        }

        int p4, p4p1;
        int numQuads = vertices4.getNumValues() / 4;
        // p4 is 1 << 4i, so quad 2 uses bit 8 (value 256) and vertices 8 to 11.
        for (i = 0, p4 = 1; i < numQuads; i++, p4 <<= 4) 
        {
            if ((outand & p4) != 0)
            {
                continue;
            }

        	// Despite its name, quadNormals holds the four projected corners of the quad.
        	ArrayPointFloat3 quadNormals = null;
        	ArrayColor colors = null;
            ArrayString segmentLabels = null;
            ArrayString segmentLabels2 = null;
            ArrayString segmentLabelTypes = null;

            if ((outor & p4) == 0) 
            {
                // If no partially rejected quads, project the points and
                // pass to sub-class
               	quadNormals = new ArrayPointFloat3(new Dimensions(4));
                for (j = 0; j < 4; j++)
                {
                	quadNormals.setValue(j, vertices4.getValue(4 * i + j).project());
                }

        		// labels3d is read without a null check, so one label per quad is required.
        		segmentLabels = new ArrayString(labels3d.getSubarray(i, 1));
                if (labelColors != null) 
                {
                	// Colors are taken per quad for both NODE and CELL, so a NODE source still
                	// yields one color per text.
                	if ((renderDataLabel == RenderDataSourceEnum.NODE))
            			colors = new ArrayColor(labelColors.getSubarray(i, 1));
                	else if (renderDataLabel == RenderDataSourceEnum.CELL)
            			colors = new ArrayColor(labelColors.getSubarray(i, 1));
                	else if (renderDataLabel == RenderDataSourceEnum.CELL_SET)
            			colors = new ArrayColor(labelColors);
                }
                if (labels2 != null)
                {
                	if (renderDataLabel2 == RenderDataSourceEnum.CELL)
            			segmentLabels2 = new ArrayString(labels2.getSubarray(i, 1));
                	else if (renderDataLabel2 == RenderDataSourceEnum.CELL_SET)
            			segmentLabels2 = labels2;
                }
                if (labelTypes != null)
                {
                	if (renderDataType == RenderDataSourceEnum.CELL)
            			segmentLabelTypes = new ArrayString(labelTypes.getSubarray(i, 1));
                	else if (renderDataType == RenderDataSourceEnum.CELL_SET)
            			segmentLabelTypes = labelTypes;
                }

                // Check the render mode
                if (_renState._eRenMode == RenderModeEnum.DRAW) 
                {              
	                if (_sorter != null) 
	                {
	                 	_sorter.add3DText(quadNormals, segmentLabels, renderDataLabel3D, renderDataLabel, colors, renderDataLabel2, segmentLabels2, renderDataType, segmentLabelTypes);   
	                }
	                else
					{
	            		paintThreeDText (quadNormals, segmentLabels, renderDataLabel3D,
	                    		renderDataLabel, colors, renderDataLabel2, segmentLabels2,
	                    		renderDataType, segmentLabelTypes, null);
					}
                }
                else
                {
                    // Picking: pass the quad to the picker.
            		createQuadHitRecords (quadNormals, segmentLabels);
                }
            } 
            else 
            {
                // Partially contained Quads
                int[] outcodesLocal = new int[32];
                p4p1 = 4 * i;
                for (j = 0; j < (6 + _getNumClipPlanes()); j++)
                {
                    // Keeps the quad's four corner bits per plane; for quad 2 that is (outcodes[j]
                    // >> 8) & 0xf.
                    outcodesLocal[j] = (outcodes[j] >> p4p1) & 0xf;
                }

            	// The render state's text color is the fallback when the colors come from none of
            	// the listed sources. Otherwise labelColors must be an ArrayColor, since it is
            	// cast.
            	Color color = this._renState._textColor;
        		if ((renderDataLabel == RenderDataSourceEnum.NODE) || (renderDataLabel == RenderDataSourceEnum.CELL) ) 
                	color = ((ArrayColor)labelColors).getValue(i);            		
        		else if (renderDataLabel == RenderDataSourceEnum.CELL_SET) 
                	color = ((ArrayColor)labelColors).getValue(0);            		
                
            	// Partially visible text goes to the clipper as a single label, color and type
            	// rather than as arrays.
            	String label = labels3d.getValue(i);
            	
            	String label2 = null;
            	if ( renderDataLabel2 == RenderDataSourceEnum.CELL) 
            	{
                	label2 = labels2.getValue(i);            		
            	}
            	else if (renderDataLabel2 == RenderDataSourceEnum.CELL_SET) 
            	{
                	label2 = labels2.getValue(0);            		
            	}

            	String labelType = null;
            	if ( renderDataType == RenderDataSourceEnum.CELL) 
            	{
                	labelType = labelTypes.getValue(i);            		
            	}
            	else if (renderDataType == RenderDataSourceEnum.CELL_SET) 
            	{
                	labelType = labelTypes.getValue(0);            		
            	}

            	// Create the ArrayPointFloat3            	
                ArrayPointFloat3 vertices3 = new ArrayPointFloat3(new Dimensions(4));
                for (j = 0; j < 4; j++)
                {
                	vertices3.setValue(j, vertices4.getValue(4 * i + j).project());
                }

                // The recursive clipper receives both the homogeneous corners and their
                // projections, starting from 0 with this quad's own outcodes.
                ArrayPointFloat4 subArray = new ArrayPointFloat4(vertices4.getSubarray(4*i, 4));
                _recursive3DTextClipper(subArray, vertices3, label, renderDataLabel3D, color, label2, labelType, 0, outcodesLocal);
            }
        }
    }
	
}
