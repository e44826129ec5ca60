package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;

/**
 * Class describes the tick attributes of a <code>ContourChart</code>. 
 * 
 */
public class ContourTickAttributes implements IContourTickAttributes {

    /**
     * Defaults are showTicks false, orientation UPWARDS, symbol LINE, and spacing and size UNSET.
     * resetProperty restores exactly these.
     */
    private boolean showTicks; // flag indicating whether to show the ticks 

    private AttributeDouble tickSpacing; // spacing between ticks
    private AttributeDouble tickSize; // size of the ticks
    private TickOrientationEnum tickOrientation; // orientation of the ticks
    private TickSymbolEnum tickSymbol = TickSymbolEnum.LINE; // symbol for the tick
    private ContourChart parent; // parent chart, notified of attribute changes

    /**
     Default constructor for ContourTickAttributes.
     <p>
      Default values are:
     
         setShowTicks(false);
         setTickOrientation(TickOrientationEnum.UPWARDS);

    */
    public ContourTickAttributes() {

        this.showTicks = false;
        this.tickOrientation = TickOrientationEnum.UPWARDS;

        this.tickSpacing = new AttributeDouble( "spacing" );
        this.tickSize = new AttributeDouble( "tickSize" );
        this.parent = null;
    }

    /**
     Method to get the setting to display ticks for the ContourLabel.
     <p>
      @return <code>false</code> if the ticks are not rendered with labels rendered within; <code>true</code> otherwise.
      
    <p>
    Default value: <code>false</code>.

    @see IContourTickAttributes#setShowTicks
    */
    @Override
    public synchronized boolean getShowTicks() {
        return this.showTicks;
    }

    /**
     Method to set the setting to display ticks for the ContourLabel.
     <p>
      @param show <code>false</code> if the ticks are not rendered with labels rendered within; <code>true</code> otherwise.
      
    <p>
    Default value: <code>false</code>.

    @see IContourTickAttributes#getShowTicks
    */
    @Override
    public synchronized void setShowTicks( boolean show ) {
        if ( show == this.showTicks ) {
            return;
        }
        this.showTicks = show;

        fireAttributesChanged();

    }

    /**
     Method to get the tick spacing setting for the ContourLabel.
     <p>
      @return tick spacing setting for the ContourLabel.
      
    <p>
    Default value: <code>null</code>.

    @see IContourTickAttributes#setTickSpacing
    */
    @Override
    public synchronized Double getTickSpacing() {
        // UNSET reads as null; otherwise a new Double holding the stored value is returned.
        return ( this.tickSpacing.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) ? null
                                                                                         : new Double( this.tickSpacing.getValue().doubleValue() );
    }

    /**
     Method to set the tick spacing setting for the ContourLabel.
     <p>
      @param tickSpacing tick spacing setting for the ContourLabel.
      
    <p>
    Default value: <code>null</code>.

    @see IContourTickAttributes#getTickSpacing
    */
    @Override
    public synchronized void setTickSpacing( Double tickSpacing ) {
        // Null returns the spacing to UNSET, and doing so when it is already UNSET sends no event.
        // A value equal to the current user-set value is ignored. The same value while the
        // attribute is in another mode is stored again and fires an event.
        if ( tickSpacing == null ) {
            if ( this.tickSpacing.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
                return;
            }
            this.tickSpacing.setSourceMode( AttributeSourceModeEnum.UNSET );
        } else {
            // make sure it is a new state
            if ( ( this.tickSpacing.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) &&
                 this.tickSpacing.getValue().equals( tickSpacing ) )
                return;

            this.tickSpacing.setValue( new Double( tickSpacing.doubleValue() ) );
        }

        //fire a new attributes changed, we might require a new update
        fireAttributesChanged();
    }

    /**
     Method to get the tick size setting for the ContourLabel.
     <p>
      @return tick size setting for the ContourLabel.
      
    <p>
    Default value: <code>null</code>.

    @see IContourTickAttributes#setTickSize
    */
    @Override
    public synchronized Double getTickSize() {
        return ( this.tickSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) ? null
                                                                                      : new Double( this.tickSize.getValue().doubleValue() );
    }

    /**
     Method to set the tick size setting for the ContourLabel.
     <p>
      @param tickSize tick size setting for the ContourLabel.
      
    <p>
    Default value: <code>null</code>.

    @see IContourTickAttributes#getTickSize
    */
    @Override
    public synchronized void setTickSize( Double tickSize ) {
        // Same rules as setTickSpacing, applied to the tick size.
        if ( tickSize == null ) {
            if ( this.tickSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
                return;
            }
            this.tickSize.setSourceMode( AttributeSourceModeEnum.UNSET );
        } else {
            // make sure it is a new state
            if ( ( this.tickSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) &&
                 this.tickSize.getValue().equals( tickSize ) )
                return;

            this.tickSize.setValue( new Double( tickSize.doubleValue() ) );
        }

        // we may need to update
        fireAttributesChanged();

    }

    /**
     Method to get the tick orientation setting for the ContourLabel.
     <p>
      @return tick orientation setting for the ContourLabel.
      
    <p>
    Default value: <code>TickOrientationEnum.UPWARDS</code>.

    @see IContourTickAttributes#setTickOrientation
    @see TickOrientationEnum
    */
    @Override
    public synchronized TickOrientationEnum getTickOrientation() {
        return this.tickOrientation;
    }

