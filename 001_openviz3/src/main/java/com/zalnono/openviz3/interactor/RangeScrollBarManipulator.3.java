package com.zalnono.openviz3.interactor;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Interactor that displays a scroll bar for selecting a range between a minimum and a maximum value
 * and reports range changes to registered {@link RangeChangeListener}s.
 */
public class RangeScrollBarManipulator extends DragManipulatorBase implements IRangeScrollBarManipulator, TimerListener {

	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

	/**
	 * Base length of the bar geometry. The length scale is divided by this value.
	 */
	private static final float unitValue = 1.0f;
	private static final float DEFAULT_EXTENT = 0.2f;
	private static final float DEFAULT_THICKNESS = 0.2f;
	private static final float DEFAULT_CHANGE = 0.1f;
	private AxisEnum axis = AxisEnum.X;
	private AxesPlaneEnum plane = AxesPlaneEnum.XY;
	private AxesPlaneEnum alternatePlane = AxesPlaneEnum.XY;
	private PointFloat3 position = new PointFloat3(0.0f, 0.0f, 0.0f);
	private GroupSceneNode trackNode = new GroupSceneNode();
	private GroupSceneNode minEndNode = new GroupSceneNode();
	private GroupSceneNode barNode = new GroupSceneNode();
	private GroupSceneNode leftHandleNode = new GroupSceneNode();
	private GroupSceneNode rightHandleNode = new GroupSceneNode();
	private AttributeMatrix4x4 barTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * True only while an active color set by the caller is in effect. Resetting ACTIVE_COLOR
	 * clears it.
	 */
	private boolean activeColorSet = false;
	private float minValue = 0.0f;
	private float maxValue = 1.0f;
	/**
	 * When false, range events go out only when a drag ends.
	 */
	private boolean alwaysSendEvent = true;

	// this effects how the parallel and perpendicular offsets are interpreted
	private boolean prominentOrientation = false;
	private float lengthValue = 1.0f;
	private float widthValue = 0.2f;
	private float heightValue = 0.2f;

