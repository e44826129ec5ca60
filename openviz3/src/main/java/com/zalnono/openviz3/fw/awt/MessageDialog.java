package com.zalnono.openviz3.fw.awt;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Standard message dialog with optional buttons.
 **/
@SuppressWarnings("serial")
public class MessageDialog extends Dialog implements ActionListener
{
    /**
     * Standard constructor.
     * If a single OK button is desired, use the appropriate constructor.
     * @param parent The parent Frame.
     * @param title The dialog title.
     * @param msg The message.  This can be a multi-line String, where each line
     * is separated by a '\n' character.  The message is centered.
     * @param options The options for the user.  These will be added as
     * buttons along the bottom of the dialog. If null, no buttons are added.
     **/
    public MessageDialog(Frame parent, String title, String msg, String[] options)
    {
        // The dialog is modal (true), so setVisible(true) at the end blocks this constructor until
        // the dialog is disposed.
        super(parent, title, true);

        // Use a custom layout manager
        this.setLayout(null);
        
        // A window-manager close disposes the dialog without recording a button, so
        // getSelectedButton stays -1.
        new WMCloseListener(this);

        // If there is a message
        if (msg != null)
        {
            // There is one label per line, which is the newline count plus one. For example,
            // "a\nb\n" gives three labels, the last one empty.
            int numLabels = 1;  // Default is a single label

            for (int i = 0; i < msg.length(); i++)
            {
                if (msg.charAt(i) == '\n')
                {
                    numLabels++;
                }
            }
            this.labels = new Label[numLabels];

            for (int i = 0; i < this.labels.length; i++)
            {
                // msg is consumed line by line; the last label gets whatever follows the final
                // newline.
                int newlinePos = msg.indexOf('\n');
                String line = null;
                if (newlinePos >= 0)
                {
                    line = msg.substring(0, newlinePos);
                    msg = msg.substring(newlinePos + 1);
                }
                else
                {
                    line = msg;
                }
                this.labels[i] = new Label(line, Label.CENTER);
                this.add(this.labels[i]);
            }
        }

        // If there are buttons
        if (options != null)
        {
            // Each button reports to actionPerformed, which maps the button to its index.
            this.buttons = new Button[options.length];
            for (int i = 0; i < this.buttons.length; i++)
            {
                this.buttons[i] = new Button(options[i]);
                this.buttons[i].addActionListener(this);
                this.add(this.buttons[i]);
            }
        }

        // Set the default size
        int dialogWidth = 400;
        // The starting size uses fixed numbers, not getPreferredSize: 50, plus 20 per label plus
        // 10, plus 40 if there are buttons. Two lines with OK give 50+50+40 = 140 high and 400
        // wide.
        int dialogHeight = 50;
        if (this.labels != null)
        {
            dialogHeight += this.labels.length * 20 + 10;
        }
        if (this.buttons != null)
        {
            dialogHeight += 40;
        }
        this.setSize(dialogWidth, dialogHeight);

        // The dialog is centered on the parent, so parent must not be null. A parent at x 100 and
        // width 800 gives x = 100+400-200 = 300.
        Rectangle rectParentFrame = parent.getBounds();
        this.setLocation(rectParentFrame.x +
            rectParentFrame.width/2   - dialogWidth/2,
            rectParentFrame.y +
            rectParentFrame.height/2  - dialogHeight/2);
        
        // This must come last. Because the dialog is modal, this call blocks until disposal, so
        // all contents must be built first. Subclass constructor bodies run only after the dialog
        // has closed.
        this.setVisible(true);
   }

   /**
    * Constructor for a single "OK" button.
    * @param parent The parent Frame.
    * @param title The dialog title.
    * @param msg The message.  This can be a multi-line String, where each line
    * is separated by a '\n' character.  The message is centered.
    **/
   public MessageDialog(Frame parent, String title, String msg)
   {
       this(parent, title, msg, defaultButtons);
   }

    /**
     * Constructor for a single "OK" button.
     * The dialog title will be "Message".
     * @param parent The parent Frame.
     * @param msg The message.  This can be a multi-line String, where each line
     * is separated by a '\n' character.  The message is centered.
     */
    public MessageDialog(Frame parent, String msg)
    {
        this(parent, "Message", msg, defaultButtons);
    }

