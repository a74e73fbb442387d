/*
 * Holds the message and session key under which the HTTP client state is passed.
 */
package com.evvalio.ws.core.cxf.sessions;

public class SessionConstants {
	public static final String HTTP_STATE = "httpClient.httpstate";
}
