package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.field.INonDiscreteAxisMap;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.LogAxisMapImpl;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;

/**
 * @internal_only Non-public api.
 * Internal use only.
 * 
 */
public class AdjustedAxisMap extends ComponentSceneNode implements ISimpleDispatched {

	private static final String copyrightNotice = "Copyright 1997-2012 Northwind Graphics";
	private static final String releaseVersion = "OV31/65479";
	
	/**
	 * The input is a proxy so an upstream axis map source can be attached later with
	 * connectInputAxisMap. The output source holds the adjusted map that simpleUpdate builds.
	 */
	private AxisMapSourceProxy inputAxisMap;
	private AxisMapSource outputAxisMap;
	private AttributeObject   startAttribute;
	private AttributeObject   endAttribute;


	/**
	* Creates an AdjustedAxisMap named "AdjustedAxisMap".
	*/
	public AdjustedAxisMap() {
		this("AdjustedAxisMap");
	}

	/**
	* Creates an AdjustedAxisMap with the specified name.
	* 
	* @param name Name of AdjustedAxisMap
	*/
	public AdjustedAxisMap(String name) {
		super(name);
		inputAxisMap = new AxisMapSourceProxy(this, "inputAxisMap");
		outputAxisMap = new AxisMapSource(this, "outputAxisMap");
		// Registering the output makes it this node's data output, so downstream consumers receive
		// the map that simpleUpdate sets here.
		_addOutputDataSource(outputAxisMap);
		AttributeList attributeList = getAttributeList();
		
		// Add Attributes
		this.startAttribute = new AttributeObject("start");
		attributeList.addAttribute(this.startAttribute);
		this.endAttribute = new AttributeObject("end");
		attributeList.addAttribute(this.endAttribute);		
		
		// Add the scheduling controls used to propagate change from a Source's input to it's outputs. 
		_setDispatcher(new SimpleDispatcher(this));
	}	
	
	/**
	 * Provides access to this component's output AxisMapSource.
	 * @return The output AxisMapSource.
	 */
	public synchronized AxisMapSource getOutputAxisMap() {
		    return this.outputAxisMap;
	}
	
	/**
	 * Connects an axis map to this axis map adjuster.
	 * 
	 * @param inputAxisMap Input axis map to connect to this
	 */
	public synchronized void connectInputAxisMap(IAxisMapSource inputAxisMap) {
		this.inputAxisMap.connect(inputAxisMap);
		// A new input changes the source extents, so the output must be rebuilt.
		sendUpdateNeeded();
	}
		
	/**
	 * Gets the start value.
	 * 
	 * @return The start value; a Double value of -1.0 if there is no start attribute
	 */
	public final synchronized Object getStart() {
		// Callers get -1.0 as a Double when there is no start attribute.
		if (this.startAttribute != null) {
			return startAttribute.getValue();
		}
		else {
			return new Double(-1.0);
		}
	}
	
	/**
	 * Sets the start value. 
	 *  
	 * @param start The start value
	 */
	public final synchronized void setStart(Object start) 
	{
		if (start != null) {
			// The no-change shortcut applies only when the current value was set by the user and
			// has the same class as the new one. Otherwise the value is always stored and an
			// update is sent.
			if (startAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getStart() != null && start.getClass() == getStart().getClass()) {
				// Shortcut test, IF new value is same as old value, then just return...
				if (start instanceof java.math.BigDecimal) {
					// BigDecimal equals also compares scale, so 1.0 and 1.00 count as different
					// values and still trigger an update.
					if (((java.math.BigDecimal) getStart()).equals((java.math.BigDecimal) start)) {
						return;
					}
				}
				else {
					// On this shortcut path, a value that is neither a BigDecimal nor a number is
					// rejected before it is stored.
					if (!TypeUtil.isNumber(start)) {
						throw new IllegalArgumentException("Invalid data type");
					}
					// Numbers of the same class are compared as doubles.
					if (TypeUtil.doubleValue(getStart()) == TypeUtil.doubleValue(start)) {
						return;
					}
				}
			}
			this.startAttribute.setValue(start);
		}
		else {
			// A null start clears the user setting, so the input's own start is used again on the
			// next update.
			startAttribute.resetValue();
		}
		sendUpdateNeeded();
	}

