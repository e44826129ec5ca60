/*
 * Receives one callback per mesh type, unstructured, curvilinear, rectilinear, uniform, network or
 * tree, each given the IField, plus updateNull, which takes no field.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IField;

public interface IMeshTypeDispatched {
    // Handles a null mesh type
    public void updateNull();

    public void updateUnstructured(IField field);

    public void updateCurvilinear(IField field);

    public void updateRectilinear(IField field);

    public void updateUniform(IField field);

    public void updateNetwork(IField field);

    public void updateTree(IField field);
}
