package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Adjusts the remaining column widths after a column delete. The performers are built at perform
 * time from the widths as they are then.
 */
public class AdjustColumnsWidthsAfterDeleteEdit extends AbstractUndoableEdit implements Edit {
  private Performer undo,redo;
  private ColumnControl columnControl;
  private Control destinationControl;
  
  public AdjustColumnsWidthsAfterDeleteEdit(ColumnControl columnControl, Control destinationControl) {
    this.columnControl=columnControl;
    this.destinationControl=destinationControl;
  }
  
  /**
   * Adjust the column widths after the column is deleted.
   * 
   * @see com.evvalio.common.gui.dockingFramework.Edit#perform()
   */
  public Object perform() throws PerformException {
    // undo and redo stay null until perform has run, so perform must come first.
    Performer[] performs=TableFieldHelper.getDeleteColumnAdjustablePerformer(columnControl,destinationControl);
    undo=performs[1];redo=performs[0];
    performs[0].perform();
    return null;
  }
  
  /**
   * Redo the width adjustment.
   * 
   * @see javax.swing.undo.AbstractUndoableEdit#redo()
   * @exception javax.swing.undo.CannotRedoException
   *              thrown if metadata operation fails
   */
  @Override
  public void redo() throws CannotRedoException {
    // super.redo() runs first, so an edit that cannot be redone throws before the widths change.
    // undo follows the same order.
    super.redo();
    redo.perform();
  }
  
  /**
   * Undo the width adjustment.
   * 
   * @see javax.swing.undo.AbstractUndoableEdit#undo()
   * @exception javax.swing.undo.CannotUndoException
   *              thrown if metadata operation fails
   */
  @Override
  public void undo() throws CannotUndoException {
    super.undo();
    undo.perform();
  }
}
