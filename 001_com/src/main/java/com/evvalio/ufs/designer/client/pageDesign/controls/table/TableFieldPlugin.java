/*
 * Hooks the table field control into the designer as a container. It supplies the table-field
 * editor, properties loader, property set dialog and styling assistant. Creation edits are
 * delegated to TableFieldHelper and deletion to DeleteTableFieldControlEdit, and the selected
 * controls get add-column and add-table-page actions. For the styling assistant, the base
 * configuration runs first and AssistantUtil then applies table setup to the form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteTableFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.propertySets.TableControlPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.TableControlStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.TableControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.TableFieldEditor;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.AddColumnControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.AddTablePageControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

public class TableFieldPlugin extends ContainerPlugin {

	public TableFieldPlugin() {
		super();
	}
	
	
	public Editor makeControlEditor(DesignerControl designer,PageModel model) {
		return new TableFieldEditor(designer,model);
	}

	public ControlPropertiesLoader makeControlPropertiesLoader() {
		return new TableControlPropertiesLoader();
	}

	public Edit createNewControlEdit(
			PageModel model, Control control, 
			String destinationCtrl,
			String beforeCtrl,
			Object srcView) {
		// The edit is built against the component editor reached through the page model. The
		// control must be a TableFieldControl, or the cast throws ClassCastException.
		ComponentEditor editor = model.getComponentModel().getComponentEditor();
		return TableFieldHelper.createNewTableFieldEdit(editor,srcView,destinationCtrl,beforeCtrl,(TableFieldControl)control);
	}
	
	
	public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange)  {
		// notifyChange is not passed on: the delete edit always gets false, whereas
		// TablePagePlugin forwards the caller's flag.
		return new DeleteTableFieldControlEdit(model.getComponentModel(), model.getPage().getPageId(), control, srcView, false);
	}
	
	
	public ControlAction[] getControlActions(Control[] controls, ComponentModel model, ControlView srcView) {
		// Both actions get true as their last argument. The table page plugin passes false for
		// add-table-page, so this flag is where the two menus differ.
		AddColumnControlAction addColumn = new AddColumnControlAction(controls,model,srcView,true);
        AddTablePageControlAction addTablePage = new AddTablePageControlAction(controls,model,srcView,true);
       	// The array order fixes the menu order: add column, then add table page.
       	return new ControlAction[]{addColumn,addTablePage};
    }
	
	public AssistantDialog getStylingAssistantDialog (Object srcView, AbstractEditor editor, Control control) {
		return new TableControlStylingAssistantDialog(srcView, editor, control);
	}
	
	@Override
	public boolean isStylingAssistantDialogAvailable(Control control) {
		// Returns true for any control, so the styling assistant is always offered for table
		// fields.
		return true;
	}
	
	
	@Override
	public ControlPropertySetDialog getControlPropertySetDialog(
			Object srcView, ComponentEditor editor,Control[] controls, boolean copy)
			throws PageContentsException {
		return new TableControlPropertySetDialog(editor,controls,srcView,copy);
	}
	
	@Override
	public void configureFieldsForStylingAssistant (
			StandaloneUFSComponent form,
			Control control) throws FormException {
		// The inherited container setup runs before AssistantUtil.configureTableForm, so the table
		// step works on a form the base has already configured. A FormException from either step
		// propagates to the caller.
		super.configureFieldsForStylingAssistant(form, control);
		AssistantUtil.configureTableForm(control, form);
	}
}
