package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.algorithms.DownsizeAlgorithm;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/**
 * The Downsize component subsamples an input rectilinear field based on x,y,z stride values.
 * The x,y and z attributes specify the amount of subsampling along each axis.
 * If no stride is specified, subsampling occurs on every second node
 * along each axis.  Specifying a stride value of 1 for an axis results in no 
 * subsampling along that axis.
 * The input field must be structured.  
 *
 */
public class Downsize extends ComponentSceneNode implements ISimpleFieldDispatched
{
    /** Copyright string */
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

    /** Release Version string */
    private static final String releaseVersion = "OV31/65479";

    /**
     * Component exception code -  Some input found not to be a valid input field(1).
     * Further information is available from the {@link ComponentException#getMessage()}.
     */
    public final static int E_INVALID_INPUT_FIELD = 1;

    /**
     * Component exception code - Unsupported input field type
     * Further information is available from the {@link ComponentException#getMessage()}.
     */
    public final static int E_UNSTRUCTURED_INPUT_FIELD = 2;

    /**
     * Component exception code - invalid stride value
     * Further information is available from the {@link ComponentException#getMessage()}.
     */   
    public final static int E_INVALID_STRIDE_VALUE = 3;
    
    /**
     * Each axis defaults to a stride of 2, which keeps every second node. A stride of 1 leaves
     * that axis unsampled.
     */
    private AttributeInt xStrideAttribute = new AttributeInt("xStride", new Integer(2));
    private AttributeInt yStrideAttribute = new AttributeInt("yStride", new Integer(2));
    private AttributeInt zStrideAttribute = new AttributeInt("zStride", new Integer(2));

    //__________________________________________
    // Input Data Sources
    private FieldSourceProxy inputFieldProxy;

    //__________________________________________
    // Output Data Sources
    private FieldSource outputFieldSource;

    /** 
     * Constructs a default <code>Downsize</code>
     * with the name <code>Downsize</code>  
     */
    public Downsize()
    {
        this("Downsize");
    }

    /**
     * Constructor and sets the component name 
     * @param name name of the <code>Downsize</code> component
     */
    public Downsize(String name)
    {
        super(name);

        {
            // Stride attributes
            AttributeList attributeList = getAttributeList();

            // xStride
            attributeList.addAttribute(xStrideAttribute);

            // yStride
            attributeList.addAttribute(yStrideAttribute);

            // zStride
            attributeList.addAttribute(zStrideAttribute);
        }

        // Input data sources
        {
            inputFieldProxy = new FieldSourceProxy(this, "inputField");
            _addInputDataSource(inputFieldProxy);
        }

        // Output data sources 
        {
            outputFieldSource = new FieldSource(this, "outputField");
            _addOutputDataSource(outputFieldSource);
        }
        
        // Updates go through a SimpleFieldDispatcher bound to this component, which implements
        // ISimpleFieldDispatched.
        _setDispatcher(new SimpleFieldDispatcher(this));
    }

    /**
     * Returns the amount of subsampling along the x-axis.
     * If unset, the default stride is 2.
     * @return the amount of subsampling along the x-axis
     */
    public final synchronized int getXStride()
    {
        return (xStrideAttribute.getValue().intValue());
    }

