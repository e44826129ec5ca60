package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.Common;

import java.io.Serializable;

/**
   <code>PointDouble3</code> represents a general 3-tuple class with an
   x, y, and z coordinate value.
*/
public final class PointDouble3 implements Serializable 
{
	/**
	 * Mutating methods change this point and return it so calls can be chained; the static add,
	 * subtract and crossProduct work on a copy and leave their arguments unchanged.
	 */
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	   Member variable of the x coordinate.
	*/
	protected double	_x;
	/**
	   Member variable of the y coordinate.
	*/
	protected double	_y;
	/**
	   Member variable of the z coordinate.
	*/
	protected double	_z;

	/**
	    Default constructor. Initialize all member variable to zero.
	*/
	public PointDouble3()
	{
		_x = 0;
		_y = 0;
		_z = 0;
	}

	/**
	    Constructor accepting individual coordinate components.
	    
	    @param x [in] The x coordinate value.
	    @param y [in] The y coordinate value.
	    @param z [in] The z coordinate value.
	*/
    public PointDouble3( double x, double y, double z )
	{
	    _x = x;
	    _y = y;
	    _z = z;
	}

	/**
	    Constructor from components in the many-dimensional array.
	*/
    public PointDouble3( double[] points )
	{
	    // The array needs at least three elements; extra elements are ignored, and a shorter array
	    // throws ArrayIndexOutOfBoundsException.
	    _x = points[ 0 ];
	    _y = points[ 1 ];
	    _z = points[ 2 ];
	}
	
	/**
	    Constructor of other related classes.
	    
	    @param other [in] The 2D object used to construct an 3D object
	*/
    public PointDouble3( PointFloat2 other )
	{
	    // Float widens to double exactly; z is set to zero.
	    _x = other.getX();
	    _y = other.getY();
	    _z = 0.0f;
	}
	
	/**
	    Constructor of other related classes.
	    
	    @param other [in] The 2D object used to construct an 3D object
	    @param zp [in] The z-coordinate for the third dimension
	*/
    public PointDouble3( PointFloat2 other, double zp )
	{
	    _x = other.getX();
	    _y = other.getY();
	    _z = zp;
	}

	/**
	    Copy constructor.
	    
	    @param other [in] The 3D object used to construct an 3D object
	*/
    public PointDouble3( PointDouble3 other )
	{
	    _x = other._x;
	    _y = other._y;
	    _z = other._z;
	}
	
	/**
	    Constructor of other related classes.
	    
	    @param other [in] The 3D object used to construct an 3D object
	*/
    public PointDouble3( PointFloat3 other )
	{
	    // Fields of the float class are read directly because both classes share a package; float
	    // to double loses nothing.
	    _x = other._x;
	    _y = other._y;
	    _z = other._z;
	}
	
	/// get element
    public double getValue( final int index )
	{
	    // Only 0 to 2 are valid; any other index throws Error, which a catch of Exception does not
	    // intercept.
	    switch( index )
		{
	    case 0:
		return _x;
		
	    case 1:
		return _y;
		
	    case 2:
		return _z;
	    }
	    
	    throw new java.lang.Error( "Invalid index" );
	}

	/**
	    Gets the x coordinate value.
	    
	    @return The x coordinate value.
	*/
    public final double getX()
	{
	    return _x;
	}
	
	/**
	    Gets the y coordinate value.
	    
	    @return The y coordinate value.
	*/
    public final double getY()
	{
	    return _y;
	}
	
	/**
	    Gets the z coordinate value.
	    
	    @return The z coordinate value.
	*/
    public final double getZ()
	{
	    return _z;
	}

	/**
	    Sets to the specified coordinate values that are contained in the
	    parameters.
	    
	    @param x [in] The new x coordinate value.
	    @param y [in] The new y coordinate value.
	    @param z [in] The new z coordinate value.
	*/
	public void setValues( double x, double y, double z )
	{
	    _x = x;
	    _y = y;
	    _z = z;
	}
	
	/**
	    Sets to the specified coordinate values that are contained in the
	    parameter.
	    
	    @param other [in] The new x, y, and z values are assigned from 
	    this coordinate values.
	*/
	public final void setValues( PointDouble3 other )
	{
	    _x = other.getX();
	    _y = other.getY();
	    _z = other.getZ();
	}

	/// set element
	public void setValue( int index, double value )
	{
	    switch( index )
		{
	    case 0:
		_x = value; break;
	    case 1:
		_y = value; break;
	    case 2:
		_z = value; break;
	    default:
		throw new java.lang.Error( "Invalid index" );
	    }
	}

