package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.text.BaseTextDirectionEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;

/**
 * TextAttributes class. An AttributeList class wrapper that provides
 * methods for setting, getting, and resetting attributes, including inherited
 * ones, that are common to a text object.
 * 
 */
public class TextAttributes implements ITextAttributes {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * No values are cached in this class; each call looks the attribute up by name again.
     */
    private AttributeList attributes = null;

    public TextAttributes(AttributeList attributes) {
        // The list is kept by reference, not copied, so every setter changes the caller's list. A
        // null list is accepted here, and the first get or set then throws NullPointerException.
        this.attributes = attributes;
    }

    /**
     * Set the name of the font family.
     * 
     * @param fontFamily
     *            The name of the font family to use.
     */
    @Override
    public void setFontFamily(String fontFamily) {
        // Every setter follows this pattern: reuse the attribute already registered under the
        // name, or else create an INHERITABLE one and add it. An attribute of another class
        // registered under the same name makes the cast throw ClassCastException.
        IAttribute attribute = attributes.lookupAttribute("fontFamily");
        if (attribute != null) {
            AttributeString fontFamilyAttribute = (AttributeString) attribute;
            fontFamilyAttribute.setValue(fontFamily);
        } else {
            AttributeString fontFamilyAttribute = new AttributeString("fontFamily",
                    AttributeBehaviorModeEnum.INHERITABLE);
            // The new attribute goes into the list before its value is set. Every setter keeps
            // this order.
            attributes.addAttribute(fontFamilyAttribute);
            fontFamilyAttribute.setValue(fontFamily);
        }
    }

    /**
     * Get the name of the font family. If not set, null is returned.
     * 
     * @return The name of the font family to use
     */
    @Override
    public String getFontFamily() {
        IAttribute attribute = attributes.lookupAttribute("fontFamily");
        // A lookup miss returns null, so null means no attribute of this name exists on the list.
        if (attribute == null) {
            return null;
        }
        AttributeString fontFamilyAttribute = (AttributeString) attribute;
        return fontFamilyAttribute.getValue();
    }

