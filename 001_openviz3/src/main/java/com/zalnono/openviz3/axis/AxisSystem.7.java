package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;

/**
 * Scene node for a set of axes. It owns the per-axis arrays, checks the types of its locally set
 * attributes, decides between a 2D and 3D layout, and can reorder its axes between the six
 * AxisOrderEnum orders.
 */
public class AxisSystem extends ComponentSceneNode implements IContextDispatched, ComponentExceptionListener, IAxisSystem, IAxisComponent, IAxis {
    /**
     * Text for errors that can be reported by this class.
     * @param errorCode the error code to find the corresponding error text for.
     * @return the string representing the error text for the error code.
     */
    protected final String getAxisExceptionString(int errorCode) {
        // Codes not listed fall to the default text. Messages with two %S tokens expect the value
        // first and the attribute name second, as filled in by parseAxisExceptionString. Codes 110
        // and 111 take no arguments.
        switch (errorCode) {
            case 121: return "Invalid bottom-right scale element status (%S) specified for attribute %S";
            case 120: return "Invalid bottom-left scale element status (%S) specified for attribute %S";
            case 119: return "Invalid top-back scale element status (%S) specified for attribute %S";
            case 118: return "Invalid top-front scale element status (%S) specified for attribute %S";
            case 117: return "Invalid top-right scale element status (%S) specified for attribute %S";
            case 116: return "Invalid top-left scale element status (%S) specified for attribute %S";
            case 115: return "Invalid blocking element status (%S) specified for attribute %S";
            case 114: return "Invalid hidden element status (%S) specified for attribute %S";
            case 113: return "Invalid visible element status (%S) specified for attribute %S";
            case 112: return "Invalid coordinate (%S) specified for attribute %S";
            case 111: return "Axes with more than one text mode";
            case 110: return "Attempt to delete a permanent axis group node of the axis system ";
            case 176: return "Invalid bottom scale element status (%S) specified for attribute %S";
            case 175: return "Invalid top scale element status (%S) specified for attribute %S";
            case 173: return "Invalid left scale element status (%S) specified for attribute %S";
            case 174: return "Invalid right scale element status (%S) specified for attribute %S";
            case 129: return "Invalid back tick line element status (%S) specified for attribute %S";
            case 128: return "Invalid front tick line element status (%S) specified for attribute %S";
            case 127: return "Invalid bottom tick line element status (%S) specified for attribute %S";
            case 126: return "Invalid top tick line element status (%S) specified for attribute %S";
            case 125: return "Invalid right tick line element status (%S) specified for attribute %S";
            case 124: return "Invalid left tick line element status (%S) specified for attribute %S";
            case 123: return "Invalid blocking tick line element status (%S) specified for attribute %S";
            case 122: return "Invalid behind tick line element status (%S) specified for attribute %S";
            case 172: return "Invalid right-back scale element status (%S) specified for attribute %S";
            case 171: return "Invalid left-back scale element status (%S) specified for attribute %S";
            case 170: return "Invalid front-right scale element status (%S) specified for attribute %S";
            case 169: return "Invalid front-left scale element status (%S) specified for attribute %S";
            case 168: return "Invalid bottom-back scale element status (%S) specified for attribute %S";
            case 167: return "Invalid bottom-front scale element status (%S) specified for attribute %S";
            default: return "Unknown or invalid error code. Please report error code.";
        }
    }

    /**
     * Thirteen slots: three blocks of four axes plus spare slot 12 used while reordering in
     * flipAxisInformation. Index i of axes, axisData and axisAttributes describes the same axis,
     * and flipAxisInformation moves all three together.
     */
    private AxisBase[] axes = new AxisBase[13];

    private AxisSystemData[] axisData = new AxisSystemData[13];

    private IAttribute[] axisAttributes = new IAttribute[13];

    /**
     * The dimension (2D or 3D) of the axis system.
     */
    protected AttributeEnum _axisDimension;

