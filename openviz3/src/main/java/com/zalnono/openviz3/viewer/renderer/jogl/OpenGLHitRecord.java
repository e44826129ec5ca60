/*
 * Holds one hit's minimum and maximum depth values and its array of names, read back through
 * getters.
 */
package com.zalnono.openviz3.viewer.renderer.jogl;

public final class OpenGLHitRecord
{
	long names[];
	long zMin;
	long zMax;

	public OpenGLHitRecord( long zMin, long zMax, long names[] )
	{
		super();
		
		this.zMin  = zMin;
		this.zMax  = zMax;
		this.names = names;
	}

	public long getZMin()
	{
		return( zMin );
	}

	public long getZMax()
	{
		return( zMax );
	}

	public int getNumNames()
	{
		return( names.length );
	}

	/**
	 * index must be from 0 to getNumNames() - 1, or the array access throws.
	 */
	public long getName( int index )
	{
		return( names[ index ] );
	}
}
