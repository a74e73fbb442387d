/*
 * Shows a dialog that lets the user edit an array of strings in an EditableStringList and hands
 * the edited values back as a new array.
 */
package com.evvalio.common.gui;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.component.EditableStringList;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

public class StringArrayDialog extends ButtonDialog {
    private String[] strings;
    private EditableStringList editableStringList;

    public StringArrayDialog(String[] strings, String title) {
        super(false);
        setTitle(title);
        this.strings = strings;
        initialise();
        addStandardButtons(false, true, true, false, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    @Override
    protected JComponent createContentPanel() {
        // Arrays.asList wraps the given array as a fixed-size list view rather than copying it.
        List list = Arrays.asList(strings);
        editableStringList = new EditableStringList(list, null);
        return editableStringList;
    }

    public String[] getStrings() {
        List values = editableStringList.getValues();
        // Copies the list's current values into a new String array of the same length.
        return (String[])values.toArray(new String[values.size()]);
    }
}
