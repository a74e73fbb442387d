package com.evvalio.ufs.bindings;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class holds the document holders and provides access to them
 * by document name.
 */
public class Documents implements Serializable {

    // The list of documents identified by their name
    private HashMap documents = new HashMap();

    // --------------------------------------------------------------------
    // Get the document count
    public int getDocCount() {
        return documents.size();
    }

    // --------------------------------------------------------------------
    // Get the DocumentIDS
    public String[] getDocumentIDS() {
        // HashMap keys have no defined order.
        return (String[]) documents.keySet().toArray(new String[0]);
    }

    // --------------------------------------------------------------------
    // Get the document objects
    public Object[] getDocuments() {
        Collection col = documents.values();
        Object docs[] = new Object[col.size()];
        int i = 0;
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            DocumentHolder holder = (DocumentHolder) iterator.next();
            // Returns the documents, not the holders, and an entry is null where no document has
            // been set.
            docs[i++] = holder.getDocument();
        }
        return docs;
    }

    // --------------------------------------------------------------------
    // get and set a document without ever having to worry about 
    // an index
    public void setDocument(String docID, Object doc) {
        // The holder is created on demand, so setting never fails for a new id.
        DocumentHolder docHold = getDocumentHolder(docID);
        docHold.setDocument(doc);
    }

    public Object getDocument(String docID) {
        DocumentHolder docHold = getDocumentHolder(docID);
        return docHold.getDocument();
    }

    // --------------------------------------------------------------------
    // get or lazy cache the document holder
    public DocumentHolder getDocumentHolder(String docID) {
        // A missing id, including null, gets a new empty holder that stays in the map. Lookups
        // therefore never return null.
        DocumentHolder holder = (DocumentHolder) documents.get(docID);

        if (holder == null) {
            holder = new DocumentHolder();
            documents.put(docID, holder);
        }
        return holder;
    }
}
