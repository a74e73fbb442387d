/*
 * Holds shared constants for the designer client, nearly all of them compile-time String or int
 * literals, grouped by prefix into setting keys, command and parameter names, workflow commands,
 * function codes, relative image and help paths, and layout values. A few members are real
 * objects: an overlay Icon, two arrays and the font-size list. These are built when the class is
 * initialized, in the order they are written. The String and int constants are inlined into the
 * classes that use them, so reading them does not initialize this class. After changing a value,
 * every class that uses it must be recompiled to see the new text.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.CollectionUtil;
import com.jidesoft.swing.OverlayableUtils;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Every member is static and nothing depends on an instance, so callers refer to members through
 * the class name; an instance created through the implicit public constructor holds no state.
 */
public class DesignerConstants {

    /**
     * These three hold the key names, not the host, port or webapp values themselves. The values
     * are mixed-case words such as "ServerHost", so any comparison with a stored key is case
     * sensitive unless the caller chooses otherwise.
     */
    public static final String SERVER_HOST = "ServerHost";
    public static final String SERVER_PORT = "ServerPort";
    public static final String SERVER_WEBAPP = "ServerWebapp";

    /**
     * The value, "DeveloperModeAccessPrivileges", is longer than the field name suggests; only the
     * value matters to any string comparison, so the field can be renamed freely but the literal
     * cannot change without changing what every match sees.
     */
    public static final String DEVELOPER_MODE = "DeveloperModeAccessPrivileges";

    public static final String EBASE_WEBSITE_URL = "www.vendor-site.example";

    /**
     * The value has the type/subtype shape of a MIME type; the x- prefix marks a subtype outside
     * the registered set.
     */
    public static final String DESIGNER_CONTENT_TYPE = "application/x-designer";

    /**
     * The value "FORM" equals FUNCTION_FORM, so String.equals cannot tell the two apart where both
     * could appear in one place.
     */
    public static final String FORMPREFIX = "FORM";

    public static final String FORM_STATUS_BAR = "formStatusBar";

    /**
     * Like the server keys above, these are key names in camelCase, not the debug flag values.
     */
    public static final String HANDSHAKE_DEBUG = "handshakeDebug";
    public static final String WORKFLOW_API_SERVLET_DEBUG = "workflowApiServletDebug";
    public static final String TRIGGER_DEBUG = "triggerDebug";

    /**
     * The lower-case words match what Boolean.toString and String.valueOf(boolean) produce.
     * Boolean.parseBoolean ignores case, so "TRUE" parses as true, while equals against TRUE_WORD
     * would fail for it.
     */
    public static final String TRUE_WORD = "true";
    public static final String FALSE_WORD = "false";

    /**
     * Folded at compile time to 86400. An int product such as days * SECONDS_PER_DAY overflows
     * past 24855 days: 24855 * 86400 = 2,147,472,000 still fits, but 24856 * 86400 = 2,147,558,400
     * exceeds Integer.MAX_VALUE (2,147,483,647) and wraps negative unless one operand is widened
     * to long first.
     */
    public static final int SECONDS_PER_DAY = 60 * 60 * 24;

    /**
     * Three distinct upper-case identifiers; FIELDS_ON_PAGE is a separate string from FIELDS, so a
     * prefix check with startsWith("FIELDS") would match both.
     */
    public static final String FIELD_PANEL = "FIELDS";
    public static final String PAGE_PANEL = "PAGES";
    public static final String FIELDS_ON_PAGE_PANEL = "FIELDS_ON_PAGE";

    /**
     * Mixed-case label words. SAVE here is "Save" and COMMAND_SAVE is "SAVE"; equals treats them
     * as different and equalsIgnoreCase treats them as the same.
     */
    public static final String SAVE = "Save";
    public static final String OK = "OK";
    public static final String CANCEL = "Cancel";
    public static final String YES = "Yes";
    public static final String NO = "No";


    /**
     * The three single-letter codes are distinct from one another, so one char or string
     * comparison picks exactly one list kind.
     */
    public static final String STATIC_LIST = "S";
    public static final String DYNAMIC_LIST = "D";
    public static final String NO_LIST = "N";


    /**
     * "D" is the same value as DYNAMIC_LIST, so a bare "D" cannot by itself tell a display field
     * from a dynamic list; the context of the comparison has to separate them.
     */
    public static final String DISPLAY_FIELD = "D";

    public static final String DUPLICATE_NAME = "DUPLICATE_NAME";

    /**
     * "C" does not clash with the list codes S, D and N above.
     */
    public static final String CONTROL_FIELD = "C";

    /**
     * In this first command group each value is the field name without its COMMAND_ prefix, for
     * example COMMAND_TEXTS is "TEXTS". Later groups keep the prefix inside the value, so the
     * field name is not a safe guide to the literal text.
     */
    public static final String COMMAND_TEXTS = "TEXTS";
    public static final String COMMAND_RELATIVE_TEXTS = "RELATIVE_TEXTS";
    public static final String COMMAND_GET = "GET";
    public static final String COMMAND_CREATE = "CREATE";
    public static final String COMMAND_SAVE = "SAVE";
    public static final String COMMAND_RENAME = "RENAME";
    public static final String COMMAND_NEW_NAME = "NEW_NAME";
    public static final String COMMAND_BROWSE = "BROWSE";
    public static final String COMMAND_OPEN = "OPEN";
    public static final String COMMAND_TEST = "TEST";
    public static final String COMMAND_DELETE = "DELETE";
    public static final String COMMAND_CHECK = "CHECK";
    public static final String COMMAND_IMPORT = "IMPORT";
    public static final String COMMAND_IMPORT_SOURCE = "IMPORT_SOURCE";
    public static final String COMMAND_IMPORT_SAVE_TO = "IMPORT_SAVE_TO";
    public static final String COMMAND_SAVE_NEW = "SAVE_NEW";
    public static final String COMMAND_GET_NEW_ID = "GET_NEW_ID";
    public static final String COMMAND_LIST = "LIST";
    public static final String COMMAND_LIST_LOGS = "LIST_LOGS";
    public static final String COMMAND_LIST_NAME = "LIST_NAME";
    public static final String COMMAND_LIST_FROM_DATE = "LIST_FROM_DATE";
    public static final String COMMAND_LIST_TO_DATE = "LIST_TO_DATE";
    public static final String COMMAND_LIST_STATUS = "LIST_STATUS";
    public static final String COMMAND_GET_RESPONSE = "GET_RESPONSE";
    public static final String COMMAND_GET_REQUEST = "GET_REQUEST";
    public static final String COMMAND_GET_PARAMETERS = "GET_PARAMETERS";
    public static final String COMMAND_UPDATE_REQUEST = "UPDATE_REQUEST";
    public static final String COMMAND_UPDATE_STATUS = "UPDATE_STATUS";
    /**
     * The value is "GENERATE_NAME", without the SCRIPT part of the field name.
     */
    public static final String COMMAND_GENERATE_SCRIPT_NAME = "GENERATE_NAME";
    public static final String COMMAND_GET_SERVERDATA = "GET_SERVERDATA";
    public static final String COMMAND_GET_AUTHORISATIONS = "GET_AUTHORISATIONS";
    public static final String COMMAND_UPDATE = "UPDATE";
    public static final String COMMAND_GET_PDF_PAGE_SIZES = "GET_PDF_PAGE_SIZES";
    public static final String COMMAND_GET_BARCODE_TYPES = "GET_BARCODE_TYPES";
    public static final String COMMAND_IS_BARCODE_SUPPORTED = "IS_BARCODE_SUPPORTED";

