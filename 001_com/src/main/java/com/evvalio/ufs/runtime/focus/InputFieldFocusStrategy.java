/*
 * Focus strategy that targets an input by class identifiers. write emits one script call with the
 * root, start and end identifiers in that order, then the error-flag call when isError is set.
 * commit does nothing, so the request is never changed.
 */
package com.evvalio.ufs.runtime.focus;

import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.utility.jsScripting.JSGenerator;

import java.io.PrintWriter;

public class InputFieldFocusStrategy implements FocusStrategy {
    private String rootClassIdentifier;
    private String startClassIdentifier;
    private String endClassIdentifier;
    private boolean isError;

    public InputFieldFocusStrategy(String rootClassIdentifier, String startClassIdentifier, String endClassIdentifier,
                                   boolean isError) {
        this.rootClassIdentifier = rootClassIdentifier;
        this.startClassIdentifier = startClassIdentifier;
        this.endClassIdentifier = endClassIdentifier;
        this.isError = isError;
    }

    @Override
    public void commit(Request request) {
    }

    @Override
    public void write(PrintWriter out) {
        JSGenerator.outputCallMethod(out,0,"ebmn.setFocusToInputByClassIdentifier",rootClassIdentifier,
                startClassIdentifier,endClassIdentifier);
        if (isError) JSGenerator.outputCallMethod(out,0,"ebmn.setFocusIsError");
    }
}
