package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.text.BaseTextDirectionEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextProperty;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;

/**
 * This class holds the attributes applied to a text primitive
 */
public class TextAttribute extends PainterAttribute {
	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

	// text attribute properties
	private Color color;
	private String fontFamily;
	private float textSize;
	private float angle;
	private FontStyleEnum fontStyle;
	private int fontWeight;
	private TextHorizontalAlignmentEnum horizontalAlignment;
	private TextVerticalAlignmentEnum verticalAlignment;
	private TextJustificationEnum justification;
    private BillboardTextSizeModeEnum billboardTextSizeMode;
	private TextAntialiasingModeEnum antialiasingMode;
	private BaseTextDirectionEnum baseTextDirection;
	private boolean excludeFromClipping;
	/**
	 * These defaults are always overwritten by the constructor.
	 */
	private boolean textUnderlined = false;
	private boolean textStrikeThrough = false;
	
	public TextAttribute(Color color, TextProperty textProperty, 
            TextModeEnum textMode, TextAntialiasingModeEnum antialiasingMode, 
            boolean dropShadowPrimitive, boolean excludeFromClipping, String imageMapArea,
            double opacity) {
		super( dropShadowPrimitive, imageMapArea, opacity );
		this.color = color;
        // Values are read once here and no reference to textProperty is kept, so later edits to it
        // have no effect. textProperty must not be null.
        this.fontFamily = textProperty.getFontName();
        // Billboard text is sized by the font size; every other mode uses the text size.
        if (textMode == TextModeEnum.BILLBOARD)
            this.textSize = (float)textProperty.getFontSize();
        else
            this.textSize = (float)textProperty.getTextSize();
		this.angle = (float)textProperty.getTextRotation();
        this.fontStyle = textProperty.getFontStyle();
        this.fontWeight = textProperty.getFontWeight();
        this.horizontalAlignment = textProperty.getHorizontalAlignment();
        this.verticalAlignment = textProperty.getVerticalAlignment();
        this.justification = textProperty.getJustification();
        this.billboardTextSizeMode = textProperty.getBillboardTextSizeMode();
        // The antialiasing mode comes from the argument, not from textProperty.
        this.antialiasingMode = antialiasingMode;
	    this.excludeFromClipping = excludeFromClipping;
		this.baseTextDirection = textProperty.getBaseTextDirection();
		this.textUnderlined = textProperty.getTextUnderlined();
		this.textStrikeThrough = textProperty.getTextStrikeThrough();
	}
	
    
	/**
	 * Method to obtain the boolean value for <code>excludeFromClipping</code> property
	 */
	public boolean getExcludeFromClipping() { return excludeFromClipping; }

	
	public Color getColor() {
		return this.color;
	}
    
	public String getFontFamily() {
		return this.fontFamily;
	}
	
    /**
     * Method to obtain the <code>textSize</code> property
     */
    public float getTextSize() {
        return this.textSize;
    }
	
    /**
     * Method to obtain the <code>angle</code> property
     */
    public float getAngle() {
        return this.angle;
    }
    
    /**
     * Method to obtain the <code>fontStyle</code> property
     */
    public FontStyleEnum getFontStyle() {
        return this.fontStyle;
    }

    /**
     * Method to obtain the <code>fontWeight</code> property
     */
    public int getFontWeight() {
        return this.fontWeight;
    }

    /**
     * Method to obtain the <code>horizontalAlignment</code> property
     */
    public TextHorizontalAlignmentEnum getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    /**
     * Method to obtain the <code>verticalAlignment</code> property
     */
    public TextVerticalAlignmentEnum getVerticalAlignment() {
        return this.verticalAlignment;
    }

    /**
     * Method to obtain the <code>justification</code> property
     */
    public TextJustificationEnum getJustification() {
        return this.justification;
    }

    /**
     * Method to obtain the <code>billboardTextSizeMode</code> property
     */
    public BillboardTextSizeModeEnum getBillboardTextSizeMode() {
        return this.billboardTextSizeMode;
    }
    
    /**
     * Method to obtain the <code>textAntialiasingMode</code> property
     */
    public TextAntialiasingModeEnum getTextAntialiasingMode() {
        return this.antialiasingMode;
    }

	/**
	 * Get the base text direction.
	 */
	public BaseTextDirectionEnum getBaseTextDirection() {
		return baseTextDirection;
	}

	/**
	 * Get the text underlined boolean value.
	 */
	public boolean getTextUnderlined() {
		return this.textUnderlined;
	}

	/**
	 * Get the text strikethrough boolean value.
	 */
	public boolean getTextStrikeThrough() {
		return this.textStrikeThrough;
	}	
    
    /**
     * This method returns a new TextProperty object that contains
     * the same values as the current TextAttribute.
     * @return TextProperty
     */
    public TextProperty toTextProperty() {
    	// The same textSize goes into both size arguments, so only the size chosen in the
    	// constructor carries over.
    	return new TextProperty(this.fontFamily, this.fontStyle, 
    			this.textSize, this.fontWeight, this.textSize, 
				this.angle, this.verticalAlignment, 
				this.horizontalAlignment, this.justification, 
				this.billboardTextSizeMode, this.baseTextDirection,
				this.textUnderlined, this.textStrikeThrough);
    }

}
