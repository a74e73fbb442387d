/*
 * Checks that running the move-down action on an EditableStringList with no row selected leaves
 * its values unchanged.
 */
package com.evvalio.ufs.designer.client.component;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class EditableStringListTest
{
    @Test
    public void moveDownWithNoRowSelectedLeavesTheList()
    {
        EditableStringList list = new EditableStringList(Arrays.asList("A", "B", "C"), null);
        // Selecting row 0 and refreshing the action states enables move-down before the values are
        // replaced.
        list._listComponent.setSelectedIndex(0);
        list.setActionStates();
        // new values clear the selection but leave move-down enabled
        list.setValues(Arrays.asList("X", "Y"));
        list._moveDownAction.actionPerformed(null);
        assertEquals(Arrays.asList("X", "Y"), list.getValues());
    }
}
