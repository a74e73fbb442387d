/*
 * Base for cut, copy and paste. The subclass picks a Swing transfer action, and firing this action
 * forwards to it with the current transfer focus owner as the event source. Focus changes reported
 * by the manager update that owner and the enabled state.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusChangeListener;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusChangedEvent;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusOwner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractTransferAction
    extends AbstractAction
    implements TransferFocusChangeListener
{

    protected Action _delegateAction;

    protected TransferFocusOwner _focusOwner = null;

    /**
     * When true, the action is disabled at construction and setEnabled ignores all later calls, so
     * it never turns on.
     */
    private boolean _readOnly;

    public AbstractTransferAction(String actionText, boolean readOnly,
                                  TransferFocusManager focusManager)
    {
        super(actionText);
        _readOnly = readOnly;
        super.setEnabled(!readOnly);
        // Runs before the subclass constructor body, so implementations must not rely on subclass
        // fields.
        initDelegateAction();
        focusManager.addTransferFocusChangeListener(this);
    }

    protected abstract void initDelegateAction();

    public void actionPerformed(ActionEvent e)
    {
        // Until the first focus change event arrives there is no owner, and firing does nothing.
        if (_focusOwner == null)
        {
            return;
        }

        _delegateAction.actionPerformed(new ActionEvent(_focusOwner,
            ActionEvent.ACTION_PERFORMED, null));
    }

    public void transferFocusChanged(TransferFocusChangedEvent e)
    {
        _focusOwner = e.getFocusOwner();
        setEnabled(!_focusOwner.isSelectionEmpty());
    }

    public void setEnabled(boolean newValue)
    {
        if (!_readOnly)
        {
            super.setEnabled(newValue);
        }
    }

}
