/*
 * Checked exception with no fields or message of its own.
 */
package com.evvalio.ufs.designer.client.drawing.action;

public class NoActionException extends Exception {
}
