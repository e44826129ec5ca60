package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayPointFloat4;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Base for renderers that transform, clip and project geometry. In DRAW mode the result is painted
 * directly or handed to _sorter; in any other mode hit records are created instead.
 */
abstract public class PaintRenderer extends RendererBase implements ISortCallbacks
{
	//////////////////////////////////////////////////////////
	// 
	// Member Variables
	//
	//////////////////////////////////////////////////////////
	private final static String copyrightNotice = "Copyright 1997-2012 Example Corp";
	
    private ArrayList<Matrix4x4> matrixStack;
	private Matrix4x4 matrix;
	
	/**
	 * When non-null, the draw methods pass projected geometry to the sorter instead of painting
	 * it. Cached projection buffers are then never used, so the sorter always receives its own
	 * arrays.
	 */
	protected GeometrySorter _sorter;
	private boolean enabledFlag;
	private float[] buffer;
	
	//////////////////////////////////////////////////////////
	// 
	// Protected Member Variables
	//
	//////////////////////////////////////////////////////////
	
	protected boolean _usesChunks = true;
    /**
     * Only takes effect together with _usesChunks. Every cache path tests both flags.
     */
    protected boolean _usesChunkingCache = true;
		
	//////////////////////////////////////////////////////////
	// 
	// Private Member Variables
	//
	//////////////////////////////////////////////////////////
    private PointChunkingCache pointCache = null;
    private ThreeDTextChunkingCache threeDTextCache = null;
    private QuadChunkingCache quadCache = null;
    
    /**
     * Sized for 32 vertices, which is 4 vertices for each of the 8 quads in a chunk when
     * _usesChunks is set in _transformQuads.
     */
    private static class QuadChunkingCache extends SurfaceChunkingCache
    {
        private QuadChunkingCache()
        {
            super(new Dimensions(32), null);
        }
    }

	//////////////////////////////////////////////////////////
	// 
	// Constants
	//
	//////////////////////////////////////////////////////////
	private static final PointFloat3 zAxis = new PointFloat3(0.0f, 0.0f, 1.0f);

