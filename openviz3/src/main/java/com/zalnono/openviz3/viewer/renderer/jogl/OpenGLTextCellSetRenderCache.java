package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.BitmapTextVisitor;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.OutlineTextVisitor;
import com.zalnono.openviz3.fw.text.RotatedBitmapTextVisitor;
import com.zalnono.openviz3.fw.text.RotatedTextExtentsVisitor;
import com.zalnono.openviz3.fw.text.SimpleTextParser;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextExtentsVector;
import com.zalnono.openviz3.fw.text.TextExtentsVisitor;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextParserBase;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.fw.util.ITriangulator;
import com.zalnono.openviz3.fw.util.TriangulatorFactory;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.ColorModeEnum;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.StringExtent;
import com.zalnono.openviz3.viewer.renderer.TextCellSetRenderCache;

import java.awt.Color;

/**
 * OpenGLTextCellSetRenderCache is the OpenGL version of TextCellSetRenderCache.
 * 
 */

public final class OpenGLTextCellSetRenderCache extends TextCellSetRenderCache
{
	// /////////////////////////////////////////////
	// Data
	// /////////////////////////////////////////////

	private static final String	COPYRIGHT		=	"Copyright 1997-2012 Example Vendor";

	// Cached values
	private boolean			textureText;

	// Text using texture mapped quads or Java2D bitmaps
	private OpenGLDisplayLists	displayLists;
	private OpenGLTextureObject[]	textureObjects;

	private double transformScale; // Saved overall transformation scale for text scale sizing

	private float lineWidth;

	/**
	 * Size of the last pixels written to _destinationPixels; drawPixels reads them when the list
	 * is built.
	 */
	protected int _width, _height;
	protected byte[] _destinationPixels;
	protected boolean _nonJava2DRotate;
	protected double _angle;

	// Alignment offsets used for picking billboard text; these differ from _offsets for right to left viewports.
	protected TextAlignmentOffsets[] _billBoardPickOffsets = null;

	// Horizontal direction of the viewport the display lists were built for.
	private ViewportHorizontalDirectionEnum horizontalDirection;

	/////////////////////////////////////////////////
	// Behind-the-scenes Implementation
	/////////////////////////////////////////////////

	/**
	 * @param renderer
	 *           the IRenderer that created this renderer
	 * @param cellSetIndex
	 *           the index of the cellSet to be rendered
	 * @param particle
	 *           flag passed on to TextCellSetRenderCache
	 * @param isDropShadow
	 *           true for drop shadow rendering, otherwise false
	 */
	public OpenGLTextCellSetRenderCache(IRenderer renderer, int cellSetIndex, boolean particle, boolean isDropShadow)
	{
		super(renderer, cellSetIndex, particle);
		this.textureObjects	= null;
		_offsets = null;
		_billBoardPickOffsets = null;

		// Cache renderer properties
		OpenGLRenderer glRenderer = (OpenGLRenderer)_renderer;
		this.textureText = glRenderer.useTextureText();
		// A negative scale never equals a computed length, so no stored scale exists before the
		// first execute.
		transformScale = -1;

		// Get the smallest supported line width for antialiased outline text
		OpenGLInterface openGLInterface = glRenderer.getOpenGLInterface();
		float[] line = new float[2];
		// GL_LINE_WIDTH_RANGE returns the minimum and maximum; the minimum is kept for the
		// antialiased outline lines.
		openGLInterface.get(2850, line); // GL_LINE_WIDTH_RANGE
		this.lineWidth = line[0];

		// Save off dropshadow bool
		_isDropShadow = isDropShadow;
	}

