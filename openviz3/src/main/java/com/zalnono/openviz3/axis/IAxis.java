/*
 * Declares the settings of one axis as paired get/set methods for enum, boolean and double values,
 * plus getters for the sub-element objects that carry their own properties, and a reset keyed by
 * AxisPropertyEnum.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;

public interface IAxis
{
	/**
	 * Returns or sets the scope of the axis
	 */
	AxisScopeEnum getAxisScope();

	void setAxisScope(AxisScopeEnum propVal);

	AxisColorMapValueEnum getColorMapValue();

	void setColorMapValue(AxisColorMapValueEnum propVal);

	/**
	 * Text mode and the billboard size mode below take their enum types from the shared text
	 * package, not from this axis package.
	 */
	TextModeEnum getTextMode();

	void setTextMode(TextModeEnum propVal);

	BillboardTextSizeModeEnum getBillboardTextSizeMode();

	void setBillboardTextSizeMode(BillboardTextSizeModeEnum propVal);

	AxisScaleResolutionEnum getScaleResolution();

	void setScaleResolution(AxisScaleResolutionEnum propVal);

	Axis3DOrientationEnum getOrientation();

	void setOrientation(Axis3DOrientationEnum propVal);

	AxisJustificationEnum getJustification();

	void setJustification(AxisJustificationEnum propVal);

	boolean getAutoLayout();

	void setAutoLayout(boolean propVal);

	double getMinimumFontSize();

	void setMinimumFontSize(double propVal);

	double getMaximumFontSize();

	void setMaximumFontSize(double propVal);

	/**
	 * These sub-element getters have no setters, so callers change an element through the setters
	 * on the returned object.
	 */
	IAxle getAxle();

	IMajorTickMarks getMajorTickMarks();

	IMinorTickMarks getMinorTickMarks();

	IAxisLabels getLabels();

	IAxisUnit getUnit();

	IAxisText getText();

	IMajorTickLines getMajorTickLines();

	IMinorTickLines getMinorTickLines();

	/**
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	void resetProperty(AxisPropertyEnum propertyToReset);

}
