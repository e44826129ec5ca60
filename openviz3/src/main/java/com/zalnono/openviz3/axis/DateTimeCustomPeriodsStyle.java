package com.zalnono.openviz3.axis;

import java.util.ArrayList;

/**
 * Holds no custom-period values of its own. Every getter reads the first parent axis and every
 * setter writes the same value to all parents, so the parents stay in step only while every write
 * goes through this object.
 */
class DateTimeCustomPeriodsStyle implements IDateTimeCustomPeriodsStyle {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	// Internals
	protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();

	/**
	 * The parent list starts empty here. Getters throw IndexOutOfBoundsException until setParent
	 * is called, and setters and resetProperty do nothing.
	 */
	protected DateTimeCustomPeriodsStyle() {
	}

	protected DateTimeCustomPeriodsStyle(DateTimeAxisBase axis) {
		_vecParents.add(axis);
	}

	/**
	 * Duplicates are not rejected, so adding the same axis twice makes each setter write to it
	 * twice. Each parent must be a DateTimeAxisBase, because every accessor casts it.
	 */
	protected void setParent(AxisBase parentAxis) {
		_vecParents.add(parentAxis);
	}

	/**
	 * After this, getters throw and setters have no effect until a parent is added again.
	 */
	protected void removeParents() {
		_vecParents.clear();
	}

	/**
	 * The size of the custom period labels along the axis, as held by the
	 * first parent axis.
	 */
	@Override
	public final synchronized double getLabelSize() {
		// Only the first parent is consulted. Other parents can differ if they were changed
		// directly.
		return ((DateTimeAxisBase) _vecParents.get(0))
				.getCustomPeriodLabelSize();
	}

	/**
	 * See {@link #getLabelSize()}. Applied to every parent axis.
	 * 
	 * @param customPeriodsLabelSize
	 */
	@Override
	public final synchronized void setLabelSize(double customPeriodsLabelSize) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setCustomPeriodLabelSize(customPeriodsLabelSize);
		}
	}

	/**
	 * The display status of the custom period labels along the axis.
	 * 
	 * {@link AxisElementStatusEnum}
	 */
	@Override
	public final synchronized AxisElementStatusEnum getLabelElement() {
		return ((DateTimeAxisBase) _vecParents.get(0))
				.getCustomPeriodLabelElement();
	}

	/**
	 * See {@link #getLabelElement()}.
	 * 
	 * @param customPeriodsLabelElement
	 */
	@Override
	public synchronized void setLabelElement(
			AxisElementStatusEnum customPeriodsLabelElement) {
		// Unlike most setters here, this one is not final, so a subclass may override it.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setCustomPeriodLabelElement(customPeriodsLabelElement);
		}
	}

	/**
	 * The axis ends at which the custom period labels are displayed.
	 * 
	 * {@link AxisElementEndsEnum}
	 */
	@Override
	public final synchronized AxisElementEndsEnum getLabelEnds() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getCustomPeriodLabelEnds();
	}

	/**
	 * See {@link #getLabelEnds()}.
	 * 
	 * @param customPeriodsLabelEnds
	 */
	@Override
	public final synchronized void setLabelEnds(
			AxisElementEndsEnum customPeriodsLabelEnds) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setCustomPeriodLabelEnds(customPeriodsLabelEnds);
		}
	}

	/**
	 * The level format used for the custom period labels.
	 */
	@Override
	public final synchronized String getLabelLevelFormat() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getCustomPeriodLabelLevelFormat();
	}

	/**
	 * See {@link #getLabelLevelFormat()}.
	 * 
	 * @param customPeriodsLabelLevelFormat
	 */
	@Override
	public final synchronized void setLabelLevelFormat(
			String customPeriodsLabelLevelFormat) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setCustomPeriodLabelLevelFormat(customPeriodsLabelLevelFormat);
		}
	}

	/**
	 * A collection of custom period labels.
	 */
	@Override
	public final synchronized String[] getLabelNames() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getCustomPeriodLabelNames();
	}

	/**
	 * See {@link #getLabelNames()}.
	 * 
	 * @param customPeriodsLabelNames
	 */
	@Override
	public final synchronized void setLabelNames(
			String[] customPeriodsLabelNames) {
		// The same array instance is passed to every parent.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setCustomPeriodLabelNames(customPeriodsLabelNames);
		}
	}

	/**
	 * The size of the custom period units.
	 */
	@Override
	public final synchronized double getUnitSize() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getCustomPeriodUnitSize();
	}

	/**
	 * See {@link #getUnitSize()}.
	 * 
	 * @param customPeriodsUnitSize
	 */
	@Override
	public final synchronized void setUnitSize(double customPeriodsUnitSize) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setCustomPeriodUnitSize(customPeriodsUnitSize);
		}
	}

	/**
	 * Specifies whether to draw the custom period units along the axis.
	 * 
	 * {@link AxisElementStatusEnum}
	 */
	@Override
	public final synchronized AxisElementStatusEnum getUnitElement() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getCustomPeriodUnitElement();
	}

	/**
	 * See {@link #getUnitElement()}.
	 * 
	 * @param customPeriodsUnitElement
	 */
	@Override
	public synchronized void setUnitElement(
			AxisElementStatusEnum customPeriodsUnitElement) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setCustomPeriodUnitElement(customPeriodsUnitElement);
		}
	}

	/**
	 * Gets/sets the string used to designate the custom period unit that labels
	 * refer to.
	 */
	@Override
	public final synchronized String getUnitName() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getCustomPeriodUnitName();
	}

	/**
	 * See {@link #getUnitName()}.
	 * 
	 * @param customPeriodsUnitName
	 */
	@Override
	public final synchronized void setUnitName(String customPeriodsUnitName) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setCustomPeriodUnitName(customPeriodsUnitName);
		}
	}

	/**
	 * Reset the value of the specified property to its default value.
	 * 
	 * {@link DateTimeCustomPeriodsStylePropertyEnum}
	 * 
	 * @param customPeriodsStyleProp
	 */
	@Override
	public final synchronized void resetProperty(
			DateTimeCustomPeriodsStylePropertyEnum customPeriodsStyleProp) {
		// ALL resets every custom-period property. The constant is forwarded unchanged to each
		// parent.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.resetCustomPeriodsStyleProperty(customPeriodsStyleProp);
		}
	}
}