    /**
     * The order of the axis positions.
     */
    protected AttributeEnum _axisOrder;

    protected AttributeEnum _xOrientation;

    protected AttributeEnum _yOrientation;

    protected AttributeEnum _zOrientation;

    protected AttributeEnum _visibleXScale;

    protected AttributeEnum _visibleYScale;

    protected AttributeEnum _visibleZScale;

    protected AttributeEnum _hiddenXScale;

    protected AttributeEnum _hiddenYScale;

    protected AttributeEnum _hiddenZScale;

    protected AttributeEnum _blockingXScale;

    protected AttributeEnum _blockingYScale;

    protected AttributeEnum _blockingZScale;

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

    protected AttributeEnum _bottomBackXScale;

    protected AttributeEnum _bottomBackYScale;

    protected AttributeEnum _bottomBackZScale;

    protected AttributeEnum _frontLeftXScale;

    protected AttributeEnum _frontLeftYScale;

    protected AttributeEnum _frontLeftZScale;

    protected AttributeEnum _frontRightXScale;

    protected AttributeEnum _frontRightYScale;

    protected AttributeEnum _frontRightZScale;

    protected AttributeEnum _leftBackXScale;

    protected AttributeEnum _leftBackYScale;

    protected AttributeEnum _leftBackZScale;

    protected AttributeEnum _rightBackXScale;

    protected AttributeEnum _rightBackYScale;

    protected AttributeEnum _rightBackZScale;

    protected AttributeEnum _behindXTickLine;

    protected AttributeEnum _behindYTickLine;

    protected AttributeEnum _behindZTickLine;

    protected AttributeEnum _blockingXTickLine;

    protected AttributeEnum _blockingYTickLine;

    protected AttributeEnum _blockingZTickLine;

    protected AttributeEnum _leftXTickLine;

    protected AttributeEnum _leftYTickLine;

    protected AttributeEnum _leftZTickLine;

    protected AttributeEnum _rightXTickLine;

    protected AttributeEnum _rightYTickLine;

    protected AttributeEnum _rightZTickLine;

    protected AttributeEnum _topXTickLine;

    protected AttributeEnum _topYTickLine;

    protected AttributeEnum _topZTickLine;

    protected AttributeEnum _bottomXTickLine;

    protected AttributeEnum _bottomYTickLine;

    protected AttributeEnum _bottomZTickLine;

    protected AttributeEnum _frontXTickLine;

    protected AttributeEnum _frontYTickLine;

    protected AttributeEnum _frontZTickLine;

    protected AttributeEnum _backXTickLine;

    protected AttributeEnum _backYTickLine;

    protected AttributeEnum _backZTickLine;

    protected AttributeEnum _bottomXScale;

    protected AttributeEnum _topXScale;

    protected AttributeEnum _leftXScale;

    protected AttributeEnum _rightXScale;

    protected AttributeEnum _bottomYScale;

    protected AttributeEnum _topYScale;

    protected AttributeEnum _leftYScale;

    protected AttributeEnum _rightYScale;

    protected AttributeEnum _xTickLine;

    protected AttributeEnum _yTickLine;

    /**
     * Attribute holding the total composite transformation.
     */
    protected AttributeMatrix4x4 _matrix;

