package com.evvalio.ufs.workflow.server.external;

import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Base interface for defining a particular activity type.
 */
public interface ActivityType extends Serializable {

    /**
     * Default static activity id for custom activities.
     */
     public static final String CUSTOM_ACTIVITY_ID = "customActivity";


    /**
     * Return the string id for this activity type.
     */
     String getId();

    /**
     * Return any 'pretty' name.
     */
     String getDisplayName();

    /**
     * Gets a short description of the type.
     */
     String getDescription();

    /**
     * Returns a list of the names of all startup parameters defined for this type.
     */
     List getStartupParameterNames();

    /**
     * These are the values returned by getStartupParameterType. 0 marks a short text parameter.
     */
    public static final int PARAM_TYPE_SHORT_TEXT = 0; // Short Text property
    /**
     * 1 marks a long text parameter. Each new kind of parameter would need its own distinct number
     * so that the two stay distinguishable.
     */
    public static final int PARAM_TYPE_LONG_TEXT = 1; // Long Text property
    /**
     * Return an indicator of what type of startup parameter the parameter name is for this type (whether it's a short
     * text or a long text parameter).
     */
     int getStartupParameterType(String paramName);

    /**
     * Returns an interactive activity task object, if the type is an interactive one. Returns null otherwise.
     */
     InteractiveActivityInfo getInteractiveActivityInfo(Map startUpParams);

    /**
     * Returns whether the parameter specified is mandatory for this activity, or not.
     */
    public boolean isParameterMandatory(String paramName);

    /**
     * Returns a list of the valid options for the specified parameterName for this activity type. Null or empty is
     * returned if there are no options, so that in this case, the selection should be treated as a Text input.
     */
    public List getValueOptionsForKey(String paramName);

    /**
     * Returns whether the ActivityType requires the refresh functionality in its Editor GUI.
     */
    public boolean supportsRefresh();

    /**
     * Returns whether this ActivityType is 'editable' via the ProcessModeller or not.
     */
    public boolean isEditable();

}
