/*
 * Resolves the nullGlyph attribute to a field and hands it to the renderer. The attribute's object
 * must be an IFieldSource; its getField result becomes the glyph.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryNullGlyph extends AttributeEntryField {

    public AttributeEntryNullGlyph() {
        super("nullGlyph");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        IField nullGlyph = null;
        IFieldSource sourceObject = (IFieldSource) attr.getObject();
        // With no source object, null is still passed on, so the renderer's null glyph is set to
        // null instead of keeping its old value.
        if(sourceObject != null) {
            nullGlyph = sourceObject.getField();
        }
        renderer.setNullGlyph(nullGlyph);
    }
}