    /**
     * COMMAND_EXPORT_SCANNING_CONFIG spells out CONFIGURATION in full in its value, so the value
     * is longer than the field name.
     */
    public static final String COMMAND_GET_DISPLAY_SIZE = "GET_DISPLAY_SIZE";
    public static final String COMMAND_EXPORT_SCANNING_CONFIG = "EXPORT_SCANNING_CONFIGURATION";
    public static final String COMMAND_CHECK_TEXTS = "CHECK_TEXTS";
    public static final String COMMAND_FORM_SUBMIT_ANTICIPATED = "FORM_SUBMIT_ANTICIPATED";
    /**
     * These three carry no COMMAND_ prefix, and their values equal their names.
     */
    public static final String BARCODE_TYPE = "BARCODE_TYPE";
    public static final String SCANNING_CONFIG_FILENAME = "SCANNING_CONFIG_FILENAME";
    public static final String DESTINATION_ID = "DESTINATION_ID";

    public static final String COMMAND_GET_REMOTE_COMPONENT_HOLDERS = "GET_REMOTE_COMPONENT_HOLDERS";
    public static final String COMMAND_GET_REMOTE_COMPONENT_HOLDER_COUNT = "GET_REMOTE_COMPONENT_HOLDER_COUNT";
    public static final String COMMAND_POPULATE_HOLDER = "POPULATE_HOLDER";
    public static final String COMMAND_CONVERT_LINK_HOLDERS_TO_EMBEDDED = "CONVERT_LINK_HOLDERS_TO_EMBEDDED";
    public static final String COMMAND_DEPLOY_CHANGES = "DEPLOY_CHANGES";
    /**
     * No COMMAND_ prefix; the value equals the name.
     */
    public static final String REDEPLOY_CANDIDATES = "REDEPLOY_CANDIDATES";

    public static final String COMMAND_GET_COMPONENT_TYPES = "GET_COMPONENT_TYPES";
    public static final String COMMAND_INSERT_COMPONENT = "INSERT_COMPONENT";

    public static final String COMMAND_GET_ASSOCIATIONS = "GET_ASSOCIATIONS";

    public static final String COMMAND_GET_LINKED_COMPONENTS = "GET_LINKED_COMPONENTS";

    /**
     * From here on most values keep the COMMAND_ prefix. These two also drop the WITH_TYPES part:
     * the values are "COMMAND_GET_IN_PARAMS" and "COMMAND_GET_OUT_PARAMS".
     */
    public static final String COMMAND_GET_IN_PARAMS_WITH_TYPES = "COMMAND_GET_IN_PARAMS";
    public static final String COMMAND_GET_OUT_PARAMS_WITH_TYPES = "COMMAND_GET_OUT_PARAMS";

    public static final String COMMAND_RELEASE = "COMMAND_RELEASE";
    public static final String PARAM_RELEASE_CANDIDATES = "PARAM_RELEASE_CANDIDATES";

    public static final String COMMAND_VALIDATE = "COMMAND_VALIDATE";

    /**
     * The value, "COMMAND_GET_UNRELEASED_ASSOCIATES", shares no wording with the field name after
     * COMMAND_GET_; code searching for the literal has to use that text.
     */
    public static final String COMMAND_GET_RELEASE_CANDIDATES = "COMMAND_GET_UNRELEASED_ASSOCIATES";
    /**
     * The value is "PARAM_AND_SAVE", not the field name.
     */
    public static final String PARAM_SAVE_IF_SUCCESS = "PARAM_AND_SAVE";

    public static final String COMMAND_GET_INTERACTIVE_TASKS = "COMMAND_GET_INTERACTIVE_TASKS";
    public static final String INCLUDE_NULL_ACTIVITY_TASKS = "INCLUDE_NULL_ACTIVITY_TASKS";
    public static final String PARAM_IS_INTERACTIVE = "PARAM_IS_INTERACTIVE";

    public static final String COMMAND_GET_LATEST_VERSION = "COMMAND_GET_LATEST_VERSION";

    public static final String COMMAND_GET_LATEST = "COMMAND_GET_LATEST";
    public static final String COMMAND_GET_NODE_ENACTMENTS_BY_NODE_ID = "COMMAND_GET_NODE_ENACTMENTS_BY_NODE_ID";
    public static final String COMMAND_GET_SPECIFIC_VERSION = "COMMAND_GET_SPECIFIC_VERSION";
    public static final String PARAM_SPECIFIC_VERSION = "PARAM_SPECIFIC_VERSION";
    public static final String COMMAND_OPEN_JOB_FOR_TEST = "COMMAND_OPEN_JOB_FOR_TEST";
    public static final String COMMAND_CANCEL_JOB = "COMMAND_CANCEL_JOB";

    /**
     * The value is "COMMAND_STEP_TEST", which reorders and changes the words of the name.
     */
    public static final String COMMAND_DO_STEP = "COMMAND_STEP_TEST";

