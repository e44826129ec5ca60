package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;

/**
 * Base class for axes. Among other things it builds the label bounding box and label extent geometry.
 */
abstract public class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
    private static final String          copyrightNotice = "Copyright 1997-2012 Example Vendor";
    
    /**
     * 1-based coordinate index used as x, y and z for each wall
     */
    protected static final int[] XWALL =
    { 2, 1, 1, 3, 3, 2 };

    protected static final int[] YWALL =
    { 3, 3, 2, 2, 1, 1 };

    protected static final int[] ZWALL =
    { 1, 2, 3, 1, 2, 3 };

    
    /**
     * Shared 0.0 value written into every label box and extent surface opacity attribute.
     */
    private static final Double	  zeroDouble = new Double(0.0);
    
    private static final double[][]      cornerSigns =
        {
            {
               -1.0, 1.0, 1.0, -1.0
            },
            {
               -1.0, 1.0, 1.0, -1.0
            },
            {
               -1.0, 1.0, 1.0, -1.0
            }
        };

    protected double                      _d1;

    protected double                      _d2;

    protected double                      _e1;

    protected double                      _e2;

    protected double                      _f1;

    protected double                      _f2;

    protected double                      _planeLevel;

    protected int                         _wall;

    protected boolean                     _measuring;

    protected LabelUnitTextData[]         _labelData;

    protected int                         _labelDataCount;

    protected int                         _labelLevelCount;

    protected AttributeEnum               _textMode;

    protected AttributeEnum               _labelEnds;

    protected ArrayList<GeometrySceneNode> _labelBoundingBoxesGeom;
    protected ArrayList<AttributeDouble> _labelBoundingBoxesSurfaceOpacity;
    protected ArrayList<GeometrySceneNode> _labelExtentsGeom;
    protected ArrayList<AttributeDouble> _labelExtentsSurfaceOpacity;
    
    protected boolean                     _createPolarAxis = false;

    private boolean alignLabelAnglesRelativeToAxis = false;
    private boolean dirtyLayout = false;
    
    private int						defaultAngle = 180;

    /**
     * Builds one quadrilateral per visible label, grouped by label level, as either bounding boxes
     * on the current wall or extent boxes, depending on which. When _measuring is set it only
     * widens the axis extents. Otherwise it creates or updates one geometry node and one opacity
     * attribute per level.
     */
    protected final void generateLabelBoxes(AxisElementEnum which, Context context)
    {
        // if there are no labels to display, exit
        int validLabelCount = _labelDataCount;
        // This first check treats all labels as one run. SUPPRESS_ENDS removes two, so an axis
        // with two or fewer labels builds nothing.
        if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
            || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            --validLabelCount;
        if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
            || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            --validLabelCount;
        if (validLabelCount <= 0)
        {
            return;
        }

        // Each wall's three entries are a permutation of 1 to 3. Converted to 0-based, they name
        // the point components that receive the label's in-plane x, its in-plane y and the plane
        // level. _wall must lie in 0 to 5.
        int xwall = XWALL[_wall] - 1;
        int ywall = YWALL[_wall] - 1;
        int zwall = ZWALL[_wall] - 1;

        // count the labels on each level, and if there are no labels at a particular level, then
        // make no box geometry for them

        int usedLevels = 0;
        // Levels run from 0 to usedLevels, and usedLevels never exceeds _labelLevelCount, so each
        // array needs one more slot than the level count.
        int usedLabels[] = new int[Math.abs(_labelLevelCount) + 1];
        int visibleUsedLabels[] = new int[Math.abs(_labelLevelCount) + 1];
        int labelVisStart[] = new int[Math.abs(_labelLevelCount) + 1];

        if (_labelLevelCount == 0)
        {
            // if there is no jagged label mode, then all labels are on level 0
            usedLabels[usedLevels] = _labelDataCount;
            visibleUsedLabels[usedLevels] = _labelDataCount;
            labelVisStart[usedLevels] = 0;
        }
        else
        {
            // with jagged labels, a new level starts at each label that marks one
            usedLabels[usedLevels] = 0;
            visibleUsedLabels[usedLevels] = 0;
            labelVisStart[usedLevels] = 0;

            for (int i = 0; i < _labelDataCount; i++)
            {
                // Once usedLevels reaches _labelLevelCount, later labels that mark a new level
                // stay on the last level, which keeps the index inside the arrays. A negative
                // _labelLevelCount never passes this test, so every label stays on level 0.
                if (_labelData[i].startsNewLevel() && usedLevels < _labelLevelCount)
                {
                    ++usedLevels;
                    usedLabels[usedLevels] = 1;
                    labelVisStart[usedLevels] = i;
                }
                else
                    usedLabels[usedLevels]++;
            }
        }

        // "knock off" the heads/tails based on suppress mode
        for (int thisLevel = 0; thisLevel <= usedLevels; thisLevel++)
        {
            int thisCount = usedLabels[thisLevel];

            if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST
                || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            {
                // Dropping the first label moves the level's start past it, whether or not that
                // label is visible.
                --thisCount;
                ++labelVisStart[thisLevel];
            }

            if (_labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST
                || _labelEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS)
            {
                // The level's last label is found from the already trimmed start and count. With
                // start 0 and count 5, SUPPRESS_ENDS gives start 1 and count 4, so the last label
                // is 1 + 4 - 1 = 4.
                int lastIndex = labelVisStart[thisLevel];
                // The last label is only dropped when it is visible. An invisible one stays in the
                // count but adds nothing in the visibility pass below.
                if (_labelData[lastIndex + thisCount - 1].isVisible())
                    --thisCount;
            }

            usedLabels[thisLevel] = thisCount;
            // This value is provisional; the next loop replaces it with the count of visible
            // labels.
            visibleUsedLabels[thisLevel] = thisCount;
        }

        // get the number of visible labels for each level
        for (int thisLevel = 0; thisLevel <= usedLevels; thisLevel++)
        {
            int visCount = 0;
            int i = 0;
            int labX = labelVisStart[thisLevel];
            while (i < usedLabels[thisLevel])
            {
                if (_labelData[labX].isVisible())
                    ++visCount;
                i++;
                labX++;
            }
            visibleUsedLabels[thisLevel] = visCount;
        }

        // get rid of any levels that will be empty
        if (usedLevels > 0)
        {
            // Move the levels that still have visible labels to the front, keeping their order, so
            // the per-level geometry lists stay densely indexed. If none remain, level 0 is kept
            // with a zero visible count and nothing gets built.
            int trueLevels = -1;
            for (int i = 0; i <= usedLevels; i++)
            {
                if (visibleUsedLabels[i] > 0)
                {
                    if (++trueLevels != i)
                    {
                        visibleUsedLabels[trueLevels] = visibleUsedLabels[i];
                        labelVisStart[trueLevels] = labelVisStart[i];
                        usedLabels[trueLevels] = usedLabels[i];
                    }
                }

            }
            if (trueLevels == -1)
                trueLevels = 0;
            usedLevels = trueLevels;
        }

        // This branch only feeds label corners into the axis extents; no scene node is created or
        // changed.
        if (_measuring)
        {
            // we're measuring, so we need to get the limiting extents of the labels.
            for (int thisLevel = 0; thisLevel <= usedLevels; thisLevel++)
            {
                if (visibleUsedLabels[thisLevel] > 0)
                {
                    int nLabels = visibleUsedLabels[thisLevel];
                    Dimensions innerNodeDims = new Dimensions(4 * nLabels);

                    // four corner points per visible label
                    ArrayPointFloat3 innerNodeLocs = new ArrayPointFloat3(innerNodeDims);
                    int k = 0;
                    int i = 0;

                    int labX = labelVisStart[thisLevel];
                    while (i < usedLabels[thisLevel])
                    {
                        if (_labelData[labX].isVisible())
                        {
                            for (int ic = 0; ic < 4; ic++)
                            {
                                if (which == AxisElementEnum.LABEL_BOUNDING_BOX)
                                {
                                    double waX = _labelData[labX].getCornerX(ic);
                                    double waY = _labelData[labX].getCornerY(ic);

                                    // The corner goes through an affine map into wall coordinates.
                                    // With _d1 = 2, _e1 = 0 and _f1 = 1, a corner at waX = 3 lands
                                    // at 7 on the wall's first in-plane axis.
                                    PointFloat3 newLoc = new PointFloat3();

                                    // place the corner on the plane of the current wall
                                    newLoc.setValue(xwall,
                                        (float) (waX * _d1 + waY * _e1 + _f1));
                                    newLoc.setValue(ywall,
                                        (float) (waX * _d2 + waY * _e2 + _f2));
                                    newLoc.setValue(zwall, (float) _planeLevel);

                                    innerNodeLocs.setValue(k, newLoc);

                                }
                                else if (which == AxisElementEnum.LABEL_EXTENT_BOX)
                                {

                                    PointFloat3 newLoc = new PointFloat3();
                                    // Extent corners are already 3D points, so they are copied
                                    // straight into x, y and z with no wall mapping.
                                    newLoc.setValue(0, _labelData[labX].getExtentX(ic));
                                    newLoc.setValue(1, _labelData[labX].getExtentY(ic));
                                    newLoc.setValue(2, _labelData[labX].getExtentZ(ic));

                                    innerNodeLocs.setValue(k, newLoc);
                                }
                                k++;
                            }
                        }
                        i++;
                        labX++;

                    }

                    updateAxisExtents(innerNodeLocs);

                }

            }
        }
        else
        {
            // put together the geometry, on each used level that has labels.

            for (int thisLevel = 0; thisLevel <= usedLevels; thisLevel++)
            {
                if (visibleUsedLabels[thisLevel] > 0)
                {
                    int nLabels = visibleUsedLabels[thisLevel];
                    // Four points per visible label. k ends at exactly 4 * nLabels because only
                    // visible labels inside usedLabels are written.
                    Dimensions innerNodeDims = new Dimensions(4 * nLabels);
    
                    // four corner points per visible label
                    ArrayPointFloat3 innerNodeLocs = new ArrayPointFloat3(innerNodeDims);
    
                    // make an array string for the image map areas
                    ArrayString labelTexts = null;
                    AxisImageMapAreaParser labelTextParser = null;
                    String labelTemplate = getLabelImageMapTemplate();
                    // Image map areas are only built for 3D text with a template. Otherwise
                    // labelTexts stays null and no cell data is attached.
                    if ( labelTemplate != null && 
                         _textMode.getValue() == TextModeEnum.THREE_D )
                    {
                        Dimensions labelTextDims = new Dimensions(nLabels);
                        labelTexts = new ArrayString(labelTextDims);
                        labelTextParser =  new AxisImageMapAreaParser(labelTemplate);
                    }
    
                    int k = 0;
                    int i = 0;
    
                    int labX = labelVisStart[thisLevel];
                    while (i < usedLabels[thisLevel])
                    {
                        if (_labelData[labX].isVisible())
                        {
                            for (int ic = 0; ic < 4; ic++)
                            {
                                if (which == AxisElementEnum.LABEL_BOUNDING_BOX)
                                {
                                    double waX = _labelData[labX].getCornerX(ic);
                                    double waY = _labelData[labX].getCornerY(ic);
    
                                    PointFloat3 newLoc = new PointFloat3();
    
                                    // place the corner on the plane of the current wall
                                    newLoc.setValue(xwall,
                                        (float) (waX * _d1 + waY * _e1 + _f1));
                                    newLoc.setValue(ywall,
                                        (float) (waX * _d2 + waY * _e2 + _f2));
                                    newLoc.setValue(zwall, (float) _planeLevel);
    
                                    innerNodeLocs.setValue(k, newLoc);
    
                                }
                                else if (which == AxisElementEnum.LABEL_EXTENT_BOX)
                                {
    
                                    PointFloat3 newLoc = new PointFloat3();
                                    newLoc.setValue(0, _labelData[labX].getExtentX(ic));
                                    newLoc.setValue(1, _labelData[labX].getExtentY(ic));
                                    newLoc.setValue(2, _labelData[labX].getExtentZ(ic));
    
                                    innerNodeLocs.setValue(k, newLoc);
                                }
                                k++;
                            }
    
                            // image map area of the label's quadrilateral
                            if(labelTexts != null)
                            {
                                // k has just moved past this label's four corners, so k / 4 - 1 is
                                // its position among the visible labels. The third visible label
                                // leaves k at 12, which gives index 2, one entry per quadrilateral
                                // cell.
                                int xLabelIndex = (k / 4) - 1;
                                	String labelText = _labelData[labX].getImageMapText();
                                	// Falls back to the display text when the label has no
                                	// separate image map text.
                                	if( labelText == null )
                                		labelText = _labelData[labX].getText();
                                 labelTexts.setValue( xLabelIndex,
                                 		labelTextParser.buildArea(labelText, _labelData[labX].getValue()));
                            }
    
                            if( _createPolarAxis )
                            {
                                // Called after this label's four corners are written, so k is one
                                // past its last corner.
                                orientTickQuad(alignLabelAnglesRelativeToAxis, innerNodeLocs, k);
                            }

                        }
                        i++;
                        labX++;
                    }
                    
                    UnstructuredField innerNodeField = new UnstructuredField(innerNodeLocs);
    
                    // One quadrilateral per visible label, matching the 4 * nLabels nodes.
                    QuadrilateralCellSet innerNodeCellSet = new QuadrilateralCellSet(nLabels);
                    innerNodeField.addCellSet(innerNodeCellSet);
    
                    if( labelTexts != null )
                    {
                        DataArray da = new DataArray( labelTexts );
                        da.setTag( DataTagEnum.IMAGE_MAP_AREA );
                        innerNodeCellSet.addCellData( da );
                    }
    
                    if (which == AxisElementEnum.LABEL_BOUNDING_BOX)
                    {
                        // this level of label boxes doesn't exist, so we have to create it. 
                        if (_labelBoundingBoxesGeom.size() < (thisLevel + 1))
                        {
                        	// Appending here lands at index thisLevel only because every lower
                        	// level was built earlier in this loop or in an earlier call. After
                        	// the compaction above, no level below usedLevels has zero visible
                        	// labels, so none is skipped.
                        	_labelBoundingBoxesGeom.add(new GeometrySceneNode(innerNodeField));
                            addChild(_labelBoundingBoxesGeom.get(thisLevel));
                        }
                        else
                        {
                        	_labelBoundingBoxesGeom.get(thisLevel).setField(innerNodeField);
                        	// Reused nodes are made visible again. Nodes for levels above
                        	// usedLevels are left as they are.
                        	_labelBoundingBoxesGeom.get(thisLevel).setVisible(true);
                        }

                        if(_createPolarAxis){
                        	// For polar axes, these boxes are kept out of the scene extents while
                        	// dirtyLayout is false.
                        	_labelBoundingBoxesGeom.get(thisLevel).getSceneNodeAttributes()
                            .setExcludeFromSceneExtents(!dirtyLayout);
                        }                    
                        
                        // The opacity list runs parallel to the geometry list. It gains one
                        // INHERITABLE attribute per new level, attached to that level's node only
                        // once.
                        if (_labelBoundingBoxesSurfaceOpacity.size() < (thisLevel + 1)){
                            AttributeList thisAttributeList = _labelBoundingBoxesGeom.get(thisLevel).getAttributeList();
                        	_labelBoundingBoxesSurfaceOpacity.add(
                        			new AttributeDouble("surfaceOpacity", 
                        					     AttributeBehaviorModeEnum.INHERITABLE));
                        	thisAttributeList
                                .addAttribute(_labelBoundingBoxesSurfaceOpacity.get(thisLevel));
                        }
                        
                        // Surface opacity is reset to zero on every pass, overriding any value set
                        // in between.
                        if ( _labelBoundingBoxesSurfaceOpacity.get( thisLevel ) != null )
                            _labelBoundingBoxesSurfaceOpacity.get( thisLevel ).setValue(zeroDouble);
                    }
                    else if (which == AxisElementEnum.LABEL_EXTENT_BOX)
                    {
                        // if we don't have enough boxes created yet, keep creating them.
                        if (_labelExtentsGeom.size() < (thisLevel + 1))
                        {
                            GeometrySceneNode labelExtents = new GeometrySceneNode(innerNodeField);
                            
                            // label extents should never be pickable
                            labelExtents.getSceneNodeAttributes().setPickableSceneNode(false);
                            
                            _labelExtentsGeom.add( labelExtents   );
                            addChild(_labelExtentsGeom.get(thisLevel));
                        }
                        else
                        {
                        	_labelExtentsGeom.get(thisLevel).setField(innerNodeField);
                        	_labelExtentsGeom.get(thisLevel).setVisible(true);
                        }

                        if(_createPolarAxis){
                        	_labelExtentsGeom.get(thisLevel).getSceneNodeAttributes()
                            .setExcludeFromSceneExtents(!dirtyLayout);
                        }                    

                        if (_labelExtentsSurfaceOpacity.size() < (thisLevel + 1)){
                            AttributeList thisAttributeList = _labelExtentsGeom.get(thisLevel).getAttributeList();
                            
                            _labelExtentsSurfaceOpacity.add(
                            		new AttributeDouble("surfaceOpacity", 
                                                      AttributeBehaviorModeEnum.INHERITABLE));
                            
                            thisAttributeList
                                .addAttribute(_labelExtentsSurfaceOpacity.get(thisLevel));
                        }
                        
                        if ( _labelExtentsSurfaceOpacity.get( thisLevel ) != null )
                            _labelExtentsSurfaceOpacity.get( thisLevel ).setValue(zeroDouble);
                    }
                }
            }
        }
    }
    

}
