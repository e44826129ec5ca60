/*
 * Reads and writes String elements relative to the inherited iterator position, offset by
 * container._minIndex so a subarray's first element is position 0. Neighbour accessors step by 1
 * along X and by strides[1] or strides[2] along Y and Z.
 */
package com.zalnono.openviz3.fw;

public class ArrayIteratorString extends ArrayIterator {
    String[] stringArray;

    public ArrayIteratorString(Array container) {
        super(container);
        // The container's _data must be a String[], or this cast throws ClassCastException.
        stringArray = (String[]) container._data;
    }

    public String getValue() {
        return stringArray[position + container._minIndex];
    }

    public void setValue(String value) {
        stringArray[position + container._minIndex] = value;
    }

    public String getPrevX() {
        return stringArray[position - 1 + container._minIndex];
    }

    public String getNextX() {
        return stringArray[position + 1 + container._minIndex];
    }

    public String getPrevY() {
        return stringArray[position - strides[1] + container._minIndex];
    }

    public String getNextY() {
        return stringArray[position + strides[1] + container._minIndex];
    }

    public String getPrevZ() {
        return stringArray[position - strides[2] + container._minIndex];
    }

    public String getNextZ() {
        return stringArray[position + strides[2] + container._minIndex];
    }

};
