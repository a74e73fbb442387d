/*
 * Designer plugin for the row control that lives inside a repeating table. It supplies the row
 * properties loader, a container editor, and the row styling-assistant and property-set dialogs.
 * It also adds a styling action aimed at the row's owning table. Rows cannot override their
 * parent's layout properties, because the table plugin copies the table's layout type into each
 * row it adds. Placing a new row goes straight to the container plugin, with no table selection.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertySets.RepeatingTableRowControlPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.stylingAssistant.RepeatingTableRowControlStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.RepeatingTableRowPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.OwningRepeaterTableStyleControlAction;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableRowControl;

public class RepeatingTableRowPlugin
    extends ContainerPlugin {
  public ControlPropertiesLoader makeControlPropertiesLoader() {
    return new RepeatingTableRowPropertiesLoader();
  }

  public Editor makeControlEditor(DesignerControl control, PageModel model) {
    return new ContainerEditor(control, model);
  }

  /**
   * Delegates unchanged; unlike the table plugin, no table choice is needed because a row takes
   * its table from its parent.
   */
  public Edit createNewControlEdit(PageModel model,
                                   Control control,
                                   String destinationCtrl,
                                   String beforeCtrl,
                                   Object srcView) {
    return super.createNewControlEdit(model, control, destinationCtrl, beforeCtrl, srcView);
  }

  public AssistantDialog getStylingAssistantDialog(Object srcView,
                                                      AbstractEditor editor,
                                                      Control control)
  {
    return new RepeatingTableRowControlStylingAssistantDialog(srcView, editor, control);
  }

  public boolean isStylingAssistantDialogAvailable(Control control)
  {
    // Always true, so the row-specific styling assistant is offered for every row.
    return true;
  }

  public ControlPropertySetDialog getControlPropertySetDialog(Object srcView,
                                                             ComponentEditor editor,
                                                             Control[] controls,
                                                             boolean copy)
      throws PageContentsException {
    return new RepeatingTableRowControlPropertySetDialog(editor, controls, srcView, copy);
  }
  
  /**
   * The action is built over the row's parent control, which lets the user style the owning
   * repeating table from a selected row.
   */
  public ControlAction getAdditionalStylingAction(Control control, ComponentModel model, ControlView srcView)
  {
	// For any control that is not a RepeatingTableRowControl, no extra action is offered and null
	// is returned.
	if (control instanceof RepeatingTableRowControl )
		return new OwningRepeaterTableStyleControlAction(new Control[] { control.getParentControl() }, model, srcView);
	else return null;
  }

  /**
   * False for every row, so a row keeps the layout properties that come from its table.
   */
  public boolean isOverrideParentLayoutPropertiesAvailable() {
      return false;
  }
}
