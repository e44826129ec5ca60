package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataCheckEnum;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.Color;
import java.util.ArrayList;

/** The base class for the axis component.
 */

abstract public class AxisBase 
	extends ComponentSceneNode
	implements IContextDispatched, IAxisComponent
{


	/**
	 * Three by four array of offset coefficients.
	 */
	private static final double offsetCoeff[][] = {{0.0,1.0,1.0,0.0}, {-0.5,0.5,0.5,-0.5}, {-1.0,0.0,0.0,-1.0}};

	private static final double cornerSigns[][] = {{-1.0,1.0,1.0,-1.0}, {-1.0,1.0,1.0,-1.0}, {-1.0,1.0,1.0,-1.0}};



// Public methods

    /** Sets the axisMap to calculate tick mark positions and annotations
	 *
	 *@state
	 * Fields: <br>
	 *<pre> 	IAxisMapSource _axisMap </pre>
	 *

	 */
	public synchronized void 
	connectAxisMap(IAxisMapSource axisMap)
	{
		_axisMap.connect(axisMap);
	}
	
	/** Sets the axisMap to calculate tick mark positions and annotations for the X Axis
	 *
	 *@state
	 * Fields: <br>
	 *<pre> 	IAxisMapSource _xAxisMap </pre>
	 *

	 */
	@Override
	public synchronized void 
	_connectXAxisMap(IAxisMapSource axisMap)
	{
		_xAxisMap.connect(axisMap);
	}

	/** Sets the axisMap to calculate tick mark positions and annotations for the Y Axis
	 *
	 *@state
	 * Fields: <br>
	 *<pre> 	IAxisMapSource _yAxisMap </pre>
	 *

	 */
	@Override
	public synchronized void 
	_connectYAxisMap(IAxisMapSource axisMap)
	{
		_yAxisMap.connect(axisMap);
	}
	
	/** Sets the axisMap to calculate tick mark positions and annotations for the Z Axis
	 *
	 *@state
	 * Fields: <br>
	 *<pre> 	IAxisMapSource _zAxisMap</pre>
	 *

	 */
	@Override
	public synchronized void 
	_connectZAxisMap(IAxisMapSource axisMap)
	{
		_zAxisMap.connect(axisMap);
	}
	
	/** Returns the axis map used to calculate tick mark positions and annotations
	 *
	 * @return IAxisMapSource axis map.
	 *
	 */
	public synchronized IAxisMapSource
	getAxisMap()
	{
		// Returns null while no axis map is connected.
		return (_axisMap.isConnected()
			   ? _axisMap.getSource()
			   : null);
	}

// Protected methods

	protected boolean _createPolarAxis = false; 
	/*
	 * Angular range and scale used to size the workbox of a polar axis.
	 */
	private double polarStartAngle = 0.19634954084936207;
	private double polarEndAngle = 6.086835766330224;
	private double defaultScale = 1.0;
	
    /**
     * Returns the workbox bounds for the axis about the origin.
     * 
     * @return an array of 7 doubles. The minimum of a plane is stored at
     *         index 3 - |plane|, its maximum at index 3 + |plane|.
     */
    protected double[] getWorkboxLimits()
    {
		double result[] = new double[7];
		
		double workCenter[] = {0.0, 0.0, 0.0};
		// Each plane value must have a magnitude of 1 to 3, since it both indexes workSize and
		// picks the result slots. For example, _xPlane = -1 stores the x minimum at index 2 and
		// the maximum at index 4. The sign is ignored here. Index 3 is never written and stays
		// 0.0.
		double workSize[] = getWorkboxDimensions();

		/*
		 * Calculate the extents of the workbox based on the center position and
		 * the size of the work.
		 * Minimums are stored below index 3, maximums above it.
		 */
		result[3-Math.abs(_xPlane)] = workCenter[Math.abs(_xPlane)-1] - workSize[Math.abs(_xPlane)-1] / 2.0;
		result[3+Math.abs(_xPlane)] = workCenter[Math.abs(_xPlane)-1] + workSize[Math.abs(_xPlane)-1] / 2.0;

		result[3-Math.abs(_yPlane)] = workCenter[Math.abs(_yPlane)-1] - workSize[Math.abs(_yPlane)-1] / 2.0;
		result[3+Math.abs(_yPlane)] = workCenter[Math.abs(_yPlane)-1] + workSize[Math.abs(_yPlane)-1] / 2.0;

		result[3-Math.abs(_zPlane)] = workCenter[Math.abs(_zPlane)-1] - workSize[Math.abs(_zPlane)-1] / 2.0;
		result[3+Math.abs(_zPlane)] = workCenter[Math.abs(_zPlane)-1] + workSize[Math.abs(_zPlane)-1] / 2.0;

		/*
		 * A polar axis scales all limits so the x extent matches the angular range.
		 */
		if (_createPolarAxis)
		{
			// The polar scale factor is the angular span times defaultScale, divided by the
			// current x extent. With the default x size of 2 and a defaultScale of 1 it is half of
			// (polarEndAngle - polarStartAngle). The x size must be nonzero, because xdim is the
			// divisor.
			double xdim = Math.abs(result[3-Math.abs(_xPlane)] - result[3+Math.abs(_xPlane)]);
			double radius = (defaultScale * Math.abs(polarEndAngle - polarStartAngle))/xdim;

			// Every limit, not just x, is multiplied by the same factor, so the workbox keeps its
			// proportions while its x extent becomes the angular span.
			result[3-Math.abs(_xPlane)] *= radius;
			result[3+Math.abs(_xPlane)] *= radius;
			result[3-Math.abs(_yPlane)] *= radius;
			result[3+Math.abs(_yPlane)] *= radius;
			result[3-Math.abs(_zPlane)] *= radius;
			result[3+Math.abs(_zPlane)] *= radius;
		}
		
		return (result);
	}


	/**
	 * Declares and utility function to return
	 * an dimensions array for the workbox.
	 *
	 * @return double array with x, y, and z
	 * sizes in location corresponding to the
	 * values.
	 */
	protected double[] getWorkboxDimensions()
	{
		double result[] = new double[3];

		// Any axis whose size attribute is unset keeps a size of 2, which centers it on -1..1 in
		// getWorkboxLimits.
		result[0] = result[1] = result[2] = 2.0;

		// A set size attribute must hold a Double, or the cast fails.
		if (_xSize.getSourceMode() != AttributeSourceModeEnum.UNSET)
			result[0] = ((Double)_xSize.getValue()).doubleValue();

		if (_ySize.getSourceMode() != AttributeSourceModeEnum.UNSET)
			result[1] = ((Double)_ySize.getValue()).doubleValue();

		if (_zSize.getSourceMode() != AttributeSourceModeEnum.UNSET)
			result[2] = ((Double)_zSize.getValue()).doubleValue();
		
		return (result);
	}

	/**
	 * Adjusts label rotation angle so that text is readable.
	 */
	protected double
	adjustLabelRotationAngle(double angle)
	{						
		// The readability test uses the total on-screen angle (label plus deviation plus output
		// angle), but every return value is a label-local angle.
		double tempAngle = normalizeAngle(angle + _axisDeviationAngle + _outputAngle);

		/*
		 * Do not adjust the angle if it is within the upright position.
		 */
		if (ComparePrecision.reallyGreater(tempAngle, 90d, 1) && ComparePrecision.reallySmaller(tempAngle, 270d, 1))
		{
			/*
			 * Try the mirrored angle first, then the angle turned by 180 degrees.
			 */
			tempAngle = normalizeAngle(-angle + _axisDeviationAngle + _outputAngle);
			// If the mirrored angle still faces down, 180-angle is tried next, then 180+angle. The
			// first candidate outside the 90..270 band wins. If all of them fail, the original
			// angle is kept.
			if (ComparePrecision.reallyGreater(tempAngle, 90d, 1) && ComparePrecision.reallySmaller(tempAngle, 270d, 1))
			{
				tempAngle = normalizeAngle(180d - angle + _axisDeviationAngle + _outputAngle);
				if (ComparePrecision.reallyGreater(tempAngle, 90d, 1) && ComparePrecision.reallySmaller(tempAngle, 270d, 1))
				{
					tempAngle = normalizeAngle(180d + angle + _axisDeviationAngle + _outputAngle);
					if (ComparePrecision.reallyGreater(tempAngle, 90d, 1) && ComparePrecision.reallySmaller(tempAngle, 270d, 1))
					{
						return angle;
					}
					return 180d + angle;
				}
				return 180d - angle;
			}
			else
				return -angle;
		}

		return  angle; 	 	
	}
			
	protected double
	restrictTextAngle(BillboardTextAngleRangeEnum range, double value)
	{
		
		if (range == BillboardTextAngleRangeEnum.NO_RESTRICTION)
			return (value);
			
		if (range == BillboardTextAngleRangeEnum.ZERO_DEGREE)
		{
			return (0 - _axisDeviationAngle - _outputAngle);
		}

		// Each result is a screen target minus the deviation and output angles, so adding those
		// back puts the text at exactly 0, 90 or 270. For example, value 100 with offsets summing
		// to 10 gives a total of 110, which falls in the 45..135 band and yields 80.
		double result = value;
		
		if (range == BillboardTextAngleRangeEnum.ZERO_OR_NINETY_DEGREES)
		{	
		  double tempValue = normalizeAngle(value + _axisDeviationAngle + _outputAngle);
		  if ( ComparePrecision.reallySmaller(tempValue,45.0,1))
		  {
			  result = 0 - _axisDeviationAngle - _outputAngle; 
		  }
		  else
		  {
			  if (ComparePrecision.reallySmaller(tempValue, 135.0, 1))
			  {
				  result = 90.0 - _axisDeviationAngle - _outputAngle; 
			  }
			  else
			  {
				  if (ComparePrecision.reallySmaller(tempValue, 225.0, 1))
				  {
					  result = 0 - _axisDeviationAngle - _outputAngle; 
				  }
				  else
				  {
					  if (ComparePrecision.reallySmaller(tempValue, 315.0, 1))
					  {
						  result = 270.0 - _axisDeviationAngle - _outputAngle; 
					  }
					  else
					  {
						  result = 0 - _axisDeviationAngle - _outputAngle; 
					  }
				  }
			  }
		  }
		}
		else
		{
			// Every range other than the three handled above snaps to vertical only: totals below
			// 135 or from 315 up give 90, and the rest give 270.
			double tempValue = normalizeAngle(value + _axisDeviationAngle + _outputAngle);
		  
		  if ( ComparePrecision.reallySmaller(tempValue, 135.0, 1))
		  {
			  result = 90.0 - _axisDeviationAngle - _outputAngle; 
		  }
		  else
		  {
			  if (ComparePrecision.reallySmaller(tempValue, 315.0, 1))
			  {
				  result = 270.0 - _axisDeviationAngle - _outputAngle; 
			  }
			  else
			  {
				  result = 90.0 - _axisDeviationAngle - _outputAngle; 
			  }
		  }	
		}
		
		return (result);
	}
	
	protected void checkColorMapOutputDataType() 
	{
		IDataMap colormap = _getColorMap();
		if (colormap != null)
		{
			// A missing color map passes this check. Only a map that definitely cannot output
			// Color raises error 191.
			if (colormap.checkOutputDataType(Color.class) == DataCheckEnum.NO)
			{
				throwAxisException(191, _colorMap.getName());
			} 
		} 
	}
   
	protected boolean checkColorMapInputDataTypeSupport(Class<?> inputDataType)  
    {
        IDataMap colormap = _getColorMap();
        if (colormap != null)
        { 
            try
            { 
                // Any exception from getOutputDataType counts as unsupported. With no color map,
                // every input type is reported as supported.
                colormap.getOutputDataType(inputDataType);
            } 
            catch (Exception e)
            { 
                return (false);
            } 
        } 
        return (true);
    }
    
   	/**
	 * Utility function to convert an object to a number of days using the current calendar.
	 * Declared as final.  Subclasses may not override this.
	 * @param sourceObj Object attribute whose value is converted.
	 * @return Date converted to days or throws exception if no conversion.
	 */
	protected final double 
	objectDateToDays (AttributeObject sourceObj)
	{
		Object objectDate = sourceObj.getValue();
		if (objectDate == null)
		{
			// A null date is reported with "?" in place of its value, using the same error 150 as
			// a failed conversion.
			throwAxisException(150, "?", sourceObj.getName());
		}
		
		try
		{
			return getCalendar().objectDateToDays(objectDate);
		}
		catch (ComponentException e)
		{
			throwAxisException(150, objectDate.toString(), sourceObj.getName() );
			return (0.0);
		}

	}
	
	/**
     * Updates the axis extents.
     * @param points label/tick points for axis
     */
    protected void updateAxisExtents(ArrayPointFloat3 points)
    {
		if ( points == null)
		{
			return;
		}
		
	   	// The first points seen seed both the minimum and the maximum. They are copied into new
	   	// PointFloat3 objects so the caller's point is not shared. After that, the extents only
	   	// ever grow.
	   	if ( _axisExtents == null )
	    {
		   	/*
		   	 * The first input now creates the extents initially.
		   	 */
		    _axisExtents = new ArrayPointFloat3 (new Dimensions(2));
		    _axisExtents.setValue(0, new PointFloat3(points.getValue(0)));
		    _axisExtents.setValue(1, new PointFloat3(points.getValue(0)));
	   	}
		
		// Index 0 holds the running minimum and index 1 the running maximum, kept separately for
		// each coordinate.
		PointFloat3 PointMin = (_axisExtents.getValue(0));
		PointFloat3 PointMax = (_axisExtents.getValue(1));

		float xmin = PointMin.getValue(0);
		float xmax = PointMax.getValue(0);

		float ymin = PointMin.getValue(1);
		float ymax = PointMax.getValue(1);

		float zmin = PointMin.getValue(2);
		float zmax = PointMax.getValue(2);

		for ( int i = 0 ; i<points.getNumValues() ; i++ )
		{
			PointFloat3 currentpt = (PointFloat3) points.getValue(i);

			xmin = (float) Math.min(xmin, currentpt.getValue(0));
			xmax = (float) Math.max(xmax, currentpt.getValue(0));

			ymin = (float) Math.min(ymin, currentpt.getValue(1));
			ymax = (float) Math.max(ymax, currentpt.getValue(1));

			zmin = (float) Math.min(zmin, currentpt.getValue(2));
			zmax = (float) Math.max(zmax, currentpt.getValue(2));
		}

		PointMin.setValue(0 , xmin);
		PointMax.setValue(0 , xmax);

		PointMin.setValue(1 , ymin);
		PointMax.setValue(1 , ymax);

		PointMin.setValue(2 , zmin);
		PointMax.setValue(2 , zmax);
		
	}
		
	/**
	 * Updates the axis extents.
	 * @param point label/tick points for axis
	 */
	protected void  updateAxisExtents(PointFloat3 point)
	{
		if ( point == null)
		{
			return;
		}

		// A single point is wrapped in a one-element array so that it goes through the same
		// min/max logic.
		ArrayPointFloat3 pointArray = new ArrayPointFloat3(new Dimensions(1));
		pointArray.setValue(0, point);

		updateAxisExtents(pointArray);
	}

	/**
	 * Used to determine if row of text contains formatting tags.
	 * @param text text row to be checked against formatting tags
	 * @return <code>true</code> if the parser finds tags and no style data.
	 */
    protected final boolean
    hasFormattingTags(String text)
    {
    	ArrayList styleList = new ArrayList();

    	FormattedTextParser textParser = new FormattedTextParser(text, styleList);

    	// This is true only when the parser finds tags and produces no style entries. Plain text
    	// returns false.
    	if (textParser.containsTags() && styleList.isEmpty())
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }

    /**
     * 
     * @param displayText text that will be modified with ellipsis
     * @param maxLabelLength int of maximum number of characters labels
     * text is to be truncated
     * @param ellipsisString ellipsis to append, or null for none
     * @param ellipsisPlacement how the length is counted and where the ellipsis goes
     * @return String of truncated text, or the text itself if it is not longer than
     * the maximum label length.
     */
    protected final String
    addEllipsisToString(String displayText, int maxLabelLength, String ellipsisString, AxisLabelTruncationEnum ellipsisPlacement)
    {
        /*
         * Supports a Max Label Length mode and a Max Text-Only Label Length mode,
         * the latter counting only the text of formatted strings.
         */
        
        String stringLabel = displayText;
        String preferredEllipsisString = new String();
        int lengthCheck=0;
        int lengthCheckEllipsis = 0;
        FormattedTextParser labelParser = null;
        FormattedTextParser ellipsisParser = null;
        if ( ellipsisString != null)
        {
        	preferredEllipsisString = ellipsisString;
        }
        
        // The text-only modes measure the label without its formatting tags. The other modes count
        // raw characters, tags included.
        if  (ellipsisPlacement == AxisLabelTruncationEnum.MAX_TEXT_ONLY_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH)
        {
            labelParser = new FormattedTextParser(stringLabel);
            lengthCheck = labelParser.getTextOnlyLength();
        }
        else if (ellipsisPlacement == AxisLabelTruncationEnum.MAX_TEXT_ONLY_LABEL_LENGTH)
        {
            labelParser = new FormattedTextParser(stringLabel);
            ellipsisParser = new FormattedTextParser(preferredEllipsisString);
            lengthCheck = labelParser.getTextOnlyLength();
            lengthCheckEllipsis = ellipsisParser.getTextOnlyLength();
        }
        else
        {
        	lengthCheck = stringLabel.length();
        }
        
        if ( lengthCheck > maxLabelLength )
        {
            String labelSubstring = new String();
            String ellipsisSubstring = new String();
            
            // The PLUS_ELLIPSIS modes cut the label to the full maximum and then append the whole
            // ellipsis, so the result can exceed maxLabelLength. For example, "Temperature" with a
            // maximum of 8 and "..." becomes "Temperat...".
            if( ellipsisPlacement == AxisLabelTruncationEnum.MAX_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH )
            {
                labelSubstring = stringLabel.substring(0, maxLabelLength);
                stringLabel = labelSubstring + preferredEllipsisString;
            }
            else if (ellipsisPlacement == AxisLabelTruncationEnum.MAX_TEXT_ONLY_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH)
            {
                labelSubstring = labelParser.getTruncatedText(maxLabelLength);

                stringLabel = labelSubstring + preferredEllipsisString;
            }
            else if (ellipsisPlacement == AxisLabelTruncationEnum.MAX_TEXT_ONLY_LABEL_LENGTH)
            {
                // Here the ellipsis is counted inside the maximum. If it leaves no room, the label
                // part stays empty and the ellipsis itself is cut to maxLabelLength.
                int maxLabelCapacity = maxLabelLength - lengthCheckEllipsis;
                
                if (maxLabelCapacity > 0)
                { 
                     labelSubstring = labelParser.getTruncatedText(maxLabelCapacity);
                }
                
                maxLabelLength = Math.min(maxLabelLength, lengthCheckEllipsis);
                 
                ellipsisSubstring = ellipsisParser.getTruncatedText(maxLabelLength);
                             
                stringLabel = labelSubstring + ellipsisSubstring;
                
            }
            else
            { 
                // Any other placement fits label plus ellipsis within maxLabelLength raw
                // characters. For example, "Temperature" with a maximum of 8 and "..." gives
                // "Tempe...". With a maximum of 2, the result is "..".
                int maxLabelCapacity = maxLabelLength - preferredEllipsisString.length();
                
                if (maxLabelCapacity > 0)
                { 
                     labelSubstring = stringLabel.substring(0, maxLabelCapacity);
                }
                
                maxLabelLength = Math.min(maxLabelLength, preferredEllipsisString.length());
                 
                ellipsisSubstring = preferredEllipsisString.substring(0, maxLabelLength);
                             
                stringLabel = labelSubstring + ellipsisSubstring;
                
            }
            
        }

        return stringLabel;
    }

	/**
	 * Returns the element of the axis that is picked.
	 * 
	 * @param geom  Pointer to the Open Viz geometry,
	 *              found in scene graph.
	 */
	protected final AxisElementEnum 
	_getPickedAxisElement(GeometrySceneNode geom)
	{
		int index;

		/*
		 * If this axis contains a multilevel label list, check which list the picked
		 * item comes from.
		 */
		for (index = 0; index < _axisLabelGeom.size(); index++)
		{
			if (geom == _axisLabelGeom.get(index))
			{
				AxisElementEnum result = AxisElementEnum.LABEL;

				/*
				 * Now we must determine which element the given text geometry represents.
				 */
				if (_labelDataCount > 0)
				{
					for (int idx = 0; idx < _labelDataCount; idx ++)
					{
						if (_labelData[idx].getCellLevel() == index)
						{
							result = _labelData[idx].getElement();
							break;
						}
					}
				}

				return result;
			}
		}

		/*
		 * If this axis contains a multilevel units list, check which list the picked
		 * item comes from.
		 */
		for (index = 0; index < _axisUnitGeom.size(); index++)
		{
			if (geom == _axisUnitGeom.get(index))
			{
				AxisElementEnum result = AxisElementEnum.UNIT;

				/*
				 * Now we must determine which element the given text geometry represents.
				 */
				if (_unitDataCount > 0)
				{
					for (int idx = 0; idx < _unitDataCount; idx ++)
					{
						if (_unitData[idx].getCellLevel() == index)
						{
							result = _unitData[idx].getElement();
							break;
						}
					}
				}

				return result;
			}
		}

		if (geom == _axisTextGeom)
			return AxisElementEnum.TEXT;

		for (index = 0; index < _majorTickMarkGeom.size(); index++)
		{
			if (geom == _majorTickMarkGeom.get(index))
				return AxisElementEnum.MAJOR_TICK_MARK;
		}

		for (index = 0; index < _majorTickLineGeom.size(); index++)
		{
			if (geom == _majorTickLineGeom.get(index))
				return AxisElementEnum.MAJOR_TICK_LINE;
		}

		if ( geom == _minorTickMarkGeom)
			return AxisElementEnum.MINOR_TICK_MARK;

		if ( geom == _minorTickLineGeom)
			return AxisElementEnum.MINOR_TICK_LINE;

		if ( geom == _axleGeom)
			return AxisElementEnum.AXLE;

		for (index = 0; index < _labelExtentsGeom.size(); index++)
		{
			if (geom == _labelExtentsGeom.get(index))
				return AxisElementEnum.LABEL_EXTENT_BOX;
		}

		for (index = 0; index < _unitExtentsGeom.size(); index++)
		{
			if (geom == _unitExtentsGeom.get(index))
				return AxisElementEnum.UNIT_EXTENT_BOX;
		}

		if ( geom == _textExtentsGeom)
			return AxisElementEnum.TEXT_EXTENT_BOX;

		for (index = 0; index < _labelBoundingBoxesGeom.size(); index++)
		{
			if (geom == _labelBoundingBoxesGeom.get(index))
				return AxisElementEnum.LABEL_BOUNDING_BOX;
		}

		/*
		 * If Axis does not find picked element, return null.
		 */
		return null;
	}
	
	/**
	 * Finds the element of the axis that is picked from the ISelectionList.
	 * 
	 * @param sceneNodes This is a SelectionList of SceneNodes, usually those picked.
	 */
	protected final AxisElementEnum 
	_getSelectedAxisElement(ISelectionList sceneNodes)
	{
		int numItems = sceneNodes.getNumberSelectedSceneNodes();

		if (numItems > 0)
		{
			// The first selected geometry that belongs to this axis decides the result. Null
			// entries and non-geometry nodes are skipped.
			for (int idx = 0; idx < numItems; idx++)
			{
				ISelectedSceneNode sceneNode = sceneNodes.getSelectedSceneNode(idx);
			
				if (sceneNode != null)
				{
					ISceneNode node = sceneNode.getSceneNode();

					if (node != null)
					{
						if( node instanceof GeometrySceneNode)
						{
							AxisElementEnum elem = _getPickedAxisElement((GeometrySceneNode)node);
							if (elem != null)
								return elem;
						}
					}
				}
			}
		}

		return null;
	}


	/**
	 * These are signed plane numbers whose magnitude, 1 to 3, selects the axis slot used in
	 * getWorkboxLimits.
	 */
	protected int _xPlane;
	protected int _yPlane;
	protected int _zPlane;

	protected double _outputAngle;

/**
 * This is null until the first updateAxisExtents call. After that it holds the minimum point at
 * index 0 and the maximum point at index 1.
 */
protected ArrayPointFloat3 _axisExtents;
protected double _axisDeviationAngle;


protected LabelUnitTextData[] _labelData;
/**
 * Only the first _labelDataCount entries of _labelData are read.
 */
protected int _labelDataCount;

protected LabelUnitTextData[] _unitData;
protected int _unitDataCount;


protected AttributeDouble _xSize;
protected AttributeDouble _ySize;
protected AttributeDouble _zSize;

protected AttributeDataMap _colorMap;

protected AxisMapSourceProxy _axisMap;
protected AxisMapSourceProxy _xAxisMap;
protected AxisMapSourceProxy _yAxisMap;
protected AxisMapSourceProxy _zAxisMap;

// Scene Node Geometry

protected GeometrySceneNode _axleGeom;
protected ArrayList<GeometrySceneNode> _majorTickMarkGeom;
protected GeometrySceneNode _minorTickMarkGeom;
protected ArrayList<GeometrySceneNode> _axisLabelGeom;
protected ArrayList<GeometrySceneNode> _labelBoundingBoxesGeom;
protected ArrayList<GeometrySceneNode> _labelExtentsGeom;
protected ArrayList<GeometrySceneNode> _axisUnitGeom;
protected ArrayList<GeometrySceneNode> _unitExtentsGeom;
protected GeometrySceneNode _axisTextGeom;
protected GeometrySceneNode _textExtentsGeom;
protected ArrayList<GeometrySceneNode> _majorTickLineGeom;
protected GeometrySceneNode _minorTickLineGeom;



}
