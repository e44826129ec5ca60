/*
 * Logarithmic variant of ContinuousDataMap. It adds a base attribute, initially BASE_10,
 * registered in the inherited attribute list. Its DataMap measures the delta between two source
 * values as the difference of their Common.log10 values, and it rejects values below 1e-14 with a
 * ComponentException. setBase and resetProperty call sendUpdateNeeded only when something changed.
 * resetProperty follows the same ordinal walk as the linear map with one extra slot for BASE, so
 * the attrlist layout and the LogDataMapPropertyEnum order must stay in step.
 */
package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.layout.LogBaseEnum;

import java.math.BigDecimal;

public class LogDataMap extends ContinuousDataMap implements ISimpleFieldDispatched {

	static private final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	
    /**
     * Error code carried by the ComponentException thrown when a delta is requested for a source
     * value below the positivity threshold.
     */
    static public final int E_INVALID_DATA_EXTENTS      = 12;

    /**
     * Logarithm base attribute, defaults to base 10.
	 */
	 
	private AttributeEnum baseAttribute = null;
	
	
    public LogDataMap() { 
        
        // Delegates to the named constructor, so an unnamed map gets the instance name
        // "LogDataMap".
        this( "LogDataMap" );
        
    }
    
    public LogDataMap( String name ) { 
    	
    	super(name);
    
    	// Created here so that it exists before getBase, setBase or the reset loop read it; its
    	// initial value is BASE_10.
    	baseAttribute = new AttributeEnum("base",LogBaseEnum.BASE_10);
    	
    	getAttributeList().addAttribute(baseAttribute);

    	
    }
    
    
   
 	/**
	 * Get the base of this log data map.
	 * @return Logarithm base
	 */

	final public synchronized LogBaseEnum getBase() {
		// The cast holds for the values the constructor and setBase store, both of which are
		// LogBaseEnum.
		return (LogBaseEnum) baseAttribute.getValue();
	}

	/**
	 * Set the Logarithm base
	 * @param base Logarithm base
	 */

