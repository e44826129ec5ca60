package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;

/**
 * Radar Chart class.
 */
public class RadarChart extends RadarChartImpl {

    /** The copyright information that will be embedded into the library. */
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    // indicates that an invalid axis index has been specified
    /** Invalid axis index */
    public static final int E_INVALID_AXIS_INDEX    = 0x01;

    // indicates that an invalid series index has been specified
    /** Invalid series index */
    public static final int E_INVALID_SERIES_INDEX  = 0x02;

    /** Invalid input field */
    public static final int E_INVALID_INPUT_FIELD   = 0x03;
    
    /** Wrong num axes */
    public static final int E_INVALID_NUM_AXES      = 0x04;
    
    /** 
     * Constructor. 
     * 
     */
    public RadarChart()
    {
        // Gives the chart the default name "RadarChart".
        this( "RadarChart" );
    } 

    /** 
     * Constructor with name. 
     * @param name
     */
    public RadarChart( String name )
    {
        super( name, true );
    } 
    
    /**
     * Set whether or not to generate areas for this RadarChart.
     * @param showAreas
     */
    public synchronized void setShowAreas( boolean showAreas )
    {
        // The new value is stored first so the update notice that follows sees it.
        this._generateAreas.setValue( new Boolean( showAreas ) );
        sendUpdateNeeded( );
    } 

    /**
     * Indicates whether or not to generate areas for this result of this RadarChart.
     * @return boolean
     */
    public synchronized boolean getShowAreas( )
    {
        return this._generateAreas.getValue( ).booleanValue( );
    } 

    /**
     * Return the RadarChart attribute to its default value
     * @param prop Property enumerator to describe which Property to reset 
     */
    public synchronized void resetProperty( RadarChartPropertyEnum prop )
    {
        // For a non-null argument this test is always false. For a null prop, instanceof is false,
        // so null is rejected here with IllegalArgumentException.
        if( !(prop instanceof RadarChartPropertyEnum) )
            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument" );

        boolean bReset = false;
        // ALL spans the ordinals INPUT_FIELD through AUTO_LAYOUT. Any other value resets only its
        // own ordinal.
        int i = prop == RadarChartPropertyEnum.ALL ? RadarChartPropertyEnum.INPUT_FIELD.ordinal() : prop.ordinal();
        int max = prop == RadarChartPropertyEnum.ALL ? RadarChartPropertyEnum.AUTO_LAYOUT.ordinal() : prop.ordinal();
        // Maps enum ordinals to attribs slots, so attribs must list its attributes in the same
        // order as RadarChartPropertyEnum, starting at INPUT_FIELD. For example, SHOW_LINES has
        // ordinal 4 and base is 1, giving attribs[3] = _generateLines.
        int base = RadarChartPropertyEnum.INPUT_FIELD.ordinal();
        
        // There are 16 entries, one for each ordinal from 1 to 16. Slot 0 is null because the
        // input field is cleared through its source rather than reset as an attribute.
        IAttribute[] attribs = {null
                                ,_generateAllAxes
                                ,_generateAllSeries
                                ,_generateLines
                                ,_generatePoints
                                ,_generateBackground
                                ,_generateTickLines
                                ,_generateTickMarks
                                ,_generateAxisLabels
                                ,_generateAxisTitles
                                ,_numTickMarks
                                ,_tickMarkLength
                                ,_startAngle
                                ,_axleRadius
                                ,_normalizeAllAxes
                                ,_autoLayout
                               };
        
        for( ; i <= max; ++i )
        {
            if( attribs[i - base] != null)
            {
                // The source mode is read before resetValue(). An update is sent only if some
                // reset attribute had been set by the user.
                bReset = ( bReset || attribs[i - base].getLocalSourceMode( ) == AttributeSourceModeEnum.SET_BY_USER );
                attribs[i - base].resetValue();
            }
            else if( i == RadarChartPropertyEnum.INPUT_FIELD.ordinal() )
            {
                // Clearing the input field always counts as a change, even if no source was set.
                bReset = true;
                this._inputField.setSource( null );
            }
        }

        // When only default-valued attributes were reset, no update is sent.
        if( bReset )
            sendUpdateNeeded( );
    } 
}
