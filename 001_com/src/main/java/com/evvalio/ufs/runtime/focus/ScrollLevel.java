/*
 * Precedence keys under which FocusController groups scroll request identifiers.
 */
package com.evvalio.ufs.runtime.focus;

public enum ScrollLevel {
    SETFOCUS_COMMAND,
    ERROR,
    WARNING,
    LOWEST
}
