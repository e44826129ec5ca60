/*
 * Exposes a value count and input and output values, each as an ArrayResult.
 */
package com.zalnono.openviz3.fw.base;

public interface IDiscreteDataMapInfo {
    public int getNumValues();

    public ArrayResult getInputValues();

    public ArrayResult getOutputValues();
}
