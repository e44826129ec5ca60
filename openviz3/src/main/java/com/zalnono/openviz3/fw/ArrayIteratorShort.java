/*
 * Gives typed short access to the element under an inherited iterator position: each accessor adds
 * container._minIndex to position and indexes the container's short array cached at construction.
 * X neighbours lie one slot away, Y and Z neighbours strides[1] and strides[2] slots away.
 */
package com.zalnono.openviz3.fw;

public class ArrayIteratorShort extends ArrayIterator {
    short[] shortArray;

    public ArrayIteratorShort(Array container) {
        super(container);
        // The container's _data must already hold a short[], or this cast throws
        // ClassCastException.
        shortArray = (short[]) container._data;
    }

    public short getValue() {
        return shortArray[position + container._minIndex];
    }

    public void setValue(short value) {
        shortArray[position + container._minIndex] = value;
    }

    public short getPrevX() {
        return shortArray[position - 1 + container._minIndex];
    }

    public short getNextX() {
        return shortArray[position + 1 + container._minIndex];
    }

    public short getPrevY() {
        return shortArray[position - strides[1] + container._minIndex];
    }

    public short getNextY() {
        return shortArray[position + strides[1] + container._minIndex];
    }

    public short getPrevZ() {
        return shortArray[position - strides[2] + container._minIndex];
    }

    public short getNextZ() {
        return shortArray[position + strides[2] + container._minIndex];
    }

};