    /**
     * Value "COMMAND_GET_NEXT" differs from the name COMMAND_CHECK_NEXT.
     */
    public static final String COMMAND_CHECK_NEXT = "COMMAND_GET_NEXT";
    public static final String COMMAND_ASSIGN_AND_OPEN_TASK = "COMMAND_ASSIGN_AND_OPEN_TASK";
    public static final String COMMAND_ASSIGN_TO = "COMMAND_ASSIGN_TO";
    /**
     * The value ends in TEST ("COMMAND_COMPLETE_TEST") while the name ends in TASK.
     */
    public static final String COMMAND_COMPLETE_TASK = "COMMAND_COMPLETE_TEST";
    public static final String COMMAND_GET_EXTANT_ESCALATORS = "COMMAND_GET_EXTANT_ESCALATORS";

    public static final String COMMAND_GET_PROCESS_ATTRIBUTES = "COMMAND_GET_PROCESS_ATTRIBUTES";
    public static final String COMMAND_GET_PROCESS_TABLE_NAMES = "COMMAND_GET_PROCESS_TABLE_NAMES";
    public static final String COMMAND_GET_PROCESS_TABLE_ATTRIBUTE = "COMMAND_GET_PROCESS_TABLE_ATTRIBUTE";
    /**
     * The doubled space before the equals sign is only whitespace and does not touch the value.
     */
    public static final String PARAM_PROCESS_TABLE_NAME  = "PARAM_PROCESS_TABLE_NAME";

    public static final String COMMAND_GET_AUDIT_TRAIL = "COMMAND_GET_AUDIT_TRAIL";
    public static final String COMMAND_GET_CANDIDATE_ACTORS = "COMMAND_GET_CANDIDATE_ACTORS";
    /**
     * The value is "COMMAND_CLEAR_AUDIT_TRAIL" rather than a form of the field name.
     */
    public static final String COMMAND_CLEAR_UP_AFTER_TEST_RUN = "COMMAND_CLEAR_AUDIT_TRAIL";
    public static final String COMMAND_REINSTATE_DELETED = "COMMAND_REINSTATE_DELETED";
    public static final String COMMAND_IS_DELETED = "COMMAND_IS_DELETED";
    public static final String COMMAND_UPDATE_NODE_STATES = "COMMAND_UPDATE_NODE_STATES";

    public static final String COMMAND_FIRE_ESCALATOR = "COMMAND_FIRE_ESCALATOR";

    /**
     * Two PARAM_ keys whose values equal their names.
     */
    public static final String PARAM_CLEAR_LATEST = "PARAM_CLEAR_LATEST";
    public static final String PARAM_REPLACE_LATEST = "PARAM_REPLACE_LATEST";

    public static final String PARAM_EXPORT_FOR_DEVELOPMENT = "PARAM_EXPORT_FOR_DEVELOPMENT";

    /**
     * The value is "COMPLETION_STATE", without the TASK_ part; the two keys after it keep their
     * full names as values.
     */
    public static final String TASK_COMPLETION_STATE = "COMPLETION_STATE";
    public static final String TASK_OUT_PARAMS = "TASK_OUT_PARAMS";
    public static final String PROCESS_IN_PARAMS = "PROCESS_IN_PARAMS";

    public static final String LINK = "LINK";

    public static final String COMPONENT_TO_INSERT = "COMPONENT_TO_INSERT";

    public static final String INSERT_POINT = "INSERT_POINT";

    public static final String NAME_PREFIX = "NAME_PREFIX";

    public static final String PARAM_CONTAINER_TYPE = "PARAM_CONTAINER_TYPE";

    /**
     * PARAM_KEY_0 and the PARAM_ keys after it have values equal to their names.
     */
    public static final String PARAM_KEY_0 = "PARAM_KEY_0";
    public static final String PARAM_PRINT_FORM_NAME = "PARAM_PRINT_FORM_NAME";
    public static final String PARAM_JOB_OPENER = "PARAM_JOB_OPENER";
    public static final String PARAM_LANGUAGE = "PARAM_LANGUAGE";
    public static final String PARAM_NODE_ID = "PARAM_NODE_ID";
    public static final String PARAM_FOR_JOB_ID = "PARAM_FOR_JOB_ID";

    public static final String COMMAND_GET_NON_WORKING_DAYS = "COMMAND_GET_NON_WORKING_DAYS";
    public static final String COMMAND_SAVE_NON_WORKING_DAYS = "COMMAND_SAVE_NON_WORKING_DAYS";


    /**
     * Named PARAM_ but the value starts with COMMAND_: "COMMAND_OPTIMISTIC_CONTROL". Any match on
     * the text has to use COMMAND_.
     */
    public static final String PARAM_OPTIMISTIC_CONTROL = "COMMAND_OPTIMISTIC_CONTROL";

    /**
     * Workflow command names; each value equals its field name, and none clashes with the earlier
     * COMMAND_ values because all of these start with WF_.
     */
    public static final String WF_COMMAND_PAUSE = "WF_COMMAND_PAUSE";
    public static final String WF_COMMAND_UNPAUSE = "WF_COMMAND_UNPAUSE";
    public static final String WF_COMMAND_ASSIGN = "WF_COMMAND_ASSIGN";
    public static final String WF_COMMAND_UNASSIGN = "WF_COMMAND_UNASSIGN";
    public static final String WF_COMMAND_FORCE_ASSIGN = "WF_COMMAND_FORCE_ASSIGN";
    public static final String WF_COMMAND_CANCEL = "WF_COMMAND_CANCEL";
    public static final String WF_COMMAND_SKIP = "WF_COMMAND_SKIP";
    public static final String WF_COMMAND_REEXECUTE = "WF_COMMAND_REEXECUTE";
    public static final String WF_COMMAND_SET_PRIORITY = "WF_COMMAND_SET_PRIORITY";

    public static final String WF_PARAM_REASON = "WF_PARAM_REASON";
    /**
     * The value is "WF_PARAM_RESOURCE", not ACTOR_ID; the two neighbouring WF_PARAM_ keys match
     * their names.
     */
    public static final String WF_PARAM_ACTOR_ID = "WF_PARAM_RESOURCE";
    public static final String WF_PARAM_PRIORITY = "WF_PARAM_PRIORITY";


    public static final String CHECK_EXISTENCE = "CHECK_EXISTENCE";
    /**
     * The value is "NEXT_SEQUENCE", without the GET_ part.
     */
    public static final String GET_NEXT_SEQUENCE = "NEXT_SEQUENCE";