    /**
     * Sets the amount of subsampling along the x-axis.
     * @param newStride of the x stride value
     * @exception ComponentException (COMPONENT,
     *                                {@link Downsize#E_INVALID_STRIDE_VALUE},
     *                                String)
     *  Thrown as a result of specifying an
     * invalid stride value. Retrieve additional information about the
     * exception by invoking
     * ComponentException.getMessage().
     */
    public synchronized void setXStride(int newStride)
    {
        // The comparison comes before validation. Setting the current value returns without
        // signalling an update, so only a changed, valid stride marks the component dirty.
        if (getXStride() == newStride)
        {
            return;
        }

        // Strides must be at least 1. Zero or negative values are rejected before the attribute
        // changes, so the stored stride stays valid.
        if (newStride < 1)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, Downsize.E_INVALID_STRIDE_VALUE,
                                         "Invalid stride value");
        }

        xStrideAttribute.setValue(new Integer(newStride));
        // The output is not recomputed here. The component is only flagged, and the new stride is
        // read on the next update.
        super.sendUpdateNeeded();
    }

    /**
     * Returns the amount of subsampling along the y-axis.
     * If unset, the default stride is 2.
     * @return the amount of subsampling along the y-axis
     */
    public final synchronized int getYStride()
    {
        return (yStrideAttribute.getValue().intValue());
    }

    /**
     * Sets the amount of subsampling along the y-axis.
     * @param newStride of the y stride value
     * @exception ComponentException (COMPONENT,
     *                                {@link Downsize#E_INVALID_STRIDE_VALUE},
     *                                String)
     *  Thrown as a result of specifying an
     * invalid stride value. Retrieve additional information about the
     * exception by invoking
     * ComponentException.getMessage().
     */
    public synchronized void setYStride(int newStride)
    {
        // Same rules as setXStride: an unchanged value is a no-op, and values below 1 are
        // rejected.
        if (getYStride() == newStride)
        {
            return;
        }

        if (newStride < 1)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, Downsize.E_INVALID_STRIDE_VALUE,
                                         "Invalid stride value");
        }

        yStrideAttribute.setValue(new Integer(newStride));
        super.sendUpdateNeeded();
    }

    /**
     * Returns the amount of subsampling along the z-axis.
     * If unset, the default stride is 2.
     * @return the amount of subsampling along the z-axis
     */
    public final synchronized int getZStride()
    {
        return (zStrideAttribute.getValue().intValue());
    }

    /**
     * Sets the amount of subsampling along the z-axis.
     * @param newStride of the z stride value
     * @exception ComponentException (COMPONENT,
     *                                {@link Downsize#E_INVALID_STRIDE_VALUE},
     *                                String)
     *  Thrown as a result of specifying an
     * invalid stride value. Retrieve additional information about the
     * exception by invoking
     * ComponentException.getMessage().
     */
    public synchronized void setZStride(int newStride)
    {
        // Same rules as setXStride: an unchanged value is a no-op, and values below 1 are
        // rejected.
        if (getZStride() == newStride)
        {
            return;
        }

        if (newStride < 1)
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, Downsize.E_INVALID_STRIDE_VALUE,
                                         "Invalid stride value");
        }

        zStrideAttribute.setValue(new Integer(newStride));
        super.sendUpdateNeeded();
    }

    /**
     * Sets the input field to downsize.
     * @param inputFieldSource input field
     */
    public synchronized void setInputField(IFieldSource inputFieldSource)
    {
        inputFieldProxy.setSource(inputFieldSource);
    }
    
    /**
     * Connects the specified data source to be the input data source for 
     * this component.
     * @param inputFieldSource input field
     */
    public synchronized void connectInputField(IFieldSource inputFieldSource)
    {
        inputFieldProxy.connect(inputFieldSource);
    }

    /**
     * Returns the IFieldSource containing the output from the Downsize
     * component. The output field is downsized based on the input field,
     * X, Y and Z stride attributes.
     * @return the IFieldSource containing the output of the Downsize component
     */
    public synchronized IFieldSource getOutputField()
    {
        return outputFieldSource;
    }
    
    /** Properties that can be reset to their default values
     *
     * @param property	property to be set to default value
     * @exception IllegalArgumentException
     * thrown if the property is not a DownsizePropertyEnum instance.
     */

    public synchronized void resetProperty(DownsizePropertyEnum property)
    {
        if(!(property instanceof DownsizePropertyEnum)) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        // ALL expands to the range INPUT_FIELD..Z_STRIDE. A single property gives a range of one
        // ordinal.
        int first = (property == DownsizePropertyEnum.ALL) 
                     ? DownsizePropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();
        int last = (property == DownsizePropertyEnum.ALL) 
                    ? DownsizePropertyEnum.Z_STRIDE.ordinal() : property.ordinal();
        // Index into attributeList is the ordinal minus INPUT_FIELD's ordinal. For example,
        // INPUT_FIELD (1) maps to 0, X_STRIDE (2) to 1 and Z_STRIDE (4) to 3.
        int conversionConstant = DownsizePropertyEnum.INPUT_FIELD.ordinal();
        // Entries must follow DownsizePropertyEnum order. The null slot stands for the input
        // field, which is not an attribute.
        IAttribute[] attributeList = { null, xStrideAttribute, yStrideAttribute, zStrideAttribute };
        boolean requiresUpdate = false;

        // An update is signalled only if a reset attribute had been set by the user, or if the
        // input field is disconnected.
        for (int i = first; i <= last; i++) {

            // Check for attributes first

            if (attributeList[i - conversionConstant] != null) {

                // XXX need to check that default value differs from current value

                requiresUpdate = (requiresUpdate || 
                                  (attributeList[i - conversionConstant].getLocalSourceMode() == 
                                   AttributeSourceModeEnum.SET_BY_USER));

                attributeList[i - conversionConstant].resetValue();
            }

            // Branch on specific property

            else {

                if (i == DownsizePropertyEnum.INPUT_FIELD.ordinal()) {

                    // Disconnecting the input field always requires an update.

                    requiresUpdate = true;
                    inputFieldProxy.setSource(null);
                }
            }
        }

        // A single update is sent for the whole batch, even when ALL resets several properties.
        if (requiresUpdate) {
            super.sendUpdateNeeded();
        }
    }
    

    /**
     * Returns release information for this component.
     * @return release information
     */
    public synchronized String getReleaseInfo()
    {
        return releaseVersion;
    }

    /**
     *  Updates the output field based on the input field, X,Y and Z stride attributes.
     */
    public synchronized void simpleUpdate(IField inputField)

    {
        // Output and children are cleared before the null check, so a null input leaves no output
        // field and no geometry.
        removeAllChildren();
        outputFieldSource.setField(null);
    
        if (inputField == null)
        {
            return;
        }

        IField outputField = null;

        try
        {
            // Strides are read at update time, so setter changes apply on this pass.
            outputField = new DownsizeAlgorithm(inputField, getXStride(), getYStride(), getZStride()).compute();
        }
        catch (AlgorithmException algoex)
        {
            // Algorithm codes are mapped to component codes: 2 becomes unstructured input, 3
            // becomes invalid stride, and anything else becomes invalid input field.
            if (algoex.getCode() == 2)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, Downsize.E_UNSTRUCTURED_INPUT_FIELD,
                                             "Unstructured input field ");
            }
            else if (algoex.getCode() == 3)
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, Downsize.E_INVALID_STRIDE_VALUE,
                                             "Invalid stride value");
            }
            else
            {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, Downsize.E_INVALID_INPUT_FIELD,
                                             "Invalid input field.");
            }
        }
        
        catch (ComponentException ex)
        {
            // A ComponentException from the algorithm is replaced with E_INVALID_INPUT_FIELD, and
            // its original message is dropped.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, Downsize.E_INVALID_INPUT_FIELD,
            "Invalid input field.");                       
        }
        

        // A null result leaves the output cleared and adds no scene child.
        if (outputField != null)
        {
            // set the output field
            outputFieldSource.setField(outputField);
            
            // update scene graph
            addChild(new GeometrySceneNode(outputField));
        }
    }
}
