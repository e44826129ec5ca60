package com.zalnono.openviz3.viz;

import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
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
import com.zalnono.openviz3.viz.algorithms.BoundaryAlgorithm;

/**
 * The Boundary component extracts the boundary of meshes. 
 * <p>
 * Unstructured, tree and network input fields are rejected with an exception.
 */

public class Boundary extends ComponentSceneNode 
                      implements IMeshTypeDispatched
{
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
    private static final String RELEASE_INFO = "OV31/65479";

	public static final int E_INVALID_INPUT_FIELD     = 1;
	public static final int E_UNSTRUCTURED_INPUT_FIELD = 2;

	private FieldSourceProxy                 inputFieldProxy;
	private FieldSource                      outputFieldSource;

	private BoundaryAlgorithm                algorithm;

	/**
	 * Edges start shown and faces hidden.
	 */
	private AttributeBoolean				 showEdgesAttribute = new AttributeBoolean("showEdges", new Boolean(true));
	private AttributeBoolean				 showFacesAttribute = new AttributeBoolean("showFaces", new Boolean(false));

	/**
	 * Constructs <code>Boundary</code> with a default name.
	 */
	public Boundary() {

		this("Boundary");
	}

	/**
	 * Constructs <code>Boundary</code> with the specified name.
	 *
	 * @param name The component name.
	 */
	public Boundary(String name) {

		super(name);

        AttributeList list = this.getAttributeList();
        list.addAttribute(showEdgesAttribute);
        list.addAttribute(showFacesAttribute);

		inputFieldProxy = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(inputFieldProxy);

		outputFieldSource = new FieldSource(this, "outputField");
		_addOutputDataSource(outputFieldSource);
        
        _setDispatcher(new MeshTypeDispatcher(this));
	}

	/**
     * Gets the showFaces property. This property is used to show the faces
     * of the field.
	 * The default is false.
	 *
	 * @return The property value.
	 */
	public final synchronized boolean getShowFaces() {

		return showFacesAttribute.getValue().booleanValue();
	}

	/**
	 * Sets showFaces property. The Boundary algorithm shows all the
     * faces of the output field if this is set to true.
     * 
	 * @param showFaces True to show the faces of the output field; false otherwise.
     * The default is false.
	 */
	public synchronized void setShowFaces(boolean showFaces) {

		// Setting the current value does nothing, so a recompute is requested only when the value
		// actually changes.
		if (this.getShowFaces() == showFaces) {
			return;
		}
		showFacesAttribute.setValue(new Boolean(showFaces));
		this.sendUpdateNeeded();
	}

	/**
	 * Gets the showEdges property. This property is used to show the edges
     * of the field.
	 * The default is true.
	 *
	 * @return The property value.
	 */
	public final synchronized boolean getShowEdges() {

		return showEdgesAttribute.getValue().booleanValue();
	}

	/**
	 * Sets showEdges property. The Boundary algorithm shows all the
     * edges of the output field if this is set to true
     * 
	 * @param showEdges True to show the edges of the output field; false otherwise.
     * The default is true.
	 */
	public synchronized void setShowEdges(boolean showEdges) {

		if (this.getShowEdges() == showEdges) {
			return;
		}
		showEdgesAttribute.setValue(new Boolean(showEdges));
		this.sendUpdateNeeded();
	}

	/**
	 * Sets the data source passed as input to the Boundary algorithm
     *
	 * @param source The input field data source.
	 */
	public synchronized void setInputField(IFieldSource source) {

		inputFieldProxy.setSource(source);
	}

	/**
	 * Connects the data source passed as input to the Boundary algorithm
	 *
	 * @param source The input field data source.
	 */
	public synchronized void connectInputField(IFieldSource source) {

		inputFieldProxy.connect(source);
	}

	/**
	 * Gets the output field produced by the algorithm.
	 *
	 * @return The output field data source.
	 */
	public synchronized IFieldSource getOutputField() {

		return outputFieldSource;
	}

	/**
	 * Gets the component release information.
	 *
	 * @return The release information string.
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
	public synchronized void resetProperty(BoundaryPropertyEnum property) {

		// A null argument fails this test, so null raises IllegalArgumentException rather than a
		// NullPointerException from ordinal() below.
		if (!(property instanceof BoundaryPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		int firstProperty;
		int lastProperty;
		// ALL covers every ordinal from INPUT_FIELD through SHOW_FACES. Any other value resets
		// only itself.
		if (property == BoundaryPropertyEnum.ALL) {
			firstProperty = BoundaryPropertyEnum.INPUT_FIELD.ordinal();
			lastProperty = BoundaryPropertyEnum.SHOW_FACES.ordinal();
		} else {
			firstProperty = property.ordinal();
			lastProperty = property.ordinal();
		}

		// A property's slot in the array is its ordinal minus this offset. For example, SHOW_EDGES
		// is ordinal 2, so slot 2 - 1 = 1 holds showEdgesAttribute. The array must follow the enum
		// declaration order. The input field gets a null slot because it is not an attribute.
		int indexOfFirstProperty = BoundaryPropertyEnum.INPUT_FIELD.ordinal();
		
		// One entry for each BoundaryPropertyEnum from INPUT_FIELD on
		IAttribute attributes[] = new IAttribute[]
		{
			null, showEdgesAttribute, showFacesAttribute
		};

		boolean resetOccurred = false;

		for (int propertyIndex = firstProperty; propertyIndex <= lastProperty; propertyIndex++) {
			if (attributes[propertyIndex - indexOfFirstProperty] != null) {
				// Only an attribute the user had set locally requests an update. Once the flag is
				// true, the || skips the mode check, but resetValue still runs for every attribute
				// in range.
				resetOccurred = resetOccurred
						|| attributes[propertyIndex - indexOfFirstProperty].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
				attributes[propertyIndex - indexOfFirstProperty].resetValue();
			}
			else if (propertyIndex == BoundaryPropertyEnum.INPUT_FIELD.ordinal()) {
				// Clearing the input always requests an update, even if no source was connected.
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
        // Clears both the scene children and the output field.
        this.removeAllChildren();
        outputFieldSource.setField(null);
    }

    @Override
	public synchronized void updateCurvilinear(com.zalnono.openviz3.fw.field.IField field) {
        // Output and children are cleared before computing, so an exception or a null result
        // leaves nothing stale behind.
        this.removeAllChildren();
        outputFieldSource.setField(null);
        
        // Call the algorithm to compute the boundary
        IField output = null;        
        try {
            // The edge and face flags are read here, at update time. Changing them takes effect
            // only on the next update.
            algorithm = new BoundaryAlgorithm(field, this.getShowEdges(), this.getShowFaces());
            output = algorithm.compute();
        }
        catch (ComponentException e) {
            // Only ComponentException is mapped here. Its code and message are replaced by
            // E_INVALID_INPUT_FIELD, and other exceptions propagate unchanged.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, "Invalid input field.");
        }

        // A null result leaves the node without children and the output field null.
        if (output != null) {
            outputFieldSource.setField(output);
            this.addChild(new GeometrySceneNode(output));
        }
	}

    @Override
	public synchronized void updateUniform(com.zalnono.openviz3.fw.field.IField field) {
        // Uniform and rectilinear meshes take the same path as curvilinear ones.
        this.updateCurvilinear(field);
	}

    @Override
	public synchronized void updateRectilinear(com.zalnono.openviz3.fw.field.IField field) {
        this.updateCurvilinear(field);
	}

    @Override
	public synchronized void updateUnstructured(com.zalnono.openviz3.fw.field.IField field) {
        // This always throws. Tree and network inputs are routed here, so they are rejected too.
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNSTRUCTURED_INPUT_FIELD, "Unstructured input field.");
	}

    @Override
	public synchronized void updateTree(com.zalnono.openviz3.fw.field.IField field) {
        this.updateUnstructured(field);
	}

    @Override
	public synchronized void updateNetwork(com.zalnono.openviz3.fw.field.IField field) {
        this.updateUnstructured(field);
	}
}
