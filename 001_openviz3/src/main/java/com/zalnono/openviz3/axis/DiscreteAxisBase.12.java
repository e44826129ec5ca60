package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

/**
 * Base for axes with discrete labels. Per-level lists are indexed by _currentLabelLevel and
 * per-label arrays by the 1-based label index minus one.
 */
public abstract class DiscreteAxisBase extends AxisBase
{
	private ArrayList<ArrayInt> axisIntsPrimary; //per level, index into the axis positions of each label's lower bound
	private ArrayList<ArrayInt> axisIntsSecondary; //per level, index into the axis positions of each label's upper bound
	private ArrayList<ArrayFloat> axisFloatsSecondary; //axis positions referenced by the bound indices

	// mark labels with formatted text
	protected ArrayList<boolean[]> _formattedTextLabels;

	// lowest label displacement from the axis line, per level
	protected ArrayList<Double> _labelMinDisplacement;

	// highest label displacement from the axis line, per level
	protected ArrayList<Double> _labelMaxDisplacement;

	// lowest displacement from the axis line of each label, per level
	protected ArrayList<double[]> _labelMinDisplacements;

	// highest displacement from the axis line of each label, per level
	protected ArrayList<double[]> _labelMaxDisplacements;

	// Actual label size, per level
	protected ArrayList<Double> _labelActualSize;

	// labels marked to be filtered out, per level
	protected ArrayList<boolean[]> _filterOutLabels;

	// whether overlapping labels are filtered, per level
	protected ArrayList<Boolean> _filtering;

	// whether the axis scale is hierarchical
	protected boolean _hierarchicalScale;

	// mark labels with formatted text
	protected ArrayList<Boolean> _labelFormattedText;

	// set the label level currently in use
	protected int _currentLabelLevel;

	// background for each calculated label
	protected ArrayList<ArrayPointFloat3[]> _labelBackground;

	// Specifies the Layout Method for Hierarchical Axes
	protected AttributeEnum _hierarchicalLayout;

	// when set, labels are not treated as on-axis in the overlap test
	private boolean labelWrapping;

	private ArrayList<MaxLabelLength> maxLabelLengths;

