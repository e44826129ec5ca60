package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OrderStyleEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.DiscreteAxisMapImpl;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.Misc;
import com.zalnono.openviz3.fw.util.NumberFormat;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/** Component responsible for creating a new IAxisMapSource from either an array of
 * values, or from an associated input field. 
 * 
 * <p>Unlike the ContinuousAxisMap, the "bins" in this component
 * correspond to the discrete values represented by the input data.
 */
public class DiscreteAxisMap extends ComponentBase implements com.zalnono.openviz3.fw.base.ISimpleDispatched
{
    // constants
    /** Indicates an unsupported data type was encountered.
     */
    public static final int E_UNSUPPORTED_DATA_TYPE = 1;
    
    /** Indicates the specified data collection could not be found.
     */
    public static final int E_INVALID_DATA_COLLECTION = 2;
    
    /** Indicates the specified data array could not be found.
     */
    public static final int E_INVALID_DATA_ARRAY = 3;
    
    /** Indicates required properties were not set on the component. This error 
     * only occurs when CoordinateStyle is set to User_Supplied and the
     * coordinates property is not set.
     */
    public static final int E_PROPERTIES_NOT_SET = 4;
    
    /** Indicates the requested axis map could not be created.
     */
    public static final int E_AXISMAP_CREATE_FAILED = 5;
    
    /** Indicates an attempt to sort a non-unique axis map.
     */
    public static final int E_CANT_SORT_NON_UNIQUE = 6;
    
    /** Indicates specified bin limits are invalid.
     * 
     */
    public static final int E_INVALID_BIN_LIMITS = 7;

    //Properties
    // Values of all the arrays that we will be dealing with.
    private Array values = null;
    private com.zalnono.openviz3.fw.NullMask nullMask = null; 
    private ArrayFloat coordinates = null; 
    private FieldSourceProxy inputField; // Provides input field if connected
    private AxisMapSource outputAxisMap; // Provides the final output of this component

    // Other property values
    private CurrencyFormat currencyFormat; // format all currency axis labels the same way
    private com.zalnono.openviz3.fw.util.NumberFormat numberFormat; // format all numeric numeric axis labels the same way
    
    // Hide the data for all the settable properties in AttributeList
    // so that we can keep track of when they are modified.  This enables
    // us to minimize rebuilding the axis map when there are no changes.
    private AttributeEnum dataCollectionAttribute;
    private AttributeInt valueArrayIndexAttribute;
    private AttributeInt coordinateArrayIndexAttribute;
    private AttributeInt cellSetIndexAttribute;
    private AttributeEnum orderStyleAttribute;
    private AttributeInt minBinIndexAttribute;
    private AttributeInt maxBinIndexAttribute;
    private AttributeEnum coordinateStyleAttribute;
    private AttributeFloat coordinatePaddingAttribute;
    private AttributeString labelAttribute;
    private AttributeString unitAttribute;
    private AttributeBoolean uniqueAttribute;
    
    /** Public constructor. 
     * Defaults to coordinateStyle = BIN_NUMBER.
     */
    public DiscreteAxisMap() {
        this("DiscreteAxisMap");
    }

    /** Public constructor that takes a name
     * @param name the name given to the new component.
     */
    public DiscreteAxisMap(String name) {
        super(name);

        // initialize the property values and their state
        // (initialization maintains property state)
        AttributeList list = this.getAttributeList();
        // Each attribute's name string is its property key. minBinIndex, maxBinIndex, label, unit
        // and labelArrayIndex are created without a default value.
        this.dataCollectionAttribute = new AttributeEnum("dataCollection", com.zalnono.openviz3.fw.field.DataCollectionEnum.NODE_DATA);
        list.addAttribute(this.dataCollectionAttribute);
        this.valueArrayIndexAttribute = new AttributeInt("valueArrayIndex", new Integer(0));
        list.addAttribute(this.valueArrayIndexAttribute);
        this.coordinateArrayIndexAttribute = new AttributeInt("coordinateArrayIndex", new Integer(0));
        list.addAttribute(this.coordinateArrayIndexAttribute);
        this.cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
        list.addAttribute(this.cellSetIndexAttribute);
        this.orderStyleAttribute = new AttributeEnum("orderStyle", OrderStyleEnum.ENCOUNTERED);
        list.addAttribute(this.orderStyleAttribute);
        this.minBinIndexAttribute = new AttributeInt("minBinIndex");
        list.addAttribute(this.minBinIndexAttribute);
        this.maxBinIndexAttribute = new AttributeInt("maxBinIndex");
        list.addAttribute(this.maxBinIndexAttribute);
        this.coordinateStyleAttribute = new AttributeEnum("coordinateStyle", CoordinateStyleEnum.BIN_NUMBER);
        list.addAttribute(this.coordinateStyleAttribute);
        this.coordinatePaddingAttribute = new AttributeFloat("coordinatePadding", new Float(0.5));
        list.addAttribute(this.coordinatePaddingAttribute);
        this.labelAttribute = new AttributeString("label");
        list.addAttribute(this.labelAttribute);
        this.unitAttribute = new AttributeString("unit");
        list.addAttribute(this.unitAttribute);
        this.uniqueAttribute = new AttributeBoolean("unique", new Boolean(true));
        list.addAttribute(this.uniqueAttribute);
        this.inputField = new FieldSourceProxy(this, "inputField"); // setup a field object to hold it
        this._addInputDataSource(this.inputField);
        this.outputAxisMap = new AxisMapSource(this, "outputAxisMap"); // Setup the output axis map
        this._addOutputDataSource(this.outputAxisMap);
        this._setDispatcher(new com.zalnono.openviz3.fw.base.SimpleDispatcher(this));
        this.currencyFormat = null;
        this.numberFormat = null;

        this._labelArrayIndex = new AttributeInt("labelArrayIndex");
        list.addAttribute(this._labelArrayIndex);
    }
    
    /** Method is used to fill currencyFormat with default values if it is 
     * not created by the user.
     * @returns a FW Object of the currencyFormat
     */
    private final CurrencyFormat ensureCurrencyFormat()
    {
        // The format is created on first use and then reused, so settings made through
        // getCurrencyFormat apply to every map built afterwards.
        if (this.currencyFormat == null)
        {
            this.currencyFormat = new CurrencyFormat(this);
        }
        return this.currencyFormat;
    }


    /** Method is used to fill numberFormat with default values if it is 
     * not created by the user.
     * @returns a FW Object of the numberFormat
     */
    private final NumberFormat ensureNumberFormat()
    {
        // The format is created on first use and then reused, so settings made through
        // getNumberFormat apply to every numeric map built afterwards.
        if (this.numberFormat == null)
        {
            this.numberFormat = new NumberFormat(this);
        }
        return this.numberFormat;
    }
    
