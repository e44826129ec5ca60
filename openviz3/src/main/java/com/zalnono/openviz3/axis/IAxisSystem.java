package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Interface that defines the <code>get</code> and <code>set</code> methods for the properties of an axis system.
 */
public interface IAxisSystem
{
	boolean getAutoLayout();

	void setAutoLayout(boolean propVal);

	/**
	 * Get/set the axis dimension
	 * <p>
	 * 
	 * @see AxisDimensionEnum
	 */
	AxisDimensionEnum getAxisDimension();

	void setAxisDimension(AxisDimensionEnum propVal);

	/**
	 * Connects the X axis map.
	 */
	void connectXAxisMap(IAxisMapSource propVal);

	/**
	 * Connects the Y axis map.
	 */
	void connectYAxisMap(IAxisMapSource propVal);

	/**
	 * Connects the Z axis map.
	 */
	void connectZAxisMap(IAxisMapSource propVal);

	/**
	 * Get/set the X color map
	 */
	IDataMapSource getXColorMap();

	void setXColorMap(IDataMapSource propVal);

	/**
	 * Get/set the Y color map
	 */
	IDataMapSource getYColorMap();

	void setYColorMap(IDataMapSource propVal);

	/**
	 * Get/set the Z color map
	 */
	IDataMapSource getZColorMap();

	void setZColorMap(IDataMapSource propVal);

	/**
	 * Return the Two D axis object.
	 * 
	 * This contains properties unique to a 2D axis system.
	 * 
	 * @return the 2D axis object
	 */
	I2DAxisSystem getTwoD();

	/**
	 * Return the Three D axis object.
	 * 
	 * This contains properties unique to a 3D axis system.
	 * 
	 * @return the 3D axis object
	 */
	I3DAxisSystem getThreeD();

	/**
	 * Get a reference to the picked axis
	 * 
	 * @param geom The picked GeometrySceneNode
	 * 
	 * @return the axis component of this axis system which contains the geometry scene node provided
	 */
	IAxisComponent getPickedAxis(GeometrySceneNode geom);

	/**
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	void resetProperty(AxisSystemPropertyEnum propertyToReset);

}
