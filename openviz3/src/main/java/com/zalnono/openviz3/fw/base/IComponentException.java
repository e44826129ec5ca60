package com.zalnono.openviz3.fw.base;

/**
 * An exception type that indicates that an exception was generated from within a scientific visualization component or
 * components.
 * 
 * @note Derived From: IStatus
 */

public interface IComponentException
{
   /**
    * Returns the component that generated this exception
    * 
    * @return the component
    */
   public IComponent getComponent();

   /**
    * Returns the code value for this exception.
    * 
    * @return a code specific to this exception.
    */
   public int getCode();

   /**
    * Returns the message detailing the cause of the exception.
    * 
    * @return a string detailing the cause of the exception.
    */
   public String getMessage();

   /**
    * Gets the type of this exception.
    * 
    * @return the exception type.
    */
   public ExceptionTypeEnum getType();

}
