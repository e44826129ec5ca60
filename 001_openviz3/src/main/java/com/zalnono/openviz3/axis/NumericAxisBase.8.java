package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;

import java.math.BigDecimal;
import java.util.ArrayList;

/** Base class for numerical Axis
*/
public abstract class NumericAxisBase extends AxisBase {

    /**
    * Type of axis.
    */
    protected AxisTypeEnum _type;

    /**
     * Start scalar position
     */
    protected double _start;

    /**
     * End scalar position
     */
    protected double _end;
    
    
    /**
     * Start currency position
     */
    protected BigDecimal _currencyStart;

    /**
     * End currency position
     */
    protected BigDecimal _currencyEnd;
    
    
    /**
     * Currency formatter
     */
    private CurrencyFormat currencyFormat;
    
    
    /**
     * Number formatter
     */
    private NumberFormat numberFormat;

    /**
     * Start Logarithmic position
     */
    protected double _log10Start;

    /**
     * End Logarithmic position
     */
    protected double _log10End;
    
    
    /**
     * Start Logarithmic position
     */
    protected BigDecimal _currencyLog10Start;

    /**
     * End Logarithmic position
     */
    protected BigDecimal _currencyLog10End;

    /**
    * Offset from xStart for Y mininum labels 
    */
    protected double _xMinOffset;

    /**
    * Offset from yStart for X minimum labels 
    */
    protected double _yMinOffset;

    /**
    * Offset from xStart for Y maximum labels 
    */
    protected double _xMaxOffset;
    
    /**
    * Offset from yStart for X maximum labels 
    */
    protected double _yMaxOffset;
    
    
    /**
    * Gaps kept beside the label baselines
    */
    protected double _xMinGap;

    protected double _yMinGap;

    protected double _xMaxGap;

    protected double _yMaxGap;

    /** Minimum label displacement from the label baseline */
    protected double _labelMinDisplacement;


    /** Maximum label displacement from the label baseline */
    protected double _labelMaxDisplacement;


    // Configurable Attributes some set by user and some set by algorithms
    /** Label format actually used */
    protected AttributeEnum _labelActualFormat;

    /** Number of labels */
    protected int _labelCount;

    /** Character scalar axis label size actually used */
    protected double _labelActualSize;
    
    /** Number of range values for an axis; used when binning is on */
    protected int _numRangeValues;
    
    /** Corners of label background for Labels Extents*/
    protected ArrayList<ArrayPointFloat3> _labelBackground;
    
    /** Label Format Decimal Places */
    protected AttributeInt _labelDecimalPlaces;
    
    /** Scientific Notation Power used with labelFormat */
    protected AttributeInt _labelPower;
    
    /** Zero fractions handling used with labelFormat */
    protected AttributeEnum _labelZeroFractions;
    
    /** Scalar multiplication **/
    protected AttributeDouble _labelScaleFactor;

    /**Label Format Currency Decimal Places **/
    protected AttributeInt _currencyLabelDecimalPlaces;
    
    /** Scientific Notation Power used with currency Label Format */
    protected AttributeInt _currencyLabelPower;
    
    /** Scalar multiplication  **/
    protected AttributeObject _currencyLabelScaleFactor;
    

  


