package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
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
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.StructuredMesh;
import com.zalnono.openviz3.fw.field.UniformCoordinates;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Description:
 * The FieldDataToColumns component converts the specified
 * data array into multiple columns (or rows), one per element
 * of the specified minor dimension (row or column, respectively)
 * of the data array.  To do this, the array in converted into a 
 * multi-variate 1D set of columns (or rows). The output of the 
 * component is a field with a uniform 1D mesh that holds
 * the new data arrays.
 */
public class FieldDataToColumns extends ComponentSceneNode implements ISimpleFieldDispatched {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    // exceptions

    /**
    * Exception: An internal property has not been properly initialized.
    */
    public final static int E_PROPERTIES_NOT_SET = 1;

    /**
    * Exception: The data collection property has an invalid value.
    */
    public final static int E_INVALID_DATA_COLLECTION = 2;
    
    /**
    * Exception: The specified data array was not found.
    */
    public final static int E_INVALID_DATA_ARRAY = 3;
    
    /**
    * Exception: The specified data array was not 2D.
    */
    public final static int E_ARRAY_NOT_2D = 4;
    
    /**
     * Exception: Unsupported data type
     */
     public final static int E_UNSUPPORTED_DATA_TYPE = 5;



   /**
    * The component's release/build information.
    */		
    private static final String releaseInfo = "OV31/65479";
 
    // the input source is stored in the proxy
    private FieldSourceProxy inputFieldSource;

    // the output source is stored in a public field
    private FieldSource outputFieldSource;

    // initialize all properties to the default values
    private AttributeEnum dataCollectionAttribute = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
    private AttributeInt arrayIndexAttribute = new AttributeInt("arrayIndex", new Integer(0));
    private AttributeInt cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
    private AttributeEnum directionAttribute = new AttributeEnum("direction", DataDirectionEnum.COLUMNS);

    /** 
     * Construct a new component with the default name "FieldDataToColumns".
     */
    public FieldDataToColumns() {
        this("FieldDataToColumns");
    }

    /** 
     * Construct a new component with the specified name.
     * @param name  The name to associate with the component.
     */
    public FieldDataToColumns(String name) {
        super(name);

        // add the modifiable properties to the attribute list
        // so users can get and set them
        AttributeList attributes = getAttributeList();
        attributes.addAttribute(dataCollectionAttribute);
        attributes.addAttribute(arrayIndexAttribute);
        attributes.addAttribute(cellSetIndexAttribute);
        attributes.addAttribute(directionAttribute);

        // create the input source. it is stored in the source proxy.
        // the source proxy is automatically added to the input list.
        inputFieldSource = new FieldSourceProxy(this, "inputField");
        // The input proxy must be registered as an input source so the dispatcher can hand its
        // field to simpleUpdate.
        _addInputDataSource(inputFieldSource);

        // create the output source. add it to the output list too.
        outputFieldSource = new FieldSource(this, "outputField");
        _addOutputDataSource(outputFieldSource);

        // set the dispatcher
        _setDispatcher(new SimpleFieldDispatcher(this));
    }

    // --------------------------------------
    // properties
    // --------------------------------------

    /**
    * Gets the data collection that the specified array belongs to.
    * @return the data collection of the input array.
    */
    public final synchronized DataCollectionEnum getDataCollection() {
        return (DataCollectionEnum) dataCollectionAttribute.getValue();
    }
    
    /**
    * Sets the data collection that the specified array belongs to.
    * The default property value is NODE_DATA.
    * @param dataCollection the new data collection of the input array.
    */
    public final synchronized void setDataCollection(DataCollectionEnum dataCollection) {
        if (getDataCollection() == dataCollection)
            return;

        dataCollectionAttribute.setValue(dataCollection);
        // An update is only requested when the value actually changes; setting the current value
        // again is a no-op.
        sendUpdateNeeded();
    }

    /**
    * Gets the data array index.  The dataCollection
    * property determines the new behavior of this property.
    * <table border="1" width="100%">
    * <tr>
    * <td valign="top"><b>Value of dataCollection</b></td>
    * <td valign="top"><b>Behavior of arrayIndex property</b></td>
    * </tr>
    * <tr>
    * <td>CELL_SET_DATA</td>
    * <td>the index of the data array in the mesh's cell set data collection</td>
    * </tr>
    * <tr>
    * <td>NODE_DATA</td>
    * <td>the index of the data array in the field's node data collection</td>
    * </tr>
    * <tr>
    * <td>CELL_DATA</td>
    * <td>the index of the data array in the cellSetIndexth cell set's cell data collection</td>
    * </tr>
    * </table>
    * @return the array index of the data array.
    */
    public final synchronized int getArrayIndex() {
        return arrayIndexAttribute.getValue().intValue();
    }
    
