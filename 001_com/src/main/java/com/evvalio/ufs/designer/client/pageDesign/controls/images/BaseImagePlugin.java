/*
 * Connects an image-type control to the page designer. It builds undoable add and delete edits, an
 * ImageEditor and a BaseImagePropertiesLoader for that control. The name given at construction is
 * passed to both the add and the delete edit, so one plugin instance serves one named control
 * type.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.image.ImageEditor;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.runtime.controls.Control;

public class BaseImagePlugin extends BaseControlPlugin {

  /**
   * Passed unchanged to every add and delete edit this plugin creates.
   */
  private final String controlName;

  public BaseImagePlugin(final String controlName) {
    this.controlName = controlName;
  }

  @Override
  public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange) {
    // The edit is scoped by the model's component model and the current page's id, both read when
    // the edit is created.
    return new BaseUndoableDeleteControlEdit(model.getComponentModel(),
            model.getPage().getPageId(), control, srcView, controlName, notifyChange);
  }

  @Override
  public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl, Object srcView) {
    // destinationCtrl and beforeCtrl pass straight through to name where the new control is
    // placed. The page id comes from the same source as in the delete edit.
    return new BaseUndoableAddControlEdit(model.getComponentModel(),
            model.getPage().getPageId(),
            control, destinationCtrl, beforeCtrl, srcView, controlName);
  }

  @Override
  public Editor makeControlEditor(DesignerControl control, PageModel model) {
    return new ImageEditor(control, model);
  }

  @Override
  public ControlPropertiesLoader makeControlPropertiesLoader() {
    // A new loader is returned on each call, so every loader keeps its own row fields.
    return new BaseImagePropertiesLoader();
  }
}
