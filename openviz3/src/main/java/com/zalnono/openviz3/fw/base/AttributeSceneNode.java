package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeList;

//===========================================================================
/**
 * A scene node that can have attributes.
 */
//===========================================================================
public abstract class AttributeSceneNode extends SceneNode implements IAttributeSceneNode {
    // ============================================================================
    // Member Data
    // ============================================================================

    // ----------------------------------------------------------------------------
    // Static data
    // ----------------------------------------------------------------------------

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // ----------------------------------------------------------------------------
    // Instance data
    // ----------------------------------------------------------------------------

    // Attribute list of this node
    private AttributeList attributeList = null;

    // Self-created point attributes property set interface
    private PointAttributes pointAttributes = null;

    // Self-created line attributes property set interface
    private LineAttributes lineAttributes = null;

    // Self-created surface attributes property set interface
    private SurfaceAttributes surfaceAttributes = null;

    // Self-created material attributes property set interface
    private MaterialAttributes materialAttributes = null;

    // Self-created glyph attributes property set interface
    private GlyphAttributes glyphAttributes = null;

    // Self-created text attributes property set interface
    private TextAttributes textAttributes = null;

    // Self-created scene node attributes property set interface
    private SceneNodeAttributes sceneNodeAttributes = null;

    // Self-created chart attributes property set interface
    private ChartAttributes chartAttributes = null;

    // Self-created drop shadow attributes property set interface
    private DropShadowAttributes dropShadowAttributes = null;

    // ============================================================================
    // Constructors
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Creates a new AttributeSceneNode().
     */
    //---------------------------------------------------------------------------
    public AttributeSceneNode() {
        // Each instance owns one list. Every attribute wrapper below is built on this same list,
        // so they all read and write shared storage.
        attributeList = new AttributeList();
    }

    // ============================================================================
    // Overridden Methods
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Accepts a traverser.
     */
    //---------------------------------------------------------------------------
    @Override
    public TraverserResultEnum accept(TraverserBase t) {
        // Double dispatch: the traverser's method for this node type decides what happens and
        // supplies the result.
        return t.traverseAttributeSceneNode(this);
    }

    // ============================================================================
    // Methods
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Returns the attribute list of this node.
     * 
     * @return a list of its attributes.
     */
    //---------------------------------------------------------------------------
    @Override
    public AttributeList getAttributeList() {
        // Returns the live list rather than a copy. Changes made through it are seen by every
        // wrapper of this node.
        return attributeList;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the point attributes interface.
     * 
     * @return a reference to the interface.
     */
    //---------------------------------------------------------------------------
    @Override
    public IPointAttributes getPointAttributes() {
        // Created on first request and then reused, so repeated calls return the same wrapper. No
        // wrapper exists until it is first asked for.
        if (pointAttributes == null)
            pointAttributes = new PointAttributes(attributeList);

        return pointAttributes;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the line attributes interface.
     * 
     * @return a reference to the interface.
     */
    //---------------------------------------------------------------------------
    @Override
    public ILineAttributes getLineAttributes() {
        // Lazily built on the shared list, like the point attributes.
        if (lineAttributes == null)
            lineAttributes = new LineAttributes(attributeList);

        return lineAttributes;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the surface attributes interface.
     * 
     * @return a reference to the interface.
     */
    //---------------------------------------------------------------------------
    @Override
    public ISurfaceAttributes getSurfaceAttributes() {
        // Lazily built on the shared list and cached for later calls.
        if (surfaceAttributes == null)
            surfaceAttributes = new SurfaceAttributes(attributeList);

        return surfaceAttributes;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the material attributes interface.
     * 
     * @return a reference to the interface.
     */
    //---------------------------------------------------------------------------
    @Override
    public IMaterialAttributes getMaterialAttributes() {
        // Lazily built on the shared list and cached for later calls.
        if (materialAttributes == null)
            materialAttributes = new MaterialAttributes(attributeList);

        return materialAttributes;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the glyph attributes interface.
     * 
     * @return a reference to the interface.
     */
    //---------------------------------------------------------------------------
    @Override
    public IGlyphAttributes210 getGlyphAttributes() {
        // Lazily built on the shared list. The declared return type is IGlyphAttributes210.
        if (glyphAttributes == null)
            glyphAttributes = new GlyphAttributes(attributeList);

        return glyphAttributes;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the text attributes interface.
     * 
     * @return a reference to the interface.
     */
    //---------------------------------------------------------------------------
    @Override
    public ITextAttributes getTextAttributes() {
        // Lazily built on the shared list and cached for later calls.
        if (textAttributes == null)
            textAttributes = new TextAttributes(attributeList);

        return textAttributes;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the SceneNode attributes interface.
     * 
     * @return a reference to the interface.
     */
    //---------------------------------------------------------------------------
    @Override
    public ISceneNodeAttributes getSceneNodeAttributes() {
        // Lazily built on the shared list and cached for later calls.
        if (sceneNodeAttributes == null)
            sceneNodeAttributes = new SceneNodeAttributes(attributeList);

        return sceneNodeAttributes;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the chart attributes interface.
     * 
     * @return a reference to the interface.
     */
    //---------------------------------------------------------------------------
    @Override
    public IChartAttributes getChartAttributes() {
        // Lazily built on the shared list and cached. ChartAttributes validates map output types
        // before storing.
        if (chartAttributes == null)
            chartAttributes = new ChartAttributes(attributeList);

        return chartAttributes;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the 2D DropShadow attribute interface.
     * 
     * @return a reference to the interface.
     */
    //---------------------------------------------------------------------------
    @Override
    public IDropShadowAttributes getDropShadowAttributes() {
        // Lazily built on the shared list and cached for later calls.
        if (dropShadowAttributes == null)
            dropShadowAttributes = new DropShadowAttributes(attributeList);

        return dropShadowAttributes;
    }

}
// end file AttributeSceneNode.java
