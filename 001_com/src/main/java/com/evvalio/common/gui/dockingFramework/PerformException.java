/*
 * Unchecked exception with no fields or message, declared by edits' perform methods.
 */
package com.evvalio.common.gui.dockingFramework;

public class PerformException extends RuntimeException
{
}
