/*
 * Reads an XML document made of a root, an optional "Schema" header and a "Data" body. The
 * constructors parse through the superclass, cache the root, optionally read the header's Items
 * attribute and each Field's Name attribute, and then leave the cursor on the body. validate
 * checks this layout against an expected root name and fails with UFSXMLException when a required
 * part is missing.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.kernel.FormException;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class XMLProcessor extends UFSXMLObject implements Serializable {
	protected Element root;
	protected Element header;
	protected Element body;

	/**
	 * Parsed from the header's Items attribute; it is not compared with the number of Field
	 * elements.
	 */
	protected int schemaItemCount;
	/**
	 * Holds the Name attribute of each Field in document order, and is rebuilt on each
	 * loadFieldNames call.
	 */
	protected Vector fieldNames;
	protected int dataItemCount;
	protected Vector dataItems;

	protected static final String HEADER_ELEMENT = "Schema";
	protected static final String HEADER_ELEMENT_ITEMS = "Items";
	protected static final String HEADER_ELEMENT_FIELD = "Field";
	protected static final String HEADER_ELEMENT_FIELD_NAME = "Name";
	protected static final String BODY_ELEMENT = "Data";

	public XMLProcessor() throws UFSXMLException, FormException {
	} //end XMLProcessor constructor

	/**
	 * The header is loaded before the body because each one moves the cursor, so construction ends
	 * with the cursor on the body.
	 */
	public XMLProcessor(BufferedReader in, boolean haveSchema) throws UFSXMLException, FormException {
		super(in);
		loadRoot();
		if (haveSchema) {
		    loadHeader();
		}
		loadBody();
	} // end XMLProcessor constructor

	public XMLProcessor(String fileName, boolean haveSchema) throws UFSXMLException, FormException {
		super(fileName);
		loadRoot();
		if (haveSchema) {
		    loadHeader();
		}
		loadBody();
	} // end XMLProcessor constructor

	public Vector getDataItems() {
		return dataItems;
	} // end getDataItems method

	public Vector getFieldNames() {
		return fieldNames;
	} // end getFieldNames method

	/**
	 * The body is looked up only once and then cached; if the root has no Data child, both body
	 * and the cursor become null.
	 */
	public void loadBody() throws FormException {
		if (body == null) {
	    	body = doc.getRootElement().getChild(BODY_ELEMENT);
		} // end if

		currentElement = body;
	} //end loadBody method

	public void loadFieldNames() {
		fieldNames = new Vector();
		// A missing header, or a Field without a Name attribute, causes a NullPointerException
		// here.
		List fList = header.getChildren(HEADER_ELEMENT_FIELD);
		Iterator e = fList.iterator();
		while (e.hasNext()) {
			Element el = (Element) e.next();
			String fieldName = el.getAttribute(HEADER_ELEMENT_FIELD_NAME).getValue();
			fieldNames.add(fieldName);
		} // end while
	} //end loadFieldNames method

	private void loadHeader() throws FormException {
		if (header == null) {
	    	header = doc.getRootElement().getChild(HEADER_ELEMENT);
		} // end if

		currentElement = header;
		// A missing Items attribute throws FormException, and a value that is not an integer
		// throws NumberFormatException.
		schemaItemCount = Integer.parseInt(getValueOfAttribute(HEADER_ELEMENT_ITEMS));

	    loadFieldNames();
	} // end loadHeader method


  private void loadRoot() {
	    if (root == null) {
	    	root = doc.getRootElement();
		} // end if
  } // end loadRoot method

	public void validate(String rootName, boolean haveHeader) throws UFSXMLException, FormException {
	   	loadRoot();
	    if (!root.getName().equals(rootName)) {
	  		throw new UFSXMLException("Invalid Root Element: " + root.getName() + " - Expecting: " + rootName);
	    } // end if
	    if (haveHeader) {
		        // A header that was already cached counts as present even when the root has no
		        // Schema child.
		        if (header == null && root.getChild(HEADER_ELEMENT) == null) {
		    		throw new UFSXMLException("No header Element found in XML");
		        } // endif
				// Each validate call rereads Items and rebuilds fieldNames.
				loadHeader();
			} // end if
	    loadBody();
	    // loadBody has already set the cursor to null by this point when the body is missing.
	    if (body == null) {
    		throw new UFSXMLException("No body Element found in XML");
	    } // end if
	} // end validate method

} // end XMLProcessor Class
