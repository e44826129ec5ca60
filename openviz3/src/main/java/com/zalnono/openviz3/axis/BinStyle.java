package com.zalnono.openviz3.axis;

import java.util.ArrayList;

/**
 * Class to describe how to draw bins in a numeric axis. Getters read the first
 * parent axis, setters apply the value to every parent axis.
 */
class BinStyle implements IBinStyle {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * A NumericAxisBase field; not assigned by this class.
     */
    protected NumericAxisBase  _parent                = null;

    /**
     * The NumericAxisBase objects associated with this bin style.
     */
    protected ArrayList<NumericAxisBase> _vecParents = new ArrayList<NumericAxisBase>();

    /**
     * Constructor that doesn't take a NumericAxisBase.
     */
    protected BinStyle() {

    }

    /**
     * Constructor that takes the NumericAxisBase for use in containing this
     * BinStyle instance.
     * 
     * @param parent
     *            The NumericAxisBase to set as the parent for this bin style.
     */
    protected BinStyle(NumericAxisBase parent) {
        // Only the list is filled; the _parent field is left null by this class.
        _vecParents.add(parent);
    }

    /**
     * Adds a NumericAxisBase as a parent of this bin style.
     * 
     * @param parent
     *            The NumericAxisBase that is to be set as the parent of this
     *            bin style.
     */
    protected void setParent(NumericAxisBase parent) {
        // This appends rather than replaces. A parent added twice is set twice by each setter, and
        // the first parent added stays the source for getters.
        _vecParents.add(parent);
    }

    /**
     * After this, every getter throws IndexOutOfBoundsException from get(0), and setters and
     * resetProperty do nothing.
     */
    protected void removeParents() {
        _vecParents.clear();
    }

    /**
     * Report whether this axis draws bins.
     * 
     * @return The flag indicating whether bins are used.
     */
    @Override
    public final synchronized boolean getEnabled() {
        // Only the first parent is read; with no parents this throws IndexOutOfBoundsException.
        return _vecParents.get(0).getBinStyleEnabled();
    }

    /**
     * Specify whether this axis draws bins.
     * 
     * @param enable
     *            Set to true to enable bins.
     */
    @Override
    public final synchronized void setEnabled(boolean enable) {
        // The flag goes to every parent in the order added; with no parents nothing happens.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setBinStyleEnabled(enable);
        }
    }

    /**
     * Get the fitting style for axis labels in bins style.
     * 
     * @return The labels fitting style.
     */
    @Override
    public final synchronized AxisLabelFittingEnum getLabelFitting() {
        // Unlike format and alignment, this calls the parent's getLabelFitting rather than a
        // Bin-prefixed method. Rotation, maximum length, ellipsis and truncation work the same
        // way.
        return _vecParents.get(0).getLabelFitting();
    }

    /**
     * Set the fitting style for axis labels in bins style.
     * 
     * @param fitType
     *            The fitting type for labels.
     */
    @Override
    public final synchronized void setLabelFitting(AxisLabelFittingEnum fitType) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setLabelFitting(fitType);
        }
    }

    /**
     * Get the format of labels used for bins.
     * 
     * @return The format of bin labels.
     */
    @Override
    public final synchronized String getLabelFormat() {
        // Format and alignment use the parent's Bin-prefixed methods, getBinLabelFormat and
        // getBinLabelAlignment.
        return _vecParents.get(0).getBinLabelFormat();
    }

    /**
     * Set the format of labels used for bins.
     * 
     * @param labelFmt
     *            The format of bin labels
     */
    @Override
    public final synchronized void setLabelFormat(String labelFmt) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setBinLabelFormat(labelFmt);
        }
    }

    /**
     * Get how labels are aligned with respect to the plotted bins.
     * 
     * @return The label alignment with respect to the plotted bins.
     */
    @Override
    public final synchronized AxisLabelAlignmentEnum getLabelAlignment() {
        return _vecParents.get(0).getBinLabelAlignment();
    }

    /**
     * Set how labels are aligned with respect to the plotted bins.
     * 
     * @param alignment
     *            The label alignment with respect to the plotted bins.
     */
    @Override
    public final synchronized void setLabelAlignment(AxisLabelAlignmentEnum alignment) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setBinLabelAlignment(alignment);
        }
    }

    /**
     * Set the rotation for labels used for bins.
     * 
     * @param rotation
     *            The rotation of labels.
     */
    @Override
    public final synchronized void setLabelRotation(AxisLabelRotationEnum rotation) {
        // Like the fitting setter, this calls the parent's setLabelRotation, which has no Bin
        // prefix.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setLabelRotation(rotation);
        }
    }

    /**
     * Get the rotation for labels used for bins.
     * 
     * @return The rotation of labels.
     */
    @Override
    public final synchronized AxisLabelRotationEnum getLabelRotation() {
        return _vecParents.get(0).getLabelRotation();
    }

    /**
     * Get the maximum length for labels used for bins.
     * 
     * @return The maximum length for labels used for bins.
     * 
     */
    @Override
    public final synchronized int getMaxLabelLength() {
        return _vecParents.get(0).getMaxLabelLength();
    }

    /**
     * Set the maximum length for labels used for bins.
     * 
     * @param length
     *            The maximum length for labels used for bins.
     * 
     */
    @Override
    public final synchronized void setMaxLabelLength(int length) {
        // The length is passed on unchecked, so zero or negative values reach the parents as
        // given.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setMaxLabelLength(length);
        }
    }

    /**
     * Get the ellipsis for labels used for bins.
     * 
     * @return The ellipsis of bin labels.
     */
    @Override
    public final synchronized String getLabelEllipsis() {
        return _vecParents.get(0).getLabelEllipsis();
    }

    /**
     * Set the ellipsis for labels used for bins.
     * 
     * @param labelEllipsis
     *            The ellipsis of bin labels
     */
    @Override
    public final synchronized void setLabelEllipsis(String labelEllipsis) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setLabelEllipsis(labelEllipsis);
        }
    }

    /**
     * Set the truncation of labels used for bins.
     * 
     * @param labelTruncation
     *            The truncation of bin labels.
     */
    @Override
    public final synchronized void setLabelTruncation(
            AxisLabelTruncationEnum labelTruncation) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setLabelTruncation(labelTruncation);
        }
    }

    /**
     * Get the truncation for labels used for bins.
     * 
     * @return The truncation for labels used for bins.
     */
    @Override
    public final synchronized AxisLabelTruncationEnum getLabelTruncation() {
        return _vecParents.get(0).getLabelTruncation();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalnono.openviz3.axis.IBinStyle#resetProperty(com.zalnono.openviz3.axis.BinStylePropertyEnum)
     */
    @Override
    public synchronized void resetProperty(BinStylePropertyEnum p) {
        // Each parent resets through resetBinStyle; ALL covers every BinStylePropertyEnum value.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).resetBinStyle(p);
        }
    }
}