	/**
	 * Sets the start value.
	 *  
	 * @param start A start value of type Double or BigDecimal
	 * @param mode Source mode passed on with the value
	 */ 
	public final synchronized void setStart(Object start, AttributeSourceModeEnum mode) {
		if (start != null) {
			// These are the same shortcut rules as setStart(Object), but the new value is stored
			// together with the given source mode.
			if (startAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && start.getClass() == getStart().getClass()) {
				// Shortcut test, IF new value is same as old value, then just return...
				if (start instanceof java.math.BigDecimal) {
					if (((java.math.BigDecimal) getStart()).equals((java.math.BigDecimal) start)) {
						return;
					}
				}
				else {
					if (!TypeUtil.isNumber(start)) {
						throw new IllegalArgumentException("Invalid data type");
					}
					if (TypeUtil.doubleValue(getStart()) == TypeUtil.doubleValue(start)) {
						return;
					}
				}
			}
			this.startAttribute.setValue(start, mode);
		}
		else {
			startAttribute.resetValue();
		}
		sendUpdateNeeded();
	}
		
	/**
	 * Gets the end value.
	 * 
	 * @return The end value; a Double value of -1.0 if there is no start attribute
	 */
	public final synchronized Object getEnd() {
		if (this.startAttribute != null) {
			return endAttribute.getValue();
		}
		else {
			return new Double(-1.0);
		}
	}
	
	/**
	 * Sets the end value. 
	 *  
	 * @param end A end value of type Double or BigDecimal
	 */
	public final synchronized void setEnd(Object end) 
	{
		if (end != null) {
			// The no-change shortcut applies only when the current end was set by the user and has
			// the same class as the new one.
			if (endAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && getEnd() != null && end.getClass() == getEnd().getClass()) {
				// Shortcut test, IF new value is same as old value, then just return...
				if (end instanceof java.math.BigDecimal) {
					if (((java.math.BigDecimal) getEnd()).equals((java.math.BigDecimal) end)) {
						return;
					}
				}
				else {
					if (!TypeUtil.isNumber(end)) {
						throw new IllegalArgumentException("Invalid data type");
					}
					if (TypeUtil.doubleValue(getEnd()) == TypeUtil.doubleValue(end)) {
						return;
					}
				}
			}
			this.endAttribute.setValue(end);
		}
		else {
			// A null end clears the user setting, so the input's own end is used again.
			endAttribute.resetValue();
		}
		sendUpdateNeeded();
	}

	/**
	 * Sets the end value.
	 *  
	 * @param end A end value of type Double or BigDecimal
	 * @param mode Source mode passed on with the value
	 */ 
	public final synchronized void setEnd(Object end, AttributeSourceModeEnum mode) {
		if (end != null) {
			if (endAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && end.getClass() == getEnd().getClass()) {
				// Shortcut test, IF new value is same as old value, then just return...
				if (end instanceof java.math.BigDecimal) {
					if (((java.math.BigDecimal) getEnd()).equals((java.math.BigDecimal) end)) {
						return;
					}
				}
				else {
					if (!TypeUtil.isNumber(end)) {
						throw new IllegalArgumentException("Invalid data type");
					}
					if (TypeUtil.doubleValue(getEnd()) == TypeUtil.doubleValue(end)) {
						return;
					}
				}
			}
			this.endAttribute.setValue(end, mode);
		}
		else {
			endAttribute.resetValue();
		}
		sendUpdateNeeded();
	}
	




	/**
	* Returns this object's release version information. 
	* 
	* @return Release Version.
	* @internal_only Non-public api.
	*/
	@Override
	public String getReleaseInfo() {
		return releaseVersion;
	} 
	