	@Override
	public void execute(
			RenderState pRenderState)
	{
		Debug.assertion(this.isValid(pRenderState));

		int numCells = _indicesArray.getNumValues();
		if(numCells == 0)
			return;

		int cellSetIndex = _cellSetIndex;
		OpenGLRenderer pOpenGLRenderer = (OpenGLRenderer)_renderer;

		// Check for valid renderMode / TextMode
		if(!pOpenGLRenderer.doTextRenderCheck(_textMode))
			return;

		if(_isDropShadow)
		{
			if(pOpenGLRenderer.drawDropShadows(0) == false)
				return;
		}
		else
		{
			if(pOpenGLRenderer.drawGeometry(0) == false)
				return;
		}

		pOpenGLRenderer.initDropShadowProperties(_isDropShadow);
		OpenGLInterface openGLInterface = pOpenGLRenderer.getOpenGLInterface();

		//
		// Leave the stencil buffer unchanged while drawing antialiased billboard drop shadows.
		//
		if(_isDropShadow && (pRenderState.isTextAntialiased() && _textMode == TextModeEnum.BILLBOARD))
			openGLInterface.stencilOp(7680, 7680, 7680); // GL_KEEP

		// If we're in drop shadow mode, we wont have a color for each cell, only a range
		RenderDataSourceEnum color_source = _isDropShadow ? RenderDataSourceEnum.NONE : _colorSource;

		Matrix4x4 pTransformMatrix = pRenderState.getOverallTransformMatrix();

		// Note the transformation scale for display list validation
		double xscale = pTransformMatrix.getXScale();
		double yscale = pTransformMatrix.getYScale();
		double zscale = pTransformMatrix.getZScale();
		// Length of the three axis scales; scales 1, 2, 2 give 3. Stored before the lists are
		// built so isValid compares against the scale they were built for.
		transformScale = Math.sqrt(xscale*xscale + yscale*yscale + zscale*zscale);

		Matrix4x4 pInvTransformMatrix = new Matrix4x4(pTransformMatrix);

		// If this is for billboard text mode AND we're in TextScale mode,
		// then we need to invert the transformation matrix for display list construction
		if(_textMode == TextModeEnum.BILLBOARD && pRenderState._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.TEXT_SCALE)
		{
			try
			{
				pInvTransformMatrix.invert();
			}
			catch (Error eInvertError)
			{
				// Matrix4x4.invert signals a singular matrix with an Error; it is rethrown with a
				// message naming the setting involved.
				throw new Error("Cannot use TextScale with BillboardText when transformation matrix is singular.");
			}
		}

		// Rebuild the display lists if needed
		buildDisplayLists(pOpenGLRenderer, pRenderState, pTransformMatrix, pInvTransformMatrix);

		pOpenGLRenderer.startCellSet(_cellSetIndex);

		// If we have a field transform, apply it
		if(_fieldTransform != null)
			pOpenGLRenderer.pushFieldTransform(_fieldTransform);

		// Enable blending for translucent drop shadows
		boolean set_blend = pRenderState.isTextAntialiased();
		float alpha = (float)(_isDropShadow ? pRenderState._dropShadowOpacity : 1.0f);
		// alpha differs from 1 only for drop shadows. set_blend also governs the GL_BLEND disable
		// at the end, and antialiased text sets it without enabling blend here.
		if(!_inheritColors && (alpha < 1.0F && alpha >= 0.0F))
		{
			set_blend = true;
			openGLInterface.enable(OpenGLInterface.GL_BLEND);
		}

		// Initialize the color and highlight state
		HighlightData highlight = new HighlightData(
				pRenderState._selectedCellSet,
				pRenderState._eRenMode,
				pRenderState._eHighlightMode);

		// Set per-poly attributes to render unlit,
		// as color is determined per-text
		openGLInterface.pushAttrib(64); // GL_LIGHTING_BIT
		openGLInterface.disable(2896); // GL_LIGHTING

		// Execute the drawing
		Color colorSet = null;
		if(color_source == RenderDataSourceEnum.NONE)
		{
			pOpenGLRenderer.setColorToMode((_isDropShadow ? ColorModeEnum.DROP_SHADOW : ColorModeEnum.TEXT));
		}
		else if(color_source == RenderDataSourceEnum.CELL_SET)
		{
			colorSet = _colorsArray.getValue(_cellSetIndex);
			pOpenGLRenderer.setLitColor(colorSet);
		}

		if(highlight.bUseHighlightColor && highlight.bHighlightEntireCellSet)
			pOpenGLRenderer.setColorToMode((_isDropShadow ? ColorModeEnum.DROP_SHADOW : ColorModeEnum.HIGHLIGHT_TEXT));

		highlight.startCellSet();

		// Masked cells are skipped before startCell, so they get no cell state, matrix push or
		// list call.
		for(int icell = 0; icell < numCells; ++icell)
		{
			// Draw only if mask allows
			if(_nullMask != null && _nullMask.getNull(icell))
				continue;

			// push cell state
			pOpenGLRenderer.startCell(icell);

			// Get highlight state for the cell
			boolean bHighlightCell = highlight.findCell(icell);

			int nodeIndex = _indicesArray.getValue(icell);
			PointFloat3 pos = getCoordinate(nodeIndex);

			openGLInterface.pushMatrix();

			if(_textMode == TextModeEnum.BILLBOARD &&
					(pRenderState._eRenMode == RenderModeEnum.PICK_NODES ||
					(pRenderState._eRenMode == RenderModeEnum.PICK_CELL_SETS || pRenderState._eRenMode == RenderModeEnum.PICK_CELLS)))
			{
				// Determine the alignment vector for billboard text picking with autoPosition
				PointFloat3 pAlignmentVector = null;
				if (_alignmentVectorSource == RenderDataSourceEnum.CELL_SET)
					pAlignmentVector = _alignmentVectorsArray.getValue(cellSetIndex);
				else if (_alignmentVectorSource == RenderDataSourceEnum.CELL) 
					pAlignmentVector = _alignmentVectorsArray.getValue(icell);
				else if (_alignmentVectorSource == RenderDataSourceEnum.NODE) 
					pAlignmentVector = _alignmentVectorsArray.getValue(nodeIndex);
				
				// Use a specialized function to draw a quad for picking instead of rasterPos & copyPixels
				if(_billBoardPickOffsets[icell] != null)
					drawPickQuad(pos, _billBoardPickOffsets[icell], pAlignmentVector, pTransformMatrix,
							pOpenGLRenderer, pRenderState, openGLInterface);
			}
			else
			{
				// determine the color to use for this cell
				if(!_isDropShadow && bHighlightCell)
				{
					if(pRenderState._highlightTextColor != null)
						openGLInterface.color(pRenderState._highlightTextColor.getRed() / 255.f,
																	pRenderState._highlightTextColor.getGreen() / 255.f,
																	pRenderState._highlightTextColor.getBlue() / 255.f);
					else
						openGLInterface.color(pRenderState._highlightColor.getRed() / 255.f,
			                             						  pRenderState._highlightColor.getGreen() / 255.f,
						                                          pRenderState._highlightColor.getBlue() / 255.f);
				}
				else if(color_source != RenderDataSourceEnum.NONE)
				{
					Color elementColor;

					if(color_source == RenderDataSourceEnum.NODE)
						elementColor = _colorsArray.getValue(nodeIndex);
					else if(color_source == RenderDataSourceEnum.CELL)
						elementColor = _colorsArray.getValue(icell);
					else
						elementColor = colorSet;

					openGLInterface.color(elementColor.getRed() / 255.f,
			                             						  elementColor.getGreen() / 255.f,
						                                          elementColor.getBlue() / 255.f);
				}
				else if(!_inheritColors)
				{
					// Set color back to regular unhighlighted text color
					pOpenGLRenderer.setColorToMode((_isDropShadow ? ColorModeEnum.DROP_SHADOW : ColorModeEnum.TEXT));
				}

				// position at the coordinate
				openGLInterface.translate(pos.getX(), pos.getY(), pos.getZ());

				TextHorizontalAlignmentEnum horizontalAlignment = pRenderState._textProperty.getHorizontalAlignment();
				// For RightToLeft viewports, flip left and right alignments for Billboard text 
				if(_textMode == TextModeEnum.BILLBOARD && horizontalDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
				{
					if (horizontalAlignment == TextHorizontalAlignmentEnum.LEFT)
						horizontalAlignment = TextHorizontalAlignmentEnum.RIGHT;
					else if (horizontalAlignment == TextHorizontalAlignmentEnum.RIGHT)
						horizontalAlignment = TextHorizontalAlignmentEnum.LEFT;
				}

				TextVerticalAlignmentEnum verticalAlignment = pRenderState._textProperty.getVerticalAlignment();

				if(_textMode == TextModeEnum.BILLBOARD)
				{
					// Further offset the text pixels if positioning automatically
					openGLInterface.rasterPos(0, 0); // Move raster position to 0, 0 before alignment translation is applied.

					if (_alignmentVectorSource != RenderDataSourceEnum.NONE)
					{
						// Determine the alignment vector for billboard text with autoPosition
						PointFloat3 pAlignmentVector = null;
						if (_alignmentVectorSource == RenderDataSourceEnum.CELL_SET)
							pAlignmentVector = _alignmentVectorsArray.getValue(cellSetIndex);
						else if (_alignmentVectorSource == RenderDataSourceEnum.CELL) 
							pAlignmentVector = _alignmentVectorsArray.getValue(icell);
						else if (_alignmentVectorSource == RenderDataSourceEnum.NODE) 
							pAlignmentVector = _alignmentVectorsArray.getValue(nodeIndex);

						Alignments alignments = _computeAlignmentsFromVector(pos, pAlignmentVector, pTransformMatrix);
						horizontalAlignment = alignments._horizontal;
						verticalAlignment = alignments._vertical;
					}
					// _offsets[icell] is null for cells skipped during the build; alignRasterPos
					// then returns without moving the raster position.
					alignRasterPos(openGLInterface, horizontalAlignment, verticalAlignment, _offsets[icell]);
				}
				else
				{
					int autoFlips = 0;
					PointFloat3 baseline = null;
					PointFloat3 up = null;

					// Without auto flip, baseline and up stay null and autoFlips stays 0.
					// alignWithFlips only reads them when flips is nonzero.
					if(pRenderState._textAutoFlip) 
					{
						PointFloat3 BaselineVec;
						if(_baselineVectorSource == RenderDataSourceEnum.NODE)
							BaselineVec = _baselineVectorsArray.getValue(nodeIndex);
						else if(_baselineVectorSource == RenderDataSourceEnum.CELL)
							BaselineVec = _baselineVectorsArray.getValue(icell);
						else if(_baselineVectorSource == RenderDataSourceEnum.CELL_SET)
							BaselineVec = _baselineVectorsArray.getValue(cellSetIndex);
						else
							BaselineVec = _savedBaselineVector;

						// Copies, so normalizing does not change the shared arrays or saved
						// vectors. Unit length is required by the reflection matrices in
						// alignWithFlips.
						baseline = new PointFloat3(BaselineVec);
						baseline.normalize();

						PointFloat3 UpVec;
						if(_upVectorSource == RenderDataSourceEnum.NODE)
							UpVec = _upVectorsArray.getValue(nodeIndex);
						else if(_upVectorSource == RenderDataSourceEnum.CELL)
							UpVec = _upVectorsArray.getValue(icell);
						else if(_upVectorSource == RenderDataSourceEnum.CELL_SET)
							UpVec = _upVectorsArray.getValue(cellSetIndex);
						else
							UpVec = _savedUpVector;
						
						up = new PointFloat3(UpVec);
						up.normalize();

						// Determine the flips for autoRotate
						autoFlips = _determineFlips(pos, baseline, up, pTransformMatrix);
					}

					alignWithFlips(openGLInterface, horizontalAlignment, verticalAlignment, autoFlips, baseline, up, _offsets[icell]);
				}
				
				displayLists.callList(icell);
			}
			openGLInterface.popMatrix();
		}

		// Reset OpenGL state
		openGLInterface.popAttrib();

		if(_fieldTransform != null)
			pOpenGLRenderer.popFieldTransform();

		//
		// Restore the stencil operation.
		//
		if(_isDropShadow && pRenderState.isTextAntialiased())
			openGLInterface.stencilOp(7680, 7680, 7681); // GL_KEEP, GL_KEEP, GL_REPLACE

		// Restore default state
		if(set_blend)
			openGLInterface.disable(OpenGLInterface.GL_BLEND);

        pOpenGLRenderer.finishCellSet();
	}

	private void drawPickQuad(PointFloat3 pos, TextAlignmentOffsets pOffsets, PointFloat3 pAlignmentVector,
			Matrix4x4 pTransformMatrix, OpenGLRenderer pOpenGLRenderer, RenderState pRenderState, OpenGLInterface openGLInterface)
	{
		PointFloat4 pClipPoint = new PointFloat4();
		pTransformMatrix.transform(pos, pClipPoint);
		float w = pClipPoint.getW();

		// Only draw if the point is visible (not clipped)
		if (pClipPoint.getW() <= 0.0 || pClipPoint.getX() < -w || pClipPoint.getX() > w ||
			pClipPoint.getY() < -w || pClipPoint.getY() > w  || pClipPoint.getZ() < -w || pClipPoint.getZ() > w )
		{
			// don't draw.
		}
		else
		{
			PointFloat3 pDeviceCoord = pClipPoint.project();

			// Determine the alignments
			TextHorizontalAlignmentEnum horizontalAlignment = pRenderState._textProperty.getHorizontalAlignment();
			TextVerticalAlignmentEnum verticalAlignment = pRenderState._textProperty.getVerticalAlignment();
			
			if (pAlignmentVector != null)
			{
				Alignments alignments = _computeAlignmentsFromVector(pos, pAlignmentVector, pTransformMatrix);
				horizontalAlignment = alignments._horizontal;
				verticalAlignment = alignments._vertical;
			}

			Viewport viewport = pOpenGLRenderer.getViewport();
			// Device coordinates to viewport pixels. With width 800, device x 0 maps to 400 and -1
			// maps to 0.
			float x = 0.5f*(pDeviceCoord.getX() + 1)*(float)viewport.getWidth();
			float y = 0.5f*(pDeviceCoord.getY() + 1)*(float)viewport.getHeight();

			// Rectangle representing pick region.  Y points up.
			float[] sourceRect = new float[8];

			if(horizontalAlignment == TextHorizontalAlignmentEnum.CENTER)
			{
				sourceRect[0] = -0.5f*pOffsets.rightVector.getX();
				sourceRect[1] = -0.5f*pOffsets.rightVector.getY();
				sourceRect[4] = 0.5f*pOffsets.rightVector.getX();
				sourceRect[5] = 0.5f*pOffsets.rightVector.getY();
			}
			else if(horizontalAlignment == TextHorizontalAlignmentEnum.RIGHT)
			{
				sourceRect[0] = -pOffsets.rightVector.getX();
				sourceRect[1] = -pOffsets.rightVector.getY();
				sourceRect[4] = 0;
				sourceRect[5] = 0;
			}
			else
			{
				sourceRect[0] = 0;
				sourceRect[1] = 0;
				sourceRect[4] = pOffsets.rightVector.getX();
				sourceRect[5] = pOffsets.rightVector.getY();
			}

			if(verticalAlignment == TextVerticalAlignmentEnum.TOP)
			{
				sourceRect[2] = -pOffsets.upVector.getX();
				sourceRect[3] = -pOffsets.upVector.getY();
				sourceRect[6] = 0;
				sourceRect[7] = 0;
			}
			else if(verticalAlignment == TextVerticalAlignmentEnum.MIDDLE)
			{
				sourceRect[2] = -0.5f*pOffsets.upVector.getX();
				sourceRect[3] = -0.5f*pOffsets.upVector.getY();
				sourceRect[6] = 0.5f*pOffsets.upVector.getX();
				sourceRect[7] = 0.5f*pOffsets.upVector.getY();
			}
			else if(verticalAlignment == TextVerticalAlignmentEnum.BASELINE)
			{
				float baseline = pOffsets.baseline;
				sourceRect[2] = -baseline*pOffsets.upVector.getX();
				sourceRect[3] = -baseline*pOffsets.upVector.getY();
				sourceRect[6] = (1.0f - baseline)*pOffsets.upVector.getX();
				sourceRect[7] = (1.0f - baseline)*pOffsets.upVector.getY();
			}
			else
			{
				sourceRect[2] = 0;
				sourceRect[3] = 0;
				sourceRect[6] = pOffsets.upVector.getX();
				sourceRect[7] = pOffsets.upVector.getY();
			}

			// set to device coordinates
			pOpenGLRenderer.setMatricesToDeviceCoordinates();
			// Each offset is multiplied by 2 over the pick rectangle size, e.g. 0.5 per unit for a
			// width of 4; the anchor x, y is left unscaled.
			float scaleX = 2.0f/(float)pRenderState._pickRectangle.getWidth();
			float scaleY = 2.0f/(float)pRenderState._pickRectangle.getHeight();
			for(int i=0; i<4; i++)
			{
				sourceRect[2*i+0] *= scaleX;
				sourceRect[2*i+1] *= scaleY;
			}
			float z = pDeviceCoord.getZ();

			// Draw the quad covering the text for picking
			openGLInterface.begin(OpenGLInterface.GL_QUADS);
			// Corners in order: start/start, end/start, end/end, start/end, giving one consistent
			// winding for the quad.
			openGLInterface.vertex(x+sourceRect[0]+sourceRect[2], y+sourceRect[1]+sourceRect[3], z);
			openGLInterface.vertex(x+sourceRect[4]+sourceRect[2], y+sourceRect[5]+sourceRect[3], z);
			openGLInterface.vertex(x+sourceRect[4]+sourceRect[6], y+sourceRect[5]+sourceRect[7], z);
			openGLInterface.vertex(x+sourceRect[0]+sourceRect[6], y+sourceRect[1]+sourceRect[7], z);
			openGLInterface.end();
			pOpenGLRenderer.restoreMatrices();
		}
	}

	@Override
	public boolean isValid(
			RenderState pRenderState)
	{
		// Lists marked invalid elsewhere force a rebuild before any other check.
		if(displayLists != null && !displayLists.isValid(((OpenGLRenderer) _renderer).getOpenGLInterface()))
			return false;

		if(!super.isValid(pRenderState))
			return false;

		if(_textMode == TextModeEnum.BILLBOARD)
		{
			// If text is to a constant screen size, redraw only if different rendering scale
			if(displayLists != null && pRenderState._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.TEXT_SCALE)
			{
				// Under perspective, each label's size depends on its own depth, which the single
				// overall scale below cannot track. TEXT_SCALE billboard lists are therefore
				// rebuilt on every validation.
				if (pRenderState._camera.getViewVolume().isPerspective())
					return false;

				Matrix4x4 pTransformMatrix = pRenderState.getOverallTransformMatrix();
				double xscale = pTransformMatrix.getXScale();
				double yscale = pTransformMatrix.getYScale();
				double zscale = pTransformMatrix.getZScale();
				double transformScale = Math.sqrt(xscale*xscale + yscale*yscale + zscale*zscale);

				if (!Common.isEqual(transformScale, this.transformScale))
					return false;
			}
		}
		// If 3D text is rendered as bitmap vs. texture, may need to redraw
		else if (_textMode == TextModeEnum.THREE_D)
		{
			OpenGLRenderer pOpenGLRenderer = (OpenGLRenderer)_renderer;

			// Do textures have equivalent status?
			if (textureText != pOpenGLRenderer.useTextureText())
				return false;
		}

		return true;
	}

	protected OpenGLDisplayLists getDisplayLists()
	{
		return this.displayLists;
	}

	// buildDisplayLists() - build the display lists for fast rendering
	private void buildDisplayLists(
			OpenGLRenderer pOpenGLRenderer,
			RenderState pRenderState,
			Matrix4x4 pTransformMatrix,
			Matrix4x4 pInverseTransformMatrix)
	{
		// Reuse the display lists if they exist, the selected cells are unchanged
		// and the viewport direction is the same. Otherwise clear the set of selected cells and rebuild.
		boolean dontrebuildList = (displayLists != null && !_selectedCellsChanged(pRenderState)) &&
									(horizontalDirection == pOpenGLRenderer.getViewport().getViewportHorizontalDirection());

		// Assigned after the comparison above, which needs the previous direction. Assigned before
		// any early return, because the builders and execute read it for the current viewport.
		horizontalDirection = pOpenGLRenderer.getViewport().getViewportHorizontalDirection();

		if(dontrebuildList)
			return;

		// Cleared only on rebuild. Each builder adds back the individually highlighted cells as it
		// goes.
		_selectedCells.clear();

		int numCells = _indicesArray.getNumValues();
		if(numCells == 0)
		{
			// With no cells there is nothing to build; execute returns before reaching here in
			// that case.
			displayLists = null;
			return;
		}

		OpenGLInterface openGLInterface = pOpenGLRenderer.getOpenGLInterface();

		// Generate textures or outlines
		displayLists = new OpenGLDisplayLists(openGLInterface, numCells);

		if(_textMode == TextModeEnum.BILLBOARD)
			buildBillboardLists(pOpenGLRenderer, pRenderState, pTransformMatrix, pInverseTransformMatrix);
		else
		{
			// The texture or outline choice is captured here so isValid can spot a later change of
			// useTextureText.
			textureText = pOpenGLRenderer.useTextureText();

			if (textureText)
				buildTextureLists(pOpenGLRenderer, pRenderState);
			else
				buildOutlineLists(pOpenGLRenderer, pRenderState);
		}
	}

	private Color getTextColor(RenderState pRenderState, int iCell)
	{
		// Returns the drop shadow color without opacity; the builders build their own translucent
		// color and do not reach this branch.
		if(_isDropShadow)
			return pRenderState._dropShadowColor;

		// Get cell set and node index
		int icellSet = this._cellSetIndex;
		int inode = this._indicesArray.getValue(iCell);

		Color color = null;

		// Get the color to use for the text
		if(_colorSource != RenderDataSourceEnum.NONE)
		{ // Get it from the data
			if(_colorSource == RenderDataSourceEnum.NODE)
				color = this._colorsArray.getValue(inode);

			else if(_colorSource == RenderDataSourceEnum.CELL)
				color = this._colorsArray.getValue(iCell);

			else if(_colorSource == RenderDataSourceEnum.CELL_SET)
				color = this._colorsArray.getValue(icellSet);
		}
		else
		{ // Get from State Color
			// With no color source and inherited colors, this returns null.
			if(!_inheritColors)
				color = pRenderState._textColor;
		}

		return color;
	}

	// Superclass overrides //////////////////////////////////////////////////////////////////////

	// We can assume that it's ARGB order, big endian, 8 bits per component

	@Override
	protected void transferPixelsToDestination()
	{
		int[] bits;
		// Rotation not done by Java2D is applied while reading the pixels, and the output size
		// comes from the returned extent.
		if (_nonJava2DRotate)
		{
			StringExtent ext = new StringExtent(0,0);
			bits = _srcPixelmap.getPixels(_angle, ext, true);
			_width = ext.getWidth();
			_height = ext.getHeight();
		}
		else
		{
			bits = _srcPixelmap.getPixels(true);
			_width = _srcPixelmap.getWidth();
			_height = _srcPixelmap.getHeight();
		}

		// Create new pixel buffer
		if(_destinationPixels == null)
			_destinationPixels = new byte[_width * _height * 4]; // allocate 4 elements per pixel (RGBA)

		for(int y = 0; y < _height; y++)
		{
			// Y offset to this row in src and destination
			int srcStart = _width * _height - (y + 1) * _width;
			int destStart = y * _width * 4;
			for(int x = 0; x < _width; x++)
			{
				int srcx = srcStart + x;
				int destx = destStart + 4 * x;

				// Pixel format: [31..24: alpha, 23..16: r, 15..8: g, 7..0: b]
				int src = bits[srcx];

				// Get alpha.
				byte a = (byte)((src & 0xff000000) >>> 24);
				// a is a signed byte, so alpha 255 reads as -1. Only alpha 0 and 1 are treated as
				// transparent and left at the buffer's initial value.
				if(a == 0 || a == 1)
				{
					// Transparent pixels don't need to be set.
					continue;
				}

				_destinationPixels[destx + 0] = (byte)((src & 0x00ff0000) >>> 16);
				_destinationPixels[destx + 1] = (byte)((src & 0x0000ff00) >>> 8);
				_destinationPixels[destx + 2] = (byte)((src & 0x000000ff));
				_destinationPixels[destx + 3] = a;
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////

	private void buildBillboardLists(
			OpenGLRenderer pOpenGLRenderer,
			RenderState pRenderState,
			Matrix4x4 pTransformMatrix,
			Matrix4x4 pInverseTransformMatrix)
	{
		int icellSet = this._cellSetIndex;
		OpenGLInterface openGLInterface = pOpenGLRenderer.getOpenGLInterface();

		// Determine size of font
		int nominalPixels = 0;

		// At 72 pixels per inch one point equals one pixel; with DPI adjustment, 12 points at 96
		// become 16 pixels.
		float pixelsPerInch = (pRenderState._adjustFontDPI ? pRenderState._pixelSize : 72);

		if (pRenderState._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.FONT_SIZE)
			nominalPixels = (int)(pRenderState._textProperty.getFontSize() * pixelsPerInch / 72.0);

		int numCells = this._indicesArray.getNumValues();

		if(numCells == 0)
			return;

		// We need to create and save off a TextOffset for each cell for picking.
		_offsets = new TextAlignmentOffsets[numCells];

		// Also, we need to create a TextOffset for billboard pickQuad, since this is different for flipped vs. non-flipped viewports.
		// So if our viewport is LeftToRight, then the pickQuad will be the same as the regular offset. 
		// But we're RightToLeft, then it needs to be different. 
		if(horizontalDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
			_billBoardPickOffsets = new TextAlignmentOffsets[numCells];
		else
			_billBoardPickOffsets = _offsets;

		// Initialize the color and highlight state
		HighlightData highlight = new HighlightData(pRenderState._selectedCellSet,
				                                       pRenderState._eRenMode, pRenderState._eHighlightMode);

		highlight.startCellSet();

		_allCellsHighlighted = (highlight.bUseHighlightColor && highlight.bHighlightEntireCellSet);
		_useHighlightColor = highlight.bUseHighlightColor;

		// Create a bitmap for each string/cell
		for(int icell = 0; icell < numCells; ++icell)
		{
			// Skip over masked cells of data array
			if(_nullMask != null && _nullMask.getNull(icell))
				continue;

			int nodeIndex = _indicesArray.getValue(icell);
			PointFloat3 coordinate = getCoordinate(nodeIndex);

			String str = null;

			// Initialize the text string
			if(_stringSource == RenderDataSourceEnum.NODE)
				str = _stringsArray.getValue(nodeIndex);
			else if(_stringSource == RenderDataSourceEnum.CELL)
				str = _stringsArray.getValue(icell);
			else if(_stringSource == RenderDataSourceEnum.CELL_SET)
				str = _stringsArray.getValue(icellSet);

			boolean rotated = false;

			// Initialize the text rotation
			double textRotDegrees = pRenderState._textProperty.getTextRotation();
			if(_rotationSource == RenderDataSourceEnum.CELL_SET)
				textRotDegrees = this._rotationsArray.getValue(icellSet);
			else if(_rotationSource == RenderDataSourceEnum.NODE)
				textRotDegrees = this._rotationsArray.getValue(nodeIndex);
			else if(_rotationSource == RenderDataSourceEnum.CELL)
				textRotDegrees = this._rotationsArray.getValue(icell);

			// Reduce the degrees to between -180 and 180, then snap angles near 0 to 0.
			double angle = Math.IEEEremainder(textRotDegrees, 360.0);
			if(Math.abs(angle) < 2.0)
				angle = 0;
			else
				rotated = true;

			// Save off the original angle for later display list call for pick alignment offsets
			double angleToSaveForPick = angle;

			// Invert orientation for right to left viewports
			if(horizontalDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
				angle = -angle;

			// If we're in TEXT_SCALE mode then update the nominalPixels variable from the text scale
			if (pRenderState._textProperty.getBillboardTextSizeMode() == BillboardTextSizeModeEnum.TEXT_SCALE)
			{
				// Delegate work to OpenGLRenderer
				double textSizePercent = pOpenGLRenderer.textScaleToFontSize(pRenderState._textProperty.getTextSize(), coordinate, angle, pTransformMatrix, pInverseTransformMatrix);
				if (_isDropShadow)
					textSizePercent *= pRenderState._dropShadowScale;
				// Truncated toward zero, so sizes under one pixel become 0 and the cell is skipped
				// below. The drop shadow scale is applied before truncation.
				nominalPixels = (int)(textSizePercent * pixelsPerInch / 72);
			}

			// A skipped cell gets no display list and no alignment offsets.
			if(nominalPixels == 0)
			{
				// Skip zero-height fonts
				continue;
			}

			TextParserBase fontData = null;

			if(_formatted)
				fontData = new FormattedTextParser(str);
			else
				fontData = new SimpleTextParser(str);

			TextExtentsVisitor extentsVisitor = null;

			boolean useRotatedJava2D = pRenderState.useRotatedJava2DText(angle);

			// Find out whether text is highlighted
			boolean highlightText = false;

			if (!_isDropShadow && _useHighlightColor && (_allCellsHighlighted || highlight.findCell(icell)))
			{
				highlightText = true;
				
				// Add highlighted cells to list
				if (!_allCellsHighlighted)
					_selectedCells.add(new Integer(icell));
			}

			// Opacity 0 to 1 maps to 0 to 255 by truncation; 0.5 gives 127.
			int dropShadowOpacity = (int)(pRenderState._dropShadowOpacity * 255.0);

			Color color;
			if (_isDropShadow)
			{
				Color dsc = pRenderState._dropShadowColor;
				color = new Color(dsc.getRed(), dsc.getGreen(), dsc.getBlue(), dropShadowOpacity);
			}
			else if (highlightText)
			{
				if (pRenderState._highlightTextColor != null)
					color = pRenderState._highlightTextColor;
				else
					color = pRenderState._highlightColor;
			}
			else
			{
				// Get the text color for this string
				color = getTextColor(pRenderState, icell);
			}

			// Determine the text extents
			if (useRotatedJava2D)
			{
				extentsVisitor = new RotatedTextExtentsVisitor(pRenderState._textAntialiasingMode,
						                                          pRenderState._textProperty.getBaseTextDirection(),
                                                                    pRenderState._usesFractionalMetrics, angle);

				fontData.traverse(pRenderState._textProperty, color, extentsVisitor, nominalPixels, 0, angle);
			}
			else
			{
				extentsVisitor = new TextExtentsVisitor(pRenderState._textAntialiasingMode,
		        					                       pRenderState._textProperty.getBaseTextDirection(),
                                                                 pRenderState._usesFractionalMetrics);

				fontData.traverse(pRenderState._textProperty, color, extentsVisitor, nominalPixels, 0, 0.0f);
			}

			TextExtentsVector extents = extentsVisitor.getExtents();

			// Determine the extents/ascent/baseline of the entire set of lines.
			int baseLine = extents.getAscent(0);

			int bigX = extents.getMaxWidth();
			int bigY = extents.getTotalHeight();

			int width = bigX;
			int height = bigY;

			// Identity rotation, so the offsets saved below stay axis-aligned for unrotated text.
			double cos = 1;
			double sin = 0;
			int offX = 0, offY = 0;
			float pixelShiftX = 0, pixelShiftY = 0;

			if(rotated)
			{
				cos = Math.cos(angle * Math.PI / 180);
				sin = Math.sin(angle * Math.PI / 180);

				// Width and height of the rotated text's bounding box
				double w = Math.abs(cos * bigX) + Math.abs(sin * bigY);
				double h = Math.abs(sin * bigX) + Math.abs(cos * bigY);

				// Quadrant code: bit 0 is set when cos >= 0 and bit 1 when sin >= 0. For example,
				// 30 degrees gives 3, 120 gives 2, -30 gives 1 and 210 gives 0. Each case places
				// the text origin inside the rotated bounding box.
				int index = (cos >= 0.0 ? 1 : 0) | (sin >= 0.0 ? 2 : 0);
				switch(index)
				{
				case 0:
					offX = (int)w;
					offY = (int)Math.abs(cos * bigY);

					pixelShiftX = (float)Math.abs(cos * bigX);
					pixelShiftY = (float)h - 0.0f;
					break;
				case 1:
					offX = (int)Math.abs(sin * bigY);
					offY = 0;

					pixelShiftX = 0;
					pixelShiftY = (float)h - (float)Math.abs(cos * bigY);
					break;
				case 2:
					offX = (int)Math.abs(cos * bigX);
					offY = (int)h;

					pixelShiftX = (float)w;
					pixelShiftY = (float)h - (float)Math.abs(sin * bigX);
					break;
				// Example for 30 degrees with bigX 100 and bigY 20: offY = 50 and pixelShiftX =
				// 10. pixelShiftY is always 0 in this quadrant.
				case 3:
					offX = 0;
					offY = (int)Math.abs(sin * bigX);

					pixelShiftX = (float)Math.abs(sin * (float)bigY); 
					pixelShiftY = (float)h - (float)h;
					break;
				}

				// Only the Java2D path draws into a rotated-size bitmap. Otherwise the bitmap
				// stays unrotated at bigX by bigY, and the rotation is applied later by
				// getBits(angle) or getPixels(angle).
				if (useRotatedJava2D)
				{
					height = (int)h;
					width = (int)w;
				}
			}

			// Highlighted text is drawn in a single color, so formatted color changes are ignored.
			// A translucent drop shadow needs the RGBA path to carry its alpha.
			boolean multicolor = _formatted && extentsVisitor.hasColorChanged() && (!highlightText);
			if (_isDropShadow && dropShadowOpacity < 255)
				multicolor = true;

			boolean textAntialiased = pRenderState.isTextAntialiased();

			// Create a bitmap of the proper size
			Bitmap textBitmap = new Bitmap(width, height,
					                 				pRenderState.useJava2DTextAntialiasing(angle),
					                                textAntialiased || multicolor);

			// Per-cell state read by transferPixelsToDestination and by the visitor callbacks,
			// since the visitor is handed this. It must be reset before colorChanged and the
			// traverse run. _bitmapChanged only becomes true if set during the traverse.
			_destinationPixels = null;
			_srcPixelmap = textBitmap;
			_backgroundNeedsUpdating = false;
			_bitmapChanged = false;
			_nonJava2DRotate = rotated && !useRotatedJava2D;
			_angle = angle;

			// Clear to transparent
			if(multicolor || textAntialiased)
				colorChanged(color);
			else
				textBitmap.resetMonochrome();

			BitmapTextVisitor visitor = useRotatedJava2D ? new RotatedBitmapTextVisitor(textBitmap,
																extents,
																pRenderState._textProperty.getJustification(),
																pRenderState._textAntialiasingMode,
																pRenderState._textProperty.getBaseTextDirection(),
																pRenderState._usesFractionalMetrics,
																 angle, offX, offY,
																 	 multicolor && !_isDropShadow, this)
					: new BitmapTextVisitor(textBitmap,
							extents,
							_textProperty.getJustification(),
							pRenderState._textAntialiasingMode,
							pRenderState._textProperty.getBaseTextDirection(),
							pRenderState._usesFractionalMetrics, 0.0f, 0.0f, multicolor && !_isDropShadow, this);

			// Draw the string to the bitmap
			fontData.traverse(this._textProperty, color, visitor, nominalPixels, baseLine, 0.0f);

			// Start the display list for this cell
			displayLists.newList(icell);

			if(multicolor || textAntialiased)
			{
				if(_bitmapChanged)
					transferPixelsToDestination();

				// User pixel shifting if needed (align the origin to alignment point and position)
				if(pixelShiftX != 0 || pixelShiftY != 0)
					openGLInterface.bitmap(4, 4, 0, 0, -pixelShiftX, -pixelShiftY, new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });

				// Restores the blend and alpha-test state after the pixel draw; popped below.
				openGLInterface.pushAttrib(16384); // GL_COLOR_BUFFER_BIT

				openGLInterface.enable(OpenGLInterface.GL_BLEND);
				openGLInterface.enable(3008); // GL_ALPHA_TEST

				if(textAntialiased && pRenderState._viewportType == ViewportTypeEnum.VIEWPORT_3D)
				{
					openGLInterface.pushAttrib(256); // GL_DEPTH_BUFFER_BIT

					// First pass: fully opaque pixels with depth writes
					openGLInterface.depthMask(true);
					// First pass of two for antialiased text in a 3D viewport. Only pixels with
					// alpha exactly 1.0 pass the test here, and they are drawn with depth writes
					// on, so the solid glyph cores hide geometry drawn later. The partially
					// covered edge pixels wait for the second pass.
					openGLInterface.alphaFunc(514, 1.0f); // GL_EQUAL

					openGLInterface.drawPixels(_width, _height, 6408, 5121, // GL_RGBA, GL_UNSIGNED_BYTE
																								_destinationPixels);

					// Second pass: the remaining pixels without depth writes
					openGLInterface.depthMask(false);
					if(_isDropShadow)
					{
						// The first drawPixels has already been issued. Zeroing the alpha of fully
						// opaque pixels now leaves only the partially covered ones for the second
						// pass. Without this, GL_GREATER 0 would redraw the opaque core and blend
						// the shadow over itself.
						for(int i_d = 0; i_d < _destinationPixels.length; i_d += 4)
							if(_destinationPixels[i_d + 3] == (byte)255)
								_destinationPixels[i_d + 3] = 0;
						openGLInterface.alphaFunc(516, 0.0f); // GL_GREATER
					}
					else
						openGLInterface.alphaFunc(513, 1.0f); // GL_LESS

					openGLInterface.drawPixels(_width, _height, 6408, 5121, // GL_RGBA, GL_UNSIGNED_BYTE
							_destinationPixels);

					// Pops GL_DEPTH_BUFFER_BIT pushed above, which restores the depth mask. The
					// outer GL_COLOR_BUFFER_BIT push is popped separately below.
					openGLInterface.popAttrib();
				}
				else
				{
					openGLInterface.alphaFunc(516, 0.0f); // GL_GREATER
					openGLInterface.drawPixels(_width, _height, 6408, 5121, // GL_RGBA, GL_UNSIGNED_BYTE
																								_destinationPixels);
				}

				openGLInterface.popAttrib(); // pop GL_COLOR_BUFFER_BIT
			}
			else
			{
				// Monochrome text is drawn as an OpenGL bitmap
				byte[] bits;
				// Width and height are replaced by the size of the rotated bits, so the glBitmap
				// call below matches the data.
				if(rotated && !useRotatedJava2D)
				{
					StringExtent ext = new StringExtent(0, 0);
					bits = textBitmap.getBits(angle, ext);
					width = ext.getWidth();
					height = ext.getHeight();
				}
				else
					bits = textBitmap.getBits();

				// Monochrome text uses the bitmap origin arguments for the same shift instead of a
				// separate raster move.
				openGLInterface.bitmap(width, height, pixelShiftX, pixelShiftY, 0.0f, 0.0f, bits);
			}

			displayLists.endList();

			// Save off auto alignments for partial pick region hits
			// Note that the vectors are purposefully unnomalized
			TextAlignmentOffsets offsets = new TextAlignmentOffsets();
			// Left unnormalized on purpose: rightVector has length bigX and upVector has length
			// bigY, rotated by the drawn angle. alignRasterPos and drawPickQuad read them as pixel
			// offsets.
			offsets.rightVector = new PointFloat3((float)bigX * (float)cos, (float)bigX * (float)sin, 0.0f);
			offsets.upVector = new PointFloat3(-(float)bigY * (float)sin, (float)bigY * (float)cos, 0.0f);
			// Fraction of the total height lying below the first line's baseline, measured from
			// the bottom. For example, ascent 12 and total height 16 give 0.25.
			offsets.baseline = 1 - (float)baseLine / (float)(extents.getTotalHeight()); // Fraction
			_offsets[icell] = offsets;

			// If the viewport is flipped, then compute the alignment offsets again based on the unrotated angle.
			if(horizontalDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
			{
				if (rotated)
				{
					cos = Math.cos(angleToSaveForPick * Math.PI / 180);
					sin = Math.sin(angleToSaveForPick * Math.PI / 180);

					TextAlignmentOffsets pickOffsets = new TextAlignmentOffsets();
					pickOffsets.rightVector = new PointFloat3((float)bigX * (float)cos, (float)bigX * (float)sin, 0.0f);
					pickOffsets.upVector = new PointFloat3(-(float)bigY * (float)sin, (float)bigY * (float)cos, 0.0f);
					pickOffsets.baseline = offsets.baseline; // Fraction
					_billBoardPickOffsets[icell] = pickOffsets;
				}
				else
					_billBoardPickOffsets[icell] = offsets;
			}

			// The bitmap is released only after the display list holding its pixels is complete.
			openGLInterface.pushBitmapRelease(textBitmap); // release bits after display list creation
		}
	}

	private void buildTextureLists(
			OpenGLRenderer pOpenGLRenderer,
			RenderState pRenderState)
	{
		int numCells = this._indicesArray.getNumValues();

		if(numCells == 0)
			return;

		OpenGLInterface openGLInterface = pOpenGLRenderer.getOpenGLInterface();

		// Font size in pixels of the bitmap drawn into the texture
		final int bitmapPixels = 30;
		final int nominalPixels = getTextureResolution();
		final float tScale = 1.0f / nominalPixels;

		// Reused when already allocated, so cells skipped in this build keep entries from an
		// earlier one.
		if(_offsets == null)
			_offsets = new TextAlignmentOffsets[numCells];

		// Texture mapped text
		textureObjects = new OpenGLTextureObject[numCells];

		// Vectors shared by all cells
		PointFloat3 baseline = null;
		// Only NONE and CELL_SET are shared; NODE and CELL vectors are picked per cell further
		// down.
		if(_baselineVectorSource == RenderDataSourceEnum.NONE)
			baseline = pRenderState._textBaselineVector;
		else if(_baselineVectorSource == RenderDataSourceEnum.CELL_SET)
			baseline = _baselineVectorsArray.getValue(_cellSetIndex);

		PointFloat3 up = null;
		if(_upVectorSource == RenderDataSourceEnum.NONE)
			up = pRenderState._textUpVector;
		else if(_upVectorSource == RenderDataSourceEnum.CELL_SET)
			up = _upVectorsArray.getValue(_cellSetIndex);

 		// Initialize the color and highlight state
		HighlightData highlight = new HighlightData(pRenderState._selectedCellSet,
											pRenderState._eRenMode, pRenderState._eHighlightMode);

		highlight.startCellSet();

		_allCellsHighlighted = (highlight.bUseHighlightColor && highlight.bHighlightEntireCellSet);
		_useHighlightColor = highlight.bUseHighlightColor;

		// Generate textures
		for(int icell = 0; icell < numCells; ++icell)
		{
			// Loop over all cells/nodes

			// Skip over masked cells of data array
			if(_nullMask != null && _nullMask.getNull(icell))
				continue;

			// Get node index
			int nodeIndex = _indicesArray.getValue(icell);

			// Get the string to draw
			String str = null;
			if(_stringSource == RenderDataSourceEnum.CELL_SET)
				str = this._stringsArray.getValue(_cellSetIndex);
			else if(_stringSource == RenderDataSourceEnum.NODE)
				str = this._stringsArray.getValue(nodeIndex);
			else if(_stringSource == RenderDataSourceEnum.CELL)
				str = this._stringsArray.getValue(icell);

			TextParserBase fontData = null;

			if(_formatted)
				fontData = new FormattedTextParser(str);
			else
				fontData = new SimpleTextParser(str);

			// Find out whether text is highlighted
			boolean highlightText = (_useHighlightColor && (_allCellsHighlighted || highlight.findCell(icell)));

			if (highlightText && !_allCellsHighlighted)
				_selectedCells.add(new Integer(icell));

			int dropShadowOpacity = (int)(pRenderState._dropShadowOpacity * 255.0);

			// Get the color for this cell
			Color color;
			// The drop shadow color takes precedence even when highlightText is true.
			if (_isDropShadow)
			{
				Color dsc = pRenderState._dropShadowColor;
				color = new Color(dsc.getRed(), dsc.getGreen(), dsc.getBlue(), dropShadowOpacity);
			}
			else if (highlightText)
			{
				if(pRenderState._highlightTextColor != null)
					color = pRenderState._highlightTextColor;
				else
					color = pRenderState._highlightColor;
			}
			else
			{
				// Get the text color for this string
				color = getTextColor(pRenderState, icell);
			}

			// Determine the extents (in nominal pixel width and height)
			TextExtentsVisitor extents = new TextExtentsVisitor(TextAntialiasingModeEnum.OFF,
																			pRenderState._textProperty.getBaseTextDirection(),
																			pRenderState._usesFractionalMetrics);
			fontData.traverse(this._textProperty, color, extents, nominalPixels, 0, 0.0f);

			TextExtentsVector rightVector = extents.getExtents();

			// Determine the extents at the bitmap resolution
			TextExtentsVisitor bitmapExtents = new TextExtentsVisitor(TextAntialiasingModeEnum.OFF,
														pRenderState._textProperty.getBaseTextDirection(),
														pRenderState._usesFractionalMetrics);
			fontData.traverse(this._textProperty, color, bitmapExtents, bitmapPixels, 0, 0.0f);

			TextExtentsVector extentsVector = bitmapExtents.getExtents();

			int baseLine = extentsVector.getAscent(0);

			// Bitmap size
			int xSize = extentsVector.getMaxWidth();
			int ySize = extentsVector.getTotalHeight();

			// Draw the string to the bitmap
			boolean hasColor = (_formatted && extents.hasColorChanged() && (!highlightText));
			if (_isDropShadow && dropShadowOpacity < 255)
				hasColor = true;

			// Create a bitmap of the proper size
			Bitmap textBitmap = new Bitmap(xSize, ySize, false, hasColor); // Don't enable Java2D antialiasing for textured text

			// Clear to transparent
			if(hasColor)
				textBitmap.setColor(color);
			else
				textBitmap.resetMonochrome();

			BitmapTextVisitor visitor = new BitmapTextVisitor(textBitmap,
																		extentsVector,
																		_textProperty.getJustification(),
																		TextAntialiasingModeEnum.OFF,
																		_textProperty.getBaseTextDirection(),
																		pRenderState._usesFractionalMetrics,
																		0.0f,
                                                                                       				0.0f,
																		hasColor && !_isDropShadow);

			fontData.traverse(this._textProperty, color, visitor, bitmapPixels, baseLine, 0.0);

			// Fill texture array
			int[] bits = textBitmap.getPixels();

			// Make a new texture object
			OpenGLTextureObject texture = new OpenGLTextureObject(openGLInterface);
			this.textureObjects[icell] = texture;
			texture.createTexture(new Dimensions(xSize, ySize),
													OpenGLTextureObject.TextureFormatEnum.RGBA);

			byte[] textureArray = texture.getPixels();

			Dimensions dims = texture.getDimensions();
			int textureSizeX = dims.getDimension(0);
			int textureSizeY = dims.getDimension(1);

			if(hasColor)
			{
				for(int y = 0; y < ySize; y++)
				{
					// Y offset to this row
					int yOffset = (xSize * ySize) - (y + 1) * xSize;

					// Y offset to this row in destination
					int destStart = y * textureSizeX * 4;
					for(int x = 0; x < xSize; x++)
					{
						int src = bits[yOffset + x];
						textureArray[destStart + 4 * x + 0] = (byte)((src & 0x00ff0000) >>> 16);
						textureArray[destStart + 4 * x + 1] = (byte)((src & 0x0000ff00) >>> 8);
						textureArray[destStart + 4 * x + 2] = (byte)((src & 0x000000ff));
						textureArray[destStart + 4 * x + 3] = (byte)((src & 0xff000000) >>> 24);

					}
				}
			}
			else
			{
				for(int y = 0; y < ySize; y++)
				{
					// Y offset to this row
					int yOffset = (xSize * ySize) - (y + 1) * xSize;

					// Y offset to this row in destination
					int destStart = y * textureSizeX * 4;

					for(int x = 0; x < xSize; x++)
					{
						// Any non-black pixel becomes opaque white and the rest fully transparent;
						// the alpha test in drawTexturedQuad keeps only the glyph texels.
						byte val = (byte)((bits[yOffset + x] & 0xffffff) == 0 ? 0 : -1);
						textureArray[destStart + 4 * x] = val;
						textureArray[destStart + 4 * x + 1] = val;
						textureArray[destStart + 4 * x + 2] = val;
						textureArray[destStart + 4 * x + 3] = val;
					}
				}
			}

			// Determine the size of the texture quad
			PointFloat3 baselineVec = baseline;
			PointFloat3 upVec = up;
			if(_baselineVectorSource == RenderDataSourceEnum.NODE)
				baselineVec = _baselineVectorsArray.getValue(nodeIndex);
			else if(_baselineVectorSource == RenderDataSourceEnum.CELL)
				baselineVec = _baselineVectorsArray.getValue(icell);
			if(_upVectorSource == RenderDataSourceEnum.NODE)
				upVec = _upVectorsArray.getValue(nodeIndex);
			else if(_upVectorSource == RenderDataSourceEnum.CELL)
				upVec = _upVectorsArray.getValue(icell);

			// xWidth is not divided by the nominal size until zWidth. For text size 0.1 and
			// nominal width 2048, zWidth is 0.2; a nominal height of 1200 gives yHeight 0.117.
			float xWidth = (float)_textProperty.getTextSize() * rightVector.getMaxWidth();
			float yHeight = (float)_textProperty.getTextSize() * rightVector.getTotalHeight() * tScale;
			float zWidth = xWidth * tScale;

			// Make texture coordinates match the bitmap and not necessarily the
			// OpenGL texture object (which must be a power of two size) 
			float textureX = (float)xSize / (float)textureSizeX;
			float textureY = (float)ySize / (float)textureSizeY;

			// Start the display list for this cell
			displayLists.newList(icell);
			// Make the texture the current texture
			texture.bind();
			if(hasColor)
			{
				// White with GL_MODULATE passes the texel colors through unchanged, and nearest
				// filtering keeps glyph colors from mixing when magnified.
				openGLInterface.color(1.0f, 1.0f, 1.0f, 1.0f);
				openGLInterface.texEnv(8960, 8704, 8448); // GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE
				openGLInterface.texParameter(3553, 10240, 9728); // GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST
			}
			// The upload sits inside the display list, so it is replayed every time the list is
			// called.
			openGLInterface.texSubImage2D(3553, // GL_TEXTURE_2D
					  0, // pyramidLevel
					  0,                          //x,
					  0,                          //y,
					  textureSizeX,
					  textureSizeY,
					  6408, // GL_RGBA
					  5121, // GL_UNSIGNED_BYTE
					  textureArray);

			// Draw a quad with this texture
			PointFloat3 rightVec = new PointFloat3(baselineVec);
			rightVec.normalize();

			PointFloat3 Up = new PointFloat3(upVec);
			Up.normalize();

			rightVec.multiply(zWidth);
			Up.multiply(yHeight);

			// A translucent drop shadow lowers the alpha threshold to 0 so its partial-alpha
			// texels are kept.
			drawTexturedQuad(openGLInterface, rightVec, Up, textureSizeX, textureSizeY, textureX, textureY, (_isDropShadow && dropShadowOpacity < 255));

			displayLists.endList();

			// Save off position alignments
			TextAlignmentOffsets par = new TextAlignmentOffsets();
			par.rightVector = rightVec;
			par.upVector = Up;
			par.baseline = 1.0f - (float)rightVector.getAscent(0) / (float)rightVector.getTotalHeight(); // Fraction
			_offsets[icell] = par;

			openGLInterface.pushBitmapRelease(textBitmap);
		}
	}

	private void drawTexturedQuad(
			OpenGLInterface openGLInterface,
			PointFloat3 rVec,
			PointFloat3 uVec,
			int tWidth,
			int tHeight,
			float tWidthPercent,
			float tHeightPercent,
			boolean isDropShadow)
	{
		// Store attributes we will change
		openGLInterface.pushAttrib(19280);

		openGLInterface.enable(OpenGLInterface.GL_TEXTURE_2D);
		openGLInterface.enable(3008); // GL_ALPHA_TEST

		// Texels with alpha at or below 0.5 are discarded for normal text; drop shadows keep
		// anything above 0.
		openGLInterface.alphaFunc(516, isDropShadow ? 0.0f : 0.5f); // GL_GREATER

		// Draw a quad
		openGLInterface.begin(OpenGLInterface.GL_QUADS);

		// Vertices run origin, up, up+right, right. Right-to-left viewports swap the s
		// coordinates, mirroring the text along the baseline.
		if(horizontalDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
		{
			// Flip the text for right to left viewports
			openGLInterface.texCoord(tWidthPercent, 0.0f);
			openGLInterface.vertex(0.0f, 0.0f, 0.0f);

			openGLInterface.texCoord(tWidthPercent, tHeightPercent);
			openGLInterface.vertex(uVec.getX(), uVec.getY(), uVec.getZ());

			PointFloat3 temp = new PointFloat3(uVec);
			temp.add(rVec);

			openGLInterface.texCoord(0.0f, tHeightPercent);
			openGLInterface.vertex(temp.getX(), temp.getY(), temp.getZ());

			openGLInterface.texCoord(0.0f, 0.0f);
			openGLInterface.vertex(rVec.getX(), rVec.getY(), rVec.getZ());
		}
		else
		{
			openGLInterface.texCoord(0.0f, 0.0f);
			openGLInterface.vertex(0.0f, 0.0f, 0.0f);

			openGLInterface.texCoord(0.0f, tHeightPercent);
			openGLInterface.vertex(uVec.getX(), uVec.getY(), uVec.getZ());

			PointFloat3 temp = new PointFloat3(uVec);
			temp.add(rVec);

			openGLInterface.texCoord(tWidthPercent, tHeightPercent);
			openGLInterface.vertex(temp.getX(), temp.getY(), temp.getZ());

			openGLInterface.texCoord(tWidthPercent, 0.0f);
			openGLInterface.vertex(rVec.getX(), rVec.getY(), rVec.getZ());
		}

		openGLInterface.end();

		openGLInterface.disable(OpenGLInterface.GL_TEXTURE_2D);

		openGLInterface.popAttrib();
	}

	private void alignRasterPos(
			OpenGLInterface openGLInterface,
			TextHorizontalAlignmentEnum horizontalAlignment,
	        					TextVerticalAlignmentEnum verticalAlignment, 
	        					TextAlignmentOffsets sao)
	{
		if(sao == null)
		return;

		// LEFT and BOTTOM add nothing. For example, CENTER with rightVector (100, 0) moves the
		// raster 50 pixels left, and BASELINE 0.25 with upVector (0, 16) moves it 4 down.
		float x = 0.0f, y = 0.0f;

		if(horizontalAlignment == TextHorizontalAlignmentEnum.CENTER)
		{
			x += 0.5f * sao.rightVector.getX();
			y += 0.5f * sao.rightVector.getY();
		}
		else if(horizontalAlignment == TextHorizontalAlignmentEnum.RIGHT)
		{
			x += sao.rightVector.getX();
			y += sao.rightVector.getY();
		}

	    					if(verticalAlignment == TextVerticalAlignmentEnum.TOP)
		{
			x += sao.upVector.getX();
			y += sao.upVector.getY();
		}
	    					else if(verticalAlignment == TextVerticalAlignmentEnum.MIDDLE)
		{
			x += 0.5f * sao.upVector.getX();
			y += 0.5f * sao.upVector.getY();
		}
	    					else if(verticalAlignment == TextVerticalAlignmentEnum.BASELINE)
		{
			float baseline = sao.baseline;
			x += baseline * sao.upVector.getX();
			y += baseline * sao.upVector.getY();
		}

		// Adjust raster position by pixel values x, y
		openGLInterface.bitmap(4, 4, 0.0f, 0.0f, -x, -y, new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
	}

	private void buildOutlineLists(
			OpenGLRenderer pOpenGLRenderer,
			RenderState pRenderState)
	{
		int icellSet = this._cellSetIndex;
		int numCells = this._indicesArray.getNumValues();

		// If no cells, return out
		if(numCells == 0)
			return;

		if(_offsets == null)
			_offsets = new TextAlignmentOffsets[numCells];

		// Outlines are measured at 1024 pixels and multiplied by tScale and text size, so 1024
		// nominal pixels become one text-size unit.
		final int nominalPixels = getTextureResolution();
		final float tScale = 1.0f / nominalPixels;

		// Vectors shared by all cells
		PointFloat3 baseline = null;
		// A copy, so normalizing does not alter the render state's vector.
		if(_baselineVectorSource == RenderDataSourceEnum.NONE)
			baseline = new PointFloat3(pRenderState._textBaselineVector);
		else if(_baselineVectorSource == RenderDataSourceEnum.CELL_SET)
			baseline = _baselineVectorsArray.getValue(icellSet);

		if(baseline != null)
			baseline.normalize();

		PointFloat3 up = null;
		if(_upVectorSource == RenderDataSourceEnum.NONE)
			up = new PointFloat3(pRenderState._textUpVector);
		else if(_upVectorSource == RenderDataSourceEnum.CELL_SET)
			up = _upVectorsArray.getValue(icellSet);
			
		if(up != null)
			up.normalize();

 		// Initialize the color and highlight state
		HighlightData highlight = new HighlightData(pRenderState._selectedCellSet,
											pRenderState._eRenMode, pRenderState._eHighlightMode);

		highlight.startCellSet();

		_allCellsHighlighted = (highlight.bUseHighlightColor && highlight.bHighlightEntireCellSet);
		_useHighlightColor = highlight.bUseHighlightColor;

		// Generate display lists of outlines
		for(int icell = 0; icell < numCells; ++icell)
		{
			// Skip over masked cells of data array
			if(_nullMask != null && _nullMask.getNull(icell))
				continue;

			// Find out whether text is highlighted
			boolean highlightText = (_useHighlightColor && (_allCellsHighlighted || highlight.findCell(icell)));

			// Add highlighted cells to list
			if (highlightText && !_allCellsHighlighted)
				_selectedCells.add(new Integer(icell));

			// Get node index
			int nodeIndex = this._indicesArray.getValue(icell);

			// Get the string to draw
			String str = null;

			if(_stringSource == RenderDataSourceEnum.CELL_SET)
				str = _stringsArray.getValue(icellSet);

			else if(_stringSource == RenderDataSourceEnum.CELL)
				str = _stringsArray.getValue(icell);

			else if(_stringSource == RenderDataSourceEnum.NODE)
				str = _stringsArray.getValue(nodeIndex);

			TextParserBase fontData = null;

			if(_formatted)
				fontData = new FormattedTextParser(str);

			else
				fontData = new SimpleTextParser(str);

			Color color;
			if (_isDropShadow)
			{
				int dropShadowOpacity = (int)(pRenderState._dropShadowOpacity * 255.0);
				Color dsc = pRenderState._dropShadowColor;
				color = new Color(dsc.getRed(), dsc.getGreen(), dsc.getBlue(), dropShadowOpacity);
			}
			else if (highlightText)
			{
				if(pRenderState._highlightTextColor != null)
					color = pRenderState._highlightTextColor;
				else
					color = pRenderState._highlightColor;
			}
			else
			{
				// Get the text color for this string
				color = getTextColor(pRenderState, icell);
			}

			// Determine the extents (in nominal pixel width and height)
			TextExtentsVisitor extentsVisitor = new TextExtentsVisitor(pRenderState._textAntialiasingMode,
																							pRenderState._textProperty.getBaseTextDirection(),
																							pRenderState._usesFractionalMetrics);

			fontData.traverse(this._textProperty, color, extentsVisitor, nominalPixels, 0, 0.0);

			TextExtentsVector extents = extentsVisitor.getExtents();

			// Determine the most extreme bound
			int base = extents.getAscent(0);

			OutlineTextVisitor outlineVisitor = new OutlineTextVisitor(extents,
																				_textProperty.getJustification(),
																				pRenderState._textAntialiasingMode,
																				_textProperty.getBaseTextDirection(),
																				pRenderState._usesFractionalMetrics);

			// Collect the outlines of the text
			fontData.traverse(this._textProperty, color, outlineVisitor, nominalPixels, base, 0.0);

			ArrayPointFloat3 verts = outlineVisitor.getVertices();
			ArrayInt strips = outlineVisitor.getStrips();
			ArrayInt chars = outlineVisitor.getChars();

			ArrayColor colors = outlineVisitor.getColors();
			NullMask colorChangedFlags = outlineVisitor.getColorChangedFlags();

			float factor = tScale;

			// Outlines are mirrored for right to left viewports, so shift them by the text width there.
			float xShrink = 0;
			float xshift = 0;
			// Each vertex is placed at y = (pt.y + totalHeight) * factor; with total height 1200,
			// a point at y -1200 lands on 0.
			float yShrink = -extents.getTotalHeight();
			if (horizontalDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
			{
				// Mirroring x as width - pt.x keeps mirrored glyphs within the same span: pt.x 0
				// maps to the width and pt.x equal to the width maps to 0.
				xShrink = extents.getMaxWidth();
			}

			// Determine the coordinate system to display text in
			if(_baselineVectorSource == RenderDataSourceEnum.NODE)
			{
				baseline = new PointFloat3(_baselineVectorsArray.getValue(nodeIndex));
				baseline.normalize();
			}
			else if(_baselineVectorSource == RenderDataSourceEnum.CELL)
			{
				baseline = new PointFloat3(_baselineVectorsArray.getValue(icell));
				baseline.normalize();
			}

			if(_upVectorSource == RenderDataSourceEnum.NODE)
			{
				up = new PointFloat3(_upVectorsArray.getValue(nodeIndex));
				up.normalize();
			}
			else if(_upVectorSource == RenderDataSourceEnum.CELL)
			{
				up = new PointFloat3(_upVectorsArray.getValue(icell));
				up.normalize();
			}

			displayLists.newList(icell);

			// colors holds one entry per character whose flag is set, consumed in order.
			int currentColorIndex = 0;

			// Loop over the chars
			for(int i = 0; i < chars.getNumValues() - 1; ++i)
			{
				int strip_size = chars.getValue(i + 1) - chars.getValue(i);

				OpenGLInterface openGLInt = pOpenGLRenderer.getOpenGLInterface();

				// Set the color for this character with GL if not highlighted or dropshadowed
				if(!_isDropShadow && !highlightText && colorChangedFlags.getNull(i))
				{
					Color c = colors.getValue(currentColorIndex++);
					openGLInt.color(c.getRed() / 255.f, c.getGreen() / 255.f, c.getBlue() / 255.f);
				}

				// Don't render zero length chars
				if(strip_size == 0)
					continue;

				// Create the loop geometry of the letter to compute the shape
				ITriangulator triangulator = TriangulatorFactory.createTriangulator();
				// A fresh triangulator per glyph; each contour of the glyph is added as one loop.
				triangulator.setVertices(verts);
				triangulator.reset();

				int numVerts = 0;
				for(int j = chars.getValue(i); j < chars.getValue(i + 1); ++j)
				{
					int numStrip = strips.getValue(j + 1) - strips.getValue(j);

					numVerts += numStrip;

					ArrayInt loopIndexArray = new ArrayInt(new Dimensions(numStrip));

					for(int k = 0; k < numStrip; ++k)
						loopIndexArray.setValue(k, (k + strips.getValue(j)));

					triangulator.addLoop(loopIndexArray);
				}

				// Fewer than three vertices cannot form a triangle.
				if(numVerts > 2)
				{
					// Characters that fail to triangulate are skipped.
					try
					{
						// Fetch the triangles
						ArrayInt triangleIndices = triangulator.getTriangles();

						// Draw triangles of that character using the newly specified color
						openGLInt.begin(4); // GL_TRIANGLES

						for(int k = 0; k < triangleIndices.getNumValues(); ++k)
						{
							PointFloat3 pt = verts.getValue(triangleIndices.getValue(k));

							float x, y;
							if (horizontalDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
							{
								x = (xShrink - pt.getX()) * factor;
							}
							else
							{
								x = (pt.getX() - xShrink) * factor;
							}
	
							y = (pt.getY() - yShrink) * factor;
							x *= (float)_textProperty.getTextSize();
							y *= (float)_textProperty.getTextSize();
	
							openGLInt.vertex(x * baseline.getX() + y * up.getX(),
													   x * baseline.getY() + y * up.getY(),
													   x * baseline.getZ() + y * up.getZ());
						}
	
						openGLInt.end();
					}
					catch(Exception e)
					{
					}
				}
	
				// Antialiased text also traces each contour with thin smoothed lines, even when
				// the fill failed. Depth writes are off so the lines do not block later fragments.
				if(pRenderState.isTextAntialiased())
				{
					openGLInt.pushAttrib(49412);
					openGLInt.lineWidth(lineWidth);
					openGLInt.enable(2848); // GL_LINE_SMOOTH
					openGLInt.hint(3154, 4354); // GL_LINE_SMOOTH_HINT, GL_NICEST
					openGLInt.enable(OpenGLInterface.GL_BLEND);
					openGLInt.depthMask(false);
	
					for(int j = chars.getValue(i); j < chars.getValue(i + 1); ++j)
					{
						int numStrip = strips.getValue(j + 1) - strips.getValue(j);
	
						openGLInt.begin(2); // GL_LINE_LOOP
						for(int k = 0; k < numStrip; ++k)
						{
							PointFloat3 pt = verts.getValue(k + strips.getValue(j));
	
							float x, y;
							if (horizontalDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
								x = (xShrink - pt.getX()) * factor;
							else
								x = (pt.getX() - xShrink) * factor;
							y = (pt.getY() - yShrink) * factor;
							x *= (float)_textProperty.getTextSize();
							y *= (float)_textProperty.getTextSize();
	
							openGLInt.vertex(x * baseline.getX() + y * up.getX(),
													   x * baseline.getY() + y * up.getY(),
													   x * baseline.getZ() + y * up.getZ());
						}
						openGLInt.end();
					}
	
					openGLInt.popAttrib();
				}
			}

			displayLists.endList();

			// Save off position alignments
			float xWidth = (float)_textProperty.getTextSize() * extents.getMaxWidth();
			// Lengths in text units: nominal width and height times text size, scaled by tScale
			// below.
			float yHeight = (float)_textProperty.getTextSize() * extents.getTotalHeight();

			PointFloat3 rightVector = new PointFloat3(baseline);
			rightVector.multiply(tScale * xWidth);

			PointFloat3 upVector = new PointFloat3(up);
			upVector.multiply(tScale * yHeight);

			// Save off position alignments
			TextAlignmentOffsets sao = new TextAlignmentOffsets();
			sao.rightVector = rightVector;
			sao.upVector = upVector;
			sao.baseline = 1.0f - (float)extents.getAscent(0) / (float)extents.getTotalHeight(); // Fraction

			_offsets[icell] = sao;
		}
	}

	private int getTextureResolution()
	{
		// Use the same resolution for all text at present
		return 1024;
	}

	// baseline and up are the normalized vectors used for the reflections
	private void alignWithFlips(
			OpenGLInterface openGLInterface,
			TextHorizontalAlignmentEnum horizontalAlignment,
			TextVerticalAlignmentEnum verticalAlignment, 
			int flips,
			PointFloat3 baseline,
			PointFloat3 up,
			TextAlignmentOffsets sao)
	{
		// Use GL transforms to correct alignment and text direction
		PointFloat3 shift = new PointFloat3();

		// Horizontal alignment
		if(horizontalAlignment == TextHorizontalAlignmentEnum.LEFT)
		{
			if((flips & 1) != 0)
				shift.add(sao.rightVector);
		}
		else if(horizontalAlignment == TextHorizontalAlignmentEnum.CENTER)
		{
			shift.setValue(0, shift.getX() + 0.5f * sao.rightVector.getX());
			shift.setValue(1, shift.getY() + 0.5f * sao.rightVector.getY());
			shift.setValue(2, shift.getZ() + 0.5f * sao.rightVector.getZ());
		}
		else if(horizontalAlignment == TextHorizontalAlignmentEnum.RIGHT)
		{
			if((flips & 1) == 0)
				shift.add(sao.rightVector);
		}

		// Vertical alignment
		if(verticalAlignment == TextVerticalAlignmentEnum.BOTTOM)
		{
			if((flips & 2) != 0)
				shift.add(sao.upVector);
		}
		else if(verticalAlignment == TextVerticalAlignmentEnum.TOP)
		{
			if((flips & 2) == 0)
				shift.add(sao.upVector);
		}
		else if(verticalAlignment == TextVerticalAlignmentEnum.MIDDLE)
		{
			shift.setValue(0, shift.getX() + 0.5f * sao.upVector.getX());
			shift.setValue(1, shift.getY() + 0.5f * sao.upVector.getY());
			shift.setValue(2, shift.getZ() + 0.5f * sao.upVector.getZ());
		}
		else if(verticalAlignment == TextVerticalAlignmentEnum.BASELINE)
		{
			float baselineAmount = sao.baseline;
			// Reflecting the up axis turns the text upside down, so the baseline lies at 1 minus
			// the fraction from the new bottom.
			if((flips & 2) != 0)
				baselineAmount = 1.0f - baselineAmount;
			shift.setValue(0, shift.getX() + baselineAmount * sao.upVector.getX());
			shift.setValue(1, shift.getY() + baselineAmount * sao.upVector.getY());
			shift.setValue(2, shift.getZ() + baselineAmount * sao.upVector.getZ());
		}

		if(flips != 0)
		{
			if((flips & 1) != 0)
			{
				// A -= 2(A*L)L
				Matrix4x4 reflect = new Matrix4x4();

				// Householder reflection I - 2LLᵀ, valid only for unit L; that is why the caller
				// normalizes. For baseline (1,0,0) this is diag(-1, 1, 1).
				for(int i = 0; i < 3; i++)
					for(int j = 0; j < 3; j++)
						reflect.setValue(
								i,
								j,
								(i == j ? 1.0 : 0.0) - 2.0f * baseline.getValue(i) * baseline.getValue(j));

				openGLInterface.multMatrix(reflect.getNativeArray());
			}

			if((flips & 2) != 0)
			{
				Matrix4x4 reflect = new Matrix4x4();

				for(int i = 0; i < 3; i++)
					for(int j = 0; j < 3; j++)
						reflect.setValue(i, j, (i == j ? 1.0 : 0.0) - 2.0f * up.getValue(i) * up.getValue(j));

				openGLInterface.multMatrix(reflect.getNativeArray());
			}
		}

		// Move the origin before or after the texture flipping
		openGLInterface.translate(-shift.getX(), -shift.getY(), -shift.getZ());
	}
}
