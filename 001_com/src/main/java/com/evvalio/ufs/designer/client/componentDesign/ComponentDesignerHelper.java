/*
 * Runs a designed component as a form in a web browser. Each public entry point chooses the
 * component: from an open frame, or from the server when no frame holds it. runComponent then
 * rejects fields-only components, may ask for parameters, language and browser in a modal dialog,
 * and saves a changed frame. runFormInBrowser tells the server a form submit is anticipated,
 * builds the servlet URL's name/value pairs and opens either the automatic browser or a configured
 * browser command. Errors from building the URL or launching the browser are shown as an error
 * message, not thrown.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.NameValuePair;
import com.evvalio.common.NameValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.BrowserLauncher;
import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.RunFormParameter;
import com.evvalio.ufs.designer.client.RunFormParametersDialog;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.preferences.Browser;
import com.evvalio.ufs.designer.server.ComponentCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ComponentDesignerHelper
{

    private static void setRunFormAnticipatedOnServer()
    {
        // The command carries the current session id, and FORM_SUBMIT_ANTICIPATED is sent with an
        // empty value.
        ComponentCommand clientCommand = new ComponentCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("FORM_SUBMIT_ANTICIPATED", "");
        ServerCommander.Instance().callServer(clientCommand);
    }

    public static void runFormInBrowser(Browser browser, Language language,
            List<RunFormParameter> parameters, StandaloneUFSComponent component,
            boolean testMode)
    {
        // Runs before the URL is built or opened, so the server is notified ahead of the browser's
        // request.
        setRunFormAnticipatedOnServer();

        String formId = component.getId();
        ArrayList<NameValuePairImpl> params = new ArrayList<NameValuePairImpl>();

        String lang = language.getLanguageId();
        params.add(new NameValuePairImpl("formid", formId));
        params.add(new NameValuePairImpl("LANGUAGE", lang));
        // This is an exact class match, so instances of subclasses do not get comp=1.
        if (component.getClass() == StandaloneUFSComponent.class)
        {
            params.add(new NameValuePairImpl("comp", "1"));
        }

        if (parameters != null)
        {
            for (RunFormParameter parm : parameters)
            {
                String fieldName = parm.getName();
                String fieldValue = parm.getValue();
                // In test mode each name gets the component's test-run prefix, so a field "x" is
                // sent as that prefix followed by "x".
                if (testMode)
                {
                    fieldName = getURLVersionOfFieldNameForTest(fieldName, formId);
                }
                // Parameters whose value is null or empty are left out of the URL entirely.
                if (!StringUtil.isStringNullOrEmpty(fieldValue))
                {
                    params.add(new NameValuePairImpl(fieldName, fieldValue));
                }
            }
        }

        // random value so each run produces a distinct URL
        params.add(new NameValuePairImpl("refreshId",
                "" + Math.round(Math.random() * 100000000)));

        // identifies the current designer session to the server
        params.add(new NameValuePairImpl("ebase_designer_user",
                ServerCommander.Instance().getSessionId()));

        try
        {
            NameValuePair[] prms = params.toArray(new NameValuePair[params.size()]);
            // The pairs become the query of the main servlet URL, in the order added: formid,
            // LANGUAGE, optional comp, field values, refreshId and then the session.
            String url = DesignerState.inst().makeUFSMainServletURL(prms);
            launchBrowser(browser, url);
        }
        catch (Exception ex)
        {
            // Any failure in building the URL or launching the browser ends here with an
            // unparented error dialog.
            DesignerHelper.displayErrorMessage(null, ex.getMessage());
        }
    }

    private static String getURLVersionOfFieldNameForTest(String fieldName, String componentId)
    {
        return StandaloneUFSComponent.getTestRunComponentPrefix(componentId) + fieldName;
    }

    private static void launchBrowser(Browser browser, String url)
            throws IOException
    {
        // The automatic browser opens the URL in a window named RUN_FORM. Otherwise the configured
        // command is run as the program itself, with the URL as its only argument.
        if (browser.isAutoBrowser())
        {
            BrowserLauncher.openURL(url, "RUN_FORM");
        }
        else
        {
            String[] command =
            {
                browser.getCommand(), url
            };
            Runtime.getRuntime().exec(command);
        }
    }

    public static void runComponentFromFunctionFrame(ComponentFunctionFrame frame)
    {
        // Test mode comes from the frame's editor, and whether the launch dialog is skipped comes
        // from the designer preferences.
        runComponent(frame.getRootComponent(), frame, frame.getEditor().runInTestMode(), DesignerApplet.APPLET.getDesignerPreferences().isSuppressFormLaunchSettings());
    }

    public static void runComponentFromEntity(Entity entity, boolean isComponent) throws Exception
    {
        // An open frame supplies its in-memory component, including unsaved edits. Without one, a
        // read-only copy is fetched from the server and frame stays null.
        ComponentFunctionFrame frame = (ComponentFunctionFrame) DesignerApplet.APPLET.getDesktop().findFrame(entity);
        StandaloneUFSComponent component = frame != null
                ? frame.getRootComponent()
                : (StandaloneUFSComponent) ServerCall.retrieveEntity_readOnly(entity);
        // Launch settings are always suppressed here, so the dialog appears only if the component
        // has parameters.
        runComponent(component, frame, isComponent, true);
    }

    private static void runComponent(StandaloneUFSComponent component, ComponentFunctionFrame frame, boolean isComponent, boolean suppressLaunchSettings)
    {
        List<RunFormParameter> parms = null;
        Language language = DesignerState.inst().getRepositoryPreferences().getUserLanguage();
        // Defaults are the user's language and the first preferred browser, so the browser list
        // must not be empty.
        Browser browser = DesignerState.inst().getDesignerPreferences().getBrowsers().get(0);

        // A null component does nothing.
        if (component != null)
        {
            if ("fields-only".equals(component.getComponentType()))
            {
                String msg = "Fields only component {0} cannot be run";
                DesignerHelper.displayErrorMessage(null, MessageFormat.format(msg,
                        component.getId()));
                return;
            }

            // For example, a component with no parameters and suppressed settings skips the dialog
            // and runs with the defaults and no parameters.
            if (component.hasAnyParameters() || !suppressLaunchSettings)
            {
                RunFormParametersDialog dialog = new RunFormParametersDialog(frame,
                        component);
                // If showModal does not return the OK result, nothing is saved or launched.
                if (dialog.showModal() != "OK")
                {
                    return;
                }
                parms = dialog.getParameters();
                language = dialog.getLanguage();
                browser = dialog.getBrowser();
            }

            if (frame != null)
            {
                // finish any edits in progress in the open frame
                frame.getEditor().stopEdits();
                // Only a changed, writable frame is saved, and the save happens before the browser
                // is launched.
                if (frame.isChanged() && !frame.isReadOnly())
                {
                    frame.getEditor().save();
                }
            }
            // The isComponent flag is passed through as runFormInBrowser's test-mode switch.
            runFormInBrowser(browser, language, parms, component, isComponent);
        }
    }
}
