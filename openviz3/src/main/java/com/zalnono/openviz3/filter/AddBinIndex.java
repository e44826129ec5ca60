/*
 * Filter component that takes an input field and a discrete axis map, converts one chosen data
 * array into bin indices through the axis map, and publishes a field carrying that extra array.
 * The constructor registers two input proxies, one output source and four attributes, then
 * installs a SimpleFieldDispatcher built on this object, which implements ISimpleFieldDispatched
 * through simpleUpdate. The dataCollection attribute selects whether node data, cell-set data or
 * per-cell-set cell data is processed, and mapToBinIndices does the shared work of copying a
 * collection and appending the index array. Attribute setters request an update only when a value
 * changes, source setters always request one, and errors are raised as ComponentException with the
 * E_ codes below.
 */
package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.CellSetCollection;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.GenericMesh;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.ProxyCellSet;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

public class AddBinIndex extends ComponentSceneNode implements ISimpleFieldDispatched {
   private static final String copyright = "Copyright 1997-2012 Example Vendor";
   
   /**
    * These numeric ids are carried in ComponentException for, in order: a missing axis map source,
    * an absent data collection, an array index out of range, and an axis map that is not discrete.
    */
   public static final int E_PROPERTIES_NOT_SET = 1;
   public static final int E_INVALID_DATA_COLLECTION = 2;
   public static final int E_INVALID_DATA_ARRAY = 3;
   public static final int E_AXISMAP_NOT_DISCRETE = 4;
   
   /**
    * Constructs a AddBinIndex with default name "AddBinIndex".
    */
   public AddBinIndex() {
      this("AddBinIndex");
   }

   /**
    * Constructs a AddBinIndex with the specified name.
    * @param name the component name
    */
   public AddBinIndex(String name) {
      super(name);
      
      // Each proxy and the output source is created with this component as its owner and
      // registered as an input or output data source before the attributes are added.
      this.inputFieldProxy = new FieldSourceProxy(this, "inputField");
      
      this._addInputDataSource(this.inputFieldProxy);
      
      this.outputFieldSource = new FieldSource(this, "outputField");
      
      this._addOutputDataSource(this.outputFieldSource);
      
      this.inputAxisMapProxy = new AxisMapSourceProxy(this, "inputAxisMap");
      
      this._addInputDataSource(this.inputAxisMapProxy);
      
      AttributeList al = getAttributeList();
      
      // The attribute fields are initialised at their declarations, which Java runs before this
      // constructor body, so they are already non-null here.
      al.addAttribute(this.dataCollection);
      al.addAttribute(this.arrayIndex);
      al.addAttribute(this.cellSetIndex);
      al.addAttribute(this.processAllCellSets);
      
      // The dispatcher is installed last, after every source and attribute exists.
      this._setDispatcher(new SimpleFieldDispatcher(this));
   }
   
   /**
    * Gets the data collection.
    * @return the data collection
    */
   public final synchronized DataCollectionEnum getDataCollection() { return (DataCollectionEnum) this.dataCollection.getValue(); }
   /**
    * Sets the data collection.
    * @param value the data collection
    */
   public final synchronized void setDataCollection(DataCollectionEnum value) {
      if (this.getDataCollection() == value) {
         return;
      }

      this.dataCollection.setValue(value);
      this.sendUpdateNeeded();
   }
   
   /**
    * Gets the array index.
    * @return the array index
    */
   public final synchronized int getArrayIndex() { return this.arrayIndex.getValue().intValue(); }
   /**
    * Sets the array index.
    * @param value the array index
    */
   public final synchronized void setArrayIndex(int value) {
      // The setter does no range check. An index outside the chosen collection is only detected in
      // mapToBinIndices during an update, as E_INVALID_DATA_ARRAY.
      if (this.getArrayIndex() == value) {
         return;
      }

      this.arrayIndex.setValue(new Integer(value));
      this.sendUpdateNeeded();
   }
   
   /**
    * Gets the cell set index.
    * @return the cell set index
    */
   public final synchronized int getCellSetIndex() { return this.cellSetIndex.getValue().intValue(); }
   /**
    * Sets the cell set index.
    * @param value the cell set index
    */
   public final synchronized void setCellSetIndex(int value) {
      // This index is consulted only in CELL_DATA mode when processAllCellSets is false. An index
      // that matches no cell set passes every cell set through unprocessed, without raising an
      // error.
      if (this.getCellSetIndex() == value) {
         return;
      }

      this.cellSetIndex.setValue(new Integer(value));
      this.sendUpdateNeeded();
   }
   
