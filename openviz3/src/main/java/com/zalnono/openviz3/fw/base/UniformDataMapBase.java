package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Array;

/**
 * Base class for data maps with uniform ranges
 *
 */
public abstract class UniformDataMapBase extends DataMapBase implements IUniformDataMapInfo {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    //--------------------------------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param exceptionGenerator
     *          generator for component exception events
     * @category Constructors
     */
    public UniformDataMapBase(IComponentExceptionGenerator exceptionGenerator) {
        super(exceptionGenerator);
    }
    //--------------------------------------------------------------------------------------------
    /**
     * @category Map Function
     */
    @Override
    public ArrayResult mapUniformRange(Array source, int destinationFieldCount) {
        // update() runs before the subclass hook, so _mapUniformRange sees the map after the
        // update step. The same order is used in every accessor below.
        update();
        try {
            return _mapUniformRange(source, destinationFieldCount);
        } catch (ComponentException e) {
            // The component exception event is raised first. Then an unchecked exception carrying
            // only the message is thrown, so callers need no throws clause and still see the
            // failure.
            generateComponentExceptionEvent(e);
            throw new RuntimeException(e.getMessage());
        }
    }
    /**
     * Implemented by subclasses to perform the uniform range mapping
     *
     * @category Overrideables
     */
    protected abstract ArrayResult _mapUniformRange(Array source, int destinationFieldCount);
    //--------------------------------------------------------------------------------------------
    /**
     * @category Input Properties
     */
    @Override
    public Array getRange() {
        // Same update-then-delegate pattern as mapUniformRange. A ComponentException from the
        // subclass is reported as an event and rethrown unchecked.
        update();
        try {
            return _getRange();
        } catch (ComponentException e) {
            generateComponentExceptionEvent(e);
            throw new RuntimeException(e.getMessage());
        }
    }
    /**
     * Implemented by subclasses to supply the range
     *
     * @category Inputs
     */
    protected abstract Array _getRange();
    //--------------------------------------------------------------------------------------------
    /**
     * @category Input Properties
     */
    @Override
    public BinRanges getSourceRanges() {
        // Same update-then-delegate and report-then-rethrow pattern, for the source bin ranges.
        update();
        try {
            return _getSourceRanges();
        } catch (ComponentException e) {
            generateComponentExceptionEvent(e);
            throw new RuntimeException(e.getMessage());
        }
    }
    /**
     * Implemented by subclasses to supply the source ranges
     *
     * @category Inputs
     */
    protected abstract BinRanges _getSourceRanges();
    //--------------------------------------------------------------------------------------------
    /**
     * @category Input Properties
     */
    @Override
    public BinRanges getDestinationRanges() {
        // Same update-then-delegate and report-then-rethrow pattern, for the destination bin
        // ranges.
        update();
        try {
            return _getDestinationRanges();
        } catch (ComponentException e) {
            generateComponentExceptionEvent(e);
            throw new RuntimeException(e.getMessage());
        }
    }
    /**
     * Implemented by subclasses to supply the destination ranges
     *
     * @category Inputs
     */
    protected abstract BinRanges _getDestinationRanges();
}
