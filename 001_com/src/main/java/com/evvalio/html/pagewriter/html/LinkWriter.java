package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class LinkWriter extends BaseElementWriter {


    /**
     * Relationship between the document containing the anchor
     * definition and the anchor's target.
     */
    private String rel = null;

    /**
     * Content-type of the link contained in the href attribute.
     */
    private String type = null;

    /**
     * Url and optional targets of the link definition.
     */
    private String href = null;

    /**
     * Media on which the content will be rendered (TV, printing, etc).
     */
    private String media = null;

    /**
     * Reverse link from the anchors' target to this document.
     * (Inverse of the rel attribute)
     */
    private String rev = null;

    /**
     * Title of the link document.
     */
    private String title = null;


    /**
     * Constructor
     */
    public LinkWriter() {
        super("link");
    }


    /**
     * Common attributes are not added; only the six link attributes below are written.
     */
    @Override
    public ElementWriter write() {
        openElementTag();

        // This closing type is only used in HTML
        setUnterminatedWhenHTML(true);

        // The unterminated flag is set on every write, before closeElementTag(), rather than in
        // the constructor as in InputWriter and MetaWriter.
        addAttribute("rel", rel);
        addAttribute("type", type);
        addAttribute("href", href);
        addAttribute("media", media);
        addAttribute("rev", rev);
        addAttribute("title", title);
        closeElementTag();

        return this;
    }

    /**
     * Clears the six link fields after the inherited state.
     */
    @Override
    public void clear() {
        super.clear();

        rel = null;
        type = null;
        href = null;

        media = null;
        rev = null;
        title = null;
    }


    public LinkWriter setRel(String rel) {
        this.rel = rel;
        return this;
    }

    public LinkWriter setType(String type) {
        this.type = type;
        return this;
    }

    public LinkWriter setHref(String href) {
        this.href = href;
        return this;
    }

    public LinkWriter setMedia(String media) {
        this.media = media;
        return this;
    }

    public LinkWriter setRev(String rev) {
        this.rev = rev;
        return this;
    }

    public LinkWriter setTitle(String title) {
        this.title = title;
        return this;
    }

}
