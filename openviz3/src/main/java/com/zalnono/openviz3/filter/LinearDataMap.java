/*
 * Linear variant of ContinuousDataMap. The inherited data map machinery gets a DataMap whose delta
 * between two source values is a plain subtraction and which reports no logarithm base.
 * resetProperty restores one property, or every property for ALL, to its default. It walks
 * LinearDataMapPropertyEnum ordinals and either resets an inherited attribute or calls the
 * matching setter on the inherited _dataMap. Changes are gathered in one flag, so sendUpdateNeeded
 * fires at most once per call, after all resets are done.
 */
package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.layout.LogBaseEnum;

import java.math.BigDecimal;

public class LinearDataMap extends ContinuousDataMap implements ISimpleFieldDispatched {
	
    static private final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Creates a linear data map.
     * 
     * */
	public LinearDataMap() {
		 // Delegates to the named constructor, so an unnamed map gets the instance name
		 // "LinearDataMap".
		 this("LinearDataMap");
	}
  
    /**
     * Creates a linear data map.
     * @param name instance name
     * */
    public LinearDataMap(String name) {
    	super(name);
    }

    
    /**
	 * Restore the specified property to its default value.
	 * 
	 * @param property
	 *            [in] Property to be reset
	 */
	
    @Override
    synchronized public void resetProperty(LinearDataMapPropertyEnum property) {
    	
    	// A null argument fails this instanceof test and is rejected with
    	// IllegalArgumentException; any non-null value passes, because the parameter type already
    	// guarantees the enum.
    	if (!(property instanceof LinearDataMapPropertyEnum)) {
            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");
        }

        // first and last bound an inclusive ordinal range: ALL spans INPUT_FIELD through
        // OUTER_OPEN_BOUND_BEHAVIOR (1 to 17), and any other constant gives a single step, such as
        // 6 to 6 for MIN_EXTENT.
        int first = (property == LinearDataMapPropertyEnum.ALL ? LinearDataMapPropertyEnum.INPUT_FIELD
                .ordinal()
                : property.ordinal());
        int last = (property == LinearDataMapPropertyEnum.ALL ? LinearDataMapPropertyEnum.OUTER_OPEN_BOUND_BEHAVIOR
                .ordinal()
                : property.ordinal());
        
        // Offset that turns an enum ordinal into an attrlist index: INPUT_FIELD (ordinal 1) maps
        // to index 0 and DATA_COLLECTION (ordinal 2) to index 1.
        int first_add = LinearDataMapPropertyEnum.INPUT_FIELD.ordinal();
        
        boolean needUpdate = false;

        // Slot k holds the attribute for the constant with ordinal k + 1, or null when a dedicated
        // branch below resets that property; the 17 slots must stay aligned with the enum order
        // from INPUT_FIELD to OUTER_OPEN_BOUND_BEHAVIOR, or resets reach the wrong property or
        // index past the array.
        IAttribute[] attrlist = {null, _dataCollection,
        		_cellSetIndex, _extentsArrayIndex,
        		null, null, null, null, null, null, null, null, null, null, null, null, null};

        for (int i = first; i <= last; i++) {

            // Attribute-backed properties are always reset, but they only count as a change when
            // their local source mode was SET_BY_USER.
            if (attrlist[i - first_add] != null) {
                needUpdate = (needUpdate || attrlist[i - first_add]
                        .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                attrlist[i - first_add].resetValue();
            } else if (i == LinearDataMapPropertyEnum.INPUT_FIELD.ordinal()) {
                // The input field is detached without checking its current source, so this step
                // always requests an update.
                needUpdate = true;
                _inputField.setSource(null);
            } else if (i == LinearDataMapPropertyEnum.DEFAULT_VALUE.ordinal()) {
                // Default value, extents, value mapping and the enum-valued behaviors are only
                // touched when they differ from their default, so resetting a property that is
                // already at its default triggers no update.
                if (_dataMap.getDefaultValue() != null) {
	                needUpdate = true;
	                _dataMap.setDefaultValue3(null);
        		}
            } else if (i == LinearDataMapPropertyEnum.MIN_EXTENT.ordinal()) {
	            if (getMinExtent() != null) {
		            needUpdate = true;
		            setMinExtent(null);
		        }
            } else if (i == LinearDataMapPropertyEnum.MAX_EXTENT.ordinal()) {
	            if (getMaxExtent() != null) {
		            needUpdate = true;
		            setMaxExtent(null);
		        }
            } else if (i == LinearDataMapPropertyEnum.VALUE_MAPPING.ordinal()) {
	            if (_dataMap.getValueMapping2() != ValueMappingEnum.ABSOLUTE) {
		            needUpdate = true;
		            _dataMap.setValueMapping2(ValueMappingEnum.ABSOLUTE);
		        }
            } else if (i == LinearDataMapPropertyEnum.OUT_OF_RANGE_BEHAVIOR.ordinal()) {
	            if (_dataMap.getOutOfRangeMode() != OutOfRangeBehaviorEnum.USE_NULL) {
		            needUpdate = true;
		            _dataMap.setOutOfRangeBehavior3(OutOfRangeBehaviorEnum.USE_NULL);
		        }
            } else if (i == LinearDataMapPropertyEnum.COLOR_INTERPOLATION.ordinal()) {
	            if (_dataMap.getColorInterpolation() != ColorInterpolationEnum.HSV_COUNTERCLOCKWISE) {
		            needUpdate = true;
		            _dataMap.setColorInterpolation2(ColorInterpolationEnum.HSV_COUNTERCLOCKWISE);
		        }
            } else if (i == LinearDataMapPropertyEnum.COORDINATE_INTERPOLATION.ordinal()) {
	            if (_dataMap.getCoordInterpolation() != CoordinateInterpolationEnum.STRAIGHT) {
		            needUpdate = true;
		            _dataMap.setCoordInterpolation(CoordinateInterpolationEnum.STRAIGHT);
		        }
            } else if (i == LinearDataMapPropertyEnum.LABEL.ordinal()) {
            	// Label and unit are set to an empty string without comparing, so these resets
            	// always request an update.
            	needUpdate = true;
	            _dataMap.setLabel(new String());
            } else if (i == LinearDataMapPropertyEnum.UNIT.ordinal()) {
            	needUpdate = true;
	            _dataMap.setUnit(new String());
            }  else if (i == LinearDataMapPropertyEnum.DESTINATION_BOUNDS.ordinal()) {
            	needUpdate = true;
            	// Both bounds lists are cleared unconditionally, and each clear always counts as a
            	// change.
            	_dataMap.clearDestinationBounds();
            }
            else if (i == LinearDataMapPropertyEnum.SOURCE_BOUNDS.ordinal()) {
            	needUpdate = true;
            	_dataMap.clearSourceBounds();
            }
            else if (i == LinearDataMapPropertyEnum.BOUNDS_INTERVAL_BEHAVIOR.ordinal()) {
            	if (_dataMap.getBoundsIntervalBehavior() != BoundsIntervalEnum.OPEN_RIGHT) {
		            needUpdate = true;
                    _dataMap.setBoundsIntervalBehavior2(BoundsIntervalEnum.OPEN_RIGHT);
		        }
            }
            else if (i == LinearDataMapPropertyEnum.OUTER_OPEN_BOUND_BEHAVIOR.ordinal()) {
                if ( _dataMap.getOuterOpenBoundBehavior() != OuterOpenBoundEnum.CLOSED) {
	        		needUpdate = true;
                	_dataMap.setOuterOpenBoundBehavior2(OuterOpenBoundEnum.CLOSED);
		        }
            }
        }

        if (needUpdate) {
            // Sent once after the loop, so resetting ALL notifies a single time however many
            // properties changed.
            sendUpdateNeeded();
        }

    }

    
    
    
	/**
	 *
	 * @return  IDataMap that this ContinousDataMap (Linear, Log) reqires
	 */

	@Override
	protected DataMapBase createDataMap() {
		// Supplies the inner DataMap bound to this instance; the container is passed on to
		// DataMapBase.
		return new DataMap(this);
	}

	/**
	 *
	 * The DataMap class is the IDataMap interface class for the ContinuousDataMap
	 *
	 */

	public class DataMap extends DataMapBase {

		/**
		 * Non-static inner class, so each DataMap belongs to one enclosing LinearDataMap; only the
		 * delta and base hooks differ from DataMapBase.
		 */
		public DataMap(LinearDataMap container) {
			super(container);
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
			// Signed difference in source units: a = 7 and b = 2 give 5, and swapping them gives
			// -5.
			return ( (a - b));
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
			// BigDecimal subtraction without a MathContext is exact, so decimal sources lose no
			// precision here.
			return ( (a.subtract(b)));
		}

        /**
         *
         * Return the Base if log, else null.
         *
         * @return base
         */

        @Override
        protected LogBaseEnum getBase() {
        	// Null marks this mapping as non-logarithmic, unlike the log map, which returns its
        	// base attribute.
        	return null;
        	}



	}


}
