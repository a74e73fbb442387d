/*
 * Redo action for one editor, whose name and tooltip mention Ctrl Y and whose accelerator is
 * Ctrl+Y. Each press calls redo on the editor's undo manager.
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
 * Redoes the last action of the selected editor
 */
public class RedoAction extends AbstractAction {
  private AbstractEditor editor;

  public RedoAction( AbstractEditor editor) {
    // TODO: resource bundle
    super("Redo (Ctrl Y)", DesignerIconFactory.Instance().getImageIcon("images/redoicon.gif"));
    this.editor = editor;
    // KeyStroke accepts Event.CTRL_MASK as the control modifier, just as it accepts
    // InputEvent.CTRL_DOWN_MASK.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, Event.CTRL_MASK));
    putValue(Action.SHORT_DESCRIPTION, "Redo (Ctrl Y)");
  }

  public void actionPerformed(ActionEvent e) {
    // The manager is fetched on each press, and DefaultEditorActions.setActionStates disables this
    // action when the redo list is empty or the editor is read-only.
    editor.getUndoManager().redo();
  }
}
