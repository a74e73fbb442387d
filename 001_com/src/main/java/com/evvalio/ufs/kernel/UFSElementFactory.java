/*
 * Central access point for server-side design elements: each typed getter builds an Entity from a
 * name and a type code string, and getEntity resolves that code to an SvrEntityType, which does
 * the actual read against the servlet context proxy. Create, update, save and delete follow the
 * same path of looking up the type and then delegating to it, so the proxy given to the
 * constructor is shared by every operation. The class also implements EntityFetcher by wrapping
 * FormException in FetchException. It owns a UFSElementCache that callers can clear for one entity
 * or for the text-bearing types.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.integration.WebServices;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.EmailSource;
import com.evvalio.ufs.mapping.MQSource;
import com.evvalio.ufs.mapping.PrintSource;
import com.evvalio.ufs.mapping.StoredProcedureSource;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.entityStore.EntityFetcher;
import com.evvalio.ufs.utility.entityStore.FetchException;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;
import com.evvalio.ufs.workflow.server.process.activity.Activity;

import java.util.HashMap;
import java.util.Hashtable;

import org.apache.log4j.Level;

public class UFSElementFactory implements EntityFetcher {

    /**
     * Assigned only in the constructor and passed unchanged to every entity type operation and to
     * the reinstate helpers.
     */
    private IUFSServletContextProxy proxy;
    /**
     * Created once per factory; the methods below only expose it or clear entries from it.
     */
    private UFSElementCache cache;

    /**
     * Maps an SvrEntityType to its own HashMap, created on first access by getStatsForEntityType.
     */
    private HashMap stats = new HashMap();
    /**
     * Kinds of statistic passed to incrementStats: getEntity passes LOAD and the create, update
     * and save paths pass UPDATE.
     */
    private static final int LOAD = 1;
    private static final int REQUEST = 2;
    private static final int UPDATE = 3;

    public static final char COMPONENT_ACCEPTOR_ID_SEPARATOR = '-';

    public UFSElementFactory(IUFSServletContextProxy proxy) {
        this.proxy = proxy;
        cache = new UFSElementCache();
    }

    public UFSElementCache getCache() {
        return cache;
    }

    public void reinstateDesignerWorkflowProcess(String designName) throws FormException {
        DesignerWorkflowProcess.ReinstateProcess(designName, proxy);
    }

    public void reinstateActivity(String activityName) throws FormException {
        Activity.ReinstateActivity(activityName, proxy);
    }


    private SvrEntityType getEntityType(Entity entity) {
        return SvrEntityTypes.lookup(entity.getEntityType());
    }

    private void incrementStats(SvrEntityType entityType, Entity entity, int type) {
    }

    private void removeStats(SvrEntityType entityType, Entity entity) {
    }

    /**
     * Returns the map for this type, creating and storing an empty one on first use so later calls
     * for the same type get the same map.
     */
    private HashMap getStatsForEntityType(SvrEntityType entityType) {
        HashMap statsForEntityType = (HashMap) stats.get(entityType);
        if (statsForEntityType == null) {
            statsForEntityType = new HashMap();
            stats.put(entityType, statsForEntityType);
        }
        return statsForEntityType;
    }


    /**
     * The Form getters differ only in how StandaloneUFSComponent builds the Entity; the cast fails
     * with ClassCastException if the resolved type reads an object of another class.
     */
    public Form getForm(String formNameId) throws FormException {
        return (Form) getEntity(StandaloneUFSComponent.makeFormEntity(formNameId));
    }


    public Form getIntegrationService(String projectId) throws FormException {
        return (Form) getEntity(StandaloneUFSComponent.makeIntegrationServiceEntity(projectId));
    }


    public Form getSystemService(String NameId) throws FormException {
        return (Form) getEntity(StandaloneUFSComponent.makeSystemServiceEntity(NameId));
    }


    public StandaloneUFSComponent getComponent(String designName) throws FormException {
        return (StandaloneUFSComponent) getEntity(StandaloneUFSComponent.makeComponentEntity(designName));
    }

    /**
     * Each plain getter pairs the given name with a fixed type code string, which getEntity hands
     * to SvrEntityTypes.lookup to pick the reader.
     */
    public BusinessView getBusinessView(String designName) throws FormException {

        return (BusinessView) getEntity(new Entity(designName, "ET_BUSINESS_VIEW"));
    }

    public DynamicList getDynamicList(String designName) throws FormException {

        return (DynamicList) getEntity(new Entity(designName, "ET_DYNAMIC_LIST"));
    }

    public Database getDatabase(String projectId) throws FormException {

        return (Database) getEntity(new Entity(projectId, "ET_DATABASE"));
    }

    public GlobalMetadata getGlobalMetadata() throws FormException {
        return (GlobalMetadata) getEntity(GlobalMetadata.makeNewEntity());
    }

    public StaticList getStaticList(String designName) throws FormException {
        return (StaticList) getEntity(new Entity(designName, "ET_STATIC_LIST"));
    }


    /**
     * Reads the V34 presentation templates entity named by the argument and returns only its sheet
     * table; a failed read throws before getTemplateSheets is reached.
     */
    public Hashtable getTemplate(String projectId) throws FormException {
        Templates templates = getTemplates(projectId);
        return templates.getTemplateSheets();
    }


    public Templates getTemplates(String designName) throws FormException {
        return (Templates) getEntity(new Entity(designName, "ET_PRESENTATION_TEMPLATE_V34"));
    }

    public MasterPage getMasterPage(String masterPageId) throws FormException {
        return (MasterPage) getEntity(new Entity(masterPageId, "ET_PRINT_MASTER_PAGE"));
    }

    public EmailSource getEmailSource(String resourceId) throws FormException {
        return (EmailSource) getEntity(new Entity(resourceId, "ET_EMAIL_RESOURCE"));
    }

    public DBSource getDBSource(String resourceId) throws FormException {
        return (DBSource) getEntity(new Entity(resourceId, "ET_DATABASE_RESOURCE"));
    }

    public MQSource getMQSource(String nameId) throws FormException {
        return (MQSource) getEntity(new Entity(nameId, "ET_MESSAGE_RESOURCE"));
    }

    public PrintSource getPrintSource(String resourceId) throws FormException {
        return (PrintSource) getEntity(new Entity(resourceId, "ET_PRINT_RESOURCE"));
    }

    public StoredProcedureSource getStoredProcedureSource(String resourceId) throws FormException {
        return (StoredProcedureSource) getEntity(new Entity(resourceId, "ET_STORED_PROCEDURE_RESOURCE"));
    }

    public CustomSource getCustomSource(String resourceId) throws FormException {
        return (CustomSource) getEntity(new Entity(resourceId, "ET_CUSTOM_RESOURCE"));
    }

    public WebServices getWebServices() throws FormException {
        return (WebServices) getEntity(WebServices._makeEntity());
    }

    public DesignerWorkflowProcess getDesignerWorkflowProcess(String designNameId) throws FormException {
        return (DesignerWorkflowProcess) getEntity(new Entity(designNameId, "ET_WF_PROCESS"));
    }

    public Activity getWFInteractiveActivity(String activityName) throws FormException {
        return (Activity) getEntity(Activity.getInteractiveActivityEntity(activityName));
    }


    public Activity getWFSystemActivity(String activityName) throws FormException {
        return (Activity) getEntity(Activity.getSystemActivityEntity(activityName));
    }

    public com.evvalio.ufs.validation.ClientScript getClientScript(String scriptName) throws FormException {
        return (com.evvalio.ufs.validation.ClientScript) getEntity(new Entity(scriptName, "ET_CLIENT_SCRIPT"));
    }

    public Messages getMessages(String projectName) throws FormException {
        return (Messages) getEntity(new Entity(projectName, "ET_MESSAGES"));
    }


    public SystemTexts getSystemTexts() throws FormException {
        return (SystemTexts) getEntity(SystemTexts._makeEntity());
    }

    public SharedTexts getSharedTexts() throws FormException {
        return (SharedTexts) getEntity(SharedTexts._makeEntity());
    }

    public com.evvalio.ufs.kernel.presentation.StyleSheet getStyleSheet(String designName) throws FormException {
        return (com.evvalio.ufs.kernel.presentation.StyleSheet) getEntity(new Entity(designName, "ET_STYLE_SHEET"));
    }

    public PresentationTemplate getPresentationTemplate(String designName) throws FormException {
        return (PresentationTemplate) getEntity(new Entity(designName, "ET_PRESENTATION_TEMPLATE"));
    }


    /**
     * EntityFetcher entry point: the same read as getEntity, with FormException wrapped so callers
     * of the interface see only FetchException.
     */
    public Object fetchEntity(Entity entity) throws FetchException {
        try {
            return getEntity(entity);
        } catch (FormException e) {
            throw new FetchException(e);
        }
    }

    /**
     * Resolves the SvrEntityType from the entity's type string and lets it read the object through
     * the shared proxy; every typed getter above funnels through here.
     */
    public UFSObject getEntity(Entity entity) throws FormException {
        SvrEntityType entityType = getEntityType(entity);
        incrementStats(entityType, entity, LOAD);
        return entityType.read(entity, proxy);
    }


    /**
     * Like the other write paths, resolves the type first and then delegates to it with the shared
     * proxy.
     */
    public void deleteEntity(Entity entity) throws FormException {
        SvrEntityType entityType = getEntityType(entity);
        removeStats(entityType, entity);
        entityType.delete(entity, proxy);
    }

    public void createEntity(Entity entity, UFSObject object) throws FormException {
        SvrEntityType entityType = getEntityType(entity);
        incrementStats(entityType, entity, UPDATE);
        // The fourth argument is fixed to false for every create made through this factory.
        entityType.create(entity, object, proxy, false);
    }

    public void updateEntity(Entity entity, UFSObject object) throws FormException {
        SvrEntityType entityType = getEntityType(entity);
        incrementStats(entityType, entity, UPDATE);
        entityType.update(entity, object, proxy);
    }

    public void saveEntity(Entity entity, UFSObject object) throws FormException {
        SvrEntityType entityType = getEntityType(entity);
        incrementStats(entityType, entity, UPDATE);
        entityType.save(entity, object, proxy);
    }


    /**
     * Same as the three-argument save, but the caller's skipVersion flag is passed through to the
     * entity type.
     */
    public void saveEntity(Entity entity, UFSObject object, boolean skipVersion) throws FormException
    {
        SvrEntityType entityType = getEntityType(entity);
        incrementStats(entityType, entity, UPDATE);

        entityType.save(entity, object, proxy, skipVersion);
    }

    public void clearCache(Entity ent) {
        cache.clearCache(ent);
    }


    /**
     * Tries the name as a form first; only EntityNotFoundException leads to the component lookup,
     * so any other failure from getForm propagates. If the component lookup also fails, its
     * exception reaches the caller.
     */
    public StandaloneUFSComponent getRootComponent(String designName) throws FormException {
        StandaloneUFSComponent comp;
        try {
            comp = getForm(designName);
        } catch (EntityNotFoundException fe) {
            comp = getComponent(designName);
        }
        return comp;
    }

    /**
     * Searches one project catalogue and then GLOBAL, logging and throwing if neither holds the
     * id. Example: id 42 with project P reads SYSTEM, then GLOBAL; id 1500 with project P reads P,
     * then GLOBAL.
     */
    public Message getMessage(int id, String projectName, String[] sessionLanguages) throws FormException {
        // ids below 1000 are system messages
        if (id < 1000) {
            projectName = "SYSTEM";
        }
        Messages messages = getMessages(projectName);
        Message msg = messages.findMessage(id, sessionLanguages);
        // A null from findMessage means no match for this id and these languages, so the shared
        // GLOBAL catalogue is tried next.
        if (msg == null) {
            messages = getMessages("GLOBAL");
            msg = messages.findMessage(id, sessionLanguages);
        }
        // Reached with null only when both lookups missed; the error is logged before it is
        // thrown, so it is recorded even if the caller swallows the exception.
        if (msg == null) {
            String errorMessage = "Message " + id + " does not exist";
            ELogger.log(Level.ERROR, errorMessage, false);
            throw new FormException(errorMessage);
        } else {
            return msg;
        }
    }

    private void incrementStats(String id, int objectType, int statType) {

    }

    /**
     * Writes go through saveEntity rather than updateEntity, keyed by the process name under the
     * workflow process type.
     */
    public void updateWFProcess(WorkflowProcess process) throws FormException {
        saveEntity(new Entity(process.getName(), "ET_WF_PROCESS"), process);
    }

    public void updateDesignerWorkflowProcess(DesignerWorkflowProcess dwp) throws FormException {
        // A DesignerWorkflowProcess is stored the same way as any WorkflowProcess, so this method
        // and saveDesignerWorkflowProcess end in identical saves.
        updateWFProcess(dwp);
    }

    public void saveDesignerWorkflowProcess(DesignerWorkflowProcess dwp) throws FormException {
        saveEntity(new Entity(dwp.getName(), "ET_WF_PROCESS"), dwp);
    }

    /**
     * Drops cached message catalogues and static lists in one call; synchronized, so concurrent
     * calls to this method run one at a time.
     */
    public synchronized void clearOutAllTextItems() {
        cache.clearOutItemsForType("ET_MESSAGES", "ET_STATIC_LIST");
    }
}
