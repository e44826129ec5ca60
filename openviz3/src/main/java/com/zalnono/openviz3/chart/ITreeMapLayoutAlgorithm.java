/*
 * Lays out a tree map from its root node, and is told when a data sink component attaches or
 * detaches.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.IDataSinkComponent;

/**
 * ITreeMapLayoutAlgorithm Interface
 */
public interface ITreeMapLayoutAlgorithm
{
    void attachedComponent( IDataSinkComponent dataSinkComponent );

    void unattachedComponent( IDataSinkComponent dataSinkComponent );

    void calculatePositions(ITreeMapNode root);

}
