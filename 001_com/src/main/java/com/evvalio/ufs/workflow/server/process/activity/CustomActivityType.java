package com.evvalio.ufs.workflow.server.process.activity;

import com.evvalio.ufs.workflow.server.external.ActivityType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a 'custom activity' activity type.
 *
 *
 */
public class CustomActivityType implements ActivityType
{
    private static final String ACTIVITY_ID = "CustomActivityType";
    private static final String ACTIVITY_DISPLAY_NAME = "Custom Activity";
    /**
     * No startup parameters are defined for this type.
     */
    private static final String[] STARTUP_PARAMS = new String[] { };

    public CustomActivityType()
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
        return ("The custom activity should be used in the case where none of " +
                "the predefined activity types are suitable");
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
        // STARTUP_PARAMS is empty, so the loop never runs and the returned list is always empty.
        for (int i=0; i<STARTUP_PARAMS.length; i++)
        {
            list.add(STARTUP_PARAMS);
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
        // Every parameter reports type 0 regardless of name.
        return 0;
    }

    public InteractiveActivityInfo getInteractiveActivityInfo (Map pairs)
    {
        // Custom activities supply no interactive information.
        return null;
    }

    public boolean isParameterMandatory (String paramName)
    {
        return false;
    }

    public List getValueOptionsForKey (String key)
    {
        // No value options are offered for any key.
        return null;
    }

    public boolean supportsRefresh ()
    {
        return false;
    }

    public boolean isEditable ()
    {
        // Unlike the form activity type, this type can be edited in the designer.
        return true;
    }

}