    public static final String DOCUMENT = "DOCUMENT";

    public static final String CHECK_ACCESS = "CHECK_ACCESS";
    public static final String CHECK_CREATE_ACCESS = "CHECK_CREATE_ACCESS";

    public static final String LANGUAGE = "LANGUAGE";
    public static final String OBJECT = "OBJECT";


    // schema import commands
    public static final String COMMAND_SCHEMA_IMPORT_1 = "IMPORT1";
    /**
     * These values drop the COMMAND_SCHEMA_ part of the names. IMPORT2A and IMPORT3A are distinct
     * strings from IMPORT2 and IMPORT3, so an equals test on one never matches the other, but a
     * startsWith("IMPORT2") test would match both.
     */
    public static final String COMMAND_SCHEMA_IMPORT_2 = "IMPORT2";
    public static final String COMMAND_SCHEMA_IMPORT_2A = "IMPORT2A";
    public static final String COMMAND_SCHEMA_IMPORT_3 = "IMPORT3";
    public static final String COMMAND_SCHEMA_IMPORT_3A = "IMPORT3A";
    public static final String COMMAND_SCHEMA_IMPORT_SINGLE_DBSOURCE = "IMPORT_SINGLE_DBSOURCE";
    public static final String COMMAND_SCHEMA_IMPORT_SINGLE_SPSOURCE = "IMPORT_SINGLE_SPSOURCE";
    /**
     * The value abbreviates PARAMETERS to "PARMS".
     */
    public static final String COMMAND_SCHEMA_IMPORT_PARAMETERS = "IMPORT_PARMS";
    public static final String COMMAND_SCHEMA_USE_TEST_CONNECTION= "USE_TEST_CONNECTION";
    public static final String COMMAND_GET_UNIQUE_KEY_INFO= "GET_UNIQUE_KEY_INFO";

    public static final String COLUMN_TYPES = "COLUMN_TYPES";
    public static final String DBMS_INFO = "DBMS_INFO";
    public static final String COMMAND_VALIDATE_JDBC_DRIVER = "VALIDATE_JDBC_DRIVER";
    public static final String SUBMIT_SQL = "SUBMIT_SQL";
    /**
     * These keys have short values unlike their names: "SCHEMA", "TYPE", "SEL" and "SF". The short
     * forms have to be used wherever the literal is compared.
     */
    public static final String SELECTED_SCHEMA = "SCHEMA";
    public static final String SELECTED_IMPORT_TYPE = "TYPE";
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String TABLE_SELECTIONS = "SEL";
    public static final String SOURCE_WITH_FIELDS = "SF";

    public static final String HELP = "HELP";



    public static final String RUN_FORM = "RUN_FORM";
    public static final String GET_INSTALLATION_PREFERENCES = "GET_INSTALLATION_PREFERENCES";

    /**
     * The value "LIBRARY" differs from the field name, which ends in PROJECT_ID; GLOBAL_PROJECT_ID
     * follows the same pattern.
     */
    public static final String LIBRARY_PROJECT_ID = "LIBRARY";
    public static final String GLOBAL_PROJECT_ID = "GLOBAL";

    public static final String FIRST_PAGE = "FIRST_PAGE";

    public static final String COMPONENT_TYPE = "COMPONENT_TYPE";

    // imagery

    public static final String IMAGE_ALPHA_SORT = "images/alpha_sort.gif";
    /**
     * Image paths are relative, have no leading slash and sit mostly under images/. Several fields
     * point at the same file, so replacing that file changes every field that names it; to give
     * one action its own image, change only that field's value.
     */
    public static final String IMAGE_PROPERTIES = "images/Edit24.gif";
    public static final String IMAGE_ACTIONS = "images/actions.gif";
    public static final String STYLE_IMAGE = "images/style.png";
    public static final String HTML_TAG_PROPERTIES_IMAGE = "images/htmlTagProperties.png";
    public static final String IMAGE_LOAD_PROPERTY_SET_IMAGE = "images/loadPropertySet.png";
    public static final String IMAGE_LINK_PROPERTY_SET_IMAGE = "images/link_icon.png";
    public static final String IMAGE_SAVE_PROPERTY_SET_IMAGE = "images/savePropertySet.png";
    public static final String IMAGE_CONVERT_LOCAL_PROPERTY_SET_IMAGE = "images/copyLocalPropertySet.png";
    public static final String IMAGE_REVERT_STYLE_IMAGE ="images/revert_style.png";
    public static final String IMAGE_RESET_TO_SYSTEM_IMAGE ="images/reset_system.png";
    public static final String IMAGE_DEPLOY = "images/deploy.gif";
    /**
     * Same file as IMAGE_ROW_DELETE below, "images/remove.gif".
     */
    public static final String IMAGE_DELETE = "images/remove.gif";
    public static final String IMAGE_ADD = "images/add.gif";
    public static final String IMAGE_CONVERT_LINK_TO_EMBED = "images/linktoembed.gif";

    public static final String IMAGE_INSERT_PAGE_COMPONENT = "images/componenticon.gif";
    public static final String IMAGE_INSERT_TABLE_COLUMN = "images/columnicon.gif";

    public static final String IMAGE_ROW_DELETE = "images/remove.gif";    
    /**
     * "images/Add24.gif" is shared by IMAGE_INSERT, IMAGE_NEW and IMAGE_ADD_PAGE.
     */
    public static final String IMAGE_INSERT = "images/Add24.gif";