	/**
	* @internal_only Non-public api.
	*/  
	@Override
	public synchronized void	simpleUpdate() {
		
		// The output is cleared first so that the early return for a null input map leaves no
		// stale map downstream.
		this.outputAxisMap.setAxisMap(null);
		
		String label = null;
		String unit = null;
		boolean log10 = false;
		ICurrencyFormat currencyFormat = null;
		INumberFormat   numberFormat  = null;
		float coordPad = 0.0f;

		// Without a connected input, data values -1 to 1 map straight onto coordinates -1 to 1.
		ArrayDouble defaultPts = new ArrayDouble(new Dimensions(2));
		defaultPts.setValue(0, -1.0);
		defaultPts.setValue(1, 1.0);
		ArrayFloat coordinates = new ArrayFloat(new Dimensions(2));
		coordinates.setValue(0, -1.0f);
		coordinates.setValue(1, 1.0f);
		Array dataPts = defaultPts;

		
		if (this.inputAxisMap.isConnected()) {
			IAxisMap axisMap = this.inputAxisMap.getSource().getAxisMap();
	
			if(axisMap == null) {
				return;
			}
			else {
				// Axis maps that are neither linear nor log are passed through unchanged.
				if (!(axisMap instanceof ILinearAxisMapInfo)  && !(axisMap instanceof ILogAxisMapInfo)) {
					this.outputAxisMap.setAxisMap(axisMap);
					return;
				}
				// Non-numeric axis maps are passed through unchanged, since start and end cannot
				// be interpolated for them.
				if(!Common.isDataTypeNumeric(axisMap.getDataClass())) {
					this.outputAxisMap.setAxisMap(axisMap);
					return;
				}
				
				if (axisMap instanceof ILogAxisMapInfo)
				{	
					// Only a base-10 log map keeps its log form. Any other base is rebuilt as a
					// linear map below.
					if (((ILogAxisMapInfo)axisMap).getBase() == LogBaseEnum.BASE_10) {
						log10 = true;
					}
				}
				
				if (axisMap instanceof INonDiscreteAxisMap) {
					coordPad = ((INonDiscreteAxisMap)axisMap).getCoordinatePadding();
				}
						
				
				Array cExt = axisMap.getCoordinateExtents();
				if(cExt != null) {
					// The extents are cloned because the coordinates are edited in place below,
					// and the input map's arrays must stay unchanged.
					coordinates = new ArrayFloat((Array)(cExt.clone()));
				}
				
				Array dExt = axisMap.getValueExtents();
				if(dExt != null) {
					// BigDecimal extents carry a currency format and double extents carry a number
					// format. The other format stays null.
					if(dExt.getDataClass() == java.math.BigDecimal.class) {

						dataPts = new ArrayBigDecimal((Array)(dExt.clone()));
						if (axisMap instanceof ILogAxisMapInfo)
						{
							currencyFormat = ((ILogAxisMapInfo)axisMap).getCurrencyFormat();
						}
						else if (axisMap instanceof ILinearAxisMapInfo)
						{
							currencyFormat = ((ILinearAxisMapInfo)axisMap).getCurrencyFormat();
						}
					}
					else {
						if (axisMap instanceof ILogAxisMapInfo)
						{
							numberFormat = ((ILogAxisMapInfo)axisMap).getNumberFormat();
						}
						else if (axisMap instanceof ILinearAxisMapInfo)
						{
							numberFormat = ((ILinearAxisMapInfo)axisMap).getNumberFormat();
						}
						dataPts = new ArrayDouble((Array)(dExt.clone()));
					}
				}
				else {
					// When the map has no value extents, the data range is taken to equal the
					// coordinate range.
					dataPts = new ArrayDouble((Array)(coordinates.clone()));
				}
		
				label = axisMap.getLabel();
				unit  = axisMap.getUnit();

			}
		}

		
		// need to determine if min and max of data are equal and if so pass the data min and max
		// through nice limits to fix things up

		// but first extract the data min and max from the array

		java.math.BigDecimal dMin  = new java.math.BigDecimal(0.0);
		java.math.BigDecimal dMax = new java.math.BigDecimal(0.0);

		double dM  = 0.0;
		double dX  = 0.0;
		java.math.BigDecimal m = null;

		
		// A zero-width data range is widened by niceLimits, so the interpolation below has a
		// nonzero divisor.
		if(dataPts.getDataType() == java.math.BigDecimal.class) {
			dMin = ((ArrayBigDecimal)dataPts).getValue(0);
			dMax = ((ArrayBigDecimal)dataPts).getValue(1);
			if(dMin.compareTo(dMax) == 0) {
				java.math.BigDecimal[] bNew = new java.math.BigDecimal[2];
				bNew[0] = dMin;
				bNew[1] = dMax;
				bNew = Common.niceLimits(bNew);
				dMin = bNew[0];
				dMax = bNew[1];
				((ArrayBigDecimal)dataPts).setValue(0, dMin);
				((ArrayBigDecimal)dataPts).setValue(1, dMax);
			}
		}
		else {
			dM = ((ArrayDouble)dataPts).getValue(0);
			dX = ((ArrayDouble)dataPts).getValue(1);
			if(dM == dX) {
				double[] dNew =new double[2];
				dNew[0] = dM;
				dNew[1] = dX;
				dNew = Common.niceLimits(dNew);
				dM   = dNew[0];
				dX   = dNew[1];
				((ArrayDouble)dataPts).setValue(0, dM);
				((ArrayDouble)dataPts).setValue(1, dX);
			}
		}
		

	
		
		// A zero-width coordinate range is widened the same way.
		if(coordinates.getValue(0) == coordinates.getValue(1)) {
			double[] af = new double[2];
			af[0] = coordinates.getValue(0);
			af[1] = coordinates.getValue(1);
			af = Common.niceLimits(af);
			coordinates.setValue(0, (float)(af[0]));
			coordinates.setValue(1, (float)(af[1]));		
			}

		// A user start moves coordinate 0 to where that value fell on the input map. For example,
		// data 0..100 on coordinates -1..1 with start 25 gives -1 + 0.25 * 2 = -0.5. The data
		// start is then replaced by the user value.
		float coordLow = coordinates.getValue(0);
		if (dataPts.getDataType() == java.math.BigDecimal.class) {
			if (this.startAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				m = (java.math.BigDecimal) this.startAttribute.getValue();
				java.math.BigDecimal values_min = dMin;
				java.math.BigDecimal values_max = dMax;
				boolean log_valid = true;
				java.math.BigDecimal zero = new java.math.BigDecimal(0.0);
				// Log interpolation needs the start and both data ends to be strictly positive. If
				// not, coordinate 0 is left as is, but the data start is still replaced.
				if (log10 && (m.compareTo(zero) <= 0 || values_min.compareTo(zero) <= 0 || values_max.compareTo(zero) <= 0)) {
					log_valid = false;
				}			
				
				// interval is valid if not log, or log and all args are strictly greater than zero
				if (log10 && log_valid) {
					// In log mode the fraction is taken in log10 space. For example, data 1..1000
					// with start 10 gives (1 - 0) / (3 - 0) = 1/3 of the coordinate span.
					m = new java.math.BigDecimal(Common.log10(m.doubleValue()));
					values_min = new java.math.BigDecimal(Common.log10(values_min.doubleValue()));
					values_max = new java.math.BigDecimal(Common.log10(values_max.doubleValue()));
				}
				if (log_valid && !Common.isEqual(values_min, values_max))  {
					java.math.BigDecimal afLow = new java.math.BigDecimal(coordinates.getValue(0));
					java.math.BigDecimal afHigh = new java.math.BigDecimal(coordinates.getValue(1));
					
					java.math.BigDecimal afNew = afLow.add(
							m.subtract(values_min).divide(values_max.subtract(values_min), java.math.MathContext.DECIMAL128).
								multiply(afHigh.subtract(afLow)));
					
					coordinates.setValue(0, afNew.floatValue());
				}
				((ArrayBigDecimal)dataPts).setValue(0, (java.math.BigDecimal)(this.startAttribute.getValue()));
			}
			// A user end moves coordinate 1 in the same way, using the data range read before any
			// override.
			if (this.endAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				m = (java.math.BigDecimal) this.endAttribute.getValue();
				java.math.BigDecimal values_min = dMin;
				java.math.BigDecimal values_max = dMax;
				boolean log_valid = true;	
				java.math.BigDecimal zero = new java.math.BigDecimal(0.0);
				if (log10 && (m.compareTo(zero) <= 0 || values_min.compareTo(zero) <= 0 || values_max.compareTo(zero) <= 0)) {
					log_valid = false;
				}
				if (log10 && log_valid) {
					m = new java.math.BigDecimal(Common.log10(m.doubleValue()));
					values_min = new java.math.BigDecimal(Common.log10(values_min.doubleValue()));
					values_max = new java.math.BigDecimal(Common.log10(values_max.doubleValue()));
				}
				if (log_valid && !Common.isEqual(values_min, values_max)) {
					java.math.BigDecimal afLow = new java.math.BigDecimal(coordLow);
					java.math.BigDecimal afHigh = new java.math.BigDecimal(coordinates.getValue(1));
					
					java.math.BigDecimal afNew = afLow.add(
							m.subtract(values_min).divide(values_max.subtract(values_min), java.math.MathContext.DECIMAL128).
								multiply(afHigh.subtract(afLow)));
					
					coordinates.setValue(1, afNew.floatValue());
				}
				((ArrayBigDecimal)dataPts).setValue(1, (java.math.BigDecimal)(this.endAttribute.getValue()));
			}
		}		
		else {
			// data extents are held as doubles
			if (this.startAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				// In the double branch the attribute must hold a Double, because the cast throws
				// ClassCastException for any other type.
				double value = ((Double) this.startAttribute.getValue()).doubleValue();
				double values_min = dM;
				double values_max = dX;
				boolean log_valid = true;
				// For a log axis, the value and both data ends must be strictly positive before
				// log10 is taken.
				if (log10 && ( ! ((value > 0.0) && (values_min > 0.0) && (values_max > 0.0)) ) ) {
					log_valid = false;
				}			
				
				// interval is valid if not log, or log and all args are strictly greater than zero
				if (log10 && log_valid) {
					value = Common.log10(value);
					values_min = Common.log10(values_min);
					values_max = Common.log10(values_max);
				}
				// Skipping equal ends avoids dividing by zero.
				if (log_valid && !Common.isEqual(values_min, values_max)) 	{
					double afLow = coordinates.getValue(0);
					double afNew = afLow + 
							(value - values_min) / (values_max - values_min) * 
							   (coordinates.getValue(1) - afLow);									
					coordinates.setValue(0, (float)(afNew));
				}
				((ArrayDouble)dataPts).setValue(0, ((Double) this.startAttribute.getValue()).doubleValue());
			}
			// A user end in double data is handled the same way as the start above.
			if (this.endAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				double value = ((Double) this.endAttribute.getValue()).doubleValue();
				double values_min = dM;
				double values_max = dX;	
				boolean log_valid = true;
				if (log10 && ( ! ((value > 0.0) && (values_min > 0.0) && (values_max > 0.0)) ) ) {
					log_valid = false;
				}	
				if (log10 && log_valid) {
					value = Common.log10(value);
					values_min = Common.log10(values_min);
					values_max = Common.log10(values_max);
				}
				if (log_valid && !Common.isEqual(values_min, values_max)) {
					double afLow = coordLow;
					double afNew = afLow + 
							(value - values_min) / (values_max - values_min) * 
							 (coordinates.getValue(1) - afLow);
					coordinates.setValue(1, (float)(afNew));
			    }
				((ArrayDouble)dataPts).setValue(1, ((Double) this.endAttribute.getValue()).doubleValue());
			}
		}
			
			
	
			
		// determine if this user's axis adjuster should make a linear or log axis
		if (log10) {
			LogAxisMapImpl axisMap = new LogAxisMapImpl(LogBaseEnum.BASE_10, dataPts, coordinates, currencyFormat, numberFormat, coordPad);
			axisMap.setLabel(label);
			axisMap.setUnit(unit);
			this.outputAxisMap.setAxisMap(axisMap);
		}
		else {
			LinearAxisMapImpl axisMap = new LinearAxisMapImpl(dataPts, coordinates,  currencyFormat, numberFormat, coordPad);
			axisMap.setLabel(label);
			axisMap.setUnit(unit);
			this.outputAxisMap.setAxisMap(axisMap);

		}
	
	}

}
