/*
 * Passes the materialDiffuse attribute, declared as Double, directly to the renderer. The value is
 * cast but never checked or range-limited here.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryMaterialDiffuse extends AttributeEntry {

    public AttributeEntryMaterialDiffuse() {
        super("materialDiffuse", "Double");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setMaterialDiffuse((Double) attr.getObject());
    }
}
