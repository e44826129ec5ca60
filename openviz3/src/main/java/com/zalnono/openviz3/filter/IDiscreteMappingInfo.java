/*
 * Describes a discrete mapping by value count plus untyped input and output values.
 */
package com.zalnono.openviz3.filter;

public interface IDiscreteMappingInfo {
    int getNumValues();
    Object getInputValues();
    Object getOutputValues();
}