    /**
     * Called when one of the buttons is pressed.
     * If overridden, the superclass should be called first.
     * @param e The AWT ActionEvent.
    **/
    public void actionPerformed(ActionEvent e)
    {
        // A dialog built with no buttons ignores action events.
        if (this.buttons == null)
        {
            return;
        }

        Object src = e.getSource();
        for (int i = 0; i < this.buttons.length; i++)
        {
            if (src == this.buttons[i])
            {
                _doButton(i);
                return;
            }
        }
    }

    /**
     * Returns the preferred size of the dialog.
     * This takes into account the minimum size of the dialog,
     * which is currently 50 x 50.
     * @return The preferred size of the dialog.
    **/
    public Dimension getPreferredSize()
    {
        Insets insets = this.getInsets();

        int maxLabelWidth = 0;
        int sumLabelHeights = 0;
        if (labels != null)
        {
            for (int i = 0;i < labels.length; i++)
            {
                Dimension labelSize = labels[i].getPreferredSize();
                if (labelSize.width > maxLabelWidth)
                {
                    maxLabelWidth = labelSize.width;
                }
                sumLabelHeights += labelSize.height;
            }
        }
        int sumButtonWidths = 0;
        int maxButtonHeight = 0;
        if (this.buttons != null)
        {
            maxButtonHeight = this.buttons[0].getPreferredSize().height;
            for (int i = 0; i < this.buttons.length; i++)
            {
                sumButtonWidths += this.buttons[i].getPreferredSize().width;
                if (i > 0)
                {
                    // Gaps are added only between buttons, so n buttons get n-1 gaps.
                    sumButtonWidths += this.buttonGap;
                }
            }
        }

        // Width is the insets plus the wider of the widest label and the button row, plus 20.
        // Height is the insets plus the label heights, plus the button height and gap, plus 20.
        // Each is at least 50.
        int width = insets.left + insets.right;
        int height = insets.top + insets.bottom;
        width += Math.max(maxLabelWidth, sumButtonWidths);
        height += sumLabelHeights;
        if (maxButtonHeight > 0)
        {
            height += maxButtonHeight + this.buttonGap;
        }
        // Add small border
        width += 20;
        height += 20;
            
        width = Math.max(width,  minWidth);
        height = Math.max(height,  minHeight);

        return new Dimension(width,  height);
    }

    /**
     * Does the layout.
     * If the dialog is too small, some items may get clipped.
      */
    public void doLayout()
    {
        Dimension size = this.getSize();
        Insets insets = this.getInsets();

        // X position
        int x = insets.left + buttonGap;

        // Y position
        int y = insets.top;

        if (labels != null)
        {
            y += buttonGap;
            // Labels take up full width of dialog
            int w = size.width - insets.left - insets.right - 20;
            for (int i = 0; i < labels.length; i++)
            {
                Dimension labelSize = labels[i].getPreferredSize();
                labels[i].setBounds(x, y, w, labelSize.height);
                y += labelSize.height;
            }
        }
        if (this.buttons != null)
        {
            // Find the max width.  All buttons are the same size.
            int buttonWidth = 0;
            // All buttons use the widest preferred width and the first button's height.
            int buttonHeight = buttons[0].getPreferredSize().height;
            for (int i = 0; i < buttons.length; i++)
            {
                int iWidth = this.buttons[i].getPreferredSize().width;
                buttonWidth = Math.max(buttonWidth, iWidth);
            }
            // Centers the button row. For example, width 400 with two 80-wide buttons gives a row
            // of 170, so x = 200-85 = 115.
            x = (size.width/2)  -
                (buttons.length * buttonWidth + (buttons.length-1)*buttonGap)/2;
            // The buttons sit one gap above the bottom inset.
            y = size.height - insets.bottom - buttonGap - buttonHeight;
            for (int i = 0; i < buttons.length; i++)
            {
                this.buttons[i].setBounds(x, y, buttonWidth, buttonHeight);
                x += buttonWidth + buttonGap;
            }
        }
    }

    /**
     * Returns the button number that was most recently pressed.
     * @return The button number.
    **/
    public int getSelectedButton()
    {
        return selectedButton;
    }

    /**
     * Called when a button is pressed.
     * @param button The button number.
    **/
   protected void _doButton(int button)
   {
      // The index is stored before dispose so it can be read once the modal constructor returns.
      selectedButton = button;
      dispose();
   }

   private Label[] labels;
   private Button[] buttons;
   /**
    * This stays -1 until a button is pressed.
    */
   private int selectedButton = -1;

   private static final String defaultTitle = "Message";
   private static final String[] defaultButtons = { "OK" };
   private static final int minWidth = 50;
   private static final int minHeight = 50;
   private static final int buttonGap = 10;
   
   private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
