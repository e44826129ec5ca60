/*
 * A tree map region linked to its parent and indexed children, with its own geometry, title, label
 * and border scene nodes, field and level indices, and title and label text.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;

public interface ITreeMapRegion
{
    ISurfaceFaceAttributeSceneNode getRegionGeometry();

    IAttributeSceneNode getTitleGeometry();

    IAttributeSceneNode getLabelGeometry();

    IAttributeSceneNode getBorderGeometry();
    
    int getFieldIndex();
    
    int getLevelIndex();
    
    int getNumSubRegions();

    ITreeMapRegion getSubRegion(int childIndex);
    
    ITreeMapRegion getParentRegion();

    String getTitle();
    
    String getLabel();

}
