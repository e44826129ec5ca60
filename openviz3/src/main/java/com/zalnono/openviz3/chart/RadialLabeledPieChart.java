package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

import java.util.ArrayList;

/**
 * Pie chart whose labels are placed radially outside the sectors and joined
 * to them by leader lines. Labels can be moved to further levels to avoid
 * overlapping (label fitting), hidden when they overlap (label filtering), and
 * their font size can be chosen automatically.
 */
public class RadialLabeledPieChart extends PieChartBase implements IContextDispatched, IChartComponent {

    /********************************************************
     * Constructors
     ********************************************************/


    // define an object to store and perform the 2D polygon overlap calculations
    // with all the labels
    private PolygonOverlapUtil boundingBoxUtil = null;

    // define an object to store and perform the 2D polygon overlap calculations
    // between labels in a pie chart level.
    private PolygonOverlapUtil levelBoundingBoxUtil = null;

    /**
     * Creates a new RadialLabeledPieChart instance with the default name.
     */
    public RadialLabeledPieChart() {
        this("RadialLabeledPieChart");
    }

    /**
     * Creates a new RadialLabeledPieChart instance with the specified name.
     * 
     * @param name
     *            the name of the component
     */
    public RadialLabeledPieChart(String name) {
        super(name);

        // create the utility for overlap calculations
        boundingBoxUtil = new PolygonOverlapUtil();
        // The per-level util is kept apart so testing one series' labels never disturbs the global
        // set indices in boundingBoxUtil.
        levelBoundingBoxUtil = new PolygonOverlapUtil();

        AttributeList attributeList = getAttributeList();

        _fontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(_fontSize);

        // radial offset of the labels, as a factor of the outer radius
        labelRadialOffsetAttribute = new AttributeDouble("labelRadialOffset", new Double(1.25));
        // With the default of 1.25, level-0 labels sit at 1.25 × the outer radius.
        attributeList.addAttribute(labelRadialOffsetAttribute);

        // Control how labels should float to avoid overlapping other labels
        pieLabelFittingAttribute = new AttributeEnum("pieLabelFitting", PieLabelFittingEnum.NONE,
                AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(pieLabelFittingAttribute);

        // Control the step to move a label to it's neighbor level.
        levelStepFactorAttribute = new AttributeDouble("pieLevelStepFactor", new Double(0.25), AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(levelStepFactorAttribute);

        // Control the total number of levels that the labels can fit up to.
        maxNumLevelsAttribute = new AttributeInt("pieMaxNumLevels", new Integer(100), AttributeBehaviorModeEnum.INHERITABLE);
        // Levels run from 0 to maxNumLevels-1. On the last level a label is allowed to overlap.
        attributeList.addAttribute(maxNumLevelsAttribute);

        // Control what labels should be filtered if they were to overlap
        // or do not fit well on the chart
        labelFilteringAttribute = new AttributeEnum("pieLabelFiltering", PieLabelFilteringEnum.NONE);
        attributeList.addAttribute(labelFilteringAttribute);

        // Fraction of the label radius kept clear at the end of the leader
        labelRadialClearanceAttribute = new AttributeDouble("labelRadialClearance", new Double(0.03));
        attributeList.addAttribute(labelRadialClearanceAttribute);

        // Control whether the position of the pies and labels are to be changed
        // to fit the panel, show all labels, and no label overlapping.
        _autoLayout = new AttributeBoolean("autoLayout", new Boolean(false));
        attributeList.addAttribute(_autoLayout);

        // Range of font sizes that the labels can adopt
        minimumFontSizeAttribute = new AttributeDouble("minFontSize");
        attributeList.addAttribute(minimumFontSizeAttribute);
        maximumFontSizeAttribute = new AttributeDouble("maxFontSize");
        attributeList.addAttribute(maximumFontSizeAttribute);


        // Control whether the font size of the labels are to be changed
        // to fit the panel, show all labels, and no label overlapping.
        autoSizeLabelsAttribute = new AttributeBoolean("autoSizeLabels", new Boolean(false));
        attributeList.addAttribute(autoSizeLabelsAttribute);
    }

    /**
     * Return the component's canonical release information.
     * 
     * @return the release string
     */
    @Override
    public String getReleaseInfo() {
        return RELEASE_VERSION;
    }

    /********************************************************
     * public methods
     ********************************************************/

    /**
     * Creates a RadialLabeledPieSeries node at the given index
     * 
     * @param index
     *            Index of the node
     * @return a newly created radial labeled pie series object
     */
    public synchronized RadialLabeledPieSeries newSeries(int index) {
        // The series is always appended. index is only handed to the series, and its list position
        // is the current count.
        RadialLabeledPieSeries ser = new RadialLabeledPieSeries(this, index, theSeries.size());
        theSeries.add(ser);
        return ser;
    }

    /**
     * Returns the series by index
     * 
     * @param index
     *            index of the series
     * @return RadialLabeledPieSeries at index or null if not found
     */
    public synchronized RadialLabeledPieSeries getSeries(int index) {
        if (index < theSeries.size()) {
            return (RadialLabeledPieSeries)theSeries.get(index);
        } else {
            return null;
        }
    }

    /**
     * Returns the RadialLabeledPieSeries that contains the picked scene node.
     * 
     * @param sn
     *            the picked geometry scene node
     * 
     * @return the RadialLabeledPieSeries represented by the picked node
     */
    public synchronized RadialLabeledPieSeries getPickedSeries(GeometrySceneNode sn) {
        return (RadialLabeledPieSeries)_getPickedSeries(sn);
    }

    /**
     * Returns the RadialLabeledPieSector that contains the picked scene node.
     * 
     * @param sn
     *            the picked geometry scene node
     * 
     * @return the RadialLabeledPieSector represented by the picked node
     */
    public synchronized RadialLabeledPieSector getPickedSector(GeometrySceneNode sn) {
        return (RadialLabeledPieSector)_getPickedSector(sn);
    }

    /**
     * Return the radial offset amount for pie labels only
     * 
     * @return the offset of the labels on the radial axis
     */

    public final synchronized double getLabelRadialOffset() {
        return labelRadialOffsetAttribute.getValue().doubleValue();
    }

    /**
     * Set the radial offset of the labels to the specified value.
     * 
     * @param offset
     *            the new radial offset
     */

    public final synchronized void setLabelRadialOffset(double offset) {
        // An equal value returns early only if it is already set by the user. Otherwise an
        // inherited or default value is overwritten so it becomes user-set, and an update is sent.
        // The other setters follow the same rule.
        if ((getLabelRadialOffset() == offset) && (labelRadialOffsetAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        labelRadialOffsetAttribute.setValue(new Double(offset));
        sendUpdateNeeded();
    }

    /**
     * Return the radial gap size for pie labels only.
     * 
     * @return the gap between the labels and the leader line
     */

    public final synchronized double getLabelRadialClearance() {
        return labelRadialClearanceAttribute.getValue().doubleValue();
    }

    /**
     * Set the radial gap size for labels only to the specified value.
     * 
     * @param gap
     *            the new radial gap
     */

    public final synchronized void setLabelRadialClearance(double gap) {
        if ((getLabelRadialClearance() == gap) && (labelRadialClearanceAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        labelRadialClearanceAttribute.setValue(new Double(gap));
        sendUpdateNeeded();
    }

    /**
     * Return how overlapping labels are moved to further levels. The
     * {@link #getMaxNumLevels()} property limits the number of levels and the
     * {@link #getLevelStepFactor()} property controls the size of the offset
     * when moving to another level.
     * 
     * @return value of the attribute
     */
    public final synchronized PieLabelFittingEnum getLabelFitting() {
        return (PieLabelFittingEnum)pieLabelFittingAttribute.getValue();
    }

    /**
     * Set how overlapping labels are moved to further levels.
     * 
     * @param labelFitting
     *            the new label fitting mode
     */
    public final synchronized void setLabelFitting(PieLabelFittingEnum labelFitting) {
        if ((getLabelFitting() == labelFitting) && (pieLabelFittingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        pieLabelFittingAttribute.setValue(labelFitting);
        sendUpdateNeeded();
    }

    /**
     * Return the step size factor during the translation of a label to it's
     * neighboring level.
     * 
     * @return the size factor of the levels
     */

    public final synchronized double getLevelStepFactor() {
        return levelStepFactorAttribute.getValue().doubleValue();
    }

    /**
     * Set the size factor of the levels for labels only to the specified value.
     * 
     * @param offset
     *            the new level step factor
     */

    public final synchronized void setLevelStepFactor(double offset) {
        if ((getLevelStepFactor() == offset) && (levelStepFactorAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        levelStepFactorAttribute.setValue(new Double(offset));
        sendUpdateNeeded();
    }

    /**
     * Return the max number of levels that the labels can translate up to.
     * 
     * @return the number of levels to translate labels
     */

    public final synchronized int getMaxNumLevels() {
        return maxNumLevelsAttribute.getValue().intValue();
    }

    /**
     * Set the maximum number of levels for labels only to the specified value.
     * 
     * @param levels
     *            the new maximum number of levels
     */

    public final synchronized void setMaxNumLevels(int levels) {
        if ((getMaxNumLevels() == levels) && (maxNumLevelsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        maxNumLevelsAttribute.setValue(new Integer(levels));
        sendUpdateNeeded();
    }

    /**
     * Return how labels that overlap neighbor labels are filtered
     * 
     * @return the label filtering mode
     */

    public final synchronized PieLabelFilteringEnum getLabelFiltering() {
        return (PieLabelFilteringEnum)labelFilteringAttribute.getValue();
    }

    /**
     * Set how the labels should be filtered if they were to overlap other
     * labels. With {@link PieLabelFilteringEnum#SMALLER_OF_THE_TWO} and
     * {@link PieLabelFilteringEnum#BIGGER_OF_THE_TWO} the sector percentages
     * decide which of two overlapping labels is kept.
     * 
     * @param value
     *            the new label filtering mode
     */

    public final synchronized void setLabelFiltering(PieLabelFilteringEnum value) {
        if ((getLabelFiltering() == value) && (labelFilteringAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        labelFilteringAttribute.setValue(value);
        sendUpdateNeeded();
    }

    /**
     * Return whether the labels and pies are laid out again on every draw.
     */

    public final synchronized boolean getAutoLayout() {
        return _autoLayout.getValue().booleanValue();
    }

    /**
     * If enabled then the labels and pies are laid out again on every draw so
     * that they fit the current view.
     * 
     * @param auto
     */

    public final synchronized void setAutoLayout(boolean auto) {
        if ((getAutoLayout() == auto) && (_autoLayout.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        _autoLayout.setValue(new Boolean(auto));
        sendUpdateNeeded();
    }

    /**
     * Force the pie chart visualization to relayout itself and the labels.
     * 
     */
    public synchronized void reLayout() {
        sendUpdateNeeded();
    }

    /**
     * Return the minimum font size used when labels are sized automatically.
     * 
     * @return the minimum font size, or null if it has not been set
     */
    public Double getMinimumFontSize() {
        if (minimumFontSizeAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return minimumFontSizeAttribute.getValue();
    }

    /**
     * Set the minimum font size used when labels are sized automatically.
     * 
     * @param fontSize
     *            the new font point size, may be set to null to unset it
     */
    public void setMinimumFontSize(Double fontSize) {
        // Null unsets the bound, so the getter returns null and fitFontSizes falls back to the
        // other bound or to fontSize. A value equal to the current one sends no update.
        if (fontSize == null) {
            if (minimumFontSizeAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            minimumFontSizeAttribute.resetValue();
            sendUpdateNeeded();
        } else {
            if (fontSize.equals(minimumFontSizeAttribute.getValue())) {
                return;
            }
            minimumFontSizeAttribute.setValue(fontSize);
            sendUpdateNeeded();
        }
    }

    /**
     * Return the maximum font size used when labels are sized automatically.
     * 
     * @return the maximum font size, or null if it has not been set
     */
    public Double getMaximumFontSize() {
        if (maximumFontSizeAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return maximumFontSizeAttribute.getValue();
    }

    /**
     * Set the maximum font size used when labels are sized automatically.
     * 
     * @param fontSize
     *            the new font point size, may be set to null to unset it
     */
    public void setMaximumFontSize(Double fontSize) {
        if (fontSize == null) {
            if (maximumFontSizeAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            maximumFontSizeAttribute.resetValue();
            sendUpdateNeeded();
        } else {
            if (fontSize.equals(maximumFontSizeAttribute.getValue())) {
                return;
            }
            maximumFontSizeAttribute.setValue(fontSize);
            sendUpdateNeeded();
        }
    }

    /**
     * Return whether the font size of the labels is chosen so that the labels
     * do not overlap. The font size will be determined using the specified
     * minimum and maximum font sizes.
     * 
     * @return whether to dynamically adjust label font sizes
     */

    public final synchronized boolean getAutoSizeLabels() {
        return autoSizeLabelsAttribute.getValue().booleanValue();
    }

    /**
     * If enabled then the font size of the labels is recomputed on every draw
     * so that the labels do not overlap.
     * 
     * @param autoSize
     */

    public final synchronized void setAutoSizeLabels(boolean autoSize) {
        if ((getAutoSizeLabels() == autoSize) && (autoSizeLabelsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        autoSizeLabelsAttribute.setValue(new Boolean(autoSize));
        sendUpdateNeeded();
    }

    /**
     * Reset the value of the specified property to its default value.
     * 
     * @param property
     *            one of the enumerators of RadialLabeledPieChartPropertyEnum
     */
    public synchronized void resetProperty(RadialLabeledPieChartPropertyEnum property) {
        // A null property also fails this check and throws IllegalArgumentException.
        if (!(property instanceof RadialLabeledPieChartPropertyEnum)) throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int start = (property == RadialLabeledPieChartPropertyEnum.ALL) ? RadialLabeledPieChartPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();
        int end = (property == RadialLabeledPieChartPropertyEnum.ALL) ? RadialLabeledPieChartPropertyEnum.AUTO_SIZE_LABELS.ordinal() : property.ordinal();
        int startOrdinal = RadialLabeledPieChartPropertyEnum.INPUT_FIELD.ordinal();

        boolean updateNeeded = false;

        // Element k belongs to the enum constant with ordinal INPUT_FIELD.ordinal() + k, so this
        // array must follow the enum order from INPUT_FIELD to AUTO_SIZE_LABELS. The null slot
        // stands for the input field, which is reset by clearing its source.
        IAttribute attrs[] = { null, _type, _height, _innerRadius, _outerRadius, _renderQuality, _bevelType, _bevelStyle, _bevelWidth, _labelType,
                _showBorders, _startAngle, _gridSpacing, _xPosition, _yPosition, _zPosition, labelRadialOffsetAttribute, _labelHeightOffset, _autoLayout,
                _imageMapTemplate, _imageMapNullString, _showLabelLeaders, labelFilteringAttribute, pieLabelFittingAttribute, levelStepFactorAttribute,
                maxNumLevelsAttribute, labelRadialClearanceAttribute, _labelHeightClearance, minimumFontSizeAttribute, maximumFontSizeAttribute,
                autoSizeLabelsAttribute };

        for (int i = start; i <= end; i++) {
            // An update is sent only if a reset attribute had been set by the user. Clearing the
            // input field always sends one.
            if (attrs[i - startOrdinal] != null) {
                updateNeeded = updateNeeded || (attrs[i - startOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                attrs[i - startOrdinal].resetValue();
            } else {
                // special case for input field attribute
                if (i == PieChartPropertyEnum.INPUT_FIELD.ordinal()) {
                    updateNeeded = true;
                    _inputField.setSource(null);
                }
            }
        }
        if (updateNeeded) {
            sendUpdateNeeded();
        }
    }

    /******************************
     * 
     * Context-related methods *
     * 
     ******************************/


    /*
     * Lays out the labels and leaders and rebuilds the pies when needed
     */
    @Override
    public synchronized void drawComponent(Context context) {
        // Nothing is drawn without visibility, an input field or at least one series.
        if (!getVisible()) return;

        if (_inputField.getSource() == null || _inputField.getSource().getField() == null) return;
        if (theSeries.size() <= 0) return;

        // clear the utility
        boundingBoxUtil.clearBoundingBoxes();

        // autoLayout and autoSizeLabels make every draw lay out the labels again. regenerateLabels
        // may also set the flag when sectors had been moved.
        _regeneratePieChart = (_regeneratePieChart || getAutoLayout() || getAutoSizeLabels());

        // Order matters. regenerateLabels sets levels, offsets and the filter flags. buildLeaders
        // reads those flags and the leader ends. Alignment needs the final leader directions.
        if (_regeneratePieChart) {
            // refit font sizes and lay out the labels
            regenerateLabels(context);

            // Rebuild the leaders and align the labels to the camera
            buildLeaders();
            alignLabelsToCamera(context);

            // Rebuild the pies
            if (_regeneratePieChart) regeneratePies();
        }
        // The flag is cleared so the next draw skips layout unless something asks for it again.
        _regeneratePieChart = false;
    }

    private void alignLabelsToCamera(Context context) {
        IReadOnlyCamera camera = context.getCamera();

        Matrix4x4 sceneToWorld = camera.getViewTransform();
        Matrix4x4 worldToClip = camera.getProjection();

        // sceneToClip = aspect scale × projection × view × model. premultiply puts each later
        // matrix on the left, so the model transform is applied first.
        Matrix4x4 sceneToClip = new Matrix4x4(_matrix.getMatrix()); // scene to
        // world
        sceneToClip.premultiply(sceneToWorld);
        sceneToClip.premultiply(worldToClip);
        // We include the aspect ratio (screen width/height) into the image.
        Viewport viewport = context.getViewport();
        if (viewport != null) {
            sceneToClip.premultiply(Matrix4x4.createScale(viewport.getAspectRatio(), 1.0, 1.0));
        }

        int numSeries = theSeries.size();
        for (int i = 0; i < numSeries; i++) {
            RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(i);

            int numSectors = series._getNumSectors();
            for (int j = 0; j < numSectors; j++) {
                RadialLabeledPieSector sector = series.getSector(j);

                if (sector.hasLabel()) {
                    // Leader end points in model space
                    PointFloat3 start = sector.getLeaderStart();
                    PointFloat3 end = sector.getLeaderEnd();
                    if (start == null || end == null) return;

                    // This is a point beside the leader start, perpendicular to the leader in the
                    // XY plane and as long as the leader. Example: a leader of (2,0,0) gives an
                    // offset of (0,2,0).
                    PointFloat3 up = PointFloat3.crossProduct(new PointFloat3(0f, 0f, 1f), PointFloat3.subtract(end, start));
                    up.add(start);

                    // Project them onto screen
                    PointFloat4 start_homogeneous = new PointFloat4(start);
                    PointFloat4 end_homogeneous = new PointFloat4(end);
                    PointFloat4 up_homogeneous = new PointFloat4(up);

                    sceneToClip.transform(start_homogeneous, start_homogeneous);
                    sceneToClip.transform(end_homogeneous, end_homogeneous);
                    sceneToClip.transform(up_homogeneous, up_homogeneous);

                    PointFloat3 screen_start = new PointFloat3(start_homogeneous.project());
                    PointFloat3 screen_end = new PointFloat3(end_homogeneous.project());
                    PointFloat3 screen_up = new PointFloat3(up_homogeneous.project());

                    PointFloat3 direction = PointFloat3.subtract(screen_end, screen_start);
                    screen_up.subtract(screen_start);

                    // In billboard mode the screen direction of the leader picks the text anchor.
                    // Within 0.4 of zero in x the text is centred (about 66° or more from
                    // horizontal). A leader pointing left gets RIGHT alignment. A leader pointing
                    // down gets TOP. Example: a direction of (0.3, 0.95) gives CENTER and BOTTOM.
                    if (((TextModeEnum)_textMode.getValue()) == TextModeEnum.BILLBOARD) {
                        direction.normalize();

                        // set horizontal alignment
                        if (Math.abs(direction.getX()) < 0.4) {
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
                        } else if (direction.getX() < 0) {
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
                        } else {
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
                        }

                        // set vertical alignment
                        if (Math.abs(direction.getY()) < 0.4) {
                            sector.setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
                        } else if (direction.getY() < 0) {
                            sector.setTextVerticalAlignment(TextVerticalAlignmentEnum.TOP);
                        } else {
                            sector.setTextVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);
                        }
                    } else {
                        // Set center alignment vertically
                        sector.setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);

                        // Get the baseline vector to place the text
                        PointFloat3 baseline = new PointFloat3(sector.getBaselineVector());
                        PointFloat3 upVector = new PointFloat3(sector.getUpVector());

                        // Flip the baseline when the leader points against the
                        // camera's right vector
                        if (direction.dotProduct(camera.getRightVector()) < 0.0) {
                            // The leader's screen direction is compared with the camera right
                            // vector. When they point apart, the baseline is negated and the text
                            // is right-aligned at the leader end.
                            sector.setTextBaselineVector(baseline.negate());
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
                        } else {
                            sector.setTextBaselineVector(baseline);
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
                        }

                        // set the text up vector
                        sector.setTextUpVector(upVector);
                    }

                    // Reset the scene node states to recalculate the surfaces
                    if (sector.getLabelSceneNode() != null) {
                        // Dropping the render caches makes the label and its background be built
                        // again with the new alignment.
                        sector.getLabelSceneNode().setRenderCache(null);
                        sector.getLabelBackground().setRenderCache(null);
                    }
                }
            }
        }
    }

    protected void regenerateLabels(Context context) {
        if (getAutoSizeLabels())
            fitFontSizes(context); // Adjust the font sizes to fit the available
        // screen space
        else resetCalculatedFontSizes();

        // Only lay out labels when they are shown
        if (_labelType.getValue() != PieChartLabelTypeEnum.NONE) {
            boolean applyFittingFiltering = false;
            int seriesIndex;

            boolean applyFiltering = (labelFilteringAttribute.getValue() != PieLabelFilteringEnum.NONE);

            // Loop through the series once resetting the level state of the
            // sectors and seeing if any series fits its labels
            int numSeries = theSeries.size();
            int numSectors = 0;
            for (seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
                RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(seriesIndex);

                // fitting is applied if any series requires it
                applyFittingFiltering = applyFittingFiltering || PieLabelFittingEnum.NONE != series.getLabelFitting();

                numSectors = series._getNumSectors();
                for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                    RadialLabeledPieSector sector = series.getSector(sectorIndex);
                    // clearSectorState is the left operand so it runs for every labelled sector;
                    // with the operands swapped it would be skipped once _regeneratePieChart is
                    // true, and the sector would keep its level, extra offset and moved position.
                    // A true result means the sector had been moved away from its chart-given
                    // offsets, so the pies have to be rebuilt.
                    if (sector.hasLabel()) _regeneratePieChart = (sector.clearSectorState() || _regeneratePieChart);
                    else sector.clearSectorState();
                    sector.wrapLabel();
                }
            }

            // Collect the label boxes, or build the labels directly
            for (seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
                RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(seriesIndex);
                // Series with fitting NONE enter their boxes with filtering NONE, so they are
                // never reported as obscured and never moved.
                LabelFilteringEnum labelType = (series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
                // calculate screen space positions of the labels for that
                // series
                ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(0));
                ArrayDouble sizes = new ArrayDouble(new Dimensions(0));

                // The meaning of a set index in boundingBoxUtil depends on the mode. With fitting,
                // each sector adds its own set in sector order across all series, and unlabelled
                // sectors add an empty one, so set i is global sector i. With filtering only, each
                // series adds one set holding the vertices of its labelled sectors, so set i is
                // series i.
                if (_regeneratePieChart || applyFittingFiltering || applyFiltering) {
                    numSectors = series._getNumSectors();
                    for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                        RadialLabeledPieSector sector = series.getSector(sectorIndex);
                        // Three paths. With fitting, one box per sector is collected for moving.
                        // With filtering only, the series' boxes are gathered into one set for
                        // hiding. With neither, the label is built at once. When none of the three
                        // flags is set, the labels stay as previously built.
                        if (!applyFittingFiltering) {
                            if (applyFiltering) {
                                if (sector.hasLabel()) {
                                    ArrayPointFloat3 rect = sector.getProjectedLabelBackgroundVertices(context);
                                    for (int array_index = 0; array_index < rect.getNumValues(); array_index++)
                                        points.pushBack(rect.getValue(array_index));

                                    // One size is pushed per vertex so sizes stays parallel with
                                    // points. SMALLER_OF_THE_TWO negates the percent, which
                                    // reverses the ranking of the two labels compared with
                                    // BIGGER_OF_THE_TWO.
                                    if (labelFilteringAttribute.getValue() == PieLabelFilteringEnum.SMALLER_OF_THE_TWO) {
                                        double dValue = sector.getPercent();
                                        for (int array_index = 0; array_index < rect.getNumValues(); array_index++)
                                            sizes.pushBack(-dValue);
                                    } else if (labelFilteringAttribute.getValue() == PieLabelFilteringEnum.BIGGER_OF_THE_TWO) {
                                        double dValue = sector.getPercent();
                                        for (int array_index = 0; array_index < rect.getNumValues(); array_index++)
                                            sizes.pushBack(dValue);
                                    }
                                }
                            } else {
                                // no fitting or filtering: build the label directly
                                sector.buildLabelFields(context);
                            }
                        } else {
                            ArrayPointFloat3 rect = sector.getProjectedLabelBackgroundVertices(context);
                            boundingBoxUtil.addBoundingBoxes(rect, labelType);
                        }
                    }

                    // Filter on all the boxes
                    if (!applyFittingFiltering && applyFiltering) {
                        if (labelFilteringAttribute.getValue() == PieLabelFilteringEnum.SMALLER_OF_THE_TWO
                                || labelFilteringAttribute.getValue() == PieLabelFilteringEnum.BIGGER_OF_THE_TWO) {
                            // the sector percentages decide which label is kept
                            boundingBoxUtil.addBoundingBoxes(points, LabelFilteringEnum.ALL, sizes);
                        } else {

                            if (labelFilteringAttribute.getValue() == PieLabelFilteringEnum.ALL_EXCEPT_AT_ENDS) {
                                boundingBoxUtil.addBoundingBoxes(points, LabelFilteringEnum.ALL_EXCEPT_AT_ENDS);
                            } else {
                                // just filter them all out if any overlapping
                                // is present
                                boundingBoxUtil.addBoundingBoxes(points, LabelFilteringEnum.ALL);
                            }
                        }
                    }
                }
            }

            // check whether any label is obscured
            boolean hasIntersection = false;
            if (applyFittingFiltering) {
                boundingBoxUtil.filterBehindAndObscuredBoundingBoxes();
                ArrayList filterOutBoundingBoxes = boundingBoxUtil.getFilterOutBoundingBoxes();

                int size = filterOutBoundingBoxes.size();

                // Fitting sets are one per sector, so each holds a single flag at [0]. One
                // obscured label is enough to start moving labels.
                for (int i = 0; i < size && !hasIntersection; i++) {
                    if ((filterOutBoundingBoxes.get(i)) != null) {
                        hasIntersection = ((boolean[])filterOutBoundingBoxes.get(i))[0];
                    }
                }
            }

            // Retry the obscured labels with their unwrapped text
            if (hasIntersection) {
                // Labels start wrapped, which is set in the first loop. In fitting mode, an
                // obscured label switches to its unwrapped text and its box replaces the old one
                // at the same index, then all boxes are filtered again. This only runs with
                // fitting, because hasIntersection stays false otherwise.
                ArrayList filterOutBoundingBoxes = boundingBoxUtil.getFilterOutBoundingBoxes();
                int index = 0;
                for (seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
                    int startIdx = index;
                    RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(seriesIndex);
                    numSectors = series._getNumSectors();

                    if (numSectors == 0) continue;
                    for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                        RadialLabeledPieSector sector = series.getSector(sectorIndex);
                        if (sector.hasLabel()) {
                            if (((boolean[])filterOutBoundingBoxes.get(startIdx))[0]) {
                                sector.unwrapLabel();
                                LabelFilteringEnum labelType = (series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
                                ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                                boundingBoxUtil.setBoundingBoxes(startIdx, points, labelType);
                            }
                        }
                        startIdx++;
                    }
                    index = index + numSectors;
                }
                // recheck if the affected bounding boxes have been placed
                hasIntersection = false;
                boundingBoxUtil.filterBehindAndObscuredBoundingBoxes();
                filterOutBoundingBoxes = boundingBoxUtil.getFilterOutBoundingBoxes();

                int size = filterOutBoundingBoxes.size();

                for (int i = 0; i < size && !hasIntersection; i++) {
                    if ((filterOutBoundingBoxes.get(i)) != null) {
                        hasIntersection = ((boolean[])filterOutBoundingBoxes.get(i))[0];
                    }
                }
            }

            // For a Ring or CustomPositioned chart the obscured labels are
            // moved outwards, one series at a time, until nothing moves.
            if (getType() == PieChartTypeEnum.RING || getType() == PieChartTypeEnum.CUSTOM_POSITIONED) {
                // Each pass moves labels of at most one series, the first in which something
                // moved, because labelsMoved ends the series loop. The boxes are then filtered
                // again. The loop ends on a pass that moves nothing.
                while (hasIntersection) {
                    boolean labelsMoved = false;
                    hasIntersection = false;
                    // largest next-level radius of the series handled so far
                    double maxRectangle = 0.0;
                    // maxRectangle is reset on every pass and rebuilt from series 0 onward, so it
                    // only holds series handled earlier in this pass.
                    ArrayList filterOutBoundingBoxes = boundingBoxUtil.getFilterOutBoundingBoxes();
                    ArrayList obscuringBoundingBoxesSetNumbers = boundingBoxUtil.getObscuringBoundingBoxesSetNumbers();

                    int seriesStart = 0;
                    for (seriesIndex = 0; seriesIndex < numSeries && !labelsMoved; seriesIndex++) {
                        RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(seriesIndex);
                        numSectors = series._getNumSectors();
                        int maxNumLevels = series.getMaxNumLevels();
                        PieLabelFittingEnum labelFitting = series.getLabelFitting();
                        boolean addLayer = false;
                        int startIdx = seriesStart;

                        if (numSectors == 0) continue;
                        // With normal fitting the whole series moves if any of
                        // its labels is obscured
                        if (labelFitting == PieLabelFittingEnum.NORMAL) {
                            for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                                if (filterOutBoundingBoxes.get(startIdx) != null
                                        && ((boolean[])filterOutBoundingBoxes.get(startIdx))[0]) {
                                    addLayer = true;
                                    break;
                                }
                                startIdx++;
                            }

                            startIdx = seriesStart;
                        }

                        // candidate label nearest to the camera for fine staggering
                        boolean foundCandidate = false;
                        int hullIndex = 0;
                        int layerSet = 0;
                        float minDepth = 0.0f;

                        for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                            RadialLabeledPieSector sector = series.getSector(sectorIndex);
                            if (sector.hasLabel()) {
                                if (labelFitting == PieLabelFittingEnum.NORMAL) {
                                    if (addLayer) {
                                        if (seriesIndex > 0) {
                                            // In a RING chart, a label of a later series that sits
                                            // inside the next-level radius of earlier series is
                                            // pushed out to that radius. Example: maxRectangle 1.5
                                            // and label radius 1.2 give an extra offset of 0.3, so
                                            // the label radius becomes 1.5. On later passes the
                                            // difference is 0 and the label moves by level
                                            // instead.
                                            double extraOffset = maxRectangle - sector.getLabelRadius();
                                            if (extraOffset > 0.0 && getType() == PieChartTypeEnum.RING) {
                                                sector.setExtraOffset(extraOffset);
                                                hasIntersection = true;
                                                labelsMoved = true;
                                            } else if (sector.getLevel() < maxNumLevels - 1) {
                                                sector.setLevel(sector.getLevel() + 1);
                                                hasIntersection = true;
                                                labelsMoved = true;
                                            }
                                        } else if (sector.getLevel() < maxNumLevels - 1) {
                                            sector.setLevel(sector.getLevel() + 1);
                                            hasIntersection = true;
                                            labelsMoved = true;
                                        }
                                        LabelFilteringEnum labelType = (series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
                                        ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                                        // on the last level the label may overlap
                                        if (sector.getLevel() == maxNumLevels - 1) labelType = LabelFilteringEnum.NONE;
                                        // A label on the last level is entered with filtering
                                        // NONE, so it no longer counts as obscured. This is what
                                        // lets the loop stop once a label has run out of levels.
                                        boundingBoxUtil.setBoundingBoxes(startIdx, points, labelType);
                                    } else if (seriesIndex > 0) {
                                        double extraOffset = maxRectangle - sector.getLabelRadius();
                                        if (extraOffset > 0.0 && getType() == PieChartTypeEnum.RING) {
                                            sector.setExtraOffset(extraOffset);
                                            hasIntersection = true;
                                            labelsMoved = true;
                                            ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                                            boundingBoxUtil.setBoundingBoxes(startIdx, points);
                                        } else {
                                            boundingBoxUtil.setLabelFilteringOption(startIdx, LabelFilteringEnum.NONE);
                                        }
                                    } else {
                                        // A single series with nothing obscured has nothing to
                                        // adjust.
                                        if (numSeries <= 1) break;
                                        // First series is always good if there are other series
                                        boundingBoxUtil.setLabelFilteringOption(startIdx, LabelFilteringEnum.NONE);
                                    }
                                } else if (filterOutBoundingBoxes.get(startIdx) != null
                                        && ((boolean[])filterOutBoundingBoxes.get(startIdx))[0]) {
                                    if (labelFitting == PieLabelFittingEnum.COARSELY_STAGGERED) {
                                        if (seriesIndex > 0) {
                                            double extraOffset = maxRectangle - sector.getLabelRadius();
                                            if (extraOffset > 0.0 && getType() == PieChartTypeEnum.RING) {
                                                sector.setExtraOffset(extraOffset);
                                                hasIntersection = true;
                                                labelsMoved = true;
                                            } else if (sector.getLevel() < maxNumLevels - 1) {
                                                sector.setLevel(sector.getLevel() + 1);
                                                hasIntersection = true;
                                                labelsMoved = true;
                                            }
                                        } else if (sector.getLevel() < maxNumLevels - 1) {
                                            sector.setLevel(sector.getLevel() + 1);
                                            hasIntersection = true;
                                            labelsMoved = true;
                                        }
                                        LabelFilteringEnum sameLayer = (series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
                                        ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                                        // If it has reached it's last stop, then make sure the label overlaps
                                        if (sector.getLevel() == maxNumLevels - 1) sameLayer = LabelFilteringEnum.NONE;
                                        boundingBoxUtil.setBoundingBoxes(startIdx, points, sameLayer);

                                    } else if (labelFitting == PieLabelFittingEnum.FINELY_STAGGERED) {
                                        if (seriesIndex > 0) {
                                            double extraOffset = maxRectangle - sector.getLabelRadius();
                                            if (extraOffset > 0.0 && getType() == PieChartTypeEnum.RING) {
                                                sector.setExtraOffset(extraOffset);
                                                hasIntersection = true;
                                                labelsMoved = true;
                                            } else if (sector.getLevel() < maxNumLevels - 1) {
                                                hasIntersection = true;
                                                labelsMoved = true;
                                                // Fine staggering moves only one obscured label per
                                                // pass: the one whose projected box has the smallest
                                                // z among its vertices. The first obscured label
                                                // seeds minDepth, and ties go to the later sector
                                                // because of <=. Four vertices per box are read.
                                                if (foundCandidate) {
                                                    ArrayPointFloat3 rect = boundingBoxUtil.getBoundingBoxes(startIdx);
                                                    float depth = rect.getValue(0).getZ();
                                                    for (int index = 1; index < 4; index++)
                                                        depth = Math.min(depth, rect.getValue(index).getZ());

                                                    // Keep the label nearest to the camera
                                                    if (depth <= minDepth) {
                                                        hullIndex = sectorIndex;
                                                        layerSet = startIdx;
                                                        minDepth = depth;
                                                        if (obscuringBoundingBoxesSetNumbers.get(startIdx) != null) {
                                                            int obscuringSet = ((int[])obscuringBoundingBoxesSetNumbers.get(startIdx))[0];
                                                        }
                                                    }
                                                } else {
                                                    foundCandidate = true;
                                                    hullIndex = sectorIndex;
                                                    layerSet = startIdx;
                                                    if (obscuringBoundingBoxesSetNumbers.get(startIdx) != null) {
                                                        int obscuringSet = ((int[])obscuringBoundingBoxesSetNumbers.get(startIdx))[0];
                                                    }

                                                    ArrayPointFloat3 rect = boundingBoxUtil.getBoundingBoxes(layerSet);
                                                    minDepth = rect.getValue(0).getZ();
                                                    for (int index = 1; index < 4; index++)
                                                        minDepth = Math.min(minDepth, rect.getValue(index).getZ());
                                                }
                                            } else if (sector.getLevel() == maxNumLevels - 1) {
                                                LabelFilteringEnum labelType = LabelFilteringEnum.NONE;
                                                boundingBoxUtil.setLabelFilteringOption(startIdx, labelType);
                                            }
                                        } else if (sector.getLevel() < maxNumLevels - 1) {
                                            // first series is greedy. push it back in
                                            hasIntersection = true;
                                            labelsMoved = true;
                                            if (foundCandidate) {
                                                ArrayPointFloat3 rect = boundingBoxUtil.getBoundingBoxes(startIdx);
                                                float depth = rect.getValue(0).getZ();
                                                for (int index = 1; index < 4; index++)
                                                    depth = Math.min(depth, rect.getValue(index).getZ());

                                                // Keep the label nearest to the camera
                                                if (depth <= minDepth) {
                                                    hullIndex = sectorIndex;
                                                    layerSet = startIdx;
                                                    minDepth = depth;
                                                    if (obscuringBoundingBoxesSetNumbers.get(startIdx) != null) {
                                                        int obscuringSet = ((int[])obscuringBoundingBoxesSetNumbers.get(startIdx))[0];
                                                    }
                                                }
                                            } else {
                                                foundCandidate = true;
                                                hullIndex = sectorIndex;
                                                layerSet = startIdx;
                                                if (obscuringBoundingBoxesSetNumbers.get(startIdx) != null) {
                                                    int obscuringSet = ((int[])obscuringBoundingBoxesSetNumbers.get(startIdx))[0];
                                                }

                                                ArrayPointFloat3 rect = boundingBoxUtil.getBoundingBoxes(layerSet);
                                                minDepth = rect.getValue(0).getZ();
                                                for (int index = 1; index < 4; index++)
                                                    minDepth = Math.min(minDepth, rect.getValue(index).getZ());
                                            }
                                        } else if (sector.getLevel() == maxNumLevels - 1) {
                                            LabelFilteringEnum labelType = LabelFilteringEnum.NONE;
                                            boundingBoxUtil.setLabelFilteringOption(startIdx, labelType);
                                        }
                                    }
                                } else if (seriesIndex > 0) {
                                    double extraOffset = maxRectangle - sector.getLabelRadius();
                                    if (extraOffset > 0.0 && getType() == PieChartTypeEnum.RING) {
                                        sector.setExtraOffset(extraOffset);
                                        hasIntersection = true;
                                        labelsMoved = true;
                                        ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                                        boundingBoxUtil.setBoundingBoxes(startIdx, points);
                                    } else {
                                        boundingBoxUtil.setLabelFilteringOption(startIdx, LabelFilteringEnum.NONE);
                                    }
                                } else if (numSeries > 1) {
                                    // When there are other series, labels of the first series are
                                    // entered with filtering NONE so they keep their place, and
                                    // the later series move around them.
                                    boundingBoxUtil.setLabelFilteringOption(startIdx, LabelFilteringEnum.NONE);
                                }
                            }
                            startIdx++;
                        }

                        // Move the chosen label one level out
                        if (foundCandidate) {
                            // The chosen label moves out one level after the scan, so the depth
                            // comparison above sees unchanged boxes. It goes back in at the same
                            // set index with ALL, or with NONE on the last level.
                            RadialLabeledPieSector sector = series.getSector(hullIndex);
                            sector.setLevel(sector.getLevel() + 1);

                            LabelFilteringEnum labelType = LabelFilteringEnum.ALL;
                            ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                            if (sector.getLevel() == maxNumLevels - 1) labelType = LabelFilteringEnum.NONE;
                            boundingBoxUtil.setBoundingBoxes(layerSet, points, labelType);
                        }

                        for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                            RadialLabeledPieSector sector = series.getSector(sectorIndex);
                            // Take the maximum next-level radius for the next series
                            if (sector.hasLabel() && numSeries > 1) {
                                // The largest next-level radius among labelled sectors becomes the
                                // floor for the following series. It is only gathered when there
                                // is more than one series.
                                maxRectangle = Math.max(sector.getNextLevelRadius(), maxRectangle);
                            }
                        }
                        seriesStart += numSectors;
                    } // for each series

                    if (hasIntersection) boundingBoxUtil.filterBehindAndObscuredBoundingBoxes();
                }
            }

            else // for the other chart types the labels are staggered within
            // each series and the pies are spread further apart until
            // everything fits.
            {
                int startNumLayers = 0;
                int startNumSeries = 0;
                // A pass first staggers the labels within each series, then spreads the pies if
                // any label box is still obscured. The loop ends when a pass leaves nothing
                // obscured, or when the spread counters reach the chart's maxNumLevels-1.
                while (hasIntersection && (startNumSeries != (maxNumLevelsAttribute.getValue().intValue() - 1))) {
                    hasIntersection = false;
                    int seriesStart = 0;
                    for (seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
                        boolean levelChanged = true;
                        // The series is tested again after every level change. A change always
                        // raises a level, and levels stop at maxNumLevels-1, so this inner loop
                        // ends.
                        while (levelChanged) {
                            levelChanged = false;
                            RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(seriesIndex);
                            numSectors = series._getNumSectors();
                            int maxNumLevels = series.getMaxNumLevels();
                            PieLabelFittingEnum labelFitting = series.getLabelFitting();
                            boolean addLayer = false;
                            int startIdx = seriesStart;
                            // levelBoundingBoxUtil gets copies of only this series' boxes with
                            // their current filtering options, so labels are tested against their
                            // own series. Its results are indexed by sectorIndex, while
                            // boundingBoxUtil is still written at the global startIdx.
                            levelBoundingBoxUtil.clearBoundingBoxes();
                            if (numSectors == 0) break;

                            // Test the labels of this series against each other
                            for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                                ArrayPointFloat3 boundingBoxes = boundingBoxUtil.getBoundingBoxes(startIdx);
                                LabelFilteringEnum labelFilteringOption = boundingBoxUtil.getLabelFilteringOption(startIdx);
                                levelBoundingBoxUtil.addBoundingBoxes(boundingBoxes, labelFilteringOption);
                                startIdx++;
                            }
                            startIdx = seriesStart;
                            levelBoundingBoxUtil.filterBehindAndObscuredBoundingBoxes();
                            ArrayList filterOutBoundingBoxes = levelBoundingBoxUtil.getFilterOutBoundingBoxes();
                            ArrayList obscuringBoundingBoxesSetNumbers = levelBoundingBoxUtil.getObscuringBoundingBoxesSetNumbers();

                            // With normal fitting the whole series moves if any
                            // of its labels is obscured
                            if (labelFitting == PieLabelFittingEnum.NORMAL) {
                                for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                                    if (filterOutBoundingBoxes.get(sectorIndex) != null
                                            && ((boolean[])filterOutBoundingBoxes.get(sectorIndex))[0]) {
                                        addLayer = true;
                                        break;
                                    }
                                }
                            }

                            // candidate label nearest to the camera for fine staggering
                            boolean foundCandidate = false;
                            int hullIndex = 0;
                            int layerSet = 0;
                            float minDepth = 0.0f;
                            for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                                RadialLabeledPieSector sector = series.getSector(sectorIndex);
                                if (sector.hasLabel()) {
                                    if (labelFitting == PieLabelFittingEnum.NORMAL) {
                                        // With normal fitting and no obscured label in the series,
                                        // nothing in this series moves on this pass.
                                        if (!addLayer) break;
                                        if (sector.getLevel() < maxNumLevels - 1) {
                                            sector.setLevel(sector.getLevel() + 1);
                                            levelChanged = true;
                                        }
                                        LabelFilteringEnum labelType = (series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
                                        ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                                        if (sector.getLevel() == maxNumLevels - 1) labelType = LabelFilteringEnum.NONE;
                                        boundingBoxUtil.setBoundingBoxes(startIdx, points, labelType);
                                    } else if (filterOutBoundingBoxes.get(sectorIndex) != null
                                            && ((boolean[])filterOutBoundingBoxes.get(sectorIndex))[0]) {
                                        if (labelFitting == PieLabelFittingEnum.COARSELY_STAGGERED) {
                                            if (sector.getLevel() < maxNumLevels - 1) {
                                                sector.setLevel(sector.getLevel() + 1);
                                                levelChanged = true;
                                            }
                                            LabelFilteringEnum sameLayer = (series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
                                            ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                                            // If it has reached it's last stop, then make sure the label overlaps
                                            if (sector.getLevel() == maxNumLevels - 1) sameLayer = LabelFilteringEnum.NONE;
                                            boundingBoxUtil.setBoundingBoxes(startIdx, points, sameLayer);
                                        } else if (labelFitting == PieLabelFittingEnum.FINELY_STAGGERED) {
                                            if (sector.getLevel() < maxNumLevels - 1) {
                                                levelChanged = true;
                                                if (foundCandidate) {
                                                    ArrayPointFloat3 rect = boundingBoxUtil.getBoundingBoxes(startIdx);
                                                    float depth = rect.getValue(0).getZ();
                                                    for (int index = 1; index < 4; index++)
                                                        depth = Math.min(depth, rect.getValue(index).getZ());

                                                    // Keep the label nearest to the camera
                                                    if (depth <= minDepth) {
                                                        hullIndex = sectorIndex;
                                                        layerSet = startIdx;
                                                        minDepth = depth;
                                                        if (obscuringBoundingBoxesSetNumbers.get(sectorIndex) != null) {
                                                            int obscuringSet = ((int[])obscuringBoundingBoxesSetNumbers.get(sectorIndex))[0];
                                                        }
                                                    }
                                                } else {
                                                    foundCandidate = true;
                                                    hullIndex = sectorIndex;
                                                    layerSet = startIdx;
                                                    if (obscuringBoundingBoxesSetNumbers.get(sectorIndex) != null) {
                                                        int obscuringSet = ((int[])obscuringBoundingBoxesSetNumbers.get(sectorIndex))[0];
                                                    }

                                                    ArrayPointFloat3 rect = boundingBoxUtil.getBoundingBoxes(layerSet);
                                                    minDepth = rect.getValue(0).getZ();
                                                    for (int index = 1; index < 4; index++)
                                                        minDepth = Math.min(minDepth, rect.getValue(index).getZ());
                                                }
                                            } else if (sector.getLevel() == maxNumLevels - 1) {
                                                LabelFilteringEnum labelType = LabelFilteringEnum.NONE;
                                                boundingBoxUtil.setLabelFilteringOption(startIdx, labelType);
                                            }
                                        }
                                    }
                                }
                                startIdx++;
                            }

                            // Move the chosen label one level out
                            if (foundCandidate) {
                                RadialLabeledPieSector sector = series.getSector(hullIndex);
                                sector.setLevel(sector.getLevel() + 1);

                                LabelFilteringEnum labelType = LabelFilteringEnum.ALL;
                                ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                                if (sector.getLevel() == maxNumLevels - 1) labelType = LabelFilteringEnum.NONE;

                                // Add it back onto the chart
                                boundingBoxUtil.setBoundingBoxes(layerSet, points, labelType);
                            }
                        }
                        seriesStart += numSectors;
                    }

                    // any labels that were adjusted will need to be recalculated
                    boundingBoxUtil.filterBehindAndObscuredBoundingBoxes();

                    boolean relayout = true;
                    while (relayout) {
                        relayout = false;
                        ArrayList filterOutBoundingBoxes = boundingBoxUtil.getFilterOutBoundingBoxes();
                        int index = 0;
                        for (seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
                            int startIdx = index;
                            numSectors = ((RadialLabeledPieSeries)theSeries.get(seriesIndex))._getNumSectors();
                            for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                                if (filterOutBoundingBoxes.get(startIdx) != null && ((boolean[])filterOutBoundingBoxes.get(startIdx))[0]) {
                                    relayout = true;
                                    break;
                                }
                                startIdx++;
                            }
                            index += numSectors;
                        }

                        _regeneratePieChart = _regeneratePieChart || relayout;
                        // The pies are spread further apart, alternating between the horizontal
                        // (startNumLayers) and vertical (startNumSeries) counters: (0,0) → (1,0) →
                        // (1,1) → (2,1) → (2,2). When startNumLayers reaches maxNumLevels-1,
                        // startNumSeries catches up to it, and that ends the outer loop.
                        if (relayout) {
                            // Spread the pies further apart, alternating between
                            // the horizontal and the vertical spacing
                            if (startNumLayers == startNumSeries && startNumLayers < maxNumLevelsAttribute.getValue().intValue() - 1) {
                                startNumLayers++;
                            } else startNumSeries = startNumLayers;

                            // The series are placed on a square-ish grid with cols =
                            // ceil(sqrt(numSeries)); 4 series give 2 columns and 5 give 3. Example
                            // offset: gridSpacing 2.5, step factor 0.25, startNumLayers 1, cols 3
                            // and outer radius 1 give xPieOffset = (2.5 + 0.75) * 1 = 3.25. spanX
                            // and spanY centre the grid on the chart position.
                            int cols = (int)Math.sqrt(numSeries);
                            if (cols * cols != numSeries) cols = cols + 1;
                            double xPieOffset = (getGridSpacing() + startNumLayers * levelStepFactorAttribute.getValue().doubleValue() * cols) * getOuterRadius();
                            double yPieOffset = (getGridSpacing() + startNumSeries * levelStepFactorAttribute.getValue().doubleValue() * cols) * getOuterRadius();
                            double spanX = (cols - 1) * xPieOffset / 2.0;
                            double spanY = (cols - 1) * yPieOffset / 2.0;
                            int n = 0;
                            for (seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
                                int counter = n;
                                RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(seriesIndex);
                                numSectors = series._getNumSectors();

                                double dX = getXPosition();
                                double dY = getYPosition();
                                double shiftX = dX + (seriesIndex % cols * xPieOffset - spanX);
                                double shiftY = dY + (spanY - seriesIndex / cols * yPieOffset);

                                // Adjust to bottom if padding is required
                                int rows = (numSeries - 1) / cols + 1;
                                // With 5 series there are 2 rows under 3 columns. spanY is one
                                // yPieOffset, so without this shift the rows would sit at y and 0.
                                // Shifting by half a row puts them at +y/2 and -y/2, centred on
                                // the chart position.
                                if (rows < cols) shiftY -= yPieOffset / 2.0;

                                // Adjust to the right if padding is required
                                if (seriesIndex >= (rows - 1) * cols) {
                                    // A short last row is centred. With 5 series and 3 columns,
                                    // series 3 and 4 fill 2 of the 3 slots, so both move right by
                                    // (3-2) * xPieOffset / 2.
                                    int temp = numSeries - (rows - 1) * cols;
                                    if (temp < cols) shiftX += (cols - temp) * xPieOffset / 2.0;
                                }

                                // Move the sectors to the new pie center
                                for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                                    RadialLabeledPieSector sector = series.getSector(sectorIndex);
                                    if (sector.hasLabel()) {
                                        double tX = sector.getSectorStartAngle();
                                        double tY = sector.getSectorEndAngle();
                                        float centerX = (float)shiftX;
                                        float centerY = (float)shiftY;
                                        // The sector is placed at the new pie centre plus its
                                        // explode distance along the mid-angle. moveToX and
                                        // moveToY also reset the level and extra offset to 0, so
                                        // the labels start again from level 0 after every spread.
                                        float coordX = centerX + (float)(Math.cos(tX + (tY - tX) / 2.0) * sector.getExplodeScale() * getOuterRadius());
                                        float coordY = centerY + (float)(Math.sin(tX + (tY - tX) / 2.0) * sector.getExplodeScale() * getOuterRadius());

                                        sector.moveToX(coordX);
                                        sector.moveToY(coordY);

                                        ArrayPointFloat3 points = sector.getProjectedLabelBackgroundVertices(context);
                                        boundingBoxUtil.setBoundingBoxes(counter, points);
                                    }
                                    counter++;
                                }
                                n = n + numSectors;
                            }

                            relayout = false;
                            hasIntersection = true;
                        }
                    }
                }
            }

            // Having the list of labels and what labels are to be filtered,
            // add the labels back to the chart
            if (applyFittingFiltering) {
                // Fitting left one set per sector. Clearing and re-adding one set per series gives
                // the indexing that the final filter below and buildLeaders read.
                if (applyFiltering) boundingBoxUtil.clearBoundingBoxes();

                for (seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
                    RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(seriesIndex);
                    numSectors = series._getNumSectors();

                    // calculate screen space positions of the labels for that series
                    ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(0));
                    ArrayDouble sizes = new ArrayDouble(new Dimensions(0));
                    for (int sectorIndex = 0; sectorIndex < numSectors; sectorIndex++) {
                        RadialLabeledPieSector sector = series.getSector(sectorIndex);
                        // filter on the labels
                        if (applyFiltering) {
                            if (sector.hasLabel()) {
                                ArrayPointFloat3 rect = sector.getProjectedLabelBackgroundVertices(context);
                                for (int i = 0; i < rect.getNumValues(); i++)
                                    points.pushBack(rect.getValue(i));

                                if (labelFilteringAttribute.getValue() == PieLabelFilteringEnum.SMALLER_OF_THE_TWO) {
                                    double dValue = sector.getPercent();
                                    for (int i = 0; i < rect.getNumValues(); i++)
                                        sizes.pushBack(-dValue);
                                } else if (labelFilteringAttribute.getValue() == PieLabelFilteringEnum.BIGGER_OF_THE_TWO) {
                                    double dValue = sector.getPercent();
                                    for (int i = 0; i < rect.getNumValues(); i++)
                                        sizes.pushBack(dValue);
                                }
                            }
                        } else
                            sector.buildLabelFields(context);
                    }

                    if (applyFiltering) {
                        if (labelFilteringAttribute.getValue() == PieLabelFilteringEnum.SMALLER_OF_THE_TWO
                                || labelFilteringAttribute.getValue() == PieLabelFilteringEnum.BIGGER_OF_THE_TWO) {
                            // the sector percentages decide which label is kept
                            boundingBoxUtil.addBoundingBoxes(points, LabelFilteringEnum.ALL, sizes);
                        } else {

                            LabelFilteringEnum labelType;
                            if (labelFilteringAttribute.getValue() == PieLabelFilteringEnum.ALL_EXCEPT_AT_ENDS)
                                labelType = LabelFilteringEnum.ALL_EXCEPT_AT_ENDS;
                            else labelType = LabelFilteringEnum.ALL;
                            // just filter them all out if any overlapping is present
                            boundingBoxUtil.addBoundingBoxes(points, labelType);
                        }
                    }
                }
            }

            // Build the labels that survive the filtering and clear the others
            if (applyFiltering) {
                boundingBoxUtil.filterBehindAndObscuredBoundingBoxes();
                ArrayList filterOutBoundingBoxes = boundingBoxUtil.getFilterOutBoundingBoxes();

                for (int series_idx = 0; series_idx < numSeries; series_idx++) {
                    RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(series_idx);
                    numSectors = series._getNumSectors();

                    for (int sectorIndex = 0, labelIdx = 0; sectorIndex < numSectors; sectorIndex++) {
                        RadialLabeledPieSector sector = series.getSector(sectorIndex);
                        if (sector.hasLabel()) {
                            // Sets are per series here, and flags follow the order of the vertices
                            // pushed for that series. Unlabelled sectors pushed nothing, so
                            // labelIdx counts labelled sectors only: flag k belongs to the k-th
                            // labelled sector of the series.
                            if (!((boolean[])filterOutBoundingBoxes.get(series_idx))[labelIdx]) {
                                sector.buildLabelFields(context);
                            } else {
                                sector.clearLabel();
                            }

                            labelIdx++;
                        } else {
                            sector.clearLabel();
                        }
                    }
                }
            }
        }
    }

    // recreate the leaders of the labels according to the filtering
    private void buildLeaders() {
        // check to see if filtering was done
        boolean applyFiltering = (labelFilteringAttribute.getValue() != PieLabelFilteringEnum.NONE);
        // These flags are the state regenerateLabels left in boundingBoxUtil during this draw.
        // This method must therefore run after regenerateLabels and before drawComponent clears
        // the util on the next draw.
        ArrayList filterOutBoundingBoxes = boundingBoxUtil.getFilterOutBoundingBoxes();

        int numSeries = theSeries.size();
        for (int seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
            RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(seriesIndex);
            int numSectors = 0;

            // Leaders follow the series' showLabelLeaders when the user set it there, and the
            // chart's otherwise. They are rebuilt only when the chart is regenerated, or when
            // fitting or filtering may have moved or hidden labels.
            if (((series.isShowLabelLeadersSetByUser() && series.getShowLabelLeaders()) || (!series.isShowLabelLeadersSetByUser() && getShowLabelLeaders()))
                    && (_regeneratePieChart || (series.getLabelFitting() != PieLabelFittingEnum.NONE || applyFiltering))) {
                numSectors = series._getNumSectors();

                // construct the leaders for each series
                int sectorIndex, labelIdx;
                for (sectorIndex = 0, labelIdx = 0; sectorIndex < numSectors; sectorIndex++) {
                    RadialLabeledPieSector sector = series.getSector(sectorIndex);
                    if (applyFiltering) {
                        if (sector.hasLabel()) {

                            // The indexing is one set per series and one flag per labelled sector,
                            // as in the final pass of regenerateLabels. Hidden labels lose their
                            // leader too.
                            if (!((boolean[])filterOutBoundingBoxes.get(seriesIndex))[labelIdx]) {
                                sector.buildLeaderField();
                            } else {
                                sector.clearLeader();
                            }

                            labelIdx++;
                        } else {
                            sector.clearLeader();
                        }
                    } else {

                        sector.buildLeaderField();
                    }
                }
            }
        }
    }

    protected int _getNumSectors(RadialLabeledPieSeries series) {
        return series._getNumSectors();
    }

    protected ArrayPointFloat3 _getProjectedLabelBackgroundVertices(Context context, RadialLabeledPieSector sector) {
        return sector.getProjectedLabelBackgroundVertices(context);
    }

    protected void _resetLevelParameters(RadialLabeledPieSector sector) {
        sector.clearSectorState();
    }

    private void resetCalculatedFontSizes() {
        int i, j, numSectors;
        int numSeries = theSeries.size();
        for (i = 0; i < numSeries; i++) {
            RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(i);
            numSectors = _getNumSectors(series);
            for (j = 0; j < numSectors; j++) {
                RadialLabeledPieSector sector = series.getSector(j);
                _resetCalculatedFontSize(sector);
            }
        }
    }

    private void fitFontSizes(Context context) {
        int i, numSectors, x;

        boolean applyFittingFiltering = false;
        int numSeries = theSeries.size();
        for (i = 0; i < numSeries; i++) {
            RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(i);

            // fitting is applied if any series requires it
            applyFittingFiltering = applyFittingFiltering || PieLabelFittingEnum.NONE != series.getLabelFitting();

            // Levels and offsets are reset first so every candidate size is measured at level 0 at
            // the chart-given position.
            numSectors = _getNumSectors(series);
            for (int j = 0; j < numSectors; j++) {
                // Reset the level and position of the labels
                _resetLevelParameters(series.getSector(j));
            }
        }

        // determine the initial size of the text from the minimum and maximum
        // sizes
        boolean applyFontSize = true;
        boolean iterative = true;
        boolean prevFontFits = true;
        Double maxFontSize = getMaximumFontSize();
        Double minFontSize = getMinimumFontSize();

        // The search moves one point per pass, starting one step inside the given bound. Both
        // bounds set and different: start at min+1. Only min set: min+1. Only max set: max-1.
        // Neither set: start at the fontSize attribute, or 12 when it has no value. Equal bounds
        // skip the search and apply that size.
        if (minFontSize != null && maxFontSize != null) {
            // The integer parts are compared. A minimum above the maximum collapses the range to
            // the maximum.
            if (minFontSize.intValue() > maxFontSize.intValue()) minFontSize = maxFontSize;
            if (minFontSize.equals(maxFontSize)) {
                // Don't iterate because they are the same size
                x = minFontSize.intValue();
                iterative = false;
            } else x = minFontSize.intValue() + 1;
        } else if (minFontSize != null) {
            // if the minFontSize is specified but maxFontSize is not
            // specified, use the specified minFontSize
            x = minFontSize.intValue() + 1;
        } else if (maxFontSize != null) {
            // if the maxFontSize is specified but minFontSize is not
            // specified, use the specified maxFontSize
            x = maxFontSize.intValue() - 1;
        } else {
            // Otherwise start from the font size attribute, or 12 if it is
            // unset
            x = (_fontSize.getValue() != null) ? _fontSize.getValue().intValue() : 12;
        }

        // This util is local, so measuring candidate sizes never disturbs the sets in
        // boundingBoxUtil. It holds one set per sector, each with a single flag at [0].
        PolygonOverlapUtil bboxUtil = new PolygonOverlapUtil();
        while (iterative) {
            bboxUtil.clearBoundingBoxes();

            for (i = 0; i < numSeries; i++) {
                RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(i);
                numSectors = _getNumSectors(series);

                for (int j = 0; j < numSectors; j++) {
                    RadialLabeledPieSector sector = series.getSector(j);
                    super._setCalculatedFontSize(sector, x);

                    bboxUtil.addBoundingBoxes(_getProjectedLabelBackgroundVertices(context, sector), LabelFilteringEnum.ALL);
                }
            }
            bboxUtil.filterBehindAndObscuredBoundingBoxes();
            ArrayList filterOutBoundingBoxes = bboxUtil.getFilterOutBoundingBoxes();

            boolean fontFits = true;
            for (boolean[] obscured : (ArrayList<boolean[]>)filterOutBoundingBoxes) {
                if (obscured[0]) {
                    fontFits = false;
                    break;
                }
            }

            // Shrinking ends when x reaches the minimum, or 0 if no minimum is set. That size is
            // then applied below without being measured. Example: the range is 8..14 and 9
            // overlaps, so x becomes 8 and 8 is applied.
            if (!fontFits) {
                // the labels do not fit. Reduce the font size
                x--;
                if (minFontSize != null) {
                    if (x == minFontSize.intValue()) {
                        iterative = false;
                    }
                } else if (x == 0) {
                    iterative = false;
                }
            } else {
                // Each pass sets x on every sector before measuring. When the search stops with
                // applyFontSize false, the sectors keep the last measured size, and the x++ below
                // is discarded. Example with min 8 and max 14: 9, 10 and 11 fit and 12 does not,
                // so x drops back to 11. 11 fits again after a failure, so the search stops and
                // the sectors stay at 11.
                if (prevFontFits != fontFits) {
                    // the labels already have the largest size that fits
                    iterative = false;
                    applyFontSize = false;
                } else if (maxFontSize != null && x == maxFontSize.intValue()) {
                    // The maximum size fits; keep it and stop
                    iterative = false;
                    applyFontSize = false;
                }
                x++;
            }
            prevFontFits = fontFits;
        }

        if (applyFontSize) {
            // set the final size on all sectors
            for (i = 0; i < numSeries; i++) {
                RadialLabeledPieSeries series = (RadialLabeledPieSeries)theSeries.get(i);
                numSectors = _getNumSectors(series);
                for (int j = 0; j < numSectors; j++) {
                    RadialLabeledPieSector sector = series.getSector(j);
                    super._setCalculatedFontSize(sector, x);
                }
            }
        }
    }

    /********************************************************
     * 
     * Pie series
     * 
     ********************************************************/
    public class RadialLabeledPieSeries extends PieSeriesBase {
        private AttributeEnum labelFittingAttribute;

        private AttributeDouble levelStepFactorAttribute;

        private AttributeInt maxNumLevelsAttribute;

        private RadialLabeledPieChart chart;

        public RadialLabeledPieSeries(RadialLabeledPieChart chart, int index, int seriesCount) {
            super(chart, index, seriesCount);

            // the series attributes inherit their values from the chart
            labelFittingAttribute = new AttributeEnum("pieLabelFitting", AttributeBehaviorModeEnum.INHERITABLE);

            levelStepFactorAttribute = new AttributeDouble("pieLevelStepFactor", AttributeBehaviorModeEnum.INHERITABLE);
            maxNumLevelsAttribute = new AttributeInt("pieMaxNumLevels", AttributeBehaviorModeEnum.INHERITABLE);

            AttributeList attrList = getAttributeList();
            attrList.addAttribute(labelFittingAttribute);
            attrList.addAttribute(levelStepFactorAttribute);
            attrList.addAttribute(maxNumLevelsAttribute);

            this.chart = chart;
        }

        /********************************************************
         * Override method for creating sector
         ********************************************************/
        @Override
        protected PieSectorBase _newSector(int index) {
            RadialLabeledPieSector node = new RadialLabeledPieSector(chart, this, index);
            this.addChild(node);
            return node;
        }

        /********************************************************
         * public methods
         ********************************************************/
        /**
         * Returns the sector by index
         * 
         * @param index
         *            index of the sector
         * @return RadialLabeledPieSector at index
         */
        public synchronized RadialLabeledPieSector getSector(int index) {
            return (RadialLabeledPieSector)_getSector(index);
        }

        /**
         * Return how overlapping labels of this series are moved to further
         * levels.
         * 
         * @return value of the attribute
         */
        public final synchronized PieLabelFittingEnum getLabelFitting() {
            return (PieLabelFittingEnum)labelFittingAttribute.getValue();
        }

        /**
         * Set how overlapping labels of this series are moved to further
         * levels.
         * 
         * @param fitting
         *            the new label fitting mode
         */

        public final synchronized void setLabelFitting(PieLabelFittingEnum fitting) {
            if ((getLabelFitting() == fitting) && (labelFittingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
            labelFittingAttribute.setValue(fitting);
            RadialLabeledPieChart.this.sendUpdateNeeded();
        }

        /**
         * Return the step size factor during the translation of a label to
         * it's neighboring level.
         * 
         * @return the size factor of the levels
         */

        public final synchronized double getLevelStepFactor() {
            return levelStepFactorAttribute.getValue().doubleValue();
        }

        /**
         * Set the size factor of the levels for labels only to the specified
         * value.
         * 
         * @param offset
         *            the new level step factor
         */

        public final synchronized void setLevelStepFactor(double offset) {
            if ((getLevelStepFactor() == offset) && (levelStepFactorAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
            levelStepFactorAttribute.setValue(new Double(offset));
            RadialLabeledPieChart.this.sendUpdateNeeded();
        }

        /**
         * Return the max number of levels that the labels can translate up to,
         * taken from the chart if not set on the series.
         * 
         * @return the number of levels to translate labels
         */

        public final synchronized int getMaxNumLevels() {
            Integer i = maxNumLevelsAttribute.getValue();
            // An unset series value falls back to the chart's maxNumLevels.
            return (i == null) ? chart.getMaxNumLevels() : i.intValue();
        }

        /**
         * Set the maximum number of levels for labels only to the specified
         * value.
         * 
         * @param levels
         *            the new maximum number of levels
         */

        public final synchronized void setMaxNumLevels(int levels) {
            if ((getMaxNumLevels() == levels) && (maxNumLevelsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
            maxNumLevelsAttribute.setValue(new Integer(levels));
            RadialLabeledPieChart.this.sendUpdateNeeded();
        }

        /**
         * Reset the value of the specified property to its default value.
         * 
         * @param property
         *            one of the enumerators of
         *            RadialLabeledPieSeriesPropertyEnum
         */
        public synchronized void resetProperty(RadialLabeledPieSeriesPropertyEnum property) {
            if (!(property instanceof RadialLabeledPieSeriesPropertyEnum)) throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

            int start = (property == RadialLabeledPieSeriesPropertyEnum.ALL) ? RadialLabeledPieSeriesPropertyEnum.NODE_DATA_INDEX.ordinal() : property
                    .ordinal();
            int end = (property == RadialLabeledPieSeriesPropertyEnum.ALL) ? RadialLabeledPieSeriesPropertyEnum.Z_POSITION.ordinal() : property.ordinal();
            int startOrdinal = RadialLabeledPieSeriesPropertyEnum.NODE_DATA_INDEX.ordinal();

            boolean updateNeeded = false;

            // Same ordinal rule as the chart: element k maps to NODE_DATA_INDEX.ordinal() + k
            // through Z_POSITION. There is no null slot, so every entry is reset directly.
            IAttribute attrs[] = { _nodeDataIndex, _colorIndex, _heightIndex, _labelIndex, _labelTemplate, labelFittingAttribute, levelStepFactorAttribute,
                    maxNumLevelsAttribute, _showLabelLeaders, _xSeriesPosition, _ySeriesPosition, _zSeriesPosition };

            for (int i = start; i <= end; i++) {
                updateNeeded = (updateNeeded || (attrs[i - startOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                attrs[i - startOrdinal].resetValue();
            }
            if (updateNeeded) {
                RadialLabeledPieChart.this.sendUpdateNeeded();
            }
        }

    } // RadialLabeledPieSeries


    /**
     * A sector of a radial labeled pie series.
     */
    public class RadialLabeledPieSector extends PieSectorBase {
        // Radial offset of the label as a factor of the outer radius
        private double radialOffset;

        // Extra radial distance added to the label position
        private double extraOffset;

        /**
         * The three stale flags guard separate caches. positionStale covers the leader start,
         * geometryStale the leader end, and axesStale the baseline and up vectors.
         */
        private boolean positionStale;

        private boolean geometryStale;

        private boolean axesStale;

        // Cached leader end points and label axes
        private PointFloat3 labelAnchor;

        private PointFloat3 labelCorner;

        private PointFloat3 baselineVector;

        private PointFloat3 upVector;

        // Offset the label into a level
        private int level;

        // Offsets given by the chart, restored when the layout is cleared
        private float defaultXOffset;

        private float defaultYOffset;

        private TextLayout textLayout;

        private RadialLabeledPieSeries series;

        private RadialLabeledPieChart chart;

        public RadialLabeledPieSector(RadialLabeledPieChart chart, RadialLabeledPieSeries series, int index) {
            super(series, index);
            this.series = series;
            this.chart = chart;

            positionStale = false;
            geometryStale = false;
            axesStale = false;

            extraOffset = 0.0;
            level = 0;
            textLayout = new TextLayout();

            labelAnchor = null;
            labelCorner = null;
            baselineVector = null;
            upVector = null;

            defaultXOffset = 0.0f;
            defaultYOffset = 0.0f;
        }

        // Switch to the wrapped label if it is not in use
        private void wrapLabel() {
            // A sector without a wrapped variant is left as is.
            if (_wrappedLabel != null && !_isWrapped) {
                swapWrapAndUnwrappedLabels();
            }
        }

        // Switch to the unwrapped label if the wrapped one is in use
        private void unwrapLabel() {
            if (_wrappedLabel != null && _isWrapped) swapWrapAndUnwrappedLabels();
        }

        /*******************************************************************
         * Stores the sector geometry and resets the label layout state
         **********************************************************************/

        @Override
        protected void setSectorProperties(String label, DataTagEnum dataTag, double start, double end, double outer, double inner, double height, float xOffset, 
                                           float yOffset, float zOffset, boolean negHeight, double heightOffset, int rowsColumns, int nodeIndex) {
            super.setSectorProperties(label, dataTag, start, end, outer, inner, height, xOffset, yOffset, zOffset, negHeight, heightOffset, rowsColumns, nodeIndex);

            // The radial offset is captured here. A later change to the chart's labelRadialOffset
            // takes effect only when the sector properties are set again.
            radialOffset = chart.getLabelRadialOffset();

            // allows the label to be set position more than once
            defaultXOffset = xOffset;
            // These copies let clearSectorState undo moveToX and moveToY on every layout.
            defaultYOffset = yOffset;

            positionStale = true;
            geometryStale = true;
            axesStale = true;
            level = 0;
            extraOffset = 0.0;
        }

        // Builds the leader line from the sector to the label
        private void buildLeaderField() {
            if (hasLabel()) {
                // The leader is one line cell between two points: the sector edge and the point
                // short of the label.
                ArrayInt start_end = new ArrayInt(new Dimensions(2));
                ArrayPointFloat3 heights = new ArrayPointFloat3(new Dimensions(2));

                // start of the leader at the sector
                start_end.setValue(0, 0);
                heights.setValue(0, new PointFloat3(getLeaderStart()));

                // end of the leader at the label
                start_end.setValue(1, 1);
                heights.setValue(1, new PointFloat3(getLeaderEnd()));

                UnstructuredField field = new UnstructuredField(heights);
                field.addCellSet(new LineCellSet(start_end));
                _leaderNode.setField(field);
            }
        }

        // Builds the label background and the label text fields
        private void buildLabelFields(Context context) {

            if (hasLabel()) {
                // Transparent background quadrilateral behind the label
                Dimensions dim = new Dimensions(4);
                ArrayPointFloat3 _points = new ArrayPointFloat3(dim);
                ArrayPointFloat3 _polyPoints = getLabelBackgroundVertices(context);

                for (int i = 0; i < 4; i++)
                    _points.setValue(i, new PointFloat3(_polyPoints.getValue(i)));

                UnstructuredField field = new UnstructuredField(_points);
                field.addCellSet(new QuadrilateralCellSet(1));

                // Override the opacity attribute to make it fully transparent
                _labelBackgroundNode.setField(field);
                _labelBackgroundNode.setVisible(true);
                if (_labelBackgroundSurfaceOpacity == null) {
                    _labelBackgroundSurfaceOpacity = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
                    _labelBackgroundNode.getAttributeList().addAttribute(_labelBackgroundSurfaceOpacity);
                }
                // Zero surface opacity keeps the background quad in the scene while drawing
                // nothing. The attribute is created once and reused.
                if (_labelBackgroundSurfaceOpacity != null) _labelBackgroundSurfaceOpacity.setValue(new Double(0.0));

                // This is the label position
                ArrayInt start_end = new ArrayInt(new Dimensions(1));
                ArrayPointFloat3 heights = new ArrayPointFloat3(new Dimensions(1));
                ArrayString labels = new ArrayString(new Dimensions(1));

                // The label sits on the middle angle of the sector at the
                // label radius
                float x = _xOffset + (float)(Math.cos(_start + (_end - _start) / 2.0) * getLabelRadius());
                float y = _yOffset + (float)(Math.sin(_start + (_end - _start) / 2.0) * getLabelRadius());
                float z = (_negativeHeight) ? _zOffset + (float)_height - (float)(_height * _labelHeightOffset) : _zOffset
                        + (float)(_height * _labelHeightOffset);

                start_end.setValue(0, 0);
                heights.setValue(0, new PointFloat3(x, y, z));
                labels.setValue(0, _label); // the label value

                UnstructuredField field1 = new UnstructuredField(heights);
                PointCellSet pointCellSet = new PointCellSet(start_end);

                DataArray labelArray = new DataArray(labels);
                labelArray.setTag(_dataTag);
                pointCellSet.addCellData(labelArray);
                field1.addCellSet(pointCellSet);

                _labelNode.setField(field1);
            }
        }

        /**
         * Moving a sector invalidates every cache and drops it back to level 0 with no extra
         * offset. The next clearSectorState reports it as moved because the offsets differ from
         * the defaults.
         */
        private void moveToX(float x) {
            _xOffset = x;
            positionStale = true;
            geometryStale = true;
            axesStale = true;
            level = 0;
            extraOffset = 0.0;
        }

        private void moveToY(float y) {
            _yOffset = y;
            positionStale = true;
            geometryStale = true;
            axesStale = true;
            level = 0;
            extraOffset = 0.0;
        }

        /**
         * A level or extra offset only moves the leader end outward along the same mid-angle. The
         * leader start stays valid, and so does the horizontal axis direction while the end stays
         * beyond the sector edge.
         */
        private void setLevel(int level) {

            geometryStale = true;
            this.level = level;
        }

        private int getLevel() {
            return level;
        }

        private void setExtraOffset(double length) {

            geometryStale = true;
            extraOffset += length;
        }

        // Resets the level state; returns whether the sector had been moved
        private boolean clearSectorState() {
            // The level state and the chart-given offsets are restored. The exact float comparison
            // reports any move made by the spreading code, even a move to the same column.
            positionStale = true;
            geometryStale = true;
            axesStale = true;
            level = 0;
            extraOffset = 0.0;

            // restore the offsets given by the chart
            boolean hasMoved = (defaultXOffset != _xOffset || defaultYOffset != _yOffset) ? true : false;
            _xOffset = defaultXOffset;
            _yOffset = defaultYOffset;
            return hasMoved;
        }

        // Return the distance of the label from the pie center
        private double getLabelRadius() {
            double factor;
            if (series == null) factor = .1;
            else factor = series.getLevelStepFactor();

            double height = factor * _numRowsColumns;
            // Label radius = outer × radialOffset + level × stepFactor × numRowsColumns × outer +
            // extraOffset. Example: outer 1, offset 1.25, factor 0.25, 1 row/column and level 2
            // give 1.25 + 0.5 = 1.75.
            return (_outer * radialOffset) + level * height * _outer + extraOffset;
        }

        // Return the distance of the leader end from the pie center
        private double getLeaderRadius() {
            double factor;
            if (series == null) factor = .1;
            else factor = series.getLevelStepFactor();

            double gap;
            if (chart == null) gap = .03;
            else gap = chart.getLabelRadialClearance();

            double height = factor * _numRowsColumns;
            // Only the base term is shortened by the clearance. With outer 1, offset 1.25,
            // clearance 0.03 and level 2, the leader ends at 1.2125 + 0.5 = 1.7125. That is 0.0375
            // short of the label at every level.
            return (_outer * radialOffset) * (1.0 - gap) + level * height * _outer + extraOffset;
        }

        // Lays out the label text and returns its background vertices,
        // projected to the screen if requested, in model space otherwise
        private ArrayPointFloat3 layoutLabel(Context context, boolean projected) {
            // An unlabelled sector returns an empty array. It still takes a set index in fitting
            // mode but contributes no vertices.
            if (!hasLabel()) {
                return new ArrayPointFloat3(new Dimensions(0));
            }

            // This is the label position
            ArrayInt start_end = new ArrayInt(new Dimensions(1));
            ArrayPointFloat3 heights = new ArrayPointFloat3(new Dimensions(1));
            ArrayString labels = new ArrayString(new Dimensions(1));

            float x = _xOffset + (float)(Math.cos(_start + (_end - _start) / 2.0) * getLabelRadius());
            float y = _yOffset + (float)(Math.sin(_start + (_end - _start) / 2.0) * getLabelRadius());
            float z = (_negativeHeight) ? _zOffset + (float)_height - (float)(_height * _labelHeightOffset) : _zOffset
                    + (float)(_height * _labelHeightOffset);

            start_end.setValue(0, 0);
            heights.setValue(0, new PointFloat3(x, y, z));
            labels.setValue(0, _label); // the label value

            // Transfer the values
            textLayout.setStrings(labels);
            textLayout.setCoords(heights);

            // Align the text to the view before the background layout.
            updateTextAlignment(context);

            textLayout.setFontFamily(_fontFamily.getValue());
            textLayout.setFontSize(_fontSize.getValue().doubleValue());
            textLayout.setFontStyle((FontStyleEnum)_fontStyle.getValue());
            textLayout.setFontWeight((FontWeightEnum)_fontWeight.getValue());
            textLayout.setTextUnderlined(_textUnderlined.getValue().booleanValue());
            textLayout.setTextStrikeThrough(_textStrikeThrough.getValue().booleanValue());
            textLayout.setTextAutoFlip(_textAutoFlip.getValue().booleanValue());
            textLayout.setTextBaselineVector(_textBaselineVector.getValue());
            textLayout.setTextColor(_textColor.getValue());
            textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)_textHorizontalAlignment.getValue());
            textLayout.setTextJustification((TextJustificationEnum)_textJustification.getValue());
            textLayout.setTextMode((TextModeEnum)_textMode.getValue());
            textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum)_billboardTextSizeMode.getValue());
            textLayout.setTextRotation(_textRotation.getValue().doubleValue());
            textLayout.setTextScale(_textScale.getValue().doubleValue());
            textLayout.setTextUpVector(_textUpVector.getValue());
            textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum)_textVerticalAlignment.getValue());
            textLayout.setTextDataTag(_dataTag);

            Matrix4x4 transform = new Matrix4x4(_matrix.getMatrix());

            // Projected vertices, without border, are the screen boxes used for overlap tests.
            // Unprojected vertices, with border, are the model-space quad used for the background
            // geometry.
            if (projected) {
                textLayout.setBorder(false);
                textLayout.layoutOnPoints(context, transform, false, false, true);
                return textLayout.getProjectedLabelBackgroundVertices();
            } else {
                textLayout.setBorder(true);
                textLayout.layoutOnPoints(context, transform, false, false, false);
                return textLayout.getLabelBackgroundVertices();
            }
        }

        // Sets the text alignment from the on-screen direction of the leader
        private void updateTextAlignment(Context context) {

            // This repeats the alignment rules of alignLabelsToCamera for one sector, so
            // layoutLabel measures the text with the alignment it will be drawn with.
            IReadOnlyCamera camera = context.getCamera();

            Matrix4x4 sceneToWorld = camera.getViewTransform();
            Matrix4x4 worldToClip = camera.getProjection();

            Matrix4x4 sceneToClip = new Matrix4x4(_matrix.getMatrix()); // scene to
            // world
            sceneToClip.premultiply(sceneToWorld);
            sceneToClip.premultiply(worldToClip);
            // We include the aspect ratio (screen width/height) into the image.
            Viewport viewport = context.getViewport();
            if (viewport != null) {
                sceneToClip.premultiply(Matrix4x4.createScale(viewport.getAspectRatio(), 1.0, 1.0));
            }

            PointFloat3 start = getLeaderStart();
            PointFloat3 end = getLeaderEnd();

            if (start == null || end == null) {
                return;
            }

            // A point beside the leader, used for its normal
            PointFloat3 up = PointFloat3.crossProduct(new PointFloat3(0f, 0f, 1f), PointFloat3.subtract(end, start));

            up.add(start);

            PointFloat4 start_homogeneous = new PointFloat4(start);
            PointFloat4 end_homogeneous = new PointFloat4(end);
            PointFloat4 up_homogeneous = new PointFloat4(up);

            // Project the points onto the screen
            sceneToClip.transform(start_homogeneous, start_homogeneous);

            sceneToClip.transform(end_homogeneous, end_homogeneous);

            sceneToClip.transform(up_homogeneous, up_homogeneous);

            PointFloat3 screen_start = new PointFloat3(start_homogeneous.project());
            PointFloat3 screen_end = new PointFloat3(end_homogeneous.project());
            PointFloat3 screen_up = new PointFloat3(up_homogeneous.project());

            // Get the vector between them
            PointFloat3 direction = PointFloat3.subtract(screen_end, screen_start);

            screen_up.subtract(screen_start);

            if (((TextModeEnum)_textMode.getValue()) == TextModeEnum.BILLBOARD) {
                direction.normalize();

                // set horizontal alignment
                if (Math.abs(direction.getX()) < 0.4) {
                    setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
                } else if (direction.getX() < 0) {
                    setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
                } else {
                    setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
                }

                // set vertical alignment
                if (Math.abs(direction.getY()) < 0.4) {
                    setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
                } else if (direction.getY() < 0) {
                    setTextVerticalAlignment(TextVerticalAlignmentEnum.TOP);
                } else {
                    setTextVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);
                }
            } else {
                // Set center alignment vertically
                setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);

                // Get the baseline vector to place the text
                PointFloat3 baseline = new PointFloat3(getBaselineVector());
                PointFloat3 upVector = new PointFloat3(getUpVector());

                // Flip the baseline when the leader points against the
                // camera's right vector
                if (direction.dotProduct(camera.getRightVector()) < 0.0) {
                    setTextBaselineVector(baseline.negate());
                    setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
                } else {
                    setTextBaselineVector(baseline);
                    setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
                }

                // set the text up vector
                setTextUpVector(upVector);
            }
        }

        private ArrayPointFloat3 getProjectedLabelBackgroundVertices(Context context) {
            return layoutLabel(context, true);
        }

        private ArrayPointFloat3 getLabelBackgroundVertices(Context context) {
            return layoutLabel(context, false);
        }

        // Return the label distance from the pie center one level further out
        private double getNextLevelRadius() {
            double factor;
            if (series == null) factor = .1;
            else factor = series.getLevelStepFactor();

            double height = factor * (_numRowsColumns);
            // This is the same formula as getLabelRadius with level+1. The example values at level
            // 2 give 2.0.
            return (_outer * radialOffset) + (level + 1) * height * _outer + extraOffset;
        }

        // Start of the leader on the outer edge of the sector
        private PointFloat3 getLeaderStart() {
            // The leader start is cached until the position changes. It does not depend on the
            // level.
            if (positionStale) {
                float x = _xOffset + (float)(Math.cos(_start + (_end - _start) / 2.0) * _outer);
                float y = _yOffset + (float)(Math.sin(_start + (_end - _start) / 2.0) * _outer);
                float z = _zOffset;

                // Start at the bottom, middle or top of the sector depending on
                // the label height offset
                if (_negativeHeight) {
                    // The leader start height mirrors labelHeightOffset. For negative heights:
                    // below 0.1 it starts at z+height, below 1.0 at mid-height, otherwise at
                    // zOffset. For positive heights: 1.0 or more starts at the top, 0.1 or more at
                    // mid-height, otherwise at the bottom.
                    if (_labelHeightOffset < .1)
                        z += _height;
                    else if (_labelHeightOffset < 1.0)
                        z += .5 * _height;
                } else {
                    if (_labelHeightOffset >= 1.0)
                        z += _height;
                    else if (_labelHeightOffset >= 0.1)
                        z += .5 * _height;
                }

                labelAnchor = new PointFloat3(x, y, z);
                positionStale = false;
            }
            return labelAnchor;
        }

        // End of the leader near the label
        private PointFloat3 getLeaderEnd() {
            if (geometryStale) {
                float gapX = _xOffset + (float)(Math.cos(_start + (_end - _start) / 2.0) * getLeaderRadius());
                float gapY = _yOffset + (float)(Math.sin(_start + (_end - _start) / 2.0) * getLeaderRadius());

                double gap;
                if (chart == null) gap = .03;
                else gap = chart.getLabelHeightClearance();

                // The end height is labelHeightOffset × height, pulled back by the height
                // clearance. Example: height 2, offset 1 and clearance 0.03 give 1.94 above
                // zOffset. For negative heights the distance is measured down from zOffset +
                // height.
                float gapZ = (_negativeHeight) ? _zOffset + (float)_height - (float)(_height * _labelHeightOffset * (1.0 - gap)) : _zOffset
                        + (float)(_height * _labelHeightOffset * (1.0 - gap));

                labelCorner = new PointFloat3(gapX, gapY, gapZ);
                geometryStale = false;
            }
            return labelCorner;
        }

        private void updateLabelAxes() {
            // Horizontal direction of the leader
            baselineVector = PointFloat3.subtract(getLeaderEnd(), getLeaderStart());
            // Zeroing z keeps the text axes horizontal whatever the leader's slope.
            baselineVector.setValue(2, 0.0f); // remove the vertical portion of it

            // The up vector is cross(baseline, (0,0,-1)), which is the baseline turned +90° in the
            // XY plane. Example: a baseline of (1,0,0) gives (0,1,0).
            baselineVector.normalize();

            // Perpendicular to the baseline in the horizontal plane
            upVector = PointFloat3.crossProduct(baselineVector, new PointFloat3(0.0f, 0.0f, -1.0f));
        }

        private PointFloat3 getBaselineVector() {
            // One recompute refreshes both axes, so clearing the flag here also serves
            // getUpVector.
            if (axesStale) {
                updateLabelAxes();
                axesStale = false;
            }

            return baselineVector;
        }

        private PointFloat3 getUpVector() {
            if (axesStale) {
                updateLabelAxes();
                axesStale = false;
            }

            return upVector;
        }

        private double getSectorStartAngle() {
            return _start;
        }

        private double getSectorEndAngle() {
            return _end;
        }

        /**
         * A null or empty label counts as no label: no box points, no label fields and no leader.
         */
        private boolean hasLabel() {
            return (_label != null && _label.length() != 0) ? true : false;
        }

        /********************************************************
         * Reset the value of the specified property to its default value.
         ********************************************************/
        public synchronized void resetProperty(RadialLabeledPieSectorPropertyEnum property) {
            if (!(property instanceof RadialLabeledPieSectorPropertyEnum)) throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

            int start = (property == RadialLabeledPieSectorPropertyEnum.ALL) ? RadialLabeledPieSectorPropertyEnum.EXPLODE_SCALE.ordinal() : property
                    .ordinal();
            int end = (property == RadialLabeledPieSectorPropertyEnum.ALL) ? RadialLabeledPieSectorPropertyEnum.RAISE_SCALE.ordinal() : property.ordinal();
            int startOrdinal = RadialLabeledPieSectorPropertyEnum.EXPLODE_SCALE.ordinal();

            boolean updateNeeded = false;

            // Ordinal EXPLODE_SCALE maps to element 0 and RAISE_SCALE to element 1.
            IAttribute attrs[] = { _explodeScale, _raiseScale };

            for (int i = start; i <= end; i++) {
                updateNeeded = (updateNeeded || (attrs[i - startOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                attrs[i - startOrdinal].resetValue();
            }
            if (updateNeeded) {
                RadialLabeledPieChart.this.sendUpdateNeeded();
            }
        }
    } // Pie Sector

    /********************************************************
     * Fields
     ********************************************************/

    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    private static final String RELEASE_VERSION = "OV31/65479";


    // Radial offset of the labels
    private AttributeDouble labelRadialOffsetAttribute;

    // Control how labels should float to avoid overlapping other labels
    private AttributeEnum pieLabelFittingAttribute;

    // Control the step to move a label to it's neighbor level.
    private AttributeDouble levelStepFactorAttribute;

    // Control the total number of levels that the labels can fit up to.
    private AttributeInt maxNumLevelsAttribute;

    // Control what labels should be filtered if they were to overlap
    // or do not fit well on the chart
    private AttributeEnum labelFilteringAttribute;

    // Fraction of the label radius kept clear at the end of the leader
    private AttributeDouble labelRadialClearanceAttribute;

    // Control whether the position of the pies and labels are to be changed
    // to fit the panel, show all labels, and no label overlapping.
    protected AttributeBoolean _autoLayout;

    // Font size of the labels
    protected AttributeDouble _fontSize;

    // Range of font sizes that the labels can adopt
    private AttributeDouble minimumFontSizeAttribute;

    private AttributeDouble maximumFontSizeAttribute;


    // Control whether the font size of the labels are to be changed
    // to fit the panel, show all labels, and no label overlapping.
    private AttributeBoolean autoSizeLabelsAttribute;


}
