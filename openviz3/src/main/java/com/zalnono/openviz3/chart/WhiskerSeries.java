/*
 * Builds the geometry, outlier labels, image-map areas and pick lookups for one series of a
 * whisker chart. Integer index attributes choose which node-data arrays of the attached field give
 * each item its bottom, lower, mean, upper and top values, plus optional confidence, median,
 * colour and width values. A second field, reached through a source proxy, supplies outliers.
 * updateData loads and axis-maps the arrays, createBuilders opens one ShapeBuilder per part,
 * generateItem and generateOutliers fill them, and finishGeometry moves the results and pick maps
 * onto child nodes. configureImageMaps must run before generateItem, and outlier labels take a
 * separate prepare, layout and background pass.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Public accessors are synchronized on the series, but the package-level build, label and pick
 * methods are not, so they depend on the caller for ordering. Each item's geometry is keyed by its
 * flattened cell index. Outliers are tied to items through their X and Y entry values.
 */
public class WhiskerSeries extends ChartSeriesBase implements IWhiskerSeries
{
    /**
     * Proxy to the field that supplies outliers. Code reads getSource().getField() from it only
     * after checking isConnected, or on paths that run only once outlier arrays are loaded.
     * updateData loads those arrays only for a connected proxy that has a field.
     */
    private FieldSourceProxy m_outlierSourceProxy;
    private WhiskerChart m_chart;
    /**
     * Node-data indices into the outlier field. The value index picks the plotted value, and the X
     * and Y entry indices pick the cell each outlier belongs to, with Y used only on 2-D fields.
     * The glyph index, when set, picks a per-outlier glyph array.
     */
    private AttributeInt m_outlierValueIndex;
    private AttributeInt m_outlierEntryXIndex;
    private AttributeInt m_outlierEntryYIndex;
    private AttributeInt m_outlierGlyphIndex;
    /**
     * Node-data indices into the main field for the five required per-item values. The constructor
     * defaults them to 0 through 4 in the order bottom, lower, mean, upper, top. attachField
     * rejects any index outside the field's node-data count.
     */
    private AttributeInt m_bottomIndex;
    private AttributeInt m_lowerIndex;
    private AttributeInt m_meanIndex;
    private AttributeInt m_upperIndex;
    private AttributeInt m_topIndex;
    /**
     * Optional indices; each counts as set only while its local source mode is not UNSET.
     * attachField requires the two confidence bounds to be set together. Median, colour and width
     * are independent of each other.
     */
    private AttributeInt m_upperConfidenceIndex;
    private AttributeInt m_lowerConfidenceIndex;
    private AttributeInt m_medianIndex;
    private AttributeInt m_colorIndex;
    private AttributeInt m_widthIndex;
    private AttributeInt m_linePatternIndex;
    /**
     * Lives on the confidence-region node rather than on the series attribute list. Unless the
     * user set it, createBuilders fills it with the chart's band colour for banded confidence.
     */
    private AttributeColor m_surfaceColor;
    /**
     * Outlier label settings read by the layout pass. The filtering mode goes straight to the text
     * layout. The level step factor and the maximum level count shape leader distances and level
     * budgets.
     */
    private AttributeEnum labelFiltering;
    private AttributeEnum labelFitting;
    private AttributeDouble labelLevelStepFactor;
    private AttributeInt labelMaxNumLevels;

    /**
     * Per-array dirty flags. Setters and resetProperty raise them; updateData reloads only the
     * raised arrays unless asked for a full update, then lowers every flag. The constructor starts
     * them all true, so the first updateData loads everything even when the update is not full.
     */
    private boolean m_bottomChanged;
    private boolean m_lowerChanged;
    private boolean m_meanChanged;
    private boolean m_upperChanged;
    private boolean m_topChanged;
    private boolean m_upperConfidenceChanged;
    private boolean m_lowerConfidenceChanged;
    private boolean m_medianChanged;
    private boolean m_widthChanged;
    private boolean m_colorChanged;

    /**
     * Set by updateData when any main-field mask other than the colour mask is non-null. When
     * false, isMissingAt answers without looking at any mask.
     */
    private boolean m_hasNullMasks;

    /**
     * Per-item values after optional axis mapping, indexed by flattened cell index. The confidence
     * and median arrays are null whenever their index is unset, and the generation code reads null
     * as 'not drawn'.
     */
    private ArrayFloat m_bottomValues;
    private ArrayFloat m_lowerValues;
    private ArrayFloat m_meanValues;
    private ArrayFloat m_upperValues;
    private ArrayFloat m_topValues;
    private ArrayFloat m_upperConfidenceValues;
    private ArrayFloat m_lowerConfidenceValues;
    private ArrayFloat m_medianValues;
    /**
     * Width factors stay in data units and are never axis-mapped. generateItem multiplies each
     * item's half width by its factor.
     */
    private ArrayDouble m_widthValues;
    /**
     * Colour data is kept as the raw field array and handed to the builders one item at a time.
     * attachField checks only its index range, not its type.
     */
    private Array m_colorValues;
    /**
     * Parallel outlier arrays, one slot per outlier: the mapped value, the X entry and, on 2-D
     * fields, the Y entry. All are null when no outlier field with data is attached.
     */
    private ArrayFloat m_outlierValues;
    private ArrayInt m_outlierXEntries;
    private ArrayInt m_outlierYEntries;
    private Array m_outlierGlyphValues;

    /**
     * A null mask means the array has no null entries. Every check below treats a null mask as
     * 'value present'.
     */
    private NullMask m_outlierGlyphMask;
    private NullMask m_bottomMask;
    private NullMask m_lowerMask;
    private NullMask m_meanMask;
    private NullMask m_upperMask;
    private NullMask m_topMask;
    private NullMask m_upperConfidenceMask;
    private NullMask m_lowerConfidenceMask;
    private NullMask m_medianMask;
    private NullMask m_widthMask;
    private NullMask m_colorMask;
    private NullMask m_outlierValuesMask;
    private NullMask m_outlierXMask;
    private NullMask m_outlierYMask;

    /**
     * Two-slot [min, max] filled by getFieldValues from unmapped extents. The same object is
     * returned to callers and overwritten on the next call.
     */
    private ArrayFloat m_valueRange;

    /**
     * Rank and extents of the main field's coordinates, recorded by updateData. On 2-D fields the
     * item at entry (x, y) has flattened index x + y * m_dimension0Size. m_dimension1Size is
     * refreshed only when the rank exceeds 1.
     */
    private int m_numDimensions;
    private int m_dimension0Size;
    private int m_dimension1Size;

    /**
     * Series-level image-map settings. configureImageMaps uses them when they are locally set and
     * otherwise falls back to the chart's.
     */
    private AttributeString imageMapTemplateAttribute;
    private AttributeString imageMapNullStringAttribute;

