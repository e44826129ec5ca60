/*
 * Exposes the scale status settings of one axis by forwarding each get and set to the owning
 * AxisSystem, which holds the actual values. The axis is fixed at construction. Every method picks
 * the X, Y or Z variant of the parent's accessor by comparing the stored axis against AxisEnum
 * constants. The wrapper keeps no status of its own, so two wrappers built for the same parent and
 * axis read and write the same values. resetProperty hands both the axis and the property to the
 * parent in one call instead of choosing a per-axis method.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.AxisEnum;

/**
 * Protected class to implement IScales
 * 
 */
class Scales implements IScales {
	
	/**
	 * Both arguments are stored as given, without checks. A null parent makes every later accessor
	 * throw NullPointerException, and the axis decides which family of parent accessors each
	 * method uses for the life of the object.
	 */
	protected Scales(AxisSystem parent, AxisEnum axis) {
		_parent = parent;
		_axis = axis;
	}
	
	/**
	 * The axis this scale belongs to
	 */
	protected AxisEnum _axis;
	
	/**
	 * The axis system this scale belongs to
	 */
	protected AxisSystem _parent;
	
	/**
	 * Getters use a two-test chain: X and Y are checked explicitly, and any other value, null
	 * included, falls to the Z accessor. For example, a wrapper built with AxisEnum.Y returns
	 * getVisibleYScale(). The synchronized lock is this wrapper's own monitor, so it does not by
	 * itself order calls that reach the parent through other objects.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getVisible() {
		if (_axis == AxisEnum.X) {
			return _parent.getVisibleXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getVisibleYScale();
		} else {
			return _parent.getVisibleZScale();
		}
	}
	
	/**
	 * Setters test all three constants, unlike the getters. An axis value that is not X, Y or Z,
	 * such as null, makes the call return without writing anything, while the getter on the same
	 * wrapper would read the Z value.
	 */
	@Override
	public final synchronized void setVisible(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setVisibleXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setVisibleYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setVisibleZScale(value);
		}
	}
	
	/**
	 * Hidden status uses the same dispatch as getVisible: the parent keeps one value per axis, and
	 * this picks the X, Y or Z accessor.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getHidden() {
		if (_axis == AxisEnum.X) {
			return _parent.getHiddenXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getHiddenYScale();
		} else {
			return _parent.getHiddenZScale();
		}
	}

	@Override
	public final synchronized void setHidden(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setHiddenXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setHiddenYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setHiddenZScale(value);
		}
	}

	/**
	 * Blocking status follows the same per-axis routing, so wrappers built for different axes
	 * reach different parent accessors.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getBlocking() {
		if (_axis == AxisEnum.X) {
			return _parent.getBlockingXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getBlockingYScale();
		} else {
			return _parent.getBlockingZScale();
		}
	}

	@Override
	public final synchronized void setBlocking(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setBlockingXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setBlockingYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setBlockingZScale(value);
		}
	}

	/**
	 * The orientation pairs from here down to RightBack repeat the routing exactly. Each calls a
	 * parent accessor whose name joins the edge name with the axis letter, so a new edge needs
	 * three matching parent methods and a new case in both chains.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getTopLeft() {
		if (_axis == AxisEnum.X) {
			return _parent.getTopLeftXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getTopLeftYScale();
		} else {
			return _parent.getTopLeftZScale();
		}
	}

	/**
	 * With _axis set to Z, setTopLeft(v) passes the first two tests and calls setTopLeftZScale(v).
	 * A following getTopLeft() on the same wrapper then returns whatever the parent's
	 * getTopLeftZScale() gives back.
	 */
	@Override
	public final synchronized void setTopLeft(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setTopLeftXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setTopLeftYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setTopLeftZScale(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getTopRight() {
		if (_axis == AxisEnum.X) {
			return _parent.getTopRightXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getTopRightYScale();
		} else {
			return _parent.getTopRightZScale();
		}
	}

	@Override
	public final synchronized void setTopRight(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setTopRightXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setTopRightYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setTopRightZScale(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getTopFront() {
		if (_axis == AxisEnum.X) {
			return _parent.getTopFrontXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getTopFrontYScale();
		} else {
			return _parent.getTopFrontZScale();
		}
	}

	@Override
	public final synchronized void setTopFront(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setTopFrontXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setTopFrontYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setTopFrontZScale(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getTopBack() {
		if (_axis == AxisEnum.X) {
			return _parent.getTopBackXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getTopBackYScale();
		} else {
			return _parent.getTopBackZScale();
		}
	}

	@Override
	public final synchronized void setTopBack(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setTopBackXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setTopBackYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setTopBackZScale(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getBottomLeft() {
		if (_axis == AxisEnum.X) {
			return _parent.getBottomLeftXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getBottomLeftYScale();
		} else {
			return _parent.getBottomLeftZScale();
		}
	}

	@Override
	public final synchronized void setBottomLeft(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setBottomLeftXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setBottomLeftYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setBottomLeftZScale(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getBottomRight() {
		if (_axis == AxisEnum.X) {
			return _parent.getBottomRightXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getBottomRightYScale();
		} else {
			return _parent.getBottomRightZScale();
		}
	}

	@Override
	public final synchronized void setBottomRight(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setBottomRightXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setBottomRightYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setBottomRightZScale(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getBottomFront() {
		if (_axis == AxisEnum.X) {
			return _parent.getBottomFrontXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getBottomFrontYScale();
		} else {
			return _parent.getBottomFrontZScale();
		}
	}

	@Override
	public final synchronized void setBottomFront(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setBottomFrontXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setBottomFrontYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setBottomFrontZScale(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getBottomBack() {
		if (_axis == AxisEnum.X) {
			return _parent.getBottomBackXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getBottomBackYScale();
		} else {
			return _parent.getBottomBackZScale();
		}
	}

	@Override
	public final synchronized void setBottomBack(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setBottomBackXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setBottomBackYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setBottomBackZScale(value);
		}
	}

	/**
	 * Front-left status is read per axis like the other edges; a wrapper for X calls
	 * getFrontLeftXScale().
	 */
	@Override
	public final synchronized AxisElementStatusEnum getFrontLeft() {
		if (_axis == AxisEnum.X) {
			return _parent.getFrontLeftXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getFrontLeftYScale();
		} else {
			return _parent.getFrontLeftZScale();
		}
	}

	@Override
	public final synchronized void setFrontLeft(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setFrontLeftXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setFrontLeftYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setFrontLeftZScale(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getFrontRight() {
		if (_axis == AxisEnum.X) {
			return _parent.getFrontRightXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getFrontRightYScale();
		} else {
			return _parent.getFrontRightZScale();
		}
	}

	@Override
	public final synchronized void setFrontRight(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setFrontRightXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setFrontRightYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setFrontRightZScale(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getLeftBack() {
		if (_axis == AxisEnum.X) {
			return _parent.getLeftBackXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getLeftBackYScale();
		} else {
			return _parent.getLeftBackZScale();
		}
	}

	@Override
	public final synchronized void setLeftBack(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setLeftBackXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setLeftBackYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setLeftBackZScale(value);
		}
	}

	/**
	 * As with every getter here, there is no separate test for Z, so getRightBackZScale() also
	 * answers for any axis value other than X or Y.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getRightBack() {
		if (_axis == AxisEnum.X) {
			return _parent.getRightBackXScale();
		} else if (_axis == AxisEnum.Y) {
			return _parent.getRightBackYScale();
		} else {
			return _parent.getRightBackZScale();
		}
	}

	@Override
	public final synchronized void setRightBack(AxisElementStatusEnum value) {
		if (_axis == AxisEnum.X) {
			_parent.setRightBackXScale(value);
		} else if (_axis == AxisEnum.Y) {
			_parent.setRightBackYScale(value);
		} else if (_axis == AxisEnum.Z) {
			_parent.setRightBackZScale(value);
		}
	}

	/**
	 * No branching happens here, unlike the get/set pairs. The stored axis and the property,
	 * either ALL or a single ScalesPropertyEnum constant, go to resetScales unchanged, so the
	 * parent alone decides which values are restored and to what.
	 */
	@Override
	public final synchronized void resetProperty(ScalesPropertyEnum property) {
		_parent.resetScales(_axis, property);		
	}
}
