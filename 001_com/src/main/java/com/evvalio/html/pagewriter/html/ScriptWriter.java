package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/**
 * Writes a script element, or nothing at all when JavaScript is prevented.
 */
public class ScriptWriter extends ElementWriter {

    /** MIME type for JavaScript. **/
    public static String TYPE_TEXT_JAVASCRIPT = "text/javascript";

    /** Language for Javascript. **/
    public static String LANGUAGE_JAVASCRIPT = "javascript";

    /**
     * The MIME type of the scripting language used in the <script> tags.
     */
    private String type = null;
    /**
     * Deprecated. The programminglanguage to use in the <script> tags
     */
    private String language = null;

    /**
     * Url of an external JavaScript file to use.
     */
    private String src = null;

    /**
     * The character encoding of an external JavaScript file.
     */
    private String charset = null;

    /**
     * Constructor
     */
    public ScriptWriter() {
        super("script");
    }

    /**
     * super.clear() is not called; only the four script fields are reset.
     */
    @Override
    public void clear() {
        type = null;
        language = null;
        src = null;
        charset = null;
    }

    @Override
    public ElementWriter write() {

        // No <script> tag is written when JavaScript is prevented
        if (!isPreventJavascript()) {
            // Attributes are written in the order src, type, language, charset. Any left null were
            // never set.
            openStartTag();
            addAttribute("src", src);
            addAttribute("type", type);
            addAttribute("language", language);
            addAttribute("charset", charset);
            closeStartTag();
        }
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        // Reads the same flag as write(). If it changes between the two calls, the start and end
        // tags will not pair up.
        if (!isPreventJavascript()) {
            addEndTag();
        }

        return this;
    }
    
    /**
     * Sets the type of Script and return the ScriptWriter to allow chain method calls.
     */
    public ScriptWriter setType(String type) {
        this.type = type;
        return this;
    }
    
    /**
     * Sets the language of Script and return the ScriptWriter to allow chain method calls.
     */
    public ScriptWriter setLanguage(String language) {
	this.language = language;
	return this;
    }
    
    /**
     * Sets the src of Script and return the ScriptWriter to allow chain method calls.
     */
    public ScriptWriter setSrc(String src) {
	this.src = src;
	return this;
    }
    
    /**
     * Sets the char set of Script and return the ScriptWriter to allow chain method calls.
     */
    public ScriptWriter setCharset(String charset) {
	this.charset = charset;
	return this;
    }
    
}
