/*
 * Holds the designer client's English display strings as public static constants. They cover words
 * naming element kinds, labels for tree nodes, menu, button and tooltip texts, numbered messages,
 * dialog titles and headings, and a few String arrays that feed choice lists and tab strips. Every
 * field is declared final and there are no methods, so there is no call order or shared state;
 * callers simply read the values. Messages mark argument slots in one of two styles, a bare $
 * identified only by its position in the text or an indexed {0}, {1}. Several texts are fragments
 * with deliberate leading or trailing spaces, meant to be joined with other strings.
 */
package com.evvalio.ufs.designer.client;

/**
 * No constructor is declared, so the compiler supplies a public no-argument one. An instance would
 * carry nothing, because every member is static.
 */
public class DesignerTexts {

    /**
     * Each String here is static, final and initialised from a literal, which makes it a
     * compile-time constant. javac copies such values into every class that reads them, so a
     * changed text only shows up in callers that are recompiled; a stale class keeps the old
     * words. The _WORD constants are short nouns for element kinds. They suit the $ slots of
     * messages such as MESSAGE_15, or the end of prefixes such as TOOLTIP_DELETE_THE_.
     */
    public final static String COMPONENT_WORD = "Component";
    public final static String FORM_WORD = "Form";
    public final static String PAGE_WORD = "Page";
    public final static String SCRIPT_WORD = "Script";
    /**
     * CLIENT_SCRIPT_WORD and CLIENT_SCRIPTS_WORD form a singular and plural pair, as do
     * STYLE_SHEET_WORD and STYLE_SHEETS_WORD. Choose the constant by count rather than appending
     * an "s" to the singular, because not every kind has a plural constant here.
     */
    public final static String CLIENT_SCRIPT_WORD = "Client Script";
    public final static String CLIENT_SCRIPTS_WORD = "Client Scripts";
    public final static String DATABASE_WORD = "Database";
    public final static String EMAIL_WORD = "Email";
    public final static String MQ_WORD = "MQ";
    public final static String PRINT_WORD = "Print";
    public final static String STORED_PROCEDURE_WORD = "Stored Procedure";
    public final static String CUSTOM_WORD = "Custom";
    public final static String XML_WORD = "XML";
    public final static String WEB_SERVICES_WORD = "Web Services";
    /**
     * The switch from "final static" to "static final" is only modifier order, which Java ignores.
     * STATIC_LIST_WORD holds "List", the same text as DYNAMIC_LIST_WORD, so the displayed word
     * alone does not show which kind of list is meant. The _LOCK_WORD pair further down is where
     * the two kinds get distinct strings.
     */
    public static final String STATIC_LIST_WORD = "List";
    public static final String MASTER_PAGE_WORD = "Master Page";
    public static final String WF_PROCESS_WORD = "Workflow Process";
    public static final String WF_INTERACTIVE_ACTIVITY_WORD = "Interactive Activity";
    public static final String WF_SYSTEM_ACTIVITY_WORD = "System Activity";
    /**
     * Identical in text to STATIC_LIST_WORD. Equal string literals are interned to one instance,
     * so neither equals() nor == can tell which of the two fields supplied a value.
     */
    public static final String DYNAMIC_LIST_WORD = "List";
    /**
     * Unlike its singular neighbours, MESSAGE_WORD is plural, "Messages", and equals
     * TREE_MESSAGES. SEQUENCE_WORD is also plural and equals TREE_SEQUENCES, so either pair
     * compares equal as text.
     */
    public static final String MESSAGE_WORD = "Messages";
    public static final String RESOURCE_WORD = "Resource";
    public static final String TEMPLATE_WORD = "Template";
    public static final String PRESENTATION_TEMPLATE_WORD = "Presentation Template";
    public static final String BUSINESS_VIEW_WORD = "Business View";
    /**
     * These _RESOURCE_WORD texts use a lower-case "resource" suffix, while the matching TREE_
     * labels are plural ("Database resources"). PRINT_RESOURCE_WORD reads "Printing resource"
     * although PRINT_WORD is just "Print", so the resource word cannot be built by appending "
     * resource" to the plain word.
     */
    public static final String DATABASE_RESOURCE_WORD = "Database resource";
    public static final String STORED_PROCEDURE_RESOURCE_WORD = "Stored procedure resource";
    public static final String EMAIL_RESOURCE_WORD = "Email resource";
    public static final String MQ_RESOURCE_WORD = "MQ resource";
    public static final String CUSTOM_RESOURCE_WORD = "Custom resource";
    public static final String PRINT_RESOURCE_WORD = "Printing resource";
    /**
     * The two _LOCK_WORD values differ from each other, use an underscore and contain no space.
     * STATIC_LIST_WORD and DYNAMIC_LIST_WORD both read "List", but a comparison against these two
     * strings does separate static from dynamic lists.
     */
    public static final String STATIC_LIST_LOCK_WORD = "Static_List";
    public static final String DYNAMIC_LIST_LOCK_WORD = "Dynamic_List";
    public static final String PROJECT_WORD = "Project";
    public static final String SEQUENCE_WORD = "Sequences";
    public final static String BATCH_WORD = "Batch";
    public final static String SERVICE_WORD = "Service";
    /**
     * Action phrases sit among the nouns from here on. DELETE_EXISTING_TEXT spells out in its
     * wording that the removal covers all languages, and PRINT_FORMS_TEXT is a full command label
     * rather than a kind word.
     */
    public final static String CREATE_NEW_TEXT = "Create new text";
    public final static String DELETE_EXISTING_TEXT = "Delete text (in all languages)";
    public final static String PRINT_FORMS_TEXT = "Show Print Form Design";
    public final static String STYLE_SHEET_WORD = "Style Sheet";
    public final static String STYLE_SHEETS_WORD = "Style Sheets";
    public final static String NO_PAGES_WORD = "No Pages";
    public final static String NO_STYLE_SHEETS_WORD = "No Style Sheets";
    public final static String WEB_RESOURCES_WORD = "Web Resources";
    /**
     * "Html++" also appears as one entry of FORM_PROPERTY_TAB_HEADINGS. They are separate
     * declarations, so editing this constant leaves the array entry unchanged, and the reverse
     * holds too.
     */
    public final static String HTML_PLUS_PLUS_WORD = "Html++";

    /**
     *
     * Object representations for tree functions
     *
     */
    public static final String TREE_BUSINESS_PROJECTS = "Business projects";
    /**
     * TREE_ constants are the labels of tree nodes, mostly plural. Several repeat texts defined
     * elsewhere: TREE_WEB_RESOURCES equals WEB_RESOURCES_WORD, TREE_STYLE_SHEETS equals
     * STYLE_SHEETS_WORD, and TREE_CLIENT_SCRIPTS equals CLIENT_SCRIPTS_WORD. Any comparison by
     * label text cannot tell the members of such a pair apart.
     */
    public static final String TREE_IT_ELEMENTS = "IT elements";
    public static final String TREE_WEB_RESOURCES = "Web Resources";
    public static final String TREE_LIST_ELEMENTS = "Lists";
    public static final String TREE_FORMS = "Forms";
    public static final String TREE_COMPONENTS = "Components";
    public static final String TREE_SCRIPTS = "Scripts";
    /**
     * TREE_DATABASES reads "Database Connections", while the next constant holds "Databases". A
     * string comparison against one will not match the other, so each has to be used exactly where
     * its own text is expected.
     */
    public static final String TREE_DATABASES = "Database Connections";
    /**
     * The name is used as it stands. Its value, "Databases", differs from the tree label above and
     * from DATABASE_WORD ("Database"), so the three are three distinct strings.
     */
    public static final String DATABASES_EXPORT_IMPORT_NAME_PRE_V43 = "Databases";
    public static final String TREE_MESSAGES = "Messages";
    public static final String TREE_EXTERNAL_RESOURCES = "External Resources";
    public static final String TREE_DATABASE_RESOURCES = "Database resources";
    public static final String TREE_STORED_PROCEDURE_RESOURCES = "Stored procedure resources";
    public static final String TREE_EMAIL_RESOURCES = "Email resources";
    public static final String TREE_CUSTOM_RESOURCES = "Custom resources";
    public static final String TREE_PRINT_RESOURCES = "Printing resources";
    /**
     * Despite its name, TREE_MESSAGE_RESOURCES holds "MQ resources", in line with MQ_WORD and
     * MQ_RESOURCE_WORD. The node text "Messages" comes from TREE_MESSAGES instead.
     */
    public static final String TREE_MESSAGE_RESOURCES = "MQ resources";
    public static final String TREE_XML_RESOURCES = "XML resources";
    public static final String TREE_WEB_SERVICES_RESOURCES = "Web Services resources";
    public static final String TREE_BUSINESS_VIEWS = "Business Views";
    public static final String TREE_STATIC_LISTS = "Static Lists";
    public static final String TREE_DYNAMIC_LISTS = "Dynamic Lists";
    public static final String TREE_TEMPLATES = "Presentation Templates";
    public static final String TREE_STYLE_SHEETS = "Style Sheets";
    /**
     * TREE_MASTER_PAGES includes the "Print" qualifier ("Print Master Pages") that
     * MASTER_PAGE_WORD lacks. ADD_MASTER_PAGE_DIALOG_TITLE and RENAME_MASTER_PAGE_DIALOG_TITLE
     * also say "print master page", so the kind word and the titles do not share wording.
     */
    public static final String TREE_MASTER_PAGES = "Print Master Pages";
    public static final String TREE_SEQUENCES = "Sequences";
    public static final String TREE_TABLE_RESOURCES = "Table Resources";
    /**
     * Some labels in this run repeat. TREE_SERVICES_ELEMENTS and TREE_SERVICES both read
     * "Services", and TREE_INTEGRATION_WEB_SERVICES equals WEB_SERVICES_WORD. Nodes showing these
     * labels look identical on screen, and their texts compare equal.
     */
    public final static String TREE_SYSTEM_ELEMENTS = "System";
    public final static String TREE_SERVICES_ELEMENTS = "Services";
    public final static String TREE_INTERNAL_SERVICES_ELEMENTS = "Internal Web Services";
    public final static String TREE_SYSTEM_SERVICES = "System Services";
    public final static String TREE_SECURITY_ELEMENTS = "Security";
    public final static String TREE_USER_ELEMENTS = "Users";
    public final static String TREE_ROLE_ELEMENTS = "Roles";
    public final static String TREE_PROFILE_ELEMENTS = "Profiles";
    public final static String TREE_GROUP_ELEMENTS = "Groups";
    public final static String TREE_ENCRYPTION_ELEMENTS = "Encryption";
    public final static String TREE_FUNCTION_ELEMENTS = "Functions";
    public final static String TREE_LANGUAGE_ELEMENTS = "Languages";
    public final static String TREE_SYSTEM_PREFERENCES = "System Preferences";
    public final static String TREE_DESIGNER_PARAMETERS = "Designer Parameters";
    public final static String TREE_GLOBAL_METADATA = "Global MetaData";
    public static final String TREE_SYSTEM_TEXTS = "System Texts";
    public static final String TREE_SHARED_TEXTS = "Shared Texts";
    public static final String TREE_WORKFLOW = "Workflow";
    public static final String TREE_CLIENT_SCRIPTS = "Client Scripts";
    public static final String TREE_JAVASCRIPTS = "JavaScripts";
    /**
     * The workflow labels come in live and deleted pairs. Each deleted variant is the live label
     * prefixed with "Deleted ": "Processes" becomes "Deleted Processes", and "System Activities"
     * becomes "Deleted System Activities". TREE_WF_ACTIVITIES, the plain "Activities", has no
     * deleted counterpart here.
     */
    public static final String TREE_WF_PROCESSES = "Processes";
    public static final String TREE_WF_DELETED_PROCESSES = "Deleted Processes";
    public static final String TREE_WF_ACTIVITIES = "Activities";
    public static final String TREE_WF_INTERACTIVE_ACTIVITIES = "Interactive Activities";
    public static final String TREE_WF_DELETED_INTERACTIVE_ACTIVITIES = "Deleted Interactive Activities";
    public static final String TREE_WF_SYSTEM_ACTIVITIES = "System Activities";
    public static final String TREE_WF_DELETED_SYSTEM_ACTIVITIES = "Deleted System Activities";
    public static final String TREE_INTEGRATION = "Integration Server";
    public static final String TREE_INTEGRATION_WEB_SERVICES = "Web Services";
    public static final String TREE_INTEGRATION_RESOURCES = "Integration Resources";
    public static final String TREE_INTEGRATION_SERVICES = "Integration Services";
    public static final String TREE_SERVICES = "Services";
    public static final String TREE_PRESENTATION = "Presentation";
    public static final String TREE_RESOURCES = "Resources";

    /**
     * SHARED_TEXT is the singular form of TREE_SHARED_TEXTS. The two differ only by the final "s",
     * so they are distinct strings.
     */
    public final static String SHARED_TEXT = "Shared Text";

    /**
     * Window title text. ABOUT_UFS_TITLE and LICENCE_TITLE further down are separate strings with
     * different wording, so changing this one does not retitle those dialogs.
     */
    public static final String EBASE_TITLE = "Ebase Xi Designer";
    /**
     * The dashes set this prompt apart from real list entries. Because it is a constant, a
     * selected value can be compared with it using equals() to tell that the prompt, not a real
     * choice, is showing.
     */
    public static final String LIST_PLEASE_SELECT = "-- Please select --";
    public static final String TEXT_OK = "OK";
    public static final String TEXT_YES = "Yes";
    public static final String TEXT_NO = "No";
    public static final String TEXT_HELP = "Help";
    public static final String TEXT_HORIZONTAL = "Horizontal";
    public static final String TEXT_VERTICAL = "Vertical";
    public static final String TEXT_LEFT = "Left";
    public static final String TEXT_RIGHT = "Right";
    public static final String TEXT_CONTINUE = "Continue";
    public static final String TEXT_CANCEL = "Cancel";
    /**
     * TEXT_RETURN holds "Close", not "Return", so the name does not describe the visible text.
     * CLOSE_TEXT further down holds the same "Close".
     */
    public static final String TEXT_RETURN = "Close";
    public static final String TEXT_EXPORT = "Export";
    public static final String TEXT_IMPORT = "Import";
    /**
     * The trailing "..." on these browse labels, and on TEXT_OPTIONS, MAINTAIN and NEW_USER,
     * follows the common convention for commands that open a further dialog before they act.
     */
    public static final String TEXT_BROWSE = "Browse...";
    public static final String TEXT_BROWSE_LOCAL = "Browse local...";
    public static final String TEXT_BROWSE_SERVER = "Browse on server...";
    public static final String TEXT_ERROR = "Error";
    public static final String TEXT_FILTER = "Filter";
    public static final String TEXT_INFO = "Information";
    public static final String TEXT_WARNING = "Warning";
    public static final String TEXT_SHORT_INFO = "Info";
    public static final String TEXT_QUESTION = "Question";
    public static final String TEXT_NONE = "None";
    public static final String TEXT_NO_TEXT = "<none>";
    public static final String TEXT_UPDATE = "Update";
    public static final String TEXT_OPTIONS = "Options...";
    public static final String TEXT_REFRESH = "Refresh";
    public static final String TEXT_CLEAR = "Clear";
    /**
     * OPTIONS_HEADING ends with a colon, for use as a heading above a set of options. TEXT_OPTIONS
     * ("Options...") is the command label and is a different string.
     */
    public static final String OPTIONS_HEADING = "Options:";
    public static final String TEXT_SELECT_ALL = "Select All";
    public static final String TEXT_DESELECT_ALL = "De-select All";
    public static final String NONE = "None";
    public static final String SIGNON = "Signon";
    public static final String MAINTAIN = "Maintain...";
    public static final String MAINTAIN_USER = "Maintain user";
    /**
     * The security labels come in two overlapping sets. SECURITY_DELETE_GROUP and DELETE_GROUP
     * both read "Delete group", while SECURITY_NEW_GROUP ("New group...") and NEW_GROUP ("Create
     * new group...") differ. Pick by constant name, not by the visible text.
     */
    public static final String SECURITY_MAINTAIN_GROUP = "Maintain group";
    public static final String MAINTAIN_ROLE = "Maintain role";
    public static final String DELETE_USER = "Delete user";
    public static final String REMOVE_GROUP_MEMBER = "Remove user";
    public static final String REMOVE_MEMBERSHIP = "Remove membership";
    public static final String SECURITY_DELETE_GROUP = "Delete group";
    public static final String NEW_USER = "New user...";
    public static final String NEW_GROUP_MEMBER = "Add user(s)";
    public static final String ADD_ROLE = "Add role(s)";
    public static final String REMOVE_ROLE = "Remove role(s)";
    public static final String NEW_MEMBERSHIP = "Add membership";
    public static final String SECURITY_NEW_GROUP = "New group...";
    public static final String DELETE_FUNCTION = "Delete function";
    public static final String DELETE_GROUP = "Delete group";
    public static final String NEW_GROUP = "Create new group...";
    public static final String NEW_FUNCTION = "New function...";
    public static final String DELETE_ROLE = "Delete role";
    public static final String NEW_ROLE = "New role...";
    public static final String TEXT_BUILD_LIST = "Build list";
    public static final String TEXT_CREATE_RESOURCE = "Create resource";
    public static final String VALIDATION = "Validation";
    public static final String ACCESSIBILITY_CHECK = "Accessibility Check";
    /**
     * The shortcut exists only as words inside the label, and declaring it binds no key. If the
     * keys that trigger undo or redo change, these labels do not follow on their own.
     * TOOLTIP_DESIGNER_TREE_SEARCH and TOOLTIP_DESIGNER_TREE_QUICK_SEARCH carry shortcuts the same
     * way.
     */
    public static final String UNDO = "Undo (Ctrl Z)";
    public static final String REDO = "Redo (Ctrl Y)";
    public static final String UNDO_HISTORY = "Undo history";
    public static final String REDO_HISTORY = "Redo history";
    /**
     * Three related labels: the general "Add Resource to Business View(s)", a variant for existing
     * views and a variant for a newly created view. Their wording overlaps heavily, so match the
     * constant to the exact action rather than to a similar-looking text.
     */
    public static final String ADD_TO_BUSINESS_VIEW = "Add Resource to Business View(s)";
    public static final String ADD_TO_BUSINESS_VIEW_EXISTING = "Add Resource to existing Business View(s)";
    public static final String ADD_TO_BUSINESS_VIEW_CREATE_NEW = "Add Resource to new Business View";
    public static final String IMPORT_FROM_TEXT = "Import from...";
    /**
     * GETTING_STARTED_WELCOME is the short label. TOOLTIP_GETTING_STARTED_WELCOME, further down,
     * holds longer hover wording built on the same phrase.
     */
    public static final String GETTING_STARTED_WELCOME = "Getting Started";

