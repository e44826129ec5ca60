/*
 * Collects vertex coordinates, cell set definitions and node, cell and cell set data arrays
 * through synchronized methods, and builds a field from them only when simpleUpdate runs. The
 * mutating methods store their input and call sendUpdateNeeded. Cell sets are kept as CellSetInfo
 * records in index-addressed Map slots, and each record turns itself into a concrete cell set
 * during the update. It picks an implicit form when its vertices run without a break from zero.
 * The finished field is published on the output source and shown through a GeometrySceneNode
 * child; a size or range error raises a ComponentException carrying one of the E_ codes and leaves
 * the output empty.
 */
package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.HexahedronCellSet;
import com.zalnono.openviz3.fw.field.HexahedronMeshCellSet;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.LinearTransform;
import com.zalnono.openviz3.fw.field.NonconvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.field.TetrahedronCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * <p>Use an UnstructuredFieldBuilder component to create an unstructured field from functional data.</p>
 *
 * <p>You can define vertices and various types of cell sets which make up the unstructured field.
 * Cell sets can be defined implicitly (a number of cells starting at an offset) or explicitly
 * through indices and, for strips and polygons, offsets.</p>
 *
 * <p>Follow these steps to create an UnstructuredFieldBuilder instance to specify the field:</p>
 * <ul><li>Create a UnstructuredFieldBuilder instance</li>
 * <li>Specify the field vertices by invoking one of the following methods: 
 * {@link #setVerts}, {@link #setVertsFromFloat2} or {@link #appendVerts};
 * optionally set the extents with {@link #setExtents} or {@link #setExtentsFromFloat2}</li>
 * <li>Specify cell sets (optional) by invoking one of the following methods: 
 * {@link #addCellSet}, {@link #addCellSetWithIndices},
 * {@link #addCellSetWithOffsets}, or {@link #addMeshCellSet}.</li>
 * <li>Optionally define indices by invoking the {@link #appendIndices} or 
 * {@link #appendIndicesAndOffSets} methods</li>
 * <li>Optionally add data to the cellsets created above by using the 
 * {@link #addCellDataArray} method.</li>
 * <li>Optionally add data to the nodes of the field using the {@link #addNodeDataArray} method.</li>
 * </ul>
 */
public class UnstructuredFieldBuilder extends ComponentSceneNode implements ISimpleDispatched {

    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    /**
     * Error codes passed to the ComponentExceptions this class raises. The public methods choose
     * the code by which argument failed to convert: a bad offsets array gives
     * E_INVALID_OFFSETS_ARRAY, while bad indices give E_INVALID_INDICES_ARRAY.
     */
    public static final int E_INVALID_NODE_DATA = 1; 
    public static final int E_INVALID_CELLSET_DATA = 2;
    public static final int E_INVALID_CELLSET_TYPE = 3;
    public static final int E_UNEXPECTED_OFFSETS_ARRAY = 4;
    public static final int E_INVALID_INDICES_ARRAY = 5;
    public static final int E_OUT_OF_RANGE_INDICE = 6;
    public static final int E_INVALID_CELL_DATA = 7;
    public static final int E_INVALID_CELLSET = 8;
    public static final int E_INVALID_OFFSETS_ARRAY = 9;
    public static final int E_UNEXPECTED_IMPLICIT_CELLS = 10;
    /**
     * Besides dimension-count errors, this code is also raised when someone tries to append
     * indices to a mesh cell set, or to build a mesh type through the implicit-count constructor.
     */
    public static final int E_INVALID_NUM_MESH_DIMENSIONS = 11;
    public static final int E_ILLEGAL_INDICES_APPEND = 12;
    public static final int E_INVALID_INDEX = 13;
    public static final int E_INVALID_TRANSFORM = 14;
    public static final int E_INVALID_EXTENTS = 15;
    public static final int E_INVALID_COORDS = 16;    
    public static final int E_INVALID_DIMENSIONS = 17;
    public static final int E_INVALID_IMPLICIT_CELLS = 18;   
    
    /**
     * Holds one cell set's definition until simpleUpdate asks it to build the real cell set. The
     * constructor that ran fixes its form: an implicit count of cells plus a starting vertex
     * offset, indices alone, indices with offsets, or mesh dimensions. Later appends extend
     * indices and offsets. It keeps its own Map of cell data arrays, whose sizes are checked
     * against the built cell count.
     */
    static class CellSetInfo {
        
        /**
         * Implicit form: numCells cells whose vertices run consecutively from offSet. Mesh types
         * are refused here because they need dimensions. initOffsets then gives strip and polygon
         * types a single-entry offsets array, so a later append starts a second strip instead of
         * lengthening the first. With numCells 0, offsets stay null.
         */
        public CellSetInfo(CellTypeEnum cellType, int numCells, int offSet)
        {
            checkNotMesh (cellType);
            this.cellType = cellType;
            this.numCells = numCells;
            this.offset = offSet;
            this.indices = null;
            this.offsets = null;
            initOffsets();
        }
        /**
         * Indices-only form. The whole array is treated as one strip or polygon, so a triangle
         * strip given two indices fails in checkStripSize. Non-mesh arrays are flattened to one
         * dimension, which appendIndices needs later. initOffsets then records [0, n] for strip
         * and polygon types.
         */
        public CellSetInfo(CellTypeEnum cellType, ArrayInt indices)
        {
            // leave in limited low level checking here because the
            // array is not known to be valid
            checkStripSize (cellType, indices.getNumValues());
            checkIndicesDimensions (cellType, indices);
            this.cellType = cellType;
            this.numCells = 0;
            this.offset = 0;
            this.indices = indices;
            this.offsets = null;
            initOffsets();
        }
        
        /**
         * Offsets are supplied here, so initOffsets is not called. checkOffsetsAndIndices requires
         * the first offset to be 0 and the last to equal the index count.
         */
        public CellSetInfo(CellTypeEnum cellType, ArrayInt indices, ArrayInt offsets)
        {
            // leave in some low level checking here because the
            // arrays are not known to be valid
            checkOffsetsAndIndices (cellType, indices, offsets);
            checkIndicesDimensions (cellType, indices);
            this.cellType = cellType;
            this.numCells = 0;
            this.offset = 0;
            this.indices = indices;
            this.offsets = offsets;
        }
        
        
        /**
         * Quadrilateral mesh sized only by its two dimensions. Indices stay null, which
         * createQuadrilateralMeshCellSet requires before it will use the dimensions.
         */
        public CellSetInfo(int xDim, int yDim) {
            this.cellType = CellTypeEnum.QUADRILATERAL_MESH;
            this.numCells = 0;
            this.offset = 0;
            this.implicitDimensions = new Dimensions (xDim, yDim);
            this.indices = null;
            this.offsets = null;            
        }
        
        /**
         * Hexahedron mesh sized by three dimensions. Indices and offsets stay null, so
         * createHexahedronMeshCellSet takes its implicit-dimensions branch.
         */
        public CellSetInfo(int xDim, int yDim, int zDim) {
            this.cellType = CellTypeEnum.HEXAHEDRON_MESH;
            this.numCells = 0;
            this.offset = 0;
            this.implicitDimensions = new Dimensions (xDim, yDim, zDim);
            this.indices = null;
            this.offsets = null;                        
        }
        /**
         * Appends one run of indices. For a type with offsets, the run becomes a new strip or
         * polygon: with offsets [0,4] and three new indices, the offsets become [0,4,7]. Null or
         * empty input returns before offsets change, so no zero-length strip is recorded. For
         * non-strip types, the group size (for example three per triangle) is only checked when
         * the cell set is built.
         */
        public void appendIndices(ArrayInt indices) {
            checkAppendable(cellType);
            int numValues = (indices == null)? 0 : indices.getNumValues();
            if (numValues == 0)
                return;
            if (offsets != null)
                checkStripSize (cellType, numValues);
            
            // When nothing is stored yet, the passed ArrayInt object itself becomes the stored
            // array, in whatever shape it arrived.
            if (this.indices == null)
                this.indices = indices;
            else {
                
                // Values are pushed one at a time, which works only on a flat array. A mesh-shaped
                // array stored by the first append cannot be extended.
                if (this.indices.getDimensions().getNumDimensions() != 1) 
                    throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_ILLEGAL_INDICES_APPEND,
                                "cannot append to multi-dimensional indices array");
                                
                for (int i = 0; i < numValues; i++)
                    this.indices.pushBack(indices.getValue(i));
            }
            if (offsets != null) {
                // The previous end offset is read before pushing, so the new strip ends at the old
                // end plus the number of appended values.
                int last = this.offsets.getValue ( this.offsets.getNumValues()-1 );
                 this.offsets.pushBack (last + numValues);  
            }
        }
        /**
         * Appends several strips or polygons at once. The new offsets are shifted by the current
         * last offset, and their leading zero is skipped so the boundary is not repeated. Example:
         * stored offsets [0,4] plus six indices with offsets [0,3,6] give [0,4,7,10].
         * checkOffsetsAllowed inside the check rejects types that cannot have offsets.
         */
        public void appendIndicesAndOffSets (ArrayInt indices, ArrayInt offsets) {
            // do limited low level checking in this method because we don't know
            // if the arrays are valid, we combine all the offsets into a single
            // set which may contain cells of different sizes (strips and/or polygons)
            checkOffsetsAndIndices(cellType, indices, offsets);
            if (this.indices == null) 
                this.indices = indices;
            else {
                if (this.indices.getDimensions().getNumDimensions() != 1)  
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_ILLEGAL_INDICES_APPEND,
                                "cannot append to multi-dimensional indices array");
                for (int i = 0; i < indices.getNumValues(); i++)
                    this.indices.pushBack(indices.getValue(i));                
            }
            // With no stored offsets, for example an implicit cell set whose numCells was 0, the
            // validated offsets array is taken as is.
            if (this.offsets == null)
                this.offsets = offsets;
            else {
                int last = this.offsets.getValue ( this.offsets.getNumValues()-1 );
                for (int i = 1; i < offsets.getNumValues();i++)
                    this.offsets.pushBack(offsets.getValue(i) + last);
            }
        }
        
        /**
         * Returns the slot index within this cell set's own Map, so data array indices count
         * separately for each cell set.
         */
        public int addDataArray(DataArray dataArray) {
            return this.cellDataArrays.put(dataArray);
        }
        /**
         * Removal empties the slot without shifting the others, so the remaining data array
         * indices stay valid. Removing the same index twice, or an out-of-range index, raises
         * E_INVALID_INDEX.
         */
        public void removeDataArray (int dataIndex) {
            DataArray dataArray = (DataArray)this.cellDataArrays.remove(dataIndex);
            // check if we removed an array
            if (dataArray == null)  
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_INDEX,
                        "invalid data array index");
        }
        /**
         * Lookup used by appendCellData. An empty or out-of-range slot raises E_INVALID_INDEX, and
         * the exception carries no component.
         */
        DataArray getDataArray (int dataIndex) {
            DataArray dataArray = (DataArray)this.cellDataArrays.get(dataIndex);
            // check if we got an array
            if (dataArray == null)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_INDEX,
                        "invalid data array index");
            return dataArray;
        }
        
        /**
         * Dispatches on cellType to the matching builder. Each builder checks sizes, attaches this
         * set's cell data and returns the cell set. Any ComponentException is rethrown with the
         * same code, and its message is prefixed with the cell type name and cellSetIndex so the
         * error points at the offending slot. The component is left null here; simpleUpdate fills
         * it in.
         */
        public CellSetBase createCellSet (int numVerts, int cellSetIndex) {            
            CellSetBase cellSet = null;    
            try {
                if (this.cellType == CellTypeEnum.POINT)
                    cellSet = createPointCellSet (numVerts);
                else if (this.cellType == CellTypeEnum.LINE)
                    cellSet = createLineCellSet (numVerts);
                else if (this.cellType == CellTypeEnum.LINE_STRIP)
                    cellSet = createLineStripCellSet (numVerts);
                else if (this.cellType == CellTypeEnum.TRIANGLE)
                    cellSet = createTriangleCellSet (numVerts);
                else if (this.cellType == CellTypeEnum.TRIANGLE_STRIP)
                    cellSet = createTriangleStripCellSet (numVerts);            
                else if (this.cellType == CellTypeEnum.QUADRILATERAL)
                    cellSet = createQuadrilateralCellSet (numVerts);
                else if (this.cellType == CellTypeEnum.QUADRILATERAL_MESH)
                    cellSet = createQuadrilateralMeshCellSet (numVerts);
                else if (this.cellType == CellTypeEnum.TETRAHEDRON)
                    cellSet = createTetrahedronCellSet (numVerts);            
                else if (this.cellType == CellTypeEnum.HEXAHEDRON)
                    cellSet = createHexahedronCellSet (numVerts);
                else if (this.cellType == CellTypeEnum.HEXAHEDRON_MESH)
                    cellSet = createHexahedronMeshCellSet (numVerts);            
                else if (this.cellType == CellTypeEnum.CONVEX_POLYGON)
                    cellSet = createConvexPolygonCellSet (numVerts);            
                else if (this.cellType == CellTypeEnum.NONCONVEX_POLYGON)
                    cellSet = createNonconvexPolygonCellSet (numVerts);                 
                else
                    throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_CELLSET_TYPE,
                            "unsupported or invalid cell set type specified");
            }
            catch (ComponentException ce) {
                int    code = ce.getCode();
                String message = ce.getMessage();   
                String errMessage = cellTypeName (this.cellType) + " cell set (" + Integer.toString(cellSetIndex) + ") :  ";
                errMessage += message;
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT,code, errMessage);
            }                
            return cellSet;
        }
        /**
         * Each index is one point cell, so numCells is passed directly as the required vertex
         * count. Example: numCells 5, offset 0 and no indices give PointCellSet(5). Offset 3
         * instead gives explicit indices 3 to 7.
         */
        CellSetBase createPointCellSet (int numVerts)
        {
            PointCellSet pointCellSet;
            // check for unexpected offsets array
            if (this.offsets != null)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_OFFSETS_ARRAY, 
                            "encountered unexpected offset array in point cell set");
            // point cellset o.k.
            if (configureImplicitCells (this.numCells, (this.indices == null)? 0 : this.indices.getNumValues(),
                                        numVerts, false)) {
                // build an implicit cell set
                pointCellSet = new PointCellSet (this.implicitCellCount);
            }
            else {
                
                pointCellSet = new PointCellSet (this.cellIndices);
            }
            addCellDataToSet (pointCellSet);
            return pointCellSet;
        }
        /**
         * Two indices per line. Example: numCells 3 needs 6 vertices. At offset 0 with no indices
         * this gives LineCellSet(3); at offset 4 it gives explicit indices 4 to 9, which needs at
         * least 10 coordinates.
         */
        CellSetBase createLineCellSet (int numVerts) 
        {
            LineCellSet lineCellSet;
            // check for unexpected offsets array
            if (this.offsets != null)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_OFFSETS_ARRAY, 
                            "encountered unexpected offset array in line cell set");
            // number of required verts if implicitly built
            int nRequiredVerts = this.numCells * 2;
            int nExplicitVerts = (this.indices == null)? 0 : this.indices.getNumValues();
            // verts passed in must be in groups of two
            if ((nExplicitVerts % 2) != 0)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "invalid indices array size, array does not contain complete set of lines");
            if (configureImplicitCells (nRequiredVerts,nExplicitVerts, numVerts, false)) {
                // build an implicit cell set
                lineCellSet = new LineCellSet (this.implicitCellCount/2);
            }
            else {
                lineCellSet = new LineCellSet (this.cellIndices);
            }
            addCellDataToSet (lineCellSet);       
            return lineCellSet;
        }
        /**
         * A strip of numCells segments needs numCells+1 indices, and the strip count comes from
         * the offsets. Example: numCells 3 gives 4 indices and LineStripCellSet(3). After
         * appending two indices, offsets become [0,4,6]; the two strips force explicit indices
         * [0,1,2,3,a,b] together with those offsets.
         */
        CellSetBase createLineStripCellSet (int numVerts) 
        {
            LineStripCellSet lineStripCellSet;
            // calculate the number of line strips defined by this cell set
            int nLineStrips = (this.offsets == null)? 1 : (this.offsets.getNumValues() - 1);
            
            // number of required indices if implicitly built
            int nRequiredIndices = 0;
            // numCells 0 leaves nRequiredIndices at 0, which sends configureImplicitCells down its
            // all-explicit branch.
            if (this.numCells != 0) {
                nRequiredIndices = (this.numCells + 1);
            }
            int nExplicitIndices = (this.indices == null)? 0 : this.indices.getNumValues();
            
            if (configureImplicitCells (nRequiredIndices, nExplicitIndices, numVerts, (nLineStrips > 1))) {
                // build an implicit cell set, configureImplicitCells assumes the 
                // implicit cells can only be represented as a single cell strip, as is 
                // the case at this point, when it returns true it is building
                // an implicit, single (non pice wise) cell strip.
                lineStripCellSet = new LineStripCellSet (this.implicitCellCount-1);
            }
            else {
                // Unlike triangle strips, the offsets array is passed even when it describes a
                // single strip.
                lineStripCellSet = new LineStripCellSet (this.cellIndices, this.offsets);
            }
            addCellDataToSet (lineStripCellSet);       
            return lineStripCellSet;
        }
        
        CellSetBase createTriangleCellSet (int numVerts) 
        {
            TriangleCellSet triangleCellSet;
            // check for unexpected offsets array
            if (this.offsets != null)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_OFFSETS_ARRAY, 
                            "encountered unexpected offset array in triangle cell set");
            // number of required verts if implicitly built
            int nRequiredVerts = this.numCells * 3;
            int nExplicitVerts = (this.indices == null)? 0 : this.indices.getNumValues();
            // verts passed in must be in groups of three
            if ((nExplicitVerts % 3) != 0)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "invalid indices array size, array does not contain complete set of triangles");            
    
            if (configureImplicitCells (nRequiredVerts,nExplicitVerts, numVerts, false)) {
                // build an implicit cell set
                triangleCellSet = new TriangleCellSet (this.implicitCellCount/3);
            }
            else {
                triangleCellSet = new TriangleCellSet (this.cellIndices);
            }
            addCellDataToSet (triangleCellSet);
            return triangleCellSet;
        }
        /**
         * A strip of numCells triangles needs numCells+2 indices. Example: numCells 4 gives 6
         * indices and TriangleStripCellSet(4) when it starts at offset 0 and is the only strip.
         */
        CellSetBase createTriangleStripCellSet (int numVerts) 
        {
            TriangleStripCellSet triangleStripCellSet;
            // calculate the number of triangle strips defined by this cell set
            int nTriangleStrips = (this.offsets == null)? 1 : (this.offsets.getNumValues() - 1);
            
            // number of required indices if implicitly built
            int nRequiredIndices = 0;
            if (this.numCells != 0) {
                nRequiredIndices = (this.numCells + 2);
            }
            int nExplicitIndices = (this.indices == null)? 0 : this.indices.getNumValues();
            if (configureImplicitCells (nRequiredIndices, nExplicitIndices, numVerts, (nTriangleStrips > 1))) {
                // build an implicit cell set, configureImplicitCells assumes the 
                // implicit cells can only be represented as a single cell strip, as is 
                // the case at this point, when it returns true it is building
                // an implicit, single (non pice wise) cell strip.
                triangleStripCellSet = new TriangleStripCellSet (this.implicitCellCount-2);
            }
            else {
                // A single strip is passed without offsets, so the cell set treats all indices as
                // one strip. Offsets go along only when they split the indices into two or more
                // strips.
                ArrayInt o = (nTriangleStrips > 1)? this.offsets : null;
                triangleStripCellSet = new TriangleStripCellSet (this.cellIndices, o);
            }
            addCellDataToSet (triangleStripCellSet);       
            return triangleStripCellSet;
        }
        /**
         * Four indices per quadrilateral. Example: numCells 2 needs 8 coordinates from the offset,
         * and at offset 0 gives QuadrilateralCellSet(2).
         */
        CellSetBase createQuadrilateralCellSet (int numVerts) 
        {
            QuadrilateralCellSet quadrilateralCellSet;
            // check for unexpected offsets array
            if (this.offsets != null)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_OFFSETS_ARRAY, 
                            "encountered unexpected offset array in quadrilateral cell set");
            // number of required verts if implicitly built
            int nRequiredVerts = this.numCells * 4;
            int nExplicitVerts = (this.indices == null)? 0 : this.indices.getNumValues();
            // verts passed in must be in groups of 4
            if ((nExplicitVerts % 4) != 0)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "invalid indices array size, array does not contain complete set of quadrilaterals");            
    
            if (configureImplicitCells (nRequiredVerts,nExplicitVerts, numVerts, false)) {
                // build an implicit cell set
                quadrilateralCellSet = new QuadrilateralCellSet (this.implicitCellCount/4);
            }
            else {
                quadrilateralCellSet = new QuadrilateralCellSet (this.cellIndices);
            }
            addCellDataToSet (quadrilateralCellSet);
            return quadrilateralCellSet;	
        }
        
        /**
         * A mesh has no offsets and no implicit count, and exactly one of dimensions or indices.
         * Dimensions build the mesh directly from xDim and yDim; indices must keep their
         * two-dimensional shape so the mesh layout can be read from them.
         */
        CellSetBase createQuadrilateralMeshCellSet (int numVerts) {
            QuadrilateralMeshCellSet quadMeshCellSet;
            // check for unexpected offsets array
            if (this.offsets != null)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_OFFSETS_ARRAY, 
                            "encountered unexpected offset array in quadrilateral mesh cell set");
            // check for unexpected implicit cells
            if (this.numCells > 0)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_IMPLICIT_CELLS, 
                            "encountered unexpected implicit cells in quadrilateral mesh cell set");
            
            int nImplicitDims = (this.implicitDimensions == null)? 0 : this.implicitDimensions.getNumDimensions();
            if (nImplicitDims > 0 && this.indices != null)
                // they can't send implicit and explicit sized mesh cellsets	
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY, 
                            "cannot define both implicit and explicit cells in quadrilateral mesh cell set");
            
            if (nImplicitDims > 0) {
                 int xDim = this.implicitDimensions.getDimension(0);
                 int yDim = this.implicitDimensions.getDimension(1);
                 quadMeshCellSet = new QuadrilateralMeshCellSet (xDim, yDim);    
            }
            else {
                // make sure the dimensional size of the array is 2
                if (this.indices.getDimensions().getNumDimensions() != 2)
                    throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_NUM_MESH_DIMENSIONS, 
                            "a quadrilateral mesh indices must be two dimensional");                                        
                quadMeshCellSet = new QuadrilateralMeshCellSet (this.indices);
            }
            addCellDataToSet (quadMeshCellSet);                   
            return quadMeshCellSet;
        }
        
        /**
         * Four indices per tetrahedron, handled like quadrilaterals. Example: numCells 3 needs 12
         * consecutive vertices from the offset.
         */
        CellSetBase createTetrahedronCellSet (int numVerts)
        {
            TetrahedronCellSet tetraCellSet;
            // check for unexpected offsets array
            if (this.offsets != null)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_OFFSETS_ARRAY, 
                            "encountered unexpected offset array in quadrilateral cell set");
            // number of required verts if implicitly built
            int nRequiredVerts = this.numCells * 4;
            int nExplicitVerts = (this.indices == null)? 0 : this.indices.getNumValues();
            // verts passed in must be in groups of 4
            if ((nExplicitVerts % 4) != 0)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "invalid indices array size, array does not contain complete set of quadrilaterals");                    
            if (configureImplicitCells (nRequiredVerts,nExplicitVerts, numVerts, false)) {
                // build an implicit cell set
                tetraCellSet = new TetrahedronCellSet (this.implicitCellCount/4);
            }
            else {
                tetraCellSet = new TetrahedronCellSet (this.cellIndices);
            }
            addCellDataToSet (tetraCellSet);
            return tetraCellSet;	
            
        }
        
        /**
         * Eight indices per hexahedron. Example: numCells 2 at offset 0 needs 16 coordinates and
         * gives HexahedronCellSet(2).
         */
        CellSetBase createHexahedronCellSet (int numVerts)
        {
            HexahedronCellSet hexaCellSet;
            // check for unexpected offsets array
            if (this.offsets != null)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_OFFSETS_ARRAY, 
                            "encountered unexpected offset array in quadrilateral cell set");
            // number of required verts if implicitly built
            int nRequiredVerts = this.numCells * 8;
            int nExplicitVerts = (this.indices == null)? 0 : this.indices.getNumValues();
            // verts passed in must be in groups of 8
            if ((nExplicitVerts % 8) != 0)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "invalid indices array size, array does not contain complete set of quadrilaterals");                    
            if (configureImplicitCells (nRequiredVerts,nExplicitVerts, numVerts, false)) {
                // build an implicit cell set
                hexaCellSet = new HexahedronCellSet (this.implicitCellCount/8);
            }
            else {
                hexaCellSet = new HexahedronCellSet (this.cellIndices);
            }
            addCellDataToSet (hexaCellSet);
            return hexaCellSet;	
            
        }
        
        /**
         * Same rules as the quadrilateral mesh, but with three dimensions or a three-dimensional
         * indices array.
         */
        CellSetBase createHexahedronMeshCellSet (int numVerts) {
            HexahedronMeshCellSet hexaMeshCellSet;
            // check for unexpected offsets array
            if (this.offsets != null)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_OFFSETS_ARRAY, 
                            "encountered unexpected offset array in hexahedron mesh cell set");
            // check for unexpected implicit cells
            if (this.numCells > 0)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_UNEXPECTED_IMPLICIT_CELLS, 
                            "encountered unexpected implicit cells in hexahedron mesh cell set");
            
            int nImplicitDims = (this.implicitDimensions == null)? 0 : this.implicitDimensions.getNumDimensions();
            if (nImplicitDims > 0 && this.indices != null)
                // they can't send implicit and explicit sized mesh cellsets	
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY, 
                            "cannot define both implicit and explicit cells in hexahedron mesh cell set");
            
            if (nImplicitDims > 0) {
                 int xDim = this.implicitDimensions.getDimension(0);
                 int yDim = this.implicitDimensions.getDimension(1);
                 int zDim = this.implicitDimensions.getDimension(2);
                 
                 hexaMeshCellSet = new HexahedronMeshCellSet (xDim, yDim,zDim);    
            }
            else {
                // make sure the dimensional size of the array is 3
                if (this.indices.getDimensions().getNumDimensions() != 3)
                    throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_NUM_MESH_DIMENSIONS, 
                            "a quadrilateral mesh indices must be three dimensional");                                        
                hexaMeshCellSet = new HexahedronMeshCellSet (this.indices);
            }
            addCellDataToSet (hexaMeshCellSet);                   
            return hexaMeshCellSet;
        }
        
        /**
         * Polygons are always built from an explicit index array, so forceExplicit is true and the
         * boolean result is ignored. An implicit polygon uses numCells+2 consecutive vertices:
         * numCells 3 at offset 1 gives indices 1 to 5 as one five-cornered polygon. Offsets are
         * passed only when they split the indices into two or more polygons.
         */
        CellSetBase createConvexPolygonCellSet (int numVerts) {
            ConvexPolygonCellSet convexPolygonCellSet;
            // calculate the number of polygons defined by this cell set
            int nPolygons = (this.offsets == null)? 1 : (this.offsets.getNumValues() - 1);
            
            // number of required indices
            int nRequiredIndices = 0;
            if (this.numCells != 0) {
                nRequiredIndices = (this.numCells + 2);
            }
            int nExplicitIndices = (this.indices == null)? 0 : this.indices.getNumValues();
            
            // polygon cell sets are always built from explicit indices
            configureImplicitCells (nRequiredIndices, nExplicitIndices, numVerts,true);
                ArrayInt o = (nPolygons > 1)? this.offsets : null;
                convexPolygonCellSet = new ConvexPolygonCellSet (this.cellIndices, o);
            addCellDataToSet (convexPolygonCellSet);                   
            return convexPolygonCellSet;
        }
         
        /**
         * Same index building as the convex case, but the offsets array is always passed, even for
         * a single polygon.
         */
        CellSetBase createNonconvexPolygonCellSet (int numVerts) {
            NonconvexPolygonCellSet nonconvexPolygonCellSet;
            
            // number of required indices
            int nRequiredIndices = 0;
            if (this.numCells != 0) {
                nRequiredIndices = (this.numCells + 2);
            }
            int nExplicitIndices = (this.indices == null)? 0 : this.indices.getNumValues();
            
            // polygon cell sets are always built from explicit indices
            configureImplicitCells (nRequiredIndices, nExplicitIndices, numVerts,true);
                nonconvexPolygonCellSet = new NonconvexPolygonCellSet (this.cellIndices, this.offsets);
            addCellDataToSet (nonconvexPolygonCellSet);                   
            return nonconvexPolygonCellSet;
        }   
            
    // attach the cell data arrays to the cell set, checking their sizes
        void addCellDataToSet (CellSetBase fieldCellSet) {
            // The cell count comes from the built cell set. Each non-null array needs exactly one
            // value per cell, and removed slots are skipped. Arrays are attached in slot order, so
            // when one array fails, the arrays before it have already been added to this cell set.
            int numCells = fieldCellSet.getNumCells();
            // verify cell data
            for (int i = 0,n = this.cellDataArrays.size(); i < n; i++) {               
                DataArray dataArray = (DataArray)this.cellDataArrays.get(i);                            
                if (dataArray != null) {
                    int nDataValues = dataArray.getNumValues();
                    if ( nDataValues != numCells) {
                        String errMessage; 
                        errMessage = "cell data array (" + Integer.toString(i) + ") has a size of ";
                        errMessage += Integer.toString(nDataValues) + " which does not match the number of cells ";
                        errMessage += Integer.toString(numCells);
                        throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_CELL_DATA,
                                errMessage);
                    }
                    fieldCellSet.addCellData (dataArray);
                }
            }
        } 
        /**
         * Builds a flat array of the implicit run followed by the stored explicit indices.
         * Example: offset 2, three implicit vertices and indices [9,1] give [2,3,4,9,1]. Only the
         * explicit part is range-checked here; the implicit part was bounded by
         * configureImplicitCells.
         */
        ArrayInt buildImplicitIndices (int nImplicitVerts, int nExplicitVerts, int nInputVerts) {
            Dimensions dims = new Dimensions (nImplicitVerts + nExplicitVerts);
            ArrayInt implicitIndices = new ArrayInt (dims);
            for (int i = 0; i < nImplicitVerts;i++)
                implicitIndices.setValue(i, i+this.offset);
            for (int i = 0; i < nExplicitVerts;i++) {
                int indice = this.indices.getValue(i);
                if (indice < 0 || indice >= nInputVerts) {                
                    String errMessage = "indice is out or range, indice[" + Integer.toString(i) + "] = " + Integer.toString(indice);
                    errMessage += ", which is not in the range 0 to " + Integer.toString(nInputVerts) + " (number of coordinates)";
                    
                    throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_OUT_OF_RANGE_INDICE,
                            errMessage);                    
                }
                implicitIndices.setValue(i+nImplicitVerts,indice);
            }
            return implicitIndices;
        }  
        /**
         * Throws at the first index outside 0 to nInputVerts-1, naming its position and value.
         * With nVerts 0 nothing is checked.
         */
        void validateIndexRange (int nVerts, int nInputVerts) {
            for (int i = 0; i < nVerts;i++) {
                int indice = this.indices.getValue(i);
                if (indice < 0 || indice >= nInputVerts) {
                    String errMessage = "indice is out or range, indice[" + Integer.toString(i) + "] = " + Integer.toString(indice);
                    errMessage += ", which is not in the range 0 to " + Integer.toString(nInputVerts) + " (number of coordinates)";                    
                    throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_OUT_OF_RANGE_INDICE,
                            errMessage);                    
                }
            }
        }
             
             /**
              * Returns true only when the cells can be described by a count alone. That requires
              * offset 0, no forced explicit build, and either no stored indices or stored indices
              * that continue the run. On true, implicitCellCount is set; otherwise cellIndices is
              * set. Callers read whichever of the two matches the result.
              */
             boolean configureImplicitCells (int nRequiredVerts, int nExplicitVerts, 
                                     int nInputVerts,boolean forceExplicit) {
             // if the field has implicit cells, check that we have the correct number
             // of verts, and ordered correctly starting from offset and increasing without
             // break in order. 

             boolean processVerts = false;
             if (nRequiredVerts > 0) {
                 // the implicit verts starting at offset must fit within the coordinates
                 if ( (nRequiredVerts + offset) > nInputVerts) 
                     throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_IMPLICIT_CELLS,
                                 "not enough coordinates in field to create the specified number of implicit cells at the specified offset");
             
                 if (this.offset == 0 && !forceExplicit) {
                     if (this.indices == null) {
                         processVerts = true; 
                         this.implicitCellCount = nRequiredVerts;
                     }
                     else {
                         // indices array is defined so we can only represent it implicitly if
                         // the indices continue the implicit sequence from nRequiredVerts
                         boolean isImplicitIndices = true;
                         // Example: 6 required vertices followed by indices [6,7,8] continue the
                         // run, so implicitCellCount becomes 9 and three triangles are built.
                         // Indices [6,8,7] break the run, which gives explicit
                         // [0,1,2,3,4,5,6,8,7].
                         for (int i = 0; i < nExplicitVerts;i++) {
                             if (this.indices.getValue(i) != (i + nRequiredVerts)) {
                                 isImplicitIndices = false;
                                 break;
                             }
                         }
                         if (isImplicitIndices) {
                             processVerts = true;
                             this.implicitCellCount = nRequiredVerts + nExplicitVerts;
                         }
                         else {
                             // indices are defined and not able to process them as implicit cells
                             this.cellIndices = buildImplicitIndices (nRequiredVerts, nExplicitVerts,nInputVerts);                        
                         }
                     }
                 }            
                 else {
                     // the offset into the indices of the implicit verts is not 0 or 
                     // we were requested to process them all explicitly
                     this.cellIndices = buildImplicitIndices (nRequiredVerts, nExplicitVerts,nInputVerts);
                 }
             }
             else {
                 // all the verts are explicitly defined, perform very basic sanity check 
                 // on the verts before attempting to process them
                 validateIndexRange (nExplicitVerts, nInputVerts);
                 this.cellIndices = this.indices;
             }            
             return processVerts;
         }
         /**
          * Gives strip and polygon types an offsets array [0, n], so they start out as a single
          * strip or polygon that appendIndices can extend later. A line strip of 3 segments gets n
          * = 4 and a triangle strip of 3 triangles gets n = 5. Polygons use n = numCells + 2. With
          * explicit indices, n is the index count. Other types keep offsets null, which their
          * create methods require.
          */
         void initOffsets () {
             int numValues = 0;
             if (this.numCells > 0) {
                 if (this.cellType == CellTypeEnum.LINE_STRIP)
                     numValues = this.numCells + 1;
                 else if (this.cellType == CellTypeEnum.TRIANGLE_STRIP)
                     numValues = this.numCells + 2;
                 else if (this.cellType == CellTypeEnum.CONVEX_POLYGON)
                     numValues = this.numCells + 2;
                 else if (this.cellType == CellTypeEnum.NONCONVEX_POLYGON)
                     numValues = this.numCells + 2;    
             }
             else if (this.indices != null ) {
                 if (this.cellType == CellTypeEnum.LINE_STRIP)
                     numValues = this.indices.getNumValues();
                 else if (this.cellType == CellTypeEnum.TRIANGLE_STRIP)
                     numValues = this.indices.getNumValues();
                 else if (this.cellType == CellTypeEnum.CONVEX_POLYGON)
                     numValues = this.indices.getNumValues();
                 else if (this.cellType == CellTypeEnum.NONCONVEX_POLYGON)
                     numValues = this.indices.getNumValues();         
             }                         
             // The array starts at zero length, so the two pushBack calls leave exactly [0,
             // numValues].
             if (numValues > 0) {
                 Dimensions dims = new Dimensions (0);
                 this.offsets = new ArrayInt (dims);
                 this.offsets.pushBack(0);
                 this.offsets.pushBack(numValues);
             }
         }
         void checkOffsetsAndIndices (CellTypeEnum cellType, ArrayInt indices, ArrayInt offsets) {
        // Example: a triangle strip with 7 indices and offsets [0,3,7] passes. The first offset is
        // 0, the last equals 7, and the spans 3 and 4 both meet the minimum of 3. An offsets array
        // with fewer than 2 values, including null, fails before any value is read.
        int indicesSize = (indices == null)? 0 : indices.getNumValues();
        int offsetsSize = (offsets == null)? 0 : offsets.getNumValues();

        checkOffsetsAllowed(cellType);
        if (offsetsSize < 2)
            throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                            "offsets array must have 2 or more elements");
        int offsetValue = offsets.getValue(0);
        if (offsetValue != 0)
            throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                            "first offset value must be zero");

        offsetValue = offsets.getValue(offsetsSize-1);
        if (offsetValue != indicesSize)
            throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                            "last offset value must equal the number of indices");

        // final check of offset spacing
        for (int i = 1; i < offsetsSize; i++) {
            checkStripSize (cellType, offsets.getValue(i) - offsets.getValue(i-1));
         }
        // size the offsets array to its number of values
        offsets.setDimensions(new Dimensions (offsetsSize));
    }
         /**
          * Minimum indices per strip or polygon: 2 for a line strip, 3 for a triangle strip or
          * either polygon type. Other types pass any size, since their group sizes are checked
          * when the cell set is built.
          */
         void checkStripSize (CellTypeEnum cellType, int size) {
             if (cellType == CellTypeEnum.LINE_STRIP) {
                 if (size < 2)
                    throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                               "each line strip requires at least two indices");
            }               
             else if (cellType == CellTypeEnum.TRIANGLE_STRIP) {
                if (size < 3)
                    throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                               "each triangle strip requires at least three indices");
            }
            else if (cellType == CellTypeEnum.CONVEX_POLYGON) {
                if (size < 3)
                    throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                               "each polygon requires at least three indices");
            }
            else if (cellType == CellTypeEnum.NONCONVEX_POLYGON && size < 3)
                throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                           "each polygon requires at least three indices");

         } 
         /**
          * Mesh indices must arrive as 2-D for quadrilateral meshes or 3-D for hexahedron meshes.
          * Any other type is reshaped in place to one dimension, so a 4 by 3 array becomes 12
          * values.
          */
         void checkIndicesDimensions (CellTypeEnum cellType, ArrayInt indices) {
             int iSize  = indices.getNumValues();
             int iSizeDim  = indices.getDimensions().getNumDimensions();
             // mesh indices must keep their dimensions, all others are flattened
             if (cellType == CellTypeEnum.QUADRILATERAL_MESH) {        
                 if (iSizeDim != 2)
                     throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_NUM_MESH_DIMENSIONS,
                                 "a quadrilateral mesh's indices must be two dimensional");
             }
             else if (cellType == CellTypeEnum.HEXAHEDRON_MESH) {   
                 if (iSizeDim != 3)
                     throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_NUM_MESH_DIMENSIONS,
                                 "a hexahedron mesh indices must be three dimensional");             
             }
             else {
                 // resize array to a single dimension
                 indices.setDimensions(new Dimensions (iSize));            
             }
         } 
         /**
          * Mesh indices have a fixed shape and cannot grow. Every other type is allowed through.
          */
         void checkAppendable (CellTypeEnum cellType)    {
             if (cellType == CellTypeEnum.QUADRILATERAL_MESH)
                 throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_NUM_MESH_DIMENSIONS,
                                 "cannot append indices to a quadrilateral mesh");                 
             else if (cellType == CellTypeEnum.HEXAHEDRON_MESH)
                 throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_NUM_MESH_DIMENSIONS,
                                 "cannot append indices to a hexahedron mesh");
         }
         String cellTypeName (CellTypeEnum cellType) {
             return cellType.toString();
         }    

        /**
         * Only line strips, triangle strips and the two polygon types may carry offsets. Any other
         * type raises E_INVALID_OFFSETS_ARRAY with its type name in the message.
         */
        void checkOffsetsAllowed (CellTypeEnum cellType)
        {
            String errMessage;

            if (cellType == CellTypeEnum.LINE_STRIP)
                return;
            else if (cellType == CellTypeEnum.TRIANGLE_STRIP)
                return;
            else if (cellType == CellTypeEnum.CONVEX_POLYGON)
                return;
            else if (cellType == CellTypeEnum.NONCONVEX_POLYGON)
                return;            

            errMessage = cellTypeName (cellType) + " cellset's cannot have offsets"; 
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                                errMessage);        
        }
        /**
         * Called only by the implicit-count constructor. Meshes must be sized through
         * addMeshCellSet, which uses the dimension constructors.
         */
        void checkNotMesh (CellTypeEnum cellType) {
             if (cellType == CellTypeEnum.QUADRILATERAL_MESH)
                 throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_NUM_MESH_DIMENSIONS,
                                 "use method addMeshCellSet to create quadrilateral mesh cellsets with implicit dimensions");
             else if (cellType == CellTypeEnum.HEXAHEDRON_MESH)
                 throw new ComponentException (null, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_NUM_MESH_DIMENSIONS,
                                 "use method addMeshCellSet to create hexahedron mesh cellsets with implicit dimensions");
         }
        

        /**
         * Set once by the constructor and used to choose the builder in createCellSet.
         */
        private CellTypeEnum    cellType;
        /**
         * Implicit cell count. It is 0 for explicit and mesh forms, which turns off the implicit
         * branch in configureImplicitCells.
         */
        private int                     numCells;
        /**
         * First vertex of the implicit run. A nonzero value forces explicit indices, because
         * implicit cell sets built here always start at vertex 0.
         */
        private int                     offset;
        /**
         * Non-null only for the mesh dimension constructors; the mesh builders branch on it.
         */
        private Dimensions implicitDimensions;
        private ArrayInt    indices, offsets;
        /**
         * Cell data for this cell set, indexed by the values addDataArray returns.
         */
        private Map cellDataArrays = new Map();
        /**
         * Results of configureImplicitCells, rewritten on each createCellSet call.
         * implicitCellCount holds a vertex count, not a cell count, so builders divide it or
         * subtract from it.
         */
        int   implicitCellCount;
        ArrayInt cellIndices;
    };        

    public UnstructuredFieldBuilder () {
        // Delegates with the class name as the default component name.
        this("UnstructuredFieldBuilder");
    }

    public UnstructuredFieldBuilder (String name) { 
        super(name);
        // The output source is registered with the component before any update can run, and
        // simpleUpdate later publishes the field through it. The SimpleDispatcher is built over
        // this object, which implements ISimpleDispatched.
        this.outputSource = new FieldSource (this, "outputField");        

        this._addOutputDataSource (this.outputSource);

        SimpleDispatcher dispatcher = new SimpleDispatcher(this);
        this._setDispatcher(dispatcher);        
    
    }
    
    @Override
    public synchronized void simpleUpdate () {
        // The old scene child and field are cleared first, so an exception further down leaves no
        // stale output behind.
        this.removeAllChildren();
        this.outputSource.setField(null);         

        FieldBase field=null;
        // Without coordinates, the update ends with a null output and no child node.
        if (this.coords == null)
            return;
        
        // Extents are written into the coordinate array on every update, so the latest setExtents
        // call applies.
        if (this.extents != null )
            this.coords.setExtents (this.extents);
            
        int nNodes = this.coords.getNumValues();
        UnstructuredMesh mesh = new UnstructuredMesh (this.coords);    
        field = new FieldBase (mesh);  

        // An identity matrix is skipped, so the field has no transform at all instead of an
        // identity transform.
        if (this.transform != null && !this.transform.isIdentity()) {    
            field.setTransform ( new LinearTransform (this.transform));
        }   
        // Each node array needs one value per coordinate; for example, 100 coordinates need 100
        // values. Its values and null mask are then reshaped to the coordinates' dimensions before
        // being attached.
        Dimensions dims = this.coords.getDimensions();
        for (int i = 0, n = this.nodeDataArrays.size();i < n;i++){            
            DataArray dataArray = (DataArray)this.nodeDataArrays.get(i);
            if (dataArray  != null) {
                int nDataValues = dataArray.getNumValues();
                if (nDataValues != nNodes) {
                    String errMessage; 
                    errMessage = "node data array (" + Integer.toString(i) + ") has a size of ";
                    errMessage += Integer.toString(nDataValues) + " which does not match the number of coordinates ";
                    errMessage += Integer.toString(nNodes);
                    throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_NODE_DATA,
                            errMessage);
                }
                dataArray.getValues().setDimensions(dims);
                NullMask nullMask = dataArray.getNullMask();
                if (nullMask != null) nullMask.setDimensions(dims);
                field.addNodeData(dataArray);
            }
        }
        // size counts every slot ever handed out, including removed cell sets. Three cell sets
        // added and one removed still need cell set data arrays of length 3.
        int nCellSets = this.cellSets.size();
        // verify cell set data
        for (int i = 0,n = this.cellSetDataArrays.size(); i < n; i++) {               
            DataArray dataArray = (DataArray)this.cellSetDataArrays.get(i);                                        
            if (dataArray != null) {
                int nDataValues = dataArray.getNumValues();
                if ( nDataValues != nCellSets) {
                    String errMessage; 
                    errMessage = "cell set data array (" + Integer.toString(i) + ") has a size of ";
                    errMessage += Integer.toString(nDataValues) + " which does not match the number of cell sets ";
                    errMessage += Integer.toString(nCellSets);
                    throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, UnstructuredFieldBuilder.E_INVALID_CELLSET_DATA,
                            errMessage);
                }
                mesh.addCellSetData(dataArray);
            }
        }                                
        
        // The slot index i is passed for error messages, so it matches the index returned by the
        // add methods. Empty slots are skipped.
        for (int i = 0,n = this.cellSets.size(); i < n; i++)     {
            CellSetInfo cellInfo = (CellSetInfo)this.cellSets.get(i);
            if (cellInfo != null) {
                CellSetBase cellSet = null;
                try {
                    cellSet = cellInfo.createCellSet (nNodes,i);
                }
                catch (ComponentException ce) {
                    // CellSetInfo raises errors without a component; attaching this builder before
                    // rethrowing tells the caller which component failed.
                    ce.initComponent(this);
                    throw ce;
                    }
                if (cellSet != null) 
                    mesh.addCellSet (cellSet);
            }
        }    
        // The field is published and the scene node added only after every check has passed.
        this.outputSource.setField(field);   
        GeometrySceneNode node = new GeometrySceneNode (field);
        this.addChild(node);  
    }
    
    /*
     * 
     * Re-initializes the builder by removing all vertices, cell sets and data arrays.
     *
     */
    public final synchronized void reset()
    {
        // Clears coordinates and all three Maps, so index numbering restarts at 0. Transform and
        // extents are kept.
        this.clearFields();
        this.sendUpdateNeeded();
    }

    /**
     * Converts the 2-D points to PointFloat3 through ArrayUtil and maps any conversion failure to
     * E_INVALID_COORDS. Null entries come back in the mask. The result goes through setCoords, so
     * it appends when coordinates already exist.
     */
    final synchronized void setVertsFromFloat2(PointFloat2[] verts)
    {      
        ArrayUtil.Result vals;
        try {
            vals = ArrayUtil.createArray(PointFloat3.class, verts);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_COORDS, ex.getMessage());
        }        

       this.setCoords ((ArrayPointFloat3)vals.getArray(),vals.getNullMask());

    }

    /**
     * A null or empty array discards all coordinates. Otherwise, a mask is created only at the
     * first null entry: [p0, null, p2] gives a mask marking position 1. setCoords appends when
     * coordinates already exist.
     */
    final synchronized void setVerts(PointFloat3[] verts)
    {
        if (verts == null || verts.length == 0) {
            this.coords = null;
            this.sendUpdateNeeded();
            return;
        }
        NullMask nullMask = null;
        int nValues = verts.length;
        for (int i = 0; i < nValues;i++) {
            if (verts[i] != null)
                continue;
            if (nullMask == null)
                nullMask = new NullMask (nValues);
            nullMask.setNull(i, true);
        }
        this.setCoords (new ArrayPointFloat3(verts), nullMask);
        
    }

    /*
     *
     * This function appends vertices to the builders internal list.
     *
     */
    public final synchronized void appendVerts(Object verts)
    {
        // Accepts any input ArrayUtil can turn into PointFloat3 values, with nulls recorded in the
        // mask. The points are added after any existing coordinates.
        ArrayUtil.Result vals;
        try {
            vals = ArrayUtil.createArray(PointFloat3.class, verts);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_COORDS, ex.getMessage());
        } 
        
       this.setCoords ((ArrayPointFloat3) vals.getArray(),vals.getNullMask());
    }
    
    /**
     * Negative counts or offsets are rejected before the record is built. The returned slot index
     * is the handle the append, data and remove methods take. Errors from CellSetInfo are tagged
     * with this component before rethrowing.
     */
    public final synchronized int addCellSet (int numCells, int  offSet,CellTypeEnum cellSetType)
    {      
        CellSetInfo cellSpec = null;

        if (numCells < 0 || offSet < 0) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                           UnstructuredFieldBuilder.E_INVALID_IMPLICIT_CELLS, "both numCells and offSet must be non negative");
        }

        try {
            cellSpec = new CellSetInfo (cellSetType,numCells,offSet);
        }
        catch (ComponentException ce) {
            ce.initComponent(this);
            throw ce;
        }

        int cellSetIndex = this.cellSets.put(cellSpec);
        this.sendUpdateNeeded();
        return cellSetIndex;
    }    

    /**
     * Indices are converted to int, and any null entry is rejected, since every index must name a
     * vertex. The type-specific checks in CellSetInfo run before the slot is allocated, so a
     * rejected call leaves no empty slot.
     */
    public final synchronized int addCellSetWithIndices (Object indices, CellTypeEnum cellSetType)
    {      
        ArrayUtil.Result vals;
        try {
            vals = ArrayUtil.createArray(int.class, indices);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY, ex.getMessage());
        } 

        if (vals.getNullMask() != null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "invalid null values in indices array");            

        CellSetInfo cellSpec = null;

        try {
            cellSpec = new CellSetInfo (cellSetType,(ArrayInt)vals.getArray());
        }
        catch (ComponentException ce) {
            ce.initComponent(this);
            throw ce;
        }

        int cellSetIndex = this.cellSets.put(cellSpec);
        this.sendUpdateNeeded();
        return cellSetIndex;
    }    
    /**
     * Indices and offsets are converted and null-checked separately, each with its own error code.
     * CellSetInfo then checks that the offsets start at 0, end at the index count and give every
     * strip its minimum size.
     */
    public final synchronized int addCellSetWithOffsets (Object indices, Object offsets,
                                            CellTypeEnum cellSetType) {
        ArrayUtil.Result iResult, oResult;
        try {
            iResult = ArrayUtil.createArray(int.class, indices);
            }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            ex.getMessage());
            }
        if (iResult.getNullMask() != null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "invalid null values in indices array");
        
        try {
            oResult = ArrayUtil.createArray(int.class, offsets);
            }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                            ex.getMessage());
            }
        if (oResult.getNullMask() != null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                            "invalid null values in offsets array");
        
        CellSetInfo cellSpec = null;

        try {
            cellSpec = new CellSetInfo (cellSetType,(ArrayInt)iResult.getArray(),
                                        (ArrayInt)oResult.getArray());

        }
        catch (ComponentException ce) {
            ce.initComponent(this);
            throw ce;
        }

        int cellSetIndex = this.cellSets.put(cellSpec);
        this.sendUpdateNeeded();
        return cellSetIndex;         
    }
    /**
     * Only the two mesh types are accepted. A quadrilateral mesh takes xDim and yDim; a hexahedron
     * mesh through this two-dimension overload gets a third dimension of 0.
     */
    public final synchronized int addMeshCellSet (int xDim, int yDim, CellTypeEnum cellSetType)
    {
        CellSetInfo cellSpec = null;
        if (cellSetType == CellTypeEnum.QUADRILATERAL_MESH) {
            cellSpec = new CellSetInfo (xDim,yDim);
        }
        else if (cellSetType == CellTypeEnum.HEXAHEDRON_MESH) {
            // Create Hexahedron mesh with a third dimension of zero.
        	cellSpec = new CellSetInfo (xDim,yDim, 0);
        }
        else {
           throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                       UnstructuredFieldBuilder.E_INVALID_CELLSET_TYPE,
                       "can only create Quadrilateral and Hexahedron mesh types");
        }

        int cellSetIndex = this.cellSets.put(cellSpec);
        this.sendUpdateNeeded();
        return cellSetIndex;
    }
    /**
     * Three dimensions are valid only for a hexahedron mesh; any other type raises
     * E_INVALID_CELLSET_TYPE.
     */
    public final synchronized int addMeshCellSet (int xDim, int yDim, int zDim, CellTypeEnum cellSetType) {

        if (cellSetType == CellTypeEnum.HEXAHEDRON_MESH) { 
            CellSetInfo cellSpec = new CellSetInfo (xDim,yDim, zDim);

            int cellSetIndex = this.cellSets.put(cellSpec);
            this.sendUpdateNeeded();
            return cellSetIndex;
        }
        else {
           throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                       UnstructuredFieldBuilder.E_INVALID_CELLSET_TYPE,
                       "can only create Hexahedron mesh types");
        }
    }
    /**
     * Explicit mesh indices are shaped by dims. The index count must equal the product of the
     * dimensions, so dims {3,4} need exactly 12 indices. After reshaping, CellSetInfo requires 2
     * dimensions for a quadrilateral mesh and 3 for a hexahedron mesh.
     */
    public final synchronized int addMeshCellSet (int[] dims, Object indices, CellTypeEnum cellSetType) {
        // Null or negative dimensions fail before any index conversion; zero dimensions are
        // allowed.
        Dimensions dimensions = createDimensions (dims);
        ArrayUtil.Result vals;
        try {        
            vals = ArrayUtil.createArray(int.class, indices);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY, ex.getMessage());
        }

        if (vals.getNullMask() != null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "invalid null values in indices array");

        ArrayInt iArray = new ArrayInt (vals.getArray());

        int nIndices  = iArray.getNumValues();
        if ( nIndices != dimensions.calculateProduct() )
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "dimensions do not match indices array size");
        iArray.setDimensions(dimensions);

        CellSetInfo cellSpec = null;

        try {
        cellSpec = new CellSetInfo (cellSetType, iArray);
        }
        catch (ComponentException ce) {
            ce.initComponent(this);
            throw ce;
        }

        int cellSetIndex = this.cellSets.put(cellSpec);
        this.sendUpdateNeeded();
        return cellSetIndex;        

    }    
    public final synchronized void removeCellSet (int  cellSetIndex) {
        // The slot is emptied, not compacted, so the other cell set indices stay valid. A second
        // removal of the same index finds null and throws.
        CellSetInfo cellSpec = (CellSetInfo)this.cellSets.remove (cellSetIndex);
        if (cellSpec == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_INDEX, 
                        "invalid cell set index");
        this.sendUpdateNeeded();
    }
    public final synchronized void appendIndices (int cellSetIndex, Object indices)    {
        // The cell set index is checked before the indices are converted. The indices are then
        // converted, null-checked and handed to CellSetInfo.appendIndices, where mesh types are
        // rejected and strip types gain a new offset entry.
        CellSetInfo cellSpec = (CellSetInfo)this.cellSets.get(cellSetIndex);
        if (cellSpec == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_INDEX, 
                        "invalid cell set index");
        ArrayUtil.Result vals;
        try {
            vals = ArrayUtil.createArray(int.class, indices);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY, ex.getMessage());
        }

        if (vals.getNullMask() != null)
        throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                        "invalid null values in indices array");        
        try {
            cellSpec.appendIndices((ArrayInt)vals.getArray());
        }
        catch (ComponentException ce) {
            ce.initComponent(this);
            throw ce;
        }
        this.sendUpdateNeeded();
    }
    public final synchronized void appendIndicesAndOffSets (int cellSetIndex, Object indices, Object offsets)
    {
        // Same checks as appendIndices, but for several strips or polygons at once; the given
        // offsets must start at 0 and end at the length of these indices.
        CellSetInfo cellSpec = (CellSetInfo)this.cellSets.get(cellSetIndex);
        if (cellSpec == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_INDEX, 
                        "invalid cell set index");
        ArrayUtil.Result iResult, oResult;
        try {
            iResult = ArrayUtil.createArray(int.class, indices);
            }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY, ex.getMessage());
        }
        if (iResult.getNullMask() != null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDICES_ARRAY,
                            "invalid null values in indices array"); 
        
        try {
            oResult = ArrayUtil.createArray(int.class, offsets);
            }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY, ex.getMessage());
        }
        if (oResult.getNullMask() != null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_OFFSETS_ARRAY,
                            "invalid null values in indices array");         
        
        // combines indices/offsets with existing
        try {
            cellSpec.appendIndicesAndOffSets ((ArrayInt)iResult.getArray(), 
                                          (ArrayInt)oResult.getArray());
        }
        catch (ComponentException ce) {
            ce.initComponent(this);
            throw ce;
        }
        this.sendUpdateNeeded();

    }
    public final synchronized int addCellDataArray     (int  cellSetIndex, Class<?>dataClass, 
                                             Object values, Object nullMask, DataTagEnum dataTag)
    { 
        // The data length is not checked here. It is compared with the built cell count only in
        // simpleUpdate, so data can be added before all the indices are appended. Returns the
        // index within that cell set.
        CellSetInfo cellSpec = (CellSetInfo)this.cellSets.get(cellSetIndex);
        if (cellSpec == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                                       UnstructuredFieldBuilder.E_INVALID_INDEX, "invalid cell set index");
        DataArray dataArray=null;
        try {
            dataArray = createDataArray (dataClass, values, nullMask, dataTag);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_CELL_DATA, ex.getMessage());
        }
        if (dataArray == null)    
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_CELL_DATA, "invalid cell data array");

        int dataIndex = cellSpec.addDataArray (dataArray);
        this.sendUpdateNeeded();
        return dataIndex;        
    }    

    public final synchronized void appendCellData       (int cellSetIndex, int  dataArrayIndex, Object values, Object nullValues)
    {
        // Grows an existing cell data array, converting values to its stored data class. An
        // invalid data array index raises E_INVALID_INDEX from getDataArray, outside the try
        // block.
        CellSetInfo cellSpec = (CellSetInfo)this.cellSets.get(cellSetIndex);
        if (cellSpec == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDEX, "invalid cell set index");

        DataArray dataArray = cellSpec.getDataArray (dataArrayIndex);
        try {
            this.appendArrayValues (dataArray, values, nullValues);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                    UnstructuredFieldBuilder.E_INVALID_CELL_DATA, ex.getMessage());
        }       
    }           
    public final synchronized void removeCellDataArray   (int cellSetIndex, int  dataArrayIndex)
    {
           // Removes one data array from a cell set, leaving its slot empty so the other data
           // indices keep their values.
           CellSetInfo cellSpec = (CellSetInfo)this.cellSets.get(cellSetIndex);
        if (cellSpec == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDEX, "invalid cell set index");
        cellSpec.removeDataArray (dataArrayIndex);
        this.sendUpdateNeeded();
    }    

    public final synchronized int addNodeDataArray     (Class<?> dataClass, 
                                             Object values, Object nullValues, DataTagEnum tag)
    {
        // Node data needs one value per coordinate, but that is only checked during simpleUpdate.
        // Returns the slot index used by appendNodeData and removeNodeDataArray.
        DataArray dataArray = null;
        try {
            dataArray = createDataArray (dataClass, values, nullValues, tag);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_NODE_DATA, ex.getMessage());
        }
        if (dataArray == null)    
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_NODE_DATA, "invalid node data array");

        int dataArrayIndex = this.nodeDataArrays.put(dataArray);
        this.sendUpdateNeeded();
        return dataArrayIndex;
    }

    public final synchronized void appendNodeData       (int  dataArrayIndex, Object values, Object nullValues)
    {
           // Appended values are converted to the array's existing data class, so the element type
           // cannot change after creation.
           DataArray dataArray = (DataArray)this.nodeDataArrays.get(dataArrayIndex);
           if (dataArray == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_INDEX, "invalid data array index");        

        try {
            this.appendArrayValues (dataArray, values, nullValues);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                UnstructuredFieldBuilder.E_INVALID_NODE_DATA, ex.getMessage());
        }       
    }    

    public final synchronized void removeNodeDataArray   (int  dataArrayIndex)
    {
        // Empties the slot. simpleUpdate skips it, and later node data indices are unaffected.
        DataArray dataArray = (DataArray)this.nodeDataArrays.remove(dataArrayIndex);

        if (dataArray == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDEX, "invalid data array index");
        this.sendUpdateNeeded();
    }    
    

    public final synchronized int addCellSetDataArray     (Class<?>dataClass, 
                                            Object values, Object nullValues, DataTagEnum tag)
    {
        // Cell set data holds one value per cell set slot, as checked in simpleUpdate against the
        // slot count.
        DataArray dataArray = null;
        try {
            dataArray = createDataArray (dataClass, values, nullValues, tag);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_CELLSET_DATA, ex.getMessage());
        }
        if (dataArray == null)    
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_CELLSET_DATA, "invalid node data array");

        int dataArrayIndex = this.cellSetDataArrays.put(dataArray);
        this.sendUpdateNeeded();
        return dataArrayIndex;
    }   

    public final synchronized  void appendCellSetData       (int dataArrayIndex, Object values, Object nullValues)
    {
           // Same append path as node data, reporting failures as E_INVALID_CELLSET_DATA.
           DataArray dataArray = (DataArray)this.cellSetDataArrays.get(dataArrayIndex);
           if (dataArray == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_INDEX, "invalid cell set data array index");        

        try {
            this.appendArrayValues (dataArray, values, nullValues);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                UnstructuredFieldBuilder.E_INVALID_CELLSET_DATA, ex.getMessage());
        } 
    }    
    
    public final synchronized void removeCellSetDataArray   (int  dataArrayIndex)
    {
           // Empties the cell set data slot without renumbering the others.
           DataArray dataArray = (DataArray)this.cellSetDataArrays.remove(dataArrayIndex);

        if (dataArray == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_INDEX, "invalid cell set data array index");
        this.sendUpdateNeeded();
    }

    final synchronized void setExtentsFromFloat2 (PointFloat2[] extents) {
        // Converts 2-D points to PointFloat3. Null entries are refused, because the two extent
        // points must both be present.
        ArrayUtil.Result result;
        try {
            result = ArrayUtil.createArray(PointFloat3.class, extents);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_EXTENTS, ex.getMessage());
        }
        if (result.getNullMask() != null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_EXTENTS, "null values not permitted in extents array");
        
        setExtentsArray ((ArrayPointFloat3)result.getArray());
    }
    
    final synchronized void setExtentsFromFloat3 (PointFloat3[] extents) {
        // The array is wrapped directly without a conversion step; setExtentsArray still requires
        // exactly two points.
        this.setExtentsArray (new ArrayPointFloat3(extents));        
    }
    
    public final synchronized void setExtents (Object extents) {
        // Accepts any input ArrayUtil converts to PointFloat3. As the error text says, the two
        // points are the minimum and maximum extents.
        ArrayUtil.Result result;
        try {
            result = ArrayUtil.createArray(PointFloat3.class, extents);
        }
        catch (Exception ex) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_EXTENTS, ex.getMessage());
        }
        if (result.getNullMask() != null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                            UnstructuredFieldBuilder.E_INVALID_EXTENTS, "null values not permitted in extents array");
        
        setExtentsArray ((ArrayPointFloat3)result.getArray());
    }    

    public final synchronized void setTransform (Object trans) {
        // Null clears the transform. Otherwise exactly 16 non-null doubles are required, and they
        // are handed to Matrix4x4 in the order given.
        if (trans == null)
            this.transform = null;
        else { 
            ArrayUtil.Result vals;
            try {
                vals = ArrayUtil.createArray(double.class, trans);
            }
            catch (Exception ex) {
                throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                                UnstructuredFieldBuilder.E_INVALID_TRANSFORM, ex.getMessage());
            }
            if (vals.getNullMask() != null)
                throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                                UnstructuredFieldBuilder.E_INVALID_TRANSFORM, "invalid null values in transform");

            ArrayDouble a = new ArrayDouble(vals.getArray());
            if ( a.getNumValues() != 16)
                throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                                UnstructuredFieldBuilder.E_INVALID_TRANSFORM, 
                                "transform matrix should be 4x4, with exactly 16 values");                

            this.transform = new Matrix4x4 (a.getNativeArrayDouble());
        }
        this.sendUpdateNeeded();        

    }

    // Get the outputField data source.
    public synchronized IFieldSource getOutputField  (){
        return this.outputSource;
    }
     
    // Get the number of vertices in the built field
    public synchronized int getNumVerts  (){
        // Returns 0 before any vertices are set or after reset.
        return (this.coords!=null)? this.coords.getNumValues():0;
    }


    @Override
    public synchronized String getReleaseInfo(){
        return releaseInfo;
    }   
    
    /**
     * Converts using the target array's own data class, so the appended values match its element
     * type, and then signals that an update is needed.
     */
    private void appendArrayValues (DataArray dataArray, Object values, Object nullValues) {

        ArrayUtil.Result vals;
        vals = ArrayUtil.createArray (dataArray.getDataClass (), values,nullValues);

        dataArray.appendArray (vals.getArray(), vals.getNullMask());
        this.sendUpdateNeeded();                
    }
    
    /**
     * The first call wraps the points in a new DataArray; later calls append points and mask to
     * it. A null mask means no entries are null.
     */
    private final void setCoords (ArrayPointFloat3 points, NullMask mask) throws ComponentException   {
          if (this.coords == null) {
            this.coords = new DataArray (points);
            this.coords.setNullMask(mask);
        }
        else
            this.coords.appendArray(points, mask);
         this.sendUpdateNeeded();
    }
    
    /**
     * The null mask is set only when conversion produced one, and the tag is applied in every
     * case. Conversion exceptions propagate to callers, which wrap them with their own error
     * codes.
     */
    private DataArray createDataArray (Class<?> dataClass, Object values,Object nullValues,DataTagEnum tag)    {
        ArrayUtil.Result vals;
        vals = ArrayUtil.createArray (dataClass, values,nullValues);
        DataArray dataArray = new DataArray (vals.getArray());        
        NullMask mask = vals.getNullMask();
        if (mask != null)
            dataArray.setNullMask(vals.getNullMask());
        dataArray.setTag (tag);
        return dataArray;
    }
    private void clearFields ()
    {
        // New Maps restart slot numbering at 0, so handles returned before reset no longer refer
        // to anything.
        this.coords = null;
        this.cellSetDataArrays = new Map();
        this.nodeDataArrays = new Map();
        this.cellSets = new Map();
    }

    private Dimensions createDimensions (int[] dims){
        if ( dims == null)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                        UnstructuredFieldBuilder.E_INVALID_DIMENSIONS, "dimensions must be non null");
        // Each dimension must be zero or more.
        for ( int i = 0;i < dims.length;i++){
            if ( dims[i] < 0)                 
                throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                                UnstructuredFieldBuilder.E_INVALID_DIMENSIONS, "dimension may not be negative");        
        }
    
        return new Dimensions(dims);
    }
    
    private void setExtentsArray (ArrayPointFloat3 extents){
        // Exactly two points are required, minimum then maximum. The array is stored and applied
        // to the coordinates at the next update.
        if (extents == null || extents.getNumValues() != 2)
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT,
                                UnstructuredFieldBuilder.E_INVALID_EXTENTS, 
                                "invalid extents array, only 2 values (the minimum and maximum extents) should be defined");
    
        this.extents = extents;
        this.sendUpdateNeeded();        
    }
   
    /**
     * An append-only slot table. put returns the next index, and remove empties a slot without
     * reusing it, so every returned index stays stable. size reports how many slots were handed
     * out, removed ones included, and get or remove outside that range returns null.
     */
    static class Map{
        public Map (){
            this.itemCount=0;
        }
        public int size (){
            return this.itemCount;
        }
        public int put (Object value)        {
            // A full table grows by GROW_SIZE: the 257th put copies the 256 items into a 512-slot
            // array before storing.
            if (this.itemCount >= this.itemCapacity) {
                Object[] ao = new Object[this.itemCapacity + Map.GROW_SIZE];
                for (int i = 0; i < this.itemCapacity; i++)
                    ao[i] = this.items[i];
                this.itemCapacity = this.itemCapacity + GROW_SIZE;
                this.items = ao;
            }
            this.items[this.itemCount] = value;
            // Post-increment returns the slot just filled; the first put on a new Map returns 0.
            return this.itemCount++;
        }
        public Object remove (int idx) {
            Object item = null;

            if ((idx < 0) || (idx >= itemCount))
                return null;
            item = this.items[idx];
            this.items[idx] = null;
            return item;
        }
        public Object get (int idx) {
            Object item = null;
            if ((idx < 0) || (idx >= itemCount))
                return null;
             
            item = this.items[idx];
            return item;
        }                 
    
        private static int GROW_SIZE = 256;
        private int itemCapacity = GROW_SIZE;
        private int itemCount;
        private Object[] items = new Object[itemCapacity];
    }
    private static final String releaseInfo = "OV31/65479";


    /**
     * The output field source. Its field is replaced or set to null on every update.
     */
    private FieldSource outputSource;
    /**
     * Null, or an identity matrix, means simpleUpdate gives the field no transform.
     */
    private Matrix4x4 transform = null;
    /**
     * All vertices as one DataArray, grown by later vertex calls; null means there is nothing to
     * build.
     */
    private DataArray coords = null;
    private ArrayPointFloat3 extents;
    /**
     * Index-addressed stores for cell set data, node data and cell set definitions. Their slot
     * indices are the handles the public methods return and accept.
     */
    private Map cellSetDataArrays = new Map();
    private Map nodeDataArrays = new Map();
    private Map cellSets = new Map();   

}
