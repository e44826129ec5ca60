/*
 * Declares the settings of a single-value scroll bar manipulator as get/set pairs. These cover a
 * range, where it sits (position, size, axis, plane), the current value, colour, box length,
 * appearance and an event flag. resetProperty returns a setting, chosen by
 * ScrollBarManipulatorPropertyEnum, to its default.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;

public interface IScrollBarManipulator {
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
	 * A single value, where IRangeScrollBarManipulator holds a lower/upper pair.
	 */
	public void setValue( float value );
	public float getValue();
	public void setActiveColor( Color color );
	public Color getActiveColor();
	/**
	 * The box length has its own setter, in place of the range manipulator's large and small step
	 * sizes.
	 */
	public void setBoxLength( float length );
	public float getBoxLength();
	public void setAlwaysSendEvent( boolean send );
	public boolean getAlwaysSendEvent();
	public void setAppearance( ManipulatorAppearanceEnum appearance );
	public ManipulatorAppearanceEnum getAppearance();
	public void resetProperty( ScrollBarManipulatorPropertyEnum val );

}
