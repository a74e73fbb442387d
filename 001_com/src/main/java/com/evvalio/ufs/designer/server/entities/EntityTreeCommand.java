/*
 * Builds the tree the designer shows of the entities stored in the repository database, filtered
 * by licence and by what the current user may view. execute is the only entry point: when the
 * request parameters carry TREE it calls buildHierarchy, which fetches every name list first and
 * then creates the folder and entity nodes and attaches them. Each getListOf method opens its own
 * repository connection, runs one SQL statement, keeps the rows that pass an isAuthorised check
 * and closes everything in a finally block. Every node pairs an Entity or EntityFolder with the
 * statistics found for it in the map that EntityStatsRepository loads once per build.
 */
package com.evvalio.ufs.designer.server.entities;

import com.evvalio.common.Tree;
import com.evvalio.common.TreeNode;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.designer.server.FormDesignerException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Project;
import com.evvalio.ufs.kernel.repository.EntityStatsRepository;
import com.evvalio.ufs.licence.LicenceManager;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.authentication.UserAndGroupMaintainer;
import com.evvalio.ufs.security.authorisation.AuthorisationMaintainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.log4j.Level;

/**
 * A client command whose result is a Tree of DesignerTreeEntity nodes. It relies on the parms,
 * parameters and isAuthorised members it inherits from ClientCommand. Child order in the tree is
 * simply the order of the addTreeNode and addEntities calls, so moving a call reorders what the
 * designer shows.
 */
public class EntityTreeCommand extends ClientCommand {

    /**
     * Request parameter key. Only its presence is tested, never its value; without it execute
     * returns null.
     */
    public static final String TREE = "TREE";

    /**
     * Request parameter key whose presence alone asks for the security, functions, languages,
     * shared texts and system settings branches of the System folder.
     */
    public static final String INC_SYSTEM_ENTITIES = "INC_SYSTEM_ENTITIES";

    /**
     * Components are not filtered by project; every row goes under the GLOBAL project's Components
     * folder, and no per-component authorisation check is made.
     */
    private static final String FETCHCOMPONENTSSSQL =
            "select component_id from ufs_components order by component_id";

    private static final String FETCHFORMSSQL =
            "select form_id from forms where project_id = ? order by form_id";

    private static final String FETCHSCRIPTSSQL =
            "select action_script_id from action_scripts where project_id = ? order by action_script_id";

    /**
     * distinct collapses repeated list_id rows so that each static list appears only once in the
     * tree.
     */
    private static final String FETCHSTATICLISTSSQL =
            "select distinct list_id from static_lists order by list_id";

    private static final String FETCHDYNAMICLISTSSQL =
            "select list_id from dynamic_lists order by list_id";

    /**
     * Used only for resource type "C". Custom sources whose custom_sources row has a resource_type
     * are left out here; those are picked up by FETCHRESOURCESSQL under their own per-type
     * folders.
     */
    private static final String FETCHCUSTOMSOURCESSQL =
            "select s.source_id from sources s, custom_sources cs where s.source_id=cs.source_id and s.source_type = ? and cs.resource_type IS NULL order by s.source_id";

    /**
     * The single parameter is the one-letter resource type passed to getListOfResourceNames, for
     * example "D" or "M".
     */
    private static final String FETCHSOURCESSQL =
            "select source_id from sources where source_type = ? order by source_id";

    private static final String FETCHDATABASESSQL =
            "select database_id from ufs_databases order by database_id";

    private static final String FETCHBUSINESSVIEWSSQL =
            "select business_view_id from business_views order by business_view_id";

    /**
     * Filters on sheet_id, which getListOfPresentationTemplateNames binds to "DEFAULT".
     */
    private static final String FETCHTEMPLATESSQL =
            "select template_id from presentation_templates_v34 where sheet_id = ? order by template_id";

    /**
     * Selects every presentation template with no sheet filter; this is the query behind the
     * Presentation Templates folder.
     */
    private static final String FETCHTEMPLATES2SQL =
            "select template_id from presentation_templates order by template_id";

    private static final String FETCHSTYLESHEETSSQL =
            "select style_sheet_id from style_sheets order by style_sheet_id";

    private static final String FETCHCLIENTJAVASCRIPTSQL =
            "select client_script_id from client_scripts order by client_script_id";

    private static final String FETCHMASTERPAGESSQL =
            "select master_page_id from print_master_pages order by master_page_id";

    /**
     * The two excluded projects are not listed under Business projects; buildHierarchy attaches
     * them itself under the Integration Server and System folders when licence and permission
     * allow.
     */
    private static final String FETCHPROJECTSSQL =
            "select project_id from projects where project_id != 'Integration Services' and project_id != 'System Services' order by project_id";

    private static final String FETCHFUNCTIONSSQL =
            "select function_name from functions order by function_name";

    /**
     * Rows are sorted by language_text, but only language_id is read from them, so the ids come
     * out in the order of their display texts.
     */
    private static final String FETCHLANGUAGESSQL =
            "select language_text, language_id from languages order by language_text";

    /**
     * Only rows with deleted = 'N' are listed.
     */
    private static final String FETCHPROCESSSQL =
            "select name from workflow_process where deleted = 'N' order by name";

    /**
     * LIKE with leading and trailing wildcards matches any class name containing the substring, so
     * a subclass or a package prefix still matches.
     */
    private static final String FETCHINTERACTIVEACTIVITIESSQL =
            "select name from workflow_activity where class LIKE '%InteractiveActivity%' and deleted = 'N' order by name";

    private static final String FETCHSYSTEMACTIVITIESSQL =
            "select name from workflow_activity where class like '%FPLActivity%' and deleted = 'N' order by name";

    /**
     * Bound to a resource type id; used for the per-configuration resource folders as well as for
     * the "INTEGRATION" and "SYSTEM" resource lists.
     */
    private static final String FETCHRESOURCESSQL =
            "select source_id from custom_sources where resource_type = ? order by source_id";

    /**
     * Only texts in the 'Shared' namespace are listed, and no per-text authorisation check is
     * applied to them.
     */
    private static final String FETCHSHAREDTEXTS =
            "select text_id from texts where namespace = 'Shared' order by text_id";

