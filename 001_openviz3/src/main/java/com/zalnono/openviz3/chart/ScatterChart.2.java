package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.util.ArrayList;

//====================================================================
/**
 * ScatterChart component
 * 
 */
public class ScatterChart  extends ComponentSceneNode
                                     implements IContextFieldDispatched, IChartComponent
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final String PRODUCT_CODE = "OV31/65479";    
    
// private member variables
    
    private FieldSourceProxy fieldSource;
    private AxisMapSourceProxy xAxisSource;
    private AxisMapSourceProxy yAxisSource;
    private AxisMapSourceProxy zAxisSource;
    private CategoryAxisMapSource categoryAxisMap;
    private ValueAxisMapSource valueAxisMap;
    private SeriesAxisMapSource seriesAxisMap;	
    private SeriesAxisMapSource secondSeriesAxisSource;
    
    private boolean axisMapsValid;
    
    private AttributeEnum labelFilteringAttribute;
    private AttributeEnum labelFittingAttribute;    
    private AttributeDataMap colorAttribute;
    private AttributeDataMap colorMapAttr;
    private AttributeDataMap colorDataMap;    
    private AttributeInt renderQualityAttribute;
    private AttributeDataMap colorMapAttribute;
    
    private ArrayList<ScatterSeries> series;
    private ArrayInt colorIndices;
    
    // labels
    private LabelProperties labelProperties;

    private GroupSceneNode labelGroup;
    
    private AttributeMatrix4x4 groupMatrixAttribute = null;
    private Matrix4x4 baseMatrix = new Matrix4x4();
    
    // Variables used to filter labels based on overlap
    private PolygonOverlapUtil overlapUtil = null;   
    
    // Drawing is skipped until this flag is set
    private boolean contextReady;

