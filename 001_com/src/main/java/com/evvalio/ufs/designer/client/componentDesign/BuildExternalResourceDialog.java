/*
 * Runs a step-by-step modal wizard that creates a new external resource from fields of the form
 * open in the given editor. Each step replaces the centre panel and header and gives the Continue
 * button a new action command. actionPerformed uses that command to pick the handler that checks
 * the input and shows the next step. The steps share their answers through fields: name and type,
 * database and table or procedure, chosen fields and key fields. The last step locks the new
 * entity on the server, builds the matching Source, adds it to the business view if one exists,
 * fills in source fields, releases the lock, registers the resource and applies an edit that maps
 * form fields to it.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.BuildExternalResourceHelper;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.actions.BuildExternalResourceEdit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.entities.EntityTypes;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.server.CustomSourceCommand;
import com.evvalio.ufs.designer.server.EntityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.EmailSource;
import com.evvalio.ufs.mapping.MQSource;
import com.evvalio.ufs.mapping.PrintSource;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.StoredProcedureSource;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class BuildExternalResourceDialog extends ModalDialog
        implements ActionListener {
    /**
     * Set once in the constructor and read by the close listener, Cancel, buildResource and the
     * confirmation; when false, the resource is made with no business view step and no field
     * mappings.
     */
    protected boolean businessViewExists;
    protected StandaloneUFSComponent component;
    /**
     * Built by buildResource from the chosen type; buildDatabaseResourceExtras and
     * buildStoredProcedureResourceExtras cast it to their own subtype, so they must only run for
     * the matching type.
     */
    protected Source source;
    protected BusinessView view;
    protected AbstractEditor editor;
    private JPanel contentPanel;
    private JPanel mainPanel;
    private JPanel infoPanel;
    private ButtonPanel buttonPanel;
    protected JTextField tableAttr;
    protected JTextField customResImplAttr;
    protected JComboBox databaseAttr;
    /**
     * Both are filled by handleDisplay1D from the same step; for a stored procedure resource,
     * tableName holds the procedure or function name.
     */
    protected String database;
    protected String tableName;
    protected JTextField resourceNameAttr;
    protected JComboBox resourceTypeAttr;
    protected String resourceName;
    protected EntityType resourceType;
    protected String resourceImplClassName;
    protected JButton continueButton;
    protected JButton cancelButton;
    protected JList fieldNamesList;
    protected DefaultListModel fieldNamesListModel;
    protected JLabel fieldNamesHeader;
    protected JList whereClauseFieldNamesList;
    protected DefaultListModel whereClauseFieldNamesListModel;
    protected JLabel whereClauseFieldNamesHeader;
    /**
     * Holds the key fields chosen in display2D; it is a subset of selectedDisplayFields because
     * that list is the only choice offered.
     */
    protected Object[] selectedWhereClauseFields;
    /**
     * Fields chosen in display2, stored by handleDisplay2; they are the rows offered as key fields
     * in display2D and become the select columns of a database resource.
     */
    protected Object[] selectedDisplayFields;
    /**
     * Rebuilt on each call to buildFieldList, then sorted and shown by display2.
     */
    protected Vector fieldNames;
    public static final String HEADING1 = "Enter the name for the new resource and choose the resource type:";
    public static final String HEADING1D = "Select a database from the list of available databases and<BR>enter the name of the database table, procedure or function.";
    public static final String HEADING1C = "Enter the fully qualified class name for the<BR>implementation of the CustomResourceInterface.<BR>This class MUST be present on the server's classpath.";
    public static final String CONFIRMATION_MESSAGE_1 = "The system has performed the following actions:";
    public static final String CONFIRMATION_MESSAGE_2 = "     1. New ";
    public static final String CONFIRMATION_MESSAGE_2A = " resource ";
    public static final String CONFIRMATION_MESSAGE_2B = " has been created";
    public static final String CONFIRMATION_MESSAGE_3 = "     2. The resource has been added to business view ";
    public static final String CONFIRMATION_MESSAGE_4 = "     3. Field mappings have been added to form";
    public static final String CONFIRMATION_MESSAGE_5 = "You should now:";
    public static final String CONFIRMATION_MESSAGE_6 = "     1. Complete the new ";
    public static final String CONFIRMATION_MESSAGE_6A = " and save it";
    public static final String CONFIRMATION_MESSAGE_8 = " resource ";
    public static final String CONFIRMATION_MESSAGE_8A = " created successfully";
    public static final String RESOURCE_TYPE_LABEL = "Resource type ";
    public static final String RESOURCE_NAME_LABEL = "Resource name ";
    public static final String DATABASE_LABEL = "Database ";
    public static final String CUST_RES_LABEL = "Class name ";
    public static final String TABLE_LABEL = "Table name ";
    public static final String STORED_PROCEDURE_LABEL = "Procedure/function name ";
    public static final String WHERE_CLAUSE_FIELDS = "whereClauseFields";
    public static final String SELECT_FIELDS = "selectFields";
    /**
     * These values equal the Continue action commands that each display step sets and that
     * actionPerformed compares against.
     */
    public static final String DISPLAY1 = "1";
    public static final String DISPLAY1D = "1D";
    public static final String DISPLAY1CUST = "1CUST";
    public static final String DISPLAY2 = "2";
    public static final String DISPLAY2D = "2D";
    public static final String DISPLAY3 = "3";

    /**
     * Creates the dialog with no editor: it loads no business view, builds no UI and adds no close
     * listener.
     */
    public BuildExternalResourceDialog() {
    }

    /**
     * The window close listener is added before the business view is loaded, but it reads
     * businessViewExists only when the window closes, so it sees the value set below.
     */
    public BuildExternalResourceDialog(AbstractEditor editor) {
        this.editor = editor;
        component = ((AbstractUFSComponentModel) editor.getModel())
                .getComponent();
        addWindowCloseListener();
        try {
            view = BuildExternalResourceHelper
                    .loadBusinessView(DesignerApplet.APPLET, component);
            businessViewExists = (view != null);
        } catch (FormException e) {
            close();
            return;
        }
        // With no business view the user can still go on, but only after confirming that no view
        // entry or mappings will be made.
        if (!businessViewExists) {
            if (!DesignerHelper
                    .displayConfirmationMessage(
                            null,
                            "No business view exists for this form.  Therefore it will not be possible to add\nthe new resource to a view or create field mappings. Continue anyway?")) {
                close();
                return;
            }
        }
        initialise();
        display1();
        positionRelativeToOwner();
        setVisible(true);
    }

    /**
     * Lays out the fixed frame that every step reuses: header at the top, a content panel in the
     * centre that each step swaps out, and Continue and Cancel at the bottom.
     */
    protected void initialise() {
        mainPanel = new JPanel(new BorderLayout());
        Insets insets = new Insets(8, 6, 0, 6);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(insets.top,
                insets.left, insets.bottom, insets.right));
        contentPanel = new JPanel();
        mainPanel.add(contentPanel, "Center");
        buttonPanel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
        continueButton = buttonPanel.addButton("Continue", this);
        cancelButton = buttonPanel.addButton("Cancel", this);
        // Making Continue the default button lets Enter run whatever step its current action
        // command names.
        getRootPane().setDefaultButton(continueButton);
        mainPanel.add(buttonPanel, "South");
        infoPanel = new JPanel(new BorderLayout());
        mainPanel.add(infoPanel, "North");
        getContentPane().add(mainPanel);
    }

    /**
     * Swaps the centre panel for the current step; the old panel must be removed first, or
     * BorderLayout would hold two components for the centre.
     */
    private void addContentPanel(JPanel newContentPanel) {
        mainPanel.remove(contentPanel);
        contentPanel = newContentPanel;
        mainPanel.add(contentPanel, "Center");
        mainPanel.revalidate();
    }

    /**
     * Clears the header before each step so texts do not stack; a null header leaves it empty, and
     * the text goes through HTMLText so the <BR> markers in the headings become line breaks.
     */
    private void addHeader(String header) {
        infoPanel.removeAll();
        if (header != null) {
            infoPanel.add(new JLabel(new HTMLText(header).toHTML()), "Center");
        }
        infoPanel.revalidate();
    }

    /**
     * Cancel is found by its action command, but the two selection buttons are found by their
     * text, because their action command is used to say which list they act on.
     */
    public void actionPerformed(ActionEvent e) {
        JButton button = (JButton) e.getSource();
        if (button.getActionCommand().equals("Cancel")) {
            // Cancel unlocks the business view only when one was loaded; the close listener does
            // the same when the window is closed.
            if (businessViewExists) {
                BuildExternalResourceHelper.unlockBusinessView(view);
            }
            close();
        } else if (button.getText().equals("Select All")) {
            String command = button.getActionCommand();
            selectAll(command);
        } else if (button.getText().equals("De-select All")) {
            String command = button.getActionCommand();
            deselectAll(command);
        } else if (button.getActionCommand().equals("1")) {
            handleDisplay1();
        } else if (button.getActionCommand().equals("1D")) {
            handleDisplay1D();
        } else if (button.getActionCommand().equals("1CUST")) {
            handleDisplay1Cust();
        } else if (button.getActionCommand().equals("2")) {
            handleDisplay2();
        } else if (button.getActionCommand().equals("2D")) {
            handleDisplay2D();
        }
    }

    /**
     * Finishes a database resource after its source fields exist, so getSourceField can find each
     * key field. The loops run from the end of each array, so the order is reversed: display
     * fields [A, B, C] give select column "C, B, A", and key fields [X, Y] give where clause
     * "Y=&&Y AND X=&&X". An empty key selection adds no where clause.
     */
    protected void buildDatabaseResourceExtras() {
        DBSource dbSource = (DBSource) source;
        dbSource.setDatabaseId(database);
        dbSource.setSelectTables(tableName);
        for (int i = selectedDisplayFields.length; i > 0; i--) {
            String fieldName = (String) selectedDisplayFields[(i - 1)];
            if (dbSource.getSelectColumn() == null) {
                dbSource.setSelectColumn(fieldName);
            } else {
                dbSource.setSelectColumn(dbSource.getSelectColumn() + ", "
                        + fieldName);
            }
        }
        for (int i = selectedWhereClauseFields.length; i > 0; i--) {
            String fieldName = (String) selectedWhereClauseFields[(i - 1)];
            SourceField sf = source.getSourceField(fieldName);
            // Each key field is made mandatory and a unique key, as well as being added to the
            // where clause.
            sf.setMandatory(true);
            sf.setUniqueKey(true);
            if (dbSource.getWhereClause() == null) {
                dbSource.setWhereClause(fieldName + "=&&" + fieldName);
            } else {
                dbSource.setWhereClause(dbSource.getWhereClause() + " AND "
                        + fieldName + "=&&" + fieldName);
            }
        }
    }

    /**
     * Collects the names that can become resource fields: non-empty names only, leaving out column
     * fields, table fields, BUTTON display types and control fields.
     */
    protected void buildFieldList() {
        fieldNames = new Vector(component.getFields().size());
        Enumeration e = component.getFields().elements();
        while (e.hasMoreElements()) {
            FormFieldI f = (FormFieldI) e.nextElement();
            if ((f.getFieldName() != null) && (f.getFieldName().length() > 0)
                    && (!f.isColumnField()) && (!f.isTableField())
                    && (!f.getDisplayType().equals("BUTTON"))
                    && (!f.isControlField())) {
                fieldNames.add(f.getFieldName());
            }
        }
    }

    /**
     * Returns false after showing an error if any server step fails. The lock on the new entity is
     * taken first and is released on every failure path before the entity is registered.
     */
    protected boolean buildResource() {
        Entity newResourceEntity = makeEntity(resourceName);
        try {
            ServerCall.lockEntity(newResourceEntity,
                    EntityCommand.LOCK_OP_NONE);
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }
        source = null;
        // The type name chooses the Source subclass; custom and print sources can fail to build
        // and then release the lock.
        if (resourceType.getTypeName().equals("ET_DATABASE_RESOURCE"))
            source = new DBSource(resourceName);
        else if (resourceType.getTypeName().equals("ET_EMAIL_RESOURCE"))
            source = new EmailSource(resourceName);
        else if (resourceType.getTypeName().equals("ET_MESSAGE_RESOURCE"))
            source = new MQSource(resourceName);
        else if (resourceType.getTypeName().equals("ET_CUSTOM_RESOURCE")) {
            try {
                source = new CustomSource(resourceName, resourceImplClassName,
                        null, DesignerApplet.APPLET);
            } catch (FormException e) {
                DesignerHelper.displayErrorMessage(null, e.getMessage());
                releaseResourceLock(newResourceEntity);
                return false;
            }
        } else if (resourceType.getTypeName().equals("ET_PRINT_RESOURCE"))
            try {
                source = new PrintSource(resourceName);
            } catch (FormException e) {
                DesignerHelper.displayErrorMessage(null, e.getMessage());
                releaseResourceLock(newResourceEntity);
                return false;
            }
        else if (resourceType.getTypeName().equals(
                "ET_STORED_PROCEDURE_RESOURCE")) {
            source = new StoredProcedureSource(resourceName);
        }
        // When there is a business view, a failure to add the source ends creation and releases
        // the lock.
        if ((businessViewExists)
                && (!BuildExternalResourceHelper.addSourceToBusinessView(
                resourceName, view, source))) {
            releaseResourceLock(newResourceEntity);
            return false;
        }
        HashMap fieldsToBeMapped = new HashMap();
        // Every field chosen in display2 becomes a source field built from its form field; the map
        // of form field name to source field id is only filled when there is a business view to
        // map into.
        Object[] selectedFields = fieldNamesList.getSelectedValues();
        for (int i = 0; i < selectedFields.length; i++) {
            String fName = (String) selectedFields[i];
            FormField f = component.getFieldByName(fName);
            SourceField sf = source
                    .createSourceFieldFromFormField(f, f.getFieldName());
            source.addSourceField(sf);
            if (businessViewExists) {
                fieldsToBeMapped.put(f.getFieldName(), sf.getSourceFieldId());
            }
        }
        // The extras run only after the source fields are added, because the database extras look
        // those fields up by name.
        if (resourceType.getTypeName().equals("ET_DATABASE_RESOURCE")) {
            buildDatabaseResourceExtras();
        }
        if (resourceType.getTypeName().equals("ET_STORED_PROCEDURE_RESOURCE")) {
            buildStoredProcedureResourceExtras();
        }
        // The lock is released before the source is added to its entity type.
        try {
            ServerCall.releaseLock(newResourceEntity);
            resourceType.addEntity(source);
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }
        // The mappings are applied through the editor as one edit, and only when there is a
        // business view.
        if (businessViewExists) {
            BuildExternalResourceEdit edit = new BuildExternalResourceEdit(
                    editor, fieldsToBeMapped, source);
            editor.performEdit(edit);
        }
        return true;
    }

    /**
     * Used on failure paths; a failed release is only shown to the user, and the caller still
     * returns false.
     */
    protected void releaseResourceLock(Entity entity) {
        try {
            ServerCall.releaseLock(entity);
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    /**
     * Takes the database and procedure name chosen in display1D; tableName holds the procedure
     * name here.
     */
    protected void buildStoredProcedureResourceExtras() {
        StoredProcedureSource spSource = (StoredProcedureSource) source;
        spSource.setDatabaseId(database);
        spSource.setProcedureName(tableName);
    }

    /**
     * The command says which list to clear, fields or key fields; any other command does nothing.
     */
    private void deselectAll(String command) {
        if (!StringUtil.isStringNullOrEmpty(command))
            if (command.equals(SELECT_FIELDS)) {
                fieldNamesList.clearSelection();
            } else if (command.equals(WHERE_CLAUSE_FIELDS))
                whereClauseFieldNamesList.clearSelection();
    }

    /**
     * First step: builds the type list and name field in a grid whose odd rows and columns are
     * spacers, so labels go in column 2 and inputs in column 4.
     */
    protected void display1() {
        setTitle("Create resource");
        buildResourceTypeDropdown();
        resourceNameAttr = new JTextField(20);
        resourceNameAttr.requestFocus();
        FormLayout layout1 = new FormLayout(
                "5dlu, pref, 5dlu, pref, 5dlu",
                "5dlu, pref, 5dlu, pref, 5dlu");

        PanelBuilder pb1 = new PanelBuilder(layout1);
        CellConstraints cc1 = new CellConstraints();
        addHeader("Enter the name for the new resource and choose the resource type:");
        pb1.add(new JLabel("Resource type "), cc1.xy(2, 2));
        pb1.add(resourceTypeAttr, cc1.xy(4, 2));

        pb1.add(new JLabel("Resource name "), cc1.xy(2, 4));
        pb1.add(resourceNameAttr, cc1.xy(4, 4));

        addContentPanel(pb1.getPanel());
        continueButton.setActionCommand("1");
        packAndSetMinimumSize();
    }

    /**
     * Adds the types in a fixed order; message and print types also need the licensed product
     * features checked here.
     */
    private void buildResourceTypeDropdown() {
        resourceTypeAttr = new JComboBox();
        EntityTypes entityTypes = DesignerState.inst().entityTypes();
        if (isResourceTypeSupported("ET_DATABASE_RESOURCE")) {
            resourceTypeAttr.addItem(entityTypes
                    .lookup("ET_DATABASE_RESOURCE"));
        }
        if (isResourceTypeSupported("ET_EMAIL_RESOURCE")) {
            resourceTypeAttr.addItem(entityTypes.lookup("ET_EMAIL_RESOURCE"));
        }
        if (DesignerApplet.APPLET.getServerProperties()
                .isProductFeatureLicensed(2)) {
            if (isResourceTypeSupported("ET_MESSAGE_RESOURCE")) {
                resourceTypeAttr
                        .addItem(entityTypes.lookup("ET_MESSAGE_RESOURCE"));
            }
        }
        if (isResourceTypeSupported("ET_CUSTOM_RESOURCE")) {
            resourceTypeAttr.addItem(entityTypes.lookup("ET_CUSTOM_RESOURCE"));
        }
        if (DesignerApplet.APPLET.getServerProperties()
                .isProductFeatureLicensed(1)) {
            if (isResourceTypeSupported("ET_PRINT_RESOURCE")) {
                resourceTypeAttr.addItem(entityTypes.lookup("ET_PRINT_RESOURCE"));
            }
        }
        if (isResourceTypeSupported("ET_STORED_PROCEDURE_RESOURCE"))
            resourceTypeAttr.addItem(entityTypes
                    .lookup("ET_STORED_PROCEDURE_RESOURCE"));
    }

    /**
     * In this class every type passes; overriding this protected method lets the dropdown offer
     * fewer types.
     */
    protected boolean isResourceTypeSupported(String resourceType) {
        return true;
    }

    /**
     * Second step for database and stored procedure resources. The database list is the known
     * database names followed by "**Dynamic", and the table field starts with the upper-cased
     * resource name.
     */
    private void display1D() {
        setTitle("Create " + resourceType + " " + resourceName);
        String[] databaseNames = DesignerState.inst().entityTypes()
                .getDatabaseEntityType().getDatabaseNames();
        Vector v = CollectionUtil.makeVectorFromArray(databaseNames);
        v.add("**Dynamic");
        databaseAttr = new JComboBox(v);

        tableAttr = new JTextField(20);
        tableAttr.setText(resourceName);
        JLabel lab1;
        // Only the label changes with the type; both types store this text field in tableName.
        if (resourceType
                .getTypeName()
                .equals("ET_DATABASE_RESOURCE"))
            lab1 = new JLabel("Table name ");
        else {
            lab1 = new JLabel("Procedure/function name ");
        }
        FormLayout layout1 = new FormLayout(
                "5dlu, pref, 5dlu, pref, 5dlu",
                "5dlu, pref, 5dlu, pref, 5dlu");

        PanelBuilder pb1 = new PanelBuilder(layout1);
        CellConstraints cc1 = new CellConstraints();
        addHeader("Select a database from the list of available databases and<BR>enter the name of the database table, procedure or function.");
        pb1.add(new JLabel("Database "), cc1.xy(2, 2));
        pb1.add(databaseAttr, cc1.xy(4, 2));

        pb1.add(lab1, cc1.xy(2, 4));
        pb1.add(tableAttr, cc1.xy(4, 4));

        addContentPanel(pb1.getPanel());
        continueButton.setActionCommand("1D");
        packAndSetMinimumSize();
    }

    /**
     * Second step for custom resources: asks for the implementing class name, which
     * handleDisplay1Cust checks with the server.
     */
    private void display1Cust() {
        setTitle("Create " + resourceType + " " + resourceName);
        customResImplAttr = new JTextField(20);
        FormLayout layout1 = new FormLayout(
                "5dlu, pref, 5dlu, pref, 5dlu", "5dlu, pref, 5dlu");

        PanelBuilder pb1 = new PanelBuilder(layout1);
        CellConstraints cc1 = new CellConstraints();
        addHeader("Enter the fully qualified class name for the<BR>implementation of the CustomResourceInterface.<BR>This class MUST be present on the server's classpath.");
        pb1.add(new JLabel("Class name "), cc1.xy(2, 2));
        pb1.add(customResImplAttr, cc1.xy(4, 2));

        addContentPanel(pb1.getPanel());
        continueButton.setActionCommand("1CUST");
        packAndSetMinimumSize();
    }

    /**
     * Field-choice step that all types reach. It rebuilds and sorts the field list and creates a
     * new list each time it is shown.
     */
    private void display2() {
        setTitle("Create " + resourceType + " " + resourceName);
        buildFieldList();
        Collections.sort(fieldNames);
        fieldNamesList = new JList(fieldNames);
        fieldNamesList
                .setSelectionMode(
                        ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fieldNamesList.setVisibleRowCount(15);
        JScrollPane fieldsScroll = new JScrollPane(fieldNamesList);

        JButton selectButton = new JButton("Select All");
        selectButton.setActionCommand(SELECT_FIELDS);
        selectButton.addActionListener(this);
        JButton deselectButton = new JButton("De-select All");
        // Both buttons share the SELECT_FIELDS command; actionPerformed tells them apart by their
        // text.
        deselectButton.setActionCommand(SELECT_FIELDS);
        deselectButton.addActionListener(this);

        Vector selectbuttons = new Vector(2);
        selectbuttons.add(selectButton);
        selectbuttons.add(deselectButton);
        DesignerHelper.equalizeComponentSizes(selectbuttons);
        // The vector is only needed to make the two buttons the same size.
        selectbuttons.removeAllElements();

        JPanel selectButtonPanel = new JPanel();
        selectButtonPanel.setLayout(new BoxLayout(selectButtonPanel, BoxLayout.X_AXIS));
        selectButtonPanel.add(selectButton);
        selectButtonPanel.add(new JLabel("  "));
        selectButtonPanel.add(deselectButton);
        continueButton.setActionCommand("2");
        // Only database resources have a further step, so for any other type Continue becomes
        // "Create resource" here.
        if (!resourceType.getTypeName().equals("ET_DATABASE_RESOURCE")) {
            continueButton.setText("Create resource");
        }
        FormLayout layout1 = new FormLayout(
                "5dlu, fill:pref:grow, 5dlu",
                "5dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder pb1 = new PanelBuilder(layout1);
        CellConstraints cc1 = new CellConstraints();
        addHeader("Select field(s) to be added to the new resource");

        pb1.add(fieldsScroll, cc1.xy(2, 2));
        pb1.add(selectButtonPanel, cc1.xy(2, 4));

        addContentPanel(pb1.getPanel());
        packAndSetMinimumSize();
    }

    /**
     * Key-field step for database resources. It offers only the fields already chosen, so every
     * key field will also be a source field when buildDatabaseResourceExtras looks it up.
     */
    protected void display2D() {
        setTitle("Create " + resourceType + " " + resourceName);
        whereClauseFieldNamesList = new JList(selectedDisplayFields);
        whereClauseFieldNamesList
                .setSelectionMode(
                        ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        whereClauseFieldNamesList.setVisibleRowCount(15);
        JScrollPane whereClauseFieldScroll = new JScrollPane(
                whereClauseFieldNamesList);

        JButton selectButton = new JButton("Select All");
        selectButton.setActionCommand(WHERE_CLAUSE_FIELDS);
        selectButton.addActionListener(this);
        JButton deselectButton = new JButton("De-select All");
        deselectButton.setActionCommand(WHERE_CLAUSE_FIELDS);
        deselectButton.addActionListener(this);

        Vector selectbuttons = new Vector(2);
        selectbuttons.add(selectButton);
        selectbuttons.add(deselectButton);
        DesignerHelper.equalizeComponentSizes(selectbuttons);
        selectbuttons.removeAllElements();

        JPanel selectButtonPanel = new JPanel();
        selectButtonPanel.setLayout(new BoxLayout(selectButtonPanel, BoxLayout.X_AXIS));
        selectButtonPanel.add(selectButton);
        selectButtonPanel.add(new JLabel("  "));
        selectButtonPanel.add(deselectButton);
        continueButton.setText("Create resource");
        continueButton.setActionCommand("2D");
        FormLayout layout1 = new FormLayout(
                "5dlu, fill:pref:grow, 5dlu",
                "5dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder pb1 = new PanelBuilder(layout1);
        CellConstraints cc1 = new CellConstraints();
        addHeader("Select the field(s) that uniquely identify each record.");
        pb1.add(whereClauseFieldScroll, cc1.xy(2, 2));
        pb1.add(selectButtonPanel, cc1.xy(2, 4));

        addContentPanel(pb1.getPanel());
        packAndSetMinimumSize();
    }

    /**
     * Shows the summary after a successful build. Items 2 and 3 appear only when a business view
     * exists; the follow-up advice is left out for database resources, whose columns and where
     * clause the wizard has already set.
     */
    protected void displayConfirmation() {
        JPanel headingPanel = new JPanel();
        headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.Y_AXIS));
        String text0 = resourceType + " " + resourceName
                + " created successfully";

        JLabel head0 = new JLabel(text0);
        DesignerApplet applet = DesignerApplet.APPLET;
        head0.setFont(DesignerApplet.boldFont);
        headingPanel.add(head0);
        headingPanel.add(new JLabel("  "));
        headingPanel
                .add(new JLabel("The system has performed the following actions:"));
        String text1 = "     1. New " + resourceType + " " + resourceName
                + " has been created";

        headingPanel.add(new JLabel(text1));
        if (businessViewExists) {
            headingPanel
                    .add(new JLabel(
                            "     2. The resource has been added to business view "
                                    + view.getBusinessViewId()));
            headingPanel.add(new JLabel(
                    "     3. Field mappings have been added to form"));
        }
        if (!resourceType.getTypeName().equals("ET_DATABASE_RESOURCE")) {
            headingPanel.add(new JLabel("  "));
            headingPanel.add(new JLabel("You should now:"));
            String text2 = "     1. Complete the new " + resourceType
                    + " and save it";

            headingPanel.add(new JLabel(text2));
            headingPanel.add(new JLabel("  "));
        }
        // The dialog closes before the info message so the message is not shown over the finished
        // wizard.
        close();
        DesignerHelper.displayInfoMessage(null, headingPanel);
    }

    /**
     * Checks the new name against all resource names known to DesignerState; findString returns -1
     * when none match.
     */
    private boolean doesElementExist(String newValue) {
        String[] resourceNames = DesignerState.inst()
                .getAllResourceNames();
        return StringArrayUtil.findString(resourceNames, newValue, true) != -1;
    }

    /**
     * The name is upper-cased before it is checked or stored, so "orders" is checked and created
     * as "ORDERS". The server authorisation call runs only after the local name checks pass,
     * because of the short-circuit &&.
     */
    private void handleDisplay1() {
        if (FieldNameUtility.checkMandatoryField("Resource name ",
                resourceNameAttr)) {
            resourceName = resourceNameAttr.getText().toUpperCase();
            resourceType = (EntityType) resourceTypeAttr.getSelectedItem();
            if ((validateElementName(resourceName)) && (isAuthorised())) {
                // Chooses the next step: database and stored procedure go to database selection,
                // custom goes to the class name, all other types go straight to field choice.
                if ((resourceType.getTypeName().equals("ET_DATABASE_RESOURCE"))
                        || (resourceType.getTypeName().equals(
                        "ET_STORED_PROCEDURE_RESOURCE")))
                    display1D();
                else if (resourceType.getTypeName().equals("ET_CUSTOM_RESOURCE"))
                    display1Cust();
                else
                    display2();
            }
        }
    }

    /**
     * With no database selected it returns without a message; the table or procedure field must be
     * filled for the matching type before either value is stored.
     */
    private void handleDisplay1D() {
        if (databaseAttr.getSelectedIndex() == -1)
            return;
        if ((resourceType.getTypeName().equals("ET_DATABASE_RESOURCE"))
                && (!FieldNameUtility.checkMandatoryField("Table name ",
                tableAttr)))
            return;
        if ((resourceType.getTypeName().equals("ET_STORED_PROCEDURE_RESOURCE"))
                && (!FieldNameUtility.checkMandatoryField(
                "Procedure/function name ", tableAttr)))
            return;
        tableName = tableAttr.getText();
        database = ((String) databaseAttr.getSelectedItem());
        display2();
    }

    /**
     * The server replies "OK" when the class is accepted; any other reply is shown as the error
     * and the step does not advance.
     */
    private void handleDisplay1Cust() {
        resourceImplClassName = customResImplAttr.getText();
        String classStatusMessage = serverValidateClassName(resourceImplClassName);
        if (!classStatusMessage.equals("OK")) {
            DesignerHelper.displayErrorMessage(null, classStatusMessage);
            return;
        }
        display2();
    }

    /**
     * Sends a CLASS_EXISTS request with the current session id and returns the server's reply as a
     * String.
     */
    private String serverValidateClassName(String className) {
        CustomSourceCommand cmd = new CustomSourceCommand(ServerCommander
                .Instance().getSessionId());
        cmd.addParameter("CLASS_EXISTS", className);
        String result = (String) ServerCommander.Instance().callServer(cmd);
        return result;
    }

    /**
     * At least one field must be chosen. Database resources go on to choose key fields; all other
     * types are built here, and the confirmation is shown only if buildResource returns true.
     */
    private void handleDisplay2() {
        if (fieldNamesList.getSelectedValues().length == 0)
            DesignerHelper.displayErrorMessage(null,
                    "You must select at least one field");
        else {
            selectedDisplayFields = fieldNamesList.getSelectedValues();
            if (resourceType.getTypeName().equals("ET_DATABASE_RESOURCE")) {
                display2D();
            } else if (buildResource())
                displayConfirmation();
        }
    }

    /**
     * No key field has to be chosen; with none chosen the database resource is built with no where
     * clause.
     */
    protected void handleDisplay2D() {
        selectedWhereClauseFields = whereClauseFieldNamesList.getSelectedValues();
        if (buildResource())
            displayConfirmation();
    }

    /**
     * Asks the server for "Create" rights on an entity with the chosen name and type; a refusal is
     * shown and blocks the step.
     */
    private boolean isAuthorised() {
        try {
            ServerCall.authoriseEntity(makeEntity(resourceName), "Create");
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Needs resourceType to be set, which handleDisplay1 does before any caller reaches this.
     */
    protected Entity makeEntity(String sourceId) {
        return new Entity(sourceId, resourceType.getTypeName());
    }

    /**
     * Selects every row from 0 to size - 1 in the list named by the command; buttons with any
     * other command do nothing.
     */
    private void selectAll(String command) {
        if (!StringUtil.isStringNullOrEmpty(command))
            if (command.equals(SELECT_FIELDS)) {
                int numElements = fieldNamesList.getModel().getSize();
                fieldNamesList.setSelectionInterval(0, numElements - 1);
            } else if ((!StringUtil.isStringNullOrEmpty(command))
                    && (command.equals(WHERE_CLAUSE_FIELDS))) {
                int numElements = whereClauseFieldNamesList.getModel()
                        .getSize();
                whereClauseFieldNamesList.setSelectionInterval(0,
                        numElements - 1);
            }
    }

    /**
     * Checks run in this order and stop at the first failure: blank, already used, reserved word,
     * spaces, then characters. Letters and digits are allowed, plus only the characters in the
     * literal string, which includes the full stop; "ORDER_1" passes, and "ORDER-1" fails at '-'.
     */
    private boolean validateElementName(String newValue) {
        if (newValue.length() == 0) {
            DesignerHelper.displayErrorMessage(null, "Name cannot be blank");
            return false;
        }
        if (doesElementExist(newValue)) {
            DesignerHelper.displayErrorMessage(null, "Name already exists");
            return false;
        }
        if (DesignerState.inst().isReservedWord(newValue)) {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                    "The name - $ is a reserved word", newValue);
            return false;
        }
        // Spaces are checked before the character loop so they get their own message.
        int spaces = newValue.indexOf(' ');
        if (spaces != -1) {
            DesignerHelper.displayErrorMessage(null,
                    "Name is invalid - spaces are not allowed");
            return false;
        }
        for (int i = 0; i < newValue.length(); i++) {
            char c = newValue.charAt(i);
            if ((!Character.isLetterOrDigit(c))
                    && ("£$@#?_.".indexOf(c) == -1)) {
                DesignerHelper
                        .displayErrorMessage(
                                null,
                                "Name can contain only alpha characters A-Z, numbers 0"
                                        + "-9 and special characters £,$,@,#,?,_");
                return false;
            }
        }
        return true;
    }

    /**
     * Unlocks the business view when the window is closed, so closing the window acts like Cancel
     * for the view lock.
     */
    protected void addWindowCloseListener() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                if (businessViewExists)
                    BuildExternalResourceHelper.unlockBusinessView(view);
            }
        });
    }
}
