package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointDouble3;
import com.zalnono.openviz3.fw.PointDouble4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.text.IBitmapChangeListener;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextProperty;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.awt.Color;

public abstract class TextCellSetRenderCache extends CellSetRenderCache implements
		IBitmapChangeListener {

	public TextCellSetRenderCache(IRenderer renderer, int lod,
			boolean isFromCellTextures) {
		super(renderer, lod, isFromCellTextures);
	}

	@Override
	public abstract void execute(RenderState renderState);

	@Override
	public boolean isValid(RenderState renderState) {
		if (!super.isValid(renderState))
			return false;

		// check for text mode change
		if (_textMode != renderState._textMode)
			return false;

		// check for font change
		if (!_textProperty.getFontName().equals(
				renderState._textProperty.getFontName())
				|| _textProperty.getFontStyle() != renderState._textProperty
						.getFontStyle()
				|| _textProperty.getFontWeight() != renderState._textProperty
						.getFontWeight()
				|| _textProperty.getBaseTextDirection() != renderState._textProperty
						.getBaseTextDirection())
			return false;

		// formatted text can have different justifications
		if (_formatted
				&& _textProperty.getJustification() !=
					renderState._textProperty.getJustification())
			return false;

		// Billboard text is sized by font size, while the other modes are sized by text size. Each
		// branch compares only the values that its mode uses.
		if (_textMode == TextModeEnum.BILLBOARD) {
			// check for change in text size, rotation or size mode
			if (_textProperty.getFontSize() != renderState._textProperty
					.getFontSize()
					|| _textProperty.getTextRotation() != renderState._textProperty
							.getTextRotation()
					|| _textProperty.getBillboardTextSizeMode() != renderState._textProperty
							.getBillboardTextSizeMode())
				return false;
		} else {
			// check for text size change
			if (_textProperty.getTextSize() != renderState._textProperty
					.getTextSize())
				return false;

			// check for vector changes since they are saved only if they are
			// single values
			if (_baselineVectorSource == RenderDataSourceEnum.NONE) {
				// Saved vectors matter only when no per-cell source supplies them, because only
				// then does the single render-state vector apply to every string.
				if (!_savedBaselineVector.epsilonEquals(renderState._textBaselineVector)) {
					return false;
				}
			}
			if (_upVectorSource == RenderDataSourceEnum.NONE) {
				if (!_savedUpVector.epsilonEquals(renderState._textUpVector)) {
					return false;
				}
			}
		}

		return true;
	}

	public void setStrings(ArrayString strings, RenderDataSourceEnum source,
			boolean formatted) {
		// A null argument leaves the field null.
		_stringsArray = strings != null ? new ArrayString(strings) : null;
		_stringSource = source;
		_formatted = formatted;
	}

	public void setBaselineVectors(ArrayPointFloat3 baselineVectors,
			RenderDataSourceEnum source) {
		_baselineVectorsArray = baselineVectors != null ? new ArrayPointFloat3(
				baselineVectors) : null;
		_baselineVectorSource = source;
	}

	public void setUpVectors(ArrayPointFloat3 upVectors, RenderDataSourceEnum source) {
		_upVectorsArray = upVectors != null ? new ArrayPointFloat3(upVectors)
				: null;
		_upVectorSource = source;
	}

	public void setAlignmentVectors(ArrayPointFloat3 alignmentVectors,
			RenderDataSourceEnum source) {
		_alignmentVectorsArray = alignmentVectors != null ? new ArrayPointFloat3(
				alignmentVectors) : null;
		_alignmentVectorSource = source;
	}

	/**
	 * Keeps the array passed in, unlike the other setters, which build a new array from their
	 * argument.
	 */
	public void setRotations(ArrayFloat rotations, RenderDataSourceEnum source) {
		_rotationsArray = rotations;
		_rotationSource = source;
	}
	
	/**
	 * isValid compares against a new TextProperty built from textProperty. The two vectors are
	 * stored as passed in.
	 */
	public void setTextProperties(TextModeEnum textMode, TextProperty textProperty, PointFloat3 baselineVector, PointFloat3 upVector) {
		_textMode = textMode;
		_textProperty = new TextProperty(textProperty);			
		_savedBaselineVector = baselineVector;
		_savedUpVector = upVector;
	}

	/** source of the strings */
	protected RenderDataSourceEnum _stringSource = RenderDataSourceEnum.NONE;

	/** string array input by user */
	protected ArrayString _stringsArray;

	/** source of the baseline vectors */
	protected RenderDataSourceEnum _baselineVectorSource = RenderDataSourceEnum.NONE;

	/** baseline array input by user. */
	protected ArrayPointFloat3 _baselineVectorsArray;

	/** source of the up vectors */
	protected RenderDataSourceEnum _upVectorSource = RenderDataSourceEnum.NONE;

	/** Up vector array input by user */
	protected ArrayPointFloat3 _upVectorsArray;

	/** formatted text */
	protected boolean _formatted;

	/** source of the alignment vectors */
	protected RenderDataSourceEnum _alignmentVectorSource = RenderDataSourceEnum.NONE;

	/** alignment vector array input by user. */
	protected ArrayPointFloat3 _alignmentVectorsArray;

	/** rotation source */
	protected RenderDataSourceEnum _rotationSource = RenderDataSourceEnum.NONE;

	/** rotation values if used */
	protected ArrayFloat _rotationsArray;
	
	protected TextProperty _textProperty;
	protected TextModeEnum _textMode;
	protected PointFloat3 _savedBaselineVector;
	protected PointFloat3 _savedUpVector;

	protected static class Alignments {
		public TextHorizontalAlignmentEnum _horizontal;
		public TextVerticalAlignmentEnum _vertical;
	}
	
	public static class TextAlignmentOffsets {
		public PointFloat3 rightVector;
		public PointFloat3 upVector;
		public float baseline;
	}

	/**
	 * Null until a subclass fills it.
	 */
	protected TextAlignmentOffsets[] _offsets = null;

	/**
	 * Treats baselineVector as the anchor point and upVector as an offset from it, projects both
	 * to screen, and picks the text alignment from the screen direction of the up vector. A null
	 * upVector gives CENTER/MIDDLE.
	 */
	protected Alignments _computeAlignmentsFromVector(
			PointFloat3 baselineVector, PointFloat3 upVector, Matrix4x4 viewMatrix) {
		Alignments alignments = new Alignments();

		if (upVector == null) {
			alignments._horizontal = TextHorizontalAlignmentEnum.CENTER;
			alignments._vertical = TextVerticalAlignmentEnum.MIDDLE;
			return alignments;
		}

		// get start point and end point of the baseline and up vectors in
		// world coords
		PointDouble3 basePoint = new PointDouble3(baselineVector);
		PointDouble3 basePointPlusVector = new PointDouble3(basePoint);
		basePointPlusVector.add(new PointDouble3(upVector));
		PointDouble4[] basePoints = new PointDouble4[2];
		basePoints[0] = new PointDouble4(basePoint);
		basePoints[1] = new PointDouble4(basePointPlusVector);

		// put the points into eye coords
		viewMatrix.transform(basePoints, basePoints);

		PointDouble3 upDirection = null;

		// if W <= 0, transform the point minus the vector instead and use
		// that along with the base point
		if (basePoints[1].getW() <= 0) {
			PointDouble3 basePointMinusVector = new PointDouble3(basePoint);
			basePointMinusVector.subtract(new PointDouble3(upVector));
			basePoints[1] = new PointDouble4(basePointMinusVector);
			viewMatrix.transform(basePoints[1], basePoints[1]);

			PointDouble3 projBasePointMinusVector = basePoints[1].project();
			upDirection = basePoints[0].project();
			upDirection.subtract(projBasePointMinusVector);
		} else {
			PointDouble3 projBasePoint = basePoints[0].project();
			upDirection = basePoints[1].project();
			upDirection.subtract(projBasePoint);
		}

		// Bit 1 means screen x is positive, bit 2 means y is positive, bit 4 means x is more than
		// twice |y|, and bit 8 means y is more than twice |x|. For example, (3, 1) sets 1, 2 and
		// 4, giving 7, which is LEFT/MIDDLE.
		int up = 0;
		if (ComparePrecision.reallyGreater(upDirection.getX(), 0.0, 1.0))
			up |= 1;

		if (ComparePrecision.reallyGreater(upDirection.getY(), 0.0, 1.0))
			up |= 2;

		double nonXAbs = Math.abs(upDirection.getX());
		double nonYAbs = Math.abs(upDirection.getY());

		if (ComparePrecision.reallyGreater(nonXAbs, 2.0 * nonYAbs, 1.0))
			up |= 4;

		if (ComparePrecision.reallyGreater(nonYAbs, 2.0 * nonXAbs, 1.0))
			up |= 8;

		// Cases 4 and 6 and cases 8 and 9 ignore the sign bit on the non-dominant axis, since only
		// the dominant axis decides which side is anchored.
		switch (up) {
		case 0:
			alignments._horizontal = TextHorizontalAlignmentEnum.RIGHT;
			alignments._vertical = TextVerticalAlignmentEnum.TOP;
			break;
		case 1:
			alignments._horizontal = TextHorizontalAlignmentEnum.LEFT;
			alignments._vertical = TextVerticalAlignmentEnum.TOP;
			break;
		case 2:
			alignments._horizontal = TextHorizontalAlignmentEnum.RIGHT;
			alignments._vertical = TextVerticalAlignmentEnum.BOTTOM;
			break;
		case 3:
			alignments._horizontal = TextHorizontalAlignmentEnum.LEFT;
			alignments._vertical = TextVerticalAlignmentEnum.BOTTOM;
			break;
		case 4:
		case 6:
			alignments._horizontal = TextHorizontalAlignmentEnum.RIGHT;
			alignments._vertical = TextVerticalAlignmentEnum.MIDDLE;
			break;
		case 5:
		case 7:
			alignments._horizontal = TextHorizontalAlignmentEnum.LEFT;
			alignments._vertical = TextVerticalAlignmentEnum.MIDDLE;
			break;
		case 8:
		case 9:
			alignments._horizontal = TextHorizontalAlignmentEnum.CENTER;
			alignments._vertical = TextVerticalAlignmentEnum.TOP;
			break;
		case 10:
		case 11:
			alignments._horizontal = TextHorizontalAlignmentEnum.CENTER;
			alignments._vertical = TextVerticalAlignmentEnum.BOTTOM;
			break;
		}

		// if viewing in a right-to-left viewport, flip horizontal direction
		if (_renderer.getViewport().getViewportHorizontalDirection() == 
				ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
			if (alignments._horizontal == TextHorizontalAlignmentEnum.LEFT) {
				alignments._horizontal = TextHorizontalAlignmentEnum.RIGHT;
			}
			else if (alignments._horizontal == TextHorizontalAlignmentEnum.RIGHT) {
				alignments._horizontal = TextHorizontalAlignmentEnum.LEFT;
			}
		}
		
		return alignments;
	}

	/**
	 * Returns bit 1 when the text must be mirrored in x and bit 2 when it must be mirrored in y,
	 * so that baselineVector and upVector at position read upright on screen.
	 */
	public static int _determineFlips(PointFloat3 position,
			PointFloat3 baselineVector, PointFloat3 upVector,
			Matrix4x4 viewMatrix) {
		boolean flipBase = false;
		boolean flipUp = false;
		boolean flipX = false;
		boolean flipY = false;
		int flipFlags = 0;

		// get start point and end point of the baseline and up vectors in
		// world coords
		PointFloat4[] basePoints = new PointFloat4[3];
		basePoints[0] = new PointFloat4(position, 1.0f);
		PointFloat3 temp = new PointFloat3(baselineVector);
		temp.add(position);
		basePoints[1] = new PointFloat4(temp, 1.0f);
		temp = new PointFloat3(upVector);
		temp.add(position);
		basePoints[2] = new PointFloat4(temp, 1.0f);

		// put the points into eye coords
		viewMatrix.transform(basePoints[0], basePoints[0]);
		viewMatrix.transform(basePoints[1], basePoints[1]);
		viewMatrix.transform(basePoints[2], basePoints[2]);

		// The mirrored endpoint is used only when the anchor is in front of the eye and the
		// endpoint is not. The negation after projection restores the original direction.
		if (basePoints[0].getW() > 0.0f) {
			if (basePoints[1].getW() <= 0.0f
					&& !Common.isEqual(basePoints[1].getW(),
							basePoints[0].getW())) {
				temp = new PointFloat3(baselineVector);
				temp.multiply(-1);
				temp.add(position);
				basePoints[1] = new PointFloat4(temp, 1.0f);
				viewMatrix.transform(basePoints[1], basePoints[1]);
				flipBase = true;
			}
			if (basePoints[2].getW() <= 0.0f
					&& !Common.isEqual(basePoints[2].getW(),
							basePoints[0].getW())) {
				temp = new PointFloat3(upVector);
				temp.multiply(-1);
				temp.add(position);
				basePoints[2] = new PointFloat4(temp, 1.0f);
				viewMatrix.transform(basePoints[2], basePoints[2]);
				flipUp = true;
			}
		}
		// discard the 4th coordinate (project)
		PointFloat3 directions[] = new PointFloat3[3];
		directions[0] = basePoints[0].project();
		directions[1] = basePoints[1].project();
		directions[2] = basePoints[2].project();

		// get base and up vectors
		directions[1].subtract(directions[0]);
		directions[2].subtract(directions[0]);

		// flip baseline vector
		if (flipBase)
			directions[1].multiply(-1);

		// flip up vector
		if (flipUp)
			directions[2].multiply(-1);

		// Both values are taken before z is zeroed and before normalizing. Only their signs are
		// used below.
		float upX = directions[1].getX();
		float upY = directions[2].getY();

		// set the z component to 0
		directions[1].setValue(2, 0.0f);
		directions[2].setValue(2, 0.0f);

		directions[1].normalize();
		directions[2].normalize();

		// cross the two vectors to get the third
		PointFloat3 crossVector = PointFloat3
				.crossProduct(directions[1], directions[2]);

		// A positive z means the projected baseline and up vectors keep their handedness, so both
		// axes flip together. Otherwise the image is mirrored, and the axes flip oppositely to
		// keep the text upright.
		if (crossVector.getZ() > 0.0f) {
			// right handed coordinate system both text and up vector have the
			// same sign
			if (Math.abs(directions[1].getX()) > Math.abs(directions[2].getY())) {
				if (upX < 0)
					flipX = true;

				// set flipY to the same as flipX
				flipY = flipX;
			} else {
				// Up vector is dominant
				if (upY < 0)
					flipY = true;

				// set flipX to the same as flipY
				flipX = flipY;
			}
		} else {
			if (Math.abs(directions[1].getX()) > Math.abs(directions[2].getY())) {
				if (upX < 0)
					flipX = true;

				// set flipY to opposite of flipX to make the text upright
				flipY = !flipX;
			} else {
				// Up vector is dominant
				if (upY < 0)
					flipY = true;

				// set flipX to opposite of flipY to make the text upright
				flipX = !flipY;
			}
		}

		if (flipX)
			flipFlags |= 1;

		if (flipY)
			flipFlags |= 2;

		return flipFlags;
	}

	/**
	 * Determines if selected cells will change
	 * @param state the render state
	 */
	@Override
	protected boolean _selectedCellsChanged(RenderState state) {
		// unformatted text without antialiasing doesn't change-> short-cut
		if (!_formatted && !state.isTextAntialiased())
			return false;
		else
			return super._selectedCellsChanged(state);
	}

	@Override
	public void bitmapChanged() {
		// The background is set before the color, so a background that is pending after
		// colorChanged uses the new color.
		if (_backgroundNeedsUpdating) {
			_backgroundNeedsUpdating = false;

			setPixmapBackground();
			_srcPixelmap.setColor(_color);
		}
		_bitmapChanged = true;
	}

	@Override
	public void colorChanged(Color color) {
		// transfer any pixels that are already in the pixmap
		if (_bitmapChanged) {
			transferPixelsToDestination();
			_bitmapChanged = false;
		}
		_color = color;
		_srcPixelmap.setColor(_color);
		// The background is rebuilt from the new color at the next bitmapChanged, not here.
		_backgroundNeedsUpdating = true;
	}

	protected abstract void transferPixelsToDestination();
	
	protected Bitmap _srcPixelmap;
	protected boolean _bitmapChanged;
	protected boolean _backgroundNeedsUpdating;
	protected Color _color;
	
	public void setPixmapBackground() {
		// the text color with an alpha value of 1
		 Color backGroundBGRA = new Color(_color.getRed(), _color.getGreen(), _color.getBlue(), 1);

		// set the background color for pixmap used by the text
		 _srcPixelmap.setPixmapBackground(backGroundBGRA);
	}
}