    /**
    * Sets the data array index.  The dataCollection
    * property determines the new behavior of this property.
    * <table border="1" width="100%">
    * <tr>
    * <td valign="top"><b>Value of dataCollection</b></td>
    * <td valign="top"><b>Behavior of arrayIndex property</b></td>
    * </tr>
    * <tr>
    * <td>CELL_SET_DATA</td>
    * <td>the index of the data array in the mesh's cell set data collection</td>
    * </tr>
    * <tr>
    * <td>NODE_DATA</td>
    * <td>the index of the data array in the field's node data collection</td>
    * </tr>
    * <tr>
    * <td>CELL_DATA</td>
    * <td>the index of the data array in the cellSetIndexth cell set's cell data collection</td>
    * </tr>
    * </table>
    * The default property value is 0.
    * @param arrayIndex the new array index of the data array.
    */
    public final synchronized void setArrayIndex(int arrayIndex) {
        if (getArrayIndex() == arrayIndex)
            return;

        arrayIndexAttribute.setValue(new Integer(arrayIndex));
        sendUpdateNeeded();
    }

    /**
    * Gets the specified cell set index.  If the dataCollection
    * property is not CELL_DATA, then this property is ignored.
    * <table border="1" width="100%">
    * <tr>
    * <td valign="top"><b>Value of dataCollection</b></td>
    * <td valign="top"><b>Behavior of cellSetIndex property</b></td>
    * </tr>
    * <tr>
    * <td>CELL_SET_DATA</td>
    * <td>ignored</td>
    * </tr>
    * <tr>
    * <td>NODE_DATA</td>
    * <td>ignored</td>
    * </tr>
    * <tr>
    * <td>CELL_DATA</td>
    * <td>access cellSetIndexth cell set's data collection</td>
    * </tr>
    * </table>
    * @return the cell set index.
    */
    public final synchronized int getCellSetIndex() {
        return cellSetIndexAttribute.getValue().intValue();
    }

    /**
    * Sets the specified cell set index.  If the dataCollection
    * property is not CELL_DATA, then this property is ignored.
    * <table border="1" width="100%">
    * <tr>
    * <td valign="top"><b>Value of dataCollection</b></td>
    * <td valign="top"><b>Behavior of cellSetIndex property</b></td>
    * </tr>
    * <tr>
    * <td>CELL_SET_DATA</td>
    * <td>ignored</td>
    * </tr>
    * <tr>
    * <td>NODE_DATA</td>
    * <td>ignored</td>
    * </tr>
    * <tr>
    * <td>CELL_DATA</td>
    * <td>access cellSetIndexth cell set's data collection</td>
    * </tr>
    * </table>
    * The default property value is 0.
    * @param cellSetIndex the new cell set index.
    */    
    public final synchronized void setCellSetIndex(int cellSetIndex) {
        if (getCellSetIndex() == cellSetIndex)
            return;

        cellSetIndexAttribute.setValue(new Integer(cellSetIndex));
        sendUpdateNeeded();
    }

    /**
    * Gets the direction of the data array conversion.
    * @return the data direction which indicates how to split the array.
    */    
    public final synchronized DataDirectionEnum getDirection() {
        return (DataDirectionEnum) directionAttribute.getValue();
    }

    /**
    * Sets the direction of the data array conversion.  If the property
    * is COLUMNS, then the data array should be split into columns,
    * one for each row of the array. If the property is ROWS, then
    * the data array should be split into rows, one for each column of the array.
    * The default property value is COLUMNS.
    * @param direction the new data direction which indicates how to split the array.
    */        
    public final synchronized void setDirection(DataDirectionEnum direction) {
        if (getDirection() == direction)
            return;

        directionAttribute.setValue(direction);
        sendUpdateNeeded();
    }

    // --------------------------------------
    // sources
    // --------------------------------------

    /**
    * Sets the input field source.  Disconnects the current source if one was connected.
    * @param source an IFieldSource specifying the new input source.
    */
    public synchronized void setInputField(IFieldSource source) {
        inputFieldSource.setSource(source);
    }

