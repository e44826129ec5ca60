/*
 * Pushes the SVGFormat string onto the renderer's format stack on apply and pops it on unapply.
 * Applies and unapplies must therefore be called in pairs.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntrySVGFormat extends AttributeEntry {

    public AttributeEntrySVGFormat() {
        super("SVGFormat", "String");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.pushSVGFormat((String)attr.getObject());
    }

    @Override
    public void unapplyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.popSVGFormat();
    }
}
