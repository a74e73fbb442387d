/*
 * Paste action bound to Ctrl+V that forwards to Swing's shared paste action, using the current
 * transfer focus owner as the source.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusChangedEvent;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

public class Paste
    extends AbstractTransferAction
{
    public Paste(boolean readOnly, TransferFocusManager focusManager)
    {
        super("Paste", readOnly, focusManager);
        putValue(ACCELERATOR_KEY, getKeyStroke());
    }

    protected void initDelegateAction()
    {
        _delegateAction = TransferHandler.getPasteAction();
    }

    /**
     * Only records the new owner. Unlike cut and copy, its enabled state does not follow the
     * selection: it stays as set at construction, enabled unless read-only.
     */
    public void transferFocusChanged(TransferFocusChangedEvent e)
    {
        _focusOwner = e.getFocusOwner();
    }

    public static KeyStroke getKeyStroke()
    {
        return KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
    }
}
