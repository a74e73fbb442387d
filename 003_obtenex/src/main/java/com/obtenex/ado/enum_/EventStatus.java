/*
 * Codes 1 to 5 giving the status attached to an event.
 */
package com.obtenex.ado.enum_;

public interface EventStatus {
    int OK = 1;
    int ErrorsOccurred = 2;
    int CantDeny = 3;
    int Cancel = 4;
    int UnwantedEvent = 5;
}
