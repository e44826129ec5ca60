package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IDataSourceComponent;
import com.zalnono.openviz3.fw.field.IAxisMap;

/**
 CategoryAxisMapSource supplies the category axis map of a chart
 component through the "outputCategoryAxisMap" output.
 */

public class CategoryAxisMapSource extends AxisMapSource
{
	private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";
	/**
	 * This stays null when the component is not an IChartComponent. In that case getAxisMap skips
	 * the update and returns _data as it stands.
	 */
	IChartComponent chartComponent;

	/**
	 * Constructs a CategoryAxisMapSource object set to a component
	 * containing that object.
	 *
	 * @param component						The component containing the object
	 * 										from which you are creating the new object
	 */
	public CategoryAxisMapSource(IDataSourceComponent component)
	{
		super(component, "outputCategoryAxisMap");

		if (component instanceof IChartComponent)
		{
			chartComponent = (IChartComponent)component;
		}
	}

	/**
	 * Updates the chart component's category axis map and returns it.
	 * A ComponentException raised by the update is reported as an
	 * event when the component is a ComponentSceneNode.
	 *
	 * @return								The IAxisMap object.
	 */
	@Override
	public IAxisMap getAxisMap()
	{
		try
		{
			// Without a chart component nothing is refreshed before returning.
			if (chartComponent != null)
			{
				chartComponent.updateCategoryAxisMap();
			}
		}
		catch (ComponentException e)
		{
			// The exception is reported only for a ComponentSceneNode and is dropped otherwise. In
			// both cases _data is still returned, whatever state the failed update left it in.
			if (chartComponent instanceof ComponentSceneNode)
			{
				((ComponentSceneNode)chartComponent).generateComponentExceptionEvent(e);
			}
		}

		return _data;
	}

}
