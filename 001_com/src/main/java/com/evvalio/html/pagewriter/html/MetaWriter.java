/*
 * Writes a single meta tag from four optional attribute values set through chained setters. It
 * extends ElementWriter directly, and write adds no common attributes.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class MetaWriter extends ElementWriter {

    private String content  = null;
    private String httpequiv = null;
    private String name = null;
    private String scheme = null;
  
    public MetaWriter() {
        super("meta");
        // Marks the tag to be left without a terminator when the output is HTML.
        setUnterminatedWhenHTML(true);
    }

    @Override
    public void clear() {
        // Resets the four attribute values so the writer can be reused for another meta tag.
        content = null;
        httpequiv = null;
        name = null;
        scheme = null;
    }

    @Override
    public ElementWriter write() {
        // Opens and closes the tag in this one call, since a meta tag has no content.
        openElementTag();
        addAttribute("name",name);
        addAttribute("content",content);
        addAttribute("scheme",scheme);
        addAttribute("http-equiv",httpequiv);
        closeElementTag();
        return this;
    }
    
    public MetaWriter setContent(String content) {
    	this.content = content;
	return this;
    }
    
    public MetaWriter setHttpequiv(String httpequiv) {
    	this.httpequiv = httpequiv;
	return this;
    }
    
    public MetaWriter setName(String name) {
	this.name = name;
	return this;
    }
    
    public MetaWriter setScheme(String scheme) {
	this.scheme = scheme;
	return this;
    }
}
