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

/**
 *
 * <code>com.zalnono.openviz3.axis.AxisBase</code> is the base class shared by the axis components.
 *
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {

    /** The copyright notice for this file */
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /** XWALL maps each axis wall to the one-based coordinate index of the wall's x direction */
    protected static final int[] XWALL = { 2, 1, 1, 3, 3, 2 };

    /** YWALL maps each axis wall to the one-based coordinate index of the wall's y direction */
    protected static final int[] YWALL = { 3, 3, 2, 2, 1, 1 };

    /** ZWALL maps each axis wall to the one-based coordinate index of the wall's normal */
    protected static final int[] ZWALL = { 1, 2, 3, 1, 2, 3 };

    private static final Double zeroDouble = new Double(0.0);

    private static final double[][] defaultBounds = { { -1.0, -1.0, 1.0, 1.0 }, { -1.0, -1.0, 1.0, 1.0 },
            { -1.0, -1.0, 1.0, 1.0 }, { -1.0, -1.0, 1.0, 1.0 } };

    /**
     * _d1, _e1, _f1 map label coordinates to the wall's x coordinate in generateAxisText.
     */
    protected double _d1;
    /**
     * _d2, _e2, _f2 map label coordinates to the wall's y coordinate.
     */
    protected double _d2;
    protected double _e1;
    protected double _e2;
    protected double _f1;
    protected double _f2;
    /**
     * Value written to the wall's normal coordinate for every label.
     */
    protected double _planeLevel;
    /**
     * Index into XWALL, YWALL and ZWALL, from 0 to 5.
     */
    protected int _wall;

    /**
     * Added to each label angle for billboard text rotation.
     */
    protected double _rollAngle;
    /**
     * When true, generateAxisText only adds label extents and builds no text geometry.
     */
    protected boolean _measuring;

    /**
     * Only the first _textDataCount entries are read.
     */
    protected LabelUnitTextData[] _textData;
    protected int _textDataCount;
    /**
     * When true, label positions get polar handling before the text mesh is built.
     */
    protected boolean _createPolarAxis = false;

    protected AttributeEnum _textMode;
    protected AttributeEnum _billboardTextSizeMode;
    protected AttributeDouble _textTextAngle;
    protected AttributeString _textFontFamily;
    protected AttributeEnum _textFontStyle;
    protected AttributeEnum _textFontWeight;
    protected AttributeBoolean _textTextUnderlined;
    protected AttributeBoolean _textTextStrikeThrough;

    /**
     * Created on the first non-measuring text pass and reused after that.
     */
    protected GeometrySceneNode _axisTextGeom;

    protected AttributeEnum _axisTextHorizontal;

    protected AttributeEnum _axisTextVertical;

    protected AttributeEnum _axisTextJustification;

    protected AttributeDouble _axisTextFontSize;

    protected AttributeDouble _axisTextTextScale;

    protected AttributeDouble _axisTextTextRotation;

    protected AttributePointFloat3 _axisTextUpVector;

    protected AttributePointFloat3 _axisTextBaselineVector;

    protected AttributeString _axisTextFontFamily;

    protected AttributeEnum _axisTextFontStyle;

    protected AttributeEnum _axisTextFontWeight;

    protected AttributeBoolean _axisTextTextUnderlined;

    protected AttributeBoolean _axisTextTextStrikeThrough;

    protected AttributeEnum _axisTextTextMode;

    protected AttributeEnum _axisTextBillboardTextSizeMode;

    /**
     * With a polar axis, true gives each label its own angle or up/baseline vectors. False sends
     * the positions through toPolarPoints instead.
     */
    private boolean alignTextAnglesRelativeToAxis = false;

    /** When false, the polar axis text is excluded from the scene extents */
    private boolean boxesDirty = false;

    /**
     * Builds the text labels described by _textData, or, while measuring, only adds their extents to the axis
     * extents.
     */

    protected final void generateAxisText(Context currentContext) {
        // Without labels nothing is built or measured. This also guards every later read of
        // _textData[0].
        if (_textDataCount <= 0) {
            return;
        }

        Dimensions dims = new Dimensions(_textDataCount);
        /* The data which will be added to the field */
        ArrayPointFloat3 textPositions = new ArrayPointFloat3(dims);
        ArrayString textStrings = new ArrayString(dims);
        ArrayColor textColors = new ArrayColor(dims);
        NullMask textNullMask = new NullMask(dims);

        ArrayString combinedMapString = null;

        String mapTemplate = getTextImageMapTemplate();

        AxisImageMapAreaParser parser = null;

        // Image map areas are only generated for billboard text when not measuring.
        if ((mapTemplate != null) && !_measuring && (_textMode.getValue() == TextModeEnum.BILLBOARD)) {
            combinedMapString = new ArrayString(dims);
            parser = new AxisImageMapAreaParser(mapTemplate);
        }

        // Wall tables hold one-based indices, so subtract one. _wall must be 0 to 5. For wall 0
        // the label's x goes to coordinate 1, its y to coordinate 2 and the plane level to
        // coordinate 0.
        int xIndex = XWALL[_wall] - 1;
        int yIndex = YWALL[_wall] - 1;
        int zIndex = ZWALL[_wall] - 1;

        for (int i = 0; i < _textDataCount; ++i) {
            double tx = _textData[i].getX();
            double ty = _textData[i].getY();
            PointFloat3 labelPos = new PointFloat3();

            // Affine map from label (tx, ty) into the wall plane. For example, _d1 = 2, _e1 = 0,
            // _f1 = 1 and tx = 0.5 give 2.0.
            labelPos.setValue(xIndex, (float) (tx * _d1 + ty * _e1 + _f1));
            labelPos.setValue(yIndex, (float) (tx * _d2 + ty * _e2 + _f2));
            // The wall's normal coordinate is the same for every label.
            labelPos.setValue(zIndex, (float) _planeLevel);
            textPositions.setValue(i, labelPos);
            textStrings.setValue(i, _textData[i].getString());
            textColors.setValue(i, _textData[i].getColor());
            textNullMask.setNull(i, _textData[i].isNull());

            if (combinedMapString != null) {
                combinedMapString.setValue(i, parser.tokenize(_textData[i].getFullString()));
            }
            // Alignment is recomputed per label from its wall-plane y, which is the same value
            // written to yIndex above.
            if (_createPolarAxis && alignTextAnglesRelativeToAxis) {
                float locationY = (float) (tx * _d2 + ty * _e2 + _f2);
                setTextAlignment(this._textTextAngle, _textData[i], locationY);
            }
        }
        double[] baseline = new double[3];
        double[] up = new double[3];

        AttributeEnum horiz = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        // Scratch attributes, reset for each label in the measuring and debug loops and never
        // added to the scene.
        AttributeEnum vert = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);

        // While measuring, no geometry is built. Each label's extents are only added to the axis
        // extents.
        if (_measuring) {
            // If measuring simply obtain the text extents
            currentContext.saveFontAttributes();
            try {
                // Formatted or simple text is decided by the first label only and applies to all
                // labels.
                boolean formatted = _textData[0].isFormattedText();
                for (int i = 0; i < _textDataCount; ++i) {
                    horiz.setValue(_textData[i].getTextHorizontalAlignment());
                    vert.setValue(_textData[i].getTextVerticalAlignment());
                    evaluateTextOrientationAlignment(_textData[i].getAngle(), up, baseline, horiz, vert);

                    PointFloat3 baseVec = new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]);
                    PointFloat3 upVec =
                            new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

                    currentContext.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) horiz.getValue());
                    currentContext.setTextVerticalAlignment((TextVerticalAlignmentEnum) vert.getValue());
                    setTextAttributesToContext(currentContext, AxisElementEnum.TEXT, 0, _textFontFamily, _textFontStyle,
                            _textFontWeight, _textTextUnderlined, _textTextStrikeThrough, _textMode, _textData[i].getAngle());

                    // calculate where to place text and the orientation of
                    // the text.
                    double tx = _textData[i].getX();
                    double ty = _textData[i].getY();
                    PointFloat3 labelPos = new PointFloat3();

                    labelPos.setValue(xIndex, (float) (tx * _d1 + ty * _e1 + _f1));
                    labelPos.setValue(yIndex, (float) (tx * _d2 + ty * _e2 + _f2));
                    labelPos.setValue(zIndex, (float) _planeLevel);

                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        // FONT_SIZE mode reads the label size as a font size; other modes read it
                        // as a text scale.
                        if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                            currentContext.setFontSize(_textData[i].getSize());
                        } else {
                            currentContext.setTextScale(_textData[i].getSize());
                        }
                        // Billboard rotation is the label angle plus the axis roll.
                        currentContext.setTextRotation(_textData[i].getAngle() + _rollAngle);
                    } else {
                        // Non-billboard text is oriented by the up and baseline vectors rather
                        // than a rotation.
                        currentContext.setTextScale(_textData[i].getSize());
                        currentContext.setTextBaselineVector(baseVec);
                        currentContext.setTextUpVector(upVec);
                    }

                    ArrayPointFloat3 coords = currentContext.getTextExtents(_textData[i].getString(), formatted, labelPos, null);
                    updateAxisExtents(coords);
                }
            } finally {
                currentContext.restoreFontAttributes();
            }
        } else {
            DataArray stringsDA = new DataArray(textStrings);

            // The tag comes from the first label only, so all strings are read as the same kind of
            // text.
            if (_textData[0].isFormattedText()) {
                stringsDA.setTag(DataTagEnum.FORMATTED_TEXT);
            } else {
                stringsDA.setTag(DataTagEnum.SIMPLE_TEXT);
            }

            ArrayPointFloat3 basePositions = null;
            ArrayPointFloat3 upPositions = null;
            ArrayDouble angles = null;

            // Polar labels are adjusted before positions are wrapped into the mesh. Aligned labels
            // get per-label angles or vectors; other labels go through toPolarPoints.
            if (_createPolarAxis) {
                if (alignTextAnglesRelativeToAxis) {
                    if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                        angles = new ArrayDouble(dims);
                        computeLabelAngles(this._textTextAngle, textPositions, angles);
                    } else {
                        upPositions = new ArrayPointFloat3(dims);
                        basePositions = new ArrayPointFloat3(dims);
                        computeLabelPlacements(this._textTextAngle, textPositions, upPositions, basePositions);
                    }
                } else {
                    toPolarPoints(textPositions);
                }
            }

            DataArray posDA = new DataArray(textPositions); // label positions
            UnstructuredMesh mesh = new UnstructuredMesh(posDA);

            // One point cell per label, so cell data has one entry per label.
            PointCellSet cellSet = new PointCellSet(textPositions.getNumValues());
            mesh.addCellSet(cellSet);

            if (combinedMapString != null) {
                DataArray imageMapDA = new DataArray(combinedMapString);
                imageMapDA.setTag(DataTagEnum.IMAGE_MAP_AREA);
                cellSet.addCellData(imageMapDA);
            }

            // Same conditions as the branch above, so angles or the up/baseline arrays were
            // allocated there.
            if (_createPolarAxis && alignTextAnglesRelativeToAxis) {
                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                    DataArray anglesDA = new DataArray(angles);
                    anglesDA.setTag(DataTagEnum.TEXT_ROTATION);
                    cellSet.addCellData(anglesDA);
                } else {
                    DataArray upPositionsDA = new DataArray(upPositions);
                    upPositionsDA.setTag(DataTagEnum.TEXT_UP_VECTOR);
                    DataArray basePositionsDA = new DataArray(basePositions);
                    basePositionsDA.setTag(DataTagEnum.TEXT_BASELINE_VECTOR);
                    cellSet.addCellData(upPositionsDA);
                    cellSet.addCellData(basePositionsDA);
                }
            }

            FieldBase field = new FieldBase(mesh);
            field.addNodeData(stringsDA);

            DataArray colorsDA = new DataArray(textColors);
            // Labels flagged null are masked through the color data.
            colorsDA.setNullMask(textNullMask);
            colorsDA.setTag(DataTagEnum.COLOR);
            field.addNodeData(colorsDA);

            // The scene node is created once and reused. Later calls swap in the new field and
            // make the node visible again.
            if (_axisTextGeom == null) {
                _axisTextGeom = new GeometrySceneNode(field);
                addChild(_axisTextGeom);
            } else {
                _axisTextGeom.setField(field);
                _axisTextGeom.setVisible(true);
            }

            if (_createPolarAxis) {
                // Polar text counts toward scene extents only while boxesDirty is true.
                _axisTextGeom.getSceneNodeAttributes().setExcludeFromSceneExtents(!boxesDirty);
            }

            // only want to add the text attributes the first time called
            if (_axisTextHorizontal == null) {
                AttributeList textAlist = _axisTextGeom.getAttributeList();
                _axisTextHorizontal = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextHorizontal);
                _axisTextVertical = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextVertical);
                _axisTextJustification = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextJustification);
                _axisTextFontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextFontSize);
                _axisTextTextRotation = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextRotation);
                _axisTextTextScale = new AttributeDouble("textScale", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextScale);
                _axisTextUpVector = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextUpVector);
                _axisTextBaselineVector = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextBaselineVector);
                _axisTextFontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextFontFamily);
                _axisTextFontStyle = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextFontStyle);
                _axisTextFontWeight = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextFontWeight);
                _axisTextTextUnderlined = new AttributeBoolean("textUnderlined", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextUnderlined);
                _axisTextTextStrikeThrough = new AttributeBoolean("textStrikeThrough", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextStrikeThrough);
                _axisTextTextMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextTextMode);
                _axisTextBillboardTextSizeMode =
                        new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
                textAlist.addAttribute(_axisTextBillboardTextSizeMode);
            }

            if (_axisTextHorizontal != null) {
                // The geometry carries one shared set of text attributes, so the first label's
                // settings stand for every label.
                _axisTextHorizontal.setValue(_textData[0].getTextHorizontalAlignment());
            }
            if (_axisTextVertical != null) {
                _axisTextVertical.setValue(_textData[0].getTextVerticalAlignment());
            }
            if (_axisTextJustification != null) {
                _axisTextJustification.setValue(_textData[0].getTextJustification());
            }
            // Up and baseline vectors come from the first label's angle and the shared alignment
            // attributes.
            evaluateTextOrientationAlignment(_textData[0].getAngle(), up, baseline, _axisTextHorizontal, _axisTextVertical);

            PointFloat3 baseVec = new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]);
            PointFloat3 upVec = new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

            if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                    if (_axisTextFontSize != null) {
                        _axisTextFontSize.setValue(new Double(_textData[0].getSize()));
                    }
                } else {
                    if (_axisTextTextScale != null) {
                        _axisTextTextScale.setValue(new Double(_textData[0].getSize()));
                    }
                }
                if (_axisTextTextRotation != null) {
                    _axisTextTextRotation.setValue(new Double(_textData[0].getAngle() + _rollAngle));
                }
            } else {
                if (_axisTextTextScale != null) {
                    _axisTextTextScale.setValue(new Double(_textData[0].getSize()));
                }
                if (_axisTextUpVector != null) {
                    _axisTextUpVector.setValue(upVec);
                }
                if (_axisTextBaselineVector != null) {
                    _axisTextBaselineVector.setValue(baseVec);
                }
            }

            if (_axisTextFontFamily != null) {
                _axisTextFontFamily.setValue(_textData[0].getFontFamily());
            }
            if (_axisTextFontStyle != null) {
                _axisTextFontStyle.setValue(_textData[0].getFontStyle());
            }
            if (_axisTextFontWeight != null) {
                _axisTextFontWeight.setValue(_textData[0].getFontWeight());
            }
            if (_axisTextTextUnderlined != null) {
                _axisTextTextUnderlined.setValue(new Boolean(_textData[0].isTextUnderlined()));
            }
            if (_axisTextTextStrikeThrough != null) {
                _axisTextTextStrikeThrough.setValue(new Boolean(_textData[0].isTextStrikeThrough()));
            }

            if (_axisTextTextMode != null) {
                // The text mode is copied only when set locally; otherwise the geometry's value is
                // reset.
                if (_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    _axisTextTextMode.setValue(_textMode.getValue());
                } else {
                    _axisTextTextMode.resetValue();
                }
            }

            if (_axisTextBillboardTextSizeMode != null) {
                // Same rule as the text mode: copy a local value, or reset.
                if (_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    _axisTextBillboardTextSizeMode.setValue(_billboardTextSizeMode.getValue());
                } else {
                    _axisTextBillboardTextSizeMode.resetValue();
                }
            }
        }

        // Debug outlines add new child nodes on every non-measuring call.
        if (Debug.on()) {
            if (!_measuring) {
                // Draw the text extents as outlines for debugging
                currentContext.saveFontAttributes();
                try {
                    boolean formatted = _textData[0].isFormattedText();
                    for (int i = 0; i < _textDataCount; ++i) {
                        horiz.setValue(_textData[i].getTextHorizontalAlignment());
                        vert.setValue(_textData[i].getTextVerticalAlignment());
                        evaluateTextOrientationAlignment(_textData[i].getAngle(), up, baseline, horiz, vert);

                        PointFloat3 baseVec = new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]);
                        PointFloat3 upVec =
                                new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

                        currentContext.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) horiz.getValue());
                        currentContext.setTextVerticalAlignment((TextVerticalAlignmentEnum) vert.getValue());
                        setTextAttributesToContext(currentContext, AxisElementEnum.TEXT, 0, _textFontFamily, _textFontStyle,
                                _textFontWeight, _textTextUnderlined, _textTextStrikeThrough, _textMode, _textData[i].getAngle());

                        // calculate where to place text and the orientation of
                        // the text.
                        double tx = _textData[i].getX();
                        double ty = _textData[i].getY();
                        PointFloat3 labelPos = new PointFloat3();

                        labelPos.setValue(xIndex, (float) (tx * _d1 + ty * _e1 + _f1));
                        labelPos.setValue(yIndex, (float) (tx * _d2 + ty * _e2 + _f2));
                        labelPos.setValue(zIndex, (float) _planeLevel);

                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                                currentContext.setFontSize(_textData[i].getSize());
                            } else {
                                currentContext.setTextScale(_textData[i].getSize());
                            }
                            currentContext.setTextRotation(_textData[i].getAngle() + _rollAngle);
                        } else {
                            currentContext.setTextScale(_textData[i].getSize());
                            currentContext.setTextBaselineVector(baseVec);
                            currentContext.setTextUpVector(upVec);
                        }
                        ArrayPointFloat3 coords = currentContext.getTextExtents(_textData[i].getString(), formatted, labelPos, null);
                        // Repeating the first corner closes the outline.
                        coords.pushBack(coords.getValue(0));
                        UnstructuredField uField1 = new UnstructuredField(coords);
                        LineStripCellSet tempLSCS = new LineStripCellSet(4);
                        uField1.addCellSet(tempLSCS);

                        GeometrySceneNode uFieldGeom = new GeometrySceneNode(uField1);
                        addChild(uFieldGeom);

                        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                            UnstructuredField u = null;
                            ArrayPointFloat3 coordsArr = currentContext.getTextExtents(_textData[i].getString(), formatted, labelPos, null);

                            // Billboard text gets a second outline from buildAxisTextExtents.
                            buildAxisTextExtents(labelPos, _textData[i].getTextHorizontalAlignment(), _textData[i].getTextVerticalAlignment(),
                                    _textData[i].getAngle(), _planeLevel, coordsArr);
                            coordsArr.pushBack(coordsArr.getValue(0));
                            u = new UnstructuredField(coordsArr);
                            tempLSCS = new LineStripCellSet(4);
                            u.addCellSet(tempLSCS);
                            uFieldGeom = new GeometrySceneNode(u);
                            addChild(uFieldGeom);
                        }

                        // Line width and pattern go only to the last outline node added for this
                        // label. For billboard text that is the second outline.
                        AttributeList uFieldAL = uFieldGeom.getAttributeList();
                        // ! add in lineWidth to textBoundingBox
                        AttributeDouble lineWidthAD = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
                        lineWidthAD.setValue(new Double(1.0));
                        uFieldAL.addAttribute(lineWidthAD);

                        AttributeInt patternAI = new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
                        patternAI.setValue(new Integer(0));
                        uFieldAL.addAttribute(patternAI);
                    }
                } finally {
                    currentContext.restoreFontAttributes();
                }
            } // end of _measuring if
        } // end Debug if
    }

}
