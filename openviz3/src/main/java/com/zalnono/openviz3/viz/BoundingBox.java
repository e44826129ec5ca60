package com.zalnono.openviz3.viz;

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
import com.zalnono.openviz3.viz.algorithms.BoundingBoxAlgorithm;

/**
 * The BoundingBox component computes the bounding box of the input field.
 */

public class BoundingBox extends ComponentSceneNode 
                         implements IMeshTypeDispatched
{
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
    private static final String RELEASE_INFO = "OV31/65479";

	public static final int E_INVALID_INPUT_FIELD = 1;

	/**
	 * This is created in the field initializer, which runs after super(name) but before the
	 * constructor body registers it as an input.
	 */
	private FieldSourceProxy                   inputFieldProxy = new FieldSourceProxy(this, "inputField");
	private FieldSource                        outputFieldSource;
    
    /**
     * Constructs a <code>BoundingBox</code> with a default name.
	 */
	public BoundingBox() {

		this("BoundingBox");
	}

	/**
	 * Constructs <code>BoundingBox</code> component with specified name.
	 *
	 * @param name The component name.
	 */
	public BoundingBox(String name) {

		super(name);

		_addInputDataSource(inputFieldProxy);

		outputFieldSource = new FieldSource(this, "outputField");
		_addOutputDataSource(outputFieldSource);
        
        _setDispatcher(new MeshTypeDispatcher(this));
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

    /**
     * Clears both the scene children and the output field.
     */
    @Override
	public synchronized void updateNull() {
        this.removeAllChildren();
        this.outputFieldSource.setField(null);
	}

    @Override
	public synchronized void updateCurvilinear(IField field) {
        // Every mesh type, including uniform and rectilinear, goes through updateUnstructured, so
        // this component rejects no input type.
        this.updateUnstructured(field);
	}

    @Override
	public synchronized void updateUniform(IField field) {
        this.updateUnstructured(field);
	}

    @Override
	public synchronized void updateRectilinear(IField field) {
        this.updateUnstructured(field);
	}

    @Override
	public synchronized void updateUnstructured(IField field) {
        // Clearing first means a failed or null computation leaves no earlier box in the scene or
        // the output.
        this.removeAllChildren();
        this.outputFieldSource.setField(null);
        
        // Call the algorithm to compute the bounding box
        IField output = null;
        try {
            // A new algorithm is built on each update, so no state is kept between runs.
            output = (new BoundingBoxAlgorithm(field)).compute();
        }
        catch (ComponentException e) {
            // Any ComponentException from the algorithm is reported as E_INVALID_INPUT_FIELD with
            // a generic message. Other exceptions propagate unchanged.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, "Invalid input field.");
        }

        // A null result leaves the node without children and the output field null.
        if (output != null) {
            this.outputFieldSource.setField(output);
            this.addChild(new GeometrySceneNode(output));
        }
	}

    @Override
	public synchronized void updateTree(IField field) {
        this.updateUnstructured(field);
	}

    @Override
	public synchronized void updateNetwork(IField field) {
        this.updateUnstructured(field);
	}
}
