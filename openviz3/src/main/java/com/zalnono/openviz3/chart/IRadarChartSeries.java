package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;

/**
 * IRadarChartSeries Interface
 */
public interface IRadarChartSeries extends ISurfaceFaceAttributeSceneNode
{

    /**
     * A plain int, so the series always has some array index and cannot be left unset.
     */
    void setArrayIndex( int arrayIndex );

    int getArrayIndex();

    /**
     * Resets the property to it's default value.
     * @param property property to reset
     */
    void resetProperty(RadarChartSeriesPropertyEnum property);

}
