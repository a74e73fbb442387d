/*
 * Checked exception with no message or fields; only its type carries meaning.
 */
package com.evvalio.ufs.runtime;

public class EndValidationException extends Exception
{
}
