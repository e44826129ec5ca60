package com.zalnono.openviz3.fw.awt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.SystemColor;
import java.awt.event.ActionListener;

/**
 * Provides a convenient way to build a menubar.
 **/
@SuppressWarnings("serial")
public class MenuFrame extends Frame
{
    /**
     * Constructor.
     **/
    public MenuFrame()
    {
        // The title passed on is a single space.
        this(" ");
    }

    /**
     * Constructor.
     * @param title The Frame title.
     **/
    public MenuFrame(String title)
    {
        super(title);
        setBackground(SystemColor.control);
        // Every menu and item added through addMenu and addAction gets this 12-point SansSerif
        // font.
        this.font = new Font("SansSerif", Font.PLAIN, 12);
        this.menuBar = new MenuBar();
        // The menu bar is installed once here; addMenu appends menus to it.
        this.setMenuBar(menuBar);
    }
   
    /**
     * Called when Frame needs to be repainted.
     * @param g The AWT Graphics context.
     **/
    @Override
    public void paint(Graphics g)
    {
        // Draws a two-pixel etched line at the top inset: a darker line, then a brighter line one
        // pixel below. right is the last pixel inside the right inset; for example, width 300 with
        // a right inset of 4 gives 295.
        super.paint(g);
        Dimension dim = this.getSize();
        Insets i = this.getInsets();
        int left = i.left;
        int right = dim.width - i.right - 1;
        int top = i.top;
        g.setColor(this.getBackground().darker());
        g.drawLine(left, top, right, top);
        g.setColor(this.getBackground().brighter());
        top++;
        g.drawLine(left, top, right, top);
    }

    /**
     * Adds a menu to the menu bar.
     * @param label The Menu label.
     * @return The Menu that was added.
    **/
    public Menu addMenu(String label)
    {
        Menu menu = new Menu(label);
        if (this.font != null)
        {
            menu.setFont(font);
        }
        menuBar.add(menu);
        return menu;
    }

    /**
     * Adds an item to a menu.
     * @param menu The Menu to add the MenuIem to.
     * @param label The MenuItem label.
     * @param listener The ActionListener to call when the item is selected.  This may
     * be null.
     * @return The MenuItem added to the Menu.
    **/
    public MenuItem addAction(Menu menu, String label, ActionListener listener)
    {
        MenuItem item = new MenuItem(label);
        if (listener != null)
        {
            // With a null listener the item is added but does nothing when chosen.
            item.addActionListener(listener);
        }
        if (this.font != null)
        {
            item.setFont(font);
        }
        menu.add(item);
        return item;
    }

    private Font font;
    private MenuBar menuBar;
   
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
