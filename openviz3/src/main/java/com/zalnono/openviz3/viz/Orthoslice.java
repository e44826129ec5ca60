package com.zalnono.openviz3.viz;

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
import com.zalnono.openviz3.fw.base.IMeshTypeDispatched;
import com.zalnono.openviz3.fw.base.MeshTypeDispatcher;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.algorithms.OrthosliceAlgorithm;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/**
* <p>
* Orthoslice is an algorithm component which computes an orthogonal slice through
* an input field.
* </p><p>
* The input must be a structured grid (uniform, rectilinear or curvilinear).
* The slice is selected by the axis and plane properties.
* </p>
*/

public class Orthoslice extends ComponentSceneNode implements IMeshTypeDispatched {

    //
    // Release Information
    //
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private static final String releaseInfo = "OV31/65479";

    //
	// Error codes
	//

	/**
	 * The input field source is invalid or null.
	 */
	public static final int E_INVALID_INPUT_FIELD = 1;

	/**
	 * Raised when the algorithm reports code 2, meaning the input's number of dimensions is not
	 * accepted.
	 */
	public static final int E_INVALID_INPUT_FIELD_DIMENSIONS = 2;

	/**
	 * Raised when the algorithm reports code 3, meaning the axis is out of range.
	 */
	public static final int E_INVALID_AXIS_VALUE = 3;

	/**
	 * Raised when the algorithm reports code 4, meaning the plane is out of range.
	 */
	public static final int E_INVALID_PLANE_VALUE = 4;

	//
	// Properties
	//
    /**
     * The orthoslice algorithm used to create the slice.
     */
    private OrthosliceAlgorithm algorithm;

    /**
     * axis is an attribute of type Integer that identifies
     * the axis along which to extract the slice.
     * The default value is 0.
     */
    private AttributeInt axisAttribute = new AttributeInt("axis", new Integer(0));

    /**
     * plane is an attribute of type Integer that identifies
     * the plane along the chosen axis to slice.
     * The default value is 0.
     */
    private AttributeInt planeAttribute = new AttributeInt("plane", new Integer(0));

    //
    // Field sources.
    //

    /**
     * Input field source proxy.
     */
    private FieldSourceProxy inputFieldProxy;

    /**
     * Output field source.
     */
    private FieldSource outputFieldSource;

	/**
	 * Default constructor.
	 */
	public  Orthoslice() {
		this("Orthoslice");
	}

	/**
	 * Constructor.
	 *
	 * @param name Component name.
	 */
	public Orthoslice(String name) {

		super(name);

		// Attributes.
		AttributeList attributeList = this.getAttributeList();
		attributeList.addAttribute(this.axisAttribute);
		// Axis and plane are both attributes, so resetProperty resets them through its attribute
		// array.
		attributeList.addAttribute(this.planeAttribute);


		// Field sources.
		this.inputFieldProxy = new FieldSourceProxy(this, "inputField");
		this._addInputDataSource(this.inputFieldProxy);
		this.outputFieldSource = new FieldSource(this, "outputField");
		this._addOutputDataSource(this.outputFieldSource);

		this._setDispatcher(new MeshTypeDispatcher(this));
	}

    /**
     * Get plane property.
     *
     * @return
     *         The value of the plane property.
     */
    public final synchronized int getPlane() {
        // The attribute always holds an Integer, as both the initializer and setPlane store one.
        return this.planeAttribute.getValue().intValue();
    }

	/**
	 * Set plane property.
	 *
	 * @param value The value of the plane property.
	 */
	public synchronized void setPlane(int value) {

		if (this.getPlane() == value) {
			return;
		}

		this.planeAttribute.setValue(new Integer(value));
		// Plane is not range-checked here; a bad value is reported as E_INVALID_PLANE_VALUE when
		// the slice is computed.
		this.sendUpdateNeeded();
	}

    /**
     * Get axis property.
     *
     * @return
     *         The value of the axis property.
     */
    public final synchronized int getAxis() {
        return this.axisAttribute.getValue().intValue();
    }

	/**
	 * Set axis property.
	 *
	 * @param value The value of the axis property.
	 */
	public synchronized void setAxis(int value) {

		if (this.getAxis() == value) {
			return;
		}

		this.axisAttribute.setValue(new Integer(value));
		// Axis is not range-checked here; a bad value is reported as E_INVALID_AXIS_VALUE when the
		// slice is computed.
		this.sendUpdateNeeded();
	}

    /**
     * Set the input field for the component.
     *
     * @param fieldSource  The field source producing the input field.
     */
    public synchronized void setInputField(IFieldSource fieldSource) {
        // Unlike setAxis and setPlane, this sends no update itself.
        this.inputFieldProxy.setSource(fieldSource);
    }

    /**
     * Connect the input field for the component.
     *
     * @param fieldSource  The field source producing the input field.
     */

    public synchronized void connectInputField(IFieldSource fieldSource) {
        this.inputFieldProxy.connect(fieldSource);
	}

    /**
     * Get the output field for the component.
     *
     * @return  The output field source for the component.
     */
    public synchronized IFieldSource getOutputField() {
        return this.outputFieldSource;
    }

