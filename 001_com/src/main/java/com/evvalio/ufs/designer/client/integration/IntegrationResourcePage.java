/*
 * Adapts the generic export resource page to integration resources. It asks the server for the
 * resource names of a business view. It then copies the adapters and documents of a resource's
 * properties into the export user data. All adapters are registered under the first primary
 * adapter config, and documents are recorded by their position.
 */
package com.evvalio.ufs.designer.client.integration;

import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.bindings.shared.Document;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.xml.exporting.ExportAdapter;
import com.evvalio.ufs.designer.client.xml.exporting.ExportFormUserData;
import com.evvalio.ufs.designer.client.xml.exporting.ExportResourceInfoPanel;
import com.evvalio.ufs.designer.client.xml.exporting.ExportResourcePage;
import com.evvalio.ufs.designer.server.BusinessViewCommand;
import com.evvalio.ufs.xmlresource.adapters.integration.IntegrationAdapterProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;

import java.util.Vector;

/**
 * Customized Integration Adapters resource export page.
 */

public class IntegrationResourcePage extends ExportResourcePage
{
  public IntegrationResourcePage(String businessViewId, ResourceConfig resourceConfig, DesignerApplet applet, String tns)
  {
    super(businessViewId, resourceConfig, applet, tns);
  }

  /**
   * Sends the view id as GET_INTEGRATION_RESOURCES and casts the server reply to a vector of
   * resource names.
   */
  protected Vector<String> getResourcesFromServer(String businessViewId)
  {
    // Call server
    BusinessViewCommand command = new BusinessViewCommand(ServerCommander.Instance().getSessionId());
    command.addParameter("GET_INTEGRATION_RESOURCES", businessViewId);

    return (Vector<String>)ServerCommander.Instance().callServer(command);
  }

  protected void setUserDataProperties(ExportFormUserData userData)
  {
    //Every adapter is added against the first primary adapter config
    XMLResourceProp prop = userData.getResourceProp();
    // Only configs[0] is used below, so at least one primary adapter config must exist once there
    // is any adapter name.
    AdapterConfig[] configs = this.resourceConfig.getPrimaryAdapterConfigs();
    IntegrationAdapterProp iap;

    String[] adapterNames = prop.getAllAdapterNames();
    // With no adapter names, the loop is skipped and only the documents are copied.
    if(adapterNames != null)
    {
      for(int i=0; i < adapterNames.length; i++)
      {
        AdapterInfo info = prop.getAdapter(adapterNames[i]);
        // Reading each adapter's properties through IntegrationAdapterProp supplies its target
        // namespace, its operation name and the unique namespace flag.
        iap = new IntegrationAdapterProp(info.getProperties());
        userData.addAdapter(new ExportAdapter(configs[0].getId(),adapterNames[i],iap.getTargetNamespace(),iap.getOperationName(),iap.isCreateUniqueNamespace()));
      }
    }
    
    try
    {
      Document[] docs = prop.getAllDocuments();
      // Position i in the documents array becomes the document slot in the user data. For example,
      // the third document fills slot 2.
      for (int i = 0; i < docs.length; i++)
      {
        XMLDocument doc = (XMLDocument)docs[i];
        userData.setDocumentDetails(i, doc.getRootFieldQName(), doc.getName(), null);
      }  
    }
    catch(Exception e)
    {
      // The error is shown with no parent window. Adapters and documents copied before the failure
      // stay in the user data.
      DesignerHelper.displayErrorMessage(null,e.getMessage());     
    }

  }

  /**
   * Supplies the integration-specific info panel in place of the generic one.
   */
  protected ExportResourceInfoPanel createInfoAndTitlePanel()
  {
    return new ExportIntegrationResourceInfoPanel();
  }
}
