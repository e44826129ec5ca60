/*
 * Sends the lineOpacity attribute, declared as Double, to the renderer unchanged. The value is
 * cast, so a non-Double object throws ClassCastException.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryLineOpacity extends AttributeEntry {

    public AttributeEntryLineOpacity() {
        super("lineOpacity", "Double");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setLineOpacity((Double) attr.getObject());
    }
}
