package com.evvalio.ufs.runtime;

/**
 * Represents control specific data being held for the duration of 1 request.
 */
public abstract class ControlRequestState {

}
