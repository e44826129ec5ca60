package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.awt.ITimer;
import com.zalnono.openviz3.fw.awt.TimerEvent;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;

/**
 * A manipulator that is represented as a scroll bar. The current value lies within a range and is reported to
 * registered {@code ValueChangeListener}s when it changes.
 * <br>
 * <em>The attributes accepted by the ScrollBarManipulator class:</em>
 * <li> <b>parallelOffsetModifier - </b>(ScrollBarOffsetModifierEnum) It controls how the value in
 * {@code parallelOffset} property is used.
 * <li> <b>perpendicularOffsetModifier - </b>(ScrollBarOffsetModifierEnum) It controls how the value in
 * {@code perpendicularOffset} property is used.
 * <li> <b>parallelOffsetUnit - </b>(ScrollBarSizeUnitsEnum) It defines the unit of value assigned to the
 * {@code parallelOffset} property.
 * <li> <b>perpendicularOffsetUnit - </b>(ScrollBarSizeUnitsEnum) It defines the unit of value assigned to the
 * {@code perpendicularOffset} property.
 * <li> <b>widthUnit - </b>(ScrollBarSizeUnitsEnum) It defines the unit of value assigned to the width of the
 * scroll bar.
 * <li> <b>heightUnit - </b>(ScrollBarSizeUnitsEnum) It defines the unit of value assigned to the height of the
 * scroll bar.
 * <li> <b>lengthUnit - </b>(ScrollBarSizeUnitsEnum) It defines the unit of value assigned to the length of the
 * scroll bar.
 */
