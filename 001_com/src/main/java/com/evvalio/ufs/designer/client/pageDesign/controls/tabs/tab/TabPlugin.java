/*
 * Supplies the designer with what is specific to tab controls: initial property values for a new
 * tab, add and delete edits labelled "Tab", and factories for the tab's editor, properties loader,
 * designer control, styling assistant and property-set dialog. When a tab sits directly in a tab
 * set, height handling defers to that tab set, and the extra styling action is aimed at the tab's
 * parent control. For the styling assistant a sample tab is configured with fixed names and
 * caption.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.propertySets.TabPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.stylingAssistant.TabStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.TabDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.OwningTabSetStyleControlAction;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabProperties;
import com.evvalio.ufs.texts.SimpleText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

/**
 * Description:	 Plugin for tab controls
 */
public class TabPlugin extends ContainerPlugin
{
	/** the name of the control */
    private static final String CONTROL_NAME = "Tab";

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#setInitialProperties(com.evvalio.ufs.runtime.controls.Control)
	 */
	protected void setInitialProperties(Control control)
    {
		// Base properties are set first; then the item name becomes a local value equal to the
		// ctrl name in lower case, so a control named "Tab1" gets the item name "tab1".
		super.setInitialProperties(control);
		TabProperties tabProps = ((TabControl)control).getControlProperties();
		EBValueUtil.setToLocalValue(tabProps.getItemName(), control.getCtrl().toLowerCase());
        Page page = control.getPage();
		// The caption update needs the page's root component texts manager, so a control not yet
		// on a page keeps its item name but gets no default-language text.
		if (page != null)
        {
			// The text property must hold a TextReference at runtime or this cast throws; its
			// default-language text is then set to the ctrl name, so a new tab "Tab1" shows "Tab1"
			// as its caption.
			TextReference textRef = (TextReference) tabProps.getText().getRuntimeValueForAllUsers();
			TextUtil.updateLocalTextInDefaultLanguage(page.getRootComponent().getComponentTextsManager(), textRef, control.getCtrl());
			
		}
	}
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#createDeleteControlEdit(com.evvalio.ufs.designer.client.pageDesign.PageModel, com.evvalio.ufs.runtime.controls.Control, java.lang.Object, boolean)
	 */
	public Edit createDeleteControlEdit( PageModel model, Control control, Object srcView, boolean notifyChange)
	{
		// The page id is read from the model here, so the model must already have a page;
		// notifyChange is passed on unchanged.
		return new BaseUndoableDeleteControlEdit(model.getComponentModel(), model.getPage().getPageId(), control, 
				srcView, CONTROL_NAME, notifyChange);	
	}
     /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#createNewControlEdit(com.evvalio.ufs.designer.client.pageDesign.PageModel,
     *      com.evvalio.ufs.runtime.controls.Control, java.lang.String, java.lang.String,
     *      java.lang.Object)
     */
    public Edit createNewControlEdit( PageModel model, Control control, String destinationCtrl, String beforeCtrl, Object srcView)
    {
        // Built like the delete edit from the component model and the page id, with the
        // destination and before-control names passed through as given.
        return new BaseUndoableAddControlEdit(model.getComponentModel(), model.getPage().getPageId(), 
                control, destinationCtrl, beforeCtrl, srcView, CONTROL_NAME);
    }
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#makeControlEditor(com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl, com.evvalio.ufs.designer.client.pageDesign.PageModel)
	 */
	public Editor makeControlEditor( DesignerControl control, PageModel model){
		// Each call builds a new editor bound to the given designer control and model.
		return new TabEditor(control, model);
	}
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#makeControlPropertiesLoader()
	 */
	public ControlPropertiesLoader makeControlPropertiesLoader(){
		return new TabPropertiesLoader();
	}
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#makeDesignerControl(com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls, com.evvalio.ufs.runtime.controls.Control)
	 */
	public DesignerControl makeDesignerControl( DesignerControls controls, Control control){
		return new TabDesignerControl(controls, control);
	}

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#isStylingAssistantDialogAvailable(com.evvalio.ufs.runtime.controls.Control)
     */
    public boolean isStylingAssistantDialogAvailable(Control control)
    {
        // The styling assistant is offered for every control handed to this plugin, whatever its
        // state.
        return true;
    }

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#getStylingAssistantDialog(java.lang.Object, com.evvalio.common.gui.dockingFramework.AbstractEditor, com.evvalio.ufs.runtime.controls.Control)
	 */
	public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
    {
		return new TabStylingAssistantDialog(srcView, editor, control);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#getControlPropertySetDialog(java.lang.Object, com.evvalio.ufs.designer.client.componentDesign.ComponentEditor, com.evvalio.ufs.runtime.controls.Control[], boolean)
	 */
	public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy) throws PageContentsException
    {
		return new TabPropertySetDialog(editor, controls, srcView, copy);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#getAdditionalStylingAction(com.evvalio.ufs.runtime.controls.Control, com.evvalio.ufs.designer.client.componentDesign.ComponentModel, com.evvalio.ufs.designer.client.pageDesign.ControlView)
	 */
	public ControlAction getAdditionalStylingAction(Control control, ComponentModel model, ControlView srcView)
    {
		// Only a TabControl gets an extra styling action, and it is applied to the tab's parent
		// control, wrapped in a one-element array; for any other control null is returned.
		if (control instanceof TabControl)
        {
			//we need to get the tabset that owns this tab
			return new OwningTabSetStyleControlAction(new Control[] {control.getParentControl()}, model, srcView);
		}
		else
        {
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#adjustHeightForLayoutAssistant(java.lang.String, com.evvalio.ufs.runtime.controls.ContainerControl)
	 */
	public void adjustHeightForLayoutAssistant(String newHeight, ContainerControl control)
    {
		//special case for tabs.  Tabs ask the tab set control to follow their height
		if (control instanceof TabControl && control.getParentControl() != null && control.getParentControl() instanceof TabSetControl)
        {
			// For example, when the layout assistant sets a tab's height, that value is passed to
			// the owning tab set's contents height instead of the tab; a tab without a
			// TabSetControl parent, or any other control, is left unchanged.
			TabSetControl tabSet = (TabSetControl) control.getParentControl();
			tabSet.adjustContentsHeight(newHeight);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ControlPlugin#isHeightOnWholeContainer(com.evvalio.ufs.runtime.controls.ContainerControl)
	 */
	public boolean isHeightOnWholeContainer(ContainerControl control)
    {
		// For a tab inside a tab set the answer comes from the tab set, so the tab and its
		// container report the same height mode; otherwise the base container rule applies.
		if (control instanceof TabControl && control.getParentControl() != null && control.getParentControl() instanceof TabSetControl)
        {
			TabSetControl tabSet = (TabSetControl) control.getParentControl();
			return tabSet.isHeightOnWholeControl();
		}
        else
			return super.isHeightOnWholeContainer(control);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin#configureControlForStylingAssistant(com.evvalio.ufs.runtime.controls.Control)
	 */
	public void configureControlForStylingAssistant(Control control)
    {
		// After the container setup, the sample tab gets the literal caption "Tab", and its ctrl
		// name and item name are both set to "STYLE_TAB" so the two names match.
		super.configureControlForStylingAssistant(control);
		TabProperties tabProps = ((TabControl)control).getControlProperties();
		//   @Translatable
		EBValueUtil.setToLocalValue(tabProps.getText(), new SimpleText("Tab"));
		//   @Assist
		control.setCtrl("STYLE_TAB");
		EBValueUtil.setToLocalValue(tabProps.getItemName(), "STYLE_TAB");
		
	}
}
