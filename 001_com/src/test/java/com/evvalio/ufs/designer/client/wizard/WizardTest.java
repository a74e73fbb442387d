/*
 * Drives a two-page wizard through its dialog's buttons. Next is refused by the first page's
 * aboutToGoNext until a flag is set, and Back turns on once the second page shows. Finish passes
 * the finish code to aboutToClose and to getReturnCode. Buttons are found by their label text
 * through a depth-first search of the content pane.
 */
package com.evvalio.ufs.designer.client.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Assume;
import org.junit.Test;

public class WizardTest
{
    /**
     * Returns the first JButton whose text matches exactly, searching nested containers
     * depth-first; returns null if none matches, and the caller's next call on it then throws a
     * NullPointerException.
     */
    private static JButton button(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof JButton && text.equals(((JButton) child).getText()))
                return (JButton) child;
            if (child instanceof Container)
            {
                JButton b = button((Container) child, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    public void nextRespectsThePageAndFinishClosesWithCodeZero()
    {
        // The wizard builds a real dialog, so without a display the test is skipped rather than
        // failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // One-element arrays let the anonymous subclasses read and write these values, because
        // captured locals must be final.
        final boolean[] allowNext = {false};
        final int[] closedWith = {-1};
        Wizard wizard = new Wizard()
        {
            protected boolean aboutToClose(int code)
            {
                closedWith[0] = code;
                return true;
            }
        };
        WizardPanelDescriptor first = new WizardPanelDescriptor("first", new JPanel())
        {
            public boolean aboutToGoNext()
            {
                return allowNext[0];
            }
        };
        WizardPanelDescriptor second = new WizardPanelDescriptor("second", new JPanel());
        wizard.registerWizardPanel("first", first);
        wizard.registerWizardPanel("second", second);
        wizard.sequencePanelsInRegisteredOrder();
        wizard.setCurrentPanel("first");
        Container pane = wizard.getDialog().getContentPane();

        assertFalse(button(pane, "< Back").isEnabled());
        button(pane, "Next >").doClick();
        // With allowNext still false, aboutToGoNext refuses and the wizard stays on the first
        // page.
        assertSame(first, wizard.getCurrentPanel());

        allowNext[0] = true;
        button(pane, "Next >").doClick();
        assertSame(second, wizard.getCurrentPanel());
        assertTrue(button(pane, "< Back").isEnabled());

        button(pane, "Finish").doClick();
        assertEquals(Wizard.FINISH_RETURN_CODE, closedWith[0]);
        assertEquals(Wizard.FINISH_RETURN_CODE, wizard.getReturnCode());
    }
}