    /**
    * Connects to the input field source.  Disconnects the current source if one was connected.
    * This method is intended for use when the framework and IDE are hooking up sources.
    * IDE users should not use this to hook up sources in an IDE. It will lead to unpredictable results.
    * @param source an IFieldSource specifying the new input source.
    */
    public synchronized void connectInputField(IFieldSource source) {
        inputFieldSource.connect(source);
    }

    /**
    * Retrieves information about the output field source. This output source
    * is the data field source.
    * @return an IFieldSource specifying the output source.
    */
    public synchronized IFieldSource getOutputField() {
        return (IFieldSource) outputFieldSource;
    }
    
    // --------------------------------------
    // other methods
    // --------------------------------------

    /**
    * Resets the property to its initial value.
    * @param property FieldDataToColumnsPropertyEnum value corresponding to the property.
    */
    public synchronized void resetProperty(FieldDataToColumnsPropertyEnum property) {
        
        // The parameter is already this enum type, so the instanceof test only rejects null, which
        // raises IllegalArgumentException.
        if (!(property instanceof FieldDataToColumnsPropertyEnum)) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
        
        // no update is needed unless a reset property was set by the user
        boolean updateNeeded = false;

        // get the ordinal values of the first and last properties to reset
        int beginProp = (property == FieldDataToColumnsPropertyEnum.ALL) ? FieldDataToColumnsPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();
        // ALL expands to the range INPUT_FIELD..DIRECTION, which is every constant except ALL
        // itself. Any other constant gives a range of one.
        int endProp = (property == FieldDataToColumnsPropertyEnum.ALL) ? FieldDataToColumnsPropertyEnum.DIRECTION.ordinal() : property.ordinal();

        // get the base ordinal value of the enumeration
        int enumVal = FieldDataToColumnsPropertyEnum.INPUT_FIELD.ordinal();

        // generate a list of the attributes to reset
        IAttribute[]propsToReset = {
            null, dataCollectionAttribute, cellSetIndexAttribute,
            arrayIndexAttribute, directionAttribute
        };

        // iterate through the names to reset A property
        for (int i = beginProp; i <= endProp; i++) {
            // The array is indexed by ordinal minus the INPUT_FIELD ordinal, so its order must
            // match the enum order: INPUT_FIELD, DATA_COLLECTION, CELL_SET_INDEX, ARRAY_INDEX,
            // DIRECTION. For example, DIRECTION has ordinal 5 and maps to 5 - 1 = 4, which is
            // directionAttribute. Adding an enum constant means adding an entry here in the same
            // position.
            if (propsToReset[i - enumVal] != null) {
                // This is true only when the attribute's mode is SET_BY_USER. Resetting a property
                // still at its default sends no update. The mode is read before resetValue runs.
                updateNeeded = updateNeeded || !(propsToReset[i - enumVal].getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER);
                propsToReset[i - enumVal].resetValue();
            } else {

                // the input field has no attribute; disconnect its source instead
                if (i == FieldDataToColumnsPropertyEnum.INPUT_FIELD.ordinal()) {
                    // Resetting the input always requests an update, even when no source was
                    // connected.
                    updateNeeded = true;
                    inputFieldSource.setSource(null);
                }
            }
        }

        // notify if necessary
        if (updateNeeded)
            sendUpdateNeeded();
    }    

    /**
    * Gets the component's release/build information.
    * @return a String specifying the component's release/build information.
    */
    @Override
    public synchronized String getReleaseInfo() {
      return releaseInfo;
    }

    // --------------------------------------
    // implementation
    // --------------------------------------

    // Check that all necessary properties have been set.
    private boolean arePropertiesSet() {
        return true;
    }

