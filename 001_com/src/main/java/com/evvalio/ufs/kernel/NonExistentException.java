package com.evvalio.ufs.kernel;

/**
 * Indicates that a requested object doesn't exist.
 */
public class NonExistentException extends Exception {
}
