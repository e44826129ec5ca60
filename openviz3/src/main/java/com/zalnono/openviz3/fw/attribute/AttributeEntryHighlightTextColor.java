/*
 * Applies the highlightTextColor attribute, declared as Color, to the renderer. The call is
 * skipped when the attribute's source mode is UNSET, so the renderer keeps its current highlight
 * text color.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntryHighlightTextColor extends AttributeEntry {

    public AttributeEntryHighlightTextColor() {
        super("highlightTextColor", "Color");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        if (attr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            renderer.setHighlightTextColor((Color) attr.getObject());
        }
    }
}
