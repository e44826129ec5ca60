package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.util.ArrayList;

/**
 * Holds no master label values. Getters read the first parent axis, while setters and
 * resetProperty write to each parent in list order.
 */
class DateTimeMasterLabelStyle implements IDateTimeMasterLabelStyle {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	// Internals
	protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();

	/**
	 * With this constructor the list starts empty. Getters then throw IndexOutOfBoundsException
	 * and setters do nothing until setParent is called.
	 */
	protected DateTimeMasterLabelStyle() {
	}

	protected DateTimeMasterLabelStyle(DateTimeAxisBase axis) {
		_vecParents.add(axis);
	}

	/**
	 * Parents must be DateTimeAxisBase instances because each accessor casts them, so a plain
	 * AxisBase fails on first use. The same axis may be added twice.
	 */
	protected void setParent(AxisBase parentAxis) {
		_vecParents.add(parentAxis);
	}

	/**
	 * Clears the links only; the axes keep the values already written to them.
	 */
	protected void removeParents() {
		_vecParents.clear();
	}

	/**
	 * The size of master labels, as held by the first parent axis.
	 */
	@Override
	public final synchronized double getLabelSize() {
		// Reads only the first parent, so if a parent was changed directly the result may not
		// match the others.
		return ((DateTimeAxisBase) _vecParents.get(0)).getMasterLabelSize();
	}

