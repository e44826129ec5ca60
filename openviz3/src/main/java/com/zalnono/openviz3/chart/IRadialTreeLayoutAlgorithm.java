/*
 * Exposes a single ring radius scale as a read and write property.
 */
package com.zalnono.openviz3.chart;

/**
 * IRadialTreeLayoutAlgorithm Interface
 */
public interface IRadialTreeLayoutAlgorithm
{
    double getRingRadiusScale();
    void setRingRadiusScale(double ringRadiusScale);
}
