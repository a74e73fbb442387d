/*
 * Writes a Source's own properties into a TransportProcessor and reads them back, then hands the
 * shared entity statistics to EntityStatsMigration. The field list is handled separately by
 * exportFields and importFields, which subclasses call after writing their own elements. On import
 * every SourceField is first created and attached to the source, with references that cannot be
 * resolved yet collected in a map. Those deferred children are resolved only after the whole list
 * has been read.
 */
package com.evvalio.ufs.kernel.migration.source;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.migration.EntityStatsMigration;
import com.evvalio.ufs.kernel.migration.MigrationInterface;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.migration.TransportProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class SourceMigration implements MigrationInterface {
	private static final String ELEMENT_SOURCE_TYPE = "sourceType";
	private static final String ELEMENT_DESCRIPTION = "description";
	private static final String ELEMENT_INPUT = "input";
	private static final String ELEMENT_OUTPUT = "output";
	private static final String ELEMENT_SOURCE_FIELDS = "sourceFields";
	private static final String ELEMENT_DEBUG = "debug";

	public void exportItem(TransportProcessor tp, UFSObject src) throws FormException {
		Source source = (Source) src;

		tp.addNewElement(ELEMENT_SOURCE_TYPE, source.getSourceType());
        tp.addNewElement(ELEMENT_DESCRIPTION, source.getSourceDescription());
        // Flags are stored as "Y" or "N"; on import any value other than "Y" becomes false.
        tp.addNewElement(ELEMENT_INPUT, source.isInput() ? "Y" : "N");
        tp.addNewElement(ELEMENT_OUTPUT, source.isOutput() ? "Y" : "N");
        tp.addNewElement(ELEMENT_DEBUG, source.isDebug() ? "Y" : "N");
        
        EntityStatsMigration.exportItem(tp, source);
	}
	
	public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject src, IUFSServletContextProxy proxy) throws FormException {
		Source source = (Source) src;

		source.setSourceType(tp.getValueOfElement(ELEMENT_SOURCE_TYPE));
        source.setSourceDescription(tp.getValueOfElement(ELEMENT_DESCRIPTION));
        // Input and output are read as required elements and equals is called directly on the
        // result, while debug is read through getValueOfOptionalElement and compared with
        // StringUtil.
        source.setInput(tp.getValueOfElement(ELEMENT_INPUT).equals("Y"));
        source.setOutput(tp.getValueOfElement(ELEMENT_OUTPUT).equals("Y"));
        source.setDebug(StringUtil.areStringsEqual(tp.getValueOfOptionalElement(ELEMENT_DEBUG), "Y"));
        
        EntityStatsMigration.importItem(tp, tsItem, source);
	}
	
	public void exportFields(TransportProcessor tp, boolean isDB, boolean isMQ,
			boolean isStoredProc, Source source) {
		tp.addNewElement(ELEMENT_SOURCE_FIELDS, true);
		// Sorts the source's own field list in place by SourceField's natural order, so the
		// exported order follows that ordering and not the order of insertion.
		Collections.sort(source.getSourceFields());
		for (SourceField sf : source.getSourceFields()) {
			sf.exportItem(tp, isDB, isMQ, isStoredProc);
		}
	}
	public void importFields(TransportProcessor tp, boolean isDB, boolean isMQ,
			boolean isStoredProc, Source source) throws FormException {

		// Filled by SourceField.importItem with a list of strings per field, holding work that
		// must wait until every field exists.
		HashMap<SourceField, ArrayList<String>> importChildren = new HashMap<SourceField, ArrayList<String>>();

		tp.moveToChild(ELEMENT_SOURCE_FIELDS);
		// The loop runs once per child of the sourceFields element, each time creating a new
		// SourceField bound to this source.
		int fldCount = tp.getChildrenCount();

		for (int i = 0; i < fldCount; i++) {
			SourceField sf = new SourceField(source);
			sf.importItem(tp, importChildren, isDB, isMQ, isStoredProc);
			source.addSourceField(sf);
		}

		// Runs after the loop so that every field is already added to the source before any
		// deferred list is processed.
		importChildrenFields(importChildren);

	}
	private void importChildrenFields(
			HashMap<SourceField, ArrayList<String>> deferredChildren)
					throws FormException {
		// HashMap iteration order is unspecified, so children are resolved in no fixed field
		// order.
		Iterator<SourceField> iter = deferredChildren.keySet().iterator();
		while (iter.hasNext()) {
			SourceField sf = iter.next();
			sf.importChildren2(deferredChildren.get(sf));
		}
	}
}
