package com.zalnono.openviz3.fw.util;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/**
 * The VersionChecker allows application writers to deal with changes in the OpenViz Viewer for
 * Java version numbers.  Applications call one of the checkVersion() methods to make sure the
 * user's system has a compatible version installed.
 * <p>
 * If you also want to give the user an easy way to upgrade to the required version, call
 * checkVersion(Applet), which displays a dialog box that offers to navigate the user to
 * an appropriate download site.  The dialog texts can be customized by calling the accessor functions.
 * <p>
 * For an application, if the installed Viewer is incompatible with the one expected,
 * checkVersion() returns false.
 * <p>
 * For an applet, checkVersion(Applet) returns false if the incompatible version
 * message is put up.
 */
public final class VersionChecker {

        private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
        private static final String DEFAULT_DIALOG_TITLE = "OpenViz (TM) Viewer Upgrade";
        private static final String DEFAULT_APPLET_MESSAGE = "This applet uses a version of the OpenViz (TM) Viewer for Java\n" +
                "that is incompatible with the one installed on your system.\n\n" +
                "To navigate your browser to a Web page that installs\n" +
                "the correct Viewer, click the OK button. If you don't want\n" +
                "to modify your Viewer, just click the Cancel button.\n\n" +
                "Note that you will need to restart your browser after\n" +
                "installing the new Viewer.";
        private static final String DEFAULT_REQUIRED_STRING = "Required version:";
        private static final String DEFAULT_INSTALLED_STRING = "Installed version:";
        private static final String DEFAULT_OK_STRING = "OK";
        private static final String DEFAULT_CANCEL_STRING = "Cancel";
        private static final String DEFAULT_INSTALLER_URL_BASE =
                "http://downloads.example/OpenViz/download/java/";

        /**
         * The required version is fixed at construction and has no setters. It drives both the
         * compatibility test and the installer URL.
         */
        private int requiredMajorVersion;
        private int requiredMinorVersion;
        private int requiredRevision;
        /**
         * The dialog texts are read when the dialog is built, so setter calls after it is shown do
         * not change it. installerURLBase is the exception: it is read when OK is clicked.
         */
        private String dialogTitle = DEFAULT_DIALOG_TITLE;
        private String appletMessage = DEFAULT_APPLET_MESSAGE;
        private String requiredString = DEFAULT_REQUIRED_STRING;
        private String installedString = DEFAULT_INSTALLED_STRING;
        private String okString = DEFAULT_OK_STRING;
        private String cancelString = DEFAULT_CANCEL_STRING;
        private String installerURLBase = DEFAULT_INSTALLER_URL_BASE;

        /**
         * Create a VersionChecker configured to test for a specific Viewer version.
         * @param requiredMajorVersion  The required major version number.
         * @param requiredMinorVersion  The required minor version number.
         * @param requiredRevision  The required revision number.
         */
        public VersionChecker(int requiredMajorVersion, int requiredMinorVersion, int requiredRevision) {
                this.requiredMajorVersion = requiredMajorVersion;
                this.requiredMinorVersion = requiredMinorVersion;
                this.requiredRevision = requiredRevision;
        }

        /**
         * Get the dialog title.
         * @return  The dialog box title to use when rendering the incompatible version message
         * if the Viewer is not compatible.
         */
        public String getDialogTitle()
        {
                return this.dialogTitle;
        }

        /**
         * Set the dialog title.
         * @param message  The dialog box title to use when rendering the incompatible version message
         * if the Viewer is not compatible.
         */
        public void setDialogTitle(String message)
        {
                this.dialogTitle = message;
        }

        /**
         * Get the applet message.
         * @return  The text message that explains the incompatible version to the user
         * if the Viewer is not compatible.
         */
        public String getAppletMessage()
        {
                return this.appletMessage;
        }

        /**
         * Set the applet message.
         * @param message  The text message that explains the incompatible version to the user
         * if the Viewer is not compatible.
         */
        public void setAppletMessage(String message)
        {
                this.appletMessage = message;
        }

