/*
 * Draws a quadrilateral cell set through OpenGL in one of two ways. In the first, execute sends
 * GL_QUADS directly, or records them once into a display list and replays that list. In the
 * second, used when the renderer has a sorter, opacity is below 1 and this is not a drop shadow,
 * prepareGeometryForSorting splits each quad into two projected triangles and hands them to the
 * renderer's GeometrySorter. execute works out the color source, normal source, texture use and
 * highlight mode from the RenderState, enables the matching GL state, draws, and then disables
 * that state again. needsRebuild compares the current settings with those stored in the fields by
 * the previous call and then overwrites them, so each call both tests and records.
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

/**
 * Class to abstract surface rendering code Cache for a quadrilateral cell set
 * when OpenGL is target;
 * 
 */
final public class OpenGLQuadCellSetRenderCache extends
		OpenGLSurfaceCellSetRenderCache
{

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	// Attributes
	private OpenGLDisplayLists displayLists; // display list

	/**
	 * Highlight flag seen by the last needsRebuild call; a change forces the display list to be
	 * recorded again.
	 */
	private boolean useHighlightColor = false;

	/**
	 * Transparency flag from the last needsRebuild call; it is compared only when the color source
	 * is CELL or NODE.
	 */
	private boolean transparent = false;

	/**
	 * Compared in needsRebuild against whether a texture is needed in DRAW mode.
	 */
	private boolean textured = false;

	/**
	 * Opacity from the last needsRebuild call; it is compared with Common.isEqual, and only while
	 * the surface is transparent.
	 */
	private float opacity = 1.0f;

	/**
	 * Last value of state._bUseColors, because switching the color override changes which colors
	 * were recorded into the list.
	 */
	private boolean useColors = true;

	/**
	 * Last stipple-background flag; a change forces a rebuild.
	 */
	private boolean stippleBackground = false;

	/**
	 * Constructor
	 * 
	 * @param renderer
	 *            Underlying renderer
	 * @param cellSetIndex
	 *            Integer index within cell set list
	 * @param inheritColors
	 *            whether the colors are inherited from parent
	 * @param dropShadow
	 *            Whether to render a drop shadow
	 */
	public OpenGLQuadCellSetRenderCache(IRenderer renderer, int cellSetIndex,
			boolean inheritColors, boolean dropShadow)
	{
		// The inheritColors value passed here is later checked in execute, where inherited colors
		// prevent the use of a display list.
		super(renderer, cellSetIndex, inheritColors);
		// In drop-shadow mode per-element colors are ignored, and the drop-shadow color and
		// opacity from the state are used instead.
		_isDropShadow = dropShadow;
		_supportsTransparentColors = true;

	}

	/**
	 * Render the quad sets using the geometry sorter
	 * 
	 * @param state
	 *            Rendering state for this cell set cache
	 * @param highlightData
	 *            highlight state of the cell set
	 * @param opacity
	 *            For geometry sorting
	 * @param dataSource
	 *            Source of normals if geometry is being sorted.
	 */
	public void prepareGeometryForSorting(RenderState state,
			HighlightData highlightData, float opacity,
			RenderDataSourceEnum dataSource)
	{
		// A drop shadow is drawn in one color, so the color source is forced to NONE, just as it
		// is when the state turns colors off.
		RenderDataSourceEnum colorSource = _isDropShadow ? RenderDataSourceEnum.NONE
				: _colorSource;

		if (!state._bUseColors) // this override color flag
			colorSource = RenderDataSourceEnum.NONE;

		// Get combined transform to screen space
		Matrix4x4 modelProjMatrix = state.getOverallTransformMatrix();
		// Multiplying in the field transform lets each field-space coordinate be carried straight
		// to clip space with a single transform call.
		if (_fieldTransform != null)
			modelProjMatrix.multiply(_fieldTransform);

		boolean surfaceLightingRequired = state.isSurfaceLightingRequired();

		// Each quad occupies four consecutive entries of _indicesArray; for example, 40 indices
		// give 10 quads and 20 triangles.
		int numCells = _indicesArray.getNumValues() / 4;
		int numTriangles = numCells * 2; // 2 triangles per quadrilateral

		OpenGLSurfaceAttribute surfaceAttributes = new OpenGLSurfaceAttribute(
				state._surfColor, opacity, state._stippleIndex,
				state._stippleColor, state._showStippleBackground,
				state._cullFace);
		surfaceAttributes.setDoLighting(surfaceLightingRequired);
		surfaceAttributes.setHighlightColor(state._highlightColor);
		surfaceAttributes
				.setHighlightSurfaceColor(state._highlightSurfaceColor);
		surfaceAttributes.setDropShadowColor(state._dropShadowColor);
		surfaceAttributes.setParent(this);
		surfaceAttributes.setMaterialAmbient(state._materialAmbient);
		surfaceAttributes.setMaterialDiffuse(state._materialDiffuse);
		surfaceAttributes.setMaterialSpecular(state._materialSpecular);
		surfaceAttributes
				.setMaterialSpecularExponent(state._materialSpecularExponent);
		surfaceAttributes.setSpecularColor(state._specularColor);
		surfaceAttributes.setUseHighlightColor(highlightData.bUseHighlightColor);
		surfaceAttributes
				.setHighlightEntireCellSet(highlightData.bHighlightEntireCellSet);

		// Create all the modified output arrays
		ArrayPointFloat3 projectedCoords = new ArrayPointFloat3(
				new Dimensions(0));
		// The grow hint allows three vertices per triangle, so 10 quads reserve room for 60
		// points.
		projectedCoords.setGrowSizeHint(numTriangles * 3);

		ArrayColor colorArray = null;
		// CELL colors are stored once per triangle (two per quad) and NODE colors once per vertex
		// (six per quad), matching the pushes in the loop below.
		if (colorSource == RenderDataSourceEnum.CELL)
		{
			colorArray = new ArrayColor(new Dimensions(0));
			colorArray.setGrowSizeHint(numTriangles);
		}
		else if (colorSource == RenderDataSourceEnum.NODE)
		{
			colorArray = new ArrayColor(new Dimensions(0));
			colorArray.setGrowSizeHint(numTriangles * 3);
		}
		
		ArrayPointFloat3 normals = null;
		// Normals follow the same layout as colors, but the choice comes from the dataSource
		// argument, not from the color source.
		if (dataSource == RenderDataSourceEnum.CELL)
		{
			normals = new ArrayPointFloat3(new Dimensions(0));
			normals.setGrowSizeHint(numTriangles);
		}
		else if (dataSource == RenderDataSourceEnum.NODE)
		{
			normals = new ArrayPointFloat3(new Dimensions(0));
			normals.setGrowSizeHint(numTriangles * 3);
		}

		ArrayPointFloat3 textureCoords = null;
		// Texture coordinates are produced only when both a texture map and per-node texture
		// indices are present.
		if (_texMap != null && _textureIndicesArray != null)
		{
			textureCoords = new ArrayPointFloat3(new Dimensions(0));
			textureCoords.setGrowSizeHint(numTriangles * 3);
		}

		// currentCell is the entry reached in _cellCountsArray, and visibleCell is the number of
		// quads still owed to that entry.
		int currentCell = -1;
		int visibleCell = 0;
		boolean oneHighlighted = false;
		ArrayBoolean selectedArray = null;
		// Per-triangle selection flags are needed only for per-cell highlighting with a counts
		// array; a whole-set highlight is handled through the surface attributes.
		if (highlightData.bUseHighlightColor
				&& !highlightData.bHighlightEntireCellSet
				&& _cellCountsArray != null)
		{
			selectedArray = new ArrayBoolean(new Dimensions(0));
			selectedArray.setGrowSizeHint(numTriangles);
		}

		// for clipping ...
		OutCodes codes = new OutCodes();
		for (int i = 0; i < numCells; i++)
		{
			if (highlightData.bUseHighlightColor
					&& !highlightData.bHighlightEntireCellSet
					&& _cellCountsArray != null)
			{
				// Advances to the next entry with a nonzero count and looks up its highlight state
				// once. For counts [2,0,1], quads 0 and 1 map to cell 0 and quad 2 maps to cell 2.
				while (visibleCell == 0
						&& currentCell < (_cellCountsArray.getNumValues() - 1))
				{
					currentCell++;
					visibleCell = _cellCountsArray.getValue(currentCell);
					if (visibleCell != 0)
					{
						oneHighlighted = highlightData.findCell(currentCell);
					}
				}

				// Once the counts run out, every remaining quad is skipped without being
				// projected.
				if (visibleCell == 0)
				{
					// no remaining cell counts for this geometry
					continue;
				}

				// Uses up one quad of the current entry's count.
				visibleCell--;
			}

			int indiceOne = _indicesArray.getValue((i * 4) + 0);
			int indiceTwo = _indicesArray.getValue((i * 4) + 1);
			int indiceThree = _indicesArray.getValue((i * 4) + 2);
			int indiceFour = _indicesArray.getValue((i * 4) + 3);

			// Outcodes are cleared for each quad, so the clip test covers only that quad's four
			// vertices.
			codes.resetOutcodes();

			PointFloat4 projections = new PointFloat4();
			PointFloat3 ndc1, ndc2, ndc3, ndc4;
			PointFloat3 worldCoords;

			// Each vertex is transformed to clip coordinates, its outcodes are accumulated, and it
			// is then projected into the point kept for output.
			worldCoords = getCoordinate(indiceOne);
			modelProjMatrix.transform(worldCoords, projections);
			codes.clipCheck(projections);
			ndc1 = projections.project();

			worldCoords = getCoordinate(indiceTwo);
			modelProjMatrix.transform(worldCoords, projections);
			codes.clipCheck(projections);
			ndc2 = projections.project();

			worldCoords = getCoordinate(indiceThree);
			modelProjMatrix.transform(worldCoords, projections);
			codes.clipCheck(projections);
			ndc3 = projections.project();

			worldCoords = getCoordinate(indiceFour);
			modelProjMatrix.transform(worldCoords, projections);
			codes.clipCheck(projections);
			ndc4 = projections.project();

			// A quad is dropped only when OutCodes reports that all four vertices lie outside;
			// partly visible quads are kept whole.
			if (!codes.areAllOut()) // clipping
			{
				// add to selectedCellsArray
				if (highlightData.bUseHighlightColor
						&& !highlightData.bHighlightEntireCellSet
						&& _cellCountsArray != null)
				{
					// One flag is pushed per triangle. The two triangles below use vertex orders
					// 1-2-3 and 3-4-1, which split the quad along the diagonal from vertex 1 to
					// vertex 3.
					selectedArray.pushBack(oneHighlighted);
					selectedArray.pushBack(oneHighlighted);
				}

				// add the vertices
				// a1
				projectedCoords.pushBack(ndc1);
				// a2
				projectedCoords.pushBack(ndc2);
				// a3
				projectedCoords.pushBack(ndc3);
				// b1
				projectedCoords.pushBack(ndc3);
				// b2
				projectedCoords.pushBack(ndc4);
				// b3
				projectedCoords.pushBack(ndc1);

				// add the colors
				if (colorSource == RenderDataSourceEnum.NODE)
				{
					// a1
					colorArray.pushBack(this._colorsArray.getValue(indiceOne));
					// a2
					colorArray.pushBack(this._colorsArray.getValue(indiceTwo));
					// a3
					colorArray
							.pushBack(this._colorsArray.getValue(indiceThree));
					// b1
					colorArray
							.pushBack(this._colorsArray.getValue(indiceThree));
					// b2
					colorArray.pushBack(this._colorsArray.getValue(indiceFour));
					// b3
					colorArray.pushBack(this._colorsArray.getValue(indiceOne));
				}
				else if (colorSource == RenderDataSourceEnum.CELL)
				{
					// Both triangles get the color indexed by quad position i, not by the cell
					// number derived from the counts.
					colorArray.pushBack(this._colorsArray.getValue(i));
					colorArray.pushBack(this._colorsArray.getValue(i));
				}
				
				if (dataSource == RenderDataSourceEnum.NODE)
				{
					// Normals are pushed in the same six-vertex order as the coordinates, so all
					// per-vertex arrays stay parallel.
					normals.pushBack(_normalsArray.getValue(indiceOne));
					normals.pushBack(_normalsArray.getValue(indiceTwo));
					normals.pushBack(_normalsArray.getValue(indiceThree));
					normals.pushBack(_normalsArray.getValue(indiceThree));
					normals.pushBack(_normalsArray.getValue(indiceFour));
					normals.pushBack(_normalsArray.getValue(indiceOne));
				}
				else if (dataSource == RenderDataSourceEnum.CELL)
				{
					// One cell normal is pushed per triangle, indexed by quad position.
					normals.pushBack(_normalsArray.getValue(i));
					normals.pushBack(_normalsArray.getValue(i));
				}

				// add the texture coordinates
				if (textureCoords != null)
				{
					// a1
					textureCoords.pushBack(new PointFloat3(_textureIndicesArray
							.getValue(indiceOne)));
					// a2
					textureCoords.pushBack(new PointFloat3(_textureIndicesArray
							.getValue(indiceTwo)));
					// a3
					textureCoords.pushBack(new PointFloat3(_textureIndicesArray
							.getValue(indiceThree)));
					// b1
					textureCoords.pushBack(new PointFloat3(_textureIndicesArray
							.getValue(indiceThree)));
					// b2
					textureCoords.pushBack(new PointFloat3(_textureIndicesArray
							.getValue(indiceFour)));
					// b3
					textureCoords.pushBack(new PointFloat3(_textureIndicesArray
							.getValue(indiceOne)));
				}
			}
		}

		// Add the triangles to the geometry sorter
		GeometrySorter sorter = ((OpenGLRenderer) _renderer).getSorter();

		// A null selection array means that no per-triangle highlight applies.
		surfaceAttributes.setSelectedCells(selectedArray);

		// Normals are transformed before they reach the sorter; when dataSource is neither CELL
		// nor NODE, the array is null.
		this.applyNormalTransform(state,normals);

		// set the attributes
		sorter.setSurfaceAttributes(surfaceAttributes);

		// The null arguments are data kinds this cell set does not provide; only coordinates,
		// colors, texture coordinates and normals are passed.
		sorter.addTriangles(projectedCoords, colorSource, colorArray,
				null,
				null,
				textureCoords, // texture coordinates
				null,
				null,
				null,
				null,
				dataSource, normals);
	}

	/**
	 * execute rendering for a leaf
	 * 
	 * @param state
	 *            State
	 */
	@Override
	public void execute(RenderState state)
	{
		// The cache is expected to be valid on entry; isValid also rejects a display list that is
		// no longer valid for the current OpenGL interface.
		Debug.assertion(isValid(state));

		// A stipple index above 0 means stippling is active; the stipple background is drawn only
		// in DRAW mode.
		boolean stippled = state._stippleIndex > 0;
		boolean showStippleBackground = stippled
				&& state._showStippleBackground
				&& state._eRenMode == RenderModeEnum.DRAW;

		// When there are no indices, the method returns before any GL state is changed, so no
		// cleanup is needed.
		if (_indicesArray.getNumValues() == 0)
			return;

		/* check if can render */
		OpenGLRenderer renderer = (OpenGLRenderer) _renderer;
		// These early returns also happen before any enable or push, so the cleanup at the end is
		// not skipped in a harmful way.
		if (renderer.doSurfaceRenderCheck() == false)
			return;

		// Drop-shadow caches draw only when the renderer is in a drop-shadow pass, and ordinary
		// caches only in a geometry pass.
		if (_isDropShadow)
		{
			if (!renderer.drawDropShadows(1))
				return;
		}
		else if (!renderer.drawGeometry(1))
			return;

		renderer.initDropShadowProperties(_isDropShadow);
		
		OpenGLInterface pgl = renderer.getOpenGLInterface();

		RenderDataSourceEnum colorSource = _isDropShadow ? RenderDataSourceEnum.NONE
				: _colorSource;

		if (!state._bUseColors) // this override color flag
			colorSource = RenderDataSourceEnum.NONE;

		// renderCells is fixed at 1, so every test of renderCells != 0 below is true.
		int renderCells = 1;

		// Blending is needed when the colors carry alpha or when opacity is in [0,1). For example,
		// 0.5 is transparent, while 1.0 or a negative value is not.
		float opacity = (float) (_isDropShadow ? state._dropShadowOpacity
				: state._surfaceOpacity);
		boolean transparentFlag = _hasTransparentColors
				|| (opacity < 1.0f && opacity >= 0.0f);
		HighlightData highlightData = new HighlightData(
				state._selectedCellSet, state._eRenMode, state._eHighlightMode);

		// Generated normals are used only when no explicit normals exist and lighting is on.
		RenderDataSourceEnum polyDataSource = _normalSource;

		if (polyDataSource == RenderDataSourceEnum.NONE && _doLighting)
		{
			if (_generateNormals == GenerateNormalsEnum.NODE)
			{
				polyDataSource = RenderDataSourceEnum.NODE;
			}
			else if (_generateNormals == GenerateNormalsEnum.CELL)
			{
				polyDataSource = RenderDataSourceEnum.CELL;
			}
		}

		boolean textureMapRequired = state._eRenMode == RenderModeEnum.DRAW
				&& _textureIndicesArray != null;

		// check here to see if the display list needs to be rebuilt
		boolean needsRebuild = renderCells != 0
				&& needsRebuild(state, highlightData.bUseHighlightColor,
						transparentFlag, textureMapRequired, opacity,
						showStippleBackground);

		// Map the texture if we need to use it.
		boolean hasTextureMap = ((state._eRenMode == RenderModeEnum.DRAW)||needsRebuild)
				&& this._textureIndicesArray != null;
		if (hasTextureMap)
		hasTextureMap = renderer.prepareTextureMap(opacity);
		
		// Stores the texture map cache from the state on this object before the sorting decision
		// is made.
		this.setTextureMapCache(state._textureMapCache);
		/* geometry sorting */
		if (renderer.usingSorter() && opacity < 1.f && !_isDropShadow)
		{
			prepareGeometryForSorting(state, highlightData, opacity,
					polyDataSource);
			return; // geometry is sorted in the paintSorter

		}

		// Check the texture object to see if it is transparent as we may need to enable blending.
		boolean textureTransparent = false;
		// An opaque surface still needs blending when the bound texture itself has transparent
		// texels.
		if ( hasTextureMap && state._textureMapCache instanceof OpenGLTextureMapRenderCache)
		{
			OpenGLTextureMapRenderCache textureRenderCache = (OpenGLTextureMapRenderCache)state._textureMapCache;
			OpenGLTextureObject textureObj = textureRenderCache.getTextureObject();
			if( textureObj != null )
				textureTransparent = textureObj.isTextureTransparent();
		}
		
		// Set Transparency (if needed) ...
		boolean blendingEnabled = (transparentFlag ||textureTransparent); 
		// The same flag decides whether GL_BLEND is disabled during cleanup, so the enable and
		// disable stay paired.
		if (blendingEnabled)
		{
			pgl.enable(OpenGLInterface.GL_BLEND);
		}

		// startCellSet pairs with finishCellSet, and pushFieldTransform pairs with
		// popFieldTransform, both at the end of the method.
		renderer.startCellSet(_cellSetIndex);
		// Set transform from field to model space
		if (_fieldTransform != null)
			renderer.pushFieldTransform(_fieldTransform);

		boolean surfaceLightingRequired = state.isSurfaceLightingRequired();
		// Without a normal source, lighting would shade every vertex with whatever normal happens
		// to be current, so lighting is turned off instead.
		if (surfaceLightingRequired && polyDataSource == RenderDataSourceEnum.NONE)
			surfaceLightingRequired = false;

		// The returned flag is handed back to unapplySurfaceMaterial, so material state is undone
		// only when it was applied.
		boolean materialApplied = renderer
				.applySurfaceMaterial(surfaceLightingRequired,
						showStippleBackground);
		// With color material enabled, each pgl.color call below sets the ambient and diffuse
		// material under lighting.
		if (surfaceLightingRequired)
		{
			pgl.enable(2903); // GL_COLOR_MATERIAL
			pgl.colorMaterial(OpenGLInterface.GL_FRONT_AND_BACK,
					OpenGLInterface.GL_AMBIENT_AND_DIFFUSE);
		}
		// Culling follows the state's choice and is disabled again during cleanup under the same
		// condition.
		if (state._cullFace != CullFaceEnum.NONE)
		{
			pgl.enable(OpenGLInterface.GL_CULL_FACE);
			if (state._cullFace == CullFaceEnum.BACK)
				pgl.cullFace(OpenGLInterface.GL_BACK);
			else
				pgl.cullFace(OpenGLInterface.GL_FRONT);
		}

		// A polygon offset of (1,1) pushes filled quads slightly deeper, so lines or points drawn
		// at the same depth are not hidden by the surface.
		pgl.enable(OpenGLInterface.GL_POLYGON_OFFSET_FILL);

		pgl.polygonOffset(1.0f, 1.0f);

		int highlight = 0;
		if (highlightData.bUseHighlightColor)
			highlight = highlightData.bHighlightEntireCellSet ? 2 : 1;
		else
			highlight = (state._eRenMode != RenderModeEnum.PICK_CELLS) ? 1 : 0;

		boolean individualCellVisibility = colorSource == RenderDataSourceEnum.CELL
				|| (polyDataSource == RenderDataSourceEnum.CELL || blendingEnabled);

		boolean needToSendGeometry = true;
		// Set solid color, textureMapping or none if using colors on cells or
		// nodes

		Color cellSetColor = null;

		if (!hasTextureMap)
		{

			// With no color source, one color covers the whole set: the drop-shadow color, the
			// stipple color when stippling without a background, or otherwise the surface color.
			if (colorSource == RenderDataSourceEnum.NONE)
			{
				// Surface rendering: use a single color.
				Color colorToUse = _isDropShadow ? state._dropShadowColor
						: (stippled && !showStippleBackground) ? state._stippleColor
								: state._surfColor;
				renderer.setUnlitColor(colorToUse, opacity);
				renderer.setLitColor(colorToUse,opacity);
				
			}
			else if (colorSource == RenderDataSourceEnum.CELL_SET)
			{
				// The color is indexed by the cell set's own index. Its alpha scales opacity only
				// when transparent colors are present; for example, opacity 0.8 with alpha 128
				// gives about 0.40.
				cellSetColor = _colorsArray.getValue(_cellSetIndex);
				float alpha = opacity;
				if(_hasTransparentColors && cellSetColor.getAlpha()<255)
					alpha = alpha*(cellSetColor.getAlpha()/255.0f);
				
				renderer.setUnlitColor(cellSetColor, alpha);
				renderer.setLitColor(cellSetColor, alpha);
			}
		}

		// White is the base color under a texture, and highlighted cells restore it after they are
		// drawn.
		Color textureModeColor = Color.white;
		
		if( hasTextureMap )
		{
			pgl.enable(OpenGLInterface.GL_TEXTURE_2D);
			renderer.setUnlitColor(textureModeColor, opacity);
			renderer.setLitColor(textureModeColor, opacity);
		}

		// if user has provided a specific highlight color and this entire
		// cellSet is highlighted
		// change the color for the entire cellSet now.
		if (highlightData.bUseHighlightColor
				&& highlightData.bHighlightEntireCellSet)
		{
			if (state._highlightSurfaceColor != null)
			{
				renderer.setUnlitColor(state._highlightSurfaceColor, opacity);
				renderer.setLitColor(state._highlightSurfaceColor,opacity);
			}
			else
			{
				renderer.setUnlitColor(state._highlightColor, opacity);
				renderer.setLitColor(state._highlightColor,opacity);
			}
		}
		if (!needToSendGeometry)
		{
			Debug.assertion(false);
		}
		else
		{

			// We can use DisplayList if we are drawing solid and we are not in
			// picking mode
			boolean useDisplayList = _inheritColors == false && renderCells != 0
					&& state._eRenMode != RenderModeEnum.PICK_CELLS;

			// when drawing stippleBackground in solid fill with existing colors
			// then we cant use display list
			boolean drawStippleBackgroundWithColor = showStippleBackground
					&& ((colorSource != RenderDataSourceEnum.NONE)
							|| !useDisplayList || highlightData
							.getNumSelectedCells() > 0);

			// A display list is used only when colors are not inherited and picking is off. It is
			// recorded only when needsRebuild is true; otherwise the stored list is replayed
			// below.
			boolean startedDisplayList = false;
			if (useDisplayList)
			{
				if (needsRebuild)
				{
					// A fresh list replaces the previous one, and every GL call up to endList is
					// recorded into it.
					this.displayLists = new OpenGLDisplayLists(pgl, 1);
					displayLists.newList(0);
					startedDisplayList = true;
				}
			}
			// Geometry is sent directly when no display list is used, or while a list is being
			// recorded.
			if (!useDisplayList || startedDisplayList)
			{
				// Flat shading is used unless colors or normals vary per node; smooth shading is
				// restored after drawing.
				if (colorSource != RenderDataSourceEnum.NODE && polyDataSource != RenderDataSourceEnum.NODE)
				{
					pgl.shadeModel(OpenGLInterface.GL_FLAT);
				}

				// This is true whenever a normals array exists, whatever the normal source, and
				// the normal calls below depend on it.
				boolean normalsPerNode = this._normalsArray != null;
				// Outside pick mode one GL_QUADS block wraps all cells; in pick mode each cell
				// gets its own begin/end pair instead.
				if (state._eRenMode != RenderModeEnum.PICK_CELLS)
					pgl.begin(OpenGLInterface.GL_QUADS);

				// This must be called after pgl.begin to avoid recursive behavior
				highlightData.startCellSet();

				// cellNumber is the original cell index passed to startCell and used for highlight
				// lookup. It advances once per quad and skips zero-count entries, so for counts
				// [1,0,1] quads 0 and 1 become cells 0 and 2.
				int cellNumber = 0;
				int totalCells = _indicesArray.getNumValues() / 4;
				for (int cellIx = 0; cellIx < totalCells; cellIx++)
				{
					if (_cellCountsArray != null)
					{
						Debug.assertion(cellNumber < _cellCountsArray.getNumValues());
						while (_cellCountsArray.getValue(cellNumber) == 0)
							cellNumber++; // skip cells that are not drawn
					}
					renderer.startCell(cellNumber);

					/* render this cell */
					int i1 = _indicesArray.getValue((cellIx * 4) + 0);
					int i2 = _indicesArray.getValue((cellIx * 4) + 1);
					int i3 = _indicesArray.getValue((cellIx * 4) + 2);
					int i4 = _indicesArray.getValue((cellIx * 4) + 3);

					Color color1 = null, color2 = null, color3 = null, color4 = null;
					// isHighlighted covers per-cell highlighting only, because a whole-set
					// highlight was already applied as the base color.
					boolean cellFound = highlightData.findCell(cellNumber);
					boolean isHighlighted = cellFound
							&& !highlightData.bHighlightEntireCellSet;
					// color1 is chosen in priority order: highlight, texture white, per-node
					// colors, then the cell color by quad index. With CELL_SET or NONE sources it
					// stays null, and no per-cell color is sent.
					if (isHighlighted)
					{
						if (state._highlightSurfaceColor != null)
						{
							color1 = state._highlightSurfaceColor;
						} else
						{
							color1 = state._highlightColor;
						}
					}
					else if (hasTextureMap)
					{
						color1 = textureModeColor;
					}
					else if (colorSource == RenderDataSourceEnum.NODE)
					{
						color1 = this._colorsArray.getValue(i1);
						color2 = this._colorsArray.getValue(i2);
						color3 = this._colorsArray.getValue(i3);
						color4 = this._colorsArray.getValue(i4);
					}
					else if (colorSource == RenderDataSourceEnum.CELL && !cellFound)
					{
						color1 = this._colorsArray.getValue(cellIx);
					}

					// Per-node normals fill all four slots; CELL_SET and CELL sources fill only
					// the first, which flat shading applies to the whole quad.
					PointFloat3 norm1 = null, norm2 = null, norm3 = null, norm4 = null;
					if (normalsPerNode)
					{
						if (polyDataSource == RenderDataSourceEnum.NODE)
						{
							norm1 = _normalsArray.getValue(i1);
							norm2 = _normalsArray.getValue(i2);
							norm3 = _normalsArray.getValue(i3);
							norm4 = _normalsArray.getValue(i4);
						}
						else if (polyDataSource == RenderDataSourceEnum.CELL_SET)
						{
							norm1 = _normalsArray.getValue(_cellSetIndex);
						}
						else if (polyDataSource == RenderDataSourceEnum.CELL)
						{
							norm1 = _normalsArray.getValue(cellIx);
						}
					}

					// begin/end for Pick
					if (state._eRenMode == RenderModeEnum.PICK_CELLS)
						pgl.begin(OpenGLInterface.GL_QUADS);

					// send information if it's being changed node by node
					if (hasTextureMap)
					{
						/* highlighted cell in texture mode */
						if (isHighlighted)
							pgl.color(color1.getRed() / 255.0f, color1
									.getGreen() / 255.0f, color1.getBlue() / 255.0f,
									opacity);
					}
					else if (!highlightData.bHighlightEntireCellSet
							&& (colorSource == RenderDataSourceEnum.NODE || colorSource == RenderDataSourceEnum.CELL) || isHighlighted)
					{
						

						// Reached when the cell is highlighted, or when colors are per node or per
						// cell without a whole-set highlight. Alpha is scaled by the color's own
						// alpha only when transparent colors are present.
						float alpha = opacity;
						if(_hasTransparentColors && color1.getAlpha()<255)
							alpha = alpha*(color1.getAlpha()/255.0f);
						pgl.color(color1.getRed() / 255.0f, color1.getGreen()
								/ 255.0f, color1.getBlue() / 255.0f,alpha);
					}

					if (hasTextureMap)
					{
						PointFloat2 uv = _textureIndicesArray.getValue(i1);
						pgl.texCoord(uv.getX(), uv.getY());
					}
					// The first normal is sent for every source; the later vertices send normals
					// only for per-node normals.
					if (normalsPerNode)
					{
						pgl.normal(norm1.getX(), norm1.getY(), norm1.getZ());
					}

					
					PointFloat3 point = this.getCoordinate(i1);

					pgl.vertex(point.getX(), point.getY(), point.getZ());
					// Vertices 2 to 4 get their own colors only for per-node coloring on a cell
					// that is not found in the highlight and has no texture.
					if (colorSource == RenderDataSourceEnum.NODE && (!cellFound && !hasTextureMap) )
					{
						float alpha = opacity;
						if(_hasTransparentColors && color2.getAlpha()<255)
							alpha = alpha*(color2.getAlpha()/255.0f);
						pgl.color(color2.getRed() / 255.0f, color2.getGreen()
								/ 255.0f, color2.getBlue() / 255.0f,alpha);
						
					}
					if (hasTextureMap)
					{
						PointFloat2 uv = _textureIndicesArray.getValue(i2);
						pgl.texCoord(uv.getX(), uv.getY());
					}
					if (normalsPerNode && polyDataSource == RenderDataSourceEnum.NODE)
					{
						pgl.normal(norm2.getX(), norm2.getY(), norm2.getZ());
					}
					point = this.getCoordinate(i2);
					pgl.vertex(point.getX(), point.getY(), point.getZ());
					if (colorSource == RenderDataSourceEnum.NODE && (!cellFound && !hasTextureMap) )
					{
						float alpha = opacity;
						if(_hasTransparentColors && color3.getAlpha()<255)
							alpha = alpha*(color3.getAlpha()/255.0f);
						
						pgl.color(color3.getRed() / 255.0f, color3.getGreen()
								/ 255.0f, color3.getBlue() / 255.0f,alpha);
					}
					if (hasTextureMap)
					{
						PointFloat2 uv = _textureIndicesArray.getValue(i3);
						pgl.texCoord(uv.getX(), uv.getY());
					}
					if (normalsPerNode && polyDataSource == RenderDataSourceEnum.NODE)
					{
						pgl.normal(norm3.getX(), norm3.getY(), norm3.getZ());
					}
					point = this.getCoordinate(i3);
					pgl.vertex(point.getX(), point.getY(), point.getZ());
					if (colorSource == RenderDataSourceEnum.NODE && (!cellFound && !hasTextureMap) )
					{
						float alpha = opacity;
						if(_hasTransparentColors && color4.getAlpha()<255)
							alpha = alpha*(color4.getAlpha()/255.0f);
						
						pgl.color(color4.getRed() / 255.0f, color4.getGreen()
								/ 255.0f, color4.getBlue() / 255.0f,alpha);
					}
					if (hasTextureMap)
					{
						PointFloat2 uv = _textureIndicesArray.getValue(i4);
						pgl.texCoord(uv.getX(), uv.getY());
					}
					if (normalsPerNode && polyDataSource == RenderDataSourceEnum.NODE)
					{
						pgl.normal(norm4.getX(), norm4.getY(), norm4.getZ());
					}
					point = this.getCoordinate(i4);
					pgl.vertex(point.getX(), point.getY(), point.getZ());

					// begin/end for Pick
					if (state._eRenMode == RenderModeEnum.PICK_CELLS)
						pgl.end();
					
					// The GL current color persists into the next cell, so after a highlighted
					// cell the base color is restored: white under a texture, the cell-set color,
					// or the surface or stipple color.
					if (isHighlighted)
					{
						if (hasTextureMap)
						{
							pgl.color(textureModeColor.getRed() / 255.0f, textureModeColor
									.getGreen() / 255.0f,
									textureModeColor.getBlue() / 255.0f,
									opacity);
						}
						else if (colorSource == RenderDataSourceEnum.CELL_SET)
						{
							pgl.color(cellSetColor.getRed() / 255.0f,
									cellSetColor.getGreen() / 255.0f,
									cellSetColor.getBlue() / 255.0f,
									opacity);
						}
						else
						{
							/* solid render => setup solid color */
							Color colorToUse = (stippled && !showStippleBackground) ? state._stippleColor
									: state._surfColor;
							pgl.color(colorToUse.getRed() / 255.0f, colorToUse
									.getGreen() / 255.0f,
									colorToUse.getBlue() / 255.0f, opacity);

						}
					}
					cellNumber++;
				}

				// begin/end for Pick
				if (state._eRenMode != RenderModeEnum.PICK_CELLS)
					pgl.end();

				 // The stipple background is drawn as a second pass of the same quads in the
				 // stipple color, with geometry and normals only. This pass runs when the list
				 // could not simply be replayed in another color, because it holds colors or
				 // highlights or because no list is used.
				 if (drawStippleBackgroundWithColor)
				 {
					 renderer.applyStipplePattern(false);
					 renderer.setUnlitColor(state._stippleColor, opacity);
					 renderer.setLitColor(state._stippleColor,opacity);
					 
				 pgl.begin(OpenGLInterface.GL_QUADS);
				 // This pass ignores _cellCountsArray and does not call startCell for each cell.
				 for (int i = 0; i < totalCells; i++)
				 {
					 int i1 = _indicesArray.getValue((i * 4) + 0);
					 int i2 = _indicesArray.getValue((i * 4) + 1);
					 int i3 = _indicesArray.getValue((i * 4) + 2);
					 int i4 = _indicesArray.getValue((i * 4) + 3);
					 
						PointFloat3 norm1 = null, norm2 = null, norm3 = null, norm4 = null;
						if (normalsPerNode)
						{
							if (polyDataSource == RenderDataSourceEnum.NODE)
							{
								norm1 = _normalsArray.getValue(i1);
								norm2 = _normalsArray.getValue(i2);
								norm3 = _normalsArray.getValue(i3);
								norm4 = _normalsArray.getValue(i4);
							}
							else if (polyDataSource == RenderDataSourceEnum.CELL_SET)
							{
								norm1 = _normalsArray.getValue(_cellSetIndex);
							}
							else if (polyDataSource == RenderDataSourceEnum.CELL)
							{
								norm1 = _normalsArray.getValue(i);
							}
						}
					 
					 if (normalsPerNode)
					 {
						 pgl.normal(norm1.getX(), norm1.getY(), norm1.getZ());
					 }
						 
						PointFloat3 point = this.getCoordinate(i1);

						pgl.vertex(point.getX(), point.getY(), point.getZ());
						
						if (normalsPerNode && polyDataSource == RenderDataSourceEnum.NODE)
						{
							pgl.normal(norm2.getX(), norm2.getY(), norm2.getZ());
						}
						point = this.getCoordinate(i2);
						pgl.vertex(point.getX(), point.getY(), point.getZ());
						
						if (normalsPerNode && polyDataSource == RenderDataSourceEnum.NODE)
						{
							pgl.normal(norm3.getX(), norm3.getY(), norm3.getZ());
						}
						point = this.getCoordinate(i3);
						pgl.vertex(point.getX(), point.getY(), point.getZ());
						
						if (normalsPerNode && polyDataSource == RenderDataSourceEnum.NODE)
						{
							pgl.normal(norm4.getX(), norm4.getY(), norm4.getZ());
						}
						point = this.getCoordinate(i4);
						pgl.vertex(point.getX(), point.getY(), point.getZ());
				 }
				 pgl.end();
				 }

				// Restores smooth shading, because flat shading may have been set above for this
				// set.
				pgl.shadeModel(OpenGLInterface.GL_SMOOTH);
			}

			if (useDisplayList)
			{
				if (startedDisplayList)
				{
					// Recording stops here, and the freshly recorded or previously stored list is
					// then replayed.
					displayLists.endList();
					startedDisplayList = false;
				}
				displayLists.callLists();
				// Replaying the list in the stipple color works here only because this path
				// excludes color sources and selected cells, so the list contains no per-cell
				// color calls.
				if (showStippleBackground && !drawStippleBackgroundWithColor)
				{
					renderer.applyStipplePattern(false);
					 renderer.setUnlitColor(state._stippleColor, opacity);
					 renderer.setLitColor(state._stippleColor,opacity);
					displayLists.callLists();
				}
			}
		}

		// cleanup
		
		pgl.disable(2903); // GL_COLOR_MATERIAL
		// The cleanup undoes the setup steps above under the same conditions that enabled them.
		renderer.setColorToMode(ColorModeEnum.SURFACE);

		pgl.disable(OpenGLInterface.GL_POLYGON_OFFSET_FILL);
		if (state._cullFace != CullFaceEnum.NONE)
		{
			pgl.disable(OpenGLInterface.GL_CULL_FACE);
		}
		if( hasTextureMap )
			pgl.disable(OpenGLInterface.GL_TEXTURE_2D);
		// Reset the color to no material
		
		renderer.unapplySurfaceMaterial(materialApplied);

		// Restore Transparency (if needed) ...
		if (blendingEnabled)
		{
			pgl.disable(OpenGLInterface.GL_BLEND);
		}

		if (_fieldTransform != null)
		{
			renderer.popFieldTransform();
		}
		// Closes the startCellSet made before drawing.
		renderer.finishCellSet();

	}

	@Override
	public boolean isValid(RenderState state)
	{
		boolean rval = true;
		// A display list that is no longer valid for the current OpenGL interface makes the cache
		// invalid without consulting the superclass.
		if (this.displayLists != null && displayLists.isValid(((OpenGLRenderer) _renderer).getOpenGLInterface()) == false)
			return false;

		rval = super.isValid(state);
		return rval;
	}

	// tests whether the display list should be deleted and rebuilt
	private boolean needsRebuild(RenderState state, boolean isHighlighted,
			boolean transparent, boolean textureMapRequired, float opacity,
			boolean stipplebackground)
	{
		boolean needsRebuild = false;
		// A missing list, or a change in highlight, color use or stipple background, always forces
		// a rebuild.
		if (this.displayLists == null
				|| this.useHighlightColor != isHighlighted
				|| useColors != state._bUseColors
				|| stipplebackground != this.stippleBackground)
		{
			needsRebuild = true;
		}
		else
		// otherwise test again other items
		{
			// A change in whether a texture is required changes the texture coordinates the list
			// must hold.
			if (textureMapRequired != this.textured)
			{
				needsRebuild = true;
			}
			else if ((_colorSource == RenderDataSourceEnum.CELL || _colorSource == RenderDataSourceEnum.NODE)
			// nodal or cellsetupdate
					&& (this.transparent != transparent || (transparent && !Common
							.isEqual(opacity, this.opacity))))
			{
				needsRebuild = true;
			}
		}

		// The fields are updated on every call whatever the result, so a repeated call with the
		// same arguments returns false while the list exists.
		this.stippleBackground = stipplebackground;
		this.useHighlightColor = isHighlighted;
		this.opacity = opacity;
		this.transparent = transparent;
		useColors = state._bUseColors;
		return needsRebuild;
	}

}
