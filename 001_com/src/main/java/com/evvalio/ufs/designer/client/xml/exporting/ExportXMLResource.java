/*
 * Writes the wizard's export results into a custom resource, either by building a new source and
 * registering it on the server (createSource) or by rewriting the user data's existing source
 * (modifyResource). Both paths run populateSource, which clears the resource properties' documents
 * and fields, sets the user schemas, adds one document per filled slot, regenerates the automatic
 * fields and serialises the properties into the source. The wizard is used only to reach the
 * shared ExportFormUserData.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ResourceFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.entityTypes.ResourceEntityType;
import com.evvalio.ufs.designer.server.CreateCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceSerializer;
import com.evvalio.xml.XMLException;
import com.evvalio.xmlgui.importing.DocumentDetails;
import com.evvalio.xmlgui.importing.ImportXSDWizard;

public class ExportXMLResource {
    protected DesignerApplet applet;
    protected ResourceConfig resourceConfig;
    protected String resourceName;
    /**
     * Used only to reach the wizard's ExportFormUserData.
     */
    protected ImportXSDWizard wizard;

    public ExportXMLResource(DesignerApplet applet, ResourceConfig config,
            String resourceName, ImportXSDWizard wizard) {
        this.applet = applet;
        this.resourceConfig = config;
        this.resourceName = resourceName;
        this.wizard = wizard;
    }

    public void createSource() throws FormException {

        ExportFormUserData userData = ExportResourceWizard
                .getExportUserData(wizard);

        // The resource config's id serves both as the source's id argument and as its resource
        // type.
        CustomSource newSource = new CustomSource(resourceName,
                resourceConfig.getRuntimeClass(), resourceConfig.getId(),
                applet);
        newSource.setResourceType(resourceConfig.getId());

        // Any error from the config's resource GUI while setting up the source is wrapped in a
        // FormException.
        try {
            resourceConfig.makeNewResourceGUI(true).initialiseResource(newSource, resourceConfig);
        } catch (Exception e) {
            throw new FormException(e);
        }
        // The new source is stored in the user data before populateSource, which reads the
        // resource properties from the user data.
        userData.setSource(resourceConfig, newSource);
        
        populateSource(newSource, userData, true);

        // Stored again after populateSource has serialised the properties into the source.
        userData.setSource(resourceConfig, newSource);

        // A null server reply counts as failure and stops creation before any entity is stored.
        if (!createResource(resourceName))
            throw new FormException("Error Creating Resource - " + resourceName);

        // An entity creation error is shown to the user but does not stop the method, so
        // addToDesignerTree still runs.
        try {
            ServerCall.createEntity(newSource.makeEntity(), null, newSource,
                    false);
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }

        // An empty hook that subclasses can override to show the new source.
        addToDesignerTree(resourceName, newSource);
    }

    public void modifyResource() throws FormException {
        ExportFormUserData userData = ExportResourceWizard
                .getExportUserData(wizard);

        CustomSource source = userData.getSource();
        // Rewrites the existing source; the adapter entry is looked up by the current adapter's
        // name.
        populateSource(source, userData, false);

        try {
            // The entity is updated and then its lock is released; a server error is shown instead
            // of being thrown.
            Entity entity = source.makeEntity();
            ServerCall.updateEntity(entity, null, source);
            ServerCall.releaseLock(entity);

        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }

        // Opens the resource's frame and makes it reload, so the displayed resource matches the
        // update.
        ResourceEntityType rt = DesignerState.inst().entityTypes()
                .getIntegrationResourceEntityType();
        
        ResourceFrame frame = null;

        try {
            frame = (ResourceFrame) rt.displayFrame(rt.makeEntity(userData
                    .getResourceName()));
            XMLResourceObservable observable = new XMLResourceObservable();
            frame.setUpUpdate(observable);
            observable.reloadResourceChanged();
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
     
    }

    /**
     * All documents and fields in the properties are replaced, not merged, each time this runs.
     */
    private void populateSource(CustomSource source, ExportFormUserData userData, boolean newResource) throws FormException {
        XMLResourceProp prop = userData.getResourceProp();
        AdapterInfo info = null;
        // A new resource uses the adapter entry stored under the empty name.
        if (newResource)
        	info = prop.getAdapter("");
        else
        {        
	        // For an existing resource a missing adapter entry is created from the current adapter
	        // and added to the properties.
	        ExportAdapter adapter = userData.getCurrentAdapter();
	        info = prop.getAdapter(adapter.getAdapterName());
	
	        if (info == null) {
	            info = new AdapterInfo();
	            info.setAdapterName(adapter.getAdapterName());
	            info.setAdatperID(adapter.getAdapterId());
	            prop.addAdapter(info);
	        }
        }
        // An empty hook here, called before documents are rebuilt.
        setAdapterProperties(prop, info);

		// Old documents and fields are cleared so that fields no longer exported do not remain.
		prop.removeAllDocuments();
        prop.removeAllFields();
        prop.setUserSchemas(userData.getSchemaTexts());
        
        DocumentDetails details[] = userData.getAllDocuments();
        for (int i = 0; i < details.length; i++) {
            DocumentDetails docDetails = details[i];
            // Empty document slots are skipped; each filled slot gives one document with its name
            // and root type.
            if (docDetails != null) {
                XMLDocument doc = new XMLDocument(userData.getResourceProp());
                doc.setName(docDetails.getDocName());
                doc.setRootType(docDetails.getRootNode());
                prop.addDocument(doc);
            }
        }

        // Automatic fields are derived from the documents just added, so this must come after
        // them.
        try {
            prop.generateAllAutoFields();
        } catch (XMLException e) {
            throw new FormException(e);
        }        

        // Writes the properties into the source object.
        new XMLResourceSerializer().serialize(source, prop);
    }

    protected void addToDesignerTree(String newSourceName, CustomSource newSource)
    {
    }
    
    private boolean createResource(String newSourceName) {
        CreateCommand clientCommand = new CreateCommand(ServerCommander
                .Instance().getSessionId());
        clientCommand.addParameter("CREATE", newSourceName);
        clientCommand.addParameter("TYPE", "DESIGNER_CUSTOM_RESOURCE");

        // Success means only that the server returned a non-null reply.
        return (ServerCommander.Instance().callServer(clientCommand) != null);
    }


    /**
     * An empty hook that subclasses can override to write adapter settings into the properties.
     */
    protected void setAdapterProperties(XMLResourceProp prop,
            AdapterInfo adapterInfo)
    {
        
    }


}
