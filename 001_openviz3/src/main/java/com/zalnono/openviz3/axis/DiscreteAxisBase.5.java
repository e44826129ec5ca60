package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.IDataMap;

/**
 * Base for discrete axes that tracks how far tick marks and their clearances reach on each side of
 * the axle, in workbox units.
 */
abstract public class DiscreteAxisBase extends AxisBase
{
    /**
     * Min offsets and gaps only ever move down and max ones only up, so each tick element can
     * widen the extent but never shrink one set before it.
     */
    protected double                        _xMinOffset;
    protected double                        _yMinOffset;
    protected double                        _xMaxOffset;
    protected double                        _yMaxOffset;
    /**
     * Gaps hold the tick-to-text clearance extents, kept apart from the tick mark length offsets.
     */
    protected double                        _xMinGap;
    protected double                        _yMinGap;
    protected double                        _xMaxGap;
    protected double                        _yMaxGap;
    /**
     * Translate minor tick mark attributes to more convenient local variables
     */
    final protected void    translateMinorTickMarkAttributes()
    {
        // With no explicit clearance, it is a quarter of the minor tick length, so a length of 0.4
        // gives 0.1.
        double markerClearanceDefaultFactor = 0.25;

        // compute desired length of tick marks for default case
        if (_minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // set explicit default value
            _minorTickMarkLength.setValue(new Double(0.5 * _majorTickMarkActualLength),
                AttributeSourceModeEnum.UNSET);
            
            // set up local variable
            _minorTickMarkActualLength = _minorTickMarkLength.getValue().doubleValue();
        }
        
        // specified length
        else
        {
            // use user value converted to workbox units
            _minorTickMarkActualLength = convertToWorkboxUnits(
                _minorTickMarkLength.getValue().doubleValue(),
                (DimensionUnitsEnum)_minorTickMarkLengthUnits.getValue());
        }
        
        // adjust tick mark length according to aspect ratio
        _minorTickMarkActualLength = adjustForAspectRatio(_minorTickMarkActualLength);

        // default width of tick mark to half that of major tick mark width
        if (_minorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // The major width must already be resolved here; a major width of 2.0 gives a default
            // minor width of 1.0.
            _minorTickMarkWidth.setValue(new Double(0.5 * _majorTickMarkWidth.getValue().doubleValue())
                ,AttributeSourceModeEnum.UNSET);
        }

        // default width of tick line to tick mark width
        if (_minorTickLineWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // This must run after the minor mark width default, since it copies that value.
            _minorTickLineWidth.setValue(new Double(_minorTickMarkWidth.getValue().doubleValue())
                ,AttributeSourceModeEnum.UNSET);
        }

        // default clearance of tick mark to text
        if (_minorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // The default uses the length after conversion and aspect adjustment, so an unset
            // clearance is already in workbox units and skips the conversion below.
            _minorTickMarkClearance.setValue(new Double(
                markerClearanceDefaultFactor * _minorTickMarkActualLength),
                AttributeSourceModeEnum.UNSET);
        }

        // specified amount of clearance between middle of minor tick mark and text string
        double minorTickClearance = _minorTickMarkClearance.getValue().doubleValue();
        
        // convert user-specified values to workbox units
        if (_minorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // get actual clearance
            minorTickClearance  = convertToWorkboxUnits(
                minorTickClearance,
               (DimensionUnitsEnum)_minorTickMarkClearanceUnits.getValue());

            // adjust for aspect ratio
            minorTickClearance = adjustForAspectRatio(minorTickClearance);
        }

        // alias for color map attribute
        IDataMap dataMap = _getColorMap();
        
        // exit now if minor tick marks and line will not be drawn, or axle color will not be a function of scale values
        if (   _minorTickMarkElement.getValue() != AxisElementStatusEnum.INCLUDE
            && _minorTickLineElement.getValue() != AxisElementStatusEnum.INCLUDE
            && (_axleColorStyle.getValue() != AxisColorStyleEnum.COLOR_SCALE || dataMap == null) )
        {
            // Leaving here also leaves the offsets, the step layout and _minorTickMarkSpecified as
            // they were.
            return;
        }
        
         // compute step based on range and frequency if required
        if (_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED)
        {
            // at least two major tick marks
            if (_majorTickMarkDataCount > 1)
            {
                // step from interval between first two major tick marks
                _minorTickMarkStep = Math.abs(
                    _majorTickMarkData[1].getValue2() - _majorTickMarkData[0].getValue2())
                    / (_minorTickMarkFrequency.getValue().intValue() + 1);
            }
            else
            {
                // step from interval between default major tick marks
                _minorTickMarkStep = (0.5 * Math.abs(_axleEnd -_axleStart))
                    / (_minorTickMarkFrequency.getValue().intValue() + 1);
            }

            // step style layout
            _minorTickMarkStepLayout.setValue(AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP);
        }

       
        // number and step style layout
        else
        {
            // number and step style layout
            _minorTickMarkStepLayout.setValue(AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP);
        }

        // if minor tick marks should appear
        if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
        {
            // if X axis
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                // if right justified
                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                {
                    // A right-justified tick on an X axis extends to negative y, below the axle.
                    _yMinOffset = Math.min(-_minorTickMarkActualLength, _yMinOffset); 
                    _yMinGap = Math.min(-minorTickClearance, _yMinGap);
                }
                    
                // if left justified
                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                {
                    // A left-justified tick on an X axis extends to positive y.
                    _yMaxOffset = Math.max(_minorTickMarkActualLength, _yMaxOffset);
                    _yMaxGap = Math.max(minorTickClearance, _yMaxGap);
                }

                // if centered justified
                else
                {
                    // A centered tick is split across both sides, so a length of 0.4 reaches from
                    // -0.2 to 0.2.
                    _yMinOffset = Math.min(-_minorTickMarkActualLength / 2.0, _yMinOffset);
                    _yMaxOffset = Math.max(_minorTickMarkActualLength / 2.0, _yMaxOffset);
                    _yMinGap = Math.min(-minorTickClearance / 2.0, _yMinGap);
                    _yMaxGap = Math.max(minorTickClearance / 2.0, _yMaxGap);
                }
            }

            // if y axis
            else
            {
                // if right justified
                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                {
                    // On a Y axis, right justification extends to positive x, the reverse sign of
                    // the X axis case.
                    _xMaxOffset = Math.max(_minorTickMarkActualLength, _xMaxOffset);
                    _xMaxGap = Math.max(minorTickClearance, _xMaxGap);
                }
                    
                // if left justified
                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                {
                    // A left-justified tick on a Y axis extends to negative x.
                    _xMinOffset = Math.min(-_minorTickMarkActualLength, _xMinOffset);
                    _xMinGap = Math.min(-minorTickClearance, _xMinGap);
                }

                // if centered justified
                else
                {
                    _xMinOffset = Math.min(-_minorTickMarkActualLength / 2.0, _xMinOffset);
                    _xMaxOffset = Math.max(_minorTickMarkActualLength / 2.0, _xMaxOffset);
                    _xMinGap = Math.min(-minorTickClearance / 2.0, _xMinGap);
                    _xMaxGap = Math.max(minorTickClearance / 2.0, _xMaxGap);
                }
            }
        }

        // minor tick marks are specified
        _minorTickMarkSpecified = true;
    }
}
