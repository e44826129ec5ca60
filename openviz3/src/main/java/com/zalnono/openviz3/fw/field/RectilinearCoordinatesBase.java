/*
 * Serves a rectilinear coordinate set as PointFloat3 values computed on request rather than
 * stored. Subclasses supply one point per linear index through _coordFromIndex and one per (i, j,
 * k) grid index through _coordFromComputationalCoord, and every read here builds a fresh
 * ArrayPointFloat3 from those two hooks. No null mask is reported, so every value counts as
 * present.
 */
package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Base class for coordinates computed on demand from a rectilinear grid.
 */
public abstract class RectilinearCoordinatesBase extends DataArrayBase {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    public Class<?> getDataClass() {
        return PointFloat3.class;
    }

    public NullMask getNullMask() {
        return null;
    }

    public NullMask getNullMaskAtIndices(ArrayInt where) {
        return null;
    }

    public NullMask getNullMaskSection(Dimensions where, Dimensions dataWhere) {
        return null;
    }

    public NullMask getSubNullMask(int offset, int endPlusOne) {
        return null;
    }

    /**
     * The count is the product of the grid dimensions, narrowed to int; a 4 by 3 grid gives 12.
     */
    public int getNumValues() {
        return (int)(this.getDimensions().getProduct());
    }

    public Array getSection(Dimensions where, Dimensions dataWhere) {
        // compute the section dimensions
        Dimensions sectionDim = _getSectionDimensions("RectilinearCoordinatesBase.getSection", where, dataWhere);
        
        // Each axis range starts at the index in where and ends, inclusive, at the index in
        // dataWhere.
        int i1ind, i2ind;
        i1ind = where.getDimension(0);
        i2ind = dataWhere.getDimension(0);
        // Axes past the grid's own dimension count are read as the single index 0, so a 2D grid
        // never asks where or dataWhere for a third entry.
        int dims = this.getDimensions().getNumDimensions();
        int j1ind, i3ind, j2ind, k2ind;
        // Three sub-cases determined by how many dimensions exist
        if ( dims > 1 ) {
            // some degree of non-degeneracy in the rectilinear coordinates along the Y direction
            j1ind = where.getDimension(1);
            j2ind = dataWhere.getDimension(1);
        } else {
            j1ind = j2ind = 0;
        }
        if ( dims > 2 ) {
            // some degree of non-degeneracy in the rectilinear coordinates along the Z direction
            i3ind = where.getDimension(2);
            k2ind = dataWhere.getDimension(2);
        } else {
            i3ind = k2ind = 0;
        }
        
        return _computeSection(i1ind, i2ind, j1ind, j2ind, i3ind, k2ind, sectionDim);
    }
    
    /**
     * Reads numValues points at consecutive linear indices starting at fromIndex.
     */
    public Array getSubarray(int fromIndex, int numValues) {
        ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(numValues));
        int dest = 0;
        int src = fromIndex;
        while (dest < numValues) {
            coords.setValue(dest, _coordFromIndex(src));
            ++dest;
            ++src;
        }
        return coords;
    }

    /**
     * The whole grid is one section from 0 to size minus one on each axis; for dimensions (4, 3)
     * this is i 0..3, j 0..2, k 0..0, giving 12 points.
     */
    public Array getValues() {
        Dimensions dims = this.getDimensions();
        int ind1, ind2, ind3;
        int komp = dims.getNumDimensions();
        if ( komp > 1 ) {
            ind2 = dims.getDimension(1)-1;
        }
        else ind2 = 0;
        if ( komp > 2 ) {
            ind3 = dims.getDimension(2)-1;
        }
        else ind3 = 0;

        ind1 = dims.getDimension(0)-1;
        
        return _computeSection(0,ind1,0,ind2,0,ind3,dims);
    }

    /**
     * Each entry of where is a linear index; the result keeps the order of where, and a repeated
     * index yields a repeated point.
     */
    public Array getValuesAtIndices(ArrayInt where) {
        int numVals = where.getNumValues();
        ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(numVals));
        int dest = 0;
        while (dest < numVals) {
            coords.setValue(dest, _coordFromIndex(where.getValue(dest)));
            ++dest;
        }
        return coords;    
    }

    protected Array _computeSection(int i1ind, int i2ind, int j1ind, int j2ind, 
            int k1ind, int k2ind, Dimensions dims) {
        // The point count is the product of the inclusive range lengths; i 1..2, j 0..2, k 0..0
        // gives 2*3*1 = 6.
        int leng=(i2ind+1-i1ind)*(j2ind+1-j1ind)*(k2ind+1-k1ind);
        PointFloat3[] coords = new PointFloat3[leng];

        int dest=0;
        // i varies fastest, then j, then k.
        for (int k=k1ind;k<=k2ind;k++)
            for (int j=j1ind;j<=j2ind;j++)
                for (int i=i1ind;i<=i2ind;i++) {
                    coords[dest++] = _coordFromComputationalCoord(i,j,k);
                }
        return new ArrayPointFloat3(coords, dims);    	
    }

    /**
     * With no null mask, the non-null values are all the values.
     */
    public Array getNonNullValues() {
        return getValues();
    }

    protected abstract PointFloat3 _coordFromIndex(int ind);
    protected abstract PointFloat3 _coordFromComputationalCoord(int iIndex, int jIndex, int kIndex);
}
