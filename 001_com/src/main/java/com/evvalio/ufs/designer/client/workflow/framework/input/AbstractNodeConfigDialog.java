package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.workflow.action.AbstractConfigureNodeAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

/**
 * Base for node configuration dialogs. On OK, a changed configuration is applied to the node as an
 * undoable action, and the dialog then closes.
 */
public abstract class AbstractNodeConfigDialog
    extends AbstractOkCancelDialog
{
    protected WFCanvas _canvas;
    protected WFNodePrimitive _node;

    protected static final String NAME = "Name";
    protected static final String DESCRIPTION = "Description";

    public AbstractNodeConfigDialog(WFCanvas canvas, WFNodePrimitive node)
    {
        super();
        _canvas = canvas;
        _node = node;
    }

    /**
     * Should return the title string to be displayed by this dialog.
     * @return The title string to be displayed by this dialog.
     */
    protected abstract String getTitleText();

    /**
     * Should return the action config loaded with the updated values
     * for the specific node.
     * @return - the action config loaded with the updated values.
     */
    public abstract ActionMemento getConfig();

    /**
     * By default every configuration passes. A subclass returns an error message to keep the
     * dialog open and show that message.
     */
    protected String validateConfig()
    {
        return null;
    }

    protected void doOK()
    {
        String msg = validateConfig();
        if (msg == null)
        {
            super.doOK();

            // Only fire the event if some properties were indeed changed.
            ActionMemento config = getConfig();
            ActionMemento currentConfig = _node.getConfigMemento();
            // An unchanged configuration creates no action and no undo entry. The test depends on
            // ActionMemento equality.
            if (!config.equals(currentConfig))
            {
                // The action is applied to the node first, then pushed onto the canvas undo
                // manager, and only then is the edit fired.
                AbstractConfigureNodeAction action = _node.createNewConfigAction(config);
                action.actOn(_node);
                action.pushUndo(_canvas.getUndoManager());
                action.fireEdit(_canvas);
            }

            close();
        }
        else
        {
            // After a validation failure the dialog stays open so the input can be corrected.
            DesignerHelper.displayErrorMessage(null, msg);
        }
    }

    public void notifyUnsuspend()
    {
    }
}
