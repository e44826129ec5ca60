package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.GenericMesh;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * This component remaps the coordinates of the mesh of a field, axis by axis. Each coordinate
 * axis is optionally mapped to values with a source {@link AxisMapSource} object and then back
 * to coordinates with a destination {@link AxisMapSource} object. The output field, which
 * contains a GenericMesh, is connected to one or more visualization components for display. 
 */
public class RemapCoordinates 
   extends ComponentSceneNode
   implements ISimpleFieldDispatched
{
   private static final String            copyright = 
      "Copyright 1997-2012 Example Vendor";
   
   /**
    * Invalid axis map specified
    */
   public static final int E_BAD_AXISMAP = 1 ;
                                                              
   private FieldSourceProxy    inputFieldSource ;
   private FieldSource         outputFieldSource ;
   private AxisMapSource       sourceXAxisMap = null ;
   private AxisMapSource       sourceYAxisMap = null ;
   private AxisMapSource       sourceZAxisMap = null ;
   private AxisMapSource       destXAxisMap = null ;
   private AxisMapSource       destYAxisMap = null ;
   private AxisMapSource       destZAxisMap = null ;
   
   private static final String releaseInfo = 
      "OV31/65479" ;

   /**
    * Constructs a <code>RemapCoordinates</code> instance.
    */    
   public RemapCoordinates()
   {
      this( "RemapCoordinates" );
   }

   /**
    * Constructs a <code>RemapCoordinates</code> instance.
    * @param name The name of the filter
    */
   public RemapCoordinates( String name )
   {
      super( name ) ;
      
      // Create input Field source 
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
    * Gets the source x axis map object.<br/>
    * The source axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * <p/>
    * The default is null.
    * @return The sourceXAxisMap object
    * @see #setSourceXAxisMap(AxisMapSource)
    */    
   synchronized public final AxisMapSource getSourceXAxisMap()
   {
      return sourceXAxisMap ;
   }
   
   /**
    * Sets the source x axis map object.<br/>
    * The source axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * @param xMap The sourceXAxisMap object
    * @see #getSourceXAxisMap()
    */    
   synchronized public final void setSourceXAxisMap( AxisMapSource xMap )
   {
      // The comparison is by identity. Setting the same object returns early, but a different
      // object with equal contents still triggers an update.
      if( getSourceXAxisMap() == xMap )
         return ;

      sourceXAxisMap = xMap ;
      
      sendUpdateNeeded() ;
      return ;
   }
   
   /**
    * Gets the source y axis map object.<br/>
    * The source axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * <p/>
    * The default is null.
    * @return The sourceYAxisMap object
    * @see #setSourceYAxisMap(AxisMapSource)
    */    
   synchronized public final AxisMapSource getSourceYAxisMap()
   {
      return sourceYAxisMap ;
   }
   
   /**
    * Sets the source y axis map object.<br/>
    * The source axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * @param yMap The sourceYAxisMap object
    * @see #getSourceYAxisMap()
    */    
   synchronized public final void setSourceYAxisMap( AxisMapSource yMap )
   {
      if( getSourceYAxisMap() == yMap )
         return ;

      sourceYAxisMap = yMap ;
      
      sendUpdateNeeded() ;
      return ;
   }
   
   /**
    * Gets the source z axis map object.<br/>
    * The source axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * <p/>
    * The default is null.
    * @return The sourceZAxisMap object
    * @see #setSourceZAxisMap(AxisMapSource)
    */    
   synchronized public final AxisMapSource getSourceZAxisMap()
   {
      return sourceZAxisMap ;
   }
   
   /**
    * Sets the source z axis map object.<br/>
    * The source axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * @param zMap The sourceZAxisMap object
    * @see #getSourceZAxisMap()
    */    
   synchronized public final void setSourceZAxisMap( AxisMapSource zMap )
   {
      if( getSourceZAxisMap() == zMap )
         return ;

      sourceZAxisMap = zMap ;
      
      sendUpdateNeeded() ;
      return ;
   }
   
   /**
    * Gets the destination x axis map object.<br/>
    * The destination axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * <p/>
    * The default is null.
    * @return The destXAxisMap object
    * @see #setDestXAxisMap(AxisMapSource)
    */    
   synchronized public final AxisMapSource getDestXAxisMap()
   {
      return destXAxisMap ;
   }
   
   /**
    * Sets the destination x axis map object.<br/>
    * The destination axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * @param xMap The destXAxisMap object
    * @see #getDestXAxisMap()
    */    
   synchronized public final void setDestXAxisMap( AxisMapSource xMap )
   {
      if( getDestXAxisMap() == xMap )
         return ;

      destXAxisMap = xMap ;
      
      sendUpdateNeeded() ;
      return ;
   }
   
   /**
    * Gets the destination y axis map object.<br/>
    * The destination axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * <p/>
    * The default is null.
    * @return The destYAxisMap object
    * @see #setDestYAxisMap(AxisMapSource)
    */    
   synchronized public final AxisMapSource getDestYAxisMap()
   {
      return destYAxisMap ;
   }
   
   /**
    * Sets the destination y axis map object.<br/>
    * The destination axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * @param yMap The destYAxisMap object
    * @see #getDestYAxisMap()
    */    
   synchronized public final void setDestYAxisMap( AxisMapSource yMap )
   {
      if( getDestYAxisMap() == yMap )
         return ;

      destYAxisMap = yMap ;
      
      sendUpdateNeeded() ;
      return ;
   }
   
   /**
    * Gets the destination z axis map object.<br/>
    * The destination axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * <p/>
    * The default is null.
    * @return The destZAxisMap object
    * @see #setDestZAxisMap(AxisMapSource)
    */    
   synchronized public final AxisMapSource getDestZAxisMap()
   {
      return destZAxisMap ;
   }
   
   /**
    * Sets the destination z axis map object.<br/>
    * The destination axis map provides the minimum and maximum values to use in mapping vertex locations
    * in the mesh.<br/>
    * @param zMap The destZAxisMap object
    * @see #getDestZAxisMap()
    */    
   synchronized public final void setDestZAxisMap( AxisMapSource zMap )
   {
      if( getDestZAxisMap() == zMap )
         return ;

      destZAxisMap = zMap ;
      
      sendUpdateNeeded() ;
      return ;
   }

   /**
    * Sets the input field source.<br/> 
    * The input field's mesh coordinates are the ones to be remapped.<br/>
    * @param inputField The inputFieldSource object to be assigned to the input field
    */    
   synchronized public void setInputField(IFieldSource inputField)
   {
      // Unlike the axis-map setters, this does not call sendUpdateNeeded.
      inputFieldSource.setSource(inputField) ;
   }

   /**
    * Connects the input field source.<br/> 
    * The input field's mesh coordinates are the ones to be remapped.<br/>
    * @param inputField The inputFieldSource object to be assigned to the input field
    */    
   synchronized public void connectInputField(IFieldSource inputField)
   {
      inputFieldSource.connect(inputField) ;
   }
    
   /**
    * Returns the output field source object.
    * @return Output field source object
    */    
   synchronized public IFieldSource getOutputField()
   {
      return outputFieldSource ;
   }
  
   /**
    * Reset the properties of this filter component that have been specified by the user to their
    * default values.
    * @param propEnum Specifies which property to reset.
    */
   synchronized public void resetProperty(RemapCoordinatesPropertyEnum propEnum)
   {
      // A null argument also fails this test and is rejected with IllegalArgumentException.
      if ( !(propEnum instanceof RemapCoordinatesPropertyEnum) )
      {
         throw new IllegalArgumentException( 
            "Invalid reset property enumerator specified as argument" );
      }

      // ALL covers every constant whose ordinal lies between INPUT_FIELD and DEST_Z_AXIS_MAP.
      // Those constants must therefore stay contiguous in the enum, in that order.
      int first = ( (propEnum == RemapCoordinatesPropertyEnum.ALL) ? 
         RemapCoordinatesPropertyEnum.INPUT_FIELD.ordinal() : propEnum.ordinal() );
      int last = ( (propEnum == RemapCoordinatesPropertyEnum.ALL) ? 
         RemapCoordinatesPropertyEnum.DEST_Z_AXIS_MAP.ordinal() : propEnum.ordinal() );
      boolean modified = false;
            
      for ( int loop = first; loop <= last; loop++ )
      {
         // Clearing the input source always counts as a change.
         if ( loop == RemapCoordinatesPropertyEnum.INPUT_FIELD.ordinal() )
         {
            modified = true;
            inputFieldSource.setSource((IFieldSource) null) ;
         }
         else if ( loop == RemapCoordinatesPropertyEnum.SOURCE_X_AXISMAP.ordinal() )
         {
            // An axis map counts as changed only if one was set, so resetting a map that is
            // already null sends no update.
            if (sourceXAxisMap != null)
            {
                modified = true;
                sourceXAxisMap = null;
            }
         }
         else if ( loop == RemapCoordinatesPropertyEnum.SOURCE_Y_AXISMAP.ordinal() )
         {
            if (sourceYAxisMap != null)
            {
                modified = true;
                sourceYAxisMap = null;
            }
         }
         else if ( loop == RemapCoordinatesPropertyEnum.SOURCE_Z_AXISMAP.ordinal() )
         {
            if (sourceZAxisMap != null)
            {
                modified = true;
                sourceZAxisMap = null;
            }
         }
         else if ( loop == RemapCoordinatesPropertyEnum.DEST_X_AXIS_MAP.ordinal() )
         {
            if (destXAxisMap != null)
            {
                modified = true;
                destXAxisMap = null;
            }
         }
         else if ( loop == RemapCoordinatesPropertyEnum.DEST_Y_AXIS_MAP.ordinal() )
         {
             if (destYAxisMap != null)
             {
                 modified = true;
                 destYAxisMap = null;
             }
         }
         else if ( loop == RemapCoordinatesPropertyEnum.DEST_Z_AXIS_MAP.ordinal() )
         {
            if (destZAxisMap != null)
            {
               modified = true;
               destZAxisMap = null;
            }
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
    * Routine that does the bulk of the work
    * @param inField Input field source object
    */
   @Override
   synchronized public void simpleUpdate( IField inField )
   {            
      // The old geometry and output are cleared first, so a failed or null-input update shows
      // nothing from the previous input.
      removeAllChildren() ;
      
      // Set output field to null in case error occurs
      outputFieldSource.setField(null) ;
      
      if( inField == null )
         return ;
      
      // Verify axis maps set
      if (sourceXAxisMap != null && sourceXAxisMap.getAxisMap() == null) {
          throw new ComponentException(
              this, ExceptionTypeEnum.COMPONENT, E_BAD_AXISMAP,
              "Invalid axis map specified");
      }
      if (sourceYAxisMap != null && sourceYAxisMap.getAxisMap() == null) {
          throw new ComponentException(
              this, ExceptionTypeEnum.COMPONENT, E_BAD_AXISMAP,
              "Invalid axis map specified");
      }
      if (sourceZAxisMap != null && sourceZAxisMap.getAxisMap() == null) {
          throw new ComponentException(
              this, ExceptionTypeEnum.COMPONENT, E_BAD_AXISMAP,
              "Invalid axis map specified");
      }
      if (destXAxisMap != null && destXAxisMap.getAxisMap() == null) {
          throw new ComponentException(
              this, ExceptionTypeEnum.COMPONENT, E_BAD_AXISMAP,
              "Invalid axis map specified");
      }
      if (destYAxisMap != null && destYAxisMap.getAxisMap() == null) {
          throw new ComponentException(
              this, ExceptionTypeEnum.COMPONENT, E_BAD_AXISMAP,
              "Invalid axis map specified");
      }
      if (destZAxisMap != null && destZAxisMap.getAxisMap() == null) {
          throw new ComponentException(
              this, ExceptionTypeEnum.COMPONENT, E_BAD_AXISMAP,
              "Invalid axis map specified");
      }

      IMesh mesh = inField.getMesh() ;
      
      IDataArray sourceCoordinates = mesh.getCoordinates();
      // This mask starts as the input's mask and is threaded through every mapping stage of every
      // axis. Nulls introduced while mapping X are therefore passed into the Y and Z mappings too.
      NullMask nullMask = sourceCoordinates.getNullMask();
     
      // convert coords to three separate float arrays
      ArrayPointFloat3 coords = new ArrayPointFloat3(sourceCoordinates.getValues());
      // Coordinates are split into per-axis float arrays so that each axis can be mapped on its
      // own. Point i sits at index i in all three arrays.
      int size = coords.getNumValues();
      ArrayFloat xCoords = new ArrayFloat(new Dimensions(size));
      ArrayFloat yCoords = new ArrayFloat(new Dimensions(size));
      ArrayFloat zCoords = new ArrayFloat(new Dimensions(size));
      for (int i = 0; i < size; i++) {
         PointFloat3 pt = coords.getValue(i);
         xCoords.setValue(i, pt.getValue(0));
         yCoords.setValue(i, pt.getValue(1));
         zCoords.setValue(i, pt.getValue(2));
      }
      
      // Compute X axis
      if (sourceXAxisMap != null || destXAxisMap != null) {
         Array values = null;
         // The source map turns coordinates into values. Without a source map, the coordinates
         // themselves are used as values, widened to double; for example, x = 2.5 enters the
         // destination map as 2.5.
         if (sourceXAxisMap != null){
            ArrayResult result = sourceXAxisMap.getAxisMap().mapCoordinatesToValues(xCoords, nullMask);
            values = result.getArray();
            // A stage that returns no mask keeps the current one. A returned mask replaces the
            // current mask outright; it is not merged with it.
            if (result.getNullMask() != null)
               nullMask = result.getNullMask();
         }else
            values = new ArrayDouble(xCoords);
         
         // Without a destination map, the values are narrowed back to float and used directly as
         // the new coordinates.
         if (destXAxisMap != null){
            ArrayResult result = destXAxisMap.getAxisMap().mapValuesToCoordinates(values, nullMask);
            // The destination map must return float data. Any other array type fails this cast
            // with a ClassCastException.
            xCoords = (ArrayFloat) result.getArray();
            if (result.getNullMask() != null)
               nullMask = result.getNullMask();
         }else
            xCoords = new ArrayFloat(values);
      }
      
      // Compute Y axis
      if (sourceYAxisMap != null || destYAxisMap != null)
      {
         // This follows the same two-stage scheme as X, with whatever mask the X stages produced
         // carried in.
         Array values = null;
         if (sourceYAxisMap != null) {
            ArrayResult result = sourceYAxisMap.getAxisMap().mapCoordinatesToValues(yCoords, nullMask);
            values = result.getArray();
            if (result.getNullMask() != null)
               nullMask = result.getNullMask();
         }
         else
            values = new ArrayDouble(yCoords);
         
         if (destYAxisMap != null) {
            ArrayResult result = destYAxisMap.getAxisMap().mapValuesToCoordinates(values, nullMask);
            yCoords = (ArrayFloat) result.getArray();
            if (result.getNullMask() != null)
               nullMask = result.getNullMask();
         } else
            yCoords = new ArrayFloat(values);
      }
      
      // Compute Z axis
      if (sourceZAxisMap != null || destZAxisMap != null)
      {
         // This is again the same scheme, and its mask input already reflects both the X and Y
         // stages.
         Array values = null;
         if (sourceZAxisMap != null)
         {
            ArrayResult result = sourceZAxisMap.getAxisMap().mapCoordinatesToValues(zCoords, nullMask);
            values = result.getArray();
            if (result.getNullMask() != null)
               nullMask = result.getNullMask();
         }else
            values = new ArrayDouble(zCoords);
         
         if (destZAxisMap != null){
            ArrayResult result = destZAxisMap.getAxisMap().mapValuesToCoordinates(values, nullMask);
            zCoords = (ArrayFloat) result.getArray();
            if (result.getNullMask() != null)
               nullMask = result.getNullMask();
         } else
            zCoords = new ArrayFloat(values);
      }
      
      // create new coordinates with new output values
      ArrayPointFloat3 outputCoords = new ArrayPointFloat3(new Dimensions(size));
      for (int i = 0; i < size; i++) {
         PointFloat3 pt = new PointFloat3(xCoords.getValue(i), yCoords.getValue(i), zCoords.getValue(i));
         outputCoords.setValue(i, pt);
      }
      DataArray transCoords = new DataArray(outputCoords);
      // The single final mask applies to the whole point array, whichever stage last returned one.
      transCoords.setNullMask(nullMask);
      
      // Now create and pass this to a new field
      GenericMesh newMesh = new GenericMesh(mesh.getType(), transCoords,  
            mesh.getCellSetCollection(), mesh.getCellSetDataCollection());
      // Only the coordinates change. The mesh type, cell sets, cell-set data, node data and
      // transform are all taken from the input.
      GenericField outField = new GenericField(newMesh, inField.getNodeDataCollection(), inField.getTransform()) ;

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
