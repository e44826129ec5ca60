package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;

/**
    @internal
 
    A.K.A. hyperplane.
    Defined by a 4D vector: a normal and an offset.
*/

public class Plane 
{
	private static final java.lang.String copyright = "Copyright 1997-2012 Example Vendor";
    
	/**
	 * These are the return codes of intersectLine. PARALLEL means the line never meets the plane;
	 * BELONGS means the whole line lies in it.
	 */
	public static final int INTERSECT_PARALLEL = 0;
	public static final int INTERSECT_BELONGS = 1;
	public static final int INTERSECT_INTERSECTS = 2;

    /**
     * Copies all four coefficients, so later changes to either plane do not affect the other.
     */
    public Plane( Plane src )
	{
		normalX = src.normalX;
		normalY = src.normalY;
		normalZ = src.normalZ;
		offset = src.offset;
	}

    /**
     * The coefficients are stored as given and not normalized, so valueAt is the signed distance
     * scaled by the normal's length. The assertion requires at least one normal component to be
     * non-zero as judged by Common.isZero.
     */
    public Plane( double _normalX, double _normalY, double _normalZ, double _offset )
	{
		Debug.assertion( !( Common.isZero( _normalX ) && Common.isZero( _normalY ) && Common.isZero( _normalZ ) ) );
		normalX = _normalX;
		normalY = _normalY;
		normalZ = _normalZ;
		offset = _offset;
	}

    /**
     Constructor accepting a Point and Vector
    */
    public Plane( PointFloat3 p, PointFloat3 n )
	{
		// A zero normal would be normalized to (0,0,0) and the offset to 0, making valueAt zero
		// everywhere.
		Debug.assertion( !n.isZero() );

		// copy n so we can normalize it
		PointFloat3 normal = new PointFloat3( n );
		// With a unit normal, valueAt returns the signed distance from the plane.
		normal.normalize();

		normalX = normal.getX();
		normalY = normal.getY();
		normalZ = normal.getZ();
		// The offset is chosen so that valueAt(p) is zero. Example: p = (0,0,2) and n = (0,0,3)
		// give normal (0,0,1) and offset -2; valueAt((0,0,5)) is then 3.
		offset = -(normalX*p.getX() + normalY*p.getY() + normalZ*p.getZ());
	}
    
    /**
     * The value is positive on the side the normal points to, negative on the other side and zero
     * on the plane.
     */
    public double valueAt( PointFloat3 p )
	{
		return( p.getX()*normalX + p.getY()*normalY + p.getZ()*normalZ + offset );
	}

    /// get normal
    public PointFloat3    normal() 
	{
		// Narrowing to float can lose precision; a new object is returned on each call.
		return new PointFloat3( (float)normalX, (float)normalY, (float)normalZ );
	}

    /**
    Negates the normal and the offset.
    @return a reference to this
    */
    public Plane negate()
	{
		// The plane keeps the same set of points, but its sides swap, so every valueAt result
		// changes sign.
		normalX = -normalX;
		normalY = -normalY;
		normalZ = -normalZ;
		offset = -offset;
		return this;
	}

    /// index starts at 0
    public double getValue( int index )
	{
		// Indices 0 to 2 give the normal and 3 gives the offset; any other index throws Error.
		if( index == 0 )
		{
			return( normalX );
		}
		else if( index == 1 )
		{
			return( normalY );
		}
		else if( index == 2 )
		{
			return( normalZ );
		}
		else if( index == 3 )
		{
			return( offset );
		}
		throw new java.lang.Error( "Bad index" );
	}

    /**
    Intersects the line through the endpoints of li with this plane.
     
     @param  li  [in]  The line.
     @param  p   [out] The point of intersection, valid iff return value is INTERSECT_INTERSECTS
     @return INTERSECT_PARALLEL, INTERSECT_BELONGS, or INTERSECT_INTERSECTS
    */
    public int      intersectLine( Line li, PointFloat3 p )
	{
		// The caller supplies p; it is written only when INTERSECTS is returned and left untouched
		// otherwise.
		Debug.assertion( p != null );

		double fvs = valueAt( li.getStart() );
		double fve = valueAt( li.getEnd() );
		// Equal values at both ends mean the line runs parallel to the plane or its endpoints
		// coincide; it lies in the plane only if the start value is zero.
		if( Common.isZero( fve-fvs ) )
		{
			if( Common.isZero( fvs ) )
			  return( INTERSECT_BELONGS );
			return( INTERSECT_PARALLEL );
		}

		// valueAt varies linearly along the line, and t is where it reaches zero. Example: fvs =
		// -2 and fve = 6 give t = 0.25. t is not clamped, so crossings beyond the endpoints are
		// also returned.
		double t = -(fvs)/(fve-fvs);
		PointFloat3 delta = new PointFloat3( li.getEnd().subtract( li.getStart() ) );
		double x = li.getStart().getX() + delta.getX()*t;
		double y = li.getStart().getY() + delta.getY()*t;
		double z = li.getStart().getZ() + delta.getZ()*t;
		
		p.setValue( 0, (float)x );
		p.setValue( 1, (float)y );
		p.setValue( 2, (float)z );
		
		return( INTERSECT_INTERSECTS );
	}

    /**
        Transforms this plane by the inverse transpose of the given matrix.
        
        @param  matrix   [in] The transform matrix.
    */
    public void transform( Matrix4x4 matrix )
	{
		// The inverse transpose keeps the value of a transformed point in the new plane equal to
		// its value in the old one, because the transposed inverse cancels the matrix in the dot
		// product.
		Matrix4x4 inverseTranspose = new Matrix4x4( matrix );
		inverseTranspose.invert();
		inverseTranspose.transpose();
		// The coefficients pass through float here, so the result keeps only float precision. The
		// normal is not renormalized, so after a scaling matrix valueAt is no longer a distance.
		PointFloat4 p = new PointFloat4( (float)normalX, (float)normalY, (float)normalZ, (float)offset );
		inverseTranspose.transform( p, p );
		normalX = p.getX();
		normalY = p.getY();
		normalZ = p.getZ();
		offset = p.getW();
	}

    /// test for equality with the default tolerance
    public boolean epsilonEquals( Plane src )
	{
		// The float literal widens to double, so the tolerance is the float value nearest 1e-7.
		return( epsilonEquals( src, 1.0e-7f ) );
	}

    /// test for equality with tolerance
    public boolean epsilonEquals( Plane src, double eps )
	{
		return( Common.isEqual( normalX, src.normalX, eps ) && Common.isEqual( normalY, src.normalY, eps )
				&& Common.isEqual( normalZ, src.normalZ, eps ) && Common.isEqual( offset, src.offset, eps ) );
	}

	/**
	 * The plane is the set of points where x*normalX + y*normalY + z*normalZ + offset equals zero.
	 */
	private double normalX;
	private double normalY;
	private double normalZ;
	private double offset;
    
}
