package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.viewer.Context;

/**
 * Base for axis renderers that place label and unit text on one wall of the box. In billboard mode
 * it computes each element's four-corner background box.
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {

    static private final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    // tables to handle X,Y,Z of each planar wall of box
    protected static final int[] XWALL = new int[] { 2, 1, 1, 3, 3, 2 };

    /**
     * Each wall's entries across XWALL, YWALL and ZWALL form a permutation of 1, 2, 3. For
     * example, wall 0 uses axes 2, 3, 1 for its x, y and plane direction. _wall must be 0..5 to
     * index these tables.
     */
    protected static final int[] YWALL = new int[] { 3, 3, 2, 2, 1, 1 };

    protected static final int[] ZWALL = new int[] { 1, 2, 3, 1, 2, 3 };

    private static final Double zeroDouble = new Double(0);

    // coefficients mapping a label's (x, y) to the two in-plane wall coordinates
    protected double _d1;
    /**
     * The wall coordinates are x*_d1 + y*_e1 + _f1 and x*_d2 + y*_e2 + _f2. For example, _d1 = 2,
     * _e1 = 0 and _f1 = 1 send x = 3 to wall x 7.
     */
    protected double _d2;
    protected double _e1;
    protected double _e2;
    protected double _f1;
    protected double _f2;

    /**
     * The additional plane offset.
     */
    protected double _planeLevel;

    /**
     * The box wall number that this renderer is rendering.
     */
    protected int _wall;

    /**
     * The roll angle or spin angle of the labels for these axes.
     */
    protected double _rollAngle;

    /**
     * The array of label data.
     */
    protected LabelUnitTextData[] _labelData;

    /**
     * The number of elements in the label data array.
     */
    protected int _labelDataCount;

    /**
     * The number of levels for these labels.
     */
    protected int _labelLevelCount;

    /**
     * The array of unit data.
     */
    protected LabelUnitTextData[] _unitData;

    /**
     * The number of elements in the unit data array.
     */
    protected int _unitDataCount;

    /**
     * The number of levels for these units.
     */
    protected int _unitLevelCount;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _textMode;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _billboardTextSizeMode;

    protected com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4 _matrix;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _viewportIs25D;

    protected com.zalnono.openviz3.fw.attribute.AttributeString _labelFontFamily;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _labelFontStyle;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _labelFontWeight;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _labelTextUnderlined;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _labelTextStrikeThrough;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _labelEnds;

    protected com.zalnono.openviz3.fw.attribute.AttributeString _unitFontFamily;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _unitFontStyle;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _unitFontWeight;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _unitTextUnderlined;

    protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _unitTextStrikeThrough;

    private boolean boxesDirty = false;

    /**
     * Update the billboard mode extents attributes for the label.
     */
    protected final void updateLabelExtentsBoxes(Context context) {
        // If this axis is not in billboard mode, we don't have to do anything more
        if (_textMode.getValue() != com.zalnono.openviz3.fw.text.TextModeEnum.BILLBOARD) return;

        int labelCount = _labelDataCount;

        // SUPPRESS_ENDS removes two labels. With two labels, that leaves 0, and the method returns
        // without computing any boxes.
        if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) labelCount--;
        if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) labelCount--;

        if (labelCount <= 0) return;

        //The x,y,z axis will be added one (i.e. 1,2,3) 
        int xAxisNum = XWALL[_wall] - 1;
        // _wall outside 0..5 throws here.
        int yAxisNum = YWALL[_wall] - 1;
        int zAxisNum = ZWALL[_wall] - 1;

        int level = 0;

        // create separate array for each level
        int[] levelVisibleCount = new int[Math.abs(_labelLevelCount) + 1];
        // One slot for level 0, plus one for each possible level break.
        int[] levelTotalCount = new int[Math.abs(_labelLevelCount) + 1];
        int[] levelStart = new int[Math.abs(_labelLevelCount) + 1];

        if (_labelLevelCount == 0) {
            levelTotalCount[level] = _labelDataCount;
            levelVisibleCount[level] = _labelDataCount;
            levelStart[level] = 0;
        } else {
            // count the labels of each level
            levelVisibleCount[level] = 0;
            levelTotalCount[level] = 0;
            levelStart[level] = 0;
            for (int k = 0; k < _labelDataCount; k++) {
                // A new level starts at a label flagged isNextLevel, and that label is counted as
                // its first member. Flags beyond _labelLevelCount fold into the last level, which
                // keeps level inside the arrays. A negative _labelLevelCount never passes this
                // test, so every label stays in level 0.
                if (_labelData[k].isNextLevel() && level < _labelLevelCount) {
                    level++;
                    levelTotalCount[level] = 1;
                    levelStart[level] = k;
                } else {
                    levelTotalCount[level]++;
                }
            }
        }

        // Trim the suppressed ends inside every level, not just the whole axis. Dropping the first
        // label also moves the level start past it.
        for (int k = 0; k <= level; k++) {
            int count = levelTotalCount[k];
            if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) {
                count--;
                levelStart[k]++;
            }
            if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS) {
                int in = levelStart[k];
                // The last label is dropped only when it is included. An excluded last label stays
                // in the range, but the loops below skip it anyway.
                if (_labelData[in + count - 1].isInclude()) count--;
            }
            levelTotalCount[k] = count;
            levelVisibleCount[k] = count;
        }

        // This recount replaces the visible count set just above. Only included labels inside the
        // trimmed range count.
        for (int k = 0; k <= level; k++) {
            int count = 0;
            for (int j = 0, in = levelStart[k]; j < levelTotalCount[k]; j++, in++) {
                if (_labelData[in].isInclude()) count++;
            }
            levelVisibleCount[k] = count;
        }

        // Compact the levels so that indices 0..level hold only levels with visible labels. For
        // example, visible counts {0,3,2} become {3,2} with level 1. If no level has any, level
        // drops to 0 and the render loop skips that slot.
        if (level > 0) {
            int m = -1;
            for (int k = 0; k <= level; k++) {
                if (levelVisibleCount[k] <= 0) continue;
                m++;
                if (m != k) {
                    levelVisibleCount[m] = levelVisibleCount[k];
                    levelStart[m] = levelStart[k];
                    levelTotalCount[m] = levelTotalCount[k];
                }
            }
            if (m == -1) level = 0;
            else level = m;
        }

        double[] baseline = new double[3];
        double[] up = new double[3];

        com.zalnono.openviz3.fw.attribute.AttributeEnum textHorizontalAlignment;
        com.zalnono.openviz3.fw.attribute.AttributeEnum textVerticalAlignment;

        // Fresh attributes carry each label's alignment into evaluateTextOrientationAlignment.
        // Whatever value they hold afterwards is what goes to the context.
        textHorizontalAlignment = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textHorizontalAlignment", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
        textVerticalAlignment = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textVerticalAlignment", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);

        ArrayPointFloat3 extents;
        com.zalnono.openviz3.fw.PointFloat3 textVertex;

        // save the font attributes on the context
        context.saveFontAttributes();

        // The finally block restores the saved font attributes even if an extents call throws. The
        // box generation below therefore runs with the restored state.
        try {
            for (int k = 0; k <= level; k++) {
                if (levelVisibleCount[k] <= 0) continue;

                // The formatted-text flag of the first label in a level applies to every label in
                // that level.
                boolean isformattedText = _labelData[levelStart[k]].isFormattedText();

                for (int j = 0, in = levelStart[k]; j < levelTotalCount[k]; j++, in++) {
                    if (!_labelData[in].isInclude()) continue;

                    textHorizontalAlignment.setValue(_labelData[in].getTextHorizontalAlignment());
                    textVerticalAlignment.setValue(_labelData[in].getTextVerticalAlignment());

                    evaluateTextOrientationAlignment(_labelData[in].getAngle(), up, baseline, textHorizontalAlignment, textVerticalAlignment);

                    com.zalnono.openviz3.fw.PointFloat3 baselineV = new com.zalnono.openviz3.fw.PointFloat3(
                            (float) baseline[0], (float) baseline[1], (float) baseline[2]);
                    com.zalnono.openviz3.fw.PointFloat3 up_V = new com.zalnono.openviz3.fw.PointFloat3((float) up[0],
                            (float) up[1], (float) up[2]);

                    context.setTextHorizontalAlignment((com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum) textHorizontalAlignment
                            .getValue());
                    context.setTextVerticalAlignment((com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum) textVerticalAlignment
                            .getValue());

                    setTextAttributesToContext(context, AxisElementEnum.LABEL, _labelData[in].getLevel(),
                            _labelFontFamily, _labelFontStyle, _labelFontWeight, _labelTextUnderlined,
                            _labelTextStrikeThrough, _textMode, _labelData[in].getAngle());

                    // Map the label's (x, y) onto the wall's two in-plane coordinates.
                    float xwall = (float) (_labelData[in].getX() * _d1 + _labelData[in].getY() * _e1 + _f1);
                    float ywall = (float) (_labelData[in].getX() * _d2 + _labelData[in].getY() * _e2 + _f2);

                    com.zalnono.openviz3.fw.PointFloat3 anchor = new com.zalnono.openviz3.fw.PointFloat3();
                    // Place the wall coordinates on the axes this wall uses, and set the remaining
                    // axis to the plane level.
                    anchor.setValue(xAxisNum, xwall);
                    anchor.setValue(yAxisNum, ywall);
                    anchor.setValue(zAxisNum, (float) _planeLevel);

                    ArrayPointFloat3 extentSize = null;

                    if (_textMode.getValue() == com.zalnono.openviz3.fw.text.TextModeEnum.BILLBOARD) {
                        if (_billboardTextSizeMode.getValue() == com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum.FONT_SIZE) {
                            context.setFontSize(_labelData[in].getSize());
                        } else {
                            context.setTextScale(_labelData[in].getSize());
                        }
                        // The billboard rotation is the label's own angle plus the roll angle
                        // shared by the axis.
                        context.setTextRotation(_labelData[in].getAngle() + _rollAngle);
                    } else {
                        context.setTextScale(_labelData[in].getSize());
                        context.setTextBaselineVector(baselineV);
                        context.setTextUpVector(up_V);
                    }

                    extents = context.getTextExtents(_labelData[in].getString(), isformattedText, anchor, null);

                    // Only the first four extent points are copied, as the corners of the label's
                    // background box.
                    for (int i = 0; i < 4; i++) {
                        textVertex = extents.getValue(i);

                        _labelData[in].setXBackgroundVertex(i, textVertex.getX());
                        _labelData[in].setYBackgroundVertex(i, textVertex.getY());
                        _labelData[in].setZBackgroundVertex(i, textVertex.getZ());
                    }
                }
            }
        } finally {
            // restore the font attributes on the context
            context.restoreFontAttributes();
        }

        // This reads the background vertices just stored, so it must run after the loop.
        generateLabelBoxes(AxisElementEnum.LABEL_EXTENT_BOX, context);
    }

    /**
     * Update the billboard mode extents attributes for the units.
     */
    protected final void updateUnitExtentsBoxes(Context context) {
        // If this axis is not in billboard mode, we don't have to do anything more
        if (_textMode.getValue() != com.zalnono.openviz3.fw.text.TextModeEnum.BILLBOARD) return;

        // Units have no end suppression, so only an empty unit list stops the work here.
        if (_unitDataCount <= 0) return;

        //The x,y,z axis will be added one (i.e. 1,2,3) 
        int xAxisNum = XWALL[_wall] - 1;
        int yAxisNum = YWALL[_wall] - 1;
        int zAxisNum = ZWALL[_wall] - 1;

        int level = 0;
        int count;

        // create separate array for each level
        int[] levelVisibleCount = new int[Math.abs(_unitLevelCount) + 1];
        int[] levelTotalCount = new int[Math.abs(_unitLevelCount) + 1];
        int[] levelStart = new int[Math.abs(_unitLevelCount) + 1];

        if (_unitLevelCount == 0) {
            levelTotalCount[level] = _unitDataCount;
            levelVisibleCount[level] = _unitDataCount;
            levelStart[level] = 0;
        } else {
            // count the units of each level
            levelVisibleCount[level] = 0;
            levelTotalCount[level] = 0;
            levelStart[level] = 0;
            for (int k = 0; k < _unitDataCount; k++) {
                // A unit level starts at a flagged unit, just as labels do. Flags beyond
                // _unitLevelCount fold into the last level.
                if (_unitData[k].isNextLevel() && level < _unitLevelCount) {
                    level++;
                    levelTotalCount[level] = 1;
                    levelStart[level] = k;
                } else {
                    levelTotalCount[level]++;
                }
            }
        }

        // With no end trimming, the visible count covers every unit in the level.
        for (int k = 0; k <= level; k++) {
            count = 0;
            for (int j = 0, in = levelStart[k]; j < levelTotalCount[k]; j++, in++) {
                if (_unitData[in].isInclude()) count++;
            }
            levelVisibleCount[k] = count;
        }

        // Drop levels with no visible units, keeping the rest in order.
        if (level > 0) {
            int m = -1;
            for (int k = 0; k <= level; k++) {
                if (levelVisibleCount[k] <= 0) continue;
                m++;
                if (m != k) {
                    levelVisibleCount[m] = levelVisibleCount[k];
                    levelStart[m] = levelStart[k];
                    levelTotalCount[m] = levelTotalCount[k];
                }
            }
            if (m == -1) level = 0;
            else level = m;
        }

        double[] baseline = new double[3];
        double[] up = new double[3];

        com.zalnono.openviz3.fw.attribute.AttributeEnum textHorizontalAlignment;
        com.zalnono.openviz3.fw.attribute.AttributeEnum textVerticalAlignment;

        textHorizontalAlignment = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textHorizontalAlignment", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
        textVerticalAlignment = new com.zalnono.openviz3.fw.attribute.AttributeEnum("textVerticalAlignment", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);

        ArrayPointFloat3 extents;
        com.zalnono.openviz3.fw.PointFloat3 textVertex;

        // save the font attributes on the context
        context.saveFontAttributes();

        try {
            for (int k = 0; k <= level; k++) {
                if (levelVisibleCount[k] <= 0) continue;

                boolean isformattedText = _unitData[levelStart[k]].isFormattedText();

                for (int j = 0, in = levelStart[k]; j < levelTotalCount[k]; j++, in++) {
                    if (!_unitData[in].isInclude()) continue;

                    textHorizontalAlignment.setValue(_unitData[in].getTextHorizontalAlignment());
                    textVerticalAlignment.setValue(_unitData[in].getTextVerticalAlignment());

                    evaluateTextOrientationAlignment(_unitData[in].getAngle(), up, baseline, textHorizontalAlignment, textVerticalAlignment);

                    com.zalnono.openviz3.fw.PointFloat3 baselineV = new com.zalnono.openviz3.fw.PointFloat3(
                            (float) baseline[0], (float) baseline[1], (float) baseline[2]);
                    com.zalnono.openviz3.fw.PointFloat3 up_V = new com.zalnono.openviz3.fw.PointFloat3((float) up[0],
                            (float) up[1], (float) up[2]);

                    context.setTextHorizontalAlignment((com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum) textHorizontalAlignment
                            .getValue());
                    context.setTextVerticalAlignment((com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum) textVerticalAlignment
                            .getValue());

                    setTextAttributesToContext(context, AxisElementEnum.UNIT, _unitData[in].getLevel(),
                            _unitFontFamily, _unitFontStyle, _unitFontWeight, _unitTextUnderlined,
                            _unitTextStrikeThrough, _textMode, _unitData[in].getAngle());

                    float xwall = (float) (_unitData[in].getX() * _d1 + _unitData[in].getY() * _e1 + _f1);
                    float ywall = (float) (_unitData[in].getX() * _d2 + _unitData[in].getY() * _e2 + _f2);

                    com.zalnono.openviz3.fw.PointFloat3 anchor = new com.zalnono.openviz3.fw.PointFloat3();
                    anchor.setValue(xAxisNum, xwall);
                    anchor.setValue(yAxisNum, ywall);
                    anchor.setValue(zAxisNum, (float) _planeLevel);

                    ArrayPointFloat3 extentSize = null;

                    if (_textMode.getValue() == com.zalnono.openviz3.fw.text.TextModeEnum.BILLBOARD) {
                        if (_billboardTextSizeMode.getValue() == com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum.FONT_SIZE) {
                            context.setFontSize(_unitData[in].getSize());
                        } else {
                            context.setTextScale(_unitData[in].getSize());
                        }
                        context.setTextRotation(_unitData[in].getAngle() + _rollAngle);
                    } else {
                        context.setTextScale(_unitData[in].getSize());
                        context.setTextBaselineVector(baselineV);
                        context.setTextUpVector(up_V);
                    }

                    extents = context.getTextExtents(_unitData[in].getString(), isformattedText, anchor, null);

                    for (int i = 0; i < 4; i++) {
                        textVertex = extents.getValue(i);

                        _unitData[in].setXBackgroundVertex(i, textVertex.getX());
                        _unitData[in].setYBackgroundVertex(i, textVertex.getY());
                        _unitData[in].setZBackgroundVertex(i, textVertex.getZ());
                    }
                }
            }
        } finally {
            // restore the font attributes on the context
            context.restoreFontAttributes();
        }

        // This consumes the background vertices stored in the loop above, after the font state is
        // restored.
        generateUnitBoxes(AxisElementEnum.UNIT_EXTENT_BOX, context);
    }

    /**
     * Is the viewport used in 2.5D mode.
     * 
     * @return True if the viewport used is a 2.5D mode viewport.
     */
    protected boolean isViewport25D() {
        Boolean bValue = _viewportIs25D.getValue();
        // An unset value is treated as not 2.5D.
        return bValue == null ? false : bValue.booleanValue();
    }

    /**
     * Check is the extents for the title are fully in the view port. If they are not then modify them so that they fit.
     * 
     * @param context
     *            The context to use.
     * @param returnOnFirstExtent
     *            True if we should return immediately when an extent is found not to fit in the view port. In that case
     *            the extents are not modified.
     * @param angle
     *            The angle. Used to determine which values should be modified. The X values are changed if the angle is closer to
     *            horizontal then to vertical, else the Y values.
     * @param extents
     *            The text extent to check/modify.
     * @return True fit the extents fit, false otherwise.
     */
    protected boolean doesTitleTextExentsFitViewport(Context context, boolean returnOnFirstExtent, double angle,
            ArrayPointFloat3 extents) {
        boolean bFits = true;

        // Normalize the angle to the 0,360 range
        angle = normalizeAngle(angle);

        // bModifyY is true if we take the modified Y as the new Y, false if we take the modified X as the new X
        boolean bModifyY = true;

        // Angles in [0,45), (135,225) and (315,360] count as horizontal, so only X is checked and
        // clamped. Exactly 45, 135, 225 and 315 fall to the Y case. For example, 30 checks X,
        // while 90 and 45 check Y.
        if (angle < 45.0 || (angle > 135.0 && angle < 225.0) || angle > 315.0) {
            // The angle we check is closer to horizontal, and so we change the
            // X coordinate and not the Y
            bModifyY = false;
        }

        // Get the viewport.
        Viewport viewport = context.getViewport();

        // Get the camera from the context
        com.zalnono.openviz3.viewer.IReadOnlyCamera camera = context.getCamera();

        // Get the View transform matrix.
        Matrix4x4 modelView = camera.getViewTransform();

        // Get the projection transform matrix.
        Matrix4x4 projection = camera.getProjection();

        Matrix4x4 transformMatrix;
        transformMatrix = new Matrix4x4(_matrix.getMatrix());
        // Premultiplying gives projection * view * model, so each extent point goes through the
        // axis matrix first.
        transformMatrix.premultiply(modelView);
        transformMatrix.premultiply(projection);

        Matrix4x4 invertMatrix = null;
        // The inverse is needed only when clamping. With returnOnFirstExtent true it stays null,
        // and the loop breaks before it could be used.
        if (!returnOnFirstExtent) {
            invertMatrix = new Matrix4x4(transformMatrix);
            invertMatrix.invert();
        }

        PointFloat3 point;
        PointFloat4 screenPoint;

        for (int i = 0; i < extents.getNumValues(); i++) {

            point = extents.getValue(i);

            // Create a point4 to work on it
            screenPoint = new PointFloat4(point.getX(), point.getY(), point.getZ(), 1.0F);

            // Transform it to the image coordinates
            transformMatrix.transform(screenPoint, screenPoint);

            // Project it, and get it back to point3.
            PointFloat3 transformedPoint = new PointFloat3(screenPoint.project());

            // Windowing transform.
            PointFloat3 windowPoint = viewport.normalizedDeviceToWindow(transformedPoint);

            float tempX = windowPoint.getX();
            float tempY = windowPoint.getY();

            // Only the axis chosen by the angle is tested. A point inside on that axis is left
            // unchanged even if it lies outside on the other.
            if (bModifyY) {
                if (tempY >= viewport.getOriginY() && tempY <= viewport.getOriginY() + viewport.getHeight()) {
                    continue;
                }
            } else {
                if (tempX >= viewport.getOriginX() && tempX <= viewport.getOriginX() + viewport.getWidth()) {
                    continue;
                }
            }

            // If we are here then the extent did not fit in the viewport.
            bFits = false;
            if (returnOnFirstExtent) {
                break;
            }

            // If we are here then the extent is not within view port, we
            // prepared to modify it

            if (bModifyY) {
                // Clamp to the edge the point crossed. With origin 0 and height 400, y = -20
                // becomes 0 and y = 430 becomes 400.
                if (tempY < viewport.getOriginY()) {
                    tempY = viewport.getOriginY();
                } else {
                    tempY = viewport.getOriginY() + viewport.getHeight();
                }
            } else {
                if (tempX < viewport.getOriginX()) {
                    tempX = viewport.getOriginX();
                } else {
                    tempX = viewport.getOriginX() + viewport.getWidth();
                }
            }

            // Make the point back to the world
            PointFloat3 point1 = new PointFloat3(tempX, tempY, transformedPoint.getZ());
            // Window back to normalized device coordinates, keeping the projected depth. The
            // inverse matrix then returns the point to the extents' own space.
            point1 = viewport.windowToNormalizedDevice(point1);
            invertMatrix.transform(point1, point1);

            // The caller's extents are changed in place, point by point. Points that already fit
            // keep their values.
            extents.setValue(i, point1);
        }

        // False as soon as any point fell outside on the tested axis. With returnOnFirstExtent
        // true, the extents come back unchanged.
        return bFits;
    }

    /**
     * A degenerate box: four separate copies of the anchor, or of a default PointFloat3 when the
     * anchor is null.
     */
    protected final ArrayPointFloat3 getNullExtents(PointFloat3 anchor) {
        if (anchor == null) anchor = new PointFloat3();
        ArrayPointFloat3 extents = new ArrayPointFloat3(new Dimensions(4));
        for (int i = 0; i < 4; i++) {
            extents.setValue(i, new PointFloat3(anchor));
        }
        return extents;
    }

    protected static class StringLabel {
        String text = null;
        String secondaryText = null;
    }

}