   /**
    * Gets whether to process all cell sets.
    * @return whether to process all cell sets
    */
   public final synchronized boolean getProcessAllCellSets() { return this.processAllCellSets.getValue().booleanValue(); }
   /**
    * Sets whether to process all cell sets.
    * @param value whether to process all cell sets
    */
   public final synchronized void setProcessAllCellSets(boolean value) { 
      if (this.getProcessAllCellSets() == value) {
         return;
      }
      
      this.processAllCellSets.setValue(new Boolean(value));
      this.sendUpdateNeeded();
   }

   /**
    * Sets the input field.
    * @param value the field source
    */
   public final synchronized void setInputField(IFieldSource value) { 
      // Unlike the attribute setters, a source change always requests an update, even when the
      // same source is set again.
      this.inputFieldProxy.setSource(value); 
      this.sendUpdateNeeded();
   }
   /**
    * Connects an input field source.
    * @param value the field source
    */
   public final synchronized void connectInputField(IFieldSource value) {
      this.inputFieldProxy.connect(value); 
      this.sendUpdateNeeded();
   }
   /**
    * Gets the output field.
    * @return the field source
    */
   public final synchronized IFieldSource getOutputField() { 
      return this.outputFieldSource; 
   }
   
   /**
    * Sets the input axis map.
    * @param value the axis map source
    */
   public final synchronized void setInputAxisMap(IAxisMapSource value) { 
      this.inputAxisMapProxy.setSource(value); 
      this.sendUpdateNeeded();
   }
   /**
    * Connects an input axis map source.
    * @param value the axis map source
    */
   public final synchronized void connectInputAxisMap(IAxisMapSource value) {
      this.inputAxisMapProxy.connect(value); 
      this.sendUpdateNeeded();
   }

   /**
    * Resets a property, or all properties, to their defaults. Input sources are disconnected.
    * @param propertyId The id of the property to reset. May also be ALL to 
    * indicate that all properties should be reset.
    */
   public synchronized void 
   resetProperty( AddBinIndexPropertyEnum propertyId )  {
      // For a null argument the instanceof test is false, so null is rejected with
      // IllegalArgumentException, while any non-null constant passes.
      if ( !(propertyId instanceof AddBinIndexPropertyEnum) ) {
         throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
      }

      // ALL expands to the inclusive range INPUT_FIELD through INPUT_AXIS_MAP, and any other
      // constant resets only itself.
      int start = ( propertyId == AddBinIndexPropertyEnum.ALL ) ?
         AddBinIndexPropertyEnum.INPUT_FIELD.ordinal() : propertyId.ordinal();
   
      int end = ( propertyId == AddBinIndexPropertyEnum.ALL ) ?
         AddBinIndexPropertyEnum.INPUT_AXIS_MAP.ordinal() : propertyId.ordinal();
   
      boolean changed = false;
      int baseOrdinal = AddBinIndexPropertyEnum.INPUT_FIELD.ordinal();
      // Indexed by ordinal offset; null entries are data sources
      IAttribute[] attributes = { null, dataCollection, cellSetIndex, arrayIndex, processAllCellSets, null };
      for (int idx = start; idx <= end; idx++ ) {
         if ( attributes[idx - baseOrdinal] != null ) {   // attribute
            // An attribute counts as a change only if it held a user-set value, so resetting one
            // already at its default leaves changed false. Because of the short-circuit, the
            // source mode is no longer read once changed is true, but resetValue still runs.
            changed = changed || 
               ( attributes[idx - baseOrdinal].getLocalSourceMode() == 
                        AttributeSourceModeEnum.SET_BY_USER ); 
            attributes[idx - baseOrdinal].resetValue();
         }
         else {  // data source
            // Clearing a data source always counts as a change, even when nothing was connected.
            if ( idx == AddBinIndexPropertyEnum.INPUT_FIELD.ordinal() ) {
               changed = true;
               inputFieldProxy.setSource(null);
            }
            else if ( idx == AddBinIndexPropertyEnum.INPUT_AXIS_MAP.ordinal() ) {
               changed = true;
               inputAxisMapProxy.setSource(null);
            }
         }
      }
   
      // A reset that touches only attributes already at their defaults sends no update.
      if ( changed ) {
         this.sendUpdateNeeded();
      }
   }

   
   
