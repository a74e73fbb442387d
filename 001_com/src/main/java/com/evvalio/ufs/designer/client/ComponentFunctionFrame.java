/*
 * Designer frame for editing a standalone component. It either loads the component from the server
 * or copies an existing one into another project, builds a ComponentEditor as its content pane,
 * and saves the component back together with any pending generated action scripts. Generated
 * scripts collect in a sorted set and are created on the server only during save. A test run saves
 * first when allowed, tells the server a form submit is anticipated, then opens the main servlet
 * URL in a browser. The editor exists only after an init method has built the panel; close, focus
 * and reload calls skip it while it is null.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.NameValuePair;
import com.evvalio.common.NameValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.scripts.action.GeneratedScript;
import com.evvalio.ufs.designer.server.ComponentCommand;
import com.evvalio.ufs.designer.server.StaticListCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.Project;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.validation.ActionScript;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Registers as a ChangeSubscriber, but its topicChanged does nothing.
 */
public class ComponentFunctionFrame extends FieldsOnlyFunctionFrame implements ChangeSubscriber
{
    /**
     * As a TreeSet it keeps scripts in GeneratedScript's ordering and ignores a script it already
     * holds; saveGeneratedScripts removes the ones it manages to save.
     */
    protected TreeSet<GeneratedScript> generatedScripts = new TreeSet<GeneratedScript>();
    /**
     * Set to the root component's first page by both init methods.
     */
    protected Page currentPage;
    protected ComponentEditor componentEditor;

    public ComponentFunctionFrame(Entity component) {
        super(component);
    }

    /**
     * Loads an existing component: the menu is set up first, then the component is fetched and its
     * project id cached before the page and editor setup.
     */
    public void initLoadFromServer() throws FormException, ServerRequestException, EntityReadOnlyException
    {
        setupFunctionMenu(getComponentWord(), 'M');
        rootComponent = getComponentFromServer();
        projectId = rootComponent.getProjectId();

        currentPage = getRootComponent().getFirstPage();

        completeForDevelopment();
        setupPanelDisplay();
    }

    /**
     * Copies the component read from copyReq into this frame's entity under the project id in
     * args[0]. The new entity is created on the server, the source content is re-identified to it,
     * and the result is saved before the editor is built.
     */
    public void initWithCopy(Entity copyReq, Object[] args) throws FormException, ServerRequestException, EntityReadOnlyException
    {
        String newProjectId = (String)args[0];
        String entityID = entity.getIdentity();

        setupFunctionMenu(getComponentWord(), 'M');
        rootComponent = (StandaloneUFSComponent) ServerCall.retrieveEntity_readOnly(copyReq);


        StandaloneUFSComponent newForm = createNewStandaloneUFSComponent(entityID, newProjectId);

        String componentType = rootComponent.getComponentType();
        // Creates the entity on the server under the new project, passing the source's component
        // type as argument.
        ServerCall.createEntity(entity, Project.makeEntity(newProjectId), new Object[] {componentType}, newForm, false);

        // Re-reads the newly created entity so that, when both it and the source are forms, its
        // form UID can be copied onto the source content.
        newForm = (StandaloneUFSComponent) super.retrieveEntity();

        if (newForm instanceof Form && rootComponent instanceof Form) {
            ((Form)rootComponent).setFormUID(((Form)newForm).getFormUID());
        }

        // From here rootComponent, which still holds the source's content, takes the new entity id
        // and project.
        getRootComponent().resetComponentId(entityID);
        getRootComponent().setProjectId(newProjectId);
        projectId = newProjectId;

        updateFieldMappingsForRenamedForm(entityID, copyReq.getIdentity());

        currentPage = getRootComponent().getFirstPage();


        // Comes last, resets component holders' flags.
        (getRootComponent()).takeOwnershipOfComponentHolders();
        save();

        completeForDevelopment();
        setupPanelDisplay();
    }

    /**
     * Scripts added here stay on the client until saveGeneratedScripts creates them.
     */
    public void addGeneratedScripts(Vector<GeneratedScript> list) {
        generatedScripts.addAll(list);
    }

