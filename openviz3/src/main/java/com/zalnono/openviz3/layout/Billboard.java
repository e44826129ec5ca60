package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.viewer.BillboardSceneNode;

/**
 * A billboard scene node whose name is always "Billboard".
 */
public class Billboard
   extends BillboardSceneNode
{
   private static final String copyrightNotice =
      "Copyright 1997-2012 Sample Vendor"; //$NON-NLS-1$
   public Billboard()
   {
      this("Billboard"); //$NON-NLS-1$
   }
   /**
    * The name argument is discarded, and the superclass is built with its no-argument constructor.
    */
   public Billboard(String name)
   {
      // the name is not used
   }
   public String getName()
   {
      return "Billboard"; //$NON-NLS-1$
   }
}
