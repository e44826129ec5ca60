package com.zalnono.openviz3.interactor;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;

public class ScrollBarManipulator extends DragManipulatorBase implements IScrollBarManipulator, TimerListener
{
    private static final String  copyright        = "Copyright 1997-2012 Example Vendor";


    static final float           FULL_FRACTION    = 1.0F;

    AxisEnum                     axis             = AxisEnum.X;
    AxesPlaneEnum                plane            = AxesPlaneEnum.XY;
    AxesPlaneEnum                prominentPlane   = AxesPlaneEnum.XY;

    AttributeMatrix4x4           labelMatrix      = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                              new PointFloat3(),
                                                              AttributeBehaviorModeEnum.BINARY_OPERATION);
    AttributeMatrix4x4           endCapMatrix     = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                              new PointFloat3(),
                                                              AttributeBehaviorModeEnum.BINARY_OPERATION);
    AttributeMatrix4x4           backMatrix       = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                              new PointFloat3(),
                                                              AttributeBehaviorModeEnum.BINARY_OPERATION);
    AttributeMatrix4x4           leftArrowMatrix  = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                              new PointFloat3(),
                                                              AttributeBehaviorModeEnum.BINARY_OPERATION);
    AttributeMatrix4x4           endCapTranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                              new PointFloat3(),
                                                              AttributeBehaviorModeEnum.BINARY_OPERATION);
    AttributeMatrix4x4           boxMatrix        = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                                                              new PointFloat3(),
                                                              AttributeBehaviorModeEnum.BINARY_OPERATION);

    // set once an active color has been given explicitly
    private boolean              activeColorOverridden = false;

    AttributeColor               bodyColor        = new AttributeColor("surfaceColor", new Color(1.0F, 1.0F, 0.0F),
                                                              AttributeBehaviorModeEnum.INHERITABLE);
    AttributeColor               activeColor      = new AttributeColor("surfaceColor", new Color(1.0F, 1.0F, 0.0F),
                                                              AttributeBehaviorModeEnum.INHERITABLE);

    AttributeColor               barHighlightColor = new AttributeColor("surfaceColor", new Color(1.0F, 1.0F, 0.0F),
                                                              AttributeBehaviorModeEnum.INHERITABLE);

    float                        arrowWidth       = 0.1f;                                      // as a fraction of the
                                                                                                // length
    float                        trackLength      = 0.8f;                                      // fraction of total
                                                                                                // length
    float                        currentOffset    = 0;
    float                        pendingOffset    = 0;
    /**
     * This equals trackLength * (1 - arrowRatio) with the initial ratio 0.125, that is 0.7,
     * matching what setBoxLength derives.
     */
    float                        maxOffset        = trackLength * (1 - 0.1f / trackLength);
    float                        minValue         = 0;
    float                        maxValue         = 1;
    boolean                      alwaysSendEvent  = true;
    float                        currentValue     = 0;
    float                        barSize          = 1;                                          // length along the axis
    float                        majorTickSpacing = 0.2f;                                       // width of the bar
    float                        height           = 0.2f;                                       // height of the bar
    float                        arrowRatio       = 0.1f / trackLength;
    /**
     * This is the offset where the slider starts, just past the first arrow.
     */
    float                        baseOffset       = arrowWidth + 0.05f;
    private ManipulatorAppearanceEnum appearance  = ManipulatorAppearanceEnum.PLAIN;
    float                        baseStep         = 0.1f;
    float                        basePerpStep     = 0.1f;
    float                        smallChangeOffset = 0.01f;
    float                        largeChangeOffset = 0.01f;

    boolean                      prominentOrientation = false;

    float                        parallelOffset      = 0;
    float                        perpendicularOffset = 0;

    /**
     * Both offset modifiers start as AUTO.
     */
    AttributeEnum                parallelOffsetModifier = new AttributeEnum("scrollBarParallelOffsetModifier",
                                                                 ScrollBarOffsetModifierEnum.AUTO,
                                                                 AttributeBehaviorModeEnum.NONE);
    AttributeEnum                perpendicularOffsetModifier = new AttributeEnum("scrollBarPerpendicularOffsetModifier",
                                                                 ScrollBarOffsetModifierEnum.AUTO,
                                                                 AttributeBehaviorModeEnum.NONE);

    private AttributeEnum        positionUnit            = new AttributeEnum("scrollBarPositionUnit",
                                                                 ScrollBarPositionUnitsEnum.WORKBOX,
                                                                 AttributeBehaviorModeEnum.NONE);
    private AttributeEnum        lengthUnit = new AttributeEnum("scrollBarLengthUnit",
                                                                 ScrollBarSizeUnitsEnum.WORKBOX,
                                                                 AttributeBehaviorModeEnum.NONE);
    private AttributeEnum        widthUnit  = new AttributeEnum("scrollBarWidthUnit",
                                                                 ScrollBarSizeUnitsEnum.WORKBOX,
                                                                 AttributeBehaviorModeEnum.NONE);
    private AttributeEnum        heightUnit = new AttributeEnum("scrollBarHeightUnit",
                                                                 ScrollBarSizeUnitsEnum.WORKBOX,
                                                                 AttributeBehaviorModeEnum.NONE);

    static final float           defaultSize     = 0.2f;

    static final float           LARGE_FRACTION  = 0.8f;


    // figure out the appropriate layout, given the size, and set our matricies
    // to implement it.
    private void updateLayout(Context context) {
        // sizes of the workbox along X, Y and Z
        float[] sizes = readSizeAttributes();
        float length = 0, height = 0, across = 0;
        // The length runs along the configured axis. The plane picks which of the other two axes
        // gives height and which gives across. Example: axis X in plane ZX gives height along Z
        // and across along Y, and any other plane gives Y and Z.
        AxisEnum l = axis, h, a;
        // When prominentOrientation is set, prominentPlane replaces the configured plane.
        AxesPlaneEnum p = prominentOrientation ? prominentPlane : plane;
        if (axis == AxisEnum.X) {
            length = sizes[0];
            if (p == AxesPlaneEnum.ZX) {
                h = AxisEnum.Z;
                a = AxisEnum.Y;
                height = sizes[2];
                across = sizes[1];
            } else {
                h = AxisEnum.Y;
                a = AxisEnum.Z;
                height = sizes[1];
                across = sizes[2];
            }
        } else if (axis == AxisEnum.Y) {
            length = sizes[1];
            if (p == AxesPlaneEnum.YZ) {
                h = AxisEnum.Z;
                a = AxisEnum.X;
                across = sizes[0];
                height = sizes[2];
            } else {
                h = AxisEnum.X;
                a = AxisEnum.Z;
                height = sizes[0];
                across = sizes[2];
            }
        } else if (axis == AxisEnum.Z) {
            length = sizes[2];
            if (p == AxesPlaneEnum.ZX) {
                h = AxisEnum.X;
                a = AxisEnum.Y;
                across = sizes[1];
                height = sizes[0];
            } else {
                h = AxisEnum.Y;
                a = AxisEnum.X;
                across = sizes[0];
                height = sizes[1];
            }
        } else {
            // Only X, Y and Z are laid out. Any other axis leaves h and a null.
            Debug.assertion(false);
            h = null;
            a = null;
        }

        boolean basicIsTwoD = false, acrossIsAbsolute = false, heightIsAbsolute = false;
        float lengthRatio, heightRatio;
        // Percent units take a share of a workbox size. Example: an X size of 2 and a barSize of
        // 50 give 1.0. WORKBOX uses barSize as it is. An absolute unit is converted and divided by
        // the scale of the length axis. If it matches none of the four, length keeps the workbox
        // size found above.
        if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
            lengthRatio = sizes[0] * barSize / 100;
        } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
            lengthRatio = sizes[1] * barSize / 100;
        } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
            lengthRatio = sizes[2] * barSize / 100;
        } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
            lengthRatio = length * (barSize / 100);
        } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
            lengthRatio = barSize;
        } else {
            if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.CM) {
                length = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.CM);
            } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.INCH) {
                length = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.INCH);
            } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
                length = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.PIXEL);
            } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.POINT) {
                length = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.POINT);
            }
            lengthRatio = length / (float) getAxisScale(l);
        }
        if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
            across = sizes[0] * majorTickSpacing / 100;
        } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
            across = sizes[1] * majorTickSpacing / 100;
        } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
            across = sizes[2] * majorTickSpacing / 100;
        } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
            // Unlike the axis-specific percent cases, this scales the across size chosen from the
            // plane above.
            across *= majorTickSpacing / 100;
        } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
            across = majorTickSpacing;
        } else {
            acrossIsAbsolute = true;
            if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.CM) {
                across = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.CM);
            } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.INCH) {
                across = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.INCH);
            } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
                across = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.PIXEL);
            } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.POINT) {
                across = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.POINT);
            }
        }

        if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
            height = sizes[0] * this.height / 100;
        } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
            height = sizes[1] * this.height / 100;
        } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
            height = sizes[2] * this.height / 100;
        } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
            // This scales the height size chosen from the plane above, not a fixed axis.
            height *= this.height / 100;
        } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
            height = this.height;
        } else {
            heightIsAbsolute = true;
            if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.CM) {
                height = (float) context.convertToWorkboxUnits(null, this.height, UnitsEnum.CM);
            } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.INCH) {
                height = (float) context.convertToWorkboxUnits(null, this.height, UnitsEnum.INCH);
            } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
                height = (float) context.convertToWorkboxUnits(null, this.height, UnitsEnum.PIXEL);
            } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.POINT) {
                height = (float) context.convertToWorkboxUnits(null, this.height, UnitsEnum.POINT);
            }
        }

        // The bar's thickness relative to its length comes from the larger of height and across,
        // except in TWO_D, where only height counts. basicIsTwoD follows whichever of the two was
        // chosen, so the axis-scale correction below is applied only when that value came from an
        // absolute unit.
        if (appearance == ManipulatorAppearanceEnum.TWO_D) {
            heightRatio = height / lengthRatio;
            basicIsTwoD = heightIsAbsolute;
        } else {
            if (height > across) {
                heightRatio = height
                    / lengthRatio;
                basicIsTwoD = heightIsAbsolute;
            } else {
                heightRatio = across
                    / lengthRatio;
                basicIsTwoD = acrossIsAbsolute;
            }
        }
        // the scaled height and across values are not used further
        if (heightIsAbsolute) {
            height /= (float) getAxisScale(h);
        }
        if (acrossIsAbsolute) {
            across /= (float) getAxisScale(a);
        }
        if (basicIsTwoD) {
            heightRatio /= (float) getAxisScale(l);
        }

        float magnitude = heightRatio;

        // the two end arrows must leave room for the track
        float workboxLength = 1 - (2 * magnitude);
        if (ComparePrecision.reallySmallerFloat(workboxLength, 0.0F, 1.0F)
                || ComparePrecision.reallyIdenticalFloat(workboxLength, 0.0F, 1.0F)) {
            return;
        }

        // These fields are only overwritten once the layout has passed the check above.
        this.arrowWidth = magnitude;
        trackLength = workboxLength;

        // Only the magnitude of the x scale is replaced. A current value of exactly 0 takes the
        // else branch and becomes negative.
        Matrix4x4 matrix = labelMatrix.getLocalMatrix();
        if (matrix.getValue(0, 0) > 0) {
            matrix.setValue(0, 0, arrowWidth);
        } else {
            // keep the existing sign of the scale
            matrix.setValue(0, 0, -arrowWidth);
        }
        labelMatrix.setMatrix(matrix);

        // The arrows occupy [0, arrowWidth] and [1 - arrowWidth, 1] along the bar. Example: an
        // arrowWidth of 0.1 puts their centres at 0.05 and 0.95.
        leftArrowMatrix.setTranslation(new PointFloat3(arrowWidth / 2, 0, 0));

        matrix = endCapMatrix.getLocalMatrix();
        if (matrix.getValue(0, 0) > 0) {
            matrix.setValue(0, 0, arrowWidth);
        } else {
            matrix.setValue(0, 0, -arrowWidth);
        }
        endCapMatrix.setMatrix(matrix);

        endCapTranslation.setTranslation(new PointFloat3(1 - arrowWidth / 2, 0, 0));

        // The track is scaled to trackLength along x, with 0.1 on the other two axes.
        matrix = Matrix4x4.createScale(trackLength, 0.1f, 0.1f);
        backMatrix.setMatrix(matrix);

        // This must run after trackLength and arrowWidth are replaced, so that maxOffset,
        // baseOffset and the box scale are derived from the new layout. The current arrowRatio is
        // reused, so the slider keeps its relative size and its value.
        setBoxLength(arrowRatio);

    }

    // SCROLL_BAR_START
    @Override
    public void setSize(float barSize, float majorTickSpacing, float height) {
        // This only stores the sizes. The layout picks them up the next time updateLayout runs.
        this.barSize = barSize;
        this.majorTickSpacing = majorTickSpacing;
        this.height = height;
    }

    @Override
    public PointFloat3 getSize() {
        // x is the length, y the width and z the height. A new point is returned on each call.
        return new PointFloat3(barSize, majorTickSpacing, height);
    }

    @Override
    public void setAxis(AxisEnum axis) {
        this.axis = axis;
    }

    @Override
    public AxisEnum getAxis() {
        return axis;
    }

    @Override
    public void setPlane(AxesPlaneEnum plane) {
        this.plane = plane;
    }

    @Override
    public AxesPlaneEnum getPlane() {
        return plane;
    }

    @Override
    public void setValue(float value) {
        if ((value < minValue) || (value > maxValue)) {
            throw new IllegalArgumentException("value out of range");
        }
        currentValue = value;
        // The value is mapped linearly onto [0, maxOffset]. Example: with the range 0..1 and
        // maxOffset 0.72, a value of 0.5 gives offset 0.36. Both bounds are inclusive, and
        // pendingOffset is synced so no stale drag target remains.
        currentOffset = maxOffset / (maxValue - minValue) * (currentValue - minValue);
        pendingOffset = currentOffset;
        updateTranslation();
    }

    @Override
    public float getValue() {
        return currentValue;
    }

    @Override
    public void setAppearance(ManipulatorAppearanceEnum appearanceParam) {
        // The geometry is rebuilt before _build so that the build sees the new appearance.
        appearance = appearanceParam;
        rebuildGeometry();
        _build();
    }

    @Override
    public ManipulatorAppearanceEnum getAppearance() {
        return appearance;
    }

    @Override
    public void setActiveColor(Color color) {
        // One color drives the active, highlight and body colors together. The flag records that
        // it was set explicitly.
        activeColor.setValue(color);
        barHighlightColor.setValue(color);
        bodyColor.setValue(color);
        activeColorOverridden = true;
    }

    @Override
    public Color getActiveColor() {
        return activeColor.getValue();
    }

    // SCROLL_BAR_END

    // SLIDER_START

    @Override
    public void setBoxLength(float sliderLength) {
        // Both 0 and 1 are allowed. A length of 1 makes maxOffset zero, so the box fills the
        // track.
        if (sliderLength < 0 || sliderLength > 1) {
            throw new IllegalArgumentException("invalid length");
        }
        arrowRatio = sliderLength;
        // Example: a trackLength of 0.8 and a ratio of 0.1 give maxOffset 0.72 and baseOffset 0.1
        // + 0.04 = 0.14. maxOffset must be recomputed before currentOffset, so the current value
        // keeps its proportional position on the shorter or longer free track.
        maxOffset = trackLength * (1 - arrowRatio);
        baseOffset = arrowWidth + (trackLength * arrowRatio / 2);
        currentOffset = maxOffset / (maxValue - minValue) * (currentValue - minValue);
        pendingOffset = currentOffset;
        // The box spans its share of the track along x, and the other axes stay unscaled.
        boxMatrix.setMatrix(Matrix4x4.createScale(trackLength * arrowRatio, 1.0, 1.0));
        updateTranslation();
    }

    @Override
    public float getBoxLength() {
        return arrowRatio;
    }

    @Override
    public void setAlwaysSendEvent(boolean alwaysSend) {
        alwaysSendEvent = alwaysSend;
    }

    @Override
    public boolean getAlwaysSendEvent() {
        return alwaysSendEvent;
    }

    // SLIDER_END

    // DRAG_FIELD_START
    public void setProminentOrientation(boolean onOff) {
        prominentOrientation = onOff;
    }

    public boolean getProminentOrientation() {
        return prominentOrientation;
    }

    // DRAG_FIELD_END

    // SCROLLBAR_AND_SLIDER_START
    public void setLargeChange(float size) {
        // A size equal to the whole range is accepted.
        if (size > maxValue - minValue) {
            throw new IllegalArgumentException("setLargeChange: invalid value");
        }
        basePerpStep = size;
        double rangeSize = maxValue - minValue;
        // The step is converted from value units into track offset. Example: a size of 0.2 on the
        // range 0..1 with maxOffset 0.72 gives 0.144. It uses maxOffset as it is at call time.
        largeChangeOffset = (float) (basePerpStep / rangeSize * maxOffset);
    }

    public float getLargeChange() {
        return basePerpStep;
    }

    public void setSmallChange(float size) {
        if (size > maxValue - minValue) {
            throw new IllegalArgumentException("setSmallChange: invalid value");
        }
        baseStep = size;
        double rangeSize = maxValue - minValue;
        // This is the same conversion as for the large change. Example: 0.1 on the range 0..1 with
        // maxOffset 0.72 gives 0.072.
        smallChangeOffset = (float) (baseStep / rangeSize * maxOffset);
    }

    public float getSmallChange() {
        return baseStep;
    }

    public void setParallelOffset(float offset) {
        parallelOffset = offset;
    }

    public float getParallelOffset() {
        return parallelOffset;
    }

    public void setPerpendicularOffset(float offset) {
        perpendicularOffset = offset;
    }

    public float getPerpendicularOffset() {
        return perpendicularOffset;
    }

    public void setParallelOffsetModifier(ScrollBarOffsetModifierEnum mod) {
        parallelOffsetModifier.setValue(mod);
    }

    public ScrollBarOffsetModifierEnum getParallelOffsetModifier() {
        return (ScrollBarOffsetModifierEnum) parallelOffsetModifier.getValue();
    }

    public void setPerpendicularOffsetModifier(ScrollBarOffsetModifierEnum mod) {
        perpendicularOffsetModifier.setValue(mod);
    }

    public ScrollBarOffsetModifierEnum getPerpendicularOffsetModifier() {
        return (ScrollBarOffsetModifierEnum) perpendicularOffsetModifier.getValue();
    }

    public void setPositionUnits(ScrollBarPositionUnitsEnum unit) {
        // A null argument fails the instanceof test and throws, so the stored unit is never null
        // from here.
        if (unit instanceof ScrollBarPositionUnitsEnum) {
            positionUnit.setValue(unit);
        } else {
            throw new IllegalArgumentException("Invalid position units specified as argument");
        }
    }

    public ScrollBarPositionUnitsEnum getPositionUnits() {
        return (ScrollBarPositionUnitsEnum) positionUnit.getValue();
    }

    public void setLengthUnits(ScrollBarSizeUnitsEnum unit) {
        // A null argument throws here, as with the other unit setters.
        if (unit instanceof ScrollBarSizeUnitsEnum) {
            lengthUnit.setValue(unit);
        } else {
            throw new IllegalArgumentException("Invalid length units specified as argument");
        }
    }

    public ScrollBarSizeUnitsEnum getLengthUnits() {
        return (ScrollBarSizeUnitsEnum) lengthUnit.getValue();
    }

    public void setWidthUnits(ScrollBarSizeUnitsEnum unit) {
        if (unit instanceof ScrollBarSizeUnitsEnum) {
            widthUnit.setValue(unit);
        } else {
            throw new IllegalArgumentException("Invalid width units specified as argument");
        }
    }

    public ScrollBarSizeUnitsEnum getWidthUnits() {
        return (ScrollBarSizeUnitsEnum) widthUnit.getValue();
    }

    public void setHeightUnits(ScrollBarSizeUnitsEnum unit) {
        if (unit instanceof ScrollBarSizeUnitsEnum) {
            heightUnit.setValue(unit);
        } else {
            throw new IllegalArgumentException("Invalid height units specified as argument");
        }
    }

    public ScrollBarSizeUnitsEnum getHeightUnits() {
        return (ScrollBarSizeUnitsEnum) heightUnit.getValue();
    }



}
