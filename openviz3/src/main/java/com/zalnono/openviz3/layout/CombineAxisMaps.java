/*
 * Merges the value extents of several connected linear or logarithmic axis maps into one new axis
 * map, published on a single output port. Inputs are kept as proxies in a list that addAxisMap,
 * removeAxisMap and removeAxisMaps maintain, and simpleUpdate reads them in list order. The first
 * usable input fixes the log or linear kind, log base, currency or numeric type, label, unit and
 * the value-to-coordinate line. Each later input must match these or a ComponentException with one
 * of the error codes is thrown. The min and max attributes, whose setters call sendUpdateNeeded,
 * replace the merged extents.
 */
package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.LogAxisMapImpl;

/**
 * This component combines multiple linear or logarithmic AxisMap objects into one.
 * It produces a new AxisMap with extents set to the most extreme values of the
 * input AxisMaps. Discrete AxisMaps are not supported.
 * <br><br>
 * The first input AxisMap is used to set the new AxisMap's label, unit and log attributes,
 * and whether it holds currency or numeric values. The min and max properties, when set,
 * replace the combined extents.
 */
public class CombineAxisMaps extends com.zalnono.openviz3.fw.base.ComponentBase
                    implements com.zalnono.openviz3.fw.base.ISimpleDispatched
{
    private static final String copyrightNotice =
     "Copyright 1997-2012 Example Vendor";
    /**
     * Error codes passed to ComponentException from simpleUpdate: discrete input, log and linear
     * or currency and numeric mixed, and differing log bases.
     */
    public static final int E_AXISMAP_NOT_SUPPORTED = 1;
    public static final int E_AXISMAP_MISMATCH = 2;
    public static final int E_LOGBASE_MISMATCH = 3;

    private static final String releaseId = "OV31/65479"; // $NON-NLS-1$

    /**
     * The output port; it holds null from the start of each simpleUpdate until a new axis map is
     * built, so it stays null if that update throws.
     */
    private AxisMapSource outputAxisMap;
    /**
     * One proxy per addAxisMap call, in call order; the first usable proxy in this order sets the
     * output's attributes, and adding the same source twice gives two proxies.
     */
    private java.util.ArrayList<com.zalnono.openviz3.fw.base.AxisMapSourceProxy> axisMapProxies;
    /**
     * Optional overrides for the low and high ends of the combined extents, registered in the
     * attribute list by the constructor.
     */
    private com.zalnono.openviz3.fw.attribute.AttributeObject
        minAttribute = new com.zalnono.openviz3.fw.attribute.AttributeObject("min");
    private com.zalnono.openviz3.fw.attribute.AttributeObject
        maxAttribute = new com.zalnono.openviz3.fw.attribute.AttributeObject("max");

/**
 * Creates a new CombineAxisMaps component.
*/
    public CombineAxisMaps( )
    {
        this("CombineAxisMaps");
    }

/**
 * Creates a new CombineAxisMaps component with the given name.
 * @param name the name of the object in the scene
*/
    public CombineAxisMaps(java.lang.String name)
    {
        super(name);
        // The dispatcher is given this component, which implements ISimpleDispatched and so
        // provides simpleUpdate.
        this._setDispatcher(new com.zalnono.openviz3.fw.base.SimpleDispatcher(this));
        com.zalnono.openviz3.fw.attribute.AttributeList attributeList =
            this.getAttributeList();
        attributeList.addAttribute(this.minAttribute);
        attributeList.addAttribute(this.maxAttribute);

        // Create Output port
        this.outputAxisMap = new com.zalnono.openviz3.fw.base.AxisMapSource(
            this, "outputAxisMap");
        // Registers the port as this component's output data source; the input proxies, by
        // contrast, are created later, one per addAxisMap call.
        this._addOutputDataSource(this.outputAxisMap);
        this.axisMapProxies = new java.util.ArrayList<com.zalnono.openviz3.fw.base.AxisMapSourceProxy>();
    }

/**
 * Returns the AxisMapSource output port.
 * @return outputAxisMap
 */
    public synchronized com.zalnono.openviz3.fw.base.AxisMapSource getOutputAxisMap()
    {
        return (this.outputAxisMap);
    }

/**
 * Add an input port AxisMapSource. The AxisMap contained within this node
 * will be combined with the AxisMap
 * on the outputAxisMap port.
 * @param axisMapSource input AxisMapSource.
 */
    public synchronized void addAxisMap(com.zalnono.openviz3.fw.base.IAxisMapSource
        axisMapSource)
    {
        com.zalnono.openviz3.fw.base.AxisMapSourceProxy proxy =
            new com.zalnono.openviz3.fw.base.AxisMapSourceProxy(this, null);
        proxy.connect(axisMapSource);
        this.axisMapProxies.add(proxy);
    }

/**
 * Remove an input port AxisMapSource.
 * @param axisMapSource input AxisMapSource.
 */
    public synchronized void removeAxisMap(com.zalnono.openviz3.fw.base.IAxisMapSource
        axisMapSource)
    {
        java.util.Iterator it = this.axisMapProxies.iterator();
        while (it.hasNext())
        {
            com.zalnono.openviz3.fw.base.AxisMapSourceProxy proxy =
                (com.zalnono.openviz3.fw.base.AxisMapSourceProxy) it.next();
            // Matches by reference, so only the exact source object passed to addAxisMap is found;
            // if none matches, nothing changes.
            if (proxy.isConnected() &&
                (proxy.getSource() == axisMapSource))
            {
                // Disconnects the proxy from its source before it is dropped from the list.
                proxy.connect(null);
                this.axisMapProxies.remove(proxy);
                // The break is required: removing from the list while iterating would make the
                // next it.next() call throw ConcurrentModificationException.
                break;
            }
        }
    }

/**
 * Remove all input AxisMapSource.
 */
    public synchronized void removeAxisMaps()
    {
        java.util.Iterator it = this.axisMapProxies.iterator();
        while (it.hasNext())
        {
            com.zalnono.openviz3.fw.base.AxisMapSourceProxy proxy =
                (com.zalnono.openviz3.fw.base.AxisMapSourceProxy) it.next();
            // Every connected proxy is disconnected first, and the list is cleared only after the
            // loop ends, so iteration never sees a changed list.
            if (proxy.isConnected())
            {
                proxy.connect(null);
            }
        }
        this.axisMapProxies.clear();
    }
    
/**
 * Returns the value of the min property.
 * @return Object the value of the min property.
 */
    public final synchronized java.lang.Object getMin()
    {
        return( this.minAttribute.getValue());
    }

/**
 * Sets the value of the min property.
 * @param min the new value to be set
 */
    public final synchronized void setMin(java.lang.Object min)
    {
        // A null value does not store anything; it resets the attribute to its default, and an
        // update is still requested.
        if (min != null)
        {
            // Check if Min already set by user, and values same type
            if (this.minAttribute.getLocalSourceMode() ==
                com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.SET_BY_USER &&
                this.getMin() != null &&
                (min.getClass() == this.getMin().getClass()))
            {
                if (min instanceof java.math.BigDecimal)
                {
                    java.math.BigDecimal bdValue = (java.math.BigDecimal)min;
                    java.math.BigDecimal bdCurrentValue =
                        (java.math.BigDecimal)this.getMin();
                    if (bdCurrentValue.equals(bdValue))
                    {
                        return;
                    }
                }
                else if (com.zalnono.openviz3.fw.util.TypeUtil.isNumber(min))
                {
                    // Numbers are compared as doubles, so for example an Integer 5 replacing a
                    // user-set Integer 5 returns early without a new update.
                    double value = this.minAttribute.doubleValue();

                    if (value ==
                        com.zalnono.openviz3.fw.util.TypeUtil.doubleValue(min))
                    {
                        return;
                    }
                }
                else if (min instanceof java.util.Date)
                {
                    java.util.Date dateValue = (java.util.Date)min;
                    java.util.Date dateCurrentValue =
                        (java.util.Date)this.getMin();
                    if (dateCurrentValue.equals(dateValue))
                    {
                        return;
                    }
                }
                else
                {
                    // throw an exception, because only take
                    // BigDecimal, Numbers, and Date types
                    throw new java.lang.IllegalArgumentException(
                        "Invalid data type"); // $NON-NLS-1$
                }
            }
            // Storing the new value is followed below by a call to sendUpdateNeeded; an early
            // return above skips that call.
            this.minAttribute.setValue(min);
        }
        else
        {
            this.minAttribute.resetValue();
        }
        // Notify component that we need a parameter update
        this.sendUpdateNeeded();
    }


/**
 * Returns the value of the max property.
 * @return Object the value of the max property.
 */
    public final synchronized java.lang.Object getMax()
    {
        return( this.maxAttribute.getValue());
    }

/**
 * Sets the value of the max property.
 * @param max the new value to be set
 */
    public final synchronized void setMax(java.lang.Object max)
    {
        // Same logic as setMin, applied to the max attribute: null resets it, and an equal value
        // of the same class returns early.
        if (max != null)
        {
            // Check if Max already set by user, and values same type
            if (this.maxAttribute.getLocalSourceMode() ==
                com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.SET_BY_USER &&
                this.getMax() != null &&
                (max.getClass() == this.getMax().getClass()))
            {
                if (max instanceof java.math.BigDecimal)
                {
                    java.math.BigDecimal bdValue = (java.math.BigDecimal)max;
                    java.math.BigDecimal bdCurrentValue =
                        (java.math.BigDecimal)this.getMax();
                    if (bdCurrentValue.equals(bdValue))
                    {
                        return;
                    }
                }
                else if (com.zalnono.openviz3.fw.util.TypeUtil.isNumber(max))
                {
                    double value = this.maxAttribute.doubleValue();

                    if (value ==
                        com.zalnono.openviz3.fw.util.TypeUtil.doubleValue(max))
                    {
                        return;
                    }
                }
                else if (max instanceof java.util.Date)
                {
                    java.util.Date dateValue = (java.util.Date)max;
                    java.util.Date dateCurrentValue =
                        (java.util.Date)this.getMax();
                    if (dateCurrentValue.equals(dateValue))
                    {
                        return;
                    }
                }
                else
                {
                    // throw an exception, because only take
                    // BigDecimal, Numbers, and Date types
                    throw new java.lang.IllegalArgumentException(
                        "Invalid data type"); // $NON-NLS-1$
                }
            }
            // The new value is stored and, below, an update is requested.
            this.maxAttribute.setValue(max);
        }
        else
        {
            this.maxAttribute.resetValue();
        }
        // Notify component that we need a parameter update
        this.sendUpdateNeeded();
    }

/**
 * Sets the value of the specified property( s) to internal defaults.
 * @param value the parameter to be reset
 */
    public synchronized void
    resetProperty(com.zalnono.openviz3.layout.CombineAxisMapsPropertyEnum value)
    {
        // The instanceof test passes for every non-null argument, so only a null value reaches
        // this exception.
        if (!(
          value instanceof com.zalnono.openviz3.layout.CombineAxisMapsPropertyEnum
                                ))
        {
            throw new java.lang.
            IllegalArgumentException("Invalid reset property enumerator " + // $NON-NLS-1$
            "specified as argument");                                 // $NON-NLS-1$

        }
        boolean doUpdate = false;
        // For ALL the loop covers MIN through MAX; for a single property start and end are equal
        // and only that property is reset.
        int start = (value == CombineAxisMapsPropertyEnum.ALL ?
                     CombineAxisMapsPropertyEnum.MIN.ordinal() :
                     value.ordinal());
        int end = (value == CombineAxisMapsPropertyEnum.ALL ?
                   CombineAxisMapsPropertyEnum.MAX.ordinal() :
                   value.ordinal());
        // Subtracting MIN's ordinal turns the loop index into a slot of aValues, which holds min
        // in slot 0 and max in slot 1.
        int start_copy = CombineAxisMapsPropertyEnum.MIN.ordinal();
        com.zalnono.openviz3.fw.attribute.IAttribute[] aValues =
            new com.zalnono.openviz3.fw.attribute.IAttribute[2];
        aValues[0] = this.minAttribute;
        aValues[1] = this.maxAttribute;
        for (int i = start; i <= end; i++)
        {
            // The source mode is read before resetting, so an update is requested only when at
            // least one reset attribute had been set by the user.
            doUpdate = (doUpdate || (aValues[i - start_copy].getLocalSourceMode() ==
                com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.SET_BY_USER));
            aValues[i - start_copy].resetValue();
        }
        // Notify component that we need a parameter update
        if (doUpdate)
        {
            this.sendUpdateNeeded();
        }
    }

/**
 * Combines the connected input axis maps into the output axis map.
 */
    @Override
    public synchronized void simpleUpdate()
    throws com.zalnono.openviz3.fw.base.ComponentException
    {
        // The output is cleared first, so a thrown ComponentException or an empty input list never
        // leaves a stale axis map published.
        this.outputAxisMap.setAxisMap(null);

        com.zalnono.openviz3.fw.ArrayBigDecimal bdValues = null;
        com.zalnono.openviz3.fw.ArrayDouble dValues = null;
        com.zalnono.openviz3.fw.ArrayBigDecimal newBdValues = null;
        com.zalnono.openviz3.fw.ArrayDouble newDValues = null;

        com.zalnono.openviz3.fw.ArrayFloat newCoordinates = new com.zalnono.openviz3.fw.ArrayFloat(
            new com.zalnono.openviz3.fw.Dimensions(2));

        // initialize with unity transform
        double slope = 1.0;
        // With no usable input the line stays slope 1 and intercept 0, so each output coordinate
        // equals its value.
        double yIntercept = 0.0;
        // Stays true until one input gets through the whole loop body; inputs skipped by continue
        // leave it true.
        boolean firstTime = true;
        boolean isCurrency = false;
        boolean isLog = false;
        LogBaseEnum logBase = LogBaseEnum.BASE_10;
        com.zalnono.openviz3.fw.base.ICurrencyFormat currencyFormat = null;
        com.zalnono.openviz3.fw.base.INumberFormat numberFormat = null;

        java.lang.String label = null;
        java.lang.String unit = null;

        for (com.zalnono.openviz3.fw.base.AxisMapSourceProxy proxy
             : this.axisMapProxies)
        {
            if (proxy.isConnected())
            {
                com.zalnono.openviz3.fw.field.IAxisMap axisMap = 
                    proxy.getSource().getAxisMap();
                
                // A connected source with no axis map yet is skipped and does not count as the
                // first input.
                if (axisMap == null)
                {
                    continue;
                }
                
                if (axisMap instanceof 
                    com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase)
                {
                    throw new ComponentException(this, 
                        com.zalnono.openviz3.fw.base.ExceptionTypeEnum.COMPONENT,
                        E_AXISMAP_NOT_SUPPORTED, "CombineAxisMaps does not support discrete axis maps");
                }
                
                // The first usable input fixes label, unit, log kind, base and currency type; a
                // later input that gets past this branch cannot change them.
                if (firstTime)
                {
                    label = axisMap.getLabel();
                    unit = axisMap.getUnit();
                    isLog = false;
                    isCurrency = false;
                    
                    if (axisMap instanceof 
                        com.zalnono.openviz3.fw.field.ILogAxisMapInfo)
                    {
                        isLog = true;
                        logBase = ((com.zalnono.openviz3.fw.field.ILogAxisMapInfo)axisMap).getBase();
                    }
                    // Only a BigDecimal data class counts as currency; every other data class
                    // takes the double path.
                    if (axisMap.getDataClass() == java.math.BigDecimal.class)
                    {
                        isCurrency = true;
                    }
                }
                else
                {
                    if (axisMap instanceof 
                        com.zalnono.openviz3.fw.field.ILogAxisMapInfo)
                    {
                        if (!isLog)
                        {
                            throw new ComponentException(this, 
                               com.zalnono.openviz3.fw.base.ExceptionTypeEnum.COMPONENT,
                               E_AXISMAP_MISMATCH, 
                               "Can not combine logarithmic and linear axismaps");                            
                        }
                        if (logBase != 
                            ((com.zalnono.openviz3.fw.field.ILogAxisMapInfo)axisMap).getBase())
                        {
                            throw new ComponentException(this, 
                               com.zalnono.openviz3.fw.base.ExceptionTypeEnum.COMPONENT,
                               E_LOGBASE_MISMATCH, 
                               "Can not combine logarithmic axismaps with different bases");                            
                            
                        }
                    }
                    else 
                    {
                        if (isLog)
                        {
                            throw new ComponentException(this, 
                               com.zalnono.openviz3.fw.base.ExceptionTypeEnum.COMPONENT,
                               E_AXISMAP_MISMATCH, 
                               "Can not combine logarithmic and linear axismaps");                                                        
                        }
                    }
                    
                    // The first input's currency type must be kept: a BigDecimal map cannot be
                    // combined with a numeric one in either order.
                    if ((isCurrency && 
                         (axisMap.getDataClass() != java.math.BigDecimal.class))
                        ||
                        ((!isCurrency) &&
                         (axisMap.getDataClass() == java.math.BigDecimal.class)))
                    {
                        throw new ComponentException(this, 
                           com.zalnono.openviz3.fw.base.ExceptionTypeEnum.COMPONENT,
                           E_AXISMAP_MISMATCH, 
                           "Can not combine currency and numeric axismaps");                        
                    }
                }

                if (isCurrency)
                {
                    bdValues = new com.zalnono.openviz3.fw.ArrayBigDecimal(
                        axisMap.getValueExtents());

                    if (firstTime)
                    {
                        newBdValues = bdValues.cloneBigDecimal();
                        com.zalnono.openviz3.fw.base.ArrayResult result =
                            axisMap.mapValuesToCoordinates(bdValues, null);

                        // If the first input's extents map to null coordinates, it is skipped and
                        // firstTime stays true, so the next input becomes first and overwrites
                        // label, unit, kind and the cloned extents.
                        if (result.getNullMask() != null)
                        {
                            continue;
                        }

                        // Equal extents would divide by zero, so the line keeps slope 1 and
                        // intercept 0 in that case.
                        if (bdValues.getValue(0).compareTo(bdValues.getValue(1)) != 0)
                        {
                            com.zalnono.openviz3.fw.ArrayFloat coordinates =
                                (com.zalnono.openviz3.fw.ArrayFloat) result.getArray();
                            // Fits a line through the two mapped ends: values 0 and 100 at
                            // coordinates 0 and 1 give slope 0.01 and intercept 0.
                            slope = ((coordinates.getValue(1) - coordinates.
                                      getValue(0)) /
                                     (bdValues.getValue(1)).subtract(
                                         bdValues.getValue(0)).doubleValue());
                            yIntercept = (coordinates.getValue(0) -
                                          (bdValues.getValue(0)).doubleValue() *
                                          slope);
                        }
                    }
                    else
                    {
                        // Later inputs only widen the extents: a current 0 to 100 with a new input
                        // of -50 to 80 becomes -50 to 100.
                        if ((bdValues.getValue(0)).compareTo(newBdValues.
                            getValue(0)) < 0)
                        {
                            newBdValues.setValue(0, bdValues.getValue(0));
                        }
                        if ((bdValues.getValue(1)).compareTo(newBdValues.
                            getValue(1)) > 0)
                        {
                            newBdValues.setValue(1, bdValues.getValue(1));
                        }
                    }
                    // Takes the currency format from the first input that has one; once a non-null
                    // format is found it is kept.
                    if ((axisMap instanceof 
                        com.zalnono.openviz3.fw.field.ILinearAxisMapInfo) &&
                        (currencyFormat == null))
                    {
                        currencyFormat = ((com.zalnono.openviz3.fw.field.ILinearAxisMapInfo)axisMap).getCurrencyFormat();
                    }
                    else if ((axisMap instanceof 
                        com.zalnono.openviz3.fw.field.ILogAxisMapInfo) &&
                        (currencyFormat == null))
                    {
                        currencyFormat = ((com.zalnono.openviz3.fw.field.ILogAxisMapInfo)axisMap).getCurrencyFormat();
                    }
                }
                else {
                    dValues = new com.zalnono.openviz3.fw.ArrayDouble(
                        axisMap.getValueExtents());

                    if (firstTime)
                    {
                        // Number format is taken from the first input only, whether it is linear
                        // or logarithmic.
                        if ((axisMap instanceof 
                            com.zalnono.openviz3.fw.field.ILinearAxisMapInfo) &&
                            (currencyFormat == null))
                        {
                            numberFormat = ((com.zalnono.openviz3.fw.field.ILinearAxisMapInfo)axisMap).getNumberFormat();
                        }
                        else if ((axisMap instanceof 
                            com.zalnono.openviz3.fw.field.ILogAxisMapInfo) &&
                            (currencyFormat == null))
                        {
                            numberFormat = ((com.zalnono.openviz3.fw.field.ILogAxisMapInfo)axisMap).getNumberFormat();                        
                        }                    
                        // A copy is kept so widening newDValues later does not change the first
                        // input's extents array.
                        newDValues = dValues.cloneDouble();
                        com.zalnono.openviz3.fw.base.ArrayResult result =
                            axisMap.mapValuesToCoordinates(dValues, null);

                        if (result.getNullMask() != null)
                        {
                            continue;
                        }

                        if (dValues.getValue(0) != dValues.getValue(1))
                        {
                            com.zalnono.openviz3.fw.ArrayFloat coordinates =
                                (com.zalnono.openviz3.fw.ArrayFloat) result.getArray();
                            slope = ((coordinates.getValue(1) - coordinates.
                                      getValue(0)) /
                                     (dValues.getValue(1) - dValues.getValue(0)));
                            yIntercept = (coordinates.getValue(0) -
                                          dValues.getValue(0) * slope);
                        }
                    }
                    else
                    {
                        if (dValues.getValue(0) < newDValues.getValue(0))
                        {
                            newDValues.setValue(0, dValues.getValue(0));
                        }
                        // Each end is widened separately; an input lying inside the current range
                        // leaves both ends unchanged.
                        if (dValues.getValue(1) > newDValues.getValue(1))
                        {
                            newDValues.setValue(1, dValues.getValue(1));
                        }
                    }
                }
                firstTime = false;
            }
        }
        // Because the override runs after the merge, a min of 10 replaces a merged low end of -50
        // even though it narrows the range.
        if (isCurrency)
        {
            // The min and max properties override the combined extents. Here they are converted
            // to BigDecimal, and to double on the numeric path.
            if (minAttribute.getSourceMode() !=
                com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.UNSET)
            {
                // If no currency input was processed, isCurrency is false and this path is not
                // taken, so newBdValues is set whenever it is read here.
                newBdValues.setValue(0, toBigDecimal(minAttribute.getValue()));
            }
            if (maxAttribute.getSourceMode() !=
                com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.UNSET)
            {
                newBdValues.setValue(1, toBigDecimal(maxAttribute.getValue()));
            }
            // Output coordinates extend the first input's line to the new extents: slope 0.01 and
            // intercept 0 with values -50 to 100 give coordinates -0.5 and 1.0.
            newCoordinates.setValue(0,
                                    (float) (yIntercept +
                                             slope *
                                             newBdValues.getValue(0).doubleValue())
                                    );
            newCoordinates.setValue(1,
                                    (float) (yIntercept +
                                             slope * newBdValues.getValue(1).doubleValue())
                                    );
        }
        else
        {
            // With no usable input, a fresh two-element array is used so overrides and the
            // coordinate calculation still have somewhere to go.
            if (newDValues == null)
            {
                newDValues = new 
                    com.zalnono.openviz3.fw.ArrayDouble(
                    new com.zalnono.openviz3.fw.Dimensions(2));
            }
            if (minAttribute.getSourceMode() !=
                com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.UNSET)
            {
                newDValues.setValue(0, com.zalnono.openviz3.fw.util.TypeUtil.doubleValue(minAttribute.getValue()));
            }
            if (maxAttribute.getSourceMode() !=
                com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.UNSET)
            {
                newDValues.setValue(1, com.zalnono.openviz3.fw.util.TypeUtil.doubleValue(maxAttribute.getValue()));
            }            
            newCoordinates.setValue(0,
                                (float) (yIntercept + slope * newDValues.getValue(0)));
            newCoordinates.setValue(1,
                                    (float) (yIntercept + slope * newDValues.getValue(1)));
                        
        }
        // the combined extents are BigDecimal for currency, double otherwise
        com.zalnono.openviz3.fw.Array newValues = isCurrency ? newBdValues : newDValues;
        if (isLog)
        {
            // The logarithmic map is built from extents, base and formats only; the coordinates
            // computed above are used only by the linear map.
            LogAxisMapImpl logAxisMap = 
                new LogAxisMapImpl(logBase, newValues, currencyFormat, numberFormat);
            logAxisMap.setLabel(label);
            logAxisMap.setUnit(unit);
            this.outputAxisMap.setAxisMap(logAxisMap);
        }
        else
        {      
            LinearAxisMapImpl linearAxisMap = 
                new LinearAxisMapImpl(newValues, newCoordinates, currencyFormat, numberFormat);
            linearAxisMap.setLabel(label);
            linearAxisMap.setUnit(unit);
            this.outputAxisMap.setAxisMap(linearAxisMap);
        }
    }

    /**
     * Converts an override value to BigDecimal for the currency path, so a numeric min or max can
     * override currency extents.
     */
    private static java.math.BigDecimal toBigDecimal(java.lang.Object value)
    {
        if (value instanceof java.math.BigDecimal)
        {
            return (java.math.BigDecimal) value;
        }
        if (value instanceof java.lang.Long || value instanceof java.lang.Integer ||
            value instanceof java.lang.Short || value instanceof java.lang.Byte)
        {
            // Integer types are converted through longValue, which keeps them exact with no
            // fractional part.
            return java.math.BigDecimal.valueOf(((java.lang.Number) value).longValue());
        }
        // Other values go through a double and BigDecimal.valueOf, which uses the double's
        // shortest string, so 0.1 becomes 0.1 rather than its long binary expansion.
        return java.math.BigDecimal.valueOf(
            com.zalnono.openviz3.fw.util.TypeUtil.doubleValue(value));
    }

/**
 * Returns the release id of the class
 * @return The String representation of the release id.
 */
    @Override
    public synchronized java.lang.String getReleaseInfo()
    {
        return releaseId;
    }
}
