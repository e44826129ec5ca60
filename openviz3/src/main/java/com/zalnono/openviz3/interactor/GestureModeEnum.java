package com.zalnono.openviz3.interactor;

/**
 * Enumeration to specify the possible methods that can be called after the interactors are gathered to 
 * determine the actual transformation that will be applied.
 *
 */   
enum GestureModeEnum
{
    /*
     * Use the largest transformation specified by any of the interactors  
     */   
    LARGEST_TRANSFORM,
    
    /*
     * Add up all of the transformations specified by the interactors  
     */ 
    COMBINE_TRANSFORMS,
    
    /*
     * Use the transformation with the center of rotation at a non-specified point 
     */ 
    LOCK_TRANSFORM,

    /*
     * Use the transformation with the center of rotation at the center point of the 
     * pointers when the gesture was started  
     */ 
    LOCK_TRANSFORM_AND_CENTRE
    
}
