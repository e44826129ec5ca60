package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.PointFloat3;

/**
 * This class is a base class for implementing an interface
 * to Scale map types.
 */
public abstract class ScaleMapBase extends DataMapBase {

    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

    /**
     * scale minimum output value.
     */
    protected PointFloat3 _minOutput;

    /**
     * scale maximum output value.
     */
    protected PointFloat3 _maxOutput;

    /**
     * creates an instance of a ScaleMapBase
     */
    public ScaleMapBase() {
        super(null);

        // The default output range is the unit cube, from (0,0,0) to (1,1,1).
        _minOutput = new PointFloat3(0f, 0f, 0f);
        _maxOutput = new PointFloat3(1f, 1f, 1f);
    }

    /**
     * returns the scale minimum
     */
    public PointFloat3 getMinOutput() {
        // The stored point is returned as is, not copied.
        return _minOutput;
    }

    /**
     * sets the output minimum
     * @param minOutput A PointFloat3 representing the scale minimum
     */
    public void setMinOutput(PointFloat3 minOutput) {
        // The value is stored unchecked: null, or a minimum above the maximum, is accepted.
        _minOutput = minOutput;
    }

    /**
     * returns the scale maximum
     */
    public PointFloat3 getMaxOutput() {
        return _maxOutput;
    }

    /**
     * sets the output maximum
     * @param maxOutput A PointFloat3 representing the scale maximum
     */
    public void setMaxOutput(PointFloat3 maxOutput) {
        _maxOutput = maxOutput;
    }

}
