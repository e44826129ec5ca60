package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Dimensions;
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
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.StructuredMesh;
import com.zalnono.openviz3.fw.field.UniformCoordinates;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * This component takes the selected data arrays of an input field and places them on a
 * one-dimensional uniform mesh (using {@link UniformCoordinates}) whose size is the number
 * of values in the first selected data array.
 */
public class MeshToUniform 
   extends ComponentSceneNode
   implements ISimpleFieldDispatched
{
   private static final String            copyright = 
      "Copyright 1997-2012 Example Vendor";
   
   /**
    * Bean properties are invalid or are not specified
    */
   public static final int E_PROPERTIES_NOT_SET = 1 ;
   
   /**
    * The specified dataCollection is not supported or data collection
    * does not exist.
    */
   public static final int E_INVALID_DATA_COLLECTION = 2 ;
                                                              
   /**
    * Couldn't find a data array
    */
   public static final int E_INVALID_DATA_ARRAY = 3 ;
                                                              
   private FieldSourceProxy    inputFieldSource ;
   private FieldSource         outputFieldSource ;
   private AttributeEnum       dataCollectionAttribute ;
   private AttributeInt        arrayIndexAttribute ;
   private AttributeBoolean    processAllArraysAttribute ;
   private AttributeInt        cellSetIndexAttribute ;
   
   private static final String releaseInfo = 
      "OV31/65479" ;

   /**
    * Constructs a <code>MeshToUniform</code> instance.
    */    
   public MeshToUniform()
   {
      this( "MeshToUniform" );
   }

   /**
    * Constructs a <code>MeshToUniform</code> instance.
    * @param name The name of the filter
    */    
   public MeshToUniform( String name )
   {
      super( name ) ;
      
      // Create attributes
      dataCollectionAttribute = new AttributeEnum( 
         "dataCollection", DataCollectionEnum.NODE_DATA ) ;
      arrayIndexAttribute = new AttributeInt( 
          "arrayIndex", new Integer(0) ) ;
      processAllArraysAttribute = new AttributeBoolean( 
         "processAllArrays", new Boolean(false) ) ;
      cellSetIndexAttribute = new AttributeInt(
         "cellSetIndex", new Integer(0) ) ;

      // Add attributes into our attributes list
      AttributeList attrList = getAttributeList() ;
      attrList.addAttribute( dataCollectionAttribute ) ;
      attrList.addAttribute( arrayIndexAttribute ) ;
      attrList.addAttribute( processAllArraysAttribute ) ;
      attrList.addAttribute( cellSetIndexAttribute ) ;

      // Create input Field source object
      inputFieldSource = new FieldSourceProxy( this, "inputField") ;
      _addInputDataSource(inputFieldSource) ;
            
      // Create & add output Field
      outputFieldSource = new FieldSource( this, "outputField") ;
      _addOutputDataSource(outputFieldSource) ;
            
      // Create the dispatcher for this class
      _setDispatcher( new SimpleFieldDispatcher(this) ) ;
      
      return ;
   }

   /**
    * Gets the data collection in the input field from which to create output field data.<br/>
    * The default value is  DataCollectionEnum.NODE_DATA.
    * @return The data collection to be mapped
    * @see DataCollectionEnum
    */    
   synchronized public final DataCollectionEnum getDataCollection()
   {
      return (DataCollectionEnum)(dataCollectionAttribute).getValue() ;
   }
   
   /**
    * Sets the data collection in the input field from which to create output field data.
    * @param dataCollection The data collection to be mapped
    * @see DataCollectionEnum
    */    
   synchronized public final void setDataCollection( DataCollectionEnum dataCollection )
   {
      // Setting the current value again returns early, so no redundant update is sent. The other
      // property setters follow the same rule.
      if( getDataCollection() == dataCollection )
         return ;

      dataCollectionAttribute.setValue(dataCollection) ;
      
      sendUpdateNeeded() ;
      return ;
   }
   
   /**
    * Gets the index of the data array in the specified field dataCollection to be used in creating 
    * a uniform output field when not all arrays are processed.<br/>
    * 
    * The default value is 0.
    * 
    * @return Value of arrayIndex
    * @see #setArrayIndex(int)
    * @see #setDataCollection(DataCollectionEnum)
    */    
   synchronized public final int getArrayIndex()
   {
      return (arrayIndexAttribute).getValue().intValue() ;
   }
 
   /**
    * Sets the index of the data array in the specified field dataCollection to be used in creating 
    * a uniform output field when not all arrays are processed.
    * 
    * @param arrayIndex Value of arrayIndex
    * @see #getArrayIndex()
    * @see #setDataCollection(DataCollectionEnum)
    */    
   synchronized public final void setArrayIndex( int arrayIndex )
   {
      if( getArrayIndex() == arrayIndex )
         return ;

      arrayIndexAttribute.setValue( new Integer(arrayIndex) ) ;
      
      sendUpdateNeeded() ;
      return ;
   }

   /**
    * Gets whether a uniform field data array should be created from all input field 
    * dataCollection arrays.<br/>
    * The default value is false.
    * @return True if all input field dataCollection arrays should be converted to uniform field data arrays, false if
    * only the array specified by the arrayIndex property should be converted.
    * @see #setProcessAllArrays(boolean)
    */    
   synchronized public final boolean getProcessAllArrays()
   {
      return (processAllArraysAttribute).getValue().booleanValue() ;
   }
 
   /**
    * Sets whether a uniform field data array should be created from all input field dataCollection
    * arrays.
    * @param processAll True to convert all input field dataCollection arrays to uniform field data arrays, false to 
    * only use the array specified by the arrayIndex property.
    * @see #getProcessAllArrays()
    */    
   synchronized public final void setProcessAllArrays( boolean processAll ) 
   {
      if( getProcessAllArrays() == processAll)
         return ;

      processAllArraysAttribute.setValue( new Boolean(processAll) ) ;
      
      sendUpdateNeeded() ;
      return ;
   }
  
   /**
    * Gets the index of the cell set in the input field from which to create output field data.<br/>
    * The default value is 0.
    * @return The index of the cell set in the input field to be used for conversion
    * @see #setCellSetIndex(int)
    */    
   synchronized public final int getCellSetIndex()
   {
      return (cellSetIndexAttribute).getValue().intValue() ;
   }
   
   /**
    * Sets the index of the cell set in the input field from which to create output field data.
    * @param cellSetIndex The index of the cell set in the input field to be used for conversion
    * @see #getCellSetIndex()
    */    
   synchronized public final void setCellSetIndex( int cellSetIndex )
   {
      if( getCellSetIndex() == cellSetIndex )
         return ;

      cellSetIndexAttribute.setValue( new Integer(cellSetIndex) ) ;
      
      sendUpdateNeeded() ;
      return ;
   }

   /**
    * Sets the input Field source object.
    * @param source The input Field source object.
    */    
   synchronized public final void setInputField( IFieldSource source )
   {
      // Unlike the property setters, this always sends an update, even when the same source is
      // given again.
      inputFieldSource.setSource( source ) ;
      
      sendUpdateNeeded() ;
      return ;
   }
   
   /**
    * Connect the input Field source object.
    * @param source The input Field source object.
    */       
   synchronized public final void connectInputField( IFieldSource source )
   {  
      inputFieldSource.connect(source) ;
      
      sendUpdateNeeded() ;
      return ;
   }

   /**
    * Returns the output field source object.
    * @return Output field source object
    */    
   synchronized public final IFieldSource getOutputField()
   {
      return outputFieldSource ;
   }
  
   /**
    * Reset the properties of this filter component that have been specified by the user to their
    * default values.
    * @param propEnum Specifies which property to reset.
    */
   synchronized public void resetProperty(
      MeshToUniformPropertyEnum propEnum )
   {
      // A null argument also fails this test, because instanceof is false for null. Null is
      // therefore rejected with IllegalArgumentException instead of failing later on ordinal().
      if ( !(propEnum instanceof MeshToUniformPropertyEnum) )
      {
         throw new IllegalArgumentException( 
            "Invalid reset property enumerator specified as argument" );
      }

      // ALL expands to the full range INPUT_FIELD..PROCESS_ALL_ARRAYS. Any other constant makes
      // first equal last, so only that one property is reset.
      int first = ( (propEnum == MeshToUniformPropertyEnum.ALL) ? 
         MeshToUniformPropertyEnum.INPUT_FIELD.ordinal() : propEnum.ordinal() );
      int last = ( (propEnum == MeshToUniformPropertyEnum.ALL) ? 
         MeshToUniformPropertyEnum.PROCESS_ALL_ARRAYS.ordinal() : propEnum.ordinal() );
      int start = MeshToUniformPropertyEnum.INPUT_FIELD.ordinal() ;
      boolean modified = false;
            
      // Entries follow the enum order after ALL and are indexed by ordinal minus INPUT_FIELD's
      // ordinal. INPUT_FIELD lands in slot 0, which has no attribute. DATA_COLLECTION lands in
      // slot 1, CELL_SET_INDEX in 2, ARRAY_INDEX in 3 and PROCESS_ALL_ARRAYS in 4. Reordering
      // either the enum or this array silently resets the wrong property.
      IAttribute[] propArray = { 
         null, dataCollectionAttribute, cellSetIndexAttribute, arrayIndexAttribute, processAllArraysAttribute } ;
      
      for ( int loop = first; loop <= last; loop++ )
      {
         if ( propArray[loop - start] != null )
         {
            // Once modified is true it stays true. An attribute only counts as changed if its
            // value had been set by the user before this reset, so resetting defaults sends no
            // update.
            modified = ( modified ? modified : 
               (propArray[loop - start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) );
            propArray[loop - start].resetValue();
         }
         else if ( loop == MeshToUniformPropertyEnum.INPUT_FIELD.ordinal() )
         {
            // Clearing the input source always counts as a change, even when no source was
            // connected.
            modified = true;
            inputFieldSource.setSource( 
               (IFieldSource)null );
         }
      }
      if ( modified )
         sendUpdateNeeded() ;
      
      return ;
   }

   /**
    * Returns the release info.
    * @return release information for this object.
    */
   @Override
   synchronized public String getReleaseInfo()
   {
      return releaseInfo;
   }

   /**
    * Determines whether all mandatory properties have been specified.
    * @return 
    *     <ul>
    *       <li> true - All mandatory properties have been specified</li>
    *       <li> false - One or more mandatory properties have not been specified</li>
    *     </ul>
    */
   private boolean arePropertiesSet()
   {
      return true ;
   }
  
   /**
    * Routine that does the bulk of the work
    * @param inField Input field source object
    */
   @Override
   synchronized public void simpleUpdate( IField inField )
   {            
      // The previous scene child and output are cleared before anything can fail. A null input or
      // a thrown exception therefore leaves no stale geometry or field behind.
      removeAllChildren() ;
      
      // Set output field to null in case error occurs
      outputFieldSource.setField(null) ;
      
      // A null input is not an error here; the output simply stays null.
      if( inField == null )
         return ;
      
      IMesh mesh = inField.getMesh() ;
      ITransform transform = inField.getTransform() ;
      
      if( !arePropertiesSet() ) 
      {
         // Not all required properties have been set
         throw new ComponentException( this,
               ExceptionTypeEnum.COMPONENT, E_PROPERTIES_NOT_SET, 
               "Required properties were not all properly initialized" );
      }
      
      // See what data collection we have
      IDataArrayCollection dataColl = null ;

      // Node data is read from the field itself, while cell-set data and cell data are read from
      // its mesh.
      if (getDataCollection() == DataCollectionEnum.NODE_DATA)
         dataColl = inField.getNodeDataCollection() ;
      else if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA)
         dataColl = mesh.getCellSetDataCollection() ;
      else if (getDataCollection() == DataCollectionEnum.CELL_DATA)
      {
         ICellSetCollection cellSetCollection = mesh.getCellSetCollection() ;
         // Without a cell set collection, dataColl stays null and the missing-collection exception
         // below is thrown.
         if( cellSetCollection != null )
            dataColl = cellSetCollection.getCellSet(getCellSetIndex()).getCellDataCollection() ;
      }
      
      if (dataColl == null)
      {
         throw new ComponentException( this,
               ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, 
               "The specified data collection was not found" );         
      }
      
      // Compute our output data arrays
      if (!getProcessAllArrays())
      {
         // Create a temporary data array collection with only one array
         DataArrayCollection dataArrayCollection = new
          DataArrayCollection();
         IDataArray dataArray = dataColl.getDataArray(getArrayIndex());
         if (dataArray == null) {
             throw new ComponentException(
                 this, ExceptionTypeEnum.COMPONENT,
                 E_INVALID_DATA_ARRAY,
                 "The specified data array was not found");
         }
         dataArrayCollection.addDataArray(dataArray);
         // Wrapping the single array in its own collection lets the mesh-building code below treat
         // both modes the same way. The other arrays of the input collection do not reach the
         // output.
         dataColl = dataArrayCollection;
      }
      
      // Now place the data collection on a uniform mesh
      GenericField outField = null ;
      // With no arrays there is nothing to size the mesh from. In that case outField stays null,
      // and the output remains null without any exception being thrown.
      if (dataColl.getNumDataArrays() > 0)
      {
         // Create the mesh
         int numValues = dataColl.getDataArray(0).getNumValues() ;
         // The output mesh is always one-dimensional and is sized by the first array in the
         // collection only. For example, an array of 250 values gives Dimensions(250), which is
         // 250 uniform nodes, whatever shape the input mesh had.
         Dimensions dims = new Dimensions(numValues) ;
         UniformCoordinates coords = new UniformCoordinates(dims);
         // Only the data arrays and the transform of the input are kept. Its coordinates and cell
         // sets are replaced by this uniform mesh.
         StructuredMesh newMesh = 
            new StructuredMesh(MeshTypeEnum.UNIFORM, coords);
         
         // Finally create a new field
         outField = new GenericField(newMesh, dataColl, transform) ;
      }

      // Add the output geometry to the internal scene
      if (outField != null)
      {
          outputFieldSource.setField(outField) ;
    
          GeometrySceneNode geomNode = new GeometrySceneNode( outField ) ;
          addChild( geomNode ) ;
      }

      return ;
   }
}
