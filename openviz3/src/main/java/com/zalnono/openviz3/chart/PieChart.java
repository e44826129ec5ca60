/*
 * Lays out the labels and leader lines of a pie chart whose sectors and base attributes come from
 * PieChartBase. When a regeneration is pending or autoLayout is on, drawComponent runs
 * filterLabels. It restores sectors to rest and registers label boxes with a shared
 * PolygonOverlapUtil. It then staggers labels, spreads grid pies or pushes ring labels outward
 * until overlaps clear or level limits are hit, and hides filtered labels. getArcSegments rebuilds
 * leaders from the same filter results, updateLabelAlignment orients the text and regeneratePies
 * rebuilds the pies. Each PieSector caches its leader points and text vectors behind dirty flags
 * that its setters raise.
 */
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
 * A pie chart. Each series is drawn as a pie whose sectors may carry labels and leader lines;
 * the labels can be staggered (label fitting) and filtered so that they do not overlap.
 */
public class PieChart extends PieChartBase implements IContextDispatched, IChartComponent
{
    static private final String copyrightNotice = "Copyright 1997-2012 Example Corp";
    static private final String releaseVersion = "OV31/65479";

    /**
     * Gets the version/build information for this component.
     * 
     * @return the version/build information for this component.
     */
    @Override
    public String getReleaseInfo()
    {
        return releaseVersion;
    }
    
    // Label filtering and positioning data
    private PolygonOverlapUtil labelOverlapUtil = null;
    /**
     * labelOverlapUtil gathers the label boxes of every series for one draw and is cleared at the
     * start of each draw; seriesOverlapUtil is scratch space, refilled with a single series' boxes
     * on every staggering round inside filterLabels.
     */
    private PolygonOverlapUtil seriesOverlapUtil = null;
    
    /**
     * Default no-arg PieChart constructor.
     */
    public PieChart() 
    {
        // Delegates to the named constructor, so every PieChart gets the overlap helpers and label
        // attributes that are set up there.
        this("PieChart");
    }
    
