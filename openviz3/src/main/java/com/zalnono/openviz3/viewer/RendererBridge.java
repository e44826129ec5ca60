/*
 * Passes each IRenderer call through to a single held renderer, so the code that drives rendering
 * keeps one object while the drawing back end behind it can be replaced. The only state is that
 * renderer reference. Every method reads it at the moment of the call and returns whatever the
 * renderer returns, with no checks, copies or conversions of its own. setRenderer must run before
 * any other call, because the field starts null. The bridge records nothing, so paired calls
 * (matrix push and pop, start and finish of scene nodes, font save and restore) reach whichever
 * renderer is set at that instant, and a swap belongs between complete pairs.
 */
package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.FogStyleEnum;
import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.text.BaseTextDirectionEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.renderer.BillboardTextExtentsResult;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;

import java.awt.Color;

/**
 * Forwards every IRenderer call to the renderer set on this object,
 * so that the concrete renderer can be replaced at runtime.
 */
public class RendererBridge implements IRenderer {
	/**
	 * Read afresh by every forwarding method, so a renderer given to setRenderer receives the very
	 * next call. Until then the field is null.
	 */
	private IRenderer renderer;
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Sample Vendor";

	/**
	 * Package-private, so only classes in com.zalnono.openviz3.viewer can create a bridge. It starts
	 * without a renderer, and every forwarding method dereferences the field without a check, so
	 * any call before setRenderer throws NullPointerException.
	 */
	RendererBridge() {
		renderer = null;
	}
	
