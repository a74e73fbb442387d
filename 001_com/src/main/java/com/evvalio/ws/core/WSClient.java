/*
 * Contract for calling a named operation with a request map, returning a response map or throwing
 * WSSoapFault.
 */
package com.evvalio.ws.core;

import java.util.HashMap;

public interface WSClient {

    HashMap invoke(final String operationName, final HashMap request) throws WSSoapFault;

}
