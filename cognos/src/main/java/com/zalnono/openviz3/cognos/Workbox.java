package com.zalnono.openviz3.cognos;

public class Workbox extends com.zalnono.openviz3.layout.Workbox
{
   public Workbox()
   {
      this("Workbox");
   }
   
   public Workbox(String name)
   {
      // The gap is cleared after the base constructor runs, overriding its value.
      super(name);
      
      // We don't want a gap in the workbox
      _gap = 0;
   }
}
