package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.PointFloat3;

import java.util.EventObject;

/**
 * An event type representing the change to the extents of a rectangle, sent by the
 * DragRectangleInteractor and the RectangleManipulator.
 */
public class ExtentsChangeEvent extends EventObject
{
    private static final String COPYRIGHT =
        "Copyright 1997-2012 Example Vendor";

    private float minX;
    private float minY;
    private float minZ;
    private float maxX;
    private float maxY;
    private float maxZ;
    private boolean last;

    /**
     * Creates an ExtentsChangeEvent.
     *
     * @param source Event source.
     * @param minX Minimum x of the extents.
     * @param minY Minimum y of the extents.
     * @param minZ Minimum z of the extents.
     * @param maxX Maximum x of the extents.
     * @param maxY Maximum y of the extents.
     * @param maxZ Maximum z of the extents.
     * @param last Flag indicating this is the last extents change.
     */
    public ExtentsChangeEvent(Object source, float minX, float minY, float minZ,
                              float maxX, float maxY, float maxZ, boolean last)
    {
        super(source);
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        this.last = last;
    }

    /**
     * Returns the extents: the minimum corner, then the maximum corner.
     *
     * @return - A new two-element array.
     */
    public PointFloat3[]
    getExtents()
    {
        return new PointFloat3[] {new PointFloat3(minX, minY, minZ), new PointFloat3(maxX, maxY, maxZ)};
    }

    /**
     * Returns a boolean value indicating if this is the last extents change event.
     * @return - Boolean value indicating if this is the last extents change event.
     */
    public boolean
    getLast()
    {
        return last;
    }
}
