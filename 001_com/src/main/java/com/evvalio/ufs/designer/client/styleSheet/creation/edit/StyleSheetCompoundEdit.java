/*
 * Groups Swing undoable edits under one display text. It also carries two arrays of rule indexes,
 * one for undo and one for redo, which callers set and read back.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation.edit;

import javax.swing.undo.CompoundEdit;

public class StyleSheetCompoundEdit extends CompoundEdit {

    private String txt;
    private int[] undoRuleIndexes;
    private int[] redoRuleIndexes;

    public StyleSheetCompoundEdit(String text) {
        super();
        txt = text;
    }

    public String getTxt() {
        return txt;
    }

    public int[] getUndoRuleIndexes() {
        return undoRuleIndexes;
    }

    public int[] getRedoRuleIndexes() {
        return redoRuleIndexes;
    }

    public void setUndoRuleIndexes(int[] undoRuleIndexes) {
        // Keeps the caller's array itself, so later changes to that array show through the getter.
        this.undoRuleIndexes = undoRuleIndexes;
    }
    
    public void setUndoRuleIndexes(int undoRuleLocation) {
        // Wraps one location in a one-element array, e.g. 3 becomes {3}, replacing any earlier
        // array.
        undoRuleIndexes = new int[] { undoRuleLocation };
    }

    public void setRedoRuleIndexes(int[] redoRuleIndexes) {
        this.redoRuleIndexes = redoRuleIndexes;
    }

    public void setRedoRuleIndexes(int redoRuleLocation) {
        redoRuleIndexes = new int[] { redoRuleLocation };
    }

    public String toString() {
        return txt;
    }
}
