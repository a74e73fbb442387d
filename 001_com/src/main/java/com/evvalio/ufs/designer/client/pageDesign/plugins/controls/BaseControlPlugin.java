package com.evvalio.ufs.designer.client.pageDesign.plugins.controls;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.DesignerControlUtil;
import com.evvalio.ufs.designer.client.htmlElementProperties.assistantDialogs.HtmlElementPropertiesDialog;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

/**
 * Default plugin behaviour: there is no styling assistant and no property set dialog, and the HTML
 * element properties dialog is always offered.
 */
public class BaseControlPlugin implements ControlPlugin {

    protected ControlConfig config;

    public void init(ControlConfig the_config){
        config = the_config;
    }

    public Editor makeControlEditor(DesignerControl the_control, PageModel model) {
        return new BaseEditor(the_control, model);
    }

    public ControlAction[] getControlActions(Control[] controls, ComponentModel the_model, ControlView srcView) {
        // This returns null, not an empty array, so callers must check for null.
        return null;  //No additional controlactions required
    }

    /**
     * The control is built unstyled first, and only then linked to a default property set or given
     * local values.
     */
    public Control createControl(Page page) {
        Control ctrl = createUnstyledControl(page);
        initialiseProperties(ctrl);
        return ctrl;
    }

    /**
     * Here we do nothing but a sub class could, for example, set the default text so that it is not simply blank.
     * @param ctrl
    */
    protected void setInitialProperties(Control ctrl){
    }

    /**
     * Ids come from the page's root component, so names are unique within that component.
     * setInitialProperties runs last, so a subclass can override the values set above.
     */
    public Control createUnstyledControl(Page page) {

        try {
            Control ctrl = Control.newInstance(config.getControlClass(),page);
            ctrl.creatingNewControl();
            IdManager idMgr = IdManager.getIdManager();
            StandaloneUFSComponent component = page.getRootComponent();
            ctrl.setUid(idMgr.getControlUIDAssistant(component).generateNewName());

            // The ctrl name is generated per control class, while the uid is generated across all
            // controls.
            ctrl.setCtrl(idMgr.getControlAssistant(component,ctrl.getClass()).generateNewName());
            EBValueUtil.setToLocalValue(ctrl.getControlProperties().getInheritMsg(), true);
            // NewLine is forced on only for control types whose config supports in-line placement.
            if (ctrl.getConfig().supportsInLine()) {
                EBValueUtil.setToLocalValue(ctrl.getControlProperties().getNewLine(),
                        true);
            }
            setInitialProperties(ctrl);

            return ctrl;
        } catch (Exception e) {
            // Every failure, checked or not, becomes an unchecked RuntimeException. The cause
            // appears only in the message text.
            throw new RuntimeException("Could not create new control " + e);
        }

    }

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new ControlPropertiesLoader();
    }

    public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl, Object srcView) {
        return new BaseUndoableAddControlEdit(model.getComponentModel(), model.getPage().getPageId(), control, destinationCtrl, beforeCtrl, srcView,"");
    }

    /**
     * For complex controls that have other pieces to delete - e.g. tables where we need to delete the base and ext
     * pages. A complex control needs to override createDeleteControlEdit and handle delete of other aspects.
     * The default returns null.
     * @param model the {@link com.evvalio.ufs.designer.client.pageDesign.PageModel} from which we are being deleted
     * @param control the control being deleted
     * @param srcView
     * @return an {@link Edit}
     */
    public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange) {
        // A null result means the control needs no extra deletion work.
        return null;
    }

    public DesignerControl makeDesignerControl(DesignerControls controls, Control ctrl) {
        return new DesignerControl(controls, ctrl);
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        return null; // may not have one
    }

    public AssistantDialog getHtmlElementPropertiesDialog(Object srcView, AbstractEditor editor, Control control) {
        return new HtmlElementPropertiesDialog(srcView, editor, control);
    }

    /**
     * This must stay consistent with getStylingAssistantDialog. StyleControlAction relies on it to
     * enable itself.
     */
    public boolean isStylingAssistantDialogAvailable(Control control) {
        return false;
    }

    public boolean isHtmlElementPropertiesDialogAvailable(Control control) {
        return true;
    }

    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy) throws PageContentsException {
        return null; // may not have one
    }

    public boolean isControlPropertySetDialogAvailable(Control[] controls, boolean allowMixedControls) {
        // Availability depends on the controls being of one type that supports defaults, unless
        // allowMixedControls relaxes that.
        return ControlUtil.areAllControlsTheSameTypeAndSupportsDefaults(controls,allowMixedControls);
    }

    public void initialiseProperties(Control ctrl) {
        DesignerPreferences pref=DesignerState.inst().getDesignerPreferences();
        // Linking happens only when preferences exist, linking is switched on, and the control can
        // use linked sets. Otherwise the 'T' entry of the property set is cleared and values are
        // made local.
        if(pref!=null&&pref.linkControlsPropertySet()&& DesignerControlUtil.canUseLinkedPropertySets(ctrl)) {
            ctrl.convertControlToUseDefaultPropertySet();
        } else {
            ctrl.getControlProperties().getPropertySet().set('T',null);
            ctrl.convertControlToLocalValues();
        }
    }

    public ControlAction getAdditionalStylingAction(Control ctrl, ComponentModel model, ControlView view){
        return null;
    }

    public void configureFieldsForStylingAssistant(StandaloneUFSComponent form, Control ctrl) throws FormException {

    }

    /**
     * Gives the plugin a chance to set up default values in the control's properties for the styling assistant.
     * By default this creates new texts for the control.
     * @param ctrl the ctrl being defined
     */
    public void configureControlForStylingAssistant(Control ctrl){
        // New texts are created for the control.
        ctrl.createNewTexts();
    }

    public boolean isOverrideParentLayoutPropertiesAvailable() {
        return true;
    }

}
