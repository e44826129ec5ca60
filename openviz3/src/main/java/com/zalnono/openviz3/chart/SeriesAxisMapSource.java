package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IDataSourceComponent;
import com.zalnono.openviz3.fw.field.IAxisMap;

/**
 * A SeriesAxisMapSource class is used to specify an output axis map of a series for the specified source component.
 */
public class SeriesAxisMapSource extends AxisMapSource {

    private static final String copyright = "Copyright 1997-2012 Sample Vendor";

    /**
     * Stays null when the component is not an IChartComponent, and getAxisMap then throws
     * NullPointerException.
     */
    IChartComponent chartComponent;

    /**
     * Creates a SeriesAxisMapSource object from the specified component.
     * 
     * @param comp Source component.
     */
    public SeriesAxisMapSource(IDataSourceComponent comp) {
        // Reads the component's outputSeriesAxisMap property.
        super(comp, "outputSeriesAxisMap");
        if (comp instanceof IChartComponent) {
            chartComponent = (IChartComponent) comp;
        }
    }

    /**
     * This method gets the source data from the source component.
     * 
     * @return Source axis map.
     */
    public IAxisMap getAxisMap() {
        try {
            // Refreshes the series map first. A failure becomes an event instead of propagating,
            // and _data is returned anyway.
            chartComponent.updateSeriesAxisMap();
        } catch (ComponentException e) {
            if (chartComponent instanceof ComponentSceneNode) {
                ((ComponentSceneNode) chartComponent).generateComponentExceptionEvent(e);
            }
        }
        return _data;
    }
}
