package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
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
 * Filter that pushes field data through the connected data map and publishes the result on
 * outputField, plus a geometry child for display. It reads one data collection (node, cell, or
 * cell-set data) and maps either one array or every array in it.
 */
public class ApplyDataMap extends ComponentSceneNode implements ISimpleDispatched
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

    /**
     * Error codes carried by the ComponentExceptions thrown during update. E_PROPERTIES_NOT_SET
     * means dataCollection holds an unsupported value, E_INVALID_DATA_COLLECTION means the chosen
     * collection is null, and E_INVALID_DATA_ARRAY means the array index is out of range or the
     * map cannot handle the array's type.
     */
    public static final int E_PROPERTIES_NOT_SET = 1;
    public static final int E_INVALID_DATA_COLLECTION = 2;
    public static final int E_INVALID_DATA_ARRAY = 3;
    private static final String releaseVersion = "OV31/65479";

    private FieldSourceProxy inputFieldProxy;
    private FieldSource outputFieldSource;
    private DataMapSourceProxy inputDataMapProxy;
    private AttributeInt arrayIndexAttribute;
    private AttributeEnum dataCollectionAttribute;
    private AttributeInt cellSetIndexAttribute;
    private AttributeBoolean processAllArraysAttribute;
    private AttributeBoolean processAllCellSetsAttribute;
    private AttributeEnum dataTagAttribute;

    public ApplyDataMap()
    {
        this("ApplyDataMap");
    }

    public ApplyDataMap(String name)
    {
        super(name);

        // Create input properties
        AttributeList attLst = getAttributeList();

        // The defaults map only array 0 of the node data, and only cell set 0 when cell data is
        // chosen. Result arrays are tagged NONE.
        arrayIndexAttribute = new AttributeInt("arrayIndex", new Integer(0));
        attLst.addAttribute(arrayIndexAttribute);

        dataCollectionAttribute = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
        attLst.addAttribute(dataCollectionAttribute);

        cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
        attLst.addAttribute(cellSetIndexAttribute);

        processAllArraysAttribute = new AttributeBoolean("processAllArrays", new Boolean(false));
        attLst.addAttribute(processAllArraysAttribute);

        processAllCellSetsAttribute = new AttributeBoolean("processAllCellSets", new Boolean(false));
        attLst.addAttribute(processAllCellSetsAttribute);

        dataTagAttribute = new AttributeEnum("dataTag", DataTagEnum.NONE);
        attLst.addAttribute(dataTagAttribute);

        // Create source properties

        inputFieldProxy = new FieldSourceProxy(this, "inputField");
        // The names given to the proxies and the output source match the bean property names in
        // ApplyDataMapBeanInfo.
        _addInputDataSource(inputFieldProxy);

        inputDataMapProxy = new DataMapSourceProxy(this, "inputDataMap");
        _addInputDataSource(inputDataMapProxy);

        outputFieldSource = new FieldSource(this, "outputField");
        _addOutputDataSource(outputFieldSource);

        // This class implements ISimpleDispatched so the dispatcher can drive simpleUpdate.
        _setDispatcher(new SimpleDispatcher(this));
    }

    /**
     * Gets the value of the DataCollection property
     * 
     * @return The CellCollectionType of the data array(s) to be processed.
     */
    public final DataCollectionEnum getDataCollection()
    {
        DataCollectionEnum dc = (DataCollectionEnum) dataCollectionAttribute.getValue();
        return dc;
    }

    /**
     * Sets the value of the DataCollection property
     * 
     * @param dataCollection
     *            The CellCollectionType of the data array(s) to be processed.
     */
    public final void setDataCollection(DataCollectionEnum dataCollection)
    {
        // Setting the current value again is a no-op and does not request an update. The other
        // property setters follow the same pattern.
        if (getDataCollection() == dataCollection)
        {
            return;
        }

        dataCollectionAttribute.setValue(dataCollection);
        sendUpdateNeeded();
    }

    /**
     * Gets the value of the ArrayIndex property
     * 
     * @return The index of the data array to be processed.
     */
    public final int getArrayIndex()
    {
        return arrayIndexAttribute.getValue().intValue();
    }

    /**
     * Sets the value of the ArrayIndex property
     * 
     * @param arrayIndex
     *            The index of the data array to be processed.
     */
    public final void setArrayIndex(int arrayIndex)
    {
        if (getArrayIndex() == arrayIndex)
        {
            return;
        }

        arrayIndexAttribute.setValue(new Integer(arrayIndex));
        sendUpdateNeeded();
    }

    /**
     * Gets the value of the CellSetIndex property
     * 
     * @return The index of the cell set whose cell data will be processed (only applicable if dataCollection is CellData).
     */
    public final int getCellSetIndex()
    {
        return cellSetIndexAttribute.getValue().intValue();
    }

    /**
     * Sets the value of the CellSetIndex property
     * 
     * @param cellSetIndex
     *            The index of the cell set whose cell data will be processed (only applicable if dataCollection is CellData).
     */
    public final void setCellSetIndex(int cellSetIndex)
    {
        if (getCellSetIndex() == cellSetIndex)
        {
            return;
        }

        cellSetIndexAttribute.setValue(new Integer(cellSetIndex));
        sendUpdateNeeded();
    }

    /**
     * Gets the value of the ProcessAllArrays property
     * 
     * @return true if all data arrays should be processed, false if only the array specified by arrayIndex should be processed
     */
    public final boolean getProcessAllArrays()
    {
        return processAllArraysAttribute.getValue().booleanValue();
    }

    /**
     * Sets the value of the ProcessAllArrays property
     * 
     * @param processAllArrays
     *            true if all data arrays should be processed, false if only the array specified by arrayIndex should be processed
     */
    public final void setProcessAllArrays(boolean processAllArrays)
    {
        if (getProcessAllArrays() == processAllArrays)
        {
            return;
        }

        processAllArraysAttribute.setValue(new Boolean(processAllArrays));
        sendUpdateNeeded();
    }

    /**
     * Gets the value of the ProcessAllCellSets property
     * 
     * @return true if all cell sets should be processed, false if only the cell set specified by cellSetIndex should be processed
     *         (only applicable if DataCollection is CellData)
     */
    public final boolean getProcessAllCellSets()
    {
        return processAllCellSetsAttribute.getValue().booleanValue();
    }

    /**
     * Sets the value of the ProcessAllCellSets property
     * 
     * @param processAllCellSets
     *            true if all cell sets should be processed, false if only the cell set specified by cellSetIndex should be
     *            processed (only applicable if DataCollection is CellData)
     */
    public final void setProcessAllCellSets(boolean processAllCellSets)
    {
        if (getProcessAllCellSets() == processAllCellSets)
        {
            return;
        }

        processAllCellSetsAttribute.setValue(new Boolean(processAllCellSets));
        sendUpdateNeeded();
    }

    /**
     * Gets the value of the DataTag property
     * 
     * @return The tag to assign to the resulting data array(s).
     */
    public final synchronized DataTagEnum getDataTag()
    {
        return (DataTagEnum) dataTagAttribute.getValue();
    }

    /**
     * Sets the value of the DataTag property
     * 
     * @param dataTag
     *            The tag to assign to the resulting data array(s).
     */
    public final synchronized void setDataTag(DataTagEnum dataTag)
    {
        if (getDataTag() == dataTag)
        {
            return;
        }

        dataTagAttribute.setValue(dataTag);
        sendUpdateNeeded();
    }

    /**
     * Sets the value for the InputField source
     * 
     * @param inputField
     *            The Input Field
     */
    public final synchronized void setInputField(IFieldSource inputField)
    {
        // Unlike the property setters, source setters always request an update, even when the same
        // source is passed again.
        inputFieldProxy.setSource(inputField);
        sendUpdateNeeded();
    }

    /**
     * Connects the value for the InputField source to the specified inputField
     * 
     * @param inputField
     *            The Input Field
     */
    public final synchronized void connectInputField(IFieldSource inputField)
    {
        inputFieldProxy.connect(inputField);
        sendUpdateNeeded();
    }

    /**
     * Gets the value for the OutputField source
     * 
     * @return The Output Field
     */
    public final synchronized IFieldSource getOutputField()
    {
        return outputFieldSource;
    }

    /**
     * Sets the value for the InputDataMap source
     * 
     * @param inputDataMap
     *            The Input DataMap
     */
    public final synchronized void setInputDataMap(IDataMapSource inputDataMap)
    {
        inputDataMapProxy.setSource(inputDataMap);
        sendUpdateNeeded();
    }

    /**
     * Connects the value for the InputDataMap source to the specified inputDataMap
     * 
     * @param inputDataMap
     *            The Input DataMap
     */
    public final synchronized void connectInputDataMap(IDataMapSource inputDataMap)
    {
        inputDataMapProxy.connect(inputDataMap);
        sendUpdateNeeded();
    }

    /**
     * Resets the specified ApplyDataMap property to its default value.
     * 
     * @param propertyId
     *            Specifies the property whose value is to be reset.
     */
    public synchronized void resetProperty(ApplyDataMapPropertyEnum propertyId)
    {
        // The parameter type already guarantees the enum, so in practice this rejects only null.
        if (!(propertyId instanceof ApplyDataMapPropertyEnum))
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        // ALL expands to the contiguous ordinal range INPUT_FIELD..DATA_TAG. Any other value
        // covers its own ordinal only.
        int startIndex = (propertyId == ApplyDataMapPropertyEnum.ALL) ? ApplyDataMapPropertyEnum.INPUT_FIELD.ordinal()
                : propertyId.ordinal();
        int endIndex = (propertyId == ApplyDataMapPropertyEnum.ALL) ? ApplyDataMapPropertyEnum.DATA_TAG.ordinal() : propertyId
                .ordinal();
        int firstPropertyId = ApplyDataMapPropertyEnum.INPUT_FIELD.ordinal();
        boolean notifyUpdate = false;

        // Slot k belongs to ordinal k + INPUT_FIELD.ordinal(), so this order must track the enum.
        // The two null slots are the input sources, which are reset by the branches below.
        IAttribute[] attributeList = new IAttribute[] { null, null, dataCollectionAttribute, arrayIndexAttribute,
                cellSetIndexAttribute, processAllArraysAttribute, processAllCellSetsAttribute, dataTagAttribute };
        for (int i = startIndex; i <= endIndex; i++)
        {
            if (attributeList[i - firstPropertyId] != null)
            {
                // A reset counts as a change only if the user had set the value. The ||
                // short-circuits once a change is known, but resetValue still runs for every
                // attribute.
                notifyUpdate = notifyUpdate
                        || attributeList[i - firstPropertyId].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
                attributeList[i - firstPropertyId].resetValue();
            }
            else if (i == ApplyDataMapPropertyEnum.INPUT_FIELD.ordinal())
            {
                // Clearing a source always requests an update, whether or not it was connected.
                notifyUpdate = true;
                inputFieldProxy.setSource(null);
            }
            else if (i == ApplyDataMapPropertyEnum.INPUT_DATA_MAP.ordinal())
            {
                notifyUpdate = true;
                inputDataMapProxy.setSource(null);
            }
        }

        if (notifyUpdate)
        {
            sendUpdateNeeded();
        }
    }

    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.base.ComponentSceneNode#getReleaseInfo()
     */
    @Override
    public String getReleaseInfo()
    {
        return releaseVersion;
    }

    private boolean checkDataCollection()
    {
        DataCollectionEnum dataCollection = getDataCollection();
        // Only these three collections are handled by simpleUpdate. Anything else aborts the
        // update before any output is built.
        if (dataCollection == DataCollectionEnum.NODE_DATA || dataCollection == DataCollectionEnum.CELL_DATA
                || dataCollection == DataCollectionEnum.CELL_SET_DATA)
        {
            return true;
        }

        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROPERTIES_NOT_SET,
                "One of the input properties was not valid");
    }

    /**
     * Returns a new collection with as many arrays as dac, in the same order. Selected arrays are
     * replaced by mapped copies and the rest are passed through as the same instances. If dac is
     * empty and processAllArrays is set, the result is empty.
     */
    DataArrayCollection mapDataArrays(IDataArrayCollection dac, IDataMap dataMap)
    {
        DataArrayCollection outputCollection = new DataArrayCollection();
        IDataArray dataArray;
        int n = dac.getNumDataArrays();

        int index = getArrayIndex();
        // arrayIndex is validated only in single-array mode. For example, with 3 arrays, an index
        // of 3 or -1 throws.
        if ((!getProcessAllArrays()) && (index < 0 || index >= n))
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
                    "The specified data array was not found");
        }

        for (int i = 0; i < n; i++)
        {
            if (getProcessAllArrays() || i == index)
            {
                dataArray = dac.getDataArray(i);
                // A null output type is taken to mean the map cannot convert this data class.
                if (dataMap.getOutputDataType(dataArray.getDataClass()) == null)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY,
                            "The specified data array's type cannot be mapped by the provided datamap");
                }
                // The input null mask goes to the map, and the mask it returns becomes the new
                // array's mask.
                ArrayResult result = dataMap.mapValues(dataArray.getValues(), dataArray.getNullMask());
                DataArray outputArray = new DataArray(result.getArray());
                outputArray.setNullMask(result.getNullMask());
                // The map's label and unit are applied only when non-null.
                String label = dataMap.getLabel();
                if (label != null)
                {
                    outputArray.setLabel(label);
                }
                String units = dataMap.getUnit();
                if (units != null)
                {
                    outputArray.setUnit(units);
                }
                // The tag is always set, including when it is NONE.
                outputArray.setTag(getDataTag());
                outputCollection.addDataArray(outputArray);
            }
            else
            {
                outputCollection.addDataArray(dac.getDataArray(i));
            }
        }
        return outputCollection;
    }

    private void displayField(IField field)
    {
        outputFieldSource.setField(field);
        addChild(new GeometrySceneNode(field));
    }

    @Override
    public synchronized void simpleUpdate()
    {
        // Output is cleared first so that every early return, and every exception, leaves no stale
        // field or geometry behind.
        removeAllChildren();
        outputFieldSource.setField(null);

        if (!inputFieldProxy.isConnected())
        {
            return;
        }

        // Without a connected input field, or with a null field, the output stays empty.
        IField field = inputFieldProxy.getSource().getField();
        if (field == null)
        {
            return;
        }

        // With no data map connected, the input field is published unchanged.
        if (inputDataMapProxy.isConnected())
        {
            IDataMap dataMap = inputDataMapProxy.getSource().getDataMap();
            // A connected map that currently yields no map also passes the field through
            // unchanged.
            if (dataMap == null)
            {
                displayField(field);
                return;
            }

            // Throws on an unsupported collection; the boolean result is not needed here.
            checkDataCollection();

            GenericField outputField = null;
            IMesh inputMesh = field.getMesh();
            ITransform outputTransform = field.getTransform();

            if (getDataCollection() == DataCollectionEnum.NODE_DATA)
            {
                IDataArrayCollection nodeCollection = field.getNodeDataCollection();
                if (nodeCollection == null)
                {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION,
                            "The specified data collection was not found");
                }

                DataArrayCollection outputCollection = mapDataArrays(nodeCollection, dataMap);
                // The input mesh and transform are reused as they are; only the node data is
                // replaced.
                outputField = new GenericField(inputMesh, outputCollection, outputTransform);
            }
            else
            {
                MeshTypeEnum meshType = inputMesh.getType();
                IDataArray coordinates = inputMesh.getCoordinates();
                ICellSetCollection cellSetCollection = inputMesh.getCellSetCollection();

                // In both cell branches the node data is carried over unchanged.
                IDataArrayCollection outputNodeCollection = field.getNodeDataCollection();
                if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA)
                {
                    IDataArrayCollection cellSetDataCollection = inputMesh.getCellSetDataCollection();
                    if (cellSetDataCollection == null)
                    {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION,
                                "The specified data collection was not found");
                    }

                    DataArrayCollection outputCollection = mapDataArrays(cellSetDataCollection, dataMap);
                    // The mapped arrays replace the mesh's cell-set data. Coordinates and cell
                    // sets are reused.
                    GenericMesh outputMesh = new GenericMesh(meshType, coordinates, cellSetCollection, outputCollection);
                    outputField = new GenericField(outputMesh, outputNodeCollection, outputTransform);
                }
                else if (getDataCollection() == DataCollectionEnum.CELL_DATA)
                {
                    // For cell data the mesh-level cell-set data is kept as it is; only
                    // per-cell-set data changes.
                    IDataArrayCollection outputCellSetCollection = inputMesh.getCellSetDataCollection();

                    int numCellSets = cellSetCollection.getNumCellSets();
                    CellSetCollection outputCellSets = new CellSetCollection();
                    for (int i = 0; i < numCellSets; i++)
                    {
                        ICellSet currentCellSet = cellSetCollection.getCellSet(i);
                        // Unselected cell sets are added unchanged, so the output keeps the
                        // input's count and order.
                        if (getProcessAllCellSets() || i == getCellSetIndex())
                        {
                            IDataArrayCollection cellDataCollection = currentCellSet.getCellDataCollection();
                            if (cellDataCollection == null)
                            {
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION,
                                        "The specified data collection was not found");
                            }
                            DataArrayCollection outputCollection = mapDataArrays(cellDataCollection, dataMap);
                            // The proxy reuses the original cell set but swaps in the mapped cell
                            // data.
                            outputCellSets.addCellSet(new ProxyCellSet(currentCellSet, outputCollection));
                        }
                        else
                        {
                            outputCellSets.addCellSet(currentCellSet);
                        }

                        GenericMesh outputMesh = new GenericMesh(meshType, coordinates, outputCellSets, outputCellSetCollection);
                        outputField = new GenericField(outputMesh, outputNodeCollection, outputTransform);
                    }
                }
            }

            // outputField is null if no branch built a field.
            if (outputField != null)
            {
                outputFieldSource.setField(outputField);
                addChild(new GeometrySceneNode(outputField));
            }
        }
        else
        {
            displayField(field);
        }
    }
}