    /**
     * Allocate label information.
     */
    protected final void translateAxisLabelAttributes (Context context) {
    	
    	
        // Allocate color map and related arrays needed for coloring labels
        IDataMap colorMap = null;

        //Allocate ArrayDouble and ArrayBigDecimal to use in color mapping
        Dimensions oneDimension = new Dimensions(1);
        ArrayDouble amplitudeArray = new ArrayDouble(oneDimension);
        ArrayBigDecimal currencyArray = new ArrayBigDecimal(oneDimension);
        
        ArrayColor colors = new ArrayColor(oneDimension);

        // Vertical and horizontal alignment attributes, set once and
        // reused for every label built in the loop below.
        AttributeEnum va = new  AttributeEnum("textVerticalAlignment");
        AttributeEnum ha = new  AttributeEnum("textHorizontalAlignment");

        // A color map is fetched only for COLOR_SCALE. Otherwise it stays null and flat color is
        // used.
        if (this._labelColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) {
            colorMap = _getColorMap();
        }

        // Determine points to use
        double ptscale = 1.0;
        if (this._textMode.getValue() == TextModeEnum.BILLBOARD &&
            this._billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
            // Only billboard text sized by font size needs the point-to-workbox scale. Otherwise
            // the label size is used as is.
            ptscale = this._pointToWorkbox;
        }
        double labelSize = ptscale * this._labelActualSize;
        double fontSize = this._labelActualSize;

        // Coordinate indices of the wall, used to shift the label backgrounds
        int a;
        // Subtracting one turns the wall table entries into the 0-based coordinate index passed to
        // PointFloat3.setValue below.
        int xwall = AxisBase.XWALL[this._wall] - 1;
        int ywall = AxisBase.YWALL[this._wall] - 1;

        // Insure label clearance is set.
        if (this._labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            // The default clearance is a quarter of the label size, stored with UNSET source mode
            // so it stays a default. Because the mode stays UNSET, the unit conversion below is
            // skipped. labelSize already includes ptscale, so this default is in workbox units.
            this._labelClearance.setValue(new Double(0.25 * labelSize), AttributeSourceModeEnum.UNSET);
        }

        // If labelTextJustification is UNSET, set it to align with labelTextHorizontalAlignment.
        if (this._labelTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            // An unset justification follows the horizontal alignment and is stored as UNSET, so
            // it remains a derived default.
            if (this._labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT) {
                this._labelTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
            }
            else if (this._labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT) {
                this._labelTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
            } else {
                this._labelTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
            }
        }


        // Local variables to support label attribute handling.
        String fontFamily;
        FontStyleEnum fontStyle;
        FontWeightEnum fontWeight;
        boolean underline;
        boolean strikethrough;

        // Determine label font attributes.
        // If set locally on the label use the label attributes,
        // otherwise the larger scope font attributes.
        if (this._labelFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Each label font attribute set locally overrides the axis-wide one independently.
            fontFamily = this._labelFontFamily.getValue();
        } else {
            fontFamily = this._fontFamily.getValue();
        }

        if (this._labelFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            fontStyle = (FontStyleEnum) this._labelFontStyle.getValue();
        } else {
            fontStyle = (FontStyleEnum) this._fontStyle.getValue();
        }

        if (this._labelFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            fontWeight = (FontWeightEnum) this._labelFontWeight.getValue();
        } else {
            fontWeight = (FontWeightEnum) this._fontWeight.getValue();
        }

        if (this._labelTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            underline = this._labelTextUnderlined.getValue().booleanValue();
        } else {
            underline = this._textUnderlined.getValue().booleanValue();
        }

        if (this._labelTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            strikethrough = this._labelTextStrikeThrough.getValue().booleanValue();
        } else {
            strikethrough = this._textStrikeThrough.getValue().booleanValue();
        }

        // Set default data structure count
        this._labelDataCount = 0;
        LabelUnitTextData [] labelData = null;

        // Only create label elements when required
        if (this._labelElement.getValue() == AxisElementStatusEnum.INCLUDE &&
            this._labelCount > 0) {

            // get the label data
            this._labelData = new LabelUnitTextData[this._labelCount];
            for (a = 0; a < this._labelCount; a++) {
                this._labelData[a] = new LabelUnitTextData();
            }
           
        	// Temporary arrays of points and axis label indexes used to filter labels
        	Dimensions dims = new Dimensions (0);
        	ArrayPointFloat3 pointArray = new ArrayPointFloat3(dims);
        	ArrayInt axisLabelIdx = new ArrayInt(dims);
          
            // Get label attributes used in loop
            va.setValue(this._labelTextVerticalAlignment.getValue());
            ha.setValue(this._labelTextHorizontalAlignment.getValue());
            double clearance = this._labelClearance.getValue().doubleValue();
            // Only a locally set clearance is in user units and needs converting. The derived
            // default above is already in workbox units.
            if (this._labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum) this._labelClearanceUnits.getValue());
            }

            // Account for window aspect ratio
            clearance = adjustForAspectRatio(clearance);

            double v;

