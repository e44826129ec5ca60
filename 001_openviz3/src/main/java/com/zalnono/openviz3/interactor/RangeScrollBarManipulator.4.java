package com.zalnono.openviz3.interactor;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;

public class RangeScrollBarManipulator extends DragManipulatorBase implements IRangeScrollBarManipulator, TimerListener
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";

    @SuppressWarnings("unused")
    private static final float unitValue = 1.0f;

    private static final float SMALL_SIZE = 0.1f;

    private static final float DEFAULT_EXTENT = 0.2f;

    private GroupSceneNode trackNode = new GroupSceneNode();

    private GroupSceneNode minEndNode = new GroupSceneNode();

    private GroupSceneNode boxNode = new GroupSceneNode();

    private GroupSceneNode minBoxNode = new GroupSceneNode();

    private GroupSceneNode endThumbGroup = new GroupSceneNode();

    private GroupSceneNode frontGroup = new GroupSceneNode();

    private GroupSceneNode backGroup = new GroupSceneNode();

    private GroupSceneNode cornerNode = new GroupSceneNode();

    private GroupSceneNode lowerGroup = new GroupSceneNode();

    private GroupSceneNode leftTrackNormal = new GroupSceneNode();

    private GroupSceneNode labelNode = new GroupSceneNode();

    private GroupSceneNode startThumbNormal = new GroupSceneNode();

    private GroupSceneNode endThumbNormal = new GroupSceneNode();

    private GroupSceneNode frontArrowGroup = new GroupSceneNode();

    private GroupSceneNode backArrowGroup = new GroupSceneNode();

    private GroupSceneNode edgeNode = new GroupSceneNode();

    private GroupSceneNode edgeLowerNode = new GroupSceneNode();

    private GroupSceneNode edgeUpperNode = new GroupSceneNode();

    private GroupSceneNode pickNode = new GroupSceneNode();

    private GroupSceneNode shadowNode = new GroupSceneNode();

    private GroupSceneNode endThumbHighlight = new GroupSceneNode();

    private AttributeMatrix4x4 leftCapMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 endCapMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 trackMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 edgeTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 handleTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 endThumbMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 barTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 boxTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 cornerTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 leftTrackMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 minBoxTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeMatrix4x4 endPositionMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);

    private float arrowScale = 0.1f;

    private float handleSize = 0.1f;

    private float trackLength = 0.8f;

    private float minValue = 0.0f;

    private float maxValue = 1.0f;

    /**
     * Field initializers run top to bottom, so these derived values use the defaults declared
     * above. With arrowScale 0.1 and handleSize 0.1, barStart and barMinX are 0.15 and barMaxX is
     * 0.25.
     */
    private float barStart = arrowScale + handleSize / 2.0f;

    private float barMinX = arrowScale + handleSize / 2.0f;

    private float barMaxX = arrowScale + handleSize * 1.5f;

    private float currentMin = 0.0f;

    private float currentMax = 1.0f;

    /**
     * With the defaults every span is 0.8 - 0.2 = 0.6. Both thumbs start at the ends of their
     * travel, and positionSpan starts at 0.6.
     */
    private float startSpan = trackLength - handleSize * 2.0f;

    private float endSpan = trackLength - handleSize * 2.0f;

    private float lowerOffset = 0.0f;

    private float endPos = trackLength - handleSize * 2.0f;

    private float dragStartPosition = 0.0f;

    private float dragEndPosition = 0.0f;

    private float positionSpan = endPos - lowerOffset;

    private float rangeTravel = trackLength - handleSize * 2.0f;

    /**
     * Rebuilds the box, thumb and side-track transforms from lowerOffset and endPos. Call it after
     * either of them changes.
     */
    private void updateTransforms()
    {
        float start = barMinX + lowerOffset;
        float end = barMaxX + endPos;
        // The box spans between the thumb centers, less one handle width. With the defaults, start
        // is 0.15 and end is 0.85, so the width is 0.6, centered at 0.5.
        float boxWidth = end - start - handleSize;
        boxTransform.getLocalMatrix().setValue(0, 0, boxWidth);
        boxTransform.setTranslation(new PointFloat3(0.5f * (start + end), 0, 0));

        minBoxTransform.setTranslation(new PointFloat3(start, 0, 0));
        endPositionMatrix.setTranslation(new PointFloat3(end, 0, 0));

        float lowerOffset = this.lowerOffset;
        // The left track covers [-trackLength/2, -trackLength/2 + lowerOffset]. Its width is zero
        // when the start thumb is at 0.
        float leftX = -trackLength / 2 + lowerOffset / 2;
        leftTrackMatrix.setMatrix(Matrix4x4.createScale(lowerOffset, SMALL_SIZE, SMALL_SIZE));
        leftTrackMatrix.setTranslation(new PointFloat3(leftX, 0, 0));
        // The right track covers the unused end-thumb travel, [trackLength/2 - span,
        // trackLength/2]. The span is 0 when the end thumb is at endSpan.
        float span = endSpan - endPos;
        float rightX = trackLength / 2 - span / 2;
        cornerTransform.setMatrix(Matrix4x4.createScale(span, SMALL_SIZE, SMALL_SIZE));
        cornerTransform.setTranslation(new PointFloat3(rightX, 0, 0));
    }

    // Moves the dragged part (whole box, start thumb or end thumb) along the track
    // by projecting the pointer movement onto the track's screen direction.
    final boolean dragActivePart(int pointerId, float ndcX, float ndcY)
    {
        GroupSceneNode activePart = getActivePart(pointerId);
        PointFloat3 ndc = getNDC(pointerId);

        // With no stored NDC for this pointer there is nothing to measure from, so the geometry is
        // left untouched.
        if (ndc == null)
            return false;

        Matrix4x4 matrix = _getAccumulatedMatrixWithProjection(barTransform.getFullMatrix());
        if (activePart == this.boxNode)
        {
            PointFloat4 startPoint = new PointFloat4(barStart, 0, 0, 1);
            PointFloat4 endPoint = new PointFloat4(barStart + rangeTravel, 0, 0, 1);

            matrix.transform(startPoint, startPoint);
            matrix.transform(endPoint, endPoint);

            PointFloat3 direction = endPoint.project().subtract(startPoint.project());

            // Depth is dropped, so only the track's on-screen direction is compared with the
            // pointer movement.
            direction.setValue(2, 0);
            PointFloat3 pointerOffset = new PointFloat3(ndcX - ndc.getX(), ndcY - ndc.getY(), 0);

            float length = direction.length();
            // When the track is seen end-on, its projected length is zero. The positions then stay
            // unchanged, but they are still clamped and redrawn.
            if (!Common.isZero(length))
            {
                direction.normalize();
                // The screen offset along the track, as a fraction of the track's projected
                // length, is scaled to model length. If the track spans 0.5 in NDC and the pointer
                // moves 0.1 along it, the box moves 0.2 * 0.6 = 0.12.
                double distance = (pointerOffset.dotProduct(direction) / length) * rangeTravel;
                dragStartPosition += distance;
                dragEndPosition += distance;
            }

            lowerOffset = dragStartPosition;
            endPos = dragEndPosition;

            // Both ends move together here, so the box keeps its width (positionSpan) at either
            // end of the track.
            if (lowerOffset < 0.0)
            {
                lowerOffset = 0;
                endPos = lowerOffset + positionSpan;
            }
            else if (endPos > endSpan)
            {
                endPos = endSpan;
                lowerOffset = endPos - positionSpan;
            }

            // Writing the clamped values back discards any overshoot. Reversing the drag then
            // moves the box at once, instead of only after retracing the distance past the end.
            dragStartPosition = lowerOffset;
            dragEndPosition = endPos;
        }
        else if (activePart == this.minBoxNode)
        {
            PointFloat4 startPoint = new PointFloat4(barMinX, 0, 0, 1);
            PointFloat4 endPoint = new PointFloat4(barMinX + startSpan, 0, 0, 1);

            matrix.transform(startPoint, startPoint);
            matrix.transform(endPoint, endPoint);

            PointFloat3 direction = endPoint.project().subtract(startPoint.project());
            direction.setValue(2, 0);
            PointFloat3 pointerOffset = new PointFloat3(ndcX - ndc.getX(), ndcY - ndc.getY(), 0);
            float length = direction.length();
            if (!Common.isZero(length))
            {
                direction.normalize();
                double distance = (pointerOffset.dotProduct(direction) / length) * startSpan;
                dragStartPosition += distance;
            }
            lowerOffset = dragStartPosition;
            if (lowerOffset > startSpan)
            {
                lowerOffset = startSpan;
            }
            else if (lowerOffset < 0)
            {
                lowerOffset = 0;
            }
            positionSpan = endPos - lowerOffset;
            // The start thumb has passed the end thumb. With the defaults, barMaxX - barMinX
            // equals handleSize, so lowerOffset becomes endPos. The thumbs then touch, and the box
            // width in updateTransforms is 0.
            if (positionSpan < 0.0f)
            {
                positionSpan = handleSize;
                lowerOffset = endPos + barMaxX - positionSpan - barMinX;
            }
            dragStartPosition = lowerOffset;
        }
        else if (activePart == this.endThumbGroup)
        {
            PointFloat4 startPoint = new PointFloat4(barMaxX, 0, 0, 1);
            PointFloat4 endPoint = new PointFloat4(barMaxX + endSpan, 0, 0, 1);

            matrix.transform(startPoint, startPoint);
            matrix.transform(endPoint, endPoint);

            PointFloat3 direction = endPoint.project().subtract(startPoint.project());
            direction.setValue(2, 0.0f);
            PointFloat3 pointerOffset = new PointFloat3(ndcX - ndc.getX(), ndcY - ndc.getY(), 0.0f);
            float length = direction.length();

            if (!Common.isZero(length))
            {
                direction.normalize();
                double distance = (pointerOffset.dotProduct(direction) / length) * endSpan;
                dragEndPosition += distance;
            }

            endPos = dragEndPosition;
            endPos = dragEndPosition;

            // The lower bound is 0, not lowerOffset. Crossing the start thumb is handled by the
            // check below.
            if (endPos > endSpan)
            {
                endPos = endSpan;
            }
            else if (endPos < 0.0f)
            {
                endPos = 0;
            }

            positionSpan = endPos - lowerOffset;
            if (positionSpan < 0.0f)
            {
                positionSpan = handleSize;
                // This mirrors the start-thumb case: with the defaults, endPos becomes
                // lowerOffset.
                endPos = lowerOffset + barMinX + positionSpan - barMaxX;
            }

            dragEndPosition = endPos;
        }

        updateTransforms();

        return true;
    }

    /**
     * Converts amount into workbox units for the given axis, then signs it according to modifier
     * and the sign of offset.
     */
    private float computeOffset(Context context, ScrollBarOffsetModifierEnum modifier, float offset, float amount, AxisEnum axis,
            AttributeEnum sizeAttribute)
    {
        float actualAmount;

        float[] boxSizes = getBoxSizes();

        // sizeAttribute must hold a ScrollBarSizeUnitsEnum; any other value type throws
        // ClassCastException here.
        ScrollBarSizeUnitsEnum units = (ScrollBarSizeUnitsEnum) sizeAttribute.getValue();
        // convert amount from given units to workbox units
        if (units == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
        {
            // This is a percent of the workbox size along the given axis; any axis other than X or
            // Y uses Z. An amount of 5 with a box size of 2 gives 0.1.
            if (axis == AxisEnum.X)
            {
                actualAmount = amount * (boxSizes[0] / 100.0f);
            }
            else if (axis == AxisEnum.Y)
            {
                actualAmount = amount * (boxSizes[1] / 100.0f);
            }
            else
            {
                actualAmount = amount * (boxSizes[2] / 100.0f);
            }
        }
        else if (units == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
        {
            actualAmount = amount * (boxSizes[0] / 100.0f);
        }
        else if (units == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
        {
            actualAmount = amount * (boxSizes[1] / 100.0f);
        }
        else if (units == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
        {
            actualAmount = amount * (boxSizes[2] / 100.0f);
        }
        else
        {
            if (units == ScrollBarSizeUnitsEnum.CM)
            {
                actualAmount = (float) context.convertToWorkboxUnits(null, amount, UnitsEnum.CM);
            }
            else if (units == ScrollBarSizeUnitsEnum.INCH)
            {
                actualAmount = (float) context.convertToWorkboxUnits(null, amount, UnitsEnum.INCH);
            }
            else if (units == ScrollBarSizeUnitsEnum.PIXEL)
            {
                actualAmount = (float) context.convertToWorkboxUnits(null, amount, UnitsEnum.PIXEL);
            }
            else if (units == ScrollBarSizeUnitsEnum.POINT)
            {
                actualAmount = (float) context.convertToWorkboxUnits(null, amount, UnitsEnum.POINT);
            }
            else
            {
                actualAmount = amount;
            }

            // Only absolute units are divided by the axis scale, along with unrecognized units,
            // which pass through unchanged. Percent values are not divided.
            actualAmount /= (float) getAxisScale(axis);
        }

        // get final offset based on modifier
        if (modifier == ScrollBarOffsetModifierEnum.NONE)
        {
            // The amount keeps its own sign, whatever the offset.
            return actualAmount;
        }
        else if (modifier == ScrollBarOffsetModifierEnum.AUTO)
        {
            // The sign follows offset. An offset within 1e-7 of zero produces no offset at all.
            if (Common.isZero(offset, 1.0e-7f))
                return 0;
            else if (offset > 0)
            {
                return Math.abs(actualAmount);
            }
            else
            {
                return -Math.abs(actualAmount);
            }
        }
        else if (modifier == ScrollBarOffsetModifierEnum.AUTO_POSITIVE)
        {
            // This matches AUTO, except that a zero offset gives a positive amount.
            if (Common.isZero(offset, 1.0e-7f))
            {
                return Math.abs(actualAmount);
            }
            return (offset > 0) ? Math.abs(actualAmount) : -Math.abs(actualAmount);
        }
        else if (modifier == ScrollBarOffsetModifierEnum.AUTO_NEGATIVE)
        {
            if (Common.isZero(offset, 1.0e-7f))
            {
                // This matches AUTO, except that a zero offset gives a negative amount.
                return -Math.abs(actualAmount);
            }
            return (offset > 0) ? Math.abs(actualAmount) : -Math.abs(actualAmount);
        }

        // Any other modifier yields a zero offset.
        return 0;
    }

    // Maps the thumb positions onto the value range and clamps the results to it.
    private void updateNormalizedValues()
    {
        // A lowerOffset of 0.3, with startSpan 0.6 and a range of 0..1, gives 0.5. startSpan and
        // endSpan must be nonzero: float division by zero gives infinity or NaN, and NaN passes
        // both clamps unchanged.
        currentMin = minValue + (maxValue - minValue) / startSpan * lowerOffset;
        currentMax = minValue + (maxValue - minValue) / endSpan * endPos;

        if (currentMax > maxValue)
        {
            currentMax = maxValue;
        }
        else if (currentMax < minValue)
        {
            currentMax = minValue;
        }

        if (currentMin > maxValue)
        {
            currentMin = maxValue;
        }
        else if (currentMin < minValue)
        {
            currentMin = minValue;
        }

        // This keeps positionSpan consistent with the thumb positions, so a later box drag keeps
        // this width.
        positionSpan = endPos - lowerOffset;
    }

    /**
     * Builds the fixed part geometry and attaches the transform attributes that updateTransforms
     * later changes.
     */
    private void setupGeometry()
    {
        // front and back plates
        Matrix4x4 frontScale = Matrix4x4.createScale(arrowScale, 2 * SMALL_SIZE, 2 * SMALL_SIZE);

        endCapMatrix.setMatrix(frontScale);
        // The same attribute goes on the normal and the highlighted group (false and true to
        // _setPartGeometry), so one matrix change moves both.
        frontGroup.getAttributeList().addAttribute(endCapMatrix);
        _setPartGeometry(trackNode, frontGroup, false);
        frontArrowGroup.getAttributeList().addAttribute(endCapMatrix);
        _setPartGeometry(trackNode, frontArrowGroup, true);

        Matrix4x4 backScale = Matrix4x4.createScale(arrowScale, 2 * SMALL_SIZE, 2 * SMALL_SIZE);
        // This is a separate matrix from the front plate, so the two plates can change
        // independently even though their scales start equal.
        leftCapMatrix.setMatrix(backScale);
        backGroup.getAttributeList().addAttribute(leftCapMatrix);
        _setPartGeometry(minEndNode, backGroup, false);
        backArrowGroup.getAttributeList().addAttribute(leftCapMatrix);
        _setPartGeometry(minEndNode, backArrowGroup, true);

        // draggable box
        Matrix4x4 boxScale = Matrix4x4.createScale(1, SMALL_SIZE * 1.5f, SMALL_SIZE * 1.5f);
        edgeTransform.setMatrix(boxScale);

        cornerNode.getAttributeList().addAttribute(edgeTransform);
        _setPartGeometry(boxNode, cornerNode, false);
        edgeNode.getAttributeList().addAttribute(edgeTransform);
        _setPartGeometry(boxNode, edgeNode, true);

        // normal track (bar) used to the left of draggable box
        Matrix4x4 leftTrackScale = Matrix4x4.createScale(trackLength / 2, SMALL_SIZE, SMALL_SIZE);
        // The initial left track is half the track, covering [-trackLength/2, 0]. updateTransforms
        // replaces both its scale and its translation.
        leftTrackMatrix.setMatrix(leftTrackScale);
        leftTrackMatrix.setTranslation(new PointFloat3(-trackLength / 2 / 2, 0, 0));
        leftTrackNormal.getAttributeList().addAttribute(leftTrackMatrix);
        edgeUpperNode.getAttributeList().addAttribute(leftTrackMatrix);

        // track (bar) used to the right of draggable box
        Matrix4x4 rightTrackScale = Matrix4x4.createScale(trackLength / 2, SMALL_SIZE, SMALL_SIZE);
        // The initial right track covers [0, trackLength/2]. updateTransforms also replaces it.
        cornerTransform.setMatrix(rightTrackScale);
        cornerTransform.setTranslation(new PointFloat3(trackLength / 2 / 2, 0, 0));
        labelNode.getAttributeList().addAttribute(cornerTransform);
        pickNode.getAttributeList().addAttribute(cornerTransform);

        // full track (bar)
        Matrix4x4 barScale = Matrix4x4.createScale(trackLength, SMALL_SIZE, SMALL_SIZE);
        trackMatrix.setMatrix(barScale);
        lowerGroup.getAttributeList().addAttribute(trackMatrix);
        edgeLowerNode.getAttributeList().addAttribute(trackMatrix);

        // start thumb
        Matrix4x4 handleScale = Matrix4x4.createScale(handleSize, 2 * SMALL_SIZE, 2 * SMALL_SIZE);
        handleTransform.setMatrix(handleScale);
        startThumbNormal.getAttributeList().addAttribute(handleTransform);
        _setPartGeometry(minBoxNode, startThumbNormal, false);
        shadowNode.getAttributeList().addAttribute(handleTransform);
        _setPartGeometry(minBoxNode, shadowNode, true);

        // end thumb
        Matrix4x4 endThumbScale = Matrix4x4.createScale(handleSize, 2 * SMALL_SIZE, 2 * SMALL_SIZE);
        endThumbMatrix.setMatrix(endThumbScale);
        endThumbNormal.getAttributeList().addAttribute(endThumbMatrix);
        _setPartGeometry(endThumbGroup, endThumbNormal, false);
        endThumbHighlight.getAttributeList().addAttribute(endThumbMatrix);
        _setPartGeometry(endThumbGroup, endThumbHighlight, true);
    }
}
