/*
 * One int getter and setter pair for the number of stagger levels.
 */
package com.zalnono.openviz3.fw.base;

public interface ILabelStaggering {
    public int getNumOfStaggerLevels();

    public void setNumOfStaggerLevels(int numOfStaggerLevels);
}
