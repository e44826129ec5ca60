package com.zalnono.openviz3.io;

/**
 * ImageToField property enumerator. 
 * Specifies which property of ImageToField to refer to.
 */
public enum ImageToFieldPropertyEnum
{
   /**
    * resetProperty depends on this order: ALL first, then IMAGE through Y_FLIP in this sequence.
    */
   ALL,
   IMAGE,
   EXTENTS,
   Y_FLIP,
}
