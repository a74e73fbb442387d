/*
 * Holds the wizard state for exporting a form: the resource name, the form, a new-or-existing
 * flag, the resource's config and source, the adapters, and a map from document key to the
 * FieldNodes mapped there. setResourceName resets the per-resource state and raises
 * resourceSelectionChanged, which the fields page reads to decide whether to rebuild.
 * setTabbedDocumentNames then seeds an empty list for each document; it must come after
 * setResourceName, because mappedFields is created there. The resource description is deserialized
 * lazily from the config and source, then cached until setSource replaces them.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.xml.schema.FieldNode;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceSerializer;
import com.evvalio.xmlgui.importing.ImportXSDUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ExportFormUserData extends ImportXSDUserData {
	private String resourceName;
	private Form form;
	private String[] tabbedDocumentNames;
	private boolean newResource;
	private XMLResourceProp resourceProp;
	private ResourceConfig config;
	private CustomSource source;
	private HashMap mappedFields;
	/**
	 * Being a set, adding an equal adapter twice keeps just one copy.
	 */
	private HashSet adapters = new HashSet();
	private ExportAdapter currentAdapter;
	/**
	 * This starts true, so the first display of the fields page always builds the tree.
	 */
	private boolean resourceSelectionChanged = true; 
	private ArrayList<ExportField> genFields;
	
	public ExportFormUserData(String baseName) {
		super(baseName);
	}
	
	public void setResourceName(String resourceName) {
		// The name must not be null; it is stored in upper case, and the mappings, adapters,
		// current adapter and generated fields all start fresh.
		this.resourceName = resourceName.toUpperCase();
		mappedFields = new HashMap();
		currentAdapter = null;
		adapters = new HashSet();
		genFields = new ArrayList<ExportField>();
		resourceSelectionChanged = true;
	}
	
	public String getResourceName() {
		return resourceName;
	}
	
	public Form getForm() {
		return form;
	}
	
	public void setForm(Form form) {
		this.form = form;
	}

	public void setTabbedDocumentNames(String[] docs, ExportAdapter adapter) {
		tabbedDocumentNames = docs;
		initialiseDocuments(adapter);
	}
	
	public String[] getTabbedDocumentNames() {
		return tabbedDocumentNames;
	}

	public boolean isNewResource() {
		return newResource;
	}

	public void setNewResource(boolean newResource) {
		this.newResource = newResource;
	}

	public XMLResourceProp getResourceProp() {
		if (resourceProp == null) {
			// Deserialized at most once per setSource call, and later calls reuse the cached
			// result.
			resourceProp = (XMLResourceProp) new XMLResourceSerializer().deserialize(config, source);
		}
		
		return resourceProp;
	}

	public CustomSource getSource() {
		return source;
	}

	public void setSource(ResourceConfig config, CustomSource source) {
		this.config = config;
		this.source = source;
		// Dropping the cached prop makes the next getResourceProp read the new config and source.
		resourceProp = null;
	}
	
	public void addFormFieldsForMapping(FieldNode[] nodes, String document) {
		// The list is created on first use for a document, and nodes are appended without checks,
		// so adding [a] and then [a, b] to "D" leaves [a, a, b].
		ArrayList fields = (ArrayList) mappedFields.get(document);
		if (fields == null) {
			fields = new ArrayList();
			mappedFields.put(document, fields);
		}
		
		fields.addAll(Arrays.asList(nodes));
	}
	
	/**
	 * The document key must already be in the map, either seeded by initialiseDocuments or added
	 * by addFormFieldsForMapping.
	 */
	public FieldNode[] getMappedFields(String document) {
		ArrayList fields = (ArrayList) mappedFields.get(document);
		return (FieldNode[]) fields.toArray(new FieldNode[fields.size()]);
	}
	
	/**
	 * removeAll drops every occurrence of each given node; this has the same precondition that the
	 * key is present.
	 */
	public void removeFormFieldsFormMapping(FieldNode[] fields, String document) {
		ArrayList fl = (ArrayList) mappedFields.get(document);
		fl.removeAll(Arrays.asList(fields));
	}
	
	private void initialiseDocuments(ExportAdapter adapter) {
		for (int i=0; i < tabbedDocumentNames.length; i++) {
			// Keys join the adapter name and the document name, so adapter "X" with document
			// "Order" seeds the key "XOrder" with an empty list.
			mappedFields.put(adapter.getAdapterName() + tabbedDocumentNames[i], new ArrayList());
		}
	}
	
	public void addAdapter(ExportAdapter adapter) {
	  adapters.add(adapter);
	}
	
	public ExportAdapter[] getAdapters() {
	  return (ExportAdapter[]) adapters.toArray(new ExportAdapter[adapters.size()]);
	}

	public ExportAdapter getCurrentAdapter() {
		return currentAdapter;
	}
	
	public void setCurrentAdapter(ExportAdapter currentAdapter) {
		this.currentAdapter = currentAdapter;
	}

	/**
	 * Concatenates every document's list; the order follows HashMap iteration, so it is
	 * unspecified.
	 */
	public FieldNode[] getMappedFields() {
		ArrayList list = new ArrayList();
		Iterator i = mappedFields.values().iterator();
		while (i.hasNext()) {
			list.addAll((ArrayList) i.next());
		}
		return (FieldNode[]) list.toArray(new FieldNode[list.size()]);
	}
	
	public boolean hasResourceSelectionChanged() {
		return resourceSelectionChanged;
	}
	
	public void setResourceSelectionChanged(boolean resourceSelectionChanged) {
		this.resourceSelectionChanged = resourceSelectionChanged;
	}
	
	public void setGeneratedFields(ArrayList<ExportField> genFields) {
		this.genFields = genFields;
	}
	
	public ArrayList<ExportField> getGenerateFields() {
		return genFields;
	}
}
