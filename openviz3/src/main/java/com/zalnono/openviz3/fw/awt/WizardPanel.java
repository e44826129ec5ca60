package com.zalnono.openviz3.fw.awt;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

//===========================================================================
/**
 * The Wizard component.
 */
//===========================================================================
public class WizardPanel extends Panel implements ActionListener {
    // ============================================================================
    // Member Data
    // ============================================================================

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // Strings for the button labels
    private static final String backButtonLabel = "< Back";
    private static final String nextButtonLabel = "Next >";
    private static final String finishButtonLabel = "Finish";
    private static final String cancelButtonLabel = "Cancel";

    // Preferred dimensions
    private static final int preferredWidth = 640;
    /**
     * Fixed size reported by getPreferredSize, whatever the pages hold.
     */
    private static final int preferredHeight = 480;

    // Information about the interface components
    private ArrayList<Component> pages = new ArrayList<Component>();
    /**
     * Parallel to pages: entry i is the enabled state of pages.get(i), so both lists must always
     * be added to together.
     */
    private ArrayList<Boolean> pageStates = new ArrayList<Boolean>();
    /**
     * Indices into pages of the enabled pages, in ascending order. Back and Next step through this
     * list, not through pages.
     */
    private ArrayList<Integer> navigableIndices = new ArrayList<Integer>();
    private Component currentPage;
    /**
     * Index into navigableIndices, not into pages. It stays 0 until navigation or setPageState
     * changes it.
     */
    private int currentPosition;
    private boolean navigationEnabled = true;

    // User interface components
    private Button backButton;
    private Button nextButton;
    private Button finishButton;
    private Button cancelButton;

    // ============================================================================
    // Constructors
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Creates a new WizardPanel.
     */
    //---------------------------------------------------------------------------
    public WizardPanel() {
        // Clear the layout manager so that we can do our own layout
        setLayout(null);

        // The "Back" button
        backButton = new Button(backButtonLabel);
        backButton.addActionListener(this);
        // Back starts disabled because the wizard starts at the first navigable position.
        backButton.setEnabled(false);
        add(backButton);

        // The "Next" button
        nextButton = new Button(nextButtonLabel);
        nextButton.addActionListener(this);
        // Next stays disabled until updateButtons sees at least two enabled pages.
        nextButton.setEnabled(false);
        add(nextButton);

        // The "Finish" button
        finishButton = new Button(finishButtonLabel);
        finishButton.addActionListener(this);
        // Finish starts enabled; only _setFinishButtonEnabled changes it.
        add(finishButton);

        // The "Cancel" button
        cancelButton = new Button(cancelButtonLabel);
        cancelButton.addActionListener(this);
        add(cancelButton);
    }

    //==========================================================================
    // Overridden Methods
    //==========================================================================

    //---------------------------------------------------------------------------
    /**
     * Handles an ActionEvent for this Panel.
     * 
     * @param e the event to handle.
     */
    //---------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e) {
        // Get the source of the event
        Object source = e.getSource();

