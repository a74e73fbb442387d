/*
 * Callback for reporting the root element name created for a named document.
 */
package com.evvalio.ufs.designer.client.xml.importing;

import javax.xml.namespace.QName;

public interface DocumentListener {

    public void newRootFieldCreated(QName name, String docType);
}
