package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeList;

/**
 * <code>IAttributeContainer</code>provides a method to get the
 * {@link com.zalnono.openviz3.fw.attribute.AttributeList}associated with this object. This <code>AttributeList</code>
 * acts as a container for the attributes.
 * 
 * @see com.zalnono.openviz3.fw.attribute.AttributeList
 */
public interface IAttributeContainer
{
   /**
    * Get the {@link com.zalnono.openviz3.fw.attribute.AttributeList} associated with the attribute container.
    * 
    * @return The {@link com.zalnono.openviz3.fw.attribute.AttributeList}associated with the attribute container or
    *         <code>null</code> if none has been set yet. Will not return <code>null</code> if it's the attribute
    *         container.
    */
   public AttributeList getAttributeList();

}
