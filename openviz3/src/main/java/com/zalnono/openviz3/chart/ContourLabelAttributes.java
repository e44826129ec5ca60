package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;

import java.awt.Color;

/**
 * Class describes the attributes of a <code>ContourLabel</code>.
 * 
*/
public class ContourLabelAttributes implements IContourLabelAttributes {

    /**
     * These defaults must match the values that resetProperty restores.
     */
    private AngleModeEnum angleMode = AngleModeEnum.DECREASING;
    private boolean showFrames = false;
    private double frameHorizontalGap = 0.1;
    private double frameVerticalGap = 0;
    private Color frameBackgroundColor = null;
    private boolean flipMode = false;
    private ContourChart parent = null; // notified of attribute changes

    // default angle range is -180 to 180
    private double minAngleRange = -180.0;
    private double maxAngleRange = 180.0;

    /**
     Default constructor for ContourLabelAttributes.
     <p>
      Default values are:
     
         setAngleMode(AngleModeEnum.DECREASING);
         setShowFrames(false);
         setFrameHorizontalGap(0.1);
         setFrameVerticalGap(0.0);
         setFrameBackgroundColor(null);
         setMinAngleRange(-180);
         setMaxAngleRange(180);

    */
    public ContourLabelAttributes() {
    }

    /**
     Method to get the 'Angle Mode' of ContourLabel.
     <p>
      @return <code>AngleModeEnum</code> value indicating the 'Angle Mode' of ContourLabel.
      
    <p>
    Default value: <code>AngleModeEnum.DECREASING</code>.

    @see IContourLabelAttributes#setAngleMode
    @see AngleModeEnum
    */
    @Override
    public synchronized AngleModeEnum getAngleMode() {
        return this.angleMode;
    }

    /**
     Method to set the 'Angle Mode' of ContourLabel.
      @param mode <code>AngleModeEnum</code> value indicating the desired 'Angle Mode' for the ContourLabel.
      
    <p>
    Default value: <code>AngleModeEnum.DECREASING</code>.

    @see IContourLabelAttributes#getAngleMode
    @see AngleModeEnum
    */
    @Override
    public synchronized void setAngleMode( AngleModeEnum mode ) {
        // UPRIGHT is never stored in angleMode. It only turns on flipMode, so getAngleMode keeps
        // returning the last non-upright mode. The flip event is sent before flipMode is assigned,
        // so a listener that reads getFlipMode during the callback sees the old value.
        if ( mode == AngleModeEnum.UPRIGHT ) {
            if ( !flipMode )
                fireFlipModeChanged();
            flipMode = true;
        } else {
            // Leaving upright mode sends up to two events: the attribute event first if the mode
            // differs, then the flip event. Passing the mode already stored while flip mode is on
            // still sends the flip event.
            if ( mode != this.angleMode ) {
                this.angleMode = mode;
                fireAttributesChanged();
            }

            // fire event if we are coming out of upright mode
            if ( flipMode )
                fireFlipModeChanged();

            flipMode = false;
        }
    }

    /**
     Method to get the 'Show Frames' setting for the ContourLabel.
     <p>
      @return <code>false</code> if the ContourLabel does not get any frame rendered with labels rendered within; <code>true</code> otherwise.
      
    <p>
    Default value: <code>false</code>.

    @see IContourLabelAttributes#setShowFrames
    */
    @Override
    public synchronized boolean getShowFrames() {
        return this.showFrames;
    }

    /**
     Method to set the 'Show Frames' setting for the ContourLabel.
     <p>
      @param show <code>false</code> if the ContourLabel does not get any frame rendered with labels rendered within; <code>true</code> otherwise.
      
    <p>
    Default value: <code>false</code>.

    @see IContourLabelAttributes#getShowFrames
    */
    @Override
    public synchronized void setShowFrames( boolean show ) {
        if ( show == this.showFrames ) {
            return;
        }
        this.showFrames = show;
        fireAttributesChanged();
    }

