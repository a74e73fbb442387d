package com.evvalio.ufs.presentation;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;

/**
 * Servlet output stream used when generating 'mock pages' for producing a PDF version of a screen.
 * Written bytes are forwarded to the real writer; the backing ByteArrayOutputStream can be
 * inspected and reset through content(), size() and reset().
 */
public class MockServletOutputStream extends ServletOutputStream {

	private ByteArrayOutputStream baos = null;
	private PrintWriter realWriter;
	
	public MockServletOutputStream(ByteArrayOutputStream baos, PrintWriter realWriter) {
        this.baos = baos;
        this.realWriter = realWriter;
    }

    public byte[] content(){
        return baos.toByteArray();
    }
    
     public void reset(){
        baos.reset();
    }
    
    public int size(){
        return baos.size();
    }

	/**
	 * Each value passed here goes to realWriter as a character. This class never writes to baos,
	 * so content() and size() reflect only what other code writes to baos.
	 */
	@Override
	public void write(int content) {
		realWriter.write(content);
	}

}
