/*
 * Defines the callbacks a scene traversal makes into a visitor: one visit per node kind, plus
 * preVisit and postVisit around a group for a given draw pass. postVisit returns a PostVisitResult
 * pairing a traverser result with a draw pass. The base getContext returns null, so subclasses
 * that need a context override it.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

import java.io.Serializable;

public abstract class VisitorBase implements Serializable {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // Contains result of a postVisit call - a traverser result plus a draw pass
    public static class PostVisitResult {
        // Constructor

        public PostVisitResult(TraverserResultEnum result, DrawPassEnum drawPass) {
            this.result = result;
            this.drawPass = drawPass;
        }

        /**
         * Package-private accessors, so only code in this package reads the pair back.
         */
        DrawPassEnum getDrawPass() {
            return drawPass;
        }

        TraverserResultEnum getResult() {
            return result;
        }

        TraverserResultEnum result;
        DrawPassEnum drawPass;
    };

    public abstract TraverserResultEnum visit(ISceneNode scene);

    public abstract TraverserResultEnum preVisit(IGroupSceneNode scene, DrawPassEnum drawPass);

    public abstract TraverserResultEnum visit(IGroupSceneNode scene);

    public abstract PostVisitResult postVisit(IGroupSceneNode scene, DrawPassEnum drawPass);

    public abstract TraverserResultEnum visit(IAttributeSceneNode attribute);

    public abstract TraverserResultEnum visit(IComponentSceneNode scene);

    // ----------------------------------------------------------
    /**
     *
     * {@undocumented}
     *
     * @return Context
     * @category Access
     */
    public Context getContext() {
        return null;
    }
}