    /**
     Method to set the tick orientation setting for the ContourLabel.
     <p>
      @param orientation tick orientation setting for the ContourLabel.
      
    <p>
    Default value: <code>TickOrientationEnum.UPWARDS</code>.

    @see IContourTickAttributes#getTickOrientation
    @see TickOrientationEnum
    */
    @Override
    public synchronized void setTickOrientation( TickOrientationEnum orientation ) {
        if ( orientation == this.tickOrientation ) {
            return; // don't bother firing event for no change
        }

        this.tickOrientation = orientation;

        fireAttributesChanged();

    }

    /**
     Method to get the tick symbol setting for the ContourLabel.
     <p>
      @return tick symbol setting for the ContourLabel.
      
    <p>
    Default value: <code>TickSymbolEnum.LINE</code>.

    @see IContourTickAttributes#setTickSymbol
    @see TickSymbolEnum
    */
    @Override
    public synchronized TickSymbolEnum getTickSymbol() {
        return this.tickSymbol;
    }

    /**
     Method to set the tick symbol setting for the ContourLabel.
     <p>
      @param symbol tick symbol setting for the ContourLabel.
      
    <p>
    Default value: <code>TickSymbolEnum.LINE</code>.

    @see IContourTickAttributes#getTickSymbol
    @see TickSymbolEnum
    */
    @Override
    public synchronized void setTickSymbol( TickSymbolEnum symbol ) {
        if ( symbol == this.tickSymbol ) {
            return; // don't bother firing event for no change
        }

        this.tickSymbol = symbol;

        fireAttributesChanged();
    }

    /**
      Resets one or more properties of this object to its default property set.
 
     @param property Specifies which property to reset. To reset all properties, specify ContourTickAttributesPropertyEnum.ALL.
                
     @see IContourTickAttributes#setShowTicks
     @see IContourTickAttributes#setTickSpacing
     @see IContourTickAttributes#setTickSize
     @see IContourTickAttributes#setTickOrientation
     @see IContourTickAttributes#setTickSymbol

     @throws IllegalArgumentException if the value of property is invalid.
     @see ContourTickAttributesPropertyEnum
     */
    @Override
    public synchronized void resetProperty( ContourTickAttributesPropertyEnum property ) {

        // A null property fails instanceof and is reported as IllegalArgumentException rather than
        // NullPointerException.
        if ( !(property instanceof ContourTickAttributesPropertyEnum) )
            throw new IllegalArgumentException( "Invalid reset property enumerator specified as argument" );

        // ALL spans SHOW_TICKS..TICK_SYMBOL by ordinal, so this depends on the declaration order
        // of ContourTickAttributesPropertyEnum. A property declared after TICK_SYMBOL also needs
        // this end bound moved. One event fires per property that actually changes.
        int start = (property == ContourTickAttributesPropertyEnum.ALL) ? ContourTickAttributesPropertyEnum.SHOW_TICKS.ordinal()
                                                                       : property.ordinal();
        int end = (property == ContourTickAttributesPropertyEnum.ALL) ? ContourTickAttributesPropertyEnum.TICK_SYMBOL.ordinal()
                                                                     : property.ordinal();

        for ( int i = start; i <= end; i++ ) {

            if ( i == ContourTickAttributesPropertyEnum.SHOW_TICKS.ordinal() ) { // change showTick
                if ( this.showTicks ) { // only update/fire event if the new state is not same as existing one 
                    this.showTicks = false;
                    fireAttributesChanged();
                }
            } else if ( i == ContourTickAttributesPropertyEnum.TICK_SPACING.ordinal() ) { // change tickSpacing
                // Only a user-set spacing is reset; in any other mode the value stays and no event
                // fires.
                if ( this.tickSpacing.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
                    this.tickSpacing.resetValue();
                    fireAttributesChanged();
                }
            } else if ( i == ContourTickAttributesPropertyEnum.TICK_SIZE.ordinal() ) { // change tickSize
                // Same rule as for spacing: only a user-set size is reset.
                if ( this.tickSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
                    this.tickSize.resetValue();
                    fireAttributesChanged();
                }
            } else if ( i == ContourTickAttributesPropertyEnum.TICK_ORIENTATION.ordinal() ) { // change tick orientation
                if ( this.tickOrientation != TickOrientationEnum.UPWARDS ) { // only update/fire event if the new state is not same as existing one 
                    this.tickOrientation = TickOrientationEnum.UPWARDS;
                    fireAttributesChanged();
                }
            } else if ( i == ContourTickAttributesPropertyEnum.TICK_SYMBOL.ordinal() ) { // change tick symbol
                if ( this.tickSymbol != TickSymbolEnum.LINE ) { // only update/fire event if the new state is not same as existing one 
                    this.tickSymbol = TickSymbolEnum.LINE;
                    fireAttributesChanged();
                }
            }
        }
    }

    /**
     * True for any source mode other than UNSET, not only for user-set values.
     */
    public boolean isSpacingSet() {
        return ( this.tickSpacing.getLocalSourceMode() != AttributeSourceModeEnum.UNSET );
    }

    public boolean isTickSizeSet() {
        return ( this.tickSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET );
    }

    public void setParent( ContourChart parent ) {
        this.parent = parent;
    }

    /**
     * Without a parent, changes are stored with no notification, and attaching a parent later
     * sends no catch-up event.
     */
    private void fireAttributesChanged() {
        if ( parent != null )
            parent.tickAttributesChanged();
    }

}
