/*
 * Checks that a print form change sent to PrintPagesView makes the view both revalidate and
 * repaint. The view is given a real parent, a recording RepaintManager is installed, and the
 * change is delivered on the event dispatch thread. The finally block puts the default manager
 * back, so later tests are unaffected.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import static org.junit.Assert.assertTrue;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.UserState;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrintPagesViewTest
{
    @Test
    public void choosingAnotherPrintFormRevalidatesAndRepaintsTheView() throws Exception
    {
        SystemConfigInstance.init();
        Form form = new Form("F", "P");
        final FormFunctionFrame formFrame = new FormFunctionFrame(new Entity("F1", "ET_COMPONENT"));
        ComponentEditor editor = new ComponentEditor() {
            public void initialise(DesignerFunctionFrame frame) { }
            public DefaultEditorActions initActions() { return null; }
            protected void buildMenu() { }
            public ComponentFunctionFrame getFunctionFrame() { return formFrame; }
        };
        final PrintPagesView view = new PrintPagesView(new ComponentModel(null, new FormEngine(null, null, null), new UserState(), editor, form));
        view.add(new JLabel("old pages"));
        // Swing's revalidate does nothing for a component without a parent, so the view is placed
        // in a frame.
        new JFrame().add(view);
        final Set<JComponent> invalid = new HashSet<JComponent>(), dirty = new HashSet<JComponent>();
        // Records the components passed to revalidate and repaint instead of scheduling any work,
        // so the assertion can see them.
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addInvalidComponent(JComponent c) { invalid.add(c); }
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) { dirty.add(c); }
        });
        try {
            // Running update on the event dispatch thread makes revalidate register at once
            // instead of being queued for later.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    view.update(null, new Change(this, Change.PRINT_FORM_CHANGED, "OTHER"));
                }
            });
            assertTrue(invalid.contains(view) && dirty.contains(view));
        }
        finally {
            // Null restores Swing's default RepaintManager.
            RepaintManager.setCurrentManager(null);
        }
    }
}
