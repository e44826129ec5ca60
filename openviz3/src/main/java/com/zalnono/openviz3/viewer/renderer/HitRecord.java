package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.util.IComparator;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.util.Comparator;

/**
 * Encapsulates information about an object that "hit"
 * during picking.
 * The <code>HitRecord</code> class contains information
 * about a single object that is part of a set of stacked objects
 * under the pick cursor.
 */
public final class HitRecord implements IComparator<HitRecord>, Comparator<HitRecord>
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Possible return value of <code>getCellSet</code> or <code>getCell</code>,
     * signifying that it is not available.
     */
    public static final long NOT_AVAILABLE = -1;

    public HitRecord()
    {
        // All fields start as NOT_AVAILABLE, and node starts as null.
        minZ = NOT_AVAILABLE;
        maxZ = NOT_AVAILABLE;

        node = null;
        cellSet = NOT_AVAILABLE;
        cell = NOT_AVAILABLE;
    }

    /**
     * Create a new result object.
     * @param minZ  The minimum z value of the viewing volume that got updated for this hit.
     * @param maxZ  The maximum z value of the viewing volume that got updated for this hit.
     * @param node  The scene graph node that is the nearest hit.
     */
    public HitRecord(long minZ, long maxZ, GeometrySceneNode node)
    {
        this.minZ = minZ;
        this.maxZ = maxZ;
        this.node = node;
        cellSet = NOT_AVAILABLE;
        cell = NOT_AVAILABLE;
    }

    /**
     * Create a new result object.
     * @param minZ  The minimum z value of the viewing volume that got updated for this hit.
     * @param maxZ  The maximum z value of the viewing volume that got updated for this hit.
     * @param node  The scene graph node that is the nearest hit.
     * @param cellSet   The cell set that is the nearest hit.
     */
    public HitRecord(long minZ, long maxZ, GeometrySceneNode node, long cellSet)
    {
        this.minZ = minZ;
        this.maxZ = maxZ;
        this.node = node;
        this.cellSet = cellSet;
        cell = NOT_AVAILABLE;
    }

    /**
     * Create a new result object.
     * @param minZ  The minimum z value of the viewing volume that got updated for this hit.
     * @param maxZ  The maximum z value of the viewing volume that got updated for this hit.
     * @param node  The scene graph node that is the nearest hit.
     * @param cellSet The cell set that is the nearest hit.
     * @param cell    The cell that is the nearest hit.
     */
    public HitRecord(long minZ, long maxZ, GeometrySceneNode node, long cellSet, long cell)
    {
        this.minZ = minZ;
        this.maxZ = maxZ;
        this.node = node;
        this.cellSet = cellSet;
        this.cell = cell;
    }

    /**
     * Get the scene graph node that is the nearest hit,
     * or <code>null</code> if that information is not available.
     */
    public GeometrySceneNode getNode()
    {
        return node;
    }

    /**
     * Get the cell set that is the nearest hit,
     * or NOT_AVAILABLE if that information is not available.
     */
    public int getCellSet()
    {
        // This narrowing cast keeps NOT_AVAILABLE as -1, but values outside the int range wrap.
        return (int)cellSet;
    }

    /**
     * Get the cell that is the nearest hit,
     * or NOT_AVAILABLE if that information is not available.
     */
    public int getCell()
    {
        // The same int narrowing as getCellSet applies here.
        return (int)cell;
    }

    /**
     * True if this hit record has a smaller minimum z value than <code>other</code>.
     */
    public boolean lessThan(HitRecord other)
    {
        // This is a strict comparison, so two records with equal minZ are each not less than the
        // other.
        return minZ < other.minZ;
    }

    /**
     * Get the minimum z value of the viewing volume that got updated for this hit.
     */
    public long getMinZ()
    {
        return minZ;
    }

    /**
     * Get the maximum z value of the viewing volume that got updated for this hit.
     */
    public long getMaxZ()
    {
        return maxZ;
    }
    
    /**
     * Override of Java Comparator compare method
     * @param r1 - first pick record to compare against
     * @param r2 - second pick record to compare against
     * @return -1 if first object has the larger minimum z, 1 if second object has the larger minimum z, 0 if equal Z
     */
    @Override
    public int compare(HitRecord r1, HitRecord r2)
    {
        int result = 0;

        // The ordering is descending by minZ. For minZ 10 against 3 the result is -1, so 10 sorts
        // first. This is the opposite sense to lessThan. Ties return 0, and maxZ, node, cellSet
        // and cell are ignored.
        if (r1.minZ > r2.minZ)
        {
            result = -1;
        }
        else if (r1.minZ < r2.minZ)
        {
            result = 1;
        }

        return result;
     }


    private GeometrySceneNode node;
    private long minZ;
    private long maxZ;
    private long cellSet;
    private long cell;

}