    public static final String IMAGE_ROW_INSERT = "images/RowInsertAfter24.gif";
    public static final String IMAGE_SHOWPAGE = "images/History24.gif";
    public static final String IMAGE_IMPORT = "images/Import24.gif";
    public static final String IMAGE_DEPLOYIMPORT = "images/deployimport.gif";
    public static final String IMAGE_UFS = "images/UFSLogo.png";
    public static final String IMAGE_NEW = "images/Add24.gif";
    public static final String IMAGE_ADD_PAGE = "images/Add24.gif";
    public static final String IMAGE_ADD_PRINT_FORM = "images/addPrintForm.gif";
    public static final String IMAGE_MANAGE_PRINT_FORMS = "images/managePrintForms.gif";
    /**
     * Shares "images/componenticon.gif" with IMAGE_INSERT_PAGE_COMPONENT and IMAGE_COMPONENTICON.
     */
    public static final String IMAGE_ADD_FIELDS_ONLY_COMPONENT = "images/componenticon.gif"; 
    public static final String IMAGE_SAVE = "images/Save24.gif";
    public static final String IMAGE_RUNFORM = "images/Host24.gif";
    public static final String IMAGE_CONNECTION_WIZARD = "images/wizard_wand.png";
    public static final String IMAGE_LARGE_WIZARD = "images/wizard_large.jpg";
    public static final String IMAGE_CREATE_INTEGRATION = "images/integration.gif";
    public static final String IMAGE_FIELD_GROUPS = "images/fieldgroup.gif";
    public static final String IMAGE_TEXTS = "images/maintaintext.gif";
    public static final String IMAGE_MAPPINGS = "images/fieldmap.gif";
    public static final String IMAGE_PARAMETERS = "images/AlignJustify24.gif";
    public static final String IMAGE_BUTTON = "images/Stop24.gif";
    public static final String IMAGE_CHANGE_COLUMN = "images/changecolumn.gif";
    public static final String IMAGE_CREATE_RESOURCE = "images/Export24.gif";
    public static final String IMAGE_SPLASH = "images/splash_img_trans.gif";
    public static final String IMAGE_GETTING_STARTED = "images/spmprot.gif";
    public static final String IMAGE_HELP = "images/help24.gif";

    public static final String IMAGE_NOTES_EMPTY = "images/pencil_empty.gif";
    public static final String IMAGE_NOTES_FULL = "images/pencil_full.gif";    
    public static final String IMAGE_WIZARD = "images/wizard.gif";

    public static final String IMAGE_FORMICON = "images/formicon.gif";
    public static final String IMAGE_FORMICON_SMALL = "images/formicon_13.gif"; 

    public static final String IMAGE_COMPONENTICON = "images/componenticon.gif";

    public static final String IMAGE_DATABASERESOURCEICON = "images/databaseresourceicon.gif";
    /**
     * Points at the same file as IMAGE_DATABASERESOURCEICON, so the two resource kinds look the
     * same wherever these paths are shown.
     */
    public static final String IMAGE_STOREDPROCEDURERESOURCEICON = "images/databaseresourceicon.gif";    
    public static final String IMAGE_EXPORTSCANNINGCONFIGICON = "images/exportscanningconfigicon.gif";
    public static final String IMAGE_EMAILRESOURCEICON = "images/emailresourceicon.gif";
    public static final String IMAGE_PRINTRESOURCEICON = "images/printresourceicon.gif";
    /**
     * "refresh-icon.png" is a different file from "refreshicon.gif", which IMAGE_REFRESH_VIEW and
     * IMAGE_REVERT_ICON use.
     */
    public static final String IMAGE_REFRESH_ICON = "images/refresh-icon.png";
    public static final String IMAGE_XMLRESOURCEICON = "images/xmlresourceicon.gif";
    public static final String IMAGE_DATABASEICON = "images/databaseicon.gif";
    public static final String IMAGE_SCRIPTICON = "images/scripticon.gif";
    public static final String IMAGE_MESSAGESICON = "images/messagesicon.png";    
    public static final String IMAGE_MQICON = "images/mqresource.png";

    public static final String IMAGE_STATICLISTICON = "images/staticlisticon.gif";
    public static final String IMAGE_DYNAMICLISTICON = "images/dynamiclisticon.gif";
    public static final String IMAGE_BUSINESSVIEWICON = "images/businessviewicon.gif";
    public static final String IMAGE_TEMPLATEICON = "images/templateicon.gif";
    public static final String IMAGE_MASTERPAGEICON = "images/masterpageicon.gif";
    public static final String IMAGE_DEFAULTICON = "images/defaulticon.gif";
    public static final String IMAGE_CUSTOMRESOURCEICON = "images/customresource.png";

    public static final String IMAGE_SEQUENCESICON = "images/sequences.png";
    public static final String IMAGE_BATCHADMINICON = "images/batchadmin.png";
    public static final String IMAGE_SCHEDULEDTASKICON = "images/scheduledtask.png";
    public static final String IMAGE_SHAREDTEXTSICON = "images/sharedtexts.png";
    public static final String IMAGE_SYSTEMTEXTSICON = "images/systemtexts.png";

    public static final String IMAGE_METADATICON = "images/metadata.gif";

    /**
     * IMAGE_TICK reuses the metadata image and IMAGE_CROSS reuses the script image, so these pairs
     * show the same pictures.
     */
    public static final String IMAGE_TICK = "images/metadata.gif";
    public static final String IMAGE_CROSS = "images/scripticon.gif";

    public static final String IMAGE_PROCESS = "images/processInTree.gif";
    public static final String IMAGE_SYSTEM_ACTIVITY="images/systemActivityInTree.gif";
    public static final String IMAGE_INTERACTIVE_ACTIVITY="images/interactiveActivityInTree.gif";

    /**
     * Same paths as IMAGE_MOVE_UP_ICON and IMAGE_MOVE_DOWN_ICON further down.
     */
    public static final String IMAGE_MOVEUP = "images/moveUpIcon.gif";
    public static final String IMAGE_MOVEDOWN = "images/moveDownIcon.gif";

    public static final String IMAGE_WEB_SERVICES = "images/web_application.gif";

    public static final String IMAGE_SERVICEICON = "images/systemservice.png";

    public static final String IMAGE_INTEGRATIONICON= "images/service.gif";

    public static final String IMAGE_RESOURCE_FIELDICON= "images/field16.gif";

    public static final String IMAGE_TABLE_ICON = "images/tableicon2.gif"; 
    public static final String IMAGE_TABLE_FROM_COMPONENT_ICON = "images/tableFromComp.gif";

    public static final String IMAGE_FIELD_ICON = "images/field.png";
    public static final String IMAGE_FIELD_FROM_COMPONENT_ICON = "images/fieldFromComp.png";    

    public static final String IMAGE_TABLE_COLUMN_ICON = "images/tablecol.png";
    public static final String IMAGE_TABLE_COLUMN_FROM_COMPONENT_ICON = "images/tablecolFromComp.png";    

    public static final String IMAGE_FIELDS_WIZARD_ICON = "images/defaultfieldicon.gif";

