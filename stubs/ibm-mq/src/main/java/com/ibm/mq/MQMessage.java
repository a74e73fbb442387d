/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq): see MQException. Not IBM code.
 */
package com.ibm.mq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Arrays;

/**
 * A message: descriptor fields and a data buffer read and written at a cursor. Numbers follow the
 * integer byte order of {@link #encoding} (273 = big-endian, as Java; an integer part of 2 =
 * little-endian) and strings the coded character set of {@link #characterSet} (0, the queue
 * manager's, and 819 = ISO-8859-1, one byte a character; 1208 = UTF-8, 1200 = UTF-16, others the
 * Java charset "Cp" + CCSID).
 */
public class MQMessage {

    public String format = "        ";
    public int encoding = 273;
    public int characterSet = 0;
    public int expiry = -1;
    public String applicationIdData = "";
    public int messageType = 8;
    public String replyToQueueName = "";
    public int report = 0;

    private byte[] data = new byte[0];
    private int length;
    private int position;

    public void writeString(String s) throws IOException {
        write(s.getBytes(charset()));
    }

    public void writeUTF(String s) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(s);
        write(bytes.toByteArray());
    }

    public void writeInt(int i) throws IOException {
        write(buffer(4).putInt(i).array());
    }

    public void writeInt4(int i) throws IOException {
        writeInt(i);
    }

    public void writeDouble(double d) throws IOException {
        write(buffer(8).putDouble(d).array());
    }

    public void writeFloat(float f) throws IOException {
        write(buffer(4).putFloat(f).array());
    }

    /**
     * Reads the given number of characters.
     */
    public String readString(int characters) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(data, position, length - position);
        CharBuffer out = CharBuffer.allocate(characters);
        CharsetDecoder decoder = charset().newDecoder();
        decoder.decode(in, out, true);
        if (out.position() < characters) {
            throw new EOFException();
        }
        position = in.position();
        return new String(out.array());
    }

    public String readUTF() throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, position, length - position));
        String s = in.readUTF();
        position = length - in.available();
        return s;
    }

    public int readInt() throws IOException {
        return read(4).getInt();
    }

    public double readDouble() throws IOException {
        return read(8).getDouble();
    }

    public float readFloat() throws IOException {
        return read(4).getFloat();
    }

    /**
     * Moves the cursor to a byte offset in the data.
     */
    public void seek(int offset) throws EOFException {
        if (offset < 0 || offset > length) {
            throw new EOFException();
        }
        position = offset;
    }

    /**
     * @return the number of bytes after the cursor
     */
    public int getDataLength() throws IOException {
        return length - position;
    }

    /**
     * @return the number of bytes of data
     */
    public int getMessageLength() throws IOException {
        return length;
    }

    /** A copy of the descriptor and data, as a queue keeps it. */
    MQMessage copy() {
        MQMessage copy = new MQMessage();
        copy.setFrom(this);
        return copy;
    }

    /** Takes the descriptor and data of another message, with the cursor at the start. */
    void setFrom(MQMessage other) {
        format = other.format;
        encoding = other.encoding;
        characterSet = other.characterSet;
        expiry = other.expiry;
        applicationIdData = other.applicationIdData;
        messageType = other.messageType;
        replyToQueueName = other.replyToQueueName;
        report = other.report;
        data = Arrays.copyOf(other.data, other.length);
        length = other.length;
        position = 0;
    }

    private void write(byte[] bytes) {
        if (position + bytes.length > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, position + bytes.length));
        }
        System.arraycopy(bytes, 0, data, position, bytes.length);
        position += bytes.length;
        length = Math.max(length, position);
    }

    private ByteBuffer read(int size) throws EOFException {
        if (position + size > length) {
            throw new EOFException();
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, position, size).order(byteOrder());
        position += size;
        return buffer;
    }

    private ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(byteOrder());
    }

    private ByteOrder byteOrder() {
        return (encoding & 0x0F) == 2 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    private Charset charset() {
        switch (characterSet) {
            case 0:
            case 819:
                return Charset.forName("ISO-8859-1");
            case 1208:
                return Charset.forName("UTF-8");
            case 1200:
                return Charset.forName("UTF-16");
            default:
                return Charset.forName("Cp" + characterSet);
        }
    }
}