	private float currentMin = 0;
	private float currentMax = 1.0f;
	/**
	 * Track length minus both handles is the travel left for the thumb. For example, a track of
	 * 1.0 with handles of 0.2 gives 0.6. Field initializers run after the superclass constructor,
	 * so the inherited sizes are already set.
	 */
	private float startSpan = trackLength - (handleSize*2.0f);
	private float endSpan = trackLength - (handleSize*2.0f);
	private float lowerOffset = 0;
	private float endPos = trackLength - (handleSize*2.0f);
	private float dragStartPosition = 0;
	private float dragEndPosition = 0;
	/**
	 * Distance between the lower and upper thumb positions along the track.
	 */
	private float positionSpan = endPos - lowerOffset;
	private float smallChange = DEFAULT_CHANGE;
	private float largeChange = DEFAULT_CHANGE;
	private float arrowStepLength = 0.01f;
	private float barStepLength = 0.01f;
	private float rangeTravel = trackLength-(handleSize*2.0f);
	private float parallelOffset = 0.0f;
	private float perpendicularOffset = 0.0f;
	private AttributeEnum parallelOffsetModifier = new AttributeEnum("scrollBarParallelOffsetModifier", ScrollBarOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum perpendicularOffsetModifier = new AttributeEnum("scrollBarPerpendicularOffsetModifier", ScrollBarOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum parallelOffsetUnit = new AttributeEnum("scrollBarParallelOffsetUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum perpendicularOffsetUnit = new AttributeEnum("scrollBarPerpendicularOffsetUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum positionUnit = new AttributeEnum("scrollBarPositionUnit", ScrollBarPositionUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum lengthUnits = new AttributeEnum("scrollBarLengthUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum widthUnits = new AttributeEnum("scrollBarWidthUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum heightUnits = new AttributeEnum("scrollBarHeightUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;
	private ArrayList<RangeChangeListener> rangeChangeListeners = new ArrayList<RangeChangeListener>();
	private boolean splitBar = false;


	/**
	 * Choose the size measurement units used for the perpendicular scrollbar offset
	 * parameter.
	 * The scroll bar perpendicular offset can be expressed in units of
	 * 0.0 - 1.0 using ScrollBarSizeUnitsEnum.WORKBOX or as a a size in similar
	 * units as the values of the size property using one of the following
	 * ScrollBarSizeUnitsEnum values: CM, INCH, PIXEL, POINT, WORKBOX_PERCENT,
	 * X_WORKBOX_PERCENT, Y_WORKBOX_PERCENT, or Z_WORKBOX_PERCENT.
	 * @param units for the perpendicular scrollbar offset property.
	 */
	public void setPerpendicularOffsetUnits(ScrollBarSizeUnitsEnum units)
	{
		// verify argument
		if (!(units instanceof ScrollBarSizeUnitsEnum)) {
			// The parameter is typed, so instanceof fails only for null. This rejects a null
			// argument.
			throw new IllegalArgumentException("Invalid perpendicular offset units specified as argument");
		}

		perpendicularOffsetUnit.setValue(units);
	}

	/**
	 * Get the size measurement units used for the perpendicular scrollbar offset parameter.
	 * The default is ScrollBarSizeUnitsEnum.WORKBOX.
	 * @return the size units currently being used for perpendicularOffset
	 */
	public ScrollBarSizeUnitsEnum getPerpendicularOffsetUnits()
	{
		return (ScrollBarSizeUnitsEnum)perpendicularOffsetUnit.getValue(); 
	}

	/**
	 * Reset a property, or all properties, to its default value.
	 * @param whichProperty {@link RangeScrollBarManipulatorPropertyEnum} of property to be reset.
	 * @exception IllegalArgumentException if whichProperty is not a valid enumerator
	 */
	@Override
	public synchronized void resetProperty(RangeScrollBarManipulatorPropertyEnum whichProperty) {
		if (!(whichProperty instanceof RangeScrollBarManipulatorPropertyEnum)) {
			// The parameter is typed, so instanceof fails only for null. This rejects a null
			// argument.
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		// flags for geometry rebuild, range-dependent step lengths and thumb positions
		boolean rebuild = false;
		boolean calcRange = false;
		boolean calcPositions = false;
		
		int startValue, endValue;
		// ALL walks every ordinal from RANGE through PERPENDICULAR_OFFSET_UNITS in order, so
		// earlier resets are visible to later ones.
		if(whichProperty == RangeScrollBarManipulatorPropertyEnum.ALL) {
			// ALL covers every property from RANGE through PERPENDICULAR_OFFSET_UNITS
			startValue = RangeScrollBarManipulatorPropertyEnum.RANGE.ordinal();
			endValue = RangeScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_UNITS.ordinal();
		} else {
			startValue = endValue = whichProperty.ordinal();
		}
		for (int ii = startValue; ii <= endValue; ii++) {
			if(ii == RangeScrollBarManipulatorPropertyEnum.RANGE.ordinal()) {        
				minValue =  0.0f;
				maxValue =  1.0f;
				calcRange = true;
			}
			else if (ii == RangeScrollBarManipulatorPropertyEnum.POSITION.ordinal()) {
				position = new PointFloat3(0.0f, 0.0f, 0.0f);
			}
			else if (ii == RangeScrollBarManipulatorPropertyEnum.SIZE.ordinal()) {
				lengthValue = 1.0f;
				widthValue = DEFAULT_THICKNESS;
				heightValue = DEFAULT_THICKNESS;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.AXIS.ordinal()) {
				axis = AxisEnum.X;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PLANE.ordinal()) {
				plane = AxesPlaneEnum.XY;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.VALUES.ordinal()) {
				// Resetting the values to 0..1 needs a range that covers 0..1. With ALL, RANGE has
				// the lowest ordinal and is reset first, so this check passes. It also keeps
				// maxValue-minValue at least 1 for the divisions below.
				if((maxValue <unitValue) || (minValue > 0.0f))
					throw new IllegalArgumentException("Cannot reset current min and max values - min or max value is out of range");
				currentMin = 0.0f;
				currentMax = 1.0f;
				calcPositions = true;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.SMALL_CHANGE.ordinal()) {
				setSmallChange(DEFAULT_CHANGE);
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.LARGE_CHANGE.ordinal()) {
				setLargeChange(DEFAULT_CHANGE);
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.APPEARANCE.ordinal()) {
				rebuild = true;
				appearance = ManipulatorAppearanceEnum.PLAIN;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.ACTIVE_COLOR.ordinal()) {
				// The flag is cleared after the call, so the default color counts as not
				// explicitly set.
				setActiveColor(new Color(1.0f, 1.0f, 0.0f));
				activeColorSet = false;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.ALWAYS_SEND_EVENT.ordinal()) {
				alwaysSendEvent = true;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.SPLIT_BAR.ordinal()) {
				splitBar = false;
				rebuild = true;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PROMINENT_ORIENTATION.ordinal()) {
				prominentOrientation = false;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET.ordinal()) {
				parallelOffset= 0.0f;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET.ordinal()) {
				perpendicularOffset= 0.0f;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET_MODIFIER.ordinal()) {
				parallelOffsetModifier.setValue(ScrollBarOffsetModifierEnum.AUTO);
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_MODIFIER.ordinal()) {
				perpendicularOffsetModifier.setValue(ScrollBarOffsetModifierEnum.AUTO);
			}
			else if(ii == ScrollBarManipulatorPropertyEnum.LENGTH_UNITS.ordinal()) {
				lengthUnits.resetValue();
			}
			else if(ii == ScrollBarManipulatorPropertyEnum.HEIGHT_UNITS.ordinal()) {
				heightUnits.resetValue();
			}
			else if(ii == ScrollBarManipulatorPropertyEnum.WIDTH_UNITS.ordinal()) {
				widthUnits.resetValue();
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET_UNITS.ordinal()) {
				parallelOffsetUnit.setValue(ScrollBarSizeUnitsEnum.WORKBOX);
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_UNITS.ordinal()) {
				perpendicularOffsetUnit.setValue(ScrollBarSizeUnitsEnum.WORKBOX);
			}
		}
		// Geometry is rebuilt before positions and transforms are recomputed. _build runs last,
		// only after every reset value is final.
		if (rebuild) {
			rebuildGeometry();
		}

		if (calcPositions) {
			// Maps the current values onto the thumb travel. For example, with startSpan 0.6,
			// range 0..1 and currentMin 0.25, lowerOffset is 0.6*0.25 = 0.15.
			lowerOffset = ((startSpan/(maxValue-minValue))*(currentMin-minValue));
			endPos = ((endSpan/(maxValue-minValue))*(currentMax-minValue));
			dragStartPosition = lowerOffset;
			dragEndPosition = endPos;
			positionSpan = endPos - lowerOffset;
			updateTransforms();
		}

		if (calcRange) {
			updateNormalizedValues();
			double rn = (maxValue - minValue);
			// Converts value steps into track distance. For example, a smallChange of 0.1 over a
			// range of 1 with rangeTravel 0.6 gives a step of 0.06. This runs after the loop, so
			// it uses the final smallChange and largeChange.
			arrowStepLength = (float)((smallChange/rn)*rangeTravel);
			barStepLength = (float)((largeChange/rn)*rangeTravel);
		}

		if (rebuild) {
			_build();
		}
	}


	/**
	 * Nothing to finish; a drag's final state is reported in _endDrag.
	 */
	@Override
	protected final void _finishUpdate(int pointerID) {
	}


	@Override
	protected boolean _startDrag(int pointerID, float newX, float newY) {
		// Snapshot of the thumb positions at the start of the drag.
		dragStartPosition = lowerOffset;
		dragEndPosition = endPos;
		return false;
	}

	@Override
	protected boolean _endDrag(int pointerID, float newX, float newY) {
		// The end-of-drag event is sent whatever the alwaysSendEvent setting.
		fireRangeChanged(true);
		return false;
	}

	@Override
	protected boolean _extendDrag(int pointerID, float newX, float newY) {
		GroupSceneNode node = getActivePart(pointerID);

		// No part is under this pointer.
		if (node == null) {
			return false;
		}

		if (node == trackNode || node == minEndNode || node == barNode || node == leftHandleNode || node == rightHandleNode) {
			// drags on these parts are ignored
			return false; 
		}

		boolean handled = dragActivePart(pointerID, newX, newY);
		// Normalized values are refreshed even when the drag was not handled. An event is sent
		// only when it was handled.
		updateNormalizedValues();
		if (handled) {
			fireRangeChanged(false);
		}
		
		return handled;
	}


	/**
	 * 	Adds the specified range change listener to receive range change events from this manipulator.
	 *	@param rcl the range change listener.
	 */
	public synchronized void addRangeChangeListener(RangeChangeListener rcl) {
		rangeChangeListeners.add(rcl);
	}


	/**
	 * 	Removes the specified range change listener so that it no longer receives range change events from
	 *  this manipulator.
	 *	@param rcl the range change listener.
	 */
	public synchronized void removeRangeChangeListener(RangeChangeListener rcl) {
		rangeChangeListeners.remove(rcl);
	}


	// events during a drag are only sent when alwaysSendEvent is set
	private final void fireRangeChanged(boolean dragFinished) {
		// With alwaysSendEvent off, only the final event of a drag is sent.
		if (!alwaysSendEvent) {
			if (!dragFinished) {
				return;
			}
		}

		// The event carries the current values as read at this moment, outside the lock.
		RangeChangeEvent rce = new RangeChangeEvent(this, this.currentMin , this.currentMax, dragFinished);

		ArrayList<RangeChangeListener> l;
		synchronized(this) {
			// Listeners are called on a copy taken under the lock. They can then add or remove
			// listeners while being notified, and no lock is held during the callbacks.
			l = (ArrayList<RangeChangeListener>)rangeChangeListeners.clone();
		}

		for (int ii = 0; ii < l.size(); ii++) {
			l.get(ii).rangeChanged(rce);
		}
	}


	/** 
	 * Computes the bar's scale, rotation and translation from its axis, plane, position, offsets and size.
	 * @param context A context which provides access to objects describing the view.
	 */ 
	private void updateTransform(Context context) {
		float transX = 0;
    	float transY = 0;
	    float transZ = 0;
		double lengthScaled;
		double widthScaled;
		double heightScaled;
        double mainSize = 0.0;
        double alternateSize = 0.0;
        double rotateSize = 0.0;
    	updateLayout(context);
    	ScrollBarOffsetModifierEnum localParallelOffset = (ScrollBarOffsetModifierEnum)parallelOffsetModifier.getValue();
    	ScrollBarOffsetModifierEnum localPerpendicularOffset = (ScrollBarOffsetModifierEnum)perpendicularOffsetModifier.getValue();

	    // The first three diagonal entries are zeroed so that each axis branch fills in the
	    // rotation from scratch as a signed axis permutation.
	    Matrix4x4 rotate = new Matrix4x4();
	    rotate.setValue(0,0, (double)0);
	    rotate.setValue(1,1, (double)0);
	    rotate.setValue(2,2, (double)0);
	    AxesPlaneEnum localPlane;
	    // A prominent orientation swaps in alternatePlane, which changes which axis receives the
	    // parallel offset and which the perpendicular one.
	    if(prominentOrientation) {
	    	localPlane = alternatePlane;
	    } else { 
	    	localPlane = plane;
	    }

        float[] leftBottom = zeroOffsets();
        float[] boxSize = getBoxSizes();
        float xPos;
        float yPos;
        float zPos;
        // Percent positions run 0..100 around the left-bottom corner. For example, with a box size
        // of 2, a value of 75 gives leftBottom + 1*(0.5) = leftBottom + 0.5, and a value of 50
        // gives leftBottom itself.
        if(positionUnit.getValue() == ScrollBarPositionUnitsEnum.WORKBOX_PERCENT) {
	    	// adjust coordinates for 2D workboxes, use left bottom
	    	xPos = leftBottom[0] + ((boxSize[0]/2.0f)*(position.getValue(0)/50.0f-1.0f));
	    	yPos = leftBottom[1] + ((boxSize[1]/2.0f)*(position.getValue(1)/50.0f-1.0f));
	    	zPos = leftBottom[2] + ((boxSize[2]/2.0f)*(position.getValue(2)/50.0f-1.0f));
        } else {
        	xPos = position.getValue(0);
        	yPos = position.getValue(1);
        	zPos = position.getValue(2);
        }

    	AxisEnum localAxis = axis;
        AxisEnum rotateAxis = null;
        AxisEnum alternateAxis = null;
    	if(axis == AxisEnum.X) {
    		mainSize = boxSize[0];  
    		if(localPlane == AxesPlaneEnum.ZX) {
      			// horizontal xz
    			rotate.setValue(0, 0, (double)1);
    			rotate.setValue(2, 1, (double)-1);
    			rotate.setValue(1,2, (double)1);
    	    	transZ = computeOffset(context, localParallelOffset, zPos, parallelOffset, AxisEnum.Z, parallelOffsetUnit);
    	    	transY = computeOffset(context, localPerpendicularOffset, yPos, perpendicularOffset, AxisEnum.Y, perpendicularOffsetUnit);    			

    			// The two non-bar axes supply the base sizes for the WORKBOX_PERCENT height
    			// (rotateSize) and width (alternateSize) below.
    			rotateSize = boxSize[2]; alternateSize = boxSize[1]; rotateAxis = AxisEnum.Z; alternateAxis = AxisEnum.Y; 
    		} else {
    			// x y
    			rotate.setValue(0, 0, (double)1);
    			rotate.setValue(1, 1, (double)1);
    			rotate.setValue(2, 2, (double)1);
    	    	transY = computeOffset(context, localParallelOffset, yPos, parallelOffset, AxisEnum.Y, parallelOffsetUnit);
    	    	transZ = computeOffset(context, localPerpendicularOffset, zPos, perpendicularOffset, AxisEnum.Z, perpendicularOffsetUnit);

    			rotateSize = boxSize[1]; alternateSize = boxSize[2]; rotateAxis = AxisEnum.Y; alternateAxis = AxisEnum.Z;
    		}
    	} else if(axis == AxisEnum.Y) {
    		mainSize = boxSize[1]; 
    		if(localPlane == AxesPlaneEnum.YZ) {
    			// yz
    			rotate.setValue(2, 1, (double)-1);
    			rotate.setValue(1, 0, (double)1);
    			rotate.setValue(0,2, (double)-1);
    	    	transZ = computeOffset(context, localParallelOffset, zPos, parallelOffset, AxisEnum.Z, parallelOffsetUnit);
    	    	transX = computeOffset(context, localPerpendicularOffset, xPos, perpendicularOffset, AxisEnum.X, perpendicularOffsetUnit);

    			rotateSize = boxSize[2]; alternateSize = boxSize[0]; rotateAxis = AxisEnum.Z; alternateAxis = AxisEnum.X;
    		} else {
    			rotate.setValue(0, 1, (double)-1);
    			rotate.setValue(1, 0, (double)1);
    			rotate.setValue(2, 2, (double)1);
    	    	transX = computeOffset(context, localParallelOffset, xPos, parallelOffset, AxisEnum.X, parallelOffsetUnit);
    	    	transZ = computeOffset(context, localPerpendicularOffset, zPos, perpendicularOffset, AxisEnum.Z, perpendicularOffsetUnit);
    			rotateSize = boxSize[0]; alternateSize = boxSize[2]; rotateAxis = AxisEnum.X; alternateAxis = AxisEnum.Z;
    		}
    	} else if(axis == AxisEnum.Z) {
    		mainSize = boxSize[2]; 
    		if(localPlane == AxesPlaneEnum.ZX) {
    			// zx
    			rotate.setValue(2, 0, (double)1);
    			rotate.setValue(0, 1, (double)1);
    			rotate.setValue(1,2, (double)1);
    	    	transX = computeOffset(context, localParallelOffset, xPos, parallelOffset, AxisEnum.X, parallelOffsetUnit);
    	    	transY = computeOffset(context, localPerpendicularOffset, yPos, perpendicularOffset, AxisEnum.Y, perpendicularOffsetUnit);

    			rotateSize = boxSize[0]; alternateSize = boxSize[1]; rotateAxis = AxisEnum.X; alternateAxis = AxisEnum.Y; 
    		} else {
    			// zy
    			rotate.setValue(2, 0, (double)1);
    			rotate.setValue(1, 1, (double)1);
    			rotate.setValue(0,2, (double)-1);

    	    	transY = computeOffset(context, localParallelOffset, yPos, parallelOffset, AxisEnum.Y, parallelOffsetUnit);
    	    	transX = computeOffset(context, localPerpendicularOffset, xPos, perpendicularOffset, AxisEnum.Y, perpendicularOffsetUnit);

    			rotateSize = boxSize[1]; alternateSize = boxSize[0]; rotateAxis = AxisEnum.Y; alternateAxis = AxisEnum.X; 
    		}
    	} else {
    		// An axis other than X, Y or Z leaves all sizes at 0 and the rotation empty.
    		Debug.assertion(false);
    	}

        if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
        	lengthScaled = boxSize[0]*lengthValue/100f;
        } else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
        	lengthScaled = boxSize[1]*lengthValue/100f;
        } else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
        	lengthScaled = boxSize[2]*lengthValue/100f;
        } else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
        	lengthScaled = ((lengthValue/100f)*mainSize);
        } else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
        	lengthScaled = (lengthValue);
        } else {
        	// For absolute units, mainSize is replaced by the converted length. If no unit
        	// matches, it keeps the box size. Dividing by the axis scale turns the result into
        	// workbox units along that axis.
        	if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.CM) {
        		mainSize = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.CM);
        	} else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH) {
        		mainSize = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.INCH);
        	} else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
        		mainSize = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.PIXEL);
        	} else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT) {
        		mainSize = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.POINT);
        	}
        	// scale the converted size by the axis scale
        	lengthScaled = (mainSize/getAxisScale(localAxis));
        }
	
        if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
        	widthScaled = boxSize[0]*widthValue/100f;
        } else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
        	widthScaled = boxSize[1]*widthValue/100f;
        } else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
        	widthScaled = boxSize[2]*widthValue/100f;
        } else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
        	widthScaled = ((widthValue/100f)*alternateSize);
        } else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
        	widthScaled = (widthValue);
        } else {
	    	if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.CM) {
	    		alternateSize = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.CM);
	    	} else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH) {
	    		alternateSize = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.INCH);
	    	} else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
	    		alternateSize = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.PIXEL);
	    	} else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT) {
	    		alternateSize = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.POINT);
	    	}
	        	// scale the converted size by the axis scale
	       	widthScaled = (alternateSize/getAxisScale(alternateAxis));
        }

        if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
        	heightScaled = boxSize[0]*heightValue/100f;
        } else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
        	heightScaled = boxSize[1]*heightValue/100f;
        } else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
        	heightScaled = boxSize[2]*heightValue/100f;
        } else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
        	heightScaled = ((heightValue/100f)*rotateSize);
        } else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
        	heightScaled = (heightValue);
        } else {
	    	if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.CM) {
	    		rotateSize = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.CM);
	    	} else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.INCH) {
	    		rotateSize = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.INCH);
	    	} else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
	    		rotateSize = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.PIXEL);
	    	} else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.POINT) {
	    		rotateSize = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.POINT);
	    	}
	        	// scale the converted size by the axis scale
	       	heightScaled = (rotateSize/getAxisScale(rotateAxis));
        }

       	// The bar geometry is built at unit length and DEFAULT_THICKNESS, so each size is divided
       	// by that base. For example, a width of 0.2 workbox units gives a factor of 1.0 and a
       	// length of 0.5 gives 0.5. Height scales the local Y axis and width the local Z axis.
       	Matrix4x4 scale = Matrix4x4.createScale(lengthScaled/unitValue,heightScaled/DEFAULT_THICKNESS,widthScaled/DEFAULT_THICKNESS);
       	// The rotation is folded into the scale here. The translation is set separately so that it
       	// is not scaled.
       	scale.premultiply(rotate);
       	
    	// note separate rotate and translate since they are applied on different sides of size
       	barTransform.setMatrix(scale);
       	// Only the two axes off the bar axis carry offsets; the coordinate along the bar axis is
       	// the plain position.
       	barTransform.setTranslation(new PointFloat3(xPos+transX, yPos+transY, zPos+transZ));
       	updateTransforms();
	}


}
