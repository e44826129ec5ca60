package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;

/**
 * Base class for the axis components.
 */

public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {

    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

    /**
     * Per-wall tables of 1-based axis numbers, indexed by _wall. generateAxisUnit subtracts one
     * from each value to choose which point coordinate gets the first plane value, the second
     * plane value and _planeLevel. All three tables must keep the same length.
     */
    protected static final int[] XWALL = { 2, 1, 1, 3, 3, 2 };

    protected static final int[] YWALL = { 3, 3, 2, 2, 1, 1 };

    protected static final int[] ZWALL = { 1, 2, 3, 1, 2, 3 };

    private static final Double zeroDouble = new Double(0.0);

    private static final double[][] QUAD_SIGNS_Y = { { -1., -1., 1., 1. }, { -1., -1., 1., 1. }, { -1., -1., 1., 1. },
            { -1., -1., 1., 1. } };

    /**
     * Coefficients of the affine map from a label's (u, v) position to the two in-plane
     * coordinates: first = u*_d1 + v*_e1 + _f1, second = u*_d2 + v*_e2 + _f2. For example, with
     * _d1 = 10, _e1 = 0, _f1 = 2 and u = 0.5, the first coordinate is 7.
     */
    protected double _d1;

    protected double _d2;

    protected double _e1;

    protected double _e2;

    protected double _f1;

    protected double _f2;

    /**
     * Written to the third coordinate of every label point, so all labels lie in one plane.
     */
    protected double _planeLevel;

    /**
     * Index into XWALL, YWALL and ZWALL. It must be in 0..5, or the table lookup throws.
     */
    protected int _wall;

    protected double _rollAngle;

    protected boolean _createPolarAxis = false;

    /**
     * When set, generateAxisUnit only measures label text into the axis extents and builds no
     * geometry.
     */
    protected boolean _measuring;

    protected LabelUnitTextData[] _unitData;

    protected int _unitDataCount;

    /**
     * Highest label level index; 0 puts every label in one level. The level arrays are sized from
     * its absolute value, but a negative value never lets a new level start.
     */
    protected int _unitLevelCount;

    protected AttributeEnum _textMode;

    protected AttributeEnum _billboardTextSizeMode;

    protected AttributeDouble _unitTextAngle;

    protected AttributeString _unitFontFamily;

    protected AttributeEnum _unitFontStyle;

    protected AttributeEnum _unitFontWeight;

    protected AttributeBoolean _unitTextUnderlined;

    protected AttributeBoolean _unitTextStrikeThrough;

    // Allow for each level to have its own font and justification attributes
    protected ArrayList<GeometrySceneNode> _axisUnitGeom;

    /**
     * These per-level lists are grown together and indexed by compacted level number, so the size
     * of _axisUnitHorizontal stands for all of them.
     */
    protected ArrayList<AttributeEnum> _axisUnitHorizontal;

    protected ArrayList<AttributeEnum> _axisUnitVertical;

    protected ArrayList<AttributeEnum> _axisUnitJustification;

    protected ArrayList<AttributeDouble> _axisUnitFontSize;

    protected ArrayList<AttributeDouble> _axisUnitTextScale;

    protected ArrayList<AttributeDouble> _axisUnitTextRotation;

    protected ArrayList<AttributePointFloat3> _axisUnitUpVector;

    protected ArrayList<AttributePointFloat3> _axisUnitBaselineVector;

    protected ArrayList<AttributeString> _axisUnitFontFamily;

    protected ArrayList<AttributeEnum> _axisUnitFontStyle;

    protected ArrayList<AttributeEnum> _axisUnitFontWeight;

    protected ArrayList<AttributeBoolean> _axisUnitTextUnderlined;

    protected ArrayList<AttributeBoolean> _axisUnitTextStrikeThrough;

    protected ArrayList<AttributeEnum> _axisUnitTextMode;

    protected ArrayList<AttributeEnum> _axisUnitBillboardTextSizeMode;

    private boolean alignUnitAnglesRelativeToAxis = false;

    /**
     * While false, polar unit geometry is excluded from scene extents.
     */
    private boolean dirtyLabels = false;

    private boolean boxesDirty = false;

    private int defaultAngle = 180;

    /**
     * Builds or measures the unit labels. Labels are split into levels by their new-level flags,
     * and levels with no visible label are dropped. Each remaining level gets one geometry node
     * whose shared text attributes come from its first label. _unitData must hold at least
     * _unitDataCount entries.
     */
    protected final void generateAxisUnit(Context context) {

        // With no labels, nothing is measured and the existing unit nodes are left untouched.
        if (_unitDataCount <= 0) {
            return;
        }

        // Set the x, y and z axes from wall data
        int xaxis = XWALL[_wall] - 1;
        int yaxis = YWALL[_wall] - 1;
        int zaxis = ZWALL[_wall] - 1;

        // Build up the label levels from the unit data.
        int level = 0;
        // Sized for levels 0 to |_unitLevelCount|; only entries 0 to level are read afterwards.
        int[] levelData = new int[Math.abs(_unitLevelCount) + 1];
        int[] levelVis = new int[Math.abs(_unitLevelCount) + 1];
        int[] levelStart = new int[Math.abs(_unitLevelCount) + 1];
        // A level count of 0 means every label belongs to a single level starting at index 0.
        if (_unitLevelCount == 0) {
            levelData[level] = _unitDataCount;
            levelVis[level] = _unitDataCount;
            levelStart[level] = 0;
        }
        else {
            // Each unit has a flag that determines whether it should start
            // a new level of labels or whether it should continue with the
            // current label level.
            levelVis[level] = 0;
            levelData[level] = 0;
            levelStart[level] = 0;
            // Example with _unitLevelCount = 2 and new-level flags F,F,T,F,T on five labels: level
            // 0 holds labels 0-1, level 1 holds 2-3, and level 2 holds 4. A flag on label 0 leaves
            // level 0 empty. Flags beyond the cap add to the last level.
            for (int i = 0; i < _unitDataCount; i++) {
                if (_unitData[i].isNewLevel() == true && level < _unitLevelCount) {
                    level++;
                    levelData[level] = 1;
                    levelStart[level] = i;
                }
                else {
                    levelData[level]++;
                }
            }
        }

        // Check to see if any of the labels in each level are visible.
        // If this label group is entirely invisible don't create it.
        for (int i = 0; i <= level; i++) {
            int nLevelVis = 0;
            int nPtr = levelStart[i];
            for (int j = 0; j < levelData[i]; j++, nPtr++) {
                if (_unitData[nPtr].isVisible() == true) {
                    nLevelVis++;
                }
            }

            levelVis[i] = nLevelVis;
        }

        // Compaction: kept levels shift down so that 0..level are exactly the levels with a
        // visible label. Geometry node i therefore belongs to the i-th non-empty level, not to a
        // fixed level number. With a single level nothing moves, and an all-hidden level is
        // skipped by the levelVis checks below.
        if (level > 0) {
            int nLevelCount = 0;
            for (int i = 0; i <= level; i++) {
                if (levelVis[i] > 0) {
                    // Keep this level
                    if (nLevelCount != i) {
                        levelVis[nLevelCount] = levelVis[i];
                        levelStart[nLevelCount] = levelStart[i];
                        levelData[nLevelCount] = levelData[i];
                    }
                    nLevelCount++;
                }
            }

            // No level has a visible label. levelVis[0] is still 0, so every loop below skips it.
            if (nLevelCount == 0) {
                level = 0;
            }
            else {
                level = nLevelCount - 1;
            }
        }

        double[] textAlign = new double[3];
        double[] textBase = new double[3];

        // Use Attributes to hold the alignments so both can be evaluated in one function call
        AttributeEnum hAlign = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        AttributeEnum vAlign = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);

        // Measuring pass: each visible label is set up on the context as it would be drawn, and
        // only its extents are kept. Font state is saved first and restored in finally, so
        // per-label settings never outlive this call.
        if (_measuring) {
            ArrayPointFloat3 textExtents = null;
            context.saveFontAttributes();
            try {

                // Create a group of labels all sharing common properties
                for (int i = 0; i <= level; i++) {

                    // Don't create anything if it's not visible.
                    if (levelVis[i] <= 0) {
                        continue;
                    }

                    // The first label in the group decides whether the group
                    // is treated as formatted text.
                    boolean isFormatted = false;
                    isFormatted = _unitData[levelStart[i]].isFormattedText();

                    int nPtr = levelStart[i];
                    for (int j = 0; j < levelData[i]; j++, nPtr++) {

                        // If this label is not visible go to the next one.
                        if (_unitData[nPtr].isVisible() == false) {
                            continue;
                        }

                        hAlign.setValue(_unitData[nPtr].getHorizontalAlignment());
                        vAlign.setValue(_unitData[nPtr].getVerticalAlignment());
                        // hAlign and vAlign go in holding the label's own alignment. The values
                        // read back after this call, together with textBase and textAlign, are
                        // what get applied.
                        evaluateTextOrientationAlignment(_unitData[nPtr].getTextAngle(), textBase, textAlign, hAlign, vAlign);
                        PointFloat3 lactuell = new PointFloat3((float) textAlign[0], (float) textAlign[1], (float) textAlign[2]);
                        PointFloat3 up = new PointFloat3((float) textBase[0], (float) textBase[1], (float) textBase[2]);
                        context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) hAlign.getValue());
                        context.setTextVerticalAlignment((TextVerticalAlignmentEnum) vAlign.getValue());

                        // Set the Text Attributes on the context
                        setTextAttributesToContext(context, AxisElementEnum.UNIT, _unitData[nPtr].getTextStyle(), this._unitFontFamily,
                                this._unitFontStyle, this._unitFontWeight, this._unitTextUnderlined, this._unitTextStrikeThrough,
                                this._textMode, _unitData[nPtr].getTextAngle());

                        double u = _unitData[nPtr].getPositionU();
                        double v = _unitData[nPtr].getPositionV();
                        PointFloat3 pt = new PointFloat3();
                        // Plane mapping as described on _d1; the third coordinate is always
                        // _planeLevel.
                        pt.setValue(xaxis, (float) (u * _d1 + v * _e1 + _f1));
                        pt.setValue(yaxis, (float) (u * _d2 + v * _e2 + _f2));
                        pt.setValue(zaxis, (float) _planeLevel);

                        PointFloat3 offset = null;
                        // Billboard text is sized by font size or by text scale, depending on the
                        // mode, and rotated by the label angle plus _rollAngle. Other modes use
                        // text scale plus the baseline and up vectors from the orientation step.
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                context.setFontSize(_unitData[nPtr].getTextSize());
                            }
                            else {
                                context.setTextScale(_unitData[nPtr].getTextSize());
                            }
                            context.setTextRotation(_unitData[nPtr].getTextAngle() + _rollAngle);
                        }
                        else {
                            // Set Scale
                            context.setTextScale(_unitData[nPtr].getTextSize());

                            context.setTextBaselineVector(lactuell);
                            context.setTextUpVector(up);

                        }
                        textExtents = context.getTextExtents(_unitData[nPtr].getText(), isFormatted, pt, offset);
                        // Every visible label widens the axis extents, so hidden labels take no
                        // space.
                        this.updateAxisExtents(textExtents);

                    }
                }

            }
            finally {
                // Always restore the attributes
                context.restoreFontAttributes();
            }
        }
        else {
            for (int i = 0; i <= level; i++) {

                // Don't create anything if it's not visible.
                if (levelVis[i] <= 0) {
                    continue;
                }

                // The arrays hold only visible labels, so nLabel ends equal to nVis. A label's
                // color is masked wherever its color is null.
                int nVis = levelVis[i];
                Dimensions dims = new Dimensions(nVis);
                ArrayPointFloat3 pts = new ArrayPointFloat3(dims);
                ArrayString values = new ArrayString(dims);
                ArrayColor colors = new ArrayColor(dims);
                NullMask mask = new NullMask(dims);
                ArrayString imageMapAreas = null;
                ArrayPointFloat3 textUpDirs = null;
                ArrayPointFloat3 textBaseDirs = null;
                ArrayDouble textAngles = null;

                // Image Map Area for Billboard text
                String areaTemplate = this.getImageMapAreaTemplate();
                AxisImageMapAreaParser areaParser = null;
                // Image map areas exist only for billboard text with a template, so areaParser is
                // non-null whenever imageMapAreas is.
                if (areaTemplate != null && _textMode.getValue() == TextModeEnum.BILLBOARD) {
                    imageMapAreas = new ArrayString(dims);
                    areaParser = new AxisImageMapAreaParser(areaTemplate);
                }

                // Per-label orientation for polar axes
                if (_createPolarAxis && this.alignUnitAnglesRelativeToAxis) {
                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        textAngles = new ArrayDouble(dims);
                    }
                    else {
                        textUpDirs = new ArrayPointFloat3(dims);
                        textBaseDirs = new ArrayPointFloat3(dims);
                    }

                }

                // Create a group of labels all sharing common properties
                int nLabel = 0;

                int nPtr = levelStart[i];
                for (int j = 0; j < levelData[i]; j++, nPtr++) {

                    // If this label is not visible go to the next one.
                    if (_unitData[nPtr].isVisible() == false) {
                        continue;
                    }

                    double u = _unitData[nPtr].getPositionU();
                    double v = _unitData[nPtr].getPositionV();
                    PointFloat3 pt = new PointFloat3();
                    pt.setValue(xaxis, (float) (u * _d1 + v * _e1 + _f1));
                    pt.setValue(yaxis, (float) (u * _d2 + v * _e2 + _f2));
                    pt.setValue(zaxis, (float) _planeLevel);
                    pts.setValue(nLabel, pt);
                    values.setValue(nLabel, _unitData[nPtr].getText());
                    colors.setValue(nLabel, _unitData[nPtr].getColor());
                    mask.setNull(nLabel, _unitData[nPtr].isColorNull());

                    // Maintain mapping back to _unitData array for later processing
                    _unitData[nPtr].setLevelIndex(i);
                    _unitData[nPtr].setLabelIndex(nLabel);

                    if (_createPolarAxis && this.alignUnitAnglesRelativeToAxis) {
                        // Compute this label's text angle from its position
                        float y = (float) (u * _d2 + v * _e2 + _f2);
                        // y is the second plane coordinate just written to pt, taken before any
                        // polar adjustment.
                        setTextAlignment(_unitTextAngle, _unitData[nPtr], y);

                    }

                    if (imageMapAreas != null) {
                        imageMapAreas.setValue(nLabel, areaParser.tokenize(_unitData[nPtr].getImageMapArea()));
                    }

                    nLabel++;
                }

                // This runs after the loop because each call takes the whole pts array. Without
                // aligned angles, toPolarPoints is applied to pts before they go into the mesh.
                if (_createPolarAxis) {
                    // Now fatten up the data for polar axes
                    if (this.alignUnitAnglesRelativeToAxis) {
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            this.computeLabelAngles(_unitTextAngle, pts, textAngles);
                        }
                        else {
                            this.computeLabelPlacements(_unitTextAngle, pts, textUpDirs, textBaseDirs);
                        }
                    }
                    else {
                        this.toPolarPoints(pts);
                    }
                }
                //
                // Get the text type from first unit in the label level group.
                // All unit labels in a group are assumed to be of a
                // single (non-mixed) type.
                //
                int nIndex = levelStart[i];
                DataArray arText = new DataArray(values);
                if (_unitData[nIndex].isFormattedText()) {
                    arText.setTag(DataTagEnum.FORMATTED_TEXT);
                }
                else {
                    arText.setTag(DataTagEnum.SIMPLE_TEXT);
                }
                DataArray arPts = new DataArray(pts);

                UnstructuredMesh um = new UnstructuredMesh(arPts);
                // One point cell per visible label, so every per-cell array added below must have
                // the same length as pts.
                PointCellSet pcs = new PointCellSet(pts.getNumValues());
                um.addCellSet(pcs);

                // An image map area on the node by node basis.
                if (imageMapAreas != null) {

                    DataArray arImageMapArea = new DataArray(imageMapAreas);
                    arImageMapArea.setTag(DataTagEnum.IMAGE_MAP_AREA);
                    pcs.addCellData(arImageMapArea);

                }

                // Used for curved axes.
                if (_createPolarAxis && this.alignUnitAnglesRelativeToAxis) {
                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        DataArray arTextAngle = new DataArray(textAngles);
                        arTextAngle.setTag(DataTagEnum.TEXT_ROTATION);
                        pcs.addCellData(arTextAngle);
                    }
                    else {

                        DataArray arTextUpDirs = new DataArray(textUpDirs);
                        arTextUpDirs.setTag(DataTagEnum.TEXT_UP_VECTOR);
                        DataArray arTextBaseDirs = new DataArray(textBaseDirs);
                        arTextBaseDirs.setTag(DataTagEnum.TEXT_BASELINE_VECTOR);
                        pcs.addCellData(arTextUpDirs);
                        pcs.addCellData(arTextBaseDirs);
                    }
                }

                FieldBase fb = new FieldBase(um);

                fb.addNodeData(arText);
                DataArray arColor = new DataArray(colors);
                arColor.setNullMask(mask);
                arColor.setTag(DataTagEnum.COLOR);
                fb.addNodeData(arColor);

                // Create geometry for this unit
                if (_axisUnitGeom.size() < i + 1) {
                    _axisUnitGeom.add(new GeometrySceneNode(fb));
                    this.addChild(_axisUnitGeom.get(i));
                }
                else {
                    _axisUnitGeom.get(i).setField(fb);
                    _axisUnitGeom.get(i).setVisible(true);
                }

                if (_createPolarAxis) {
                    // Exclude from scene extents unless the labels have changed
                    _axisUnitGeom.get(i).getSceneNodeAttributes().setExcludeFromSceneExtents(!this.dirtyLabels);
                }

                // Allocate additional attributes for this unit level
                if (_axisUnitHorizontal.size() < i + 1) {
                    AttributeList attList = _axisUnitGeom.get(i).getAttributeList();

                    _axisUnitHorizontal.add(new AttributeEnum("textHorizontalAlignment",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(_axisUnitHorizontal.get(i));

                    _axisUnitVertical.add(new AttributeEnum("textVerticalAlignment",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(_axisUnitVertical.get(i));

                    _axisUnitJustification.add(new AttributeEnum("textJustification",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(_axisUnitJustification.get(i));

                    _axisUnitFontSize.add(new AttributeDouble("fontSize",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(_axisUnitFontSize.get(i));

                    // Set Up Text Rotation
                    this._axisUnitTextRotation.add(new AttributeDouble("textRotation",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextRotation.get(i));

                    this._axisUnitTextScale.add(new AttributeDouble("textScale",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextScale.get(i));

                    this._axisUnitUpVector.add(new AttributePointFloat3("textUpVector",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitUpVector.get(i));

                    this._axisUnitBaselineVector.add(new AttributePointFloat3("textBaselineVector",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitBaselineVector.get(i));

                    this._axisUnitFontFamily.add(new AttributeString("fontFamily",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitFontFamily.get(i));

                    this._axisUnitFontStyle.add(new AttributeEnum("fontStyle",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitFontStyle.get(i));

                    this._axisUnitFontWeight.add(new AttributeEnum("fontWeight",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitFontWeight.get(i));

                    this._axisUnitTextUnderlined.add(new AttributeBoolean("textUnderlined",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextUnderlined.get(i));

                    this._axisUnitTextStrikeThrough.add(new AttributeBoolean("textStrikeThrough",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextStrikeThrough.get(i));

                    this._axisUnitTextMode.add(new AttributeEnum("textMode",
                            AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitTextMode.get(i));

                    this._axisUnitBillboardTextSizeMode.add(new AttributeEnum(
                            "billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE));
                    attList.addAttribute(this._axisUnitBillboardTextSizeMode.get(i));

                }

                // Level-wide alignment, justification, orientation and font settings all come from
                // the first label of the level; the other labels' own settings are not applied
                // here.
                _axisUnitHorizontal.get(i).setValue(_unitData[levelStart[i]].getHorizontalAlignment());
                _axisUnitVertical.get(i).setValue(_unitData[levelStart[i]].getVerticalAlignment());
                _axisUnitJustification.get(i).setValue(_unitData[levelStart[i]].getJustification());

                evaluateTextOrientationAlignment(_unitData[levelStart[i]].getTextAngle(), textBase, textAlign,
                        _axisUnitHorizontal.get(i), _axisUnitVertical.get(i));
                PointFloat3 lactuell = new PointFloat3((float) textAlign[0], (float) textAlign[1], (float) textAlign[2]);
                PointFloat3 up = new PointFloat3((float) textBase[0], (float) textBase[1], (float) textBase[2]);

                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                    // Set Scale
                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                        if (_axisUnitFontSize.get(i) != null) {
                            _axisUnitFontSize.get(i).setValue(Double.valueOf(_unitData[levelStart[i]].getTextSize()));
                        }
                    }
                    else {
                        if (_axisUnitTextScale.get(i) != null) {
                            _axisUnitTextScale.get(i).setValue(Double.valueOf(_unitData[levelStart[i]].getTextSize()));
                        }
                    }

                    if (_axisUnitTextRotation.get(i) != null) {
                        _axisUnitTextRotation.get(i).setValue(Double.valueOf(_unitData[levelStart[i]].getTextAngle() + _rollAngle));
                    }
                }
                else {

                    // Set Scale
                    if (_axisUnitTextScale.get(i) != null) {
                        _axisUnitTextScale.get(i).setValue(Double.valueOf(_unitData[levelStart[i]].getTextSize()));
                    }

                    if (_axisUnitUpVector.get(i) != null) {
                        _axisUnitUpVector.get(i).setValue(up);
                    }

                    if (_axisUnitBaselineVector.get(i) != null) {
                        _axisUnitBaselineVector.get(i).setValue(lactuell);
                    }

                }

                if (_axisUnitFontFamily.get(i) != null) {
                    _axisUnitFontFamily.get(i).setValue(_unitData[levelStart[i]].getFontFamily());
                }

                if (_axisUnitFontStyle.get(i) != null) {
                    _axisUnitFontStyle.get(i).setValue(_unitData[levelStart[i]].getFontStyle());

                }

                if (_axisUnitFontWeight.get(i) != null) {
                    _axisUnitFontWeight.get(i).setValue(_unitData[levelStart[i]].getFontWeight());
                }

                if (_axisUnitTextUnderlined.get(i) != null) {
                    _axisUnitTextUnderlined.get(i).setValue(Boolean.valueOf(_unitData[levelStart[i]].isUnderlined()));
                }

                if (_axisUnitTextStrikeThrough.get(i) != null) {
                    _axisUnitTextStrikeThrough.get(i).setValue(Boolean.valueOf(_unitData[levelStart[i]].isStrikeThrough()));

                }

                if (_axisUnitTextMode.get(i) != null) {
                    // A locally unset text mode resets the level attribute so the level inherits
                    // it; a locally set value is copied.
                    if (_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                        _axisUnitTextMode.get(i).setValue(_textMode.getValue());
                    }
                    else {
                        _axisUnitTextMode.get(i).resetValue();
                    }
                }

                if (_axisUnitBillboardTextSizeMode.get(i) != null) {
                    if (_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                        _axisUnitBillboardTextSizeMode.get(i).setValue(_billboardTextSizeMode.getValue());
                    }
                    else {
                        _axisUnitBillboardTextSizeMode.get(i).resetValue();
                    }
                }

            }
        }

        // In debug mode, draw outlines around the text extents.
        if (Debug.on() && !_measuring) {
            ArrayPointFloat3 textExtents = null;

            context.saveFontAttributes();
            try {

                // Create a group of labels all sharing common properties
                for (int i = 0; i <= level; i++) {

                    // Don't create anything if it's not visible.
                    if (levelVis[i] <= 0) {
                        continue;
                    }

                    // The first label in the group decides whether the group
                    // is treated as formatted text.
                    boolean isFormatted = false;
                    isFormatted = _unitData[levelStart[i]].isFormattedText();

                    int nPtr = levelStart[i];
                    for (int j = 0; j < levelData[i]; j++, nPtr++) {

                        // If this label is not visible go to the next one.
                        if (_unitData[nPtr].isVisible() == false) {
                            continue;
                        }

                        hAlign.setValue(_unitData[nPtr].getHorizontalAlignment());
                        vAlign.setValue(_unitData[nPtr].getVerticalAlignment());
                        evaluateTextOrientationAlignment(_unitData[nPtr].getTextAngle(), textBase, textAlign, hAlign, vAlign);
                        PointFloat3 lactuell = new PointFloat3((float) textAlign[0], (float) textAlign[1], (float) textAlign[2]);
                        PointFloat3 up = new PointFloat3((float) textBase[0], (float) textBase[1], (float) textBase[2]);
                        context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) hAlign.getValue());
                        context.setTextVerticalAlignment((TextVerticalAlignmentEnum) vAlign.getValue());

                        // Set the Text Attributes on the context
                        setTextAttributesToContext(context, AxisElementEnum.UNIT, _unitData[nPtr].getTextStyle(), this._unitFontFamily,
                                this._unitFontStyle, this._unitFontWeight, this._unitTextUnderlined, this._unitTextStrikeThrough,
                                this._textMode, _unitData[nPtr].getTextAngle());

                        double u = _unitData[nPtr].getPositionU();
                        double v = _unitData[nPtr].getPositionV();
                        PointFloat3 pt = new PointFloat3();
                        pt.setValue(xaxis, (float) (u * _d1 + v * _e1 + _f1));
                        pt.setValue(yaxis, (float) (u * _d2 + v * _e2 + _f2));
                        pt.setValue(zaxis, (float) _planeLevel);

                        PointFloat3 offset = null;
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                context.setFontSize(_unitData[nPtr].getTextSize());
                            }
                            else {
                                context.setTextScale(_unitData[nPtr].getTextSize());
                            }
                            context.setTextRotation(_unitData[nPtr].getTextAngle() + _rollAngle);
                        }
                        else {
                            // Set Scale
                            context.setTextScale(_unitData[nPtr].getTextSize());

                            context.setTextBaselineVector(lactuell);
                            context.setTextUpVector(up);

                        }
                        textExtents = context.getTextExtents(_unitData[nPtr].getText(), isFormatted, pt, offset);

                        // Repeating the first corner closes the outline.
                        textExtents.pushBack(textExtents.getValue(0));

                        UnstructuredField posFieldElementField = new UnstructuredField(textExtents);
                        posFieldElementField.addCellSet(new LineStripCellSet(4));
                        GeometrySceneNode posFieldElementGeom = new GeometrySceneNode(posFieldElementField);

                        this.addChild(posFieldElementGeom);

                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            // Do the alignment box
                            ArrayPointFloat3 textBox = null;
                            // The extents are fetched again because the earlier array was extended
                            // and handed to the first outline. buildAxisTextExtentsWithMargins
                            // then overwrites this new array with the margin box.
                            textExtents = context.getTextExtents(_unitData[nPtr].getText(), isFormatted, pt, offset);

                            // Use a helper function to compute the margins but reuse the textExtents for
                            // holding the final value.
                            buildAxisTextExtentsWithMargins(pt, _unitData[nPtr].getHorizontalAlignment(), _unitData[nPtr].getVerticalAlignment(),
                                    _unitData[nPtr].getTextAngle(), _planeLevel, 0.0, 0.0, textExtents);

                            textExtents.pushBack(textExtents.getValue(0));
                            UnstructuredField posFieldElementField2 = new UnstructuredField(textExtents);
                            posFieldElementField2.addCellSet(new LineStripCellSet(4));
                            posFieldElementGeom = new GeometrySceneNode(posFieldElementField2);

                            this.addChild(posFieldElementGeom);
                        }
                        // Only the node created last gets these line attributes. In billboard mode
                        // that is the margin box, not the plain extents outline.
                        AttributeList textExtentList = posFieldElementGeom.getAttributeList();
                        AttributeDouble textExtentLineWidth = new AttributeDouble("lineWidth",
                                AttributeBehaviorModeEnum.INHERITABLE);
                        textExtentLineWidth.setValue(new Double(1.0));
                        textExtentList.addAttribute(textExtentLineWidth);
                        AttributeInt lineStyle = new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
                        lineStyle.setValue(new Integer(0));
                        textExtentList.addAttribute(lineStyle);
                    }
                }

            }
            finally {
                // Always restore the attributes
                context.restoreFontAttributes();
            }
        }
    }
}
