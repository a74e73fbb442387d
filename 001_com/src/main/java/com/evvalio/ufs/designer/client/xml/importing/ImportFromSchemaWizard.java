/*
 * Wizard that imports an XSD into a custom source. getSchemas loads the schema text set from the
 * URL the user gives. initialiseWizard registers an import page and one document-type chooser page
 * for the single "xsd" document. On finish, SchemaImportHelper turns the chosen root element into
 * source fields and the listener is flagged as changed. Unlike the WSDL wizard, it keeps existing
 * source fields and passes no DocumentListener.
 */
package com.evvalio.ufs.designer.client.xml.importing;

import com.evvalio.common.PropertyStore;
import com.evvalio.common.URLUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.customSource.UpdateSourceListener;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XsUtil;
import com.evvalio.xmlgui.importing.ImportXSDWizard;

import java.net.URL;

public class ImportFromSchemaWizard extends ImportXSDWizard {

    private CustomSource source;
    private UpdateSourceListener listener;

    private static final String XSD_TITLE = "Import from Xsd";
    private static final String DOC_MRU_PROP = ImportFromSchemaWizard.class.getName();
    private static final String[] DOC = {"xsd"};

    /**
     * Stores the target source and listener, which finishWizard reads, before setting the title
     * and starting the wizard with doWizard.
     */
    public ImportFromSchemaWizard(CustomSource source, UpdateSourceListener listener) {
        super(null);

        this.source = source;
        this.listener = listener;

        getDialog().setTitle(XSD_TITLE);
        doWizard();
    }

    protected boolean finishWizard() {
	// Passing null as the DocumentListener means no root-field resource parameters are written.
	// DOC has one entry, so only document index 0 is imported.
	SchemaImportHelper.finishWizard(this, source, listener, null, DOC);

        // Flags the listener as changed after the fields have been created.
        listener.setChanged(true);
	return true;
    }

  // Create a SchemaTextSet from the supplied schema URL.
   protected SchemaTextSet getSchemas(String url) throws Exception {
       URL urlDoc = URLUtil.makeURL(url, true);
       return XsUtil.getSchemaTextSet(urlDoc, true, true);
   }

    /**
     * The preferences store is keyed by this class's name, so the import page's entries are kept
     * apart from other wizards' entries.
     */
    protected void initialiseWizard() {
        PropertyStore propertyStore = DesignerFunctionFrame.applet.getDesignerPreferences();

        // Add a panel to allow the user to enter / locate the schema.
        addImportDocumentPage(DOC_MRU_PROP, propertyStore);

	// Add a document selection panel for each of the document types.
        addDocumentTypeChooserPages(DOC, false, false);

        // Orders the panels as added: the import page first, then the chooser pages.
        sequencePanelsInRegisteredOrder();

	setCurrentPanel("Import Schema");
    }
}
