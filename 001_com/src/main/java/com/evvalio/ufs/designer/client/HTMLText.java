/*
 * Builds an HTML string from plain text and chained formatting settings. Each setter records a
 * flag or value and returns the same object, and toHTML assembles the tags from them when it is
 * called.
 */
package com.evvalio.ufs.designer.client;

/** Wrapper for making simple HTML text.
 * 
 */

public class HTMLText {

	private String _str = null;
	private boolean bold = false;
	private boolean italic = false;
	private boolean underlined = false;
	private boolean centered = false;
	private boolean rightAligned = false;
	private boolean pRequired = false;
	private boolean styleRequired = false;
	private String fontface = null;
	private String fontsize = null;
	private String fg = null;
	private String bg = null;
	
	public HTMLText(String str) {
		_str = str;
	}
	
	public HTMLText bold() { bold = true; return this; }
	/**
	 * The boolean forms only ever switch a flag on; passing false leaves an earlier setting in
	 * place.
	 */
	public HTMLText bold(boolean b) { return b ? bold() : this; }
	public HTMLText italic() { italic = true; return this; }
	public HTMLText italic(boolean i) { return i ? italic() : this; }
	public HTMLText underlined() { underlined = true; return this; }
	public HTMLText underlined(boolean u) { return u ? underlined() : this; }
	/**
	 * Alignment and every style value need a paragraph element, so these setters also set
	 * pRequired.
	 */
	public HTMLText centered() { pRequired = true; centered = true; return this; }
	public HTMLText centered(boolean c) { return c ? centered() : this; }
	public HTMLText rightAligned() { pRequired = true; rightAligned = true; return this; }
	public HTMLText rightAligned(boolean r) { return r ? rightAligned() : this; }
	public HTMLText fg(String colour) { fg = colour; pRequired = true; styleRequired = true; return this; }
	public HTMLText bg(String colour) { bg = colour; pRequired = true; styleRequired = true; return this; }
	public HTMLText fontface(String face) { fontface = face; pRequired = true; styleRequired = true; return this; }
	public HTMLText fontsize(String size) { fontsize = size; pRequired = true; styleRequired = true; return this; }
	public HTMLText hyperlink() { return underlined().fg("blue"); }
	
	/**
	 * Opens b, i and u in that order and closes them in reverse, so the tags nest. Style parts
	 * come in the order size, face, colour, background, with a semicolon only before a part that
	 * follows. For example, fontsize("12pt").fg("red") on "x" gives <html><p
	 * style='font-size:12pt;color:red' >x</p></html>. The text is inserted unescaped.
	 */
	public String toHTML() {
		StringBuffer buf = new StringBuffer("<html>");
		if (bold)  buf.append("<b>");
		if (italic) buf.append("<i>");
		if (underlined) buf.append("<u>");
		if (pRequired) buf.append("<p ");
		if (styleRequired) buf.append("style='");
		if (fontsize != null) {
			buf.append("font-size:" + fontsize);
			if (fontface != null || fg != null || bg != null) {
				buf.append(";");
			}
		}
		if (fontface != null) {
			buf.append("font-family:" + fontface);
			if (fg != null || bg != null) {
				buf.append(";");
			}
		}
		if (fg != null) {
			buf.append("color:" + fg);
			if (bg != null) {
				buf.append(";");
			}
		}
		if (bg != null) {
			buf.append("background:" + bg);
		}
		if (styleRequired) buf.append("' ");
		// Centering wins when both alignments were set.
		if (centered) {
			buf.append("align=\"center\" ");
		} else if (rightAligned) {
			buf.append("align=\"right\" ");
		}
		if (pRequired) buf.append(">");
		buf.append(_str);
		if (pRequired) buf.append("</p>");
		if (underlined) buf.append("</u>");
		if (italic) buf.append("</i>");
		if (bold)  buf.append("</b>");
		buf.append("</html>");
		return buf.toString();
	}
	
	public String toString() {
		return toHTML();
	}
	
}