    /**
     Method to get the frame background color setting for the ContourLabel.
     <p>
      @return frame background color setting for the ContourLabel.
      
    <p>
    Default value: <code>null</code>.

    @see IContourLabelAttributes#setFrameBackgroundColor
    */
    @Override
    public synchronized Color getFrameBackgroundColor() {
        return this.frameBackgroundColor;
    }

    /**
     Method to set the frame background color setting for the ContourLabel.
     <p>
      @param color frame background color setting for the ContourLabel.
      
    <p>
    Default value: <code>null</code>.

    @see IContourLabelAttributes#getFrameBackgroundColor
    */
    @Override
    public synchronized void setFrameBackgroundColor( Color color ) {

        // Compares references, so a distinct Color with the same value still counts as a change
        // and fires an event. Null is accepted and is the default.
        if ( color == this.frameBackgroundColor ) {
            return;
        }
        this.frameBackgroundColor = color;
        fireAttributesChanged();

    }

    /**
     Method to get the frame vertical gap setting for the ContourLabel.
     <p>
      @return frame vertical gap setting for the ContourLabel.
      
    <p>
    Default value: <code>0.0</code>.

    @see IContourLabelAttributes#setFrameVerticalGap
    */
    @Override
    public synchronized double getFrameVerticalGap() {
        return this.frameVerticalGap;
    }

    /**
     Method to set the frame vertical gap setting for the ContourLabel.
     <p>
      @param verticalGap frame vertical gap setting for the ContourLabel.
      
    <p>
    Default value: <code>0.0</code>.

    @see IContourLabelAttributes#getFrameVerticalGap
    */
    @Override
    public synchronized void setFrameVerticalGap( double verticalGap ) {

        if ( this.frameVerticalGap == verticalGap ) {
            return;
        }
        this.frameVerticalGap = verticalGap;
        fireAttributesChanged();

    }

    /**
     Method to get the frame horizontal gap setting for the ContourLabel.
     <p>
      @return frame horizontal gap setting for the ContourLabel.
      
    <p>
    Default value: <code>0.1</code>.

    @see IContourLabelAttributes#setFrameHorizontalGap
    */
    @Override
    public synchronized double getFrameHorizontalGap() {
        return this.frameHorizontalGap;
    }

    /**
     Method to set the frame horizontal gap setting for the ContourLabel.
     <p>
      @param horizontalGap frame horizontal gap setting for the ContourLabel.
      
    <p>
    Default value: <code>0.1</code>.

    @see IContourLabelAttributes#getFrameHorizontalGap
    */
    @Override
    public synchronized void setFrameHorizontalGap( double horizontalGap ) {
        if ( this.frameHorizontalGap == horizontalGap ) {
            return;
        }

        this.frameHorizontalGap = horizontalGap;
        fireAttributesChanged();
    }

    /**
     Method to get the min angle range setting for the automatic computation of the specified angle mode.
     <p>
      @return min angle range setting for the automatic computation of the specified angle mode.
      
    <p>
    Default value: <code>-180.0</code>.

    @see IContourLabelAttributes#setMinAngleRange
    */
    @Override
    public synchronized double getMinAngleRange() {
        return this.minAngleRange;
    }

    /**
     Method to set the min angle range setting for the automatic computation of the specified angle mode.
     <p>
      @param min min angle range setting for the automatic computation of the specified angle mode.
      
    <p>
    Default value: <code>-180.0</code>.

    @see IContourLabelAttributes#getMinAngleRange
    @throws ComponentException if the given value is not greater than or equal to -180.0 and less than the maximum angle range.
    */
    @Override
    public synchronized void setMinAngleRange( double min ) {
        // The no-change test comes before validation, so setting the current value again never
        // throws. The accepted range is -180 up to and including the current maximum, so min may
        // equal max.
        if ( this.minAngleRange == min )
            return;

        if ( (min < -180.0) || (min > maxAngleRange) )
            throw new ComponentException( parent, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_ANGLE_RANGE,
                                          "minimum angle range must be greater than 180.0 and less than the maximum angle range" );

        // store the new min
        this.minAngleRange = min;

        fireAttributesChanged();

    }

