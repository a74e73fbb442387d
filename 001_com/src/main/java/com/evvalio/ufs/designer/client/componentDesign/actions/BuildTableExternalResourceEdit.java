package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.TablesView;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.mapping.Source;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * 
 * Add the field mappings from the selected fields to the new external
 * resource's source and add the source to the table object.
 * <p>
 * Used when creating a table based external resource based on single or
 * multiple table columns
 * 
 */
public class BuildTableExternalResourceEdit extends AbstractUndoableEdit implements Edit {

  private AbstractEditor editor;
  /**
   * These are full form field names that still include the table column prefix; the prefix is
   * stripped only when a mapping is made.
   */
  private ArrayList fieldsToBeMapped;
  private Source source;
  private TableField tableField;
  private TablesView view;

  public BuildTableExternalResourceEdit(AbstractEditor editor, ArrayList fieldsToBeMapped, Source source,
      TableField tableField, TablesView view) {
    this.editor = editor;
    this.fieldsToBeMapped = fieldsToBeMapped;
    this.source = source;
    this.tableField = tableField;
    this.view = view;
  }

  /**
   * Maps the fields first, then attaches the source to the table; undo reverses both.
   */
  public Object perform() {
    addMappings();
    addSourceToTable();

    return null;
  }

  /**
   * super.undo runs first so that a disallowed undo throws before the mappings or the table
   * change.
   */
  @Override
  public void undo() throws CannotUndoException {
    // This does the UI stuff (hopefully!)
    super.undo();
    // Do my own undo here
    removeMappings();
    removeSourceFromTable();
  }

  @Override
  public void redo() throws CannotRedoException {
    // This does the UI stuff (hopefully!)
    super.redo();
    // Do my own redo here
    addMappings();
    addSourceToTable();
  }

  /**
   * Unlike BuildExternalResourceEdit, there is no check for an existing mapping. Each field is
   * mapped to the source field named without its prefix.
   */
  protected void addMappings() {
    // Add the field mappings
    Iterator iter = fieldsToBeMapped.iterator();
    while (iter.hasNext()) {
      // Get the field name
      String fName = (String) iter.next();
      // Find the field
      StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
      FormField f = comp.getFieldByName(fName);
      // Create the mapping - remove the table column prefix from the field name
      // and use that as the source field name
      f.addMapping(source.getSourceId(), FieldNameUtility.removeTableColumnPrefix(fName), comp.getId());
    }
  }

  private void removeMappings() {
    Iterator iter = fieldsToBeMapped.iterator();
    while (iter.hasNext()) {
      // Get the field name
      String fName = (String) iter.next();
      // Find the field
      StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
      FormField f = comp.getFieldByName(fName);
      f.removeMapping(source, comp.getId());
    }
  }

  private void addSourceToTable() {
    StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
    tableField.setSource(source, comp.getId());
    // The same change code and view are sent on both add and remove, so listeners refresh the
    // table either way.
    Change change = new Change(view, Change.TABLE_FIELD_PROP_CHANGED, tableField);
    editor.notifyChanged(change);
  }

  private void removeSourceFromTable() {
    StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
    // The cast fixes which setSource signature the null argument binds to.
    tableField.setSource((Source) null, comp.getId());
    Change change = new Change(view, Change.TABLE_FIELD_PROP_CHANGED, tableField);
    editor.notifyChanged(change);
  }

  @Override
  public String toString() {
    return "create external resource " + source.getSourceId();
  }

}
