package com.zalnono.openviz3.viz;

import com.zalnono.openviz3.fw.attribute.AttributeInt;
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
 * The IsoLine class implements the filter algorithm to
 * extract lines at a vector of user-specified levels
 * from any dataset which can be resolved as supporting
 * unstructured or structured meshes.
 * </p>
 * <p>
 * An IsoLine is also a ComponentSceneNode, so it is possible to
 * add and remove IsoLines from the current visualization.
 * </p>
 */
public class IsoLine extends ComponentSceneNode implements IMeshTypeDispatched {

    /** Copyright string */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /** Release Info */
    private static final String releaseInfo = "OV31/65479";

    /** Input field is invalid */
    public static final int E_INVALID_INPUT_FIELD = 1;

    /** Node data index is invalid */
    public static final int E_INVALID_NODE_DATA_INDEX = 2;

    /** Node data type is not scalar numeric */
    public static final int E_INVALID_NODE_DATA_TYPE = 3;

    /** Cell data index is invalid */
    public static final int E_INVALID_CELL_DATA_INDEX = 4;

    /** Cell data type is not scalar numeric */
    public static final int E_INVALID_CELL_DATA_TYPE = 5;

    /** Node data index attribute */
    private AttributeInt nodeDataIndexAttribute = new AttributeInt("nodeDataIndex", new Integer(0));

    /** iso levels */
    private double levels[] = {
            0.0
    };

    /** Optional node data mapping */
    private int mapNodeData[] = null;

    /** Optional cell data mapping */
    private int mapCellData[] = null;

    /** Input dataset */
    private FieldSourceProxy inputFieldProxy;

    /** Output dataset */
    private FieldSource outputFieldSource;

    /** Creates an IsoLine object. */
    public IsoLine() {
        this("IsoLine");
    }

    /**
     * Constructor
     * @param name Name text
     */
    public IsoLine(String name) {
        super(name);
        this.getAttributeList().addAttribute(this.nodeDataIndexAttribute);
        // The proxy and source names match the inputField and outputField bean properties declared
        // in IsoLineBeanInfo.
        this.inputFieldProxy = new FieldSourceProxy(this, "inputField"); //$NON-NLS-1$
        this._addInputDataSource(this.inputFieldProxy);
        this.outputFieldSource = new FieldSource(this, "outputField"); //$NON-NLS-1$
        this._addOutputDataSource(this.outputFieldSource);
        this._setDispatcher(new MeshTypeDispatcher(this));
    }

    /**
     * Retrieves the array of IsoLine levels.
     * The default value is <code>new double[] { 0 }</code>.
     * @return The iso line levels.
     */
    public final synchronized double[] getLevels() {
        return this.levels;
    }

    /**
     * Sets the array of IsoLine levels.
     * @param levels The array of iso levels.
     */
    public synchronized void setLevels(double levels[]) {
        // levels must not be null, because the comparison reads its length. An array with equal
        // content returns early without an update.
        if (arraysEqual(levels, this.getLevels())) {
            return;
        }
        // The caller's array is stored as given and getLevels returns that same instance.
        this.levels = levels;
        this.sendUpdateNeeded();
    }

    /**
     * Gets mapping for input node data to output line field source.
     * @return Current node mapping array if defined, null otherwise
     */
    public final synchronized int[] getMapNodeData() {
        return this.mapNodeData;
    }

    /**
     * Sets mapping for input node data to output line field source.
     * @param mapNodeData Mapping for input node data to output line field source
     */
    public synchronized void setMapNodeData(int mapNodeData[]) {
        // Null is accepted and clears the mapping. Two nulls count as equal, so no update is sent.
        if (arraysEqual(mapNodeData, this.getMapNodeData())) {
            return;
        }
        this.mapNodeData = mapNodeData;
        this.sendUpdateNeeded();
    }

    /**
     * Gets mapping for input cell data to output line field source.
     * @return Current cell mapping array if defined, null otherwise
     */
    public final synchronized int[] getMapCellData() {
        return this.mapCellData;
    }

    /**
     * Sets mapping for input cell data to output line field source.
     * @param mapCellData Mapping for input cell data to output line field source
     */
    public synchronized void setMapCellData(int mapCellData[]) {
        if (arraysEqual(mapCellData, this.getMapCellData())) {
            return;
        }
        this.mapCellData = mapCellData;
        this.sendUpdateNeeded();
    }