public class ScrollBarManipulator extends DragManipulatorBase implements IScrollBarManipulator, TimerListener
{
	private final static String copyright = "Copyright 1997-2012 Example Vendor";
	final static float FULL_FRACTION = 1.0f;
	final static float defaultSize = 0.2f;
	final static float DRAG_OFFSET = defaultSize;
	AxisEnum axis = AxisEnum.X;
	AxesPlaneEnum plane = AxesPlaneEnum.XY;
	PointFloat3 position = new PointFloat3(0.0f, 0.0f, 0.0f);
	AttributeMatrix4x4 boxMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);

	// inheritable matrix attribute whose scale is used to convert workbox units to scroll bar axis units
	AttributeMatrix4x4 matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
	private boolean activeColorOverridden = false;
	/**
	 * The default track length is 0.8, four times defaultSize.
	 */
	float trackLength = defaultSize * 4.0f;
	float currentOffset = 0.0f;
	float minValue = 0.0f;
	float maxValue = 1.0f;
	boolean alwaysSendEvent = true;
	float currentValue = 0.0f;
	float defaultValue = 0.0f;
	float barSize = FULL_FRACTION;
	float majorTickSpacing = defaultSize;
	float height = defaultSize;
	/**
	 * The thumb track starts past the arrow, plus a gap of 0.05 (a quarter of defaultSize).
	 */
	float baseOffset = arrowLength + defaultSize / 4.0f;
	private ArrayList<ValueChangeListener> valueChangeListeners = new ArrayList<ValueChangeListener>();
	private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;
	boolean prominentOrientation = false;
	ITimer trackingTimer;
	long lastEventTime;
	boolean dragging = false;
	float parallelOffset = 0.0f;
	float perpendicularOffset = 0.0f;
	AttributeEnum parallelOffsetModifier = new AttributeEnum("scrollBarParallelOffsetModifier",
			ScrollBarOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE);
	AttributeEnum perpendicularOffsetModifier = new AttributeEnum("scrollBarPerpendicularOffsetModifier",
			ScrollBarOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum parallelOffsetUnit = new AttributeEnum("scrollBarParallelOffsetUnit",
			ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum perpendicularOffsetUnit = new AttributeEnum("scrollBarPerpendicularOffsetUnit",
			ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum lengthUnit = new AttributeEnum("scrollBarLengthUnit", ScrollBarSizeUnitsEnum.WORKBOX,
			AttributeBehaviorModeEnum.NONE);
	private AttributeEnum widthUnit = new AttributeEnum("scrollBarWidthUnit", ScrollBarSizeUnitsEnum.WORKBOX,
			AttributeBehaviorModeEnum.NONE);
	private AttributeEnum heightUnit = new AttributeEnum("scrollBarHeightUnit", ScrollBarSizeUnitsEnum.WORKBOX,
			AttributeBehaviorModeEnum.NONE);

	/**
	 * {@inheritDoc}
	 */
	public void setParallelOffsetUnits(ScrollBarSizeUnitsEnum units)
	{
		// The instanceof test is false for null, so a null argument throws
		// IllegalArgumentException rather than storing null.
		if (!(units instanceof ScrollBarSizeUnitsEnum))
		{
			throw new IllegalArgumentException("Invalid parallel offset units specified as argument");
		}
		this.parallelOffsetUnit.setValue(units);
	}

	/**
	 * {@inheritDoc}
	 */
	public ScrollBarSizeUnitsEnum getParallelOffsetUnits()
	{
		return (ScrollBarSizeUnitsEnum) this.parallelOffsetUnit.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setPerpendicularOffsetUnits(ScrollBarSizeUnitsEnum units)
	{
		if (!(units instanceof ScrollBarSizeUnitsEnum))
		{
			throw new IllegalArgumentException("Invalid perpendicular offset units specified as argument");
		}
		this.perpendicularOffsetUnit.setValue(units);
	}

	/**
	 * {@inheritDoc}
	 */
	public ScrollBarSizeUnitsEnum getPerpendicularOffsetUnits()
	{
		return (ScrollBarSizeUnitsEnum) this.perpendicularOffsetUnit.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	synchronized public void resetProperty(ScrollBarManipulatorPropertyEnum whichProperty)
	{
		if (!(whichProperty instanceof ScrollBarManipulatorPropertyEnum))
		{
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}
		// Resetting the special "All" property requires resetting all ScrollBarManipulator properties.
		int apply_min = (whichProperty == ScrollBarManipulatorPropertyEnum.ALL) ? ScrollBarManipulatorPropertyEnum.RANGE
				.ordinal() : whichProperty.ordinal();
		int apply_max = (whichProperty == ScrollBarManipulatorPropertyEnum.ALL) ? ScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_UNITS
				.ordinal() : whichProperty.ordinal();
		boolean buildNeeded = false;

		for (int i = apply_min; i <= apply_max; i++)
		{
			if (i == ScrollBarManipulatorPropertyEnum.RANGE.ordinal())
			{
				this.minValue = 0f;
				this.maxValue = 1f;
				updateCurrentValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.POSITION.ordinal())
			{
				this.position = new PointFloat3(0f, 0f, 0f);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.SIZE.ordinal())
			{
				this.barSize = FULL_FRACTION;
				this.majorTickSpacing = defaultSize;
				this.height = defaultSize;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.AXIS.ordinal())
			{
				this.axis = AxisEnum.X;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PLANE.ordinal())
			{
				this.plane = AxesPlaneEnum.XY;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.VALUE.ordinal())
			{
				this.currentValue = this.defaultValue;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.ACTIVE_COLOR.ordinal())
			{
				this.setActiveColor(new Color(1.0f, 1.0f, 0.0f));
				// The flag is cleared after setActiveColor so that the restored default yellow
				// does not count as a user override.
				this.activeColorOverridden = false;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.BOX_LENGTH.ordinal())
			{
				// The box length is 0.1 scaled by the track length; with the default track of 0.8
				// this gives 0.125.
				setBoxLength(0.1f / this.trackLength);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.ALWAYS_SEND_EVENT.ordinal())
			{
				this.alwaysSendEvent = true;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.APPEARANCE.ordinal())
			{
				buildNeeded = true;
				this.appearance = ManipulatorAppearanceEnum.PLAIN;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.SMALL_CHANGE.ordinal())
			{
				setSmallChange(0.1f);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.LARGE_CHANGE.ordinal())
			{
				setLargeChange(0.1f);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PROMINENT_ORIENTATION.ordinal())
			{
				this.prominentOrientation = false;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET.ordinal())
			{
				this.parallelOffset = 0.0f;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET.ordinal())
			{
				this.perpendicularOffset = 0.0f;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET_MODIFIER.ordinal())
			{
				this.parallelOffsetModifier.setValue(ScrollBarOffsetModifierEnum.AUTO);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_MODIFIER.ordinal())
			{
				this.perpendicularOffsetModifier.setValue(ScrollBarOffsetModifierEnum.AUTO);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.LENGTH_UNITS.ordinal())
			{
				this.lengthUnit.resetValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.HEIGHT_UNITS.ordinal())
			{
				this.heightUnit.resetValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.WIDTH_UNITS.ordinal())
			{
				this.widthUnit.resetValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET_UNITS.ordinal())
			{
				this.parallelOffsetUnit.resetValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_UNITS.ordinal())
			{
				this.perpendicularOffsetUnit.resetValue();
			}
		}
		// Only an APPEARANCE reset changes geometry, so other resets skip both the rebuild and the
		// build that follows it.
		if (buildNeeded)
		{
			rebuildGeometry();
		}
		if (buildNeeded)
		{
			this._build();
		}
	}

	/**
	 * Adds a ValueChangeListener to this manipulator to be notified when the value changes.
	 * @param listener a ValueChangeListener to add
	 */
	synchronized public void addValueChangeListener(ValueChangeListener listener)
	{
		this.valueChangeListeners.add(listener);
	}

	/**
	 * Removes a ValueChangeListener from this manipulator
	 * @param listener a ValueChangeListener to remove
	 */
	synchronized public void removeValueChangeListener(ValueChangeListener listener)
	{
		this.valueChangeListeners.remove(listener);
	}

	@Override
	public void timerTriggered(TimerEvent e)
	{
		// Only ticks from this manipulator's own tracking timer drive auto-scroll.
		if (e.getSource() != trackingTimer)
		{
			return;
		}
		// ignore timer ticks within 400 ms of the last event
		if (System.currentTimeMillis() - lastEventTime < 400)
		{
			return;
		}

		// While dragging, each active part scrolls once per tick. Listeners then get one
		// uncommitted value change, followed by the interactor event.
		if (dragging)
		{
			for (GroupSceneNode instance : this.getActiveParts())
			{
				scrollByNode(instance);
			}
			notifyValueChanged(false);
			fireInteractorEvent();
		}
	}

	private final void notifyValueChanged(boolean committed)
	{
		// This is true when alwaysSendEvent is set or the change is committed. With
		// alwaysSendEvent false, drag updates (committed false) are dropped.
		if (this.alwaysSendEvent || !this.alwaysSendEvent && committed)
		{
			ValueChangeEvent evt = new ValueChangeEvent(this, this.currentValue, committed);
			ArrayList<ValueChangeListener> tmp;
			// The listener list is copied under the lock and iterated outside it. A listener can
			// then add or remove listeners during its callback without disturbing this loop, and
			// no listener runs while the monitor is held.
			synchronized (this)
			{
				tmp = (ArrayList<ValueChangeListener>) valueChangeListeners.clone();
			}
			for (int ii = 0; ii < tmp.size(); ii++)
			{
				tmp.get(ii).valueChanged(evt);
			}
		}
	}

	// No-op
	@Override
	protected final void _finishUpdate(int updateCode)
	{
	}

	/**
	 * Places the box along its local X axis at baseOffset plus currentOffset. The return value is
	 * always true.
	 */
	private final boolean updateTranslation()
	{
		this.boxMatrix
				.setTranslation(new PointFloat3(this.baseOffset + this.currentOffset, 0.0f, 0.0f));
		return true;
	}

	/**
	 * Reads the scale of the inherited matrix for the given axis, used to turn workbox units into
	 * axis units.
	 */
	private double getAxisScale(AxisEnum whatAxis)
	{
		double result = 0.0;
		Matrix4x4 m4x4 = this.matrixAttribute.getMatrix();

		if (whatAxis == AxisEnum.X)
		{
			result = m4x4.getXScale();
		}
		else if (whatAxis == AxisEnum.Y)
		{
			result = m4x4.getYScale();
		}
		else if (whatAxis == AxisEnum.Z)
		{
			result = m4x4.getZScale();
		}
		return result;
	}

	/**
	 * Converts an offset from its unit attribute into scroll bar axis length units, then picks its
	 * sign according to modifier m and the sign of size.
	 */
	private float computeOffset(Context context, ScrollBarOffsetModifierEnum m, float size, float offset, AxisEnum axis,
			AttributeEnum unit)
	{
		// convert size to scroll bar axis length units
		float[] sizes = readSizeAttributes();

		float converted = 0;
		ScrollBarSizeUnitsEnum u = (ScrollBarSizeUnitsEnum) unit.getValue();
		// Percent units scale the size read from attributes and are not divided by the axis scale.
		// For example, sizes[0] = 2.0 and offset 10 give 0.2.
		if (u == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
		{
			if (axis == AxisEnum.X)
			{
				converted = ((sizes[0] / 100.0f) * offset);
			}
			else if (axis == AxisEnum.Y)
			{
				converted = ((sizes[1] / 100.0f) * offset);
			}
			else
			{
				// AxisEnum.Z
				converted = ((sizes[2] / 100.0f) * offset);
			}
		}
		else if (u == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
		{
			converted = ((sizes[0] / 100.0f) * offset);
		}
		else if (u == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
		{
			converted = ((sizes[1] / 100.0f) * offset);
		}
		else if (u == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
		{
			converted = ((sizes[2] / 100.0f) * offset);
		}
		else
		{
			// first convert to workbox units
			float workboxOffset = offset;
			if (u == ScrollBarSizeUnitsEnum.CM)
			{
				workboxOffset = (float) context.convertToWorkboxUnits(null, offset, UnitsEnum.CM);
			}
			else if (u == ScrollBarSizeUnitsEnum.INCH)
			{
				workboxOffset = (float) context.convertToWorkboxUnits(null, offset, UnitsEnum.INCH);
			}
			else if (u == ScrollBarSizeUnitsEnum.PIXEL)
			{
				workboxOffset = (float) context.convertToWorkboxUnits(null, offset, UnitsEnum.PIXEL);
			}
			else if (u == ScrollBarSizeUnitsEnum.POINT)
			{
				workboxOffset = (float) context.convertToWorkboxUnits(null, offset, UnitsEnum.POINT);
			}

			// convert from workbox units to scroll bar axis length units
			converted = workboxOffset / (float) getAxisScale(axis);
		}

		// now reflect current signed values
		if (m == ScrollBarOffsetModifierEnum.NONE)
		{
			return converted;
		}
		else if (m == ScrollBarOffsetModifierEnum.AUTO)
		{
			// AUTO gives 0 for a size within about 1e-7 of zero. Otherwise the magnitude takes the
			// sign of size.
			if (Common.isZero(size, 1.0000000116860974e-07))
			{
				return 0.0f;
			}
			else if (size > 0.0f)
			{
				return Math.abs(converted);
			}
			else
			{
				return -Math.abs(converted);
			}
		}
		else if (m == ScrollBarOffsetModifierEnum.AUTO_POSITIVE)
		{
			// AUTO_POSITIVE and AUTO_NEGATIVE differ from AUTO only when size is near zero: they
			// return the positive or the negative magnitude instead of 0.
			if (Common.isZero(size, 1.0000000116860974e-07))
			{
				return Math.abs(converted);
			}
			else
			{
				return ((size > 0.0f) ? Math.abs(converted) : -Math.abs(converted));
			}
		}
		else if (m == ScrollBarOffsetModifierEnum.AUTO_NEGATIVE)
		{
			if (Common.isZero(size, 1.0000000116860974e-07))
			{
				return -Math.abs(converted);
			}
			else
			{
				return ((size > 0.0f) ? Math.abs(converted) : -Math.abs(converted));
			}
		}
		else
		{
			// invalid ScrollBarOffsetModifierEnum
			return 0.0f;
		}
	}
}
