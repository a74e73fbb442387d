/*
 * Opens the text editor dialog when the header, information or trailer area of a group panel is
 * double-clicked in the designer. mousePressed passes the clicked sub-control name to doSetText.
 * doSetText picks a dialog title and takes a text reference id from the group's control
 * properties, then shows the dialog modally. The dialog is read-only when the component editor is
 * read-only or the control is linked.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.group;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.awt.event.MouseEvent;

public class GroupPanelEditor extends ContainerEditor
{
    public GroupPanelEditor(DesignerControl control, PageModel model)
    {
        super(control, model);
    }

    /**
     * Only a click count of exactly 2 opens the dialog; other clicks do nothing here, and true is
     * returned for every press.
     */
    @Override
    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view)
    {
        if (e.getClickCount() == 2)
            doSetText(subCtrl, view);
        return true;
    }

    /**
     * Maps the sub-control name to a title and a text id. For example, "GROUP_TRAILER" gives the
     * title "Set group trailer text" and the id that EBValueUtil reads from getGroupTrailerText().
     */
    private void doSetText(String subCtrl, FlyingView view)
    {
        int textRefId = -1;
        String title = null;

        // The cast requires the edited control to be a GroupPanelControl.
        GroupPanelControlProperties groupProperties = ((GroupPanelControl) control).getControlProperties();
        if (StringUtil.areStringsEqual("GROUP_TITLE", subCtrl))
        {
            title = "Set group header text";
            textRefId = EBValueUtil.getTextRefId(groupProperties.getGroupHeaderText());
        } 
        else if (StringUtil.areStringsEqual("GROUP_INFO", subCtrl))
        {
            title = "Set group information text";
            textRefId = EBValueUtil.getTextRefId(groupProperties.getGroupInfoText());
        } 
        else if (StringUtil.areStringsEqual("GROUP_TRAILER", subCtrl))
        {
            title = "Set group trailer text";
            textRefId = EBValueUtil.getTextRefId(groupProperties.getGroupTrailerText());
        }

        // textRefId stays -1 when the name matches none of the three areas, and may also be -1 if
        // the looked-up id is -1; in both cases no dialog opens.
        if (textRefId == -1)
            return;
        try
        {
            StandaloneUFSComponent component = model.getComponentModel().getComponent();
            // Editing is blocked if the whole component is read-only or if this control is linked.
            boolean readOnly = model.getComponentModel().getComponentEditor().isReadOnlyComponent() || control.isLinkedComponent();
            new DesignerTextEditorDialog(model.getComponentModel().getFormWrapper(), textRefId, title, component.getComponentTextsManager(), DesignerApplet.APPLET.getUserLanguageId(), view.getComponentEditor(), view, readOnly, control,false).showModal();
        } 
        catch (FormException fe)
        {
            // A FormException from building or showing the dialog is reported as an error message
            // with no parent window and is not rethrown.
            DesignerHelper.displayErrorMessage(null, fe.getMessage());
        }
    }
}
