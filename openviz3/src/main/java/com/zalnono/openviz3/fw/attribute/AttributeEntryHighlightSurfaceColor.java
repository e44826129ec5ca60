/*
 * Applies the highlightSurfaceColor attribute, declared as Color, to the renderer's highlight
 * surface color. The renderer is not called when the attribute's source mode is UNSET, which keeps
 * its current value.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntryHighlightSurfaceColor extends AttributeEntry {

    public AttributeEntryHighlightSurfaceColor() {
        super("highlightSurfaceColor", "Color");

    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        if (attr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            renderer.setHighlightSurfaceColor((Color) attr.getObject());
        }
    }
}
