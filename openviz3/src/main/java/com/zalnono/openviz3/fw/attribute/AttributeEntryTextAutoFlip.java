/*
 * Forwards the textAutoFlip Boolean attribute to the renderer's setter. The value is cast
 * directly, with no source-mode check.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryTextAutoFlip extends AttributeEntry {

    public AttributeEntryTextAutoFlip() {
        super("textAutoFlip", "Boolean");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setTextAutoFlip((Boolean) attr.getObject());
    }
}
