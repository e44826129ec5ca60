/*
 * Routes the per-axis tick line statuses of one axis to the owning AxisSystem, which stores them.
 * This object holds only the parent reference and the axis chosen at construction. Each getter and
 * setter compares that axis against X, Y and Z and calls the matching parent accessor, so wrappers
 * for different axes share one parent but reach separate accessors. Resetting is delegated in one
 * call that passes the axis along with the property.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.AxisEnum;

/**
 * Protected class to implement ITickLines
 *
 */
class TickLines implements ITickLines {
	
	/**
	 * The axis argument is kept in the field _scale, which every method below branches on. Neither
	 * argument is checked, so a null parent shows up only at the first accessor call.
	 */
	protected TickLines(AxisSystem parent, AxisEnum axis) {
		_parent = parent;		
		_scale = axis;
	}
	
	/**
	 * The axis the tick lines belong to
	 */
	protected AxisEnum _scale;
	
	/**
	 * The AxisSystem the tick lines belong to
	 */
	protected AxisSystem _parent;
	
	/**
	 * A wrapper built for AxisEnum.X returns getBehindXTickLine(). Anything other than X or Y,
	 * null included, lands on the Z accessor because the last branch is a plain else.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getBehind() {
		if (_scale == AxisEnum.X) {
			return _parent.getBehindXTickLine();
		} else if (_scale == AxisEnum.Y) {
			return _parent.getBehindYTickLine();
		} else {
			return _parent.getBehindZTickLine();
		}
	}
	
	/**
	 * The setter tests Z explicitly, so a value outside the three constants returns without any
	 * write, even though the matching getter would read the Z accessor.
	 */
	@Override
	public final synchronized void setBehind(AxisElementStatusEnum value) {
		if (_scale == AxisEnum.X) {
			_parent.setBehindXTickLine(value);
		} else if (_scale == AxisEnum.Y) {
			_parent.setBehindYTickLine(value);
		} else if (_scale == AxisEnum.Z) {
			_parent.setBehindZTickLine(value);
		}
	}

	/**
	 * This reads the getBlocking*TickLine accessors, which are different parent methods from the
	 * ones the Scales wrapper uses for blocking on the same axis.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getBlocking() {
		if (_scale == AxisEnum.X) {
			return _parent.getBlockingXTickLine();
		} else if (_scale == AxisEnum.Y) {
			return _parent.getBlockingYTickLine();
		} else {
			return _parent.getBlockingZTickLine();
		}
	}
	
	@Override
	public final synchronized void setBlocking(AxisElementStatusEnum value) {
		if (_scale == AxisEnum.X) {
			_parent.setBlockingXTickLine(value);
		} else if (_scale == AxisEnum.Y) {
			_parent.setBlockingYTickLine(value);
		} else if (_scale == AxisEnum.Z) {
			_parent.setBlockingZTickLine(value);
		}
	}

	/**
	 * Left, Right, Top, Bottom, Front and Back follow the identical routing. Each synchronized
	 * call locks only this wrapper, not the parent.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getLeft() {
		if (_scale == AxisEnum.X) {
			return _parent.getLeftXTickLine();
		} else if (_scale == AxisEnum.Y) {
			return _parent.getLeftYTickLine();
		} else {
			return _parent.getLeftZTickLine();
		}
	}
	
	@Override
	public final synchronized void setLeft(AxisElementStatusEnum value) {
		if (_scale == AxisEnum.X) {
			_parent.setLeftXTickLine(value);
		} else if (_scale == AxisEnum.Y) {
			_parent.setLeftYTickLine(value);
		} else if (_scale == AxisEnum.Z) {
			_parent.setLeftZTickLine(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getRight() {
		if (_scale == AxisEnum.X) {
			return _parent.getRightXTickLine();
		} else if (_scale == AxisEnum.Y) {
			return _parent.getRightYTickLine();
		} else {
			return _parent.getRightZTickLine();
		}
	}
	
	@Override
	public final synchronized void setRight(AxisElementStatusEnum value) {
		if (_scale == AxisEnum.X) {
			_parent.setRightXTickLine(value);
		} else if (_scale == AxisEnum.Y) {
			_parent.setRightYTickLine(value);
		} else if (_scale == AxisEnum.Z) {
			_parent.setRightZTickLine(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getTop() {
		if (_scale == AxisEnum.X) {
			return _parent.getTopXTickLine();
		} else if (_scale == AxisEnum.Y) {
			return _parent.getTopYTickLine();
		} else {
			return _parent.getTopZTickLine();
		}
	}
	
	@Override
	public final synchronized void setTop(AxisElementStatusEnum value) {
		if (_scale == AxisEnum.X) {
			_parent.setTopXTickLine(value);
		} else if (_scale == AxisEnum.Y) {
			_parent.setTopYTickLine(value);
		} else if (_scale == AxisEnum.Z) {
			_parent.setTopZTickLine(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getBottom() {
		if (_scale == AxisEnum.X) {
			return _parent.getBottomXTickLine();
		} else if (_scale == AxisEnum.Y) {
			return _parent.getBottomYTickLine();
		} else {
			return _parent.getBottomZTickLine();
		}
	}
	
	@Override
	public final synchronized void setBottom(AxisElementStatusEnum value) {
		if (_scale == AxisEnum.X) {
			_parent.setBottomXTickLine(value);
		} else if (_scale == AxisEnum.Y) {
			_parent.setBottomYTickLine(value);
		} else if (_scale == AxisEnum.Z) {
			_parent.setBottomZTickLine(value);
		}
	}

	@Override
	public final synchronized AxisElementStatusEnum getFront() {
		if (_scale == AxisEnum.X) {
			return _parent.getFrontXTickLine();
		} else if (_scale == AxisEnum.Y) {
			return _parent.getFrontYTickLine();
		} else {
			return _parent.getFrontZTickLine();
		}
	}
	
	@Override
	public final synchronized void setFront(AxisElementStatusEnum value) {
		if (_scale == AxisEnum.X) {
			_parent.setFrontXTickLine(value);
		} else if (_scale == AxisEnum.Y) {
			_parent.setFrontYTickLine(value);
		} else if (_scale == AxisEnum.Z) {
			_parent.setFrontZTickLine(value);
		}
	}

	/**
	 * The back tick line uses the same routing; a wrapper for Y calls getBackYTickLine().
	 */
	@Override
	public final synchronized AxisElementStatusEnum getBack() {
		if (_scale == AxisEnum.X) {
			return _parent.getBackXTickLine();
		} else if (_scale == AxisEnum.Y) {
			return _parent.getBackYTickLine();
		} else {
			return _parent.getBackZTickLine();
		}
	}
	
	@Override
	public final synchronized void setBack(AxisElementStatusEnum value) {
		if (_scale == AxisEnum.X) {
			_parent.setBackXTickLine(value);
		} else if (_scale == AxisEnum.Y) {
			_parent.setBackYTickLine(value);
		} else if (_scale == AxisEnum.Z) {
			_parent.setBackZTickLine(value);
		}
	}

	/**
	 * No per-axis branch is made here. resetTickLines receives the stored axis and the property,
	 * either ALL or a single constant, and decides on its own what to restore.
	 */
	@Override
	public final synchronized void resetProperty(TickLinesPropertyEnum property) {
		_parent.resetTickLines(_scale, property);	
	}
}