    // tooltip texts
    public static final String TOOLTIP_PROPERTIES = "Properties panel";
    /**
     * Tooltip texts are short phrases without a closing full stop. A few constants in this block
     * are not tooltips by name: ADD_PRINT_FORM_BUTTON_TEXT, MANAGE_PRINT_FORM_PROPERTIES and
     * REPLACE_RESOURCE_PARAMETERS_MESSAGE sit here even though their prefixes differ.
     */
    public static final String TOOLTIP_INSERT = "Add a field";
    public static final String TOOLTIP_HELP = "Help";
    public static final String TOOLTIP_NOTES = "Maintain designer documentation";
    public static final String TOOLTIP_ACCESSIBILITY = "Perform web accessibility check for components";
    public static final String TOOLTIP_DELETE = "Delete selected";
    public static final String TOOLTIP_INSERT_BUTTON = "Insert button after selected field";
    public static final String TOOLTIP_INSERT_FIELD = "Insert selected fields from form fields panel";
    public static final String TOOLTIP_SHOW_PAGE = "Show page";
    public static final String TOOLTIP_IMPORT = "Import fields from external resource";
    public static final String TOOLTIP_DELETE_PAGE = "Delete selected page";
    public static final String TOOLTIP_ADD_PAGE = "Add a new page";
    public static final String TOOLTIP_ADD_FIELDS_ONLY_COMPONENT = "Add a fields-only component";
    public static final String TOOLTIP_PAGE_PROPERTIES = "Properties for selected page";
    public static final String TOOLTIP_FOP_PROPERTIES = "Presentation properties for selected field on this page";
    public static final String TOOLTIP_FOP_ACTIONS = "Actions for selected field on this page";
    public static final String TOOLTIP_FIELD_PROPERTIES = "Properties for selected field";
    /**
     * The name is used as it stands. The value is the process-attribute wording that parallels
     * TOOLTIP_FIELD_PROPERTIES, which says "selected field" instead.
     */
    public static final String TOOLTIP_WF_FIELD_PROPERITES =  "Properties for process attribute";
    public static final String TOOLTIP_CLOSE_FORM = "Close the form";
    /**
     * These three end with a space so that a kind word can be appended. "Delete the " + FORM_WORD
     * gives "Delete the Form", and TOOLTIP_INFORMATION_FOR + SCRIPT_WORD gives "Show information
     * for Script". Trimming the space would run the words together, as in "Delete theForm".
     */
    public static final String TOOLTIP_DELETE_THE_ = "Delete the ";
    public static final String TOOLTIP_SAVE_THE_ = "Save the ";
    public static final String TOOLTIP_INFORMATION_FOR = "Show information for ";
    /**
     * Two wordings of one tooltip that differ only in the last part: "field mappings" here and
     * "attribute mappings" in TOOLTIP_CREATE_RESOURCE_FROM_ATTRIBUTES.
     */
    public static final String TOOLTIP_CREATE_RESOURCE = "Create an external resource and field mappings";
    public static final String TOOLTIP_CREATE_RESOURCE_FROM_ATTRIBUTES = "Create an external resource and attribute mappings";
    public static final String TOOLTIP_EXPORT_SCANNING_CONFIG = "Create a batch configuration for Ascent Capture";
    public static final String TOOLTIP_FORM_METADATA = "Maintain form level metadata for this form";
    public static final String TOOLTIP_VALIDATE_FORM = "Validate the form";
    public static final String TOOLTIP_RUN_FORM = "Run the form";
    public static final String TOOLTIP_TEST_SERVICE = "Test the integration service";
    public static final String TOOLTIP_TEST_SYSTEM_SERVICE = "Test the system service";
    public static final String TOOLTIP_TEST_COMPONENT = "Test the component in a dummy form";
    public static final String TOOLTIP_NEW_FORM = "Create a new form";
    public static final String TOOLTIP_MAPPINGS_FORM = "Display the resource mappings panel";
    public static final String TOOLTIP_TEXTS_FORM = "Maintain language texts";
    public static final String TOOLTIP_TEXTS_INTEGRATION = "Maintain integration language texts";
    public static final String TOOLTIP_TEXTS_SYSTEM_SERVICE = "Maintain system service language texts";
    public static final String TOOLTIP_PARAMETERS_FORM = "Display runtime parameters";
    public static final String TOOLTIP_FIELD_GROUPS = "Maintain field groups";
    public static final String TOOLTIP_FORM_PROPERTIES = "Form properties";
    public static final String TOOLTIP_COMPONENT_PROPERTIES = "Component properties";
    public static final String TOOLTIP_INTEGRATION_PROPERTIES = "Integration service properties";
    public static final String TOOLTIP_SYSTEM_SERVICE_PROPERTIES = "System service properties";
    public static final String TOOLTIP_DEPLOY = "Deploy changes to all linked forms";
    public static final String TOOLTIP_ADD_RESOURCE_FIELD = "Add a resource field";
    public static final String TOOLTIP_ADD_CHILD_RESOURCE_FIELD ="Add a new field as a child of the selected field";
    public static final String TOOLTIP_DELETE_RESOURCE_FIELD = "Delete selected resource fields";
    public static final String TOOLTIP_ADD_LIST_FIELD = "Add a list field";
    public static final String TOOLTIP_ADD_MESSAGE_FIELD = "Add a new message";
    public static final String TOOLTIP_DELETE_LIST_FIELD = "Delete selected list fields";
    public static final String TOOLTIP_DELETE_MESSAGE_FIELD = "Delete a message";
    public static final String TOOLTIP_PAGE_BUTTON = "Show the fields for this page";
    public static final String TOOLTIP_DELETE_FIELD = "Delete selected fields";
    public static final String TOOLTIP_DELETE_TABLE = "Delete selected table";
    public static final String TOOLTIP_SCRIPT_WIZARD = "Script builder wizard";
    public static final String TOOLTIP_INTEGRATION_WIZARD = "Integration Resource Wizard";
    public static final String TOOLTIP_REFERENCES = "Show References";
    public static final String TOOLTIP_INSERT_TABLE = "Insert a table";
    public static final String TOOLTIP_EXPORT_TABLE = "Export table to resource";
    public static final String TOOLTIP_DELETE_TABLE_COLUMN = "Delete selected table or column";
    public static final String TOOLTIP_DELETE_WF_ATTRIBUTE = "Delete selected attributes";
    public static final String TOOLTIP_INSERT_WF_ATTRIBUE = "Add an attribute";
    public static final String TOOLTIP_IMPORT_WF_ATTRIBUTES = "Import attributes from external resource";
    public static final String TOOLTIP_PRINT_DESIGNER = "Switch to print design view";
    public static final String TOOLTIP_LEGACY_PRINT_DESIGNER = "Switch to print form view";
    public static final String TOOLTIP_REFRESH_PAGE = "Refresh page contents";
    public static final String ADD_PRINT_FORM_BUTTON_TEXT = "Create new print form...";
    public static final String MANAGE_PRINT_FORM_PROPERTIES = "Manage print forms...";
    public static final String TOOLTIP_GETTING_STARTED_WELCOME = "Getting Started home page";
    public static final String TOOLTIP_TEST_CONNECTION = "Test database connection";
    public static final String TOOLTIP_IMPORT_RESOURCES_FROM_SCHEMA = "Create resource(s) from database schema";
    /**
     * A yes/no confirmation ending in "Ok to continue?". It sits among tooltips but is phrased as
     * a question. It pairs by wording with TOOLTIP_IMPORT_SCHEMA, which names the same wizard.
     */
    public static final String REPLACE_RESOURCE_PARAMETERS_MESSAGE = "The database schema wizard will replace all existing resource parameters. Ok to continue?";
    public static final String TOOLTIP_IMPORT_SCHEMA = "Database schema wizard";
    public static final String TOOLTIP_INCREASE_FONT = "Increase font";
    public static final String TOOLTIP_DECREASE_FONT = "Decrease font";
    public static final String TOOLTIP_RESET_FONT = "Reset font";
    public static final String TOOLTIP_SYNC_SELECT = "Synchronize selection with outline view";
    public static final String TOOLTIP_DESIGNER_VIEW = "Toggle designer view";
    public static final String TOOLTIP_ZOOM = "Zoom view";
    public static final String TOOLTIP_WINDOW_SIZE = "Window Size";
    public static final String TOOLTIP_RULER_UNITS = "Ruler Units";
    public static final String TOOLTIP_DESIGNER_TREE_SYNC_SELECT = "Link with editor";
    /**
     * This text has no space before the opening bracket, unlike
     * TOOLTIP_DESIGNER_TREE_QUICK_SEARCH. As with UNDO and REDO, the shortcut is only words and
     * binds no key.
     */
    public static final String TOOLTIP_DESIGNER_TREE_SEARCH = "Search(Ctrl Alt F)";
    public static final String TOOLTIP_DESIGNER_TREE_QUICK_SEARCH = "Quick Search (Ctrl Q)";

