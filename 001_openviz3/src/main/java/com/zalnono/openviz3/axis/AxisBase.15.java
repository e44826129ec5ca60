package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Base class of the axis components; generates the elements of an axis.
 **/
abstract public class AxisBase extends com.zalnono.openviz3.fw.base.ComponentSceneNode implements IContextDispatched, com.zalnono.openviz3.fw.base.IAxisComponent 
{
	/**
	 * input data and parameter validation flag
	 */
	protected boolean _labelSpecified;
	/**
	 * flag indicating that the output matrix is specified
	 */
	protected boolean _outputMatrixSpecified;

	/**
	 * Output collections
	 */
	protected com.zalnono.openviz3.fw.ArrayPointFloat3 _axisExtents;

	/**
	 * flag indicating that axis is measuring geometry size not generating geometry
	 */
	protected boolean _measuring;

	/**
	 * flag indicating that axis is generating Label bounding boxes
	 */
	protected boolean _labelBoundingBoxes;

	/**
	 * flag indicating that axis is generating Label text boxes visible to user if desired
	 */
	protected boolean _labelExtents;

	/**
	 * flag indicating that axis is generating Unit text boxes visible to user if desired
	 */
	protected boolean _unitExtents;

	/**
	 * flag indicating that axis is generating Text text boxes visible to user if desired
	 */
	protected boolean _textExtents;

	/**
	 * flag indicating that axle data is specified
	 */
	protected boolean _axleSpecified;

	/**
	 * flag indicating that majorTickMark data is specified
	 */
	protected boolean _majorTickMarkSpecified;

	/**
	 * flag indicating that minorTickMark data is specified
	 */
	protected boolean _minorTickMarkSpecified;

	/**
	 * flag indicating that unit data is specified
	 */
	protected boolean _unitSpecified;

	/**
	 * flag indicating that text data is specified
	 */
	protected boolean _textSpecified;

	/**
	 * flag indicating that majorTickLine data is specified
	 */
	protected boolean _majorTickLineSpecified;

	/**
	 * flag indicating that minorTickLine data is specified
	 */
	protected boolean _minorTickLineSpecified;

	/**
	 * attribute Enumerant indicating drawing status for Axle element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _axleElement;

	/**
	 * attribute Enumerant indicating drawing status for majorTickMark element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _majorTickMarkElement;

	/**
	 * attribute Enumerant indicating drawing status for minorTickMark element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _minorTickMarkElement;

	/**
	 * attribute Enumerant indicating drawing status for unit element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _unitElement;

	/**
	 * attribute Enumerant indicating drawing status for text element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _textElement;

	/**
	 * attribute Enumerant indicating drawing status for majorTickLine element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _majorTickLineElement;

	/**
	 * attribute Enumerant indicating drawing status for minorTickLine element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _minorTickLineElement;

	/**
	 * attribute Enumerant indicating drawing status for label element
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeEnum _labelElement;

	private double i = 1.0;

	/**
	 * Moves the requested number of steps towards zero until the tick it ends on lies within the range
	 * @param count	number of steps requested
	 * @param tickDelta			tick increment, in _model coords (and device coords if additive/scale = 1)
	 * @param tickStart			first tick at this value, in _model coords (and device coords if additive/scale = 1)
	 * @param maxTick			last tick at this value, in _model coords (and device coords if additive/scale = 1)
	 * @param majorTicks		true for major ticks
	 * @return the adjusted number of steps
	 */
	protected final int nearestNumberOfSteps(int count, double tickDelta, double tickStart, double maxTick, boolean majorTicks) {
	    // For major ticks only a negative count is moved, one step at a time towards zero, while
	    // the tick it lands on is still below maxTick. A count of zero or more is returned
	    // unchanged. For example, tickDelta 1, tickStart 0, maxTick -2 and count -5 give -5, -4,
	    // -3, then stop at -2 and return -2.
	    if (majorTicks) {
	        boolean reallyGreater = true;
	        while (reallyGreater) {
	            // tickDelta is passed as the tolerance, so a tick within that comparison's
	            // precision of maxTick is not counted as smaller. The count < 0 test ends the loop
	            // by zero at the latest.
	            reallyGreater = ( ComparePrecision.reallySmaller( tickDelta*count +tickStart, maxTick, tickDelta) ) && (count < 0);
	            if (reallyGreater)
	                count++;
	        }
	    }
	    else {
	    	// For minor ticks only a positive count is moved down towards zero while its tick lies
	    	// above maxTick. For example, tickDelta 0.5, tickStart 0, maxTick 2.0 and count 6 test
	    	// 3.0, then 2.5, and stop at 4, whose tick equals 2.0.
	    	boolean reallySmaller = true;
	    	while (reallySmaller) {
	    	    reallySmaller = ( ComparePrecision.reallyGreater( tickDelta*count+tickStart, maxTick, tickDelta) ) && (count > 0);
	    	    if (reallySmaller)
	    	        count--;
	    	}
	    	
	    }

	    return count;
	}

