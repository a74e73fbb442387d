/*
 * Base for actions tied to a MultiviewPanel: the subclass work runs only after the current view
 * saves, and selection refreshes are held off while it runs.
 */
package com.evvalio.common.gui.multiviewPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class MultiviewBaseAction extends AbstractAction {

    private MultiviewPanel navPanel;

    protected abstract void doActionPerformed(ActionEvent e);


    /**
     * Called by MultiviewPanel.addAction, which must happen before the first event arrives.
     */
    protected void setNavigationPanel(MultiviewPanel navPanel) {
        this.navPanel = navPanel;
    }

    public void actionPerformed(ActionEvent e) {
        if (navPanel.save(false)) {
            navPanel.disableSelection();
            doActionPerformed(e);
            navPanel.enableSelection(true);
        }
    }

}
