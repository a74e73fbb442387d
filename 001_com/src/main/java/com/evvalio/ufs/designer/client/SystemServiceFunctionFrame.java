/*
 * A form function frame for system services: it creates forms typed as system services, swaps in a
 * SystemServiceEditor for content, and labels itself "Service". Running a form saves pending
 * changes when allowed, looks up the server's system service whose form name matches the form id,
 * and opens a test dialog with the system service security settings. Any lookup miss or
 * FormException is reported in an error dialog.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.componentDesign.SystemServiceEditor;
import com.evvalio.ufs.designer.client.componentDesign.systemservice.SystemServiceTestDialog;
import com.evvalio.ufs.designer.server.SystemServiceCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.integration.SystemServiceHelper;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.xi.SystemService;
import com.evvalio.wss.WSSecurity;

import java.util.List;

import javax.swing.JComponent;

public class SystemServiceFunctionFrame extends FormFunctionFrame
{
    public SystemServiceFunctionFrame(Entity entity)
    {
        super(entity);
    }

    protected StandaloneUFSComponent createNewStandaloneUFSComponent(String elementId, String projectId)
    {
        // The parent builds the component, and this override only changes its form type.
        Form newForm = (Form) super.createNewStandaloneUFSComponent(elementId, projectId);
        // 2 marks the form as a system service
        newForm.setFormType(Form.FORM_TYPE_SYSTEMSERVICE);
        return newForm;
    }

    /**
     * An empty override, so whatever the superclass does here is not run for this frame.
     */
    protected void setUpPrintTab()
    {
    }

    /**
     * Saving happens only when the frame is editable and has changes; the lookup and test then run
     * against the form returned by getForm.
     */
    public void runForm(List parameters, String language)
    {
        // Save the changes to the Form
        if (!readOnly && isChanged())
            save();

        // Get the Form to test
        Form form = getForm();

        // Find the system service configured for this form
        SystemService systemService = getSystemService(form.getId());
        // Null means the server returned no services or none had a form name equal to this form
        // id.
        if (systemService == null)
        {
            DesignerHelper.displayErrorMessage(null, form.getId()+" is not configured as a system service");
            return;
        }

        // A FormException from building the security settings or the test dialog ends the run with
        // an error dialog.
        try
        {
            WSSecurity wss = SystemServiceHelper.getSystemServiceSecurity();
            SystemServiceTestDialog dlg = new SystemServiceTestDialog(form, systemService, wss);
            dlg.setVisible(true);
        }
        catch (FormException fe)
        {
            DesignerHelper.displayErrorMessage(null, fe.getMessage());
        }
    }

    /**
     * Fetches the full list of system services on every call and scans it, returning the first
     * service whose form name equals the id.
     */
    private SystemService getSystemService(String id)
    {
        SystemServiceCommand command = new SystemServiceCommand(ServerCommander.Instance().getSessionId());
        command.addParameter("GET_SYSTEM_SERVICES", "");
        SystemService[] services = (SystemService[]) ServerCommander.Instance().callServer(command);
        if (services != null)
        {
            for (SystemService service : services)
            {
                String serviceName = service.getFormName();
                if (StringUtil.areStringsEqual(serviceName, id))
                {
                    return service;
                }
            }
        }
        return null;
    }

    protected String getComponentWord()
    {
        return "Service";
    }

    public String getHelpPage()
    {
        return "doc/Security_using_XILogonExit.htm";
    }

    /**
     * Assigns the inherited componentEditor, so later use of that field reaches this
     * SystemServiceEditor.
     */
    protected JComponent setupV40Content()
    {
        componentEditor = new SystemServiceEditor(this);
        return componentEditor.makeContentPanel();
    }
}
