/*
 * Wraps one binding resource instance's Documents; it is the user info that survives
 * serialization, and it hands out document holders by name.
 */
package com.evvalio.ufs.bindings;

import java.io.Serializable;

/**
 * Stores a persisted user info
 */
public class PersistedUserInfo implements Serializable {
    private Documents documents;

    public PersistedUserInfo(Documents documents) {
        this.documents = documents;
    }

    /**
     * An unknown id creates and keeps a new, empty holder.
     */
    public DocumentHolder getDocumentHolder(String docID) {
        return documents.getDocumentHolder(docID);
    }

    public Documents getDocuments() {
        return documents;
    }
}
