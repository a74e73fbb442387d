package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.propertySets.VerticalMenuControlPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.VerticalMenuStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Plugin for vertical menus. It keeps MenuPlugin's edit creation and editor, and replaces the
 * loader, the designer control and both dialogs.
 */
public class VerticalMenuPlugin extends MenuPlugin
{
	protected static final String CONTROL_NAME = "Vertical Menu";

	public ControlPropertiesLoader makeControlPropertiesLoader()
	{
		return new VerticalMenuPropertiesLoader();
	}

	public DesignerControl makeDesignerControl( DesignerControls parentPane, Control control )
	{
		// Uses a plain DesignerControl, not the HorizontalMenuDesignerControl used by MenuPlugin.
		return new DesignerControl( parentPane, control );
	}

	/**
	 * @see ControlPlugin#getStylingAssistantDialog(Object, AbstractEditor, Control)
	 */
	public AssistantDialog getStylingAssistantDialog( Object srcView, AbstractEditor editor, Control control )
	{
		return new VerticalMenuStylingAssistantDialog( srcView, editor, control );
	}

	/**
	 * @see ControlPlugin#isStylingAssistantDialogAvailable(Control)
	 */
	public boolean isStylingAssistantDialogAvailable( Control control )
	{
		// Vertical menus always offer the styling assistant.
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
	 * @return ControlPropertySetDialog a new VerticalMenuControlPropertySetDialog.
	 */
	public ControlPropertySetDialog getControlPropertySetDialog ( Object srcView,
																  ComponentEditor componentEditor,
																  Control controls[],
																  boolean copy )
		throws PageContentsException
	{
		return new VerticalMenuControlPropertySetDialog ( componentEditor, controls, srcView, copy );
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