	/**
	 * See {@link #getLabelSize()}. Applied to every parent axis.
	 * 
	 * @param masterLabelSize
	 */
	@Override
	public final synchronized void setLabelSize(double masterLabelSize) {
		// If a parent throws, earlier parents already hold the new size and later ones keep the
		// old one.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setMasterLabelSize(masterLabelSize);
		}
	}

	/**
	 * The display status of the master labels.
	 * 
	 * {@link AxisElementStatusEnum}
	 */
	@Override
	public final synchronized AxisElementStatusEnum getLabelElement() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getMasterLabelElement();
	}

	/**
	 * See {@link #getLabelElement()}.
	 * 
	 * @param masterLabelElement
	 */
	@Override
	public synchronized void setLabelElement(
			AxisElementStatusEnum masterLabelElement) {
		// Not final, unlike the other setters in this class, so a subclass may override it.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setMasterLabelElement(masterLabelElement);
		}
	}

	/**
	 * Gets/sets the individual level formats used to specify the format
	 * of the components of the master labels.
	 * 
	 * @return Level formats of the master labels.
	 */
	@Override
	public final synchronized String[] getLabelLevelFormats() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getMasterLabelLevelFormats();
	}

	/**
	 * See {@link #getLabelLevelFormats()}.
	 * 
	 * @param masterLabelLevelFormats
	 */
	@Override
	public final synchronized void setLabelLevelFormats(
			String[] masterLabelLevelFormats) {
		// The same array instance is handed to every parent.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setMasterLabelLevelFormats(masterLabelLevelFormats);
		}
	}

	/**
	 * Specifies the order in which the master labels are displayed.
	 * 
	 * {@link AxisMasterLabelOrderEnum}
	 */
	@Override
	public final synchronized AxisMasterLabelOrderEnum getLabelOrder() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getMasterLabelOrder();
	}

	/**
	 * See {@link #getLabelOrder()}.
	 * 
	 * @param masterLabelOrder
	 */
	@Override
	public final synchronized void setLabelOrder(
			AxisMasterLabelOrderEnum masterLabelOrder) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setMasterLabelOrder(masterLabelOrder);
		}
	}

	/**
	 * The master label value, the reference value of the labels.
	 * 
	 * @return Reference label.
	 */
	@Override
	public final synchronized Object getLabelValue() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getMasterLabelValue();
	}

	/**
	 * See {@link #getLabelValue()}.
	 * 
	 * @param masterLabelValue
	 */
	@Override
	public final synchronized void setLabelValue(Object masterLabelValue) {
		// The value is typed Object and passed through unchanged; which types are accepted is up
		// to the parent axis.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setMasterLabelValue(masterLabelValue);
		}
	}

	/**
	 * The first defining master label position.
	 * 
	 * @return First master label position.
	 */
	@Override
	public final synchronized Object getFirstPosition() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getFirstMasterLabelPosition();
	}

	/**
	 * See {@link #getFirstPosition()}.
	 * 
	 * @param masterLabelFirstPosition
	 */
	@Override
	public final synchronized void setFirstPosition(
			Object masterLabelFirstPosition) {
		// Sets the position only. The units of each parent stay as they were until
		// setFirstPositionUnits is called.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setFirstMasterLabelPosition(masterLabelFirstPosition);
		}
	}

	/**
	 * The second defining master label position.
	 * 
	 * @return Second master label position.
	 */
	@Override
	public final synchronized Object getSecondPosition() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getSecondMasterLabelPosition();
	}

	/**
	 * See {@link #getSecondPosition()}.
	 * 
	 * @param masterLabelSecondPosition
	 */
	@Override
	public final synchronized void setSecondPosition(
			Object masterLabelSecondPosition) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setSecondMasterLabelPosition(masterLabelSecondPosition);
		}
	}

	/**
	 * Gets/sets the position units for the master label first position.
	 * 
	 * @return First position units.
	 */
	@Override
	public final synchronized AxisCoordinateUnitsEnum getFirstPositionUnits() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getFirstMasterLabelPositionUnits();
	}

	/**
	 * See {@link #getFirstPositionUnits()}.
	 * 
	 * @param masterLabelFirstPositionUnits
	 */
	@Override
	public final synchronized void setFirstPositionUnits(
			AxisCoordinateUnitsEnum masterLabelFirstPositionUnits) {
		// The first and second positions each carry their own units, set separately.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setFirstMasterLabelPositionUnits(masterLabelFirstPositionUnits);
		}
	}

	/**
	 * Gets/sets the position units for the master labels second position.
	 * {@link AxisCoordinateUnitsEnum}
	 */
	@Override
	public final synchronized AxisCoordinateUnitsEnum getSecondPositionUnits() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getSecondMasterLabelPositionUnits();
	}

	/**
	 * See {@link #getSecondPositionUnits()}.
	 * 
	 * @param masterLabelSecondPositionUnits
	 */
	@Override
	public final synchronized void setSecondPositionUnits(
			AxisCoordinateUnitsEnum masterLabelSecondPositionUnits) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setSecondMasterLabelPositionUnits(masterLabelSecondPositionUnits);
		}
	}

	/**
	 * Specifies the angle used when displaying master labels.
	 */
	@Override
	public final synchronized double getTextAngle() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getMasterLabelTextAngle();
	}

	/**
	 * See {@link #getTextAngle()}.
	 * 
	 * @param masterLabelTextAngle
	 */
	@Override
	public final synchronized void setTextAngle(double masterLabelTextAngle) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setMasterLabelTextAngle(masterLabelTextAngle);
		}
	}

	/**
	 * Master label horizontal alignment.
	 * 
	 * {@link TextHorizontalAlignmentEnum}
	 */
	@Override
	public final synchronized TextHorizontalAlignmentEnum getTextHorizontalAlignment() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getMasterLabelTextHorizontalAlignment();
	}

	/**
	 * See {@link #getTextHorizontalAlignment()}.
	 * 
	 * @param masterLabelTextHorizontalAlignment
	 */
	@Override
	public final synchronized void setTextHorizontalAlignment(
			TextHorizontalAlignmentEnum masterLabelTextHorizontalAlignment) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setMasterLabelTextHorizontalAlignment(masterLabelTextHorizontalAlignment);
		}
	}

	/**
	 * Master label Vertical alignment.
	 * 
	 * {@link TextVerticalAlignmentEnum}
	 */
	@Override
	public final synchronized TextVerticalAlignmentEnum getTextVerticalAlignment() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getMasterLabelTextVerticalAlignment();
	}

	/**
	 * See {@link #getTextVerticalAlignment()}.
	 * 
	 * @param masterLabelTextVerticalAlignment
	 */
	@Override
	public final synchronized void setTextVerticalAlignment(
			TextVerticalAlignmentEnum masterLabelTextVerticalAlignment) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setMasterLabelTextVerticalAlignment(masterLabelTextVerticalAlignment);
		}
	}

	/**
	 * Master label text justification.
	 * 
	 * {@link TextJustificationEnum}
	 */
	@Override
	public final synchronized TextJustificationEnum getTextJustification() {
		return ((DateTimeAxisBase) _vecParents.get(0)).getMasterLabelTextJustification();
	}

	/**
	 * See {@link #getTextJustification()}.
	 * 
	 * @param masterLabelTextJustification
	 */
	@Override
	public final synchronized void setTextJustification(
			TextJustificationEnum masterLabelTextJustification) {
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.setMasterLabelTextJustification(masterLabelTextJustification);
		}
	}

	/**
	 * Reset the specified Master Label Style property.
	 * 
	 * 
	 * @param masterLabelStyleProp
	 */
	@Override
	public final synchronized void resetProperty(
			DateTimeMasterLabelStylePropertyEnum masterLabelStyleProp) {
		// ALL resets every master label property. The constant is forwarded unchanged to every
		// parent.
		for (int i = 0; i < _vecParents.size(); i++) {
			((DateTimeAxisBase) _vecParents.get(i))
					.resetMasterLabelStyleProperty(masterLabelStyleProp);
		}
	}
}
