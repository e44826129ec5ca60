/*
 * Passes the materialAmbient attribute, declared as Double, directly to the renderer. The value is
 * cast but never checked or range-limited here.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryMaterialAmbient extends AttributeEntry {

    public AttributeEntryMaterialAmbient() {
        super("materialAmbient", "Double");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setMaterialAmbient((Double) attr.getObject());
    }
}