    // messages
    public static final String MESSAGE_0 = "Name is invalid";
    /**
     * Numbered messages. Slots come in two styles: a bare $ is identified only by its position in
     * the text, while {0}, {1} name an argument by index. Suffixes often mark variants of one
     * message: MESSAGE_4 has no slot, MESSAGE_4A uses $, and MESSAGE_4Ai uses {0}. Filling the
     * slot of either with "Orders" yields "Name Orders already exists". The numbers are labels,
     * not positions.
     */
    public static final String MESSAGE_1 = "Name cannot be blank";
    public static final String MESSAGE_1A = "Name is too long.";
    /**
     * MESSAGE_1B uses the indexed style, with the element kind in {0}. With "Page" it reads "Page
     * name cannot be blank". MESSAGE_1 and MESSAGE_63 carry much the same rule without a slot.
     */
    public static final String MESSAGE_1B = "{0} name cannot be blank";
    public static final String MESSAGE_2 = "Delete selected element(s)";
    public static final String MESSAGE_3 = "Please make a selection";
    public static final String MESSAGE_4 = "Name already exists";
    public static final String MESSAGE_4Ai = "Name {0} already exists";
    public static final String MESSAGE_4A = "Name $ already exists";
    public static final String MESSAGE_5 = "Value is not a valid number";
    /**
     * MESSAGE_6 puts its $ where the required date format is named, so the message can tell the
     * user which pattern to type. MESSAGE_142 states its time format, hh:mm, directly in the text.
     */
    public static final String MESSAGE_6 = "Value is not a valid date - must be $";
    public static final String MESSAGE_7 = "Name is invalid - spaces are not allowed";
    public static final String MESSAGE_7A = "$ - name is invalid - spaces are not allowed";
    public static final String MESSAGE_8 = "This will also result in the deletion of field(s) from one or more pages";
    public static final String MESSAGE_9 = "The name change will also be applied to one or more pages";
    /**
     * MESSAGE_10 and MESSAGE_10i differ only in slot style. MESSAGE_10A puts the name first, and
     * MESSAGE_10B has no slot, so the same rule can be reported with or without the offending
     * name.
     */
    public static final String MESSAGE_10 = "The name - $ is a reserved word";
    public static final String MESSAGE_10i = "The name - {0} is a reserved word";
    public static final String MESSAGE_10A = "$ - name is a reserved word";
    public static final String MESSAGE_10B = "The name is a reserved word";
    /**
     * Two $ slots in a fixed order, first the name and then the forbidden start. With "_tmp" and
     * "_" it reads "The name - _tmp cannot begin with _". MESSAGE_10Ci gives the same text with
     * {0} and {1}, and MESSAGE_180 keeps only the second slot.
     */
    public static final String MESSAGE_10C = "The name - $ cannot begin with $";
    public static final String MESSAGE_10Ci = "The name - {0} cannot begin with {1}";
    public static final String MESSAGE_11 = "Field $ already exists on this page";
    public static final String MESSAGE_12 = "Contacting server....";
    /**
     * MESSAGE_13A ends with a space so that a detail can follow it. MESSAGE_13B is a separate full
     * sentence with its own full stop. MESSAGE_13C takes one indexed argument after "on" and needs
     * no extra text.
     */
    public static final String MESSAGE_13A = "Error contacting server ";
    public static final String MESSAGE_13B = "Check that the server application is running and the start designer parameters are set correctly.";
    public static final String MESSAGE_13C = "I/O error contacting server on {0} - check that the start designer parameters are set correctly";
    public static final String MESSAGE_14 = "This would introduce a loop in the page chain sequence";
    /**
     * Two $ slots in a row. Filled with FORM_WORD and "Orders", it reads "Please confirm deletion
     * of Form Orders." MESSAGE_15_ carries a count instead: 3 gives "Please confirm deletion of
     * the 3 selected items."
     */
    public static final String MESSAGE_15 = "Please confirm deletion of $ $.";
    public static final String MESSAGE_15_ = "Please confirm deletion of the $ selected items.";
    public static final String MESSAGE_15A = "$ is a System project and may not be deleted";
    public static final String MESSAGE_16 = "Selected fields must be contiguous";
    public static final String MESSAGE_17 = "Selection must only refer to one group";
    public static final String MESSAGE_18 = "You cannot remove fields from the middle of a group";
    public static final String MESSAGE_19 = "The selected group contains fields on other pages";
    public static final String MESSAGE_20 = "A business view must be assigned (see Form Properties)";
    public static final String MESSAGE_20A = "A business view must be assigned (see Process Properties)";
    /**
     * MESSAGE_21 and MESSAGE_31 are yes/no prompts that end in a question. In MESSAGE_31 and
     * MESSAGE_35 the space before "?" is part of the text, so trimming a filled message would not
     * remove it.
     */
    public static final String MESSAGE_21 = "Field $ already exists. Merge with imported field information?";
    public static final String MESSAGE_22 = "Password not the same as confirm password";
    public static final String MESSAGE_23 = "Import schema from database type $ not supported";
    public static final String MESSAGE_24 = "The length of field $ cannot exceed $ characters";
    /**
     * MESSAGE_25 ends at the colon with no trailing space, so any appended detail starts directly
     * after the colon. MESSAGE_26 is the success counterpart and ends with a full stop.
     */
    public static final String MESSAGE_25 = "Connection failed :";
    public static final String MESSAGE_26 = "Connection test successful.";
    /**
     * MESSAGE_27 begins with a space and has no slot. It is a suffix: "Orders" + MESSAGE_27 gives
     * "Orders saved."
     */
    public static final String MESSAGE_27 = " saved.";
    public static final String MESSAGE_28 = "Field $ is required";
    public static final String MESSAGE_30 = "Save failed";
    public static final String MESSAGE_30A = "Create failed";
    public static final String MESSAGE_31 = "Resource $ already exists. Replace with imported data ?";
    public static final String MESSAGE_32 = "Database type $ is not supported for schema import";
    public static final String MESSAGE_33 = "Internal error, $ has invalid format";
    public static final String MESSAGE_34 = "$ is invalid - no field exists : $";
    public static final String MESSAGE_35 = "Associations exist to form(s) $ which will be marked invalid. Continue with delete ?";
    public static final String MESSAGE_36 = "$ contains invalid syntax";
    public static final String MESSAGE_37 = "$ contains a reference to an invalid field $";
    public static final String MESSAGE_38 = "Must supply a value for $";
    /**
     * #RRGGBB stands for a hash followed by two hexadecimal digits each for red, green and blue,
     * for example #FF0000. MESSAGE_117 states the same format, with a list selection as the
     * alternative to a named color.
     */
    public static final String MESSAGE_39 = "Color $ is invalid. It should be a named color or in the format #RRGGBB";
    /**
     * The text sets the limit on the three values combined. For example, a 60-character font plus
     * a 30-character size plus a 15-character color totals 105 and exceeds 100. The $ takes the
     * row.
     */
    public static final String MESSAGE_40 = "Error in row $ - font + text size + text color cannot exceed 100 characters ";
    public static final String MESSAGE_41 = "List fields must be created manually as select column * is specified";
    public static final String MESSAGE_42 = "You must set the dynamic list mappings for this field in the lists tab";
    public static final String MESSAGE_42A = "You must set the dynamic list mappings for this field";
    public static final String MESSAGE_43 = "The display field for the list has not been mapped";
    public static final String MESSAGE_44 = "All required fields for this list have not yet been mapped";
    public static final String MESSAGE_46 = "Error on server, see log for details.";
    public static final String MESSAGE_47 = "All forms, scripts and messages within the $ project will be deleted";
    public static final String MESSAGE_48 = "Please select a project";
    public static final String MESSAGE_49 = "Field $ is already mapped to resource field $";
    public static final String MESSAGE_50 = "Field type $ is not compatible with resource field type $";
    /**
     * The single quotes around 'System' and 'None' are literal text, and the message has no slot.
     * It names exactly three kinds of accepted value.
     */
    public static final String MESSAGE_51 = "List error message must be 'System', 'None' or a message number";
    public static final String MESSAGE_52 = "Please close the messages display for project $ and try again";
    public static final String MESSAGE_53 = "Script has no text and cannot be saved";
    /**
     * MESSAGE_54 ends with a space, so several filled copies can be appended one after another.
     * For example, "Field A ignored. Field B ignored. " still reads as separate sentences.
     */
    public static final String MESSAGE_54 = "Field $ ignored. ";
    public static final String MESSAGE_55 = "Values must total 100%";
    public static final String MESSAGE_56 = "Recording changes - please click OK";
    public static final String MESSAGE_57 = "element opened read-only";
    /**
     * Two $ slots filled in order. MESSAGE_59 and MESSAGE_60 are versions for a fixed kind (forms,
     * scripts) that keep a single slot for the project.
     */
    public static final String MESSAGE_58 = "No authority to create $ $";
    public static final String MESSAGE_59 = "No authority to create forms in project $";
    public static final String MESSAGE_60 = "No authority to create scripts in project $";
    public static final String MESSAGE_61 = "User $ already exists";
    public static final String MESSAGE_62 = "Role $ already exists";
    public static final String MESSAGE_63 = "Name cannot be left blank";
    public static final String MESSAGE_64 = "Type cannot be left blank";
    public static final String MESSAGE_64a = "Function cannot be left blank";
    /**
     * The first slot is the role and the second is the list of users. For example: "Role Clerk can
     * not be deleted. In use for users: user1, user2".
     */
    public static final String MESSAGE_65 = "Role $ can not be deleted. In use for users: $";
    public static final String MESSAGE_66 = "Nothing selected";
    public static final String MESSAGE_67 = "Export completed successfully";
    public static final String MESSAGE_68 = "Cannot insert a field with no name";
    public static final String MESSAGE_69 = "$ not numeric";
    /**
     * The first slot names the value that must be smaller and the second the bound. For example:
     * "Start must be less than End".
     */
    public static final String MESSAGE_70 = "$ must be less than $";
    public static final String MESSAGE_71 = "Fields of type boolean can only have a default value of Y or N";
    public static final String MESSAGE_72 = "Field type boolean can only be specified for display type checkbox";
    public static final String MESSAGE_73 = "Import completed successfully";
    public static final String MESSAGE_74 = "No. decimal places must be less than display length";
    public static final String MESSAGE_75 = "No. decimal digits must be less than length";
    public static final String MESSAGE_76 = "Password has been changed";
    public static final String MESSAGE_77 = "Value is not a valid integer";
    public static final String MESSAGE_78 = "Function $ already exists";
    /**
     * The $ takes the remaining count, for example 14 gives "There are 14 days of the evaluation
     * period remaining". MESSAGE_80 is a one-word text with no slot.
     */
    public static final String MESSAGE_79 = "There are $ days of the evaluation period remaining";
    public static final String MESSAGE_80 = "Expired";
    public static final String MESSAGE_81 = "You must select at least one field";
    public static final String MESSAGE_82 = "Replace list $ ?";
    public static final String MESSAGE_83 = "Warning: where clause has no value - any updates will be applied to all rows";
    public static final String MESSAGE_84 = "You do not have system administrator authority";
    public static final String MESSAGE_85 = "Warning: removing a lock can affect system integrity. Continue?";
    /**
     * In MESSAGE_86 the $ is one of the listed allowed characters, not a slot. The symbol before
     * it is written as a Unicode escape, which keeps the source in ASCII. MESSAGE_86A has a real
     * slot at its start plus the same literal $ in its list, and its list adds the full stop as an
     * allowed character.
     */
    public static final String MESSAGE_86 = "Name can contain only alpha characters A-Z, numbers 0-9 and special characters \u00A3,$,@,#,?,_";
    public static final String MESSAGE_86A = "$ name can contain only alpha characters A-Z, numbers 0-9 and special characters \u00A3,$,@,#,?,_,.";
    /**
     * The wording rejects two underscores in a row, even though a single underscore is in the
     * allowed set of MESSAGE_86. So "a_b" fits the text, but "a__b" does not.
     */
    public static final String MESSAGE_86B = "Name cannot contain __ which is a reserved character.";
    /**
     * The wording rules out names made only of digits, such as "123". "a123" or "_1" meet it,
     * because each contains a letter or one of the listed special characters.
     */
    public static final String MESSAGE_86C = "Name can not be a number. It must contain at least one alpha character A-Z or special character \u00A3,$,@,#,?,_";
    public static final String MESSAGE_87 = "Please give the field a name";
    public static final String MESSAGE_88 = "Value cannot be 0";
    public static final String MESSAGE_89 = "Start value must be less than end value";
    public static final String MESSAGE_90 = "End value must be greater than start value";
    /**
     * MESSAGE_89 and MESSAGE_90 state the start/end rule from each side. MESSAGE_91 requires start
     * ≤ next ≤ end. With start 1 and end 100, a next id of 0 or 101 falls outside, while 1 and 100
     * are accepted.
     */
    public static final String MESSAGE_91 = "Next id must not be less than start value or greater than end value";
    public static final String MESSAGE_92 = "Warning: changing the next document id can result in duplicate or lost documents. Continue?";
    public static final String MESSAGE_93 = "Save sequences ?";
    public static final String MESSAGE_94 = "Error generating SQL - database resource contains column type $ which is not supported by the DBMS";
    public static final String MESSAGE_95 = "Table created successfully";
    /**
     * MESSAGE_96 has a slot for what was being created and ends with ": ", so the failure detail
     * can follow. For example: "Table create failed: " + detail.
     */
    public static final String MESSAGE_96 = "$ create failed: ";
    public static final String MESSAGE_97 = "Table creation is only possible for database resources representing tables";
    public static final String MESSAGE_98 = "Table creation is only possible for single tables";
    public static final String MESSAGE_99 = "No fields have been defined";
    public static final String MESSAGE_100 = "Table creation not supported for database type $";
    public static final String MESSAGE_101 = "Field type $ is not supported by database type $";
    public static final String MESSAGE_102 = "Please select a printing system type";
    public static final String MESSAGE_103 = "Specify either a file or a URL to be imported";
    public static final String MESSAGE_104 = "File $ not found";
    public static final String MESSAGE_105 = "Error reading file $";
    public static final String MESSAGE_106 = "PDF document has no form fields";
    public static final String MESSAGE_107 = "$ - URL is invalid";
    public static final String MESSAGE_108 = "$ - document not found";
    /**
     * \n splits the question across two lines, and there are two spaces after "form.". MESSAGE_400
     * repeats most of this wording but ends by offering to create a business view.
     */
    public static final String MESSAGE_109 = "No business view exists for this form.  Therefore it will not be possible to add\nthe new resource to a view or create field mappings. Continue anyway?";
    public static final String MESSAGE_110 = "The business view $ for this form is being edited. Please close the editor and try again";
    public static final String MESSAGE_111 = "You do not have update authority to business view $";
    public static final String MESSAGE_112 = "You cannot delete or rename the default sheet";
    public static final String MESSAGE_113 = "New name must be different";
    public static final String MESSAGE_114 = "Please confirm deletion of template sheet $";
    public static final String MESSAGE_115 = "Business view $ contains no resources";
    public static final String MESSAGE_116 = "Stylesheets option can only be changed on the DEFAULT sheet and applies to all sheets";
    public static final String MESSAGE_117 = "$ is not a valid color - must be a selection from the list or in the format #RRGGBB";
    public static final String MESSAGE_118 = "Can only show the response for completed batches";
    public static final String MESSAGE_119 = "Please make a selection";
    public static final String MESSAGE_120 = "Please select a single batch";
    /**
     * Two $ slots in order: the item found invalid, then what it should be. For example: "Port is
     * invalid - should be numeric".
     */
    public static final String MESSAGE_121 = "$ is invalid - should be $";
    public static final String MESSAGE_122 = "Error contacting the batch server servlet $";
    public static final String MESSAGE_123 = "XML error reading the batch server response - $";
    public static final String MESSAGE_124 = "Error running batch - $";
    public static final String MESSAGE_125 = "Batch is running - click Refresh to update display";
    public static final String MESSAGE_126 = "Function not possible with dynamic database specification";
    public static final String MESSAGE_127 = "Can only have one RETURN parameter";
    /**
     * By its wording, parameter positions must run 1, 2, 3 with no gaps, so 1, 2, 4 breaks the
     * rule. MESSAGE_129 covers a position of 0, and MESSAGE_127 covers a second RETURN parameter.
     */
    public static final String MESSAGE_128 = "IN, OUT, INOUT and RETURN parameters must be numbered sequentially starting from 1";
    public static final String MESSAGE_129 = "0 is not a valid parameter position, numbering should begin from 1";
    public static final String MESSAGE_131 = "Illegal group request: field(s) are not contiguous with existing fields in the group $";
    public static final String MESSAGE_132 = "You must specify at least 1 role";
    /**
     * Three slots in order: the batch, its current status and the new status. For example: "Please
     * confirm change of status for batch B7 from RUNNING to CANCELLED".
     */
    public static final String MESSAGE_133 = "Please confirm change of status for batch $ from $ to $";
    public static final String MESSAGE_134 = "The business view is empty - nothing to import";
    public static final String MESSAGE_135 = "Dynamic list $ is invalid";
    public static final String MESSAGE_135A = "Dynamic list $ not found";
    public static final String MESSAGE_136 = "The list must have at least one display field (required box not checked)";
    public static final String MESSAGE_137 = "Database $ is invalid";
    public static final String MESSAGE_138 = "Please confirm deletion of batch(es)";
    /**
     * The first slot is an action verb and the second is the batch. For example: "You do not have
     * authority to delete batch B7".
     */
    public static final String MESSAGE_139 = "You do not have authority to $ batch $";
    public static final String MESSAGE_140 = "Class $ not found on server CLASSPATH. Unable to ascertain parameters.";
    public static final String MESSAGE_141 = "Cannot mix absolute and percent widths";
    public static final String MESSAGE_142 = "Value is not a valid time, must be hh:mm";
    public static final String MESSAGE_143 = "Parameter '$' is required";
    /**
     * Four slots in order: parameter name, offending value, type, and a trailing detail. The first
     * three are wrapped in literal single quotes. For example, "count", "abc", "integer" and ""
     * give "Parameter 'count' invalid: 'abc' is not valid for type 'integer' " with a trailing
     * space.
     */
    public static final String MESSAGE_144 = "Parameter '$' invalid: '$' is not valid for type '$' $";
    public static final String MESSAGE_145 = "Parameter '$': value too long, must be less than $ characters";
    public static final String MESSAGE_146 = "Please confirm deletion of task $";
    public static final String MESSAGE_147 = "Date is in the past";
    public static final String MESSAGE_148 = "You do not have scheduler administration authority";
    public static final String MESSAGE_149 = "Warning: changing these fields will invalidate encrypted values in any active URL hyperlinks. Continue?";
    public static final String MESSAGE_150 = "Business view $ does not contain any $ resources";
    /**
     * The first slot is the command and the second is the event name, placed before the literal "
     * event". MESSAGE_191 has the same two-slot shape with slightly different wording.
     */
    public static final String MESSAGE_151 = "Are you sure you want to $ in a before $ event";
    /**
     * MESSAGE_152 and MESSAGE_152V differ only in the script kind, "hide" or "validation". Both
     * limit the script to page and field level events.
     */
    public static final String MESSAGE_152 = "A hide script can only be added to page and field level events";
    public static final String MESSAGE_152V = "A validation script can only be added to page and field level events";
    public static final String MESSAGE_153 = "$ invalid for field type $";
    public static final String MESSAGE_154 = "Boolean fields can only have a value of Y or N";
    public static final String MESSAGE_155 = "There are no additional fields on the page";
    public static final String MESSAGE_156 = "Can not insert multiple fields in this location";
    public static final String MESSAGE_157 = "All fields in group $ must be selected";
    public static final String MESSAGE_158 = "Fields from different display columns cannot be grouped";
    public static final String MESSAGE_159 = "Deletion of group $ will result in the de-grouping of one or more fields. Continue? ";
    public static final String MESSAGE_160 = "Cannot set display column. Remove the aligned group, click OK, then try again";
    public static final String MESSAGE_161 = "Aligned group cannot have the same display column as this group";
    /**
     * Two group names in order; MESSAGE_164 also takes the group being changed first and then the
     * group it is aligned with.
     */
    public static final String MESSAGE_162 = "Group $ is already aligned with group $";
    public static final String MESSAGE_163 = "Error loading server properties from server";
    public static final String MESSAGE_164 = "Unable to change the column of group $ as it is aligned with group $";
    public static final String MESSAGE_165 = "Scanning configuration file must end in .xml";
    public static final String MESSAGE_166 = "Component inserted successfully";
    public static final String MESSAGE_167 = "Component name prefix cannot be blank";
    public static final String MESSAGE_167a = "Component containing grouped fields cannot be inserted into an existing group";
    public static final String MESSAGE_168 = "Changes deployed successfully";
    public static final String MESSAGE_169 = "Error occured while deploying changes";
    /**
     * Opens with a banner line. \n\n then leaves a blank line, and the text ends with a colon so
     * that a list of the component's parts can follow. The $ takes the verb that starts the second
     * sentence, such as "Delete".
     */
    public static final String MESSAGE_170 = "** This is part of a linked component **\n\n$ this will delete the entire component which consists of:";
    public static final String MESSAGE_171 = "The selection includes elements from more than one linked component.\nThese must be deleted separately.\nDelete aborted.";
    public static final String MESSAGE_172 = "Operation not allowed in the middle of a linked component";
    public static final String MESSAGE_173 = "Group is part if a linked component. This can not be ungrouped.";
    public static final String MESSAGE_174 = "Group is part if a linked component. This can not be extended.";
    public static final String MESSAGE_175 = "Operation aborted.";
    /**
     * MESSAGE_176 and MESSAGE_176i hold the same text in the two slot styles. The first slot is
     * the current kind and the second is the kind it would be changed into.
     */
    public static final String MESSAGE_176 = "This $ component is linked in by other forms.\nIt can not be changed into a $ component while it is linked.";
    public static final String MESSAGE_176i = "This {0} component is linked in by other forms.\nIt can not be changed into a {1} component while it is linked.";
    public static final String MESSAGE_178 = "Conversion completed successfully";
    public static final String MESSAGE_179 = "Group is part if a linked component. It can not be deleted individually.";
    public static final String MESSAGE_180 = "Name cannot begin with $";
    public static final String MESSAGE_181 = "A vertically aligned radio button or checkbox field already exists on the line and this must be the first field";
    public static final String MESSAGE_182 = "A vertically aligned radio button or checkbox must be the first field on a line";
    public static final String MESSAGE_183 = "A vertically aligned radio button or checkbox must be the first field on a line (page $)";
    public static final String MESSAGE_183a = "A vertically aligned radio button or checkbox must be the first field on a line (page {0})";
    /**
     * \n splits the warning into two lines. The capitalised GLOBAL and ALL are part of the text.
     */
    public static final String MESSAGE_184 = "WARNING: This is a GLOBAL script.\nAny changes made to this script will affect ALL forms using it.";
    /**
     * MESSAGE_185 and MESSAGE_185c name the designer parameters SERVER_HOST and SERVER_PORT
     * literally. The wording has to be edited by hand if a parameter is renamed.
     */
    public static final String MESSAGE_185 = "Unable to contact server - designer parameter SERVER_HOST has not been set";
    public static final String MESSAGE_185b = "Unable to contact server - Server URL has not been initialised.";
  public static final String MESSAGE_185c = "Unable to contact server - designer parameter SERVER_PORT must be a number";
    /**
     * MESSAGE_186 and MESSAGE_187 differ only in "may have". MESSAGE_347 is the detailed form,
     * with slots for the versions and builds.
     */
    public static final String MESSAGE_186 = "Designer and server may have different software levels";
    public static final String MESSAGE_187 = "Designer and server have different software levels";
    public static final String MESSAGE_188 = "Invalid width value $";
    public static final String MESSAGE_189 = "Action not possible as the field is a hyperlink on page $ and display type $ is not supported for hyperlink fields";
    public static final String MESSAGE_190 = "The form does not contain any tables";
    public static final String MESSAGE_191 = "Are you sure you want to issue $ in a $ event";
    public static final String MESSAGE_200 = "Failed while trying to add column to table";
    public static final String MESSAGE_201 = "Column page numbers are not contiguous";
    public static final String MESSAGE_202 = "The form does not have a business view associated with it.";
    public static final String MESSAGE_202a = "The {0} does not have a business view associated with it.";
    /**
     * "Database[TABLE]" with its brackets is literal text. The only slot is the business view name
     * at the start.
     */
    public static final String MESSAGE_203 = "Business view $ does not contain any available Database[TABLE] resources or Custom Resources.";
    public static final String MESSAGE_204 = "The business view has changed. Do you want to select a resource from the current business view?";
    public static final String MESSAGE_205 = "Do you want to create the table anyway?";
    /**
     * MESSAGE_206 ends with \n, so any text appended after it starts on a new line.
     */
    public static final String MESSAGE_206 = "Field $ is already used on this page and can not be used more than once per page.\n";
    public static final String MESSAGE_207 = "No resource has been selected for the table.";
    public static final String MESSAGE_208 = "The business view has changed. Resource $ is not in business view $.";
    public static final String MESSAGE_209 = "No tables exist";
    /**
     * MESSAGE_210 and MESSAGE_211 each take the affected table name or names in their single slot
     * at the end.
     */
    public static final String MESSAGE_210 = "The column(s) will also be added as hidden columns to the table(s) $";
    public static final String MESSAGE_211 = "The column(s) will also be deleted from the table $";
    public static final String MESSAGE_212 = "Style name is required";
    public static final String MESSAGE_213 = "Style name already exists";
    public static final String MESSAGE_214 = "Class not found";
    public static final String MESSAGE_215 = "Class is not an implementation of the CustomResourceInterface";
    public static final String MESSAGE_216 = "Field $ must first be deleted from table(s) $";
    public static final String MESSAGE_216A = "Table $ must first be deleted from page(s) on the form";
    /**
     * \n breaks the text into five lines at fixed points. The single slot is the page name near
     * the start, so a long page name lengthens only the first line.
     */
    public static final String MESSAGE_217 = "Page $ contains linked components.\nThe fields/tables in these components may be\ndisplayed on other pages. Deleting this page will\nresult in such fields/tables also being deleted.\nContinue ?";
    public static final String MESSAGE_218 = "Table Column Prefix has the same name as an existing table named $";
    /**
     * MESSAGE_218/218A and MESSAGE_219/219A are the same texts in $ and {0} style. The second pair
     * keeps the spelling "exisiting" exactly as written in both forms.
     */
    public static final String MESSAGE_218A = "Table Column Prefix has the same name as an existing table named {0}";
    public static final String MESSAGE_219 = "Table Column Prefix is the same as an exisiting table column prefix named $";
    public static final String MESSAGE_219A = "Table Column Prefix is the same as an exisiting table column prefix named {0}";
    public static final String MESSAGE_220 = "Implementing class cannot be null";
    /**
     * Spaces at both ends let this text sit between two other strings. For example, "com.x.Foo" +
     * MESSAGE_221 + "not found" gives "com.x.Foo error loading class - not found".
     */
    public static final String MESSAGE_221 = " error loading class - ";
    /**
     * By the wording, a mask such as "-999" or "999-" is accepted, while "9-99" (dash in the
     * middle) and "-99-" (two dashes) are not.
     */
    public static final String MESSAGE_222 = "Mask character '-' can only appear once in a mask and must be either the first or the last character";
    public static final String MESSAGE_223 = "You must choose whether or not this is a table resource";
    public static final String MESSAGE_224 = "Duplicate sequence number $";
    public static final String MESSAGE_225 = "Length for $ must not exceed $";
    public static final String MESSAGE_226 = "A column with name $ already exists in this table";
    public static final String MESSAGE_227 = "Display only and immediate validation must be set for hyperlink fields";
    public static final String MESSAGE_228 = "No non-table resources exist in the business view - nothing to import";
    public static final String MESSAGE_230 = "Component business view with prefix $ cannot be deleted since it is part of a linked component.";
    /**
     * Two slots: the class name, then the error detail. " \n " around the detail leaves a space at
     * the end of one line and the start of the next.
     */
    public static final String MESSAGE_231 = "Error loading class $ - therefore unable to determine parameters. \n Error detail: \n $";
    public static final String MESSAGE_232 = "Trigger id is required if task can be triggered";
    public static final String MESSAGE_233 = "Trigger id $ is already in use by task $";
    public static final String MESSAGE_234 = "HTML form tag position not specified";
    /**
     * MESSAGE_235 fixes the limit at 255 in its text. MESSAGE_335 leaves the number off and ends
     * with a space, so MESSAGE_335 + 255 produces the same sentence for a limit supplied at run
     * time. MESSAGE_241 and MESSAGE_242 also state 255.
     */
    public static final String MESSAGE_235 = "Exceeds maximum length of 255";
    public static final String MESSAGE_236 = "Field cannot be an attribute - it has dependents";
    public static final String MESSAGE_237 = "Field $ is an attribute and cannot have children";
    public static final String MESSAGE_238 = "Schema import failed. Reason:\n $";
    public static final String MESSAGE_239 = "Schema import successful";
    public static final String MESSAGE_240 = "Schema import successful but with the following warnings: $";
    public static final String MESSAGE_241 = "Group name too long - maximum length is 255";
    public static final String MESSAGE_242 = "Page name too long - maximum length is 255";
    public static final String MESSAGE_243 = "Resource field for element $ already exists. Replace with imported structure?";
    /**
     * MESSAGE_250 to MESSAGE_254 each begin "Unable to connect - " and differ only in the stated
     * reason. None of them has a slot.
     */
    public static final String MESSAGE_250 = "Unable to connect - server licence has expired";
    public static final String MESSAGE_251 = "Unable to connect - server system is running on unauthorised host or licence has been altered";
    public static final String MESSAGE_252 = "Unable to connect - maximum number of designer users connected";
    public static final String MESSAGE_253 = "Unable to connect - internal error processing server licence";
    public static final String MESSAGE_254 = "Unable to connect - server licence error";
    /**
     * The first slot is the control, and the second, after \n, is the list of linked controls. The
     * apostrophe in "it's" is part of the text.
     */
    public static final String MESSAGE_255 = "Message control $ cannot be deleted - it's linked to the following controls: \n$";
    public static final String MESSAGE_260 = "Print form $ already exists";
    public static final String MESSAGE_261 = "Please provide a name for your print form";
    public static final String MESSAGE_262 = "Style name cannot be left blank";
    public static final String MESSAGE_263 = "This will also delete all child fields of $ - please confirm";
    public static final String MESSAGE_264 = "Cannot delete the Root field";
    public static final String MESSAGE_265 = "Custom resource $ does not contain any repeatable fields. Repeatable fields are required when a table is backed by a custom resource.";
    public static final String MESSAGE_266 = "Repeating field $ does not exist in resource $";
    public static final String MESSAGE_267 = "Please select a resource";
    public static final String MESSAGE_268 = "A repeating field cannot be an attribute";
    public static final String MESSAGE_269 = "The root field cannot have an attribute";
    /**
     * By this wording, an attribute Town under parent Address must be named Address_Town. The
     * first slot is the current name and the second the suggested one: "Rename field Town as
     * Address_Town ?".
     */
    public static final String MESSAGE_270 = "An attribute field name must begin with the name of its parent followed by an underscore. Rename field $ as $ ?";
    /**
     * The escaped \" pairs appear as ordinary double quotes around save to. The message has no
     * slot.
     */
    public static final String MESSAGE_271 = "A \"save to\" location on the server must be provided for the local image so that it becomes available on the server";
    public static final String MESSAGE_272 = "Prefix $ already exists";
    public static final String MESSAGE_273 = "Unable to open file $ - close existing Acrobat Reader window?. Detailed reason: $";
    public static final String MESSAGE_274 = "Error accessing PDF test file $ - $";
    public static final String MESSAGE_275 = "A print form must have at least one print page";
    /**
     * "-->" is literal text pointing to a menu item. MESSAGE_277 adds \n lines around the failure
     * text, which fills its single slot.
     */
    public static final String MESSAGE_276 = "Execution of integration service successful - see View --> Execution log";
    public static final String MESSAGE_277 = "Execution of integration service failed with message\n -- $ --\nsee View --> Execution log";
    public static final String MESSAGE_278 = "Web Service Name must be specified";
    public static final String MESSAGE_279 = "Web Service $ must be associated with an integration form";
    public static final String MESSAGE_280 = "Web Service $ is invalid - service $ does not exist";
    public static final String MESSAGE_281 = "Web Service $ is invalid - service $ is not an integration form";
    public static final String MESSAGE_282 = "Web Service $ is invalid - service $ does not specify an integration resource";
    /**
     * MESSAGE_284 is nothing but a slot, so the whole message is whatever text is supplied for it.
     */
    public static final String MESSAGE_284 = "$";
    public static final String MESSAGE_290 = "Failed to retrieve system configuration. Designer will exit.";
    public static final String MESSAGE_291 = "Mapping for required list field $ must be provided";
    /**
     * MESSAGE_295 and MESSAGE_296 use {0}/{1} and wrap the validator name in doubled single
     * quotes. In java.text.MessageFormat patterns a doubled quote prints as one, so "min" and "-1"
     * there give "The value for validator 'min' is illegal: -1". A lone quote would instead begin
     * a quoted section.
     */
    public static final String MESSAGE_295 = "The value for validator ''{0}'' is illegal: {1}";
    public static final String MESSAGE_296 = "Validator ''{0}'' is required and must have a value";
    public static final String MESSAGE_297 = "Write access to business view $ denied";
    public static final String MESSAGE_298 = "Field $ is already mapped";
    public static final String MESSAGE_299 = "The list field to be displayed is required";
    public static final String MESSAGE_300 = "No other processes available";
    public static final String MESSAGE_301 = "Please select a sub-process";
    /**
     * MESSAGE_302a breaks lines with <br> tags instead of \n, so its layout holds only in an
     * HTML-capable view; MESSAGE_323a does the same. MESSAGE_302b ends with a space so that a
     * class name can follow.
     */
    public static final String MESSAGE_302a = "No resource assignment handler configured. <br><br>Please set the Workflow.AssignmentHandler property in UFSSetup.properties and supply the implementation class in both the designer and the server classpaths.";
    public static final String MESSAGE_302b =  "No assignment expression component returned from assignment handler class ";
    /**
     * MESSAGE_303 to 305 and MESSAGE_320 to 322 follow one pattern: not found, illegal access,
     * instantiation failure, for a class named by a property in UFSSetup.properties. MESSAGE_311
     * to 314 add a $ for the class name and a fourth case, wrong type.
     */
    public static final String MESSAGE_303 = "Class not found for class name defined as the Workflow.AssignmentHandler property in UFSSetup.properties.";
    public static final String MESSAGE_304 = "Illegal access to class defined as the Workflow.AssignmentHandler property in UFSSetup.properties.";
    public static final String MESSAGE_305 = "Failed to instantiate class defined as the Workflow.AssignmentHandler property in UFSSetup.properties.";
    public static final String MESSAGE_306 = "Save this process and release it as a new version?";
    public static final String MESSAGE_307 = "No changes found";
    public static final String MESSAGE_308 = "At least one workflow completion state must be declared as the form is workflow aware";
    public static final String MESSAGE_309 = "Length of completion state $ exceeds maximum length of 255";
    public static final String MESSAGE_310 = "Save this activity and release it as a new version?";
    public static final String MESSAGE_311 = "Class $ not found for class name defined as the Workflow.ActivityType property in UFSSetup.properties.";
    public static final String MESSAGE_312 = "Illegal access to class $ defined as the Workflow.ActivityType property in UFSSetup.properties.";
    public static final String MESSAGE_313 = "Failed to instantiate class $ defined as the Workflow.ActivityType property in UFSSetup.properties.";
    public static final String MESSAGE_314 = "Class $ defined as the Workflow.ActivityType property in UFSSetup.properties is not an ActivityType.";
    /**
     * MESSAGE_315a/315b and MESSAGE_316/317 are the same texts with "process" and "activity"
     * swapped. They are separate literals, so a wording change in one is not carried into its
     * twin. \n\n leaves blank lines between paragraphs.
     */
    public static final String MESSAGE_315a = "A deleted version of this process already exists.\nContinuing will reinstate the deleted process and create\nthe copy as the new latest version of the reinstated process.\n\nThis is necessary because past versions of processes\nmust be retained for audit purposes.\n\nDo you wish to continue and make the copy?";
    public static final String MESSAGE_315b = "A deleted version of this activity already exists.\nContinuing will reinstate the deleted activity and create\nthe copy as the new latest version of the reinstated activity.\n\nThis is necessary because past versions of activities\nmust be retained for audit purposes.\n\nDo you wish to continue and make the copy?";
    /**
     * Four leading spaces before a) and b) indent the two options beneath the question line. The
     * note that follows is wrapped by explicit \n breaks.
     */
    public static final String MESSAGE_316 = "A deleted version of this process already exists. Do you wish to:\n\n    a) Create a new process with this name\n    b) Reinstate the deleted process\n\nNote: Option (a) will reinstate the deleted process and create the new process\nas the new latest version of that process. This is necessary because past\nversions of processes must be retained for audit purposes.";
    public static final String MESSAGE_317 = "A deleted version of this activity already exists. Do you wish to:\n\n    a) Create a new activity with this name\n    b) Reinstate the deleted activity\n\nNote: Option (a) will reinstate the deleted activity and create the new activity\nas the new latest version of that activity. This is necessary because past\nversions of activities must be retained for audit purposes.";
    public static final String MESSAGE_318 = "A deleted system activity already exists with this name.\nThe name can not be reused for an interactive activity";
    public static final String MESSAGE_319 = "A deleted interactive activity already exists with this name.\nThe name can not be reused for a system activity";
    public static final String MESSAGE_320 = "Class not found for class name defined as the Workflow.SecurityHandler property in UFSSetup.properties.";
    public static final String MESSAGE_321 = "Illegal access to class defined as the Workflow.SecurityHandler property in UFSSetup.properties.";
    public static final String MESSAGE_322 = "Failed to instantiate class defined as the Workflow.SecurityHandler property in UFSSetup.properties.";
    public static final String MESSAGE_323a = "No security handler configured. <br><br>Please set the Workflow.SecurityHandler property in UFSSetup.properties and supply the implementation class in both the designer and the server classpaths.";
    public static final String MESSAGE_323b = "No security expression component returned from security handler class ";
    /**
     * "Tools->System Preferences->Workflow..." is a literal menu path. \n breaks the text into
     * three lines.
     */
    public static final String MESSAGE_324 = "No workflow priority mapping list has been set up.\nPlease go to Tools->System Preferences->Workflow... \nand select a static list from the workflow preferences dialog.";
    public static final String MESSAGE_325 = "User $ is currently signed on";
    public static final String MESSAGE_326 = "Static list $ does not map to integers.\nThe priority mapping list must map to the set of integer priority\nvalues you intend to use in your workflow processes.";
    public static final String MESSAGE_327 = "Assignment string $ is invalid - assignment must be reset in $ tab";
    public static final String MESSAGE_328 = "Name is invalid";
    public static final String MESSAGE_329 = "Group already exists";
    /**
     * The first slot is the membership, and the second, after \n, is the list of users. The text
     * ends with an OK/continue question.
     */
    public static final String MESSAGE_330 = "Warning: this will also result in the deletion of membership $ from the following users: \n $ \n OK to Continue ?";
    public static final String MESSAGE_331 = "Please remove empty supported memberships and click Save again";
    public static final String MESSAGE_332 = "Membership $ is exclusive yet more than one user has this membership: \n$ \nPlease ensure only one user has this membership.";
    public static final String MESSAGE_333 = "Unable to delete group $ as the following users are signed on \n$";
    public static final String MESSAGE_334 = "Membership $ already exists";
    public static final String MESSAGE_335 = "Exceeds maximum length of ";
    public static final String MESSAGE_340 = "Please select a trigger node for each escalator.\nThe trigger node may be the escalated task itself.";
    public static final String MESSAGE_341 = "Please define an escalation time interval for each escalator.";
    public static final String MESSAGE_342 = "Please select an escalation process for each escalator.";
    public static final String MESSAGE_343 = "The calendar has been changed, do you want to save the changes before closing?";
    public static final String MESSAGE_344 = "Failed to load the organisation's calendar from the server.";
    public static final String MESSAGE_345 = "Optimistic locking error: The organisation calendar has been changed in the server. Please exit the calendar and try again.";
    public static final String MESSAGE_346 = "Validation failed. See validation results panel for detailed error messages.";
    /**
     * Four slots in a fixed order: server version, server build, client version, client build.
     * Each pair sits on its own "\n  - " bullet line, so values A, B, C, D produce "Server
     * version: A, build: B" and "Client version: C, build: D".
     */
    public static final String MESSAGE_347 = "Ebase server and designer client do not have the same software level:\n  - Server version: $, build: $\n  - Client version: $, build: $";
    public static final String MESSAGE_348 = "Warning: this will replace all fields and tables associated with document $. Continue?";
    public static final String MESSAGE_349 = "Please enter a table column prefix";
    /**
     * \n puts "Continue?" on its own line after the warning sentence.
     */
    public static final String MESSAGE_350 = "Reference to a component text may be lost if the text is removed from the source component.\nContinue?";
    public static final String MESSAGE_351 = "Text $ cannot be deleted as references exist (see References - right click on Id).";
    public static final String MESSAGE_352 = "Text $ cannot be renamed as references exist (see References - right click on Id)";
    public static final String MESSAGE_353 = "Please confirm deletion of text(s)";
    public static final String MESSAGE_354 = "Shared texts cannot be deleted (use Tools -> Shared Texts Editor)";
    public static final String MESSAGE_355 = "Please select a process attribute for each escalator with a dynamic time interval";
    public static final String MESSAGE_356 = "Please select a process attribute";
    public static final String MESSAGE_357 = "Component has no fields";
    public static final String MESSAGE_358 = "Please enter a table name";
    public static final String MESSAGE_359 = "Text $ cannot be deleted as it is part of a component";
    public static final String MESSAGE_400 = "No business view exists for the form. Therefore it will not be possible to  add\nthe new resource to the view or create field mappings. Do you want to create one now ?";
    public static final String MESSAGE_401 = "Browser back button support not specified";
    public static final String MESSAGE_402 = "Resource repeating field is required";
    public static final String MESSAGE_403 = "Repeating field is required";



