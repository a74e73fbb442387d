/*
 * Builds one undoable edit that adds a new field column control for each given table column to a
 * destination control on a page, and adjusts the column widths. The constructor creates the
 * controls up front and fills three performer lists. Perform, redo and undo each run their list in
 * order through processControls. Perform and redo add the controls and then apply the width
 * adjustment. Undo deletes the controls and then reverts the widths. When notify is set, each path
 * sends the component editor one change naming only the first control.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldColumnControlPerfom;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldColumnControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddFieldColumnControlEdit extends AbstractUndoableEdit implements Edit
{
  private ComponentModel componentModel;
  private int pageId;
  private Object srcView;
  private TableColumnField[] columns;
  private Control destinationControl;
  private Control beforeControl;
  private boolean notify;
  /**
   * The control created for columns[0], used as the single subject of change notifications; it
   * stays null when columns is empty.
   */
  private FieldColumnControl firstControl;

  private ArrayList<Performer> performs = new ArrayList<Performer>();
  private ArrayList<Performer> undos = new ArrayList<Performer>();
  private ArrayList<Performer> redos = new ArrayList<Performer>();


  public AddFieldColumnControlEdit(ComponentModel componentModel, int pageId, TableColumnField[] columns,
                                   Control destinationControl, Control beforeControl, Object srcView,
                                   boolean notify)
  {
    this.componentModel = componentModel;
    this.pageId = pageId;
    this.columns = columns;
    this.destinationControl = destinationControl;
    this.beforeControl = beforeControl;
    this.srcView = srcView;
    this.notify = notify;

    addEdits();
  }


  private void addEdits()
  {
    ArrayList<ColumnControl> controls = new ArrayList<ColumnControl>();
    PageModel model = componentModel.getPageModel(pageId);
    Page page = model.getPage();

    for (TableColumnField column : columns)
    {
      // Each column gets its own new control on the page, bound to that column's field id; because
      // it is created here, redo re-adds these same instances.
      FieldColumnControl fieldColumnControl = Control.newInstance(FieldColumnControl.class, page);
      fieldColumnControl.creatingNewControl();
      fieldColumnControl.setFieldId(column.getFieldId());

      if (firstControl == null)
      {
        firstControl = fieldColumnControl;
      }

      // Perform and redo add the same control instance and differ only in the final flag, true
      // here and false for redo.
      performs.add(new AddFieldColumnControlPerfom(componentModel, pageId, fieldColumnControl,
                                                                    destinationControl, beforeControl, true));
      undos.add(new DeleteFieldColumnControlPerform(componentModel, pageId, fieldColumnControl, destinationControl));

      redos.add(new AddFieldColumnControlPerfom(componentModel, pageId, fieldColumnControl,
                                                                    destinationControl, beforeControl, false));

      controls.add(fieldColumnControl);
    }

    // The width performers are built once for all the new controls together: index 0 applies the
    // adjustment and index 1 reverts it. Because they are appended after the per-column
    // performers, widths change only after every control has been added or deleted.
    Performer[] adjustWidthPerformers = TableFieldHelper.getAddColumnAdjustablePerformers(controls.toArray(new ColumnControl[controls.size()]), destinationControl);

    performs.add(adjustWidthPerformers[0]);
    undos.add(adjustWidthPerformers[1]);
    redos.add(adjustWidthPerformers[0]);
  }


  public Object perform()
  {
    processControls(performs);

    if (notify)
    {
      Change change = new Change(srcView, Change.CONTROL_ADD, firstControl);
      componentModel.getComponentEditor().notifyChanged(change);
    }

    return null;
  }


  public String toString()
  {
    // For example, one column gives "Field column added to " plus the destination name; two or
    // more give the plural wording.
    if (columns.length == 1)
    {
      return "Field column added to " + destinationControl.getCtrl();
    }
    else
    {
      return "Field columns added to " + destinationControl.getCtrl();
    }
  }


  public void redo() throws CannotRedoException
  {
    super.redo();
    processControls(redos);
    if (notify)
    {
      Change change = new Change(srcView, Change.CONTROL_ADD, firstControl);
      componentModel.getComponentEditor().notifyChanged(change);
    }
  }


  public void undo() throws CannotUndoException
  {
    // super.undo() throws CannotUndoException when the edit is not in an undoable state, so the
    // delete performers never run in that case.
    super.undo();

    processControls(undos);

    if (notify)
    {
      Change change = new Change(srcView, Change.CONTROL_DELETE, firstControl);
      componentModel.getComponentEditor().notifyChanged(change);
    }
  }


  /**
   * Order is significant because each list was built with the control additions or deletions first
   * and the width performer last.
   */
  private void processControls(ArrayList<Performer> performs)
  {
    for (Performer perform : performs)
    {
      perform.perform();
    }
  }
}
