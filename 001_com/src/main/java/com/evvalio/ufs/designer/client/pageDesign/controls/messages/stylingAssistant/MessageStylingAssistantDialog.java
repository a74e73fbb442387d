/*
 * Styling-assistant dialog base for message controls whose close() can hide rather than dispose:
 * by default close() goes to the superclass, but after setDisposeOnExit(false) it only calls
 * setVisible(false), leaving the dialog available to be shown again.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.messages.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.controls.Control;

public abstract class MessageStylingAssistantDialog extends AssistantDialog  {

    private boolean disposeOnExit = true;

    public MessageStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        super(srcView, editor, control, 300, null, 150);
        initialise();
    }

    public void setDisposeOnExit(boolean disposeOnExit) {
        this.disposeOnExit = disposeOnExit;
    }

    @Override
    public void close() {
        if (disposeOnExit) {
            super.close();
        }
        else {
            setVisible(false);
        }
    }
}
