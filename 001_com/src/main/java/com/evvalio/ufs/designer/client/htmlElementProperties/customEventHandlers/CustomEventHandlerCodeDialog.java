package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.editor.Editor;

import javax.swing.JComponent;

public class CustomEventHandlerCodeDialog extends ButtonDialog {
    private Editor editor;

    /**
     * Create a code popup. The editor will be set to be the content panel of this popup.
     * 
     * @param popupTitle
     *            The title of the popup
     * @param editor
     *            The editor to show on the popup
     */
    public CustomEventHandlerCodeDialog(String popupTitle, Editor editor) {
        // The given editor becomes the content panel itself, so edits reach the caller's editor
        // directly. The caller must undo them on cancel.
        super(false);
        this.editor = editor;
        setTitle(popupTitle);
        initialise();
        addStandardButtons(false, true, true, false, this);
        // The size is set before positioning, so the placement uses the final size.
        setSize(800, 500);
        positionRelativeToOwner();
    }

    @Override
    protected JComponent createContentPanel() {
        return editor;
    }

}
