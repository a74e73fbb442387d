package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes an HTML comment of one line or of several lines. **/
public class CommentWriter extends ElementWriter {

    private String commentLine = null;

    private String[] commentLines = null;

    public CommentWriter() {
        super(null);
    }

    @Override
    public void clear() {
        commentLine = null;
        commentLines = null;
    }

    /** Writes the lines if set, otherwise the single line; nothing when neither is set. **/
    @Override
    public ElementWriter write() {
        if (commentLines != null) {
            addComment(commentLines);
        } else if (commentLine != null) {
            addComment(commentLine);
        }
        return this;
    }

    public CommentWriter setCommentLine(String commentLine) {
        this.commentLine = commentLine;
        this.commentLines = null;
        return this;
    }

    public CommentWriter setCommentLines(String... commentLines) {
        this.commentLines = commentLines;
        this.commentLine = null;
        return this;
    }
}
