package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.base.ISceneNode;

/**
 * This interface used by components that render to Cognos.
 */
public interface ISceneTreeMeasurer {

/**
 * Implemented by OpenVizRendererBridge, which forwards each call to its implementation.
 */
void measureSceneTree();
PointFloat2[] getScreenCoordinateBoundingBox(ISceneNode target);
PointFloat2 getScreenCoordinatesExtents(ISceneNode target);

// end interface
}
