/*
 * Forwards the pickableSceneNode Boolean attribute to the renderer's setter. The value is cast
 * without any source-mode check.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryPickableSceneNode extends AttributeEntry {

    public AttributeEntryPickableSceneNode() {
        super("pickableSceneNode", "Boolean");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setPickableSceneNode((Boolean) attr.getObject());
    }
}
