package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.actions.SetEventEdit;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.EventsDialog;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * This action brings up the "Event properties" dialog which defines events
 * defined for the type of the control.
 * 
 *
 */
public class EventsControlAction extends ControlAction
{
    public EventsControlAction(Control[] controls, ComponentModel model, ControlView srcView)
    {
        super(controls, model, srcView);
    }

    public void actionPerformed(ActionEvent e)
    {
        // One dialog opens per selected control in turn; controls whose event supporter has no
        // event types are skipped without a dialog.
        for (Control control : getControls())
        {
            EventSupporter eventSupporter = control.getEventSupporter();
      
            if (eventSupporter.getSupportedEventTypes().length > 0)
            {
                StandaloneUFSComponent component = getComponentModel().getComponent();
                DesignerFunctionFrame frame =
                    getComponentModel().getComponentEditor().getFunctionFrame();
                EventsDialog dialog = null;
                // The dialog flag is set for controls of a linked component and also whenever the
                // frame is read-only.
                boolean isLink = control.isLinkedComponent() || frame.isReadOnly();

                dialog = new EventsDialog(frame, control.getEventSupporter(), component, isLink);
                String result = dialog.showModal();
                // An edit is recorded only when the user confirms with OK and the dialog reports
                // changes; cancelling, or confirming without changes, leaves the model untouched.
                if (StringUtil.areStringsEqual(result, "OK") && dialog.hasChanges())
                {
                    SetEventEdit edit = SetEventEdit.getEventChangePropertyEdit(getComponentModel(),
                        dialog.getEventsTabbedPane(),
                        5,
                        control);

                    getComponentModel().getComponentEditor().performEdit(edit);
                }
            }
        }
    }

    /**
     * Get the image file of the icon.
     * 
     * @return the icon name.
     */
    protected String getImageFile()
    {
        return "images/actions.gif";
    }

    /**
     * Get the text of the menu item.
     * 
     * @return the text.
     */
    protected String getItemText()
    {
        return "Events";
    }

    /**
     * Get the tooltip for the button.
     * 
     * @return the tooltip.
     */
    protected String getTooltip()
    {
        return "Events";
    }

    /**
     * This method overrides the superclass to handle only a single control for
     * the action to be enabled.
     */
    public boolean isActionEnabled()
    {
        // Requires exactly one control with at least one supported event type; an empty selection
        // or several controls disable the action, although multiple selection is allowed.
        return getControls().length == 1
                && getControls()[0].getEventSupporter().getSupportedEventTypes().length > 0;
    }

    /**
     * This method overrides the superclass to allow multiple controls to be
     * selected.
     */
    protected boolean supportsMultipleControlSelection()
    {
        return true;
    }

    /**
     * Gets the keyboard accelerator for this action.
     * 
     * @return the keystroke.
     */
    protected KeyStroke getAccelerator()
    {
        return getKeyStroke();
    }
    
    /**
     * Gets the keystroke that will activate this action (ctrl + e).
     * 
     * @return the keystroke.
     */
    public static KeyStroke getKeyStroke()
    {
        return KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK);
    }    
}
