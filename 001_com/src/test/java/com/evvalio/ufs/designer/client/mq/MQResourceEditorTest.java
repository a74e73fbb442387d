/*
 * Checks that MQResourceEditor.setValues copies the message type from its view into the MQ source.
 */
package com.evvalio.ufs.designer.client.mq;

import static org.junit.Assert.assertEquals;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.mapping.MQSource;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

public class MQResourceEditorTest
{
    @Test
    public void savesTheMessageType()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final MQSource mq = new MQSource("MQ1");
        // This subclass replaces initialise, so the editor holds the test's source and a view that
        // always reports message type 8. The other overrides keep actions and menus from being
        // built, and isReadOnly answers false.
        MQResourceEditor editor = new MQResourceEditor(null) {
            public void initialise(DesignerFunctionFrame frame) {
                source = mq;
                resourceView = new MQResourceView(this) {
                    public int getMessageType() { return 8; }
                };
            }
            public DefaultEditorActions initActions() { return null; }
            protected void buildMenu() { }
            public boolean isReadOnly() { return false; }
        };
        editor.setValues();
        assertEquals(8, mq.getMsgType());
    }
}