    public void removeGeneratedScripts(Vector<GeneratedScript> list) {
        generatedScripts.removeAll(list);
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    protected StandaloneUFSComponent getComponentFromServer() throws ServerRequestException, EntityReadOnlyException
    {
        return (StandaloneUFSComponent) retrieveEntity();
    }

    /**
     * Returns a new Vector, so callers can change it without touching the pending set; the result
     * is null only if the field is null.
     */
    Vector<GeneratedScript> getGeneratedScripts() {

        if (generatedScripts == null)
            return null;

        return new Vector<GeneratedScript>(generatedScripts);
    }

    public String getProjectId() {
        return projectId;
    }

    public void refreshFieldsOnPageArea() {
    }


    /*-------------------------------------------------------------------------
      Test Run
     -------------------------------------------------------------------------*/
    public void runForm(List parameters, String language)
    {
        runForm(parameters, language, true);
    }

    /**
     * With saveRequired false or a read-only frame, unsaved edits are not saved before the run.
     */
    public void runForm(List parameters, String language, boolean saveRequired)
    {
        if (!readOnly && saveRequired)
        {
            save();
        }

        // The server is told to expect a form submit before the browser is opened.
        setRunFormAnticipatedOnServer();
        runFormInBrowser(parameters, language, getRootComponent().getId(), runInTestMode());
    }


    private void setRunFormAnticipatedOnServer() {
        ComponentCommand clientCommand = new ComponentCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("FORM_SUBMIT_ANTICIPATED", "");
        ServerCommander.Instance().callServer(clientCommand);
    }

    /** 
     * If true when running a form in the designer, field names are prefixed with
     * the test run prefix of the component when executing the test.
     * @return true if the form should be run in test mode. 
     */
    protected boolean runInTestMode()
    {
        return true;
    }

    /*-------------------------------------------------------------------------
      Utility
     -------------------------------------------------------------------------*/
    public static void runFormInBrowser(List parameters, String language, String formId) {
        runFormInBrowser(parameters, language, formId, false);
    }


    /**
     * Builds the parameters in this order: formid, LANGUAGE, the caller's field values, refreshId
     * and ebase_designer_user. It then opens the servlet URL built from them, and any exception is
     * shown as an error message.
     */
    public static void runFormInBrowser(List parameters, String language, String formId, boolean testMode) {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        String lang;

        // A null or empty language falls back to the designer user's language id.
        if (!StringUtil.isStringNullOrEmpty(language))
            lang = language;
        else
            lang = DesignerApplet.APPLET.getUserLanguageId();

        params.add(new NameValuePairImpl("formid", formId));
        params.add(new NameValuePairImpl("LANGUAGE", lang));


        // Each element must be a RunFormParameter, and a parameter with a null or empty value is
        // left out entirely.
        if (parameters != null) {
            for (Object parameter : parameters) {
                RunFormParameter parm = (RunFormParameter) parameter;
                String fieldName = parm.getName();
                String fieldValue = parm.getValue();

                // In test mode each field name gets the component's test run prefix in front of
                // it.
                if (testMode)
                    fieldName = getURLVersionOfFieldNameForTest(fieldName, formId);

                if (!StringUtil.isStringNullOrEmpty(fieldValue))
                    params.add(new NameValuePairImpl(fieldName, fieldValue));
            }
        }

        // Gives a number from 0 to 100000000 inclusive, e.g. Math.random() of 0.25 gives 25000000,
        // so successive run URLs differ.
        params.add(new NameValuePairImpl("refreshId", "" + Math.round(100000000 * Math.random())));
        params.add(new NameValuePairImpl("ebase_designer_user", ServerCommander.Instance().getSessionId()));

        try {
            NameValuePair[] prms = params.toArray(new NameValuePair[params.size()]);
            String url = DesignerState.inst().makeUFSMainServletURL(prms);
            // Any failure while building or opening the URL is reported to the user.
            BrowserLauncher.openURL(url, "RUN_FORM");
        } catch (Exception e) {
            e.printStackTrace();
            DesignerHelper.displayErrorMessage(null, "Error running form " + formId + "\n\n" + e.getMessage());
        }
    }

    /**
     * This method gets the parameter url version of the field name.
     * @param fieldName The fields name to get the url version of.
     * @return The url version of the field name.
     */
    protected static String getURLVersionOfFieldNameForTest(String fieldName, String componentId) {

        return StandaloneUFSComponent.getTestRunComponentPrefix(componentId) + fieldName;
    }

    /*-------------------------------------------------------------------------
      Save
     -------------------------------------------------------------------------*/
    public boolean save()
    {
        // Nothing is written and false is returned unless checkFields passes.
        if (validateFunction())
        {
            // The modifying user and date are stamped on the object before it is sent.
            EntityObject obj = (EntityObject) getFunctionObject();
            obj.setModifiedByUser(ServerCommander.Instance().getUserId());
            obj.setModifiedOnDate(new Date());

            // The client entity store gets the new stats before the server call, so they are
            // updated even if that call fails.
            DesignerState.inst().entityStore().updateEntityStats(entity, obj.getEntityStats());
            try {
                // On failure the error is shown and false is returned, leaving the changed flag
                // set and the generated scripts unsaved.
                ServerCall.updateEntity(entity, null, obj);
            } catch (Exception e) {
                e.printStackTrace();
                DesignerHelper.displayErrorMessage(applet.getDesktop(), "Error saving " + entity + "\n\n" + e.getMessage());
                return false;
            }

            // Scripts are saved only after the component itself has been updated.
            saveGeneratedScripts();
            setChanged(false);
            // The designer note's changed flag is also cleared, when a note exists.
            if (getRootComponent().getDesignerNote() != null)
                getRootComponent().getDesignerNote().setChanged(false);

            return true;
        }
        return false;
    }

    protected void saveGeneratedScripts()
    {
        // Each unsaved script is created on the server and marked saved. A failure is shown, skips
        // that script's store registration and leaves it pending for the next save.
        if (generatedScripts != null)
        {
            for (GeneratedScript generatedScript : generatedScripts)
            {
                ActionScript script = generatedScript.getActionScript();

                // Scripts already marked saved are not created again.
                if (!generatedScript.isSaved()) {
                    try {
                        ServerCall.createEntity(script.makeEntity(), null, script, false);
                        generatedScript.setSaved();

                    } catch (ServerRequestException e1) {
                        DesignerHelper.displayErrorMessage(null, e1.getMessage());
                        continue;
                    }
                }
                
                // Every saved script, whether saved now or earlier, is registered in the
                // client's script store under this project.
                String projectId = getRootComponent().getProjectId();
                String scriptName = script.getId();
                DesignerState.inst().entityTypes().getScriptEntityType().addToStore(scriptName, projectId);
            }

            // Saved scripts are removed after each save pass; failed ones stay pending.
            for (GeneratedScript saved : new ArrayList<GeneratedScript>(generatedScripts))
                if (saved.isSaved())
                    generatedScripts.remove(saved);
        }
    }

    protected void setupPanelDisplay() {

        // need to make sure we have the root component
        if (getRootComponent() != null) {
            setContentPane(setupV40Content()) ;
        }
    }

    /**
     * Each call builds a new ComponentEditor, replacing the field, and returns its content panel.
     */
    protected JComponent setupV40Content() {

        componentEditor = new ComponentEditor(this);
        return componentEditor.makeContentPanel();
    }

    public boolean validateFunction() {
        return checkFields();
    }

    public void topicChanged(String context, ChangePublisher publisher)
    {
    }

    /*-------------------------------------------------------------------------
      Object Retrievals
     -------------------------------------------------------------------------*/
    public static StaticList getStaticList(String listId)
    {
        StaticListCommand clientCommand = new StaticListCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("BROWSE", listId);
        return (StaticList) ServerCommander.Instance().callServer(clientCommand);
    }


    /*-------------------------------------------------------------------------
      Functionality
    -------------------------------------------------------------------------*/
    public void refresh() {

        // Sends the editor the same FRAME_ACTIVATED change that reloadFrameContents sends.
        componentEditor.notifyChanged(new Change(this, Change.FRAME_ACTIVATED));
    }

    /*=========================================================================
        CLOSE:  Opportunity to save.
      =========================================================================*/
    public int close(boolean promptSave) {

        // Editing is stopped before the superclass close runs.
        if (componentEditor != null) {
            componentEditor.stopEdits();
        }
        
        int status = super.close(promptSave);

        // A nonzero status from the superclass is returned at once, and the editor is left
        // undisposed.
        if (status != 0)
            return status;

        // The editor is disposed only when the superclass close returned 0.
        if (componentEditor != null) {
            componentEditor.dispose();
        }

        return 0;
    }

    public void notifyFocusLost() {
        if (componentEditor != null) componentEditor.getComponentDockingManager().notifyFocusLost();
    }

    public void notifyFocusObtained() {
        if (componentEditor != null) componentEditor.getComponentDockingManager().notifyFocusObtained();
    }

    public ComponentEditor getEditor() {
        return componentEditor;
    }

    /**
     * Overridden to have the editor reload the component model and notify the change.
     */
    public void reloadFrameContents() {

        super.reloadFrameContents();
        if (componentEditor != null) {
            // The model reloads its runtime before the FRAME_ACTIVATED notice is sent.
            componentEditor.getComponentModel().reloadRuntime();
            componentEditor.notifyChanged(new Change(this, Change.FRAME_ACTIVATED));
        }
    }
}
