package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.Common;

import java.io.Serializable;

/**
   <code>PointFloat3</code> represents a general 3-tuple class with an
   x, y, and z coordinate value.
*/
public final class PointFloat3 implements Serializable 
{
	/**
	 * Float 3-tuple. Mutating methods change this point and return it; the static add, subtract
	 * and crossProduct work on a copy.
	 */
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	   Member variable of the x coordinate.
	*/
	protected float	_x;
	/**
	   Member variable of the y coordinate.
	*/
	protected float	_y;
	/**
	   Member variable of the z coordinate.
	*/
	protected float	_z;

	/**
	    Default constructor. Initialize all member variable to zero.
	*/
	public PointFloat3()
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
    public PointFloat3( float x, float y, float z )
	{
	    _x = x;
	    _y = y;
	    _z = z;
	}

	/**
	    Constructor from components in the many-dimensional array.
	*/
    public PointFloat3( float[] points )
	{
	    // The array needs at least three elements; extra elements are ignored.
	    _x = points[ 0 ];
	    _y = points[ 1 ];
	    _z = points[ 2 ];
	}
	
	/**
	    Constructor of other related classes.
	    
	    @param other [in] The 2D object used to construct an 3D object
	*/
    public PointFloat3( PointFloat2 other )
	{
	    // z is set to zero.
	    _x = other.getX();
	    _y = other.getY();
	    _z = 0.0f;
	}
	
	/**
	    Constructor of other related classes.
	    
	    @param other [in] The 2D object used to construct an 3D object
	    @param zp [in] The z-coordinate for the third dimension
	*/
    public PointFloat3( PointFloat2 other, float zp )
	{
	    _x = other.getX();
	    _y = other.getY();
	    _z = zp;
	}

	/**
	    Copy constructor.
	    
	    @param other [in] The 3D object used to construct an 3D object
	*/
    public PointFloat3( PointFloat3 other )
	{
	    _x = other._x;
	    _y = other._y;
	    _z = other._z;
	}

