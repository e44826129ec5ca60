package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshAdapter;

/**
 * Translates the min/max extents of a field's mesh into axis maps.
 */
public class FieldAxisMap extends ComponentBase implements ISimpleFieldDispatched
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Error code: the input field is invalid.
     */
    public static final int ERROR_INVALID_INPUT_FIELD = 1;
    
    /**
     * Error code: a node data index is invalid.
     */
    public static final int ERROR_INVALID_NODE_DATA_INDEX = 2;
	
    private static final String releaseInfo = "OV31/65479";

    /**
     * One output per axis; each is cleared at the start of every update and holds null until
     * simpleUpdate has built all three maps.
     */
    private com.zalnono.openviz3.fw.base.AxisMapSource xAxisMapSource;
    private com.zalnono.openviz3.fw.base.AxisMapSource yAxisMapSource;
    private com.zalnono.openviz3.fw.base.AxisMapSource zAxisMapSource;
    /**
     * Optional per-axis overrides of the mesh extents. UNSET means the mesh value is used; any
     * other source mode replaces it in simpleUpdate.
     */
    private AttributeDouble minXAttribute = new AttributeDouble( "minX" );
    private AttributeDouble maxXAttribute = new AttributeDouble( "maxX" );
    private AttributeDouble minYAttribute = new AttributeDouble( "minY" );
    private AttributeDouble maxYAttribute = new AttributeDouble( "maxY" );
    private AttributeDouble minZAttribute = new AttributeDouble( "minZ" );
    private AttributeDouble maxZAttribute = new AttributeDouble( "maxZ" );
    private FieldSourceProxy inputFieldProxy;

    /**
     * Default constructor.
     */
    public FieldAxisMap() {
        this( "FieldAxisMap" );
    }

    /**
     * Constructor that takes the component name.
     * @param name The name of this component.
     */
    public FieldAxisMap( String name ) {
        super( name );
        
        // Set the dispatcher for this component.
        _setDispatcher( new SimpleFieldDispatcher( this ));
        
        // Access our attribute list.
        AttributeList al = getAttributeList();

        // Add local attributes.
        al.addAttribute(minXAttribute);
        al.addAttribute(maxXAttribute);
        al.addAttribute(minYAttribute);
        al.addAttribute(maxYAttribute);
        al.addAttribute(minZAttribute);
        al.addAttribute(maxZAttribute);

        // Define input sources.
        inputFieldProxy = new FieldSourceProxy( this, "inputField" );
        _addInputDataSource( inputFieldProxy );

        // Define output sources.
        xAxisMapSource = new AxisMapSource( this, "outputXAxisMap" );
        yAxisMapSource = new AxisMapSource( this, "outputYAxisMap" );
        zAxisMapSource = new AxisMapSource( this, "outputZAxisMap" ); 
        _addOutputDataSource( xAxisMapSource );
        _addOutputDataSource( yAxisMapSource );
        _addOutputDataSource( zAxisMapSource );
    }

    /**
     * Returns the {@link AxisMapSource} output for the X-Axis.
     */
    public synchronized com.zalnono.openviz3.fw.base.AxisMapSource getOutputXAxisMap() {
        return xAxisMapSource;
    }

    /**
     * Returns the {@link AxisMapSource} output for the Y-Axis.
     */
    public synchronized com.zalnono.openviz3.fw.base.AxisMapSource getOutputYAxisMap() {
        return yAxisMapSource;
    }
    
    /**
     * Returns the {@link AxisMapSource} output for the Z-Axis.
     */
    public synchronized com.zalnono.openviz3.fw.base.AxisMapSource getOutputZAxisMap() {
        return zAxisMapSource;
    }
    
    /**
     * Returns the minimum value used as a minimum for the X-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized Double getMinX() {
        // UNSET is reported as null so callers can tell no override from any number; otherwise a
        // new Double is returned.
        if( minXAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
            return null;
        }
        return new Double( minXAttribute .getValue().doubleValue() );
    }
    
    /**
     * Sets the minimum value used as a minimum for the X-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized void setMinX(Double value ) {
        // Null clears the override; clearing one that is already unset sends no update.
        if( value == null ) {
            if( minXAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
                return;
            }
            minXAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
        }
        else {
            // Skips the update only when the same value was already set by the user. Double.equals
            // treats NaN as equal to NaN and 0.0 as different from -0.0.
            if( minXAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && 
                value.equals( getMinX() )) {
                return;
            }
            // Also reached when an equal value came from a source other than the user, so storing
            // it still triggers an update.
            minXAttribute.setValue( new Double( value.doubleValue() ));
        }
        // Every path that changes state ends here; the early returns above skip it.
        sendUpdateNeeded();
    }
    
    /**
     * Returns the maximum value used as a maximum for the X-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized Double getMaxX() {
        if( maxXAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
            return null;
        }
        return new Double( maxXAttribute.getValue().doubleValue() );
    }
    
    /**
     * Sets the maximum value used as a maximum for the X-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized void setMaxX(Double value ) {
        // Same rules as setMinX: null unsets, an unchanged user value is a no-op.
        if( value == null ) {
            if( maxXAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
                return;
            }
            maxXAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
        }
        else {
            if( maxXAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && 
                value.equals( getMaxX() )) {
                return;
            }
            maxXAttribute.setValue( new Double( value.doubleValue() ));
        }
        sendUpdateNeeded();
    }

    /**
     * Returns the minimum value used as a minimum for the Y-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized Double getMinY() {
        if( minYAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
            return null;
        }
        return new Double( minYAttribute .getValue().doubleValue() );
    }
    
    /**
     * Sets the minimum value used as a minimum for the Y-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized void setMinY(Double value ) {
        // Same null and equality rules as setMinX.
        if( value == null ) {
            if( minYAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
                return;
            }
            minYAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
        }
        else {
            if( minYAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && 
                value.equals( getMinY() )) {
                return;
            }
            minYAttribute.setValue( new Double( value.doubleValue() ));
        }
        sendUpdateNeeded();
    }
    
    /**
     * Returns the maximum value used as a maximum for the Y-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized Double getMaxY() {
        if( maxYAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
            return null;
        }
        return new Double( maxYAttribute.getValue().doubleValue() );
    }
    
    /**
     * Sets the maximum value used as a maximum for the Y-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized void setMaxY(Double value ) {
        // Same null and equality rules as setMinX.
        if( value == null ) {
            if( maxYAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
                return;
            }
            maxYAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
        }
        else {
            if( maxYAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && 
                value.equals( getMaxY() )) {
                return;
            }
            maxYAttribute.setValue( new Double( value.doubleValue() ));
        }
        sendUpdateNeeded();
    }

    /**
     * Returns the minimum value used as a minimum for the Z-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized Double getMinZ() {
        if( minZAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
            return null;
        }
        return new Double( minZAttribute .getValue().doubleValue() );
    }
    
    /**
     * Sets the minimum value used as a minimum for the Z-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized void setMinZ(Double value ) {
        // Same null and equality rules as setMinX.
        if( value == null ) {
            if( minZAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
                return;
            }
            minZAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
        }
        else {
            if( minZAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && 
                value.equals( getMinZ() )) {
                return;
            }
            minZAttribute.setValue( new Double( value.doubleValue() ));
        }
        sendUpdateNeeded();
    }
    
    /**
     * Returns the maximum value used as a maximum for the Z-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized Double getMaxZ() {
        if( maxZAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
            return null;
        }
        return new Double( maxZAttribute.getValue().doubleValue() );
    }
    
    /**
     * Sets the maximum value used as a maximum for the Z-Axis Domain identified by the
     * input field's mesh.
     */
    public final synchronized void setMaxZ(Double value ) {
        // Same null and equality rules as setMinX.
        if( value == null ) {
            if( maxZAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
                return;
            }
            maxZAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
        }
        else {
            if( maxZAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && 
                value.equals( getMaxZ() )) {
                return;
            }
            maxZAttribute.setValue( new Double( value.doubleValue() ));
        }
        sendUpdateNeeded();
    }

    /**
     * Computes the mapping between the input field's mesh location and the axis locations.
     */
    public synchronized void simpleUpdate( IField field ) throws ComponentException {
        // Outputs are cleared first so a null field, or an exception later in this method, leaves
        // all three axis maps null rather than stale.
        xAxisMapSource.setAxisMap( null );
        yAxisMapSource.setAxisMap( null );
        zAxisMapSource.setAxisMap( null );

        // No input: downstream sees no axis maps.
        if( field == null ) {
        	return;
        }
        
        FieldAdapter fa = new FieldAdapter( field );
        MeshAdapter mesh = new MeshAdapter();
        fa.getMesh( mesh );
        DataArrayAdapter extents = new DataArrayAdapter();
        mesh.getCoordinates( extents );

        // The coordinate extents are read as two points: index 0 is taken as the minimum corner,
        // index 1 as the maximum.
        ArrayPointFloat3 valueArray = new ArrayPointFloat3( extents.getExtents() );
        PointFloat3 minValue = new PointFloat3( valueArray.getValue( 0 ));
        PointFloat3 maxValue = new PointFloat3( valueArray.getValue( 1 ));

        // Each set override replaces one component, narrowed from double to float. Example: mesh X
        // extents 0 to 10 with minX set to 2 give an X domain of 2 to 10; an unset maxX keeps 10.
        if( minXAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) {
            minValue.setValue( 0, minXAttribute.getValue().floatValue() );
        }

        if( maxXAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) {
            maxValue.setValue( 0, maxXAttribute.getValue().floatValue() );
        }

        if( minYAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) {
            minValue.setValue( 1, minYAttribute.getValue().floatValue() );
        }

        if( maxYAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) {
            maxValue.setValue( 1, maxYAttribute.getValue().floatValue() );
        }

        if( minZAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) {
            minValue.setValue( 2, minZAttribute.getValue().floatValue() );
        }

        if( maxZAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) {
            maxValue.setValue( 2, maxZAttribute.getValue().floatValue() );
        }
        
        float[] xDomain = { minValue.getValue( 0 ), maxValue.getValue( 0 ) };
        ArrayFloat adomain = new ArrayFloat( xDomain );

        // Both arguments share one array; adomain is later rebound to a new array, not modified,
        // so imap keeps the X interval.
        LinearAxisMapImpl imap = new LinearAxisMapImpl( adomain, adomain);
        imap.setLabel( "X Axis" );

        float[] yDomain = { minValue.getValue( 1 ), maxValue.getValue( 1 ) };
        adomain = new ArrayFloat( yDomain );

        LinearAxisMapImpl jmap = new LinearAxisMapImpl( adomain, adomain );
        jmap.setLabel( "Y Axis" );

        float[] zDomain = { minValue.getValue( 2 ), maxValue.getValue( 2 ) };
        adomain = new ArrayFloat( zDomain );

        LinearAxisMapImpl kmap = new LinearAxisMapImpl( adomain, adomain );
        kmap.setLabel( "Z Axis" );

        // Outputs are assigned only after all three maps exist, so consumers never see a partial
        // set.
        xAxisMapSource.setAxisMap( imap );
        yAxisMapSource.setAxisMap( jmap );
        zAxisMapSource.setAxisMap( kmap );
    }
    
    /**
     * Sets the {@link IFieldSource} providing the data.
     */
    public synchronized void setInputField( IFieldSource field ) {
        // resetProperty makes the same call with null to drop the input.
        inputFieldProxy.setSource( field );
    }
    
    /**
     * A component is typically connected to a single field or set of fields.  Use this method to specify the
     * specific input field that should deliver the connection.  This method provides an ability to control
     * the specific field acting as the input in cases where a field is connected to multiple incoming
     * components or fields.  This allows a component the ability to explicitly control which input it accepts when
     * the connection is made.  A component marks the appropriate type of connection by specifying the interface type
     * of the parameter.
     * @param source  The field deliver input for the connection.
     */
	public synchronized void connectInputField( IFieldSource source ) {
	    inputFieldProxy.connect( source );
	}

    /**
     * Returns the OpenViz release in which this object was built.
     */
    public synchronized String getReleaseInfo()
    {
        return releaseInfo;
    }

	/**
	 * Resets properties of this class (including any inherited properties) back to their default state.
	 * @param property  Enumerated value specifying which property to reset
	 * @throws IllegalArgumentException if the specified property value is not valid
	 */
	public synchronized void resetProperty(FieldAxisMapPropertyEnum property)
	{
		// Only a null argument fails this test, so null throws IllegalArgumentException.
		if (!(property instanceof FieldAxisMapPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		int firstValue;
		int lastValue;
		// ALL expands to the range INPUT_FIELD to MAX_Z; any other constant resets just itself.
		if (property == FieldAxisMapPropertyEnum.ALL)
		{
			firstValue = FieldAxisMapPropertyEnum.INPUT_FIELD.ordinal();
			lastValue = FieldAxisMapPropertyEnum.MAX_Z.ordinal();
		}
		else
		{
			firstValue = property.ordinal();
			lastValue = property.ordinal();
		}

		// Ordinals are shifted by the ordinal of INPUT_FIELD to index attrArray, so the array must
		// list entries in the enum's order from INPUT_FIELD to MAX_Z.
		int firstInputEnum = FieldAxisMapPropertyEnum.INPUT_FIELD.ordinal();
		boolean triggerUpdate = false;
		// Slot 0 is null because the input field is a proxy, not an attribute; it is handled by
		// the else branch.
		IAttribute[] attrArray = { null,
		                           minXAttribute,
		                           maxXAttribute,
		                           minYAttribute,
		                           maxYAttribute,
		                           minZAttribute,
		                           maxZAttribute,};

		for (int i=firstValue; i<=lastValue; i++)
		{
			// Handle attributes
			if (attrArray[i-firstInputEnum] != null)
			{
				// If attribute was set by user then flag an update
				triggerUpdate = (triggerUpdate || (attrArray[i-firstInputEnum].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
				// The SET_BY_USER test must come before this reset so it sees the mode the user
				// left.
				attrArray[i-firstInputEnum].resetValue();
			}
			else if (i == FieldAxisMapPropertyEnum.INPUT_FIELD.ordinal())
			{
				// Dropping the input always counts as a change, even if nothing was connected.
				triggerUpdate = true;
				inputFieldProxy.setSource(null);
			}
		}

		// At most one update, and none when every reset attribute was not set by the user.
		if (triggerUpdate)
			sendUpdateNeeded();
	}

}
