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
 * This is the base class for axis scene nodes.
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    // 1-based coordinate indices of the label x, label y and plane axes, per wall.
    protected static final int[] XWALL = {
        2, 1, 1, 3, 3, 2
    };

    protected static final int[] YWALL = {
        3, 3, 2, 2, 1, 1
    };

    /**
     * Each wall's entries in XWALL, YWALL and ZWALL together form a permutation of 1, 2 and 3, so
     * every component of an anchor point is written exactly once. For wall 0, label x goes to the
     * second component, label y to the third and the plane level to the first.
     */
    protected static final int[] ZWALL = {
        1, 2, 3, 1, 2, 3
    };
    private static final Double zeroDouble = new Double(0.0);
    private static final double QUAD_SIGNS_Y[][] = {
        {
            -1.0, -1.0, 1.0, 1.0
        },
        {
            -1.0, -1.0, 1.0, 1.0
        },
        {
            -1.0, -1.0, 1.0, 1.0
        },
        {
            -1.0, -1.0, 1.0, 1.0
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////
    // Descendants of AxisBase can modify these protected values, which are used by the
    // generateAxisLabels algorithm.

    // Affine map of a label's axis position (x, y) onto the wall:
    // x' = x * _d1 + y * _e1 + _f1, y' = x * _d2 + y * _e2 + _f2.
    protected double _d1;
    protected double _d2;
    protected double _e1;
    protected double _e2;
    protected double _f1;
    protected double _f2;
    protected double _planeLevel;
    protected int _wall;
    protected double _rollAngle;
    /**
     * When true, generateAxisLabels only accumulates label text extents through updateAxisExtents
     * and builds or updates no scene nodes.
     */
    protected boolean _measuring;

    protected LabelUnitTextData[] _labelData;
    /**
     * Number of entries of _labelData that generateAxisLabels reads; later array slots are
     * ignored.
     */
    protected int _labelDataCount;
    /**
     * Zero puts every label in a single level. Otherwise this caps how many extra levels labels
     * flagged by startsNewLevel may open. A negative value never opens one, so all labels stay in
     * level 0.
     */
    protected int _labelLevelCount;

    // Used to fill attributes on scene nodes
    protected AttributeEnum _textMode;
    protected AttributeEnum _billboardTextSizeMode;
    protected AttributeDouble _labelTextAngle;
    protected AttributeString _labelFontFamily;
    protected AttributeEnum _labelFontStyle;
    protected AttributeEnum _labelFontWeight;
    protected AttributeBoolean _labelTextUnderlined;
    protected AttributeBoolean _labelTextStrikeThrough;
    protected AttributeEnum _labelEnds;

    /**
     * One node per label level, indexed by the level number left after empty levels are dropped;
     * nodes are reused across calls.
     */
    protected ArrayList<GeometrySceneNode> _axisLabelGeom;

    // Per-level label attributes
    protected ArrayList<AttributeEnum> _axisLabelHorizontal,
            _axisLabelVertical,
            _axisLabelJustification;
    protected ArrayList<AttributeDouble> _axisLabelFontSize,
            _axisLabelTextScale,
            _axisLabelTextRotation;
    protected ArrayList<AttributePointFloat3> _axisLabelUpVector,
            _axisLabelBaselineVector;
    protected ArrayList<AttributeString> _axisLabelFontFamily;
    protected ArrayList<AttributeEnum> _axisLabelFontStyle,
            _axisLabelFontWeight;
    protected ArrayList<AttributeBoolean> _axisLabelTextUnderlined,
            _axisLabelTextStrikeThrough;
    protected ArrayList<AttributeEnum> _axisLabelTextMode,
            _axisLabelBillboardTextSizeMode;

    protected boolean _createPolarAxis = false;
    private boolean alignLabelAnglesRelativeToAxis = false;
    private boolean boxesDirty = false;
    private boolean dirtyLayout = false;
    private int defaultAngle = 180;

    /**
     * generateAxisLabels assigns the formatted labels to their graphical representations. When measuring, only the
     * label text extents are accumulated; otherwise one label geometry node is built or updated per label level.
     *
     * @param context the context used for font attributes and text extents.
     */
    protected final void generateAxisLabels(Context context)
    {
        // Group the labels by level; each level is then subset by end suppression.

        int nL = _labelDataCount;

        // nL is used only for this early exit, and it is taken over all labels rather than per
        // level. For example, two labels with SUPPRESS_ENDS give 0, and nothing is measured or
        // drawn.
        if ((_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST) || (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)) {
            nL --;
        }
        if ((_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST) || (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)) {
            nL--;
        }
        if (nL <= 0) {
            return;
        }
        double WX = 0., WY = 0.;

        // Convert the 1-based table entries to 0-based PointFloat3 component indices.
        int xwall = XWALL[_wall] - 1,
                ywall = YWALL[_wall] - 1,
                zwall = ZWALL[_wall] - 1;

        int numLabelLevels = 0;

        // Level 0 plus at most |_labelLevelCount| levels opened by startsNewLevel labels, hence
        // the extra slot.
        int level_labels[] = new int[Math.abs(_labelLevelCount) + 1],
                level_visible_labels[] = new int[Math.abs(_labelLevelCount) + 1],
                startKey[] = new int[Math.abs(_labelLevelCount) + 1];

        if (_labelLevelCount == 0) {
            level_labels[numLabelLevels] = _labelDataCount;
            level_visible_labels[numLabelLevels] = _labelDataCount;
            startKey[numLabelLevels] = 0;

        } else {
            // Count labels at each level.
            level_visible_labels[numLabelLevels] = 0;
            level_labels[numLabelLevels] = 0;
            startKey[numLabelLevels] = 0;

            for (int j = 0; j < _labelDataCount; ++j) {
                // Once the cap is reached, a label flagged by startsNewLevel just extends the
                // current level. For example, with 7 labels, new levels at 3 and 5 and a cap of 2,
                // level_labels is {3, 2, 2} and startKey is {0, 3, 5}. If label 0 opens a level,
                // level 0 keeps a count of 0.
                if (_labelData[j].startsNewLevel() && numLabelLevels < _labelLevelCount) {
                    level_labels[++numLabelLevels] = 1;
                    startKey[numLabelLevels] = j;
                } else {
                    level_labels[numLabelLevels]++;
                }
            }
        }

        for (int ip = 0; ip <= numLabelLevels; ++ip) {
            // The first label of each level is removed whether or not it is visible. The example
            // above becomes level_labels {2, 1, 1} and startKey {1, 4, 6}.
            if ((_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST) || (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)) {
                level_labels[ip]--;
                startKey[ip]++;
            }
            if ((_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST) || (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)) {
                // After the shift above, startKey + count - 1 still indexes the level's original
                // last label. It is removed from the range only when visible; a hidden last label
                // stays in the range but is never drawn.
                if (_labelData[startKey[ip] + level_labels[ip] - 1].isVisible()) {
                    level_labels[ip]--;
                }
            }

            level_visible_labels[ip] = level_labels[ip];
        }
        // Count visible labels within each trimmed range; the values stored by the previous loop
        // are replaced here.
        for (int ip = 0; ip <= numLabelLevels; ++ip) {
            int m = 0, i = startKey[ip];
            level_visible_labels[ip] = 0;
            while (m < level_labels[ip]) {
                if (_labelData[i].isVisible()) {
                    level_visible_labels[ip]++;
                }
                m++;
                i++;
            }
        }
        // Drop levels without visible labels.
        if (numLabelLevels > 0) {
            // Pack levels that have visible labels toward index 0, keeping the three arrays in
            // step. For example, visible counts {0, 3, 0, 2} become {3, 2}, and numLabelLevels
            // becomes 1. Entries past the packed range keep old values but are never read.
            int _index = -1;
            for (int ip = 0; ip <= numLabelLevels; ++ip) {
                if (level_visible_labels[ip] > 0) {
                    _index++;
                    if (_index != ip) {
                        level_visible_labels[_index] = level_visible_labels[ip];
                        startKey[_index] = startKey[ip];
                        level_labels[_index] = level_labels[ip];
                    }
                }
            }
            // When no level has a visible label, level 0 is kept with a visible count of 0, so the
            // loops below skip it.
            numLabelLevels = _index == -1 ? 0 : _index;
        }

        // Text orientation vectors filled in by evaluateTextOrientationAlignment.
        double InsertionPoint[] = new double[3];
        double WInsertionPoint[] = new double[3];
        AttributeEnum HUD_TextHorizontal = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        AttributeEnum HUD_TextVertical = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);

        if (_measuring) {
            // The per-label font settings below change the shared context. Restoring in the
            // finally block puts them back even if extent measurement throws.
            context.saveFontAttributes();
            PointFloat3 textBaselineVector = null;
            PointFloat3 textUpVector = null;
            int i = 0;
            try {
                for (int ip = 0; ip <= numLabelLevels; ++ip) {
                    if (level_visible_labels[ip] > 0) {
                        boolean formattedText = _labelData[startKey[ip]].isFormattedText();

                        i = 0;

                        for (int j = startKey[ip]; i < level_labels[ip]; ++i, ++j) {
                            if (_labelData[j].isVisible()) {
                                HUD_TextHorizontal.setValue(_labelData[j].getHorizontalAlignment());
                                HUD_TextVertical.setValue(_labelData[j].getVerticalAlignment());
                                // Fills InsertionPoint with the baseline vector and
                                // WInsertionPoint with the up vector. The alignment attributes are
                                // passed in and read back afterwards, so this call must come
                                // before the context alignments are set.
                                evaluateTextOrientationAlignment(_labelData[j].getTextAngle(), WInsertionPoint, InsertionPoint, HUD_TextHorizontal, HUD_TextVertical);
                                textBaselineVector = new PointFloat3((float) InsertionPoint[0], (float) InsertionPoint[1], (float) InsertionPoint[2]);
                                textUpVector = new PointFloat3((float) WInsertionPoint[0], (float) WInsertionPoint[1], (float) WInsertionPoint[2]);

                                context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) HUD_TextHorizontal.getValue());
                                context.setTextVerticalAlignment((TextVerticalAlignmentEnum) HUD_TextVertical.getValue());

                                setTextAttributesToContext(context, AxisElementEnum.LABEL, _labelData[j].getLevel(),
                                        _labelFontFamily, _labelFontStyle,
                                        _labelFontWeight, _labelTextUnderlined,
                                        _labelTextStrikeThrough, _textMode, _labelData[j].getTextAngle());

                                WX = _labelData[j].getAxisX();
                                WY = _labelData[j].getAxisY();
                                
                                PointFloat3 pfAnchor = new PointFloat3();
                                // Affine map from axis position to wall position. For example, on
                                // wall 2 with _d1 = _e2 = 1 and the other coefficients 0, label
                                // (0.5, 0.2) anchors at (0.5, 0.2, _planeLevel).
                                pfAnchor.setValue(xwall, (float)(WX * _d1 + WY * _e1 + _f1));
                                pfAnchor.setValue(ywall, (float)(WX * _d2 + WY * _e2 + _f2));
                                pfAnchor.setValue(zwall, (float)_planeLevel);

                                ArrayPointFloat3 apfBBox = null;
                                // Billboard text is sized by font size or by text scale according
                                // to _billboardTextSizeMode, and its rotation includes _rollAngle.
                                // Other modes always use text scale and are oriented by the
                                // baseline and up vectors.
                                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                        context.setFontSize(_labelData[j].getTextSize());
                                    } else {
                                        context.setTextScale(_labelData[j].getTextSize());
                                    }
                                    context.setTextRotation(_labelData[j].getTextAngle() + _rollAngle);
                                } else {
                                    context.setTextScale(_labelData[j].getTextSize());

                                    context.setTextBaselineVector(textBaselineVector);
                                    context.setTextUpVector(textUpVector);
                                }
                                // Extents are accumulated label by label; the measuring pass
                                // creates no geometry.
                                updateAxisExtents(context.getTextExtents(_labelData[j].getText(), formattedText,
                                        pfAnchor, null));
                            }
                        }
                    }
                }
            } finally {
                context.restoreFontAttributes();
            }
        } else {
            for (int ip = 0; ip <= numLabelLevels; ++ip) {
                if (level_visible_labels[ip] > 0) {

                    // Output arrays hold only visible labels. j counts output slots while q walks
                    // the whole trimmed range, hidden labels included.
                    int qSize = level_visible_labels[ip];
                    Dimensions dims = new Dimensions(qSize);
                    ArrayPointFloat3 pointArray = new ArrayPointFloat3(dims);
                    ArrayString labelArray = new ArrayString(dims);
                    ArrayColor colorArray = new ArrayColor(dims);
                    NullMask nullMask = new NullMask(dims);

                    String labelImageMapTemplate = getLabelImageMapTemplate();
                    ArrayString ampArray = null;
                    AxisImageMapAreaParser ampParser = null;
                    // Image-map areas are produced only in billboard mode and only when a template
                    // is set.
                    if ((labelImageMapTemplate != null) && (_textMode.getValue() == TextModeEnum.BILLBOARD)) {
                        ampArray = new ArrayString(dims);
                        ampParser = new AxisImageMapAreaParser(labelImageMapTemplate);
                    }

                    // Per-label text angles (billboard) or orientation vectors for polar axes.
                    ArrayPointFloat3 textUpVector = null;
                    ArrayPointFloat3 textBaselineVector = null;
                    ArrayDouble textAngle = null;
                    if (_createPolarAxis && alignLabelAnglesRelativeToAxis) {
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            textAngle = new ArrayDouble(dims);
                        } else {
                            textUpVector = new ArrayPointFloat3(dims);
                            textBaselineVector = new ArrayPointFloat3(dims);
                        }
                    }

                    int i = 0;
                    // j advances only for visible labels, so after the loop it equals qSize.
                    for (int j = 0, q = startKey[ip]; i < level_labels[ip]; ++i, ++q) {
                        if (_labelData[q].isVisible()) {
                            WX = _labelData[q].getAxisX();
                            WY = _labelData[q].getAxisY();

                            PointFloat3 pf = new PointFloat3();
                            pf.setValue(xwall, (float)(WX * _d1 + WY * _e1 + _f1));
                            pf.setValue(ywall, (float)(WX * _d2 + WY * _e2 + _f2));
                            pf.setValue(zwall, (float)_planeLevel);

                            pointArray.setValue(j, pf);
                            labelArray.setValue(j, _labelData[q].getText());
                            colorArray.setValue(j, _labelData[q].getColor());
                            nullMask.setNull(j, _labelData[q].isColorNull());

                            // Retain level and member for efficient update.
                            _labelData[q].setLevelIndex(ip);
                            _labelData[q].setMemberIndex(j);

                            if (_createPolarAxis && alignLabelAnglesRelativeToAxis) {
                                // This is the same wall y value written into the point above.
                                float yCorrected = (float)(WX * _d2 + WY * _e2 + _f2);
                                setTextAlignment(_labelTextAngle, _labelData[q], yCorrected);
                            }
                            if (ampArray != null) {
                                String mapArea = _labelData[q].getImageMapArea();
                                // Falls back to the label's default area when no explicit area is
                                // set.
                                if (mapArea == null) {
                                    mapArea = _labelData[q].getDefaultImageMapArea();
                                }
                                ampArray.setValue(j, ampParser.fillTemplateWithLevel(mapArea, _labelData[q].getLevel()));
                            }
                            j++;
                        }
                    }
                    int p = startKey[ip];
                    DataArray stringsDA = new DataArray(labelArray);

                    // The whole level is tagged from its first label in the range, even if that
                    // label is hidden.
                    if (_labelData[p].isFormattedText()) {
                        stringsDA.setTag(DataTagEnum.FORMATTED_TEXT);
                    } else {
                        stringsDA.setTag(DataTagEnum.SIMPLE_TEXT);
                    }

                    // Calculate rotated point placement
                    if (_createPolarAxis) {
                        // These calls receive pointArray after every visible point has been placed
                        // and before it is wrapped into the positions DataArray. The mesh
                        // therefore uses whatever they leave in the array.
                        if (alignLabelAnglesRelativeToAxis) {
                            if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                                computeLabelAngles(_labelTextAngle, pointArray, textAngle);
                            } else {
                                computeLabelPlacements(_labelTextAngle, pointArray, textUpVector, textBaselineVector);
                            }
                        } else {
                            toPolarPoints(pointArray);
                        }
                    }
                    
                    DataArray positionsDA = new DataArray(pointArray);

                    UnstructuredMesh mesh = new UnstructuredMesh(positionsDA);
                    // One point cell per visible label. The image-map, rotation and vector cell
                    // data share the same dims, so entry k belongs to point k.
                    PointCellSet pcs = new PointCellSet(pointArray.getNumValues());
                    mesh.addCellSet(pcs);
                    if (ampArray != null) {
                        DataArray ampArrayDataArray = new DataArray(ampArray);
                        ampArrayDataArray.setTag(DataTagEnum.IMAGE_MAP_AREA);
                        pcs.addCellData(ampArrayDataArray);
                    }
                    if (_createPolarAxis && alignLabelAnglesRelativeToAxis) {
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            DataArray d = new DataArray(textAngle);
                            d.setTag(DataTagEnum.TEXT_ROTATION);
                            pcs.addCellData(d);

                        } else {
                            DataArray dUp = new DataArray(textUpVector);
                            dUp.setTag(DataTagEnum.TEXT_UP_VECTOR);

                            DataArray dBaseline = new DataArray(textBaselineVector);
                            dBaseline.setTag(DataTagEnum.TEXT_BASELINE_VECTOR);

                            pcs.addCellData(dUp);
                            pcs.addCellData(dBaseline);
                        }
                    }

                    FieldBase data = new FieldBase(mesh);
                    data.addNodeData(stringsDA);

                    DataArray colorsDA = new DataArray(colorArray);
                    colorsDA.setNullMask(nullMask);
                    colorsDA.setTag(DataTagEnum.COLOR);
                    data.addNodeData(colorsDA);

                    // Reuse the level's scene node if it already exists.
                    if (_axisLabelGeom.size() < ip + 1) {
                        // Levels are packed from 0 upward, so when the list is short it is exactly
                        // ip long and the add lands at index ip.
                        _axisLabelGeom.add(new GeometrySceneNode(data));
                        addChild(_axisLabelGeom.get(ip));
                    } else {
                        _axisLabelGeom.get(ip).setField(data);
                        // The node may have been hidden elsewhere; a level with visible labels is
                        // always shown again.
                        _axisLabelGeom.get(ip).setVisible(true);
                    }
                    if (_createPolarAxis) { // Labels count toward scene extents only when dirtyLayout is set.
                        _axisLabelGeom.get(ip).getSceneNodeAttributes().setExcludeFromSceneExtents(!dirtyLayout);
                    }

                    // All per-level attribute lists grow together and are attached to the node's
                    // attribute list only once. Checking _axisLabelHorizontal therefore stands for
                    // all of them, and later calls only set values.
                    if (_axisLabelHorizontal.size() < ip + 1) {

                        AttributeList al_labels = _axisLabelGeom.get(ip).getAttributeList();

                        _axisLabelHorizontal.add(new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelHorizontal.get(ip));

                        _axisLabelVertical.add(new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelVertical.get(ip));

                        _axisLabelJustification.add(new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelJustification.get(ip));

                        _axisLabelFontSize.add(new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelFontSize.get(ip));

                        _axisLabelTextRotation.add(new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelTextRotation.get(ip));

                        _axisLabelTextScale.add(new AttributeDouble("textScale", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelTextScale.get(ip));

                        _axisLabelUpVector.add(new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelUpVector.get(ip));

                        _axisLabelBaselineVector.add(new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelBaselineVector.get(ip));

                        _axisLabelFontFamily.add(new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelFontFamily.get(ip));

                        _axisLabelFontStyle.add(new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelFontStyle.get(ip));

                        _axisLabelFontWeight.add(new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelFontWeight.get(ip));

                        _axisLabelTextUnderlined.add(new AttributeBoolean("textUnderlined", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelTextUnderlined.get(ip));

                        _axisLabelTextStrikeThrough.add(new AttributeBoolean("textStrikeThrough", AttributeBehaviorModeEnum.INHERITABLE));
                        al_labels.addAttribute(_axisLabelTextStrikeThrough.get(ip));

						_axisLabelTextMode.add(new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE));
					    al_labels.addAttribute(_axisLabelTextMode.get(ip));

						_axisLabelBillboardTextSizeMode.add(new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE));
					    al_labels.addAttribute(_axisLabelBillboardTextSizeMode.get(ip));
                    }// end of 'allocate labels' block

                    // Extract labels data to fill scene node attributes.
                    int jp = startKey[ip];

                    // The level's shared text attributes come from the first label in the range,
                    // which may be hidden.
                    _axisLabelHorizontal.get(ip).setValue(_labelData[jp].getHorizontalAlignment());
                    _axisLabelVertical.get(ip).setValue(_labelData[jp].getVerticalAlignment());
                    _axisLabelJustification.get(ip).setValue(_labelData[jp].getJustification());

                    evaluateTextOrientationAlignment(_labelData[jp].getTextAngle(), WInsertionPoint, InsertionPoint, _axisLabelHorizontal.get(ip),
                            _axisLabelVertical.get(ip));
                    PointFloat3 labelBaselineVector = new PointFloat3((float) InsertionPoint[0], (float) InsertionPoint[1], (float) InsertionPoint[2]);
                    PointFloat3 labelUpVector = new PointFloat3((float) WInsertionPoint[0], (float) WInsertionPoint[1], (float) WInsertionPoint[2]);

                    // Update attributes

                    // Set correct attribute depending on textMode                   
                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        // Only the attributes relevant to the current text mode are updated.
                        // Values set for the other mode stay as they were.
                        if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                            if (_axisLabelFontSize.get(ip) != null) {
                                _axisLabelFontSize.get(ip).setValue(new Double(_labelData[jp].getTextSize()));
                            }
                        } else if (_axisLabelTextScale.get(ip) != null) {
                            _axisLabelTextScale.get(ip).setValue(new Double(_labelData[jp].getTextSize()));
                        }
                        if (_axisLabelTextRotation.get(ip) != null) {
                            _axisLabelTextRotation.get(ip).setValue(new Double(_labelData[jp].getTextAngle() + _rollAngle));
                        }
                    } else {
                        if (_axisLabelTextScale.get(ip) != null) {
                            _axisLabelTextScale.get(ip).setValue(new Double(_labelData[jp].getTextSize()));
                        }
                        if (_axisLabelUpVector.get(ip) != null) {
                            _axisLabelUpVector.get(ip).setValue(labelUpVector);
                        }
                        if (_axisLabelBaselineVector.get(ip) != null) {
                            _axisLabelBaselineVector.get(ip).setValue(labelBaselineVector);
                        }
                    }

                    if (_axisLabelFontFamily.get(ip) != null) {
                        _axisLabelFontFamily.get(ip).setValue(_labelData[jp].getFontFamily());
                    }
                    if (_axisLabelFontStyle.get(ip) != null) {
                        _axisLabelFontStyle.get(ip).setValue(_labelData[jp].getFontStyle());
                    }
                    if (_axisLabelFontWeight.get(ip) != null) {
                        _axisLabelFontWeight.get(ip).setValue(_labelData[jp].getFontWeight());
                    }
                    if (_axisLabelTextUnderlined.get(ip) != null) {
                        _axisLabelTextUnderlined.get(ip).setValue(new Boolean(_labelData[jp].isUnderlined()));
                    }
                    if (_axisLabelTextStrikeThrough.get(ip) != null) {
                        _axisLabelTextStrikeThrough.get(ip).setValue(new Boolean(_labelData[jp].isStrikeThrough()));
                    }
                    if (_axisLabelTextMode.get(ip) != null) {
						// The axis text mode is copied only when set locally on the axis.
						// Otherwise the level attribute is reset so that it does not keep an
						// earlier copied value.
						if(_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
	                        _axisLabelTextMode.get(ip).setValue(_textMode.getValue());
						else
							_axisLabelTextMode.get(ip).resetValue();
					}
                    if (_axisLabelBillboardTextSizeMode.get(ip) != null) {
						// Same rule as textMode: the value is copied only when set locally,
						// otherwise reset.
						if(_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
	                        _axisLabelBillboardTextSizeMode.get(ip).setValue(_billboardTextSizeMode.getValue());
						else
							_axisLabelBillboardTextSizeMode.get(ip).resetValue();
					}
						
                }
            }
        }
        // Debug: outline each label's text extents with line strips.
        if (Debug.on() && !_measuring) {
            // Debug-only pass that adds one outline node per visible label; it runs only when
            // labels were built, not measured.
            context.saveFontAttributes();
            PointFloat3 textBaselineVector = null;
            PointFloat3 textUpVector = null;
            int i = 0;
            try {
                for (int ip = 0; ip <= numLabelLevels; ++ip) {
                    if (level_visible_labels[ip] > 0) {
                        boolean formattedText = _labelData[startKey[ip]].isFormattedText();

                        i = 0;

                        for (int j = startKey[ip]; i < level_labels[ip]; ++i, ++j) {
                            if (_labelData[j].isVisible()) {
                                HUD_TextHorizontal.setValue(_labelData[j].getHorizontalAlignment());
                                HUD_TextVertical.setValue(_labelData[j].getVerticalAlignment());
                                evaluateTextOrientationAlignment(_labelData[j].getTextAngle(), WInsertionPoint, InsertionPoint, HUD_TextHorizontal, HUD_TextVertical);
                                textBaselineVector = new PointFloat3((float) InsertionPoint[0], (float) InsertionPoint[1], (float) InsertionPoint[2]);
                                textUpVector = new PointFloat3((float) WInsertionPoint[0], (float) WInsertionPoint[1], (float) WInsertionPoint[2]);

                                context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) HUD_TextHorizontal.getValue());
                                context.setTextVerticalAlignment((TextVerticalAlignmentEnum) HUD_TextVertical.getValue());

                                setTextAttributesToContext(context, AxisElementEnum.LABEL, _labelData[j].getLevel(),
                                        _labelFontFamily, _labelFontStyle,
                                        _labelFontWeight, _labelTextUnderlined,
                                        _labelTextStrikeThrough, _textMode, _labelData[j].getTextAngle());

                                WX = _labelData[j].getAxisX();
                                WY = _labelData[j].getAxisY();
                                
                                PointFloat3 pfAnchor = new PointFloat3();
                                pfAnchor.setValue(xwall, (float)(WX * _d1 + WY * _e1 + _f1));
                                pfAnchor.setValue(ywall, (float)(WX * _d2 + WY * _e2 + _f2));
                                pfAnchor.setValue(zwall, (float)_planeLevel);

                                ArrayPointFloat3 apfBBox = null;
                                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                        context.setFontSize(_labelData[j].getTextSize());
                                    } else {
                                        context.setTextScale(_labelData[j].getTextSize());
                                    }
                                    context.setTextRotation(_labelData[j].getTextAngle() + _rollAngle);
                                } else {
                                    context.setTextScale(_labelData[j].getTextSize());

                                    context.setTextBaselineVector(textBaselineVector);
                                    context.setTextUpVector(textUpVector);
                                }
                                apfBBox = context.getTextExtents(_labelData[j].getText(), formattedText,
                                        pfAnchor, null);

                                // Repeating the first corner closes the line strip around the
                                // extents.
                                apfBBox.pushBack(apfBBox.getValue(0));
                                UnstructuredField ufBox = new UnstructuredField(apfBBox);
                                LineStripCellSet lscsBBox = new LineStripCellSet(4);
                                ufBox.addCellSet(lscsBBox);
                                GeometrySceneNode gsnBox = new GeometrySceneNode(ufBox);
                                addChild(gsnBox);

                                // In billboard mode a second outline is built from
                                // buildAxisTextExtentsWithMargins with zero margins and added next
                                // to the first.
                                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                                    apfBBox = null;
                                    apfBBox = context.getTextExtents(_labelData[j].getText(), formattedText,
                                            pfAnchor, null);
                                    buildAxisTextExtentsWithMargins(pfAnchor,
                                            _labelData[j].getHorizontalAlignment(), _labelData[j].getVerticalAlignment(), _labelData[j].getTextAngle(),
                                            _planeLevel, 0., 0.,
                                            apfBBox);
                                    apfBBox.pushBack(apfBBox.getValue(0));
                                    ufBox = new UnstructuredField(apfBBox);
                                    lscsBBox = new LineStripCellSet(4);
                                    ufBox.addCellSet(lscsBBox);
                                    gsnBox = new GeometrySceneNode(ufBox);
                                    addChild(gsnBox);
                                }
                                // gsnBox refers to the last outline added, so in billboard mode
                                // only the margin outline gets these line attributes.
                                AttributeList labelAttributes = gsnBox.getAttributeList();
                                AttributeDouble lineWidth = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
                                lineWidth.setValue(new Double(1.));
                                labelAttributes.addAttribute(lineWidth);
                                AttributeInt patternIndex = new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
                                patternIndex.setValue(new Integer(0));
                                labelAttributes.addAttribute(patternIndex);
                            }
                        }
                    }
                }
            } finally {
                context.restoreFontAttributes();
            }
        }
    }
}
