/*
 * Checked exception that carries no message or cause.
 */
package com.evvalio.ufs.designer.server.entities;

public class EntityReadOnlyException extends Exception {
    public EntityReadOnlyException() {
        super();
    }
}
