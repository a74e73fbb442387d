/*
 * Undo action for one editor, whose name and tooltip mention Ctrl Z and whose accelerator is
 * Ctrl+Z. Each press calls undo on the editor's undo manager.
 */
package com.evvalio.common.gui.dockingFramework.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerIconFactory;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Undoes the last edit steps of the selected editor
 */
public class UndoAction extends AbstractAction {
  private AbstractEditor editor;

  public UndoAction( AbstractEditor editor) {
    // TODO: resource bundle
    super("Undo (Ctrl Z)", DesignerIconFactory.Instance().getImageIcon("images/undoicon.gif"));
    this.editor = editor;
    // KeyStroke accepts Event.CTRL_MASK as the control modifier, just as it accepts
    // InputEvent.CTRL_DOWN_MASK.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK));
    // TODO: resource bundle
    putValue(Action.SHORT_DESCRIPTION, "Undo (Ctrl Z)");
  }

  public void actionPerformed(ActionEvent e) {
    // The manager is fetched on each press, and DefaultEditorActions.setActionStates disables this
    // action when the undo list is empty or the editor is read-only.
    editor.getUndoManager().undo();
  }
}
