package com.zalnono.openviz3.axis;

/**
 * Interface that defines the <code>get</code> and <code>set</code> methods for the properties of a bin style.
 */
public interface IBinStyle
{

	/**
	 * Get/set whether or not binned labels are displayed.
	 */
	boolean getEnabled();

	void setEnabled(boolean propVal);

	/**
	 * Get/set how labels are fit.
	 */
	AxisLabelFittingEnum getLabelFitting();

	void setLabelFitting(AxisLabelFittingEnum propVal);

	/**
	 * Get/set the label formatting string.
	 */
	String getLabelFormat();

	void setLabelFormat(String propVal);

	/**
	 * Get/set the label alignment mode.
	 */
	AxisLabelAlignmentEnum getLabelAlignment();

	void setLabelAlignment(AxisLabelAlignmentEnum alignment);

	/**
	 * Get/set the label rotation.
	 */
	void setLabelRotation(AxisLabelRotationEnum rotation);

	/**
	 * Unlike most pairs here, the setter is declared before the getter.
	 */
	AxisLabelRotationEnum getLabelRotation();

	/**
	 * Get/set the max number of visible label text characters.
	 * <p>
	 * 
	 * @see IBinStyle#getLabelTruncation()
	 */
	int getMaxLabelLength();

	/**
	 * Works with getLabelTruncation and getLabelEllipsis to decide how longer labels are cut.
	 */
	void setMaxLabelLength(int propVal);

	/**
	 * Get/set the label ellipsis string.
	 * <p>
	 * 
	 * @see IBinStyle#getMaxLabelLength()
	 */
	String getLabelEllipsis();

	void setLabelEllipsis(String propVal);

	/**
	 * Get/set how labels get truncated.
	 */
	void setLabelTruncation(AxisLabelTruncationEnum propVal);

	/**
	 * Unlike most pairs here, the setter is declared before the getter.
	 */
	AxisLabelTruncationEnum getLabelTruncation();

	/**
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	void resetProperty(BinStylePropertyEnum propertyToReset);

}
