/*
 * Contract for the code behind one operation: takes a request map, returns a response map, or
 * throws WSOperationSoapFault.
 */
package com.evvalio.ws.core;

import java.util.HashMap;

public interface WSOperation {
    HashMap invoke(final HashMap request) throws WSOperationSoapFault;
}
