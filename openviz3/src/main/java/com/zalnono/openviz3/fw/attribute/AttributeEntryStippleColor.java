/*
 * Casts the stippleColor attribute's value to Color and sets it on the renderer. No source-mode
 * check is made.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntryStippleColor extends AttributeEntry {

    public AttributeEntryStippleColor() {
        super("stippleColor", "Color");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setStippleColor((Color) attr.getObject());
    }
}
