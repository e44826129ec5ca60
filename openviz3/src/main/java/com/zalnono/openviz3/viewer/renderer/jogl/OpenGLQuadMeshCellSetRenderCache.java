/*
 * Renders one quad-mesh cell set of a surface from a grid of node indices. It either issues OpenGL
 * quads or quad strips, optionally recorded into a cached display list, or, when sorting is on and
 * surface opacity is below one, turns the visible cells into triangles for the renderer's geometry
 * sorter. execute drives everything: it derives color, normal, texture, transparency and highlight
 * choices from the RenderState, sets up GL state, picks a single quad-strip pass or a per-cell
 * quads pass, then turns that state off again before finishing the cell set. needsRebuild compares
 * the current choices with those stored in the fields by its previous call to decide whether the
 * display list must be recompiled, and isValid also rejects a list that is no longer valid for the
 * renderer's OpenGL interface. Every path walks the same layout: dims[0] nodes per row, dims[1]
 * rows, and one cell for each pair of adjacent rows and columns, with an optional null mask
 * indexed by cell.
 */
package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayBoolean;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.ColorModeEnum;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.paint.GeometrySorter;

import java.awt.Color;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

/**
 * <P>An OpenGLQuadMeshCellsetRenderCache stores cached
 * data that enables efficient rendering of a Surface node, which is
 * part of a CellSet in the data model.</P>
 */
