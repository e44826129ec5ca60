/*
 * Sets the attribute's value as the renderer's data map for the LINE_WIDTH tag. Line width is then
 * taken from data rather than the fixed lineWidth entry.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryLineWidthMap extends AttributeEntry {

    public AttributeEntryLineWidthMap() {
        super("lineWidthMap", "DataMap");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setDataMap(DataTagEnum.LINE_WIDTH, (IDataMapSource) attr.getObject());
    }
}
