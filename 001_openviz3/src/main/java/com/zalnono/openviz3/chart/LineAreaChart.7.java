package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import java.util.Vector;

/**
 * Chart component that renders series data as line, area or tube plots, flat or with depth.
 */
public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private final static String productCode = "OV31/65479";
	private int updateCount = 0;
	/**
	 * Offset added to sample indices in the pick maps of area and strip cells.
	 */
	private int defaultMaxSamples = 10000000;

    private AttributeEnum    chartType;
    private AttributeEnum    staircaseStyle;
    private AttributeBoolean areaFill;
    private AttributeObject  dataObject;
    private AttributeDouble  depthScale;
    private AttributeBoolean showLines;
    private AttributeBoolean showTubes;
    private AttributeString  dataLabelFormat;
    private AttributeEnum    interpolationMode;
    private AttributeMatrix4x4 transform;
    
    private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();
    boolean        stacked;
    
    // Depth of the cell being rendered; scales the depth offset of 3D series.
    protected double _cellDepth;
    
    // If data is reversed then the cell connectivity is flipped when rendering.
    boolean      reversed;
    
    /**
     * Pick ids, one per cell, in cell order. The empty form grows with addMapping; the sized form
     * is filled by position with setMapping.
     */
    private static class CellSetMap
    {
    	private ArrayInt objectIds;
    	
    	public CellSetMap()
    	{
    		objectIds = new ArrayInt(new Dimensions(0));
    	}
    	
    	public CellSetMap(int size)
    	{
    		objectIds = new ArrayInt(new Dimensions(size));
    	}
    	
    	public ArrayInt getObjectIds()
    	{
    		return objectIds;
    	}
    	
    	public void addMapping(int i)
    	{
    		objectIds.pushBack(i);
    	}
    	
    	public void setMapping(int pos, int i)
    	{
    		objectIds.setValue(pos, i);
    	}
    }
    
    // Actually renders the series cells.
    private void buildSeriesCells(boolean recentScale, UnstructuredField domain,
    		ArrayPointFloat3 points, int startPoint,
    		boolean attributeValue, ArrayDouble attribute,
    		ArrayString labels,
    		double tubeRadius, LineAreaSeries series,
    		ArrayInt indexMap, boolean multiLineWidth,
    		Array lineWidthArray,
    		boolean multiLinePattern,
    		Array linePatternArray,
    		NullMask nullMask)
    {
        int numPoints;
    	boolean drawLines = showLines.getValue().booleanValue();
    	boolean drawAreas = areaFill.getValue().booleanValue();
    	boolean tubes     = showTubes.getValue().booleanValue();
    	double depth;
    	
    	// Stacked series always use depth 0, so they take the flat branches.
    	if (stacked)
    		depth = 0;
    	else
    	    depth = depthScale.getValue().doubleValue();
    	    
    	// Tubes without area fill replace the lines unless the plot has depth and is not stacked.
    	if (!drawAreas && tubes && ((depth == 0) || (stacked)))
       	   drawLines = false;
    	   
    	// Counts points past startPoint. Area data holds two points per sample, the pair the area
    	// quads join, so the count is halved: 10 points give 5 samples.
    	numPoints = points.getNumValues() - startPoint;
    	if (drawAreas)
    	   numPoints /= 2;
    	// Fewer than two samples cannot form a segment or quad. The null mask is emptied here too,
    	// so it is cleared on every exit.
    	if (numPoints < 2)
    	{
    		if (nullMask != null)
    			nullMask.setNumValues(0);
    		   
    	    return;
    	}
    	
       	PickMap picker = series.getPickMap();
       	
    	if ((depth != 0) && (!stacked))
    	{
    		if (drawAreas)
    		{
        		// This is a 3D area plot.  There are Y values that need to be dealt with, as
        		// well as array labeling.
    			
    			// Offset a copy of the points along the depth axis
    			offsetPoints(points, startPoint, 2*numPoints, getDepthAxis().multiply((float) (depth * _cellDepth)),
    					attributeValue, attribute);
    			
    			// Two rows of numPoints indices make a mesh of numPoints-1 quads, which is why
    			// each of its pick maps gets numPoints-1 entries.
    			Dimensions numCellsDims = new Dimensions(numPoints, 2);
    			
    			// Connectivity arrays for the left, right, and ends of the areas
    			ArrayInt mainLeftIds = new ArrayInt(numCellsDims);
    			ArrayInt mainRightIds = new ArrayInt(numCellsDims);
    			// The end strip is a closed ring of 2*numPoints+1 columns in two rows. Row one
    			// runs along the first point of each pair ascending, then along their offset
    			// copies descending, then back to startPoint. Row two does the same with the
    			// second point of each pair. For 3 samples that is 7 columns and 6 quads: along
    			// the front, across the far end, back along the copy and across the start.
    			ArrayInt endIds = new ArrayInt(new Dimensions(2*numPoints+1,2));
    			
    			// Labels for the whole area
    			ArrayString labels2 = new ArrayString(new Dimensions(numPoints*2+2));
    			// When exactly one of reversed and recentScale is set, the branches swap which
    			// point of each pair leads, flipping the orientation of the quads.
    			boolean dir = (reversed ^ recentScale);

    			for (int i = 0; i < numPoints; i++)
    			{
    				if (dir)
    				{
                       mainLeftIds.setValue(i + numPoints, startPoint + 2*i);
                       mainLeftIds.setValue(i, startPoint + 2*i + numPoints*2);

                       mainRightIds.setValue(i, startPoint + 2*i + 1);
                       mainRightIds.setValue(i + numPoints, startPoint + 2*i + numPoints*2 + 1);
                       
                       endIds.setValue(i, startPoint + 2*i);
                       endIds.setValue(i + 2*numPoints + 1, startPoint + 2*i + 1);
                       endIds.setValue(i + numPoints, startPoint + 2*numPoints + 2*(numPoints-i) - 2);
                       endIds.setValue(i + 3*numPoints + 1, startPoint + 2*numPoints + 2*(numPoints-i) - 1);
                
                       if (labels.getNumValues() > 0)
                       {
                    	   labels2.setValue(i, labels.getValue(i));
   	                       labels2.setValue(numPoints*2-i-2, labels.getValue(i));
                       }
                	}
        			else
        			{
        				mainLeftIds.setValue(i + numPoints, startPoint + 2*i + numPoints*2);
        				mainLeftIds.setValue(i, startPoint + 2*i);

        				mainRightIds.setValue(i, startPoint + 2*i + numPoints*2 + 1);
        				mainRightIds.setValue(i + numPoints, startPoint + 2*i + 1);
        
        				endIds.setValue(i, startPoint + 2*i + 1);
        				endIds.setValue(i + 2*numPoints + 1, startPoint + 2*i);
        				endIds.setValue(i + numPoints, startPoint + 2*numPoints + 2*(numPoints-i) - 1);
        				endIds.setValue(i + 3*numPoints + 1, startPoint + 2*numPoints + 2*(numPoints-i) - 2);
        
        				if (labels.getNumValues() > 0)
        				{
   	                       labels2.setValue(i, labels.getValue(i));
   	                       labels2.setValue(numPoints*2-i-2, labels.getValue(i));
        				}
        			}
        		}
    			
    			if (dir)
    			{
       				endIds.setValue(2*numPoints, startPoint);
    				endIds.setValue(4*numPoints+1, startPoint+1);
    				if (labels.getNumValues() > 0)
    				{
     					// Quad numPoints-1 is the far cap and quad 2*numPoints-1 the start cap;
     					// they take the last and first labels.
     					labels2.setValue(numPoints-1, labels.getValue(numPoints-1));
    					labels2.setValue(numPoints*2-1, labels.getValue(0));
    				}
    			}
    			else
    			{
     				endIds.setValue(2*numPoints, startPoint+1);
    				endIds.setValue(4*numPoints+1, startPoint);
    				if (labels.getNumValues() > 0)
    				{
    					labels2.setValue(numPoints-1, labels.getValue(numPoints-1));
    					labels2.setValue(numPoints*2-1, labels.getValue(0));
    				}
    			}


    			CellSetMap map = new CellSetMap();
    			CellSetMap map2 = new CellSetMap(2*numPoints);
    			CellSetMap map3 = new CellSetMap();
    			for (int i = 0; i < numPoints - 1; i++)
    			{
    				// Area cells are picked as the sample index plus defaultMaxSamples, so sample
    				// 4 gives 10,000,004.
    				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
    				map3.addMapping(indexMap.getValue(i) + defaultMaxSamples);
       				map2.setMapping(i, indexMap.getValue(i)+defaultMaxSamples);
    				// The copy half of the ring runs backwards, so its quads take samples in
    				// reverse: with 3 samples, positions 3 and 4 map to samples 1 and 0.
    				map2.setMapping(i + numPoints, indexMap.getValue(numPoints - i - 2)+defaultMaxSamples);
    			}
       			// Positions numPoints-1 and 2*numPoints-1 are the far and start caps of the ring.
       			// They map to the last and first sample, with updateCount added instead of
       			// defaultMaxSamples.
       			map2.setMapping(numPoints - 1, indexMap.getValue(numPoints - 1)+updateCount);
    			map2.setMapping(2*numPoints - 1, indexMap.getValue(0)+updateCount);

    			// Finally create the quads
    			QuadrilateralMeshCellSet leftSurface = new QuadrilateralMeshCellSet(mainLeftIds);
    			if (isVisibleAttr() && (labels.getNumValues() > 0))
    			{
    				leftSurface.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
    			}

    			domain.addCellSet(leftSurface);
    			// Each pick map is added right after its cell set, so both lists stay in the same
    			// order.
    			picker.addCellSetMap(map);
    			
    			QuadrilateralMeshCellSet rightSurface = new QuadrilateralMeshCellSet(mainRightIds);
    			if (isVisibleAttr() && (labels.getNumValues() > 0))
    			{
    				rightSurface.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
    			}

    			domain.addCellSet(rightSurface);
    			picker.addCellSetMap(map3);
    			
    			QuadrilateralMeshCellSet end = new QuadrilateralMeshCellSet(endIds);	
    			if (isVisibleAttr() && (labels.getNumValues() > 0))
    			{
    				end.addArrayAsCellData(labels2).setTag(DataTagEnum.IMAGE_MAP_AREA);
    			}

    			domain.addCellSet(end);
    			picker.addCellSetMap(map2);
    			
    			// Add lines
    			if (drawLines)
    			{
    				Dimensions lineDims = new Dimensions(2*numPoints + 1);

    				ArrayInt leftLine = new ArrayInt(lineDims);
    				ArrayInt rightLine = new ArrayInt(lineDims);
    				ArrayInt points2 = new ArrayInt(new Dimensions(0));
    				points2.setGrowSizeHint(numPoints * 4);
    				CellSetMap map4 = new CellSetMap(numPoints * 2);
    				CellSetMap map5 = new CellSetMap(numPoints*2);
    				CellSetMap map6 = new CellSetMap();
    			
    				for (int i = 0; i < numPoints; i++)
    				{
    					leftLine.setValue(i, startPoint + 2*i);
    					// Closed outline of the front area: first points ascending, then second
    					// points descending, then startPoint again. For 3 samples the offsets are
    					// 0,2,4,5,3,1,0.
    					leftLine.setValue(i + numPoints, startPoint + 2*(numPoints-i) - 1);
    					
    					// The same outline for the offset copy, which begins at startPoint +
    					// 2*numPoints.
    					rightLine.setValue(i, startPoint + 2*numPoints + 2*i);
    					rightLine.setValue(i + numPoints, startPoint + 2*numPoints + 2*(numPoints-i) - 1);

    					// Connectors between the front and the copy are drawn only for samples
    					// whose getNull(i) is true, or for every sample when there is no mask.
    					// Each sample gets two segments, one per point of its pair, and each has
    					// its own pick entry.
    					boolean b = nullMask == null ? true : nullMask.getNull(i);

    					if (b)
    					{
    					   points2.pushBack(startPoint + 2 * i);
    					   points2.pushBack(startPoint + 2 *i  + 2*numPoints);
    					   map6.addMapping(indexMap.getValue(i) + updateCount);
    					   points2.pushBack(startPoint + 2 * i + 1);
    					   points2.pushBack(startPoint + 2 * i + 2 * numPoints + 1);
    					   map6.addMapping(indexMap.getValue(i) + updateCount);
    					}
    				}
    				leftLine.setValue(2*numPoints, startPoint);
    				rightLine.setValue(2*numPoints, 2*numPoints + startPoint);
    				
       				for (int i = 0; i < numPoints - 1; i++)
    				{
       					map4.setMapping(i, indexMap.getValue(i)+defaultMaxSamples);
    					map4.setMapping(i + numPoints, indexMap.getValue(numPoints - i - 2)+defaultMaxSamples);
       					map5.setMapping(i, indexMap.getValue(i)+defaultMaxSamples);
    					map5.setMapping(i + numPoints, indexMap.getValue(numPoints - i - 2)+defaultMaxSamples);
    				}
       				map4.setMapping(numPoints - 1, indexMap.getValue(numPoints - 1)+updateCount);
    				map4.setMapping(2*numPoints - 1, indexMap.getValue(0)+updateCount);
    				map5.setMapping(numPoints - 1, indexMap.getValue(numPoints - 1)+updateCount);
    				map5.setMapping(2*numPoints - 1, indexMap.getValue(0)+updateCount);

    				domain.addCellSet(new LineStripCellSet(leftLine, null));	
    				picker.addCellSetMap(map4);
    				domain.addCellSet(new LineStripCellSet(rightLine, null));
    				picker.addCellSetMap(map5);
    				domain.addCellSet(new LineCellSet(points2));
    				picker.addCellSetMap(map6);
    			}
    		}
    		else
    		{
       			// Time to build the 3D representation
    			
    			// Extend the data out
    			offsetPoints(points, startPoint, numPoints, getDepthAxis().multiply((float) (depth * _cellDepth)),
    					attributeValue, attribute);
    			
    			Dimensions numCellsDims = new Dimensions(numPoints, 2);
    			
    			ArrayInt quadConnectivity = new ArrayInt(numCellsDims);
    			
    			// The branches differ only in which row holds the copy, which flips the facing of
    			// the ribbon.
    			if (reversed)
    			{
    				int i;
    				
    				for (i = 0; i < numPoints; i++)
    				{
    					quadConnectivity.setValue(i + numPoints, startPoint + i + numPoints);
    					quadConnectivity.setValue(i, startPoint + i);
    				}
    			}
    			else
    			{
    				int i;
    				
    				for (i = 0; i < numPoints; i++)
    				{
    					quadConnectivity.setValue(i + numPoints, startPoint + i);
    					quadConnectivity.setValue(i, startPoint + i + numPoints);
    				}
    			}
    			
    			QuadrilateralMeshCellSet cellSet = new QuadrilateralMeshCellSet(quadConnectivity);
    			if (isVisibleAttr() && (labels.getNumValues() > 0))
    			{
    				cellSet.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
    			}

    			domain.addCellSet(cellSet);
    			CellSetMap map = new CellSetMap();
    			for (int i = 0; i < numPoints - 1; i++)
    				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
     			picker.addCellSetMap(map);
    			// Add lines
    			if (drawLines)
    			{
    				Dimensions lineDims = new Dimensions(numPoints);
    				
    				ArrayInt leftLine = new ArrayInt(lineDims);
    				ArrayInt rightLine = new ArrayInt(lineDims);
    				ArrayInt points2 = new ArrayInt(new Dimensions(0));
    				points2.setGrowSizeHint(2*numPoints);
    				CellSetMap map2 = new CellSetMap();
    				CellSetMap map3 = new CellSetMap();
    				CellSetMap map4 = new CellSetMap();
    				
    				for (int i = 0; i < numPoints; i++)
    				{
    					leftLine.setValue(i, startPoint + i);
    					rightLine.setValue(i, startPoint + i + numPoints);

    					boolean b = nullMask == null ? true : nullMask.getNull(i);
    					
    					if (b)
    					{
    					   points2.pushBack(startPoint + i);
    					   points2.pushBack(startPoint + i + numPoints);
    					   map4.addMapping(indexMap.getValue(i) + updateCount);
    					}
    				}
    				
    				for (int i = 0; i < numPoints -1; i++)
    				{
    					map2.addMapping(indexMap.getValue(i) + defaultMaxSamples);
    					map3.addMapping(indexMap.getValue(i) + defaultMaxSamples);
    				}

    				domain.addCellSet(new LineStripCellSet(leftLine, null));
     				picker.addCellSetMap(map2);
    				domain.addCellSet(new LineStripCellSet(rightLine, null));
     				picker.addCellSetMap(map3);
    				domain.addCellSet(new LineCellSet(points2));
     				picker.addCellSetMap(map4);
    			}
    		}
    	}
    	else if (drawAreas)
    	{
    		CellSetMap map = new CellSetMap();
			ArrayInt lines = new ArrayInt(new Dimensions(numPoints, 2));
			
			// Quads join the two points of each sample pair. The row order flips when exactly one
			// of reversed and recentScale is set, as in the 3D case.
			if (reversed ^ recentScale)
			{
				int i;
				
				for (i = 0; i < numPoints; i++)
				{
					lines.setValue(i, startPoint + 2*i + 1);
					lines.setValue(i + numPoints, startPoint + 2*i);
				}
			}
			else
			{
				int i;
				
				for (i = 0; i < numPoints; i++)
				{
					lines.setValue(i, startPoint + 2 * i);
					lines.setValue(i + numPoints, startPoint + 2*i + 1);
				}
			}
			
			for (int i = 0; i < numPoints - 1; i++)
			{
				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
			}

			QuadrilateralMeshCellSet areaCellSet = new QuadrilateralMeshCellSet(lines);
			if (isVisibleAttr() && (labels.getNumValues() > 0))
			{
				areaCellSet.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
			}

			domain.addCellSet(areaCellSet);
			picker.addCellSetMap(map);
			if (drawLines)
			{
				ArrayInt lineArray = new ArrayInt(new Dimensions(2*numPoints + 1));
				
				for (int i = 0; i < numPoints; i++)
				{
					lineArray.setValue(i, startPoint + 2 * i);
					// The same closed outline as the 3D front face: 0,2,4,5,3,1,0 for 3 samples.
					lineArray.setValue(i + numPoints, startPoint + 2 * (numPoints - i) - 1);
				}
				lineArray.setValue(2*numPoints, startPoint); 
				
				// Add the line section
				domain.addCellSet(new LineStripCellSet(lineArray, null));
				
				CellSetMap map2 = new CellSetMap(numPoints*2);
				for (int i = 0; i < numPoints - 1; i++)
				{
					map2.setMapping(i, indexMap.getValue(i) + defaultMaxSamples);
					map2.setMapping(i+numPoints, indexMap.getValue(numPoints - i - 2)+defaultMaxSamples);
				}
				map2.setMapping(numPoints - 1, indexMap.getValue(numPoints - 1)+updateCount);
				map2.setMapping(2*numPoints - 1, indexMap.getValue(0)+updateCount);
				picker.addCellSetMap(map2);
			}
    	}
    	else if (tubeRadius > 0)
    	{
    		// Tube points come in rings of 8, and each pair of neighbouring rings gives 8 quads.
    		// 40 points give 5 rings, 4 segments and 32 quads (128 indices); points past the last
    		// full ring are not used.
    		int sides = 8;
    		int tubeNum = numPoints / sides - 1;
    		int numberOfQuads = tubeNum * (sides);
    		
    		// Need to create the tube elements
    		ArrayInt quadIndexes = new ArrayInt(new Dimensions(numberOfQuads*4));
    		
    		// Create element normals
    		ArrayPointFloat3 elementNormals = new ArrayPointFloat3(new Dimensions(numberOfQuads));
    		
    		// Pick map with one entry per tube quad.
    		CellSetMap map = new CellSetMap();
    		
    		int cnt = 0, normCnt = 0;
    		
    		for (int i = 0; i < tubeNum; i++)
    		{
    			for (int j = 0; j < sides - 1; j++)
    			{
    				quadIndexes.setValue(cnt++, startPoint + i * sides + j);
    				quadIndexes.setValue(cnt++, startPoint + i * sides + j + 1);
    				quadIndexes.setValue(cnt++, startPoint + i * sides + j + sides + 1);
    				quadIndexes.setValue(cnt++, startPoint + i * sides + j + sides);
    				
    				// Tube quads are picked by segment number i, which is read from indexMap as a
    				// sample index.
    				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
       				
   					// Each quad's normal points to the middle of its arc around the x axis, e.g.
   					// quad 0 uses theta = PI/8. All normals lie in the y-z plane.
   					double theta = 2.0 * Math.PI * (j + 0.5) / (double) sides;
    				
    				elementNormals.setValue(normCnt++, new PointFloat3(0, (float)Math.sin(theta),
    						(float)Math.cos(theta)));
    			}
    			
    			// The eighth quad wraps from the ring's last point back to its first; its normal
    			// uses the same mid-arc angle, 7.5/8 of a turn.
    			quadIndexes.setValue(cnt++, startPoint + i * sides + sides - 1);
    			quadIndexes.setValue(cnt++, startPoint + i * sides);
    			quadIndexes.setValue(cnt++, startPoint + i * sides + sides);
    			quadIndexes.setValue(cnt++, startPoint + i * sides + sides + sides - 1);
    			
 				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
 				{
   					double theta = 2.0 * Math.PI * (sides - 0.5) / (double) sides;
					
					elementNormals.setValue(normCnt++, new PointFloat3(0, (float)Math.sin(theta),
    					(float)Math.cos(theta)));
				}
			}
			
			QuadrilateralCellSet quads = new QuadrilateralCellSet(quadIndexes);
			quads.addArrayAsCellData(elementNormals).setTag(DataTagEnum.NORMAL); 
			domain.addCellSet(quads);

			picker.addCellSetMap(map);
    	}
    	else
    	{
    		// This is a flat 2D series plot.
			int i;
			int seriesNumberIndex = series.getIndex();
    		ArrayString styleArray = new ArrayString(new Dimensions(numPoints-1));
			
			ArrayInt pointConnectivity = new ArrayInt(new Dimensions(numPoints));
    		
			for (i = 0; i < numPoints; i++)
			{
				// Explicit connectivity is needed only when the series does not start at point 0;
				// otherwise the strip is built from a count alone.
				if (startPoint != 0)
					pointConnectivity.setValue(i, startPoint + i);
				
				// One SVG tag per segment, numPoints-1 in all, is made only when a template is
				// loaded and no staircase style is set. The array is attached under the same
				// condition.
				if (svgInterpreter != null && svgInterpreter.isTemplateAdded()
						&& i < numPoints - 1 && staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
				{
					// An Error from the interpreter is rethrown as a ComponentException carrying
					// its message.
					try {
					styleArray.setValue(i,
							svgInterpreter.getSVGTagString("lineSeg", seriesNumberIndex, indexMap.getValue(i)));
					} catch (Error e)
					{
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
								15, e.getMessage());
					}
				}
			}
    		
    		LineStripCellSet cellSet;
    		
    		if (startPoint != 0)
    			cellSet = new LineStripCellSet(pointConnectivity, null);
    		else
    			cellSet = new LineStripCellSet(numPoints - 1);
    		
    		if (multiLineWidth)
    			cellSet.addArrayAsCellData(lineWidthArray).setTag(DataTagEnum.LINE_WIDTH);
    		if (multiLinePattern)
    		   cellSet.addArrayAsCellData(linePatternArray).setTag(DataTagEnum.LINE_PATTERN);

    		if (isVisibleAttr() && (labels.getNumValues() > 0))
    			cellSet.addArrayAsCellData(labels).setTag(DataTagEnum.IMAGE_MAP_AREA);
			if (svgInterpreter != null && svgInterpreter.isTemplateAdded()
					&& staircaseStyle.getValue() == StaircaseStyleEnum.NONE)
	    		cellSet.addArrayAsCellData(styleArray).setTag(DataTagEnum.SVG_FORMAT);

			domain.addCellSet(cellSet);

			CellSetMap map = new CellSetMap();
			for (i = 0; i < numPoints - 1; i++)
			{
				map.addMapping(indexMap.getValue(i) + defaultMaxSamples);
			}
      		picker.addCellSetMap(map);
    	}
       		
    	// Emptied on this exit as well as on the early return.
    	if (nullMask != null)
    	   nullMask.setNumValues(0);
    }

    private int  pointCount2;
    private double categories[];
    
    // Create the scaled points.
    private ArrayPointFloat3 createScaledPoints()
    {
        int i;
        final int count = pointCount2;
        
        // Point i lies on the first axis scaled by categories[i], so categories must hold at least
        // pointCount2 values.
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(count));
        for (i = 0; i < count; i++)
        	points.setValue(i, getFirstAxis().multiply((float)categories[i]));
        
        return points;
    }
    
    // Appends copies of numPoints points starting at startPoint, shifted by p; when goneToZero is set
    // the matching data values are appended as well.
    private void offsetPoints(ArrayPointFloat3 points, int startPoint, int numPoints, PointFloat3 p, boolean goneToZero, ArrayDouble doPoints)
    {
    	for (int i = 0; i < numPoints; i++)
    	{
    		// Reads only points at startPoint+i while appending at the end, so copies never read
    		// other copies as long as startPoint+numPoints is within the original size. The data
    		// values are appended in the same order, keeping them parallel to the points.
    		points.pushBack(new PointFloat3(points.getValue(startPoint + i)).add(p));
    		if (goneToZero)
    			doPoints.pushBack(doPoints.getValue(startPoint + i));
    	}
    }
    
	// Reapply the style of every series.
    private void refreshAllSeries()
    {
    	for (int i = 0; i < series.size(); i++)
    	{
			applyStyle(i);
    	}
    }
        
    private LineAreaChartSVGTemplateInterpreter svgInterpreter = null;
		
} //LineAreaChart
