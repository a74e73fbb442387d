/*
 * Pairs a name with an integer id to describe a system variable, and exposes a set of named
 * instances as public static fields along with three one-character flag strings. Instances cannot
 * change once constructed. The static fields carry no initializer here, so each is null until some
 * code assigns it.
 */
package com.evvalio.ufs.kernel;

/**
 * Class for holding system variable types, each with a name and an id.
 *
 */
public class SystemVariableType {
    // flag values
    public static final String FLAG_VALUE_TRUE = "Y";
    /**
     * Together with FLAG_VALUE_TRUE these give the three flag states as one-character strings, so
     * flags are compared against these constants with equals.
     */
    public static final String FLAG_VALUE_FALSE = "N";
    /**
     * Marks a flag whose state is not known, distinct from both true and false.
     */
    public static final String FLAG_VALUE_UNKNOWN = "?";
    //
    // ---------------------------------------------------- Members and Constructor
    // ---------------------------------------------------------------------------
    private String name;
    /**
     * Set only by the constructor and never changed, so an instance keeps the same id for its
     * lifetime.
     */
    private int id;

    /**
     * Stores the values as given; the name is not checked for null, and the id is not checked
     * against other instances.
     */
    public SystemVariableType(String name, int id) {
        this.name = name;
        this.id = id;
    }

    //
    // ---------------------------------------------------------------- Getters
    // ---------------------------------------------------------------------------
    public String getName() {
        return name;
    }

    /**
     * The class defines no equals, so two instances with the same id and name are still different
     * objects.
     */
    public int getId() {
        return id;
    }

    /**
     * These fields are public, static and not final, so any code can read or replace them; reading
     * one before it is assigned yields null.
     */
    public static SystemVariableType $NEXT_PAGE;
    public static SystemVariableType $PREVIOUS_PAGE;
    public static SystemVariableType $FETCH_COUNT;
    public static SystemVariableType $FOUND;
    public static SystemVariableType $SAVED_WORK_EXISTS;
    public static SystemVariableType $COMMAND_STATUS;
    public static SystemVariableType $SYSTEM_DATE;
    public static SystemVariableType $SYSTEM_TIME;
    public static SystemVariableType $LANGUAGE;
    public static SystemVariableType $CURRENT_PAGE;
    public static SystemVariableType $NEXT_SEQUENCE_ID;
    public static SystemVariableType $FORMID;
    public static SystemVariableType $PROJECT;
    public static SystemVariableType $BATCH_MODE;
    public static SystemVariableType $DATABASE;
    public static SystemVariableType $SCANNED_IMAGES;
    public static SystemVariableType $USERVAR1;
    public static SystemVariableType $USERVAR2;
    public static SystemVariableType $USERVAR3;
    public static SystemVariableType $UFS_RETURN_URL;
    public static SystemVariableType $UFS_REQUEST_URL;
    public static SystemVariableType $UFS_SERVER_NAME;
    public static SystemVariableType $USER;
    public static SystemVariableType $SESSION_ID;
    public static SystemVariableType $FILE_NAME;
    public static SystemVariableType $FILE_NAME_USER;
    public static SystemVariableType $ROW_SELECTED;
    public static SystemVariableType $ROW_DELETED;
    public static SystemVariableType $ROW_INSERTED;
    public static SystemVariableType $ROW_EMPTY;
    public static SystemVariableType $BROWSER_SUPPORTS_JAVASCRIPT;
    public static SystemVariableType $BROWSER_SUPPORTS_COOKIES;
    public static SystemVariableType $BROWSER_SUPPORTS_STYLESHEETS;
    public static SystemVariableType $BROWSER_TYPE;
    public static SystemVariableType $PRESENTATION_USE_JAVASCRIPT;
    public static SystemVariableType $PRESENTATION_USE_POPUPS;
    public static SystemVariableType $PRESENTATION_USE_COLOUR;
    public static SystemVariableType $PRESENTATION_USE_STYLESHEETS;
    public static SystemVariableType $PRESENTATION_ZOOM_AMOUNT;
    public static SystemVariableType $SYSTEM_PREFERENCES_USE_JAVASCRIPT;
    public static SystemVariableType $SYSTEM_PREFERENCES_USE_POPUPS;
    public static SystemVariableType $SYSTEM_PREFERENCES_OPTION_COLOUR_BUTTON;
    public static SystemVariableType $SYSTEM_PREFERENCES_OPTION_ZOOM_BUTTON;
    public static SystemVariableType $GLOBAL_HTML_FORM;
    public static SystemVariableType $NEXT_STEP;
    public static SystemVariableType $PAUSE_COMPLETED;
    public static SystemVariableType $COMPLETION_STATE;
    public static SystemVariableType $CREATION_RESOURCE;
    public static SystemVariableType $OWNER_RESOURCE;
    public static SystemVariableType $OPENER_RESOURCE;
    public static SystemVariableType $CREATION_DATE;
    public static SystemVariableType $CREATION_TIME;
    public static SystemVariableType $WF_XXX_RESOURCE;
    public static SystemVariableType $WF_XXX_COMPLETION_STATE;
    public static SystemVariableType $WF_XXX_STATE;
    public static SystemVariableType $WF_XXX_PRIORITY;
    public static SystemVariableType $WF_XXX_CREATION_DATE;
    public static SystemVariableType $WF_XXX_CREATION_TIME;
    public static SystemVariableType $WF_TASK_ID;
    public static SystemVariableType $ESESSION_ID;
    public static SystemVariableType $ABORT_MESSAGE;
    public static SystemVariableType $ABORT_PAGE;
    public static SystemVariableType $SYSTEM_DATETIME;
    public static SystemVariableType $WEB_SERVICE_OPERATION;
    public static SystemVariableType $INTEGRATION_CALL_SOURCE;
    public static SystemVariableType $COMPONENT_PREFIX;
    public static SystemVariableType $SYSTEM_NAME;
    public static SystemVariableType $BACK_BUTTON_USED;
    public static SystemVariableType $BACK_BUTTON_FROM_PAGE;

    public static SystemVariableType $BACK_BUTTON_TO_PAGE;

    public static SystemVariableType $BACK_BUTTON_FROM_FORM;

    public static SystemVariableType $BACK_BUTTON_SUPPORTED;

    public static SystemVariableType $JMS_MESSAGE_ID;

    public static SystemVariableType $WF_JOB_ID;

    public static SystemVariableType $JMS_COLLABORATON_ID;

    public static SystemVariableType $SYSTEM_TIME_NOW;

    public static SystemVariableType $JOB_ID;

    public static SystemVariableType $BROWSER_IP_ADDRESS;

    /**
     * A new variable needs a field here and an instance assigned to it; nothing in this class
     * checks that its id differs from the others.
     */
    public static SystemVariableType $UPDATE_COUNT;

}
