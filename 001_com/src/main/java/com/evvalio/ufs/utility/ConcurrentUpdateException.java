/*
 * Checked exception carrying only a message; callers must declare or catch it.
 */
package com.evvalio.ufs.utility;

import java.io.Serializable;

public class ConcurrentUpdateException extends Exception implements Serializable {

public ConcurrentUpdateException(String message) { super(message); }
}
