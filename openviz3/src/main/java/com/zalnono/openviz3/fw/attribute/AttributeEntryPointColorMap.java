/*
 * Registers the attribute's value as the renderer's data map for the POINT_COLOR tag. Point colors
 * can then follow data instead of the fixed pointColor entry.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryPointColorMap extends AttributeEntry {

    public AttributeEntryPointColorMap() {
        super("pointColorMap", "DataMap");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setDataMap(DataTagEnum.POINT_COLOR, (IDataMapSource) attr.getObject());
    }
}
