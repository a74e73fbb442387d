package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.propertySets.HorizontalMenuControlPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.HorizontalMenuStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.HorizontalMenuDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

/**
 * Plugin for horizontal menus. VerticalMenuPlugin extends it and replaces the loader, the designer
 * control and both dialogs.
 */
public class MenuPlugin extends ContainerPlugin
{
	protected static final String CONTROL_NAME = "Menu";

	/**
	 * Gives a new menu a non-empty default name, so it already meets the non-empty rule of
	 * SetNonEmptyStringPropertyEdit. For example, ctrl "M1" at millis 1234 gives "M11234".
	 */
	protected void setInitialProperties( Control control )
	{
		EBValueUtil.setToLocalValue( ((MenuControl)control).getControlProperties().getName(), control.getCtrl()+System.currentTimeMillis() );
	}

	/**
	 * Create a delete control edit based upon this plugin type
	 * @param model model
	 * @param control control to be deleted
	 * @param source source view
	 * @param notifyChange whether the change is notified
	 * @return delete edit
	 */
	public Edit createDeleteControlEdit( PageModel model, Control control, Object source, boolean notifyChange )
	{
		// The edit is tied to the page ID of the current page.
		return new BaseUndoableDeleteControlEdit( model.getComponentModel(), model.getPage().getPageId(), control,
												  source, CONTROL_NAME, notifyChange );
	}

	/**
	 * Create a new control edit based upon this plugin type
	 * @param model page model
	 * @param control control to be added
	 * @param parentCtrlId destination control
	 * @param previousChild control the new one is placed before
	 * @param source source view
	 * @return new edit
	 */
	public Edit createNewControlEdit( PageModel model, Control control, String parentCtrlId, String previousChild, Object source )
	{
		// previousChild is the control the new menu is placed before.
		return new BaseUndoableAddControlEdit( model.getComponentModel(), model.getPage().getPageId(), control,
											   parentCtrlId, previousChild, source, CONTROL_NAME );
	}

	/**
	 * Create the editor pane for the application control
	 * @param ctrl designer control the control
	 * @param model page model
	 * @return the editor
	 */
	public Editor makeControlEditor( DesignerControl ctrl, PageModel model )
	{
		// Menus are edited as containers.
		return new ContainerEditor( ctrl, model );
	}

	/**
	 * @see ControlPlugin#makeControlPropertiesLoader()
	 */
	public ControlPropertiesLoader makeControlPropertiesLoader()
	{
		return new MenuPropertiesLoader();
	}

	/**
	 * @see ControlPlugin#makeDesignerControl(DesignerControls, Control)
	 */
	public DesignerControl makeDesignerControl( DesignerControls parentPane, Control control )
	{
		return new HorizontalMenuDesignerControl( parentPane, control );
	}

	/**
	 * @see ControlPlugin#getStylingAssistantDialog(Object, AbstractEditor, Control)
	 */
	public AssistantDialog getStylingAssistantDialog( Object srcView, AbstractEditor editor, Control control )
	{
		return new HorizontalMenuStylingAssistantDialog( srcView, editor, control );
	}

	/**
	 * @see ControlPlugin#isStylingAssistantDialogAvailable(Control)
	 */
	public boolean isStylingAssistantDialogAvailable( Control control )
	{
		// Horizontal menus always offer the styling assistant.
		return true;
	}

	/**
	 * Returns a new ControlPropertySetDialog for editing the supplied control.
	 *
	 * @param srcView The sourceView.
	 * @param componentEditor the supplied componentEditor gives the dialog access
	 * to the styles held in the PresentationTemplate (and the PageModel if
	 * needed.)
	 * @param controls The control(s) for which properties are to be edited.
	 * @param copy copy flag passed on to the dialog.
	 * @return ControlPropertySetDialog a new HorizontalMenuControlPropertySetDialog.
	 */
	public ControlPropertySetDialog getControlPropertySetDialog ( Object srcView,
																  ComponentEditor componentEditor,
																  Control controls[],
																  boolean copy )
		throws PageContentsException
	{
		return new HorizontalMenuControlPropertySetDialog ( componentEditor, controls, srcView, copy );
	}

	/**
	 * Check if the controlPropertySetDialog is available for the control
	 * @return true if available
	 */
	public boolean isControlPropertySetDialogAvailable( Control control )
	{
		// Returns true for every control.
		return true;
	}
}
