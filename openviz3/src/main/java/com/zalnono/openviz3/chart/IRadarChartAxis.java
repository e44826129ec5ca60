/*
 * Describes one radar chart axis as an attribute scene node, giving its index, start and end
 * points, separate scene nodes for title, labels, axle and tick marks, and a currency format.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDataSource;

/**
 * RadarChartAxis Interface
 */
public interface IRadarChartAxis extends IAttributeSceneNode
{
    int getIndex();

    PointFloat3 getStart();

    PointFloat3 getEnd();

    /**
     * Takes the data source used to map input onto this axis.
     */
    void setInputAxisMap( IDataSource dataSource );

    IAttributeSceneNode getTitleSceneNode();

    IAttributeSceneNode getLabelsSceneNode();

    IAttributeSceneNode getAxleSceneNode();

    IAttributeSceneNode getTickMarkSceneNode();

    ICurrencyFormat getCurrencyFormat();
    
    /**
     * Resets the property to it's default value.
     * @param property property to reset
     */
    void resetProperty(RadarChartAxisPropertyEnum property);

}