    // Process the inputField source.
    @Override
    public synchronized void simpleUpdate(IField inputField) {
        
        // remove the output field from the geometry, and clear the output source
        removeAllChildren();
        // The previous output and child geometry are cleared before any check. Any early return or
        // exception below therefore leaves the component with no output field.
        outputFieldSource.setField(null);

        // if the input source is disconnected, just return
        if (inputField == null)
            return;

        // check properties
        if (!arePropertiesSet()) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROPERTIES_NOT_SET, "Required properties were not all properly initialized");
        }

        // find the data collection we will be splitting the data from
        IDataArrayCollection dataArrayCollection = null;

        // Node data hangs off the field itself; the other two collections are reached through the
        // mesh.
        if (getDataCollection() == DataCollectionEnum.NODE_DATA) {
            dataArrayCollection = inputField.getNodeDataCollection();
        } else {
            IMesh mesh = inputField.getMesh();

            if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA) {
                dataArrayCollection = mesh.getCellSetDataCollection();
            } else if (getDataCollection() == DataCollectionEnum.CELL_DATA) {
                // This is the only place cellSetIndex is read, which is why it is ignored for
                // NODE_DATA and CELL_SET_DATA.
                dataArrayCollection = mesh.getCellSetCollection().getCellSet(getCellSetIndex()).getCellDataCollection();               
                  }
        }

        // The collection is also still null here when dataCollection is none of the three values
        // tested above.
        if (dataArrayCollection == null) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");               
        }
        
        // get the data array to split
        IDataArray dataArray = dataArrayCollection.getDataArray(getArrayIndex()); 

        if (dataArray == null) {
            throw new ComponentException(this,  ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified data array was not found");
        }

        // get the dimensions of the array and check that it is 2D
        Dimensions oldd = dataArray.getDimensions();

        // Only exactly two dimensions are accepted; 1D and 3D arrays are both rejected.
        if (oldd.getNumDimensions() != 2) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_ARRAY_NOT_2D, "The specified data array was not 2D");
        }

        // find the number of new data arrays and the number of values per array
        int numNewArrays, valuesPerArray;
        
        // COLUMNS makes one array per index of dimension 1, each holding all of dimension 0. For
        // example, dimensions (3, 2) give 2 arrays of 3 values under COLUMNS, or 3 arrays of 2
        // values under ROWS.
        if (this.getDirection() == DataDirectionEnum.COLUMNS) {            
            numNewArrays = oldd.getDimension(1);
            valuesPerArray = oldd.getDimension(0);
        } else {            
            numNewArrays = oldd.getDimension(0);
            valuesPerArray = oldd.getDimension(1);
        }

        // split the array into multiple arrays, one per column
        DataArrayCollection newDataArrays = new DataArrayCollection();

        for (int i = 0; i < numNewArrays; i++) {
            // Each index list is rebuilt per output array and holds flat indices into the source
            // array.
            ArrayInt indices = new ArrayInt(new Dimensions(valuesPerArray));

            if (this.getDirection() == DataDirectionEnum.COLUMNS) {
                // copy data for a column to indices
                for (int j = 0; j < valuesPerArray; j++) {
                    // This takes a contiguous run, treating dimension 0 as fastest varying. With
                    // dimensions (3, 2), array 1 takes flat indices 3, 4, 5.
                    indices.setValue(j, i * valuesPerArray + j);      
                }
            }
            else {
                // copy data for a row to indices                
                for (int j = 0; j < valuesPerArray; j++) {
                    // This takes a stride of numNewArrays, i.e. the size of dimension 0. With
                    // dimensions (3, 2), array 1 takes flat indices 1 and 4.
                    indices.setValue(j, j * numNewArrays + i);                              
                }
                
            }
            
            // populate the new array and set its attributes
            Array values = dataArray.getValuesAtIndices(indices);
            // Every new array copies the source's label, unit and tag, so all of the new arrays
            // share the same label.
            DataArray newArray = new DataArray(values);
            // The null mask is read at the same indices as the values, so null flags stay aligned
            // with their values.
            newArray.setNullMask(dataArray.getNullMaskAtIndices(indices));
            newArray.setLabel(dataArray.getLabel());
            newArray.setUnit(dataArray.getUnit());
            newArray.setTag(dataArray.getTag());
            newDataArrays.addDataArray(newArray);
        }

        // create a uniform field from the multi-variate data
        if (newDataArrays.getNumDataArrays() > 0) {
            // Every new array holds valuesPerArray values, so the first array's length fits the
            // whole collection. The mesh gets one node per value.
            int length = newDataArrays.getDataArray(0).getNumValues();
            Dimensions d = new Dimensions(length);

            GenericField newField = new GenericField(new StructuredMesh(
                                                               MeshTypeEnum.UNIFORM,
                                                               new UniformCoordinates(d)),
                                               newDataArrays, null);

            // set the new field into the output field source
            outputFieldSource.setField(newField);

            // make the new array available for viewing so the user can see
            // the result of the split
            addChild(new GeometrySceneNode(newField));
        }
    }
}
