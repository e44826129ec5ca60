package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.Common;

/**
	<code>PointDouble4</code> represents a general 4-tuple class with an
	x, y, z and w coordinate value.
*/
public class PointDouble4 
{
	/**
	 * Constructors that take no w set it to one, which makes a homogeneous point; project()
	 * divides by w to return to 3D.
	 */
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	    Member variable of the x coordinate.
	*/
	private double componentX;
	/**
	    Member variable of the y coordinate.
	*/
	private double componentY;
	/**
	    Member variable of the z coordinate.
	*/
	private double componentZ;
	/**
	    Member variable of the w coordinate.
	*/
	private double componentW;


	/**
	    Default constructor. Initialize all member variable to zero.
	*/
	public PointDouble4()
	{
		componentX = 0;
		componentY = 0;
		componentZ = 0;
		componentW = 0;
	}

	/**
	    Constructor accepting individual coordinate components.
	    
	    @param x [in] The x coordinate value.
	    @param y [in] The y coordinate value.
	    @param z [in] The z coordinate value.
	    @param w [in] The w coordinate value.
	*/
    public PointDouble4( double x, double y, double z, double w )
	{
		componentX = x;
		componentY = y;
		componentZ = z;
		componentW = w;
	}

	/**
	    Constructor from components in the many-dimensional array.
	*/
    public PointDouble4( double point[] )
	{
		// The array needs at least four elements; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		componentX = point[ 0 ];
		componentY = point[ 1 ];
		componentZ = point[ 2 ];
		componentW = point[ 3 ];
	}
	
	/**
	    Alternate Constructor from other classes.
	    
	    @param other [in] The 2D coordinates are assigned for the first two components
	    x and y respectively of the PointDouble4.  Z and W are set to zero and one
	    respectively.
	*/
	public PointDouble4( PointFloat2 other )
	{
		componentX = other.getX();
		componentY = other.getY();
		componentZ = 0;
		// With w of one and z of zero, project() gives back (x, y, 0).
		componentW = 1;
	}
	
	/**
	    Alternate Constructor from other related objects.
	    
	    @param other [in] The 2D coordinates are assigned for the first two components
	    x and y respectively of the PointDouble4.  Z is set to the second parameter
	    passed to this constructor and W is set to one.
	    
	    @param z [in] The z value is assigned to the Z component of the PointDouble4.
	*/
	public PointDouble4( PointFloat2 other, double z )
	{
		componentX = other.getX();
		componentY = other.getY();
		componentZ = z;
		componentW = 1;
	}

	/**
	    Alternate Constructor from other related objects.
	    
	    @param other [in] The 2D coordinates are assigned for the first two components
	    x and y respectively of the PointDouble4.
	    
	    @param z [in] The z value is assigned to the Z component of the PointDouble4.
	    
	    @param w [in] The w value is assigned to the W component of the PointDouble4.
	*/
	public PointDouble4( PointFloat2 other, double z, double w )
	{
		componentX = other.getX();
		componentY = other.getY();
		componentZ = z;
		componentW = w;
	}

	/**
	    Alternate Constructor from other related objects.
	    
	    @param other [in] The 3D coordinates are assigned for the first three components
	    x, y and z respectively of the PointDouble4.  W is set to one.
	*/
	public PointDouble4( PointDouble3 other )
	{
		componentX = other.getX();
		componentY = other.getY();
		componentZ = other.getZ();
		// With w of one, project() returns the same x, y and z.
		componentW = 1;
	}

	/**
	    Alternate Constructor from other related objects.
	    
	    @param other [in] The 3D coordinates are assigned for the first three components
	    x, y and z respectively of the PointDouble4.
	    
	    @param w [in] The w value is assigned to the W component of the PointDouble4.
	*/
	public PointDouble4( PointDouble3 other, double w )
	{
		componentX = other.getX();
		componentY = other.getY();
		componentZ = other.getZ();
		componentW = w;
	}

	/**
	    Alternate Constructor from Homogeneous point representation.
	    
	    @param other [in] All four coordinats are assigned for the four components
	*/
	public PointDouble4( PointDouble4 other )
	{
		componentX = other.componentX;
		componentY = other.componentY;
		componentZ = other.componentZ;
		componentW = other.componentW;
	}

	/**
	    Gets the x coordinate value.
	    
	    @return The x coordinate value.
	*/
	public final double getX()
	{
		return componentX;
	}

	/**
	    Gets the y coordinate value.
	    
	    @return The y coordinate value.
	*/
	public final double getY()
	{
		return componentY;
	}
	
	/**
	    Gets the z coordinate value.
	    
	    @return The z coordinate value.
	*/
	public final double getZ()
	{
		return componentZ;
	}
	
	/**
	    Gets the w coordinate value.
	    
	    @return The w coordinate value.
	*/
	public final double getW()
	{
		return componentW;
	}

	/// get element
	public double getValue( int index )
	{
	    // Only 0 to 3 are valid; any other index throws Error.
	    switch( index )
		{
	    case 0: return componentX;
	    case 1: return componentY;
	    case 2: return componentZ;
	    case 3: return componentW;
	    }
	    
	    throw new java.lang.Error( "Invalid index" );
	}