   /**
    * Gets the release information for the LibraryComponent.
    *
    * @return String Containing the LibraryComponent release information.
    */
   @Override
   public synchronized String 
   getReleaseInfo()  {
      return releaseInfo;
   }
   
   /**
    * Executes this component in the SimpleUpdate style. Uses the current state of the component's 
    * attributes and the input data objects to create the data objects that become the outputs of the component.
    */
   @Override
   public synchronized void 
   simpleUpdate( IField inputField)  {
      // The scene children and the output are cleared first, so a null input or any exception
      // below leaves no output from the previous run.
      removeAllChildren();
      
      this.outputFieldSource.setField( null );
      
      if ( inputField == null ) {
         return;
      }
   
      
   // Check to see if all the properties have been set
      if(hasRequiredProperties() == false) {
         // Only the axis map source is required here, because the input field was already checked
         // for null above.
         throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, E_PROPERTIES_NOT_SET ,
               "Required properties were not all properly initialized");
      }
      
      // An axis map that is not an IDiscreteAxisMapBase ends in E_AXISMAP_NOT_DISCRETE in the else
      // branch below, after the output has already been cleared.
      if (inputAxisMapProxy.getSource().getAxisMap() instanceof IDiscreteAxisMapBase) {
         IDiscreteAxisMapBase axisMap = (IDiscreteAxisMapBase)inputAxisMapProxy.getSource().getAxisMap();
      
         IMesh inputMesh = inputField.getMesh();
         ITransform inputTransform = inputField.getTransform();
         
         GenericField outputField = null;
         
         // NODE_DATA keeps the input mesh and transform and replaces only the node data, using the
         // copied collection with the index array appended.
         if (getDataCollection() == DataCollectionEnum.NODE_DATA) {
            IDataArrayCollection inputDataCollection = inputField.getNodeDataCollection();
            if (inputDataCollection == null) {
               throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
            }
            
            DataArrayCollection outputDataCollection = mapToBinIndices(inputDataCollection, axisMap);
            
            outputField = new GenericField(inputMesh, outputDataCollection, inputTransform);
         }
         else {
            // Both cell-based modes rebuild the mesh from the input's type, coordinates and cell
            // sets, and carry the node data over unchanged.
            MeshTypeEnum meshType = inputMesh.getType();
            IDataArray coords = inputMesh.getCoordinates();
            ICellSetCollection inputCellSets = inputMesh.getCellSetCollection();
            IDataArrayCollection nodeDataCollection = inputField.getNodeDataCollection();

            if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA) {
               IDataArrayCollection inputCellSetDataCollection = inputMesh.getCellSetDataCollection();
               if (inputCellSetDataCollection == null) {
                  throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
               }
               
               DataArrayCollection outputCellSetDataCollection = mapToBinIndices(inputCellSetDataCollection, axisMap);
               
               // Only the cell-set data collection is replaced, and the input cell sets themselves
               // are reused.
               GenericMesh outputMesh = new GenericMesh(meshType, coords, inputCellSets, outputCellSetDataCollection);
               outputField = new GenericField(outputMesh, nodeDataCollection, inputTransform);
            }
            else if (getDataCollection() == DataCollectionEnum.CELL_DATA) {
               IDataArrayCollection cellSetDataCollection = inputMesh.getCellSetDataCollection();
               
               int numCellSets = inputCellSets.getNumCellSets();
               CellSetCollection outputCellSets = new CellSetCollection();
               // Each selected cell set is wrapped in a ProxyCellSet carrying its new cell data,
               // and the others are added unchanged, so the output keeps the input's cell-set
               // order. For example, with three cell sets, processAllCellSets false and
               // cellSetIndex 1, sets 0 and 2 pass through and set 1 gets the bin index array.
               for (int i = 0; i < numCellSets; i++) {
                  
                  ICellSet inputCellSet = inputCellSets.getCellSet(i);
                  if (getProcessAllCellSets() || i == getCellSetIndex()) {
                     
                     IDataArrayCollection inputCellDataCollection = inputCellSet.getCellDataCollection();
                     if (inputCellDataCollection == null) {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
                     }
                     
                     DataArrayCollection outputCellDataCollection = mapToBinIndices(inputCellDataCollection, axisMap);
                  
                     ProxyCellSet outputCellSet = new ProxyCellSet(inputCellSet, outputCellDataCollection);
                     outputCellSets.addCellSet(outputCellSet);
                  }
                  else {
                     outputCellSets.addCellSet(inputCellSet);
                  }
                  
                  // The mesh and field are rebuilt on every pass, and the field left after the
                  // last pass is built once every cell set has been added. With zero cell sets the
                  // loop never runs and outputField stays null.
                  GenericMesh outputMesh = new GenericMesh(meshType, coords, outputCellSets, cellSetDataCollection);
                  outputField = new GenericField(outputMesh, nodeDataCollection, inputTransform);
               }
            }
         }
         
