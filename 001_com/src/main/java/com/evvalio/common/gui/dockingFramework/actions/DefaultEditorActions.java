/*
 * Creates one help, undo, redo, save, close and information action for a single editor and exposes
 * them as public fields for menus and toolbars. setActionStates enables undo, redo and save from
 * the editor's read-only flag, its undo manager's edit lists and its changed state.
 */
package com.evvalio.common.gui.dockingFramework.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.actions.SaveAction;

import javax.swing.Action;

/**
 * <p>There is a default set of super commonly used actions that can be used in any view.</p>
 */
public class DefaultEditorActions {
  public Action undo;
  public Action redo;
  public Action help;
  public Action saveAction;
  public Action closeAction;
  public Action information;
  protected AbstractEditor editor;

  /**
   * Creates the common actions for the given editor.
   */
  public DefaultEditorActions( AbstractEditor editor) {
    this.editor = editor;
    this.help = new HelpAction(editor);
    this.undo = new UndoAction(editor);
    this.redo = new RedoAction(editor);
    this.saveAction = new SaveAction(editor);
    this.closeAction = new CloseAction(editor);
    this.information = new InformationAction(editor);
    this.editor = editor;
  }

  public void setActionStates() {
    // A read-only editor disables all three whatever its history or unsaved changes, and help,
    // close and information are left untouched.
    boolean isEditable = ! editor.isReadOnly();
    setActionEnabled(undo, isEditable && editor.getUndoManager().getUndoableEdits().size() > 0);
    setActionEnabled(redo, isEditable && editor.getUndoManager().getRedoableEdits().size() > 0);
    setActionEnabled(saveAction, isEditable && editor.isChanged());
  }

  protected void setActionEnabled(Action action, boolean enabled) {
    // The fields are public and may be set to null, so a missing action is skipped.
    if (action != null) {
      action.setEnabled(enabled);
    }
  }
}
