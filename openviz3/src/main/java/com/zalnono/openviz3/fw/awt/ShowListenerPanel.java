package com.zalnono.openviz3.fw.awt;

import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Panel class that can be notified of the showing of the Panel
 * by overriding onShow().
 **/
@SuppressWarnings("serial")
public class ShowListenerPanel extends Panel implements ComponentListener
{
    /**
     * Constructor.
     **/
    public ShowListenerPanel()
    {
        // The panel listens to its own component events.
        this.addComponentListener(this);
    }

    /**
     * Called by the system.
     * @param g The AWT Graphics context.
     **/
    public void paint(Graphics g)
    {
        super.paint(g);
        // shown is set on the first paint and never cleared, so paint calls onShow only once.
        // Later showings arrive through componentShown, so onShow can run more than once.
        if (shown)
        {
            return;
        }
        shown = true;
        this.onShow();
    }

    /**
     * Called on the first paint and whenever the Panel is shown.
     **/
    public void onShow()
    {
    }

    public void componentResized(ComponentEvent e)
    {
    }
   
    public void componentMoved(ComponentEvent e)
    {
    }
   
    public void componentHidden(ComponentEvent e)
    {
    }
   
    public void componentShown(ComponentEvent e)
    {
        // Only events whose source is this panel trigger onShow.
        ShowListenerPanel p = (ShowListenerPanel) e.getSource();
        if (p == this)
        {
            this.onShow();
        }
    }

    private boolean shown;
   
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
