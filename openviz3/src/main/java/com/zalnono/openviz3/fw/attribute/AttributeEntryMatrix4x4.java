/*
 * Pushes the attribute's full matrix onto the renderer's matrix stack when applied and pops it
 * when unapplied. Each apply therefore needs a matching unapply to keep the stack balanced.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryMatrix4x4 extends AttributeEntry {

    public AttributeEntryMatrix4x4() {
        super("matrix", "Matrix4x4");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        // The attribute itself is cast to IAttributeMatrix4x4, not its getObject value.
        renderer.pushMatrix(((IAttributeMatrix4x4) attr).getFullMatrix());
    }

    @Override
    public void unapplyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.popMatrix();
    }

}