            // Determine if axis direction is along X device axis.
            if (this._direction.getValue() == AxisDirectionEnum.X) {
                // Axis runs along X device axis so label displacement is
                // in Y device coordinates.
                //
                // Set baseline based on the previous offset and the greater
                // of the clearance and the previous gap.
                if (this._labelJustification.getValue() == AxisJustificationEnum.RIGHT) {
                    // Determine baseline
                    v = this._yMinOffset + Math.min(-clearance, this._yMinGap) - this._labelMaxDisplacement;
                    // The new minimum offset is the labels' far edge. With _labelMinDisplacement
                    // -0.1 in the example above, it becomes -0.4. The next element stacks beyond
                    // that.
                    this._yMinOffset =  v + this._labelMinDisplacement;
                    // Store the gap as negative, because this side grows toward smaller Y. The
                    // next element compares against it with min.
                    this._yMinGap = -clearance;
                }

                else {
                    // Determine baseline
                    v = this._yMaxOffset + Math.max(clearance, this._yMaxGap) - this._labelMinDisplacement;
                    this._yMaxOffset =  v + this._labelMaxDisplacement;
                    this._yMaxGap = clearance;

                }
            }
            else {
                // Axis runs along Y device axis so label displacement is
                // in X device coordinates.
                //
                // Set baseline based on the previous offset and the greater
                // of the clearance and the previous gap.
                if (this._labelJustification.getValue() == AxisJustificationEnum.RIGHT) {
                    // Determine baseline
                    v = this._xMaxOffset + Math.max(clearance, this._xMaxGap) - this._labelMinDisplacement;
                    this._xMaxOffset =  v + this._labelMaxDisplacement;
                    this._xMaxGap = clearance;
                }
                else {
                    // Determine baseline
                    v = this._xMinOffset + Math.min(-clearance, this._xMinGap) - this._labelMaxDisplacement;
                    this._xMinOffset =  v + this._labelMinDisplacement;
                    this._xMinGap = -clearance;
                }
            }

            // Determine if rendering is to be a flat color or to be
            // determined by a color map and amplitude
            boolean flatColor = true;
            // Flat color is also used when the style is COLOR_SCALE but no color map is available.
            // This avoids calling mapValues on null.
            if (this._labelColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE &&
                colorMap != null) {
                flatColor = false;
            }