    public static final String IMAGE_PAGE_ICON = "images/page.gif";
    public static final String IMAGE_PAGE_FROM_COMPONENT_ICON = "images/pageFromComp.gif";    

    public static final String IMAGE_CUT_ICON = "images/cuticon.gif";
    public static final String IMAGE_COPY_ICON = "images/copy16.gif";
    public static final String IMAGE_PASTE_ICON = "images/paste16.gif";
    public static final String IMAGE_PDF_ICON = "images/pdf.png";

    public static final String IMAGE_MANAGE_LAYOUT = "images/manage_layout.gif";
    public static final String IMAGE_INCREASE_FONT = "images/increaseFont.gif";
    public static final String IMAGE_DECREASE_FONT = "images/decreaseFont.gif";
    public static final String IMAGE_RESET_FONT = "images/resetFont.gif";
    public static final String IMAGE_SYNC_SELECT = "images/synced.gif";    
    public static final String IMAGE_DESIGNER_VIEW = "images/hidden_fields.gif";

    public static final String IMAGE_STYLE_SHEET_ICON = "images/stylesheeticon.gif";
    public static final String IMAGE_MOVE_UP_ICON = "images/moveUpIcon.gif";
    public static final String IMAGE_MOVE_DOWN_ICON = "images/moveDownIcon.gif";

    /**
     * Shares "images/textfieldicon.gif" with IMAGE_INSERT_TEXT_FIELD.
     */
    public static final String IMAGE_RENAME_ICON = "images/textfieldicon.gif";
    /**
     * Shares "images/refreshicon.gif" with IMAGE_REFRESH_VIEW.
     */
    public static final String IMAGE_REVERT_ICON = "images/refreshicon.gif";

    public static final String IMAGE_PROPERTY_SET = "images/propertyset.png";
    public static final String IMAGE_PROPERTY_SET_DEFAULT = "images/propertyset_default.png";
    public static final String IMAGE_PROPERTY_SET_NOT_LINKED = "images/propertyset_notlinked.png";
    public static final String IMAGE_FILTER = "images/psfilter.png";
    public static final String IMAGE_EXPAND = "images/expand.png";
    public static final String IMAGE_CONTRACT = "images/contract.png";

    public static final String IMAGE_GETTING_STARTED_ICON = "images/welcome_icon.gif";

    public static final String IMAGE_SEARCH = "images/search.gif";
    public static final String IMAGE_QUICK_SEARCH = "images/quickSearch.gif";
    public static final String IMAGE_INFORMATION = "images/information.png";
    public static final String IMAGE_VALIDATE_ICON = "images/validateicon.gif";
    public static final String IMAGE_SCRIPT_ASSISTANT = "images/scptwiz.gif";

    public static final String IMAGE_SCRIPT_CONTENT_TYPE = "images/script_icon.png";
    public static final String IMAGE_GENERATE_FROM_WSDL = "images/wsdl.gif";
    public static final String IMAGE_IMPORT_XSD = "images/importfromxsd.gif";
    public static final String IMAGE_SECURITY = "images/security.png";
    public static final String IMAGE_WS_ADDRESS = "images/address-icon.png";
    public static final String IMAGE_WS_OPERATION = "images/operation.gif";

    public static final String IMAGE_WEB_RESOURCES = "images/webresources.png";
    public static final String IMAGE_IMPORT_WSDL = "images/importfromwsdl.gif";
    public static final String IMAGE_INTEGRATION_RES_WIZ = "images/integrationwiz.gif";
    public static final String IMAGE_VIEW_SOURCE = "images/viewsource.png";

    /**
     * The only image held as an Icon instead of a path, and it sits under icons/ rather than
     * images/. It is not a compile-time constant, so it is built by the JIDE OverlayableUtils
     * lookup when this class is initialized; that happens on first use of a non-constant member
     * such as this field, the arrays or getFontSizes.
     */
    public static final Icon IMAGE_ATTENTION = OverlayableUtils.getPredefinedOverlayIcon("icons/overlay_attention.png");

    // VIEW ICONS

    public static final String IMAGE_INSERT_FIELDS = "images/defaultfieldicon.gif";
    /**
     * Shares its file with IMAGE_RENAME_ICON, and IMAGE_INSERT_FIELDS above shares its file with
     * IMAGE_FIELDS_WIZARD_ICON.
     */
    public static final String IMAGE_INSERT_TEXT_FIELD = "images/textfieldicon.gif";
    public static final String IMAGE_INSERT_TEXT_AREA = "images/textareaicon.gif";

    public static final String IMAGE_INSERT_YES_NO_FIELD = "images/yesnoicon.gif";
    public static final String IMAGE_INSERT_BOOLEAN_FIELD = "images/booleanicon.gif";
    public static final String IMAGE_INSERT_CHOICE_FIELD = "images/choiceicon.gif";
    public static final String IMAGE_INSERT_RADIO_FIELD = "images/radioicon.gif";
    public static final String IMAGE_INSERT_PASSWORD = "images/passwordicon.gif";
    public static final String IMAGE_INSERT_HYPERLINK = "images/hyperlinkicon.gif";

    public static final String IMAGE_INSERT_TABLE = "images/tableicon.gif";
    public static final String IMAGE_INSERT_ADDRESS = "images/addressicon.gif";

    public static final String IMAGE_GROUP_FIELDS = "images/groupicon.gif";
    public static final String IMAGE_UNGROUP_FIELDS = "images/ungroupicon.gif";

    public static final String IMAGE_INSERT_BUTTON = "images/buttonicon.gif";
    public static final String IMAGE_INSERT_PRINT_BUTTON = "images/printbuttonicon.gif";

    public static final String IMAGE_TOGGLE_HIDDEN_FIELDS = "images/hiddenfieldsicon.gif";
    /**
     * Each toggle pair has a normal image and a "-X" file for the selected state, so both files of
     * a pair need to exist.
     */
    public static final String IMAGE_TOGGLE_HIDDEN_FIELDS_SEL = "images/hiddenfieldsicon-X.gif";

    public static final String IMAGE_TOGGLE_UNSET_TEXTS = "images/unsettextsicon.gif";
    public static final String IMAGE_TOGGLE_UNSET_TEXTS_SEL = "images/unsettextsicon-X.gif";

    public static final String IMAGE_EXPAND_VIEW = "images/expandicon.gif";
    public static final String IMAGE_SHRINK_VIEW = "images/shrinkicon.gif";

