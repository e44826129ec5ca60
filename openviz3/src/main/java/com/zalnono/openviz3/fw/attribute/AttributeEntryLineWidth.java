/*
 * Sends the lineWidth attribute, declared as Double, to the renderer unchanged. No bounds are
 * enforced at this point.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryLineWidth extends AttributeEntry {

    public AttributeEntryLineWidth() {
        super("lineWidth", "Double");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setLineWidth((Double) attr.getObject());
    }
}
