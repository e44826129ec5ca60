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
import com.zalnono.openviz3.viz.algorithms.IsoStructuredAlgorithm;
import com.zalnono.openviz3.viz.algorithms.IsoUnstructuredAlgorithm;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/**
* <p>
* IsoSurface is an algorithm component which extracts an isosurface, or set of
* isosurfaces, from volume data.
* </p><p>
* An isosurface is a surface of constant value, which could be visualized as a
* surface in which all values below the specified threshold are outside
* of the surface, and all values above the threshold are inside of the
* surface.
* One or more isosurfaces can be extracted, one for each level.
* The input to the component is a three-dimensional data field with one or
* more node data arrays to use for determining the isosurface.
* </p><p>
* Structured input fields must be three-dimensional.
* </p>
*/

public class IsoSurface extends ComponentSceneNode implements IMeshTypeDispatched {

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
	 * The node data array index is negative or it is larger than the
	 * number of node data arrays in the input field.
	 */
	public static final int E_INVALID_NODE_DATA_INDEX = 2;

	/**
	 * The node data array is not numeric scalar.
	 */
	public static final int E_INVALID_NODE_DATA_TYPE = 3;

	/**
	 * The cell data array index is negative or it is larger than the
	 * number of cell data arrays in the input field.
	 */
	public static final int E_INVALID_CELL_DATA_INDEX = 4;

	/**
	 * The cell data array is not numeric scalar.
	 */
	public static final int E_INVALID_CELL_DATA_TYPE = 5;

    //
    // Properties
    //

	/**
	 * nodeDataIndex is an attribute of type Integer single.
	 * It is the index of the node data array in the input field to be used to
	 * compute the isosurface.
	 */
	private AttributeInt nodeDataIndexAttribute =
		new AttributeInt("nodeDataIndex", new Integer(0));

	/**
	 * levels is a double array.
	 * It is the set of levels used to compute the isosurfaces.  If it is not
	 * explicitly set, the component uses a default level of 0.0.
	 */
	private double[] levels = { 0.0 };

	/**
	 * mapNodeData is an int array.
	 * If specified, this array lists the node data arrays of the input field
	 * that are mapped to the node data arrays of the output isosurface field.
	 */
	private int[] mapNodeData = null;

	/**
	 * mapCellData is an int array.
	 * If specified, this array lists the cell data arrays of the input field
	 * that are mapped to the cell data arrays of the output isosurface field.
	 */
	private int[] mapCellData = null;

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
	public IsoSurface() {
		// Gives the component the default name "IsoSurface".
		this("IsoSurface");
	}

	/**
	 * Constructor.
	 *
	 * @param name Component name.
	 */
	public IsoSurface(String name) {

		super(name);

		// Attributes
		AttributeList attributeList = this.getAttributeList();
		// nodeDataIndex is the only registered attribute; levels and the two map arrays are plain
		// fields, so resetProperty resets them by hand.
		attributeList.addAttribute(this.nodeDataIndexAttribute);

		// Field sources.
		this.inputFieldProxy = new FieldSourceProxy(this, "inputField");
		// The source names "inputField" and "outputField" match the bean property names declared
		// in IsoSurfaceBeanInfo.
		this._addInputDataSource(this.inputFieldProxy);
		this.outputFieldSource = new FieldSource(this, "outputField");
		this._addOutputDataSource(this.outputFieldSource);

        // Mesh type dispatcher
		this._setDispatcher(new MeshTypeDispatcher(this));
	}

    /**
     * Get the isosurface levels.
     *
     * @return IsoSurface levels.
     */
    public final synchronized double[] getLevels() {
        // Returns the stored array itself, so a caller changing its elements alters the levels
        // without an update being sent.
        return this.levels;
    }

	/**
	 * Set isosurface levels explicitly.
	 *
	 * @param levels Levels to be used to compute isosurfaces.
	 */
	public synchronized void setLevels(double[] levels) {

		// Levels are compared element by element with !=, so {0.0} equals {-0.0}, and an array
		// holding NaN never equals the old one and always sends an update. levels must not be
		// null; it is dereferenced below.
		boolean bEqual = true;
		double[] oldLevels = this.getLevels();
		if (levels.length == oldLevels.length) {
			for (int i = 0; i < levels.length; i++) {
				if (levels[i] != oldLevels[i]) {
					bEqual = false;
					break;
				}
			}
		}
		else {
			bEqual = false;
		}

        // If the same value is set, do nothing.
		if (bEqual) {
			return;
		}

		// Set the new value
		this.levels = levels;
		// The caller's array is kept as is, not copied, so later edits to it bypass the comparison
		// above and send no update.
		this.sendUpdateNeeded();
	}