         // outputField is still null when there are zero cell sets or when dataCollection holds a
         // value other than the three handled, and in that case no output or geometry is produced.
         if (outputField != null) {
            this.outputFieldSource.setField( outputField );
            addChild(new GeometrySceneNode(outputField));
         }
      }
      else {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_AXISMAP_NOT_DISCRETE, "Input axis map must be discrete");
      }
   }
   
   private boolean hasRequiredProperties() {
      // The field proxy is not checked here, because simpleUpdate receives the field directly and
      // handles null itself.
      if (inputAxisMapProxy == null || inputAxisMapProxy.getSource() == null) {
         return false;
      }
      
      return true;
   }
   
   private DataArrayCollection mapToBinIndices(IDataArrayCollection inputDataArrayCollection, IDiscreteAxisMapBase axisMap) {
      // The output starts with every input array in order, so the bin index array is appended
      // after them. With two input arrays and arrayIndex 1, the output has three arrays, and index
      // 2 holds the bin indices of array 1.
      DataArrayCollection outputDataArrayCollection = new DataArrayCollection();
      int numArrays = inputDataArrayCollection.getNumDataArrays();
      for (int i = 0; i < numArrays; i++) {
         outputDataArrayCollection.addDataArray(inputDataArrayCollection.getDataArray(i));
      }
      
      int arrayIndex = getArrayIndex();
      // The range is checked against the input count before the new array is added, so an empty
      // collection always fails here.
      if (arrayIndex < 0 ||  arrayIndex >= numArrays) {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_ARRAY, "The specified data array was not found");
      }
      
      IDataArray inputDataArray = inputDataArrayCollection.getDataArray(arrayIndex);
      // The input array's values and its null mask are passed to the axis map together.
      ArrayResult result = axisMap.mapValuesToBinIndices(inputDataArray.getValues(), inputDataArray.getNullMask());
      
      // A null mask returned in the result is attached to the new array; when there is none, the
      // array is built from the mapped values alone.
      if (result.getNullMask() != null) {
         DataArray outputDataArray = new DataArray(result.getArray());
         outputDataArray.setNullMask(result.getNullMask());
         outputDataArrayCollection.addDataArray(outputDataArray);
      }
      else {
         outputDataArrayCollection.addDataArray(new DataArray(result.getArray()));
      }

      return outputDataArrayCollection;
   }
   
   /**
    * Each proxy holds whichever source was set or connected, and resetProperty clears them with
    * setSource(null).
    */
   private FieldSourceProxy inputFieldProxy;
   private FieldSource outputFieldSource;
   private AxisMapSourceProxy inputAxisMapProxy;

   /**
    * The defaults select node data, array 0 and cell set 0, with only one cell set processed.
    */
   private AttributeEnum dataCollection = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
   private AttributeInt arrayIndex = new AttributeInt("arrayIndex", new Integer(0));
   private AttributeInt cellSetIndex = new AttributeInt("cellSetIndex", new Integer(0));
   private AttributeBoolean processAllCellSets = new AttributeBoolean("processAllCellSets", new Boolean(false));
   

   
   /**
    * Constant value that represents the release information for this FilterComponent.
    */
   private static final String releaseInfo = "OV31/65479";

}
