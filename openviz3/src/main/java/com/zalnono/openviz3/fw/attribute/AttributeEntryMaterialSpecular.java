/*
 * Passes the materialSpecular attribute, declared as Double, directly to the renderer. The value
 * is cast but never checked or range-limited here.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryMaterialSpecular extends AttributeEntry {

    public AttributeEntryMaterialSpecular() {
        super("materialSpecular", "Double");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setMaterialSpecular((Double) attr.getObject());
    }
}
