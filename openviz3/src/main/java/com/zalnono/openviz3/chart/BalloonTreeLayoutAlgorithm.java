package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.TreeDirection;

/** 
 * A BalloonTreeLayoutAlgorithm lays out a tree in balloon style,
 * with a configurable radius scale.
 *
 * This is a concrete implementation of ConeTreeLayoutImpl.
 */
public class BalloonTreeLayoutAlgorithm extends ConeTreeLayoutImpl
		implements IBalloonTreeLayoutAlgorithm
{
    /**
     * Default constructor.
     *
     * <P>This constructor initializes the values
     * of all properties to their default.
     */
    public BalloonTreeLayoutAlgorithm()
	{
		super();

		// The axis slots are 0, 2, 1, so the y and z indices are swapped relative to their order.
		_xAxis = 0;
		_yAxis = 2;
		_zAxis = 1;
		_radiusScale = 1.5;
		_balloonStyle = true;
	}

    /** 
     * Returns the radius scale of the balloon tree layout algorithm.
     *
     * @return  a double specifying the radius scale
     */
	@Override
	public synchronized double getBalloonRadiusScale() 
	{
		return _radiusScale;
    }

    /** 
     * Sets the radius scale of the balloon tree layout algorithm.
     *
     * @param radiusScale the new value of the radius scale
     */
	@Override
	public synchronized void setBalloonRadiusScale(double radiusScale) 
	{
		// An unchanged value returns early and does not mark the layout dirty. NaN never equals
		// itself, so setting NaN always marks it dirty.
		if (radiusScale == _radiusScale)
			return;

		_radiusScale = radiusScale;

		markDirty();
    }

	/**
	 * Always returns null.
	 */
	@Override
	public TreeDirection getTreeDirection()
	{
		// This layout reports no tree direction.
		return null;
	}
}
