package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTableColumnPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTableColumnRedoPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTableColumnUndoPerform;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Edit to add a given table control with the columns of its table to the controls tree. The columns are added to the
 * table first, then the table control, its table page and its column controls are added.
 */
public class AddTableControlEdit extends AddTableAndColumnsControlEdit {

  /*
   * the table control that was added, notified upon perform and undo
   */
  private Control sourceControl;

  /**
   * Edit to add a table control.
   * 
   * @param componentModel the model to be used
   * @throws FormException thrown if the data can't be added to the view
   */
  public AddTableControlEdit(ComponentModel componentModel, int pageId, TableFieldControl control, TableField table,
                             TableColumnFieldI[] columns, String destinationCtrl, String beforeCtrl, Object srcView,
                             boolean notify) throws FormException {
    // Passes null field ids, so the String[] addEdits below is empty and getControls is overridden
    // to avoid using fieldIds.
    super(componentModel, pageId, null, destinationCtrl, beforeCtrl, srcView, notify);
    // Set before the edits are built so that getSourceControl and toString report the given
    // control.
    this.sourceControl = control;
    addEdits(control, table, columns, destinationCtrl, beforeCtrl);
  }

  /**
   * This method is overriden to do nothing; the edits are created by the addEdits that uses a table field control.
   */
  @Override
  protected void addEdits(String[] fields, String destinationCtrl, String beforeCtrl) throws FormException {
    // intentionally empty
  }

  /**
   * Creates edits for the table columns and for the table control provided
   * 
   * @param control the table control to add
   * @param table the table data
   * @param columns the table columns data
   * @param destinationCtrl the destination ctrl
   * @param beforeCtrl the control before which the table is added
   * @throws FormException exception thrown
   */
  protected void addEdits(TableFieldControl control, TableField table, TableColumnFieldI[] columns, String destinationCtrl,
                          String beforeCtrl) throws FormException {
    // Column performers are added before createTableEdit, so the columns are in the table before
    // the table control and its column controls refer to them.
    for (TableColumnFieldI column : columns) {
      // Texts are captured now, before anything changes, so that the redo can restore them after
      // an undo has deleted them.
      Collection dependentTexts = column.getRootComponent().getComponentTextsManager()
          .getAllComponentTextsForContainer(column);
      AddTableColumnPerform perform = new AddTableColumnPerform(componentModel, componentModel.getComponent(), table, column);
      AddTableColumnUndoPerform undo = new AddTableColumnUndoPerform(componentModel, componentModel
          .getComponent(), table, column);
      AddTableColumnRedoPerform redo = new AddTableColumnRedoPerform(componentModel, componentModel
          .getComponent(), table, column, dependentTexts);
      performs.add(perform);
      undos.add(undo);
      redos.add(redo);
    }

    // createTableEdit puts the table control's undo at index 0, ahead of the column undos added
    // above.
    createTableEdit(control, table, columns, destinationCtrl, beforeCtrl);
  }

  /**
   * @see com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldControlEdit#getSourceControl()
   */
  @Override
  protected Control getSourceControl() {
    // Returns the given control whatever the performers contain.
    return sourceControl;
  }

  /**
   * @see com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldControlEdit#getControls()
   */
  @Override
  protected Collection<DesignerControl> getControls() {
    Collection<DesignerControl> dcs = new ArrayList<DesignerControl>(performs.size());
    PageModel model = getPageModel();
    // Only the table control is reported, not its page or column controls.
    dcs.add(model.getDesignerControls().findDesignerControl(sourceControl));
    return dcs;
  }

  /**
   * @see com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldControlEdit#toString()
   */
  @Override
  public String toString() {
    // If the control's name cannot be read, a generic description is used instead.
    try {
      return new StringBuffer().append("Table ").append(sourceControl.getCtrl()).append(" added").toString();
    }
    catch (Exception e) {
      return "Table added";
    }
  }
}
