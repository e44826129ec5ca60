package com.zalnono.openviz3.viz.util;

/**
* Convenience class used to set or get the discrete and range attributes
* of an axis object.
*/
public class AxisSpec {

	/**
	 * Default constructor. Initializes fields with default values.
	 */
	public AxisSpec() {
		// init data
		this.nodeDataIndex = 0;
		// These defaults apply until a setter is called. Nothing here keeps minValue below
		// maxValue.
		this.discrete = false;
		this.useMinMax = false;
		this.minValue = -1.e6;
		this.maxValue = 1.e6;
		this.numBins = 10;
	}

	/**
	 * Return the node data array index set for this object.
	 */
	public int getNodeDataIndex() {
		return this.nodeDataIndex;
	}

	/**
	 * Set the node data index attribute. This value is used to determine the 
	 * node range values in the associated input field. Since an input field may
	 * have multiple node data arrays, the index indicates the particular array to use. 
	 * The default value is 0 (for the first node data array attached to the field.)
	 */
	public void setNodeDataIndex(int index) {
		// Not checked against the field here. An index beyond the field's node data arrays is
		// accepted.
		this.nodeDataIndex = index;
	}

	/**
	 * Return the current discrete mode setting.
	 */
	public boolean isDiscrete() {
		return this.discrete;
	}

	/**
	 * Set the discrete data mode. If discrete is set to true, tick marks along
	 * the corresponding axis will be proportionally spaced to show the
	 * different data values that lie within the range bounded by minimum and
	 * maximum data values. False indicates that tick marks will not be
	 * proportionally spaced and they don't carry any data value information.
	 * By default, data mode is false.
	 */

	public void isDiscrete(boolean mode) {
		// The setter shares the getter's name isDiscrete and differs only by its boolean argument.
		this.discrete = mode;
	}

	/**
	 * Return the current state of use_minmax for this axis.
	 */
	public boolean useMinMax() {
		// The getter is useMinMax() and the setter is useMinmax(boolean). The names differ only in
		// the case of one letter.
		return this.useMinMax;
	}

	/**
	 * Set the use minmax setting attribute. By default this setting is off.
	 * This means that even though data is available for this axis, the user has
	 * not set the actual min/max values on this axis, and the min and max
	 * values to be used in mapping to this axis should be taken from the data.
	 */
	public void useMinmax(boolean mode) {
		this.useMinMax = mode;
	}

	/**
	 * Return the current minimum data value set for this object.
	 */
	public double getMinValue() {
		return this.minValue;
	}

	/**
	 * Set the minimum data range value. This value is used to determine the
	 * lower bound for range-based mapping to an axis.
	 * 
	 * <P>
	 * By default this value is -1.0E06.
	 */
	public void setMinValue(double value) {
		// Set independently of maxValue, with no ordering check.
		this.minValue = value;
	}

	/**
	 * Return the current maximum data value set for this object.
	 */
	public double getMaxValue() {
		return this.maxValue;
	}

	/**
	 * Set the maximum data range value. This value is used to determine the
	 * upper bound for range-based mapping to an axis.
	 * 
	 * <P>
	 * By default this value is 1.0E06.
	 */
	public void setMaxValue(double value) {
		this.maxValue = value;
	}

	/**
	 * Return the number of bins set for this axis.
	 */
	public int getNumBins() {
		return this.numBins;
	}

	/**
	 * Set the number of discrete-value bins to use for the axis if the data
	 * mode of the axis is set to "discrete".
	 * 
	 * <P>
	 * The default number of bins is 10.
	 */
	public void setNumBins(int numBins) {
		// No range check, so zero or negative bin counts are stored as given.
		this.numBins = numBins;
	}

	// Member variables
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	private int nodeDataIndex;
	private boolean discrete;
	private boolean useMinMax;
	private double minValue;
	private double maxValue;
	private int numBins;
}
