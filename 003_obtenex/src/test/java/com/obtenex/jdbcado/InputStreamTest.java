/*
 * Checks the driver's InputStream against an InputStream.Chunk source in two cases. The first
 * writes a byte stream declared binary into a column whose transfer type is text. The second reads
 * when the chunk source fails. TextChunk keeps the column in a StringBuilder, hands out and
 * removes up to len characters per getChunk, and appends whatever appendChunk receives.
 */
package com.obtenex.jdbcado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.SQLException;

import com.obtenex.ado.Field;

import org.junit.Test;

public class InputStreamTest {

    /** A text column held in memory; getChunk fails when told to. */
    static class TextChunk implements InputStream.Chunk {
        final StringBuilder text = new StringBuilder();
        boolean failRead;

        public Object getChunk(int len) throws SQLException {
            if (failRead)
                throw new SQLException("connection lost");
            // Characters are taken from the front and then deleted, so successive calls walk
            // through the text, and an emptied builder gives an empty string.
            String s = text.substring(0, Math.min(len, text.length()));
            text.delete(0, s.length());
            return s;
        }

        public void appendChunk(Object chunk) {
            text.append((String) chunk);
        }

        public int getTransferType() {
            return TypeText;
        }

        public void setNull() {
        }

        public boolean operatesOn(Field fld) {
            return false;
        }

        public void close() {
        }
    }

    @Test
    public void binaryStreamIntoTextColumnReadsBackAsWritten() throws Exception {
        TextChunk chunk = new TextChunk();
        // "Hi" in UTF-16BE is four bytes, two per character; the assertion expects updateChunk to
        // decode them as text for a text column rather than append raw bytes.
        InputStream.updateChunk(chunk, InputStream.TypeBinary,
                new ByteArrayInputStream("Hi".getBytes("UTF-16BE")), 0);
        assertEquals("Hi", chunk.text.toString());
    }

    @Test
    public void failedChunkReadIsAnErrorNotTheEndOfTheStream() throws Exception {
        TextChunk chunk = new TextChunk();
        chunk.failRead = true;
        try {
            new InputStream(chunk, InputStream.TypeBinary).read();
            fail("the failed read ended the stream");
        } catch (IOException e) {
            // The SQLException must arrive as the IOException's cause, not be turned into a -1
            // end-of-stream result.
            assertEquals("connection lost", e.getCause().getMessage());
        }
    }
}
