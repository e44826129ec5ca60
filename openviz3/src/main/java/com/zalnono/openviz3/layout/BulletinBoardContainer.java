package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.ViewportBounds;

import java.util.ArrayList;

/**
 * A Bulletin Board Container places each of its child components within the
 * viewport set for that child with move, independently of any other child.
 * <P>
 * A Bulletin board container uses its Workbox to "float" contents in front 
 * of its components as InteractorSceneNodes.
 */
public class BulletinBoardContainer 
    extends com.zalnono.openviz3.fw.base.ManageableComponentSceneNode
    implements com.zalnono.openviz3.fw.base.ISimpleDispatched, 
               com.zalnono.openviz3.fw.base.IInternalInteractorSceneParent

{
    private static final String copyrightNotice =
     "Copyright 1997-2012 Example Vendor";
    private static final String releaseId = "OV31/65479"; 
     
    /**
     * One entry per child added through addChild, holding that child's viewport. Entries are
     * matched to scene nodes by reference in findChild, so every path that removes a scene child
     * also drops its entry here.
     */
    private ArrayList<BulletinBoardChild> boardChildren;
    /**
     * Holds the interactor scene nodes. layoutComponent keeps it as the last scene child and gives
     * it this container's full bounds, so its contents float in front of the board children.
     */
    private Workbox workbox;
    
/**
 * BulletinBoardChild is the internal class utilized for maintaining viewports
 * for  Bulletin Board Container children.
 */
   private static class BulletinBoardChild
    {
        private double viewportX;
        private double viewportY;
        private double viewportWidth;
        private double viewportHeight;
        private com.zalnono.openviz3.fw.base.ISceneNode node;
        
        /**
        * Constructs an object of this type.
        * @param node sets the scene node 
        */
        public BulletinBoardChild(com.zalnono.openviz3.fw.base.ISceneNode node)
        {
            // A new child starts with the viewport (0, 0, 1, 1). A child that is never moved gets
            // these same bounds on every managed layout.
            this.node = node;
            viewportX = 0.0;
            viewportY = 0.0;
            viewportWidth = 1.0;
            viewportHeight = 1.0;
        }
        
       /**
        * Sets the new viewport
        * @param viewportX bounds
        * @param viewportY bounds
        * @param viewportWidth bounds
        * @param viewportHeight bounds
        */
        public void move(double viewportX, double viewportY, 
                         double viewportWidth, double viewportHeight)
        {
            this.viewportX = viewportX;
            this.viewportY = viewportY;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
        }
        
        public com.zalnono.openviz3.fw.base.ISceneNode getChild() 
        {
            return node;
        }
        
        public com.zalnono.openviz3.fw.base.ViewportBounds getViewport() 
        {
            // A new ViewportBounds is built on each call, so a caller changing the returned object
            // does not change the stored viewport.
            return new com.zalnono.openviz3.fw.base.ViewportBounds
                   (viewportX, viewportY, viewportWidth, viewportHeight);
        }
    }

/**
 * Creates a new Bulletin Board Container with the specified default name.
 */
    public BulletinBoardContainer()
    {
       this("BulletinBoardContainer");
    }

/**
 * Create a Bulletin Board Container with the specified name.
 * @param name the name of the node in the scene tree
 */
    public BulletinBoardContainer(java.lang.String name)
    {
        super(name);
        _camera = null;
        
        boardChildren = new ArrayList<BulletinBoardChild>();

        workbox = new Workbox();
        workbox.setShowFrame(false);
        
        this._setDispatcher(new com.zalnono.openviz3.fw.base.SimpleDispatcher(this));
    }

/**
 * Returns the release id of the class
 * @return The String representation of the release id.
 */
    @Override
    public synchronized java.lang.String getReleaseInfo()
    {
        return releaseId;
    }
    
/**
 * Adds a child to this node.
 * @param node the node to be added
 */
    @Override
    public void addChild(com.zalnono.openviz3.fw.base.ISceneNode node)
    {
        // A null node is ignored rather than rejected.
        if (null != node)
        {
            // Non-manageable nodes are rejected before anything changes, so a failed add leaves
            // the scene and boardChildren untouched.
            if (!(node 
                instanceof com.zalnono.openviz3.fw.base.IManageableComponentSceneNode))
            {
                throw new java.lang.IllegalArgumentException
                ("Children of containers must be manageable");
            }
            
            ((com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)node).
                                                         setManaged(true);
            
            // The scene add comes before the board entry is created, so if super.addChild throws,
            // no board entry is left behind.
            super.addChild(node);

            BulletinBoardChild child = new BulletinBoardChild(node);
            boardChildren.add(child);
        }
    }

/**
 * Inserts a child to this node. Not supported.
 * @param node   the node to be inserted
 * @param before insert the node before this index
 */
    @Override
    public void insertChildAt(com.zalnono.openviz3.fw.base.ISceneNode node,
                              int before)
    {
        // Always throws. Children can enter only through addChild, which is the only place board
        // entries are created.
        throw new java.lang.IllegalArgumentException("Not Implemented");
    }

/**
 * Removes a  child of this node.
 * @param node the node to be removed
 */
    @Override
    public void removeChild(com.zalnono.openviz3.fw.base.ISceneNode node)
    {
        // The entry is dropped before the scene removal. A null or unknown node has no entry and
        // goes straight to super.removeChild. Only manageable nodes are unmanaged afterwards.
        BulletinBoardChild child = this.findChild(node);
        if (child != null)
        {
            this.boardChildren.remove(child);
        }
        super.removeChild(node);
        if ( node 
                instanceof com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)
        {
            ((com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)node).
                                                         setManaged(false);
        }
    }

/**
 * Removes all children of this node.
 */
    @Override
    public void removeAllChildren()
    {
        java.util.List children = this.getChildren();
        if (children != null)
        {
            // Entries are removed from boardChildren, not from the list being iterated, so the
            // iterator stays valid. Managed flags are cleared before super.removeAllChildren
            // detaches the nodes.
            java.util.Iterator itNodes = children.iterator();
            while (itNodes.hasNext())
            {
                com.zalnono.openviz3.fw.base.ISceneNode node = 
                    (com.zalnono.openviz3.fw.base.ISceneNode) itNodes.next();
                BulletinBoardChild child = this.findChild(node);
                if (child != null)
                {
                    this.boardChildren.remove(child);
                }
                if ( node 
                        instanceof com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)
                {
                    ((com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)node).
                                                                 setManaged(false);
                }
            }
        }
        super.removeAllChildren();
    }

    // interface implementation

/**
 * Used by Interactor for adding itself to the workbox.
 * @return the workbox node for this container.
 */
    @Override
    public com.zalnono.openviz3.fw.base.IManageableComponentSceneNode getInteractorViewport()
    {
        return (this.workbox);
    }

/**
 * Adds an InteractorSceneNode to the Workbox.
 * @param sceneNode InteractorSceneNode to add to the Workbox
 */
    @Override
    public void addInteractorSceneNode(com.zalnono.openviz3.fw.base.ISceneNode sceneNode)
    {
        if (sceneNode != null)
        {
            this.workbox.addChild(sceneNode);
        }
    }


/**
 * Removes an InteractorSceneNode from the Workbox.
 * @param sceneNode InteractorSceneNode to remove from the Workbox
 */
    @Override
    public void removeInteractorSceneNode(com.zalnono.openviz3.fw.base.ISceneNode sceneNode)
    {
        if (sceneNode != null)
        {
            this.workbox.removeChild(sceneNode);
        }
    }

/**
 * Removes all InteractorSceneNode's from the Workbox
 */
    @Override
    public void removeAllInteractorSceneNodes()
    {
        this.workbox.removeAllChildren();
    }

// API

/**
 * Resets the bounds of the specified component.
 * @param node the child to move
 * @param newViewportX new x of the child's viewport
 * @param newViewportY new y of the child's viewport
 * @param newViewportWidth new width of the child's viewport
 * @param newViewportHeight new height of the child's viewport
 */
    public void move(com.zalnono.openviz3.fw.base.ISceneNode node,
                     double newViewportX, double newViewportY,
                     double newViewportWidth, double newViewportHeight)
    {
        // A node that was never added, or has been removed, is ignored. The stored viewport is
        // applied only on the next managed layout.
        BulletinBoardChild child = this.findChild(node);
        if (child != null)
        {
            child.move(newViewportX,newViewportY,newViewportWidth, newViewportHeight);
        }
    }

// Abstract Method Implementations

/**
 * Returns the minimum size required by this node.
 * @return null, no minimum size is given  
 */
    @Override
    public com.zalnono.openviz3.fw.base.ViewportSize getMinimumSize()
    {
        return(null);
    }
    
/**
 * Returns the preferred  size of this node.
 * @return null, no preferred size is given  
 */
    @Override
    public com.zalnono.openviz3.fw.base.ViewportSize getPreferredSize()
    {
        return(null);
    }

// ISimpleDispatched Implementation

/**
 * Updates the component.
 */
    @Override
    public void simpleUpdate()
    {
    }

/**
 * Lays out the workbox and the children of the Bulletin Board within the
 * bounds of this container. Returns NO_DEEPER if there are no bounds or no
 * children.
 * @param context for the current traversal
 */
    @Override
    protected com.zalnono.openviz3.fw.base.TraverserResultEnum
              layoutComponent(com.zalnono.openviz3.viewer.Context context)
    {
        // re-add the workbox so that it is the last child
        super.removeChild(this.workbox);
        // Removing first keeps the workbox from being added twice. Re-adding it on every pass
        // places it after any child added since the previous layout.
        super.addChild(this.workbox);
        
        com.zalnono.openviz3.fw.base.ViewportBounds bounds = 
            this.getBoundsWithInsets(context);
        if (bounds == null)
        {
            // Stop traversal at this node.
            return(TraverserResultEnum.NO_DEEPER);
        }

        java.util.List children = this.getChildren();
        if (children == null)
        {
            // Stop traversal at this node.
            return(TraverserResultEnum.NO_DEEPER);
        }

        // When managed, every board child is marked managed and given its stored viewport. When
        // unmanaged, only the workbox is updated and the children keep whatever bounds they
        // already had.
        if (this._isManaged)
        {
            this.workbox.setManaged(true);
            this.workbox.setBounds(new ViewportBounds(bounds));
            if ((children != null) && children.size() > 0)
            {
                for (int i = 0; i < this.boardChildren.size(); i++)
                {
                    // The cast below holds because addChild creates entries only for manageable
                    // nodes.
                    BulletinBoardChild child = this.boardChildren.get(i);
                    
                    ((IManageableComponentSceneNode)
                     (child.getChild())).setManaged(true);
                    ((IManageableComponentSceneNode)
                     (child.getChild())).setBounds(child.getViewport());
                }
            }
            else
            {
                // Stop traversal at this node.
                return(TraverserResultEnum.NO_DEEPER);
            }
        }
        else
        {
            this.workbox.setManaged(false);
            this.workbox.setBounds(new ViewportBounds(bounds));           
        }
        return(TraverserResultEnum.OK);
    }
    /**
     * This is a linear search by reference, not equals, and returns null for null or unknown
     * nodes. If the same node was added twice, the first entry is returned.
     */
    private BulletinBoardChild findChild(com.zalnono.openviz3.fw.base.ISceneNode node)
    {
        for (int i = 0; i < this.boardChildren.size(); i++)
        {
            BulletinBoardChild child = this.boardChildren.get(i);
            if (node == child.getChild())
            {
                return(child);
            }
        }
        return(null);
    }
}