	/// get element
    public float getValue( final int index )
	{
	    // Only 0 to 2 are valid; any other index throws Error.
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
    public final float getX()
	{
	    return _x;
	}
	
	/**
	    Gets the y coordinate value.
	    
	    @return The y coordinate value.
	*/
    public final float getY()
	{
	    return _y;
	}
	
	/**
	    Gets the z coordinate value.
	    
	    @return The z coordinate value.
	*/
    public final float getZ()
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
	public void setValues( float x, float y, float z )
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
	public final void setValues( PointFloat3 other )
	{
	    _x = other.getX();
	    _y = other.getY();
	    _z = other.getZ();
	}

	/// set element
	public void setValue( int index, float value )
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
    public PointFloat3 add( PointFloat3 other )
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
	public static PointFloat3 add( PointFloat3 first, PointFloat3 second )
	{
		// Works on a copy of first, so neither argument is modified.
		PointFloat3 temp = new PointFloat3( first );
		temp.add( second );
		return( temp );
	}

	/**
	    Subtracts the other point's coordinate values from this point's 
	    coordinate values.
	    
	    @param other [in] The other point whose coordinate values are subtracted
	    from this point.
	*/
    public PointFloat3 subtract( PointFloat3 other )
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
	public static PointFloat3 subtract( PointFloat3 first, PointFloat3 second )
	{
		PointFloat3 temp = new PointFloat3( first );
		temp.subtract( second );
		return( temp );
	}

	/**
	    Multiplies a scalar to this coordinate values.
	    
	    @param value [in] The scalar to be multiplied to this coordinate values.
	*/
    public PointFloat3 multiply( float value )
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
    public PointFloat3 divide( float value )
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
    public PointFloat3 scale( PointFloat3 other )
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
    public float length()
	{
	    float len = dotProduct( this );
	    // The threshold applies to the squared length, so any length below about 3.2e-4 is
	    // reported as 0.
	    if( Common.isZero( len, 1.0000000116860974e-07 ) )
		{
		    return( 0.0f );
		}
	    return( (float)Math.sqrt( len ) );
	}

	/**
	    Normalizes the coordinate value of the current object.
	    This version always uses double precision
	*/
    public PointFloat3 normalizeDoublePrecision()
	{
	    // The squares are taken in double: with _x = 1e20f, a float square overflows to Infinity
	    // (float max is about 3.4e38), while 1e40 fits in a double. There is no zero guard, so a
	    // zero vector gives NaN components.
	    double lengthSquared = (double)_x*_x + (double)_y*_y + (double)_z*_z;
	    double len = 1.0 / Math.sqrt( lengthSquared );
	    
	    // The products stay in double and are rounded to float only once, when stored.
	    double xn = _x*len;
	    double yn = _y*len;
	    double zn = _z*len;
	    
	    _x = (float)xn;
	    _y = (float)yn;
	    _z = (float)zn;
	    
	    return( this );
	}
	
	/**
	    Normalizes the coordinate value of the current object.
	*/
    public PointFloat3 normalize()
	{
	    // The float dot product overflows once components exceed about 1.8e19; len then becomes
	    // Infinity, its reciprocal is 0, and the components become zero. A squared length of 1e-14
	    // or less is also zeroed.
	    float len = dotProduct( this );
	    if( Common.isZero( len, 1e-14 ) )
		{
		    _x = 0.0f;
		    _y = 0.0f;
		    _z = 0.0f;
		}
	    else
		{
		    // The reciprocal is computed in double and rounded to float once.
		    len = (float)( 1.0 / Math.sqrt( len ) );
		    _x *= len;
		    _y *= len;
		    _z *= len;
		}

	    return( this );
	}
	
	/**
	    Negates the coordinate value of the current object.
	*/
    public PointFloat3 negate()
	{
		_x = -_x;
		_y = -_y;
		_z = -_z;
		
	    return( this );
	}

	/**
	    Cross Product.
	*/
    public PointFloat3 crossProduct( PointFloat3 other )
	{
		// The temporaries hold all three results before any field changes; assigning directly
		// would feed the new _x into vy and vz. This also keeps other == this correct.
		float vx = (_y*other._z - _z*other._y);
		float vy = (_z*other._x - _x*other._z);
		float vz = (_x*other._y - _y*other._x);
		_x = vx;
		_y = vy;
		_z = vz;
		return( this );
	}

    public static PointFloat3 crossProduct( PointFloat3 v1, PointFloat3 v2 )
	{
	    // Copies v1, so neither argument is modified.
	    PointFloat3 temp = new PointFloat3( v1 );
	    return( temp.crossProduct( v2 ) );
	}
	
	/**
		Dot Product.
	*/
    public float dotProduct( PointFloat3 other )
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
    public boolean epsilonEquals( PointFloat3 other, final float tolerance )
	{
	    // Each axis is checked on its own, so this is a per-axis box test.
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
	    of 1e-7.
	    
	    @param other [in] The other point whose coordinate values are compared
	    to this point.
	    
	    @return Returns true if two points are the same.
	    Returns false otherwise.
	*/
    public boolean epsilonEquals( PointFloat3 other )
	{
	    return( epsilonEquals( other, 1.0e-7f ) );
	}

	/**
	    Tests if the point is zero according to default tolerance.
	    @return true or false, whether the point is zero.
	*/
	public boolean isZero()
	{
		// The default tolerance is a float, used for each axis in turn.
		return isZero( 1.0e-7f );
	}

	/**
	    Tests if the point is zero according to some tolerance.
	    
	    @param tolerance [in] The tolerance used in comparison.
	    
	    @return true or false, whether the point is zero.
	*/
    public boolean isZero( float tolerance )
	{
		if( Common.isZero( _x, tolerance ) && Common.isZero( _y, tolerance) && Common.isZero( _z, tolerance ) )
		{
			return( true );
		}
		return( false );
	}

	/**
	    Hash code built from the bits of the three coordinates, so equal points hash alike.
	*/
    public int hashCode()
	{
	    return( Float.floatToIntBits( _x + 0.0f ) + Float.floatToIntBits( _y + 0.0f ) + Float.floatToIntBits( _z + 0.0f ) );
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
	    if( !( other instanceof PointFloat3 ) )
		return( false );
	    
	    PointFloat3 cother = (PointFloat3)other;

	    // These are primitive comparisons: 0.0f equals -0.0f, and NaN never matches.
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
	    Returns whether the 3-tuple is normalized Vector.
	    
	    @return Returns true if the 3-tuple is normalized Vector.
	    Returns false otherwise.
	*/	
	public boolean isNormalized()
	{
		// length() returns 0 below about 3.2e-4, so short vectors never count as normalized.
		return isNormalized( 1.0e-7f );
	}	

	/**
	    Returns whether the 3-tuple with a given tolerance is normalized Vector. 
	    
	    @param tolerance [in] The tolerance used in comparison.
	    @return Returns true if the 3-tuple is normalized Vector.
	    Returns false otherwise.
	*/	
    public boolean isNormalized( float tolerance )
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
	    // Uses Java's default float formatting, for example {1.0,2.0,3.0}.
	    return( "{" + _x + "," + _y + "," + _z + "}" );
	}
}
