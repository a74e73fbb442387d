package com.evvalio.ufs.presentation;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 * PrintWriter used when generating 'mock pages' for producing a PDF version of a screen.
 * All written output is forwarded to the real writer; the backing CharArrayWriter can be
 * inspected and reset through content(), size() and reset().
 */
public class MockPrintWriter extends PrintWriter {

	private PrintWriter realWriter;
	
	/**
	 * The write overrides send text to realWriter. content(), size() and reset() read and clear
	 * only caw.
	 */
	public MockPrintWriter(CharArrayWriter caw, PrintWriter realWriter) {
        super(caw);
        this.caw = caw;
        this.realWriter = realWriter;
    }

    public char[] content(){
        return caw.toCharArray();
    }
    
     public void reset(){
        caw.reset();
    }
    
    public int size(){
        return caw.size();
    }

    /**
     * The null initializer runs before the constructor body, so the assignment made in the
     * constructor is kept.
     */
    private CharArrayWriter caw = null;
    
    public void write(char[] buf, int off, int len) {
        realWriter.write(buf, off, len);
    }
    
    public void write(char[] buf) {
        realWriter.write(buf);
    }
    
    public void write(int c) {
        realWriter.write(c);
    }
    
    public void write(String s, int off, int len) {
        realWriter.write(s, off, len);
    }

    public void write(String s) {
        realWriter.write(s);
    }

    public void println() {
        realWriter.println();
    }
}