    /**
     * Passes a null Subject to ClientCommand.
     */
    public EntityTreeCommand(String user) {
        super(user, null);
    }

    public EntityTreeCommand(String user, Subject subject) {
        super(user, subject);
    }

    /**
     * Returns the whole Tree as an Object. All flat name lists are fetched before any node is
     * created, so an SQL error surfaces as a FormDesignerException before any node exists; project
     * nodes then run further queries per project. The flag adds the user, security and
     * system-setting branches; the System Services branch depends on permission alone.
     */
    private Object buildHierarchy(boolean includeAllSystemElements) throws FormException {


        LicenceManager licenceManger = parms.getProxy().getLicenceManager();

        // Feature 4 gates the Workflow folder, feature 6 the Integration Server folder and feature
        // 1 the print folders; the same numbers are checked again inside the matching getListOf
        // methods, which return empty lists when unlicensed.
        boolean canWorkflow = licenceManger.isProductFeatureLicensed(4);

        boolean canIntegrate = licenceManger.isProductFeatureLicensed(6);

        boolean canPrint = licenceManger.isProductFeatureLicensed(1);

        // Loaded once and shared by every makeEntityNode call; an entity with no entry in the map
        // gets null statistics because HashMap.get returns null.
        HashMap<Entity, EntityStats> entityStats = EntityStatsRepository.loadAllEntityStatsFromRepository(parms.getProxy());


        ArrayList staticListNames,
                dynamicListNames,
                MQResourceNames,
                databaseResourceNames,
                emailResourceNames,
                customResourceNames,
                printResourceNames,
                storedProcedureResourceNames,
                databaseNames,
                businessViewNames,
                templateNames2,
                printMasterPageNames,
                integrationResourceNames,
                ssResourceNames,
                wfProcessNames,
                wfInteractiveActivityNames,
                wfSystemActivityNames;

        ArrayList<String> styleSheetNames,
                clientJavaScripts;

        // These are raw lists because the getters return raw ArrayLists; addEntities casts each
        // element to String. Every call opens and closes its own connection, so this block alone
        // runs about eighteen queries.
        staticListNames = getListOfStaticListNames();
        dynamicListNames = getListOfDynamicListNames();
        // The letters are source_type values; getListOfResourceNames maps each to the
        // authorisation type it checks, and "C" also switches to the custom-source query.
        MQResourceNames = getListOfResourceNames("M");
        databaseResourceNames = getListOfResourceNames("D");
        emailResourceNames = getListOfResourceNames("E");
        customResourceNames = getListOfResourceNames("C");
        printResourceNames = getListOfResourceNames("P");
        storedProcedureResourceNames = getListOfResourceNames("S");
        databaseNames = getListOfDatabaseNames();
        businessViewNames = getListOfBusinessViewNames();
        templateNames2 = getListOfPresentationTemplateNames2();
        styleSheetNames = getListOfStyleSheetNames();
        printMasterPageNames = getListOfPrintMasterPageNames();
        // Fetched whether or not the Integration or System folders are built later; the
        // integration getter returns an empty list when feature 6 is unlicensed, while the
        // system-services list is always queried.
        integrationResourceNames = getListOfIntegrationResourceNames();
        ssResourceNames = getListOfSystemServicesResourceNames();
        // The three workflow getters each return an empty list early when feature 4 is unlicensed,
        // so no workflow query runs in that case.
        wfProcessNames = getListOfWFProcessNames();
        wfInteractiveActivityNames = getListOfWFInteractiveActivityNames();
        wfSystemActivityNames = getListOfSystemActivityNames();
        clientJavaScripts = getListOfClientJavaScriptNames();

        // The root node gets a folder named ROOT with no contained type and no statistics.
        Tree tree = new Tree();

        TreeNode root = tree.getRoot();
        root.setInfo(new DesignerTreeEntity(new EntityFolder("ROOT", null), null));

        //create a folder and node structure that we can 'attach' the entities to
        TreeNode businessProjects = makeProjectsNode(entityStats);
        // Folders given a null contained type only group other folders; the second argument names
        // the entity type a folder holds.
        TreeNode itElements = makeFolderNode("IT elements", null);
        TreeNode listElements = makeFolderNode("Lists", null);
        TreeNode presentationElements = makeFolderNode("Presentation", null);

        //add in the submenus
        TreeNode webResources = makeFolderNode("Web Resources", null);

        //these nodes get the actual entities attached ...
        TreeNode businessViews = makeFolderNode("Business Views", "ET_BUSINESS_VIEW");
        TreeNode dynamicLists = makeFolderNode("Dynamic Lists", "ET_DYNAMIC_LIST");
        TreeNode externalResources = makeFolderNode("External Resources", null);
        TreeNode databases = makeFolderNode("Database Connections", "ET_DATABASE");
        // A single entity node with a null identity rather than a folder, so it has no children
        // and its statistics key is the pair (null, "ET_SEQUENCES").
        TreeNode sequences = makeEntityNode(null, "ET_SEQUENCES", entityStats);
        TreeNode databaseResources = makeFolderNode("Database resources", "ET_DATABASE_RESOURCE");
        TreeNode mqResources = makeFolderNode("MQ resources", "ET_MESSAGE_RESOURCE");
        TreeNode emailResources = makeFolderNode("Email resources", "ET_EMAIL_RESOURCE");
        // Left null when feature 1 is unlicensed; addTreeNode and addEntities both return early
        // for a null parent or child, so the later calls that use this node need no licence checks
        // of their own.
        TreeNode printResources = (canPrint) ? makeFolderNode("Printing resources", "ET_PRINT_RESOURCE") : null;
        TreeNode storedProcResources = makeFolderNode("Stored procedure resources", "ET_STORED_PROCEDURE_RESOURCE");
        TreeNode customResources = makeFolderNode("Custom resources", "ET_CUSTOM_RESOURCE");
        TreeNode staticLists = makeFolderNode("Static Lists", "ET_STATIC_LIST");
        TreeNode presentationTemplates = makeFolderNode("Presentation Templates", "ET_PRESENTATION_TEMPLATE");
        TreeNode printMasterPages = (canPrint) ? makeFolderNode("Print Master Pages", "ET_PRINT_MASTER_PAGE") : null;
        TreeNode styleSheets = makeFolderNode("Style Sheets", "ET_STYLE_SHEET");
        TreeNode clientScripts = makeFolderNode("Client Scripts", "ET_CLIENT_SCRIPT");

        // 'put' the nodes under the root
        addTreeNode(root, businessProjects);
        // Top-level order is Business projects, IT elements, Lists, Presentation, Web Resources,
        // then Workflow, Integration Server and System when present.
        addTreeNode(root, itElements);
        addTreeNode(itElements, businessViews);
        addEntities(businessViews, businessViewNames, "ET_BUSINESS_VIEW", entityStats);//entity not project specific
        addTreeNode(itElements, externalResources);

        //add actual resources to the 'externalResources' node
        addTreeNode(externalResources, databaseResources);
        addEntities(databaseResources, databaseResourceNames, "ET_DATABASE_RESOURCE", entityStats);

        addTreeNode(externalResources, mqResources);
        addEntities(mqResources, MQResourceNames, "ET_MESSAGE_RESOURCE", entityStats);

        addTreeNode(externalResources, emailResources);
        addEntities(emailResources, emailResourceNames, "ET_EMAIL_RESOURCE", entityStats);

        // Skipped when printResources is null; printResourceNames is still fetched but never
        // attached in that case.
        addTreeNode(externalResources, printResources);
        addEntities(printResources, printResourceNames, "ET_PRINT_RESOURCE", entityStats);

        addTreeNode(externalResources, storedProcResources);
        addEntities(storedProcResources, storedProcedureResourceNames, "ET_STORED_PROCEDURE_RESOURCE", entityStats);

        addTreeNode(externalResources, customResources);
        addEntities(customResources, customResourceNames, "ET_CUSTOM_RESOURCE", entityStats);

        // Appends one folder per configured non-integration resource type after the six fixed
        // folders, so those folders always come last under External Resources.
        addResourceTypes(externalResources, entityStats);

        addTreeNode(itElements, databases);
        addEntities(databases, databaseNames, "ET_DATABASE", entityStats);

        // The sequences node is attached as a leaf directly under IT elements, with no entities
        // added under it.
        addTreeNode(itElements, sequences);

        addTreeNode(root, listElements);
        addTreeNode(listElements, staticLists);
        addEntities(staticLists, staticListNames, "ET_STATIC_LIST", entityStats);
        addTreeNode(listElements, dynamicLists);
        addEntities(dynamicLists, dynamicListNames, "ET_DYNAMIC_LIST", entityStats);
        addTreeNode(root, presentationElements);
        addTreeNode(presentationElements, presentationTemplates);
        addEntities(presentationTemplates, templateNames2, "ET_PRESENTATION_TEMPLATE", entityStats);

        // printMasterPages is null when unlicensed, so both calls do nothing; the list would be
        // empty anyway because its getter checks the same licence feature.
        addTreeNode(presentationElements, printMasterPages);
        addEntities(printMasterPages, printMasterPageNames, "ET_PRINT_MASTER_PAGE", entityStats);

        addTreeNode(root, webResources);

        addTreeNode(webResources, styleSheets);
        addEntities(styleSheets, styleSheetNames, "ET_STYLE_SHEET", entityStats);

        addTreeNode(webResources, clientScripts);
        addEntities(clientScripts, clientJavaScripts, "ET_CLIENT_SCRIPT", entityStats);

        // Workflow lists were already fetched above; this block only decides whether the nodes are
        // built from them.
        if (canWorkflow) {

            TreeNode workflow = makeFolderNode("Workflow", null);
            TreeNode wfProcesses = makeFolderNode("Processes", "ET_WF_PROCESS");
            TreeNode wfActivities = makeFolderNode("Activities", null);
            TreeNode wfInteractiveActivities = makeFolderNode("Interactive Activities", "ET_WF_INTERACTIVE_ACTIVITY");
            TreeNode wfSystemActivities = makeFolderNode("System Activities", "ET_WF_SYSTEM_ACTIVITY");

            addTreeNode(root, workflow);
            addTreeNode(workflow, wfProcesses);
            addEntities(wfProcesses, wfProcessNames, "ET_WF_PROCESS", entityStats);

            addTreeNode(workflow, wfActivities);
            addTreeNode(wfActivities, wfInteractiveActivities);
            addEntities(wfInteractiveActivities, wfInteractiveActivityNames,
                    "ET_WF_INTERACTIVE_ACTIVITY", entityStats);
            addTreeNode(wfActivities, wfSystemActivities);
            addEntities(wfSystemActivities, wfSystemActivityNames,
                    "ET_WF_SYSTEM_ACTIVITY", entityStats);

        }

        /* For integration services, we have a folder called "Integration Server" containing:
         *    - A node containing web services
         *    - a folder with the integration resources in it
         *    - an integration services project
         */
        if (canIntegrate) {

            SystemConfig config = SystemConfigInstance.getInstance();
            ResourceConfig intResourceConfig = config.getIntegrationResource();
            // The folder's entity type is "ETIRES_" plus the configured integration resource id;
            // the names in it were fetched with the literal type "INTEGRATION" by
            // getListOfIntegrationResourceNames.
            String integrationResourceEntityType = "ETIRES_" + intResourceConfig.getId();

            // Build the nodes
            TreeNode integration = makeFolderNode("Integration Server", null);
            // A single entity node with a null identity that stands for the web services as a
            // whole.
            TreeNode webServices = makeEntityNode(null, "ET_INTEGRATION_WEB_SERVICES", entityStats);
            // Built with makeProjectNode, so it holds a Services folder of ET_INTEGRATION_SERVICE
            // entries, a Scripts folder and a messages node, the same shape as a business project.
            TreeNode integrationProject = makeProjectNode("Integration Services", entityStats);
            TreeNode integrationResources = makeFolderNode("Integration Resources", integrationResourceEntityType);

            // Allocate to tree hierarchy
            addTreeNode(root, integration);
            addTreeNode(integration, webServices);
            addTreeNode(integration, integrationProject);
            addTreeNode(integration, integrationResources);
            addEntities(integrationResources, integrationResourceNames, integrationResourceEntityType, entityStats);
        }

        // Asked even when INC_SYSTEM_ENTITIES is absent, so a user allowed to view the System
        // Services project sees a System folder containing only Internal Web Services.
        boolean includeSystemServices =
                isAuthorised(parms, "DESIGNER_PROJECT", "System Services", "View", false);
        // The System folder is created if either condition holds; each inner block then checks its
        // own condition, so the folder can exist with only one of its two branches.
        if (includeAllSystemElements || includeSystemServices) {
            TreeNode systemElements = makeFolderNode("System", null);
            addTreeNode(root, systemElements);

            if (includeSystemServices) {
                TreeNode internalSystemServices = makeFolderNode("Internal Web Services", null);
                TreeNode systemProject = makeProjectNode("System Services", entityStats);

                SystemConfig config = SystemConfigInstance.getInstance();
                ResourceConfig ssResourceConfig = config.getSystemServicesResource();
                // Entity type is "ETSSRES_" plus the configured id; its names come from the
                // literal type "SYSTEM" in getListOfSystemServicesResourceNames.
                String ssResourceEntityType = "ETSSRES_" + ssResourceConfig.getId();
                TreeNode ssResources = makeFolderNode("Resources", ssResourceEntityType);

                addTreeNode(systemElements, internalSystemServices);
                addTreeNode(internalSystemServices, systemProject);
                addTreeNode(internalSystemServices, ssResources);
                addEntities(ssResources, ssResourceNames, ssResourceEntityType, entityStats);
            }
            if (includeAllSystemElements) {
                // Every node and name list starts as null and is filled in only if its permission
                // check passes; the attach calls below depend on addTreeNode and addEntities
                // ignoring null parents, so unauthorised branches vanish without extra branching.
                TreeNode security = null;
                TreeNode users = null, groups = null;
                List userNames = null, groupNames = null;
                TreeNode roles = null;
                List roleNames = null;
                TreeNode encryption = null;
                // The whole Security folder, including encryption, depends on this one check;
                // users, groups and roles additionally depend on which security managers are
                // active.
                if (isAuthorised(parms, "SECADMIN", "USER", "View", false)) {

                    security = makeFolderNode("Security", null);
                    com.evvalio.ufs.security.SecurityManager securityManager =
                            com.evvalio.ufs.security.SecurityManager.Instance();
                    boolean isUserManager = securityManager.isEbaseUserManager();
                    boolean isAuthorisationManager = securityManager.isEbaseAuthorisationManager();

                    // users and groups are set together with their name lists, so a null folder
                    // always comes with a null list; addEntities tests the parent before touching
                    // the list, which keeps the null list from being read.
                    if (isUserManager) {
                        users = makeFolderNode("Users", null);
                        groups = makeFolderNode("Groups", null);
                        UserAndGroupMaintainer um =
                                securityManager.getUserAndGroupMaintainer();
                        userNames = um.getAllUserNames();
                        groupNames = um.getAllGroupNames();
                    }
                    if (isAuthorisationManager) {
                        roles = makeFolderNode("Roles", null);
                        AuthorisationMaintainer am =
                                securityManager.getAuthorisationMaintainer();
                        roleNames = am.getAllRoleNames();
                    }

                    // Created whenever the Security folder is, regardless of the user and
                    // authorisation manager flags.
                    encryption = makeEntityNode("Encryption", "ET_SEC_ENCRYPTION", entityStats);

                }
                TreeNode functions = null;
                ArrayList functionNames = null;
                // The same permission is checked again inside getListOfFunctionNames, which lists
                // all functions or none.
                if (isAuthorised(parms, "DESIGNER_FUNCTION", "ALL", "View", false)) {
                    functions = makeFolderNode("Functions", null);
                    functionNames = getListOfFunctionNames();
                }

                TreeNode languages = null;
                ArrayList languageNames = null;
                // DESIGNER_SYSADMIN with target ALL is asked twice in this method: once for
                // Languages and once for the three system entity nodes below.
                if (isAuthorised(parms, "DESIGNER_SYSADMIN", "ALL", "View", false)) {
                    languages = makeFolderNode("Languages", null);
                    languageNames = getListOfLanguageNames();
                }

                TreeNode sharedTexts = null;
                ArrayList sharedTextIds = null;
                if (isAuthorised(parms, "DESIGNER_SHARED_TEXTS", "ALL", "View", false)) {
                    sharedTexts = makeFolderNode("Shared Texts", null);
                    sharedTextIds = getListOfSharedTextIds();
                }

                TreeNode systemTexts = null;
                TreeNode systemPreferences = null;
                TreeNode globalMetadata = null;
                // Each of these three is a single leaf whose identity is a fixed display string
                // rather than a repository key.
                if (isAuthorised(parms, "DESIGNER_SYSADMIN", "ALL",  "View", false)) {
                    systemTexts = makeEntityNode("System Texts", "ET_SYSTEM_TEXTS", entityStats);
                    systemPreferences = makeEntityNode("System Preferences", "ET_SYSTEM_PREFERENCES", entityStats);
                    globalMetadata = makeEntityNode("Global MetaData", "ET_GLOBAL_METADATA", entityStats);
                }

                // Now we build up the nodes

                addTreeNode(systemElements, security);

                // With security null, addTreeNode skips users, groups, roles and encryption, and
                // addEntities still runs but returns at once because those folders are attached
                // under nothing yet hold names; the children are built but never reach the tree.
                addTreeNode(security, users);
                addEntities(users, userNames, "ET_SEC_USERS", entityStats);
                addTreeNode(security, groups);
                addEntities(groups, groupNames, "ET_SEC_GROUPS", entityStats);

                addTreeNode(security, roles);
                addEntities(roles, roleNames, "ET_SEC_ROLES", entityStats);

                addTreeNode(security, encryption);

                addTreeNode(systemElements, functions);
                addEntities(functions, functionNames, "ET_FUNCTION", entityStats);

                addTreeNode(systemElements, languages);
                addEntities(languages, languageNames, "ET_LANGUAGE", entityStats);

                addTreeNode(systemElements, sharedTexts);
                addEntities(sharedTexts, sharedTextIds, "ET_SHARED_TEXTS", entityStats);

                addTreeNode(systemElements, systemTexts);
                addTreeNode(systemElements, systemPreferences);
                addTreeNode(systemElements, globalMetadata);

            }
        }

        // Returned as Object to match execute's signature; callers receive a Tree.
        return tree;
    }

