package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

/**
 * This is the base class for Axes.
 * AxisBase enables applications to display a simple axis.
 */

public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {

    /**
     * Axis permutation of the labelling plane.
     */
    protected int _xPlane, _yPlane, _zPlane;
    /**
     * This is the permutation of the tick line plane, using the same signed, 1-based encoding as
     * _xPlane.
     */
    protected int _xTickLinePlane, _yTickLinePlane, _zTickLinePlane;
    protected AttributeDouble _tickLineCross;
    protected AttributeDouble _referenceCross;
    /**
     * This is the level of the tick line plane along its normal axis, taken from firstCross or
     * secondCross.
     */
    protected double _tickLinePlaneLevel;
    /**
     * This is the level of the labelling plane along its normal axis, taken from firstCross or
     * secondCross.
     */
    protected double _planeLevel;
    /* Reference grid plane level. */
    protected double _referencePlaneLevel;
    protected AxisEnum _actualAxis;
    protected AttributeEnum _textMode;
    protected AttributeMatrix4x4 _matrix;
    protected AttributeDouble _firstCross;
    protected AttributeDouble _secondCross;
    protected AttributeEnum _plane;
    protected AttributeEnum _orientation;
    protected AttributeEnum _tickLinePlane;
    protected AttributeDouble _unitFirstPosition;
    protected AttributeDouble _unitSecondPosition;
    protected AttributeDouble _textFirstPosition;
    protected AttributeDouble _textSecondPosition;
    protected AttributeDouble _cross;
    protected AttributeDouble _unitXPosition;
    protected AttributeDouble _unitYPosition;
    protected AttributeDouble _textXPosition;
    protected AttributeDouble _textYPosition;

    /**
     * Direction of axis labelling.
     */
    protected AttributeEnum _direction;
    private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * This method identifies the best axis plane as follows: plane1 =
     * "plane through axis that is closest to eye point", plane2 = plane of
     * intersection of plane1 & bounding cube that is farthest from eye point.
     * Axis labelling will be done in plane1.
     */
    void evaluateAxisPlacement(Context context) {
        int maxAxis;
        int plane1Axis;
        int plane2Axis;
        int j, k, m, promAxis, lastOther, plane, firstFlag;
        int nearAxis;
        double diff, tmpDiff;
        double plane1Dist, plane2Dist;
        double referenceFirstCross, referenceSecondCross;
        double tickReferenceFirstCross, tickReferenceSecondCross;
        int tickPlaneAxis;
        int firstPermute;
        int finalPermute;
        double result[] = new double[3];
        double result2[] = new double[3];
        double worldbox[];
        double eyeVector3D[] = new double[3];
        int[] axes = new int[3];
        int[] newaxes = new int[3];
        // Start from the identity permutation; it is replaced once the label plane is known.
        _xPlane = 1;
        _yPlane = 2;
        _zPlane = 3;
        worldbox = getWorkboxLimits();
        // These three checks reject attribute values of the wrong enum type before they are
        // compared against Axis3DPlaneEnum or Axis3DOrientationEnum constants below.
        if ((_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && !(_plane.getValue() instanceof Axis3DPlaneEnum)) {
            throwAxisException(95, _plane.getValue().toString(), _plane.getName());
        }
        if ((_tickLinePlane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && !(_tickLinePlane.getValue() instanceof Axis3DPlaneEnum)) {
            throwAxisException(96, _tickLinePlane.getValue().toString(), _tickLinePlane.getName());
        }
        if ((_orientation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && !(_orientation.getValue() instanceof Axis3DOrientationEnum)) {
            throwAxisException(97, _orientation.getValue().toString(), _orientation.getName());
        }

        int upperX = 1, upperY = 2, upperZ = 3;
        // Get the maximum Axis
        if (_actualAxis == AxisEnum.X) {
            maxAxis = 0;
        } else if (_actualAxis == AxisEnum.Y) {
            maxAxis = 1;
        } else {
            maxAxis = 2;
        }
        // maxAxis becomes 1-based (X=1, Y=2, Z=3). plane1Axis and plane2Axis are the two other
        // axes in cyclic order: maxAxis 1 gives 2 and 3, and maxAxis 3 gives 1 and 2.
        maxAxis = maxAxis + 1;
        plane1Axis = maxAxis % 3 + 1;
        plane2Axis = (maxAxis + 1) % 3 + 1;
        IReadOnlyCamera camera = context.getCamera();
        Matrix4x4 workboxtocam = new Matrix4x4(_matrix.getMatrix());

        // The matrix is inverted to get camtoworkbox, so a zero determinant aborts with exception
        // 163 before invert is reached.
        double determinant = workboxtocam.determinant();
        if (Common.isZero(determinant)) {
            throwAxisException(163);
        }
        Matrix4x4 camtoworkbox = workboxtocam.invert(determinant);

        PointFloat3 eyePosition = camera.getPosition();

        // Unless running in Viewport25D mode, transform the eye position
        // into work box coordinates.
        if (!isViewport25D()) {
            // This transforms in place. The corner distances below compare eye and worldbox
            // values, so both must be in one frame.
            camtoworkbox.transform(eyePosition, eyePosition);
        }

        eyeVector3D[0] = eyePosition.getValue(0);
        eyeVector3D[1] = eyePosition.getValue(1);
        eyeVector3D[2] = eyePosition.getValue(2);

        // A plane that does not contain the labelled axis is rejected; for example, YZ is rejected
        // for the X axis.
        if (_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {

                if (_plane.getValue() == Axis3DPlaneEnum.YZ) {
                    throwAxisException(87);
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (_plane.getValue() == Axis3DPlaneEnum.XZ) {
                    throwAxisException(88);
                }
            } else if (_plane.getValue() == Axis3DPlaneEnum.XY) {
                throwAxisException(89);
            }
        }
        // The same rule applies to a locally set tick line plane.
        if (_tickLinePlane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                if (_tickLinePlane.getValue() == Axis3DPlaneEnum.YZ) {
                    throwAxisException(90);
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (_tickLinePlane.getValue() == Axis3DPlaneEnum.XZ) {
                    throwAxisException(91);
                }
            } else if (_tickLinePlane.getValue() == Axis3DPlaneEnum.XY) {
                throwAxisException(92);
            }
        }
        // The worldbox array holds the lower bound of 1-based axis n at index 3 - n and the upper
        // bound at 3 + n, so it needs seven entries. This puts the centre of the labelled axis
        // into both corner points. For example, X spans worldbox[2] to worldbox[4].
        result[maxAxis - 1] = 0.5 * (worldbox[3 - maxAxis] + worldbox[3 + maxAxis]);
        result2[maxAxis - 1] = result[maxAxis - 1];
        int plane1A = 0;
        int plane1B = 0;
        int plane2A = 0;
        int plane2B = 0;
        plane1Dist = 0;
        plane2Dist = 0;
        // This visits the four corners of the box cross-section through the axis centre. result
        // ends as the corner nearest the eye and result2 as the farthest. Squared distances keep
        // the same ordering as true distances.
        for (j = 0; j < 2; j++) {
            for (k = 0; k < 2; k++) {
                result[plane1Axis - 1] = worldbox[3 - plane1Axis] + j % 2 * (worldbox[3 + plane1Axis] - worldbox[3 - plane1Axis]);
                result[plane2Axis - 1] = worldbox[3 - plane2Axis] + k % 2 * (worldbox[3 + plane2Axis] - worldbox[3 - plane2Axis]);

                tmpDiff = 0.0;
                for (m = 0; m < 3; m++) {
                    tmpDiff += (eyeVector3D[m] - result[m]) * (eyeVector3D[m] - result[m]);
                }

                // The first corner seeds both the nearest and the farthest tracking. Only a
                // distance that ComparePrecision finds smaller or greater replaces it, so
                // near-ties keep the earlier corner.
                if ((j == 0) && (k == 0)) {
                    plane1Dist = tmpDiff;
                    plane2Dist = tmpDiff;
                    plane1A = j;
                    plane2A = j;
                    plane1B = k;
                    plane2B = k;
                }

                // track the corners nearest to and farthest from the eye
                if (ComparePrecision.reallySmaller(tmpDiff, plane1Dist, 1)) {
                    plane1Dist = tmpDiff;
                    plane1A = j;
                    plane1B = k;
                }
                if (ComparePrecision.reallyGreater(tmpDiff, plane2Dist, 1)) {
                    plane2Dist = tmpDiff;
                    plane2A = j;
                    plane2B = k;
                }
            }
        }

        result[plane1Axis - 1] = worldbox[3 - plane1Axis] + plane1A % 2 * (worldbox[3 + plane1Axis] - worldbox[3 - plane1Axis]);
        result[plane2Axis - 1] = worldbox[3 - plane2Axis] + plane1B % 2 * (worldbox[3 + plane2Axis] - worldbox[3 - plane2Axis]);
        result2[plane1Axis - 1] = worldbox[3 - plane1Axis] + plane2A % 2 * (worldbox[3 + plane1Axis] - worldbox[3 - plane1Axis]);
        result2[plane2Axis - 1] = worldbox[3 - plane2Axis] + plane2B % 2 * (worldbox[3 + plane2Axis] - worldbox[3 - plane2Axis]);

        // axis (1-based) along which the nearest corner is farthest from the eye
        firstFlag = 1;
        // plane2Dist is reused as scratch here, since the far corner is already stored in result2.
        // nearAxis is the non-labelled axis with the largest gap between the nearest corner and
        // the eye; ties keep the lower axis.
        nearAxis = 0;
        for (m = 0; m < 3; m++) {
            if (m + 1 != maxAxis) {
                diff = result[m] - eyeVector3D[m];
                if (firstFlag != 0) {
                    nearAxis = m + 1;
                    plane2Dist = Math.abs(diff);
                    firstFlag = 0;
                } else if (ComparePrecision.reallyGreater(Math.abs(diff), plane2Dist, 1)) {
                    nearAxis = m + 1;
                    plane2Dist = Math.abs(diff);
                }
            }
        }
        // This is a cyclic permutation that puts nearAxis last; for example, nearAxis 2 gives {3,
        // 1, 2}.
        newaxes[0] = nearAxis % 3 + 1;
        newaxes[1] = (1 + nearAxis) % 3 + 1;
        newaxes[2] = nearAxis;

        // Default tick line plane from the axis, the plane and the orientation
        if (_tickLinePlane.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                if (_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (_orientation.getValue() == Axis3DOrientationEnum.PERPENDICULAR) {
                        if (_plane.getValue() == Axis3DPlaneEnum.XZ) {
                            _tickLinePlane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                        } else if (_plane.getValue() == Axis3DPlaneEnum.XY) {
                            _tickLinePlane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
                        }
                    } else if (_orientation.getValue() == Axis3DOrientationEnum.PARALLEL) {
                        _tickLinePlane.setValue(_plane.getValue(), AttributeSourceModeEnum.UNSET);
                    } else {
                        _tickLinePlane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                    }
                } else {
                    _tickLinePlane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (_orientation.getValue() == Axis3DOrientationEnum.PERPENDICULAR) {
                        if (_plane.getValue() == Axis3DPlaneEnum.YZ) {
                            _tickLinePlane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                        } else if (_plane.getValue() == Axis3DPlaneEnum.XY) {
                            _tickLinePlane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                        }
                    } else if (_orientation.getValue() == Axis3DOrientationEnum.PARALLEL) {
                        _tickLinePlane.setValue(_plane.getValue(), AttributeSourceModeEnum.UNSET);
                    } else {
                        _tickLinePlane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                    }
                } else {
                    _tickLinePlane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                }
            } else if (_plane.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                if (_orientation.getValue() == Axis3DOrientationEnum.PERPENDICULAR) {
                    if (_plane.getValue() == Axis3DPlaneEnum.YZ) {
                        _tickLinePlane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
                    } else if (_plane.getValue() == Axis3DPlaneEnum.XZ) {
                        _tickLinePlane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                    }
                } else if (_orientation.getValue() == Axis3DOrientationEnum.PARALLEL) {
                    _tickLinePlane.setValue(_plane.getValue(), AttributeSourceModeEnum.UNSET);
                } else {
                    _tickLinePlane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
                }
            } else {
                _tickLinePlane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
            }
        }

        // The return value of this first permutation is passed into the next permutateAxes call,
        // so these calls must stay in this order.
        firstPermute = permutateAxes(context, result, worldbox, newaxes, -1);
        evaluateAxisCrossCoordinates();

        // Unset crosses default to the lower bounds of the two other axes in increasing axis
        // order. For X, firstCross is worldbox[1] (lower Y) and secondCross is worldbox[0] (lower
        // Z).
        if (_firstCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                _firstCross.setValue(new Double(worldbox[1]), AttributeSourceModeEnum.UNSET);
            } else if (_actualAxis == AxisEnum.Y) {
                _firstCross.setValue(new Double(worldbox[2]), AttributeSourceModeEnum.UNSET);
            } else {
                _firstCross.setValue(new Double(worldbox[2]), AttributeSourceModeEnum.UNSET);
            }
        }
        if (_secondCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                _secondCross.setValue(new Double(worldbox[0]), AttributeSourceModeEnum.UNSET);
            } else if (_actualAxis == AxisEnum.Y) {
                _secondCross.setValue(new Double(worldbox[0]), AttributeSourceModeEnum.UNSET);
            } else {
                _secondCross.setValue(new Double(worldbox[1]), AttributeSourceModeEnum.UNSET);
            }
        }

        // In billboard mode the reference levels come from the far corner; otherwise they equal
        // the cross levels.
        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
            // In billboard mode the reference planes come from the farthest corner
            if (_actualAxis == AxisEnum.X) {
                // assign reference planes
                referenceFirstCross = result2[1];
                referenceSecondCross = result2[2];
            } else if (_actualAxis == AxisEnum.Y) {
                // assign reference planes
                referenceFirstCross = result2[0];
                referenceSecondCross = result2[2];
            } else {
                // assign reference planes
                referenceFirstCross = result2[0];
                referenceSecondCross = result2[1];
            }
        } else {
            // assign reference planes
            referenceFirstCross = _firstCross.getValue().doubleValue();
            referenceSecondCross = _secondCross.getValue().doubleValue();
        }

        // need subspace of other axes
        promAxis = 0;
        plane = 0;
        for (j = 0; j < 3; j++) {
            if (j + 1 != maxAxis) {
                // assume axis corresponds to new coord order
                if (plane == 0) {
                    result[j] = _firstCross.getValue().doubleValue();
                } else {
                    result[j] = _secondCross.getValue().doubleValue();
                }
                plane++;
            }
        }

        /*
         * Find the prominent axis and the plane which contains the maxAxis
         * based upon _actualAxis.
         */
        if (_plane.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            firstFlag = 1;
            tickPlaneAxis = 0;
            if (_tickLinePlane.getValue() == Axis3DPlaneEnum.YZ) {
                tickPlaneAxis = 0;
            } else if (_tickLinePlane.getValue() == Axis3DPlaneEnum.XZ) {
                tickPlaneAxis = 1;
            } else {
                tickPlaneAxis = 2;
            }
            lastOther = 0;
            // prominent axis: largest distance from the eye
            for (m = 0; m < 3; m++) {
                if (m + 1 != maxAxis) {
                    diff = result[m] - eyeVector3D[m];
                    if (m != tickPlaneAxis) {
                        lastOther = m;
                    }
                    if (firstFlag != 0) {
                        promAxis = m;
                        plane1Dist = Math.abs(diff);
                        firstFlag = 0;
                    } else if (ComparePrecision.reallyGreater(Math.abs(diff), plane1Dist, 1)) {
                        promAxis = m;
                        plane1Dist = Math.abs(diff);
                    }
                }
            }

            // Calculate the plane by taking lastOther as orthogonal
            // direction
            switch (lastOther) {
            case 0:
                _plane.setValue(Axis3DPlaneEnum.YZ, AttributeSourceModeEnum.UNSET);
                break;
            case 1:
                _plane.setValue(Axis3DPlaneEnum.XZ, AttributeSourceModeEnum.UNSET);
                break;
            case 2:
                _plane.setValue(Axis3DPlaneEnum.XY, AttributeSourceModeEnum.UNSET);
                break;
            }
        }

        // plane is the 0-based normal of the label plane. axes lists its two in-plane axes and
        // then the normal, all 1-based: XZ (plane 1) gives {3, 1, 2} and XY gives {1, 2, 3}.
        if (_plane.getValue() == Axis3DPlaneEnum.YZ) {
            plane = 0;
        } else if (_plane.getValue() == Axis3DPlaneEnum.XZ) {
            plane = 1;
        } else {
            plane = 2;
        }
        axes[0] = (1 + plane) % 3 + 1;
        axes[1] = (2 + plane) % 3 + 1;
        axes[2] = 1 + plane;

        // Setting direction of axis labeling
        tmpDiff = eyeVector3D[plane] - result[plane];
        if (tmpDiff < 0) {
            axes[0] = -axes[0];
        }
        // plane permutation, new natural coord order like x y z
        finalPermute = permutateAxes(context, result, worldbox, axes, firstPermute);
        _xPlane = axes[0];
        _yPlane = axes[1];
        _zPlane = axes[2];

        // A permutateAxes result of 0 or 1 sets the labelling direction; any other result leaves
        // _direction as it was.
        switch (finalPermute) {
        case 0:
            _direction.setValue(AxisDirectionEnum.X);
            break;
        case 1:
            _direction.setValue(AxisDirectionEnum.Y);
            break;
        case 2:
        }

        // Math.min(plane1Axis, plane2Axis) - 1 is the 0-based lower non-labelled axis, which holds
        // firstCross. When it is the plane normal, firstCross is the plane level and secondCross
        // the in-plane cross; otherwise they swap. For example, for the X axis in XZ, normal Y is
        // index 1 = min(2, 3) - 1, so the level is firstCross.
        if (plane == Math.min(plane1Axis, plane2Axis) - 1) {
            // assign reference planes
            _planeLevel = _firstCross.getValue().doubleValue();
            _cross.setValue(new Double(_secondCross.getValue().doubleValue()));
            _referencePlaneLevel = referenceFirstCross;
            _referenceCross.setValue(new Double(referenceSecondCross));
        } else {
            // assign reference planes
            _planeLevel = _secondCross.getValue().doubleValue();
            _cross.setValue(new Double(_firstCross.getValue().doubleValue()));
            _referencePlaneLevel = referenceSecondCross;
            _referenceCross.setValue(new Double(referenceFirstCross));
        }

        // The tick line plane is derived the same way. Its reference crosses are swapped in step
        // with its level and cross, so the tick plane can replace the label plane below.
        if (_tickLinePlane.getValue() == Axis3DPlaneEnum.YZ) {
            plane = 0;
        } else if (_tickLinePlane.getValue() == Axis3DPlaneEnum.XZ) {
            plane = 1;
        } else {
            plane = 2;
        }
        // axes relative to labelling axes (x -> 2 , y -> 3, z -> 1)
        axes[0] = (1 + plane) % 3 + 1;
        axes[1] = (2 + plane) % 3 + 1;
        axes[2] = 1 + plane;

        // Setting direction of axis labeling
        tmpDiff = eyeVector3D[plane] - result[plane];
        if (tmpDiff < 0) {
            axes[0] = -axes[0];
        }

        permutateAxes(context, result, worldbox, axes, finalPermute);

        // Set the axes
        _xTickLinePlane = axes[0];
        _yTickLinePlane = axes[1];
        _zTickLinePlane = axes[2];
        if (plane == Math.min(plane1Axis, plane2Axis) - 1) {
            // assign reference planes
            _tickLinePlaneLevel = _firstCross.getValue().doubleValue();
            _tickLineCross.setValue(new Double(_secondCross.getValue().doubleValue()));
            tickReferenceFirstCross = referenceFirstCross;
            tickReferenceSecondCross = referenceSecondCross;
        } else {
            _tickLinePlaneLevel = _secondCross.getValue().doubleValue();
            // assign reference planes
            _tickLineCross.setValue(new Double(_firstCross.getValue().doubleValue()));
            tickReferenceFirstCross = referenceSecondCross;
            tickReferenceSecondCross = referenceFirstCross;
        }

        // Set the orientation of labeling plane
        if (_plane.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {

            if (_orientation.getValue() == Axis3DOrientationEnum.PROMINENT) {
                if (promAxis == plane) {
                    _xPlane = _xTickLinePlane;
                    _yPlane = _yTickLinePlane;
                    _zPlane = _zTickLinePlane;

                    _plane.setValue(_tickLinePlane.getValue(), AttributeSourceModeEnum.UNSET);
                    _planeLevel = _tickLinePlaneLevel;
                    _cross.setValue(new Double(_tickLineCross.getValue().doubleValue()));
                    _referencePlaneLevel = tickReferenceFirstCross;
                    _referenceCross.setValue(new Double(tickReferenceSecondCross));
                }
            } else if (_orientation.getValue() == Axis3DOrientationEnum.PARALLEL) {
                _xPlane = _xTickLinePlane;
                _yPlane = _yTickLinePlane;
                _zPlane = _zTickLinePlane;

                _plane.setValue(_tickLinePlane.getValue(), AttributeSourceModeEnum.UNSET);
                _planeLevel = _tickLinePlaneLevel;
                _cross.setValue(new Double(_tickLineCross.getValue().doubleValue()));
                _referencePlaneLevel = tickReferenceFirstCross;
                _referenceCross.setValue(new Double(tickReferenceSecondCross));
            }
        }

        // These calls run only after the label and tick planes, their levels and their crosses are
        // final.
        evaluateAxisCrossOffsets();
        evaluateAxisUnitTextCoordinates();

        // reset positions before setting them below
        _unitXPosition.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        _unitYPosition.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        _textXPosition.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        _textYPosition.setValue(new Double(0), AttributeSourceModeEnum.UNSET);

        // locally set first and second positions are mapped to x or y
        // positions depending on the labelling plane
        if (_unitFirstPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                if (Math.abs(_xPlane) == upperX) {
                    _unitXPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                } else {
                    _unitYPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (Math.abs(_xPlane) == upperY) {
                    _unitXPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                } else {
                    _unitYPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                }
            } else {
                if (Math.abs(_xPlane) == upperZ) {
                    _unitXPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                } else {
                    _unitYPosition.setValue(new Double(_unitFirstPosition.getValue().doubleValue()));
                }
            }
        }
        if (_unitSecondPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                // _xplane is used to check labeling plane
                if (Math.abs(_xPlane) == upperX) {
                    _unitYPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                } else {
                    _unitXPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (Math.abs(_xPlane) == upperY) {
                    _unitYPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                } else {
                    _unitXPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                }
            } else {
                if (Math.abs(_xPlane) == upperZ) {
                    _unitYPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                } else {
                    _unitXPosition.setValue(new Double(_unitSecondPosition.getValue().doubleValue()));
                }
            }
        }
        if (_textFirstPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                // _xplane is used to check labeling plane
                if (Math.abs(_xPlane) == upperX) {
                    _textXPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                } else {
                    _textYPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (Math.abs(_xPlane) == upperY) {
                    _textXPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                } else {
                    _textYPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                }
            } else {
                if (Math.abs(_xPlane) == upperZ) {
                    _textXPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                } else {
                    _textYPosition.setValue(new Double(_textFirstPosition.getValue().doubleValue()));
                }
            }
        }
        if (_textSecondPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_actualAxis == AxisEnum.X) {
                // _xplane is used to check labeling plane if labeling
                // Plane is for x interchange positions
                if (Math.abs(_xPlane) == upperX) {
                    _textYPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                } else {
                    _textXPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                }
            } else if (_actualAxis == AxisEnum.Y) {
                if (Math.abs(_xPlane) == upperY) {
                    _textYPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                } else {
                    _textXPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                }
            } else {
                if (Math.abs(_xPlane) == upperZ) {
                    _textYPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                } else {
                    _textXPosition.setValue(new Double(_textSecondPosition.getValue().doubleValue()));
                }
            }
        }

    }

}
