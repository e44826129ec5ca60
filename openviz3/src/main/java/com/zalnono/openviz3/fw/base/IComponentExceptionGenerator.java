package com.zalnono.openviz3.fw.base;

/**
 * Classes implementing this interface can be an exception handler for sending exceptions to.
 */

public interface IComponentExceptionGenerator
{

   /**
    * Routine that gets called when a component exception is being thrown.
    * 
    * @param exception
    *           the exception that was generated
    */
   public void generateComponentExceptionEvent(ComponentException exception);
}
