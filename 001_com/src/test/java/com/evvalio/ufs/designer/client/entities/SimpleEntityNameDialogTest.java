/*
 * Exercises SimpleEntityNameDialog on a real display. By default, typed text shows in upper case
 * and onOK returns it as the entity name. After forceUppercase(false), an initial name passes
 * through onOK with its case unchanged. Both tests are skipped when headless.
 */
package com.evvalio.ufs.designer.client.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

public class SimpleEntityNameDialogTest
{
    @Test
    public void acceptsANewNameInUpperCase()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SimpleEntityNameDialog dlg = new SimpleEntityNameDialog("", "New form", "Form name:", new String[]{"EXISTING"});
        dlg.initialise(true);
        // No name is set until onOK runs.
        assertNull(dlg.getEntityName());
        dlg.textField.setText("order form");
        // The field converts text to upper case as it is set, before OK is pressed.
        assertEquals("ORDER FORM", dlg.textField.getText());
        dlg.onOK();
        assertEquals("ORDER FORM", dlg.getEntityName());
        dlg.dispose();
    }

    @Test
    public void keepsTheCaseOfAnInitialNameWhenNotForcedToUpperCase()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SimpleEntityNameDialog dlg = new SimpleEntityNameDialog("Compact", "Name Property Set", "Name Property Set", null);
        dlg.forceUppercase(false);
        dlg.initialise(true);
        dlg.onOK();
        assertEquals("Compact", dlg.getEntityName());
        dlg.dispose();
    }
}
