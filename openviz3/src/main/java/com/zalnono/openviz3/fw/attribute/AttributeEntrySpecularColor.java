/*
 * Casts the specularColor attribute's value to Color and passes it to the renderer's specular
 * color setter. No source-mode check is made.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.awt.Color;

public class AttributeEntrySpecularColor extends AttributeEntry {

    public AttributeEntrySpecularColor() {
        super("specularColor", "Color");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setSpecularColor((Color) attr.getObject());
    }
}
