/*
 * Stands in for the servlet response during an include, so that the included code can write
 * without touching the page's real response. getWriter and getOutputStream each build their
 * wrapper around the page's writer on first use and hand back that same object afterwards. All
 * status, header, cookie, redirect and error calls do nothing. Encoding, content type, locale and
 * buffer size are only stored and read back.
 */
package com.evvalio.ufs.presentation;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * Response handed to an include so that everything it writes, through the writer or the output
 * stream, goes to the page's own writer. Status, headers and cookies set by the include are
 * dropped, as a container does for included responses.
 */
public class MockHttpServletResponse implements HttpServletResponse {

	/**
	 * The page's writer, passed in at construction; the write wrappers are built around it and
	 * flushBuffer flushes it directly.
	 */
	private PrintWriter realWriter;
	private MockPrintWriter writer;
	private MockServletOutputStream outputStream;
	/**
	 * Reported by getCharacterEncoding and replaced by setCharacterEncoding; nothing here applies
	 * it to the bytes or characters written.
	 */
	private String characterEncoding = "ISO-8859-1";
	private String contentType;
	private Locale locale = Locale.getDefault();
	private int bufferSize;

	public MockHttpServletResponse(PrintWriter realWriter) {
		this.realWriter = realWriter;
	}

	public PrintWriter getWriter() {
		// Built lazily and then reused, so repeated calls return one object. Nothing stops an
		// include from using both this and getOutputStream.
		if (writer == null) {
			writer = new MockPrintWriter(new CharArrayWriter(), realWriter);
		}
		return writer;
	}

	public ServletOutputStream getOutputStream() {
		if (outputStream == null) {
			outputStream = new MockServletOutputStream(new ByteArrayOutputStream(), realWriter);
		}
		return outputStream;
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String charset) {
		characterEncoding = charset;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String type) {
		contentType = type;
	}

	/**
	 * Ignored, as are the buffer size for buffering purposes and the reset calls below.
	 */
	public void setContentLength(int len) {
	}

	public void setBufferSize(int size) {
		bufferSize = size;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void flushBuffer() {
		realWriter.flush();
	}

	public void resetBuffer() {
	}

	/**
	 * Always false, so an include that checks for a committed response before resetting or
	 * redirecting goes ahead, and those calls are no-ops.
	 */
	public boolean isCommitted() {
		return false;
	}

	public void reset() {
	}

	public void setLocale(Locale loc) {
		locale = loc;
	}

	public Locale getLocale() {
		return locale;
	}

	public void addCookie(Cookie cookie) {
	}

	public boolean containsHeader(String name) {
		return false;
	}

	/**
	 * Every encode method returns the URL unchanged, so no session id is added.
	 */
	public String encodeURL(String url) {
		return url;
	}

	public String encodeRedirectURL(String url) {
		return url;
	}

	public String encodeUrl(String url) {
		return url;
	}

	public String encodeRedirectUrl(String url) {
		return url;
	}

	public void sendError(int sc, String msg) {
	}

	public void sendError(int sc) {
	}

	public void sendRedirect(String location) {
	}

	public void setDateHeader(String name, long date) {
	}

	public void addDateHeader(String name, long date) {
	}

	public void setHeader(String name, String value) {
	}

	public void addHeader(String name, String value) {
	}

	public void setIntHeader(String name, int value) {
	}

	public void addIntHeader(String name, int value) {
	}

	public void setStatus(int sc) {
	}

	public void setStatus(int sc, String sm) {
	}
}
