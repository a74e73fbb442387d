package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.server.FunctionCommand;
import com.evvalio.ufs.kernel.UserFunction;
import com.evvalio.ufs.kernel.UserFunctionParameter;
import com.evvalio.ufs.utility.DateFormat;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * This dialog allows you to maintain the information about a user function. That is, the function name, description, the
 * parameters (along with their types and descriptions) and return type. A function can be changed and added
 * to any time.
 */

public class FunctionMaintenanceDialog extends ModalDialog implements ActionListener {
    DesignerApplet applet;
    // The function on which work is to be performed when the command completes
    private UserFunction selectedFunction;
    //The temporary function being worked on. This is a clone of the selectedFunction, and is only commited when the
    // user presses Save
    private UserFunction workingFunction;
    // The parent dialog, used to update the selected function.
    private FunctionSelectionDialog dialog;
    // Flag to indicate whether the dialog is read only.
    private boolean readOnly;
    /**
     * Function name.
     */
    private JTextField functionNameAttr = new JTextField(12);
    /**
     * Function Description.
     */
    private JTextField descriptionAttr = new JTextField(12);
    /**
     * Return type.
     */
    private JComboBox returnTypeAttr;
    /**
     * The underlying table model for the parameters information.
     */
    private FunctionParametersValuesModel functionParametersModel;
    /**
     * The table used to display the list of parameters.
     */
    private JTable functionParametersTable;
    /**
     * The java class name that implements the function.
     */
    private JTextField classNameAttr = new JTextField(25);
    /**
     * Flag indicating whether the function calls an EJB
     */
    private JCheckBox ejbFlagAttr = new JCheckBox();
    /**
     * JNDI lookup name of the EJB called by the function.
     */
    private JTextField jndiLookupNameAttr = new JTextField(12);
    // Flag to indicate whether dealing with new function or changed function.
    private boolean newFunction;
    /**
     * Flag used to indicate that the parameters in a function have changed, so when Save is pressed, the list display
     * must be updated.
     */
    private boolean parametersChanged;
    // Holds original name of function before editing, used to update display when Save is pressed.
    private String originalName;
    // Each of the fields that make up the function
    public final static int FUNCTION_NAME = 0;
    public final static int DESCRIPTION = 1;
    public final static int CREATED_USER = 2;
    public final static int CREATED_DATE = 3;
    public final static int UPDATED_USER = 4;
    public final static int UPDATED_DATE = 5;
    public final static int RETURN_TYPE = 6;
    public final static int PARAMETERS = 7;
    public final static int CLASS_NAME = 8;
    public final static int EJB_FLAG = 9;
    public final static int JNDI_LOOKUP_NAME = 10;
    // The screen labels (headings)
    public final static String[] headings =
        {"Function name:","Description:","Created by:","on:","Last updated by:","on:","Return type:","Parameters:",
         "Implementing Java class:","Function calls an EJB:","JNDI lookup name:"};
    public final static String defaultConstraints = "weightx=0,weighty=0";
    public final static String insets = ",insets=[4,4,4,4]";
    public final static String functionNameLabelConstraints =
        "gridx=0,gridy=0,ipadx=20,anchor=WEST" + insets;
    public final static String functionNameConstraints =
        "gridx=1,gridy=0,ipadx=20,gridwidth=2,fill=HORIZONTAL,anchor=WEST" + insets;
    public final static String descriptionLabelConstraints =
        "gridx=0,gridy=1,ipadx=20,anchor=WEST" + insets;
    public final static String descriptionConstraints =
        "gridx=1,gridy=1,ipadx=20,gridwidth=3,fill=HORIZONTAL,anchor=WEST" + insets;
    public final static String classNameLabelConstraints =
        "gridx=0,gridy=2,ipadx=20,anchor=WEST" + insets;
    public final static String classNameConstraints =
        "gridx=1,gridy=2,ipadx=20,gridwidth=3,fill=HORIZONTAL,anchor=WEST" + insets;
    public final static String returnTypeLabelConstraints =
        "gridx=0,gridy=3,ipadx=20,anchor=WEST" + insets;
    public final static String returnTypeConstraints =
        "gridx=1,gridy=3,ipadx=20,anchor=WEST" + insets;
    public final static String ejbFlagLabelConstraints =
        "gridx=0,gridy=4,ipadx=20,anchor=WEST" + insets;
    public final static String ejbFlagConstraints =
        "gridx=1,gridy=4,ipadx=20,anchor=WEST" + insets;
    public final static String jndiLookupNameLabelConstraints =
        "gridx=2,gridy=4,ipadx=20,anchor=WEST" + insets;
    public final static String jndiLookupNameConstraints =
        "gridx=3,gridy=4,ipadx=20,gridwidth=1,fill=HORIZONTAL,anchor=WEST" + insets;
    public final static String parametersLabelConstraints =
        "gridx=0,gridy=5,ipadx=20,anchor=WEST" + insets;
    public final static String parametersConstraints =
        "gridx=0,gridy=6,gridwidth=4,fill=HORIZONTAL,ipadx=20,anchor=WEST" + insets;
    public final static String buttonConstraints =
        "gridx=0,gridy=7,gridwidth=4,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST" + insets;

