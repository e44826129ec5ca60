/*
 * Draws one set of triangles through the renderer's OpenGL interface in one of three ways:
 * immediate calls, a recorded display list that is replayed, or projected triangles handed to the
 * renderer's depth sorter when the surface is partly transparent. execute decides whether this
 * pass should draw anything, works out the color and normal sources, and either diverts to
 * prepareGeometryForSorting or sets GL state, emits or replays the triangle stream, and then
 * restores that state. needsRebuild compares the current settings with ones saved on the previous
 * call to decide whether the single display list must be re-recorded. Per-cell highlighting and
 * picking walk _cellCountsArray in step with the triangles, so each run of consecutive triangles
 * is treated as one cell.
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

public final class OpenGLTriangleCellSetRenderCache extends OpenGLSurfaceCellSetRenderCache {

	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Holds one display list with the recorded triangle stream. It stays null until execute first
	 * records into it, and it is replaced with a new list whenever needsRebuild reports a change.
	 */
	private OpenGLDisplayLists displayLists;

	/**
	 * The last* fields hold the arguments of the previous needsRebuild call. Because a null
	 * displayLists always forces a rebuild, their starting values only matter once a list exists.
	 */
	private boolean lastUseHighlightColor = false;

	private boolean lastTransparent = false;

	private boolean lastTextured = false;

	private float lastOpacity = 1.0f;
	
	private boolean lastUseColors = true;
	
	private boolean lastStippled = false;

	/**
	 * When isDropShadow is set, this cache draws the drop-shadow pass. Colors are forced to NONE,
	 * the drop-shadow color and opacity are used, and execute only draws when drawDropShadows(1)
	 * agrees.
	 */
	public OpenGLTriangleCellSetRenderCache(IRenderer renderer, int cellSetIndex, boolean performHiddenTest, boolean isDropShadow) {
		super(renderer, cellSetIndex, performHiddenTest);

		_isDropShadow = isDropShadow;
	}

	/**
	 * Transforms each triangle into projected space and drops triangles whose outcodes are all
	 * out. It collects parallel arrays for positions, colors, normals, texture coordinates and
	 * selection flags, then passes them to the GeometrySorter. Per-vertex data adds three entries
	 * per kept triangle and per-cell data adds one, so every array stays aligned with the kept
	 * triangles.
	 */
	public void prepareGeometryForSorting(RenderState state, HighlightData highlightData, float opacity,
			RenderDataSourceEnum normalSource) {
		RenderDataSourceEnum colorSource = _isDropShadow ? RenderDataSourceEnum.NONE : _colorSource;
		if (!state._bUseColors) {
			colorSource = RenderDataSourceEnum.NONE;
		}

		// Folding _fieldTransform into the overall matrix lets each vertex be mapped by a single
		// transform call.
		Matrix4x4 cmpMat = state.getOverallTransformMatrix();
		if (_fieldTransform != null) {
			cmpMat.multiply(_fieldTransform);
		}

		boolean doLighting = state.isSurfaceLightingRequired();

		// Indices come three per triangle, so 12 indices give 4 triangles; integer division
		// ignores any leftover indices.
		int numTriangles = _indicesArray.getNumValues() / 3;

		OpenGLSurfaceAttribute surfAttr = new OpenGLSurfaceAttribute(state._surfColor, opacity, state._stippleIndex,
				state._stippleColor, state._showStippleBackground, state._cullFace);
		surfAttr.setDoLighting(doLighting);
		surfAttr.setHighlightColor(state._highlightColor);
		surfAttr.setHighlightSurfaceColor(state._highlightSurfaceColor);
		surfAttr.setDropShadowColor(state._dropShadowColor);
		surfAttr.setParent(this);
		surfAttr.setMaterialAmbient(state._materialAmbient);
		surfAttr.setMaterialDiffuse(state._materialDiffuse);
		surfAttr.setMaterialSpecular(state._materialSpecular);
		surfAttr.setMaterialSpecularExponent(state._materialSpecularExponent);
		surfAttr.setSpecularColor(state._specularColor);
		surfAttr.setUseHighlightColor(highlightData.bUseHighlightColor);
		surfAttr.setHighlightEntireCellSet(highlightData.bHighlightEntireCellSet);

		// The grow hints are upper bounds: 3 entries per triangle for positions and node data, 1
		// for cell data. Triangles clipped away below never add entries.
		ArrayPointFloat3 posArray = new ArrayPointFloat3(new Dimensions(0));
		posArray.setGrowSizeHint(3 * numTriangles);

		ArrayColor colorArray = null;
		if (colorSource == RenderDataSourceEnum.CELL) {
			colorArray = new ArrayColor(new Dimensions(0));
			colorArray.setGrowSizeHint(numTriangles);
		} else if (colorSource == RenderDataSourceEnum.NODE) {
			colorArray = new ArrayColor(new Dimensions(0));
			colorArray.setGrowSizeHint(3 * numTriangles);
		}

		ArrayPointFloat3 normalArray = null;
		if (normalSource == RenderDataSourceEnum.CELL) {
			normalArray = new ArrayPointFloat3(new Dimensions(0));
			normalArray.setGrowSizeHint(numTriangles);
		} else if (normalSource == RenderDataSourceEnum.NODE) {
			normalArray = new ArrayPointFloat3(new Dimensions(0));
			normalArray.setGrowSizeHint(3 * numTriangles);
		}

		ArrayPointFloat3 textureIndicesArray = null;

		if (_texMap != null && _textureIndicesArray != null) {
			textureIndicesArray = new ArrayPointFloat3(new Dimensions(0));
			textureIndicesArray.setGrowSizeHint(3 * numTriangles);
		}

		// The cell walk uses _cellCountsArray, which gives a triangle count per cell. For counts
		// {2,0,3}, triangles 0-1 belong to cell 0 and triangles 2-4 to cell 2; cell 1 is passed
		// over because its count is zero.
		int cellId = -1;
		int remainingCellCt = 0;
		boolean selectedCell = false;

		ArrayBoolean selectedCellsArray = null;
		// Selection flags are kept only for per-cell highlighting, one flag per kept triangle, so
		// the sorter can color each triangle.
		if (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet && _cellCountsArray != null) {
			selectedCellsArray = new ArrayBoolean(new Dimensions(0));
			selectedCellsArray.setGrowSizeHint(numTriangles);
		}
		// This call comes before the findCell calls in the loop, in the same order that execute
		// uses.
		highlightData.startCellSet();

		OutCodes outCodes = new OutCodes();

		for (int i = 0; i < numTriangles; i++) {
			if (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet && _cellCountsArray != null) {
				// Moves to the next cell with a nonzero count once the current cell's triangles
				// are used up, and looks up that cell's selection once per cell rather than once
				// per triangle.
				while (remainingCellCt == 0 && cellId < _cellCountsArray.getNumValues() - 1) {
					cellId++;
					remainingCellCt = _cellCountsArray.getValue(cellId);
					if (remainingCellCt != 0) {
						selectedCell = highlightData.findCell(cellId);
					}
				}

				// If the counts run out before the triangles do, the remaining triangles are
				// skipped.
				if (remainingCellCt == 0) {
					continue;
				}
				remainingCellCt--;
			}
			// Load coordinate indices for position, normal and color
			int ptIndex0, ptIndex1, ptIndex2;
			ptIndex0 = _indicesArray.getValue(3 * i + 0);
			ptIndex1 = _indicesArray.getValue(3 * i + 1);
			ptIndex2 = _indicesArray.getValue(3 * i + 2);

			// Call the clipCheck function

			outCodes.resetOutcodes();

			// Each vertex is transformed into homogeneous coordinates. clipCheck adds it to the
			// triangle's outcodes before project reduces it to a 3D point.
			PointFloat4 zprojection = new PointFloat4();
			cmpMat.transform(getCoordinate(ptIndex0), zprojection);
			outCodes.clipCheck(zprojection);
			PointFloat3 pt0 = zprojection.project();

			cmpMat.transform(getCoordinate(ptIndex1), zprojection);
			outCodes.clipCheck(zprojection);
			PointFloat3 pt1 = zprojection.project();

			cmpMat.transform(getCoordinate(ptIndex2), zprojection);
			outCodes.clipCheck(zprojection);
			PointFloat3 pt2 = zprojection.project();

			// A triangle is dropped only when the outcodes report it entirely out. Partly visible
			// triangles are pushed unchanged.
			if (outCodes.areAllOut()) {
				// Triangle not visible
				continue;
			}

			posArray.pushBack(pt0);
			posArray.pushBack(pt1);
			posArray.pushBack(pt2);

			if (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet && _cellCountsArray != null) {
				selectedCellsArray.pushBack(selectedCell);
			}

			if (colorSource == RenderDataSourceEnum.NODE) {
				colorArray.pushBack(_colorsArray.getValue(ptIndex0));
				colorArray.pushBack(_colorsArray.getValue(ptIndex1));
				colorArray.pushBack(_colorsArray.getValue(ptIndex2));
			} else if (colorSource == RenderDataSourceEnum.CELL) {
				// Cell colors and cell normals are indexed by the triangle number i, not by
				// cellId, so these arrays hold one entry per triangle.
				colorArray.pushBack(_colorsArray.getValue(i));
			}

			if (normalSource == RenderDataSourceEnum.NODE) {
				normalArray.pushBack(_normalsArray.getValue(ptIndex0));
				normalArray.pushBack(_normalsArray.getValue(ptIndex1));
				normalArray.pushBack(_normalsArray.getValue(ptIndex2));
			} else if (normalSource == RenderDataSourceEnum.CELL) {
				normalArray.pushBack(_normalsArray.getValue(i));
			}

			if (textureIndicesArray != null) {
				textureIndicesArray.pushBack(new PointFloat3(_textureIndicesArray.getValue(ptIndex0)));
				textureIndicesArray.pushBack(new PointFloat3(_textureIndicesArray.getValue(ptIndex1)));
				textureIndicesArray.pushBack(new PointFloat3(_textureIndicesArray.getValue(ptIndex2)));
			}

		}

		// Normals were collected untransformed. applyNormalTransform handles them with the same
		// state before they go to the sorter.
		applyNormalTransform(state, normalArray);

		GeometrySorter sorter = ((OpenGLRenderer) _renderer).getSorter();

		surfAttr.setSelectedCells(selectedCellsArray);
		sorter.setSurfaceAttributes(surfAttr);
		// The positions passed here are already projected, so the sorter gets screen-space
		// triangles together with their matching attributes.
		sorter.addTriangles(posArray, colorSource, colorArray, null, null, textureIndicesArray, null, null, null, null,
				normalSource, normalArray);
	}

	/**
	 * Performs the surface or drop-shadow pass for this cell set and leaves GL state as it found
	 * it. A few early returns happen before any state is changed. The sorted path also returns
	 * early, after the texture map is prepared and needsRebuild has updated its saved settings.
	 */
	@Override
	public void execute(RenderState state) {
		Debug.assertion(isValid(state));
		// A stipple index of 0 means no stipple. The stipple background is drawn only in DRAW
		// mode.
		boolean stippled = state._stippleIndex > 0;
		boolean stippleBackground = stippled && state._showStippleBackground && state._eRenMode == RenderModeEnum.DRAW;

		// Caching is fixed on here, so display lists are used whenever the per-face rules below
		// allow them.
		boolean caching = true;

		// Empty geometry returns before any GL state is touched, so there is nothing to restore.
		if (_indicesArray.getNumValues() == 0) {
			return;
		}

		OpenGLRenderer openGLRenderer = (OpenGLRenderer) _renderer;
		if (!openGLRenderer.doSurfaceRenderCheck()) {
			return;
		}

		if (_isDropShadow) {
			if (!(openGLRenderer.drawDropShadows(1))) {
				return;
			}
		} else {
			if (!(openGLRenderer.drawGeometry(1))) {
				return;
			}
		}

		openGLRenderer.initDropShadowProperties(_isDropShadow);

		OpenGLInterface openGLInterface = openGLRenderer.getOpenGLInterface();

		RenderDataSourceEnum colorSource = _isDropShadow ? RenderDataSourceEnum.NONE : _colorSource;
		if (!state._bUseColors) {
			colorSource = RenderDataSourceEnum.NONE;
		}

		// A surface counts as transparent only when opacity lies in [0,1). For example, 0.5 is
		// transparent, while 1.0 or a negative value is treated as opaque.
		final float opacity = (float) (_isDropShadow ? state._dropShadowOpacity : state._surfaceOpacity);
		final boolean transparent = opacity < 1.0f && opacity >= 0.0f;

		// Construct the HighlightData object
		HighlightData highlightData = new HighlightData(state._selectedCellSet, state._eRenMode,
				state._eHighlightMode);

		// Determine the normal source
		RenderDataSourceEnum normalSource = _normalSource;
		// When the data has no normals and lighting is on, the generated normal kind chosen by
		// _generateNormals becomes the source; otherwise the source stays NONE.
		if (_normalSource == RenderDataSourceEnum.NONE) {
			if (_doLighting) {
				if (_generateNormals == GenerateNormalsEnum.NODE) {
					normalSource = RenderDataSourceEnum.NODE;
				} else if (_generateNormals == GenerateNormalsEnum.CELL) {
					normalSource = RenderDataSourceEnum.CELL;
				}
			}
		}

		boolean textured = (state._eRenMode == RenderModeEnum.DRAW) && (_textureIndicesArray != null);
		// needsRebuild runs on every call, even one that later takes the sorted path, so its saved
		// settings always track the latest state.
		boolean needsRebuild = caching
				&& needsRebuild(state, highlightData.bUseHighlightColor, transparent, textured, opacity, stippleBackground);
		// A texture is drawn in DRAW mode or during a rebuild, and only if prepareTextureMap
		// succeeds; a failure falls back to the untextured colors.
		boolean newTextureMap = ((state._eRenMode == RenderModeEnum.DRAW) || needsRebuild) && 
			(_textureIndicesArray != null);
		
		if (newTextureMap) {
			newTextureMap = openGLRenderer.prepareTextureMap(opacity);
		}
		this.setTextureMapCache(state._textureMapCache);

		// Transparent surfaces that are not drop shadows go to the sorter when the renderer uses
		// one. This returns before blending, culling or materials are enabled, so no cleanup is
		// needed.
		if (openGLRenderer.usingSorter() && opacity < 1.f && !_isDropShadow) {
			prepareGeometryForSorting(state, highlightData, opacity, normalSource);
			return;
		}

		boolean textureMapHasTransparency = false;
		// A texture with transparent texels also turns on blending, even when the surface opacity
		// is 1.
		if (textured) {
			if (state._textureMapCache instanceof OpenGLTextureMapRenderCache) {
				OpenGLTextureMapRenderCache tmapCache = (OpenGLTextureMapRenderCache) state._textureMapCache;
				OpenGLTextureObject texObj = tmapCache.getTextureObject();
				if (texObj != null)
				{
					textureMapHasTransparency = texObj.isTextureTransparent();
				}
			}
		}
		boolean usingTransparency = transparent || textureMapHasTransparency;

		if (usingTransparency) {
			openGLInterface.enable(javax.media.opengl.GL.GL_BLEND);
		}

		openGLRenderer.startCellSet(_cellSetIndex);

		if (_fieldTransform != null) {
			openGLRenderer.pushFieldTransform(_fieldTransform);
		}

		boolean doLighting = state.isSurfaceLightingRequired();
		// Lighting is turned off when there is no normal source, because no normals would be
		// emitted.
		if (doLighting && normalSource == RenderDataSourceEnum.NONE) {
			doLighting = false;
		}

		// createdMaterial is handed back to unapplySurfaceMaterial at the end so that the material
		// setup and its undo stay paired.
		boolean createdMaterial = openGLRenderer.applySurfaceMaterial(doLighting, stippleBackground);

		if (doLighting) {
			openGLInterface.enable(javax.media.opengl.GL2.GL_COLOR_MATERIAL);
			openGLInterface.colorMaterial(javax.media.opengl.GL.GL_FRONT_AND_BACK,
					javax.media.opengl.GL2.GL_AMBIENT_AND_DIFFUSE);
		}

		if (state._cullFace != CullFaceEnum.NONE) {
			openGLInterface.enable(javax.media.opengl.GL.GL_CULL_FACE);

			if (state._cullFace == CullFaceEnum.BACK) {
				openGLInterface.cullFace(javax.media.opengl.GL.GL_BACK);
			} else {
				openGLInterface.cullFace(javax.media.opengl.GL.GL_FRONT);
			}
		}

		// Polygon offset pushes filled triangles slightly back in depth, the usual way to keep
		// lines drawn on the same surface visible.
		openGLInterface.enable(javax.media.opengl.GL2ES1.GL_POLYGON_OFFSET_FILL);
		openGLInterface.polygonOffset(1.0f, 1.0f);

		boolean canUseDisplayLists = false;

		// Optimized render loop section
		{ // just to scope some variables

			// perFaceColor is true when the color or normal changes per triangle or blending is
			// on. In that case display lists are still allowed except in PICK_CELLS mode.
			boolean perFaceColor = false || (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet)
					|| state._eRenMode == RenderModeEnum.PICK_CELLS;
			perFaceColor = perFaceColor || colorSource == RenderDataSourceEnum.CELL;
			perFaceColor = perFaceColor || normalSource == RenderDataSourceEnum.CELL;
			perFaceColor = perFaceColor || usingTransparency;
			
			// When no texture is drawn, a color that is constant across the set is set once here
			// instead of per vertex. A drop shadow takes priority over the stipple color, which
			// takes priority over the surface color.
			if (!newTextureMap) {
				if (colorSource == RenderDataSourceEnum.NONE) {
					Color nodeColor;
					if (_isDropShadow) {
						nodeColor = state._dropShadowColor;
					} else if (stippled && !stippleBackground) {
						nodeColor = state._stippleColor;
					} else {
						nodeColor = state._surfColor;
					}
					openGLRenderer.setUnlitColor(nodeColor, opacity);
					openGLRenderer.setLitColor(nodeColor, opacity);
				} else if (colorSource == RenderDataSourceEnum.CELL_SET) {
					Color avsColor;
					avsColor = _colorsArray.getValue(_cellSetIndex);
					openGLRenderer.setUnlitColor(avsColor, opacity);
					openGLRenderer.setLitColor(avsColor, opacity);
				}
			}
			// White is the base color while a texture is drawn. It is also the color restored
			// after highlighted cells in texture mode.
			Color nodeColor = Color.white;

			if (newTextureMap) {
				openGLInterface.enable(javax.media.opengl.GL.GL_TEXTURE_2D);
				openGLRenderer.setUnlitColor(nodeColor, opacity);
				openGLRenderer.setLitColor(nodeColor, opacity);
			}

			boolean canUseOptimization = false;

			// Highlighting the whole set overrides the base color. The highlight surface color is
			// preferred when it is set.
			if (highlightData.bUseHighlightColor && highlightData.bHighlightEntireCellSet) {
				if (state._highlightSurfaceColor != null) {
					openGLRenderer.setUnlitColor(state._highlightSurfaceColor, opacity);
					openGLRenderer.setLitColor(state._highlightSurfaceColor, opacity);
				} else {
					openGLRenderer.setUnlitColor(state._highlightColor, opacity);
					openGLRenderer.setLitColor(state._highlightColor, opacity);
				}
			}

			if (canUseOptimization) {
				Debug.assertion(false);
			} else {
				if (perFaceColor) {
					canUseDisplayLists = caching && state._eRenMode != RenderModeEnum.PICK_CELLS;
				} else {
					canUseDisplayLists = caching;
				}

				// usingStipple draws a second stippled pass inside the render loop. showStipple
				// instead replays the display list with the stipple pattern. For example, with a
				// stipple background, colorSource NONE, display lists usable and no selected
				// cells, usingStipple is false and showStipple is true.
				boolean usingStipple = stippleBackground
						&& (colorSource != RenderDataSourceEnum.NONE || !canUseDisplayLists
								|| highlightData.getNumSelectedCells() > 0);
				boolean showStipple = stippleBackground && !usingStipple;

				boolean createdDisplayList = false;

				// Recording starts only when a rebuild is needed. The immediate calls that follow
				// are captured between newList and the endList call further down.
				if (canUseDisplayLists && needsRebuild) {
					displayLists = new OpenGLDisplayLists(openGLInterface, 1);
					displayLists.newList(0);
					createdDisplayList = true;
				}

				// With a valid list and no rebuild, the render loop is skipped and the list is
				// simply replayed.
				boolean skipRenderLoop = canUseDisplayLists && !createdDisplayList;

				if (!skipRenderLoop) {
					// Flat shading is used when nothing varies per vertex. It is set back to
					// smooth at the end of this block.
					if (colorSource != RenderDataSourceEnum.NODE && normalSource != RenderDataSourceEnum.NODE) {
						openGLInterface.shadeModel(javax.media.opengl.GL2.GL_FLAT);
					}

					boolean unhighlightPerFaceColor = false;

					int remainingCellCt = 0;
					int cellId = -1;
					boolean selectedCell = false;
					highlightData.startCellSet();

					// Cell attributes (picking or per-cell highlighting) need one begin/end pair per triangle
					final boolean boolCellAttr = state._eRenMode == RenderModeEnum.PICK_CELLS
							|| (highlightData.bUseHighlightColor && !highlightData.bHighlightEntireCellSet);

					boolean usingCellHighlight = false;

					boolean usingNormals = _normalsArray != null;
					// Without cell attributes, a single begin/end pair wraps every triangle.
					if (!boolCellAttr) {
						openGLInterface.begin(javax.media.opengl.GL2.GL_TRIANGLES);
					}

					int _numTriangles = _indicesArray.getNumValues() / 3;

					for (int i = 0; i < _numTriangles; i++) {
						Color nodeColor1 = null;
						Color nodeColor2 = null;
						Color nodeColor3 = null;

						// Each cell with a nonzero count gets a startCell call before its first
						// triangle, so picking and highlighting can attribute triangles to that
						// cell.
						if (boolCellAttr && _cellCountsArray != null) {
							while (remainingCellCt == 0 && cellId < _cellCountsArray.getNumValues() - 1) {
								cellId++;
								remainingCellCt = _cellCountsArray.getValue(cellId);
								if (remainingCellCt != 0) {
									openGLRenderer.startCell(cellId);
									selectedCell = highlightData.findCell(cellId);
									usingCellHighlight = selectedCell
											&& !highlightData.bHighlightEntireCellSet;
								}
							}

							if (remainingCellCt == 0) {
								continue;
							}
							remainingCellCt--;

							// unhighlightPerFaceColor records that the current GL color is the
							// highlight color. The first triangle after a highlighted cell
							// restores the base color, chosen the same way as above, and clears
							// the flag. For example, if cell 0 is selected and cell 1 is not, the
							// first triangle of cell 1 resets the color.
							if (usingCellHighlight) {
								unhighlightPerFaceColor = true;
								nodeColor1 = state._highlightColor;
								openGLInterface.color(nodeColor1.getRed() / 255.0f, nodeColor1.getGreen() / 255.0f,
										nodeColor1.getBlue() / 255.0f);
							} else if (unhighlightPerFaceColor) {
								unhighlightPerFaceColor = false;
								nodeColor1 = newTextureMap ? nodeColor
										: colorSource == RenderDataSourceEnum.CELL_SET ? _colorsArray.getValue(_cellSetIndex)
										: (stippled && !stippleBackground) ? state._stippleColor : state._surfColor;
								openGLInterface.color(nodeColor1.getRed() / 255.0f, nodeColor1.getGreen() / 255.0f,
										nodeColor1.getBlue() / 255.0f, opacity);
							}
						}

						PointFloat3 faceNormal0 = null;
						PointFloat3 faceNormal1 = null;
						PointFloat3 faceNormal2 = null;
						PointFloat3 coord0 = null;
						PointFloat3 coord1 = null;
						PointFloat3 coord2 = null;
						int index = 0;

						int ptIndex0, ptIndex1, ptIndex2;
						ptIndex0 = _indicesArray.getValue(3 * i + 0);
						ptIndex1 = _indicesArray.getValue(3 * i + 1);
						ptIndex2 = _indicesArray.getValue(3 * i + 2);

						// A whole-set highlight gives all three vertices the highlight color.
						// Otherwise node colors come from each vertex index and a cell color comes
						// from the triangle index.
						if (highlightData.bUseHighlightColor && highlightData.bHighlightEntireCellSet) {
							if (state._highlightSurfaceColor != null) {
								nodeColor1 = state._highlightSurfaceColor;
								nodeColor2 = state._highlightSurfaceColor;
								nodeColor3 = state._highlightSurfaceColor;
							} else {
								nodeColor1 = state._highlightColor;
								nodeColor2 = state._highlightColor;
								nodeColor3 = state._highlightColor;
							}
						} else if (colorSource == RenderDataSourceEnum.NODE && !usingCellHighlight) {
							index = ptIndex0;
							nodeColor1 = _colorsArray.getValue(index);
							index = ptIndex1;
							nodeColor2 = _colorsArray.getValue(index);
							index = ptIndex2;
							nodeColor3 = _colorsArray.getValue(index);
						} else if (colorSource == RenderDataSourceEnum.CELL && !usingCellHighlight) {
							index = i;
							nodeColor1 = _colorsArray.getValue(index);
						}

						if (usingNormals) {
							if (normalSource == RenderDataSourceEnum.NODE) {
								faceNormal0 = _normalsArray.getValue(ptIndex0);
								faceNormal1 = _normalsArray.getValue(ptIndex1);
								faceNormal2 = _normalsArray.getValue(ptIndex2);
							} else if (normalSource == RenderDataSourceEnum.CELL_SET) {
								faceNormal0 = _normalsArray.getValue(_cellSetIndex);
							} else if (normalSource == RenderDataSourceEnum.CELL) {
								faceNormal0 = _normalsArray.getValue(i);
							}
						}

						if (boolCellAttr) {
							openGLInterface.begin(javax.media.opengl.GL2.GL_TRIANGLES);
						}

						// A color set before the first vertex applies to the whole triangle,
						// unless NODE coloring sends a new color before the second and third
						// vertices.
						if (newTextureMap) {
							if (usingCellHighlight) {
								openGLInterface.color(nodeColor1.getRed() / 255.0f, nodeColor1.getGreen() / 255.0f,
										nodeColor1.getBlue() / 255.0f, opacity);
							}
						} else if ((!highlightData.bHighlightEntireCellSet
								&& (colorSource == RenderDataSourceEnum.NODE || colorSource == RenderDataSourceEnum.CELL))
								|| usingCellHighlight) {
							openGLInterface.color(nodeColor1.getRed() / 255.0f, nodeColor1.getGreen() / 255.0f,
									nodeColor1.getBlue() / 255.0f, opacity);
						}
						
						if (newTextureMap) {
							PointFloat2 tex = _textureIndicesArray.getValue(ptIndex0);
							openGLInterface.texCoord(tex.getX(), tex.getY());
						}
						
						if (usingNormals) {
							// A CELL or CELL_SET normal is sent once before vertex 0 and applies
							// to all three vertices. NODE normals are sent before each vertex.
							openGLInterface.normal(faceNormal0.getX(), faceNormal0.getY(), faceNormal0.getZ());
						}
						coord0 = getCoordinate(ptIndex0);
						openGLInterface.vertex(coord0.getX(), coord0.getY(), coord0.getZ());

						if (colorSource == RenderDataSourceEnum.NODE && !usingCellHighlight && !newTextureMap) {
							openGLInterface.color(nodeColor2.getRed() / 255.0f, nodeColor2.getGreen() / 255.0f,
									nodeColor2.getBlue() / 255.0f, opacity);

						}
						
						if (newTextureMap) {
							PointFloat2 tex = _textureIndicesArray.getValue(ptIndex1);
							openGLInterface.texCoord(tex.getX(), tex.getY());
						}
						
						if (usingNormals && normalSource == RenderDataSourceEnum.NODE) {
							openGLInterface.normal(faceNormal1.getX(), faceNormal1.getY(), faceNormal1.getZ());
						}
						coord1 = getCoordinate(ptIndex1);
						openGLInterface.vertex(coord1.getX(), coord1.getY(), coord1.getZ());

						if (colorSource == RenderDataSourceEnum.NODE && !usingCellHighlight && !newTextureMap) {
							openGLInterface.color(nodeColor3.getRed() / 255.0f, nodeColor3.getGreen() / 255.0f,
									nodeColor3.getBlue() / 255.0f, opacity);

						}
						if (newTextureMap) {
							PointFloat2 tex = _textureIndicesArray.getValue(ptIndex2);
							openGLInterface.texCoord(tex.getX(), tex.getY());
						}
						if (usingNormals && normalSource == RenderDataSourceEnum.NODE) {
							openGLInterface.normal(faceNormal2.getX(), faceNormal2.getY(), faceNormal2.getZ());
						}
						coord2 = getCoordinate(ptIndex2);
						openGLInterface.vertex(coord2.getX(), coord2.getY(), coord2.getZ());

						if (boolCellAttr) {
							openGLInterface.end();
						}
					}

					// If the last cell drawn was highlighted, the base color is restored so the
					// stream does not end in the highlight color.
					if (unhighlightPerFaceColor) {
						if (newTextureMap) {
							openGLInterface.color(nodeColor.getRed() / 255.0f, nodeColor.getGreen() / 255.0f,
									nodeColor.getBlue() / 255.0f, opacity);
						} else if (colorSource == RenderDataSourceEnum.CELL_SET) {
							Color avsColor = _colorsArray.getValue(_cellSetIndex);
							openGLInterface.color(avsColor.getRed() / 255.0f, avsColor.getGreen() / 255.0f,
									avsColor.getBlue() / 255.0f, opacity);
						} else {
							if (stippled && !stippleBackground) {
								nodeColor = state._stippleColor;
							} else {
								nodeColor = state._surfColor;
							}
							openGLInterface.color(nodeColor.getRed() / 255.0f, nodeColor.getGreen() / 255.0f,
									nodeColor.getBlue() / 255.0f, opacity);
						}
					}

					if (!boolCellAttr) {
						openGLInterface.end();
					}

					// The stipple pass draws the same triangles in the stipple color with the
					// stipple pattern applied. It sends normals and vertices only, with no colors,
					// texture coordinates or startCell calls.
					if (usingStipple) {
						openGLRenderer.applyStipplePattern(false);
						openGLRenderer.setUnlitColor(state._stippleColor, opacity);
						openGLRenderer.setLitColor(state._stippleColor, opacity);

						if (!boolCellAttr) {
							openGLInterface.begin(javax.media.opengl.GL2.GL_TRIANGLES);
						}
						for (int i = 0; i < _numTriangles; i++) {
							int ptIndex0, ptIndex1, ptIndex2;
							ptIndex0 = _indicesArray.getValue(3 * i + 0);
							ptIndex1 = _indicesArray.getValue(3 * i + 1);
							ptIndex2 = _indicesArray.getValue(3 * i + 2);

							PointFloat3 faceNormal0 = null;
							PointFloat3 faceNormal1 = null;
							PointFloat3 faceNormal2 = null;
							PointFloat3 coord0 = null;
							PointFloat3 coord1 = null;
							PointFloat3 coord2 = null;

							if (usingNormals) {
								if (normalSource == RenderDataSourceEnum.NODE) {
									faceNormal0 = _normalsArray.getValue(ptIndex0);
									faceNormal1 = _normalsArray.getValue(ptIndex1);
									faceNormal2 = _normalsArray.getValue(ptIndex2);
								} else if (normalSource == RenderDataSourceEnum.CELL_SET) {
									faceNormal0 = _normalsArray.getValue(_cellSetIndex);
								} else if (normalSource == RenderDataSourceEnum.CELL) {
									faceNormal0 = _normalsArray.getValue(i);
								}
							}

							if (boolCellAttr) {
								openGLInterface.begin(javax.media.opengl.GL2.GL_TRIANGLES);
							}

							if (usingNormals) {
								openGLInterface.normal(faceNormal0.getX(), faceNormal0.getY(), faceNormal0.getZ());
							}
							coord0 = getCoordinate(ptIndex0);
							openGLInterface.vertex(coord0.getX(), coord0.getY(), coord0.getZ());

							if (usingNormals && normalSource == RenderDataSourceEnum.NODE) {
								openGLInterface.normal(faceNormal1.getX(), faceNormal1.getY(), faceNormal1.getZ());
							}
							coord1 = getCoordinate(ptIndex1);
							openGLInterface.vertex(coord1.getX(), coord1.getY(), coord1.getZ());

							if (usingNormals && normalSource == RenderDataSourceEnum.NODE) {
								openGLInterface.normal(faceNormal2.getX(), faceNormal2.getY(), faceNormal2.getZ());
							}
							coord2 = getCoordinate(ptIndex2);
							openGLInterface.vertex(coord2.getX(), coord2.getY(), coord2.getZ());

							if (boolCellAttr) {
								openGLInterface.end();
							}
						}
						if (!boolCellAttr) {
							openGLInterface.end();
						}
					}

					openGLInterface.shadeModel(javax.media.opengl.GL2.GL_SMOOTH);

				}

				// The list is closed before it is replayed. When skipRenderLoop is true, replaying
				// the list is the only way the triangles are drawn.
				if (canUseDisplayLists) {
					if (createdDisplayList) { // we need to call end list
						displayLists.endList();
						createdDisplayList = false;
					}

					displayLists.callLists();

					// The stipple overlay is produced by replaying the same list a second time in
					// the stipple color with the pattern applied.
					if (showStipple && !usingStipple) {
						openGLRenderer.applyStipplePattern(false);
						openGLRenderer.setUnlitColor(state._stippleColor, opacity);
						openGLRenderer.setLitColor(state._stippleColor, opacity);
						displayLists.callLists();
					}
				}
			}
		}

		// Teardown undoes the setup above: color material, polygon offset, culling, texture,
		// material, blending and the field transform.
		openGLInterface.disable(javax.media.opengl.GL2.GL_COLOR_MATERIAL);
		openGLRenderer.setColorToMode(ColorModeEnum.SURFACE);

		openGLInterface.disable(javax.media.opengl.GL.GL_POLYGON_OFFSET_FILL);

		if (state._cullFace != CullFaceEnum.NONE) {
			openGLInterface.disable(javax.media.opengl.GL.GL_CULL_FACE);
		}

		if (newTextureMap) {
			openGLInterface.disable(javax.media.opengl.GL.GL_TEXTURE_2D);
		}

		openGLRenderer.unapplySurfaceMaterial(createdMaterial);

		if (usingTransparency) {
			openGLInterface.disable(javax.media.opengl.GL.GL_BLEND);
		}

		if (_fieldTransform != null) {
			openGLRenderer.popFieldTransform();
		}

		if (usingTransparency) {
			openGLInterface.disable(javax.media.opengl.GL.GL_BLEND);
		}

		// finishCellSet pairs with the startCellSet call made before the field transform was
		// pushed.
		openGLRenderer.finishCellSet();
		return;
	}

	/**
	 * A display list that the current GL interface reports as invalid makes the whole cache
	 * invalid; otherwise the superclass decides.
	 */
	@Override
	public boolean isValid(RenderState renderState) {
		if (displayLists != null) {
			if (!displayLists.isValid(((OpenGLRenderer) _renderer).getOpenGLInterface())) {
				return false;
			}
		}
		return super.isValid(renderState);
	}

	/**
	 * Reports a rebuild when there is no list yet or when the highlight, use-colors, stipple or
	 * texture flags have changed. With CELL or NODE colors, opacity is written into the recorded
	 * color calls, so a change in transparency, or in opacity while transparent, also triggers a
	 * rebuild. For example, NODE colors going from opacity 0.5 to 0.6 means a rebuild.
	 */
	private boolean needsRebuild(RenderState state, boolean useHighlightColor, boolean transparent, boolean textured,
			float opacity, boolean stippled) {
		boolean rebuild = false;

		if (displayLists == null || this.lastUseHighlightColor != useHighlightColor || lastUseColors != state._bUseColors || stippled != this.lastStippled) {
			rebuild = true;
		} else if (textured != this.lastTextured) // if texture switches on or off, then rebuild display list
		{
			rebuild = true;
		} else if (_colorSource == RenderDataSourceEnum.CELL || _colorSource == RenderDataSourceEnum.NODE) {
			if (this.lastTransparent != transparent
					|| (transparent && !Common.isEqual(opacity, this.lastOpacity))) {
				rebuild = true;
			}
		}

		// The saved settings are updated on every call, whatever the result, so the next call
		// compares against this one.
		this.lastStippled = stippled;
		this.lastTextured = textured;
		this.lastUseHighlightColor = useHighlightColor;
		this.lastOpacity = opacity;
		this.lastTransparent = transparent;
		this.lastUseColors = state._bUseColors;
		
		return rebuild;
	}

}
