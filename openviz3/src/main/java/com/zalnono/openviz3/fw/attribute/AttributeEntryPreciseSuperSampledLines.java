/*
 * Switches precise super-sampled lines on or off from a Boolean attribute. Unapplying always sets
 * the flag back to false, whatever it was before apply.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryPreciseSuperSampledLines extends AttributeEntry {
    /**
     * Fixed serialization version id for this entry class.
     */
    private static final long serialVersionUID = -2233158800395464470L;

    public AttributeEntryPreciseSuperSampledLines() {
        super("preciseSuperSampledLines", "Boolean");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setPreciseSuperSampledLines((Boolean) attr.getObject());
    }

    @Override
    public void unapplyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setPreciseSuperSampledLines(false);
    }
}
