/*
 * Shows a given panel as the content of a dialog with one standard button, sized to its packed
 * size and placed relative to its owner.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;

import java.util.Collection;

import javax.swing.JComponent;

public class AdvancedPropertyDialog extends ButtonDialog {
    final JComponent cssPropertyPanel;

    public AdvancedPropertyDialog(JComponent cssPropertyPanel, String title) {
        super(false);
        setTitle(title);
        this.cssPropertyPanel = cssPropertyPanel;
        // The panel field is set before initialise() runs, so createContentPanel has a panel to
        // return when called during it.
        initialise();
        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    protected void initialise() {
        super.initialise();
        addStandardButtons(true, false, false, false, this);
    }

    protected JComponent createContentPanel() {
        return cssPropertyPanel;
    }

    /**
     * Blocks in showModal and then always returns null, whatever the user did.
     */
    public Collection<ChangedPropertyPanelControl> doModalDialog() {
        showModal();
        return null;
    }
}
