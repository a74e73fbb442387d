package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes an empty <hr> element, left unterminated in HTML. **/
public class HrWriter extends BaseElementWriter {

    public HrWriter() {
        super("hr");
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
