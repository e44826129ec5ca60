package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.Context;

/**
 *  The <b>IContextFieldDispatched</b> interface defines the standard message interfaces
 *  to be implemented by objects that receive context update messages from the
 *  dispatching mechanism. This allows an object's traverser to receive state change messages as
 *  work data propagates through the graph.
 *
 *
 */
public interface IContextFieldDispatched
{
   /**
    * Upon receipt of an update message, the dispatched object should prepare
    * itself for traverser traversal (as detailed in the context object passed
    * in). The contextUpdate method should perform any sort of preparation the 
    * object requires before traversal which may include querying the context
    * for items of current interest.
    *
    * @param owningContext Pointer to the context instance traversing this item
    */
   public void contextUpdate(Context owningContext, IField field);
}
