package com.zalnono.openviz3.viz;

import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IMeshTypeDispatched;
import com.zalnono.openviz3.fw.base.MeshTypeDispatcher;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.algorithms.CropSpatialAlgorithm;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/**
 * The CropSpatial component extracts a subset of the input field that lies within the 
 * cropping bounds. Only unstructured, tree and network input fields are accepted.
 */

public class CropSpatial extends ComponentSceneNode 
                         implements IMeshTypeDispatched
{
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
    private static final String RELEASE_INFO = "OV31/65479";
    /**
     * Codes start at 0 here, unlike Boundary and BoundingBox. AlgorithmException codes from 0 to
     * ERROR_CODE_COUNT - 1 pass through unchanged, so their numbering must match the algorithm's
     * codes.
     */
    public static final int E_INVALID_INPUT_FIELD      = 0;
    public static final int E_INVALID_MINMAX_VALUE     = 1;
    public static final int E_INVALID_DIMENSIONS       = 2;
    public static final int E_INVALID_MESH_TYPE        = 3;
    public static final int E_CELL_TYPE_NOT_HANDLED    = 4;

	// ensure ERROR_CODE_COUNT matches last error code + 1 above
	private static final int ERROR_CODE_COUNT = E_CELL_TYPE_NOT_HANDLED + 1;

	private FieldSourceProxy inputFieldProxy;
    private FieldSource outputFieldSource;
	private AttributeFloat xMinAttribute,xMaxAttribute,yMinAttribute,yMaxAttribute,zMinAttribute,zMaxAttribute;

    /**
     * Constructs the object with a default name.
     */
    public CropSpatial() {
        
        this("CropSpatial");
    }

    /**
     * Constructs the object with the specified name.
     * 
     * @param name  The Object name.
     */
    public CropSpatial(String name) {
        
        super(name);

        AttributeList list = this.getAttributeList();

		// The default crop box is the cube from -1 to 1 on each axis. The setters do not check
		// that a minimum stays below its maximum.
		xMinAttribute = new AttributeFloat ("xMin", new Float((float) -1.0));
		list.addAttribute(xMinAttribute);
		xMaxAttribute = new AttributeFloat ("xMax", new Float((float) 1.0));
		list.addAttribute(xMaxAttribute);
		yMinAttribute = new AttributeFloat ("yMin", new Float((float) -1.0));
		list.addAttribute(yMinAttribute);
		yMaxAttribute = new AttributeFloat ("yMax", new Float((float) 1.0));
		list.addAttribute(yMaxAttribute);
		zMinAttribute = new AttributeFloat ("zMin", new Float((float) -1.0));
		list.addAttribute(zMinAttribute);
		zMaxAttribute = new AttributeFloat ("zMax", new Float((float) 1.0));
		list.addAttribute(zMaxAttribute);

        inputFieldProxy = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(inputFieldProxy);
        
        outputFieldSource = new FieldSource(this, "outputField");
        _addOutputDataSource(outputFieldSource);

        _setDispatcher(new MeshTypeDispatcher(this));
    }

	/**
	 * Gets the minimum extent in the x direction.
	 *
	 * @return	float value containing minimum x coordinate.
	 */
	public final synchronized float getXMin() {

		return xMinAttribute.getValue().floatValue();
	}

	/**
	 * Sets the minimum extent in the x direction, in world (local) coordinates.
	 *
	 * @param xmin	float value containing minimum x coordinate.
	 */
	public final synchronized void setXMin(float xmin) {

		// An unchanged value is ignored. Because this compares floats with ==, setting NaN always
		// counts as a change, and setting -0.0 over 0.0 counts as none.
		if (this.getXMin() == xmin)
			return;

		xMinAttribute.setValue(new Float(xmin));
		this.sendUpdateNeeded();
	}

	/**
	 * Gets the maximum extent in the x direction.
	 *
	 * @return	float value containing maximum x coordinate.
	 */
	public final synchronized float getXMax() {

		return xMaxAttribute.getValue().floatValue();
	}

	/**
	 * Sets the maximum extent in the x direction, in world (local) coordinates.
	 *
	 * @param xmax	float value containing maximum x coordinate.
	 */
	public final synchronized void setXMax(float xmax) {

		// The same no-change rule applies to every bound setter.
		if (this.getXMax() == xmax)
			return;

		xMaxAttribute.setValue(new Float(xmax));
		this.sendUpdateNeeded();
	}

	/**
	 * Gets the minimum extent in the y direction.
	 *
	 * @return	float value containing minimum y coordinate.
	 */
	public final synchronized float getYMin() {

		return yMinAttribute.getValue().floatValue();
	}

	/**
	 * Sets the minimum extent in the y direction, in world (local) coordinates.
	 *
	 * @param ymin	float value containing minimum y coordinate.
	 */
	public final synchronized void setYMin(float ymin) {

		if (this.getYMin() == ymin)
			return;

		yMinAttribute.setValue(new Float(ymin));
		this.sendUpdateNeeded();
	}

	/**
	 * Gets the maximum extent in the y direction.
	 *
	 * @return	float value containing maximum y coordinate.
	 */
	public final synchronized float getYMax() {

		return yMaxAttribute.getValue().floatValue();
	}

	/**
	 * Sets the maximum extent in the y direction, in world (local) coordinates.
	 *
	 * @param ymax	float value containing maximum y coordinate.
	 */
	public final synchronized void setYMax(float ymax) {

		if (this.getYMax() == ymax)
			return;

		yMaxAttribute.setValue(new Float(ymax));
		this.sendUpdateNeeded();
	}

	/**
	 * Gets the minimum extent in the z direction.
	 *
	 * @return	float value containing minimum z coordinate.
	 */
	public final synchronized float getZMin() {

		return zMinAttribute.getValue().floatValue();
	}

	/**
	 * Sets the minimum extent in the z direction, in world (local) coordinates.
	 *
	 * @param zmin	float value containing minimum z coordinate.
	 */
	public final synchronized void setZMin(float zmin) {

		if (this.getZMin() == zmin)
			return;

		zMinAttribute.setValue(new Float(zmin));
		this.sendUpdateNeeded();
	}

	/**
	 * Gets the maximum extent in the z direction.
	 *
	 * @return	float value containing maximum z coordinate.
	 */
	public final synchronized float getZMax() {

		return zMaxAttribute.getValue().floatValue();
	}

	/**
	 * Sets the maximum extent in the z direction, in world (local) coordinates.
	 *
	 * @param zmax	float value containing maximum z coordinate.
	 */
	public final synchronized void setZMax(float zmax) {

		if (this.getZMax() == zmax)
			return;

		zMaxAttribute.setValue(new Float(zmax));
		this.sendUpdateNeeded();
	}

    /**
     * Sets the input field source of the component.
     * 
     * @param source  The field source.
     */
    public synchronized void setInputField(IFieldSource source) {

        inputFieldProxy.setSource(source);
    }

    /**
     * Sets the input field source to the connected field source.
     *
     * @param source  The field source.
     */
	public synchronized void connectInputField(IFieldSource source) {

        inputFieldProxy.connect(source);
    }

    /**
     * Gets the output field source from the component. 
     * @return     The field source.
     */
    public synchronized IFieldSource getOutputField() {

        return outputFieldSource;
    }

	/**
	 * Gets the component release information.
	 *
	 * @return String containing the release information.
	 */
    @Override
    public synchronized String getReleaseInfo() {

		return RELEASE_INFO;
	}
    

	/*
	 * Resets the specified property (or all properties) to its default value.
	 * An update is only requested if a reset property had been set by the
	 * user or the input field was reset.
	 * 
	 * @param property  An enum representing which property to reset.
	 */
	public synchronized void resetProperty(CropSpatialPropertyEnum property) {

		// A null argument fails this test and raises IllegalArgumentException.
		if (!(property instanceof CropSpatialPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		int firstProperty;
		int lastProperty;
		// ALL covers every ordinal from INPUT_FIELD through Z_MAX.
		if (property == CropSpatialPropertyEnum.ALL) {
			firstProperty = CropSpatialPropertyEnum.INPUT_FIELD.ordinal();
			lastProperty = CropSpatialPropertyEnum.Z_MAX.ordinal();
		} else {
			firstProperty = property.ordinal();
			lastProperty = property.ordinal();
		}

		// A property's slot is its ordinal minus 1. For example, Y_MIN is ordinal 4, so slot 3
		// holds yMinAttribute. The array must list the attributes in enum order.
		int indexOfFirstProperty = CropSpatialPropertyEnum.INPUT_FIELD.ordinal();
		
		// One entry for each CropSpatialPropertyEnum from INPUT_FIELD on
		IAttribute attributes[] = new IAttribute[]
		{
			null, xMinAttribute, xMaxAttribute, yMinAttribute, yMaxAttribute, zMinAttribute, zMaxAttribute
		};

		boolean resetOccurred = false;

		for (int propertyIndex = firstProperty; propertyIndex <= lastProperty; propertyIndex++) {
			if (attributes[propertyIndex - indexOfFirstProperty] != null) {
				// Only attributes the user had set locally request an update. Every attribute in
				// range is reset regardless.
				resetOccurred = resetOccurred
						|| attributes[propertyIndex - indexOfFirstProperty].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
				attributes[propertyIndex - indexOfFirstProperty].resetValue();
			}
			else if (propertyIndex == CropSpatialPropertyEnum.INPUT_FIELD.ordinal()) {
				// Clearing the input always requests an update.
				resetOccurred = true;
				inputFieldProxy.setSource(null);
			}
		}

		// Let the framework know it needs to recompute
		if (resetOccurred)
			sendUpdateNeeded();
	}
	
    @Override
    public synchronized void updateNull() {
        this.removeAllChildren();
        this.outputFieldSource.setField(null);
    }

    @Override
    public synchronized void updateCurvilinear(com.zalnono.openviz3.fw.field.IField field) {
        // Structured meshes are rejected with E_INVALID_MESH_TYPE. Only unstructured, tree and
        // network inputs reach the algorithm.
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH_TYPE, "Invalid Mesh type: Curvilinear");
    }

    @Override
    public synchronized void updateUniform(com.zalnono.openviz3.fw.field.IField field) {
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH_TYPE, "Invalid Mesh type: Uniform");
    }

    @Override
    public synchronized void updateRectilinear(com.zalnono.openviz3.fw.field.IField field) {
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH_TYPE, "Invalid Mesh type: Rectilinear");
    }

    @Override
    public synchronized void updateUnstructured(com.zalnono.openviz3.fw.field.IField field) {
	    // Clearing happens before the null check and the computation. A null field, a failure and
	    // a null result therefore all leave empty output.
	    this.removeAllChildren();
	    this.outputFieldSource.setField(null);

		// A null field yields empty output without an exception.
		if (field == null) {
			// there is nothing to do
			return;
		}

	    // Call the algorithm to compute the cropped mesh
	    IField output = null;
        // All six bounds are read once, at update time.
        try {

		    // Create the algorithm instance
            CropSpatialAlgorithm algorithm = new CropSpatialAlgorithm(field, this.getXMin(), this.getXMax(),
                    this.getYMin(), this.getYMax(), this.getZMin(), this.getZMax());

			// Call the algorithm to perform the spatial cropping
            output = algorithm.compute();
	    }
	    catch (AlgorithmException e) {
	        // Codes 0 to 4 keep their code and the algorithm's message; for example, code 2
	        // becomes E_INVALID_DIMENSIONS. Any other code, such as 7 or -1, becomes
	        // E_INVALID_INPUT_FIELD with a generic message.
	        int errorCode = e.getCode();
	        if (errorCode < 0 || errorCode >= ERROR_CODE_COUNT)
	        {
			    // Map exception from algorithm to the component exception
			    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, CropSpatial.E_INVALID_INPUT_FIELD, "Invalid Input Field");
	        }
	        else
	            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, errorCode, e.getMessage());
        }
        catch (ComponentException e) {
            // A ComponentException from the algorithm loses its code and message and is reported
            // as E_INVALID_INPUT_FIELD.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, CropSpatial.E_INVALID_INPUT_FIELD, "Invalid input field.");
        }
        if (output != null) {
		    this.outputFieldSource.setField(output);
		    this.addChild(new GeometrySceneNode(output));
	    }
    }

    @Override
    public synchronized void updateTree(com.zalnono.openviz3.fw.field.IField field) {
        // Tree and network inputs are cropped the same way as unstructured ones.
        this.updateUnstructured(field);
    }

    @Override
    public synchronized void updateNetwork(com.zalnono.openviz3.fw.field.IField field) {
        this.updateUnstructured(field);
    }

}
