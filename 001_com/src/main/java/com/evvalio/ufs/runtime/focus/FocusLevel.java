package com.evvalio.ufs.runtime.focus;

/**
 *      The focus level indicates the level of precendence for focus requests.
 *      Explicit setFocus actions have the highest precedence.
 *      All other levels are allocated automatically by the system.
 *
 *      "MESSAGE" - indicates focus is to go to a control where a message requires attention.
 *      "INBOUND" - indicates focus is to go to a control specified on inbound focus
 *      "ACTION" - indicates focus is to go to a control where an action has been invoked.
 *      "FIRST INPUT CONTROL" - indicates focus should default to the first input control
 *
 */
public enum FocusLevel {
    /**
     * Declaration order is the precedence order. FocusController compares ordinals, so reordering
     * these constants changes which request wins.
     */
    SET_FOCUS_COMMAND,
    MESSAGE_COMMAND,
    INBOUND,
    ACTION,
    FIRST_CONTROL
}
