package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayPointFloat3;

/**
 * The INetworkEdge is the edge object in the network chart.
 * An edge object can be exposed from the startNode and 
 * endNode objects in the INetworkNode. 
 */
public interface INetworkEdge 
{
    /**
     * The edge key has no setter, while the start and end node keys can be changed.
     */
    Object getEdgeKey();

    Object getStartNodeKey();
    void setStartNodeKey(Object startNodeKey);

    Object getEndNodeKey();
    void setEndNodeKey(Object endNodeKey);

    Object getData();
    void setData(Object data);

    /**
     * There are no setters for the node objects; only their keys can be set.
     */
    INetworkNode getStartNode();
    INetworkNode getEndNode();
    
    ArrayPointFloat3 getPositions();
    void setPositions( ArrayPointFloat3 positions );
}
