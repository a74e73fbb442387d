/*
 * Editor for the list of sequences held by a sequence function frame. initialise takes the frame's
 * own sequence vector, not a copy, snapshots it into savedSequences and sorts the live list. The
 * view and table model then read and change that live list through getSequences, addNewSequence
 * and removeSequences. setValues deletes through the frame each snapshot entry that no longer
 * appears in the live list. A successful save clears every sequence's changed flag and retakes the
 * snapshot. validate refuses any sequence whose id is null or empty and selects its row in the
 * view.
 */
package com.evvalio.ufs.designer.client.sequence;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.SequenceFunctionFrame;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.Sequence;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * An editor that shows and updates the list of sequences.
 */

public class SequenceEditor extends AbstractEditor {

    private Vector<Sequence> sequences;
    private Vector<Sequence> savedSequences;

    private SequenceView view;

    public SequenceEditor(SequenceFunctionFrame frame) {
        super(frame);
    }

    @Override
    public void initialise(DesignerFunctionFrame functionFrame) {
        SequenceFunctionFrame frame = (SequenceFunctionFrame) functionFrame;
        sequences = frame.getSequences().getSequences();
        // The snapshot's order does not matter, because setValues only tests membership with
        // contains.
        savedSequences = new Vector<Sequence>(sequences);   // save this for determining deletions
        // Sorts the frame's own vector in place by Sequence's natural ordering.
        Collections.sort(sequences);
    }

    @Override
    public DefaultEditorActions initActions() {
        return new DefaultEditorActions(this);
    }

    @Override
    public String getFunctionNameSingular() {
        return "sequence";
    }

    @Override
    public JPanel makeContentPanel() {
        DesignerToolBar toolbar = new DesignerToolBar(this, false);
        // The view is created only here, and validate and stopEdits use it, so the content panel
        // must be built before either is called.
        view = new SequenceView(this);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(view, BorderLayout.CENTER);

        // The panel gets the editor's default keyboard actions, then save, then the view's add and
        // delete actions.
        registerKeyboardActions(panel);
        registerKeyboardAction(panel, actions.saveAction);
        view.registerKeyboardActions(panel);
        return panel;
    }

    public SequenceFunctionFrame getFunctionFrame() {
        return (SequenceFunctionFrame) frame;
    }

    public void addNewSequence(Sequence sequence) {
        // New entries are appended after the sorted ones; the list is not sorted again.
        sequences.add(sequence);
        setModified(true);
    }

    public void removeSequences(Vector<Sequence> removeSequences) {
        // removeAll matches with equals, so every element equal to one in the argument is removed.
        sequences.removeAll(removeSequences);
        setModified(true);
    }

    public Vector<Sequence> getSequences() {
        return sequences;
    }

    @Override
    public boolean save() {
        boolean saved = super.save();
        if (saved) {
            // Every sequence in the list has just been saved, including ones added since the
            // previous snapshot, so all are marked unchanged.
            Enumeration<Sequence> e = sequences.elements();
            while (e.hasMoreElements()) {
                Sequence seq = e.nextElement();
                seq.setChanged(false);
            }
            // Taken only when the save succeeded, so sequences removed before a failed save are
            // still deleted by the next one.
            savedSequences = new Vector<Sequence>(sequences);
        }
        return saved;
    }

    @Override
    public void setValues() {
        // contains uses equals, so a snapshot entry is deleted only when no equal sequence is left
        // in the live list.
        Enumeration<Sequence> e = savedSequences.elements();
        while (e.hasMoreElements()) {
            Sequence seq = e.nextElement();
            if (!sequences.contains(seq)) {
                getFunctionFrame().deleteSequence(seq);
            }
        }
    }

    @Override
    public boolean validate() {
        Enumeration<Sequence> e = sequences.elements();
        // The enumeration and the index advance together, so i is the table row of s when that row
        // is selected.
        for (int i = 0; i < sequences.size(); i++) {
            Sequence s = e.nextElement();
            // Only the first blank id is reported; its row is selected before the message so the
            // user can see which entry is blank.
            if ((s.getSequenceId() == null) || (s.getSequenceId().length() == 0)) {
                view.setSequenceSelection(i);
                DesignerHelper.displayErrorMessage(null, "Name cannot be blank");
                return false;
            }
        }

        return true;
    }

    @Override
    protected EntityObject getEntityObject() {
        return getFunctionFrame().getSequences();
    }

    @Override
    public String getFieldTerminology() {
        // noop
        return null;
    }

    @Override
    public void stopEdits() {
        view.stopEdits();
    }
}
