package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.PointFloat3;

/**
 * The INetworkNode is the node object in the network chart.
 * A node object can be exposed using edge objects. 
 */
public interface INetworkNode 
{
    /**
     * The node key has no setter; label, position and data can be changed.
     */
    Object getNodeKey();

    String getLabel();
    void setLabel(String label);

    PointFloat3 getPosition();
    void setPosition(PointFloat3 position);

    Object getData();
    void setData(Object data);

    int getNumEdges();
    /**
     * Pair with getNumEdges() to walk the edges of this node.
     */
    INetworkEdge getEdge(int index);
}
