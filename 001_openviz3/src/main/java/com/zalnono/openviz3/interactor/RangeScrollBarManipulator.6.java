package com.zalnono.openviz3.interactor;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.awt.ITimer;
import com.zalnono.openviz3.fw.awt.TimerEvent;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

import java.awt.Color;

/** A manipulator that shows a range scroll bar in the scene along one axis
  * and lets the user drag it.
  */

public class RangeScrollBarManipulator extends DragManipulatorBase
    implements IRangeScrollBarManipulator, TimerListener
{
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
    private static final float UNIT_VALUE = 1f;
    private static final float DEFAULT_THICKNESS = .2f;
    private static final float DEFAULT_FRACTION = .8f;

                                        // the most recent value for an axis
    private AxisEnum axis = AxisEnum.X;

    private AxesPlaneEnum alternatePlane = AxesPlaneEnum.XY;

    private PointFloat3 position = new PointFloat3(0,0,0);

    private GroupSceneNode trackNode = new GroupSceneNode();
    private GroupSceneNode minEndNode = new GroupSceneNode();
    private GroupSceneNode boxNode = new GroupSceneNode();
    private GroupSceneNode barNode = new GroupSceneNode();
    private GroupSceneNode leftHandleNode = new GroupSceneNode();
    private GroupSceneNode rightHandleNode = new GroupSceneNode();

    // the saved orientation of the entire scrollbar
    private AttributeMatrix4x4 baseMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);

    // set once the prominent plane has been chosen
    private boolean needsRebuild = false;

    // the most recent value for the length of the track.
    private float lengthValue = UNIT_VALUE;

    /* the minimum position of the scroll bar center, in x */
    private float barMinX = arrowScale+handleSize/2;

    /* the maximum position of the scroll bar center, when in start
        position, in x */
    private  float barMaxX = arrowScale+1.5f*handleSize;
    /**
     * These initializers read the inherited trackLength, handleSize and arrowScale once, at
     * construction. endSpan is the farthest the upper end can travel.
     */
    private  float endSpan = trackLength - 2*handleSize;

    /* the minimum position of the scroll bar, as an offset along the track, in x */
    private float lowerOffset = 0;
    /* the maximum position of the scroll bar, as an offset along the track, in x */
    private float endPos = trackLength - 2*handleSize;
    private float dragStartPosition = 0;
    private float dragEndPosition = 0;

    /* the difference between the lower and upper offsets */
    private float  positionSpan = endPos-lowerOffset;

    private float dragDelta = 0.0f;

    private float centerLimit = 0;

    //  scrollBarPositionUnit: Enum  (Default = WORKBOX) 
    private AttributeEnum positionUnit = 
        new AttributeEnum("scrollBarPositionUnit", ScrollBarPositionUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);

    // scrollBarLengthUnit: Enum: (Default = WORKBOX).  the scroll bar size unit .
    private AttributeEnum lengthUnits = new AttributeEnum("scrollBarLengthUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);

    //  xSize: double; (default = 2.0).  Size of workbox dimension along X axis
    private AttributeDouble sizeXAttribute = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
    //  ySize: double; (default = 2.0).  Size of workbox dimension along Y axis
    private AttributeDouble sizeYAttribute = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
    //  zSize: double; (default = 2.0).  Size of workbox dimension along Z axis
    private AttributeDouble sizeZAttribute = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);

    private int timerInterval = 50;  // ms between events

    private ITimer timer;

    private long lastPressTime;

    private boolean active = false;

    public int getTrackingInterval()
    {
        return(timerInterval);
    }

    public void setTrackingInterval(int timerInterval)
    {
        this.timerInterval = timerInterval;
        // The timer must already be assigned, or this call throws NullPointerException.
        timer.setDelay(timerInterval);
    }

    /** When the user holds the mouse down for a little while, this listener is fired.
      */
    @Override
    public void timerTriggered(TimerEvent evt)
    {

        // Other timers may deliver to this listener, so events from any timer but this one are
        // dropped.
        if (evt.getSource() != timer)
                                        // not my timer
            return;

        long lDuration = System.currentTimeMillis() - lastPressTime;
        // The timer fires every timerInterval ms, but the range moves only once the press has been
        // held for at least 400 ms. Earlier ticks are ignored, so a short click does not
        // auto-scroll.
        if (lDuration < 400) return;

        if (active)
        {
            for (GroupSceneNode node : getActiveParts())
            {
                adjustRangeForNode(node);
            }

            fireRangeChanged(false);
            fireInteractorEvent();
        }
    }

    /** Adjust the range according to whichever node was selected.
      */
    void adjustRangeForNode(GroupSceneNode node)
    {
        if (node == trackNode || node == minEndNode ||
            node == barNode || node == leftHandleNode || node == rightHandleNode)
        {
            // Both ends move by the same dragDelta each tick, so the span stays the same before
            // clamping.
            dragStartPosition +=  dragDelta;
            dragEndPosition +=  dragDelta;

            // handle this, plus constrain
            lowerOffset = dragStartPosition;
            endPos = dragEndPosition;

            // Clamp the low end at 0 while keeping the span, so the bar stops at the track start
            // instead of shrinking.
            if (lowerOffset < 0.0)
            {
                lowerOffset = 0.0f;
                endPos = lowerOffset + positionSpan;
            }
            // This clamp runs after the lower one, so it wins. If positionSpan exceeds endSpan,
            // lowerOffset ends up negative, e.g. endSpan 1 and span 1.2 give lowerOffset -0.2.
            if (endPos > endSpan)
            {
                endPos = (endSpan);
                lowerOffset = (endPos - positionSpan);
            }

            if (node == barNode || node == leftHandleNode || node == rightHandleNode )
            {
                // clip so the bar never moves past the center limit.
                float fmin = barMinX+lowerOffset;
                float fmax = barMaxX+endPos;
                float scrollBarLength = fmax - fmin;
                // This is the low-end position at which the bar's center sits exactly on
                // centerLimit. E.g. centerLimit 1 and bar length 0.4 give 0.8.
                float centerLimitS = centerLimit - 0.5f*scrollBarLength;
                // Moving forward, the low end is held at or below centerLimitS. Moving back or
                // standing still, it is held at or above it.
                if (dragDelta > 0 && fmin > centerLimitS)
                {
                    lowerOffset = centerLimitS - barMinX;
                    endPos = lowerOffset + positionSpan;
                }
                if (dragDelta <= 0 && fmin < centerLimitS)
                {
                    lowerOffset = centerLimitS - barMinX;
                    endPos = lowerOffset + positionSpan;
                }
            }
        }
        else
        {
            // Only the scroll bar's own parts may reach here. Even so, the code below still
            // resyncs and updates.
            Debug.assertion(false);
        }
        // Resync the drag positions to the clamped values so the next tick starts from the
        // constrained place and overshoot does not build up.
        dragStartPosition = lowerOffset;
        dragEndPosition  = endPos;
        updateTransforms();
        updateNormalizedValues();
    }

    private float[] zeroOffsets()
    {
        return new float[] { 0, 0, 0, };
    }

    private float[] getBoxSizes()
    {
        float[] size = new float[3];
        // Each axis defaults to 2 while its size attribute is unset.
        size[0] = size[1] = size[2] = 2;
        if (sizeXAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
            size[0] = (float)sizeXAttribute.getValue().doubleValue();
        if (sizeYAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
            size[1] = (float)sizeYAttribute.getValue().doubleValue();
        if (sizeZAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
            size[2] = (float)sizeZAttribute.getValue().doubleValue();
        return size;
    }

    /** Chooses the axes plane that best faces the camera and updates the
      * scroll bar's transform for it.
      */
    protected void setProminentPlane(Context context)
    {
        double[] pointOnNewPlane = new double[3];
        double[] eye = {0.0, 0.0, 4.0};

        int selected;

        float[] zeroOffsets = zeroOffsets();
        float[] boxSizes = getBoxSizes();
        float newLengthValue = 0.0f;
        float px, py, pz;
        // translate from user units to local workbox units for calculations
        if (positionUnit.getValue() == ScrollBarPositionUnitsEnum.WORKBOX_PERCENT)
        {
            // Percent maps 0 to -size/2, 50 to the center and 100 to +size/2. E.g. size 2 and 75%
            // give 0.5.
            px = zeroOffsets[0] + boxSizes[0] / 2.0f*(position.getValue(0)/50.0f-1.0f);
            py = zeroOffsets[1] + boxSizes[1] / 2.0f*(position.getValue(1)/50.0f-1.0f);
            pz = zeroOffsets[2] + boxSizes[2] / 2.0f*(position.getValue(2)/50.0f-1.0f);
        }
        else
        {
            px = position.getValue(0);
            py = position.getValue(1);
            pz = position.getValue(2);
        }

        // Calculate the size of the length value in the current Workscene size units.
        if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
        {
            // E.g. box size 2 and a length of 50 give 1 workbox unit.
            newLengthValue = boxSizes[0]*lengthValue/100.0f;
        }
        else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
        {
            newLengthValue = boxSizes[1]*lengthValue/100.0f;
        }
        else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
        {
            newLengthValue = boxSizes[2]*lengthValue/100.0f;
        }
        else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
        {
            newLengthValue = lengthValue;
        }
        else
        {
            if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.CM)
            {
                newLengthValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.CM);
            }
            else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH)
            {
                newLengthValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.INCH);
            }
            else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
            {
                newLengthValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.PIXEL);
            }
            else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT)
            {
                newLengthValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.POINT);
            }
            // Only the physical-unit branch divides by the axis scale. An unlisted unit leaves the
            // length at 0.
            newLengthValue = newLengthValue / (float)getAxisScale(axis);
        }

        if (axis == AxisEnum.X)
        {
            // For WORKBOX_PERCENT the length is a percentage of the box size along the bar's own
            // axis, and it replaces any value from above.
            if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
                newLengthValue = boxSizes[0]*lengthValue/100.0f;

            // selected is a 1-based axis index and is compared against c+1 in the loop below.
            selected = 1;
            // The test point is the middle of the bar along its axis, so the plane choice is based
            // on the bar's center.
            pointOnNewPlane[0] = px+newLengthValue/2.0;
            pointOnNewPlane[1] = py;
            pointOnNewPlane[2] = pz;
        }
        else if (axis == AxisEnum.Y)
        {
            if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
                newLengthValue = boxSizes[1]*lengthValue/100.0f;

            selected = 2;
            pointOnNewPlane[0] = px;
            pointOnNewPlane[1] = py+newLengthValue/2.0;
            pointOnNewPlane[2] = pz;
        }
        else
        {
            if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
                newLengthValue = boxSizes[2]*lengthValue/100.0f;

            selected = 3;
            pointOnNewPlane[0] = px;
            pointOnNewPlane[1] = py;
            pointOnNewPlane[2] = pz+newLengthValue/2.0;
        }

        IReadOnlyCamera camera = context.getCamera();
        Matrix4x4 m = new Matrix4x4(baseMatrix.getMatrix());
        // baseMatrix is inverted to bring the camera position into the scroll bar's local frame. A
        // singular matrix cannot be inverted, so it throws an Error.
        double det = m.determinant();
        if (Common.isZero(det))
                throw(new Error("Degenerate matrix"));
        m = m.invert(det);

        PointFloat3 ePF3 = camera.getPosition();   // position is in World Coordinates
        // Transforms the point in place, overwriting the camera position copy held in ePF3.
        m.transform(ePF3,ePF3);
        eye[0] = ePF3.getValue(0);
        eye[1] = ePF3.getValue(1);
        eye[2] = ePF3.getValue(2);

        // find the coordinate, other than the scroll bar's axis, in which the
        // eye is farthest from the bar; the plane normal to it faces the camera
        int farthest = 2;
        double dist = 0;
        boolean first = true;
        for (int c=0; c<3; c++)
        {
            if (c+1 == selected)
                continue;

            double temp = (pointOnNewPlane[c] - eye[c]);
            if (first)
            {
                farthest = c;
                dist = Math.abs(temp);
                first = false;
            }
            else if (ComparePrecision.reallyGreater(Math.abs(temp), dist, 1.0))
            {
                farthest = c;
                dist = Math.abs(temp);
            }
        }

        AxesPlaneEnum newPlane;
        // The plane is the one normal to the farthest coordinate: x gives YZ, y gives ZX, z gives
        // XY.
        switch (farthest)
        {
            case 0: newPlane = AxesPlaneEnum.YZ; break;
            case 1: newPlane = AxesPlaneEnum.ZX; break;
            default: newPlane = AxesPlaneEnum.XY; break;
        }

        // The first call always records the plane and sets needsRebuild. Later calls update the
        // transform either way, and only a change of plane is recorded.
        if (!needsRebuild || newPlane != alternatePlane)
        {
            needsRebuild = true;

            alternatePlane = newPlane;

            updateTransform(context);
        }
        else
        {
            updateTransform(context);
        }
    }

    private class ColoredSceneNode extends GeometrySceneNode
    {

        public ColoredSceneNode(IField field,String name, Color color)
        {
            super(field);
            // The color attribute is INHERITABLE, so it is passed down to nodes beneath this one.
            AttributeColor colorAttribute = new AttributeColor(name, color, AttributeBehaviorModeEnum.INHERITABLE);
            colorAttribute.setValue(color);
            getAttributeList().addAttribute(colorAttribute);
        }
    }

}
