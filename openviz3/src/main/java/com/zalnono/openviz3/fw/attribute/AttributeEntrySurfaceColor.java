/*
 * Casts the surfaceColor attribute's value to Color and passes it to the renderer. No source-mode
 * check is made.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntrySurfaceColor extends AttributeEntry {

    public AttributeEntrySurfaceColor() {
        super("surfaceColor", "Color");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setSurfaceColor((Color) attr.getObject());
    }
}
