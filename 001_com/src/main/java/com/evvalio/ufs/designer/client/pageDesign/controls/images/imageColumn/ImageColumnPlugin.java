/*
 * Plugin that supplies the page designer with the pieces specific to image columns: the mouse
 * editor, the property loader, the designer control, the styling and property-set dialogs, and the
 * undoable edits for adding and deleting a column. Adding goes through AddImageColumnControlEdit,
 * which also resizes the destination table's columns. Deleting returns a width-adjusting edit
 * built from the column. For styling, the plugin offers an extra action aimed at the nearest table
 * field that contains the column, found by walking up the parent chain, and it seeds assistant
 * controls with a placeholder header text.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.AdjustColumnsWidthsAfterDeleteEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.BaseImagePlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn.propertySet.ImageColumnPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn.stylingAssistant.ImageColumnStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.TableColumnDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.OwningTableStyleControlAction;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.images.ImageColumnControl;
import com.evvalio.ufs.runtime.controls.images.ImageColumnProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.texts.SimpleText;

@SuppressWarnings("serial")
public class ImageColumnPlugin extends BaseImagePlugin
{
	private static final String CONTROL_NAME = "Image Column";

	public ImageColumnPlugin()
	{
		super(CONTROL_NAME);
	}
	
	public Editor makeControlEditor(DesignerControl control, PageModel model)
	{
		return new ImageColumnEditor(control, model);
	}

	public Edit createDeleteControlEdit(PageModel model, Control sourceControl, Object srcView, boolean notifyChange)
	{
		// The control is passed as both arguments of the delete edit, and the cast throws
		// ClassCastException for anything other than an ImageColumnControl.
		return new AdjustColumnsWidthsAfterDeleteEdit((ImageColumnControl)sourceControl, sourceControl);
	}

	public Edit createNewControlEdit(PageModel model, Control sourceControl, String destinationCtrl, String beforeCtrl, Object srcView)
	{
		// The component model and page id are read from the page model, so the edit's performers
		// can address the page by its id.
		return new AddImageColumnControlEdit(model.getComponentModel(), model.getPage().getPageId(), (ImageColumnControl) sourceControl, destinationCtrl, beforeCtrl, srcView);
	}

	public ControlPropertiesLoader makeControlPropertiesLoader()
	{
		return new ImageColumnPropertiesLoader();
	}

	public DesignerControl makeDesignerControl(DesignerControls controls, Control control)
	{
		// Image columns use the generic table column designer control rather than one specific to
		// images.
		return new TableColumnDesignerControl(controls, control);
	}

	public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
	{
		return new ImageColumnStylingAssistantDialog(srcView, editor, control);
	}

	public boolean isStylingAssistantDialogAvailable(Control control)
	{
		// Reports true for every control passed in, with no check on the control's type.
		return true;
	}

	public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy) throws PageContentsException 
	{
		return new ImageColumnPropertySetDialog(editor, controls, srcView, copy);
	}
	
	public ControlAction getAdditionalStylingAction(Control ctrl, ComponentModel componentModel, ControlView srcView)
	{
		// The search starts at the parent, so ctrl itself is never tested; when there is no table
		// ancestor, no extra styling action is offered and null is returned.
		Control owningTable=findOwningTable(ctrl.getParentControl());
		
		if (owningTable!=null) {
			ControlAction act=new OwningTableStyleControlAction(new Control[]{owningTable},componentModel,srcView);
			return act;
		}
		
		return null;
		
	}

	/**
	 * Walks up the parent chain recursively and returns the first TableFieldControl it meets, or
	 * null once a control has no parent. For example, for a column whose parent is a group placed
	 * inside a table field, the method checks the group, which fails, then checks the table and
	 * returns it.
	 */
	private Control findOwningTable(Control parentControl) {
		if (parentControl==null)
			return null;
		
		if (parentControl instanceof TableFieldControl) {
			return parentControl;
		}
		
		return findOwningTable(parentControl.getParentControl());
		
	}

	@Override
	public void configureControlForStylingAssistant(Control control) {
		super.configureControlForStylingAssistant(control);
		ImageColumnProperties properties = (ImageColumnProperties)control.getControlProperties();
		// After the base setup, the header text receives the local value "Column Header", so the
		// configured column carries a non-empty heading.
		EBValueUtil.setToLocalValue(properties.getHeaderText(), new SimpleText("Column Header"));
	}

	@Override
	public boolean isOverrideParentLayoutPropertiesAvailable() {
		return false;
	}

}
