/*
 * Presents the 2D view of an AxisSystem by forwarding each call to the parent that owns the
 * values. Unlike the 3D view, tick lines here are a single status per axis that is read and
 * written directly. The X and Y scales come back as the objects returned by getXScaleSet and
 * getYScaleSet.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.base.IGroupSceneNode;

/**
 * Protected class to implement all of the 2D variants on the base
 * AxisSystem interface.
 */
class TwoDAxisSystem implements I2DAxisSystem {
	
	protected TwoDAxisSystem(AxisSystem parent) {
		_parent = parent;
	}
	
	/**
	 * The axis system to delegate most methods to
	 */
	protected AxisSystem _parent;
	
	/**
	 * Returns a status value, not a tick line object, by reading the parent's getXTickLine, which
	 * takes no axis argument.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getXTickLines() {
		return _parent.getXTickLine();
	}
	
	@Override
	public final synchronized void setXTickLines(AxisElementStatusEnum value) {
		_parent.setXTickLine(value);
	}

	@Override
	public final synchronized AxisElementStatusEnum getYTickLines() {
		return _parent.getYTickLine();
	}
	
	@Override
	public final synchronized void setYTickLines(AxisElementStatusEnum value) {
		_parent.setYTickLine(value);
	}

	@Override
	public final synchronized IXScales getXScales() {
		return _parent.getXScaleSet();
	}
	
	@Override
	public final synchronized IYScales getYScales() {
		return _parent.getYScaleSet();
	}
	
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

	/**
	 * The property, one of the TwoDAxisSystemPropertyEnum constants, goes unchanged to
	 * resetTwoDProperty, which is separate from the per-side reset on the X scales object.
	 */
	@Override
	public final synchronized void resetProperty(TwoDAxisSystemPropertyEnum property) {
		_parent.resetTwoDProperty(property);
	}
}