        // Matches by reference against the four buttons; events from any other source are ignored.
        if (source == backButton)
            _doBack();
        else if (source == nextButton)
            _doNext();
        else if (source == finishButton)
            _doFinish();
        else if (source == cancelButton)
            _doCancel();
    }

    //---------------------------------------------------------------------------
    /**
     * Used to implement the layout process for children of this Container.
     */
    //---------------------------------------------------------------------------
    @Override
    public void doLayout() {
        // Lays out by hand because the layout manager is null. The buttons sit in a row along the
        // bottom edge, and every page gets the area above it.
        int buttonY, buttonHeight, buttonWidth, spaceWidth, buttonX1, buttonX2, buttonX3, buttonX4;
        Rectangle bounds;
        int i;

        // Get the dimensions of our panel
        Dimension panelSize = getSize();

        // Find a suitable size for the buttons
        Dimension buttonSize = computeButtonSize();

        // Get the component dimensions
        buttonWidth = buttonSize.width;
        buttonHeight = buttonSize.height;

        // Determine the position of the component
        buttonY = panelSize.height - 5 - buttonHeight;
        spaceWidth = 5;
        // Centres the Back/Next pair and the gap after it. With a 640 wide panel and 80 wide
        // buttons: x1 = 320 - 160 - 5 = 155, x2 = 235, x3 = 325, x4 = 410.
        buttonX1 = panelSize.width / 2 - buttonWidth * 2 - spaceWidth;
        buttonX2 = buttonX1 + buttonWidth;
        // Back and Next touch. Next and Finish are 10 apart, and Finish and Cancel are 5 apart.
        buttonX3 = buttonX2 + buttonWidth + spaceWidth * 2;
        buttonX4 = buttonX3 + buttonWidth + spaceWidth;

        // Position the back button
        backButton.setBounds(buttonX1, buttonY, buttonWidth, buttonHeight);

        // Position the next button
        nextButton.setBounds(buttonX2, buttonY, buttonWidth, buttonHeight);

        // Position the finish button
        finishButton.setBounds(buttonX3, buttonY, buttonWidth, buttonHeight);

        // Position the cancel button
        cancelButton.setBounds(buttonX4, buttonY, buttonWidth, buttonHeight);

        // Position the pages
        bounds = computePageBounds();
        // Hidden pages are sized too, so a page is already in place when navigation shows it.
        for (i = 0; i < pages.size(); i++)
            pages.get(i).setBounds(bounds);
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the preferred size of this WizardPanel.
     * 
     * @return the preferred size of this WizardPanel.
     */
    //---------------------------------------------------------------------------
    @Override
    public Dimension getPreferredSize() {
        // A new Dimension on each call, so a caller that changes it does not alter later results.
        Dimension preferredSize = new Dimension(preferredWidth, preferredHeight);

        return preferredSize;
    }

    // ============================================================================
    // Methods
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Adds a page to the wizard.
     * 
     * @param page the Component representing the wizard page.
     * @param enabled true if the page is initially enabled, false if it is disabled.
     */
    //---------------------------------------------------------------------------
    public void addPage(Component page, boolean enabled) {
        // Add the page index to the navagable list if it's enabled
        if (enabled)
            navigableIndices.add(new Integer(pages.size()));

        // Add the page and its state to the array lists
        pages.add(page);
        // Adds the page's state at the same index the page just took. The navigable index recorded
        // above used pages.size() before the add, which is the same index. addPage sizes the page
        // from the panel's current size, which may still be zero; doLayout applies the bounds
        // again on each layout.
        pageStates.add(new Boolean(enabled));

        // Update the buttons
        updateButtons();

        // Size the page
        page.setBounds(computePageBounds());

        // Set the visible state of the panel
        if (currentPage == null && enabled) {
            // Only the first enabled page becomes current. currentPosition is still 0, which is
            // that page's slot in navigableIndices. Every later page starts hidden.
            page.setVisible(true);
            currentPage = page;
        } else
            page.setVisible(false);

        // Add the page to this panel
        add(page);
    }

    //---------------------------------------------------------------------------
    /**
     * Enables or disables a page.
     * 
     * @param page the Component representing the page.
     * @param enable an indication of whether the page should be enabled.
     */
    //---------------------------------------------------------------------------
    public void setPageState(Component page, boolean enable) {
        // Does nothing for a null page, the current page, a page not in the wizard, or a state
        // that is already set. The state check unboxes the stored Boolean. The current page
        // therefore can never be disabled through this method.
        int i, j, pageIndex;

        // Sanity check
        if (page == null || page == currentPage)
            return;

        // Find the page index
        pageIndex = -1;
        // Matches by reference, not by equals.
        for (i = 0; i < pages.size(); i++) {
            if (pages.get(i) == page) {
                pageIndex = i;
                break;
            }
        }

        // Did we find the page
        if (pageIndex == -1)
            return;

        // Do nothing if the page is already in the specified state
        if (pageStates.get(pageIndex) == enable)
            return;

        // Set the new page state
        pageStates.set(pageIndex, new Boolean(enable));

        // Rebuild the navigable pages list
        navigableIndices.clear();

        // Build the navigable list
        for (j = 0; j < pages.size(); j++) {
            // Rebuilding recomputes currentPosition as the number of enabled pages before the
            // current one. With enabled pages 0, 2 and 3 and page 3 current, the position becomes
            // 2.
            Component testPage = pages.get(j);
            Boolean state = pageStates.get(j);

            // Set the current position if appropriate
            if (testPage == currentPage)
                currentPosition = navigableIndices.size();

            // Add the page if it's enabled
            if (state)
                navigableIndices.add(new Integer(j));
        }

        // Make the first enabled page current if no page is current yet
        if (currentPage == null && !navigableIndices.isEmpty()) {
            showPage(0);
            showCurrentPage();
        }

        // Update the buttons
        updateButtons();
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the state of a page.
     * 
     * @param pageIndex the index of the page.
     * @return true if the page is enabled, false if it is disabled.
     */
    //---------------------------------------------------------------------------
    public boolean getPageState(int pageIndex) {
        // Answers from navigableIndices rather than pageStates. An index outside the wizard
        // returns false.
        int i;

        // Look in navigable indices for the specified page index
        for (i = 0; i < navigableIndices.size(); i++)
            if (navigableIndices.get(i).intValue() == pageIndex)
                return true;

        // The page is disabled or we didn't find it.
        return false;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the index of a page to the wizard.
     * 
     * @param page the Component representing the wizard page.
     * @return the page index, or -1 if the page isn't being managed by the wizard.
     */
    //---------------------------------------------------------------------------
    public int getPageIndex(Component page) {
        // Matches by reference, so an equal but different component returns -1.
        int i;

        // Search the list of pages for the one supplied
        for (i = 0; i < pages.size(); i++)
            if (pages.get(i) == page)
                return i;

        // We couldn't find the page
        return -1;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the number of pages in the wizard.
     * 
     * @return the number of pages.
     */
    //---------------------------------------------------------------------------
    public int getNumPages() {
        return pages.size();
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the page at the specified index.
     * 
     * @param index the page index.
     * @return the page.
     */
    //---------------------------------------------------------------------------
    public Component getPage(int index) {
        // An index outside 0..getNumPages()-1 makes the ArrayList throw IndexOutOfBoundsException.
        return pages.get(index);
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the index of the current page.
     * 
     * @return the index of the current page.
     */
    //---------------------------------------------------------------------------
    public int getCurrentPageIndex() {
        // Needs at least one enabled page. With none, the lookup throws IndexOutOfBoundsException.
        return navigableIndices.get(currentPosition).intValue();
    }

    // ============================================================================
    // Internal Methods
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Displays the previous page.
     */
    //---------------------------------------------------------------------------
    protected void _doBack() {
        // Do nothing if we can't move back
        if (currentPosition < 1)
            return;

        // Hide the current page
        hideCurrentPage();

        // Move to the previous position
        showPage(currentPosition - 1);

        // Show the current page
        showCurrentPage();

        // Update the buttons
        updateButtons();
    }

    //---------------------------------------------------------------------------
    /**
     * Displays the next page.
     */
    //---------------------------------------------------------------------------
    protected void _doNext() {
        // Do nothing if we can't move forward
        if (currentPosition > navigableIndices.size() - 1)
            return;

        // Hide the current page
        hideCurrentPage();

        // Move to the next position
        showPage(currentPosition + 1);

        // Show the current page
        showCurrentPage();

        // Update the buttons
        updateButtons();
    }

    //---------------------------------------------------------------------------
    /**
     * Exits the application when the wizard is finished.
     */
    //---------------------------------------------------------------------------
    protected void _doFinish() {
        // Ends the whole JVM with status 0. Subclasses override this to keep the application
        // running.
        System.exit(0);
    }

    //---------------------------------------------------------------------------
    /**
     * Exits the application when the wizard is cancelled.
     */
    //---------------------------------------------------------------------------
    protected void _doCancel() {
        // Same as Finish: the JVM exits with status 0 unless a subclass overrides this.
        System.exit(0);
    }

    //---------------------------------------------------------------------------
    /**
     * Sets whether the finish button is enabled.
     * 
     * @param enable true if it's enabled, false otherwise.
     */
    //---------------------------------------------------------------------------
    protected void _setFinishButtonEnabled(boolean enable) {
        // Nothing else in this class changes the Finish button's state after construction.
        finishButton.setEnabled(enable);
    }

    //===========================================================================
    // Private Methods
    //===========================================================================

    //---------------------------------------------------------------------------
    /**
     * Updates the buttons.
     */
    //---------------------------------------------------------------------------
    private void updateButtons() {
        // Change the back button to enabled if we're not on the first page
        backButton.setEnabled(currentPosition > 0);

        // Change the next button to enabled if we're not on the last page
        nextButton.setEnabled(navigationEnabled && currentPosition < navigableIndices.size() - 1);
    }

    //---------------------------------------------------------------------------
    /**
     * Computes the page bounds.
     * 
     * @return a rectangle describing the bounds.
     */
    //---------------------------------------------------------------------------
    private Rectangle computePageBounds() {
        // The page area has a 10 margin on the left, right and top, and sits 10 above the button
        // row. For 640x480 with 24-high buttons: (10, 10, 620, 426). The page ends at 436 and the
        // buttons start at 451.
        int horizBorder, vertBorder, width, height;
        Dimension panelSize, buttonSize;
        Rectangle bounds;

        // Use fixed margins
        horizBorder = 10;
        vertBorder = 10;

        // Get the dimensions of the panel
        panelSize = getSize();

        // Calculate the width for the page
        width = panelSize.width - 2 * horizBorder;

        // Determine the maximum button height (and width)
        buttonSize = computeButtonSize();

        // Calculate the height for the page
        height = panelSize.height - 2 * vertBorder - buttonSize.height - vertBorder;

        // Set the size of the page
        bounds = new Rectangle(horizBorder, vertBorder, width, height);

        return bounds;
    }

    //---------------------------------------------------------------------------
    /**
     * Computes the button size.
     * 
     * @return the button size.
     */
    //---------------------------------------------------------------------------
    private Dimension computeButtonSize() {
        // All four buttons share one size: the largest preferred width and the largest preferred
        // height among them, so the longest label sets the width.
        int width, height;
        Dimension componentSize;

        // Determine the maximum button height (and width)
        width = 0;
        height = 0;

        componentSize = backButton.getPreferredSize();
        width = Math.max(width, componentSize.width);
        height = Math.max(height, componentSize.height);

        componentSize = nextButton.getPreferredSize();
        width = Math.max(width, componentSize.width);
        height = Math.max(height, componentSize.height);

        componentSize = finishButton.getPreferredSize();
        width = Math.max(width, componentSize.width);
        height = Math.max(height, componentSize.height);

        componentSize = cancelButton.getPreferredSize();
        width = Math.max(width, componentSize.width);
        height = Math.max(height, componentSize.height);

        // Return the suggested button size
        return new Dimension(width, height);
    }

    //---------------------------------------------------------------------------
    /**
     * Hides the current page.
     */
    //---------------------------------------------------------------------------
    private void hideCurrentPage() {
        // Needs a current page. No page is current until a page has been added enabled or enabled
        // through setPageState.
        currentPage.setVisible(false);
    }

    //---------------------------------------------------------------------------
    /**
     * Shows the current page.
     */
    //---------------------------------------------------------------------------
    private void showCurrentPage() {
        currentPage.setVisible(true);
    }

    //---------------------------------------------------------------------------
    /**
     * Makes the page at the specified position the current page.
     * 
     * @param position the position of the page.
     */
    //---------------------------------------------------------------------------
    private void showPage(int position) {
        // Callers hide the current page before this call and show it after, because this replaces
        // currentPage. Hiding afterwards would hide the new page instead. An out-of-range position
        // changes nothing, so the same page is hidden and shown again.
        Integer pageIndex;

        // Sanity check
        if (position < 0 || position > navigableIndices.size() - 1)
            return;

        // Save the new position
        currentPosition = position;

        // Get the new index
        pageIndex = navigableIndices.get(currentPosition);

        // Get the new current page
        currentPage = pages.get(pageIndex);
    }
}
// end file WizardPanel.java
