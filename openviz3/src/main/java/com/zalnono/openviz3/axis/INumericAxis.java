package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * Configuration array of numeric axis properties. Each numeric axis may specify either a linear, log10, bin, currency, or 
 * terse style. Each style has a decidated structure that provides access to the style specific properties for that style. 
 * Each numeric axis may also provide access to any combination of the style structures, however only the style specified by 
 * AxisNumericStyle determines axis rendering behavior.
 */
public interface INumericAxis 
{

	/**
	 * Dimension, axis and scope are separate settings. Each has its own enum and its own reset
	 * entry.
	 */
	public abstract AxisDimensionEnum getAxisDimension();
	public abstract void setAxisDimension(AxisDimensionEnum value);

	public abstract AxisEnum getAxis();
	public abstract void setAxis(AxisEnum axis);

	public abstract AxisScopeEnum getAxisScope();
	public abstract void setAxisScope(AxisScopeEnum value);

	/**
	 * Connect to a Profile as a source of coloring information for use in 
	 * coloring tick lines, tick marks, and labels
	 */
	public abstract IDataMapSource getColorMap();
	/**
	 * The color map feeds the coloring of tick lines, tick marks and labels. getColorMapValue()
	 * picks which value it is applied to.
	 */
	public abstract void setColorMap(IDataMapSource colorMap);

	/**
	 * The specific CellSet value to which the color map applies
	 * Profile value to which the color map applies
	 */
	public abstract AxisColorMapValueEnum getColorMapValue();
	/**
	 * This only has an effect when a color map source is connected through setColorMap.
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
	/**
	 * Applies to billboarded text, so it relates to the text mode set above.
	 */
	public abstract void setBillboardTextSizeMode(BillboardTextSizeModeEnum value);

	/**
	 * Connect to a Scope for geographic axis support
	 */
	public abstract void connectAxisMap(IAxisMapSource axisMap);

	/**
	 * Specifies the resolution map mode for scaling axis components like ticks and labels between the original 
	 * data values and rounded combined parent and child levels.
	 */
	public abstract AxisScaleResolutionEnum getScaleResolution();
	/**
	 * The same setting also exists on INumericAxisGroup, so the group and each axis carry their
	 * own copy.
	 */
	public abstract void setScaleResolution(AxisScaleResolutionEnum value);

	/**
	 * The 3-dimensional plane in which to draw the numeric axis
	 */
	public abstract Axis3DPlaneEnum getPlane();
	/**
	 * The axis plane and the tick line plane are set apart. Ticks and labels can therefore sit in
	 * a plane other than the axis line.
	 */
	public abstract void setPlane(Axis3DPlaneEnum value);

	/**
	 * Orientation for vertical, orthogonal, or horizontal 3-dimensional axes. Vertical orientations are only valid 
	 * for non-horizontal orientations.
	 */
	public abstract Axis3DOrientationEnum getOrientation();
	/**
	 * Per the comment above, vertical orientations are valid only when the axis is not horizontal.
	 */
	public abstract void setOrientation(Axis3DOrientationEnum value);

	/**
	 * The 3-dimensional plane in which the ticks and labels will be drawn
	 */
	public abstract Axis3DPlaneEnum getTickLinePlane();
	public abstract void setTickLinePlane(Axis3DPlaneEnum value);

	public abstract AxisJustificationEnum getJustification();
	public abstract void setJustification(AxisJustificationEnum value);

	/**
	 * Specifies whether label text should be sized automatically within the context of the current group object 
	 * axis distribution
	 */
	public abstract boolean getAutoLayout();
	/**
	 * When on, label text is sized within the group's layout. The font size bounds below limit
	 * that sizing.
	 */
	public abstract void setAutoLayout(boolean value);

	/**
	 * Minimum font size for analytic axis labels in the 3D window system's coordinate system
	 */
	public abstract double getMinimumFontSize();
	/**
	 * A lower bound for label font size. Keep it at or below getMaximumFontSize() so the range is
	 * not empty.
	 */
	public abstract void setMinimumFontSize(double value);

