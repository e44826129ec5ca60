package com.zalnono.openviz3.fw.text;

import java.util.Objects;

/**
The TextProperty class allows the user set or modify various texts properties.

A Text composes of string of text, and a TextProperty that defines the appearance of the text.
 */
public final class TextProperty
	
{
	private static final String copyright = "Copyright 1997-2012 Example Corp";

	// ---------------------------------------------------------------------------
	// Static junk
	public static final FontStyleEnum DEFAULT_FONT_STYLE = FontStyleEnum.NORMAL;
	public static final TextVerticalAlignmentEnum DEFAULT_VERTICAL_ALIGNMENT = TextVerticalAlignmentEnum.BASELINE;
	public static final TextHorizontalAlignmentEnum DEFAULT_HORIZONTAL_ALIGNMENT = TextHorizontalAlignmentEnum.CENTER;
	public static final TextJustificationEnum DEFAULT_JUSTIFICATION = TextJustificationEnum.START;
	
	// ---------------------------------------------------------------------------
	// Instance junk
	
	private String 			fontName;
	private FontStyleEnum 	fontStyle;
	private double 			fontSize;	
	private double			textSize;    
	private double			textRotation; 
	private int				fontWeight;
	private TextVerticalAlignmentEnum	verticalAlignment;
	private TextHorizontalAlignmentEnum	horizontalAlignment;	
	private TextJustificationEnum		justification;
	private BillboardTextSizeModeEnum	billboardTextSizeMode;
	private BaseTextDirectionEnum		baseTextDirection;
	private boolean						textUnderlined;
	private boolean						textStrikeThrough;
	

	
	/**
	 * Defaults: "Helvetica", font size 18, weight 400 (so isFontBold() is false), text size 0.2,
	 * no rotation, baseline/center/start alignment, FONT_SIZE billboard mode, default base
	 * direction, no underline and no strike-through.
	 */
	public TextProperty()
	{
		// Arguments follow the full constructor's order, with font size (18) before weight (400).
		// Swapping them would still compile, because 400 widens to double and 18 fits an int.
		this("Helvetica",DEFAULT_FONT_STYLE, 18, 400, 0.2, 0.0, DEFAULT_VERTICAL_ALIGNMENT, 
				DEFAULT_HORIZONTAL_ALIGNMENT, DEFAULT_JUSTIFICATION, BillboardTextSizeModeEnum.FONT_SIZE, BaseTextDirectionEnum.DEFAULT,false, false);
	}

	/**
	 Constructs a new TextProperty object with the given text properties.
	@param fName the font name
	@param fStyle the style of text font
	@param fSize the size of font
	@param fWeight the weight of font
	@param textSize the text size
	@param textRotation the rotation of text (relative to the x axis).
	@param verticalAlignment the vertical alignment of text relative to its placement
	@param horizontalAlignment the horizontal alignment of text 
	@param justification the justification of text
	@param billboardTextSizeMode the size mode of billboard text
	@param baseTextDirection The base text direction to use.
	@param textUnderlined if TEXT under lined
	@param textStrikeThrough if TEXT strike throughed
 
	 */
		
	public TextProperty( String fName, FontStyleEnum fStyle, 
			double fSize, int fWeight, double textSize, double textRotation, 
			TextVerticalAlignmentEnum verticalAlignment, TextHorizontalAlignmentEnum horizontalAlignment,
			TextJustificationEnum justification, BillboardTextSizeModeEnum billboardTextSizeMode, 
			BaseTextDirectionEnum baseTextDirection,
			boolean textUnderlined, boolean textStrikeThrough)
	{
		// Every argument is stored as given, with no range or null check, so a null name or enum
		// value is kept as is.
		this.fontName = fName;
		this.fontStyle = fStyle;
		this.fontSize = fSize;
		this.fontWeight = fWeight;
		this.textSize = textSize;
		this.textRotation = textRotation;	
		this.verticalAlignment = verticalAlignment;
		this.horizontalAlignment = horizontalAlignment;
		this.justification = justification;
		this.billboardTextSizeMode = billboardTextSizeMode;
		this.baseTextDirection = baseTextDirection;
		this.textUnderlined = textUnderlined;
		this.textStrikeThrough = textStrikeThrough;
	}

	
	
	/**Constructs a TextProperty with the specified TextProperty object.
	  @param property the TextProperty 
	*/
	public TextProperty( TextProperty property )
	{
		// Copies all thirteen fields one by one. A new field must be added here as well as in the
		// full constructor, or copies will silently drop it.
		this.fontName = property.fontName;
		this.fontStyle = property.fontStyle;
		this.fontSize = property.fontSize;
		this.fontWeight = property.fontWeight;
		this.textSize = property.textSize;
		this.textRotation = property.textRotation;
		this.verticalAlignment = property.verticalAlignment;
		this.horizontalAlignment = property.horizontalAlignment;
		this.justification = property.justification;
		this.billboardTextSizeMode = property.billboardTextSizeMode;
		this.baseTextDirection = property.baseTextDirection;
		this.textUnderlined = property.textUnderlined;
		this.textStrikeThrough = property.textStrikeThrough;
	}
	
	
	/**
	 Returns the fontname.
	 */
	public String getFontName() 
	{
		return this.fontName;
	}
	

	/**
	 Sets the font name.
	@param fName the font name to set
	 */
	
	public void setFontName(String fName)
	{
		this.fontName = fName;
	}
	
		
	/**
	 Returns the style of text font.
	 */
	public FontStyleEnum getFontStyle()
	{
		return this.fontStyle;
	}
	