            // Walk the values determining the label data until no more values remain.
            boolean noMoreValues = false;
            int ip = -1;
            AxisElementData elementData = new AxisElementData();
            while (noMoreValues == false) {
                // Get next axis element value
                noMoreValues = nextElementValue(elementData);
                int binNumber = elementData.getBinNumber();
                double axisVal = elementData.getValue();
                BigDecimal BigDecimalVal = elementData.getCurrencyValue();

                // Exit if no more values were found.
                if (noMoreValues) {
                    break;
                }

                // ip starts at -1, so the first label is index 0. After the loop, ip + 1 is the
                // number of labels filled.
                ip++;

                // Has label coloring been specified (by a color map).
                if (flatColor) {
                    // Flat color, set text color to the default text color
                    this._labelData[ip].setTextColor(this._labelTextColor.getValue());
                    this._labelData[ip].setColorNull(false);
                }
                else {
                    // Use color map to determined label text color
                    ArrayColor mappedColors = null;
                    NullMask mappedColorsNullMask = null;
                    ArrayResult result = null;
                    
                    if (this._coordinate == AxisCoordinateEnum.CURRENCY){  
                                            
                    	// The one-element input array must match the map's input type, so currency
                    	// values can be fed as double and numeric values as BigDecimal. Both
                    	// arrays were allocated once and are overwritten for each label.
                    	if (this._colorMapInputDataType == double.class){
                    		// Set amplitude value and get corresponding colors
                    		amplitudeArray.setValue(0, AxisValueToColorMapInputDoubleValue(BigDecimalVal));
                    		result = colorMap.mapValues(amplitudeArray, null);
                    	} else {   
                    		//colorMap input data type is not double
                    		currencyArray.setValue(0, AxisValueToColorMapInputCurrencyValue(BigDecimalVal));
                    		result = colorMap.mapValues(currencyArray, null);
                    	} //end of if/else                    	

                    } else {//coordinate is numeric
                    	
                    	if (this._colorMapInputDataType == double.class){
                    		// Set amplitude value and get corresponding colors
                    		amplitudeArray.setValue(0, AxisValueToColorMapInputDoubleValue( axisVal ) );                    		
                    		result = colorMap.mapValues(amplitudeArray,null);
                    	} else {   
                    		//colorMap input data type is not double
                    		currencyArray.setValue(0, AxisValueToColorMapInputCurrencyValue( axisVal ) );                    		
                    		result = colorMap.mapValues(currencyArray,null);
                    	} //end of if/else                    	
                    	
                    }
                    
                    mappedColors = (ArrayColor) result.getArray();
                    mappedColorsNullMask = result.getNullMask();
                    
                    this._labelData[ip].setTextColor(mappedColors.getValue(0));
                    // With no null mask, every mapped color counts as non-null.
                    if (mappedColorsNullMask != null) {
                        this._labelData[ip].setColorNull(mappedColorsNullMask.getNull(0));
                    }
                    else {
                        this._labelData[ip].setColorNull(false);
                    }
                }

                // Set Label data with attributes
                this._labelData[ip].setAngle(this._labelTextAngle.getValue().doubleValue());
                this._labelData[ip].setFontSize(fontSize);
                this._labelData[ip].setHorizontalAlignment((TextHorizontalAlignmentEnum) ha.getValue());
                this._labelData[ip].setVerticalAlignment((TextVerticalAlignmentEnum) va.getValue());
                this._labelData[ip].setJustification((TextJustificationEnum) this._labelTextJustification.getValue());
                this._labelData[ip].setFontFamily(fontFamily);
                this._labelData[ip].setFontStyle(fontStyle);
                this._labelData[ip].setFontWeight(fontWeight);
                this._labelData[ip].setUnderlined(underline);
                this._labelData[ip].setStrikeThrough(strikethrough);
                this._labelData[ip].setVisible(true);
                this._labelData[ip].setNumberStyle(0);
                this._labelData[ip].setFormattedText(this._labelFormattedText);
                this._labelData[ip].setElementType(AxisElementEnum.LABEL);

                // Find scalar axis location of label
                double sv;
                if (this._coordinate == AxisCoordinateEnum.CURRENCY) {
                    if (this._type == AxisTypeEnum.LINEAR || this._type == AxisTypeEnum.BINNED) {
                        BigDecimal numerator = BigDecimalVal.subtract(this._currencyStart);
                        BigDecimal denominator = this._currencyEnd.subtract(this._currencyStart);
                        // Divides with 28 decimal places, rounding half up (mode 4). With start
                        // 100, end 200, value 150 and _axleLength 2, sv = 0.5 * 2 = 1.0. Equal
                        // start and end throw ArithmeticException.
                        sv = this._axleLength * numerator.divide(denominator , 28, 4 ).doubleValue();
                    }
                    else {
                        // The logarithm is taken in double and converted back to BigDecimal, so
                        // the currency value must be positive.
                        BigDecimal numerator = (new BigDecimal(Common.log10(BigDecimalVal.doubleValue()))).subtract(this._currencyLog10Start);
                        BigDecimal denominator = this._currencyLog10End.subtract(this._currencyLog10Start);
                        sv = this._axleLength * numerator.divide(denominator, 28, 4).doubleValue();
                    }
                } else {
                    if (this._type == AxisTypeEnum.LINEAR || this._type == AxisTypeEnum.BINNED) {
                        // Example: start 0, end 10, value 2.5 and _axleLength 4 give sv = 1.0.
                        // Equal start and end give an infinite or NaN position.
                        sv = this._axleLength * (axisVal - this._start) / (this._end - this._start);
                    }
                    else{
                        // Example: a range of 1 to 1000 gives log10 bounds 0 and 3, so the value
                        // 100 sits at two thirds of _axleLength.
                        sv = this._axleLength * (Common.log10(axisVal) - this._log10Start) / (this._log10End - this._log10Start);
                    }
                }

                if (this._type != AxisTypeEnum.BINNED) {
                    // Build text string
                    if (this._coordinate == AxisCoordinateEnum.CURRENCY) {
                    	
                        // movePointLeft divides by ten to the power. With factor 1, power 3 and
                        // value 1234.5, the label shows 1.2345 before formatting.
                        BigDecimal scaledValue = ((BigDecimal) this._currencyLabelScaleFactor.getValue()).multiply(BigDecimalVal);
                        scaledValue = scaledValue.movePointLeft(this._currencyLabelPower.getValue().intValue());
                        scaledValue = Common.rescale(scaledValue);
                        this._labelData[ip].setText(formatCurrency(scaledValue, this._currencyLabelDecimalPlaces.getValue().intValue()));
                        
                    }
                    else {
                    	
                    	// axisVal is overwritten only after sv has been computed from the unscaled
                    	// value. Example: factor 1, power 3 and value 2500 give 2.5.
                    	axisVal =  this._labelScaleFactor.getValue().doubleValue() * axisVal / Math.pow(10, this._labelPower.getValue().intValue());
                    	this._labelData[ip].setText(formatNumber(axisVal, (AxisLabelFormatEnum)this._labelActualFormat.getValue(), (AxisLabelZeroFractionsEnum)this._labelZeroFractions.getValue(), this._labelDecimalPlaces.getValue().intValue()));
                    
                    }
                    // Non-binned labels have no separate secondary text, so they repeat the
                    // primary text.
                    this._labelData[ip].setSecondaryText(this._labelData[ip].getText());
                }
                else {
                    // Get label text for bin
                    StringLabel label = getBinLabel(binNumber);
                    this._labelData[ip].setText(label.text);
                    this._labelData[ip].setSecondaryText(label.secondaryText);
                    // Bins map two to one onto range entries, clamped to the last range. With
                    // _numRangeValues 6, bin 5 gives min(2, 2) = 2 and bin 7 gives min(2, 3) = 2.
                    this._labelData[ip].setRangeIndex(Math.min(this._numRangeValues / 2 - 1, binNumber / 2));
                }


                double x;
                double y;

                // sv runs along the axis and v across it at the baseline. The device axis of the
                // axis direction decides which one becomes x.
                if (this._direction.getValue() == AxisDirectionEnum.X) {
                    x = _xStart + sv;
                    y = _yStart + v;
                }
                else {
                    x = _xStart + v;
                    y = _yStart + sv;
                }

                // Maps the axis-plane point through the affine coefficients into the label's X and
                // Y.
                this._labelData[ip].setX( x * _a1 + y * _b1 + _c1);
                this._labelData[ip].setY( x * _a2 + y * _b2 + _c2);
                
                
             	// Reposition background if Label Extents is on
            	if (_labelExtents || _removeBehindAndObscuredLabels) {
                   if (this._labelData[ip].isVisible()){
                	   
	               	   // Shift the background corners by the label baseline offset
	               	   for (int c = 0; c < 4; c++) {
	               		   
	               		   // Each label needs four corner points in _labelBackground at index ip.
	               		   // The shift is applied to b, not written back into the list.
	               		   PointFloat3 b = new PointFloat3(this._labelBackground.get(ip).getValue(c));
	               		   
	               		   if (this._direction.getValue() == AxisDirectionEnum.X) {
	                   			// The baseline offset v is in Y for an X-direction axis and in X
	                   			// otherwise. It is applied along the matching wall coordinate.
	                   			b.setValue(ywall, (float) v + b.getValue(ywall));
	                    	} else {
	                    		b.setValue(xwall, (float) v + b.getValue(xwall));
	                    	}
	               		    
	               		   if (_labelExtents){
	               			 this._labelData[ip].setXCoord(c, b.getValue(0));  // xCoord[c] = b.getValue(0)
	               			 this._labelData[ip].setYCoord(c, b.getValue(1));  // yCoord[c] = b.getValue(1)
	               			 this._labelData[ip].setZCoord(c, b.getValue(2));  // zCoord[c] = b.getValue(2)
	               		   }
	               	   
	               		   if (_removeBehindAndObscuredLabels){
	               			   //Add pointFloat3 to pointArray
	               			   pointArray.pushBack(b);
	               		   }
	               		   
	               	   }

	               	   if (_removeBehindAndObscuredLabels){
	               		   // Add current index to axisLabelIdx
	               		   axisLabelIdx.pushBack(ip);
	               	   }
               	   }
            	}



            }//end of while loop