    public static final String IMAGE_REFRESH_VIEW = "images/refreshicon.gif";

    public static final String IMAGE_REFRESH_PRINT_GEOMETRY = "images/printgeoicon.gif";
    public static final String IMAGE_PAGE_SETUP = "images/setpagesizeicon.gif";
    public static final String IMAGE_BAR_CODE = "images/setbarcodeicon.gif";

    public static final String IMAGE_REFERENCE = "images/ref.gif";

    // FORM TAB ICONS

    public static final String IMAGE_TREE = "images/tree.gif";
    public static final String IMAGE_OUTLINE_VIEW = "images/outlineView.gif";
    /**
     * Same file as IMAGE_PROPERTIES, "images/Edit24.gif".
     */
    public static final String IMAGE_PROPERTIES_VIEW = "images/Edit24.gif";
    public static final String IMAGE_FIELDS_VIEW = "images/fieldsView.gif";
    public static final String IMAGE_PAGES_VIEW = "images/pagesView.gif";
    public static final String IMAGE_PAGES_FROM_COMPONENT_VIEW = "images/pagesFromComp.gif";    
    public static final String IMAGE_PALETTE_VIEW = "images/paletteView.gif";
    public static final String IMAGE_UNDO = "images/undoicon.gif";
    public static final String IMAGE_REDO = "images/redoicon.gif";
    public static final String IMAGE_DROPDOWN_ARROW = "images/sortedDescending.gif";

    /**
     * These two live in the images/ctrls/ subfolder, unlike the other images.
     */
    public static final String IMAGE_TABLE_COLUMN = "images/ctrls/tablecolctrl.png";
    public static final String IMAGE_TABLE_PAGE = "images/ctrls/tablepagectrl.png";
    public static final String IMAGE_UNDO_HISTORY = "images/undoHistory.gif";

    public static final String IMAGE_DEFAULTABLE_ICON = "images/template_property.gif";
    public static final String IMAGE_LOCAL_ICON = "images/local_property.gif";

    public static final String IMAGE_FORM_OVERRIDE_ICON = "images/formproperty.png";
    public static final String IMAGE_CONTAINER_STYLE_ICON = "images/containerstyle.png";
    public static final String IMAGE_CONTAINER_STYLE_LOCAL_ICON = "images/containerstyle_local.png";

    public static final String IMAGE_CREATE_DYNAMIC_LIST = "images/dynamiclistwiz.gif";

    /**
     * Three limits that nothing here ties together. For example, a 60-character name is over
     * NAME_FIELD_MAX_LENGTH (50) but within NAME_FIELD_SEGMENT_MAX_LENGTH (100) and
     * NAME_FIELD_MAX_LENGTH_DB (255), so which one a check uses decides the outcome.
     */
    public static final int NAME_FIELD_MAX_LENGTH = 50;
    public static final int NAME_FIELD_SEGMENT_MAX_LENGTH = 100;
    public static final int NAME_FIELD_MAX_LENGTH_DB = 255;

    /**
     * Function codes whose values match their names without the FUNCTION_ prefix, with one
     * exception below. "FORM" here is also the value of FORMPREFIX.
     */
    public static final String FUNCTION_FORM = "FORM";
    public static final String FUNCTION_COMPONENT = "COMPONENT";
    public static final String FUNCTION_SCRIPT = "SCRIPT";
    public static final String FUNCTION_CLIENT_SCRIPT = "CLIENT_SCRIPT";
    public static final String FUNCTION_DATABASE ="DATABASE";
    public static final String FUNCTION_BUSINESS_VIEW ="BUSINESS_VIEW";
    public static final String FUNCTION_DATABASE_RESOURCE ="DATABASE_RESOURCE";
    public static final String FUNCTION_STORED_PROCEDURE_RESOURCE ="STORED_PROCEDURE_RESOURCE";    
    public static final String FUNCTION_EMAIL_RESOURCE ="EMAIL_RESOURCE";
    public static final String FUNCTION_CUSTOM_RESOURCE ="CUSTOM_RESOURCE";
    /**
     * The value is "PRINTING_RESOURCE", while the name says PRINT; this is the one FUNCTION_ code
     * whose value is not the name minus its prefix.
     */
    public static final String FUNCTION_PRINT_RESOURCE ="PRINTING_RESOURCE";
    public static final String FUNCTION_MQ_RESOURCE ="MQ_RESOURCE";
    public static final String FUNCTION_STATIC_LIST ="STATIC_LIST";
    public static final String FUNCTION_TEMPLATE ="TEMPLATE";
    public static final String FUNCTION_MASTER_PAGE ="MASTER_PAGE";
    public static final String FUNCTION_MESSAGE ="MESSAGE";
    public static final String FUNCTION_DYNAMIC_LIST ="DYNAMIC_LIST";
    public static final String FUNCTION_PROJECT="PROJECT";
    public static final String FUNCTION_RESOURCE ="RESOURCE";
    public static final String FUNCTION_FUNCTION ="FUNCTION";
    public static final String FUNCTION_SEQUENCE ="SEQUENCE";
    public static final String FUNCTION_BATCH_ADMIN ="BATCH_ADMIN";
    /**
     * The three workflow codes keep WF_ in their values and carry no space around the equals sign,
     * which does not affect the values.
     */
    public static final String FUNCTION_WF_PROCESS="WF_PROCESS";
    public static final String FUNCTION_WF_INTERACTIVE_ACTIVITY="WF_INTERACTIVE_ACTIVITY";
    public static final String FUNCTION_WF_SYSTEM_ACTIVITY="WF_SYSTEM_ACTIVITY";
    public static final String FUNCTION_RESOURCE_DATA="RESOURCE_DATA";

    public static final String FUNCTION_WEB_SERVICE="WEB_SERVICE";
    public static final String FUNCTION_INTEGRATION_FORM="INTEGRATION_FORM";

    /**
     * The labels sit at indexes 0 "Full width", 1 "Left" and 2 "Right". If a caller keeps an index
     * instead of the label, reordering the array changes what that index means. final fixes only
     * the array reference; an element written by any caller is seen by all others.
     */
    public static final String[] COLUMN_CHOICES = new String[]{"Full width", "Left", "Right"};
                                                 