    /**
     * Transforms, lights, fogs and projects quads in chunks. Each quad takes four consecutive
     * vertices in quads. Node data is indexed 4 * quad + corner, and cell data is indexed by quad.
     */
    protected void _transformQuads(ArrayPointFloat3 quads, RenderDataSourceEnum quadNormalsDataSource, ArrayPointFloat3 quadNormals, RenderDataSourceEnum quadColorDataSource, Array quadColor, IDataMap quadColorMapper, RenderDataSourceEnum quadCaptionDataSource, ArrayString quadCaption, RenderDataSourceEnum quadNodes2DDataSource, ArrayPointFloat2 quadNodes2D, RenderDataSourceEnum quadNodeLabels2DDataSource, ArrayString quadNodeLabels2D)
    {
	    // Integer division drops trailing vertices that do not make a whole quad, e.g. 10 vertices
	    // give 2 quads.
	    int numQuads = quads.getNumValues() / 4;

	    int maxChunkSize;
	    // Without chunking the whole set is one chunk. With zero quads the buffers get size 0 and
	    // the loop never runs.
	    if (_usesChunks)
	    	maxChunkSize = 8;
	    else
	    	maxChunkSize = numQuads;

	    ArrayPointFloat3 newQuads;
	    ArrayPointFloat3 newQuadNormals;
        // The cached buffers are reset and reused across calls; otherwise fresh buffers sized for
        // a full chunk are allocated.
        if (_usesChunkingCache && _usesChunks)
        {
            if(this.quadCache == null)
                this.quadCache = new QuadChunkingCache();
            else
                this.quadCache.resetCache();
            newQuads = quadCache.pf3Vertices;
            newQuadNormals = quadCache.pf3Normals;
        }
        else
        {
            newQuads = new ArrayPointFloat3(new Dimensions(4 * maxChunkSize));
            newQuadNormals = new ArrayPointFloat3(new Dimensions(4 * maxChunkSize));
        }

	    // Sized for the largest chunk and shrunk in place when a chunk needs fewer entries.
	    ArrayColor newQuadColor = new ArrayColor(new Dimensions(4 * maxChunkSize));
    	ArrayColor frontQuadColors = new ArrayColor(new Dimensions(4 * maxChunkSize));
    	ArrayColor backQuadColors = new ArrayColor(new Dimensions(4 * maxChunkSize));
	    ArrayPointFloat3 newQuadNodes2D = null;
	    boolean quadNodes2DExists = false;
	    if (quadNodes2DDataSource == RenderDataSourceEnum.NODE)
	    {
	    	quadNodes2DExists = true;
	        newQuadNodes2D = new ArrayPointFloat3(new Dimensions(4 * maxChunkSize));
	    }
	    
	    // A single CELL_SET color is stored once at index 0 up front.
	    if (quadColorDataSource == RenderDataSourceEnum.CELL_SET)
	    	newQuadColor.setValue(0, ((ArrayColor)quadColor).getValue(0));

	    boolean fogEnabled = this._isFogEnabled();
	    
    	ArrayString newQuadCaption = null;
	    // Per-cell captions get a chunk-sized buffer refilled every chunk; a CELL_SET caption is
	    // passed through whole.
	    if (quadCaptionDataSource == RenderDataSourceEnum.CELL)
	    	newQuadCaption = new ArrayString(new Dimensions(maxChunkSize));
	    else if (quadCaptionDataSource == RenderDataSourceEnum.CELL_SET)
	    	newQuadCaption = quadCaption;

    	ArrayString newQuadNodeLabels2D = null;
	    // Same rule as the captions: CELL is copied per chunk, CELL_SET is shared.
	    if (quadNodeLabels2DDataSource == RenderDataSourceEnum.CELL)
	    	newQuadNodeLabels2D = new ArrayString(new Dimensions(maxChunkSize));
	    else if (quadNodeLabels2DDataSource == RenderDataSourceEnum.CELL_SET)
	    	newQuadNodeLabels2D = quadNodeLabels2D;
	    
	    int chunkSize;
	    // chunkSize is set at the top of each pass before the increment uses it.
	    for (int i = 0; i < numQuads; i += chunkSize)
	    {
	        chunkSize = maxChunkSize;
	        // The last chunk is trimmed, e.g. 20 quads run as 8, 8 and 4.
	        if (i + chunkSize > numQuads)
	        	chunkSize = numQuads - i;

	    	// Per-cell colors with fog are processed one quad at a time.
	    	if ( (quadColorDataSource == RenderDataSourceEnum.CELL) && _isFogEnabled() )
	    		chunkSize = 1;
	        
	        // Only resized when the count changes, i.e. on a short last chunk or forced
	        // single-quad chunks.
	        if (chunkSize * 4 != newQuads.getNumValues())
	        {
	            newQuads.setNumValues(4 * chunkSize);
	            newQuads.setDimensions(new Dimensions(4 * chunkSize));
	        }
            // Reads 4 * chunkSize vertices starting at the first vertex of quad i.
            transformVertices(newQuads, quads, 4 * i, 4 * chunkSize);
	        
	        // Maps the chunk to the color source layout: CELL gives one color per quad, NODE one
	        // per vertex, CELL_SET a single color at 0. For NONE both stay 0.
	        int quadColorStartIndex = 0;
	        int quadColorChunkSize = 0;
	        if (quadColorDataSource == RenderDataSourceEnum.CELL)
	        {
	        	quadColorStartIndex = i;
	        	quadColorChunkSize = chunkSize;
	        }
	        else if (quadColorDataSource == RenderDataSourceEnum.NODE)
	        {
	        	quadColorStartIndex = 4 * i;
	        	quadColorChunkSize = 4 * chunkSize;
	        }
	        else if (quadColorDataSource == RenderDataSourceEnum.CELL_SET)
	        {
	        	quadColorStartIndex = 0;
	        	quadColorChunkSize = 1;
	        }

	        if (quadColorDataSource != RenderDataSourceEnum.NONE)
			{
				if (quadColorMapper == null)
				{
	        		// Without a mapper the colors are already Color values and are copied into the
	        		// front of newQuadColor.
	        		ArrayColor tempColor = new ArrayColor(quadColor);
	        		for (int j = 0; j < quadColorChunkSize; j++)
	        			newQuadColor.setValue(j, tempColor.getValue(quadColorStartIndex + j));
				}
			    else
			    {
	        		// With a mapper the values are read as doubles and mapped. newQuadColor is
	        		// replaced by the mapper's result for this chunk only.
	        		ArrayDouble tempArrayDouble = new ArrayDouble(quadColor);
				    newQuadColor = (ArrayColor)quadColorMapper.mapValues(new ArrayDouble(tempArrayDouble.getSubarray(quadColorStartIndex, quadColorChunkSize)), null).getArray();
			    }
			}
	        
	        
	    	RenderDataSourceEnum quadColorsDataSourceEnum = quadColorDataSource;
			// Lighting runs only when normals are given and the state needs it; otherwise colors
			// go to projection unchanged.
			if (quadNormals != null && _renState.isSurfaceLightingRequired())
			{
				ArrayPointFloat3 newCenters = null;
				// Centers are only needed for point lights. With NODE normals the transformed
				// vertices themselves serve as positions.
				boolean pointLightExists = hasPointLight();
				int newQuadNormalsStartIndex = 0;
				int newQuadNormalsChunkSize = 0;

				if (quadNormalsDataSource == RenderDataSourceEnum.CELL)
				{
					newQuadNormalsStartIndex = i;
					newQuadNormalsChunkSize = chunkSize;

					if (pointLightExists)
					{
						// compute cell centers
						newCenters = new ArrayPointFloat3(new Dimensions(newQuadNormalsChunkSize));
						for (int j = 0; j < newQuadNormalsChunkSize; j++)					
						{
							// Center is the mean of the four corners, e.g. (0,0,0), (2,0,0),
							// (2,2,0) and (0,2,0) give (1,1,0).
							PointFloat3 quad = new PointFloat3(newQuads.getValue(4 * j));
							quad.add(newQuads.getValue(4 * j + 1));
							quad.add(newQuads.getValue(4 * j + 2));
							quad.add(newQuads.getValue(4 * j + 3));
							PointFloat3 scale = new PointFloat3(0.25f, 0.25f, 0.25f);
							quad.scale(scale);
							newCenters.setValue(j, quad);
						}
					}
				}
				else if (quadNormalsDataSource == RenderDataSourceEnum.NODE)
				{
					newQuadNormalsStartIndex = 4 * i;
					newQuadNormalsChunkSize = 4 * chunkSize;
					if (pointLightExists)
						newCenters = newQuads;
				}	

            	// 
            	// Allocate the needed data arrays if they need to be different size
            	//
				if (newQuadNormalsChunkSize != 4 * maxChunkSize)
            	{
					// CELL normals need chunkSize entries and NODE normals 4 * chunkSize, so the
					// shared buffers shrink for CELL normals or a short last chunk. Count and
					// dimensions are changed together.
					newQuadNormals.setNumValues(newQuadNormalsChunkSize);
					newQuadNormals.setDimensions(new Dimensions(newQuadNormalsChunkSize));
            		
					frontQuadColors.setNumValues(newQuadNormalsChunkSize);
					frontQuadColors.setDimensions(new Dimensions(newQuadNormalsChunkSize));

					backQuadColors.setNumValues(newQuadNormalsChunkSize);
					backQuadColors.setDimensions(new Dimensions(newQuadNormalsChunkSize));
            	}

            	// newQuadColor already holds the (mapped) colors of this chunk.
				if (quadColorChunkSize > 0)
				{
					// Fewer colors than normals means colors must be widened to the normals'
					// layout before blending.
					if (quadColorChunkSize < newQuadNormalsChunkSize)
					{
						if (quadColorDataSource == RenderDataSourceEnum.CELL_SET)
						{
							// copy each cell set value into all the vertices
							Color color = newQuadColor.getValue(0);
							for (int k = 1; k < newQuadNormalsChunkSize; k++)
								newQuadColor.setValue(k, color);
						}
						else if (quadColorDataSource == RenderDataSourceEnum.CELL)
						{
							// copy each color value into the 4 vertices of the quad (backwards)
							for (int k = chunkSize - 1; k >= 0; k--)
							{
								// Walking backwards keeps unread sources intact because target 4k
								// is never below source k. With 2 quads, k=1 reads index 1 and
								// writes 4..7, then k=0 reads index 0 and writes 0..3. Going
								// forwards, k=0 would overwrite index 1 before it is read.
								Color color = newQuadColor.getValue(k);
								newQuadColor.setValue(4 * k + 0, color);
								newQuadColor.setValue(4 * k + 1, color);
								newQuadColor.setValue(4 * k + 2, color);
								newQuadColor.setValue(4 * k + 3, color);
							}
						}
						
						// quadColor data from the CELL_SET or the CELL has been replicated to every vertex
						quadColorsDataSourceEnum = quadNormalsDataSource;
						
						if (newQuadNormalsChunkSize != 4 * maxChunkSize)
						{
							// newQuadColor now has all of the quadColor data
			            	newQuadColor.setNumValues(newQuadNormalsChunkSize);
			            	newQuadColor.setDimensions(new Dimensions(newQuadNormalsChunkSize));
						}
					}
					else
					{
						// newQuadColor now has all of the quadColor data
						if (quadColorChunkSize != 4 * maxChunkSize)
						{
							newQuadColor.setNumValues(quadColorChunkSize);
							newQuadColor.setDimensions(new Dimensions(quadColorChunkSize));
						}
					}
				}

			    // Normals are taken from the same start index and count as the layout chosen
			    // above.
			    transformNormals(newQuadNormals, quadNormals, newQuadNormalsStartIndex, newQuadNormalsChunkSize);
                // The flag tells computeQuadFacing whether normals are per quad or per vertex.
                boolean facing = computeQuadFacing(newQuads, quadNormalsDataSource == RenderDataSourceEnum.CELL);
                computeLighting( frontQuadColors, backQuadColors, newQuadNormals, newCenters, facing);

		    	// With 2D nodes no blending happens; projection below uses frontQuadColors and
		    	// backQuadColors as they are.
		    	if (quadNodes2DExists)
		    	{
		    		// 2D nodes are drawn with the front and back colors directly
		    		quadColorsDataSourceEnum = quadNormalsDataSource;
		    	}
		    	else
		    	{
		    		// 4 is the number of vertices per quad. The returned value is the data source
		    		// the blended newQuadColor now follows.
		    		quadColorsDataSourceEnum = blendColors( newQuadColor, quadColorsDataSourceEnum, frontQuadColors, backQuadColors, quadNormalsDataSource, _renState._surfColor, 4);
		    	}
			}
			
	    	if (quadCaptionDataSource == RenderDataSourceEnum.CELL)
	    	{
            	for (int j = 0; j < chunkSize; j++)
            		newQuadCaption.setValue(j, quadCaption.getValue(i + j));
	    	}

	    	if (quadNodeLabels2DDataSource == RenderDataSourceEnum.CELL)
	    	{
            	for (int j = 0; j < chunkSize; j++)
            		newQuadNodeLabels2D.setValue(j, quadNodeLabels2D.getValue(i + j));
	    	}	    	    
	    	    
	    	// Fogged colors are given per node
	    	RenderDataSourceEnum finalColorDataSource = quadColorsDataSourceEnum;
	    	if (fogEnabled)
	    	{
	    		finalColorDataSource = RenderDataSourceEnum.NODE;
	    		// After fog there is one color per vertex of this chunk, e.g. 32 colors for a full
	    		// chunk of 8 quads.
	    		int numPoints = newQuads.getNumValues();
				if (numPoints != newQuadColor.getNumValues())
				{
					newQuadColor.setNumValues(numPoints);
					newQuadColor.setDimensions(new Dimensions(numPoints));
				}
				// The pre-fog source is passed so applyFog can read the colors in their current
				// layout.
				applyFog( newQuadColor, newQuads, quadColorsDataSourceEnum, 4, _renState._surfColor);
	    	}
		    
			if (quadNodes2DExists)
			{
				int start = 4 * i;
				int chunkSizeQuads = 4 * chunkSize;
	        	for (int j = 0; j < chunkSizeQuads; j++)
	        	{
					PointFloat2 node2D = quadNodes2D.getValue(start + j);
					// 2D nodes are lifted to z = 1.0 so they fit the 3D point arrays projectQuads
					// takes.
					PointFloat3 node2D3D = new PointFloat3( node2D.getX(), node2D.getY(), 1.0f);
					newQuadNodes2D.setValue(j, node2D3D);
	        	}			

				projectQuads(
						newQuads, 
						RenderDataSourceEnum.NONE,
				        null,
				        null,
				        frontQuadColors, 
		        	    backQuadColors,
				        RenderDataSourceEnum.NONE,  
				        null,
					    true,  // 2-Dimensional  						
					    newQuadNodes2D,
					    quadCaptionDataSource,
					    newQuadCaption,
					    quadNodeLabels2DDataSource,
					    newQuadNodeLabels2D);
			}
			else
			{
				projectQuads(
						newQuads, 
						finalColorDataSource,
				        newQuadColor,
				        null,
				        null,
				        null,
				        RenderDataSourceEnum.NONE,  
				        null,
					    false,  // 2-Dimensional  						
					    null,
					    quadCaptionDataSource,
					    newQuadCaption,
					    quadNodeLabels2DDataSource,
					    newQuadNodeLabels2D);
			}
	    }		
    }
    
