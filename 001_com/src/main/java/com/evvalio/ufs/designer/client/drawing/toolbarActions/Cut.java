/*
 * Cut action bound to Ctrl+X that forwards to Swing's shared cut action. Through the base class it
 * is enabled only while a transfer focus owner has a non-empty selection, and never when it is
 * read-only.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusChangeListener;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

public class Cut
    extends AbstractTransferAction
    implements TransferFocusChangeListener
{
    public Cut(boolean readOnly, TransferFocusManager focusManager)
    {
        super("Cut", readOnly, focusManager);
        putValue(ACCELERATOR_KEY, getKeyStroke());
    }

    protected void initDelegateAction()
    {
        _delegateAction = TransferHandler.getCutAction();
    }

    public static KeyStroke getKeyStroke()
    {
        return KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
    }
}