    /**
     * Folder nodes never carry statistics; the contained type may be null for purely grouping
     * folders.
     */
    private TreeNode makeFolderNode(String folderName, String containedType) {
        return new TreeNode(new DesignerTreeEntity(new EntityFolder(folderName, containedType), null));
    }

    /**
     * Statistics are found by looking up a freshly built Entity in the map, so the match depends
     * on Entity equality treating identity and type as the key; without a match the node gets null
     * statistics.
     */
    private TreeNode makeEntityNode(String identity, String entityType,
                                    HashMap<Entity, EntityStats> entityStats) throws FormException {
        Entity e = new Entity(identity, entityType);
        return new TreeNode(new DesignerTreeEntity(e, entityStats.get(e)));
    }

    /**
     * Same as makeEntityNode but keyed by a ProjectEntity that also carries the project id, so two
     * projects with scripts of the same name look up separate statistics.
     */
    private TreeNode makeProjectEntityNode(String identity, String entityType, String projectId,
                                           HashMap<Entity, EntityStats> entityStats) throws FormException {
        Entity e = new ProjectEntity(identity, entityType, projectId);
        return new TreeNode(new DesignerTreeEntity(e, entityStats.get(e)));

    }

    /**
     * Returning on a null parent or child is what lets buildHierarchy pass unlicensed or
     * unauthorised nodes straight through; a child whose parent is null is simply dropped.
     */
    private void addTreeNode(TreeNode parent, TreeNode child) {
        if ((parent == null) || (child == null)) {
            return;
        }
        parent.addChildNode(child);
    }

