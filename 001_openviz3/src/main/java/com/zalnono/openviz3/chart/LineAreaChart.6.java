package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;
import java.util.Vector;

public class LineAreaChart extends ComponentSceneNode
   implements IContextDispatched, IChartComponent
{
   //----------------------------------------------------------------------
   // Member Functions
   //----------------------------------------------------------------------
	
	/** Renders the chart. */
	private void renderSeries(Context context)  // Render
	{
		double depth;
		if (this.stacked)
			depth = 0.0;
		else
			depth = this._cellDepth;
		
		PointFloat3 cnrDepth = this.getThirdAxis().multiply((float) depth);
		
		ArrayPointFloat3 origAbsPoints = this.createScaledPoints();
		
		boolean connectNulls = this.connectNulls.getValue().booleanValue();
		
		boolean hasArea =  this.areaFill.getValue().booleanValue();
		
		double baseOffset = this.baseOffsetAttribute.getValue().doubleValue();
		double depthSpacing;
		if (this.stacked)
			depthSpacing = 0.0;
		else
			depthSpacing = this.depthScale.getValue().doubleValue();
		
		boolean drawBars  =  this.drawBarsAttribute.getValue().booleanValue();
		double barWidth = this.barWidthAttribute.getValue().doubleValue();
		
		ImageMapAreaParser formatter = null;
		
		IDataArrayCollection dataArrays=null;
		// The image map formatter is built only when the attribute is set locally. The null string
		// is applied only when a label format is set locally.
		if (this.imageMapAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			formatter = new ImageMapAreaParser(this.imageMapAttribute.getValue());
			if (this.dataLabelFormat.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				formatter.setNullString(this.dataLabelFormat.getValue());
			dataArrays = this.dataField.getNodeDataCollection();
		}
		
		// This is the depth position of the first series. For example, originY 0, baseOffset 0.5,
		// depthSpacing 1 and depth 2 give 0 - 1.0 * 2 = -2. When stacked, depth is 0, so every
		// series sits at originY.
		double categoryPosition = this.originY - (baseOffset + 0.5 * depthSpacing) * depth;
		double lastCategoryPosition = categoryPosition;
		PointFloat3 lastPoint2 = this.getThirdAxis().multiply((float) categoryPosition);
		PointFloat3 lastPoint = lastPoint2;
		
		this.currentMatrix = this.createAxisMatrix();
		this.matrixAttribute.setMatrix(this.currentMatrix);
		
		for (int i = 0;i < this.series.size();i++)
		{
			double[] pointValues = this.seriesValues2.get(i);
			
			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(0));
			ArrayDouble colors = new ArrayDouble(new Dimensions(0));
			UnstructuredField dataField = new UnstructuredField(points);
			ArrayString dataLabels = new ArrayString(new Dimensions(0));
			
			ArrayInt absIndices = new ArrayInt(new Dimensions(0));
			
			NullMask nMask = null;
			// A null mask is built only when isNullMaskEnabled allows it.
			if (this.isNullMaskEnabled())
				nMask = new NullMask(new Dimensions(0));
			
			// In a grid chart each series steps back by one depth. lastPoint is the front edge
			// used for the tubes. Without gridValues it follows the running lastPoint2; with
			// gridValues it comes from the value of this series.
			if (this.chartType.getValue() == ChartTypeEnum.GRID)
			{
				if (this.gridValues == null)
				{
					lastCategoryPosition = categoryPosition;
					categoryPosition -= depth;
					lastPoint = lastPoint2;
					lastPoint2 = new PointFloat3(lastPoint2).subtract(cnrDepth);
				} else
				{
					lastCategoryPosition = categoryPosition;
					categoryPosition -= depth;
					lastPoint = this.getThirdAxis().multiply((float) this.gridValues[i]);
				}
			}
			
			LineAreaSeries currSeries = getSeries2(i);
			if (this.svgInterpreter != null && this.svgInterpreter.isTemplateAdded())
			{
				this.svgInterpreter.addToSeriesIndexList(i);
				this.svgInterpreter.addToSeriesIdList(i);
				try
				{
					String svgFormat = this.svgInterpreter.getSVGSeriesString(i);
					currSeries.getSceneNodeAttributes().setSVGFormat(svgFormat);
				}
				catch (Error err)
				{
					// An Error from the SVG template is rethrown as a component exception.
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 15, err.getMessage());
				}
			}
			
			double[] seriesValues = currSeries.getDoubleValues();
			// Colours require both a colour index and double values on the series.
			boolean hasValues = currSeries.isColorIndexSet() && seriesValues != null;
			
			double lastColor = 0.0;
			if (hasValues)
			{
				lastColor= this.interpolateValue(seriesValues, 0);
			}
				
			Array values = currSeries.getValues();
			// Per-point line widths and patterns are only used for lines, never for filled areas.
			boolean hasLineWidths = currSeries.isLineWidthIndexSet() && values != null && !hasArea;
			
			Array lineWidths = null;
			
			Array patterns = currSeries.getColors();
			boolean hasLinePatterns = currSeries.isLinePatternArrayIndexSet() && patterns != null && !hasArea;
			
			Array linePatterns = null;
			
			NullMask pntsNull = this.nullMasks.get(i);
			NullMask valsNull = this.nullMasks2.get(i);
			
			// The initial side is taken from the first point; a value exactly on the baseline
			// counts as up.
			boolean isUp = pointValues[0] >= this.baseSpacing;
			double lastVal = pointValues[0];
			double prevCategory = this.categories[0];
			double baseSpacing = this.baseSpacing;
			boolean startSegment = true;
			int start = 0;
			
			if (formatter != null)
			{
				formatter.loadKeyword("Value", currSeries.getValueIndexAsInt());
				formatter.setCurrencyFormat(this.currencyFormat);
				formatter.setNumberFormat(this.numberFormat);
			}
			
			ArrayPointFloat3 shapePoints = null;
			NullMask shapeNMask = null;
			ArrayDouble shapeColors = null;
			ArrayString shapeLabels = null;
			
			boolean graphShape = ( (currSeries.getEndShapes() != null && currSeries.getEndShapes().hasShapes()) || (currSeries.getStartShapes() != null && currSeries.getStartShapes().hasShapes()) ) && drawBars;
			if (graphShape)
			{
				// Staircase styles emit two vertices per data point, so the shape arrays are sized
				// at twice the point count.
				int nTmp = (this.staircaseStyle.getValue() == StaircaseStyleEnum.NONE)?this.pointCount2:(this.pointCount2 * 2);
				shapePoints = new ArrayPointFloat3(new Dimensions(nTmp));
				if (hasValues)
					shapeColors = new ArrayDouble(new Dimensions(nTmp));
				if (formatter != null)
					shapeLabels = new ArrayString(new Dimensions(nTmp));
			}
			
			int index = 0;
			int shapeIndex = 0;
			for (int iPoint = 0;iPoint < this.pointCount2;iPoint++)
			{
				int absIndex = this.toSourceIndex(iPoint);
				double value = pointValues[iPoint];
				
				// A vertex counts as original only if it is an original coordinate and not null in
				// the source mask.
				boolean isOriginal = this.isOrigCoordinate(iPoint) && (pntsNull == null || !pntsNull.getNull(absIndex));
				
				double currentValue = 0.0;
				if (hasValues)
					currentValue = this.interpolateValue(seriesValues, iPoint);
				
				Array currWidth = null;
				if (hasLineWidths)
					currWidth = this.getArrayElement(values, absIndex);
				
				Array currPattern = null;
				if (hasLinePatterns)
					currPattern = this.getArrayElement(patterns, absIndex);
				
				String labelText = null;
				if (formatter != null)
				{
					labelText = formatter.getString(i, absIndex, dataArrays);
				}
				
				// A null value closes the current cells and resets the per-segment arrays, and
				// start moves to the current point count so the next segment forms new cells. With
				// connectNulls the point is skipped entirely and lastVal is not updated, so its
				// neighbours join directly.
				if (valsNull != null && valsNull.getNull(iPoint))
				{
					if (!connectNulls)
					{
						if (graphShape)
						{
							if (shapeNMask == null)
								shapeNMask = new NullMask(new Dimensions(shapePoints.getNumValues()));
							// The shape null mask takes one entry per data point, or two in
							// staircase mode, matching the size chosen for shapePoints.
							shapeNMask.setNull(shapeIndex++, true);
							if (this.staircaseStyle.getValue() != StaircaseStyleEnum.NONE)
								shapeNMask.setNull(shapeIndex++, true);
						}
						this.buildSeriesCells(isUp, dataField, points, start, hasValues, colors, dataLabels, barWidth, currSeries, absIndices, hasLineWidths, lineWidths, hasLinePatterns, linePatterns, nMask);
						dataLabels = new ArrayString(new Dimensions(0));
						if (hasLineWidths)
							lineWidths = null;
						if (hasLinePatterns)
							linePatterns = null;
						absIndices = new ArrayInt(new Dimensions(0));
						startSegment = true;
						start = points.getNumValues();
					}
				} else
				{
					// the next point, or the current one when the next is a gap that is not connected
					int l = Math.min(iPoint + 1, this.pointCount2 - 1);
					
					// When the next point is a gap that is not connected, a step must not reach
					// into it, so the current point is used instead.
					if (!connectNulls && valsNull != null && valsNull.getNull(l)) {
						l=iPoint;
					}
					
					// At the start of a segment, the colour and previous category are reset so
					// interpolation never reaches back across a gap.
					if (startSegment)
					{
						if (hasValues)
							lastColor = this.interpolateValue(seriesValues,iPoint);
						prevCategory = this.categories[iPoint];
					}
					
					// Baseline crossings only matter for area fill. A value equal to the baseline
					// is not treated as a crossing.
					if (hasArea && ( (isUp && value < baseSpacing) || (!isUp && value > baseSpacing) ))
					{
						if (this.staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
						{
							// The first point of a segment has no predecessor to interpolate from.
							// Here only isUp is flipped and no crossing vertex is added.
							if (!startSegment)
							{
								
								// evaluate the intersection of the line segment with the baseline:
								double l2 = prevCategory + (this.categories[iPoint] - prevCategory) * (baseSpacing - lastVal) / (value - lastVal);
								
								PointFloat3 cnrPoint = this.getSecondAxis().multiply((float) baseSpacing);
								PointFloat3 cnrDepth2 = this.getFirstAxis().multiply(((float) (l2)));
								
								this.createTubePoints(points, lastPoint, cnrPoint, cnrDepth2, barWidth);
								this.addMaskValue(nMask, isOriginal);
								
								// index still holds the source index of the previous point, so the
								// crossing vertex is attributed to the point before the crossing.
								absIndices.pushBack(index);
								
								double lastCol = 0.0;
								if (hasValues)
								{
									lastCol = lastColor + (l2 - prevCategory) * (currentValue - lastColor);
									this.addDuplicatedValue(colors, lastCol);
								}
								
								if (hasLineWidths)
								{
									if (lineWidths != null)
										ArrayUtil.appendArray(lineWidths, currWidth);
									else
										lineWidths = ArrayUtil.clone(currWidth);
								}
								
								if (hasLinePatterns)
								{
									if (linePatterns != null)
										ArrayUtil.appendArray(linePatterns, currPattern);
									else
										linePatterns = ArrayUtil.clone(currPattern);
								}
								
								if (labelText != null)
									dataLabels.pushBack(labelText);
								
								this.buildSeriesCells(isUp, dataField, points, start, hasValues, colors, dataLabels, barWidth, currSeries, absIndices, hasLineWidths, lineWidths, hasLinePatterns, linePatterns, nMask);
								dataLabels = new ArrayString(new Dimensions(0));
								if (hasLineWidths)
									lineWidths = null;
								if (hasLinePatterns)
									linePatterns = null;
								absIndices = new ArrayInt(new Dimensions(0));
								
								// The crossing vertex is emitted twice, once to close the element
								// on the old side of the baseline and once here to open the next.
								// This way both filled pieces share that corner.
								start = points.getNumValues();

								// start a new element:
								this.createTubePoints(points, lastPoint, cnrPoint, cnrDepth2, barWidth);
								this.addMaskValue(nMask, isOriginal);
								absIndices.pushBack(index);
								if (hasValues)
									this.addDuplicatedValue(colors, lastCol); 
									
							}
						} else
						{
							// Staircase steps have no sloped edge to intersect, so the element is
							// simply closed at the crossing and a new one begins with the next
							// point.
							this.buildSeriesCells(isUp, dataField, points, start, hasValues, colors, dataLabels, barWidth, currSeries, absIndices, hasLineWidths, lineWidths, hasLinePatterns, linePatterns, nMask);
							
							dataLabels = new ArrayString(new Dimensions(0));
							if (hasLineWidths)
								lineWidths = null;
							if (hasLinePatterns)
								linePatterns = null;
							
							start = points.getNumValues();
							absIndices = new ArrayInt(new Dimensions(0));
						
						}
					
						// isUp tracks which side of the baseline the current element lies on and
						// flips at every crossing.
						isUp = ! isUp;
					}
					
					if (drawBars || hasArea)
					{
						// maxCorner scaled by the value gives this point's height along the value
						// axis.
						PointFloat3 m = new PointFloat3(this.maxCorner).multiply((float)value);
						int nextTmp;
						
						if (this.staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
						{
							// The returned point also positions start and end shapes.
							PointFloat3 arrPts = this.createTubePoints(points, lastPoint, m, origAbsPoints.getValue(iPoint), barWidth);
							this.addMaskValue(nMask, isOriginal);
                             
							if (graphShape)
							{
								if (hasValues)
									shapeColors.setValue(shapeIndex, currentValue);
								if (formatter != null)
									shapeLabels.setValue(shapeIndex, labelText);
								shapePoints.setValue(shapeIndex++, arrPts);
							}
							index=absIndex;
							absIndices.pushBack(index);
				          	
							prevCategory = this.categories[iPoint];
							
							if (hasValues)
								this.addDuplicatedValue(colors, currentValue);
							if (hasLineWidths)
							{
								if (lineWidths != null)
									ArrayUtil.appendArray(lineWidths, currWidth);
								else
									lineWidths = ArrayUtil.clone(currWidth);
							}
							
							if (hasLinePatterns)
							{
								if (linePatterns != null)
									ArrayUtil.appendArray(linePatterns, currPattern);
								else
									linePatterns = ArrayUtil.clone(currPattern);
							}
							
							if (labelText != null)
								dataLabels.pushBack(labelText);
						} else
						{
							if (this.staircaseStyle.getValue() == StaircaseStyleEnum.LEFT)
							{
								index=absIndex; 
								nextTmp = absIndices.getNumValues();
								// When the value moves further from the baseline than the last
								// one, the riser drawn next belongs to this point. The index of
								// the previous vertex is therefore retagged to this source index.
								if (nextTmp > 0 && (isUp && value > lastVal || !isUp && value < lastVal))
									absIndices.setValue(nextTmp - 1, index);
								// LEFT style puts the riser at the previous category with the new
								// value, then runs flat to this point's own category.
								PointFloat3 arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float) prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue);
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								arrPts = this.createTubePoints(points, lastPoint, m, origAbsPoints.getValue(iPoint), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue); 
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								
								prevCategory = this.categories[iPoint];
								
								if (hasValues)
								{
									this.addDuplicatedValue(colors, currentValue);
									this.addDuplicatedValue(colors, currentValue);
								}
								if (hasLineWidths)
								{
									if (lineWidths != null)
										ArrayUtil.appendArray(lineWidths, currWidth);
									else
										lineWidths = ArrayUtil.clone(currWidth);
									// Each staircase point emits two tube vertices, so widths,
									// patterns, colors and labels are also added twice to stay
									// parallel with the points.
									ArrayUtil.appendArray(lineWidths, currWidth);
								}
								
								if (hasLinePatterns)
								{
									if (linePatterns != null)
										ArrayUtil.appendArray(linePatterns, currPattern);
									else
										linePatterns = ArrayUtil.clone(currPattern);
									ArrayUtil.appendArray(linePatterns, currPattern);
								}
								
								if (labelText != null)
								{
									dataLabels.pushBack(labelText);
									dataLabels.pushBack(labelText);
								}
							} else if (this.staircaseStyle.getValue() == StaircaseStyleEnum.CENTER)
							{
								index=absIndex; 
								nextTmp = absIndices.getNumValues();
								if (nextTmp > 0 && (isUp && value > lastVal || !isUp && value < lastVal))
									absIndices.setValue(nextTmp - 1, index);
                
								PointFloat3 arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float) prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
                
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue);
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								
								// CENTER style ends the step midway to the next category. For
								// example, categories 2 and 3 give 2.5. At a gap or at the last
								// point, l equals iPoint, so the step ends at the point itself.
								prevCategory = 0.5 * (this.categories[iPoint] + this.categories[l]);
                
								arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float)prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue); 
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								
								if (hasValues)
								{
									this.addDuplicatedValue(colors, currentValue);
									this.addDuplicatedValue(colors, currentValue);
								}
								if (hasLineWidths)
								{
									if (lineWidths != null)
										ArrayUtil.appendArray(lineWidths, currWidth);
									else
										lineWidths = ArrayUtil.clone(currWidth);
									ArrayUtil.appendArray(lineWidths, currWidth);
								}
								
								if (hasLinePatterns)
								{
									if (linePatterns != null)
										ArrayUtil.appendArray(linePatterns, currPattern);
									else
										linePatterns = ArrayUtil.clone(currPattern);
									ArrayUtil.appendArray(linePatterns, currPattern);
								}
								
								if (labelText != null)
								{
									dataLabels.pushBack(labelText);
									dataLabels.pushBack(labelText);
								}
							} else if (this.staircaseStyle.getValue() == StaircaseStyleEnum.RIGHT)
							{
								index=absIndex; 
								nextTmp = absIndices.getNumValues();
						       
								if (nextTmp > 0 && (isUp && value > lastVal || !isUp && value < lastVal))
									absIndices.setValue(nextTmp - 1, index);
						       
								PointFloat3 arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float) prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue); 
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								// RIGHT style carries the step over to the next category, or stays
								// at this category when l equals iPoint.
								prevCategory = this.categories[l];
								
								arrPts = this.createTubePoints(points, lastPoint, m, this.getFirstAxis().multiply((float) prevCategory), barWidth);
								this.addMaskValue(nMask, isOriginal);
								if (graphShape)
								{
									if (hasValues)
										shapeColors.setValue(shapeIndex, currentValue); 
									if (formatter != null)
										shapeLabels.setValue(shapeIndex, labelText);
									shapePoints.setValue(shapeIndex++, arrPts);
								}
								absIndices.pushBack(index);
								
								if (hasValues)
								{
									this.addDuplicatedValue(colors, currentValue);
									this.addDuplicatedValue(colors, currentValue);
								}
								if (hasLineWidths)
								{
									if (lineWidths != null)
										ArrayUtil.appendArray(lineWidths, currWidth);
									else
										lineWidths = ArrayUtil.clone(currWidth);
									ArrayUtil.appendArray(lineWidths, currWidth);
								}
								
								if (hasLinePatterns)
								{
									if (linePatterns != null)
										ArrayUtil.appendArray(linePatterns, currPattern);
									else
										linePatterns = ArrayUtil.clone(currPattern);
									ArrayUtil.appendArray(linePatterns, currPattern);
								}
								
								if (labelText != null)
								{
									dataLabels.pushBack(labelText);
									dataLabels.pushBack(labelText);
								}
							}
						}
					}
					
					// Only non-null points update lastVal and lastColor, so a connected gap
					// interpolates between its real neighbours.
					lastVal = value;
					lastColor = currentValue;
					startSegment = false;
				}
				
			}
			
			// This flushes the last open segment, which no crossing or gap has closed.
			this.buildSeriesCells(isUp, dataField, points, start, hasValues, colors, dataLabels, barWidth, currSeries, absIndices, hasLineWidths, lineWidths, hasLinePatterns, linePatterns, nMask);
			
			if (hasLineWidths)
				lineWidths = null;
			if (hasLinePatterns)
				linePatterns = null;
			
			if (hasValues)
				dataField.addArrayAsNodeData(colors).setTag(DataTagEnum.COLOR);
			
			if (graphShape)
			{
				int tmpDrawMode = this.defaultPartsPerShape;
				
				// Staircase lines always use 3 parts per shape. Otherwise _nPartsPerShape
				// overrides the default once it is set above -1.
				if (this.staircaseStyle.getValue() != StaircaseStyleEnum.NONE)
					tmpDrawMode = 3;
				else if (this._nPartsPerShape > -1)
					tmpDrawMode = this._nPartsPerShape;
				
				LineSegmentShapes tmpShapes;
				tmpShapes = currSeries.getStartShapes();
				if (tmpShapes != null && tmpShapes.hasShapes())
					tmpShapes.setLineData(shapePoints, shapeNMask, tmpDrawMode, 1, this.getRenderQuality(), shapeColors, null, shapeLabels);
				tmpShapes = currSeries.getEndShapes();
				if (tmpShapes != null && tmpShapes.hasShapes())
					tmpShapes.setLineData(shapePoints, shapeNMask, tmpDrawMode, -1, this.getRenderQuality(), shapeColors, null, shapeLabels);
				
			}
			
			currSeries.setChartField(dataField);
			// Line colour is forced whenever a null mask is in use.
			currSeries.setForceLineColor(this.isNullMaskEnabled());
			
			if (this.showGlyphs.getValue().booleanValue())
			{
				double[] secondaryValues = currSeries.getSecondaryValues();
				this.buildSeriesGeometry(i, lastCategoryPosition, hasValues, seriesValues, currSeries.isGlyphLineColorIndexSet() && secondaryValues != null, secondaryValues, formatter, dataArrays, context);
			}
			
			// Labels are placed at the depth position of the series before the last step.
			this.buildSeriesLabels(i, lastCategoryPosition);
		}
	}//Render
	
	
	/**
	 * This prints the matrix row by row to standard output.
	 */
	void printMatrix(Matrix4x4 matrix, String title) 
	{
		System.out.println(title + "\n");
		for (int i = 0;i < 4;i++)
		{
			for (int j = 0;j < 4;j++)
				System.out.print("  " + matrix.getValue(i, j));
			System.out.print("\n");
		}
		System.out.print("\n");
	}
	
	
	/**
	 * Returns whether or not null masks are used.
	 * 
	 * @return the null mask attribute, forced to false for bars without depth spacing
	 */
	private boolean isNullMaskEnabled()
	{
		boolean useNullMask = this.nullMaskAttribute.getValue().booleanValue();
		boolean hasArea =  this.areaFill.getValue().booleanValue();
		boolean drawBars =  this.drawBarsAttribute.getValue().booleanValue();
		double depthSpacing =0.0;
		if (this.stacked)
			depthSpacing = 0.0;
		else
			depthSpacing = this.depthScale.getValue().doubleValue();
		
		// ensure sane values: for bar chars, we need a depth spacing
		// => force null mask attribute to false if it is true and depth spacing is zero
		if (!hasArea && drawBars && (depthSpacing == 0.0 || this.stacked))
			useNullMask = false;
		
		return useNullMask;
	}
	
	/**
	 * Returns whether image map areas are generated for the line segments.
	 */
	private boolean isVisibleAttr()
	{
		return this.generateLineSegmentImageMapAreasAttribute.getValue().booleanValue();
	}//IsVisibleAttr
	
	
	// ----------------------------------------------------------------------
	// Data Members
	// ----------------------------------------------------------------------
	private int updateCount = 0;
	
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	
	private static final String productCode = "OV31/65479";
	
	private GroupSceneNode sceneGroup;
	
	private AxisMapSourceProxy axesProxy;
	
	private boolean labelsDirty=false;
	
	private AttributeEnum chartType;
	private AttributeEnum staircaseStyle;
	private AttributeBoolean areaFill;
	private AttributeEnum axisOrder;
	
	private AttributeObject dataObject;
	
	private AttributeBoolean connectNulls;
	private AttributeDouble depthScale;
	
	private AttributeDouble baseOffsetAttribute;
	private AttributeBoolean nullMaskAttribute;
   
	private AttributeDataMap colorMap;
	private AttributeDataMap auxDataMap;
	private AttributeBoolean showGlyphs;
	
	private AttributeBoolean drawBarsAttribute;
	private AttributeDouble barWidthAttribute;
	private AttributeString imageMapAttribute;
	private AttributeString dataLabelFormat;
	
	private AttributeEnum interpolationMode;
	private AttributeMatrix4x4 transform;
	private AttributeMatrix4x4 matrixAttribute = null;
	private Matrix4x4 currentMatrix = null;
	private AttributeBoolean generateLineSegmentImageMapAreasAttribute;
	
	private CurrencyFormat currencyFormat;
	private NumberFormat numberFormat;
	
	private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();
	boolean stacked; 
	IField dataField;
	protected double _cellDepth;
	double originY; 
	PointFloat3 maxCorner;
	ArrayList<NullMask> nullMasks = new ArrayList<NullMask>();
	
	double[] gridValues; //If this is defined the location than each series is drawn is
	//determined by its value; otherwise it is layed out equally in the cellDepth
	double baseSpacing;
	
	// These are used in Render:
	private int pointCount2; 
	private double[] categories; //The offset in world coordinates for each category
	private ArrayList<double[]> seriesValues2; //the point values of each series
	private ArrayList<NullMask> nullMasks2;
	private LabelProperties labelProperties;
	private int defaultPartsPerShape;
	
	/**
	 * -1 means unset, in which case the default parts per shape applies.
	 */
	protected int _nPartsPerShape = -1;
	
	private LineAreaChartSVGTemplateInterpreter svgInterpreter = null;
	
} // LineAreaChart
