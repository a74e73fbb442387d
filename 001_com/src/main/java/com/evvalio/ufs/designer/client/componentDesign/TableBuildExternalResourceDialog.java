package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.ufs.designer.client.BuildExternalResourceHelper;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.actions.BuildTableExternalResourceEdit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.server.EntityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.EmailSource;
import com.evvalio.ufs.mapping.MQSource;
import com.evvalio.ufs.mapping.PrintSource;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.StoredProcedureSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 *
 * Create an external resource based on a single table on a table object.
 * 
 */
public class TableBuildExternalResourceDialog extends BuildExternalResourceDialog {

  /**
   * The table whose columns supply the candidate fields, and which receives the new source when a
   * business view exists.
   */
  private TableField tableField;

  /**
   * Returns early, after closing, if loading the business view fails or the user declines to go on
   * without one; in those cases nothing is initialised or shown.
   */
  public TableBuildExternalResourceDialog(ComponentEditor componentEditor, TableField tableField) {
    editor = componentEditor;
    component = ((AbstractUFSComponentModel) componentEditor.getModel()).getComponent();
    this.tableField = tableField;

    addWindowCloseListener();
    // Get the business view for the form (if one exists)
    try {
      view = BuildExternalResourceHelper.loadBusinessView(DesignerApplet.APPLET, component);
      // This flag decides later whether the source is added to the view, whether mappings are
      // recorded and whether the table edit is run.
      businessViewExists = view == null ? false : true;
    } catch (FormException e) {
      close();
      return;
    }
    // If no business view exists all fields will be added to the external
    // resource but no field mappings created
    if (!businessViewExists) {
      // Confirm that we want to proceed
      boolean proceed = DesignerHelper
          .displayConfirmationMessage(
              null,
              "No business view exists for this form.  Therefore it will not be possible to add\n"
                  + "the new resource to a view or create field mappings. Continue anyway?");
      if (!proceed) {
        // Close the dialog without creating a resource
        close();
        return;
      }
    }
    // Set up the dialog
    initialise();
    // Display the first dialog (resource name)
    display1();
    // Position the dialog and make it visible
    positionRelativeToOwner();
    setVisible(true);
  }

  /**
   * Offers only named, non-control columns. Button columns are already dropped by
   * getTableColumnFields, and empty or null names are skipped.
   */
  @Override
  protected void buildFieldList() {
    List tableFields = getTableColumnFields(tableField);
    // Collect the names of all non-control table column fields
    fieldNames = new Vector<String>();
    if (tableFields != null) {
      Iterator iter = tableFields.iterator();
      while (iter.hasNext()) {
        FormField ff = (FormField) iter.next();
        if (ff.getFieldName() != null && ff.getFieldName().length() > 0 && !ff.isControlField()) {
          fieldNames.add(ff.getFieldName());
        }
      }
    }
  }

  /**
   * Locks a new entity under the resource name before anything is built. A failed lock, or a
   * failed source constructor, shows the error and returns false.
   */
  @Override
  protected boolean buildResource() {
    // Try to lock the resource entity and create the source
    Entity newResourceEntity = makeEntity(resourceName);
    try {
      ServerCall.lockEntity(newResourceEntity, EntityCommand.LOCK_OP_NONE);
    } catch (ServerRequestException e) {
      DesignerHelper.displayErrorMessage(null, e.getMessage());
      return false;
    }

    // Create the source
    source = null;
    if (resourceType.getTypeName().equals("ET_DATABASE_RESOURCE")) {
      // The "Y" flag marks this database source as a table resource.
      source = new DBSource(resourceName);
      ((DBSource) source).setTableResource("Y");
    } else if (resourceType.getTypeName().equals("ET_EMAIL_RESOURCE")) {
      source = new EmailSource(resourceName);
    } else if (resourceType.getTypeName().equals("ET_MESSAGE_RESOURCE")) {
      source = new MQSource(resourceName);
    } else if (resourceType.getTypeName().equals("ET_CUSTOM_RESOURCE")) {
      try {
        source = new CustomSource(resourceName, resourceImplClassName, null, DesignerApplet.APPLET);
      } catch (FormException e) {
        DesignerHelper.displayErrorMessage(null, e.getMessage());
        releaseResourceLock(newResourceEntity);
        return false;
      }
    } else if (resourceType.getTypeName().equals("ET_PRINT_RESOURCE")) {
      try {
        source = new PrintSource(resourceName, true);
      } catch (FormException e) {
        DesignerHelper.displayErrorMessage(null, e.getMessage());
        releaseResourceLock(newResourceEntity);
        return false;
      }
    } else if (resourceType.getTypeName().equals("ET_STORED_PROCEDURE_RESOURCE")) {
      source = new StoredProcedureSource(resourceName);
    }
    // Add the new external resource to the business view
    if (businessViewExists && !BuildExternalResourceHelper.addSourceToBusinessView(resourceName, view, source)) {
      releaseResourceLock(newResourceEntity);
      return false;
    }
    // Get the fields selected for this resource
    ArrayList fieldsToBeMapped = new ArrayList();
    // Selected entries are screen names that still carry the table column prefix. The source field
    // uses the name without the prefix. The mapping list keeps the full name, because the table
    // edit looks the form field up by that name.
    Object[] selectedFields = fieldNamesList.getSelectedValues();
    for (int i = 0; i < selectedFields.length; i++) {
      String fName = (String) selectedFields[i];
      // Get the field associated with the screen name
      FormField f = component.getFieldByName(fName);
      // Remove the table column prefix from the field name
      String fieldNameWithoutPrefix = FieldNameUtility.removeTableColumnPrefix(fName);
      SourceField sf = source.createSourceFieldFromFormField(f, fieldNameWithoutPrefix);
      source.addSourceField(sf);
      // Add field to list of new field mappings
      if (businessViewExists) {
        fieldsToBeMapped.add(f.getFieldName());
      }
    }
    // Database resource source specific details
    if (resourceType.getTypeName().equals("ET_DATABASE_RESOURCE")) {
      // This must run after the source fields are added, since the where-clause step looks them up
      // by name.
      buildDatabaseResourceExtras();
    }
    // Stored procedure resource specific details
    if (resourceType.getTypeName().equals("ET_STORED_PROCEDURE_RESOURCE")) {
      buildStoredProcedureResourceExtras();
    }
    // Store the source and unlock the entity
    try {
      // Any failure in releasing the lock or storing the source shows the error and returns false,
      // and no mapping edit is performed.
      ServerCall.releaseLock(newResourceEntity);
      resourceType.addEntity(source);
    } catch (ServerRequestException e) {
      DesignerHelper.displayErrorMessage(null, e.getMessage());
      return false;
    }
    // Make field mappings if there are any new ones (and
    // BuildTableExternalResourceEdit
    // will add the source to the table object)
    if (businessViewExists) {
      // Mappings and the table's source are applied through the editor as one undoable edit.
      BuildTableExternalResourceEdit edit = new BuildTableExternalResourceEdit(editor, fieldsToBeMapped, source,
          tableField, editor.getTablesView().getTablesView());
      editor.performEdit(edit);
    }
    return true;
  }

