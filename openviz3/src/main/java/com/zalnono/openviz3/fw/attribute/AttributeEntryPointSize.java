/*
 * Sends the pointSize attribute, declared as Double, to the renderer unchanged. No size limits are
 * applied at this level.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryPointSize extends AttributeEntry {

    public AttributeEntryPointSize() {
        super("pointSize", "Double");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setPointSize((Double) attr.getObject());
    }
}
