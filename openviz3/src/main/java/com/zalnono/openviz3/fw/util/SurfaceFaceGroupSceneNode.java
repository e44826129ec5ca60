package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;

/**
 * Group scene node that exposes surface face attributes on its own attribute list.
 * The attributes object is created on first request.
 */
public class SurfaceFaceGroupSceneNode extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode
{
    protected SurfaceFaceAttributes _surfaceAttributes;

    @Override
    public ISurfaceFaceAttributes getSurfaceFaceAttributes()
    {
        // Created on the first call and reused afterwards, so every call returns the same object
        // over this node's attribute list.
        if (_surfaceAttributes == null )
        {
            _surfaceAttributes = new SurfaceFaceAttributes( getAttributeList() );
        }
        return _surfaceAttributes;
    }


}
