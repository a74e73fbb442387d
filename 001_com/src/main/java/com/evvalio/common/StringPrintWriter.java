/*
 * Collects printed text in memory by writing through PrintWriter into a StringWriter, readable
 * afterwards as a String or buffer.
 */
package com.evvalio.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringPrintWriter extends PrintWriter {

    public StringPrintWriter() {
        super(new StringWriter());
    }

    // Returns the text written so far.
    public String getString() {

        return out.toString();
    }

    public StringBuffer getStringBuffer() {

        // The cast holds because the constructor always supplies a StringWriter as the underlying
        // writer.
        return ((StringWriter) out).getBuffer();
    }
}
