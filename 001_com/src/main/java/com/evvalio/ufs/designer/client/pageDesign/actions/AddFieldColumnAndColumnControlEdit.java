package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldColumnControlPerfom;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTableColumnPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTableColumnRedoPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTableColumnUndoPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldColumnControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.idManager.assistants.ControlAssistant;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit that creates a table column field and, for a TableColumnField, a column control
 * for it inside a table control.
 */
public class AddFieldColumnAndColumnControlEdit extends AbstractUndoableEdit implements Edit
{

  private ComponentModel componentModel;
  private int pageId;
  private Object srcView;
  private FieldColumnControl sourceControl;
  private TableColumnFieldI colField;

  protected ArrayList<Performer> performs = new ArrayList<Performer>();
  protected ArrayList<Performer> undos = new ArrayList<Performer>();
  protected ArrayList<Performer> redos = new ArrayList<Performer>();


  /**
   * Constructor to create Edit for AddFieldColumnAndColumnControl
   *
   * @param componentModel  the component model
   * @param pageId          the page id for the target page
   * @param control         the column control to add
   * @param destinationCtrl destination control name
   * @param beforeCtrl      before control name
   * @param srcView         the editor
   */
  public AddFieldColumnAndColumnControlEdit(ComponentModel componentModel, int pageId, FieldColumnControl control,
                                            String destinationCtrl, String beforeCtrl, Object srcView) throws FormException
  {
    this.componentModel = componentModel;
    this.pageId = pageId;
    this.srcView = srcView;
    this.sourceControl = control;

    addEdits(destinationCtrl, beforeCtrl);
  }


  /**
   * Build up the edits we are to perform, undo and redo
   */
  private void addEdits(String destinationCtrl, String beforeCtrl) throws FormException
  {
    /*
     * Undo removes the table column field from the table field and from the run time table field.
     *  Redo is not a plain repeat of the perform: it uses AddTableColumnRedoPerform, which is also
     *  given the column field's dependent texts collected when the column was created.
     */

    Control destinationControl = getPageModel().findControl(destinationCtrl);
    // The destination may be the table control itself or a control whose parent is one.
    TableFieldControl tableFieldControl = this.getTableControl(destinationControl);

    StandaloneUFSComponent component = componentModel.getComponent();

    // Create field column
    int newFieldId = component.getNextFieldId();
    TableField tableField = tableFieldControl.getTableField();
    colField = component.createNewTableColumnField(newFieldId, true);
    // Texts are captured now, at creation, so redo can restore them after undo.
    Collection dependentTexts = colField.getRootComponent().getComponentTextsManager().getAllComponentTextsForContainer(colField);

    // With prefix "T" and control "COL1" the proposed name is "T-COL1". If that name is taken, a
    // new one is generated from "T-". The control is renamed to that name minus "T-", for example
    // "T-ABC" becomes "ABC".
    String tablePrefix = tableField.getTableColumnPrefix() + "-";
    String fieldName = tablePrefix + sourceControl.getCtrl();
    String checkedFieldName = ensureColumnNameIsUnique(fieldName, tablePrefix, component);
    if (!StringUtil.areStringsEqual(fieldName, checkedFieldName))
    {
      // The control name is the column name without the table prefix
      String newName = checkedFieldName.substring(tablePrefix.length());
      sourceControl.setCtrl(newName);
    }
    FieldNameUtility.renameField(this.colField, checkedFieldName, false);

    // Build the perform list.
    // AddTableColumnPerform adds the TableColumnField to the TableField,
    // AddTableColumnUndoPerform removes it again and
    // AddTableColumnRedoPerform adds it back together with its dependent texts.
    AddTableColumnPerform addColumn = new AddTableColumnPerform(componentModel, component, tableField, colField);
    AddTableColumnUndoPerform addColumnUndo = new AddTableColumnUndoPerform(componentModel, component, tableField, colField);
    AddTableColumnRedoPerform addColumnRedo = new AddTableColumnRedoPerform(componentModel, component, tableField, colField, dependentTexts);
    // Performers to adjust the widths for the added column and to revert the adjustment
    Performer[] adjustWidthPerformers = TableFieldHelper.getAddColumnAdjustablePerformers(new ColumnControl[]{sourceControl},
                                                                                                          destinationControl);

    // Perform adds the column, applies widths, then adds the control. Undo removes the column,
    // reverts widths, then deletes the control. Redo adds the column with its texts, then the
    // control, and applies widths last. Index 0 of the width performers applies the change and
    // index 1 reverts it.
    performs.add(addColumn);
    performs.add(adjustWidthPerformers[0]);

    undos.add(addColumnUndo);
    undos.add(adjustWidthPerformers[1]);

    redos.add(addColumnRedo);

    // For any other column field type, no control is added and no field id is set on the control.
    // The notifications in processControls still name sourceControl.
    if (this.colField instanceof TableColumnField)
    {
      // Only add column controls for a TableColumnField

      // Set FieldID on control
      sourceControl.setFieldId(newFieldId);

      // A null beforeCtrl is passed through as a null before control.
      Control beforeControl = beforeCtrl == null ? null : getPageModel().findControl(beforeCtrl);

      // Actually add column control
      AddFieldColumnControlPerfom addColumnControl = new AddFieldColumnControlPerfom(componentModel, pageId, sourceControl,
                                                                                     destinationControl, beforeControl, true);
      DeleteFieldColumnControlPerform addColumnControlUndo = new DeleteFieldColumnControlPerform(componentModel, pageId,
                                                                                                  sourceControl,
                                                                                                  destinationControl);
      AddFieldColumnControlPerfom addColumnControlRedo = new AddFieldColumnControlPerfom(componentModel, pageId, sourceControl,
                                                                                         destinationControl, beforeControl, false);
      performs.add(addColumnControl);

      undos.add(addColumnControlUndo);

      redos.add(addColumnControlRedo);
    }

    // Adjust widths
    redos.add(adjustWidthPerformers[0]);

  }


