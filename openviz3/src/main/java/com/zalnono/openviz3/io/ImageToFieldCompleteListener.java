package com.zalnono.openviz3.io;

/**
 * Interface for implementation of a callback listener for image production complete.
 */
public interface ImageToFieldCompleteListener
{

   /**
    * Called when the image production is complete.
    */
   public void imageComplete();
}
