package com.evvalio.ufs.designer.client.imports;

/**
 * Thrown when a problem occurs with the server.
 */
public class ServerFailureException extends Exception
{

}
