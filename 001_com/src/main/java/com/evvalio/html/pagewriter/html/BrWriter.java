package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes an empty <br> element, left unterminated in HTML. **/
public class BrWriter extends BaseElementWriter {

    public BrWriter() {
        super("br");
        setUnterminatedWhenHTML(true);
    }

    @Override
    public ElementWriter write() {
        openElementTag();
        addCommonAttributes();
        closeElementTag();
        return this;
    }
}