	/**
	 * Decimal form of the step search, so tickDelta*count+tickStart carries no binary rounding
	 * before it is compared with maxTick.
	 */
	protected final int nearestNumberOfSteps(int count, java.math.BigDecimal tickDelta, java.math.BigDecimal tickStart, java.math.BigDecimal maxTick, boolean majorTicks) {
	    // same as the double version, computed with decimals
	    if (majorTicks) {
	        boolean reallyGreater = true;
	        while (reallyGreater) {
	            reallyGreater = ( ComparePrecision.reallySmallerDecimal( tickDelta.multiply(java.math.BigDecimal.valueOf(count)).add(tickStart), maxTick, tickDelta) ) && (count < 0);
	            if (reallyGreater)
	                count++;
	        }
	    }
	    else {
	    	boolean reallySmaller = true;
	    	while (reallySmaller) {
	    	    reallySmaller = ( ComparePrecision.reallyGreaterDecimal( tickDelta.multiply(java.math.BigDecimal.valueOf(count)).add(tickStart), maxTick, tickDelta) ) && (count > 0);
	    	    if (reallySmaller)
	    	        count--;
	    	}
	    	
	    }

	    return count;
	}

	/**
	 * Generates all elements required by the current axis
	 * @param context The viewer context being acted upon
	 */
	protected final void generateElements(com.zalnono.openviz3.viewer.Context context) {
	    // order in which the elements are generated
	    AxisElementEnum[] aees = {
            AxisElementEnum.LABEL_BOUNDING_BOX,
            AxisElementEnum.LABEL_EXTENT_BOX,
            AxisElementEnum.UNIT_EXTENT_BOX,
            AxisElementEnum.TEXT_EXTENT_BOX,
            AxisElementEnum.MINOR_TICK_LINE,
            AxisElementEnum.MAJOR_TICK_LINE,
            AxisElementEnum.MINOR_TICK_MARK,
            AxisElementEnum.MAJOR_TICK_MARK,
            AxisElementEnum.AXLE,
            AxisElementEnum.LABEL,
            AxisElementEnum.UNIT,
            AxisElementEnum.TEXT
	    };

	    // Error 11 is raised before any element is built, so a missing output matrix never leaves
	    // a partial axis.
	    if (!this._outputMatrixSpecified)
	        throwAxisException(11);

	    // Elements are built in the order of aees, not in the order of the tests below. Boxes come
	    // first, then lines, marks, the axle and the text elements. This loop's i hides the field
	    // i.
	    for (int i = 0; i < aees.length ; i++) {
	    	
	        if (aees[i] == AxisElementEnum.AXLE)
	            if ((this._axleElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._axleSpecified)
	        		generateAxle();

	        if (aees[i] == AxisElementEnum.MAJOR_TICK_MARK)
	            if ((this._majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._majorTickMarkSpecified)
	                generateMajorTickMarks();

	        if (aees[i] == AxisElementEnum.MINOR_TICK_MARK)
	            if ((this._minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._minorTickMarkSpecified)
	                generateMinorTickMarks();

	        if (aees[i] == AxisElementEnum.LABEL)
	            if ((this._labelElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._labelSpecified)
	                generateAxisLabels(context);

	        // An extent or bounding box needs its own flag and also everything its parent element
	        // needs: an INCLUDE status and specified data.
	        if (aees[i] == AxisElementEnum.LABEL_EXTENT_BOX)
	            if (this._labelExtents && (this._labelElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._labelSpecified)
	                generateLabelBoxes(com.zalnono.openviz3.axis.AxisElementEnum.LABEL_EXTENT_BOX, context);

	        if (aees[i] == AxisElementEnum.LABEL_BOUNDING_BOX)
	            if (this._labelBoundingBoxes && (this._labelElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._labelSpecified)
	                generateLabelBoxes(AxisElementEnum.LABEL_BOUNDING_BOX, context);

	        if (aees[i] == AxisElementEnum.UNIT)
	            if ((this._unitElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._unitSpecified)
	                generateAxisUnit(context);

	        if (aees[i] == AxisElementEnum.UNIT_EXTENT_BOX)
	            if (this._unitExtents && (this._unitElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._unitSpecified)
	                generateUnitBoxes(AxisElementEnum.UNIT_EXTENT_BOX, context);

	        if (aees[i] == AxisElementEnum.TEXT)
	            if ((this._textElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._textSpecified)
	                generateAxisText(context);

	        if (aees[i] == AxisElementEnum.TEXT_EXTENT_BOX)
	            if (this._textExtents && (this._textElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._textSpecified)
	                generateTextBoxes(AxisElementEnum.TEXT_EXTENT_BOX, context);

	        if (aees[i] == AxisElementEnum.MAJOR_TICK_LINE)
	            if ((this._majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._majorTickLineSpecified)
	        		generateMajorTickLines();

	        if (aees[i] == AxisElementEnum.MINOR_TICK_LINE)
	            if ((this._minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) && this._minorTickLineSpecified)
	                generateMinorTickLines();
	    }



	    // The outline is built only with debugging on, extents present and not while measuring. It
	    // draws the 12 edges of the box whose opposite corners are points 0 and 1 of _axisExtents.
	    if (com.zalnono.openviz3.fw.util.Debug.on() && (_axisExtents != null && !_measuring)) { // debug outline of the axis extents
	        // 2 z levels times 12 points gives 24 points. These are read as 12 separate point
	        // pairs, one per edge.
	        int verticalZPoints = 2;  
	        int planeVertices = 12; 
	        com.zalnono.openviz3.fw.ArrayPointFloat3 gwap = new com.zalnono.openviz3.fw.ArrayPointFloat3(
	                new Dimensions( verticalZPoints , planeVertices ) );

	        // Every slot gets a point object first, so the setValue calls below have something to
	        // write into.
	        for (int i=0; i < verticalZPoints * planeVertices; i++) {
	            gwap.setValue( i, new com.zalnono.openviz3.fw.PointFloat3() );
	        }

	        float x0, x1, y0, y1, z0, z1;
	        x0 = _axisExtents.getValue(0).getValue(0);
	        x1 = _axisExtents.getValue(1).getValue(0);
	        y0 = _axisExtents.getValue(0).getValue(1);
	        y1 = _axisExtents.getValue(1).getValue(1);
	        z0 = _axisExtents.getValue(0).getValue(2);
	        z1 = _axisExtents.getValue(1).getValue(2);

	        // The first 8 points start at (x0,y0,z0). The edits below turn them into the pairs
	        // (0,1), (2,3), (4,5) and (6,7), which trace the bottom rectangle.
	        for (int i=0; i < verticalZPoints * 4; i++) {
	            gwap.getValue(i).setValue( 0, x0 );
	            gwap.getValue(i).setValue( 1, y0 );
	            gwap.getValue(i).setValue( 2, z0 );
	        }
	        gwap.getValue( 1 ).setValue( 0, x1 );
	        gwap.getValue( 2 ).setValue( 0, x1 );
	        gwap.getValue( 3 ).setValue( 0, x1 );
	        gwap.getValue( 3 ).setValue( 1, y1 );
	        gwap.getValue( 4 ).setValue( 0, x1 );
	        gwap.getValue( 4 ).setValue( 1, y1 );
	        gwap.getValue( 5 ).setValue( 1, y1 );
	        gwap.getValue( 6 ).setValue( 1, y1 );

	        // Points 8 to 15 repeat the bottom rectangle at z1.
	        for (int i=0; i < verticalZPoints * 4; i++) {
	            gwap.setValue( 0 + verticalZPoints * 4 + i, new com.zalnono.openviz3.fw.PointFloat3( gwap.getValue(0 + i) ) );
	            gwap.getValue( 0 + verticalZPoints * 4 + i ).setValue( 2, z1 );
	        }

	        // these next four (4) point pairs generate the columns
	        for (int i = 0; i < 4; i++) {
	            // Each vertical edge joins a bottom corner, point 2i, to the matching top corner,
	            // point 8+2i, and fills points 16 to 23.
	            gwap.setValue(16 + (i * 2),  new com.zalnono.openviz3.fw.PointFloat3( gwap.getValue( i * 2 ) ) );
	            gwap.setValue(16 + (i * 2) + 1, gwap.getValue(8 + (i * 2)));
	        }

	        com.zalnono.openviz3.fw.field.DataArray gw = new com.zalnono.openviz3.fw.field.DataArray( gwap );

	        // ++ cell set ++  add the mesh to the field
	        com.zalnono.openviz3.fw.field.UnstructuredMesh gwum = new com.zalnono.openviz3.fw.field.UnstructuredMesh( gw );

	        // The count of 12 is the number of line segments, and each one takes two consecutive
	        // points.
	        gwum.addCellSet( new com.zalnono.openviz3.fw.field.LineCellSet( planeVertices ) );

	        com.zalnono.openviz3.fw.field.FieldBase gwlf = new com.zalnono.openviz3.fw.field.FieldBase( gwum );

	    	addChild( new GeometrySceneNode( gwlf ) );
    	
	    }
	}
}
