package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Chart component that renders one or more fields as line or area series.
 */
@SuppressWarnings({ "rawtypes", "unchecked" }) 
public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	private static final String productCode = "OV31/65479";
	private int updateCount = 0;
	private int defaultMaxSamples = 10000000;

	private AttributeEnum chartType;
	private AttributeEnum staircaseStyle;
	private AttributeBoolean areaFill;
	private AttributeEnum axisOrder;
	private AttributeObject dataObject;
	private AttributeBoolean connectNulls;
	private AttributeDouble depthScale;
	private AttributeDouble auxDoubleAttribute;
	private AttributeBoolean auxBooleanAttribute;
	private AttributeDataMap colorDataMapAttribute;
	private AttributeBoolean showGlyphs;
	private AttributeDouble lineWidth;
	private AttributeBoolean extraBooleanAttribute;
	private AttributeDouble extraDoubleAttribute;
	private AttributeMatrix4x4 transform;
	private AttributeEnum alignmentEnum;
	private FieldSourceProxy fieldSource;
	private AxisMapSourceProxy axisMapProxy;

	private ValueAxisMapSource valueAxisMapSource;
	private SeriesAxisMapSource seriesAxisMapSource;

	private Matrix4x4 currentMatrix = null;

	// inverse of the label scale matrix
	protected Matrix4x4 _labelInverseScaleMatrix = null;

	// non-uniform scale matrix applied to text labels, normalized to the y scale
	protected Matrix4x4 _labelScaleMatrix = null;

	private CurrencyFormat currencyFormat;
	private NumberFormat numberFormat;
	private PolygonOverlapUtil overlapUtil = null;

	private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();

	// This is true when the viewport is 2D; renderField sets it.
	boolean stacked;

	double cellWidth;

	PointFloat3 firstAxis;

	// When false, renderField recomputes the series values on the next render.
	boolean cellInfoComputed2;

	
	// nothing is drawn while this flag is not set
	private boolean disposed = false;

	
	/**
	 * Lays out the labels of all series, staggering them where label fitting
	 * is requested and filtering them where label filtering is requested.
	 * @param context current Context
	 */
	@Override
	public void drawComponent(Context context) {

		// render only while the flag is set
		if (!disposed)
			return;

		// make sure field source is attached
		if (!fieldSource.isConnected())
			return;

		// make sure field is actually connected
		if (fieldSource.getSource().getField() == null)
			return;

		updateGlyphSizes();
		updateLabelScale();
		
		// Boxes from the previous draw are dropped so set numbers start again at 0 in series
		// order.
		overlapUtil.clearBoundingBoxes();

		boolean isFiltering = false;
		boolean isFitting = false;
		
		
		int numSeries = series.size();
		
		// see if there are any series with labels and various types of filtering
		for (int s = 0; s < numSeries; s++) {
			// The scan stops once both modes are known to be needed.
			if (isFiltering && isFitting)
				break;
			LineAreaSeries a = getSeries2( s );
			String tmpString = a.getLabelTemplate();
			if (tmpString != null) {
				isFiltering = isFiltering || (a.getLabelFiltering() != LabelFilteringEnum.NONE); 
				isFitting = isFitting || (a.getLabelFitting() != LabelFittingEnum.NONE); 
			}
		}
		
		// call layout labels on all series and compute the on-screen
		// bounding boxes of their labels
		for (int s = 0; s < numSeries; s++) {
			LineAreaSeries a = getSeries2( s );
			
			String tmpString = a.getLabelTemplate();
			
			// reset label levels
			a.resetLevelValues();
			
			if (tmpString != null) {
				if (!isFitting) {
					// Without fitting, each series adds one box set holding all its labels.
					a.layoutLabels(context, isFiltering);
					if (isFiltering)
						overlapUtil.addBoundingBoxes(a.getProjectedLabelBackgroundVertices(),
								a.getLabelFiltering());
				}
				else {
					a.layoutLabels(context, isFitting);

					ArrayPointFloat3 verts = a.getProjectedLabelBackgroundVertices();
					
					// A series without its own fitting keeps its boxes unfiltered, even though
					// another series is fitting.
					LabelFilteringEnum filterType = a.getLabelFitting() == LabelFittingEnum.NONE ? 
							LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
					
					// the vertices define the bounding boxes for all labels for a series, so there 
					// are 4 vertices for each label
					int numLabels = verts.getNumValues() / 4;
					
					for (int bb = 0; bb < numLabels; bb++) {
						// copy vertices making up a single bounding box to their own ArrayPointFloat3
						ArrayPointFloat3 v = new ArrayPointFloat3(new Dimensions(4));
						for (int ve = 0; ve < 4; ve++) {
							v.setValue(ve, verts.getValue(4 * bb + ve));
						}
						overlapUtil.addBoundingBoxes(v, filterType);
					}
				}
			}
		}
		
		boolean doFitting = false;

		if (isFitting) {
			overlapUtil.filterBehindAndObscuredBoundingBoxes();

			// see if any boxes got filtered
			ArrayList tmp = overlapUtil.getFilterOutBoundingBoxes();
			int numTmp = tmp.size();
			// Only element 0 of each set's array is read. The scan stops at the first set where it
			// is true.
			for (int i = 0; i < numTmp && doFitting == false; i++) {
				if (tmp.get(i) != null)
					doFitting = ((boolean[])(boolean[])tmp.get(i))[0];
			}			
		}

		
		CameraTypeEnum camType = context.getCamera().getType();
		// Both 2D camera types use the height-ordered strategy; all other camera types pick labels
		// by depth.
		boolean is2D = (camType == CameraTypeEnum.TWO_D || 
				camType == CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D) ? true : false;
		
		// Every pass that sets doFitting also raises at least one label level that was below
		// getMaxLevelsForLabel - 1. The loop therefore ends once those levels are used up or no
		// box is filtered.
		while (doFitting) {
			// repeat fitting adjustments as long as some label positions got refiltered

			int doZAdjustment = 0;
			int lastSeriesIndex = -1;
			int lastItemIndex = -1;
			int lastBBIndex = -1;
			int lastObscureIndex = -1;
			
			int zAdjustSeriesIndex = 0;
			int zAdjustItemIndex = 0;
			int zAdjustBBIndex = 0;
			int zAdjustObscureIndex = -1;
			float zAdjustZVal = 0;
			
			doFitting = false;
			
			int doYOrdering = 0;
			
			LineAreaSeries seriesYLabelIncr, seriesYLabelDecr;
			int labelIndexYLabelIncr , labelIndexYLabelDecr;
			labelIndexYLabelIncr = labelIndexYLabelDecr = -1;
			int bbIndexYLabelIncr, bbIndexYLabelDecr;
			bbIndexYLabelIncr = bbIndexYLabelDecr = -1;
			int levelYLabelIncr, levelYLabelDecr;
			levelYLabelIncr = levelYLabelDecr = -1;
			double ptYLabelIncr, ptYLabelDecr;
			// These sentinels let the first visible candidate always win the height test. Later
			// candidates replace it only when strictly higher, or strictly lower for hidden
			// labels.
			ptYLabelIncr = -Double.MAX_VALUE;
			ptYLabelDecr = Double.MAX_VALUE;
			seriesYLabelIncr = seriesYLabelDecr = null;
			
			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			ArrayList obscuringBoundingBoxesSetNumbers = 
				overlapUtil.getObscuringBoundingBoxesSetNumbers(); 
			
			
			int twoDsBBIndex = 0;
			for (int s = 0; s < numSeries; s++) {
				LineAreaSeries a = getSeries2( s );
				String tmpString = a.getLabelTemplate();
				if (tmpString == null)
					continue;
				
				LabelFittingEnum fitType = a.getLabelFitting();

				// convert boxIndex (which is global across all series for the label filter/fit util)
				// back to indices within each series for the series' labels
				int boxIndex = twoDsBBIndex;
			
				int numL = a.getLabelCount();
				for (int i = 0; i < numL; i++) {
					LineAreaSeries theS = a;
					int theItem = i;
					int theBBIndex = boxIndex;
					int theSeriesIndex = s;
					
					
					// check if box should be filtered
					boolean[] tmpArr = (boolean[])filterOutBoundingBoxes.get(theBBIndex);
					if (tmpArr != null && tmpArr[0]) {

						// label box should be filtered
						boolean doSecondBoxAdjustment = false;
						if (is2D) {
							// find the series and label index of the obscuring box and
							// decide which of the two labels gets adjusted
							int secondSeriesSet = ((int[])obscuringBoundingBoxesSetNumbers.get(theBBIndex))[0];
							int remaining = secondSeriesSet;
							int secondSeriesItemIndex = 0;
							int secondSeriesIndex;
							
							// Maps the global set number back to a series and a label by
							// subtracting each series' label count until the rest fits. With label
							// counts 3 and 5 and set number 4, series 0 is skipped (4 >= 3),
							// leaving 1, so the obscuring box is label 1 of series 1.
							for (secondSeriesIndex = 0; secondSeriesIndex < numSeries; secondSeriesIndex++) {
								int numItems = getSeries2( secondSeriesIndex ).getLabelCount();
								if (remaining < numItems) {
									secondSeriesItemIndex = remaining;
									break;
								}
								remaining -= numItems;
							}
							
							LineAreaSeries sec = getSeries2(secondSeriesIndex);
							
							// This branch handles the same label index on both series. When both
							// labels have the same visibility, their heights are compared. A
							// visible label moves the other box when this one is at or below it. A
							// hidden label moves the other box when this one is at or above it.
							// doYOrdering makes the candidate search below rank by height rather
							// than by level.
							if (theItem == secondSeriesItemIndex) {
								// same relative label position on both series
								if (theS.isVisible(theItem) == sec.isVisible(secondSeriesItemIndex)) {
									PointFloat3 pt1 = theS.getPosition(theItem);
									PointFloat3 pt2 = sec.getPosition(secondSeriesItemIndex);
									doYOrdering = 1;
									if (theS.isVisible(theItem)) {
										doSecondBoxAdjustment = (pt1.getY() <= pt2.getY()) ? true : false;
									}
									else {
										doSecondBoxAdjustment = (pt1.getY() >= pt2.getY()) ? true : false;
									}
								}
							}
							else {
								// When the label indices differ, the other label moves if its
								// level is at least this one's, so the lower-level label keeps its
								// place.
								doSecondBoxAdjustment = 
									( sec.getLevelValue(secondSeriesItemIndex) >= theS.getLevelValue(theItem) );
							}
							
							if (doSecondBoxAdjustment) {
								theS = sec;
								theBBIndex = secondSeriesSet;
								theSeriesIndex = secondSeriesIndex;
								theItem = secondSeriesItemIndex;
							}
						}
						
						
						if (fitType == LabelFittingEnum.COARSELY_STAGGERED) {
							// Coarse Staggered Fitting - just increase level on the label that was
							// hidden and layout that label one level higher

							// increase this label's level (up to max number of staircase
							// levels that was set for it)
							if (theS.getLevelValue(theItem) < (theS.getMaxLevelsForLabel(theItem) - 1)) {
								theS.setLevelValue(theItem, theS.getLevelValue(theItem) + 1);
								// another pass may be needed if this level adjustment will 
								// not fix the overlap
								doFitting = true; 
							}
							
							// set up boundingbox filtering type
							LabelFilteringEnum filterTypeForBox = fitType == LabelFittingEnum.NONE ? 
									LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;
							
							ArrayPointFloat3 verts = theS.layoutLabel(context, theItem);
							
							// if doing final level of staircase then set filtering off
							if (theS.getLevelValue(theItem) == theS.getMaxLevelsForLabel(theItem) - 1) {
								filterTypeForBox = LabelFilteringEnum.NONE;
							}
							
							overlapUtil.setBoundingBoxes(theBBIndex, verts, filterTypeForBox);
						}
						else if (fitType == LabelFittingEnum.FINELY_STAGGERED) { 
							// keep track of the label to adjust on this pass
							if (theS.getLevelValue(theItem) < (theS.getMaxLevelsForLabel(theItem) - 1)) {
								doFitting = true;
								// this label can be staircased, make it a candidate
								// for being staircased on this pass
								if (is2D) {
									if (theS.isVisible(theItem)) {
										if (doYOrdering != 0) {
											PointFloat3 pt = theS.getPosition(theItem);
											if (pt.getY() > ptYLabelIncr) {
												seriesYLabelIncr = theS;
												labelIndexYLabelIncr = theItem;
												bbIndexYLabelIncr = theBBIndex;
												ptYLabelIncr = pt.getY();
											}
										}
										else {
											// Without height ordering, the label with the highest
											// current level wins. The start value of -1 lets any
											// level replace it.
											int level = theS.getLevelValue(theItem);
											if (level > levelYLabelIncr) {
												seriesYLabelIncr = theS;
												labelIndexYLabelIncr = theItem;
												bbIndexYLabelIncr = theBBIndex;
												levelYLabelIncr = level;
											}
										}
									}
									else {
										if (doYOrdering != 0) {
											PointFloat3 pt = theS.getPosition(theItem);
											if (pt.getY() < ptYLabelDecr) {
												seriesYLabelDecr = theS;
												labelIndexYLabelDecr = theItem;
												bbIndexYLabelDecr = theBBIndex;
												ptYLabelDecr = pt.getY();
											}
										}
										else {
											int level = theS.getLevelValue(theItem);
											if (level > levelYLabelDecr) {
												seriesYLabelDecr = theS;
												labelIndexYLabelDecr = theItem;
												bbIndexYLabelDecr = theBBIndex;
												levelYLabelDecr = level;
											}
										}
									}
									doZAdjustment = 1;
								}
								else {
									if (doZAdjustment == 0) { 
										doZAdjustment = 1;
										zAdjustSeriesIndex = theSeriesIndex;
										zAdjustItemIndex = theItem;
										zAdjustBBIndex = theBBIndex;
										if (obscuringBoundingBoxesSetNumbers.get(theBBIndex) != null) {
											zAdjustObscureIndex = ((int[])
												obscuringBoundingBoxesSetNumbers.
													get(theBBIndex))[0];
										}
										
										ArrayPointFloat3 verts = overlapUtil.getBoundingBoxes(zAdjustBBIndex);
										
										// The depth of a box is the smallest z of its four
										// corners.
										zAdjustZVal = verts.getValue(0).getZ();
										for (int ve = 1; ve < 4; ve++) {
											zAdjustZVal = Math.min(zAdjustZVal, verts.getValue(ve).getZ());
										}
									}
									else {
										// adjust the label with the lowest z-value
										
										float tmpZVal = 0;
										ArrayPointFloat3 verts = overlapUtil.getBoundingBoxes(theBBIndex);
										
										tmpZVal = verts.getValue(0).getZ();
										for (int ve = 1; ve < 4; ve++) {
											tmpZVal = Math.min(tmpZVal, verts.getValue(ve).getZ());
										}
										
										// Because of <=, ties go to the later label.
										if (tmpZVal <= zAdjustZVal) {
											zAdjustSeriesIndex = theSeriesIndex;
											zAdjustItemIndex = theItem;
											zAdjustBBIndex = theBBIndex;
											zAdjustZVal = tmpZVal;
											if (obscuringBoundingBoxesSetNumbers.get(theBBIndex) != null) {
												zAdjustObscureIndex = ((int[])(obscuringBoundingBoxesSetNumbers.get(
															theBBIndex)))[0];
											}
										}
									}
								}
							}
							else {
								// if at the last level for this label, turn off filtering on it
								if (theS.getLevelValue(theItem) == 
									theS.getMaxLevelsForLabel(theItem) - 1) {
									LabelFilteringEnum filterTypeForBox = LabelFilteringEnum.NONE;
									overlapUtil.setLabelFilteringOption(theBBIndex, filterTypeForBox);
								}
							}
						}
					}
					boxIndex++;
				}
				twoDsBBIndex += numL;
			}

			// In 2D at most two labels are raised per pass: the chosen visible one and the chosen
			// hidden one.
			if (is2D && doZAdjustment != 0) {
				if (seriesYLabelIncr != null) {
					// increment the level of the chosen label
					seriesYLabelIncr.setLevelValue(labelIndexYLabelIncr, 
							seriesYLabelIncr.getLevelValue(labelIndexYLabelIncr) + 1);
					
					LabelFilteringEnum filterTypeForBox = LabelFilteringEnum.ALL;
					
					ArrayPointFloat3 verts = seriesYLabelIncr.layoutLabel(context, 
							labelIndexYLabelIncr);
					
					// if doing final level of staircase then set filtering off
					if (seriesYLabelIncr.getLevelValue(labelIndexYLabelIncr) == 
						seriesYLabelIncr.getMaxLevelsForLabel(labelIndexYLabelIncr) - 1) {
						
						filterTypeForBox = LabelFilteringEnum.NONE;
					}
					
					overlapUtil.setBoundingBoxes(bbIndexYLabelIncr, verts, filterTypeForBox);  
				}
				
				if (seriesYLabelDecr != null) {
					// increment the level of the chosen label
					seriesYLabelDecr.setLevelValue(labelIndexYLabelDecr, 
							seriesYLabelDecr.getLevelValue(labelIndexYLabelDecr) + 1);
					
					LabelFilteringEnum filterTypeForBox = LabelFilteringEnum.ALL;
					
					ArrayPointFloat3 verts = seriesYLabelDecr.layoutLabel(context, 
							labelIndexYLabelDecr);
					
					// if doing final level of staircase then set filtering off
					if (seriesYLabelDecr.getLevelValue(labelIndexYLabelDecr) == 
						seriesYLabelDecr.getMaxLevelsForLabel(labelIndexYLabelDecr) - 1) {
						
						filterTypeForBox = LabelFilteringEnum.NONE;
					}
					
					overlapUtil.setBoundingBoxes(bbIndexYLabelDecr, verts, filterTypeForBox);  
				}
			}
			else if (doZAdjustment != 0) {
				int correctZSeriesIndex = zAdjustSeriesIndex;
				int correctZItemIndex = zAdjustItemIndex;
				int correctZBBIndex = zAdjustBBIndex;
				int correctZObscureIndex = zAdjustObscureIndex;
				
				
				// if the current and the last label obscure each other, work on the
				// last one so that two labels do not keep rearranging each other
				if (lastSeriesIndex != -1) {
					if ((correctZBBIndex != lastBBIndex) &&
							(correctZBBIndex == lastObscureIndex) && 
							(correctZObscureIndex == lastBBIndex)) {
						// swap logic
						correctZSeriesIndex = lastSeriesIndex;
						correctZItemIndex = lastItemIndex;
						correctZBBIndex = lastBBIndex;
						correctZObscureIndex = lastObscureIndex;
					}
				}
				
				LineAreaSeries currentLabelSeries = getSeries2(correctZSeriesIndex);
				
				// increase this label's level
				currentLabelSeries.setLevelValue(correctZItemIndex, 
						currentLabelSeries.getLevelValue(correctZItemIndex) + 1);
				
				// set up boundingbox filtering type
				LabelFilteringEnum filterTypeForBox = LabelFilteringEnum.ALL;
				
				ArrayPointFloat3 verts = currentLabelSeries.layoutLabel(context, correctZItemIndex);
				
				// if doing final level of staircase then set filtering off
				if (currentLabelSeries.getLevelValue(correctZItemIndex) == 
					currentLabelSeries.getMaxLevelsForLabel(correctZItemIndex) - 1) {
					
					filterTypeForBox = LabelFilteringEnum.NONE;
				}
				
				overlapUtil.setBoundingBoxes(correctZBBIndex, verts, filterTypeForBox);
			}
		
			if (doFitting) {
				overlapUtil.filterBehindAndObscuredBoundingBoxes();
			}
		}
		
		
		if (isFitting) {
			
			// if fitting then another call to layout labels is needed to
			// position the labels
			
			if (isFiltering) {
				// Below, the boxes are rebuilt with one set per series, so set numbers match
				// objNum in the filtering step. Without filtering they are not needed again.
				overlapUtil.clearBoundingBoxes();
			}
			
			for (int s = 0; s < numSeries; s++) {
				LineAreaSeries a = getSeries2( s );
				String tmpString = a.getLabelTemplate();
				
				if (tmpString != null) {

					a.layoutLabels(context, isFiltering);

					if (isFiltering) {
						ArrayPointFloat3 verts = a.getProjectedLabelBackgroundVertices();
						
						overlapUtil.addBoundingBoxes(verts, a.getLabelFiltering());
					}
				}
			}
		}
		
		
		if (isFiltering) {
			overlapUtil.filterBehindAndObscuredBoundingBoxes();
			
			// push the filter out bbox's to each series
			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			
			// objNum counts only series with a label template, which are the same series that
			// added a box set above, in the same order.
			int objNum = 0;
			
			for (int j = 0; j < numSeries; j++) {
				LineAreaSeries a = getSeries2( j );
				String tmpString = a.getLabelTemplate();
				
				if (tmpString != null) {
					
					
					if (filterOutBoundingBoxes.get(objNum) != null) {
						a.setFilterOutLabels(
								(boolean[]) filterOutBoundingBoxes.get(objNum));
					}
					else {
						// pass null to mean we're not going to be filtering any of this series' labels
						a.setFilterOutLabels((boolean[]) null);
					}
					objNum++;
					
					
					a.updateLabelBuilders();
				}
			}
		}
		else {
			for (int j = 0; j < numSeries; j++) {
				LineAreaSeries a = getSeries2( j );
				String tmpString = a.getLabelTemplate();
				
				if (tmpString != null) {
					a.updateLabelBuilders();
				}
			}
		}
		
		return;
	}

	

	
	// used by createAxisMatrix()
	private void packMatrixRows(double[] newMatrix, double[] v, double[] v1, double[] v2, double[] v3)
	{
	        // Each argument fills one column: v goes to elements 0, 4, 8 and 12. For ZXY the call
	        // passes (v2, v, v1, v3), so column 0 is (0, 0, 1, 0).
	        newMatrix[0] = v[0]; 
	        newMatrix[1] = v1[0];
	        newMatrix[2] = v2[0];
	        newMatrix[3] = v3[0];
	        
	        newMatrix[4] = v[1]; 
	        newMatrix[5] = v1[1];
	        newMatrix[6] = v2[1];
	        newMatrix[7] = v3[1];
	        
	        newMatrix[8] = v[2]; 
	        newMatrix[9] = v1[2];
	        newMatrix[10] = v2[2];
	        newMatrix[11] = v3[2];
	        
	        newMatrix[12] = v[3]; 
	        newMatrix[13] = v1[3];
	        newMatrix[14] = v2[3];
	        newMatrix[15] = v3[3];
	        return;
	}
	
	
	private Matrix4x4 createAxisMatrix() {
		// Sets up the transformation matrix that permutes the axes
		// depending on which AxisOrder is set.
		double[] v = { 1, 0, 0, 0 };
		double[] v1 = { 0, 1, 0, 0 };
		double[] v2 = { 0, 0, 1, 0 };
		double[] v3 = { 0, 0, 0, 1 };
		double[] newMatrix = new double[16];
		
		// Each order picks a permutation of the unit vectors, and XYZ gives the identity.
		AxisOrderEnum order = getAxisOrder();
		if (order == AxisOrderEnum.XYZ)
		{
	        packMatrixRows(newMatrix, v, v1, v2, v3);
		}
		else if (order == AxisOrderEnum.ZXY)
		{
	        packMatrixRows(newMatrix, v2, v, v1, v3);
		}
		else if (order == AxisOrderEnum.YZX)
		{
	        packMatrixRows(newMatrix, v1, v2, v, v3);
		}
		else if (order == AxisOrderEnum.YXZ)
		{
	        packMatrixRows(newMatrix, v1, v, v2, v3);
		}
		else if (order == AxisOrderEnum.ZYX)
		{
	        packMatrixRows(newMatrix, v2, v1, v, v3);
		}
		else if (order == AxisOrderEnum.XZY)
		{
	        packMatrixRows(newMatrix, v, v2, v1, v3);
		}
		
		return new Matrix4x4(newMatrix); 
	}

	
	

	private void updateLabelScale() {
        // set up a non-uniform scale matrix for the text labels (and its inverse),
        // normalized to the y scale
        
        // combine the transform attribute's matrix with the current matrix to obtain
        // the overall scale
        Matrix4x4 tmp = new Matrix4x4(transform.getMatrix());
        tmp.multiply(currentMatrix);

        double xScale = tmp.getXScale();
        double yScale = tmp.getYScale();
        double zScale = tmp.getZScale();
    	
    	// A scale judged equal to zero is replaced by 1 so the divisions below cannot divide by
    	// zero.
    	if (ComparePrecision.reallyIdentical(xScale, 0, 1))
    		xScale = 1;
    	if (ComparePrecision.reallyIdentical(yScale, 0, 1))
    		yScale = 1;
    	if (ComparePrecision.reallyIdentical(zScale, 0, 1))
    		zScale = 1;

    	// Dividing by yScale makes the y factor 1. With scales 2, 4 and 1, the label scale is
    	// (0.5, 1, 0.25) and its inverse is (2, 1, 4).
    	_labelScaleMatrix = Matrix4x4.createScale(xScale / yScale, 
        				 								yScale / yScale,
        				 								zScale / yScale);
        	
        _labelInverseScaleMatrix = Matrix4x4.createScale(yScale / xScale, 
        												  yScale / yScale,
        												  yScale / zScale);
	}

	
	/**
	 * @param field
	 * @param context
	 */
	
	private void renderField(IField field, Context context) {

		boolean newStacked = false;
		if( context.getViewportType() == ViewportTypeEnum.VIEWPORT_2D ) 
		{
		    newStacked = true;
		}

		// cached values are cleared when the viewport mode changes
		if (stacked != newStacked)
		{
		    cellInfoComputed2 = false;
		    stacked = newStacked;
		}

		updateMeshInfo(field);

		validateSettings();
		
		refreshAllSeries();
		
		updateAxisOrder();

		_computeCellInfo();

		updateLabelFormats();

		// These value steps run only while cellInfoComputed2 is false, and always in this order.
		if ( !cellInfoComputed2 )
		{
		    // compute actual series values from raw data/source series values
		    computeSeriesValues();
		    computeNullMasks();
		    applyStackingScale();
		    resampleSeries();
		    clampToPercentRange();
		}

		updateLimits();

		// Grid charts and charts without area fill go through renderSeries. Filled areas are built
		// by updateSeriesGeometry when there is no staircase style, otherwise by
		// buildSeriesGeometry.
		if (chartType.getValue() != ChartTypeEnum.GRID && areaFill.getValue().booleanValue()) 
		{
		    if (staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
		    {
		        updateSeriesGeometry(context);
		    }
		    else
		    {
		        buildSeriesGeometry(context);
		    }
		}
		else	
		{
		    renderSeries(context);
		}
	}

	
	
	

	/**
	 * Sets the glyph size of every series from the scales of the transform
	 * attribute's matrix, relative to the first axis.
	 */
	private void updateGlyphSizes() {
		
		Matrix4x4 matTrans = transform.getValue(); 

		double xScale = matTrans.getXScale();
		double yScale = matTrans.getYScale();
		double zScale = matTrans.getZScale();
		
		// The same zero guard as for labels applies: a zero scale becomes 1 before any division.
		if (Common.isZero(xScale)) xScale = 1;
		if (Common.isZero(yScale)) yScale = 1;
		if (Common.isZero(zScale)) zScale = 1;
		
		PointFloat3 gsf = null;
		// Glyph sizes are relative to the first axis, whose factor is 1. With firstAxis along x
		// and scales 2, 4 and 1, the factor is (1, 0.5, 2). It is then multiplied by
		// getGlyphScaleFactor() * cellWidth.
		if (firstAxis.getX() == 1)
			gsf = new PointFloat3(1f, (float)(xScale / yScale), (float)(xScale / zScale));
		else if (firstAxis.getY() == 1)
			gsf = new PointFloat3((float)( yScale / xScale), 1f, (float)(yScale / zScale));
		else if (firstAxis.getZ() == 1)
			gsf = new PointFloat3((float)(zScale / xScale), (float)(zScale / yScale), 1f);

		for (int l = 0; l < series.size(); l++)
			{
			PointFloat3 tmpPoint = new PointFloat3(gsf);
			getSeries2( l ).setGlyphSize( tmpPoint.multiply((float)( getGlyphScaleFactor() * cellWidth )) );
			}
		return;
	}
	

	/** updates the currency or number format object based on what's in the axismap.
	*/
	private void updateLabelFormats() {
		IAxisMap axisMap = null;
		if (axisMapProxy.isConnected()) {
			axisMap = axisMapProxy.getSource().getAxisMap();
		}

		// When no axis map is connected, axisMap stays null and both formats keep their previous
		// settings.
		if (axisMap instanceof ILinearAxisMapInfo) {
			currencyFormat.updateCurrencyFormat(((ILinearAxisMapInfo)axisMap).getCurrencyFormat());
			numberFormat.updateNumberFormat(((ILinearAxisMapInfo)axisMap).getNumberFormat());
		} else if (axisMap instanceof IBinnedAxisMapInfo) {
			currencyFormat.updateCurrencyFormat(((IBinnedAxisMapInfo)axisMap).getCurrencyFormat());
			numberFormat.updateNumberFormat(((IBinnedAxisMapInfo)axisMap).getNumberFormat());
		} else if (axisMap instanceof ILogAxisMapInfo) {
			currencyFormat.updateCurrencyFormat(((ILogAxisMapInfo)axisMap).getCurrencyFormat());
			numberFormat.updateNumberFormat(((ILogAxisMapInfo)axisMap).getNumberFormat());
		} else if (axisMap instanceof IDiscreteAxisMapInfo) {
			currencyFormat.updateCurrencyFormat(((IDiscreteAxisMapInfo)axisMap).getCurrencyFormat());
			numberFormat.updateNumberFormat(((IDiscreteAxisMapInfo)axisMap).getNumberFormat());
		}
	}

	
	
	
	

	/** returns true if the datatype is a numeric type
	*
	*   @return	boolean
	*/
	private boolean isNumericAxis(IAxisMap axisMap) {
		// BigDecimal is not treated as numeric
		Class axisMapDataClass = axisMap.getDataClass();
		// Only the primitive types listed count as numeric. Boxed classes such as Double.class
		// fall to the final branch and return false.
		if (axisMapDataClass == Double.TYPE) {
			return true;
		} else if (axisMapDataClass == Float.TYPE) {
			return true;
		} else if (axisMapDataClass == Integer.TYPE) {
			return true;
		} else if (axisMapDataClass == Short.TYPE) {
			return true;
		} else if (axisMapDataClass == Byte.TYPE) {
			return true;
		} else if (axisMapDataClass == BigDecimal.class) {
			return false;
		} else { 
			// all non-numeric datatypes fall into the same category
			return false;
		}
	}


}