	/**
	    Adds the other point's coordinate values to this point's coordinate
	    values.
	    
	    @param other [in] The other point whose coordinate values are added
	    to this point.
	*/
    public PointDouble3 add( PointDouble3 other )
	{
		// This point is modified in place; use the static add to keep both operands unchanged.
		_x += other._x;
		_y += other._y;
		_z += other._z;

		return this;
	}
	/**
	    Returns 3-tuple with coordinate values that are the sum of two points.
	    
	    @param first [in] This point's coordinate values are added to the
	    second parameter's coordinate values and returned as a 3-tuple.
	    
	    @param second [in] This point's coordinate values are added to the
	    first parameter's coordinate values and returned as a 3-tuple.
	    
	    @return The sum of the coordinate values of two points are returned
	    as a 3-tuple.
	*/
	public static PointDouble3 add( PointDouble3 first, PointDouble3 second )
	{
		// Works on a copy of first, so neither argument is modified.
		PointDouble3 temp = new PointDouble3( first );
		temp.add( second );
		return( temp );
	}

	/**
	    Subtracts the other point's coordinate values from this point's 
	    coordinate values.
	    
	    @param other [in] The other point whose coordinate values are subtracted
	    from this point.
	*/
    public PointDouble3 subtract( PointDouble3 other )
	{
		_x -= other._x;
		_y -= other._y;
		_z -= other._z;

		return this;
	}
	/**
	    Returns 3-tuple with coordinate values that are the difference of two 
	    points.
	    
	    @param first [in] This point's coordinate values are subtracted by the
	    second parameter's coordinate values and returned as a 3-tuple.
	    
	    @param second [in] This point's coordinate values are subtracted by the
	    first parameter's coordinate values and returned as a 3-tuple.
	    
	    @return The difference of the coordinate values of two points are 
	    returned as a 3-tuple.
	*/
	public static PointDouble3 subtract( PointDouble3 first, PointDouble3 second )
	{
		PointDouble3 temp = new PointDouble3( first );
		temp.subtract( second );
		return( temp );
	}

	/**
	    Multiplies a scalar to this coordinate values.
	    
	    @param value [in] The scalar to be multiplied to this coordinate values.
	*/
    public PointDouble3 multiply( double value )
	{
		_x *= value;
		_y *= value;
		_z *= value;

		return this;
	}

	/**
	    Divides a scalar from this coordinate values.
	    
	    @param value [in] The scalar to be divided from this coordinate values.
	*/
    public PointDouble3 divide( double value )
	{
		// Division by zero gives infinite or NaN components rather than an exception.
		_x /= value;
		_y /= value;
		_z /= value;

		return this;
	}

	/**
	    Scales a point.  Corresponds to vector scaling.
	    
	    @param other [in] The other point that scales this point.
	*/
    public PointDouble3 scale( PointDouble3 other )
	{
		_x *= other._x;
		_y *= other._y;
		_z *= other._z;

		return this;
	}
	
	/**
	    Returns length of the 3-tuple.
	    @return The length of the 3-tuple.
	*/
    public double length()
	{
	    // The threshold applies to the squared length, so any length of about 1e-7 or less is
	    // reported as 0.
	    double len = dotProduct( this );
	    if( Common.isZero( len, 1e-14 ) )
		{
		    return( 0.0f );
		}
	    return( Math.sqrt( len ) );
	}

	/**
	    Normalizes the coordinate value of the current object.
	    This version always uses double precision
	*/
    public PointDouble3 normalizeDoublePrecision()
	{
	    // There is no zero guard here: a zero vector makes len infinite and every component NaN,
	    // so callers must pass a non-zero vector.
	    double lengthSquared = _x*_x + _y*_y + _z*_z;
	    double len = 1.0 / Math.sqrt( lengthSquared );
	    
	    double xn = _x*len;
	    double yn = _y*len;
	    double zn = _z*len;
	    
	    _x = xn;
	    _y = yn;
	    _z = zn;
	    
	    return( this );
	}
	
	/**
	    Normalizes the coordinate value of the current object.
	*/
    public PointDouble3 normalize()
	{
	    double len = dotProduct( this );
	    // A squared length of 1e-14 or less becomes exactly zero instead of NaN; such a result
	    // then fails isNormalized.
	    if( Common.isZero( len, 1e-14 ) )
		{
		    _x = 0.0f;
		    _y = 0.0f;
		    _z = 0.0f;
		}
	    else
		{
		    len = 1.0 / Math.sqrt( len );
		    _x *= len;
		    _y *= len;
		    _z *= len;
		}

	    return( this );
	}
	
	/**
	    Negates the coordinate value of the current object.
	*/
    public PointDouble3 negate()
	{
		_x = -_x;
		_y = -_y;
		_z = -_z;
		
	    return( this );
	}

	/**
	    Cross Product.
	*/
    public PointDouble3 crossProduct( PointDouble3 other )
	{
		// The temporaries hold all three results before any field changes; assigning directly
		// would feed the new _x into vy and vz. This also keeps other == this correct, and the
		// result is then zero.
		double vx = (_y*other._z - _z*other._y);
		double vy = (_z*other._x - _x*other._z);
		double vz = (_x*other._y - _y*other._x);
		_x = vx;
		_y = vy;
		_z = vz;
		return( this );
	}

