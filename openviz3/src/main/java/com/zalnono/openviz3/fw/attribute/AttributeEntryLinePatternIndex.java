/*
 * Forwards the linePatternIndex attribute, declared as Integer, to the renderer. No range check
 * happens here; the index is passed on exactly as stored.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryLinePatternIndex extends AttributeEntry {

    public AttributeEntryLinePatternIndex() {
        super("linePatternIndex", "Integer");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setLinePatternIndex((Integer) attr.getObject());
    }
}
