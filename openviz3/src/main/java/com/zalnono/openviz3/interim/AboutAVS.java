/*
 * Builds a fixed-size modal About dialog that sits over a parent frame, laid out in a
 * GridBagLayout. It holds a logo, a title, author and email block, a contact block and an OK
 * button. Callers can replace the title and author text through setTitle and setAuthor before
 * showing it. Each time it is shown, setVisible centres it over its parent again. The OK button's
 * action hides it through closeDialog.
 */
package com.zalnono.openviz3.interim;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutAVS
	extends javax.swing.JDialog
	implements java.awt.event.ActionListener
{
	private static final String copyright = "Copyright 1997-2012 Acme Visuals";
	
	JLabel titleLabel;
	JLabel authorLabel;

	/**
	 * The frame must be showing, because getLocationOnScreen throws IllegalComponentStateException
	 * otherwise. The initial 300x240 bounds are centred on the frame: a frame at x 100 that is 800
	 * wide gives 100 + 400 - 150 = 350.
	 */
	public AboutAVS(Frame frame) {

		super(frame);
		Point location = frame.getLocationOnScreen();
		Dimension size = frame.getSize();
		setBounds(location.x + (size.width/2) - 150, location.y + (size.height/2) - 120, 300, 240);
		setResizable(false);
		// This calls the overridden setVisible with false, which skips the parent lookup and keeps
		// the dialog hidden until a caller shows it.
		setVisible(false);
		setModal(true);
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		JLabel logo = new JLabel(new ImageIcon(getClass().getResource("SmallAVSLogo.jpg")));
		// The same constraints object is reused for every component, so these insets carry over to
		// all of them and the anchor holds until the button.
		gc.insets = new Insets(10, 10, 0, 0);
		gc.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(logo, gc);

		Box overviewPanel = new Box(BoxLayout.Y_AXIS);
		
		titleLabel = new JLabel();
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		titleLabel.setText("A Demo Application");
		overviewPanel.add(titleLabel);

		authorLabel = new JLabel();
		authorLabel.setHorizontalAlignment(SwingConstants.LEFT);
		authorLabel.setText("Author: Unknown");
		overviewPanel.add(authorLabel);

		JLabel emailLabel = new JLabel();
		emailLabel.setHorizontalAlignment(SwingConstants.LEFT);
		emailLabel.setText("Email: contact@acmevisuals.example");
		overviewPanel.add(emailLabel);

		gc.weightx = 1.0;
		// REMAINDER ends the row here and is never reset, so the contact panel and the button each
		// take a row of their own.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(overviewPanel, gc);

		JPanel contactPanel = new JPanel();
		contactPanel.setLayout(new BoxLayout(contactPanel, BoxLayout.Y_AXIS));

		JLabel avsLabel = new JLabel();
		avsLabel.setHorizontalAlignment(SwingConstants.LEFT);
		avsLabel.setText("Acme Visuals");
		contactPanel.add(avsLabel);

		JLabel addressLabel = new JLabel();
		addressLabel.setHorizontalAlignment(SwingConstants.LEFT);
		addressLabel.setText("100 Example Street");
		contactPanel.add(addressLabel);

		JLabel address2Label = new JLabel();
		address2Label.setHorizontalAlignment(SwingConstants.LEFT);
		address2Label.setText("Springfield, ST 00000");
		contactPanel.add(address2Label);

		JLabel webLabel = new JLabel();
		webLabel.setHorizontalAlignment(SwingConstants.LEFT);
		webLabel.setText("www.acmevisuals.example");
		contactPanel.add(webLabel);

		gc.weightx = 1.0;
		// The weighty value gives this row all the spare vertical height.
		gc.weighty = 1.0;
		getContentPane().add(contactPanel, gc);

		JButton okButton = new JButton();
		okButton.setText("OK");
		okButton.setActionCommand("OK");
		okButton.setOpaque(false);
		okButton.setMnemonic((int)'O');
		// The weights are reset so that the button takes no spare space.
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.CENTER;
		getContentPane().add(okButton, gc);

		this.addWindowListener(new WindowAdapter() {
			public void WindowClosing(WindowEvent event) {
				closeDialog();
			}
		});

		// The dialog itself handles the button, matching on the "OK" command set above.
		okButton.addActionListener(this);
	}

	/**
	 * Keeps the window caption and the title label inside the dialog in step.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		titleLabel.setText(title);
	}

	public void setAuthor(String author) {
		authorLabel.setText("Author: "+ author);
	}

	public void setVisible(boolean b) {
		if (b) {
			// Centring uses the parent's bounds at the moment the dialog is shown: a parent at x 0
			// that is 800 wide and a dialog 300 wide give x = (800 - 300) / 2 = 250.
			Rectangle bounds = getParent().getBounds();
			Dimension size = this.getSize();

			// Position this dialog centered within its parent.
			setLocation(bounds.x + (bounds.width - size.width) / 2,
				bounds.y + (bounds.height - size.height) / 2);
		}

		super.setVisible(b);
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			closeDialog();
		}
	}

	/**
	 * Any exception raised while hiding is swallowed, so the caller never sees a failure.
	 */
	void closeDialog() {
		try {
			setVisible(false);
		} catch (Exception e) {
		}
	}
}
