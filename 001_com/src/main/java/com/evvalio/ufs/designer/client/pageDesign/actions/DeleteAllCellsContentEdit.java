/*
 * Empties the selected grid cells as one undoable edit. The do helper removes every child of each
 * selected cell, records the removed children per cell in a shared map, resynchronizes the page's
 * designer controls, sends one CONTROL_DELETE change and reselects the cells. The undo helper adds
 * the recorded children back to their cells, resynchronizes, sends one CONTROL_ADD change per
 * re-added control and reselects the cells. Perform and redo use two separate do helpers that
 * share the same map.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteAllCellsContentEdit extends AbstractUndoableEdit implements Edit {

  private final ComponentModel componentModel;
  private int pageId;
  private final Object srcView;
  private final Collection<GridCellControl> selectedControls;
  /**
   * Shared by all helpers; cells that had no children get no entry, and a redo replaces each
   * emptied cell's entry.
   */
  private Map<GridCellControl, Collection<Control>> deletedControls = new HashMap<GridCellControl, Collection<Control>>();
  private Performer perform;
  private Performer undo;
  private Performer redo;

  public DeleteAllCellsContentEdit(ComponentModel componentModel, int pageId, Collection<GridCellControl> selectedControls, Object srcView) {
    this.componentModel = componentModel;
    this.pageId = pageId;
    this.selectedControls = selectedControls;
    this.srcView = srcView;
    perform = new doEdit();
    undo = new UndoEdit();
    redo = new doEdit();
  }

  /**
   * Deletes the contents of the selected cells.
   */
  public Object perform() throws PerformException {
    perform.perform();
    return null;
  }

  /**
   * Called when this edit is redone.
   *
   * @throws javax.swing.undo.CannotRedoException
   *
   */
  public void redo() throws CannotRedoException {
    // super.redo checks and flips the done state before any child is removed, so a refused redo
    // changes nothing.
    super.redo();
    redo.perform();
  }

  /**
   * Called when this edit is undone.
   *
   * @throws javax.swing.undo.CannotUndoException
   *
   */

  public void undo() throws CannotUndoException {
    super.undo();
    undo.perform();
  }

  /**
   * Returns a string describing this operation.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // A single cell gives its description plus " Contents Deleted"; two or more cells, or an empty
    // selection, give the generic text.
    if( selectedControls.size()==1) { 
      Control cell =  selectedControls.iterator().next();
      sb.append(cell.getDescription()).append(" Contents Deleted");
    } else {
      sb.append("Multiple Grid Cell Contents Deleted");
    }
    return sb.toString();
  }

  /**
   * Re-selects the cell
   */
  private void selectCells() {
    Collection<DesignerControl> cells = new ArrayList<DesignerControl>();
    PageModel model = componentModel.getPageModel(pageId);
    for (GridCellControl cell: selectedControls) {
      // Looks up the designer control of each runtime cell on the page given by pageId; all of
      // them go out in one selection change.
      cells.add(model.getDesignerControls().findDesignerControl(cell));
    }
    Change cellSelected = new Change(srcView, Change.CONTROL_SELECTION_CHANGED, cells);
    componentModel.getComponentEditor().notifyChanged(cellSelected);
  }

  /**
   * Deletes contents of cell(s)
   */
  private class doEdit implements Performer {

    public void perform() {
      for (GridCellControl control : selectedControls) {
        // The loop walks a copy, so removing children does not change the collection being
        // iterated, and the copy is what is stored for undo.
        Collection<Control> children = getChildren(control);
        if (children.size() > 0) {
          for (Control child: children) {
            control.removeChildControl(child);
          }
          deletedControls.put(control, children);
        }
      }

      // resychronize the designer control to keep the trees in sync
      PageModel model = componentModel.getPageModel(pageId);
      // Removing only the runtime children would leave the designer tree out of step, so it is
      // resynchronized before observers hear of the delete.
      model.getDesignerControls().resychronize();
      notifyObserversControlsHaveBeenDeleted();
    }

    /**
     * Gets all of the children from the specified control
     */
    private Collection<Control> getChildren(Control control) {
      Collection<Control> children = new ArrayList<Control>();
      children.addAll(control.getChildren());
      return children;
    }

    private void notifyObserversControlsHaveBeenDeleted() {
      List<Object> allDeletedControls = new ArrayList<Object>();
      // Gathers the children of every entry in the map, which includes entries recorded by earlier
      // runs.
      for (Map.Entry<GridCellControl, Collection<Control>> cells : deletedControls.entrySet()) {
        allDeletedControls.addAll(cells.getValue());
      }
      // All children go out as one array in a single change.
      Change change = new Change(srcView, Change.CONTROL_DELETE, allDeletedControls.toArray());
      componentModel.getComponentEditor().notifyChanged(change);
      selectCells();
    }
  }

  /**
   * Readds the deleted cell items when the undo is requested.
   */
  private class UndoEdit implements Performer {

    public void perform() {
      Collection<DesignerControl> allReaddedControls = new ArrayList<DesignerControl>();
      PageModel model = componentModel.getPageModel(pageId);
      for (Map.Entry<GridCellControl, Collection<Control>> cells : deletedControls.entrySet()) {
        for (Control child : cells.getValue()) {
          // Within a cell, children return in the order they were recorded; the order of the cells
          // follows HashMap iteration.
          cells.getKey().addChildControl(child);
          // The designer control is looked up right after each child is re-added and before the
          // resynchronize below.
          allReaddedControls.add(model.getDesignerControls().findDesignerControl(child));
        }
      }
      model.getDesignerControls().resychronize();
      notifyObserversControlsHaveBeenReAdded(allReaddedControls);
      selectCells();
    }

    private void notifyObserversControlsHaveBeenReAdded(Collection<DesignerControl> controls) {
      for (DesignerControl control : controls) {
        Change change = new Change(srcView, Change.CONTROL_ADD, control);
        // One change per re-added control, unlike the single change sent for the delete.
        componentModel.getComponentEditor().notifyChanged(change);
      }
    }
  }
}
