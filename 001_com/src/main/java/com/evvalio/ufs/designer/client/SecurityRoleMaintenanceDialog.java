/*
 * A modal dialog for editing one security role: a role-name field, a table of the role's
 * authorisations and a row of checkboxes that choose which product lists fill the table's
 * dropdowns. The table model and every handler work on the same list,
 * selectedRole.getAuthorisations(); add and delete change that list and then call
 * fireTableDataChanged so the table redraws from it. Save first commits any open cell edit, then
 * validates the name and every row, then closes and sends the whole role to the server as an
 * UPDATE_ROLE command. The constructor stores its arguments before calling initialise, which
 * builds the layout and shows the dialog as its last step.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.security.authorisation.AuthorisationConstants;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisation;
import com.evvalio.ufs.security.authorisation.SecurityRole;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SecurityRoleMaintenanceDialog extends ModalDialog
        implements ActionListener {
    DesignerApplet applet;
    /**
     * The role being edited; its authorisation list is changed in place by the buttons and the
     * table, and the whole object is sent to the server on save.
     */
    private SecurityRole selectedRole;
    /**
     * Parent dialog; it supplies the read-only flag and the existing role names for the duplicate
     * check, and it is told the name of a newly saved role.
     */
    private SecurityMaintenanceDialog dialog;

    // Main dialog components
    private JTextField roleIdAttr = new JTextField(12);
    /**
     * Built with a reference to this dialog; each change to the role's list reaches the table only
     * through fireTableDataChanged on this model.
     */
    private SecurityRoleValuesModel authorisationsModel;
    private JTable authorisationsTable;
    /**
     * These three checkboxes decide which constant lists fill the Type and Function dropdowns;
     * toggling any of them rebuilds both column editors.
     */
    private JCheckBox designerDropdowns;
    private JCheckBox runtimeDropdowns;
    private JCheckBox workflowDropdowns;

    /**
     * Shared renderer used only to borrow the colours a plain cell would have for the current
     * selection and focus state.
     */
    private static final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

    /**
     * Indexes into headings.
     */
    public static final int AUTHORISATIONS = 0;
    public static final int ROLE_NAME = 1;
    
    public static final String DROPDOWNS = "Show dropdowns for:";
    public static final String DESIGNER = "Designer";
    public static final String RUNTIME = "Runtime";
    public static final String WORKFLOW = "Workflow";

    // Field labels and descriptions
    public static final String[] headings = {
            "Authorizations:", "Role name:"};

    // GridBagLayout constraints
    public static final String defaultConstraints = "weightx=0,weighty=0";
    /**
     * Appended only to the button row's constraints.
     */
    public static final String insets = ",insets=[4,4,4,4]";
    /**
     * Constraint strings are parsed by StringGridBagLayout: row 0 holds the name panel across four
     * columns, row 1 the label in column 0 and the checkboxes in columns 2 to 3, row 2 the table
     * and row 3 the buttons anchored south-east.
     */
    public static final String roleIdConstraints = "gridx=0,gridy=0,ipadx=20,gridwidth=4,fill=BOTH,anchor=" + "WEST" + 
                                        ",insets=[4,10,4,10]";
    public static final String authsLabelConstraints = "gridx=0,gridy=1,ipadx=20,anchor=" + "WEST" + 
                                        ",insets=[10,10,0,4]";
    public static final String dropdownsConstraints = "gridx=2,gridy=1,gridwidth=2,fill=BOTH,ipadx=20,anchor=" + "WEST" + 
                                        ",insets=[10,10,0,4]";
    public static final String authsConstraints = "gridx=0,gridy=2,gridwidth=4,fill=BOTH,ipadx=20,anchor=" + "WEST" + 
                                        ",insets=[0,10,4,10]";
    public static final String buttonConstraints = "gridx=0,gridy=3,gridwidth=4,fill=BOTH,ipadx=0,anchor=" + "SOUTHEAST" + insets;
    
    // Constants for radio buttons, allow/prevent
    public static final String ALLOW = "Allow";
    /**
     * The Allow label stands for the cell value true and Prevent stands for false.
     */
    public static final String PREVENT = "Prevent";

    /**
     * One instance serves the whole Allow/Prevent column, so the same panel and buttons are
     * reconfigured on every call rather than created per cell.
     */
    class RadioButtonRenderer implements TableCellRenderer {
        private JRadioButton allowButton = new JRadioButton(ALLOW);
        private JRadioButton preventButton = new JRadioButton(PREVENT);
        private JPanel radioButtonPanel = new JPanel();
        private ButtonGroup buttonGroup = new ButtonGroup();
        public RadioButtonRenderer() {

        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus, 
                                                       int row,
                                                       int column) {
            // A null cell value produces no component.
            if (value == null) return null;
            boolean sel = (Boolean) value;
            buttonGroup.add(allowButton);
            buttonGroup.add(preventButton);
            FlowLayout fl = new FlowLayout();
            fl.setVgap(0);
            radioButtonPanel.setLayout(fl);
            // Re-adding the same buttons does not duplicate them, because a Swing component has
            // only one parent and is moved rather than copied.
            radioButtonPanel.add(allowButton);
            radioButtonPanel.add(preventButton);
            allowButton.setSelected(false);
            preventButton.setSelected(false);
            // True selects Allow and false selects Prevent, so exactly one of the two shows as
            // selected.
            if (sel) {
                // Allow button selected
                allowButton.setSelected(true);
            } else {
                preventButton.setSelected(true);
            }
            // panel background color needs to match table cell background color,
            // otherwise will look untidy.
            JLabel model = (JLabel) DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            allowButton.setBackground(model.getBackground());
            preventButton.setBackground(model.getBackground());
            radioButtonPanel.setBackground(model.getBackground());
            allowButton.setForeground(model.getForeground());
            preventButton.setForeground(model.getForeground());
            radioButtonPanel.setForeground(model.getForeground());
            return radioButtonPanel;
        }
    }

    /**
     * The checkbox passed to the superclass only satisfies DefaultCellEditor's constructor; the
     * edited value comes from getCellEditorValue reading the Allow button.
     */
    class RadioButtonEditor extends DefaultCellEditor {
        private JRadioButton allowButton = new JRadioButton(ALLOW);
        private JRadioButton preventButton = new JRadioButton(PREVENT);
        private JPanel radioButtonPanel = new JPanel();
        private ButtonGroup buttonGroup = new ButtonGroup();

        public RadioButtonEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            buttonGroup.add(allowButton);
            buttonGroup.add(preventButton);
            FlowLayout fl = new FlowLayout();
            fl.setVgap(0);
            radioButtonPanel.setLayout(fl);
            radioButtonPanel.add(allowButton);
            radioButtonPanel.add(preventButton);
            allowButton.setSelected(false);
            preventButton.setSelected(false);
            // The selection is cleared before this check, so a null value returns no editor after
            // leaving both buttons unselected.
            if (value == null) return null;
            boolean sel = (Boolean) value;
            if (sel) {
                // Allow button selected
                allowButton.setSelected(true);
            } else {
                preventButton.setSelected(true);
            }
            return radioButtonPanel;
        }

        /**
         * Returns Boolean true only when Allow is selected; the table hands this to the model when
         * editing stops, for example through stopCellEditing on save or refresh.
         */
        public Object getCellEditorValue() {
            boolean selected = allowButton.isSelected();
            return new Boolean(selected);
        }

        public void itemStateChanged(ItemEvent e) {
            // Ends the edit and notifies listeners, which makes the table fetch
            // getCellEditorValue.
            super.fireEditingStopped();
        }
    }

    /**
     * The constructor for the dialog.
     *
     * @param applet The designer applet
     * @param dialog The parent security maintenance dialog
     * @param selectedRole The role being maintained
     */
    public SecurityRoleMaintenanceDialog(DesignerApplet applet,
                                         SecurityMaintenanceDialog dialog,
                                         SecurityRole selectedRole) {
        // These fields must be set before initialise, which reads the role's id and the parent's
        // read-only flag.
        this.selectedRole = selectedRole;
        this.applet = applet;
        this.dialog = dialog;
        initialise();
    }

    /**
     * Action performed method. Invoked when the add, delete, save or cancel buttons are pressed.
     *
     * @param e Action Event object.
     */
    public void actionPerformed(ActionEvent e) {
        // This listener is registered only on the four buttons built in initialise, so the cast
        // holds.
        JButton button = (JButton) e.getSource();
        if (button.getActionCommand().equals("Add new line")) {
            selectedRole.addAuthorisation();
            // A size of one means this add created the first row, so the fixed row height is
            // recomputed from the tallest cell now that a row exists to measure.
            if (selectedRole.getAuthorisations().size() == 1) {
                JTableUtil.setFixedHeightToTallestCell(authorisationsTable, 1.0, null);
            }
            authorisationsModel.fireTableDataChanged();
        }
        else if (button.getActionCommand().equals("Delete line(s)")) {
            deleteRows();
            authorisationsModel.fireTableDataChanged();
        }
        // This separate if chain never overlaps the add/delete chain, because the four action
        // commands are distinct.
        if (button.getActionCommand().equals("Cancel")) {
            close();
        } else if (button.getActionCommand().equals("Save")) {
            // Commits a half-finished cell edit so the typed value is in the role's list before
            // validation reads it.
            TableCellEditor tce = authorisationsTable.getCellEditor();
            if (tce != null) {
                tce.stopCellEditing();
            }
            // Only a valid role is sent: the dialog closes and update then pushes the role to the
            // server; on failure the dialog stays open with the offending row selected.
            if (validateFunction()) {
                close();
                update();
            }
        }
    }

    /*
     * Method called to set dropdown renderers for type and function table columns
     */
    private void setDropdownRenderers(JTable tab) {
        // Builds the sorted union of the lists for every checked product. For example, with
        // Designer and Runtime checked the Type list is DESIGNER_TYPES plus any configured
        // resources plus RUNTIME_TYPES; with nothing checked the lists are empty but the combo
        // still accepts typed text.
        ComboTableCellRenderer renderer = new ComboTableCellRenderer();
        // put type dropdown list into combo box model.
        Vector types = new Vector();
        if (designerDropdowns.isSelected()) {
            // designer.
            types.addAll(java.util.Arrays.asList(AuthorisationConstants.DESIGNER_TYPES));

            // Add any configured security resources
            String src[] = AuthorisationConstants.getConfiguredResourceSecurity();
            // Configured resource entries are only offered together with the designer types, and
            // are skipped when none are configured.
            if (src != null) {
                types.addAll(java.util.Arrays.asList(src));
            }
        }
        if (runtimeDropdowns.isSelected()) {
            // runtime types
            types.addAll(java.util.Arrays.asList(AuthorisationConstants.RUNTIME_TYPES));
        }
        if (workflowDropdowns.isSelected()) {
            // workflow types
            types.addAll(java.util.Arrays.asList(AuthorisationConstants.WORKFLOW_TYPES));
        }
        // Sorting the raw Vector relies on every entry being mutually comparable, as the string
        // constants are.
        Collections.sort(types);
        JComboBox type = new JComboBox(types);
        type.setRenderer(renderer);
        // Editable, so a value not in the list can still be typed.
        type.setEditable(true);
        TableCellEditor typeEditor = new DefaultCellEditor(type);
        // Column 0 is Type and column 2 is Function, matching setFieldsPanelColumnWidths; column
        // 1, Name, keeps the table's default editor.
        TableColumn column = tab.getColumnModel().getColumn(0);
        column.setCellRenderer(renderer);
        column.setCellEditor(typeEditor);

        // Now set function dropdown list
        renderer = new ComboTableCellRenderer();
        Vector functions = new Vector();
        if (designerDropdowns.isSelected()) {
            // designer.
            functions.addAll(java.util.Arrays.asList(AuthorisationConstants.DESIGNER_FUNCTIONS));
        }
        if (runtimeDropdowns.isSelected()) {
            // runtime functions
            functions.addAll(java.util.Arrays.asList(AuthorisationConstants.RUNTIME_FUNCTIONS));
        }
        if (workflowDropdowns.isSelected()) {
            // workflow functions
            functions.addAll(java.util.Arrays.asList(AuthorisationConstants.WORKFLOW_FUNCTIONS));
        }
        Collections.sort(functions);
        JComboBox function = new JComboBox(functions);
        function.setRenderer(renderer);
        function.setEditable(true);
        TableCellEditor functionEditor = new DefaultCellEditor(function);
        column = tab.getColumnModel().getColumn(2);
        column.setCellRenderer(renderer);
        column.setCellEditor(functionEditor);
    }

    /*
     * Method called to set custom Allow/Prevent renderer and editor.
     */
    private void setAllowPreventRenderer(JTable tab) {
        // Column 3 holds the Boolean Allow/Prevent value.
        tab.getColumnModel().getColumn(3).setCellRenderer(new RadioButtonRenderer());
        tab.getColumnModel().getColumn(3).setCellEditor(new RadioButtonEditor(new JCheckBox()));
    }

    /**
     * Delete the selected rows from the table. Called via the delete button.
     */
    private void deleteRows() {
        // Table row indices are used directly as positions in the role's authorisation list.
        int[] rows = authorisationsTable.getSelectedRows();
        int rowCount = rows.length;
        // Nothing selected means nothing is deleted.
        if (rows.length == 0) {
            return;
        }
        // If any selected index is out of range the whole deletion is abandoned, not just that
        // row.
        for (int i = 0; i < rowCount; i++) {
            if (!isValidRowSelection(rows[i])) {
                return;
            }
        }
        // create a new vector and add all the objects identified by the
        // indices in this vector
        Vector v = new Vector();
        for (int i = 0; i < rowCount; i++) {
            v.add((SecurityAuthorisation) selectedRole.getAuthorisations().get(rows[i]));
        }
        // remove these objects from list.
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            SecurityAuthorisation auth = (SecurityAuthorisation) e.nextElement();
            selectedRole.getAuthorisations().remove(auth);
        }
    }

    /**
     * Method called to return list of SecurityAuthorisations.
    */
    List getAuthorisations() {
        // Package-level access to the same list that add, delete and validation work on.
        return selectedRole.getAuthorisations();
    }

    /**
     * Initialise the dialog.
     */
    private void initialise() {
        JPanel propertiesPanel = new JPanel();
        // GridBagLayout Constraints.
        StringGridBagLayout grid = new StringGridBagLayout();
        // Applied to every component unless its own constraint string overrides it.
        grid.setDefaultConstraints(defaultConstraints);
        propertiesPanel.setLayout(grid);

        JPanel namePanel = new JPanel();
        namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
        roleIdAttr.setText(selectedRole.getRoleId());
        // An existing role has a non-empty id and its name is locked; a new role has a null or
        // empty id and leaves the field editable for validateFunction and update to read.
        if (selectedRole.getRoleId()!=null && selectedRole.getRoleId().length() > 0) {
            // Can't edit existing role name.
            roleIdAttr.setEnabled(false);
        }
        namePanel.add(new JLabel(headings[ROLE_NAME]));
        namePanel.add(new JLabel(" "));
        namePanel.add(roleIdAttr);
        // Constraints go before the component here and after it on other lines; Container.add
        // passes both forms to the layout as the constraint.
        propertiesPanel.add(roleIdConstraints, namePanel);

        JLabel authsLabel = new JLabel(headings[AUTHORISATIONS]);
        propertiesPanel.add(authsLabel, authsLabelConstraints);

        // Now create dropdown controls
        JPanel p1 = new JPanel();
        JPanel p2 = new JPanel(new BorderLayout());
        JLabel dropdowns = new JLabel(DROPDOWNS);
        designerDropdowns = new JCheckBox(DESIGNER);
        // Default designer one to on.
        designerDropdowns.setSelected(true);
        // Each checkbox rebuilds both dropdown editors when toggled.
        designerDropdowns.addActionListener(new ActionListener() {
            // refresh the dropdown lists when the selection changes.
            public void actionPerformed(ActionEvent ae) {
                refreshDropdownlists();
            }
        });
        runtimeDropdowns = new JCheckBox(RUNTIME);
        runtimeDropdowns.addActionListener(new ActionListener() {
            // refresh the dropdown lists when the selection changes.
            public void actionPerformed(ActionEvent ae) {
                refreshDropdownlists();
            }
        });
        workflowDropdowns = new JCheckBox(WORKFLOW);
        // The workflow checkbox can only be used when the server properties report the feature
        // licensed.
        workflowDropdowns.setEnabled(DesignerApplet.APPLET.getServerProperties().isProductFeatureLicensed(4));
        workflowDropdowns.addActionListener(new ActionListener() {
            // refresh the dropdown lists when the selection changes.
            public void actionPerformed(ActionEvent ae) {
                refreshDropdownlists();
            }
        });
        p1.add(dropdowns);
        p1.add(designerDropdowns);
        p1.add(runtimeDropdowns);
        p1.add(workflowDropdowns);
        // Placing p1 on the east side right-aligns the checkboxes within their grid cell.
        p2.add(p1, BorderLayout.EAST);
        propertiesPanel.add(dropdownsConstraints, p2);

        authorisationsModel = new SecurityRoleValuesModel(this);
        authorisationsTable = new JTable(authorisationsModel);
        // Widths are set by column index, so the model must already expose its columns.
        setFieldsPanelColumnWidths(authorisationsTable);
        JScrollPane scrollpane = new JScrollPane(authorisationsTable);
        // Row height is fixed from the tallest cell; the add handler repeats this when the first
        // row appears.
        JTableUtil.setFixedHeightToTallestCell(authorisationsTable, 1.0d, null);

        // Set custom renderer and editor for dropdown choice
        setDropdownRenderers(authorisationsTable);
        // Set custom renderer and editor for Allow/Prevent column
        setAllowPreventRenderer(authorisationsTable);
        
        authorisationsTable.setPreferredScrollableViewportSize(new java.awt.Dimension(600, 280));
        scrollpane.setMinimumSize(new java.awt.Dimension(600, 280));
        propertiesPanel.add(authsConstraints, scrollpane);

        // Buttons.
        JButton addButton = new JButton("Add new line");
        addButton.addActionListener(this);
        // In read-only mode add, delete and save are disabled, leaving only Cancel usable.
        addButton.setEnabled(!this.dialog.isRolesReadOnly());
        JButton deleteButton = new JButton("Delete line(s)");
        deleteButton.addActionListener(this);
        deleteButton.setEnabled(!this.dialog.isRolesReadOnly());
        JButton OKButton = new JButton("Save");
        OKButton.addActionListener(this);
        OKButton.setEnabled(!this.dialog.isRolesReadOnly());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        // Make sure that the size of the button is fixed to the size needed for the text.
        Vector buttons = new Vector(4);
        buttons.add(addButton);
        buttons.add(deleteButton);
        buttons.add(OKButton);
        buttons.add(cancelButton);
        // The vector exists only to size the four buttons alike and is emptied straight after.
        DesignerHelper.equalizeComponentSizes(buttons);
        buttons.removeAllElements();
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(addButton);
        buttonsPanel.add(deleteButton);
        buttonsPanel.add(OKButton);
        buttonsPanel.add(cancelButton);
        propertiesPanel.add(buttonConstraints, buttonsPanel);

        
        this.setContentPane(propertiesPanel);

        this.setModal(true);
        this.setTitle("Security role maintenance");
        this.setSize(700, 520);
        this.setLocation(350, 150);
        // Shown last, once every component and listener is in place.
        this.setVisible(true);
    }

    /**
     * The selected rows are as expected: not -1 and not out of range.
     */
    private boolean isValidRowSelection(int row) {
        // -1 is returned when nothing is selected
        if ((row == -1) | (row >= selectedRole.getAuthorisations().size())) {
            return false;
        }
        return true;
    }

    /**
     * Method to return true if changing the role name to roleId
     * would create a duplicate role name, false otherwise.
     * We check the roles name vector contained in the SecurityMaintenace dialog,
     * to determine if this new name addition would result in duplicates.
     * @return boolean Returns true if name addition would result in duplicates. False otherwise.
     */
    public boolean roleAlreadyExists(String roleId) {

        // Names are compared in upper case, matching the upper-casing in update, so "admin"
        // collides with an existing "ADMIN"; the error message is shown here before returning.
        if (dialog.getRoles().contains(roleId.toUpperCase())) {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Role $ already exists", roleId);
            return true;
        }
        return false;
    }

    /**
     * Set up a JTable to have the column widths configured for the new field dialog.
     *
     * @param table The table for which the column widths should be set
     */
    private void setFieldsPanelColumnWidths(JTable table) {
        // Preferred widths by column index are Type 160, Name 110, Function 80 and Allow/Prevent
        // 130, which totals 480 for the first four; any further column gets 20.
        for (int i = 0; i < SecurityRoleValuesModel.NUM_FIELDS_LIST_VIEW; i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            if (i == 1) { //Name
                col.setPreferredWidth(110);
            }
            else if (i == 0) { //Type
                col.setPreferredWidth(160);
            }
            else if (i == 2) { //Function
                col.setPreferredWidth(80);
            }
            else if (i == 3) { //Allow/Prevent.
                col.setPreferredWidth(130);
            }
            else {
                col.setPreferredWidth(20);
            }
        }
    }

    /**
     * Method called when save pressed to update server.
     */
    private void update() {
        // Only a new role takes its id from the text field, upper-cased, and the parent list is
        // told the new name; an existing role keeps its id because its field is disabled.
        if (selectedRole.getRoleId() == null || selectedRole.getRoleId().length() == 0) {
            // must be a new role name, update role with name added to dialog
            selectedRole.setRoleId(roleIdAttr.getText().toUpperCase());
             // Update the display in the dialog to uppercase
            dialog.updateDisplayWithNewRole(selectedRole.getRoleId());
        }
        // The command carries the session id and the whole role object under UPDATE_ROLE.
        SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("UPDATE_ROLE", selectedRole);
        ServerCommander.Instance().callServer(clientCommand);
    }

    /*
    * method called to validate that all info entered is correct. If not
    * can't save changes.
    */
    private boolean validateFunction() {
        // Name checks run only for a new role, in order: mandatory, not a duplicate, at most 200
        // characters.
        if (selectedRole.getRoleId() == null || selectedRole.getRoleId().length() == 0) {
            if (!DesignerFunctionFrame.checkMandatoryField(headings[ROLE_NAME],
                    roleIdAttr)) {
                return false;
            }
            if (roleAlreadyExists(roleIdAttr.getText())) {
                return false;
            }
            // Check length
            if (!DesignerFunctionFrame.checkLength(headings[ROLE_NAME],
                    roleIdAttr.getText(),
                    200)) {
                return false;
            }
        }

        SecurityAuthorisation auth;
        // i counts rows alongside the iterator so a failing row can be selected in the table.
        int i = 0;
        Iterator iter = selectedRole.getAuthorisations().iterator();
        while (iter.hasNext()) {
            auth = (SecurityAuthorisation) iter.next();
            // Each row is checked for a blank Type, then Name, then Function; the first failure
            // shows a message, selects that row and stops validation.
            if (StringUtil.isStringNullOrEmpty(auth.getType())) {
                DesignerHelper.displayErrorMessage(null, "Type cannot be left blank");
                authorisationsTable.getSelectionModel().setSelectionInterval(i, i);
                return false;
            }
            else if (StringUtil.isStringNullOrEmpty(auth.getName())) {
                DesignerHelper.displayErrorMessage(null, "Name cannot be left blank");
                authorisationsTable.getSelectionModel().setSelectionInterval(i, i);
                return false;
            }
            else if (StringUtil.isStringNullOrEmpty(auth.getFunction())) {
                DesignerHelper.displayErrorMessage(null, "Function cannot be left blank");
                authorisationsTable.getSelectionModel().setSelectionInterval(i, i);
                return false;
            }

            // Check lengths
            if (!DesignerFunctionFrame.checkLength(SecurityRoleValuesModel.columnHeaders[1],
                    auth.getName(),
                    200)) {
                authorisationsTable.getSelectionModel().setSelectionInterval(i, i);
                return false;
            }
            if (!DesignerFunctionFrame.checkLength(SecurityRoleValuesModel.columnHeaders[0],
                    auth.getType(),
                    200)) {
                authorisationsTable.getSelectionModel().setSelectionInterval(i, i);
                return false;
            }
            if (!DesignerFunctionFrame.checkLength(SecurityRoleValuesModel.columnHeaders[2],
                    auth.getFunction(),
                    200)) {
                authorisationsTable.getSelectionModel().setSelectionInterval(i, i);
                return false;
            }
            i++;
        }
        return true;
    }

    /*
     * Method called to refresh the dropdown lists for the table allowing
     * for formatting changes for different product dropdowns > 1 being present.
     */
    private void refreshDropdownlists() {
        // stop editing before continuing as un-committed changes could be lost.
        TableCellEditor tce = authorisationsTable.getCellEditor();
        // Commits the open cell before its editor is replaced, so the typed value is kept.
        if (tce != null) {
            tce.stopCellEditing();
        }
        // re-set the dropdowns.
        setDropdownRenderers(authorisationsTable);
        // to refresh the display.
        authorisationsModel.fireTableDataChanged();
    }
}