    /** Used to specify data directly, using an Object that is a supported Java Array.
     * @param value the data to be used for the current property
     */
    final synchronized public void setValues(Object value)
    {
        if (value != null)
        {
            // The array and the null mask derived from it are stored together. While set, they
            // replace the input field as the source of bin values.
            ArrayUtil.Result result = ArrayUtil.createArray(value);
            this.values = result.getArray();
            this.nullMask = result.getNullMask();
        }
        else
        {
            this.values = null;
            this.nullMask = null;
        }
        this.sendUpdateNeeded();
    }  
    
    /** Used to specify data directly, using an array of float values.
     * @param value float data to be used for the current property
     */
    final synchronized public void setCoordinates(float[] value)
    {
        if (value != null)
        {
            // Coordinates are used only under USER_SUPPLIED, where validateSettings requires them
            // to be non-null.
            this.coordinates = new ArrayFloat(value);
        }
        else
        {
            this.coordinates = null;
        }
        this.sendUpdateNeeded();
    }
    
    /** Get the dataCollection property. Specifies the collection of data 
     * contained in this DataArray.
     * @see com.zalnono.openviz3.fw.field.DataCollectionEnum
     * @return the current selection.
     *   
     */
    final synchronized public com.zalnono.openviz3.fw.field.DataCollectionEnum getDataCollection()
    {
        return (com.zalnono.openviz3.fw.field.DataCollectionEnum) this.dataCollectionAttribute.getValue();
    }

