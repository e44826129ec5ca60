/*
 * A tree map layout node with an integer client-area position and size, setters for coordinates
 * and dimensions, a weight, a leaf test and a list of child nodes.
 */
package com.zalnono.openviz3.chart;

import java.util.List;

/**
 * ITreeMapNode Interface
 */

public interface ITreeMapNode {

	int getClientX();
    
    int getClientY();
    
    int getClientHeight();
    
    int getClientWidth();
    
    void setX(int x);
    
    void setY(int y);
    
    void setDimension(int x, int y, int width, int height);
    
    boolean isLeaf();
    
    List<ITreeMapNode> getSubRegions();
    
    void setHeight(int height);
    
    void setWidth(int width);
    
    double getWeight();
    
}
