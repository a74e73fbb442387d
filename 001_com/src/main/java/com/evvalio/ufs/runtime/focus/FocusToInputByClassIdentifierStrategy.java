/*
 * Focus strategy that records its class identifier on the request as the focus element id when
 * commit is called.
 */
package com.evvalio.ufs.runtime.focus;

import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.utility.jsScripting.JSGenerator;

import java.io.PrintWriter;

public class FocusToInputByClassIdentifierStrategy implements FocusStrategy {
    private String focusInputClassIdentifier;
    private boolean isError;

    public FocusToInputByClassIdentifierStrategy(String focusInputClassIdentifier, boolean isError) {
        this.focusInputClassIdentifier = focusInputClassIdentifier;
        this.isError = isError;
    }

    @Override
    public void commit(Request request) {
        request.setFocusElementId(focusInputClassIdentifier);
    }

    @Override
    public void write(PrintWriter out) {
        // Only the error flag is written here, because the focus target reaches the page through
        // the request.
        if (isError) JSGenerator.outputCallMethod(out,0,"ebmn.setFocusIsError");
    }
}
