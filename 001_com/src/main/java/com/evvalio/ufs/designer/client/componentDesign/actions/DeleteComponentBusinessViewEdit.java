package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * 
 * Delete component business views of the edited component
 * 
 */
public class DeleteComponentBusinessViewEdit
    extends AbstractUndoableEdit
    implements Edit {

  private AbstractEditor editor;
  /**
   * Keys are component prefixes and values are the views. Deleting uses the keys; undo re-adds the
   * values.
   */
  private HashMap<String, ComponentBusinessView> componentBusinessViews;

  public DeleteComponentBusinessViewEdit(AbstractEditor editor, HashMap<String, ComponentBusinessView> componentBusinessViews) {
    this.editor = editor;
    this.componentBusinessViews = componentBusinessViews;
  }

  /**
   * Deletes every listed view; redo does the same again.
   */
  public Object perform()
      throws PerformException {
    deleteBusinessViews();
    return null;
  }

  /**
   * super.undo runs first so that a disallowed undo throws before any view is re-added.
   */
  @Override
  public void undo()
      throws CannotUndoException {
    // This does the UI stuff (hopefully!)
    super.undo();
    // Do my own undo here
    reapplyBusinessViews();
  }

  @Override
  public void redo()
      throws CannotRedoException {
    // This does the UI stuff (hopefully!)
    super.redo();
    // Do my own redo here
    deleteBusinessViews();
  }

  /**
   * The map itself is never modified, so the same views stay available for every later undo and
   * redo.
   */
  private void deleteBusinessViews() {
    StandaloneUFSComponent component = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
    // Iterate through all component business views and delete them
    for (String componentPrefix : componentBusinessViews.keySet()) {
      component.deleteComponentBusinessView(componentPrefix);
    }
  }

  private void reapplyBusinessViews() {
    StandaloneUFSComponent component = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
    // Iterate through all component business views and re-apply them
    for (ComponentBusinessView view : componentBusinessViews.values()) {
      component.addComponentBusinessView(view);
    }
  }
}
