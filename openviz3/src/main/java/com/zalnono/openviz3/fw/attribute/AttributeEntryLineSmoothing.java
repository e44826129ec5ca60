/*
 * Forwards the lineSmoothing attribute, labelled Enum, to the renderer after casting it to
 * LineSmoothingEnum. Values of any other enum type fail the cast.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.LineSmoothingEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryLineSmoothing extends AttributeEntry {

    public AttributeEntryLineSmoothing() {
        super("lineSmoothing", "Enum");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setLineSmoothing((LineSmoothingEnum) attr.getObject());
    }
}