    /**
     * Appends one entity node per name in list order, which is the SQL ORDER BY order. The parent
     * is tested first, so a null list is allowed only when the parent is null; a null list with a
     * real parent would throw NullPointerException.
     */
    private void addEntities(TreeNode parent, List names, String entityType,
                             HashMap<Entity, EntityStats> entityStats) throws FormException {

        if (parent == null) {
            return;
        }
        for (int i = 0; i < names.size(); i++) {
            parent.addChildNode(makeEntityNode((String) names.get(i), entityType, entityStats));
        }
    }

    /**
     * Project-scoped twin of addEntities, used for scripts, with the same null-parent early
     * return.
     */
    private void addProjectEntities(TreeNode parent, List names, String entityType, String projectId,
                                    HashMap<Entity, EntityStats> entityStats) throws FormException {

        if (parent == null) {
            return;
        }
        for (int i = 0; i < names.size(); i++) {
            parent.addChildNode(makeProjectEntityNode((String) names.get(i), entityType, projectId, entityStats));
        }
    }

    //builds the business projects folder with one node per project;
    //each project node holds its components or forms, scripts and messages
    private TreeNode makeProjectsNode(HashMap<Entity, EntityStats> entityStats) throws FormException {

        // Projects come in the order getListOfProjectNames returns them, with GLOBAL and LIBRARY
        // last. Only projects the user may view are listed, and the call may create GLOBAL and
        // LIBRARY in the repository as a side effect.
        TreeNode projectsNode = makeFolderNode("Business projects", "ET_BUSINESS_PROJECT");
        ArrayList projectNames = getListOfProjectNames();
        for (int i = 0; i < projectNames.size(); i++) {
            String projectName = (String) projectNames.get(i);
            TreeNode projectNode = makeProjectNode(projectName, entityStats);
            addTreeNode(projectsNode, projectNode);
        }
        return projectsNode;

    }

