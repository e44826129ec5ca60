/*
 * Getter and setter pairs for text: font family, size, style and weight; horizontal and vertical
 * alignment and justification; text and highlight colors; TextModeEnum mode and billboard size
 * mode; rotation, scale and auto-flip; baseline and up vectors; antialiasing mode, base direction,
 * underline and strike-through; and image-map exclusion. resetAll and resetProperty keyed by
 * TextAttributesPropertyEnum round it out.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.text.BaseTextDirectionEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

public interface ITextAttributes {
    public void setFontFamily(String fontFamily);

    public String getFontFamily();

    /**
     * Font size, rotation and scale are plain doubles; no unit or range is declared here.
     */
    public void setFontSize(double fontSize);

    public double getFontSize();

    public void setFontStyle(FontStyleEnum fontStyle);

    public FontStyleEnum getFontStyle();

    public void setFontWeight(FontWeightEnum fontWeight);

    public FontWeightEnum getFontWeight();

    public void setTextHorizontalAlignment(TextHorizontalAlignmentEnum textHorizontalAlignment);

    public TextHorizontalAlignmentEnum getTextHorizontalAlignment();

    public void setTextVerticalAlignment(TextVerticalAlignmentEnum textVerticalAlignment);

    public TextVerticalAlignmentEnum getTextVerticalAlignment();

    public void setTextJustification(TextJustificationEnum textJustification);

    public TextJustificationEnum getTextJustification();

    public void setTextColor(java.awt.Color textColor);

    public java.awt.Color getTextColor();

    /**
     * The highlight color accessors have the same signatures as in ILineAttributes,
     * IPointAttributes, ISurfaceAttributes and ISceneNodeAttributes, so one class implementing
     * several of these interfaces satisfies them all with a single pair.
     */
    public void setHighlightColor(java.awt.Color highlightColor);

    public java.awt.Color getHighlightColor();

    public void setTextMode(TextModeEnum textMode);

    public TextModeEnum getTextMode();

    public void setBillboardTextSizeMode(BillboardTextSizeModeEnum billBoardTextSizeMode);

    public BillboardTextSizeModeEnum getBillboardTextSizeMode();

    public void setTextRotation(double textRotation);

    public double getTextRotation();

    public void setTextScale(double textScale);

    public double getTextScale();

    public void setTextAutoFlip(boolean textAutoFlip);

    public boolean getTextAutoFlip();

    /**
     * Baseline and up vectors are separate PointFloat3 values, each with its own getter and
     * setter, next to the scalar text rotation.
     */
    public void setTextBaselineVector(PointFloat3 textBaseLineVector);

    public PointFloat3 getTextBaselineVector();

    public void setTextUpVector(PointFloat3 textUpVector);

    public PointFloat3 getTextUpVector();

    public void setExcludeTextFromImageMap(boolean excludeTextFromImageMap);

    public boolean getExcludeTextFromImageMap();

    public void setTextAntialiasingMode(TextAntialiasingModeEnum antiAliasingMode);

    public TextAntialiasingModeEnum getTextAntialiasingMode();

    /**
     * Base text direction uses BaseTextDirectionEnum from the text package, like the other text
     * enums here.
     */
    public void setBaseTextDirection(BaseTextDirectionEnum textDirection);

    public BaseTextDirectionEnum getBaseTextDirection();

    public void setTextUnderlined(boolean textUnderlined);

    public boolean getTextUnderlined();

    public void setTextStrikeThrough(boolean textStrikeThrough);

    public boolean getTextStrikeThrough();

    public void resetAll();

    public void resetProperty(TextAttributesPropertyEnum prop);
}
