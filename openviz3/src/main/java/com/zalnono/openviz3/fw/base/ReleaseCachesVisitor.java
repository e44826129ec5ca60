package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/** 
 * This class is a implementation of the IVisitor interface that releases the render caches
 * of the attribute scene nodes it visits.
 */

public class ReleaseCachesVisitor extends VisitorBase {
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    
     /**
     * The context to apply this visitor to
     */
    protected Context _ctx;

    /**
     * Creates an instance of this visitor
     * @param ctx The context to apply the visitor to
     */
    public ReleaseCachesVisitor (Context ctx) {
        _ctx = ctx;
    }

    /**
     * All non-attribute nodes are passed over unchanged.
     */
    public TraverserResultEnum visit (ISceneNode sceneNode) {
        return TraverserResultEnum.OK;
    }

    /**
     * Every attribute node is cast to GeometrySceneNode, and any other implementation throws
     * ClassCastException. Only the render cache is dropped, and descent continues.
     */
    public TraverserResultEnum visit (IAttributeSceneNode attributeSceneNode) {
        ((GeometrySceneNode) attributeSceneNode).setRenderCache (null);
        return TraverserResultEnum.OK;
    }

    public TraverserResultEnum preVisit (IGroupSceneNode groupSceneNode,
						DrawPassEnum currentDrawPass) {
        return TraverserResultEnum.OK;
    }

    public TraverserResultEnum visit (IGroupSceneNode groupSceneNode) {
        return TraverserResultEnum.OK;
    }

    public PostVisitResult postVisit (IGroupSceneNode groupSceneNode,
						DrawPassEnum currentDrawPass) {
				// Reports DONE instead of asking the group for a next pass.
				return new PostVisitResult (TraverserResultEnum.OK, DrawPassEnum.DONE);
    }

    public TraverserResultEnum visit (IComponentSceneNode componentSceneNode) {
        return TraverserResultEnum.OK;
    }

    /**
     * Returns the rendering context associated with this visitor.
     */
    public Context getContext()
        {
        return _ctx;
        }

}