    /**
     * Constructor
     *
     * @param ownerDlg The owner (parent) dialog.
     * @param applet DesignerApplet
     * @param dialog FunctionSelectionDialog
     * @param selectedFunction Function
     * @param readOnly <code>true</code> for read only <code>false</code> otherwise
     */
    public FunctionMaintenanceDialog(Dialog ownerDlg, DesignerApplet applet,
                                     FunctionSelectionDialog dialog, UserFunction selectedFunction, boolean readOnly) {
        super(ownerDlg);
        this.selectedFunction = selectedFunction;
        // Edits go to a clone, so Cancel leaves selectedFunction unchanged. Only update(), run
        // after a successful Save, copies values back.
        this.workingFunction = (UserFunction)selectedFunction.clone();
        this.applet = applet;
        this.dialog = dialog;
        this.readOnly = readOnly;
        // A new function has no name yet, so originalName stays null. update() then passes "NEW"
        // to the display instead.
        if (selectedFunction.getFunctionName() != null)
            this.originalName = selectedFunction.buildDisplayName();
        initialise();
    }

    /** Handle button events
     *
     * @param e <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent e) {
        // Every button on this dialog is a JButton with this dialog as its listener, so the cast
        // holds for all four commands.
        JButton button = (JButton)e.getSource();

        // Handle button presses
        if (button.getActionCommand().equals("Add new line")) {
            workingFunction.addFunctionParameter();
            parametersChanged = true;
            functionParametersModel.fireTableDataChanged();
        } else if (button.getActionCommand().equals("Delete line(s)")) {
            // deleteRows() sets parametersChanged itself, and only when it actually removes
            // something.
            deleteRows();
            functionParametersModel.fireTableDataChanged();
        }

        // Break out of this screen
        if (button.getActionCommand().equals("Cancel"))
            close();
            // Commit changes to the function
        else if (button.getActionCommand().equals("Save")) {
            // Any cell still being edited is committed to the model first. Without this, the last
            // typed value would be missed by validation and by the save.
            DesignerFunctionFrame.stopTableEdit(functionParametersTable);
            // validateFunction() must run before update(), because it is what sets newFunction.
            if (validateFunction()) {
                close();
                update();
            }
        }
    }

    /**
     * Build the parameters field type combo boxes for a given table.
     *
     * @param tab JTable
     */
    private void buildFieldsComboBoxes(JTable tab) {
        ComboTableCellRenderer renderer = new ComboTableCellRenderer();

        // Build combo box for the type column
        JComboBox types = new JComboBox(UserFunction.SUPPORTED_PARAMETER_TYPES);
        types.setRenderer(renderer);
        // The type combo is editable, so a type not in SUPPORTED_PARAMETER_TYPES can be typed in.
        types.setEditable(true);
        TableCellEditor fieldTypeEditor = new DefaultCellEditor(types);

        // Column 1 is FunctionParametersValuesModel.TYPE; if the columns are reordered, this index
        // must change with them.
        TableColumn column = tab.getColumnModel().getColumn(1);
        column.setCellRenderer(renderer);
        column.setCellEditor(fieldTypeEditor);
    }

