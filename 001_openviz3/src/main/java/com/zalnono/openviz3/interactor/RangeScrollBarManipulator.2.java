package com.zalnono.openviz3.interactor;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.awt.ITimer;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;

public class RangeScrollBarManipulator extends DragManipulatorBase implements IRangeScrollBarManipulator, TimerListener
{
  private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
  /**
   * The bar spans one unit in its local frame. Caps and track are fractions of this length.
   */
  private static final float  unitValue        = 1.0f;
  private static final float  DEFAULT_EXTENT   = 0.2f;
  private static final float  HIGH_RATIO       = 0.8f;

  private AxisEnum            axis             = AxisEnum.X;
  private AxesPlaneEnum       plane            = AxesPlaneEnum.XY;
  private AxesPlaneEnum       alternatePlane   = AxesPlaneEnum.XY;

  private PointFloat3         position         = new PointFloat3(0.0f, 0.0f, 0.0f);

  private AttributeMatrix4x4  leftCapMatrix    = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                   new PointFloat3(),
                                                   AttributeBehaviorModeEnum.BINARY_OPERATION);
  private AttributeMatrix4x4  endCapMatrix     = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                   new PointFloat3(),
                                                   AttributeBehaviorModeEnum.BINARY_OPERATION);
  private AttributeMatrix4x4  trackMatrix      = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                   new PointFloat3(),
                                                   AttributeBehaviorModeEnum.BINARY_OPERATION);
  private AttributeMatrix4x4  handleTransform  = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                   new PointFloat3(),
                                                   AttributeBehaviorModeEnum.BINARY_OPERATION);
  private AttributeMatrix4x4  endThumbMatrix   = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                   new PointFloat3(),
                                                   AttributeBehaviorModeEnum.BINARY_OPERATION);

  private AttributeMatrix4x4  leftArrowTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                   new PointFloat3(),
                                                   AttributeBehaviorModeEnum.BINARY_OPERATION);
  private AttributeMatrix4x4  endCapTranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                   new PointFloat3(),
                                                   AttributeBehaviorModeEnum.BINARY_OPERATION);
  /**
   * The scales of this matrix turn converted physical sizes into the bar's local units.
   */
  private AttributeMatrix4x4  baseMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);

  private boolean  activeColorSet = false;
  
  private AttributeColor      arrowHighlightColor = 
    new AttributeColor("surfaceColor", new Color(1.0f, 1.0f, 0.0f), AttributeBehaviorModeEnum.INHERITABLE);

  private AttributeColor      activeColor = 
    new AttributeColor("surfaceColor", new Color(1.0f, 1.0f, 0.0f), AttributeBehaviorModeEnum.INHERITABLE);
  
  private AttributeColor      barHighlightColor = 
    new AttributeColor("surfaceColor", new Color(1.0f, 1.0f, 0.0f), AttributeBehaviorModeEnum.INHERITABLE);

  private float               arrowScale       = 0.1f;
  private float               handleSize       = 0.1f;
  private float               trackLength      = HIGH_RATIO;

  private float               minValue         = 0.0f;
  private float               maxValue         = unitValue;

  private boolean             alwaysSendEvent  = true;
  private boolean             prominentOrientation = false;

  private float               lengthValue      = unitValue;
  private float               widthValue       = DEFAULT_EXTENT;
  private float               heightValue      = DEFAULT_EXTENT;

  /**
   * With the initial sizes, the handle starts at 0.15, reaches 0.25, and travels 0.6 (0.8 minus
   * two handle lengths).
   */
  private float               barStart         = arrowScale + handleSize / 2.0f;
  private float               barMinX          = arrowScale + handleSize / 2.0f;
  private float               barMaxX          = arrowScale + handleSize * 1.5f;
  private float               currentMin       = 0.0f;
  private float               currentMax       = unitValue;
  private float               startSpan        = (trackLength - handleSize * 2.0f);
  private float               endSpan          = (trackLength - handleSize * 2.0f);
  private float               lowerOffset      = 0.0f;
  private float               endPos           = (trackLength - handleSize * 2.0f);
  private float               dragStartPosition = 0.0f;
  private float               dragEndPosition  = 0.0f;
  private float               positionSpan     = endPos - lowerOffset;
  private float               smallChange      = 0.1f;
  private float               largeChange      = 0.1f;
  private float               arrowStepLength  = 0.01f;
  private float               barStepLength    = 0.01f;
  private float               rangeTravel      = trackLength - handleSize * 2.0f;

  private float               parallelOffset   = 0.0f;
  private float               perpendicularOffset = 0.0f;

  private AttributeEnum       parallelOffsetModifier = 
    new AttributeEnum("scrollBarParallelOffsetModifier", ScrollBarOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE);
  
  private AttributeEnum       perpendicularOffsetModifier = 
    new AttributeEnum("scrollBarPerpendicularOffsetModifier", ScrollBarOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE);

  private AttributeEnum       lengthUnits = 
    new AttributeEnum("scrollBarLengthUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);

  private AttributeEnum       widthUnits = 
    new AttributeEnum("scrollBarWidthUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);

  private AttributeEnum       heightUnits = 
    new AttributeEnum("scrollBarHeightUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);

  private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;

  private ITimer              timer;
  private boolean             active = false;

  @Override
  public boolean dragManipPointerRelease(PointerInputEvent pie, Object indicator)
  {
    // The timer is stopped and events are sent only for a drag that made the manipulator active. A
    // release with no active drag just reports success.
    if (active)
    {
      active = false;
      timer.stop();
      // The range change goes out before the general interactor event.
      fireRangeChanged(true);
      fireInteractorEvent();
    }
    return true;
  }

  // Public method(s)
  @Override
  public void setRange(float min, float max)
  {
    // An empty or reversed range is rejected, so every later division by maxValue - minValue has a
    // positive divisor.
    if ( max <= min )
      throw new IllegalArgumentException("setRange: invalid range");

    minValue = min;
    maxValue = max;

    // The normalized values are refreshed first. The step lengths below are then recomputed for
    // the new range.
    updateNormalizedValues();
    double range = (maxValue - minValue);
    // A step in value units becomes a distance along the handle travel. For example, smallChange
    // 0.1 over range 1.0 with travel 0.6 gives 0.06.
    arrowStepLength = (float)((smallChange / range) * rangeTravel);
    barStepLength = (float)((largeChange / range) * rangeTravel);
  }

  @Override
  public float[] getRange()
  {
    float[] ret = new float[] { minValue, maxValue };
    return ret;
  }

  @Override
  public void setPosition(float x, float y, float z)
  {
    // Each call replaces the stored point. The getter hands out a new point built from it.
    position = new PointFloat3(x, y, z);
  }

  @Override
  public PointFloat3 getPosition()
  {
    return new PointFloat3(position);
  }

  /**
   * Returns 0.0 for any axis other than X, Y or Z.
   */
  private double getAxisScale(final AxisEnum ae)
  {
    double scale = 0.0;
    Matrix4x4 matrix = baseMatrix.getMatrix();

    if ( ae == AxisEnum.X  )
      scale = matrix.getXScale();
    else if ( ae == AxisEnum.Y  )
      scale = matrix.getYScale();
    else if ( ae == AxisEnum.Z  )
      scale = matrix.getZScale();

    return scale;
  }

  /**
   * Recomputes cap, track and handle sizes from the box extents and the length, width and height
   * settings with their units.
   */
  private void updateLayout(Context context)
  {
    float[] extents = getBoxSizes();
    float parallelValue = 0.0f;
    float width = 0.0f;
    float height = 0.0f;
    AxisEnum parallelAxis = axis;
    AxisEnum heightAxis = null;
    AxisEnum widthAxis = null;
    AxesPlaneEnum tempPlane;

    // With prominentOrientation set, alternatePlane replaces plane when choosing which box extents
    // become height and width.
    if (prominentOrientation)
      tempPlane = alternatePlane;
    else
      tempPlane = plane;

    // The bar axis supplies the length extent. The plane decides which of the other two axes is
    // height and which is width.
    if (axis == AxisEnum.X)
    {
      parallelValue = extents[0];
      if (tempPlane == AxesPlaneEnum.ZX)
      {
        height = extents[2];
        width = extents[1];
        heightAxis = AxisEnum.Z;
        widthAxis = AxisEnum.Y;
      }
      else
      {
        height = extents[1];
        width = extents[2];
        heightAxis = AxisEnum.Y;
        widthAxis = AxisEnum.Z;
      }
    }
    else if (axis == AxisEnum.Y)
    {
      parallelValue = extents[1];
      if (tempPlane == AxesPlaneEnum.YZ)
      {
        height = extents[2];
        width = extents[0];
        heightAxis = AxisEnum.Z;
        widthAxis = AxisEnum.X;
      }
      else
      {
        height = extents[0];
        width = extents[2];
        heightAxis = AxisEnum.X;
        widthAxis = AxisEnum.Z;
      }
    }
    else if (axis == AxisEnum.Z)
    {
      parallelValue = extents[2];
      if (tempPlane == AxesPlaneEnum.ZX)
      {
        height = extents[0];
        width = extents[1];
        heightAxis = AxisEnum.X;
        widthAxis = AxisEnum.Y;
      }
      else
      {
        height = extents[1];
        width = extents[0];
        heightAxis = AxisEnum.Y;
        widthAxis = AxisEnum.X;
      }
    }
    else
      Debug.assertion(false);

    // These flags become true only when the size was converted from CM, INCH, PIXEL or POINT
    // through the context. They decide below whether the axis scale is divided out.
    boolean widthInWorkboxUnits = false;
    boolean heightInWorkboxUnits = false;
    float length;

    // Length
    if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
      length = (extents[0] * lengthValue) / 100.0f;
    else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
      length = (extents[1] * lengthValue) / 100.0f;
    else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
      length = (extents[2] * lengthValue) / 100.0f;
    else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
      length = parallelValue * (lengthValue / 100.0f);
    else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
      length = lengthValue;
    else
    {
      if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.CM)
        parallelValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.CM);
      else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH)
        parallelValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.INCH);
      else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
        parallelValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.PIXEL);
      else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT)
        parallelValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.POINT);
      // For physical units, parallelValue is overwritten with the converted size. It is then
      // divided by the base matrix scale along the bar axis, so length ends up in the bar's local
      // frame.
      length = parallelValue / (float)getAxisScale(parallelAxis);
    }

    // Width
    if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
      width = (extents[0] * widthValue) / 100.0f;
    else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
      width = (extents[1] * widthValue) / 100.0f;
    else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
      width = (extents[2] * widthValue) / 100.0f;
    else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
      width = width * (widthValue / 100.0f);
    else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
      width = widthValue;
    else
    {
      widthInWorkboxUnits = true;
      if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.CM)
        width = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.CM);
      else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH)
        width = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.INCH);
      else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
        width = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.PIXEL);
      else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT)
        width = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.POINT);
    }

    // Height
    if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
      height = (extents[0] * heightValue) / 100.0f;
    else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
      height = (extents[1] * heightValue) / 100.0f;
    else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
      height = (extents[2] * heightValue) / 100.0f;
    else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
      height = height * (heightValue / 100.0f);
    else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
      height = heightValue;
    else
    {
      heightInWorkboxUnits = true;
      if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.CM)
        height = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.CM);
      else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.INCH)
        height = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.INCH);
      else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
        height = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.PIXEL);
      else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.POINT)
        height = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.POINT);
    }

    float aScale, hScale, wScale, heightRatio;
    boolean useWorkboxUnits;

    // TWO_D always sizes the caps from height. Otherwise the larger of height and width drives
    // them. For example, height 0.2 over length 1.0 gives aScale and handleSize 0.2.
    if (appearance == ManipulatorAppearanceEnum.TWO_D)
    {
      aScale = heightRatio = height / length;
      useWorkboxUnits = heightInWorkboxUnits;
    }
    else if (height > width)
    {
      aScale = heightRatio = height / length;
      useWorkboxUnits = heightInWorkboxUnits;
    }
    else
    {
      aScale = heightRatio = width / length;
      useWorkboxUnits = widthInWorkboxUnits;
    }

    if (heightInWorkboxUnits)
      hScale = height / (float)getAxisScale(heightAxis);
    if (widthInWorkboxUnits)
      wScale = width / (float)getAxisScale(widthAxis);

    // The axis scale is divided out only when the chosen dimension came from physical units,
    // matching the length conversion above.
    if (useWorkboxUnits)
    {
      float axisScale = (float)getAxisScale(parallelAxis);
      aScale /= axisScale;
      heightRatio /= axisScale;
    }

    // The bar is one unit long with an end cap of aScale at each end, so the track gets what is
    // left. For example, aScale 0.1 leaves 0.8.
    float trackRatio = unitValue - (2 * aScale);

    // A track of zero or less leaves no room between the caps. The method then returns before any
    // field or matrix is changed, so the previous layout stays in effect.
    if (ComparePrecision.reallySmallerFloat(trackRatio, 0.0f, 1.0f) || 
        ComparePrecision.reallyIdenticalFloat(trackRatio, 0.0f, 1.0f)) 
      return;

    arrowScale = aScale;
    handleSize = heightRatio;
    trackLength = trackRatio;

    // Only the size of the x scale is replaced. Its sign is kept, so a cap mirrored along x stays
    // mirrored.
    Matrix4x4 leftCapMat = leftCapMatrix.getLocalMatrix();
    if (leftCapMat.getValue(0, 0) > 0.0)
    {
      leftCapMat.setValue(0, 0, arrowScale);
    }
    else
    {
      leftCapMat.setValue(0, 0, -arrowScale);
    }
    leftCapMatrix.setMatrix(leftCapMat);

    // This centres the left cap inside its own length, for example at 0.05 for arrowScale 0.1. The
    // end cap below sits at 0.95 by the same rule.
    leftArrowTransform.setTranslation(new PointFloat3(arrowScale / 2.0f, 0.0f, 0.0f));

    Matrix4x4 endCapMat = endCapMatrix.getLocalMatrix();
    if (endCapMat.getValue(0, 0) > 0.0)
    {
      endCapMat.setValue(0, 0, arrowScale);
    }
    else
    {
      endCapMat.setValue(0, 0, -arrowScale);
    }
    endCapMatrix.setMatrix(endCapMat);
    endCapTranslation.setTranslation(new PointFloat3(unitValue - (arrowScale / 2.0f), 0.0f, 0.0f));

    Matrix4x4 scaleMat = Matrix4x4.createScale(trackLength, 0.1f, 0.1f);
    trackMatrix.setMatrix(scaleMat);

    // These values depend on the arrowScale, handleSize and trackLength just assigned, so they
    // must come after them. They repeat the field initialisers for the new sizes.
    barStart = arrowScale + handleSize / 2.0f;
    barMinX = arrowScale + handleSize / 2.0f;
    barMaxX = arrowScale + handleSize * 1.5f;
    startSpan = (trackLength - handleSize * 2.0f);
    endSpan = (trackLength - handleSize * 2.0f);
    // This maps currentMin onto the handle travel. For example, startSpan 0.6, range 0 to 10 and
    // currentMin 5 give 0.3.
    lowerOffset = startSpan / (maxValue - minValue) * (currentMin - minValue);
    endPos = endSpan / (maxValue - minValue) * (currentMax - minValue);
    dragStartPosition = lowerOffset;
    dragEndPosition = endPos;
    positionSpan = endPos - lowerOffset;
    rangeTravel = trackLength - handleSize * 2.0f;

    // Both thumbs are handleSize long along the bar and a fixed DEFAULT_EXTENT across it.
    scaleMat = Matrix4x4.createScale(handleSize, DEFAULT_EXTENT, DEFAULT_EXTENT);
    handleTransform.setMatrix(scaleMat);

    scaleMat = Matrix4x4.createScale(handleSize, DEFAULT_EXTENT, DEFAULT_EXTENT);
    endThumbMatrix.setMatrix(scaleMat);
  }

  @Override
  public void setSize(float length, float width, float height)
  {
    // This only stores the values. They take effect the next time the layout is computed.
    lengthValue = length;
    heightValue = height;
    widthValue = width;
  }

  @Override
  public PointFloat3 getSize()
  {
    return new PointFloat3(lengthValue, widthValue, heightValue);
  }

  @Override
  public void setAxis(AxisEnum axis)
  {
    this.axis = axis;
  }

  @Override
  public AxisEnum getAxis()
  {
    return axis;
  }

  @Override
  public void setPlane(AxesPlaneEnum axesPlane)
  {
    plane = axesPlane;
  }

  @Override
  public AxesPlaneEnum getPlane()
  {
    return plane;
  }

  @Override
  public void setValues(float min, float max)
  {
    // Both values must lie within [minValue, maxValue]. The handle offsets are then rebuilt from
    // them before the transforms are updated.
    if (max > maxValue || min < minValue)
      throw new IllegalArgumentException("setValues: values out of range");
    currentMin = min;
    currentMax = max;
    lowerOffset = startSpan / (maxValue - minValue) * (currentMin - minValue);
    endPos = endSpan / (maxValue - minValue) * (currentMax - minValue);
    dragStartPosition = lowerOffset;
    dragEndPosition = endPos;
    positionSpan = endPos - lowerOffset;
    updateTransforms();
  }

  @Override
  public float[] getValues()
  {
    float[] ret = new float[] { currentMin, currentMax };
    return ret;
  }

  @Override
  public void setActiveColor(Color color)
  {
    // One colour drives the arrow, bar and active highlights together, and the flag records that
    // it was set explicitly.
    arrowHighlightColor.setValue(color);
    barHighlightColor.setValue(color);
    activeColor.setValue(color);
    activeColorSet = true;
  }

  @Override
  public Color getActiveColor()
  {
    return activeColor.getValue();
  }

  @Override
  public void setLargeChange(float incAmount)
  {
    // A step larger than the whole range is rejected. The bar step is recomputed against the
    // current travel.
    if (incAmount > maxValue - minValue)
      throw new IllegalArgumentException("setLargeChange: invalid value");
    largeChange = incAmount;
    double range = maxValue - minValue;
    barStepLength = (float)((largeChange / range) * rangeTravel);
  }

  @Override
  public float getLargeChange()
  {
    return largeChange;
  }

  @Override
  public void setSmallChange(float decAmount)
  {
    // Same rule as the large change: a step may not exceed the whole range.
    if (decAmount > maxValue - minValue)
      throw new IllegalArgumentException("setSmallChange: invalid value");
    smallChange = decAmount;
    double range = maxValue - minValue;
    arrowStepLength = (float)((smallChange / range) * rangeTravel);
  }

  @Override
  public float getSmallChange()
  {
    return smallChange;
  }

  @Override
  public void setAlwaysSendEvent(boolean onCapture)
  {
    alwaysSendEvent = onCapture;
  }

  @Override
  public boolean getAlwaysSendEvent()
  {
    return alwaysSendEvent;
  }

  @Override
  public void setAppearance(ManipulatorAppearanceEnum appearance)
  {
    // The geometry is rebuilt for the new appearance before _build runs.
    this.appearance = appearance;
    rebuildGeometry();
    this._build();
  }

  @Override
  public ManipulatorAppearanceEnum getAppearance()
  {
    return appearance;
  }

  public void setParallelOffset(float offset)
  {
    parallelOffset = offset;
  }

  public float getParallelOffset()
  {
    return parallelOffset;
  }

  public void setPerpendicularOffset(float offset)
  {
    perpendicularOffset = offset;
  }

  public float getPerpendicularOffset()
  {
    return perpendicularOffset;
  }

  public void setParallelOffsetModifier(ScrollBarOffsetModifierEnum mod)
  {
    parallelOffsetModifier.setValue(mod);
  }

  public ScrollBarOffsetModifierEnum getParallelOffsetModifier()
  {
    return (ScrollBarOffsetModifierEnum)parallelOffsetModifier.getValue();
  }

  public void setPerpendicularOffsetModifier(ScrollBarOffsetModifierEnum mod)
  {
    perpendicularOffsetModifier.setValue(mod);
  }

  public ScrollBarOffsetModifierEnum getPerpendicularOffsetModifier()
  {
    return (ScrollBarOffsetModifierEnum)perpendicularOffsetModifier.getValue();
  }

  public void setPositionUnits(ScrollBarPositionUnitsEnum u)
  {
    // For a parameter of this declared type, instanceof is false only for null, so a null argument
    // throws IllegalArgumentException.
    if (u instanceof ScrollBarPositionUnitsEnum)
      positionUnit.setValue(u);
    else
      throw new IllegalArgumentException("Invalid position units specified as argument");
  }

  public ScrollBarPositionUnitsEnum getPositionUnits()
  {
    return (ScrollBarPositionUnitsEnum)positionUnit.getValue();
  }

  public void setLengthUnits(ScrollBarSizeUnitsEnum u)
  {
    if (u instanceof ScrollBarSizeUnitsEnum)
      lengthUnits.setValue(u);
    else
      throw new IllegalArgumentException("Invalid length units specified as argument");
  }

  public ScrollBarSizeUnitsEnum getLengthUnits()
  {
    return (ScrollBarSizeUnitsEnum)lengthUnits.getValue();
  }

  public void setWidthUnits(ScrollBarSizeUnitsEnum u)
  {
    if (u instanceof ScrollBarSizeUnitsEnum)
      widthUnits.setValue(u);
    else
      throw new IllegalArgumentException("Invalid width units specified as argument");
  }

  public ScrollBarSizeUnitsEnum getWidthUnits()
  {
    return (ScrollBarSizeUnitsEnum)widthUnits.getValue();
  }

  public void setHeightUnits(ScrollBarSizeUnitsEnum u)
  {
    if (u instanceof ScrollBarSizeUnitsEnum)
      heightUnits.setValue(u);
    else
      throw new IllegalArgumentException("Invalid height units specified as argument");
  }

  public ScrollBarSizeUnitsEnum getHeightUnits()
  {
    return (ScrollBarSizeUnitsEnum)heightUnits.getValue();
  }

  public void setParallelOffsetUnits(ScrollBarSizeUnitsEnum u)
  {
    if (u instanceof ScrollBarSizeUnitsEnum)
      parallelOffsetUnit.setValue(u);
    else
      throw new IllegalArgumentException("Invalid parallel offset units specified as argument");
  }

  public ScrollBarSizeUnitsEnum getParallelOffsetUnits()
  {
    return (ScrollBarSizeUnitsEnum)parallelOffsetUnit.getValue();
  }
}