    /**
     * font size attribute
     */
    private AttributeDouble fontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * font family attribute
     */
    private AttributeString fontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * font style attribute
     */
    private AttributeEnum fontStyle = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * font weight attribute
     */
    private AttributeEnum fontWeight = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textUnderlined boolean attribute
     */
    private AttributeBoolean textUnderlined = new AttributeBoolean("textUnderlined", Boolean.FALSE,
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textStrikeThrough boolean attribute
     */
    private AttributeBoolean textStrikeThrough = new AttributeBoolean("textStrikeThrough", Boolean.FALSE,
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textAutoFlip boolean attribute
     */
    private AttributeBoolean textAutoFlip = new AttributeBoolean("textAutoFlip", Boolean.FALSE,
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textBaselineVector attribute
     */
    private AttributePointFloat3 textBaselineVector = new AttributePointFloat3("textBaselineVector",
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textColor attribute
     */
    private AttributeColor textColor = new AttributeColor("textColor", AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textHorizontalAlignment attribute
     */
    private AttributeEnum textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment",
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textJustification attribute
     */
    private AttributeEnum textJustification = new AttributeEnum("textJustification",
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textMode attribute
     */
    private AttributeEnum textMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * billboardTextSizeMode attribute
     */
    private AttributeEnum billboardTextSizeMode = new AttributeEnum("billboardTextSizeMode",
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textRotation attribute
     */
    private AttributeDouble textRotation = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textScale attribute
     */
    private AttributeDouble textScale = new AttributeDouble("textScale", Double.valueOf(0.1),
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textUpVector attribute
     */
    private AttributePointFloat3 textUpVector = new AttributePointFloat3("textUpVector",
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * textVerticalAlignment attribute
     */
    private AttributeEnum textVerticalAlignment = new AttributeEnum("textVerticalAlignment",
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * Built by configureImageMaps when a template is found, and null otherwise. setImageMapArea
     * uses it only for parts whose marker object has no template of its own.
     */
    private ImageMapAreaParser imageMapParser;
    /**
     * Set by configureImageMaps and read during generation: the image-map lookups use both fields,
     * and generateItem uses cellSetIndex for cell info. populateLayout and computeScalePoint read
     * this field rather than a parameter, and populateLayout uses it to mirror leaders on the last
     * series.
     */
    private int cellSetIndex;
    private IDataArrayCollection dataArrayCollection;

    /**
     * Creates every attribute, child node and label node up front, so the accessors never return
     * null. Builders and geometry are created later, by createBuilders and the generate pass. The
     * outlier label group is placed under the chart's cell-info node here, at construction time.
     */
    public WhiskerSeries(WhiskerChart chart)
    {
        m_chart = chart;
        // The proxy belongs to the chart and is named inputOutliers. setOutlierField and
        // connectOutlierField change its source.
        m_outlierSourceProxy = new FieldSourceProxy(m_chart, "inputOutliers");
        m_bottomIndex = new AttributeInt("bottomIndex", Integer.valueOf(0));
        m_lowerIndex = new AttributeInt("lowerIndex", Integer.valueOf(1));
        m_meanIndex = new AttributeInt("meanIndex", Integer.valueOf(2));
        m_upperIndex = new AttributeInt("upperIndex", Integer.valueOf(3));
        m_topIndex = new AttributeInt("topIndex", Integer.valueOf(4));
        m_outlierValueIndex = new AttributeInt("outlierValueIndex", Integer.valueOf(0));
        m_outlierEntryXIndex = new AttributeInt("outlierEntryXIndex", Integer.valueOf(1));
        m_outlierEntryYIndex = new AttributeInt("outlierEntryYIndex", Integer.valueOf(2));
        // These optional indices start unset. Until a value is set, their getters return null and
        // the has...Index checks fail.
        m_outlierGlyphIndex = new AttributeInt("outlierGlyphIndex");
        m_upperConfidenceIndex = new AttributeInt("upperConfidenceIndex");
        m_lowerConfidenceIndex = new AttributeInt("lowerConfidenceIndex");
        m_medianIndex = new AttributeInt("medianIndex");
        m_colorIndex = new AttributeInt("colorIndex");
        m_widthIndex = new AttributeInt("widthIndex");
        m_surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
        // Inheritable, with a default of 2. It is attached to the median node below, so it affects
        // only median geometry.
        m_linePatternIndex = new AttributeInt("linePatternIndex", Integer.valueOf(2),
                AttributeBehaviorModeEnum.INHERITABLE);
        labelFiltering = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);
        labelFitting = new AttributeEnum("labelFitting", LabelFittingEnum.NONE);
        labelLevelStepFactor = new AttributeDouble("labelLevelStepFactor", Double.valueOf(1.0));
        labelMaxNumLevels = new AttributeInt("labelMaxNumLevels", Integer.valueOf(100));
        imageMapTemplateAttribute = new AttributeString("imageMapTemplate");
        imageMapNullStringAttribute = new AttributeString("imageMapNullString");

        // Index, image-map and label settings join the series attribute list. Surface colour, line
        // pattern and the text attributes are registered on child nodes instead.
        AttributeList attrList = getAttributeList();
        attrList.addAttribute(m_bottomIndex);
        attrList.addAttribute(m_lowerIndex);
        attrList.addAttribute(m_meanIndex);
        attrList.addAttribute(m_upperIndex);
        attrList.addAttribute(m_topIndex);
        attrList.addAttribute(m_upperConfidenceIndex);
        attrList.addAttribute(m_lowerConfidenceIndex);
        attrList.addAttribute(m_outlierValueIndex);
        attrList.addAttribute(m_outlierEntryXIndex);
        attrList.addAttribute(m_outlierEntryYIndex);
        attrList.addAttribute(m_outlierGlyphIndex);
        attrList.addAttribute(m_medianIndex);
        attrList.addAttribute(m_colorIndex);
        attrList.addAttribute(m_widthIndex);
        attrList.addAttribute(imageMapTemplateAttribute);
        attrList.addAttribute(imageMapNullStringAttribute);
        attrList.addAttribute(labelFiltering);
        attrList.addAttribute(labelFitting);
        attrList.addAttribute(labelLevelStepFactor);
        attrList.addAttribute(labelMaxNumLevels);
        
        // Attached to the outlier label node. populateLayout sets it to the inverse label scale
        // matrix for 3-D or text-scaled billboard labels, and resets it for other text modes.
        matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);        

        // initialize the outlier label scene node
        outlierLabels = new OutlierLabels();
        // add label text attributes
        outlierLabels.getAttributeList().addAttribute(fontSize);
        outlierLabels.getAttributeList().addAttribute(fontFamily);
        outlierLabels.getAttributeList().addAttribute(fontStyle);
        outlierLabels.getAttributeList().addAttribute(fontWeight);
        outlierLabels.getAttributeList().addAttribute(textUnderlined);
        outlierLabels.getAttributeList().addAttribute(textStrikeThrough);
        outlierLabels.getAttributeList().addAttribute(textAutoFlip);
        outlierLabels.getAttributeList().addAttribute(textBaselineVector);
        outlierLabels.getAttributeList().addAttribute(textColor);
        outlierLabels.getAttributeList().addAttribute(textHorizontalAlignment);
        outlierLabels.getAttributeList().addAttribute(textJustification);
        outlierLabels.getAttributeList().addAttribute(textMode);
        outlierLabels.getAttributeList().addAttribute(billboardTextSizeMode);
        outlierLabels.getAttributeList().addAttribute(textRotation);
        outlierLabels.getAttributeList().addAttribute(textScale);
        outlierLabels.getAttributeList().addAttribute(textUpVector);
        outlierLabels.getAttributeList().addAttribute(textVerticalAlignment);
        outlierLabels.getAttributeList().addAttribute(matrixAttribute);
        
        m_bottomChanged = true;
        m_lowerChanged = true;
        m_meanChanged = true;
        m_upperChanged = true;
        m_topChanged = true;
        m_upperConfidenceChanged = true;
        m_lowerConfidenceChanged = true;
        m_medianChanged = true;
        m_widthChanged = true;
        m_colorChanged = true;

        // One scene node per visual part. finishGeometry attaches the generated fields to them.
        // findIndex identifies a picked part by comparing references against these same objects.
        m_barObjects = new MarkerObject();
        m_confidenceRegionObjects = new MarkerObject();
        m_confidenceLevelObjects = new MarkerObject();
        m_endObjects = new MarkerObject();
        m_whiskerObjects = new MarkerObject();
        // The outlier node keeps a reference to the label group, so callers of getOutliers can
        // reach the outlier labels.
        m_outliers = new Outliers(outlierLabels);
        m_meanObjects = new MarkerObject();
        m_medianObjects = new MarkerObject();
        m_borderObjects = new MarkerObject();

        m_confidenceRegionObjects.getAttributeList().addAttribute(m_surfaceColor);

        m_medianObjects.getAttributeList().addAttribute(m_linePatternIndex);

        // Slot 0 holds the minimum and slot 1 the maximum across all value arrays.
        m_valueRange = new ArrayFloat(new Dimensions(2));

        imageMapParser = null;

        // Text and leader geometry nodes under the label group. The leader node cannot be picked
        // and has zero surface opacity. updateLabelBackgrounds gives both nodes their fields.
        labelNode = new GeometrySceneNode(null);
        labelLeaderNode = new GeometrySceneNode(null);
        labelLeaderNode.getSceneNodeAttributes().setPickableSceneNode(false);
        labelLeaderNode.getSurfaceAttributes().setSurfaceOpacity(0.0);
        outlierLabels.addChild(labelLeaderNode);
        outlierLabels.addChild(labelNode);
        
        // The chart's updateCellInfo returns the node under which the outlier label group is
        // placed.
        m_chart.updateCellInfo().addChild(outlierLabels);

        // Label properties read the chart's attribute list and are parented to the chart's label
        // properties. prepareLabels and populateLayout read anchor depth, backgrounds, borders,
        // leaders and offsets from them.
        labelProperties = new LabelProperties(m_chart.getAttributeList());
        labelProperties.setUpdateComponent(chart);
        labelProperties.setLabelPropertiesParent((LabelProperties) (chart.getLabelProperties()));
        
        // Layout helper over the series attribute list. The label pass uses it to pre-filter,
        // truncate and wrap outlier label text.
        labelLayoutUtil = new LabelLayoutUtil(getAttributeList(), m_chart); 
    }

    /**
     * Label property getter
     * 
     * @return label property instance associated with this label manager
     **/
    @Override
    public final synchronized ILabelProperties getLabelProperties()
    {
        return labelProperties;
    }

    /**
     * Label layout getter
     * 
     * @return label layout instance associated with this label manager
     **/
    @Override
    public final synchronized ILabelLayout getLabelLayout()
    {
        return labelLayoutUtil;
    }

    @Override
    public synchronized void setOutlierField(IFieldSource source)
    {
        m_outlierSourceProxy.setSource(source);
    }

    /**
     * Connect an outlier field source to the whisker series.
     * 
     * @param source an output source to connect.
     */
    @Override
    public synchronized void connectOutlierField(IFieldSource source)
    {
        m_outlierSourceProxy.connect(source);
    }

    /**
     * Set the color of the geometry objects in the series
     * 
     * @param color the color of the geometry objects
     */
    @Override
    void setLineColor(Color color)
    {
        // Do nothing
    }

    /**
     * Tests the local source mode, so a value that reaches the attribute only by inheritance does
     * not count as set. The public getters below test getSourceMode instead.
     */
    private boolean hasColorIndex()
    {
        return (m_colorIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
    }

    private boolean hasWidthIndex()
    {
        return (m_widthIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
    }

    private boolean hasUpperConfidenceIndex()
    {
        return (m_upperConfidenceIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
    }

    private boolean hasLowerConfidenceIndex()
    {
        return (m_lowerConfidenceIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
    }

    private boolean hasMedianIndex()
    {
        return (m_medianIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
    }

    private boolean hasOutlierGlyphIndex()
    {
        return (m_outlierGlyphIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
    }

    @Override
    public synchronized int getBottomIndex()
    {
        return m_bottomIndex.getValue().intValue();
    }

    /**
     * An unchanged index returns with no side effects. Otherwise the bottom array is flagged for
     * reload, the chart's value axis maps are invalidated because getFieldValues derives the value
     * range from this array, and an update is requested.
     */
    @Override
    public synchronized void setBottomIndex(int index)
    {
        if (getBottomIndex() == index)
        {
            return;
        }

        m_bottomIndex.setValue(Integer.valueOf(index));
        m_bottomChanged = true;
        m_chart.setValidValueAxisMaps(false);
        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized int getLowerIndex()
    {
        return m_lowerIndex.getValue().intValue();
    }

    /**
     * Same pattern as setBottomIndex, for the lower array.
     */
    @Override
    public synchronized void setLowerIndex(int index)
    {
        if (getLowerIndex() == index)
        {
            return;
        }

        m_lowerIndex.setValue(Integer.valueOf(index));
        m_lowerChanged = true;
        m_chart.setValidValueAxisMaps(false);
        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized int getMeanIndex()
    {
        return m_meanIndex.getValue().intValue();
    }

    /**
     * Same pattern as setBottomIndex, for the mean array.
     */
    @Override
    public synchronized void setMeanIndex(int index)
    {
        if (getMeanIndex() == index)
        {
            return;
        }

        m_meanIndex.setValue(Integer.valueOf(index));
        m_meanChanged = true;
        m_chart.setValidValueAxisMaps(false);
        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized int getUpperIndex()
    {
        return m_upperIndex.getValue().intValue();
    }

    /**
     * Same pattern as setBottomIndex, for the upper array.
     */
    @Override
    public synchronized void setUpperIndex(int index)
    {
        if (getUpperIndex() == index)
        {
            return;
        }

        m_upperIndex.setValue(Integer.valueOf(index));
        m_upperChanged = true;
        m_chart.setValidValueAxisMaps(false);
        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized int getTopIndex()
    {
        return m_topIndex.getValue().intValue();
    }

    /**
     * Same pattern as setBottomIndex, for the top array.
     */
    @Override
    public synchronized void setTopIndex(int index)
    {
        if (getTopIndex() == index)
        {
            return;
        }

        m_topIndex.setValue(Integer.valueOf(index));
        m_topChanged = true;
        m_chart.setValidValueAxisMaps(false);
        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized int getOutlierValueIndex()
    {
        return m_outlierValueIndex.getValue().intValue();
    }

    /**
     * Outliers have no dirty flag, because updateData rereads every outlier array on each call.
     * Value axes are still invalidated, since getFieldValues widens the range with the outlier
     * extents.
     */
    @Override
    public synchronized void setOutlierValueIndex(int index)
    {
        if (getOutlierValueIndex() == index)
        {
            return;
        }

        m_outlierValueIndex.setValue(Integer.valueOf(index));
        m_chart.setValidValueAxisMaps(false);
        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized int getOutlierXEntryIndex()
    {
        return m_outlierEntryXIndex.getValue().intValue();
    }

    /**
     * getFieldValues reads only the outlier value array. Changing an entry index therefore leaves
     * the value range alone, and only an update is requested.
     */
    @Override
    public synchronized void setOutlierXEntryIndex(int index)
    {
        if (getOutlierXEntryIndex() == index)
        {
            return;
        }

        m_outlierEntryXIndex.setValue(Integer.valueOf(index));

        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized int getOutlierYEntryIndex()
    {
        return m_outlierEntryYIndex.getValue().intValue();
    }

    /**
     * Y entries are read only on 2-D fields. As with the X entry index, only an update is
     * requested.
     */
    @Override
    public synchronized void setOutlierYEntryIndex(int index)
    {
        if (getOutlierYEntryIndex() == index)
        {
            return;
        }

        m_outlierEntryYIndex.setValue(Integer.valueOf(index));

        m_chart.sendUpdateNeeded();
    }

    /**
     * Returns null when the attribute holds no value from any source, and otherwise the stored
     * value, reboxed.
     */
    @Override
    public synchronized Integer getUpperConfidenceIndex()
    {
        if (m_upperConfidenceIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            return null;
        }

        return Integer.valueOf(m_upperConfidenceIndex.getValue().intValue());
    }

    /**
     * A null argument clears the index and does nothing when it is already unset. A non-null value
     * equal to the current set value also does nothing. Any real change flags the upper confidence
     * array, so the next updateData reloads it or drops it to null.
     */
    @Override
    public synchronized void setUpperConfidenceIndex(Integer index)
    {
        if (index == null)
        {
            if (m_upperConfidenceIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }

            m_upperConfidenceIndex.resetValue();
            m_upperConfidenceChanged = true;
        }
        else
        {
            if (((m_upperConfidenceIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
                    && (m_upperConfidenceIndex.getValue().intValue() == index.intValue())))
            {
                return;
            }

            m_upperConfidenceIndex.setValue(index);
            m_upperConfidenceChanged = true;
        }

        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized Integer getLowerConfidenceIndex()
    {
        if (m_lowerConfidenceIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            return null;
        }

        return Integer.valueOf(m_lowerConfidenceIndex.getValue().intValue());
    }

    /**
     * Same clear-or-set rules as setUpperConfidenceIndex, flagging the lower confidence array.
     */
    @Override
    public synchronized void setLowerConfidenceIndex(Integer index)
    {
        if (index == null)
        {
            if (m_lowerConfidenceIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }

            m_lowerConfidenceIndex.resetValue();
            m_lowerConfidenceChanged = true;
        }
        else
        {
            if (((m_lowerConfidenceIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
                    && (m_lowerConfidenceIndex.getValue().intValue() == index.intValue())))
            {
                return;
            }

            m_lowerConfidenceIndex.setValue(index);
            m_lowerConfidenceChanged = true;
        }

        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized Integer getMedianIndex()
    {
        if (m_medianIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            return null;
        }

        return Integer.valueOf(m_medianIndex.getValue().intValue());
    }

    /**
     * Same clear-or-set rules as setUpperConfidenceIndex, flagging the median array.
     */
    @Override
    public synchronized void setMedianIndex(Integer index)
    {
        if (index == null)
        {
            if (m_medianIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }

            m_medianIndex.resetValue();
            m_medianChanged = true;
        }
        else
        {
            if (((m_medianIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
                    && (m_medianIndex.getValue().intValue() == index.intValue())))
            {
                return;
            }

            m_medianIndex.setValue(index);
            m_medianChanged = true;
        }

        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized Integer getColorIndex()
    {
        if (m_colorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            return null;
        }

        return Integer.valueOf(m_colorIndex.getValue().intValue());
    }

    /**
     * Same clear-or-set rules as setUpperConfidenceIndex, flagging the colour array.
     */
    @Override
    public synchronized void setColorIndex(Integer index)
    {
        if (index == null)
        {
            if (m_colorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }

            m_colorIndex.resetValue();
            m_colorChanged = true;
        }
        else
        {
            if (((m_colorIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
                    && (m_colorIndex.getValue().intValue() == index.intValue())))
            {
                return;
            }

            m_colorIndex.setValue(index);
            m_colorChanged = true;
        }

        m_chart.sendUpdateNeeded();
    }

    @Override
    public synchronized Integer getWidthIndex()
    {
        if (m_widthIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            return null;
        }

        return Integer.valueOf(m_widthIndex.getValue().intValue());
    }

    /**
     * Same clear-or-set rules as setUpperConfidenceIndex, flagging the width array.
     */
    @Override
    public synchronized void setWidthIndex(Integer index)
    {
        if (index == null)
        {
            if (m_widthIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }

            m_widthIndex.resetValue();
            m_widthChanged = true;
        }
        else
        {
            if (((m_widthIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
                    && (m_widthIndex.getValue().intValue() == index.intValue())))
            {
                return;
            }

            m_widthIndex.setValue(index);
            m_widthChanged = true;
        }

        m_chart.sendUpdateNeeded();
    }

    /**
     * Returns the stored Integer object itself rather than a new box.
     */
    @Override
    public synchronized Integer getOutlierGlyphIndex()
    {
        if (m_outlierGlyphIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            return null;
        }

        return m_outlierGlyphIndex.getValue();
    }

    /**
     * Compares boxed values with equals. No dirty flag is needed, because updateData rereads the
     * glyph array together with the other outlier arrays on every call.
     */
    @Override
    public synchronized void setOutlierGlyphIndex(Integer index)
    {
        if (index == null)
        {
            if (m_outlierGlyphIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                return;
            }

            m_outlierGlyphIndex.resetValue();
        }
        else
        {
            if (((m_outlierGlyphIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
                    && (index.equals(m_outlierGlyphIndex.getValue()))))
            {
                return;
            }

            m_outlierGlyphIndex.setValue(index);
        }

        m_chart.sendUpdateNeeded();
    }

    /**
     * The part accessors return objects created once in the constructor and never replaced, so
     * attributes set on them survive geometry rebuilds.
     */
    @Override
    public synchronized IWhiskerSeriesObjects getBars()
    {
        return m_barObjects;
    }

    @Override
    public synchronized IWhiskerSeriesObjects getConfidenceRegions()
    {
        return m_confidenceRegionObjects;
    }

    @Override
    public synchronized IWhiskerSeriesObjects getEnds()
    {
        return m_endObjects;
    }

    @Override
    public synchronized IWhiskerSeriesObjects getWhiskers()
    {
        return m_whiskerObjects;
    }

    @Override
    public synchronized IWhiskerSeriesOutliers getOutliers()
    {
        return m_outliers;
    }

    @Override
    public synchronized IWhiskerSeriesObjects getMean()
    {
        return m_meanObjects;
    }

    @Override
    public synchronized IWhiskerSeriesObjects getMedian()
    {
        return m_medianObjects;
    }

    @Override
    public synchronized IWhiskerSeriesObjects getBorders()
    {
        return m_borderObjects;
    }

    @Override
    public synchronized IWhiskerSeriesObjects getConfidenceLevels()
    {
        return m_confidenceLevelObjects;
    }

    /**
     * Text comes from the attribute inherited from the base class. Setting it requests an update
     * but does not invalidate value axes.
     */
    @Override
    public synchronized String getText()
    {
        return getTextAttribute().getValue();
    }

    @Override
    public synchronized void setText(String text)
    {
        getTextAttribute().setValue(text);
        m_chart.sendUpdateNeeded();
    }

    /**
     * One child node per part. They are created in the constructor and added as children by
     * createBuilders.
     */
    private MarkerObject m_barObjects;
    private MarkerObject m_endObjects;
    private MarkerObject m_whiskerObjects;
    private MarkerObject m_meanObjects;
    private MarkerObject m_borderObjects;
    private Outliers m_outliers;
    private MarkerObject m_confidenceRegionObjects;
    private MarkerObject m_medianObjects;
    private MarkerObject m_confidenceLevelObjects;
    private OutlierLabels outlierLabels;
    
    private GeometrySceneNode labelNode;
    private GeometrySceneNode labelLeaderNode;

    /**
     * Builders exist only between createBuilders and finishGeometry. Builders for optional parts
     * stay null when the part is not drawn, which is why much of the code tests them before use.
     */
    private ShapeBuilder m_barBuilder;
    private ShapeBuilder m_endBuilder;
    private ShapeBuilder m_whiskerBuilder;
    private ShapeBuilder m_meanBuilder;
    private ShapeBuilder m_borderBuilder;
    private ShapeBuilder m_outlierBuilder;
    private ShapeBuilder m_confidenceRegionBuilder;
    private ShapeBuilder m_medianBuilder;
    private ShapeBuilder m_confidenceLevelBuilder;

    /**
     * Pick maps copied from the builders in finishGeometry and kept after the builders are
     * dropped. findIndex and select read them. Each stays null until its part has been built at
     * least once.
     */
    private GeometryBuilder.PickMap m_barPickMap;
    private GeometryBuilder.PickMap m_endPickMap;
    private GeometryBuilder.PickMap m_whiskerPickMap;
    private GeometryBuilder.PickMap m_meanPickMap;
    private GeometryBuilder.PickMap m_borderPickMap;
    private GeometryBuilder.PickMap m_outlierPickMap;
    private GeometryBuilder.PickMap m_confidenceRegionPickMap;
    private GeometryBuilder.PickMap m_medianPickMap;
    private GeometryBuilder.PickMap m_confidenceLevelPickMap;

    /**
     * Per-item scratch written by generateItem: the cell centre in x and depth, and the half
     * extents with the width factor applied. Every generate* helper reads them, so they hold only
     * for the item currently being generated.
     */
    private float m_centerX;
    private float m_centerY;
    private float m_halfWidth;
    private float m_halfHeight;

    /**
     * Created lazily by the format getters. Null means the series has no format of its own and the
     * parent format is used.
     */
    private CurrencyFormat currencyFormat = null;
    private NumberFormat numberFormat = null;
    private TextLayout textLayout = null;
    /**
     * Flag bits computed by populateLayout. updateLabelBackgrounds passes them to the layout's
     * builder.
     */
    private int layoutFlags;
    /**
     * Parallel label arrays rebuilt by prepareLabels, with one slot per labelled outlier. Each
     * slot holds a level, the display text, an optional image-map string, the anchor position and
     * the main-field index of the outlier's item.
     */
    private ArrayList<Integer> labelLevels = null;
    private ArrayString labelTexts = null;
    private ArrayString imageMapStrings = null;
    private ArrayPointFloat3 labelPositions = null;
    private ArrayInt labelValueIndices = null;
    /**
     * Switches to FORMATTED_TEXT as soon as any label contains formatting tags or a wrapped text
     * is produced. The value is passed to the layout.
     */
    private DataTagEnum textDataTag;
    private LabelProperties labelProperties;
    private AttributeMatrix4x4 matrixAttribute;

    /**
     * Created lazily by getMaxNumLevels(int). Each slot holds the label's alternative text,
     * wrapped or original, which setLevel swaps with the current text.
     */
    private ArrayString wrappedLabelTexts = null;
    private LabelLayoutUtil labelLayoutUtil;

    /**
     * Label filtering mode of the outlier labels.
     */
    @Override
    public final synchronized LabelFilteringEnum getLabelFiltering()
    {
        return (LabelFilteringEnum) this.labelFiltering.getValue();
    }

    /**
     * An equal value returns without requesting an update. The other label setters below behave
     * the same way.
     */
    @Override
    public synchronized void setLabelFiltering(LabelFilteringEnum filtering)
    {
        if (getLabelFiltering() == filtering)
        {
            return;
        }

        this.labelFiltering.setValue(filtering);
        this.m_chart.sendUpdateNeeded();
    }

    @Override
    public final synchronized LabelFittingEnum getLabelFitting()
    {
        return (LabelFittingEnum) this.labelFitting.getValue();
    }

    @Override
    public final synchronized void setLabelFitting(LabelFittingEnum fitting)
    {
        if (getLabelFitting() == fitting)
        {
            return;
        }

        this.labelFitting.setValue(fitting);
        this.m_chart.sendUpdateNeeded();
    }

    @Override
    public final synchronized double getLevelStepFactor()
    {
        return this.labelLevelStepFactor.getValue().doubleValue();
    }

    @Override
    public final synchronized void setLevelStepFactor(double factor)
    {
        if (getLevelStepFactor() == factor)
        {
            return;
        }

        this.labelLevelStepFactor.setValue(Double.valueOf(factor));
        this.m_chart.sendUpdateNeeded();
    }

    @Override
    public final synchronized int getMaxNumLevels()
    {
        return this.labelMaxNumLevels.getValue().intValue();
    }

    @Override
    public final synchronized void setMaxNumLevels(int numLevels)
    {
        if (getMaxNumLevels() == numLevels)
        {
            return;
        }

        this.labelMaxNumLevels.setValue(Integer.valueOf(numLevels));
        this.m_chart.sendUpdateNeeded();
    }

    /**
     * Created on first use and bound to the chart. Before labels or image maps are built, the
     * chart-level format is merged into it.
     */
    @Override
    public final synchronized ICurrencyFormat getCurrencyFormat()
    {
        if (this.currencyFormat == null)
        {
            this.currencyFormat = new CurrencyFormat(this.m_chart);
        }

        return this.currencyFormat;
    }

    @Override
    public final synchronized INumberFormat getNumberFormat()
    {
        if (this.numberFormat == null)
        {
            this.numberFormat = new NumberFormat(this.m_chart);
        }

        return this.numberFormat;
    }

    LabelGroupSceneNode getOutlierLabels()
    {
        return outlierLabels;
    }

    /**
     * Image-map strings and wrapped texts are reset to null rather than emptied; they are created
     * only when needed.
     */
    private void resetLabelArrays()
    {
        this.labelPositions = new ArrayPointFloat3();
        this.labelValueIndices = new ArrayInt();
        this.labelTexts = new ArrayString();
        this.imageMapStrings = null;
        this.labelLevels = new ArrayList<Integer>();
        this.wrappedLabelTexts = null;
    }

    /**
     * Builds the label arrays for the outliers of one cell set. An outlier is skipped when its
     * value or X entry is null, when its Y entry is null on a 2-D field, or when its item is
     * missing. Label slots therefore need not line up with outlier indices, and labelValueIndices
     * keeps each label's item index for later scale lookups.
     */
    void prepareLabels(int cellSetIndex, CurrencyFormat parentCurrencyFormat, NumberFormat parentNumberFormat)
    {
        resetLabelArrays();

        // With no outlier values loaded there are no labels: the arrays stay empty and
        // populateLayout does nothing.
        if (this.m_outlierValues == null)
        {
            return;
        }

        LabelTemplateAttributes template = this.m_outliers.getLabelAttributes();
        template.initTemplate();

        // Without a label template on the outlier node, no labels are made.
        if (!this.m_outliers.getLabelAttributes().hasTemplate())
        {
            return;
        }
        
        // The Value keyword resolves to the outlier field's value array.
        template.loadKeyword("Value", getOutlierValueIndex());

        // The outlier field's data collection, passed to the template and image-map lookups.
        IDataArrayCollection fieldData = this.m_outlierSourceProxy.getSource().getField().getNodeDataCollection();

        // If the series has created its own format, the parent format is merged into it; otherwise
        // the parent format is used directly. The number format below follows the same rule.
        CurrencyFormat targetCurrencyFormat = this.currencyFormat;
        if (targetCurrencyFormat != null)
        {
            targetCurrencyFormat.mergeCurrencyFormat(parentCurrencyFormat);
        }
        else
        {
            if (this.m_chart != null)
            {
                targetCurrencyFormat = parentCurrencyFormat;
            }
        }

        NumberFormat targetNumberFormat = this.numberFormat;
        if (targetNumberFormat != null)
        {
            targetNumberFormat.mergeNumberFormat(parentNumberFormat);
        }
        else
        {
            if (this.m_chart != null)
            {
                targetNumberFormat = parentNumberFormat;
            }
        }

        if (targetCurrencyFormat != null)
        {
            template.setCurrencyFormat(targetCurrencyFormat);
        }

        if (targetNumberFormat != null)
        {
            template.setNumberFormat(targetNumberFormat);
        }

        // The label group may carry its own image-map template. When it does, it receives the same
        // keyword and the same formats.
        this.outlierLabels.initTemplate();

        if (this.outlierLabels.hasImageMapTemplate())
        {
            this.outlierLabels.loadKeyword("Value", getOutlierValueIndex());
            this.outlierLabels.setCurrencyFormat(targetCurrencyFormat);
            this.outlierLabels.setNumberFormat(targetNumberFormat);
        }

        DataTagEnum tag = DataTagEnum.SIMPLE_TEXT;

        int nElements = this.m_outlierValues.getNumValues();

        for (int index = 0; index < nElements; index++)
        {
            // Outliers with a null value or a null X entry get no label.
            if (((this.m_outlierValuesMask == null) || (!this.m_outlierValuesMask.getNull(index)))
                    && ((this.m_outlierXMask == null) || (!this.m_outlierXMask.getNull(index))))
            {
                int entryIndex = this.m_outlierXEntries.getValue(index);
                if (this.m_numDimensions == 2)
                {
                    if ((this.m_outlierYMask != null) && (this.m_outlierYMask.getNull(index)))
                    {
                        continue;
                    }
                    // Flattened item index. For example, with 5 entries along X, entry (2, 3) maps
                    // to 2 + 3 * 5 = 17.
                    entryIndex += (this.m_outlierYEntries.getValue(index) * this.m_dimension0Size);
                }

                // Outliers of a missing item are skipped, matching generateOutliers, so only drawn
                // items get labels.
                if (isMissingAt(entryIndex))
                {
                    continue;
                }

                // The template is evaluated at the outlier index, not at the item index.
                String labelString = template.getString(cellSetIndex, index, fieldData);
                String displayString;
                // A pre-filtered label keeps its slot with empty text, so all the parallel arrays
                // stay aligned.
                if (this.labelLayoutUtil.isLabelPreFiltered(index))
                {
                    displayString = "";
                }
                else
                {
                    displayString = this.labelLayoutUtil.truncateLabel(labelString);
                }

                this.labelTexts.pushBack(displayString);
                // Every label starts at level 0. The layout code raises levels later through
                // setLevel.
                this.labelLevels.add(Integer.valueOf(0));

                if (this.outlierLabels.hasImageMapTemplate())
                {
                    String imageMapString = this.outlierLabels.getImageMapString(cellSetIndex, index, fieldData);
                    if (this.imageMapStrings == null)
                    {
                        this.imageMapStrings = new ArrayString();
                    }
                    this.imageMapStrings.pushBack(imageMapString);
                }

                // One tagged label switches the whole set to formatted text. Once the set has
                // switched, later labels are not parsed.
                if ((tag == DataTagEnum.SIMPLE_TEXT) && (new FormattedTextParser(labelString).containsTags()))
                {
                    tag = DataTagEnum.FORMATTED_TEXT;
                }

                // Cell info value 0 is the item's centre in x and depth, and value 1 is its
                // extents.
                ArrayPointFloat2 cellCoords = this.m_chart.getCellInfo(entryIndex, cellSetIndex);
                float xCoord = cellCoords.getValue(0).getX();
                float yCoord = cellCoords.getValue(0).getY();

                float value = this.m_outlierValues.getValue(index);

                // Half the cell's depth extent. FRONT moves the anchor that far toward positive
                // depth, BACK moves it toward negative depth, and any other position leaves it
                // centred. For example, a depth extent of 0.6 gives an offset of 0.3.
                double quantitySize = cellCoords.getValue(1).getY();
                double labelYOffset = quantitySize / 2.0D;
                
                float xOffset = 0;
                float yOffset = 0;
                float zOffset = 0;
                AnchorPointDepthPositionEnum depthPosition = this.labelProperties.getAnchorPointDepthPosition();
                if (depthPosition == AnchorPointDepthPositionEnum.FRONT)
                {
                    zOffset = (float)labelYOffset;
                }
                else if (depthPosition == AnchorPointDepthPositionEnum.BACK)
                {
                    zOffset = (float)(-labelYOffset);
                }
                
                // Anchor at the cell's x centre, with the mapped outlier value as height and the
                // cell's depth centre plus the depth offset as depth.
                this.labelPositions.pushBack(new PointFloat3((xCoord + xOffset), (value + yOffset), (yCoord + zOffset)));

                this.labelValueIndices.pushBack(entryIndex);
            }
        }

        this.textDataTag = tag;
    }

    boolean hasLabelTemplate()
    {
        return this.m_outliers.getLabelAttributes().hasTemplate();
    }

    /**
     * Returns -1 for an index outside the label list instead of throwing.
     */
    int getLabelLevel(int index)
    {
        if ((index > -1) && (index < this.labelLevels.size()))
        {
            return this.labelLevels.get(index).intValue();
        }

        return -1;
    }

    /**
     * Stores a label's level. With wrapping allowed, each call also swaps the label's current text
     * with its stored alternative, so successive calls alternate between wrapped and original
     * text. getMaxNumLevels(int) must have run for the index first, because the swap reads
     * wrappedLabelTexts.
     */
    protected void setLevel(int index, int level)
    {
        if ((index > -1) && (index < this.labelLevels.size()))
        {
            this.labelLevels.set(index, Integer.valueOf(level));
            if (this.labelLayoutUtil.getAllowLabelWrapping())
            {
                String wrappedLabelText = this.wrappedLabelTexts.getValue(index);
                this.wrappedLabelTexts.setValue(index, this.labelTexts.getValue(index));
                this.labelTexts.setValue(index, wrappedLabelText);
            }
        }
    }

    /**
     * Takes a label index despite its parameter name. When wrapping is on and the stored
     * alternative is a different string object from the current text, the stored level is halved,
     * undoing the doubling in getMaxNumLevels(int). A level of 5 becomes 2.
     */
    private int getAdjustedLabelLevel(int level)
    {
        int adjustedLevel = this.labelLevels.get(level).intValue();
        
        boolean wrappingOn = this.labelLayoutUtil.getAllowLabelWrapping();
        boolean labelWrapped = (wrappingOn) && (this.wrappedLabelTexts != null)
                && (this.wrappedLabelTexts.getValue(level) != this.labelTexts.getValue(level));
        boolean doLabelWrap = labelWrapped;
        if (doLabelWrap)
        {
            adjustedLevel /= 2;
        }
        
        return adjustedLevel;
    }

    /**
     * Level budget for one label. With wrapping on, the wrapped text is computed once and cached.
     * When getWrappedText returns null, the original string is cached, which later reads as 'not
     * wrapped'. A label that does wrap gets twice the budget, so 100 becomes 200, and the set
     * switches to formatted text.
     */
    protected int getMaxNumLevels(int index)
    {
        int maxNumLevels = getMaxNumLevels();

        boolean wrappingOn = this.labelLayoutUtil.getAllowLabelWrapping();
        boolean doLabelWrap = wrappingOn;
        if (doLabelWrap)
        {
            if (this.wrappedLabelTexts == null)
            {
                this.wrappedLabelTexts = new ArrayString(new Dimensions(this.labelTexts.getNumValues()));
            }

            String lblStr = this.labelTexts.getValue(index);
            String wrappedStr;
            if (this.wrappedLabelTexts.getValue(index) != null)
            {
                wrappedStr = this.wrappedLabelTexts.getValue(index);
            }
            else
            {
                wrappedStr = this.labelLayoutUtil.getWrappedText(this.labelTexts.getValue(index));
                if (wrappedStr == null)
                {
                    wrappedStr = lblStr;
                }
                else
                {
                    this.textDataTag = DataTagEnum.FORMATTED_TEXT;
                }
                this.wrappedLabelTexts.setValue(index, wrappedStr);
            }
            // identity comparison: a wrapped label is a different string instance
            doLabelWrap = (wrappedStr != lblStr);
        }
        if (doLabelWrap)
        {
            maxNumLevels *= 2;
        }
        return maxNumLevels;
    }

    /**
     * Puts every label back to level 0 without touching the texts.
     */
    void resetLabelLevels()
    {
        for (int i = 0; i < this.labelLevels.size(); i++)
        {
            this.labelLevels.set(i, Integer.valueOf(0));
        }
    }

    /**
     * Requires layoutLabels to have run, since it acts on the stored layout.
     */
    void filterLabels(boolean[] filter)
    {
        this.textLayout.setFilterOutLabels(filter);
    }

    int getLabelCount()
    {
        int nVals = this.labelTexts.getNumValues();
        return nVals;
    }

    /**
     * Reads from the layout made by the last layoutLabels call.
     */
    ArrayPointFloat3 getLabelBackgroundVertices()
    {
        return this.textLayout.getProjectedLabelBackgroundVertices();
    }

    /**
     * Lays out only the label at index level on a separate layout and returns that layout's
     * projected background vertices. textLayout is left untouched.
     */
    ArrayPointFloat3 getLabelBackgroundVerticesAt(Context context, int level)
    {
        TextLayout layout = new TextLayout();
        populateLayout(layout, context, true, level);
        return layout.getProjectedLabelBackgroundVertices();
    }

    /**
     * Replaces the stored layout with a fresh one covering every label.
     */
    void layoutLabels(Context context, boolean positionLabels)
    {
        this.textLayout = new TextLayout();
        populateLayout(this.textLayout, context, positionLabels, -1);
    }

    /**
     * Feeds labels, leader directions and text style into a layout and runs it under the chart's
     * transforms. A level of -1 lays out every label; any other value lays out only the label at
     * that index, and leaderDirections is indexed from that start.
     */
    private void populateLayout(TextLayout layout, Context context, boolean positionLabels, int level)
    {
        // Series count, compared with cellSetIndex below to find the last series.
        long nCellSets = this.m_chart.getNumSeries();
        // Nothing to lay out until prepareLabels has produced labels.
        if ((this.labelPositions == null) || (this.labelPositions.getNumValues() == 0))
        {
            return;
        }

        // Leader style 1, unless a leader direction computed below is non-zero, which switches it
        // to 2.
        int layoutStyle = 1;

        Matrix4x4 labelInverseScaleMat = this.m_chart.getLabelInverseScaleMatrix();
        Matrix4x4 labelScaleMat = this.m_chart.getLabelScaleMatrix();

        TextModeEnum textMode = (TextModeEnum) this.textMode.getValue();
        BillboardTextSizeModeEnum sizeMode = (BillboardTextSizeModeEnum) this.billboardTextSizeMode.getValue();

        boolean useMatrix = false;

        int rangeStart = 0;
        int rangeFinish = 0;
        if (level == -1)
        {
            rangeStart = 0;
            rangeFinish = this.labelPositions.getNumValues() - 1;
        }
        else
        {
            rangeStart = level;
            rangeFinish = level;
        }
        // 3-D text and billboards sized by text scale are laid out in label-scaled space. Anchors
        // go through the scale matrix here, while the matrix attribute and the pushed transform
        // carry the inverse.
        if ((textMode == TextModeEnum.THREE_D)
                || ((textMode == TextModeEnum.BILLBOARD) && (sizeMode == BillboardTextSizeModeEnum.TEXT_SCALE)))
        {
            this.matrixAttribute.setMatrix(labelInverseScaleMat);
            for (int i = rangeStart; i <= rangeFinish; i++)
            {
                // Copies the anchor because transform writes into its second argument. Without the
                // copy, the stored position would be scaled again on every layout.
                PointFloat3 labelPt = new PointFloat3(this.labelPositions.getValue(i));
                labelScaleMat.transform(labelPt, labelPt);

                if (this.imageMapStrings != null)
                {
                    layout.addText(labelPt, this.labelTexts.getValue(i), this.imageMapStrings.getValue(i));
                }
                else
                {
                    layout.addText(labelPt, this.labelTexts.getValue(i));
                }
            }
            useMatrix = true;
        }
        else
        {
            // Other text modes use the stored anchors unscaled and no label matrix.
            this.matrixAttribute.resetValue();
            if (level == -1)
            {
                // A full layout hands over the whole arrays instead of adding labels one at a
                // time.
                layout.setStrings(this.labelTexts);
                layout.setCoords(this.labelPositions);
                if (this.imageMapStrings != null)
                {
                    layout.setImageMaps(this.imageMapStrings);
                }
            }
            else
            {
                for (int i = rangeStart; i <= rangeFinish; i++)
                {
                    PointFloat3 labelPt = this.labelPositions.getValue(i);
                    if (this.imageMapStrings != null)
                    {
                        layout.addText(labelPt, this.labelTexts.getValue(i), this.imageMapStrings.getValue(i));
                    }
                    else
                    {
                        layout.addText(labelPt, this.labelTexts.getValue(i));
                    }
                }
            }
        }

        // Bit 1 is always set; bit 4 is added for backgrounds, bit 2 for borders and bit 8 for
        // leaders. The layout background is enabled even when backgrounds are hidden.
        this.layoutFlags = 1;

        layout.setBackground(true);
        if (this.labelProperties.getShowLabelBackgrounds())
        {
            this.layoutFlags |= 0x4;
        }

        if (this.labelProperties.getShowLabelBorders())
        {
            layout.setBorder(true);
            this.layoutFlags |= 0x2;
        }

        if (this.labelProperties.getShowLabelLeaders())
        {
            this.layoutFlags |= 0x8;
        }

        // Number of labels in this layout: either all of them or one.
        int resultLen = rangeFinish - rangeStart + 1;
        PointFloat3 labelOffset = this.labelProperties.getLabelOffset();
        
        ArrayPointFloat3 leaderDirections = new ArrayPointFloat3(new Dimensions(resultLen));

        // leader directions for the eight positions around the anchor, plus the centre
        float[] xCompArray = { -1.0F, 1.0F, 0.0F, 0.0F, -0.707F, 0.707F, 0.707F, -0.707F, 0.0F };
        float[] yCompArray = { 0.0F, 0.0F, -1.0F, 1.0F, -0.707F, -0.707F, 0.707F, 0.707F, 0.0F };

        // Leader offsets are scaled by half of the item's glyph scale point, so leaders grow with
        // the cell.
        for (int i = rangeStart; i <= rangeFinish; i++)
        {
            PointFloat3 pf = computeScalePoint(this.labelValueIndices.getValue(i), this.cellSetIndex);
            float inX = pf.getX();
            float inY = pf.getY();
            float inZ = pf.getZ();

            float outX = inX / 2.0F;
            float outY = inY / 2.0F;
            float outZ = inZ / 2.0F;
            float outlierScaleFactor = 1.0F;

            float xOffset = 0.0F;
            float yOffset = 0.0F;
            float zOffset = 0.0F;
            int idx = 0; 
            int depth = 0;
            int labelLevel = getAdjustedLabelLevel(i);
            // With no label offset, the level chooses a direction slot. Without outlier markers,
            // level 0 uses centre slot 8, levels 1 to 8 cycle the eight directions, and each
            // further ring of eight adds one to depth. With markers the centre slot is never used,
            // level 0 points along -x, and the last series mirrors x. For example, without markers
            // level 10 gives slot 1 at depth 1: +x at twice the base distance.
            if ((labelOffset == null) || (labelOffset.isZero()))
            {
                WhiskerChartTickStyleEnum oStyle = this.m_chart.getOutlierStyle();
                if (oStyle == WhiskerChartTickStyleEnum.NONE)
                {
                    idx = labelLevel == 0 ? 8 : (labelLevel - 1) % 8;
                    depth = labelLevel == 0 ? 0 : (labelLevel - 1) / 8;
                }
                else
                {
                    idx = labelLevel % 8;
                    depth = labelLevel / 8;
                    outlierScaleFactor = cellSetIndex < (nCellSets - 1) ? 1.0F : -1F;
                }
            }
            else
            {
                // A user offset replaces the centre position. With units set, the offset is
                // converted through the context and used as is; without units, each component is a
                // fraction of the half scale point. The level then picks a direction as in the
                // marker-less case.
                if (this.labelProperties.getLabelOffsetUnits() != null)
                {
                    labelOffset = this.labelProperties.getTransformedLabelOffset(context);

                    xOffset = labelOffset.getX();
                    yOffset = labelOffset.getY();
                    zOffset = labelOffset.getZ();
                }
                else
                {
                    xOffset = labelOffset.getValue(0) * outX;
                    yOffset = labelOffset.getValue(1) * outY;
                    zOffset = labelOffset.getValue(2) * outZ;
                }
                idx = labelLevel == 0 ? 8 : (labelLevel - 1) % 8;
                depth = labelLevel == 0 ? 0 : (labelLevel - 1) / 8;
            }
            // Distance grows linearly with depth and with the level step factor, and only x is
            // mirrored. For example, half scale 0.2, step factor 1 and level 1, with no markers
            // and no offset, give slot 0 at depth 0, so x = -0.2 and y = 0.
            float ldRX = (float)(xOffset + outlierScaleFactor * xCompArray[idx] * outX * getLevelStepFactor() * (1 + depth));
            float ldRY = (float)(yOffset + yCompArray[idx] * outY * getLevelStepFactor() * (1 + depth));
            float ldRZ = (float)(zOffset);

            PointFloat3 leaderPt = new PointFloat3(ldRX, ldRY, ldRZ);
            // In scaled mode the direction is scaled the same way as the anchors.
            if (useMatrix)
            {
                labelScaleMat.transform(leaderPt, leaderPt);
            }

            if (!leaderPt.isZero())
            {
                layoutStyle = 2;
            }

            leaderDirections.setValue(i - rangeStart, leaderPt);
        }

        layout.setLeaderDirection(leaderDirections, false);
        layout.setLeaderStyle(layoutStyle);
        // Nullable style attributes are guarded. The others are passed straight through, and the
        // booleans and text scale rely on the non-null defaults given at construction.
        layout.setFontFamily(this.fontFamily.getValue());
        if (this.fontSize.getValue() != null)
        {
            layout.setFontSize(this.fontSize.getValue().doubleValue());
        }
        layout.setFontStyle((FontStyleEnum) this.fontStyle.getValue());

        layout.setFontWeight((FontWeightEnum) this.fontWeight.getValue());
        layout.setTextUnderlined(this.textUnderlined.getValue().booleanValue());
        layout.setTextStrikeThrough(this.textStrikeThrough.getValue().booleanValue());
        if (this.textAutoFlip.getValue() != null)
        {
            layout.setTextAutoFlip(this.textAutoFlip.getValue().booleanValue());
        }
        if (this.textBaselineVector.getValue() != null)
        {
            layout.setTextBaselineVector(this.textBaselineVector.getValue());
        }
        layout.setTextColor(this.textColor.getValue());
        layout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) this.textHorizontalAlignment.getValue());

        layout.setTextJustification((TextJustificationEnum) this.textJustification.getValue());

        layout.setTextMode((TextModeEnum) this.textMode.getValue());
        layout.setBillboardTextSizeMode((BillboardTextSizeModeEnum) this.billboardTextSizeMode.getValue());
        if (this.textRotation.getValue() != null)
        {
            layout.setTextRotation(this.textRotation.getValue().doubleValue());
        }
        layout.setTextScale(this.textScale.getValue().doubleValue());
        if (this.textUpVector.getValue() != null)
        {
            layout.setTextUpVector(this.textUpVector.getValue());
        }
        layout.setTextVerticalAlignment((TextVerticalAlignmentEnum) this.textVerticalAlignment.getValue());
        layout.setLabelFiltering(getLabelFiltering());
        layout.setTextDataTag(this.textDataTag);

        // Axis orders YXZ, XZY and ZYX make the layout flip axes.
        AxisOrderEnum orderEnum = this.m_chart.getAxisOrder();
        boolean flipAxes = (orderEnum == AxisOrderEnum.YXZ) || (orderEnum == AxisOrderEnum.XZY)
                || (orderEnum == AxisOrderEnum.ZYX);

        // The local transform is the chart's current matrix, multiplied by the inverse label scale
        // in scaled mode. It is pushed for the layout and popped right after, and the base matrix
        // times it is passed to layoutOnPoints.
        Matrix4x4 localTM = new Matrix4x4(this.m_chart.getCurrentMatrix());
        if (useMatrix)
        {
            localTM.multiply(labelInverseScaleMat);
        }
        context.pushTransform(localTM);

        Matrix4x4 layoutTM = new Matrix4x4(this.m_chart.getBaseMatrix());
        layoutTM.multiply(localTM);

        layout.layoutOnPoints(context, layoutTM, flipAxes, false, positionLabels);

        context.popTransform();
    }

    /**
     * Requires layoutLabels. The label builder uses the flags from the last populateLayout. A
     * second builder, requested with bits 4, is attached to the leader node only when backgrounds
     * are hidden. A null builder leaves that node's current field in place.
     */
    void updateLabelBackgrounds()
    {
        ShapeBuilder builder = this.textLayout.getBuilder(this.layoutFlags, null,
                this.labelProperties.getShowLabelBackgrounds());
        ShapeBuilder leaderBuilder = this.textLayout.getBuilder(4, null);
        if ((!this.labelProperties.getShowLabelBackgrounds()) && (leaderBuilder != null))
        {
            this.labelLeaderNode.setField(leaderBuilder.getField());
        }
        if (builder != null)
        {
            this.labelNode.setField(builder.getField());
        }
    }
    
    /**
     * Label group node that exposes its inherited image-map template attributes, so the outlier
     * label group can be configured through the same parts interface.
     */
    static class OutlierLabels extends LabelGroupSceneNode implements IWhiskerSeriesObjects  
    {
        @Override
        public ITemplateParserAttributes getImageMapTemplateAttributes()
        {
            return imageMapTemplateAttributes;
        }
    }

    /**
     * Outlier marker node that also hands out the outlier label group and its inherited label
     * template attributes.
     */
    static class Outliers extends MarkerObject implements IWhiskerSeriesOutliers
    {
        ILabelGroupSceneNode labelSceneNode;

        Outliers(ILabelGroupSceneNode labelSceneNode)
        {
            this.labelSceneNode = labelSceneNode;
        }

        @Override
        public ITemplateParserAttributes getLabelTemplateAttributes()
        {
            return _labelTemplateAttributes;
        }

        @Override
        public ILabelGroupSceneNode getLabelSceneNode()
        {
            return labelSceneNode;
        }
    }

    /**
     * Geometry node created without a field. Its label and image-map template sets register their
     * attributes on this node's own attribute list when the node is built.
     */
    static class MarkerObject extends GeometrySceneNode implements IWhiskerSeriesObjects
    {
        protected LabelTemplateAttributes _labelTemplateAttributes = new LabelTemplateAttributes(getAttributeList());
        private ImageMapTemplateAttributes imageMapAttributes = new ImageMapTemplateAttributes(getAttributeList());

        public MarkerObject()
        {
            super(null);
        }

        LabelTemplateAttributes getLabelAttributes()
        {
            return _labelTemplateAttributes;
        }

        /**
         * getImageMapAttributes and getImageMapTemplateAttributes return the same object, one
         * typed for package code and one for the interface.
         */
        ImageMapTemplateAttributes getImageMapAttributes()
        {
            return imageMapAttributes;
        }

        @Override
        public ITemplateParserAttributes getImageMapTemplateAttributes()
        {
            return imageMapAttributes;
        }

    }

    /**
     * Template attributes stored under the labelTemplate and labelNullString attribute names.
     */
    static class LabelTemplateAttributes extends TemplateAttributes
    {
        public LabelTemplateAttributes(AttributeList attributeList)
        {
            super("labelTemplate", "labelNullString", attributeList);
        }
    }

    /**
     * Template attributes stored under the imageMapTemplate and imageMapNullString attribute
     * names.
     */
    static class ImageMapTemplateAttributes extends TemplateAttributes
    {
        public ImageMapTemplateAttributes(AttributeList attributeList)
        {
            super("imageMapTemplate", "imageMapNullString", attributeList);
        }
    }

    /**
     * Glyph scale for the item at index, before the chart adjusts it. For example, extents of 0.8
     * by 0.5 give (0.5, 0.5, 0.5).
     */
    private PointFloat3 computeScalePoint(int index, int cellSetIndex)
    {
        ArrayPointFloat2 cellInfo = this.m_chart.getCellInfo(index, cellSetIndex, false);

        // all three components get the smaller of the cell's two extents
        float fX = cellInfo.getValue(1).getX();
        float fZ = cellInfo.getValue(1).getY();
        float fY;
        if (fX < fZ)
        {
            fZ = fX;
            fY = fX;
        }
        else
        {
            fX = fZ;
            fY = fZ;
        }

        PointFloat3 pt = new PointFloat3(fX, fY, fZ);
        this.m_chart.adjustGlyphScale(pt);
        return pt;
    }

    /**
     * Point-style outliers pass true along with the scale, and every other style passes false.
     * Does nothing while no outlier builder exists.
     */
    private void updateOutlierScale(int dataIndex, int cellSetIndex)
    {
        PointFloat3 pt = computeScalePoint(dataIndex, cellSetIndex);

        if (m_outlierBuilder != null)
        {
            WhiskerChartTickStyleEnum outlierStyle = this.m_chart.getOutlierStyle();
            if (outlierStyle == WhiskerChartTickStyleEnum.POINT)
            {
                m_outlierBuilder.setCurrentGlyphScale(true, pt);
            }
            else
            {
                m_outlierBuilder.setCurrentGlyphScale(false, pt);
            }
        }
    }

    /**
     * Computes the same square scale as computeScalePoint and applies it to the end, mean and,
     * when present, median builders. The end and mean builders are used without checks;
     * createBuilders always makes both.
     */
    private void updateScales(int index, int cellSetIndex)
    {
        ArrayPointFloat2 cellInfo = this.m_chart.getCellInfo(index, cellSetIndex, false);

        float fX = cellInfo.getValue(1).getX();
        float fZ = cellInfo.getValue(1).getY();
        float fY;
        if (fX < fZ)
        {
            fZ = fX;
            fY = fX;
        }
        else
        {
            fX = fZ;
            fY = fZ;
        }

        PointFloat3 pt = new PointFloat3(fX, fY, fZ);
        this.m_chart.adjustGlyphScale(pt);

        WhiskerChartTickStyleEnum endStyle = this.m_chart.getEndStyle();
        if (endStyle == WhiskerChartTickStyleEnum.POINT)
        {
            m_endBuilder.setCurrentGlyphScale(true, pt);
        }
        else
        {
            m_endBuilder.setCurrentGlyphScale(false, pt);
        }

        WhiskerChartTickStyleEnum meanStyle = this.m_chart.getMeanStyle();
        if (meanStyle == WhiskerChartTickStyleEnum.POINT)
        {
            m_meanBuilder.setCurrentGlyphScale(true, pt);
        }
        else
        {
            m_meanBuilder.setCurrentGlyphScale(false, pt);
        }

        if (m_medianBuilder != null)
        {
            WhiskerChartTickStyleEnum medianStyle = this.m_chart.getMedianStyle();
            if (medianStyle == WhiskerChartTickStyleEnum.POINT)
            {
                m_medianBuilder.setCurrentGlyphScale(true, pt);
            }
            else
            {
                m_medianBuilder.setCurrentGlyphScale(false, pt);
            }
        }
    }

    /**
     * Outliers take the colour of the item they belong to, looked up at its flattened index. LINE
     * outliers on RECTANGLE charts pass false as the coloured flag.
     */
    private void updateOutlierColor(int entryIndex)
    {
        Array outlierElementColorValue = null;
        NullMask outlierElementColorNullMask = null;
        boolean outlierElementColored = false;
        ArrayInt entryIndices = new ArrayInt(new Dimensions(1));
        entryIndices.setValue(0, entryIndex);
        if (this.m_colorValues != null)
        {
            outlierElementColored = true;
            outlierElementColorValue = this.m_colorValues.getValuesAtIndices(entryIndices);
            outlierElementColorNullMask = this.m_colorMask == null ? null
                    : this.m_colorMask.getNullMaskAtIndices(entryIndices);
        }

        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();
        WhiskerChartTickStyleEnum WCTS = this.m_chart.getOutlierStyle();

        if (this.m_outlierBuilder != null)
        {
            if ((WCTS == WhiskerChartTickStyleEnum.LINE) && (WCS == WhiskerChartStyleEnum.RECTANGLE))
            {
                this.m_outlierBuilder.setCurrentColor(false, outlierElementColorValue, outlierElementColorNullMask);
            }
            else
            {
                this.m_outlierBuilder.setCurrentColor(outlierElementColored, outlierElementColorValue,
                        outlierElementColorNullMask);
            }
        }
    }

    /**
     * Per-item colour comes from a one-element lookup into the colour array and its mask. End,
     * mean and median ticks drawn as LINE on RECTANGLE charts pass false as the coloured flag,
     * while bars always take the item colour.
     */
    private void updateColors(int i)
    {
        Array colorValue = null;
        NullMask nullMask = null;
        boolean colored = false;
        ArrayInt entryIndices = new ArrayInt(new Dimensions(1));
        entryIndices.setValue(0, i);
        if (this.m_colorValues != null)
        {
            colored = true;
            colorValue = this.m_colorValues.getValuesAtIndices(entryIndices);
            nullMask = this.m_colorMask == null ? null : this.m_colorMask.getNullMaskAtIndices(entryIndices);
        }

        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();

        WhiskerChartTickStyleEnum WCTS = this.m_chart.getEndStyle();
        if ((WCTS == WhiskerChartTickStyleEnum.LINE) && (WCS == WhiskerChartStyleEnum.RECTANGLE))
        {
            this.m_endBuilder.setCurrentColor(false, colorValue, nullMask);
        }
        else
        {
            this.m_endBuilder.setCurrentColor(colored, colorValue, nullMask);
        }

        WCTS = this.m_chart.getMeanStyle();
        if ((WCTS == WhiskerChartTickStyleEnum.LINE) && (WCS == WhiskerChartStyleEnum.RECTANGLE))
        {
            this.m_meanBuilder.setCurrentColor(false, colorValue, nullMask);
        }
        else
        {
            this.m_meanBuilder.setCurrentColor(colored, colorValue, nullMask);
        }

        WCTS = this.m_chart.getMedianStyle();
        if (this.m_medianBuilder != null)
        {
            if ((WCTS == WhiskerChartTickStyleEnum.LINE) && (WCS == WhiskerChartStyleEnum.RECTANGLE))
            {
                this.m_medianBuilder.setCurrentColor(false, colorValue, nullMask);
            }
            else
            {
                this.m_medianBuilder.setCurrentColor(colored, colorValue, nullMask);
            }
        }

        if (this.m_barBuilder != null)
        {
            this.m_barBuilder.setCurrentColor(colored, colorValue, nullMask);
        }

        // Confidence regions take the item colour only in NOTCHED style. In BANDED style they keep
        // the surface colour set up by createBuilders.
        WhiskerChartConfidenceStyleEnum confStyle = this.m_chart.getConfidenceStyle();
        if (confStyle == WhiskerChartConfidenceStyleEnum.NOTCHED)
        {
            if (this.m_confidenceRegionBuilder != null)
            {
                this.m_confidenceRegionBuilder.setCurrentColor(colored, colorValue, nullMask);
            }
        }
    }

    /**
     * Whiskers span upper to top and bottom to lower. LINE draws two centre lines, and SOLID draws
     * two shapes of the chart style at full item width, plus border copies when borders are shown.
     * Other whisker styles draw nothing.
     */
    private void generateWhiskers(int index)
    {
        float top = this.m_topValues.getValue(index);
        float up = this.m_upperValues.getValue(index);
        float low = this.m_lowerValues.getValue(index);
        float bottom = this.m_bottomValues.getValue(index);

        WhiskerChartWhiskerStyleEnum wcws = this.m_chart.getWhiskerStyle();
        WhiskerChartStyleEnum wcs = this.m_chart.getStyle();
        if (wcws == WhiskerChartWhiskerStyleEnum.LINE)
        {
            this.m_whiskerBuilder.generateLine(this.m_centerX, up, this.m_centerY, this.m_centerX, top, this.m_centerY);

            this.m_whiskerBuilder.generateLine(this.m_centerX, bottom, this.m_centerY, this.m_centerX, low,
                    this.m_centerY);
        }
        else if (wcws == WhiskerChartWhiskerStyleEnum.SOLID)
        {
            if (wcs == WhiskerChartStyleEnum.RECTANGLE)
            {
                this.m_whiskerBuilder.generateRectangle(this.m_centerX - this.m_halfWidth, up, this.m_centerX
                        + this.m_halfWidth, top, this.m_centerY);

                this.m_whiskerBuilder.generateRectangle(this.m_centerX - this.m_halfWidth, bottom, this.m_centerX
                        + this.m_halfWidth, low, this.m_centerY);

                boolean border = this.m_chart.getShowBorder();
                if (border)
                {
                    this.m_borderBuilder.generateRectangle(this.m_centerX - this.m_halfWidth, up, this.m_centerX
                            + this.m_halfWidth, top, this.m_centerY);

                    this.m_borderBuilder.generateRectangle(this.m_centerX - this.m_halfWidth, bottom, this.m_centerX
                            + this.m_halfWidth, low, this.m_centerY);

                }

            }
            else if (wcs == WhiskerChartStyleEnum.BOX)
            {
                this.m_whiskerBuilder.generateBox(this.m_centerX - this.m_halfWidth, up, this.m_centerX
                        + this.m_halfWidth, top, this.m_centerY - this.m_halfHeight, this.m_centerY + this.m_halfHeight);

                this.m_whiskerBuilder.generateBox(this.m_centerX - this.m_halfWidth, bottom, this.m_centerX
                        + this.m_halfWidth, low, this.m_centerY - this.m_halfHeight, this.m_centerY + this.m_halfHeight);

                boolean border = this.m_chart.getShowBorder();
                if (border)
                {
                    this.m_borderBuilder.generateBox(this.m_centerX - this.m_halfWidth, up, this.m_centerX
                            + this.m_halfWidth, top, this.m_centerY - this.m_halfHeight, this.m_centerY
                            + this.m_halfHeight);

                    this.m_borderBuilder.generateBox(this.m_centerX - this.m_halfWidth, bottom, this.m_centerX
                            + this.m_halfWidth, low, this.m_centerY - this.m_halfHeight, this.m_centerY
                            + this.m_halfHeight);

                }
            }
            else if (wcs == WhiskerChartStyleEnum.CYLINDER)
            {
                // Untapered cylinders: both ends share the same half width and half depth.
                this.m_whiskerBuilder.generateTaperedEllipticalCylinder(this.m_centerX, up, top, this.m_centerY,
                        this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight, false, false);

                this.m_whiskerBuilder.generateTaperedEllipticalCylinder(this.m_centerX, bottom, low, this.m_centerY,
                        this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight, false, false);

                boolean border = this.m_chart.getShowBorder();
                if (border)
                {
                    this.m_borderBuilder.generateTaperedEllipticalCylinder(this.m_centerX, up, top, this.m_centerY,
                            this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight);

                    this.m_borderBuilder.generateTaperedEllipticalCylinder(this.m_centerX, bottom, low, this.m_centerY,
                            this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight);

                }
            }
        }
    }

    /**
     * Draws a rectangle flat at height y: x1 to x2 span x, and y1 to y2 span depth. A quarter-turn
     * Euler rotation is set on the builder while the rectangle is emitted; afterwards the builder
     * receives the transform the mean builder held on entry.
     */
    private void generateRotatedRectangle(ShapeBuilder builder, float x1, float y1, float x2, float y2, float y)
    {
        Matrix4x4 mat1 = this.m_meanBuilder.getTransform();

        builder.setTransform(Matrix4x4.createEulerRotation(Math.PI / 2.0, 0.0, 0.0));

        builder.generateRectangle(x1, y1, x2, y2, -y);
        builder.setTransform(mat1);
    }

    /**
     * Draws the mean tick. A mean on or beyond either box edge gets a surface, while one strictly
     * inside the box is drawn as outline only, because the mean builder is set to border output.
     */
    private void generateMean(int index, boolean confidence)
    {
        WhiskerChartTickStyleEnum WCTS = this.m_chart.getMeanStyle();
        if (WCTS == WhiskerChartTickStyleEnum.NONE)
        {
            return;
        }

        float mean = this.m_meanValues.getValue(index);
        float upperval = this.m_upperValues.getValue(index);
        float lowerval = this.m_lowerValues.getValue(index);
        boolean createSurface = (mean <= lowerval) || (mean >= upperval);

        this.m_meanBuilder.setCreateSurface(createSurface);

        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();

        float tempHalfWidth = this.m_halfWidth;
        float tempHalfHeight = this.m_halfHeight;
        // Notched drawing narrows the tick to the notch waist. With a notch scale of 0.1 the trim
        // ratio is 0.2, so a half width of 0.5 becomes 0.4.
        if (confidence)
        {
            float trimRatio = (float) (this.m_chart.getNotchScale() * 2.0D);
            tempHalfWidth *= (1.0F - trimRatio);
            tempHalfHeight *= (1.0F - trimRatio);
        }

        // POINT draws at the centre. LINE draws a line, a flat rectangle or an ellipse to match
        // the chart style, and draws nothing for any other chart style.
        if (WCTS == WhiskerChartTickStyleEnum.POINT)
        {
            this.m_meanBuilder.generatePoint(this.m_centerX, mean, this.m_centerY);
        }
        else if (WCTS == WhiskerChartTickStyleEnum.LINE)
        {
            if (WCS == WhiskerChartStyleEnum.RECTANGLE)
            {
                this.m_meanBuilder.generateLine(this.m_centerX - tempHalfWidth, mean, this.m_centerY, this.m_centerX
                        + tempHalfWidth, mean, this.m_centerY);

            }
            else if (WCS == WhiskerChartStyleEnum.BOX)
            {
                generateRotatedRectangle(this.m_meanBuilder, this.m_centerX - tempHalfWidth, this.m_centerY
                        - tempHalfHeight, this.m_centerX + tempHalfWidth, this.m_centerY + tempHalfHeight, mean);

            }
            else if (WCS == WhiskerChartStyleEnum.CYLINDER)
            {
                this.m_meanBuilder.generateEllipse(this.m_centerX, mean, this.m_centerY, tempHalfWidth, tempHalfHeight);
            }
        }
    }

    /**
     * Draws the median tick, or nothing when no median array is loaded or the style is NONE. Half
     * extents start from the item's half extents times the chart's median scale.
     */
    private void generateMedian(int index, boolean confidence)
    {
        if (this.m_medianValues == null)
        {
            return;
        }

        WhiskerChartTickStyleEnum WCTS = this.m_chart.getMedianStyle();
        if (WCTS == WhiskerChartTickStyleEnum.NONE)
        {
            return;
        }

        float median = this.m_medianValues.getValue(index);
        float upperval = this.m_upperValues.getValue(index);
        float lowerval = this.m_lowerValues.getValue(index);
        boolean createSurface = (median <= lowerval) || (median >= upperval);

        // Same surface rule as the mean: a surface only on or beyond a box edge.
        this.m_medianBuilder.setCreateSurface(createSurface);

        float tempHalfWidth = this.m_halfWidth * (float) this.m_chart.getMedianScale();
        float tempHalfHeight = this.m_halfHeight * (float) this.m_chart.getMedianScale();

        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();

        // In notched drawing the median width follows the notch, running from a waist width at the
        // mean to full width at the confidence bound, according to where the median lies between
        // them.
        if (confidence)
        {
            float lowerConf = this.m_lowerConfidenceValues.getValue(index);
            float upperConf = this.m_upperConfidenceValues.getValue(index);
            float mean = this.m_meanValues.getValue(index);

            float haloWidth = (float) (tempHalfWidth * (1.0D - this.m_chart.getNotchScale() * 2.0D));

            float haloHeight = (float) (tempHalfHeight * (1.0D - this.m_chart.getNotchScale() * 2.0D));
            double ratio = 1.0D;
            // ratio stays 1, full width, when the median equals the mean or matches none of the
            // conditions. For example, mean 5, median 6, upper confidence 7 and upper 8 give a
            // ratio of 0.5. With half width 0.4 and notch scale 0.25, the waist is 0.2 and the
            // result is 0.3.
            if (median > mean)
            {
                if ((median < upperConf) && (upperConf < upperval))
                {
                    ratio = (median - mean) / (upperConf - mean);
                }
                else if ((median < upperval) && (upperval < upperConf))
                {
                    ratio = (median - mean) / (upperConf - mean);
                }
            }
            else if (median < mean)
            {
                if ((median > lowerConf) && (lowerConf > lowerval))
                {
                    ratio = (mean - median) / (mean - lowerConf);
                }
                else if ((median > lowerval) && (lowerval > lowerConf))
                {
                    ratio = (mean - median) / (mean - lowerConf);
                }
            }
            // Linear blend from the waist to the full half extent by ratio.
            tempHalfWidth = (float) (haloWidth + ratio * (tempHalfWidth - haloWidth));
            tempHalfHeight = (float) (haloHeight + ratio * (tempHalfHeight - haloHeight));
        }

        if (WCTS == WhiskerChartTickStyleEnum.POINT)
        {
            this.m_medianBuilder.generatePoint(this.m_centerX, median, this.m_centerY);
        }
        else if (WCTS == WhiskerChartTickStyleEnum.LINE)
        {
            if (WCS == WhiskerChartStyleEnum.RECTANGLE)
            {
                this.m_medianBuilder.generateLine(this.m_centerX - tempHalfWidth, median, this.m_centerY,
                        this.m_centerX + tempHalfWidth, median, this.m_centerY);

            }
            else if (WCS == WhiskerChartStyleEnum.BOX)
            {
                generateRotatedRectangle(this.m_medianBuilder, this.m_centerX - tempHalfWidth, this.m_centerY
                        - tempHalfHeight, this.m_centerX + tempHalfWidth, this.m_centerY + tempHalfHeight, median);

            }
            else if (WCS == WhiskerChartStyleEnum.CYLINDER)
            {
                this.m_medianBuilder.generateEllipse(this.m_centerX, median, this.m_centerY, tempHalfWidth,
                        tempHalfHeight);
            }
        }
    }

    /**
     * Draws end ticks at top and bottom, or nothing for NONE. POINT draws two points. LINE draws
     * lines, flat rectangles or ellipses to match the chart style, with border copies on box and
     * cylinder styles when borders are shown.
     */
    private void generateEnds(int index)
    {
        WhiskerChartTickStyleEnum WCTS = this.m_chart.getEndStyle();
        if (WCTS == WhiskerChartTickStyleEnum.NONE)
        {
            return;
        }

        float top = this.m_topValues.getValue(index);
        float bottom = this.m_bottomValues.getValue(index);

        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();

        if (WCTS == WhiskerChartTickStyleEnum.POINT)
        {
            // Point ends sit at the top and bottom values on the centre line.
            this.m_endBuilder.generatePoint(this.m_centerX, top, this.m_centerY);

            this.m_endBuilder.generatePoint(this.m_centerX, bottom, this.m_centerY);

        }
        else if (WCTS == WhiskerChartTickStyleEnum.LINE)
        {
            if (WCS == WhiskerChartStyleEnum.RECTANGLE)
            {
                this.m_endBuilder.generateLine(this.m_centerX - this.m_halfWidth, top, this.m_centerY, this.m_centerX
                        + this.m_halfWidth, top, this.m_centerY);

                this.m_endBuilder.generateLine(this.m_centerX - this.m_halfWidth, bottom, this.m_centerY,
                        this.m_centerX + this.m_halfWidth, bottom, this.m_centerY);

            }
            else if (WCS == WhiskerChartStyleEnum.BOX)
            {
                // Box style draws each end as a flat rectangle covering the item's full footprint.
                generateRotatedRectangle(this.m_endBuilder, this.m_centerX - this.m_halfWidth, this.m_centerY
                        - this.m_halfHeight, this.m_centerX + this.m_halfWidth, this.m_centerY + this.m_halfHeight, top);

                generateRotatedRectangle(this.m_endBuilder, this.m_centerX - this.m_halfWidth, this.m_centerY
                        - this.m_halfHeight, this.m_centerX + this.m_halfWidth, this.m_centerY + this.m_halfHeight,
                        bottom);

                boolean border = this.m_chart.getShowBorder();
                if (border)
                {
                    generateRotatedRectangle(this.m_borderBuilder, this.m_centerX - this.m_halfWidth, this.m_centerY
                            - this.m_halfHeight, this.m_centerX + this.m_halfWidth, this.m_centerY + this.m_halfHeight,
                            top);

                    generateRotatedRectangle(this.m_borderBuilder, this.m_centerX - this.m_halfWidth, this.m_centerY
                            - this.m_halfHeight, this.m_centerX + this.m_halfWidth, this.m_centerY + this.m_halfHeight,
                            bottom);

                }

            }
            else if (WCS == WhiskerChartStyleEnum.CYLINDER)
            {
                this.m_endBuilder.generateEllipse(this.m_centerX, top, this.m_centerY, this.m_halfWidth,
                        this.m_halfHeight);

                this.m_endBuilder.generateEllipse(this.m_centerX, bottom, this.m_centerY, this.m_halfWidth,
                        this.m_halfHeight);

                boolean border = this.m_chart.getShowBorder();
                if (border)
                {
                    this.m_borderBuilder.generateEllipse(this.m_centerX, top, this.m_centerY, this.m_halfWidth,
                            this.m_halfHeight);

                    this.m_borderBuilder.generateEllipse(this.m_centerX, bottom, this.m_centerY, this.m_halfWidth,
                            this.m_halfHeight);

                }

            }
        }
    }

    /**
     * Draws the box from lower to upper at full item width in the chart style, plus a border copy
     * when borders are shown. generateItem uses it when an item has no confidence geometry.
     */
    private void generateBars(int index)
    {
        float upperval = this.m_upperValues.getValue(index);
        float lowerval = this.m_lowerValues.getValue(index);

        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();

        // capEnds is true for LINE whiskers and is passed as both end flags of box and cylinder
        // bars. SOLID whiskers leave both flags false.
        boolean capEnds = false;
        WhiskerChartWhiskerStyleEnum WCWS = this.m_chart.getWhiskerStyle();
        if (WCWS == WhiskerChartWhiskerStyleEnum.LINE)
        {
            capEnds = true;
        }

        if (WCS == WhiskerChartStyleEnum.RECTANGLE)
        {
            // Rectangle bars lie flat in the centre depth plane.
            this.m_barBuilder.generateRectangle(this.m_centerX - this.m_halfWidth, lowerval, this.m_centerX
                    + this.m_halfWidth, upperval, this.m_centerY);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                this.m_borderBuilder.generateRectangle(this.m_centerX - this.m_halfWidth, lowerval, this.m_centerX
                        + this.m_halfWidth, upperval, this.m_centerY);

            }

        }
        else if (WCS == WhiskerChartStyleEnum.BOX)
        {
            this.m_barBuilder.generateBox(this.m_centerX - this.m_halfWidth, lowerval, this.m_centerX
                    + this.m_halfWidth, upperval, this.m_centerY - this.m_halfHeight, this.m_centerY + this.m_halfHeight,
                    capEnds, capEnds);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                this.m_borderBuilder.generateBox(this.m_centerX - this.m_halfWidth, lowerval, this.m_centerX
                        + this.m_halfWidth, upperval, this.m_centerY - this.m_halfHeight, this.m_centerY
                        + this.m_halfHeight);

            }

        }
        else if (WCS == WhiskerChartStyleEnum.CYLINDER)
        {
            this.m_barBuilder.generateTaperedEllipticalCylinder(this.m_centerX, lowerval, upperval, this.m_centerY,
                    this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight, capEnds, capEnds);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                this.m_borderBuilder.generateTaperedEllipticalCylinder(this.m_centerX, lowerval, upperval,
                        this.m_centerY, this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight);

            }
        }
    }

    /**
     * Draws one half of a notched region, from iLow (the mean) toward iHigh (a confidence bound),
     * with iValue the box edge between them. top turns on notch trimming; with top false the trim
     * ratio is 0 and the region keeps full width. banded selects only the vertex order and the
     * prism depth order, and generateItem passes true for the lower half.
     */
    private void generateNotchedRegion(int dataIndex, float iLow, float iHigh, float iValue, boolean capEnds, boolean top,
            boolean banded)
    {
        double trimRatio;
        if (top)
        {
            trimRatio = this.m_chart.getNotchScale() * 2.0D;
        }
        else
        {
            trimRatio = 0.0D;
        }

        float wide = this.m_halfWidth;
        float high = this.m_halfHeight;

        float trimWide = (float) (wide * (1.0D - trimRatio));
        float trimHigh = (float) (high * (1.0D - trimRatio));

        // Width at iValue, interpolated linearly from trimWide at iLow to full width at iHigh. For
        // example, iLow 5, iValue 7, iHigh 8, wide 0.4 and trimWide 0.2 give 0.4 - 0.2 * 1 / 3 =
        // 0.333. Calls from generateItem never have iHigh equal to iLow, because the bound lies
        // strictly beyond the box edge.
        float trimWide1 = wide - (wide - trimWide) * (iHigh - iValue) / (iHigh - iLow);
        float trimHigh1 = high - (high - trimHigh) * (iHigh - iValue) / (iHigh - iLow);

        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();

        if (WCS == WhiskerChartStyleEnum.RECTANGLE)
        {
            // Rectangle style. With trimming, a quad tapers from trimWide at iLow to trimWide1 at
            // iValue, and two side triangles join the outer edge at iValue and iHigh to the
            // tapered edge at iValue. Without trimming, a single full-width quad covers iLow to
            // iHigh.
            if (banded)
            {
                if (top)
                {
                    this.m_confidenceRegionBuilder.generateQuad(this.m_centerX - trimWide, iLow, this.m_centerX
                            - trimWide1, iValue, this.m_centerX + trimWide1, iValue, this.m_centerX + trimWide, iLow,
                            this.m_centerY);

                    this.m_confidenceRegionBuilder.generateTriangle(this.m_centerX - wide, iValue, this.m_centerX - wide,
                            iHigh, this.m_centerX - trimWide1, iValue, this.m_centerY);

                    this.m_confidenceRegionBuilder.generateTriangle(this.m_centerX + wide, iValue, this.m_centerX
                            + trimWide1, iValue, this.m_centerX + wide, iHigh, this.m_centerY);
                }
                else
                {
                    this.m_confidenceRegionBuilder.generateQuad(this.m_centerX - this.m_halfWidth, iLow, this.m_centerX
                            - this.m_halfWidth, iHigh, this.m_centerX + this.m_halfWidth, iHigh, this.m_centerX
                            + this.m_halfWidth, iLow, this.m_centerY);
                }
            }
            else if (top)
            {
                this.m_confidenceRegionBuilder.generateQuad(this.m_centerX - trimWide, iLow, this.m_centerX + trimWide,
                        iLow, this.m_centerX + trimWide1, iValue, this.m_centerX - trimWide1, iValue, this.m_centerY);

                this.m_confidenceRegionBuilder.generateTriangle(this.m_centerX - wide, iValue, this.m_centerX
                        - trimWide1, iValue, this.m_centerX - wide, iHigh, this.m_centerY);

                this.m_confidenceRegionBuilder.generateTriangle(this.m_centerX + wide, iValue,
                        this.m_centerX + wide, iHigh, this.m_centerX + trimWide1, iValue, this.m_centerY);

            }
            else
            {
                this.m_confidenceRegionBuilder.generateQuad(this.m_centerX - wide, iLow, this.m_centerX + wide, iLow,
                        this.m_centerX + wide, iHigh, this.m_centerX - wide, iHigh, this.m_centerY);
            }

            // Border. On trimmed halves it draws the side triangles, the two tapered edges and the
            // line across at iValue; otherwise it draws a full-width quad from iLow to iValue.
            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                if (top)
                {
                    this.m_borderBuilder.generateTriangle(this.m_centerX - wide, iValue, this.m_centerX - trimWide1,
                            iValue, this.m_centerX - wide, iHigh, this.m_centerY);

                    this.m_borderBuilder.generateTriangle(this.m_centerX + wide, iValue, this.m_centerX + trimWide1,
                            iValue, this.m_centerX + wide, iHigh, this.m_centerY);

                    this.m_borderBuilder.generateLine(this.m_centerX - trimWide, iLow, this.m_centerY, this.m_centerX
                            - trimWide1, iValue, this.m_centerY);

                    this.m_borderBuilder.generateLine(this.m_centerX + trimWide, iLow, this.m_centerY, this.m_centerX
                            + trimWide1, iValue, this.m_centerY);

                    this.m_borderBuilder.generateLine(this.m_centerX - trimWide1, iValue, this.m_centerY,
                            this.m_centerX + trimWide1, iValue, this.m_centerY);

                }
                else
                {
                    this.m_borderBuilder.generateQuad(this.m_centerX - wide, iLow, this.m_centerX + wide, iLow,
                            this.m_centerX + wide, iValue, this.m_centerX - wide, iValue, this.m_centerY);

                }
            }

        }
        else if (WCS == WhiskerChartStyleEnum.BOX)
        {
            // Box style: a truncated pyramid narrows from iLow to iValue, then a triangular prism
            // on each side spans the depth between iValue and iHigh.
            this.m_confidenceRegionBuilder.generateTruncatedPyramid(this.m_centerX, iLow, iValue, this.m_centerY,
                    trimWide, trimWide1, trimHigh, trimHigh1, false, capEnds);

            ArrayPointFloat2 coord1 = new ArrayPointFloat2(new Dimensions(3));
            coord1.setValue(0, new PointFloat2(this.m_centerX - this.m_halfWidth, iValue));
            coord1.setValue(1, new PointFloat2(this.m_centerX - trimWide1, iValue));
            coord1.setValue(2, new PointFloat2(this.m_centerX - this.m_halfWidth, iHigh));

            // banded swaps the two depth limits passed to generatePrism.
            if (banded)
            {
                this.m_confidenceRegionBuilder.generatePrism(coord1, this.m_centerY + this.m_halfHeight, this.m_centerY
                        - this.m_halfHeight, true, true);

            }
            else
            {
                this.m_confidenceRegionBuilder.generatePrism(coord1, this.m_centerY - this.m_halfHeight,
                        this.m_centerY + this.m_halfHeight, true, true);

            }

            // Mirrors the triangle to the right side. Vertices 0 and 1 swap roles, which keeps the
            // mirrored triangle's winding the same as the left one's.
            coord1.getValue(2).setValue(0, this.m_centerX + this.m_halfWidth);
            coord1.getValue(0).setValue(0, this.m_centerX + trimWide1);
            coord1.getValue(1).setValue(0, this.m_centerX + this.m_halfWidth);

            if (banded)
            {
                this.m_confidenceRegionBuilder.generatePrism(coord1, this.m_centerY + this.m_halfHeight, this.m_centerY
                        - this.m_halfHeight, true, true);

            }
            else
            {
                this.m_confidenceRegionBuilder.generatePrism(coord1, this.m_centerY - this.m_halfHeight,
                        this.m_centerY + this.m_halfHeight, true, true);

            }

            // Box borders: the four tapered edges, the waist rectangle at iValue, and outline
            // prisms on both sides.
            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                this.m_borderBuilder.generateLine(this.m_centerX - trimWide, iLow, this.m_centerY - trimHigh,
                        this.m_centerX - trimWide1, iValue, this.m_centerY - trimHigh1);

                this.m_borderBuilder.generateLine(this.m_centerX + trimWide, iLow, this.m_centerY - trimHigh,
                        this.m_centerX + trimWide1, iValue, this.m_centerY - trimHigh1);

                this.m_borderBuilder.generateLine(this.m_centerX + trimWide, iLow, this.m_centerY + trimHigh,
                        this.m_centerX + trimWide1, iValue, this.m_centerY + trimHigh1);

                this.m_borderBuilder.generateLine(this.m_centerX - trimWide, iLow, this.m_centerY + trimHigh,
                        this.m_centerX - trimWide1, iValue, this.m_centerY + trimHigh1);

                generateRotatedRectangle(this.m_borderBuilder, this.m_centerX - trimWide1, this.m_centerY - trimHigh1,
                        this.m_centerX + trimWide1, this.m_centerY + trimHigh1, iValue);

                ArrayPointFloat2 coord = new ArrayPointFloat2(new Dimensions(3));
                coord.setValue(0, new PointFloat2(this.m_centerX - this.m_halfWidth, iValue));
                coord.setValue(1, new PointFloat2(this.m_centerX - trimWide1, iValue));
                coord.setValue(2, new PointFloat2(this.m_centerX - this.m_halfWidth, iHigh));
                this.m_borderBuilder.generatePrism(coord, this.m_centerY - this.m_halfHeight, this.m_centerY
                        + this.m_halfHeight);

                coord.getValue(0).setValue(0, this.m_centerX + this.m_halfWidth);
                coord.getValue(1).setValue(0, this.m_centerX + trimWide1);
                coord.getValue(2).setValue(0, this.m_centerX + this.m_halfWidth);
                this.m_borderBuilder.generatePrism(coord, this.m_centerY - this.m_halfHeight, this.m_centerY
                        + this.m_halfHeight);

            }

        }
        else if (WCS == WhiskerChartStyleEnum.CYLINDER)
        {
            // Cylinder style: a tapered cylinder from iLow to iValue, then one flaring from the
            // waist back to full size between iValue and iHigh, plus a full-size cylinder over the
            // same span.
            this.m_confidenceRegionBuilder.generateTaperedEllipticalCylinder(this.m_centerX, iLow, iValue, this.m_centerY,
                    trimWide, trimWide1, trimHigh, trimHigh1, false, capEnds);

            this.m_confidenceRegionBuilder.generateTaperedEllipticalCylinder(this.m_centerX, iValue, iHigh,
                    this.m_centerY, trimWide1, this.m_halfWidth, trimHigh1, this.m_halfHeight);

            this.m_confidenceRegionBuilder.generateTaperedEllipticalCylinder(this.m_centerX, iValue, iHigh,
                    this.m_centerY, this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                this.m_borderBuilder.generateEllipse(this.m_centerX, iValue, this.m_centerY, trimWide1, trimHigh1);

                this.m_borderBuilder.generateTaperedEllipticalCylinder(this.m_centerX, iValue, iHigh, this.m_centerY,
                        trimWide1, this.m_halfWidth, trimHigh1, this.m_halfHeight);

                this.m_borderBuilder.generateTaperedEllipticalCylinder(this.m_centerX, iValue, iHigh, this.m_centerY,
                        this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight);

            }
        }
    }

    /**
     * Draws one half of the confidence geometry when the bound iHigh lies within the box. It draws
     * the bar from iHigh to the box edge iValue, a region tapering from the notch waist at the
     * mean iLow to full width at iHigh, and a level marker at iHigh. top is true for the lower
     * half and selects the vertex order. For example, notch scale 0.25 and half width 0.4 give a
     * waist of 0.2.
     */
    private void generateBandedRegion(int index, float iLow, float iHigh, float iValue, boolean capEnds, boolean top)
    {
        double trimRatio = this.m_chart.getNotchScale() * 2.0D;

        float wide = this.m_halfWidth;
        float high = this.m_halfHeight;

        float trimWide = (float) (wide * (1.0D - trimRatio));
        float trimHigh = (float) (high * (1.0D - trimRatio));

        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();

        if (WCS == WhiskerChartStyleEnum.RECTANGLE)
        {
            if (top)
            {
                this.m_barBuilder.generateRectangle(this.m_centerX - wide, iValue, this.m_centerX + wide, iHigh,
                        this.m_centerY);

                // The confidence quad tapers from the waist at iLow to full width at iHigh; its
                // vertex order depends on top.
                this.m_confidenceRegionBuilder.generateQuad(this.m_centerX - trimWide, iLow, this.m_centerX - wide,
                        iHigh, this.m_centerX + wide, iHigh, this.m_centerX + trimWide, iLow, this.m_centerY);

            }
            else
            {
                this.m_barBuilder.generateRectangle(this.m_centerX - wide, iHigh, this.m_centerX + wide, iValue,
                        this.m_centerY);

                this.m_confidenceRegionBuilder.generateQuad(this.m_centerX - trimWide, iLow, this.m_centerX + trimWide,
                        iLow, this.m_centerX + wide, iHigh, this.m_centerX - wide, iHigh, this.m_centerY);

            }

            // The level marker is a full-width line at the confidence bound.
            this.m_confidenceLevelBuilder.generateLine(this.m_centerX - wide, iHigh, this.m_centerY,
                    this.m_centerX + wide, iHigh, this.m_centerY);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                this.m_borderBuilder.generateLine(this.m_centerX - trimWide, iLow, this.m_centerY, this.m_centerX
                        - wide, iHigh, this.m_centerY);

                this.m_borderBuilder.generateLine(this.m_centerX + trimWide, iLow, this.m_centerY, this.m_centerX + wide,
                        iHigh, this.m_centerY);

                this.m_borderBuilder.generateLine(this.m_centerX - wide, iHigh, this.m_centerY, this.m_centerX - wide,
                        iValue, this.m_centerY);

                this.m_borderBuilder.generateLine(this.m_centerX + wide, iHigh, this.m_centerY, this.m_centerX + wide,
                        iValue, this.m_centerY);

                this.m_borderBuilder.generateLine(this.m_centerX - wide, iValue, this.m_centerY, this.m_centerX + wide,
                        iValue, this.m_centerY);

            }

        }
        else if (WCS == WhiskerChartStyleEnum.BOX)
        {
            this.m_barBuilder.generateBox(this.m_centerX - this.m_halfWidth, iHigh, this.m_centerX + this.m_halfWidth,
                    iValue, this.m_centerY - this.m_halfHeight, this.m_centerY + this.m_halfHeight, false, capEnds);

            // The confidence region is a truncated pyramid from the waist at iLow to the full
            // footprint at iHigh.
            this.m_confidenceRegionBuilder.generateTruncatedPyramid(this.m_centerX, iLow, iHigh, this.m_centerY, trimWide,
                    this.m_halfWidth, trimHigh, this.m_halfHeight);

            generateRotatedRectangle(this.m_confidenceLevelBuilder, this.m_centerX - this.m_halfWidth, this.m_centerY
                    - this.m_halfHeight, this.m_centerX + this.m_halfWidth, this.m_centerY + this.m_halfHeight, iHigh);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                generateRotatedRectangle(this.m_borderBuilder, this.m_centerX - this.m_halfWidth, this.m_centerY
                        - this.m_halfHeight, this.m_centerX + this.m_halfWidth, this.m_centerY + this.m_halfHeight,
                        iValue);

                this.m_borderBuilder.generateLine(this.m_centerX - trimWide, iLow, this.m_centerY - trimHigh,
                        this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY - this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX - trimWide, iLow, this.m_centerY + trimHigh,
                        this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY + this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX + trimWide, iLow, this.m_centerY - trimHigh,
                        this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY - this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX + trimWide, iLow, this.m_centerY + trimHigh,
                        this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY + this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY
                        - this.m_halfHeight, this.m_centerX - this.m_halfWidth, iValue, this.m_centerY
                        - this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY
                        + this.m_halfHeight, this.m_centerX - this.m_halfWidth, iValue, this.m_centerY
                        + this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY
                        - this.m_halfHeight, this.m_centerX + this.m_halfWidth, iValue, this.m_centerY
                        - this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY
                        + this.m_halfHeight, this.m_centerX + this.m_halfWidth, iValue, this.m_centerY
                        + this.m_halfHeight);

            }

        }
        else if (WCS == WhiskerChartStyleEnum.CYLINDER)
        {
            this.m_barBuilder.generateTaperedEllipticalCylinder(this.m_centerX, iHigh, iValue, this.m_centerY,
                    this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight, false, capEnds);

            this.m_confidenceRegionBuilder.generateTaperedEllipticalCylinder(this.m_centerX, iLow, iHigh, this.m_centerY,
                    trimWide, this.m_halfWidth, trimHigh, this.m_halfHeight);

            this.m_confidenceLevelBuilder.generateEllipse(this.m_centerX, iHigh, this.m_centerY, this.m_halfWidth,
                    this.m_halfHeight);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                this.m_borderBuilder.generateEllipse(this.m_centerX, iValue, this.m_centerY, this.m_halfWidth,
                        this.m_halfHeight);

            }
        }
    }

    /**
     * BANDED-style version of generateBandedRegion. The region from the mean to the bound keeps
     * full width instead of tapering.
     */
    private void generateBandedRegionChecked(int index, float iLow, float iHigh, float iValue, boolean capEnds, boolean top)
    {
        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();

        if (WCS == WhiskerChartStyleEnum.RECTANGLE)
        {
            if (top)
            {
                // In rectangle style the bar is skipped when the bound equals the box edge, which
                // would give it zero height.
                if (iHigh != iValue)
                {
                    this.m_barBuilder.generateRectangle(this.m_centerX - this.m_halfWidth, iValue, this.m_centerX
                            + this.m_halfWidth, iHigh, this.m_centerY);

                }

                // Full-width confidence quad from the mean to the bound, with no taper.
                this.m_confidenceRegionBuilder.generateQuad(this.m_centerX - this.m_halfWidth, iLow, this.m_centerX
                        - this.m_halfWidth, iHigh, this.m_centerX + this.m_halfWidth, iHigh, this.m_centerX
                        + this.m_halfWidth, iLow, this.m_centerY);

            }
            else
            {
                if (iHigh != iValue)
                {
                    this.m_barBuilder.generateRectangle(this.m_centerX - this.m_halfWidth, iHigh, this.m_centerX
                            + this.m_halfWidth, iValue, this.m_centerY);

                }

                this.m_confidenceRegionBuilder.generateQuad(this.m_centerX - this.m_halfWidth, iLow, this.m_centerX
                        + this.m_halfWidth, iLow, this.m_centerX + this.m_halfWidth, iHigh, this.m_centerX
                        - this.m_halfWidth, iHigh, this.m_centerY);

            }

            this.m_confidenceLevelBuilder.generateLine(this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY,
                    this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                this.m_borderBuilder.generateLine(this.m_centerX - this.m_halfWidth, iLow, this.m_centerY, this.m_centerX
                        - this.m_halfWidth, iHigh, this.m_centerY);

                this.m_borderBuilder.generateLine(this.m_centerX + this.m_halfWidth, iLow, this.m_centerY, this.m_centerX
                        + this.m_halfWidth, iHigh, this.m_centerY);

                this.m_borderBuilder.generateLine(this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY,
                        this.m_centerX - this.m_halfWidth, iValue, this.m_centerY);

                this.m_borderBuilder.generateLine(this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY,
                        this.m_centerX + this.m_halfWidth, iValue, this.m_centerY);

                this.m_borderBuilder.generateLine(this.m_centerX - this.m_halfWidth, iValue, this.m_centerY,
                        this.m_centerX + this.m_halfWidth, iValue, this.m_centerY);

            }

        }
        else if (WCS == WhiskerChartStyleEnum.BOX)
        {
            this.m_barBuilder.generateBox(this.m_centerX - this.m_halfWidth, iHigh, this.m_centerX + this.m_halfWidth,
                    iValue, this.m_centerY - this.m_halfHeight, this.m_centerY + this.m_halfHeight, false, capEnds);

            this.m_confidenceRegionBuilder.generateBox(this.m_centerX - this.m_halfWidth, iLow,
                    this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY - this.m_halfHeight, this.m_centerY
                            + this.m_halfHeight);

            generateRotatedRectangle(this.m_confidenceLevelBuilder, this.m_centerX - this.m_halfWidth, this.m_centerY
                    - this.m_halfHeight, this.m_centerX + this.m_halfWidth, this.m_centerY + this.m_halfHeight, iHigh);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                generateRotatedRectangle(this.m_borderBuilder, this.m_centerX - this.m_halfWidth, this.m_centerY
                        - this.m_halfHeight, this.m_centerX + this.m_halfWidth, this.m_centerY + this.m_halfHeight,
                        iValue);

                this.m_borderBuilder.generateLine(this.m_centerX - this.m_halfWidth, iLow, this.m_centerY
                        - this.m_halfHeight, this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY
                        - this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX - this.m_halfWidth, iLow, this.m_centerY
                        + this.m_halfHeight, this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY
                        + this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX + this.m_halfWidth, iLow, this.m_centerY
                        - this.m_halfHeight, this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY
                        - this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX + this.m_halfWidth, iLow, this.m_centerY
                        + this.m_halfHeight, this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY
                        + this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY
                        - this.m_halfHeight, this.m_centerX - this.m_halfWidth, iValue, this.m_centerY
                        - this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX - this.m_halfWidth, iHigh, this.m_centerY
                        + this.m_halfHeight, this.m_centerX - this.m_halfWidth, iValue, this.m_centerY
                        + this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY
                        - this.m_halfHeight, this.m_centerX + this.m_halfWidth, iValue, this.m_centerY
                        - this.m_halfHeight);

                this.m_borderBuilder.generateLine(this.m_centerX + this.m_halfWidth, iHigh, this.m_centerY
                        + this.m_halfHeight, this.m_centerX + this.m_halfWidth, iValue, this.m_centerY
                        + this.m_halfHeight);

            }

        }
        else if (WCS == WhiskerChartStyleEnum.CYLINDER)
        {
            this.m_barBuilder.generateTaperedEllipticalCylinder(this.m_centerX, iHigh, iValue, this.m_centerY,
                    this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight, false, capEnds);

            this.m_confidenceRegionBuilder.generateTaperedEllipticalCylinder(this.m_centerX, iLow, iHigh, this.m_centerY,
                    this.m_halfWidth, this.m_halfWidth, this.m_halfHeight, this.m_halfHeight);

            this.m_confidenceLevelBuilder.generateEllipse(this.m_centerX, iHigh, this.m_centerY, this.m_halfWidth,
                    this.m_halfHeight);

            boolean border = this.m_chart.getShowBorder();
            if (border)
            {
                this.m_borderBuilder.generateEllipse(this.m_centerX, iValue, this.m_centerY, this.m_halfWidth,
                        this.m_halfHeight);

            }
        }
    }

    /**
     * BANDED-style counterpart for a bound beyond the box. It calls generateNotchedRegion with
     * trimming off, so every width equals the full half width and the notch becomes a
     * straight-sided region. top is passed through as the vertex-order flag.
     */
    private void generateNotchedRegionAlt(int index, float iLow, float iHigh, float iValue, boolean capEnds, boolean top)
    {
        generateNotchedRegion(index, iLow, iHigh, iValue, capEnds, false, top);
    }

    /**
     * Tags each part's next shapes with the item index, so picks on those shapes can be traced
     * back to the item.
     */
    private void setObjectIds(int index)
    {
        this.m_endBuilder.setObjectId(index);
        this.m_whiskerBuilder.setObjectId(index);
        this.m_meanBuilder.setObjectId(index);
        if (this.m_barBuilder != null)
        {
            this.m_barBuilder.setObjectId(index);
        }
        if (this.m_borderBuilder != null)
        {
            this.m_borderBuilder.setObjectId(index);
        }
        if (this.m_barBuilder != null)
        {
            this.m_barBuilder.setObjectId(index);
        }
        if (this.m_confidenceRegionBuilder != null)
        {
            this.m_confidenceRegionBuilder.setObjectId(index);
        }
        if (this.m_confidenceLevelBuilder != null)
        {
            this.m_confidenceLevelBuilder.setObjectId(index);
        }
        if (this.m_medianBuilder != null)
        {
            this.m_medianBuilder.setObjectId(index);
        }
    }

    /**
     * An item is missing when any of the top, upper, lower, bottom, mean, median or width masks
     * marks it null. Confidence nulls only remove the confidence geometry in generateItem, and
     * colour nulls go to the builders.
     */
    private boolean isMissingAt(int index)
    {
        boolean missing = false;
        if (this.m_hasNullMasks)
        {
            if ((this.m_topMask != null) && (this.m_topMask.getNull(index)))
            {
                missing = true;
            }
            else if ((this.m_upperMask != null) && (this.m_upperMask.getNull(index)))
            {
                missing = true;
            }
            else if ((this.m_lowerMask != null) && (this.m_lowerMask.getNull(index)))
            {
                missing = true;
            }
            else if ((this.m_bottomMask != null) && (this.m_bottomMask.getNull(index)))
            {
                missing = true;
            }
            else if ((this.m_meanMask != null) && (this.m_meanMask.getNull(index)))
            {
                missing = true;
            }
            else if ((this.m_medianMask != null) && (this.m_medianMask.getNull(index)))
            {
                missing = true;
            }
            else if ((this.m_widthMask != null) && (this.m_widthMask.getNull(index)))
            {
                missing = true;
            }
        }
        return missing;
    }
    
    /**
     * The part's own image-map template takes precedence; otherwise the series or chart parser
     * from configureImageMaps is used. With neither, or with a null result, the builder gets no
     * image-map area for the next shapes.
     */
    private void setImageMapArea(int itemIndex, MarkerObject markerObject, ShapeBuilder builder)
    {     
        String imageMapString = null;
        ImageMapTemplateAttributes atts = markerObject.getImageMapAttributes();    

        if (atts.hasTemplate())
        {
            imageMapString = atts.getString(this.cellSetIndex, itemIndex, this.dataArrayCollection);            
        }
        else if (imageMapParser != null)
        {
            imageMapString = imageMapParser.getString(this.cellSetIndex, itemIndex, this.dataArrayCollection);
        }
             
        builder.setCurrentImageMapArea(imageMapString != null, imageMapString);
    }

    /**
     * Parts whose builder does not exist in this pass are skipped.
     */
    private void setImageMapAreas(int index)
    {
        if (this.m_barBuilder != null)
        {
            setImageMapArea(index, this.m_barObjects, this.m_barBuilder);
        }
        if (this.m_endBuilder != null)
        {
            setImageMapArea(index, this.m_endObjects, this.m_endBuilder);
        }
        if (this.m_whiskerBuilder != null)
        {
            setImageMapArea(index, this.m_whiskerObjects, this.m_whiskerBuilder);
        }
        if (this.m_meanBuilder != null)
        {
            setImageMapArea(index, this.m_meanObjects, this.m_meanBuilder);
        }
        if (this.m_borderBuilder != null)
        {
            setImageMapArea(index, this.m_borderObjects, this.m_borderBuilder);
        }
        if (this.m_confidenceRegionBuilder != null)
        {
            setImageMapArea(index, this.m_confidenceRegionObjects, this.m_confidenceRegionBuilder);
        }
        if (this.m_confidenceLevelBuilder != null)
        {
            setImageMapArea(index, this.m_confidenceLevelObjects, this.m_confidenceLevelBuilder);
        }
        if (this.m_medianBuilder != null)
        {
            setImageMapArea(index, this.m_medianObjects, this.m_medianBuilder);
        }
    }

    /**
     * Draws every part of one item; a missing item produces nothing. createBuilders, updateData
     * and configureImageMaps must have run first, because the builders, value arrays and
     * cellSetIndex are read without checks.
     */
    void generateItem(int index)
    {
        if (isMissingAt(index))
        {
            return;
        }

        ArrayPointFloat2 cellInfo = this.m_chart.getCellInfo(index, this.cellSetIndex);

        this.m_centerX = cellInfo.getValue(0).getX();
        this.m_centerY = cellInfo.getValue(0).getY();

        // Half extents of the cell; the width factor then scales only x. For example, an x extent
        // of 0.8 and a width of 0.5 give a half width of 0.2.
        this.m_halfWidth = cellInfo.getValue(1).getX() / 2.0F;
        this.m_halfHeight = cellInfo.getValue(1).getY() / 2.0F;

        if (this.m_widthValues != null)
        {
            m_halfWidth *= (float) m_widthValues.getValue(index);
        }

        // Colour, scale, object ids and image-map areas are all set before any shape of this item
        // is emitted.
        updateColors(index);
        updateScales(index, this.cellSetIndex);

        setObjectIds(index);
        setImageMapAreas(index);

        generateEnds(index);
        generateWhiskers(index);

        float mean = this.m_meanValues.getValue(index);
        float upperval = this.m_upperValues.getValue(index);
        float lowerval = this.m_lowerValues.getValue(index);

        // Confidence geometry needs the mean within [lower, upper] and both confidence arrays
        // loaded. A null confidence entry turns it off, and so does, in NOTCHED style, a mean
        // outside [lower confidence, upper confidence].
        boolean hasConfidence = (!(mean > upperval) && !(mean < lowerval)
                && (this.m_upperConfidenceValues != null) && (this.m_lowerConfidenceValues != null));

        if (hasConfidence)
        {
            if ((this.m_upperConfidenceMask != null) && (this.m_upperConfidenceMask.getNull(index)))
            {
                hasConfidence = false;
            }
            else if ((this.m_lowerConfidenceMask != null) && (this.m_lowerConfidenceMask.getNull(index)))
            {
                hasConfidence = false;
            }
            else
            {
                WhiskerChartConfidenceStyleEnum whiskerChartConfidenceStyleEnum = this.m_chart.getConfidenceStyle();
                if (whiskerChartConfidenceStyleEnum == WhiskerChartConfidenceStyleEnum.NOTCHED)
                {
                    float lowerConf = this.m_lowerConfidenceValues.getValue(index);
                    float upperConf = this.m_upperConfidenceValues.getValue(index);
                    if ((lowerConf > mean) || (upperConf < mean))
                    {
                        hasConfidence = false;
                    }
                }
            }
        }
        if (hasConfidence)
        {
            float lower = this.m_lowerConfidenceValues.getValue(index);
            float upper = this.m_upperConfidenceValues.getValue(index);
            boolean capEnds = false;
            WhiskerChartWhiskerStyleEnum whiskerChartWhiskerStyleEnum = this.m_chart.getWhiskerStyle();
            if (whiskerChartWhiskerStyleEnum == WhiskerChartWhiskerStyleEnum.LINE)
            {
                capEnds = true;
            }
            WhiskerChartConfidenceStyleEnum whiskerChartConfidenceStyleEnum = this.m_chart.getConfidenceStyle();
            // In NOTCHED style each half is drawn notched when its bound lies beyond the box edge,
            // and banded otherwise. For example, mean 5, box 3 to 7 and confidence 4 to 8 give a
            // notched upper half reaching 8 and a banded lower half from 5 down to 4.
            if (whiskerChartConfidenceStyleEnum == WhiskerChartConfidenceStyleEnum.NOTCHED)
            {
                generateMean(index, true);
                generateMedian(index, true);

                if (upper > upperval)
                {
                    generateNotchedRegion(index, mean, upper, upperval, capEnds, true, false);
                }
                else
                {
                    generateBandedRegion(index, mean, upper, upperval, capEnds, false);
                }
                if (lower < lowerval)
                {
                    generateNotchedRegion(index, mean, lower, lowerval, capEnds, true, true);
                }
                else
                {
                    generateBandedRegion(index, mean, lower, lowerval, capEnds, true);
                }
            }
            else if (whiskerChartConfidenceStyleEnum == WhiskerChartConfidenceStyleEnum.BANDED)
            {
                generateMean(index, false);
                generateMedian(index, false);

                if (upper > upperval)
                {
                    generateNotchedRegionAlt(index, mean, upper, upperval, capEnds, false);
                }
                else
                {
                    generateBandedRegionChecked(index, mean, upper, upperval, capEnds, false);
                }
                if (lower < lowerval)
                {
                    generateNotchedRegionAlt(index, mean, lower, lowerval, capEnds, true);
                }
                else
                {
                    generateBandedRegionChecked(index, mean, lower, lowerval, capEnds, true);
                }
            }
        }
        else
        {
            generateMean(index, false);
            generateMedian(index, false);
            generateBars(index);
        }
    }

    /**
     * Draws the marker for outlier itemIndex in the cell described by cellInfo; NONE style draws
     * nothing. The image map reads the outlier field's data at the outlier index. LINE markers use
     * the full cell extents, without the item's width factor.
     */
    private void generateOutlierMarker(int itemIndex, ArrayPointFloat2 cellInfo)
    {
        WhiskerChartTickStyleEnum outlierStyle = this.m_chart.getOutlierStyle();
        if (outlierStyle == WhiskerChartTickStyleEnum.NONE)
        {
            return;
        }

        IDataArrayCollection dac = this.m_outlierSourceProxy.getSource().getField().getNodeDataCollection();
        
        String imageMapString = null;
        ImageMapTemplateAttributes atts = this.m_outliers.getImageMapAttributes();     
        if (atts.hasTemplate())
        {
            imageMapString = atts.getString(this.cellSetIndex, itemIndex, dac);
        }
        
        this.m_outlierBuilder.setCurrentImageMapArea(imageMapString != null, imageMapString);

        // With a glyph index set, the glyph value and null flag for this outlier are looked up and
        // passed to the builder.
        if (this.hasOutlierGlyphIndex())
        {
            ArrayInt entryIndices = new ArrayInt(new Dimensions(1));
            entryIndices.setValue(0, itemIndex);
            Array gylphValue = this.m_outlierGlyphValues.getValuesAtIndices(entryIndices);
            NullMask glyphNullMask = this.m_outlierGlyphMask == null ? null
                    : this.m_outlierGlyphMask.getNullMaskAtIndices(entryIndices);
            this.m_outlierBuilder.setCurrentGlyph(true, gylphValue, glyphNullMask);
        }

        // The marker's height is the mapped outlier value.
        float mean = this.m_outlierValues.getValue(itemIndex);

        float centX = cellInfo.getValue(0).getX();
        float centY = cellInfo.getValue(0).getY();

        float halfWidth = (float) (cellInfo.getValue(1).getX() / 2.0D);
        float halfHeight = (float) (cellInfo.getValue(1).getY() / 2.0D);

        WhiskerChartStyleEnum WCS = this.m_chart.getStyle();

        if (outlierStyle == WhiskerChartTickStyleEnum.POINT)
        {
            this.m_outlierBuilder.generatePoint(centX, mean, centY);
        }
        else if (outlierStyle == WhiskerChartTickStyleEnum.LINE)
        {
            if (WCS == WhiskerChartStyleEnum.RECTANGLE)
            {
                this.m_outlierBuilder.generateLine(centX - halfWidth, mean, centY, centX + halfWidth, mean, centY);
            }
            else if (WCS == WhiskerChartStyleEnum.BOX)
            {
                generateRotatedRectangle(this.m_outlierBuilder, centX - halfWidth, centY - halfHeight, centX + halfWidth,
                        centY + halfHeight, mean);

                boolean border = this.m_chart.getShowBorder();
                if (border)
                {
                    generateRotatedRectangle(this.m_borderBuilder, centX - halfWidth, centY - halfHeight, centX
                            + halfWidth, centY + halfHeight, mean);

                }
            }
            else if (WCS == WhiskerChartStyleEnum.CYLINDER)
            {
                this.m_outlierBuilder.generateEllipse(centX, mean, centY, halfWidth, halfHeight);

                boolean border = this.m_chart.getShowBorder();
                if (border)
                {
                    this.m_borderBuilder.generateEllipse(centX, mean, centY, halfWidth, halfHeight);

                }
            }
        }
    }

    /**
     * Checks every outlier with a non-null value and X entry. X must lie in [0, m_dimension0Size)
     * and, on 2-D fields, a non-null Y must lie in [0, m_dimension1Size); otherwise a
     * ComponentException is thrown. updateData runs this right after loading the outlier arrays.
     */
    private void validateOutlierIndices()
    {
        int nElemens = this.m_outlierValues.getNumValues();

        for (int index = 0; index < nElemens; index++)
        {
            if (((this.m_outlierValuesMask == null) || (!this.m_outlierValuesMask.getNull(index)))
                    && ((this.m_outlierXMask == null) || (!this.m_outlierXMask.getNull(index))))
            {
                int entryIndex = this.m_outlierXEntries.getValue(index);
                if ((entryIndex < 0) || (entryIndex >= this.m_dimension0Size))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_OUTLIER_INDEX,
                            "out of range index in outliers X entry index array");
                }

                if (this.m_numDimensions == 2)
                {
                    if ((this.m_outlierYMask == null) || (!this.m_outlierYMask.getNull(index)))
                    {
                        entryIndex = this.m_outlierYEntries.getValue(index);
                        if ((entryIndex < 0) || (entryIndex >= this.m_dimension1Size))
                        {
                            throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_OUTLIER_INDEX,
                                    "out of range index in outliers Y entry index array");
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws outlier markers for one cell set, skipping outliers whose value, X entry or Y entry is
     * null or whose item is missing. Uses the outlier builder from createBuilders without a null
     * check.
     */
    void generateOutliers(int cellSetIndex)
    {
        if ((this.m_outlierValues == null) || (this.m_outlierXEntries == null))
        {
            return;
        }

        int nElemens = this.m_outlierValues.getNumValues();
        ImageMapTemplateAttributes atts = this.m_outliers.getImageMapAttributes();
        // The outlier image-map template is initialised once, before the loop, with Value bound to
        // the outlier value index.
        atts.initTemplate();
        atts.loadKeyword("Value", this.getOutlierValueIndex());

        for (int index = 0; index < nElemens; index++)
        {
            if (((this.m_outlierValuesMask == null) || (!this.m_outlierValuesMask.getNull(index)))
                    && ((this.m_outlierXMask == null) || (!this.m_outlierXMask.getNull(index))))
            {
                int entryIndex = this.m_outlierXEntries.getValue(index);
                if (this.m_numDimensions == 2)
                {
                    if ((this.m_outlierYMask != null) && (this.m_outlierYMask.getNull(index)))
                    {
                        continue;
                    }
                    entryIndex += (this.m_outlierYEntries.getValue(index) * this.m_dimension0Size);
                }

                if (isMissingAt(entryIndex))
                {
                    continue;
                }

                // Colour and scale follow the outlier's item, not the outlier itself.
                updateOutlierColor(entryIndex);

                updateOutlierScale(entryIndex, cellSetIndex);

                ArrayPointFloat2 cellInfo = this.m_chart.getCellInfo(entryIndex, cellSetIndex);

                // Outlier shapes are tagged with the outlier index, which findIndex later converts
                // back into an item index. Border shapes are tagged with the item index.
                this.m_outlierBuilder.setObjectId(index);
                if (this.m_borderBuilder != null)
                {
                    this.m_borderBuilder.setObjectId(entryIndex);
                }
                generateOutlierMarker(index, cellInfo);
            }
        }
    }

    /**
     * Moves each existing builder's field and pick map onto its node, then drops every builder.
     * After this, generating again needs a fresh createBuilders call, while the pick maps remain
     * for picking and selection.
     */
    void finishGeometry()
    {
        // The end, whisker and mean builders, which createBuilders always makes, are handled
        // without null checks.
        IField field = this.m_endBuilder.getField();
        this.m_endPickMap = this.m_endBuilder.getPickMap();
        this.m_endObjects.setField(field);

        field = this.m_whiskerBuilder.getField();
        this.m_whiskerPickMap = this.m_whiskerBuilder.getPickMap();
        this.m_whiskerObjects.setField(field);

        field = this.m_meanBuilder.getField();
        this.m_meanPickMap = this.m_meanBuilder.getPickMap();
        this.m_meanObjects.setField(field);

        if (this.m_barBuilder != null)
        {
            field = this.m_barBuilder.getField();
            this.m_barPickMap = this.m_barBuilder.getPickMap();
            this.m_barObjects.setField(field);
        }

        if (this.m_borderBuilder != null)
        {
            field = this.m_borderBuilder.getField();
            this.m_borderPickMap = this.m_borderBuilder.getPickMap();
            this.m_borderObjects.setField(field);
        }

        if (this.m_confidenceRegionBuilder != null)
        {
            field = this.m_confidenceRegionBuilder.getField();
            this.m_confidenceRegionPickMap = this.m_confidenceRegionBuilder.getPickMap();
            this.m_confidenceRegionObjects.setField(field);
        }

        if (this.m_confidenceLevelBuilder != null)
        {
            field = this.m_confidenceLevelBuilder.getField();
            this.m_confidenceLevelPickMap = this.m_confidenceLevelBuilder.getPickMap();
            this.m_confidenceLevelObjects.setField(field);
        }

        if (this.m_outlierBuilder != null)
        {
            field = this.m_outlierBuilder.getField();
            this.m_outlierPickMap = this.m_outlierBuilder.getPickMap();
            this.m_outliers.setField(field);
        }

        if (this.m_medianBuilder != null)
        {
            field = this.m_medianBuilder.getField();
            this.m_medianPickMap = this.m_medianBuilder.getPickMap();
            this.m_medianObjects.setField(field);
        }

        // Releases every builder reference, so the next pass must go through createBuilders.
        this.m_barBuilder = null;
        this.m_confidenceRegionBuilder = null;
        this.m_barBuilder = null;
        this.m_confidenceLevelBuilder = null;
        this.m_endBuilder = null;
        this.m_whiskerBuilder = null;
        this.m_outlierBuilder = null;
        this.m_meanBuilder = null;
        this.m_medianBuilder = null;
        this.m_borderBuilder = null;
    }

    /**
     * Detaches all generated geometry, so parts not rebuilt in this pass show nothing.
     */
    private void clearMarkerFields()
    {
        this.m_barObjects.setField(null);
        this.m_confidenceRegionObjects.setField(null);
        this.m_confidenceLevelObjects.setField(null);
        this.m_endObjects.setField(null);
        this.m_whiskerObjects.setField(null);
        this.m_outliers.setField(null);
        this.m_meanObjects.setField(null);
        this.m_medianObjects.setField(null);
        this.m_borderObjects.setField(null);
    }

    /**
     * Clears old geometry, then creates builders and attaches child nodes for the parts this pass
     * will draw. Confidence parts need both confidence indices, outliers a connected field,
     * borders the chart's border flag, and the median part a median index. Bar, end, whisker and
     * mean builders always exist, and every builder takes the chart's axis order.
     */
    void createBuilders()
    {
        clearMarkerFields();

        if ((hasUpperConfidenceIndex()) && (hasLowerConfidenceIndex()))
        {
            WhiskerChartConfidenceStyleEnum confidenceStyle = this.m_chart.getConfidenceStyle();
            addChild(this.m_confidenceRegionObjects);
            addChild(this.m_barObjects);
            this.m_confidenceRegionBuilder = new ShapeBuilder();
            this.m_confidenceRegionBuilder.setAxisOrder(this.m_chart.getAxisOrder());
            // A user-set surface colour is kept. Otherwise BANDED style takes the chart's band
            // colour as a calculated value, and other styles clear it.
            if (this.m_surfaceColor.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                if (confidenceStyle == WhiskerChartConfidenceStyleEnum.BANDED)
                {
                    this.m_surfaceColor.setValue(this.m_chart.getBandColor(),
                            AttributeSourceModeEnum.CALCULATED);
                }
                else
                {
                    this.m_surfaceColor.resetValue();
                }
            }
        }

        addChild(this.m_barObjects);
        this.m_barBuilder = new ShapeBuilder();
        this.m_barBuilder.setAxisOrder(this.m_chart.getAxisOrder());

        addChild(this.m_endObjects);
        this.m_endBuilder = new ShapeBuilder();
        this.m_endBuilder.setAxisOrder(this.m_chart.getAxisOrder());

        addChild(this.m_whiskerObjects);
        this.m_whiskerBuilder = new ShapeBuilder();
        this.m_whiskerBuilder.setAxisOrder(this.m_chart.getAxisOrder());

        // Outliers are built only when the proxy is connected and its source currently has a
        // field.
        if ((this.m_outlierSourceProxy.isConnected()) && (this.m_outlierSourceProxy.getSource().getField() != null))
        {
            addChild(this.m_outliers);
            this.m_outlierBuilder = new ShapeBuilder();
            this.m_outlierBuilder.setAxisOrder(this.m_chart.getAxisOrder());
        }

        boolean border = this.m_chart.getShowBorder();
        if (border)
        {
            addChild(this.m_borderObjects);
            this.m_borderBuilder = new ShapeBuilder();
            this.m_borderBuilder.setAxisOrder(this.m_chart.getAxisOrder());
            // Border, confidence level, median and mean builders emit borders only, without
            // surfaces.
            this.m_borderBuilder.setCreateSurface(false);
            this.m_borderBuilder.setCreateBorder(true);
        }

        if ((hasUpperConfidenceIndex()) && (hasLowerConfidenceIndex()))
        {
            addChild(this.m_confidenceLevelObjects);
            this.m_confidenceLevelBuilder = new ShapeBuilder();
            this.m_confidenceLevelBuilder.setAxisOrder(this.m_chart.getAxisOrder());
            this.m_confidenceLevelBuilder.setCreateSurface(false);
            this.m_confidenceLevelBuilder.setCreateBorder(true);
        }

        if (hasMedianIndex())
        {
            addChild(this.m_medianObjects);
            this.m_medianBuilder = new ShapeBuilder();
            this.m_medianBuilder.setCreateSurface(false);
            this.m_medianBuilder.setCreateBorder(true);
            this.m_medianBuilder.setAxisOrder(this.m_chart.getAxisOrder());
        }

        this.m_meanBuilder = new ShapeBuilder();
        this.m_meanBuilder.setCreateSurface(false);
        this.m_meanBuilder.setCreateBorder(true);
        this.m_meanBuilder.setAxisOrder(this.m_chart.getAxisOrder());

        addChild(this.m_meanObjects);
    }

    /**
     * Binds template keywords to node-data indices on the series parser, if there is one, and on
     * each part's image-map template.
     */
    private void loadImageMapKeywords(String[] keywords, int[] indices)
    {
        if (this.imageMapParser != null)
        {
            this.imageMapParser.loadKeywords(keywords, indices);
        }

        this.m_barObjects.getImageMapAttributes().loadKeywords(keywords, indices);
        this.m_confidenceRegionObjects.getImageMapAttributes().loadKeywords(keywords, indices);
        this.m_confidenceLevelObjects.getImageMapAttributes().loadKeywords(keywords, indices);
        this.m_endObjects.getImageMapAttributes().loadKeywords(keywords, indices);
        this.m_whiskerObjects.getImageMapAttributes().loadKeywords(keywords, indices);
        this.m_meanObjects.getImageMapAttributes().loadKeywords(keywords, indices);
        this.m_medianObjects.getImageMapAttributes().loadKeywords(keywords, indices);
        this.m_borderObjects.getImageMapAttributes().loadKeywords(keywords, indices);
    }

    /**
     * Prepares image-map output for one cell set and stores cellSetIndex and dataArrayCollection
     * for generateItem. The series-level template and null string take precedence over the chart's
     * when locally set, and the parser exists only when a template was found.
     */
    void configureImageMaps(int cellSetIndex, IDataArrayCollection dataArrayCollection,
            AttributeString chartImageMapTemplate, AttributeString chartImageMapNullString)
    {
        this.cellSetIndex = cellSetIndex;
        this.dataArrayCollection = dataArrayCollection;
        
        String imageMapNullString = null;
        String imageMapTemplate = null;
        
        if (this.imageMapNullStringAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            imageMapNullString = this.imageMapNullStringAttribute.getValue();
        }
        else if (chartImageMapNullString.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            imageMapNullString = chartImageMapNullString.getValue();
        }
        
        if (this.imageMapTemplateAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            imageMapTemplate = this.imageMapTemplateAttribute.getValue();
        }
        else if (chartImageMapTemplate.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            imageMapTemplate = chartImageMapTemplate.getValue();
        }
        
        // A series format, once created, has the chart format merged into it on every call;
        // otherwise the chart's format is used. The number format follows the same rule.
        CurrencyFormat currencyFormat = this.currencyFormat;
        if (currencyFormat != null)
        {
            currencyFormat.mergeCurrencyFormat(this.m_chart._currencyFormat);
        }
        else
        {
            if (this.m_chart != null)
            {
                currencyFormat = this.m_chart._currencyFormat;
            }
        }
        
        NumberFormat numberFormat = this.numberFormat;
        if (numberFormat != null)
        {
            numberFormat.mergeNumberFormat(this.m_chart._numberFormat);
        }
        else
        {
            if (this.m_chart != null)
            {
                numberFormat = this.m_chart._numberFormat;
            }
        }
        
        // With no template anywhere, the parser is cleared, so parts without their own template
        // get no image-map area.
        if (imageMapTemplate != null)
        {
            this.imageMapParser = new ImageMapAreaParser(imageMapTemplate);
            if (currencyFormat != null)
            {
                this.imageMapParser.setCurrencyFormat(currencyFormat);
            }
            if (numberFormat != null)
            {
                this.imageMapParser.setNumberFormat(numberFormat);
            }
            if (imageMapNullString != null)
            {
                this.imageMapParser.setNullString(imageMapNullString);
            }
        }
        else
        {
            this.imageMapParser = null;
        }
        
        // Each part's own template is reinitialised before formats and keywords are applied to it.
        this.m_barObjects.getImageMapAttributes().initTemplate();
        this.m_confidenceRegionObjects.getImageMapAttributes().initTemplate();
        this.m_confidenceLevelObjects.getImageMapAttributes().initTemplate();
        this.m_endObjects.getImageMapAttributes().initTemplate();
        this.m_whiskerObjects.getImageMapAttributes().initTemplate();
        this.m_meanObjects.getImageMapAttributes().initTemplate();
        this.m_medianObjects.getImageMapAttributes().initTemplate();
        this.m_borderObjects.getImageMapAttributes().initTemplate();
        
        if (numberFormat != null)
        {
            this.m_barObjects.getImageMapAttributes().setNumberFormat(numberFormat);
            this.m_confidenceRegionObjects.getImageMapAttributes().setNumberFormat(numberFormat);
            this.m_confidenceLevelObjects.getImageMapAttributes().setNumberFormat(numberFormat);
            this.m_endObjects.getImageMapAttributes().setNumberFormat(numberFormat);
            this.m_whiskerObjects.getImageMapAttributes().setNumberFormat(numberFormat);
            this.m_meanObjects.getImageMapAttributes().setNumberFormat(numberFormat);
            this.m_medianObjects.getImageMapAttributes().setNumberFormat(numberFormat);
            this.m_borderObjects.getImageMapAttributes().setNumberFormat(numberFormat);
        }
        
        if (currencyFormat != null)
        {
            this.m_barObjects.getImageMapAttributes().setCurrencyFormat(currencyFormat);
            this.m_confidenceRegionObjects.getImageMapAttributes().setCurrencyFormat(currencyFormat);
            this.m_confidenceLevelObjects.getImageMapAttributes().setCurrencyFormat(currencyFormat);
            this.m_endObjects.getImageMapAttributes().setCurrencyFormat(currencyFormat);
            this.m_whiskerObjects.getImageMapAttributes().setCurrencyFormat(currencyFormat);
            this.m_meanObjects.getImageMapAttributes().setCurrencyFormat(currencyFormat);
            this.m_medianObjects.getImageMapAttributes().setCurrencyFormat(currencyFormat);
            this.m_borderObjects.getImageMapAttributes().setCurrencyFormat(currencyFormat);
        }
        
        // Keywords for the five required values. Median and the confidence pair are added only
        // when their indices are set.
        loadImageMapKeywords(new String[] { "Bottom", "Top", "Upper", "Lower", "Mean" }, new int[] { 
            this.getBottomIndex(),
            this.getTopIndex(), 
            this.getUpperIndex(),
            this.getLowerIndex(), 
            this.getMeanIndex() });
        
        if (this.hasMedianIndex())
        {
           loadImageMapKeywords(new String[] { "Median" }, new int[] { this.getMedianIndex().intValue() });
        }

        if ((this.hasLowerConfidenceIndex()) && (this.hasUpperConfidenceIndex()))
        {
            loadImageMapKeywords(new String[] { "LowerConfidence", "UpperConfidence" }, new int[]
                {
                    this.getLowerConfidenceIndex().intValue(), this.getUpperConfidenceIndex().intValue() });
        }
    }

    /**
     * Validates the main and outlier fields against the index attributes before use, throwing
     * ComponentException at the first problem. Each required array must exist, be numeric and hold
     * as many values as the coordinate array. Optional arrays are checked only when their index is
     * set.
     */
    @Override
    void attachField(IField dataField)
    {
        FieldAdapter fieldAdapter;
        MeshAdapter meshAdapter;
        DataArrayAdapter dataArrayAdapter;
        try
        {
            fieldAdapter = new FieldAdapter(dataField);

            meshAdapter = new MeshAdapter();
            fieldAdapter.getMesh(meshAdapter);

            dataArrayAdapter = new DataArrayAdapter();
            meshAdapter.getCoordinates(dataArrayAdapter);

            // Rank of the coordinate array; only 1-D and 2-D layouts are accepted.
            int rank = dataArrayAdapter.getDimensions().getNumDimensions();
            int numPoints = dataArrayAdapter.getNumValues();
            int numDataValues = fieldAdapter.getNumNodeData();

            if ((rank < 1) || (rank > 2))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_FIELD, "invalid field dimensions");
            }

            DataArrayAdapter fieldValues = new DataArrayAdapter();
            int bottomIndex = this.m_bottomIndex.getValue().intValue();

            if ((bottomIndex < 0) || (bottomIndex >= numDataValues))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                        "invalid bottom index specified");
            }

            fieldAdapter.getNodeData(bottomIndex, fieldValues);

            if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA, "bottom values are non numerical");
            }

            // Every required array must match the coordinate count, so all arrays share one
            // flattened item index.
            if (numPoints != fieldValues.getNumValues())
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "data arrays are not of the same length");
            }

            int lowerIndex = this.m_lowerIndex.getValue().intValue();

            if ((lowerIndex < 0) || (lowerIndex >= numDataValues))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                        "invalid lower index specified");
            }

            fieldAdapter.getNodeData(lowerIndex, fieldValues);

            if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA, "lower values are non numerical");
            }

            if (numPoints != fieldValues.getNumValues())
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "data arrays are not of the same length");
            }

            int meanIndex = this.m_meanIndex.getValue().intValue();

            if ((meanIndex < 0) || (meanIndex >= numDataValues))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                        "invalid mean index specified");
            }

            fieldAdapter.getNodeData(meanIndex, fieldValues);

            if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA, "mean values are non numerical");
            }

            if (numPoints != fieldValues.getNumValues())
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "data arrays are not of the same length");
            }

            int upperIndex = this.m_upperIndex.getValue().intValue();

            if ((upperIndex < 0) || (upperIndex >= numDataValues))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                        "invalid upper index specified");
            }

            fieldAdapter.getNodeData(upperIndex, fieldValues);

            if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA, "upper values are non numerical");
            }

