package com.zalnono.openviz3.io;

/**
 Interface to a Tree data structure that links together Data Nodes.
 */
public interface ITreeEdge {
    Object getEdgeKey();

    Object getParentNodeKey();

    /**
     * The interface offers setters for the parent and child keys only; the edge key has none.
     */
    void setParentNodeKey(Object nodeKey);

    Object getChildNodeKey();

    void setChildNodeKey(Object nodeKey);

    /**
     * Gets a reference to an Object assigned to this edge.
     *
     * @return An Object assigned to this list edge.
     */
    Object getData();

    /**
     * Assigns a reference to an Object assigned to this list edge.
     *
     * @param edgeData The Object to assign to this list edge.
     */
    void setData(Object edgeData);

    /**
     * Gets the parent list node.
     *
     * @return The parent list node.
     */
    ITreeNode getParentNode();

    /**
     * Gets the child list node.
     *
     * @return The child list node.
     */
    ITreeNode getChildNode();
}
