package com.evvalio.common.gui.editor;

import com.evvalio.common.ReflectionUtil;

import java.lang.reflect.Method;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo listener for text components that groups consecutive single-character edits into compound edits.
 */
public class UndoListener implements UndoableEditListener
{
  private UndoManager undomanager;
  private JTextComponent textComponent;
  private boolean enable = true;
  private CompoundEdit transactionEdits;
  private String editText;
  private boolean forceStartNewCompoundEdit;

  public UndoListener(UndoManager undomanager)
  {
    this.undomanager = undomanager;
  }

  public void setTextComponent(JTextComponent editor)
  {
    this.textComponent = editor;
  }

  public void setEditText(String editText)
  {
    this.editText = editText;
  }

  public UndoManager getUndoManager()
  {
    return undomanager;
  }

  public void enable(boolean enable)
  {
    this.enable = enable;
  }

  /** Starts a "transaction" during which edits are NOT put into the UndoManager */
  public void startCompoundEdit(CompoundEdit edit)
  {
    transactionEdits = edit;
  }

  /**
   * Ends the "transaction" during which edits are NOT put into the UndoManager and places the whole thing into the undoManager.
   */
  public void endCompoundEdit()
  {
    if (transactionEdits != null)
    {
      transactionEdits.end();
      addEditToUndoManager(transactionEdits);
    }
    transactionEdits = null;
  }

  /**
   * Ends a transaction (or compound edit) and calls "undo" on all edits in it.
   */
  public void rollbackCompoundEdit()
  {
    if (transactionEdits != null)
    {
      transactionEdits.end();
      transactionEdits.undo();
    }
    transactionEdits = null;
  }

  public void setForceStartNewCompoundEdit()
  {
    forceStartNewCompoundEdit = true;
  }

  public void undoableEditHappened(UndoableEditEvent e)
  {
    if (!enable)
    {
      return;
    }

    // While a transaction is open, edits go only into it. The UndoManager sees the whole
    // transaction as one edit once endCompoundEdit runs.
    if (transactionEdits != null)
    {
      transactionEdits.addEdit(e.getEdit());
      return;
    }

    // Reads the UndoManager's newest edit. Only an EditorCompoundEdit can be extended; anything
    // else starts a new group.
    EditorCompoundEdit compoundEdit = lastCompoundEdit();
    if (compoundEdit == null)
    {
      forceStartNewCompoundEdit = false;
      // Resolves to the private overload, since getEdit() returns an UndoableEdit.
      startCompoundEdit(e.getEdit());
      return;
    }

    // Assumes every edit reaching this point is a document event; any other edit type throws
    // ClassCastException.
    AbstractDocument.DefaultDocumentEvent event = (AbstractDocument.DefaultDocumentEvent) e.getEdit();
    // Attribute changes join the current group without moving the recorded offset and length, so
    // they don't break a typing run.
    if (event.getType().equals(DocumentEvent.EventType.CHANGE))
    {
      compoundEdit.reallyAddEdit(e.getEdit());
      return;
    }

    // Example: recorded caret 10 and length 50, one typed char gives caret 11 and length 51, so
    // the edit joins the group. A 5-character paste gives a length change of 5, so a new group
    // starts.
    int offsetChange = textComponent.getCaretPosition() - compoundEdit.getLastOffset();
    int lengthChange = textComponent.getDocument().getLength() - compoundEdit.getLastLength();

    if (forceStartNewCompoundEdit ||
        Math.abs(offsetChange) != 1 || // If they just moved the caret, we want a break in the undoes
        Math.abs(lengthChange) != 1)
    {// If the length changed by more than one character, we want a break in the undoes
      // The forced break applies to one edit only.
      forceStartNewCompoundEdit = false;
      compoundEdit.end();
      startCompoundEdit(e.getEdit());
    }
    else
    {
      compoundEdit.reallyAddEdit(e.getEdit());
      compoundEdit.setLastOffset(textComponent.getCaretPosition());
      compoundEdit.setLastLength(textComponent.getDocument().getLength());
    }
  }

  /**
   * Records the state after the first edit so the next edit is measured against it.
   */
  private CompoundEdit startCompoundEdit(UndoableEdit anEdit)
  {
    EditorCompoundEdit compoundEdit = makeCompoundEdit();
    compoundEdit.setLastOffset(textComponent.getCaretPosition());
    compoundEdit.setLastLength(textComponent.getDocument().getLength());
    compoundEdit.reallyAddEdit(anEdit);
    addEditToUndoManager(compoundEdit);
    return compoundEdit;
  }

  protected EditorCompoundEdit makeCompoundEdit()
  {
    EditorCompoundEdit c = new EditorCompoundEdit();
    c.setEditText(editText);
    return c;
  }

  protected void addEditToUndoManager(UndoableEdit compoundEdit)
  {
    undomanager.addEdit(compoundEdit);
  }

  private EditorCompoundEdit lastCompoundEdit()
  {
    UndoableEdit ei = lastEdit();
    // An edit that has been undone cannot be extended.
    if (ei != editToBeUndone())
    {
      return null;
    }
    return ei instanceof EditorCompoundEdit ? (EditorCompoundEdit) ei : null;
  }

  private UndoableEdit editToBeUndone()
  {
    return callUndoManager(UndoManager.class, "editToBeUndone");
  }

  private UndoableEdit lastEdit()
  {
    return callUndoManager(CompoundEdit.class, "lastEdit");
  }

  /**
   * lastEdit and editToBeUndone are protected, so they are called by reflection. Any failure is
   * rethrown unchecked.
   */
  private UndoableEdit callUndoManager(Class<?> declaringClass, String methodName)
  {
    try
    {
      Method method = declaringClass.getDeclaredMethod(methodName);
      method.setAccessible(true);
      return (UndoableEdit) ReflectionUtil.invokeMethod(method, undomanager, null);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

}
