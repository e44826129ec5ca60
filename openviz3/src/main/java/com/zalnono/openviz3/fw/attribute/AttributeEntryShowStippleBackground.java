/*
 * Forwards the showStippleBackground Boolean attribute to the renderer. The value is cast
 * directly, with no source-mode check.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryShowStippleBackground extends AttributeEntry {

    public AttributeEntryShowStippleBackground() {
        super("showStippleBackground", "Boolean");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setShowStippleBackground((Boolean) attr.getObject());
    }
}