    /**
     Method to get the max angle range setting for the automatic computation of the specified angle mode.
     <p>
      @return max angle range setting for the automatic computation of the specified angle mode.
      
    <p>
    Default value: <code>180.0</code>.

    @see IContourLabelAttributes#setMaxAngleRange
    */
    @Override
    public synchronized double getMaxAngleRange() {
        return this.maxAngleRange;
    }

    /**
     Method to set the max angle range setting for the automatic computation of the specified angle mode.
     <p>
      @param max max angle range setting for the automatic computation of the specified angle mode.
      
    <p>
    Default value: <code>180.0</code>.

    @see IContourLabelAttributes#getMaxAngleRange
    @throws ComponentException if the given value is not less than or equal to 180.0 and greater than the minimum angle range.
    */
    @Override
    public synchronized void setMaxAngleRange( double max ) {
        if ( this.maxAngleRange == max )
            return;

        // The accepted range is the current minimum up to and including 180. Moving both bounds
        // past each other needs the right order: to go from 0..10 to 20..30, set max first, then
        // min.
        if ( (max > 180.0) || (max < minAngleRange) )
            throw new ComponentException( parent, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_ANGLE_RANGE,
                                          "maxmium angle range must be less than 180.0 and greater than the minimum angle range" );

        // store the new max
        this.maxAngleRange = max;

        fireAttributesChanged();

    }

