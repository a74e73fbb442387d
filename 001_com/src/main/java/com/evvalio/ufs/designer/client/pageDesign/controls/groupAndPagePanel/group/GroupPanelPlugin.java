/*
 * Plugs the group panel control into the page designer by supplying its collaborators.
 * GroupPanelEditor handles mouse editing and GroupPanelPropertiesLoader fills the property table.
 * The plugin also builds undoable add and delete edits, and the styling-assistant and property-set
 * dialogs that it shares with the page panel. Before the styling assistant shows a control, it
 * fills the three group texts with fixed sample values.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.group;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldGroupControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteFieldGroupControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.propertySet.GroupAndPagePanelPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.stylingAssistant.GroupAndPagePanelStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.SimpleText;

public class GroupPanelPlugin extends ContainerPlugin
{
    @Override
    public Editor makeControlEditor(DesignerControl control, PageModel model)
    {
        return new GroupPanelEditor(control, model);
    }

    @Override
    public ControlPropertiesLoader makeControlPropertiesLoader()
    {
        return new GroupPanelPropertiesLoader();
    }

    @Override
    public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl, Object srcView)
    {
        try
        {
            // Builds the undoable edit that inserts the group into destinationCtrl before
            // beforeCtrl on the model's current page. The control must be a GroupPanelControl.
            return new AddFieldGroupControlEdit(model.getComponentModel(), model.getPage().getPageId(),
                    (GroupPanelControl)control, destinationCtrl, beforeCtrl, srcView);
        }
        catch (FormException fe)
        {
            // If the edit's constructor throws FormException, the error is shown and null is
            // returned, so callers must accept a null edit.
            DesignerHelper.displayErrorMessage(null, fe);
            return null;
        }
    }

    @Override
    public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange)
    {
        // srcView and notifyChange are not used; the edit receives only the component model, the
        // page id and the control, which must be a GroupPanelControl.
        return new DeleteFieldGroupControlEdit(model.getComponentModel(), model.getPage().getPageId(),
                (GroupPanelControl)control);
    }

    @Override
    public boolean isStylingAssistantDialogAvailable(Control control)
    {
        // Always true, whatever control is passed, so the styling assistant is offered for every
        // group panel.
        return true;
    }

    @Override
    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
    {
        return new GroupAndPagePanelStylingAssistantDialog(srcView, editor, control);
    }

    @Override
    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy)
    throws PageContentsException
    {
        // The same dialog class serves group and page panels; its argument order differs from this
        // method's parameter order.
        return new GroupAndPagePanelPropertySetDialog(editor, controls, srcView, copy);
    }

    @Override
    public boolean isHeightOnWholeContainer(ContainerControl control)
    {
        // Returns false for every container passed in.
        return false;
    }

    @Override
    public void configureControlForStylingAssistant(Control control)
    {
        // The superclass configuration runs first, so the three texts set below replace anything
        // it put there. The cast requires the properties to be GroupPanelControlProperties.
        super.configureControlForStylingAssistant(control);

        GroupPanelControlProperties props = (GroupPanelControlProperties)control.getControlProperties();
        // sample texts for the styling assistant preview
        EBValueUtil.setToLocalValue(props.getGroupHeaderText(), new SimpleText("Header"));
        EBValueUtil.setToLocalValue(props.getGroupInfoText(), new SimpleText("Info"));
        EBValueUtil.setToLocalValue(props.getGroupTrailerText(), new SimpleText("Trailer"));
    }
}
