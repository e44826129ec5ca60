package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

/**
 * <code>ContourRegion</code> class is derived from the <code>GeometrySceneNode</code> class and adds the support of a
 * <code>ContourRegion</code> object to the scene graph.
 *
 */
public class ContourRegion extends GeometrySceneNode implements IContourRegion {

    private AttributeBoolean showRegion = new AttributeBoolean( "drawRegion" ); // Show the draw region
    
    private AttributeColor surfaceColor; // surface color of the region
    private AttributeInt surfaceStipple; // surface stipple pattern of the region
    
    private double minLevel; // minimum contour value
    private double maxLevel; // maximum contour value

    private boolean regionChanged; // changed flag

    private ContourChart parent; // parent chart

    // public ContourRegion constructor
    public ContourRegion() {
        super( null );

        this.surfaceColor = new AttributeColor( "surfaceColor", AttributeBehaviorModeEnum.INHERITABLE ); 
        this.surfaceStipple = new AttributeInt( "surfaceStippleIndex", AttributeBehaviorModeEnum.INHERITABLE );
        
        AttributeList attributeList = getAttributeList();
        
        // add the surface color and stipple attributes to the list
        attributeList.addAttribute( this.surfaceColor );
        attributeList.addAttribute( this.surfaceStipple );

        // Starts dirty so the first render processes the region.
        this.regionChanged = true;
    }

    /**
     Returns the minimum contour level for the specified region.
	
    @return Minimum contour level.
    */
    @Override
    public double getMinLevel() {
        return this.minLevel;
    }

    /**
     Returns the maximum contour level for the specified region.
	
    @return Maximum contour level.
    */
    @Override
    public double getMaxLevel() {
        return this.maxLevel;
    }

    /**
     Returns the flag indicating whether to show this region or contour levels which are part of this region. This
     property is used to enable/disable showing/drawing of a region and if it has value <code>null</code> (default value),
     then its value can be determined based on some other property.
     
     @return A flag indicating whether to show this region or contour lines/labels which are part of this region. The
     default value is <code>null</code>.

    @see IContourRegion#setShowRegion
     */
    @Override
    public Boolean getShowRegion() {
        // Tri-state: an UNSET attribute reads as null, which leaves the decision to the parent
        // ContourChart. Any other source mode returns the stored value.
        return ( this.showRegion.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) ? null
                                                                                        : this.showRegion.getValue();
    }

    /**
     Controls whether to show this region or contour levels which are part of this region. This property is used to
     enable/disable showing/drawing of a region or contour levels which are part of this region. If the value is
     <code>null</code>, then its value can be determined based on property set for the parent <code>ContourChart</code>
     object.
     
     @param show if true, then the region or contour levels related to this region can be rendered in the scene. false
     disables displaying of the contour lines. If the value is set to null (default value), then its value can be determined
     based on property set for the parent ContourChart.

    @see IContourRegion#getShowRegion
     */
    @Override
    public void setShowRegion( Boolean show ) {
        // Null returns the attribute to UNSET. Doing so when it is already UNSET is a no-op and
        // sends no update.
        if ( show == null ) {
            if ( this.showRegion.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
                return;

            this.showRegion.setSourceMode( AttributeSourceModeEnum.UNSET );
        } else {
            // make sure it is a new state
            if ( ( this.showRegion.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) &&
                 show.equals( this.showRegion.getValue() ) )
                return;

            this.showRegion.setValue( show );
        }

        // Marks the region dirty for the next render. The flag stays set until
        // resetRegionChangedFlag is called.
        this.regionChanged = true;

        // changed require a new render
        if ( this.parent != null )
            this.parent.sendUpdateNeeded();
    }

    /**
     Resets one or more properties of this object to its default property set.

    @param property Specifies which property to reset. To reset all properties, specify ContourRegionPropertyEnum.ALL.
               
    @see IContourRegion#setShowRegion

    @throws IllegalArgumentException if the value of property is invalid.
    @see ContourRegionPropertyEnum
     */
    @Override
    public synchronized void resetProperty( ContourRegionPropertyEnum property ) {

        if ( !( property instanceof ContourRegionPropertyEnum ) )
            throw new IllegalArgumentException( "Invalid reset property enumerator specified as argument" );

        // ALL covers only SHOW_REGION. info is indexed by ordinal minus base, so a new property
        // needs its attribute added to info at the matching position and the ALL end bound moved.
        int start = (property == ContourRegionPropertyEnum.ALL) ? ContourRegionPropertyEnum.SHOW_REGION.ordinal() : property.ordinal();
        int end = (property == ContourRegionPropertyEnum.ALL) ? ContourRegionPropertyEnum.SHOW_REGION.ordinal()
                                                             : property.ordinal();

        int base = ContourRegionPropertyEnum.SHOW_REGION.ordinal();
        boolean changed = false;
        IAttribute[] info = { this.showRegion };

        for ( int i = start; i <= end; i++ ) {
            // changed becomes true if any attribute in the range was user-set. Only those
            // attributes are reset, and one update is sent for the whole call.
            changed = changed || ( info[ i - base ].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER );

            if ( info[ i-base ].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
                if ( i == ContourRegionPropertyEnum.SHOW_REGION.ordinal() )
                   this.regionChanged = true;

                info[ i - base ].resetValue();
            }
        }

        // changes require a new render
        if ( changed && ( this.parent != null ) )
            this.parent.sendUpdateNeeded();
    }

    /**
     * Stores the levels without marking the region changed or notifying the parent.
     */
    void setLevels( double minLevel, double maxLevel ) {
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public void setParent( ContourChart parent ) {
        this.parent = parent;
    }

    public void resetRegionChangedFlag() {
        this.regionChanged = false;;
    }

    public boolean hasDrawRegionChanged() {
        return ( regionChanged );
    }

    public boolean isDrawRegionSet() {
        return ( this.showRegion.getLocalSourceMode() != AttributeSourceModeEnum.UNSET );
    }

    public void setSurfaceColor( Color color ) {
        // Overwrites only a value the user has not set, tagging it CALCULATED so resetSurfaceColor
        // can clear it later. new Color(int) builds an opaque color, so any alpha in the argument
        // is dropped. A null color throws NullPointerException here.
        if ( this.surfaceColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
            this.surfaceColor.setValue( new Color( color.getRGB() ), AttributeSourceModeEnum.CALCULATED );
    }
    
    public void resetSurfaceColor() {
        // Clears only calculated values; a user-set color stays in place.
        if ( this.surfaceColor.getSourceMode() == AttributeSourceModeEnum.CALCULATED )
            this.surfaceColor.setSourceMode( AttributeSourceModeEnum.UNSET );
    }

    public void setSurfaceStipple( int value ) {
        // Same rule as setSurfaceColor: a user-set stipple wins, and calculated values are tagged
        // so resetSurfaceStipple can undo them.
        if ( this.surfaceStipple.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
            this.surfaceStipple.setValue( new Integer( value ), AttributeSourceModeEnum.CALCULATED );
    }
    
    public void resetSurfaceStipple() {
        if ( this.surfaceStipple.getSourceMode() == AttributeSourceModeEnum.CALCULATED )
            this.surfaceStipple.setSourceMode( AttributeSourceModeEnum.UNSET );
    }
    
}
