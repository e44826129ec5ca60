package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.curvesmoothing.CurveSmoothingAlgorithmFactory;
import com.zalnono.openviz3.fw.curvesmoothing.Result;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.AbstractLabelDistributor;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.LabelDistributor;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.BillboardTextExtentsResult;

import java.util.ArrayList;

/**
 * Class SideLabeledPieChart defines a chart component which displays the
 * values in a series as a pie, with the slices annotated with sector labels
 * which are bundled against the edge of the pie.
 */
public class SideLabeledPieChart extends PieChartBase implements
    IContextDispatched,
    IChartComponent
{
    private static final String _copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final String _releaseCode = "OV31/65479";

    /**
     * Returns the current release information.
     */
    @Override
    public String getReleaseInfo()
    {
        return _releaseCode;
    }

    /**
     * This <CODE>SideLabeledPieChart</CODE> constructor not only creates a
     * new <CODE>SideLabeledPieChart</CODE> object, but also creates the
     * <I>Attribute</I> objects for which it is responsible.
     */
    public SideLabeledPieChart()
    {
        this("PieChart");
    }

    /**
     * Special version of Constructor used internally.
     * 
     * @param name
     *            name of this instance
     */
    public SideLabeledPieChart(String name)
    {
        super(name);

        // Add all the new Attribute objects to the AttributeList
        AttributeList list = getAttributeList();

        // "fontSize"
        _fontSize = new AttributeDouble("fontSize",
                AttributeBehaviorModeEnum.INHERITABLE);
        list.addAttribute(_fontSize);

        // "labelJustification", SideLabeledPieChartLabelJustificationEnum.INSIDE (i.e.
        // default value)
        _labelJustification = new AttributeEnum("labelJustification",
                SideLabeledPieChartLabelJustificationEnum.INSIDE);
        // "labelLeaderInnerRadiusScale", .95 (i.e. outer radius, before explode
        // and raise, scaled by this value).
        _labelLeaderInnerRadiusScale = new AttributeDouble( // type, default
            // value
            "labelLeaderInnerRadiusScale", new Double(.95));
        // "labelLeaderOuterRadiusScale", 1.1 (i.e. outer radius, before explode
        // and raise, scaled by this value, but when positive, total outer
        // radius includes explode and raise)
        _labelLeaderOuterRadiusScale = new AttributeDouble( // type, default
            // value
            "labelLeaderOuterRadiusScale", new Double(1.1));
        // "labelHorizontalSpacing", .1 (i.e. fraction of out radius to reserve
        // for label placement on the left and right)
        _labelHorizontalSpacing = new AttributeDouble( // type, default
            // value
            "labelHorizontalSpacing", new Double(.1));
        // "labelMinimumVerticalSpacing", .0: Vertical spacing between labels
        // expressed as a fraction of the label length.
        _labelMinimumVerticalSpacing = new AttributeDouble( // type, default
            // value
            "labelMinimumVerticalSpacing", new Double(.0));
        // "leaderStyle", LeaderStyleEnum.STRAIGHT
        _leaderStyle = new AttributeEnum("leaderStyle", LeaderStyleEnum.STRAIGHT);

        list.addAttribute(_labelJustification);
        list.addAttribute(_labelLeaderInnerRadiusScale);
        list.addAttribute(_labelLeaderOuterRadiusScale);
        list.addAttribute(_labelHorizontalSpacing);
        list.addAttribute(_labelMinimumVerticalSpacing);
        list.addAttribute(_leaderStyle);
        
        // "minFontSize" (minimum label font size when autosizing is enabled)
        _minFontSize = new AttributeDouble("minFontSize");
        list.addAttribute(_minFontSize);
        // "maxFontSize" (maximum label font size when autosizing is enabled)
        _maxFontSize = new AttributeDouble("maxFontSize");
        list.addAttribute(_maxFontSize);
        // "autoSizeLabels", default value = false
        _autoSizeLabels = new AttributeBoolean( // type, default value
            "autoSizeLabels", new Boolean(false));
        list.addAttribute(_autoSizeLabels);
    }

    /**
     * Gets the label horizontal spacing, as a fraction of the outer radius. For
     * example, a spacing of 0.1 indicates that labels will be allocated a space
     * that extends to the left (or right of the pie edge) extending to a
     * distance of 0.1 times the outer radius.
     * 
     * @return the spacing factor.
     */
    public final synchronized double getLabelHorizontalSpacing()
    {
        return _labelHorizontalSpacing.getValue().doubleValue();
    }

    /**
     * Sets the label horizontal spacing, as a fraction of the outer radius. For
     * example, a spacing of 0.1 indicates that labels will be allocated a space
     * that extends to the left (or right of the pie edge) extending to a
     * distance of 0.1 times the outer radius.
     * 
     * @param value
     *            the spacing factor.
     */
    public final synchronized void setLabelHorizontalSpacing(double value)
    {
        // Setting the current value again sends no update.
        if (getLabelHorizontalSpacing() == value)
        {
            return;
        }
        _labelHorizontalSpacing.setValue(new Double(value));
        sendUpdateNeeded();
    }

    /**
     * Gets the minimum vertical label separation, expressed as a fraction of a
     * label height. For example, a value of 0.1 indicates that labels will be
     * separated by at least 10% of a label height.
     * 
     * @return the separation between labels
     */
    public final synchronized double getLabelMinimumVerticalSpacing()
    {
        return _labelMinimumVerticalSpacing.getValue().doubleValue();
    }

    /**
     * Sets the minimum vertical label separation, expressed as a fraction of a
     * label height. For example, a value of 0.1 indicates that labels will be
     * separated by at least 10% of a label height.
     * 
     * @param value
     *            the separation between labels
     */
    public final synchronized void setLabelMinimumVerticalSpacing(double value)
    {
        if (getLabelMinimumVerticalSpacing() == value)
        {
            return;
        }
        _labelMinimumVerticalSpacing.setValue(new Double(value));
        sendUpdateNeeded();
    }

    /**
     * Gets the label leader inner radius scale factor. The inner end of a
     * leader line (i.e. the end that is located on the outer edge of the pie)
     * will be located at a radius equal to scale factor times the outer radius.
     * This scale factor applies before the any sector explosion and raising.
     * 
     * @return the scale factor.
     */
    public final synchronized double getLabelLeaderInnerRadiusScale()
    {
        return _labelLeaderInnerRadiusScale.getValue().doubleValue();
    }

    /**
     * Sets the label leader inner radius scale factor. The inner end of a
     * leader line (i.e. the end that is located on the outer edge of the pie)
     * will be located at a radius equal to scale factor times the outer radius.
     * This scale factor applies before the any sector explosion and raising.
     * 
     * @param value
     *            the scale factor.
     */
    public final synchronized void setLabelLeaderInnerRadiusScale(double value)
    {
        if (getLabelLeaderInnerRadiusScale() == value)
        {
            return;
        }
        _labelLeaderInnerRadiusScale.setValue(new Double(value));
        sendUpdateNeeded();
    }

    /**
     * Gets the label leader outer radius scale factor. The outer end of a
     * leader line (i.e. the end that is pointing at the label), will be located
     * at a radius equal to scale factor times the sector explode factor times
     * the outer radius. If the sector is not exploded, then the outer end will
     * be at a radius equal to scale factor times the outer radius. This scale
     * factor applies after the any sector raising.
     * 
     * @return the scale factor.
     */
    public final synchronized double getLabelLeaderOuterRadiusScale()
    {
        return _labelLeaderOuterRadiusScale.getValue().doubleValue();
    }

    /**
     * Sets the label leader outer radius scale factor. The outer end of a
     * leader line (i.e. the end that is pointing at the label), will be located
     * at a radius equal to scale factor times the sector explode factor times
     * the outer radius. If the sector is not exploded, then the outer end will
     * be at a radius equal to scale factor times the outer radius. This scale
     * factor applies after the any sector raising.
     * 
     * @param value
     *            the scale factor.
     */
    public final synchronized void setLabelLeaderOuterRadiusScale(double value)
    {
        if (getLabelLeaderOuterRadiusScale() == value)
        {
            return;
        }
        _labelLeaderOuterRadiusScale.setValue(new Double(value));
        sendUpdateNeeded();
    }

    /**
     * Gets the label justification used in this chart. The labels of chart are
     * <I>justified</I> if they are bundled a fixed distance from the edge of the
     * pie. This is always one of the following: <UL>
     * <LI>INSIDE, the labels are bundled against the inside of the normal viewing distance from edge of the pie chart (i.e. 
     * horizontal spacing fraction times the outer radius).
     * <LI>OUTSIDE, the labels are bundled against the outside of the normal viewing distance from edge of the pie chart. 
     * This, the edges of the labels form a straight line at the set left (or right) distance from the pie, but the text can stick out. 
     * <LI>CURVED, the labels are bundled near the outside edge of the set viewing distance from the pie chart. 
     * They will be located along an egg-shaped curve that will retract or curve outwards around the pie.
     * </UL>
     * @return the justification type. This is one of SideLabeledPieChartLabelJustificationEnum's enumerators.
     */
    public final synchronized SideLabeledPieChartLabelJustificationEnum getLabelJustification()
    {
        return (SideLabeledPieChartLabelJustificationEnum)(_labelJustification
            .getValue());
    }

    /**
     * Sets label justification used in this chart. The labels of chart are
     * <I>justified</I> if they are bundled a fixed distance from the edge of the
     * pie. This is always one of the following: <UL>
     * <LI>INSIDE, the labels are bundled against the inside of the normal viewing distance from edge of the pie chart (i.e. 
     * horizontal spacing fraction times the outer radius).
     * <LI>OUTSIDE, the labels are bundled against the outside of the normal viewing distance from edge of the pie chart. 
     * This, the edges of the labels form a straight line at the set left (or right) distance from the pie, but the text can stick out. 
     * <LI>CURVED, the labels are bundled near the outside edge of the set viewing distance from the pie chart. 
     * They will be located along an egg-shaped curve that will retract or curve outwards around the pie.
     * </UL>
     * @param justification
     *            the justification type. This is one of SideLabeledPieChartLabelJustificationEnum's enumerators.
     */
    public final synchronized void setLabelJustification(
        SideLabeledPieChartLabelJustificationEnum justification)
    {
        if (getLabelJustification() == justification)
        {
            return;
        }
        _labelJustification.setValue(justification);
        sendUpdateNeeded();
    }

    /**
     * Gets the leader style. This is one of LeaderStyleEnum's enumerator.
     * 
     * @return the leader style.
     */
    public final synchronized LeaderStyleEnum getLeaderStyle()
    {
        return (LeaderStyleEnum)(_leaderStyle.getValue());
    }

    /**
     * Sets the leader style.
     * 
     * @param leaderStyle
     *            the leader style. This should be one of LeaderStyleEnum's enumerator.
     */
    public final synchronized void setLeaderStyle(LeaderStyleEnum leaderStyle)
    {
        if (getLeaderStyle() == leaderStyle)
        {
            return;
        }
        _leaderStyle.setValue(leaderStyle);
        sendUpdateNeeded();
    }

    /**
     * Creates a new SideLabeledPieSeries object and adds it to the chart
     * component. It identifies the number of sectors that must be present in
     * every series once the series is identified to be part of the chart
     * component.
     * 
     * @param numSectors
     *            the number of sectors in the series.
     * @return the SideLabeledPieSeries object created.
     */
    public synchronized SideLabeledPieSeries newSeries(int numSectors)
    {
        // The model index is the series count before adding, so series are numbered 0, 1, 2 in
        // creation order.
        SideLabeledPieSeries newSeries = new SideLabeledPieSeries(this,
            numSectors, theSeries.size());
        theSeries.add(newSeries);
        return newSeries;
    }

    /**
     * Gets the indexed SideLabeledPieSeries object from the chart component.
     * 
     * @param index
     *            the index of the series to return.
     * @return the SideLabeledPieSeries object indexed by <CODE>index</CODE>.
     */
    public synchronized SideLabeledPieSeries getSeries(int index)
    {
        // An index past the end returns null instead of throwing.
        return (index < theSeries.size()) ? (SideLabeledPieSeries)theSeries
            .get(index) : (null);
    }

    /**
     * Gets the picked SideLabeledPieSeries object from the chart component.
     * 
     * @param picked
     *            the picked node from the result of DataPickEvent.getPickPath()
     * @return the SideLabeledPieSeries if the series could be determined; otherwise null.
     */
    public synchronized SideLabeledPieSeries getPickedSeries(
        GeometrySceneNode picked)
    {
        return (SideLabeledPieSeries)_getPickedSeries(picked);
    }

    /**
     * Gets the picked SideLabeledPieSector object from the chart component.
     * 
     * @param picked
     *            the picked node from the result of DataPickEvent.getPickPath()
     * @return the SideLabeledPieSector if the series could be determined; otherwise null.
     */
    public synchronized SideLabeledPieSector getPickedSector(
        GeometrySceneNode picked)
    {
        return (SideLabeledPieSector)_getPickedSector(picked);
    }

    /**
     * Gets the minimum label font point size.
     * 
     * @return the minimum label font point size, expresses as a Double, or
     *         <CODE>null</CODE> if it is unset.
     * @see #getAutoSizeLabels
     * @see #getMaximumFontSize
     * @see #getType
     */
    public Double getMinimumFontSize()
    {
        Double value = null;
        AttributeSourceModeEnum mode = _minFontSize.getSourceMode();
        // Returns null while the attribute is unset, even though processSingleSeriesLabels still
        // reads its value.
        if (mode != AttributeSourceModeEnum.UNSET)
        {
            value = _minFontSize.getValue();
        }
        return value;
    }

    /**
     * Sets the minimum label font point size. This font point size is only used
     * if <CODE>getAutoSizeLabels()</CODE> returns <CODE>true<CODE>.
     * Set to null if set in a parent to reinstate the inheritance of 
     * sourcemode and value.
     *
     * @param value
     *            if non-null, a positive real number.
     * @see #getAutoSizeLabels
     * @see #getMaximumFontSize
     */
    public void setMinimumFontSize(Double value)
    {
        // Null drops the local value so the value is inherited again. Nothing is sent if it was
        // already unset.
        if (value == null)
        {
            if (_minFontSize.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                // no change necessary
                return;
            }
            _minFontSize.resetValue();
            sendUpdateNeeded();
            return;
        }
        // Setting an equal value sends no update.
        if (value.equals(_minFontSize.getValue()))
        {
            return;
        }
        _minFontSize.setValue(value);
        sendUpdateNeeded();
    }

    /**
     * Gets the maximum label font point size.
     * 
     * @return the maximum label font point size, expresses as a Double, or
     *         <CODE>null</CODE> if it is unset.
     * @see #getAutoSizeLabels
     * @see #getMinimumFontSize
     * @see #getType
     */
    public Double getMaximumFontSize()
    {
        Double value = null;
        AttributeSourceModeEnum mode = _maxFontSize.getSourceMode();
        if (mode != AttributeSourceModeEnum.UNSET)
        {
            value = _maxFontSize.getValue();
        }
        return value;
    }

    /**
     * Sets the maximum label font point size. This font point size is only used
     * if <CODE>getAutoSizeLabels()</CODE> returns <CODE>true<CODE>.
     * Set to null if set in a parent to reinstate the inheritance of 
     * sourcemode and value.
     *
     * @param value
     *            if non-null, a positive real number.
     * @see #getAutoSizeLabels
     * @see #getMinimumFontSize
     */
    public void setMaximumFontSize(Double value)
    {
        // Null drops the local value so the value is inherited again. Nothing is sent if it was
        // already unset.
        if (value == null)
        {
            if (_maxFontSize.getSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                // no change necessary
                return;
            }
            _maxFontSize.resetValue();
            sendUpdateNeeded();
            return;
        }
        if (value.equals(_maxFontSize.getValue()))
        {
            return;
        }
        _maxFontSize.setValue(value);
        sendUpdateNeeded();
    }

    /**
     * Gets autosizelabels parameter.
     * 
     * @return true if autosizelabels is enabled
     */
    public final synchronized boolean getAutoSizeLabels()
    {
        return _autoSizeLabels.getValue().booleanValue();
    }

    /**
     * Sets autosizelabels parameter. The default is false.
     * 
     * @param value
     *            if true then the autosize labels feature reduces the label
     *            font size, starting from the maximum font size, until the
     *            labels fit in the viewport or the minimum font size is
     *            reached.
     */
    public final synchronized void setAutoSizeLabels(boolean value)
    {
        // The value is written even when it is unchanged if it was not set by the user. This makes
        // an inherited or default value a local user setting.
        if ((getAutoSizeLabels() != value)
            || (_autoSizeLabels.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
        {
            _autoSizeLabels.setValue(new Boolean(value));
            sendUpdateNeeded();
        }
    }

    /**
     * Restore the indicated property default value.
     * 
     * @param property
     *            The enumerator which indicates which property or group of
     *            properties to reset
     */
    public synchronized void resetProperty(SideLabeledPieChartPropertyEnum property)
    {
        // Also rejects null, since null is never an instance.
        if (!(property instanceof SideLabeledPieChartPropertyEnum))
        {
            throw new IllegalArgumentException(
                "Invalid reset property enumerator specified as argument");
        }
        boolean doUpdate = false;
        // ALL resets the whole range. Any other value resets just its own slot.
        int startIndex = (property == SideLabeledPieChartPropertyEnum.ALL) ? SideLabeledPieChartPropertyEnum.INPUT_FIELD
            .ordinal()
            : property.ordinal();
        int endIndex = (property == SideLabeledPieChartPropertyEnum.ALL) ? SideLabeledPieChartPropertyEnum.AUTO_SIZE_LABELS
            .ordinal()
            : property.ordinal();
        // The array must follow the enum order from INPUT_FIELD to AUTO_SIZE_LABELS, because
        // ordinal minus indexOffset indexes it. Slot 0 is null because the input field has no
        // attribute.
        int indexOffset = SideLabeledPieChartPropertyEnum.INPUT_FIELD.ordinal();
        // An array of pointers to the Attributes. This makes it easy to access
        // the attributes without having to
        // deduce the exact name of each one. The input field has no attribute.
        IAttribute[] attributes = new IAttribute[] {
            null,
            _type,
            _height,
            _innerRadius,
            _outerRadius,
            _renderQuality,
            _bevelType,
            _bevelStyle,
            _bevelWidth,
            _labelType,
            _showBorders,
            _startAngle,
            _gridSpacing,
            _xPosition,
            _yPosition,
            _zPosition,
            _labelHeightOffset,
            _imageMapTemplate,
            _imageMapNullString,
            _showLabelLeaders,
            _labelHeightClearance,
            _labelJustification,
            _labelLeaderInnerRadiusScale,
            _labelLeaderOuterRadiusScale,
            _labelHorizontalSpacing,
            _labelMinimumVerticalSpacing,
            _leaderStyle,
            _minFontSize,
            _maxFontSize,
            _autoSizeLabels,
        // Nothing follows !!
        };

        for (int i = startIndex; i <= endIndex; i++)
        {
            if (attributes[i - indexOffset] != null)
            {
                // An update is sent only if some reset attribute had a user-set local value, or if
                // the input field was cleared. Every attribute in the range is reset either way.
                doUpdate = doUpdate
                    || (attributes[i - indexOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                attributes[i - indexOffset].resetValue();
            }
            else if (i == SideLabeledPieChartPropertyEnum.INPUT_FIELD.ordinal())
            {
                doUpdate = true;
                _inputField.setSource(null);
            }
        }
        if (doUpdate)
        {
            sendUpdateNeeded();
        }
    }

    /**
     * Called by the Framework when a Context is updated.
     * 
     * @param context
     *            The context containing the scene graph.
     */
    @Override
    public synchronized void contextUpdate(Context context)
    {
        super.contextUpdate(context);
    }

    /**
     * Called by the Framework to allow this component to render itself. The
     * pies are regenerated if needed and the side labels are laid out.
     * 
     * @param context
     *            The context containing the scene graph.
     */
    @Override
    public synchronized void drawComponent(Context context)
    {
        // if not visible, then return
        if (getVisible() != true)
        {
            return;
        }

        // if no data, then return
        if (_inputField.getSource() == null || _inputField.getSource().getField() == null)
        {
            return;
        }

        // if no series, then return
        if (theSeries.size() <= 0)
        {
            return;
        }

        // if pie chart needs to be regenerated, then do so
        if (_regeneratePieChart)
        {
            // The flag is cleared before regenerating, so a request raised while regeneratePies
            // runs stays pending for the next draw.
            _regeneratePieChart = false;
            regeneratePies();
        }

        /*
         * Process labels.
         */
        renderLabels(context);
    }

    /**
     * Called by the framework to render labels.
     * 
     * @param context
     *            The graphics context.
     */
    private void renderLabels(Context context)
    {
        // Only render labels if there actually ARE labels
        if (_labelType.getValue() == PieChartLabelTypeEnum.NONE)
        {
            return;
        }

        /*
         * Determine if the labels are set to auto size. This has meaning if and
         * only if the labels are of the billboard variety and font size is
         * specified.
         */
        boolean autoSize = false;
        // Autosizing takes effect only for billboard text sized by font size.
        if (this.getAutoSizeLabels())
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                autoSize = true;
            }
        }

        Viewport viewport = context.getViewport();
        /*
         * A ring chart lays out the labels of all series together; the other
         * chart types lay out the labels of each series separately.
         */
        // This section of code is used for Ring Chart
        if (getType() == PieChartTypeEnum.RING)
        {
            // First find out the max radius for all the pie series. This will
            // set
            // the Rectangle for the labels.
            double maxRadius = 0.0f;
            double baseX = 0.0f;
            double baseY = 0.0f;
            boolean first = true;
            int numSeries = theSeries.size();
            for (int i = 0; i < numSeries; i++)
            {
                SideLabeledPieSeries series = (SideLabeledPieSeries)theSeries.get(i);
                int numSectors = series._getNumSectors();
                for (int j = 0; j < numSectors; j++)
                {
                    SideLabeledPieSector sector = (SideLabeledPieSector)series._getSector(j);

                    // Start from the wrapped label if a label is present.
                    if (sector.hasLabelText())
                    {
                        // Layout starts from the wrapped form of every label. Fitting later
                        // switches only the overlapping ones back to unwrapped text.
                        sector.selectWrappedLabel();
                    }
                    // Only drawn sectors count
                    if (!sector.isDrawnSector())
                        continue;
                    // Calculate radius, taking into consideration the explode
                    // and
                    // raised geometry, and record maximum.
                    double sectorR = (1.0 + sector.getExplodeScale())
                        * getLabelLeaderOuterRadiusScale() * getOuterRadius();
                    // The centre comes from the first drawn sector, with its explode offset
                    // removed. If no sector is drawn, the radius and centre stay 0 and both
                    // rectangles collapse to the origin.
                    if (first)
                    {
                        maxRadius = sectorR;
                        first = false;
                        baseX = sector.getPieCenterX();
                        baseY = sector.getPieCenterY();
                    }
                    else if (sectorR > maxRadius)
                    {
                        maxRadius = sectorR;
                    }
                }
            }
            // Square bounding the sectors, and the same square widened by the
            // label spacing.
            double sl = (baseX - maxRadius);
            double sr = (baseX + maxRadius);
            double sb = (baseY - maxRadius);
            double st = (baseY + maxRadius);
            Rectangle2D allocRect = new Rectangle2D(sl, sb, (sr - sl), (st - sb));
            double al = sl - getLabelHorizontalSpacing() * getOuterRadius();
            double ar = sr + getLabelHorizontalSpacing() * getOuterRadius();
            Rectangle2D labelsRect = new Rectangle2D(al, sb, (ar - al), (st - sb));

            // Partition the sectors into a left and right set.
            ArrayList<SideLabeledPieSector> leftSectors = new ArrayList<SideLabeledPieSector>();
            ArrayList<SideLabeledPieSector> rightSectors = new ArrayList<SideLabeledPieSector>();
            for (int i = 0; i < numSeries; i++)
            {
                initializeSectorLists((SideLabeledPieSeries)theSeries.get(i), leftSectors,
                                      rightSectors);
            }

            // When auto sizing, repeat the layout as long as labels had to be
            // wrapped.
            boolean allocationFailed = autoSize;
            // When autosizing, repeat the layout while any label that the distributor reports as
            // overlapping is still wrapped. Without autosizing the body runs exactly once.
            ComponentException autoSizeException = null;
            PieLabelDistributor rdistributor = null;
            PieLabelDistributor ldistributor = null;
            double maxRightLabelWidth = 0;
            double maxLeftLabelWidth = 0;
            do
            {
                // Determine max left and right label widths.
                LabelsResult result = processSingleSeriesLabels(viewport,
                                                                leftSectors,
                                                                rightSectors,
                                                                context, null);
                maxLeftLabelWidth = result.getMaxLeftLabelWidth();
                maxRightLabelWidth = result.getMaxRightLabelWidth();
                autoSizeException = result.getFittingException();

                /*
                 * Create the left distributors and right distributor. These
                 * distribute the labels between them to avoid any overlaps.
                 */
                ldistributor = buildLeftDistributor(leftSectors,
                                                    maxLeftLabelWidth,
                                                    allocRect);
                rdistributor = buildRightDistributor(rightSectors,
                                                     maxRightLabelWidth,
                                                     allocRect);

                /*
                 * Check the overlapping labels of both distributors for
                 * wrapped labels, and fit their widths.
                 */
                boolean wrapped = false;
                // getFittedWidth is called for its effect, not its value. A sector still showing
                // its wrapped label swaps back to the unwrapped one, and the record takes the new
                // height, so the next pass measures the wider text.
                for (AbstractLabelDistributor.AbstractLabelRecord labelRecord : ldistributor.getOverlappingLabels())
                {
                    PieSectorRecord record = (PieSectorRecord)labelRecord;
                    if (record.isWrappedLabel())
                    {
                        wrapped = true;
                    }
                    record.getFittedWidth();
                }
                for (AbstractLabelDistributor.AbstractLabelRecord labelRecord : rdistributor.getOverlappingLabels())
                {
                    PieSectorRecord record = (PieSectorRecord)labelRecord;
                    if (record.isWrappedLabel())
                    {
                        wrapped = true;
                    }
                    // Both sides are checked before the loop condition is updated, so a wrapped
                    // overlap on either side repeats the layout.
                    record.getFittedWidth();
                }
                if (allocationFailed)
                {
                    // Only an autosized layout can loop. Once false, allocationFailed stays false.
                    allocationFailed = wrapped;
                }
            } while (allocationFailed);

            /*
             * If we need to generate an exception then do so here
             */
            if (autoSizeException != null)
            {
                generateComponentExceptionEvent(autoSizeException);
            }

            /*
             * Widen the labels rectangle on the left and right by the max left
             * or right label width, respectively.
             */
            al = labelsRect.getMinX() - maxLeftLabelWidth;
            sb = labelsRect.getMinY();
            double w = labelsRect.getWidth() + maxLeftLabelWidth
                + maxRightLabelWidth;
            double h = labelsRect.getHeight();
            labelsRect = new Rectangle2D(al, sb, w, h);

            /*
             * We are ready to generate the actual geometry for the labels.
             */
            generateLeftLabels(ldistributor, context, maxLeftLabelWidth,
                               labelsRect, allocRect);
            generateRightLabels(rdistributor, context, maxRightLabelWidth,
                                labelsRect, allocRect);
        }
        else
        /*
         * This section of code is used for Pie Chart
         */
        {
            // Rectangles are computed for every series before any labels are laid out. Each series
            // is then distributed on its own.
            ArrayList labelsRectList = new ArrayList();
            ArrayList allocRectList = new ArrayList();

            /*
             * Compute the labels and allocation rectangles of each series.
             */
            int numSeries = theSeries.size();
            for (int i = 0; i < numSeries; i++)
            {
                SideLabeledPieSeries series = (SideLabeledPieSeries)theSeries.get(i);
                double maxRadius = 0.0f;
                boolean first = true;
                int numSectors = series._getNumSectors();
                double baseX = 0.0f;
                double baseY = 0.0f;
                for (int j = 0; j < numSectors; j++)
                {
                    SideLabeledPieSector sector = (SideLabeledPieSector)series._getSector(j);

                    // Start from the wrapped label if a label is present.
                    if (sector.hasLabelText())
                    {
                        sector.selectWrappedLabel();
                    }
                    // Only drawn sectors count
                    if (!sector.isDrawnSector())
                        continue;
                    // Calculate radius, taking into consideration the explode
                    // and
                    // raised geometry, and record maximum.
                    double sectorR = (1.0 + sector.getExplodeScale())
                        * getLabelLeaderOuterRadiusScale() * getOuterRadius();
                    if (first)
                    {
                        maxRadius = sectorR;
                        first = false;
                        baseX = sector.getPieCenterX();
                        baseY = sector.getPieCenterY();
                    }
                    else if (sectorR > maxRadius)
                    {
                        maxRadius = sectorR;
                    }
                }
                // Square bounding the sectors, and the same square widened by
                // the label spacing.
                double sl = (baseX - maxRadius);
                double sr = (baseX + maxRadius);
                double sb = (baseY - maxRadius);
                double st = (baseY + maxRadius);
                Rectangle2D allocRect = new Rectangle2D(sl, sb, (sr - sl), (st - sb));
                double al = sl - getLabelHorizontalSpacing() * getOuterRadius();
                double ar = sr + getLabelHorizontalSpacing() * getOuterRadius();
                Rectangle2D labelsRect = new Rectangle2D(al, sb, (ar - al),
                                                         (st - sb));

                allocRectList.add(allocRect);
                labelsRectList.add(labelsRect);
            }

            // When auto sizing, repeat the layout as long as labels had to be
            // wrapped.
            boolean allocationFailed = autoSize;
            // Partition the sectors into a left and right set.
            for (int i = 0; i < numSeries; i++)
            {
                allocationFailed = autoSize;
                ComponentException autoSizeException = null;
                ArrayList<SideLabeledPieSector> leftSectors = new ArrayList<SideLabeledPieSector>();
                ArrayList<SideLabeledPieSector> rightSectors = new ArrayList<SideLabeledPieSector>();
                SideLabeledPieSeries series = (SideLabeledPieSeries)theSeries.get(i);
                initializeSectorLists(series, leftSectors, rightSectors);
                Rectangle2D labelsRect = (Rectangle2D)labelsRectList.get(i);
                Rectangle2D allocRect = (Rectangle2D)allocRectList.get(i);
                double maxRightLabelWidth = 0;
                double maxLeftLabelWidth = 0;
                PieLabelDistributor rdistributor = null;
                PieLabelDistributor ldistributor = null;
                
                do
                {
                    // Determine max left and right label widths.
                    LabelsResult result = processSingleSeriesLabels(viewport,
                                                                    leftSectors,
                                                                    rightSectors,
                                                                    context,
                                                                    series);
                    maxLeftLabelWidth = result.getMaxLeftLabelWidth();
                    maxRightLabelWidth = result.getMaxRightLabelWidth();
                    autoSizeException = result.getFittingException();

                    /*
                     * Widen the labels rectangle on the left and right by the
                     * max left or right label width, respectively.
                     */
                    double al = labelsRect.getMinX() - maxLeftLabelWidth;
                    double sb = labelsRect.getMinY();
                    double w = labelsRect.getWidth() + maxLeftLabelWidth
                        + maxRightLabelWidth;
                    double h = labelsRect.getHeight();
                    labelsRect = new Rectangle2D(al, sb, w, h);

                    /*
                     * Create the left distributors and right distributor. These
                     * distribute the labels between them to avoid any overlaps.
                     */
                    ldistributor = buildLeftDistributor(leftSectors,
                                                        maxLeftLabelWidth,
                                                        allocRect);
                    rdistributor = buildRightDistributor(rightSectors,
                                                         maxRightLabelWidth,
                                                         allocRect);

                    /*
                     * Check the overlapping labels of both distributors for
                     * wrapped labels, and fit their widths.
                     */
                    boolean wrapped = false;
                    for (AbstractLabelDistributor.AbstractLabelRecord labelRecord : ldistributor.getOverlappingLabels())
                    {
                        PieSectorRecord record = (PieSectorRecord)labelRecord;
                        if (record.isWrappedLabel())
                        {
                            wrapped = true;
                        }
                        record.getFittedWidth();
                    }
                    for (AbstractLabelDistributor.AbstractLabelRecord labelRecord : rdistributor.getOverlappingLabels())
                    {
                        PieSectorRecord record = (PieSectorRecord)labelRecord;
                        if (record.isWrappedLabel())
                        {
                            wrapped = true;
                        }
                        record.getFittedWidth();
                    }
                    if (allocationFailed)
                    {
                        allocationFailed = wrapped;
                    }
                } while (allocationFailed);

                /*
                 * If we need to generate an exception then do so here
                 */
                if (autoSizeException != null)
                {
                    generateComponentExceptionEvent(autoSizeException);
                }

                /*
                 * We are ready to generate the actual geometry for the labels.
                 */
                generateLeftLabels(ldistributor, context, maxLeftLabelWidth,
                                   labelsRect, allocRect);
                generateRightLabels(rdistributor, context, maxRightLabelWidth,
                                    labelsRect, allocRect);
            }
        }
    }

    /**
     * This method sets the text orientation and alignment of the labelled
     * sectors and assigns them to a left or right set.
     * 
     * @param series
     *            the series to process.
     * @param left
     *            the ArrayList in which left sectors are placed.
     * @param right
     *            the ArrayList in which right sectors are placed.
     */
    protected void initializeSectorLists(SideLabeledPieSeries series,
                                         ArrayList<SideLabeledPieSector> left,
                                         ArrayList<SideLabeledPieSector> right)
    {
        // Every label is set upright along +Y with its baseline along +X, whatever its sector
        // angle.
        PointFloat3 pup = new PointFloat3(0.0F, 1.0F, 0.0F);
        PointFloat3 pbase = new PointFloat3(1.0F, 0.0F, 0.0F);
        int numSectors = series._getNumSectors();
        for (int i = 0; i < numSectors; i++)
        {
            SideLabeledPieSector sector = (SideLabeledPieSector)series._getSector(i);
            // Sectors with a null or empty label join neither side and get no label layout.
            if (!sector.hasLabelText())
                continue;
            /*
             * Labels are upright and vertically centered. Assign left if the
             * sector midpoint is in the second or third quadrant, else
             * assign right.
             */
            sector.getTextAttributes().setTextUpVector(pup);
            sector.getTextAttributes().setTextBaselineVector(pbase);
            sector.getTextAttributes().setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
            // The midpoint angle is in radians, because it goes to Math.cos and Math.sin.
            double sectorMidpointAngle = (sector.getSectorStartAngle() + sector
                .getSectorEndAngle()) / 2.0;
            double cosMidpointAngle = Math.cos(sectorMidpointAngle);
            // A negative cosine (midpoint between 90 and 270 degrees) puts the label on the left.
            // It is right-aligned so that its text ends toward the pie. A cosine of exactly 0 goes
            // to the right.
            if (cosMidpointAngle < 0)
            {
                sector.getTextAttributes().setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
                left.add(sector);
            }
            else
            {
                sector.getTextAttributes().setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
                right.add(sector);
            }
            // A midpoint exactly on the horizontal axis (sine 0) counts as bottom.
            sector.setTop(Math.sin(sectorMidpointAngle) > 0);
        }
    }

    /**
     * This method creates a new set of attributes merging the base with delta
     * changes.
     * 
     * @param base
     *            a set of attributes to be merged.
     * @param delta
     *            a set of attributes to merge.
     * @return the resulting set of merged attributes; this may be null.
     */
    private IAttributes mergeAttributes(IAttributes base, IAttributes delta)
    {
        // Returns null when base is null. Otherwise delta is applied to base.clone(), not to base.
        IAttributes attributes = null;
        if (base != null)
        {
            attributes = (IAttributes)base.clone();
        }
        if (attributes != null)
        {
            attributes.applyAttributes(delta);
        }
        return attributes;
    }

    /**
     * This method measures the labels, computes the max screen label widths of
     * billboard labels and assigns an appropriate text font point size if
     * autosize labels is on.
     * 
     * @param viewport
     *            the viewport used to check whether billboard labels fit.
     * @param left
     *            the list of left label sectors.
     * @param right
     *            the list of right label sectors.
     * @param context
     *            the context for rendering.
     * @param singleSeries
     *            the series if processing only one series or null if processing
     *            all series.
     */
    protected LabelsResult processSingleSeriesLabels(Viewport viewport,
                                                     ArrayList<SideLabeledPieSector> left,
                                                     ArrayList<SideLabeledPieSector> right,
                                                     Context context,
                                                     PieSeriesBase singleSeries)
    {
        ComponentException autoSizeException = null;
        // Without a single series, the series of each left sector is used for
        // attribute inheritance.
        boolean multiSeries = singleSeries == null;
        double total, total2, total3, total4;
        total = total2 = total3 = total4 = 0.0;
        boolean autoSize = getAutoSizeLabels();
        /*
         * Only billboard labels specified by font size are measured in screen
         * space; auto sizing applies to these labels only.
         */
        boolean isBillboard = (_textMode.getValue() == TextModeEnum.BILLBOARD)
            && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE);
        // Autosizing also needs billboard text sized by font size. Other text modes are only
        // estimated in world space and are never fitted.
        autoSize = autoSize && isBillboard;

        double calculatedFontSize = 0;
        IAttributes annoAttributes = null;
        double maxLeftWidth;
        double maxRightWidth;
        double maxLeftWorldWidth = 0.0, maxRightWorldWidth = 0.0;
        try
        {
            /*
             * Get the attributes of our parent annotation and series. These
             * are applied to and removed from the sector labels while
             * measuring them.
             */
            if (traverser != null)
            {
                annoAttributes = traverser.getAttributes();
            }
            IAttributes parentSeriesAttributes = (singleSeries == null ? null
                : mergeAttributes(annoAttributes,
                                  singleSeries.getAttributeList()));

            double minFontSize = 0;
            // Starts at 32 points when no font size is set. With autosizing, the search starts
            // from maxFontSize, or from this size when maxFontSize is unset. minFontSize falls
            // back to 1.0.
            double fontSize = 32.0;
            if (_fontSize.getSourceMode() != AttributeSourceModeEnum.UNSET
                && _fontSize.getValue() != null)
            {
                fontSize = _fontSize.getValue().doubleValue();
            }
            if (autoSize)
            {
                minFontSize = (_minFontSize.getValue() != null ? _minFontSize
                    .getValue().doubleValue() : 1.0);
                calculatedFontSize = (_maxFontSize.getValue() != null ? _maxFontSize
                    .getValue().doubleValue() : fontSize);
            }

            /*
             * Measure the labels and, if autoSize==true, shrink the font point
             * size in this loop until the labels fit or the minimum size is
             * reached.
             */
            boolean keepFitting = autoSize;
            // The loop runs once when autosizing is off. When it is on, it repeats until the
            // labels fit or the font has been clamped to the minimum.
            boolean lowBound = false;
            do
            {
                maxLeftWorldWidth = maxRightWorldWidth = 0.0;
                maxLeftWidth = 0.0;
                maxRightWidth = 0.0;
                // Total screen label heights: left top, left bottom, right top
                // and right bottom.
                double[] totalLabelHeights = new double[4];
                for (SideLabeledPieSector sector : left)
                {
                    if (multiSeries)
                    {
                        /*
                         * Use the sector series parent for attribute inheritance
                         */
                        PieSeriesBase sectorParentSeries = sector.getSeriesParent();
                        // Before the next series' attributes are merged, the previous series'
                        // attributes are unapplied from the annotation attributes so that they do
                        // not stack up.
                        if (singleSeries != sectorParentSeries)
                        {
                            // Restore the state of the previous parent and
                            // recompute the inherited attributes with the
                            // sector parent.
                            if (singleSeries != null && annoAttributes != null)
                            {
                                annoAttributes.unapplyAttributes(singleSeries.getAttributeList(),
                                                                 null);
                            }

                            singleSeries = sectorParentSeries;

                            parentSeriesAttributes = mergeAttributes(annoAttributes,
                                                                     singleSeries.getAttributeList());
                        }
                    }
                    
                    try
                    {
                        // Set calculated font size to be used for inheritance
                        // by the label attributes.
                        if (autoSize)
                        {
                            _setCalculatedFontSize(sector, calculatedFontSize);
                        }
                        else
                        {
                            _resetCalculatedFontSize(sector);
                        }
                        IAttributes attr1 = mergeAttributes(parentSeriesAttributes,
                                                            sector.getAttributeList());

                        if (isBillboard)
                        {
                            // Has the effect of computing the height and
                            // width.
                            sector.measureLabels(context);

                            // Label heights are grouped by whether the sector midpoint lies above
                            // the horizontal axis, as set in initializeSectorLists.
                            if (sector.isTop())
                            {
                                totalLabelHeights[0] += sector.getScreenLabelHeight();
                            }
                            else
                            {
                                totalLabelHeights[1] += sector.getScreenLabelHeight();
                            }
                            // Screen width is measured only for billboard labels. estimateLabels
                            // leaves it at -1.
                            double l = sector.getScreenLabelWidth();
                            if (l > maxLeftWidth)
                            {
                                maxLeftWidth = l;
                            }
                        }
                        else
                        {
                            sector.estimateLabels(context);
                        }
                        double l = sector.getWorldLabelWidth();
                        if (l > maxLeftWorldWidth)
                        {
                            maxLeftWorldWidth = l;
                        }
                    }
                    finally
                    {
                        if (parentSeriesAttributes != null)
                        {
                            parentSeriesAttributes.unapplyAttributes(sector.getAttributeList(),
                                                                     null);
                        }
                    }
                }

                for (SideLabeledPieSector sector : right)
                {
                    try
                    {
                        // Set calculated font size to be used for inheritance
                        // by the label attributes.
                        if (autoSize)
                        {
                            _setCalculatedFontSize(sector, calculatedFontSize);
                        }
                        else
                        {
                            _resetCalculatedFontSize(sector);
                        }
                        IAttributes attr1 = null;
                        if (parentSeriesAttributes != null)
                        {
                            attr1 = (IAttributes)parentSeriesAttributes.clone();
                            if (attr1 != null)
                            {
                                attr1.applyAttributes(sector.getAttributeList());
                            }
                        }
                        if (isBillboard)
                        {
                            // Has the effect of computing the height and
                            // width.
                            sector.measureLabels(context);

                            if (sector.isTop())
                            {
                                totalLabelHeights[2] += sector.getScreenLabelHeight();
                            }
                            else
                            {
                                totalLabelHeights[3] += sector.getScreenLabelHeight();
                            }
                            double l = sector.getScreenLabelWidth();
                            if (l > maxRightWidth)
                            {
                                maxRightWidth = l;
                            }
                        }
                        else
                        {
                            sector.estimateLabels(context);
                        }
                        double l = sector.getWorldLabelWidth();
                        if (l > maxRightWorldWidth)
                        {
                            maxRightWorldWidth = l;
                        }
                    }
                    finally
                    {
                        if (parentSeriesAttributes != null)
                        {
                            parentSeriesAttributes.unapplyAttributes(sector.getAttributeList(),
                                                                     null);
                        }
                    }
                }

                if (isBillboard)
                {
                    /*
                     * Find the scale factor which makes the labels fit: the
                     * left and right label widths together within half the
                     * viewport width, and each group of label heights within
                     * half the viewport height.
                     */
                    double scaleFactor = 1.0;
                    // The left and right label widths together must fit in half the viewport
                    // width. For example, a width of 800 gives 400, and labels 250 wide on each
                    // side give a factor of 400 / 500 = 0.8.
                    double halfWidth = viewport.getWidth() * 0.5;
                    if (maxLeftWidth + maxRightWidth > halfWidth)
                    {
                        scaleFactor = halfWidth / (maxLeftWidth + maxRightWidth);
                    }

                    // Check for vertical fit.
                    double maxVlables = viewport.getHeight() / 2.0;
                    for (int i = 0; i < totalLabelHeights.length; i++)
                    {
                        // Incorporate user label separation by factoring in a
                        // separation into the label height.
                        totalLabelHeights[i] *= (1.0 + getLabelMinimumVerticalSpacing());
                        double scale = maxVlables / totalLabelHeights[i];
                        if (scale < scaleFactor)
                        {
                            scaleFactor = scale;
                        }
                    }

                    if (keepFitting)
                    {
                        // Shrink only while the fit scale is below 1 and more than 0.0001 away
                        // from it. For example, a factor of 0.75 turns a 20 point font into 15
                        // points, and the labels are measured again at the new size.
                        if (!lowBound && !(scaleFactor > 1.0)
                            && !Common.isEqual(scaleFactor, 1.0, .0001))
                        {
                            calculatedFontSize *= scaleFactor;
                            // When shrinking goes below the minimum, the size is clamped to the
                            // minimum and a warning is kept. lowBound makes the next pass measure
                            // once more at the clamped size and then stop, because that pass takes
                            // the else branch.
                            if (calculatedFontSize < minFontSize)
                            {
                                String message = "Minimum Label size is too large ("
                                    + minFontSize + ")";
                                message += ", consider reducing it.";
                                autoSizeException = new ComponentException(
                                    this, ExceptionTypeEnum.WARNING, E_LABEL_SIZE_TOO_LARGE,
                                    message);
                                calculatedFontSize = minFontSize;
                                lowBound = true;
                            }
                        }
                        else
                        {
                            // The labels fit, or they are already at the minimum size, so the
                            // measurements from this pass are the ones returned.
                            keepFitting = false;
                        }
                    }
                    else if (scaleFactor < 1.0)
                    {
                        String message = "Label size is too large ("
                            + fontSize + ")";
                        message += ", consider reducing it.";
                        autoSizeException = new ComponentException(this,
                            ExceptionTypeEnum.WARNING, E_LABEL_SIZE_TOO_LARGE, message);
                    }
                }
            } while (keepFitting);
        }
        finally
        {
            // to make sure the state is properly maintained.
            if (annoAttributes != null && singleSeries != null)
            {
                annoAttributes.unapplyAttributes(singleSeries.getAttributeList(),
                                                 null);
            }
        }
        // The widths returned are world widths, measured at the final font size; screen widths
        // are used only for fitting billboard text.
        return new LabelsResult(maxLeftWorldWidth, maxRightWorldWidth, autoSizeException);
    }

    /**
     * Creates the distributor of the labels on the left side of the pie.
     * 
     * @param sectors
     *            the left sectors.
     * @param maxLabelWidth
     *            the max left label width.
     * @param allocationRect
     *            the rectangle bounding the sectors.
     * @return the distributor.
     */
    private PieLabelDistributor buildLeftDistributor(ArrayList<SideLabeledPieSector> sectors,
                                                     double maxLabelWidth,
                                                     Rectangle2D allocationRect)
    {
        PieLabelDistributor distributor = new PieLabelDistributor();
        double halfHeight = allocationRect.getHeight() / 2.0;
        for (int i = 0; i < sectors.size(); i++)
        {
            SideLabeledPieSector sector = sectors.get(i);
            double spacing = getLabelHorizontalSpacing() * getOuterRadius();
            double angle = (sector.getSectorEndAngle() + sector.getSectorStartAngle()) / 2.0;
            // The wanted label height is the point on the allocation square's inscribed circle at
            // the sector midpoint. For example, half height 1.1 at 150 degrees (sine 0.5) gives
            // centre Y + 0.55.
            double allocY = sector.getPieCenterY() + Math.sin(angle) * halfHeight;
            // The minimum vertical spacing is folded into the height reserved for each label. For
            // example, spacing 0.2 reserves 1.2 label heights.
            double labelHeight = sector.getWorldLabelHeight()
                * (1.0 + getLabelMinimumVerticalSpacing());
            double horizontalOffset;
            double leaderWidth;
            if (getLabelJustification() == SideLabeledPieChartLabelJustificationEnum.CURVED)
            {
                // On the left the cosine is negative, so the offset runs from spacing / 2 near the
                // top and bottom to the full spacing at 180 degrees. For example, with spacing
                // 0.1, 120 degrees gives 0.05 + 0.05 * 0.5 = 0.075.
                horizontalOffset = spacing / 2.0 + spacing / 2.0 * -Math.cos(angle);
                leaderWidth = 0.0;
            }
            else
            {
                horizontalOffset = spacing / 2.0;
                if (getLabelJustification() == SideLabeledPieChartLabelJustificationEnum.INSIDE)
                {
                    leaderWidth = 0.0;
                }
                else
                {
                    // OUTSIDE pads shorter labels with a horizontal leader so every label plus
                    // leader has the same width. For example, a maximum of 0.4 and a label of 0.25
                    // give a leader of 0.15.
                    leaderWidth = maxLabelWidth - sector.getWorldLabelWidth();
                }
            }
            distributor.addRecord(new PieSectorRecord(sector, angle, allocY,
                labelHeight, horizontalOffset, getLabelLeaderInnerRadiusScale(),
                leaderWidth));
        }
        return distributor;
    }

    /**
     * Distributes the left labels vertically and generates their geometry.
     * 
     * @param distributor
     *            the left label distributor.
     * @param context
     *            the graphics context.
     * @param maxLabelWidth
     *            the max left label width.
     * @param labelsRect
     *            the rectangle available to the labels.
     * @param allocationRect
     *            the rectangle bounding the sectors.
     */
    protected void generateLeftLabels(PieLabelDistributor distributor,
                                      Context context, double maxLabelWidth,
                                      Rectangle2D labelsRect,
                                      Rectangle2D allocationRect)
    {
        boolean widened = false;
        for (AbstractLabelDistributor.AbstractLabelRecord labelRecord : distributor.getOverlappingLabels())
        {
            double width = ((PieSectorRecord)labelRecord).getFittedWidth();
            if (width > maxLabelWidth)
            {
                maxLabelWidth = width;
                widened = true;
            }
        }
        // Leaders are recomputed only for OUTSIDE justification, the only mode that pads labels to
        // the maximum width.
        if (widened
            && getLabelJustification() == SideLabeledPieChartLabelJustificationEnum.OUTSIDE)
        {
            for (AbstractLabelDistributor.AbstractLabelRecord labelRecord : distributor.getLabels())
            {
                PieSectorRecord record = (PieSectorRecord)labelRecord;
                record.setLeaderWidth(maxLabelWidth
                    - record.getSector().getWorldLabelWidth());
            }
        }
        // Labels are spread over the full vertical range of the labels rectangle. The distributor
        // adjusts their wanted heights to avoid overlaps.
        distributor.distributeLabels(labelsRect.getMinY(), labelsRect.getHeight());
        // Geometry is generated only after distribution, so each sector reads its final allocated
        // Y from its record.
        for (int i = 0; i < distributor.getItemCount(); i++)
        {
            PieSectorRecord record = distributor.getRecord(i);
            record.getSector().generateLeftLabel(context, allocationRect, record);
        }
    }

    /**
     * Creates the distributor of the labels on the right side of the pie.
     * 
     * @param sectors
     *            the right sectors.
     * @param maxLabelWidth
     *            the max right label width.
     * @param allocationRect
     *            the rectangle bounding the sectors.
     * @return the distributor.
     */
    private PieLabelDistributor buildRightDistributor(ArrayList<SideLabeledPieSector> sectors,
                                                      double maxLabelWidth,
                                                      Rectangle2D allocationRect)
    {
        PieLabelDistributor distributor = new PieLabelDistributor();
        double halfHeight = allocationRect.getHeight() / 2.0;
        for (int i = 0; i < sectors.size(); i++)
        {
            SideLabeledPieSector sector = sectors.get(i);
            double spacing = getLabelHorizontalSpacing() * getOuterRadius();
            double angle = (sector.getSectorEndAngle() + sector.getSectorStartAngle()) / 2.0;
            double allocY = sector.getPieCenterY() + Math.sin(angle) * halfHeight;
            double labelHeight = sector.getWorldLabelHeight()
                * (1.0 + getLabelMinimumVerticalSpacing());
            double leaderWidth;
            double horizontalOffset;
            if (getLabelJustification() == SideLabeledPieChartLabelJustificationEnum.CURVED)
            {
                // Mirror of the left side: cosine is positive on the right, so the offset reaches
                // the full spacing at 0 degrees.
                horizontalOffset = spacing / 2.0 + spacing / 2.0 * Math.cos(angle);
                leaderWidth = 0.0;
            }
            else
            {
                horizontalOffset = spacing / 2.0;
                if (getLabelJustification() == SideLabeledPieChartLabelJustificationEnum.INSIDE)
                {
                    leaderWidth = 0.0;
                }
                else
                {
                    // Same padding as the left side: maximum width minus this label's width.
                    leaderWidth = maxLabelWidth - sector.getWorldLabelWidth();
                }
            }
            distributor.addRecord(new PieSectorRecord(sector, angle, allocY,
                labelHeight, horizontalOffset, getLabelLeaderInnerRadiusScale(),
                leaderWidth));
        }
        return distributor;
    }

    /**
     * Distributes the right labels vertically and generates their geometry.
     * 
     * @param distributor
     *            the right label distributor.
     * @param context
     *            the graphics context.
     * @param maxLabelWidth
     *            the max right label width.
     * @param labelsRect
     *            the rectangle available to the labels.
     * @param allocationRect
     *            the rectangle bounding the sectors.
     */
    protected void generateRightLabels(PieLabelDistributor distributor,
                                       Context context, double maxLabelWidth,
                                       Rectangle2D labelsRect,
                                       Rectangle2D allocationRect)
    {
        boolean widened = false;
        for (AbstractLabelDistributor.AbstractLabelRecord labelRecord : distributor.getOverlappingLabels())
        {
            double width = ((PieSectorRecord)labelRecord).getFittedWidth();
            if (width > maxLabelWidth)
            {
                maxLabelWidth = width;
                widened = true;
            }
        }
        if (widened
            && getLabelJustification() == SideLabeledPieChartLabelJustificationEnum.OUTSIDE)
        {
            for (AbstractLabelDistributor.AbstractLabelRecord labelRecord : distributor.getLabels())
            {
                PieSectorRecord record = (PieSectorRecord)labelRecord;
                record.setLeaderWidth(maxLabelWidth
                    - record.getSector().getWorldLabelWidth());
            }
        }
        distributor.distributeLabels(labelsRect.getMinY(), labelsRect.getHeight());
        for (int i = 0; i < distributor.getItemCount(); i++)
        {
            PieSectorRecord record = distributor.getRecord(i);
            record.getSector().generateRightLabel(context, allocationRect, record);
        }
    }

    /**
     * This private class (used by processSingleSeriesLabels (method)) collects
     * the return arguments to that method (maximum left-side and right-side
     * label widths, and an exception result which is not null if it applies,
     * (otherwise null which is the same as no exception.)
     */
    private static class LabelsResult
    {
        private ComponentException fittingException;
        private double maxLeftWidth;
        private double maxRightWidth;

        /**
         * A null exception means the labels fit, or no fitting was needed.
         */
        LabelsResult(double left, double right, ComponentException exception)
        {
            maxLeftWidth = left;
            maxRightWidth = right;
            fittingException = exception;
        }

        public ComponentException getFittingException()
        {
            return fittingException;
        }

        public double getMaxLeftLabelWidth()
        {
            return maxLeftWidth;
        }

        public double getMaxRightLabelWidth()
        {
            return maxRightWidth;
        }
    }

    /**
     * This private class provides a minimal rectangle used to describe the
     * labeling regions.
     */
    private static class Rectangle2D
    {
        public double x;
        public double y;
        public double width;
        public double height;

        public Rectangle2D(double x1, double y1, double w, double h)
        {
            x = x1;
            y = y1;
            width = w;
            height = h;
        }

        public double getWidth()
        {
            return width;
        }

        public double getHeight()
        {
            return height;
        }

        public double getMinX()
        {
            return x;
        }

        public double getMinY()
        {
            return y;
        }

        /**
         * Right edge: for example, x -1.2 and width 2.4 give 1.2.
         */
        public double getMaxX()
        {
            return x + getWidth();
        }
    }

    /**
     * This private class provides us with a label distributor for the inner
     * PieSectorRecord defined below. It includes pass-thrus for the label
     * records we add, and the get labels list calls. Otherwise all of the
     * action takes place in the parent LabelDistributor class.
     */
    private static class PieLabelDistributor extends LabelDistributor
    {
        /**
         * Created only within this chart. Records go in through addRecord and come back typed
         * through getRecord.
         */
        private PieLabelDistributor()
        {
        }

        void addRecord(PieSectorRecord curve)
        {
            super.addLabelRecord(curve);
        }

        PieSectorRecord getRecord(int i)
        {
            return (PieSectorRecord)super.getLabelRecord(i);
        }
    }

    /**
     * This private class stores label records for the label distributor. We
     * just store the sector and add a few access methods to convert angle, etc
     */
    private static class PieSectorRecord extends
        AbstractLabelDistributor.AbstractLabelRecord
    {
        /**
         * Keeps the sector, its midpoint angle, horizontal offset, inner leader scale and leader
         * width alongside the wanted Y and height used for distribution.
         */
        private PieSectorRecord(SideLabeledPieSector sector, double angle,
                                double allocY, double labelHeight,
                                double horizontalOffset,
                                double innerRadiusScale, double leaderWidth)
        {
            super(allocY, labelHeight);
            this.sector = sector;
            this.angle = angle;
            this.horizontalOffset = horizontalOffset;
            this.innerRadiusScale = innerRadiusScale;
            this.leaderWidth = leaderWidth;
        }

        private double getLeaderWidth()
        {
            return leaderWidth;
        }

        private void setLeaderWidth(double lwidth)
        {
            leaderWidth = lwidth;
        }

        private double getAngle()
        {
            return angle;
        }

        private SideLabeledPieSector getSector()
        {
            return sector;
        }

        private double getHorizontalOffset()
        {
            return horizontalOffset;
        }

        private double getInnerRadiusScale()
        {
            return innerRadiusScale;
        }

        private void updateLabelHeight(double lh)
        {
            labelHeight = lh;
        }

        private double getFittedWidth()
        {
            return sector.fitLabelWidth(this);
        }

        private boolean isWrappedLabel()
        {
            return sector.isUsingWrappedLabel();
        }

        private SideLabeledPieSector sector;
        private double angle;
        private double horizontalOffset;
        private double leaderWidth;
        private double innerRadiusScale;
    }

    /**
     * This class provides pie-chart specific features for the data
     * stored in each label pie chart series.
     */
    public class SideLabeledPieSeries extends PieSeriesBase
    {
        /**
         * Not for application use. This method is an overridden constructor.
         * 
         * @param pieParent
         *            the parent pie chart object.
         * @param numSectors
         *            the number of sectors to display.
         * @param modelIndex
         *            the sector model (used for default coloring and such).
         */
        public SideLabeledPieSeries(SideLabeledPieChart pieParent,
                                    int numSectors, int modelIndex)
        {
            super(pieParent, numSectors, modelIndex);
        }

        @Override
        protected PieSectorBase _newSector(int i)
        {
            SideLabeledPieSector sector = new SideLabeledPieSector(this, i);
            addChild(sector);
            return sector;
        }

        /**
         * Gets the indexed SideLabeledPieSector from the series.
         * 
         * @param index
         *            the index of the sector to get, starting with 0.
         * @return the SideLabeledPieSector object.
         */
        public synchronized SideLabeledPieSector getSector(int index)
        {
            return (SideLabeledPieSector)_getSector(index);
        }

        /**
         * Restore the indicated property default value.
         * 
         * @param property
         *            The enumerator which indicates which property or group of
         *            properties to reset
         */
        public synchronized void resetProperty(SideLabeledPieSeriesPropertyEnum property)
        {
            if (!(property instanceof SideLabeledPieSeriesPropertyEnum))
            {
                throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");
            }
            boolean doUpdate = false;
            int startIndex = (property == SideLabeledPieSeriesPropertyEnum.ALL) ? SideLabeledPieSeriesPropertyEnum.NODE_DATA_INDEX
                .ordinal()
                : property.ordinal();
            int endIndex = (property == SideLabeledPieSeriesPropertyEnum.ALL) ? SideLabeledPieSeriesPropertyEnum.Z_POSITION
                .ordinal()
                : property.ordinal();
            int indexOffset = SideLabeledPieSeriesPropertyEnum.NODE_DATA_INDEX
                .ordinal();
            // The order must match SideLabeledPieSeriesPropertyEnum from NODE_DATA_INDEX to
            // Z_POSITION. Every slot must be non-null, because none is checked.
            IAttribute[] attributes = new IAttribute[] {
            _nodeDataIndex,
            _colorIndex,
            _heightIndex,
            _labelIndex,
            _labelTemplate,
            _showLabelLeaders,
            _xSeriesPosition,
            _ySeriesPosition,
            _zSeriesPosition,
            // Nothing follows !!
            };

            for (int i = startIndex; i <= endIndex; i++)
            {
                doUpdate = doUpdate
                    || (attributes[i - indexOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                attributes[i - indexOffset].resetValue();
            }
            if (doUpdate)
            {
                SideLabeledPieChart.this.sendUpdateNeeded();
            }
        }
    }

    /**
     * This class provides pie-chart specific features for each label
     * sector class.
     */
    public class SideLabeledPieSector extends PieSectorBase
    {
        /**
         * Not for application use. This method is an overridden constructor.
         * 
         * @param parent
         *            the parent pie series object.
         * @param modelIndex
         *            the sector model (used for default coloring and such).
         */
        public SideLabeledPieSector(PieSeriesBase parent, int modelIndex)
        {
            super(parent, modelIndex);
        }

        private PieSeriesBase getSeriesParent()
        {
            return _seriesParent;
        }

        /**
         * Gets the leader line that goes from the pie geometry to the (actual
         * or potential) text location. This is a UnstructuredField which is a
         * single line strip object.
         * 
         * @return the leader line.
         */
        public GeometrySceneNode getLeaderSceneNode()
        {
            return _leaderNode;
        }

        @Override
        protected void setSectorProperties(String modelLabel,
                                           DataTagEnum dataTag, double minVal,
                                           double maxVal, double leaderEnd,
                                           double leaderStart,
                                           double ribbonWidth,
                                           float xStartAngle, float yExtent,
                                           float zHeight, boolean isSector,
                                           double explodeScale, int nodeIndex,
                                           int positiveIndex)
        {
            super.setSectorProperties(modelLabel, dataTag, minVal, maxVal, 
                leaderEnd, leaderStart, ribbonWidth, xStartAngle, yExtent, zHeight,
                isSector, explodeScale, nodeIndex, positiveIndex);
        }

        // Some useful wrappers for our super class.
        private float getOffsetX()
        {
            return _xOffset;
        }

        private float getOffsetY()
        {
            return _yOffset;
        }

        private float getOffsetZ()
        {
            return _zOffset;
        }

        // X offset without the explode displacement of the sector.
        private float getPieCenterX()
        {
            // Removes the explode displacement along the midpoint direction. For example, outer
            // radius 1, explode 0.2 and a midpoint of 0 give an offset of 0.2 and a centre X of 0.
            // Without explode, the offset is returned unchanged.
            float x = _xOffset;
            if (getExplodeScale() > 0)
            {
                x -= (float)(Math.cos(getSectorStartAngle() + (getSectorEndAngle() - getSectorStartAngle())/2.0) 
                    * getExplodeScale() * SideLabeledPieChart.this.getOuterRadius());
            }
            return x;
        }

        // Y offset without the explode displacement of the sector.
        private float getPieCenterY()
        {
            // Same as getPieCenterX, using the sine of the midpoint angle.
            float y = _yOffset;
            if (getExplodeScale() > 0)
            {
                y -= (float)(Math.sin(getSectorStartAngle() + (getSectorEndAngle() - getSectorStartAngle())/2.0) 
                		     * getExplodeScale() * SideLabeledPieChart.this.getOuterRadius());
            }
            return y;
        }

        private double getWorldLabelWidth()
        {
            return worldWidth;
        }

        private double getWorldLabelHeight()
        {
            return worldHeight;
        }

        private double getScreenLabelWidth()
        {
            return screenWidth;
        }

        private double getScreenLabelHeight()
        {
            return screenHeight;
        }

        /**
         * Measure the billboard labels of the sector in world and screen
         * space, taking into consideration the font size that we have selected.
         * 
         * @param context
         *            the graphics context on which we want to project the
         *            measurement.
         */
        private void measureLabels(Context context)
        {
            BillboardTextExtentsResult result = measureBillboardText(context,
                                                                     _label);
            // Extent corners 0 to 1 give the width and 1 to 2 give the height, in both world and
            // screen space.
            labelExtents = result.getWorldExtents();
            // Compute the width
            worldWidth = PointFloat3.subtract(labelExtents.getValue(1),
                                              labelExtents.getValue(0))
                .length();
            // Compute the height
            worldHeight = PointFloat3.subtract(labelExtents.getValue(2),
                                               labelExtents.getValue(1))
                .length();
            // Record screen extents
            ArrayPointFloat3 screen = result.getScreenExtents();
            screenWidth = PointFloat3.subtract(screen.getValue(1),
                                               screen.getValue(0)).length();
            screenHeight = PointFloat3.subtract(screen.getValue(2),
                                                screen.getValue(1)).length();
            // Measure the wrapped label too.
            if (_wrappedLabel != null)
            {
                result = measureBillboardText(context, _wrappedLabel);
                wrappedExtents = result.getWorldExtents();
                // Compute the width
                wrappedWorldWidth = PointFloat3.subtract(wrappedExtents
                    .getValue(1), wrappedExtents.getValue(0)).length();
                // Compute the height
                wrappedWorldHeight = PointFloat3.subtract(wrappedExtents
                    .getValue(2), wrappedExtents.getValue(1)).length();
                // Record screen extents
                screen = result.getScreenExtents();
                wrappedScreenWidth = PointFloat3.subtract(screen.getValue(1),
                                                          screen.getValue(0))
                    .length();
                wrappedScreenHeight = PointFloat3.subtract(screen.getValue(2),
                                                           screen.getValue(1))
                    .length();
            }
        }

        /**
         * Estimates the height and spatial extents of the label text.
         * 
         * @param context
         *            the graphics context to which the labels estimate applies.
         */
        private void estimateLabels(Context context)
        {
            // Measure our single label and assign it to the first position.
            ArrayPointFloat3 result = measureText(context, _label);
            labelExtents = result;
            // Compute the width
            worldWidth = PointFloat3.subtract(result.getValue(1),
                                              result.getValue(0)).length();
            // Compute the height
            worldHeight = PointFloat3.subtract(result.getValue(2),
                                               result.getValue(1)).length();
            // Don't record screen extents
            screenWidth = -1;
            screenHeight = -1;
            // Add wrappers in if necessary
            if (_wrappedLabel != null)
            {
                result = measureText(context, _wrappedLabel);
                wrappedExtents = result;
                // Compute the width
                wrappedWorldWidth = PointFloat3.subtract(result.getValue(1),
                                                         result.getValue(0))
                    .length();
                // Compute the height
                wrappedWorldHeight = PointFloat3.subtract(result.getValue(2),
                                                          result.getValue(1))
                    .length();
                // Don't record screen estimates.
                wrappedScreenWidth = -1;
                wrappedScreenHeight = -1;
            }
        }

        /**
         * Swap the unwrapped labels and their measured label height and extents
         * with the wrapped labels.
         */
        @Override
        protected void swapWrapAndUnwrappedLabels()
        {
            // The cached extents and sizes are swapped together with the labels, so they always
            // describe the label currently in _label. Without a wrapped label nothing is swapped
            // here.
            super.swapWrapAndUnwrappedLabels();
            if (_wrappedLabel != null)
            {
                ArrayPointFloat3 result2 = wrappedExtents;
                double worldWidth2 = wrappedWorldWidth;
                double worldHeight2 = wrappedWorldHeight;
                double screenWidth2 = wrappedScreenWidth;
                double screenHeight2 = wrappedScreenHeight;
                wrappedExtents = labelExtents;
                wrappedWorldHeight = worldHeight;
                wrappedWorldWidth = worldWidth;
                wrappedScreenWidth = screenWidth;
                wrappedScreenHeight = screenHeight;
                labelExtents = result2;
                worldWidth = worldWidth2;
                worldHeight = worldHeight2;
                screenWidth = screenWidth2;
                screenHeight = screenHeight2;
            }
        }

        /**
         * Returns true if the sector label is using the wrapped labels instead
         * of the unwrapped versions.
         * 
         * @return true, using wrapped labels.
         */
        private boolean isUsingWrappedLabel()
        {
            return _isWrapped;
        }

        /**
         * Switches to the wrapped label if there is one and it is not in use.
         */
        private void selectWrappedLabel()
        {
            // Does nothing if there is no wrapped label or it is already selected, so repeated
            // calls do not flip back to the unwrapped label.
            if (_wrappedLabel != null && !_isWrapped)
                swapWrapAndUnwrappedLabels();
        }

        /**
         * Returns the world width of the label left in use. A wrapped label is first swapped back
         * to the unwrapped one, and the record is given that label's height so that distribution
         * uses it.
         */
        private double fitLabelWidth(PieSectorRecord record)
        {
            // The default case when there are no wrapped labels.
            if (_wrappedLabel != null)
            {
                // If using wrapped labels, then swap these with the unwrapped
                // and
                // record the new height.
                if (_isWrapped)
                {
                    swapWrapAndUnwrappedLabels();
                    record.updateLabelHeight(worldHeight);
                }
            }
            return worldWidth;
        }

        /**
         * Generates the leader line and places the label of a sector on the
         * left side of the pie.
         * 
         * @param context
         *            the graphics context.
         * @param allocationRect
         *            the rectangle bounding the sectors.
         * @param leftLabelRecord
         *            the distributed label record of this sector.
         */
        protected void generateLeftLabel(Context context,
                                         Rectangle2D allocationRect,
                                         PieSectorRecord leftLabelRecord)
        {
            double minX = allocationRect.getMinX();
            // Place at offset distance from here rather than inside
            // allocation rectangle.
            double x = minX - leftLabelRecord.getHorizontalOffset();
            double y = leftLabelRecord.getAllocatedY();
            double leaderWidth = leftLabelRecord.getLeaderWidth();
            boolean generateHlines = (leaderWidth > 0.0 ? true : false);
            // Height of the labels and leader lines.
            float z;
            // Labels and leaders sit at a fraction of the sector height. For example, height 2 and
            // offset 0.25 give z = offset Z + 0.5, and when _negativeHeight is set, offset Z + 2 -
            // 0.5 = offset Z + 1.5.
            if (_negativeHeight)
            {
                z = getOffsetZ() + (float)_height
                    - (float)(_height * _labelHeightOffset);
            }
            else
            {
                z = getOffsetZ() + (float)(_height * _labelHeightOffset);
            }

            // Create line strip geometry
            if (SideLabeledPieChart.this.getShowLabelLeaders())
            {
                double angle = leftLabelRecord.getAngle();

                // Calculate line strip geometry. There are roughly four
                // control points, depending on the leader style,
                // .. the inner radius, the outer radius, the label point,
                // (with a potential horizontal leader as well.)
                double xi = getOffsetX() + Math.cos(angle) * getOuter()
                    * leftLabelRecord.getInnerRadiusScale();
                double yi = getOffsetY() + Math.sin(angle) * getOuter()
                    * leftLabelRecord.getInnerRadiusScale();
                // Outer radius used to position intermediate control points.
                double xo = getPieCenterX() + Math.cos(angle)
                    * allocationRect.getWidth() / 2;
                double yo = getPieCenterY() + Math.sin(angle)
                    * allocationRect.getHeight() / 2;
                // The outer control point.
                double xoy = minX;
                double yoy = yo;
                //
                ArrayPointFloat3 points = null;
                if (SideLabeledPieChart.this.getLeaderStyle() == LeaderStyleEnum.CURVED)
                {
                    double[] xpoints, ypoints;
                    if (!generateHlines)
                    {
                        xpoints = new double[] { xi, xo, xoy, x };
                        ypoints = new double[] { yi, yo, yoy, y };
                    }
                    else
                    {
                        // Nine control points: three to the allocation edge, two at 0.75 and 0.875
                        // of the way to the label point, the label point itself, two at 0.125 and
                        // 0.25 along the horizontal leader, and the leader end.
                        int n = 9;
                        xpoints = new double[n];
                        ypoints = new double[n];
                        int index = 0;
                        xpoints[index] = xi;
                        ypoints[index++] = yi;
                        xpoints[index] = xo;
                        ypoints[index++] = yo;
                        xpoints[index] = xoy;
                        ypoints[index++] = yoy;
                        // Add two points to turn the curve towards the label
                        // point.
                        double dx = x - xoy;
                        double dy = y - yoy;
                        for (int i = 0; i < 2; i++)
                        {
                            double f = .75 + (i / 2.0) * 0.25;
                            xpoints[index] = xoy + dx * f;
                            ypoints[index++] = yoy + dy * f;
                        }
                        xpoints[index] = x;
                        ypoints[index++] = y;
                        // Add two points to start the horizontal leader.
                        dx = -leaderWidth;
                        dy = y - y;
                        for (int i = 0; i < 2; i++)
                        {
                            double f = (((double)i + 1) / 2.0) * 0.25;
                            xpoints[index] = x + dx * f;
                            ypoints[index++] = y + dy * f;
                        }
                        // The last control point ends the horizontal leader.
                        xpoints[index] = x - leaderWidth;
                        ypoints[index++] = y;
                    }
                    // Now that we got the discrete control points, create
                    // the evaluated output positions
                    points = createCurve(xpoints, ypoints, z);
                }
                else
                {
                    // The straight style joins the same points directly, with a fifth point at the
                    // leader end only when the leader width is positive.
                    int n = (generateHlines ? 5 : 4);
                    points = new ArrayPointFloat3(new Dimensions(n));
                    points.setValue(0, new PointFloat3((float)xi, (float)yi, z));
                    points.setValue(1, new PointFloat3((float)xo, (float)yo, z));
                    points.setValue(2, new PointFloat3((float)xoy, (float)yoy, z));
                    points.setValue(3, new PointFloat3((float)x, (float)(y), z));
                    if (generateHlines)
                    {
                        points.setValue(n - 1,
                                        new PointFloat3((float)(x - leaderWidth),
                                                        (float)(y), z));
                    }
                }
                // Add line strip, which requires a cell for each.
                int ntotal = points.getNumValues();
                //
                UnstructuredField leaderLine = new UnstructuredField(points);
                //
                ArrayInt linePoints = new ArrayInt(new Dimensions(ntotal));
                // All points form one line strip; the two values give the strip's start and end
                // indices, 0 and ntotal.
                ArrayInt lines = new ArrayInt(new Dimensions(2));
                //
                for (int i = 0; i < ntotal; i++)
                    linePoints.setValue(i, i);
                lines.setValue(0, 0);
                lines.setValue(1, ntotal);
                //
                LineStripCellSet cellSet = new LineStripCellSet(linePoints,
                                                                lines);
                // Add our cell point set to our geometry.
                leaderLine.addCellSet(cellSet);
                // Add our geometry to our leader node.
                _leaderNode.setField(leaderLine);
            }
            // The label is placed at the far end of the horizontal leader. It is right-aligned, so
            // its text runs further left from there.
            placeLabel(context, (float)(x - leftLabelRecord.getLeaderWidth()),
                       (float)y, z);
        }

        /**
         * Generates the leader line and places the label of a sector on the
         * right side of the pie.
         * 
         * @param context
         *            the graphics context.
         * @param allocationRect
         *            the rectangle bounding the sectors.
         * @param rightLabelRecord
         *            the distributed label record of this sector.
         */
        protected void generateRightLabel(Context context,
                                          Rectangle2D allocationRect,
                                          PieSectorRecord rightLabelRecord)
        {
            double maxX = allocationRect.getMaxX();
            // Place at offset distance from here rather than inside
            // allocation rectangle.
            double x = maxX + rightLabelRecord.getHorizontalOffset();
            double y = rightLabelRecord.getAllocatedY();
            double leaderWidth = rightLabelRecord.getLeaderWidth();
            boolean generateHlines = (leaderWidth > 0.0 ? true : false);

            // Height of the labels and leader lines.
            float z;
            if (_negativeHeight)
            {
                z = getOffsetZ() + (float)_height
                    - (float)(_height * _labelHeightOffset);
            }
            else
            {
                z = getOffsetZ() + (float)(_height * _labelHeightOffset);
            }

            // Create line strip geometry
            if (SideLabeledPieChart.this.getShowLabelLeaders())
            {
                double angle = rightLabelRecord.getAngle();
                // Calculate line strip geometry. There are roughly four
                // control points, depending on the leader style,
                // .. the inner radius, the outer radius, the label point,
                // (with a potential horizontal leader as well.)
                double xi = getOffsetX() + Math.cos(angle) * getOuter()
                    * rightLabelRecord.getInnerRadiusScale();
                double yi = getOffsetY() + Math.sin(angle) * getOuter()
                    * rightLabelRecord.getInnerRadiusScale();
                // Outer radius used to position intermediate control points.
                double xo = getPieCenterX() + Math.cos(angle)
                    * allocationRect.getWidth() / 2;
                double yo = getPieCenterY() + Math.sin(angle)
                    * allocationRect.getHeight() / 2;
                // The outer control point.
                double xoy = maxX;
                double yoy = yo;
                //
                ArrayPointFloat3 points = null;
                if (SideLabeledPieChart.this.getLeaderStyle() == LeaderStyleEnum.CURVED)
                {
                    double[] xpoints, ypoints;
                    if (!generateHlines)
                    {
                        xpoints = new double[] { xi, xo, xoy, x };
                        ypoints = new double[] { yi, yo, yoy, y };
                    }
                    else
                    {
                        int n = 9;
                        xpoints = new double[n];
                        ypoints = new double[n];
                        int index = 0;
                        xpoints[index] = xi;
                        ypoints[index++] = yi;
                        xpoints[index] = xo;
                        ypoints[index++] = yo;
                        xpoints[index] = xoy;
                        ypoints[index++] = yoy;
                        // Add two points to turn the curve towards the label
                        // point.
                        double dx = x - xoy;
                        double dy = y - yoy;
                        for (int i = 0; i < 2; i++)
                        {
                            double f = .75 + (i / 2.0) * 0.25;
                            xpoints[index] = xoy + dx * f;
                            ypoints[index++] = yoy + dy * f;
                        }
                        xpoints[index] = x;
                        ypoints[index++] = y;
                        // Add two points to start the horizontal leader.
                        dx = leaderWidth;
                        dy = y - y;
                        for (int i = 0; i < 2; i++)
                        {
                            double f = (((double)i + 1) / 2.0) * 0.25;
                            xpoints[index] = x + dx * f;
                            ypoints[index++] = y + dy * f;
                        }
                        // The last control point ends the horizontal leader.
                        xpoints[index] = x + leaderWidth;
                        ypoints[index++] = y;
                    }
                    // Now that we got the discrete control points, create
                    // the evaluated output positions
                    points = createCurve(xpoints, ypoints, z);
                }
                else
                {
                    int n = (generateHlines ? 5 : 4);
                    points = new ArrayPointFloat3(new Dimensions(n));
                    points.setValue(0, new PointFloat3((float)xi, (float)yi, z));
                    points.setValue(1, new PointFloat3((float)xo, (float)yo, z));
                    points.setValue(2, new PointFloat3((float)xoy, (float)yoy, z));
                    points.setValue(3, new PointFloat3((float)x, (float)(y), z));
                    if (generateHlines)
                    {
                        points.setValue(n - 1,
                                        new PointFloat3((float)(x + leaderWidth),
                                                        (float)(y), z));
                    }
                }

                // Add line strip, which requires a cell for each.
                int ntotal = points.getNumValues();
                //
                UnstructuredField leaderLine = new UnstructuredField(points);
                //
                ArrayInt linePoints = new ArrayInt(new Dimensions(ntotal));
                ArrayInt lines = new ArrayInt(new Dimensions(2));
                //
                for (int i = 0; i < ntotal; i++)
                    linePoints.setValue(i, i);
                lines.setValue(0, 0);
                lines.setValue(1, ntotal);
                //
                LineStripCellSet cellSet = new LineStripCellSet(linePoints,
                                                                lines);
                // Add our cell point set to our geometry.
                leaderLine.addCellSet(cellSet);
                // Add our geometry to our leader node.
                _leaderNode.setField(leaderLine);
            }
            // The label is placed at the end of the leader. It is left-aligned, so its text runs
            // further right.
            placeLabel(context, (float)(x + leaderWidth), (float)y, z);
        }

        // Evaluates a Bezier curve through the control points at height z.
        private ArrayPointFloat3 createCurve(double[] xpoints, double[] ypoints,
                                             double z)
        {
            // Samples the Bezier at twice the render quality. A missing result, or x and y arrays
            // of different lengths, throws IllegalStateException.
            Result r = CurveSmoothingAlgorithmFactory.createBezier(xpoints,
                                                                   ypoints,
                                                                   null,
                                                                   2 * SideLabeledPieChart.this.getRenderQuality());
            double[] x = r.getXCoordinates();
            double[] y = r.getYCoordinates();
            if (x == null || y == null || x.length != y.length)
            {
                throw new IllegalStateException(
                    "Unexpected internal error in computeBezier(double[] xControlPoints , double[] yControlPoints ,  double z)");
            }
            ArrayPointFloat3 points = new ArrayPointFloat3(
                                                           new Dimensions(x.length));
            for (int i = 0; i < x.length; i++)
            {
                points.setValue(i, new PointFloat3((float)x[i], (float)y[i],
                                                   (float)z));
            }
            return points;
        }

        private void placeLabel(Context context, float x, float y, float z)
        {
            // If the sector has no label, then return.
            if (!hasLabelText())
                return;
            //
            // Translate the extents to the desired label location.
            //
            PointFloat3 position = new PointFloat3(x, y, z);
            //
            Dimensions d = new Dimensions(4);
            //
            ArrayPointFloat3 corners = new ArrayPointFloat3(d);
            //
            for (int i = 0; i < 4; i++)
            {
                // The four measured extent corners, moved to the label position, form the
                // background quadrilateral.
                corners.setValue(i, new PointFloat3(PointFloat3
                    .add(labelExtents.getValue(i), position)));
            }
            //
            // Create a node to display the label background.
            //
            UnstructuredField field = new UnstructuredField(corners);
            field.addCellSet(new QuadrilateralCellSet(1));
            _labelBackgroundNode.setField(field);
            _labelBackgroundNode.setVisible(true);
            // The opacity attribute is created once and reused on later draws. It is always set to
            // 0, so the background stays invisible.
            if (_labelBackgroundSurfaceOpacity == null)
            {
                _labelBackgroundSurfaceOpacity = new AttributeDouble(
                    "surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
                _labelBackgroundNode.getAttributeList().addAttribute(_labelBackgroundSurfaceOpacity);
            }
            if (_labelBackgroundSurfaceOpacity != null)
            {
                _labelBackgroundSurfaceOpacity.setValue(new Double(0.0));
            }
            //
            // Create a node to display the label over the background.
            //
            int i = 1;
            ArrayInt positionIndices = new ArrayInt(new Dimensions(i));
            ArrayPointFloat3 positions = new ArrayPointFloat3(new Dimensions(i));
            ArrayString labels = new ArrayString(new Dimensions(i));
            //
            positionIndices.setValue(0, 0);
            positions.setValue(0, position);
            // The label becomes one point cell carrying a single string, tagged with the sector's
            // data tag.
            labels.setValue(0, _label);
            //
            UnstructuredField labelField = new UnstructuredField(positions);
            PointCellSet pointCellSet = new PointCellSet(positionIndices);
            DataArray dataArray = new DataArray(labels);
            dataArray.setTag(_dataTag);
            pointCellSet.addCellData(dataArray);
            labelField.addCellSet(pointCellSet);
            //
            _labelNode.setField(labelField);
        }

        private ArrayPointFloat3 measureText(Context context, String label)
        {
            return context.getTextExtents(label, true, new PointFloat3(), null);
        }

        private BillboardTextExtentsResult measureBillboardText(Context context,
                                                                String label)
        {
            return context.getBillBoardTextExtents(label, true,
                                                   new PointFloat3(), null);
        }

        private double getSectorStartAngle()
        {
            return _start;
        }

        private double getSectorEndAngle()
        {
            return _end;
        }

        private boolean isDrawnSector()
        {
            return _sector;
        }

        private boolean hasLabelText()
        {
            // A null or empty label counts as no label.
            return _label != null && _label.length() != 0;
        }

        /**
         * Restore the indicated property default value.
         * 
         * @param property
         *            The enumerator which indicates which property or group of
         *            properties to reset
         */
        public synchronized void resetProperty(SideLabeledPieSectorPropertyEnum property)
        {
            if (!(property instanceof SideLabeledPieSectorPropertyEnum))
            {
                throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");
            }
            boolean doUpdate = false;
            int startIndex = (property == SideLabeledPieSectorPropertyEnum.ALL) ? SideLabeledPieSectorPropertyEnum.EXPLODE_SCALE
                .ordinal()
                : property.ordinal();
            int endIndex = (property == SideLabeledPieSectorPropertyEnum.ALL) ? SideLabeledPieSectorPropertyEnum.RAISE_SCALE
                .ordinal()
                : property.ordinal();
            int indexOffset = SideLabeledPieSectorPropertyEnum.EXPLODE_SCALE
                .ordinal();
            // The order must match SideLabeledPieSectorPropertyEnum from EXPLODE_SCALE to
            // RAISE_SCALE.
            IAttribute[] attributes = new IAttribute[] {
            _explodeScale,
            _raiseScale,
            // Nothing follows !!
            };

            for (int i = startIndex; i <= endIndex; i++)
            {
                doUpdate = doUpdate
                    || (attributes[i - indexOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                attributes[i - indexOffset].resetValue();
            }
            if (doUpdate)
            {
                SideLabeledPieChart.this.sendUpdateNeeded();
            }
        }

        private final int curveDegree = 2;
        private final int curveOrder = 2;
        private final double curveFraction = 0.25;
        //
        // Extents and sizes of the label in use...
        private ArrayPointFloat3 labelExtents;
        private double worldWidth;
        private double worldHeight;
        private double screenHeight;
        private double screenWidth;
        //
        // ...and of the other (wrapped or unwrapped) label.
        private ArrayPointFloat3 wrappedExtents;
        private double wrappedWorldWidth;
        private double wrappedWorldHeight;
        private double wrappedScreenHeight;
        private double wrappedScreenWidth;
        //
        private boolean top;

        public void setTop(boolean t)
        {
            top = t;
        }

        public boolean isTop()
        {
            return top;
        }
    }

    // label justification
    protected AttributeEnum _labelJustification;

    // label horizontal spacing
    protected AttributeDouble _labelHorizontalSpacing;

    // label minimum vertical spacing
    protected AttributeDouble _labelMinimumVerticalSpacing;

    // label leader inner radius scale
    protected AttributeDouble _labelLeaderInnerRadiusScale;

    // label leader outer radius scale
    protected AttributeDouble _labelLeaderOuterRadiusScale;

    // Leader Style (i.e. straight or curved.)
    protected AttributeEnum _leaderStyle;

    // font size of the labels
    protected AttributeDouble _fontSize;
    // min font size
    protected AttributeDouble _minFontSize;
    // max font size
    protected AttributeDouble _maxFontSize;

    // autoSize labels
    protected AttributeBoolean _autoSizeLabels;

    // Some constants
    private static final double halfValue = .5;
    private static final double tolerance = .0001;

    // The last traverser that visited this component.
    private TraverserBase traverser;

    @Override
    public TraverserResultEnum accept(TraverserBase traverser)
    {
        // Remembered so that label measurement can read the annotation attributes. Before the
        // first visit no annotation attributes are applied.
        this.traverser = traverser;
        return super.accept(traverser);
    }
}
