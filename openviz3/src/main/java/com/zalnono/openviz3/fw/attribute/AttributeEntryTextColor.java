/*
 * Casts the textColor attribute's value to Color and passes it to the renderer. This is the plain
 * text color, with no source-mode check.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntryTextColor extends AttributeEntry {

    public AttributeEntryTextColor() {
        super("textColor", "Color");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setTextColor((Color) attr.getObject());
    }
}
