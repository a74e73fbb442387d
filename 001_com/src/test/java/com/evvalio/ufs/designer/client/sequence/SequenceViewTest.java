package com.evvalio.ufs.designer.client.sequence;

import static org.junit.Assert.assertEquals;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.kernel.Sequence;

import java.util.Vector;

import org.junit.Test;

public class SequenceViewTest
{
    @Test
    public void viewIsBuiltAroundTheSequencesTable()
    {
        final Vector<Sequence> sequences = new Vector<Sequence>();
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
}
