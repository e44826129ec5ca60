package com.zalnono.openviz3.interactor;

/**
 *
 * 	    This is an adapter class for PointProbeListener
 *      in case the user does not need to handle all the 3 methods
 *      of the PointProbeListener interface. 
 *
 */
public class PointProbeAdapter implements PointProbeListener
{
    /**
     * Every callback below is empty, so a subclass overrides only the events it needs and ignores
     * the rest.
     */
    private static final String copyright = 
            "Copyright 1997-2012 Example Vendor";

      /**
       * Callback for mouse click event. 
       *
       * @param event probe event
       */
      @Override
      public void onClick(PointProbeEvent event) {
      }

      /**
       * Callback for double click event.
       *
       * @param event probe event
       */
      @Override
      public void onDoubleClick(PointProbeEvent event) {
      }

      /**
       * Callback for mouse down event. 
       *
       * @param event probe event
       */
      @Override
      public void onMouseDown(PointProbeEvent event) {
      }
}
