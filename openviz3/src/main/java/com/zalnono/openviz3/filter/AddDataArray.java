package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.ArrayUtil;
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
import com.zalnono.openviz3.fw.field.CellSetCollection;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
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
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * This class is used to add a user-specified data array to the input field's node data,
 * cell set data or the cell data of one cell set.
 * 
 * <p>Supports input field via @see #setInputField, or @see #connectInputField.
 * <p>Optional properties defining added data are: @see #setDataCollection, @see #setCellSetIndex, @see #setArrayIndex
 * <p>Result from data conversion is obtained using @see #getOutputField.
 *
**/
public class AddDataArray extends ComponentSceneNode implements ISimpleFieldDispatched
{
    /** Copyright information */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /** 
     * Status / Error / Code = 1.
     * Required properties were not all properly initialized 
     */
    public static final int E_PROPERTIES_NOT_SET = 1;

    /** 
     * Status / Error / Code = 2.
     * The specified data collection was not found 
     */
    public static final int E_INVALID_DATA_COLLECTION = 2;

    /** 
     * Status / Error / Code = 3.
     * The specified data array was not found 
     */
    public static final int E_INVALID_DATA_ARRAY = 3;

    /**
     * Status / Error / Code = 4.
     * The input data array size does not match the size of the field topology 
     */
    public static final int E_INVALID_ARRAY_SIZE = 4;

    private static final String releaseInfo = "OV31/65479";

    private FieldSourceProxy inputFieldProxy;
    private FieldSource outputFieldSource;

    /**
     * dataCollection starts at NODE_DATA and cellSetIndex at 0; arrayIndex starts unset, and its
     * unset state means the data is appended.
     */
    private AttributeEnum dataCollectionAttribute = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
    private AttributeInt arrayIndexAttribute = new AttributeInt("arrayIndex");
    private AttributeInt cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
    /**
     * Holds the data set by setData and is null until then; simpleUpdate throws
     * E_PROPERTIES_NOT_SET if it is still null when a non-null field arrives.
     */
    private DataArray dataArray = null;
    
    // Constructors

    /** Constructs an instance of this class with the default name AddDataArray */
    public AddDataArray()
    {
        this("AddDataArray");
    }

    /**
     * Constructs an instance of this class with the given name 
     * @param name String containing a user-assigned name for this filter
     */
    public AddDataArray(String name)
    {
        super(name);
        inputFieldProxy = new FieldSourceProxy(this,"inputField");
        this._addInputDataSource(inputFieldProxy);
        outputFieldSource = new FieldSource(this,"outputField");
        this._addOutputDataSource(outputFieldSource);
        AttributeList attList = getAttributeList();
        attList.addAttribute(dataCollectionAttribute);
        attList.addAttribute(arrayIndexAttribute);
        attList.addAttribute(cellSetIndexAttribute);
        this._setDispatcher(new SimpleFieldDispatcher(this));
    }

