/*
 * Builds the geometry of a ring-shaped color bar on a dial: a filled arc colored from a palette,
 * plus optional border line strips and divider lines. updateGeometry reads the dial's start and
 * end angles and orders them by axis direction. It then hands a shared coordinate array to a
 * discrete or a linear segment generator, chosen by the axis map type; the generator appends arc
 * vertices and attaches per-cell colors. The border and the dividers are built as cell sets over
 * those same coordinates. computeStartAngle and computeEndAngle turn startValue and endValue into
 * angles, falling back to the dial angles when a value is absent or cannot be mapped. The
 * startsAtBoundary and endsAtBoundary fields carry clipping state from the discrete generator to
 * the border code, and every setter ends by requesting an update.
 */
package com.zalnono.openviz3.dial.colorbar;

import com.zalnono.openviz3.dial.DialAxisDirectionEnum;
import com.zalnono.openviz3.dial.DialManipulator;
import com.zalnono.openviz3.dial.IDialColorBar;
import com.zalnono.openviz3.filter.ColorInterpolationEnum;
import com.zalnono.openviz3.filter.LinearDataMap;
import com.zalnono.openviz3.filter.ValueMappingEnum;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

/**
 * This class implements a Dial colorbar. The appearance of the colorbar (defined by 
 * the DialAxisColorBar's paletteColor attribute) visually links values to color. The DialAxisColorBar 
 * is specified a scalar range of interest, a "startValue" and "endValue", using the object
 * type appropriate to the AxisMap.
 *
 * Typically the value range specified by startValue and endValue is a subset of the entire range of 
 * the AxisMap (and its scalar linear or discrete range). However, the startValue and endValue 
 * may also be specified as a range that wraps from the end of the AxisMap range back to the 
 * beginning.
 *
**/
public class DialAxisColorBar
    extends DialManipulator.DialColorBar
    implements IDialAxisColorBar, IDialColorBar {
       
    /**
     *  Exception code indicating start value was invalid.
    **/
    public static final int         E_INVALID_START_VALUE = 0;
    /**
     * Exception code indicating end value was invalid.
    **/
    public static final int         E_INVALID_END_VALUE = 1;
    
    
    /**
     * Codes thrown by updateGeometry when the axis map sink has no connection or its source yields
     * no axis map.
     */
    public static final int         E_INVALID_AXIS_MAP = 130;
    public static final int         E_AXIS_MAP_NOT_CONNECTED = 131;
    
    
    /**
     * Holds the colored arc field. It is cleared and rebuilt on every updateGeometry call.
     */
    private GeometrySceneNode       fillNode;
    /**
     * Holds the border strips and divider lines. Its field reuses the fill's coordinate array, so
     * the vertex indices in both fields refer to the same points.
     */
    private GeometrySceneNode       borderNode;
    
    private AttributeBoolean        showBorderAttribute;
    private AttributeBoolean        showDividersAttribute;
    private AttributeEnum           linearColorInterpolationAttribute;
    
    /**
     * Axis values whose type depends on the connected axis map. A null value makes
     * computeStartAngle and computeEndAngle fall back to the dial's own angles.
     */
    protected AttributeObject       _startValue;
    protected AttributeObject       _endValue;
    
    // The number of palette colors.
    protected int _numColors = 0;
    
    /**
     * Kept in step with _numColors by setPaletteColors. When _numColors is 0, updateGeometry
     * builds no fill.
     */
    protected Color[] _colors = null;
    
    /**
     * Both flags are reset to true at the start of updateGeometry, and only the discrete generator
     * changes them. startsAtBoundary decides whether the border strip closes back to its first
     * vertex. endsAtBoundary decides whether the border is one strip or is split in two.
     */
    boolean startsAtBoundary;
    boolean endsAtBoundary;
    
    /**
     * Passed to the generators as doubleSided, which makes them push each color value twice. Only
     * setDrawColoredLineAroundRings changes it.
     */
    private boolean drawColoredLineAroundRings = false;
    
    
    /**
     *  Create an empty DialAxisColorBar.
    **/
    public DialAxisColorBar () {
        // Delegates with the class name as the default object name.
        this ("DialAxisColorBar");
    }
    
    
    /**
     *  Create a new DialAxisColorBar.
     *  @param  name    The object name of the DialAxisColorBar to be pass along to the SuperClass.
    **/
    public DialAxisColorBar ( String name ) {
        super ( name );

        // The value attributes use behavior mode NONE, while the three display attributes below
        // use INHERITABLE.
        _startValue = new AttributeObject ( "startValue", AttributeBehaviorModeEnum.NONE, false );
        _endValue = new AttributeObject ( "endValue", AttributeBehaviorModeEnum.NONE, false );

        AttributeList attrs = super.getAttributeList ();
        attrs.addAttribute ( _startValue );
        attrs.addAttribute ( _endValue );
        
        showBorderAttribute = new AttributeBoolean ( "showBorder", new Boolean (false), AttributeBehaviorModeEnum.INHERITABLE, false );
        showDividersAttribute = new AttributeBoolean ( "showDividers", new Boolean (false), AttributeBehaviorModeEnum.INHERITABLE, false );
        linearColorInterpolationAttribute = new AttributeEnum ( "linearColorInterpolation",
            LinearColorInterpolationEnum.HSV_SHORTEST, AttributeBehaviorModeEnum.INHERITABLE, false );
            
        attrs.addAttribute ( showBorderAttribute );
        attrs.addAttribute ( showDividersAttribute );
        attrs.addAttribute ( linearColorInterpolationAttribute );

        // Both scene nodes start with no field. updateGeometry supplies the fields.
        fillNode = new GeometrySceneNode ( null );
        borderNode = new GeometrySceneNode ( null );
        
        addChild ( fillNode );
        addChild (borderNode );
    }

    /**
     * @inheritDoc
    **/    
    public Color[] getPaletteColors () {
        // Returns the same array reference given to setPaletteColors. Changing its elements in
        // place does not request an update.
        return _colors;
    }
    
    /**
     * Sets the palette of colors that will be used to define the colorbar.  If colors is
     * null or an empty array, no fill is generated.
     * @param colors The colors to use.
    **/        
    public void setPaletteColors ( Color[] colors ) {
        _colors = colors;
        // A null array and an empty array both give a count of 0, which suppresses the fill.
        _numColors = ( _colors == null ) ? 0 : _colors.length;
        sendUpdateNeeded ();
    }
    
    
    // # ========================================================================= #
    // # ========================  Interface IDialAxisColorBar  ==================== #
    // # ========================================================================= #
    
    /**
     *  This value is mapped via the axisMap to the start angle for the dial. The dial.startAngle and
     *  dial.endAngle are specified in the normal mathematical manner (counter clockwise) from the 
     *  positive x-axis. The dial.axisDirection attribute defines the "travel" direction from startValue
     *  to endValue through the colors of the paletteColor.
     *  @see Dial#getStartAngle()
     *  @see Dial#getEndAngle()
     *  @see Dial#getAxisDirection()
    **/
    public Object getStartValue () {
        return _startValue.getValue ();
    }
    
    public void setStartValue ( Object value ) {
        
        // A null argument resets the attribute instead of storing null.
        if (value == null)
            this._startValue.resetValue();
        else
            this._startValue.setValue ( value );
        
        sendUpdateNeeded ();
    }
    
    
    /**
     *  This value is mapped via the axisMap to the end angle for the colorbar.
     *  The dial.startAngle and dial.endAngle are specified in the normal mathematical manner
     *  (counter clockwise) from the positive x-axis. The dial.axisDirection attribute defines
     *  the "travel" direction from startValue to endValue through the colors of the 
     *  paletteColor.
     *  @see Dial#getStartAngle()
     *  @see Dial#getEndAngle()
     *  @see Dial#getAxisDirection()
    **/
    public Object getEndValue () {
        return _endValue.getValue ();
    }
    
    
    public void setEndValue ( Object value ) {
        if (value == null)
            this._endValue.resetValue();
        else
            this._endValue.setValue ( value );
        
        sendUpdateNeeded ();
    }
    
    
    /**
     *  Boolean attribute that specifies whether a border should be drawn around 
     *  the colorbar.
    **/
    public boolean getShowBorder () {
        return showBorderAttribute.getValue ().booleanValue ();
    }
    
    public void setShowBorder ( boolean show ) {
        // The early return needs both an equal value and the SET_BY_USER source mode. In any other
        // case the value is written and an update is requested, even if it is unchanged.
        if ( (getShowBorder () == show) && (showBorderAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) )
            return;
        
        showBorderAttribute.setValue ( new Boolean ( show ) );
        sendUpdateNeeded ();
    }
    
    /**
     *  Boolean attribute that specifies whether small marks should be drawn at value boundaries to 
     *  indicate discrete binned values.
    **/
    public boolean getShowDividers () {
        return showDividersAttribute.getValue ().booleanValue ();
    }
    
    public void setShowDividers ( boolean show ) {
        // Uses the same rule as setShowBorder: an equal value is skipped only when the source mode
        // is already SET_BY_USER.
        if ( (getShowDividers () == show) && (showDividersAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) )
            return;
        
        showDividersAttribute.setValue ( new Boolean ( show ) );
        sendUpdateNeeded ();
    }
    
    /**
     *  This attribute controls the colors generated by linear color ramps. Top render hues in a circular order,
     *  set the attribute to one of the HSV options.
    **/
    public final synchronized LinearColorInterpolationEnum getLinearColorInterpolation () {
        return (LinearColorInterpolationEnum) linearColorInterpolationAttribute.getValue ();
    }
    
    /**
     * Compares enum identity only and ignores the source mode, unlike the boolean setters.
     */
    public final synchronized void setLinearColorInterpolation ( LinearColorInterpolationEnum interpolation ) {
        if ( getLinearColorInterpolation () == interpolation )
            return;
        
        linearColorInterpolationAttribute.setValue ( interpolation );
        
        sendUpdateNeeded ();
    }
    
    
    // # ========================================================================= #
    // # ========================  Protected Methods  ============================== #
    // # ========================================================================= #
    /**
     * Internal method.  Generates the fill, border and divider geometry.
     * @param context The scene context.
    **/    
    protected void updateGeometry ( Context context ) {
        // clear previous outputs
        fillNode.setField ( null );
        borderNode.setField ( null );
        
        // The linear path and the border-only path never change these flags. In those paths the
        // border is a single strip that closes on itself.
        startsAtBoundary = true;
        endsAtBoundary = true;
        
        // Both checks throw after the nodes have been cleared, so a failed update leaves nothing
        // drawn.
        if ( ! _axisMapSink.isConnected () ) {
            throw new ComponentException ( this, ExceptionTypeEnum.COMPONENT, E_AXIS_MAP_NOT_CONNECTED, "Axis map is not connected" );
        }

        IAxisMap axisMap = _axisMapSink.getSource().getAxisMap ();
        if ( axisMap == null ) {
            throw new ComponentException ( this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP, "Invalid axis map specified" );
        }
        
        boolean showDividers = getShowDividers ();
        boolean showBorder = getShowBorder ();
        
        double start_angle_deg = _startAngle.getValue ().doubleValue ();
        double end_angle_deg   = _endAngle.getValue ().doubleValue ();

        // If the normalized start exceeds the normalized end, the end is moved up a full turn so
        // the sweep is positive. For example, 300 and 60 become 300 and 420, a sweep of 120
        // degrees through zero.
        double startAngle = normalizeAngle ( start_angle_deg );
        double endAngle   = normalizeAngle(end_angle_deg);

        if (startAngle > endAngle)
            endAngle += 360.0;
        
        // After this swap, a clockwise dial has startAngle greater than endAngle. The discrete
        // generator's clockwise comparisons rely on that order.
        if ( getAxisDirection () == DialAxisDirectionEnum.CLOCKWISE ) {
            double temp = startAngle;
            startAngle = endAngle;
            endAngle = temp;
        }
        
        // The pivot is copied and raised 0.0025 in z, so the bar sits just off the pivot's plane.
        PointFloat3 point = new PointFloat3 ( this._pivotPoint );
        point.setValue ( 2, point.getZ () + 0.0025f );
        
        // could be zero length if neither fill nor border is displayed
        ArrayPointFloat3 coordinates = new ArrayPointFloat3 ( new Dimensions (0) );

        // Stays null unless a generator returns divider indices. Dividers are drawn only when this
        // is non-null.
        ArrayInt dividerIndices = null;
        
        // There are three cases. With a palette, a fill is built. With no palette but a border,
        // bare arc coordinates are built. With neither, coordinates stay empty and nothing is
        // drawn.
        if ( _numColors > 0 ) {
            // fill will be generated
            UnstructuredField fillField = new UnstructuredField ( coordinates );
            
            boolean doubleSided = drawColoredLineAroundRings;
            
            // An axis map of neither type leaves fillField without cells. The empty field is still
            // set on the fill node.
            if ( axisMap instanceof IDiscreteAxisMapBase ) {
                dividerIndices = generateDiscreteColorSegments ( fillField, coordinates, startAngle, endAngle, (IDiscreteAxisMapBase) axisMap, point, doubleSided );
            } else if ( axisMap instanceof ILinearAxisMapInfo ) {
                // The linear generator takes no dial angles. It gets its own angles from
                // computeStartAngle and computeEndAngle.
                dividerIndices = generateLinearColorSegments ( fillField, coordinates, (ILinearAxisMapInfo) axisMap, point, doubleSided );
            }
            
            fillNode.setField ( fillField );
        } else if ( showBorder ) {              
            // Builds coordinates only, over the full dial sweep between the inner and outer
            // radius, so a border can be drawn without a fill.
            generateArcSegmentCoordinates ( coordinates, point, startAngle, endAngle, this._innerRadius.getValue ().doubleValue (), this._outerRadius.getValue ().doubleValue (), 1 );
        }
        
        
        // Counts every vertex appended by whichever path ran above.
        int numCoordinates = coordinates.getNumValues ();
        
        // generate border and dividers in one field

        if ( (numCoordinates > 0) && ( showBorder || showDividers ) ) {
            // coordinates for both fill and linestrip
            
            UnstructuredField borderField = new UnstructuredField ( coordinates );
            
            if ( showBorder ) {
                // Coordinates come in pairs per sample: even indices lie on one ring, odd indices
                // on the other. The loop walks the even indices forward, then the odd ones
                // backward. For 6 coordinates the strip is [0,2,4,5,3,1], plus a trailing 0 when
                // startsAtBoundary holds.
                int stripIndicesSize = startsAtBoundary ? numCoordinates + 1 : numCoordinates;
                ArrayInt stripIndices = new ArrayInt ( new Dimensions( stripIndicesSize  ));
    
                // outer ring (index 0) followed by inner (indexed 0 ,-, numSamples-1)
                for ( int i=0; i < (numCoordinates /2); i++) {
                    stripIndices.setValue ( i, i * 2 );
                    stripIndices.setValue ( (numCoordinates - 1) - i, (i * 2) + 1 );
                }
                if ( startsAtBoundary ) {
                    stripIndices.setValue( numCoordinates , 0 );
                }
                
                
                ArrayInt polylineArray;
                
                // polylineArray marks strip boundaries within stripIndices. [0, size] draws one
                // continuous strip.
                if ( endsAtBoundary ) {
                    // color range is not clipped at its end: a single strip
                    polylineArray = new ArrayInt ( new Dimensions( 2 ));
                    polylineArray.setValue ( 0, 0 );
                    polylineArray.setValue ( 1, stripIndicesSize );
                    
                } else {
                    // color range is clipped at its end: two strips
                    int closedOffset = (numCoordinates / 2);
                    polylineArray = new ArrayInt ( new Dimensions( 3 ));
                    polylineArray.setValue ( 0, 0 );
                    polylineArray.setValue ( 1, closedOffset );
                    polylineArray.setValue ( 2, stripIndicesSize );
                    
                }
                
                LineStripCellSet borderArcs = new LineStripCellSet ( stripIndices, polylineArray );
                
                borderField.addCellSet ( borderArcs );
                
            }
            
            // Dividers require both the flag and a non-null index array. For example, the
            // single-color linear case returns null.
            if ( showDividers && ( dividerIndices != null ) ) {
                LineCellSet dividers = new LineCellSet ( dividerIndices );
                
                borderField.addCellSet ( dividers );
            }
            
            // The border node gets a field only when vertices exist and a border or dividers are
            // requested.
            borderNode.setField ( borderField );
            
        }
        
    }
    
    
    /*
     * Compute start angle from _startValue or _startAngle
    **/
    private double computeStartAngle () {
        
        // Any Throwable from mapValueToAngle is caught and reported to both this component and the
        // dial manipulator. The dial angle is then used, so a bad value does not abort the update.
        double angle = 0;
        boolean useValue = true;
        
        if ( _startValue.getValue () != null ) {
            // It's "safe" to use the AxisMap here
            // since we check isConnected in updateGeometry
            

            try {
                angle = mapValueToAngle ( _startValue.getValue () );
            } catch ( Throwable t ) {
                ComponentException exc = new ComponentException ( 
                    this, 
                    ExceptionTypeEnum.COMPONENT, 
                    E_INVALID_START_VALUE, 
                    "\"" + this.getName() + "\": Invalid start value specified - " + t.getMessage() );
                generateComponentExceptionEvent( exc );
                _dialManipulator.generateComponentExceptionEvent( exc );
                
                useValue = false;
            }
            
        } else
            useValue = false;
        
        // Fallback: counterclockwise starts at the normalized dial start angle; clockwise starts at
        // the dial end angle, moved past the start the same way updateGeometry does.
        if ( ! useValue ) {
            // With counterclockwise direction, this matches updateGeometry's startAngle before its
            // swap.
            angle = normalizeAngle ( _startAngle.getValue ().doubleValue () );

            if ( getAxisDirection () == DialAxisDirectionEnum.CLOCKWISE ) {
                double endAngleValue = _endAngle.getValue ().doubleValue ();
                double start = normalizeAngle(angle );
                double end   = normalizeAngle(endAngleValue );
                
                if (start > end)
                    end += 360.0;

                // Example: a dial from 300 to 60 gives end 420. That equals updateGeometry's
                // clockwise startAngle after its swap.
                angle = end;                            
            }
            
        }
        
        return angle;
        
    }
    
    /*
     * Compute end angle from _endValue or _endAngle
    **/
    private double computeEndAngle () {
        double angle = 0;
        boolean useValue = true;

        if ( _endValue.getValue () != null ) {
            // It's "safe" to use the AxisMap here
            // since we check isConnected in updateGeometry
            
            try {
                // A mapped value is used as returned, without normalizing. It may therefore fall
                // outside the range of the dial angles.
                angle = mapValueToAngle ( _endValue.getValue () );
            } catch ( Throwable t ) {
                ComponentException exc = new ComponentException ( 
                    this, 
                    ExceptionTypeEnum.COMPONENT, 
                    E_INVALID_END_VALUE, 
                    "\"" + this.getName() + "\": Invalid end value specified - " + t.getMessage() );
                generateComponentExceptionEvent( exc );
                _dialManipulator.generateComponentExceptionEvent( exc );
                useValue = false;
            }
            
        } else
            useValue = false;

        // This mirrors computeStartAngle. Clockwise falls back to the normalized dial start.
        // Counterclockwise falls back to the dial end, lifted by 360 when it lies below the start:
        // 300 to 60 yields 420.
        if ( ! useValue ) {
            if ( getAxisDirection () == DialAxisDirectionEnum.CLOCKWISE ) {
                angle = normalizeAngle ( _startAngle.getValue ().doubleValue () );
            } else {
                double tmpStart = _startAngle.getValue ().doubleValue ();
                double endAngleValue = _endAngle.getValue ().doubleValue ();
                double start = normalizeAngle ( tmpStart );
                angle   = normalizeAngle ( endAngleValue );

                if ( start > angle )
                    angle += 360.0;               
            }
            
        }            

        return angle;
    }
    
    /**
     * Maps each bin's coordinate range linearly onto the sweep from startAngle to endAngle. It
     * clips each bin to the angles from startValue and endValue, and emits one arc per bin in its
     * palette color. It returns the divider vertex pairs.
     */
    private ArrayInt generateDiscreteColorSegments ( UnstructuredField field, ArrayPointFloat3 coordinates, double startAngle, double endAngle, IDiscreteAxisMapBase axisMap, PointFloat3 point, boolean doubleSided ) {
        ArrayInt dividerIndices = null;
        
        int numBins = axisMap.getNumBins ();
        
        // Divider indices are collected only when dividers are shown and there is more than one
        // bin. Otherwise the method returns null for them.
        if ( getShowDividers() && ( numBins > 1 ) )
            dividerIndices = new ArrayInt ( new Dimensions ( 0 ) );
        
        double sAngle = computeStartAngle ();
        double eAngle = computeEndAngle ();
        
        // Counterclockwise: the range starts at the dial start when sAngle is at or before
        // startAngle. Clockwise: when sAngle is at or after it. For example, with startAngle 30,
        // an sAngle of 30 gives true and 45 gives false.
        startsAtBoundary = ( getAxisDirection () == DialAxisDirectionEnum.CLOCKWISE ) ? ( sAngle >= startAngle ) : ( sAngle <= startAngle );
        
        int colorIndex = 0;
        
        ArrayColor colors = new ArrayColor ( new Dimensions( 0 ) );

        // With fewer than two extents the method returns before attaching any color data, leaving
        // the fill without colors.
        ArrayFloat extentCoordinates = axisMap.getCoordinateExtents ();
        if ( (extentCoordinates == null) || (extentCoordinates.getNumValues () < 2) )
            return null;
        
        double aMin = extentCoordinates.getValue ( 0 );
        double aMax = extentCoordinates.getValue ( 1 );
        
        // Read at bin and bin+1, so each bin's range runs between two consecutive boundaries.
        ArrayFloat binRangeCoordinates = axisMap.getBinRangeCoordinates ();
        
        double rStart;
        double rEnd;
        
        for ( int bin = 0; bin < numBins; bin++ ) {
            
            // Recorded before this bin's arc, so a divider uses the first two vertices of the
            // bin's arc.
            int startCoordinateCount = coordinates.getNumValues ();

            // The index advances for every bin, drawn or not. For example, 5 bins and 2 colors
            // give 0,1,0,1,0. A null entry leaves that bin as a gap.
            Color color = _colors[colorIndex++ % _numColors];
            
            if ( color != null ) {
                double coord1 = binRangeCoordinates.getValue ( bin + 0 );
                double coord2 = binRangeCoordinates.getValue ( bin + 1 );
                
                // Example: with extents 0..10, a bin from 2 to 4, and a sweep from 30 to 130, the
                // fractions are 0.2 and 0.4, giving angles 50 and 70.
                coord1 = ( coord1 - aMin ) / ( aMax - aMin );
                coord2 = ( coord2 - aMin ) / ( aMax - aMin );
                coord1 = startAngle + ( ( endAngle - startAngle ) * coord1 );
                coord2 = startAngle + ( ( endAngle - startAngle ) * coord2 );
                
                boolean generateDivider = getShowDividers() && ( bin > 0 );
                
                // Bins wholly outside sAngle..eAngle are skipped and partial bins are clipped. A
                // clipped start is not a real bin boundary, so no divider is drawn there.
                // endsAtBoundary is rewritten for each drawn bin, so the last one drawn decides
                // it.
                if ( getAxisDirection () == DialAxisDirectionEnum.COUNTERCLOCKWISE ) {
                    if ( ( coord2 <= sAngle ) || ( coord1 >= eAngle ) )
                        continue;
                    
                    if ( coord1 < sAngle ) {
                        coord1 = sAngle;
                        generateDivider = false;
                    }
                    
                    if ( coord2 > eAngle ) {
                        coord2 = eAngle;
                        endsAtBoundary = false;
                    } else
                        endsAtBoundary = true;
                    
                    rStart = _innerRadius.getValue ().doubleValue ();
                    rEnd = _outerRadius.getValue ().doubleValue ();
                    
                } else {
                    // The clockwise branch uses reversed inequalities against sAngle and eAngle.
                    // It clips coord1 to sAngle and coord2 to eAngle, and swaps the inner and
                    // outer radius.
                    if ( ( coord2 >= sAngle ) || ( coord1 <= eAngle ) )
                        continue;
                    
                    if ( coord1 >= sAngle ) {
                        coord1 = sAngle;
                        generateDivider = false;
                    }
                    if ( coord2 < eAngle ) {
                        coord2 = eAngle;
                        endsAtBoundary = false;
                    } else
                        endsAtBoundary = true;
                    
                    rStart = _outerRadius.getValue ().doubleValue ();
                    rEnd = _innerRadius.getValue ().doubleValue ();
                }
                
                // When doubleSided is set, the color is pushed twice, keeping the color count in
                // step with the flag passed to generateArcSegmentSurface.
                colors.pushBack ( color );
                if ( doubleSided ) {
                    colors.pushBack ( color );
                }
                
                // Arc region from coord1 to coord2
                
                generateArcSegmentSurface ( field, coordinates, point, rStart, rEnd, coord1, coord2, 1, doubleSided );
                
                // The pair is the radial edge at the start of this bin's arc.
                if ( generateDivider ) {
                        dividerIndices.pushBack ( startCoordinateCount );
                        dividerIndices.pushBack ( startCoordinateCount + 1 );
                }
                
                
            }
            
            
            
        }
        
        // The colors are attached in the order of the drawn bins, as cell-set data tagged COLOR.
        DataArray data = new DataArray ( colors );
        data.setTag ( DataTagEnum.COLOR );
        field.addCellSetData ( data );
        
        
        return dividerIndices;
    }
    
    /**
     * Sweeps from the angle of startValue to the angle of endValue, unclipped by the dial range.
     * It colors thin segments by interpolating the palette along the sweep and returns divider
     * pairs at the palette stops.
     */
    private ArrayInt generateLinearColorSegments ( UnstructuredField field, ArrayPointFloat3 coordinates, ILinearAxisMapInfo axisMap, PointFloat3 point, boolean doubleSided ) {
        int numColors = _numColors;
        
        double rStart = _innerRadius.getValue ().doubleValue ();
        double rEnd = _outerRadius.getValue ().doubleValue ();
        
        double startAngle, endAngle;
        
        startAngle = computeStartAngle ();
        endAngle = computeEndAngle ();
        
        NullMask nullMask = null;
        Array array = null;

        ArrayInt dividerIndices = null;

        // A decreasing sweep, as on a clockwise dial, swaps the inner and outer radius.
        if ( startAngle > endAngle ) {
            double d = rStart;
            rStart = rEnd;
            rEnd = d;
        }

        // A single palette color gives one arc with one uniform color, stored once, or twice when
        // double-sided.
        if ( numColors == 1 ) {
            generateArcSegmentSurface ( field, coordinates, point, rStart, rEnd, startAngle, endAngle, 1, doubleSided );
            
            int numArrayValues = ( doubleSided ) ? 2 : 1;
            

            ArrayColor colorValues = new ArrayColor ( new Dimensions( numArrayValues ) );
            
            // all colors are the same.
            for ( int i = 0; i < numArrayValues; i++ ) {
                colorValues.setValue ( i, _colors[0] );
            }

            array = colorValues;
            
        } else {
        
            LinearDataMap map = new LinearDataMap ();
            // The ordinal indexes ColorInterpolationEnum, so the two enums must declare matching
            // constants in the same order.
            int interpolation = getLinearColorInterpolation ().ordinal ();
            
            map.setColorInterpolation ( ColorInterpolationEnum.values ()[interpolation] );
            
            // The stops are evenly spaced. For example, 3 colors over 30 to 130 gives [30,80,130].
            // Clockwise takes them from endAngle to startAngle.
            double[] sourceBounds = new double[numColors];
            
            // create array of bounds
            double angleStart, angleEnd;
            if ( getAxisDirection () == DialAxisDirectionEnum.COUNTERCLOCKWISE ) {
                angleStart = startAngle;
                angleEnd = endAngle;
            } else {
                angleStart = endAngle;
                angleEnd = startAngle;
            }
            
            sourceBounds[0] = angleStart;
            sourceBounds[numColors - 1] = angleEnd;
            
            for ( int i=1; i < numColors - 1; i++)  {
                sourceBounds[i] = angleStart +  ( (angleEnd - angleStart)  * ((double)( i ) / ( (double)( numColors - 1 ) ) ) );
                
            }
            
            map.setValueMapping ( ValueMappingEnum.ABSOLUTE );
            map.setSourceBounds ( sourceBounds );
            
            map.setDestinationBounds ( Color.class, _colors );
            
            // The segment count is the sweep's fraction of a full turn times the angular samples,
            // rounded down to a multiple of the interval count. Example: a 100-degree sweep with
            // 72 samples gives 20; with 4 colors, 3 intervals of 6 give 18 segments.
            int totalSegments = Math.abs(
                (int)(
                    ( ( endAngle - startAngle ) / 360.0 ) * getAngularSamples ()
                ) );
            
            int numIntervals = numColors - 1;
            int samplesPerInterval = totalSegments / numIntervals;
            // A tiny or zero sweep still gets one segment per interval. With zero sweep, delta is
            // 0.
            if ( samplesPerInterval == 0 )
                samplesPerInterval = 1;
            totalSegments = samplesPerInterval * numIntervals;
            
            if ( getShowDividers() )
                dividerIndices = new ArrayInt ( new Dimensions( 0 ) );
            
            // Holds each segment's start angle, the value that is mapped to its color. Each value
            // takes two slots when double-sided.
            ArrayDouble segments = new ArrayDouble ( new Dimensions ( ( doubleSided ) ? totalSegments * 2 : totalSegments ) );
            
            double delta = ( endAngle - startAngle ) / totalSegments;
            double segmentStart = startAngle;
            double segmentEnd;
            int coordinateCount;
            
            for ( int interval = 0; interval < numIntervals; interval++ ) {
                
                // start of interval
                coordinateCount = coordinates.getNumValues ();

                
                for ( int segment = 0; segment < samplesPerInterval; segment++ ) {
                    
                    int segmentIndex = segment + ( interval * samplesPerInterval );
                    
                    // Clockwise stores each value at the mirrored index, so the value order runs
                    // opposite to the order of the generated arcs.
                    if ( getAxisDirection () == DialAxisDirectionEnum.CLOCKWISE )
                        segmentIndex = totalSegments - 1 - segmentIndex;

                    
                    if ( doubleSided ) {
                        double dbl = segmentStart;
                        segments.setValue ( ( segmentIndex * 2 )     , dbl );
                        segments.setValue ( ( segmentIndex * 2 ) + 1 , dbl );
                    } else
                        segments.setValue ( segmentIndex, segmentStart );

                    
                    segmentEnd = segmentStart + delta;
                    
                    generateArcSegmentSurface ( field, coordinates, point, rStart, rEnd, segmentStart, segmentEnd, 1, doubleSided );
                    
                    segmentStart = segmentEnd;
                }
                
                // A divider marks the first radial edge of each interval after the first, where
                // the next palette stop begins.
                if ( getShowDividers() && ( interval > 0 ) ) {
                    dividerIndices.pushBack ( coordinateCount );
                    dividerIndices.pushBack ( ( coordinateCount + 1 ) );
                }
            }
            
            // Maps the segment angles through the palette stops to colors. The returned null mask
            // is kept with the colors.
            ArrayResult result = map.getOutputDataMap ().getDataMap ().mapValues ( segments, null );
            
            array = result.getArray ();
            nullMask = result.getNullMask ();

        }
            

        // Both branches attach one COLOR-tagged array. The single-color branch leaves the null
        // mask null.
        DataArray data = new DataArray ( array );
        data.setNullMask ( nullMask );
        data.setTag ( DataTagEnum.COLOR );
        field.addCellSetData ( data );
        
        return dividerIndices;        
    }

    
    /**
     * Does not request an update, so the change shows at the next regeneration.
     */
    protected void setDrawColoredLineAroundRings ( boolean drawColoredLine ) {
        drawColoredLineAroundRings = drawColoredLine;
    }

}