    /**
     Resets one or more properties of this object to its default property set.

    @param property Specifies which property to reset. To reset all properties, specify ContourLabelAttributesPropertyEnum.ALL.
               
    @see IContourLabelAttributes#setAngleMode
    @see IContourLabelAttributes#setShowFrames
    @see IContourLabelAttributes#setFrameBackgroundColor
    @see IContourLabelAttributes#setFrameHorizontalGap
    @see IContourLabelAttributes#setFrameVerticalGap
    @see IContourLabelAttributes#setMinAngleRange
    @see IContourLabelAttributes#setMaxAngleRange

    @throws IllegalArgumentException if the value of property is invalid.
    @see ContourLabelAttributesPropertyEnum
    */
    @Override
    public synchronized void resetProperty( ContourLabelAttributesPropertyEnum property ) {

        // A null property fails instanceof and is reported as IllegalArgumentException rather than
        // NullPointerException.
        if ( !(property instanceof ContourLabelAttributesPropertyEnum) )
            throw new IllegalArgumentException( "Invalid reset property enumerator specified as argument" );

        // ALL expands to the ordinal span ANGLE_MODE..MAX_ANGLE_RANGE, so this relies on the
        // declaration order of ContourLabelAttributesPropertyEnum. A property declared after
        // MAX_ANGLE_RANGE also needs this end bound moved. Every property that actually changes
        // fires its own event, so ALL can fire several.
        int start = (property == ContourLabelAttributesPropertyEnum.ALL) ? ContourLabelAttributesPropertyEnum.ANGLE_MODE.ordinal()
                                                                        : property.ordinal();
        int end = (property == ContourLabelAttributesPropertyEnum.ALL) ? ContourLabelAttributesPropertyEnum.MAX_ANGLE_RANGE.ordinal()
                                                                      : property.ordinal();

        for ( int i = start; i <= end; i++ ) {

            // Resetting the angle mode also clears flip mode, with the same event order as
            // setAngleMode.
            if ( i == ContourLabelAttributesPropertyEnum.ANGLE_MODE.ordinal() ) { // change angle mode
                if ( this.angleMode != AngleModeEnum.DECREASING ) { // only update/fire event is the new AngleMode.DECREASING is not same as existing one
                    this.angleMode = AngleModeEnum.DECREASING;
                    fireAttributesChanged();
                }

                // fire event if we are coming out of upright mode
                if ( flipMode )
                    fireFlipModeChanged();

                flipMode = false;
            } else if ( i == ContourLabelAttributesPropertyEnum.SHOW_FRAMES.ordinal() ) { // change show frame settings
                if ( this.showFrames ) { // only update/fire event if the new state is not same as existing one 
                    this.showFrames = false;
                    fireAttributesChanged();
                }

            } else if ( i == ContourLabelAttributesPropertyEnum.FRAME_BACKGROUND_COLOR.ordinal() ) { // change frame background color
                if ( this.frameBackgroundColor != null ) { // only update/fire event if the new state is not same as existing one 
                    this.frameBackgroundColor = null;
                    fireAttributesChanged();
                }

            } else if ( i == ContourLabelAttributesPropertyEnum.FRAME_HORIZONTAL_GAP.ordinal() ) { // change frame horizontal gap
                // Exact comparison against the default literal. A 0.1 stored through the setter
                // compares equal, because the same double value is kept.
                if ( this.frameHorizontalGap != 0.1 ) { // only update/fire event if the new state is not same as existing one 
                    this.frameHorizontalGap = 0.1;
                    fireAttributesChanged();
                }

            } else if ( i == ContourLabelAttributesPropertyEnum.FRAME_VERTICAL_GAP.ordinal() ) { // change frame vertical gap
                if ( this.frameVerticalGap != 0.0 ) { // only update/fire event if the new state is not same as existing one 
                    this.frameVerticalGap = 0.0;
                    fireAttributesChanged();
                }

            } else if ( i == ContourLabelAttributesPropertyEnum.MIN_ANGLE_RANGE.ordinal() ) { // change min angle range
                if ( this.minAngleRange != -180.0 ) { // only update/fire event if the new state is not same as existing one 
                    // The check runs only when MAX_ANGLE_RANGE is not reset in the same call. With
                    // ALL, max returns to 180 right after, so the pair ends at -180..180.
                    if ( end < ContourLabelAttributesPropertyEnum.MAX_ANGLE_RANGE.ordinal() ) { // only validate min angle range if max angle range can not be changed
                        if ( -180.0 > maxAngleRange )
                            throw new ComponentException( this.parent, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_ANGLE_RANGE,
                                                          "minimum angle range must be greater than 180.0 and less than the maximum angle range" );
                    }
                    this.minAngleRange = -180.0;
                    fireAttributesChanged();
                }

            } else if ( i == ContourLabelAttributesPropertyEnum.MAX_ANGLE_RANGE.ordinal() ) { // change max angle range
                if ( this.maxAngleRange != 180.0 ) { // only update/fire event if the new state is not same as existing one 
                    // Skipped when MIN_ANGLE_RANGE was already reset earlier in this call, since
                    // min is then -180.
                    if ( start > ContourLabelAttributesPropertyEnum.MIN_ANGLE_RANGE.ordinal() ) { // only validate max angle range if min angle range can not be changed
                        if ( 180.0 < minAngleRange )
                            throw new ComponentException( this.parent, ExceptionTypeEnum.COMPONENT, ContourChart.E_INVALID_ANGLE_RANGE,
                                                          "maxmium angle range must be less than 180.0 and greater than the minimum angle range" );
                    }
                    this.maxAngleRange = 180.0;
                    fireAttributesChanged();
                }
            }
        }
    }

    public boolean getFlipMode() {
        return this.flipMode;
    }

    public void setParent( ContourChart parent ) {
        this.parent = parent;
    }

    // let them know that flip mode changed
    private void fireFlipModeChanged() {
        if ( parent != null )
            parent.labelFlipModeChanged();
    }

    /**
     * Without a parent, values are stored with no notification, and attaching a parent later sends
     * no catch-up event.
     */
    private void fireAttributesChanged() {
        if ( parent != null )
            parent.labelAttributesChanged();
    }
}