    /**
     *  object representations for editor popup functions
     */
    public final static String SCRIPT_ASSISTANT = "Script Assistant";
    /**
     * Popup-menu labels. Several share exact text: DELETE_TEXT, DELETE_COMPONENT_TEXT and
     * PROPERTY_SET_DELETE all read "Delete"; COPY_TEXT and COPY read "Copy";
     * COMPONENT_PROPERTIES_TEXT and PROPERTIES_TEXT read "Properties". Choose by name, because the
     * texts compare equal.
     */
    public final static String INFORMATION_MENU_TEXT = "Information";
    public static final String SAVE_MENU_TEXT = "Save";
    public static final String NEW_FIELD_TEXT = "New field";
    public static final String NEW_ATTRIBUTE_TEXT = "New attribute";
    public static final String NEW_PAGE_TEXT = "New page";
    public static final String INSERT_ROW_TEXT = "Insert field";
    public static final String DELETE_TEXT = "Delete";
    public static final String DELETE_FIELD_TEXT = "Delete field(s)";
    public static final String DELETE_TABLE_TEXT = "Delete table(s)";
    public static final String DELETE_TABLE_COLUMN_TEXT = "Delete column(s)";
    public static final String DELETE_CONTROL_TEXT = "Delete control(s)";
    public static final String ADD_TABLE_COLUMN_TEXT = "Add Column(s)";
    public static final String DELETE_COMPONENT_TEXT = "Delete";
    public static final String DELETE_PAGE_TEXT = "Delete page(s)";
    public static final String DELETE_PAGE_COMPONENT_TEXT = "Delete page component";
    /**
     * INSERT_ONE_OR_MORE_PAGES_COMPONENT starts with the verb "Insert", while
     * INSERT_PART_PAGE_COMPONENT is just the noun phrase "Part-page component".
     */
    public static final String INSERT_ONE_OR_MORE_PAGES_COMPONENT = "Insert one-or-more-pages component";
    public static final String INSERT_PART_PAGE_COMPONENT = "Part-page component";
    public static final String CONVERT_LINK_TO_EMBED = "Convert link to embedded";
    /**
     * The single quotes around 'em's are literal text inside the label.
     */
    public static final String CONVERT_FONT_SIZE_UNITS = "Convert all font size units for this template to 'em's";
    public static final String OPEN_TEXT = "Open";
    public static final String COPY_TEXT = "Copy";
    public static final String DEPLOY_TEXT = "Deploy changes";
    public static final String VERIFY_TEXT = "Verify";
    public final static String CONTENT_TYPE_TEXT = "Content Type";
    public final static String EXPAND_VIEW_TEXT = "Expand";
    public final static String CONTRACT_VIEW_TEXT = "Contract";
    public final static String IMPORT_ROW_TEXT = "Import";
    public final static String PROPERTIES_TEXT = "Properties";
    public final static String ACTIONS_TEXT = "Actions";
    public final static String EVENTS_TEXT = "Events";
    public final static String STYLE_TEXT = "Style";
    /**
     * Many labels here have a hover text of matching name ending in _TIP, for example STYLE_TEXT
     * with STYLE_TIP and HTML_ELEMENT_PROPERTIES_TEXT with HTML_ELEMENT_PROPERTIES_TIP. Editing a
     * label does not change its tip.
     */
    public final static String HTML_ELEMENT_PROPERTIES_TEXT = "Html Element Properties";
    public final static String OWNING_MENU_STYLE_TEXT = "Style owning Menu";
    public final static String OWNING_TABSET_STYLE_TEXT = "Style owning Tab Set";
    public final static String OWNING_TABLE_STYLE_TEXT = "Style owning Table";
    public final static String OWNING_GRID_STYLE_TEXT = "Style owning Grid";
    public final static String OWNING_REPEATER_STYLE_TEXT = "Style owning Repeater";
    public final static String LOAD_PROPERTY_SET_TEXT = "Load property set";
    public final static String LINK_PROPERTY_SET_TEXT = "Link to property set";
    public final static String SAVE_PROPERTY_SET_TEXT = "Save property set";
    public final static String PROPERTY_SET_TEXT = "Property set";
    public final static String PROPERTY_SET_TEXT_HELP = "Property set help";
    public final static String REVERT_CONTROL_PROPERTIES = "Revert control properties";
    public final static String CLEAR_CONTROL_PROPERTIES = "Clear control properties";
    public final static String CONVERT_LOCAL_PROPERTIES_TEXT = "Convert to local properties";
    public final static String STYLE_TIP= "Opens the Styling Assistant to style this control";
    public final static String HTML_ELEMENT_PROPERTIES_TIP= "Opens the Html Element Properties Assistant for this control";
    public final static String REVERT_CONTROL_PROPERTIES_TIP = "Reset the control to its original style";
    public final static String CLEAR_CONTROL_PROPERTIES_TIP = "Clear the control properties and apply the system default style";
    /**
     * The apostrophes after the plural nouns ("menus'", "sets'", "grids'") are literal characters
     * in these tips.
     */
    public final static String OWNING_MENU_STYLE_TIP= "Opens the owning menus' Styling Assistant where styling can be configured for all menu items";
    public final static String OWNING_TAB_SET_STYLE_TIP= "Opens the owning tab sets' Styling Assistant where styling can be configured for all tabs";
    public final static String OWNING_GRID_STYLE_TIP= "Opens the owning grids' Styling Assistant";
    public final static String OWNING_TABLE_STYLE_TIP= "Opens the owning tables' Styling Assistant where styling can be configured for all columns";
    public final static String OWNING_REPEATER_STYLE_TIP= "Opens the owning Repeaters' Styling Assistant";
    public final static String LOAD_PROPERTY_SET_TIP= "Opens the Load Property Set dialog";
    public final static String LINK_PROPERTY_SET_TIP= "Opens the Link to Property Set dialog";
    public final static String SAVE_PROPERTY_SET_TIP= "Opens the Save Property Set dialog";
    /**
     * Ends with ": " so a property set name can follow. For example: "Property set: " + "Compact"
     * gives "Property set: Compact".
     */
    public final static String PROPERTY_SET_TIP="Property set: ";
    public final static String CONVERT_LOCAL_PROPERTIES_TIP = "Converts all properties for the selected control to local";
   public static final String CHANGE_COLUMN_TEXT = "Change column";
    public final static String SET_TABLE_COLUMN_HELP_TEXT = "Set help text";
    public static final String MOVE_COLUMN_TO_PAGE = "Move to...";
    /**
     * These two are lower-case single words, unlike the title-case labels around them.
     * TABLE_SELECTABLE_TEXT holds a separate capitalised "Selectable".
     */
    public final static String SET_TABLE_EDITABLE_TEXT = "editable";
    public final static String SET_TABLE_SELECTABLE_TEXT = "selectable";
    /**
     * A triple of state name, set command and clear command. The same pattern repeats for
     * Sortable, Print Only, Mandatory, Hidden, Display Only, Return Field, Control Field,
     * Hyperlink and Immediate Validation further down.
     */
    public static final String COLUMN_FIXED_TEXT = "Fixed";
    public static final String SET_COLUMN_FIXED_TEXT = "Set Fixed";
    public static final String CLEAR_COLUMN_FIXED_TEXT = "Clear Fixed";
    public static final String COLUMN_SORTABLE_TEXT = "Sortable";
    public static final String SET_COLUMN_SORTABLE_TEXT = "Set Sortable";
    public static final String CLEAR_COLUMN_SORTABLE_TEXT = "Clear Sortable";
    public static final String EDIT_PROPERTIES_TEXT = "Edit field properties";
    public static final String EDIT_TABLE_PROPERTIES_TEXT = "Edit table properties";
    public static final String EDIT_COLUMN_PROPERTIES_TEXT = "Edit column properties";
    public static final String EDIT_BUTTON_PROPERTIES_TEXT = "Edit button properties";
    public static final String EDIT_GROUP_PROPERTIES_TEXT = "Edit group properties";
    public static final String EDIT_ACTIONS_TEXT = "Edit actions";
    public static final String COMPONENT_PROPERTIES_TEXT = "Properties";
    public static final String PAGE_PROPERTIES_TEXT = "Page properties";
    public static final String PAGE_COMPONENT_PROPERTIES_TEXT = "Page component properties";
    public static final String FIELD_PROPERTIES_TEXT = "Field properties";
    public static final String SHOW_PAGE_TEXT = "Show page";
    public static final String INSERT_FIELD_TEXT = "Insert selected fields";
    public static final String ADD_PAGE_TEXT = "Add page";
    public static final String ADD_FIELDS_ONLY_COMPONENT = "Add fields-only component";
    /**
     * FIELD_GROUPS ends with two dots, as do INFO_BUTTON_TEXT, MAPPINGS_TEXT, LANGUAGE_TEXTS and
     * CHOOSE_COLOUR. That is a different string from the three-dot endings used elsewhere.
     */
    public final static String FIELD_GROUPS_TEXT = "Manage field groups";
    public final static String FIELD_GROUPS = "Field groups..";
    public static final String ADD_TEXT = "Add";
    public static final String REMOVE_TEXT = "Remove";
    public static final String EDIT_TEXT = "Edit";
    public static final String ADD_CHILD_TEXT = "Add child field";
    public static final String BUILD_FIELDS_TEXT = "Build fields";
    public static final String GROUP_TEXT = "Group";
    public static final String INFO_BUTTON_TEXT = "Properties..";
    public static final String UNGROUP_TEXT = "Ungroup";
    /**
     * IMPORT_TEXT, IMPORT_ROW_TEXT and TEXT_IMPORT all hold "Import". IMPORT_SCHEMA_TEXT and
     * IMPORT_XML_SCHEMA_TEXT differ by the word "XML".
     */
    public final static String IMPORT_SCHEMA_TEXT = "Import from schema";
    public final static String IMPORT_TEXT = "Import";
    public final static String IMPORT_XML_SCHEMA_TEXT = "Import from XML Schema";
    public static final String IMPORT_WSDL_TEXT = "Import from WSDL";
    public static final String IMPORT_FAILED_TEXT = "Import failed";
    public static final String TEST_CONNECTION_TEXT = "Test connection";
    public static final String DATABASE_CONNECTION_WIZARD_TEXT = "Database Connection Wizard";
    public final static String TEST_TEXT = "Test";
    public final static String MAPPINGS_TEXT = "Field Mappings..";
    public final static String LANGUAGE_TEXTS = "Maintain texts..";
    public static final String INSERT_BUTTON_TEXT = "Insert button";
    public static final String BUTTON_TEXT = "Button";
    public static final String PRINT_BUTTON_TEXT = "Print Button";
    public static final String LABEL_ONLY_TEXT = "Label";
    public static final String ADD_LINE_TEXT = "Add new line";
    public static final String DELETE_LINE_TEXT = "Delete line(s)";
    public final static String BUILD_LIST_TEXT = "Build Dynamic List";
    public final static String CREATE_TABLE_TEXT = "Create database table";
    public final static String SUBMIT_SQL_TEXT = "Submit SQL";
    public static final String CREATE_RESOURCE_TEXT = "Create resource";
    public static final String FORM_METADATA_TEXT = "Form metadata";
    public static final String EXPORT_SCANNING_CONFIG_TEXT = "Export scanning configuration";
    /**
     * ADD_SHEET_TEXT and ADD_SHEET_TEXT1 differ only by the word "new".
     */
    public static final String ADD_SHEET_TEXT = "Add new sheet";
    public static final String ADD_SHEET_TEXT1 = "Add sheet";
    public static final String COPY_SHEET_TEXT = "Copy sheet";
    public static final String DELETE_SHEET_TEXT = "Delete sheet";
    public static final String RENAME_SHEET_TEXT = "Rename sheet";
    public final static String OPEN_ALL_TEXT = "Open selected";
    public final static String CLOSE_ALL_TEXT = "Close selected";
    public final static String ADD_STYLE_TEXT = "Add new style";
    public final static String DELETE_STYLE_TEXT = "Delete style(s)";
    public final static String DOCUMENTATION_TEXT = "Documentation";
    public final static String TOOLS_TEXT = "Tools";
    public final static String REFERENCES_TEXT = "References";
    public final static String TOOLS_EVENT_MAP = "Display event map";
    public final static String NEW_TABLE_ROW_TEXT = "New table";
    public final static String FIELDS_WIZARD_TEXT = "New field(s) wizard";
    public final static String FIELDS_WIZARD_CONTROL_TEXT = "New field(s) and control(s) wizard";
    public final static String TABLE_COLUMN_WIZARD_TEXT = "New column(s) wizard";
    public final static String SORT_FIELDS  = "Sort fields";
    public final static String SORT_ATTRIBUTES = "Sort attributes";
    public final static String SORT_TABLES_COLUMNS = "Sort table and columns";
    public final static String DELETE_WF_ATTRIBUTE_TEXT = "Delete attribute(s)";
    /**
     * COLUMN_HEADER is upper case with no space, unlike its neighbours. SET_COLUMN_HEADER further
     * down is the titled form, with a {0} slot.
     */
    public final static String COLUMN_HEADER = "COLUMNHEADER";
    public final static String MANAGE_LAYOUT = "Manage Layout";
    /**
     * CUT, COPY and PASTE are plain one-word labels. COPY equals COPY_TEXT above.
     */
    public final static String CUT = "Cut";
    public final static String COPY = "Copy";
    public final static String PASTE = "Paste";

