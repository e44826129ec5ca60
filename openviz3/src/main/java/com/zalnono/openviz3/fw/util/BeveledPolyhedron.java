/*
 * Turns a polyhedron given as vertices, edges and optional faces into point lists for drawing it
 * with bevelled (inset and rounded) edges and corners. Callers add vertices and edges, then either
 * let calcPolygons find planar faces by walking the edge graph or supply them with defineFace. The
 * edge-to-face lists in m_edges and the consistent winding set by orientFaces underlie every later
 * step. The protected getAll methods then build inset faces from getPolygonCorners, tessellated
 * edge strips from getEdgeBevelPoints and triangulated corner patches from addVertexBevel, caching
 * inset corners per polygon; adding a vertex or edge sets m_edgesDirty, which computeEdgeFaces
 * clears after rebuilding. Public vertex indices get m_vertexOffset added and, when duplicates are
 * disallowed, pass through vertexRemap; geometric failures are thrown as BevException and turned
 * into a null result by every getAll method except getAllOutlineEdges.
 */
package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class BeveledPolyhedron {

    /**
     * Indices into the displacements array of Edge, which holds distance0_0, distance0_1,
     * distance1_0 and distance1_1 in that order as passed to defineEdge.
     */
    static final byte DISP_FIRST = 0;
    static final byte DISP_SECOND = 1;
    static final byte DISP_THIRD = 2;
    static final byte DISP_FOURTH = 3;

    /**
     * Set by addVertex, defineEdge and clear; computeEdgeFaces does nothing while it is false and
     * clears it after rebuilding, and getPolygonCorners rebuilds its cache while it is set.
     */
    private boolean m_edgesDirty;
    /**
     * Stored inverted from the public flag, so false, the value clear sets, means duplicates are
     * allowed; when true, addVertex merges equal coordinates and every index-mapping helper reads
     * vertexRemap.
     */
    private boolean m_noDuplicateVerts;
    /**
     * A Vertex's own index always equals its position here, because addVertex passes
     * m_vertices.size() as the index before appending.
     */
    protected VectorVertex m_vertices;
    /**
     * Keys compare only by the sorted vertex pair, so (3,7) and (7,3) find the same entry; each
     * value lists the polygons that use the edge and carries the Edge with its displacements and
     * defining direction.
     */
    protected EdgeMap m_edges;
    /**
     * Polygon key to inset corner points, one per polygon vertex in polygon order; a polygon whose
     * corners could not be computed has no entry, so its lookup returns null.
     */
    private MapIntVectorPoint3d polygonCornerCache;
    /**
     * Coordinates to internal vertex index, filled only while duplicates are disallowed.
     */
    private MapVector3dInt vertexLookup;
    /**
     * Polygon key to vertex index list; TreeMap ordering makes iteration ascending by key.
     */
    protected PolygonList m_polygonList;
    /**
     * Each entry is an unordered set of internal vertex indices; a found polygon whose set equals
     * or contains one of them is dropped.
     */
    private TreeSet<VertexSet> m_excludedFaces;
    /**
     * Entry k holds the internal vertex index for the k-th addVertex call made while duplicates
     * were disallowed, so repeated coordinates give several handles for one vertex.
     */
    private VectorInt vertexRemap;
    /**
     * Mapped vertex indices of the reference face; its first two entries give the direction
     * orientFaces imposes on that face.
     */
    private int[] m_referenceFace;
    /**
     * Key of the reference face in m_polygonList, or -1 when there is none.
     */
    private int m_referenceFaceIndex;
    /**
     * Exponent n; each bevel row has 2^n+1 points.
     */
    private int m_tesselations;
    /**
     * Added to every vertex index a caller passes to defineEdge, defineFace, excludeFace or
     * setReferenceFace.
     */
    private int m_vertexOffset;
    /**
     * Bevel distance used by the defineEdge overloads that take no distance.
     */
    private float m_defaultBevelWidth;

    /**
     * All fields are set by clear, so construction and a later reset give the same empty state.
     */
    public BeveledPolyhedron() {
        // Initialize the data structures
        clear();
    }

    /******************************************************************************
    Public class methods
    ******************************************************************************/

    /******************************************************************************
    Set the offset to be added to all vertex indexes passed to public class methods.
    ******************************************************************************/

    public void setVertexOffset(int offset) {
        // The offset is applied when indices are mapped, not in addVertex, whose return value
        // never includes it; with offset 10 a later defineEdge(2,5) uses vertices 12 and 15, or
        // vertexRemap entries 12 and 15 when duplicates are disallowed.
        m_vertexOffset = offset;
    }
    public int getVertexOffset() {
        return m_vertexOffset;
    }

    /******************************************************************************
    Allow or disallow duplicate vertices to be added.  The default is to allow
    duplicate vertices.  If duplicates are not allowed, then each vertex 
    specified by the user is checked against a map containing previously defined 
    vertices; if the vertex has already been defined, the object will map it to 
    the existing vertex instead of creating a duplicate.
    ******************************************************************************/
    public void setAllowDuplicateVerts(boolean bAllow) {
        // Only vertices added while duplicates are disallowed get vertexRemap entries, and index
        // mapping reads vertexRemap only in that mode, so the flag must not change between adding
        // vertices and referring to them.
        m_noDuplicateVerts = !bAllow;
    }
    public boolean isAllowDuplicateVerts() {
        return !m_noDuplicateVerts;
    }

    /******************************************************************************
    Define a vertex of the polyhedron and return its index.
    ******************************************************************************/
    public int addVertex(double v0, double v1, double v2) { return addVertex(v0,v1,v2,true); }
    /**
     * With duplicates disallowed the returned value is a handle into vertexRemap rather than the
     * internal index: adding A, B and A again stores two vertices, fills vertexRemap with 0, 1, 0
     * and returns 0, 1 and 2, so defineEdge(1,2) connects internal vertices 1 and 0.
     */
    public int addVertex(double v0, double v1, double v2, boolean isVisible) {
        
        // The next free internal slot, which is also the new Vertex's index.
        int returnIndex = m_vertices.size();
        
        if (m_noDuplicateVerts) {
        
            Vector3d vertex = new Vector3d(v0,v1,v2);
            // An exact-coordinate lookup using the TreeMap ordering of Vector3d, so only
            // coordinates that compare as equal merge; nearly equal ones become separate vertices.
            Integer currentIndex = vertexLookup.get(vertex);

            // store the vertex in the bevel vertices, and also the look-up map
            if (currentIndex != null)
                returnIndex = currentIndex.intValue();
            else {  
                vertexLookup.putIndex(vertex,returnIndex);
                m_vertices.add(new Vertex(
                    returnIndex,
                    v0,v1,v2,isVisible));
                m_edgesDirty = true; // new vertex invalidates edges/polygons.
            }	

            // Appended on every call, repeat or not, so each call gets its own handle equal to the
            // call count minus one.
            vertexRemap.addValue(returnIndex);
            return vertexRemap.size() - 1;
        
        }
        
        else {

            // Internal index and returned handle coincide here, and vertexRemap is left untouched.
            m_vertices.add(new Vertex(
                returnIndex,
                v0,v1,v2,isVisible));
            m_edgesDirty = true;    // new vertex invalidates edges/polygons.
            return returnIndex;	
        }		
    }

    /******************************************************************************
    Define an edge between two vertices of the polyhedron, optionally with the
    bevel distances at each end of the edge.
    ******************************************************************************/
    public boolean defineEdge(int index0, int index1, boolean isSmooth, boolean isVisible) {
        // All four distances take the default width as it is at call time, so changing the default
        // later does not alter edges already defined.
        return defineEdge(index0,index1,m_defaultBevelWidth,m_defaultBevelWidth,m_defaultBevelWidth,m_defaultBevelWidth,isSmooth,isVisible);
    }
    public boolean defineEdge(int index0, int index1,boolean isSmooth) {
        return defineEdge(index0,index1,isSmooth,true);
    }
    /**
     * Smooth and visible, with the default width.
     */
    public boolean defineEdge(int index0, int index1) {
        return defineEdge(index0,index1,true,true);
    }
    public boolean defineEdge(int index0, int index1,float distance, boolean isSmooth) {
        return defineEdge(index0,index1,distance,distance,distance,distance,isSmooth,true);
    }
    public boolean defineEdge(int index0, int index1,float distance, boolean isSmooth, boolean isVisible) {
        return defineEdge(index0,index1,distance,distance,distance,distance,isSmooth,isVisible);
    }
    /**
     * distanceStart fills distance0_0 and distance0_1 and distanceEnd fills distance1_0 and
     * distance1_1; by the mapping in calcPolygonVertices that insets one adjacent face by the
     * first width and the other face by the second.
     */
    public boolean defineEdge(int index0, int index1,float distanceStart, float distanceEnd,boolean isSmooth, boolean isVisible) {
        return defineEdge(index0,index1,distanceStart,distanceStart,distanceEnd,distanceEnd,isSmooth,isVisible);
    }
    public boolean defineEdge(int index0, int index1,float distanceStart, float distanceEnd,boolean isSmooth) {
        return defineEdge(index0,index1,distanceStart,distanceEnd,isSmooth,true);
    }
    /**
     * Returns false only when the two raw indices are equal; merged, repeated and new edges all
     * return true. After the zero-filling below, a single width such as (0.2,0,0,0) becomes 0.2
     * everywhere, while (0,0.3,0,0) only copies into distance1_1. In calcPolygonVertices the face
     * running from index1 to index0 is inset by distance0_0 at index0 and distance0_1 at index1,
     * and the face running from index0 to index1 by distance1_0 and distance1_1.
     */
    public boolean defineEdge(int index0, int index1,float distance0_0, float distance0_1,float distance1_0,float distance1_1, boolean isSmooth, boolean isVisible) {

        // Checked before mapping, because the Edge constructor throws for a loop.
        if (index0 == index1)
            return false;
        
        index0 = mapVertexIndex(index0);
        index1 = mapVertexIndex(index1);
        
        // With duplicates disallowed two handles can name one vertex, such as 0 and 2 in the
        // addVertex example; no edge is stored because Edge rejects equal ends.
        if (index0 == index1)
            return true;    // not an error condition.
        
        // The repeat check runs only with duplicates disallowed; otherwise the new Edge replaces
        // the stored value.
        if (m_noDuplicateVerts && m_edges.containsKey(new Edge(index0,index1)))
            return true;

        // it is permissible to only specifiy the distance0_0 parameter, in which
        //  case the other distances will automatically be the same thing.
        if (distance0_0 > 0) {
            if (distance1_0 == 0)
                distance1_0 = distance0_0;
            if (distance0_1 == 0)
                distance0_1 = distance0_0;
            if (distance1_1 == 0)
                distance1_1 = distance0_0;
        }
        else if (distance0_1 > 0) {
            if (distance1_1 == 0)
                distance1_1 = distance0_1;
        }

        // Adjacency is kept in both directions; collectPolygons walks it and countVertexSides
        // reads it.
        m_vertices.get(index0).addConnection(index1);
        m_vertices.get(index1).addConnection(index0);
        
        // The stored value keeps this Edge, so its displacements and its index0-to-index1
        // direction are what calcPolygonVertices and countVertexSides read back through getEdge.
        m_edges.putEmpty(new Edge(index0,index1,distance0_0,distance0_1,distance1_0,distance1_1,isSmooth,isVisible));
        
        m_edgesDirty = true; // new edge invalidates edges/polygons.

        return true;
    }
    /**
     * Stored as float; only defineEdge calls made afterwards pick it up.
     */
    public void setDefaultBevelWidth(double bevelWidth) {
        m_defaultBevelWidth = (float)bevelWidth;
    }
    public double getDefaultBevelWidth() {
        return m_defaultBevelWidth;
    }

    /******************************************************************************
    Generate the bounding polygons of the polyhedron from its vertices and edges,
    and orient them consistently.
    ******************************************************************************/

    public void calcPolygons() {
        // Every vertex starts a depth-first walk, so a face is found from each of its vertices in
        // both directions; filterPolygons keeps one per vertex set and drops open paths. The
        // result replaces m_polygonList, discarding faces added with defineFace, and
        // computeEdgeFaces rebuilds its lists only while m_edgesDirty is set.
        int i, nVerts = m_vertices.size();
        PolygonList polygons = new PolygonList();

        for (i=0; i<nVerts; i++) {
            // polygons.size() is the key for the first path from vertex i; branches of the walk
            // add further keys.
            collectPolygons(i,-1,polygons,polygons.size());
        }
        polygons = filterPolygons(polygons);
        computeEdgeFaces(polygons);
        // Orientation reads the edge-to-face lists just built, so it must follow computeEdgeFaces.
        orientFaces(polygons);
        m_polygonList = polygons;
    }

    /******************************************************************************
    Print a line to standard output.
    ******************************************************************************/
    protected void printFile(String str) {
        System.out.println(str);
    }

    /******************************************************************************
    Exclude the specified set of vertex indices from being a polygon. 
    Input:
    pvi: array of vertex indices.
    ******************************************************************************/
    public void excludeFace(int[] pvi) {
        // Works on a copy because the mapping rewrites the array in place, leaving the caller's
        // array unchanged; index order is irrelevant since a VertexSet is sorted. Must precede
        // calcPolygons, which reads the exclusions both during the walk and in filterPolygons.
        int[] pvj = new int[pvi.length];
        ArrayUtil.arraycopy(pvi,0,pvj,0,pvi.length);
        mapVertexIndices(pvj);
        m_excludedFaces.add(new VertexSet(pvj,-1));
    }
    public void excludeFace(String str) {
        // Any non-digit separates numbers, so "0,1,2" and "0 1 2" exclude the same face.
        excludeFace(parseIntsFromString(str));
    }

    /******************************************************************************
    Specify the reference face whose vertex order is used when orienting the 
    bounding polygons.
    ******************************************************************************/
    public void setReferenceFace(String str) {
        // Matches by vertex set among the current polygons and stores the first matching key; with
        // no match m_referenceFaceIndex keeps its previous value. The mapped indices stay in
        // m_referenceFace so a later calcPolygons can find the face again after renumbering, and
        // the first two set the direction orientFaces enforces.
        m_referenceFace = parseIntsFromString(str);
        mapVertexIndices(m_referenceFace);
        VertexSet ref = new VertexSet(m_referenceFace,-1);
        Iterator itPoly;
        for (itPoly = m_polygonList.entrySet().iterator(); itPoly.hasNext(); ) {
            Map.Entry entry = (Map.Entry)itPoly.next();
            VertexSet vs = new VertexSet((PolygonIndices)entry.getValue(),-1);
            int index = ((Integer)entry.getKey()).intValue();
            if (ref.equals(vs)) {
                m_referenceFaceIndex = index;
                return;
            }
        }
    }

    /******************************************************************************
    Recompute the polygons adjacent to each edge and orient the polygons.
    ******************************************************************************/
    public void calcFaceOrientation() {
        // Use after defineFace or setReferenceFace to orient the current polygons; the
        // edge-to-face lists are rebuilt only while m_edgesDirty is set, which defineFace does not
        // set.
        computeEdgeFaces(m_polygonList);
        orientFaces(m_polygonList);
    }

    /******************************************************************************
    Define a polygonal face of the polyhedron. The vertices must be specified in
    either clockwise or counter-clockwise order around the face. 
    Input:
    str: string of vertex indices separated by non-numeric characters.
    Return:
    int: the index of the new face, or -1 if the face was not created.
    ******************************************************************************/
    public int defineFace(String str, boolean isVisible) {
        // Parsed with parseIntsFromString, so "0 1 2 3" defines a quadrilateral on handles 0 to 3.
        return defineFace(parseIntsFromString(str),isVisible);
    }
    public int defineFace(String str) {
        return defineFace(str,true);
    }
    public int defineFace(int[] pvi) {
        return defineFace(pvi,true);
    }
    public int defineFace(int[] pvi,boolean isVisible) {
        // With duplicates disallowed each index is mapped and a vertex already seen in the face is
        // dropped, keeping first occurrences: with vertexRemap 0,1,0,2 the handles 0 1 2 3 become
        // 0 1 2, and fewer than three survivors return -1 without adding. With duplicates allowed
        // there is no length check, and the stored copy is offset in place, leaving the caller's
        // array as it was. The new key is the current polygon count.
        int numVerts = pvi.length;

        if (m_noDuplicateVerts) {

            int polyIndex = m_polygonList.size();
            int[] pvj;
            int i, nIndex, k;
            SetInt polysAtVertex = new SetInt();

            pvj = new int[numVerts];
            for (i=0,nIndex=0; i<numVerts; i++) {
                k = mapVertexIndex(pvi[i]);
                if (!polysAtVertex.containsInt(k)) {
                    pvj[nIndex++] = k;
                    polysAtVertex.addInt(k);
                }
            }

            if (nIndex < 3)  // require 3 or more vertices to define a face.
                return -1;

            pvi = new int[nIndex];
            ArrayUtil.arraycopy(pvj,0,pvi,0,nIndex);  // remove any duplicate vertices.
            m_polygonList.putPolygon(polyIndex,new PolygonIndices(pvi,isVisible));
            return polyIndex;

        } else {
            int polyIndex = m_polygonList.size();
            m_polygonList.putPolygon(polyIndex,new PolygonIndices(pvi,isVisible));
            mapPolygonIndices(m_polygonList.getPolygon(polyIndex));
            return polyIndex;
        }
    }

    /******************************************************************************
    Set/get the number of tesselation levels.  The tesselations value is 
    an exponent; the number of points along a bevel is 2^n+1.
    ******************************************************************************/
    public void setTesselations(int iTesselations) {
        // With 2 each bevel row has 5 points and each triangular corner patch 16 triangles; 0
        // gives rows of 2 points, that is straight bevels.
        m_tesselations = iTesselations;
    }
    public int getTesselations() {
        return m_tesselations;
    }

    /******************************************************************************
    Reset the polyhedron to an empty state. 
    ******************************************************************************/
    public void clear() {
        // Also restores the defaults: duplicates allowed, no reference face, and width,
        // tessellation and offset all zero.
        m_noDuplicateVerts = false;
        m_edgesDirty = true;
        m_vertices = new VectorVertex();
        m_edges = new EdgeMap();
        polygonCornerCache = new MapIntVectorPoint3d();
        vertexLookup = new MapVector3dInt();
        vertexRemap = new VectorInt();
        m_polygonList = new PolygonList();
        m_excludedFaces = new TreeSet<VertexSet>();
        m_referenceFace = null;
        m_referenceFaceIndex = -1;
        m_defaultBevelWidth = 0;
        m_tesselations = 0;
        m_vertexOffset = 0;
    }
    public boolean isClear() {
        // Only the vertex list is checked.
        return (m_vertices.isEmpty());
    }

    /******************************************************************************
    Return the number of entries in the vertex remapping table.
    ******************************************************************************/
    public int numVertices() {
        // vertexRemap grows only while duplicates are disallowed, so this counts addVertex calls
        // made in that mode, repeats included, and is 0 when duplicates are allowed.
        return vertexRemap.size();
    }

    /******************************************************************************
    Get Polyhedron geometric components. 
    Input:
    bForceShow: if true, then invisible components are included.
    ******************************************************************************/
    protected VecVecPoint3d getAllEdges() { return getAllEdges(false); }
    /**
     * Returns one entry per edge in key order, preallocated so position i always matches the i-th
     * edge; an invisible edge, unless forced, or an edge with no bevel strip leaves its entry
     * empty. A filled entry interleaves the two bevel rows, 2·(2^n+1) points. Any BevException
     * makes the whole result null.
     */
    protected VecVecPoint3d getAllEdges(boolean bForceShow) {
        VecVecPoint3d edges;
        try {
            updateEdges();
            int e, nNumEdges = m_edges.size();
            // Asks getEdgeBevelPoints to detect strips with no area and skip them.
            final boolean kStoreEdge = true;
            edges = new VecVecPoint3d(nNumEdges);

            for (e=0; e < nNumEdges; e++)
                edges.add(new VectorPoint3d());
            int i;
            Iterator itEdge = m_edges.keySet().iterator();
            for (i=0; i<nNumEdges; i++) {
                Edge edge = (Edge)itEdge.next();
                VectorPoint3d edgePoints = edges.getAt(i);
                if (bForceShow || edge.isVisible()) getEdgeBevelPoints(edge,edgePoints,null,kStoreEdge);
            }
        } catch (BevException be) {
            edges = null;
        }
        return edges;
    }
    protected VecVecPoint3d getAllFakeEdges() { return getAllFakeEdges(false); }
    /**
     * One four-point strip per polygon side, joining each original side to the matching side of
     * the inset face; a BevException yields null.
     */
    protected VecVecPoint3d getAllFakeEdges(boolean bForceShow) {
        VecVecPoint3d fakeEdges;
        try {
            fakeEdges = new VecVecPoint3d();
            Iterator it;
            for (it = m_polygonList.keySet().iterator(); it.hasNext(); ) 
                addPolygonBevel(((Integer)it.next()).intValue(),fakeEdges);
        } catch (BevException be) {
            fakeEdges = null;
        }
        return fakeEdges;
    }
    protected VecVecPoint3d getAllCorners() { return getAllCorners(false); }
    /**
     * Only vertices where at least three incident edges have a bevel width at that end get a
     * corner patch; each patch arrives as triangles, one VectorPoint3d each.
     */
    protected VecVecPoint3d getAllCorners(boolean bForceShow) {
        VecVecPoint3d corners;
        try {
            updateEdges();
            corners = new VecVecPoint3d();
            int i;
            for (i=0; i<m_vertices.size(); i++) {
                if (countVertexSides(m_vertices.getVertex(i),null) >= 3 && (bForceShow || m_vertices.getVertex(i).isVisible()))
                    addVertexBevel(m_vertices.getVertex(i),corners);
            }
        } catch (BevException be) {
            corners = null;
        }
        return corners;
    }
    protected VecVecPoint3d getAllPolygonFaces() { return getAllPolygonFaces(false); }
    /**
     * Gives the inset polygons, skipping invisible ones unless forced, ones whose corners failed,
     * and ones with fewer than three distinct corner points, such as a face whose insets collapse
     * it to a line.
     */
    protected VecVecPoint3d getAllPolygonFaces(boolean bForceShow) {
        VecVecPoint3d polyFaces;
        try {
            updateEdges();
            int nNumFaces = m_polygonList.size();
            polyFaces = new VecVecPoint3d(nNumFaces);

            Iterator itPoly = null;
            Map.Entry entry = null;
            PolygonIndices poly = null;
            for (itPoly = m_polygonList.entrySet().iterator(); itPoly.hasNext(); ) {
                entry = (Map.Entry)itPoly.next();
                poly = (PolygonIndices)entry.getValue();
                int polyIndex = ((Integer)entry.getKey()).intValue();
                if (!bForceShow && !poly.isVisible()) continue;
                VectorPoint3d polyVector = getPolygonCorners(polyIndex);
                if (polyVector != null && hasDistinctNormals(polyVector))
                    polyFaces.add(polyVector);
            }
        } catch (BevException be) {
            polyFaces = null;
        }
        return polyFaces;
    }
    /**
     * Unlike the other getters, this overload includes invisible edges by default.
     */
    protected VecVecPoint3d getAllOutlineEdges() {return getAllOutlineEdges(true);}
    /**
     * Plain two-point segments between the original vertices in edge key order, without bevels; it
     * neither rebuilds edge data nor catches exceptions.
     */
    protected VecVecPoint3d getAllOutlineEdges(boolean bForceShow) {
        
        VecVecPoint3d lineVector = new VecVecPoint3d(m_edges.size());
        Iterator itEdge;
        Edge edge;
        for (itEdge = m_edges.keySet().iterator(); itEdge.hasNext(); ) {
            edge = (Edge)itEdge.next();
            if (!bForceShow && !edge.isVisible()) continue;
            VectorPoint3d lineSegment = new VectorPoint3d();
            Vertex v0 = m_vertices.getVertex(edge.get(0));
            Vertex v1 = m_vertices.getVertex(edge.get(1));
            lineSegment.add(new Point3d(v0));
            lineSegment.add(new Point3d(v1));
            lineVector.add(lineSegment);
        }
        return lineVector;
    }

    /******************************************************************************
    Internal class methods
    ******************************************************************************/

    /******************************************************************************
    Parse a set of numbers out of a string.
    Input:
    String str: The string is parsed, a number is separated by non-numeric 
    characters.
    Return:
    int[]: an array of the numbers that occurred in the string.
    ******************************************************************************/
    protected static int[] parseIntsFromString(String str) {
        // Every maximal run of digits becomes one number: "3, 7-12" gives 3, 7, 12, since minus
        // signs and points are separators too. Integer.decode reads a run with a leading zero as
        // octal, so "010" gives 8.
        int i;
        char[] digit = new char[32]; 
        byte digitPos = 0;
        ArrayList twiddle = new ArrayList();

        for (i=0; i<str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isDigit(c))
                digit[digitPos++] = c;
            else {
                if (digitPos > 0)
                    twiddle.add(Integer.decode(new String(digit,0,digitPos)));
                digitPos = 0;
            }
        }
        // Flushes a number that runs to the end of the string.
        if (digitPos > 0)
            twiddle.add(Integer.decode(new String(digit,0,digitPos)));
        
        int[] pvi;
        int nVector, nSize = twiddle.size();
        pvi = new int[nSize];
        for (nVector=0; nVector<nSize; nVector++)
            pvi[nVector] = ((Integer)twiddle.get(nVector)).intValue();

        return pvi;
    }

    /******************************************************************************
    internal routine for calculating polygons from the edges and vertices.
    ******************************************************************************/
    private void collectPolygons(int baseIndex, int curIndex, PolygonList map, int polyIndex) {
        // Depth-first walk from baseIndex that records each path of coplanar vertices as a
        // candidate polygon under key polyIndex. A path never revisits a vertex, so it ends where
        // no unvisited coplanar neighbour is left; whether it closes is decided later in
        // filterPolygons by checking for an edge between its ends. On a cube, vertex 0 with
        // neighbours 1, 3 and 4 starts three paths, each confined to the plane of its first three
        // vertices once it has them.
        if (baseIndex == curIndex) return;  // polygon closed.
        // The first call passes -1 so that the start vertex itself is appended.
        if (curIndex == -1) curIndex = baseIndex;

        map.getOrCreatePolygon(polyIndex).addValue(curIndex);
        int p, vecSize;
        
        // Checked after each append, so a path is abandoned as soon as its vertex set covers an
        // excluded face, which also stops every branch from it.
        if (isExcludedFace(map.getPolygon(polyIndex))) {
            map.removePolygon(polyIndex);
            return;
        }
        
        // Each branch must start from the path as it is at this vertex, but the first branch's
        // recursion extends the stored list in place, hence the copy.
        PolygonIndices polyCopy = (PolygonIndices)map.getPolygon(polyIndex).clone();
        int nPolySize = polyCopy.size();
        VectorInt connections = m_vertices.getVertex(curIndex).connections(); 
        vecSize = connections.size();
        int nBranches = 0;
        for (p=0; p<vecSize; p++) {

            int i = m_vertices.getVertex(curIndex).connections().getAt(p);

            // Visited vertices, the start included, are skipped.
            if (containsIndex(polyCopy,i)) continue;
            // The first two steps are free because any three points fix a plane; after that only
            // neighbours in the plane of the first three path vertices continue.
            if (nPolySize < 3 || isCoplanarVertex(i,polyCopy)) {
                // each further branch continues on a copy of the polygon
                if (nBranches > 0) {
                    // A fresh key equal to the current size holds a clone of the path for this
                    // branch.
                    polyIndex = map.size();
                    map.putPolygon(polyIndex,(PolygonIndices)polyCopy.clone());
                }
                collectPolygons(baseIndex,i,map,polyIndex);
                nBranches++;
            }
        }
    }

    /******************************************************************************
    Remove excluded polygons and polygons whose closing edge is not an edge of 
    the polyhedron, and renumber the remaining polygons in sorted order.
    ******************************************************************************/
    private PolygonList filterPolygons(PolygonList oldList) {
        // Dedups by vertex set: the sorted TreeSet keeps the first entry for each set, so the
        // square 0-1-2-3 found as 0,1,2,3, as 0,3,2,1 and from other start vertices survives once.
        // Survivors are renumbered from 0 in VertexSet order, smaller sets first, and paths whose
        // first and last vertices share no edge are then removed, leaving gaps in the keys.
        PolygonList newList;
        Iterator it;
        TreeSet<VertexSet> sortedPolys = new TreeSet<VertexSet>();
        // m_referenceFace stays null until setReferenceFace is called; then no face is matched.
        VertexSet ref = (m_referenceFace == null) ? null : new VertexSet(m_referenceFace,-1);

        for (it = oldList.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            // The old key travels with the set so the chosen path can be fetched from oldList.
            VertexSet vs = new VertexSet((PolygonIndices)entry.getValue(),((Integer)entry.getKey()).intValue());
            // Exact-set exclusion, on top of the containment check during the walk.
            if (!m_excludedFaces.contains(vs)) {
                sortedPolys.add(vs);
            }
        }
        newList = new PolygonList();

        int polyIndex;
        for (it = sortedPolys.iterator(), polyIndex=0; it.hasNext(); ) {
            VertexSet poly = (VertexSet)it.next();
            // Records the reference face's new key; the later removals do not renumber, so it
            // stays valid.
            if (ref != null && ref.equals(poly))
                m_referenceFaceIndex = polyIndex;
            newList.putPolygon(polyIndex++,oldList.getPolygon(poly.getIndex()));
        }

        // eliminate polygons whose closing edge is not a defined edge.

        for (it = newList.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            PolygonIndices polyVec = (PolygonIndices)entry.getValue();
            // The closing edge of a path runs from its last vertex back to its first.
            Edge edge = new Edge(polyVec.first(),polyVec.last());
            if (!m_edges.containsKey(edge)) {
                it.remove();
            }

        }

        return newList;
    }

    /******************************************************************************
    Orient all polygons consistently, starting from the reference face if one 
    is set.
    ******************************************************************************/
    private void orientFaces(PolygonList polyList) {
        // Flood-fills winding from one start face: the reference face if one was found, otherwise
        // the lowest key. Faces not connected to it through shared edges keep their stored order.
        if (polyList.isEmpty()) return;
        
        MapIntBool usedPolys = new MapIntBool();

        int firstFace = -1;
        Iterator it;
        Integer usedIndex;
        boolean bSetFirstFace = true;

        if (m_referenceFaceIndex != -1) {
            bSetFirstFace = false;
            firstFace = m_referenceFaceIndex;
        }
        // Every polygon gets a flag, so getFlag in orientAdjacentFaces never meets a missing key;
        // the start face alone is marked used.
        for (it = polyList.keySet().iterator(); it.hasNext(); ) {
            usedIndex = (Integer)it.next();
            usedPolys.putFlag(usedIndex.intValue(),bSetFirstFace);
            if (bSetFirstFace) {
                firstFace = usedIndex.intValue();
                bSetFirstFace = false;
            }
        }
        if (m_referenceFaceIndex != -1) {
            // The reference face is first made to run in the direction of its first two given
            // vertices.
            usedPolys.putFlag(m_referenceFaceIndex,true);
            PolygonIndices nextPoly = polyList.getPolygon(m_referenceFaceIndex);
            if (!hasOrientedEdge(m_referenceFace[0],m_referenceFace[1],nextPoly))
                reverseList((ArrayList)nextPoly);
        }
        orientAdjacentFaces(firstFace,polyList,usedPolys);
    }
    /**
     * Swaps mirror pairs in place; the middle element of an odd-length list stays, so a,b,c,d,e
     * becomes e,d,c,b,a. Callers cast to raw ArrayList to reuse it for both index and point lists.
     */
    private static <T> void reverseList(ArrayList<T> vec) {
        int i, nSize = vec.size(), mid = nSize / 2;
        for (i=0; i < mid; i++) {
            T temp = vec.get(i);
            vec.set(i,vec.get(nSize-1-i));
            vec.set(nSize-1-i,temp);
        }
    }

    /******************************************************************************
    Recursively orient the polygons adjacent to the given polygon.
    ******************************************************************************/
    private void orientAdjacentFaces(int polyIndex, PolygonList polyList, MapIntBool usedPolys) {
        // For each side prev-to-index of the polygon, wrap-around side first, every unvisited
        // neighbour on that edge is made to run it the other way, as consistent winding needs. If
        // the side is 2 to 5, a neighbour 5,2,7 is kept because 5 follows 7, and 2,5,8 is reversed
        // to 8,5,2. Neighbours are then marked and recursed into depth first, so recursion depth
        // can reach the face count.
        PolygonIndices poly = polyList.getPolygon(polyIndex);
        int nPrevIndex = poly.last();
        Iterator itPoly;

        for (itPoly = poly.iterator(); itPoly.hasNext(); ) {
            int index = ((Integer)itPoly.next()).intValue();
            // Relies on computeEdgeFaces having created an entry for every side of every polygon
            // in polyList.
            VectorInt adjPolys = m_edges.get(new Edge(index,nPrevIndex));
            for (int i=0; i < adjPolys.size(); i++) {
                int adjIndex = adjPolys.getAt(i);
                // Skips the polygon itself and any already oriented.
                if (adjIndex == polyIndex || adjIndex == -1 || usedPolys.getFlag(adjIndex))
                    continue;
                
                PolygonIndices nextPoly = polyList.getPolygon(adjIndex);
                if (!hasOrientedEdge(index,nPrevIndex,nextPoly))
                    reverseList((ArrayList)nextPoly);
                
                usedPolys.putFlag(adjIndex,true);
                orientAdjacentFaces(adjIndex,polyList,usedPolys);
            }
            nPrevIndex = index;
        }
    }

    /******************************************************************************
    Recalculate the polygons adjacent to each edge if dirty.
    ******************************************************************************/
    private void updateEdges() {

        // Edge-to-face lists for the stored polygons, rebuilt only when dirty.
        computeEdgeFaces(m_polygonList);
    }
    private void computeEdgeFaces(PolygonList polyList) {
        // Clears every list, then adds each polygon's key to each of its sides, closing side
        // included: polygon 4 as 0,1,2 adds 4 to edges 2-0, 0-1 and 1-2. A side not given to
        // defineEdge is created here with zero displacements, smooth and visible, so it is drawn
        // with no bevel.
        if (!m_edgesDirty) return;
        int i, polyIndex;

        for (Iterator it = m_edges.values().iterator(); it.hasNext(); ) 
            ((EdgeVectorInt)it.next()).clear();

        for (Iterator it = polyList.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            PolygonIndices poly = (PolygonIndices)entry.getValue();
            polyIndex = ((Integer)entry.getKey()).intValue();
            int prevIndex = poly.last();
            for (i=0; i < poly.size(); i++) {
                int curIndex = poly.getAt(i);
                EdgeVectorInt face = m_edges.getOrCreate(new Edge(prevIndex,curIndex));
                face.addValue(polyIndex);
                if (face.size() > 2) {
                    // more than two polygons share this edge
                }
                prevIndex = curIndex;
            }
        }
        // Cleared only after a full rebuild.
        m_edgesDirty = false;
    }

    /******************************************************************************
    Check to see if a vertex lies in a plane.
    Inputs:
    vertIndex: the vertex index.
    poly: the points to check coplanarity against.
    Return:
    boolean: true if the vertex lies in the same plane as the first three poly points.
    ******************************************************************************/
    private boolean isCoplanarVertex(int vertIndex, PolygonIndices poly) {
        // Crosses both in-plane vectors from the first path vertex with the vector to the
        // candidate; in the plane both products lie along the plane normal, so their normalized
        // dot product is plus or minus 1. With v0 (0,0,0), v1 (1,0,0), v2 (0,1,0), the candidate
        // (1,1,0) gives (0,0,1) and (0,0,-1), coplanar, while (1,1,1) gives -0.5 and is rejected.
        // Only the first three path vertices define the plane, and at least three must exist.
        Vertex cur = m_vertices.getVertex(vertIndex);
        Vertex[] v = new Vertex[3];

        int p;

        Iterator itPoly = poly.iterator();
        for (p=0; p<3; p++) {
            int index = ((Integer)itPoly.next()).intValue();
            v[p] = m_vertices.getVertex(index);
        }

        Vector3d norm0 = v[1].minus(v[0]);
        Vector3d norm1 = v[2].minus(v[0]);
        Vector3d vec = cur.minus(v[0]);

        Vector3d tangentCross0 = norm0.xProd(vec);
        Vector3d tangentCross1 = norm1.xProd(vec);

        tangentCross0.normalize();
        tangentCross1.normalize();

        // Tolerance 1e-5 on the absolute normalized dot product.
        if (Math.abs(Math.abs(tangentCross0.dotProd(tangentCross1))-1) > 1.0e-5) {
            return false;
        }
        return true;
    }

    /******************************************************************************
    Return true if index0 occurs in the polygon and is not preceded by index1.
    ******************************************************************************/
    private boolean hasOrientedEdge(int index0, int index1, PolygonIndices poly) {

        // True when index0 is in the list and the element before it, wrapping from the last, is
        // not index1. For 3,4,5, (4,3) is false because 3 precedes 4, (3,4) is true because 5
        // precedes 3, and an absent index0 gives false; true does not prove index1 follows index0.
        int prev = poly.last();
        for (Iterator it = poly.iterator(); it.hasNext(); ) {
            int thisIndex = ((Integer)it.next()).intValue();
            if (thisIndex == index0) {
                if (prev != index1)
                    return true;
                break;
            }
            prev = thisIndex;
        }
        return false;
        
    }

    /******************************************************************************
    Return the position of a vertex index within a polygon, or -1.
    ******************************************************************************/
    private static int indexOf(int index, PolygonIndices poly) {
        // Linear scan; -1 when absent.
        for (int i=0; i < poly.size(); i++) if (poly.getAt(i) == index) return i;
        return -1;
    }

    /******************************************************************************
    Return true if the polygon contains any of the excluded faces.
    ******************************************************************************/
    private boolean isExcludedFace(PolygonIndices poly) {
        // Superset test: a path with vertices 0,1,2,5 is excluded if 0,1,2 was excluded.
        if (m_excludedFaces.isEmpty()) return false;

        VertexSet polySet = new VertexSet(poly,-1);
        for (Iterator it = m_excludedFaces.iterator(); it.hasNext(); ) {
            VertexSet vs = (VertexSet)it.next();
            if (polySet.contains(vs)) return true;
        }
        return false;
    }

    /******************************************************************************
    Get the index of the two polygons sharing a specified smooth edge.
    Inputs:
    edge: the edge.
    pvFaces[2]: the two polygon indices sharing the specified edge.
    Return:
    boolean: true if the edge is smooth, valid, and has two faces defined.
    ******************************************************************************/
    private boolean getSmoothEdgeFaces(Edge edge,int[] pvFaces) {
        // Needs the smooth flag and exactly two faces; boundary edges with one face and edges
        // shared by three or more give false, leaving pvFaces unchanged.
        if (!edge.isSmooth()) return false;

        VectorInt edgeList = m_edges.get(edge);
        if (edgeList == null) return false;
        if (edgeList.size() != 2) return false;
        pvFaces[0] = edgeList.getAt(0);
        pvFaces[1] = edgeList.getAt(1);
    
        return true;
    }

    /******************************************************************************
    Return the bevelled corner points of a polygon. The cache of corner points is
    rebuilt when it is empty or the edges have changed.
    ******************************************************************************/
    private VectorPoint3d getPolygonCorners(int polyIndex) {
        
        // Rebuilds corners for all polygons at once: inset points per polygon, then groups of
        // polygons meeting across smooth zero-width edges at each vertex, then shared normals for
        // each group. A BevException from calcPolygonVertices propagates up to the getAll methods.
        if (polygonCornerCache.isEmpty() || m_edgesDirty) {

            MapIntVectorSetInt allVertexFaces = null;
            VectorFInt4 fourVertexFaces = new VectorFInt4();
            Iterator it;
        
            allVertexFaces = new MapIntVectorSetInt();
            polygonCornerCache.clear();
            for (it = m_polygonList.keySet().iterator(); it.hasNext(); ) {
                int faceIndex = ((Integer)it.next()).intValue();

                VectorPoint3d points = new VectorPoint3d();
                fourVertexFaces.clear();
                // A false result, from moved sides that do not meet, leaves the polygon out of the
                // cache, so its lookup returns null.
                if (calcPolygonVertices(faceIndex,points,fourVertexFaces)) {
                    polygonCornerCache.putPoints(faceIndex,points);
                }
                groupFacesByVertex(fourVertexFaces,allVertexFaces);
            }
            // Rewrites normals in the cached points in place.
            averageNormals(allVertexFaces,m_polygonList,polygonCornerCache); 
        }
        return polygonCornerCache.getPoints(polyIndex);
    }
    
    static void debugLog(String str) {}

    /**
     * For each corner record, merges its polygons into the first set at that vertex that already
     * shares a polygon, or else starts a new set. At vertex 5, records with polygons 1,2 and then
     * 2,3 end as one set 1,2,3; a later record 7,8 starts a second set.
     */
    private void groupFacesByVertex(VectorFInt4 fourVertexFaces, MapIntVectorSetInt allVertexFaces) {

        for (int i=0; i < fourVertexFaces.size(); i++) {

            FInt4 fourFaces = fourVertexFaces.getFace(i);
            VectorSetInt vertexFaceSetArray = allVertexFaces.getOrCreateSets(fourFaces.faceVertices[0]);
            // Stays true when no existing set shares a polygon with the record.
            boolean bAltMode = true;
            
            for (int j=0; j < vertexFaceSetArray.size(); j++) {
    
                if (sharesVertex(vertexFaceSetArray.getSet(j),fourFaces)) {
                    addFaceVertices(vertexFaceSetArray.getSet(j),fourFaces);
                    bAltMode = false;
                    break;
                }
            }
            if (bAltMode) {

                SetInt vertexFaceSet = new SetInt();
                addFaceVertices(vertexFaceSet,fourFaces);
                vertexFaceSetArray.add(vertexFaceSet);
            }
        }
    }
    /**
     * Slots 1 to 3 hold polygon keys, with -1 marking an empty slot; slot 0 holds the vertex and
     * is skipped.
     */
    private static void addFaceVertices(SetInt vSet, FInt4 faces) {
        for (int i=1; i<4; i++)
            if (faces.faceVertices[i] != -1)
                vSet.addInt(faces.faceVertices[i]);
    }
    /**
     * A -1 slot never matches because addFaceVertices never adds -1.
     */
    private static boolean sharesVertex(SetInt vSet, FInt4 faces) {
        for (int i=1; i<4; i++)
            if (vSet.containsInt(faces.faceVertices[i]))
                return true;
        return false;
    }


    /******************************************************************************
    Return a polygonal face as an array of its vertex points.
    Inputs:
    face: the face index of the polygon to generate.
    points: the points in the polygon.
    Return:
    boolean: true if the polygon exists, false otherwise.
    ******************************************************************************/
    private boolean getPolygonPoints(int face, VectorPoint3d points) {
        
        // Points are the Vertex objects themselves, in polygon order; false when the key is
        // absent.
        PolygonIndices poly = m_polygonList.getPolygon(face);
        if (poly == null) return false;

        points.clear();
        int i;
        int nSize = poly.size();
        for (i=0; i<nSize; i++) {
            points.add(m_vertices.getVertex(poly.getAt(i)));
        }
        return true;
    }

    /******************************************************************************
    Create bevel vertices for a polygonal face, with normals such that each bevel 
    section will be shaded as a sharp edge.
    Inputs:
    polyIndex: the face index of the polygon bevel to add.
    fakeEdges: each bevel section is added onto this VecVecPoint3d as a separate 
    VectorPoint3d.
    Return:
    boolean: true if the bevel was calculated successfully.
    ******************************************************************************/
    private boolean addPolygonBevel(int polyIndex, VecVecPoint3d fakeEdges) {

        // Each side i to i+1 yields a quad of original i+1, inset i+1, original i and inset i, all
        // with one normal so the strip shades flat. False when the polygon or its inset corners
        // are missing.
        VectorPoint3d points = new VectorPoint3d();
        if (!getPolygonPoints(polyIndex,points)) return false;

        VectorPoint3d polyPoints = getPolygonCorners(polyIndex);
        if (polyPoints == null) return false;

        int i, ip1, nSize = points.size();

        for (i=0; i<nSize; i++) {

            // Wraps so the last side joins the last corner to the first.
            ip1 = ((i+1)%nSize);

            Vector3d newEdge = polyPoints.getPoint(ip1).minus(polyPoints.getPoint(i)).normalize();
            Vector3d newNormal0 = polyPoints.getPoint(i).getNormal().cloneVector3d().normalize();
            // Sum of the corner normal and the side direction crossed with it, normalized: side
            // (1,0,0) and normal (0,0,1) give (0,-1,0)+(0,0,1), about (0,-0.707,0.707), tilted
            // halfway from the face normal toward the face plane.
            Vector3d newNormal1 = newEdge.xProd(newNormal0).plus(newNormal0).normalize();
            VectorPoint3d bevelVect = new VectorPoint3d();
            fakeEdges.add(bevelVect);

            bevelVect.add(new Point3d(points.getPoint(ip1),newNormal1));
            bevelVect.add(new Point3d(polyPoints.getPoint(ip1),newNormal1));
            bevelVect.add(new Point3d(points.getPoint(i),newNormal1));
            bevelVect.add(new Point3d(polyPoints.getPoint(i),newNormal1));
        }

        return true;
    }

    /******************************************************************************
    Calculate the inset corner points and normals of a polygon, and record the
    polygons meeting at each corner across smooth unbevelled edges.
    Inputs:
    face: the polygon index
    Outputs:
    points: the corner points of the polygon.
    fourVertexFaces: the polygons meeting at each such corner.
    Return:
    boolean: true if the corner points were successfully calculated.
    ******************************************************************************/
    private boolean calcPolygonVertices(int face,VectorPoint3d points, VectorFInt4 fourVertexFaces) {
        // For each corner, moves both adjacent sides inward by their bevel distances and takes the
        // meeting point of the moved sides as the inset corner, paired with the corner's normal.
        // Corners on smooth zero-width sides also record the neighbouring polygons for normal
        // averaging. Returns false if two moved sides do not meet, and throws on a degenerate
        // corner or a side missing from m_edges.
        Vector3d polyNormal;

        PolygonIndices poly = m_polygonList.getPolygon(face);
        int i, nVerts = poly.size();
        // Fewer than three vertices give false with points untouched.
        if (nVerts < 3) return false;
        points.clear();
        polyNormal = calcPolygonNormal(poly);
        int con0Index, conIndex, con1Index;

        for (i=0; i<nVerts; i++) {

            // calc vertices with normals to either side.
            con0Index = poly.getAt((nVerts-1)-((nVerts-i)%nVerts)); // previous vertex along polygon
            conIndex = poly.getAt(i);
            con1Index = poly.getAt(((i+1)%nVerts)); // next vertex along polygon

            Vertex con0Pos = m_vertices.getVertex(con0Index);
            Vertex conPos = m_vertices.getVertex(conIndex);
            Vertex con1Pos = m_vertices.getVertex(con1Index);
            Vector3d edge0 = con1Pos.minus(conPos);
            Vector3d edge1 = con0Pos.minus(conPos);

            // Cross of the two sides, flipped when needed to agree with the polygon normal so the
            // perpendiculars below point to the same side of each polygon side at every corner.
            Vector3d vertNormal = edge0.xProd(edge1);
            if (vertNormal.dotProd(polyNormal) < 0)
                vertNormal.multiplyBy(-1);
            // Perpendiculars to each side within the polygon plane, before their lengths are set
            // from the bevel distances.
            Vector3d edge0Bevel = vertNormal.xProd(edge0);
            Vector3d edge1Bevel = edge1.xProd(vertNormal);
            vertNormal.normalize();

            if (vertNormal.magnitude() < .1) {
                throw new BevException("polygon " + getVectorString(poly) + " has parallel vertices (" + Integer.toString(con0Index) + "," + Integer.toString(conIndex) + "," + Integer.toString(con1Index) + ")");
            }

            // get the 2 edges adjacent to the specified polygon vertex.
            Edge prevEdge = new Edge(conIndex,con0Index);
            Edge nextEdge = new Edge(conIndex,con1Index);
            EdgeVectorInt prevEvi = m_edges.get(prevEdge);
            EdgeVectorInt nextEvi = m_edges.get(nextEdge);
            if (prevEvi == null || nextEvi == null)
                throw new BevException("calcPolygonVertices: edge not found!");
            // Replaces the lookup keys with the stored edges, which carry the real displacements
            // and defining direction; keys match on the vertex pair alone.
            prevEdge = prevEvi.getEdge();
            nextEdge = nextEvi.getEdge();
            double distance0_0 = 0; // prev
            double distance0_1 = 0; // prev
            double distance1_0 = 0; // next
            double distance1_1 = 0; // next
            // The stored direction picks the distance pair: if the previous side was defined from
            // con0Index to conIndex, this face runs it the same way and uses the third and fourth
            // distances, otherwise the second and first, with distance0_1 always the one at this
            // corner.
            if (prevEdge.get(0) == con0Index && prevEdge.get(1) == conIndex) {
                distance0_0 = prevEdge.displacement(DISP_THIRD);
                distance0_1 = prevEdge.displacement(DISP_FOURTH);
            }
            else {
                distance0_0 = prevEdge.displacement(DISP_SECOND);
                distance0_1 = prevEdge.displacement(DISP_FIRST);
            }
            // Same choice for the next side: defined from conIndex to con1Index gives the third
            // and fourth distances, otherwise the second and first, with distance1_0 the one at
            // this corner.
            if (nextEdge.get(0) == conIndex && nextEdge.get(1) == con1Index) {
                distance1_0 = nextEdge.displacement(DISP_THIRD);
                distance1_1 = nextEdge.displacement(DISP_FOURTH);
            }
            else {
                distance1_0 = nextEdge.displacement(DISP_SECOND);
                distance1_1 = nextEdge.displacement(DISP_FIRST);
            }
            // Each perpendicular is set by the distance at this corner and its copy by the
            // distance at the far end of the same side, so a side can be inset by different
            // amounts at its two ends.
            edge0Bevel.scale(distance1_0);
            edge1Bevel.scale(distance0_1);
            Vector3d edge0Bevel_Copy = new Vector3d(edge0Bevel);
            Vector3d edge1Bevel_Copy = new Vector3d(edge1Bevel);
            edge0Bevel_Copy.scale(distance1_1);
            edge1Bevel_Copy.scale(distance0_0);

            // the corner is the intersection of the two displaced edge lines.
            Vector3d vBevel = edge0.plus(edge0Bevel_Copy).minus(edge0Bevel);
            Vector3d wBevel = edge1.plus(edge1Bevel_Copy).minus(edge1Bevel);
            Vector3d bevelCenter = intersectNormals(
                (new Point3d(con1Pos.plus(edge0Bevel_Copy),vBevel)),
                (new Point3d(con0Pos.plus(edge1Bevel_Copy),wBevel)));
            // Parallel moved sides do not meet, and the whole polygon then fails.
            if (bevelCenter == null) return false;

            // record the polygons meeting at this corner across smooth unbevelled edges.
            int[] nFaces = new int[2];
            boolean bStoreFaces = false;
            FInt4 fourVertexFace = new FInt4();
            fourVertexFace.faceVertices[0] = conIndex;
            // Zero width at this corner on a smooth two-face side means the faces meet with no
            // bevel and should share a normal here; the side's two faces go in slots 1 and 2.
            if (distance0_0 == 0 && distance0_1 == 0 && getSmoothEdgeFaces(prevEdge,nFaces)) {
                bStoreFaces = true;
                fourVertexFace.faceVertices[1] = nFaces[0];
                fourVertexFace.faceVertices[2] = nFaces[1];
            }
            if (distance1_0 == 0 && distance1_1 == 0 && getSmoothEdgeFaces(nextEdge,nFaces)) {
                if (bStoreFaces) {
                    // When both sides qualify, slot 3 takes whichever face of the next side is
                    // new, so previous faces 4,7 and next faces 4,9 give 4,7,9.
                    if (fourVertexFace.faceVertices[1] != nFaces[0] && fourVertexFace.faceVertices[2] != nFaces[0])
                        fourVertexFace.faceVertices[3] = nFaces[0];
                    else if (fourVertexFace.faceVertices[1] != nFaces[1] && fourVertexFace.faceVertices[2] != nFaces[1])
                        fourVertexFace.faceVertices[3] = nFaces[1];
                }
                else {
                    fourVertexFace.faceVertices[1] = nFaces[0];
                    fourVertexFace.faceVertices[2] = nFaces[1];
                }
                bStoreFaces = true;
            }

            if (bStoreFaces)
                fourVertexFaces.add(fourVertexFace);

            vertNormal.normalize();
            // The inset corner position carries the corner normal.
            points.add(new Point3d(bevelCenter,vertNormal));
        }
        return true;
    }

    /******************************************************************************
    Get the four bevel corner points of an edge from its two adjacent polygons.
    ******************************************************************************/
    private boolean getEdgePoints(Edge edge, VectorPoint3d points, Vertex center, IntWrapper side, BoolWrapper bIsSmooth) {
        // Returns the inset corners of the edge's two faces at its ends: points 0 and 1 from the
        // first face, 2 and 3 from the second, ordered so that with consistently wound faces 0 and
        // 3 lie at one end and 1 and 2 at the other. When a center vertex is given, side ends as 0
        // if the center's end holds points 0 and 3, and 1 if it holds 1 and 2.
        int nVertex0Index, nVertex1Index;

        nVertex0Index = edge.get(0);
        nVertex1Index = edge.get(1);
        if (center != null && side != null) {
            // side is set only when center is an endpoint; otherwise it keeps the caller's value.
            if (center.index() == nVertex0Index)
                side.value = 0;
            else if (center.index() == nVertex1Index)
                side.value = 1;
        }

        VectorInt edgeFaces = m_edges.get(edge);
        if (edgeFaces == null) return false;

        // Only edges with exactly two faces get points.
        if (edgeFaces.size() == 2) {

            int face0, face1, faceVertices0, faceVertices1, faceVertices2, faceVertices3;

            face0 = edgeFaces.getAt(0);
            face1 = edgeFaces.getAt(1);

            VectorPoint3d bevel0, bevel1;
            bevel0 = getPolygonCorners(face0);
            bevel1 = getPolygonCorners(face1);
            if (bevel0 != null && bevel1 != null) {

                points.clear();
                points.ensureCapacity(4);
                for (int i=0; i < 4; i++) points.add(new Point3d());

                PolygonIndices poly;
                PolygonIndices poly1;
                poly = m_polygonList.getPolygon(face0);
                poly1 = m_polygonList.getPolygon(face1);
                faceVertices0 = indexOf(nVertex0Index,poly);
                faceVertices1 = indexOf(nVertex1Index,poly);
                // True when v0 is not preceded by v1, that is, when this face runs v0 to v1; its
                // corners are then taken in swapped order and side flips with them.
                if (hasOrientedEdge(nVertex0Index,nVertex1Index,poly)) {
                    int temp = faceVertices0;
                    faceVertices0 = faceVertices1;
                    faceVertices1 = temp;
                    if (side != null && side.value > -1)
                        side.value = 1 - side.value;
                }

                points.set(0,bevel0.getPoint(faceVertices0).clonePoint3d());
                points.set(1,bevel0.getPoint(faceVertices1).clonePoint3d());
                faceVertices2 = indexOf(nVertex0Index,poly1);
                faceVertices3 = indexOf(nVertex1Index,poly1);
                // The same rule for the second face, so opposite windings place its v0 and v1
                // corners opposite the first face's.
                if (hasOrientedEdge(nVertex0Index,nVertex1Index,poly1)) {
                    int temp = faceVertices2;
                    faceVertices2 = faceVertices3;
                    faceVertices3 = temp;
                }
                points.set(2,bevel1.getPoint(faceVertices2).clonePoint3d());
                points.set(3,bevel1.getPoint(faceVertices3).clonePoint3d());  

                if (bIsSmooth != null) {
                    // Points pairing up as equal, 0 with 1 and 2 with 3 or 0 with 3 and 1 with 2,
                    // mean the strip has no area; false makes getEdgeBevelPoints skip the edge.
                    if (  (points.getPoint(0).equals(points.getPoint(1)) && points.getPoint(2).equals(points.getPoint(3)))
                        ||(points.getPoint(0).equals(points.getPoint(3)) && points.getPoint(1).equals(points.getPoint(2))))
                        bIsSmooth.value = false;
                    else
                        bIsSmooth.value = true;
                }

                // Sharp edges get one flat normal for all four points, from points 0, 1 and 2.
                if (!edge.isSmooth()) {
                    Vector3d normal = calcNormal(points);
                    points.getPoint(0).setNormal(normal);
                    points.getPoint(1).setNormal(normal);
                    points.getPoint(2).setNormal(normal);
                    points.getPoint(3).setNormal(normal);
                }
                return true;
            }
        }
        return false;
    }

    /******************************************************************************
    Integer power.
    ******************************************************************************/
    private int power(int num, int exp) {
        // Plain repeated product: exp 0 or below gives 1, and power(2,3) is 8.
        int num_result = 1;
        for (int i=0; i < exp; i++) {
            num_result *= num;
        }
        return num_result;
    }

    /******************************************************************************
    Calculate the tesselated bevel points along an edge.
    ******************************************************************************/
    private boolean getEdgeBevelPoints(Edge edge, VectorPoint3d points, Vertex center, boolean bStoreEdge) {

        // Points per row: tessellation 2 gives 5, so nTesselationsM1 is 4.
        final int kTesselations = power(2,m_tesselations) + 1;
        int nSide, nTesselationsM1 = kTesselations-1;
        // Stays -1 when center is null, meaning both rows are built.
        IntWrapper side = new IntWrapper(-1);
        VectorPoint3d faces = new VectorPoint3d();
        VectorPoint3d[] adjacentFaces;
        VectorEdge[] face;

        BoolWrapper edgeIsSmooth = new BoolWrapper(true);
        // The area check runs only when bStoreEdge is set; otherwise edgeIsSmooth stays true.
        if (!getEdgePoints(edge, faces,center,side, bStoreEdge ? edgeIsSmooth : null)) return false;
        if (!edgeIsSmooth.value) return false;

        face = new VectorEdge[]{new VectorEdge(),new VectorEdge()};
        adjacentFaces = new VectorPoint3d[]{new VectorPoint3d(),new VectorPoint3d()};
        // At an end vertex with exactly two bevelled edges no corner patch is made, so normals at
        // points this strip shares with the other edge's strip are blended for smooth shading.
        for (nSide=0; nSide < 2; nSide++) {

            Vertex vertex = m_vertices.getVertex(edge.get(nSide));
            if (countVertexSides(vertex,face[nSide]) == 2) {

                for (int i=0; i<2; i++) {

                    // Identity comparison; it matches because putEmpty stores the same Edge as key
                    // and value, and countVertexSides lists the value's Edge.
                    if (face[nSide].get(i) == edge) {

                        // get the two adjacent bevels at the current vertex
                        IntWrapper side1 = new IntWrapper(0);
                        if (getEdgePoints(face[nSide].getEdge3(1-i),adjacentFaces[nSide],vertex,side1,null)) {

                            int p0ind, p1ind, p2ind, p3ind;
                            // side1 tells which row of the other edge lies at this vertex: with 0,
                            // this edge's points 1 and 2 are compared with its points 0 and 3;
                            // with 1, this edge's 0 and 3 with its 1 and 2.
                            if (side1.value == 0) {
                                p0ind = 1; p1ind = 0; p2ind = 2; p3ind = 3;
                            }
                            else if (side1.value == 1) {
                                p1ind = 1; p0ind = 0; p3ind = 2; p2ind = 3;
                            }
                            else throw new BevException("getEdgeVertices failed!!!\n");
                            
                            if (faces.getPoint(p0ind).equals(adjacentFaces[nSide].getPoint(p1ind))) {
                                // Only coinciding points blend; normals (0,0,1) and (1,0,0) give
                                // about (0.707,0,0.707).
                                Vector3d normal = faces.getPoint(p0ind).getNormal().plus(adjacentFaces[nSide].getPoint(p1ind).getNormal()).normalize();
                                faces.getPoint(p0ind).setNormal(normal);
                            }
                            if (faces.getPoint(p2ind).equals(adjacentFaces[nSide].getPoint(p3ind))) {
                                Vector3d normal = faces.getPoint(p2ind).getNormal().plus(adjacentFaces[nSide].getPoint(p3ind).getNormal()).normalize();
                                faces.getPoint(p2ind).setNormal(normal);
                            }
                        }
                    }
                }
            }
        }

        // interpolate the bevel between the points on each side of the edge.

        VectorPoint3d bevel0 = new VectorPoint3d();
        VectorPoint3d bevel1 = new VectorPoint3d();
        bevel0.ensureCapacity(kTesselations);
        bevel1.ensureCapacity(kTesselations);
        for (int i=0; i < kTesselations; i++) {
            bevel0.add(new Point3d());
            bevel1.add(new Point3d());
        }

        boolean result0 = false;
        boolean result1 = false;
        // side -1 builds both rows, 0 only the row from point 0 to 3, and 1 only the row from 1 to
        // 2.
        if (side.value != 1)
            result0 = interpolateEdge(faces.getPoint(0),faces.getPoint(3),bevel0,-1,nTesselationsM1);
        if (side.value != 0) {
            result1 = interpolateEdge(faces.getPoint(1),faces.getPoint(2),bevel1,-1,nTesselationsM1);
            if (side.value == 1) {
                // Reversed so this row runs from point 2 to point 1; alignRings in addVertexBevel
                // chains rows by matching each row's last point to the next row's first.
                reverseList((ArrayList)bevel1);
            }
        }
        // With a center only one row is built, and true is returned even if it failed, leaving
        // points untouched.
        if (side.value < 0 && (!result0 || !result1)) return false;
        // Rows are interleaved point by point: row0[0], row1[0], row0[1], and so on.
        for (int m=0; m < kTesselations; m++) {
            if (result0)
                points.add(bevel0.getPoint(m));
            if (result1)
                points.add(bevel1.getPoint(m));
        }
        return true;
    }

    /******************************************************************************
    Fill the bevel points between p0 and p1, from index min to index max.
    A min of -1 also stores p0 and p1 at the ends of the bevel.
    ******************************************************************************/
    private boolean interpolateEdge(Point3d p0, Point3d p1, VectorPoint3d bevel, int min, int max) {

        // Fills a row from p0 to p1: straight interpolation when the points coincide or their
        // normals are parallel, otherwise a curve whose points lie at minus the interpolated
        // normal from a point moving between p0 plus n0 and p1 plus n1. Returns false only when a
        // normal is too short.
        BoolWrapper bNormalsTransformed = new BoolWrapper(true);
        // calcTangentRelation rewrites normals, so it works on copies and p0 and p1 stay intact.
        Point3d v0 = new Point3d(p0);
        Point3d v1 = new Point3d(p1);
        short iTangentRelation = calcTangentRelation(v0,v1,bNormalsTransformed);
        if (iTangentRelation == 2) return false;

        // -1 also writes the end points into slots 0 and max.
        if (min == -1) {
            min = 0;
            bevel.getPoint(min).set(p0);
            bevel.getPoint(max).set(p1);
        }
        // A two-point row has no interior.
        if (max-min == 1)
            return true;
        Vector3d n0 = v0.getNormal();
        Vector3d n1 = v1.getNormal();

        if (iTangentRelation == 1) {
            int offset;
            double range = max-min, step = 0;
            // Weights are step/range: with min 0 and max 4, slots 1, 2 and 3 get 0.25, 0.5 and
            // 0.75 of the way from p0 to p1, with normals blended alike.
            for (offset=min+1; offset < max; offset++) {
               step += 1.0;
               Point3d v = new Point3d(
                       p0.times(1.0-step/range).plus(p1.times(step/range)),
                       p0.getNormal().times(1.0-step/range).plus(p1.getNormal().times(step/range))
                       );
               bevel.getPoint(offset).set(v);
            }
        }
        else {

            VectorVector3d normals = new VectorVector3d();
            int offset;
            Vector3d q;
            // normals is indexed by absolute offset, which works because both callers pass -1,
            // turned into min 0 above.
            for (offset = min; offset < max; offset++)
                normals.add(new Vector3d());
            interpolateNormals(n0,n1,n0,n1,min,max,normals);
            double range = max-min, step = 0;
            for (offset=min+1; offset < max; offset++) {
                q = normals.getVector(offset);
                step += 1.0;

                // In the quarter-circle example at calcTangentRelation, p0+n0 and p1+n1 are both
                // the origin, so each interior point is the origin minus its normal q.
                Point3d v = new Point3d
                    (p0.plus(n0).times(1.0-step/range).plus(p1.plus(n1).times(step/range).minus(q)),q);
                // Reverses the normal when calcTangentRelation kept the transformed, reversed
                // normals.
                if (bNormalsTransformed.value) v.getNormal().multiplyBy(-1);
                bevel.getPoint(offset).set(v);
            }
        }
        return true;
    }

    /******************************************************************************
    Rescale the reversed normals of two bevel points.
    Return 0 if the normals were rescaled, 1 if the points coincide or the normals
    are parallel, 2 if a normal is too short.
    ******************************************************************************/
    static short calcTangentRelation(Point3d p0, Point3d p1, BoolWrapper normalsTransformed) {
        // Reverses the two normals and rescales them so that p0+n0 and p1+n1 meet, writing the
        // results into the points. Returns 1 for coincident points (after normalizing) or nearly
        // parallel normals, 2 when a reversed normal has squared length below 0.1, and 0 after
        // rescaling. Example: p0 (1,0,0) with normal (1,0,0) and p1 (0,1,0) with normal (0,1,0)
        // give reversed normals (-1,0,0) and (0,-1,0), dist sqrt 2, both target lengths 1, and
        // both ends meet at the origin.
        boolean bVectorsParallel = false;

        if (p0.equals(p1))
        {
            p0.getNormal().normalize();
            p1.getNormal().normalize();
            return 1;
        }
        Vector3d p1p0_ = p0.minus(p1);
        Vector3d n0 = p0.getNormal();
        Vector3d n1 = p1.getNormal();
        // n2 becomes the part of the separation along the cross product of the normals; when that
        // part is zero the separation lies in the normals' plane and bVectorsParallel is set.
        Vector3d n2 = n0.xProd(n1).normalize();
        n2.multiplyBy(n2.dotProd(p1p0_));
        Vector3d p1p0 = p1p0_.minus(n2);
        if (p1p0.equals(p1p0_))
            bVectorsParallel = true;

        n0.scale(-1);
        n1.scale(-1);

        if (n0.mag_sqrd() < .1 || n1.mag_sqrd() < .1)
            return 2;

        // An absolute dot product within 0.001 of 1 means the normals are parallel and have no
        // meeting point, so a straight row is used.
        if (1.0 - Math.abs(n0.dotProd(n1)) < .001) 
                return 1;

        double newMag0, newMag1, dotProd0, dotProd1, dotProd, dist;

        dist = p1p0.magnitude();
        p1p0.normalize();

        dotProd0 = p1p0.dotProd(n1);
        dotProd1 = p1p0.dotProd(n0);
        dotProd = n0.dotProd(n1);

        // Law of sines in the triangle formed by the separation and the two normal lines: for unit
        // normals each square root is the sine of an angle between the separation and one normal
        // over the sine of the angle between the normals.
        newMag1 = dist * Math.sqrt((1.0 - dotProd1*dotProd1) / (1.0 - dotProd*dotProd));
        newMag0 = dist * Math.sqrt((1.0 - dotProd0*dotProd0) / (1.0 - dotProd*dotProd));

        n0.scale(newMag0);
        n1.scale(newMag1);
        normalsTransformed.value = true;
        Vector3d diff = (p0.plus(n0)).minus(p1.plus(n1));

        // In the in-plane case the ends must meet within a relative squared error of 1e-11 of the
        // separation, else the normals are reversed back; out of plane, the gap must equal n2.
        if (bVectorsParallel) {
            double errorPercentage = diff.mag_sqrd()/p0.minus(p1).mag_sqrd();
            if (errorPercentage > 1e-11)
                normalsTransformed.value = false;
        }
        if (!bVectorsParallel && !diff.equals(n2))
            normalsTransformed.value = false;

        if (!normalsTransformed.value) {
            n0.multiplyBy(-1);
            n1.multiplyBy(-1);
        }
        
        p0.setNormal(n0);
        p1.setNormal(n1);

        return 0;
        
    }

    /******************************************************************************
    Recursively fill the normals between min and max by bisection.
    ******************************************************************************/
    static void interpolateNormals(Vector3d n0, Vector3d n1, Vector3d q0, Vector3d q1, int min, int max, VectorVector3d normals) {

        // Bisection fill: with min 0 and max 4 it sets slot 2 from n0 and n1, then slot 1 from n0
        // and slot 2's normal, and slot 3 from slot 2's normal and n1. Each new normal starts as
        // the sum of its two unit neighbours, and transformNormal then adjusts it against the
        // fixed end normals n0 and n1.
        if (Math.abs(min - max) < 2) return;

        int mid = (min+max) / 2;

        double mag0 = q0.magnitude();
        double mag1 = q1.magnitude();
        Vector3d q = q0.times(1.0/mag0).plus(q1.times(1.0/mag1));
        transformNormal(n0,n1,q);
        normals.getVector(mid).set(q);

        interpolateNormals(n0,n1,q0,q,min,mid,normals);
        interpolateNormals(n0,n1,q,q1,mid,max,normals);
    }

    /**
     * Works on copies of q0 and q1, so the callers' normals stay unchanged; q is mapped with the
     * transform from calcTransform, passed to scale with the magnitude ratio, mapped back with the
     * inverse and multiplied by the first normal's length. Always returns true.
     */
    static boolean transformNormal(Vector3d q0, Vector3d q1, Vector3d q) {
        double mag0 = q0.magnitude();
        double ratio = q1.magnitude()/mag0;
        q0 = new Vector3d(q0);
        q1 = new Vector3d(q1);
        q0.scale(1.0);
        q1.scale(ratio);

        Matrix3d transform = calcTransform(q0,q1);
        Matrix3d invTransform = new Matrix3d(transform);
        invTransform.invert();
        Vector3d q_ = transform.times(q);

        q_.scale(ratio);
        q.set(invTransform.times(q_));
        q.multiplyBy(mag0);
        return true;
    }

    /**
     * Composes the matrix built from q0, q1 and their cross product with a diagonal scale of
     * (ratio,1,1) and that matrix's inverse. Returns null when the determinant is below 1e-11 or
     * when the result already maps q0 exactly onto q1.
     */
    static Matrix3d calcTransform(Vector3d q0, Vector3d q1) {
        double ratio;
        Matrix3d transform;
        Matrix3d invTransform;
        Matrix3d scale;
        Vector3d p;

        ratio = q1.magnitude()/q0.magnitude();
        p = q0.xProd(q1);

        scale = new Matrix3d();
        transform = new Matrix3d(q0,q1,p,true);
        invTransform = new Matrix3d(transform);
        double det_matrix = invTransform.determinant();
        if (det_matrix < 1e-11) return null;
        invTransform.invert(det_matrix);

        scale.setDiagonal(new Vector3d(ratio,1,1));

        transform.multiply(scale);
        transform.multiply(invTransform);

        if (transform.times(q0).equals(q1))
            return null;

        return transform;
    }

    /******************************************************************************
    Return the bevel point halfway between two bevel points, or null.
    ******************************************************************************/
    private Point3d getMidPoint(Point3d p0, Point3d p1) {
        // Single-point counterpart of interpolateEdge, used by tesselateTriangle and
        // triangulateCorner: a plain average when the points coincide or the normals are parallel,
        // otherwise built from the sum of unit normals adjusted by transformNormal. Null only when
        // a normal is too short.
        BoolWrapper normalsTransformed = new BoolWrapper(true);
        Point3d v0 = new Point3d(p0);
        Point3d v1 = new Point3d(p1);
        short iTangentRelation = calcTangentRelation(v0,v1,normalsTransformed);
        if (iTangentRelation == 2) return null;

        Vector3d n0 = v0.getNormal();
        Vector3d n1 = v1.getNormal();

        Point3d p3;
        if (iTangentRelation == 1) 
        {
            p3 = new Point3d(
                (p0.times(.5).plus(p1.times(.5))),
                (p0.getNormal().times(.5).plus(p1.getNormal().times(.5)))
                );
        }
        else 
        {
            double mag0, mag1;
            mag0 = n0.magnitude();
            mag1 = n1.magnitude();
            Vector3d q0 = n0.times(1.0/mag0).plus(n1.times(1.0/mag1));
            transformNormal(n0,n1,q0);

            p3 = new Point3d(
                (p0.plus(n0).times(.5).plus(p1.plus(n1).times(.5)).minus(q0)),
                q0
                );
            if (normalsTransformed.value) 
                p3.getNormal().multiplyBy(-1);
        }
        return p3;
    }

    /******************************************************************************
    Count the bevelled edges that have a vertex as their end point.
    Inputs:
    vertex: the vertex to check for adjacent sides.
    edgeList: if not null, receives the counted edges.
    Return:
    int: the number of edges with a bevel displacement at the vertex.
    ******************************************************************************/
    private int countVertexSides(Vertex vertex, VectorEdge edgeList) {
        
        // Counts connected edges whose widths at this end add up to more than 1e-11: at an edge's
        // index0 end that is distance0_0 plus distance1_0, at index1 distance0_1 plus distance1_1.
        // defineEdge(3,8,0,0.2,0,0.2,true,true) counts at vertex 8 with 0.4 but not at vertex 3.
        VectorInt sideList = vertex.connections();
        int i, numVertSides = 0;
        for (i=0; i < sideList.size(); i++) {

            int index = sideList.getAt(i);
            Edge testEdge = new Edge(vertex.index(),index);
            EdgeVectorInt face = m_edges.get(testEdge);
            if (face == null) continue; 
            // Uses the stored Edge, whose get honours the defining direction, to find which end
            // this vertex is.
            Edge newEdge = face.getEdge();
            int vertIndex = -1;
            if (newEdge.get(0) == vertex.index())
                vertIndex = 0;
            else if (newEdge.get(1) == vertex.index())
                vertIndex = 1;
            else throw new BevException("getNumSidesForVertex: fatal error");
            if (newEdge.displacement((vertIndex==1) ? DISP_SECOND : DISP_FIRST) + newEdge.displacement((vertIndex==1) ? DISP_FOURTH : DISP_THIRD) > 1e-11) {
                
                ++numVertSides;
                if (edgeList != null)
                    edgeList.add(newEdge);
            }
        }
        return numVertSides;
    }

    /******************************************************************************
    Create the triangles that close the bevel at a vertex.
    Inputs:
    vertex: the vertex that is being beveled.
    polyhedron: receives the triangles of this vertex bevel.
    ******************************************************************************/
    private void addVertexBevel(Vertex vertex, VecVecPoint3d polyhedron) {
        // Builds one bevel row per bevelled edge, each taken at this vertex's end only, chains
        // them into a ring and fills the hole: three rows make one triangular patch, four or more
        // a fan of patches around a center. Rows of sharp edges get zero normals as a marker,
        // replaced below. Nothing is added when fewer than three rows exist or the rows do not
        // chain.
        int nSide;
        VectorEdge sides = new VectorEdge();
        int numSides = countVertexSides(vertex,sides);
        if (numSides < 3) return;

        VecVecPoint3d bevels = new VecVecPoint3d();
        VectorPoint3d faces = null;
        Vector3d zeroNormal = new Vector3d(0,0,0);
        for (nSide = 0; nSide < numSides; nSide++) {
            faces = new VectorPoint3d();
            if (getEdgeBevelPoints(sides.getEdge3(nSide),faces,vertex,false)) {
                if (!sides.getEdge3(nSide).isSmooth()) {
                    for (int g=0; g < faces.size(); g++)
                        faces.getPoint(g).setNormal(zeroNormal);
                }
                bevels.add(faces);
            }
        }
        // Stops when the rows cannot be chained end to start.
        if (!alignRings(bevels)) return;
        int bevelCount = bevels.size();
        int facesSize = bevels.size();

        // replace the zero normals of sharp edges with the normal of the neighbouring bevel ends
        for (int i=0; i < facesSize; i++) {
            // Previous and next ring with wrap-around: with 3 rings, ring 0 has neighbours 2 and
            // 1.
            int i0 = facesSize-1-((facesSize-i)%facesSize);
            int i1 = ((i+1)%facesSize);
            boolean gotNormal = false;
            Vector3d cornerNormal = new Vector3d();
            for (Iterator itPoint = bevels.getAt(i).iterator(); itPoint.hasNext(); ) {
                Point3d currentPoint = (Point3d)itPoint.next();
                Vector3d normal = currentPoint.getNormal();
                if (normal.equals(zeroNormal)) {
                    if (!gotNormal) {
                        // Computed once per ring from the first points of the previous, current
                        // and next rings, then given to every marked point of that ring.
                        cornerNormal = triangleNormal(bevels.getAt(i0).getPoint(0),bevels.getAt(i).getPoint(0),bevels.getAt(i1).getPoint(0));
                        gotNormal = true;
                    }
                    normal.set(cornerNormal);
                }
            }
        }

        // bevelCount can be below numSides when an edge row failed; alignRings has already
        // required at least three.
        if (bevelCount >= 4)
            triangulateCorner(bevels,polyhedron);
        if (bevelCount == 3)
            addTriangularCorner(bevels.getAt(0),bevels.getAt(1),bevels.getAt(2),polyhedron);
    }

    /******************************************************************************
    Triangulate a corner made from a triangular bevel.
    ******************************************************************************/
    private boolean addTriangularCorner(VectorPoint3d bevel0, VectorPoint3d bevel1, VectorPoint3d bevel2, VecVecPoint3d polyhedron) {
        // Lays the three rows along the sides of a triangular grid, fills the interior with
        // tesselateTriangle and emits the grid's (2^n)^2 triangles. The rows must chain end to
        // start, bevel0 to bevel1 to bevel2 and back; otherwise it returns false with nothing
        // added.
        int polyCorner0Index, polyCorner1Index, polyCorner2Index;
        final int nTesselations = power(2,m_tesselations);
        final int nVertexRows = nTesselations+1;
        // Triangular number of grid points: 3 rows give 6.
        final int nVertexCorners = nVertexRows*(nVertexRows+1)/2;
        TriangleVertex[] polyVertex = new TriangleVertex[nVertexCorners];
        for (int t=0; t < nVertexCorners; t++) polyVertex[t] = new TriangleVertex();

        // A row of the wrong length throws.
        if ((bevel0.size() != nVertexRows) || (bevel1.size() != nVertexRows) || (bevel2.size() != nVertexRows))
            throw new BevException("calcTriangularCorner: fatal error");

        if (!bevel0.getPoint(0).equals(bevel2.getPoint(nVertexRows-1)) || !bevel1.getPoint(0).equals(bevel0.getPoint(nVertexRows-1)) || !bevel2.getPoint(0).equals(bevel1.getPoint(nVertexRows-1)))
            return false;

        TriangleVertex vertexIndexer = new TriangleVertex();
        // collect the bevel vertices.
        for (int g=0; g < nVertexRows; g++)
        {
            // getVertexNum numbers cells by diagonal i+j: with 3 rows,
            // (0,0),(1,0),(0,1),(2,0),(1,1),(0,2) get 0 to 5. bevel0 runs along j 0, bevel1 along
            // the far diagonal from (rows-1,0) to (0,rows-1), and bevel2 back down i 0 to (0,0).
            polyVertex[vertexIndexer.getVertexNum(g,0)].set(bevel0.getPoint(g).clonePoint3d());
            polyVertex[vertexIndexer.getVertexNum(nVertexRows-1-g,g)].set(bevel1.getPoint(g).clonePoint3d());
            polyVertex[vertexIndexer.getVertexNum(0,nVertexRows-1-g)].set(bevel2.getPoint(g).clonePoint3d());
        }

        // label the bevel vertices.
        for (int g=0; g < nVertexRows; g++) {
            for (int h=0; h < nVertexRows-g; h++) {
                int nVertexNum = vertexIndexer.getVertexNum(g,h);
                if (nVertexNum < 0 || nVertexNum >= nVertexCorners) {
                    continue;
                }
                // Labels every cell with its (i,j) so tesselateTriangle can find midpoints.
                polyVertex[nVertexNum].setIndex(g,h); 
            }
        }

        polyCorner0Index = vertexIndexer.getVertexNum(0,0);
        polyCorner1Index = vertexIndexer.getVertexNum(nVertexRows-1,0);
        polyCorner2Index = vertexIndexer.getVertexNum(0,nVertexRows-1);
        // Subdivision starts from the three grid corners.
        tesselateTriangle(polyVertex,polyCorner0Index,polyCorner1Index,polyCorner2Index,0);

        for (int i=0; i < nVertexRows; i++) {
            for (int j=0; j < nVertexRows-i; j++) {
            
                // Each cell (j,i) can give two triangles, one with the cell below and one with the
                // cell ahead; with 2 rows exactly one triangle, cells 1, 2 and 0, is emitted.
                int nVertexNum = vertexIndexer.getVertexNum(j,i);
                int nVertexNumForward = vertexIndexer.getVertexNum(j-1,i+1);
                if (nVertexNum < 0 || nVertexNum >= nVertexCorners || nVertexNumForward < 0 || nVertexNumForward >= nVertexCorners) continue;

                int nVertexNumDown = vertexIndexer.getVertexNum(j-1,i);
                if (nVertexNumDown >= 0 && nVertexNumDown < nVertexCorners)
                {
                    VectorPoint3d face = new VectorPoint3d();
                    face.add(polyVertex[nVertexNum].get());
                    face.add(polyVertex[nVertexNumForward].get());
                    face.add(polyVertex[nVertexNumDown].get());
                    polyhedron.add(face);
                }
                int nVertexNumLeftForward = vertexIndexer.getVertexNum(j,i+1);
                if (nVertexNumLeftForward >= 0 && nVertexNumLeftForward < nVertexCorners)
                {
                    VectorPoint3d face = new VectorPoint3d();
                    face.add(polyVertex[nVertexNum].get());
                    face.add(polyVertex[nVertexNumLeftForward].get());
                    face.add(polyVertex[nVertexNumForward].get());
                    polyhedron.add(face);
                }	
            }
        }
    
        return true;
    }

    /******************************************************************************
    Triangulate a corner of four or more bevels around a common center point.
    ******************************************************************************/
    private void triangulateCorner(VecVecPoint3d faces, VecVecPoint3d polyhedron) {
        // Averages the midpoints between consecutive rings' start points into a center point with
        // a normalized summed normal, builds a row from each ring start to the center plus its
        // reverse, and fills one triangular patch per ring from the ring, the next ring's row to
        // the center, and this ring's reversed row. Throws if a midpoint fails or fewer than four
        // exist.
        int i;
        Vector3d center, centerNormal;
        Point3d bevelVertex;
        center = new Vector3d(0,0,0);
        centerNormal = new Vector3d(0,0,0);
        int numVerts = 0, j;
        boolean bBadCorner = false;
        final int kTesselations = power(2,m_tesselations)+1;

        int nFaceSize = faces.size();
        numVerts = 0;
        for (i=0; i < nFaceSize; i++) {

            j = (i==nFaceSize-1) ? 0 : i + 1;

            bevelVertex = getMidPoint(faces.getAt(i).getPoint(0),faces.getAt(j).getPoint(0));

            if (bevelVertex == null) {
                bBadCorner = true;
                continue;
            }

            center.plusEquals(bevelVertex);
            Vector3d plnrnormal = bevelVertex.getNormal();
            plnrnormal.normalize();
            centerNormal.plusEquals(plnrnormal);

            ++numVerts;
        }

        if (bBadCorner || numVerts <= 3)
            throw new BevException("triangulatePolyVertex: fatal error");

        center.multiplyBy(1.0/numVerts);
        centerNormal.normalize();
        Point3d centerVertex = new Point3d(center,centerNormal);

        VecVecPoint3d forwardLevels = new VecVecPoint3d();
        VecVecPoint3d backLevels = new VecVecPoint3d();		
        for (j = i = 0; i < nFaceSize; i++) {

            forwardLevels.add(new VectorPoint3d());
            forwardLevels.getAt(i).ensureCapacity(kTesselations);
            for (j=0; j < kTesselations; j++) {
                forwardLevels.getAt(i).add(new Point3d());
            }
            // Each spoke row has the same length as the rings, as addTriangularCorner requires.
            interpolateEdge(faces.getAt(i).getPoint(0),centerVertex,forwardLevels.getAt(i),-1,kTesselations-1);

            // ArrayList.clone is shallow, so forward and back rows share the same Point3d objects.
            backLevels.add((VectorPoint3d)forwardLevels.getAt(i).clone());
            reverseList((ArrayList)backLevels.getAt(i));
        }

        for (i=0; i < nFaceSize; i++)
        {
            int i0 = ((i==nFaceSize-1) ? 0 : i + 1);
            // The three rows chain: ring i ends where ring i+1 starts, which is where the next
            // forward row starts; that row ends at the center, where back row i starts before
            // ending at ring i's start.
            addTriangularCorner(faces.getAt(i),forwardLevels.getAt(i0),backLevels.getAt(i),polyhedron);
        }
    }

    /******************************************************************************
    Order the rings so that each ring ends where the next one starts. Return true
    if all rings could be aligned.
    ******************************************************************************/
    private boolean alignRings(VecVecPoint3d rings) {
        // Requires at least three rings, all of one length of two or more points.
        if (rings.size() < 3) return false;
        int vertexCount = rings.getAt(0).size();
        if (vertexCount < 2) return false;
        for (int i=0; i < rings.size(); i++)
            if (rings.getAt(i).size() != vertexCount) return false;

        int lastIndex = vertexCount - 1;
        // align rings using greedy algorithm
        for (int i=0; i < rings.size()-1; i++) {
            for (int j=i+1; j < rings.size(); j++) {
                if (!rings.getAt(i).getPoint(lastIndex).equals(rings.getAt(j).getPoint(0))) continue;
                if (j > i+1) {
                    rings.swap(i+1,j);
                }
                break;
            }
        }

        // Only consecutive links are verified; the last ring's end is not compared with the first
        // ring's start.
        boolean ringsAligned = true;
        for (int i=0; i < rings.size()-1; i++) {
            if (!rings.getAt(i).getPoint(lastIndex).equals(rings.getAt(i+1).getPoint(0)))
                ringsAligned = false;
        }

        return ringsAligned;
    }

    /******************************************************************************
    Recursively subdivide a triangle of bevel vertices, filling in the midpoints.
    ******************************************************************************/
    private void tesselateTriangle(TriangleVertex[] vertex, int vert0, int vert1, int vert2, int nLevel) {
        // Midpoint subdivision on the labelled grid: each side's midpoint comes from getMidPoint
        // unless already set, for instance from a bevel row, then the triangle splits into four,
        // the middle one inverted. With 5 rows the corners (0,0),(4,0),(0,4) give midpoints
        // (2,0),(0,2),(2,2), and one more level fills the single-step cells.
        int i0 = vertex[vert0].geti();
        int j0 = vertex[vert0].getj();
        int i1 = vertex[vert1].geti();
        int j1 = vertex[vert1].getj();
        int i2 = vertex[vert2].geti();
        int j2 = vertex[vert2].getj();
        // Stops when the first two corners are less than two steps apart along i; an odd distance
        // throws because it has no integer midpoint.
        if (Math.abs(i0 - i1) < 2) return;
        if (Math.abs(i0 - i1)%2 != 0) throw new BevException("tesselateTriangle: fatal error");

        int mid_i0_i1 = (i0+i1)/2, mid_i0_i2 = (i0+i2)/2, mid_i1_i2 = (i1+i2)/2;
        int mid_j0_j1 = (j0+j1)/2, mid_j0_j2 = (j0+j2)/2, mid_j1_j2 = (j1+j2)/2;
        TriangleVertex vertexIndexer = new TriangleVertex();
        int newVert0 = vertexIndexer.getVertexNum(mid_i0_i1,mid_j0_j1);
        int newVert1 = vertexIndexer.getVertexNum(mid_i0_i2,mid_j0_j2);
        int newVert2 = vertexIndexer.getVertexNum(mid_i1_i2,mid_j1_j2);

        int p, pv0, pv1, pv2;
        for (p=0; p < 3; p++) {

            switch (p) {
            case 0:
                pv0 = newVert0;
                pv1 = vert0;
                pv2 = vert1;
                break;
            case 1:
                pv0 = newVert1;
                pv1 = vert0;
                pv2 = vert2;
                break;
            case 2:
                pv0 = newVert2;
                pv1 = vert1;
                pv2 = vert2;
                break;
            default: return;
            }
            if (!vertex[pv0].isValid()) {

                Point3d newPoint = getMidPoint(vertex[pv1].get(),vertex[pv2].get());
                // A failed midpoint leaves the cell unset.
                if (newPoint != null)
                    vertex[pv0].set(newPoint);
            }
        }

        tesselateTriangle(vertex,vert0,newVert0,newVert1,nLevel+1);
        tesselateTriangle(vertex,newVert0,vert1,newVert2,nLevel+1);
        tesselateTriangle(vertex,newVert1,newVert2,vert2,nLevel+1);
        tesselateTriangle(vertex,newVert2,newVert1,newVert0,nLevel+1);
    }

    /******************************************************************************
    Return true if the face has at least three distinct corner points, false 
    otherwise.
    ******************************************************************************/
    private boolean hasDistinctNormals(VectorPoint3d face) {
        // True as soon as a third point unequal to the first two unique points appears, using
        // Point3d equality: corners A,A,B,B give false and A,B,A,C give true.
        int nSize = face.size();
        if (nSize < 3) return false;
        int nNormals = 0;
        int i, j;
        final int kMaxNormals = 2;
        final int kNormalCount = kMaxNormals+1;
        Vector3d[] normalBuffer = new Vector3d[kNormalCount];
        
        for (i=0; i < nSize; i++) {
            boolean bUnique = true;
            for (j=0; j < nNormals; j++) {
                if (face.getPoint(i).equals(normalBuffer[j])) {
                    bUnique = false;
                    break;
                }
            }
            if (bUnique) {
                if (nNormals == kMaxNormals) return true;
                normalBuffer[nNormals++] = face.getPoint(i);
            }
        }
        return false;
    }

    /******************************************************************************
    Calculate the normal of a face from its first three points.
    ******************************************************************************/
    private Vector3d calcNormal(VectorPoint3d v) {

        // Null for fewer than three points.
        if (v.size() < 3) return null;
        return triangleNormal(v.getPoint(0),v.getPoint(1),v.getPoint(2));
    }

    private Vector3d triangleNormal(Vector3d p0,Vector3d p1,Vector3d p2) {
        // (p1-p0) crossed with (p2-p1), normalized: (0,0,0),(1,0,0),(1,1,0) give (0,0,1).
        return (p1.minus(p0).xProd(p2.minus(p1))).normalize();
    }

    /******************************************************************************
    Calculate the normal of a non-self-intersecting flat polygon.
    Inputs:
    poly: the index of each vertex that will comprise the polygon.
    ******************************************************************************/
    private Vector3d calcPolygonNormal(PolygonIndices poly) {
        // Takes the first corner's cross product as a reference normal, sums turning angles signed
        // by agreement with it, and reverses the reference when the total is negative, so the
        // result follows the polygon's winding even if the first corner is reflex. For the square
        // (0,0),(1,0),(1,1),(0,1) each turn is +90 degrees and the normal stays (0,0,1). Its
        // length is that of the first cross product, not 1.
        Vertex cur, prev;
        Vector3d next;
        int i, nNumEdges = poly.size();
        double angleSum = 0;
        Vector3d prevEdge, normal = null, crossNormal;
        int con0Index, con1Index, conIndex;

        for (i = 0; i < nNumEdges; i++) {

            con0Index = poly.getAt(nNumEdges-1-(nNumEdges-i)%nNumEdges);
            conIndex = poly.getAt(i);
            con1Index = poly.getAt((i+1)%nNumEdges);
            prev = m_vertices.getVertex(con0Index);
            cur = m_vertices.getVertex(conIndex);
            next = m_vertices.getVertex(con1Index).minus(cur);
            prevEdge = cur.minus(prev);
            crossNormal = prevEdge.xProd(next);
            if (i == 0)
                normal = crossNormal;
            next.normalize();
            prevEdge.normalize();
            double angle = Math.acos(next.dotProd(prevEdge));
            if (crossNormal.dotProd(normal) < 0)
                angle *= -1;
            angleSum += angle;
        }
        if (angleSum < 0) normal.multiplyBy(-1);
        return normal;
    }

    /**
     * Offset first, then vertexRemap when duplicates are disallowed: offset 2 and vertexRemap
     * 0,1,0,2 map 1 to entry 3, vertex 2.
     */
    private int mapVertexIndex(int i) {
        if (m_noDuplicateVerts) {
        
            return vertexRemap.getAt(i + m_vertexOffset);
        }
        else {
            return i + m_vertexOffset;
        }
    }

    /**
     * In-place version for arrays.
     */
    private void mapVertexIndices(int[] vi) {
        if (m_noDuplicateVerts) {
            for (int i=0, j; i < vi.length; i++) {
                j = vi[i] + m_vertexOffset;
                vi[i] = vertexRemap.getAt(j);
            }
        }
        else {
            for (int i=0; i < vi.length; i++) {
                vi[i] += m_vertexOffset;
            }
        }
    }

    /**
     * In-place version for a stored polygon.
     */
    private void mapPolygonIndices(PolygonIndices poly) {
        if (m_noDuplicateVerts) {
            for (int i=0; i < poly.size(); i++)
                poly.setAt(vertexRemap.getAt(poly.getAt(i) + m_vertexOffset),i);
        }
        else {
            for (int i=0; i < poly.size(); i++)
                poly.setAt(poly.getAt(i) + m_vertexOffset,i);
        }
    }

    /******************************************************************************
    Calculate the intersection point of the two lines given by the points and
    normals of d0 and d1.
    Return:
    Vector3d: the intersection point, or null if there is none.
    ******************************************************************************/
    private static Vector3d intersectNormals(Point3d d0, Point3d d1) {
        // Intersects the line through d0 along its normal with the line through d1 along its
        // normal. k0 and k1 are the distances from each point to the crossing, from cross-product
        // identities, and the four sign choices are tried for one whose ends coincide within 1e-11
        // of the squared separation. Null for equal points, parallel normals or lines that do not
        // meet. Example: d0 at the origin along (1,0,0) and d1 at (2,1,0) along (0,1,0) give k0 2,
        // k1 1 and the point (2,0,0).
        Vector3d intersectPoint = null;
        boolean bIntersect = true;

        if (d0.equals(d1)) return null;
        Point3d v1 = new Point3d(d0);
        Point3d v2 = new Point3d(d1);
        Vector3d v0 = v2.minus(v1);
        double v0q = v0.mag_sqrd();
        Vector3d q0 = v2.getNormal();
        Vector3d q1 = v1.getNormal();
        double q0q = q0.mag_sqrd();
        double q1q = q1.mag_sqrd();
        double v0q0 = q0.dotProd(v0);
        double q1q0 = q1.dotProd(q0);
        double v0q1 = q1.dotProd(v0);

        // A squared cosine between the normals within 1e-9 of 1 means parallel.
        if (Math.abs(1 - q1q0*q1q0/(q1q*q0q)) < 1.0e-9) 
            return null;
        double k0Squared = (v0q*q0q - v0q0*v0q0) / (q0q - q1q0*q1q0/q1q);
        double k1Squared = (v0q*q1q - v0q1*v0q1) / (q1q - q1q0*q1q0/q0q);
        double k0 = Math.sqrt(k0Squared);
        double k1 = Math.sqrt(k1Squared);

        Vector3d normalVector00 = new Vector3d(q1);
        Vector3d normalVector01 = new Vector3d(q1);
        Vector3d normalVector10 = new Vector3d(q0);
        Vector3d normalVector11 = new Vector3d(q0);

        normalVector00.scale(k0);
        normalVector10.scale(k1);
        normalVector01.scale(-k0);
        normalVector11.scale(-k1);
        double magSqrSum = v1.minus(v2).mag_sqrd();
        Vector3d eq00 = v1.plus(normalVector00).minus(v2.plus(normalVector10));
        double magSqr00 = eq00.mag_sqrd();
        Vector3d eq01 = v1.plus(normalVector01).minus(v2.plus(normalVector10));
        double magSqr01 = eq01.mag_sqrd();
        Vector3d eq10 = v1.plus(normalVector00).minus(v2.plus(normalVector11));
        double magSqr10 = eq10.mag_sqrd();
        Vector3d eq11 = v1.plus(normalVector01).minus(v2.plus(normalVector11));
        double magSqr11 = eq11.mag_sqrd();

        if (magSqr00/magSqrSum < 1e-11)
            intersectPoint = v1.plus(normalVector00);
        else if (magSqr01/magSqrSum < 1e-11)
            intersectPoint = v1.plus(normalVector01);
        else if (magSqr10/magSqrSum < 1e-11)
            intersectPoint = v1.plus(normalVector00);
        else if (magSqr11/magSqrSum < 1e-11)
            intersectPoint = v1.plus(normalVector01);
        else bIntersect = false;

        if (bIntersect)
            return intersectPoint;
        else return null;
    }


    /******************************************************************************
    misc.
    ******************************************************************************/
    public static String getVectorString(VectorInt vec) {
        // Each value is preceded by a space, so 1,2 gives " 1 2".
        String vecString = new String();
        for (int i=0; i < vec.size(); i++) {
            vecString = vecString + " " + Integer.toString(vec.getAt(i));
        }
        return vecString;
    }
    /**
     * Same scan as indexOf, returned as a boolean.
     */
    private static boolean containsIndex(PolygonIndices polyArray, int vertexIndex) {
        
        for (int i=0; i < polyArray.size(); i++)
            if (polyArray.getAt(i) == vertexIndex)
                return true;
        return false;
    }

    /******************************************************************************
    For each vertex, sum the corner normals of each group of polygons that meet 
    at the vertex across smooth unbevelled edges, and store the sum as the corner
    normal of each polygon in the group.
    ******************************************************************************/
    private void averageNormals(MapIntVectorSetInt allVertexSets, PolygonList polyhedronFaces, MapIntVectorPoint3d polyPointList) {
        // Map keys are the vertices from slot 0 of the corner records. For each group at a vertex,
        // the group's corner normals at that vertex are summed and the sum, not normalized, is
        // written to each member's corner: normals (0,0,1), (1,0,0) and (0,1,0) all become
        // (1,1,1).
        Vector3d sumNormal;
        
        for (Iterator itPoly = allVertexSets.entrySet().iterator(); itPoly.hasNext(); ) {          
            
            Map.Entry entry = (Map.Entry)itPoly.next();
            int currentFaceIndex = ((Integer)entry.getKey()).intValue();
            VectorSetInt vertexSets = (VectorSetInt)entry.getValue();

            int currentVertexIndex, currentPlane;

            for (currentPlane = 0; currentPlane < vertexSets.size(); currentPlane++) {

                sumNormal = new Vector3d(0,0,0);
                for (Iterator itVert = vertexSets.getSet(currentPlane).iterator(); itVert.hasNext(); ) {            
                    
                    int currentVertexFace = ((Integer)itVert.next()).intValue();

                    PolygonIndices vertexFaceVector = polyhedronFaces.get(currentVertexFace);
                    // Throws if a grouped key has no polygon.
                    if (vertexFaceVector == null) throw new BevException("calcPolygonVertexAvgCache: fatal error");
                    currentVertexIndex = indexOf(currentFaceIndex,vertexFaceVector);
                    sumNormal.plusEquals(polyPointList.get(currentVertexFace).getPoint(currentVertexIndex).getNormal());
                }
                for (Iterator itVert = vertexSets.getSet(currentPlane).iterator(); itVert.hasNext(); ) {            
                    int currentPolygonFace = ((Integer)itVert.next()).intValue();
                
                    PolygonIndices polygonFaceVector = polyhedronFaces.get(currentPolygonFace); 

                    if (polygonFaceVector == null) throw new BevException("calcPolygonVertexAvgCache: fatal error");
                    currentVertexIndex = indexOf(currentFaceIndex,polygonFaceVector);
                    polyPointList.get(currentPolygonFace).getPoint(currentVertexIndex).setNormal(sumNormal);
                }
            }
        }  
    }

    /**
     * A polyhedron vertex: a position with a zero normal, its internal index, visibility and
     * adjacency list.
     */
    protected static class Vertex extends Point3d {
        private int vertexIndex;
        private boolean visible;
        private VectorInt connections;

        public Vertex(int index, double x, double y, double z, boolean isVisible) {
            super(new Vector3d(x,y,z),new Vector3d(0,0,0));
            this.vertexIndex = index;
            this.visible = isVisible;
            connections = new VectorInt();
        }
        public void addConnection(int vertexIndex) { 
            // Appended without a duplicate check.
            connections.addValue(vertexIndex);
        }
        public boolean isVisible() {
            return visible;
        }
        public int index() {
            return vertexIndex;
        }
        public VectorInt connections() {
            return connections;
        }
    }

    /******************************************************************************
    private classes
    ******************************************************************************/
    private static class VertexSet implements Comparable<VertexSet> {
        /**
         * Order-free vertex set of a polygon or face spec, plus the key it came from (-1 when
         * unused); ordering and equality ignore the key.
         */
        private SetInt vertices;
        private int index;

        public VertexSet(int[] vec, int index) {
            this.index = index;
            vertices = new SetInt();
            for (int i=0; i < vec.length; i++)
                vertices.addInt(vec[i]);
        }
        public VertexSet(PolygonIndices poly, int index) {
            this.index = index;
            vertices = new SetInt();
            for (int i=0; i < poly.size(); i++)
                vertices.addInt(poly.getAt(i));
        }
        /**
         * Smaller sets come first; equal sizes compare element by element in ascending order, so
         * {0,1,2} < {0,1,3} < {0,1,2,3}.
         */
        public boolean lessThan(VertexSet vs) {
            if (vs.vertices.size() == vertices.size()) {
                Iterator itOther = vs.vertices.iterator();
                Iterator itThis = vertices.iterator();
                while (itOther.hasNext()) {
                    int otherValue = ((Integer)itOther.next()).intValue();
                    int thisValue = ((Integer)itThis.next()).intValue();
                    if (thisValue < otherValue)
                        return true;
                    if (thisValue > otherValue)
                        return false;
                }
                return false;
            }
            return vertices.size() < vs.vertices.size();
        }
        /**
         * An overload, not Object.equals; callers holding VertexSet static types reach it, while
         * TreeSet uses compareTo.
         */
        public boolean equals(VertexSet vs) {
            return !lessThan(vs) && !vs.lessThan(this);
        }
        @Override
        public int compareTo(VertexSet vs) {
            if (lessThan(vs))
                return -1;
            if (vs.lessThan(this))
                return 1;
            return 0;
        }
        /**
         * Subset test: true when every vertex of vs is here.
         */
        public boolean contains(VertexSet vs) {
            if (vertices.size() < vs.vertices.size())
                return false;
            for (Integer value : vs.vertices) {
                if (!vertices.containsInt(value))
                    return false;
            }
            return true;
        }
        public int getIndex() {
            return index;
        }
    }
    /**
     * Mutable out-parameter for boolean results.
     */
    private static class BoolWrapper {
        public boolean value;
        public BoolWrapper(boolean val) {
            value = val;
        }
    }
    /**
     * Mutable out-parameter for int results.
     */
    private static class IntWrapper {
        public int value;
        public IntWrapper(int val) {
            value = val;
        }
    }
    /**
     * Grid cell for corner patches: a point, valid once set, and an (i,j) label that is -1 until
     * set.
     */
    private static class TriangleVertex {
        private boolean valid;
        private int iIndex, jIndex;
        private Point3d point;
        public TriangleVertex() {
            iIndex = jIndex = -1;
            valid = false;
        }
        public void setIndex(int i, int j) {
            iIndex = i;
            jIndex = j;
        }
        public void set(Point3d p) {
            point = p;
            valid = true;
        }
        public int geti() {
            return iIndex;
        }
        public int getj() {
            return jIndex;
        }
        public boolean isValid() {
            return valid;
        }
        public Point3d get() {
            return point;
        }
        public int getVertexNum(int i, int j) {
            // Negative coordinates give -1, which callers treat as off the grid.
            return (i >= 0 && j >= 0) ? (((j+i)*(j+i+1)/2)+j) : -1;
        }
    }

    /******************************************************************************
    Container helper classes
    ******************************************************************************/
    protected static class VectorInt extends ArrayList<Integer> {
        /**
         * ArrayList of boxed ints with int accessors.
         */
        VectorInt() { super(); }
        VectorInt(int n) { super(n); }
        void addValue(int value) {
            add(new Integer(value));
        }
        public int getAt(int index) {
            return get(index).intValue();
        }
        /**
         * Throws on an empty list, as ArrayList.get does with index -1.
         */
        int last() {
            return super.get(super.size()-1).intValue();
        }
        int first() {
            return super.get(0).intValue();
        }
        /**
         * Value comes before index, the reverse of ArrayList.set.
         */
        void setAt(int value, int index) {
            super.set(index,new Integer(value));
        }
    }
    /**
     * Corner record: slot 0 is the vertex and slots 1 to 3 polygon keys, -1 when empty.
     */
    private static class FInt4 {
        public FInt4() {
            faceVertices[0] = 
            faceVertices[1] = 
            faceVertices[2] = 
            faceVertices[3] = -1;
        }
        public int[] faceVertices = new int[4];
    }
    /**
     * Lookups depend only on Edge.compareTo, that is the sorted vertex pair.
     */
    protected static class EdgeMap extends TreeMap<Edge, EdgeVectorInt> {
        EdgeVectorInt putEmpty(Edge edge) {
            // Replaces any list already stored for the pair, while the key object already in the
            // map is kept.
            return super.put(edge,new EdgeVectorInt(edge));
        }
        EdgeVectorInt getOrCreate(Edge edge) {
            
            // Creates an empty list on first use so computeEdgeFaces can add to any side.
            EdgeVectorInt evi = get(edge);
            if (evi == null)
            {
                putEmpty(edge);
                evi = get(edge);
            }
            return evi;
        }
    }
    /**
     * Polygon keys on an edge plus the Edge stored with them.
     */
    private static class EdgeVectorInt extends VectorInt {
        private Edge edge;
        public EdgeVectorInt(Edge edge) {
            super();
            this.edge = edge;
        }
        public Edge getEdge() {
            return edge;
        }
    }
    /**
     * Integer-keyed polygons; iteration is in ascending key order.
     */
    protected static class PolygonList extends TreeMap<Integer, PolygonIndices> {
        PolygonIndices addEmpty(int key) {
            return put(new Integer(key),new PolygonIndices());
        }
        PolygonIndices putPolygon(int key, PolygonIndices list) {
            return put(new Integer(key),list);
        }
        PolygonIndices getPolygon(int key) {
        
            return get(new Integer(key));
        }
        PolygonIndices removePolygon(int key) {

            return remove(new Integer(key));
        }
        boolean hasPolygon(int key) {
            return containsKey(new Integer(key));
        }
        PolygonIndices getOrCreatePolygon(int key) {
            
            // Creates an empty polygon on first use, as collectPolygons needs for a new path.
            PolygonIndices po = getPolygon(key);
            if (po == null)
            {
                addEmpty(key);
                po = getPolygon(key);
            }
            return po;
        }
    }
    /**
     * Vertex index list of a polygon with a visibility flag, visible by default.
     */
    protected static class PolygonIndices extends VectorInt {
        private boolean visible;
        public PolygonIndices() {
            super();
            visible = true;
        }
        public PolygonIndices(int[] vec, boolean isVisible) {
            super(vec.length);
            visible = isVisible;
            for (int i=0; i < vec.length; i++)
                addValue(vec[i]);
        }
        public boolean isVisible() {
            return visible;
        }
        public void setVisible(boolean f) {
            visible = f;
        }
    }
    /**
     * Vertices indexed by position, which equals each Vertex's index.
     */
    protected static class VectorVertex extends ArrayList<Vertex> {
        Vertex getVertex(int index) {
            return super.get(index);
        }
    }
    protected static class VecVecPoint3d extends ArrayList<VectorPoint3d> {
        VecVecPoint3d() { super(); }
        VecVecPoint3d(int n) { super(n); }
        public VectorPoint3d getAt(int index) {
            return super.get(index);
        }
        /**
         * Exchanges two entries in place.
         */
        void swap(int index0, int index1) {
            VectorPoint3d d0 = getAt(index0);
            VectorPoint3d d1 = getAt(index1);
            set(index1,d0);
            set(index0,d1);
        }
    }
    protected static class VectorPoint3d extends ArrayList<Point3d> {
        Point3d getPoint(int index) {
            return get(index);
        }
    }
    private static class VectorVector3d extends ArrayList<Vector3d> {
        Vector3d getVector(int index) {
            return get(index);
        }
    }
    private static class VectorFInt4 extends ArrayList<FInt4> {
        FInt4 getFace(int index) {
            return get(index);
        }
    }
    private static class VectorSetInt extends ArrayList<SetInt> {
        SetInt getSet(int index) {
            return get(index);
        }
    }
    private static class VectorEdge extends ArrayList<Edge> {
        Edge getEdge3(int index) {
            return get(index);
        }
    }
    private static class MapIntVectorPoint3d extends TreeMap<Integer, VectorPoint3d> {
        VectorPoint3d putPoints(int key, VectorPoint3d list) {
            return put(new Integer(key),list);
        }
        VectorPoint3d getPoints(int key) {
            return get(new Integer(key));
        }
    }
    /**
     * getFlag unboxes the stored value, so a missing key throws NullPointerException; orientFaces
     * flags every polygon first.
     */
    private static class MapIntBool extends TreeMap<Integer,Boolean> {
        void putFlag(int key, boolean flag) {
            put(new Integer(key),new Boolean(flag));
        }
        boolean getFlag(int key) {
            return get(new Integer(key)).booleanValue();
        }
    }
    /**
     * Keys are ordered by Vector3d's own comparison.
     */
    private static class MapVector3dInt extends TreeMap<Vector3d, Integer> {
        Integer putIndex(Vector3d key, int value) {
            return super.put(key,new Integer(value));
        }
    }
    private static class MapIntVectorSetInt extends TreeMap<Integer, VectorSetInt> {
        VectorSetInt getSets(int key) {
            return get(new Integer(key));
        }
        VectorSetInt putSets(int key) {
            return put(new Integer(key),new VectorSetInt());
        }
        /**
         * Creates an empty group list on first use.
         */
        VectorSetInt getOrCreateSets(int key) {
            
            VectorSetInt vfi4 = getSets(key);
            if (vfi4 == null)
            {
                putSets(key);
                vfi4 = getSets(key);
            }
            return vfi4;
        }
    }
    /**
     * Sorted ascending, which VertexSet.lessThan relies on when comparing element by element.
     */
    private static class SetInt extends TreeSet<Integer> {
        boolean containsInt(int data) { return (contains(new Integer(data))); }
        void addInt(int data) { add(new Integer(data)); }
    }

    /**
     * Stores its pair in ascending order for comparison and remembers whether the caller gave it
     * reversed, so get returns the caller's order: Edge(7,3) holds 3,7 but get(0) is 7.
     */
    protected static class Edge implements Comparable<Edge> {
        private int[] vertices;
        private float[] displacements; 
        private boolean smooth;
        private boolean visible, reversed;

        public Edge(int v0, int v1) {
            init(v0,v1,0,0,0,0,true,true);
        }
        public Edge(int v0, int v1, float displacement0_0, float displacement0_1,float displacement1_0,float displacement1_1, boolean isSmooth, boolean isVisible) {
            init(v0,v1,displacement0_0,displacement0_1,displacement1_0,displacement1_1,isSmooth,isVisible);
        }
        public int get(int i) {return reversed ? vertices[1-i] : vertices[i];}
        /**
         * Compares the sorted pair lexicographically, ignoring displacements and flags.
         */
        public boolean lessThan(Edge e) {
            if (vertices[0] < e.vertices[0])
                return true;
            if (vertices[0] > e.vertices[0])
                return false;
            if (vertices[1] < e.vertices[1])
                return true;
            else
                return false;
        }
        /**
         * Overload matching on the pair only.
         */
        public boolean equals(Edge e) {
            return vertices[0] == e.vertices[0] && vertices[1] == e.vertices[1];
        }
        @Override
        public int compareTo(Edge e) {
            if (lessThan(e))
                return -1;
            else if (e.lessThan(this))
                return 1;
            else return 0;
        }
        /**
         * Index with the DISP constants; the float is widened to double.
         */
        public double displacement(byte whichDisplacement) {
            return displacements[whichDisplacement];
        }
        public boolean isSmooth() {
            return smooth;
        }
        public boolean isVisible() {
            return visible;
        }
        private void init(int v0, int v1, float displacement0_0, float displacement0_1,float displacement1_0,float displacement1_1, boolean isSmooth, boolean isVisible) {
            // An edge needs two distinct vertices.
            if (v0 == v1) {
                throw new BevException("Edge constructor: fatal error: v1 cannot equal v2");
            }
            vertices = new int[2];
            if (v0 < v1) {
                reversed = false;
                vertices[0] = v0;
                vertices[1] = v1;
            }
            else {
                reversed = true;
                vertices[0] = v1;
                vertices[1] = v0;
            }
            displacements = new float[4];
            displacements[0] = displacement0_0;
            displacements[1] = displacement0_1;
            displacements[2] = displacement1_0;
            displacements[3] = displacement1_1;
            smooth = isSmooth;
            visible = isVisible;
        }    
    }
    /**
     * Unchecked, so it passes through the helper methods up to the getAll methods that catch it.
     */
    private static class BevException extends RuntimeException {
        public BevException(String p) {
            super(p);
        }
    }
}
