/*
 * Writes the integration-specific adapter settings into an XML resource being exported, then adds
 * the new resource to the designer tree. setAdapterProperties reads everything from the wizard's
 * ExportIntegrationFormUserData. The first two document names become the request and response
 * documents, and the current ExportAdapter supplies the operation name, target namespace,
 * unique-namespace flag and final adapter name. addToDesignerTree registers the name with the
 * integration resource entity type before it builds and opens that entity.
 */
package com.evvalio.ufs.designer.client.integration;

import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.entityTypes.ResourceEntityType;
import com.evvalio.ufs.designer.client.xml.exporting.ExportAdapter;
import com.evvalio.ufs.designer.client.xml.exporting.ExportXMLResource;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.xmlresource.adapters.integration.IntegrationAdapterProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xmlgui.importing.ImportXSDWizard;

public class ExportIntegrationService extends ExportXMLResource
{
    //-------------------------------------------------------------------------------------------------------

    public ExportIntegrationService(DesignerApplet applet,
                  ResourceConfig config,
                  String resourceName,
                  ImportXSDWizard wizard)
    {
        super(applet, config, resourceName, wizard);
    }

    //-------------------------------------------------------------------------------------------------------

    protected void setAdapterProperties(XMLResourceProp xmlResProp, AdapterInfo ai)
    {
        // The wizard passed to the constructor must hold an ExportIntegrationFormUserData as its
        // user data, as ExportIntegrationWizard arranges; otherwise the cast inside the helper
        // fails.
        ExportIntegrationFormUserData form = ExportIntegrationWizard.getExportIntegrationUserData(wizard);
        
        ExportAdapter ea = form.getCurrentAdapter();
        // The adapter is looked up by the name ai holds now, so this line must run before
        // ai.setAdapterName below replaces that name with the one from the wizard.
        IntegrationAdapterProp adapterProp = new IntegrationAdapterProp(xmlResProp.getAdapter(ai.getAdapterName()).getProperties());
        
        // Index 0 is used as the request document and index 1 as the response document; fewer than
        // two names throws ArrayIndexOutOfBoundsException.
        String[] documents = form.getAllDocumentNames();
        adapterProp.setRequestDocument(documents[0]);
        adapterProp.setResponseDocument(documents[1]);
        adapterProp.setOperationName(ea.getOperationName());
        adapterProp.setTargetNamespace(ea.getTargetNamespace());
        adapterProp.setCreateUniqueNamespace(ea.createUniqueNamespaces());
        ai.setAdapterName(ea.getAdapterName());
        ai.setProperties(adapterProp.getProperties());
    }

    //-------------------------------------------------------------------------------------------------------

    /**
     * Adds the new integration resource to the designer tree and opens it.
     * @param newSourceName the name of the new integration resource
     */
    protected void addToDesignerTree(String newSourceName, CustomSource source)
    {
        // add the new resource to the integration resource store
        ResourceEntityType entityType = DesignerState.inst().entityTypes().getIntegrationResourceEntityType();
        // The store entry is added before the entity is made, and it stays in the store even if
        // making or opening the entity fails below.
        entityType.addToStore(newSourceName);

        // add the entity to the tree
        try
        {
            entityType.makeVisibleInTreeAndOpenFrame(entityType.makeEntity(newSourceName));
        }
        catch(ServerRequestException ex)
        {
            // A failure to make or open the entity is only reported in an error dialog with no
            // parent component; the method then returns normally.
            DesignerHelper.displayErrorMessage(null, ex.getMessage());
        }
    }
}
