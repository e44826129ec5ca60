package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.viewer.FrescoSceneNode;

/**
 * Defines a Fresco
 * 
 */
public class Fresco extends ComponentSceneNode implements ISimpleDispatched
{    
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
    /**
     * Returns the release information for the SceneNode API.
     * @return The release information for the SceneNode API.
     */
    public String getReleaseInfo()
    {
        return releaseInfo;
    }    
    private static final String releaseInfo = "OV31/65479";
    /**
     * Hidden child holding the z-flattening matrix; every public child operation below is routed
     * to it.
     */
    FrescoSceneNode sceneNode;
    
    /**
     * Constructs a Fresco with default identifier name.
     */
    public Fresco()
    {
    	this("Fresco");   	
    }
    
    /**
     * Constructs a Fresco with specified identifier name.
     */
    public Fresco(String strName)
    {
    	super(strName);
    	this._setDispatcher(new SimpleDispatcher(this));  
    	
    	// Child scene node carrying a matrix that scales z to almost zero
    	sceneNode = new FrescoSceneNode();
    	final Matrix4x4 matrix = new Matrix4x4();
    	// Only the z scale changes, to a tiny nonzero factor: z = 100 becomes 1e-12.
    	matrix.setValue(2, 2, 1e-14);
    	final AttributeMatrix4x4 attr = new AttributeMatrix4x4("matrix", matrix, new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    	sceneNode.getAttributeList().addAttribute(attr);
    	
    	// Must use super.addChild, since the overridden addChild would add sceneNode to itself.
    	super.addChild(sceneNode);
    }
    
    /**{@inheritDoc}*/
    public void simpleUpdate() {   }
    
    // Forward these methods on the dummy parent
    public void addChild(ISceneNode child)
    {
        // Children go under sceneNode so the flattening matrix applies to them.
        sceneNode.addChild(child);        
    }

    public void insertChildAt(ISceneNode child, int index)
    {
        sceneNode.insertChildAt(child, index);
    }

    public int getMaxChildIndex()
    {
        // Indices count sceneNode's children, so the hidden node never shows up in them.
        return sceneNode.getMaxChildIndex();
    }

    public void removeChild(ISceneNode child)
    {
        sceneNode.removeChild(child);            
    }

    public void removeAllChildren()
    {
        sceneNode.removeAllChildren();
    }
}
