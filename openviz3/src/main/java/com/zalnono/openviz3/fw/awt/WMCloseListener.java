package com.zalnono.openviz3.fw.awt;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Class for responding to the WM close event on a component.
 **/
public class WMCloseListener implements WindowListener
{
    /**
     * Constructor.  When this window is closed, the Window.dispose()
     * method is called, and System.exit(0) is NOT called.
     * @param c The Window to listen to.
     **/
   public WMCloseListener(Window c)
   {
       this(c, false);
   }

    /**
     * Constructor.  When this window is closed, the Window.dispose()
     * method is called.
     * @param c The Window to listen to.
     * @param doExit If true, System.exit(0) is called.
     **/
   public WMCloseListener(Window c, boolean doExit)
   {
      this.exitOnClose = doExit;
      // The listener registers itself on the window, so the caller need not keep a reference.
      c.addWindowListener(this);
   }
   
   /**
    * Called when a Window is closing.
    * <p>
    * Exits if requested, otherwise disposes the window.
    * @param e The window event.
   **/
   public void windowClosing(WindowEvent e)
   {
       if (this.exitOnClose)
       {
           // In exit mode the JVM ends here, before dispose is reached.
           System.exit(0);
       }
       Window w = e.getWindow();
       // Otherwise only this window is disposed; the application keeps running.
       w.dispose();
   }
   
   /**
    * Called when a Window has closed; exits if requested.
    * @param e The window event.
   **/
   public void windowClosed(WindowEvent e)
   {
       // This also exits when the window is disposed in code rather than by the window manager.
       if (this.exitOnClose)
       {
           System.exit(0);
       }
   }
   /**
    * Empty AWT WindowListener implementation.
    * @param e The window event.
   **/
   public void windowOpened(WindowEvent e)
   {
   }
   /**
    * Empty AWT WindowListener implementation.
    * @param e The window event.
   **/
   public void windowIconified(WindowEvent e)
   {
   }
   /**
    * Empty AWT WindowListener implementation.
    * @param e The window event.
   **/
   public void windowDeiconified(WindowEvent e)
   {
   }
   
   /**
    * Empty AWT WindowListener implementation.
    * @param e The window event.
   **/
   public void windowActivated(WindowEvent e)
   {
   }
   /**
    * Empty AWT WindowListener implementation.
    * @param e The window event.
   **/
   public void windowDeactivated(WindowEvent e)
   {
   }

   /**
    * Fixed at construction; there is no setter.
    */
   private boolean exitOnClose;
      
   private static final String copyright = "Copyright 1997-2012 Example Vendor";           
}