    /** Set the dataCollection property.
     * @param value the new selection.
  
     */
    final synchronized public void setDataCollection(com.zalnono.openviz3.fw.field.DataCollectionEnum value)
    {
    	// An equal value is skipped only after it has been set by the user. Otherwise it is
    	// written anyway and an update is requested.
    	if (this.dataCollectionAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
    	{
	    	if (this.getDataCollection() == value)
	    	{ 
	    		return;
	     	}
    	}    
        this.dataCollectionAttribute.setValue(value);
        this.sendUpdateNeeded();
    }



    /** Get the array index property. This is the index into a collection
     * of data arrays contained by the DataCollection.
     * @return the current selection.
     */
    final synchronized public int getValueArrayIndex()
    {
        return this.valueArrayIndexAttribute.getValue().intValue();
    }

    /** Set the array index property. This is the index into a collection
     * of data arrays contained by the DataCollection.
     * @param value the new selection.

     */
    final synchronized public void setValueArrayIndex(int value)
    {
    	if (this.valueArrayIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
    	{
	    	if (getValueArrayIndex() == value)
	    	{
	    		return;
	    	}
    	}
        this.valueArrayIndexAttribute.setValue(new Integer(value));
        this.sendUpdateNeeded();
    }



    /** Get the array index property. This is the index into a collection
     * of data arrays contained by the DataCollection.
     * @return the current selection.
     */
    final synchronized public int getCoordinateArrayIndex()
    {
        return this.coordinateArrayIndexAttribute.getValue().intValue();
    }

    /** Set the array index property. This is the index into a collection
     * of data arrays contained by the DataCollection.
     * @param value the new selection.

     */
    final synchronized public void setCoordinateArrayIndex(int value)
    {
        // Unlike the other setters, this one always writes the value and requests an update, even
        // when the index is unchanged.
        this.coordinateArrayIndexAttribute.setValue(new Integer(value));
        this.sendUpdateNeeded();
    }
    
    
    /** Get the setIndex property.  Used when the dataCollection 
     * property is set to CELL_DATA.  
     * @return the current selection.
     */
    final synchronized public int getCellSetIndex()
    {
        return this.cellSetIndexAttribute.getValue().intValue();
    }

    
    /** Set the setIndex property.  Used when the dataCollection 
     * property is set to CELL_DATA.  This property specifies the 
     * index of the selected cell set within the cells data collection
     * on the input field.
     * @param value the new selection.

     */
    final synchronized public void setCellSetIndex(int value)
    {
        if (this.cellSetIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            if (this.getCellSetIndex() == value)
            {
                return;
            }
        }
        this.cellSetIndexAttribute.setValue(new Integer(value));
        this.sendUpdateNeeded();
    }

    /** Get the orderStyle property.  Specifies ways that the 
     * output IAxisMapSource bins can be ordered.
     * 
     * @see com.zalnono.openviz3.fw.OrderStyleEnum 
     * @return the current selection.
     */
    final synchronized public OrderStyleEnum getOrderStyle()
    {
        return (OrderStyleEnum) this.orderStyleAttribute.getValue();
    }

    /** Set the orderStyle property.  New value must be one
     * of ENCOUNTERED, ASCENDING, DESCENDING, FREQUENCY_ASCENDING or
     * FREQUENCY_DESCENDING
     * @param value the new selection.
     
     */
    final synchronized public void setOrderStyle(OrderStyleEnum value)
    {
        if (this.orderStyleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    {
	    	if (getOrderStyle() == value)
	    	{
	    		return;
	    	}
	    }
        this.orderStyleAttribute.setValue(value);
        this.sendUpdateNeeded();
    }



    /** Get the restriction on the minimum numerically ordered value to
     * include in the IAxisMapSource bins.
     * @return the current setting or null if no restriction on the min exists. 
     */
    final synchronized public Integer getMinBinIndex()
    {
        return this.minBinIndexAttribute.getValue();
    }

    /** Set the restriction on the minimum numerically ordered value to
     * include in the IAxisMapSource bins.
     * @param value the new setting.
     
     */
    final synchronized public void setMinBinIndex(Integer value)
    {
        if (value != null)
        {
             if (this.minBinIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (getMinBinIndex().intValue() == value.intValue())
                {
                    return;
                }
            }
            this.minBinIndexAttribute.setValue(new Integer(value.intValue()));
        }
        else
        {
            // Null removes the limit by resetting the attribute rather than storing a value.
            this.minBinIndexAttribute.resetValue();
        }
        this.sendUpdateNeeded();
    }



    /** Get the restriction on the maximum numerically ordered value to
     * include in the IAxisMapSource bins.
     * @return the current setting or null if no restriction on the max exists. 
     */
    final synchronized public Integer getMaxBinIndex()
    {
        return this.maxBinIndexAttribute.getValue();
    }

    /** Set the restriction on the maximum numerically ordered value to
     * include in the IAxisMapSource bins.
     * @param value the new setting.
     
     */
    final synchronized public void setMaxBinIndex(Integer value)
    {
        if (value != null)
        {
            if (this.maxBinIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (getMaxBinIndex().intValue() == value.intValue())
                {
                    return;
                }
            }
            this.maxBinIndexAttribute.setValue(new Integer(value.intValue()));
       }
        else
        {
            this.maxBinIndexAttribute.resetValue();
        }
        this.sendUpdateNeeded();
    }



    /** Get the coordinateStyle property. This property specifies ways 
     * that the coordinates for the output IAxisMapSource bins can be determined
     * 
     * @see com.zalnono.openviz3.layout.CoordinateStyleEnum
     * 
     * @return the current selection.
     */
    final synchronized public CoordinateStyleEnum getCoordinateStyle()
    {
        return (CoordinateStyleEnum) this.coordinateStyleAttribute.getValue();
    }

    /** Set the coordinateStyle property. New value must be be 
     * BIN_NUMBER, INPUT_FIELD or USER_SUPPLIED.
     *
     * @param value the new setting.

     * @throws java.lang.IllegalArgumentException if an invalid enumeration is specified.
     */
    synchronized public void setCoordinateStyle(CoordinateStyleEnum value)
    {
        // Null fails all three tests and is rejected as well. The equality check ignores the
        // source mode, so setting the current value never writes it.
        if ((value != CoordinateStyleEnum.BIN_NUMBER) &&
            (value != CoordinateStyleEnum.INPUT_FIELD) &&
            (value != CoordinateStyleEnum.USER_SUPPLIED))
        {
           throw new IllegalArgumentException("Invalid option for coordinate style");
        }
        if (this.getCoordinateStyle() == value)
        {
            return;
        }
        this.coordinateStyleAttribute.setValue(value);
        this.sendUpdateNeeded();
    }



    /** Get the coordinatePadding property. Specifies the padding in data
     * coordinates to add to the beginning and end of the axis.
     * this space will be allocated to each end on the axis.
     * @return the current setting.
     */
    final synchronized public float getCoordinatePadding()
    {
        return this.coordinatePaddingAttribute.getValue().floatValue();
    }

    /** Set the coordinatePadding property. Allows users to add padding
     * in data coordinates to the beginning and end of the axis.
     * this space will be allocated to each end on the axis.
     *
     * @param value the new setting.

     */
    final synchronized public void setCoordinatePadding(float value)
    {
        if (this.coordinatePaddingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            if (getCoordinatePadding() == value)
            {
                return;
            }
        }
        this.coordinatePaddingAttribute.setValue(new Float(value));
        this.sendUpdateNeeded();
    }




    /** Get the label property.  A custom user supplied label for the
     * output axis map.
     * 
     * @return the current setting
     */
    final synchronized public String getLabel()
    {
        return this.labelAttribute.getValue();
    }

    /** Set the label property.  A custom user supplied label for the
     * output axis map.
     * @param value the new setting.

     */
    final synchronized public void setLabel(String value)
    {
        if (value !=null)
        {
            if (this.labelAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (getLabel().equals(value))
                {
                    return;
                }
            }
            this.labelAttribute.setValue(value);
        }
        else
        {
            this.labelAttribute.resetValue();
        }
        this.sendUpdateNeeded();
    }



    /** Get the unit property.  A custom user supplied unit for the
     * output axis map.
     * 
     * @return the current setting
     */
    final synchronized public String getUnit()
    {
        return this.unitAttribute.getValue();
    }

    /** Set the unit property.  A custom user supplied unit for the
     * output axis map.
     * @param value the new setting.

     */
    final synchronized public void setUnit(String value)
    {
        if (value != null)
        {
            if (this.unitAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (getUnit().equals(value))
                {
                    return;
                }
            }
            this.unitAttribute.setValue(value);
        }
        else
        {
            this.unitAttribute.resetValue();
        }
        this.sendUpdateNeeded();
    }



    /** Get the unique property.  The unique property specifies whether 
     * the output IAxisMapSource will consolidate duplicate input values 
     * into single output bins. 
     * 
     * @return the current setting
     */
    final synchronized public boolean getUnique()
    {
        return this.uniqueAttribute.getValue().booleanValue();
    }

    /** Set the unique property.  The unique property specifies whether 
     * the output IAxisMapSource will consolidate duplicate input values 
     * into single output bins. 	
     * @param value the new setting.

     */
    final synchronized public void setUnique(boolean value)
    {
        if (this.uniqueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            if (this.getUnique() == value)
            {
                return;
            }
        }
        this.uniqueAttribute.setValue(new Boolean(value));
        this.sendUpdateNeeded();
    }



    /** Sets the input field property.  Set to an IFieldSource whose field contains
     * one or more data arrays (each of which can be used to build an output
     * axis map).
     *
     * @param source the field source to connect to.
  
     */
    final synchronized public void setInputField(IFieldSource source)
    {
        this.inputField.setSource(source);
        this.sendUpdateNeeded();
    }
    
    /** Sets the input field property.  Set to an IFieldSource whose field contains
     * one or more data arrays (each of which can be used to build an output
     * axis map).
     *
     * @param evaluator the evaluator to connect to.

     */
    final synchronized public void connectInputField(IFieldSource evaluator)
    {
        this.inputField.connect(evaluator);
        this.sendUpdateNeeded();
    }

    /** Get the IAxisMapSource that is either explicitly set or is built
     * as a result of this component.
     */
    final synchronized public com.zalnono.openviz3.fw.base.IAxisMapSource getOutputAxisMap()
    { 
        // The same source object is returned for the component's whole lifetime. Its axis map is
        // replaced on every update, and it is null after an update that failed or found no input.
        return this.outputAxisMap; 
    }
    
   /** Get the ICurrencyFormat object for this component.
     * @return the interface to this objects CurrencyFormat.
     * @see com.zalnono.openviz3.fw.base.ICurrencyFormat
     */
     final synchronized public com.zalnono.openviz3.fw.base.ICurrencyFormat getCurrencyFormat()
     {
         return this.ensureCurrencyFormat();
     }
    
    /** Get the INumberFormat object for this component.
      * @return the interface to this objects NumberFormat.
      * @see com.zalnono.openviz3.fw.base.INumberFormat
      */
     final synchronized public com.zalnono.openviz3.fw.base.INumberFormat getNumberFormat()
     {
         return this.ensureNumberFormat();
     }
    
     /** Resets the specified property to the system default.  The default is defined by
      * the component that owns the property being reset.
      * @param propertyToReset specifies the property to reset.
      * Specifying ALL will reset ALL properties to their default state.
      * @throws java.lang.IllegalArgumentException if an invalid enumeration is specified
      * as an argument.
      */
     synchronized public void resetProperty(DiscreteAxisMapPropertyEnum propertyToReset)
     {
         // Any non-null argument passes this test, so its only effect is that a null argument
         // throws IllegalArgumentException.
         if (!(propertyToReset instanceof DiscreteAxisMapPropertyEnum))
         {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
         }
         // ALL expands to the whole INPUT_FIELD..COORDINATES range. Any single property gives
         // first equal to last, so only its own slot is reset.
         int first = propertyToReset == DiscreteAxisMapPropertyEnum.ALL ? DiscreteAxisMapPropertyEnum.INPUT_FIELD.ordinal() : propertyToReset.ordinal();
         int last = propertyToReset == DiscreteAxisMapPropertyEnum.ALL ? DiscreteAxisMapPropertyEnum.COORDINATES.ordinal() : propertyToReset.ordinal();
         boolean sendUpdate = false;
         int firstValue = DiscreteAxisMapPropertyEnum.INPUT_FIELD.ordinal();

         // This array is indexed by ordinal minus the INPUT_FIELD ordinal, so its slots must stay
         // in exactly the order of DiscreteAxisMapPropertyEnum from INPUT_FIELD through
         // COORDINATES. An enum constant added without a matching slot here would shift every
         // later reset onto the wrong attribute.
         IAttribute[] attributes = new IAttribute[] {
               null,  // DiscreteAxisMapPropertyEnum.INPUT_FIELD
               this.dataCollectionAttribute,  // DiscreteAxisMapPropertyEnum.DATA_COLLECTION
               this.valueArrayIndexAttribute,  // DiscreteAxisMapPropertyEnum.VALUE_ARRAY_INDEX
               this.coordinateArrayIndexAttribute,  // DiscreteAxisMapPropertyEnum.COORDINATE_ARRAY_INDEX
               this.cellSetIndexAttribute,  // DiscreteAxisMapPropertyEnum.CELL_SET_INDEX
               this.orderStyleAttribute, // DiscreteAxisMapPropertyEnum.ORDER_STYLE
               this.minBinIndexAttribute, // DiscreteAxisMapPropertyEnum.MIN_BIN_INDEX
               this.maxBinIndexAttribute, // DiscreteAxisMapPropertyEnum.MAX_BIN_INDEX
               this.coordinateStyleAttribute, // DiscreteAxisMapPropertyEnum.COORDINATE_STYLE
               this.coordinatePaddingAttribute,  // DiscreteAxisMapPropertyEnum.COORDINATE_PADDING
               this.labelAttribute, // DiscreteAxisMapPropertyEnum.LABEL
               this.unitAttribute, // DiscreteAxisMapPropertyEnum.UNIT
               this.uniqueAttribute, // DiscreteAxisMapPropertyEnum.UNIQUE
               null, // DiscreteAxisMapPropertyEnum.VALUES
               null  // DiscreteAxisMapPropertyEnum.COORDINATES
         };
         for (int iProperty = first; iProperty <= last; ++iProperty)
         {
            if (attributes[iProperty-firstValue] != null)
            {
               // check for local resetting
               sendUpdate = (sendUpdate ? true : attributes[iProperty-firstValue].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
               attributes[iProperty-firstValue].resetValue();
            }
            else
            {
                // Null slots are properties held outside the attribute list. Disconnecting the
                // input field always requests an update. Values and coordinates request one only
                // if they were set.
                if (iProperty == DiscreteAxisMapPropertyEnum.INPUT_FIELD.ordinal())
                {
                    sendUpdate = true;
                    this.inputField.setSource(null);
                }
                else if (iProperty == DiscreteAxisMapPropertyEnum.VALUES.ordinal())
                {
                    sendUpdate = this.values != null ? true : sendUpdate;
                    this.values = null;
                }
                else if (iProperty == DiscreteAxisMapPropertyEnum.COORDINATES.ordinal())
                {
                    sendUpdate = this.coordinates != null ? true : sendUpdate;
                    this.coordinates = null;
                }
            }
         }
         if (sendUpdate)
         {
             this.sendUpdateNeeded();
         }
     }


    /** Overridden to provide our release information.
     * @see com.zalnono.openviz3.fw.base.ComponentBase#getReleaseInfo()
     */
    public String getReleaseInfo()
    {
        return releaseInfo;
    }
    
    /** Internal method that performs the actual work for the update
     * of this component.
     */
    public void simpleUpdate()
    {
        // always clear out the output initially
        this.outputAxisMap.setAxisMap(null);
       
        // validate all the settings and determine if the internal axis
        // map, or an axis map from the input field should be utilized.
        this.validateSettings();
       
        // get the data collection to get data/coordinates from if the input
        // values aren't explicitly set
        IDataArrayCollection collection = null;
        // The input field is read both when values come from it and when only the coordinates do.
        // Directly set values combined with INPUT_FIELD coordinates therefore still need a
        // connected field. With no connection or no field the method returns quietly, and the
        // output stays null as cleared above.
        if ((this.values == null) || (this.getCoordinateStyle() == CoordinateStyleEnum.INPUT_FIELD))
        {
            if (this.inputField.isConnected() == false)
            {
                return;
            }
            IField updateField = this.inputField.getSource().getField();
            if (updateField == null)
            {   
                return;
            }
            
            if (this.getDataCollection() == com.zalnono.openviz3.fw.field.DataCollectionEnum.NODE_DATA)
            {
                collection = updateField.getNodeDataCollection();
            } 
            else
            {
                IMesh mesh = updateField.getMesh();
                if (this.getDataCollection() == DataCollectionEnum.CELL_SET_DATA)
                {
                    collection = mesh.getCellSetDataCollection();
                }
                else if (this.getDataCollection() == DataCollectionEnum.CELL_DATA)
                {
                    // CELL_DATA reads from the cell set selected by cellSetIndex within the mesh's
                    // cell set collection.
                    collection = mesh.getCellSetCollection().getCellSet(this.getCellSetIndex()).getCellDataCollection();
                }
            }
            // A data collection other than the three handled above leaves this null and is
            // reported as E_INVALID_DATA_COLLECTION.
            if (collection == null)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_INVALID_DATA_COLLECTION,
                        "The specified data collection was not found");
            }
        }
        
        // Fill impl with axismap object
        DiscreteAxisMapImpl impl = null;
        
        // if any of the values have been set directly on the component
        // then create the axis map using the specified values.
        if (this.values != null)
        {
            // Directly set values take precedence over the input field's value array, and the
            // label array is never applied to them.
            impl = this.buildAxisMap(this.values, this.nullMask, null);
        }
        else  // otherwise, create the axis map based on data from the input field
        {  
            impl = this.buildAxisMapFromCollection(collection);
        }
            
        // if the impl variable is still null at this point, then an axis map
        // could not be created.
        if (impl == null)
        { 
            // A null impl means the value array was empty or every value was masked.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_AXISMAP_CREATE_FAILED,
                    "The requested axis map was not created, check that the input data array is not empty");
        }
        
        // we have an axis map object at this point, fill out the coordinates
        // if they are to be from the input field or are supplied by the user.
        if (this.getCoordinateStyle() == CoordinateStyleEnum.INPUT_FIELD)
        {
            int arrayIndex = this.getCoordinateArrayIndex();
            // The coordinate index is checked against the same collection as the values,
            // independently of valueArrayIndex.
            if ((arrayIndex < 0) || (arrayIndex >= collection.getNumDataArrays()))
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_INVALID_DATA_ARRAY,
                        "The specified data array was not found.");
            }
            IDataArray coordArray = collection.getDataArray(arrayIndex);
            
            if (!Common.isDataTypeNumeric(coordArray.getDataClass()))
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_UNSUPPORTED_DATA_TYPE,
                        "Coordinates data type must be scalar numeric.");
            }
            ArrayFloat arrayVals = null;
            NullMask coordsMask = coordArray.getNullMask();
            // Masked coordinates are dropped and the rest are compacted in order. Five points with
            // positions 1 and 3 masked give three coordinates, taken from positions 0, 2 and 4.
            if (coordsMask != null)
            {
               // need to setup the arrayfloat manually from the input data
               int nPoints = coordArray.getNumValues();
               int nNullPts = 0;
               for (int i = 0; i < nPoints; ++i)
               {
                  if (coordsMask.getNull(i))
                  {
                     ++nNullPts;
                  }
               }
               Dimensions nullMaskDims = new Dimensions(nPoints - nNullPts);
               arrayVals = new ArrayFloat(nullMaskDims);
               ArrayFloat temp = new ArrayFloat(coordArray.getValues());
               int iNullMask = 0;
               for (int i = 0; i < nPoints; ++i)
               {
                  if (!coordsMask.getNull(i))
                  {
                        arrayVals.setValue(iNullMask, temp.getValue(i));
                        ++iNullMask;
                  }
               }
            }
            else
            {
               arrayVals = new ArrayFloat(coordArray.getValues());
            }

            impl.setCoordinates(arrayVals);
        } 
        else if (this.getCoordinateStyle() == CoordinateStyleEnum.USER_SUPPLIED)
        {
            impl.setCoordinates(this.coordinates);
        }
    
        // update the axis map as necessary.
        if (this.labelAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // Label, unit and padding are pushed to the map only when their attribute is not
            // UNSET. Otherwise the map is left as constructed.
            impl.setLabel(this.getLabel());
        }
        if (this.unitAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            impl.setUnit(this.getUnit());
        }
        if (this.coordinatePaddingAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            impl.setCoordinatePadding(this.getCoordinatePadding());
        }
        if ((this.minBinIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) ||
        		(this.maxBinIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET))
        {
        	// Either limit may be null when only one was set. Any exception from setBinLimits is
        	// reported as E_INVALID_BIN_LIMITS, and the output then stays null.
        	try 
        	{
        		 impl.setBinLimits(this.getMinBinIndex(), this.getMaxBinIndex());
        	}
        	catch (Exception exec)
        	{
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_INVALID_BIN_LIMITS,
                        "The bin limits specified were invalid");            		
        	}
        	
        }
    
        // If everything succeeded, set the output axis map
        this.outputAxisMap.setAxisMap(impl);
    }

    /**
     * Runs the checks that need no input data, before any field is read. Throws
     * E_PROPERTIES_NOT_SET when USER_SUPPLIED has no coordinates. Throws E_CANT_SORT_NON_UNIQUE
     * when an order other than ENCOUNTERED is combined with unique set to false.
     */
    private void validateSettings()
    {
        // check for user supplied coordinates being set if that 
        // style was specified
        if (this.getCoordinateStyle() == CoordinateStyleEnum.USER_SUPPLIED)
        {
            if (this.coordinates == null)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_PROPERTIES_NOT_SET,
                        "CoordinateStyle is User Supplied but no coordinates specified");               
            }
        }
        
        // if the axis map is to be sorted, make sure that unique is set to true
        if ((!this.getUnique()) && (this.getOrderStyle() != OrderStyleEnum.ENCOUNTERED))
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_CANT_SORT_NON_UNIQUE,
                    "Can not sort a non unique axis map");
        }        
    }

    /**
     * Throws E_INVALID_DATA_ARRAY for an out-of-range value index or label index. The label array
     * is optional and is always taken from the same collection as the values.
     */
    private DiscreteAxisMapImpl buildAxisMapFromCollection(IDataArrayCollection collection)
    {
        int arrayIndex = this.getValueArrayIndex();
        if ((arrayIndex < 0) || (arrayIndex >= collection.getNumDataArrays()))
        {
		    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_INVALID_DATA_ARRAY,
        			   "The specified data array was not found.");
        }

        IDataArray labelDataArray = null;
    	// labelArrayIndex has no default. It is applied only when its source mode is not UNSET and
    	// it holds a value.
    	if ((this._labelArrayIndex.getSourceMode() != AttributeSourceModeEnum.UNSET) &&
            (this._labelArrayIndex.getValue() != null))
        {
    	    int labelArrayIndex = this._labelArrayIndex.getValue().intValue();
            if ((labelArrayIndex < 0) || (labelArrayIndex >= collection.getNumDataArrays()))
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_INVALID_DATA_ARRAY,
                        "The specified label data array was not found.");
            }
    	    labelDataArray = collection.getDataArray(labelArrayIndex);    		
        }
        
        return this.buildAxisMapFromArrays(collection.getDataArray(this.getValueArrayIndex()), labelDataArray);    	
    }
    	 
    private DiscreteAxisMapImpl buildAxisMapFromArrays(IDataArray data, IDataArray labels)
    {
        Array labelValues = labels == null ? null : labels.getValues();
        return this.buildAxisMap(data.getValues(), data.getNullMask(), labelValues);
    }
    
    /**
     * Dispatches on the element class. BigDecimal is tested before the general numeric check, so
     * BigDecimal data keeps its own class and gets the currency format. Other numeric types become
     * doubles with the number format. Any other class throws E_UNSUPPORTED_DATA_TYPE.
     */
    private DiscreteAxisMapImpl buildAxisMap(Array input, NullMask nullMask, Array labels)
    {
        DiscreteAxisMapImpl impl = null;
        Class dataClass = input.getDataClass();
        if (dataClass == BigDecimal.class)
        {
            impl = this.buildBigDecimalAxisMap(new ArrayBigDecimal(input), nullMask, labels, this.ensureCurrencyFormat());
        }
        else if (Common.isDataTypeNumeric(dataClass))
        { 
            impl = this.buildDoubleAxisMap(new ArrayDouble(input), nullMask, labels, this.ensureNumberFormat());
        }
        else if (dataClass == String.class)
        {
            impl = this.buildStringAxisMap(new ArrayString(input), nullMask, labels);
        }
        else if (dataClass == Date.class)
        {
            impl = this.buildDateAxisMap(new ArrayDate(input), nullMask, labels);
        }
        else
        {
            // only numeric, date and string data types are supported
		    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, DiscreteAxisMap.E_UNSUPPORTED_DATA_TYPE,
					"Data type must be scalar numeric, date, or string.");
        }
        return impl;
    }
    
    /**
     * Builds bins from numeric data. With unique set, equal values share a bin whose count drives
     * the frequency orders. Otherwise every unmasked value gets its own bin with count 1. Returns
     * null when no value survives the mask.
     */
    private DiscreteAxisMapImpl buildDoubleAxisMap(ArrayDouble values, NullMask nullMask, Array labels, NumberFormat format)
    {
        // array index, index (into bin array) are entry members.
        HashMap collection = null;
        BinEntry[] entries = null;
        int index = 0;
        
        // if this axis map is to be unique, use a hashtable to consolidate duplicate 
        // entries.
        if (this.getUnique())
        {
            collection = new HashMap();
            int nCount = values.getNumValues();
            for (int i = 0; i < nCount; ++i)
            {
                // Masked positions are skipped entirely, so they get no bin and add to no count.
                if (nullMask != null && nullMask.getNull(i))
                {
                    continue;
                }
                
                // Every numeric type is widened to double and consolidated as a Double key, whose
                // equals compares bit patterns. All NaN values share one bin, while 0.0 and -0.0
                // get separate bins.
                Double value = new Double(values.getValue(i));
                BinEntry entry = (BinEntry) collection.get(value);
                if (entry == null)
                {
                    // The entry keeps the source position of the first occurrence, and later
                    // duplicates only raise its count. A bin's label is therefore always taken
                    // from the first input position holding that value.
                    collection.put(value, new BinEntry(value, i, index++));
                }
                else
                {
                    entry.incrementCount();
                }
            }
            // HashMap iteration order is arbitrary, so each bin is put back at the index it got
            // when first seen, which restores encounter order. For values b, a, b, c this gives b
            // at 0 with count 2, a at 1 and c at 2.
            entries = new BinEntry[index];
            for (Iterator iter = collection.values().iterator(); iter.hasNext(); )
            {
                BinEntry entry = (BinEntry) iter.next();
                entries[entry.getIndex()] = entry;
            }
        }
        else
        {
            // otherwise, we have an entry for every source number.
            int nCount = 0;
            int nValues = values.getNumValues();
            if ((nullMask != null) && nullMask.hasNullValues())
            {
                for (int i = 0; i < nValues; ++i)
                {
                    if (nullMask.getNull(i))
                    {
                        ++nCount; // increment counter for places where value is null
                    }
                }
            }            
            // The array is sized to the non-null count so that index ends equal to its length.
            // Nulls are counted only when the mask reports any.
            entries = new BinEntry[nValues - nCount];
            for (int i = 0; i < nValues; ++i)
            {
                if (nullMask != null && nullMask.getNull(i))
                {
                    continue;
                }
                
                Double value = new Double(values.getValue(i));
                entries[index] = new BinEntry(value, i, index++);
            }
        }
        
        // Sorting leaves array in either descending or ascending order based on value
        if (this.getOrderStyle() == OrderStyleEnum.ASCENDING || this.getOrderStyle() == OrderStyleEnum.DESCENDING)
        { 
            // validateSettings has already required unique for any order other than ENCOUNTERED,
            // so here every value appears in exactly one entry.
            Misc.sort(entries, new ValueComparator());
        }
        // Sorting leaves array in either descending or ascending order based on bin count
        else if (this.getOrderStyle() == OrderStyleEnum.FREQUENCY_ASCENDING ||
            this.getOrderStyle() == OrderStyleEnum.FREQUENCY_DESCENDING)
        {
            Misc.sort(entries, new CountComparator());
        }
        // taking the default for all other enum values of just unsorted or creation sorted order

        // Create the new axis map object
        if (index == 0)
           return null; // can't have a zero length axis map
        // index is the number of bins built. When it is zero the method has already returned null,
        // which simpleUpdate reports as E_AXISMAP_CREATE_FAILED.
        ArrayDouble axisValues = new ArrayDouble(new Dimensions(index));
        // These indices are the source positions of each bin's first value, placed in the same
        // order as the bins. labels.getValuesAtIndices then yields one label per bin in axis
        // order.
        ArrayInt indices = (labels == null ? null : new ArrayInt(new Dimensions(index))); // indices into the label array
        // Sorting always runs ascending. The descending styles come from writing the sorted
        // entries into the output from the end, so counts sorted as 1, 1, 3 come out as 3, 1, 1.
        if ((this.getOrderStyle() == OrderStyleEnum.DESCENDING) || this.getOrderStyle() == OrderStyleEnum.FREQUENCY_DESCENDING)
        {
            for (int i = 0; i < index; ++i)
            {
                int di = index-i-1;
                axisValues.setValue(di, (Double) entries[i].getValue());
    	        if (indices != null)
    	        {
    	       	   indices.setValue(di, entries[i].getArrayIndex());
    	        }
            }            
        }
        else
        {
            for (int i = 0; i < index; ++i)
            {
                axisValues.setValue(i, (Double) entries[i].getValue());
    	        if (indices != null)
    	        {
    	           indices.setValue(i, entries[i].getArrayIndex());
    	        }
            }
        }
        Array tmpLabels = null;
    	// indices is non-null exactly when labels is, so both tests always agree.
    	if ((labels != null) && (indices != null)) 
     	{
    		tmpLabels = labels.getValuesAtIndices(indices);
     	} 
     	// The fourth constructor argument takes a currency format and the fifth a number format.
     	// Double maps pass only the number format, BigDecimal maps only the currency format, and
     	// string and date maps neither.
     	DiscreteAxisMapImpl map = new DiscreteAxisMapImpl(axisValues, tmpLabels, this.getUnique(), 
                                                                  null, format);
        return map;
    }
    
    /**
     * Same steps as buildDoubleAxisMap, keeping BigDecimal values and labelling them with the
     * currency format.
     */
    private DiscreteAxisMapImpl buildBigDecimalAxisMap(ArrayBigDecimal values, NullMask nullMask, Array labels, CurrencyFormat format)
    {
        // array index, index (into bin array) are entry members.
        HashMap collection = null;
        BinEntry[] entries = null;
        int index = 0;
        
        // if this axis map is to be unique, use a hashtable to consolidate duplicate 
        // entries.
        if (this.getUnique())
        {
            collection = new HashMap();
            int nCount = values.getNumValues();
            for (int i = 0; i < nCount; ++i)
            {
                if (nullMask != null && nullMask.getNull(i))
                {
                    continue;
                }
                
                // BigDecimal equality includes scale, so 1.0 and 1.00 land in separate bins even
                // though they compare as equal when sorted.
                BigDecimal value = values.getValue(i);
                BinEntry entry = (BinEntry) collection.get(value);
                if (entry == null)
                {
                    collection.put(value, new BinEntry(value, i, index++));
                }
                else
                {
                    entry.incrementCount();
                }
            }
            // Bins are put back in first-encounter order exactly as in buildDoubleAxisMap.
            entries = new BinEntry[index];
            for (Iterator iter = collection.values().iterator(); iter.hasNext(); )
            {
                BinEntry entry = (BinEntry) iter.next();
                entries[entry.getIndex()] = entry;
            }
        }
        else
        {
            // otherwise, we have an entry for every source number.
           int nCount = 0;
           int nValues = values.getNumValues();
           if ((nullMask != null) && nullMask.hasNullValues())
           {
               for (int i = 0; i < nValues; ++i)
               {
                   if (nullMask.getNull(i))
                   {
                       ++nCount; // increment counter for places where value is null
                   }
               }
           }           
           entries = new BinEntry[nValues - nCount];
           for (int i = 0; i < nValues; ++i)
           {
               if (nullMask != null && nullMask.getNull(i))
               {
                   continue;
               }
                
               BigDecimal value = values.getValue(i);
               entries[index] = new BinEntry(value, i, index++);
           }
        }
        
        // Sorting leaves array in either descending or ascending order based on value
        if (this.getOrderStyle() == OrderStyleEnum.ASCENDING || this.getOrderStyle() == OrderStyleEnum.DESCENDING)
        { 
            Misc.sort(entries, new ValueComparator());
        }
        // Sorting leaves array in either descending or ascending order based on bin count
        else if (this.getOrderStyle() == OrderStyleEnum.FREQUENCY_ASCENDING ||
            this.getOrderStyle() == OrderStyleEnum.FREQUENCY_DESCENDING)
        {
            Misc.sort(entries, new CountComparator());
        }
        // taking the default for all other enum values of just unsorted or creation sorted order

        // Create the new axis map object
        if (index == 0)
           return null; // can't have a zero length axis map
        ArrayBigDecimal axisValues = new ArrayBigDecimal(new Dimensions(index));
        ArrayInt indices = (labels == null ? null : new ArrayInt(new Dimensions(index))); // indices into the label array
        if ((this.getOrderStyle() == OrderStyleEnum.DESCENDING) || this.getOrderStyle() == OrderStyleEnum.FREQUENCY_DESCENDING)
        {
            for (int i = 0; i < index; ++i)
            {
                int di = index-i-1;
                axisValues.setValue(di, (BigDecimal) entries[i].getValue());
    	        if (indices != null)
    	        {
    	           indices.setValue(di, entries[i].getArrayIndex());
    	        }
            }            
        }
        else
        {
            for (int i = 0; i < index; ++i)
            {
                axisValues.setValue(i, (BigDecimal) entries[i].getValue());
    	        if (indices != null)
    	        {
    	           indices.setValue(i, entries[i].getArrayIndex());
    	        }
            }
        }
        Array tmpLabels = null;
    	if ((labels != null) && (indices != null)) 
     	{
    		tmpLabels = labels.getValuesAtIndices(indices);
     	} 
     	DiscreteAxisMapImpl map = new DiscreteAxisMapImpl(axisValues, tmpLabels, this.getUnique(), 
                                                                  format, null);
        return map;
    }
    
    /**
     * Same steps as buildDoubleAxisMap for strings, except that unmasked null strings are kept
     * under a placeholder text.
     */
    private DiscreteAxisMapImpl buildStringAxisMap(ArrayString values, NullMask nullMask, Array labels)
    {
        // string is value, int is # times this value appears
        HashMap collection = null;
        BinEntry[] entries = null;
        int index = 0;
        
        // if unique is true, then we need a hashtable so that duplicate entries 
        // are consolidated into a single entry.  Otherwise every value will
        // add a new entry.
        if (this.getUnique())
        {
            collection = new HashMap();
            int nCount = values.getNumValues();
            for (int i = 0; i < nCount; ++i)
            {
                if (nullMask != null && nullMask.getNull(i))
                {
                    continue;
                }
                String value = values.getValue(i);
                
                // A null string that the mask did not flag is binned under the literal text
                // "<null>", so it shares a bin with any real value spelled that way.
                if (value == null)
                {
                    value = "<null>";
                }
                
                BinEntry entry = (BinEntry) collection.get(value);
                if (entry == null)
                {
                    collection.put(value, new BinEntry(value, i, index++));
                }
                else
                {
                    entry.incrementCount();
                }
            }
            entries = new BinEntry[index];
            for (Iterator iter = collection.values().iterator(); iter.hasNext(); )
            {
                BinEntry entry = (BinEntry) iter.next();
                entries[entry.getIndex()] = entry;
            }
        }
        else
        {
            // otherwise, we have an entry for every source number.
           int nCount = 0;
           int nValues = values.getNumValues();
           if ((nullMask != null) && nullMask.hasNullValues())
           {
               for (int i = 0; i < nValues; ++i)
               {
                   if (nullMask.getNull(i))
                   {
                       ++nCount; // increment counter for places where value is null
                   }
               }
           }           
           entries = new BinEntry[nValues - nCount];
           for (int i = 0; i < nValues; ++i)
           {
               if (nullMask != null && nullMask.getNull(i))
               {
                   continue;
               }
                
               String value = values.getValue(i);
               
               if (value == null)
               {
                   value = "<null>";
               }
               entries[index] = new BinEntry(value, i, index++);
           }
        }
        
        // Sorting leaves array in either descending or ascending order based on value
        if (this.getOrderStyle() == OrderStyleEnum.ASCENDING || this.getOrderStyle() == OrderStyleEnum.DESCENDING)
        {
            Misc.sort(entries, new ValueComparator());
        }
        // Sorting leaves array in either descending or ascending order based on bin count
        else if (this.getOrderStyle() == OrderStyleEnum.FREQUENCY_ASCENDING ||
            this.getOrderStyle() == OrderStyleEnum.FREQUENCY_DESCENDING)
        {
            Misc.sort(entries, new CountComparator());
        }
        // taking the default for all other enum values of just unsorted or creation sorted order

        // Copy to output
        if (index == 0)
           return null; // can't have a zero length axis map
        ArrayString axisValues = new ArrayString(new Dimensions(index));
        ArrayInt indices = (labels == null ? null : new ArrayInt(new Dimensions(index))); // indices into the label array
        if ((this.getOrderStyle() == OrderStyleEnum.DESCENDING) || this.getOrderStyle() == OrderStyleEnum.FREQUENCY_DESCENDING)
        {
            for (int i = 0; i < index; ++i)
            {
                int di = index-i-1;
                axisValues.setValue(di, (String) entries[i].getValue());
     	        if (indices != null)
    	        {
                   indices.setValue(di, entries[i].getArrayIndex());
                }
            }
        }
        else
        {
            for (int i = 0; i < index; ++i)
            {
                axisValues.setValue(i, (String) entries[i].getValue());
    	        if (indices != null)
    	        {
    	           indices.setValue(i, entries[i].getArrayIndex());
    	        }
            }
        }
        Array tmpLabels = null;
    	if ((labels != null) && (indices != null)) 
     	{
    		tmpLabels = labels.getValuesAtIndices(indices);
     	} 
        DiscreteAxisMapImpl map = new DiscreteAxisMapImpl(axisValues, tmpLabels, this.getUnique(), 
                                                                  null, null);
        return map;
    }


    /**
     * Same steps as buildDoubleAxisMap for dates, with no format passed to the map.
     */
    private DiscreteAxisMapImpl buildDateAxisMap(ArrayDate values, NullMask nullMask, Array labels)
    {
        // Date is value, int is # times this value appears
        HashMap collection = null;
        BinEntry[] entries = null;
        int index = 0;
        
        // if unique is true, then we need a hashtable so that duplicate entries 
        // are consolidated into a single entry.  Otherwise every value will
        // add a new entry.
        if (this.getUnique())
        {
            collection = new HashMap();
            int nCount = values.getNumValues();
            for (int i = 0; i < nCount; ++i)
            {
                if (nullMask != null && nullMask.getNull(i))
                {
                    continue;
                }
                // Dates are consolidated through Date equality, which compares their millisecond
                // time values.
                java.util.Date value = values.getValue(i);
                BinEntry entry = (BinEntry) collection.get(value);
                if (entry == null)
                {
                    collection.put(value, new BinEntry(value, i, index++));
                }
                else
                {
                    entry.incrementCount();
                }
            }
            entries = new BinEntry[index];
            for (Iterator iter = collection.values().iterator(); iter.hasNext(); )
            {
                BinEntry entry = (BinEntry) iter.next();
                entries[entry.getIndex()] = entry;
            }
        }
        else
        {
            // otherwise, we have an entry for every source number.
           int nCount = 0;
           int nValues = values.getNumValues();
           if ((nullMask != null) && nullMask.hasNullValues())
           {
               for (int i = 0; i < nValues; ++i)
               {
                   if (nullMask.getNull(i))
                   {
                       ++nCount; // increment counter for places where value is null
                   }
               }
           }           
           entries = new BinEntry[nValues - nCount];
           for (int i = 0; i < nValues; ++i)
           {
               if (nullMask != null && nullMask.getNull(i))
               {
                   continue;
               }
                
               java.util.Date value = values.getValue(i);
               entries[index] = new BinEntry(value, i, index++);
           }
        }
        
        // Sorting leaves array in either descending or ascending order based on value
        if (this.getOrderStyle() == OrderStyleEnum.ASCENDING || this.getOrderStyle() == OrderStyleEnum.DESCENDING)
        {
           Misc.sort(entries, new ValueComparator());
        }
        // Sorting leaves array in either descending or ascending order based on bin count
        else if (this.getOrderStyle() == OrderStyleEnum.FREQUENCY_ASCENDING ||
            this.getOrderStyle() == OrderStyleEnum.FREQUENCY_DESCENDING)
        {
            Misc.sort(entries, new CountComparator());
        }
        // taking the default for all other enum values of just unsorted or creation sorted order

        // Copy to output
        if (index == 0)
           return null; // can't have a zero length axis map
        ArrayDate axisValues = new ArrayDate(new Dimensions(index));
        ArrayInt indices = (labels == null ? null : new ArrayInt(new Dimensions(index))); // indices into the label array
        if ((this.getOrderStyle() == OrderStyleEnum.DESCENDING) || this.getOrderStyle() == OrderStyleEnum.FREQUENCY_DESCENDING)
        {
            for (int i = 0; i < index; ++i)
            {
                int di = index-i-1;
                axisValues.setValue(di, (java.util.Date) entries[i].getValue());
    	        if (indices != null)
    	        {
                   indices.setValue(di, entries[i].getArrayIndex());
                }
            }
        }
        else
        {
            for (int i = 0; i < index; ++i)
            {
                axisValues.setValue(i, (java.util.Date) entries[i].getValue());
    	        if (indices != null)
    	        {
    	           indices.setValue(i, entries[i].getArrayIndex());
    	        }
            }
        }
        Array tmpLabels = null;
    	if ((labels != null) && (indices != null)) 
     	{
    		tmpLabels = labels.getValuesAtIndices(indices);
     	} 
        DiscreteAxisMapImpl map = new DiscreteAxisMapImpl(axisValues, tmpLabels, this.getUnique(), 
                                                                  null, null);
        return map;
    }
    
    /** 
     * Class used to specify that comparison should be made based on the entry counts.
     */
    public static class CountComparator implements com.zalnono.openviz3.fw.util.IComparator<BinEntry>
    {
        /** Compare one entry with another.
         *
         * @param value1 object to be compared
         * @param value2  object to compare to
         * @return -1 if the count of value1 is less than that of value2,
         *  1 otherwise
         */
        public int compare(BinEntry value1, BinEntry value2)
        {
            // Never returns 0. Equal counts report 1, so the relative order of tied bins is left
            // to Misc.sort.
            return (value1.getCount() < value2.getCount() ? -1 : 1);
        }
    }
    
    /** 
     * Class used to specify that comparison should be made between values of
     * the entries instead of the entries themselves.
     */
    public static class ValueComparator<T extends Comparable<T>> implements com.zalnono.openviz3.fw.util.IComparator<BinEntry>
    {
        /** Compare one entry with another.
          *
          * @param value1 object to be compared
          * @param value2  object to compare to
          * @return -1 if the value of value1 is less than that of value2,
          *  1 otherwise
          */
        @SuppressWarnings("unchecked")
        public int compare(BinEntry value1, BinEntry value2)
        {
            // Entries hold Double, BigDecimal, String or Date, all compared in their natural
            // order, and strings compare case-sensitively. The type parameter is never bound where
            // this is constructed, so the cast is unchecked. Equal values report 1. Because
            // sorting requires unique, ties reach here only for BigDecimal values that differ in
            // scale alone.
            return (((T) value1.getValue()).compareTo((T) value2.getValue()) < 0 ? -1 : 1);
        }
    }
    
    /**
     * One bin holds its value, an occurrence count starting at 1, its position among bins in
     * encounter order (index), and the source position of its first value (arrayIndex).
     */
    private static class BinEntry
    {
        private Object value;
        private int count;
        private int index;
        private int arrayIndex;
        
        /**
         * The source position comes before the bin position here, which is the reverse of how
         * callers read them back.
         */
        BinEntry(Object value, int arrayIndex, int index)
        {
            this.value = value;
            this.arrayIndex = arrayIndex;
            this.count = 1;
            this.index = index;
        }
        
        public void incrementCount()
        {
            ++count;
        }
        
        public int getCount()
        {
            return this.count;
        }
        
        public int getIndex()
        { 
            return this.index;
        }
        
        public Object getValue()
        {
            return this.value;
        }
        
        public int getArrayIndex()
        {
        	return this.arrayIndex;
        }
    }

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final String releaseInfo = "OV31/65479";

    // Attribute holding the index of the data array from which the
    // axis labels are collected.
    protected AttributeInt _labelArrayIndex;
}
