package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * Group-wide counterpart of INumericAxis. It has no axis, color map source, planes, auto layout,
 * cross or pick queries; those exist only per axis.
 */
public interface INumericAxisGroup 
{
	/**
	 * The specific CellSet value to which the color map applies
	 * Profile value to which the color map applies
	 */
	public abstract AxisColorMapValueEnum getColorMapValue();
	/**
	 * Same meaning as on INumericAxis, but set once for the group.
	 */
	public abstract void setColorMapValue(AxisColorMapValueEnum value);

	/**
	 * Specifies whether text is rendered with 2-D or 3-D billboarding relative to the current camera
	 */
	public abstract TextModeEnum getTextMode();
	public abstract void setTextMode(TextModeEnum value);

	/**
	 * Specifies the text size model for billboarded text
	 */
	public abstract BillboardTextSizeModeEnum getBillboardTextSizeMode();
	public abstract void setBillboardTextSizeMode(BillboardTextSizeModeEnum value);

	/**
	 * Specifies the resolution map mode for scaling axis components like ticks and labels between the 
	 * original data values and rounded combined parent and child levels.
	 */
	public abstract AxisScaleResolutionEnum getScaleResolution();
	/**
	 * This is the group copy. Each INumericAxis also has its own scale resolution setting.
	 */
	public abstract void setScaleResolution(AxisScaleResolutionEnum value);

	/**
	 * Orientation for vertical, orthogonal, or horizontal 3-dimensional axes. Vertical orientations are only valid 
	 * for non-horizontal orientations.
	 */
	public abstract Axis3DOrientationEnum getOrientation();
	/**
	 * Per the comment above, vertical orientations are valid only for axes that are not
	 * horizontal.
	 */
	public abstract void setOrientation(Axis3DOrientationEnum value);

	public abstract AxisJustificationEnum getJustification();
	public abstract void setJustification(AxisJustificationEnum value);

	/**
	 * Minimum font size for analytic axis labels in the 3D window system's coordinate system
	 */
	public abstract double getMinimumFontSize();
	/**
	 * Keep this at or below getMaximumFontSize() so the allowed font size range is not empty.
	 */
	public abstract void setMinimumFontSize(double value);

	/**
	 * Maximum font size for analytic axis labels in the 3D window system's coordinate system
	 */
	public abstract double getMaximumFontSize();
	public abstract void setMaximumFontSize(double value);

	/**
	 * The group exposes the same sub-structures as a single axis. They are read-only references,
	 * changed through the returned objects.
	 */
	public abstract IAxle getAxle();

	public abstract IMajorTickMarks getMajorTickMarks();

	public abstract IMinorTickMarks getMinorTickMarks();

	public abstract IAxisLabels getLabels();

	public abstract IAxisUnit getUnit();

	public abstract IAxisText getText();

	public abstract IMajorTickLines getMajorTickLines();

	public abstract IMinorTickLines getMinorTickLines();

	/**
	 * The numeric style selects which of the style objects below takes effect. The other style
	 * objects are held but unused.
	 */
	public abstract INumericStyle getNumericStyle();
	
	public abstract ILinearStyle getLinearStyle();
	
	public abstract ILog10Style getLog10Style();
		
	public abstract IBinStyle getBinStyle();
	
	public abstract ILinearCurrencyStyle getLinearCurrencyStyle();
	
	public abstract ILog10CurrencyStyle getLog10CurrencyStyle();
	
	public abstract ICurrencyStyle getCurrencyStyle();

	/**
	 * Obtains the highest level axis structuring component selected as a result of picking 
	 * an already selected component. The selection list must be that previously returned by 
	 * NumericAxis.GetAxisElementSelectionList or Group.GetAxisElementSelectionList.
	 */
	public abstract AxisElementEnum getSelectedAxisElement(ISelectionList selectionList);

	/**
	 * Obtains a selection list identifying the selected high-level axis structuring component specified
	 * by the first parameter setting.
	 */
	public abstract ISelectionList getAxisElementSelectionList(AxisElementEnum element);

	/**
	 * Obtains the string of the analytic axis object on which a text pick occurred and was previously 
	 * selected. Obtains the sorted string list of the selected substring from a selected tree node.
	 */
	public abstract String getSelectedString(ISelectionList selectionList);

	/**
	 * Obtains the sorted bin index selected as a result of picking an already selected 
	 * axis component. The selection list must be that previously returned by a call 
	 * to NumericAxis.GetAxisElementSelectionList or Group.GetAxisElementSelectionList or 
	 * NumericAxis.GetBinIndexSelectionList or Group.GetBinIndexSelectionList The bin index 
	 * in the latter case is sequentially addressed over all the parent bins. The total 
	 * number of bins is equal to the building blocks of that required along each axis -1.
	 */
	public abstract int getSelectedBinIndex(ISelectionList selectionList);

	/**
	 * Obtains the format specific selection list for the specified bin in the Axis Builder Group Object bar axis.
	 */
	public abstract ISelectionList getBinIndexSelectionList(int index);

	/**
	 * Takes NumericAxisGroupPropertyEnum, not NumericAxisPropertyEnum. The two enums are not
	 * interchangeable.
	 */
	public abstract void resetProperty(NumericAxisGroupPropertyEnum property);

}
