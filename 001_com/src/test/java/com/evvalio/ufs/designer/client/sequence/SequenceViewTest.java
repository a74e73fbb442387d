/*
 * Checks SequenceEditor and SequenceView with stubbed frames. The view must wrap one component,
 * and a sequence removed while saving fails must be deleted by the next successful save. A newly
 * added sequence must no longer be marked changed after a save. The frame subclasses answer server
 * calls from a flag and record deletes, and an applet subclass supplies a plain JFrame as main
 * frame, disposed at the end of each test that makes one.
 */
package com.evvalio.ufs.designer.client.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.SequenceFunctionFrame;
import com.evvalio.ufs.kernel.Sequence;
import com.evvalio.ufs.kernel.Sequences;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.Test;

public class SequenceViewTest
{
    @Test
    public void viewIsBuiltAroundTheSequencesTable()
    {
        final Vector<Sequence> sequences = new Vector<Sequence>();
        // Editor stub with no frame that serves sequences from a local vector and skips building
        // actions and menus.
        SequenceEditor editor = new SequenceEditor(null)
        {
            public void initialise(DesignerFunctionFrame frame) {}
            public DefaultEditorActions initActions() { return null; }
            protected void buildMenu() {}
            public Vector<Sequence> getSequences() { return sequences; }
            public boolean isReadOnly() { return false; }
        };

        SequenceView view = new SequenceView(editor);

        assertEquals(1, view.getComponentCount());
    }

    /**
     * A sequence removed while the server cannot be reached: the delete and the save both fail,
     * and the next save, with the server back, deletes it.
     */
    @Test
    public void sequenceRemovedBeforeAFailedSaveIsDeletedByTheNextSave()
    {
        final JFrame mainFrame = new JFrame();
        // Constructed with getMainFrame returning mainFrame; the reference is not kept.
        new DesignerApplet()
        {
            public JFrame getMainFrame() { return mainFrame; }
        };
        final Sequence first = new Sequence("FIRST", 1, 100, 1, 1);
        final Sequence second = new Sequence("SECOND", 1, 100, 1, 1);
        final Sequences sequences = new Sequences(new Vector<Sequence>(Arrays.asList(first, second)));
        // A one-element array, so the anonymous frame can read a flag that the test flips between
        // the two saves.
        final boolean[] serverUp = { false };
        final Vector<Sequence> deleted = new Vector<Sequence>();
        SequenceFunctionFrame frame = new SequenceFunctionFrame(sequences.makeEntity())
        {
            public Sequences getSequences() { return sequences; }
            // A delete only counts while the server is up, and save reports success only then.
            public void deleteSequence(Sequence seq) { if (serverUp[0]) deleted.add(seq); }
            public boolean save() { return serverUp[0]; }
        };
        SequenceEditor editor = new SequenceEditor(frame);
        editor.makeContentPanel();

        editor.removeSequences(new Vector<Sequence>(Arrays.asList(first)));
        editor.save();
        serverUp[0] = true;
        // This save runs with the server up; deleted must then hold first exactly once and never
        // second.
        editor.save();

        assertEquals(Arrays.asList(first), deleted);
        mainFrame.dispose();
    }

    /**
     * A sequence added and saved is not written again by a later save, which would put back the
     * next id it had when the editor saved it.
     */
    @Test
    public void sequenceAddedIsUnchangedOnceSaved()
    {
        final JFrame mainFrame = new JFrame();
        new DesignerApplet()
        {
            public JFrame getMainFrame() { return mainFrame; }
        };
        final Sequences sequences = new Sequences(new Vector<Sequence>());
        SequenceFunctionFrame frame = new SequenceFunctionFrame(sequences.makeEntity())
        {
            public Sequences getSequences() { return sequences; }
            public boolean save() { return true; }
        };
        SequenceEditor editor = new SequenceEditor(frame);
        editor.makeContentPanel();
        Sequence added = new Sequence("ADDED", 1, 100, 1, 1);
        // Marked changed up front, so only the save can clear the flag.
        added.setChanged(true);

        editor.addNewSequence(added);
        editor.save();

        assertFalse(added.isChanged());
        mainFrame.dispose();
    }
}
