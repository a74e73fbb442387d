/*
 * Toolbar beside the control properties that holds a single Style action, which opens the styling
 * assistant for the selected control. setActions rebuilds its contents so the button is present
 * only while a control is selected. setStateEnabled enables the button only when an editor is set,
 * that editor is not read-only, and the control's plugin offers a styling dialog. Edits recorded
 * while the dialog is open are passed to the editor in one performEdit call, and only when the
 * dialog returns "OK" and something was recorded.
 */
package com.evvalio.ufs.designer.client.pageDesign.controlToolbar;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantEditCompiler;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ControlPropertyToolBar extends JToolBar
{

   public ControlPropertyToolBar(ControlPropertiesHeadingPanel controlPanel)
   {
      super(SwingConstants.HORIZONTAL);
      setMargin(new Insets(0, 0, 0, 0));
      this.controlPanel = controlPanel;
      setActions();
      setFloatable(false);
      // At construction the editor is still null, so the action starts disabled; setEditor does
      // not re-check the state, so a refresh call is needed afterwards.
      setStateEnabled();
   }

   private void setActions()
   {
      // Clears the toolbar and re-adds the button so its presence matches whether a control is
      // currently selected.
      removeAll();
      if (controlPanel.getCurrentControl() != null)
      {
         add(styleAction);
      }

   }

   private BaseAction styleAction = new BaseAction()
   {
      protected String getImageFile()
      {
         return "images/style.png";
      }

      protected String getItemText()
      {
         return "Style";
      }

      @Override
      protected String getTooltip()
      {
         return "Opens the Styling Assistant to style this control";
      }

      public void actionPerformed(ActionEvent e)
      {
         
         // only load assistant for currently selected control
         Control control = controlPanel.getCurrentControl();
         if (control != null)
         {
            // The plugin is looked up by the control's type id; the dialog gets the properties
            // view and the editor.
            ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());            
            AssistantDialog dialog = plugin.getStylingAssistantDialog(controlPanel.getPropertiesView(), editor, control);

            // record edits made to control styles
            AssistantEditCompiler edits = dialog.useAssistantEditCompiler();

            // show styling assistant, and perform any changes made by user
            String result = dialog.showModal();
            if (StringUtil.areStringsEqual(result, "OK"))
            {
               Edit changeEdits = edits.getAllEdits();
               // A null result or an empty compound edit skips performEdit, so cancelling or
               // changing nothing leaves the editor unchanged.
               if (changeEdits != null && ((EbaseCompoundEdit) changeEdits).hasEdits())
                  editor.performEdit(changeEdits);
            }
         }
      }
   };

   private void setStateEnabled()
   {
      Control control = controlPanel.getCurrentControl();
      ControlPlugin plugin = control != null ? DesignerState.inst().getControlPlugin(control.getCtrlTypeId()) : null;
      // A missing editor counts as read-only.
      boolean isReadOnly = editor == null || editor.isReadOnly();
      // With no selected control, the plugin is null and styling is unavailable.
      boolean styleAvailable = (plugin == null ? false : plugin.isStylingAssistantDialogAvailable(control));
      styleAction.setEnabled(!isReadOnly && styleAvailable);
   }

   public void setEditor(ComponentEditor editor)
   {
      this.editor = editor;
   }

   /**
    * Rebuilds the buttons before re-checking them, because the selected control may have changed.
    */
   public void refreshPropertyChange(Change change)
   {
      setActions();
      setStateEnabled();
   }

   /**
    * Enable/Disable buttons in case the property set has changed but there
    * haven't been any property value changes.
    */
   public void refeshToolBarState()
   {
      setStateEnabled();
   }

   // ----------------------------------------------------------------------------
   //                                Data Members
   // ----------------------------------------------------------------------------

   ControlPropertiesHeadingPanel controlPanel;

   /**
    * Component being edited.
    */
   ComponentEditor editor;
   
   /**
    * Created when the toolbar is built, so the applet's main frame must already exist at that
    * point.
    */
   FrameWaitCursor waitCursor = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());

}
