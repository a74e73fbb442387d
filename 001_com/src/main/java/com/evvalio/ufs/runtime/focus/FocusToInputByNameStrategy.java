/*
 * Focus strategy that acts only when the page is written. write emits a script call naming the
 * input, then the error-flag call when isError is set, and commit leaves the request unchanged.
 */
package com.evvalio.ufs.runtime.focus;

import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.utility.jsScripting.JSGenerator;

import java.io.PrintWriter;

public class FocusToInputByNameStrategy implements FocusStrategy {
    private String focusInputName;
    private boolean isError;

    public FocusToInputByNameStrategy(String focusInputName, boolean isError) {
        this.focusInputName = focusInputName;
        this.isError = isError;
    }

    @Override
    public void commit(Request request) {
    }

    @Override
    public void write(PrintWriter out) {
        JSGenerator.outputCallMethod(out,0,"ebmn.setFocusToInputByName",focusInputName);
        if (isError) JSGenerator.outputCallMethod(out,0,"ebmn.setFocusIsError");
    }
}
