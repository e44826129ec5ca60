package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.ILabelTruncation;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * Gantt chart component. Task labels are laid out as 3D text under rootGroup through
 * GanttChartTaskLabels.
 */
public class GanttChart extends ChartCellInfoBase implements ISimpleDispatched, IChartComponent
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2003 Example Corp";
    private static final String PRODUCT_CODE = "OV31/65479";
    private static final double ARROW_FRACTION = 0.125;

    private FieldSourceProxy fieldSource;
    private ValueAxisMapSource axisMapSource;
    private GroupSceneNode rootGroup;
    
    /* Cached label data for the task labels */
    private static class LabelCache
    {
        private ArrayInt              ids;
        private ArrayString           labelTexts;
        private ArrayPointFloat3      labelPositions;
        private ArrayPointFloat3      labelAnchors;
        private ArrayString           imageMaps;
        
        private LabelCache()
        {
            ids = new ArrayInt(new Dimensions(0));
            labelTexts = new ArrayString(new Dimensions(0));
            labelPositions = new ArrayPointFloat3(new Dimensions(0));
            labelAnchors = new ArrayPointFloat3(new Dimensions(0));  
            imageMaps = new ArrayString(new Dimensions(0));
        }
        
    }
   
    /* implements IGanttChartTaskLabels */
    private static class GanttChartTaskLabels implements IGanttChartTaskLabels
    {
        private TemplateAttributes labelTemplate;
        private TemplateAttributes imageMapTemplate;
        private LabelProperties labelProperties;
        private LabelLayoutUtil layoutUtil;
        private GroupSceneNode labelGroup;
        // 3D text
        private GeometrySceneNode textGeometry;
        private GeometrySceneNode backgroundGeometry;
        private TextAndFontAttributes textAttributes;
        private AttributeDouble textScale;
        private AttributeDouble surfaceOpacity;
        private GeometryBuilder.PickMap textPickMap;
        private GeometryBuilder.PickMap backgroundPickMap;
        
        public GanttChartTaskLabels(TableBase table, GanttChart component)
        {
            // create template attributes
            labelTemplate = new TemplateAttributes(table);
            imageMapTemplate = new TemplateAttributes(table);
            
            // create and initialize the labelProperties
            labelProperties = new LabelProperties();
            labelProperties.setUpdateComponent(component);
            // Properties not set on the task labels fall back to the chart's own label properties.
            labelProperties.setLabelPropertiesParent((LabelProperties)component.getLabelProperties());

            // 3D geometries
            textGeometry = new GeometrySceneNode(null);
            backgroundGeometry = new GeometrySceneNode(null);
            // The background is excluded from picking, so picks land on the text geometry.
            backgroundGeometry.getSceneNodeAttributes().setPickableSceneNode(false);
            
            surfaceOpacity = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
            backgroundGeometry.getAttributeList().addAttribute(surfaceOpacity);
            if (surfaceOpacity != null)
                // Zero out the background opacity.
                surfaceOpacity.setValue(new Double(0));
            
            labelGroup = new GroupSceneNode();
            labelGroup.addChild(backgroundGeometry);
            labelGroup.addChild(textGeometry);
            // The label group is attached to the owning chart's root group here, so rootGroup must
            // already exist when these labels are built.
            component.rootGroup.addChild(labelGroup);
            
            // 3D layout util
            layoutUtil = new LabelLayoutUtil(textGeometry.getAttributeList(),
                    component);

            // Font and text settings are read from the label group's attribute list, so both the
            // text and the background geometries inherit them.
            textAttributes = new TextAndFontAttributes(labelGroup
                    .getAttributeList());
            textScale = new AttributeDouble("textScale",
                    AttributeBehaviorModeEnum.INHERITABLE);
            textGeometry.getAttributeList().addAttribute(textScale);
        }
        
        @Override
        public IAttributeSceneNode getLabelSceneNode()
        {
            return labelGroup;
        }

        @Override
        public ITemplateParserAttributes getTemplateAttributes()
        {
            return labelTemplate;
        }

        /** Get the implementation of ITemplateParserAttributes pointed to by this interface. 
         * @return the template parser attributes
         */
        TemplateAttributes getLabelTemplate()
        {
            return labelTemplate;
        }

        /**
         * Get the image map template attributes.
         * @return the image map template attributes
         */
        @Override
        public ITemplateParserAttributes getImageMapTemplateAttributes()
        {
            return imageMapTemplate;
        }

        /** Get the implementation of ITemplateParserAttributes for image maps. 
         * @return the image map template parser attributes
         */
        TemplateAttributes getImageMapTemplate()
        {
            return imageMapTemplate;
        }

        @Override
        public final synchronized ILabelProperties getLabelProperties()
        {
            return labelProperties;
        }

        /** 
         * Get the LabelProperties store of the task labels.
         * @return the labelProperties.
         */
        LabelProperties getLabelPropertyStore()
        {
            return labelProperties;
        }
        
        @Override
        public ILabelTruncation getLabelLayout()
        {
            return layoutUtil;
        }

        /** 
         * Get the {@link LabelLayoutUtil}.
         * @return the layout support
         */
        LabelLayoutUtil getLayoutUtil()
        {
            return layoutUtil;
        }
        
        /** 
         * Clear the field from the label geometries. 
         */
        void clearGeometry3()
        {
            textGeometry.setField(null);
            textPickMap = null;

            backgroundGeometry.setField(null);
            backgroundPickMap = null;
        }
                
        void layoutLabels(Context context, LabelCache labelCache, AxisOrderEnum axisOrder, LabelFilteringEnum labelFiltering, Matrix4x4 axisMap)
        {
            ShapeBuilder builder;
            int numLabels = labelCache.labelTexts.getNumValues();

            TextLayout layout = new TextLayout();

            // Figure out simple or formatted text.
            DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;
            // A single tagged label switches the whole layout to formatted text, so the scan stops
            // at the first one. An empty cache keeps SIMPLE_TEXT.
            for (int c = 0; c < numLabels; c++){
                String labelText = labelCache.labelTexts.getValue(c);
                FormattedTextParser parser = new FormattedTextParser(labelText);
                if (parser.containsTags()){
                    dataTag = DataTagEnum.FORMATTED_TEXT;
                    break; // found formatted text.
                } // if
            } // for
            
            // ids, labelPositions and labelTexts are parallel arrays read at the same index. They
            // must hold at least numLabels entries.
            for (int c = 0; c < numLabels; c++){
                PointFloat3 labelWorldPos = labelCache.labelPositions.getValue(c);     
                layout.addText(labelCache.ids.getValue(c), labelWorldPos, labelCache.labelTexts.getValue(c));
            }

            // commit style attributes.
            layout.setTextMode((TextModeEnum)textAttributes.getTextMode().getValue());
            layout.setTextDataTag(dataTag);
            layout.setLeaderStyle(2);
            layout.setLabelFiltering(labelFiltering);
            // Bit flags for the text builder: 1 is always set, 2 adds borders, 4 adds backgrounds
            // and 8 adds leaders. The second builder below asks for bit 4 alone, so it yields only
            // the backgrounds.
            int flags = 1;
            layout.setBackground(true);
            if (labelProperties.getShowLabelBackgrounds()){
                flags |= 4;
            }
            if (labelProperties.getShowLabelBorders()){
                layout.setBorder(true);
                flags |= 2;
            }
            if (labelProperties.getShowLabelLeaders()){
                flags |= 8;
            }
            
            // set leader anchor into layout.
            layout.setLeaderDirection(labelCache.labelAnchors, false);
            
            // image maps come from the cache of image map strings.
            if (getImageMapTemplate().hasTemplate()){
                layout.setImageMaps(labelCache.imageMaps);
            }
            
            // scale the text relative to the smallest axis scale of the axis map.
            double xScale = axisMap.getXScale();
            double yScale = axisMap.getYScale();
            double zScale = axisMap.getZScale();
            // The text is scaled against the smallest of the three axis-map scales. With scales 2,
            // 0.5 and 1 the divisor is 0.5, so a user text scale of 1 becomes 2 and the labels
            // keep their size on the most-compressed axis.
            double textSize = xScale < yScale ? (xScale < zScale ? xScale : zScale) : (yScale < zScale ? yScale : zScale);
 
            double textScaleValue = textAttributes.getTextScale().getValue().doubleValue()/textSize;
            // The computed scale is written on textGeometry on every layout, as SET_BY_USER. It
            // overrides the inheritable textScale for the text geometry only.
            textScale.setValue(new Double(textScaleValue), AttributeSourceModeEnum.SET_BY_USER);
            
            // commit text and font attributes to layout.
            layout.setFontFamily(textAttributes.getFontFamily().getValue());
            layout.setFontSize(textAttributes.getFontSize().getValue().doubleValue());
            layout.setFontStyle((FontStyleEnum)textAttributes.getFontStyle().getValue());
            layout.setFontWeight((FontWeightEnum)textAttributes.getFontWeight().getValue());
            layout.setTextUnderlined(textAttributes.getTextUnderlined().getValue().booleanValue());
            layout.setTextStrikeThrough(textAttributes.getTextStrikeThrough().getValue().booleanValue());
            layout.setTextAutoFlip(textAttributes.getTextAutoFlip().getValue().booleanValue());
            layout.setTextBaselineVector(textAttributes.getTextBaselineVector().getValue());
            layout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textAttributes.getTextHorizontalAlignment().getValue());
            layout.setTextJustification((TextJustificationEnum)textAttributes.getTextJustification().getValue());
            layout.setTextMode((TextModeEnum)textAttributes.getTextMode().getValue());
            layout.setBillboardTextSizeMode((BillboardTextSizeModeEnum)textAttributes.getBillboardTextSizeMode().getValue());
            layout.setTextRotation(textAttributes.getTextRotation().getValue().doubleValue());
            layout.setTextScale(textScaleValue);
            layout.setTextUpVector(textAttributes.getTextUpVector().getValue());
            layout.setTextVerticalAlignment((TextVerticalAlignmentEnum)textAttributes.getTextVerticalAlignment().getValue());

            // These axis orders flip the projection, so the layout is told
            // that the text is inverted.
            boolean textIsInverted = (axisOrder == AxisOrderEnum.YXZ || 
                                      axisOrder == AxisOrderEnum.XZY || 
                                      axisOrder == AxisOrderEnum.ZYX) ?
                true : false;
                
            // Filtering in the layout is turned on for any label filtering mode other than NONE.
            layout.layoutOnPoints(context, axisMap, textIsInverted, false, (labelFiltering != LabelFilteringEnum.NONE));

            builder = layout.getBuilder (flags, null, false);
            ShapeBuilder labelBuilder = layout.getBuilder(4, null, false);
            // A null builder leaves textGeometry with the field and pick map from the previous
            // layout. Call clearGeometry3 first to drop them.
            if (builder != null)
            {
                textGeometry.setField(builder.getField());
                textPickMap = builder.getPickMap();
            }
            // Backgrounds go to backgroundGeometry only when they are not already in the text
            // builder's flags. This keeps them from being drawn twice, and these backgrounds then
            // take the zero surfaceOpacity set in the constructor.
            if (labelBuilder != null && !labelProperties.getShowLabelBackgrounds())
            {
                backgroundGeometry.setField(labelBuilder.getField());
                backgroundPickMap = labelBuilder.getPickMap();
            }
        }
        

        /**
         * Does nothing before the first layout or after clearGeometry3, because the pick map is
         * null then.
         */
        void selectLabel(int cellIndex, ISelectionList selectionList)
        {
            if (textPickMap != null){
                textPickMap.selectObject(cellIndex, textGeometry, selectionList);
            }
        }
        
        /**
         * Returns the first index the pick map resolves, searching every selected cell of every
         * cell set. A cell whose lookup throws is skipped. The result is -1 when the pick map is
         * null or nothing resolves.
         */
        private int findPickIndex(ISelectedSceneNode selectedItem, GeometryBuilder.PickMap pickMap)
        {
            if (pickMap == null){
                return -1;
            }
            int result = -1;
            int cellSetCount = selectedItem.getNumberSelectedCellSets();
            // for all parts, look for an index value that returns something in the pickmap.
            for (int c = 0; c < cellSetCount; c++){
                ISelectedCellSet selectedSet = selectedItem.getSelectedCellSet(c);
                if (selectedSet != null){
                    int part = selectedSet.getIndex();
                    int cellCount = selectedSet.getNumberSelectedCells();
                    for (int d = 0; d < cellCount; d++){
                        int cellIndex = selectedSet.getSelectedCell(d);
                        try{
                            result = pickMap.getPickedIndex(part, cellIndex);
                            return result;
                        }
                        catch(Throwable th){
                            // eat it: move along. 
                        }
                    } // for all cells in this cell set.
                } // if cell set pointer is non-null.
            } // for all cell sets.
            
            return result;
        }

        /**
         * Only picks on the text or background geometry map back to a label. Any other scene node
         * gives -1.
         */
        int getPickIndex(ISelectedSceneNode selectedItem)
        {
            int result = -1;
            // get the scene node and find which pickmap it applies to.
            ISceneNode selectedNode = selectedItem.getSceneNode();
            if (selectedNode == textGeometry){
                result = findPickIndex(selectedItem, textPickMap);
            }
            else if (selectedNode == backgroundGeometry){
                result = findPickIndex(selectedItem, backgroundPickMap);
            }

            return result;
        }
   }
}
