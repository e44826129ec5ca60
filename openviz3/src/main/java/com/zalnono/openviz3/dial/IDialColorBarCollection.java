/*
 * Manages color bars by index or by reference, with padding and minimum arc values that apply to
 * the collection.
 */
package com.zalnono.openviz3.dial;

public interface IDialColorBarCollection
{
    void addColorBar(IDialColorBar colorBar);
    IDialColorBar getDialColorBar(int index);
    IDialColorBar removeDialColorBar(int index);
    boolean removeDialColorBar(IDialColorBar colorBar);
    void removeAllColorBars();
    int getNumOfColorBars();
    
    double getPaddingArc();
    void setPaddingArc(double value);
    double getMinimumArc();
    void setMinimumArc(double value);
}
