/*
 * Casts the lineColor attribute's value to Color and hands it to the renderer. Unlike the
 * highlight colors, this runs without any source-mode check.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntryLineColor extends AttributeEntry {

    public AttributeEntryLineColor() {
        super("lineColor", "Color");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setLineColor((Color) attr.getObject());
    }
}