            if (numPoints != fieldValues.getNumValues())
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "data arrays are not of the same length");
            }

            int topIndex = this.m_topIndex.getValue().intValue();

            if ((topIndex < 0) || (topIndex >= numDataValues))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX, "invalid top index specified");
            }

            fieldAdapter.getNodeData(topIndex, fieldValues);

            if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA, "top values are non numerical");
            }

            if (numPoints != fieldValues.getNumValues())
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "data arrays are not of the same length");
            }

            if (hasUpperConfidenceIndex())
            {
                int upperConfidenceIndex = this.m_upperConfidenceIndex.getValue().intValue();

                if ((upperConfidenceIndex < 0) || (upperConfidenceIndex >= numDataValues))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                            "invalid upper confidence index specified");
                }

                fieldAdapter.getNodeData(upperConfidenceIndex, fieldValues);

                if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "upper confidence values are non numerical");
                }

                // Confidence indices must be set together; the mirror check is in the else branch
                // below.
                if (!hasLowerConfidenceIndex())
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                            "lower confidence index must be set if upper confidence index is set");
                }

                if (numPoints != fieldValues.getNumValues())
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "data arrays are not of the same length");
                }

                int lowerConfidenceIndex = this.m_lowerConfidenceIndex.getValue().intValue();

                if ((lowerConfidenceIndex < 0) || (lowerConfidenceIndex >= numDataValues))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                            "invalid lower confidence index specified");
                }

                fieldAdapter.getNodeData(lowerConfidenceIndex, fieldValues);

                if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "lower confidence values are non numerical");
                }

                if (numPoints != fieldValues.getNumValues())
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "data arrays are not of the same length");
                }

            }
            else
            {
                if (hasLowerConfidenceIndex())
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                            "upper confidence index must be set if lower confidence index is set");
                }

            }

            if (hasMedianIndex())
            {
                int medianIndex = this.m_medianIndex.getValue().intValue();

                if ((medianIndex < 0) || (medianIndex >= numDataValues))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                            "invalid median index specified");
                }

                fieldAdapter.getNodeData(medianIndex, fieldValues);

                if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "median values are non numerical");
                }

                if (numPoints != fieldValues.getNumValues())
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "data arrays are not of the same length");
                }
            }

            // Outlier checks run only when a field is connected. The value array must be numeric,
            // and the entry arrays must be byte, short or int.
            if (this.m_outlierSourceProxy.isConnected())
            {
                IField outlierField = this.m_outlierSourceProxy.getSource().getField();

                if (outlierField != null)
                {
                    FieldAdapter outlierFieldAdapter = new FieldAdapter(outlierField);

                    int numOutlierDataValues = outlierFieldAdapter.getNumNodeData();
                    int valueIndex = this.getOutlierValueIndex();

                    if ((valueIndex < 0) || (valueIndex >= numOutlierDataValues))
                    {
                        throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                                "invalid outlier value index specified");
                    }

                    outlierFieldAdapter.getNodeData(valueIndex, fieldValues);

                    if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
                    {
                        throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                                "outlier values are non numerical");
                    }

                    valueIndex = this.getOutlierXEntryIndex();

                    if ((valueIndex < 0) || (valueIndex >= numOutlierDataValues))
                    {
                        throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                                "invalid outlier X entry index specified");
                    }

                    outlierFieldAdapter.getNodeData(valueIndex, fieldValues);

                    if ((fieldValues.getDataClass() != byte.class) && (fieldValues.getDataClass() != short.class)
                            && (fieldValues.getDataClass() != int.class))
                    {
                        throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                                "outlier X entries are non integer");
                    }

                    // m_numDimensions here is the rank stored by the last updateData, not the rank
                    // computed above.
                    if (this.m_numDimensions == 2)
                    {
                        valueIndex = this.getOutlierYEntryIndex();

                        if ((valueIndex < 0) || (valueIndex >= numOutlierDataValues))
                        {
                            throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                                    "invalid outlier Y entry index specified");
                        }

                        outlierFieldAdapter.getNodeData(valueIndex, fieldValues);

                        if ((fieldValues.getDataClass() != byte.class) && (fieldValues.getDataClass() != short.class)
                                && (fieldValues.getDataClass() != int.class))
                        {
                            throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                                    "outlier Y entries are non integer");
                        }

                    }

                    // The glyph index is only range-checked; its data type is not checked.
                    if (hasOutlierGlyphIndex())
                    {
                        valueIndex = this.m_outlierGlyphIndex.getValue().intValue();
                        if ((valueIndex < 0) || (valueIndex >= numOutlierDataValues))
                        {
                            throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                                    "invalid outlier glyph index specified");
                        }
                    }
                }
            }

            // Width and colour arrays are not length-checked. Width must be numeric, and colour is
            // only range-checked.
            if (hasWidthIndex())
            {
                int widthIndex = this.m_widthIndex.getValue().intValue();

                if ((widthIndex < 0) || (widthIndex >= numDataValues))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                            "invalid width scale index specified");
                }

                fieldAdapter.getNodeData(widthIndex, fieldValues);

                if (!Common.isDataTypeNumeric(fieldValues.getDataClass()))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "width scale values are non numerical");
                }
            }

            if (hasColorIndex())
            {
                int colorIndex = this.m_colorIndex.getValue().intValue();

                if ((colorIndex < 0) || (colorIndex >= numDataValues))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                            "invalid color index specified");
                }
            }

            return;
        }
        catch (Error error)
        {
            throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_FIELD, error.getMessage());
        }
    }

    /**
     * Widens m_valueRange with a [min, max] extents array; a null array or one with fewer than two
     * values leaves the range alone. For example, a range of [1, 3] and extents of [2, 9] give [1,
     * 9].
     */
    private void updateValueRange(Array data, boolean isComplex, boolean foundTop)
    {
        if ((data == null) || (data.getNumValues() < 2))
        {
            return;
        }

        ArrayFloat valueExtents = new ArrayFloat(data);

        if (valueExtents.getValue(0) < this.m_valueRange.getValue(0))
        {
            this.m_valueRange.setValue(0, valueExtents.getValue(0));
        }

        if (valueExtents.getValue(1) > this.m_valueRange.getValue(1))
        {
            this.m_valueRange.setValue(1, valueExtents.getValue(1));
        }
    }

    /**
     * Only the bottom array's data class is reported; the other value arrays are not consulted.
     */
    @Override
    Object getFieldData(IField field)
    {
        FieldAdapter fieldAdapter = new FieldAdapter(field);
        DataArrayAdapter dataArrayAdapter = new DataArrayAdapter();
        fieldAdapter.getNodeData(this.m_bottomIndex.getValue().intValue(), dataArrayAdapter);
        return dataArrayAdapter.getDataClass();
    }

    /**
     * Value range over all value arrays in data units, before axis mapping. It starts from the
     * bottom extents, or [0, 0] when those are not a pair, and widens with lower, mean, upper,
     * top, each set optional array and the outlier values. The returned array is m_valueRange
     * itself.
     */
    @Override
    ArrayFloat getFieldValues(IField field)
    {
        FieldAdapter fieldAdapter = new FieldAdapter(field);
        DataArrayAdapter dataArrayAdapter = new DataArrayAdapter();

        fieldAdapter.getNodeData(this.m_bottomIndex.getValue().intValue(), dataArrayAdapter);

        // Extents arrive as [min, max]; anything other than two values resets the range to [0, 0]
        // before widening.
        ArrayFloat valueExtents = new ArrayFloat(dataArrayAdapter.getExtents());

        if (valueExtents.getNumValues() != 2)
        {
            this.m_valueRange.setValue(0, 0.0F);
            this.m_valueRange.setValue(1, 0.0F);
        }
        else
        {
            this.m_valueRange.setValue(0, valueExtents.getValue(0));
            this.m_valueRange.setValue(1, valueExtents.getValue(1));
        }

        fieldAdapter.getNodeData(this.m_lowerIndex.getValue().intValue(), dataArrayAdapter);
        updateValueRange(dataArrayAdapter.getExtents(), false, false);

        fieldAdapter.getNodeData(this.m_meanIndex.getValue().intValue(), dataArrayAdapter);
        updateValueRange(dataArrayAdapter.getExtents(), false, false);

        fieldAdapter.getNodeData(this.m_upperIndex.getValue().intValue(), dataArrayAdapter);
        updateValueRange(dataArrayAdapter.getExtents(), false, false);

        fieldAdapter.getNodeData(this.m_topIndex.getValue().intValue(), dataArrayAdapter);
        updateValueRange(dataArrayAdapter.getExtents(), false, true);

        if (hasUpperConfidenceIndex())
        {
            fieldAdapter.getNodeData(this.m_upperConfidenceIndex.getValue().intValue(), dataArrayAdapter);
            updateValueRange(dataArrayAdapter.getExtents(), false, false);
        }

        if (hasLowerConfidenceIndex())
        {
            fieldAdapter.getNodeData(this.m_lowerConfidenceIndex.getValue().intValue(), dataArrayAdapter);
            updateValueRange(dataArrayAdapter.getExtents(), false, false);
        }

        if (hasMedianIndex())
        {
            fieldAdapter.getNodeData(this.m_medianIndex.getValue().intValue(), dataArrayAdapter);
            updateValueRange(dataArrayAdapter.getExtents(), false, false);
        }

        if (this.m_outlierSourceProxy.isConnected())
        {
            IField outlierField = this.m_outlierSourceProxy.getSource().getField();

            if (outlierField != null)
            {
                FieldAdapter outlierFieldAdapter = new FieldAdapter(outlierField);
                int valueIndex = this.getOutlierValueIndex();
                outlierFieldAdapter.getNodeData(valueIndex, dataArrayAdapter);
                updateValueRange(dataArrayAdapter.getExtents(), false, false);
            }
        }

        return this.m_valueRange;
    }

    /**
     * Loads the value arrays from the field, mapping them through axisMap when one is given, then
     * checks their order. Returns false when any present item has top < upper, upper < lower or
     * lower < bottom, or, in NOTCHED style, a mean outside its confidence bounds. The mean is not
     * checked against the box here.
     */
    boolean updateData(boolean fullUpdate, IField dataField, IAxisMap axisMap)
    {
        boolean rangeInvalid;
        FieldAdapter fieldAdapter;
        MeshAdapter meshAdapter;
        DataArrayAdapter coordinateAdapter;
        Dimensions dims;
        FieldAdapter outlierFieldAdapter;
        DataArrayAdapter dataArrayAdapter;
        ArrayResult arrayResult;

        fieldAdapter = new FieldAdapter(dataField);

        meshAdapter = new MeshAdapter();
        fieldAdapter.getMesh(meshAdapter);

        coordinateAdapter = new DataArrayAdapter();
        meshAdapter.getCoordinates(coordinateAdapter);

        dims = coordinateAdapter.getDimensions();
        this.m_numDimensions = dims.getNumDimensions();

        this.m_dimension0Size = dims.getDimension(0);
        // m_dimension1Size keeps its previous value on 1-D fields.
        if (this.m_numDimensions > 1)
        {
            this.m_dimension1Size = dims.getDimension(1);
        }

        // A single adapter is reused for every node-data read.
        dataArrayAdapter = new DataArrayAdapter();

        // An array is reloaded only on a full update or when its index changed, and the same
        // pattern repeats for each array below. Errors from access or mapping are rethrown as
        // ComponentException.
        if ((fullUpdate) || (this.m_bottomChanged))
        {
            fieldAdapter.getNodeData(this.m_bottomIndex.getValue().intValue(), dataArrayAdapter);
            try
            {
                if (axisMap != null)
                {
                    arrayResult = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(),
                            dataArrayAdapter.getNullMask());
                    this.m_bottomValues = new ArrayFloat(arrayResult.getArray());
                    this.m_bottomMask = arrayResult.getNullMask();
                }
                else
                {
                    this.m_bottomValues = new ArrayFloat(dataArrayAdapter.getValues());
                    this.m_bottomMask = dataArrayAdapter.getNullMask();
                }
            }
            catch (Error exception)
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "failed to access or map bottom values");
            }
        }

        if ((fullUpdate) || (this.m_lowerChanged))
        {
            fieldAdapter.getNodeData(this.m_lowerIndex.getValue().intValue(), dataArrayAdapter);
            try
            {
                if (axisMap != null)
                {
                    arrayResult = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(),
                            dataArrayAdapter.getNullMask());
                    this.m_lowerValues = new ArrayFloat(arrayResult.getArray());
                    this.m_lowerMask = arrayResult.getNullMask();
                }
                else
                {
                    this.m_lowerValues = new ArrayFloat(dataArrayAdapter.getValues());
                    this.m_lowerMask = dataArrayAdapter.getNullMask();
                }
            }
            catch (Error exception)
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "failed to access or map lower values");
            }
        }

        if ((fullUpdate) || (this.m_meanChanged))
        {
            fieldAdapter.getNodeData(this.m_meanIndex.getValue().intValue(), dataArrayAdapter);
            try
            {
                if (axisMap != null)
                {
                    arrayResult = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(),
                            dataArrayAdapter.getNullMask());
                    this.m_meanValues = new ArrayFloat(arrayResult.getArray());
                    this.m_meanMask = arrayResult.getNullMask();
                }
                else
                {
                    this.m_meanValues = new ArrayFloat(dataArrayAdapter.getValues());
                    this.m_meanMask = dataArrayAdapter.getNullMask();
                }
            }
            catch (Error exception)
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "failed to access or map mean values");
            }
        }

        if ((fullUpdate) || (this.m_upperChanged))
        {
            fieldAdapter.getNodeData(this.m_upperIndex.getValue().intValue(), dataArrayAdapter);
            try
            {
                if (axisMap != null)
                {
                    arrayResult = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(),
                            dataArrayAdapter.getNullMask());
                    this.m_upperValues = new ArrayFloat(arrayResult.getArray());
                    this.m_upperMask = arrayResult.getNullMask();
                }
                else
                {
                    this.m_upperValues = new ArrayFloat(dataArrayAdapter.getValues());
                    this.m_upperMask = dataArrayAdapter.getNullMask();
                }
            }
            catch (Error exception)
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "failed to access or map upper values");
            }
        }

        if ((fullUpdate) || (this.m_topChanged))
        {
            fieldAdapter.getNodeData(this.m_topIndex.getValue().intValue(), dataArrayAdapter);
            try
            {
                if (axisMap != null)
                {
                    arrayResult = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(),
                            dataArrayAdapter.getNullMask());
                    this.m_topValues = new ArrayFloat(arrayResult.getArray());
                    this.m_topMask = arrayResult.getNullMask();
                }
                else
                {
                    this.m_topValues = new ArrayFloat(dataArrayAdapter.getValues());
                    this.m_topMask = dataArrayAdapter.getNullMask();
                }
            }
            catch (Error exception)
            {
                throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                        "failed to access or map top values");
            }
        }

        // Optional arrays drop to null when their index is unset, so later code treats them as
        // absent.
        if ((fullUpdate) || (this.m_upperConfidenceChanged))
        {
            if ((hasUpperConfidenceIndex()))
            {
                fieldAdapter.getNodeData(this.m_upperConfidenceIndex.getValue().intValue(), dataArrayAdapter);
                try
                {
                    if (axisMap != null)
                    {
                        arrayResult = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(),
                                dataArrayAdapter.getNullMask());
                        this.m_upperConfidenceValues = new ArrayFloat(arrayResult.getArray());
                        this.m_upperConfidenceMask = arrayResult.getNullMask();
                    }
                    else
                    {
                        this.m_upperConfidenceValues = new ArrayFloat(dataArrayAdapter.getValues());
                        this.m_upperConfidenceMask = dataArrayAdapter.getNullMask();
                    }
                }
                catch (Error exception)
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "failed to access or map upper confidence values");
                }
            }
            else
            {
                this.m_upperConfidenceValues = null;
                this.m_upperConfidenceMask = null;
            }
        }

        if ((fullUpdate) || (this.m_lowerConfidenceChanged))
        {
            if (hasLowerConfidenceIndex())
            {
                fieldAdapter.getNodeData(this.m_lowerConfidenceIndex.getValue().intValue(), dataArrayAdapter);
                try
                {
                    if (axisMap != null)
                    {
                        arrayResult = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(),
                                dataArrayAdapter.getNullMask());
                        this.m_lowerConfidenceValues = new ArrayFloat(arrayResult.getArray());
                        this.m_lowerConfidenceMask = arrayResult.getNullMask();
                    }
                    else
                    {
                        this.m_lowerConfidenceValues = new ArrayFloat(dataArrayAdapter.getValues());
                        this.m_lowerConfidenceMask = dataArrayAdapter.getNullMask();
                    }
                }
                catch (Error exception)
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "failed to access or map lower confidence values");
                }
            }
            else
            {
                this.m_lowerConfidenceValues = null;
                this.m_lowerConfidenceMask = null;
            }
        }

        if ((fullUpdate) || (this.m_medianChanged))
        {
            if (hasMedianIndex())
            {
                fieldAdapter.getNodeData(this.m_medianIndex.getValue().intValue(), dataArrayAdapter);
                try
                {
                    if (axisMap != null)
                    {
                        arrayResult = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(),
                                dataArrayAdapter.getNullMask());
                        this.m_medianValues = new ArrayFloat(arrayResult.getArray());
                        this.m_medianMask = arrayResult.getNullMask();
                    }
                    else
                    {
                        this.m_medianValues = new ArrayFloat(dataArrayAdapter.getValues());
                        this.m_medianMask = dataArrayAdapter.getNullMask();
                    }
                }
                catch (Error exception)
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "failed to access or map lower confidence values");
                }
            }
            else
            {
                this.m_medianValues = null;
                this.m_medianMask = null;
            }
        }

        if ((fullUpdate) || (this.m_widthChanged))
        {
            if (hasWidthIndex())
            {
                fieldAdapter.getNodeData(this.m_widthIndex.getValue().intValue(), dataArrayAdapter);
                try
                {
                    // Width values are read without axis mapping.
                    this.m_widthValues = new ArrayDouble(dataArrayAdapter.getValues());
                    this.m_widthMask = dataArrayAdapter.getNullMask();
                }
                catch (Error exception)
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "failed to access width values");
                }
            }
            else
            {
                this.m_widthValues = null;
                this.m_widthMask = null;
            }
        }

        if ((fullUpdate) || (this.m_colorChanged))
        {
            if (hasColorIndex())
            {
                fieldAdapter.getNodeData(this.m_colorIndex.getValue().intValue(), dataArrayAdapter);
                // Colour values are stored as read, with no conversion or mapping.
                this.m_colorValues = dataArrayAdapter.getValues();
                this.m_colorMask = dataArrayAdapter.getNullMask();
            }
            else
            {
                this.m_colorValues = null;
                this.m_colorMask = null;
            }
        }

        // Outlier arrays have no dirty flags and are reread on every call. Without a connected
        // field that has data, they are all cleared.
        if (this.m_outlierSourceProxy.isConnected())
        {
            IField outlierField = this.m_outlierSourceProxy.getSource().getField();

            if (outlierField != null)
            {
                outlierFieldAdapter = new FieldAdapter(outlierField);
                outlierFieldAdapter.getNodeData(this.getOutlierValueIndex(), dataArrayAdapter);
                try
                {
                    if (axisMap != null)
                    {
                        arrayResult = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(),
                                dataArrayAdapter.getNullMask());
                        this.m_outlierValues = new ArrayFloat(arrayResult.getArray());
                        this.m_outlierValuesMask = arrayResult.getNullMask();
                    }
                    else
                    {
                        this.m_outlierValues = new ArrayFloat(dataArrayAdapter.getValues());
                        this.m_outlierValuesMask = dataArrayAdapter.getNullMask();
                    }
                }
                catch (Error exception)
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_DATA,
                            "failed to access or map outlier values");
                }

                outlierFieldAdapter.getNodeData(this.getOutlierXEntryIndex(), dataArrayAdapter);
                this.m_outlierXEntries = new ArrayInt(dataArrayAdapter.getValues());
                this.m_outlierXMask = dataArrayAdapter.getNullMask();

                // Y entries are read only on 2-D fields.
                if (this.m_numDimensions == 2)
                {
                    outlierFieldAdapter.getNodeData(this.getOutlierYEntryIndex(), dataArrayAdapter);
                    this.m_outlierYEntries = new ArrayInt(dataArrayAdapter.getValues());
                    this.m_outlierYMask = dataArrayAdapter.getNullMask();
                }
                else
                {
                    this.m_outlierYEntries = null;
                    this.m_outlierYMask = null;
                }

                if (this.hasOutlierGlyphIndex())
                {
                    outlierFieldAdapter.getNodeData(this.m_outlierGlyphIndex.getValue().intValue(), dataArrayAdapter);
                    this.m_outlierGlyphValues = dataArrayAdapter.getValues();
                    this.m_outlierGlyphMask = dataArrayAdapter.getNullMask();
                }
                else
                {
                    this.m_outlierGlyphValues = null;
                    this.m_outlierGlyphMask = null;
                }

                // Outlier entry indices are validated right after loading.
                validateOutlierIndices();
            }
            else
            {
                this.m_outlierValues = null;
                this.m_outlierValuesMask = null;
                this.m_outlierXEntries = null;
                this.m_outlierXMask = null;
                this.m_outlierYEntries = null;
                this.m_outlierYMask = null;
                this.m_outlierGlyphValues = null;
                this.m_outlierGlyphMask = null;
            }
        }
        else
        {
            this.m_outlierValues = null;
            this.m_outlierValuesMask = null;
            this.m_outlierXEntries = null;
            this.m_outlierXMask = null;
            this.m_outlierYEntries = null;
            this.m_outlierYMask = null;
            this.m_outlierGlyphValues = null;
            this.m_outlierGlyphMask = null;
        }

        // The colour and outlier masks are left out of this flag.
        this.m_hasNullMasks = ((this.m_bottomMask != null) || (this.m_lowerMask != null) || (this.m_meanMask != null)
                || (this.m_upperMask != null) || (this.m_topMask != null) || (this.m_upperConfidenceMask != null)
                || (this.m_lowerConfidenceMask != null) || (this.m_medianMask != null) || (this.m_widthMask != null));

        // Every flag is lowered, including those for arrays that were not reloaded.
        this.m_bottomChanged = false;
        this.m_lowerChanged = false;
        this.m_meanChanged = false;
        this.m_upperChanged = false;
        this.m_topChanged = false;
        this.m_upperConfidenceChanged = false;
        this.m_lowerConfidenceChanged = false;
        this.m_medianChanged = false;
        this.m_widthChanged = false;
        this.m_colorChanged = false;

        // Scans items in flattened order and stops at the first bad one. For example, bottom 1,
        // lower 2, upper 5 and top 4 fails because top < upper.
        rangeInvalid = false;
        int nNumElements = dims.calculateProduct();
        for (int index = 0; index < nNumElements; index++)
        {
            if (!isMissingAt(index))
            {
                // These values are axis-mapped when an axis map was given, so the ordering is
                // checked in coordinate space.
                float mean = this.m_meanValues.getValue(index);
                float upperval = this.m_upperValues.getValue(index);
                float lowerval = this.m_lowerValues.getValue(index);
                float bottom = this.m_bottomValues.getValue(index);
                float top = this.m_topValues.getValue(index);
                if ((top < upperval) || (upperval < lowerval) || (lowerval < bottom))
                {
                    rangeInvalid = true;
                    break;
                }

                // Confidence order is checked only where both arrays exist and neither entry is
                // null.
                if ((this.m_upperConfidenceValues != null) && (this.m_lowerConfidenceValues != null)
                        && ((this.m_upperConfidenceMask == null) || (!this.m_upperConfidenceMask.getNull(index)))
                        && ((this.m_lowerConfidenceMask == null) || (!this.m_lowerConfidenceMask.getNull(index))))
                {
                    WhiskerChartConfidenceStyleEnum whiskerChartConfidenceStyleEnum = this.m_chart.getConfidenceStyle();
                    if (whiskerChartConfidenceStyleEnum == WhiskerChartConfidenceStyleEnum.NOTCHED)
                    {
                        float lowerConf = this.m_lowerConfidenceValues.getValue(index);
                        float upperConf = this.m_upperConfidenceValues.getValue(index);
                        if ((lowerConf > mean) || (upperConf < mean))
                        {
                            rangeInvalid = true;
                            break;
                        }
                    }
                }
            }
        }
        return !rangeInvalid;
    }

    /**
     * Returns the outlier's own index from the outlier pick map, not its item index; any other
     * node throws. Errors from the pick map become a ComponentException.
     */
    int getOutlierPickedIndex(ISceneNode sceneNode, int sceneNodeIndex, int cellSetIndex)
    {
        if (sceneNode == null)
        {
            throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_SCENENODE,
                    "null scene node specified");
        }

        try
        {
            if (sceneNode == this.m_outliers)
            {
                return this.m_outlierPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);
            }
        }
        catch (Error exception)
        {
            throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                    "invalid cellset or cell index specified");
        }

        throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_SCENENODE, "invalid scene node specified");
    }

    /**
     * Maps a picked shape back to a main-field item index by comparing scene node references. Most
     * parts return the pick map's index directly, while outliers convert their outlier index to
     * the item index.
     */
    @Override
    int findIndex(ISceneNode sceneNode, int sceneNodeIndex, int cellSetIndex)
    {
        if (sceneNode == null)
        {
            throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_SCENENODE,
                    "null scene node specified");
        }

        try
        {
            if (sceneNode == this.m_barObjects)
            {
                return this.m_barPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);
            }
            if (sceneNode == this.m_endObjects)
            {
                return this.m_endPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);
            }
            if (sceneNode == this.m_whiskerObjects)
            {
                return this.m_whiskerPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);
            }
            if (sceneNode == this.m_meanObjects)
            {
                return this.m_meanPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);
            }
            if (sceneNode == this.m_borderObjects)
            {
                return this.m_borderPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);
            }
            // For example, with 4 entries along X, an outlier with entries (1, 2) returns 1 + 2 *
            // 4 = 9. An outlier index outside the loaded outliers throws.
            if (sceneNode == this.m_outliers)
            {
                int outlierIndex = this.m_outlierPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);

                // With no outliers loaded the count is zero, so any index throws.
                int nNumValues = (this.m_outlierValues == null) ? 0 : this.m_outlierValues.getNumValues();
                if ((outlierIndex < 0) || (outlierIndex >= nNumValues))
                {
                    throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_OUTLIER_INDEX,
                            "out of range index in outliers entry index array");
                }

                int valueIndex = this.m_outlierXEntries.getValue(outlierIndex);
                if (this.m_numDimensions == 2)
                {
                    valueIndex += (this.m_outlierYEntries.getValue(outlierIndex) * this.m_dimension0Size);
                }
                return valueIndex;
            }
            if (sceneNode == this.m_confidenceRegionObjects)
            {
                return this.m_confidenceRegionPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);
            }
            if (sceneNode == this.m_medianObjects)
            {
                return this.m_medianPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);
            }
            if (sceneNode == this.m_confidenceLevelObjects)
            {
                return this.m_confidenceLevelPickMap.getPickedIndex(sceneNodeIndex, cellSetIndex);
            }
        }
        catch (Error exception)
        {
            throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_INDEX,
                    "invalid cellset or cell index specified");
        }

        throw new ComponentException(this.m_chart, ExceptionTypeEnum.COMPONENT, WhiskerChart.E_INVALID_SCENENODE, "invalid scene node specified");
    }

    /**
     * Asks each built pick map to select into selectionList, skipping parts never built. For
     * outliers, each non-null outlier whose item index equals the cellSetIndex argument is
     * selected by its outlier index.
     */
    @Override
    void select(int cellSetIndex, ISelectionList selectionList)
    {
        // Call select on all the pickmaps
        if (m_endPickMap != null)
        {
            m_endPickMap.selectObject(cellSetIndex, this.m_endObjects, selectionList);
        }
        if (m_whiskerPickMap != null)
        {
            m_whiskerPickMap.selectObject(cellSetIndex, this.m_whiskerObjects, selectionList);
        }
        if (m_meanPickMap != null)
        {
            m_meanPickMap.selectObject(cellSetIndex, this.m_meanObjects, selectionList);
        }
        if (m_barPickMap != null)
        {
            m_barPickMap.selectObject(cellSetIndex, this.m_barObjects, selectionList);
        }
        if (m_borderPickMap != null)
        {
            m_borderPickMap.selectObject(cellSetIndex, this.m_borderObjects, selectionList);
        }
        if (m_confidenceRegionPickMap != null)
        {
            m_confidenceRegionPickMap.selectObject(cellSetIndex, this.m_confidenceRegionObjects, selectionList);
        }
        if (m_confidenceLevelPickMap != null)
        {
            m_confidenceLevelPickMap.selectObject(cellSetIndex, this.m_confidenceLevelObjects, selectionList);
        }
        if (m_outlierPickMap != null)
        {
            int nNumValues = (this.m_outlierValues == null) ? 0 : this.m_outlierValues.getNumValues();
            for (int outlierIndex = 0; outlierIndex < nNumValues; outlierIndex++)
            {
                if (((this.m_outlierValuesMask == null) || (!this.m_outlierValuesMask.getNull(outlierIndex)))
                        && ((this.m_outlierXMask == null) || (!this.m_outlierXMask.getNull(outlierIndex))))
                {
                    int dataIndex = this.m_outlierXEntries.getValue(outlierIndex);
                    if (this.m_numDimensions == 2)
                    {
                        if ((this.m_outlierYMask != null) && (this.m_outlierYMask.getNull(outlierIndex)))
                        {
                            continue;
                        }
                        dataIndex += (this.m_outlierYEntries.getValue(outlierIndex) * this.m_dimension0Size);
                    }
                    if (cellSetIndex == dataIndex)
                    {
                        m_outlierPickMap.selectObject(outlierIndex, this.m_outliers, selectionList);
                    }
                }
            }
        }
        
        // Median selection runs after the outliers.
        if (this.m_medianPickMap != null)
        {
            this.m_medianPickMap.selectObject(cellSetIndex, this.m_medianObjects, selectionList);
        }
    }

    /**
     * Resets one property, or, for ALL, every property from BOTTOM_INDEX to MAX_NUM_LEVELS. A null
     * argument fails the instanceof test and throws IllegalArgumentException.
     */
    @Override
    public synchronized void resetProperty(WhiskerSeriesPropertyEnum property)
    {
        if (!(property instanceof WhiskerSeriesPropertyEnum))
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        boolean invalidating = false;
        boolean validateOptions = false;

        // The range comes from enum ordinals; ALL spans the whole table below.
        int start = property == WhiskerSeriesPropertyEnum.ALL ? WhiskerSeriesPropertyEnum.BOTTOM_INDEX.ordinal()
                : property.ordinal();
        int stop = property == WhiskerSeriesPropertyEnum.ALL ? WhiskerSeriesPropertyEnum.MAX_NUM_LEVELS.ordinal()
                : property.ordinal();
        int attributeOffset = WhiskerSeriesPropertyEnum.BOTTOM_INDEX.ordinal();

        // Slots follow the enum ordinals, offset by BOTTOM_INDEX. Null slots have no attribute
        // here, and only the TEXT and OUTLIER_FIELD branches below act on them.
        IAttribute[] attributeArray = { this.m_bottomIndex, this.m_lowerIndex,
                this.m_meanIndex, this.m_upperIndex, this.m_topIndex, this.m_upperConfidenceIndex,
                this.m_lowerConfidenceIndex, this.m_medianIndex, null, this.m_outlierValueIndex,
                this.m_outlierEntryXIndex, this.m_outlierEntryYIndex, this.m_colorIndex, this.m_widthIndex, null,
                m_outlierGlyphIndex, this.labelFiltering, this.labelFitting, this.labelLevelStepFactor,
                this.labelMaxNumLevels };

        // Parallel to the attribute table. A true entry marks a slot whose reset invalidates value
        // axes: the five required indices and the outlier value index.
        boolean[] invalidateValueAxes = { true, true, true, true, true, false,
                false, false, false, true, false, false, false, false, false,
                false, false, false, false, false };

        for (int i = start; i <= stop; i++)
        {
            if (attributeArray[i - attributeOffset] != null)
            {
                // Only user-set values count: they request an update, raise the matching dirty
                // flag and may invalidate value axes. The value is reset in every case.
                invalidating |= (attributeArray[i - attributeOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                if (attributeArray[i - attributeOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                    validateOptions |= invalidateValueAxes[i - attributeOffset];

                    if (i == WhiskerSeriesPropertyEnum.BOTTOM_INDEX.ordinal())
                    {
                        this.m_bottomChanged = true;
                    }
                    else if (i == WhiskerSeriesPropertyEnum.LOWER_INDEX.ordinal())
                    {
                        this.m_lowerChanged = true;
                    }
                    else if (i == WhiskerSeriesPropertyEnum.MEAN_INDEX.ordinal())
                    {
                        this.m_meanChanged = true;
                    }
                    else if (i == WhiskerSeriesPropertyEnum.UPPER_INDEX.ordinal())
                    {
                        this.m_upperChanged = true;
                    }
                    else if (i == WhiskerSeriesPropertyEnum.TOP_INDEX.ordinal())
                    {
                        this.m_topChanged = true;
                    }
                    else if (i == WhiskerSeriesPropertyEnum.UPPER_CONFIDENCE_INDEX.ordinal())
                    {
                        this.m_upperConfidenceChanged = true;
                    }
                    else if (i == WhiskerSeriesPropertyEnum.LOWER_CONFIDENCE_INDEX.ordinal())
                    {
                        this.m_lowerConfidenceChanged = true;
                    }
                    else if (i == WhiskerSeriesPropertyEnum.MEDIAN_INDEX.ordinal())
                    {
                        this.m_medianChanged = true;
                    }
                    else if (i == WhiskerSeriesPropertyEnum.COLOR_INDEX.ordinal())
                    {
                        this.m_colorChanged = true;
                    }
                    else if (i == WhiskerSeriesPropertyEnum.WIDTH_INDEX.ordinal())
                    {
                        this.m_widthChanged = true;
                    }
                }
                attributeArray[i - attributeOffset].resetValue();
            }
            else if (i == WhiskerSeriesPropertyEnum.TEXT.ordinal())
            {
                invalidating |= (getTextAttribute().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                if (getTextAttribute().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                {
                    validateOptions |= invalidateValueAxes[i - attributeOffset];
                }
                getTextAttribute().resetValue();
            }
            else if (i == WhiskerSeriesPropertyEnum.OUTLIER_FIELD.ordinal())
            {
                // Clearing the outlier field always requests an update.
                invalidating = true;
                validateOptions |= invalidateValueAxes[i - attributeOffset];
                this.m_outlierSourceProxy.setSource(null);
            }
        }
        
        // Value axes are invalidated at most once, after all the resets.
        if (validateOptions)
        {
            this.m_chart.setValidValueAxisMaps(false);
        }
        if (invalidating)
        {
            this.m_chart.sendUpdateNeeded();
        }
    }
}
