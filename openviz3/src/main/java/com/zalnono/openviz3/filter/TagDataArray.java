package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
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
import com.zalnono.openviz3.fw.field.ProxyDataArray;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * The TagDataArray component will apply metadata hint to arrays described by an input field.
 *
 */
public class TagDataArray extends ComponentSceneNode implements ISimpleFieldDispatched
{

    // Copyright notice.
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Indicates that some of the properties have not been set.
     */
    public static final int E_PROPERTIES_NOT_SET              = 1;

    /**
     * Indicates that the specified input data collection is invalid.
     */
    public static final int E_INVALID_DATA_COLLECTION         = 2;

    /**
     * Indicates that the specified input data array is invalid.
     */
    public static final int E_INVALID_DATA_ARRAY              = 3;

    private static final String releaseInfo                    = "OV31/65479";

    // The input field.
    private FieldSourceProxy inputFieldProxy;

    // The output field.
    private FieldSource outputFieldSource;

    // Data collection enumerator.
    private AttributeEnum dataCollectionAttribute             = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);

    // Array index attribute.
    private AttributeInt arrayIndexAttribute                  = new AttributeInt("arrayIndex", new Integer(0));

    // Process all arrays flag.
    private AttributeBoolean processAllArraysAttribute        = new AttributeBoolean("processAllArrays", new Boolean(false));
    
    // Cell set index attribute.
    private AttributeInt cellSetIndexAttribute                = new AttributeInt("cellSetIndex", new Integer(0));
    
    // Process all cell sets flag.
    private AttributeBoolean processAllCellSetsAttribute      = new AttributeBoolean("processAllCellSets", new Boolean(false));
    
    // Data tag enumerator.
    private AttributeEnum dataTagAttribute                    = new AttributeEnum("dataTag", DataTagEnum.COLOR);
    
    /**
     * Constructs a new TagDataArray object.
     */
    public TagDataArray()
    {
        this("TagDataArray");
    } // End constructor()


    /**
     * Constructs a new TagDataArray object with a given name.
     * @param name The name of the component.
     */
    public TagDataArray(String name)
    {
        super(name);

        AttributeList attributeList = this.getAttributeList();

        // Add data collection enumerator attribute to scene.
        attributeList.addAttribute(this.dataCollectionAttribute);

        // Add array index attribute to scene.
        attributeList.addAttribute(this.arrayIndexAttribute);

        // Add process all arrays flag attribute to scene.
        attributeList.addAttribute(this.processAllArraysAttribute);
        
        // Add cell set index attribute to scene.
        attributeList.addAttribute(this.cellSetIndexAttribute);
        
        // Add process all cell sets flag attribute to scene.
        attributeList.addAttribute(this.processAllCellSetsAttribute);
        
        // Add data tag enumerator attribute to scene.
        attributeList.addAttribute(this.dataTagAttribute);

        // A FieldSourceProxy manages our input source
        this.inputFieldProxy = new FieldSourceProxy(this, "inputField");

        // Add the input field source to the scene.
        this._addInputDataSource(this.inputFieldProxy);

        // Create an output field source and add to the scene.
        this.outputFieldSource = new FieldSource(this, "outputField");
        this._addOutputDataSource(this.outputFieldSource);

        // The simple field dispatcher helps to work with simple fields.
        this._setDispatcher(new SimpleFieldDispatcher(this));
    } // End constructor(String)

    
    /**
     * Gets the data collection location.
     * @return The data collection location.
     */
    public final synchronized DataCollectionEnum getDataCollection()
    {
        return (DataCollectionEnum)this.dataCollectionAttribute.getValue();
    } // End getDataCollection()


    /**
     * Sets the data collection location.
     * @param dataCollection The data collection location.
     */
    public final synchronized void setDataCollection(DataCollectionEnum dataCollection)
    {
        // An unchanged value returns early so no update is requested. Enum constants compare by
        // identity.
        if (this.getDataCollection() == dataCollection) 
        {
            return;
        } // End if

        this.dataCollectionAttribute.setValue(dataCollection);
        this.sendUpdateNeeded();
    } // End setDataCollection(DataCollectionEnum)


    /**
     * Gets the array index.
     * @return The array index.
     */
    public final synchronized int getArrayIndex()
    {
        return this.arrayIndexAttribute.getValue().intValue();
    } // End getArrayIndex()


    /**
     * Sets the array index.
     * @param index The array index.
     */
    public final synchronized void setArrayIndex(int index)
    {
        // Same early return as the other setters, compared by int value.
        if (this.getArrayIndex() == index) 
        {
            return;
        } // End if

        this.arrayIndexAttribute.setValue(new Integer(index));
        this.sendUpdateNeeded();
    } // End setArrayIndex(int)

    
    /**
     * Gets the process all arrays flag.
     * @return <b>TRUE</b> if all arrays have to be processed.
     */
    public final synchronized boolean getProcessAllArrays()
    {
        return this.processAllArraysAttribute.getValue().booleanValue();
    } // End getProcessAllArrays()
    
    
    /**
     * Sets the process all arrays flag.
     * @param processAll <b>TRUE</b> if all arrays have to be processed.
     */
    public final synchronized void setProcessAllArrays(boolean processAll)
    {
        if (this.getProcessAllArrays() == processAll) 
        {
            return;
        } // End if

        this.processAllArraysAttribute.setValue(new Boolean(processAll));
        this.sendUpdateNeeded();        
    } // End setProcessAllArrays(boolean)


    /**
     * Gets the cell set index.
     * @return The cell set index.
     */
    public final synchronized int getCellSetIndex()
    {
        return this.cellSetIndexAttribute.getValue().intValue();
    } // End getCellSetIndex()


    /**
     * Sets the cell set index.
     * @param index The cell set index.
     */
    public final synchronized void setCellSetIndex(int index)
    {
        if (this.getCellSetIndex() == index) 
        {
            return;
        } // End if

        this.cellSetIndexAttribute.setValue(new Integer(index));
        this.sendUpdateNeeded();
    } // End setCellSetIndex(int)

    
    /**
     * Gets the process all cell sets flag.
     * @return <b>TRUE</b> if all cell sets have to be processed.
     */
    public final synchronized boolean getProcessAllCellSets()
    {
        return this.processAllCellSetsAttribute.getValue().booleanValue();
    } // End getProcessAllCellSets()
    
    
    /**
     * Sets the process all cell sets flag.
     * @param processAll <b>TRUE</b> if all cell sets have to be processed.
     */
    public final synchronized void setProcessAllCellSets(boolean processAll)
    {
        if (this.getProcessAllCellSets() == processAll) 
        {
            return;
        } // End if

        this.processAllCellSetsAttribute.setValue(new Boolean(processAll));
        this.sendUpdateNeeded();        
    } // End setProcessAllCellSets(boolean)

    
    /**
     * Gets the data tag.
     * @return The data tag.
     */
    public final synchronized DataTagEnum getDataTag()
    {
        return (DataTagEnum)this.dataTagAttribute.getValue();
    } // End getDataTag()


    /**
     * Sets the data tag.
     * @param dataTag The data tag.
     */
    public final synchronized void setDataTag(DataTagEnum dataTag)
    {
        if (this.getDataTag() == dataTag) 
        {
            return;
        } // End if

        this.dataTagAttribute.setValue(dataTag);
        this.sendUpdateNeeded();
    } // End setDataTag(DataTagEnum)

    /**
     * Sets the input field source.
     * @param source The field source.
     */
    public synchronized void setInputField(IFieldSource source)
    {
        this.inputFieldProxy.setSource(source);
    } // End setInputField(IFieldSource)


    /**
     * Connects the input field source.
     * @param source The field source to connect to.
     */
    public synchronized void connectInputField(IFieldSource source)
    {
        this.inputFieldProxy.connect(source);
    } // End connectInputField(IFieldSource)


    /**
     * Gets the output field source.
     * @return The output field source.
     */
    public synchronized IFieldSource getOutputField()
    {
        return this.outputFieldSource;
    } // End getOutputField()


    /**
     * Resets properties.
     * @param property An enumerator specifying the property to reset.
     */
    public synchronized void resetProperty(TagDataArrayPropertyEnum property)
    {
        boolean updateNeeded = false;
        int firstIndex;
        int lastIndex;

        // Verify the reset property enumerator.
        if (!(property instanceof TagDataArrayPropertyEnum)) 
        {
            // A null argument fails the instanceof test, so null is rejected here rather than
            // failing later at ordinal().
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        } // End if

        // ALL expands to the full range INPUT_FIELD through PROCESS_ALL_CELL_SETS, while any other
        // constant resets just itself (first equals last).
        firstIndex = ((property == TagDataArrayPropertyEnum.ALL) ? TagDataArrayPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal());
        lastIndex = ((property == TagDataArrayPropertyEnum.ALL) ? TagDataArrayPropertyEnum.PROCESS_ALL_CELL_SETS.ordinal() : property.ordinal());
        // attributes[k] serves the enum constant whose ordinal is baseIndex + k, so this array
        // must follow TagDataArrayPropertyEnum order from INPUT_FIELD onward. For example,
        // DATA_TAG has ordinal 5, and 5 minus base 1 gives slot 4, which is dataTagAttribute.
        // Adding or reordering enum constants requires the same change here.
        int baseIndex = TagDataArrayPropertyEnum.INPUT_FIELD.ordinal();
        IAttribute attributes[] = {null,                              // InputField property has no attribute.
                                   this.dataCollectionAttribute,      // Data collection enumerator.
                                   this.arrayIndexAttribute,          // Array index attribute.
                                   this.cellSetIndexAttribute,        // Cell set index attribute.
                                   this.dataTagAttribute,             // Data tag enumerator.
                                   this.processAllArraysAttribute,    // Process all arrays flag.
                                   this.processAllCellSetsAttribute}; // Process all cell sets flag.

        // Reset property values.
        for (int i = firstIndex; i <= lastIndex; ++i) 
        {
            if (attributes[i - baseIndex] != null) 
            {
                // An update is requested only if some reset attribute held a user-set value. The
                // mode is read before resetValue so it reflects what the user left.
                updateNeeded = (updateNeeded || (attributes[i - baseIndex].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                attributes[i - baseIndex].resetValue();
            } // End if
            else if (i == TagDataArrayPropertyEnum.INPUT_FIELD.ordinal()) 
            {
                // Clearing the input always requests an update, even when no source was connected.
                updateNeeded = true;
                this.inputFieldProxy.setSource((IFieldSource)null);
            } // End else if
        } // End for

        if (updateNeeded) 
        {
            this.sendUpdateNeeded();
        } // End if
    } // End resetProperty(TagDataArrayPropertyEnum)


    /**
     * Returns the version info for this component.
     * @return The release info string.
     */
    @Override
    public synchronized String getReleaseInfo()
    {
        return TagDataArray.releaseInfo;
    } // End getReleaseInfo()


    /**
     * Verifies that all required properties have been set.
     * @return <b>TRUE</b> if all required properties have been set.
     */
    private boolean areRequiredPropertiesSet()
    {
        return true;
    } // End areRequiredPropertiesSet()


    /**
     * Selects data arrays.
     * @param arrayCollection The array collection.
     * @return A data array collection.
     */
    DataArrayCollection selectDataArrays(IDataArrayCollection arrayCollection)
    {
        // Returns a new collection with the same arrays in the same positions, selected ones
        // wrapped in a ProxyDataArray carrying the data tag. For example, three arrays with
        // arrayIndex 1 give [a0, tagged a1, a2]. This method does not change the input collection.
        IDataArray array;
        DataArrayCollection dataArrayCollection;
        int numArrays;
        int arrayIndex;

        dataArrayCollection = new DataArrayCollection();
        numArrays = arrayCollection.getNumDataArrays();
        arrayIndex = this.getArrayIndex();

        // Validate array index.
        if (!this.getProcessAllArrays() && ((arrayIndex < 0) || (arrayIndex >= numArrays))) 
        {
            // The index is checked only when a single array is selected. With processAllArrays the
            // index is ignored, and an empty collection yields an empty result.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified data array was not found");
        } // End if

        // Set metadata tag for the selected arrays.
        for (int i = 0; i < numArrays; ++i) 
        {
            if (this.getProcessAllArrays() || (i == arrayIndex)) 
            {
                array = arrayCollection.getDataArray(i);
                array = new ProxyDataArray(array, this.getDataTag());
                dataArrayCollection.addDataArray(array);
            } // End if
            else 
            {
                dataArrayCollection.addDataArray(arrayCollection.getDataArray(i));
            } // End else
        } // End for

        return dataArrayCollection;
    } // End selectDataArrays(IDataArrayCollection)


    /**
     * Called by the base class when the component needs to be updated.
     */
    /* (non-Javadoc)
     * @see com.zalnono.openviz3.fw.base.ISimpleFieldDispatched#simpleUpdate(com.zalnono.openviz3.fw.field.IField)
     */
     @Override
     public synchronized void simpleUpdate(IField inputField)
     {
         // Rebuilds the output from the input, tagging arrays in the node, cell-set or cell data
         // collection chosen by dataCollection; mesh type, coordinates and transform pass through.
         GenericField outputField;
         GenericMesh outputMesh;
         IMesh inputMesh;
         ICellSet inputCellSet;
         ICellSetCollection inputCellSetCollection;
         IDataArrayCollection inputArrayCollection;
         IDataArrayCollection inputCellSetArrayCollection;
         ITransform transform;
         MeshTypeEnum meshType;
         int numCellSets;
         CellSetCollection outputCellSetCollection;
         ICellSet outputCellSet;
         
         // Remove any existing children.
         this.removeAllChildren();

         // Clear the output field.
         this.outputFieldSource.setField((IField)null);

         // If we don't have any input field, return.
         if (inputField == null) 
         {
             // Children and output were already cleared above, so a null input leaves no stale
             // geometry or field downstream.
             return;
         } // End if

         // Validate the properties.
         if (!this.areRequiredPropertiesSet()) 
         {
             throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROPERTIES_NOT_SET, "Required properties were not all properly initialized");
         } // End if

         outputField = null;
         inputMesh = inputField.getMesh();
         transform = inputField.getTransform();

         // Dispatch processing based on data collection enumerator.
         if (this.getDataCollection() == DataCollectionEnum.NODE_DATA) 
         {
             // Get the input arrays.
             inputArrayCollection = inputField.getNodeDataCollection();
             if (inputArrayCollection == null) 
             {
                 // Throwing after the clear above leaves this update with no output field and no
                 // children.
                 throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
             } // End if

             // Set node data proxy arrays.
             inputArrayCollection = this.selectDataArrays(inputArrayCollection);

             // Create the output field.
             outputField = new GenericField(inputMesh, inputArrayCollection, transform);
         } // End if
         else 
         {
             // Get mesh properties.
             meshType = inputMesh.getType();
             IDataArray coordinates = inputMesh.getCoordinates();
             inputCellSetCollection = inputMesh.getCellSetCollection();
             // Node data is carried over unchanged into the rebuilt field in both cell branches.
             inputCellSetArrayCollection = inputField.getNodeDataCollection();

             if (this.getDataCollection() == DataCollectionEnum.CELL_SET_DATA) 
             {
                 // Get the input array collection.
                 inputArrayCollection = inputMesh.getCellSetDataCollection();
                 if (inputArrayCollection == null) 
                 {
                     throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
                 } // End if
                 
                 inputArrayCollection = this.selectDataArrays(inputArrayCollection);

                 // Create output objects.
                 outputMesh = new GenericMesh(meshType, coordinates, inputCellSetCollection, inputArrayCollection);
                 // Only the mesh is rebuilt: coordinates and cell sets are reused, with the tagged
                 // cell-set data in place of the original.
                 outputField = new GenericField(outputMesh, inputCellSetArrayCollection, transform);
             } // End if
             else if (this.getDataCollection() == DataCollectionEnum.CELL_DATA) 
             {
                 // Cell-set data is passed through untouched; only the per-cell-set cell data is
                 // tagged in this branch.
                 IDataArrayCollection cellSetDataCollection = inputMesh.getCellSetDataCollection();
                 numCellSets = inputCellSetCollection.getNumCellSets();
                 outputCellSetCollection = new CellSetCollection();

                 for (int i = 0; (i < numCellSets); ++i) 
                 {
                     inputCellSet = inputCellSetCollection.getCellSet(i);

                     // Unselected cell sets are added unchanged so every cell set keeps its
                     // position in the output collection.
                     if (this.getProcessAllCellSets() || (i == this.getCellSetIndex())) 
                     {
                         // Get the input array collection.
                         inputArrayCollection = inputCellSet.getCellDataCollection();
                         // A selected cell set with no cell data aborts the whole update, even
                         // when other cell sets could be tagged.
                         if (inputArrayCollection == null) 
                         {
                             throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
                         } // End if
                                                     
                         // arrayIndex is applied inside each selected cell set, so unless
                         // processAllArrays is set the index must be valid for every one of them.
                         inputArrayCollection = this.selectDataArrays(inputArrayCollection);
                         
                         // Create output cell set.
                         outputCellSet = new ProxyCellSet(inputCellSet, inputArrayCollection);                                 
                                                                                         
                         // Add cell set to output collection.
                         outputCellSetCollection.addCellSet(outputCellSet);
                                     
                     } // End if
                     else {
                         outputCellSetCollection.addCellSet(inputCellSet);
                     } // End else

                     // Create output objects.
                     outputMesh = new GenericMesh(meshType, coordinates, outputCellSetCollection, cellSetDataCollection);
                     // Mesh and field are rebuilt on every pass, so the ones from the last pass
                     // hold every cell set and are the ones published. With zero cell sets
                     // outputField stays null and nothing is output.
                     outputField = new GenericField(outputMesh, inputCellSetArrayCollection, transform);
                     
                 } // End for
             } // End else if
         } // End else

         // Set the output field and add the output field directly to the viewer.
         if (outputField != null) 
         {
             this.outputFieldSource.setField((IField)outputField);
             // The field goes both to the output source and into the scene as a child;
             // removeAllChildren at the start keeps one such child per update.
             this.addChild(new GeometrySceneNode(outputField));
         } // End if

     } // End simpleUpdate(IField)
     
} // End class TagDataArray