    /**
     * Method to parse an axis exception string.
     * This method searches the given error message for tokens with the value "%S". It 
     * then substitutes the given string argument list for the the %S tokens and returns 
     * the parsed string.
     * @param message the error message to parse.
     * @param args the list of string arguments to substitute for tokens within the message.
     * @return the error message with substituted arguments.
     */
    protected final String parseAxisExceptionString(String message, String[] args) {
        // This is plain substring replacement, not String.format. Only the exact uppercase token
        // "%S" is replaced, and "%s" is left as text. For example, "Invalid coordinate (%S)
        // specified for attribute %S" with {"FOO", "xOrientation"} gives "Invalid coordinate (FOO)
        // specified for attribute xOrientation".
        String parsedMessage = null;
        int parseAgain = 1;
        int argIndex = 0;
        int lastIndex = 0;

        while (parseAgain != 0) {

            int index = message.indexOf("%S", lastIndex);

            if (index >= 0) {

                if (parsedMessage == null) {
                    parsedMessage = message.substring(lastIndex, index);
                } else {
                    parsedMessage = parsedMessage + (message.substring(lastIndex, index));
                }

                // If there are fewer args than tokens, a surplus token is dropped and nothing is
                // put in its place. Surplus args are ignored. args must be non-null whenever the
                // message contains a token.
                if (argIndex < args.length) {
                    parsedMessage = parsedMessage + (args[argIndex++]);
                }

                // Skip the two characters of the token so the next search starts after it.
                lastIndex = index + 2;

            } else {

                // No more %S tokens; append the rest of the message

                if (parsedMessage == null) {
                    // Reached only when the message has no tokens at all, so the whole message is
                    // returned unchanged.
                    parsedMessage = message.substring(lastIndex);
                } else if (lastIndex < message.length()) {
                    parsedMessage = parsedMessage + (message.substring(lastIndex));
                }

                parseAgain = 0;
            }
        }
        
        return parsedMessage;
    }

