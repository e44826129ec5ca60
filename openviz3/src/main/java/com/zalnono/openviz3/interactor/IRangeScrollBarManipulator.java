/*
 * Declares the settings of a range scroll bar manipulator as get/set pairs: a range and a
 * lower/upper value pair, where it sits (position, size, axis, plane), large and small step sizes,
 * colour, appearance and an event flag. resetProperty returns one setting, chosen by
 * RangeScrollBarManipulatorPropertyEnum, to its default.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;

public interface IRangeScrollBarManipulator {
	public void setRange( float min, float max );
	public float[] getRange();
	public void setPosition( float x, float y, float z );
	public PointFloat3 getPosition();
	public void setSize( float x, float y, float z );
	public PointFloat3 getSize();
	public void setAxis( AxisEnum axis );
	public AxisEnum getAxis();
	public void setPlane( AxesPlaneEnum plane );
	public AxesPlaneEnum getPlane();
	/**
	 * Takes two values, unlike the single value of IScrollBarManipulator, and getValues hands them
	 * back together as a float array.
	 */
	public void setValues( float lower, float upper );
	public float[] getValues();
	public void setActiveColor( Color color );
	public Color getActiveColor();
	/**
	 * Two step sizes are kept apart, one large and one small, each with its own getter.
	 */
	public void setLargeChange( float change );
	public float getLargeChange();
	public void setSmallChange( float change );
	public float getSmallChange();
	public void setAppearance( ManipulatorAppearanceEnum appearance );
	public ManipulatorAppearanceEnum getAppearance();
	public void setAlwaysSendEvent( boolean send );
	public boolean getAlwaysSendEvent();
	public void resetProperty( RangeScrollBarManipulatorPropertyEnum val );
}
