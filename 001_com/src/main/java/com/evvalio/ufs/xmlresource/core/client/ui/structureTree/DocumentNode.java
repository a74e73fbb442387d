/*
 * A tree node holding an XMLDocument as its user object; DocumentCellRenderer shows it with the
 * document icon.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;

import javax.swing.tree.DefaultMutableTreeNode;

public class DocumentNode extends DefaultMutableTreeNode {
    public DocumentNode(XMLDocument doc) {
        super(doc);
    }
    
    public XMLDocument getDocument() {
        return (XMLDocument)userObject;
    }
}
