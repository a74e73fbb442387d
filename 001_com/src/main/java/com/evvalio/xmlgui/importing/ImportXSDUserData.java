package com.evvalio.xmlgui.importing;

import com.evvalio.common.StringUtil;
import com.evvalio.common.TreeNode;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLNamespace;
import com.evvalio.xml.XMLReverseNamespaceResolver;
import com.evvalio.xml.XMLUtil;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsSchemaNode;
import com.evvalio.xml.XsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;

/**
 * Bean to store some user data for import wizard. 
 * @see ImportWizard
 */

public class ImportXSDUserData {

	// fields
	private String baseName;				// base entity name
	private SchemaTextSet schemaTexts;		// set of schema texts
	/**
	 * The default is true, and ImportAllPage shows this value when it first displays.
	 */
	private boolean importAll = true;		// import all fields?
	private boolean convertToXsSchemaNode = false;  
	private XsSchema schema; 				// the schema object
	private XMLNamespace[] namespaces;		// prefixes to use for root elements
	/**
	 * Keys are Integer document indexes. The array getters assume the keys are exactly 0..size-1.
	 */
	private Map documentDetails = new HashMap();	// map from index->DocumentDetails
	
	public ImportXSDUserData(String baseName){
		this.baseName = baseName;
	}

	// gets
	public String getBaseName(){
		return baseName;
	}
	
	public DocumentDetails getDocument(int docIndex){
		// Returns null when no details have been set for this index.
		return (DocumentDetails)documentDetails.get(new Integer(docIndex));
	}

	public DocumentDetails[] getAllDocuments(){
		int count = documentDetails.size();
		DocumentDetails[] details = new DocumentDetails[count];
		for (int i = 0; i < count; i++){
			// If there is a gap, for example keys {0, 2}, size is 2, so the result is [doc0, null]
			// and doc2 is never returned.
			details[i] = getDocument(i);
		}
		return details;
	}
	
	public DocumentDetails[] findDocumentsByType(String docType){
		ArrayList rety = new ArrayList();
		int count = documentDetails.size();
		for (int i = 0; i < count; i++){
			DocumentDetails detail = getDocument(i);
			// A gap in the indexes makes detail null here, so every index from 0 to size-1 must be
			// set before calling this.
			if (StringUtil.areStringsEqual(docType, detail.getDocType())){
				rety.add(detail);
			}
		}
		// When nothing matches, an empty array is returned rather than null.
		return (DocumentDetails[])rety.toArray(new DocumentDetails[rety.size()]);
	}
	
	public String[] getDocumentNamesByType(String docType){
		DocumentDetails[] det = findDocumentsByType(docType);
		return DocumentDetails.getDocumentDetailNames(det);
	}
	
	public String[] getAllDocumentNames(){
		DocumentDetails[] allDocs = getAllDocuments();
		return DocumentDetails.getDocumentDetailNames(allDocs);
	}

	// sets
	public void setDocumentDetails(int docIndex, XsSchemaNode node, String docName, String docType){
		// This replaces any details already stored at the same index.
		documentDetails.put(new Integer(docIndex), new DocumentDetails(node, docName, docType));
	}

	public void setDocumentDetails(int docIndex, QName elementRef, String docName, String docType){
		documentDetails.put(new Integer(docIndex), new DocumentDetails(elementRef, docName, docType));
	}

	public boolean isConvertToXsSchemaNode() {
		return convertToXsSchemaNode;
	}
	
	public void setConvertToXsSchemaNode(boolean convertToXsSchemaNode) {
		this.convertToXsSchemaNode = convertToXsSchemaNode;
	}

	public SchemaTextSet getSchemaTexts() {
		return schemaTexts;
	}

	public XsSchema getSchema() {
		 return schema;		 
	}

	public void setSchemas(SchemaTextSet schemas) throws XMLException {
		// A fresh resolver is used each time, so prefixes from a previously loaded schema set do
		// not carry over.
		setSchemas(schemas, new XMLReverseNamespaceResolver());
	}

	// work out the prefixes to use when generating root element of doc.
	protected void setSchemas(SchemaTextSet schemas, XMLReverseNamespaceResolver prefixMap) throws XMLException {
		this.schemaTexts = schemas;

		// we must create main XsSchema instance from schema set.
		this.schema = XsUtil.loadSchema(schemaTexts);

		// now we want to analyse all schema and maintain an accumulative map of prefixes to URIs
		// so that we can put out nicely prefixed root tag elements.
		// so lets re-parse all the schema's looking for that information.
		String[] keys = schemaTexts.getSchemaKeys();
		for (int i = 0; i < keys.length; i++){
			String key = keys[i];
			SchemaText txt = schemaTexts.getSchemaText(key);
			// Each schema text is parsed again as a DOM only to collect its prefix declarations
			// into the combined map.
			Document doc = XMLUtil.readFromString(txt.getText());
			XMLReverseNamespaceResolver nsp = XMLUtil.getReverseNamespaceResolver(doc);
			prefixMap.combine(nsp);
		}

		// now we have prefix map with prefixes for all namespaces.
		// now determine the namespaces actually used by the given schema
		// and note which prefixes and namespaces are of use to me.
		ArrayList nsps = new ArrayList();
		// Only namespaces the loaded schema actually uses get an entry, even if more prefixes were
		// collected above.
		String[] usedURIS = schema.getNamespaces();
		for (int i = 0; i < usedURIS.length; i++){
			String uri = usedURIS[i];
			String prefix = prefixMap.reverseNamespaceLookup(uri);
			nsps.add(new XMLNamespace(prefix, uri));
		}
		
		namespaces = (XMLNamespace[])nsps.toArray(new XMLNamespace[0]);
		// Uniqueness is applied after all entries are built, so prefix clashes across different
		// schema files are settled together.
		XMLNamespace.makePrefixesUnique(namespaces);
	}

	public void schemaTextSetChanged() throws XMLException {
		// only need to re-parse the schema and recreate the schema instance here,
		// namespaces are left unchanged.
		this.schema = XsUtil.loadSchema(schemaTexts);
	}
    
	public boolean isImportAll() {
        return importAll;
    }

	public void setImportAll(boolean importAll) {
        this.importAll = importAll;
    }

	public void setNamespaces(XMLNamespace[] namespaces){
		this.namespaces = namespaces;
	}
	
	public XMLNamespace[] getNamespaces(){
		return namespaces;
	}

	public TreeNode getSchemaNode(QName nodename){
		// When no document element matches the name, this returns null rather than throwing.
		XsSchemaField schemaObj = XsUtil.findDocumentElement(schema,nodename);
		if(schemaObj==null){
			return null;
		}
        return XsUtil.makeTree(schemaObj).getRoot().getFirstChild();
	}

}
