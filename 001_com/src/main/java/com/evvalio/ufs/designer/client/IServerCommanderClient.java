/*
 * Exposes the session id and user id of a client connection.
 */
package com.evvalio.ufs.designer.client;

public interface IServerCommanderClient {
	String getSessionId();
	String getUserId();
}