    /**
     * Utility method for determining the dimension of an axis system based on whether 
     * its camera is 2D or 3D and on its transformation matrix.
     * @param context the context that this axis system will render to.
     */
    protected void determineDimension(Context context) {

        // Only a dimension that is not set locally is computed here. A locally set value is kept
        // and only has its type checked.
        if (_axisDimension.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {

            // Calculate the axis dimension based on the camera type and the context matrix

            if (context.getCamera().getType() == CameraTypeEnum.TWO_D) {

                // If the camera type is 2D then the axis dimension is 2D

                _axisDimension.setValue(AxisDimensionEnum.TWO_D, AttributeSourceModeEnum.UNSET);
            } else {

                // A singular transformation matrix makes the axis system 2D

                if (Common.isZero(_matrix.getMatrix().determinant())) {
                    // A zero determinant, as judged by Common.isZero, means the transform flattens
                    // space, for example a scale of 0 along one axis. The system is then drawn as
                    // 2D even with a 3D camera. A 2D camera always gives 2D regardless of the
                    // matrix.
                    _axisDimension.setValue(AxisDimensionEnum.TWO_D, AttributeSourceModeEnum.UNSET);
                } else {
                    // The computed value is stored with the UNSET mode, the same mode tested
                    // above, so it stays marked as derived rather than set locally.
                    _axisDimension.setValue(AxisDimensionEnum.THREE_D, AttributeSourceModeEnum.UNSET);
                }
            }
        } else {

            // Is the value set to be 2D or 3D?

            if (!(_axisDimension.getValue() instanceof AxisDimensionEnum)) {
                // The message receives the offending value first and then the attribute name,
                // matching the order of the two %S tokens.
                throwAxisException(164, _axisDimension.getValue().toString(), _axisDimension.getName());
            }
        }
    }

    /**
     * This method tests the AxisSystem attributes to see if locally set values are 
     * of valid types.
     */
    protected final void doSimpleRangeChecking() {

        // A locally set AxisOrder must be an AxisOrderEnum

        if (_axisOrder.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Only the type is checked here, not whether the order suits the current dimension.
            if (!(_axisOrder.getValue() instanceof AxisOrderEnum)) {
                throwAxisException(165, _axisOrder.getValue().toString(), _axisOrder.getName());
            }
        }

        // Test all axis element status values -- first scale elements

        testAxisElementStatusEnumAttribute(_visibleXScale, 113);
        // X, Y and Z share one error code per element, so the code alone does not tell which axis
        // failed. The attribute name in the message does. The checks run in the order listed, and
        // the first failure reaches throwAxisException.
        testAxisElementStatusEnumAttribute(_visibleYScale, 113);
        testAxisElementStatusEnumAttribute(_visibleZScale, 113);
        testAxisElementStatusEnumAttribute(_hiddenXScale, 114);
        testAxisElementStatusEnumAttribute(_hiddenYScale, 114);
        testAxisElementStatusEnumAttribute(_hiddenZScale, 114);
        testAxisElementStatusEnumAttribute(_blockingXScale, 115);
        testAxisElementStatusEnumAttribute(_blockingYScale, 115);
        testAxisElementStatusEnumAttribute(_blockingZScale, 115);
        testAxisElementStatusEnumAttribute(_topLeftXScale, 116);
        testAxisElementStatusEnumAttribute(_topLeftYScale, 116);
        testAxisElementStatusEnumAttribute(_topLeftZScale, 116);
        testAxisElementStatusEnumAttribute(_topRightXScale, 117);
        testAxisElementStatusEnumAttribute(_topRightYScale, 117);
        testAxisElementStatusEnumAttribute(_topRightZScale, 117);
        testAxisElementStatusEnumAttribute(_topFrontXScale, 118);
        testAxisElementStatusEnumAttribute(_topFrontYScale, 118);
        testAxisElementStatusEnumAttribute(_topFrontZScale, 118);
        testAxisElementStatusEnumAttribute(_topBackXScale, 119);
        testAxisElementStatusEnumAttribute(_topBackYScale, 119);
        testAxisElementStatusEnumAttribute(_topBackZScale, 119);
        testAxisElementStatusEnumAttribute(_bottomLeftXScale, 120);
        testAxisElementStatusEnumAttribute(_bottomLeftYScale, 120);
        testAxisElementStatusEnumAttribute(_bottomLeftZScale, 120);
        testAxisElementStatusEnumAttribute(_bottomRightXScale, 121);
        testAxisElementStatusEnumAttribute(_bottomRightYScale, 121);
        testAxisElementStatusEnumAttribute(_bottomRightZScale, 121);
        testAxisElementStatusEnumAttribute(_bottomFrontXScale, 167);
        testAxisElementStatusEnumAttribute(_bottomFrontYScale, 167);
        testAxisElementStatusEnumAttribute(_bottomFrontZScale, 167);
        testAxisElementStatusEnumAttribute(_bottomBackXScale, 168);
        testAxisElementStatusEnumAttribute(_bottomBackYScale, 168);
        testAxisElementStatusEnumAttribute(_bottomBackZScale, 168);
        testAxisElementStatusEnumAttribute(_frontLeftXScale, 169);
        testAxisElementStatusEnumAttribute(_frontLeftYScale, 169);
        testAxisElementStatusEnumAttribute(_frontLeftZScale, 169);
        testAxisElementStatusEnumAttribute(_frontRightXScale, 170);
        testAxisElementStatusEnumAttribute(_frontRightYScale, 170);
        testAxisElementStatusEnumAttribute(_frontRightZScale, 170);
        testAxisElementStatusEnumAttribute(_leftBackXScale, 171);
        testAxisElementStatusEnumAttribute(_leftBackYScale, 171);
        testAxisElementStatusEnumAttribute(_leftBackZScale, 171);
        testAxisElementStatusEnumAttribute(_rightBackXScale, 172);
        testAxisElementStatusEnumAttribute(_rightBackYScale, 172);
        testAxisElementStatusEnumAttribute(_rightBackZScale, 172);
        // The two plain tick-line attributes and the single-side scale attributes (left, right,
        // top, bottom) exist only for X and Y, so no Z checks appear for them.
        testAxisElementStatusEnumAttribute(_xTickLine, 208);
        testAxisElementStatusEnumAttribute(_yTickLine, 208);
        testAxisElementStatusEnumAttribute(_behindXTickLine, 122);
        testAxisElementStatusEnumAttribute(_behindYTickLine, 122);
        testAxisElementStatusEnumAttribute(_behindZTickLine, 122);
        testAxisElementStatusEnumAttribute(_blockingXTickLine, 123);
        testAxisElementStatusEnumAttribute(_blockingYTickLine, 123);
        testAxisElementStatusEnumAttribute(_blockingZTickLine, 123);
        testAxisElementStatusEnumAttribute(_leftXTickLine, 124);
        testAxisElementStatusEnumAttribute(_leftYTickLine, 124);
        testAxisElementStatusEnumAttribute(_leftZTickLine, 124);
        testAxisElementStatusEnumAttribute(_rightXTickLine, 125);
        testAxisElementStatusEnumAttribute(_rightYTickLine, 125);
        testAxisElementStatusEnumAttribute(_rightZTickLine, 125);
        testAxisElementStatusEnumAttribute(_topXTickLine, 126);
        testAxisElementStatusEnumAttribute(_topYTickLine, 126);
        testAxisElementStatusEnumAttribute(_topZTickLine, 126);
        testAxisElementStatusEnumAttribute(_bottomXTickLine, 127);
        testAxisElementStatusEnumAttribute(_bottomYTickLine, 127);
        testAxisElementStatusEnumAttribute(_bottomZTickLine, 127);
        testAxisElementStatusEnumAttribute(_frontXTickLine, 128);
        testAxisElementStatusEnumAttribute(_frontYTickLine, 128);
        testAxisElementStatusEnumAttribute(_frontZTickLine, 128);
        testAxisElementStatusEnumAttribute(_backXTickLine, 129);
        testAxisElementStatusEnumAttribute(_backYTickLine, 129);
        testAxisElementStatusEnumAttribute(_backZTickLine, 129);
        testAxisElementStatusEnumAttribute(_leftXScale, 173);
        testAxisElementStatusEnumAttribute(_leftYScale, 173);
        testAxisElementStatusEnumAttribute(_rightXScale, 174);
        testAxisElementStatusEnumAttribute(_rightYScale, 174);
        testAxisElementStatusEnumAttribute(_topXScale, 175);
        testAxisElementStatusEnumAttribute(_topYScale, 175);
        testAxisElementStatusEnumAttribute(_bottomXScale, 176);
        testAxisElementStatusEnumAttribute(_bottomYScale, 176);

        // Test the axis orientation attributes, which must be instances of
        // Axis3DOrientationEnum.

        if (_xOrientation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // All three orientations must be Axis3DOrientationEnum values and share error code
            // 112.
            if (!(_xOrientation.getValue() instanceof Axis3DOrientationEnum)) {
                throwAxisException(112, _xOrientation.getValue().toString(), _xOrientation.getName());
            }
        }

        if (_yOrientation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_yOrientation.getValue() instanceof Axis3DOrientationEnum)) {
                throwAxisException(112, _yOrientation.getValue().toString(), _yOrientation.getName());
            }
        }

