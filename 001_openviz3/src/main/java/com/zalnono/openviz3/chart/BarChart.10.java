package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

public class BarChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent {
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    private static final String PRODUCT_CODE = "OV31/65479";
    private FieldSourceProxy fieldSource;
    private AxisMapSourceProxy axisMapSource;
    private ValueAxisMapSource valueAxisMapSource;
    private SeriesAxisMapSource seriesAxisMapSource;
    private boolean needsRebuild = false;
    private AttributeInt barCountAttribute;
    private AttributeEnum chartType;
    private AttributeEnum orientationAttribute;
    private AttributeEnum layoutAttribute;
    private AttributeBoolean autoColorAttribute;
    private AttributeBoolean autoStippleAttribute;
    private AttributeEnum baseModeAttribute;
    private AttributeObject dataObjectAttribute;
    private AttributeDouble barWidthAttribute;
    private AttributeDouble barDepthAttribute;
    private AttributeDouble barGapAttribute;
    private AttributeDouble seriesGapAttribute;
    private AttributeDouble baseValueAttribute;
    private AttributeDataMap colorMapAttribute;
    private AttributeDataMap stippleMapAttribute;
    private AttributeString labelTemplateAttribute;
    private AttributeString labelNullStringAttribute;
    private AttributeEnum textModeAttribute;
    private AttributeBoolean labelsVisibleAttribute;
    private AttributeBoolean outlineVisibleAttribute;
    private AttributeMatrix4x4 matrixAttribute;
    private AttributeEnum surfaceTypeAttribute;
    private AttributeDouble lineWidthAttribute;
    private AttributeInt labelMaxNumLevelsAttribute;
    private AttributeDouble labelLevelStepFactorAttribute;
    private AttributeBoolean allowLabelWrappingAttribute;
    private AttributeDouble textScaleAttribute;
    private AttributeEnum labelFittingAttribute;
    private AttributeDouble minValueAttribute;
    private AttributeDouble maxValueAttribute;
    private AttributeDouble surfaceOpacityAttribute;
    private ArrayList<BarSeries> series;
    private MeshTypeEnum meshType;
    private Dimensions dimensions;
    private int dimensionCount;
    private ArrayPointFloat3 coordinates;
    private int seriesCount;
    private int valueCount;
    private NullMask nullMask;
    private Class<?> dataType;
    private ArrayDouble values;
    private ArrayDouble minValues;
    private ArrayDouble maxValues;
    private ArrayDouble baseValues;
    private ArrayDouble stackedValues;
    private Array dataArray;
    private NullMask dataNullMask;
    private double valueOffset;
    private GroupSceneNode barGroupNode = null;

