/*
 * Writes an HTML ul list: write() opens the start tag with the common attributes, and writeAfter()
 * writes the end tag.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class UlWriter extends BaseElementWriter {

	public UlWriter() {
		super("ul");
	}
	
	@Override
	public ElementWriter write() {
		openStartTag();
		addCommonAttributes();

		closeStartTag();
		return this;
	}
	
	@Override
	public ElementWriter writeAfter() {
		addEndTag();
		return this;
	}

}
