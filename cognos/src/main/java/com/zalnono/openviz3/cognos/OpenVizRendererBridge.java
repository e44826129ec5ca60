package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneParent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * This class provides a Scene Graph implementation for components that
 * are able to draw to a Graphics2D object.
 * <p>
 * The method renderScene() can be used to render the scene.
 */
public class OpenVizRendererBridge implements ISceneParent, IComponent, ISceneTreeMeasurer {

private static final long serialVersionUID = 1L;

private OpenVizRendererBridgeImpl _impl;
private Dimension _size;

public OpenVizRendererBridge(String name, String license) {
    // Starts at 256x256. The impl keeps this size and scales a copy by screen DPI over 72 for its
    // width and height.
    _size = new Dimension(256, 256);
    _impl = new OpenVizRendererBridgeImpl(name, license);
    _impl.setSize(_size);
    _impl.setBackground(null);  // components can set background if needed
}

public OpenVizRendererBridge(String name) {
	this(name, "");
}

public OpenVizRendererBridge() {
	this("OpenVizRendererBridge");

}

public void setLicense(String license) {
    _impl.setLicense(license);
}

/**
 * Set the size of the viewport in which to do the rendering.
 * @param dimension The dimensions the viewport should be, in pixels.
 */
public void setSize(Dimension dimension) {
    // The caller's Dimension object is kept, not copied, so later changes to it show in getSize. A
    // null dimension makes the impl throw IllegalArgumentException.
    _size = dimension;
    _impl.setSize(dimension);
}


/**
 * Get the size of the viewport in which to do the rendering.
 * @return dimension The dimensions the viewport should be, in pixels.
 */
public Dimension getSize() {
    return _size;
}

public void renderScene(Graphics2D graphics) {
    // Draws the scene onto graphics and then disposes it, so the caller must not reuse that
    // Graphics2D.
    _impl.getScene(graphics);
}

/**
 * Set the background color of the OpenViz scene.
 * @param bgColor The background color
 */
public void setBackground(Color bgColor) {
    _impl.setBackground(bgColor);
}

/**
 * Get the background color of the OpenViz scene.
 * @return The background color. Can be null.
 */
public Color getBackground() {
    return _impl.getBackground();
}

/**
 * Method defined by interface ISceneParent.
 * Adds a child to the end of the ordered list of children.
 *
 * @param child The scene tree child.
 */
public void addChild(ISceneNode child) {
    _impl.addChild(child);
}

/**
 * Method defined by interface ISceneParent.
 * Get the maximum child index.
 *
 * @return The maximum child index, used when insertChildAt is required
 */
public int getMaxChildIndex() {
    return _impl.getMaxChildIndex();
}

/**
 * Insert a child at the given index.
 */
public void insertChildAt(ISceneNode child, int i) {
    _impl.insertChildAt(child, i);
}

/**
 * Method defined by interface ISceneParent.
 * Remove the child from the list of children.
 *
 * @param child the child to remove
 */
public void removeChild(ISceneNode child) {
    _impl.removeChild(child);
}

/**
 * Get the debug level.
 * @return the debug level
 *
 */
public int getDebugLevel(){
    return _impl.getDebugLevel();
}

/**
 * Returns the name of this component.
 *
 * @return The name of this component.
 */
@Override
public String getName() {
    return _impl.getName();
}

public String getReleaseInfo() {
    return _impl.getReleaseInfo();
}

/**
 * Set the debug level.
 * @param level the debug level
 *
 */
public void setDebugLevel(int level){
    _impl.setDebugLevel(level);
}

/**
 * Sets the name of this component.
 *
 * @param name The new name of this component.
 */
public void setName(String name) {
    _impl.setName(name);
}

// Interface ISceneTreeMeasurer

@Override
public void measureSceneTree() {
    // Renders once with a measuring renderer in place of the normal one, then restores the
    // previous renderer.
    _impl.measureSceneTree();
}

@Override
public PointFloat2[] getScreenCoordinateBoundingBox(ISceneNode target) {
    return _impl.getScreenCoordinateBoundingBox(target);
}

@Override
public PointFloat2 getScreenCoordinatesExtents(ISceneNode target) {
    return _impl.getScreenCoordinatesExtents(target);
}

/**
 * Takes effect only while the current renderer is a PaintRenderer.
 */
public void setUsesFractionalFontMetrics (boolean b) {
    _impl.setUsesFractionalFontMetrics(b);
}


}