  /**
   * The source must be a DBSource. Both loops walk the selections from last to first. For example,
   * display fields A, B, C give the select column "C, B, A", and where fields X, Y give "Y=&&Y AND
   * X=&&X".
   */
  @Override
  protected void buildDatabaseResourceExtras() {
    DBSource dbSource = (DBSource) source;
    // Set database
    dbSource.setDatabaseId(database);
    // Set select table
    dbSource.setSelectTables(tableName);
    // Set select columns
    for (int i = selectedDisplayFields.length; i > 0; i--) {
      String fieldName = (String) selectedDisplayFields[i - 1];
      // Remove the table column prefix from the field name
      String fieldNameWithoutPrefix = FieldNameUtility.removeTableColumnPrefix(fieldName);
      // A null value means this is the first column, so no separator is added.
      if (dbSource.getSelectColumn() == null) {
        dbSource.setSelectColumn(fieldNameWithoutPrefix);
      } else {
        dbSource.setSelectColumn(dbSource.getSelectColumn() + ", " + fieldNameWithoutPrefix);
      }
    }
    // Set where clause
    for (int i = selectedWhereClauseFields.length; i > 0; i--) {
      String fieldName = (String) selectedWhereClauseFields[i - 1];
      // Remove the table column prefix from the field name
      String fieldNameWithoutPrefix = FieldNameUtility.removeTableColumnPrefix(fieldName);
      SourceField sf = source.getSourceField(fieldNameWithoutPrefix);
      // Every where-clause field becomes mandatory and part of the unique key.
      sf.setMandatory(true);
      sf.setUniqueKey(true);
      if (dbSource.getWhereClause() == null) {
        dbSource.setWhereClause(fieldNameWithoutPrefix + "=&&" + fieldNameWithoutPrefix);
      } else {
        dbSource.setWhereClause(dbSource.getWhereClause() + " AND " + fieldNameWithoutPrefix + "=&&"
            + fieldNameWithoutPrefix);
      }
    }
  }

  /**
   * The where-clause selection is read here because the database step reads it while building. The
   * page is cleared only on success; on failure the current page stays as it is.
   */
  @Override
  protected void handleDisplay2D() {
    selectedWhereClauseFields = whereClauseFieldNamesList.getSelectedValues();
    // Build the resource - if successful display a confirmation message
    if (buildResource()) {
      // Clear dialog
      this.getContentPane().removeAll();
      displayConfirmation();
    }
  }

  /**
   * Skips null entries and BUTTON columns. It returns an empty list, never null.
   */
  private List getTableColumnFields(TableField tf) {
    ArrayList tableFields = new ArrayList();
    TableColumnFieldI[] cols = tf.getTableColumns();
    for (int i = 0; i < cols.length; i++) {
      TableColumnFieldI ff = cols[i];
      if (ff != null && !ff.getDisplayType().equals("BUTTON")) {
        tableFields.add(ff);
      }
    }
    return tableFields;
  }

  /**
   * Only database resources can be built from a table here.
   */
  @Override
  protected boolean isResourceTypeSupported(String resourceType) {
    if (resourceType.equals("ET_DATABASE_RESOURCE")) {
      return true;
    }
    return false;
  }
}
