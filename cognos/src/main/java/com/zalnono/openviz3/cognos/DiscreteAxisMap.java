/*
 * Axis map whose label array index reports -1 while the attribute is unset. Its setter sends an
 * update only when the user-set value actually changes or is cleared.
 */
package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;

/**
 * Cognos specific DiscreteAxisMap.
 */
public class DiscreteAxisMap extends com.zalnono.openviz3.layout.DiscreteAxisMap {

    // Label array index, or -1 when unset.
    public final synchronized int getLabelArrayIndex() {
        int index = -1;
        // Any mode other than UNSET, including an inherited value, returns the stored value.
        if (_labelArrayIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            index = _labelArrayIndex.getValue().intValue();
        }
        return index;
    }

    public final synchronized void setLabelArrayIndex(Integer index) {
        if (index == null) {
            // Null clears only a user-set value; otherwise it does nothing and sends no update.
            if (_labelArrayIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                _labelArrayIndex.resetValue();
                sendUpdateNeeded();
            }
        } else {
            // Skip when the same index is already set by the user
            if (_labelArrayIndex.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER || getLabelArrayIndex() != index.intValue()) {
                _labelArrayIndex.setValue(index);
				sendUpdateNeeded();
            }
        }
    }

/**
 * Constructor
 */
public DiscreteAxisMap() {
	this("DiscreteAxisMap");
}

/**
 * Constructor.
 */
public DiscreteAxisMap(String name) {
	super(name);
}


}
