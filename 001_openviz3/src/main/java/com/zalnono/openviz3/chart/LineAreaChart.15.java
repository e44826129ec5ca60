package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeGlyph;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.Color;

public class LineAreaChart extends ComponentSceneNode
    implements IContextDispatched, IChartComponent
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private static final String productCode = "OV31/65479";

    private int updateCount = 0;

    private int defaultMaxSamples = 10000000;

    // Attributes

    private AttributeEnum chartType;
    private AttributeObject dataObject;
    private AttributeDouble depthScale;
    private AttributeBoolean flagAttribute;
    private AttributeInt maxSamples;
    private AttributeDataMap auxDataMap;
    private AttributeDataMap colorMap2;
    private AttributeDataMap colorDataMapAttribute;
    private AttributeString dataLabelFormat;
    private AttributeEnum interpolationMode;
    private AttributeMatrix4x4 transform;
    private AttributeInt seriesIndexAttr;
    private AttributeEnum alignmentEnum;
    private AttributeBoolean generateLineSegmentImageMapAreasAttribute;

    // Non-attribute contained objects

    private FieldSourceProxy fieldSource;
    private AxisMapSourceProxy axisMapProxy;

    private ValueAxisMapSource valueAxisMapSource;
    private SeriesAxisMapSource seriesAxisMapSource;
    private boolean labelsDirty;
    private LabelProperties chartLabelProperties;

    // Scene nodes

    private GroupSceneNode sceneGroup;
    private GroupSceneNode labelGroup;

    private AttributeMatrix4x4 matrixAttribute = null;
    private Matrix4x4 currentMatrix = null;

    protected Matrix4x4 _labelInverseScaleMatrix    = null;

    protected Matrix4x4 _labelScaleMatrix           = null;

    private CurrencyFormat currencyFormat;

    boolean stacked;
    Dimensions dimensions;
    int pointCount;
    ArrayPointFloat3 points;
    boolean cellInfoComputed;
    double cellWidth;
    protected double _cellDepth;
    private double coordinateMin;
    private double coordinateMax;
    Class<?> componentClass;
    private boolean disposed = false;

    /**
     * Scene node for one series. It holds per-series label and glyph attributes; most are
     * INHERITABLE, so unset values come from enclosing nodes.
     */
    public class LineAreaSeries extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode
    {
        private int index;

        private AttributeInt valueIndexAttr = new AttributeInt("valueIndex", new Integer(0));
        private AttributeInt colorIndexAttr = new AttributeInt("colorIndex");
        private AttributeInt glyphLineColorIndexAttr = new AttributeInt("glyphLineColorIndex");
        private AttributeInt glyphIndexAttr = new AttributeInt("glyphIndex");

        private AttributeEnum labelFilteringAttr = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);

        /**
         * Fraction of the value range added per label level when computing the label's Y offset.
         */
        private AttributeDouble labelLevelStepFactorAttr = new AttributeDouble("labelLevelStepFactor", new Double(0.05));

        private AttributeGlyph glyphAttr = new AttributeGlyph("glyph",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeDouble pointSizeAttr = new AttributeDouble("pointSize",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributePointFloat3 glyphSizeAttr = new AttributePointFloat3("glyphSize",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum glyphSizeUnitsAttr = new AttributeEnum("glyphSizeUnits",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeDataMap glyphMapAttr = new AttributeDataMap("glyphMap",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeDouble fontSizeAttr = new AttributeDouble("fontSize",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeString fontFamilyAttr = new AttributeString("fontFamily",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum fontStyleAttr = new AttributeEnum("fontStyle",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum fontWeightAttr = new AttributeEnum("fontWeight",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeBoolean textUnderlinedAttr = new AttributeBoolean("textUnderlined", Boolean.FALSE,
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeBoolean textStrikeThroughAttr = new AttributeBoolean("textStrikeThrough", Boolean.FALSE,
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeBoolean textAutoFlipAttr = new AttributeBoolean("textAutoFlip", Boolean.FALSE,
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributePointFloat3 textBaselineVectorAttr = new AttributePointFloat3("textBaselineVector",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeColor textColorAttr = new AttributeColor("textColor",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum textHorizontalAlignmentAttr = new AttributeEnum("textHorizontalAlignment",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum textJustificationAttr = new AttributeEnum("textJustification",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum textModeAttr = new AttributeEnum("textMode",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum billboardTextSizeModeAttr = new AttributeEnum("billboardTextSizeMode",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeDouble textRotationAttr = new AttributeDouble("textRotation",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeDouble textScaleAttr = new AttributeDouble("textScale", new Double(0.1),
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributePointFloat3 textUpVectorAttr = new AttributePointFloat3("textUpVector",
            AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum textVerticalAlignmentAttr = new AttributeEnum("textVerticalAlignment",
            AttributeBehaviorModeEnum.INHERITABLE);

        private ArrayDouble doubleValues = null;
        private ArrayString labelStrings = null;
        private ArrayPointFloat3 anchorPoints = null;

        /**
         * Lays out the label for one point of this series and returns its projected background
         * vertices. It also sets _labelMatrix and itemCount as side effects.
         */
        private ArrayPointFloat3 layoutLabel(Context context, int index)
        {
            // Without a label template there is nothing to lay out, and the result is an empty
            // array.
            if (labelTemplate == null)
            {
                return new ArrayPointFloat3(new Dimensions(0));
            }

            TextLayout textLayout = new TextLayout();

            TextModeEnum textMode = (TextModeEnum)textModeAttr.getValue();
            BillboardTextSizeModeEnum billboardTextSizeMode =
                (BillboardTextSizeModeEnum)billboardTextSizeModeAttr.getValue();
            boolean scaled = false;

            // Only 3D text and text-scaled billboards use the scale and inverse-scale matrices.
            // The scaled flag records this for the offset and view matrix below.
            if ((textMode == TextModeEnum.THREE_D) ||
                ((textMode == TextModeEnum.BILLBOARD) &&
                 (billboardTextSizeMode == BillboardTextSizeModeEnum.TEXT_SCALE)))
            {
                // 3D text and text-scaled billboards get the inverse scale matrix
                _labelMatrix.setMatrix(LineAreaChart.this._labelInverseScaleMatrix);

                // The anchor is wrapped in a new PointFloat3 so the in-place transform writes into
                // that object, not into the one read from anchorPoints.
                PointFloat3 scaledAnchor = new PointFloat3(anchorPoints.getValue(index));
                LineAreaChart.this._labelScaleMatrix.transform(scaledAnchor, scaledAnchor);

                textLayout.addText(scaledAnchor, labelStrings.getValue(index));

                scaled = true;
            }
            else
            {
                // Other text modes use no label matrix
                _labelMatrix.resetValue();

                textLayout.addText(new PointFloat3(anchorPoints.getValue(index)),
                                   labelStrings.getValue(index));
            }

            // Bit mask: 1 text, 2 border, 4 background, 8 leader
            itemCount = 1;

            if (labelProperties.getShowLabelBackgrounds())
            {
                textLayout.setBackground(true);
                itemCount |= 4;
            }
            if (labelProperties.getShowLabelBorders())
            {
                textLayout.setBorder(true);
                itemCount |= 2;
            }
            if (labelProperties.getShowLabelLeaders())
            {
                itemCount |= 8;
            }

            ArrayPointFloat3 labelOffsetArray = new ArrayPointFloat3(new Dimensions(1));
            ArrayPointFloat3 anchorArray = new ArrayPointFloat3(new Dimensions(1));

            float offsetX, offsetY, offsetZ;

            PointFloat3 labelOffset = labelProperties.getLabelOffset();
            // A null or all-zero label offset falls back to the small height-position nudge.
            if ((labelOffset == null) || labelOffset.isZero())
            {
                AnchorPointHeightPositionEnum anchorPointHeightPosition =
                    labelProperties.getAnchorPointHeightPosition();
                offsetY = 0.0f;
                if ((anchorPointHeightPosition == AnchorPointHeightPositionEnum.INSIDE_TOP) ||
                    (anchorPointHeightPosition == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM))
                {
                    // The tiny offset is one millionth of the value range, signed by the anchor
                    // position. A range of 0 to 500 gives -0.0005 here. It stays zero when
                    // coordinateMax equals coordinateMin, and also for CENTERED or any position
                    // not listed.
                    offsetY = -1e-06f * (float)
                        (coordinateMax - coordinateMin);
                }
                else if ((anchorPointHeightPosition == AnchorPointHeightPositionEnum.INSIDE_BOTTOM) ||
                    (anchorPointHeightPosition == AnchorPointHeightPositionEnum.OUTSIDE_TOP))
                {
                    offsetY = 1e-06f * (float)
                        (coordinateMax - coordinateMin);
                }
                offsetX = 0.0f;
                offsetZ = 0.0f;
            }
            else
            {
                // When label offset units are set, the offset is converted by LabelProperties.
                // Otherwise each component is a fraction of the cell width, the value range and
                // the scaled cell depth. For example, X 0.5 with cellWidth 2 gives 1.0.
                if (labelProperties.getLabelOffsetUnits() != null)
                {
                    PointFloat3 offset = labelProperties.
                    getTransformedLabelOffset(context);
                    offsetX = offset.getX();
                    offsetY = offset.getY();
                    offsetZ = offset.getZ();
                }
                else
                {
                    // Stacked charts get no depth offset, so Z is always zero for them.
                    double depthScaleFactor = stacked ? 0.0 :
                        ((Double)depthScale.getValue()).doubleValue();
                    offsetX = labelOffset.getX() * (float)cellWidth;
                    offsetY = labelOffset.getY() * (float)
                              (coordinateMax - coordinateMin);
                    offsetZ = labelOffset.getZ() * (float)
                              (_cellDepth * depthScaleFactor);
                }
            }

            Matrix4x4 scalesMatrix = LineAreaChart.this.getCachedMatrix();

            // True when no glyph is set and either the glyph map or the local glyph index is
            // unset. In that case the glyph height comes from pointSize rather than glyphSize.
            boolean noGlyphsNoSize = this.glyphAttr.getSourceMode() ==
                    AttributeSourceModeEnum.UNSET &&
                    (this.glyphMapAttr.getSourceMode() ==
                    AttributeSourceModeEnum.UNSET ||
                    this.glyphIndexAttr.getLocalSourceMode() ==
                    AttributeSourceModeEnum.UNSET);


            double glyphRadius = 0.0;

            AnchorPointHeightPositionEnum anchorPointHeightPosition =
                labelProperties.getAnchorPointHeightPosition();
            // A glyph radius is only computed when glyphs are shown and the label is not CENTERED.
            // Otherwise it stays 0.
            if (LineAreaChart.this.getShowGlyphs() &&
               (anchorPointHeightPosition != AnchorPointHeightPositionEnum.CENTERED))
            {
                if (noGlyphsNoSize)
                {
                    // An unset point size gives a radius of 0.
                    double pointSizePoints = pointSizeAttr.getValue() == null ? 0 : pointSizeAttr.getValue().doubleValue();
                    glyphRadius = context.convertToWorkboxUnits(null, pointSizePoints, UnitsEnum.POINT);
                }
                else
                {
                    PointFloat3 glyphSize = glyphSizeAttr.getValue();
                    scalesMatrix.transform(glyphSize, glyphSize);

                    glyphRadius = glyphSize.getY();
                    // Without glyph size units, the transformed size is used as is.
                    if (glyphSizeUnitsAttr.getSourceMode() != AttributeSourceModeEnum.UNSET)
                    {
                        glyphRadius =
                            context.convertToWorkboxUnits(null, glyphRadius, (UnitsEnum)(glyphSizeUnitsAttr.getValue()));
                    }
                }
                // The size is a full height, so halving it gives the radius.
                glyphRadius *= 0.5;

                // Radii taken from point size or converted from units are in workbox units.
                // Dividing by the Y scale of transform times scales brings them back to chart Y
                // units; a scale of 2 turns 0.1 into 0.05.
                if (noGlyphsNoSize || glyphSizeUnitsAttr.getSourceMode() !=
                        AttributeSourceModeEnum.UNSET)
                {
                    Matrix4x4 yscale = new Matrix4x4(LineAreaChart.this.transform.getMatrix());
                    yscale.multiply(scalesMatrix);
                    glyphRadius /= yscale.getYScale();
                }
            }


            boolean hasGlyph = LineAreaChart.this.getShowGlyphs() &&
                               anchorPointHeightPosition != AnchorPointHeightPositionEnum.CENTERED;
            PointFloat3 anchorPoint = new PointFloat3(anchorPoints.getValue(index));
            // The anchor moves up by the glyph radius for the TOP positions and down for the
            // BOTTOM ones. CENTERED never reaches here.
            if (hasGlyph)
            {
                double off = glyphRadius;
                if ((anchorPointHeightPosition == AnchorPointHeightPositionEnum.INSIDE_TOP) ||
                    (anchorPointHeightPosition == AnchorPointHeightPositionEnum.OUTSIDE_TOP))
                {
                    anchorPoint.setValue(1, anchorPoint.getY()+(float)off);
                }
                else if ((anchorPointHeightPosition == AnchorPointHeightPositionEnum.INSIDE_BOTTOM) ||
                    (anchorPointHeightPosition == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM))
                {
                    anchorPoint.setValue(1, anchorPoint.getY()+(float)-off);
                }
            }


            anchorArray.setValue(0, anchorPoint);

            // The level height is scaled by the step factor and the value range. Level 2 with the
            // default factor 0.05 and a range of 100 adds 10 to offsetY.
            float labelOffsetY = (float)(offsetY + getLevelHeight(index)*
                labelLevelStepFactorAttr.getValue().
                doubleValue()*(float)(coordinateMax - coordinateMin));
            // A zero Y offset stores null as the leader direction instead of a zero vector. The
            // nudge above is what keeps positioned labels off this path when there is no level
            // height.
            PointFloat3 labelOffsetNative = labelOffsetY == 0 ? null :
                new PointFloat3(offsetX, labelOffsetY, offsetZ);

            // In scaled modes the offset goes through the same scale matrix as the anchor, so both
            // stay in the space undone by the inverse matrix set on _labelMatrix.
            if (scaled && (labelOffsetNative != null))
            {
                LineAreaChart.this._labelScaleMatrix.transform(labelOffsetNative, labelOffsetNative);
            }

            labelOffsetArray.setValue(0, labelOffsetNative);

            textLayout.setLeaderDirection(labelOffsetArray, false);
            textLayout.setLeaderStyle(2);

            textLayout.setFontFamily(fontFamilyAttr.getValue());
            // Optional attributes are passed on only when they have a value. Otherwise the
            // TextLayout keeps its own setting.
            if (fontSizeAttr.getValue() != null)
            {
                textLayout.setFontSize(fontSizeAttr.getValue().doubleValue());
            }
            textLayout.setFontStyle((FontStyleEnum)fontStyleAttr.getValue());
            textLayout.setFontWeight((FontWeightEnum)fontWeightAttr.getValue());
            textLayout.setTextUnderlined(textUnderlinedAttr.getValue().booleanValue());
            textLayout.setTextStrikeThrough(textStrikeThroughAttr.getValue().booleanValue());
            textLayout.setTextAutoFlip(textAutoFlipAttr.getValue().booleanValue());
            if (textBaselineVectorAttr.getValue() != null)
            {
                textLayout.setTextBaselineVector(textBaselineVectorAttr.getValue());
            }
            textLayout.setTextColor(textColorAttr.getValue());
            textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textHorizontalAlignmentAttr.getValue());
            textLayout.setTextJustification((TextJustificationEnum)textJustificationAttr.getValue());
            textLayout.setTextMode((TextModeEnum)textModeAttr.getValue());
            textLayout.setBillboardTextSizeMode(
                (BillboardTextSizeModeEnum)billboardTextSizeModeAttr.getValue());
            if (textRotationAttr.getValue() != null)
            {
                textLayout.setTextRotation(textRotationAttr.getValue().doubleValue());
            }
            textLayout.setTextScale(textScaleAttr.getValue().doubleValue());
            if (textUpVectorAttr.getValue() != null)
            {
                textLayout.setTextUpVector(textUpVectorAttr.getValue());
            }
            textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum)textVerticalAlignmentAttr.getValue());

            textLayout.setLabelFiltering((LabelFilteringEnum)labelFilteringAttr.getValue());
            textLayout.setTextDataTag(dataTag);

            AxisOrderEnum axisOrder = LineAreaChart.this.getAxisOrder();
            // These axis orders lay the chart out with X and Y exchanged, so the text layout is
            // told to swap them.
            boolean swapXY = (axisOrder == AxisOrderEnum.YXZ) ||
                (axisOrder == AxisOrderEnum.XZY) || (axisOrder == AxisOrderEnum.ZYX);

            // The view matrix gets the inverse scale only in scaled modes, mirroring the matrix
            // chosen at the top of the method.
            Matrix4x4 viewTxMatrix = new Matrix4x4(LineAreaChart.this.getCachedMatrix());
            if (scaled)
            {
                viewTxMatrix.multiply(LineAreaChart.this._labelInverseScaleMatrix);
            }
            // Every pushTransform here must be matched by the popTransform after layout, or later
            // drawing on this context inherits the label matrix.
            context.pushTransform(viewTxMatrix);

            Matrix4x4 txMatrix = new Matrix4x4(LineAreaChart.this.getTransform());
            txMatrix.multiply(viewTxMatrix);

            textLayout.layoutOnPoints(context, txMatrix, swapXY, false, true);


            context.popTransform();

            return textLayout.getProjectedLabelBackgroundVertices();
        }

        int pickIndex(ISceneNode sceneNode, int x, int y)
        {
            // Returns -1 until both pick maps exist, and for any node other than the glyph or
            // background node.
            if (labelPickMap == null || backgroundPickMap == null)
            {
                return -1;
            }

            if (sceneNode != glyphNode && sceneNode != backgroundGeometryNode)
            {
                return -1;
            }

            int index;
            if (sceneNode == glyphNode)
            {
                index = labelPickMap.getPickedIndex(x, y);
            }
            else
            {
                index = backgroundPickMap.getPickedIndex(x, y);
            }

            // Pick indices at or above 10000000 are folded back by subtracting it, so both ranges
            // give the same point index; for example 10000005 becomes 5.
            if (index >= 10000000)
            {
                index -= 10000000;
            }

            return index;
        }

        void selectPoint(int pointNum, ISelectionList selection)
        {
            // Without a label template there is nothing to select.
            if (labelTemplate == null)
            {
                return;
            }

            if ((labelPickMap != null) && (glyphNode != null))
            {
                labelPickMap.selectObject(pointNum, glyphNode, selection);
            }
        }

        /**
         * <p>Gets the text attribute for this series data point glyph label.</p>
         * @return This property's value.
         */
        public final synchronized AttributeString getText()
        {
            return this.textAttr;
        }

        /**
         * <p>Sets the text string for this series data point label.</p>
         * @param text the new text string for this attribute.
         */
        public synchronized void setText(String text)
        {
            // When the text is unset, null is ignored. When it is set, an equal string returns
            // early. Only a real change calls sendUpdateNeeded.
            if (this.textAttr.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                if (text == null)
                {
                    return;
                }
            }
            else
            {
                if (this.textAttr.getValue().equals(text))
                {
                    return;  // point text has not changed
                }
            }
            this.textAttr.setValue(text);
            LineAreaChart.this.sendUpdateNeeded();

        }

        /**
         * A glyph set by the user is kept. Any other source is cleared back to UNSET.
         */
        public synchronized void resetGlyph()
        {
            if (glyphAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                glyphAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }

        /**
         * Returns an IFieldSource (i.e. a glyph) for this point object.
         */
        public final synchronized IFieldSource getGlyph()
        {
            return( glyphAttr.getValue() );
        }

        /**
         * Sets an IFieldSource (i.e. a glyph) for this point object.
         */
        public final synchronized void setGlyph(IFieldSource newSource)
        {
            // The comparison is by identity, so a distinct but equivalent source still replaces
            // the glyph and requests an update.
            if (getGlyph() == newSource)
            {
                return;
            }
            glyphAttr.setValue(newSource);
            LineAreaChart.this.sendUpdateNeeded();
        }

        /**
         * Sets the surface color attribute for the series.
         */
        public synchronized void setSurfaceColor(Color color)
        {
            // A user-set value is never overwritten. Values passed here are stored as CALCULATED,
            // so later calculated or reset calls can replace them. The same rule holds for the
            // setters and resetters below.
            if (surfaceColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.surfaceColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the surface color attribute for the series.
         */
        public synchronized void resetSurfaceColor()
        {
            if (this.surfaceColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.surfaceColor.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the point color attribute of a point object.
         */
        public synchronized void setPointColor(Color color)
        {
            if (this.pointColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.pointColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the point color attribute of a point object.
         */
        public synchronized void resetPointColor()
        {
            if (this.pointColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.pointColor.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the point Size attribute of a point object.
         */
        public synchronized void setPointSize(double size)
        {
            // Unlike the colors, point size has no matching reset method in this class.
            if (pointSizeAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                pointSizeAttr.setValue(new Double(size), AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Sets the line color attribute for a line object.
         *
         */
        public synchronized void setLineColor(Color color)
        {
            if (this.lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.lineColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the line color attribute for a line object.
         *
         */
        public synchronized void resetLineColor()
        {
            if (this.lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.lineColor.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the line pattern index attribute for a point object.
         */
        public synchronized void setLinePatternIndex(int index)
        {
            if (this.linePatternIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.linePatternIndex.setValue(new Integer(index), AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the line pattern index attribute for a point object.
         */
        public synchronized void resetLinePatternIndex()
        {
            if (this.linePatternIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.linePatternIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the back-face culling for the surface.
         */
        public synchronized void setCullFace(CullFaceEnum cullFaceValue)
        {
            // Cull face is set unconditionally and, unlike setText and setGlyph, requests no
            // update.
            this.cullFace.setValue(cullFaceValue);
        }

        /**
         * Sets the glyph size.
         * @param glyphSize the size of the glyphs to use with this series.
         */
        public synchronized void setGlyphSize(PointFloat3 glyphSize)
        {
            if (this.glyphSizeAttr.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.glyphSizeAttr.setValue(glyphSize, AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * The given properties become the parent of this series' own LabelProperties, so unset
         * values fall back to them.
         */
        void setLabelProperties(LabelProperties labelProperties)
        {
            this.labelProperties.setLabelPropertiesParent(labelProperties);
        }

        PointFloat3 getLabelOffset()
        {
            return this.labelProperties.getLabelOffset();
        }

        /**
         * Sets the surface stipple index attribute for a Surface object.
         */
        public synchronized void setSurfaceStippleIndex(int index)
        {
            if (this.surfaceStippleIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.surfaceStippleIndex.setValue(new Integer(index), AttributeSourceModeEnum.CALCULATED);
        }

        /**
         * Resets the surface stipple index attribute for a Surface object.
         */
        public synchronized void resetSurfaceStippleIndex()
        {
            if (this.surfaceStippleIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                this.surfaceStippleIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
        }

        /**
         * Sets the primary values' array for the series.
         */
        private void setDoubleValues(Array values)
        {
            this.doubleValues = new ArrayDouble(values);
        }

        /**
         * Returns the primary values' array for the series.
         */
        private double[] getDoubleValues()
        {
            // Returns null until values have been set.
            if (this.doubleValues == null) return null;
            return ((double[])this.doubleValues.getNativeArray());
        }


        /**
         * Sets the secondary values' array for the series.
         */
        private void setSecondaryValues(Array values)
        {
            doubleCoords = new ArrayDouble(values);
        }

        /**
         * Returns the secondary values' array for the series.
         */
        private double[] getSecondaryValues()
        {
            // Returns null until secondary values have been set.
            if (doubleCoords == null) return null;
            return ((double[])doubleCoords.getNativeArray());
        }

        /**
         * The mask is stored alongside the values and should describe the same array.
         */
        void setValueArray(Array valueArray, NullMask nullMask)
        {
            values = valueArray;

            valueNullMask = nullMask;
        }

        Array getValueArray()
        {
            return this.values;
        }

        NullMask getNullMask()
        {
            return this.valueNullMask;
        }
    }
}
