package com.zalnono.openviz3.axis;

/**
 * YScales interface class
 * 
 * <p><B>Description:</B></p>
 * <blockquote>
 * This class provides methods to get and set the status of y-scales on the left, right 
 * side, top and bottom axes.  The enum AxisElementStatusEnum 
 * defines the possible values.
 * </blockquote> 
 */
class YScales implements IYScales
{
/**
 * @exclude
 */
	private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";
	/**
	 * All y-scale state lives in the parent and this object holds none, so every wrapper over one
	 * parent reads and writes the same values.
	 */
	protected AxisSystem _parent;

	/**
	 * YScales constructor
	 * 
	 * <p><B>Description:</B></p>
     * <blockquote>
	 * @param parent the axis system that holds the y-scale settings
	 * </blockquote>
	 */
	protected YScales(AxisSystem parent)
	{
		// A null parent is accepted here and fails on the first call.
		_parent = parent;
	}

	/**
	 * These methods lock this wrapper, not _parent, so they do not serialize against code changing
	 * the parent directly.
	 */
	@Override
	public final synchronized AxisElementStatusEnum getLeft()
	{
		return _parent.getLeftYStatus();
	}

	@Override
	public final synchronized void setLeft(AxisElementStatusEnum status)
	{
		_parent.setLeftYStatus(status);
	}

	@Override
	public final synchronized AxisElementStatusEnum getRight()
	{
		return _parent.getRightYStatus();
	}

	@Override
	public final synchronized void setRight(AxisElementStatusEnum status)
	{
		_parent.setRightYStatus(status);
	}

	@Override
	public final synchronized AxisElementStatusEnum getBottom()
	{
		return _parent.getBottomYScale();
	}

	@Override
	public final synchronized void setBottom(AxisElementStatusEnum status)
	{
		_parent.setBottomYScale(status);
	}

	@Override
	public final synchronized AxisElementStatusEnum getTop()
	{
		return _parent.getTopYScale();
	}

	@Override
	public final synchronized void setTop(AxisElementStatusEnum status)
	{
		_parent.setTopYScale(status);
	}

	@Override
	public final synchronized void resetProperty(YScalesPropertyEnum property)
	{
		_parent.resetYScales(property);
	}
}
