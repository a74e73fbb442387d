/*
 * Opens a DesignerNoteDialog for a model that has no note, presses its OK button from a Swing
 * Timer, and checks that the model then holds a note. A minimal model class and an anonymous
 * AbstractEditor, whose initialise sets that model, supply the dialog's inputs. The test is
 * skipped on headless machines.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import static org.junit.Assert.assertNotNull;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.dockingFramework.DocumentationInterface;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.designer.server.DesignerNoteOwner;
import com.evvalio.ufs.kernel.EntityObject;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Test;

public class DesignerNoteDialogTest
{
    /**
     * Model implementing AbstractModel, DocumentationInterface and DesignerNoteOwner. The note is
     * kept in a plain field that starts null, so getDesignerNote shows whether the dialog stored
     * one.
     */
    static class Owner implements AbstractModel, DocumentationInterface, DesignerNoteOwner
    {
        DesignerNote note;
        public DesignerNote getDesignerNote() { return note; }
        public void setDesignerNote(DesignerNote n) { note = n; }
        public String getNoteTypeText() { return "Form"; }
        public String getNoteType() { return "Form"; }
        public String getNoteId() { return "F1"; }
    }

    @Test
    public void savesANoteForAModelThatHasNone()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final Owner owner = new Owner();
        // initialise sets the inherited model field to the owner; every other override returns a
        // fixed or empty value.
        AbstractEditor editor = new AbstractEditor(null) {
            public void initialise(DesignerFunctionFrame frame) { model = owner; }
            public DefaultEditorActions initActions() { return null; }
            public JPanel makeContentPanel() { return null; }
            public void setValues() { }
            public void stopEdits() { }
            public boolean validate() { return true; }
            public String getFieldTerminology() { return "Field"; }
            public String getFunctionNameSingular() { return "Form"; }
            protected EntityObject getEntityObject() { return null; }
            protected void buildMenu() { }
            public boolean isReadOnly() { return false; }
        };
        // Every 100 ms this finds any showing DesignerNoteDialog and sends it an OK action event
        // whose source is a button labelled OK, as a click would.
        Timer ok = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Window w : Window.getWindows())
                    if (w instanceof DesignerNoteDialog && w.isShowing())
                        ((DesignerNoteDialog) w).actionPerformed(new ActionEvent(new JButton("OK"), 0, "OK"));
            }
        });
        ok.start();
        try {
            new DesignerNoteDialog(editor, owner);
        } finally {
            // Stopping the timer in finally keeps it from firing into later tests even if the
            // constructor throws.
            ok.stop();
        }
        assertNotNull(owner.getDesignerNote());
    }
}