    /**
     * Reset the specified property to its default value.
     *
     * @param enumValue OrthoslicePropertyEnum value specifying the property to reset.
     */
    public synchronized void resetProperty(OrthoslicePropertyEnum enumValue) {
        // Every non-null argument is an OrthoslicePropertyEnum, so this only rejects null.
        if (!(enumValue instanceof OrthoslicePropertyEnum)) {
            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");
        }

        // ALL expands to the range INPUT_FIELD to PLANE, ordinals 1 to 3; any other value is a
        // range of one.
        int startPoint = enumValue == OrthoslicePropertyEnum.ALL ? OrthoslicePropertyEnum.INPUT_FIELD
                .ordinal()
                : enumValue.ordinal();

        int endPoint = enumValue == OrthoslicePropertyEnum.ALL ? OrthoslicePropertyEnum.PLANE
                .ordinal()
                : enumValue.ordinal();

        // Indexed by ordinal minus the INPUT_FIELD ordinal: 0 is the input field, which has no
        // attribute, 1 is axis and 2 is plane. The order must match the enum.
        IAttribute[] attributeArray = { null, this.axisAttribute,
                this.planeAttribute };

        boolean bPropChanged = false;

        int offset = OrthoslicePropertyEnum.INPUT_FIELD.ordinal();
        for (int i = startPoint; i <= endPoint; i++) {
            if (attributeArray[i - offset] != null) {
                // Mark changed if it was already modified or was set by
                // the user.
                bPropChanged |= bPropChanged
                        || (attributeArray[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                attributeArray[i - offset].resetValue();
            } else if (i == OrthoslicePropertyEnum.INPUT_FIELD.ordinal()) {
                // Clearing the input always counts as a change, even when no source was set.
                bPropChanged = true;
                this.inputFieldProxy.setSource(null);
            }
        }

        // Send change only if the value actually was modified.
        if (bPropChanged) {
            this.sendUpdateNeeded();
        }
    }

	/**
	 * Returns the versioning information.
	 * @return The version of this component.
	 */
	@Override
	public String getReleaseInfo() {
		return releaseInfo;
	}

    /**
     * Called when there is no input field. Removes any children and
     * invalidates any output.
     */
    @Override
    public synchronized void updateNull() {

    	// Make sure there are no children.
    	this.removeAllChildren();

    	// Make sure there is no output.
    	this.outputFieldSource.setField(null);
    }

	/**
	 * Called whenever the component is invalidated with a structured input
	 * field.  The children and the output are cleared, then the slice is
	 * computed from the input field.  Errors are reported as
	 * ComponentExceptions.  On success the result is set as the output
	 * field and a GeometrySceneNode showing it is added to this node.
	 */
	@Override
	public synchronized void updateCurvilinear(IField field) {

        // Make sure there are no children.
        this.removeAllChildren();

		// Make sure there is no output.
		this.outputFieldSource.setField(null);

		// Output and children were cleared above, so a null field or a failure below leaves no
		// stale slice.
		if (field == null) {
			return;
		}

        IField result = null;
        try {

        	// A new algorithm is built on every update and replaces the one kept from the previous
        	// update.
        	this.algorithm = new OrthosliceAlgorithm(
                    field,
                    this.getAxis(),
                    this.getPlane()
        			);

        	// Compute the slice field
        	result = this.algorithm.compute();
        }
        catch (AlgorithmException ae) {
            // Algorithm codes 2 to 4 become the dimension, axis and plane constants of the same
            // value, and any other code becomes E_INVALID_INPUT_FIELD.
            if (ae.getCode() == 2) {
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_INPUT_FIELD_DIMENSIONS,
                        "Invalid input field number of dimensions"
                        );
            }
            else if (ae.getCode() == 3) {
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_AXIS_VALUE,
                        "Axis value is out of range"
                        );
            }
            else if (ae.getCode() == 4) {
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_PLANE_VALUE,
                        "Plane value is out of range"
                        );
            }
            else {
                throw new ComponentException(
                        this,
                        ExceptionTypeEnum.COMPONENT,
                        E_INVALID_INPUT_FIELD,
                        "Invalid input field."
                        );
            }
        }
        catch (ComponentException ce) {
            // Any ComponentException from the try block is replaced by E_INVALID_INPUT_FIELD.
            throw new ComponentException(
                    this,
                    ExceptionTypeEnum.COMPONENT,
                    E_INVALID_INPUT_FIELD,
                    "Invalid input field."
                    );
        }

        // A null result leaves the cleared output and no children, without raising an error.
        if (result != null) {
            // Add field to output
            this.outputFieldSource.setField(result);

            // Add representation to scene graph
            GeometrySceneNode sceneNode;
            sceneNode = new GeometrySceneNode(result);
            this.addChild(sceneNode);
        }

    }

    /**
     * Just call updateCurvilinear to handle a uniform field.
     */
    @Override
    public synchronized void updateUniform(IField field) {
        this.updateCurvilinear(field);
    }

    /**
     * Just call updateCurvilinear to handle a rectilinear field.
     */
    @Override
    public synchronized void updateRectilinear(IField field) {
        this.updateCurvilinear(field);
    }

    /**
     * Only handle structured fields therefore throw an exception in
     * this case.
     */
    @Override
    public synchronized void updateUnstructured(IField field) {
        // Throws on every call, even for a null field, and does not clear the children or output
        // first.
        throw new ComponentException(
            this,
            ExceptionTypeEnum.COMPONENT,
            E_INVALID_INPUT_FIELD, "Invalid input field."
        );
    }

    /**
     * Just call updateUnstructured to handle a tree field, which will
     * simply throw an exception.
     */
    @Override
    public synchronized void updateTree(IField field) {
        this.updateUnstructured(field);
    }

    /**
     * Just call updateUnstructured to handle a network field, which will
     * simply throw an exception.
     */
    @Override
    public synchronized void updateNetwork(IField field) {
        this.updateUnstructured(field);
    }
}
