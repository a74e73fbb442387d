package com.evvalio.ufs.mapping;

import java.io.Serializable;

/**
 * A text value sent as an e-mail attachment, with an optional file name.
 */
public class EmailTextAttachment implements Serializable {

	private String filename;
	private String text;

	public EmailTextAttachment(String filename, String text) {
		this.filename = filename;
		this.text = text;
	}

	public String getFilename() {
		return filename;
	}

	public String getText() {
		return text;
	}
}