	/**
	 * Walks every label of _currentLabelLevel in order and tests each one against the one before
	 * it. On-axis labels are compared by their extent along the axis. Rotated or scaled labels are
	 * compared by their extent polygons. Hierarchical labels are compared against the tick bounds
	 * of their own cell. Along the way it fills the per-label backgrounds, displacements and
	 * filter marks for the level, and the level's min/max displacement. It returns the result of
	 * the last comparison made, or false when only one label was read.
	 */
	protected final boolean testLabelOverlap(Context context, boolean removeLabelOverlap, boolean useAxisPlane)
	{

		boolean removeOverlappingLabels = false;
		int index = 0;
		boolean done = false;

		// Get first value
		AxisElementData axisDataFirst = new AxisElementData();
		// The first read consumes the first label. If it reports done, the loop never runs, the
		// totals stay 0 and the result is false.
		done = nextLabelValue(axisDataFirst);
		int firstIndex = axisDataFirst.getIndex();
		index++;
		int actualFirstIndex = firstIndex;
		double firstPosition = axisDataFirst.getPosition();
		String firstTextLabel = axisDataFirst.getText();
		String lastTextLabel = null;

		// these will keep track of relationships between text extents and
		// other points
		double priorMinTarget = 0;
		double priorMaxTarget = 0;
		double marginSize = 0.0;

		// overlap between neighbouring on-axis labels, margin included
		double overlapSize = 0.0;

		double lastPositionValue = 0.0;
		double axisOffsetLast = 0.0;
		double axisOffsetCurrent = 0.0;
		double totalMinX = 0.0;
		double totalMaxX = 0.0;
		double totalMinY = 0.0;
		double totalMaxY = 0.0;
		double totalMinZ = 0.0;
		double totalMaxZ = 0.0;

		double deltaMinX = 0.0;
		double deltaMaxX = 0.0;
		double deltaMinY = 0.0;
		double deltaMaxY = 0.0;

		double[] dPrior = new double[10];
		double[] dCurrent = new double[10];
		double minText = 0.0;
		double maxText = 0.0;
		// The wall tables hold 1-based component numbers. These are the 0-based indices into a
		// point.
		int xLoc = AxisBase.XWALL[_wall] - 1;
		int yLoc = AxisBase.YWALL[_wall] - 1;
		int zLoc = AxisBase.ZWALL[_wall] - 1;

		double[] textBaseVector = new double[3];
		double[] textUpVector = new double[3];
		
		// The text angle includes the output angle, so extents follow the drawn orientation.
		double textAngle = _getLabelTextAngle() + _outputAngle;
		boolean isOnAxis = true;
		boolean isHierarchicalLabel = false;
		
		// get the default alignments for the text for the
		// given configuration
		AttributeEnum textVA = new AttributeEnum("textVerticalAlignment");
		textVA.setValue(_getLabelTextVerticalAlignment());
		AttributeEnum textHA = new AttributeEnum("textHorizontalAlignment");
		textHA.setValue(_getLabelTextHorizontalAlignment());
						
		evaluateTextOrientationAlignment(textAngle, textUpVector, textBaseVector, textHA, textVA);

		// compute scaled text angle vectors
		PointFloat3 pfBaseVector = new PointFloat3((float) textBaseVector[0],
				(float) textBaseVector[1],
				(float) textBaseVector[2]);
		PointFloat3 pfUpVector = new PointFloat3((float) textUpVector[0],
				(float) textUpVector[1],
				(float) textUpVector[2]);

		// Set the label scale to world or screen
		double labelScale;
		PointFloat3 point1 = new PointFloat3(0, 0, 0);
		// In billboard font-size mode the size is in points and is converted to workbox units.
		// Otherwise the size is used as given.
		if( _textMode.getValue() == TextModeEnum.BILLBOARD) {
			if( _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE ) {
				labelScale = _labelActualSize.get(_currentLabelLevel) * _pointToWorkbox;
			}
			else {
				labelScale = _labelActualSize.get(_currentLabelLevel);
			}
		}
		else {
			labelScale = (double)_labelActualSize.get(_currentLabelLevel);
		}
		

		if (!done) {

			// following looks at hierarchical labels, but there is also the important detail
			// that any label that requires rotation is never on the axis and needs a more sophisticated
			// test to see if it does fit.  In the case of such rotated labels, we collect up the
			// extents.  For axis aligned labels we only check the min and max projection on the x axis
			// are not themselves overlapping.  Of course to help this we add a margin for where the label
			// must fit before or will occupy following the label.

			// special cases of hierarchical scale and fixed label angles
			if (_hierarchicalScale && _hierarchicalLayout.getValue() != AxisHierarchicalLayoutEnum.CLASSIC) {
				// sanity check the absolute minimum
				double tempFixedLabelAngle = _majorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
											? _axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
											? _textMode.getValue() == TextModeEnum.BILLBOARD 
											&& _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE
											? Math.min(_referenceAxleLength * .003, _labelActualSize.get(_currentLabelLevel) * _pointToWorkbox * .25) / (_pointToWorkbox)
											: Math.min(_referenceAxleLength * .003, _labelActualSize.get(_currentLabelLevel) * .25) / (_pointToWorkbox)
											: _axleWidth.getValue().doubleValue()
											: _majorTickMarkWidth.getValue().doubleValue();
					
				// Hierarchical margin: half the tick width, the axle width, or the computed
				// minimum, in that order of preference. In the computed case the divide and
				// multiply by _pointToWorkbox cancel. Example: reference axle length 1000 and
				// label size 10 in scale mode give min(3.0, 2.5) = 2.5, so the margin is 1.25.
				marginSize = 0.5 * tempFixedLabelAngle * (_pointToWorkbox);

				
				// go ahead and use this bounds check
				isOnAxis = true;
				isHierarchicalLabel = true;
			} else {
				// normalize the angle to 0 - 360, so it is easier to deal with
				double normalizedLABEL_ANGLE = normalizeAngle(_getLabelTextAngle());
				// Only text at 0, 180 or 360 degrees, compared with precision 1.0, gets a margin
				// of one label scale. Other angles use no margin.
				if (ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 0, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 180, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 360, 1.0))
					marginSize = 1.0 * labelScale;
				else 
					marginSize = 0.0; 
				// On axis aligned means show up on the x or y axis
				isOnAxis = (ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 0, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 90, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 180, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 270, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 360, 1.0) ? true : false);
				isHierarchicalLabel = false;
			}

			lastPositionValue = firstPosition;
			lastTextLabel = firstTextLabel;
			axisOffsetLast = firstPosition - _axleStart;

			firstIndex = actualFirstIndex;

			// get the matrix and the matrix scales to determine if this is a scaled matrix.
			Matrix4x4 matrix = _matrix.getMatrix();

