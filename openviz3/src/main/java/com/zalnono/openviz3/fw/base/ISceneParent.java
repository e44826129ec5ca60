package com.zalnono.openviz3.fw.base;

public interface ISceneParent {
    /// <summary>
    /// Add a child to the end of the parents child list
    /// </summary>
    public void addChild(ISceneNode child);

    /// <summary>
    /// Remove a child from the parents child list
    /// </summary>
    public void removeChild(ISceneNode child);

    /// <summary>
    /// Insert a child at a particular index
    /// </summary>
    public void insertChildAt(ISceneNode child, int i);

    /// <summary>
    /// Get the maximum valid index for insertChildAt
    /// </summary>
    public int getMaxChildIndex();
}
