/*
 * Passes the imageMapArea attribute, declared as String, straight to the renderer. Source mode is
 * not checked, so every applied attribute reaches the renderer.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryImageMapArea extends AttributeEntry {

    public AttributeEntryImageMapArea() {
        super("imageMapArea", "String");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setImageMapArea((String) attr.getObject());
    }
}
