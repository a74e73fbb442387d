/*
 * A Swing panel edits the connection settings of the database held by a DatabaseEditor. initialise
 * reads editor.getDatabase() into the fields, and edits flow back only through the public getters
 * and validateView, which the editor calls. The three connection type radio buttons swap the
 * sub-panel inside connectionPropertiesPanel through changeConnectionType: a property grid for
 * pooled, a datasource id for server-pooled, and JDBC text fields for direct. Edits to text
 * fields, the database type or the connection type call editor.setModified(true). The test and
 * import actions report into a message area in the lower half of a split pane.
 */
package com.evvalio.ufs.designer.client.database;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerTexts;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.database.importwizard.DatabaseImportWizard;
import com.evvalio.ufs.designer.client.database.types.DatabaseType;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseProperty;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

/**
 * View for database configuration.
 */

public class DatabaseView
    extends JPanel {

    private JTextField databaseDescription;
    private JComboBox databaseType;
    private JRadioButton connectionTypeDynamic;
    private JRadioButton connectionTypeStatic;
    private JRadioButton connectionTypeDirect;
    private JTextField jdbcUrl;
    private JTextField jdbcDriver;
    private JTextField dataSourceName;
    private JTextField userId;
    private JPasswordField password;
    private JPasswordField confirmPassword;
    /**
     * Backs the pooled-connection grid; built from the database's stored properties and is the
     * only place changeDatabaseType writes defaults.
     */
    private ConnectionPropertiesModel connectionPropertiesModel;
    private JTable connectionPropertiesTable;
    private JScrollPane connectionPropertiesScroll;
    /**
     * Fixed container whose single child is replaced each time the connection type changes, so the
     * surrounding layout is never rebuilt.
     */
    private JPanel connectionPropertiesPanel;
    /**
     * Top holds the form, bottom the messages; the divider position decides whether messages are
     * visible.
     */
    private JSplitPane splitPane;
    private DatabaseEditor editor;
    /**
     * Read-only output for connection test and import results, wrapped by word.
     */
    private JTextArea messagesArea;

    /**
     * Labels of the three radio buttons; the button order maps to codes 0, 1 and 2 in
     * getConnectionType.
     */
    public final static String CONNECTION_TYPE_POOLED_DYNAMIC = "Pooled connection";
    public final static String CONNECTION_TYPE_POOLED_STATIC  = "Pooled connection configured in application server";
    public final static String CONNECTION_TYPE_POOLED_DIRECT  = "Direct non-pooled connection";

    /**
     * Shown as HTML labels at the top of the direct-connection panel only.
     */
    public final static String DIRECT_CONNECTION_WARNING_1 =
        "<b>Caution:</b> use of a direct non-pooled connection is not recommended, " +
        "and should be used only where a pooled connection is not possible.";
    public final static String DIRECT_CONNECTION_WARNING_2 =
        "These connections do not participate in transactions and cannot be rolled back.";
    public final static String DIRECT_CONNECTION_WARNING_3 = 
        "Performance is considerably worse than for pooled connections.";

    /**
     * Field initialisers for changeListener and both actions run before this body, so initialise
     * can already attach and show them.
     */
    public DatabaseView(DatabaseEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        initialise();        
    }

    /**
     * Called again by reDisplay, so every component and listener is recreated from the current
     * database object each time.
     */
    private void initialise() {
        // The stored text goes in through the constructor before the listener is attached, so
        // loading does not mark the editor modified.
        databaseDescription = new JTextField(editor.getDatabase().getDatabaseDescription());
        databaseDescription.getDocument().addDocumentListener(changeListener);

        // combo to choose database type
        databaseType = new JComboBox(DesignerTexts.DATABASE_TYPE_CHOICES_GUI);
        // The selection is set before the listener is added, so loading neither applies type
        // defaults nor sets the modified flag.
        databaseType.setSelectedItem(editor.getDatabase().getDatabaseType());
        databaseType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeDatabaseType((String)databaseType.getSelectedItem());
                editor.setModified(true);
            }});

        // radio buttons to choose connection type
        ButtonGroup bg = new ButtonGroup();
        connectionTypeDynamic = new JRadioButton(CONNECTION_TYPE_POOLED_DYNAMIC);
        bg.add(connectionTypeDynamic);
        // If none of the three isXxxConnectionType flags is true, no button is selected and
        // getConnectionType falls back to 2, direct.
        connectionTypeDynamic.setSelected(editor.getDatabase().isDynamicConnectionType());
        connectionTypeDynamic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeConnectionType(true);
            }});
        connectionTypeStatic = new JRadioButton(CONNECTION_TYPE_POOLED_STATIC);
        bg.add(connectionTypeStatic);
        connectionTypeStatic.setSelected(editor.getDatabase().isStaticConnectionType());
        connectionTypeStatic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeConnectionType(true);
            }});
        connectionTypeDirect = new JRadioButton(CONNECTION_TYPE_POOLED_DIRECT);
        bg.add(connectionTypeDirect);
        connectionTypeDirect.setSelected(editor.getDatabase().isDirectConnectionType());
        connectionTypeDirect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeConnectionType(true);
            }});

        jdbcUrl = new JTextField(editor.getDatabase().getJDBCUrl());
        jdbcUrl.getDocument().addDocumentListener(changeListener);
        jdbcDriver = new JTextField(editor.getDatabase().getJDBCDriver());
        jdbcDriver.getDocument().addDocumentListener(changeListener);
        userId = new JTextField(editor.getDatabase().getDBUser());
        userId.getDocument().addDocumentListener(changeListener);
        password = new JPasswordField(editor.getDatabase().getDBPwd());
        password.getDocument().addDocumentListener(changeListener);
        // Both password fields start with the same stored password, so an untouched view passes
        // the match check in validateView.
        confirmPassword = new JPasswordField(editor.getDatabase().getDBPwd());
        confirmPassword.getDocument().addDocumentListener(changeListener);
        dataSourceName = new JTextField(editor.getDatabase().getExternalDatasourceId());
        dataSourceName.getDocument().addDocumentListener(changeListener);

        // connection properties grid
        connectionPropertiesModel = new ConnectionPropertiesModel(editor.getDatabase().getProperties(), editor);
        connectionPropertiesTable = new ConnectionPropertiesTable(connectionPropertiesModel);
        connectionPropertiesTable.setCellSelectionEnabled(true);
        // One handler serves click, press and release, because which of these is the popup trigger
        // varies by platform.
        connectionPropertiesTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e) {
                checkPopup(e);
            }

            public void mousePressed(MouseEvent e) {
                checkPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }

            // If the right-clicked row is outside the current selection, the selection becomes
            // that row alone, so the popup's delete acts on the row under the mouse;
            // right-clicking inside a multi-row selection keeps all of it.
            public void checkPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    boolean rowIsSelected = false;
                    int mouseRow = connectionPropertiesTable.rowAtPoint(e.getPoint());
                    int[] selectedRows = connectionPropertiesTable.getSelectedRows();
                    for (int i = 0; i < selectedRows.length; i++) {
                        if (selectedRows[i] == mouseRow) {
                            rowIsSelected = true;
                            break;
                        }
                    }
                    if (!rowIsSelected) {
                        connectionPropertiesTable.setRowSelectionInterval(mouseRow, mouseRow);
                    }
                    buildMenu().show(e.getComponent(), e.getX(), e.getY());
                }
                // Runs after every mouse event, not only popup triggers, so the remove action's
                // enabled state follows row selection changes made with the mouse.
                setActionStates();
            }
        });
        setConnectionPropertiesTableColumnWidths(connectionPropertiesTable);
        connectionPropertiesScroll = new JScrollPane(connectionPropertiesTable);
        // 400 pixels wide, equal to the 50 and 350 preferred column widths set just above.
        connectionPropertiesScroll.setPreferredSize(new Dimension(400, 210));

        // messages to display
        messagesArea = new JTextArea();
        messagesArea.setEditable(false);
        messagesArea.setLineWrap(true);
        messagesArea.setWrapStyleWord(true);
        messagesArea.setMargin(new Insets(10,10,10,10));

        // layout the view
        FormLayout layout = new FormLayout("5dlu, 500dlu, 5dlu", "pref, 2dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // Must run after the radio buttons, fields and properties scroll exist, since building the
        // connection properties panel reads them.
        pb.add(createPropertiesPanel(), cc.xy(2, 1));
        pb.add(createTestButtonPanel(), cc.xy(2, 3));

        // add to split pane so we can display messages from test button
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pb.getPanel(), createMessagePanel());
        splitPane.setDividerSize(10);
        splitPane.setOneTouchExpandable(true);
        // A pixel position far beyond the pane's height, putting the divider at its lowest point
        // so the message area starts collapsed.
        splitPane.setDividerLocation(5000);
        add(splitPane, BorderLayout.CENTER);

        // Sets the add and remove actions for the initial read-only state; no row is selected yet,
        // so remove starts disabled.
        setActionStates();

    }
    
    /**
     * Hands both property actions to the editor to bind on the given component; the same action
     * objects survive reDisplay.
     */
    public void registerKeyboardActions(JComponent comp) {
      editor.registerKeyboardAction(comp, addPropertyButton);
      editor.registerKeyboardAction(comp, removePropertyButton);
    }


    /**
     * A fresh menu is built per popup; its item shares the remove action, so it is enabled exactly
     * when the toolbar button is.
     */
    private JPopupMenu buildMenu() {
        JPopupMenu bvsPopupMenu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(removePropertyButton);
        bvsPopupMenu.add(menuItem);
        return bvsPopupMenu;
    }

    /**
     * Get message panel, which is a simple read-only area inside a scroll pane.
     */
    private JPanel createMessagePanel() {
        FormLayout layout = new FormLayout("0dlu:grow","0dlu:grow");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        JScrollPane messagesScrollPane = new JScrollPane(messagesArea);
        pb.add(messagesScrollPane, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));
        return pb.getPanel();
    }

    /**
     * Create a panel with a button to test the connection.
     */
    private Component createTestButtonPanel() {
        // The test itself is done by the editor, which is expected to report back through
        // showTestConnectionMessage.
        JButton testButton = new JButton("Test Connection");
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editor.testConnection();
            }});
        FormLayout layout = new FormLayout("10dlu, pref", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(testButton, cc.xy(2, 1));
        return pb.getPanel();
    }

    /**
     * Change database type drivers and url prototypes. When we switch database
     * type, we switch to the type defaults. If the user has put some other data
     * in these fields, and switches the type, they will be overwritten.
     */
    protected void changeDatabaseType(String databaseType) {
        // Only properties already present in the grid are overwritten with the type's defaults;
        // missing ones are not added, and the direct-connection URL and driver text fields are
        // left untouched.
        DatabaseType dt = DatabaseType.makeDatabaseType(databaseType);
        if (connectionPropertiesModel.existsProperty("driverClassName")) {
            String driver = dt.getDefaultJdbcDriverName();
            connectionPropertiesModel.setDatabaseProperty("driverClassName", driver);
        }
        if (connectionPropertiesModel.existsProperty("validationQuery")) {
            String query = dt.getDefaultValidationQuery();
            connectionPropertiesModel.setDatabaseProperty("validationQuery", query);
        }
        if (connectionPropertiesModel.existsProperty("url")) {
            String url = dt.getPrototypeJdbcUrl();
            connectionPropertiesModel.setDatabaseProperty("url", url);
        }
        // for Oracle, set the prepared statement cache size to zero
        if ("Oracle".equals(databaseType) && connectionPropertiesModel.existsProperty("preparedStatementCache")) {
            connectionPropertiesModel.setDatabaseProperty("preparedStatementCache", "0");
        }
    }

    /**
     * Stacks description, database type, connection type and connection properties in rows 2, 4, 6
     * and 8, with 5dlu gaps between.
     */
    private JPanel createPropertiesPanel() {
        FormLayout layout = new FormLayout(
            "5dlu, 490dlu, 5dlu",
            "5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(createDescriptionPanel(), cc.xy(2, 2));
        pb.add(createDatabaseTypePanel(), cc.xy(2, 4));
        pb.add(createConnectionTypePanel(), cc.xy(2, 6));        
        pb.add(createConnectionPropertiesPanel(), cc.xy(2, 8));
        return pb.getPanel();
    }

    /**
     * Create connection type panel.
     */
    private JPanel createConnectionTypePanel() {
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu", "0dlu, pref, 0dlu, pref, 0dlu, pref, 2dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder("Connection type"));
        pb.add(connectionTypeDynamic, cc.xy(2, 2));
        pb.add(connectionTypeStatic, cc.xy(2, 4));
        pb.add(connectionTypeDirect, cc.xy(2, 6));
        return pb.getPanel();
    }

    /**
     * Create database type panel, from which user selects type.
     */
    private JPanel createDatabaseTypePanel() {
        FormLayout layout = new FormLayout("5dlu, 100dlu, 5dlu", "2dlu, pref, 2dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder("Database type"));
        pb.add(databaseType, cc.xy(2, 2));
        return pb.getPanel();
    }

    /**
     * Create description panel, in which user enters the description.
     */
    private JPanel createDescriptionPanel() {
        FormLayout layout = new FormLayout("5dlu, fill:10:grow, 5dlu", "2dlu, pref, 2dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder("Description"));
        pb.add(databaseDescription, cc.xy(2, 2));
        return pb.getPanel();
    }

    /**
     * Create connection properties panel.
     */
    private JComponent createConnectionPropertiesPanel() {
        connectionPropertiesPanel = new JPanel(new BorderLayout());
        // false here, so building the initial panel does not mark the editor modified and skips
        // revalidation of a panel not yet shown.
        changeConnectionType(false);
        return connectionPropertiesPanel;
    }

    /**
     * Create a panel to hold the properties grid for dynamic connections, with a toolbar.
     */
    private JPanel createDynamicConnectionPropertiesPanel() {
        FormLayout layout = new FormLayout("5dlu, 475dlu, 5dlu", "2dlu, pref, 2dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder("Pooled Connection Properties"));
        pb.add(buildToolbar(), cc.xy(2, 2));
        // The same scroll pane instance is added on every switch back to pooled, moving it into
        // the newly built panel.
        pb.add(connectionPropertiesScroll, cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
        return pb.getPanel();
    }

    /**
     * Create panel to hold the jdbc connection properties text boxes for
     * direct non-pooled connections.
     */
    private JPanel createDirectConnectionPropertiesPanel() {
        FormLayout layout = new FormLayout(
            "10dlu, pref, 5dlu, 400dlu, 10dlu",
            "8dlu, pref, pref, pref, 10dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // Each warning spans the label and field columns (columns 2 to 4).
        pb.addLabel(new HTMLText(DIRECT_CONNECTION_WARNING_1).toString(), cc.xyw(2, 2, 3));
        pb.addLabel(new HTMLText(DIRECT_CONNECTION_WARNING_2).toString(), cc.xyw(2, 3, 3));
        pb.addLabel(new HTMLText(DIRECT_CONNECTION_WARNING_3).toString(), cc.xyw(2, 4, 3));
        pb.addLabel("JDBC URL:", cc.xy(2, 6));
        pb.add(jdbcUrl, cc.xy(4, 6));
        pb.addLabel("JDBC Driver:", cc.xy(2, 8));
        pb.add(jdbcDriver, cc.xy(4, 8));
        pb.addLabel("Userid:", cc.xy(2, 10));
        pb.add(userId, cc.xy(4, 10));
        pb.addLabel("Password:", cc.xy(2, 12));
        pb.add(password, cc.xy(4, 12));
        pb.addLabel("Confirm password:", cc.xy(2, 14));
        pb.add(confirmPassword, cc.xy(4, 14));
        pb.setBorder(BorderFactory.createTitledBorder("Non-pooled Connection Properties"));
        return pb.getPanel();
    }

    /**
     * Create panel to hold the datasource id text box for connections
     * configured in the application server and accessible via JNDI.
     */
    private JPanel createStaticConnectionPropertiesPanel() {
        FormLayout layout = new FormLayout(
            "10dlu, pref, 5dlu, 400dlu, 10dlu",
            "10dlu, pref, 5dlu, pref, pref, 10dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel("Datasource id:", cc.xy(2, 2));
        // Reuses the one dataSourceName field, so text typed before switching type is kept and
        // reappears when switching back.
        pb.add(dataSourceName, cc.xy(4, 2, CellConstraints.FILL, CellConstraints.FILL));
        pb.addLabel("This is the JNDI lookup name of the resource as defined to the application server, but omitting the leading \"jdbc/\".", cc.xyw(2, 4, 3));
        pb.addLabel("For tomcat, JNDI resources are configured in file ufs.xml or equivalent in tomcat/conf/Catalina/localhost.", cc.xyw(2, 5, 3));
        pb.setBorder(BorderFactory.createTitledBorder("Pooled Connection Properties (Application Server)"));
        return pb.getPanel();
    }

    /**
     * Not floatable, so the buttons cannot be dragged out of the properties panel.
     */
    private JToolBar buildToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(this.addPropertyButton);
        toolbar.add(this.removePropertyButton);
        return toolbar;
    }

    /**
     * Change the connection type displayed, and mark the editor modified if changed.
     */
    private void changeConnectionType(boolean changed) {
        // Fresh panels are built on every switch, but the fields and grid inside them are the
        // shared instances, so entered values survive type changes.
        connectionPropertiesPanel.removeAll();
        int connectionType = getConnectionType();
        JPanel p = null;
        switch (connectionType) {
            case 0:
                p = createDynamicConnectionPropertiesPanel();
                break;
            case 1:
                p = createStaticConnectionPropertiesPanel();
                break;
            case 2:
                p = createDirectConnectionPropertiesPanel();
                break;
        }
        // getConnectionType returns only 0, 1 or 2, so p is always set here; WEST keeps the panel
        // at its preferred width instead of stretching it.
        connectionPropertiesPanel.add(p, BorderLayout.WEST);
        // Only user-driven switches mark the editor modified and relayout the view.
        if (changed) {
            editor.setModified(true);
            this.revalidate();
        }
    }

    //////////////////////////////////
    //
    // Externally accessible data
    //
    //////////////////////////////////

    /**
     * Get datasource id entered by user.
     */
    public String getExternalDatabaseSource() {
        return dataSourceName.getText();
    }

    public String getDBUser() {
        return userId.getText();
    }

    public String getPassword() {
        // Converts the field's char array to a String on every call.
        return new String(password.getPassword());
    }

    public String getJDBCUrl() {
        return jdbcUrl.getText();
    }

    public String getJDBCDriver() {
        return jdbcDriver.getText();
    }

    /**
     * Returns 0 for pooled, 1 for application server pooled, 2 for direct connections.
     */
    public int getConnectionType() {
        // Order matters: a selected dynamic button wins, then static; anything else, including no
        // selection, counts as direct.
        if (connectionTypeDynamic.isSelected()) {
            return 0;
        }
        if (connectionTypeStatic.isSelected()) {
            return 1;
        }
        return 2;
    }

    public ArrayList<DatabaseProperty> getDatabaseProperties() {
        return this.connectionPropertiesModel.getDatabaseProperties();
    }

    public String getDatabaseType() {
        return (String)databaseType.getSelectedItem();
    }

    public String getDatabaseDescription() {
        return this.databaseDescription.getText();
    }

    public String getPassswordConfirmation() {
        return new String(this.confirmPassword.getPassword());
    }

    //////////////////////////////////
    //
    // Message text in split panel
    //
    //////////////////////////////////

    /**
     * Show message reporting the results from testing a connection.
     */
    protected void showTestConnectionMessage(String message) {
        // A null message throws NullPointerException here.
        messagesArea.setText(message.toString());
        // Proportional position: the messages get the bottom fifth of the split pane, undoing the
        // collapsed start set in initialise.
        splitPane.setDividerLocation(0.8);
    }

    //////////////////////////////////
    //
    // Import 
    //
    //////////////////////////////////

    /**
     * Import database tables from schema into database resource.
     */
    protected void importFromSchema() {
        // The editor must save first; if saveDatabaseAskUser returns false nothing is imported and
        // the message area is left alone.
        if (!editor.saveDatabaseAskUser()) {
            return;
        }
        StringBuffer message = new StringBuffer();
        DatabaseImportWizard wiz = new DatabaseImportWizard(editor, editor.getDatabase());
        // The return code is read right after construction; only a finish result imports,
        // otherwise the empty buffer clears the message area but the area is still revealed.
        if (wiz.getReturnCode() == Wizard.FINISH_RETURN_CODE) {
            wiz.importResources(message);
        }
        messagesArea.setText(message.toString());
        splitPane.setDividerLocation(0.8);
    }

    //////////////////////////////////
    //
    // Final validation
    //
    //////////////////////////////////

    /**
     * Validate the user entry. Return false if user should enter more or correct the data.
     */
    public boolean validateView() {
        String password = getPassword();
        String confirmPassword = getPassswordConfirmation();
        int connectionType = getConnectionType();

        switch (connectionType) {
        case 0:
            ArrayList<DatabaseProperty> databaseProperties = connectionPropertiesModel.getDatabaseProperties();
            // The Tomcat rules apply only when the server info string contains "Tomcat"; a null
            // server info skips them and goes straight to the length check.
            String appServer = DesignerApplet.APPLET.getServerProperties().getServerInfo();
            if (appServer != null && appServer.indexOf("Tomcat") != -1) {
                // in tomcat, factory property is mandatory, and if it specifies to use the ebase datasource factory,
                // then certain other properties are mandatory
                String factoryName = null;
                boolean found = false;
                // Only the first property named factory is examined; an empty value fails at once,
                // and no such row fails after the loop.
                for (DatabaseProperty dp : databaseProperties) {
                    if (!"factory".equals(dp.getName())) {
                        continue;
                    }
                    factoryName = dp.getValue();
                    if (StringUtil.isStringNullOrEmpty(factoryName)) {
                        DesignerHelper.displayErrorMessage(DesignerApplet.APPLET.getDesktop(), "factory property is required");
                        return false;
                    }
                    found = true;
                    break;
                }
                if (!found) {
                    DesignerHelper.displayErrorMessage(DesignerApplet.APPLET.getDesktop(), "factory property is required");
                    return false;
                }
                // Example: with factory set to com.ebase.jndi.DataSourceFactory, each name in
                // EBASE_CONNECTION_POOL_FACTORY_REQUIRED_PROPERTIES needs a row with a non-empty
                // value, and the first missing one is reported by name.
                if (factoryName != null && factoryName.equals("com.ebase.jndi.DataSourceFactory")) {
                    for (String propName : Database.EBASE_CONNECTION_POOL_FACTORY_REQUIRED_PROPERTIES) {
                        if (!requiredPropertyHasValue(databaseProperties, propName)) {
                            DesignerHelper.displayErrorMessage(DesignerApplet.APPLET.getDesktop(), "property " + propName + " is required");
                            return false;
                        }
                    }
                }
            }
            // check length
            for (DatabaseProperty dp : databaseProperties) {
                // Every property name is limited to 100 characters; values are not length-checked
                // here.
                if (!DesignerFunctionFrame.checkLength("Property Name " + dp.getName(), dp.getName(), 100)) {
                    return false;
                }
            }
            return true;
        case 1:
            // The datasource id must be filled and at most 100 characters; the other connection
            // fields are not checked for this type.
            if (!DesignerFunctionFrame.checkMandatoryField("Datasource id", dataSourceName)) {
                return false;
            }
            if (!DesignerFunctionFrame.checkLength("Datasource id", dataSourceName.getText(), 100)) {
                return false;
            }
            return true;
        case 2:
            // mandatory fields
            if (!DesignerFunctionFrame.checkMandatoryField("JDBC URL", jdbcUrl) ||
                !DesignerFunctionFrame.checkMandatoryField("JDBC Driver", jdbcDriver)) {
                return false;
            }
            // rule: the password and the confirmed password must match
            if (!StringUtil.areStringsEqual(password, confirmPassword)) {
                    DesignerHelper.displayErrorMessage(DesignerApplet.APPLET.getDesktop(),
                                                       "Password not the same as confirm password");
                return false;
            }
            
            // length tests
            if (!DesignerFunctionFrame.checkLength("Userid", userId.getText(), 30) ||
                !DesignerFunctionFrame.checkLength("Password", new String(password), 30) ||
                !DesignerFunctionFrame.checkLength("JDBC URL", jdbcUrl.getText(), 500) ||
                !DesignerFunctionFrame.checkLength("JDBC Driver", jdbcDriver.getText(), 300) ||
                !DesignerFunctionFrame.checkLength("Description", databaseDescription.getText(), 2000)) {
                // Limits here are userid 30, password 30, URL 500, driver 300, description 2000;
                // the description limit is tested only for direct connections.
                return false;
            }
            
            return true;
        }
        
        // Every connection type returns inside the switch, so this is reached only if
        // getConnectionType returned a value outside 0 to 2.
        return true;
    }

    /**
     * The first row with a matching name decides; a later duplicate is ignored, and a missing name
     * yields false.
     */
    private boolean requiredPropertyHasValue(ArrayList<DatabaseProperty> databaseProperties, String propName) {
        for (DatabaseProperty dp : databaseProperties) {
            if (dp.getName().equals(propName)) {
                return !StringUtil.isStringNullOrEmpty(dp.getValue());
            }
        }
        return false;
    }

    private void setConnectionPropertiesTableColumnWidths(JTable table) {
        // Columns beyond the second keep their default width.
        for(int i = 0; i < table.getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            if (i == 0) {
                col.setPreferredWidth(50);
            }
            else
                if (i == 1) {
                    col.setPreferredWidth(350);
                }
        }

    }

    /**
     * Stop edits on the connection properties table.
     */
    public void stopEdits() {
        // Same call the add and remove actions make before changing rows, for callers that need
        // the grid's edits settled.
        DesignerFunctionFrame.stopTableEdit(this.connectionPropertiesTable);
    }

    public void reDisplay() {
        // Drops the whole split pane; validate then lays out the newly built components.
        removeAll();
        this.initialise();
        this.validate();
    }

    private void setActionStates() {
        // A read-only editor disables both property actions regardless of selection.
        boolean enabled = ! editor.isReadOnly();
        addPropertyButton.setEnabled(enabled);
        // getSelectedRow() returns the lowest selected index, or -1 when nothing is selected.
        // Remove is therefore enabled only in an editable view with at least one row selected.
        removePropertyButton.setEnabled(enabled && connectionPropertiesTable.getSelectedRow() >= 0);
    }


    /**
     * Created at construction and reattached to each new document after reDisplay.
     */
    private DocumentListener changeListener =  new DocumentListener() {
        // Attribute changes are not text edits, so only insertions and removals set the modified
        // flag.
        public void changedUpdate(DocumentEvent e) {
        }

        public void insertUpdate(DocumentEvent e) {
            editor.setModified(true);
        }

        public void removeUpdate(DocumentEvent e) {
            editor.setModified(true);
        }
    };

    //////////////////////////////////////////////////////////////////
    //
    // Actions
    //
    //////////////////////////////////////////////////////////////////

    private Action addPropertyButton = new AddAction() {
        protected String getTooltip() {
            return "Add property";
        }

        public void actionPerformed(ActionEvent e) {
           // Stops table editing before the row count changes, so no cell editor stays open over a
           // shifted row.
           DesignerFunctionFrame.stopTableEdit(connectionPropertiesTable);
           connectionPropertiesModel.insertRow();
        }
    };

    /**
     * Deletes every selected row, which the popup handler arranges to include the right-clicked
     * row.
     */
    private Action removePropertyButton = new DeleteAction() {
        protected String getTooltip() {
            return "Delete selected properties";
        }

        public void actionPerformed(ActionEvent e) {
            // Editing is stopped first so the selected indices passed to deleteRows match the rows
            // as they stand.
            DesignerFunctionFrame.stopTableEdit(connectionPropertiesTable);
            connectionPropertiesModel.deleteRows(connectionPropertiesTable.getSelectedRows());
        }
    };


}
