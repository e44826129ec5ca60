package com.zalnono.openviz3.dial;

/**
 * The modes differ only in which of the labels, title and unit the axis resizes around. NONE keeps
 * the minimum arc.
 */
public enum DialAxisFittingModeEnum
{
	/**
	 * The minimum arc is always used, which might result in overlapping labels.
	 */
	NONE,
	/**
	 * The axis will grow or shrink to fit around all text within it, including labels, titles, and units.
	 */
	ALL,
	/**
	 * The axis will grow or shrink to fit around the axis labels and title, but not around the unit.
	 */
	ALL_EXCEPT_UNIT,
	/**
	 * The axis will grow or shrink to fit around the labels and unit, but not around the title.
	 */
	ALL_EXCEPT_TITLE,
	/**
	 * The axis will grow or shrink to fit around the labels, but not around the title or unit.
	 */
	ALL_EXCEPT_UNIT_AND_TITLE,
	/**
	 * The axis will not grow or shrink to fit around the labels, title or unit.
	 */
	ALL_EXCEPT_LABELS_UNIT_AND_TITLE
}
