/*
 * Holds one imported document's root schema node, display name and type string, built either from
 * an existing node or from a qualified-name reference. getRootNodeQName hands callers the root's
 * name or null, and the static helper collects names for an array of details.
 */
package com.evvalio.xmlgui.importing;

import com.evvalio.xml.XsSchemaNode;

import javax.xml.namespace.QName;

/**
 * Simple class to manage schema document details.
 * Used in import wizard to manage schema document data.
 * @see ImportWizard
 */
public class DocumentDetails {
	
	// fields
	private XsSchemaNode rootNode;
	private String docName;
	private String docType;
	
	// construct
	public DocumentDetails(XsSchemaNode rootNode, String docName, String docType) {
		this.rootNode = rootNode;
		this.docName = docName;
		this.docType = docType;
	}
	
	/**
	 * A null rootNodeRef leaves rootNode null, so getRootNodeQName later returns null; otherwise a
	 * new node is built from the name and marked as a reference.
	 */
	public DocumentDetails(QName rootNodeRef, String docName, String docType) {
		if (rootNodeRef != null){
			rootNode = (rootNodeRef == null) ? null : new XsSchemaNode(rootNodeRef);
			rootNode.setRef(true);			
		}
		this.docName = docName;
		this.docType = docType;
	}

	// gets and sets
	public XsSchemaNode getRootNode() {
		return rootNode;
	}

	public void setRootNode(XsSchemaNode rootNode) {
		this.rootNode = rootNode;
	}

	public QName getRootNodeQName() {
		return (rootNode == null) ? null : rootNode.getQName();
	}

	public String getDocName() {
		return docName;
	}

	public String getDocType() {
		return docType;
	}

	// helpers
	public static String[] getDocumentDetailNames(DocumentDetails[] details) {
		// Names stay positional: input {d1, null, d2} gives {d1's name, null, d2's name}.
		String[] names = new String[details.length];
		for (int i = 0; i < details.length; i++){
			if (details[i] != null) names[i] = details[i].docName;
		}
		return names;
	}
}
