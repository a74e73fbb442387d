package com.evvalio.ufs.workflow.designer.model;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.Version;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;

/**
 * Subclass of WorkflowProcess to support designer apps.
 */
public class DesignerWorkflowProcess extends WorkflowProcess {

    protected String _operatingLanguage;

    public DesignerWorkflowProcess(String name)
    {
        super(name);
    }

    public DesignerWorkflowProcess(String name, boolean forImport)
    {
        super(name, forImport);
    }

    public DesignerWorkflowProcess(String name, IUFSServletContextProxy proxy) throws PersistenceException
    {
        super(name, proxy);
    }


    /**
     * Sets the name of this process.
     * @param name The name of this process.
     */
    public void setName(String name)
    {
        // The id and the latest model's name are set together so they stay the same.
        id = name.toUpperCase();
        ((WFProcessModel) _latest).setName(id);
    }

    /**
     * Edit process, and clear process references.
     */
    public Version edit()
    {
        // Process references are cleared on the new editable version returned by the superclass,
        // not on the released one.
        WFProcessModel newModelVersion = (WFProcessModel) super.edit();

        newModelVersion.clearProcessReferences();
        return newModelVersion;
    }

    /**
     * Imports this item from the transport processor, and update the Designer specific representation.
     * @param tp The TransportProcessor that has the data for the item.
     * @param tsItem The TransportSelectionItem that represents this item
     * @param proxy The servlet context proxy that can be used for factory and element access.
     * @throws com.evvalio.ufs.kernel.FormException If an error occurs during import
     */
    public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, IUFSServletContextProxy proxy) throws FormException
    {
        //Load into repository
        super.importItem(tp, tsItem, proxy);
        // Load the designer formatted information
        proxy.getElementFactory().saveDesignerWorkflowProcess(this);
    }


    /**
     * The creator is recorded on the process version held by the latest model.
     */
    protected void setVersionCreator(String creator)
    {
        ((WFProcessModel) getLatest()).getProcessVersion().setCreator(creator);
    }

    /**
     * Loads an instance of the appropriate Version subclass of the specified version.
     * @param name    The name of the process.
     * @param version The version to be loaded.
     * @param proxy The servlet context proxy to be used.
     * @return An instance of the Version subclass.
     */
    public Version loadVersionInstance(String name, int version, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Every version factory in this class wraps its version in a WFProcessModel. The casts of
        // _latest and getLatest() throughout this class depend on that.
        ProcessVersion v = (ProcessVersion) super.loadVersionInstance(name, version, proxy);
        return new WFProcessModel(v, proxy);
    }

    /**
     * Create an instance of the appropriate Version subclass for the initial version of
     * this class.
     * @param name The name of the process.
     * @return An instance of the Version subclass.
     */
    protected Version createFirstVersionInstance(String name)
    {
        ProcessVersion processVersion = (ProcessVersion) super.createFirstVersionInstance(name);
        // The first version is wrapped without a servlet proxy, unlike a loaded version.
        return new WFProcessModel(processVersion);
    }

    /**
     * Create an instance of the appropriate Version subclass for the imported version.
     * @return An instance of the Version subclass.
     */
    protected Version createImportVersionInstance()
    {
        ProcessVersion processVersion = (ProcessVersion) super.createImportVersionInstance();
        // Imported versions use the constructor with the true flag.
        return new WFProcessModel(processVersion, true);
    }


    /**
     * Passes through to the latest version to complete the process
     * for use by the designer.
     * @param servletProxy The proxy for the servlet context.
     * @throws com.evvalio.ufs.kernel.FormException If an error occurs during completion.
     */
    public void completeForDesigner(IUFSServletContextProxy servletProxy) throws FormException
    {
        ((WFProcessModel) _latest).completeForDesigner(servletProxy);
    }

    /**
     * Release this process and its associated elements
     * @param user The user performing the release.
     * @param proxy The servlet proxy to be used.
     * @throws com.evvalio.ufs.kernel.FormException If an error occurs during release.

     */
    public void release(String user, IUFSServletContextProxy proxy) throws FormException
    {
        // Propagate topography out to process.
        ((WFProcessModel) _latest).propagateTopographyToProcess();
        // Release the process, which will release any components.
        super.releaseAll(user, false, proxy);

        // Update the designer specific resources.
        proxy.getElementFactory().updateDesignerWorkflowProcess(this);
    }


    /**
     * Finds all components for this process
     * at the appropriate released versions
     * @throws com.evvalio.ufs.kernel.FormException Throws if a fatal error is encountered
     */
    public void resolveBoundVersions(IUFSServletContextProxy proxy) throws FormException
    {
        ((WFProcessModel) _latest).getProcessVersion().resolveBoundVersions(proxy);
        // The designer resource is updated after resolving, so it stores the resolved bound
        // versions.
        proxy.getElementFactory().updateDesignerWorkflowProcess(this);
    }

    /**
     * Calculates the interactive state for all tasks in the latest
     * and the prior version of this process
     * @throws com.evvalio.ufs.kernel.FormException Throws if a fatal error is encountered
     */
    public void resolveTaskInteractiveState(IUFSServletContextProxy proxy) throws FormException
    {
        ((WFProcessModel) _latest).getProcessVersion().resolveTaskInteractiveStates(proxy);

        // There may be no prior version, for example before any edit. Then only the latest version
        // is resolved.
        WFProcessModel prior = (WFProcessModel) _latest.getPrior();
        if (prior != null)
            prior.getProcessVersion().resolveTaskInteractiveStates(proxy);

        // This is saved once, after both versions are resolved.
        proxy.getElementFactory().updateDesignerWorkflowProcess(this);
    }

    /**
     * Derive the release candidate for future updates. This version of
     * the method loads the component from the Designer resource.
     * @param ctx The servlet context proxy to be used for accessing resources and instances.
     * @param releaseCandidate The experimental process that will supply the necessary data
     * @return The version that will be updated
     * @throws com.evvalio.ufs.kernel.FormException
     *          If a fatal error occurs during the update.
     */
    protected WorkflowProcess deriveReleaseCandidate(IUFSServletContextProxy ctx, WorkflowProcess releaseCandidate) throws FormException
    {
        // Only the candidate's name is used. The process is reloaded by that name from the
        // designer resource, so the result is a different instance from the argument.
        return ctx.getElementFactory().
                getDesignerWorkflowProcess(releaseCandidate.getName());
    }

    /**
     * Gets the version corresponding to the latest
     * process version, returns that and subclasses.
     * @return The latest process version for this
     * process.
     */
    public ProcessVersion getLatestProcessVersion()
    {
        // This throws ClassCastException if the latest version is not a WFProcessModel.
        return ((WFProcessModel) getLatest()).getProcessVersion();
    }

    /**
     * Returns a streamlined WorkflowProcess instance.
     * @return A stream-lined workflow process
     */
    public WorkflowProcess getWorkflowProcess()
    {
        // This builds a new WorkflowProcess from this process on every call.
        return new WorkflowProcess(this);
    }

    public String getOperatingLanguage()
    {
        return _operatingLanguage;
    }

    public void setOperatingLanguage(String operatingLanguage)
    {
        _operatingLanguage = operatingLanguage;
    }

    /**
     * Replaces the latest experimental version with a fresh instance, just as if the
     * process was first created.
     */
    public void clearLatestExperimentalVersion() throws PersistenceException
    {
        // The fresh version is built from the current id, so the replacement keeps the process
        // name.
        WFProcessModel freshVersion = (WFProcessModel) createFirstVersionInstance(id); //NOSONAR
        replaceLatestExperimental(freshVersion);
    }

    public DesignerNote getDesignerNote()
    {
        return ((WFProcessModel) _latest).getDesignerNote();
    }

    public void setDesignerNote(DesignerNote note)
    {
        ((WFProcessModel) _latest).setDesignerNote(note);
    }
}
