package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ISceneNode;

import java.awt.Color;

/**
 * Default implementation of ILight.
 */

public class Light implements ILight
{
	private static final String copyright = "Copyright 1997-2012 Example Corp";

	/**
	 * Standard Constructor.
	 */
	public Light()
	{
		// The no-argument form uses DIRECTIONAL as the type that reset restores.
		type = defaultType = LightTypeEnum.DIRECTIONAL;
		
		color = Color.white;
		
		// direction along (1, 1, 1), normalized
		direction = new PointFloat3(1.0f, 1.0f, 1.0f);
		// (1, 1, 1) normalized gives about 0.577 on each axis.
		direction.normalize();
		
		position = new PointFloat3( 0f, 0f, 0f );
		sceneNode = null;
		// about PI/4
		angle = 0.7853975;
		enabled = true;
	}

	/**
	 * Standard Constructor.
	 * @param defaultType the default light type for use with reset() methods.
	 */
	public Light( LightTypeEnum defaultType )
	{
		// resetProperty(TYPE) restores this value, not DIRECTIONAL.
		this.defaultType = defaultType;
		type = defaultType;
		
		color = Color.white;
		
		// direction along (1, 1, 1), normalized
		direction = new PointFloat3(1.0f, 1.0f, 1.0f);
		direction.normalize();
		
		position = new PointFloat3( 0f, 0f, 0f );
		sceneNode = null;
		// about PI/4
		angle = 0.7853975;
		enabled = true;
	}

    /**
      * Get the enabled state of the light
      * @return the enabled state
     */ 
    public boolean getEnabled()
    {
        return enabled;
    }

    /**
      * Set the enabled state of the light
     * @param enabled the enabled state
     */ 
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

	/**
	 * Return the light type.
	 * @return the light type
	 */
	 public LightTypeEnum getType()
	 {
		 return type;
	 }
	 
	 /**
	  * Set the type of this light.
	  * @param newLightType the value to set light type to
	  */
	 public void setType(LightTypeEnum newLightType)
	 {
		 type = newLightType;
	 }
	
	/**
	 * Return the color of the light.
	 * @return the color
	 */
	 public Color getColor()
	 {
		 // Built from red, green and blue only, so the returned color is always opaque whatever
		 // alpha was set.
		 return new Color(color.getRed(), color.getGreen(), color.getBlue());
	 }
	 
	 /**
	  * Set the color of the light.
	  * @param newColor the new color for the light
	  */
	 public void setColor(Color newColor)
	 {
		 // Any alpha in newColor is dropped and the stored color is opaque. A null newColor throws
		 // NullPointerException.
		 color = new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue());
	 }

	 /**
	 * Return the half angle of cone of the light.
	 * @return the angle
	 */
	public double getAngle()
	{
		return angle;
	}
	
	/**
	  * Set the half angle of the cone of the light.
	  * @param newAngle the value of the angle to set
	  */
	 public void setAngle(double newAngle)
	 {
		angle = newAngle;
	 }
	  
	 /** 
	 * Return the sceneNode that this light belongs to. 
	 * @return the sceneNode
	 */
	public ISceneNode getSceneNode()
	{
		return sceneNode;
	}
	
	/**
	  * Set the sceneNode of the light.
	  * @param newScene the new sceneNode value to set for this light
	  */
	 public void setSceneNode(ISceneNode newScene)
	 {
		 sceneNode = newScene;
	 }
	
	/** 
	 * Return the direction of the light (only used by directional light).
	 * @return the direction
	 */
	public PointFloat3 getDirection()
	{
		return new PointFloat3( direction );
	}
	
	/**
	  * Set the direction vector of the light (only used by directional light).
	 * @param newDir the new value for the direction of the light
	 */
	public void setDirection(PointFloat3 newDir)
	{
		direction = new PointFloat3( newDir );
		// The direction is always stored at unit length, whatever length was passed.
		direction.normalize();
	}
	
	/** 
	 * Return the position of the light (only used by point light).
	 * @return the position of the light (only used by point light).
	 */
	public PointFloat3 getPosition()
	{
		return new PointFloat3( position );
	}
	
	/**
	  * Sets the position of the light (only used by point light).
	  * @param newPos the new position of the light (only used by point light).
	  */
	public void setPosition(PointFloat3 newPos)
	{
		position = new PointFloat3( newPos );
	}

	/**
	 * Resets the specified property.
	 * Resets a property to its default value. If property is ALL,
	 * then all properties are reset.
	 */
 	 public synchronized void resetProperty(LightPropertyEnum property) // throws IllegalArgumentException
	 {
		 // This is false only for null, so a null property gives IllegalArgumentException.
		 if (! (property instanceof LightPropertyEnum))
		 {
		 	throw new IllegalArgumentException( 
		 		"Invalid reset property enumerator specified as argument" );
		 }

		 // ALL expands to the range ENABLED through POSITION by ordinal, which depends on ALL
		 // being declared first and POSITION last; a single property gives a one-step loop.
		 int startIndex = (property == LightPropertyEnum.ALL) ?
			 LightPropertyEnum.ENABLED.ordinal() : property.ordinal();
		 int endIndex = (property == LightPropertyEnum.ALL) ?
			 LightPropertyEnum.POSITION.ordinal() : property.ordinal();

		 // reset the specific property
		 for ( int ii = startIndex; ii <= endIndex; ii++ )
		 {
			 if (ii == LightPropertyEnum.ENABLED.ordinal())
			 {
				 enabled = true;
			 }
			 else if (ii == LightPropertyEnum.TYPE.ordinal())
			 {
				 // This restores the type fixed at construction, which may differ from
				 // DIRECTIONAL.
				 type = defaultType;
			 }
			 else if (ii == LightPropertyEnum.COLOR.ordinal())
			 {
				 color = Color.white;
			 }
			 else if (ii == LightPropertyEnum.ANGLE.ordinal())
			 {
			 	 // half angle of cone of the light, about PI/4
			 	 angle = 0.7853975;
			 }
			 else if (ii == LightPropertyEnum.SCENE_NODE.ordinal())
			 {
			 	 // sceneNode that this light belongs to 
			 	 sceneNode = null;
			 }
			 else if (ii == LightPropertyEnum.DIRECTION.ordinal())
			 {
			 	 // direction of the light 
				 direction = new PointFloat3(1.0f, 1.0f, 1.0f);
				 direction.normalize();
			 }
			 else if (ii == LightPropertyEnum.POSITION.ordinal())
			 {
			 	// position of the light (only used by point light) 
				 position = new PointFloat3( 0f, 0f, 0f );
			 }
		 }
	 }

	 /**
	  * The default light type for use with reset() methods.
	  */
	 LightTypeEnum defaultType;

     /**
      * The fields are package-visible, so code in this package can read and change them directly,
      * without the accessors' normalizing and copying.
      */
     boolean enabled;
     LightTypeEnum type;
     Color color;
     PointFloat3 direction;
     PointFloat3 position;
     ISceneNode sceneNode;
     double angle;
}
