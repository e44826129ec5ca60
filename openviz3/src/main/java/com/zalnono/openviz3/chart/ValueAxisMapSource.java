package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IDataSourceComponent;
import com.zalnono.openviz3.fw.field.IAxisMap;

@SuppressWarnings("serial")
public class ValueAxisMapSource extends AxisMapSource
{

	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * This stays null when the constructor's component is not an IChartComponent.
	 */
	IChartComponent chartComponent;

	public ValueAxisMapSource(IDataSourceComponent component)
	{
		super(component, "outputValueAxisMap");
		if (component instanceof IChartComponent)
			chartComponent = (IChartComponent) component;
	}

	@Override
	public IAxisMap getAxisMap()
	{
		// The axis map is refreshed, if there is a chart component, before _data is read. A
		// ComponentException becomes an event only for a ComponentSceneNode and is otherwise
		// dropped. Either way, _data is returned as it stands.
		try
		{
			if (chartComponent != null)
				chartComponent.updateValueAxisMap();
		}
		catch (ComponentException e)
		{
			if (chartComponent instanceof ComponentSceneNode)
			{
				ComponentSceneNode cc = (ComponentSceneNode) chartComponent;
				cc.generateComponentExceptionEvent(e);
			}
		}

		return _data;
	}

}
