/*
 * Casts the textBaselineVector attribute to PointFloat3 and passes it to the renderer. The vector
 * is handed over as stored, without normalizing it.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryTextBaselineVector extends AttributeEntry {

    public AttributeEntryTextBaselineVector() {
        super("textBaselineVector", "PointFloat3");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setTextBaselineVector((PointFloat3) attr.getObject());
    }
}
