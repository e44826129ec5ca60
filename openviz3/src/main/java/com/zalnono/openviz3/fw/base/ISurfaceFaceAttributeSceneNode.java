/*
 * An attribute scene node that exposes its ISurfaceFaceAttributes through one getter.
 */
package com.zalnono.openviz3.fw.base;

public interface ISurfaceFaceAttributeSceneNode extends IAttributeSceneNode {
    public ISurfaceFaceAttributes getSurfaceFaceAttributes();
}
