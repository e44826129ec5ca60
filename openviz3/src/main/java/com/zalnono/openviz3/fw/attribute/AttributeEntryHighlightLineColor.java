/*
 * Applies the highlightLineColor attribute, declared with type label Color, to the renderer. When
 * the attribute's source mode is UNSET, the setter is not called at all, so the renderer's current
 * value stays.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntryHighlightLineColor extends AttributeEntry {

    public AttributeEntryHighlightLineColor() {
        super("highlightLineColor", "Color");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        if (attr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            renderer.setHighlightLineColor((Color) attr.getObject());
        }
    }
}
