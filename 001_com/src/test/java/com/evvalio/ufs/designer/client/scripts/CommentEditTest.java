/*
 * Checks CommentEdit.toggleComments on a text area with a line comment marker. Selected lines get
 * the marker, and a second toggle removes it. A selection mixing commented and plain lines gets
 * the marker on every line.
 */
package com.evvalio.ufs.designer.client.scripts;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;

import org.junit.Test;

public class CommentEditTest
{
    /**
     * Marker pair with a line comment start and no end marker.
     */
    private static final String[] LINE_COMMENT = {"//", null};

    @Test
    public void commentsTheSelectedLinesThenUncommentsThem() throws Exception
    {
        JTextArea area = new JTextArea("set A = 1\n\nset B = 2\nset C = 3");
        // from inside line 1 to the start of line 4: lines 1 to 3, not line 4
        area.select(2, "set A = 1\n\nset B = 2\n".length());
        new CommentEdit(area.getDocument(), area.getCaret(), LINE_COMMENT).toggleComments();
        assertEquals("//set A = 1\n//\n//set B = 2\nset C = 3", area.getText());

        // After commenting, set C starts at offset 27, so this selection covers the three
        // commented lines again.
        area.select(0, area.getText().indexOf("set C"));
        new CommentEdit(area.getDocument(), area.getCaret(), LINE_COMMENT).toggleComments();
        assertEquals("set A = 1\n\nset B = 2\nset C = 3", area.getText());
    }

    @Test
    public void mixedLinesAreAllCommented() throws Exception
    {
        JTextArea area = new JTextArea("  // done\nset A = 1");
        area.select(0, area.getText().length());
        new CommentEdit(area.getDocument(), area.getCaret(), LINE_COMMENT).toggleComments();
        // The already commented line gets a second marker at column 0, ahead of its indent.
        assertEquals("//  // done\n//set A = 1", area.getText());
    }
}
