/*
 * Builds the designer's main Swing menu bar and handles the clicks of its plain items in one
 * listener, which opens dialogs, edits the selected function frame or changes the tree view. The
 * constructor runs initialise, which creates the File, View, Tools and Help menus and adds them to
 * the bar. Plain items register this object as their ActionListener, while the "New" entries and
 * the two search items carry their own Action objects. actionPerformed compares the event's action
 * command, which for these items is their label text, with the same constants and arrays used to
 * build them, so a label and its dispatch branch must change together. Entries are enabled,
 * disabled or left out according to licensed product features, server type, a system property and
 * authorisation checks made against the server while the bar is built.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.database.actions.ConnectionWizardAction2;
import com.evvalio.ufs.designer.client.entities.CreateNewAction;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.BatchAdminEntityType;
import com.evvalio.ufs.designer.client.export.ExportDialog;
import com.evvalio.ufs.designer.client.gettingStarted.WelcomeHelpMenuAction;
import com.evvalio.ufs.designer.client.imports.DirectoryImportDialog;
import com.evvalio.ufs.designer.client.imports.ImportDialog;
import com.evvalio.ufs.designer.client.texts.SharedTextsDialog;
import com.evvalio.ufs.designer.client.texts.SystemTextsDialog;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class DesignerMainMenu extends JMenuBar implements ActionListener {

    /**
     * Used for dialogs, the desktop, server properties and preferences; initialise reads it, so it
     * is assigned before initialise runs.
     */
    DesignerApplet applet;  // the applet

    /**
     * Created on the first "Execution log" click and reused on later clicks; setDebugDialog can
     * replace or clear it, and a null value makes the next click build a new dialog.
     */
    private DebugDialog debugDialog = null;

    // These values are used for the top level menu items; both for the menu
    // bar and the sub menu items of these levels.
    private final static String FILE = "File";
    private final static String EDIT = "Edit";
    private final static String VIEW = "View";
    private final static String UTILITIES = "Tools";
    private final static String HELP = "Help";
    /**
     * EXIT, CLOSE_ALL and PREFERENCES are both the item labels and the action commands tested in
     * actionPerformed, so renaming one changes both.
     */
    private final static String CLOSE_ALL = "Close All";
    private final static String EXIT = "Exit";
    private final static String NEW = "New";
    private final static String EXTERNAL_RESOURCES = "External Resources";
    private final static String LIST = "List";
    private final static String WORKFLOW = "Workflow";
    private final static String WORKFLOW_ACTIVITIES = "Activities";
    private final static String PREFERENCES = "Preferences";
    private final static String INTEGRATION_SERVER_MENU = "Integration";
    private final static String PRESENTATION = "Presentation";


    // Menu item index constants
    private static int REFRESH_VIEW = 0;
    private static int COLLAPSE_TREE = 1;
    private static int VIEW_LOG = 2;
    /**
     * Numbering restarts at zero for each array; COPY, CUT and PASTE index editItems and
     * editMnemonics, while the three values above index viewItems and viewMnemonics.
     */
    private static int COPY = 0;
    private static int CUT = 1;
    private static int PASTE = 2;
    /**
     * QUICK_SEARCH through REFERENCES run 0 to 13 and index both toolsItems and toolsMnemonics,
     * which each hold 14 entries, so an inserted tool shifts every later constant.
     */
    private static int QUICK_SEARCH = 0;
    private static int ADVANCED_SEARCH = 1;
    private static int SECURITY = 2;
    private static int FUNCTIONS = 3;
    private static int MIGRATION = 4;
    private static int SYSTEM_ADMIN = 5;
    private static int BATCH_ADMIN = 6;
    private static int SCHEDULER = 7;
    private static int SHARED_TEXTS = 8;
    private static int SYSTEM_TEXTS = 9;
    private static int DATABASE_CONNECTION_WIZARD = 10;
    private static int SYSTEM_PREFS = 11;
    private static int CALENDAR = 12;
    private static int REFERENCES = 13;
    /**
     * EXPORT, IMPORT and DEPLOY index migrationItems and migrationMnemonics; the next three index
     * systemPrefItems and systemPrefMnemonics.
     */
    private static int EXPORT = 0;
    private static int IMPORT = 1;
    private static int DEPLOY = 2;
    private static int I18N = 0;
    private static int ACCESSIBILITY = 1;
    private static int WORKFLOW_PREFS = 2;


    /**
     * The key text is part of the label and therefore of the action command; no accelerator is
     * registered here, so the whole string, spaces included, must match in actionPerformed.
     */
    private final static String[] editItems = {"Copy  Ctrl-C", "Cut  Ctrl-X", "Paste  Ctrl-V"};

    private final static String HELP_FUNCTION = "Function Help";
    private final static String HELP_INDEX = "Help Index";
    private final static String HELP_SEARCH = "Search help";
    private final static String HELP_EBASE = "About Ebase";
    private final static String HELP_LICENCE = "License";
    private final static String HELP_USERS = "View Connected Users";
    /**
     * Used as labels, as action commands, and as the keys for the view branches of
     * actionPerformed.
     */
    private final static String[] viewItems = {"Refresh tree", "Collapse tree", "Execution log"};

    /**
     * Some entries become JMenu titles (Migration, System Preferences) or a check box (Show
     * References) rather than plain items, but all are looked up by the index constants.
     */
    private final static String[] toolsItems = {"Quick Search", "Search", "Maintain Security...", "Maintain Functions...", "Migration", "System Administration...", "Batch Administration...", "Scheduler...", "Shared Texts Editor...", "System Texts Editor...", "Database Connection Wizard...", "System Preferences", "Calendar", "Show References"};
    private final static String[] migrationItems = {"Export...", "Import...", "Deploy..."};
    private final static String[] systemPrefItems = {"Internationalization...", "Accessibility...", "Workflow..."};

    /**
     * Each mnemonic array runs parallel to its label array; for example editMnemonics[CUT] is 'T'
     * for "Cut  Ctrl-X".
     */
    private final static char[] editMnemonics = {'C', 'T', 'P'};
    private final static char[] toolsMnemonics = {'Q', 'S', 'E', 'F', 'M', 'A', 'B', 'D', 'T', 'D', 'X', 'P', 'C', 'R'};
    private final static char[] systemPrefMnemonics = {'I', 'A', 'W'};
    private final static char[] viewMnemonics = {'R', 'C', 'E'};
    private final static char[] migrationMnemonics = {'E', 'I', 'D'};
    /**
     * Kept so setShowReferences can change the tick from outside; actionPerformed also reassigns
     * it from the event source, which is this same check box.
     */
    private JCheckBoxMenuItem ref;

    // Constructor accepts the Designer applet.
    public DesignerMainMenu(DesignerApplet applet) {
        this.applet = applet;
        // initialise reads the applet's server properties, tree and preferences and makes server
        // calls, so the applet must be fully set up before the menu is built.
        initialise();
    }

    // Here we implement the ActionListener Interface for the menu items
    public void actionPerformed(ActionEvent event) {

        // For a JMenuItem built from a string the action command defaults to its text, so this is
        // the visible label of the clicked item.
        String command = event.getActionCommand();

        // Only the About branch assigns this; the other branches ignore it.
        HelpDialog helpDialog = null;
        // The chain is tested in order and at most one branch runs; a command that matches none,
        // such as one from an item with its own Action, does nothing here.
        if (command.equals(EXIT)) {
            applet.shutDown();
        }

        else if (command.equals(PREFERENCES)) {
            applet.showPreferencesDialog();
        }
        // Close all open frames
        else if (command.equals(CLOSE_ALL)) {
            applet.getDesktop().closeAllFrames(true);
        }
        // Perform an edit COPY
        else if (command.equals(editItems[COPY])) {
            // The edit commands act on the desktop's selected function frame and do nothing when
            // no frame is selected.
            DesignerFunctionFrame function = applet.getDesktop().getSelectedFunctionFrame();
            if (function != null)
                function.copy();
        }
        // Perform an edit CUT
        else if (command.equals(editItems[CUT])) {
            DesignerFunctionFrame function = applet.getDesktop().getSelectedFunctionFrame();
            if (function != null)
                function.cut();
        }
        // Perform an edit PASTE
        else if (command.equals(editItems[PASTE])) {
            DesignerFunctionFrame function = applet.getDesktop().getSelectedFunctionFrame();
            if (function != null)
                function.paste();
        } else if (command.equals(viewItems[REFRESH_VIEW])) {
            applet.refreshTreeView();
        } else if (command.equals(viewItems[COLLAPSE_TREE])) {
            applet.getDesginerTree().collapseTree();
        } else if (command.equals(viewItems[VIEW_LOG])) {
            // The first click builds the dialog; later clicks restore it from a minimised or
            // hidden state, refresh its contents and bring it to the front.
            if (debugDialog == null) {
                debugDialog = new DebugDialog(this);
            } else {
                debugDialog.setVisible(true);
                debugDialog.forceUpdate();
                debugDialog.toFront();
                debugDialog.setState(JFrame.NORMAL);
            }
        } else if (command.equals(toolsItems[SECURITY])) {
            // Each click constructs a new dialog object; nothing here keeps a reference to it.
            new SecurityMaintenanceDialog(applet);
        } else if (command.equals(migrationItems[EXPORT])) {
            ExportDialog.doExportDialog(null);
        } else if (command.equals(migrationItems[IMPORT])) {
            // The server answer chooses the import dialog on every click: the directory import
            // dialog when extended export is enabled, the plain one otherwise.
            boolean check = ServerCall.checkExtendedExportIsEnabled();
            if (check) {
                new DirectoryImportDialog(applet);
            } else {
                new ImportDialog(applet);
            }
        } else if (command.equals(migrationItems[DEPLOY])) {
            new DeploymentDialog();
        } else if (command.equals(toolsItems[FUNCTIONS])) {
            new FunctionSelectionDialog(applet);
        } else if (command.equals(toolsItems[SYSTEM_ADMIN])) {

            new SystemAdministrationDialog();

        } else if (command.equals(toolsItems[CALENDAR])) {
            // Unlike the other dialogs here, the calendar is made visible explicitly after
            // construction.
            new CalendarDialog().setVisible(true);
        } else if (command.equals(toolsItems[REFERENCES])) {

            // By the time this listener runs Swing has already toggled the check box, so getState
            // gives the new state: ticked shows the panel, unticked hides it.
            ref = (JCheckBoxMenuItem) event.getSource();
            if (ref.getState()) {
                DesignerApplet.APPLET.showReferencesPanel();
            } else {
                DesignerApplet.APPLET.hideReferences();
            }

        } else if (command.equals(toolsItems[BATCH_ADMIN])) {
            try {
                // Looks up the entity type registered as "ET_BATCH" and opens its frame on a
                // freshly made batch admin entity; a ServerRequestException is shown as an error
                // message with no parent component.
                DesignerState.inst().entityTypes().lookup("ET_BATCH").displayFrame(BatchAdminEntityType.makeEntity());
            } catch (ServerRequestException e) {

                DesignerHelper.displayErrorMessage(null, e.getMessage());
            }

        } else if (command.equals(toolsItems[SCHEDULER])) {
            new SchedulerAdministrationDialog(applet);
        } else if (command.equals(toolsItems[SHARED_TEXTS])) {
            // The lock is released in finally after showModal returns or throws; if the
            // constructor itself throws, the variable stays null and nothing is released.
            SharedTextsDialog sharedTextsDialog = null;
            try {
                sharedTextsDialog = new SharedTextsDialog();
                sharedTextsDialog.showModal();
            } finally {
                if (sharedTextsDialog != null) {
                    sharedTextsDialog.releaseLock();
                }
            }
        } else if (command.equals(toolsItems[DATABASE_CONNECTION_WIZARD])) {
            // The wizard runs through its own action object, not through a dialog made here.
            showDatabaseConnectionWizard();
        } else if (command.equals(toolsItems[SYSTEM_TEXTS])) {
            // Same lock handling as the shared texts dialog: release follows the modal display,
            // whether it ends normally or by an exception.
            SystemTextsDialog systemTextsDialog = null;
            try {
                systemTextsDialog = new SystemTextsDialog();
                systemTextsDialog.showModal();
            } finally {
                if (systemTextsDialog != null) {
                    systemTextsDialog.releaseLock();
                }
            }
        } else if (command.equals(systemPrefItems[I18N])) {
            // Authorisation for DESIGNER_SYSADMIN with "ALL" is checked on each click and passed
            // to the dialog, which receives a flag rather than being hidden from users without it.
            boolean isAuth = applet.isAuthorised("DESIGNER_SYSADMIN", "ALL");
            new I18NDialog(isAuth);
        } else if (command.equals(systemPrefItems[ACCESSIBILITY])) {
            new AccessibilityDialog(applet);
        } else if (command.equals(systemPrefItems[WORKFLOW_PREFS])) {
            boolean isAuth = applet.isAuthorised("DESIGNER_SYSADMIN", "ALL");
            new WorkflowPreferencesDialog(isAuth);
        } else if (command.equals("About Ebase")) {
            helpDialog = new HelpDialog(applet);
            helpDialog.aboutUFS();
        } else if (command.equals("License")) {
            new HelpLicenceDialog();
        } else if (command.equals("Function Help")) {
            // getHelpPage returns null when no function frame is selected, and linkToDoc then
            // falls back to the help index.
            linkToDoc(getHelpPage());
        } else if (command.equals("Help Index")) {
            linkToDoc("index.htm");
        } else if (command.equals("Search help")) {
            linkToDoc("search.jsp");
        } else if (command.equals("View Connected Users")) {
            new ConnectedUsersInfoDialog();
        }
    }

    /**
     * Opens the database connection wizard
     */
    private void showDatabaseConnectionWizard() {
        // Calls the action's handler directly with a null event, outside any menu event.
        new ConnectionWizardAction2(null).actionPerformed(null);
    }

    // Included for debug diagnostics
    DebugDialog getDebugDialog() {
        // Returns the cached dialog, which is null until the first "Execution log" click.
        return debugDialog;
    }

    // Help page of the selected function frame, or null if none is selected
    private String getHelpPage() {
        // Help follows whichever function frame the desktop has selected at click time.
        DesignerFunctionFrame frame =
                applet.getDesktop().getSelectedFunctionFrame();
        if (frame == null)
            return null;
        return frame.getHelpPage();
    }

    // This method initialises the Menu Bar
    public void initialise() {

        //***************************************************************************************
        //*                                                                                      *
        //* Initialise the menu items and add them to their parents below and then the parents   *
        //* to the menu bar.                                                                     *
        //*                                                                                      *
        //***************************************************************************************

        // Top Level Menus
        JMenu fileMenuItem = new JMenu(FILE);
        // Top-level mnemonics are set directly here; the item-level ones come from the parallel
        // mnemonic arrays further down.
        fileMenuItem.setMnemonic('F');
        JMenu editMenuItem = new JMenu(EDIT);
        editMenuItem.setMnemonic('E');
        JMenu viewMenuItem = new JMenu(VIEW);
        viewMenuItem.setMnemonic('V');

        JMenu utilitiesMenuItem = new JMenu(UTILITIES);
        utilitiesMenuItem.setMnemonic('T');

        JMenu helpMenuItem = new JMenu(HELP);
        helpMenuItem.setMnemonic('H');

        //***************************************************************************************
        //*                                                                                      *
        //* Resources submenu of the "New" menu                                                  *
        //*                                                                                      *
        //***************************************************************************************
        JMenu resourcesNewSubMenu = new JMenu(EXTERNAL_RESOURCES);
        // Each entry here is a CreateNewAction for an entity type key; these handle their own
        // clicks, so none of them reaches actionPerformed.
        resourcesNewSubMenu.setMnemonic('X');
        resourcesNewSubMenu.add(new CreateNewAction("ET_DATABASE_RESOURCE", CreateNewAction.SHOW_NAME, null, true, true));

        // Now add the email resource:
        resourcesNewSubMenu.add(new CreateNewAction("ET_EMAIL_RESOURCE", CreateNewAction.SHOW_NAME, null, true, true));

        // The message and print resources are only enabled if the matching product feature is licensed
        JMenuItem mqitem = resourcesNewSubMenu.add(new CreateNewAction("ET_MESSAGE_RESOURCE", CreateNewAction.SHOW_NAME, null, true, true));
        JMenuItem printItem = resourcesNewSubMenu.add(new CreateNewAction("ET_PRINT_RESOURCE", CreateNewAction.SHOW_NAME, null, true, true));
        resourcesNewSubMenu.add(new CreateNewAction("ET_STORED_PROCEDURE_RESOURCE", CreateNewAction.SHOW_NAME, null, true, true));

        // Custom resource
        resourcesNewSubMenu.add(new CreateNewAction("ET_CUSTOM_RESOURCE", CreateNewAction.SHOW_NAME, null, true, true));

        // The returned menu items are enabled or disabled after being added, so only these two
        // items follow their feature checks; feature 1 also gates the print master page action
        // below.
        mqitem.setEnabled(applet.getServerProperties().isProductFeatureLicensed(2));
        printItem.setEnabled(applet.getServerProperties().isProductFeatureLicensed(1));

        //***************************************************************************************
        //*                                                                                      *
        //* List submenu of the "New" menu                                                       *
        //*                                                                                      *
        //***************************************************************************************
        JMenu listNewSubMenu = new JMenu(LIST);
        listNewSubMenu.setMnemonic('L');
        listNewSubMenu.add(new CreateNewAction("ET_STATIC_LIST", CreateNewAction.SHOW_NAME, null, true, true));
        listNewSubMenu.add(new CreateNewAction("ET_DYNAMIC_LIST", CreateNewAction.SHOW_NAME, null, true, true));

        //***************************************************************************************
        //*                                                                                      *
        //* Presentation submenu of the "New" menu                                               *
        //*                                                                                      *
        //***************************************************************************************
        JMenu presentationNewSubMenu = new JMenu(PRESENTATION);
        presentationNewSubMenu.setMnemonic('O');
        presentationNewSubMenu.add(new CreateNewAction("ET_PRESENTATION_TEMPLATE", CreateNewAction.SHOW_NAME, null, true, true));
        presentationNewSubMenu.add(new CreateNewAction("ET_STYLE_SHEET", CreateNewAction.SHOW_NAME, null, true, true));
        // Enabling is set on the action itself, so every component built from this action follows
        // the feature 1 check.
        CreateNewAction masterAction = new CreateNewAction("ET_PRINT_MASTER_PAGE", CreateNewAction.SHOW_NAME, null, true, true);
        masterAction.setEnabled(applet.getServerProperties().isProductFeatureLicensed(1));
        presentationNewSubMenu.add(masterAction);

        //***************************************************************************************
        //*                                                                                      *
        //* Workflow submenu of the "New" menu with a submenu of its own                         *
        //*                                                                                      *
        //***************************************************************************************
        JMenu workflowNewSubMenu = new JMenu(WORKFLOW);
        // Disabling the parent Workflow menu makes both the process item and the nested Activities
        // submenu unreachable when feature 4 is not licensed.
        workflowNewSubMenu.setEnabled(applet.getServerProperties().isProductFeatureLicensed(4));
        workflowNewSubMenu.setMnemonic('W');

        workflowNewSubMenu.add(new CreateNewAction("ET_WF_PROCESS", CreateNewAction.SHOW_NAME, null, true, true));
        //
        // add a sub menu to the workflow menu - structure should be Workflow/Activities/Activity Types
        JMenu workflowActivitiesNewSubMenu = new JMenu(WORKFLOW_ACTIVITIES);
        workflowActivitiesNewSubMenu.setMnemonic('A');

        workflowActivitiesNewSubMenu.add(new CreateNewAction("ET_WF_INTERACTIVE_ACTIVITY", CreateNewAction.SHOW_NAME, null, true, true));
        workflowActivitiesNewSubMenu.add(new CreateNewAction("ET_WF_SYSTEM_ACTIVITY", CreateNewAction.SHOW_NAME, null, true, true));

        // add the workflowActivities menu to the workflow menu
        workflowNewSubMenu.add(workflowActivitiesNewSubMenu);

        //***************************************************************************************
        //*                                                                                      *
        //* Integration services submenu of the "New" menu.                                      *
        //*                                                                                      *
        //***************************************************************************************
        JMenu integrationNewSubMenu = new JMenu(INTEGRATION_SERVER_MENU);
        integrationNewSubMenu.setMnemonic('I');
        // Feature 6 gates the whole Integration submenu, including the script item and the
        // resource type added below.
        integrationNewSubMenu.setEnabled(applet.getServerProperties().isProductFeatureLicensed(6));

        integrationNewSubMenu.add(new CreateNewAction("ET_INTEGRATION_SERVICE", CreateNewAction.SHOW_NAME, null, true, true));

        // Parent project for scripts created from the integration menu
        Entity integrationProject = new Entity("Integration Services", "ET_BUSINESS_PROJECT");

        integrationNewSubMenu.add(new CreateNewAction("ET_SCRIPT", CreateNewAction.SHOW_NAME, integrationProject, true, true));

        //***************************************************************************************
        //*                                                                                      *
        //* Add the integration resource type to the integration menu                            *
        //*                                                                                      *
        //***************************************************************************************

        EntityType integrationEntityType = DesignerState.inst().entityTypes().getResourceEntityTypes(false, true, false)[0];
        integrationNewSubMenu.add(new CreateNewAction(integrationEntityType, CreateNewAction.SHOW_NAME, null, true, true));

        //***************************************************************************************
        //*                                                                                      *
        //* The "New" submenu of the main "File" menu                                            *
        //*                                                                                      *
        //***************************************************************************************

        JMenu fileNewSubMenu = new JMenu(NEW);
        fileNewSubMenu.setMnemonic('N');
        // if we are on a test or live system we need to disable the new menu
        if (applet.getServerProperties().isProductionOrTestSystem()) {
            // A disabled JMenu cannot open, so every creation item and submenu added to it below
            // is unreachable on these systems.
            fileNewSubMenu.setEnabled(false);
        }

        //***************************************************************************************
        //*                                                                                      *
        //* Other items in the main file Menu                                                    *
        //*                                                                                      *
        //***************************************************************************************

        // Preferences...
        JMenuItem preferencesItem = new JMenuItem(PREFERENCES);
        // Preferences, Close All and Exit use this listener; their labels are the commands matched
        // at the top of actionPerformed.
        preferencesItem.setMnemonic('P');
        preferencesItem.addActionListener(this);

        // Close All
        JMenuItem closeAll = new JMenuItem(CLOSE_ALL);
        closeAll.setMnemonic('C');
        closeAll.addActionListener(this);

        //Exit...
        JMenuItem exit = new JMenuItem(EXIT);
        exit.setMnemonic('X');
        exit.addActionListener(this);

        //***************************************************************************************
        //*                                                                                      *
        //* Populate each created submenu under the main "New" submenu of the "File" menu        *
        //*                                                                                      *
        //***************************************************************************************
        fileNewSubMenu.add(new CreateNewAction("ET_BUSINESS_PROJECT", CreateNewAction.SHOW_NAME, null, true, true));
        // The submenus were filled above and are added after the plain creation items, so they
        // appear in this order below them.
        fileNewSubMenu.add(new CreateNewAction("ET_FORM", CreateNewAction.SHOW_NAME, null, true, true));
        fileNewSubMenu.add(new CreateNewAction("ET_COMPONENT", CreateNewAction.SHOW_NAME, null, true, true));
        fileNewSubMenu.add(new CreateNewAction("ET_SCRIPT", CreateNewAction.SHOW_NAME, null, true, true));
        fileNewSubMenu.add(new CreateNewAction("ET_DATABASE", CreateNewAction.SHOW_NAME, null, true, true));
        fileNewSubMenu.add(new CreateNewAction("ET_BUSINESS_VIEW", CreateNewAction.SHOW_NAME, null, true, true));
        fileNewSubMenu.add(new CreateNewAction("ET_CLIENT_SCRIPT", CreateNewAction.SHOW_NAME, null, true, true));
        fileNewSubMenu.add(presentationNewSubMenu);
        fileNewSubMenu.add(listNewSubMenu);
        fileNewSubMenu.add(resourcesNewSubMenu);
        fileNewSubMenu.add(workflowNewSubMenu);
        fileNewSubMenu.add(integrationNewSubMenu);

        //***************************************************************************************
        //*                                                                                      *
        //* Add all the file menu items to the main file menu.                                   *
        //*                                                                                      *
        //***************************************************************************************
        fileMenuItem.add(fileNewSubMenu);
        // The New submenu comes first, followed by Preferences, Close All and Exit.
        fileMenuItem.add(preferencesItem);
        fileMenuItem.add(closeAll);
        fileMenuItem.add(exit);

        //***************************************************************************************
        //*                                                                                      *
        //* Add all the edit menu items to the main edit menu using the editItems constants.     *
        //*                                                                                      *
        //***************************************************************************************

        // Do the Edit Items
        JMenuItem item;
        int i;

        // Label, mnemonic and listener come from the same index i, so editItems and editMnemonics
        // must have equal length or the loop fails.
        for (i = 0; i < editItems.length; i++) {
            item = new JMenuItem(editItems[i]);
            item.setMnemonic(editMnemonics[i]);
            item.addActionListener(this);
            editMenuItem.add(item);
        }

        //***************************************************************************************
        //*                                                                                      *
        //* Add all the view menu items to the main view menu using the viewItems constants.     *
        //*                                                                                      *
        //***************************************************************************************

        // Do the View Items
        for (i = 0; i < viewItems.length; i++) {
            // The same pattern as the edit loop, relying on viewItems and viewMnemonics having
            // equal length.
            item = new JMenuItem(viewItems[i]);
            item.setMnemonic(viewMnemonics[i]);
            item.addActionListener(this);
            viewMenuItem.add(item);
        }

        //***************************************************************************************
        //*                                                                                      *
        //* Add all the help menu items to the Help menu.                                        *
        //*                                                                                      *
        //***************************************************************************************

        // Add Welcome and Getting Started
        JMenuItem welcome = new JMenuItem(new WelcomeHelpMenuAction());
        // The welcome item is built from its own Action and handles its clicks itself.
        helpMenuItem.add(welcome);

        // The help entries use the HELP_ labels, which must equal the literal strings tested in
        // actionPerformed.
        JMenuItem ih1 = new JMenuItem(HELP_FUNCTION);
        ih1.setMnemonic('H');
        ih1.addActionListener(this);
        helpMenuItem.add(ih1);

        JMenuItem ih2 = new JMenuItem(HELP_INDEX);
        ih2.setMnemonic('I');
        ih2.addActionListener(this);
        helpMenuItem.add(ih2);

        JMenuItem ih3 = new JMenuItem(HELP_SEARCH);
        ih3.setMnemonic('S');
        ih3.addActionListener(this);
        helpMenuItem.add(ih3);

        helpMenuItem.addSeparator();

        JMenuItem ih4 = new JMenuItem(HELP_LICENCE);
        ih4.setMnemonic('L');
        ih4.addActionListener(this);
        helpMenuItem.add(ih4);

        // Connected users dialog:
        JMenuItem ih5 = new JMenuItem(HELP_USERS);
        ih5.setMnemonic('U');
        ih5.addActionListener(this);
        helpMenuItem.add(ih5);

        helpMenuItem.addSeparator();

        JMenuItem ih6 = new JMenuItem(HELP_EBASE);
        ih6.setMnemonic('E');
        ih6.addActionListener(this);
        helpMenuItem.add(ih6);

        //***************************************************************************************
        //*                                                                                      *
        //* Add all the utility menu items to the Utilities menu using the toolsItems constants. *
        //*                                                                                      *
        //***************************************************************************************

        // Quick Search
        JMenuItem search = new JMenuItem(toolsItems[QUICK_SEARCH]);
        search.setMnemonic(toolsMnemonics[QUICK_SEARCH]);
        // setAction reconfigures the item from the tree's Action and sends clicks to that Action,
        // so this item never reaches actionPerformed and its earlier label and mnemonic may be
        // replaced by the Action's properties.
        search.setAction(applet.getDesginerTree().getSearchMenuItem());
        utilitiesMenuItem.add(search);

        // Advanced Search
        JMenuItem advancedSearch = new JMenuItem(toolsItems[ADVANCED_SEARCH]);
        advancedSearch.setMnemonic(toolsMnemonics[ADVANCED_SEARCH]);
        advancedSearch.setAction(applet.getDesginerTree().getAdvancedSearchMenuItem());
        utilitiesMenuItem.add(advancedSearch);

        utilitiesMenuItem.addSeparator();

        // Security..
        JMenuItem security = new JMenuItem(toolsItems[SECURITY]);
        security.setMnemonic(toolsMnemonics[SECURITY]);
        // The listener is added before the authorisation check, so the item keeps its handler even
        // when it is disabled.
        security.addActionListener(this);

        // Grey out the security menu item for users who don't have permission
        security.setEnabled(userHasAnyAdminPrivilege());

        utilitiesMenuItem.add(security);

        // Functions...
        JMenuItem func = new JMenuItem(toolsItems[FUNCTIONS]);
        func.setMnemonic(toolsMnemonics[FUNCTIONS]);
        func.addActionListener(this);
        utilitiesMenuItem.add(func);
        utilitiesMenuItem.addSeparator();

        // Migration submenu
        JMenu migrationSubMenu = new JMenu(toolsItems[MIGRATION]);
        // Migration is a submenu, so its label is never an action command; its children use
        // migrationItems instead.
        migrationSubMenu.setMnemonic(toolsMnemonics[MIGRATION]);

        utilitiesMenuItem.add(migrationSubMenu);
        utilitiesMenuItem.addSeparator();

        // Export... item
        JMenuItem export = new JMenuItem(migrationItems[EXPORT], DesignerIconFactory.Instance().getImageIcon("images/Export24.gif"));
        // The export and import items carry icons, and their labels remain the commands tested in
        // actionPerformed.
        export.setMnemonic(migrationMnemonics[EXPORT]);
        export.addActionListener(this);

        migrationSubMenu.add(export);

        // Import... item
        JMenuItem imp = new JMenuItem(migrationItems[IMPORT], DesignerIconFactory.Instance().getImageIcon("images/Import24.gif"));
        imp.setMnemonic(migrationMnemonics[IMPORT]);
        imp.addActionListener(this);
        migrationSubMenu.add(imp);

        // The Deploy item exists only when the useDeploymentManager system property is exactly
        // "true"; the null test runs first because equals is called on the property value, and
        // when the property is absent the DEPLOY branch of actionPerformed cannot be reached.
        if (System.getProperty("useDeploymentManager") != null && System.getProperty("useDeploymentManager").equals("true")) {
            // Deploy... item
            JMenuItem deploy = new JMenuItem(migrationItems[DEPLOY], DesignerIconFactory.Instance().getImageIcon("images/deployimport.gif"));
            deploy.setMnemonic(migrationMnemonics[DEPLOY]);
            deploy.addActionListener(this);
            migrationSubMenu.add(deploy);
        }

        // Calendar..
        JMenuItem cal = new JMenuItem(toolsItems[CALENDAR]);
        // Calendar and System Administration are placed before the batch items, so the Tools order
        // differs from the order of toolsItems.
        cal.setMnemonic(toolsMnemonics[CALENDAR]);
        cal.addActionListener(this);
        utilitiesMenuItem.add(cal);

        // System Administration...
        JMenuItem admin = new JMenuItem(toolsItems[SYSTEM_ADMIN]);
        admin.setMnemonic(toolsMnemonics[SYSTEM_ADMIN]);
        admin.addActionListener(this);
        utilitiesMenuItem.add(admin);

        // Batch administration and scheduler only when the batch feature is licensed
        if (applet.getServerProperties().isProductFeatureLicensed(3)) {
            // Batch administration
            JMenuItem batch = new JMenuItem(toolsItems[BATCH_ADMIN]);
            // Batch Administration and Scheduler are created only when feature 3 is licensed;
            // otherwise they are left out entirely rather than disabled.
            batch.setMnemonic(toolsMnemonics[BATCH_ADMIN]);
            batch.addActionListener(this);
            utilitiesMenuItem.add(batch);

            // Scheduler...
            JMenuItem scheduler = new JMenuItem(toolsItems[SCHEDULER]);

            scheduler.setMnemonic(toolsMnemonics[SCHEDULER]);
            scheduler.addActionListener(this);
            utilitiesMenuItem.add(scheduler);
        }
        utilitiesMenuItem.addSeparator();

        // Database Connection Wizard for tomcat deployments
        JMenuItem connectionWizard = new JMenuItem(toolsItems[DATABASE_CONNECTION_WIZARD], DesignerIconFactory.Instance().getImageIcon("images/wizard_wand.png"));
        connectionWizard.setMnemonic(toolsMnemonics[DATABASE_CONNECTION_WIZARD]);
        connectionWizard.addActionListener(this);

        // Disable it if we're not TOMCAT
        String appServer = DesignerApplet.APPLET.getServerProperties().getServerInfo();
        // The server info string must contain the checked server name; a null server info leaves
        // the wizard item disabled but still present.
        boolean isTomcat = appServer != null && appServer.indexOf("Tomcat") != -1;
        connectionWizard.setEnabled(isTomcat);

        utilitiesMenuItem.add(connectionWizard);
        utilitiesMenuItem.addSeparator();

        // System Texts Editor...
        JMenuItem sysTexts = new JMenuItem(toolsItems[SYSTEM_TEXTS]);
        // System Texts is added before Shared Texts, the reverse of their positions in toolsItems.
        sysTexts.setMnemonic(toolsMnemonics[SYSTEM_TEXTS]);
        sysTexts.addActionListener(this);
        utilitiesMenuItem.add(sysTexts);

        // Shared Texts Editor...
        JMenuItem sharedTexts = new JMenuItem(toolsItems[SHARED_TEXTS]);
        sharedTexts.setMnemonic(toolsMnemonics[SHARED_TEXTS]);
        sharedTexts.addActionListener(this);
        utilitiesMenuItem.add(sharedTexts);

        utilitiesMenuItem.addSeparator();

        // System Preferences menu with submenu
        JMenu toolsSystemSubMenu = new JMenu(toolsItems[SYSTEM_PREFS]);
        toolsSystemSubMenu.setMnemonic(toolsMnemonics[SYSTEM_PREFS]);

        // Always enabled
        toolsSystemSubMenu.setEnabled(true);
        // System Preferences is a submenu whose three items are created after the references check
        // box and appended to it below.
        utilitiesMenuItem.add(toolsSystemSubMenu);


        // Show the references unless the tree divider is at its full extent
        boolean showRef = (applet.getDesignerPreferences().getTreeDividerLocation() == 1.0) ? false : true;

        // The divider location is compared with exactly 1.0, which hides references; any other
        // value, such as 0.75, starts the box ticked.
        ref = new JCheckBoxMenuItem(toolsItems[REFERENCES], showRef);
        ref.setMnemonic(toolsMnemonics[REFERENCES]);
        ref.addActionListener(this);
        utilitiesMenuItem.add(ref);

        //***************************************************************************************
        //*                                                                                      *
        //* Utilities -> System Preferences menu                                                 *
        //*                                                                                      *
        //***************************************************************************************
        // Internationalisation
        JMenuItem i18n = new JMenuItem(systemPrefItems[I18N]);
        // The three preference items use systemPrefItems and systemPrefMnemonics at the same
        // index, and their labels are the commands for the matching branches.
        i18n.setMnemonic(systemPrefMnemonics[I18N]);
        i18n.addActionListener(this);
        toolsSystemSubMenu.add(i18n);

        // Designer Accessibility
        JMenuItem metadata = new JMenuItem(systemPrefItems[ACCESSIBILITY]);
        metadata.setMnemonic(systemPrefMnemonics[ACCESSIBILITY]);
        metadata.addActionListener(this);
        toolsSystemSubMenu.add(metadata);

        // Workflow System Preferences
        JMenuItem wfPrefs = new JMenuItem(systemPrefItems[WORKFLOW_PREFS]);
        wfPrefs.setMnemonic(systemPrefMnemonics[WORKFLOW_PREFS]);
        wfPrefs.addActionListener(this);
        toolsSystemSubMenu.add(wfPrefs);

        //***************************************************************************************
        //*                                                                                      *
        //* Associate the initialised submenus and menus with their parent components            *
        //* from the bottom up to the main menu bar.                                             *
        //*                                                                                      *
        //***************************************************************************************

        // Add all the custom resource types
        addResourceTypesMenuOptions(resourcesNewSubMenu);

        // Finally add the top level items to the menu bar
        add(fileMenuItem);
        // The bar shows File, View, Tools and Help in this order; the order of the add calls sets
        // the order on the bar.
        add(viewMenuItem);
        add(utilitiesMenuItem);
        add(helpMenuItem);
    }


    /**
     * Check if the user is authorised to do anything in the security maintenance dialog
     * this is to grey out the 'maintain security' option in the menu if not
     */
    private boolean userHasAnyAdminPrivilege() {
        // The easiest way to check permissions is to try and open each
        // admin facility one after another, and first one which
        // authorises true is ok

        SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
        // Each check is a SecurityCommand tied to the current session with read permission on one
        // SECADMIN name; a non-null server reply counts as authorised.
        clientCommand.addParameter("CHECK_AUTHORISATION", "");
        clientCommand.addParameter("TYPE", "SECADMIN");
        clientCommand.addParameter("NAME", "USER");
        clientCommand.addParameter("FUNCTION", "Read");

        // Make the call to the server
        boolean result = ServerCommander.Instance().callServer(clientCommand) != null;

        // The checks stop at the first success: if USER returns null and ROLE returns a reply, two
        // calls are made, the result is true and ENCRYPTION is not asked.
        if (!result) {
            clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
            clientCommand.addParameter("CHECK_AUTHORISATION", "");
            clientCommand.addParameter("TYPE", "SECADMIN");
            clientCommand.addParameter("NAME", "ROLE");
            clientCommand.addParameter("FUNCTION", "Read");
            result = ServerCommander.Instance().callServer(clientCommand) != null;
            if (!result) {
                clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
                clientCommand.addParameter("CHECK_AUTHORISATION", "");
                clientCommand.addParameter("TYPE", "SECADMIN");
                clientCommand.addParameter("NAME", "ENCRYPTION");
                clientCommand.addParameter("FUNCTION", "Read");
                result = ServerCommander.Instance().callServer(clientCommand) != null;
            }

        }
        return result;
    }

    private boolean isBatchAuthorised(String batchName) {
        // Asks the server whether the current session has Write permission on the named batch
        // under DESIGNER_BATCH_ADMINISTRATION.
        SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());

        clientCommand.addParameter("CHECK_AUTHORISATION", new String(""));
        clientCommand.addParameter("TYPE", "DESIGNER_BATCH_ADMINISTRATION");
        clientCommand.addParameter("NAME", batchName);
        clientCommand.addParameter("FUNCTION", "Write");

        // Make the call to the server
        String result = (String) ServerCommander.Instance().callServer(clientCommand);

        // Any non-null reply means authorised; the reply's content is not examined.
        if (result == null)
            return false;
        return true;
    }

    public void linkToDoc(String helpPage) {
        // A null page, which getHelpPage returns when no frame is selected, falls back to the help
        // index.
        if (helpPage == null)
            helpPage = "index.htm";
        try {
            // The page name is turned into a server URL and opened in the "HELP" browser window;
            // any exception from either step ends the method quietly.
            String url = DesignerState.inst().makeServerURL(helpPage, null);
            BrowserLauncher.openURL(url, "HELP");
        } catch (Exception ex) {
            // failures to open the help page are ignored
        }
    }

    void setDebugDialog(DebugDialog newDebugDialog) {
        // Lets other code replace or clear the cached dialog; a null value makes the next
        // "Execution log" click construct a new dialog.
        debugDialog = newDebugDialog;
    }

    /**
     * Adds entity types to the Resources sub menu dynamically based on
     * which resource entity types are known to the designer.
     */
    private void addResourceTypesMenuOptions(JMenu newMenuItem) {
        // These flags differ from the ones used for the integration type in initialise, so a
        // different set of resource types is returned here; an empty array adds nothing.
        EntityType[] entityTypes = DesignerState.inst().entityTypes().getResourceEntityTypes(true, false, false);
        for (int i = 0; i < entityTypes.length; i++) {
            // Each type gets its own CreateNewAction with no parent entity, matching the fixed
            // resource entries.
            newMenuItem.add(new CreateNewAction(entityTypes[i], CreateNewAction.SHOW_NAME, null, true, true));
        }
    }

    public void setShowReferences(boolean selected) {
        // ref is created in initialise, which the constructor runs, so it is set before this can
        // be called; setSelected does not fire an ActionEvent, so only the tick changes and the
        // references panel is not shown or hidden here.
        ref.setSelected(selected);
    }
}