        /**
         * Get the required-version label.
         * @return  The text label used in the dialog box to describe the required Viewer version.
         */
        public String getRequiredString()
        {
                return this.requiredString;
        }

        /**
         * Set the required-version label.
         * @param label  The text label used in the dialog box to describe the required Viewer version.
         */
        public void setRequiredString(String label)
        {
                this.requiredString = label;
        }

        /**
         * Get installed-version label.
         * @return  The text label used in the dialog box to describe the installed Viewer version.
         */
        public String getInstalledString()
        {
                return this.installedString;
        }

        /**
         * Set installed-version label.
         * @param label  The text label used in the dialog box to describe the installed Viewer version.
         */
        public void setInstalledString(String label)
        {
                this.installedString = label;
        }

        /**
         * Get the OK Button label.
         * @return  The text label used in the dialog box for the OK button.  An OK button click
         * navigates to the Web-based Viewer installer page.
         */
        public String getOKString()
        {
                return this.okString;
        }

        /**
         * Set the OK Button label.
         * @param label  The text label used in the dialog box for the OK button.  An OK button click
         * navigates to the Web-based Viewer installer page.
         */
        public void setOKString(String label)
        {
                this.okString = label;
        }

        /**
         * Get the Cancel Button label.
         * @return  The text label used in the dialog box for the Cancel button.  A Cancel button click
         * dismisses the dialog, ignoring the incompatibility.
         */
        public String getCancelString()
        {
                return this.cancelString;
        }

        /**
         * Set the Cancel Button label.
         * @param label  The text label used in the dialog box for the Cancel button.  A Cancel button click
         * dismisses the dialog, ignoring the incompatibility.
         */
        public void setCancelString(String label)
        {
                this.cancelString = label;
        }

        /**
         * Get the installer URL base.
         * @return  The URL base used to navigate to the Web-based Viewer installer page.  The
         * complete URL is <URL base><Viewer version>/install.htm.
         */
        public String getInstallerURLBase()
        {
                return this.installerURLBase;
        }

        /**
         * Set the installer URL base.
         * @param url  The URL base used to navigate to the Web-based Viewer installer page.  The
         * complete URL is <URL base><Viewer version>/install.htm.
         */
        public void setInstallerURLBase(String url)
        {
                this.installerURLBase = url;
        }

        /**
         * Compare the installed version with the version for which the VersionChecker is configured.
         * @return  true if the installed version is compatible with the required one.
         */
        public boolean checkVersion() {
                return isInstalledVersionCompatible();
        }

        /**
         * This version of checkVersion() should be called by an applet.  If the installed Viewer is
         * incompatible with the required one, a dialog box is displayed that offers to
         * navigate to the correct installer Web page.  The dialog text can be customized by the accessor
         * methods.
         * @param applet The applet that is using the incompatible Viewer.
         * @return  true if the installed Viewer is compatible; false if it is incompatible, in which
         * case the dialog is shown (when the applet is not null) and the application author can
         * decide how to deal with the incompatible version.
         */
        public boolean checkVersion(Applet applet) {
                // The dialog is built only when the check fails. A compatible system never touches
                // AWT.
                if (isInstalledVersionCompatible())
                        return true;
                // The Frame is not modal and setVisible does not block, so false is returned while
                // the dialog is still open. The user's choice is never reported back to the
                // caller.
                showUpgradeDialog(applet);
                return false;
        }

        /**
         * Rule: the major version must match exactly. A newer minor version is accepted whatever
         * its revision. The same minor version needs a revision at least the required one. For
         * required 3.2.5: 3.3.0 and 3.2.7 pass, while 3.2.4 and 4.0.0 fail.
         */
        private boolean isInstalledVersionCompatible()
        {
                // Test the Viewer's current version against the required version.
                int major = Version.getOpenVizEngineMajorVersion();
                int minor = Version.getOpenVizEngineMinorVersion();
                int rev = Version.getOpenVizEngineRevision();

                if (major != this.requiredMajorVersion)
                        return false;
                if (minor < this.requiredMinorVersion)
                        return false;
                if (minor > this.requiredMinorVersion)
                        return true;
                if (rev < this.requiredRevision)
                        return false;
                return true;
        }

