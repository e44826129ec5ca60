package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;

import java.awt.Color;

/**
 * Base class for OpenViz Axis components.
 */
public abstract class AxisBase extends ComponentSceneNode
		implements
			IContextDispatched,
			IAxisComponent {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    //
    // Constant offset direction coefficients
    //
    private static final double[][] OFFSET_COEFFICIENTS = new double[][]{
               new double[] { 0.0, 1.0, 1.0, 0.0 }, // First coordinates...
               new double[] { -0.5, 0.5, 0.5, -0.5 }, // Second coordinates...
               new double[] { -1.0, 0.0, 0.0, -1.0 }  // Third coordinates...
    };

    /**
     * A 2D table of corner position coefficients to ensure a rectangular
     * box surrounding each label, title or sub-title
     */
    private static final double[][] cornerSigns = new double[][]{
               {-1.0, 1.0, 1.0, -1.0 }, // First coordinates...
               {-1.0, 1.0, 1.0, -1.0 }, // Second coordinates...
               {-1.0, 1.0, 1.0, -1.0 }  // Third coordinates...
    };
    
    /**
     * Coefficient array for constructing the ramp geometry
     */
    private static final double[][] RAMP_COORDINATES =  new double[][]{
           {-1.f, -1.f, 0.f, 0.f}, // First coordinates...
           {-0.5f, -0.5f, 0.5f, 0.5f}, // Second coordinates...
           {-0.2, -0.2, 0.8, 0.8}, // Third coordinates...
           {0.0f, 0.0f, 1.0f, 1.0f} // Fourth coordinates...
    };
    
    /**
     * Signs on the Y-coordinate of the vertices of a quadrilateral
     * starting towards the lower-left and proceeding around the loop
     */
    private static final double[][] QUAD_SIGNS_Y = new double[][]{
           {-1.f,-1.f,1.f,1.f}, // First coordinates...
           {-1.f,-1.f,1.f,1.f}, // Second coordinates...
           {-1.f,-1.f,1.f,1.f}, // Third coordinates...
           {-1.f,-1.f,1.f,1.f}  // Fourth coordinates...
    };

 
	protected AttributeEnum _textMode;
    protected AttributeEnum _billboardTextSizeMode;	
    protected AttributeEnum _justification;
    protected AttributeEnum _scaleResolution;
    protected AttributeEnum _axisDimension;
    protected AttributeEnum _colorMapValue;
    protected AttributeEnum _axisScope;		
    protected AttributeBoolean _autoLayout;

    protected AttributeDouble _minimumFontSize;    
    protected AttributeDouble _maximumFontSize;
	
    protected AttributeDouble _firstCross;
    protected AttributeDouble _secondCross;   
    protected AttributeObject _firstCrossPosition;    
    protected AttributeObject _secondCrossPosition;    

    protected AttributeDouble _parallelCrossOffset;    
    protected AttributeDouble _perpendicularCrossOffset;

    protected AttributeEnum _parallelCrossOffsetUnits;
    protected AttributeEnum _perpendicularCrossOffsetUnits;	
    
    protected AttributeEnum _parallelCrossOffsetModifier;
    protected AttributeEnum _perpendicularCrossOffsetModifier;    

    protected AttributeEnum _plane;
    protected AttributeEnum _orientation;
    protected AttributeEnum _tickLinePlane;


    // Axle Properties
    protected AttributeColor _axleColor;
    protected AttributeEnum _axleColorStyle;
    protected AttributeInt _axleStyle;
    protected AttributeDouble _axleWidth;
    protected AttributeEnum _axleElement;
	
    // Major Tick Mark Properties
    protected AttributeEnum _majorTickMarkJustification;
    protected AttributeDouble _majorTickMarkLength;
    protected AttributeEnum _majorTickMarkLengthUnits;
    protected AttributeDouble _majorTickMarkClearance;
    protected AttributeEnum _majorTickMarkClearanceUnits;
    protected AttributeColor _majorTickMarkColor;
    protected AttributeEnum _majorTickMarkColorStyle;
    protected AttributeInt _majorTickMarkStyle;
    protected AttributeDouble _majorTickMarkWidth;
    protected AttributeEnum _majorTickMarkElement;
    protected AttributeEnum _majorTickMarkEnds;

    // Minor Tick Mark Properties
    protected AttributeEnum _minorTickMarkJustification;
    protected AttributeEnum _minorTickMarkRange;
    protected AttributeInt _minorTickMarkFrequency;
    protected AttributeDouble _minorTickMarkLength;
    protected AttributeEnum _minorTickMarkLengthUnits;
    protected AttributeDouble _minorTickMarkClearance;

    private static final Double zeroDouble = new Double(0.0);
	
    /**
     * π/16 is about 0.196 radians, which is 11.25 degrees.
     */
    private double polarStartAngle = Math.PI / 16;
	
    private float offsetScale = 0.0f;
    private boolean alignLabelAnglesRelativeToAxis = false;
    private boolean alignUnitAnglesRelativeToAxis = false;	
    private boolean alignTextAnglesRelativeToAxis = false;	
    private boolean dirtyLabels = false;
    private boolean boxesDirty = false;
    private boolean dirtyLayout = false;		
    @SuppressWarnings("unused")
	private int  defaultAngle = 180;	
		
	
    /**
     * Reset axis property to it's default value.
     */	
    final void resetAxisProperties(AxisPropertyEnum ape)
    {
	int first;
	int last;
	int startProp = AxisPropertyEnum.AXIS_DIMENSION.ordinal();
	boolean markDirty = false;	
	// Entries must follow the declaration order of AxisPropertyEnum from AXIS_DIMENSION through
	// MAXIMUM_FONT_SIZE, because slot i - startProp is taken as the attribute for ordinal i.
	// Reordering either the enum or this list resets the wrong attribute, and a constant added
	// after MAXIMUM_FONT_SIZE is never reached by ALL.
	IAttribute[] attrArr = {_axisDimension, _axisScope, _justification, _scaleResolution, _textMode, _minimumFontSize, _colorMapValue, _orientation, _autoLayout, _billboardTextSizeMode, _maximumFontSize};
		
	// The parameter is already typed AxisPropertyEnum, so this test fails only for null; a null
	// argument therefore raises IllegalArgumentException instead of a NullPointerException from
	// ordinal() below.
	if(!(ape instanceof AxisPropertyEnum)) 
	    throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");    

	// ALL spans every listed property, while any other constant gives first == last and resets
	// only that one. For example, the constant three places after AXIS_DIMENSION maps to slot 3,
	// which is _scaleResolution, the fourth entry.
	first = ape == AxisPropertyEnum.ALL ? AxisPropertyEnum.AXIS_DIMENSION.ordinal() : ape.ordinal();
	last  = ape == AxisPropertyEnum.ALL ? AxisPropertyEnum.MAXIMUM_FONT_SIZE.ordinal() : ape.ordinal();
	
	for(int i = first; i <= last; i++)
	{
	    // The source mode is read before resetValue so that it reflects the state before the
	    // reset. An update is needed only if some attribute in the range held a user-set value, so
	    // resetting values that were already default sends nothing. Once a match is found, the ||
	    // skips the mode check, but resetValue still runs for every slot.
	    markDirty = markDirty || attrArr[(int)(i - startProp)].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	    attrArr[(int)(i - startProp)].resetValue();
	}

	// One notification covers the whole range rather than one per attribute.
	if(markDirty)
	    sendUpdateNeeded();	
    }	
    

    /**
     * Reset cross property to it's default value.
     */	
    final void resetCrossProperties(AxisCrossPropertyEnum acpe)
    {
	int first;
	int last;
	int startProp = AxisCrossPropertyEnum.FIRST_POSITION.ordinal();
	boolean markDirty = false;	
	// Slots follow AxisCrossPropertyEnum from FIRST_POSITION through
	// PERPENDICULAR_OFFSET_MODIFIER. Because the list starts with _firstCross and _secondCross,
	// FIRST_POSITION resets _firstCross, and _firstCrossPosition sits in the third slot.
	IAttribute[] attrArr = {_firstCross, _secondCross,  _firstCrossPosition, _secondCrossPosition, _parallelCrossOffset,  _perpendicularCrossOffset,
				_parallelCrossOffsetUnits, _perpendicularCrossOffsetUnits, _parallelCrossOffsetModifier, _perpendicularCrossOffsetModifier};
		
	// As above, only a null argument fails this test.
	if(!(acpe instanceof AxisCrossPropertyEnum)) 
	    throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");    

	// ALL runs FIRST_POSITION to PERPENDICULAR_OFFSET_MODIFIER, so those two must remain the first
	// and last constants of the range.
	first = acpe == AxisCrossPropertyEnum.ALL ? AxisCrossPropertyEnum.FIRST_POSITION.ordinal() : acpe.ordinal();
	last  = acpe == AxisCrossPropertyEnum.ALL ? AxisCrossPropertyEnum.PERPENDICULAR_OFFSET_MODIFIER.ordinal() : acpe.ordinal();
	
	for(int i = first; i <= last; i++)
	{
	    markDirty = markDirty || attrArr[(int)(i - startProp)].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	    attrArr[(int)(i - startProp)].resetValue();
	}

	if(markDirty)
	    sendUpdateNeeded();	
    }

    /**
     * Returns the value of the Axis property Plane.
     * 
     * @return the current value of the Axis property 
     */
    public final synchronized Axis3DPlaneEnum getPlane() {
    	return (Axis3DPlaneEnum) _plane.getValue();  
    }

    /**
     * Sets the Axis property Plane.
     * 
     * @param value the new value for the Axis property 
     */
    public final synchronized void setPlane(Axis3DPlaneEnum value) {
	// Setter rule shared by every property here: the early return happens only when the value is
	// unchanged and the attribute is already marked set by the user. An equal value that is not
	// yet user-set is still written and an update is sent, so a setter does nothing only when
	// repeating a user-set value. The plane, orientation and tick-line-plane accessors lock on
	// this instance; the other accessors in this class do not.
	if(getPlane() == value && _plane.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_plane.setValue(value);
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property Orientation.
     * 
     * @return the current value of the Axis property 
     */
    public final synchronized Axis3DOrientationEnum getOrientation() {
	return (Axis3DOrientationEnum) _orientation.getValue();    
    }
	
    /**
     * Sets the Axis property Orientation.
     *  
     * @param value the new value for the Axis property 
     */
    public final synchronized void setOrientation(Axis3DOrientationEnum value) {
	if(getOrientation() == value && _orientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_orientation.setValue(value);
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property TickLinePlane.
     * 
     * @return the current value of the Axis property 
     */
    public final synchronized Axis3DPlaneEnum getTickLinePlane() {
	return (Axis3DPlaneEnum) _tickLinePlane.getValue();    
    }
	
    /**
     * Sets the Axis property TickLinePlane.
     *  
     * @param value the new value for the Axis property 
     */
    public final synchronized void setTickLinePlane(Axis3DPlaneEnum value) {
	if(getTickLinePlane() == value && _tickLinePlane.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_tickLinePlane.setValue(value);
	sendUpdateNeeded();
    }

    /**
      * Returns the value of the Axis property AxleColor.
      * 
      * @return the current value of the Axis property 
      */
    final Color getAxleColor() {
	return _axleColor.getValue();
    }
    
	
    /**
     * Sets the Axis property AxleColor.
     *  
     * @param value the new value for the Axis property 
     */
    final void setAxleColor(Color value) {
	Color colorVal = getAxleColor();
	// Colours are compared with equals, not identity. A null current colour never matches, so it
	// is always written, and a null argument never equals a non-null colour.
	if(colorVal != null && colorVal.equals(value) && _axleColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;

	_axleColor.setValue(value);
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property AxleColorStyle.
     * 
     * @return the current value of the Axis property 
     */
    final AxisColorStyleEnum getAxleColorStyle() {
	return (AxisColorStyleEnum) _axleColorStyle.getValue();
    }
    
	
    /**
     * Sets the Axis property AxleColorStyle.
     * 
     * @param value the new value for the Axis property 
     */
    final void setAxleColorStyle(AxisColorStyleEnum value) {
	if(getAxleColorStyle() == value && _axleColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_axleColorStyle.setValue(value);
	sendUpdateNeeded();
    }

    /**
     * Returns the value of the Axis property AxleStyle.
     * 
     * @return the current value of the Axis property 
     */
    final int getAxleStyle() {
	return _axleStyle.getValue().intValue();
    }
	
    /**
     * Sets the Axis property AxleStyle.
     *  
     * @param value the new value for the Axis property 
     */
    final void setAxleStyle(int value) {
	if(getAxleStyle() == value && _axleStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_axleStyle.setValue(new Integer(value));
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property AxleWidth.
     * 
     * @return the current value of the Axis property 
     */
    final double getAxleWidth() {
	// A null attribute value is reported as NaN rather than raising an exception.
	if (_axleWidth.getValue()!= null)
	    return _axleWidth.getValue().doubleValue();
	else
	    return Double.NaN;
    }
	
    /**
     * Sets the Axis property AxleWidth.
     *  
     * @param value the new value for the Axis property 
     */
    final void setAxleWidth(double value) {
	// NaN never equals anything, including itself. An unset width (NaN from the getter) or a NaN
	// argument therefore always passes this test and is written and announced. The length,
	// clearance and width setters below behave the same way.
	if(getAxleWidth() == value && _axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_axleWidth.setValue(new Double(value));
	sendUpdateNeeded();
    }
	
    /**
     * Returns the value of the Axis property AxleElement.
     * 
     * @return the current value of the Axis property 
     */
    final AxisElementStatusEnum getAxleElement() {
	return (AxisElementStatusEnum) _axleElement.getValue();

    }
	
    /**
     * Sets the Axis property AxleElement.
     *  
     * @param value the new value for the Axis property 
     */
    final void setAxleElement(AxisElementStatusEnum value) {
	if(getAxleElement() == value && _axleElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_axleElement.setValue(value);
	sendUpdateNeeded();
    }

    
    /**
    * Reset a single axle property or all.
    */	
    final void resetAxleProperties(AxlePropertyEnum ape)
    {
	int first;
	int last;
	int startProp = AxlePropertyEnum.COLOR.ordinal();
	boolean markDirty = false;	
	// Slots follow AxlePropertyEnum from COLOR to ELEMENT: color, color style, style, width,
	// element.
	IAttribute[] attrArr = {_axleColor, _axleColorStyle, _axleStyle, _axleWidth, _axleElement};
		
	if(!(ape instanceof AxlePropertyEnum)) 
	    throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");    

	first     = ape == AxlePropertyEnum.ALL ? AxlePropertyEnum.COLOR.ordinal() : ape.ordinal();
	last      = ape == AxlePropertyEnum.ALL ? AxlePropertyEnum.ELEMENT.ordinal() : ape.ordinal();
	
	for(int i = first; i <= last; i++)
	{
	    markDirty = markDirty || attrArr[(int)(i - startProp)].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	    attrArr[(int)(i - startProp)].resetValue();
	}

	if(markDirty)
	    sendUpdateNeeded();	
    }


	
    final AxisTickMarkJustificationEnum getMajorTickMarkJustification() {
	return (AxisTickMarkJustificationEnum) _majorTickMarkJustification.getValue();
    }
	
    final void setMajorTickMarkJustification(AxisTickMarkJustificationEnum value) {
	if(getMajorTickMarkJustification() == value && _majorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkJustification.setValue(value);
	sendUpdateNeeded();
    }
    
    /**
     * Returns the value of the property MajorTickMarkLength
     */	
    final double getMajorTickMarkLength() {
	if (_majorTickMarkLength.getValue() != null)
            return _majorTickMarkLength.getValue().doubleValue();
        else
            return Double.NaN;
    }
    
    /**
     * Sets the value of the property MajorTickMarkLength
     */	
    final void setMajorTickMarkLength(double length) {
	if(getMajorTickMarkLength() == length && _majorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
        _majorTickMarkLength.setValue(new Double(length));
        sendUpdateNeeded();
    }
	
    final DimensionUnitsEnum getMajorTickMarkLengthUnits() {
	return (DimensionUnitsEnum) _majorTickMarkLengthUnits.getValue();
    }
	
    final void setMajorTickMarkLengthUnits(DimensionUnitsEnum value) {
	if(getMajorTickMarkLengthUnits() == value && _majorTickMarkLengthUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkLengthUnits.setValue(value);
	sendUpdateNeeded();
    }
    
    /**
     * Returns the value of the property MajorTickMarkClearance
     */	
    final double getMajorTickMarkClearance() {
        if (_majorTickMarkClearance.getValue() != null)
            return _majorTickMarkClearance.getValue().doubleValue();
        else
            return Double.NaN;
    }
    
    /**
     * Sets the value of the property MajorTickMarkClearance
     */	
    final void setMajorTickMarkClearance(double clearance) {
	if(getMajorTickMarkClearance() == clearance && _majorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
       _majorTickMarkClearance.setValue(new Double(clearance));
       sendUpdateNeeded();
    }

    final DimensionUnitsEnum getMajorTickMarkClearanceUnits() {
	return (DimensionUnitsEnum) _majorTickMarkClearanceUnits.getValue();
    }
	
    final void setMajorTickMarkClearanceUnits(DimensionUnitsEnum value) {
	if(getMajorTickMarkClearanceUnits() == value && _majorTickMarkClearanceUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_majorTickMarkClearanceUnits.setValue(value);
	sendUpdateNeeded();
    }
	
    final Color getMajorTickMarkColor() {
	return _majorTickMarkColor.getValue();
    }
	
    final void setMajorTickMarkColor(Color value) {
	Color colorVal = getMajorTickMarkColor();
	if(colorVal != null && colorVal.equals(value) && _majorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkColor.setValue(value);
	sendUpdateNeeded();
    }
	
    final AxisColorStyleEnum getMajorTickMarkColorStyle() {
	return (AxisColorStyleEnum) _majorTickMarkColorStyle.getValue();
    }
	
    final void setMajorTickMarkColorStyle(AxisColorStyleEnum value) {
	if(getMajorTickMarkColorStyle() == value && _majorTickMarkColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_majorTickMarkColorStyle.setValue(value);
	sendUpdateNeeded();
    }

    final int getMajorTickMarkStyle() {
        return _majorTickMarkStyle.getValue().intValue();	
    }
	
    final void setMajorTickMarkStyle(int value) {
	if(getMajorTickMarkStyle() == value && _majorTickMarkStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkStyle.setValue(new Integer(value));
	sendUpdateNeeded();
    }
    
    /**
     * Returns the Width for the Major Tick Marks
     */	
    final double getMajorTickMarkWidth() {
        if (_majorTickMarkWidth.getValue() != null) 
            return _majorTickMarkWidth.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /**
     * Sets the Width for the Major Tick Marks
     */	
    final void setMajorTickMarkWidth(double value) {
	if(getMajorTickMarkWidth() == value && _majorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkWidth.setValue(new Double(value));
        sendUpdateNeeded();
    }
    
    final AxisElementStatusEnum getMajorTickMarkElement() {
	return (AxisElementStatusEnum) _majorTickMarkElement.getValue();
    }
	
    final void setMajorTickMarkElement(AxisElementStatusEnum value) {
	if(getMajorTickMarkElement() == value && _majorTickMarkElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkElement.setValue(value);
	sendUpdateNeeded();
    }
	
    final AxisElementEndsEnum getMajorTickMarkEnds() {
	return (AxisElementEndsEnum) _majorTickMarkEnds.getValue();
    }
	
    final void setMajorTickMarkEnds(AxisElementEndsEnum value) {
	if(getMajorTickMarkEnds() == value && _majorTickMarkEnds.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_majorTickMarkEnds.setValue(value);
	sendUpdateNeeded();
    }
    
    /**
     * Reset major tick marks property.
     */
    final void resetMajorTickMarks(MajorTickMarksPropertyEnum mtmpe) {
	int first;
	int last;
	boolean markDirty = false;
	int startProp = MajorTickMarksPropertyEnum.JUSTIFICATION.ordinal();
	// This order, not the field declaration order, defines the mapping: the ordinal minus that of
	// JUSTIFICATION picks the slot. The two units attributes come last, so CLEARANCE_UNITS must
	// stay the final constant of the range for ALL to reach it.
	IAttribute[] attrArr = new IAttribute[]{_majorTickMarkJustification, _majorTickMarkLength, 
						_majorTickMarkColor, _majorTickMarkColorStyle,
						_majorTickMarkStyle, _majorTickMarkWidth,
						_majorTickMarkClearance, _majorTickMarkElement,
                        _majorTickMarkEnds,_majorTickMarkLengthUnits,_majorTickMarkClearanceUnits};
		
	// Only a null argument fails this test, and it raises IllegalArgumentException.
	if(!(mtmpe instanceof MajorTickMarksPropertyEnum)) throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");	
	first     = mtmpe == MajorTickMarksPropertyEnum.ALL ? MajorTickMarksPropertyEnum.JUSTIFICATION.ordinal() : mtmpe.ordinal();
	last      = mtmpe == MajorTickMarksPropertyEnum.ALL ? MajorTickMarksPropertyEnum.CLEARANCE_UNITS.ordinal() : mtmpe.ordinal();
			
	for(int i = first; i <= last; i++)
	{
	    markDirty = markDirty || attrArr[(int)(i - startProp)].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	    attrArr[(int)(i - startProp)].resetValue();
	}
	if(markDirty) sendUpdateNeeded();
    }
    
    final AxisTickMarkJustificationEnum getMinorTickMarkJustification() {
	return (AxisTickMarkJustificationEnum) _minorTickMarkJustification.getValue();
    }
	
    final void setMinorTickMarkJustification(AxisTickMarkJustificationEnum value) {
	if(getMinorTickMarkJustification() == value && _minorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_minorTickMarkJustification.setValue(value);
	sendUpdateNeeded();
    }
	
    final AxisMinorTickMarkRangeEnum getMinorTickMarkRange() {
	return (AxisMinorTickMarkRangeEnum) _minorTickMarkRange.getValue();
    }
	
    final void setMinorTickMarkRange(AxisMinorTickMarkRangeEnum value) {
	if(getMinorTickMarkRange() == value && _minorTickMarkRange.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_minorTickMarkRange.setValue(value);
	sendUpdateNeeded();
    }
    
    final int getMinorTickMarkFrequency() {
        // An unset frequency reads as 0, unlike the double getters, which return NaN.
        if (_minorTickMarkFrequency.getValue() != null)
            return _minorTickMarkFrequency.getValue().intValue();
        else
            return 0;
    }
	
    final void setMinorTickMarkFrequency(int value) {
	// Because an unset frequency reads as 0, calling this with 0 returns early without writing
	// when the attribute has no value but is marked set by the user.
	if(getMinorTickMarkFrequency() == value && _minorTickMarkFrequency.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;
	_minorTickMarkFrequency.setValue(new Integer(value));
	sendUpdateNeeded();
    }
	
    
    /**
     * Returns the value of the property MinorTickMarkLength
     */	
    final double getMinorTickMarkLength() {
        if (_minorTickMarkLength.getValue() != null)
            return _minorTickMarkLength.getValue().doubleValue();
        else
            return Double.NaN;
    }
    
    /**
     * Sets the value of the property MinorTickMarkLength
     */	
    final void setMinorTickMarkLength(double length) {
	if(getMinorTickMarkLength() == length && _minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
        _minorTickMarkLength.setValue(new Double(length));
        sendUpdateNeeded();
    }
	
    final DimensionUnitsEnum getMinorTickMarkLengthUnits() {
	return (DimensionUnitsEnum) _minorTickMarkLengthUnits.getValue();
    }
	
    final void setMinorTickMarkLengthUnits(DimensionUnitsEnum value) {
	if(getMinorTickMarkLengthUnits() == value && _minorTickMarkLengthUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
	    return;	
	_minorTickMarkLengthUnits.setValue(value);
	sendUpdateNeeded();
    }

    
     /**
     * Returns the value of the property MinorTickMarkClearance
     */	
    final double getMinorTickMarkClearance() {

        if (_minorTickMarkClearance.getValue() != null)
            return _minorTickMarkClearance.getValue().doubleValue();
        else
            return Double.NaN;
    }
    
    


}
