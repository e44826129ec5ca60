package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

/**
 * This class is an implementation of the IVisitor interface that implements
 * the measure glyph traversal supported by the viewer.
 */
public class MeasureVisitor extends VisitorBase {
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
	
    /**
     * Internal storage of the context 
     */
    protected Context _ctx = null;
    /**
     * Fixed to DRAW in the constructor and handed to preDraw/postDraw, so groups behave as in an
     * ordinary draw pass.
     */
    TraversalContextModeEnum traversalMode = null;
    boolean hasDropShadow = false;
    boolean glyphsFound = false;

/**
 * Creates a measure glyph visitor.
 * @param ctx	The context to pass to drawing nodes
 */
    public MeasureVisitor (Context ctx) {
        _ctx = ctx;
        traversalMode = TraversalContextModeEnum.DRAW;
    }

    public TraverserResultEnum visit (ISceneNode sceneNode) {
        if (!sceneNode.getVisible ()) {
            return TraverserResultEnum.NO_DEEPER;
        } else {
            return TraverserResultEnum.OK;
        }
    }

    public TraverserResultEnum visit (IAttributeSceneNode attributeSceneNode) {
    // This flag and glyphsFound only ever go from false to true, so one matching node sets them
    // for the rest of this visitor's life.
    hasDropShadow = hasDropShadow || _ctx.getDropShadowVisible();
	if (attributeSceneNode instanceof IGeometrySceneNode) {
	IGeometrySceneNode geometrySceneNode = (IGeometrySceneNode)attributeSceneNode;
	// Once glyphs are found the per-node query is skipped, because the flag can no longer change.
	if (!glyphsFound)
	    {
	    boolean hasGlyphs = geometrySceneNode.getHasGlyphs();
	    glyphsFound = glyphsFound || hasGlyphs;
        }
	}
	// Both flags are already updated for this node before its descent is stopped.
	if(attributeSceneNode.getSceneNodeAttributes().getExcludeFromSceneExtents()){
	    return TraverserResultEnum.NO_DEEPER;
	}
	return visit ((ISceneNode) attributeSceneNode);
    }

    public TraverserResultEnum preVisit (IGroupSceneNode groupSceneNode,
						DrawPassEnum currentDrawPass) {
	return groupSceneNode.preDraw (_ctx, traversalMode, currentDrawPass);
    }

    public TraverserResultEnum visit (IGroupSceneNode groupSceneNode) {
	return visit ((ISceneNode) groupSceneNode);
    }

    public PostVisitResult postVisit (IGroupSceneNode groupSceneNode,
						DrawPassEnum currentDrawPass) {
	DrawPassEnum nextDrawPass = groupSceneNode.postDraw (_ctx, traversalMode, currentDrawPass);
	return new PostVisitResult (TraverserResultEnum.OK, nextDrawPass);
    }

    public TraverserResultEnum visit (IComponentSceneNode componentSceneNode) {
	// The draw runs before the visibility test, so an invisible component is still drawn but its
	// descent stops.
	componentSceneNode.draw (_ctx);
	return visit ((ISceneNode) componentSceneNode);
    }

    /**
     * Returns the rendering context associated with this visitor.
     */
    public Context getContext()
        {
        return _ctx;
        }

    /** 
     * Indicates whether a full traverser is needed to generate the measure visitor results.
     * @return	true if a full traverser is required, false otherwise
     */
    public boolean needsFullFrameTraverser() {
	// True if any visited node saw drop shadows enabled or reported glyphs.
	return (hasDropShadow || glyphsFound);
    }

}
