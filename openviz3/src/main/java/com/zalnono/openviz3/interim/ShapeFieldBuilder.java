package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.BevelStyleEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeShort;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.BeveledShapes;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Builds polygon geometry 
 */
public class ShapeFieldBuilder extends ComponentSceneNode 
        implements ISimpleDispatched
{
    private static final String copyright = "Copyright 1997-2002 Example Vendor";
	private static final String releaseId = "OV31/65479";

    /**
     * Indicates the number of vertices is invalid 
     * (must be >= 3 for a face; must be of X,Y,Z triplets for vertices)
     */
    public static final int E_INVALID_VERTICES = 1;

    private FieldSource outputField = new FieldSource(this, "outputfield");
    /**
     * These attributes record values written through the setters. The getters read back from
     * beveledShapes instead.
     */
    private AttributeShort tesselationAttr = 
        new AttributeShort("tesselations",new Short((short)2));
        
    private AttributeDouble bevelWidthAttr = 
        new AttributeDouble("bevelwidth",new Double((double).1));
    
    private AttributeInt numVerticesAttr =
        new AttributeInt("numvertices",new Integer(0));

    /*************************************************************************
     * Internal Properties
     ************************************************************************/
    BeveledShapes beveledShapes = new BeveledShapes();

    // constructor
    public ShapeFieldBuilder()
    {
        super("ShapeFieldBuilder");
        AttributeList attr = getAttributeList();
        attr.addAttribute(tesselationAttr);
        attr.addAttribute(bevelWidthAttr);
        attr.addAttribute(numVerticesAttr);

        _addOutputDataSource(outputField);
        _setDispatcher(new SimpleDispatcher(this));
    }

    /**
     * This is the release string, which should not be configured as an
     * attribute.
     */
    @Override
    public synchronized String getReleaseInfo()
    {
		return releaseId;
    }

    /*
     * Build the results.
     */
    @Override
    public synchronized void simpleUpdate()
    {
        // The field is rebuilt from beveledShapes on each update. The old child is removed first,
        // so only one GeometrySceneNode is ever attached.
        IField field = beveledShapes.getField();
        outputField.setField(field);
        GeometrySceneNode geometrySceneNode = 
            new GeometrySceneNode(field);
        removeAllChildren();
        addChild(geometrySceneNode);
    }
    

	public synchronized IFieldSource getOutputField()
	{
		return outputField;
	}

    public synchronized short getTesselations() {
        return (short)beveledShapes.getTesselations();
    }

    public synchronized void setTesselations(short tesselations) {
        tesselationAttr.setValue(new Short(tesselations));
        beveledShapes.setTesselations(tesselations);
        sendUpdateNeeded();
    }

    /**
     * Returns the current total number of user defined vertices.
     */
    public synchronized int getNumVertices() {
        return beveledShapes.numVertices();
    }

    public synchronized double getBevelWidth() {
        return beveledShapes.getDefaultBevelWidth();
    }

    public synchronized void setBevelWidth(double bevelWidth) {
        bevelWidthAttr.setValue(new Double(bevelWidth));
        beveledShapes.setDefaultBevelWidth(bevelWidth);
        sendUpdateNeeded();
    }

	/**
	 * Add vertex at specified coordinate location.
	 */
    public synchronized void addVertex(double x,double y,double z,boolean isRelative)
	{
        beveledShapes.addVertex(x,y,z,isRelative);
        sendUpdateNeeded();
	}
    
	/**
	 * Add vertices at specified coordinate locations.
     * Note: coordinates must be X,Y,Z triplets
	 */
    public synchronized void addVertices(double[] coords,boolean isRelative)
	{
        // Checked before any vertex is added, so a bad array leaves the shape unchanged. For
        // example, length 7 throws, while length 0 adds nothing but still requests an update.
        if(coords.length%3 != 0)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_VERTICES,
                "Vertices must be suppled in multiples of 3 (x,y,z)");
        for(int i=0; i<coords.length; i+=3)
            beveledShapes.addVertex(coords[i],coords[i+1],coords[i+2],isRelative);
        sendUpdateNeeded();
	}
    
    /**
     * Define a reference edge between a pair of vertices. If the edge
     * is to be beveled, the edge should be defined in it's
     * final orientation so that faces built off of the edge will have consistent
     * orientation. If this is not possible, reorientFaces should
     * be called after all faces have been defined.
     */
    public synchronized void createEdge(int from,int to,
        BevelStyleEnum bevelStyle, boolean absolute)
    {
        // NONE is rejected. Every other style except FLAT is passed to defineEdge as beveled
        // (true).
        if(bevelStyle==BevelStyleEnum.NONE)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,0,
                    "BevelStyleEnum.NONE not implemented for this function");
        beveledShapes.defineEdge(from,to,
            bevelStyle!=BevelStyleEnum.FLAT,absolute);
        sendUpdateNeeded();
    }

    /**
     * Define a reference edge between a pair of vertices. If the edge
     * is to be beveled, a beveling scheme for the edge can be explicitly
     * defined by specifying bevel width and height at each end of the edge.
     * If the edge is to be beveled,
     * the edge should be defined in it's final orientation so that faces built off of
     * the edge will have consistent orientation. If this is not possible,
     * reorientFaces should be called after all faces have been defined.
     */
    public synchronized void createBeveledEdge(int from,int to,
        float fromBevelWidth,float toBevelWidth,
        float fromBevelHeight,float toBevelHeight,
        BevelStyleEnum bevelStyle, boolean absolute)
    {
        // Same style rule as createEdge: NONE throws, FLAT means not beveled, and any other style
        // means beveled.
        if(bevelStyle==BevelStyleEnum.NONE)
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,0,
                    "BevelStyleEnum.NONE not implemented for this function");
        beveledShapes.defineEdge(from,to,
            fromBevelWidth,toBevelWidth,fromBevelHeight,toBevelHeight,
            bevelStyle!=BevelStyleEnum.FLAT,absolute);
        sendUpdateNeeded();
    }

    /**
     * Defines a face by specifying a list of vertexes to include in the face.
     * Array must be ordered in the direction of the desired face orientation.
     * If beveling is requested, consecutive vertexes in the array
     * that define an edge cannot be duplicated anywhere else in the shape
     * definition, or beveling will not be able to be performed consistently
     * on the shape.
     */
    public synchronized void defineFace(int[] vertexList, boolean absolute)
    {
        
        // A false result from DefineFace is reported as E_INVALID_VERTICES.
        if(!beveledShapes.DefineFace(new ArrayInt(vertexList),null,absolute))
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,E_INVALID_VERTICES,
               "A face must consist of at least three unique vertices");
        sendUpdateNeeded();
    }

    /**
     * This method is required if beveled edges are used.
     * It ensures that all faces face outward.
     * vertexList should be the array of vertexes that define the reference face.
     * The orientation of this face will then be used to ensure all faces are outward.
     */
    public synchronized void reorientFaces(int[] vertexList)
    {
        // The reference face is passed as space-separated indices with a trailing space; for
        // example, {0,1,2} becomes "0 1 2 ".
        String refstr = "";
        for(int vertex=0; vertex<vertexList.length; vertex++)
            refstr += Integer.toString(vertexList[vertex])+" ";
        beveledShapes.setReferenceFace(refstr);
        // Must follow setReferenceFace, since the orientation is computed from that reference.
        beveledShapes.calcFaceOrientation();
        sendUpdateNeeded();
    }
    
    
    public synchronized void reset()
    {
        beveledShapes.clear();
        sendUpdateNeeded();
    }

    public synchronized void setVertexOffset(int x)
    {
        beveledShapes.setVertexOffset(x);
        sendUpdateNeeded();
    }
    
    /**
     * The VisParam bits do not equal the render bits. EDGES(1) maps to 2, FACES(2) to 1,
     * SKELETON(8) to 0x40, EDGENORMALS(16) to 0x10, FACENORMALS(32) to 8 and CORNERNORMALS(64) to
     * 0x20. For example, option 3 (EDGES|FACES) gives mask 3, and option 8 gives 0x40. value
     * applies to every flag set in option.
     */
    public synchronized void setVisibility(int option,boolean value)
    {
        // translate ShapeFieldBuilderVisParam flags to BeveledShapes render flags
        int renderMask = 0;
        if((option&ShapeFieldBuilderVisParam.EDGES)>0)
            renderMask |= BeveledShapes.RenderMode.EDGES;
        if((option&ShapeFieldBuilderVisParam.FACES)>0)
            renderMask |= BeveledShapes.RenderMode.FACES;
        if((option&ShapeFieldBuilderVisParam.CORNERS)>0)
            renderMask |= BeveledShapes.RenderMode.CORNERS;
        if((option&ShapeFieldBuilderVisParam.EDGENORMALS)>0)
            renderMask |= BeveledShapes.RenderMode.EDGE_NORMS;
        if((option&ShapeFieldBuilderVisParam.FACENORMALS)>0)
            renderMask |= BeveledShapes.RenderMode.FACE_NORMS;
        if((option&ShapeFieldBuilderVisParam.CORNERNORMALS)>0)
            renderMask |= BeveledShapes.RenderMode.CORNER_NORMS;
        if((option&ShapeFieldBuilderVisParam.SKELETON)>0)
            renderMask |= BeveledShapes.RenderMode.SKELETON;
        beveledShapes.setRenderMode(renderMask, value);
        sendUpdateNeeded();
    }

}
