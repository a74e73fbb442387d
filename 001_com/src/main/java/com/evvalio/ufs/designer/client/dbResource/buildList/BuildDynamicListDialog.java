/*
 * Wizard that creates a dynamic list from a database source. Three pages are registered in order
 * (list name, WHERE-clause fields, displayed fields), and the constructor shows the dialog once
 * they are set up. On Finish the name is checked and authorised with the server, a DynamicList is
 * assembled with SELECT and WHERE text built from the two field selections, and the list is
 * created on the server and opened in the designer. The replaceList flag carries the name check's
 * outcome into the later choice of whether to add the name to the store.
 */
package com.evvalio.ufs.designer.client.dbResource.buildList;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.entityTypes.DynamicListEntityType;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListField;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.SourceField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class BuildDynamicListDialog extends Wizard {

    private DBSource source;
    private static final String TITLE = "New Dynamic List Wizard";

    private BuildDynamicListNamePanel namePanel;
    private SelectWhereClauseFieldsPanel whereClause;
    private SelectDatabaseFieldsPanel databaseFields;

    /**
     * Set by validateElementName when the user confirms replacing an existing list, and read after
     * creation so only a new name is added to the dynamic-list store.
     */
    private boolean replaceList = false;

    public BuildDynamicListDialog(DBSource source) {
        super();
        this.source = source;

        this.setTitle(TITLE);
        // The source id is offered as the default list name on the first page.
        this.initialise(source.getSourceId());
        SwingUtil.packAndSetMinimumSize(getDialog());
        getDialog().setLocationRelativeTo(getOwner());
        // Shown last, after the pages are registered and the window is packed and placed.
        showModalDialog();
    }

    private void initialise(String initialListName) {
        // list name entry panel
        namePanel = new BuildDynamicListNamePanel(initialListName);
        registerWizardPanel(namePanel.getPanelDescriptorIdentifier(), namePanel);

        whereClause = new SelectWhereClauseFieldsPanel(source);
        registerWizardPanel(whereClause.getPanelDescriptorIdentifier(), whereClause);

        // table component entry panel
        this.databaseFields = new SelectDatabaseFieldsPanel(source);
        registerWizardPanel(this.databaseFields.getPanelDescriptorIdentifier(), this.databaseFields);

        // Pages follow registration order, so moving a registerWizardPanel call changes the page
        // order.
        sequencePanelsInRegisteredOrder();
        setCurrentPanel(BuildDynamicListNamePanel.IDENTIFIER);
    }

    protected boolean aboutToClose(int code) {
        // Cancel and any other close code are allowed at once. Only Finish runs the build, whose
        // false result is returned when validation, authorisation or a server call fails.
        if (code != FINISH_RETURN_CODE) {
            return true;
        } else {
            return finishWizard();
        }
    }

    private boolean finishWizard() {
        // Validation
        if (this.databaseFields.getSelectedFields().size() == 0) {
            DesignerHelper.displayErrorMessage(null, "You must select at least one field");
             return false;
        }

        return buildDynamicList();
    }

    private boolean buildDynamicList() {
         // The name panel upper-cases the text when its page is validated, so this is normally the
         // upper-case name. If that validation has not run, it is still the source id.
         String listName = namePanel.getEntityName();
         if (!validateElementName(listName)) {
             return false;
         }

         // Check authorisation
        if (!isAuthorised(listName))
            return false;

         // Create the dynamic list
        DynamicList list = new DynamicList(listName);
        // Database id, tables and extra select text are copied from the source; only the column
        // list and WHERE clause are built here.
        list.setDatabaseId(source.getDatabaseId());
        list.setSelectTables(source.getSelectTables());
        list.setSelectOther(source.getSelectOther());

        // SELECT fields and DynamicListFields
        // Fields are added in reverse order of selection
        ArrayList<String> selectedDisplayFields = this.databaseFields.getSelectedFields();
        // Walks the selection from last to first. A name containing a space is bracketed only in
        // the SQL text, while the field map and vector use the bare name. Example: selected [A, B
        // C] gives the select column '[B C], A'.
        for (int i = selectedDisplayFields.size(); i > 0; i--) {
            String fieldName = selectedDisplayFields.get(i - 1);
            SourceField sf = source.getSourceField(fieldName);

            DynamicListField lf = new DynamicListField();
            lf.setListFieldId(fieldName);
            lf.setListFieldType(sf.getSourceFieldType());
            lf.setInput(false);
            lf.setOutput(true);

            list.getListFields().put(fieldName, lf);
            list.getListFieldsVector().add(lf);

            // modify field name
            if (fieldName.indexOf(' ') != -1) {
                fieldName = '[' + fieldName + ']';
            }
            // A null select column is taken to mean no column has been added yet.
            if (list.getSelectColumn() == null) {
                // First select field
                list.setSelectColumn(fieldName);
            }
            else {
                // Subsequent select field
                list.setSelectColumn(list.getSelectColumn() + ", " + fieldName);
            }
        }

        // WHERE fields and DynamicListFields
        ArrayList<String> selectedWhereClauseFields = this.whereClause.getSelectedFields();
        // Also walks from last to first. Each field becomes an input-only list field and a
        // condition of the form name=&&name, with conditions joined by AND. The left side is
        // bracketed if it has a space; the name after && never is. Example: selected [ID, CUST NO]
        // gives '[CUST NO]=&&CUST NO AND ID=&&ID'.
        for (int i = selectedWhereClauseFields.size(); i > 0; i--) {
            String fieldName = selectedWhereClauseFields.get(i - 1);
            SourceField sf = source.getSourceField(fieldName);

            DynamicListField lf = new DynamicListField();
            lf.setListFieldId(fieldName);
            lf.setListFieldType(sf.getSourceFieldType());
            lf.setInput(true);
            lf.setOutput(false);

            list.getListFields().put(fieldName, lf);
            list.getListFieldsVector().add(lf);

            // modify field name
            String replaceableFieldName = fieldName;
            if (replaceableFieldName.indexOf(' ') != -1) {
                replaceableFieldName = '[' + fieldName + ']';
            }
            if (list.getWhereClause() == null) {
                // First where clause
                list.setWhereClause(replaceableFieldName + "=&&" + fieldName);
            }
            else {
                // Subsequent where clause
                list.setWhereClause(list.getWhereClause() + " AND " + replaceableFieldName + "=&&" + fieldName);
            }

        }

        try {
            // Create the dynamic list
            ServerCall.createEntity(
                DynamicListEntityType.makeEntity(list.getListId()),
                null,
                list,
                true
            );
        }
        catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }

        // Defensively close the dynamic list in case it's open
        Entity dynamicListEntity =
            DynamicListEntityType.makeEntity(listName);
        DesignerFunctionFrame.applet.getDesktop().closeFrame(dynamicListEntity);

        DynamicListEntityType dyet =
            DesignerState.inst().entityTypes().getDynamicListEntityType();
        // A replaced list was already found among the existing dynamic list names, so only a new
        // name is added to the store.
        if (!replaceList)
            dyet.addToStore(listName);

        // Make the new dynamic list visible in the browser tree and open it
        try {
            // A failure here comes after the list was created on the server, so false is returned
            // even though the list exists.
            dyet.makeVisibleInTreeAndOpenFrame(dynamicListEntity);
        }
        catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Collects the ids of persistent source fields only, sorted in String natural order, which is
     * case-sensitive: 'Zip' sorts before 'amount'. The vector is sized for all source fields, so
     * its capacity can exceed the number of ids kept.
     */
    public static Vector<String> buildFieldList(DBSource source) {
        Vector<String> fieldNames = new Vector<String>(source.getSourceFields().size());
         Enumeration<SourceField> e = source.getSourceFields().elements();
        while (e.hasMoreElements()) {
            SourceField sf = e.nextElement();
            if (sf.isPersistent())
                fieldNames.add(sf.getSourceFieldId());
        }

        Collections.sort(fieldNames);
        return fieldNames;
    }


    // Check the name for validity
    private boolean validateElementName(String newValue) {
        // Reset on every call so an earlier attempt's answer does not carry over.
        replaceList = false;

        // Check new name is not blank
        if (newValue.length() == 0)  {
            DesignerHelper.displayErrorMessage(null, "Name cannot be blank");
            return false;
        }

        // Check whether the list already exists
        final String[] dynamicListsArray =
            DesignerState.inst().entityTypes().getDynamicListEntityType().getDynamicListNames();
        // The existing-name check runs before the reserved-word and character checks, so the user
        // may confirm a replacement and still have the name rejected.
        boolean listExists = StringArrayUtil.stringArrayContains(
                dynamicListsArray, newValue, true);
        if (listExists) {
            if (!DesignerHelper.displaySubstitutableConfirmationMessage(
                    null,
                    "Replace list $ ?",
                    newValue)
            )
                return false;
            replaceList = true;
        }

        if (DesignerState.inst().isReservedWord(newValue)) {
            DesignerHelper.displaySubstitutableErrorMessage(null, "The name - $ is a reserved word",
                    newValue);
            return false;
        }

        // Check there are no spaces in the name
        int spaces = newValue.indexOf(' ');
        // Spaces are tested separately to give them their own message, though the character loop
        // below would also reject them.
        if (spaces != -1) {
            DesignerHelper.displayErrorMessage(null, "Name is invalid - spaces are not allowed");
            return false;
        }

        // Check the name contains only allowed characters
        for (int i = 0; i < newValue.length(); i++) {
            char ch = newValue.charAt(i);
            // Character.isLetterOrDigit accepts any Unicode letter or digit, not only A-Z and 0-9;
            // apart from those, only the listed symbols pass. Example: 'ORDER-LIST' fails at '-'.
            if (!Character.isLetterOrDigit(ch) &&
                "£$@#?_.".indexOf(ch) == -1) {
                DesignerHelper.displayErrorMessage(null,
                    "Name can contain only alpha characters A-Z, numbers 0-9 and special characters £,$,@,#,?,_");
                return false;
            }
        }

        return true;
    }

    /**
     * Shared helper that sets a field JList to multi-selection and places it in a scroll pane with
     * 5dlu of space above and below. The prototype value makes the list size its cells from that
     * string rather than from the field names it shows.
     */
    public static JPanel wrapFieldList(JList fieldNamesList) {
        fieldNamesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fieldNamesList.setVisibleRowCount(10);
        fieldNamesList.setPrototypeCellValue("MMMMMMMMMMMMMMMMMMMMMMMM");

        FormLayout layout = new FormLayout("pref:grow", "5dlu, pref:grow, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Add the list to a scroller and add it to the panel
        JScrollPane scroll = new JScrollPane(fieldNamesList);
        pb.add(scroll, cc.xy(1, 2));

        return pb.getPanel();
    }

    /**
     * Asks the server whether this session may create a dynamic list with this name. Only an exact
     * 'OK' reply counts; a null or any other reply shows the refusal and returns false.
     */
    private boolean isAuthorised(String listId) {
         SecurityCommand clientCommand = new SecurityCommand(
                 ServerCommander.Instance().getSessionId());

         // Check for authority to create a Dynamic List
         clientCommand.addParameter("CHECK_AUTHORISATION", "");
         clientCommand.addParameter("TYPE", "DESIGNER_DYNAMIC_LIST");
         clientCommand.addParameter("NAME", listId);

         String response =
             (String)ServerCommander.Instance().callServer(clientCommand);
         if (response != null && response.equals("OK"))
             return true;

         DesignerHelper.displaySubstitutableErrorMessage(null,
             "No authority to create $ $",
             "Dynamic list", listId);

         return false;
     }

}
