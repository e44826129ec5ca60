package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.ArrayPointFloat3;

/**
  Represents the result of a billboard text extents calculation.
  It includes the bounding box of the string in world and/or screen space.
*/

public class BillboardTextExtentsResult
{
	/**
	 * The bounding box of the billboard text in screen space.
	 */
	private ArrayPointFloat3 screenExtents;

	/**
	 * Set the value of worldExtents
	 * @param extents World Coordinates of the billboard text
	 */
     private void setWorldExtents(ArrayPointFloat3 extents)
     {
    	this.worldExtents = extents;
     }
	
	/**
	 * The bounding box of the billboard text in world space.
	 */
	private ArrayPointFloat3 worldExtents;
	
	/**
	 * Constructor of this object.
	 * @param screenExtents Screen Coordinates of the billboard text
	 * @param worldExtents World Coordinates of the billboard text
	 */
	public BillboardTextExtentsResult(ArrayPointFloat3 screenExtents, ArrayPointFloat3 worldExtents)
	{	
		// World extents may be null here, because the single-argument constructor passes null.
		// Callers of getWorldExtents must allow for it.
		setWorldExtents(worldExtents);
		setScreenExtents(screenExtents);
	}
	
	/**
	 * Constructor of this object. This sets the World Coordinates to null. 
	 * @param screenExtents Screen Coordinates of the billboard text
	 */
	public BillboardTextExtentsResult(ArrayPointFloat3 screenExtents)
	{
		this(screenExtents,null);
	}
	
    
    /**
     * Set the value of screenExtents
     * @param extents Screen Coordinates of the billboard text
     */
    
     private void setScreenExtents(ArrayPointFloat3 extents)
     {
    	this.screenExtents = extents;
     }
	
	
	/**
	* Get the World Coordinates of the billboard text
	*
    * @return ArrayPointFloat3 extents
    **/
	public ArrayPointFloat3 getWorldExtents()
	{
		// This is null when the object was built with screen extents only.
		return worldExtents;
	}
	
	/**
	* Get the Screen Coordinates of the billboard text
	*
    * @return ArrayPointFloat3 extents
    **/
	public ArrayPointFloat3 getScreenExtents()
	{
		// The array given to the constructor is returned as is. No copy is made.
		return screenExtents;
	}

}
