/*
 * Presents the 3D view of an AxisSystem by forwarding every call straight to the parent, which
 * supplies the orientation values, the per-axis scale and tick line objects, and the axis groups.
 * No state is held here beyond the parent reference, so several wrappers over one parent see the
 * same values. Some calls forward to parent methods with different names, such as getXAxisGroup
 * reaching getXSceneNode.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.base.IGroupSceneNode;

/**
 * Protected class to implement all of the 3D variants on the base
 * AxisSystem interface.
 */
class ThreeDAxisSystem implements I3DAxisSystem {
	
	/**
	 * The parent is stored unchecked, and a null one makes every method throw NullPointerException
	 * on first use.
	 */
	protected ThreeDAxisSystem(AxisSystem parent) {
		_parent = parent;
	}
	
	/**
	 * The axis system to delegate most methods to
	 */
	protected AxisSystem _parent;
		
	@Override
	public final synchronized Axis3DOrientationEnum getXOrientation() {
		return _parent.getXOrientation();
	}
	
	@Override
	public final synchronized void setXOrientation(Axis3DOrientationEnum value) {
		_parent.setXOrientation(value);
	}
	
	@Override
	public final synchronized  Axis3DOrientationEnum getYOrientation() {
		return _parent.getYOrientation();
	}
	
	@Override
	public final synchronized void setYOrientation(Axis3DOrientationEnum value) {
		_parent.setYOrientation(value);
	}
	
	@Override
	public final synchronized Axis3DOrientationEnum getZOrientation() {
		return _parent.getZOrientation();
	}
	
	@Override
	public final synchronized void setZOrientation(Axis3DOrientationEnum value) {
		_parent.setZOrientation(value);
	}
	
	/**
	 * The scale and tick line objects below are passed through exactly as the parent returns them;
	 * this wrapper creates none of them.
	 */
	@Override
	public final synchronized IScales getXScales() {
		return _parent.getXScales();
	}
	
	@Override
	public final synchronized IScales getYScales() {
		return _parent.getYScales();
	}
	
	@Override
	public final synchronized IScales getZScales() {
		return _parent.getZScales();
	}
	
	@Override
	public final synchronized ITickLines getXTickLines() {
		return _parent.getXTickLines();
	}
	
	@Override
	public final synchronized ITickLines getYTickLines() {
		return _parent.getYTickLines();
	}
	
	@Override
	public final synchronized ITickLines getZTickLines() {
		return _parent.getZTickLines();
	}
	
	/**
	 * Each axis has four group getters: a scene node plus numeric, discrete and date-time groups.
	 * Each one is fetched from a separately named parent method.
	 */
	@Override
	public final synchronized IGroupSceneNode getXAxisGroup() {
		return _parent.getXSceneNode();
	}
	
	@Override
	public final synchronized INumericAxisGroup getXNumericAxisGroup() {
		return _parent.getXNumericGroup();
	}
	
	@Override
	public final synchronized IDiscreteAxisGroup getXDiscreteAxisGroup() {
		return _parent.getXDiscreteGroup();
	}
	
	@Override
	public final synchronized IDateTimeAxisGroup getXDateTimeAxisGroup() {
		return _parent.getXDateTimeGroup();
	}
	
	@Override
	public final synchronized IGroupSceneNode getYAxisGroup() {
		return _parent.getYSceneNode();
	}
	
	@Override
	public final synchronized INumericAxisGroup getYNumericAxisGroup() {
		return _parent.getYNumericGroup();
	}
	
	@Override
	public final synchronized IDiscreteAxisGroup getYDiscreteAxisGroup() {
		return _parent.getYDiscreteGroup();
	}
	
	@Override
	public final synchronized IDateTimeAxisGroup getYDateTimeAxisGroup() {
		return _parent.getYDateTimeGroup();
	}
	
	@Override
	public final synchronized IGroupSceneNode getZAxisGroup() {
		return _parent.getZSceneNode();
	}
	
	@Override
	public final synchronized INumericAxisGroup getZNumericAxisGroup() {
		return _parent.getZNumericGroup();
	}
	
	@Override
	public final synchronized IDiscreteAxisGroup getZDiscreteAxisGroup() {
		return _parent.getZDiscreteGroup();
	}
	
	@Override
	public final synchronized IDateTimeAxisGroup getZDateTimeAxisGroup() {
		return _parent.getZDateTimeGroup();
	}
	
	/**
	 * Resetting goes to resetThreeDProperty, a different parent routine from resetScales and
	 * resetTickLines. It receives ALL or one orientation constant unchanged.
	 */
	@Override
	public final synchronized void resetProperty(ThreeDAxisSystemPropertyEnum property) {
		_parent.resetThreeDProperty(property);
		
	}
}
