package com.zalnono.openviz3.axis;

import java.util.ArrayList;

/// <summary>The set of properties pertaining to the style of DiscreteAxis labels.</summary>
/// 
/// <remarks>
/// <para>
/// Values are read from the first registered axis and written to every 
/// registered axis.
/// </para>
/// <list type="bullet">
/// <item><term>Label Fitting</term></item>
/// <item><term>Label Rotation</term></item>
/// <item><term>Max Label Length</term></item>
/// <item><term>Label Ellipsis</term></item>
/// <item><term>Label Format</term></item>
/// <item><term>Label Truncation</term></item>
/// </list>
/// </remarks>
///
/// @see DiscreteStylePropertyEnum
class DiscreteStyle implements IDiscreteStyle
{
    /**
     * The lists hold every registered axis; getters use the first, and setters and resets apply to
     * all.
     */
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    protected DiscreteAxisBase _parent;
    protected ArrayList<DiscreteAxisBase> _vecParents;
    
    /**
     * Used by the group; it owns no axis until setParent is called.
     */
    protected DiscreteStyle()
    {
        _vecParents = new ArrayList<DiscreteAxisBase>();
    }
    
    protected DiscreteStyle(DiscreteAxisBase parent)
    {
        _vecParents = new ArrayList<DiscreteAxisBase>();
        _vecParents.add(parent);

    }
    
    /**
     * Appends without checking, so a repeated axis receives every write twice.
     */
    protected void setParent(DiscreteAxisBase parent) {
        _vecParents.add(parent);
    }
    
    protected void removeParents() {
        _vecParents.clear();
    }
    
    /// <summary>Label fitting of the axes.</summary>
    ///
    /// @see AxisLabelFittingEnum
    
    @Override
    synchronized public final AxisLabelFittingEnum getLabelFitting() {
        // Throws IndexOutOfBoundsException when no axis is registered; this applies to each getter
        // here.
        return _vecParents.get(0).getLabelFitting();
    }
    @Override
    synchronized public final void setLabelFitting(AxisLabelFittingEnum value) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setLabelFitting(value);
        }
    }
    
    /// <summary>
    /// Label rotation of the axes.
    /// </summary>
    ///
    /// @see AxisLabelRotationEnum
    
    @Override
    synchronized public final void setLabelRotation(AxisLabelRotationEnum value) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setLabelRotation(value);
        }
    }
    @Override
    synchronized public final AxisLabelRotationEnum getLabelRotation() {
        return _vecParents.get(0).getLabelRotation();
    }
    
    /// <summary>
    ///   Gets or sets the maximum length of a label.
    /// </summary>
    
    @Override
    synchronized public final int getMaxLabelLength() {
        return _vecParents.get(0).getMaxLabelLength();
    }
    
    @Override
    synchronized public final void setMaxLabelLength(int value) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setMaxLabelLength(value);
        }
    }
    
    /// <summary>
    ///   Gets or sets the ellipsis string used for labels
    ///   that exceed the maximum label length.
    /// </summary>
    
    @Override
    synchronized public final String getLabelEllipsis() {
        return _vecParents.get(0).getLabelEllipsis();
    }
    @Override
    synchronized public final void setLabelEllipsis(String value) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setLabelEllipsis(value);
        }
    }
    
    /// <summary>
    ///   Label truncation of the axes.
    /// </summary>
    ///
    /// @see AxisLabelTruncationEnum
    
    @Override
    synchronized public final void setLabelTruncation(AxisLabelTruncationEnum value) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setLabelTruncation(value);
        }
    }
    @Override
    synchronized public final AxisLabelTruncationEnum getLabelTruncation() {
        return _vecParents.get(0).getLabelTruncation();
    }
    
    /// <summary>
    ///   Label format string of the axes.
    /// </summary>
    
    @Override
    synchronized public final String getLabelFormat() {
        return _vecParents.get(0).getLabelFormat();
    }
    
    @Override
    synchronized public final void setLabelFormat(String value) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setLabelFormat(value);
        }
    }
    
    /// <summary>
    ///   Resets the property to the specified enumerant Default value.
    /// </summary>
    /// <param name="property">
    ///   An DiscreteStylePropertyEnum enumerant describing which property is to be reset.
    /// </param>
    ///
    /// @see DiscreteStylePropertyEnum
    
    @Override
    synchronized public void resetProperty(DiscreteStylePropertyEnum property) {
        for (int i = 0; i < _vecParents.size(); i++) {
            // The property, including ALL, is passed unchanged to each axis with no validation
            // here; with no axes registered, nothing happens.
            _vecParents.get(i).resetDiscreteStyleProperty(property);
        }
    }
}
