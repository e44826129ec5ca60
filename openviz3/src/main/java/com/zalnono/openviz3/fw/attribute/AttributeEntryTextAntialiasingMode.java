/*
 * Casts the textAntialiasingMode attribute, labelled Enum, to TextAntialiasingModeEnum and sets it
 * on the renderer. An object of any other enum type fails the cast.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryTextAntialiasingMode extends AttributeEntry {

    public AttributeEntryTextAntialiasingMode() {
        super("textAntialiasingMode", "Enum");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setTextAntialiasingMode((TextAntialiasingModeEnum) attr.getObject());
    }
}
