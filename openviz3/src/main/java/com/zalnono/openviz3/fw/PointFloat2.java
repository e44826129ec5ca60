package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.Common;

import java.io.Serializable;

/**
    <code>PointFloat2</code> represents a general 2-tuple class with an
	x and y coordinate value.
*/
public final class PointFloat2 implements Serializable 
{
	/**
	 * Float 2-tuple. Mutating methods change this point and return it; the static add and subtract
	 * work on a copy.
	 */
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	    Member variable of x coordinate.
	*/
	protected float	   _x;
	/**
	    Member variable of y coordinate.
	*/
	protected float	   _y;
	
	/**
	    Default constructor. Initialize the member variables to zero.
	*/
	public PointFloat2()
	{
		_x = 0;
		_y = 0;
	}

	/**
	    Constructor accepting individual coordinate components.
	    
	    @param x [in] The new x coordinate value.
	    @param y [in] The new y coordinate value.
	*/
    public PointFloat2( float x, float y )
	{
	    _x = x;
	    _y = y;
	}

	/**
	    Constructor from components in the many-dimensional array.
	*/
    public PointFloat2( float[] points )
	{
	    // The array needs at least two elements; extra elements are ignored.
	    _x = points[ 0 ];
	    _y = points[ 1 ];
	}

	/**
	    Copy constructor.
	    
	    @param other [in] The 2D point that is assigned to this point
	    through the copy constructor.
	*/
    public PointFloat2( PointFloat2 other )
	{
	    _x = other._x;
	    _y = other._y;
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
	/// get element
    public float getValue( final int index )
	{
	    // Only 0 and 1 are valid; any other index throws Error.
	    switch( index )
		{
	    case 0:
		return _x;
	    case 1:
		return _y;
	    }
	    
	    throw new java.lang.Error( "Invalid index" );
	}

	/**
	    Sets to the specified coordinate values that are contained in the
	    parameters.
	    
	    @param x [in] The new x coordinate value.
	    @param y [in] The new y coordinate value.
	*/
	public void setValues( float x, float y )
	{
	    _x = x;
	    _y = y;
	}

	/**
	    Sets to the specified coordinate values that are contained in the
	    parameters.
	    
	    @param index [in] index to a value to set
	    @param value [in] The new value.
	*/
	public void setValue( int index, float value )
	{
	    switch( index )
		{
	    case 0:
		_x = value; break;
		
	    case 1:
		_y = value; break;
		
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
    public PointFloat2 add( PointFloat2 other )
	{
	    _x += other._x;
	    _y += other._y;
	    
	    return this;
	}
	
	/**
	    Returns 2-tuple with coordinate values that are the sum of two points.
	    
	    @param first [in] This point's coordinate values are added to the
	    second parameter's coordinate values and returned as a 2-tuple.
	    
	    @param second [in] This point's coordinate values are added to the
	    first parameter's coordinate values and returned as a 2-tuple.
	    
	    @return The sum of the coordinate values of two points are returned
	    as a 2-tuple.
	*/
	public static PointFloat2 add( PointFloat2 first, PointFloat2 second )
	{
	    // Works on a copy of first, so neither argument is modified.
	    PointFloat2 temp = new PointFloat2( first );
	    temp.add( second );
	    return( temp );
	}

	/**
	    Subtracts the other point's coordinate values from this point's 
	    coordinate values.
	    
	    @param other [in] The other point whose coordinate values are subtracted
	    from this point.
	*/
    public PointFloat2 subtract( PointFloat2 other )
	{
	    _x -= other._x;
	    _y -= other._y;
	    
	    return this;
	}
	/**
	    Returns 2-tuple with coordinate values that are the difference of two 
	    points.
	    
	    @param first [in] This point's coordinate values are subtracted by the
	    second parameter's coordinate values and returned as a 2-tuple.
	    
	    @param second [in] This point's coordinate values are subtracted by the
	    first parameter's coordinate values and returned as a 2-tuple.
	    
	    @return The difference of the coordinate values of two points are 
	    returned as a 2-tuple.
	*/
	public static PointFloat2 subtract( PointFloat2 first, PointFloat2 second )
	{
	    PointFloat2 temp = new PointFloat2( first );
	    temp.subtract( second );
	    return( temp );
	}

	/**
	    Multiplies this point's coordinate values to a scalar.
	    
	    @param value [in] The scalar to be multiplied to this coordinate 
	    values.
	*/
    public PointFloat2 multiply( float value )
	{
	    _x *= value;
	    _y *= value;
	    
	    return this;
	}

	/**
	    Divides this points's coordinate values by a scalar.
	    
	    @param value [in] The scalar to be divided from this coordinate values.
	*/
    public PointFloat2 divide( float value )
	{
	    // Division by zero gives infinite or NaN components rather than an exception.
	    _x /= value;
	    _y /= value;

	    return this;
	}

	/**
	    Scales a 2-tuple by a <code>PointFloat2</code> object. Corresponds to
	    vector scaling. There are cases where places need to multiply vector's
	    x value by a scalar and vector's y value by a different scalar.
	    
	    @param other [in] The other point that scales this

	*/
    public PointFloat2 scale( PointFloat2 other )
	{
	    _x *= other._x;
	    _y *= other._y;
	    
	    return this;
	}
	
	/**
	    Returns length of the 2-tuple.

		@return The length of the 2-tuple.
	*/
    public float length()
	{
	    // The threshold applies to the squared length, so any length below about 3.2e-4 is
	    // reported as 0.
	    float len = dotProduct( this );
	    if( Common.isZero( len, 1.0000000116860974e-07 ) )
		{
		    return( 0.0f );
		}

	    return( (float)Math.sqrt( len ) );
	}
	
	/**
	    Normalizes the coordinate value of the current object.
	*/
    public PointFloat2 normalize()
	{
	    // This threshold is much smaller than the one in length(): a vector of length 1e-5 is
	    // normalized here, although length() returns 0 for it. A squared length of 1e-14 or less
	    // becomes exactly zero instead of NaN.
	    float len = dotProduct( this );
	    if( Common.isZero( len, 1e-14 ) )
		{
		    _x = 0.0f;
		    _y = 0.0f;
		}
		
	    else
		{
		    // The reciprocal is computed once and then multiplied into each component.
		    len = 1.0f / (float)Math.sqrt( len );
		    _x *= len;
		    _y *= len;
		}
		
	    return( this );
	}
	/**
	    Negates the coordinate value of the current object.
	*/
    public PointFloat2 negate()
	{
	    _x = -_x;
	    _y = -_y;
	    
	    return( this );
	}

	/**
	    Cross Product 
		@param a,b [in] input vectors
		@return cross product of the input vectors
	*/
	public static float crossProduct( PointFloat2 a, PointFloat2 b )
	{
		// This is the z component of the 3D cross product of (a,0) and (b,0), positive when b lies
		// counter-clockwise from a. Example: (1,0) and (0,1) give 1.
		return( (a._x*b._y - a._y*b._x) );
	}

	/**
		Dot Product.
		@param an [in] input vector
		@return dot product of this and the input vector
	*/
	public float dotProduct( PointFloat2 an )
	{
		return( (_x*an._x + _y*an._y) );
	}

	/**
	    Returns whether two points are the same within a specified tolerance.
	    
	    @param other [in] The other point whose coordinate values are compared
	    to this point.
	    
	    @param tolerance [in] The specified tolerance. 
	    
	    @return Returns true if two points are the same.
	    Returns false otherwise.
	*/
    public boolean epsilonEquals( PointFloat2 other, float tolerance )
	{
	    // Each axis is checked on its own, not as a distance.
	    if( !Common.isEqual( _x, other._x, tolerance ) )
	    {
	        return( false );
	    }
	    else if( !Common.isEqual( _y, other._y, tolerance ) )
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
    public boolean epsilonEquals( PointFloat2 other )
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
	    return( isZero( 1.0e-7f ) );
	}

	/**
	    Tests if the point is zero according to some tolerance.
	    
	    @param tolerance [in] The tolerance used in comparison.
	    
	    @return true or false, whether the point is zero.
	*/
    public boolean isZero( float tolerance )
	{
	    if( Common.isZero( _x, tolerance ) && Common.isZero( _y, tolerance ) )
		{
		    return( true );
		}
	    return( false );
	}

	/**
	    Hash code built from the bits of both coordinates.
	*/
    public int hashCode()
	{
	    // Summing the bit patterns makes (a,b) and (b,a) hash alike; int overflow in the sum wraps
	    // silently.
	    // Zero components hash as positive zero, so 0.0f and -0.0f hash alike as equals requires.
	    return( Float.floatToIntBits( _x == 0.0f ? 0.0f : _x ) + Float.floatToIntBits( _y == 0.0f ? 0.0f : _y ) );
	}

	/**
	    Equality given no tolerance.
	    
	    @return Returns true if two points are the same.
	    Returns false otherwise.
	*/
    public boolean equals( Object o )
	{
	    if( !( o instanceof PointFloat2 ) )
		{
		    return( false );
		}
	    PointFloat2 other = (PointFloat2)o;
	    
	    // These are primitive comparisons: 0.0f equals -0.0f, and a NaN component never matches.
	    if( _x != other._x )
		{
		    return( false );
		}
	    if( _y != other._y )
		{
		    return( false );
		}
	    return( true );
	}

	/**
	    Returns whether the 2-tuple is normalized Vector.
	    
	    @return Returns true if the 2-tuple is normalized Vector.
	    Returns false otherwise.
	*/
	public boolean isNormalized()
	{
	    // length() returns 0 below about 3.2e-4, so short vectors never count as normalized.
	    return isNormalized( 1.0e-7f );
	}	

	/**
	    Returns whether the 2-tuple with a given tolerance is normalized Vector. 
	    
	    @param tolerance [in] The tolerance used in comparison.
	    @return Returns true if the 2-tuple is normalized Vector.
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
	    Returns a string representation of the 2-tuple.
	    
	    @return A string representation of the 2-tuple.
	*/
    public java.lang.String toString()
	{
	    // Uses Java's default float formatting, for example {1.0,2.0}.
	    return( "{" + _x + "," + _y + "}" );
	}
}
