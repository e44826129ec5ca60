package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.viewer.renderer.paint.SurfaceAttribute;

import java.awt.Color;
import java.awt.Shape;

/**
 * Cognos specific Painter.  Provides Java2D and additional drawing capabilities
 * to integrate OpenViz rendering with Java rendering.
 */
public interface OpenVizGraphics2D {

void setTag(String tag);
/**
 * t holds one texture point per triangle corner, in path order.
 */
void fillTexture(Shape s, PointFloat3 t[], SurfaceAttribute.TextureMap texture);
/**
 * c holds one color per triangle vertex, in path order.
 */
void fillShaded(Shape s, Color c[]);
}