    /**
     * Three shades from light to darker: white (255,255,255), a grey of 225 on each channel, and
     * Color.lightGray (192,192,192). Like COLUMN_CHOICES, the array is shared and its elements can
     * be overwritten by any caller.
     */
    public static final Color[] FIELD_ON_PAGE_BGCOLOURS = new Color[] {Color.white, new Color(225,225,225), Color.lightGray};

    // Sizes + Dimensions

    public static final int SPLIT_DIVIDER_WIDTH = 5;

    /**
     * The marker is two characters long, so code that steps past it needs its length, 2, not 1.
     */
    public static final String REPLACEMENT_START_STRING = "&&";

    // Misc

    public static final String FILE_PREFERENCES = "properties/preferences.properties";
    /**
     * Relative file paths under properties/, and SESSION_DIRECTORY is a bare folder name; none
     * carries a leading separator, so each is resolved against whatever base directory the caller
     * joins it to.
     */
    public static final String FILE_REPOSITORY_PREFERENCES = "properties/reppref.properties";
    public static final String SESSION_DIRECTORY = "sessions";

    /**
     * HELP_DIRECTORY is "doc" and most page paths start with "doc/", while HELP_INDEX and
     * HELP_SEARCH have no folder.
     */
    public static final String HELP_INDEX = "index.htm";
    public static final String HELP_GETTING_STARTED = "doc/getting_started.htm";
    public static final String HELP_SEARCH = "search.jsp";
    public static final String HELP_DIRECTORY = "doc";
    public static final String HELP_FORM_PROPERTIES = "doc/Form_Properties.htm";
    public static final String HELP_STYLE_TEXTS = "doc/Styling_Properties_Texts.htm";
    public static final String HELP_STYLE_BACKGROUND = "doc/Styling_Properties_Background.htm";
    public static final String HELP_STYLE_BORDER = "doc/Styling_Properties_Border.htm";
    public static final String HELP_STYLE_GAP = "doc/Styling_Properties_Gap.htm";
    public static final String HELP_STYLE_NAVICONS = "doc/Styling_Properties_NavigationIcons.htm";    
    public static final String HELP_STYLE_POPUP = "doc/Styling_Properties_Popup.htm";
    public static final String HELP_STYLE_PADDINGMARGIN = "doc/Styling_Properties_PaddingMargin.htm";
    public static final String HELP_STYLE_IMAGE = "doc/Styling_Properties_Image.htm";    
    public static final String HELP_HORIZONTAL_BOX_LAYOUT = "doc/Horizontal_Box_Layout.htm";
    public static final String HELP_COLUMN_LAYOUT = "doc/Column_Layout.htm";
    public static final String HELP_FLOW_LAYOUT = "doc/Flow_Layout.htm";
    public static final String HELP_FIELD_GRID_LAYOUT = "doc/Field_Grid_Layout.htm";
    public static final String HELP_VERTICAL_BOX_LAYOUT = "doc/Vertical_Box_Layout.htm";
    public static final String HELP_HORIZONTAL_BOX_LAYOUT_OVERRIDE = "doc/Horizontal_Box_Layout_Override.htm";
    public static final String HELP_VERTICAL_BOX_LAYOUT_OVERRIDE = "doc/Vertical_Box_Layout_Override.htm";
    public static final String HELP_COLUMN_LAYOUT_OVERRIDE = "doc/Column_Layout_Override.htm";
    public static final String HELP_FIELD_GRID_LAYOUT_OVERRIDE = "doc/Field_Grid_Layout_Override.htm";
    /**
     * This entry and the two below it have no "doc/" segment. As a result
     * HELP_CLIENT_SCRIPT_CONFIG_DIALOG and HELP_ADD_CLIENT_SCRIPT differ as strings even though
     * they end in the same file name.
     */
    public static final String HELP_PROPERTY_SETS = "Property_Sets.htm";
    public static final String HELP_STYLE_SHEET_CONFIG_DIALOG = "Style_Sheet_Configuration_Dialog.htm";
    public static final String HELP_CLIENT_SCRIPT_CONFIG_DIALOG = "Client_Script_Configuration_Dialog.htm";
    public static final String HELP_ADD_CLIENT_SCRIPT = "doc/Client_Script_Configuration_Dialog.htm";
    /**
     * Same page as HELP_ADD_CLIENT_SCRIPT plus a "#Add_External_Script" fragment, which points at
     * an anchor inside that page.
     */
    public static final String HELP_ADD_EXT_CLIENT_SCRIPT = "doc/Client_Script_Configuration_Dialog.htm#Add_External_Script";


    /**
     * Declared long, unlike the int sizes above, so sums or differences with other long values
     * stay in long arithmetic.
     */
    public static final long MOUSE_DOUBLE_CLICK_TIME = 800;

    // hyperlink display settings
    public static final Color HYPERLINK_DISPLAY_COLOUR = Color.blue;
    /**
     * Swing renders a label text that starts with "<html>" as HTML, so HYPERLINK_PREFIX + "Click
     * me" + HYPERLINK_SUFFIX gives "<html><p color=blue><u>Click me</u></p></html>", shown blue
     * and underlined. The blue written here and HYPERLINK_DISPLAY_COLOUR are separate values and
     * have to be changed together to stay alike.
     */
    public static final String HYPERLINK_PREFIX = "<html><p color=blue><u>";
    public static final String HYPERLINK_SUFFIX = "</u></p></html>";
    /**
     * The text placed between the prefix and suffix when no other text is given.
     */
    public static final String DEFAULT_HYPERLINK_DISPLAY_TEXT = "Click me";


    /**
     * Twelve sizes in ascending order: 8 to 28 in steps of 2, then 36. This field must stay above
     * fontSizes, because static fields are set in textual order; an array is not a compile-time
     * constant, so it would still be null when makeIntegerArray reads it.
     */
    private static final int[] iFontSizes = {8, 10, 12 , 14, 16, 18, 20, 22, 24, 26, 28, 36};
    /**
     * Built once by CollectionUtil.makeIntegerArray from iFontSizes during class initialization.
     * Later edits to iFontSizes do not reach it.
     */
    private static final Integer[] fontSizes =  CollectionUtil.makeIntegerArray(iFontSizes);

    /**
     * Returns the same array object on every call, so an element written by one caller is seen by
     * every later caller and by this class.
     */
    public static Integer[] getFontSizes() {
        return fontSizes;
    }

}