    /**
     * Transforms points with projection, clips them against the frustum and any clip planes, then
     * paints them, hands them to _sorter or creates hit records.
     */
    private void drawPoints(ArrayPointFloat3 points, RenderDataSourceEnum pointColorDataSource, Array pointColors, IDataMap pointColorMapper, RenderDataSourceEnum pointCaptionSource, ArrayString pointCaptions, RenderDataSourceEnum pointLabelSource, ArrayString pointNodeLabels2D, RenderDataSourceEnum pointSizeSource, ArrayDouble pointSizes) 
    {
	    int numPoints = points.getNumValues();
	    
	    // Transform the vertices
        ArrayPointFloat4 newPoints;
        if (_usesChunks && _usesChunkingCache)
        	newPoints = pointCache.getPoint4Buffer(points);
        else
        	newPoints = new ArrayPointFloat4(new Dimensions(numPoints));
        transformPointsWithProjection(newPoints, points, _usesChunks && _usesChunkingCache);
		    
        //
	    // Clip the points
	    //
	    int[] outcodes = new int[32];
        int outcode = computeOutcodes(newPoints, outcodes);
        // A zero result takes the fast path: every point is projected and drawn together without
        // per-point tests.
        if (outcode == 0)
        {
		    // Project the vertices and paint or create hit records
            ArrayPointFloat3 outnodes2d;
            if (_usesChunks && _usesChunkingCache && _sorter == null)
            {
                outnodes2d = pointCache.pf3Vertices;
                // Projects in place into the cached buffer, so no arrays are allocated on this
                // path.
                for (int j = 0; j < newPoints.getNumValues(); j++)
                  newPoints.getValue(j).project(outnodes2d.getValue(j));
            }
            else
            {
                outnodes2d = new ArrayPointFloat3(new Dimensions(numPoints));
            
    		    for (int j = 0; j < numPoints; j++)
                  outnodes2d.setValue(j, newPoints.getValue(j).project());
    		}
		    
		    // Paint or create hit records for the projected points.
		    if (_renState._eRenMode == RenderModeEnum.DRAW)
		    {
		        if (_sorter != null)
		          _sorter.addPoints(outnodes2d, pointColorDataSource, pointColors, pointCaptionSource, pointCaptions, pointLabelSource, pointNodeLabels2D, pointSizeSource, pointSizes);
		        else
		        paintPoints(outnodes2d, pointColorDataSource, pointColors, pointCaptionSource, pointCaptions, pointLabelSource, pointNodeLabels2D, pointSizeSource, pointSizes, null);
		    }
	        else
				this.createPointHitRecords(outnodes2d);
		}
		else
		{
			// When _outOut reports true for these outcodes, nothing is drawn.
			if (_outOut(outcodes, numPoints))
			    return;
		    
			// For each point that is actually in the viewing frustum, paint it or create its hit record
		    for (int i = 0; i < numPoints; i++)
			{
			    boolean clipped = false; // the point[i] is visible unless proved otherwise 
			    // An int mask holds 32 bits, so bit i identifies point i only while the point
			    // count stays within 32.
			    int mask = 1 << i;
			    for (int j = 0; j < 6 + _getNumClipPlanes(); j++)
				{
					if ((outcodes[j] & mask) == mask)
					{
						clipped = true;		// this point is outside of the frustum
						break;
					}
				}
				
			    if (!clipped)
				{
				    // Create and initialize data arrays for one vertex
				    ArrayPointFloat3 outnodes = new ArrayPointFloat3(new Dimensions(1));
				    outnodes.setValue(0, newPoints.getValue(i).project());
				    
                    ArrayColor tmp0 = null;
                    if (pointColors != null) {
                      // CELL_SET data is passed whole; any other source is cut down to the single
                      // entry for point i. Captions, labels and sizes follow the same rule.
                      if (pointColorDataSource == RenderDataSourceEnum.CELL_SET) 
                          tmp0 = new ArrayColor(pointColors);
                      else
                          tmp0 = new ArrayColor(pointColors.getSubarray(i, 1));
                    }


                    ArrayString tmp1 = null;
                    if (pointCaptions != null)
                    {
                        if (pointCaptionSource == RenderDataSourceEnum.CELL_SET)
                        {
                            tmp1 = pointCaptions;
                        }
                        else
                        {
                            tmp1 = new ArrayString(pointCaptions.getSubarray(i, 1));
                        }    
                    }

                    ArrayString tmp2 = null;
                    if (pointNodeLabels2D != null)
                    {
                        if (pointLabelSource == RenderDataSourceEnum.CELL_SET)
                        {
                            tmp2 = pointNodeLabels2D;
                        }
                        else
                        {
                            tmp2 = new ArrayString(pointNodeLabels2D.getSubarray(i, 1));
                        }    
                    }

                    ArrayDouble nodeSizes = null;
                    if (pointSizes != null) {
                      if (pointSizeSource == RenderDataSourceEnum.CELL_SET)
                          nodeSizes = pointSizes;
                      else
                          nodeSizes = new ArrayDouble(pointSizes.getSubarray(i, 1));

                    }
				    
                    // Paint or create hit records for the projected point.
				    if (_renState._eRenMode == RenderModeEnum.DRAW)
				    {
				        if (_sorter != null)
				          _sorter.addPoints(outnodes, pointColorDataSource, tmp0, pointCaptionSource, tmp1, pointLabelSource, tmp2, pointSizeSource, nodeSizes);
				        else
				        paintPoints(outnodes, pointColorDataSource, tmp0, pointCaptionSource, tmp1, pointLabelSource, tmp2, pointSizeSource, nodeSizes, null);
				    }
                    else
                        this.createPointHitRecords(outnodes);

				}
		    }
		}
    }
    /**
     * Each text item takes four consecutive nodes in labelNodes, so buffers hold 4 * numText
     * points.
     */
    private void draw3DText(ArrayPointFloat3 labelNodes,
                                     ArrayString text,
                                     boolean isScreenAligned,
                                     RenderDataSourceEnum textColorDataSource,
                                     Array textColor,
                                     IDataMap labelColorMapper,
                                     RenderDataSourceEnum labelCaptionDataSource, 
                                     ArrayString labelCaption, 
                                     RenderDataSourceEnum labelFontSizeDataSource,
                                     ArrayString fontSize) 
    {
        int numText = labelNodes.getNumValues() / 4;
        ArrayPointFloat4 newFourVectors;
        if (_usesChunks && _usesChunkingCache)
          newFourVectors = threeDTextCache.getPoint4Buffer(labelNodes);
        else
          newFourVectors = new ArrayPointFloat4(new Dimensions(4 * numText));
      transformPointsWithProjection(newFourVectors, labelNodes, _usesChunks && _usesChunkingCache);

      int[] outcodes = new int[32];
      int outcode = computeOutcodes(newFourVectors, outcodes);
      if (outcode == 0)
      {
        // Project 4D points
          ArrayPointFloat3 outNode2D ;
          // Same buffer rule as drawPoints: the cache is used only without a sorter.
          if (_usesChunks && _usesChunkingCache && _sorter == null)
          {
            outNode2D = threeDTextCache.pf3Vertices;
            for (int j = 0; j < newFourVectors.getNumValues(); j++)
              newFourVectors.getValue(j).project(outNode2D.getValue(j));
          }
          else
          {
            outNode2D = new ArrayPointFloat3(new Dimensions(4 * numText));

            for (int j = 0; j < 4 * numText; j++)
              outNode2D.setValue(j, newFourVectors.getValue(j).project());
        }

        if (_renState._eRenMode == RenderModeEnum.DRAW)
        {
            if (_sorter != null)
              _sorter.add3DText(outNode2D, text, isScreenAligned, textColorDataSource, textColor, labelCaptionDataSource, labelCaption, labelFontSizeDataSource, fontSize);
            else
            paintThreeDText(outNode2D, text, isScreenAligned, textColorDataSource, textColor, labelCaptionDataSource, labelCaption, labelFontSizeDataSource, fontSize, null);
        }
        else
          this.createQuadHitRecords(outNode2D, text);
      }
      else
      {
          // Nothing to draw if all corners are outside one plane
          for (int i = 0; i < 6 + _getNumClipPlanes(); i++)
          {
              // If one plane's outcode equals the full mask for every node, all corners are
              // outside that plane and the whole text is skipped. Anything partly inside goes to
              // _clip3DText with the outcodes.
              if ((outcodes[i] == RendererBase._gdOutMasks[labelNodes.getNumValues()]))
                  return;
          }

          this._clip3DText(newFourVectors, text, isScreenAligned, textColorDataSource, textColor, labelColorMapper, labelCaptionDataSource, labelCaption, labelFontSizeDataSource, fontSize, outcodes);
      }
    }

