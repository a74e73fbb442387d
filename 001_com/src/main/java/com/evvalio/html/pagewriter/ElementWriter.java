/*
 * Base for writers that each emit one kind of element. A writer holds the element name and a back
 * reference to an HtmlPageWriter, and its tag, attribute, text and comment helpers call whichever
 * Driver that page writer holds at the time. Subclasses implement write to emit the element and
 * clear to reset between uses; writeAfter is the closing hook and does nothing here. setPageWriter
 * must run before any emitting call, because every helper dereferences htmlPageWriter.
 */
package com.evvalio.html.pagewriter;

public abstract class ElementWriter {

    private HtmlPageWriter htmlPageWriter;
    private String elementName;

    /**
     * Passed to the driver by closeElementTag. It stays false unless setUnterminatedWhenHTML is
     * called.
     */
    private boolean unterminatedWhenHTML;
    private boolean mixedContent;

    public abstract ElementWriter write();
    public abstract void clear();

    public ElementWriter(String elementName) {
        this(elementName, false);
    }

    public ElementWriter(String elementName, boolean mixedContent) {
        this.elementName = elementName;
        this.mixedContent = mixedContent;
    }
    
    protected boolean isPreventJavascript() {
        return htmlPageWriter.isPreventJavascript();
    }    

    public void setUnterminatedWhenHTML(boolean unterminatedWhenHTML) {
        this.unterminatedWhenHTML = unterminatedWhenHTML;
    }

    public void setPageWriter(HtmlPageWriter pageWriter) {
        htmlPageWriter = pageWriter;
    }

    public boolean isMixedContent() {
        return mixedContent;
    }

    public void setMixedContent(boolean mixedContent) {
        this.mixedContent = mixedContent;
    }
    
    public ElementWriter writeAfter() {
        return this;
    }

    /**
     * Calls write, then the text, then writeAfter, so a subclass whose writeAfter closes the
     * element gets the text inside it.
     */
    public ElementWriter writeWrappedText(String text, boolean escape, boolean replaceEOL) {
        write();
        htmlPageWriter.addText(text, escape, replaceEOL);
        writeAfter();
        return this;
    }
    
    public HtmlPageWriter getPageWriter() {
        return htmlPageWriter;
    }

    protected void openStartTag() {
        // The driver is looked up on every call, so a driver swapped on the page writer also
        // applies to writers configured earlier.
        htmlPageWriter.getDriver().openStartTag(elementName, mixedContent);
    }

    protected void closeStartTag() {
        htmlPageWriter.getDriver().closeStartTag();
    }

    protected void addStartTag() {
        openStartTag();
        closeStartTag();
    }

    protected void addEndTag() {
        htmlPageWriter.getDriver().addEndTag(elementName);
    }

    protected void openElementTag() {
        htmlPageWriter.getDriver().openElementTag(elementName);
    }

    protected void closeElementTag() {
        htmlPageWriter.getDriver().closeElementTag(unterminatedWhenHTML);
    }

    protected void addAttribute(String name, Object value) {
        // A non-string value is converted with toString, while null stays null. DOMDriver then
        // skips that attribute.
        addAttribute(name, value == null ? null : value.toString());
    }

    protected void addAttribute(String name, String value) {
        htmlPageWriter.getDriver().addAttribute(name, value);
    }

    protected void addJSAttribute(String name, String value) {
        // When the page writer prevents JavaScript, the attribute is dropped. The flag is read at
        // call time, not when the writer was set up.
        if (!isPreventJavascript()) {
            addAttribute(name, value);
        }
    }    

    /**
     * Text goes through the page writer rather than straight to the driver, so line-break
     * replacement applies.
     */
    protected void addText(String text, boolean escape, boolean replaceEOL) {
        htmlPageWriter.addText(text, escape, replaceEOL);
    }

    protected void addComment(String comment) {
        htmlPageWriter.getDriver().addComment(comment);
    }

    protected void addComment(String[] comment) {
        htmlPageWriter.getDriver().addComment(comment);
    }

    public ElementWriter newLine() {
        htmlPageWriter.getDriver().newLine();
        return this;
    }

    public ElementWriter increaseIndent() {
        htmlPageWriter.getDriver().increaseIndent();
        return this;
    }

    public ElementWriter decreaseIndent() {
        htmlPageWriter.getDriver().decreaseIndent();
        return this;
    }
}