    /**
     * Returns the currently set property indicating on which collection the added data array
     * will be added. This property is set using @see #setDataCollection.
     *
     * @return DataCollectionEnum - a constant specifying the data collection type
     */
    public final synchronized DataCollectionEnum getDataCollection()
    {
        return (DataCollectionEnum)dataCollectionAttribute.getValue();
    }
    /**
     * Sets the data on to which the new array will be added. The data collection can be one of following constants:
     * <ul>
     * <li>DataCollectionEnum.NODE_DATA</li>
     * <li>DataCollectionEnum.CELL_SET_DATA</li>
     * <li>DataCollectionEnum.CELL_DATA</li>
     * </ul>
     * <p>The data collection property is initially specified at DataCollectionEnum.NODE_DATA.
     *
     * @param dataCollection DataCollectionEnum one of the data collection properties listed above
     */
    public final synchronized void setDataCollection( DataCollectionEnum dataCollection )
    {
        // An unchanged value returns early, so no update is sent.
        if( getDataCollection() == dataCollection ) {
            return;
        }
        dataCollectionAttribute.setValue( dataCollection );
        this.sendUpdateNeeded();
    }
    /**
     * Returns the currently set property indicating which data array in the input data collection
     * is replaced by the added array. This property is set using @see #setArrayIndex.
     *
     * @return Integer specifying the data array index in the data collection, or null if unset
     */
	public final synchronized Integer getArrayIndex()
	{
		// Returns a fresh Integer, or null while the attribute holds no value.
		Integer intObj = null;
		if(arrayIndexAttribute.getValue() != null) {
			intObj = new Integer(arrayIndexAttribute.getValue().intValue());
		}
		return intObj;
	}
    /**
     * Sets the index of the array in the data collection to which this filter will
     * be applied. If the array index property is not set, the new array will be added at
     * the end of the array collection.  If it is not desired to create a new array, this
     * property must be set to the index of an existing array.
     * 
     * <p>The array index is initially unset.
	 *
	 * @param arrayIndexObj Integer the array index, or null to unset it
	 */
	public final synchronized void setArrayIndex(Integer arrayIndexObj)
	{
		// Null clears the index, which switches back to appending; an update is sent even if the
		// index was already unset.
		if(arrayIndexObj == null) {
			arrayIndexAttribute.resetValue();
			this.sendUpdateNeeded();
			return;
		}
		
		// The source-mode test comes first, so getArrayIndex().intValue() runs only when the
		// attribute has a value.
		if((arrayIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) &&
		   (getArrayIndex().intValue() == arrayIndexObj.intValue())) {
			return;
		}
		// The index is not range-checked here. buildDataArrayCollection checks it against the
		// target collection, where it must lie in 0..numDataArrays-1.
		arrayIndexAttribute.setValue(new Integer(arrayIndexObj.intValue()));
		this.sendUpdateNeeded();
	}
    /**
     * Returns the currently set property indicating the index of the cell set associated
	 * with the data array.
     *
     * @return int cell set index
     */
	public final synchronized int getCellSetIndex()
	{
		return cellSetIndexAttribute.getValue().intValue();
	}
    /**
     * Sets the index of the cell set associated with this data array.
     * 
     * <p>The cell set index is initially set to 0.
	 *
	 * @param index int the cell set index
	 */
	public final synchronized void setCellSetIndex(int index)
	{
		// An unchanged value returns early, so no update is sent.
		if(getCellSetIndex() == index) {
			return;
		}
		// Any int is accepted; in CELL_DATA mode only the cell set at this position receives the
		// new data.
		cellSetIndexAttribute.setValue(new Integer(index));
		this.sendUpdateNeeded();
	}	
    /**
     * Sets the input field source.
     * @param inputSource IFieldSource data source object that supplies topology/geometry and data collection
     */	
    public final synchronized void setInputField(IFieldSource inputSource)
    {
        inputFieldProxy.setSource(inputSource);
        this.sendUpdateNeeded();
    }
	/**
	 * Connects the input field source.
	 * @param inputSource IFieldSource data source object that supplies topology/geometry and data collection
	 */
	public final synchronized void connectInputField(IFieldSource inputSource)
	{
		inputFieldProxy.connect(inputSource);
		this.sendUpdateNeeded();
	}
    /**
     * Returns the output field, which includes the original mesh geometry and the new data array that was added.
     * @return IFieldSource output field source
     */
    public final synchronized IFieldSource getOutputField()
    {
        return outputFieldSource;
    }

	/**
	 * Specifies the data array data as a primitive array or buffer and a primitive-type constraint
	 * corresponding to the data object. The supported primitive-type constraints and corresponding
	 * primitive data objects or buffers are as follows:
	 * <ul>
	 * <li>byte.class = byte[] or ByteBuffer</li>
	 * <li>short.class = short[] or ShortBuffer</li>
	 * <li>int.class = int[] or IntBuffer</li>
	 * <li>long.class - long[] or LongBuffer</li>
	 * <li>float.class - float[] or FloatBuffer</li>
	 * <li>double.class - double[] or DoubleBuffer</li>
	 * <li>Byte.class - Byte[]</li>
	 * <li>Short.class - Short[]</li>
	 * <li>Integer.class - Integer[]</li>
	 * <li>Long.class - Long[]</li>
	 * <li>Float.class - Float[]</li>
	 * <li>Double.class - Double[]</li>
	 * <li>String.class - String[]</li>
	 * </ul><br>
	 * <p>
	 * @param typeClass The primitive-type constraint
	 * @param array The primitive-array or primitive-buffer data object
	 */	
    public final synchronized void setData( Class typeClass, Object array )
    {
		this.setData( typeClass, array, null, null, null, null);
    }