    /**
     * Set the size of the font, which must be greater than 0.
     * 
     * @param size
     *            The size of the font.
     */
    @Override
    public void setFontSize(double size) {
        // Zero and negative sizes are rejected before the list is touched, so a failed call adds
        // nothing. Because 0.0 can never be stored, getFontSize can use it to mean unset.
        if (size <= 0) {
            throw new IllegalArgumentException("FontSize must be greater than 0");
        }
        IAttribute attribute = attributes.lookupAttribute("fontSize");
        if (attribute != null) {
            AttributeDouble fontSizeAttribute = (AttributeDouble) attribute;
            fontSizeAttribute.setValue(new Double(size));
        } else {
            AttributeDouble fontSizeAttribute = new AttributeDouble("fontSize",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(fontSizeAttribute);
            fontSizeAttribute.setValue(new Double(size));
        }
    }

    /**
     * Get the size of the font.
     * 
     * @return The size of the font. Zero is returned if not set
     */
    @Override
    public double getFontSize() {
        IAttribute attribute = attributes.lookupAttribute("fontSize");
        // A missing attribute and one holding null both read as 0.0. The setter never stores 0.0,
        // so here it always means no size.
        if (attribute == null) {
            return 0.0;
        }
        AttributeDouble fontSizeAttribute = (AttributeDouble) attribute;
        Double value = fontSizeAttribute.getValue();
        if (value == null) {
            return 0.0;
        }
        return value.doubleValue();
    }

    /**
     * Set the style used for the font glyphs.
     * 
     * @param style
     *            The style used for the font glyphs.
     */
    @Override
    public void setFontStyle(FontStyleEnum style) {
        IAttribute attribute = attributes.lookupAttribute("fontStyle");
        if (attribute != null) {
            AttributeEnum fontStyleAttribute = (AttributeEnum) attribute;
            fontStyleAttribute.setValue(style);
        } else {
            AttributeEnum fontStyleAttribute = new AttributeEnum("fontStyle",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(fontStyleAttribute);
            fontStyleAttribute.setValue(style);
        }
    }

    /**
     * Get the style used for the font glyphs. If not set, null is returned.
     * 
     * @return The style used for the font glyphs.
     */
    @Override
    public FontStyleEnum getFontStyle() {
        IAttribute attribute = attributes.lookupAttribute("fontStyle");
        if (attribute == null) {
            return null;
        }
        AttributeEnum fontStyleAttribute = (AttributeEnum) attribute;
        // The setter accepts only FontStyleEnum, but this cast applies to whatever the
        // AttributeEnum holds. A value of another enum type stored under "fontStyle" by other code
        // throws ClassCastException here. The other enum getters cast the same way.
        return (FontStyleEnum) fontStyleAttribute.getValue();
    }

    /**
     * Set the weight used for the font glyphs.
     * 
     * @param weight
     *            The weight used for the font glyphs.
     */
    @Override
    public void setFontWeight(FontWeightEnum weight) {
        IAttribute attribute = attributes.lookupAttribute("fontWeight");
        if (attribute != null) {
            AttributeEnum fontWeightAttribute = (AttributeEnum) attribute;
            fontWeightAttribute.setValue(weight);
        } else {
            AttributeEnum fontWeightAttribute = new AttributeEnum("fontWeight",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(fontWeightAttribute);
            fontWeightAttribute.setValue(weight);
        }
    }

    /**
     * Get the weight used for the font glyphs. If not set, null is returned.
     * 
     * @return The weight used for the font glyphs.
     */
    @Override
    public FontWeightEnum getFontWeight() {
        IAttribute attribute = attributes.lookupAttribute("fontWeight");
        if (attribute == null) {
            return null;
        }
        AttributeEnum fontWeightAttribute = (AttributeEnum) attribute;
        return (FontWeightEnum) fontWeightAttribute.getValue();
    }

    /**
     * Set the horizontal alignment of the text.
     * 
     * @param alignment
     *            The horizontal alignment of the text.
     */
    @Override
    public void setTextHorizontalAlignment(TextHorizontalAlignmentEnum alignment) {
        IAttribute attribute = attributes.lookupAttribute("textHorizontalAlignment");
        if (attribute != null) {
            AttributeEnum textHorizontalAlignmentAttribute = (AttributeEnum) attribute;
            textHorizontalAlignmentAttribute.setValue(alignment);
        } else {
            AttributeEnum textHorizontalAlignmentAttribute = new AttributeEnum("textHorizontalAlignment",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textHorizontalAlignmentAttribute);
            textHorizontalAlignmentAttribute.setValue(alignment);
        }
    }

    /**
     * Get the horizontal alignment of the text. If not set, null is returned.
     * 
     * @return The horizontal alignment of the text.
     */
    @Override
    public TextHorizontalAlignmentEnum getTextHorizontalAlignment() {
        IAttribute attribute = attributes.lookupAttribute("textHorizontalAlignment");
        if (attribute == null) {
            return null;
        }
        AttributeEnum textHorizontalAlignmentAttribute = (AttributeEnum) attribute;
        return (TextHorizontalAlignmentEnum) textHorizontalAlignmentAttribute.getValue();
    }

    /**
     * Set the vertical alignment of the text.
     * 
     * @param alignment
     *            The vertical alignment of the text.
     */
    @Override
    public void setTextVerticalAlignment(TextVerticalAlignmentEnum alignment) {
        IAttribute attribute = attributes.lookupAttribute("textVerticalAlignment");
        if (attribute != null) {
            AttributeEnum textVerticalAlignmentAttribute = (AttributeEnum) attribute;
            textVerticalAlignmentAttribute.setValue(alignment);
        } else {
            AttributeEnum textVerticalAlignmentAttribute = new AttributeEnum("textVerticalAlignment",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textVerticalAlignmentAttribute);
            textVerticalAlignmentAttribute.setValue(alignment);
        }
    }

    /**
     * Get the vertical alignment of the text. If not set, null is returned.
     * 
     * @return The vertical alignment of the text.
     */
    @Override
    public TextVerticalAlignmentEnum getTextVerticalAlignment() {
        IAttribute attribute = attributes.lookupAttribute("textVerticalAlignment");
        if (attribute == null) {
            return null;
        }
        AttributeEnum textVerticalAlignmentAttribute = (AttributeEnum) attribute;
        return (TextVerticalAlignmentEnum) textVerticalAlignmentAttribute.getValue();
    }

    /**
     * Set the justification of the text.
     * 
     * @param justification
     *            The justification of the text.
     */
    @Override
    public void setTextJustification(TextJustificationEnum justification) {
        IAttribute attribute = attributes.lookupAttribute("textJustification");
        if (attribute != null) {
            AttributeEnum textJustificationAttribute = (AttributeEnum) attribute;
            textJustificationAttribute.setValue(justification);
        } else {
            AttributeEnum textJustificationAttribute = new AttributeEnum("textJustification",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textJustificationAttribute);
            textJustificationAttribute.setValue(justification);
        }
    }

    /**
     * Get the justification of the text. If not set, null is returned.
     * 
     * @return The justification of the text.
     */
    @Override
    public TextJustificationEnum getTextJustification() {
        IAttribute attribute = attributes.lookupAttribute("textJustification");
        if (attribute == null) {
            return null;
        }
        AttributeEnum textJustificationAttribute = (AttributeEnum) attribute;
        return (TextJustificationEnum) textJustificationAttribute.getValue();
    }

    /**
     * Set the color of this text.
     * 
     * @param color
     *            The color to use for this text.
     */
    @Override
    public void setTextColor(Color color) {
        IAttribute attribute = attributes.lookupAttribute("textColor");
        if (attribute != null) {
            AttributeColor textColorAttribute = (AttributeColor) attribute;
            textColorAttribute.setValue(color);
        } else {
            AttributeColor textColorAttribute = new AttributeColor("textColor",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textColorAttribute);
            textColorAttribute.setValue(color);
        }
    }

    /**
     * Get the color of this text. If not set, null is returned.
     * 
     * @return The java.awt.Color object associated with this text
     */
    @Override
    public Color getTextColor() {
        IAttribute attribute = attributes.lookupAttribute("textColor");
        if (attribute == null) {
            return null;
        }
        AttributeColor textColorAttribute = (AttributeColor) attribute;
        return textColorAttribute.getValue();
    }

    /**
     * Sets the color of a section of text that should be highlighted.
     * 
     * @param color
     *            The color of a section of text that should be highlighted.
     */
    @Override
    public void setHighlightColor(Color color) {
        // The attribute is named "highlightTextColor", not "highlightColor". resetProperty uses
        // this same name for HIGHLIGHT_COLOR, so both places must change together.
        IAttribute attribute = attributes.lookupAttribute("highlightTextColor");
        if (attribute != null) {
            AttributeColor highlightColorAttribute = (AttributeColor) attribute;
            highlightColorAttribute.setValue(color);
        } else {
            AttributeColor highlightColorAttribute = new AttributeColor("highlightTextColor",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(highlightColorAttribute);
            highlightColorAttribute.setValue(color);
        }
    }

    /**
     * Gets the color of a section of text that should be highlighted.
     * 
     * @return The color of a section of text that should be highlighted.
     */
    @Override
    public Color getHighlightColor() {
        IAttribute attribute = attributes.lookupAttribute("highlightTextColor");
        if (attribute == null) {
            return null;
        }
        AttributeColor highlightColorAttribute = (AttributeColor) attribute;
        return highlightColorAttribute.getValue();
    }

    /**
     * Set the mode of the text.
     * 
     * @param mode
     *            The mode of the text.
     */
    @Override
    public void setTextMode(TextModeEnum mode) {
        IAttribute attribute = attributes.lookupAttribute("textMode");
        if (attribute != null) {
            AttributeEnum textModeAttribute = (AttributeEnum) attribute;
            textModeAttribute.setValue(mode);
        } else {
            AttributeEnum textModeAttribute = new AttributeEnum("textMode",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textModeAttribute);
            textModeAttribute.setValue(mode);
        }
    }

    /**
     * Get the mode of the text. If not set, null is returned.
     * 
     * @return The mode of the text.
     */
    @Override
    public TextModeEnum getTextMode() {
        IAttribute attribute = attributes.lookupAttribute("textMode");
        if (attribute == null) {
            return null;
        }
        AttributeEnum textModeAttribute = (AttributeEnum) attribute;
        return (TextModeEnum) textModeAttribute.getValue();
    }

    /**
     * Set the billboard text size mode.
     * 
     * @param billboardTextSizeMode The billboard text size mode.
     */
    @Override
    public void setBillboardTextSizeMode(BillboardTextSizeModeEnum billboardTextSizeMode) {
        IAttribute attribute = attributes.lookupAttribute("billboardTextSizeMode");
        if (attribute != null) {
            AttributeEnum billboardTextSizeModeAttribute = (AttributeEnum) attribute;
            billboardTextSizeModeAttribute.setValue(billboardTextSizeMode);
        } else {
            AttributeEnum billboardTextSizeModeAttribute = new AttributeEnum("billboardTextSizeMode",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(billboardTextSizeModeAttribute);
            billboardTextSizeModeAttribute.setValue(billboardTextSizeMode);
        }
    }
    
    /**
     * Get the billboard text size mode. If not set, null is returned.
     * 
     * @return The billboard text size mode.
     */
    @Override
    public BillboardTextSizeModeEnum getBillboardTextSizeMode() {
        IAttribute attribute = attributes.lookupAttribute("billboardTextSizeMode");
        if (attribute == null) {
            return null;
        }
        AttributeEnum billboardTextSizeModeAttribute = (AttributeEnum) attribute;
        return (BillboardTextSizeModeEnum) billboardTextSizeModeAttribute.getValue();
    }
    
    /**
     * Set the text rotation angle.
     * 
     * @param textRotation The text rotate angle in degrees.
     */
    @Override
    public void setTextRotation(double textRotation) {
        // Unlike font size and text scale, rotation has no range check. Zero, negative and large
        // angles are all stored as given.
        IAttribute attribute = attributes.lookupAttribute("textRotation");
        if (attribute != null) {
            AttributeDouble textRotationAttribute = (AttributeDouble) attribute;
            textRotationAttribute.setValue(new Double(textRotation));
        } else {
            AttributeDouble textRotationAttribute = new AttributeDouble("textRotation",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textRotationAttribute);
            textRotationAttribute.setValue(new Double(textRotation));
        }
    }
    
    /**
     * Get the text rotate angle in degrees.  If not set a value of 0.0 is returned.
     * 
     * @return The text rotation angle in degrees.
     */
    @Override
    public double getTextRotation() {
        IAttribute attribute = attributes.lookupAttribute("textRotation");
        if (attribute == null) {
            return 0.0;
        }
        AttributeDouble textRotateTransformAttribute = (AttributeDouble) attribute;
        Double d = textRotateTransformAttribute.getValue();
        // An unset rotation and an explicit rotation of 0 both read as 0.0, so callers cannot tell
        // them apart. The int 0 is promoted to 0.0.
        return d == null ? 0 : d.doubleValue();
    }
    
    /**
     * Set the text scale, which must be greater than 0.
     * 
     * @param textScale The text scale.
     */
    @Override
    public void setTextScale(double textScale) {
        // This is the same rule as for font size. Scale must be positive and is checked before any
        // lookup, so 0.0 from getTextScale always means unset.
        if (textScale <= 0) {
            throw new IllegalArgumentException("TextScale must be greater than 0");
        }
        IAttribute attribute = attributes.lookupAttribute("textScale");
        if (attribute != null) {
            AttributeDouble textScaleAttribute = (AttributeDouble) attribute;
            textScaleAttribute.setValue(new Double(textScale));
        } else {
            AttributeDouble textScaleAttribute = new AttributeDouble("textScale",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textScaleAttribute);
            textScaleAttribute.setValue(new Double(textScale));
        }
    }
    
    /**
     * Get the text scale.  If not set a value of zero is returned.
     * 
     * @return The text scale.
     */
    @Override
    public double getTextScale() {
        IAttribute attribute = attributes.lookupAttribute("textScale");
        if (attribute == null) {
            return 0.0;
        }
        AttributeDouble textScaleAttribute = (AttributeDouble) attribute;
        Double d = textScaleAttribute.getValue();
        return d == null ? 0.0 : d.doubleValue();
    }

    /**
     * Set the text auto flip setting.
     * 
     * @param textAutoFlip The text auto flip setting.
     */
    @Override
    public void setTextAutoFlip(boolean textAutoFlip) {
        IAttribute attribute = attributes.lookupAttribute("textAutoFlip");
        if (attribute != null) {
            AttributeBoolean textAutoFlipAttribute = (AttributeBoolean) attribute;
            textAutoFlipAttribute.setValue(new Boolean(textAutoFlip));
        } else {
            AttributeBoolean textAutoFlipAttribute = new AttributeBoolean("textAutoFlip", 
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textAutoFlipAttribute);
            textAutoFlipAttribute.setValue(new Boolean(textAutoFlip));
        }
    }
    
    /**
     * Get the text auto flip setting.  If not set a value of false is returned 
     * 
     * @return The text auto flip setting.
     */
    @Override
    public boolean getTextAutoFlip() {
        IAttribute attribute = attributes.lookupAttribute("textAutoFlip");
        if (attribute == null) {
            // Unset reads as false here, as do textUnderlined and textStrikeThrough.
            // excludeTextFromImageMap reads as true when unset.
            return false;
        }
        AttributeBoolean textAutoFlipAttribute = (AttributeBoolean) attribute;
        // A found attribute must hold a non-null Boolean, because unboxing null throws
        // NullPointerException. The other boolean getters rely on the same thing.
        return textAutoFlipAttribute.getValue().booleanValue();
    }

    /**
     * Sets the baseline vector for text.
     * 
     * @param baselineVector The baseline vector for text.
     */
    @Override
    public void setTextBaselineVector(PointFloat3 baselineVector) {
      IAttribute attribute = attributes.lookupAttribute("textBaselineVector");
      if (attribute != null) {
          AttributePointFloat3 textBaselineVectorAttribute = (AttributePointFloat3) attribute;
          // The vector is stored as passed. This method does no normalization or zero-length
          // check.
          textBaselineVectorAttribute.setValue(baselineVector);
      } else {
          AttributePointFloat3 textBaselineVectorAttribute = new AttributePointFloat3("textBaselineVector",
                  AttributeBehaviorModeEnum.INHERITABLE);
          attributes.addAttribute(textBaselineVectorAttribute);
          textBaselineVectorAttribute.setValue(baselineVector);
      }
    }

    /**
     * Gets the baseline vector for text. If not set, null is returned.
     * 
     * @return The baseline vector for text
     */
    @Override
    public PointFloat3 getTextBaselineVector() {
        IAttribute attribute = attributes.lookupAttribute("textBaselineVector");
        if (attribute == null) {
            return null;
        }
        AttributePointFloat3 textBaselineVectorAttribute = (AttributePointFloat3) attribute;
        return textBaselineVectorAttribute.getValue();
    }

    /**
     * Sets the up vector for text.
     * 
     * @param upVector The up vector for text.
     */
    @Override
    public void setTextUpVector(PointFloat3 upVector) {
        IAttribute attribute = attributes.lookupAttribute("textUpVector");
        if (attribute != null) {
            AttributePointFloat3 textUpVectorAttribute = (AttributePointFloat3) attribute;
            textUpVectorAttribute.setValue(upVector);
        } else {
            AttributePointFloat3 textUpVectorAttribute = new AttributePointFloat3("textUpVector",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textUpVectorAttribute);
            textUpVectorAttribute.setValue(upVector);
        }
    }

    /**
     * Gets the up vector for text. If not set, null is returned.
     * 
     * @return The up vector for text
     */
    @Override
    public PointFloat3 getTextUpVector() {
        IAttribute attribute = attributes.lookupAttribute("textUpVector");
        if (attribute == null) {
            return null;
        }
        AttributePointFloat3 textUpVectorAttribute = (AttributePointFloat3) attribute;
        return textUpVectorAttribute.getValue();
    }

    /**
     * Set whether text should be excluded from the image map.
     * 
     * @param excludeTextFromImageMap Whether text should be excluded from the image map.
     */
    @Override
    public void setExcludeTextFromImageMap(boolean excludeTextFromImageMap) {
        IAttribute attribute = attributes.lookupAttribute("excludeTextFromImageMap");
        if (attribute != null) {
            AttributeBoolean excludeTextFromImageMapAttribute = (AttributeBoolean) attribute;
            excludeTextFromImageMapAttribute.setValue(new Boolean(excludeTextFromImageMap));
        } else {
            AttributeBoolean excludeTextFromImageMapAttribute = new AttributeBoolean("excludeTextFromImageMap", 
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(excludeTextFromImageMapAttribute);
            excludeTextFromImageMapAttribute.setValue(new Boolean(excludeTextFromImageMap));
        }
    }
    
    /**
     * Get whether text should be excluded from the image map.  If not set the default value is true;
     * 
     * @return Whether text should be excluded from the image map.
     */
    @Override
    public boolean getExcludeTextFromImageMap() {
        IAttribute attribute = attributes.lookupAttribute("excludeTextFromImageMap");
        if (attribute == null) {
            // When no attribute exists, text counts as excluded from the image map. Only an
            // attribute set to false includes it.
            return true;
        }
        AttributeBoolean excludeTextFromImageMapAttribute = (AttributeBoolean) attribute;
        return excludeTextFromImageMapAttribute.getValue().booleanValue();
    }
    
    /**
     * Set the text antialiasing mode.
     * 
     * @param mode The text antialiasing mode
     */
    @Override
    public void setTextAntialiasingMode(TextAntialiasingModeEnum mode) {
        IAttribute attribute = attributes.lookupAttribute("textAntialiasingMode");
        if (attribute != null) {
            AttributeEnum textAntialiasingAttribute = (AttributeEnum) attribute;
            textAntialiasingAttribute.setValue(mode);
        } else {
            AttributeEnum textAntialiasingAttribute = new AttributeEnum("textAntialiasingMode",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textAntialiasingAttribute);
            textAntialiasingAttribute.setValue(mode);
        }
    }

    /**
     * Get the text antialiasing mode. If not set, null is returned
     * 
     * @return The text antialiasing mode
     */
    @Override
    public TextAntialiasingModeEnum getTextAntialiasingMode() {
        IAttribute attribute = attributes.lookupAttribute("textAntialiasingMode");
        if (attribute == null) {
            return null;
        }
        AttributeEnum textAntialiasingAttribute = (AttributeEnum) attribute;
        return (TextAntialiasingModeEnum) textAntialiasingAttribute.getValue();
    }
    
    /**
     * Set the base direction of the paragraph.
     * 
     * @param baseTextDirection The base direction of the paragraph
     */
    @Override
    public void setBaseTextDirection(BaseTextDirectionEnum baseTextDirection) {
        IAttribute attribute = attributes.lookupAttribute("baseTextDirection");
        if (attribute != null) {
            AttributeEnum baseTextDirectionAttribute = (AttributeEnum) attribute;
            baseTextDirectionAttribute.setValue(baseTextDirection);
        } else {
            AttributeEnum baseTextDirectionAttribute = new AttributeEnum("baseTextDirection",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(baseTextDirectionAttribute);
            baseTextDirectionAttribute.setValue(baseTextDirection);
        }
    }

    /**
     * Get the base direction of the paragraph.
     * 
     * @return The base direction of the paragraph
     */
    @Override
    public BaseTextDirectionEnum getBaseTextDirection() {
        IAttribute attribute = attributes.lookupAttribute("baseTextDirection");
        if (attribute == null) {
            return null;
        }
        AttributeEnum baseTextDirectionAttribute = (AttributeEnum) attribute;
        return (BaseTextDirectionEnum) baseTextDirectionAttribute.getValue();
    }
    
    /**
     * Sets whether text is underlined.
     * 
     * @param isTextUnderlined Whether text is underlined
     */
    @Override
    public void setTextUnderlined(boolean isTextUnderlined) {
        IAttribute attribute = attributes.lookupAttribute("textUnderlined");
        if (attribute != null) {
            AttributeBoolean textUnderlinedAttribute = (AttributeBoolean) attribute;
            textUnderlinedAttribute.setValue(new Boolean(isTextUnderlined));
        } else {
            AttributeBoolean textUnderlinedAttribute = new AttributeBoolean("textUnderlined",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textUnderlinedAttribute);
            textUnderlinedAttribute.setValue(new Boolean(isTextUnderlined));
        }
    }

    /**
     * Gets whether text is underlined.
     * If not set, false is returned.
     * 
     * @return Whether text is underlined
     */
    @Override
    public boolean getTextUnderlined() {
        IAttribute attribute = attributes.lookupAttribute("textUnderlined");
        if (attribute == null) {
            // With no attribute, underlining reads as false. A fresh list therefore reports
            // plain text until setTextUnderlined(true) is called.
            return false;
        }
        AttributeBoolean textUnderlinedAttribute = (AttributeBoolean) attribute;
        return textUnderlinedAttribute.getValue().booleanValue();
    }

    /**
     * Sets whether text has a strike through.
     * 
     * @param isTextStrikeThrough Whether text has a strike through
     */
    @Override
    public void setTextStrikeThrough(boolean isTextStrikeThrough) {
        IAttribute attribute = attributes.lookupAttribute("textStrikeThrough");
        if (attribute != null) {
            AttributeBoolean textStrikeThroughAttribute = (AttributeBoolean) attribute;
            textStrikeThroughAttribute.setValue(new Boolean(isTextStrikeThrough));
        } else {
            AttributeBoolean textStrikeThroughAttribute = new AttributeBoolean("textStrikeThrough",
                    AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(textStrikeThroughAttribute);
            textStrikeThroughAttribute.setValue(new Boolean(isTextStrikeThrough));
        }
    }

    /**
     * Gets whether text has a strike through.
     * If not set, false is returned.
     * 
     * @return Whether text has a strike through
     */
    @Override
    public boolean getTextStrikeThrough() {
        IAttribute attribute = attributes.lookupAttribute("textStrikeThrough");
        if (attribute == null) {
            // As with underlining, a list without this attribute reports strike-through as false.
            return false;
        }
        AttributeBoolean textStrikeThroughAttribute = (AttributeBoolean) attribute;
        return textStrikeThroughAttribute.getValue().booleanValue();
    }
    
    /**
     * Reset all attribute values to default.
     */
    @Override
    public void resetAll() {
        // ALL covers every constant from FONT_FAMILY through TEXT_STRIKE_THROUGH.
        resetProperty(TextAttributesPropertyEnum.ALL);
    }

    /**
     * Reset a single attribute value to default or all values if property is TextAttributesPropertyEnum.ALL.
     * 
     * @param property The property to reset to default.
     */
    @Override
    public void resetProperty(TextAttributesPropertyEnum property) {
        // The names are in the same order as TextAttributesPropertyEnum from FONT_FAMILY onward,
        // since index = ordinal - FONT_FAMILY.ordinal(). If a constant is added, removed or moved
        // without editing this array, the wrong attribute is reset or the index runs past the end.
        // All 21 names must stay in step with the 21 constants.
        String[] attributeTypes = { "fontFamily", "fontWeight",
                "fontStyle", "fontSize", "textColor",
                "textHorizontalAlignment", "textVerticalAlignment",
                "textJustification", "textBaselineVector",
                "textUpVector", "textMode", "textScale",
                "textRotation", "textAutoFlip", "billboardTextSizeMode", 
                "excludeTextFromImageMap", "textAntialiasingMode", 
                "highlightTextColor", "baseTextDirection", "textUnderlined",
                "textStrikeThrough"};

        // The parameter is already typed as the enum, so every non-null argument passes. Only null
        // reaches the IllegalArgumentException.
        if (property instanceof TextAttributesPropertyEnum) {
            // ALL expands to the full range. Any other constant gives a range holding only itself,
            // with start equal to end.
            int start = (property != TextAttributesPropertyEnum.ALL) ? property.ordinal() : TextAttributesPropertyEnum.FONT_FAMILY.ordinal();
            int end = (property != TextAttributesPropertyEnum.ALL) ? property.ordinal() : TextAttributesPropertyEnum.TEXT_STRIKE_THROUGH.ordinal();
            // ALL sits at ordinal 0, so offset is 1. Example: FONT_SIZE has ordinal 4, which gives
            // index 3, "fontSize". ALL runs ordinals 1 to 21, which covers indexes 0 to 20.
            int offset = TextAttributesPropertyEnum.FONT_FAMILY.ordinal();

            for (int pix = start; pix <= end; pix++) {
                IAttribute attribute = attributes.lookupAttribute(attributeTypes[pix - offset]);
                // Properties that were never set have no attribute and are skipped, so a reset
                // never adds entries to the list. A reset attribute also stays in the list, so the
                // getters find it afterwards rather than taking the unset path.
                if (attribute != null) {
                    attribute.resetValue();
                }
            }
        } else {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
    }

}
