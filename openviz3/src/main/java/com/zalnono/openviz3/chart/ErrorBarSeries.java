/*
 * Builds one error bar per data index for a chart series, from two node data components of a field
 * (top and bottom) and an optional third that colors the bars. The component numbers live in
 * integer attributes that are checked against the field in attachField. loadValues maps the top
 * and bottom values through the value axis map into coordinates. generate then draws, for each
 * valid index, a line plus a top and a bottom cap (arrow, bar or glyph) into three shape builders.
 * Those builders must exist from resetBuilders, and setData must already have chosen the image map
 * templates. applyBuilders moves the built geometry into three child scene nodes and keeps their
 * pick maps, which selection later uses to turn a picked primitive back into a data index.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;

/**
 * Chart series owning three child scene nodes: the error bar lines, the top caps and the bottom
 * caps.
 */
public class ErrorBarSeries extends ChartSeriesBase
{

    private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";

    /**
     * Parent chart; it supplies axis order, cap styles, cap width scale and cell size, and
     * receives axis-map invalidation and update notices when properties change.
     */
    private ErrorBarChart chart;

    // attributes
    private AttributeInt bottomIndexAttribute;
    /**
     * The top index defaults to component 1 and the bottom index to component 0 (set in the
     * constructor); both must name existing node data components when a field is attached.
     */
    private AttributeInt topIndexAttribute;
    /**
     * Created with no value, so it starts unset, and an unset color index means bars get no
     * per-index color.
     */
    private AttributeInt colorIndexAttribute;
    /**
     * Series-level image map template, built over this series' own attribute list.
     */
    private ErrorBarChart.ImageMapTemplateAttributes imageMapTemplateAttributes;
    /**
     * Template used for the error bar line and as the cap fallback; setData sets it to the series
     * template when that has one, otherwise to the template the chart passes in.
     */
    private ErrorBarChart.ImageMapTemplateAttributes fallbackTemplateAttributes;
    /**
     * Stored by setData and passed to every template getString call so keywords can be resolved
     * against the right series data.
     */
    int dataIndex;
    IDataArrayCollection dataArrays;

    // scene nodes
    private GeometrySceneNode errorBarNode;
    /**
     * Each cap node carries its own glyph size, glyph size units and image map template.
     */
    private ErrorBarCap bottomCapNode;
    private ErrorBarCap topCapNode;

    /**
     * Builders exist only between resetBuilders and applyBuilders; applyBuilders sets them back to
     * null.
     */
    private ShapeBuilder errorBarBuilder;
    private ShapeBuilder topCapBuilder;
    private ShapeBuilder bottomCapBuilder;

    /**
     * Kept after applyBuilders so a picked primitive in a node can be mapped back to the object
     * id, which generate sets to the data index.
     */
    private GeometryBuilder.PickMap errorBarPickMap;
    private GeometryBuilder.PickMap topCapPickMap;
    private GeometryBuilder.PickMap bottomCapPickMap;

    // values
    private ArrayDouble bottomValues;
    /**
     * Holds coordinates rather than raw data when loadValues was given a value axis map.
     */
    private ArrayDouble topValues;
    private NullMask bottomNullMask;
    private NullMask topNullMask;
    /**
     * Stays null unless a color index is set; color values are never passed through the value axis
     * map.
     */
    private Array colorValues;
    private NullMask colorNullMask;
    /**
     * Two entries, minimum then maximum, reused across calls; computeExtents overwrites them and
     * getExtents hands out this same object.
     */
    private ArrayDouble extents;

    // misc
    private double topValue;
    /**
     * Values for the index last accepted by selectIndex, read by generate when it draws caps.
     */
    private double bottomValue;
    private int index;
    /**
     * When true, a glyph cap pulls the line end back by the glyph size so the line stops at the
     * glyph instead of running through it.
     */
    private boolean shortenForGlyph = true;

    /**
     * Created lazily by getCurrencyFormat; while null, setData uses the chart's format directly.
     */
    private CurrencyFormat currencyFormat = null;

    /**
     * Created lazily by getNumberFormat; while null, setData uses the chart's format directly.
     */
    private NumberFormat numberFormat = null;

    /**
     * Registers the three index attributes first, so the template created next is built over a
     * list that already holds them.
     */
    public ErrorBarSeries(ErrorBarChart parent)
    {

        this.chart = parent;

        AttributeList attrlist = getAttributeList();
        this.bottomIndexAttribute = new AttributeInt("barBottomIndex", new Integer(0));
        attrlist.addAttribute(this.bottomIndexAttribute);
        this.topIndexAttribute = new AttributeInt("barTopIndex", new Integer(1));
        attrlist.addAttribute(this.topIndexAttribute);
        this.colorIndexAttribute = new AttributeInt("barColorIndex");
        attrlist.addAttribute(colorIndexAttribute);

        this.imageMapTemplateAttributes = new ErrorBarChart.ImageMapTemplateAttributes(getAttributeList());

        // Leaves every value array null, so selectIndex returns false until loadValues runs.
        this.clearData();

        this.errorBarNode = new GeometrySceneNode(null);
        this.bottomCapNode = new ErrorBarCap();
        this.topCapNode = new ErrorBarCap();

        // The three nodes become children of this series; resetBuilders and applyBuilders later
        // swap the fields they display.
        this.addChild(this.errorBarNode);
        this.addChild(this.bottomCapNode);
        this.addChild(this.topCapNode);

        // Space for the minimum and maximum that computeExtents fills.
        this.extents = new ArrayDouble(new Dimensions(2));

    }