    /**
     * Standard name-based scene-node PieChart constructor.
     * 
     * @param name the name of the scene node
     */
    public PieChart(String name) 
    {
        super(name);
        
        // Both helpers live as long as the chart and are cleared, not reallocated, between uses;
        // filterLabels and getArcSegments use them without null checks.
        labelOverlapUtil = new PolygonOverlapUtil();
        seriesOverlapUtil = new PolygonOverlapUtil();
        
        // Add any property bucket list objects
        AttributeList attributeList = getAttributeList();
        // Labels sit at 1.25 times the outer radius by default; with an outer radius of 2, level 0
        // and no extra radius, isSector places a label 2.5 units out along its sector's bisector.
        this.labelRadialOffsetAttribute = new AttributeDouble("labelRadialOffset", new Double(1.25));
        attributeList.addAttribute(this.labelRadialOffsetAttribute);
        // The fitting, step factor and maximum level attributes are INHERITABLE, and PieSeries
        // declares attributes under the same three names; the filtering, offset and clearance
        // attributes are not marked that way.
        this.labelFittingAttribute = new AttributeEnum("pieLabelFitting", PieLabelFittingEnum.NONE, AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(this.labelFittingAttribute);
        this.levelStepFactorAttribute = new AttributeDouble("pieLevelStepFactor", new Double(0.25), AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(this.levelStepFactorAttribute);
        // A maximum of 100 lets a label climb from level 0 to level 99, because every raise in
        // filterLabels stops at maxNumLevels - 1.
        this.maxNumLevelsAttribute = new AttributeInt("pieMaxNumLevels", new Integer(100), AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(this.maxNumLevelsAttribute);
        this.labelFilteringAttribute = new AttributeEnum("pieLabelFiltering", PieLabelFilteringEnum.NONE);
        attributeList.addAttribute(this.labelFilteringAttribute);
        // With the default clearance of 0.03 the leader ends at 97 percent of the label's base
        // radius: offset 1.25 and outer radius 1 give a leader end at 1.2125 at level 0 (see
        // clearSectorState).
        this.labelRadialClearanceAttribute = new AttributeDouble("labelRadialClearance", new Double(0.03));
        attributeList.addAttribute(this.labelRadialClearanceAttribute);
        // Off by default, so drawComponent redoes the layout only while _regeneratePieChart is
        // set.
        this._autoLayout = new AttributeBoolean("autoLayout", new Boolean(false));
        attributeList.addAttribute(this._autoLayout);

    }
    
    /**
     * Allocates a new PieSeries as a child of this <code>PieChart</code>.
     * 
     * @param position the relative location of the new series within the set of series
     * 
     * @return the new series 
     */
    public synchronized PieSeries newSeries(int position)
    {
        // position becomes the new series' set number and the current list size its set position;
        // the method is synchronized, so reading the size and adding happen under the same lock as
        // the chart's other synchronized methods.
        PieSeries series = new PieSeries(this, position, theSeries.size());
        theSeries.add(series);
        return series;
    }
    
    /**
     * Returns the series whose index is <code>position</code>.
     * 
     * @param position the index of the series
     *  
     * @return the PieSeries instance, or null, if none
     */
    public synchronized PieSeries getSeries(int position)
    {
        // Only an index at or past the end yields null; a negative position goes straight to the
        // list lookup.
        if (position < theSeries.size())
            return (PieSeries)theSeries.get(position);
        else
            return null;

    }

    /**
     * Returns the PieSeries within the scene graph node that was picked by the user.
     * 
     * @param pickedNode a scene node that was selected in a scene renderer window
     * 
     * @return the PieSeries instance selected by the user, or null
     */
    public synchronized PieSeries getPickedSeries(GeometrySceneNode pickedNode)
    {
        // Narrows the base lookup to PieSeries; a null result passes through the cast unchanged.
        return (PieSeries)_getPickedSeries(pickedNode);
    }

    /**
     * Returns the PieSector instance that was picked by the user, or null, if none.
     * 
     * @param pickedNode a scene node that was selected in a scene renderer window
     * 
     * @return the PieSector instance selected by the user
     */
    public synchronized PieSector getPickedSector(GeometrySceneNode pickedNode)
    {
        // Same narrowing as getPickedSeries, for sectors; null also passes through.
        return (PieSector)_getPickedSector(pickedNode);
    }

    /**
     * These chart-level label attributes are created in the constructor and also listed by
     * position in resetProperty, so a new one has to be added in both places.
     */
    private AttributeDouble labelRadialOffsetAttribute;
    private AttributeEnum labelFittingAttribute;
    private AttributeDouble levelStepFactorAttribute;
    /**
     * The chart's maxNumLevels caps the grid widening in filterLabels, while each series' own
     * maxNumLevels caps how far that series' labels are staggered.
     */
    private AttributeInt maxNumLevelsAttribute;
    private AttributeEnum labelFilteringAttribute;
    private AttributeDouble labelRadialClearanceAttribute;
    /**
     * Protected, unlike its neighbours; resetProperty and the autoLayout accessors use it
     * directly.
     */
    protected AttributeBoolean _autoLayout;
    
    
    /**
     * Gets the distance from the PieChart's center out to its sector labels, relative to the outer radius. 
     * 
     * @return the relative distance out to the sector labels
     *  
     */
    public final synchronized double getLabelRadialOffset()
    {
        // Each sector copies this value in setSectorProperties, so a change reaches existing
        // sectors only when their properties are set again.
        return labelRadialOffsetAttribute.getValue().doubleValue();
    }

    /**
     * Sets the distance from the PieChart's center out to its sector labels, relative to the outer radius.
     * 
     * @param newradialOffsetvalue  The new value
     */
    public final synchronized void setLabelRadialOffset(double newradialOffsetvalue) 
    {
        // Stores and requests an update when the value differs, and also when the attribute's
        // local source is not SET_BY_USER, so passing the value already reported from a default
        // still writes it and triggers an update. Every other setter here follows the same rule.
        if ((getLabelRadialOffset() != newradialOffsetvalue) || (labelRadialOffsetAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
        {
            this.labelRadialOffsetAttribute.setValue(new Double(newradialOffsetvalue));
            this.sendUpdateNeeded();
        }
    }

    /**
     * Gets the relative clearance between the end of a leader line and its label. 
     * 
     * @return the relative clearance of the leader line end
     */
    public final synchronized double getLabelRadialClearance()
    {
        // Read by clearSectorState each time a leader end is recomputed, so a change applies to a
        // sector the next time its end point is marked dirty.
        return labelRadialClearanceAttribute.getValue().doubleValue();
    }

    /**
     * Sets the relative clearance between the end of a leader line and its label.  
     * 
     * @param newClearanceValue  The new value
     */
    public final synchronized void setLabelRadialClearance(double newClearanceValue) 
    {
        if ((getLabelRadialClearance() != newClearanceValue) || (this.labelRadialClearanceAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
        {
            this.labelRadialClearanceAttribute.setValue(new Double(newClearanceValue));
            this.sendUpdateNeeded();
        }
    }

    /**
     * Gets the automatic label fitting mode for this PieChart. 
     * 
     * @return the value for the automatic label fitting mode for this PieChart
     */
    public final synchronized PieLabelFittingEnum getLabelFitting()
    {
        // Cast from the raw attribute value; filterLabels reads each series' own fitting mode
        // rather than this chart value.
        return (PieLabelFittingEnum) this.labelFittingAttribute.getValue();
    }

    /**
     * Sets the automatic label fitting mode for the PieChart object and all its series, if any. 
     * 
     * @param newLabelFittingValue  The automatic label fitting mode value
     */
    public final synchronized void setLabelFitting(PieLabelFittingEnum newLabelFittingValue)
    {
        if ((getLabelFitting() != newLabelFittingValue) || (this.labelFittingAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
        {
            this.labelFittingAttribute.setValue(newLabelFittingValue);
            this.sendUpdateNeeded();
        }
    }

    /**
     * Gets the label level step factor used when staggering labels.
     * 
     * @return the label level step factor
     */
    public final synchronized double getLevelStepFactor()
    {
        // filterLabels uses the chart value only to widen the pie grid; sector label radii use the
        // series value through isSector.
        return levelStepFactorAttribute.getValue().doubleValue();
    }


    /**
     * Sets the label level step factor.
     * 
     * @param newLevelStepFactorValue  The new label level step factor
     */
    public final synchronized void setLevelStepFactor(double newLevelStepFactorValue) 
    {
        if ((getLevelStepFactor() != newLevelStepFactorValue) || (this.levelStepFactorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
        {
            this.levelStepFactorAttribute.setValue(new Double(newLevelStepFactorValue));
            this.sendUpdateNeeded();
        }
    }
    
    /**
     * Gets the maximum number of staggering levels for the labels.
     * 
     * @return the maximum number of staggering levels for the labels
     *  
     */
    public final synchronized int getMaxNumLevels()
    {
        // Bounds the grid widening loop in filterLabels, which stops once actualLevel reaches this
        // value minus one.
        return this.maxNumLevelsAttribute.getValue().intValue();
    }

    /**
     * Sets the maximum number of staggering levels for the labels.
     * 
     * @param newMaxNumLevelsValue  The new maximum number of levels
     */
    public final synchronized void setMaxNumLevels(int newMaxNumLevelsValue) 
    {
        if ((getMaxNumLevels() != newMaxNumLevelsValue) || (this.maxNumLevelsAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
        {
            this.maxNumLevelsAttribute.setValue(new Integer(newMaxNumLevelsValue));
            this.sendUpdateNeeded();
        }
    }
    
    
    /**
     * Gets the label filtering mode for the PieChart. 
     * 
     * @return the label filtering mode value
     *  
     */
    public final synchronized PieLabelFilteringEnum getLabelFiltering()
    {
        // Chart-wide only; NONE turns off every filtering step, so no label is cleared by
        // filtering.
        return (PieLabelFilteringEnum) this.labelFilteringAttribute.getValue();
    

    }
    /**
     * Sets the label filtering mode for the PieChart. 
     * 
     * @param newLabelFilteringValue  The label filtering mode value
     */
    public final synchronized void setLabelFiltering(PieLabelFilteringEnum newLabelFilteringValue)
    {
        if ((getLabelFiltering() != newLabelFilteringValue) || (this.labelFilteringAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
        {
            this.labelFilteringAttribute.setValue(newLabelFilteringValue);
            this.sendUpdateNeeded();
        }
    }


    /**
     * Gets whether the PieChart's layout is redone on every draw. 
     * 
     * @return whether the PieChart's layout is redone on every draw
     *  
     */
    public final synchronized boolean getAutoLayout()
    {
        return this._autoLayout.getValue().booleanValue();
    

    }

    /**
     * Sets whether the PieChart's layout is redone on every draw. 
     * 
     * @param autoLayout  The new value
     */
    public final synchronized void setAutoLayout(boolean autoLayout) 
    {
        if ((getAutoLayout() != autoLayout) || (this._autoLayout.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
        {
            this._autoLayout.setValue(new Boolean(autoLayout));
            this.sendUpdateNeeded();
        }
    }


    /**
     * Requests an update of the PieChart. 
     * 
     */
    public synchronized void reLayout()
    {
        // Sends the update request without changing any attribute.
        this.sendUpdateNeeded();
    }
    
    /**
     * Resets the specified PieChart property back to its default value.
     * 
     * @param property the property to reset to its default value
     *  
     */
    public synchronized void resetProperty(PieChartPropertyEnum property)
    {
         // A null argument also fails instanceof, so it raises IllegalArgumentException rather
         // than a NullPointerException.
         if (!(property instanceof PieChartPropertyEnum))
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
        // Determine the range of properties to be reset
        int firstPropertyId = ((property == PieChartPropertyEnum.ALL) ? PieChartPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal());
        // ALL expands to the whole range INPUT_FIELD to LABEL_HEIGHT_CLEARANCE; any other value
        // covers just itself, so the loop below runs once.
        int lastPropertyId = ((property == PieChartPropertyEnum.ALL) ? PieChartPropertyEnum.LABEL_HEIGHT_CLEARANCE.ordinal() : property.ordinal());
        boolean visualChanged = false;
        int baseOrdinal = PieChartPropertyEnum.INPUT_FIELD.ordinal();
        // Entries must stay in PieChartPropertyEnum order, since each is found at its ordinal
        // minus the INPUT_FIELD ordinal; INPUT_FIELD has a null slot because it is a source link,
        // not an attribute.
        IAttribute propertyAttributes[] = {
            null, // INPUT_FIELD
            this._type,
            this._height,
            this._innerRadius,
            this._outerRadius,
            this._renderQuality,
            this._bevelType,
            this._bevelStyle,
            this._bevelWidth,
            this._labelType,
            this._showBorders,
            this._startAngle,
            this._gridSpacing,
            this._xPosition,
            this._yPosition,
            this._zPosition,
            this.labelRadialOffsetAttribute,
            this._labelHeightOffset,
            this._autoLayout,
            this._imageMapTemplate,
            this._imageMapNullString,
            this._showLabelLeaders,
            this.labelFilteringAttribute,
            this.labelFittingAttribute,
            this.levelStepFactorAttribute,
            this.maxNumLevelsAttribute,
            this.labelRadialClearanceAttribute,
            this._labelHeightClearance,
        };
        for (int nextPropertyId=firstPropertyId; nextPropertyId<=lastPropertyId; nextPropertyId++)
        {
            // For attributes, an update is sent only if at least one of them was SET_BY_USER
            // before its reset; resetting values that were already default sends nothing.
            if (propertyAttributes[nextPropertyId-baseOrdinal] != null)
            {
                // Non-INPUT_FIELD attribute bucket property.  Note if *any* will be reset...
                visualChanged = (visualChanged || 
                            (propertyAttributes[nextPropertyId-baseOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                // Reset the property
                propertyAttributes[nextPropertyId-baseOrdinal].resetValue();
            }
            else if (nextPropertyId == PieChartPropertyEnum.INPUT_FIELD.ordinal()) // INPUT_FIELD
            {
                // Reset the input field
                visualChanged = true;
                // Disconnecting the input field always counts as a visual change, so resetting
                // INPUT_FIELD or ALL always sends an update.
                this._inputField.setSource(null);
            }
        }
        
        // Send an update if necessary
        if (visualChanged)
            this.sendUpdateNeeded();

    }

    /**
     * Lays out the labels and leaders and regenerates the pies when needed. 
     * 
     * @param context a repository for visualization state
     */
    @Override
    public synchronized void drawComponent(Context context)
    {
        // Do nothing if not visible
        if ( !getVisible())
            return;
                
        // Without a connected source that yields a field, or without any series, there is nothing
        // to lay out; returning here leaves _regeneratePieChart untouched for a later draw.
        if ( _inputField.getSource() == null || _inputField.getSource().getField() == null ) {
       	   return;
        }

        // Return early if there are no series to render
        if (this.theSeries.size() <= 0)
        {
            return;
        }
        
        // Clear out the data structures used in label filtering
        this.labelOverlapUtil.clearBoundingBoxes();

        // The overlap helper was emptied just above so boxes from the previous draw do not mix
        // with this one. The order below matters: filterLabels settles positions, levels and the
        // helper's filter results, getArcSegments reads those results, and updateLabelAlignment
        // needs the final leader points.
        _regeneratePieChart = (_regeneratePieChart || this.getAutoLayout());
        if (_regeneratePieChart)
        {
            // Filter any labels as required
            this.filterLabels(context);
            
            // Update the label leader lines
            this.getArcSegments();
    
            // Update the alignment of the labels
            this.updateLabelAlignment(context);
    
            // Rebuild the pie geometry
            if (_regeneratePieChart)
                regeneratePies();
        }
        
        // Reached only after the guards above pass, so a pending regeneration survives draws that
        // returned early and is consumed by one full pass.
        _regeneratePieChart = false;
    }
    
    // Align label TextLayout instances for those labels that exist
    private void updateLabelAlignment(Context context)
    {
        // Create the hybrid model-view-projection matrix for any labels requiring vertex projection
        IReadOnlyCamera camera = context.getCamera();
        // Builds the same model, view, projection and aspect-ratio matrix as
        // PieSector.alignLabelText, once for all sectors instead of once per label.
        Matrix4x4 viewTransform = camera.getViewTransform();
        Matrix4x4 projection = camera.getProjection();
        Matrix4x4 viewprojTemp = new Matrix4x4(_matrix.getMatrix());
        viewprojTemp.premultiply(viewTransform);
        viewprojTemp.premultiply(projection);
        // Scale X by aspect ratio
        Viewport vp = context.getViewport();
        // Without a viewport the X axis is left unscaled.
        if (vp != null)
            viewprojTemp.premultiply(Matrix4x4.createScale(vp.getAspectRatio(), 1, 1));
        
        int seriesCount = theSeries.size();
        for (int seriesPosition=0; seriesPosition<seriesCount; seriesPosition++)
        {
            PieSeries series = (PieSeries)theSeries.get(seriesPosition);
            int sectorTotal = series._getNumSectors();
            for (int index=0; index<sectorTotal; index++)
            // Foreach sector in this series...
            {
                PieSector sector = (PieSector)series._getSector(index);
                // If the sector has a label...
                if (sector.getZOffset())
                {
                    // Both points stay null until the sector has been marked dirty at least once,
                    // by setSectorProperties, an offset change or getEnd.
                    PointFloat3 anchorPoint = sector.resetSurfaceStipple();
                    PointFloat3 endPoint = sector.getSurfaceNode();

                    // Stop aligning if the leader points are not known
                    if (anchorPoint == null || endPoint == null)
                    { 
                        // A missing point ends the whole method, not only this sector, so later
                        // sectors and series keep their previous alignment.
                        return;
                    }
                    PointFloat3 upPoint = PointFloat3.crossProduct(new PointFloat3(0, 0, 1), PointFloat3.subtract(endPoint, anchorPoint));
                    upPoint.add(anchorPoint);
                    PointFloat4 newAnchorPoint = new PointFloat4(anchorPoint);
                    PointFloat4 newEndPoint = new PointFloat4(endPoint);
                    PointFloat4 newUpPoint = new PointFloat4(upPoint);
                    viewprojTemp.transform(newAnchorPoint, newAnchorPoint);
                    viewprojTemp.transform(newEndPoint, newEndPoint);
                    viewprojTemp.transform(newUpPoint, newUpPoint);
                                        
                    PointFloat3 projectedAnchorPoint = new PointFloat3(newAnchorPoint.project());
                    PointFloat3 projectedEndPoint = new PointFloat3(newEndPoint.project());
                    PointFloat3 projectedUpPoint = new PointFloat3(newUpPoint.project());
                    // The projected leader direction decides the alignment; only its X and Y
                    // components are tested below.
                    PointFloat3 directionVector = PointFloat3.subtract(projectedEndPoint, projectedAnchorPoint);
                    projectedUpPoint.subtract(projectedAnchorPoint);
                    
                    if ((TextModeEnum)_textMode.getValue() == TextModeEnum.BILLBOARD)
                    {
                        // Calculate the appropriate text alignment based on the direction of the sector direction vector
                        directionVector.normalize();
                        // The 0.4 thresholds apply to the normalized direction: X 0.3 with Y 0.95
                        // gives CENTER and BOTTOM, while X -0.9 with Y -0.2 gives RIGHT and
                        // MIDDLE.
                        if (Math.abs(directionVector.getX()) < 0.4)
                        {
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
                        }
                        else if (directionVector.getX() < 0)
                        {
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
                        }
                        else
                        {
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
                        }
                        // The vertical choice mirrors the horizontal one: small Y gives MIDDLE,
                        // negative Y gives TOP and positive Y gives BOTTOM.
                        if (Math.abs(directionVector.getY()) < 0.4)
                        {
                            sector.setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
                        }
                        else if (directionVector.getY() < 0)
                        {
                            sector.setTextVerticalAlignment(TextVerticalAlignmentEnum.TOP);
                        }
                        else
                        {
                            sector.setTextVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);
                        }
                    }
                    else
                    {
                        // The baseline follows the leader direction, flipped when it points to the left of the camera
                        sector.setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
                        // The baseline and up vector come from the sector's cache through
                        // isNegativeHeight and getInner and are wrapped in new PointFloat3
                        // instances before use. A flipped baseline pairs with RIGHT alignment, an
                        // unflipped one with LEFT.
                        PointFloat3 baseLine = new PointFloat3(sector.isNegativeHeight());
                        PointFloat3 upVector = new PointFloat3(sector.getInner());
                        if (directionVector.dotProduct(camera.getRightVector()) < 0)
                        {
                            sector.setTextBaselineVector(baseLine.negate());
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
                        }
                        else
                        {
                            sector.setTextBaselineVector(baseLine);
                            sector.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
                        }
                        sector.setTextUpVector(upVector);
                    }
                    // Both render caches are cleared after the alignment changes; the background
                    // node is taken to exist whenever the label scene node does.
                    if (sector.getLabelSceneNode() != null)
                    {
                        sector.getLabelSceneNode().setRenderCache(null);
                        sector.getLabelBackground().setRenderCache(null);
                    }
                }
            }
        }
    }
    
    /**
     * Decides where each label sits and which labels stay visible, in stages that share
     * labelOverlapUtil. Every sector first returns to its stored offsets at level 0. Boxes are
     * registered one set per sector when any series uses fitting, or one set per series when only
     * filtering is on. If any set is filtered out, grid pies stagger labels and then spread apart,
     * while ring and custom-positioned pies push labels past earlier series. Finally boxes are
     * rebuilt per series for filtering and each labelled sector is shown or cleared.
     */
    private void filterLabels(Context context)
    {
        // Do nothing if label type none
        if (this._labelType.getValue() == PieChartLabelTypeEnum.NONE)
            return;
        
        int index,subindex;

        // filteringEnabled is chart-wide; labelFittingEnabled becomes true if any single series
        // has fitting, which switches the whole chart to per-sector box sets.
        boolean filteringEnabled = (this.labelFilteringAttribute.getValue() != PieLabelFilteringEnum.NONE);
        boolean labelFittingEnabled = false;
        int sectorTotal = 0;
        int seriesCount = theSeries.size();
        
        // Pass one returns every sector to the offsets from its last setSectorProperties, with
        // level and extra radius zeroed, so staggering always starts afresh.
        for (index=0; index<seriesCount; index++)
        {
            PieSeries series = (PieSeries)theSeries.get(index);
            labelFittingEnabled = (labelFittingEnabled || (PieLabelFittingEnum.NONE != series.getLabelFitting()));
            sectorTotal = series._getNumSectors();
            for (subindex=0; subindex<sectorTotal; subindex++)
            {
                PieSector sector = (PieSector)series._getSector(subindex);
                if (!sector.getZOffset())
                {
                    // Unlabelled sectors are reset too, but a change in their offsets does not
                    // force a regeneration.
                    sector.getEnd();
                }
                else
                    // Restore the original offsets; a moved labelled sector forces a regeneration
                    if (sector.getEnd())
            {
                // A labelled sector that had been moved by an earlier grid layout means the pies
                // must be rebuilt.
                _regeneratePieChart = true;
                    }
            }
        }

        // Pass two registers boxes in the helper; the index of each set becomes the key that later
        // stages use to read its filter result.
        for (index=0; index<seriesCount; index++)
        {
            PieSeries series = (PieSeries)theSeries.get(index);
            
            // Foreach series, prepare for filtering
            LabelFilteringEnum labelFiltering = ((series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL);
            // labelFiltering is NONE for series without fitting and ALL otherwise, and is used
            // only for the per-sector sets of fitting mode; boundingBoxVertices collects this
            // series' labelled boxes into one set when only filtering is on.
            ArrayPointFloat3 boundingBoxVertices = new ArrayPointFloat3(new Dimensions(0));
            
            // If needed, collect the bounding boxes and assign their filtering modes
            boolean doProcessing = (_regeneratePieChart || 
                                            labelFittingEnabled        || filteringEnabled);
            // drawComponent calls this method only while _regeneratePieChart is true, so every
            // series is processed here.
            if (doProcessing)
            {
                ArrayDouble filteringPriorities = new ArrayDouble(new Dimensions(0));
                sectorTotal = series._getNumSectors();
                for (subindex=0; subindex<sectorTotal; subindex++)
                {
                    PieSector sector = (PieSector)series._getSector(subindex);
                    if (!labelFittingEnabled)
                    {
                        // Without filtering, just update the label
                        if (!filteringEnabled)
                        {
                            // With neither fitting nor filtering no boxes are registered; each
                            // label's background and text node are rebuilt directly.
                            sector.updateLabelBackground(context);
                        }
                        else
                            if (sector.getZOffset())
                            // Get the bounding box
                            {
                                // Each labelled sector's projected box is appended to the series
                                // buffer and unlabelled sectors add nothing, so the set holds only
                                // labelled sectors in sector order, which the final show-or-clear
                                // loop relies on.
                                ArrayPointFloat3 selectedBoundingBoxVertices = sector.getProjectedBackground(context);
                                for (int _index=0; _index<selectedBoundingBoxVertices.getNumValues(); _index++)
                                    boundingBoxVertices.pushBack(selectedBoundingBoxVertices.getValue(_index));
                                // SMALLER_OF_THE_TWO stores the negated percentage and
                                // BIGGER_OF_THE_TWO the percentage itself, so a sector whose
                                // getPercent is 10 gets -10 or 10 for each of its vertices; the
                                // priorities array stays parallel to the vertex buffer.
                                if (this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.SMALLER_OF_THE_TWO)
                                {
                                    // One priority value for each vertex of the bounding box.
                                    double percent = sector.getPercent();
                                    for (int _index=0; _index<selectedBoundingBoxVertices.getNumValues(); _index++)
                                        filteringPriorities.pushBack(-percent);
                                }
                                else if (this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.BIGGER_OF_THE_TWO)
                                {
                                    // One priority value for each vertex of the bounding box.
                                    double percent = sector.getPercent();
                                    for (int _index=0; _index<selectedBoundingBoxVertices.getNumValues(); _index++)
                                        filteringPriorities.pushBack(percent);
                                }
                            }
                    }
                    else
                    {
                        // Label fitting: one bounding box set per sector
                        ArrayPointFloat3 selectedBoundingBoxVertices = sector.getProjectedBackground(context);
                        // Every sector adds a set, even an unlabelled one whose box is empty, so
                        // the set index equals the running sector index across all series; the
                        // staggering code below depends on that.
                        labelOverlapUtil.addBoundingBoxes(selectedBoundingBoxVertices, labelFiltering);
                    }
                }
                
                // Outside fitting mode each series becomes a single set, with priorities supplied
                // only for the two size-based modes.
                if (!labelFittingEnabled && filteringEnabled)
                {
                    if ((this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.SMALLER_OF_THE_TWO) || 
                         (this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.BIGGER_OF_THE_TWO))
                    {
                        // Set up the filtering priority based on the percentage of the pie.
                        labelOverlapUtil.addBoundingBoxes(boundingBoxVertices, LabelFilteringEnum.ALL, filteringPriorities);
                    }
                    else if (this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.ALL_EXCEPT_AT_ENDS)
                    {
                        labelOverlapUtil.addBoundingBoxes(boundingBoxVertices, LabelFilteringEnum.ALL_EXCEPT_AT_ENDS);
                    }
                    else
                    {
                        labelOverlapUtil.addBoundingBoxes(boundingBoxVertices, LabelFilteringEnum.ALL);
                    }
                }
            }
        }
        
        // If label fitting is enabled for any series...
        boolean filteringBySetNecessary = false;
        // Each per-sector set holds one box, so element 0 is that box's filtered-out flag; one
        // true flag means labels overlap and the fitting loops below must run. Null entries are
        // skipped.
        if (labelFittingEnabled)
        {
            labelOverlapUtil.filterBehindAndObscuredBoundingBoxes();
            // Determine whether any filtering occurred at the sector level.
            ArrayList filterOutBoundingBoxes = labelOverlapUtil.getFilterOutBoundingBoxes();
            int filterOutBoundingBoxesCount = filterOutBoundingBoxes.size();
            for (index=0; index<filterOutBoundingBoxesCount; index++)
            {
                // If a single box was filtered out...
                if ((!filteringBySetNecessary) && (filterOutBoundingBoxes.get(index) != null)) 
                { 
                    filteringBySetNecessary = (((boolean[])filterOutBoundingBoxes.get(index))[0]);
                }
            }
        }

        // Pies laid out on a grid take this branch; RING and CUSTOM_POSITIONED charts use the
        // radial branch further down.
        if ((this.getType() != PieChartTypeEnum.RING) && (this.getType() != PieChartTypeEnum.CUSTOM_POSITIONED))
        {
            // Pies laid out on a grid: stagger the labels of each series, then widen the grid while labels still overlap
            int trialLevel = 0;
            // trialLevel widens the columns and actualLevel the rows; they advance alternately,
            // columns first: (0,0), (1,0), (1,1), (2,1) and so on.
            int actualLevel = 0;
    
            // Runs while some box is still filtered out, ending once actualLevel reaches the
            // chart's maxNumLevels minus one; with the default 100 that is level 99.
            while (filteringBySetNecessary && (actualLevel != this.maxNumLevelsAttribute.getValue().intValue()-1))
            {
                filteringBySetNecessary = false;
                
                // firstBoundingBoxIndex is the global index of the current series' first
                // per-sector set, advanced by each series' sector count.
                int firstBoundingBoxIndex = 0;
                for (int seriesNumber=0; seriesNumber<seriesCount; seriesNumber++)
                {
                    // Each repetition follows at least one label rising a level, and levels stop
                    // at the series maximum minus one, so this loop is bounded.
                    boolean staggerAgain = true;
                    // Repeat until no label of this series was moved
                    while (staggerAgain)
                    {
                        staggerAgain = false;
                        PieSeries series = (PieSeries)theSeries.get(seriesNumber);
                        sectorTotal = series._getNumSectors();
                        int maxNumLevelsWithinSeries = series.getMaxNumLevels();
                        PieLabelFittingEnum labelstaggermode = series.getLabelFitting();
                        boolean staggeringExpansionNecessary = false;
                        int boundingBoxIndex = firstBoundingBoxIndex;
                        
                        // The per-series helper is rebuilt each round from the global sets, so it
                        // reflects boxes replaced in earlier rounds.
                        seriesOverlapUtil.clearBoundingBoxes();
                        
                        // A series without sectors has no sets; leaving here still adds its zero
                        // sector count to firstBoundingBoxIndex below.
                        if (sectorTotal == 0)
                             break;

                        // Copy this series' bounding boxes for series-level filtering
                        for (subindex=0; subindex<sectorTotal; subindex++)
                        {
                            // Each box is copied with its current filtering option, so labels
                            // already switched to NONE keep that option in the series-level test.
                            ArrayPointFloat3 boxVertices = labelOverlapUtil.getBoundingBoxes(boundingBoxIndex);
                            LabelFilteringEnum filteringMode = labelOverlapUtil.getLabelFilteringOption(boundingBoxIndex);
                            seriesOverlapUtil.addBoundingBoxes(boxVertices, filteringMode);
                            boundingBoxIndex++;
                        }
                        
                        boundingBoxIndex = firstBoundingBoxIndex;
                        
                        // Filtering this series alone finds overlaps among its own labels; the
                        // results are indexed by sector position within the series.
                        seriesOverlapUtil.filterBehindAndObscuredBoundingBoxes();
                        
                        ArrayList seriesFilterOutBoundingBoxes = seriesOverlapUtil.getFilterOutBoundingBoxes();
                        ArrayList overlappingSetNumbers = seriesOverlapUtil.getObscuringBoundingBoxesSetNumbers();
                        // In NORMAL mode one filtered-out box is enough to raise every labelled
                        // sector of the series.
                        if (labelstaggermode == PieLabelFittingEnum.NORMAL)
                        {
                            for (subindex=0; subindex<sectorTotal; subindex++)
                            {
                                if ((seriesFilterOutBoundingBoxes.get(subindex) != null) && (((boolean[])seriesFilterOutBoundingBoxes.get(subindex))[0]))
                                {
                                    staggeringExpansionNecessary = true;
                                    break;
                                }
                            }
                        }
                        
                        // State for FINELY_STAGGERED: the candidate chosen so far and the smallest
                        // Z among its box vertices.
                        boolean foundPreferredBox = false;
                        int preferredSectorNumber = 0;
                        int preferredBoundingBoxIndex = 0;
                        float minimumzcoord = 0;
                        for (subindex=0; subindex < sectorTotal; subindex++)
                        {
                            PieSector foundSector = (PieSector)series._getSector(subindex);
                            // If the sector has a label...
                            if (foundSector.getZOffset())
                            {
                                if (labelstaggermode == PieLabelFittingEnum.NORMAL)
                                {
                                    if (!staggeringExpansionNecessary)                                
                                    {
                                        // With no overlap in this series NORMAL mode changes
                                        // nothing, and the sector scan ends at the first labelled
                                        // sector.
                                        break;
                                    }
                                    
                                    // If the sector is still below the maximum level, increase its level.
                                    if (foundSector.getStart() < (maxNumLevelsWithinSeries-1))
                                    {
                                        // Labels already at maxNumLevels - 1 stay where they are
                                        // but still get their box refreshed below.
                                        foundSector.setLevelIndex(foundSector.getStart() + 1);
                                        staggerAgain = true;
                                    }

                                    LabelFilteringEnum newLabelFilteringOption = ((series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL);
                                    // The box is reprojected after the raise so the global set
                                    // holds the new position; a label at the series maximum is
                                    // registered with NONE.
                                    ArrayPointFloat3 boxVertices = foundSector.getProjectedBackground(context);
                                    // A label at the maximum level is not filtered any more
                                    if (foundSector.getStart() == (maxNumLevelsWithinSeries - 1))
                                    {
                                        newLabelFilteringOption = LabelFilteringEnum.NONE;
                                    }
                                    labelOverlapUtil.setBoundingBoxes(boundingBoxIndex, boxVertices, newLabelFilteringOption);
                                }
                                else if ((seriesFilterOutBoundingBoxes.get(subindex) != null) && (((boolean[])seriesFilterOutBoundingBoxes.get(subindex))[0]))
                                {
                                    // COARSELY_STAGGERED raises only the labels whose own box was
                                    // filtered out, one level per round.
                                    if (labelstaggermode == PieLabelFittingEnum.COARSELY_STAGGERED)
                                    {
                                        if (foundSector.getStart() < (maxNumLevelsWithinSeries-1))
                                        {
                                            foundSector.setLevelIndex(foundSector.getStart()+1);
                                            staggerAgain = true;
                                        }
                                        LabelFilteringEnum newLabelFilteringOption = ((series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL);
                                        ArrayPointFloat3 boundingBox = foundSector.getProjectedBackground(context);
                                        if (foundSector.getStart() == (maxNumLevelsWithinSeries-1))
                                        {
                                            newLabelFilteringOption = LabelFilteringEnum.NONE;
                                        }
                                        labelOverlapUtil.setBoundingBoxes(boundingBoxIndex, boundingBox, newLabelFilteringOption);
                                    }
                                    else if (labelstaggermode == PieLabelFittingEnum.FINELY_STAGGERED)
                                    {
                                        // FINELY_STAGGERED raises one label per round: among
                                        // filtered-out labels below the maximum, the one whose box
                                        // has the smallest vertex Z, with later sectors winning
                                        // ties through the <= test.
                                        if (foundSector.getStart() < (maxNumLevelsWithinSeries-1))
                                        {
                                            staggerAgain = true;
                                            if (foundPreferredBox)
                                            {
                                                ArrayPointFloat3 boxVertices = labelOverlapUtil.getBoundingBoxes(boundingBoxIndex);
                                                // Boxes are read as having at least four vertices;
                                                // the minimum Z over vertices 0 to 3 is compared
                                                // with the best so far.
                                                float labelMinimum = boxVertices.getValue(0).getZ();
                                                for (int vertex=1; vertex<4; vertex++)
                                                {
                                                    labelMinimum = Math.min(labelMinimum, boxVertices.getValue(vertex).getZ());
                                                }
                                                // Prefer the label with the smallest depth
                                                if (labelMinimum <= minimumzcoord)
                                                {
                                                    preferredSectorNumber = subindex;
                                                    preferredBoundingBoxIndex = boundingBoxIndex;
                                                    minimumzcoord = labelMinimum;
                                                    if (overlappingSetNumbers.get(subindex) != null)
                                                    {
                                                        int obscuringSetNumber = ((int[])overlappingSetNumbers.get(subindex))[0];
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // First candidate for staggering
                                                foundPreferredBox = true;
                                                preferredSectorNumber = subindex;
                                                preferredBoundingBoxIndex = boundingBoxIndex;
                                                if (overlappingSetNumbers.get(subindex) != null)
                                                {
                                                    int obscuringSetNumber = ((int[])overlappingSetNumbers.get(subindex))[0];
                                                }
                                                ArrayPointFloat3 boxVertices = labelOverlapUtil.getBoundingBoxes(preferredBoundingBoxIndex);
                                                minimumzcoord = boxVertices.getValue(0).getZ();
                                                for (int vertex=1; vertex<4; vertex++)
                                                {
                                                    minimumzcoord = Math.min(minimumzcoord, boxVertices.getValue(vertex).getZ());
                                                }
                                            }
                                        }
                                        else if (foundSector.getStart() == (maxNumLevelsWithinSeries-1))
                                        {
                                            // A filtered-out label already at the top level cannot
                                            // rise, so its set is switched to NONE instead.
                                            LabelFilteringEnum labelFilteringOption = LabelFilteringEnum.NONE;
                                            labelOverlapUtil.setLabelFilteringOption(boundingBoxIndex, labelFilteringOption);        
                                        }
                                    }
                                }
                            }
                            boundingBoxIndex++;
                        }
                        
                        // Move the preferred finely staggered label up one level
                        if (foundPreferredBox)
                        {           
                            // The chosen label rises after the scan; it was picked only while
                            // below the maximum, so this raise never passes maxNumLevels - 1.
                            PieSector foundSector = (PieSector)series._getSector(preferredSectorNumber);
                            foundSector.setLevelIndex(foundSector.getStart()+1);
                            LabelFilteringEnum labelFilteringOption = LabelFilteringEnum.ALL;
                            ArrayPointFloat3 boxVertices = foundSector.getProjectedBackground(context);
                            if (foundSector.getStart() == (maxNumLevelsWithinSeries - 1))
                            {
                                labelFilteringOption = LabelFilteringEnum.NONE;
                            }
                            labelOverlapUtil.setBoundingBoxes(preferredBoundingBoxIndex, boxVertices, labelFilteringOption);
                        }
                    }
                    // The next series' sets start right after this series' sets.
                    firstBoundingBoxIndex += sectorTotal;
                } 
               
                // After every series has been staggered, the global sets are filtered again to see
                // whether labels of different pies still overlap.
                labelOverlapUtil.filterBehindAndObscuredBoundingBoxes();
                boolean overlapRemains = true;
                // The body ends by setting overlapRemains to false, so it runs exactly once per
                // pass of the outer loop.
                while (overlapRemains)
                {
                    overlapRemains = false;
                    ArrayList filterOutBoundingBoxes = this.labelOverlapUtil.getFilterOutBoundingBoxes();
                    int firstSectorIndex = 0;
                    for (int seriesNumber=0; seriesNumber<seriesCount; seriesNumber++)
                    {
                        int sectorIndex = firstSectorIndex;
                        sectorTotal = ((PieSeries)theSeries.get(seriesNumber))._getNumSectors();
                        for (subindex=0; subindex<sectorTotal; subindex++)
                        {
                            // A filtered-out box in any series counts; the break only ends that
                            // series' scan.
                            if ((filterOutBoundingBoxes.get(sectorIndex) != null) && (((boolean[])filterOutBoundingBoxes.get(sectorIndex))[0]))
                            {
                                overlapRemains = true;
                                break;
                            }
                            sectorIndex++;
                        }
                        firstSectorIndex += sectorTotal;
                    }
                    // A remaining overlap also forces the pies to be regenerated, since the grid
                    // spacing is about to change.
                    _regeneratePieChart = (_regeneratePieChart || overlapRemains);
                    if (overlapRemains)
                    {
                        if ((trialLevel == actualLevel) && (trialLevel < this.maxNumLevelsAttribute.getValue().intValue()-1))
                        {
                            trialLevel++;
                        }
                        else
                        {
                            actualLevel = trialLevel;
                        }
                        // Spread the pies on a square grid
                        int gridColumns = (int)Math.sqrt(seriesCount);
                        // gridColumns is the square root of the series count rounded up: 2 series
                        // give 2 columns, 4 give 2 and 5 give 3.
                        if (gridColumns * gridColumns != seriesCount)
                        {
                            gridColumns++;
                        }
                        // Spacings grow with level, step factor and column count, in units of the
                        // outer radius. With grid spacing 2.5, step factor 0.25, 3 columns,
                        // trialLevel 1 and actualLevel 0, columns are 2.5 + 0.75 = 3.25 radii
                        // apart and rows 2.5 radii apart.
                        double columnSpacing = (getGridSpacing() + trialLevel * this.levelStepFactorAttribute.getValue().doubleValue() * gridColumns) * getOuterRadius();
                        double rowSpacing = (getGridSpacing() + actualLevel * this.levelStepFactorAttribute.getValue().doubleValue() * gridColumns) * getOuterRadius();
                        // Half the span of the columns and rows, which centres the grid on the
                        // chart position.
                        double columnShift = (gridColumns - 1) * columnSpacing / 2.0;
                        double rowShift = (gridColumns - 1) * rowSpacing / 2.0;
                        int firstBoxIndex = 0;
                        for (int seriesNumber=0; seriesNumber<seriesCount; seriesNumber++)
                        {
                            int boxIndex = firstBoxIndex;
                            PieSeries series = (PieSeries)theSeries.get(seriesNumber);
                            sectorTotal = series._getNumSectors();
                            double xPosition = getXPosition();
                            double yPosition = getYPosition();
                            // Series fill the grid row by row, starting at the highest Y and
                            // lowest X; with 5 series in 3 columns, series 4 lands in column 1 of
                            // row 1.
                            double centerX = xPosition + (seriesNumber % gridColumns * columnSpacing - columnShift);
                            double centerY = yPosition + (rowShift - seriesNumber / gridColumns * rowSpacing);
                            // gridRows rounds up: 5 series in 3 columns need 2 rows. With fewer
                            // rows than columns, centerY is lowered by half a row spacing, since
                            // rowShift was sized for gridColumns rows.
                            int gridRows = (seriesCount - 1) / gridColumns + 1;
                            if (gridRows < gridColumns)
                            {
                                centerY -= rowSpacing / 2.0;
                            }
                            // Center an incomplete last row
                            if (seriesNumber >= (gridRows - 1) * gridColumns)
                            {
                                // With 5 series in 3 columns the last row holds 2 pies, so series
                                // 3 and 4 gain half a column spacing in X and sit centred.
                                int lastRowCount = seriesCount - (gridRows - 1) * gridColumns;
                                if (lastRowCount < gridColumns)
                                {
                                    centerX += (gridColumns - lastRowCount) * columnSpacing / 2.0;
                                }
                            }
                            for (subindex=0; subindex<sectorTotal; subindex++)
                            {
                                PieSector sector = (PieSector)series._getSector(subindex);
                                if (sector.getZOffset())
                                {
                                    // getXOffset and getYOffset return the sector's start and end
                                    // angles here; their midpoint is the bisector direction.
                                    double start = sector.getXOffset();
                                    double end = sector.getYOffset();
                                    float x = (float)centerX;
                                    float y = (float)centerY;
                                    // The sector is placed out from its pie's new center along the
                                    // bisector by explode scale times the outer radius; setXOffset
                                    // and setYOffset also reset its level and extra radius, so
                                    // staggering restarts on the moved pies.
                                    float newX = x + (float)(Math.cos(start + (end - start) / 2.0) * sector.getExplodeScale() * getOuterRadius());
                                    float newY = y + (float)(Math.sin(start + (end - start) / 2.0) * sector.getExplodeScale() * getOuterRadius());
                                    sector.setXOffset(newX);
                                    sector.setYOffset(newY);
                                    ArrayPointFloat3 boxVertices = sector.getProjectedBackground(context);
                                    // Unlabelled sectors keep their old empty box, but the index
                                    // still advances past them.
                                    labelOverlapUtil.setBoundingBoxes(boxIndex, boxVertices);
                                }
                                boxIndex++;
                            }
                            firstBoxIndex += sectorTotal;
                        }
                        overlapRemains = false;
                        // Forces another pass of the outer loop, which restaggers every series on
                        // the widened grid.
                        filteringBySetNecessary = true;
                    }
                }
            }
        }
        else
        {
            // Ring and custom-positioned pies: move labels of later series outside the labels of the earlier ones
            while (filteringBySetNecessary)
            {
                // labelsChanged stops the series loop after the first series that changed
                // anything, so each pass re-filters before later series are examined;
                // previousLabelRadius restarts at 0 on every pass.
                boolean labelsChanged = false;
                filteringBySetNecessary = false;
                double previousLabelRadius = 0.0;
                // Here the filter results are indexed by the global per-sector set index, unlike
                // the per-series helper of the grid branch.
                ArrayList filterOutBoundingBoxes = labelOverlapUtil.getFilterOutBoundingBoxes();
                ArrayList overlappingSetNumbers = labelOverlapUtil.getObscuringBoundingBoxesSetNumbers();
                int firstBoundingBoxIndex = 0;
                for (int seriesNumber=0; seriesNumber<seriesCount && !labelsChanged; seriesNumber++)
                {
                    PieSeries series = (PieSeries)theSeries.get(seriesNumber);
                    sectorTotal = series._getNumSectors();
                    int maxNumLevelsWithinSeries = series.getMaxNumLevels();
                    PieLabelFittingEnum labelstaggermode = series.getLabelFitting();
                    boolean staggeringExpansionNecessary = false;
                    int boundingBoxIndex = firstBoundingBoxIndex;
                    if (sectorTotal != 0)
                    {
                        // NORMAL mode first checks the whole series for a filtered-out box, then
                        // resets the index for the main scan.
                        if (labelstaggermode == PieLabelFittingEnum.NORMAL)
                        {
                            for (subindex=0; subindex<sectorTotal; subindex++)
                            {
                                if ((filterOutBoundingBoxes.get(boundingBoxIndex) != null) && (((boolean[])filterOutBoundingBoxes.get(boundingBoxIndex))[0]))
                                {
                                    staggeringExpansionNecessary = true;
                                    break;
                                }
                                boundingBoxIndex++;
                            }
                            boundingBoxIndex = firstBoundingBoxIndex;
                        }
                        boolean foundPreferredBox = false;
                        int preferredSectorNumber = 0;
                        int preferredBoundingBoxIndex = 0;
                        float minimumzcoord = 0;
                        for (subindex=0; subindex<sectorTotal; subindex++)
                        {
                            PieSector sector = (PieSector)series._getSector(subindex);
                            if (sector.getZOffset())
                            {
                                if (labelstaggermode == PieLabelFittingEnum.NORMAL)
                                {
                                    if (staggeringExpansionNecessary)
                                    {
                                        if (seriesNumber > 0)
                                        {
                                            // extraRadius is how far this label sits inside the
                                            // largest next-level radius of earlier series: a
                                            // previous radius of 2.0 and a label radius of 1.75
                                            // give 0.25, which setCalculatedFontSize adds so the
                                            // label moves out to 2.0.
                                            double extraRadius = previousLabelRadius - sector.isSector();
                                            // Only RING charts push labels out by extra radius;
                                            // CUSTOM_POSITIONED charts, and ring labels already
                                            // far enough out, rise a level instead while below the
                                            // maximum.
                                            if (extraRadius > 0.0 && getType() == PieChartTypeEnum.RING)
                                            {
                                                sector.setCalculatedFontSize(extraRadius);
                                                filteringBySetNecessary = true;
                                                labelsChanged = true;
                                            }
                                            else if (sector.getStart() < (maxNumLevelsWithinSeries-1))
                                            {
                                                sector.setLevelIndex(sector.getStart()+1);
                                                filteringBySetNecessary = true;
                                                labelsChanged = true;
                                            }
                                        }
                                        else if (sector.getStart() < (maxNumLevelsWithinSeries-1))
                                        {
                                            sector.setLevelIndex(sector.getStart()+1);
                                            filteringBySetNecessary = true;
                                            labelsChanged = true;
                                        }
                                        // The box is reprojected whether or not the sector moved,
                                        // and a label at the series maximum is registered with
                                        // NONE.
                                        LabelFilteringEnum labelFiltering = ((series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL);
                                        ArrayPointFloat3 boxVertices = sector.getProjectedBackground(context);
                                        if (sector.getStart() == (maxNumLevelsWithinSeries-1))
                                        {
                                            labelFiltering = LabelFilteringEnum.NONE;
                                        }
                                        labelOverlapUtil.setBoundingBoxes(boundingBoxIndex, boxVertices, labelFiltering);
                                    }
                                    else if (seriesNumber > 0)
                                    {
                                        // Without an overlap in this series, a later series' label
                                        // is still pushed out in a RING chart when earlier labels
                                        // reach farther; otherwise its box is set to NONE.
                                        double extraRadius = previousLabelRadius - sector.isSector();
                                        if (extraRadius > 0.0 && getType() == PieChartTypeEnum.RING)
                                        {
                                            sector.setCalculatedFontSize(extraRadius);
                                            filteringBySetNecessary = true;
                                            labelsChanged = true;
                                            ArrayPointFloat3 boxVertices = sector.getProjectedBackground(context);
                                            labelOverlapUtil.setBoundingBoxes(boundingBoxIndex, boxVertices);
                                        }
                                        else
                                        {
                                            labelOverlapUtil.setLabelFilteringOption(boundingBoxIndex, LabelFilteringEnum.NONE);
                                        }
                                    }
                                    else
                                    {
                                        // A single-series chart ends the sector scan at the first
                                        // labelled sector; with several series the first series'
                                        // boxes are set to NONE.
                                        if (seriesCount <= 1)
                                            break;
                                        labelOverlapUtil.setLabelFilteringOption(boundingBoxIndex, LabelFilteringEnum.NONE);
                                    }
                                }
                                else if ((filterOutBoundingBoxes.get(boundingBoxIndex) != null) && (((boolean[])filterOutBoundingBoxes.get(boundingBoxIndex))[0]))
                                {
                                    // Coarse mode applies the same ring push or level raise as
                                    // NORMAL, but only to labels whose own box was filtered out.
                                    if (labelstaggermode == PieLabelFittingEnum.COARSELY_STAGGERED)
                                    {
                                        if (seriesNumber > 0)
                                        {
                                            double extraRadius = previousLabelRadius - sector.isSector();
                                            if (extraRadius > 0.0 && getType() == PieChartTypeEnum.RING)
                                            {
                                                sector.setCalculatedFontSize(extraRadius);
                                                filteringBySetNecessary = true;
                                                labelsChanged = true;
                                            }
                                            else if (sector.getStart() < (maxNumLevelsWithinSeries-1))
                                            {
                                                sector.setLevelIndex(sector.getStart()+1);
                                                filteringBySetNecessary = true;
                                                labelsChanged = true;
                                            }
                                        }
                                        else if (sector.getStart() < (maxNumLevelsWithinSeries-1))
                                        {
                                            sector.setLevelIndex(sector.getStart()+1);
                                            filteringBySetNecessary = true;
                                            labelsChanged = true;
                                        }
                                        LabelFilteringEnum labelFiltering = ((series.getLabelFitting() == PieLabelFittingEnum.NONE) ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL);
                                        ArrayPointFloat3 boxVertices = sector.getProjectedBackground(context);
                                        if (sector.getStart() == (maxNumLevelsWithinSeries-1))
                                        {
                                            labelFiltering = LabelFilteringEnum.NONE;
                                        }
                                        labelOverlapUtil.setBoundingBoxes(boundingBoxIndex, boxVertices, labelFiltering);
                                    }
                                    else if (labelstaggermode == PieLabelFittingEnum.FINELY_STAGGERED)
                                    {
                                        // Fine mode in a later series first tries the ring push;
                                        // failing that, the label becomes a candidate for the
                                        // single raise after the scan, chosen by smallest box Z as
                                        // in the grid branch.
                                        if (seriesNumber > 0)
                                        {
                                            double extraRadius = previousLabelRadius - sector.isSector();
                                            if (extraRadius > 0.0 && getType() == PieChartTypeEnum.RING)
                                            {
                                                sector.setCalculatedFontSize(extraRadius);
                                                filteringBySetNecessary = true;
                                                labelsChanged = true;
                                            }
                                            else if (sector.getStart() < (maxNumLevelsWithinSeries-1))
                                            {
                                                // The flags are set as soon as a candidate exists,
                                                // because the raise after the scan always happens
                                                // once one was found.
                                                filteringBySetNecessary = true;
                                                labelsChanged = true;
                                                if (foundPreferredBox)
                                                {
                                                    ArrayPointFloat3 boxVertices = labelOverlapUtil.getBoundingBoxes(boundingBoxIndex);
                                                    float labelMinimum = boxVertices.getValue(0).getZ();
                                                    for (int vertex=1; vertex<4; vertex++)
                                                    {
                                                        labelMinimum = Math.min(labelMinimum, boxVertices.getValue(vertex).getZ());
                                                    }
                                                    // Prefer the label with the smallest depth
                                                    if (labelMinimum <= minimumzcoord)
                                                    {
                                                        preferredSectorNumber = subindex;
                                                        preferredBoundingBoxIndex = boundingBoxIndex;
                                                        minimumzcoord = labelMinimum;
                                                        if (overlappingSetNumbers.get(boundingBoxIndex) != null)
                                                        {
                                                            int obscuringSetNumber = ((int[])overlappingSetNumbers.get(boundingBoxIndex))[0];
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    // First candidate for staggering
                                                    foundPreferredBox = true;
                                                    preferredSectorNumber = subindex;
                                                    preferredBoundingBoxIndex = boundingBoxIndex;
                                                    if (overlappingSetNumbers.get(boundingBoxIndex) != null)
                                                    {
                                                        int obscuringSetNumber = ((int[])overlappingSetNumbers.get(boundingBoxIndex))[0];
                                                    }
                                                    ArrayPointFloat3 boxVertices = labelOverlapUtil.getBoundingBoxes(preferredBoundingBoxIndex);
                                                    minimumzcoord = boxVertices.getValue(0).getZ();
                                                    for (int vertex=1; vertex<4; vertex++)
                                                    {
                                                        minimumzcoord = Math.min(minimumzcoord, boxVertices.getValue(vertex).getZ());
                                                    }
                                                }
                                            }
                                            else if (sector.getStart() == (maxNumLevelsWithinSeries-1))
                                            {
                                                LabelFilteringEnum labelFilteringOption = LabelFilteringEnum.NONE;
                                                labelOverlapUtil.setLabelFilteringOption(boundingBoxIndex, labelFilteringOption);
                                            }
                                        }
                                        else if (sector.getStart() < (maxNumLevelsWithinSeries-1))
                                        {
                                            filteringBySetNecessary = true;
                                            labelsChanged = true;
                                            if (foundPreferredBox)
                                            {
                                                ArrayPointFloat3 boxVertices = labelOverlapUtil.getBoundingBoxes(boundingBoxIndex);
                                                float labelMinimum = boxVertices.getValue(0).getZ();
                                                for (int vertex=1; vertex<4; vertex++)
                                                {
                                                    labelMinimum = Math.min(labelMinimum, boxVertices.getValue(vertex).getZ());
                                                }
                                                // Prefer the label with the smallest depth
                                                if (labelMinimum <= minimumzcoord)
                                                {
                                                    preferredSectorNumber = subindex;
                                                    preferredBoundingBoxIndex = boundingBoxIndex;
                                                    minimumzcoord = labelMinimum;
                                                    if (overlappingSetNumbers.get(boundingBoxIndex) != null)
                                                    {
                                                        int obscuringSetNumber = ((int[])overlappingSetNumbers.get(boundingBoxIndex))[0];
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // First candidate for staggering
                                                foundPreferredBox = true;
                                                preferredSectorNumber = subindex;
                                                preferredBoundingBoxIndex = boundingBoxIndex;
                                                if (overlappingSetNumbers.get(boundingBoxIndex) != null)
                                                {
                                                    int obscuringSetNumber = ((int[])overlappingSetNumbers.get(boundingBoxIndex))[0];
                                                }
                                                ArrayPointFloat3 boxVertices = labelOverlapUtil.getBoundingBoxes(preferredBoundingBoxIndex);
                                                minimumzcoord = boxVertices.getValue(0).getZ();
                                                for (int vertex=1; vertex<4; vertex++)
                                                {
                                                    minimumzcoord = Math.min(minimumzcoord, boxVertices.getValue(vertex).getZ());
                                                }
                                            }
                                        }
                                        else if (sector.getStart() == (maxNumLevelsWithinSeries-1))
                                        {
                                            LabelFilteringEnum labelFilteringOption = LabelFilteringEnum.NONE;
                                            labelOverlapUtil.setLabelFilteringOption(boundingBoxIndex, labelFilteringOption);
                                        }
                                    }
                                }
                                else if (seriesNumber > 0)
                                {
                                    // For a label that was not filtered out, a later series still
                                    // pushes it out in a RING chart when earlier labels reach
                                    // farther; otherwise its box is set to NONE.
                                    double extraRadius = previousLabelRadius - sector.isSector();
                                    if (extraRadius > 0.0 && getType() == PieChartTypeEnum.RING)
                                    {
                                        sector.setCalculatedFontSize(extraRadius);
                                        filteringBySetNecessary = true;
                                        labelsChanged = true;
                                        ArrayPointFloat3 boxVertices = sector.getProjectedBackground(context);
                                        labelOverlapUtil.setBoundingBoxes(boundingBoxIndex, boxVertices);
                                    }
                                    else
                                    {
                                        labelOverlapUtil.setLabelFilteringOption(boundingBoxIndex, LabelFilteringEnum.NONE);
                                    }
                                }
                                else if (seriesCount > 1)
                                {
                                    // In the first series of a multi-series chart, labels that
                                    // were not filtered out are set to NONE.
                                    labelOverlapUtil.setLabelFilteringOption(boundingBoxIndex, LabelFilteringEnum.NONE);
                                }
                            }
                            boundingBoxIndex++;
                        }
                        
                        // Move the preferred finely staggered label up one level
                        if (foundPreferredBox)
                        {
                            // Raises the chosen fine-mode candidate one level; it was picked below
                            // the maximum, so it lands at most on maxNumLevels - 1.
                            PieSector selectedSector = (PieSector)series._getSector(preferredSectorNumber);
                            selectedSector.setLevelIndex(selectedSector.getStart()+1);
                            LabelFilteringEnum labelFiltering = LabelFilteringEnum.ALL;
                            ArrayPointFloat3 boxVertices = selectedSector.getProjectedBackground(context);
                            if (selectedSector.getStart() == (maxNumLevelsWithinSeries-1))
                            {
                                labelFiltering = LabelFilteringEnum.NONE;
                            }
                            labelOverlapUtil.setBoundingBoxes(preferredBoundingBoxIndex, boxVertices, labelFiltering);
                        }
                        
                        // Remember the outermost label radius reached so far
                        for (subindex=0; subindex<sectorTotal; subindex++)
                        {
                            PieSector sector = (PieSector)series._getSector(subindex);
                            if (sector.getZOffset() && seriesCount > 1)
                            {
                                // previousLabelRadius takes the largest next-level radius from
                                // resetSurfaceColor over labelled sectors seen so far in this
                                // pass, so later series are measured against the farthest earlier
                                // label; it stays 0 for a single series.
                                previousLabelRadius = Math.max(sector.resetSurfaceColor(), previousLabelRadius);
                            }
                        }
                        firstBoundingBoxIndex += sectorTotal;
                    }
                }
                if (filteringBySetNecessary)
                {
                    // Re-filter only when something changed; otherwise the loop ends with the
                    // current results.
                    labelOverlapUtil.filterBehindAndObscuredBoundingBoxes();
                }
            }
        }
    
        // If fitting was enabled...
        if (labelFittingEnabled)
        {
            // Clear the label bounding boxes from the util...
            if (filteringEnabled)
                labelOverlapUtil.clearBoundingBoxes();
            // In fitting mode the helper still holds one set per sector. With filtering on, it is
            // cleared and refilled with one set per series of labelled boxes, the layout that the
            // show-or-clear loop and getArcSegments index by series; without filtering each label
            // is rebuilt directly.
            PieSector sector;
            for (int _currentSeriesSetNumber=0; _currentSeriesSetNumber<seriesCount; _currentSeriesSetNumber++)
            {        
                // Foreach series...
                PieSeries series = (PieSeries)theSeries.get(_currentSeriesSetNumber);
                sectorTotal = series._getNumSectors();
                
                ArrayPointFloat3 boundingBoxVertices = new ArrayPointFloat3(new Dimensions(0));
                ArrayDouble filteringPriorities = new ArrayDouble(new Dimensions(0));

                for (int sectorNumber=0; sectorNumber<sectorTotal; sectorNumber++)
                {
                    sector = (PieSector)series._getSector(sectorNumber);
                
                    if (filteringEnabled)
                    {
                        // If the sector has a label...
                        if (sector.getZOffset())
                        // Get the bounding box
                        {
                            ArrayPointFloat3 background = sector.getProjectedBackground(context);
                            for (int _index=0; _index<background.getNumValues(); _index++)
                                boundingBoxVertices.pushBack(background.getValue(_index));
                            if (this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.SMALLER_OF_THE_TWO)
                            { 
                                // Same priority signs as in pass two, one value per vertex.
                                double percent = -sector.getPercent();
                                for (int _index=0; _index<background.getNumValues(); _index++)
                                    filteringPriorities.pushBack(percent);
                            }
                            else if (this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.BIGGER_OF_THE_TWO)
                            { 
                                double percent = sector.getPercent();
                                for (int _index=0; _index<background.getNumValues(); _index++)
                                    filteringPriorities.pushBack(percent);
                            }
                        }
                    }
                    else
                    {
                        sector.updateLabelBackground(context);
                    }
                }
                if (filteringEnabled)
                {
                    if ((this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.SMALLER_OF_THE_TWO) ||
                        (this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.BIGGER_OF_THE_TWO))
                        labelOverlapUtil.addBoundingBoxes(boundingBoxVertices, LabelFilteringEnum.ALL, filteringPriorities);    
                    else if (this.labelFilteringAttribute.getValue() == PieLabelFilteringEnum.ALL_EXCEPT_AT_ENDS)
                        labelOverlapUtil.addBoundingBoxes(boundingBoxVertices, LabelFilteringEnum.ALL_EXCEPT_AT_ENDS);    
                    else
                        labelOverlapUtil.addBoundingBoxes(boundingBoxVertices, LabelFilteringEnum.ALL);  
                }
            }
        }

        // If label filtering is enabled...
        if (filteringEnabled)
        {
            // Redo the filtering now
            labelOverlapUtil.filterBehindAndObscuredBoundingBoxes();
            // At this point there is one set per series, so entry N belongs to series N and its
            // flags follow that series' labelled sectors in order.
            ArrayList filterOutBoundingBoxes = this.labelOverlapUtil.getFilterOutBoundingBoxes();
            
            // Show the labels that were not filtered out, clear the others
            int seriesLabelMap;
            for (int _currentSeriesSetNumber=0; _currentSeriesSetNumber<seriesCount; _currentSeriesSetNumber++)
            {        
                PieSeries series = (PieSeries)theSeries.get(_currentSeriesSetNumber);
                sectorTotal = series._getNumSectors();
                seriesLabelMap = 0;
                for (int sectorNumber=0; sectorNumber<sectorTotal; sectorNumber++)
                {
                    PieSector sector = (PieSector)series._getSector(sectorNumber);
                    // If the sector has a label
                    if (sector.getZOffset())
                    {
                        // seriesLabelMap counts labelled sectors only, matching how the series set
                        // was filled; a kept label is rebuilt and a filtered one cleared.
                        if (!(((boolean[])filterOutBoundingBoxes.get(_currentSeriesSetNumber))[seriesLabelMap]))
                            sector.updateLabelBackground(context);
                        else
                            sector.clearLabel();
                        seriesLabelMap++;
                    }
                    else
                    {
                        // Sectors without a label are cleared as well.
                        sector.clearLabel();
                    }
                } 
            }
        }
    }

    // Update the leader lines of the labels
    private void getArcSegments()
    {
        // Rebuilds or clears leader lines; filter flags are read from the same per-series sets
        // that end filterLabels, so this must run after that method within the same draw.
        boolean filteringSCRsEnabled = (this.labelFilteringAttribute.getValue() != PieLabelFilteringEnum.NONE);
        
        int seriesLabelIndex;
        int sectorTotal;
        PieSector selectedSector;
        boolean labelFilteredOut;
        ArrayList filterOutBoundingBoxes = this.labelOverlapUtil.getFilterOutBoundingBoxes();
        int seriesCount = theSeries.size();
        for (int seriesNumber=0; seriesNumber<seriesCount; seriesNumber++)
        {
            // A series' own showLabelLeaders wins when the user set it; otherwise the chart
            // setting applies. Series without leaders are left untouched.
            PieSeries series = (PieSeries)theSeries.get(seriesNumber);
            // If the series shows label leaders...
            if (((series.isShowLabelLeadersSetByUser()) && (series.getShowLabelLeaders())) ||
                (!(series.isShowLabelLeadersSetByUser()) && (getShowLabelLeaders())))            
            {
                // ...and the chart is regenerated, or fitting or filtering is on...
                if (_regeneratePieChart || 
                    (series.getLabelFitting() != PieLabelFittingEnum.NONE) || 
                     filteringSCRsEnabled)
                {
                    // When called from drawComponent _regeneratePieChart is true, so every series
                    // that shows leaders is processed.
                    seriesLabelIndex=0;
                    sectorTotal = series._getNumSectors();
    
                    for (int sectorNumber=0; sectorNumber < sectorTotal; sectorNumber++)
                    {
                        selectedSector = (PieSector)series._getSector(sectorNumber);
                        if (filteringSCRsEnabled)
                        {
                            // A sector without label gets no leader
                            if (!selectedSector.getZOffset())
                            {
                                selectedSector.clearLeader();
                                continue;
                            }
                            // seriesLabelIndex counts only labelled sectors, the same order in
                            // which filterLabels built the series set.
                            labelFilteredOut = (((boolean[])filterOutBoundingBoxes.get(seriesNumber))[seriesLabelIndex]);
                            if (!labelFilteredOut)
                            {
                                // resetCalculatedFontSize builds the two-point leader from the
                                // cached anchor and end points.
                                selectedSector.resetCalculatedFontSize();
                            }
                            else
                            {
                                selectedSector.clearLeader();
                            }
                            seriesLabelIndex++ ;
                        }                
                        else
                        {
                            // Without filtering every sector is handed on; unlabelled ones return
                            // early inside resetCalculatedFontSize.
                            selectedSector.resetCalculatedFontSize();
                        }
                    }
                    
                }
            }
        }
    }

        /**
         * Represents a single data series of a <code>PieChart</code>.
         * 
         * @see PieChart
         * 
         */
    public class PieSeries extends PieChartBase.PieSeriesBase
    {
        /**
         * The owning chart, handed to every PieSector this series creates.
         */
        private PieChart chart2;

        /**
         * Public constructor.
         * 
         * @param pieChart the pie chart that contains this series
         * 
         * @param pieSetNumber the set number of this series
         * 
         * @param setPosition the relative location of this series within the set of series
         */
        public PieSeries(PieChart pieChart, int pieSetNumber, int setPosition) 
        {
            // The field initializers below run after this super call returns and before the next
            // statement, so the three attributes exist when they are added to the list.
            super(pieChart, pieSetNumber, setPosition);
            
            // Add any property bucket list objects
            AttributeList attributeList = this.getAttributeList();
            // Only the three staggering attributes are added here; they are built without a value
            // of their own and marked INHERITABLE under the chart's attribute names.
            attributeList.addAttribute(this.labelFittingAttribute);
            attributeList.addAttribute(this.levelStepFactorAttribute);
            attributeList.addAttribute(this.maxNumLevelsAttribute);
            
            // Assign
            this.chart2 = pieChart;
        }
        
        /**
         * Instantiates a new PieSector child of this <code>PieSeries</code>.
         * 
         * @param sectorIndex the position of this sector relative to others in the series
         * 
         * @return the new <code>PieSector</code> instance
         */
        @Override
        protected PieChartBase.PieSectorBase _newSector(int sectorIndex)
        {
            // Each sector gets both the chart and this series: it reads clearance and radial
            // offset from the chart and the step factor from the series.
            PieSector newSector = new PieSector(this.chart2, this, sectorIndex);
            
            // Add as a child sector to be rendered and hit-tested
            this.addChild(newSector);
            
            return newSector;
        }

        /**
         * Returns the sector whose index is <code>position</code>.
         * 
         * @param position the index of the sector within this series
         *   
         * @return the <code>PieSector</code> instance
         */
        public synchronized PieSector getSector(int position)
        {
            // Narrows the base lookup to PieSector.
            return (PieSector)_getSector(position);
        }
        

        private AttributeEnum labelFittingAttribute = new AttributeEnum("pieLabelFitting", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeDouble levelStepFactorAttribute = new AttributeDouble("pieLevelStepFactor", AttributeBehaviorModeEnum.INHERITABLE);
        private AttributeInt maxNumLevelsAttribute = new AttributeInt("pieMaxNumLevels", AttributeBehaviorModeEnum.INHERITABLE);

        /**
         * Gets the label fitting mode of this series.
         * 
         * @return the PieSeries label fitting mode.
         *  
         */
        public final synchronized PieLabelFittingEnum getLabelFitting()
        {
            // filterLabels reads this value per series to choose NORMAL, COARSELY_STAGGERED,
            // FINELY_STAGGERED or NONE behaviour.
            return (PieLabelFittingEnum)this.labelFittingAttribute.getValue();
    
        }
        
        /**
         * Sets the label fitting mode of this series.
         * 
         * @param newLabelFittingValue The label fitting mode value.
         */
        public final synchronized void setLabelFitting(PieLabelFittingEnum newLabelFittingValue)
        {
            // The update request goes to the enclosing chart, not to the series.
            if ((getLabelFitting() != newLabelFittingValue) || (this.labelFittingAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
            {
                this.labelFittingAttribute.setValue(newLabelFittingValue);
                PieChart.this.sendUpdateNeeded();
            }
        }
    
        /**
         * Gets the label level step factor of this series. 
         * 
         * @return the label level step factor
         *  
         */
        public final synchronized double getLevelStepFactor()
        {
            // Used by isSector, clearSectorState and resetSurfaceColor as the radial step per
            // level, multiplied by the sector's _numRowsColumns.
            return this.levelStepFactorAttribute.getValue().doubleValue();
        }

        /**
         * Sets the label level step factor of this series.
         * 
         * @param newLevelStepFactor the label level step factor
         */
        public final synchronized void setLevelStepFactor(double newLevelStepFactor)
        {
            if ((getLevelStepFactor() != newLevelStepFactor) || (this.levelStepFactorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
            {
                this.levelStepFactorAttribute.setValue(new Double(newLevelStepFactor));
                PieChart.this.sendUpdateNeeded();
            }
        }
    
        /**
         * Gets the max number of levels that the labels can get staggered
         * 
         * @return the maximum number of staggering levels for the labels
         *  
         */
        public final synchronized int getMaxNumLevels()
        {
            // Each label of this series may reach at most level maxNumLevels - 1; a value of 1
            // keeps every label at level 0.
            return this.maxNumLevelsAttribute.getValue().intValue();
        }
    
        /**
         * Sets the max number of levels that the labels can get staggered
         * 
         * @param newMaxNumLevelsPerLevelTemplate the maximum number of staggering levels for the labels
         *  
         */
        public final synchronized void setMaxNumLevels(int newMaxNumLevelsPerLevelTemplate)
        {
            if ((getMaxNumLevels() != newMaxNumLevelsPerLevelTemplate) || (this.maxNumLevelsAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
            {
                this.maxNumLevelsAttribute.setValue(new Integer(newMaxNumLevelsPerLevelTemplate));
                PieChart.this.sendUpdateNeeded();
            }
        }
    
        /**
         * Resets the specified PieSeries property back to its default value.
         * 
         * @param property the property to set to its default value
         *  
         */
        public synchronized void resetProperty(PieSeriesPropertyEnum property)
        {
            // As in PieChart.resetProperty, null fails instanceof and throws
            // IllegalArgumentException.
            if (!(property instanceof PieSeriesPropertyEnum))
            {
                throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
            }
            // Determine the range of properties to be reset
            int firstPropertyId = ((property == PieSeriesPropertyEnum.ALL) ? PieSeriesPropertyEnum.NODE_DATA_INDEX.ordinal() : property.ordinal());
            // ALL covers NODE_DATA_INDEX through Z_POSITION; the array below must follow the enum
            // order because entries are found by ordinal offset.
            int lastPropertyId = ((property == PieSeriesPropertyEnum.ALL) ? PieSeriesPropertyEnum.Z_POSITION.ordinal() : property.ordinal());
            boolean visualChanged = false;
            int baseOrdinal = PieSeriesPropertyEnum.NODE_DATA_INDEX.ordinal();
            IAttribute propertyAttributes[] = {
                this._nodeDataIndex,
                this._colorIndex,
                this._heightIndex,
                this._labelIndex,
                this._labelTemplate,
                this.labelFittingAttribute, 
                this.levelStepFactorAttribute,
                this.maxNumLevelsAttribute,
                this._showLabelLeaders,
                this._xSeriesPosition,
                this._ySeriesPosition,
                this._zSeriesPosition };
            // Every slot holds an attribute, so no null check is needed; an update is sent only if
            // some reset attribute was SET_BY_USER.
            for (int nextPropertyId=firstPropertyId; nextPropertyId<=lastPropertyId; nextPropertyId++)
            {
                visualChanged = (visualChanged || 
                                 (propertyAttributes[nextPropertyId-baseOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                // Reset the property
                propertyAttributes[nextPropertyId-baseOrdinal].resetValue();
            }
            
            // Send an update if necessary
            if (visualChanged)
                PieChart.this.sendUpdateNeeded();
            
        }
    
    }
    
    /**
     * One sector of a series, adding cached leader and label geometry plus the staggering state,
     * its level and extra radius, that filterLabels drives.
     */
    public class PieSector extends PieChartBase.PieSectorBase
    {
        /**
         * labelPercentageOffset is the label radius as a multiple of the outer radius, copied from
         * the chart in setSectorProperties.
         */
        private double labelPercentageOffset;
        /**
         * extraRadius is the radial push accumulated by setCalculatedFontSize, cleared whenever
         * the position or level is reset.
         */
        private double extraRadius;
        private PieSeries series;
        private PieChart chart;
        
        // Cached leader and label geometry and their dirty flags
        private boolean positionDirty;
        /**
         * positionDirty guards anchorPoint, labelLayoutDirty guards endPoint and baselineDirty
         * guards baselineVector and upVector; all start false with null points, so nothing is
         * computed until a setter marks them.
         */
        private boolean labelLayoutDirty;
        private boolean baselineDirty;
        private PointFloat3 anchorPoint;
        private PointFloat3 endPoint;
        private PointFloat3 baselineVector;
        private PointFloat3 upVector;
        /**
         * Offsets from the last setSectorProperties; getEnd restores them after a grid layout has
         * moved the sector.
         */
        private float initialXOffset;
        private float initialYOffset;
        /**
         * Current staggering level, 0 at rest.
         */
        private int levelIndex;
        /**
         * One TextLayout is reused for every label computation, so each call overwrites its
         * strings, coordinates and style.
         */
        private TextLayout textLayout;
        
        /**
         * Public constructor.
         * 
         * @param chart The chart that contains this sector
         * 
         * @param series The series that contains this sector
         * 
         * @param index Sequential position within parent series
         */
        public PieSector(PieChart chart, PieSeries series, int index) 
        {
            super(series, index);
                        
            this.series = series;
            this.chart = chart;
            
            this.positionDirty = false;
            this.labelLayoutDirty = false;
            this.baselineDirty = false;
            this.extraRadius = 0;
            this.levelIndex = 0;
            
            this.textLayout = new TextLayout();
            this.anchorPoint = null;
            this.endPoint = null;
            this.baselineVector = null;
            this.upVector = null;
            this.initialXOffset = 0;
            this.initialYOffset = 0;
            
        }

        /**
         * Overrides the base setter so that new geometry also resets the staggering state and
         * every cache.
         */
        @Override
        protected void setSectorProperties(String label,
                                    DataTagEnum dataTag, 
                                    double percentage, 
                                    double start, 
                                    double end, 
                                    double outer, 
                                    double inner, 
                                    float xOffset, 
                                    float yOffset,
                                    float zOffset,
                                    boolean negativeHeight,
                                    double labelPercentageOffset,
                                    int rowIndex,
                                    int numRowsColumns)
        {
            // The base class receives the labelPercentageOffset argument, while this class then
            // keeps the chart's current radial offset instead.
            super.setSectorProperties(label, dataTag, percentage, start, end, outer, inner, xOffset, yOffset, zOffset, negativeHeight, labelPercentageOffset, rowIndex, numRowsColumns);

            // Set any subclass-only changes
            this.labelPercentageOffset = chart.getLabelRadialOffset();
            // The offsets are remembered so getEnd can undo grid moves; all caches are marked
            // dirty and the level restarts at 0.
            this.initialXOffset = xOffset;
            this.initialYOffset = yOffset;
            this.positionDirty = true;
            this.labelLayoutDirty = true;
            this.baselineDirty = true;
            this.levelIndex = 0;
            this.extraRadius = 0;
            }
        
        // Rebuild the leader line geometry
        private void resetCalculatedFontSize()
        {
            // Leaders exist only for labelled sectors.
            if (!(this.getZOffset()))
                return;
            // Create the leader line vertex data and node info 
            ArrayInt indicesTemp = new ArrayInt(new Dimensions(2));
            ArrayPointFloat3 verticesTemp = new ArrayPointFloat3(new Dimensions(2));
    
            // Both points come from the caches and are recomputed only when their dirty flags are
            // set.
            PointFloat3 selectedStippleVertex = resetSurfaceStipple();
            PointFloat3 selectedLabelVertex = getSurfaceNode(); 
            // Fill in the two leader ends
            indicesTemp.setValue(0, 0);
            verticesTemp.setValue(0, new PointFloat3(selectedStippleVertex));
                
            indicesTemp.setValue(1, 1);            
            verticesTemp.setValue(1, new PointFloat3(selectedLabelVertex));
    
            // A two-vertex field with one line cell joining the anchor to the leader end.
            UnstructuredField field = new UnstructuredField(verticesTemp);
            field.addCellSet(new LineCellSet(indicesTemp));
                
            _leaderNode.setField(field);
        }

        
        private void updateLabelBackground(Context context)
        {
            // Ensure there is some content
            if (!(this.getZOffset()))
            {
                return;
            }
            
            // Create the label background geometry and node info objects
            Dimensions backgroundDimensionsObject = new Dimensions(4);
            ArrayPointFloat3 backgroundVerticesObject = new ArrayPointFloat3(backgroundDimensionsObject);
            
            // Lays out the text with a border and copies the first four background vertices into a
            // single quadrilateral.
            ArrayPointFloat3 labelVertices = this.getLabelVertices(context);
            for (int vertex=0; vertex<4; vertex++)
            {
                backgroundVerticesObject.setValue(vertex, new PointFloat3(labelVertices.getValue(vertex)));
            }
            
            // Create the label background object and assign it to the node
            UnstructuredField labelBackgroundField = new UnstructuredField(backgroundVerticesObject);
            labelBackgroundField.addCellSet(new QuadrilateralCellSet(1));
            this._labelBackgroundNode.setField(labelBackgroundField);
            this._labelBackgroundNode.setVisible(true);
            // The opacity attribute is created on first use and attached to the background node;
            // its value is set to 0.0 on every call.
            if (this._labelBackgroundSurfaceOpacity == null)
            {
                this._labelBackgroundSurfaceOpacity = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
                this._labelBackgroundNode.getAttributeList().addAttribute(this._labelBackgroundSurfaceOpacity);
            }
            if (this._labelBackgroundSurfaceOpacity != null)
                this._labelBackgroundSurfaceOpacity.setValue(new Double(0.0));
            
            
            // Create the label string vertex data and node info                      
            ArrayInt indicesTemp = new ArrayInt(new Dimensions(1));
            ArrayPointFloat3 verticesTemp = new ArrayPointFloat3(new Dimensions(1));
            ArrayString stringsTemp = new ArrayString(new Dimensions(1));
        
            // The label point lies on the sector bisector at the isSector radius; offset 1.25,
            // outer radius 1, level 0 and no extra radius place it 1.25 from the sector's offset
            // point.
            float newX = _xOffset + (float)(Math.cos(_start + (_end - _start)/2.0) * isSector());
            float newY = _yOffset + (float)(Math.sin(_start + (_end - _start)/2.0) * isSector());
            
            float newZ;
            // With height 2 and labelHeightOffset 0.25 a positive sector puts the label at zOffset
            // + 0.5, while a negative one measures down from the top, at zOffset + 2 - 0.5.
            if(this._negativeHeight) 
            {
                newZ = _zOffset + (float)_height - (float)(_height * _labelHeightOffset);   
            } 
            else 
            {
                newZ = _zOffset + (float)(_height * _labelHeightOffset);
            }
                
            indicesTemp.setValue(0, 0);
            verticesTemp.setValue(0, new PointFloat3(newX, newY, newZ));
            
            stringsTemp.setValue(0, this._label);
            
            // Create the label string data object and assign it to the node
            UnstructuredField labelField = new UnstructuredField(verticesTemp);
            PointCellSet pointCellSet = new PointCellSet(indicesTemp);
            DataArray dataArray = new DataArray(stringsTemp);
            // The string carries the sector's data tag into the label field.
            dataArray.setTag(this._dataTag);
            pointCellSet.addCellData(dataArray);
            labelField.addCellSet(pointCellSet);
            this._labelNode.setField(labelField);
        }
        
        // Move the sector and reset the label layout
        private void setXOffset(float value)
        {
            // Moving a sector invalidates all three caches and restarts its staggering at level 0
            // with no extra radius.
            this._xOffset = value;
            this.positionDirty = true;
            this.labelLayoutDirty = true;
            this.baselineDirty = true;
            this.levelIndex = 0;
            this.extraRadius = 0;
        }

        /**
         * Same resets as setXOffset; the grid layout calls both together.
         */
        private void setYOffset(float value)
        {
            this._yOffset = value;
            this.positionDirty = true;
            this.labelLayoutDirty = true;
            this.baselineDirty = true;
            this.levelIndex = 0;
            this.extraRadius = 0;
        }


        /**
         * Only the leader end is invalidated: the label moves along the same bisector, so the
         * anchor stays put, and the flattened leader direction is unchanged while the end stays
         * beyond the outer radius.
         */
        private void setLevelIndex(int index)
        {
            this.labelLayoutDirty = true;
            this.levelIndex = index; 
        }

        /**
         * Returns levelIndex, the current staggering level, which filterLabels compares with
         * maxNumLevels - 1.
         */
        private int getStart()
        {
            return this.levelIndex;
        }
        
        /**
         * This adds to the extra radius added to the label and leader distances, on top of any
         * earlier value.
         */
        private void setCalculatedFontSize(double extraRadius)
        {
            this.labelLayoutDirty = true;
            // Accumulates: calls with 0.25 and then 0.1 leave 0.35 until a reset sets it back to
            // zero.
            this.extraRadius += extraRadius; 
        }
    
        // Restore the original offsets and reset the label layout; returns whether the offsets had changed
        private boolean getEnd()
        {
            // Full reset to the rest state, including level 0 and no extra radius.
            this.positionDirty = true;
            this.labelLayoutDirty = true;
            this.baselineDirty = true;
            this.levelIndex = 0;
            this.extraRadius = 0;
            
            // True only when the current offsets differ from those stored by setSectorProperties.
            boolean positionChanged = ((this.initialXOffset != this._xOffset) || (this.initialYOffset != this._yOffset));
            this._xOffset = this.initialXOffset;
            this._yOffset = this.initialYOffset;
            
            return positionChanged;
        }
        
        // Radial distance of the label position
        private double isSector()
        {
            // Label radius is outer × offset + level × step × outer + extraRadius, where step is
            // the series step factor times _numRowsColumns (0.1 without a series). Outer 1, offset
            // 1.25, factor 0.25, one row-column and level 2 give 1.25 + 0.5 = 1.75.
            double step = ((this.series == null) ? 0.1 : this.series.getLevelStepFactor()) * this._numRowsColumns;
            return (this._outer * this.labelPercentageOffset + (this.levelIndex) * step * this._outer + this.extraRadius);
        }
        
        // Radial distance of the leader line end
        private double clearSectorState()
        {
            double step = ((this.series == null) ? 0.1 : this.series.getLevelStepFactor()) * this._numRowsColumns;    
            double labelClearance = (this.chart == null) ? .03 : this.chart.getLabelRadialClearance();
            // Leader end radius is the isSector formula with its base term shrunk by the chart
            // clearance (0.03 without a chart); with the same numbers, 1.25 × 0.97 + 0.5 = 1.7125.
            return (this._outer * this.labelPercentageOffset * (1.0 - labelClearance) + (this.levelIndex) * step * this._outer + this.extraRadius);
        }
        
        /**
         * Lays out the label in textLayout and returns its background vertices, projected or not;
         * an unlabelled sector yields an empty array, which leaves its set in the overlap helper
         * empty.
         */
        private ArrayPointFloat3 computeLabelVertices(Context drawingContext, boolean _projectVertices)
        {
            // No vertices if there's no label
            if (!(this.getZOffset()))
                return new ArrayPointFloat3(new Dimensions(0));
            // Create the label string vertex data and node info                      
            ArrayInt indicesTemp = new ArrayInt(new Dimensions(1));
            ArrayPointFloat3 verticesTemp = new ArrayPointFloat3(new Dimensions(1));
            ArrayString stringsTemp = new ArrayString(new Dimensions(1));
        
            // Same label point as in updateLabelBackground.
            float newX = this._xOffset + (float)(Math.cos(this._start + (this._end - this._start)/2.0) * isSector());
            float newY = this._yOffset + (float)(Math.sin(this._start + (this._end - this._start)/2.0) * isSector());
            
            float newZ;
            if(this._negativeHeight) 
            {
                newZ = this._zOffset + (float)this._height - (float)(this._height * this._labelHeightOffset);    
            } 
            else 
            {
                newZ = this._zOffset + (float)(this._height * this._labelHeightOffset);
            }
                
            indicesTemp.setValue(0, 0);
            verticesTemp.setValue(0, new PointFloat3(newX, newY, newZ));
                        
            stringsTemp.setValue(0, this._label);
    
            this.textLayout.setStrings(stringsTemp);
            this.textLayout.setCoords(verticesTemp);
            
            // Alignment runs before the text attributes are copied, so the alignment, baseline and
            // up vector it sets are the values read below.
            this.alignLabelText(drawingContext);
            
            this.textLayout.setFontFamily(this._fontFamily.getValue());
            this.textLayout.setFontSize(this._fontSize.getValue().doubleValue());
            this.textLayout.setFontStyle((FontStyleEnum)this._fontStyle.getValue());
            this.textLayout.setFontWeight((FontWeightEnum)this._fontWeight.getValue());
            this.textLayout.setTextUnderlined(this._textUnderlined.getValue().booleanValue());
            this.textLayout.setTextStrikeThrough(this._textStrikeThrough.getValue().booleanValue());
            this.textLayout.setTextAutoFlip(this._textAutoFlip.getValue().booleanValue());
            this.textLayout.setTextBaselineVector(this._textBaselineVector.getValue());
            this.textLayout.setTextColor(this._textColor.getValue());
            this.textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)this._textHorizontalAlignment.getValue());
            this.textLayout.setTextJustification((TextJustificationEnum)this._textJustification.getValue());
            this.textLayout.setTextMode((TextModeEnum)this._textMode.getValue());
            this.textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum)this._billboardTextSizeMode.getValue());
            this.textLayout.setTextRotation(this._textRotation.getValue().doubleValue());
            this.textLayout.setTextScale(this._textScale.getValue().doubleValue());
            this.textLayout.setTextUpVector(this._textUpVector.getValue());
            this.textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum)this._textVerticalAlignment.getValue());
            this.textLayout.setTextDataTag(this._dataTag);
            
            // Lay out the text
            Matrix4x4 matrix = new Matrix4x4(this._matrix.getMatrix());
            // Projected boxes without a border are what filterLabels compares; unprojected ones
            // with a border feed the visible label background.
            if (_projectVertices)
            // If projected vertices are required...
            {
                this.textLayout.setBorder(false);
                this.textLayout.layoutOnPoints(drawingContext, matrix, false, false, true);
                return this.textLayout.getProjectedLabelBackgroundVertices();
            }
            else
            // ...otherwise, unprojected vertices
            {
                this.textLayout.setBorder(true);
                this.textLayout.layoutOnPoints(drawingContext, matrix, false, false, false);
                return this.textLayout.getLabelBackgroundVertices();
            }
    
        }
    
        private void alignLabelText(Context context)
        {
            // Applies the same alignment rules as updateLabelAlignment to this sector alone, each
            // time its label is laid out, and returns without changes while either leader point is
            // still null.
            IReadOnlyCamera camera = context.getCamera();
            Matrix4x4 viewMatrix = camera.getViewTransform();
            Matrix4x4 projectionMatrix = camera.getProjection();
            Matrix4x4 viewProjection = new Matrix4x4(this._matrix.getMatrix());
            viewProjection.premultiply(viewMatrix);
            viewProjection.premultiply(projectionMatrix);
            // Scale X by aspect ratio
            Viewport vp = context.getViewport();
            if (vp != null)
                viewProjection.premultiply(Matrix4x4.createScale(vp.getAspectRatio(), 1, 1));
            // Get these points in normalized-projection coordinate space
            PointFloat3 anchor = this.resetSurfaceStipple();
            PointFloat3 end = this.getSurfaceNode();
            if (anchor == null || end == null)
                return;
            
            PointFloat3 upReference = PointFloat3.crossProduct(new PointFloat3(0, 0, 1), PointFloat3.subtract(end, anchor));
            upReference.add(anchor);
            PointFloat4 anchorPoint4 = new PointFloat4(anchor);
            PointFloat4 endPoint4 = new PointFloat4(end);
            PointFloat4 upReference4 = new PointFloat4(upReference);
            viewProjection.transform(anchorPoint4, anchorPoint4);
            viewProjection.transform(endPoint4, endPoint4);
            viewProjection.transform(upReference4, upReference4);
            PointFloat3 projectedAnchor = new PointFloat3(anchorPoint4.project());
            PointFloat3 projectedEnd = new PointFloat3(endPoint4.project());
            PointFloat3 projectedUpReference = new PointFloat3(upReference4.project());
            // Subtract the anchor projection from the end one to get the direction
            PointFloat3 sectorVector = PointFloat3.subtract(projectedEnd, projectedAnchor);
            projectedUpReference.subtract(projectedAnchor);
    
            if (((TextModeEnum)this._textMode.getValue()) == TextModeEnum.BILLBOARD)
            // If billboarded mode...
            {
                // Calculate the appropriate text alignment based on the direction of the sector direction vector
                sectorVector.normalize();
                // Same 0.4 thresholds as in updateLabelAlignment.
                if (Math.abs(sectorVector.getX()) < 0.4)
                {
                    this.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
                }
                else if (sectorVector.getX() < 0)
                {
                    this.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
                }
                else
                {
                    this.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
                }
                if (Math.abs(sectorVector.getY()) < 0.4)
                {
                    this.setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
                }
                else if (sectorVector.getY() < 0)
                {
                    this.setTextVerticalAlignment(TextVerticalAlignmentEnum.TOP);
                }
                else
                {
                    this.setTextVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);
                }
            }
            else
            // Otherwise, if non-billboarded mode...
            {
                // The baseline follows the leader direction, flipped when it points to the left of the camera
                this.setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
                PointFloat3 baselineVector = new PointFloat3(this.isNegativeHeight());
                PointFloat3 upVector = new PointFloat3(this.getInner());
                if (sectorVector.dotProduct(camera.getRightVector()) < 0)
                {
                    this.setTextBaselineVector(baselineVector.negate());
                    this.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
                }
                else
                {
                    this.setTextBaselineVector(baselineVector);
                    this.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT);
                }
                this.setTextUpVector(upVector);
            }
        }
    
        /**
         * Each call lays textLayout out again, so the box always reflects the current level and
         * extra radius.
         */
        private ArrayPointFloat3 getProjectedBackground(Context context)
        {
            return this.computeLabelVertices(context, true);
        }
        
        // Lay out the label and return its background vertices
        private ArrayPointFloat3 getLabelVertices(Context drawingContext)
        {
            return this.computeLabelVertices(drawingContext, false);            
        }

        // Radial distance of the label position one level further out
        private double resetSurfaceColor()
        {
            // Radius one level beyond the current one, used by ring fitting as the radius later
            // series must clear; with the isSector numbers at level 2 it gives 1.25 + 0.75 = 2.0.
            double levelUpOffset = 1.0 * this.labelPercentageOffset;
            
            double step = ((this.series == null) ? 0.1 : this.series.getLevelStepFactor()) * this._numRowsColumns;        
            
            return (this._outer * levelUpOffset + (this.levelIndex + 1) * step * this._outer + this.extraRadius);
        }
    
        // Get the anchor point of the leader on the pie side
        private PointFloat3 resetSurfaceStipple()
        {
            // The anchor sits on the sector's outer edge along the bisector; its Z snaps to the
            // base, the middle or the top depending on labelHeightOffset.
            if (this.positionDirty)
            {
                float newX = this._xOffset + (float)(this._outer * Math.cos(this._start + (this._end - this._start)/2.0));
                float newY = this._yOffset + (float)(this._outer * Math.sin(this._start + (this._end - this._start)/2.0));
                float newZ = this._zOffset;
                if (this._negativeHeight)
                {
                    // Negative sectors: offset below 0.1 puts the anchor at the top, below 1.0 at
                    // the middle, otherwise at zOffset; height 2 and offset 0.5 give zOffset + 1.
                    if (this._labelHeightOffset < 0.1)
                    {
                        newZ = (float)(newZ + this._height);
                    }
                    else if (this._labelHeightOffset < 1.0)
                    {
                        newZ = (float)(newZ + this._height * 0.5);
                    }
                }
                else
                {
                    // Positive sectors: offset 1.0 or more puts the anchor at the top, at least
                    // 0.1 at the middle, otherwise at zOffset.
                    if (this._labelHeightOffset >= 1.0)
                    {
                        newZ =(float)(newZ + this._height);
                    }
                    else if (this._labelHeightOffset >= 0.1)
                    {
                        newZ = (float)(newZ + this._height * 0.5);
                    }
                }
                this.anchorPoint = new PointFloat3(newX, newY, newZ);
                this.positionDirty = false;
            }
            return this.anchorPoint;
        }
        
        // Compute the end of the leader line...
        private PointFloat3 getSurfaceNode()
        {
            // Recomputed only after a position, level or extra radius change, at the
            // clearSectorState radius.
            if (this.labelLayoutDirty)
            {
            float newX = this._xOffset + (float)(clearSectorState() * Math.cos(this._start + (this._end - this._start) / 2.0));
            float newY = this._yOffset + (float)(clearSectorState() * Math.sin(this._start + (this._end - this._start) / 2.0));
            // Z is pulled toward the base by the chart's label height clearance: positive height
            // 2, offset 0.5 and clearance 0.03 give zOffset + 0.97.
            double labelZClearance = (this.chart == null) ? 0.03 : this.chart.getLabelHeightClearance();
    
            float newZ;
            if(this._negativeHeight) 
            {
                newZ = this._zOffset + (float)this._height - (float)(this._height * this._labelHeightOffset * (1.0 - labelZClearance));    
            } 
            else 
            {
                newZ = this._zOffset + (float)(this._height * this._labelHeightOffset * (1.0 - labelZClearance));
            }
    
            this.endPoint = new PointFloat3(newX, newY, newZ);
            this.labelLayoutDirty = false;
            }
            return this.endPoint;
        }
    
       // Compute the horizontal leader direction (baseline) and the up vector perpendicular to it
        private void getHeight2()
        {
            // Zeroing Z before normalizing keeps the baseline in the XY plane whatever the heights
            // of the two leader ends.
            this.baselineVector = PointFloat3.subtract(this.getSurfaceNode(), this.resetSurfaceStipple());
            this.baselineVector.setValue(2, 0f);
            this.baselineVector.normalize();
            this.upVector = PointFloat3.crossProduct(this.baselineVector, new PointFloat3((float)0.f, (float)0.f, (float)-1.f));
        }
    
        // Get the label baseline vector
        private PointFloat3 isNegativeHeight()
        {
            // Either accessor recomputes both vectors and clears the shared flag, so the other one
            // then returns the cached pair.
            if (this.baselineDirty)
            {
                this.getHeight2();
                this.baselineDirty = false;
            }
            return this.baselineVector;
        }        
    
       // Get the label up vector
        private PointFloat3 getInner()
        {
            if (this.baselineDirty)
            {
                this.getHeight2();
                this.baselineDirty = false;
            }
            return this.upVector;
        }
        
        // Get the start angle of the sector
        private double getXOffset()
        {
            // Returns _start, the sector's start angle, which the grid layout uses for the
            // bisector.
            return this._start;
        }
    
        // Get the end angle of the sector
        private double getYOffset()
        {
            // Returns _end, the sector's end angle.
            return this._end;
        }
    
        /**
         * Returns whether this sector has a non-empty label.
         * 
         * @return true if the sector has a label
         */
        private boolean getZOffset()
        {
            // Null and empty labels both count as no label; such sectors get no leader or label
            // text and an empty box.
            return ((this._label != null) && (this._label.length() != 0));
        }
    
        /**
         * Resets the specified PieSector property back to its default value.
         * 
         * @param property the property to set to its default value
         *  
         */
        public synchronized void resetProperty(PieSectorPropertyEnum property)
        {
            // Null fails instanceof and throws IllegalArgumentException.
            if (!(property instanceof PieSectorPropertyEnum))
            {
                throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
            }
            // Determine the range of properties to be reset
            int firstPropertyId = ((property == PieSectorPropertyEnum.ALL) ? PieSectorPropertyEnum.EXPLODE_SCALE.ordinal() : property.ordinal());
            // ALL covers EXPLODE_SCALE through RAISE_SCALE; the two-entry array must follow the
            // enum order.
            int lastPropertyId = ((property == PieSectorPropertyEnum.ALL) ? PieSectorPropertyEnum.RAISE_SCALE.ordinal() : property.ordinal());
            boolean visualChanged = false;
            int baseOrdinal = PieSectorPropertyEnum.EXPLODE_SCALE.ordinal();
            IAttribute propertyAttributes[] = {
                this._explodeScale,
                this._raiseScale};
            for (int nextPropertyId=firstPropertyId; nextPropertyId<=lastPropertyId; nextPropertyId++)
            {
                visualChanged = (visualChanged || 
                                 (propertyAttributes[nextPropertyId-baseOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                // Reset the property
                propertyAttributes[nextPropertyId-baseOrdinal].resetValue();
            }
            
            // Send an update if necessary
            if (visualChanged)
                PieChart.this.sendUpdateNeeded();
            
        }
    
    }
    
}