	/**
	 Sets the font style.
	@param fStyle the style of font to set to
	 */
	public void setFontStyle(FontStyleEnum fStyle)
	{
		this.fontStyle = fStyle;
	}
	
	/**
	 Returns the font size.
	 */
	public double getFontSize()
	{
		return this.fontSize;
	}
	

	/**
	 Sets the font size.
	@param fSize the font size to set to
	 */
	public void setFontSize(double fSize)
	{
		this.fontSize = fSize; 
	}

	
	/**
	 Returns the font weight.
	 */
	public int getFontWeight()
	{
		return this.fontWeight;
	}
	

	/**
	 Sets the font weight.
	@param fWeight the font weight to set to
	 */
	
	

	public void setFontWeight(int fWeight)
	{
		this.fontWeight = fWeight; 
	}
	

	
	/**
	 Returns the text size.
	 */
	public double getTextSize()
	{
		return this.textSize;
	}
	

	/**
	 Sets the  text size.
	@param tSize the text size to set to
	 */

	public void setTextSize(double tSize)
	{
		this.textSize = tSize;
	}
	

	/**
	 Returns the text rotation.
	 */
	public double getTextRotation()
	{
		return this.textRotation;
	}
	

	/**
	 Sets the text rotation.
	@param tRotation the text rotation to set to
	 */
	public void setTextRotation(double tRotation)
	{
		this.textRotation = tRotation;
	}
	
	/**
	 Returns the vertical alignment of text.
	 */
	public TextVerticalAlignmentEnum getVerticalAlignment()
	{
		return this.verticalAlignment;
	}
	
	/**
	 Sets the vertical alignment of text.
	@param vAlignment the vertical alignment of text to set to
	 */

	public void setVerticalAlignment(TextVerticalAlignmentEnum vAlignment)
	{
		verticalAlignment = vAlignment;
	}

	/**
	 Returns the horizontal alignment of text.
	 */
	public TextHorizontalAlignmentEnum getHorizontalAlignment()
	{
		return this.horizontalAlignment;
	}
	

	/**
	 Sets the horizontal alignment of text.
	@param hAlignment the horizontal alignment of text to set to
	 */
	public void setHorizontalAlignment(TextHorizontalAlignmentEnum hAlignment)
	{
		horizontalAlignment = hAlignment;
	}

	/**
	 Returns the justification of text.
	 */
	public TextJustificationEnum getJustification()
	{
		return this.justification;
	}

	/**
	 Sets the justification of text.
	@param jus the justification of text to set to
	 */
	public void setJustification(TextJustificationEnum jus)
	{
		justification = jus;
	}
	
	/**
	 Returns the BillboardTextSizeMode of text.
	 */
	public BillboardTextSizeModeEnum getBillboardTextSizeMode()
	{
		return this.billboardTextSizeMode;
	}

	/**
	 Sets the BillboardTextSizeMode of text.
	@param billboardTextSizeMode the size mode of text to set to
	 */
	public void setBillboardTextSizeMode( BillboardTextSizeModeEnum billboardTextSizeMode )
	{
		this.billboardTextSizeMode = billboardTextSizeMode;
	}
	
	/**
	 Returns true if the font is bold else returns false.
	 */
	public boolean isFontBold()
	{
		// A weight of 700 or more counts as bold. For example, 400 (the default) and 600 are not
		// bold.
		return (fontWeight >= DVCFont.WEIGHT_BOLD);
	}
	
	/**
	 check if the given TextProperty is equivalent to this TextProperty.
	@param o the TextProperty to compare with.
	 */
 @Override
 public boolean equals(Object o)
	{
		// Compares name, style, sizes, weight, rotation, both alignments, justification and
		// billboard size mode. Base text direction, underline and strike-through are not compared.
		// Doubles use ==, so 0.0 equals -0.0 and NaN never matches.
		if (!(o instanceof TextProperty))
			return false;
		TextProperty p = (TextProperty)o;

		return ( o != null &&
				fontName.equals(p.fontName) &&
				fontStyle == p.fontStyle &&
				fontSize == p.fontSize &&
				fontWeight == p.fontWeight &&
				
				textSize == p.textSize &&
				textRotation == p.textRotation &&
				verticalAlignment == p.verticalAlignment &&
				horizontalAlignment == p.horizontalAlignment &&
				justification == p.justification && 
				billboardTextSizeMode == p.billboardTextSizeMode);
	}

	@Override
	public int hashCode()
	{
		// Uses the same fields as equals. Adding 0.0 turns -0.0 into 0.0 so both hash alike.
		return Objects.hash(fontName, fontStyle, fontSize + 0.0, fontWeight, textSize + 0.0,
				textRotation + 0.0, verticalAlignment, horizontalAlignment, justification,
				billboardTextSizeMode);
	}
 
	public BaseTextDirectionEnum getBaseTextDirection()
	{
		return baseTextDirection;
	}
	
	public void setBaseTextDirection(BaseTextDirectionEnum baseTextDirection)
	{
		this.baseTextDirection = baseTextDirection;
	}
	
	public void setTextUnderlined( boolean isUnderlined)
	{
		this.textUnderlined = isUnderlined;
	}
	public void setTextStrikeThrough( boolean isStrikeThrough)
	{
		this.textStrikeThrough = isStrikeThrough;
	}
	
	public boolean getTextUnderlined()
	{
		return this.textUnderlined;
	}
	public boolean getTextStrikeThrough()
	{
		return this.textStrikeThrough;
	}	
	
}