	final synchronized public void setBase(LogBaseEnum base) {

       // nothing to do if the base is unchanged
	   if (getBase() == base) return;
       // Reached only for a different base, because an equal base returns early, so a no-op set
       // sends no update.
       baseAttribute.setValue(base);
       
		sendUpdateNeeded();
	}

	
    /**
     * Restore the specified property to its default value.
     * 
     * @param property [in] Property to be reset
     */
    synchronized public void resetProperty(LogDataMapPropertyEnum property) {
    	
    	// A null argument fails this instanceof test and is rejected with
    	// IllegalArgumentException; any non-null value passes.
    	if (!(property instanceof LogDataMapPropertyEnum)) {
            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");
        }

        // ALL spans INPUT_FIELD through BASE (ordinals 1 to 18); any other constant gives a single
        // step, such as 18 to 18 for BASE.
        int first = (property == LogDataMapPropertyEnum.ALL ? LogDataMapPropertyEnum.INPUT_FIELD
                .ordinal()
                : property.ordinal());
        int last = (property == LogDataMapPropertyEnum.ALL ? LogDataMapPropertyEnum.BASE
                .ordinal()
                : property.ordinal());
        
        // Offset from ordinal to attrlist index, so INPUT_FIELD (1) maps to slot 0 and BASE (18)
        // to slot 17.
        int first_add = LogDataMapPropertyEnum.INPUT_FIELD.ordinal();
        
        boolean needUpdate = false;

	        // Eighteen slots indexed by ordinal minus 1: slots 1 to 3 hold the inherited source
	        // attributes and slot 17 holds baseAttribute, so resetting BASE goes through the
	        // attribute branch below.
	        IAttribute[] attrlist = {null, _dataCollection,
	        		_cellSetIndex, _extentsArrayIndex,
	        		null, null, null, null, null, null, null, null, null, null, null, null, null, baseAttribute};
 
 
        for (int i = first; i <= last; i++) {

            // Attribute-backed properties, the base included, are always reset, but they only
            // count as a change when their local source mode was SET_BY_USER.
            if (attrlist[i - first_add] != null) {
                needUpdate = (needUpdate || attrlist[i - first_add]
                        .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                attrlist[i - first_add].resetValue();
            } else if (i == LogDataMapPropertyEnum.INPUT_FIELD.ordinal()) {
                needUpdate = true;
                // The input field is detached without checking its current source, so this step
                // always requests an update.
                _inputField.setSource(null);
            } else if (i == LogDataMapPropertyEnum.DEFAULT_VALUE.ordinal()) {
                // Default value, extents, value mapping and the enum-valued behaviors are only
                // touched when they differ from their default, so resetting a property already at
                // its default sends nothing.
                if (_dataMap.getDefaultValue() != null) {
	                needUpdate = true;
	                _dataMap.setDefaultValue3(null);
        		}
            } else if (i == LogDataMapPropertyEnum.MIN_EXTENT.ordinal()) {
	            if (getMinExtent() != null) {
		            needUpdate = true;
		            setMinExtent(null);
		        }
            } else if (i == LogDataMapPropertyEnum.MAX_EXTENT.ordinal()) {
	            if (getMaxExtent() != null) {
		            needUpdate = true;
		            setMaxExtent(null);
		        }
            } else if (i == LogDataMapPropertyEnum.VALUE_MAPPING.ordinal()) {
	            if (_dataMap.getValueMapping2() != ValueMappingEnum.ABSOLUTE) {
		            needUpdate = true;
		            _dataMap.setValueMapping2(ValueMappingEnum.ABSOLUTE);
		        }
            } else if (i == LogDataMapPropertyEnum.OUT_OF_RANGE_BEHAVIOR.ordinal()) {
	            if (_dataMap.getOutOfRangeMode() != OutOfRangeBehaviorEnum.USE_NULL) {
		            needUpdate = true;
		            _dataMap.setOutOfRangeBehavior3(OutOfRangeBehaviorEnum.USE_NULL);
		        }
            } else if (i == LogDataMapPropertyEnum.COLOR_INTERPOLATION.ordinal()) {
	            if (_dataMap.getColorInterpolation() != ColorInterpolationEnum.HSV_COUNTERCLOCKWISE) {
		            needUpdate = true;
		            _dataMap.setColorInterpolation2(ColorInterpolationEnum.HSV_COUNTERCLOCKWISE);
		        }
            } else if (i == LogDataMapPropertyEnum.COORDINATE_INTERPOLATION.ordinal()) {
	            if (_dataMap.getCoordInterpolation() != CoordinateInterpolationEnum.STRAIGHT) {
		            needUpdate = true;
		            _dataMap.setCoordInterpolation(CoordinateInterpolationEnum.STRAIGHT);
		        }
            } else if (i == LogDataMapPropertyEnum.LABEL.ordinal()) {
            	// Label and unit are set to an empty string without comparing, so these resets
            	// always request an update.
            	needUpdate = true;
	            _dataMap.setLabel(new String());
            } else if (i == LogDataMapPropertyEnum.UNIT.ordinal()) {
            	needUpdate = true;
	            _dataMap.setUnit(new String());
            }  else if (i == LogDataMapPropertyEnum.DESTINATION_BOUNDS.ordinal()) {
            	needUpdate = true;
            	// Both bounds lists are cleared unconditionally, and each clear always counts as a
            	// change.
            	_dataMap.clearDestinationBounds();
            }
            else if (i == LogDataMapPropertyEnum.SOURCE_BOUNDS.ordinal()) {
            	needUpdate = true;
            	_dataMap.clearSourceBounds();
            }
            else if (i == LogDataMapPropertyEnum.BOUNDS_INTERVAL_BEHAVIOR.ordinal()) {
            	if (_dataMap.getBoundsIntervalBehavior() != BoundsIntervalEnum.OPEN_RIGHT) {
		            needUpdate = true;
                    _dataMap.setBoundsIntervalBehavior2(BoundsIntervalEnum.OPEN_RIGHT);
		        }
            }
            else if (i == LogDataMapPropertyEnum.OUTER_OPEN_BOUND_BEHAVIOR.ordinal()) {
                if ( _dataMap.getOuterOpenBoundBehavior() != OuterOpenBoundEnum.CLOSED) {
	        		needUpdate = true;
                	_dataMap.setOuterOpenBoundBehavior2(OuterOpenBoundEnum.CLOSED);
		        }
            }
         }

        if (needUpdate) {
            // Sent once after the loop, so resetting ALL notifies a single time.
            sendUpdateNeeded();
        }

    }

    


	/**
	 *
	 * @return  IDataMap that this ContinousDataMap (Linear, Log) reqires
	 */

	@Override
	protected DataMapBase createDataMap() {
		// Supplies the inner DataMap bound to this instance, which lets it reach the base
		// attribute through LogDataMap.this.
		return new DataMap(this);
	}

	/**
	 *
	 * The DataMap class is the IDataMap interface class for LogDataMap
	 *
	 */

	public class DataMap extends DataMapBase
	{
		/**
		 * Non-static inner class, so each DataMap reads state from the LogDataMap that created it.
		 */
		public DataMap(LogDataMap container)
		{
			super(container);
		}

        /**
		 *
		 * Return the logarithm base of the enclosing LogDataMap.
		 *
		 * @return base
		 */

		@Override
		public LogBaseEnum getBase()
		{
			// Reads the enclosing map's base on each call, so a later setBase is seen without
			// rebuilding the DataMap.
			return LogDataMap.this.getBase();
		}


		/**
		 * Compute the delta between two doubles in the manner for this type of mapping
		 * (Linear, Log10)
		 *
		 * @param a	the first number
		 *
		 * @param b the second number
		 *
		 * @return the delta
		 */

		@Override
		protected double getDelta(double a, double b)
		{
			// Both values are checked before any logarithm is taken: anything below 1e-14,
			// including zero and all negatives, throws with E_INVALID_DATA_EXTENTS.
			if (b < 1e-14 || a < 1e-14) {
				throw new ComponentException( LogDataMap.this,ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_EXTENTS, "All source bounds must be greater than zero.");
			}
			
			// Returns Common.log10(a) minus Common.log10(b), so swapping the arguments negates the
			// result, as in the linear map.
			return Common.log10(a) - Common.log10(b);
		}

		/**
		 * Compute the delta between two BigDecimials in the manner for this type of mapping
		 * (Linear, Log10)
		 *
		 * @param a	the first number
		 *
		 * @param b the second number
		 *
		 * @return the delta
		 */

		@Override
		protected BigDecimal getDelta(BigDecimal a, BigDecimal b)
		{
			// Only the threshold test goes through doubleValue; the logarithms below are taken on
			// the BigDecimal values themselves.
			if (b.doubleValue() < 1e-14 || a.doubleValue() < 1e-14) {
				throw new ComponentException( LogDataMap.this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_EXTENTS, "All source bounds must be greater than zero.");
			}
	
			return Common.log10(a).subtract(Common.log10(b));
		}


	}


}