    /**
     * Delete the selected rows. Nothing is deleted if no rows are selected or any selection is invalid.
     */
    private void deleteRows() {
        int[] rows = functionParametersTable.getSelectedRows();
        int rowCount = rows.length;
        // Deletion is all or nothing: one invalid index among the selected rows cancels the whole
        // delete.
        if (rows.length == 0) return;
        for (int i = 0; i < rowCount; i++) {
            if (!isValidRowSelection(rows[i])) return;
        }

        parametersChanged = true;

        // The selected parameters are collected before deletion, as removing by index would shift
        // the positions of the remaining rows.
        Vector v = new Vector();
        for (int i = 0; i < rowCount; i++)
            v.add((UserFunctionParameter)workingFunction.getFunctionParameters().get(rows[i]));

        // Loop through and delete each entry that is selected.
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            UserFunctionParameter parm = (UserFunctionParameter)e.nextElement();
            // Removal is by element rather than by index, so the order of removals does not
            // matter.
            workingFunction.getFunctionParameters().remove(parm);
        }

        // Put the rows that are still around back in order.
        resequenceParameters();
    }

    /**
     * Check to see if a function with the selected name already exists.
     *
     * @return <code>true</code> if function already exists, <code>false</code> otherwise.
     */
    private boolean functionAlreadyExists() {
        Enumeration e = dialog.getFunctions().elements();
        while (e.hasMoreElements()) {
            UserFunction func = (UserFunction)e.nextElement();
            // Ignore the function that is currently being edited, as it always matches its own name.
            if (func.buildDisplayName().equalsIgnoreCase(functionNameAttr.getText()) &&
                func != selectedFunction)
                return true;
        }
        return false;
    }

    /**
     * Return the paramaters in the changed function
     *
     * @return Vector List of UserFunctionParameter objects
     */
    Vector getParameters() {
        // The table model is built from this Vector at construction, and add, delete and
        // resequence all work on workingFunction's list.
        return workingFunction.getFunctionParameters();
    }

    /**
     * Initialises the dialog, creating the panel containing the function attributes and its parameter lines.
     */
    private void initialise() {
        JPanel propertiesPanel = new JPanel();
        StringGridBagLayout grid = new StringGridBagLayout();
        grid.setDefaultConstraints(defaultConstraints);
        propertiesPanel.setLayout(grid);

        // Function Name
        functionNameAttr.setText(workingFunction.getFunctionName());
        // The name can be set only while it is empty. Once a function exists, the field is locked
        // and the name cannot be changed here.
        if (workingFunction.getFunctionName() != null && workingFunction.getFunctionName().length() > 0) {
            functionNameAttr.setEnabled(false);
        }
        JLabel functionNameLabel = new JLabel(headings[0]);
        propertiesPanel.add(functionNameLabelConstraints,functionNameLabel);
        propertiesPanel.add(functionNameConstraints,functionNameAttr);
        // Description
        descriptionAttr.setText(workingFunction.getFunctionDescription());
        JLabel descriptionLabel = new JLabel(headings[1]);
        propertiesPanel.add(descriptionLabelConstraints,descriptionLabel);
        propertiesPanel.add(descriptionConstraints,descriptionAttr);

        // Implementing class name
        classNameAttr.setText(workingFunction.getClassname());
        JLabel classNameLabel = new JLabel(headings[8]);
        propertiesPanel.add(classNameLabelConstraints,classNameLabel);
        propertiesPanel.add(classNameConstraints,classNameAttr);
        
        // Return type
        JLabel returnTypeLabel = new JLabel(headings[6]);
        propertiesPanel.add(returnTypeLabelConstraints,returnTypeLabel);
        // This combo is not editable, so setSelectedItem with a value missing from the list leaves
        // the current selection as it was.
        returnTypeAttr = new JComboBox(UserFunction.SUPPORTED_PARAMETER_TYPES);
        returnTypeAttr.setSelectedItem(workingFunction.getReturnType());
        propertiesPanel.add(returnTypeConstraints,returnTypeAttr);

        JLabel ejbFlagLabel = new JLabel(headings[9]);
        propertiesPanel.add(ejbFlagLabelConstraints,ejbFlagLabel);
        ejbFlagAttr.setSelected(workingFunction.isEjbFlag());
        ejbFlagAttr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jndiLookupNameAttr.setEnabled(ejbFlagAttr.isSelected());
            }
        });
        propertiesPanel.add(ejbFlagConstraints,ejbFlagAttr);
        // The checkbox is disabled, so the EJB flag stays at its loaded value and the listener
        // above only keeps the JNDI field in step with it.
        ejbFlagAttr.setEnabled(false);

        jndiLookupNameAttr.setText(workingFunction.getJndi());
        JLabel jndiLookupNameLabel = new JLabel(headings[10]);
        // The JNDI name can be edited only while the EJB flag is set.
        jndiLookupNameAttr.setEnabled(workingFunction.isEjbFlag());
        propertiesPanel.add(jndiLookupNameLabelConstraints,jndiLookupNameLabel);
        propertiesPanel.add(jndiLookupNameConstraints,jndiLookupNameAttr);

        // Parameters
        JLabel parmsLabel = new JLabel(headings[7]);
        propertiesPanel.add(parmsLabel,parametersLabelConstraints);
        // Create the model
        functionParametersModel = new FunctionParametersValuesModel(this);
        // Build table around the model
        functionParametersTable = new JTable(functionParametersModel);
        // Set the column widths
        setFieldsPanelColumnWidths(functionParametersTable);
        JScrollPane scrollpane = new JScrollPane(functionParametersTable);
        // The table asks for a 500 x 230 viewport, and the scroll pane's minimum size below
        // matches it, so the grid keeps at least that size.
        functionParametersTable.setPreferredScrollableViewportSize(new Dimension(500,230));
        buildFieldsComboBoxes(functionParametersTable);
        // Set the table size
        scrollpane.setMinimumSize(new Dimension(500,230));
        buildFieldsComboBoxes(functionParametersTable);

        propertiesPanel.add(parametersConstraints,scrollpane);

        JButton addButton = new JButton("Add new line");
        addButton.addActionListener(this);
        JButton deleteButton = new JButton("Delete line(s)");
        deleteButton.addActionListener(this);
        JButton OKButton = new JButton("Save");
        OKButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        // Disable buttons if read only is indicated
        if (readOnly)
            OKButton.setEnabled(false);

        Vector buttons = new Vector(4);
        buttons.add(addButton);
        buttons.add(deleteButton);
        buttons.add(OKButton);
        buttons.add(cancelButton);
        // Sizes are equalised across all four buttons before they are placed. The temporary Vector
        // is then emptied, as it is not needed again.
        DesignerHelper.equalizeComponentSizes(buttons);
        buttons.removeAllElements();

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(addButton);
        buttonsPanel.add(deleteButton);
        buttonsPanel.add(OKButton);
        buttonsPanel.add(cancelButton);
        propertiesPanel.add(buttonConstraints,buttonsPanel);

        this.setContentPane(propertiesPanel);
        this.setTitle("Function maintenance");
        this.setSize(650,500);
        this.positionRelativeToOwner();
        // Showing the dialog is the last step of construction, so every component and the table
        // model must exist before this line.
        this.setVisible(true);
    }

    /**
     * Return the parametersChanged flag, which indicates whether the parameters have changed. This means the display
     * must be updated to either add the changed function or remove the old one.
     *
     * @return <code>true</code> if the parameters have changed, <code>false</code> if they have not
     */
    public boolean isParametersChanged() {
        return parametersChanged;
    }

    /**
     * Verifies that the selected row is a valid selection
     *
     * @param row The row being checked
     * @return <code>true</code> if it is a valid row, <code>false</code> otherwise.
     */
    private boolean isValidRowSelection(int row) {
        // Row -1 is what JTable reports for no selection. An index at or past the parameter count
        // is also rejected.
        if (row == -1 | row >= workingFunction.getFunctionParameters().size()) return false;
        return true;
    }

    /**
     * Function parameters are sequenced starting from 1 to the total number of entries. This method puts
     * the sequence numbers in order. This is needed when parameters are deleted.
     */
    private void resequenceParameters() {
        // Sequence numbers are reassigned 1..n in the current list order. For example, deleting
        // row 2 of 1,2,3 leaves 1,2.
        int seq = 1;
        Enumeration e = workingFunction.getFunctionParameters().elements();
        while (e.hasMoreElements()) {
            UserFunctionParameter parm = (UserFunctionParameter)e.nextElement();
            parm.setParameterSequence(seq);
            seq++;
        }
        // Make sure the list is in order.
        Collections.sort(workingFunction.getFunctionParameters());
    }

    /**
     * Set the preferred column widths of the parameters table.
     *
     * @param table
     */
    private void setFieldsPanelColumnWidths(JTable table) {
        // Run through & set column sizes
        int i = 0;
        // Column indexes run from 0 to NUM_FIELDS_LIST_VIEW - 1, which must match the model's
        // column count.
        while (i < FunctionParametersValuesModel.NUM_FIELDS_LIST_VIEW) {
            // Build column objects
            TableColumn col = table.getColumnModel().getColumn(i);

            // Set the column widths; sequence and type are small.
            if (i == FunctionParametersValuesModel.SEQUENCE)
                col.setPreferredWidth(50);
            else if (i == FunctionParametersValuesModel.TYPE)
                col.setPreferredWidth(50);
            else if (i == FunctionParametersValuesModel.DESCRIPTION)
                col.setPreferredWidth(300);
            else
                col.setPreferredWidth(30);
            i++;
        }
    }

    /**
     * Sets <code>parametersChanged</code> flag, which indicates whether or not the dialog's table model has been
     * updated.
     *
     * @param newParametersChanged <code>true</code> if the parameters base have been updated,
     * <code>false</code> otherwise
     */
    public void setParametersChanged(boolean newParametersChanged) {
        parametersChanged = newParametersChanged;
    }

    /**
     * Update function details from the dialog
     */
    private void update() {

        // Copy the changed function's parameters back into the selected function
        selectedFunction.setParameters(workingFunction.getFunctionParameters());
        // The working copy's high used sequence is carried over together with its parameters.
        selectedFunction.setHighUsedSequence(workingFunction.getHighUsedSequence());
        selectedFunction.setReturnType((String)returnTypeAttr.getSelectedItem());
        selectedFunction.setFunctionDescription(descriptionAttr.getText());
        // Set the name, class name and ejb attributes
        selectedFunction.setFunctionName(functionNameAttr.getText().trim());
        // The name and class name are trimmed before being stored. The description and JNDI name
        // are stored exactly as typed.
        selectedFunction.setClassname(classNameAttr.getText().trim());
        selectedFunction.setEjbFlag(ejbFlagAttr.isSelected());
        selectedFunction.setJndi(jndiLookupNameAttr.getText());

        // newFunction is set only by validateFunction(), which is why update() is called only
        // after it has succeeded.
        if (newFunction) {
            // New function: add it to the display and set the creation attributes.
            selectedFunction.setFunctionName(functionNameAttr.getText().trim());
            // A new function is added to the list display under the key "NEW". Its created date
            // and user are set after that.
            dialog.updateDisplayWithNewFunction(selectedFunction, "NEW");
            selectedFunction.setCreatedDate(DateFormat.getTodaysDate());
            selectedFunction.setCreatedUser(ServerCommander.Instance().getUserId());
        }
        else {
            // Existing function: only the last updated attributes are set.
            if (parametersChanged)
                dialog.updateDisplayWithNewFunction(selectedFunction, originalName);

            selectedFunction.setLastUpdatedDate(DateFormat.getTodaysDate());
            selectedFunction.setLastUpdatedUser(ServerCommander.Instance().getUserId());
        }

        // Send the function to the server to be saved
        FunctionCommand clientCommand = new FunctionCommand(ServerCommander.Instance().getSessionId());
        // The whole function is sent with the "SAVE" command once all local fields have been set.
        clientCommand.addParameter("SAVE", selectedFunction);
        ServerCommander.Instance().callServer(clientCommand);
    }

    /**
     * Perform validation on the function.
     *
     * @return <code>true</code> if OK, <code>false</code> if anything is wrong
     */
    private boolean validateFunction() {
        // Perform these checks when a new function is created
        if (workingFunction.getFunctionName() == null || workingFunction.getFunctionName().trim().length() == 0) {
            // A function counts as new when the working copy has no name, or a blank one. The flag
            // stays true even if a later check fails.
            newFunction = true;
            if (!DesignerFunctionFrame.checkMandatoryField(FunctionMaintenanceDialog.headings[FunctionMaintenanceDialog.FUNCTION_NAME],
                                             functionNameAttr))
                return false;
            // Ensure Return type is selected
            if (returnTypeAttr.getSelectedIndex() == -1) {
                DesignerHelper.displaySubstitutableErrorMessage(null, "Field $ is required",
                                     headings[RETURN_TYPE]);
                return false;
            }

            // The 50-character limit applies only to new functions, because existing names cannot
            // be edited.
            if (!DesignerFunctionFrame.checkLength(FunctionMaintenanceDialog.headings[FunctionMaintenanceDialog.FUNCTION_NAME],
                                 functionNameAttr.getText(),
                                 50))
                return false;

            // The name is trimmed and lower-cased before the duplicate check. For example, "
            // MyFunc " becomes "myfunc".
            functionNameAttr.setText(functionNameAttr.getText().trim().toLowerCase());
            workingFunction.setFunctionName(functionNameAttr.getText().trim().toLowerCase());

        }
        // More validation
        if (!DesignerFunctionFrame.checkMandatoryField(FunctionMaintenanceDialog.headings[FunctionMaintenanceDialog.CLASS_NAME],
                                 classNameAttr))
            return false;
        // The JNDI name is required, and limited to 2000 characters, only when the EJB flag is
        // set.
        if (ejbFlagAttr.isSelected()) {
            if (!DesignerFunctionFrame.checkMandatoryField(FunctionMaintenanceDialog.headings[FunctionMaintenanceDialog.JNDI_LOOKUP_NAME],
                                     jndiLookupNameAttr))
                return false;
        
            if (!DesignerFunctionFrame.checkLength(FunctionMaintenanceDialog.headings[FunctionMaintenanceDialog.JNDI_LOOKUP_NAME],
                                 jndiLookupNameAttr.getText(),
                                 2000))
                return false;
        }
        
        if (!DesignerFunctionFrame.checkLength(FunctionMaintenanceDialog.headings[FunctionMaintenanceDialog.CLASS_NAME],
                                 classNameAttr.getText(),
                                 2000))
            return false;
        if (!DesignerFunctionFrame.checkLength(FunctionMaintenanceDialog.headings[FunctionMaintenanceDialog.DESCRIPTION],
                                      descriptionAttr.getText(),
                                      2000))
            return false;


        // Check each row
        Enumeration e = workingFunction.getFunctionParameters().elements();
        // The counter and the enumeration advance together, so i is the table row of parm.
        for (int i = 0; i < workingFunction.getFunctionParameters().size(); i++) {
            UserFunctionParameter parm = (UserFunctionParameter)e.nextElement();
            // Ensure a parameter type has been entered
            if (parm.getParameterType() == null || parm.getParameterType().length() == 0) {
                // The offending row is selected so the user can see which parameter needs a type.
                functionParametersTable.getSelectionModel().setSelectionInterval(i, i);
                DesignerHelper.displaySubstitutableErrorMessage(null,
                                     "Must supply a value for $", FunctionParametersValuesModel.columnHeaders[FunctionParametersValuesModel.TYPE]);
                return false;
            }
            // While we're at it, check the description length
            if (!DesignerFunctionFrame.checkLength(FunctionParametersValuesModel.columnHeaders[FunctionParametersValuesModel.DESCRIPTION],
                                     parm.getParameterDescription(),
                                     2000))
                return false;
        }

        // Check that this function name does not already exist
        if (functionAlreadyExists()) {
            // The message shows the name after lower-casing, for new functions.
            DesignerHelper.displaySubstitutableErrorMessage(null, "Function $ already exists",
                                 functionNameAttr.getText());
            return false;
        }

        // Ensure the descriptions aren't too long
        int i = 0;
        Enumeration e1 = workingFunction.getFunctionParameters().elements();
        while (e1.hasMoreElements()) {
            UserFunctionParameter parm = (UserFunctionParameter)e1.nextElement();
            if (!DesignerFunctionFrame.checkLength(FunctionParametersValuesModel.columnHeaders[FunctionParametersValuesModel.DESCRIPTION],
                                     parm.getParameterDescription(),
                                     2000)) {
                // The row whose description is too long is selected.
                functionParametersTable.getSelectionModel().setSelectionInterval(i, i);
                return false;
            }
            i++;
        }

        // If new function, check if the current user can create this function
        if (newFunction) {
            FunctionCommand clientCommand = new FunctionCommand(ServerCommander.Instance().getSessionId());
            // The server receives the name in upper case and must answer exactly "OK". A null or
            // any other response blocks the save.
            clientCommand.addParameter("CHECK_CREATE_ACCESS", workingFunction.getFunctionName().toUpperCase());
            String response = (String)ServerCommander.Instance().callServer(clientCommand);
            if (response == null || !response.equals("OK"))
                return false;
        }

        return true;
    }
}
