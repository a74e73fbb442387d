/*
 * Wizard that imports a WSDL into a custom source. getSchemas reads the WSDL definition, keeps it
 * in the wizard's user data and returns its schemas. On finish, the SOAP action and service
 * location become resource parameters, and every existing source field is removed. The Request,
 * Response and Fault documents are then rebuilt through SchemaImportHelper, with this class as the
 * DocumentListener that records the root names. A fixed Fault structure is added last, and the
 * listener is flagged as changed.
 */
package com.evvalio.ufs.designer.client.xml.importing;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.customSource.UpdateSourceListener;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldAccess;
import com.evvalio.ws.WSDLReader;
import com.evvalio.ws.wsdl.WSDLDefinition;
import com.evvalio.wsgui.importing.ImportWSDLUserData;
import com.evvalio.wsgui.importing.ImportWSDLWizard;
import com.evvalio.xml.SchemaTextSet;

import javax.xml.namespace.QName;

public class ImportFromWSDLWizard extends ImportWSDLWizard implements DocumentListener {

  private CustomSource source;
  private UpdateSourceListener update;

  private static final String TITLE = "Import From WSDL";
  private static final String DOC_MRU_PROP = ImportFromWSDLWizard.class.getName();

  private static final String REQUEST_DOC = "Request";
  private static final String RESPONSE_DOC = "Response";
  private static final String FAULT_DOC = "Fault";

  /**
   * The order matters: SchemaImportHelper pairs entry i with user-data document i, so Request is
   * index 0, Response 1 and Fault 2.
   */
  private static final String[] DOCS =           {REQUEST_DOC,          RESPONSE_DOC,           FAULT_DOC};

  public ImportFromWSDLWizard(CustomSource source, UpdateSourceListener update) {
    super(null);

    this.source = source;
    this.update = update;
    getDialog().setTitle(TITLE);
    doWizard();
  }

  protected boolean finishWizard() {

    ImportWSDLUserData userData = ImportWSDLWizard.getWSDLUserData(this);

    update.setResourceParameter("SOAP Action", userData.getSoapAction());
    update.setResourceParameter("Target URL", userData.getServiceLocation());

    // Clear all existing source fields before re-creating them from the WSDL.
    update.removeAllSourceFields();
    SchemaImportHelper.finishWizard(this, source, update, this, DOCS);

    // Runs after the schema import so the fixed Fault fields are added under the Fault root field
    // as it stands after the rebuild.
    setDefaultFault();

    update.setChanged(true);
    return true;
  }

  // Read the WSDL at the supplied URL and return its schemas.
  protected SchemaTextSet getSchemas(String url) throws Exception {
    ImportWSDLUserData ud = ImportWSDLWizard.getWSDLUserData(this);
    // The definition is stored in the user data so finishWizard can later read the SOAP action and
    // service location from the same object.
    WSDLDefinition definition = WSDLReader.createAndReadWSDLDefinition(url, false, true, null);
    ud.setWSDLDefinition(definition);
    return definition.getSchemas();
  }


  protected void initialiseWizard() {

    // Add a panel for loading / viewing the WSDL
    addImportDocumentPage(DOC_MRU_PROP, DesignerFunctionFrame.applet.getDesignerPreferences());

    // Add Service / Operation / Document drill-down panels.
    addOperationsPanel(0, 1, 2);

    // Sequence the panels in the order they were registered.
    sequencePanelsInRegisteredOrder();

    setCurrentPanel("Import Schema");
  }

  /**
   * Builds a Fault element with faultcode, faultstring and faultactor children, none repeating,
   * under the Fault document's root field. It then stores the Fault field's id as the "SOAP Fault
   * root field" parameter.
   */
  private void setDefaultFault()
  {
	SourceField root = update.getRootField(FAULT_DOC);
	SourceField fault = SourceFieldAccess.addSourceField(source, "Fault", root, update, FAULT_DOC, false);
	SourceFieldAccess.addSourceField(source, "faultcode", fault, update, FAULT_DOC, false);
	SourceFieldAccess.addSourceField(source, "faultstring", fault, update, FAULT_DOC, false);
	SourceFieldAccess.addSourceField(source, "faultactor", fault, update, FAULT_DOC, false);
	update.setResourceParameter("SOAP Fault root field", fault.getSourceFieldId());
  }
  
  /**
   * Records the root element's local part, without a namespace, for Request and Response. A Fault
   * document id matches neither branch, so nothing is stored for it.
   */
  public void newRootFieldCreated(QName qname, String docId)
  {
	  if (StringUtil.areStringsEqual(REQUEST_DOC, docId))
	  {
		  update.setResourceParameter("Request Root Field", qname.getLocalPart());
	  } else if (StringUtil.areStringsEqual(RESPONSE_DOC, docId))
	  {
		  update.setResourceParameter("Response Root Field", qname.getLocalPart());
	  }
  }
}
