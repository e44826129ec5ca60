/*
 * Declares getters and setters for a log10 axis style. Major tick marks and labels each take an
 * AxisLog10Enum pattern, and major tick marks also take a numeric step and reference.
 */
package com.zalnono.openviz3.axis;

/**
 * A configuration array of Log10 Style properties.
 */
public interface ILog10Style 
{
	public abstract AxisLog10Enum getMajorTickMarkPattern();
	public abstract void setMajorTickMarkPattern(AxisLog10Enum value);

	public abstract double getMajorTickMarkStep();
	public abstract void setMajorTickMarkStep(double value);

	public abstract double getMajorTickMarkReference();
	public abstract void setMajorTickMarkReference(double value);

	public abstract AxisLog10Enum getLabelPattern();
	public abstract void setLabelPattern(AxisLog10Enum value);
	
	/**
	 * A Log10StylePropertyEnum value selects which single property to reset.
	 */
	public abstract void resetProperty(Log10StylePropertyEnum property);
}
