/*
 * Tree layout contract: takes node scales with their NullMask and a PointFloat3 node size, is told
 * when an IDataSinkComponent is attached or unattached, and returns a TreeLayoutResult for an
 * ArrayInt of nodes plus a TreeDirection.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;

public interface ITreeLayoutAlgorithm {
    public void setNodeScales(Array nodeScales, NullMask nodeScalesNulls);

    public void setNodeSize(PointFloat3 nodeSize);

    public void attachedComponent(IDataSinkComponent component);

    public void unattachedComponent(IDataSinkComponent component);

    public TreeLayoutResult getTreeCoordinates(ArrayInt nodes);

    public TreeDirection getTreeDirection();
}
