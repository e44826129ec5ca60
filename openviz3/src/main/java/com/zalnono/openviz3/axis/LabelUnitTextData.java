/*
 * Holds the state of one axis label: position, strings, color, size, alignment, angles, optional
 * font settings, cell, node and bin indexes, and vertex arrays for a bounding area and a
 * background. Nearly every member is a package-private getter or setter over a protected field,
 * with no checks. The vertex accessors are the exception: they accept only indexes 0 to 3. The
 * constructor allocates the five vertex arrays, so the vertex accessors work only on an object
 * built through it.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;

class LabelUnitTextData
{
	private final static String copyright = "Copyright 1997-2012 Example Corp";

	/**
	 * Sets _level to 0 and the cell level, cell, node and bin indexes to -1, matching their field
	 * initializers, then allocates five float arrays of length 4.
	 */
	LabelUnitTextData()
	{

		_level = 0;
		_cellLevel = -1;
		_cellIndex = -1;
		_nodeIndex = -1;
		_binIndex = -1;

		_xBoundingVertices = new float[4];
		_yBoundingVertices = new float[4];
		_xBackgroundVertices = new float[4];
		_yBackgroundVertices = new float[4];
		_zBackgroundVertices = new float[4];
	}

	/**
	 * Position is held as double while the vertex arrays hold float, so a value copied from one to
	 * the other loses precision.
	 */
	final double getX()
	{
		return _x;
	}

	final void setX(double value)
	{
		_x = value;
	}

	protected double _x;

	final double getY()
	{
		return _y;
	}

	final void setY(double value)
	{
		_y = value;
	}

	protected double _y;

	final String getString()
	{
		return _string;
	}

	final void setString(String value)
	{
		_string = value;
	}

	/**
	 * _string and _fullString are separate fields, and this class never derives one from the
	 * other.
	 */
	protected String _string;

	final String getFullString()
	{
		return _fullString;
	}

	final void setFullString(String value)
	{
		_fullString = value;
	}

	protected String _fullString;

	final String getImageMapArea()
	{
		return _imageMapArea;
	}

	final void setImageMapArea(String value)
	{
		_imageMapArea = value;
	}

	protected String _imageMapArea;

	final Color getColor()
	{
		return _color;
	}

	final void setColor(Color value)
	{
		_color = value;
	}

	/**
	 * No initializer, so the color is null until setColor is called.
	 */
	protected Color _color;

	final boolean isNull()
	{
		return _null;
	}

	final void setNull(boolean value)
	{
		_null = value;
	}

	protected boolean _null = false;

	final double getSize()
	{
		return _size;
	}

	final void setSize(double value)
	{
		_size = value;
	}

	protected double _size;

	final boolean isInclude()
	{
		return _include;
	}

	final void setInclude(boolean value)
	{
		_include = value;
	}

	/**
	 * No initializer, so a label starts with _include false by Java default.
	 */
	protected boolean _include;

	final boolean isNextLevel()
	{
		return _nextLevel;
	}

	final void setNextLevel(boolean value)
	{
		_nextLevel = value;
	}

	protected boolean _nextLevel = false;

	final int getLevel()
	{
		return _level;
	}

	final void setLevel(int value)
	{
		_level = value;
	}

	protected int _level;

	final TextHorizontalAlignmentEnum getTextHorizontalAlignment()
	{
		return this._textHorizontalAlignment;
	}

	final void setTextHorizontalAlignment(TextHorizontalAlignmentEnum value)
	{
		_textHorizontalAlignment = value;
	}

	/**
	 * The alignment and justification fields start null until a caller sets them.
	 */
	protected TextHorizontalAlignmentEnum _textHorizontalAlignment;

	final TextVerticalAlignmentEnum getTextVerticalAlignment()
	{
		return this._textVerticalAlignment;
	}

	final void setTextVerticalAlignment(TextVerticalAlignmentEnum value)
	{
		_textVerticalAlignment = value;
	}

	protected TextVerticalAlignmentEnum _textVerticalAlignment;

	final TextJustificationEnum getTextJustification()
	{
		return _textJustification;
	}

	final void setTextJustification(TextJustificationEnum value)
	{
		_textJustification = value;
	}

	protected TextJustificationEnum _textJustification;

	final double getRelativeAngle()
	{
		return _relativeAngle;
	}

	final void setRelativeAngle(double value)
	{
		_relativeAngle = value;
	}

	protected double _relativeAngle;

	final double getAngle()
	{
		return _angle;
	}

	final void setAngle(double value)
	{
		_angle = value;
	}

	protected double _angle;

	final boolean isFormattedText()
	{
		return _formattedText;
	}

	final void setFormattedText(boolean value)
	{
		_formattedText = value;
	}

	/**
	 * Starts false. Setting any of the font fields below does not change this flag, so a caller
	 * has to set it separately.
	 */
	protected boolean _formattedText = false;

	// Text states (only valid when formatted text is true )
	final String getFontFamily()
	{
		return _fontFamily;
	}

	final void setFontFamily(String value)
	{
		_fontFamily = value;
	}

	/**
	 * The font family, style and weight start null, and underline and strike-through start false.
	 */
	protected String _fontFamily;

	final FontStyleEnum getFontStyle()
	{
		return _fontStyle;
	}

	final void setFontStyle(FontStyleEnum value)
	{
		_fontStyle = value;
	}

	protected FontStyleEnum _fontStyle;

	final FontWeightEnum getFontWeight()
	{
		return _fontWeight;
	}

	final void setFontWeight(FontWeightEnum value)
	{
		_fontWeight = value;
	}

	protected FontWeightEnum _fontWeight;

	final boolean isTextUnderlined()
	{
		return _textUnderlined;
	}

	final void setTextUnderlined(boolean value)
	{
		_textUnderlined = value;
	}

	protected boolean _textUnderlined;

	final boolean isTextStrikeThrough()
	{
		return _textStrikeThrough;
	}

	final void setTextStrikeThrough(boolean value)
	{
		_textStrikeThrough = value;
	}

	protected boolean _textStrikeThrough;

	final int getCellLevel()
	{
		return _cellLevel;
	}

	final void setCellLevel(int value)
	{
		_cellLevel = value;
	}

	/**
	 * Starts at -1, as do the cell, node and bin indexes. A caller that uses any of them as an
	 * array index must check for -1 first.
	 */
	protected int _cellLevel = -1;

	final int getCellIndex()
	{
		return _cellIndex;
	}

	final void setCellIndex(int value)
	{
		_cellIndex = value;
	}

	protected int _cellIndex = -1;

	final int getNodeIndex()
	{
		return _nodeIndex;
	}

	final void setNodeIndex(int value)
	{
		_nodeIndex = value;
	}

	protected int _nodeIndex = -1;

	final int getBinIndex()
	{
		return _binIndex;
	}
	
	final void setBinIndex(int value)
	{
		_binIndex = value;
	}

	protected int _binIndex = -1;

	final AxisElementEnum getElement()
	{
		return _element;
	}

	final void setElement(AxisElementEnum value)
	{
		_element = value;
	}

	/**
	 * No initializer, so the element is null until set.
	 */
	protected AxisElementEnum _element;

	/**
	 * An index outside 0 to 3 returns Float.NaN instead of throwing: getXBoundingVertex(4) gives
	 * NaN, while index 3 gives the stored value. Test the result with Float.isNaN, because NaN
	 * never equals itself.
	 */
	final float getXBoundingVertex(int index)
	{
		return (index >= 0 && index < 4) ? _xBoundingVertices[index] : Float.NaN;
	}

	/**
	 * An out-of-range index is silently ignored: setXBoundingVertex(-1, 2f) changes nothing and
	 * reports nothing.
	 */
	final void setXBoundingVertex(int index, float vertex)
	{
		if (index >= 0 && index < 4)
			_xBoundingVertices[index] = vertex;
	}

	/**
	 * The array length comes from the constructor, and the accessors' bounds checks hard-code the
	 * same 4. Changing one without the other breaks the checks.
	 */
	protected float[] _xBoundingVertices;

	final float getYBoundingVertex(int index)
	{
		return (index >= 0 && index < 4) ? _yBoundingVertices[index] : Float.NaN;
	}

	final void setYBoundingVertex(int index, float vertex)
	{
		if (index >= 0 && index < 4)
			_yBoundingVertices[index] = vertex;
	}

	protected float[] _yBoundingVertices;

	/**
	 * Background vertices also have a z array, while the bounding vertices have only x and y. The
	 * same 0 to 3 range and NaN result apply.
	 */
	final float getXBackgroundVertex(int index)
	{
		return (index >= 0 && index < 4) ? _xBackgroundVertices[index] : Float.NaN;
	}

	final void setXBackgroundVertex(int index, float vertex)
	{
		if (index >= 0 && index < 4)
			_xBackgroundVertices[index] = vertex;
	}

	protected float[] _xBackgroundVertices;

	final float getYBackgroundVertex(int index)
	{
		return (index >= 0 && index < 4) ? _yBackgroundVertices[index] : Float.NaN;
	}

	final void setYBackgroundVertex(int index, float vertex)
	{
		if (index >= 0 && index < 4)
			_yBackgroundVertices[index] = vertex;
	}

	protected float[] _yBackgroundVertices;

	final float getZBackgroundVertex(int index)
	{
		return (index >= 0 && index < 4) ? _zBackgroundVertices[index] : Float.NaN;
	}

	/**
	 * As with the other setters, an index outside 0 to 3 leaves the array unchanged.
	 */
	final void setZBackgroundVertex(int index, float vertex)
	{
		if (index >= 0 && index < 4)
			_zBackgroundVertices[index] = vertex;
	}

	protected float[] _zBackgroundVertices;
}