    /**
     * Chooses the first child folder by project id. GLOBAL gets Components of type ET_COMPONENT
     * from ufs_components; Integration Services and System Services get Services folders from
     * their forms; every other id, LIBRARY included, gets Forms of type ET_FORM. For example
     * "Sales" gives Forms, Scripts and an ET_MESSAGES node, in that order.
     */
    private TreeNode makeProjectNode(String projectId, HashMap<Entity, EntityStats> entityStats)
            throws FormException {

        boolean isGlobal = "GLOBAL".equals(projectId);
        boolean isIntegration = "Integration Services".equals(projectId);
        boolean isSystem = "System Services".equals(projectId);
        String componentFolderName = null;
        String componentEntityType = null;
        ArrayList componentNames;

        // Only GLOBAL skips the per-project forms query; component names are global and
        // unfiltered.
        if (isGlobal) {
            componentNames = getListOfComponentNames();
            componentFolderName = "Components";
            componentEntityType = "ET_COMPONENT";
        } else if (isIntegration) {
            componentNames = getListOfFormNames(projectId);
            componentFolderName = "Services";
            componentEntityType = "ET_INTEGRATION_SERVICE";
        } else if (isSystem) {
            componentNames = getListOfFormNames(projectId);
            componentFolderName = "Services";
            componentEntityType = "ET_SYSTEM_SERVICE";
        } else {
            componentNames = getListOfFormNames(projectId);
            componentFolderName = "Forms";
            componentEntityType = "ET_FORM";
        }

        // Scripts are queried for every project, including GLOBAL and the two service projects.
        ArrayList scriptNames = getListOfScriptNames(projectId);

        // The project itself is an ET_BUSINESS_PROJECT entity even for the two service projects,
        // so their statistics are looked up under that type too.
        TreeNode projectNode = makeEntityNode(projectId, "ET_BUSINESS_PROJECT", entityStats);
        TreeNode compsNode = makeFolderNode(componentFolderName, componentEntityType);
        TreeNode scriptsNode = makeFolderNode("Scripts", "ET_SCRIPT");

        addTreeNode(projectNode, compsNode);
        addEntities(compsNode, componentNames, componentEntityType, entityStats);

        addTreeNode(projectNode, scriptsNode);
        // Scripts use ProjectEntity keys, while forms and components above use plain Entity keys
        // with the form id alone.
        addProjectEntities(scriptsNode, scriptNames, "ET_SCRIPT", projectId, entityStats);

        // A leaf for the project's messages, keyed by the project id with type ET_MESSAGES.
        addTreeNode(projectNode, makeEntityNode(projectId, "ET_MESSAGES", entityStats));
        return projectNode;
    }

