package com.evvalio.ufs.workflow.server.process.activity;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.FormWorkflowCommand;
import com.evvalio.ufs.kernel.FormWorkflowInfo;
import com.evvalio.ufs.workflow.server.external.ActivityType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents an activity where an Ebase form will be completed
 *
 * 
 */
public class EbaseActivityType implements ActivityType
{
    public static final String ACTIVITY_ID = "EbaseFormActivity";
    public static final String ACTIVITY_DISPLAY_NAME = "Ebase Form Activity";
    public static final String FORM_NAME = "formName";
    /**
     * FORM_NAME is the only mandatory entry; the others are listed as names only.
     */
    private static final String[] STARTUP_PARAMS = new String[]
    {
        FORM_NAME,
        "serverHost",
        "serverPort",
        "serverWebApp",
    };

    public EbaseActivityType()
    {
    }

    /**
     * Allows the identity of the ActivityType to be ascertained.
     *
     * @return the unique id of the ActivityType.
     */
    public String getId ()
    {
        return ACTIVITY_ID;
    }

    /**
     * Allows a display name for the ActivityType to be obtained.
     *
     * @return the display name for the ActivityType formatted for viewing
     * purposes.
     */
    public String getDisplayName ()
    {
        return ACTIVITY_DISPLAY_NAME;
    }

    /**
     * Allows a description of the activity type to be obtained.
     *
     * @return an entity describing the activity type.
     */
    public String getDescription ()
    {
        return ("An Ebase form to be completed by whoever performs this activity");
    }

    /**
     * Allows a list ActivityStartupParameters of String objects to be associated
     * with an instance of an activity during the design phase.  These parameters
     * describe ad hoc data that can be retrieved during the lifecycle of an
     * Activity with no recourse to persistence for retrieval purposes.
     *
     * @return  the names of the parameters associated with the activity.
     */
    public List getStartupParameterNames ()
    {
        List list = new ArrayList();
        for (int i=0; i<STARTUP_PARAMS.length; i++)
        {
            list.add(STARTUP_PARAMS[i]);
        }
        return list;
    }

    /**
     * Allows the type of the named parameter to be retrieved to be
     * determined.
     *
     * @return  the type of the parameter defined via startup parameters.
     */
    public int getStartupParameterType (String paramName)
    {
        return 0;
    }

    public InteractiveActivityInfo getInteractiveActivityInfo (Map pairs)
    {
        // ask the server for the workflow info of the named form

        if (pairs.containsKey(FORM_NAME))
        {
            // The server is asked only when the designer applet is present; anywhere else this
            // returns null.
            if (com.evvalio.ufs.designer.client.DesignerFunctionFrame.applet != null)
            {
                String formName = (String) pairs.get(FORM_NAME);
                // A missing or empty form name returns null without calling the server.
                if (formName != null && formName.length() > 0)
                {
                    FormWorkflowCommand cc = new FormWorkflowCommand(com.evvalio.ufs.designer.client.ServerCommander.Instance().getSessionId());
                    cc.addParameter("GET_WORKFLOW_INFO",formName);
                    Object obj = com.evvalio.ufs.designer.client.ServerCommander.Instance().callServer(cc);
                    // Any reply other than a FormWorkflowInfo, including null, yields null.
                    if (obj instanceof FormWorkflowInfo)
                    {
                        return (FormWorkflowInfo) obj;
                    }
                }
            }
        }

        return null;
    }

    public boolean isParameterMandatory (String paramName)
    {
        // A null paramName throws NullPointerException; only FORM_NAME is mandatory.
        if (paramName.equals(FORM_NAME))
        {
            return true;
        }
        return false;
    }

    public List getValueOptionsForKey (String key)
    {
        // ask the server for the list of forms

        if (key.equals(FORM_NAME))
        {
            // The form list is fetched only for FORM_NAME and only inside the designer applet;
            // every other case returns null.
            if (com.evvalio.ufs.designer.client.DesignerFunctionFrame.applet != null)
            {
                FormWorkflowCommand cc = new FormWorkflowCommand(com.evvalio.ufs.designer.client.ServerCommander.Instance().getSessionId());
                // This request carries an empty value; only the command name selects the form
                // list.
                cc.addParameter("GET_FORMS","");
                Object obj = com.evvalio.ufs.designer.client.ServerCommander.Instance().callServer(cc);
                // A reply that is not a List yields null instead of an empty list.
                if (obj instanceof List)
                {
                    return (List) obj;
                }
            }
        }

        return null;
    }

    public boolean supportsRefresh ()
    {
        return true;
    }

    public boolean isEditable ()
    {
        return false;
    }

}