        if (_zOrientation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_zOrientation.getValue() instanceof Axis3DOrientationEnum)) {
                throwAxisException(112, _zOrientation.getValue().toString(), _zOrientation.getName());
            }
        }
    }

    /**
     * Test an AttributeEnum to see if it is an instance of AxisElementStatusEnum.
     * @param attribute the attribute to test.
     * @param errorCode the error code to use when throwing an axis exception.
     */
    protected final void testAxisElementStatusEnumAttribute(AttributeEnum attribute, int errorCode) {
        // Only locally set values are checked. Unset or inherited values pass without a type test.
        // The attribute itself must be non-null.
        if (attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {

            // Is the value set to be a valid AxisElementStatusEnum?

            if (!(attribute.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(errorCode, attribute.getValue().toString(), attribute.getName());
            }
        }
    }

    /**
     * Utility method for reordering the axes based on a given axis order.
     * @param baseOrder the old order of the axes to be changed.
     * @param order the new order of the axes.
     */
    protected final void flipAxisInformation(AxisOrderEnum baseOrder, AxisOrderEnum order) {

        // If the order pair matches no branch below, these defaults (0, 0, -1) swap block 0 with
        // itself, which leaves all three arrays unchanged.
        int lowerOffset = 0;
        int upperOffset = 0;
        int swapOffset = -1;
        // Slot 12 is the spare slot, one past the three four-entry blocks. That is why the arrays
        // are sized 13.
        int upperData = 12;
        int i;

        // If the flip is to XYZ...

        if (order == AxisOrderEnum.XYZ) {
            // Every same-order case returns before anything is touched, so calling this with
            // identical orders is a no-op. Each other pair sets the blocks to move; lower may be
            // greater than upper, as in 8/4/0.
            if (baseOrder == AxisOrderEnum.XYZ) {

                // The new order is the same as the previous one, do nothing

                return;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = 4;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            }
        } // If the flip is to ZXY...
        else if (order == AxisOrderEnum.ZXY) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                // The new order is the same as the previous one, do nothing
                return;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = 4;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            }
        } // If the flip is to YZX...
        else if (order == AxisOrderEnum.YZX) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                lowerOffset = 8;
                upperOffset = 4;
                swapOffset = 0;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                // The new order is the same as the previous one, do nothing
                return;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            }
        } // If the flip is to YXZ...
        else if (order == AxisOrderEnum.YXZ) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                // The new order is the same as the previous one, do nothing
                return;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 8;
                upperOffset = 4;
                swapOffset = 0;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            }
        } // If the flip is to ZYX...
        else if (order == AxisOrderEnum.ZYX) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                // The new order is the same as the previous one, do nothing
                return;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 8;
                upperOffset = 4;
                swapOffset = 0;
            }
        } // If the flip is to XZY...
        else if (order == AxisOrderEnum.XZY) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                lowerOffset = 8;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = 4;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                // The new order is the same as the previous one, do nothing
                return;
            }
        }

        //
        // Now perform the axis and attribute swapping, using index 12 as a spare slot
        //

        for (i = 0; i < 4; i++) {

            // Swap the axis elements at the given offsets

            axes[upperData] = axes[lowerOffset + i];
            axes[lowerOffset + i] = axes[upperOffset + i];
            axisAttributes[upperData] = axisAttributes[lowerOffset + i];
            axisAttributes[lowerOffset + i] = axisAttributes[upperOffset + i];
            axisData[upperData].setAxis(axisData[lowerOffset + i].getAxis());
            axisData[lowerOffset + i].setAxis(axisData[upperOffset + i].getAxis());

            // With a swap offset the blocks rotate: new lower = old upper, new upper = old swap,
            // new swap = old lower. For example, XYZ to ZXY uses 0/4/8, so block 0 gets old block
            // 4-7, block 4 gets old block 8-11, and block 8 gets old block 0-3. Without a swap
            // offset the lower and upper blocks simply trade places and the third block is
            // untouched.
            if (swapOffset > -1) {

                // Rotate three blocks: the swap offset block moves to the upper offset,
                // and the saved lower offset block moves to the swap offset

                axes[upperOffset + i] = axes[swapOffset + i];
                axes[swapOffset + i] = axes[upperData];
                axisAttributes[upperOffset + i] = axisAttributes[swapOffset + i];
                axisAttributes[swapOffset + i] = axisAttributes[upperData];
                axisData[upperOffset + i].setAxis(axisData[swapOffset + i].getAxis());
                axisData[swapOffset + i].setAxis(axisData[upperData].getAxis());
            } else {
                // Exchange two blocks: the saved lower offset block moves to the upper offset
                axes[upperOffset + i] = axes[upperData];
                axisAttributes[upperOffset + i] = axisAttributes[upperData];
                axisData[upperOffset + i].setAxis(axisData[upperData].getAxis());
            }
        }
    }

}
