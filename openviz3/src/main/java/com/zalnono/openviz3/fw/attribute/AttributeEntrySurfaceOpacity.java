/*
 * Passes the surfaceOpacity attribute, declared as Double, to the renderer unchanged. No range
 * check is done at this point.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntrySurfaceOpacity extends AttributeEntry {

    public AttributeEntrySurfaceOpacity() {
        super("surfaceOpacity", "Double");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setSurfaceOpacity((Double) attr.getObject());
    }
}