//+++ Methods invoked by the framework:

    /**
     * Performs actual drawing
     * 
     * @param p_context
     *            the context
     */
    @Override
    public synchronized void drawComponent(Context p_context)
    {
        // if the context isn't ready, do nothing.
    	if (!contextReady)
    	{
    		// Drawing needs the context to be marked ready, a connected field source and a field
    		// from it; each missing piece makes this a silent no-op.
    		return;
    	}

		// if the field isn't connected, do nothing.
		if (!this.fieldSource.isConnected())
		{
			return;
		}

		// if the field isn't available, do nothing.
		if (this.fieldSource.getSource().getField() == null)
		{
			return;
		}

		// OK, everything looks fine to draw the component
        this.baseMatrix = createAxisOrderMatrix();
        // The axis-order matrix is rebuilt on every draw and pushed to the group before any label
        // layout, so labels are laid out under the current axis order.
        this.groupMatrixAttribute.setMatrix(this.baseMatrix);

        // Compute the points-units to work-box-units 
        // conversion factor for the context. Needed to
        // place and scale the labels correctly.
        _computePointsToWorkBoxUnitsFactor(p_context);
        
        // Recompute the glyph scales.
        updateGlyphScales();
        
		// Compute the label scale matrices.
		updateLabelScaleMatrices();

        // For filtering labels based on overlap

		boolean labelProgressFiltering = false;
		boolean labelProgressivePlacement = false;
		this.overlapUtil.clearBoundingBoxes();

		// The loop stops early once both flags are true, since scanning more series cannot change
		// either one. Series with a blank label template never set them.
		int numSeries = series.size();
		// Find out if any of the series have to do filtering or progressive placement
		for (int i=0; ((i<this.series.size()) 
                        && !(labelProgressFiltering && labelProgressivePlacement)); i++)
		{
		    ScatterSeries sSeries = this.getSeriesAt(i);
		    String labelTemplate = sSeries.getLabelTemplate();
                    
                    if (labelTemplate != null && labelTemplate.length() > 0) {
			        labelProgressFiltering = labelProgressFiltering 
			        	|| (sSeries.getLabelFiltering() != LabelFilteringEnum.NONE);
			        labelProgressivePlacement = labelProgressivePlacement 
			        	|| (sSeries.getLabelFitting() != LabelFittingEnum.NONE);
		        }
		}

		// Lay out the labels of each series and collect their bounding boxes
		for (int i=0; (i<this.series.size()); i++)
		{
		    ScatterSeries sSeries = this.getSeriesAt(i);
		    String labelTemplate = sSeries.getLabelTemplate();
                    sSeries.swapWrappedTexts();
                    
                    if (labelTemplate != null && labelTemplate.length() > 0) {
                        // Without progressive placement, each series adds all its label boxes as
                        // one set, so overlap indexes line up one-to-one with non-blank series.
                        if (!labelProgressivePlacement) {
                            sSeries.layoutLabels(p_context, labelProgressFiltering);
				
                            if (labelProgressFiltering) {
                                this.overlapUtil.addBoundingBoxes(sSeries.getLabelBackgroundVertices(), sSeries.getLabelFiltering());
                            }
                        } else {
                            // With progressive placement, each label's four background vertices
                            // become their own set, so overlap indexes line up one-to-one with
                            // labels, across series in order. For example, series with 3 and 2
                            // labels give sets 0-2 and 3-4.
                            sSeries.layoutLabels(p_context, labelProgressivePlacement);
                            ArrayPointFloat3 apf = sSeries.getLabelBackgroundVertices();
                            // Fitting NONE maps to filtering NONE. Any other fitting maps to ALL,
                            // so a staggered label stays a filtering candidate.
                            LabelFilteringEnum lfe = sSeries.getLabelFitting() == LabelFittingEnum.NONE ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;

                            // Each label box is one quad of 4 vertices: 12 vertices give 3 boxes.
                            // Integer division drops any trailing partial quad.
                            int numBackgroundBoxes = apf.getNumValues() / 4;

                            for (int j = 0; j < numBackgroundBoxes; j++) {
                                ArrayPointFloat3 apf2 = new ArrayPointFloat3(new Dimensions(4));

                                for (int k = 0; k < 4; k++) {
                                    apf2.setValue(k, apf.getValue(4 * j + k));
                                }

                                this.overlapUtil.addBoundingBoxes(apf2, lfe);
                            }
                        } // else
                        
                    } // if label not blank
                    
		} // for each series

		// If label progressive placement is used, find out whether any
		// label is filtered out and still has to be placed.
		boolean labelPlacementPending = false;
		if (labelProgressivePlacement)
		{
			// Overlap flags are computed once here, so the loop condition below reflects the
			// initial layout.
			this.overlapUtil.filterBehindAndObscuredBoundingBoxes();  
			
			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			int filterOutBoundingBoxesSize = filterOutBoundingBoxes.size();

			for (int i=0; (i<filterOutBoundingBoxesSize 
					&& !labelPlacementPending); i++)
			{
				// A null entry carries no overlap flags and never starts placement. Only element 0
				// of a non-null entry is read as the filtered-out flag.
				if (filterOutBoundingBoxes.get(i) != null) {
                    labelPlacementPending = ((boolean[])filterOutBoundingBoxes.get(i))[0];
                }
			}
			
		}

		CameraTypeEnum cameraType = p_context.getCamera().getType();
		// The 2D and orthographic 2.5D cameras rank candidates by data Y. All other cameras rank
		// by bounding-box depth.
		boolean shift2D = (cameraType == CameraTypeEnum.TWO_D
        		|| cameraType == CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D) ? true : false;

		// Last label chosen for fine placement in 3D
		int lastFinePlacementSeries = -1;
		int lastFinePlacementBoundingBoxIndex = -1;
		int lastFinePlacementSetNumber = -1;

        // Each pass moves obscured labels to their next wrap level. It repeats only while some
        // obscured label is still below its last level, so every label can advance at most
        // getMaxLevelsForLabel - 1 times.
        while (labelPlacementPending)
		{
			// For 3D charts: the label whose bounding box is closest to the camera
			boolean finePlacementFound = false;
			int finePlacementSeries = 0;
			int finePlacementItem = 0;
			int finePlacementBoundingBoxIndex = 0;
			int finePlacementSetNumber = -1;
			float finePlacementZ = 0.0F;
			labelPlacementPending = false;

			// For 2D charts: the highest label above positive Y data items
			int labelFinePlacementSeries = -1;
			int labelFinePlacementItem = -1;
			int labelFinePlacementBoundingBoxIndex = -1;
			double candidateY = 0.0;

			// and the lowest label below negative Y data items
			int lowFinePlacementSeries = -1;
			int lowFinePlacementItem = -1;
			int lowFinePlacementBoundingBoxIndex = -1;
			double lowCandidateY = 0.0;

			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			ArrayList obscuringBoundingBoxesSetNumbers = overlapUtil.getObscuringBoundingBoxesSetNumbers();
			int boundingBoxIndex = 0;

			for (int seriesPos=0; seriesPos < numSeries; seriesPos++)
			{
				int seriesIndex = seriesPos;
				ScatterSeries sSeries = this.getSeriesAt(seriesIndex);
				String labelTemplate = sSeries.getLabelTemplate();

				if ((labelTemplate == null) || (labelTemplate.length() == 0))
				{
					continue;
				}

                LabelFittingEnum labelFitting = sSeries.getLabelFitting();

                // boundingBoxIndex grows only for series with a non-blank template, matching the
                // per-label sets added above.
                int itemIndex = boundingBoxIndex;
                int labelCount = sSeries.getLabelCount();

				for (int itemPos=0; itemPos < labelCount; itemPos++)
				{
				    int actualItem = itemPos;
				    int actualBoundingBoxIndex = itemIndex;
					boolean labelFilter[] = (boolean []) filterOutBoundingBoxes
						.get(actualBoundingBoxIndex);
					                                              
					if (labelFilter != null && labelFilter[0])
					{
						// In 2D, when the obscuring label lies on the same side of
						// its data item, process the outermost of the two labels.
						if (shift2D)
						{
							boolean nextToLastItem = false;
							// Element 0 is the index of the set that obscures this label. The loop
							// below turns that global index into a series and an item by
							// subtracting each series' label count. For example, index 5 with
							// counts 3 and 4 gives series 1, item 2.
							int obscuringBoundingBoxIndex = ((int [])obscuringBoundingBoxesSetNumbers
								.get(actualBoundingBoxIndex))[0];
							int auxActualItemIndex = 0;
							int auxBoundingBoxIndex = obscuringBoundingBoxIndex;
							int auxActualSeriesIndex;
							for (auxActualSeriesIndex=0; auxActualSeriesIndex < numSeries; 
								auxActualSeriesIndex++)
							{
								int seriesLabelCount = this.getSeriesAt(auxActualSeriesIndex).getLabelCount();
								if (auxBoundingBoxIndex < seriesLabelCount)
								{
									auxActualItemIndex = auxBoundingBoxIndex;
									break;
								}
								
								auxBoundingBoxIndex -= seriesLabelCount;
							}
							
							ScatterSeries auxActualSeries 
								= this.getSeriesAt(auxActualSeriesIndex);
							// The two labels are compared only when their items sit on the same
							// side. isVisibleAt selects the positive-Y branch and its negation the
							// negative-Y branch.
							if (sSeries.isVisibleAt(actualItem) == 
									auxActualSeries.isVisibleAt(auxActualItemIndex))
							{
								PointFloat3 actualPoint = sSeries.getPointAt(actualItem);
								PointFloat3 auxActualPoint = auxActualSeries.getPointAt(
									auxActualItemIndex);
								if (sSeries.isVisibleAt(actualItem))
								{
									// Check positive Y data items
									nextToLastItem = (actualPoint.getY() < auxActualPoint.getY());
								}
								else
								{
									// Check negative Y data items 
									nextToLastItem = (actualPoint.getY() > auxActualPoint.getY());
								}									
							}

							// From here on, this iteration works on the obscuring label instead of
							// the current one. itemIndex still advances from the original
							// position.
							if (nextToLastItem)
							{
								// reassign actual values
								sSeries = auxActualSeries;
								actualBoundingBoxIndex = obscuringBoundingBoxIndex;
								seriesIndex = auxActualSeriesIndex;
								actualItem = auxActualItemIndex;
							}
						}

						// Coarse staggering advances every obscured label in the same pass, not
						// just one.
						if (labelFitting == LabelFittingEnum.COARSELY_STAGGERED)
						{
							if (sSeries.getWrapIndex(actualItem) 
									< sSeries.getMaxLevelsForLabel(actualItem) - 1)
							{
								sSeries.setWrapIndex(actualItem, 
										(sSeries.getWrapIndex(actualItem)+1));
					                                        
								labelPlacementPending = true;
							}

							LabelFilteringEnum labelFiltering 
						    	= (labelFitting == LabelFittingEnum.NONE) 
						    	? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;

							// Call this to obtain the correct bounding box vertices
						    ArrayPointFloat3 apf = sSeries.layoutLabelVertices(p_context, actualItem);
		
							// At the last wrap level the box gets filtering NONE, so it stops
							// being filtered and no longer keeps the loop alive.
							if (sSeries.getWrapIndex(actualItem) 
								== sSeries.getMaxLevelsForLabel(actualItem) - 1)
							{
								labelFiltering = LabelFilteringEnum.NONE;
							}

							this.overlapUtil.setBoundingBoxes(actualBoundingBoxIndex, apf, labelFiltering);
						}
						else if (labelFitting == LabelFittingEnum.FINELY_STAGGERED)
						{
							// Fine staggering only collects candidates here. At most one label per
							// side in 2D, or one label in 3D, is advanced after the series loop.
							if (sSeries.getWrapIndex(actualItem) 
									< sSeries.getMaxLevelsForLabel(actualItem) - 1)
							{
								labelPlacementPending = true;
								if (shift2D)
								{
									PointFloat3 actualPoint = sSeries.getPointAt(actualItem);
									if (sSeries.isVisibleAt(actualItem))
									{
										// In 2D the highest positive-Y label and the lowest
										// negative-Y label win, i.e. the outermost ones. The first
										// candidate on each side is taken unconditionally.
										if ((labelFinePlacementSeries == -1)
												|| (actualPoint.getY() > candidateY))
										{
											labelFinePlacementSeries = seriesIndex;
											labelFinePlacementItem = actualItem;
											labelFinePlacementBoundingBoxIndex 
												= actualBoundingBoxIndex;
											candidateY = actualPoint.getY();
										}
									}
									else if ((lowFinePlacementSeries == -1)
											|| (actualPoint.getY() < lowCandidateY))
									{
										lowFinePlacementSeries = seriesIndex;
										lowFinePlacementItem = actualItem;
										lowFinePlacementBoundingBoxIndex 
											= actualBoundingBoxIndex;
										lowCandidateY = actualPoint.getY();
									}
									finePlacementFound = true;
								} // if 2D
								else if (finePlacementFound)
								{
									// Keep the label whose bounding box has the smallest z-value
									ArrayPointFloat3 labelBoundingBoxes = this.overlapUtil.getBoundingBoxes(
										actualBoundingBoxIndex);
									float finePlacementMinZ = 
										labelBoundingBoxes.getValue(0).getZ();

									for (int j=1; j < 4; j++)
									{
										finePlacementMinZ 
										= Math.min(finePlacementMinZ, labelBoundingBoxes.getValue(j).getZ());
								    }

									// The smallest z among the box's 4 vertices ranks the label.
									// With <=, a tie goes to the later label.
									if (finePlacementMinZ <= finePlacementZ)
									{
										finePlacementSeries = seriesIndex;
										finePlacementItem = actualItem;
										finePlacementBoundingBoxIndex = actualBoundingBoxIndex;
										finePlacementZ = finePlacementMinZ;
										if (obscuringBoundingBoxesSetNumbers.get(actualBoundingBoxIndex) != null)
										{
											finePlacementSetNumber = ((int [])obscuringBoundingBoxesSetNumbers
												.get(actualBoundingBoxIndex))[0];
										}
									}
								}
								else
								{
									// The first label becomes the candidate
									finePlacementFound = true;
									finePlacementSeries = seriesIndex;
									finePlacementItem = actualItem;
									finePlacementBoundingBoxIndex = actualBoundingBoxIndex;
									if (obscuringBoundingBoxesSetNumbers.get(actualBoundingBoxIndex) != null)
									{
										finePlacementSetNumber = ((int [])obscuringBoundingBoxesSetNumbers
											.get(actualBoundingBoxIndex))[0];
									}

									// Set z with the minimum z-value of the bounding box
									ArrayPointFloat3 labelBoundingBoxes = this.overlapUtil.getBoundingBoxes(
										finePlacementBoundingBoxIndex);
									// The first candidate seeds finePlacementZ, so its initial 0
									// is never compared.
									finePlacementZ = labelBoundingBoxes.getValue(0).getZ();

									for (int j=1; j < 4; j++)
									{
										finePlacementZ 
										= Math.min(finePlacementZ, labelBoundingBoxes.getValue(j).getZ());
								    }
								} // if 3D
							}
							else if (sSeries.getWrapIndex(actualItem) 
									== sSeries.getMaxLevelsForLabel(actualItem) - 1)
							{
								LabelFilteringEnum labelFiltering = LabelFilteringEnum.NONE;
								
								this.overlapUtil.setLabelFilteringOption(
										actualBoundingBoxIndex, labelFiltering);
							}
						} // if LabelFitting.FINELY_STAGGERED
					} // if filtered out label
					itemIndex++;
				} // for the series items

				boundingBoxIndex += labelCount;

			}  // for each series

			// In 2D up to two labels move per pass, one above and one below the data.
			if (shift2D && finePlacementFound)
			{                                  
				if (labelFinePlacementSeries > -1)
				{
					ScatterSeries tempActualSeries = this.getSeriesAt(labelFinePlacementSeries);
					tempActualSeries.setWrapIndex(labelFinePlacementItem, 
						(tempActualSeries.getWrapIndex(labelFinePlacementItem)+1));

					LabelFilteringEnum labelFiltering = LabelFilteringEnum.ALL;

					// Call this to obtain the correct bounding box vertices
 					ArrayPointFloat3 apf = tempActualSeries.layoutLabelVertices(p_context,
						    								  				    labelFinePlacementItem);

					if (tempActualSeries.getWrapIndex(labelFinePlacementItem)
							== tempActualSeries.getMaxLevelsForLabel(labelFinePlacementItem) - 1)
					{
						labelFiltering = LabelFilteringEnum.NONE;
					}

					this.overlapUtil.setBoundingBoxes(labelFinePlacementBoundingBoxIndex, 
							apf, labelFiltering);
				}

				if (lowFinePlacementSeries > -1)
				{
					ScatterSeries tempActualSeries = this.getSeriesAt(lowFinePlacementSeries);
					tempActualSeries.setWrapIndex(lowFinePlacementItem, 
						(tempActualSeries.getWrapIndex(lowFinePlacementItem)+1));

					LabelFilteringEnum labelFiltering = LabelFilteringEnum.ALL;

					// Call this to obtain the correct bounding box vertices
 					ArrayPointFloat3 apf = tempActualSeries.layoutLabelVertices(
 														p_context,
 														lowFinePlacementItem);

					if (tempActualSeries.getWrapIndex(lowFinePlacementItem)
							== tempActualSeries.getMaxLevelsForLabel(lowFinePlacementItem) - 1)
					{
						labelFiltering = LabelFilteringEnum.NONE;
					}

					this.overlapUtil.setBoundingBoxes(lowFinePlacementBoundingBoxIndex, 
							apf, labelFiltering);
				}
			}
			else if (finePlacementFound)
			{
				if (lastFinePlacementSeries == -1)
				{
					lastFinePlacementSeries = finePlacementSeries;
					lastFinePlacementBoundingBoxIndex = finePlacementBoundingBoxIndex;
					lastFinePlacementSetNumber = finePlacementSetNumber;
				}
				else if ((finePlacementBoundingBoxIndex == lastFinePlacementBoundingBoxIndex)
						|| (finePlacementBoundingBoxIndex != lastFinePlacementSetNumber)
						|| (finePlacementSetNumber != lastFinePlacementBoundingBoxIndex))
				{
					lastFinePlacementSeries = finePlacementSeries;
					lastFinePlacementBoundingBoxIndex = finePlacementBoundingBoxIndex;
					lastFinePlacementSetNumber = finePlacementSetNumber;
				}
				
				ScatterSeries tempActualSeries = this.getSeriesAt(finePlacementSeries);
				tempActualSeries.setWrapIndex(finePlacementItem, 
					(tempActualSeries.getWrapIndex(finePlacementItem)+1));

				LabelFilteringEnum labelFiltering = LabelFilteringEnum.ALL;

				// Call this to obtain the correct bounding box vertices
				ArrayPointFloat3 apf = tempActualSeries.layoutLabelVertices(
														p_context,
														finePlacementItem);

 				// Once the advanced label reaches its last level it gets filtering NONE, so the
 				// loop cannot select it forever.
 				if (tempActualSeries.getWrapIndex(finePlacementItem) 
 					== tempActualSeries.getMaxLevelsForLabel(finePlacementItem) - 1)
 				{
 					labelFiltering = LabelFilteringEnum.NONE;
 				}

 				this.overlapUtil.setBoundingBoxes(finePlacementBoundingBoxIndex, 
 					apf, labelFiltering);
			}

			// Overlap flags must be recomputed after the boxes changed, or the next pass would
			// read stale flags.
			if (labelPlacementPending)
			{
				this.overlapUtil.filterBehindAndObscuredBoundingBoxes();
			}
		} // while more fine label placement are required.
                
		// After progressive placement the sets are per label. When filtering is on they are
		// rebuilt per series, which the final filtering step below indexes by series.
		if (labelProgressivePlacement)
		{
                if (labelProgressFiltering)
                {
                    this.overlapUtil.clearBoundingBoxes();
                }

			// Compute the bounding boxes of the labels including the labels
			// that were already fine placed.
			for (int i=0; i < numSeries; i++) {
                                ScatterSeries sSeries = this.getSeriesAt(i);
                                String labelTemplate = sSeries.getLabelTemplate();

                                if (labelTemplate != null && labelTemplate.length() > 0) {
                                    sSeries.layoutLabels(p_context, labelProgressFiltering);

                				if (labelProgressFiltering) {
                                        ArrayPointFloat3 apf = sSeries.getLabelBackgroundVertices();
                                        this.overlapUtil.addBoundingBoxes(apf, sSeries.getLabelFiltering());
                                    }
                                }
                        }
		}

		// If label filtering is used, update the list of labels that need to be displayed
		// for each series.
		if (labelProgressFiltering)
		{
			this.overlapUtil.filterBehindAndObscuredBoundingBoxes();  
			// Get the filtered out list of bounding boxes.            
			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			// This index counts only series with a non-blank template, matching how the sets were
			// added.
			int filterOutBoundingBoxesIndex = 0;
          
			for (int i=0; i < this.series.size(); i++)
			{
				ScatterSeries sSeries = this.getSeriesAt(i);
				String labelTemplate = sSeries.getLabelTemplate();

				if ((labelTemplate == null) || (labelTemplate.length() == 0))
				{
					continue;
				}
					// The following array can contain booleans indicating 
					//if label should not be drawn. 

				if (null != filterOutBoundingBoxes.get(filterOutBoundingBoxesIndex))
				{
					sSeries.setFilterOutLabels((boolean [])filterOutBoundingBoxes.get(filterOutBoundingBoxesIndex));
				}
				else
				{
					sSeries.setFilterOutLabels((boolean[]) null);
				}
				filterOutBoundingBoxesIndex++;
				// Label builders are refreshed after the filter flags are assigned, so they see
				// the current flags.
				sSeries.updateLabelBuilders();
				}
		}
		else
		{
			// Update label builder if the label template is not undefined. 
			for (int i=0; i < this.series.size(); i++)
			{
			    ScatterSeries sSeries = this.getSeriesAt(i);
			    String labelTemplate = sSeries.getLabelTemplate();

			    if ((labelTemplate != null) && (labelTemplate.length() > 0))
			    {
			        sSeries.updateLabelBuilders();
			    }
			}
		}
    }

    //+++ Series related functions

    /**
     * Apply the color-index mapping to a series
     *
     * @param p_series
     *            the index of the series
     */
    private void applyColorMapping(int p_series) {
		// Line and point colors are reset first, so an unset attribute or a null map leaves the
		// defaults rather than a stale mapped color.
		ScatterSeries sSeries = this.series.get(p_series);
		
		// first reset the colors to the default values
		sSeries.resetLineColor();
		sSeries.resetPointColor();	
		
		if (this.colorAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			IDataMapSource dataMap = this.colorAttribute.getValue();
			
			if (dataMap != null) {
				IDataMap iDataMap = dataMap.getDataMap();			
				
				int[] indices = new int[1];
				indices[0] = p_series;
				ArrayInt indexArray = new ArrayInt(indices);
				
				// Map and cast to ArrayColor
				Color colorValue = new ArrayColor(iDataMap.mapValues(indexArray, null).getArray()).getValue(0);
				
				sSeries.updateLineColor(colorValue);
				sSeries.updatePointColor(colorValue);
			}
		}
    }

    /**
     * Apply the object mapping to a series
     *
     * @param p_series
     *            the index of the series
     */
    private void applyObjectMapping(int p_series) {
		// The glyph is reset first, so with no mapping the series keeps the default glyph.
		this.series.get(p_series).resetGlyph();
			
		if (this.colorMapAttr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			IDataMapSource dataMap = this.colorMapAttr.getValue();
			
			if (dataMap != null) {
				IDataMap iDataMap = dataMap.getDataMap();			
				
				int[] indices = new int[1];
				indices[0] = p_series;
				ArrayInt indexArray = new ArrayInt(indices);
				
				// Map and cast to ArrayObject
				IFieldSource objectValue = (IFieldSource)new ArrayObject(iDataMap.mapValues(indexArray, null).getArray()).getValue(0);
			    this.series.get(p_series).updateGlyph(objectValue);
			}
		}
    }

    /**
     * Apply the pattern-index mapping to a series
     *
     * @param p_series
     *            the index of the series
     */
    private void applyIndexMapping(int p_series) {
		// The line pattern index is reset first, so with no mapping the series keeps its default
		// pattern.
		this.series.get(p_series).resetLinePatternIndex();	
			
		if (this.colorDataMap.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			IDataMapSource dataMap = this.colorDataMap.getValue();
			
			if (dataMap != null) {
				IDataMap iDataMap = dataMap.getDataMap();			
				
				int[] indices = new int[1];
				indices[0] = p_series;
				ArrayInt indexArray = new ArrayInt(indices);
				
				// Map and cast to ArrayInt
				ArrayInt intValue = new ArrayInt(iDataMap.mapValues(indexArray, null).getArray());
				this.series.get(p_series).updateLinePatternIndex(intValue.getValue(0));
				}
		}
    }

    /**
     * Create a new scatter chart series
     *
     * @param p_xIndex
     *            the index of the x axis dimension
     * @param p_yIndex
     *            the index of the y axis dimension
     * @param p_zIndex
     *            the index of the z axis dimension
     * @return the created series
     */
    public synchronized ScatterSeries newSeries(int p_xIndex, int p_yIndex, int p_zIndex) {
		// The series index is the list size at creation. The node is inserted at the matching
		// child position, ahead of the label group.
		ScatterSeries newSeries = new ScatterSeries(this.series.size());
		newSeries.setXIndex(p_xIndex);
	    newSeries.setYIndex(p_yIndex);
	    newSeries.setZIndex(p_zIndex);
	    newSeries.attachToChart(this);
	    this.series.add(newSeries);
	    this.insertChildAt(newSeries, this.series.size()-1);
	    
	    // set label properties
	    newSeries.setLabelProperties(this.labelProperties);
		
		// Adding a series invalidates the axis maps and requests a redraw.
		this.axisMapsValid = false;
		sendUpdateNeeded();
		
		return newSeries;
    }

    /**
     * Create a new scatter chart series
     *
     * @return   the created series
     */
    public synchronized ScatterSeries newScatterSeries() {
	ScatterSeries newSeries = new ScatterSeries(this.series.size());
	newSeries.attachToChart(this);
	// Unlike newSeries, this variant sets no axis indexes and marks its layout as pending.
	newSeries.setLayoutPending(true);
	this.series.add(newSeries);
	this.insertChildAt(newSeries, this.series.size()-1);

        // set label properties
        newSeries.setLabelProperties(this.labelProperties);

	this.axisMapsValid = false;
	sendUpdateNeeded();
	return newSeries;
    }

    /**
     * Get the scatter chart series at the given index
     *
     * @return the series at the given index, null if the index is out of range
     */    
    public synchronized ScatterSeries getSeries(int p_index) {
		// Out-of-range indexes return null here. getSeriesAt throws instead.
		if ((p_index >= 0) && (p_index < this.series.size())) {
			return this.series.get(p_index);
		}
		return null;
    }

    /**
     * Get the scatter chart series at the given index
     *
     * @return the series at the given index
     */    
    private ScatterSeries getSeriesAt(int p_index) {
    	return this.series.get(p_index);
    }

    /**
     * Free all series and remove as children
     */
    public synchronized void freeAllSeries() {
		// clear label group
		labelGroup.removeAllChildren();
		
		// clear each series
		for (int i = 0; i < this.series.size(); i++) {
		    this.series.get(i).removeAllChildren();
		}
		
		// clear the array list
		this.series.clear();	
		
		// clear the component chart node
		this.removeAllChildren();

		// add back the label group
		this.addChild(labelGroup);

		this.axisMapsValid = false;
		sendUpdateNeeded();
		
		return;        
    }

    /**
     * Frees a particular scatter chart series - note that this completely deletes the
     * series from the chart. Calls to getSeries will reflect this removal. 
     *
     * @param p_index
     *          Index to the series to delete
     */
    public synchronized void removeSeries(int p_index) {
		// An out-of-range index removes nothing but still invalidates the axis maps and requests
		// an update.
		if ((p_index >= 0) && (p_index < this.series.size())) {
		    ScatterSeries toBeRemoved = this.series.get(p_index);

		    this.series.remove(toBeRemoved);

		    toBeRemoved.removeAllChildren();

		    this.removeChild(toBeRemoved);
		}
		this.axisMapsValid = false;
		sendUpdateNeeded();
    }
    
    /**
     * Given a scene node, determine which scatter chart series 
     * the scene node belongs to
     *
     * @param p_node
     *            the picked scene node
     * @return the picked scatter chart series, null if none were picked
     */    
    public synchronized ScatterSeries getPickedSeries(ISceneNode p_node) {
		// Only nodes whose direct parent is a series or its label node are matched. The first
		// matching series wins.
		IGroupSceneNode parent = p_node.getParentSceneNode();
		
		for (ScatterSeries current : this.series) {
		    if (parent == current.getLabelSceneNode()) {
		        return current;
		    } else if (parent == current) {
		    	return current;
		    }
		}
		return null;
    }
    
    /**
     * Given a series picked (returned from getPickedSeries) and the
     * mesh index of that particular item (returned from pick action),
     * determine the data index of the specific item on that particular
     * series
     *
     * @param p_node
     *            the picked scene node
     * @param p_index
     *            the mesh index of the picked scene node
     * @return the data index of the picked item
     */
    public synchronized int getPickedIndex(ISceneNode p_node, int p_index) {
    	
		IGroupSceneNode parent = p_node.getParentSceneNode();
		
		for (int i = 0; i < this.series.size(); i++) {
		    ScatterSeries current = this.series.get(i);
		    
		    // see if the picked item belongs to this
		    if (parent == current) {
		       // make sure the chart has a mapped position geometry
				if (current.isRebuildPending()) {
				    IFieldSource _fieldSource = fieldSource.getSource();
					if (_fieldSource == null) {
					    return -1;
					}
					
					IField inField = _fieldSource.getField();
					if (inField == null) {
					    return -1;
					}
				    
				    // map the data
			    	this.mapCoordinates(new FieldAdapter(inField), i);
				    
				    // colorIndices is shared and overwritten by every mapCoordinates call, so it
				    // is read right after mapping this series.
				    return this.colorIndices.getValue(p_index);
				} else {
				    return p_index;
				}
		    }
		}
		
		return -1;
    }

    
    /**
     * Given a selection list, determine which scatter chart series 
     * was selected
     *
     * @param p_list
     *            the selection list
     * @return the index of the selected series, -1 if none were selected
     */    
    public synchronized int getSelectedSeries(ISelectionList p_list) {
		if (p_list == null) {
		    return -1;
		}
		
		int numItems = p_list.getNumberSelectedSceneNodes();
		
		// The first selected node that belongs to a series decides the result.
		for (int i = 0; i < numItems; i++) {
		    // get the selected scene node based on the index;
		    // if it is valid, try to get the picked series
		    ISelectedSceneNode selectedNode = p_list.getSelectedSceneNode(i);
	    	ISceneNode curNode = selectedNode.getSceneNode();
	    	if (curNode != null) {
	    	    ScatterSeries picked = this.getPickedSeries(curNode);
	    	    
	    	    if (picked != null) {
	    	        return picked.getIndex();
	    	    } 
	    	}
		} 
		
		return -1;
    }
    
    /**
     * Given a selection list, determine which scatter chart data item 
     * was selected
     *
     * @param p_list
     *            the selection list
     * @return the data index of the item, -1 if none were selected
     */    
    public synchronized int getSelectedIndex(ISelectionList p_list) {
		if (p_list == null) {
	    	return -1;
	  	}
		
	    int numItems = p_list.getNumberSelectedSceneNodes();
	   
	    for (int i = 0; i < numItems; i++) {
		    // get the selected scene node based on the index;
		    // if it is valid, try to get the picked series
			ISelectedSceneNode selectedNode = p_list.getSelectedSceneNode(i);
	    	ISceneNode curNode = selectedNode.getSceneNode();
	    	
	    	// if not a geometry then continue
	    	if (!(curNode instanceof GeometrySceneNode)) 
	    	{
	    		continue;
	    	}
	    	
	    	IGroupSceneNode parent = curNode.getParentSceneNode();			

	        GeometrySceneNode geom = (GeometrySceneNode)curNode;

	        // Only the first cell set and the first selected cell of each node are considered.
	        ISelectedCellSet cellSet = selectedNode.getSelectedCellSet(0);
	    	if (cellSet == null) 
	    	{
	    		continue;
	    	}
	    	
	        int currentIndex = cellSet.getIndex();
	        int meshIndex = cellSet.getSelectedCell(0);
	        
			for (int counter = 0; counter < this.series.size(); counter++) {
			    ScatterSeries current = this.series.get(counter);
			    
			    // see if the picked item belongs to this
			    if (parent == current) {
			       // make sure the chart has a mapped position geometry
					if (current.isRebuildPending()) {
					    IFieldSource _fieldSource = fieldSource.getSource();
					    if (_fieldSource != null) {
					        IField inField = _fieldSource.getField();
					        if (inField != null) {
					            this.mapCoordinates(new FieldAdapter(inField), counter);

				    	        return this.colorIndices.getValue(meshIndex);
					        }
					    }
				    } else {
					    return meshIndex;
					}
			    }
			    else {
				    // For nodes that are not direct children of this series, the series resolves
				    // the index itself. A negative result means no match.
				    int result = current.pickIndex(geom, currentIndex, meshIndex);

				    if(result >= 0) {
					    return result;
					}
			    }
			}
	    }
	    
	    return -1;
    }

   /**
   * Get the selection list for an index
   *
   * @param p_seriesIndex     the index of the series
   * @param p_index           the index of the selected point
   * @return                  selection list
   */
   public synchronized SelectionList getIndexSelectionList(int p_seriesIndex, int p_index) {
	      SelectionList toReturn = new SelectionList();
	      // getSeriesAt throws for an out-of-range index. The instanceof check is also false for a
	      // null entry, which returns an empty list.
	      ScatterSeries series = this.getSeriesAt(p_seriesIndex);
	      if (!(series instanceof GroupSceneNode)) {
	    	  return toReturn;
	      }
	      IFieldSource _fieldSource = fieldSource.getSource();
	      if (_fieldSource == null) {
        	  return toReturn;
	      }

	      IField inField = _fieldSource.getField();
	      if (inField == null) {
        	return toReturn;
	      }
	      
	      // map the data
	      this.mapCoordinates(new FieldAdapter(inField), p_seriesIndex);

	      for (int counter = 0; counter < this.colorIndices.getNumValues(); counter++) {
 	         if (this.colorIndices.getValue(counter) == p_index) {
	             // found a point
	        	 series.addSelectionCells(toReturn, counter);
	        	 series.selectIndex(counter, toReturn);
	        	 return toReturn;
		     }
	      }

   	      return toReturn;
   }

	/**
	 * Get the selection list for a series
	 *
	 * @param p_seriesIndex   the index of the series
	 * @return                selection list
	 */
	public synchronized SelectionList getSeriesSelectionList(int p_seriesIndex) {
		SelectionList toReturn = new SelectionList();
		ScatterSeries series = this.getSeriesAt(p_seriesIndex);
		if (!(series instanceof GroupSceneNode)) {
	    	  return toReturn;
	    }

		// The whole series node is selected as one scene node, without individual cells.
		if (series instanceof ISceneNode) {
			toReturn.addSceneNode(series);
		}

		return toReturn;
	}
}