	/// set element 
	public void setValue( int index, double value )
	{
	    switch( index )
		{
	    case 0: componentX = value; break;
	    case 1: componentY = value; break;
	    case 2: componentZ = value; break;
	    case 3: componentW = value; break;
	    default:
		throw new java.lang.Error( "Invalid index" );
	    }
	}

	/**
	    Sets to the specified coordinate values that are contained in the
	    parameters.
	    
	    @param x [in] The new x coordinate value.
	    @param y [in] The new y coordinate value.
	    @param z [in] The new z coordinate value.
	    @param w [in] The new w coordinate value.
	*/
	public void setValues( double x, double y, double z, double w )
	{
		componentX = x;
		componentY = y;
		componentZ = z;
		componentW = w;
	}
	
	/**
	    Gets a projected point as seen from the tuple4.
	    
	    @return The projected 3-tuple.
	*/
	public final PointDouble3 project()
	{
		// Nothing checks w: a zero w gives infinite or NaN components. The 1.0f literal is exactly
		// one, so the reciprocal is computed in double. Example: (2,4,6,2) projects to (1,2,3).
		double reciprocal = 1.0f / componentW;
		PointDouble3 result = new PointDouble3( componentX*reciprocal, componentY*reciprocal, componentZ*reciprocal );
		return( result );
	}
	
	/**
	    Gets a projected point as seen from the tuple4.
	    
	    @param result [out] The projected 3-tuple is returned as a parameter.
	*/
	public final void project( PointDouble3 result )
	{
		// Overwrites all three components of result with the same values as project().
		double reciprocal = 1.0f / componentW;
		result.setValues( componentX*reciprocal, componentY*reciprocal, componentZ*reciprocal );
	}

	/**
	    Equality with tolerance.
	    
	    @param other [in] The other point whose coordinate values are compared
	    to this point.
	    
	    @return Returns true if two points are the same within a specified
	    tolerance.
	    Returns false otherwise.
	*/
	public boolean epsilonEquals( PointDouble4 other, double tolerance )
	{
		// Each component is checked on its own, and w is compared like the others.
		if( !Common.isEqual( componentX, other.componentX, tolerance ) )
		{
			return( false );
		}
		
		if( !Common.isEqual( componentY, other.componentY, tolerance ) )
		{
			return( false );
		}
		
		if( !Common.isEqual( componentZ, other.componentZ, tolerance ) )
		{
			return( false );
		}
		
		if( !Common.isEqual( componentW, other.componentW, tolerance ) )
		{
			return( false );
		}
		return( true );
	}

	/**
	    Equality with tolerance.
	    
	    @param other [in] The other point whose coordinate values are compared
	    to this point.
	    
	    @return Returns true if two points are the same within a default tolerance.
	    Returns false otherwise.
	*/
	public boolean epsilonEquals( PointDouble4 other )
	{
	    // The float literal widens to double, so the tolerance is the float value nearest 1e-7.
	    return( epsilonEquals( other, 1.0e-7f ) );
	}

	/**
	    Tests if all components are exactly zero.
	    
	    @return Returns true if the point is zero.
	    Returns false otherwise.
	*/
	public boolean isZero()
	{
		// This compares exactly, unlike the tolerance-based isZero of the 3-tuple classes; -0.0
		// counts as zero.
		if( componentX == 0 && componentY == 0
			&& componentZ == 0 && componentW == 0 )
		{
			return( true );
		}
		return( false );
	}

	/**
	    Equality given no tolerance.
	    
	    @param o [in] The other point whose coordinate values are compared
	    to this point.
	    
	    @return Returns true if two points are the same.
	    Returns false otherwise.
	*/
    public boolean equals( Object o )
	{
	    // A null argument fails instanceof and returns false.
	    if( !( o instanceof PointDouble4 ) )
		{
		    return( false );
		}
	    PointDouble4 other = (PointDouble4)o;
	    
		// These are exact comparisons: 0.0 equals -0.0, and NaN components never match.
		if( componentX == other.componentX
			&& componentY == other.componentY
			&& componentZ == other.componentZ
			&& componentW == other.componentW )
		{
			return( true );
		}
		return( false );
    }

	/**
	    Hash code consistent with equals.
	    
	    @return A hash code built from the four components.
	*/
    public int hashCode()
	{
	    // Adding 0.0 turns -0.0 into 0.0, so points that equals() matches hash alike.
	    long bits = Double.doubleToLongBits( componentX + 0.0 );
	    bits = bits * 31 + Double.doubleToLongBits( componentY + 0.0 );
	    bits = bits * 31 + Double.doubleToLongBits( componentZ + 0.0 );
	    bits = bits * 31 + Double.doubleToLongBits( componentW + 0.0 );
	    return( (int)( bits ^ ( bits >>> 32 ) ) );
    }

	/**
	    Returns a string representation of the 4-tuple.
	    
	    @return A string representation of the 4-tuple.
	*/
    public java.lang.String toString()
	{
	    return( "{" + componentX + "," + componentY + "," + componentZ + "," + componentW + "}" );
	}
}
