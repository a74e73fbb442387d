package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.ArrayUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.actions.DeleteLinkedComponentEdit;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteControlEdit;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.ComponentHolderHelper;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlHelper;
import com.evvalio.ufs.runtime.controls.messages.MessageControl;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Deletes the selected controls as one compound edit. Controls from at most one linked component
 * may be selected at a time, and a delete edit for that component holder is then added.
 */
public class DeleteControlAction extends ControlAction {

  /**
   * Constructs a new action with the selected controls to delete and the
   * component.
   * 
   * @param controls
   *            the selected controls.
   * @param model
   *            the current component model.
   * @param srcView
   *            the source view of the controls, if the relevant view they are
   *            selected on is a {@link ControlView}.
   */
  public DeleteControlAction(Control[] controls, ComponentModel model, ControlView srcView) {
    super(controls, model, srcView);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (!isActionEnabled())
      return; // the underlined shortcut key works even if the action is not
    // enabled
    ComponentHolder holder = null;
    ArrayList nonLinkedControls = new ArrayList();
    // check if every control is deleted as a whole as well as all related
    // dependent controls (it is not allowed to delete only a part of the
    // linked component controls but all of them if at least one of them is
    // selected, or all related controls if at least one such related control is
    // selected)

    Control[] controls = getControls();

    if (!validateDeletion(controls)) {
      return;
    }

    for (int i = 0; i < controls.length; i++) {
      Control control = controls[i];
      // The deep walk also finds linked component controls nested under a selected non-linked
      // container, so those bring in their holder too.
      Iterator<Control> iter = control.getDeepIterator();
      while (iter.hasNext()) {
        Control c = iter.next();
        if (c.isLinkedComponent()) {
          if (holder == null) {
            holder = c.getContainingComponentHolder();
          }

          else if (holder != null && c.getContainingComponentHolderId() != holder.getId()) {
            DesignerHelper
                    .displayInfoMessage(
                            null,
                            "The selection includes elements from more than one linked component.\n"
                                    + "These must be deleted separately.\nDelete aborted.");
            return;
          }
        }
      }
      // Only the top-level selected control is queued; its descendants are not added to the list
      // separately.
      if (!control.isLinkedComponent()) {
        nonLinkedControls.add(control);
      }
    }

    // confirm linked component removal
    if (holder != null && !ComponentHolderHelper.confirmComponentDelete(holder, false)) {
      return;
    }
    EbaseCompoundEdit edit = generateDeleteEdit(holder, nonLinkedControls);

    if (edit != null) {
      getComponentModel().getComponentEditor().performEdit(edit);
    }
  }

  /**
   * Adds the linked component removal first, then the clean-up edits for the non-linked controls,
   * then their deletion. Always returns a new edit, which may have no children when nothing
   * applies.
   */
  protected EbaseCompoundEdit generateDeleteEdit(ComponentHolder holder, List nonLinkedControls) {
    DeleteLinkedComponentEdit componentEdit = null;

    if (holder != null) {

      // The accepter is resolved from the holder's container id and the current component.
      ComponentAccepter componentAccepter = holder.getComponentAccepter(holder
              .getContainerComponentId(), getComponentModel().getComponent());
      componentEdit = new DeleteLinkedComponentEdit(getComponentModel().getComponentEditor(),
              holder, componentAccepter, getSrcView());
    }

    EbaseCompoundEdit edit = new EbaseCompoundEdit();
    // first remove linked controls

    DeleteControlEdit controlEdit = deleteNonLinkedControls(nonLinkedControls);

    if (componentEdit != null) {
      edit.addEdit(componentEdit);
    }
    ControlHelper.addEditsToCleanUpControls(getComponentModel(), getSrcView(), nonLinkedControls,
            edit, true);

    if (controlEdit != null) {
      edit.addEdit(controlEdit);
    }

    // The undo description comes from the control deletion when there is one, otherwise from the
    // component removal; with neither, no description is set here.
    if (controlEdit != null) {
      edit.setDescription(controlEdit.toString());
    }
    else if (componentEdit != null) {
      edit.setDescription(componentEdit.toString());
    }
    return edit;
  }

  private DeleteControlEdit deleteNonLinkedControls(List nonLinkedControls) {
    DeleteControlEdit controlEdit = null;

    // An empty list yields null, so no control delete edit is added.
    if (nonLinkedControls.size() > 0) {
      Control[] deleteControls = (Control[]) nonLinkedControls.toArray(new Control[0]);
      controlEdit = new DeleteControlEdit(getComponentModel(), deleteControls, getSrcView(), true);
    }
    return controlEdit;
  }

  /**
   * validates that all controls using a message control are also deleted -
   * except controls which are in the same linked component if only part of the
   * linked component is deleted (but if e it links to is deleted as well - it
   * becomes a non-linked control!).
   * 
   * @param controls
   *            array of controls to delete (with their dependent controls)
   * @return true if validation succeeded.
   */
  protected boolean validateDeletion(Control[] controls) {
    // Dependents are included, so a message control that is deleted only as a dependent is still
    // checked.
    Control[] allControls = Control.getAllDependentControls(controls);
    for (Control c : allControls) {
      // Message controls inside linked components are not checked.
      if (c instanceof MessageControl && !c.isLinkedComponent()) {
        List<Control> ctrls = c.getControlsUsingThisControl();
        if (ctrls.size() > 0) {
          // means some control has a Message control set for it - message
          // cannot be deleted unless its using controls are also deleted.
          for (Control ctrl : ctrls) {
            // Stops at the first user outside the deletion set; the message lists every user of
            // that message control, not just the missing ones.
            if (!ArrayUtil.contains(allControls, ctrl)) {
              String descr = getControlsDescription(ctrls);
              DesignerHelper.displaySubstitutableErrorMessage(null,
                  "Message control $ cannot be deleted - it's linked to the following controls: \n" + "$",
                  c.getCtrl(), descr);
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * prepares the description string for controls in the given list - their ids
   * comma delimited.
   */
  private String getControlsDescription(List<Control> ctrls) {
    // Example: users with ids A, B and C give "A, B, C"; an empty list gives "".
    StringBuffer sb = new StringBuffer();
    boolean first = true;
    for (Control c : ctrls) {
      if (!first) {
        sb.append(", ");
      }
      else {
        first = false;
      }
      sb.append(c.getCtrl());
    }
    return sb.toString();
  }

  /**
   * Gets the keyboard accelerator for this action.
   * 
   * @return the keystroke.
   */
  protected KeyStroke getAccelerator() {
    return getKeyStroke();
  }

  /**
   * Gets the keystroke that will activate this action (the Delete key).
   * 
   * @return the keystroke.
   */
  public static KeyStroke getKeyStroke() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
  }

  /**
   * Get the image file of the icon.
   * 
   * @return the icon name.
   */
  protected String getImageFile() {
    return "images/remove.gif";
  }

  /**
   * Get the text of the menu item.
   * 
   * @return the text.
   */
  protected String getItemText() {
    return "Delete control(s)";
  }

  /**
   * Get the tooltip for the button.
   * 
   * @return the tooltip.
   */
  protected String getTooltip() {
    return "Delete control(s)";
  }

  /**
   * True if this Action is enabled. This enables if: it is initially enabled
   * AND all controls can be deleted.
   */
  public boolean isActionEnabled() {
    // Deletability is judged on the top-most selected controls only. Selecting any control of a
    // linked multi-page component disables the action.
    Control[] controlsToDelete = Control.removeDescendants(getControls());

    return super.isActionEnabled() && Control.areAllDeletable(controlsToDelete)
            && !isLinkedMultiPageComponentControlSelected();
  }
}
