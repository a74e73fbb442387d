/*
 * Supplies the page designer with everything it needs for a legacy button: an editor, a properties
 * loader, a styling assistant dialog and a property set dialog. Each factory method builds a new
 * object on every call, passes its arguments straight through and keeps no state. The two dialogs
 * come from the legacy panel classes, not from the button dialogs used by the other button plugins
 * in this package.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.propertySet.LegacyPanelPropertySet;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant.LegacyPanelStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class LegacyButtonControlPlugin extends BaseControlPlugin {

  /**
   * @param control
   *          DesignerControl
   * @param model
   *          PageModel
   * @return Editor
   */
  public Editor makeControlEditor(DesignerControl control, PageModel model) {
    return new LegacyButtonControlEditor(control, model);
  }

  public ControlPropertiesLoader makeControlPropertiesLoader() {
    return new LegacyButtonControlPropertiesLoader();
  }

  public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor,
      Control control) {
    return new LegacyPanelStylingAssistantDialog(srcView, editor, control);
  }

  public boolean isStylingAssistantDialogAvailable(Control control) {
    // Returns true whatever control is passed, because the argument is never read, so the styling
    // assistant is always offered.
    return true;
  }

  public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor,
      Control[] controls, boolean copy) throws PageContentsException {
    // The constructor takes editor, controls, srcView and copy, which is a different order from
    // this method's parameters, so keep that order when editing.
    return new LegacyPanelPropertySet(editor, controls, srcView, copy);
  }

}