    /**
     * Specifies the data array as a primitive array or buffer, a primitive-type constraint, and a null-mask,
     * corresponding to the data object. The null-mask is a byte[] object which contains one byte per data-array
     * element, with 0 meaning an element is null (i.e., not to be used) , and a non-zero value meaning that the
     * element is valid (i.e., to be used).
     *
     * <p>
     * @param typeClass The primitive-type constraint
     * @param array The primitive-array or primitive-buffer data object
     * @param nullMask The byte array null-mask, or null if there is no null data for the array
     */
    public final synchronized void setData(Class typeClass, Object array, Object nullMask)
    {
        this.setData(typeClass, array, nullMask, null, null, null);
    }

	/**
	 * Specifies the data array as a primitive array or buffer, a primitive-type constraint, a null-mask,
	 * and a data tag, corresponding to the data object. The null-mask is a byte[] primitive array which
	 * contains one byte per data-array element, with 0 meaning an element is null, and a non-zero value
	 * meaning that the element is valid.
	 * <p>
	 * @param typeClass The primitive-type constraint
	 * @param array The primitive-array or primitive-buffer data object
	 * @param nullMask The byte array null-mask, use null if there is no null data for the array
	 * @param tag DataTagEnum specifying the data tag, or null to leave the tag unchanged
	 */
	public final synchronized void setData(Class typeClass, Object array, Object nullMask, DataTagEnum tag)
	{
	    setData(typeClass, array, nullMask, tag, null, null);
	}

	/**
	 * Specifies the data array as a primitive array or buffer, a primitive-type constraint, a null-mask,
	 * a data tag, a data label, and a data unit corresponding to the data object. The null-mask is a byte[]
	 * primitive array which contains one byte per data-array element, with 0 meaning an element is null (i.e.,
	 * not to be used) , and a non-zero value meaning that the element is valid (i.e., to be used).
	 * <p>
	 * @param typeClass The primitive-type constraint
	 * @param array The primitive-array or primitive-buffer data object
	 * @param nullMask The byte array null-mask, use null if there is no null data for the array
	 * @param tag DataTagEnum specifying the data tag, or null to leave the tag unchanged
	 * @param label String with name of the data represented by this array, or NULL if not used
	 * @param unit String with the measurement units for the data represented by this array, or NULL if not used
	 */
	public final synchronized void setData(Class typeClass, Object array, Object nullMask, 
										   DataTagEnum tag, String label, String unit)
	{
		// ArrayUtil turns the typed array or buffer and the optional null-mask into the array and
		// mask stored on the new DataArray.
		ArrayUtil.Result arrayUtilResults = ArrayUtil.createArray(typeClass, array, nullMask);
		// Every call replaces the previous data array entirely; a null tag, label or unit leaves
		// the DataArray's own value.
		dataArray = new DataArray(arrayUtilResults.getArray());
		dataArray.setNullMask(arrayUtilResults.getNullMask());
		if(tag != null) {
			dataArray.setTag(tag);
		}
		if(label != null) {
			dataArray.setLabel(label);
		}
		if(unit != null) {
			dataArray.setUnit(unit);
		}
		// An update is sent even when the same data is set again.
		this.sendUpdateNeeded();
	}

