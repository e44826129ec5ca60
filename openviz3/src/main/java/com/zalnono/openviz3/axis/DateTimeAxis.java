package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisExceptions;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;
import com.zalnono.openviz3.fw.base.NonDispatchedComponent;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * An implementation of the IDateTimeAxis interface.
 * <p>
 * This is an axis component that displays a Date/Time axis. A Date/Time axis has similar appearance and behavior to a Numeric axis but
 * display coordinates as Date/Time values.
 * <p>
 * See the IDateTimeAxis interface documentation for more details.
 *
 */
public class DateTimeAxis
       extends DateTimeAxisBase
       implements IDateTimeAxis, ISingleAxis
{
   /**
    * copyright information
    */
   private static final String  copyright        = "Copyright 1997-2012 Example Vendor";

    private static final String  releaseVersion = "OV31/65479";

   /**
    * These fields are assigned after the superclass constructor returns, so they are still null
    * while DateTimeAxisBase's constructor runs.
    */
   protected Axle _axle = new Axle(this);
   protected MajorTickMarks _majorTickMarks = new MajorTickMarks(this);
   protected MinorTickMarks _minorTickMarks = new MinorTickMarks(this);
   protected AxisLabels _axisLabels = new AxisLabels(this);
   protected AxisUnit _axisUnit = new AxisUnit(this);
   protected AxisText _axisText = new AxisText(this);
   protected MajorTickLines _majorTickLines = new MajorTickLines(this);
   protected MinorTickLines _minorTickLines = new MinorTickLines(this);
   protected DateTimeStyle _dateTimeStyle = new DateTimeStyle(this);
   protected AxisCross _axisCross = new AxisCross(this);

    /**
     * Internal initialization flag
     */
    private boolean layoutPending = false;
    
   /**
    * Accessor for the Axle attribute
    * @OVdebug
    */
    @Override
   public final synchronized IAxle getAxle()
   {
      return _axle;
   }

   /**
    * Accessor for the MajorTickMarks attribute
    * @OVdebug
    */
    @Override
   public final synchronized IMajorTickMarks getMajorTickMarks()
   {
      return _majorTickMarks;
   }

   /**
    * Accessor for the MinorTickMarks attribute
    * @OVdebug
    */
    @Override
   public final synchronized IMinorTickMarks getMinorTickMarks()
   {
      return _minorTickMarks;
   }

   /**
    * Accessor for the AxisLabels attribute
    * @OVdebug
    */
    @Override
   public final synchronized IAxisLabels getLabels()
   {
      return _axisLabels;
   }

   /**
    * Accessor for the AxisUnit attribute
    * @OVdebug
    */
    @Override
   public final synchronized IAxisUnit getUnit()
   {
      return _axisUnit;
   }

   /**
    * Accessor for the AxisText attribute
    * @OVdebug
    */
    @Override
   public final synchronized IAxisText getText()
   {
      return _axisText;
   }

   /**
    * Accessor for the MajorTickLines attribute
    * @OVdebug
    */
    @Override
   public final synchronized IMajorTickLines getMajorTickLines()
   {
      return _majorTickLines;
   }

   /**
    * Accessor for the MinorTickLines attribute
    * @OVdebug
    */
    @Override
   public final synchronized IMinorTickLines getMinorTickLines()
   {
      return _minorTickLines;
   }

   /**
    * Accessor for the DateTimeStyle attribute
    * @OVdebug
    */
    @Override
   public final synchronized IDateTimeStyle getDateTimeStyle()
   {
      return _dateTimeStyle;
   }

   /**
    * Accessor for the AxisCross attribute
    * @OVdebug
    */
    @Override
   public final synchronized IAxisCross getCross()
   {
      return _axisCross;
   }
   
   /**
    * Accessor for the DateTimeRelationshipLines attribute
    * @OVdebug
    */
   public final synchronized IDateTimeRelationshipLines getDateTimeRelationshipLines()
   {
      return _dateTimeRelationshipLinesGeom;
   }
   
   /**
    * Constructor with default name of "DateTimeAxis".
    * @OVdebug
    */
   public DateTimeAxis()
   {
      this("DateTimeAxis"); //$NON-NLS-1$
   }
   
   /**
    * Constructor with specified name.
    * @param name the optional object name
    * @OVdebug
    */
   public DateTimeAxis(String name)
   {
      super(name);
   }
   
   /*****************************************************
    * Management and internal behavior functions
    */
    @Override
   public String getReleaseInfo()
   {
      return(releaseVersion);
   }
   
   /**
    * <br>
    * IComponent context update method
    * <p>
    * This component must receive initial Context changes in order to
    * determine the layout information.
    * 
    * @param context
    * the current Context.
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void contextUpdate(Context context)
   {
       // Force layout to get called.
       // Nothing else to do.

       // Flag that we need to perform layout.
       layoutPending = true;
   }
   
   /**
    * <br>
    * IComponent layout method
    * <p>
    * Prepare for rendering a component.
    * Calls layoutComponent and reports any exception as a component
    * exception event.
    * <p>
    * The layoutComponent method should be overridden to modify
    * the layout behavior of this class.
    * @param context the current Context.
    * @see IComponent
    * @OVdebug (WRAP)
    */
   @Override
   public TraverserResultEnum layout(Context context)
   {
      // Stays OK when layoutComponent throws. The failure is reported as an event instead of being
      // propagated.
      TraverserResultEnum tre = TraverserResultEnum.OK;
      
      try
      {
         // Bit 0x10 of the debug level turns on this trace message.
         if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0)
         {
            infoMessage(NonDispatchedComponent.DEBUG_LEVEL_LAYOUT, "Calling component layout method"); //$NON-NLS-1$
         }

         tre = layoutComponent(context);
      }
      catch (ComponentException e)
      {
         generateComponentExceptionEvent(e);
      }
      catch (Throwable e)
      {
         // Any other Throwable, including an Error, is wrapped as an INTERNAL ComponentException
         // so the traversal can continue.
         generateComponentExceptionEvent(new ComponentException(this,
               ExceptionTypeEnum.INTERNAL, 
               InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION,
                                              e.toString()));
      }
      return tre;
   }
   
   /**
    * <br>
    * IComponent layout method
    * <p>
    * Prepare for rendering a component.
    * Measures the axis when it or its context changed; sub-components
    * are not traversed.
    *
    * @param context the current Context.
    * @OVdebug (WRAP)
    */
   protected TraverserResultEnum layoutComponent(Context context)
   {
      // If we are not visible, we have no bounding box.
      if (!getVisible())
      {
         // An invisible axis reports no extents. layoutAxis is not called here and would return at
         // once anyway.
         _axisExtents = null;
      }
      else if (layoutPending || needsUpdate() ||
               _autoLayout.getValue().booleanValue() ||
               context.getViewport().getDirty() ||
               _xSize.getDirtyFlag() ||
               _ySize.getDirtyFlag() ||
               _zSize.getDirtyFlag() ||
               _xOrigin.getDirtyFlag() ||
               _yOrigin.getDirtyFlag() ||
               _zOrigin.getDirtyFlag() ||
               (_majorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
                  _majorTickMarkLengthUnits.getValue() !=  DimensionUnitsEnum.WORKBOX) ||
               (_minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
                  _minorTickMarkLengthUnits.getValue() !=  DimensionUnitsEnum.WORKBOX))
      {
         // Measures whenever anything that affects placement has changed. That covers a pending
         // context update, an update request, auto layout, a dirty viewport, size, origin, or a
         // user-set tick mark length in units other than WORKBOX. drawComponent tests the exact
         // negation of this list, so the two must be changed together.
         try
         {
            layoutAxis(context, true); // recalc the axis 
            // Left true so that the next drawComponent takes its full-layout branch and builds the
            // geometry this measuring pass skipped.
            layoutPending = true;
         }
         catch (ComponentException e)
         {
            // A failed measure is reported but does not stop the traversal, and layoutPending
            // keeps its previous value.
            generateComponentExceptionEvent(e);
         }
      }
      
      // Sub-components are never traversed from here.
      return (TraverserResultEnum.NO_DEEPER);
   }
   
   
   /**
    * <br>
    * IComponent drawing method
    * <p>
    * Renders a component.
    * Regenerates the axis geometry when it or its context changed;
    * otherwise only the extents boxes of labels, text and unit are updated.
    *
    * @param context the current Context.
    * @see IComponent
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void drawComponent(Context context)
   {
   // This fast path is taken only when none of the change conditions tested in layoutComponent
   // holds. It refreshes the extents boxes of labels, text and unit without rebuilding geometry.
   if (  (!layoutPending)
      && (!needsUpdate())
      && (!_autoLayout.getValue().booleanValue())
      && (!context.getViewport().getDirty())
      && (!_xSize.getDirtyFlag())
      && (!_ySize.getDirtyFlag())
      && (!_zSize.getDirtyFlag())
      && (!_xOrigin.getDirtyFlag())
      && (!_yOrigin.getDirtyFlag())
      && (!_zOrigin.getDirtyFlag())
      &&( _majorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ||
          _majorTickMarkLengthUnits.getValue() ==  DimensionUnitsEnum.WORKBOX )
      &&( _minorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ||
          _minorTickMarkLengthUnits.getValue() ==  DimensionUnitsEnum.WORKBOX )
     )
   {
      try
      {
         // Recalculate position and size of text & tick marks etc. 
         updateLabelExtentsBoxes(context);
         updateTextExtentsBoxes(context);
         updateUnitExtentsBoxes(context);
      }
      catch (ComponentException e)
      {
         generateComponentExceptionEvent(e);
      }
      catch (Throwable e)
      {
         generateComponentExceptionEvent(new ComponentException(this,
                                              ExceptionTypeEnum.INTERNAL, 
                                              InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION,
                                              e.toString()));
      }
   }
   else
   {
      try
      {
         // Full pass that also builds geometry. layoutPending is cleared only when the pass
         // completes without an exception, so a failed pass runs again on the next draw.
         layoutAxis(context, false); // Recalc & generate geometry 

         layoutPending = false;
      }
      catch (ComponentException e)
      {
         generateComponentExceptionEvent(e);
      }
      catch(Throwable e)
      {
         generateComponentExceptionEvent(new ComponentException(this,
                                             ExceptionTypeEnum.INTERNAL, 
                                             InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION,
                                             e.toString()));
      }
   }
   }
   
   /**
    * Return the 3D extents of the axis expressed in world coordinates.
    * @return The 3D extents
    * @OVdebug (WRAP)
    */
    @Override
    public synchronized ArrayPointFloat3 getExtents() { return _getExtents(); }

   /**
    * Lays out axis.
    * @param context the context for which to perform the layout.
    * @param measuring if true, don't create any (potentially expensive) geometry
    *                           - for layout purposes only
    * @OVdebug (CPP_SECT)
    */    
   void layoutAxis(Context context, boolean measuring)
   {
        // If we are not visible, there is nothing to do.
        if (!getVisible()) return;

        // Set the measuring flag
        _measuring = measuring;

        //clear the old configuration
        clearAxisField();
        // Called before _axisDimension is read below.
        determineDimension(context);
        // coordinates for 2D components.
        _actualAxis = domainAxisToWorkboxAxis((AxisEnum)_axis.getValue());

        // Validate we have a valid axis
        boolean isAxisError = false;
        // In 2D the domain axis is mapped to a workbox axis, which must be X or Y. In 3D only the
        // type of the raw axis value is checked.
        if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D) {
           isAxisError = (_actualAxis==AxisEnum.X || _actualAxis==AxisEnum.Y) ? false : true;
        } else  {
           isAxisError = (_axis.getValue() instanceof AxisEnum) ? false : true;
        }
        if (isAxisError ) {
           throwAxisException(AxisExceptions.E_INVALID_AXIS,_axis.getValue().toString(),_axis.getName());
        }

        // Do simple range checking on entered values
        doSimpleRangeChecking();
        
        //reset plane, planeLevel, tickLinePlane, tickLineLevel 
        //referencePlaneLevel and non-policy attributes
        if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D) {
           if (_actualAxis == AxisEnum.X) {
              _direction.setValue(AxisDirectionEnum.X);
           }
           else {
              _direction.setValue(AxisDirectionEnum.Y);
           }
           // 2D layout always uses these fixed plane indices and zero levels, whatever the 3D
           // plane settings hold.
           _xPlane = 1; 
           _xTickLinePlane = 1; 
           _yPlane = 2; 
           _yTickLinePlane = 2; 
           _zPlane = 3; 
           _zTickLinePlane = 3; 
           _planeLevel = 0.0; 
           _tickLinePlaneLevel = 0.0; 
           _referencePlaneLevel = 0.0;
           // The reference cross is cleared to 0.0 with source mode UNSET, so it no longer counts
           // as set by the user.
           _referenceCross.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);           
        }
        
        // Calculate 2D or 3D axis data
        if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D)
        {
            // Cross coordinates must be evaluated before the cross value is read from
            // _getFirstCross below.
            evaluateAxisCrossCoordinates();
            
            //set the cross value
            _cross.setValue(new Double(_getFirstCross()), _firstCross.getLocalSourceMode());
            
            evaluateAxisCrossOffsets();

            // initialize the coordinates of the Unit and Text
            // and the coordinates of the master label
            evaluateAxisUnitTextCoordinates();
            evaluateMasterLabelCoordinates();

            // and also initialize the member Axis Cross Coordinates
            if ( _direction.getValue() == AxisDirectionEnum.X )
            {
                // For an X axis, the "first" position is the X coordinate and the "second" is Y.
                // The else branch swaps them for a Y axis. Source modes are copied along with the
                // values.
                _unitXPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()), _unitFirstPosition.getLocalSourceMode());
                _unitYPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()), _unitSecondPosition.getLocalSourceMode());
                _textXPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()), _textFirstPosition.getLocalSourceMode());
                _textYPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()), _textSecondPosition.getLocalSourceMode());
                // and also the coordinates of the master label
                _masterLabelXPosition.setValue(new Double(getMasterLabelFirstPosition()), _masterLabelFirstPosition.getLocalSourceMode());
                _masterLabelYPosition.setValue(new Double(getMasterLabelSecondPosition()), _masterLabelSecondPosition.getLocalSourceMode());
            }
            else
            {
                _unitYPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()), _unitFirstPosition.getLocalSourceMode());
                _unitXPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()), _unitSecondPosition.getLocalSourceMode());
                _textYPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()), _textFirstPosition.getLocalSourceMode());
                _textXPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()), _textSecondPosition.getLocalSourceMode());
                // and also the coordinates of the master label
                _masterLabelYPosition.setValue(new Double(getMasterLabelFirstPosition()), _masterLabelFirstPosition.getLocalSourceMode());
                _masterLabelXPosition.setValue(new Double(getMasterLabelSecondPosition()), _masterLabelSecondPosition.getLocalSourceMode());
            }    
        } else {
           // 3D axis
           //evaluate the axis, plane and levels 
           evaluateAxisPlacement(context);

           // used with unit and master X, Y, location
           evaluateMasterLabelCoordinates();

           //need to set the master label local coordinates first
           //followed by the unit, text coordinates
           setMasterLabelLocalCoordinates();
           
        }     
        
        // Runs only after every position attribute above has been set for the current dimension.
        updateDateTime(context);
        
        recoverUnitTextPosition();
   }

    
   /**
    * Gets the picked AxisElementEnum from a picked item
    * @param pickedItem a picked item from a viewer scene tree
    * @return    An AxisElementEnum
    * @OVdebug
    */
   @Override
   public synchronized AxisElementEnum getPickedAxisElement(GeometrySceneNode pickedItem)
   {
      return _getPickedAxisElement(pickedItem);
   }

   /**
    * Gets the picked String from the specified Axis label
    * @param pickedItem A picked item from a viewer scene tree
    * @param axisElement the axis element that was picked
    * 
    * @return    a String value from the picked item
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized String getPickedString(GeometrySceneNode pickedItem, int axisElement)
   {
      return _getPickedString(pickedItem, axisElement);
   }
   
   /**
    * Gets the selected AxisElementEnum from a list of selected items
    * @param selectionList a ISelectionList with selected items
    * @return    An AxisElementEnum
    * @OVdebug
    */
   @Override
   public synchronized AxisElementEnum getSelectedAxisElement(ISelectionList selectionList)
   {
      return _getSelectedAxisElement(selectionList);
   }

   /**
    * Gets the selection list for the specified axis element
    * @param axisElement the axis element
    * 
    * @return    an ISelectionList for the axis element
    * @OVdebug
    */
   @Override
   public synchronized ISelectionList getAxisElementSelectionList(AxisElementEnum axisElement)
   {
      return _getAxisElementSelectionList(axisElement);
   }

   /**
    * Gets the selected String from a list of selected items
    * @param selectionList A list of selected items from a viewer scene tree
    * @return    a String value from the selected item
    * @OVdebug
    */
   @Override
   public synchronized String getSelectedString(ISelectionList selectionList)
   {
      return _getSelectedString(selectionList);
   }

   /**
    * Resets a property or group of properties to their default values.
    * @param dtape the DateTimeAxisPropertyEnum that selects the property to reset to its default
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void resetProperty(DateTimeAxisPropertyEnum dtape )
   {
      // Indexed by ordinal offset from AXIS_MAP
      IAttribute[] comps = new IAttribute[]
      {
         null,  // AXIS_MAP
         _axisDimension,
         _axis,
         _axisScope,
         _dateTimeScale,
         _justification,
         _scaleResolution,
         _textMode,
         _colorMap,
         _plane,
         _tickLinePlane,
         _orientation,
         _autoLayout, 
         _timeElementResolution,
         _minimumFontSize,
         _colorMapValue,
         _billboardTextSizeMode,
         _maximumFontSize
      };

      // Set only when a reset touches an attribute the user had set, or the axis map. Otherwise no
      // update request is sent.
      boolean checkNeedsUpdate = false;
      // Also rejects null, because instanceof is false for null.
      if (!(dtape instanceof DateTimeAxisPropertyEnum))
           throw new java.lang.IllegalArgumentException("Invalid reset property enumerator specified as argument" ); 
      
      int startPos, endPos, beginPos;
      if( dtape == DateTimeAxisPropertyEnum.ALL ) {
         // ALL walks every entry from AXIS_MAP (ordinal 1) through MAXIMUM_FONT_SIZE (ordinal 18).
         startPos = DateTimeAxisPropertyEnum.AXIS_MAP.ordinal();
         endPos = DateTimeAxisPropertyEnum.MAXIMUM_FONT_SIZE.ordinal();
      } else
         startPos = endPos = dtape.ordinal();
      
      beginPos = DateTimeAxisPropertyEnum.AXIS_MAP.ordinal();
      
      // comps is indexed by ordinal minus AXIS_MAP's ordinal, so its order must match
      // DateTimeAxisPropertyEnum exactly. For example, JUSTIFICATION has ordinal 6, 6 - 1 = 5, and
      // comps[5] is _justification.
      for( int Pos = startPos; Pos <= endPos; Pos++ ) {
         if( comps[Pos-beginPos] != null ) { 
            // The source mode is read before resetValue, so it reflects the user's setting rather
            // than the reset one.
            if( !checkNeedsUpdate )
               checkNeedsUpdate = comps[Pos-beginPos].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            comps[Pos-beginPos].resetValue();
         } else if ( Pos == DateTimeAxisPropertyEnum.AXIS_MAP.ordinal() ) {
            checkNeedsUpdate = true;
            _axisMap.setSource(null);
         }
      }

      if(checkNeedsUpdate)
         sendUpdateNeeded();

      return;
   }

   /**
    * Resets a property or group of properties to their default values.
    * @param ape the AxisPropertyEnum that selects the
    *        property to reset to its default
    * @OVdebug (WRAP)
    */
   @Override
   public synchronized void resetProperty(AxisPropertyEnum ape)
   {
      resetAxisProperties(ape);
   }
}
