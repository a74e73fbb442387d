/*
 * Checks that a canvas whose frame is read-only starts with the add-pause-node action disabled,
 * and that setEditable(true) enables that same action object.
 */
package com.evvalio.ufs.designer.client.workflow.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.AbstractAction;

import org.junit.Test;

public class WFCanvasTest
{
    @Test
    public void makingReadOnlyCanvasEditableEnablesAddPauseNode()
    {
        final FormFunctionFrame frame = new FormFunctionFrame(new Entity("F1", "ET_COMPONENT"));
        frame.setReadOnly(true);
        // The instance initializer runs right after the WFCanvas constructor, so the frame is set
        // before the action is fetched.
        WFCanvas canvas = new WFCanvas(null, new TransferFocusManager()) {{ setFunctionFrame(frame); }};
        AbstractAction addPause = canvas.getActionLibrary().getAction(WFActionLibrary.ACTION_ADD_PAUSE_NODE, null);
        assertFalse(addPause.isEnabled());

        canvas.setEditable(true);

        assertTrue(addPause.isEnabled());
    }
}
