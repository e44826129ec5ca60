/*
 * Casts the pointColor attribute's value to Color and passes it to the renderer. No source-mode
 * check is made.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntryPointColor extends AttributeEntry {

    public AttributeEntryPointColor() {
        super("pointColor", "Color");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setPointColor((Color) attr.getObject());
    }
}