    /**
     * Get nodeDataIndex property.
     *
     * @return
     *         The value of the nodeDataIndex property.
     */
    public final synchronized int getNodeDataIndex() {
        // The attribute always holds an Integer here, as both the initializer and setNodeDataIndex
        // store one.
        return this.nodeDataIndexAttribute.getValue().intValue();
    }

	/**
	 * Set isosurface nodeDataIndex.
	 *
	 * @param nodeDataIndex Index of the input field node data array
	 *                      to be used to compute the isosurface.
	 */
	public synchronized void setNodeDataIndex(int nodeDataIndex) {

        // If the value is the same as before, do nothing.
		if (this.getNodeDataIndex() == nodeDataIndex) {
			return;
		}

		// Set the new value
		this.nodeDataIndexAttribute.setValue(new Integer(nodeDataIndex));
		// The index is not range-checked here; an out-of-range index is reported as
		// E_INVALID_NODE_DATA_INDEX when the isosurface is computed.
		this.sendUpdateNeeded();
	}

    /**
     * Get mapNodeData property.
     *
     * @return
     *         The value of the mapNodeData property.
     */
    public final synchronized int[] getMapNodeData() {
        // Null, the default, is handed to the algorithm unchanged.
        return this.mapNodeData;
    }

    /**
     * Set isosurface mapNodeData.
     *
     * @param mapNodeData List of input field node data arrays
     *                 to be used to generate the node data arrays of
     *                 the output isosurface field.
     */
    public synchronized void setMapNodeData(int[] mapNodeData) {

        boolean bEqual = true;
        int[] oldMapNodeData = this.mapNodeData;

        // Two nulls are equal, and null against any array, even an empty one, counts as a change.
        // Otherwise lengths and then elements are compared.
        if (mapNodeData == null && oldMapNodeData == null) {
            bEqual = true;
        }
        else {
            if (mapNodeData == null || oldMapNodeData == null) {
                bEqual = false;
            }
            else {
                if (mapNodeData.length == oldMapNodeData.length) {
                    for (int i = 0; i < mapNodeData.length; i++) {
                        if (mapNodeData[i] != oldMapNodeData[i]) {
                            bEqual = false;
                            break;
                        }
                    }
                }
                else {
                    bEqual = false;
                }
            }
        }

        // If the same value is set, do nothing.
        if (bEqual) {
            return;
        }

        // Set the new value
        this.mapNodeData = mapNodeData;
        // As with levels, the caller's array is stored as given, so later edits to it send no
        // update.
        this.sendUpdateNeeded();
    }

    /**
     * Get mapCellData property.
     *
     * @return
     *         The value of the mapCellData property.
     */
    public final synchronized int[] getMapCellData() {
        return this.mapCellData;
    }

    /**
     * Set isosurface mapCellData.
     *
     * @param mapCellData List of input field cell data arrays
     *                 to be used to generate the cell data arrays of
     *                 the output isosurface field.
     */
    public synchronized void setMapCellData(int[] mapCellData) {

        boolean bEqual = true;
        // Same comparison rules as setMapNodeData: two nulls are equal, and null against an array
        // is a change.
        int[] oldMapCellData = this.getMapCellData();

        if (mapCellData == null && oldMapCellData == null) {
            bEqual = true;
        }
        else {
            if (mapCellData == null || oldMapCellData == null) {
                bEqual = false;
            }
            else {
                if (mapCellData.length == oldMapCellData.length) {
                    for (int i = 0; i < mapCellData.length; i++) {
                        if (mapCellData[i] != oldMapCellData[i]) {
                            bEqual = false;
                            break;
                        }
                    }
                }
                else {
                    bEqual = false;
                }
            }
        }

        // If the same value is set, do nothing.
        if (bEqual) {
            return;
        }

        // Set the new value
        this.mapCellData = mapCellData;
        this.sendUpdateNeeded();
    }

    /**
     * Set the input field for the component.
     *
     * @param fieldSource  The field source producing the input field.
     */
    public final synchronized void setInputField(IFieldSource fieldSource) {

        // Set the new value
        this.inputFieldProxy.setSource(fieldSource);
        // Always sends an update, even if the same source is set again.
        this.sendUpdateNeeded();
    }

    /**
     * Connect the input field for the component.
     *
     * @param fieldSource  The field source producing the input field.
     */
    public final synchronized void connectInputField(IFieldSource fieldSource) {

        this.inputFieldProxy.connect(fieldSource);
        this.sendUpdateNeeded();
    }

