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
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;

/**
 * A scroll bar manipulator.
 */
public class ScrollBarManipulator
    extends DragManipulatorBase
    implements IScrollBarManipulator, TimerListener
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // Constants.
    static final float FULL_FRACTION = 1.0f;
    static final float MIN_ARROW_SIZE = 0.1f;
    /**
     * Cross-section of the part geometry. updateScrollBar divides widths by it, so a width of 0.2
     * scales by 1.
     */
    static final float defaultSize = 0.2f;
    static final float HANDLE_SPACING = 0.2f;

    // Axis and plane.
    AxisEnum axis = AxisEnum.X;
    AxesPlaneEnum plane = AxesPlaneEnum.XY;
    AxesPlaneEnum prominentPlane = AxesPlaneEnum.XY;

    // Position of the scroll bar.
    PointFloat3 position = new PointFloat3(0, 0, 0);

    // Part and geometry nodes.
    GroupSceneNode leftArrowNode = new GroupSceneNode();
    GroupSceneNode endBarNode = new GroupSceneNode();
    GroupSceneNode boxNode = new GroupSceneNode();
    GroupSceneNode backNode = new GroupSceneNode();
    GroupSceneNode frontGroup = new GroupSceneNode();
    GroupSceneNode bottomGroup = new GroupSceneNode();
    GroupSceneNode endGeometryNode = new GroupSceneNode();
    GroupSceneNode backGeometryNode = new GroupSceneNode();
    GroupSceneNode endCapNode = new GroupSceneNode();
    GroupSceneNode backGroup = new GroupSceneNode();
    GroupSceneNode endOverlayNode = new GroupSceneNode();
    GroupSceneNode backOverlayNode = new GroupSceneNode();

    // Scale for the left arrow parts.
    AttributeMatrix4x4 labelMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);

    // Scale for the end bar parts.
    AttributeMatrix4x4 endCapMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);

    // Scale for the back parts.
    AttributeMatrix4x4 backMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);
    
    // Scale for the box parts.
    AttributeMatrix4x4 endMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);

    // Orientation, size and position of the whole bar.
    AttributeMatrix4x4 axisMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);

    // Length of the end arrows.
    float arrowWidth = 0.1f;

    // Length of the track.
    float trackLength = 0.8f;

    // The current and pending slider offsets.
    float currentOffset = 0.0f;
    /**
     * Offset built up during a drag. After each step it is clamped and copied back, so it never
     * stays outside [0, maxOffset].
     */
    float pendingOffset = 0.0f;

    // The maximum value for the offset.
    float maxOffset = trackLength * (1.0f - 0.1f / trackLength);

    // The terminal and current values.
    float minValue = 0.0f;
    float maxValue = 1.0f;
    float currentValue = 0.0f;

    // Length of the bar.
    float barSize = 1.0f;

    // Width of the bar.
    float majorTickSpacing = 0.2f;

    // Height of the bar.
    float height = 0.2f;

    // Offset of the track start along the bar.
    float baseOffset = arrowWidth + 0.05f;

    // True to use the prominent plane instead of the plane.
    boolean prominentOrientation = false;

    // Offsets parallel and perpendicular to the bar.
    float parallelOffset = 0.0f;
    float perpendicularOffset = 0.0f;

    // Offset modifier in parallel direction.
    AttributeEnum parallelOffsetModifier =
        new AttributeEnum("scrollBarParallelOffsetModifier",
            ScrollBarOffsetModifierEnum.AUTO,
            AttributeBehaviorModeEnum.NONE);

    // Offset modifier in perpendicular direction.
    AttributeEnum perpendicularOffsetModifier =
        new AttributeEnum("scrollBarPerpendicularOffsetModifier",
            ScrollBarOffsetModifierEnum.AUTO,
            AttributeBehaviorModeEnum.NONE);

    // Units for parallel parameter.
    private AttributeEnum parallelOffsetUnit =
        new AttributeEnum("scrollBarParallelOffsetUnit", 
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

    // Units for perpendicular parameter.
    private AttributeEnum perpendicularOffsetUnit =
        new AttributeEnum("scrollBarPerpendicularOffsetUnit",
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

    // Position.
    private AttributeEnum positionUnit =
        new AttributeEnum("scrollBarPositionUnit", 
          ScrollBarPositionUnitsEnum.WORKBOX,
          AttributeBehaviorModeEnum.NONE);

    // Length.
    private AttributeEnum lengthUnit =
        new AttributeEnum("scrollBarLengthUnit",
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

    // Width.
    private AttributeEnum widthUnit =
        new AttributeEnum("scrollBarWidthUnit",
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

    // Height.
    private AttributeEnum heightUnit =
        new AttributeEnum("scrollBarHeightUnit",
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

    /**
     * Set the orientation, scale, and position of the manipulator.
     */
    private final void updateScrollBar(
        Context context)
    {
    	updateLayout(context);

    	// Initialize offsets.
    	float offX = 0.0f;
    	float offY = 0.0f;
    	float offZ = 0.0f;

    	// These start as workbox extents and are overwritten with converted sizes for absolute
    	// units.
    	double axisLength = 0;
    	double lengthWidth = 0;
    	double heightWidth = 0;
    
        // Determine the modifier direction.
        ScrollBarOffsetModifierEnum parallelMod = 
            (ScrollBarOffsetModifierEnum)parallelOffsetModifier.getValue();
        ScrollBarOffsetModifierEnum perpendicularMod = 
            (ScrollBarOffsetModifierEnum)perpendicularOffsetModifier.getValue();

    	// Start from a matrix with a zero diagonal.
    	Matrix4x4 m = new Matrix4x4();
    	// Each branch below sets one signed entry per row and column, so the diagonal is cleared
    	// first. Otherwise identity entries left over would mix axes.
    	m.setValue(0, 0, 0.0);
    	m.setValue(1, 1, 0.0);
    	m.setValue(2, 2, 0.0);

    	// With prominentOrientation set, prominentPlane replaces plane for orientation and
    	// offsets.
    	AxesPlaneEnum ppln;
    	if (prominentOrientation)
    		ppln = prominentPlane;
    	else
    		ppln = plane;

    	// Read how we want to treat the size attributes.
    	float[] defaults = zeroOffsets();
    	// Indexes 0, 1 and 2 hold the X, Y and Z workbox sizes used by every percent conversion
    	// below.
    	float[] dimensions = readSizeAttributes();
    	// Scale the workbox-origin-relative position if in percent.
    	float px, py, pz;
    
    	if (positionUnit.getValue() == ScrollBarPositionUnitsEnum.WORKBOX_PERCENT)
        {
    		px = defaults[0];
    		py = defaults[1];
    		pz = defaults[2];
    		
    		// A percent position of 0 gives default - dimension/2, 50 gives the default and 100
    		// gives default + dimension/2. For example, dimension 4 and position 75 give default +
    		// 1.
    		px += (dimensions[0]/2.0f * (position.getValue(0)/50 - 1));
    		py += (dimensions[1]/2.0f * (position.getValue(1)/50 - 1));
    		pz += (dimensions[2]/2.0f * (position.getValue(2)/50 - 1));
        }
        else
        {
    		// Non-percent positions are used as given.
    		px = position.getValue(0);
    		py = position.getValue(1);
    		pz = position.getValue(2);
        }
    	
        // Orient the bar along its axis in the chosen plane, compute the
        // offsets and keep the workbox sizes across the bar.
        AxisEnum axisName = axis;
        AxisEnum heightName = null;
        AxisEnum lengthName = null;

        // For each axis, any plane other than the one tested falls into the else branch. The
        // parallel offset goes along the other in-plane axis (heightName) and the perpendicular
        // offset along the remaining axis (lengthName). Their workbox extents feed the
        // WORKBOX_PERCENT width and height below.
        if (axis == AxisEnum.X) {

            axisLength = dimensions[0];

            if (ppln == AxesPlaneEnum.ZX) {

            	// X-Z plane.
            	m.setValue(0, 0, 1);
            	m.setValue(2, 1, -1);
            	m.setValue(1, 2, 1);
            	            	
    	        offZ = computeOffset(context, parallelMod, pz,
    	        	parallelOffset, AxisEnum.Z, parallelOffsetUnit);
            	
                offY = computeOffset(context, perpendicularMod, py,
       	        	perpendicularOffset, AxisEnum.Y, perpendicularOffsetUnit);

                heightName = AxisEnum.Z;
            	lengthName = AxisEnum.Y;
            	
                heightWidth = dimensions[2];
                lengthWidth = dimensions[1];
            }
            else {
            	// X-Y plane, no rotation.
            	m.setValue(0, 0, 1);
            	m.setValue(1, 1, 1);
            	m.setValue(2, 2, 1);

           	    offY = computeOffset(context, parallelMod, py,
    	        	parallelOffset, AxisEnum.Y, parallelOffsetUnit);
            	
                offZ = computeOffset(context, perpendicularMod, pz,
       	        	perpendicularOffset, AxisEnum.Z, perpendicularOffsetUnit);

                heightName = AxisEnum.Y;
            	lengthName = AxisEnum.Z;

                heightWidth = dimensions[1];
                lengthWidth = dimensions[2];
            }
        }
        else if (axis == AxisEnum.Y) {

            axisLength = dimensions[1];

            if (ppln == AxesPlaneEnum.YZ) {

            	// Y-Z plane.
            	m.setValue(2, 1, -1);
            	m.setValue(1, 0, 1);
            	m.setValue(0, 2, -1);
            	
                offZ = computeOffset(context, parallelMod, pz,
        	        parallelOffset, AxisEnum.Z, parallelOffsetUnit);

                offX = computeOffset(context, perpendicularMod, px,
        	       	perpendicularOffset, AxisEnum.X, perpendicularOffsetUnit);
            	
                heightName = AxisEnum.Z;
            	lengthName = AxisEnum.X;
            	
                heightWidth = dimensions[2];
                lengthWidth = dimensions[0];
            }
            else {
            	
            	// Y-X plane
            	m.setValue(0, 1, -1);
            	m.setValue(1, 0, 1);
            	m.setValue(2, 2, 1);
             	
                offX = computeOffset(context, parallelMod, px,
       	        	parallelOffset, AxisEnum.X, parallelOffsetUnit);

                offZ = computeOffset(context, perpendicularMod, pz,
        	        perpendicularOffset, AxisEnum.Z, perpendicularOffsetUnit);
            	
                heightName = AxisEnum.X;
            	lengthName = AxisEnum.Z;

                heightWidth = dimensions[0];
                lengthWidth = dimensions[2];
            }
        }
        else if (axis == AxisEnum.Z) {

            axisLength = dimensions[2];

            if (ppln == AxesPlaneEnum.ZX) {
            	
            	// Z-X plane.
            	m.setValue(2, 0, 1);
            	m.setValue(0, 1, 1);
            	m.setValue(1, 2, 1);
            	
                offX = computeOffset(context, parallelMod, px,
          	        parallelOffset, AxisEnum.X, parallelOffsetUnit);

                offY = computeOffset(context, perpendicularMod, py,
        	       	perpendicularOffset, AxisEnum.Y, perpendicularOffsetUnit);
              	
                heightName = AxisEnum.X;
            	lengthName = AxisEnum.Y;
            	
                heightWidth = dimensions[0];
                lengthWidth = dimensions[1];
            }
            else{
            	
            	// Z-Y plane.
            	m.setValue(2, 0, 1);
            	m.setValue(1, 1, 1);
            	m.setValue(0, 2, -1);
            	
                offY = computeOffset(context, parallelMod, py,
       	        	parallelOffset, AxisEnum.Y, parallelOffsetUnit);

                offX = computeOffset(context, perpendicularMod, px,
       	        	perpendicularOffset, AxisEnum.X, perpendicularOffsetUnit);
            	
                heightName = AxisEnum.Y;
            	lengthName = AxisEnum.X;

                heightWidth = dimensions[1];
                lengthWidth = dimensions[0];
            }
        }
        else Debug.assertion(false);
        
        // Convert the length, width and height of the bar to workbox
        // coordinates.
        double scroll = barSize;
        double fixed = majorTickSpacing;
        double longWidth = height;

        // Convert the length of the scrollbar.
        if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
		    scroll = dimensions[0] * barSize / 100;
        else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
		    scroll = dimensions[1] * barSize / 100;
        else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
		    scroll = dimensions[2] * barSize / 100;
        else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
            scroll = axisLength * (barSize / 100);
        else  if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
		    scroll = barSize;
        else {
		    // For absolute units, axisLength is reused to hold barSize in workbox units and is
		    // then divided by the scale of the bar's axis.
		    if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.CM)
			    axisLength = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.CM);
		    else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.INCH)
		    	axisLength = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.INCH);
		    else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
		    	axisLength = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.PIXEL);
		    else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.POINT)
		    	axisLength = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.POINT);
		    // For example, with X_WORKBOX_PERCENT, an X dimension of 4 and barSize 50, the branch
		    // above gives scroll = 4 * 50 / 100 = 2.
		    scroll = axisLength / getAxisScale(axisName);
        }

        // Convert the scroll bar width.
        if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
    	    fixed = dimensions[0] * majorTickSpacing / 100;
        else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
		    fixed = dimensions[1] * majorTickSpacing / 100;
        else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
		    fixed = dimensions[2] * majorTickSpacing / 100;
        else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
            fixed = lengthWidth * (majorTickSpacing / 100);
        else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
    	    fixed = majorTickSpacing;
        else {
    	    // Width uses the across-bar axis lengthName, and its result becomes the third scale
    	    // factor.
    	    if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.CM)
    		    lengthWidth = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.CM);
    	    else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.INCH)
    	    	lengthWidth = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.INCH);
    	    else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
    	    	lengthWidth = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.PIXEL);
    	    else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.POINT)
    	    	lengthWidth = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.POINT);
    	    fixed = lengthWidth / getAxisScale(lengthName);
        }
        

        // Convert the scroll bar height.
        if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
    	    longWidth = dimensions[0] * height / 100;
        else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
		    longWidth = dimensions[1] * height / 100;
        else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
		    longWidth = dimensions[2] * height / 100;
        else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
            longWidth = heightWidth * (height / 100);
        else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
    	    longWidth = height;
        else {
    	    // Height uses heightName, and its result becomes the second scale factor.
    	    if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.CM)
    		    heightWidth = (float) context.convertToWorkboxUnits(null, height, UnitsEnum.CM);
    	    else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.INCH)
    	    	heightWidth = (float) context.convertToWorkboxUnits(null, height, UnitsEnum.INCH);
    	    else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
    	    	heightWidth = (float) context.convertToWorkboxUnits(null, height, UnitsEnum.PIXEL);
    	    else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.POINT)
    	    	heightWidth = (float) context.convertToWorkboxUnits(null, height, UnitsEnum.POINT);
    	    longWidth = heightWidth / getAxisScale(heightName);
        }
            
    	// Scale the unit-sized bar to its size.
    	Matrix4x4 mx = Matrix4x4.createScale(
     	    scroll/FULL_FRACTION, 
     	    longWidth/defaultSize, 
     		fixed/defaultSize);

    	// Then rotate it onto its axis and plane.
    	mx.premultiply(m);
    	
    	// The scale is applied in the bar's own axes and the rotation m is premultiplied, so sizes
    	// follow the bar and not world X, Y and Z. The translation is set afterwards so scale and
    	// rotation do not move it.
    	axisMatrix.setMatrix(mx);
    	// Apply the true position, last.
    	axisMatrix.setTranslation(new PointFloat3(px + offX, py + offY, pz + offZ));

    	// This runs after axisMatrix is complete, so the slider translation uses the new bar
    	// transform.
    	updateTranslation();
    }

    /**
     * Update the current value based on the current offset.
     */
    final void updateCurrentValue()
    {
    	// Set first so the early return below leaves the value at minValue.
    	currentValue = minValue;

    	// A maxOffset at or below zero, within the comparison's tolerance, would divide by zero or
    	// invert the mapping, so the value stays at minValue.
    	if (ComparePrecision.reallySmallerFloat(maxOffset, 0, 1) ||
    		ComparePrecision.reallyIdenticalFloat(maxOffset, 0, 1))
    	{
    		return;
    	}
    	else {
    		// Linear map from offset to value. For example, min 0, max 10, maxOffset 0.7 and
    		// offset 0.35 give 5.
    		currentValue = minValue + 
    		   ((maxValue - minValue) /
    		    maxOffset) * currentOffset;

    		// Clip the value based on the endpoints.
    		if (currentValue > maxValue) currentValue = maxValue;
    		else if (currentValue < minValue) currentValue = minValue;
    	}
    }

    /**
     * Update the current slider offset based on the pointer position.
     */
    final boolean updateOffsetFromDrag(
        int pointerId,
        float x,
        float y)
    {
    	// Get the NDC position and check for errors.
        PointFloat3 curNdc = getNDC(pointerId);
        // Without an NDC position the drag step is dropped, and offsets and translation are
        // unchanged.
        if (curNdc == null)
        	return false;
        
    	// Get the transformation to NDC.
    	Matrix4x4 wvp = 
    		  _getAccumulatedMatrixWithProjection(axisMatrix.getFullMatrix());

    	// Get the start and the end of the track.
    	PointFloat4 sliderOrigin = new PointFloat4(baseOffset, 0, 0, 1);
    	PointFloat4 sliderEnd = new PointFloat4(baseOffset + maxOffset, 0, 0, 1);
    	
    	// The track ends are homogeneous points with w = 1 and are mapped to NDC through the bar's
    	// full matrix.
    	wvp.transform(sliderOrigin, sliderOrigin);
    	wvp.transform(sliderEnd, sliderEnd);
    	
    	PointFloat3 deltaNdc = sliderEnd.project().subtract(sliderOrigin.project());
    	// The pointer vector has zero z too, so the dot product below uses only the screen-plane
    	// direction.
    	deltaNdc.setValue(2, 0); // Eliminate the z-component of the project.
    	
    	// The pointer movement, in the same plane.
    	PointFloat3 ndcVec = new PointFloat3(x - curNdc.getX(), y - curNdc.getY(), 0);
    	
    	// Project it onto the normalized projected track.
    	float deltaNdcLength = deltaNdc.length();
    	// A track seen end-on projects to a point, so the offset is left unchanged rather than
    	// dividing by a zero length. It is still clamped and the translation still updated.
    	if (!Common.isZero(deltaNdcLength))
    	{
    		deltaNdc.normalize();
    		// The dot product with the unit track direction, divided by the projected track
    		// length, is the fraction of the track covered on screen, scaled to offset units. For
    		// example, a track 0.5 long in NDC, a 0.1 move along it and maxOffset 0.7 give 0.1 /
    		// 0.5 * 0.7 = 0.14.
    		double dif = (ndcVec.dotProduct(deltaNdc) / deltaNdcLength) * maxOffset;

    		// Adjust the pending offset by the difference.
    		pendingOffset += dif;
    	}
    	
    	// Save the new offset, after clipping to the ends of the track.
       	currentOffset = pendingOffset;
    	
    	// Clamp to [0, maxOffset] and write the result back to pendingOffset, so a drag past an
    	// end does not build up overshoot and reversing moves the slider at once.
    	if (currentOffset > maxOffset)
    		currentOffset = maxOffset;
    	else if (currentOffset < 0)
    		currentOffset = 0;
    				
    	// Stamp corrected offset into pending offset.
    	pendingOffset = currentOffset;
    	
    	// Update the translation.
    	updateTranslation();

    	return true;
    }
    
    @Override
    protected boolean _startDrag(
    	int pointerId,
    	float x,
    	float y)
    {
    	// Save the current slider offset. Increments off of this.
    	pendingOffset = currentOffset;
    	
    	return false;
    }

    @Override
    protected boolean _endDrag(
        int pointerId,
        float x,
        float y)
    {
    	// The final notification of a drag passes true, and the steps in between pass false.
    	notifyValueChanged(true);

    	return false;
    }

    @Override
    protected boolean _extendDrag(
        int pointerId,
        float x,
        float y)
    {
    	GroupSceneNode activePart = getActivePart(pointerId);
    	if (activePart == null)
    		return false;

    	// Only the slider itself is dragged.
    	if (activePart != leftArrowNode && activePart != endBarNode && activePart != backNode) {

    		// The offset must be updated and clamped before the value is derived from it, and the
    		// value must be set before listeners are notified.
    		boolean res = updateOffsetFromDrag(pointerId, x, y);

    		// Calculate the value based on the current offset.
    		updateCurrentValue();

    		notifyValueChanged(false);

    		return res;
    	}

    	return false;
    }

    /** Attach the scale matrices to the part geometries.
     */
    private void createParts()
    {
        Matrix4x4 cylMx = Matrix4x4.createScale(
             arrowWidth, defaultSize, defaultSize);

        // The same labelMatrix instance is attached to frontGroup and endCapNode, so one setMatrix
        // rescales both arrow geometries.
        labelMatrix.setMatrix(cylMx);
        frontGroup.getAttributeList().addAttribute(labelMatrix);
        _setPartGeometry(leftArrowNode, frontGroup, false);
        
        endCapNode.getAttributeList().addAttribute(labelMatrix);
        _setPartGeometry(leftArrowNode, endCapNode, true);
        	        
    	cylMx = Matrix4x4.createScale(
                arrowWidth, defaultSize, defaultSize);

        // endCapMatrix is likewise shared by bottomGroup and backGroup.
        endCapMatrix.setMatrix(cylMx);        
        bottomGroup.getAttributeList().addAttribute(endCapMatrix);
        _setPartGeometry(endBarNode, bottomGroup, false);

        backGroup.getAttributeList().addAttribute(endCapMatrix);
        _setPartGeometry(endBarNode, backGroup, true);
        
        cylMx = Matrix4x4.createScale(
        		1.0, defaultSize, defaultSize);

        // Set the transformation matrices for the existing boxes.
        endMatrix.setMatrix(cylMx);        
        endGeometryNode.getAttributeList().addAttribute(endMatrix);
        _setPartGeometry(boxNode, endGeometryNode, false);

        endOverlayNode.getAttributeList().addAttribute(endMatrix);
        _setPartGeometry(boxNode, endOverlayNode, true);
        
        // Set the back, which spans the track.
        cylMx = Matrix4x4.createScale(
            trackLength,  defaultSize/2, defaultSize/2);
        // The back spans trackLength with half the cross-section of the other parts. It is shared
        // by the back geometry and its overlay.
        backMatrix.setMatrix(cylMx);        
        backGeometryNode.getAttributeList().addAttribute(backMatrix);
        _setPartGeometry(backNode, backGeometryNode, false);
        
        backOverlayNode.getAttributeList().addAttribute(backMatrix);
        _setPartGeometry(backNode, backOverlayNode, true);        
    }

}
