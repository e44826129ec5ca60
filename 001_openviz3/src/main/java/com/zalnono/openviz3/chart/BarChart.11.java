package com.zalnono.openviz3.chart;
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
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.Context;
import java.util.Vector;

/**
 * Scene node component that builds bar charts.
 */

public class BarChart 
extends ComponentSceneNode
implements IContextFieldDispatched, IChartComponent
{

    private static final String COPYRIGHT_NOTICE="Copyright 1997-2012 Example Vendor";

    private static final String PRODUCT_CODE = "OV31/65479";

    /* IContextDispatched/IContextFieldDispatched attributes */
    private FieldSourceProxy fieldSource;

    private AxisMapSourceProxy axisMapSource;
    
    private SeriesAxisMapSource seriesAxisMapSource;

    private AttributeInt barCountAttribute;

    private AttributeEnum axisOrderAttr;

    private AttributeBoolean borderAttribute;

    private AttributeBoolean showProgressiveLinesAttribute;

    private AttributeEnum axisOrderAttribute;

    private AttributeObject colorMapObjectAttribute;

    private AttributeDouble  barWidthAttr;
    private AttributeDouble  barDepthAttr;
    private AttributeDouble  barSpacingAttr;
    private AttributeDouble  barHeightScaleAttr;
    private AttributeDouble  barGapAttribute;
    private AttributeDataMap seriesDefaultColorMapAttribute;
    private AttributeDataMap colorMapAttr;
    private AttributeString  imageMapTemplateAttribute;
    private AttributeString  imageMapNullStringAttribute;
    private AttributeEnum    heightMode;
    private AttributeBoolean closedTop;
    private AttributeBoolean autoScaleAttribute;
    private AttributeMatrix4x4 matrixAttribute;

    private AttributeDouble  barWidth;
    private AttributeBoolean autoWidth;
    private AttributeDouble  barDepth;
    private AttributeBoolean autoDepth;
    private AttributeEnum    widthUnit;
    private AttributeEnum    depthUnit;
    private AttributeDouble  gapWidth;

    private AttributeDouble maxLabelWidthAttr;
    private AttributeDouble borderWidthAttrib;

    private MeshTypeEnum        meshType;
    /* Internal variables */
    private int                 dimensionCount;
    private ArrayPointFloat3  barPositions;
    private NullMask           nullMask;
    private ArrayDouble         xValues;
    private ArrayDouble         yValues;
    private ArrayDouble         cachedValues;
    private NullMask           colorNullMask; 
    private double              cachedScale;
    private double              cachedOffsetY;
    private double              cachedHeight2;
    private double              baseWidth;
    private double              baseDepth;

    /** 
     * A series of bars in the chart, together with the attributes of its labels.
     */
    public class BarSeries 
    extends GroupSceneNode
    implements ISurfaceFaceAttributeSceneNode 
    {

        /**
         * Defaults to the first value index.
         */
        private AttributeInt valueIndex = new AttributeInt("valueIndex",new Integer(0));

        private AttributeInt colorIndex = new AttributeInt("colorIndex");

        /**
         * Text attribute, defaulting to a single space.
         */
        private AttributeString text = new AttributeString("text", new String(" "));

        /**
         * the default initial surface color for this series
         */
        private AttributeColor surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeEnum for controlling label filtering
         */
        private AttributeEnum labelFiltering = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);

        /**
         * Factor that sets the offset step between label levels.
         */
        private AttributeDouble labelLevelStepFactor = new AttributeDouble("labelLevelStepFactor",new Double(.05));

        /**
         * surfaceType attribute
         */
        private AttributeEnum surfaceType = new AttributeEnum("surfaceType", SurfaceTypeEnum.SOLID,
                AttributeBehaviorModeEnum.INHERITABLE,true);


        //----------------------------------------------------------------------
        // BEGIN AttributeText INFORMATION
        //----------------------------------------------------------------------

        /**
         * The AttributeDouble for font size.
         */
        private AttributeDouble fontSize = new AttributeDouble("fontSize",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeString for font family.
         */
        private AttributeString fontFamily = new AttributeString("fontFamily",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeEnum that describes the text style.
         */
        private AttributeEnum fontStyle = new AttributeEnum("fontStyle",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeEnum that describes the font weight.
         */
        private AttributeEnum fontWeight = new AttributeEnum("fontWeight",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeBoolean that describes whether the text is underlined.
         */
        private AttributeBoolean textUnderlined = new AttributeBoolean("textUnderlined", Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeBoolean that describes whether the text is struck through.
         */
        private AttributeBoolean textStrikeThrough = new AttributeBoolean("textStrikeThrough", Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeBoolean that describes whether the text is automatically flipped.
         */
        private AttributeBoolean textAutoFlip = new AttributeBoolean("textAutoFlip", Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributePointFloat3 for the text baseline vector.
         */
        private AttributePointFloat3 textBaselineVector = new AttributePointFloat3("textBaselineVector",
                AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeColor for the color of the text
         */
        private AttributeColor textColor = new AttributeColor("textColor",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeEnum for the horizontal alignment of the text.
         */
        private AttributeEnum textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The justification of the text.
         */
        private AttributeEnum textJustification = new AttributeEnum("textJustification",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The text mode for rendering the text.
         */
        private AttributeEnum textMode = new AttributeEnum("textMode",AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum billboardTextSizeMode = new AttributeEnum("billboardTextSizeMode",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeDouble for the text rotation.
         */
        private AttributeDouble textRotation = new AttributeDouble("textRotation",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeDouble for the text scale. The default value is 0.1.
         */
        private AttributeDouble textScale = new AttributeDouble("textScale",new Double(.1),AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributePointFloat3 for the text up vector.
         */
        private AttributePointFloat3 textUpVector = new AttributePointFloat3("textUpVector",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * The AttributeEnum for the vertical alignment of text.
         */
        private AttributeEnum textVerticalAlignment = new AttributeEnum("textVerticalAlignment",AttributeBehaviorModeEnum.INHERITABLE);

        //----------------------------------------------------------------------
        //  END AttributeText INFORMATION
        //----------------------------------------------------------------------


        /**
         * label properties
         */
        private LabelProperties labelProperties;

        /**
         * While null, layoutLabel returns no background vertices.
         */
        private String cachedLabelText = null;

        private AttributeString labelNullString = new AttributeString("labelNullString",AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * ShapeBuilder for drawing labels
         */
        private ShapeBuilder labelShapeBuilder = null;

        /**
         * Label strings
         */
        private ArrayString labelStrings = null;

        /**
         * Data for coords of labels, used for laying out labels
         */
        private ArrayPointFloat3 labelCoords = null;

        /**
         * Per-label flag; when false the leader offset is negated.
         */
        private Vector<Boolean> labelFlips = null;

        /**
         * Used to compute bar width and depth when those are user-set or auto-calculated.
         */
        private BarChart ownerChart = null;

        /**
         * Set by layoutLabel and read by buildLabelBuilders, using the bit values listed there.
         */
        private int labelFlags;
        private TextLayout textLayout     = null;

        private AttributeDataMap dataMapAttr;
        /**
         * Per-index cache of wrapped label text, filled lazily by getMaxLevelsForLabel.
         */
        private ArrayString originalLabelStrings = null;
        private LabelLayoutUtil labelLayoutUtil;

        /**
         * maximum number of levels to be laid out for label at index.
         * @param index label index
         * @return maximum number of levels to be laid out for label at index.
         */
        private int getMaxLevelsForLabel(int index)
        {
            int maxLevelsForLabel = getMaxNumLevels();
            boolean allowLabelWrapping = labelLayoutUtil.getAllowLabelWrapping();
            if (allowLabelWrapping)
            {
                if (originalLabelStrings == null)
                {
                    // The cache is created lazily on the first call with wrapping enabled. It is
                    // sized to the label count at that moment.
                    originalLabelStrings = new ArrayString(new Dimensions(labelStrings.getNumValues()));
                }

                String orig = labelStrings.getValue(index);

                String actual;
                // The first wrapped result for an index is cached and reused on every later call
                // for that index. A null entry means that index has not been wrapped yet.
                if (originalLabelStrings.getValue(index) != null)
                {
                    actual = originalLabelStrings.getValue(index);
                }
                else
                {
                    actual = labelLayoutUtil.getWrappedText(labelStrings.getValue(index));
                    if (actual == null)
                    {
                        actual = orig;
                    }
                    originalLabelStrings.setValue(index, actual);
                }

                // Levels double only when the cached wrapped text is a different String object
                // from the current label. When wrapping returned null, the label itself was
                // cached, so the count stays at the base value. For example, a base of 3 becomes 6
                // for a wrapped label.
                allowLabelWrapping = actual != orig;
            }

            if (allowLabelWrapping)
            {
                maxLevelsForLabel *= 2;
            }

            return maxLevelsForLabel;
        }

        AttributeDataMap getDataMapAttr()
        {
            return dataMapAttr;
        }

        /**
         * Get list of label bg vertices for each label.
         * @return projected label background vertices
         */
        private ArrayPointFloat3 getLabelBackgroundVertices()
        {
            return textLayout.getProjectedLabelBackgroundVertices();
        }
        
        /**
         * Lays out the label at labelNum in this series.
         * @param workspace
         * @param labelNum
         * @return projected label background vertices
         */
        private ArrayPointFloat3 layoutLabel(Workspace workspace, int labelNum)
        {
            if (cachedLabelText == null)
            {
                // With no cached label text there is nothing to lay out, and an empty vertex array
                // is returned.
                return new ArrayPointFloat3(new Dimensions(0));    
            }
            Context context = workspace.context;

            int numVal = labelStrings.getNumValues();

            // This local layout hides the field of the same name. It is not stored, so
            // filterLabels and buildLabelBuilders still use the field's layout.
            TextLayout textLayout = new TextLayout();

            // see if any tags are used.
            DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;
            // A single tagged label switches the whole layout to formatted text. Scanning stops at
            // the first match.
            for (int ii = 0; ii < numVal; ii++)
            {
                String str = labelStrings.getValue(ii);
                FormattedTextParser parser = new FormattedTextParser(str);
                if (parser.containsTags())
                {
                    dataTag = DataTagEnum.FORMATTED_TEXT;
                    break;
                }
            }

            TextModeEnum textMode = (TextModeEnum) this.textMode.getValue();
            BillboardTextSizeModeEnum sizeMode = (BillboardTextSizeModeEnum) this.billboardTextSizeMode.getValue();
            boolean transformLocations = false;
            Matrix4x4 m4x4 = BarChart.this.getDataTransform();

            // set label attributes 
            if (textMode == TextModeEnum.THREE_D || 
                    (textMode == TextModeEnum.BILLBOARD && sizeMode == BillboardTextSizeModeEnum.TEXT_SCALE))
            {
                // Convert label coords into data coords
                PointFloat3 labelLoc = new PointFloat3(labelCoords.getValue(labelNum));

                m4x4.transform(labelLoc, labelLoc);

                textLayout.addText(labelLoc, labelStrings.getValue(labelNum));
                transformLocations = true; // we need to transform the offsets as well
            }
            else
            {
                textLayout.addText(new PointFloat3(labelCoords.getValue(labelNum)),
                        labelStrings.getValue(labelNum));
            }
            // Flag bits: 1 is always set, 4 is background, 2 is border and 8 is leaders.
            // buildLabelBuilders passes these to the builder, so this method must run first.
            labelFlags = 1;

            if (labelProperties.getShowLabelBackgrounds())
            {
                textLayout.setBackground(true);
                labelFlags |= 4;
            }

            if (labelProperties.getShowLabelBorders())
            {
                textLayout.setBorder(true);
                labelFlags |= 2;
            }

            if (labelProperties.getShowLabelLeaders())
            {
                labelFlags |= 8;
            }

            // now determine the label offset and ensure that it is above/below the bar
            ArrayPointFloat3 leaderPositions = new ArrayPointFloat3(new Dimensions(1));
            // The height span used to scale vertical offsets and level steps.
            float yScale = (float)(cachedHeight2 - cachedOffsetY);

            // Use offsets prescribed by user if they exist.
            float barWidth, barDepth;
            float xOffset, upperY, zOffset;

            PointFloat3 labelOffset = labelProperties.getLabelOffset();
            if(labelOffset == null || labelOffset.isZero())
            {
                // get the label height just below the top for the height of the leader
                AnchorPointHeightPositionEnum hp = labelProperties.getAnchorPointHeightPosition();
                if (hp == AnchorPointHeightPositionEnum.INSIDE_TOP
                        || hp == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
                {
                    // Offsets of only 1e-06 of the height span fix the leader direction without a
                    // visible length. Inside top and outside bottom point down, inside bottom and
                    // outside top point up, and any other position uses 0. With yScale 100 this is
                    // plus or minus 0.0001.
                    upperY = -1e-06F * yScale;
                }
                else if (hp == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                        || hp == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
                {
                    upperY = 1e-06F * yScale;
                }
                else
                {
                    upperY = 0;
                }

                xOffset = zOffset = 0;
            }
            else
            {
                if(labelProperties.getLabelOffsetUnits() != null)
                {
                    // When offset units are given, the offset is converted through the context and
                    // used as is, without bar-size scaling.
                    PointFloat3 transformedOffset = labelProperties.getTransformedLabelOffset(context);
                    xOffset = transformedOffset.getX();
                    upperY = transformedOffset.getY();
                    zOffset = transformedOffset.getZ();
                }
                else
                {
                    // The base width times the width scale is used unless the width was set by the
                    // user, or was calculated with autoWidth on. In those cases the owner chart
                    // computes it from the workspace.
                    if ((BarChart.this.barWidth.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) &&
                            ((BarChart.this.barWidth.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) ||
                                    !((Boolean)(BarChart.this.autoWidth.getValue())).booleanValue()))
                    {
                        barWidth = (float) (BarChart.this.baseWidth * BarChart.this.getWidthScale()); 
                    }
                    else
                    {
                        barWidth = this.ownerChart.computeBarWidth(workspace);
                    }
                    // Depth follows the same rule as width, using autoDepth and the depth scale.
                    if ((BarChart.this.barDepth.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) &&
                            ((BarChart.this.barDepth.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) ||
                                    !((Boolean)(BarChart.this.autoDepth.getValue())).booleanValue()))
                    {
                        barDepth = (float) (BarChart.this.baseDepth * BarChart.this.getDepthScale());
                    }
                    else
                    {
                        barDepth = this.ownerChart.computeBarDepth(workspace);
                    }
                    // Without units, the user offset is a fraction of bar width, height span and
                    // bar depth. For example, (0.5, 0.1, 0) with width 2 and yScale 100 gives (1,
                    // 10, 0).
                    xOffset = labelOffset.getValue(0)*barWidth;
                    upperY = labelOffset.getValue(1)*yScale;
                    zOffset = labelOffset.getValue(2)*barDepth;
                }
            }
            // The leader height adds one level step per half wrap count to the anchor offset. For
            // example, upperY 0, half wrap count 2, step 0.05 and yScale 100 give a leaderY of 10.
            float leaderY = (float) (upperY + 
                    getHalfWrapCountAt(labelNum) * labelLevelStepFactor.getValue().doubleValue()  * yScale);

            // A false flip negates the leader height, placing the label below its anchor instead
            // of above.
            int cnt = labelFlips.get(labelNum).booleanValue()?1:-1;

            if(cnt == -1) //goes down
                leaderY = -leaderY;

            PointFloat3 labelOffsetPF3 = null;
            // When leaderY is exactly zero the offset stays null, so any x and z offsets are
            // dropped as well.
            if(leaderY != 0)
            {
                labelOffsetPF3 = new PointFloat3(xOffset,leaderY,zOffset);
            }

            // Offsets are transformed only when the locations were, so both stay in one coordinate
            // space.
            if (transformLocations)
            {
                m4x4.transform(labelOffsetPF3, labelOffsetPF3);
            }

            // set the position
            leaderPositions.setValue(0, labelOffsetPF3);

            textLayout.setLeaderDirection(leaderPositions, false);

            textLayout.setLeaderStyle(2);

            textLayout.setFontFamily(this.fontFamily.getValue());

            // A null font size, rotation, baseline or up vector leaves the layout's own setting in
            // place.
            if (this.fontSize.getValue() != null)
            {
                textLayout.setFontSize(this.fontSize.getValue().doubleValue());
            }

            textLayout.setFontStyle((FontStyleEnum)this.fontStyle.getValue());

            textLayout.setFontWeight((FontWeightEnum)this.fontWeight.getValue());

            textLayout.setTextUnderlined(this.textUnderlined.getValue().booleanValue());

            textLayout.setTextStrikeThrough(this.textStrikeThrough.getValue().booleanValue());

            textLayout.setTextAutoFlip(this.textAutoFlip.getValue().booleanValue());

            if (this.textBaselineVector.getValue() != null)
            {
                textLayout.setTextBaselineVector(this.textBaselineVector.getValue());
            }

            textLayout.setTextColor(this.textColor.getValue());

            textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)this.textHorizontalAlignment.getValue());

            textLayout.setTextJustification((TextJustificationEnum)this.textJustification.getValue());

            textLayout.setTextMode((TextModeEnum)this.textMode.getValue());

            textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum)this.billboardTextSizeMode.getValue());

            if (this.textRotation.getValue() != null)
            {
                textLayout.setTextRotation(this.textRotation.getValue().doubleValue());
            }

            textLayout.setTextScale(this.textScale.getValue().doubleValue());

            if (this.textUpVector.getValue() != null)
            {
                textLayout.setTextUpVector(this.textUpVector.getValue());
            }

            textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum)this.textVerticalAlignment.getValue());

            textLayout.setLabelFiltering((LabelFilteringEnum)labelFiltering.getValue());

            textLayout.setTextDataTag(dataTag);

            //handle axisOrder attribute
            AxisOrderEnum axisOrder = BarChart.this.getAxisOrder();
            // These three orders count as reversed axes for the layout.
            boolean isReverseAxes = 
                (axisOrder == AxisOrderEnum.YXZ || 
                        axisOrder == AxisOrderEnum.XZY || 
                        axisOrder == AxisOrderEnum.ZYX); 

            // The data label transform is appended only when the anchors were moved into data
            // coordinates.
            Matrix4x4 bb = new Matrix4x4(BarChart.this.getLabelTransform());
            if (transformLocations)
            {
                bb.multiply(BarChart.this.getDataLabelTransform());
            }

            // The transform is pushed only for the layout call and popped right after. The layout
            // receives the world transform combined with the same matrix.
            context.pushTransform(bb);

            Matrix4x4 local2World = new Matrix4x4(BarChart.this.getWorldTransform());
            local2World.multiply(bb);
            textLayout.layoutOnPoints(context, local2World, isReverseAxes, false, true);
            context.popTransform();

            return textLayout.getProjectedLabelBackgroundVertices();

        }

        /**
         * filter out all but specified labels of BarSeries.
         * @param filterOut
         */
        private void filterLabels(boolean filterOut[])
        {
            // Applies to the layout held in the field, not to one made in layoutLabel.
            textLayout.setFilterOutLabels(filterOut);
        }

        /**
         * Build labels builders for this series.
         */
        private void buildLabelBuilders()
        {
            // if no labels, we are done
            if (getLabelCount() == 0)
            {
                return;
            }

            // since we have labels it means we will need at least 1 builder for the labels
            labelShapeBuilder = textLayout.getBuilder(labelFlags, null, labelProperties.getShowLabelBackgrounds());
            if (labelShapeBuilder != null)
            {
                textPickMap = labelShapeBuilder.getPickMap();
            }
            labelShapeBuilder2 = textLayout.getBuilder(4, null);
            if (labelShapeBuilder2 != null)
            {
                labelPickMap = labelShapeBuilder2.getPickMap();
            }
            // Without shown backgrounds, the second builder's field goes to the surface geometry
            // node.
            if (!labelProperties.getShowLabelBackgrounds() && labelShapeBuilder2 != null)
            {
                surfaceGeometryNode.setField(labelShapeBuilder2.getField());
            }
            if(labelShapeBuilder != null)
            {
                labelGeometryNode.setField(labelShapeBuilder.getField());
            }
        }
    }
}
