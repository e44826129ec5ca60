/*
 * Creates fifteen inheritable attributes describing how label text is placed, oriented and scaled
 * and which font it uses, and registers each one in the caller's AttributeList during
 * construction. Each getter returns the same object held in that list, so setting a value through
 * it changes what the list holds. Nothing here reads, validates or combines the values.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeString;

class TextAndFontAttributes {
    /**
     * Built in the field initializer, which runs before the constructor body, so it is the first
     * attribute added to the list.
     */
    protected AttributeEnum _billboardTextSizeMode  = new AttributeEnum(
        "billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE,
        true);
    /**
     * Assigned in the constructor rather than at declaration, so these stay null until
     * construction completes.
     */
    protected AttributeEnum _textMode;
    protected AttributeEnum _textHorizontalAlignment;
    protected AttributeEnum _textVerticalAlignment;
    protected AttributePointFloat3 _textUpVector;
    protected AttributePointFloat3 _textBaselineVector;
    protected AttributeDouble _textScale;
    // font type attributes
    protected AttributeDouble _fontSize;
    protected AttributeString _fontFamily;
    protected AttributeEnum _fontStyle;
    protected AttributeEnum _fontWeight;
    protected AttributeBoolean _textUnderlined;
    protected AttributeBoolean _textStrikeThrough;
    protected AttributeEnum _textJustification;
    protected AttributeDouble _textRotation;
    
    /**
     * The list must not be null, or the first addAttribute call throws NullPointerException. Each
     * attribute is added right after it is created, so the list order follows these statements
     * rather than the field declarations.
     */
    public TextAndFontAttributes(AttributeList list) {
        list.addAttribute(_billboardTextSizeMode); 
        _textMode = new AttributeEnum(
            "textMode", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textMode);
        // Vertical alignment is created and added before horizontal alignment, the reverse of the
        // field order.
        _textVerticalAlignment = new AttributeEnum(
            "textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textVerticalAlignment);
        _textHorizontalAlignment = new AttributeEnum(
            "textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textHorizontalAlignment);
        // Up and baseline vectors are three-float point attributes; this class does not check them
        // against each other.
        _textUpVector = new AttributePointFloat3(
                "textUpVector", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textUpVector);
        _textBaselineVector = new AttributePointFloat3(
                "textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textBaselineVector);
        _textScale = new AttributeDouble(
                "textScale", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textScale);
        // Font attributes
         _fontSize = new AttributeDouble(
                 "fontSize", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_fontSize);
        _fontFamily = new AttributeString(
                 "fontFamily", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_fontFamily);
        _fontStyle  = new AttributeEnum(
             "fontStyle", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_fontStyle);
        _fontWeight = new AttributeEnum(
             "fontWeight", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_fontWeight);
         // The two decoration flags are the only attributes here given an explicit initial value,
         // Boolean.FALSE. The rest are built from name, behavior mode and flag only.
         _textUnderlined =  new AttributeBoolean(
             "textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textUnderlined);
        _textStrikeThrough =  new AttributeBoolean(
             "textStrikeThrough", Boolean.FALSE, 
             AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textStrikeThrough);
        _textJustification = new AttributeEnum(
             "textJustification", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textJustification);
        _textRotation = new AttributeDouble(
             "textRotation", AttributeBehaviorModeEnum.INHERITABLE, true);
        list.addAttribute(_textRotation);
    }
    
    /**
     * Returns the registered attribute object itself, not a copy; each of the fifteen attributes
     * has a getter like this one.
     */
    public AttributeEnum getTextMode() {
        return _textMode;
    }

    public AttributeEnum getBillboardTextSizeMode() {
        return _billboardTextSizeMode;
    }

    public AttributeEnum getTextHorizontalAlignment() {
        return _textHorizontalAlignment;
    }

    public AttributeEnum getTextVerticalAlignment() {
        return _textVerticalAlignment;
    }

    public AttributePointFloat3 getTextBaselineVector() {
        return _textBaselineVector;
    }

    public AttributePointFloat3 getTextUpVector() {
        return _textUpVector;
    }

    public AttributeDouble getTextScale()
    {
        return _textScale;
    }

    public AttributeDouble getFontSize()
    {
        return _fontSize;
    }

    public AttributeString getFontFamily()
    {
        return _fontFamily;
    }

    public  AttributeEnum getFontWeight()
    {
        return _fontWeight;
    }
    
    public AttributeEnum getFontStyle()
    {
        return _fontStyle;
    }

    public AttributeBoolean getTextUnderlined()
    {
        return _textUnderlined;
    }

    public AttributeBoolean getTextStrikeThrough()
    {
        return _textStrikeThrough;
    }

    public AttributeEnum getTextJustification()
    {
        return _textJustification;
    }
    
    /**
     * Rotation is a plain double attribute; this class enforces no unit or range on it.
     */
    public AttributeDouble getTextRotation() {
        return _textRotation;
    }

}
