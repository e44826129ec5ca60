/*
 * Installs the attribute's value as the renderer's data map under the SURFACE_COLOR tag. Surface
 * colors can then be driven by data instead of the fixed surfaceColor entry.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntrySurfaceColorMap extends AttributeEntry {

    public AttributeEntrySurfaceColorMap() {
        super("surfaceColorMap", "DataMap");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setDataMap(DataTagEnum.SURFACE_COLOR, (IDataMapSource) attr.getObject());
    }
}