	/**
	 * Replaces the target with no null check and no hand-over. Colors, fonts, matrices, lights or
	 * cameras already sent to the old renderer are not repeated to the new one, so callers must
	 * send them again after a swap. Passing null puts the bridge back in its initial state, where
	 * every other method throws NullPointerException.
	 */
	public void setRenderer(IRenderer _renderer) {
		renderer = _renderer;
	}

	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getComponent()
	 */
	public Object getComponent() {
		// The component comes back typed as Object, so the caller casts it to whatever type the
		// current renderer produces. It is fetched from the renderer set now, not from the one set
		// when a component was first requested.
		return renderer.getComponent();
	}

	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setPointColor(java.awt.Color)
	 */
	public void setPointColor(Color color) {
		// The Color reference is handed on as received; the bridge keeps no copy, so it holds no
		// color that could go stale after a swap.
		renderer.setPointColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setLineColor(java.awt.Color)
	 */
	public void setLineColor(Color color) {
		renderer.setLineColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setSurfaceColor(java.awt.Color)
	 */
	public void setSurfaceColor(Color color) {
		renderer.setSurfaceColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setHighlightColor(java.awt.Color)
	 */
	public void setHighlightColor(Color color) {
		// The highlight colors are a separate set from the point, line and surface colors above.
		// Each goes through its own method, and the bridge never derives one from another.
		renderer.setHighlightColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setHighlightPointColor(java.awt.Color)
	 */
	public void setHighlightPointColor(Color color) {
		renderer.setHighlightPointColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setHighlightLineColor(java.awt.Color)
	 */
	public void setHighlightLineColor(Color color) {
		renderer.setHighlightLineColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setHighlightSurfaceColor(java.awt.Color)
	 */
	public void setHighlightSurfaceColor(Color color) {
		renderer.setHighlightSurfaceColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setHighlightTextColor(java.awt.Color)
	 */
	public void setHighlightTextColor(Color color) {
		renderer.setHighlightTextColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setDataMap(com.zalnono.openviz3.fw.field.DataTagEnum, com.zalnono.openviz3.fw.base.IDataMapSource)
	 */
	public void setDataMap(DataTagEnum data, IDataMapSource dataMapSource) {
		// Both arguments reach the renderer unchanged and in the same order; a null dataMapSource
		// is not filtered out here.
		renderer.setDataMap(data, dataMapSource);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setLinePatternIndex(int)
	 */
	public void setLinePatternIndex(int index) {
		// The index is forwarded as given. No range check happens in the bridge, so an
		// out-of-range index is left to the renderer.
		renderer.setLinePatternIndex(index);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setLineWidth(double)
	 */
	public void setLineWidth(double width) {
		// Widths travel as doubles without clamping, so zero or negative values reach the renderer
		// exactly as passed.
		renderer.setLineWidth(width);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setPointSize(double)
	 */
	public void setPointSize(double radius) {
		// The double goes straight to setPointSize; the bridge applies no conversion or range
		// limit to it.
		renderer.setPointSize(radius);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#pushMatrix(com.zalnono.openviz3.fw.Matrix4x4)
	 */
	public void pushMatrix(Matrix4x4 matrix) {
		// The bridge keeps no matrix stack of its own. A popMatrix issued after a swap acts on the
		// new renderer's stack, not on the stack that received this push.
		renderer.pushMatrix(matrix);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#popMatrix()
	 */
	public void popMatrix() {
		// Takes no argument; which matrix is removed is decided entirely by the current renderer's
		// own stack.
		renderer.popMatrix();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setFontFamily(java.lang.String)
	 */
	public void setFontFamily(String name) {
		// Font family, size, style and weight each go to the renderer separately.
		// saveFontAttributes and restoreFontAttributes further down are the bracketing calls for
		// such changes.
		renderer.setFontFamily(name);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setFontSize(double)
	 */
	public void setFontSize(double points) {
		renderer.setFontSize(points);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setFontStyle(com.zalnono.openviz3.fw.text.FontStyleEnum)
	 */
	public void setFontStyle(FontStyleEnum style) {
		renderer.setFontStyle(style);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setFontWeight(com.zalnono.openviz3.fw.text.FontWeightEnum)
	 */
	public void setFontWeight(FontWeightEnum weight) {
		renderer.setFontWeight(weight);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextMode(com.zalnono.openviz3.fw.text.TextModeEnum)
	 */
	public void setTextMode(TextModeEnum mode) {
		// The TextModeEnum value is forwarded unchanged. Any interplay with
		// setBillboardTextSizeMode is resolved inside the renderer, not here.
		renderer.setTextMode(mode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setBillboardTextSizeMode(com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum)
	 */
	public void setBillboardTextSizeMode(BillboardTextSizeModeEnum mode) {
		renderer.setBillboardTextSizeMode(mode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextScale(double)
	 */
	public void setTextScale(double size) {
		// The parameter is named size but goes unchanged to setTextScale; no conversion between a
		// size and a scale happens in the bridge.
		renderer.setTextScale(size);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextColor(java.awt.Color)
	 */
	public void setTextColor(Color color) {
		renderer.setTextColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextVerticalAlignment(com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum)
	 */
	public void setTextVerticalAlignment(TextVerticalAlignmentEnum alignment) {
		renderer.setTextVerticalAlignment(alignment);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextHorizontalAlignment(com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum)
	 */
	public void setTextHorizontalAlignment(TextHorizontalAlignmentEnum alignment) {
		renderer.setTextHorizontalAlignment(alignment);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextJustification(com.zalnono.openviz3.fw.text.TextJustificationEnum)
	 */
	public void setTextJustification(TextJustificationEnum justification) {
		renderer.setTextJustification(justification);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextRotation(double)
	 */
	public void setTextRotation(double angle) {
		renderer.setTextRotation(angle);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextUpVector(com.zalnono.openviz3.fw.PointFloat3)
	 */
	public void setTextUpVector(PointFloat3 vector) {
		// The caller's PointFloat3 object itself is passed on, not a copy made by the bridge.
		renderer.setTextUpVector(vector);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextBaselineVector(com.zalnono.openviz3.fw.PointFloat3)
	 */
	public void setTextBaselineVector(PointFloat3 vector) {
		// Like the up vector, the baseline vector is forwarded as the same object. The bridge does
		// not check that the two vectors differ or are normalized.
		renderer.setTextBaselineVector(vector);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setGlyph(com.zalnono.openviz3.fw.field.IField)
	 */
	public void setGlyph(IField glyph) {
		// Normal, highlight and null glyphs are three separate IField values sent to three
		// renderer methods. The bridge sends each only to its own method.
		renderer.setGlyph(glyph);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setHighlightGlyph(com.zalnono.openviz3.fw.field.IField)
	 */
	public void setHighlightGlyph(IField glyph) {
		renderer.setHighlightGlyph(glyph);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setNullGlyph(com.zalnono.openviz3.fw.field.IField)
	 */
	public void setNullGlyph(IField glyph) {
		renderer.setNullGlyph(glyph);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setGlyphScale(double)
	 */
	public void setGlyphScale(double scale) {
		// setGlyphScale takes one double, setGlyphSize a PointFloat3 and setGlyphSizeUnits a
		// UnitsEnum. The bridge forwards each alone and never combines them into one value.
		renderer.setGlyphScale(scale);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setGlyphSize(com.zalnono.openviz3.fw.PointFloat3)
	 */
	public void setGlyphSize(PointFloat3 size) {
		renderer.setGlyphSize(size);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setGlyphSizeUnits(com.zalnono.openviz3.fw.base.UnitsEnum)
	 */
	public void setGlyphSizeUnits(UnitsEnum units) {
		renderer.setGlyphSizeUnits(units);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setGlyphPrimaryAxis(com.zalnono.openviz3.fw.GlyphAxisEnum)
	 */
	public void setGlyphPrimaryAxis(GlyphAxisEnum axis) {
		// The primary and secondary axes are forwarded independently. Nothing here stops both
		// being set to the same GlyphAxisEnum value.
		renderer.setGlyphPrimaryAxis(axis);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setGlyphSecondaryAxis(com.zalnono.openviz3.fw.GlyphAxisEnum)
	 */
	public void setGlyphSecondaryAxis(GlyphAxisEnum axis) {
		renderer.setGlyphSecondaryAxis(axis);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#startSceneRoot(com.zalnono.openviz3.fw.base.GroupSceneNode, com.zalnono.openviz3.viewer.renderer.RenderModeEnum, com.zalnono.openviz3.viewer.ISelectionList)
	 */
	public TraverserResultEnum startSceneRoot(GroupSceneNode sceneNode, RenderModeEnum renderMode, ISelectionList selectionList) {
		// The TraverserResultEnum is handed back exactly as the renderer produced it, so the
		// traversing code acts on the renderer's result directly. The matching finishSceneRoot
		// goes to whichever renderer is set when it is called.
		return renderer.startSceneRoot(sceneNode, renderMode, selectionList);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#finishSceneRoot(com.zalnono.openviz3.fw.base.GroupSceneNode, com.zalnono.openviz3.viewer.ISelectionList)
	 */
	public void finishSceneRoot(GroupSceneNode sceneNode, ISelectionList selectionList) {
		renderer.finishSceneRoot(sceneNode, selectionList);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#startViewport(com.zalnono.openviz3.fw.base.IViewport, com.zalnono.openviz3.fw.base.Viewport, com.zalnono.openviz3.fw.base.DrawPassEnum)
	 */
	public TraverserResultEnum startViewport(IViewport viewport, Viewport vp, DrawPassEnum drawPass) {
		// Both the IViewport and the Viewport argument are passed along in the same order,
		// together with the draw pass. The result is returned unchanged.
		return renderer.startViewport(viewport, vp, drawPass);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#startViewportClipping(com.zalnono.openviz3.fw.base.IViewport)
	 */
	public void startViewportClipping(IViewport viewport) {
		// Clipping start and finish each take the same IViewport. The bridge does not check that
		// they are called in pairs or with the same object.
		renderer.startViewportClipping(viewport);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#finishViewportClipping(com.zalnono.openviz3.fw.base.IViewport)
	 */
	public void finishViewportClipping(IViewport viewport) {
		renderer.finishViewportClipping(viewport);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#finishViewport(com.zalnono.openviz3.fw.base.GroupSceneNode)
	 */
	public DrawPassEnum finishViewport(GroupSceneNode sceneNode) {
		// Unlike the other finish methods, this one returns a value, a DrawPassEnum, which the
		// bridge hands back without change.
		return renderer.finishViewport(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#startFresco(com.zalnono.openviz3.fw.base.GroupSceneNode)
	 */
	public TraverserResultEnum startFresco(GroupSceneNode sceneNode) {
		// Each start method in this group returns the renderer's TraverserResultEnum, and each
		// matching finish returns nothing. No pairing check exists here, so a finish without a
		// start still reaches the renderer.
		return renderer.startFresco(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#finishFresco(com.zalnono.openviz3.fw.base.GroupSceneNode)
	 */
	public void finishFresco(GroupSceneNode sceneNode) {
		renderer.finishFresco(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#startBillboard(com.zalnono.openviz3.fw.base.GroupSceneNode)
	 */
	public TraverserResultEnum startBillboard(GroupSceneNode sceneNode) {
		// The billboard start and finish forward the same GroupSceneNode type as the fresco pair
		// above. Only the renderer method called differs.
		return renderer.startBillboard(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#finishBillboard(com.zalnono.openviz3.fw.base.GroupSceneNode)
	 */
	public void finishBillboard(GroupSceneNode sceneNode) {
		renderer.finishBillboard(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#startShadowBox(com.zalnono.openviz3.fw.base.GroupSceneNode)
	 */
	public TraverserResultEnum startShadowBox(GroupSceneNode sceneNode) {
		return renderer.startShadowBox(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#finishShadowBox(com.zalnono.openviz3.fw.base.GroupSceneNode)
	 */
	public void finishShadowBox(GroupSceneNode sceneNode) {
		renderer.finishShadowBox(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#startGroup(com.zalnono.openviz3.fw.base.GroupSceneNode)
	 */
	public TraverserResultEnum startGroup(GroupSceneNode sceneNode) {
		// The group start and finish follow the same pattern as the other pairs: the start's
		// result is returned unchanged, and the finish is a plain forward.
		return renderer.startGroup(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#finishGroup(com.zalnono.openviz3.fw.base.GroupSceneNode)
	 */
	public void finishGroup(GroupSceneNode sceneNode) {
		renderer.finishGroup(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#drawGeometrySceneNode(com.zalnono.openviz3.viewer.GeometrySceneNode)
	 */
	public void drawGeometrySceneNode(GeometrySceneNode sceneNode) {
		// This is the drawing counterpart of pickGeometrySceneNode further down. The same node
		// type is routed to a different renderer method.
		renderer.drawGeometrySceneNode(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getTextExtents(java.lang.String, boolean, com.zalnono.openviz3.fw.PointFloat3, com.zalnono.openviz3.fw.PointFloat3)
	 */
	public ArrayPointFloat3 getTextExtents(String string, boolean async, PointFloat3 tangent, PointFloat3 normal) {
		// The Java compiler picks between this single-string form and the ArrayString overload
		// below from the argument types. Both return an ArrayPointFloat3 straight from the
		// renderer.
		return renderer.getTextExtents(string, async, tangent, normal);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getTextExtents(com.zalnono.openviz3.fw.ArrayString, boolean, com.zalnono.openviz3.fw.ArrayPointFloat3, com.zalnono.openviz3.fw.ArrayPointFloat3)
	 */
	public ArrayPointFloat3 getTextExtents(ArrayString strings, boolean async, ArrayPointFloat3 tangent, ArrayPointFloat3 normal) {
		// Here tangent and normal are arrays, where the overload above takes single vectors. No
		// check that their lengths match the strings is made in the bridge.
		return renderer.getTextExtents(strings, async, tangent, normal);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#saveFontAttributes()
	 */
	public void saveFontAttributes() {
        // Save and restore must reach the same renderer. A restoreFontAttributes issued after a
        // swap acts on the new renderer's saved state.
        renderer.saveFontAttributes();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#restoreFontAttributes()
	 */
	public void restoreFontAttributes() {
		renderer.restoreFontAttributes();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setPickRectangle(int, int, int, int)
	 */
	public void setPickRectangle(int x, int y, int w, int h) {
		// The four ints are forwarded in x, y, w, h order. A width or height of zero or less is
		// not rejected here.
		renderer.setPickRectangle(x, y, w, h);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setPickRay(int, int)
	 */
	public void setPickRay(int x, int y) {
		// setPickRay takes only a point. The bridge keeps neither this nor the pick rectangle, so
		// it cannot say which of the two was set last.
		renderer.setPickRay(x, y);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#pickGeometrySceneNode(com.zalnono.openviz3.viewer.GeometrySceneNode)
	 */
	public void pickGeometrySceneNode(GeometrySceneNode sceneNode) {
		renderer.pickGeometrySceneNode(sceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setCamera(com.zalnono.openviz3.viewer.IReadOnlyCamera)
	 */
	public void setCamera(IReadOnlyCamera camera) {
		// The camera is passed as the read-only interface, and the bridge stores no reference to
		// it.
		renderer.setCamera(camera);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getCamera()
	 */
	public IReadOnlyCamera getCamera() {
		// The answer comes from the current renderer. After a swap it may not be the camera last
		// passed to setCamera through the bridge.
		return renderer.getCamera();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setWindow(com.zalnono.openviz3.fw.base.Viewport)
	 */
	public void setWindow(Viewport window) {
		// Only setWindow exists in this class, so the Viewport returned by getViewport comes from
		// the renderer alone, not from any setter here.
		renderer.setWindow(window);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getScreenResolution()
	 */
	public float getScreenResolution() {
		// The float is returned as the renderer reports it; the bridge caches no resolution
		// between calls.
		return renderer.getScreenResolution();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getViewport()
	 */
	public Viewport getViewport() {
		return renderer.getViewport();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getWindow()
	 */
	public Viewport getWindow() {
		return renderer.getWindow();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextureMap(com.zalnono.openviz3.fw.field.IField)
	 */
	public void setTextureMap(IField field) {
		// The texture is passed as an IField, like the glyph setters above. A null field is not
		// filtered out here.
		renderer.setTextureMap(field);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setSurfaceLighting(boolean)
	 */
	public void setSurfaceLighting(boolean enable) {
		renderer.setSurfaceLighting(enable);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setGenerateNormals(com.zalnono.openviz3.viewer.GenerateNormalsEnum)
	 */
	public void setGenerateNormals(GenerateNormalsEnum genNorm) {
		renderer.setGenerateNormals(genNorm);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setCullFace(com.zalnono.openviz3.viewer.CullFaceEnum)
	 */
	public void setCullFace(CullFaceEnum cullFace) {
		// Cull face, pick depth and highlight mode are each enums forwarded unchanged. The bridge
		// checks none of them against the current render mode.
		renderer.setCullFace(cullFace);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setPickDepth(com.zalnono.openviz3.viewer.PickDepthEnum)
	 */
	public void setPickDepth(PickDepthEnum pickDepth) {
		renderer.setPickDepth(pickDepth);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setHighlightMode(com.zalnono.openviz3.viewer.HighlightModeEnum)
	 */
	public void setHighlightMode(HighlightModeEnum highlightMode) {
		renderer.setHighlightMode(highlightMode);
	
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setPickableSceneNode(boolean)
	 */
	public void setPickableSceneNode(boolean pickableSceneNode) {
		// The flag is forwarded unchanged. Whether later geometry becomes pickable is decided by
		// the renderer.
		renderer.setPickableSceneNode(pickableSceneNode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setMaterialAmbient(double)
	 */
	public void setMaterialAmbient(double ambient) {
		// The four material coefficients pass through as doubles with no range check, so any
		// limits apply only inside the renderer.
		renderer.setMaterialAmbient(ambient);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setMaterialDiffuse(double)
	 */
	public void setMaterialDiffuse(double diffuse) {
		renderer.setMaterialDiffuse(diffuse);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setMaterialSpecular(double)
	 */
	public void setMaterialSpecular(double specular) {
		renderer.setMaterialSpecular(specular);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setMaterialRoughness(double)
	 */
	public void setMaterialRoughness(double roughness) {
		renderer.setMaterialRoughness(roughness);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setSurfaceStippleIndex(int)
	 */
	public void setSurfaceStippleIndex(int index) {
		renderer.setSurfaceStippleIndex(index);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setSurfaceOpacity(double)
	 */
	public void setSurfaceOpacity(double opacity) {
		// Surface and line opacity are separate doubles. Values outside 0 to 1 are not clamped by
		// the bridge.
		renderer.setSurfaceOpacity(opacity);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setLineOpacity(double)
	 */
	public void setLineOpacity(double opacity) {
		renderer.setLineOpacity(opacity);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setSpecularColor(java.awt.Color)
	 */
	public void setSpecularColor(Color color) {
		renderer.setSpecularColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setLight(int, com.zalnono.openviz3.viewer.LightTypeEnum, java.awt.Color, com.zalnono.openviz3.fw.PointFloat3, com.zalnono.openviz3.fw.PointFloat3, double)
	 */
	public void setLight(int lightIndex, LightTypeEnum type, Color color, PointFloat3 revPoint, PointFloat3 point, double intensity) {
		// All six arguments are forwarded in the same order. lightIndex is not bounds-checked
		// here.
		renderer.setLight(lightIndex, type, color, revPoint, point, intensity);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setLineSmoothing(com.zalnono.openviz3.viewer.LineSmoothingEnum)
	 */
	public void setLineSmoothing(LineSmoothingEnum smoothingEnum) {
		// The smoothing enum is forwarded unchanged; the bridge keeps no record of the current
		// setting.
		renderer.setLineSmoothing(smoothingEnum);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setBackgroundColor(java.awt.Color)
	 */
	public void setBackgroundColor(Color color) {
		// The background color goes straight to the renderer and is not stored here.
		renderer.setBackgroundColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#multiPassInit()
	 */
	public int multiPassInit() {
		// The pass count and the current pass are ints taken straight from the renderer. The
		// bridge keeps no pass counter, so after a swap mid-sequence these calls answer for the
		// new renderer.
		return renderer.multiPassInit();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#multiPassNumPasses()
	 */
	public int multiPassNumPasses() {
		return renderer.multiPassNumPasses();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#multiPassCurrentPass()
	 */
	public int multiPassCurrentPass() {
		return renderer.multiPassCurrentPass();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#multiPassDisable()
	 */
	public void multiPassDisable() {
		// Disabling is forwarded with no check that multiPassInit ran first on the same renderer.
		renderer.multiPassDisable();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextAutoFlip(boolean)
	 */
	public void setTextAutoFlip(boolean autoFlip) {
		// Auto-flip, underline and strike-through are independent booleans, each sent through its
		// own method.
		renderer.setTextAutoFlip(autoFlip);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextUnderlined(boolean)
	 */
	public void setTextUnderlined(boolean underlined) {
		renderer.setTextUnderlined(underlined);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextStrikeThrough(boolean)
	 */
	public void setTextStrikeThrough(boolean strikeThrough) {
		renderer.setTextStrikeThrough(strikeThrough);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setImageMapArea(java.lang.String)
	 */
	public void setImageMapArea(String area) {
		// The area string is passed on as given, and an empty or null string is not screened here.
		renderer.setImageMapArea(area);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#pushSVGFormat(java.lang.String)
	 */
	public void pushSVGFormat(String format) {
		// The bridge holds no format stack, so pushSVGFormat and popSVGFormat pair up only on one
		// renderer.
		renderer.pushSVGFormat(format);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#popSVGFormat()
	 */
	public void popSVGFormat() {
		renderer.popSVGFormat();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setDepthCue(com.zalnono.openviz3.fw.FogStyleEnum, double, double, double)
	 */
	public void setDepthCue(FogStyleEnum fogStyle, double zComponent, double minDistance, double maxDistance) {
		// The fog style and three doubles are forwarded in order. Nothing here checks that
		// minDistance is below maxDistance.
		renderer.setDepthCue(fogStyle, zComponent, minDistance, maxDistance);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setFogEnable(boolean)
	 */
	public void setFogEnable(boolean fogEnable) {
		// The fog switch is forwarded separately from setDepthCue. The bridge does not tie one to
		// the other.
		renderer.setFogEnable(fogEnable);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setExcludeFromClipping(boolean)
	 */
	public void setExcludeFromClipping(boolean exclude) {
		renderer.setExcludeFromClipping(exclude);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setExcludeFromImageMap(boolean)
	 */
	public void setExcludeFromImageMap(boolean exclude) {
		// The general image-map exclusion and the per-kind exclusions below each have their own
		// method. The bridge forwards them separately and never derives one from another.
		renderer.setExcludeFromImageMap(exclude);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setExcludeSurfacesFromImageMap(boolean)
	 */
	public void setExcludeSurfacesFromImageMap(boolean exclude) {
		renderer.setExcludeSurfacesFromImageMap(exclude);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setExcludeLinesFromImageMap(boolean)
	 */
	public void setExcludeLinesFromImageMap(boolean exclude) {
		renderer.setExcludeLinesFromImageMap(exclude);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setExcludePointsFromImageMap(boolean)
	 */
	public void setExcludePointsFromImageMap(boolean exclude) {
		renderer.setExcludePointsFromImageMap(exclude);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setExcludeTextFromImageMap(boolean)
	 */
	public void setExcludeTextFromImageMap(boolean exclude) {
		renderer.setExcludeTextFromImageMap(exclude);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setExcludeGlyphsFromImageMap(boolean)
	 */
	public void setExcludeGlyphsFromImageMap(boolean exclude) {
		renderer.setExcludeGlyphsFromImageMap(exclude);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setTextAntialiasingMode(com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum)
	 */
	public void setTextAntialiasingMode(TextAntialiasingModeEnum mode) {
		// The antialiasing enum is forwarded unchanged for text rendering.
		renderer.setTextAntialiasingMode(mode);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setStippleColor(java.awt.Color)
	 */
	public void setStippleColor(Color color) {
		renderer.setStippleColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setShowStippleBackground(boolean)
	 */
	public void setShowStippleBackground(boolean enable) {
		// The stipple background flag and setStippleColor are forwarded independently.
		renderer.setShowStippleBackground(enable);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setDropShadowVisible(boolean)
	 */
	public void setDropShadowVisible(boolean visible) {
		// The drop-shadow visibility, color, opacity, offset and scale setters each forward a
		// single value. None of them is kept in the bridge.
		renderer.setDropShadowVisible(visible);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setDropShadowColor(java.awt.Color)
	 */
	public void setDropShadowColor(Color color) {
		renderer.setDropShadowColor(color);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setDropShadowOpacity(double)
	 */
	public void setDropShadowOpacity(double opacity) {
		renderer.setDropShadowOpacity(opacity);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setDropShadowOffset(com.zalnono.openviz3.fw.PointFloat2)
	 */
	public void setDropShadowOffset(PointFloat2 offset) {
		renderer.setDropShadowOffset(offset);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setDropShadowScale(double)
	 */
	public void setDropShadowScale(double scale) {
		renderer.setDropShadowScale(scale);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getDropShadowVisible()
	 */
	public boolean getDropShadowVisible() {
		// The drop-shadow getters ask the renderer, not the bridge. After a swap they report the
		// new renderer's values, not those set earlier through this class.
		return renderer.getDropShadowVisible();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getDropShadowOpacity()
	 */
	public double getDropShadowOpacity() {
		return renderer.getDropShadowOpacity();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getDropShadowScale()
	 */
	public double getDropShadowScale() {
		return renderer.getDropShadowScale();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getDropShadowOffset()
	 */
	public PointFloat2 getDropShadowOffset() {
		// The PointFloat2 returned is whatever object the renderer returns; the bridge makes no
		// copy.
		return renderer.getDropShadowOffset();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#sceneHasDropShadows()
	 */
	public boolean sceneHasDropShadows() {
		// The answer is computed by the renderer. The bridge tracks no drop shadows of its own.
		return renderer.sceneHasDropShadows();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#pushDrawDropShadowsFirst(boolean)
	 */
	public void pushDrawDropShadowsFirst(boolean visible) {
		// pushDrawDropShadowsFirst and popDrawDropShadowsFirst form a pair on one renderer. No
		// nesting depth is counted here.
		renderer.pushDrawDropShadowsFirst(visible);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#popDrawDropShadowsFirst()
	 */
	public void popDrawDropShadowsFirst() {
		renderer.popDrawDropShadowsFirst();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#setPreciseSuperSampledLines(boolean)
	 */
	public void setPreciseSuperSampledLines(boolean precise) {
		// The flag is forwarded unchanged for the current renderer only.
		renderer.setPreciseSuperSampledLines(precise);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#convertToWorkboxUnits(com.zalnono.openviz3.fw.PointFloat3, double, com.zalnono.openviz3.fw.base.UnitsEnum)
	 */
	public double convertToWorkboxUnits(PointFloat3 point3D, double size, UnitsEnum units) {
		// The point, size and units go through unchanged, and the double result is returned as
		// computed by the renderer.
		return renderer.convertToWorkboxUnits(point3D, size, units);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#measureGlyphs(com.zalnono.openviz3.viewer.GeometrySceneNode, com.zalnono.openviz3.fw.Matrix4x4)
	 */
	public ArrayPointFloat3 measureGlyphs(GeometrySceneNode geometrySceneNode, Matrix4x4 worldToScreen) {
		// The world-to-screen matrix is passed as received. The ArrayPointFloat3 result comes
		// straight back.
		return renderer.measureGlyphs(geometrySceneNode, worldToScreen);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#getBillBoardTextExtents(java.lang.String, boolean, com.zalnono.openviz3.fw.PointFloat3, com.zalnono.openviz3.fw.PointFloat3)
	 */
	public BillboardTextExtentsResult getBillBoardTextExtents(String string, boolean measureFont, PointFloat3 upDir, PointFloat3 eyeDir) {
		// Unlike getTextExtents, this returns a BillboardTextExtentsResult and takes a measureFont
		// flag and two direction vectors, all forwarded in order.
		return renderer.getBillBoardTextExtents(string, measureFont, upDir, eyeDir);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#pushDropShadowPlane(float, float)
	 */
	public void pushDropShadowPlane(float zIndex, float transparency) {
		// pushDropShadowPlane is paired with popDropShadowsPlane below. Both reach the renderer
		// set at the moment of each call.
		renderer.pushDropShadowPlane(zIndex, transparency);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#popDropShadowsPlane()
	 */
	public void popDropShadowsPlane() {
		renderer.popDropShadowsPlane();
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#initDropShadowProperties(boolean)
	 */
	public void initDropShadowProperties(boolean isNodeShadow) {
		// The isNodeShadow flag is forwarded unchanged. Its effect on later drop-shadow calls is
		// up to the renderer.
		renderer.initDropShadowProperties(isNodeShadow);
	}

	 
	/** 
	 * @see com.zalnono.openviz3.viewer.renderer.IRenderer#generateDropShadowCoordinate(com.zalnono.openviz3.fw.PointFloat3)
	 */
	public PointFloat3 generateDropShadowCoordinate(PointFloat3 point) {
		// The returned PointFloat3 comes straight from the renderer. Whether it is a new object or
		// the argument itself is decided there.
		return renderer.generateDropShadowCoordinate(point);
	}

	@Override
	public ViewportTypeEnum getViewportType() {
		return renderer.getViewportType();
	}

	@Override
	public void setBaseTextDirection(BaseTextDirectionEnum baseTextDirection) {
		renderer.setBaseTextDirection(baseTextDirection);
	}

	@Override
	public int getNumClipPlanes() {
		return renderer.getNumClipPlanes();
	}

	@Override
	public PointFloat4 getClipPlaneCoeffs(int i) {
		// i is passed on without being checked against getNumClipPlanes(); a caller wanting a
		// valid plane keeps i below that count.
		return renderer.getClipPlaneCoeffs(i);
	}
	
	@Override
	public RenderModeEnum getRenderMode() {
		// The mode is read from the current renderer each time, so after a swap it reflects the
		// new renderer's state.
		return renderer.getRenderMode();
	}

}
