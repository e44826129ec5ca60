package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.viewer.Context;

/**
 * A set of axes surrounding the primary 2D or 3D visualization (or a 3D collection of such 
 * visualizations).
 */
public class AxisSystem extends ComponentSceneNode implements 
    IContextDispatched, ComponentExceptionListener, IAxisSystem, IAxisComponent, IAxis
  {
  private static final String copyright = "Copyright 1997-2012 Example Vendor";
  private I2DAxisSystem axisSystem2D;
  private I3DAxisSystem axis3D;
  private IScales xAxisScales, yAxisScales, zAxisScales;
  private ITickLines xTickLines, yTickLines, zTickLines;
  private IXScales xScales;
  private IYScales yScales;
  /**
   * Every per-axis array uses index 0 for x, 1 for y and 2 for z.
   */
  private GroupSceneNode[] sceneGroups = new GroupSceneNode[3];
  private NumericAxisGroup[] numericGroups = new NumericAxisGroup[3];
  private DiscreteAxisGroup[] discreteGroups = new DiscreteAxisGroup[3];
  private DateTimeAxisGroup[] dateTimeGroups = new DateTimeAxisGroup[3];
  private AxisGroup axisGroup;
  protected AttributeBoolean _autoLayout;
  protected AttributeEnum _axisDimension;
  protected AxisMapSourceProxy _xAxisMap, _yAxisMap, _zAxisMap;
  protected AttributeDataMap _xColorMap;
  protected AttributeDataMap _yColorMap;
  protected AttributeEnum _xOrientation, _yOrientation, _zOrientation;
  protected AttributeEnum _visibleXScale, _visibleYScale, _visibleZScale;
  protected AttributeEnum _hiddenXScale, _hiddenYScale, _hiddenZScale;
  protected AttributeEnum _blockingXScale, _blockingYScale, _blockingZScale;
  protected AttributeEnum _topLeftXScale, _topLeftYScale, _topLeftZScale;
  protected AttributeEnum _topRightXScale, _topRightYScale, _topRightZScale;
  protected AttributeEnum _topFrontXScale, _topFrontYScale, _topFrontZScale;
  protected AttributeEnum _topBackXScale, _topBackYScale, _topBackZScale;
  protected AttributeEnum _bottomLeftXScale, _bottomLeftYScale, _bottomLeftZScale;
  protected AttributeEnum _bottomRightXScale, _bottomRightYScale, _bottomRightZScale;
  protected AttributeEnum _bottomFrontXScale, _bottomFrontYScale, _bottomFrontZScale;
  protected AttributeEnum _bottomBackXScale, _bottomBackYScale, _bottomBackZScale;
  protected AttributeEnum _frontLeftXScale, _frontLeftYScale, _frontLeftZScale;
  protected AttributeEnum _frontRightXScale, _frontRightYScale, _frontRightZScale;
  protected AttributeEnum _leftBackXScale, _leftBackYScale, _leftBackZScale;
  protected AttributeEnum _rightBackXScale, _rightBackYScale, _rightBackZScale;
  protected AttributeEnum _behindXTickLine, _behindYTickLine, _behindZTickLine;
  protected AttributeEnum _blockingXTickLine, _blockingYTickLine, _blockingZTickLine;
  protected AttributeEnum _leftXTickLine, _leftYTickLine, _leftZTickLine;
  protected AttributeEnum _rightXTickLine, _rightYTickLine, _rightZTickLine;
  protected AttributeEnum _topXTickLine, _topYTickLine, _topZTickLine;
  protected AttributeEnum _bottomXTickLine, _bottomYTickLine, _bottomZTickLine;
  protected AttributeEnum _frontXTickLine, _frontYTickLine, _frontZTickLine;
  protected AttributeEnum _backXTickLine, _backYTickLine, _backZTickLine;
  protected AttributeEnum _bottomXScale, _topXScale, _leftXScale, _rightXScale;
  protected AttributeEnum _bottomYScale, _topYScale, _leftYScale, _rightYScale;
  
  /**
   * Returns the status for a left y axis scale. 
   * (This method is meant for internal use only.)
   * @return axis element status as an AxisElementStatusEnum
   */
  final AxisElementStatusEnum getLeftYStatus()
    {return (AxisElementStatusEnum) _leftYScale.getValue(); }

  /**
   * Sets the status for the left y axis scale. (This method is
   * meant for internal use only.)
   * @param status as an AxisElementStatusEnum
   */
  final void setLeftYStatus(AxisElementStatusEnum status)
    {
    // The write is skipped only when the value is unchanged and already set by the user. An equal
    // value that came from another source is still written, and every write sends an update.
    if (this.getLeftYStatus() == status && _leftYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
      return;

    _leftYScale.setValue(status);
    sendUpdateNeeded();
    }
  
  /**
   * Returns the status for a right y axis scale. 
   * (This method is meant for internal use only.)
   * @return axis element status as an AxisElementStatusEnum
   */
  final AxisElementStatusEnum getRightYStatus()
    {return (AxisElementStatusEnum) _rightYScale.getValue(); }

  /**
   * Sets the status for the right y axis scale. (This method is
   * meant for internal use only.)
   * @param status as an AxisElementStatusEnum
   */
  final void setRightYStatus(AxisElementStatusEnum status)
    {
    // Same rule as setLeftYStatus: the write is skipped only when the status is equal and the
    // attribute is already set by the user.
    if (this.getRightYStatus() == status && _rightYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
      return;

    _rightYScale.setValue(status);
    sendUpdateNeeded();
    }
  
  @Override
  public String getReleaseInfo() {return "OV31/65479"; }

  /**
   * Retrieves a component for manipulating a 2D axis system.
   *
   * @return the I2DAxisSystem component
   */
  @Override
  public synchronized I2DAxisSystem getTwoD() {return axisSystem2D; }

  /**
   * Retrieves a component for manipulating a 3D axis system.
   *
   * @return the I3DAxisSystem component
   */
  @Override
  public synchronized I3DAxisSystem getThreeD() {return axis3D; }

  /**
   * Returns the scales for the x scale frame. (This method is meant for internal use only.)
   * @return interface to axis scales
   */
  final IScales getXScales() { return xAxisScales; }

  /**
   * Returns the scales for the y scale frame. (This method is meant for internal use only.)
   * @return interface to axis scales
   */
  final IScales getYScales() { return yAxisScales; }

  /**
   * Returns the scales for the z scale frame. (This method is meant for internal use only.)
   * @return interface to axis scales
   */
  final IScales getZScales() { return zAxisScales; }

  /**
   * Returns the tick lines for the x axis. (This method is meant for internal use only.)
   * @return tick lines interface
   */
  final ITickLines getXTickLines() { return xTickLines; }

  /**
   * Returns the tick lines for the y axis. (This method is meant for internal use only.)
   * @return tick lines interface
   */
  final ITickLines getYTickLines() { return yTickLines; }

  /**
   * Returns the tick lines for the z axis. (This method is meant for internal use only.)
   * @return tick lines interface
   */
  final ITickLines getZTickLines() { return zTickLines; }

  /**
   * Accesses the x scale set. (This method is meant for internal use
   * only.)
   * @return scale interface
   */
  final IXScales getXScaleSet() { return xScales; }

  /**
   * Accesses the y scale set.  (This method is meant for internal use
   * only.)
   * @return scale interface
   */
  final IYScales getYScaleSet() { return yScales; }

  /**
   * Accesses the scene node of the x axis, creating the axes first.  (This method is meant for internal use
   * only.)
   * @return scene node of the x axis
   */
  final IGroupSceneNode getXSceneNode()
    {
    // createAxes runs before the node is read, so callers get the group for the current axis setup
    // rather than a slot that may not be filled yet.
    this.createAxes();
    return sceneGroups[0];
    }

  /**
   * Accesses the x scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to x scale settings
   */
  final INumericAxisGroup getXNumericGroup()
    {return numericGroups[0]; }

  /**
   * Accesses the x scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to x scale settings
   */
  final IDiscreteAxisGroup getXDiscreteGroup()
    {return discreteGroups[0]; }

  /**
   * Accesses the x scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to x scale settings
   */
  final IDateTimeAxisGroup getXDateTimeGroup()
    {return dateTimeGroups[0]; }

  /**
   * Accesses the scene node of the y axis, creating the axes first.  (This method is meant for internal use
   * only.)
   * @return scene node of the y axis
   */
  final IGroupSceneNode getYSceneNode()
    {
    this.createAxes();
    return sceneGroups[1];
    }

  /**
   * Accesses the y scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to y scale settings
   */
  final INumericAxisGroup getYNumericGroup()
    {return numericGroups[1]; }

  /**
   * Accesses the y scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to y scale settings
   */
  final IDiscreteAxisGroup getYDiscreteGroup()
    {return discreteGroups[1]; }

  /**
   * Accesses the y scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to y scale settings
   */
  final IDateTimeAxisGroup getYDateTimeGroup()
    {return dateTimeGroups[1]; }

  /**
   * Accesses the scene node of the z axis, creating the axes first.  (This method is meant for internal use
   * only.)
   * @return scene node of the z axis
   */
  final IGroupSceneNode getZSceneNode()
    {
    this.createAxes();
    return sceneGroups[2];
    }

  /**
   * Accesses the z scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to z scale settings
   */
  final INumericAxisGroup getZNumericGroup()
    {return numericGroups[2]; }

  /**
   * Accesses the z scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to z scale settings
   */
  final IDiscreteAxisGroup getZDiscreteGroup()
    {return discreteGroups[2]; }

  /**
   * Accesses the z scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to z scale settings
   */
  final IDateTimeAxisGroup getZDateTimeGroup()
    {return dateTimeGroups[2]; }

  /**
   * Resets an individual property/attribute (or group of properties) of an IScales component to the default value(s). 
   * @param axis AxisEnum
   * @param property ScalesPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetScales(AxisEnum axis, ScalesPropertyEnum property)
    {  
    // The parameter is already typed as ScalesPropertyEnum, so this test fails only for null. A
    // null argument therefore raises IllegalArgumentException instead of a NullPointerException.
    if (property instanceof ScalesPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // The range from firstEnum to lastEnum indexes the attributes arrays below by ordinal minus
    // firstOrdinal, so each array must list its fields in the same order as the constants of
    // ScalesPropertyEnum from VISIBLE to RIGHT_BACK. For example, ALL covers all 15 entries, while
    // a single property such as HIDDEN covers only the one slot at HIDDEN.ordinal() minus
    // VISIBLE.ordinal().
    int firstEnum = property == ScalesPropertyEnum.ALL ? ScalesPropertyEnum.VISIBLE.ordinal() : property.ordinal();
    int lastEnum = property == ScalesPropertyEnum.ALL ? ScalesPropertyEnum.RIGHT_BACK.ordinal() : property.ordinal();
    int firstOrdinal = ScalesPropertyEnum.VISIBLE.ordinal();
    boolean updateRequired = false;
    
    // Any axis other than X or Y, including null, falls through to the z attributes.
    if (axis == AxisEnum.X)
      {
      IAttribute[] attributes = { _visibleXScale, _hiddenXScale, _blockingXScale, _topLeftXScale, _topRightXScale, _topFrontXScale, 
        _topBackXScale, _bottomLeftXScale, _bottomRightXScale, _bottomFrontXScale, _bottomBackXScale, _frontLeftXScale,
        _frontRightXScale, _leftBackXScale, _rightBackXScale };
      for (int index = firstEnum; index <= lastEnum; index++)
        {
        // The source mode is read before resetValue, so it shows the state being thrown away. Once
        // updateRequired is true, the short-circuit skips the source-mode check for the remaining
        // attributes, but every attribute in range is still reset.
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      }
    else if (axis == AxisEnum.Y)
      {
      IAttribute[] attributes = { _visibleYScale, _hiddenYScale, _blockingYScale, _topLeftYScale, _topRightYScale, _topFrontYScale, 
          _topBackYScale, _bottomLeftYScale, _bottomRightYScale, _bottomFrontYScale, _bottomBackYScale, _frontLeftYScale,
          _frontRightYScale, _leftBackYScale, _rightBackYScale };
      for (int index = firstEnum; index <= lastEnum; index++)
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      }
    else
      {
      IAttribute[] attributes = { _visibleZScale, _hiddenZScale, _blockingZScale, _topLeftZScale, _topRightZScale, _topFrontZScale, 
          _topBackZScale, _bottomLeftZScale, _bottomRightZScale, _bottomFrontZScale, _bottomBackZScale, _frontLeftZScale,
          _frontRightZScale, _leftBackZScale, _rightBackZScale };
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue();
      }
      }
    // A notification goes out only if at least one reset attribute had been set by the user.
    // Resetting attributes that already hold their defaults sends nothing.
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of an ITickLines component to the default value(s). 
   * @param axis AxisEnum
   * @param property TickLinesPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetTickLines(AxisEnum axis, TickLinesPropertyEnum property)
    {
    if (property instanceof TickLinesPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // The attributes arrays follow TickLinesPropertyEnum order from BEHIND to BACK, which is eight
    // entries per axis. The index is ordinal minus BEHIND.ordinal().
    int firstEnum = property == TickLinesPropertyEnum.ALL ? TickLinesPropertyEnum.BEHIND.ordinal() : property.ordinal();
    int lastEnum = property == TickLinesPropertyEnum.ALL ? TickLinesPropertyEnum.BACK.ordinal() : property.ordinal();
    int firstOrdinal = TickLinesPropertyEnum.BEHIND.ordinal();  
    boolean updateRequired = false;
    
    // Any axis other than X or Y, including null, falls through to the z tick-line attributes.
    if (axis == AxisEnum.X)
      {
      IAttribute[] attributes = { _behindXTickLine, _blockingXTickLine, _leftXTickLine, _rightXTickLine, _topXTickLine, 
          _bottomXTickLine, _frontXTickLine, _backXTickLine };
      for (int index = firstEnum; index <= lastEnum; index++) 
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue(); 
        }
      }
    else if (axis == AxisEnum.Y)
      {
      IAttribute[] attributes = { _behindYTickLine, _blockingYTickLine, _leftYTickLine, _rightYTickLine, _topYTickLine, 
          _bottomYTickLine, _frontYTickLine, _backYTickLine };
      for (int index = firstEnum; index <= lastEnum; index++)
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      }
    else
      {
      IAttribute[] attributes = { _behindZTickLine, _blockingZTickLine, _leftZTickLine, _rightZTickLine, _topZTickLine, 
          _bottomZTickLine, _frontZTickLine, _backZTickLine };
      for (int index = firstEnum; index <= lastEnum; index++)
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the IXScales component to the default value (or group of properties). 
   * @param property XScalesPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetXScales(XScalesPropertyEnum property)
    {
    if (property instanceof XScalesPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // ALL covers BOTTOM through RIGHT. The attributes array must list bottom, top, left and right
    // in that enum order.
    int firstEnum = property == XScalesPropertyEnum.ALL ? XScalesPropertyEnum.BOTTOM.ordinal() : property.ordinal();
    int lastEnum = property == XScalesPropertyEnum.ALL ? XScalesPropertyEnum.RIGHT.ordinal() : property.ordinal();
    int firstOrdinal = XScalesPropertyEnum.BOTTOM.ordinal(); 
    boolean updateRequired = false;
    IAttribute[] attributes = { _bottomXScale, _topXScale, _leftXScale, _rightXScale };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue(); 
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the IYScales component to the default value(s). 
   * @param property YScalesPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetYScales(YScalesPropertyEnum property)
    {
    if (property instanceof YScalesPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // The y enum runs LEFT, RIGHT, BOTTOM, TOP, so the array starts with the left and right y
    // scales, unlike the x ordering.
    int firstEnum = property == YScalesPropertyEnum.ALL ? YScalesPropertyEnum.LEFT.ordinal() : property.ordinal();
    int lastEnum = property == YScalesPropertyEnum.ALL ? YScalesPropertyEnum.TOP.ordinal() : property.ordinal();
    int firstOrdinal = YScalesPropertyEnum.LEFT.ordinal(); 
    boolean updateRequired = false;  
    IAttribute[] attributes = { _leftYScale, _rightYScale, _bottomYScale, _topYScale };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue(); 
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the I2DAxisSystem component to the default value(s). 
   * @param property TwoDAxisSystemPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetTwoDProperty(TwoDAxisSystemPropertyEnum property)
    {
    if (property instanceof TwoDAxisSystemPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // X_TICKLINES and Y_TICKLINES map to the behind tick-line attributes of the x and y axes, in
    // that order.
    int firstEnum = property == TwoDAxisSystemPropertyEnum.ALL ? TwoDAxisSystemPropertyEnum.X_TICKLINES.ordinal() : property.ordinal();
    int lastEnum = property == TwoDAxisSystemPropertyEnum.ALL ? TwoDAxisSystemPropertyEnum.Y_TICKLINES.ordinal() : property.ordinal();
    int firstOrdinal = TwoDAxisSystemPropertyEnum.X_TICKLINES.ordinal(); 
    boolean updateRequired = false;
    IAttribute[] attributes = { _behindXTickLine, _behindYTickLine };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue();
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the I3DAxisSystem component to the default value(s). 
   * @param property ThreeDAxisSystemPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetThreeDProperty(ThreeDAxisSystemPropertyEnum property)
    {
    if (property instanceof ThreeDAxisSystemPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // ALL covers X_ORIENTATION through Z_ORIENTATION. The array order x, y, z must match the enum.
    int firstEnum = property == ThreeDAxisSystemPropertyEnum.ALL ? ThreeDAxisSystemPropertyEnum.X_ORIENTATION.ordinal() : property.ordinal();
    int lastEnum = property == ThreeDAxisSystemPropertyEnum.ALL ? ThreeDAxisSystemPropertyEnum.Z_ORIENTATION.ordinal() : property.ordinal();
    int firstOrdinal = ThreeDAxisSystemPropertyEnum.X_ORIENTATION.ordinal();
    boolean updateRequired = false;    
    IAttribute[] attributes = { _xOrientation, _yOrientation, _zOrientation };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue();
      }
    if (updateRequired == true)
      sendUpdateNeeded(); 
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the IAxisSystem component to the default value(s).
   * @param property AxisSystemPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  @Override
  public final synchronized void resetProperty(AxisSystemPropertyEnum property)
    {
    if (property instanceof AxisSystemPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    int firstEnum = property == AxisSystemPropertyEnum.ALL ? AxisSystemPropertyEnum.AUTO_LAYOUT.ordinal() : property.ordinal();
    int lastEnum = property == AxisSystemPropertyEnum.ALL ? AxisSystemPropertyEnum.Z_COLOR_MAP.ordinal() : property.ordinal();
    int firstOrdinal = AxisSystemPropertyEnum.AUTO_LAYOUT.ordinal(); 
    boolean updateRequired = false;
    // The three null slots line up with X_AXIS_MAP, Y_AXIS_MAP and Z_AXIS_MAP. They are not
    // attributes and are reset by detaching their source in the loop below. The slot order must
    // match AxisSystemPropertyEnum from AUTO_LAYOUT to Z_COLOR_MAP.
    IAttribute[] attributes = { _autoLayout, _axisDimension, _axisScope, null, null, null, _xColorMap, _yColorMap, _zColorMap };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      // special handling for maps                      
      if (attributes[index - firstOrdinal] != null) 
        {      
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      else if (index == AxisSystemPropertyEnum.X_AXIS_MAP.ordinal())
        _xAxisMap.setSource(null);
      else if (index == AxisSystemPropertyEnum.Y_AXIS_MAP.ordinal())
        _yAxisMap.setSource(null);
      else if (index == AxisSystemPropertyEnum.Z_AXIS_MAP.ordinal())
        _zAxisMap.setSource(null);
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the IAxis component to the default value(s).
   * @param property AxisPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  @Override
  public synchronized void resetProperty(AxisPropertyEnum property)
    {
    if (property instanceof AxisPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    int firstEnum = property == AxisPropertyEnum.ALL ? AxisPropertyEnum.AXIS_DIMENSION.ordinal() : property.ordinal();
    int lastEnum = property == AxisPropertyEnum.ALL ? AxisPropertyEnum.BILLBOARD_TEXT_SIZE_MODE.ordinal() : property.ordinal();
    int firstOrdinal = AxisPropertyEnum.AXIS_DIMENSION.ordinal(); 
    boolean updateRequired = false;
    // Null slots mark properties that live in axisGroup or span all three orientation attributes.
    // They are handled by ordinal in the loop below. The array must stay aligned with
    // AxisPropertyEnum from AXIS_DIMENSION to BILLBOARD_TEXT_SIZE_MODE, which gives 10 slots.
    IAttribute[] attributes = { _axisDimension, _axisScope, null, null, null, null, null, null, _autoLayout, null };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      // special handling for attributes that come from Axis Group                      
      if (attributes[index - firstOrdinal] != null) 
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      else if (index == AxisPropertyEnum.JUSTIFICATION.ordinal())
        {
        // The source mode of a property kept by axisGroup is not checked here, so resetting any
        // delegated property always triggers an update.
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.JUSTIFICATION);
        }
      else if (index == AxisPropertyEnum.SCALE_RESOLUTION.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.SCALE_RESOLUTION);
        }
      else if (index == AxisPropertyEnum.TEXT_MODE.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.TEXT_MODE);
        }
      else if (index == AxisPropertyEnum.MINIMUM_FONT_SIZE.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.MINIMUM_FONT_SIZE);
        }
      else if (index == AxisPropertyEnum.COLOR_MAP_VALUE.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.COLOR_MAP_VALUE);
        }
      else if (index == AxisPropertyEnum.ORIENTATION.ordinal())
        {
        // A single ORIENTATION property resets the x, y and z orientations together. An update is
        // sent if any one of them had been set by the user.
        updateRequired = (updateRequired == true || _xOrientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        _xOrientation.resetValue();
        updateRequired = (updateRequired == true || _yOrientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        _yOrientation.resetValue();
        updateRequired = (updateRequired == true || _zOrientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        _zOrientation.resetValue();      
        }
      else if (index == AxisPropertyEnum.BILLBOARD_TEXT_SIZE_MODE.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.BILLBOARD_TEXT_SIZE_MODE);
        }
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * The contextUpdate method defined by the IContextDispatched interface is implemented to handle the notification that the component
   * has been attached to a context. It marks the component as attached.
   * @param context The Context that the component has been added to.
   */
  @Override
  public synchronized void contextUpdate(Context context)
    {
    // The context argument is not used. Attaching to any context only marks the component as
    // initialized.
    initialized = true;
    }
  }
