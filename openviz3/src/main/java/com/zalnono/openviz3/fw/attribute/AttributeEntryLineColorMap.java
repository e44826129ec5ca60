/*
 * Registers the attribute's value as the renderer's data map for the LINE_COLOR tag. Line colors
 * can then be looked up from data instead of a single fixed lineColor.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryLineColorMap extends AttributeEntry {

    public AttributeEntryLineColorMap() {
        super("lineColorMap", "DataMap");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setDataMap(DataTagEnum.LINE_COLOR, (IDataMapSource) attr.getObject());
    }
}
