package com.zalnono.openviz3.interactor;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.awt.ITimer;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

public class ScrollBarManipulator extends DragManipulatorBase implements
		IScrollBarManipulator, TimerListener {
	
	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
	
	static final float FULL_FRACTION  = 1.0f;
	static final float HANDLE_SPACING = 0.2f;
	static final float LARGE_FRACTION = 0.8f;
	
	AxisEnum axis = AxisEnum.X;
	
	AxesPlaneEnum prominentPlane = AxesPlaneEnum.XY;
	
	PointFloat3   position = new PointFloat3(0.0f,0.0f,0.0f);
	
	GroupSceneNode leftArrowNode = new GroupSceneNode();
	GroupSceneNode endBarNode    = new GroupSceneNode();
	GroupSceneNode backNode   = new GroupSceneNode();
	
	AttributeMatrix4x4 matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
	
	float currentOffset = 0.0f;
	float pendingOffset = 0.0f;
	/**
	 * This equals trackLength - 0.1, so with trackLength 2 the thumb stops at 1.9.
	 */
	float maxOffset = (float)trackLength * (float)(1.0f - 0.1f/trackLength);
	
	float barSize = 1.0f;
	
	float baseOffset = (float)arrowLength + 0.05f;
	float currentStep = 0.0f;
	float dragOffset = 0.0f;
	boolean planeInitialized = false;
	
	ITimer trackingTimer;
	
	private AttributeEnum positionUnit = new AttributeEnum
	  ("scrollBarPositionUnit",
	   ScrollBarPositionUnitsEnum.WORKBOX,
	   AttributeBehaviorModeEnum.NONE);
	
	private AttributeEnum lengthUnit = new AttributeEnum
	  ("scrollBarLengthUnit",
	   ScrollBarSizeUnitsEnum.WORKBOX,
	   AttributeBehaviorModeEnum.NONE);
	
	private AttributeDouble sizeX = new AttributeDouble
	  ("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
	
	private AttributeDouble sizeY = new AttributeDouble
	  ("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
	
	private AttributeDouble sizeZ = new AttributeDouble
	  ("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);
	
	//frequency in which the timer being used to track mouse movements
	// will send a timer event if the scrolling thumb is grabbed with
	// the mouse.
	protected int _trackingInterval = 50;
	
	public int getTrackingInterval() {
		return _trackingInterval;
	}
	
	/**
	 * trackingTimer must already be assigned, since the new delay is passed to it at once.
	 */
	public void setTrackingInterval(int interval) {
		_trackingInterval = interval;
		trackingTimer.setDelay(_trackingInterval);
	}
	
	/**
	 * Only the two arrow ends and the back track may scroll. Any other node fails the assertion
	 * and leaves the offset unchanged, yet the translation and value below are still refreshed.
	 */
	void scrollByNode(GroupSceneNode node) {
		if (node != leftArrowNode &&
		    node != endBarNode    &&
		    node != backNode) {
			Debug.assertion(false);
		} else {
			pendingOffset += currentStep;
			currentOffset = pendingOffset;
			
			if (currentOffset > maxOffset) {
				currentOffset = maxOffset;
			} else if (currentOffset < 0.0f) {
				currentOffset = 0.0f;
			}
			
			// A click on the back track pages toward the clicked point and stops there instead of
			// overshooting. For example, with step 0.2, offset 1.0 and delta 1.1, the result is
			// 1.1, not 1.2.
			float delta = dragOffset - baseOffset;
			if (node == backNode) {
			    if (currentStep > 0.0f)  {
			        if (currentOffset > delta) {
			            currentOffset = delta;
			        }
			    } else {
			        if (currentOffset < delta) {
			            currentOffset = delta;
			        }
			    }
			}
		}
		// The clamped value is written back so the next step starts from the bound, not from an
		// overshoot that kept accumulating.
		pendingOffset = currentOffset;
		updateTranslation();
		updateCurrentValue();
	}
	
	private float[] zeroOffsets() {
		// returns the offsets along the x,y,z, axes for the selected unit
		return new float[] {0.0f, 0.0f, 0.0f};
	}
	
	private float[] readSizeAttributes() {
		// An unset size defaults to 2.0 along that axis.
		float sX = 2.0f;
		float sY = sX;
		float sZ = sX;
		if (sizeX.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			sX = (float) sizeX.getValue().doubleValue();
		}
		if (sizeY.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			sY = (float) sizeY.getValue().doubleValue();
		}
		if (sizeZ.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			sZ = (float) sizeZ.getValue().doubleValue();
		}
		return new float[] {sX, sY, sZ};
	}
	
	protected void setProminentPlane(Context context) {
		float pX = 0.0f, pY = 0.0f, pZ = 0.0f;
		double barEndX = 0.0f, barEndY = 0.0f, barEndZ = 0.0f;
		double cameraX = 0.0f, cameraY = 0.0f, cameraZ = 4.0f;
		AxesPlaneEnum plane;
		
		// centers along the x, y and z axes
		float[] centers = zeroOffsets();
		float[] sizes = readSizeAttributes();
		
		if (positionUnit.getValue() == 
			ScrollBarPositionUnitsEnum.WORKBOX_PERCENT) {
			// Percent maps 0 to 100 across the box: 0 gives center - size/2, 50 the center, and
			// 100 center + size/2. With size 2, 25 gives -0.5.
			pX = centers[0] + 
				(sizes[0]/2.0f) * ((float)position.getValue(0)/50.0f - 1.0f);
            pY = centers[1] + 
                (sizes[1]/2.0f) * ((float)position.getValue(1)/50.0f - 1.0f);
            pZ = centers[2] + 
                (sizes[2]/2.0f) * ((float)position.getValue(2)/50.0f - 1.0f);
		} else {
			pX = (float)position.getValue(0);
			pY = (float)position.getValue(1);
			pZ = (float)position.getValue(2);
		}
		
		float bLength = 0.0f;
		if (lengthUnit.getValue() == 
			ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
			// With size 2 and barSize 50, the length is 1.0.
			bLength = sizes[0] * barSize/100.0f;
		} else if (lengthUnit.getValue() == 
			ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
			bLength = sizes[1] * barSize/100.0f;
		} else if (lengthUnit.getValue() == 
			ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
			bLength = sizes[2] * barSize/100.0f;
	    } else if (lengthUnit.getValue() == 
	        ScrollBarSizeUnitsEnum.WORKBOX) {
	        bLength = barSize;
		} else {
			float lengthInBoxUnits = 0.0f;
			
			if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.CM) {
				lengthInBoxUnits = (float) 
				  context.convertToWorkboxUnits(null, barSize, UnitsEnum.CM);
			} else if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.INCH) {
				lengthInBoxUnits = (float) 
				  context.convertToWorkboxUnits(null, barSize, UnitsEnum.INCH);
			} else if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.PIXEL) {
				lengthInBoxUnits = (float) 
				  context.convertToWorkboxUnits(null, barSize, UnitsEnum.PIXEL);
			} else if (lengthUnit.getValue() == 
			    ScrollBarSizeUnitsEnum.POINT) {
				lengthInBoxUnits = (float) 
			      context.convertToWorkboxUnits(null, barSize, UnitsEnum.POINT);
			}
			
			// Physical units are converted to workbox units, then divided by getAxisScale for the
			// bar's axis.
			bLength = lengthInBoxUnits/(float)getAxisScale(axis);
		}
		// This is the 1-based index of the bar's axis; the loop compares it with i+1 to skip that
		// axis.
		int projectZ = 0;
		if (axis == AxisEnum.X) {
			// WORKBOX_PERCENT is matched by none of the branches above, so the else branch gives
			// zero; here it becomes a percentage of the size along the bar's own axis.
			if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
				bLength = sizes[0] * barSize/100.0f;
			}
			projectZ = 1;
			// The position is the bar's midpoint, so the end lies half the length further along
			// the axis.
			barEndX = pX + bLength/2.0;
			barEndY = pY;
			barEndZ = pZ;
		} else if (axis == AxisEnum.Y) {
			if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
				bLength = sizes[1] * barSize/100.0f;
			}
			projectZ = 2;
			barEndX = pX;
			barEndY = pY + bLength/2.0;
			barEndZ = pZ;
		} else {
			if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
				bLength = sizes[2] * barSize/100.0f;
			}
			projectZ = 3;
			barEndX = pX;
			barEndY = pY;
			barEndZ = pZ + bLength/2.0;
		}
		
		IReadOnlyCamera camera = context.getCamera();
		
		// The camera is moved into the bar's local frame by the inverse of the matrix attribute. A
		// singular matrix throws before inversion.
		Matrix4x4 matrix = new Matrix4x4(matrixAttribute.getMatrix());
		double d = matrix.determinant ();
		{
			if (Common.isZero(d)) {
				throw new Error("Degenerate matrix");
			}
			
			matrix = matrix.invert(d);
		}
		
		PointFloat3 cameraPos = camera.getPosition();
		matrix.transform(cameraPos, cameraPos);
		cameraX = cameraPos.getValue(0);
		cameraY = cameraPos.getValue(1);
		cameraZ = cameraPos.getValue(2);
		
		double[] cameraPosition = 
		  new double[] {cameraX, cameraY, cameraZ};
		
		double[] planeDepth = 
		  new double[] {barEndX, barEndY, barEndZ};
		
		// The first axis that is not the bar's own is taken unconditionally. A later axis replaces
		// it only if it is really greater within precision 1.0, so ties keep the earlier axis.
		double maxDepth = 0;
		int planeIndex = 2;
		boolean firstTime = true;
		// pick the axis (other than the bar's own) along which the
		// camera is farthest from the bar end
		for (int i = 0; i < 3; i++) {
			if ((i+1) != projectZ) {
				double depth = planeDepth[i] - cameraPosition[i];
				if (firstTime) {
					maxDepth = Math.abs(depth);
					planeIndex = i;
					firstTime = false;
					continue;
				}
				if (ComparePrecision.reallyGreater(Math.abs(depth),
					maxDepth, 1.0)) {
					maxDepth = Math.abs(depth);
					planeIndex = i;
				}
			}
		}
		
		// The chosen axis is the normal of the prominent plane: 0 gives YZ, 1 gives ZX, and
		// anything else gives XY.
		switch (planeIndex) {
		case 0:
			plane = AxesPlaneEnum.YZ;
			break;
		case 1:
			plane = AxesPlaneEnum.ZX;
			break;
		default:
			plane = AxesPlaneEnum.XY;
			break;
		}
		
		// Both paths redraw; the plane is only recorded on the first call or when it changes.
		if (planeInitialized && plane == prominentPlane) {
			updateScrollBar(context);
		} else {
			planeInitialized = true;
			prominentPlane = plane;
			updateScrollBar(context);
		}
	}
}