    // editor popup menu functions
    public final static String TEXT_FIELD_TEXT = "Text Field";
    /**
     * Labels for kinds of field and for view toggles. NEW_TABLE_FIELD_TEXT and NEW_TABLE_ROW_TEXT
     * both read "New table", and TABLE_FIELD_TEXT is just "Table".
     */
    public final static String TEXT_AREA_FIELD_TEXT = "Text Area Field";
    public final static String YES_NO_FIELD_TEXT = "Yes/No Field";
    public final static String BOOLEAN_FIELD_TEXT = "Boolean Field";
    public final static String CHOICE_FIELD_TEXT = "Choice Field";
    public final static String RADIO_FIELD_TEXT = "Radio Field";
    public final static String PASSWORD_FIELD_TEXT = "Password Field";
    public final static String TABLE_FIELD_TEXT = "Table";
    public final static String NEW_TABLE_FIELD_TEXT = "New table";
    public final static String EXISTING_TABLE_FIELD_TEXT = "Existing table";
    public final static String ADD_MULTI_FIELD_TEXT = "Fields Wizard";
    public final static String ADDRESS_COMPONENT_TEXT = "Address Component";
    public final static String HIDDEN_FIELDS_TEXT = "Hidden Fields";
    public final static String UNSET_TEXTS_TEXT = "Unset Text";
    public final static String TOGGLE_DESIGNER_VIEW_TEXT = "Toggle Designer View";
    public final static String HIDE_HIDDEN_FIELDS_TEXT = "Hide Hidden Fields";
    public final static String HIDE_UNSET_TEXTS_TEXT = "Hide Unset Text";
    /**
     * EXPAND_TEXT reads "Expand View", while EXPAND_VIEW_TEXT above reads just "Expand". The names
     * and values cross over, so pick by the text wanted.
     */
    public final static String EXPAND_TEXT = "Expand View";
    public final static String SHRINK_TEXT = "Shrink View";
    public final static String REFRESH_TEXT = "Refresh";
    public final static String STATIC_LIST_TEXT = "Static List";
    public final static String DYNAMIC_LIST_TEXT = "Dynamic List";
    /**
     * UNSET_TEXT and SET_TEXT are prefixes. UNSET_TEXT + " " + PRINTABLE_TEXT gives "Set NOT
     * Printable", the text CLEAR_PRINTABLE_TEXT holds. SET_TEXT + " " + MANDATORY_TEXT gives
     * SET_MANDATORY_TEXT. Most CLEAR_ constants say "Clear" instead, so joining UNSET_TEXT does
     * not reproduce them.
     */
    public final static String UNSET_TEXT = "Set NOT";
    public final static String SET_TEXT = "Set";
    public final static String PRINT_ONLY_TEXT = "Print Only";
    public final static String SET_PRINT_ONLY_TEXT = "Set Print Only";
    public final static String CLEAR_PRINT_ONLY_TEXT = "Clear Print Only";
    public final static String PRINTABLE_TEXT = "Printable";
    public final static String SET_PRINTABLE_TEXT = "Set Printable";
    /**
     * CLEAR_PRINTABLE_TEXT reads "Set NOT Printable", not "Clear Printable" like the other clear
     * commands in this block.
     */
    public final static String CLEAR_PRINTABLE_TEXT = "Set NOT Printable";
    public final static String MANDATORY_TEXT = "Mandatory";
    public final static String SET_MANDATORY_TEXT = "Set Mandatory";
    public final static String CLEAR_MANDATORY_TEXT = "Clear Mandatory";
    public final static String HIDDEN_TEXT = "Hidden";
    public final static String SET_HIDDEN_TEXT = "Set Hidden";
    public final static String CLEAR_HIDDEN_TEXT = "Clear Hidden";
    public final static String DISPLAY_ONLY_TEXT = "Display Only";
    public final static String SET_DISPLAY_ONLY_TEXT = "Set Display Only";
    public final static String CLEAR_DISPLAY_ONLY_TEXT = "Clear Display Only";
    public final static String ADD_GRID_ROW_TEXT = "Add Row";
    public final static String DELETE_ALL_GRIDS_TEXT = "Delete All Grid Cells";
    public final static String DELETE_CELL_CONTENTS_TEXT = "Delete Cell Contents";
    public final static String INSERT_GRID_ROW_TEXT = "Insert Row(s)";
    public final static String DELETE_GRID_ROW_TEXT = "Delete Row(s)";
    public final static String ADD_GRID_COLUMN_TEXT = "Add Column";
    public final static String INSERT_GRID_COLUMN_TEXT = "Insert Column(s)";
    public final static String DELETE_GRID_COLUMN_TEXT = "Delete Column(s)";
    public final static String MERGE_GRID_CELLS_TEXT = "Merge Cells";
    public final static String SPLIT_GRID_CELLS_TEXT = "Split Cell(s)";
    /**
     * RETURNABLE_TEXT holds "Return Field". SET_RETURNABLE_TEXT and CLEAR_RETURNABLE_TEXT prefix
     * that same phrase with "Set" and "Clear".
     */
    public final static String RETURNABLE_TEXT = "Return Field";
    public final static String SET_RETURNABLE_TEXT = "Set Return Field";
    public final static String CLEAR_RETURNABLE_TEXT = "Clear Return Field";
    public final static String CONTROL_FIELD_TEXT = "Control Field";
    public final static String SET_CONTROL_FIELD_TEXT = "Set Control Field";
    public final static String CLEAR_CONTROL_FIELD_TEXT = "Clear Control Field";
    public final static String IMMEDIATE_VALIDATION_TEXT = "Immediate Validation";
    public final static String HYPERLINK_TEXT = "Hyperlink";
    public final static String SET_HYPERLINK_TEXT = "Set Hyperlink";
    public final static String CLEAR_HYPERLINK_TEXT = "Clear Hyperlink";
    public final static String SET_IMMEDIATE_VALIDATION_TEXT = "Set Immediate Validation";
    public final static String CLEAR_IMMEDIATE_VALIDATION_TEXT = "Clear Immediate Validation";
    public final static String SET_TEXT_TEXT = "Set text";
    public final static String SET_FIELD_NAME_TEXT = "Rename field";
    public static final String CHANGE_FIELD_TEXT = "Change field";
    /**
     * Despite the ACTIONS suffix, CONTROL_ACTIONS and DISPLAY_ACTIONS hold "Control properties"
     * and "Display properties". TABLE_ACTIONS and PRINTING_ACTIONS end with "...".
     */
    public static final String CONTROL_ACTIONS = "Control properties";
    public static final String TABLE_ACTIONS = "Table...";
    public static final String PRINTING_ACTIONS = "Printing...";
    public static final String DISPLAY_ACTIONS = "Display properties";
    public static final String DISPLAY_TYPE = "Set display type";
    public static final String TABLE_TYPE = "Choose table type";
    public static final String FIELD_LENGTH = "Set field length";
    public static final String FIELD_ROWS = "Set number of rows";
    /**
     * Table labels. TABLE_INSERTABLE_TEXT and TABLE_DELETABLE_TEXT read "Supports Add Row" and
     * "Supports Delete Row", not the adjective their names suggest.
     */
    public static final String TABLE_SELECTABLE_TEXT = "Selectable";
    public static final String TABLE_INSERTABLE_TEXT = "Supports Add Row";
    public static final String TABLE_DELETABLE_TEXT = "Supports Delete Row";
    public static final String TABLE_ADD_COLUMN_TEXT = "Add columns";
    public static final String TABLE_ADD_BUTTON_COLUMN_TEXT = "Add button column";
    public static final String TABLE_SET_BUTTON_TEXT_TEXT = "Set button text";
    public static final String TABLE_SET_SOURCE_TEXT = "Set resource";
    public static final String TABLE_CREATE_EXTERNAL_RESOURCE_TEXT = "Create external resource";
    public static final String TABLE_SET_NUM_VISIBLE_ROWS_TEXT = "Set number of visible rows";
  /**
   * Continues the table labels. TABLE_VALIDATE_TEXT and VALIDATE_TEXT further down both read
   * "Validate".
   */
  public static final String TABLE_SHOW_COLUMN_HEADERS = "Show column headers";
    public static final String TABLE_VALIDATE_TEXT = "Validate";
    public static final String TABLE_SHOW_ROW_INFO = "Show row info";