    /**
     * Reset the specified property to its default value.
     *
     * @param enumValue IsoSurfacePropertyEnum value specifying the property to reset.
     */
    public synchronized void resetProperty(IsoSurfacePropertyEnum enumValue) {

    	// Every non-null argument is an IsoSurfacePropertyEnum, so this only rejects null.
    	if (!(enumValue instanceof IsoSurfacePropertyEnum)) {
    		throw new IllegalArgumentException(
    			"Invalid reset property enumerator specified as argument");
    	}

    	// ALL expands to the range INPUT_FIELD to MAP_CELL_DATA, ordinals 1 to 5. Any other value
    	// is a range of one, which relies on ALL staying first and MAP_CELL_DATA last in the enum.
    	int startPoint = enumValue == IsoSurfacePropertyEnum.ALL ?
    			IsoSurfacePropertyEnum.INPUT_FIELD.ordinal() : enumValue.ordinal();

    	int endPoint = enumValue == IsoSurfacePropertyEnum.ALL ?
    			IsoSurfacePropertyEnum.MAP_CELL_DATA.ordinal() : enumValue.ordinal();

    	// Indexed by ordinal minus the INPUT_FIELD ordinal, so entries must follow the enum order:
    	// INPUT_FIELD, LEVELS, NODE_DATA_INDEX, MAP_NODE_DATA, MAP_CELL_DATA. Null entries are
    	// reset by the branches below.
    	IAttribute[] attributeArray = {
    			null,
    			null,
    			this.nodeDataIndexAttribute,
    			null,
    			null
    	};

    	boolean bPropChanged = false;

    	int offset = IsoSurfacePropertyEnum.INPUT_FIELD.ordinal();
    	for (int i = startPoint; i <= endPoint; i++) {
    		if (attributeArray[i - offset] != null) {
				// Mark changed if it was already modified or was set by the user.
				bPropChanged |= bPropChanged || (attributeArray[i - offset].getLocalSourceMode()
					== AttributeSourceModeEnum.SET_BY_USER);
				// The attribute is reset even when it does not count as a change, for example when
				// its value did not come from the user.
				attributeArray[i - offset].resetValue();
    		}
    		else if (i == IsoSurfacePropertyEnum.INPUT_FIELD.ordinal()) {
    			// Clearing the input always counts as a change, even when no source was set.
    			bPropChanged = true;
    			this.inputFieldProxy.setSource(null);
    		}
    		else if (i == IsoSurfacePropertyEnum.LEVELS.ordinal()) {
    			// Only counts as a change if levels is not already exactly {0.0}. For example,
    			// {5.0} or {0.0, 1.0} is replaced.
    			if (this.levels == null || this.levels.length != 1 || this.levels[0] != 0.0) {
    				bPropChanged = true;
    				this.levels = new double[1];
    				this.levels[0] = 0.0;
    			}
    		}
    		else if (i == IsoSurfacePropertyEnum.MAP_NODE_DATA.ordinal()) {
    			// Resetting an already null map sends no update.
    			if (this.mapNodeData != null) {
    				bPropChanged = true;
    				// The default is null.
    				this.mapNodeData = null;
    			}
    		}
    		else if (i == IsoSurfacePropertyEnum.MAP_CELL_DATA.ordinal()) {
    			if (this.mapCellData != null) {
    				bPropChanged = true;
    				// The default is null.
    				this.mapCellData = null;
    			}
    		}
    	}

    	// Send change only if the value actually was modified.
    	if (bPropChanged) {
    		this.sendUpdateNeeded();
    	}
    }

    /**
     * Get the output field for the component.
     *
     * @return  The output field source for the component.
     */
    public final synchronized IFieldSource getOutputField() {
        return this.outputFieldSource;
    }

    /**
     * Returns the versioning information.
     *
     * @return The version of this component.
     */
    @Override
    public synchronized String getReleaseInfo() {
        return releaseInfo;
    }

    /**
     * Called when there is no input field. Removes the children and
     * invalidates any output.
     */
    @Override
    public synchronized void updateNull() {

        // make sure there are no children
        this.removeAllChildren();

        // make sure there is no output
        this.outputFieldSource.setField(null);
    }

