package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.base.TraverserResultEnum;

/**
 * A Card Container resizes all of its child components to just fit within
 * the card container bounds.  The order in which cards are stacked is
 * determined by the order added or by using insertChildAt. 
 * <P>
 * A Card container uses its Workbox to "float" contents in front 
 * of its components as InteractorSceneNodes.
 */
public class CardContainer 
    extends com.zalnono.openviz3.fw.base.ManageableComponentSceneNode
    implements com.zalnono.openviz3.fw.base.ISimpleDispatched, 
               com.zalnono.openviz3.fw.base.IInternalInteractorSceneParent
{
    private static final String copyrightNotice =
     "Copyright 1997-2012 Example Vendor";
    private static final String releaseId = "OV31/65479"; 
     
    /**
     * Holds the interactor scene nodes. layoutComponent keeps it as the last scene child and gives
     * it the same bounds as every card.
     */
    private Workbox workbox;
    
/**
 * Creates a new Card Container with the specified default name.
 */
    public CardContainer()
    {
       this("CardContainer");
    }

/**
 * Create a Card Container with the specified name.
 * @param name the name of the node in the scene tree
 */
    public CardContainer(java.lang.String name)
    {
        super(name);
        _camera = null;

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
        // A null node is ignored. Non-manageable nodes throw before the node is marked managed or
        // added.
        if (null != node)
        {
            if (!(node 
                instanceof com.zalnono.openviz3.fw.base.IManageableComponentSceneNode))
            {
                throw new java.lang.IllegalArgumentException
                ("Children of containers must be manageable");
            }
            
            ((com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)node).
                                                         setManaged(true);
            
            super.addChild(node);
        }
    }

/**
 * Inserts a child to this node. 
 * @param node   the node to be inserted
 * @param before insert the node before this index
 */
    @Override
    public void insertChildAt(com.zalnono.openviz3.fw.base.ISceneNode node,
                              int before)
    {
        // Same checks as addChild. The index goes unchanged to super.insertChildAt, so the
        // stacking order follows the scene child order.
        if (null != node)
        {
            if (!(node 
                instanceof com.zalnono.openviz3.fw.base.IManageableComponentSceneNode))
            {
                throw new java.lang.IllegalArgumentException
                ("Children of containers must be manageable");
            }           
            ((com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)node).
                                                         setManaged(true);            
            super.insertChildAt(node,before);
        }
    }

/**
 * Removes a  child of this node.
 * @param node the node to be removed
 */
    @Override
    public void removeChild(com.zalnono.openviz3.fw.base.ISceneNode node)
    {
        // The node is unmanaged only after the scene removal, and only if it is manageable. A null
        // node goes straight to super.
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
            // Only managed flags change while iterating. The actual detaching is left to
            // super.removeAllChildren after the loop, so the list is not modified during
            // iteration.
            java.util.Iterator itNodes = children.iterator();
            while (itNodes.hasNext())
            {
                com.zalnono.openviz3.fw.base.ISceneNode node = 
                    (com.zalnono.openviz3.fw.base.ISceneNode) itNodes.next();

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
 * Removes all InteractorSceneNodes from the Workbox
 */
    @Override
    public void removeAllInteractorSceneNodes()
    {
        this.workbox.removeAllChildren();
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
 * Lays out the workbox and all children of the Card Container within the
 * bounds of this container. Returns NO_DEEPER if there are no bounds.
 * @param context for the current traversal
 */
    @Override
    protected com.zalnono.openviz3.fw.base.TraverserResultEnum
              layoutComponent(com.zalnono.openviz3.viewer.Context context)
    {
        // re-add the workbox so that it is the last child
        super.removeChild(this.workbox);
        // Removing first avoids a duplicate entry. Re-adding on each pass keeps the workbox after
        // any card added or inserted since the last layout.
        super.addChild(this.workbox);
        
        com.zalnono.openviz3.fw.base.ViewportBounds bounds = 
            this.getBoundsWithInsets(context);
        if (bounds == null)
        {
            // Stop traversal at this node.
            return(TraverserResultEnum.NO_DEEPER);
        }

        // Every manageable child gets the same full bounds, so the cards overlap exactly and only
        // child order decides which is in front.
        if (this._isManaged)
        {
            // set all children to desired bounds
            java.util.List children = this.getChildren();          
            if (children != null)
            {
            for ( com.zalnono.openviz3.fw.base.ISceneNode child : 
                  (java.util.List<com.zalnono.openviz3.fw.base.ISceneNode>)children)
            { 
                if (child instanceof 
                    com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)
                {
	          ((com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)child).
                                                         setManaged(true);
	          ((com.zalnono.openviz3.fw.base.IManageableComponentSceneNode)child).
                                                          setBounds(bounds);
	        }                
            }
            }
            this.workbox.setManaged(true);
            this.workbox.setBounds(bounds);
        }
        else
        {
            // When unmanaged, only the workbox is updated and the cards keep their earlier bounds.
            this.workbox.setManaged(false);
            this.workbox.setBounds(bounds);           
        }
        return(TraverserResultEnum.OK);
    }

}