    /**
     * Method to restore to default either one specific property or all properties at once.
	 * The default property values are as follows:
	 * <ul>
	 * <li>inputField = null (no field)</li>
	 * <li>dataCollection = DataCollectionEnum.NODE_DATA</li>
	 * <li>cellSetIndex = 0</li>
	 * <li>arrayIndex = null (array is appended)</li>
	 * <li>data = null (no data)</li>
	 * </ul>
    
	 * @param resetPropertyEnum AddDataArrayPropertyEnum - specifies which property to reset
	 * @exception IllegalArgumentException if the specified enumerator is null
     */
    public synchronized void resetProperty(AddDataArrayPropertyEnum resetPropertyEnum)
    {
		// instanceof is false for null, so a null enumerator throws IllegalArgumentException here.
		if(!(resetPropertyEnum instanceof AddDataArrayPropertyEnum)) {
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}
		// ALL spans INPUT_FIELD through DATA, while any other value spans only itself; this relies
		// on the enum's declaration order.
		int firstPropertyIdx = (resetPropertyEnum == AddDataArrayPropertyEnum.ALL) ? 
								AddDataArrayPropertyEnum.INPUT_FIELD.ordinal() : 
								resetPropertyEnum.ordinal();
		int lastPropertyIdx = (resetPropertyEnum == AddDataArrayPropertyEnum.ALL) ? 
								AddDataArrayPropertyEnum.DATA.ordinal() : 
								resetPropertyEnum.ordinal();
		int inputFieldIdx = AddDataArrayPropertyEnum.INPUT_FIELD.ordinal();
		boolean doUpdate = false;
		
		// Indexed by ordinal minus INPUT_FIELD's ordinal, so the slots must follow the enum order:
		// input field, dataCollection, cellSetIndex, arrayIndex, data. For example, CELL_SET_INDEX
		// has ordinal 3, and 3 - 1 = 2 selects cellSetIndexAttribute. The null slots are handled
		// by the branches below.
		IAttribute[] attributeArray = {null,
										dataCollectionAttribute, 
										cellSetIndexAttribute, 
										arrayIndexAttribute,
										null};
		
		for(int propertyIdx = firstPropertyIdx; propertyIdx <= lastPropertyIdx; propertyIdx++) {
			
			if(attributeArray[propertyIdx - inputFieldIdx] != null) {
					
				// Only resetting a value the user set locally requests an update; resetting an
				// attribute not set by the user sends none.
				doUpdate = doUpdate || (attributeArray[propertyIdx - inputFieldIdx].
                                        getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
				attributeArray[propertyIdx - inputFieldIdx].resetValue();
			}
			else if(propertyIdx == AddDataArrayPropertyEnum.INPUT_FIELD.ordinal()) {
					
				// Clearing the input always requests an update, even when no source was connected.
				doUpdate = true;
                inputFieldProxy.setSource(null);
			}
			else if(propertyIdx == AddDataArrayPropertyEnum.DATA.ordinal() && dataArray != null) {
					
				// Reached only when data was set, so clearing it is a real change.
				doUpdate = true;
				dataArray = null;
	        }
        }
        if(doUpdate) {
            this.sendUpdateNeeded( );
        }
    }

    /** 
     * Returns the release tag for this class 
     * @return String containing the code release
     */
    public synchronized String getReleaseInfo()
    {
        return releaseInfo;
    }

    /**
     * Simple concrete implementation of field update.
     * @param field IField input field 
     */
    public synchronized void simpleUpdate(IField field)
    {
        // Remove existing children
        this.removeAllChildren();
        // Children and output are cleared before any check, so a null field or a thrown exception
        // leaves nothing from the previous run.
        outputFieldSource.setField(null);

        // A null input field yields no output and is not an error.
        if(field == null) {
            return;
        }

        // Checked after the null-field return, so missing data is an error only once there is
        // input to add it to.
        if(!hasData()) 
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROPERTIES_NOT_SET, 
                                         "Required properties were not all properly initialized");
        
        IMesh fieldMesh = field.getMesh();
        ITransform fieldTransform = field.getTransform();
        
        GenericField outputField = null;
        
        if(getDataCollection() == DataCollectionEnum.NODE_DATA) {
            
            IDataArrayCollection nodeDataCollection = field.getNodeDataCollection();
            if(nodeDataCollection == null)
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, 
                                             "The specified data collection was not found");

            // Node data needs one value per node, counted as the coordinate values; a mesh with 8
            // nodes needs an 8-value array.
            IDataArray coords = fieldMesh.getCoordinates();
            int numNodes = coords.getNumValues();
            if(dataArray.getNumValues() != numNodes) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_SIZE, 
                                             "The input data array does not have the correct size");
            }
            // The input mesh is reused unchanged; only the node data collection is rebuilt.
            DataArrayCollection nodeDataCollectionClone = buildDataArrayCollection(nodeDataCollection);
            outputField = 
                new GenericField(fieldMesh,
                                 nodeDataCollectionClone,
                                 fieldTransform);
        }
        else {
            
            MeshTypeEnum meshType = fieldMesh.getType();
            IDataArray coordArray = fieldMesh.getCoordinates();
            ICellSetCollection cellSetCollection = fieldMesh.getCellSetCollection();
            IDataArrayCollection nodeDataCollection = field.getNodeDataCollection();
            
            if(getDataCollection() == DataCollectionEnum.CELL_SET_DATA) {
                
                IDataArrayCollection cellSetDataCollection = fieldMesh.getCellSetDataCollection();
                if(cellSetDataCollection == null)
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, 
                                                 "The specified data collection was not found");

                // Cell set data holds one value per cell set, so the array length must equal the
                // number of cell sets.
                int numCellSets = cellSetCollection.getNumCellSets();
                if(dataArray.getNumValues() != numCellSets) {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_SIZE, 
                                                 "The input data array does not have the correct size");
                }
                DataArrayCollection cellSetDataCollectionClone = buildDataArrayCollection(cellSetDataCollection);
                // The new mesh keeps the input's type, coordinates and cell sets, carries the
                // rebuilt cell set data, and node data passes through.
                GenericMesh outputMesh = 
                    new GenericMesh(meshType,
                                    coordArray,
                                    cellSetCollection, 
                                    cellSetDataCollectionClone);
                outputField =
                    new GenericField(outputMesh, 
                                     nodeDataCollection, 
                                     fieldTransform);
            }
            else if(getDataCollection() == DataCollectionEnum.CELL_DATA) {
                
                IDataArrayCollection cellSetDataCollection = fieldMesh.getCellSetDataCollection();
                int numCellSets = cellSetCollection.getNumCellSets();
                CellSetCollection outputCellSetCollection = new CellSetCollection();
                for(int csIdx = 0; csIdx < numCellSets; csIdx++) {
                    
                    ICellSet inputCellSet = cellSetCollection.getCellSet(csIdx);
                    // Only the selected cell set is wrapped in a ProxyCellSet with rebuilt cell
                    // data, and its cell count must match the array length. The other cell sets
                    // are added as they are, in their original order.
                    if(csIdx == getCellSetIndex()) {
                        
                        IDataArrayCollection cellDataCollection = inputCellSet.getCellDataCollection();
                        if(cellDataCollection == null)
                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
                                                         E_INVALID_DATA_COLLECTION, 
                                                         "The specified data collection was not found");

                        int numCells = inputCellSet.getNumCells();
                        if(dataArray.getNumValues() != numCells) {
                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
                                                         E_INVALID_ARRAY_SIZE, 
                                                         "The input data array does not have the correct size");
                        }
                        DataArrayCollection cellDataCollectionClone = buildDataArrayCollection(cellDataCollection);
                        ICellSet outputCellSet =
                            new ProxyCellSet(inputCellSet, cellDataCollectionClone);
                        outputCellSetCollection.addCellSet(outputCellSet);
                    }
                    else {
                        outputCellSetCollection.addCellSet(inputCellSet);
                    }
                    // The field left after the loop is the one built once every cell set has been
                    // added.
                    GenericMesh outputMesh = 
                        new GenericMesh(meshType, 
                                        coordArray, 
                                        outputCellSetCollection, 
                                        cellSetDataCollection);
                    outputField =
                        new GenericField(outputMesh, 
                                     nodeDataCollection, 
                                     fieldTransform);
                }
            }
        }
        
        // outputField stays null when no branch builds a field, for example CELL_DATA on a mesh
        // with zero cell sets; the output then stays null with no children.
        if(outputField != null) {
        
            outputFieldSource.setField(outputField);
            // The output is also shown as a child geometry node, replacing those removed at the
            // start.
            this.addChild(new GeometrySceneNode(outputField)); 
        }
    }
    
    private boolean hasData()
    {
        if(dataArray == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Copies the input collection, replacing the array at the set array index with the user data,
     * or appending the user data when no array index is set.
     */
    private DataArrayCollection buildDataArrayCollection(IDataArrayCollection inputDataArrayCollection)
    {
        DataArrayCollection outputDataArrayCollection = new DataArrayCollection();
        int numDataArrays = inputDataArrayCollection.getNumDataArrays();
        // A set index must name an existing array. With 3 arrays, 0..2 are valid and -1 or 3
        // throws E_INVALID_DATA_ARRAY; an empty collection rejects every index.
        if((arrayIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) && 
           ((getArrayIndex().intValue() < 0) || (getArrayIndex().intValue() >= numDataArrays))) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, 
                                         "The specified data array was not found");
        }
        // With arrays [a, b, c], index 1 gives [a, user, c] and an unset index gives [a, b, c,
        // user]. Replacing keeps the count, and appending grows it by one.
        for(int adIdx = 0; adIdx < numDataArrays; adIdx++) {
            if((arrayIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) &&
               (adIdx == getArrayIndex().intValue())) {
                outputDataArrayCollection.addDataArray(dataArray);
            }
            else {
                outputDataArrayCollection.addDataArray(inputDataArrayCollection.getDataArray(adIdx));
            }
        }
        if(arrayIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            outputDataArrayCollection.addDataArray(dataArray);
        }
        return outputDataArrayCollection;
    }
}
