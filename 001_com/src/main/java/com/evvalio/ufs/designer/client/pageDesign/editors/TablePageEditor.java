/*
 * Keeps the designer's selection and the runtime table in step. When a table page is selected in
 * the designer view, its owning table is switched to show that page for the current user form
 * state, and the component editor is told of the change so the view can update.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TablePageRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;

import org.apache.log4j.Logger;

public class TablePageEditor extends ContainerEditor {

  private static final Logger log = Logger.getLogger(TablePageEditor.class);

  public TablePageEditor(DesignerControl control, PageModel model) {
    super(control, model);
  }

  /***
   * If this table page is selected we must ensure that this is the page that is showing and is selected
   * in its owning runtime table
   * @param view the current view
   */
  @Override
  public void selected(FlyingView view) {

    try {
      TablePageRuntimeControl rt = (TablePageRuntimeControl) designerControl.getRuntimeControl();
      TableRuntimeControl owner = (TableRuntimeControl) rt.getParent();
      FormUserState userState = this.model.getComponentModel().getUserState().getUserForm();

      // Switches and notifies only when the owner exists and is showing a different page, so
      // reselecting the visible page raises no change event.
      if (owner != null && owner.getCurrentTablePage(userState) != rt) {
        owner.setCurrentTablePage(userState, rt);
        Change change = new Change(null, Change.TABLE_SCROLL_CLICKED, designerControl);
        model.getComponentModel().getComponentEditor().notifyChanged(change);
      }

    } catch (Exception e) {
      // Any failure, including a cast failure when the runtime control or its parent is not a
      // table type, is only logged as a warning, and the method returns normally.
      log.warn("Failed to make the table page: " + this.designerControl.getUid()
              + " the currently selected and visible page in its owning table", e);
    }
  }
}