public final class OpenGLQuadMeshCellSetRenderCache 
extends OpenGLSurfaceCellSetRenderCache
{

	//////////////////////////////////////////////////////
    //            LOCAL FIELDS
    //////////////////////////////////////////////////////
        private boolean _useHighlightColor = false;
        /**
         * Holds a single display list that is compiled in execute when needsRebuild asks for it,
         * and then replayed on later frames; it stays null until the first static-list render.
         */
        private OpenGLDisplayLists _displayLists;
        /**
         * These flags, together with the highlight flag above, hold the values seen by the
         * previous needsRebuild call; each call compares against them and then overwrites them.
         */
        private boolean _transparent = false;
        private boolean _textured = false;
        private float _opacity = 1.0f;
        private boolean _useColors = true;
        private boolean _stippleActive = false;
	
	
	//////////////////////////////////////////////////////
    //            PUBLIC METHODS
    //////////////////////////////////////////////////////
	
	/**
	 * Constructs an instance of the surface cellset rendering engine data cache.
	 * @param renderer  IRenderer instance.
	 * @param cellsetIndex  the corresponding index of this render cache
	 * in the Surface render caches.
	 * @param hasNulls When true the dataset contains null values.
	 * @param dropShadow true if this cache represents drop shadow data.
	 */
	public OpenGLQuadMeshCellSetRenderCache(   
			IRenderer   renderer,
			int         cellsetIndex, boolean hasNulls, boolean dropShadow)
	{
		// The superclass keeps the renderer, the cell set index and the null flag; only the
		// drop-shadow role and transparent-color support are set here.
		super(renderer, cellsetIndex, hasNulls);
		_isDropShadow = dropShadow;
		// Enables per-color alpha: wherever _hasTransparentColors is true, a color's alpha below
		// 255 scales the opacity sent to OpenGL.
		_supportsTransparentColors = true;
	}	

	
	/// Prepare Geometry for Sorting
	public void 
	prepareGeometryForSorting( 
			RenderState renderState, 
			HighlightData highlightData,
			float opacity,
			RenderDataSourceEnum normalSource,
			int [] dims )
	{
        // Determine color source
        RenderDataSourceEnum colorSource = (_isDropShadow ? RenderDataSourceEnum.NONE : _colorSource);
        // Turning colors off in the render state overrides any data-driven color source, so the
        // sorter receives no color array.
        if (!renderState._bUseColors)
        {
            colorSource = RenderDataSourceEnum.NONE;
        }

        // Calculate transform matrix
        Matrix4x4 xformMatrix = renderState.getOverallTransformMatrix();
        // The field transform is multiplied into the overall matrix, so each node goes from field
        // coordinates to clip space in one transform call per vertex.
        if (_fieldTransform != null)
        {
            xformMatrix.multiply( _fieldTransform );
        }

        // Should lighting be used for surfaces?
        boolean doLighting = renderState.isSurfaceLightingRequired();

        // Calculate number of visible cells and allocate vertex data accordingly
        // NOTE: Null entries are tracked.
        int cellSetSize;
        {
            // First pass only counts the non-null cells to size the arrays. For example, dims
            // {4,3} gives 3 x 2 = 6 cells; with one masked cell the count is 5.
            cellSetSize = 0;
            int i = 0;
            for (int j = 0; j < dims[1] - 1; j++)
            {
                for (int k = 0; k < dims[0] - 1; k++, i++)
                {
                    // The null mask is indexed by cell number, not node number, so i advances once
                    // per cell across the whole grid.
                    if (_nullMask != null)
                    {
                        if (!_nullMask.getNull(i))
                        {
                             cellSetSize++;
                        }
                    }
                    else
                    {
                        cellSetSize++;
                    }
                }
            }
        }

        // Each quad cell becomes two triangles, so 5 visible cells give 10 triangles. Cells
        // clipped away later are not subtracted, so this is an upper bound.
        int numTriangles = cellSetSize * 2;

        // Bundles the surface color, opacity, stipple, culling, lighting, material and highlight
        // settings for the sorter, which paints the triangles later outside this method.
        OpenGLSurfaceAttribute surfaceAttribute = new OpenGLSurfaceAttribute(renderState._surfColor, opacity,
        		renderState._stippleIndex, renderState._stippleColor, renderState._showStippleBackground, renderState._cullFace);
        surfaceAttribute.setDoLighting(doLighting);
        surfaceAttribute.setHighlightColor(renderState._highlightColor);
        surfaceAttribute.setHighlightSurfaceColor(renderState._highlightSurfaceColor);
        surfaceAttribute.setDropShadowColor(renderState._dropShadowColor);
        surfaceAttribute.setParent(this);
        surfaceAttribute.setMaterialAmbient(renderState._materialAmbient);
        surfaceAttribute.setMaterialDiffuse(renderState._materialDiffuse);
        surfaceAttribute.setMaterialSpecular(renderState._materialSpecular);
        surfaceAttribute.setMaterialSpecularExponent( renderState._materialSpecularExponent );
        surfaceAttribute.setSpecularColor( renderState._specularColor );

        surfaceAttribute.setUseHighlightColor(highlightData.bUseHighlightColor);
        surfaceAttribute.setHighlightEntireCellSet(highlightData.bHighlightEntireCellSet);

        ArrayPointFloat3 vertexArray = new ArrayPointFloat3(new Dimensions (0));
        // Grow hints follow the per-triangle layout below: three entries per triangle for vertex
        // data, one per triangle for cell data. 10 triangles hint 30 vertices.
        vertexArray.setGrowSizeHint(3 * numTriangles);

        ArrayColor colorArray = null;
        // CELL colors need one entry per triangle and NODE colors one per vertex; any other
        // source, including CELL_SET, leaves colorArray null and pushes nothing.
        if (colorSource == RenderDataSourceEnum.CELL)
        {
        	colorArray = new ArrayColor(new Dimensions(0));
        	colorArray.setGrowSizeHint(numTriangles);
        } else if (colorSource == RenderDataSourceEnum.NODE)
        {
        	colorArray = new ArrayColor(new Dimensions(0));
        	colorArray.setGrowSizeHint(3 * numTriangles);
        }

        ArrayPointFloat3 normalArray = null;
        if (normalSource == RenderDataSourceEnum.CELL)
        {
            normalArray = new ArrayPointFloat3(new Dimensions (0));
	        normalArray.setGrowSizeHint(numTriangles);
        } else if (normalSource == RenderDataSourceEnum.NODE)
        {
            normalArray = new ArrayPointFloat3(new Dimensions (0));
	        normalArray.setGrowSizeHint(3 * numTriangles);
        }

        ArrayPointFloat3 texCoordArray = null;      
        // Texture coordinates are produced only when both the texture map and the per-node texture
        // coordinates exist.
        boolean hasValidTextureData = (_texMap != null) && (_textureIndicesArray != null);
        if (hasValidTextureData)
        {
        	texCoordArray = new ArrayPointFloat3(new Dimensions (0));
        	texCoordArray.setGrowSizeHint(3 * numTriangles);
        }

        ArrayBoolean selectedCellsArray = null;
        // A per-triangle selection flag array is needed only when individual cells, not the whole
        // cell set, are highlighted.
        if (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet)
        {
        	selectedCellsArray = new ArrayBoolean(new Dimensions(0));
        	selectedCellsArray.setGrowSizeHint(numTriangles);
        }

        // Traverse indices
        int indicesIndex = 0;
        // i counts cells and indexes the null mask, cell colors and cell normals; indicesIndex
        // counts grid nodes and is the lower-left node of the current cell.
        int i = 0;
        boolean found = false;
        // Resets the highlight data for this cell set before findCell is called for the cells
        // below.
        highlightData.startCellSet();
        OutCodes outCodes = new OutCodes ();
        for (int j = 0; j < dims[1] - 1; j++)
        {
            for (int k = 0; k < dims[0] - 1; k++, i++)
            {
                 // A masked cell still consumes one node position, so indicesIndex is bumped by
                 // hand because continue skips the increment at the bottom of the loop; i advances
                 // in the loop header.
                 if ( _nullMask != null)
                 {
                     if (_nullMask.getNull(i))
                     {
                         indicesIndex++;
                         continue;
                     }
                 }
            	 // The four corners are read from the current row and the next one. With dims[0] =
            	 // 3 and indicesIndex = 1 they are entries 1, 2, 5 and 4, going around the cell.
            	 int node_0 = _indicesArray.getValue( indicesIndex );
            	 int node_1 = _indicesArray.getValue( indicesIndex + 1 );
            	 int node_2 = _indicesArray.getValue( indicesIndex + dims[0] + 1 );
            	 int node_3 = _indicesArray.getValue( indicesIndex + dims[0] );

                 // Get the cell color if highlighting
                 found = false;
                 // findCell is only consulted when single cells may be highlighted; otherwise
                 // found stays false.
                 if (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet)
                 {
                     found = highlightData.findCell(i);
                 }
    	
                 // Outcodes are reset per quad so that areAllOut judges only the four corners of
                 // this cell.
                 outCodes.resetOutcodes();
                 // One homogeneous point is reused for the four transforms; each corner's
                 // projected result is taken before the next transform overwrites pV.
                 PointFloat4 pV = new PointFloat4 ();

                 // Each corner is transformed to clip space, tested against the clip volume, then
                 // projected to a 3-D point for the sorter.
                 xformMatrix.transform(getCoordinate(node_0), pV);
                 outCodes.clipCheck(pV);
                 PointFloat3 p0 = pV.project();

                 xformMatrix.transform(getCoordinate(node_1), pV);
                 outCodes.clipCheck( pV );
                 PointFloat3 p1 = pV.project();

                 xformMatrix.transform(getCoordinate(node_2), pV);
                 outCodes.clipCheck(pV);
                 PointFloat3 p2 = pV.project();

                 xformMatrix.transform(getCoordinate(node_3), pV);
                 outCodes.clipCheck(pV);
                 PointFloat3 p3 = pV.project();


                 // Completely out of view
                 if (outCodes.areAllOut())
                 {
                	 // A cell whose four corners are all outside on a common side is dropped, but
                	 // its node position is still consumed so later cells keep their corner
                	 // indices.
                	 indicesIndex++;
                	 continue;
                 }
                 
                 // Add to cell attribute aray
                 if (highlightData.bUseHighlightColor && !(highlightData.bHighlightEntireCellSet || _cellCountsArray == null))
                 {
                	 // Pushed twice so that the flag matches each of the cell's two triangles;
                	 // this only happens when _cellCountsArray is non-null.
                	 selectedCellsArray.pushBack(found);
                     selectedCellsArray.pushBack(found);
                 }
            	 
                 // Add data for the first triangle of quad
                 // Pass coordinates Counter-clock wise 
                 vertexArray.pushBack (p0);
                 // The quad is split along the p0-p2 diagonal into (p0,p1,p2) and (p2,p3,p0),
                 // keeping the same winding for both triangles.
                 vertexArray.pushBack (p1);
                 vertexArray.pushBack (p2);
                 
                 // Add data for the second triangle
                 vertexArray.pushBack (p2);
                 vertexArray.pushBack (p3);
                 vertexArray.pushBack (p0);

                 if (colorSource == RenderDataSourceEnum.NODE)
                 {
	                 // Node colors are pushed in the same six-vertex order as the positions, so
	                 // entry n of colorArray belongs to vertex n.
	                 colorArray.pushBack(_colorsArray.getValue( node_0) );
	                 colorArray.pushBack(_colorsArray.getValue( node_1) );
	                 colorArray.pushBack(_colorsArray.getValue( node_2) );
	                 colorArray.pushBack(_colorsArray.getValue( node_2) );
	                 colorArray.pushBack(_colorsArray.getValue( node_3) );
	                 colorArray.pushBack(_colorsArray.getValue( node_0) );
                 } else if (colorSource == RenderDataSourceEnum.CELL)
                 {
	                 // Cell color i is pushed once per triangle, matching the one-per-triangle
	                 // hint for CELL data.
	                 colorArray.pushBack(_colorsArray.getValue( i) );
	                 colorArray.pushBack(_colorsArray.getValue( i) );
                 }
                 
                 if (normalSource == RenderDataSourceEnum.NODE)
                 {
                     // Normals follow the same rule as colors: six per cell for NODE, two per cell
                     // for CELL.
                     normalArray.pushBack(_normalsArray.getValue( node_0));
                     normalArray.pushBack(_normalsArray.getValue( node_1));
                     normalArray.pushBack(_normalsArray.getValue( node_2));
                     normalArray.pushBack(_normalsArray.getValue( node_2));
                     normalArray.pushBack(_normalsArray.getValue( node_3));
                     normalArray.pushBack(_normalsArray.getValue( node_0));
                 } else if (normalSource == RenderDataSourceEnum.CELL)
                 {
                     normalArray.pushBack(_normalsArray.getValue( i));
                     normalArray.pushBack(_normalsArray.getValue( i));
                 }

                 if (hasValidTextureData)
                 {
                	 // Texture coordinates are two-component per node and are wrapped into
                	 // PointFloat3 values to fit the sorter's array type.
                	 texCoordArray.pushBack(new PointFloat3(_textureIndicesArray.getValue(node_0)));
	                 texCoordArray.pushBack(new PointFloat3(_textureIndicesArray.getValue(node_1)));
	                 texCoordArray.pushBack(new PointFloat3(_textureIndicesArray.getValue(node_2)));
	                 texCoordArray.pushBack(new PointFloat3(_textureIndicesArray.getValue(node_2)));
	                 texCoordArray.pushBack(new PointFloat3(_textureIndicesArray.getValue(node_3)));
	                 texCoordArray.pushBack(new PointFloat3(_textureIndicesArray.getValue(node_0)));
                 }
                 
                 
 				// Moves to the next cell's lower-left node.
 				indicesIndex++;
            }
            // A row has dims[0] nodes but only dims[0] - 1 cells, so one extra step skips the last
            // node of the row. With dims[0] = 3, the second row starts at node 3.
            indicesIndex++;
        }

        // The sorter belongs to the OpenGL renderer; the cast assumes _renderer is one.
        GeometrySorter triangleSorter = ((OpenGLRenderer)_renderer).getSorter();
        
        surfaceAttribute.setSelectedCells(selectedCellsArray);
        
      
        // Normals are transformed in place before being handed over, so they match the vertices
        // that were already transformed above; normalArray may be null here.
        applyNormalTransform( renderState, normalArray );
        
        triangleSorter.setSurfaceAttributes(surfaceAttribute);
        // Positions, colors, texture coordinates and normals go to the sorter together with their
        // sources, so it can tell per-vertex from per-triangle data.
        triangleSorter.addTriangles(vertexArray, colorSource, colorArray,
                null,
                null,
                texCoordArray,
                null,
                null,
                null,
                null,
                normalSource, normalArray);        

	}
	
	
	/**
	 * Executes this surface rendering engine cache.
	 * @param renderState RenderState instance.
	 */
	@Override
	public void 
	execute(   
			RenderState renderState)
	{
        // The display list and the superclass state are checked before anything is drawn.
        Debug.assertion( isValid(renderState) );

		// Is stippling active
		final boolean stipple = (renderState._stippleIndex > 0);
		
		// Is stippling of the background also required
		final boolean stippleBackground = stipple && renderState._showStippleBackground &&
			(renderState._eRenMode == RenderModeEnum.DRAW);

		// An empty or missing index array means there is nothing to draw and no GL state has been
		// touched yet.
		if ((_indicesArray == null) || (_indicesArray.getNumValues() == 0))
		{
			return;
		}
		// dims[0] is the number of nodes per row and dims[1] the number of rows; every loop below
		// relies on this layout.
		final int [] dims = _indicesArray.getDimensions().getDimensions();
			
		// Get OpenGLRenderer
		OpenGLRenderer glRenderer = (OpenGLRenderer)_renderer;

		// Skip if there is no data to render, the node or cellset has been disabled,
		// or if the rendering is in FAST mode
        if (!glRenderer.doSurfaceRenderCheck())
        {
            return;
        }

		// Skip if there is no data to render, the node has been disabled,
		// or if the rendering is in FAST mode
		boolean bContinue = _isDropShadow ? glRenderer.drawDropShadows(1) : glRenderer.drawGeometry(1);
		// The drop-shadow and normal-geometry passes are gated separately, so the same cache can
		// be drawn in only one of them.
		if (!bContinue)
			return;

		// Must run before any color is set, so the renderer knows whether drop-shadow colors
		// apply.
		glRenderer.initDropShadowProperties(_isDropShadow);

		// OpenGL
		OpenGLInterface glInt = glRenderer.getOpenGLInterface();

		// Determine color source
		RenderDataSourceEnum colorSource = (_isDropShadow ? RenderDataSourceEnum.NONE : _colorSource);
		if (!renderState._bUseColors)
		{
			colorSource = RenderDataSourceEnum.NONE;
		}

        // Always true, so display-list caching depends only on the other conditions combined with
        // this flag.
        boolean mayCacheDisplayLists = (true);
		
		// Is transparency active
		float opacity = (float)(_isDropShadow ? renderState._dropShadowOpacity : renderState._surfaceOpacity);
		// Transparency comes from per-color alpha or from an opacity in [0,1). For example, 0.5
		// gives true, 1.0 gives false, and a negative opacity gives false unless colors carry
		// alpha.
		boolean transparency = _hasTransparentColors || (opacity < 1.0f && opacity >= 0.0f);

		// Built from the selected cells and the render and highlight modes; its flags decide
		// between highlighting the whole cell set and highlighting single cells.
		HighlightData highlightData = new HighlightData(renderState._selectedCellSet, renderState._eRenMode, 
				renderState._eHighlightMode);
		
		// Get normal source
		RenderDataSourceEnum normalSource = _normalSource;
		// With no supplied normals, lighting falls back to the generated-normal mode; if lighting
		// is off or no normals are generated, the source stays NONE.
		if (normalSource == RenderDataSourceEnum.NONE)
		{
		    if (_doLighting)
		    {
		        if (_generateNormals == GenerateNormalsEnum.NODE)
		        {
		            normalSource = RenderDataSourceEnum.NODE;
		        }
		        else if (_generateNormals == GenerateNormalsEnum.CELL)
		        {
		            normalSource = RenderDataSourceEnum.CELL;
		        }
		    }
		}

		// Use texture map object, if present
		final boolean textured = (renderState._eRenMode == RenderModeEnum.DRAW) && (_textureIndicesArray != null);

        // Display lists are rebuilt only when the relevant render state has changed
        boolean rebuildDisplayLists = mayCacheDisplayLists && needsRebuild(   
                        		renderState, 
                                highlightData.bUseHighlightColor, 
                                transparency,
                                textured,
                                opacity,
                                stippleBackground);

		// A texture map is present when in DRAW mode
		boolean hasTexture = ((renderState._eRenMode == RenderModeEnum.DRAW) || rebuildDisplayLists) &&
			(_textureIndicesArray != null);
 
		// A texture is considered in DRAW mode or while a list is being rebuilt; prepareTextureMap
		// can still veto it, and the returned flag decides every texture branch below.
		if (hasTexture)
		{
			// Prepare texture map, push if necessary
			hasTexture = glRenderer.prepareTextureMap(opacity);
		}

		// Set the texture map cache
		setTextureMapCache(renderState._textureMapCache);
	
                // If transparency is active and sorting is on, send the data out for sorting
		// instead of rendering it here.
		if (glRenderer.usingSorter() && (opacity < 1.0f && !_isDropShadow))
		{
		    // Transparent surfaces go to the sorter and return before any GL enable or transform
		    // push, so none of the teardown at the end of this method is needed.
		    prepareGeometryForSorting(renderState, highlightData, opacity, normalSource, dims);
		    return;
		}
	
		// Is blending enabled
                boolean hasTextureWithOpacity = false;
                if (hasTexture)
                {
                    // A texture whose image has transparency needs blending even at full opacity;
                    // only textures held by OpenGLTextureMapRenderCache can report this.
                    if (renderState._textureMapCache instanceof OpenGLTextureMapRenderCache)
                    {
                        OpenGLTextureObject textureObject = ((OpenGLTextureMapRenderCache)renderState._textureMapCache).getTextureObject();
                        if (textureObject != null)
                        {
                            hasTextureWithOpacity = textureObject.isTextureTransparent();  
                        }
                    }
                }
		// blend is kept so that GL_BLEND is disabled at the end only when it was enabled here.
		boolean blend = transparency || hasTextureWithOpacity;
		
		if (blend) {
			// Blending is enabled before any geometry or display-list call, so both the immediate
			// and the cached paths blend.
			glInt.enable(GL2.GL_BLEND);
		}

		// Push cellset transform
		glRenderer.startCellSet(_cellSetIndex);

		// The push here is matched by the pop at the end under the same condition, keeping the
		// renderer's matrix stack balanced.
		if (_fieldTransform != null)
		{
		    glRenderer.pushFieldTransform(_fieldTransform );
		}

		// Should lighting be used for surfaces?
		boolean doLighting = renderState.isSurfaceLightingRequired();
		
		// We don't want lighting if there is no normal data
		if (doLighting && normalSource == RenderDataSourceEnum.NONE)
		    doLighting = false;

		// Set surface material
		boolean materialSet = glRenderer.applySurfaceMaterial(doLighting, stippleBackground);

		// With color material, each glColor call also sets ambient and diffuse material on both
		// faces, so per-vertex colors survive lighting.
		if (doLighting) {
			glInt.enable(GL2.GL_COLOR_MATERIAL);
			glInt.colorMaterial(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
		}

		// Culling is enabled only for BACK or FRONT and disabled again at the end under the same
		// test.
		if (renderState._cullFace!=CullFaceEnum.NONE)
		{
			glInt.enable(GL.GL_CULL_FACE);

			if (renderState._cullFace==CullFaceEnum.BACK)
			{
				glInt.cullFace(GL.GL_BACK);
			}
			else 
			{
				glInt.cullFace(GL.GL_FRONT);
			}
		}

		// Polygon offset pushes filled faces slightly back in depth, so lines drawn on the same
		// surface are not hidden by it.
		glInt.enable(GL2.GL_POLYGON_OFFSET_FILL);
		glInt.polygonOffset(1.0f, 1.0f);
       
       	// One-pass quad strips suit the case where every cell is drawn the same way: no per-cell
       	// highlight and not picking cells one at a time.
       	boolean onePassMode = (highlightData.bUseHighlightColor) ?
       			highlightData.bHighlightEntireCellSet :
       			(renderState._eRenMode != RenderModeEnum.PICK_CELLS);
		 
		// Strips share vertices between neighbouring cells, so per-cell colors or normals and
		// blending force the per-cell quads pass.
		if ((colorSource == RenderDataSourceEnum.CELL) || (normalSource == RenderDataSourceEnum.CELL) || blend)
		{
		    onePassMode = (false);
		}

		// If we have null values we must be in multi-pass mode
		if (_nullMask != null)
		{
		    // A masked cell must be skipped, which a continuous quad strip cannot do.
		    onePassMode = (false);
		}

		// Cell set color, used to restore the color after a highlighted cell
		Color prevColor = null;

		// Without a texture, the color for the whole cell set is set once here, and data-driven
		// colors override it per vertex later.
		if (!hasTexture)
		{
			if (colorSource == RenderDataSourceEnum.NONE)
			{
				// A drop shadow uses its own color; foreground stippling without a background uses
				// the stipple color; otherwise the surface color applies.
				Color setColor = _isDropShadow ? renderState._dropShadowColor
						: (stipple && !stippleBackground ? renderState._stippleColor : renderState._surfColor);
				glRenderer.setUnlitColor(setColor, opacity);
				glRenderer.setLitColor(setColor, opacity);
			}
			else if (colorSource == RenderDataSourceEnum.CELL_SET)
			{
				// CELL_SET colors are indexed by the cell set index. An alpha of 128 with opacity
				// 0.8 gives 0.8 x 128 / 255, about 0.40.
				prevColor = _colorsArray.getValue(_cellSetIndex);
				float newOpacity = opacity;
				if (_hasTransparentColors && (prevColor.getAlpha() < 255))
				{
					newOpacity *= prevColor.getAlpha() / 255F;
				}
				glRenderer.setUnlitColor(prevColor, newOpacity);
				glRenderer.setLitColor(prevColor, newOpacity);
			}
		}

		// Color info for texture mapped data without vertex colors
		Color texColor = Color.white;
		
		// Texture mapping is enabled, set color to white so it can modulate the texture color
		if (hasTexture)
		{
			// White is used as the base so that texture modulation shows the texture's own colors.
			glInt.enable(GL.GL_TEXTURE_2D);
			glRenderer.setUnlitColor(texColor, opacity);
			glRenderer.setLitColor(texColor, opacity);
		}
		
		// Highlighting the whole cell set overrides every earlier base color; the surface
		// highlight color wins over the general highlight color when set.
		if (highlightData.bUseHighlightColor && highlightData.bHighlightEntireCellSet)
		{
			if (renderState._highlightSurfaceColor != null)
			{
			    glRenderer.setUnlitColor(renderState._highlightSurfaceColor, opacity);
			    glRenderer.setLitColor(renderState._highlightSurfaceColor, opacity);
			}
			else
			{
                            glRenderer.setUnlitColor(renderState._highlightColor, opacity);
                            glRenderer.setLitColor(renderState._highlightColor, opacity);
			}
		}

		
		// One-pass mode: one quad strip per row of cells.
		if (onePassMode)
		{
		    boolean rebuildList = false;
		    // Cell sets that inherit colors are always drawn directly; otherwise a cached list is
		    // used, so its drawing is recorded only when rebuilding.
		    boolean staticList = !_inheritColors && mayCacheDisplayLists;
		    // The background pass goes into the drawing itself when the list cannot be replayed
		    // uncolored: data colors, no static list, or selected cells.
		    boolean drawStippleBackground = ((stippleBackground) &&
	                ((colorSource != RenderDataSourceEnum.NONE) || (!staticList || (highlightData.getNumSelectedCells() > 0))));

		    if (staticList)
		    {
		        if (rebuildDisplayLists)
		        {
	                // A fresh one-entry list replaces the old one, and recording starts before the
	                // drawing below; endList and callLists follow after it.
	                _displayLists = new OpenGLDisplayLists(glInt, 1);
	                _displayLists.newList(0);
	                rebuildList = true;
		        }
		    }
		        
		    // The geometry is emitted when there is no list or while one is being recorded;
		    // otherwise only the cached list is replayed.
		    if (!staticList || rebuildList)
		    {
    				// Make sure shading is set to flat when nodal colors are not specified, since only color at first vertex will be used. 
            	if (colorSource != RenderDataSourceEnum.NODE && normalSource != RenderDataSourceEnum.NODE)
            		glInt.shadeModel(GL2.GL_FLAT);
    	
    			// nodeCount walks the node grid row by row and advances dims[0] per row, because
    			// each strip visits every node in a row.
    			int nodeCount = 0;

                // Got normals?
                boolean hasNormals = (_normalsArray != null);

                // Row j of cells spans node rows j and j + 1.
                for (int j = 0; j < dims[1] - 1; j++)
				{
                    {
                        // Each strip alternates the upper and lower node of each column. With
                        // dims[0] = 3, row 0 emits indices 3,0,4,1,5,2, giving two quads.
                        glInt.begin(GL2.GL_QUAD_STRIP);

                        for (int k = 0; k < dims[0]; k++, nodeCount++)
                        {
                            // Indices for faster lookup
                            int nodeIndex0 = _indicesArray.getValue(nodeCount + dims[0]);
                            int nodeIndex1 = _indicesArray.getValue(nodeCount);

                            // Color information
                            Color nodeColor0 = null;
                            Color nodeColor1 = null;
                            // With a texture, per-node color is not sent at all and the white base
                            // color set earlier modulates the texture.
                            if (hasTexture)
                            {
                                nodeColor0 = Color.white;
                            } else if (colorSource == RenderDataSourceEnum.NODE)
                            {
                                nodeColor0 = _colorsArray.getValue(nodeIndex0);
                                nodeColor1 = _colorsArray.getValue(nodeIndex1);
                            }

                            // Normal information
                            PointFloat3 normal0 = null;
                            PointFloat3 normal1 = null;
                            // NODE normals are read per vertex; a CELL_SET normal is read once
                            // into normal0 and reused for the strip.
                            if (hasNormals)
                            {
                                if (normalSource == RenderDataSourceEnum.NODE)
                                {
                                    normal0 = _normalsArray.getValue(nodeIndex0);
                                    normal1 = _normalsArray.getValue(nodeIndex1);
                                } else if (normalSource == RenderDataSourceEnum.CELL_SET)
                                {
                                    normal0 = _normalsArray.getValue(_cellSetIndex);
                                }
                            }

                            // First vertex
                            if (!hasTexture && !highlightData.bHighlightEntireCellSet)
                            {
                                if (colorSource == RenderDataSourceEnum.NODE)
                                {
                                    float newOpacity = opacity;
                                    if (_hasTransparentColors && (nodeColor0.getAlpha() < 255))
                                    {
                                        newOpacity *= nodeColor0.getAlpha() / 255F;
                                    }
                                    glInt.color(nodeColor0.getRed() / 255.0f, nodeColor0.getGreen() / 255.0f, nodeColor0.getBlue() / 255.0f, newOpacity);
                                }
                            }
                            // Texture coordinates are per node and read from the same index as the
                            // vertex they precede.
                            if (hasTexture)
                            {
                                PointFloat2 texCoord0 = _textureIndicesArray.getValue(nodeIndex0);
                                glInt.texCoord(texCoord0.getX(), texCoord0.getY());
                            }

                            // The first vertex of each pair always sends normal0, which is either
                            // the node normal or the cell set normal.
                            if (hasNormals)
                            {
                                glInt.normal(normal0.getX(), normal0.getY(), normal0.getZ());
                            }
                            PointFloat3 coord0 = getCoordinate(nodeIndex0);
                            glInt.vertex(coord0.getX(), coord0.getY(), coord0.getZ());

                            // Second vertex
                            if (!hasTexture && (colorSource == RenderDataSourceEnum.NODE) && !highlightData.bHighlightEntireCellSet)
                            {
                                float newOpacity = opacity;
                                if (_hasTransparentColors && (nodeColor1.getAlpha() < 255))
                                {
                                    newOpacity *= nodeColor1.getAlpha() / 255F;
                                }
                                glInt.color(nodeColor1.getRed() / 255.0f, nodeColor1.getGreen() / 255.0f, nodeColor1.getBlue() / 255.0f, newOpacity);
                            }
                            if (hasTexture)
                            {
                                PointFloat2 texCoord1 = _textureIndicesArray.getValue(nodeIndex1);
                                glInt.texCoord(texCoord1.getX(), texCoord1.getY());
                            }
                            // Only NODE normals are sent again; otherwise OpenGL keeps the current
                            // normal, so the second vertex reuses the one just sent.
                            if (hasNormals && (normalSource == RenderDataSourceEnum.NODE))
                            {
                                glInt.normal(normal1.getX(), normal1.getY(), normal1.getZ());
                            }
                            PointFloat3 coord1 = getCoordinate(nodeIndex1);
                            glInt.vertex(coord1.getX(), coord1.getY(), coord1.getZ());
                        }
                        glInt.end();
                    }
                }

                // Draw stippled solid background surface
                if (drawStippleBackground) 
                {
                    // The stipple is switched off and the same strips are redrawn in the stipple
                    // color, filling the gaps left by the stippled pass.
                    glRenderer.applyStipplePattern(false);    // No stipple
                    
                    glRenderer.setUnlitColor(renderState._stippleColor, opacity);
                    glRenderer.setLitColor(renderState._stippleColor, opacity);
                    // The node counter restarts so the second pass walks the grid from its first
                    // node.
                    nodeCount = 0;
                    for (int j = 0; j < dims[1] - 1; j++)
                    {
                        glInt.begin(GL2.GL_QUAD_STRIP);
                        for (int k = 0; k < dims[0]; k++, nodeCount++)
                        {
                            // Indices for faster lookup
                            int nodeIndex0 = _indicesArray.getValue(nodeCount + dims[0]);
                            int nodeIndex1 = _indicesArray.getValue(nodeCount);

                            // Normal information
                            PointFloat3 normal0 = null;
                            PointFloat3 normal1 = null;
                            if (hasNormals)
                            {
                                if (normalSource == RenderDataSourceEnum.NODE)
                                {
                                    normal0 = _normalsArray.getValue(nodeIndex0);
                                    normal1 = _normalsArray.getValue(nodeIndex1);
                                } else if (normalSource == RenderDataSourceEnum.CELL_SET)
                                {
                                    normal0 = _normalsArray.getValue(_cellSetIndex);
                                }
                            }

                            if (hasNormals)
                            {
                                glInt.normal(normal0.getX(), normal0.getY(), normal0.getZ());
                            }
                            PointFloat3 coord0 = getCoordinate(nodeIndex0);
                            glInt.vertex(coord0.getX(), coord0.getY(), coord0.getZ());

                            if (hasNormals && (normalSource == RenderDataSourceEnum.NODE))
                            {
                                glInt.normal(normal1.getX(), normal1.getY(), normal1.getZ());
                            }
                            PointFloat3 coord1 = getCoordinate(nodeIndex1);
                            glInt.vertex(coord1.getX(), coord1.getY(), coord1.getZ());
                        }
                        glInt.end();
                    }
                }

                // Restore shading model state
                glInt.shadeModel(GL2.GL_SMOOTH);
		    }

		    // Render display list
		    if (staticList)
		    {
                // Recording ends before replay; the flag is local, so the next frame decides again
                // via needsRebuild.
                if (rebuildList)
                {
                    _displayLists.endList();
                    rebuildList = false;
                }
                // Replays the recorded strips; on frames that do not rebuild, this is all that
                // draws the surface.
                _displayLists.callLists();

                // Apply a solid stipple background
                if (stippleBackground && !drawStippleBackground) 
                {
                    // The list was recorded without per-vertex colors here, so replaying it after
                    // setting the stipple color and turning stipple off draws a solid background.
                    glRenderer.applyStipplePattern(false);    // No stipple
                    glRenderer.setUnlitColor(renderState._stippleColor, opacity);
                    glRenderer.setLitColor(renderState._stippleColor, opacity);
                    _displayLists.callLists();
                }
		
		    }
		}
		else // "Two pass" mode
		{
            boolean rebuildList = false;
            // Picking calls startCell between cells, which is a Java call and cannot be replayed
            // from a display list, so pick mode is always drawn directly.
            boolean staticList = !_inheritColors && mayCacheDisplayLists && (renderState._eRenMode != RenderModeEnum.PICK_CELLS);
            boolean drawStippleBackground = stippleBackground &&
                ((colorSource != RenderDataSourceEnum.NONE) || !staticList ||
                (highlightData.getNumSelectedCells() > 0));

            if (staticList)
            {
                if (rebuildDisplayLists)
                {
                    _displayLists = new OpenGLDisplayLists(glInt, 1);
                    _displayLists.newList(0);
                    rebuildList = true;
                }
            }

            // Two-pass mode draws each cell as its own quad, so single cells can be skipped,
            // colored, highlighted or picked.
            if (!staticList || rebuildList)
            {
                // Make sure shading is set to flat when nodal colors are not specified, since only color at first vertex will be used. 
				if (colorSource != RenderDataSourceEnum.NODE && normalSource != RenderDataSourceEnum.NODE)
                	glInt.shadeModel(GL2.GL_FLAT);
		
                // Got normals?
				boolean hasNormals = (_normalsArray != null);
				
                // In pick mode each cell gets its own GL_QUADS block
				if (renderState._eRenMode != RenderModeEnum.PICK_CELLS)
				{
				    // Outside pick mode all cells share one GL_QUADS block closed after the loops.
				    glInt.begin(GL2.GL_QUADS);
				}
			
				// Resets the highlight data before findCell is called for each cell in order.
				highlightData.startCellSet();
				int cellCount = 0;
				int indicesCount = 0;
				for (int j = 0; j < dims[1] - 1; j++)
				{
				    for (int k = 0; k < dims[0] - 1; k++, cellCount++)
				    {
				        // A masked cell consumes one node position without drawing; cellCount
				        // advances in the loop header.
				        if (_nullMask != null)
				        {
				            if (_nullMask.getNull(cellCount))
				            {
				                indicesCount++;
				                continue;
				            }
				        }

				        // Call user startCell function
				        glRenderer.startCell(cellCount);

				        // Indices for faster lookup
				        int nodeIndex0 = _indicesArray.getValue(indicesCount);
				        // Corner order runs around the cell: lower-left, lower-right, upper-right,
				        // upper-left. With dims[0] = 3 and indicesCount = 0 the entries are 0, 1,
				        // 4 and 3.
				        int nodeIndex1 = _indicesArray.getValue(indicesCount + 1);
				        int nodeIndex2 = _indicesArray.getValue(indicesCount + dims[0] + 1);
				        int nodeIndex3 = _indicesArray.getValue(indicesCount + dims[0]);

				        // Color information
				        Color nodeColor0 = null;
				        Color nodeColor1 = null;
				        Color nodeColor2 = null;
				        Color nodeColor3 = null;
				        // found marks a cell selected for highlighting; notHighLightEntireCellSet
				        // is true only for a selected cell when the whole set is not highlighted.
				        boolean found = highlightData.findCell(cellCount);
				        boolean notHighLightEntireCellSet = (found && !highlightData.bHighlightEntireCellSet); 
				        // A selected cell takes the highlight color, which wins over texture, node
				        // and cell colors.
				        if (notHighLightEntireCellSet)
				        {
				            // Set the color to the highlight color
				            if (renderState._highlightSurfaceColor != null)
				            {
				                nodeColor0 = renderState._highlightSurfaceColor;
				            }
				            else
				            {
                                                nodeColor0 = renderState._highlightColor;
				            }
				        } else if (hasTexture)
				        {
				            nodeColor0 = Color.white;
				        } else if (colorSource == RenderDataSourceEnum.NODE)
				        {
				            nodeColor0 = _colorsArray.getValue(nodeIndex0);
				            nodeColor1 = _colorsArray.getValue(nodeIndex1);
				            nodeColor2 = _colorsArray.getValue(nodeIndex2);
				            nodeColor3 = _colorsArray.getValue(nodeIndex3);
				        } else if (colorSource == RenderDataSourceEnum.CELL)
					{
				            // For CELL colors, an unselected cell reads its color by cell number.
				            if (!found)
				            {
				                nodeColor0 = _colorsArray.getValue(cellCount);
				            }
					}

					// Get normal data
					PointFloat3 normal0 = null;
					PointFloat3 normal1 = null;
					PointFloat3 normal2 = null;
					PointFloat3 normal3 = null;
					// CELL normals are read by cell number and sent once per quad, since the quad
					// needs only one normal.
					if (hasNormals)
					{
					    if (normalSource == RenderDataSourceEnum.NODE)
					    {
					        normal0 = _normalsArray.getValue(nodeIndex0);
					        normal1 = _normalsArray.getValue(nodeIndex1);
					        normal2 = _normalsArray.getValue(nodeIndex2);
					        normal3 = _normalsArray.getValue(nodeIndex3);
					    } else if (normalSource == RenderDataSourceEnum.CELL_SET)
					    {
					        normal0 = _normalsArray.getValue(_cellSetIndex);
					    } else if (normalSource == RenderDataSourceEnum.CELL)
					    {
					        normal0 = _normalsArray.getValue(cellCount);
					    }
					}

					// In pick mode each cell is its own begin/end block, so startCell runs outside
					// a block.
					if (renderState._eRenMode == RenderModeEnum.PICK_CELLS)
					{
					    glInt.begin(GL2.GL_QUADS);
					}
					
					// First vertex, Start a new face
					if (hasTexture)
					{
					    if (notHighLightEntireCellSet)
					    {
					        glInt.color(nodeColor0.getRed() / 255.0f, nodeColor0.getGreen() / 255.0f, nodeColor0.getBlue() / 255.0f, opacity);
					    }
					} else
					{
					    // The first vertex sets a color for node or cell coloring or for a
					    // selected cell; otherwise the base color set before the loops stays
					    // current.
					    if (!highlightData.bHighlightEntireCellSet && 
					        ((colorSource == RenderDataSourceEnum.NODE) ||  (colorSource == RenderDataSourceEnum.CELL)) || notHighLightEntireCellSet)
					    {
					        float newOpacity = opacity;
					        if (_hasTransparentColors && (nodeColor0.getAlpha() < 255))
					        {
					            newOpacity *= nodeColor0.getAlpha() / 255F;
					        }
					        glInt.color(nodeColor0.getRed() / 255.0f, nodeColor0.getGreen() / 255.0f, nodeColor0.getBlue() / 255.0f, newOpacity);
					    }
					}

					if (hasTexture)
					{
					    PointFloat2 texCoord0 = _textureIndicesArray.getValue(nodeIndex0);
					    glInt.texCoord(texCoord0.getX(), texCoord0.getY());
					}
				
					if (hasNormals)
					{
					    glInt.normal(normal0.getX(), normal0.getY(), normal0.getZ());
					}

					PointFloat3 coord0 = getCoordinate(nodeIndex0);
					glInt.vertex(coord0.getX(), coord0.getY(), coord0.getZ());
	
					// Second vertex
					if (!hasTexture && (colorSource == RenderDataSourceEnum.NODE) && !found)
					{
					    // Later corners get their own color only for unselected NODE-colored
					    // cells; a selected cell keeps its highlight color on all four corners.
					    float newOpacity = opacity;
					    if (_hasTransparentColors && (nodeColor1.getAlpha() < 255))
					    {
					        newOpacity *= nodeColor1.getAlpha() / 255F;
					    }
					    glInt.color(nodeColor1.getRed() / 255.0f, nodeColor1.getGreen() / 255.0f, nodeColor1.getBlue() / 255.0f, newOpacity);
					}
				
					if (hasTexture)
					{
					    PointFloat2 texCoord1 = _textureIndicesArray.getValue(nodeIndex1);
					    glInt.texCoord(texCoord1.getX(), texCoord1.getY());
					}

					if (hasNormals && (normalSource == RenderDataSourceEnum.NODE))
					{
					    glInt.normal(normal1.getX(), normal1.getY(), normal1.getZ());
					}
					PointFloat3 coord1 = getCoordinate(nodeIndex1);
					glInt.vertex(coord1.getX(), coord1.getY(), coord1.getZ());
					
					
					// 3rd Vertex
					if (!hasTexture && (colorSource == RenderDataSourceEnum.NODE) && !found)
					{
					    float newOpacity = opacity;
					    if (_hasTransparentColors && (nodeColor2.getAlpha() < 255))
					    {
					        newOpacity *= nodeColor2.getAlpha() / 255F;
					    }
					    glInt.color(nodeColor2.getRed() / 255.0f, nodeColor2.getGreen() / 255.0f, nodeColor2.getBlue() / 255.0f, newOpacity);
					}

					if (hasTexture)
					{
					    PointFloat2 texCoord2 = _textureIndicesArray.getValue(nodeIndex2);
					    glInt.texCoord(texCoord2.getX(), texCoord2.getY());
					}
			
					if (hasNormals && (normalSource == RenderDataSourceEnum.NODE))
					{
					    glInt.normal(normal2.getX(), normal2.getY(), normal2.getZ());
					}
					PointFloat3 coord2 = getCoordinate(nodeIndex2);
					glInt.vertex(coord2.getX(), coord2.getY(), coord2.getZ());

					// 4th Vertex
					if (!hasTexture && (colorSource == RenderDataSourceEnum.NODE) && !found)
					{
					    float newOpacity = opacity;
					    if (_hasTransparentColors && (nodeColor3.getAlpha() < 255))
					    {
					        newOpacity *= nodeColor3.getAlpha() / 255F;
					    }
					    glInt.color(nodeColor3.getRed() / 255.0f, nodeColor3.getGreen() / 255.0f, nodeColor3.getBlue() / 255.0f, newOpacity);
					}      

					if (hasTexture)
					{
					    PointFloat2 texCoord3 = _textureIndicesArray.getValue(nodeIndex3);
					    glInt.texCoord(texCoord3.getX(), texCoord3.getY());
					}
			
					if (hasNormals && (normalSource == RenderDataSourceEnum.NODE))
					{
					    glInt.normal(normal3.getX(), normal3.getY(), normal3.getZ());
					}
					PointFloat3 coord3 = getCoordinate(nodeIndex3);
					glInt.vertex(coord3.getX(), coord3.getY(), coord3.getZ());
					
					if (renderState._eRenMode == RenderModeEnum.PICK_CELLS)
					{
					    glInt.end();
					}
					
					// Set the color back to the original
					if (notHighLightEntireCellSet) 
					{
					    // After a highlighted cell, the base color is restored, so following cells
					    // that set no color of their own do not inherit the highlight.
					    if (hasTexture)
					    {
					        glInt.color(texColor.getRed() / 255.0f, texColor.getGreen() / 255.0f, texColor.getBlue() / 255.0f, opacity);
					    } else if (colorSource == RenderDataSourceEnum.CELL_SET)
					    {
					        // Set the color to the cell set color
					        glInt.color(prevColor.getRed() / 255.0f, prevColor.getGreen() / 255.0f, prevColor.getBlue() / 255.0f, opacity);
					    }
					    else 
					    {
					        // Set the color to the default surface color
					        Color setColor = renderState._surfColor;
					        if (stipple && !stippleBackground)
					            setColor = renderState._stippleColor;
					        glInt.color(setColor.getRed() / 255.0f, setColor.getGreen() / 255.0f, setColor.getBlue() / 255.0f, opacity);
					    }
					}                  
					// Moves to the next cell's lower-left node.
					indicesCount++;
				    }
				    // Skips the last node of the row, since a row of dims[0] nodes holds dims[0] -
				    // 1 cells.
				    indicesCount++;			    
				}
			
				// Closes the single GL_QUADS block opened before the loops.
				if (renderState._eRenMode != RenderModeEnum.PICK_CELLS)
				{
				    glInt.end();
				}

                    // Draw stippled solid background surface
				if (drawStippleBackground) 
				{
				        // Redraws every non-null cell unstippled in the stipple color, without
				        // colors or texture coordinates, as the solid background.
				        glRenderer.applyStipplePattern(false); // No Stipple
				    glRenderer.setUnlitColor(renderState._stippleColor, opacity);
				    glRenderer.setLitColor(renderState._stippleColor, opacity);
				    glInt.begin(GL2.GL_QUADS);
                // Both counters restart so the background pass visits the same cells as the main
                // pass.
                cellCount = 0;
				    indicesCount = 0;
				    for (int j = 0; j < dims[1] - 1; j++)
				    {
				        for (int k = 0; k < dims[0] - 1; k++, cellCount++)
				        {
                            if (_nullMask != null)
                            {
                                // The same null mask is honoured, so the background never fills
                                // cells the main pass skipped.
                                if (_nullMask.getNull(cellCount))
                                {
                                    indicesCount++;
                                    continue;
                                }
                            }

				            // Indices for faster lookup
				            int nodeIndex0 = _indicesArray.getValue(indicesCount);
				            int nodeIndex1 = _indicesArray.getValue(indicesCount + 1);
				            int nodeIndex2 = _indicesArray.getValue(indicesCount + dims[0] + 1);
				            int nodeIndex3 = _indicesArray.getValue(indicesCount + dims[0]);

                        // Get normal data
                        PointFloat3 normal0 = null;
                        PointFloat3 normal1 = null;
                        PointFloat3 normal2 = null;
                        PointFloat3 normal3 = null;
                        if (hasNormals)
                        {
                            if (normalSource == RenderDataSourceEnum.NODE)
                            {
                                normal0 = _normalsArray.getValue(nodeIndex0);
                                normal1 = _normalsArray.getValue(nodeIndex1);
                                normal2 = _normalsArray.getValue(nodeIndex2);
                                normal3 = _normalsArray.getValue(nodeIndex3);
                            } else if (normalSource == RenderDataSourceEnum.CELL_SET)
                            {
                                normal0 = _normalsArray.getValue(_cellSetIndex);
                            } else if (normalSource == RenderDataSourceEnum.CELL)
                            {
                                normal0 = _normalsArray.getValue(cellCount);
                            }
                        }

                        // First vertex, Start a new face
                        if (hasNormals)
                        {
                            // Only normals are sent so lighting still applies, and the current
                            // stipple color colors the whole background.
                            glInt.normal(normal0.getX(), normal0.getY(), normal0.getZ());
                        }

                        PointFloat3 coord0 = getCoordinate(nodeIndex0);
                        glInt.vertex(coord0.getX(), coord0.getY(), coord0.getZ());

                        // Second vertex
                        if (hasNormals && (normalSource == RenderDataSourceEnum.NODE))
                        {
                            glInt.normal(normal1.getX(), normal1.getY(), normal1.getZ());
                        }
                        PointFloat3 coord1 = getCoordinate(nodeIndex1);
                        glInt.vertex(coord1.getX(), coord1.getY(), coord1.getZ());

                        // 3rd Vertex
                        if (hasNormals && (normalSource == RenderDataSourceEnum.NODE))
                        {
                            glInt.normal(normal2.getX(), normal2.getY(), normal2.getZ());
                        }
                        PointFloat3 coord2 = getCoordinate(nodeIndex2);
                        glInt.vertex(coord2.getX(), coord2.getY(), coord2.getZ());

					   // 4th Vertex
                        if (hasNormals && (normalSource == RenderDataSourceEnum.NODE))
                        {
                            glInt.normal(normal3.getX(), normal3.getY(), normal3.getZ());
                        }
                        PointFloat3 coord3 = getCoordinate(nodeIndex3);
                        glInt.vertex(coord3.getX(), coord3.getY(), coord3.getZ());
				        }
				        indicesCount++;
				    }
				    glInt.end();
				}

				// Restore shading model
				glInt.shadeModel(GL2.GL_SMOOTH);
            }

            // Render display list
            if (staticList)
            {
                if (rebuildList)
                {
                    // Recording ends here, so the list holds the quads and, if requested, the
                    // background pass.
                    _displayLists.endList();
                    rebuildList = false;
                }
                _displayLists.callLists();

		    	// Apply a solid stipple background
		    	if (stippleBackground && !drawStippleBackground) 
				{
					// If the display list doesn't call for stippling the background,
					// draw the background now separately.
					glRenderer.applyStipplePattern(false); // No Stipple
					glRenderer.setUnlitColor(renderState._stippleColor, opacity);
					glRenderer.setLitColor(renderState._stippleColor, opacity);
					// Replays the uncolored list after the stipple color is set, which fills the
					// background without re-walking the grid.
					_displayLists.callLists();						
				}
			}
		}
		
		// Disable color material
		glInt.disable(GL2.GL_COLOR_MATERIAL);
		
		// Reset default color
		glRenderer.setColorToMode(ColorModeEnum.SURFACE);

		// The state enabled during setup is switched off again, so the next cache starts from the
		// renderer's defaults.
		glInt.disable(GL2.GL_POLYGON_OFFSET_FILL);
		
		if (renderState._cullFace!=CullFaceEnum.NONE)
			glInt.disable(GL.GL_CULL_FACE);

		if (hasTexture)
			glInt.disable(GL.GL_TEXTURE_2D);

		// Reset surface material
		glRenderer.unapplySurfaceMaterial(materialSet);
		
		// Is blending enabled
		if (blend)
			glInt.disable(GL2.GL_BLEND);

		
		// Pop cell set transform
		if (_fieldTransform != null)
		{
			// Pops the field transform pushed during setup under the same condition.
			glRenderer.popFieldTransform();
		}
		
		// Finish cellset
		glRenderer.finishCellSet();

	}

	
        /**
         * A cached display list belongs to an OpenGL context; when the renderer's interface
         * reports it is no longer valid, the cache is invalid before the superclass checks are
         * made.
         */
        @Override
        public boolean 
        isValid(RenderState renderState)
        {
            if (_displayLists != null)
            {
                if (!_displayLists.isValid(((OpenGLRenderer) _renderer).getOpenGLInterface()))
                {
                    return false;
                }
            }
	
            return super.isValid(renderState);
        }
	
        //////////////////////////////////////////////////////
        //            PRIVATE METHODS
        //////////////////////////////////////////////////////
	private boolean 
	needsRebuild(   
			RenderState renderState, 
			boolean     useHighlightColor,
			boolean     transparent,
			boolean     textured,
			float       opacity,
			boolean     stippleActive)
	{
		// Rebuilds are driven by state that the recorded list depends on; because every call
		// overwrites the stored fields, execute calls this exactly once per frame.
		boolean     rebuild = false;
		
        // A missing list or a change in highlight use, color use or stipple background always
        // forces recording anew.
        if (_displayLists == null || _useHighlightColor != useHighlightColor || _useColors != renderState._bUseColors
                || stippleActive != _stippleActive)
		{
			rebuild = true;
		}
		else
		{
            if (textured != _textured)
            {
            	rebuild = true;
            }
			else
			{
                // Only CELL and NODE colored lists carry opacity in their vertex colors, so only
                // they rebuild on a transparency toggle or on an opacity change while transparent.
                if ((_colorSource == RenderDataSourceEnum.CELL || _colorSource == RenderDataSourceEnum.NODE)
                    && (_transparent != transparent || (transparent && !Common.isEqual(opacity, _opacity))))
				{
					rebuild = true;
				}
			}
		}
		
		// The current values are stored whether or not a rebuild was chosen, so the next call
		// compares against this frame.
		_stippleActive = stippleActive;
		_useHighlightColor = useHighlightColor;
		_opacity = opacity;
		_transparent = transparent;
		_useColors = renderState._bUseColors;
		
        return rebuild;
	}


    public void setHasNulls(boolean b){}
}