			// for label culling we need to compare more carefully, if we are on axis, have non-hierarchical labels
			// and have a scaled matrix
			if (!_hierarchicalScale && isOnAxis) {
				// Only when the scale is not hierarchical: with wrapping on, or unequal X and Y
				// matrix scale, on-axis text falls back to the polygon test. A projection along
				// one axis would not hold its true footprint.
				isOnAxis = (labelWrapping || matrix.getXScale() != matrix.getYScale()) ? false : true; // set false if wrapping or scaled
			}
		}

		ArrayPointFloat3 arbitraryString1 = null;
		ArrayPointFloat3 arbitraryString2 = null;
		ArrayPointFloat3 arbitraryString3 = null;
		ArrayPointFloat3 arbitraryString4 = null;

		double distanceBetweenAxis = 0.0;

		// Save the text attributes we will modify
		context.saveFontAttributes();
		// The finally block restores the saved font attributes even if measuring throws.
		try {
			// set the alignment for text calculations
			context.setTextVerticalAlignment(((TextVerticalAlignmentEnum) textVA.getValue()));
			context.setTextHorizontalAlignment(((TextHorizontalAlignmentEnum) textHA.getValue()));

			// The context keeps the alignment chosen by evaluateTextOrientationAlignment. The
			// extent builders below get the configured default alignments back.
			textVA.setValue(_getLabelTextVerticalAlignment());
			textHA.setValue(_getLabelTextHorizontalAlignment());
			
			// Set the text attributes: font, style and weight
			setTextAttributesToContext(context, AxisElementEnum.LABEL, _currentLabelLevel, _labelFontFamily, 
									_labelFontStyle, _labelFontWeight, _labelTextUnderlined, _labelTextStrikeThrough, _textMode, textAngle);

			// and calculate min label x, y, z (start/end)
			double planeLevel;
			double clearBetweenAxis = 0.0;
			// On the axis plane the label line sits at the axis' own cross start (_yStart for an X
			// axis, _xStart otherwise). Off the plane it uses the reference cross and reference
			// plane level.
			if( useAxisPlane == true ) {
				if( _direction.getValue() == AxisDirectionEnum.X) {
					distanceBetweenAxis = _yStart;
				}
				else {
					distanceBetweenAxis = _xStart;
				}
				planeLevel = _planeLevel;
			}
			else {
				distanceBetweenAxis = _referenceCross.getValue().doubleValue();
				planeLevel = _referencePlaneLevel;
			}

			// Loop over all labels
			while (!done) {

				// Get next axis element.
				done = nextLabelValue(axisDataFirst);
				int labelIndex = axisDataFirst.getIndex();

				// get increment position for axis
				double tempPosition = axisDataFirst.getPosition();
				String tempTextLabel = axisDataFirst.getText();

				index++;

				// A done result on the second read means there was only one label. The first
				// label's position and text are reused, so the single label is measured against
				// itself and reaches the wrap-around test below. Any later done read carries no
				// label and ends the loop.
				if ((done == true) && (index == 2)) {

					// This occurs in the case that we have a single label only
					// generates a single discrete axis element
					// and does not hit the middle of the function
					tempPosition = lastPositionValue;
					tempTextLabel = lastTextLabel;

				} else if (done == true) {
					break;
				}

				// compute current axisOffset
				double positionOffset = tempPosition - _axleStart;

				// if this is the second position, start computing the bounding box of all polygons
				if (index == 2) {

					// measure the first label
					String tempText = lastTextLabel;
					// The level's formatted flag starts from the first label and is OR-ed with
					// each later label's flag, so it ends true if any measured label is formatted.
					// Label indices are 1-based, hence the -1 on every per-label array.
					_labelFormattedText.set(_currentLabelLevel, _formattedTextLabels.get(_currentLabelLevel)[firstIndex-1]);

					// reset starting point to the first position for the axis
					if (_direction.getValue() == AxisDirectionEnum.X) {
						// The label anchor is start plus offset along the axis, the cross distance
						// across it, and the plane level in z.
						point1.setValue(xLoc, (float)(_xStart + axisOffsetLast));
						point1.setValue(yLoc, (float)(distanceBetweenAxis));
					} else {
						point1.setValue(xLoc, (float)(distanceBetweenAxis));
						point1.setValue(yLoc, (float)(_yStart + axisOffsetLast));
					}
					point1.setValue(zLoc, (float)planeLevel);

					// and now set the label size w/o changing extents
					if( _textMode.getValue() == TextModeEnum.BILLBOARD )
					{
						if( _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE ) {
							context.setFontSize(_labelActualSize.get(_currentLabelLevel));		
						}
						else {
							context.setTextScale(_labelActualSize.get(_currentLabelLevel));
						}
					}
					else
					{
						context.setTextScale(_labelActualSize.get(_currentLabelLevel));
						context.setTextBaselineVector(pfBaseVector);
						context.setTextUpVector(pfUpVector);
					}

					// Need to get to get our best approximation of what the text extents for the current
					// text context will be from the renderer.				
					boolean isExclude = (_labelElement.getValue() == AxisElementStatusEnum.EXCLUDE ? true : false);
					// Excluded labels take null extents instead of measured text.
					if( isExclude ) {
						arbitraryString2 = getNullExtents(point1);						
					}
					else {	
						arbitraryString2 = context.getTextExtents(tempText, (boolean)_labelFormattedText.get(_currentLabelLevel), point1, null);						
					}
					
					// save the label background if autoremove is on				
					if ((_removeBehindAndObscuredLabels == true) || (_labelExtents == true)) {

						// utilize pseudoclone here
						_labelBackground.get(_currentLabelLevel)[firstIndex-1] = arbitraryString2.pseudoclonePointFloat3();

						for (int j = 0; j < arbitraryString2.getNumValues(); j++)
							_labelBackground.get(_currentLabelLevel)[firstIndex-1].setValue(j, new PointFloat3(arbitraryString2.getValue(j)));
					}

					// Extents 1/4 keep the bare text quad, rebuilt in axis coordinates for
					// billboard text, and feed the displacements. Extents 2/3 get the margins and
					// feed the overlap tests.
					arbitraryString1 = arbitraryString2.pseudoclonePointFloat3();
					
					for (int j = 0; j < arbitraryString2.getNumValues(); j++) {
						// need to clone this so we can return it to renderer intact
						arbitraryString1.setValue(j, new PointFloat3(arbitraryString2.getValue(j)));
					}
							
					// Save billboard extents in proper coordinate system
					if( _textMode.getValue() == TextModeEnum.BILLBOARD ) {
						buildAxisTextExtents(point1, (TextHorizontalAlignmentEnum)textHA.getValue(), (TextVerticalAlignmentEnum)textVA.getValue(),
												textAngle, planeLevel, arbitraryString1);
					}
					
					// transfer built extent and add our margins
					buildAxisTextExtentsWithMargins(point1, (TextHorizontalAlignmentEnum)textHA.getValue(), (TextVerticalAlignmentEnum)textVA.getValue(),
													textAngle, planeLevel, marginSize, marginSize, arbitraryString2);
					
					// find the extents, we need to swap x with y according to direction
					if (_direction.getValue() == AxisDirectionEnum.X) {
						// For an X axis the displacement away from the axis runs along y. For the
						// other direction it runs along x.
						totalMinY = arbitraryString1.getValue(0).getValue(yLoc);
						totalMaxY = totalMinY;
						deltaMinY = totalMinY;
						deltaMaxY = totalMinY;

						// Only the first four extent points are read, so the extents are taken as
						// a quadrilateral.
						for (int j = 1; j < 4; j++) {
							totalMinY = Math.min(totalMinY, arbitraryString1.getValue(j).getValue(yLoc));
							totalMaxY = Math.max(totalMaxY, arbitraryString1.getValue(j).getValue(yLoc));
							deltaMinY = Math.min(deltaMinY, arbitraryString1.getValue(j).getValue(yLoc));
							deltaMaxY = Math.max(deltaMaxY, arbitraryString1.getValue(j).getValue(yLoc));
						} 

						// and keep track of the minimum and maximum for those projections
						_labelMinDisplacements.get(_currentLabelLevel)[firstIndex-1] = deltaMinY;
						_labelMaxDisplacements.get(_currentLabelLevel)[firstIndex-1] = deltaMaxY;;

					} else {
						totalMinX = arbitraryString1.getValue(0).getValue(xLoc);
						totalMaxX = totalMinX;
						deltaMinX = totalMinX;
						deltaMaxX = totalMinX;

						for (int j = 1; j < 4; j++) {
							totalMinX = Math.min(totalMinX, arbitraryString1.getValue(j).getValue(xLoc));
							totalMaxX = Math.max(totalMaxX, arbitraryString1.getValue(j).getValue(xLoc));
							deltaMinX = Math.min(deltaMinX, arbitraryString1.getValue(j).getValue(xLoc));
							deltaMaxX = Math.max(deltaMaxX, arbitraryString1.getValue(j).getValue(xLoc));
						}

						// store projection extents of our current
						_labelMinDisplacements.get(_currentLabelLevel)[firstIndex-1] = deltaMinX;
						_labelMaxDisplacements.get(_currentLabelLevel)[firstIndex-1] = deltaMaxX;
					}

					// store this extent polygon for later use, if required
					if (!isOnAxis) {

						// The polygon is closed by repeating the first corner in slots 8 and 9,
						// which is why both buffers hold 10 values.
						for (int j = 0; j < 4; j++) {
							dPrior[2 * j] = arbitraryString2.getValue(j).getValue(xLoc);
							dPrior[2 * j + 1] = arbitraryString2.getValue(j).getValue(yLoc);
						}
						dPrior[8] = dPrior[0];
						dPrior[9] = dPrior[1];
					}
				}

				// measure the current label
				String tempText = tempTextLabel;

				boolean isFormatted;
				// On the done pass labelIndex comes from a read that returned no label, so the
				// first label's index is used.
				if (done && index == 2) {
					isFormatted = _formattedTextLabels.get(_currentLabelLevel)[firstIndex-1];
				} else {
					isFormatted = _formattedTextLabels.get(_currentLabelLevel)[labelIndex-1];
				}
				_labelFormattedText.set(_currentLabelLevel,
						(boolean)_labelFormattedText.get(_currentLabelLevel) || isFormatted);

				if (_direction.getValue() == AxisDirectionEnum.X) {
					point1.setValue(xLoc, (float)(_xStart + positionOffset));
					point1.setValue(yLoc, (float)(distanceBetweenAxis));
				} else {
					point1.setValue(xLoc, (float)(distanceBetweenAxis));
					point1.setValue(yLoc, (float)(_yStart + positionOffset));
				}
				point1.setValue(zLoc, (float)planeLevel);


				// and now set the label size w/o changing extents
				if( _textMode.getValue() == TextModeEnum.BILLBOARD )
				{
					if( _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE ) {
						context.setFontSize(_labelActualSize.get(_currentLabelLevel));		
					}
					else {
						context.setTextScale(_labelActualSize.get(_currentLabelLevel));
					}
				}
				else
				{
					context.setTextScale(_labelActualSize.get(_currentLabelLevel));
					context.setTextBaselineVector(pfBaseVector);
					context.setTextUpVector(pfUpVector);
				}
							
				
				// Need to get to get our best approximation of what the text extents for the current
				// text context will be from the renderer.
				boolean isExclude = (_labelElement.getValue() == AxisElementStatusEnum.EXCLUDE ? true : false);
				if( isExclude ) {
					arbitraryString3 = getNullExtents(point1);
				}
				else {
					arbitraryString3 = context.getTextExtents(tempText, isFormatted, point1, null);						
				}
				

				// save the label background if autoremove is on --> don't compute if this is the last point, 
				// just reuse the first 
				if (((_removeBehindAndObscuredLabels == true) || (_labelExtents == true)) && (done == false)) {
					_labelBackground.get(_currentLabelLevel)[labelIndex-1] = arbitraryString3.pseudoclonePointFloat3();
					for (int j = 0; j < arbitraryString3.getNumValues(); j++) {						
						_labelBackground.get(_currentLabelLevel)[labelIndex-1].setValue(j, new PointFloat3(arbitraryString3.getValue(j)));						
					}
				}

				arbitraryString4 = arbitraryString3.pseudoclonePointFloat3();
				for (int j = 0; j < arbitraryString3.getNumValues(); j++)
					arbitraryString4.setValue(j, new PointFloat3(arbitraryString3.getValue(j)));
				
				// Save billboard extents in proper coordinate system
				if( _textMode.getValue() == TextModeEnum.BILLBOARD ) {
					buildAxisTextExtents(point1, (TextHorizontalAlignmentEnum)textHA.getValue(), (TextVerticalAlignmentEnum)textVA.getValue(),
											textAngle, planeLevel, arbitraryString4);
				}
				
				// transfer built extent and add our margins
				buildAxisTextExtentsWithMargins(point1, (TextHorizontalAlignmentEnum)textHA.getValue(), (TextVerticalAlignmentEnum)textVA.getValue(),
												textAngle, planeLevel, marginSize, marginSize, arbitraryString3);
				
				// get the x and y extents, we need to swap x with y according to direction
				if (_direction.getValue() == AxisDirectionEnum.X) {
					for (int j = 0; j < 4; j++) {
						totalMinY = Math.min(totalMinY, arbitraryString4.getValue(j).getValue(yLoc));
						totalMaxY = Math.max(totalMaxY, arbitraryString4.getValue(j).getValue(yLoc));
					}

					// On the done pass the "current" label is the first one again, so its stored
					// displacements are left as first measured.
					if (done == false) {
						// and keep track of the minimum and maximum for those projections
						deltaMinY = arbitraryString4.getValue(0).getValue(yLoc);
						deltaMaxY = deltaMinY;

						for (int j = 1; j < 4; j++) {
							deltaMinY = Math.min(deltaMinY, arbitraryString4.getValue(j).getValue(yLoc));
							deltaMaxY = Math.max(deltaMaxY, arbitraryString4.getValue(j).getValue(yLoc));														
						}

						_labelMinDisplacements.get(_currentLabelLevel)[labelIndex-1] = deltaMinY;
						_labelMaxDisplacements.get(_currentLabelLevel)[labelIndex-1] = deltaMaxY;;
					}

				} else {
					for (int j = 0; j < 4; j++) {
						totalMinX = Math.min(totalMinX, arbitraryString4.getValue(j).getValue(xLoc));
						totalMaxX = Math.max(totalMaxX, arbitraryString4.getValue(j).getValue(xLoc));
					}

					if (done == false) {
						// and keep track of the minimum and maximum for those projections
						deltaMinX = arbitraryString4.getValue(0).getValue(xLoc);
						deltaMaxX = deltaMinX;

						for (int j = 1; j < 4; j++) {
							deltaMinX = Math.min(deltaMinX, arbitraryString4.getValue(j).getValue(xLoc));
							deltaMaxX = Math.max(deltaMaxX, arbitraryString4.getValue(j).getValue(xLoc));
						}

						// store projection extents of our current label
						_labelMinDisplacements.get(_currentLabelLevel)[labelIndex-1] = deltaMinX;
						_labelMaxDisplacements.get(_currentLabelLevel)[labelIndex-1] = deltaMaxX;
					}
				}

				// store this extent polygon for later use, if required
				if (!isOnAxis) {
					for (int j = 0; j < 4; j++) {
						dCurrent[2 * j] = arbitraryString3.getValue(j).getValue(xLoc);
						dCurrent[2 * j + 1] = arbitraryString3.getValue(j).getValue(yLoc);
					}

					dCurrent[8] = dCurrent[0];
					dCurrent[9] = dCurrent[1];
				}

				// we wrap around, and test last to first
				if (done == true && index == 2) {


					if (isHierarchicalLabel == true) {

						// we have an on axis case where we have hierarchical labels,
						// we don't actually do a comparison of the string extents but
						// account for how far the margin lines up for our intended
						// character height.

						double minXMargin = 0;
						double maxXMargin = 0;

						if (_direction.getValue() == AxisDirectionEnum.X) {
							// get the min and max extents of the projection for this index top and bottom of the text
							minXMargin = arbitraryString1.getValue(0).getValue(xLoc);
							maxXMargin = minXMargin;

							for (int j = 1; j < 4; j++) {
								minXMargin = Math.min(minXMargin, arbitraryString1.getValue(j).getValue(xLoc));
								maxXMargin = Math.max(maxXMargin, arbitraryString1.getValue(j).getValue(xLoc));
							}

							// save the mins and maxes in this case, we actually compute min and max we need
							// to check with the next label
							minXMargin -= marginSize;
							maxXMargin += marginSize;
						} else {

							// get the min and max extents of the projection for this index left and right
							// of the text
							minXMargin = arbitraryString1.getValue(0).getValue(yLoc);
							maxXMargin = minXMargin;

							for (int j = 1; j < 4; j++) {
								minXMargin = Math.min(minXMargin, arbitraryString1.getValue(j).getValue(yLoc));
								maxXMargin = Math.max(maxXMargin, arbitraryString1.getValue(j).getValue(yLoc));
							}

							// save the mins and maxes in this case, we actually compute min and max we need
							// to check with the next label
							minXMargin -= marginSize ;
							maxXMargin += marginSize;
						}

						// now that we have the maxes and mins, then, independent of on axis or off axis, we
						// check if the margins for the label will overlap the top or bottom line or not
						removeOverlappingLabels = ((maxXMargin > (axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(firstIndex-1)))) 
							|| (minXMargin < (axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(firstIndex-1))))) ? true : false;

					} else {
						removeOverlappingLabels = false;
					}
				} else if (isOnAxis) {

					// check for displacement greater than font size, horizontally for on-axis text label
					if (_direction.getValue() == AxisDirectionEnum.X) {
						if (isHierarchicalLabel == true) {

							// On the first pair, the first hierarchical label is also checked
							// against its own cell bounds. When filtering applies, it may be
							// marked here before the second label is judged.
							if (index == 2) {
								double currMaxY = arbitraryString1.getValue(0).getValue(xLoc);
								double currMinY = currMaxY;

								for (int j = 1; j < 4; j++) {
									currMinY = Math.min(currMinY, arbitraryString1.getValue(j).getValue(xLoc));
									currMaxY = Math.max(currMaxY, arbitraryString1.getValue(j).getValue(xLoc));
								}

								// notice here that this is the test between the last index and first min and max
								double minXMarker = currMinY - marginSize;
								double maxXMarker = currMaxY + marginSize;
				
								// check for overlap
								removeOverlappingLabels = ((maxXMarker > (axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(firstIndex-1)))) 
											|| (minXMarker < (axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(firstIndex-1))))) ? true : false;
				
								// for off axis filtering, there can be a strong cluster at this point, as we 
								// allow the full filtering loop to operate to locate a useful starting place
								// this can potentially be a problem.																
								if ((removeLabelOverlap == false) && (useAxisPlane == false) && (removeOverlappingLabels == true)) {

									// Look for string positions within the current filter zone.
									if (_filtering.get(_currentLabelLevel) == true)
									{
										// if the check if valid if this label is within the region of our label				
										_filterOutLabels.get(_currentLabelLevel)[firstIndex-1] = isValidToFilter(_currentLabelLevel, firstIndex-1);

										// now we recheck overlap if filtering and the label has been included
										removeOverlappingLabels = isValidToOverlap(false, _currentLabelLevel, firstIndex-1);
									}
								}
							}

							double currMaxY = arbitraryString4.getValue(0).getValue(xLoc);
							double currMinY = currMaxY;

							for (int j = 1; j < 4; j++) {
								currMaxY = Math.max(currMaxY, arbitraryString4.getValue(j).getValue(xLoc));
								currMinY = Math.min(currMinY, arbitraryString4.getValue(j).getValue(xLoc));
							}

							// tag if the string extents we just measured overlap the lines that bound the max or min bounding areas
							priorMinTarget = currMinY - marginSize;
							priorMaxTarget = currMaxY + marginSize;

						} else {

							// get the primary min and max and the secondary min and max
							double currMaxY = arbitraryString2.getValue(0).getValue(xLoc);
							double currMinY = arbitraryString3.getValue(0).getValue(xLoc);

							for (int j = 1; j < 4; j++) {
								currMaxY = Math.max(currMaxY, arbitraryString2.getValue(j).getValue(xLoc));
								currMinY = Math.min(currMinY, arbitraryString3.getValue(j).getValue(xLoc));
							}

							// false overlap, the difference between the primary maximum and the secondary minimum
							overlapSize = currMaxY - currMinY;

							// keep track of the maximum overlap found here, allowing for margins
							overlapSize += marginSize;
						}

					} else {

						if (isHierarchicalLabel == true) {
							if (index == 2) {
								double currMaxY = arbitraryString1.getValue(0).getValue(yLoc);
								double currMinY = currMaxY;

								for (int j = 1; j < 4; j++) {
									currMinY = Math.min(currMinY, arbitraryString1.getValue(j).getValue(yLoc));
									currMaxY = Math.max(currMaxY, arbitraryString1.getValue(j).getValue(yLoc));
								}

								// notice here that this is the test between the last index and first min and max
								double minXMarker = currMinY - marginSize;
								double maxXMarker = currMaxY + marginSize;

								// check for overlap
								removeOverlappingLabels = ((maxXMarker > (axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(firstIndex-1)))) 
										|| (minXMarker < (axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(firstIndex-1))))) ? true : false;

								// for off axis filtering, there can be a strong cluster at this point, as we 
								// allow the full filtering loop to operate to locate a useful starting place
								// this can potentially be a problem.				
								if ((removeLabelOverlap == false) && (useAxisPlane == false) && (removeOverlappingLabels == true)) {

									// Look for string positions within the current filter zone.
									if (_filtering.get(_currentLabelLevel) == true)
									{
										// if the check if valid if this label is within the region of our label				
										_filterOutLabels.get(_currentLabelLevel)[firstIndex-1] = isValidToFilter(_currentLabelLevel, firstIndex-1);

										// now we recheck overlap if filtering and the label has been included
										removeOverlappingLabels = isValidToOverlap(false, _currentLabelLevel, firstIndex-1);
									}
								}
							}

							double currMaxX = arbitraryString4.getValue(0).getValue(yLoc);
							double currMinX = currMaxX;

							for (int j = 1; j < 4; j++) {
								currMaxX = Math.max(currMaxX, arbitraryString4.getValue(j).getValue(yLoc));
								currMinX = Math.min(currMinX, arbitraryString4.getValue(j).getValue(yLoc));
							}

							priorMinTarget = currMinX - marginSize;
							priorMaxTarget = currMaxX + marginSize;

						} else {
							// Get the primary min and max and the secondary min and max.
							double currMaxX = arbitraryString2.getValue(0).getValue(yLoc);
							double currMinX = arbitraryString3.getValue(0).getValue(yLoc);

							for (int j = 1; j < 4; j++) {
								currMaxX = Math.max(currMaxX, arbitraryString2.getValue(j).getValue(yLoc));
								currMinX = Math.min(currMinX, arbitraryString3.getValue(j).getValue(yLoc));
							}

							// false overlap, the difference between the primary maximum and the secondary minimum
							overlapSize = currMaxX - currMinX;
	
							// keep track of the maximum overlap found here, allowing for margins
							overlapSize += marginSize;
						}
					}

					// if this is hierarchical, we do an additional checkup, the label overlaps the bounding box of all the tick marks
					// per the following rules:
					// 		#1 the intended margin on the label extent overlaps the bounding box determined for that region together with
					//			the determined amount of margin
					if (isHierarchicalLabel == true ) {
				       // Look for string positions outside the first and last ticks region
						removeOverlappingLabels = removeOverlappingLabels 
						|| (((priorMaxTarget > (axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(labelIndex-1)))) 
							|| (priorMinTarget < (axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(labelIndex-1)))))
							&& (!ComparePrecision.reallyIdentical(positionOffset, axisOffsetLast, 1.0)));

					} else {
					
						// overlap if a positive distance remains between distinct positions
						removeOverlappingLabels = (overlapSize > 0) && (!ComparePrecision.reallyIdentical(positionOffset, axisOffsetLast, 1.0));
					}

				} else {

					// Labels at the same position are never reported as overlapping, and the
					// polygon test is skipped.
					if ((ComparePrecision.reallyIdentical(positionOffset, axisOffsetLast, 1.0))) {
						removeOverlappingLabels = false;	// The current and prior positions are the same
					} else {

						// rotated labels: test the extent polygons
						removeOverlappingLabels = _polygonOverlapUtil.isOverlap(dPrior, dCurrent);
					}
				}

				// Both labels of an overlapping pair are wrapped, using 0-based indices.
				if ((removeLabelOverlap == true) && (removeOverlappingLabels == true)) {

					// handle both labels of the overlapping pair
					wrapLabel(labelIndex - 1);
					wrapLabel(firstIndex-1);
				}

				// filter overlapping labels when they are not removed directly
				if ((removeLabelOverlap == false) && (useAxisPlane == false) && (removeOverlappingLabels == true)) {

					if (_filtering.get(_currentLabelLevel) == true) {
						if (isHierarchicalLabel == true ) { 
							if (done  && (index == 2)) {
								_filterOutLabels.get(_currentLabelLevel)[firstIndex-1] = isValidToFilter(_currentLabelLevel, firstIndex-1);
								removeOverlappingLabels = isValidToOverlap(true, _currentLabelLevel, firstIndex-1);        	
							} else {
								_filterOutLabels.get(_currentLabelLevel)[labelIndex-1] = isValidToFilter(_currentLabelLevel, labelIndex-1);                            	
								removeOverlappingLabels = isValidToOverlap(true, _currentLabelLevel, labelIndex-1);        	
							}                    	

						} else {

							// if the check if valid if this label is within the region of our label				
							_filterOutLabels.get(_currentLabelLevel)[labelIndex-1] = isValidToFilter(_currentLabelLevel, labelIndex-1);

							// now we recheck overlap if filtering and the label has been included
							removeOverlappingLabels = isValidToOverlap(true, _currentLabelLevel, labelIndex-1);
						}
						continue;

					} else {
						done = true;
						continue;
					}
				}

				// The current label becomes the reference for the next comparison, with both
				// extent sets and the polygon.
				lastPositionValue = tempPosition;
				lastTextLabel = tempTextLabel;
				axisOffsetLast = positionOffset;
				arbitraryString1 = arbitraryString4;
				arbitraryString2 = arbitraryString3;

				if (!isOnAxis) {
					for (int j = 0; j < 10; j++)
						dPrior[j] = dCurrent[j];
				}
			}
		}
		finally
		{
			// reset text attributes
			context.restoreFontAttributes();
		}

		// Displacements are made relative to the axis line. Example: a lowest y of 4.2 with the
		// axis at 5.0 stores -0.8.
		if (_direction.getValue() == AxisDirectionEnum.X) {

			// make the displacements relative to the axis line
			_labelMinDisplacement.set(_currentLabelLevel, new Double(totalMinY - distanceBetweenAxis));
			_labelMaxDisplacement.set(_currentLabelLevel, new Double(totalMaxY - distanceBetweenAxis));

		} else {

			_labelMinDisplacement.set(_currentLabelLevel, new Double(totalMinX - distanceBetweenAxis));
			_labelMaxDisplacement.set(_currentLabelLevel, new Double(totalMaxX - distanceBetweenAxis));

		}

		// the per-label projected values are also made relative to the axis line
		// by subtracting the distanceBetweenAxis value
		double[] tsourceD = _labelMinDisplacements.get(_currentLabelLevel);
		if (tsourceD != null) {
			for (int tIdx = 0 ; tIdx < tsourceD.length; tIdx++) {
				double val = tsourceD[tIdx];
				_labelMinDisplacements.get(_currentLabelLevel)[tIdx] = val - distanceBetweenAxis;
			}
		}
		tsourceD = _labelMaxDisplacements.get(_currentLabelLevel);
		if (tsourceD != null) {
			for (int tIdx = 0 ; tIdx < tsourceD.length; tIdx++) {
				double val = tsourceD[tIdx];
				_labelMaxDisplacements.get(_currentLabelLevel)[tIdx] = val - distanceBetweenAxis;
			}
		}

		// Layout is adjusted only on the axis-plane pass, after the displacements are final.
		if (useAxisPlane) {
			adjustAxisLabelLayout(context);
		}


		return removeOverlappingLabels;
	}

}