        /**
         * With a null applet nothing is shown, but checkVersion(Applet) still returns false.
         */
        private void showUpgradeDialog(Applet applet) {
                // Without an applet there is no context to navigate, so bail.
                if (applet == null) {
                        return;
                }

                // Create the dialog frame
                Frame upgradeFrame = new Frame(this.dialogTitle);
                // With a null layout, every component below needs explicit setBounds. One added
                // without bounds has zero size.
                upgradeFrame.setLayout(null);
                final int FRAME_WIDTH = 400;
                upgradeFrame.setSize(new Dimension(FRAME_WIDTH, 350));

                // Lay out the content
                Insets insets = upgradeFrame.getInsets();
                int xPosition = insets.left + 10;
                // With zero insets, xPosition is 10 and lineWidth is 400 - 0 - 10 - 10 = 380,
                // which gives a 10-pixel margin on each side.
                int lineWidth = FRAME_WIDTH - insets.right - 10 - xPosition;
                final int LINE_HEIGHT = 20;
                int yPosition = insets.top + 50;
                String msg = this.appletMessage;
                boolean done = false;
                // Each '\n' starts a new centred label 20 pixels lower. "\n\n" yields an empty
                // label that acts as a blank line. Lines longer than lineWidth are not wrapped.
                // appletMessage must not be null, because indexOf is called on it.
                do
                {
                        String substring;
                        int newLinePos = msg.indexOf('\n');
                        if (newLinePos >= 0)
                        {
                                substring = msg.substring(0, newLinePos);
                                msg = msg.substring(newLinePos + 1);
                        }
                        else
                        {
                                substring = msg;
                                // This is the last segment. It is empty when the message ends with
                                // '\n', which still adds one blank row.
                                done = true;
                        }
                        Label subLabel = new Label(substring, Label.CENTER);
                        subLabel.setBounds(xPosition, yPosition, lineWidth, LINE_HEIGHT);
                        upgradeFrame.add(subLabel);
                        yPosition += LINE_HEIGHT;
                } while (!done);

                // Add an extra blank line
                yPosition += LINE_HEIGHT;

                // Create the required-version label
                String requiredLabelString = this.requiredString + " " +
                        Integer.toString(this.requiredMajorVersion) + "." +
                        Integer.toString(this.requiredMinorVersion) + "." +
                        Integer.toString(this.requiredRevision);
                // For example, "Required version: 3.2.5", which is the same triple used in the
                // installer URL.
                Label requiredLabel = new Label(requiredLabelString, Label.CENTER);
                requiredLabel.setBounds(xPosition, yPosition, lineWidth, LINE_HEIGHT);
                upgradeFrame.add(requiredLabel);
                yPosition += LINE_HEIGHT;

                // Create the installed-version label
                String installedLabelString = this.installedString + " " +
                        Integer.toString(Version.getOpenVizEngineMajorVersion()) + "." +
                        Integer.toString(Version.getOpenVizEngineMinorVersion()) + "." +
                        Integer.toString(Version.getOpenVizEngineRevision());
                // The installed triple is read from Version again, the same source
                // isInstalledVersionCompatible compared against.
                Label installedLabel = new Label(installedLabelString, Label.CENTER);
                installedLabel.setBounds(xPosition, yPosition, lineWidth, LINE_HEIGHT);
                upgradeFrame.add(installedLabel);
                yPosition += LINE_HEIGHT;

                // Create the OK and Cancel buttons
                final int BUTTON_WIDTH = 70;
                final int BUTTON_HEIGHT = 25;
                final int BUTTON_SPACE = 20;
                // 400/2 - 20/2 - 70 = 120, so OK spans 120-190 and Cancel spans 210-280. The pair
                // is centred on x = 200 and, unlike the labels, ignores the insets.
                int okButtonX = FRAME_WIDTH / 2 - BUTTON_SPACE / 2 - BUTTON_WIDTH;
                yPosition += 10;
                Button okButton = new Button(this.okString);
                okButton.setBounds(okButtonX, yPosition, BUTTON_WIDTH, BUTTON_HEIGHT);
                upgradeFrame.add(okButton);
                int cancelButtonX = okButtonX + BUTTON_WIDTH + BUTTON_SPACE;
                Button cancelButton = new Button(this.cancelString);
                cancelButton.setBounds(cancelButtonX, yPosition, BUTTON_WIDTH, BUTTON_HEIGHT);
                upgradeFrame.add(cancelButton);
                yPosition += BUTTON_HEIGHT + 10;

                // Create a status line (not visible when it's empty)
                Label statusLine = new Label("", Label.LEFT);
                statusLine.setBounds(xPosition, yPosition, lineWidth, LINE_HEIGHT);
                upgradeFrame.add(statusLine);

                // Define the button listeners
                okButton.addActionListener(new OKButtonListener(upgradeFrame, applet, statusLine));
                cancelButton.addActionListener(new CancelButtonListener(upgradeFrame));

                // Now compute the best window height
                int windowHeight = yPosition + LINE_HEIGHT + 50 + insets.bottom;
                // The 350 height set earlier is replaced here. With zero insets and the default
                // nine-line message, the rows are: text 50-230, blank 230-250, labels 250 and 270,
                // buttons at 300, status at 335. The height is then 335 + 20 + 50 = 405.
                upgradeFrame.setBounds(100, 50, FRAME_WIDTH, windowHeight);
                upgradeFrame.setVisible(true);
        }