    public static PointDouble3 crossProduct( PointDouble3 v1, PointDouble3 v2 )
	{
	    // Copies v1, so neither argument is modified.
	    PointDouble3 temp = new PointDouble3( v1 );
	    return( temp.crossProduct( v2 ) );
	}
	
	/**
		Dot Product.
	*/
    public double dotProduct( PointDouble3 other )
	{
		return( (_x*other._x + _y*other._y + _z*other._z ) );
	}
	
	/**
	    Returns whether two points are the same within a specified tolerance.
	    
	    @param other [in] The other point whose coordinate values are compared
	    to this point.
	    
	    @return Returns true if two points are the same.
	    Returns false otherwise.
	*/
    public boolean epsilonEquals( PointDouble3 other, final double tolerance )
	{
	    // Each axis is checked on its own, so this is a per-axis box test, not a distance test.
	    if( !Common.isEqual( _x, other._x, tolerance ) )
		{
		    return( false );
		}
	    if( !Common.isEqual( _y, other._y, tolerance ) )
		{
		    return( false );
		}
	    if( !Common.isEqual( _z, other._z, tolerance ) )
		{
		    return( false );
		}
		
	    return( true );
	}

	/**
	    Returns whether two points are the same within a default tolerance
	    of 1e-14.
	    
	    @param other [in] The other point whose coordinate values are compared
	    to this point.
	    
	    @return Returns true if two points are the same.
	    Returns false otherwise.
	*/
    public boolean epsilonEquals( PointDouble3 other )
	{
	    return( epsilonEquals( other, 1e-14 ) );
	}

	/**
	    Tests if the point is zero according to default tolerance.
	    @return true or false, whether the point is zero.
	*/
	public boolean isZero()
	{
		return isZero( 1e-14 );
	}

	/**
	    Tests if the point is zero according to some tolerance.
	    
	    @param tolerance [in] The tolerance used in comparison.
	    
	    @return true or false, whether the point is zero.
	*/
    public boolean isZero( double tolerance )
	{
		if( Common.isZero( _x, tolerance ) && Common.isZero( _y, tolerance) && Common.isZero( _z, tolerance ) )
		{
			return( true );
		}
		return( false );
	}

	/**
	    Equality given no tolerance.
	    @param other [in] The other object.
	    @return Returns true if two points are identical.
	    Returns false otherwise.
	*/
    public boolean equals( Object other )
	{
	    // A null argument fails instanceof and returns false.
	    if( !( other instanceof PointDouble3 ) )
		return( false );
	    
	    PointDouble3 cother = (PointDouble3)other;

	    // These are primitive comparisons: 0.0 equals -0.0, and a NaN component never equals
	    // anything, including itself.
	    if( _x != cother._x )
		{
		    return( false );
		}
	    if( _y != cother._y )
		{
		    return( false );
		}
	    if( _z != cother._z )
		{
		    return( false );
		}
		
	    return( true );
	}
	
	/**
	    Hash code consistent with equals; 0.0 and -0.0 hash alike.
	    @return The hash code of the coordinate values.
	*/
    public int hashCode()
	{
	    long bx = Double.doubleToLongBits( _x + 0.0 );
	    long by = Double.doubleToLongBits( _y + 0.0 );
	    long bz = Double.doubleToLongBits( _z + 0.0 );
	    int h = 17;
	    h = 31 * h + (int)( bx ^ ( bx >>> 32 ) );
	    h = 31 * h + (int)( by ^ ( by >>> 32 ) );
	    h = 31 * h + (int)( bz ^ ( bz >>> 32 ) );
	    return( h );
	}

	/**
	    Returns whether the 3-tuple is normalized Vector.
	    
	    @return Returns true if the 3-tuple is normalized Vector.
	    Returns false otherwise.
	*/	
	public boolean isNormalized()
	{
		// length() returns 0 for lengths of about 1e-7 or less, so very short vectors never count
		// as normalized.
		return isNormalized( 1e-14 );
	}	

	/**
	    Returns whether the 3-tuple with a given tolerance is normalized Vector. 
	    
	    @param tolerance [in] The tolerance used in comparison.
	    @return Returns true if the 3-tuple is normalized Vector.
	    Returns false otherwise.
	*/	
    public boolean isNormalized( double tolerance )
	{
		// Ignores precision issues, but very close.
		if( Common.isEqual( length(), 1.0, tolerance ) )
		{
			return( true );
		}
		return( false );
	}

	/**
	    Returns a string representation of the 3-tuple.
	    
	    @return A string representation of the 3-tuple.
	*/
    public java.lang.String toString()
	{
	    // Uses Java's default double formatting, for example {1.0,2.0,3.0}.
	    return( "{" + _x + "," + _y + "," + _z + "}" );
	}
}