    /**
     * Style sheet and client script labels follow parallel wording: add, remove, properties,
     * revert to default, and help. Only the client script set has an edit label,
     * EDIT_CLIENT_SCRIPT.
     */
    public static final String ADD_NEW_STYLESHEET = "Add Style Sheet";
    public static final String DELETE_STYLESHEET = "Remove Style Sheet";
    public static final String RENAME_STYLESHEET = "Rename Style Sheet";
    public static final String MOVE_UP = "Move Up";
    public static final String MOVE_DOWN = "Move Down";
    public static final String STYLESHEET_PROPERTIES = "Style Sheet properties";
    public static final String REVERT_STYLESHEET_PROPERTIES = "Revert to default Style Sheet settings";
    public static final String ADD_STYLE_SHEET_HELP = "Style Sheet help";

    public static final String ADD_NEW_CLIENT_SCRIPT = "Add Client Script";
    public static final String DELETE_CLIENT_SCRIPT = "Remove Client Script";
    public static final String EDIT_CLIENT_SCRIPT = "Edit Client Script";
    public static final String CLIENT_SCRIPT_PROPERTIES = "Client Script properties";
    public static final String REVERT_CLIENT_SCRIPT_PROPERTIES = "Revert to default Client Script settings";
    public static final String ADD_CLIENT_SCRIPT_HELP = "Client Script help";

