/*
 * Forwards the surfaceStippleIndex attribute, declared as Integer, to the renderer. The index is
 * not range-checked here; the renderer receives it exactly as stored.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntrySurfaceStippleIndex extends AttributeEntry {

    public AttributeEntrySurfaceStippleIndex() {
        super("surfaceStippleIndex", "Integer");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setSurfaceStippleIndex((Integer) attr.getObject());
    }
}
