/*
 * Specialises the generic web service test dialog for an integration service. It finds the
 * integration resources of the form's business view and deserializes each one. It fills the
 * inherited caches, keyed by operation name, with the request document, the combined schema and
 * the request headers, then lists those operations for selection. The selected operation also
 * serves as the SOAP action, and the endpoint URL is derived from the web service name.
 */
package com.evvalio.ufs.designer.client.integration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.BusinessViewCommand;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.IntegrationSourceHelper;
import com.evvalio.ufs.xmlresource.adapters.integration.IntegrationAdapterProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceSerializer;
import com.evvalio.ws.Constants;
import com.evvalio.wsgui.test.WebServiceTestDialog;
import com.evvalio.wss.WSSecurity;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsUtil;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Specialised WebServiceTestDialog for test of UFS integration service endpoint.
 */

public class IntegrationServiceTestDialog extends WebServiceTestDialog
{
  private static final String TITLE = "Integration Service Test - ";

  protected Form integrationForm;

  protected String webService;

  protected boolean locaService;

  /**
   * Constructs a test dialog for the integration service behind a web service.
   *
   * @param formIn
   *          the integration service form
   * @param webService
   *          the web service name
   * @param locaService
   *          whether the service is local
   * @param wss
   *          the WS-Security settings
   * @param soapVersion
   *          the SOAP version to use
   * @throws FormException
   */
  public IntegrationServiceTestDialog(StandaloneUFSComponent formIn, String webService, boolean locaService, WSSecurity wss, String soapVersion) throws FormException
  {
    // Both the SOAP version fields and the form are set after this call and before
    // preInitialisePanel and initialise, so that setup can use them.
    super(wss, null);
    this.integrationForm = (Form)formIn;
    this.webService = webService;
    this.locaService = locaService;
    // soapVersion becomes the SOAP 1.2 or SOAP 1.1 envelope namespace URI, depending on the parsed
    // version.
    this.isSOAP12 = isSoap12(soapVersion);
    this.soapVersion = (this.isSOAP12 ? Constants.SOAP12_ENV_URI
                                     : Constants.SOAP11_ENV_URI);
    preInitialisePanel();
    initialise();
  }

  /**
    * Retrieves candidate integration resources from the server.
    */
  public Vector<String> getCandidateIntegrationResourcesFromServer() throws FormException
  {
    // A null form fails with a message naming the web service that has no integration service.
    if (this.integrationForm == null)
    {
      throw new FormException("Integration service does not exist for web service: " + this.webService);
    }

    String businessViewId = this.integrationForm.getBusinessViewId();
    // With no business view, an empty vector is returned, so loadResource shows an empty operation
    // list.
    if(!StringUtil.isStringNullOrEmpty(businessViewId))
    {
      // Prepare
      BusinessViewCommand clientCommand = new BusinessViewCommand(ServerCommander.Instance().getSessionId());
      clientCommand.addParameter("GET_INTEGRATION_RESOURCES", businessViewId);
      // Unlike the general panel's request, this one also sends the form type.
      clientCommand.addParameter("FORM_TYPE", this.integrationForm.getFormType());
  
      return (Vector<String>)ServerCommander.Instance().callServer(clientCommand);
    }
    else
    {
      return new Vector<String>();
    }
  }


  protected void loadResource() throws FormException
  {
    Vector<String> resources = getCandidateIntegrationResourcesFromServer();
    Vector<String> operations = new Vector<String>();

    try
    {
      for(int i=0; i < resources.size(); i++)
      {
        String resourceId = resources.elementAt(i);
        CustomSource source = null;
        // Each resource is fetched read-only and deserialized with the system's integration
        // resource configuration.
        source = (CustomSource)ServerCall.retrieveEntity_readOnly(CustomSource.makeIntegrationEntity(resourceId));
        ResourceConfig config =
          SystemConfigInstance.getInstance().getIntegrationResource();
        XMLResourceProp prop =
          (XMLResourceProp)new XMLResourceSerializer().deserialize(config,
            source);

        // Only adapters registered with the id INTEGRATION become testable operations.
        AdapterInfo[] infos = prop.getAdapterInfosForAdapterID("INTEGRATION");
        // Build a single schema for all documents
        SchemaTextSet schemas = prop.getCombinedUserAndAutoGeneratedSchemaTextSet(true);
        // Extract the schema
        XsSchema selectedSchema = XsUtil.loadSchema(schemas);

        // Every operation of one resource shares the same combined schema built from all of its
        // documents.
        for (int ii = 0; ii < infos.length; ii++)
        {
          AdapterInfo info = infos[ii];
          IntegrationAdapterProp adapterProp = new IntegrationAdapterProp(
            info.getProperties());
          String operationName = adapterProp.getOperationName();
          String requestDocumentName = adapterProp.getRequestDocument();
          XMLDocument request = (XMLDocument)prop.getDocument(requestDocumentName);
          // load request headers schema
          loadResourceHeaders(operationName,adapterProp,prop);
          // The caches are keyed by operation name. If two resources both define "op", the second
          // overwrites the cached entries, yet "op" appears twice in the list.
          operationsXMLCache.put(operationName, request);
          operationSchemaCache.put(operationName, selectedSchema);
          operations.add(operationName);
        }
      }
    }
    catch(Exception e)
    {
      // An exception stops processing of the remaining resources. Operations gathered before it
      // are still shown, because the model is set after the catch.
      DesignerHelper.displayErrorMessage(null,e.getMessage());
    }
    selectOperation.setModel(new DefaultComboBoxModel(operations));
  }

  private void loadResourceHeaders(String operationName, IntegrationAdapterProp adapterProp, XMLResourceProp resourceProp)
  {
    String[] requestHeadersNames = adapterProp.getRequestHeaders();
    // With no request headers, no header cache entry is made for the operation.
    if (requestHeadersNames != null && requestHeadersNames.length > 0)
    {
      ArrayList<XMLDocument> headers = new ArrayList<XMLDocument>();
      for (int i = 0; i < requestHeadersNames.length; i++)
      {
        String headerName = requestHeadersNames[i];
        XMLDocument headerDocument = (XMLDocument)resourceProp.getDocument(headerName);
        // Header names with no matching document are skipped. The cached list then holds only the
        // headers that were found.
        if (headerDocument != null)
        {
          headers.add(headerDocument);
        }
      }
      operationsXMLHeaderCache.put(operationName, headers);
    }
  }

  /**
   * Sets the url of the WS.
   */
  protected void setURLString()
  {
    url.setText(IntegrationSourceHelper.generateIntegrationURL(this.webService));
  }

  /**
   * Returns the dialog title
   */
  protected String getDialoglTitle()
  {
    return TITLE + this.integrationForm.getId();
  }

  /*
   * The selected operation name is used as the SOAP action.
   */
  protected String getSOAPAction()
  {
   // Yields null when no operation is selected.
   return (String)selectOperation.getSelectedItem();
  }

  protected String getDesignerUser()
  {
    // The server session id is reported as the designer user.
    return ServerCommander.Instance().getSessionId();
  }
}
