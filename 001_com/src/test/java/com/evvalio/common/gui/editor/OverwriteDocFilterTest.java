/*
 * Checks that in overwrite mode, replacing a selection removes only the selected text.
 */
package com.evvalio.common.gui.editor;

import static org.junit.Assert.assertEquals;

import javax.swing.text.PlainDocument;

import org.junit.Test;

public class OverwriteDocFilterTest
{
    @Test
    public void typingOverASelectionReplacesOnlyTheSelection() throws Exception
    {
        PlainDocument doc = new PlainDocument();
        doc.insertString(0, "abcdef", null);
        OverwriteDocFilter filter = new OverwriteDocFilter();
        filter.setOverwrite(true);
        doc.setDocumentFilter(filter);
        // Replaces "bc" (offset 1, length 2) with "X", giving "aXdef".
        doc.replace(1, 2, "X", null);
        assertEquals("aXdef", doc.getText(0, doc.getLength()));
        // Replaces "ef" (offset 3, length 2) with "Y", giving "aXdY" with nothing else removed.
        doc.replace(3, 2, "Y", null);
        assertEquals("aXdY", doc.getText(0, doc.getLength()));
    }
}
