/*
 * Exposes the four X scale side statuses of a 2D axis system by passing each get and set straight
 * to the owning AxisSystem. Only the X axis is covered, so no axis is stored and no branching
 * happens.
 */
package com.zalnono.openviz3.axis;

/**
 * Protected class to implement IXScales
 *
 */
class XScales implements IXScales {
	
	protected XScales(AxisSystem parent) {
		_parent = parent;
	}
	
	/**
	 * The AxisSystem to which the scales belong
	 */
	protected AxisSystem _parent;
	
	@Override
	public final synchronized AxisElementStatusEnum getLeft() {
		return _parent.getLeftXScale();
	}

	@Override
	public final synchronized void setLeft(AxisElementStatusEnum value) {
		_parent.setLeftXScale(value);
	}

	@Override
	public final synchronized AxisElementStatusEnum getRight() {
		return _parent.getRightXScale();
	}
	
	@Override
	public final synchronized void setRight(AxisElementStatusEnum value) {
		_parent.setRightXScale(value);
	}

	@Override
	public final synchronized AxisElementStatusEnum getBottom() {
		return _parent.getBottomXScale();
	}
	
	@Override
	public final synchronized void setBottom(AxisElementStatusEnum value) {
		_parent.setBottomXScale(value);
	}

	@Override
	public final synchronized AxisElementStatusEnum getTop() {
		return _parent.getTopXScale();
	}
	
	@Override
	public final synchronized void setTop(AxisElementStatusEnum value) {
		_parent.setTopXScale(value);
	}
	
	/**
	 * Left, right, bottom, top or ALL go unchanged to resetXScales, which alone decides which
	 * values are restored.
	 */
	@Override
	public final synchronized void resetProperty(XScalesPropertyEnum property) {
		_parent.resetXScales(property);
	}

}
