package com.evvalio.ufs.workflow.server.process.activity;

import com.evvalio.ufs.workflow.server.external.ActivityType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Built-in type with one mandatory startup parameter, instructionText. It offers no interactive
 * info, no value options and no refresh.
 */
public class ManualTaskActivityType implements ActivityType {

    public static final String ACTIVITY_ID = "ManualTaskActivity";
    public static final String ACTIVITY_DISPLAY_NAME = "Manual Task Activity";
    public static final String INSTRUCTION_TEXT = "instructionText";

    private static final String[] STARTUP_PARAMS = { INSTRUCTION_TEXT };

    public ManualTaskActivityType() {
    }

    /**
     * Get the name of this activity type. Used to identify this activity plugin
     * 
     * @return the id of this activity
     */
    public String getId() {
        return ACTIVITY_ID;
    }

    /**
     * Get the friendly name of this activity type. Presented to the activity scripter for identifying the activity.
     * 
     * @return the display name of this activity
     */
    public String getDisplayName() {
        return ACTIVITY_DISPLAY_NAME;
    }

    /**
     * Get a brief desription of this activity type.
     * 
     * @return the description of this activity
     */
    public String getDescription() {
        return "Provides the user with an instruction to perform a manual activity and requires the output parameters and completion state to be entered manually";
    }

    /**
     * Get a list of startup parameter names
     * 
     * @return a list of startup parameter names
     */
    public List getStartupParameterNames() {
        // A new list is built on each call, so callers can change it without touching
        // STARTUP_PARAMS.
        List l = new ArrayList();
        for (int x = 0; x < STARTUP_PARAMS.length; x++)
            l.add(STARTUP_PARAMS[x]);
        return l;
    }

    /**
     * Return the type of this parameter: 1 for the instruction text, otherwise 0.
     * 
     * @param sname The name of the startup parameter
     * @return the type of this parameter
     */
    public int getStartupParameterType(String sname) {
        // sname must not be null; a null name throws NullPointerException here.
        if (sname.equals(INSTRUCTION_TEXT)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Return the Interactive Activity description Value Object. This activity type provides none.
     * 
     * @param startupParamsValueMap the startup parameter values
     * @return always null
     */
    public InteractiveActivityInfo getInteractiveActivityInfo(Map startupParamsValueMap) {
        // Callers must handle a null result, because this type provides no completion states or
        // parameter lists.
        return null;
    }

    /**
     * Indicator whether a start-up parameter is required or not.
     * 
     * @param paramName Name of the parameter
     * @return true if the parameter is mandatory else false
     */
    public boolean isParameterMandatory(String paramName) {
        // paramName must not be null. Only instructionText is mandatory; every other name returns
        // false.
        if (paramName.equals(INSTRUCTION_TEXT)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To return a list of valid values of the key. This activity type provides none.
     * 
     * @param key the key to the list to be returned
     * @return always null
     */
    public List getValueOptionsForKey(String key) {
        // Callers must handle a null result, because no key has a set of value options.
        return null;
    }

    /**
     * Return true if this activity type supports a refresh tasks option.
     * 
     * @return true if this activity type supports a refresh tasks option else false
     */
    public boolean supportsRefresh() {
        return false;
    }

    public boolean isEditable() {
        return true;
    }
}
