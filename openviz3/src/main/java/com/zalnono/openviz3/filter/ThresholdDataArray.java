package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.CellSetCollection;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.GenericMesh;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.ProxyCellSet;
import com.zalnono.openviz3.fw.field.ProxyDataArray;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.TypeUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A filter which identifies a data array within a specified field, or all data
 * arrays within the field, and then filters the data by nullifying the data
 * out of the threshold bounds. An enumerated data property is
 * available to specify whether node data, cell set data or cell data is being
 * processed. When cell data is being processed, an array index and cell set
 * index is used to specify the data collection that is filtered. When
 * processing node data or cell set data, only an array index is necessary.
 */

public class ThresholdDataArray extends ComponentSceneNode implements ISimpleDispatched {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp"; //$NON-NLS-1$

    /**
     * Required properties were not all properly initialized
     */
    public static final int E_PROPERTIES_NOT_SET = 1;

    /**
     * The specified data collection was not found
     */
    public static final int E_INVALID_DATA_COLLECTION = 2;

    /**
     * Invalid data array index specified
     */
    public static final int E_INVALID_DATA_ARRAY = 3;

    /**
     * Data array is neither numeric nor date
     */
    public static final int E_NON_NUMERIC_DATA = 4;

    /**
     * One of the input properties is not valid, or the minimum value, maximum
     * value and data array types do not match
     */
    public static final int E_INVALID_PROPERTY = 5;

    /**
     * Release version of the object
     */
    private static final String releaseVersion = "OV31/65479";

    private FieldSourceProxy inputFieldSource;
    private FieldSource outputFieldSource;

    private AttributeInt arrayIndexAttribute;
    private AttributeInt checkArrayIndexAttribute;
    private AttributeEnum dataCollectionAttribute;
    private AttributeInt cellSetIndexAttribute;
    private AttributeBoolean processAllArraysAttribute;
    private AttributeBoolean processAllCellSetsAttribute;
    private AttributeObject minValueAttribute;
    private AttributeObject maxValueAttribute;

    /**
     * Default constructor
     */
    public ThresholdDataArray() {
        this("ThresholdDataArray"); //$NON-NLS-1$
    }

    /**
     * User specified name constructor
     * 
     * @param name
     *            user specified name for the object
     */
    public ThresholdDataArray(String name) {
        super(name);

        // Create the input/output ports and private attributes
        AttributeList al = getAttributeList();

        arrayIndexAttribute = new AttributeInt("arrayIndex", new Integer(0)); //$NON-NLS-1$
        al.addAttribute(arrayIndexAttribute);

        // checkArrayIndex has no default and starts unset. While it is unset, arrayIndex is both
        // the array checked and the array masked.
        checkArrayIndexAttribute = new AttributeInt("checkArrayIndex"); //$NON-NLS-1$
        al.addAttribute(checkArrayIndexAttribute);

        dataCollectionAttribute = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA); //$NON-NLS-1$
        al.addAttribute(dataCollectionAttribute);

        cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0)); //$NON-NLS-1$
        al.addAttribute(cellSetIndexAttribute);

        processAllArraysAttribute = new AttributeBoolean("processAllArrays", new Boolean(false)); //$NON-NLS-1$
        al.addAttribute(processAllArraysAttribute);

        processAllCellSetsAttribute = new AttributeBoolean("processAllCellSets", new Boolean(false)); //$NON-NLS-1$
        al.addAttribute(processAllCellSetsAttribute);

        // minValue and maxValue start unset. An unset bound is not applied, and with both unset
        // every array passes through unchanged.
        minValueAttribute = new AttributeObject("minValue"); //$NON-NLS-1$
        al.addAttribute(minValueAttribute);

        maxValueAttribute = new AttributeObject("maxValue"); //$NON-NLS-1$
        al.addAttribute(maxValueAttribute);

        inputFieldSource = new FieldSourceProxy(this, "inputField"); //$NON-NLS-1$
        _addInputDataSource(inputFieldSource);

        outputFieldSource = new FieldSource(this, "outputField"); //$NON-NLS-1$
        _addOutputDataSource(outputFieldSource);

        _setDispatcher(new SimpleDispatcher(this));
    }

    /**
     * Get the data collection property
     * 
     * @return An enumerated value for the data collection property
     */
    final public DataCollectionEnum getDataCollection() {
        return (DataCollectionEnum) dataCollectionAttribute.getValue();
    }

    /**
     * Set the data collection property. Valid values are NODE_DATA, CELL_SET_DATA 
     * and CELL_DATA.
     * 
     * @param dataCollection
     *            An enumerated value for the data collection property
     */
    final public void setDataCollection(DataCollectionEnum dataCollection) {
        // Returning early when nothing changes avoids a needless sendUpdateNeeded. The other
        // setters follow the same pattern.
        if (getDataCollection() == dataCollection) {
            return;
        }

        dataCollectionAttribute.setValue(dataCollection);

        // Since the data collection changed, we need to go into update mode
        sendUpdateNeeded();
    }

    /**
     * Get the data array index property
     * 
     * @return The current data array index
     */
    final public int getArrayIndex() {
        return arrayIndexAttribute.getValue().intValue();
    }

    /**
     * Set the data array index property. Valid values are judged relative to the
     * data collection property and the field attached at the input port.
     * The index must be 0 - getNumDataArrays() - 1 of the selected data collection.
     * 
     * @param index
     *            The data array index
     */
    final public void setArrayIndex(int index) {
        if (getArrayIndex() == index) {
            return;
        }

        arrayIndexAttribute.setValue(new Integer(index));

        // Since the array index changed, we need to go into update mode
        sendUpdateNeeded();
    }

    /**
     * Get the check data array index property. The range check of this data array
     * determines the null mask applied to the data array at array index position.
     * 
     * @return The check data array index, or null if not set
     */
    final public Integer getCheckArrayIndex() {
        return checkArrayIndexAttribute.getValue();
    }

    /**
     * Set the check data array index property. The range check of this data array
     * determines the null mask applied to the data array at array index position.
     * 
     * @param index
     *            The check data array index, or null to reset
     */
    final public void setCheckArrayIndex(Integer index) {
        if (index != null) {
            // The current value is compared only when the attribute is set locally, since an unset
            // attribute may give null. The && stops before intValue would be called on it.
            if (checkArrayIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
                    && getCheckArrayIndex().intValue() == index.intValue()) {
                return;
            }

            checkArrayIndexAttribute.setValue(new Integer(index.intValue()));
        }
        else {
            if (checkArrayIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }

            checkArrayIndexAttribute.resetValue();
        }

        // Since the check array index changed, we need to go into update mode
        sendUpdateNeeded();
    }

    /**
     * Get the cell set index property
     * 
     * @return The current cell set index
     */
    final public int getCellSetIndex() {
        return cellSetIndexAttribute.getValue().intValue();
    }

    /**
     * Set the cell set index property. Valid values are judged relative to the
     * number of cell sets of the field attached at the input port. If the number
     * of cell sets is 4, then the valid index values for this property are 0 - 3.
     * 
     * @param index
     *            The cell set index
     */
    final public void setCellSetIndex(int index) {
        if (getCellSetIndex() == index) {
            return;
        }

        cellSetIndexAttribute.setValue(new Integer(index));

        // Since the cell set index changed, we need to go into update mode
        sendUpdateNeeded();
    }

    /**
     * Get the process all data arrays property. If set, all data arrays in the
     * data collection specified by the data collection property and the field on
     * the input port will be processed.
     * 
     * @return Processing all data arrays if <b>true</b>, or not if <b>false</b>
     */
    final public boolean getProcessAllArrays() {
        return processAllArraysAttribute.getValue().booleanValue();
    }

    /**
     * Specify processing all data arrays in the data collection. The data
     * collection is specified by the data collection property and the field
     * attached to the input port. If set, all data arrays in the specified data
     * collection will be processed and written to the data collection defined by
     * the data collection property. When getProcessAllArrays is true and
     * getProcessAllCellSets is true, all data arrays for each cell set attached
     * to the input field will be processed and written to each cell set in turn,
     * only when getDataCollection is set for CELL_DATA processing.
     * 
     * @param processAll
     *            Set the process all data arrays in the data collection property
     *            to <b>true</b> to process all data arrays, <b>false</b>
     *            otherwise
     */
    final public void setProcessAllArrays(boolean processAll) {
        if (getProcessAllArrays() == processAll) {
            return;
        }

        processAllArraysAttribute.setValue(new Boolean(processAll));

        // Since the process all arrays changed, we need to go into update mode
        sendUpdateNeeded();
    }

    /**
     * Get the process all the cell set data arrays property. If set, all the
     * data array collections attached to each cell set will be processed.
     * 
     * @return Set the process all the cell set data array collections if
     *         <b>true</b>, no change to the cell set data arrays otherwise
     */
    final public boolean getProcessAllCellSets() {
        return processAllCellSetsAttribute.getValue().booleanValue();
    }

    /**
     * Specify processing all the cell set data arrays in the data collection. If
     * set, all the data array collections attached to each cell set will be
     * processed and written to. The data collection is specified by the data
     * collection property and the field attached to the input port. If set, all
     * the data array collections specified by the data collection enumerator
     * attached to each cell set will be processed and then written to the 
     * specified cell set.
     * 
     * @param processAll
     *            Set the process all cell set data arrays property to <b>true</b> to
     *            process and write to all cell set data array collections,
     *            <b>false</b> otherwise
     */
    final public void setProcessAllCellSets(boolean processAll) {
        if (getProcessAllCellSets() == processAll) {
            return;
        }

        processAllCellSetsAttribute.setValue(new Boolean(processAll));

        // Since the process all cell sets changed, we need to go into update mode
        sendUpdateNeeded();
    }

    /**
     * Get the minimum value property
     * 
     * @return The minimum value property object, or null if not set
     */
    final public Object getMinValue() {
        return minValueAttribute.getValue();
    }

    /**
     * Set the minimum value property. The minimum value is used to check the
     * minimum range of specified data array. Only numbers and dates are supported.
     * 
     * @param value
     *            The minimum value property object
     */
    final public void setMinValue(Object value) {
        if (value != null) {
            // If neither a number nor a date, an exception is thrown
            if (!TypeUtil.isNumber(value) && !TypeUtil.isDate(value)) {
                throw new IllegalArgumentException("Invalid data type for minimum value"); //$NON-NLS-1$
            }

            // The no-op shortcut applies only to a value set by the user. An equal value coming
            // from any other source mode is stored again so that it becomes a user setting. A
            // number minimum with a date maximum is accepted here and rejected only at update time
            // by validateProperties.
            if (minValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && value.equals(getMinValue())) {
                return;
            }

            minValueAttribute.setValue(value);
        }
        else {
            if (minValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }

            minValueAttribute.resetValue();
        }

        // Since the minimum value changed, we need to go into update mode
        sendUpdateNeeded();
    }

    /**
     * Get the maximum value property
     * 
     * @return The maximum value property object, or null if not set
     */
    final public Object getMaxValue() {
        return maxValueAttribute.getValue();
    }

    /**
     * Set the maximum value property. The maximum value is used to check the
     * maximum range of specified data array. Only numbers and dates are supported.
     * 
     * @param value
     *            The maximum value property object
     */
    final public void setMaxValue(Object value) {
        if (value != null) {
            // If neither a number nor a date, an exception is thrown
            if (!TypeUtil.isNumber(value) && !TypeUtil.isDate(value)) {
                throw new IllegalArgumentException("Invalid data type for maximum value"); //$NON-NLS-1$
            }

            // Same rules as setMinValue: only a user-set equal value is skipped, and a type
            // mismatch with the minimum is caught at update time.
            if (maxValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && value.equals(getMaxValue())) {
                return;
            }

            maxValueAttribute.setValue(value);
        }
        else {
            if (maxValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }

            maxValueAttribute.resetValue();
        }

        // Since the maximum value changed, we need to go into update mode
        sendUpdateNeeded();
    }

    /**
     * Set the input object's data (as a field)
     * 
     * @param source
     *            A field source attached to the input port
     */
    final public synchronized void setInputField(IFieldSource source) {
        // An update is requested on every call, even when the same source is set again.
        inputFieldSource.setSource(source);
        sendUpdateNeeded();
    }

    /**
     * Connect the input object's data (as a field).
     * 
     * @param source
     *            A field source to be connected to the input port.
     */
    final public synchronized void connectInputField(IFieldSource source) {
        inputFieldSource.connect(source);
        sendUpdateNeeded();
    }

    /**
     * Get the field source holding the thresholded output field
     * 
     * @return A field source
     */
    final public synchronized IFieldSource getOutputField() {
        return outputFieldSource;
    }

    /**
     * @param property
     *            one of ThresholdDataArrayPropertyEnum indicating which property
     *            to reset. If ALL is specified then all properties are reset
     */
    synchronized public void resetProperty(ThresholdDataArrayPropertyEnum property) {
        boolean modified = false; // If property has been modified

        // A null argument also fails this test, since instanceof is false for null.
        if (!(property instanceof ThresholdDataArrayPropertyEnum)) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument"); //$NON-NLS-1$
        }

        // If not reseting all, start and end will have the same values
        int start = (property == ThresholdDataArrayPropertyEnum.ALL) ? ThresholdDataArrayPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();
        // ALL expands to the range from INPUT_FIELD to MAX_VALUE. Any other value resets only
        // itself, with start equal to end.
        int end = (property == ThresholdDataArrayPropertyEnum.ALL) ? ThresholdDataArrayPropertyEnum.MAX_VALUE.ordinal() : property.ordinal();

        // pal is indexed by ordinal minus the INPUT_FIELD ordinal, so its order must follow
        // ThresholdDataArrayPropertyEnum from INPUT_FIELD to MAX_VALUE. The null slot is the input
        // port, which is not an attribute.
        int offsetOrdinal = ThresholdDataArrayPropertyEnum.INPUT_FIELD.ordinal();
        IAttribute[] pal = {null,/* inputField */
        dataCollectionAttribute, /* dataCollection */
        arrayIndexAttribute, /* arrayIndex */
        checkArrayIndexAttribute, /* checkArrayIndex */
        cellSetIndexAttribute, /* cellSetIndex */
        processAllArraysAttribute, /* processAllArrays */
        processAllCellSetsAttribute, /* processAllCellSets */
        minValueAttribute, /* minValue */
        maxValueAttribute /* maxValue */
        };

        for (int i = start; i <= end; i++) {
            if (pal[i - offsetOrdinal] != null) {
                // If this property has not been modified yet, check again
                modified = (modified || (pal[i - offsetOrdinal]).getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                // Reset the value on the property, wether it was modified or not
                // does not matter (reset is safe)
                (pal[i - offsetOrdinal]).resetValue();
            }
            else if (i == ThresholdDataArrayPropertyEnum.INPUT_FIELD.ordinal()) {
                // Reset the input port; this always counts as a modification
                modified = true;
                inputFieldSource.setSource(null);
            }
        }

        // Only attributes that were SET_BY_USER, or the input port, count as a change. Resetting
        // properties the user never set raises no update.
        if (modified) {
            sendUpdateNeeded();
        }
    } // end resetProperty

    /**
     * @return the release version
     */
    @Override
    public String getReleaseInfo() {
        return releaseVersion;
    }

    /**
     * Execute the object. Creates children within the scene graph
     */
    @Override
    public void simpleUpdate() {
        // Clean up any previous results
        removeAllChildren();
        // Clearing happens before any early return or exception. A disconnected input, a null
        // field or a failed validation therefore leaves the output empty instead of holding the
        // previous result.
        outputFieldSource.setField(null);
        GenericField field = null;

        // If the input port is not connected, nothing can be done here
        if (!inputFieldSource.isConnected()) {
            return;
        }
        IField inField = inputFieldSource.getSource().getField();

        if (inField == null) {
            return;
        }

        // Validate required properties, if invalid throws an exception
        if (!validateProperties()) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROPERTIES_NOT_SET, "Required properties were not all properly initialized"); //$NON-NLS-1$
        }
        IMesh outMesh, inMesh = inField.getMesh();
        ITransform outputTransform, inputTransform = inField.getTransform();
        IDataArrayCollection dataCollection;

        // Check if node data collection processing is required
        if (getDataCollection() == DataCollectionEnum.NODE_DATA) {
            dataCollection = inField.getNodeDataCollection();
            if (dataCollection == null) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found"); //$NON-NLS-1$
            }

            // NODE_DATA keeps the input mesh and transform, and only the node data arrays are
            // replaced.
            DataArrayCollection thresholdCollection = thresholdDataCollection(dataCollection);

            // Just copy the mesh information with the new data collection
            outMesh = inMesh;

            // Pass through the transform from the input to the output
            outputTransform = inputTransform;

            // Create the output field
            field = new GenericField(outMesh, thresholdCollection, outputTransform);
        }
        else {
            CellSetCollection cscDst;
            int numCellSets;
            MeshTypeEnum meshType = inMesh.getType();
            IDataArray coordinates = inMesh.getCoordinates();
            ICellSetCollection inCellSets = inMesh.getCellSetCollection();
            IDataArrayCollection nodeCollection = inField.getNodeDataCollection();
            IDataArrayCollection cellSetDataCollection;

            if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA) {

                cellSetDataCollection = inMesh.getCellSetDataCollection();
                if (cellSetDataCollection == null) {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found"); //$NON-NLS-1$
                }

                // Only the cell set data is replaced. Coordinates and cell sets are reused, and
                // the node data is passed through.
                DataArrayCollection thresholdCollection = thresholdDataCollection(cellSetDataCollection);

                // Copy the mesh information with new data collection
                outMesh = new GenericMesh(meshType, coordinates, inCellSets, thresholdCollection);
                // The unstructured node data collection is unchanged
                dataCollection = nodeCollection;
                // Get the transform for the data, if any
                outputTransform = inputTransform;
                // Create the output field
                field = new GenericField(outMesh, dataCollection, outputTransform);
            }
            else if (getDataCollection() == DataCollectionEnum.CELL_DATA) {

                // In CELL_DATA mode the cell set data collection is passed through unchanged and
                // may be null.
                cellSetDataCollection = inMesh.getCellSetDataCollection();
                // The unstructured node data collection is unchanged
                dataCollection = nodeCollection;
                // Get the transform for the data, if any
                outputTransform = inputTransform;

                numCellSets = inCellSets.getNumCellSets();
                cscDst = new CellSetCollection();
                // The mesh and field are rebuilt on every pass, so the ones built after the last
                // cell set are the result. With no cell sets, field stays null and nothing is
                // output.
                for (int i = 0; i < numCellSets; i++) {
                    ICellSet cellSet;

                    // Get the indexed cell set from the source collection
                    cellSet = inCellSets.getCellSet(i);
                    // Without processAllCellSets only the cell set at cellSetIndex is thresholded,
                    // and the others are reused unchanged. A cellSetIndex outside 0 to n-1 matches
                    // none, so every cell set passes through and no error is raised.
                    if (!getProcessAllCellSets() && i != getCellSetIndex()) {
                        // Add anyway, no need to create a proxy
                        cscDst.addCellSet(cellSet);
                    }
                    else {
                        // Get the indexed data array collection from the data source
                        IDataArrayCollection cellDataCollection = cellSet.getCellDataCollection();
                        // A selected cell set without cell data stops the whole update, even when
                        // other cell sets could be processed.
                        if (cellDataCollection == null) {
                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found"); //$NON-NLS-1$
                        }

                        DataArrayCollection thresholdCellDataCollection = thresholdDataCollection(cellDataCollection);

                        // Create a cell set for the output collection to wrap the data
                        ProxyCellSet proxy = new ProxyCellSet(cellSet, thresholdCellDataCollection);
                        // Add the proxy to the cell set collection
                        cscDst.addCellSet(proxy);
                    }

                    // Create the output mesh with the cell set collection processed above,
                    // the unchaged data collection and unstructured node data collection
                    outMesh = new GenericMesh(meshType, coordinates, cscDst, cellSetDataCollection);

                    // Create the result field
                    field = new GenericField(outMesh, dataCollection, outputTransform);
                }
            }
        }

        // field is still null only in CELL_DATA mode with zero cell sets. In that case neither an
        // output field nor a child is set.
        if (field != null) {
            // Set the result as the output field
            outputFieldSource.setField(field);
            // Add the field as a child of the scene graph component
            addChild(new GeometrySceneNode(field));
        }
    }

    private boolean validateProperties() {
        DataCollectionEnum dataCollection = getDataCollection();

        // Every invalid setting ends in a ComponentException; otherwise the method returns true.
        if (dataCollection != DataCollectionEnum.NODE_DATA && dataCollection != DataCollectionEnum.CELL_DATA && dataCollection != DataCollectionEnum.CELL_SET_DATA) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "One of the input properties was not valid"); //$NON-NLS-1$
        }

        // If set, check min <= max
        if (minValueAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && maxValueAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // BigDecimal is tested before the generic number test because a BigDecimal is also a
            // Number. This keeps the exact compareTo instead of a double comparison. An equal
            // minimum and maximum pass.
            if (getMinValue() instanceof BigDecimal) {
                // If getMinVaue is a big decimal, then getMaxValue must
                // also be a big decimal
                if (getMaxValue() instanceof BigDecimal) {
                    if (((BigDecimal)getMinValue()).compareTo((BigDecimal)getMaxValue()) > 0) {
                        // If min > max, we have a problem
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "One of the input properties was not valid"); //$NON-NLS-1$
                    }
                }
                else {
                    // It's not a big decimal
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "One of the input properties was not valid"); //$NON-NLS-1$
                }
            }
            else if (minValueAttribute.isNumber()) {
                // If getMinValue is a number, then getMaxValue must
                // also be a number
                if (maxValueAttribute.isNumber()) {
                    if (minValueAttribute.doubleValue() > maxValueAttribute.doubleValue()) {
                        // If min > max, we have a problem
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "One of the input properties was not valid"); //$NON-NLS-1$
                    }
                }
                else {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "One of the input properties was not valid"); //$NON-NLS-1$;
                }
            }
            else {
                // If getMinVaue is a date, then getMaxValue must
                // also be a date, then it's otherwise invalid
                if (getMinValue() instanceof java.util.Date) {
                    if (getMaxValue() instanceof java.util.Date) {
                        java.util.Date minDate = (java.util.Date)getMinValue();
                        java.util.Date maxDate = (java.util.Date)getMaxValue();
                        if (minDate.after(maxDate)) {
                            // If min > max, we have a problem
                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "One of the input properties was not valid"); //$NON-NLS-1$
                        }
                    }
                    else {
                        // It's not a date
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "One of the input properties was not valid"); //$NON-NLS-1$
                    }
                }
                else {
                    // Arrived here, it's neither a number, a big decimal
                    // nor a date, something is wrong here
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "One of the input properties was not valid"); //$NON-NLS-1$
                }
            }
        }
        return true;
    }

    /*
     * This method uses the minimum and maximum properties to build a null mask for the 
     * specified data array and returns it. 
     */
    protected NullMask thresholdDataArray(IDataArray array) {
        NullMask nullMaskDst = null;
        BigDecimal minBigDecimal = null;
        BigDecimal maxBigDecimal = null;
        double minDouble = 0.0;
        double maxDouble = 0.0;
        Date minDate = null;
        Date maxDate = null;
        boolean bHasMin = true;
        boolean bHasMax = true;
        boolean bRangeCheck = false;

        bHasMin = (minValueAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        bHasMax = (maxValueAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);

        // With neither bound set the array's own mask is returned as is, which may be null. The
        // caller then passes the array through without a proxy.
        if (!bHasMin && !bHasMax) {
            // If neither min or max are set, the data array cannot be modified here
            return array.getNullMask();
        }

        // minimum and/or maximum properties are set, now validate the data types
        Class<?> dataType = array.getDataClass();

        // The bounds must match the array type: BigDecimal arrays need BigDecimal bounds, other
        // numeric arrays need numbers, and date arrays need dates. Only bounds that are set are
        // tested, so a lone minimum is checked here even though validateProperties cross-checks
        // only when both are set.
        if (dataType == BigDecimal.class) {
            if (bHasMin && !(getMinValue() instanceof BigDecimal) || bHasMax && !(getMaxValue() instanceof BigDecimal)) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "The specified data array type and the extents data type did not match"); //$NON-NLS-1$
            }
        }
        else if (Common.isDataTypeNumeric(dataType)) {
            if (bHasMin && !minValueAttribute.isNumber() || bHasMax && !maxValueAttribute.isNumber()) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "The specified data array type and the extents data type did not match"); //$NON-NLS-1$
            }
        }
        else if (dataType == java.util.Date.class) {
            if (bHasMin && !(getMinValue() instanceof java.util.Date) || bHasMax && !(getMaxValue() instanceof java.util.Date)) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PROPERTY, "The specified data array type and the extents data type did not match"); //$NON-NLS-1$
            }
        }
        else {
            // If the data array is neither numeric nor a date, do not attempt to process
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NON_NUMERIC_DATA, "The specified data array was not scalar numeric or date"); //$NON-NLS-1$
        }

        // Use proper type for minimum and maximum values
        if (dataType == BigDecimal.class) {
            // The zero placeholders are never compared, because every comparison below is guarded
            // by bHasMin or bHasMax.
            minBigDecimal = new BigDecimal(minDouble);
            if (bHasMin) {
                minBigDecimal = (BigDecimal)getMinValue();
            }

            maxBigDecimal = new BigDecimal(maxDouble);
            if (bHasMax) {
                maxBigDecimal = (BigDecimal)getMaxValue();
            }

            // Determine if range checking is required
            if (array.getExtents() != null) {
                ArrayBigDecimal extents = new ArrayBigDecimal(array.getExtents());
                if (bHasMin && minBigDecimal.compareTo(extents.getValue(0)) > 0) {
                    bRangeCheck = true; // Range check is necessary
                }
                if (bHasMax && maxBigDecimal.compareTo(extents.getValue(1)) < 0) {
                    bRangeCheck = true; // Range check is necessary
                }
            }
            if (bRangeCheck) {
                // Determine if the array has any existing null values
                nullMaskDst = new NullMask(array.getDimensions());
                ArrayBigDecimal values = new ArrayBigDecimal(array.getValues());
                int face, numValues = array.getNumValues();
                BigDecimal value;
                // A mask with no null values takes the path that never reads the source mask.
                // Without source nulls the result depends only on the bounds.
                if (array.getNullMask() == null || !array.getNullMask().hasNullValues()) {
                    // Allocate null mask for the array
                    nullMaskDst = new NullMask(array.getDimensions());
                    for (face = 0; face < numValues; face++) {
                        value = values.getValue(face);
                        // Bounds are inclusive. With a minimum of 2, a value of 2 stays and 1.9 is
                        // nulled; a value equal to the maximum also stays.
                        if (bHasMin && value.compareTo(minBigDecimal) < 0) {
                            // The value is less than the minimum specified - null it
                            nullMaskDst.setNull(face, true);
                        }
                        else if (bHasMax && value.compareTo(maxBigDecimal) > 0) {
                            // The value is greater than the maximum specified - null it
                            nullMaskDst.setNull(face, true);
                        }
                    }
                }
                else {
                    // Get the existing null mask
                    NullMask nullMaskSrc = array.getNullMask();
                    // The source has nulls here, so every already-null position is copied into the
                    // new mask. The returned mask therefore always covers the array's existing
                    // nulls as well as the out-of-range values.
                    for (face = 0; face < numValues; face++) {
                        value = values.getValue(face);
                        if (!nullMaskSrc.getNull(face)) {
                            if (bHasMin && value.compareTo(minBigDecimal) < 0) {
                                // The value is less than the minimum specified - null it
                                nullMaskDst.setNull(face, true);
                            }
                            else if (bHasMax && value.compareTo(maxBigDecimal) > 0) {
                                // The value is greater than the maximum specified - null it
                                nullMaskDst.setNull(face, true);
                            }
                        }
                        else {
                            // Set the face value in the destination mask
                            nullMaskDst.setNull(face, true);
                        }
                    }
                }
            }
            else {
                nullMaskDst = array.getNullMask();
            }
        }
        else if (Common.isDataTypeNumeric(dataType)) {
            if (bHasMin) {
                minDouble = minValueAttribute.doubleValue();
            }

            if (bHasMax) {
                maxDouble = maxValueAttribute.doubleValue();
            }

            // Determine if range checking is required
            if (array.getExtents() != null) {
                ArrayDouble extents = new ArrayDouble(array.getExtents());
                // Bounds are read with doubleValue, so every numeric type other than BigDecimal is
                // compared as a double, against extents read through ArrayDouble.
                if (bHasMin && minDouble > extents.getValue(0)) {
                    bRangeCheck = true; // Range check is necessary
                }
                if (bHasMax && maxDouble < extents.getValue(1)) {
                    bRangeCheck = true; // Range check is necessary
                }
            }
            if (bRangeCheck) {
                // Determine if the array has any existing null values
                nullMaskDst = new NullMask(array.getDimensions());
                ArrayDouble values = new ArrayDouble(array.getValues());
                int face, numValues = array.getNumValues();
                double value;
                if (array.getNullMask() == null || !array.getNullMask().hasNullValues()) {
                    // Allocate null mask for the array
                    nullMaskDst = new NullMask(array.getDimensions());
                    for (face = 0; face < numValues; face++) {
                        value = values.getValue(face);
                        // Inclusive as in the BigDecimal branch: only values strictly below the
                        // minimum or above the maximum are nulled.
                        if (bHasMin && value < minDouble) {
                            // The value is less than the minimum specified - null it
                            nullMaskDst.setNull(face, true);
                        }
                        else if (bHasMax && value > maxDouble) {
                            // The value is greater than the maximum specified - null it
                            nullMaskDst.setNull(face, true);
                        }
                    }
                }
                else {
                    // Get the existing null mask
                    NullMask nullMaskSrc = array.getNullMask();
                    for (face = 0; face < numValues; face++) {
                        value = values.getValue(face);
                        if (!nullMaskSrc.getNull(face)) {
                            if (bHasMin && value < minDouble) {
                                // The value is less than the minimum specified - null it
                                nullMaskDst.setNull(face, true);
                            }
                            else if (bHasMax && value > maxDouble) {
                                // The value is greater than the maximum specified - null it
                                nullMaskDst.setNull(face, true);
                            }
                        }
                        else {
                            // Set the face value in the destination mask
                            nullMaskDst.setNull(face, true);
                        }
                    }
                }
            }
            else {
                nullMaskDst = array.getNullMask();
            }
        }
        else {
            if (bHasMin) {
                minDate = (java.util.Date)getMinValue();
            }

            if (bHasMax) {
                maxDate = (java.util.Date)getMaxValue();
            }

            // Determine if range checking is required
            if (array.getExtents() == null) {
                bRangeCheck = true; // Extents unknown, range check is necessary
            }
            else {
                ArrayDate extents = new ArrayDate(array.getExtents());

                // Date bounds follow the same rule with after and before. A check is needed only if
                // minDate is later than the earliest date, or maxDate is earlier than the latest.
                if (bHasMin && minDate.after(extents.getValue(0))) {
                    bRangeCheck = true; // Range check is necessary
                }
                if (bHasMax && maxDate.before(extents.getValue(1))) {
                    bRangeCheck = true; // Range check is necessary
                }
            }
            if (bRangeCheck) {
                // Determine if the array has any existing null values
                nullMaskDst = new NullMask(array.getDimensions());
                ArrayDate values = new ArrayDate(array.getValues());
                int face, numValues = array.getNumValues();
                Date value;
                if (array.getNullMask() == null || !array.getNullMask().hasNullValues()) {
                    // Allocate null mask for the array
                    nullMaskDst = new NullMask(array.getDimensions());
                    for (face = 0; face < numValues; face++) {
                        value = values.getValue(face);
                        // Dates equal to a bound stay; only strictly earlier or strictly later
                        // dates are nulled.
                        if (bHasMin && value.before(minDate)) {
                            // The value is less than the minimum specified - null it
                            nullMaskDst.setNull(face, true);
                        }
                        else if (bHasMax && value.after(maxDate)) {
                            // The value is greater than the maximum specified - null it
                            nullMaskDst.setNull(face, true);
                        }
                    }
                }
                else {
                    // Get the existing null mask
                    NullMask nullMaskSrc = array.getNullMask();
                    for (face = 0; face < numValues; face++) {
                        value = values.getValue(face);
                        if (!nullMaskSrc.getNull(face)) {
                            if (bHasMin && value.before(minDate)) {
                                // The value is less than the minimum specified - null it
                                nullMaskDst.setNull(face, true);
                            }
                            else if (bHasMax && value.after(maxDate)) {
                                // The value is greater than the maximum specified - null it
                                nullMaskDst.setNull(face, true);
                            }
                        }
                        else {
                            // Set the face value in the destination mask
                            nullMaskDst.setNull(face, true);
                        }
                    }
                }
            }
            else {
                nullMaskDst = array.getNullMask();
            }
        }

        // Return the null mask for the specified data array
        return nullMaskDst;
    }

    // Thresholds the data arrays of the specified data array collection and returns
    // a new collection holding proxies with the resulting null masks
    protected DataArrayCollection thresholdDataCollection(IDataArrayCollection dataCollection) {
        NullMask nullMask = null;
        DataArrayCollection dataCollectionDst = new DataArrayCollection();

        int index;
        int numDataArrays = dataCollection.getNumDataArrays();
        int checkarrayindex = -1;

        // Validate the data array index
        if (checkArrayIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            checkarrayindex = getCheckArrayIndex().intValue();
            // Valid array indices are 0 to n - 1 where n is the number of arrays attached to the field
            if (checkarrayindex < 0 || checkarrayindex >= numDataArrays) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified data array was not found"); //$NON-NLS-1$
            }
        }
        else if (!getProcessAllArrays()) {
            checkarrayindex = getArrayIndex();
            // Valid array indices are 0 to n - 1 where n is the number of arrays attached to the field
            if (checkarrayindex < 0 || checkarrayindex >= numDataArrays) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified data array was not found"); //$NON-NLS-1$
            }
        }

        // Get either a specific data array null mask or all
        if (!getProcessAllArrays() || checkArrayIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // When checkArrayIndex is set it takes priority. One mask is computed from that
            // array's values and applied to arrayIndex, or to every array if processAllArrays is
            // also set. For example, with checkArrayIndex 1, arrayIndex 0 and minValue 5, the
            // positions where array 1 is below 5 become null in array 0. Array 1 itself is passed
            // through unchanged.
            nullMask = thresholdDataArray(dataCollection.getDataArray(checkarrayindex));
        }

        // Any existing null mask of a data array is kept and combined with the
        // threshold null mask
        for (index = 0; index < numDataArrays; index++) {
            // Get the indexed data array
            IDataArray dataArray = dataCollection.getDataArray(index);
            // Each array is thresholded against its own values only with processAllArrays and no
            // checkArrayIndex. In that mode checkarrayindex stays -1 and no mask is computed
            // before the loop.
            if (getProcessAllArrays() && checkArrayIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                // Threshold the current data array
                nullMask = thresholdDataArray(dataArray);
            }

            // A null mask means the threshold left the array as it was, so the original array is
            // added instead of a proxy. Unselected arrays are also added as they are, so the
            // output collection keeps the input's count and order and array indices stay valid
            // downstream.
            if (nullMask != null && (getProcessAllArrays() || index == getArrayIndex())) {
                // If the current array index is the specified array index or all arrays are to be processed,
                // then create a proxy and set the null mask to the proxy
                ProxyDataArray proxy = new ProxyDataArray(dataArray, dataArray.getTag());
                NullMask nullMaskSrc = dataArray.getNullMask();
                NullMask nullMaskDst;
                if (nullMaskSrc != null) {
                    // Combine the masks
                    nullMaskDst = nullMaskSrc.or(nullMask);

                    proxy.setNullMask(nullMaskDst);
                }
                else {
                    proxy.setNullMask(nullMask);
                }
                // Add the proxy to the data collection
                dataCollectionDst.addDataArray(proxy);
            }
            else {
                // Else just add the data array to the collection
                dataCollectionDst.addDataArray(dataArray);
            }
        }

        // Return the modified data collection
        return dataCollectionDst;
    }
} /* end ThresholdDataArray class */
