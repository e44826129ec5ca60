package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.util.Common;

/**
 * AxisBase is a ComponentSceneNode class that produces axes. 
 * AxisBase can be derived from if specialized axes are necessary.
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {

	private static final double[][] cornerSigns = { { -1., 1., 1., -1. },
			{ -1., 1., 1., -1. }, { -1., 1., 1., -1. } };

	protected AxisCoordinateEnum _coordinate;

	/**
	 * The angle in degrees by which the axle is rotated back onto the horizontal direction;
	 * it is the negative of the output angle.
	 */
	protected double _inputAngle;

	/**
	 * The angle in degrees of the vector from (_xStart, _yStart) to
	 * (_xEnd, _yEnd) measured counterclockwise with respect 
	 * to the horizontal line pointing to the right, in the range [0, 360).
	 */   
	protected double _outputAngle;

	/**
	 * The rotation part of the input transformation, a rotation by the input angle.
	 */
	protected double _a1, _a2, _b1, _b2;

	/**
	 * The translation part of the input transformation, which moves the axle start
	 * to the origin of the rotated system.
	 */   
	protected double _c1, _c2;

	/**
	 * The output transformation: a rotation by the output angle followed by a translation
	 * to the axle start.
	 */
	protected double _d1, _d2, _e1, _e2;
	protected double _f1, _f2;

	/**
	 * A boolean quantity that is used to determine whether the input matrix is specified.
	 */   
	protected boolean _inputMatrixSpecified;
	/**
	 * A boolean quantity that is used to determine whether the output matrix is specified.
	 */   
	protected boolean _outputMatrixSpecified;

	protected int _xPlane, _yPlane, _zPlane;
	protected int _xTickLinePlane, _yTickLinePlane, _zTickLinePlane;

	protected int _wall;
	
	protected int _tickLineWall;
	protected double _xStart, _xEnd, _yStart, _yEnd;
	protected double _transformedXEnd;
	protected boolean _axleSpecified;
	protected boolean _majorTickMarkSpecified;
	protected AttributeEnum _majorTickMarkBaseLayout;
	protected AttributeEnum _majorTickMarkStepOption;
	protected MajorTickMarkData[] _majorTickMarkData;
	protected int _majorTickMarkDataCount;
	protected double _majorTickMarkActualLength;
	protected boolean _minorTickMarkSpecified;
	protected AttributeEnum _minorTickMarkStepLayout;

	protected boolean _labelSpecified;
	protected LabelUnitTextData[] _labelData;
	protected int _labelDataCount;
	
	protected boolean _unitSpecified;
	protected LabelUnitTextData[] _unitData;
	protected int _unitDataCount;
	
	protected boolean _textSpecified;
	protected LabelUnitTextData[] _textData;
	protected int _textDataCount;

	protected boolean _majorTickLineSpecified;
	protected boolean _minorTickLineSpecified;

	protected AttributeEnum _axleColorStyle;
	protected AttributeEnum _majorTickMarkJustification;

	protected AttributeDouble _majorTickMarkWidth;
	protected AttributeEnum _majorTickMarkElement;
	protected AttributeEnum _minorTickMarkElement;
	protected AttributeEnum _labelElement;
	protected AttributeEnum _unitElement;
	protected AttributeEnum _textElement;
	protected AttributeDouble _majorTickLineWidth;
	protected AttributeEnum _majorTickLineElement;
	protected AttributeEnum _minorTickLineElement; 

	private double defaultScale = 1.0;


	/**
	 * Constructs the axle, the tick marks and checks that every included element
	 * has been specified.
	 */   
	protected final void constructElements() {
		int i;

		// construct the axle
		constructAxle();

		// check whether tick marks or tick lines must be constructed and that
		// a color map has been attached if the axle color style mode is "Color Scale".
		IDataMap dataMap = _getColorMap();
		if (_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| _minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| _majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && dataMap != null)) {
			// an extent must have been specified for these elements
			boolean extentSpecified = _majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE
					|| _majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE
					|| ((_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE
							|| _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
							&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER
									|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
									|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
									|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP));
			if (!_axleSpecified && extentSpecified) {
				throwAxisException(2);
			}
			constructMajorTickMarks();
		}

		if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE 
				|| _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE
				|| (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && dataMap != null)) {

			// step layouts based on the major tick marks need the major tick marks to be specified
			boolean extentSpecified = !_majorTickMarkSpecified
					&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER
							|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
							|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
							|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP);

			if (extentSpecified) {
				throwAxisException(2);
			}			
			if (!_minorTickMarkSpecified) {
				throwAxisException(3);
			} else {
				// Step-based minor layouts cannot follow a major tick mark step given as a number.
				if ((_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
						|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
						|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP)
						&& _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER) {
					throwAxisException(4);
				}				
				// construct the minor tick marks or minor tick lines
				if (_minorTickMarkStepLayout.getValue() != AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE  
						&& _minorTickMarkStepLayout.getValue() != AxisMinorTickMarkStepLayoutEnum.X_VALUE) {
					constructMinorTickMarks();
				}
			}
		} // if "Include"

		// Throws only when the label is included but not specified. The angle update below runs
		// whether or not it is included.
		if (_labelElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_labelSpecified) {
				throwAxisException(5);
			}
		}
		// The stored angle is the label's angle relative to the axle plus the axle angle. E.g.
		// relative 0 on an axle at 90 gives 90. Only the first _labelDataCount entries are
		// updated.
		if (_labelData != null) {
			for (i = 0; i < _labelDataCount; i++) {
				_labelData[i].setAngle(_labelData[i].getRelativeAngle() + _outputAngle);
			}
		}

		if (_unitElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_unitSpecified) {
				throwAxisException(6);
			}
			
		}
		if (_unitData != null) {
			for (i = 0; i < _unitDataCount; i++) {
				_unitData[i].setAngle(_unitData[i].getRelativeAngle() + _outputAngle);
			}
		}
		
		if (_textElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_textSpecified) {
				throwAxisException(7);
			}			
		}
		if (_textData != null) {
			for (i = 0; i < _textDataCount; i++) {
				_textData[i].setAngle(_textData[i].getRelativeAngle() + _outputAngle);
			}
		}

		// included tick lines must have been specified
		if (_majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_majorTickLineSpecified) {
				throwAxisException(8);
			}			
		}
		if (_minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			if (!_minorTickLineSpecified) {
				throwAxisException(9);
			}				
		}
	} // constructElements

	/**
	 * Constructs the axle geometry. It computes the axle length and angle from the start and
	 * end points that must have been specified, and sets up the input transformation (into the
	 * rotated axle system) and the output transformation (back to the original coordinates).
	 */   
	protected final void constructAxle() {
		if (!_axleSpecified)
			throwAxisException(1);

		// compute the transformed extent
		double dX = _xEnd - _xStart, dY = _yEnd - _yStart;
		_transformedXEnd = Math.sqrt(dX * dX + dY * dY);

		// atan2 returns a value in (-180, 180] degrees. E.g. dX = -1, dY = -1 gives -135, which
		// the correction below turns into 225. A zero-length axle (start equal to end) gives 0.
		_outputAngle = 180. * Math.atan2(dY, dX) / Math.PI;

		// correct the angle so that it fits to the [0,360) range
		if (_outputAngle < 0.) {
			_outputAngle += 360.;
		}

		// The input rotation is the inverse of the output rotation, so mapping a point in and then
		// out returns it unchanged.
		_inputAngle = -_outputAngle;

		// input transformation matrix and offset
		double ang = Common.degreesToRadians(_inputAngle);
		double c = Math.cos(ang);
		double s = Math.sin(ang);
		_a1 = c;
		_a2 = s;
		_b1 = -s;
		_b2 = c;
		// With x' = a1*x + b1*y + c1 and y' = a2*x + b2*y + c2, these offsets send the axle start
		// to (0, 0) and the end to (_transformedXEnd, 0). E.g. start (1,1), end (1,3): angle 90, c
		// = 0, s = -1, so the end maps to (2, 0).
		_c1 = -_xStart * c + _yStart * s;
		_c2 = -_xStart * s - _yStart * c;
		_inputMatrixSpecified = true;

		// construct the transformation matrix and offset needed to translate the axis
		// coordinates from its rotated plane back to the original coordinates.
		ang = Common.degreesToRadians(_outputAngle);
		c = Math.cos(ang);
		s = Math.sin(ang);
		_d1 = c;
		_d2 = s;
		_e1 = -s;
		_e2 = c;
		// The output matrix rotates first and then translates. The translation is just the start
		// point, because the input side moved the start to the origin.
		_f1 = _xStart;
		_f2 = _yStart;
		_outputMatrixSpecified = true;

		// compute the wall from the planes of the X, Y and Z variables
		if (Math.abs(_xPlane) < Math.abs(_yPlane)) {
			_wall = Math.abs(_zPlane) - 1;
		} else {
			_wall = Math.abs(_zPlane) + 2;
		}

		if (Math.abs(_xTickLinePlane) < Math.abs(_yTickLinePlane)) {
			_tickLineWall = Math.abs(_zTickLinePlane) - 1;
		} else {
			_tickLineWall = Math.abs(_zTickLinePlane) + 2;
		}	
	} // constructAxle

	/**
	 * Creates the major tick mark values and sets the width, length, offset and
	 * direction of each entry of the _majorTickMarkData array.
	 */
	protected void constructMajorTickMarks() {
		int i;
		double lengthMajor, offsetMajor;

		// a number step cannot be combined with a limit or reference based layout
		if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER && 
				(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE 
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE)) {
			// Raised before any tick values are created, so _majorTickMarkData is left as it was.
			throwAxisException(10);
		} 

		// Currency coordinates take a separate value generator. Both generators fill
		// _majorTickMarkData and _majorTickMarkDataCount, which the loops below read.
		if (_coordinate == AxisCoordinateEnum.CURRENCY) {
			createMajorTickMarkCurrencyValues();
		}
		else {
			createMajorTickMarkValues();
		}
		// assign the major tick mark width
		for (i = 0; i < _majorTickMarkDataCount; i++) {
			_majorTickMarkData[i].setTickMarkWidth(_majorTickMarkWidth.getValue().doubleValue());
			_majorTickMarkData[i].setTickLineWidth(_majorTickLineWidth.getValue().doubleValue());
			_majorTickMarkData[i].setShortened(false);
		}

		// the justification is not applied to user defined major tick marks
		if (_majorTickMarkBaseLayout.getValue() != AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
			// evaluate the length and offset of the major tick marks from the justification
			if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT) {
				// only the part to the right of the tick point is shown
				lengthMajor = -_majorTickMarkActualLength;
				offsetMajor = 0.;
			}
			else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT) {
				// only the part to the left of the tick point is shown
				lengthMajor = _majorTickMarkActualLength;
				offsetMajor = 0.;
			}

			// when the major tick mark is positioned in the center (relative to the tick point),
			// its offset is half its length.
			else {
				lengthMajor = _majorTickMarkActualLength;
				// Centered: with length 4 the offset is -2, so the mark spans -2 to 2 around the
				// tick point.
				offsetMajor = -_majorTickMarkActualLength / 2.;
			}
			// assign the length and offset to all tick marks.
			for (i = 0; i < _majorTickMarkDataCount; i++) {
				_majorTickMarkData[i].setLength(lengthMajor);
				_majorTickMarkData[i].setYOffset(offsetMajor);
				_majorTickMarkData[i].setDirection(AxisDirectionEnum.Y);
				_majorTickMarkData[i].setShared(true);
				_majorTickMarkData[i].setInclude(true);
			}
		}
	} // constructMajorTickMarks

} // AxisBase
