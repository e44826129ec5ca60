package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.base.IGroupSceneNode;

/**
 * Plane and the always-send flag are the properties resetProperty restores. The implementation's
 * defaults are XY and true.
 */
public interface IDragRectangleInteractor
{
    /**
     * Set the plane of the 2D rectangle within 3D space.
     * 
     * @param value new plane
     */
    
    void setPlane(AxesPlaneEnum value);
    
    /**
     * Set if an Extents Changed Event is always fired during the rectangle drag; 
     * if false, event is only fired when rectangle has stopped changing.
     * 
     * @param value new always send event flag
     */
    
    void setAlwaysSendEvent(boolean value);
    
    /**
     * Get the current always send event flag.
     * 
     * @return the current always send events, see setAlwaysSendEvent
     */
    
    boolean getAlwaysSendEvent();
    
    /**
     * This is the root node which is the root to the entire graphics portion of the
     * manipulator.
     * 
     * @return the manipulator's root
     */
    
    IGroupSceneNode getRoot();
    
    /**
     * Resets a property to its default value.
     * 
     * @param propertyToReset Enumeration of the property to be reset. Specify ALL to reset all properties.
     */
    
    void resetProperty(DragRectangleInteractorPropertyEnum propertyToReset);

    }
