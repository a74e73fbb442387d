/*
 * Merges one Form into an AscentCaptureSetup object tree in place and returns the same tree.
 * addForm runs four steps in order. verifyBatch makes sure there is exactly one batch named UFS
 * Batch. getDocumentClass finds or creates the document class named by the form id.
 * configureFormFields clears that class and rebuilds its single form type, index field definitions
 * and index zones from the form's pages. addDocumentClassToBatch then links the class to the batch
 * once. Field type names come from a map of input formats built in the constructor.
 */
package com.evvalio.ufs.kernel.scanning;

import com.evvalio.kofax.AcSetup.AscentCaptureSetup;
import com.evvalio.kofax.AcSetup.BatchClass;
import com.evvalio.kofax.AcSetup.BatchClasses;
import com.evvalio.kofax.AcSetup.DocumentClass;
import com.evvalio.kofax.AcSetup.DocumentClassLink;
import com.evvalio.kofax.AcSetup.DocumentClassLinks;
import com.evvalio.kofax.AcSetup.DocumentClasses;
import com.evvalio.kofax.AcSetup.FormIdentificationZones;
import com.evvalio.kofax.AcSetup.FormType;
import com.evvalio.kofax.AcSetup.FormTypes;
import com.evvalio.kofax.AcSetup.IndexFieldDefinition;
import com.evvalio.kofax.AcSetup.IndexFieldDefinitions;
import com.evvalio.kofax.AcSetup.IndexZone;
import com.evvalio.kofax.AcSetup.IndexZones;
import com.evvalio.kofax.AcSetup.types.IndexFieldDefinitionRequiredType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FieldOnPage;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ScanningConfigurator {
    private AscentCaptureSetup _acs = null;
    private String _samplesDir = null;
    /**
     * Maps a field's input format to the field-type name written into the setup. A format not
     * listed here gives null.
     */
    private HashMap<String, String> _fieldTypeMapping = new HashMap<String, String>();
    
    /**
     * Any batch set that is not a single batch with exactly this name is replaced.
     */
    private static final String UFS_BATCH_NAME = "UFS Batch";

    /**
     * Constructs new ScanningConfigurator for specified AscentCaptureSetup
     * @param acs AscentCaptureSetup
	 * @param samplesDir specify sampleImageDirectory for batch
     */
    public ScanningConfigurator(AscentCaptureSetup acs, String samplesDir) {
        _acs = acs;
		_samplesDir = samplesDir;
		_fieldTypeMapping.put(FieldInputTypes.getIntegerType(), "UFS_Integer");
		_fieldTypeMapping.put(FieldInputTypes.getNumberType(), "UFS_Number");
		_fieldTypeMapping.put(FieldInputTypes.getCharacterType(), "UFS_Char");
		_fieldTypeMapping.put(FieldInputTypes.getDateType(), "UFS_Date");
		_fieldTypeMapping.put(FieldInputTypes.getTimeType(), "UFS_Time");
		_fieldTypeMapping.put(FieldInputTypes.getBooleanType(), "UFS_Boolean");
		_fieldTypeMapping.put(FieldInputTypes.getCurrencyType(), "UFS_Currency");
    }

    /**
     * Calling this again for the same form rebuilds that form's fields instead of duplicating
     * them, because the document class is found by name and then cleared. The batch must exist
     * first so the class can be linked to it.
     */
    public AscentCaptureSetup addForm(Form form) throws FormException {
		BatchClass batch = verifyBatch();
        DocumentClass dc = getDocumentClass(form);
		configureFormFields(dc, form);
		addDocumentClassToBatch(batch, dc);
        return _acs;
    }
	
	private void addDocumentClassToBatch(BatchClass batch, DocumentClass docClass) {
		// make sure the document class we just added is referenced in one of the batches
		DocumentClassLink[] docClassLinkList = batch.getDocumentClassLinks()[0].getDocumentClassLink();
		// Only the first DocumentClassLinks element of the batch is searched and extended, and
		// links are matched by class name.
		for (int i=0; i < docClassLinkList.length; i++) {
			if (docClassLinkList[i].getDocumentClassName().equals(docClass.getName())) {
				// document class is referenced in batch already, so if we add it again it will appear multiple
				// times on the same page when scanning.  Thus we exit.
				return;
			}
		}
		// Document class not yet in batch, so we have to add it
		DocumentClassLink docClassLink = new DocumentClassLink();
		docClassLink.setDocumentClassName(docClass.getName());
		batch.getDocumentClassLinks()[0].addDocumentClassLink(docClassLink);
	}
	
	private BatchClass verifyBatch() {
		BatchClass[] batchClassList;
		BatchClass newBatchClass;
		BatchClasses[] batchClasses = _acs.getBatchClasses();
		// Zero or several BatchClasses containers are replaced by one empty container, which then
		// gets a fresh batch below.
		if (batchClasses.length != 1) {
			batchClasses = new BatchClasses[]{new BatchClasses()};
			_acs.setBatchClasses(batchClasses);
		}

		batchClassList = batchClasses[0].getBatchClass();
		// An existing batch is kept only when it is the only one and its name matches. Two
		// batches, or one with another name, are all discarded.
		if (batchClassList.length == 1) {
			// There is one batch and if its name matches, cool, otherwise delete it
			String batchName = batchClassList[0].getName();
			if (batchName != null && batchName.equals(UFS_BATCH_NAME)) {
				//  return batch because found it
				return batchClassList[0];
			}
		}
		// If get this far, there is no single matching batch, so replace the batches with a new one
		newBatchClass = new BatchClass();
		batchClassList = new BatchClass[]{newBatchClass};
		batchClasses[0].setBatchClass(batchClassList);
		
		newBatchClass.setName(UFS_BATCH_NAME);
		// Gives the new batch an empty links container, so that index 0 exists when
		// addDocumentClassToBatch reads it.
		newBatchClass.addDocumentClassLinks(new DocumentClassLinks());
		// Sample images for every form are found under this directory.
		newBatchClass.setImageDirectory(_samplesDir);
		return newBatchClass;
	}
	
	private void configureFormFields(DocumentClass dc, Form form) throws FormException {
		// Removing the old form types, index definitions, storage strings and validation plugins
		// keeps repeated exports from piling up entries.
		clearDocumentClass(dc);

        IndexFieldDefinitions indexFieldDefinitions = new IndexFieldDefinitions();
		dc.addIndexFieldDefinitions(indexFieldDefinitions);
		
		// setFormTypes replaces any previous array, leaving one FormTypes that holds a single
		// FormType.
		FormTypes[] fts = new FormTypes[]{new FormTypes()};
		dc.setFormTypes(fts);
		FormType ft = new FormType();
		fts[0].addFormType(ft);
		setFormTypeProperties(ft, indexFieldDefinitions, form);
	}
	
	private void setFormTypeProperties(FormType ft, IndexFieldDefinitions indexFieldDefinitions, Form form) throws FormException {
		ft.setName(form.getId());
		// The number as a string, for example UID 42 gives "42".
		ft.setSampleImageDirectoryNumber("" + form.getFormUID());
		FormIdentificationZones formIdZones = new FormIdentificationZones();
		ft.addFormIdentificationZones(formIdZones);
		ArrayList<IndexZone> indexZonesList = new ArrayList<IndexZone>();
		// Pages and fields are visited in their maps' iteration order, and zones and definitions
		// are added in that same order.
		Iterator<Page> iter = form.getPages().values().iterator();
		while (iter.hasNext()) {
			Page page = iter.next();
			HashMap<Integer, FieldOnPage> fops = page.getFieldsOnPage();
			if (fops != null) {
				for (FieldOnPage fop : fops.values()) {
					// Each included field adds one index zone and one index field definition,
					// linked by name.
					if (includeForScanning(fop)) {
						IndexZone indexZone = new IndexZone();
						indexZonesList.add(indexZone);
						IndexFieldDefinition indexFieldDefinition = createIndexFieldDefinition(fop);
						indexFieldDefinitions.addIndexFieldDefinition(indexFieldDefinition);
						setIndexZoneProperties(indexZone, indexFieldDefinition, fop);
					}
				}
			}
		}
		IndexZones indexZones = new IndexZones();
		// Zones are gathered in a list first and then set as one array.
		indexZones.setIndexZone(indexZonesList.toArray(new IndexZone[0]));
		ft.addIndexZones(indexZones);
	}
	
	private boolean includeForScanning(FieldOnPage fop) {
		// Hidden, display-only, control and LABEL fields are left out because they have no value
		// to capture.
		if (fop.isHidden() || fop.isDisplayOnly() || fop.getField().isControlField() || 
			fop.getField().getDisplayType().equals("LABEL")) {
			return false;
		}
		return true;
	}
	
	private IndexFieldDefinition createIndexFieldDefinition(FieldOnPage fop) {
		// For example, page id 3 and field-on-page id 7 give "Page_3_FOP_7". The name is also the
		// key an index zone uses to point at this definition.
		String indexFieldDefName = "Page_" + fop.getPage().getPageId() + "_FOP_" + fop.getFieldOnPageId();
		IndexFieldDefinition ifd = new IndexFieldDefinition();
		ifd.setName(indexFieldDefName);
		ifd.setFieldTypeName(getFieldTypeNameForFOP(fop));
		// Mandatory fields get VALUE_1 and all others get VALUE_0.
		ifd.setRequired(fop.isMandatory() ? IndexFieldDefinitionRequiredType.VALUE_1 : IndexFieldDefinitionRequiredType.VALUE_0);
		
		return ifd;
	}
	
	private String getFieldTypeNameForFOP(FieldOnPage fop) {
		// Returns null when the field's input format has no entry in the map.
		return _fieldTypeMapping.get(fop.getField().getInputFormat());
	}
	
	// Links the IndexZone to its IndexFieldDefinition
	private void setIndexZoneProperties(IndexZone indexZone, IndexFieldDefinition indexFieldDefinition, FieldOnPage fop) {
		// The zone refers to its definition only by name, so the two names must match exactly.
		indexZone.setIndexFieldDefinitionName(indexFieldDefinition.getName());
	}

	private void clearDocumentClass(DocumentClass dc) {
		dc.clearFormTypes();
		dc.clearDocumentClassCustomStorageStrings();
		dc.clearIndexFieldDefinitions();
		dc.clearValidationPluginAssociations();
	}


	/** Returns DocumentClass object for Form.  Creates it the first time. */
	private DocumentClass getDocumentClass(Form form) {
        DocumentClasses dcsList[] = _acs.getDocumentClasses();	
		// A null or empty list gets one new container, and the new class below is added to it.
		if (dcsList == null || dcsList.length == 0) {
			dcsList = new DocumentClasses[]{new DocumentClasses()};
			_acs.setDocumentClasses(dcsList);
		}
		else {
			for (int i=0; i < dcsList.length; i++) {
				DocumentClass dc[] = dcsList[i].getDocumentClass();
				for (int j=0; j < dc.length; j++) {
					String name = dc[j].getName();
					// Every container is searched, and the first class whose name equals the form
					// id is returned.
					if (name != null && name.equals(form.getId())) {
						return dc[j];
					}
				}
			}
		}
		// If get this far, need to add DocumentClass to AscentCaptureSetup for Form
		DocumentClass dc = new DocumentClass();
		dc.setName(form.getId());
		dc.addIndexFieldDefinitions(new IndexFieldDefinitions());
		dc.addFormTypes(new FormTypes());
		// New classes always go into the first container.
		dcsList[0].addDocumentClass(dc);
		return dc;
	}
}
