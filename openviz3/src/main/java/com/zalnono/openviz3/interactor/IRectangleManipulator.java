/*
 * Declares the settings of a rectangle manipulator as get/set pairs. These cover three sets of 3D
 * extents, the plane it works in, outline and fill colours, line width and pattern, fill opacity,
 * appearance, an event flag and a restricted flag. resetProperty returns a single setting, chosen
 * by RectangleManipulatorPropertyEnum, to its default.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;

public interface IRectangleManipulator {

	/**
	 * Each extents setter takes the minimum corner and then the maximum corner as six floats, and
	 * the matching getter returns the corners as a PointFloat3 array.
	 */
	public void setExtents( float minx, float miny, float minz, float maxx, float maxy, float maxz );
	public PointFloat3[] getExtents();

	/**
	 * Value extents are a second box, kept apart from the drawn extents above.
	 */
	public void setValueExtents( float minx, float miny, float minz, float maxx, float maxy, float maxz );
	public PointFloat3[] getValueExtents();

	/**
	 * Range extents are a third box, set and read in the same min-then-max form.
	 */
	public void setRangeExtents( float minx, float miny, float minz, float maxx, float maxy, float maxz );
	public PointFloat3[] getRangeExtents();

	public void setPlane( AxesPlaneEnum plane );
	public AxesPlaneEnum getPlane();

	public void setActiveColor( Color activeColor );
	public Color getActiveColor();

	public void setColor( Color color );
	public Color getColor();

	public void setLineWidth( float lineWidth );
	public float getLineWidth();

	public void setLinePatternIndex( int linePatternIndex );
	public int getLinePatternIndex();

	public void setActiveFillColor( Color activeFillColor );
	public Color getActiveFillColor();

	public void setFillColor( Color fillColor );
	public Color getFillColor();

	public void setFillOpacity( float fillOpacity );
	public float getFillOpacity();

	public void setAppearance( ManipulatorAppearanceEnum appearance );
	public ManipulatorAppearanceEnum getAppearance();

	public void setAlwaysSendEvent( boolean send );
	public boolean getAlwaysSendEvent();

	/**
	 * The restricted flag is a plain boolean with its own getter.
	 */
	public void setRestricted( boolean restricted );
	public boolean getRestricted();

	public void resetProperty( RectangleManipulatorPropertyEnum val );
}
