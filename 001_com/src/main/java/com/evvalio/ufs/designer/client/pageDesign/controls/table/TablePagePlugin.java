/*
 * Registers the table page control with the designer as a container. It supplies its own designer
 * control, editor and properties loader. Deletions are built as DeleteTablePageControlEdit with
 * the caller's notifyChange flag, and the same add-column and add-table-page actions as the table
 * field are offered. The property set dialog and the override-parent-layout option are turned off
 * for table pages whatever is passed.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteTablePageControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.TablePageDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.TablePageEditor;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.AddColumnControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.AddTablePageControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.runtime.controls.Control;

public class TablePagePlugin extends ContainerPlugin {

	public TablePagePlugin() {
		super();
	}
	
	public ControlPropertiesLoader makeControlPropertiesLoader() {
		return new TablePagePropertiesLoader();
	}
	
	
	@Override
	public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange) {
		// The caller's notifyChange flag reaches the edit unchanged, unlike the table field
		// plugin, which always passes false.
		return new DeleteTablePageControlEdit(model.getComponentModel(), model.getPage().getPageId(), control, srcView, notifyChange);
	}
	
	
	public ControlAction[] getControlActions(Control[] controls, ComponentModel model, ControlView srcView) {
		AddColumnControlAction addColumn = new AddColumnControlAction(controls,model,srcView,true);
        // add-table-page gets false here but true in the table field plugin; add-column gets true
        // in both.
        AddTablePageControlAction addTablePage = new AddTablePageControlAction(controls,model,srcView,false);
        return new ControlAction[]{addColumn,addTablePage};
    }
	
	public DesignerControl makeDesignerControl(DesignerControls c, Control control) {
		return new TablePageDesignerControl(c,control);
	}
	
	public Editor makeControlEditor(DesignerControl designer, PageModel model) {
		return new TablePageEditor(designer, model);
	}
	
	@Override
	public boolean isControlPropertySetDialogAvailable(Control[] controls,boolean allowMixedControls) {
		// Returns false regardless of the controls or the mixed-controls flag.
		return false;
	}


	@Override
	public boolean isOverrideParentLayoutPropertiesAvailable () {
		// Returns false for every table page.
		return false;
	}
	
}