    public final static String GEN_PRINT_GEO_TEXT = "Generate print geometry";
    public final static String PAGE_SETUP_TEXT = "Set page size";
    public final static String BAR_CODE_TEXT = "Set bar code properties";
    public final static String CLOSE_TEXT = "Close";
    public final static String DISPLAY_LOG = "Display log";
    public final static String CHANGE_VALUE = "Change value";
    public final static String VALIDATE_TEXT = "Validate";
    /**
     * RUN_TEST_TEXT and RUN_SYSTEM_SERVICE_TEST_TEXT hold the same texts as TOOLTIP_TEST_SERVICE
     * and TOOLTIP_TEST_SYSTEM_SERVICE. RUN_FORM_TEXT and TEST_COMPONENT_TEXT are single words.
     */
    public final static String RUN_FORM_TEXT = "Run";
    public final static String RUN_TEST_TEXT = "Test the integration service";
    public final static String RUN_SYSTEM_SERVICE_TEST_TEXT = "Test the system service";
    public final static String TEST_COMPONENT_TEXT = "Test";
    public final static String FORM_MAPPINGS_TEXT = "Resource Mappings";
    public final static String PARAMETERS_TEXT = "Parameters";
    public final static String TEXTS_MAINTENANCE_TEXT = "Maintain Language Texts";
    public final static String ADD_SEQUENCE_TEXT = "New sequence";
    public final static String DELETE_SEQUENCE_TEXT = "Delete selected sequence(s)";
    public static final String CREATE_INTEGRATION_RESOURCE = "Create Integration Resource";
    public static final String EDIT_TASK = "Edit task";
    public static final String NEW_TASK = "New task";
    public static final String DELETE_TASK = "Delete task";
    public static final String BATCH_ADMIN = "Batch Administration";
    public static final String CHOOSE_COLOUR = "Choose color..";
    public static final String SCRIPT_SELECTION_MESSAGE = "Select a script";
    public static final String SCRIPT_SELECTION_TITLE = "Script selection";
    public static final String SOURCE_SELECTION_TITLE = "Resource selection";
    public static final String FILE_SELECTION_TITLE = "File selection";
    public static final String ADD_PAGE_DIALOG_TITLE = "Add New Page";
    public static final String ADD_GROUP_DIALOG_TITLE = "Add New Group";
    /**
     * PART1 ends and PART2 begins with a space, so the component name is joined without adding
     * any. For example: "Insert " + "Address" + " component" gives "Insert Address component".
     */
    public static final String INSERT_COMPONENT_TITLE_PART1 = "Insert ";
    public static final String INSERT_COMPONENT_TITLE_PART2 = " component";
    /**
     * Create and copy titles run in parallel. Most COPY_ titles read "Copy new ...", but the
     * template, style sheet, master page, client script and workflow ones drop "new".
     */
    public static final String ADD_FORM_DIALOG_TITLE = "Create new form";
    public static final String ADD_COMPONENT_DIALOG_TITLE = "Create new component";
    public static final String ADD_SCRIPT_DIALOG_TITLE = "Create new script";
    public static final String ADD_CLIENT_SCRIPT_DIALOG_TITLE = "Create new Client Script";
    public static final String ADD_DATABASE_DIALOG_TITLE = "Create new database";
    public static final String ADD_DATABASE_RESOURCE_DIALOG_TITLE = "Create new database resource";
    public static final String ADD_STORED_PROCEDURE_RESOURCE_DIALOG_TITLE = "Create new stored procedure resource";
    public static final String ADD_EMAIL_RESOURCE_DIALOG_TITLE = "Create new Email resource";
    public static final String ADD_MQ_RESOURCE_DIALOG_TITLE = "Create new MQ resource";
    public static final String ADD_XML_RESOURCE_DIALOG_TITLE = "Create new XML resource";
    public static final String ADD_CUSTOM_RESOURCE_DIALOG_TITLE = "Create new Custom resource";
    public static final String ADD_PRINT_RESOURCE_DIALOG_TITLE = "Create new printing resource";
    public static final String ADD_BUSINESS_VIEW_DIALOG_TITLE = "Create new business view";
    /**
     * ADD_STATIC_LIST_DIALOG_TITLE reads "New Static List", unlike the "Create new ..." form of
     * its neighbours.
     */
    public static final String ADD_STATIC_LIST_DIALOG_TITLE = "New Static List";
    public static final String ADD_DYNAMIC_LIST_DIALOG_TITLE = "Create new dynamic list";
    public static final String ADD_TEMPLATE_DIALOG_TITLE = "Create new presentation template";
    public static final String ADD_STYLE_SHEET_DIALOG_TITLE = "Create new Style Sheet";
    public static final String ADD_MASTER_PAGE_DIALOG_TITLE = "Create new print master page";
    public static final String ADD_WF_PROCESS_DIALOG_TITLE = "Create new workflow process";
    public static final String ADD_WF_INTERACTIVE_ACTIVITY_DIALOG_TITLE = "Create new workflow interactive activity";
    public static final String ADD_WF_SYSTEM_ACTIVITY_DIALOG_TITLE = "Create new workflow system activity";
    public static final String ADD_PROJECT_DIALOG_TITLE = "Create new project";
    public static final String ADD_TABLE_COLUMN_TITLE = "Add table column(s)";
    public final static String CREATE_NEW_TABLE_TITLE = "Create a new table";
    public static final String COPY_EXISTING_FIELDS_TABLE_TITLE = "Copy existing form fields";
    public static final String COPY_TEMPLATE_DIALOG_TITLE = "Copy presentation template";
    public static final String COPY_STYLE_SHEET_DIALOG_TITLE = "Copy Style Sheet";
    public static final String COPY_MASTER_PAGE_DIALOG_TITLE = "Copy master page";
    public static final String COPY_WF_PROCESS_DIALOG_TITLE = "Copy workflow process";
    public static final String COPY_WF_ACTIVITY_SCRIPT_DIALOG_TITLE = "Copy workflow activity script";
    public static final String COPY_WF_DECISION_SCRIPT_DIALOG_TITLE = "Copy workflow decision script";
    public static final String COPY_WF_INTERACTIVE_ACTIVITY_DIALOG_TITLE = "Copy workflow interactive activity";
    public static final String COPY_WF_SYSTEM_ACTIVITY_DIALOG_TITLE = "Copy workflow system activity";
    public static final String COPY_FORM_DIALOG_TITLE = "Copy new form";
    public static final String COPY_COMPONENT_DIALOG_TITLE = "Copy new component";
    public static final String COPY_SCRIPT_DIALOG_TITLE = "Copy new script";
    public static final String COPY_CLIENT_SCRIPT_DIALOG_TITLE = "Copy Client Script";
    public static final String COPY_DATABASE_DIALOG_TITLE = "Copy new database";
    public static final String COPY_DATABASE_RESOURCE_DIALOG_TITLE = "Copy new database resource";
    public static final String COPY_STORED_PROCEDURE_RESOURCE_DIALOG_TITLE = "Copy new stored procedure resource";
    public static final String COPY_EMAIL_RESOURCE_DIALOG_TITLE = "Copy new Email resource";
    public static final String COPY_CUSTOM_RESOURCE_DIALOG_TITLE = "Copy new custom resource";
    public static final String COPY_PRINT_RESOURCE_DIALOG_TITLE = "Copy new printing resource";
    public static final String COPY_MQ_RESOURCE_DIALOG_TITLE = "Copy new MQ resource";
    public static final String COPY_XML_RESOURCE_DIALOG_TITLE = "Copy new XML resource";
    public static final String COPY_BUSINESS_VIEW_DIALOG_TITLE = "Copy new business view";
    public static final String COPY_STATIC_LIST_DIALOG_TITLE = "Copy new static list";
    public static final String COPY_DYNAMIC_LIST_DIALOG_TITLE = "Copy new dynamic list";
    /**
     * {0} takes the control name. For example: "Set label text for control Surname".
     * SET_COLUMN_HEADER uses the same slot for the column.
     */
    public final static String SET_LABEL_TEXT_TITLE = "Set label text for control {0}";
    public final static String SET_INFORMATION_TEXT_TITLE = "Set information text for control {0}";
    public final static String SET_TEXT_TITLE = "Set text for control {0}";
    public final static String SET_BUTTON_TEXT_TITLE = "Set button text for control {0}";
    public final static String SET_COLUMN_HEADER = "Set column header text for {0}";
    public final static String PROPERTY_SET_NEW = "Create New Property Set";
    public final static String PROPERTY_SET_NAME = "Name Property Set";
    public final static String PROPERTY_SET_RENAME = "Rename";
    public final static String PROPERTY_SET_DELETE = "Delete";
    public final static String PROPERTY_SET_DEFAULT = "Mark As Default";
    public final static String HIDE_ENTRIES_TOOLTIP= "Hide Entries With No Property Sets";
    public final static String SHOW_ENTRIES_TOOLTIP= "Show all";
    public static final String LAYOUT_GROUP = "Layouts";
    public static final String FORM_GROUP = "Form";
    public static final String COLLAPSE_TREE = "Collapse Tree";
    public static final String EXPAND_TREE = "Expand Tree";
    /**
     * Rename titles use mixed capitalisation ("Rename Database resource" next to "Rename stored
     * procedure resource"). Each value is a separate literal.
     */
    public static final String RENAME_BUSINESS_VIEW_DIALOG_TITLE = "Rename business view";
    public static final String RENAME_DYNAMIC_LIST_DIALOG_TITLE = "Rename dynamic list";
    public static final String RENAME_DATABASE_DIALOG_TITLE = "Rename database";
    public static final String RENAME_STATIC_LIST_DIALOG_TITLE = "Rename static list";
    public static final String RENAME_TEMPLATE_DIALOG_TITLE = "Rename presentation template";
    public static final String RENAME_STYLE_SHEET_DIALOG_TITLE = "Rename Style Sheet";
    public static final String RENAME_MASTER_PAGE_DIALOG_TITLE = "Rename print master page";
    public static final String RENAME_DATABASE_RESOURCE_DIALOG_TITLE = "Rename Database resource";
    public static final String RENAME_EMAIL_RESOURCE_DIALOG_TITLE = "Rename Email resource";
    public static final String RENAME_MQ_RESOURCE_DIALOG_TITLE = "Rename MQ resource";
    public static final String RENAME_PRINT_RESOURCE_DIALOG_TITLE = "Rename Print resource";
    public static final String RENAME_STORED_PROCEDURE_RESOURCE_DIALOG_TITLE = "Rename stored procedure resource";
    public static final String RENAME_CUSTOM_RESOURCE_DIALOG_TITLE = "Rename Custom resource";
    public static final String RENAME_SCRIPT_DIALOG_TITLE = "Rename Script";
    public static final String RENAME_FORM_DIALOG_TITLE = "Rename Form";
    public static final String RENAME_COMPONENT_DIALOG_TITLE = "Rename Component";
    public static final String RENAME_INTEGRATION_SERVICE_DIALOG_TITLE = "Rename Integration Service";
    public static final String COLOUR_SELECTION_DIALOG = "Color selection";
    public static final String DB_SCHEMA_IMPORT_TITLE = "Set database schema import details";
    public static final String FIELD_GROUP_SELECTION_TITLE = "Select field group";
    public static final String FIELD_SELECTION_TITLE = "Select a field";
    public static final String FIELDS_SELECTION_TITLE = "Select fields";
    public static final String FIELD_IMPORT_DIALOG_TITLE = "Import from external resource";
    public static final String FIELD_MAPPINGS_DIALOG_TITLE = "Field resource mappings";
    /**
     * {0} takes the kind. For example, "Form" gives "Form fields mappings".
     * FIELD_MAPPINGS_DIALOG_TITLE is the fixed version, with no slot.
     */
    public static final String FIELD_MAPPINGS_DIALOG_TITLE_1A = "{0} fields mappings";
    public static final String PROC_ATTR_MAPPINGS_DIALOG_TITLE = "Process attribute mappings";
    public static final String TEXT_LANGUAGE_DIALOG_TITLE = "Texts maintenance";
    public static final String MASTER_PAGE_TEXT_LANGUAGE_DIALOG_TITLE = "Master page texts maintenance";
    public static final String PROCESS_TEXT_LANGUAGE_DIALOG_TITLE = "Process texts maintenance";
    public static final String SYSTEM_TEXT_LANGUAGE_DIALOG_TITLE = "System texts maintenance";
    public static final String SHARED_TEXT_LANGUAGE_DIALOG_TITLE = "Shared texts maintenance";
    public static final String GLOBAL_METADATA_DIALOG_TITLE = "Maintain Global Metadata";
    public static final String FORM_METADATA_DIALOG_TITLE = "Maintain form level metadata";
    /**
     * TITLE1 ends with a space, but TITLE2 has none at its start. A word placed between them needs
     * its own trailing space: "Create " + "Email " + "resource" gives "Create Email resource".
     */
    public static final String CREATE_RESOURCE_DIALOG_TITLE1 = "Create ";
    public static final String CREATE_RESOURCE_DIALOG_TITLE2 = "resource";
    public static final String PRINT_IMPORT_DIALOG_TITLE = "Import print document";
    public final static String XML_IMPORT_DIALOG_TITLE = "Import resource fields from XML Schema";
    public static final String IMAGE_CHOOSER_DIALOG_TITLE = "Select image";
    public static final String ADD_TEMPLATE_SHEET_DIALOG_TITLE = "Add/rename template sheet";
    public static final String SCHEMA_IMPORT_DIALOG1_TITLE =  "Import from database";
    public static final String SCHEMA_IMPORT_DIALOG2_TITLE =  "Import from database schema ";
    /**
     * The three headings follow the same order as DATABASE_IMPORT_TYPE: tables, views, then stored
     * procedures.
     */
    public static final String SCHEMA_IMPORT_DIALOG2_HEADING1 =  "Select table(s) to import";
    public static final String SCHEMA_IMPORT_DIALOG2_HEADING2 =  "Select view(s) to import";
    public static final String SCHEMA_IMPORT_DIALOG2_HEADING3 =  "Select stored procedure(s) and function(s) to import";
    public static final String USER_SELECTION_DIALOG_HEADING = "Select user:";
    public static final String SECURITY_GROUP_SELECTION_DIALOG_HEADING = "Select group:";
    public static final String SCHEDULER_DIALOG_HEADING = "Ebase Scheduler";
    public static final String SCHEDULED_TASK = "Scheduled Task";
    public static final String ROLE_SELECTION_DIALOG_HEADING = "Select role:";
    public static final String ROLE_SELECTION_DIALOG_TITLE = "Select security roles";
    public static final String GROUP_MEMBER_SELECTION_DIALOG_TITLE = "Select users";
    public static final String MEMBERSHIP_SELECTION_DIALOG_TITLE = "Select memberships";
    public static final String USER_MAINTENANCE_DIALOG_TITLE = "User maintenance";
    public static final String SECURITY_GROUP_MAINTENANCE_DIALOG_TITLE = "Group maintenance";
    public static final String SECURITY_MAINTENANCE_DIALOG_TITLE = "Security maintenance";
    public static final String ROLE_MAINTENANCE_DIALOG_TITLE = "Security role maintenance";
    public static final String TEMPLATE_STYLES_DIALOG_TITLE = "Template styles maintenance";
    /**
     * The export and import dialogs each use two tab labels, single file and directory. The title
     * strings EXPORT_DIALOG_TITLE and IMPORT_DIALOG_TITLE equal TEXT_EXPORT and TEXT_IMPORT.
     */
    public static final String EXPORT_DIALOG_TITLE = "Export";
    public static final String EXPORT_DIALOG_TAB = "Export to single file";
    public static final String EXPORT_DIALOG_TAB_DIRECTORY = "Export to directory";
    public static final String IMPORT_DIALOG_TAB_DIRECTORY = "Import from directory";
    public static final String IMPORT_DIALOG_TAB = "Import from single file";
    public static final String VIEWLOG_DIALOG_TITLE = "Ebase Form execution log";
    public static final String SCHEDULED_TASK_DIALOG_TITLE = "Scheduled Task Maintenance";
    public static final String EXPORT_SELECTIONS_DIALOG_TITLE = "Items selected for export";
    public static final String IMPORT_SELECTIONS_DIALOG_TITLE = "Items selected for import";
    public static final String IMPORT_DIALOG_TITLE = "Import";
    public static final String NOTES_DIALOG_TITLE = "Documentation";
    public static final String SYSTEM_ADMIN_DIALOG_TITLE = "System administration";
    public static final String ABOUT_UFS_TITLE = "Ebase Xi Information";
    public static final String LICENCE_TITLE ="Ebase Server Licence";
    public static final String ACCESSIBILITY_TITLE = "Maintain Accessibility Options";
    public static final String FORM_CHECK_ACCESSIBILITY_TITLE = "Component Accessibility Check";
    public static final String GROUP_SELECTION_DIALOG_HEADING = "Select group...";
    public static final String GROUP_MAINTENANCE_DIALOG_TITLE = "group maintenance";
    /**
     * These four end with " : " so the resource name can follow. For example: "Database resource
     * created : CUSTOMERS".
     */
    public static final String NEW_DATABASE_RESOURCE_CREATED = "Database resource created : ";
    public static final String NEW_DATABASE_RESOURCE_REPLACED = "Database resource replaced : ";
    public static final String NEW_STORED_PROCEDURE_RESOURCE_CREATED = "Stored procedure resource created : ";
    public static final String NEW_STORED_PROCEDURE_RESOURCE_REPLACED = "Stored procedure resource replaced : ";
    /**
     * Begins with " - " so it can follow a name appended to the text above: "Database resource
     * created : CUSTOMERS - warning: no where clause specified - ...". MESSAGE_83 carries the same
     * warning as a standalone message.
     */
    public static final String NEW_DATABASE_RESOURCE_NOWHERECLAUSE = " - warning: no where clause specified - updates will be applied to all rows";
    public static final String FUNCTION_SELECTION_DIALOG_HEADING = "Select function...";
    public static final String FUNCTION_MAINTENANCE_DIALOG_TITLE = "Function maintenance";
    /**
     * Ends with a space so a user identifier can be appended to form the title.
     */
    public static final String DEBUG_DIALOG_TITLE = "Form execution log for user ";
    public static final String BUILD_DYNAMIC_LIST_TITLE = "Build dynamic list";
    public static final String PRINT_IMPORT_LIST2_HEADING1 = "Select fields to be imported from the document. ";
    /**
     * HEADING1 to HEADING6 are successive lines of one paragraph, split mid-sentence. They read
     * correctly only in order 1 to 6, and the parenthesis opened in HEADING5 closes in HEADING6.
     * Dropping or reordering one leaves a broken sentence.
     */
    public static final String BUILD_FORM_PARAMETERS_HEADING1 = "These fields can be passed on the URL";
    public static final String BUILD_FORM_PARAMETERS_HEADING2 = "invoking the form. To add a parameter";
    public static final String BUILD_FORM_PARAMETERS_HEADING3 = "field, select field properties for the";
    public static final String BUILD_FORM_PARAMETERS_HEADING4 = "field and click the 'Parameter' checkbox. ";
    public static final String BUILD_FORM_PARAMETERS_HEADING5 = "(Note that LANGUAGE can always be passed";
    public static final String BUILD_FORM_PARAMETERS_HEADING6 = "and does not need to be specified)";
    public static final String DESIGNER_LOCKS = "Designer locks";
    public static final String RUNTIME_USERS = "Runtime users";
    public static final String DESIGNER_USERS = "Designer users";
    public static final String RUNTIME_LOCKS = "Runtime locks";
    public static final String REMOVE_LOCK = "Remove lock";
    /**
     * The single quotes around 'Save' are literal. MESSAGE_93 is the matching short question.
     */
    public static final String SEQUENCE_HEADING1 = "Update the sequences below then click 'Save' to commit the changes.";
    public static final String CREATE_DATABASE_TABLE_TITLE = "Create database table ";
    /**
     * Each heading pair is a two-line instruction split mid-sentence, such as ENTRY1_HEADING1 then
     * ENTRY1_HEADING2. The CUSTOM_RESOURCE ENTRY2 headings add a third line.
     */
    public static final String CREATE_RESOURCE_ENTRY1_HEADING1 = "Enter the name for the new resource";
    public static final String CREATE_RESOURCE_ENTRY1_HEADING2 = "and choose the resource type:";
    public static final String CREATE_CUSTOM_RESOURCE_ENTRY2_HEADING1 = "Enter the fully qualified class name for the";
    public static final String CREATE_CUSTOM_RESOURCE_ENTRY2_HEADING2 = "implementation of the CustomResourceInterface.";
    public static final String CREATE_CUSTOM_RESOURCE_ENTRY2_HEADING3 = "This class MUST be present on the server's classpath.";
    public static final String CREATE_RESOURCE_ENTRY2_HEADING1 = "Select a database from the list of available databases and";
    public static final String CREATE_RESOURCE_ENTRY2_HEADING2 = "enter the name of the database table, procedure or function.";
    public static final String CREATE_RESOURCE_LIST1_HEADING1 = "Select field(s) to be added to the new resource";
    /**
     * LIST2_HEADING1 to HEADING4 form one paragraph across four lines. HEADING2 ends with a space
     * before the line break falls.
     */
    public static final String CREATE_RESOURCE_LIST2_HEADING1 = "Select the field(s) that uniquely identify each record.";
    public static final String CREATE_RESOURCE_LIST2_HEADING2 = "These will be added to the WHERE clause of the ";
    public static final String CREATE_RESOURCE_LIST2_HEADING3 = "database resource, and must be supplied before the";
    public static final String CREATE_RESOURCE_LIST2_HEADING4 = "system can read a record from the database.";
    /**
     * The numbered steps are built from fragments whose leading spaces indent them. For example: "
     * 1. New " + "Database" + " resource " + "CUSTOMERS" + " has been created".
     */
    public static final String CREATE_RESOURCE_FINAL_HEADING1 = "The system has performed the following actions:";
    public static final String CREATE_RESOURCE_FINAL_HEADING2 = "     1. New ";
    public static final String CREATE_RESOURCE_FINAL_HEADING2A = " resource ";
    public static final String CREATE_RESOURCE_FINAL_HEADING2B = " has been created";
    public static final String CREATE_RESOURCE_FINAL_HEADING3 = "     2. The resource has been added to business view ";
    /**
     * HEADING4 ends with a space for the form name. HEADING4A starts with a deeper indent, so it
     * reads as the continuation of step 3.
     */
    public static final String CREATE_RESOURCE_FINAL_HEADING4 = "     3. Field mappings have been added to form ";
    public static final String CREATE_RESOURCE_FINAL_HEADING4A = "         and the form has been saved";
    public static final String CREATE_RESOURCE_FINAL_HEADING5 = "You should now:";
    /**
     * HEADING6A begins with two spaces. "     1. Complete the new " + "Database resource" +
     * HEADING6A therefore has a double space before "and save it".
     */
    public static final String CREATE_RESOURCE_FINAL_HEADING6 = "     1. Complete the new ";
    public static final String CREATE_RESOURCE_FINAL_HEADING6A = "  and save it";
    /**
     * HEADING8 has spaces at both ends to sit between a kind and a name. For example: "Database" +
     * " resource " + "CUSTOMERS" + " created successfully".
     */
    public static final String CREATE_RESOURCE_FINAL_HEADING8 = " resource ";
    public static final String CREATE_RESOURCE_FINAL_HEADING8A = " created successfully";
    /**
     * A single literal with <br> breaks between sentences. Its lines break as written only in an
     * HTML-capable view; shown as plain text the tags appear literally.
     */
    public static final String TEMPLATE_FOCUS_INFO = "These focus options are dependent on the release level of the browser being used.<br>The necessary support is provided by Internet Explorer from Release 5, Netscape Navigator<br>from Release 6.2, and all versions of Opera and Firefox. In addition, browser support for<br>stylesheets is also required. The focus options feature is automatically disabled by the<br>Ebase Server if the browser does not provide the required support.";
    /**
     * Three successive lines of one paragraph, in order 1 to 3. HEADING3 ends the paragraph with a
     * full stop.
     */
    public static final String ENCRYPTION_KEY_HEADING1 = "These fields control the encryption algorithm used to";
    public static final String ENCRYPTION_KEY_HEADING2 = "encrypt form field values passed into a form as parameters.";
    public static final String ENCRYPTION_KEY_HEADING3 = "They should be set at installation then not changed.";
    /**
     * Built from three literals joined with +, which is still one compile-time constant. The <i>
     * tags set the command word in italics when rendered as HTML.
     */
    public static final String TEMPLATE_STYLE_HEADING = "A template style acts as an override to the attributes specified in a template sheet"+
            " and can be used to highlight a group of one or more fields or rows using the FPL <i>highlight</i> command."+
            " Styles can only be maintained from the DEFAULT template sheet.";
    public final static String SCRIPT_ASSISTANT_HIDE_DIALOG_TITLE = "Build script to hide one of more controls";
    public final static String SCRIPT_ASSISTANT_VALIDATION_DIALOG_TITLE = "Build script to validate a field";
    public final static String SCRIPT_ASSISTANT_INSERT_DIALOG_TITLE = "Build script to insert a database record";
    public final static String PRINT_BUTTON_LABEL = "Click to print the form";
    /**
     * CONTINUE is a standalone question with no leading or trailing break, so it can be appended
     * after a space or shown alone.
     */
    public final static String CONTINUE = "Do you want to continue?";
    /**
     * Starts with \n, so appended text begins on a new line. For example, "Name changed." + this
     * gives two lines, the second reading: Click "save" to commit the change.
     */
    public final static String CLICK_SAVE_TO_COMMIT = "\nClick \"save\" to commit the change.";
    public final static String IMPORT_XML_FIELDS_CONFIRMATION = "This will delete all existing resource fields. Please Confirm.";
    public final static String CREATE_TABLE_DIALOG_HEADING_1 = "Optionally select a database resource to use for your table.";
    public final static String CREATE_TABLE_DIALOG_HEADING_2 = "Optionally select fields from the chosen resource to add as table columns.";
    /**
     * Built from literals joined with +, which still makes one compile-time constant. It mixes
     * <br> and <p> tags with &lt; and &gt; entities, so it reads correctly only when rendered as
     * HTML. Shown as plain text, the tags and entity codes appear literally.
     */
    public final static String FORM_METADATA_INFO1 = " Metadata is added to the HEAD portion of each HTML page displayed."+
            " Normally, the NAME and CONTENT fields should be completed which will generate an HTML line of the form"+
            " <br>&lt;META NAME=\"Organisation\" CONTENT=\"Example Ltd\"&gt;."+
            " Scheme and Http equivalent are for special uses."+
            "<br><p>This metadata is in addition to global metadata which can be maintained from the Tools menu.";
    /**
     * Repeats the first four pieces of FORM_METADATA_INFO1 word for word, then differs in its
     * closing sentences. The shared part is duplicated, so an edit to it has to be made in both
     * constants.
     */
    public final static String GLOBAL_METADATA_INFO1 = " Metadata is added to the HEAD portion of each HTML page displayed."+
            " Normally, the NAME and CONTENT fields should be completed which will generate an HTML line of the form"+
            " <br>&lt;META NAME=\"Organisation\" CONTENT=\"Example Ltd\"&gt;."+
            " Scheme and Http equivalent are for special uses."+
            "<br><p>The metadata specified here is added to all pages of all forms."+
            " Metadata can additionally be specified at form level by clicking the metadata icon from the form editor.";
    /**
     * Panel titles end with a colon. The show and hide button texts below come in pairs for fields
     * and for process attributes.
     */
    public final static String FORM_FIELDS_PANEL_TITLE = "Form fields:";
    public final static String PROCESS_ATTRIBUTES_PANEL_TITLE = "Process attributes:";
    /**
     * Show/hide labels for the two panels. HIDE_PROCATTRS_BUTTON_TEXT drops an underscore from the
     * naming pattern, but its value parallels SHOW_PROC_ATTRS_BUTTON_TEXT.
     */
    public final static String SHOW_FIELDS_BUTTON_TEXT = "Show fields";
    public final static String HIDE_FIELDS_BUTTON_TEXT = "Hide fields";
    public final static String SHOW_PROC_ATTRS_BUTTON_TEXT= "Show process attributes";
    public final static String HIDE_PROCATTRS_BUTTON_TEXT = "Hide process attributes";
    /**
     * Lower-case nouns for use inside running sentences, such as "form field" or "process
     * attribute", rather than as stand-alone labels.
     */
    public static final String FORM_FIELD_TEXT = "form field";
    public static final String COMPONENT_FIELD_TEXT = "component field";
    public static final String INTEGRATION_FIELD_TEXT = "integration service field";
    public static final String SYSTEM_SERVICE_FIELD_TEXT = "system service field";
    public static final String PROCESS_ATTRIBUTE_TEXT = "process attribute";
    public static final String I18N_DIALOG_TITLE = "Internationalization";
    public static final String I18N_LANGUAGE_PANE_TITLE = "Languages";
    public static final String I18N_LANGUAGE_PANE_ADD_BUTTON = "Add";
    public static final String I18N_LANGUAGE_PANE_REMOVE_BUTTON = "Remove";
    public static final String I18N_LANGUAGE_PANE_PROPERTIES_BUTTON = "Properties";
    /**
     * DISABLE_BUTTON_DISABLE and DISABLE_BUTTON_ENABLE hold the opposite texts "Disable" and
     * "Enable" under one name stem.
     */
    public static final String I18N_LANGUAGE_PANE_DISABLE_BUTTON_DISABLE = "Disable";
    public static final String I18N_LANGUAGE_PANE_DEFAULT_LANG_BUTTON = "Set Default";
    public static final String I18N_LANGUAGE_PANE_DISABLE_BUTTON_ENABLE = "Enable";
    /**
     * Three literals joined with +, each ending in \n except the last, so the confirmation shows
     * as three lines.
     */
    public static final String I18N_LANGUAGE_CONFIRM_DELETION = "Are you sure you want to delete this language?\n"+
                                                                "All text items for this language will also be deleted.\n"+
                                                                "Use 'disable' if you want to hide this language but retain text items.";
    public static final String I18N_LANGUAGE_OPTIONS_PANE_TITLE = "Options";
    public static final String I18N_LANGUAGE_CHARSET_PANE_TITLE = "Character Encoding";
    public static final String I18N_LANGUAGE_PROPERTIES_TITLE = "Properties";
    public static final String I18N_LANGUAGE_PROPERTIES_LANGCODE = "Language Code";
    public static final String I18N_LANGUAGE_PROPERTIES_DESCRIPTION = "Description";
    public static final String I18N_LANGUAGE_PROPERTIES_ENABLED = "Enabled";
    public static final String I18N_LANGUAGE_PROPERTIES_DISABLED_MESSAGE = "Disabled languages will remain on the system, but will not be used.";
    public static final String I18N_LANGUAGE_PROPERTIES_VALUES_MISSING = "Please enter all language details.";
    public static final String I18N_LANGUAGE_PROPERTIES_ALREADY_USED = "This language is already being used.";
    public static final String I18N_LANGUAGE_PROPERTIES_FORMATTING = "Format";
    public static final String I18N_LANGUAGE_PROPERTIES_FORMATTING_MESSAGE = "Formatting language";
    /**
     * A heading followed by three numbered options. The numbers are part of the texts, so
     * reordering the constants does not renumber them.
     */
    public static final String I18N_LANGUAGE_OPTIONS_MESSAGE = "These options help Ebase decide which language is chosen for web form display";
    public static final String I18N_LANGUAGE_OPTIONS_URL = "1. Use the URL language parameter";
    public static final String I18N_LANGUAGE_OPTIONS_BROWSER = "2. Try to honour the users browser setting";
    /**
     * {0} takes the default language. For example, "English" gives "3. Use the system default
     * (English)".
     */
    public static final String I18N_LANGUAGE_OPTIONS_DEFAULT = "3. Use the system default ({0})";
    /**
     * Sample labels end with a colon, so each can precede a formatted example value.
     */
    public static final String I18N_LANGUAGE_FORMAT_INTEGER_SAMPLE = "Integer:";
    public static final String I18N_LANGUAGE_FORMAT_NUMBER_SAMPLE = "Number:";
    public static final String I18N_LANGUAGE_FORMAT_CURRENCY_SAMPLE = "Currency:";
    public static final String I18N_LANGUAGE_FORMAT_SHORT_DATE_SAMPLE = "Short Date:";
    public static final String I18N_LANGUAGE_FORMAT_LONG_DATE_SAMPLE = "Long Date:";
    /**
     * Titles for configuration dialogs, one per kind of workflow node, plus CONFIG_LINK_TITLE for
     * links. Each ends with "Configuration".
     */
    public static final String CONFIG_PROCESS_NODE_TITLE = "Process Node Configuration";
    public static final String CONFIG_DECISION_NODE_TITLE = "Decision Node Configuration";
    public static final String CONFIG_PAUSE_NODE_TITLE = "Pause Node Configuration";
    public static final String CONFIG_SYSTEM_TASK_NODE_TITLE = "System Task Node Configuration";
    public static final String CONFIG_INTERACTIVE_TASK_NODE_TITLE = "Interactive Task Node Configuration";
    public static final String CONFIG_SPLIT_NODE_TITLE = "Split Node Configuration";
    public static final String CONFIG_LINK_TITLE = "Link Configuration";
    public static final String RELEASE_ACTION = "Release";
    public static final String VALIDATOR_DIALOG_TITLE = "Validator properties";
    public static final String VALIDATOR_ADDNEW_DIALOG_TITLE = "Add Validator";

