/*
 * Declares the full contract for a numeric scale on a dial: axis-wide settings such as
 * justification, colour map, text mode, resolution and font size limits, plus read-only access to
 * the sub-objects that style the axle, major and minor ticks, labels, unit and text, and to one
 * object per number style. Picking and selection methods map between scene nodes, selection lists,
 * axis elements and bin indices.
 */
package com.zalnono.openviz3.dial.axis;

import com.zalnono.openviz3.axis.AxisColorMapValueEnum;
import com.zalnono.openviz3.axis.AxisElementEnum;
import com.zalnono.openviz3.axis.AxisScaleResolutionEnum;
import com.zalnono.openviz3.axis.IAxle;
import com.zalnono.openviz3.axis.IBinStyle;
import com.zalnono.openviz3.axis.ICurrencyStyle;
import com.zalnono.openviz3.axis.ILinearCurrencyStyle;
import com.zalnono.openviz3.axis.ILinearStyle;
import com.zalnono.openviz3.axis.ILog10CurrencyStyle;
import com.zalnono.openviz3.axis.ILog10Style;
import com.zalnono.openviz3.axis.INumberFormatter;
import com.zalnono.openviz3.axis.INumericStyle;
import com.zalnono.openviz3.dial.DialAxisJustificationEnum;
import com.zalnono.openviz3.dial.colorbar.IDialAxisColorBar;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

public interface IDialNumericAxis {
	IDialAxisColorBar getDialColorBar();

	DialAxisJustificationEnum getAxisJustification();

	void setAxisJustification(DialAxisJustificationEnum value);

	IDataMapSource getColorMap();

	void setColorMap(IDataMapSource value);

	AxisColorMapValueEnum getColorMapValue();

	void setColorMapValue(AxisColorMapValueEnum value);

	TextModeEnum getTextMode();

	void setTextMode(TextModeEnum value);

	BillboardTextSizeModeEnum getBillboardTextSizeMode();

	void setBillboardTextSizeMode(BillboardTextSizeModeEnum value);

	/**
	 * The input values enter through an axis map source connected here rather than through a
	 * setter, and no getter returns it.
	 */
	void connectInputValueAxisMap(IAxisMapSource source);

	AxisScaleResolutionEnum getScaleResolution();

	void setScaleResolution(AxisScaleResolutionEnum value);

	/**
	 * Minimum and maximum font size are set independently, and the contract does not require the
	 * minimum to stay at or below the maximum.
	 */
	double getMinimumFontSize();

	void setMinimumFontSize(double value);

	double getMaximumFontSize();

	void setMaximumFontSize(double value);

	IAxle getAxle();

	IDialMajorTickMarks getMajorTickMarks();

	IDialMinorTickMarks getMinorTickMarks();

	IDialAxisLabels getLabels();

	IDialAxisUnit getUnit();

	IDialAxisText getText();

	INumericStyle getNumericStyle();

	ILinearStyle getLinearStyle();

	ILinearCurrencyStyle getLinearCurrencyStyle();

	ILog10Style getLog10Style();

	ILog10CurrencyStyle getLog10CurrencyStyle();

	IBinStyle getBinStyle();

	ICurrencyStyle getCurrencyStyle();

	/**
	 * The picked methods read a scene node hit during picking, while the selected methods read a
	 * selection list; the two list builders below go the other way, from an element or bin index
	 * to a selection list.
	 */
	AxisElementEnum getPickedAxisElement(GeometrySceneNode node);

	String getPickedString(GeometrySceneNode node, int index);

	int getPickedBinIndex(GeometrySceneNode node, int index);

	AxisElementEnum getSelectedAxisElement(ISelectionList selectionList);

	int getSelectedBinIndex(ISelectionList selectionList);

	ISelectionList getAxisElementSelectionList(AxisElementEnum element);

	String getSelectedString(ISelectionList selectionList);

	ISelectionList getBinIndexSelectionList(int binIndex);

	void setExternalFormatter(INumberFormatter formatter);

}
