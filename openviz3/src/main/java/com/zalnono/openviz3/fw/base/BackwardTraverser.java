package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.IAttributes;

import java.util.List;

//===========================================================================
/**
 * A traverser that traverses the scene graph from back to front.
 */
//===========================================================================
public class BackwardTraverser extends ForwardTraverser {
    // ============================================================================
    // Member Data
    // ============================================================================

    // ----------------------------------------------------------------------------
    // Static data
    // ----------------------------------------------------------------------------

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // ============================================================================
    // Constructors
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Creates a BackwardTraverser with a specified visitor and starting attributes.
     * 
     * @param visitor the visitor
     * @param attributes the initial attributes
     */
    //---------------------------------------------------------------------------
    public BackwardTraverser(VisitorBase visitor, IAttributes attributes) {
        // Only the order of child traversal differs from ForwardTraverser.
        super(visitor, attributes);
    }

    // ============================================================================
    // Internal Methods
    // ============================================================================

    // ----------------------------------------------------------------------------
    // Instance Methods
    // ----------------------------------------------------------------------------

    //---------------------------------------------------------------------------
    /**
     * Traverses the child nodes of a group in reverse order, stopping at the first BREAK result.
     * 
     * @param group the group
     * @return an indication to the operation within the scene graph should be terminated
     */
    //---------------------------------------------------------------------------
    @Override
    protected TraverserResultEnum _traverse(IGroupSceneNode group) {
        // A group with a null or empty child list yields OK.
        TraverserResultEnum result = TraverserResultEnum.OK;
        List children;
        ISceneNode child;
        int i;

        // Get the children of this group
        children = group.getChildren();
        // Returns early so that no child is asked to accept anything.
        if (children == null || children.size() == 0)
            return result;

        // Iterating backwards over children
        for (i = children.size() - 1; i >= 0; i--) {
            // Get the child
            child = (ISceneNode) children.get(i);

            // Ask the child to accept the visitor
            result = child.accept(this);

            // Bail immediately if there's a problem
            if (result == TraverserResultEnum.BREAK)
                break;
        }

        // Without a BREAK, the group's result is the result of the last child visited, which is
        // the child at index 0. A BREAK is passed up to the caller unchanged.
        return result;
    }
}
// end file BackwardTraverser.java