	/**
	 * Maximum font size for analytic axis labels in the 3D window system's coordinate system
	 */
	public abstract double getMaximumFontSize();
	public abstract void setMaximumFontSize(double value);

	/**
	 * Sub-structures have getters only. Change their properties through the returned object, not
	 * by replacing it.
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
	 * Only the style chosen here drives rendering. The style objects below can all be read and
	 * set, but the unchosen ones have no visible effect.
	 */
	public abstract INumericStyle getNumericStyle();
	
	public abstract ILinearStyle getLinearStyle();
	
	public abstract ILinearCurrencyStyle getLinearCurrencyStyle();

	public abstract ILog10Style getLog10Style();
	
	public abstract ILog10CurrencyStyle getLog10CurrencyStyle();

	public abstract IBinStyle getBinStyle();
	
	/**
	 * The currency style is distinct from the linear and log10 currency styles above, and each has
	 * its own getter.
	 */
	public abstract ICurrencyStyle getCurrencyStyle();

	/**
	 * Contains the style properties that determine how the axis is crossed by the other axes.
	 */
	public abstract IAxisCross getCross();

	/**
	 * Identifies the highest level NumericAxis structure component that has been picked.
	 */
	public abstract AxisElementEnum getPickedAxisElement(GeometrySceneNode pickEvent);

	/**
	 * Obtains the string of an analytic numeric axis that was selected as a result of a text pick. Obtains the sorted 
	 * string list of the selected substrings from a selected tree node.
	 */
	public abstract  String getPickedString(GeometrySceneNode pickEvent, int node);

	/**
	 * Obtains the sorted bin
	 */
	public abstract int getPickedBinIndex(GeometrySceneNode pickEvent, int node);

	/**
	 * Obtains the highest level axis structuring component selected as a result of picking an already 
	 * selected component. The selection list must be that previously returned by 
	 * NumericAxis.GetAxisElementSelectionList or Group.GetAxisElementSelectionList.
	 */
	public abstract AxisElementEnum getSelectedAxisElement(ISelectionList selectionList);

	/**
	 * Obtains the sorted bin index selected as a result of picking an already selected axis component. 
	 * The selection list must be that previously returned by a call to 
	 * NumericAxis.GetAxisElementSelectionList or Group.GetAxisElementSelectionList or 
	 * NumericAxis.GetBinIndexSelectionList or Group.GetBinIndexSelectionList
	 * The bin index in the latter case is sequentially addressed over all the parent bins. 
	 * The total number of bins is equal to the building blocks of that required along each axis - 1
	 */
	public abstract int getSelectedBinIndex(ISelectionList selectionList);

	/**
	 * Obtains a selection list identifying the selected high-level axis structuring component specified 
	 * by the first parameter setting.
	 */
	public abstract ISelectionList getAxisElementSelectionList(AxisElementEnum element);

	/**
	 * Obtains the string of a numeric axis that was selected as a result of a text pick previously returned in a 
	 * selection list. Obtains the sorted string list of the selected substring from the selection list
	 * Obtains the format specific selection list of the analytic axis.
	 */
	public abstract String getSelectedString(ISelectionList selectionList);

	/**
	 * Obtains the format specific selection list for the specified bin in the Auxilliary Group Bar axis.
	 */
	public abstract ISelectionList getBinIndexSelectionList(int index);

	/**
	 * Resets one axis-level property. Sub-structure properties are reset through each sub-object's
	 * own resetProperty.
	 */
	public abstract void resetProperty(NumericAxisPropertyEnum property);
	
	/**
	 * Provides a means to link a custom external axis label formatter into the axis formatter internal to Axis Builder's 
	 * Analytic Axis object.
	 */
	public abstract void setExternalFormatter(INumberFormatter newFormatter);

}
