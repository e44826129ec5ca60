package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.PointFloat3;

/**
 Interface to a Tree data node data
 *
 */
public interface ITreeNode {
    Object getNodeKey();

    /**
     * Gets the String associated with the node.
     *
     * @return A String associated with the node.
     */
    String getLabel();

    /**
     * Sets the String associated with the node.
     *
     * @param variableName A String associated with the node.
     */
    void setLabel(String variableName);

    /**
     * Gets the position of the node center.
     *
     * @return PointFloat3 representing the center of the node.
     */
    PointFloat3 getPosition();

    /**
     * Sets the position of the node center.
     *
     * @param position PointFloat3 representing the center of the node or null if unspecified.
     */
    void setPosition(PointFloat3 position);

    /**
     * Gets a reference to an Object assigned to this node.
     *
     * @return An Object assigned to this node.
     */
    Object getData();

    /**
     * Assigns a reference to an Object assigned to this node.
     *
     * @param nodeData The Object to assign to this node.
     */
    void setData(Object nodeData);

    //--------------------------------------------------------------------------
    // Parent and children of this node
    //--------------------------------------------------------------------------

    /**
     * Gets the parent edge.
     *
     * @return The parent edge.
     */
    ITreeEdge getParentEdge();

    /**
     * Counts the child edges that getChild indexes.
     */
    int getNumChildren();

    /**
     * Returns the edge leading to the child, not the node itself; the child node comes from
     * ITreeEdge.getChildNode.
     */
    ITreeEdge getChild(int childIndex);
}