    /**
     * For each configuration returned by getAllNonIntegrationResourceConfigs, runs one query and
     * adds one folder named by its plural name. A configuration with id "X" gives a folder of type
     * "ETRES_X" whose names passed the "DESIGNER_RESOURCE_X" check; an empty result still leaves
     * an empty folder in place.
     */
    private void addResourceTypes(TreeNode parentNode, HashMap<Entity, EntityStats> entityStats) throws FormException {

        SystemConfig config = SystemConfigInstance.getInstance();
        ResourceConfig[] resourceConfigs = config.getAllNonIntegrationResourceConfigs();
        for (int i = 0; i < resourceConfigs.length; i++) {
            ResourceConfig resourceConfig = resourceConfigs[i];
            String resourceId = resourceConfig.getId();
            ArrayList resourceNames = getResourceNamesForType(resourceId);
            String entityType = "ETRES_" + resourceId;
            TreeNode resourcesFolder = makeFolderNode(resourceConfig.getPluralName(), entityType);
            addTreeNode(parentNode, resourcesFolder);
            addEntities(resourcesFolder, resourceNames, entityType, entityStats);
        }


    }

    /**
     * Any parameters other than the two keys are ignored.
     */
    @Override
    public Object execute() throws FormException {
        // Only presence is tested, so TREE mapped to any value, even null if the map allows it,
        // builds the tree.
        if (parameters.containsKey(TREE)) {
            return buildHierarchy(parameters.containsKey(INC_SYSTEM_ENTITIES));
        }
        return null;
    }

// SECTION FOR GETTING THE ENTITY NAMES ---------------------------

