/*
 * Focus choice contract: commit updates the Request, and write prints script output.
 */
package com.evvalio.ufs.runtime.focus;

import com.evvalio.ufs.runtime.Request;

import java.io.PrintWriter;

public interface FocusStrategy {
    void commit(Request request);
    void write(PrintWriter out);
}