    /**
     * One series of bars in the chart. It holds the series' own attributes, its label text and
     * positions, and the scene nodes that draw its labels. Being an inner class, it notifies its
     * enclosing chart of every change.
     */
    public class BarSeries extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode
    {
        private AttributeInt valueIndexAttribute = new AttributeInt("valueIndex", new Integer(0));
        private AttributeInt colorIndexAttribute = new AttributeInt("colorIndex");
        private AttributeString textAttribute = new AttributeString("text", new String(" "));
        private AttributeColor surfaceColorAttribute = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeInt surfaceStippleIndexAttribute = new AttributeInt("surfaceStippleIndex", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum labelFilteringAttribute = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);
        /**
        * Specifies how labels are fitted.
        * The default is a value of LabelFittingEnum.NONE.
        */
        private AttributeEnum labelFittingAttribute = new AttributeEnum("labelFitting",              LabelFittingEnum.NONE);
        /**
        * Specifies the level step factor used for labeling.
        * The default is a value of 0.05.
        */
        private AttributeDouble labelLevelStepFactorAttribute = new AttributeDouble("labelLevelStepFactor",              new Double(0.05));
        /**
        * Specifies the maximum number of levels to be used for labeling.
        * The default is a value of 100.
        */
        private AttributeInt labelMaxNumLevelsAttribute = new AttributeInt("labelMaxNumLevels", new Integer(100));
        /**
        * Specifies the rendering surface type.
        * The default value is SurfaceTypeEnum.SOLID.
        */
        private AttributeEnum surfaceTypeAttribute = new AttributeEnum("surfaceType",
                                SurfaceTypeEnum.SOLID,AttributeBehaviorModeEnum.INHERITABLE,true);
        /**
        * Specifies the gradients direction for surface type of GRADIENT.
        */
        private AttributeEnum gradientDirectionAttribute =  new AttributeEnum("gradientDirection",
                GradientDirectionEnum.VERTICAL,AttributeBehaviorModeEnum.INHERITABLE,true);
        private AttributeDouble fontSizeAttribute = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeString fontFamilyAttribute = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum fontStyleAttribute = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum fontWeightAttribute = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textUnderlinedAttribute = new AttributeBoolean("textUnderlined", Boolean.FALSE,AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textStrikeThroughAttribute = new AttributeBoolean("textStrikeThrough", Boolean.FALSE,AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeBoolean textAutoFlipAttribute = new AttributeBoolean("textAutoFlip", Boolean.FALSE,AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 textBaselineVectorAttribute = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeColor textColorAttribute = new AttributeColor("textColor", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textHorizontalAlignmentAttribute = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textJustificationAttribute = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textModeAttribute = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum billboardTextSizeModeAttribute = new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble textRotationAttribute = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble textScaleAttribute = new AttributeDouble("textScale", new Double(0.1), AttributeBehaviorModeEnum.INHERITABLE);
        private AttributePointFloat3 textUpVectorAttribute = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeEnum textVerticalAlignmentAttribute = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble lineWidthAttribute = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
        private TextModeEnum lastTextMode = null;
        private AttributeMatrix4x4 matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
        private LabelProperties labelProperties;
        private String labelTemplate = null;
        private AttributeString labelNullStringAttribute = new AttributeString("labelNullString", AttributeBehaviorModeEnum.INHERITABLE);
        private ShapeBuilder labelShapeBuilder = null;
        private ShapeBuilder backgroundShapeBuilder = null;
        private GeometryBuilder.PickMap labelPickMap = null;
        private GeometryBuilder.PickMap backgroundPickMap = null;
        private LabelGroupSceneNode labelGroup = null;
        private GeometrySceneNode labelGeometry = null;
        private GeometrySceneNode backgroundGeometry = null;
        private AttributeDouble surfaceOpacityAttribute;
        /**
         * These label arrays are parallel and indexed by label number. addLabel appends to all of
         * them together, and resetLabels empties them.
         */
        private ArrayString labelStrings = null;
        private ArrayString secondaryLabelStrings = null;
        private ArrayPointFloat3 labelPositions = null;
        private Vector<Boolean> labelFlags = null;
        private Vector<Integer> labelLevels = null;
        private Vector<Integer> labelItemIndices = null;
        private BarChart ownerChart = null;
        /**
         * Starts empty. clearSelectedIndices shrinks it back to size 0 rather than replacing it.
         */
        private ArrayInt selectedIndices = new ArrayInt(new Dimensions(0));
        private int pickIndex;
        private TextLayout textLayout = null;
        private AttributeDataMap colorMapAttribute;
        private CurrencyFormat currencyFormat;
        private NumberFormat numberFormat;
        private Vector<Bar> bars = new Vector<Bar>();
        private SurfaceFaceAttributes surfaceFaceAttributes;
        int index;
        // Alternate label strings, swapped with labelStrings when label wrapping is allowed
        private ArrayString wrappedLabelStrings = null;
        private LabelLayoutUtil labelLayout;

        public BarSeries(int valueIndex, int id, BarChart ownerChart)
        {
            // Passing a null label leaves the text attribute unset.
            this(valueIndex, null, id, ownerChart);
        }

        public BarSeries(int valueIndex, String label, int id, BarChart ownerChart)
        {
            AttributeList attributeList = getAttributeList();
            attributeList.addAttribute(valueIndexAttribute);
            attributeList.addAttribute(colorIndexAttribute);
            attributeList.addAttribute(textAttribute);
            attributeList.addAttribute(surfaceColorAttribute);
            attributeList.addAttribute(surfaceStippleIndexAttribute);
            attributeList.addAttribute(labelFilteringAttribute);
            attributeList.addAttribute(labelFittingAttribute);
            attributeList.addAttribute(labelLevelStepFactorAttribute);
            attributeList.addAttribute(labelMaxNumLevelsAttribute);
            attributeList.addAttribute(labelNullStringAttribute);
            attributeList.addAttribute(lineWidthAttribute);
            attributeList.addAttribute(surfaceTypeAttribute);
            attributeList.addAttribute(gradientDirectionAttribute);
            // With the default value index of 0, passing 0 returns early without sending an
            // update.
            setValueIndex(valueIndex);
            if (label != null)
            {
                setText(label);
            }
            this.index = id;
            this.ownerChart = ownerChart;
            // The text and font attributes are added to labelGroup rather than to the series. Both
            // the label and background geometries below it inherit them.
            labelGroup = new LabelGroupSceneNode();
            // ownerChart.barGroupNode must already exist, or this throws a NullPointerException.
            // All of this series' label nodes hang under it.
            ownerChart.barGroupNode.addChild(labelGroup);
            labelGeometry = new GeometrySceneNode(null);
            labelGroup.addChild(labelGeometry);
            // Invisible, non-pickable geometry
            backgroundGeometry = new GeometrySceneNode(null);
            backgroundGeometry.getSceneNodeAttributes().setPickableSceneNode(false);
            surfaceOpacityAttribute = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
            backgroundGeometry.getAttributeList().addAttribute(surfaceOpacityAttribute);
            if (surfaceOpacityAttribute != null)
            {
                // An opacity of 0 keeps the background geometry invisible. Because it is also
                // unpickable, clicks reach the label geometry instead.
                surfaceOpacityAttribute.setValue(new Double(0.0));
            }
            labelGroup.addChild(backgroundGeometry);
            labelGroup.getAttributeList().addAttribute(fontSizeAttribute);
            labelGroup.getAttributeList().addAttribute(fontFamilyAttribute);
            labelGroup.getAttributeList().addAttribute(fontStyleAttribute);
            labelGroup.getAttributeList().addAttribute(fontWeightAttribute);
            labelGroup.getAttributeList().addAttribute(textUnderlinedAttribute);
            labelGroup.getAttributeList().addAttribute(textStrikeThroughAttribute);
            labelGroup.getAttributeList().addAttribute(textAutoFlipAttribute);
            labelGroup.getAttributeList().addAttribute(textBaselineVectorAttribute);
            labelGroup.getAttributeList().addAttribute(textColorAttribute);
            labelGroup.getAttributeList().addAttribute(textHorizontalAlignmentAttribute);
            labelGroup.getAttributeList().addAttribute(textJustificationAttribute);
            labelGroup.getAttributeList().addAttribute(textModeAttribute);
            labelGroup.getAttributeList().addAttribute(billboardTextSizeModeAttribute);
            labelGroup.getAttributeList().addAttribute(textRotationAttribute);
            labelGroup.getAttributeList().addAttribute(textScaleAttribute);
            labelGroup.getAttributeList().addAttribute(textUpVectorAttribute);
            labelGroup.getAttributeList().addAttribute(textVerticalAlignmentAttribute);
            labelGroup.getAttributeList().addAttribute(matrixAttribute);
            labelProperties = new LabelProperties(ownerChart.getAttributeList());
            labelProperties.setUpdateComponent(ownerChart);
            // This series' label properties fall back to the chart-level label properties for
            // anything not set here.
            labelProperties.setLabelPropertiesParent((LabelProperties) ownerChart.getLabelProperties());
            colorMapAttribute = new AttributeDataMap("colorMap", AttributeBehaviorModeEnum.INHERITABLE, true);
            getAttributeList().addAttribute(colorMapAttribute);
            currencyFormat = null;
            numberFormat = null;
            surfaceFaceAttributes = new SurfaceFaceAttributes(getAttributeList());
            labelLayout = new LabelLayoutUtil(getAttributeList(), this.ownerChart);
        }

        boolean isLineWidthSetByUser()
        {
            return lineWidthAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        double getLineWidth()
        {
            return lineWidthAttribute.getValue().doubleValue();
        }

        void addSelectedIndex(int index)
        {
            selectedIndices.pushBack(index);
        }

        void clearSelectedIndices()
        {
            // The same array is kept and shrunk to size 0.
            selectedIndices.resetSize(0);
        }

        // Returns true if the text mode changed since the last call, or, when a label
        // template is set, if billboard text is in use and the caller reports a change.
        boolean updateTextMode(boolean dummyTextChange)
        {
            // On the first call lastTextMode is null, so this reports a change unless the
            // attribute value is itself null.
            boolean changed = lastTextMode != (TextModeEnum) textModeAttribute.getValue();
            lastTextMode = (TextModeEnum) textModeAttribute.getValue();
            if (labelTemplate != null)
            {
                // Here && binds tighter than ||, so the caller's flag only matters when the mode
                // is BILLBOARD.
                return changed || (TextModeEnum) textModeAttribute.getValue() == TextModeEnum.BILLBOARD && dummyTextChange;
            }
            return changed;
        }

        /**
        * Returns the currency format, creating it on first use.
        */
        public final synchronized ICurrencyFormat getCurrencyFormat()
        {
            // Created on first use. Because the method is synchronized, concurrent callers get the
            // same instance.
            if (currencyFormat == null)
            {
                currencyFormat = new CurrencyFormat(ownerChart);
            }
            return (ICurrencyFormat)currencyFormat;
        }

        /**
        * Returns the number format, creating it on first use.
        */
        public final synchronized INumberFormat getNumberFormat()
        {
            // Created on first use. Because the method is synchronized, concurrent callers get the
            // same instance.
            if (numberFormat == null)
            {
                numberFormat = new NumberFormat(ownerChart);
            }
            return (INumberFormat)numberFormat;
        }

        /**
        * Returns the cached currency format without creating it.
        * @return the member object if it has been created, or null
        */
        private final CurrencyFormat getCachedCurrencyFormat()
        {
            // Returns null until getCurrencyFormat has been called once.
            return currencyFormat;
        }

        /**
        * Returns the cached number format without creating it.
        * @return the member object if it has been created, or null
        */
        private final NumberFormat getCachedNumberFormat()
        {
            // Returns null until getNumberFormat has been called once.
            return numberFormat;
        }

        public synchronized int getIndex()
        {
            return index;
        }

        public final synchronized int getValueIndex()
        {
            return valueIndexAttribute.getValue().intValue();
        }

        public synchronized void setValueIndex(int valueIndex)
        {
            // Don't change if not changing
            if (getValueIndex() == valueIndex)
            {
                return;
            }
            valueIndexAttribute.setValue(new Integer(valueIndex));
            // Updates go to the enclosing chart instance, BarChart.this, not to the ownerChart
            // field.
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized LabelFilteringEnum getLabelFiltering()
        {
            return (LabelFilteringEnum)labelFilteringAttribute.getValue();
        }

        public synchronized void setLabelFiltering(LabelFilteringEnum labelFiltering)
        {
            // Don't change if not changing
            if (getLabelFiltering() == labelFiltering)
            {
                return;
            }
            labelFilteringAttribute.setValue(labelFiltering);
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized LabelFittingEnum getLabelFitting()
        {
            return (LabelFittingEnum)labelFittingAttribute.getValue();
        }

        public final synchronized void setLabelFitting(LabelFittingEnum labelFitting)
        {
            // Don't change if not changing
            if ((getLabelFitting() == labelFitting) && (labelFittingAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            {
                return;
            }
            labelFittingAttribute.setValue(labelFitting);
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized double getLevelStepFactor()
        {
            return labelLevelStepFactorAttribute.getValue().doubleValue();
        }

        public final synchronized void setLevelStepFactor(double factor)
        {
            // Don't change if not changing
            if ((getLevelStepFactor() == factor) && (labelLevelStepFactorAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            {
                return;
            }
            labelLevelStepFactorAttribute.setValue(new Double(factor));
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized int getMaxNumLevels()
        {
            return labelMaxNumLevelsAttribute.getValue().intValue();
        }

        public final synchronized void setMaxNumLevels(int numLevels)
        {
            // Don't change if not changing
            if ((getMaxNumLevels() == numLevels) && (labelMaxNumLevelsAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            {
                return;
            }
            labelMaxNumLevelsAttribute.setValue(new Integer(numLevels));
            BarChart.this.sendUpdateNeeded();
        }

        public final synchronized int getColorIndex()
        {
            // An unset color index is reported as -1 rather than as the attribute's value.
            if (colorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return -1;
            }
            return colorIndexAttribute.getValue().intValue();
        }

        public synchronized void setColorIndex(Integer colorIndex)
        {
            // A null index unsets a user-set color index
            if (colorIndex == null)
            {
                if (isColorIndexSetByUser())
                {
                    colorIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
                    BarChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isColorIndexSetByUser() && (getColorIndex() == colorIndex.intValue()))
            {
                return;
            }
            colorIndexAttribute.setValue(colorIndex);
            BarChart.this.sendUpdateNeeded();
        }

        // Resets the given property, or all properties for ALL, to its default.
        public synchronized void resetProperty(BarSeriesPropertyEnum propertyId)
        {
            if (!(propertyId instanceof BarSeriesPropertyEnum))
            {
                throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
            }
            int firstID;
            int lastID;
            // For ALL the loop runs over every ordinal from VALUE_INDEX to MAX_NUM_LEVELS.
            // Otherwise it covers just the one ordinal. A null propertyId fails the instanceof
            // test above and throws IllegalArgumentException.
            firstID = (propertyId == BarSeriesPropertyEnum.ALL ? BarSeriesPropertyEnum.VALUE_INDEX.ordinal() : propertyId.ordinal());
            lastID = (propertyId == BarSeriesPropertyEnum.ALL ? BarSeriesPropertyEnum.MAX_NUM_LEVELS.ordinal() : propertyId.ordinal());
            int minID = (BarSeriesPropertyEnum.VALUE_INDEX.ordinal());
            boolean changed = false;
            boolean rebuild = false;
            // A null entry is the label template, which is not held in an attribute
            IAttribute attrArray[] = {valueIndexAttribute, colorIndexAttribute, textAttribute, null,
                    labelFilteringAttribute, labelFittingAttribute, labelLevelStepFactorAttribute, labelMaxNumLevelsAttribute};
            // Only the first entry, the value index, is true. It is the only property whose
            // user-set state counts toward rebuild.
            boolean setDefaultAttrArray[] = {true,
                    false, false, false, false, false,
                    false, false, false, false, false,
                    false, false, false, false};
            for (int idx = firstID; idx <= lastID; idx++)
            {
                if (attrArray[idx - minID] != null)
                {
                    // A property counts as changed only if it was set locally by the user.
                    // Resetting an already-default property sends no update.
                    changed = changed || (attrArray[idx - minID].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                    if (attrArray[idx - minID].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                    {
                        rebuild = rebuild || setDefaultAttrArray[idx - minID];
                    }
                    attrArray[idx - minID].resetValue();
                }
                else if (idx == BarSeriesPropertyEnum.LABEL_TEMPLATE.ordinal())
                {
                    changed = changed || labelTemplate != null;
                    if (labelTemplate != null)
                    {
                        rebuild = rebuild || setDefaultAttrArray[idx - minID];
                    }
                    labelTemplate = null;
                }
            }
            if (rebuild)
            {
                BarChart.this.needsRebuild = false;
            }
            if (changed)
            {
                BarChart.this.sendUpdateNeeded();
            }
        }

        private synchronized boolean isColorIndexSetByUser()
        {
            return colorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        public final synchronized AttributeString getText()
        {
            return textAttribute;
        }

        public synchronized void setText(String label)
        {
            // Don't change if not changing
            if (textAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                if (label == null)
                {
                    return;
                }
            }
            else if (textAttribute.getValue().equals(label))
            {
                return;
            }
            textAttribute.setValue(label);
            BarChart.this.sendUpdateNeeded();
        }

        private synchronized void setCalculatedSurfaceColor(Color surfaceColor)
        {
            // A user-set color is never overwritten by a calculated one.
            if (surfaceColorAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                surfaceColorAttribute.setValue(surfaceColor, AttributeSourceModeEnum.CALCULATED);
            }
        }

        private synchronized Color getSurfaceColor()
        {
            return (Color)surfaceColorAttribute.getValue();
        }

        private synchronized void clearCalculatedSurfaceColor()
        {
            // Only a calculated color is cleared. A user-set color survives.
            if (surfaceColorAttribute.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
            {
                surfaceColorAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }

        private synchronized void setCalculatedSurfaceStipple(int surfaceStipple)
        {
            // A user-set stipple index is never overwritten by a calculated one.
            if (surfaceStippleIndexAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                surfaceStippleIndexAttribute.setValue(new Integer(surfaceStipple), AttributeSourceModeEnum.CALCULATED);
            }
        }

        private synchronized void clearCalculatedSurfaceStipple()
        {
            // Only a calculated stipple index is cleared, leaving a user-set one in place.
            if (surfaceStippleIndexAttribute.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
            {
                surfaceStippleIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }

        public final synchronized ILabelProperties getLabelProperties()
        {
            return labelProperties;
        }

        public final synchronized ILabelLayout getLabelLayout()
        {
            return labelLayout;
        }

        public ILabelGroupSceneNode getLabelSceneNode()
        {
            return labelGroup;
        }

        protected LabelGroupSceneNode _getLabelSceneNode()
        {
            return labelGroup;
        }

        void selectLabel(int index, ISelectionList list)
        {
            // Labels can be selected only when a label template is set and both the geometry and
            // the pick map exist.
            if (labelTemplate == null)
            {
                return;
            }
            if (labelGeometry != null && labelPickMap != null)
            {
                labelPickMap.selectObject(index, labelGeometry, list);
            }
        }

        public synchronized void setLabelTemplate(String template)
        {
            if (template == null)
            {
                if (labelTemplate == null)
                {
                    return;
                }
                labelTemplate = null;
            }
            else
            {
                // A template equal to the current one sends no update.
                if (template.equals(labelTemplate))
                {
                    return;
                }
                // A copy is stored, and getLabelTemplate returns a further copy, so callers never
                // share the held String.
                labelTemplate = new String(template);
            }
            BarChart.this.sendUpdateNeeded();
        }

        public synchronized String getLabelTemplate()
        {
            if (labelTemplate == null)
            {
                return null;
            }
            return new String(labelTemplate);
        }

        private synchronized String getLabelNullString()
        {
            return labelNullStringAttribute.getValue();
        }

        private void resetLabels()
        {
            // Afterwards the label arrays are empty rather than null, so getLabelCount returns 0.
            // The secondary and wrapped strings return to null, and both geometries lose their
            // fields.
            labelPositions = new ArrayPointFloat3();
            labelStrings = new ArrayString();
            secondaryLabelStrings = null;
            labelFlags = new Vector<>();
            labelLevels = new Vector<>();
            labelItemIndices = new Vector<>();
            labelGeometry.setField(null);
            backgroundGeometry.setField(null);
            wrappedLabelStrings = null;
        }

        private boolean getLabelFlag(int index)
        {
            return labelFlags.get(index).booleanValue();
        }

        private int getLabelItemIndex(int index)
        {
            return labelItemIndices.get(index).intValue();
        }

        private PointFloat3 getLabelPosition(int index)
        {
            return labelPositions.getValue(index);
        }

        private void addLabel(int itemIndex, float x, float y, float z, String text, String secondaryText, boolean flag)
        {
            PointFloat3 position = new PointFloat3(x, y, z);
            labelPositions.pushBack(position);
            String labelText;
            // A hidden label still gets an entry with empty text. This keeps positions, strings,
            // flags, levels and item indices the same length, so they stay aligned by index.
            if (labelLayout.isLabelHidden(itemIndex))
            {
                labelText = "";
            }
            else
            {
                labelText = labelLayout.formatLabel(text);
            }
            labelStrings.pushBack(labelText);
            // secondaryLabelStrings is created lazily and grows only for non-null secondaryText.
            // It lines up with the other label arrays only when every label, or none, has
            // secondary text.
            if (secondaryText != null)
            {
                if (secondaryLabelStrings == null)
                {
                    secondaryLabelStrings = new ArrayString(new Dimensions(0));
                    secondaryLabelStrings.setGrowSizeHint(labelPositions.getGrowSizeHint());
                }
                secondaryLabelStrings.pushBack(secondaryText);
            }
            labelFlags.add(new Boolean(flag));
            // Every new label starts at level 0.
            labelLevels.add(new Integer(0));
            labelItemIndices.add(new Integer(itemIndex));
        }

        private int getLabelCount()
        {
            // Returns 0 before the first reset, while labelStrings is still null.
            return labelStrings == null ? 0 : labelStrings.getNumValues();
        }

        private int getLabelLevel(int index)
        {
            // Returns -1 for an index outside the label list rather than throwing.
            if (index > -1 && index < labelLevels.size())
            {
                return labelLevels.get(index).intValue();
            }
            return -1;
        }

        private void setLabelLevel(int index, int level)
        {
            // An out-of-range index is ignored without error, and no swap takes place.
            if (index > -1 && index < labelLevels.size())
            {
                labelLevels.set(index, new Integer(level));
                // Swap the current and the alternate (wrapped) label text
                if (labelLayout.getAllowLabelWrapping())
                {
                    String value = wrappedLabelStrings.getValue(index);
                    wrappedLabelStrings.setValue(index, labelStrings.getValue(index));
                    labelStrings.setValue(index, value);
                }
            }
        }

        private int getEffectiveLabelLevel(int index)
        {
            int level = labelLevels.get(index).intValue();
            // A wrapped label counts at half its level
            if ((labelLayout.getAllowLabelWrapping() && wrappedLabelStrings != null
                    && wrappedLabelStrings.getValue(index) != labelStrings.getValue(index) ? 1 : 0) != 0)
            {
                level /= 2;
            }
            return level;
        }
    }
}