    @Override
    public void finalize()
    {
        // Detaches the three child nodes when the series is finalized.
        super.removeAllChildren();
    }

    /**
     * The format is created on first request and bound to the chart; setData merges the chart's
     * format into it before templates use it.
     */
    public final synchronized ICurrencyFormat getCurrencyFormat()
    {
        if (currencyFormat == null)
        {
            currencyFormat = new CurrencyFormat(chart);
        }
        return currencyFormat;
    }

    public final synchronized INumberFormat getNumberFormat()
    {
        if (numberFormat == null)
        {
            numberFormat = new NumberFormat(chart);
        }
        return numberFormat;
    }

    /**
	 * Gets the imageMapTemplateAttributes.
	 * 
	 * @return the image map template attributes of this series
	 */
	public ITemplateParserAttributes getImageMapTemplateAttributes() {
		return imageMapTemplateAttributes;
	}

    /**
     * Returns the stored top or bottom style component number, or -1 when the attribute is unset,
     * which attachField then rejects as out of range.
     */
    public synchronized int getBarBottomIndex()
    {

        // -1 when the index is unset
        if (this.bottomIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return -1;
        return this.bottomIndexAttribute.getValue().intValue();
    }

    /**
     * An equal value returns early with no notice; otherwise the new component changes both the
     * value axis maps and the geometry, so both are invalidated.
     */
    public synchronized void setBarBottomIndex(int value)
    {

        // Do not generate AttributeChange notice if new value same as old.
        if (getBarBottomIndex() == value)
            return;

        this.bottomIndexAttribute.setValue(new Integer(value));

        // Changing data component index changes value axis map
        chart.setValidValueAxisMaps(false);

        // Changing data component index requires an update
        chart.sendUpdateNeeded();
    }

    public synchronized int getBarTopIndex()
    {

        // -1 when the index is unset
        if (this.topIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return -1;
        return this.topIndexAttribute.getValue().intValue();
    }

    /**
     * Same flow as setBarBottomIndex: an equal value is ignored, any change invalidates the value
     * axis maps and asks the chart for an update.
     */
    public synchronized void setBarTopIndex(int value)
    {

        // Do not generate AttributeChange notice if new value same as old.
        if (getBarTopIndex() == value)
            return;

        this.topIndexAttribute.setValue(new Integer(value));

        // Changing data component index changes value axis map
        chart.setValidValueAxisMaps(false);

        // Changing data component index requires an update
        chart.sendUpdateNeeded();
    }

    public synchronized int getBarColorIndex()
    {

        // -1 when the index is unset
        if (this.colorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
            return -1;
        return this.colorIndexAttribute.getValue().intValue();
    }

    /**
     * A null argument clears only a user-set color index; a non-null value is stored and triggers
     * an update unless it already equals a user-set value.
     */
    public synchronized void setBarColorIndex(Integer value)
    {

        // if null, then use mode to unset value
        if (value == null)
        {
            if (isColorIndexSetByUser())
            {
                this.colorIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
                chart.sendUpdateNeeded();
            }
            return;
        }

        // Do not generate AttributeChange notice if new value same as old.
        if (isColorIndexSetByUser() && getBarColorIndex() == value.intValue())
            return;

        this.colorIndexAttribute.setValue(value);

        // Changing color index requires an update
        chart.sendUpdateNeeded();
    }

    /**
     * True only for a locally user-set value, which is what decides whether clearing or re-setting
     * the color index sends a notice.
     */
    private boolean isColorIndexSetByUser()
    {
        return this.colorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
    }

    /**
     * Returns the line node through its attribute interface so callers can style the bars.
     */
    public synchronized IAttributeSceneNode getErrorBars()
    {
        return this.errorBarNode;
    }

    /**
     * Cap nodes are returned through the caps interface, which exposes their template attributes.
     */
    public synchronized IErrorBarChartCaps getTopCaps()
    {
        return this.topCapNode;
    }

    public synchronized IErrorBarChartCaps getBottomCaps()
    {

        return this.bottomCapNode;
    }

    public synchronized String getText()
    {
        return getTextAttribute().getValue();
    }

    /**
     * When the current text is null the new value is always stored, even if it is also null.
     */
    public synchronized void setText(String value)
    {
        String text = getText();
        if (text != null && text.equals(value))
            return;
        getTextAttribute().setValue(value);

        // Changing the text requires an update
        chart.sendUpdateNeeded();
    }

    /**
     * Resets one property, or every property for ALL, by walking enum ordinals from TOP_INDEX to
     * TEXT. Each ordinal's offset from TOP_INDEX indexes the two parallel arrays, so the enum must
     * list TOP_INDEX, BOTTOM_INDEX, COLOR_INDEX and TEXT consecutively in that order. Only
     * properties that were locally set by the user cause notices. For example, resetting a
     * user-set BOTTOM_INDEX (offset 1) sets both flags, so the axis maps are invalidated and an
     * update is sent.
     */
    public synchronized void resetProperty(ErrorBarSeriesPropertyEnum property)
    {
        if (!(property instanceof ErrorBarSeriesPropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        
        int firstProp = (property == ErrorBarSeriesPropertyEnum.ALL) ? ErrorBarSeriesPropertyEnum.TOP_INDEX.ordinal() : property.ordinal();
        int lastProp = (property == ErrorBarSeriesPropertyEnum.ALL) ? ErrorBarSeriesPropertyEnum.TEXT.ordinal() : property.ordinal();
        int firstIndex = ErrorBarSeriesPropertyEnum.TOP_INDEX.ordinal();

        boolean calculationsNeeded = false;
        boolean valueAxisMapsInvalid = false;
        // The null slot stands for the text property, whose attribute is fetched through
        // getTextAttribute in the else branch.
        IAttribute[] attributes = { this.topIndexAttribute, this.bottomIndexAttribute, this.colorIndexAttribute, null };
        // Marks which properties change value axis maps: the top and bottom indices do, while
        // color and text only need a geometry update.
        boolean[] cause = { (true), (true), (false), (false) };

        for (int prop = firstProp; prop <= lastProp; ++prop)
        {
            // The source mode is read before resetValue, because after the reset the attribute
            // would no longer report SET_BY_USER.
            IAttribute attribute = attributes[ prop - firstIndex ];
            if (attribute != null)
            {
                calculationsNeeded = (calculationsNeeded ||
                                      attributes[ prop - firstIndex ].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                valueAxisMapsInvalid = (valueAxisMapsInvalid ||
                      ( attributes[ prop - firstIndex ].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
                        cause[prop - firstIndex] ));
                attributes[ prop - firstIndex ].resetValue();
            }
            else if (prop == ErrorBarSeriesPropertyEnum.TEXT.ordinal())
            {
                calculationsNeeded = (calculationsNeeded ||
                        getTextAttribute().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                valueAxisMapsInvalid = (valueAxisMapsInvalid ||
                        ( getTextAttribute().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER &&
                          cause[prop - firstIndex] ));
                getTextAttribute().resetValue();
            }
        }

        // Notices go out once after the loop, however many properties were reset.
        if (valueAxisMapsInvalid)
        {
            // changing the property can change the value axes
            chart.setValidValueAxisMaps(false);
        }

        if (calculationsNeeded)
        {
            // changing the property affects geometry calculations
            chart.sendUpdateNeeded();
        }
    }

    @Override
    void setLineColor(Color value)
    {
    }

    /**
     * Returns the shared extents array, holding whatever the last computeExtents call wrote.
     */
    ArrayDouble getExtents()
    {

        return this.extents;
    }

    @Override
    void attachField(IField field)
    {

        int numFieldDataComponents = new FieldAdapter(field).getNumNodeData();

        if (getBarTopIndex() < 0 || getBarTopIndex() >= numFieldDataComponents)
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_INDEX, "invalid bar top index");
        }

        if (getBarBottomIndex() < 0 || getBarBottomIndex() >= numFieldDataComponents)
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_INDEX, "invalid bar bottom index");
        }

        // The color component is only checked when the color index is set, since an unset color
        // index means no color data is read.
        boolean isColorValues = (this.colorIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET);
        if (isColorValues
                && (getBarColorIndex() < 0 || getBarColorIndex() >= numFieldDataComponents))
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_INDEX, "invalid bar color index");
        }

    }

    /**
     * Detaches the old geometry from all three nodes and starts fresh builders that use the
     * chart's current axis order. generate and setImageMapArea call the builders without null
     * checks, so this has to run before them.
     */
    void resetBuilders()
    {

        this.errorBarNode.setField(null);
        this.topCapNode.setField(null);
        this.bottomCapNode.setField(null);

        this.errorBarBuilder = new ShapeBuilder();
        this.errorBarBuilder.setAxisOrder(this.chart.getAxisOrder());
        this.topCapBuilder = new ShapeBuilder();
        this.topCapBuilder.setAxisOrder(this.chart.getAxisOrder());
        this.bottomCapBuilder = new ShapeBuilder();
        this.bottomCapBuilder.setAxisOrder(this.chart.getAxisOrder());
    }

    /**
     * Chooses the template for the error bar line and for caps without their own template, and
     * loads the "Top" and "Bottom" keywords with the component numbers. The series' formats, if
     * created, are merged with the chart's; otherwise the chart's formats are used as they are.
     */
    void setData(int dataIndex, IDataArrayCollection dataArrays, ErrorBarChart.ImageMapTemplateAttributes templateAttributes)
    {
    	this.dataIndex = dataIndex;
    	this.dataArrays = dataArrays;
    	
    	imageMapTemplateAttributes.initTemplate();
    	if (imageMapTemplateAttributes.hasTemplate()) {
			// The local variable shadows the field; it ends up as either the merged series format
			// or the chart's own format.
			CurrencyFormat currencyFormat = this.currencyFormat;
			if (currencyFormat != null) {
			    currencyFormat.mergeCurrencyFormat(chart._currencyFormat);
			}
			else {
			    currencyFormat = chart._currencyFormat;
			}
			
			NumberFormat numberFormat = this.numberFormat;
			if (numberFormat != null) {
			    numberFormat.mergeNumberFormat(chart._numberFormat);
			}
			else {
			    numberFormat = chart._numberFormat;
			}
			
			imageMapTemplateAttributes.setCurrencyFormat(currencyFormat);
			imageMapTemplateAttributes.setNumberFormat(numberFormat);
			// Only a series template that actually has content replaces the chart-supplied
			// fallback.
			fallbackTemplateAttributes = imageMapTemplateAttributes;
    	}
    	else {
    		fallbackTemplateAttributes = templateAttributes;
    	}
    	
    	// Each cap template is re-initialized and given just its own keyword: "Top" for the top
    	// cap and "Bottom" for the bottom cap.
    	topCapNode.getTemplateAttributes().initTemplate();
    	bottomCapNode.getTemplateAttributes().initTemplate();
    	
    	topCapNode.getTemplateAttributes().loadKeyword("Top", getBarTopIndex());
    	bottomCapNode.getTemplateAttributes().loadKeyword("Bottom", getBarBottomIndex());
    	
    	// Old keywords are cleared before both keywords are loaded, so a fallback reused across
    	// series doesn't keep another series' indices.
    	fallbackTemplateAttributes.clearKeywords();
    	
    	String keywords[] = { "Top", "Bottom" };
    	int values[] = { getBarTopIndex(), getBarBottomIndex() };
    	
    	fallbackTemplateAttributes.loadKeywords(keywords, values);
    }
   
    @Override
    Object getFieldData(IField field)
    {
    	FieldAdapter fieldAdapter = new FieldAdapter(field);
    	DataArrayAdapter dataArray = new DataArrayAdapter();
        
        fieldAdapter.getNodeData(getBarTopIndex(), dataArray);
        
        return dataArray.getDataClass();
    }
    
    @Override
    ArrayFloat getFieldValues(IField field)
    {
    	// Converts the combined top and bottom extents to floats.
    	return new ArrayFloat(computeExtents(field));
    }
    
    /**
     * Starts from the top component's extents and widens them with the bottom component's. For
     * example, top extents [2, 9] and bottom extents [-1, 5] give [-1, 9]. If the top has fewer
     * than two extent values, the range starts at [0, 0]. Any failure while reading a component is
     * rethrown as a bad-data ComponentException that names that component.
     */
    ArrayDouble computeExtents(IField field)
    {
        FieldAdapter fieldAdapter = new FieldAdapter(field);
        DataArrayAdapter dataArray;

        try
        {
        	dataArray = new DataArrayAdapter();
            fieldAdapter.getNodeData(this.getBarTopIndex(), dataArray);
            ArrayDouble topExtents = new ArrayDouble(dataArray.getExtents());
            if (topExtents.getNumValues() < 2)
            {
                extents.setValue(0, 0.0);
                extents.setValue(1, 0.0);
            }
            else
            {
                extents.setValue(0, topExtents.getValue(0));
                extents.setValue(1, topExtents.getValue(1));
            }
        }
        catch (Exception topEx)
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_DATA, "Unsupported data type for bar top data.");
        }

