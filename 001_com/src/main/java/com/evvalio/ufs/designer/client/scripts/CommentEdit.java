package com.evvalio.ufs.designer.client.scripts;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.undo.CompoundEdit;

/**
 * Comments or uncomments the lines of the caret's selection (or the caret's line) as one edit:
 * when every non-blank line already starts with the comment start marker, the markers are taken
 * away, otherwise each line gets one. startEnd holds the start marker and the end marker (null
 * for line comments); an end marker goes at the end of the line.
 */
public class CommentEdit extends CompoundEdit
{
    private Document doc;
    private Caret caret;
    private String start;
    private String end;

    public CommentEdit(Document doc, Caret caret, String[] startEnd)
    {
        this.doc = doc;
        this.caret = caret;
        this.start = startEnd[0];
        this.end = startEnd[1];
    }

    public void toggleComments() throws BadLocationException
    {
        Element root = doc.getDefaultRootElement();
        int from = Math.min(caret.getDot(), caret.getMark());
        int to = Math.max(caret.getDot(), caret.getMark());
        int first = root.getElementIndex(from);
        int last = root.getElementIndex(to);
        // A selection ending at the very start of a line does not take that line in.
        if (last > first && root.getElement(last).getStartOffset() == to)
            last--;

        boolean allCommented = true;
        for (int i = first; i <= last; i++)
        {
            String text = lineText(root.getElement(i));
            if (text.trim().length() > 0 && !text.trim().startsWith(start))
                allCommented = false;
        }
        for (int i = last; i >= first; i--)
        {
            Element line = root.getElement(i);
            String text = lineText(line);
            int lineStart = line.getStartOffset();
            if (allCommented)
            {
                if (text.trim().length() == 0)
                    continue;
                if (end != null && text.trim().endsWith(end))
                    doc.remove(lineStart + text.lastIndexOf(end), end.length());
                doc.remove(lineStart + text.indexOf(start), start.length());
            }
            else
            {
                if (end != null)
                    doc.insertString(lineStart + text.length(), end, null);
                doc.insertString(lineStart, start, null);
            }
        }
    }

    private String lineText(Element line) throws BadLocationException
    {
        int s = line.getStartOffset();
        int e = Math.min(line.getEndOffset(), doc.getLength());
        String text = doc.getText(s, e - s);
        return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
    }
}
