package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.ControlTreeFragmentTransferData;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.ComponentHolderHelper;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

/**
 * This action cuts the selected controls from the page or component,
 *
 */
public class CutControlAction extends DeleteControlAction
{
    /**
     * Constructs a new action with the selected controls to cut and the component.
     */
    public CutControlAction(Control[] controls, ComponentModel model, ControlView srcView)
    {
        super(controls, model, srcView);
    }

    /**
     * Takes the controls represented by the selected tree items and copies them to the
     * clipboard. These controls will be removed from the page. The Delete action, which is a
     * superclass of this action, will handle this.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Validation and the linked-component checks all run before anything is placed on the
        // clipboard, so an aborted cut leaves the clipboard unchanged.
        ComponentModel model = getComponentModel();
        ComponentHolder holder = null;
        ArrayList nonLinkedControls = new ArrayList();
    /* check if every control is deleted as a whole as well as all related dependent controls 
     * (it is not allowed to delete only a part of the linked component controls but all 
     * of them if at least one of them is selected, or all related controls if at least one 
     * such related control is selected)*/  
        Control[] controls = getControls();
        if (!validateDeletion(controls))
        {
            return;
        }
        // Only the selected controls themselves are examined here; their descendants are not
        // walked. Every linked control in the selection must share one component holder.
        for (int i = 0; i < controls.length; i++)
        {
            Control control = controls[i];
      
            if (control.isLinkedComponent())
            {
                if (holder == null)
                {
                    holder = control.getContainingComponentHolder();
                }
                else if (holder != null
                        && control.getContainingComponentHolderId() != holder.getId())
                {
                    DesignerHelper.displayInfoMessage(
                            null,
                            "The selection includes " 
                                    + "elements from more than one linked component.\n" +
                                    "These must be deleted separately.\nDelete aborted.");
                    return;
                }
            }
            else
            {
                nonLinkedControls.add(control);
            }
        }
    
        // The user may still cancel here, and nothing has been copied or removed yet.
        if (holder != null && !ComponentHolderHelper.confirmComponentDelete(holder, true))
        {
            return;
        }
    
        // The fragment is filled before the delete edit runs, so it captures the controls while
        // they are still on the page.
        FormFragment fragment = new FormFragment(model.getComponent().getId(), 0, 1);
        // Only the top-most selected controls are passed, so a child selected together with its
        // parent is not passed a second time.
        fragment.copy(Control.removeDescendants(getControls()), true, true, true, true);
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        BasicTransferable tr = new BasicTransferable(new ControlTreeFragmentTransferData(null,
                fragment), ControlTreeFragmentTransferData.FLAVOR);
        // The transferable is also registered as the clipboard owner.
        clip.setContents(tr, tr);
        EbaseCompoundEdit edit = generateDeleteEdit(holder, nonLinkedControls);
        if (edit != null)
        {
            // A holder is set only when linked component controls were selected, so the undo text
            // then names the component.
            if (holder == null)
            {
                edit.setDescription("Control(s) cut");
            }
            else
            {
                edit.setDescription("Component cut");
            }
            getComponentModel().getComponentEditor().performEdit(edit);
        }
    }

    /**
     * Gets the keyboard accelerator for this action.
     * 
     * @return the keystoke.
     */
    protected KeyStroke getAccelerator()
    {
        return getKeyStoke();
    }

    /**
     * Gets the keystroke that will activate this action (ctrl + x).
     * 
     * @return the keystroke.
     */
    public static KeyStroke getKeyStoke()
    {
        return KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
    }

    /**
     * Get the image file of the icon.
     * 
     * @return the icon name.
     */
    protected String getImageFile()
    {
        return "images/cuticon.gif";
    }

    /**
     * Get the text of the menu item.
     * 
     * @return the text.
     */
    protected String getItemText()
    {
        return "Cut";
    }

    /**
     * Get the tooltip for the button.
     * 
     * @return the tooltip.
     */
    protected String getTooltip()
    {
        return "Cut";
    }

    /**
     * True if this Action is enabled. This enables if: it is initially enabled AND all of the
     * selected controls need to be attached AND all the selected controls need to be copyable AND
     * all controls need to be deleteable.
     */
    public boolean isActionEnabled()
    {
        // All checks use the top-most controls only. super covers deletability and the multi-page
        // check; cutting also needs every control attached and copyable.
        Control[] controlsToCut = Control.removeDescendants(getControls());
    
    
        return super.isActionEnabled() && Control.areAllControlsAttached(controlsToCut)
                && Control.areAllCopyable(controlsToCut) && Control.areAllDeletable(controlsToCut);
    }
}