        try
        {
        	dataArray = new DataArrayAdapter();
            fieldAdapter.getNodeData(this.getBarBottomIndex(), dataArray);
            // The bottom data widens the range only when it has at least two extent values.
            ArrayDouble bottomExtents = new ArrayDouble(dataArray.getExtents());
            if (bottomExtents.getNumValues() >= 2)
            {
                if(bottomExtents.getValue(0) < extents.getValue(0))
                {
                    extents.setValue(0, bottomExtents.getValue(0));
                }
                if(bottomExtents.getValue(1) > extents.getValue(1))
                {
                    extents.setValue(1, bottomExtents.getValue(1));
                }
            }
        }
        catch (Exception bottomEx)
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_DATA, "Unsupported data type for bar bottom data.");
        }

        return this.extents;
    }

    /**
     * Refreshes only the top and bottom null masks, leaving the value arrays untouched.
     */
    void loadNullMasks(FieldAdapter field)
    {

        DataArrayAdapter dataArray;
        
        try
        {
        	dataArray = new DataArrayAdapter();
            field.getNodeData(this.getBarTopIndex(), dataArray);
            this.topNullMask = dataArray.getNullMask();
        }
        catch (Exception topEx)
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_DATA, "Unsupported data type for bar top data.");
        }

        try
        {
        	dataArray = new DataArrayAdapter();
            field.getNodeData(this.getBarBottomIndex(), dataArray);
            this.bottomNullMask = dataArray.getNullMask();
        }
        catch (Exception bottomEx)
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_DATA, "Unsupported data type for bar bottom data.");
        }
    }

    /**
     * Reloads every per-index array from the field. The top and bottom values are mapped into axis
     * coordinates when a map is given, and the color component is read raw.
     */
    void loadValues(IField field, IAxisMap valueMap)
    {

        // Clears old arrays first, so a failure partway never leaves values from an earlier field
        // next to new ones.
        this.clearData();

        FieldAdapter fieldAdapter = new FieldAdapter(field);

        DataArrayAdapter dataArray;
        
        try
        {
        	dataArray = new DataArrayAdapter();
            fieldAdapter.getNodeData(getBarTopIndex(), dataArray);
            // apply mapping
            if (valueMap != null)
            {
                // The map returns both the coordinates and a null mask, and that mask replaces the
                // data's own.
                ArrayResult result = valueMap.mapValuesToCoordinates(dataArray.getValues(), dataArray.getNullMask());
                this.topValues = new ArrayDouble(result.getArray());
                this.topNullMask = result.getNullMask();
            }
            else
            {
                this.topValues = new ArrayDouble(dataArray.getValues());
                this.topNullMask = dataArray.getNullMask();
            }
        }
        catch (Exception topEx)
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_DATA, "failed to access or map bar top data");
        }

        try
        {
        	dataArray = new DataArrayAdapter();
            fieldAdapter.getNodeData(getBarBottomIndex(), dataArray);
            if (valueMap != null)
            {
                ArrayResult result = valueMap.mapValuesToCoordinates(dataArray.getValues(),dataArray.getNullMask());
                this.bottomValues = new ArrayDouble(result.getArray());
                this.bottomNullMask = result.getNullMask();
            }
            else
            {
                this.bottomValues = new ArrayDouble(dataArray.getValues());
                this.bottomNullMask = dataArray.getNullMask();
            }
        }
        catch (Exception bottomEx)
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_DATA, "failed to access or map low price data");
        }

        // Color values are loaded only when a color index is set; otherwise colorValues stays null
        // from clearData.
        boolean isColorValues = (this.colorIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET);
        if (isColorValues)
        {
            try
            {
            	dataArray = new DataArrayAdapter();
                fieldAdapter.getNodeData(getBarColorIndex(), dataArray);
                this.colorValues = dataArray.getValues();
                this.colorNullMask = dataArray.getNullMask();
            }
            catch (Exception colorEx)
            {
                throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_BAD_DATA, "unsupported data type for bar color data");
            }
        }

    }

    /**
     * Drops the value arrays and null masks; the extents and the pick maps are kept.
     */
    void clearData()
    {

        this.bottomNullMask = null;
        this.topNullMask = null;
        this.colorNullMask = null;

        this.bottomValues = null;
        this.topValues = null;
        this.colorValues = null;
    }

    /**
     * Records the index and loads topValue and bottomValue, returning false when either array is
     * missing, too short or null at that index. For example, with five top values, index 5 returns
     * false and nothing is drawn.
     */
    boolean selectIndex(int index)
    {
        this.index = index;

        if (this.topValues == null || this.index >= this.topValues.getNumValues())
            return false;

        // topValue is assigned before the null check, so it can hold a value even when the method
        // then returns false.
        this.topValue = this.topValues.getValue(this.index);
        if (this.topNullMask != null && this.topNullMask.getNull(this.index))
            return false;

        if (this.bottomValues == null || this.index >= this.bottomValues.getNumValues())
            return false;

        this.bottomValue = this.bottomValues.getValue(this.index);
        if (this.bottomNullMask != null && this.bottomNullMask.getNull(this.index))
            return false;

        return true;
    }

    /**
     * Moves each builder's geometry and pick map into its node and drops the builder; another
     * build needs resetBuilders again.
     */
    void applyBuilders()
    {

        if (this.errorBarBuilder != null)
        {
            IField field = this.errorBarBuilder.getField();
            this.errorBarPickMap = this.errorBarBuilder.getPickMap();
            this.errorBarNode.setField(field);
        }
        this.errorBarBuilder = null;

        if (this.topCapBuilder != null)
        {
            IField field = this.topCapBuilder.getField();
            this.topCapPickMap = this.topCapBuilder.getPickMap();
            this.topCapNode.setField(field);
        }
        this.topCapBuilder = null;

        if (this.bottomCapBuilder != null)
        {
            IField field = this.bottomCapBuilder.getField();
            this.bottomCapPickMap = this.bottomCapBuilder.getPickMap();
            this.bottomCapNode.setField(field);
        }
        this.bottomCapBuilder = null;

    }

    /**
     * Uses the data index as object id, which is why the pick maps can later translate a picked
     * primitive back to that index.
     */
    private void setBuildersObjectId(int objectId)
    {

        if (this.errorBarBuilder != null)
            this.errorBarBuilder.setObjectId(objectId);
        if (this.topCapBuilder != null)
            this.topCapBuilder.setObjectId(objectId);
        if (this.bottomCapBuilder != null)
            this.bottomCapBuilder.setObjectId(objectId);
    }

    /**
     * Only the error bar line receives a per-index color; the caps keep their own styling.
     */
    private void setBuilderColor(int index)
    {
        boolean changesColor = false;
        Array colorValues = null;
        NullMask colorNullMask = null;

        // A one-element index array extracts just this bar's color value and null flag.
        ArrayInt indices = new ArrayInt(new Dimensions(1));
        indices.setValue(0, index);

        if (this.errorBarBuilder != null)
        {
            // Without color data, changesColor is false and the builder is given null values and
            // mask.
            changesColor = (this.colorValues != null);
            colorValues = (this.colorValues == null) ? null : this.colorValues.getValuesAtIndices(indices);
            colorNullMask = (this.colorValues == null || this.colorNullMask == null) ? null : this.colorNullMask.getNullMaskAtIndices(indices);
            this.errorBarBuilder.setCurrentColor(changesColor, colorValues, colorNullMask);
        }
    }

    /**
     * A node's own template wins when it has content; otherwise the fallback from setData is used.
     * A null area is passed with a false flag so the builder records none, and
     * fallbackTemplateAttributes must already be set by setData.
     */
    private void setImageMapArea(int index, ShapeBuilder builder, ErrorBarChart.ImageMapTemplateAttributes templateAttributes)
    {
        String imageMapArea = null;

        if (templateAttributes != null && templateAttributes.hasTemplate())
        	imageMapArea = templateAttributes.getString(dataIndex, index, dataArrays);
        else if (fallbackTemplateAttributes.hasTemplate()) {
			imageMapArea = fallbackTemplateAttributes.getString(dataIndex, index, dataArrays);
        }
        builder.setCurrentImageMapArea(imageMapArea != null, imageMapArea);
    }

    /**
     * Draws the bar at one data index after setting its image map areas, color and object id, and
     * skips indices that selectIndex rejects.
     */
    void generate(Context context, int index, ArrayPointFloat2 pointRadius)
    {

        // don't draw a non-existent bar
        if (!this.selectIndex(index))
            return;

        // set current image map area
        this.setImageMapArea(index, this.errorBarBuilder, null);
        // The line passes null above, so it always uses the fallback template, while each cap can
        // use its own.
        this.setImageMapArea(index, this.topCapBuilder, this.topCapNode.getTemplateAttributes());
        this.setImageMapArea(index, this.bottomCapBuilder, this.bottomCapNode.getTemplateAttributes());

        this.setBuilderColor(index);
        this.setBuildersObjectId(index);

        this.generateCaps(context, pointRadius, this.bottomValue, this.topValue);
    }

    /**
     * Takes x and z from the first point of pointRadius, and the cap width from the second point's
     * x times the chart's cap width scale. Each cap style moves the matching line end so the line
     * stops where the cap begins, and a cap style other than arrow, bar or glyph draws no cap and
     * leaves the line running to the value.
     */
    private void generateCaps(Context context, ArrayPointFloat2 pointRadius, double bottom, double top)
    {

        double xAt = pointRadius.getValue(0).getX();
        double zAt = pointRadius.getValue(0).getY();
        // The cell size passed to glyph sizing is half the chart's cell width, height and depth.
        PointFloat3 cellSize = new PointFloat3( (float)(((ChartCellInfoBase)this.chart).cellWidth / (2.f)), 
                                               (float)(((ChartCellInfoBase)this.chart).cellHeight / (2.f)), 
                                               (float)(((ChartCellInfoBase)this.chart).cellDepth / (2.f)) );
        AxisOrderEnum axisOrder = this.chart.getAxisOrder();

        // order the values so that 'bottom' holds the larger one
        if ( bottom < top )
        {
            // For example, bottom 3 and top 7 are swapped, so the top cap is drawn at 7 and the
            // bottom cap at 3.
            double temp = bottom;
            bottom = top;
            top = temp;
        }

        float capWidth = pointRadius.getValue(1).getX() * (float)this.chart.getCapWidthScale();
        
        PointFloat3 glyphSize = new PointFloat3(capWidth, capWidth, pointRadius.getValue(1).getY());
        PointFloat3 arrowSize = new PointFloat3(capWidth, capWidth, pointRadius.getValue(1).getY());
        
        // The glyph size and arrow size are separate objects because the chart scales glyphs and
        // vectors differently.
        this.chart.adjustGlyphScale(glyphSize);
        this.chart.adjustVectorScale(arrowSize);

        // the larger value carries the top cap
        double yTopCap = bottom;
        double yBottomCap = top;

        ErrorBarChartCapStyleEnum capStyle = this.chart.getTopCapStyle();
        // The arrow's apex sits at the value and its base sits arrowLength below it; the line end
        // is moved down to the base. For example, a value of 10 with length 2 puts the base and
        // the line end at 8.
        if (capStyle == ErrorBarChartCapStyleEnum.ARROW)
        {
            float haf = arrowSize.getX() / 2.f;
            float arrowLength = arrowSize.getY();
            this.topCapBuilder.setCreateBorder(true);
            this.topCapBuilder.generateTriangle((float) xAt, (float) yTopCap, (float) (xAt - haf), (float) (yTopCap - arrowLength),
                                                (float) (xAt + haf), (float) (yTopCap - arrowLength), (float) zAt);

            yTopCap -= arrowSize.getY();
        }
        else if (capStyle == ErrorBarChartCapStyleEnum.BAR)
        {
            // A bar cap is a horizontal line capWidth wide, centered on x; the line end is not
            // moved.
            float haf = capWidth / (2.f);
            this.topCapBuilder.generateLine((float)(xAt - haf), (float) yTopCap, (float) zAt,(float) (xAt + haf), (float) yTopCap, (float) zAt);
        }
        else if (capStyle == ErrorBarChartCapStyleEnum.GLYPH)
        {
            // The glyph center is moved down by half its size so its edge touches the value, and
            // the line is shortened by the full size. For example, value 10 and size 1 give a
            // center at 9.5 and a line end at 9.
            PointFloat3 topPoint = new PointFloat3((float) xAt, (float) yTopCap, (float) zAt);
            this.topCapNode.setGlyphSize(glyphSize);
            double offset = this.topCapNode.computeGlyphSize(axisOrder, context, topPoint, cellSize);

    		topPoint.setValue(1, (float)(topPoint.getY() - (offset/2.)));
            this.topCapBuilder.generatePoint(topPoint);
            if (this.shortenForGlyph)
                yTopCap -= offset;
        }

        capStyle = this.chart.getBottomCapStyle();
        // Mirrors the top cap with the apex at the lower value and the base above it; the base
        // vertices are listed in reverse order relative to the top arrow.
        if (capStyle == ErrorBarChartCapStyleEnum.ARROW)
        {
            float haf = arrowSize.getX() / 2.f;
            float arrowLength = arrowSize.getY();
            this.bottomCapBuilder.setCreateBorder(true);
            this.bottomCapBuilder.generateTriangle((float) xAt, (float) yBottomCap, (float) (xAt + haf), (float) (yBottomCap + arrowLength), 
                                                   (float) (xAt - haf), (float) (yBottomCap + arrowLength), (float) zAt);
            yBottomCap += arrowSize.getY();
        }
        else if (capStyle == ErrorBarChartCapStyleEnum.BAR)
        {
            float haf = capWidth / (2.f);
            this.bottomCapBuilder.generateLine((float)(xAt - haf), (float) yBottomCap, (float) zAt,(float) (xAt + haf), (float) yBottomCap, (float) zAt);
        }
        else if (capStyle == ErrorBarChartCapStyleEnum.GLYPH)
        {
            PointFloat3 bottomPoint = new PointFloat3((float) xAt, (float) yBottomCap, (float) zAt);
            this.bottomCapNode.setGlyphSize(glyphSize);
            double offset = this.bottomCapNode.computeGlyphSize(axisOrder, context, bottomPoint, cellSize);
    		// The bottom glyph moves up by half its size, and the line end moves up by the full
    		// size when shortening is on.
    		bottomPoint.setValue(1, (float)(bottomPoint.getY() + (offset/2.)));
            this.bottomCapBuilder.generatePoint(bottomPoint);
            if (this.shortenForGlyph)
                yBottomCap += offset;
        }

        // The line runs between the two adjusted ends, so it meets each cap instead of overlapping
        // it.
        this.errorBarBuilder.generateLine((float)xAt, (float) yBottomCap, (float) zAt,(float) xAt, (float) yTopCap, (float) zAt);
    }

    /**
     * Maps a picked primitive in one of the three nodes to its cell index using that node's pick
     * map, with cell part 0. Any failure, including an unknown node or a node whose pick map is
     * still null, surfaces as an invalid-selection ComponentException.
     */
    int getPickedCellIndex(ISceneNode node, int pickedIndex)
    {

        int cellPart = 0;
        int indexPart = 0;

        int cellIndex;
        try
        {
            if (node == this.errorBarNode)
                cellIndex = this.errorBarPickMap.getPickedIndex(cellPart, pickedIndex);
            else if (node == this.topCapNode)
                cellIndex = this.topCapPickMap.getPickedIndex(cellPart, pickedIndex);
            else if (node == this.bottomCapNode)
                cellIndex = this.bottomCapPickMap.getPickedIndex(cellPart, pickedIndex);
            else
                throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_INVALID_SELECTION, "the input scenenode was invalid");
        }
        catch (Exception e)
        {
            throw new ComponentException(this.chart, ExceptionTypeEnum.COMPONENT, ErrorBarChart.E_INVALID_SELECTION, "the input cell index was invalid)");
        }

        return cellIndex;
    }

    /**
     * Resolves a pick to its data index and then selects the whole bar at that index.
     */
    void selectNode(ISceneNode node, int pickedIndex, SelectionList list)
    {
        this.selectCell(this.getPickedCellIndex(node, pickedIndex), list);
    }

    /**
     * Selects the same cell in all three nodes, so picking a cap also highlights its line and the
     * other cap; a node without a pick map yet is skipped.
     */
    void selectCell(int cellIndex, SelectionList list)
    {

        if (this.errorBarPickMap != null)
            this.errorBarPickMap.selectObject(cellIndex, this.errorBarNode, list);
        if (this.topCapPickMap != null)
            this.topCapPickMap.selectObject(cellIndex, this.topCapNode, list);
        if (this.bottomCapPickMap != null)
            this.bottomCapPickMap.selectObject(cellIndex, this.bottomCapNode, list);
    }

    @Override
    int findIndex(ISceneNode node, int cellIndex, int cellPart)
    {
        throw new Error("not implemented");
    }

    @Override
    void select(int index, ISelectionList list)
    {
        throw new Error("not implemented");
    }

    /**
     * Scene node for one kind of cap, with inheritable glyph size and units attributes and its own
     * image map template.
     */
    private static class ErrorBarCap extends GeometrySceneNode implements IErrorBarChartCaps
    {

        private AttributePointFloat3 glyphSize;
        private AttributeEnum glyphSizeUnits;
        private ErrorBarChart.ImageMapTemplateAttributes templateAttributes;

        public ErrorBarCap()
        {
            super(null);

            this.glyphSize = new AttributePointFloat3("glyphSize", AttributeBehaviorModeEnum.INHERITABLE);
            this.getAttributeList().addAttribute(this.glyphSize);
            this.glyphSizeUnits = new AttributeEnum("glyphSizeUnits", AttributeBehaviorModeEnum.INHERITABLE);
            this.getAttributeList().addAttribute(this.glyphSizeUnits);
            this.templateAttributes = new ErrorBarChart.ImageMapTemplateAttributes(this.getAttributeList());
        }

        /**
         * A user-set glyph size is never overwritten; otherwise the size is stored as calculated
         * and the units are cleared, so computeGlyphSize uses it without unit conversion.
         */
        void setGlyphSize(PointFloat3 value)
        {

            if (this.glyphSize.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                this.glyphSize.setValue(value, AttributeSourceModeEnum.CALCULATED);
                this.glyphSizeUnits.setValue(null, AttributeSourceModeEnum.CALCULATED);
            }
        }

        /**
         * Returns the glyph size along the value axis, converted relative to the
         * cell size when glyph size units are set.
         */
        double computeGlyphSize(AxisOrderEnum axisOrder, Context context, PointFloat3 worldLocation, PointFloat3 cellSize)
        {

            // Picks the glyph and half-cell component that lies along the value axis for the axis
            // order: Y for XYZ and ZYX, X for ZXY and YXZ, Z for YZX and XZY, and Y for any other
            // order.
            double glyphSizeD, cellSizeD;

            if (axisOrder == AxisOrderEnum.XYZ)
            {
                glyphSizeD = this.glyphSize.getValue().getY();
                cellSizeD = cellSize.getY();
            }
            else if (axisOrder == AxisOrderEnum.ZXY)
            {
                glyphSizeD = this.glyphSize.getValue().getX();
                cellSizeD = cellSize.getX();
            }
            else if (axisOrder == AxisOrderEnum.YZX)
            {
                glyphSizeD = this.glyphSize.getValue().getZ();
                cellSizeD = cellSize.getZ();
            }
            else if (axisOrder == AxisOrderEnum.YXZ)
            {
                glyphSizeD = this.glyphSize.getValue().getX();
                cellSizeD = cellSize.getX();
            }
            else if (axisOrder == AxisOrderEnum.ZYX)
            {
                glyphSizeD = this.glyphSize.getValue().getY();
                cellSizeD = cellSize.getY();
            }
            else if (axisOrder == AxisOrderEnum.XZY)
            {
                glyphSizeD = this.glyphSize.getValue().getZ();
                cellSizeD = cellSize.getZ();
            }
            else
            { // any other order
                glyphSizeD = this.glyphSize.getValue().getY();
                cellSizeD = cellSize.getY();
            }

            // With units set, the size is converted at the given location and divided by the
            // half-cell size. For example, a converted 0.5 with a half-cell of 0.25 gives 2.
            if (((UnitsEnum) this.glyphSizeUnits.getValue()) != null)
            {
                glyphSizeD = context.convertToWorkboxUnits(worldLocation, glyphSizeD, (UnitsEnum) this.glyphSizeUnits.getValue());
                glyphSizeD /= cellSizeD;
            }

            return (glyphSizeD);
        }
        
        /**
         * Both accessors return the same template object, one as the public parser interface and
         * one as the chart's own template type that setData initializes and fills with keywords.
         */
        @Override
        public ITemplateParserAttributes getImageMapTemplateAttributes() {
        	return templateAttributes;
        }
        
        ErrorBarChart.ImageMapTemplateAttributes getTemplateAttributes() {
        	return templateAttributes;
        }
    }

}