    private ArrayList getListOfBusinessViewNames() throws FormException {
        // Keeps only business views the user may view; the list keeps the query's id order.
        ArrayList businessViewNames = new ArrayList();
        // Load all business views from repository database
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all business views from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHBUSINESSVIEWSSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String bvName = rs.getString("business_view_id");
                if (isAuthorised(parms, "DESIGNER_BUSINESS_VIEW", bvName, "View", false))
                    businessViewNames.add(bvName);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHBUSINESSVIEWSSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of business views from repository database, " +
                    se.getMessage());
        }
        finally {
            // If getConnection or prepareStatement threw, the later variables are still null;
            // close on null throws NullPointerException, which the empty catch swallows, so the
            // original exception is never replaced here. The same pattern closes resources in
            // every getter below.
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return businessViewNames;
    }

    private ArrayList getListOfDatabaseNames() throws FormException {
        ArrayList databaseNames = new ArrayList();

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all databases from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHDATABASESSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String dbName = rs.getString("database_id");
                    // Each row costs one isAuthorised call.
                    if (isAuthorised(parms, "DESIGNER_DATABASE", dbName, "View", false))
                    databaseNames.add(dbName);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHDATABASESSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of databases from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return databaseNames;
    }

    private ArrayList getListOfDynamicListNames() throws FormException {

        // Dynamic lists are filtered per list with DESIGNER_DYNAMIC_LIST.
        ArrayList names = new ArrayList();

        // Load all dynamic list names from repository database
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all dynamic list names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHDYNAMICLISTSSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String listName = rs.getString("list_id");
                if (isAuthorised(parms, "DESIGNER_DYNAMIC_LIST", listName, "View", false))
                names.add(listName);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHDYNAMICLISTSSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of dynamic lists from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return names;
    }

    /**
     * Returns viewable project ids with GLOBAL and LIBRARY moved to the end. Rows ["Alpha",
     * "GLOBAL", "LIBRARY", "Zeta"] become ["Alpha", "Zeta", "GLOBAL", "LIBRARY"] when all are
     * viewable. Either of the two is appended whenever viewable, even if its row was missing, and
     * a missing one is then saved as a new Project, so this getter also writes to the repository.
     */
    private ArrayList getListOfProjectNames() throws FormException {
        boolean globalProjectExisits = false;
        boolean libraryProjectExisits = false;
        ArrayList projectNames = new ArrayList();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all projects from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHPROJECTSSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // getString can return null only for a null column; projectId.equals would then
                // throw, so the code expects project_id to be set.
                String projectId = rs.getString("project_id");

                // Ensure that global and library project are last in list by adding
                // them after all other projects have been added
                if (!projectId.equals("GLOBAL") && !projectId.equals("LIBRARY")) {
                    // Ordinary projects are checked as they are read; GLOBAL and LIBRARY are only
                    // noted as existing here and checked after the loop.
                    if (isAuthorised(parms, "DESIGNER_PROJECT", projectId, "View", false))
                        projectNames.add(projectId);
                } else {
                    if (projectId.equals("GLOBAL")) {
                        globalProjectExisits = true;
                    } else if (projectId.equals("LIBRARY")) {
                        libraryProjectExisits = true;
                    }
                }

            }

            // Now add Global & Library project at the end of the list
            String projectId = "GLOBAL";
            // Appended regardless of the existence flags, so a newly created GLOBAL or LIBRARY
            // appears in this same build.
            if (isAuthorised(parms, "DESIGNER_PROJECT", projectId, "View", false))
            projectNames.add(projectId);
            projectId = "LIBRARY";
            if (isAuthorised(parms, "DESIGNER_PROJECT", projectId, "View", false))
            projectNames.add(projectId);

            // If the Global & Library project does not exist then we will create them
            if (!globalProjectExisits) {
                // Project.saveProject runs while the query connection is still open; the finally
                // block closes that connection afterwards.
                Project p = new Project("GLOBAL");
                p.saveProject(parms.getProxy());
            }
            if (!libraryProjectExisits) {
                Project p = new Project("LIBRARY");
                p.saveProject(parms.getProxy());
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHPROJECTSSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of projects from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }
        return projectNames;
    }

    /**
     * No authorisation filter: every component id is returned.
     */
    private ArrayList getListOfComponentNames() throws FormException {

        ArrayList componentNames = new ArrayList();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all components from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHCOMPONENTSSSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                componentNames.add(rs.getString("component_id"));
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHCOMPONENTSSSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of components from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }
        return componentNames;
    }

    /**
     * Shared by GLOBAL's siblings and both service projects; forms are not filtered by
     * authorisation.
     */
    private ArrayList getListOfFormNames(String projectId) throws FormException {

        ArrayList formNames = new ArrayList();

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all forms for project from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHFORMSSQL);
            // The project id is bound as a parameter, so ids containing quotes need no escaping.
            stmt.setString(1, projectId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                formNames.add(rs.getString("form_id"));
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHFORMSSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of forms from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }
        return formNames;
    }

    /**
     * Returns every script of the project in id order, without per-script authorisation.
     */
    private ArrayList getListOfScriptNames(String projectId) throws FormException {
        ArrayList scriptNames = new ArrayList();

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all scripts for project from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHSCRIPTSSQL);
            stmt.setString(1, projectId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                scriptNames.add(rs.getString("action_script_id"));
            }

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHSCRIPTSSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading list of project scripts from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }
        return scriptNames;
    }

    /**
     * Get list of resource names for the specified resource type
     *
     * @param resourceType String
     * @throws FormException
     * @return ArrayList
     */
    private ArrayList getListOfResourceNames(String resourceType) throws FormException {

        // Each known letter picks the authorisation type checked for every row; "C" also swaps in
        // the custom-source query, which takes the same single parameter.
        ArrayList names = new ArrayList();

        String type = null;
        // Every type uses the plain sources query except "C", set below.
        String sql = FETCHSOURCESSQL;
        if (resourceType.equals("D")) {
            type = "DESIGNER_DATABASE_RESOURCE";
        } else if (resourceType.equals("M")) {
            type = "DESIGNER_MQ_RESOURCE";
        } else if (resourceType.equals("E")) {
            type = "DESIGNER_EMAIL_RESOURCE";
        } else if (resourceType.equals("C")) {
            type = "DESIGNER_CUSTOM_RESOURCE";
            // With this query, custom sources whose custom_sources row carries a resource_type are
            // excluded, leaving them to the typed resource folders.
            sql = FETCHCUSTOMSOURCESSQL;
        } else if (resourceType.equals("P")) {
            type = "DESIGNER_PRINTING_RESOURCE";
        } else if (resourceType.equals("S")) {
            type = "DESIGNER_STORED_PROCEDURE_RESOURCE";
        }

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load db sources of the correct type from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(sql);
            // Both queries take the one-letter type as their only parameter, so the same bind
            // works after the SQL swap.
            stmt.setString(1, resourceType);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String srcName = rs.getString("source_id");

                // For a letter outside the six handled above, type stays null and is passed to
                // isAuthorised as it is.
                if (isAuthorised(parms, type, srcName, "View", false))
                names.add(srcName);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + sql, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of database sources from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }
        return names;
    }

    private ArrayList getListOfStaticListNames() throws FormException {
        // Static lists are checked per list with DESIGNER_STATIC_LIST.
        ArrayList staticListNames = new ArrayList();

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all static list names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHSTATICLISTSSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String listName = rs.getString("list_id");
                if (isAuthorised(parms, "DESIGNER_STATIC_LIST", listName, "View", false))
                staticListNames.add(listName);
            }

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHSTATICLISTSSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of static lists from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return staticListNames;
    }

    /**
     * Fetches the templates whose sheet_id is "DEFAULT", filtered by DESIGNER_TEMPLATE;
     * buildHierarchy uses getListOfPresentationTemplateNames2 for the tree.
     */
    private ArrayList getListOfPresentationTemplateNames() throws FormException
    {
        ArrayList presentationTemplateNames = new ArrayList();

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // Load all presentation template names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHTEMPLATESSQL);
            stmt.setString(1, "DEFAULT");
            rs = stmt.executeQuery();
            while (rs.next())
            {
                String tempName = rs.getString("template_id");
                if (isAuthorised(parms, "DESIGNER_TEMPLATE", tempName, "View", false))
                presentationTemplateNames.add(tempName);
            }

        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHTEMPLATESSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of presentation templates from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return presentationTemplateNames;
    }

    /**
     * Source of the Presentation Templates folder: all templates without a sheet filter, each
     * checked with DESIGNER_TEMPLATE.
     */
    private ArrayList getListOfPresentationTemplateNames2() throws FormException
    {
        ArrayList presentationTemplateNames = new ArrayList();

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // Load all presentation template names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHTEMPLATES2SQL);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                String tempName = rs.getString("template_id");
                if (isAuthorised(parms, "DESIGNER_TEMPLATE", tempName, "View", false))
                presentationTemplateNames.add(tempName);
            }

        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHTEMPLATES2SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of presentation templates from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }



        return presentationTemplateNames;
    }

    /**
     * Typed ArrayList<String>, unlike most getters here; filtered per style sheet with
     * DESIGNER_STYLE_SHEET.
     */
    private ArrayList<String> getListOfStyleSheetNames() throws FormException {
        ArrayList<String> styleSheetNames = new ArrayList<String>();

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // Load all style sheet names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHSTYLESHEETSSQL);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                String tempName = rs.getString("style_sheet_id");
                if (isAuthorised(parms, "DESIGNER_STYLE_SHEET", tempName, "View", false))
                styleSheetNames.add(tempName);
            }

        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHSTYLESHEETSSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of style sheets from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }



        return styleSheetNames;
    }

    /**
     * Filtered per client script with DESIGNER_CLIENT_SCRIPT.
     */
    private ArrayList<String> getListOfClientJavaScriptNames() throws FormException {
        ArrayList<String> javaScriptNames = new ArrayList<String>();

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // Load all client script names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHCLIENTJAVASCRIPTSQL);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                String tempName = rs.getString("client_script_id");
                if (isAuthorised(parms, "DESIGNER_CLIENT_SCRIPT", tempName, "View", false))
                javaScriptNames.add(tempName);
            }

        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHCLIENTJAVASCRIPTSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of Client JavaScripts from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return javaScriptNames;
    }

    /**
     * Returns an empty list with no query when licence feature 1 is off, the same check
     * buildHierarchy uses for the print folders.
     */
    private ArrayList getListOfPrintMasterPageNames() throws FormException {
        ArrayList printmasterpages = new ArrayList();

        if (!parms.getProxy().getLicenceManager().isProductFeatureLicensed(1))
                return printmasterpages;


        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all master page names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHMASTERPAGESSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String mpName = rs.getString("master_page_id");
                if (isAuthorised(parms, "DESIGNER_MASTER_PAGE", mpName, "View", false))
                printmasterpages.add(mpName);
            }

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHMASTERPAGESSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of print master pages from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return printmasterpages;
    }

    /**
     * Lists function names all or nothing: the query runs first, then a single ALL permission
     * check decides whether any row is read.
     */
    private ArrayList getListOfFunctionNames() throws FormException
    {
        ArrayList functionNames = new ArrayList();


        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // Load all function names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHFUNCTIONSSQL);
            rs = stmt.executeQuery();
            // When this check fails, the result set is left unread and the method returns an empty
            // list, with resources still closed in finally.
            if (isAuthorised(parms, "DESIGNER_FUNCTION", "ALL", "View", false))
            {
                while (rs.next())
                {
                        String function = rs.getString("function_name");
                        functionNames.add(function);
                    }
            }
        }
        catch (SQLException sqle)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHFUNCTIONSSQL, false);
            ELogger.log(Level.ERROR, sqle.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of functions from repository database, " +
                    sqle.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return functionNames;
    }

    /**
     * Returns an empty list with no query when licence feature 4 is off; otherwise filters each
     * process with DESIGNER_WF_PROCESS.
     */
    private ArrayList getListOfWFProcessNames() throws FormException {
        ArrayList processes = new ArrayList();

        if (!parms.getProxy().getLicenceManager().isProductFeatureLicensed(4))
                return processes;


        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all workflow process names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHPROCESSSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String processName = rs.getString("name");
                if (isAuthorised(parms, "DESIGNER_WF_PROCESS", processName, "View", false))
                processes.add(processName);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHPROCESSSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of workflow processes from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return processes;
    }

    /**
     * Same feature 4 short-circuit; each activity is checked with
     * DESIGNER_WF_INTERACTIVE_ACTIVITY.
     */
    private ArrayList getListOfWFInteractiveActivityNames() throws FormException
    {
        ArrayList names = new ArrayList();

        if (!parms.getProxy().getLicenceManager().isProductFeatureLicensed(4))
                return names;

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all interactive activity names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHINTERACTIVEACTIVITIESSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String activityId = rs.getString("name");
                if (isAuthorised(parms, "DESIGNER_WF_INTERACTIVE_ACTIVITY", activityId, "View", false))
                names.add(activityId);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHINTERACTIVEACTIVITIESSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of workflow interactive activities from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return names;
    }

    /**
     * Same feature 4 short-circuit; each activity is checked with DESIGNER_WF_SYSTEM_ACTIVITY.
     */
    private ArrayList getListOfSystemActivityNames() throws FormException
    {
        ArrayList names = new ArrayList();

        if (!parms.getProxy().getLicenceManager().isProductFeatureLicensed(4))
                return names;


        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load all system activity names from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHSYSTEMACTIVITIESSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String activityId = rs.getString("name");
                if (isAuthorised(parms, "DESIGNER_WF_SYSTEM_ACTIVITY", activityId, "View", false))
                names.add(activityId);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHSYSTEMACTIVITIESSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of workflow system activities from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return names;
    }

    /**
     * Returns language ids with no per-language check; the caller has already required
     * DESIGNER_SYSADMIN before calling.
     */
    private ArrayList getListOfLanguageNames() throws FormException
    {
        ArrayList languageNames = new ArrayList();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // Load all languages from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHLANGUAGESSQL);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                // The id, not language_text, becomes the entity identity under Languages.
                String id = rs.getString("language_id");
                String lang = id;
                languageNames.add(lang);
            }
        }
        catch (SQLException sqle)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHLANGUAGESSQL, false);
            ELogger.log(Level.ERROR, sqle.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list languages from repository database, " +
                    sqle.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }

        return languageNames;
    }

    /**
     * Returns all shared text ids with no per-text check; the caller has already required
     * DESIGNER_SHARED_TEXTS.
     */
    private ArrayList getListOfSharedTextIds() throws FormException {
        ArrayList txtNames = new ArrayList();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHSHAREDTEXTS);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String textId = rs.getString("text_id");
                txtNames.add(textId);
            }
        } catch (SQLException sqle) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHSHAREDTEXTS, false);
            ELogger.log(Level.ERROR, sqle.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list shared texts from repository database, " +
                    sqle.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }
        return txtNames;
    }

    /**
     * Lists custom sources of one resource type. The type is bound to the query as given but
     * upper-cased for the permission name, so "INTEGRATION" is checked as
     * "DESIGNER_RESOURCE_INTEGRATION" and an id "abc" as "DESIGNER_RESOURCE_ABC".
     */
    private ArrayList getResourceNamesForType(String typeId) throws FormException{
        ArrayList reses = new ArrayList();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Load custom source of a certain type from repository database
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCHRESOURCESSQL);
            stmt.setString(1, typeId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String srcName = rs.getString("source_id");
                // typeId must not be null; toUpperCase would throw NullPointerException, which is
                // not an SQLException and so is not caught above.
                if (isAuthorised(parms, "DESIGNER_RESOURCE_" + typeId.toUpperCase(), srcName, "View", false))
                reses.add(srcName);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCHRESOURCESSQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormDesignerException("SQL error reading startup list of database resources from repository database, " +
                    se.getMessage());
        }
        finally {
            try {rs.close();} catch (Exception e) { }
            try {stmt.close();} catch (Exception e) { }
            try {con.close();} catch (Exception e) { }
        }
        return reses;
    }

    /**
     * Same licence feature 6 check that buildHierarchy uses for the Integration Server folder.
     */
    private boolean isIntegrationLicenced() {
        return parms.getProxy().getLicenceManager().isProductFeatureLicensed(6);
    }

    /**
     * Skips the query entirely when unlicensed, returning a new empty list.
     */
    private ArrayList getListOfIntegrationResourceNames() throws FormException {
        if (!this.isIntegrationLicenced())
            return new ArrayList();
        return getResourceNamesForType("INTEGRATION");
    }

    /**
     * Always queried, with no licence check, even when the System Services branch is not shown.
     */
    private ArrayList getListOfSystemServicesResourceNames() throws FormException {
        return getResourceNamesForType("SYSTEM");
    }

}
