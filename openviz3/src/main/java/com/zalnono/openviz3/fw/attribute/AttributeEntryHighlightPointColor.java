/*
 * Applies the highlightPointColor attribute, declared as Color, to the renderer. An attribute
 * whose source mode is UNSET is ignored, so the renderer's highlight point color is left
 * untouched.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntryHighlightPointColor extends AttributeEntry {

    public AttributeEntryHighlightPointColor() {
        super("highlightPointColor", "Color");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        if (attr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            renderer.setHighlightPointColor((Color) attr.getObject());
        }
    }
}