    /**
     *  Arrays used to hold single-value constraint selections
     */
    public final static String[] YES_NO_CHOICES_GUI = {"Yes", "No"};
    /**
     * The arrays are not compile-time constants, so their contents are read from this class at run
     * time, unlike the Strings above. Each array is created once, when the class is initialised.
     * Code that picks an entry by index depends on the order: YES_NO_CHOICES_GUI[0] is "Yes" and
     * [1] is "No".
     */
    public final static String[] JDBC_TYPE_CHOICES_GUI = {"JDBC 1", "JDBC 2"};
    public final static String[] DISPLAY_BUTTONS_AS_CHOICES_GUI = {"Image", "Button"};
    /**
     * Twelve entries, with "Other" last at index 11. Inserting a name in the middle shifts the
     * index of every entry after it.
     */
    public final static String[] DATABASE_TYPE_CHOICES_GUI = {"Apache Derby Embedded",  "Apache Derby Network", "DB2", "Informix" ,"Ingres","MSAccess", "MySQL", "Oracle", "Postgres","SQL Server","Sybase", "Other"};
    /**
     * Seven labels, from "Up" at index 0 to "Half even" at index 6.
     */
    public final static String[] ROUND_CHOICES = {"Up", "Down", "Ceiling", "Floor", "Half up", "Half down", "Half even"};
    /**
     * Three entries whose order matches SCHEMA_IMPORT_DIALOG2_HEADING1 to HEADING3.
     */
    public final static String[] DATABASE_IMPORT_TYPE = {"Tables", "Views", "Stored Procedures"};
    public final static String[] TABLE_PROPERTY_TAB_HEADINGS = { "General","Texts" };
    public final static String[] FORM_FIELDONPAGE_PROPERTY_TAB_HEADINGS = { "Events","Presentation" };
    /**
     * Four tabs for a page, ending with the abbreviated "Nav. buttons".
     * TABLE_PROPERTY_TAB_HEADINGS and FORM_FIELDONPAGE_PROPERTY_TAB_HEADINGS hold two each.
     */
    public final static String[] FORM_PAGE_PROPERTY_TAB_HEADINGS = { "General", "Events",  "Texts", "Nav. buttons"};
    /**
     * Ten headings, from "General" at index 0 to "Info" at index 9. "Html++" at index 7 has the
     * same text as HTML_PLUS_PLUS_WORD.
     */
    public final static String[] FORM_PROPERTY_TAB_HEADINGS = { "General", "Events","Texts","Final Page", "JSPs" , "Save/Restore", "Transactions", "Html++", "Workflow", "Info"};
    public final static String[] SCRIPT_PROPERTY_TAB_HEADINGS ={ "Info" };
    /**
     * Three headings, with "Info" last. The middle entry contains a raw ampersand.
     */
    public final static String[] FIELD_GROUP_PROPERTY_TAB_HEADINGS ={"General", "Template & Field Widths", "Info"};
      /**
       * Six entries whose wording differs from the _RESOURCE_WORD constants ("Print" against
       * "Printing resource", for example). The two sets therefore cannot be matched by text.
       */
      public final static String[] EXTERNAL_RESOURCE_TYPES = {"Database","MQSeries","Email","Print","Stored procedure", "Custom"};
    /**
     * Three access levels, from "Read" at index 0 to "Create/delete" at index 2.
     */
    public final static String[] SECURITY_ACCESS_TYPES = {"Read","Write","Create/delete"};
    public final static String[] TABLE_SCOLLING_PROPERTIES = {"Button Icons", "Scrolling Options"};
    /**
     * SCRIPT_OK_TEXT and VALIDATION_OK_TEXT hold the same "No problems found".
     * VALIDATION_NO_ERRORS_TEXT uses different wording for a similar outcome.
     */
    public final static String SCRIPT_OK_TEXT = "No problems found";
    public final static String VALIDATION_OK_TEXT = "No problems found";
    public final static String VALIDATION_NO_ERRORS_TEXT = "Validated with no errors";
    /**
     * The error and warning headings end with a colon, ready to precede lists of entries.
     */
    public final static String VALIDATION_ERRORS_TEXT = "Validation errors:";
    public final static String VALIDATION_WARNINGS_TEXT = "Validation warnings:";
    /**
     * FORM_TEXTS equals FORM_WORD and FORM_GROUP, so all three compare equal.
     */
    public final static String FORM_TEXTS = "Form";
    public final static String GROUP_TEXTS = "Groups";
    public final static String FINAL_PAGE_TEXTS = "Final page";
    public final static String OTHER_TEXTS = "Others";
    public final static String ALL_LOCAL_TEXTS = "All Local Texts";
    public static final String PRINT_FORMS_TEXTS = "Print forms";
    /**
     * The arrows carry a space on each side. Trimming them changes the visible button text from "
     * >> " to ">>".
     */
    public static final String DEFAULT_NEXT_PAGE_TEXT = " >> ";
    public static final String DEFAULT_PREVIOUS_PAGE_TEXT = " << ";
    public static final String DEFAULT_FINISH_BUTTON_TEXT = "Submit";
    public static final String DEFAULT_SAVE_BUTTON_TEXT = "Save";
    public static final String DEFAULT_RESTORE_BUTTON_TEXT = "Restore";
    public static final String DIRECTORY = "Directory";
    /**
     * Three literals joined with +. The first ends with " \n", so line one carries a trailing
     * space, and "\n\n" leaves a blank line before the closing question.
     */
    public static final String TEMPLATE_WARNING = "Changing the template or template sheet may cause the fields to display incorrectly. This may occur when the field widths \n"+
                                                  "have been overridden and the template widths are incompatible with the overridden widths.\n\n"+
                                                  "Are you sure you want to change the template?";
    public static final String PROPERTY_SET_NOT_LINKED_TEXT = "Not linked";
    /**
     * Written with entity codes, so it shows as <Default> only when rendered as HTML. TEXT_NO_TEXT
     * writes its brackets raw.
     */
    public static final String PROPERTY_SET_DEFAULT_TEXT = "&lt;Default&gt;";
    /**
     * Ends in " -" with no trailing space, so appended text touches the dash. For example: "Not
     * found -" + "Compact" gives "Not found -Compact".
     */
    public static final String PROPERTY_UNKNOWN =  "Not found -";
    public static final String PROPERTY_SET_TOGGLE = "Property set options";


}