    /**
     * Compares two level arrays element by element; neither may be null.
     */
    private static boolean arraysEqual(double[] first, double[] second) {
        if (first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            // The comparison uses ==, so NaN never equals itself and an array holding NaN always
            // counts as changed. 0.0 and -0.0 compare equal.
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two mapping arrays element by element; two null arrays are equal.
     */
    private static boolean arraysEqual(int[] first, int[] second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null || first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Retrieves the node data index.
     * The default value is 0.
     * @return Current node data index
     */
    public final synchronized int getNodeDataIndex() {
        return this.nodeDataIndexAttribute.getValue().intValue();
    }

    /**
     * Sets the node data index.
     * Node data size must be 1 (scalar).
     * @param nodeDataIndex Index of node data used to generate line field.
     */
    public synchronized void setNodeDataIndex(int nodeDataIndex) {
        if (this.getNodeDataIndex() == nodeDataIndex) {
            return;
        }
        this.nodeDataIndexAttribute.setValue(new Integer(nodeDataIndex));
        this.sendUpdateNeeded();
    }

    /**
     * Sets the input dataset for iso lines computation.
     * @param inputField Input data source.
     */
    public final synchronized void setInputField(IFieldSource inputField) {
        // There is no equality check, so setting the same source still requests an update.
        this.inputFieldProxy.setSource(inputField);
        this.sendUpdateNeeded();
    }

    /**
     * Connects the input field proxy to the specified source.
     * @param inputField Source to connect to the input proxy
     */
    public final synchronized void connectInputField(IFieldSource inputField) {
        this.inputFieldProxy.connect(inputField);
        this.sendUpdateNeeded();
    }

    /**
     * Gets the output dataset.
     * @return Output dataset.
     */
    public final synchronized IFieldSource getOutputField() {
        return this.outputFieldSource;
    }

    /**
     * Resets the property associated with the given enumeration value to its default
     * state.
     * @param ilpe Property reset value.
     */
    public synchronized void resetProperty(IsoLinePropertyEnum ilpe) {
        // A null argument fails the instanceof test and is rejected here, before any ordinal is
        // read.
        if (!(ilpe instanceof IsoLinePropertyEnum)) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
        // Handle the "all" case,
        int start = ((ilpe == IsoLinePropertyEnum.ALL) ? IsoLinePropertyEnum.INPUT_FIELD.ordinal() : ilpe.ordinal());
        // For ALL the loop covers ordinals 1 (INPUT_FIELD) through 5 (MAP_CELL_DATA); any single
        // constant gives start equal to end and one pass.
        int end = ((ilpe == IsoLinePropertyEnum.ALL) ? IsoLinePropertyEnum.MAP_CELL_DATA.ordinal() : ilpe.ordinal());
        int ph = IsoLinePropertyEnum.INPUT_FIELD.ordinal();
        boolean notify = false;
        // Slots line up with IsoLinePropertyEnum from INPUT_FIELD on, offset by ph (1):
        // NODE_DATA_INDEX has ordinal 3 and reads attrs[3 - 1] = attrs[2]. Null slots are handled
        // by the ordinal branches below, so adding or reordering enum constants means changing
        // this array too.
        IAttribute[] attrs = {
                null, null, this.nodeDataIndexAttribute, null, null
        };
        for (int i = start; i <= end; i++) {
            if (attrs[i - ph] != null) {
                // Once notify is true it stays true; otherwise it turns true only if the attribute
                // had been set by the user. Resetting a value that was never set by the user does
                // not by itself trigger an update. The value is reset either way.
                notify = ((!notify)
                        && (attrs[i - ph].getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) ? false : true;
                attrs[i - ph].resetValue();
            } else if (i == IsoLinePropertyEnum.INPUT_FIELD.ordinal()) {
                notify = true;
                // Clearing the input always requests an update, even when no source was connected.
                this.inputFieldProxy.setSource(null);
            } else if (i == IsoLinePropertyEnum.LEVELS.ordinal()) {
                // Already at the default {0.0}, so it is skipped without requesting an update.
                // Since -0.0 == 0.0, a single -0.0 level also counts as the default.
                if ((this.levels != null) && (this.levels.length == 1) && (this.levels[0] == 0.0)) {
                    continue;
                }
                notify = true;
                // A new array is built, so an array earlier passed to setLevels is not modified.
                this.levels = new double[1];
                this.levels[0] = 0.0;
            } else if (i == IsoLinePropertyEnum.MAP_NODE_DATA.ordinal()) {
                if (this.mapNodeData != null) {
                    notify = true;
                    this.mapNodeData = null;
                }
            } else if (i == IsoLinePropertyEnum.MAP_CELL_DATA.ordinal()) {
                if (this.mapCellData != null) {
                    notify = true;
                    this.mapCellData = null;
                }
            }
        }
        // One update is sent for the whole reset, not one per property.
        if (notify == true)
            this.sendUpdateNeeded();
    }

    /**
     * Returns the release info id.
     * @return release info id.
     */
    @Override
    public synchronized String getReleaseInfo() {
        return releaseInfo;
    }

    /**
     * Update handler for null input field
     */
    @Override
    public synchronized void updateNull() {
        this.removeAllChildren();
        this.outputFieldSource.setField(null);
    }

    /**
     * Update handler for curvilinear input fields.
     */
    @Override
    public synchronized void updateCurvilinear(IField inputField) {
        // Output and children are cleared first, so a null input, an exception thrown below or a
        // null result all leave no geometry and a null output field.
        this.removeAllChildren();
        this.outputFieldSource.setField(null);

        // If the input field is null, don't do anything
        if (inputField == null) {
            return;
        }

        // Compute the iso lines
        IField iso = null;
        try {
            IsoStructuredAlgorithm alg = new IsoStructuredAlgorithm(inputField, this.getNodeDataIndex(), this.getLevels(),
                    this.getMapNodeData(), this.getMapCellData());

            // Check the number of dimensions
            if (alg.getNumDimensions() != 2) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, "Invalid input field."); //$NON-NLS-1$
            }
            iso = alg.compute();
        } catch (AlgorithmException e) {
            // AlgorithmException codes 2 to 5 map onto the E_ constants with the same values, 2
            // being E_INVALID_NODE_DATA_INDEX and 5 being E_INVALID_CELL_DATA_TYPE. Any other code
            // is reported as an invalid input field.
            if (e.getCode() == 2) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
                        "Node data index is out of range"); //$NON-NLS-1$
            } else if (e.getCode() == 3) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_TYPE,
                        "Node data type is not numeric scalar"); //$NON-NLS-1$
            } else if (e.getCode() == 4) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA_INDEX,
                        "Cell data index is out of range"); //$NON-NLS-1$
            } else if (e.getCode() == 5) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA_TYPE,
                        "Cell data type is not numeric scalar"); //$NON-NLS-1$
            } else {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, "Invalid input field."); //$NON-NLS-1$
            }
        } catch (ComponentException e2) {
            // Any ComponentException from the algorithm or the dimension check is replaced by one
            // raised by this node with E_INVALID_INPUT_FIELD, dropping its code and message.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, "Invalid input field."); //$NON-NLS-1$
        }

        // A null result is not an error: the output stays null and no child is added.
        if (iso != null) {
            this.outputFieldSource.setField(iso);
            this.addChild(new GeometrySceneNode(iso));
        }
    }

    /**
     * Update handler for responding to IFieldUniform.
     */
    @Override
    public synchronized void updateUniform(IField inputField) {
        // Uniform and rectilinear fields take the structured path, including the two-dimension
        // check.
        this.updateCurvilinear(inputField);
        return;
    }

    /**
     * Update handler for responding to IFieldRectilinear.
     */
    @Override
    public synchronized void updateRectilinear(IField inputField) {
        this.updateCurvilinear(inputField);
    }

    /**
     * Update handler for responding to IFieldUnstructured.
     */
    @Override
    public synchronized void updateUnstructured(IField inputField) {
        // Cleared first for the same reason as in updateCurvilinear. This path has no dimension
        // check.
        this.removeAllChildren();
        this.outputFieldSource.setField(null);

        // If the input field is null, don't do anything
        if (inputField == null) {
            return;
        }

        // Compute the iso lines
        IField iso = null;
        try {
            IsoUnstructuredAlgorithm alg = new IsoUnstructuredAlgorithm(inputField, this.getNodeDataIndex(), this.getLevels(),
                    this.getMapNodeData(), this.getMapCellData(), 1);
            iso = alg.compute();
        } catch (AlgorithmException e) {
            if (e.getCode() == 2) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_INDEX,
                        "Node data index is out of range"); //$NON-NLS-1$
            } else if (e.getCode() == 3) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_TYPE,
                        "Node data type is not numeric scalar"); //$NON-NLS-1$
            } else if (e.getCode() == 4) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA_INDEX,
                        "Cell data index is out of range"); //$NON-NLS-1$
            } else if (e.getCode() == 5) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA_TYPE,
                        "Cell data type is not numeric scalar"); //$NON-NLS-1$
            } else {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, "Invalid input field."); //$NON-NLS-1$
            }
        } catch (ComponentException e2) {
            // As in updateCurvilinear, any ComponentException is reported as
            // E_INVALID_INPUT_FIELD.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, "Invalid input field."); //$NON-NLS-1$
        }
        if (iso != null) {
            this.outputFieldSource.setField(iso);
            this.addChild(new GeometrySceneNode(iso));
        }
    }

    /**
     * Update handler for responding to IFieldTree.
     */
    @Override
    public synchronized void updateTree(IField inputField) {
        // Tree and network fields use the unstructured path.
        this.updateUnstructured(inputField);
    }

    /**
     * Update handler for responding to IFieldNetwork.
     */
    @Override
    public synchronized void updateNetwork(IField inputField) {
        this.updateUnstructured(inputField);
    }
}