  /**
   * Ensures that a provided name is unique based on existing names when a
   * new column field is added to the form.
   *
   * @param fieldName the proposed column field name
   * @param prefix    the table column prefix used to generate a new name
   * @param component the component
   * @return the proposed name if unused, otherwise a newly generated name
   */
  private String ensureColumnNameIsUnique(String fieldName, String prefix, StandaloneUFSComponent component)
  {
    // Uniqueness is checked against names known to the control assistant for sourceControl's
    // class.
    String name = null;
    IdManager manager = IdManager.getIdManager();
    ControlAssistant assis = (ControlAssistant) manager.getControlAssistant(component, sourceControl.getClass());
    HashSet<String> existingNames = assis.getExistingNames();
    if (existingNames.contains(fieldName))
    {
      name = assis.generateNewName(prefix);
    }
    else
    {
      name = fieldName;
    }

    return name;
  }


  /**
   * Perform the Edit creation
   *
   * @return NULL
   */
  public Object perform()
  {
    processControls(performs, true);
    return null;
  }


  /**
   * Undo the edit operation.
   *
   * @throws CannotUndoException if edit cannot be undone
   */
  public void undo() throws CannotUndoException
  {
    // Throws before any performer runs if the edit is not currently undoable.
    super.undo();
    processControls(undos, false);
  }


  /**
   * Redo the edit operation
   *
   * @throws CannotRedoException if edit cannot be redone
   */
  public void redo() throws CannotRedoException
  {
    super.redo();
    processControls(redos, true);
  }


  /**
   * The column field is reported in a one-element array; the control change is sent before the
   * column field change.
   */
  private void processControls(ArrayList<Performer> edits, boolean addControl)
  {
    for (Performer edit : edits)
    {
      edit.perform();
    }
    Change controlChange = null;
    Change columnFieldChange = null;
    if (addControl)
    {
      controlChange = new Change(srcView, Change.CONTROL_ADD, this.sourceControl);
      columnFieldChange = new Change(srcView, Change.TABLE_COLUMN_ADDED, new TableColumnFieldI[]{this.colField});
    }
    else
    {
      controlChange = new Change(srcView, Change.CONTROL_DELETE, this.sourceControl);
      columnFieldChange = new Change(srcView, Change.TABLE_COLUMN_REMOVED, new TableColumnFieldI[]{this.colField});
    }
    // Notify the sub component editor
    componentModel.getComponentEditor().notifyChanged(controlChange);
    componentModel.getComponentEditor().notifyChanged(columnFieldChange);
  }


  private TableFieldControl getTableControl(Control parentControl)
  {
    // A destination that is neither a table control nor a child of one causes a
    // ClassCastException.
    return parentControl instanceof TableFieldControl ? (TableFieldControl) parentControl :
            (TableFieldControl) parentControl.getParentControl();
  }


  public String toString()
  {
    // Uses the control's current name, which may have been replaced by a generated unique name.
    return new StringBuffer().append("Column ").append(sourceControl.getCtrl()).append(" added").toString();
  }


  protected PageModel getPageModel()
  {
    return componentModel.getPageModel(pageId);
  }
}
