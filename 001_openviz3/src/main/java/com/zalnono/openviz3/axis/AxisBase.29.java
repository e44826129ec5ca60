package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;

public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {

	protected static final int XWALL[] =              { 2, 1, 1, 3, 3, 2 };
	protected static final int YWALL[] =              { 3, 3, 2, 2, 1, 1 };
	protected static final int ZWALL[] =              { 1, 2, 3, 1, 2, 3 };
	private static final double OFFSET_COEFFICIENTS[][] = {{ 0.0, 1.0, 1.0, 0.0 },
		                                          { -0.5, 0.5, 0.5,-0.5 },
		                                          { -1.0, 0.0, 0.0,-1.0 }};
	private static final double cornerSigns[][] =         {{ -1.0, 1.0, 1.0,-1.0 },
		                                          { -1.0, 1.0, 1.0,-1.0 },
		                                          { -1.0, 1.0, 1.0,-1.0 }};
	private static final double RAMP_COORDINATES[][] ={{-1.0, -1.0,  0.0,  0.0},
		                                    {-0.5, -0.5,  0.5,  0.5},
		                                    {-0.2, -0.2,  0.8,  0.8},
		                                    { 0.0,  0.0,  1.0,  1.0}};
	private static final double QUAD_SIGNS_Y[][] = {{-1.0, -1.0,  1.0,  1.0},
		                                 {-1.0, -1.0,  1.0,  1.0},
		                                 {-1.0, -1.0,  1.0,  1.0},
		                                 {-1.0, -1.0,  1.0,  1.0}};

	
	protected AttributeEnum _direction;
	protected int _xPlane;
	protected int _yPlane;
	protected int _wall;
	protected double _rollAngle;
	protected AttributeEnum _billboardTextSizeMode;
	protected AttributeString _fontFamily;
	protected AttributeEnum _fontStyle;
	protected AttributeEnum _fontWeight;
	protected AttributeBoolean _textUnderlined;
	protected AttributeBoolean _textStrikeThrough;
	protected AttributeMatrix4x4 _matrix;

	
	protected final void buildAxisTextExtentsWithMargins(
			                 PointFloat3 position,
		                     TextHorizontalAlignmentEnum alignment, 
		                     TextVerticalAlignmentEnum vertical_alignment,
							 double angle, 
							 double position3Value,
					         double horizontalMargin,
					         double verticalMargin,
					         ArrayPointFloat3 extents) {
		
		// Each row of XWALL, YWALL and ZWALL holds a permutation of 1..3, so these give three
		// distinct axis indices 0..2 for walls 0 to 5.
		int xDim = XWALL[_wall] - 1;
		int yDim = YWALL[_wall] - 1;
		int zDim = ZWALL[_wall] - 1;

		PointFloat3 position3 = extents.getValue(3);
		PointFloat3 position1 = extents.getValue(1);
		PointFloat3 position0 = extents.getValue(0);

		Matrix4x4 matrix = _matrix.getMatrix();
		
		double detMatrix = matrix.determinant();
		// A singular matrix has no inverse, so the method returns before any corner is touched and
		// the extents stay exactly as passed in.
		if (Common.isZero(detMatrix, 1e-14)) {
			// can't invert a singular matrix
			return;
		}
		Matrix4x4 invMatrix = new Matrix4x4(matrix);
		invMatrix.invert(detMatrix);
		
		// Here's where we apply the user specified matrix at the position vertex.
		PointFloat3 temp = new PointFloat3(position);
		// Only the position is matrix-transformed into this copy; the caller's position argument
		// is left as it was.
		matrix.transform(temp, temp);

		// Also apply the matrix to the 4 corner positions.
		for (int i = 0; i < 4; i++) {
			PointFloat3 corner = extents.getValue(i);
			matrix.transform(corner, corner);
		}
		
		
		// The hypotenuse is the distance from corner 0 to corner 3, and base00 the distance from
		// corner 0 to corner 1. Both margins are scaled by the hypotenuse.
		double hypotenuse = 0;
		double xval = (double)((position3.getX()) - (position0.getX()));
		double yval = (double)((position3.getY()) - (position0.getY()));
		double zval = (double)((position3.getZ()) - (position0.getZ()));
		hypotenuse = Math.sqrt(xval * xval + yval * yval + zval * zval); 
		 
		double base00 = 0;
		xval = (double)((position1.getX()) - (position0.getX()));
		yval = (double)((position1.getY()) - (position0.getY()));
		zval = (double)((position1.getZ()) - (position0.getZ()));
		base00 = Math.sqrt(xval * xval + yval * yval + zval * zval); 

		// Negative margins are made positive, so a margin can only enlarge the box.
		horizontalMargin = java.lang.Math.abs(horizontalMargin);
		verticalMargin = java.lang.Math.abs(verticalMargin);
		double hypScaledHMargin = hypotenuse * horizontalMargin;
		double hypScaledVMargin = hypotenuse * verticalMargin;

		// Corners are rebuilt about the origin before rotation. For example, with base00 4,
		// hypotenuse 2 and both margins 0.1 (scaled 0.2), LEFT gives x = -0.2, 4.2, 4.2, -0.2 and
		// TOP gives y = -2.2, -2.2, 0.2, 0.2.
		for (int j = 0; j < 4; j++) {
			PointFloat3 initialCoord = extents.getValue(j);
			
			if (alignment == TextHorizontalAlignmentEnum.LEFT) {
				
				initialCoord.setValue(xDim, (float) (OFFSET_COEFFICIENTS[0][j] * base00 + cornerSigns[0][j] * hypScaledHMargin));
			
				if (vertical_alignment == TextVerticalAlignmentEnum.TOP) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[0][j] * hypotenuse + QUAD_SIGNS_Y[0][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.MIDDLE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[1][j] * hypotenuse + QUAD_SIGNS_Y[1][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.BASELINE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[2][j] * hypotenuse + QUAD_SIGNS_Y[2][j] * hypScaledVMargin));
				} else {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[3][j] * hypotenuse + QUAD_SIGNS_Y[3][j] * hypScaledVMargin));
				}
			   
			} else if (alignment == TextHorizontalAlignmentEnum.CENTER) {
				
				initialCoord.setValue(xDim, (float) (OFFSET_COEFFICIENTS[1][j] * base00 + cornerSigns[1][j] * hypScaledHMargin));
				
				if (vertical_alignment == TextVerticalAlignmentEnum.TOP) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[0][j] * hypotenuse + QUAD_SIGNS_Y[0][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.MIDDLE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[1][j] * hypotenuse + QUAD_SIGNS_Y[1][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.BASELINE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[2][j] * hypotenuse + QUAD_SIGNS_Y[2][j] * hypScaledVMargin));
				} else {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[3][j] * hypotenuse + QUAD_SIGNS_Y[3][j] * hypScaledVMargin));
				}
				
			} else {
				
				initialCoord.setValue(xDim, (float) (OFFSET_COEFFICIENTS[2][j] * base00 + cornerSigns[2][j] * hypScaledHMargin));				
				
				if (vertical_alignment == TextVerticalAlignmentEnum.TOP) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[0][j] * hypotenuse + QUAD_SIGNS_Y[0][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.MIDDLE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[1][j] * hypotenuse + QUAD_SIGNS_Y[1][j] * hypScaledVMargin));
				} else if (vertical_alignment == TextVerticalAlignmentEnum.BASELINE) {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[2][j] * hypotenuse + QUAD_SIGNS_Y[2][j] * hypScaledVMargin));
				} else {
					initialCoord.setValue(yDim, (float) (RAMP_COORDINATES[3][j] * hypotenuse + QUAD_SIGNS_Y[3][j] * hypScaledVMargin));
				}
			}
		}

		// Without this rounding, cos(90) would come out near 6e-17 rather than 0, and corners
		// would drift slightly off axis.
		double value = Common.degreesToRadians(angle);
		double cosTheta = Math.cos(value);
		double sinTheta = Math.sin(value);
		cosTheta = cleanCosineSine(angle, cosTheta);
		sinTheta = cleanCosineSine(angle, sinTheta);
		double negSinTheta = -sinTheta;
			
		// Each corner is rotated by the angle about the origin, moved to the transformed position,
		// and then mapped back through the inverse matrix.
		for (int j = 0; j < 4; j++) {
			PointFloat3 initialCoord = extents.getValue(j);
			
			double xCoord = initialCoord.getValue(xDim);
			double yCoord = initialCoord.getValue(yDim);

			initialCoord.setValue(xDim, (float)(xCoord * cosTheta + yCoord * negSinTheta + temp.getValue(xDim)));
			initialCoord.setValue(yDim, (float)(xCoord * sinTheta + yCoord * cosTheta + temp.getValue(yDim)));

			// transform points back from world space to local text space
			invMatrix.transform(initialCoord, initialCoord);

			// Depth is set after the inverse transform, so the matrix never alters the value given
			// for this axis.
			initialCoord.setValue(zDim, (float)position3Value);
		}
	}


	/**
	 * LEFT and RIGHT swap, and any other value such as CENTER is returned unchanged.
	 */
	protected final TextHorizontalAlignmentEnum mirrorTextHorizontalAlignment(TextHorizontalAlignmentEnum current) {
		TextHorizontalAlignmentEnum newAlign = current;
		if (current == TextHorizontalAlignmentEnum.LEFT) {
			newAlign = TextHorizontalAlignmentEnum.RIGHT;
		} else if (current == TextHorizontalAlignmentEnum.RIGHT) {
			newAlign = TextHorizontalAlignmentEnum.LEFT;
		}
		return newAlign;
	}
	
	protected final TextVerticalAlignmentEnum mirrorTextVerticalAlignment(TextVerticalAlignmentEnum current) {
		TextVerticalAlignmentEnum newAlign = current;
		// TOP and BOTTOM swap, BASELINE maps to TOP, and any other value such as MIDDLE is
		// returned unchanged. The mapping therefore cannot be undone for BASELINE.
		if (current == TextVerticalAlignmentEnum.TOP) {
			newAlign = TextVerticalAlignmentEnum.BOTTOM;
		} else if (current == TextVerticalAlignmentEnum.BASELINE) {
			newAlign = TextVerticalAlignmentEnum.TOP;
		} else if (current == TextVerticalAlignmentEnum.BOTTOM) {
			newAlign = TextVerticalAlignmentEnum.TOP;
		}
		return newAlign;
	}
	
	
	/**
	 * Rounds a cosine or sine value to a whole number when the angle is a multiple of 90 degrees.
	 */
	protected final double cleanCosineSine(double theta,double cosSin) {
		// Only the fractional part of |theta|/90 is tested. When it compares as zero, the value is
		// rounded half away from zero, e.g. 0.9999999 becomes 1 and -6e-17 becomes 0.
		double temp = ((java.lang.Math.abs(theta)) / 90);
		int iPart = (int) (java.lang.Math.abs(theta) / 90);
		temp = temp - iPart;
		if(!ComparePrecision.reallyIdentical(temp, 0, 1.0)) {
			return cosSin;
		}
		if(cosSin < 0) 
			cosSin = (int)(cosSin - 0.5);
		else 
			cosSin = (int)(cosSin + 0.5);
		return cosSin;
	}
	
	/**
	 * For example, 725 gives 5 and -450 gives 270. Because the first test is strict, 360 and -360
	 * both return 360, so results lie in 0..360 inclusive.
	 */
	protected final double normalizeAngle(double origAngle) {
		if (java.lang.Math.abs(origAngle) > 360) {
			origAngle -= 360.0 * ((int) (origAngle / 360));
		}
		if (origAngle < 0) {
			origAngle += 360;
		}
		return origAngle;
	}
	
	/**
	 * A locally set attribute wins, and one in UNSET mode falls back to this component's own
	 * field. The text mode has no fallback.
	 */
	protected void setTextAttributesToContext(Context context, AxisElementEnum elem, int attrIdx,
									  AttributeString fontFamily, AttributeEnum fontStyle,
									  AttributeEnum fontWeight, AttributeBoolean isTextUnderlined,
									  AttributeBoolean isStrike, AttributeEnum textMode, 
									  double textAngle) {

		String fontFamilyName;
		AttributeSourceModeEnum fontFamilySource = fontFamily.getLocalSourceMode();
		if (fontFamilySource != AttributeSourceModeEnum.UNSET)
			fontFamilyName = fontFamily.getValue();
		else
			fontFamilyName = _fontFamily.getValue();

		context.setFontFamily(fontFamilyName);

		FontStyleEnum fontStyleValue;
		AttributeSourceModeEnum styleSrc = fontStyle.getLocalSourceMode();
		if (styleSrc != AttributeSourceModeEnum.UNSET)
			fontStyleValue = (FontStyleEnum)fontStyle.getValue();
		else
			fontStyleValue = (FontStyleEnum)_fontStyle.getValue();

		// A missing style falls back to NORMAL. Font weight gets no such default.
		if(fontStyleValue == null)
			fontStyleValue = FontStyleEnum.NORMAL;

		context.setFontStyle(fontStyleValue);

		AttributeSourceModeEnum wSrc = fontWeight.getLocalSourceMode();
		if (wSrc != AttributeSourceModeEnum.UNSET)
			context.setFontWeight((FontWeightEnum)fontWeight.getValue());
		else
			context.setFontWeight((FontWeightEnum)_fontWeight.getValue());

		AttributeSourceModeEnum underlineSrc = isTextUnderlined.getLocalSourceMode();
		if (underlineSrc != AttributeSourceModeEnum.UNSET)
			context.setTextUnderlined(isTextUnderlined.getValue());
		else
			context.setTextUnderlined(_textUnderlined.getValue());

		AttributeSourceModeEnum strikeSrc = isStrike.getLocalSourceMode();
		if (strikeSrc != AttributeSourceModeEnum.UNSET)
			context.setTextStrikeThrough(isStrike.getValue());
		else
			context.setTextStrikeThrough(_textStrikeThrough.getValue());

		context.setTextMode((TextModeEnum)textMode.getValue());
		// Rotation is sent only in BILLBOARD mode, as the sum of the text angle and the axis roll
		// angle.
		if (textMode.getValue() == TextModeEnum.BILLBOARD) {
			double rollAngle = textAngle + _rollAngle;
			context.setTextRotation(rollAngle);
		}

		context.setBillboardTextSizeMode((BillboardTextSizeModeEnum)_billboardTextSizeMode.getValue());
		
	}
	
	
	/**
	 * The align_angle and textDirection arrays must hold at least three entries. This method
	 * writes both arrays and may overwrite the caller's x_align and y_align attributes.
	 */
	protected final void evaluateTextOrientationAlignment(double angle, double[] align_angle, double[] textDirection, AttributeEnum x_align, AttributeEnum y_align) {
		// The normalized angle is used only for the 0/90/180/270 tests below. The trig functions
		// take the raw angle.
		double curangle = normalizeAngle(angle);
		double angle_rad = Common.degreesToRadians(angle);
		
		double cosTheta = java.lang.Math.cos(angle_rad);
		double sinTheta = java.lang.Math.sin(angle_rad);
		
		Matrix4x4 matrix = _matrix.getMatrix();
		// With unequal scales, the direction is divided per axis and renormalized to unit length.
		// For example, at 45 degrees with X scale 2 and Y scale 1, (0.707, 0.707) becomes (0.354,
		// 0.707) and then (0.447, 0.894).
		if(matrix.getXScale() != matrix.getYScale()) {
			double newCosTheta = cosTheta / matrix.getXScale();
			double newSinTheta = sinTheta / matrix.getYScale();
			double hypotenuse = java.lang.Math.sqrt((newCosTheta * newCosTheta) + (newSinTheta * newSinTheta));
			newCosTheta = newCosTheta * (1/hypotenuse);
			newSinTheta = newSinTheta * (1/hypotenuse);
			cosTheta = newCosTheta;
			sinTheta = newSinTheta;
		}
		
		cosTheta = cleanCosineSine(angle, cosTheta);
		sinTheta = cleanCosineSine(angle, sinTheta);
		
		int x = 0;
		int y = 0;
		int z = 0;
		

		x = XWALL[_wall] - 1;
		y = YWALL[_wall] - 1;
		z = ZWALL[_wall] - 1;

		textDirection[x] = cosTheta;
		textDirection[y] = sinTheta;
		textDirection[z] = 0.0;
		if (_xPlane < 0) {
			textDirection[x] = -textDirection[x];
		}
		if (_yPlane < 0) {
			textDirection[y] = -textDirection[y];
		}
		
		// The alignment vector is the text direction turned by +90 degrees within the wall.
		align_angle[x] = -sinTheta;
		align_angle[y] = cosTheta;
		align_angle[z] = 0.0;
		if (_xPlane < 0) {
			align_angle[x] = -align_angle[x];
		}
		if (_yPlane < 0) {
			align_angle[y] = -align_angle[y];
		}
		
		// On a negative plane the text is flipped, so alignments are mirrored. A component is
		// skipped at the angles where the flip leaves it unaffected.
		if((_xPlane < 0) && (_direction.getValue() == AxisDirectionEnum.Y)) {
		    if(!ComparePrecision.reallyIdentical(curangle, 90, 1.0) && !ComparePrecision.reallyIdentical(curangle, 270, 1.0)) {
		    	TextHorizontalAlignmentEnum horiz_align = (TextHorizontalAlignmentEnum)x_align.getValue();
		    	horiz_align = mirrorTextHorizontalAlignment(horiz_align);
		    	x_align.setValue(horiz_align);
		    }
		    if(!ComparePrecision.reallyIdentical(curangle, 0, 1.0) && !ComparePrecision.reallyIdentical(curangle, 180, 1.0)) {
		    	TextVerticalAlignmentEnum vert_align = (TextVerticalAlignmentEnum)y_align.getValue();
		    	vert_align = mirrorTextVerticalAlignment(vert_align);
		    	y_align.setValue(vert_align);
		    }		        
		}

		if((_yPlane < 0) && (_direction.getValue() == AxisDirectionEnum.X)) {
		    if(!ComparePrecision.reallyIdentical(curangle, 0, 1.0) && !ComparePrecision.reallyIdentical(curangle, 180, 1.0)) {
		    	TextHorizontalAlignmentEnum horiz_align = (TextHorizontalAlignmentEnum)x_align.getValue();
		    	horiz_align = mirrorTextHorizontalAlignment(horiz_align);
		    	x_align.setValue(horiz_align);
		    }
		    if(!ComparePrecision.reallyIdentical(curangle, 90, 1.0) && !ComparePrecision.reallyIdentical(curangle, 270, 1.0)) {
		    	TextVerticalAlignmentEnum vert_align = (TextVerticalAlignmentEnum)y_align.getValue();
		    	vert_align = mirrorTextVerticalAlignment(vert_align);
		    	y_align.setValue(vert_align);
		    }		        
		}
		
	}

	protected final void throwAxisException(int ident) {
		// No arguments are substituted, so any "%S" in the format stays in the message as literal
		// text.
		String format = getAxisExceptionString(ident);
		String parsedFormat = format;
		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat);
	}

	protected final void throwAxisException(int ident, String str) {
		String format = getAxisExceptionString(ident);
		String parsedFormat = parseAxisExceptionString(format, new String[] {str});
		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat);
	}
	
	protected final void generateAxisException(int ident, String str) {
		String format = getAxisExceptionString(ident);
		String parsedFormat = parseAxisExceptionString(format, new String[] {str});
		// The exception is reported as an event instead of being thrown, so execution continues
		// after this call.
		this.generateComponentExceptionEvent(new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat));
	}
	

	protected final void throwAxisException(int ident, String str1, String str2) {
		String format = getAxisExceptionString(ident);
		String parsedFormat = parseAxisExceptionString(format,
				new String[] { str1, str2 });
		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat);
	}

	protected final void throwAxisException(int ident, String[] strs) {
		String format = getAxisExceptionString(ident);
		String parsedFormat = parseAxisExceptionString(format, strs);
		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ident, parsedFormat);
	}

	/**
	 * Each "%S" is replaced, in order, by the next string. Placeholders beyond the supplied
	 * strings are dropped, and extra strings are ignored. For example, "a %S b %S" with {"x"}
	 * gives "a x b ".
	 */
	protected final String parseAxisExceptionString(String format, String[] strs) {
		String returnValue = null;
		boolean done = false;
		int argNum = 0;
		int spIndex = 0;
		int readPtr = 0;
		while (!done) {
			spIndex = format.indexOf("%S", readPtr);
			if (spIndex < 0) {
				// no more arg indices.
				if (null == returnValue)
					returnValue = format.substring(readPtr);
				else if (readPtr < format.length())
					returnValue = returnValue
							+ format.substring(readPtr);
				done = true;
			} else {
				// found one: append the text before it, then the next argument
				if (null == returnValue)
					returnValue = format.substring(readPtr, spIndex);
				else
					returnValue = returnValue
							+ format.substring(readPtr, spIndex);
				if (argNum < strs.length)
					returnValue = returnValue + strs[argNum++];
				// Skip the two characters of "%S".
				readPtr = spIndex + 2;
			}
		}
		return returnValue;
	}
	
}
