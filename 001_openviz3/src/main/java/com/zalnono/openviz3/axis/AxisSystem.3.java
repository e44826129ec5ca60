package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;

import java.util.ArrayList;

/**
 * Axis system scene node that exposes one set of axis controls for the X, Y and Z axes. The
 * element accessors and the text, font, justification, resolution and colormap-value settings are
 * handed to the shared axisGroup. Dimension, scope, auto layout, color maps, orientations and the
 * per-position scale states are held in attributes owned by this class. Every setter for those
 * attributes follows the same rule: it writes and requests an update when the value differs, or
 * when the attribute's local source mode is not SET_BY_USER.
 */
public class AxisSystem
	extends ComponentSceneNode implements IContextDispatched, ComponentExceptionListener, IAxisSystem, IAxisComponent, 
                                          IAxis
	 
{
    // *************************************************************************
    // *************************************************************************
    // PRIVATE STATICS
    // *************************************************************************
    // *************************************************************************
    
    private static final String copyright = "Copyright 1997-2012 Sample Vendor";
    private static final String productCode = "OV31/65479";
    /**
     * Sizes every per-axis array below, so valid axis indices are 0 to 2. Changing it resizes all
     * of those arrays together.
     */
    private static final int axisCount = 3;
    /**
     * Sizes the three edge arrays of AxisBase, so valid edge indices are 0 to 11.
     */
    private static final int edgeCount = 12;
    private static final int CORNER_COUNT = 6;

    // *************************************************************************
    // *************************************************************************
    // ENCAPSULATED AXIS SCALES
    // *************************************************************************
    // *************************************************************************
    
    private I2DAxisSystem axisSystem2D;
    private I3DAxisSystem axis3D;

    private IScales scalesA;
    private IScales scales;
    private IScales scalesC;
    
    private ITickLines xTickLines;
    private ITickLines yTickLines;
    private ITickLines zTickLines;

    private IXScales xScales;
    private IYScales yScales;

    // *************************************************************************
    // *************************************************************************
    // ENCAPSULATED AXIS STRUCTURES
    // *************************************************************************
    // *************************************************************************

    // Scene node tree

    private GroupSceneNode[] sceneGroups = new GroupSceneNode[axisCount];    
    /**
     * These six group arrays run in parallel, one slot per axis. Each is axisCount long and starts
     * with every slot null.
     */
    private NumericAxisGroup[] numericAxisGroups = new NumericAxisGroup[axisCount];
    private DiscreteAxisGroup[] discreteAxisGroups = new DiscreteAxisGroup[axisCount];
    private DateTimeAxisGroup[] dateTimeAxisGroups = new DateTimeAxisGroup[axisCount];
    private NumericAxisGroup[] numericGroups = new NumericAxisGroup[axisCount];
    private DiscreteAxisGroup[] discreteGroups = new DiscreteAxisGroup[axisCount];
    private DateTimeAxisGroup[] dateTimeGroups = new DateTimeAxisGroup[axisCount];

    // Axis group that the shared axis element accessors delegate to
    private AxisGroup axisGroup;

    private AxisBase[] axes = new AxisBase[13];

    /**
     * All three edge arrays are edgeCount long and start out filled with null.
     */
    private AxisBase[] axisBasesAlt = new AxisBase[edgeCount];
    private AxisBase[] axes2 = new AxisBase[edgeCount];
    private AxisBase[] axisBasesAltThree = new AxisBase[edgeCount];

    // Array lists keep track of attribute enums and source modes
    private ArrayList<Enum<?>> enumList = new ArrayList<Enum<?>>();
    private ArrayList<AttributeSourceModeEnum> sourceModes = new ArrayList<AttributeSourceModeEnum>();
    
    private AxisSystemData[] axisData = new AxisSystemData[13];

    private IAttribute[] axisAttributes = new IAttribute[13];

    private TraverserBase traverser;

    private boolean enabled = true;

    // *************************************************************************
    // *************************************************************************
   // PUBLIC ATTRIBUTES (RELATED TO PUBLIC METHODS)
   // *************************************************************************
   // *************************************************************************
    
    protected AttributeBoolean _autoLayout;

    protected AttributeEnum _axisDimension;

    protected AttributeDataMap _xColorMap;

    protected AttributeDataMap _yColorMap;

    protected AttributeDataMap _zColorMap;

    protected AttributeEnum _xOrientation;

    protected AttributeEnum _yOrientation;

    protected AttributeEnum _zOrientation;

    /**
     * Each axis has its own visible, hidden and blocking attribute, and each one carries its own
     * source mode. Setting one leaves the other two axes unchanged.
     */
    protected AttributeEnum _visibleXScale;

    protected AttributeEnum _visibleYScale;

    protected AttributeEnum _visibleZScale;

    protected AttributeEnum _hiddenXScale;

    protected AttributeEnum _hiddenYScale;

    protected AttributeEnum _hiddenZScale;

    protected AttributeEnum _blockingXScale;

    protected AttributeEnum _blockingYScale;

    protected AttributeEnum _blockingZScale;

    /**
     * The positional scale states repeat for X, Y and Z at top left, top right, top front, top
     * back, bottom left, bottom right and bottom front. Every one is a separate attribute with a
     * separate source mode.
     */
    protected AttributeEnum _topLeftXScale;

    protected AttributeEnum _topLeftYScale;

    protected AttributeEnum _topLeftZScale;

    protected AttributeEnum _topRightXScale;

    protected AttributeEnum _topRightYScale;

    protected AttributeEnum _topRightZScale;

    protected AttributeEnum _topFrontXScale;

    protected AttributeEnum _topFrontYScale;

    protected AttributeEnum _topFrontZScale;

    protected AttributeEnum _topBackXScale;

    protected AttributeEnum _topBackYScale;

    protected AttributeEnum _topBackZScale;

    protected AttributeEnum _bottomLeftXScale;

    protected AttributeEnum _bottomLeftYScale;

    protected AttributeEnum _bottomLeftZScale;

    protected AttributeEnum _bottomRightXScale;

    protected AttributeEnum _bottomRightYScale;

    protected AttributeEnum _bottomRightZScale;

    protected AttributeEnum _bottomFrontXScale;

    protected AttributeEnum _bottomFrontYScale;

    protected AttributeEnum _bottomFrontZScale;
    
    protected AttributeEnum _axisScope;

	
	// *************************************************************************
	// *************************************************************************
   // PUBLIC METHODS
   // *************************************************************************
   // *************************************************************************
    
    /**
     * Get access to all axle  attributes.
     *
  @return   Returns access to the Axle interface
     */
    @Override
    public final synchronized IAxle getAxle()
    {
   	 // All element accessors dereference axisGroup, so it must be assigned before any of them is
   	 // called. If it is null, each call throws NullPointerException.
   	 return axisGroup.getAxle();
    }

    /**
     * Get access to all major tick mark attributes.
     *
  @return   Returns access to the tick marks (major) interface
     */
    @Override
    public final synchronized IMajorTickMarks getMajorTickMarks()
    {
   	 return axisGroup.getMajorTickMarks();
    }

    /**
     * Get access to all minor tick mark attributes.
     *
  @return   Returns access to the tick marks (minor) interface
     */
    @Override
    public final synchronized IMinorTickMarks getMinorTickMarks()
    {
   	 return axisGroup.getMinorTickMarks();
    }

    /**
     * Get access to all axis labels attributes
     *
  @return   Returns access to the labels interface
     */
    @Override
    public final synchronized IAxisLabels getLabels()
    {
   	 return axisGroup.getLabels();
    }

    /**
     * Get access to all axis unit attributes
     *
  @return   Returns access to the unit interface
     */
    @Override
    public final synchronized IAxisUnit getUnit()
    {
   	 return axisGroup.getUnit();
    }

    /**
     * Get access to all axis text label mark attributes.
     *
  @return   Returns access to the text label interface
     */
    @Override
    public final synchronized IAxisText getText()
    {
   	 return axisGroup.getText();
    }

    /**
     * Get access to all major ticklines attributes.
     *
  @return   Returns access to the Ticklines (major) interface
     */
    @Override
    public final synchronized IMajorTickLines getMajorTickLines()
    {
   	 return axisGroup.getMajorTickLines();
    }

    /**
     * Get access to all minor ticklines attributes.
     *
  @return   Returns access to the Ticklines (minor) interface
     */
    @Override
    public final synchronized IMinorTickLines getMinorTickLines()
    {
   	 return axisGroup.getMinorTickLines();
    }

	  /**
	   * Gets whether the labels components of the axis are laid out automatically.
	   * @return state of autoLayout
	   */
	  @Override
	  public final synchronized boolean getAutoLayout()
	  {
	 	 // Assumes the attribute holds a non-null Boolean. An unset value makes the unboxing call
	 	 // throw NullPointerException.
	 	 return( _autoLayout.getValue().booleanValue() );
	  }

	  /**
	   * Sets whether the labels components of the axis are laid out automatically.
	   * @param  autoLayout state to set
	   */
	  @Override
	  public final synchronized void setAutoLayout(boolean autoLayout)
	  {
		  // The write is skipped only when the value is unchanged and the attribute is already
		  // marked SET_BY_USER. An equal value still gets written, and still requests an update,
		  // when the current value came from any other source mode.
		  if ( ( getAutoLayout() != autoLayout )
		    || ( _autoLayout.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
		  {
			  // The value is stored before sendUpdateNeeded runs, so anything reacting to the
			  // update request reads the new state.
			  _autoLayout.setValue( new Boolean( autoLayout ) );
			  sendUpdateNeeded();
		  }
	  }

	  /**
	   * Gets the axis scope
	   * @return The AxisScopeEnum constant
	   */
		  @Override
		  public final synchronized AxisScopeEnum getAxisScope()
		  {
		 	 // Assumes the attribute holds an AxisScopeEnum. Any other type throws
		 	 // ClassCastException here.
		 	 return( (AxisScopeEnum) _axisScope.getValue() );
		  }

	  /**
	   * Set axis scope 
	   * @param ase, state to set, use AxisScopeEnum
	   */
	  @Override
	  public final synchronized void setAxisScope ( AxisScopeEnum ase )
	  {
      // For enum constants, the != test is the same as equality because each constant has a single
      // instance.
      if ( ( getAxisScope() != ase )
       || ( _axisScope.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
			  _axisScope.setValue( ase );
		    sendUpdateNeeded();
      }
	  }
	   
	  /**
	   * Gets axis dimension
	   * @return The AxisDimensionEnum constant
	   */
		  @Override
		  public final synchronized AxisDimensionEnum getAxisDimension()
		  {
		 	 // Assumes the attribute holds an AxisDimensionEnum. Any other type throws
		 	 // ClassCastException.
		 	 return( (AxisDimensionEnum) _axisDimension.getValue() );
		  }

	  /**
	   * Set axis dimension 
	   * @param ade, state to set, use AxisDimensionEnum
	   */
	  @Override
	  public final synchronized void setAxisDimension ( AxisDimensionEnum ade )
	  {
      // Same rule as the other setters: an unchanged dimension is written again only while its
      // source mode is not SET_BY_USER.
      if ( ( getAxisDimension() != ade )
        || ( _axisDimension.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
			  _axisDimension.setValue( ade );
		    sendUpdateNeeded();
      }
	  }

	  /**
	   * Gets associated color map object for X axis color mapping 
	   * @return the map source currently being used
	   */
	  @Override
	  public final synchronized IDataMapSource getXColorMap()
	  {
	 	 return( _xColorMap.getValue() );
	  }

	  /**
	   * Set the current X axis color map
	   * @param  source  Colormap to set
	   */
	  @Override
	  public final synchronized void setXColorMap(IDataMapSource source)
	  {
      // The color map is compared by reference. A distinct source object counts as a change even
      // if it holds equivalent data, and passing the same object again is a no-op once the
      // attribute is user-set. Null is accepted and compared the same way.
      if ( ( getXColorMap() != source )
        || ( _xColorMap.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
    	  _xColorMap.setValue(source);
		    sendUpdateNeeded();
      }
	  }

	  /**
	   * Gets associated color map object for Y axis color mapping 
	   * @return the map source currently being used
	   */
	  @Override
	  public final synchronized IDataMapSource getYColorMap()
	  {
	 	 return( _yColorMap.getValue() );
	  }

	  /**
	   * Set the current Y axis color map
	   * @param  source  Colormap to set
	   */
	  @Override
	  public final synchronized void setYColorMap(IDataMapSource source)
	  {
      // Same reference comparison and source-mode rule as the X color map.
      if ( ( getYColorMap() != source )
    	 || ( _yColorMap.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {    
	  	_yColorMap.setValue(source);
		    sendUpdateNeeded();
      }
	  }

	  /**
	   * Gets associated color map object for Z axis color mapping 
	   * @return the map source currently being used
	   */
	  @Override
	  public final synchronized IDataMapSource getZColorMap()
	  {
	 	 return( _zColorMap.getValue() );
	  }

	  /**
	   * Set the current Z axis color map
	   * @param  source  Colormap to set
	   */
	  @Override
	  public final synchronized void setZColorMap(IDataMapSource source)
	  {
      // Same reference comparison and source-mode rule as the X color map.
      if ( ( getZColorMap() != source )
    	 || ( _zColorMap.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {    
	  	  _zColorMap.setValue(source);
        sendUpdateNeeded();
      }
	  }
	  
	  /**
	   * Gets the axis orientation mode (taken from the X axis)
	   * @return The Axis3DOrientationEnum constant
	   */
	  @Override
	  public final synchronized Axis3DOrientationEnum getOrientation()
	  {
		  // Reports only the X orientation. After setYOrientation or setZOrientation is used on
		  // its own, this can differ from the other two axes.
		  return( getXOrientation() );
	  }

	  /**
	   * Use this to force all axes to use the same axis orientation mode.
	   * @param  adoe  State to set
	   */
	  @Override
	  public final synchronized void setOrientation(Axis3DOrientationEnum adoe)
	  {
		  // Applies the value to X, then Y, then Z, all while this object's lock is held. Each
		  // axis decides for itself whether to write, so one call can request up to three updates.
		  // If all three are already user-set to this value, it requests none.
		  setXOrientation( adoe );
		  setYOrientation( adoe );
		  setZOrientation( adoe );
	  }

       /**
	   * Gets the axis colormap value mode.
		* @return The AxisColorMapValueEnum constant
		*/
	  @Override
	  public final synchronized AxisColorMapValueEnum getColorMapValue()
	  {
       // Read straight from axisGroup. This class keeps no separate attribute for the colormap
       // value.
       return axisGroup.getColorMapValue();
	  }

	 /**
	  * Sets the axis colormap value mode.
	  * @param  acmve  Set the enumeration, i.e., the mode
	  */
	  @Override
	  public final synchronized void setColorMapValue(AxisColorMapValueEnum acmve)
	  {
      // The write goes only to axisGroup. No sendUpdateNeeded is issued here, so any update
      // request must come from the group. The same holds for the delegated setters below.
      axisGroup.setColorMapValue(acmve); 
	  }
	  /**
	   * Gets the current axis justification
	   * @return The AxisJustificationEnum constant
	   */
	  @Override
	  public final synchronized AxisJustificationEnum getJustification()
	  {
	 	 return( axisGroup.getJustification() );
	  }

	  /**
	   * Sets the current axis justification.
	   * @param  aje  Set the axis justification mode
	   */
	  @Override
	  public final synchronized void setJustification(AxisJustificationEnum aje)
	  {
      axisGroup.setJustification(aje);
	  }

	  /**
	   * Gets the current scale resolution mode.
	   * @return The AxisScaleResolutionEnum constant
	   */
	  @Override
	  public final synchronized AxisScaleResolutionEnum getScaleResolution()
	  {
	 	 return( axisGroup.getScaleResolution() );
	  }

	  /**
	   * Sets the current scale resolution mode.
	   * @param  asre  Set the axis scale resolution mode
	   */
	  @Override
	  public final synchronized void setScaleResolution(AxisScaleResolutionEnum asre)
	  {
        axisGroup.setScaleResolution(asre);
	  }

	  /**
	   * Gets the rendering mode for all text items on the axes
	   * @return The TextModeEnum constant
	   */
	  @Override
	  public final synchronized TextModeEnum getTextMode()
	  {
	 	 return( axisGroup.getTextMode() );
	  }

	  /**
	   * Sets the rendering mode for all text items on the axes
	   * @param tme  the text mode to set
	   */
	  @Override
	  public final synchronized void setTextMode( TextModeEnum tme )
	  {
        axisGroup.setTextMode(tme);
	  }

	  /**
	   * Gets the current billboard text size mode
	   * @return The BillboardTextSizeModeEnum constant
	   */
	  @Override
	  public final synchronized BillboardTextSizeModeEnum getBillboardTextSizeMode()
	  {
	 	 return( axisGroup.getBillboardTextSizeMode() );
	  }

	  /**
	   * Sets the current billboard text size mode
	   * @param btsme  the billboard text size mode to set
	   */
	  @Override
	  public final synchronized void setBillboardTextSizeMode( BillboardTextSizeModeEnum btsme )
	  {
        axisGroup.setBillboardTextSizeMode(btsme);
	  }

	  /**
	   * Gets the minimum font size for text on the axes
	   * @return double value
	   */
	  @Override
	  public final synchronized double getMinimumFontSize()
	  {
	 	 return( axisGroup.getMinimumFontSize() ); 
	  }

	  /**
	   * Sets the minimum font size for text on the axes
	   * @param size  the size to set
	   */
	  @Override
	  public final synchronized void setMinimumFontSize( double size )
	  {
        // The minimum is not checked here against the maximum or against any range. The value goes
        // to axisGroup unchanged.
        axisGroup.setMinimumFontSize(size);
	  }

	  /**
	   * Gets the maximum font size for text on the axes
	   * @return double value
	   */
	  @Override
	  public final synchronized double getMaximumFontSize()
	  {
	 	 return( axisGroup.getMaximumFontSize() ); 
	  }

	  /**
	   * Sets the maximum font size for text on the axes
	   * @param size  the size to set
	   */
	  @Override
	  public final synchronized void setMaximumFontSize( double size )
	  {
        // The maximum is passed through unchecked, just like the minimum.
        axisGroup.setMaximumFontSize(size);
	  }

    //
	  // PACKAGE METHODS
	  //	   
	  final Axis3DOrientationEnum getXOrientation()
	  {
	 	 // Package-level getter without its own lock. The public getOrientation calls it while
	 	 // holding this object's lock.
	 	 return( (Axis3DOrientationEnum) _xOrientation.getValue() );
	  }

	  /**
	   * Package-level setter used by setOrientation. It follows the same rule as the public
	   * setters: it writes when the value differs, or when the source mode is not SET_BY_USER.
	   */
	  final void setXOrientation(Axis3DOrientationEnum adoe)
	  {
      if ( ( getXOrientation() != adoe )
        || ( _xOrientation.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
	  	  _xOrientation.setValue(adoe);
    	  sendUpdateNeeded();
      }
	  }
	  
	  final Axis3DOrientationEnum getYOrientation()
	  {
	 	 return( (Axis3DOrientationEnum) _yOrientation.getValue() );
	  }
	  
	  /**
	   * Same write rule as setXOrientation, for the Y axis only.
	   */
	  final synchronized void setYOrientation(Axis3DOrientationEnum adoe)
	  {
      if ( ( getYOrientation() != adoe )
           || ( _yOrientation.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _yOrientation.setValue(adoe);
		    sendUpdateNeeded();
      }
	  }
	  
	  final synchronized Axis3DOrientationEnum getZOrientation()
	  {
	 	 return( (Axis3DOrientationEnum) _zOrientation.getValue() );
	  }
	  
	  /**
	   * Same write rule as setXOrientation, for the Z axis only.
	   */
	  final void setZOrientation(Axis3DOrientationEnum adoe)
	  {
      if ( ( getZOrientation() != adoe )
        || ( _zOrientation.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _zOrientation.setValue(adoe);
		    sendUpdateNeeded();
      }
	  }

	  /**
	   * Assumes the attribute holds an AxisElementStatusEnum. The same cast appears in every
	   * scale-state getter below.
	   */
	  final AxisElementStatusEnum getVisibleXScale()
	  {
	 	 return( (AxisElementStatusEnum) _visibleXScale.getValue() );
	  }

	  /**
	   * Same write rule again: an equal status is written, and an update requested, only while the
	   * source mode is not SET_BY_USER.
	   */
	  final void setVisibleXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getVisibleXScale() != aese ) 
        || ( _visibleXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _visibleXScale.setValue(aese);
		    sendUpdateNeeded();
      }
   }
	  final AxisElementStatusEnum getVisibleYScale()
	  {
	 	 return( (AxisElementStatusEnum) _visibleYScale.getValue() );
	  }

	  final void setVisibleYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getVisibleYScale() != aese ) 
        || ( _visibleYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _visibleYScale.setValue(aese);
		    sendUpdateNeeded();
      }
   }	  

	  final AxisElementStatusEnum getVisibleZScale()
	  {
	 	 return( (AxisElementStatusEnum) _visibleZScale.getValue() );
	  }

	  final void setVisibleZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getVisibleZScale() != aese ) 
          || ( _visibleZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _visibleZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getHiddenXScale()
	  {
	 	 return( (AxisElementStatusEnum) _hiddenXScale.getValue() );
	  }

	  /**
	   * Hidden state for X only. It is independent of the visible and blocking attributes for the
	   * same axis.
	   */
	  final void setHiddenXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getHiddenXScale() != aese ) 
          || ( _hiddenXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _hiddenXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getHiddenYScale()
	  {
	 	 return( (AxisElementStatusEnum) _hiddenYScale.getValue() );
	  }

	  final void setHiddenYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getHiddenYScale() != aese ) 
          || ( _hiddenYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _hiddenYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getHiddenZScale()
	  {
	 	 return( (AxisElementStatusEnum) _hiddenZScale.getValue() );
	  }

	  final void setHiddenZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getHiddenZScale() != aese ) 
          || ( _hiddenZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _hiddenZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBlockingXScale()
	  {
	 	 return( (AxisElementStatusEnum) _blockingXScale.getValue() );
	  }

	  /**
	   * Blocking state for X only. Setting it does not change the visible or hidden state.
	   */
	  final void setBlockingXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBlockingXScale() != aese ) 
          || ( _blockingXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _blockingXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBlockingYScale()
	  {
	 	 return( (AxisElementStatusEnum) _blockingYScale.getValue() );
	  }

	  final void setBlockingYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBlockingYScale() != aese ) 
          || ( _blockingYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _blockingYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBlockingZScale()
	  {
	 	 return( (AxisElementStatusEnum) _blockingZScale.getValue() );
	  }

	  final void setBlockingZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBlockingZScale() != aese ) 
          || ( _blockingZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _blockingZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopLeftXScale()
	  {
	 	 return( (AxisElementStatusEnum) _topLeftXScale.getValue() );
	  }

	  /**
	   * The positional setters from here on repeat the same test for each axis and position. Each
	   * call requests at most one update.
	   */
	  final void setTopLeftXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopLeftXScale() != aese ) 
          || ( _topLeftXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topLeftXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopLeftYScale()
	  {
	 	 return( (AxisElementStatusEnum) _topLeftYScale.getValue() );
	  }

	  final void setTopLeftYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopLeftYScale() != aese ) 
          || ( _topLeftYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topLeftYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopLeftZScale()
	  {
	 	 return( (AxisElementStatusEnum) _topLeftZScale.getValue() );
	  }

	  final void setTopLeftZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopLeftZScale() != aese ) 
          || ( _topLeftZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topLeftZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopRightXScale()
	  {
	 	 return( (AxisElementStatusEnum) _topRightXScale.getValue() );
	  }

	  final void setTopRightXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopRightXScale() != aese ) 
          || ( _topRightXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topRightXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopRightYScale()
	  {
	 	 return( (AxisElementStatusEnum) _topRightYScale.getValue() );
	  }

	  final void setTopRightYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopRightYScale() != aese ) 
          || ( _topRightYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topRightYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopRightZScale()
	  {
	 	 return( (AxisElementStatusEnum) _topRightZScale.getValue() );
	  }

	  final void setTopRightZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopRightZScale() != aese ) 
          || ( _topRightZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topRightZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopFrontXScale()
	  {
	 	 return( (AxisElementStatusEnum) _topFrontXScale.getValue() );
	  }

	  final void setTopFrontXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopFrontXScale() != aese ) 
          || ( _topFrontXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topFrontXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopFrontYScale()
	  {
	 	 return( (AxisElementStatusEnum) _topFrontYScale.getValue() );
	  }

	  final void setTopFrontYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopFrontYScale() != aese ) 
          || ( _topFrontYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topFrontYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopFrontZScale()
	  {
	 	 return( (AxisElementStatusEnum) _topFrontZScale.getValue() );
	  }

	  final void setTopFrontZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopFrontZScale() != aese ) 
          || ( _topFrontZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topFrontZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopBackXScale()
	  {
	 	 return( (AxisElementStatusEnum) _topBackXScale.getValue() );
	  }

	  final void setTopBackXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopBackXScale() != aese ) 
          || ( _topBackXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topBackXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopBackYScale()
	  {
	 	 return( (AxisElementStatusEnum) _topBackYScale.getValue() );
	  }

	  final void setTopBackYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopBackYScale() != aese ) 
          || ( _topBackYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topBackYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopBackZScale()
	  {
	 	 return( (AxisElementStatusEnum) _topBackZScale.getValue() );
	  }

	  final void setTopBackZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopBackZScale() != aese ) 
          || ( _topBackZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topBackZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomLeftXScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomLeftXScale.getValue() );
	  }

	  /**
	   * Bottom positions use the same comparison and source-mode rule as the top positions.
	   */
	  final void setBottomLeftXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomLeftXScale() != aese ) 
          || ( _bottomLeftXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomLeftXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomLeftYScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomLeftYScale.getValue() );
	  }

	  final void setBottomLeftYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomLeftYScale() != aese ) 
          || ( _bottomLeftYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomLeftYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomLeftZScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomLeftZScale.getValue() );
	  }

	  final void setBottomLeftZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomLeftZScale() != aese ) 
          || ( _bottomLeftZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomLeftZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomRightXScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomRightXScale.getValue() );
	  }

	  final void setBottomRightXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomRightXScale() != aese ) 
          || ( _bottomRightXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomRightXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomRightYScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomRightYScale.getValue() );
	  }

	  final void setBottomRightYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomRightYScale() != aese ) 
          || ( _bottomRightYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomRightYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomRightZScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomRightZScale.getValue() );
	  }

	  final void setBottomRightZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomRightZScale() != aese ) 
          || ( _bottomRightZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomRightZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomFrontXScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomFrontXScale.getValue() );
	  }

	  final void setBottomFrontXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomFrontXScale() != aese ) 
          || ( _bottomFrontXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomFrontXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomFrontYScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomFrontYScale.getValue() );
	  }

	  final void setBottomFrontYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomFrontYScale() != aese ) 
          || ( _bottomFrontYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomFrontYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomFrontZScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomFrontZScale.getValue() );
	  }
}
