package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.util.Collection;
import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Populate a table with a columns, 
 * does not create controls !!! just columns
 */
public class AddTableColumnEdit extends AbstractUndoableEdit implements Edit {
  /**
   * Perform and redo differ only in the redo flag. Only redo puts back the texts that undo
   * removed.
   */
  private AddTableColumn    perform;
  private AddTableColumnUndo undo;
  private AddTableColumn    redo;
  
  /*
   * Texts of the columns, keyed by field id.
   * They are saved on undo and restored on redo.
   */
  private HashMap dependentTexts;
 
  
  /**
   * Add columns to a table edit.
   *
   * @param editor the editor to be notified
   * @param srcView the view specifying src view for change notifications.
   */
  public AddTableColumnEdit(AbstractEditor editor,StandaloneUFSComponent component,TableField table, TableColumnFieldI[] columns,
                            Object srcView) {
    this.perform = new AddTableColumn(editor,component,table,columns, srcView,false);
    this.undo    = new AddTableColumnUndo(editor,component,table,columns,srcView);
    this.redo    = new AddTableColumn(editor,component,table,columns, srcView,true);
    // Filled by the undo and read by the redo, so a redo must follow an undo for the texts to be
    // found.
    this.dependentTexts = new HashMap();
 
  }
  
  /**
   * Perform the edit: add the columns.
   *
   * @see com.evvalio.common.gui.dockingFramework.Edit#perform()
   */
  public Object perform() {
    perform.perform();
    return null;
  }
  
  /**
   * redo the edit: add the columns again.
   *
   * @see javax.swing.undo.AbstractUndoableEdit#redo()
   * @exception javax.swing.undo.CannotRedoException thrown if metadata operation fails
   */
  @Override
  public void redo() throws CannotRedoException {
    // The columns are re-added before super.redo() updates the undo/redo state.
    redo.perform();
    super.redo();
  }
  
  /**
   * Undo the edit: remove the columns.
   *
   * @see javax.swing.undo.AbstractUndoableEdit#undo()
   * @exception javax.swing.undo.CannotUndoException thrown if metadata operation fails
   */
  @Override
  public void undo() throws CannotUndoException {
    undo.perform();
    super.undo();
  }

  /**
   * Returns a description of the data.
   *
   * @return A description of the data.
   */
  @Override
  public String toString() {
    // Exactly one column names it. An empty array falls through to the plural wording.
    if (perform.columns.length==1) {
      return "Column " + perform.columns[0].getFieldName() + " added to table " + perform.table.getFieldName();
    } else {
      return "Columns added to table " + perform.table.getFieldName();
    }
  }

  /*
   * Perform class to remove the columns from the table
   */
  private class AddTableColumnUndo
  {
    private AbstractEditor editor;
    private TableField table;
    private TableColumnFieldI[] columns;
    private Object srcView;
    private StandaloneUFSComponent component;
  

    /**
     * Undo column add
     *
     * @param editor the editor to be notified
     * @param srcView the view specifying src view for change notifications.
     */
    public AddTableColumnUndo(AbstractEditor editor,StandaloneUFSComponent component,TableField table, TableColumnFieldI[] columns, Object srcView) {
      this.editor = editor;
      this.component = component;
      this.table = table;
      this.columns = columns;
      this.srcView = srcView;
    
    }

    /**
     * Remove table columns in the model, notify that the columns are removed
     */
    public void perform() {
      // Removes all columns first, then sends a single notification carrying the whole column
      // array.
      for (TableColumnFieldI column : columns) {
        removeTableColumn(component,table, column);
      }

      Change change = new Change(srcView, Change.TABLE_COLUMN_REMOVED,  columns);
      editor.notifyChanged(change);
    }
    
    /**
     * Remove column in the table.
     *
     * @param component the component to be used
     * @param table the table the column is removed from
     * @param column the column to be removed
     */
    private void removeTableColumn(StandaloneUFSComponent component,TableField table,
                                   TableColumnFieldI column)
     {
       // Removed from the table, then from the component's field lists. The runtime form is
       // touched only when the editor model is a ComponentModel.
       table.removeColumnFromTable(column);
       component.removeField(column); 
       if (this.editor.getModel() instanceof ComponentModel) {
         ComponentModel model = (ComponentModel)this.editor.getModel();
         model.getRuntimeForm().removeRuntimeField(column);
       }
      ComponentTextsManager textsManager = column.getRootComponent().getComponentTextsManager();
      if(textsManager!=null) {
        // Texts must be saved before deleteOwnedElementTexts below removes them. Redo looks them
        // up with an Integer of the same field id, so the key types must match.
        dependentTexts.put(column.getFieldId(),textsManager.getAllComponentTextsForContainer(column));
      }
      column.deleteOwnedElementTexts();
    }
  }
  
  private class AddTableColumn {
    private AbstractEditor editor;
    private TableField table;
    private TableColumnFieldI[] columns;
    private Object srcView;
    private StandaloneUFSComponent component;
    private boolean redo;
    
    /**
     * Add table column 
     *
     * @param editor the editor to be notified
     * @param srcView the view specifying src view for change notifications.
     */
    public AddTableColumn(AbstractEditor editor,StandaloneUFSComponent component,TableField table, TableColumnFieldI[] columns, Object srcView, boolean redo) {
      this.editor = editor;
      this.component = component;
      this.table = table;
      this.columns = columns;
      this.srcView = srcView;
      this.redo    = redo;
    }

    /**
     * Add the columns, notify that the table is updated
     */
    public void perform() {
      // All columns are added first, then one notification is sent for the whole array.
      for (TableColumnFieldI column : columns) {
        addTableColumn(component,table, column);
      }
     
      Change change = new Change(srcView, Change.TABLE_COLUMN_ADDED, columns);
      editor.notifyChanged(change);
    }
    
    /**
     * Add a column to the table.
     *
     * @param component the component to be used
     * @param table the table the column is added to
     * @param column the column to be added
     */
    private void addTableColumn(StandaloneUFSComponent component,TableField table,
                                TableColumnFieldI column) {
      
      table.addTableColumnField(column);
      component.addFieldToLists(column);
      if (this.editor.getModel() instanceof ComponentModel) {
        try {
          ComponentModel model = (ComponentModel)this.editor.getModel();
          model.getRuntimeForm().addNewRuntimeField(column);
        } catch (FormException e) {
          // A runtime form failure is shown to the user and not rethrown, so the remaining columns
          // and the notification still go ahead.
          DesignerHelper.displayErrorMessage(null, e.getMessage());          
        }
      }
      
      // The first perform restores nothing, because the texts were never removed.
      if(redo) {
        Collection texts = (Collection)dependentTexts.get(new Integer(column.getFieldId()));      
        ComponentTextsManager textsManager = column.getRootComponent().getComponentTextsManager();
        if(textsManager!=null) {
          textsManager.addComponentTextsForContainer(texts);
        }
      }
    }
  }

}