    /**
     * Here we are handling only 3-dimensional structured fields.
     * The children and the output are cleared first, then we try to
     * compute the isosurface field from the input field. Errors are
     * reported as ComponentExceptions. Otherwise, we add the new result
     * to the output and scene graph.
     */
    @Override
    public synchronized void updateCurvilinear(IField field) {

        // Make sure there are no children.
        this.removeAllChildren();

        // Make sure there is no output.
        this.outputFieldSource.setField(null);

        // Output and children were cleared above, so a null field, an exception below or a null
        // result leaves no output, never the previous one.
        if (field == null) {
            return;
        }

        IField result = null;
        IsoStructuredAlgorithm algorithm = null;
        try {
            // The algorithm receives the stored levels and map arrays themselves, not copies.
            algorithm = new IsoStructuredAlgorithm(
            		field,
            		this.getNodeDataIndex(),
            		this.getLevels(),
            		this.getMapNodeData(),
            		this.getMapCellData()
            		);

            // The check comes after construction because the dimension count is read from the
            // algorithm. Uniform and rectilinear input also arrive here.
            if (algorithm.getNumDimensions() != 3) {
                // This exception is caught by the ComponentException handler below and rethrown
                // with the same code and message.
                throw new ComponentException(
                        this, ExceptionTypeEnum.COMPONENT,
                        E_INVALID_INPUT_FIELD, "Invalid input field.");
            }

            // Compute the isosurface field
            result = algorithm.compute();
        }
        catch (AlgorithmException ae) {
        	// Algorithm codes 2 to 5 become the component error constants of the same value, and
        	// any other code becomes E_INVALID_INPUT_FIELD. The mapping therefore depends on those
        	// constants keeping their values.
        	if (ae.getCode() == 2) {
        		throw new ComponentException(
        				this,
        				ExceptionTypeEnum.COMPONENT,
        				E_INVALID_NODE_DATA_INDEX,
        				"Node data index is out of range"
        				);
        	}
        	else if (ae.getCode() == 3) {
        		throw new ComponentException(
        				this,
        				ExceptionTypeEnum.COMPONENT,
        				E_INVALID_NODE_DATA_TYPE,
        				"Node data type is not numeric scalar"
        				);
        	}
        	else if (ae.getCode() == 4) {
        		throw new ComponentException(
        				this,
        				ExceptionTypeEnum.COMPONENT,
        				E_INVALID_CELL_DATA_INDEX,
        				"Cell data index is out of range"
        				);
        	}
        	else if (ae.getCode() == 5) {
        		throw new ComponentException(
        				this,
        				ExceptionTypeEnum.COMPONENT,
        				E_INVALID_CELL_DATA_TYPE,
        				"Cell data type is not numeric scalar"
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
            // Any ComponentException raised in the try block, including the dimension check, is
            // replaced by E_INVALID_INPUT_FIELD with this component as its source.
            throw new ComponentException(
                this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_INPUT_FIELD, "Invalid input field.");
        }

        // A null result leaves the cleared output and no children, without raising an error.
        if (result != null) {
            // Add field to output
            this.outputFieldSource.setField(result);

            // Add representation to scene graph
            GeometrySceneNode sceneNode;
            // The output field and the displayed geometry share the same result field.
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
     * Here we are handling unstructured fields.
     * The children and the output are cleared first, then we try to
     * compute the isosurface from the input field. Errors are reported
     * as ComponentExceptions. Otherwise, we add the new result to
     * the output and scene graph.
     */
    @Override
    public synchronized void updateUnstructured(IField field) {

        // Make sure there are no children.
        this.removeAllChildren();

        // Make sure there is no output.
        this.outputFieldSource.setField(null);

        if (field == null) {
            return;
        }

        IField result = null;
        IsoUnstructuredAlgorithm algorithm = null;
        try {
            // Unlike updateCurvilinear, no dimension count is checked for unstructured input.
            algorithm = new IsoUnstructuredAlgorithm(
            		field,
            		this.getNodeDataIndex(),
            		this.getLevels(),
            		this.getMapNodeData(),
            		this.getMapCellData(),
            		2
            		);

            // Compute the isosurface field
            result = algorithm.compute();
        }
        catch (AlgorithmException ae) {
        	// Same code mapping as updateCurvilinear: codes 2 to 5 map to the same-valued
        	// constants, and anything else becomes E_INVALID_INPUT_FIELD.
        	if (ae.getCode() == 2) {
        		throw new ComponentException(
        				this,
        				ExceptionTypeEnum.COMPONENT,
        				E_INVALID_NODE_DATA_INDEX,
        				"Node data index is out of range"
        				);
        	}
        	else if (ae.getCode() == 3) {
        		throw new ComponentException(
        				this,
        				ExceptionTypeEnum.COMPONENT,
        				E_INVALID_NODE_DATA_TYPE,
        				"Node data type is not numeric scalar"
        				);
        	}
        	else if (ae.getCode() == 4) {
        		throw new ComponentException(
        				this,
        				ExceptionTypeEnum.COMPONENT,
        				E_INVALID_CELL_DATA_INDEX,
        				"Cell data index is out of range"
        				);
        	}
        	else if (ae.getCode() == 5) {
        		throw new ComponentException(
        				this,
        				ExceptionTypeEnum.COMPONENT,
        				E_INVALID_CELL_DATA_TYPE,
        				"Cell data type is not numeric scalar"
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
                this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_INPUT_FIELD, "Invalid input field.");
        }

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
     * For handling a tree field, just call updateUnstructured.
     */
    @Override
    public synchronized void updateTree(IField field) {
        // Tree fields are computed by the unstructured algorithm.
        this.updateUnstructured(field);
    }

    /**
     * For handling a network field, just call updateUnstructured.
     */
    @Override
    public synchronized void updateNetwork(IField field) {
        // Network fields are computed by the unstructured algorithm.
        this.updateUnstructured(field);
    }
}