    /**
     * Clips and projects one anchor point per label. Unlike drawPoints, every per-label array is
     * cut to entry i regardless of its data source; labelAngleX is always passed whole.
     */
    private void drawBillboardText(ArrayPointFloat3 labelNodes,
                                     ArrayString text,
                					    boolean isScreenAligned,
                                     TextBitmap[] bitmaps,
                                     byte[] orientationFlag,
                                     RenderDataSourceEnum labelDataSource,
                                     Array labelColor, 
                                     IDataMap labelColorMapper,
                                     RenderDataSourceEnum labelColorDataSource,
                                     ArrayFloat labelAngle,
                                     RenderDataSourceEnum labelCaptionDataSource,
                                     ArrayString labelCaptionArray,
                                     RenderDataSourceEnum fontSizeDataSource,
                                     ArrayString fontSize,
                                     ArrayFloat labelAngleX)
    {
        int numPoints = labelNodes.getNumValues();
        ArrayPointFloat4 newPoints;
        if (_usesChunks && _usesChunkingCache)
          newPoints = pointCache.getPoint4Buffer(labelNodes);
        else
          newPoints = new ArrayPointFloat4(new Dimensions(numPoints));
      transformPointsWithProjection(newPoints, labelNodes, _usesChunks && _usesChunkingCache);
            
        int[] outcodes = new int[32];
        int outcode = computeOutcodes(newPoints, outcodes);

        if (outcode == 0)
        {
            ArrayPointFloat3 outNode2D ;
            // The cached pointCache buffer is written in place only when there is no sorter.
            if (_usesChunks && _usesChunkingCache && _sorter == null)
            {
                outNode2D = pointCache.pf3Vertices;
                for (int j = 0; j < newPoints.getNumValues(); j++)
                  newPoints.getValue(j).project(outNode2D.getValue(j));
            }
            else
            {
              outNode2D = new ArrayPointFloat3(new Dimensions(numPoints));
              for (int j = 0; j < numPoints; j++)
                outNode2D.setValue(j, newPoints.getValue(j).project());
            }

            if (_renState._eRenMode == RenderModeEnum.DRAW)
            {
                if (_sorter != null)
                  _sorter.addBillboardText(outNode2D, text, bitmaps, isScreenAligned, orientationFlag,
                          labelDataSource, labelColor, labelCaptionDataSource, labelCaptionArray, labelColorDataSource, labelAngle,
                          fontSizeDataSource, fontSize, labelAngleX);
                else
                  paintBillboardText(outNode2D, text, isScreenAligned, bitmaps, orientationFlag, 
                                     labelDataSource, labelColor, labelCaptionDataSource, labelCaptionArray,
                                     labelColorDataSource, labelAngle, fontSizeDataSource, fontSize, null, 
                                     labelAngleX);
            }
            else
              this.createStringPointHitRecords(outNode2D, text);
        }
        else
        {
            if (_outOut(outcodes, numPoints))
                return;

            for(int i=0;i<numPoints;i++)
            {
                // 
                // For each point that is actually in the viewing frustum, 
                // paint it or create its hit record.
                //
                boolean clipped = false;        // the point[i] might be visible
                int mask = 1 << i;
                // Point i is clipped if its bit is set in any plane's outcode.
                for (int j = 0; j < 6 + _getNumClipPlanes(); j++)
                {
                    if ((outcodes[j] & mask) == mask)
                    {
                      clipped = true;               // this point is outside of the frustum
                      break;
                    }
                }
                    
                //
                // Project the point
                //
                if (!clipped)
                {
                    // Create and initialize data arrays for one vertex
                    ArrayPointFloat3 outnodes = new ArrayPointFloat3(new Dimensions(1));
                    outnodes.setValue(0, newPoints.getValue(i).project());

                    TextBitmap[] tmpB;
                    ArrayString tmp0 = null;
                    // Labels are drawn either from text or from prebuilt bitmaps. When bitmaps are
                    // given, tmp0 stays null, and that null is what the hit record path receives.
                    if (bitmaps == null)
                    {
                      tmp0 = new ArrayString(text.getSubarray(i, 1));
                      tmpB = null;
                    }
                    else
                    {
                      tmpB = new TextBitmap[1];
                      tmpB[0] = bitmaps[i];
                    }
                    
                    ArrayColor tmp1 = null;
                    if (labelColor != null)
                    {
                        tmp1 = new ArrayColor(labelColor.getSubarray(i,1));
                    }
                    ArrayString tmp2 = null;
                    if (labelCaptionArray != null)
                    {
                        tmp2 = new ArrayString(labelCaptionArray.getSubarray(i, 1));
                    }
                    ArrayString tmp3 = null;
                    if (fontSize != null)
                    {
                        tmp3 = new ArrayString(fontSize.getSubarray(i, 1));
                    }
                    ArrayFloat tmp4 = null;
                    if (labelAngle != null)
                    {
                        tmp4 = new ArrayFloat(labelAngle.getSubarray(i, 1));                
                    }
                    byte[] tmpByte = null;
                    if (orientationFlag != null)
                    {
                      tmpByte = new byte[1];
                      // orientationFlag is indexed by label, the same as bitmaps.
                      tmpByte[0] = orientationFlag[i];
                    }
                    
                    if (_renState._eRenMode == RenderModeEnum.DRAW)
                    {
                        if (_sorter != null)
                          _sorter.addBillboardText(outnodes, tmp0, tmpB, isScreenAligned,
                              tmpByte, 
                              labelDataSource, tmp1, labelCaptionDataSource, tmp2, labelColorDataSource, tmp4, fontSizeDataSource, tmp3, labelAngleX);
                        else
                          paintBillboardText(outnodes, tmp0, isScreenAligned, tmpB, 
                              tmpByte, 
                              labelDataSource, tmp1, labelCaptionDataSource, tmp2, labelColorDataSource, tmp4, fontSizeDataSource, tmp3, null, labelAngleX);
                    }
                    else
                    {
                        this.createStringPointHitRecords(outnodes, tmp0);
                    }
                }                   
            }
        }
    }
}
