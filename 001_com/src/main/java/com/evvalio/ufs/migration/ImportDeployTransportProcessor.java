/*
 * Imports the objects described by an in-memory XML transport document inside one transaction.
 * When the document's root carries a deployComponents attribute of "true", it then deploys
 * components for the same selections. The load overrides take the root, header and body straight
 * from that document. Before importing, every selection is set to ignore component versions and to
 * force a new UID.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.kernel.ComponentDeployHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;

/**
 * A transport which imports objects and then attempts to deploy any Components
 */
public class ImportDeployTransportProcessor extends TransportProcessor
{
    public ImportDeployTransportProcessor(IUFSServletContextProxy proxyIn, Document doc) throws UFSXMLException, FormException
    {
        super(proxyIn);
        // doc is assigned before initialiseBaseElements because the load overrides below read it.
        this.doc = doc;
        initialiseBaseElements();
    }

    /**
     * The order of steps is import, post-transport activities, cache and security updates, then
     * commit, and deployment comes last. If the commit fails, the exception is rethrown after
     * logging, so components are never deployed from a rolled-back import.
     */
    public void performImportAndDeploy(String user,DesignerParameters params) throws FormException
    {
        TransactionManager.createNewTransaction(proxy);
        Vector selections = getTransportList(true, false, null);
        disableUserInteractions(selections);
        Helper.logLine(log, "****** Start of import log ******");
        ArrayList postActivities = importSelections(selections,user,params, false, new HashSet());
        performPostTransportActivities(postActivities);
        TransportUtil.updateProxyCaches(proxy);
        TransportUtil.updateSecurityManager(selections);
        try
        {
            TransactionManager.commitTransaction();
            Helper.logLine(log, "Imported elements have been committed");
            Helper.logLine(log, "****** End of import log ******");
        }
        catch (FormTransactionException e)
        {
            Helper.logLine(log, "Error committing transaction " + e.getMessage()+" - import has been rolled back" );
            Helper.logLine(log, "****** End of import log ******");
            throw e;
        }
        boolean deployComponents = false;
        Attribute deployComponentsAttr = doc.getRootElement().getAttribute("deployComponents");
               
        if (deployComponentsAttr != null) {
            // new Boolean(String) is true only for "true", ignoring case, so any other value, like
            // a missing attribute, leaves deployment off.
            deployComponents = new Boolean(deployComponentsAttr.getValue()).booleanValue();
        }
        if (deployComponents) 
        {
            ComponentDeployHelper componentDeployHelper = new ComponentDeployHelper ();
            // This uses the same selections that were imported, after disableUserInteractions has
            // changed their flags.
            componentDeployHelper.deployComponents(selections,proxy,log);
        }
    }

    private void disableUserInteractions(Vector selections)
    {
        Iterator i = selections.iterator();
        while (i.hasNext())
        {
            TransportSelectionItem item = (TransportSelectionItem) i.next();
            item.setIgnoreComponentVersions(true);
            item.setForceNewUID(true);
        }
    }

    /**
     * Uses the document's root element as the root.
     */
    protected void loadRoot()
    {
        root = doc.getRootElement();
        super.loadRoot();
    }

    /**
     * Takes the header from the "header" child of the document's root element.
     */
    protected void loadHeader()
    {
        header = doc.getRootElement().getChild("header");
        super.loadHeader();
    }

    /**
     * Takes the body from the "body" child of the document's root element.
     */
    protected void loadBody()
    {
        body = doc.getRootElement().getChild("body");
        super.loadBody();
    }
}
