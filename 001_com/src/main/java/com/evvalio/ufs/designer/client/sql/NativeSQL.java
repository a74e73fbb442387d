package com.evvalio.ufs.designer.client.sql;

import javax.swing.JComponent;

/**
 * <p>Title: An interface for adding native SQL panels to a tab pane.</p>
 */

public interface NativeSQL {
    /**
     * Enable/disable this panel.
     * @param enabled True for enable - false for disable.
     */
    public void enableAll(boolean enabled);

    /**
     * Get the content panel.
     * @return JComponent The panel.
     */
    public JComponent getContent();

    /**
     * Validate the panel.
     * @param isEnabled True for panel enabled - false for not.
     * @return boolean True for validated - false otherwise.
     */
    public boolean validatePanel(boolean isEnabled);
}
