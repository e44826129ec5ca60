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
import com.zalnono.openviz3.viz.algorithms.CropStructuredAlgorithm;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/**
 * Crops a structured mesh. The dimensionality is reduced as necessary. For 
 * example,  cropping in the i-direction of a rectilinear mesh with two j-
 * coordinates generates a uniform line as an output. Input meshes may be 
 * unstructured, tree or network, which will cause an exception to be thrown.
 * 
 */
public class CropStructured extends ComponentSceneNode implements IMeshTypeDispatched
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	// -----------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------
	
	/** The mesh is not structured */
	public static final int E_INVALID_INPUT_FIELD = 0;
	
	/** A Min value is greater than a Max value */
	public static final int E_INVALID_MINMAX_VALUE = 1;

	/** Min value is < dimension or > current value of Max */
	public static final int E_INVALID_MIN_VALUE = 2;
	
	/** Max value < dimension or < current value of Min */
	public static final int E_INVALID_MAX_VALUE = 3;
	
	/** The min and max validation values resulted in invalid dimensions */
	public static final int E_INVALID_DIMENSIONS = 4;
	
	/** The mesh type is unsupported */
	public static final int E_INVALID_MESH_TYPE = 5;
	
	/** Number of error codes */
	private static final int errorCodeCount = 6;

	// -----------------------------------------------------------------------
	// Release Id
	// -----------------------------------------------------------------------
	/** Internal build id, do not modify */
	private static final String releaseId = "OV31/65479";

	// -----------------------------------------------------------------------
	// Class Data Members
	// -----------------------------------------------------------------------
	private FieldSourceProxy inputFieldSource;  // The field source
	private FieldSource outputFieldSource;  // Output field source

	private AttributeInt iMinAttribute;
	private AttributeInt iMaxAttribute;
	private AttributeInt jMinAttribute;
	private AttributeInt jMaxAttribute;
	private AttributeInt kMinAttribute;
	private AttributeInt kMaxAttribute;

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	/**
	 * Default constructor
	 */
	public CropStructured()
	{
		this("CropStructured");
	}

	/**
	 * Constructor with the specified name
	 * @param name Name of this CropStructured object
	 */
	public CropStructured(String name)
	{
		super(name);

		AttributeList attrList = getAttributeList();

		// Create the minimum i attribute
		iMinAttribute = new AttributeInt("iMin", new Integer(0));
		// Each axis defaults to min 0 and max 1, which selects the first two indices.
		attrList.addAttribute(iMinAttribute);

		// Create the maximum i attribute
		iMaxAttribute = new AttributeInt("iMax", new Integer(1));
		attrList.addAttribute(iMaxAttribute);

		// Create the minimum j attribute
		jMinAttribute = new AttributeInt("jMin", new Integer(0));
		attrList.addAttribute(jMinAttribute);

		// Create the maximum j attribute
		jMaxAttribute = new AttributeInt("jMax", new Integer(1));
		attrList.addAttribute(jMaxAttribute);

		// Create the minimum k attribute
		kMinAttribute = new AttributeInt("kMin", new Integer(0));
		attrList.addAttribute(kMinAttribute);

		// Create the maximum k attribute
		kMaxAttribute = new AttributeInt("kMax", new Integer(1));
		attrList.addAttribute(kMaxAttribute);

		// Create the input field source
		inputFieldSource = new FieldSourceProxy(this,"inputField");
		_addInputDataSource(inputFieldSource);

		// Create output field source
		outputFieldSource = new FieldSource(this,"outputField");
		_addOutputDataSource(outputFieldSource);

		// Create the dispatcher
		_setDispatcher(new MeshTypeDispatcher(this));
	}

	// -----------------------------------------------------------------------
	// Getter and Setter Methods
	// -----------------------------------------------------------------------
	/**
	 * Get the minimum index in the i-direction of the volume of interest
	 * @return the minimum i index  
	 */
	public synchronized final int getIMin()
	{
		// The cast relies on the attribute holding an Integer, which is what the constructor and
		// setIMin store.
		return iMinAttribute.getValue().intValue();
	}

	/**
	 * Set the minimum index in the i-direction of the volume of interest.
	 * The value of this property must specify a valid range. See the class
	 * description for details.
	 * @param iMin the minimum i index
	 */
	public synchronized final void setIMin(int iMin)
	{
		// Make sure this actually changed 
		if ( getIMin() == iMin ) return;

		// Set the attribute and fire change
		iMinAttribute.setValue(new Integer(iMin));
		// Reached only when the value differs, so setting the current value again sends no update.
		// No range check is made here. A bad value surfaces only on the next update.
		sendUpdateNeeded();
	}

	/**
	 * Get the maximum index in the i-direction of the volume of interest
	 * @return The maximum i index 
	 */
	public synchronized final int getIMax()
	{
		return iMaxAttribute.getValue().intValue();
	}

	/**
	 * Set the maximum index in the i-direction of the volume of interest
	 * The value of this property must specify a valid range. See the class
	 * description for details.
	 * @param iMax The maximum i index 
	 */
	public synchronized final void setIMax(int iMax)
	{
		// Make sure this actually changed 
		if ( getIMax() == iMax ) return;

		// Set the attribute and fire change
		iMaxAttribute.setValue(new Integer(iMax));
		// As with setIMin, the value is stored without checking it against iMin or any mesh
		// dimension.
		sendUpdateNeeded();
	}

	/**
	 * Get the minimum index in the j-direction of the volume of interest
	 * @return the minimum j index 
	 */
	public synchronized final int getJMin()
	{
		return jMinAttribute.getValue().intValue();
	}

	/**
	 * Set the minimum index in the j-direction of the volume of interest
	 * The value of this property must specify a valid range. See the class
	 * description for details.
	 * @param jMin The minimum j index
	 */
	public synchronized final void setJMin(int jMin)
	{
		// Make sure this actually changed 
		if ( getJMin() == jMin ) return;

		// Set the attribute and fire change
		jMinAttribute.setValue(new Integer(jMin));
		sendUpdateNeeded();
	}

	/**
	 * Get the maximum index in the j-direction of the volume of interest
	 * @return The maximum j index
	 */
	public synchronized final int getJMax()
	{
		return jMaxAttribute.getValue().intValue();
	}

	/**
	 * Set the maximum index in the j-direction of the volume of interest.
	 * The value of this property must specify a valid range. See the class
	 * description for details.
	 * @param jMax The maximum j index
	 */
	public synchronized final void setJMax(int jMax)
	{
		// Make sure this actually changed 
		if ( getJMax() == jMax ) return;

		// Set the attribute and fire change
		jMaxAttribute.setValue(new Integer(jMax));
		sendUpdateNeeded();
	}

	/**
	 * Get the minimum index in the k-direction of the volume of interest
	 * @return The minimum k index
	 */
	public synchronized final int getKMin()
	{
		return kMinAttribute.getValue().intValue();
	}

	/**
	 * Set the minimum index in the k-direction of the volume of interest
	 * The value of this property must specify a valid range. See the class
	 * description for details.
	 * @param kMin The minimum k index 
	 */
	public synchronized final void setKMin(int kMin)
	{
		// Make sure this actually changed 
		if ( getKMin() == kMin ) return;

		// Set the attribute and fire change
		kMinAttribute.setValue(new Integer(kMin));
		sendUpdateNeeded();
	}

	/**
	 * Get the maximum index in the k-direction of the volume of interest
	 * @return The maximum k index
	 */
	public synchronized final int getKMax()
	{
		return kMaxAttribute.getValue().intValue();
	}

	/**
	 * Set the maximum index in the k-direction of the volume of interest
	 * The value of this property must specify a valid range. See the class
	 * description for details.
	 * @param kMax The maximum k index
	 */
	public synchronized final void setKMax(int kMax)
	{
		// Make sure this actually changed 
		if ( getKMax() == kMax ) return;

		// Set the attribute and fire change
		kMaxAttribute.setValue(new Integer(kMax));
		sendUpdateNeeded();
	}

	/**
	 * Set the input source of the CropStructured component as any component
	 * that implements the IFieldSource interface.
	 * This method allows the data for the CropStructured component to be 
	 * detached from its source by using 'null' as an input value.
	 * @param inputField The input data source for the crop component - can be detached by using null
	 */
	public synchronized void setInputField(IFieldSource inputField)
	{
		inputFieldSource.setSource( inputField );
	}

	/**
	 * Connect the input source of the CropStructured component to the given
	 * IFieldSource.
	 * @param inputField The field source to be used as data input for the CropStructured component
	 */
	public synchronized void connectInputField(IFieldSource inputField)
	{
		inputFieldSource.connect( inputField );
	}

	/**
	 * Get the output data source. The data will belong to the CropStructured
	 * component. This IFieldSource can then be used as input to other components
	 * that accept input from an IFieldSource object.
	 * @return The output data source for the CropStructured component
	 */
	public synchronized IFieldSource getOutputField()
	{
		return outputFieldSource;
	}

	// -----------------------------------------------------------------------
	// SceneNode Overrides
	// -----------------------------------------------------------------------
	@Override
	public synchronized String getReleaseInfo()
	{
		return releaseId;
	}

	// -----------------------------------------------------------------------
	// Special 'reset' property implementation
	// -----------------------------------------------------------------------
	/**
	 * Reset one or more attributes to their default unset conditions.  If the ALL selector
	 * is specified, all resettable attributes are reset.  This has a different result than
	 * setting a property to null.  If an attribute is unset, it evaluates its algorithm and
	 * returns the value of that algorithm.  If the attribute is 'null' then there is no 
	 * 'set value' for this attribute.  Resetting the input field detaches its source.
	 * @param selector The property to reset.
	 */
	public synchronized void resetProperty(CropStructuredPropertyEnum selector)
	{

		// Check selector argument to make sure it isn't null
		if (!(selector instanceof CropStructuredPropertyEnum))
		{
			// instanceof is false for null, so a null selector also ends up here.
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		// Set the Min/Max extremes for the indices
		int selectorMin = (selector == CropStructuredPropertyEnum.ALL ? 
				CropStructuredPropertyEnum.INPUT_FIELD.ordinal() : selector.ordinal());
		// With selectorMin, ALL covers INPUT_FIELD through K_MAX, ordinals 1 to 7. Any other
		// selector gives a range of one ordinal. ALL itself, ordinal 0, is never used as an index.
		int selectorMax = (selector == CropStructuredPropertyEnum.ALL ? 
				CropStructuredPropertyEnum.K_MAX.ordinal() : selector.ordinal());

		// Create a flag and an array for the objects
		boolean doUpdate = false;
		IAttribute resettables[] = {
				null,
				iMinAttribute,
				iMaxAttribute,
				jMinAttribute,
				jMaxAttribute,
				kMinAttribute,
				kMaxAttribute
		};

		// Reset the indices besides input field - set our flag if necessary
		int indexMin = CropStructuredPropertyEnum.INPUT_FIELD.ordinal();
		for (int i = selectorMin; i <= selectorMax; i++) {
			// Slot i - indexMin follows the enum order. INPUT_FIELD maps to slot 0, which is null,
			// and I_MIN through K_MAX map to slots 1 to 6, so this array must list the attributes
			// in enum order. For example, J_MIN has ordinal 4 and selects slot 3, which is
			// jMinAttribute.
			if (resettables[i - indexMin] != null) {
				// The source mode is read before resetValue, so an update is sent only when at
				// least one reset attribute had been set by the user. Once the flag is true it
				// stays true.
				doUpdate = (doUpdate ? true : resettables[i - indexMin].getLocalSourceMode() ==
						AttributeSourceModeEnum.SET_BY_USER);
				resettables[i - indexMin].resetValue();
			} else {  // Input field is reference type, also resettable
				if (i == CropStructuredPropertyEnum.INPUT_FIELD.ordinal()) {
					doUpdate = true;  // Source is always set by user, so doUpdate is true
					// Detaching always counts as a change, even when no source was attached.
					inputFieldSource.setSource( null );
				}
			}
		}

		// If there's been any actual change, issue the update
		if (doUpdate)
		{
			sendUpdateNeeded();
		}
	}

	// -----------------------------------------------------------------------
	// Dispatch Methods Overrides - Provided by MeshTypeDispatcher
	// -----------------------------------------------------------------------

	/**
	 * Update the component when the input data source is null.
	 */
	@Override
	public synchronized void updateNull()
	{
		// Clears the previous result, so a detached input produces no output and no geometry.
		removeAllChildren();
		outputFieldSource.setField(null);
	}

	/**
	 * Update the component when the input data source is curvilinear.
	 * Internally, this calls updateStructured. It can, however, be overridden.
	 */
	@Override
	public synchronized void updateCurvilinear(IField inputField)
	{
		// Curvilinear, rectilinear and uniform meshes share one path, so a change to
		// updateStructured affects all three.
		updateStructured( inputField );
	}

	/**
	 * Update the component when the input data source is rectilinear.
	 * Internally, this calls updateStructured. It can, however, be overridden.
	 */
	@Override
	public synchronized void updateRectilinear(IField inputField)
	{
		updateStructured( inputField );
	}

	/**
	 * Update the component when the input data source is uniform.
	 * Internally, this calls updateStructured. It can, however, be overridden.
	 */
	@Override
	public synchronized void updateUniform(IField inputField)
	{
		updateStructured( inputField );
	}

	/**
	 * Update the component when the input data source is unstructured.
	 * The input data source is invalid and this method throws an exception.
	 */
	@Override
	public synchronized void updateUnstructured(IField inputField)
	{
		// updateTree and updateNetwork route here. Overriding this method changes how all three
		// mesh types are reported.
		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, 
		"Invalid input field.");
	}

	/**
	 * Update the component when the input data source is a tree.
	 * The input data source is invalid and this method throws an exception.
	 */
	@Override
	public synchronized void updateTree(IField inputField)
	{
		updateUnstructured( inputField );
	}

	/**
	 * Update the component when the input data source is a network.
	 * The input data source is invalid and this method throws an exception.
	 */
	@Override
	public synchronized void updateNetwork(IField inputField)
	{
		updateUnstructured( inputField );
	}

	// -----------------------------------------------------------------------
	// Update Methods Overrides
	// -----------------------------------------------------------------------

	/**
	 * Update the component when the input data source is a rectilinear,
	 * curvilinear or uniform mesh.
	 * @param inputField the input field to use
	 */
	public synchronized void updateStructured(IField inputField)
	{
		// Reset outputs
		removeAllChildren();
		// Outputs are cleared before computing. A null input or a thrown exception therefore
		// leaves no stale child or output field from an earlier update.
		outputFieldSource.setField(null);

		// If we have no input source then return
		if (inputField == null)
			return;

		// Create a crop algorithm to do all the work
		IField outputField;
		try 
		{
			// The six indices are read at compute time. This class never checks them, so an
			// inconsistent range is reported only through the algorithm's error code.
			outputField = new CropStructuredAlgorithm( inputField, 
					getIMin(), getIMax(), getJMin(), getJMax(), getKMin(), getKMax() ).compute();
		} catch ( AlgorithmException aex ) {
			int errorCode = aex.getCode();
			// Algorithm codes from 0 to errorCodeCount - 1 pass through unchanged, so they share
			// the numbering of the E_ constants. errorCodeCount must stay one above the highest of
			// those constants. Any other code is reported as E_INVALID_INPUT_FIELD.
			if ( (errorCode >= 0) && (errorCode < errorCodeCount) )
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, aex.getCode(), aex.getMessage());
			}
			else
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, 
				"Invalid Input Field");
			}
		} catch ( ComponentException cex ) {
			// A ComponentException from the algorithm is replaced, so its own code and message are
			// lost. Callers only see E_INVALID_INPUT_FIELD.
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, 
			"Invalid input field.");
		}

		// Set the output field and add a child geometry scene node to render it
		if ( outputField != null )
		{
			// When the result is null, the output stays null and no geometry child is added.
			outputFieldSource.setField( outputField );
			addChild(new GeometrySceneNode(outputField));
		}
	}

}