            // Determine which labels to show/hide if removeBehindAndObscuredLabels is turned on
            if (_removeBehindAndObscuredLabels) {
            	
            	// Project the labels' world coordinates into window coordinates
            	this._polygonOverlapUtil.projectWorldCoordinatesToWindow(context, this._matrix.getMatrix(), pointArray );
            	
            	//clear boundingBoxes in PolygonOverlapUtil
            	this._polygonOverlapUtil.clearBoundingBoxes();
            	
            	// The steps run in order: project to window coordinates, clear, add, then filter.
            	// Clearing first keeps boxes from an earlier pass out of this filtering.
            	this._polygonOverlapUtil.addBoundingBoxes(pointArray, (LabelFilteringEnum) this._labelFiltering.getValue());                	
            	
            	//filter out behind and obscured labels
            	this._polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();
            	
            	//get filterOutBoundingBoxes which contains the boolean array of extraneous labels
            	ArrayList<boolean []> filterOutBoundingBoxes = this._polygonOverlapUtil.getFilterOutBoundingBoxes();
            	
            	//check to see that filterOutBoundingBoxes contains some boundingboxes need to be removed.
            	if (filterOutBoundingBoxes.size()>0){

            		//loop through axisLabelIdx and set the nth labelData display to false as specified in filterOutBoundingBoxes
	                for (int n = 0; n < axisLabelIdx.getNumValues(); n++){
	                	// Only the first result array is read. n indexes the position in
	                	// axisLabelIdx, and the label index stored there is what gets hidden.
	                	if (filterOutBoundingBoxes.get(0)[n]){
	                		// not rendering the axis label if it is on the filterout list bounding boxes.
	                		this._labelData[axisLabelIdx.getValue(n)].setVisible(false);
	                	}
	                }
            		
            	}

            }
 
            // Stays 0 when no value was produced or labels were not included.
            this._labelDataCount = ip + 1;
            this._labelSpecified = true;
        }

    }//end of translateAxisLabelAttributes()



}