        /**
         * On success this listener opens the installer page and disposes the frame. On any failure
         * it writes to the status label and leaves the dialog open, so the message can be read and
         * Cancel still works.
         */
        private class OKButtonListener implements ActionListener
        {
                private Frame frame;
                private Applet applet;
                private Label statusLabel;

                public OKButtonListener(Frame frame, Applet applet, Label statusLabel)
                {
                        this.frame = frame;
                        this.applet = applet;
                        this.statusLabel = statusLabel;
                }

                @Override
                public void actionPerformed(ActionEvent event) {
                        // Navigate to the installer page.
                        AppletContext appletContext = this.applet.getAppletContext();
                        // Without a context there is nowhere to send the browser, so the dialog
                        // stays up with the message.
                        if (appletContext == null)
                        {
                                this.statusLabel.setText("Failed to obtain applet context");
                                return;
                        }

                        // The URL is built from the required version, not the installed one. For
                        // example, base + "3.2.5/install.htm". No separator is inserted, so the
                        // base must end with '/'.
                        String urlString = installerURLBase + requiredMajorVersion + "."
                                + requiredMinorVersion + "." + requiredRevision + "/install.htm";
                        URL url = null;
                        try
                        {
                                // Catching Throwable covers a malformed base or an unknown
                                // protocol. Either one leaves the dialog open with the bad URL
                                // shown.
                                url = new URL(urlString);
                        }
                        catch (Throwable e)
                        {
                                this.statusLabel.setText("Failed to create URL object for " + urlString);
                                return;
                        }

                        // Navigate our window to the Web-based installer page.
                        appletContext.showDocument(url);

                        // Close the dialog now.
                        this.frame.setVisible(false);
                        // After dispose the frame is not reused. Each failing checkVersion(Applet)
                        // call builds a new one.
                        this.frame.dispose();
                }
        }

        /**
         * Cancel only closes the dialog. checkVersion has already returned false, so there is
         * nothing else to notify.
         */
        private class CancelButtonListener implements ActionListener
        {
                private Frame frame;

                public CancelButtonListener(Frame frame)
                {
                        this.frame = frame;
                }

                @Override
                public void actionPerformed(ActionEvent event) {
                        // Close the dialog.
                        this.frame.setVisible(false);
                        this.frame.dispose();
                }
        }
}
