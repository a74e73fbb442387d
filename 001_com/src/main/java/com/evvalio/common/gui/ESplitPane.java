/*
 * Keeps a split pane's divider size across look-and-feel changes.
 */
package com.evvalio.common.gui;

import javax.swing.JSplitPane;

public class ESplitPane extends JSplitPane {
    public ESplitPane(int newOrientation) {
        super(newOrientation);
    }

    public void updateUI() {
        // Save current divider size across updateUI() call
        int dividerSize = getDividerSize();
        // During construction no UI is installed yet, so there is no size worth restoring then.
        boolean uiInstalled = getUI() != null;
        super.updateUI();
        if (uiInstalled) {
            setDividerSize(dividerSize);
        }
    }
}
