package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.IAttributes;

/**
 * Base class for traversers.
 * <p>
 * This class defines methods for traversing the scene graph, handing the
 * visited nodes to a visitor.
 */
public abstract class TraverserBase {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Assigned by the constructor. This class never replaces it, and getVisitor returns this same
     * object.
     */
    protected VisitorBase _visitor;

    public TraverserBase(VisitorBase visitor) {
        _visitor = visitor;
    }

    /**
     * Traverses the scene graph starting at the specified node.
     * 
     * @param node
     *            The ISceneNode at which to start the traversal.
     * @return Indicates the result of the traversal: OK, NO_DEEPER or BREAK.
     */
    public final TraverserResultEnum traverse(ISceneNode node) {
        // The overload is chosen by the argument's declared type at compile time. A group node
        // held in an ISceneNode variable comes here and goes straight to the visitor, not to
        // traverseGroupSceneNode.
        return traverseSceneNode(node);
    }

    public final TraverserResultEnum traverse(IAttributeSceneNode node) {
        return traverseAttributeSceneNode(node);
    }

    public final TraverserResultEnum traverse(IGroupSceneNode node) {
        return traverseGroupSceneNode(node);
    }
    
    public final TraverserResultEnum traverse(IComponentSceneNode node) {
        return traverseComponentSceneNode(node);
    }

    public final TraverserResultEnum traverseSceneNode(ISceneNode node) {
        // The visitor's result is returned unchanged, and no children are walked here.
        return _visitor.visit(node);
    }

    public abstract TraverserResultEnum traverseAttributeSceneNode(IAttributeSceneNode node);

    public abstract TraverserResultEnum traverseGroupSceneNode(IGroupSceneNode node);
    
    public abstract TraverserResultEnum traverseComponentSceneNode(IComponentSceneNode node);
    
    public final VisitorBase getVisitor() {
        return _visitor;
    }

    /**
     * Returns null unless a subclass overrides it, so callers must allow for null.
     */
    public IAttributes getAttributes() {
        return null;
    }
}
