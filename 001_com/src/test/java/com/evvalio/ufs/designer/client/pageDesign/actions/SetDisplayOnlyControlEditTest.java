/*
 * Checks that undoing SetDisplayOnlyControlEdit on a group panel that was already display only
 * leaves it display only. The control starts with displayOnly TRUE, and the edit is performed and
 * then undone.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.SimpleControlContext;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Setting a control's display only property and undoing it.
 */
public class SetDisplayOnlyControlEditTest {

    @BeforeClass
    public static void readSystemConfiguration() throws Exception {
        SystemConfigInstance.init();
    }

    @Test
    public void undoLeavesAnAlreadyDisplayOnlyControlDisplayOnly() {
        GroupPanelControl control = Control.newInstance(GroupPanelControl.class, new SimpleControlContext());
        control.setProperty(Control.Properties.displayOnly, Boolean.TRUE);

        SetDisplayOnlyControlEdit edit = new SetDisplayOnlyControlEdit(null, 1, control, null, true, false);
        edit.perform();
        edit.undo();

        // True here means undo restored the value held before perform, not a fixed false.
        assertTrue(control.getPropertyAsBool(Control.Properties.displayOnly));
    }
}
