package com.zalnono.openviz3.fw.base;

import java.io.Serializable;

/**
 * Class representing basic component functionality used for all components.
 * 
 * @note Derived From: NONE
 */
public interface IComponent extends Serializable
{
   /**
    * Gets the component name.
    * 
    * @return the name of this component or null if none yet.
    */
   public String getName();

   /**
    * Sets the component name.
    * 
    * @param name
    *           the name of this component.
    */
   public void setName(String name);

   /**
    * Used to set the debug level of this component. The debug level of a component controls what level (if any) of
    * internal debug messaging and assertion checking is enabled within the component. A setting of 0 (the default)
    * means no debugging messaging or assertion checking in enabled. A setting of 1 means to turn on internal assertions.
    * 
    * When these assertions are triggered component exceptions are generated with a type of
    * com.zalnono.openviz3.fw.base.ExceptionTypeEnum.INTERNAL_ERROR.
    * 
    * This feature is used when contacting technical support to chase down a problem that may be related to your
    * application, or to one of our component's. The feature may be turned on and the resulting generated exceptions can
    * be sent to technical support.
    * 
    * @param level
    *           the debug level to set on this component.
    */
   public void setDebugLevel(int level);

   /**
    * Gets the current debug level set on this component, the default is 0 (no debugging).
    * 
    * @return the current debug level of this component.
    */
   public int getDebugLevel();

   /**
    * Gets the string identifying the version of a component. The returned string should be in the format:
    * <code>
    * "componentname release v.r.mm" 
    * </code> 
    * 
    * where v.r.mm is the version, release, and modification level.
    * 
    * @return a String identifying the component and the version of that component.
    */

   public String getReleaseInfo();

}
