/*
 * Acts as a front over one or more date-time axes for the designator labels and units of a single
 * time element. Each getter reads its value from the first axis in the parent list, and each
 * setter or reset walks the whole list and pushes the same value to every axis, so linked axes are
 * set together. Parents are attached through the constructor or setParent and dropped with
 * removeParents. A getter called while the list is empty throws IndexOutOfBoundsException from
 * ArrayList.get(0), while setters then do nothing. All accessors lock this style object, not the
 * axes.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.layout.AxisTimeElementEnum;

import java.util.ArrayList;

class DateTimeDesignatorsStyle implements IDateTimeDesignatorsStyle {
	// Member Variables
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	// Internal Member Variables
	protected DateTimeAxisBase _parent;

	// Members
	protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();

	/**
	 * Fixed at construction by both constructors; no accessor in this class changes it.
	 */
	protected AxisTimeElementEnum _timeElement;

	// Constructors
	protected DateTimeDesignatorsStyle(AxisTimeElementEnum timeElement) {
		// This constructor leaves the parent list empty, so setParent must be called before any
		// getter is used.
		_timeElement = timeElement;
	}

	protected DateTimeDesignatorsStyle(DateTimeAxisBase axis,
			AxisTimeElementEnum timeElement) {
		// The given axis becomes index 0, so it is the one every getter reads from.
		_vecParents.add(axis);
		_timeElement = timeElement;
	}

	/**
	 * Adds without checking for duplicates: an axis added twice receives every set and reset
	 * twice. The order of adding decides which axis the getters read.
	 */
	protected void setParent(AxisBase parentAxis) {
		_vecParents.add(parentAxis);
	}

	/**
	 * After clearing, setters and resets do nothing and getters throw until a parent is added
	 * again.
	 */
	protected void removeParents() {
		_vecParents.clear();
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#getLabelSize()}.
	 */
	@Override
	public final synchronized double getLabelSize() {
		// Only index 0 is consulted, so with parents A then B the value held by A is returned even
		// if B holds another.
		return ((DateTimeAxisBase) _vecParents.get(0)).getDesignatorsLabelSize();
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#setLabelSize(double)}.
	 * @param designatorLabelSize
	 */
	@Override
	public final synchronized void setLabelSize(double designatorLabelSize) {
		// Pushes the value to each parent in list order; with two parents both receive the same
		// size.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setDesignatorsLabelSize(designatorLabelSize);
		}
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#getLabelElement()}.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getLabelElement() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getDesignatorsLabelElement();
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#setLabelElement(AxisElementStatusEnum)}.
	 * @param designatorLabelElement
	 */
	@Override
	public synchronized void setLabelElement(
			AxisElementStatusEnum designatorLabelElement) {
		// Not final, unlike most accessors here, so a subclass may override how the element status
		// is spread.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setDesignatorsLabelElement(designatorLabelElement);
		}
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#getLabelEnds()}.
	 */
	@Override
	public final synchronized AxisElementEndsEnum getLabelEnds() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getDesignatorsLabelEnds();
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#setLabelEnds(AxisElementEndsEnum)}.
	 * @param designatorLabelEnds
	 */
	@Override
	public final synchronized void setLabelEnds(
			AxisElementEndsEnum designatorLabelEnds) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setDesignatorsLabelEnds(designatorLabelEnds);
		}
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#getLabelLevelFormat()}.
	 */
	@Override
	public final synchronized String getLabelLevelFormat() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getDesignatorsLabelLevelFormat();
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#setLabelLevelFormat(String)}.
	 * @param designatorLabelLevelFormat
	 */
	@Override
	public final synchronized void setLabelLevelFormat(
			String designatorLabelLevelFormat) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setDesignatorsLabelLevelFormat(designatorLabelLevelFormat);
		}
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#getLabelDesignators()}.
	 */
	@Override
	public final synchronized String[] getLabelDesignators() {
		// Delegates to the week label designators of the first axis and returns whatever array
		// that axis gives back.
		return ((DateTimeAxisBase) _vecParents.get(0)).getWeekLabelDesignators();
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#setLabelDesignators(String[])}.
	 * @param weekLabelDesignators
	 */
	@Override
	public final synchronized void setLabelDesignators(
			String[] weekLabelDesignators) {
		// The same array reference is handed to every parent as received.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setWeekLabelDesignators(weekLabelDesignators);
		}
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#getUnitSize()}.
	 */
	@Override
	public final synchronized double getUnitSize() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getDesignatorsUnitSize();
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#setUnitSize(double)}.
	 * @param designatorUnitSize
	 */
	@Override
	public final synchronized void setUnitSize(double designatorUnitSize) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i)).setDesignatorsUnitSize(designatorUnitSize);
		}
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#getUnitElement()}.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getUnitElement() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getDesignatorsUnitElement();
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#setUnitElement(AxisElementStatusEnum)}.
	 * @param designatorUnitElement
	 */
	@Override
	public synchronized void setUnitElement(
			AxisElementStatusEnum designatorUnitElement) {
		// Not final, like setLabelElement, so a subclass may override it.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setDesignatorsUnitElement(designatorUnitElement);
		}
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#getUnitName()}.
	 */
	@Override
	public final synchronized String getUnitName() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getDesignatorsUnitName();
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#setUnitName(String)}.
	 * @param designatorUnitName
	 */
	@Override
	public final synchronized void setUnitName(String designatorUnitName) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i)).setDesignatorsUnitName(designatorUnitName);
		}
	}

	/**
	 * See {@link com.zalnono.openviz3.axis.IDateTimeDesignatorsStyle#resetProperty(DateTimeDesignatorsStylePropertyEnum)}.
	 * @param DateTimeDesignatorsStyleProp
	 */
	@Override
	public final synchronized void resetProperty(
			DateTimeDesignatorsStylePropertyEnum DateTimeDesignatorsStyleProp) {
		// Hands the enum to each axis unchanged, so ALL or a single property is reset on every
		// parent in list order.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.resetDesignatorsStyleProperty(DateTimeDesignatorsStyleProp);
		}
	}
}
