/*
 * Writes an HTML th header cell: write() emits the start tag with the common attributes plus width
 * and bgcolor, and writeAfter() emits the end tag, so the cell content goes between the two calls.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class ThWriter extends BaseElementWriter {

	private String width;
	private String  bgColor;
	private boolean hideOverflow = false;
	
	public ThWriter() {
		super("th");
	}

	@Override
	public void clear() {
		super.clear();
		width = null;
		bgColor = null;
		hideOverflow = false;
	}
	
	@Override
	public ElementWriter write() {
		// The overflow flag goes into the style before the start tag opens; an existing style gets
		// ";overflow:hidden;" appended rather than replaced.
		if(this.hideOverflow) {
			if(getStyle() == null)
				setStyle("overflow:hidden;");
			else
				setStyle(getStyle()+";overflow:hidden;");
		}
		openStartTag();
		addCommonAttributes();
		addAttribute("width", width);
		addAttribute("bgcolor", bgColor);

		closeStartTag();

		return this;
	}
	
	@Override
	public ElementWriter writeAfter() {
		addEndTag();
		return this;
	}
	
	public ThWriter setWidth(String width) {
		this.width = width;
		return this;
	}
	
	public ThWriter setBgColor(String bgColor) {
		this.bgColor = bgColor;
		return this;
	}
	
	
	public ThWriter setHideOverflow(boolean hide) {
		this.hideOverflow = hide;
		return this;
	}

}
