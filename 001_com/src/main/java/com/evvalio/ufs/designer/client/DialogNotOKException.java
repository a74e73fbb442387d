package com.evvalio.ufs.designer.client;

/**
 * Signals that a dialog was not confirmed with OK.
 */
public class DialogNotOKException extends Exception
{
}
