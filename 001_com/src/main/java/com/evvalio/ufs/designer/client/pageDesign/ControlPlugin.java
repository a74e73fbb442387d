package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Interface for a set of plugin methods provided for classes providing Control-
 * specific designer functionality. Specialised Control classes register an
 * implementation of it.
 */
public interface ControlPlugin {
    /**
     * Initialization method for the plugin.
     * @param config The ControlConfig to which this plugin corresponds
     */
    public void init(ControlConfig config);

	/**
	 * Gets the editor which will edit a Control object which 
	 * this control adapter recognises
	 * @param dc design control visually to edit
	 * @param pageModel the page model the control belongs to
	 * @return Editor
	 */
	public Editor makeControlEditor(DesignerControl dc, PageModel pageModel);
		
	/**
	 * Method to return the control actions used in a control view for this control.
	 * @param cons - list of selected controls
	 * @param cm - component model whose placeholder holds the controls
	 * @param cv - control view to handle the actions
	 * @return list of control actions relevant to this control
	 */
	public ControlAction [] getControlActions(Control [] cons, ComponentModel cm, ControlView cv);
	
	
	/**
	 * Creates a new control for the supplied page
	 * @param page the page the control is created for
	 * @return New control
	 */
	public Control createControl(Page page);
	
	/**
	 * Makes a new control but does not style it.
	 * @param page the page the control is created for
	 * @return New, unstyled control
	 */
	public Control createUnstyledControl(Page page);
	
	/**
	 * Gets the control properties loader for this control
	 * @return the control properties
	 */
	 public ControlPropertiesLoader makeControlPropertiesLoader();
	 
	 /**
	  * A method called to return an Edit implementation for handling the creation of a control with this plugin.
	  * @param pm The PageModel to which this new control will be added
	  * @param con The new Control object
	  * @param parentID The parent ID for the control being added
	  * @param key The key below which the control will be added
	  * @param value The Object value for the previous argument
	  * @return An Edit implementation for adding the control within the specified model.
	  */
	 public Edit createNewControlEdit(PageModel pm, Control con, String parentID, String key, Object value);
	 
	 /**
	  * A method called to return an Edit implementation for handling the deletion of a control with this plugin.
   * @param pageModel The PageModel from which the control is deleted
   * @param con The Control object to delete
   * @param scope Object to which the deletion applies
   * @param removeNode Whether the node is removed
   * @return An Edit implementation for deleting the control within the specified model.
	  */
	 public Edit createDeleteControlEdit(PageModel pageModel, Control con, Object scope, boolean removeNode);
	 
	 /**
	  * Constructs the DesignerControl to be used for designer purposes for the supplied
	  * Control object.
   * @param controls The DesignerControls into which the returned DesignerControl
   * will be placed.
   * @param control The Control object being represented.
   * @return The DesignerControl for the control.
	  */
	 public DesignerControl makeDesignerControl(DesignerControls controls, Control control);
	 
	 /**
	  * Method called on creation of a new element of this control type to
	  * initialise its properties.
	  * @param control The control to be initialised. Properties are set directly
	  * on the control provided as a parameter.
	  */
	 public void initialiseProperties(Control control);
	 
	 /**
	  * Called to return a styling assistant dialog for this specific control,
	  * where applicable.
	  * @param owner	Element whose visual representation is being edited.
	  * @param pageEditor	The editor which invokes this dialog.
	  * @param control	The Control instance to be styled.
	  */
	 public AssistantDialog getStylingAssistantDialog(Object owner, AbstractEditor pageEditor, Control control);
	 
	 /**
	  * Called to return an HTML properties dialog for this specific control,
	  * where applicable.
	  * @param owner	Element whose visual representation is being edited.
	  * @param pageEditor	The editor which invokes this dialog.
	  * @param control	The Control instance being edited.
	  */
	 public AssistantDialog getHtmlElementPropertiesDialog(Object owner, AbstractEditor pageEditor, Control control);

   	 /**
   	  * Method provided to find out whether or not the Designer can display
   	  * a dialog populated with properties relevant to the specified control.
   	  * @param control	The Control in question.
   	  * @return	A boolean value informing the caller whether the Designer is able to
   	  * provide a dialog for setting parameters appropriate to this control.
   	  */
	 public boolean isHtmlElementPropertiesDialogAvailable(Control control);
	 
	 /**
	  * Method provided to find out whether or not the Designer can display
	  * styling assistance for the specified control.
	  * @param control	The Control in question.
	  * @return	A boolean value informing the caller whether the Designer is able to
	  * provide a dialog for setting parameters appropriate to this control.
	  */
	 public boolean isStylingAssistantDialogAvailable(Control control);
			 
	 /**
	  * Returns the dialog for setting property set parameters for the supplied
	  * controls.
	  * @param parentDialog	The owner of the dialog being created.
	  * @param componentEditor	The component editor.
	  * @param controls	The selected controls.
	  * @param showUnstyledControls	Whether unstyled controls are shown.
	  * @return	The relevant ControlPropertySetDialog.
	  * @throws PageContentsException	If problems occur while populating the dialog.
	  */
	 public ControlPropertySetDialog getControlPropertySetDialog(Object parentDialog,
			 ComponentEditor componentEditor, Control [] controls, boolean showUnstyledControls)
			 throws PageContentsException;
	 
	 /**
	  * Determines whether or not a property set dialog can be displayed for
	  * the supplied controls.
	  * @param controls	The selected controls.
	  * @param showUnstyledControls	Whether unstyled controls are shown.
	  * @return Whether a dialog can be invoked for setting property set parameters
	  * for this control type.
	  */
	 public boolean isControlPropertySetDialogAvailable(Control [] controls, boolean showUnstyledControls);
	 
	 /**
	  * Provides an additional styling action for the supplied control.
	  * @param theControl the control the returned action applies to
	  * @param componentModel model for access to other control representations
	  * @param controlView the view to handle the action
	  */
	 public ControlAction getAdditionalStylingAction(Control theControl, ComponentModel componentModel, ControlView controlView);
	 	 
	 /**
	  * Configures the fields of the supplied component for use with the
	  * Styling Assistant according to the control provided.
     * @param view The component whose fields are to be configured.
	  * @param control The Control being styled.
	  * @throws FormException  Thrown if problems arise while configuring the fields.
	  */
	 public void configureFieldsForStylingAssistant(StandaloneUFSComponent view, Control control) throws FormException;
	 
	 /**
	  * Performs relevant configuration steps on the supplied control prior to it being employed
	  * inside the Styling Assistant.
	  * @param control The control being edited - its properties should be amended directly.
	  */
	 public void configureControlForStylingAssistant(Control control);
	 
	 /**
	  * Whether this plugin supports overriding the parent layout properties.
	  */
	 public boolean isOverrideParentLayoutPropertiesAvailable();
}
