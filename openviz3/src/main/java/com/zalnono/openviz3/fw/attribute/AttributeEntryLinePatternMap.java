/*
 * Installs the attribute's value as the renderer's data map under the LINE_PATTERN tag. This gives
 * the data-driven counterpart of the single linePatternIndex entry.
 */
package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

public class AttributeEntryLinePatternMap extends AttributeEntry {

    public AttributeEntryLinePatternMap() {
        super("linePatternMap", "DataMap");
    }

    @Override
    public void applyAttribute(IAttribute attr, IRenderer renderer) {
        renderer.setDataMap(DataTagEnum.LINE_PATTERN, (IDataMapSource) attr.getObject());
    }
}
