/*
 * Builds and holds the runtime objects for one component definition. reload() creates, in order,
 * languages, texts, business views, the runtime fields (non-table and table fields kept in
 * separate maps), the static script fields and the form workflow. Script fields are resolved from
 * those maps at script run time. Action scripts are fetched from the entity store on first use,
 * parsed, and cached per script name and project, with fetch failures cached as well. The form
 * engine is transient and is looked up again from FormEngineContainer whenever it is null, for
 * example after deserialization.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.SystemFieldConfig;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeComponentBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.runtime.workflow.RuntimeFormWorkflow;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.scripts.ScriptId;
import com.evvalio.ufs.tests.runtime.TestObjectManager;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.FetchException;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Event;
import com.evvalio.ufs.validation.Root;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * The RuntimeHeadless object maps the runtime definition of a component and holds its runtime objects.
 */

public class RuntimeHeadless implements Serializable {
  /**
   * Transient, so it is null after deserialization; callers should go through getFormEngine(),
   * which refills it, rather than reading the field directly.
   */
  protected transient FormEngine formEngine;
  private RuntimeHeadlessCacheKey cacheKey = null;
  private Entity entity;
  /**
   * Being transient, this Boolean comes back as null after deserialization instead of false, which
   * is why isDirty() checks for null.
   */
  private transient Boolean dirty = false;
  private StandaloneUFSComponent component;

  protected RuntimeTexts runtimeTexts;
  protected RuntimeLanguages runtimeLanguages;
  protected RuntimeBusinessView runtimeBusinessView;
  // key is component prefix
  protected HashMap<String, RuntimeComponentBusinessView> componentBusinessViews = new HashMap<String, RuntimeComponentBusinessView>();
  protected RuntimeFormWorkflow runtimeFormWorkflow;
  // key is field name
  private HashMap<String, RuntimeField> fields = new HashMap<String, RuntimeField>();
  private HashMap<String, RuntimeTableField> tableFields = new HashMap<String, RuntimeTableField>();
  /**
   * Names visible to scripts: system fields first, then runtime fields, so a runtime field with
   * the same name as a system field replaces it.
   */
  private HashMap<String, ScriptField> staticScriptFields = new HashMap<String, ScriptField>();
  /**
   * Caches both successful parses and failures, so a script that failed to load is not fetched
   * again on later calls.
   */
  private HashMap<ScriptId, ParsedScript> parsedScripts = new HashMap<ScriptId, ParsedScript>();
  /**
   * Set at the end of reload() in test mode; scripts parsed from then on are marked with
   * loadedAfterTestModeStarted.
   */
  private boolean inTestCompareMode = false;

  public RuntimeHeadless(FormEngine formEngine, Entity entity) {
    this.formEngine = formEngine;
    this.entity = entity;
  }

  public FormEngine getFormEngine() {
    if (formEngine == null) {
      formEngine = FormEngineContainer.getFormEngine();
    }

    return formEngine;
  }

  /**
   * Sets the form engine.
   * @param formEngine
   */
  public void setFormEngine(FormEngine formEngine) {
    this.formEngine = formEngine;
  }

  /**
   * @return the entity
   */
  public Entity getEntity() {
    return entity;
  }

  public StandaloneUFSComponent getRootComponent() {
    return component;
  }

  protected void setComponent(StandaloneUFSComponent component) {
    this.component = component;
  }

  public Form getForm() {
    if (component instanceof Form) {
      return (Form) component;
    }
    return null;
  }

  /**
   * Initialises the runtime objects in order. In test mode all lazily loaded resources and scripts are loaded up as well.
   * 
   * @throws FormException
   */
  public void reload() throws FormException {

    // Order matters: createStaticScriptFields() copies from the fields map, so it must run after
    // createRuntimeFields(), and the test-mode loading needs the business views to exist.
    initializeLanguages();
    initializeTexts();
    initialiseBusinessViews();

    createRuntimeFields();

    createRuntimeTableFields();

    createStaticScriptFields();

    initialiseFormWorkflow();

    if (TestObjectManager.isTestMode()) {
      loadUpLazyLoadedStuff();
      inTestCompareMode = true;
    }
  }

  private void initializeLanguages() {
    Languages languages = getFormEngine().getLanguages();
    runtimeLanguages = new RuntimeLanguages();
    runtimeLanguages.initialize(getFormEngine(), languages);
  }

  private void initializeTexts() throws FetchException {
    runtimeTexts = new RuntimeTexts(this);
    runtimeTexts.initialize(getFormEngine());
  }

  private void initialiseFormWorkflow() {
    // In the designer no business views or workflow are built, so runtimeFormWorkflow stays null.
    if (getFormEngine().isDesigner()) {
      return;
    }

    IUFSServletContextProxy proxy = getFormEngine().getProxy();
    // workflow is only available when one of the workflow product features is licensed
    if (proxy.getLicenceManager().isProductFeatureLicensed(4)
            || proxy.getLicenceManager().isProductFeatureLicensed(5)) {

      // Casts the component to Form to read its workflow definition.
      runtimeFormWorkflow = new RuntimeFormWorkflow(((Form) component).getFormWorkflow());
    }
  }

  protected void initialiseBusinessViews() throws FormException {
    if (getFormEngine().isDesigner()) {
      return;
    }
    // With no business view id, runtimeBusinessView stays null and getRuntimeBusinessView with an
    // empty prefix also returns null.
    if (!StringUtil.isStringNullOrEmpty(component.getBusinessViewId())) {
      runtimeBusinessView = new RuntimeBusinessView(this, component.getBusinessViewId());
    }

    // Keyed by component prefix; if two component business views share a prefix, the later one
    // replaces the earlier.
    Iterator cbvs = component.getComponentBusinessViews();
    while (cbvs.hasNext()) {
      ComponentBusinessView cbv = (ComponentBusinessView) cbvs.next();
      RuntimeComponentBusinessView rcbv = new RuntimeComponentBusinessView(this, cbv);
      componentBusinessViews.put(cbv.getComponentPrefix(), rcbv);
    }
  }

  private void loadUpLazyLoadedStuff() throws FormException {
    // load up all business view classes
    if (runtimeBusinessView != null) {
      runtimeBusinessView.loadUpLazyLoadedStuff();
    }
    for (RuntimeComponentBusinessView bv : componentBusinessViews.values()) {
      bv.getRuntimeBusinessView().loadUpLazyLoadedStuff();
    }
    // Parses every script named by the form's events now, so they are cached before test
    // comparison starts.
    loadUpScripts(getForm().getEventSupporter());

  }

  public RuntimeTexts getRuntimeTexts() {
    return runtimeTexts;
  }

  public RuntimeLanguages getRuntimeLanguages() {
    return runtimeLanguages;
  }

  protected void createRuntimeFields() throws FormException {
    // Table fields are skipped here and built by createRuntimeTableFields() instead.
    for (FormFieldI formField : component.getFields().values()) {
      if (!formField.isTableField()) {
        RuntimeField field = createRuntimeField(formField);
        fields.put(formField.getFieldName(), field);
      }
    }
  }

  public void addNewRuntimeField(FormFieldI formField) throws FormException {
    RuntimeField rf = createRuntimeField(formField);
    fields.put(formField.getFieldName(), rf);
  }

  protected RuntimeField createRuntimeField(FormFieldI formField) throws FormException {
    // The field is initialised before it is returned, so callers always store a ready field.
    RuntimeField field = new RuntimeField(this, (FormField) formField);
    field.initialise();
    return field;
  }

  public void createRuntimeTableFields() throws FormException {
    // Cleared first so that a repeated reload drops table fields the component no longer has.
    tableFields.clear();
    for (FormFieldI formField : component.getFields().values()) {
      if (formField.isTableField()) {
        createRuntimeTableField((TableField) formField);
      }
    }
  }

  protected void createRuntimeTableField(TableField tableField) throws FormException {
    RuntimeTableField runtime = new RuntimeTableField(tableField);
    // Registered before initialise(this) runs, so the table field can already be found in the map
    // during its own initialisation.
    tableFields.put(tableField.getFieldName(), runtime);
    runtime.initialise(this);
  }

  /**
   * @param fieldName
   * @return the corresponding field.
   */
  public RuntimeField getRuntimeField(String fieldName) {
    return fields.get(fieldName);
  }

  /**
   * @param fieldId
   * @return the corresponding field.
   */
  public RuntimeField getRuntimeField(Integer fieldId) {
    // Resolves the id to a field name through the component, then looks the name up in the fields
    // map.
    return fields.get(component.getField(fieldId).getFieldName());
  }

  public void addNewRuntimeTableField(HeadlessUserState userState, TableField tableField) throws FormException {
    createRuntimeTableField(tableField);
  }

  public void removeRuntimeTableField(TableField tableField) {
    tableFields.remove(tableField.getFieldName());
  }

  public void removeRuntimeField(FormFieldI field) {
    fields.remove(field.getFieldName());
  }

  public void removeRuntimeField(String fieldName) {
    if (!StringUtil.isStringNullOrEmpty(fieldName)) {
      fields.remove(fieldName);
    }
  }

  public RuntimeTableField getRuntimeTableField(String fieldName) {
    return tableFields.get(fieldName);
  }

  public void renameRuntimeTableField(String oldTableName, String newTableName) {
    // The old key is removed whether or not it existed; the entry is re-added under the new name
    // only when it was found.
    RuntimeTableField rtf = tableFields.get(oldTableName);
    tableFields.remove(oldTableName);
    if (rtf != null) {
      tableFields.put(newTableName, rtf);
    }
  }

  public RuntimeBusinessView getRuntimeBusinessView() {
    return runtimeBusinessView;
  }

  public Collection<RuntimeTableField> getRuntimeTableFields() {
    return tableFields.values();
  }

  public RuntimeBusinessView getRuntimeBusinessView(String componentPrefix) {
    // A null or empty prefix selects the component's own business view; an unknown prefix gives
    // null rather than an error.
    if (StringUtil.isStringNullOrEmpty(componentPrefix)) {
      return runtimeBusinessView;
    }
    RuntimeComponentBusinessView rcbv = componentBusinessViews.get(componentPrefix);
    if (rcbv == null) {
      return null;
    }
    return rcbv.getRuntimeBusinessView();
  }

  public RuntimeSource getRuntimeSource(String sourceId, String componentPrefix) throws FormException {
    RuntimeBusinessView rbv = getRuntimeBusinessView(componentPrefix);
    // Returns null when no business view matches the prefix, so callers must handle a null source.
    if (rbv == null) {
      return null;
    }

    return rbv.getRuntimeSource(sourceId);
  }

  public void createStaticScriptFields() {
    // System fields go in first so that runtime fields added next win on a name clash.
    for (SystemFieldConfig sysVar : SystemConfigInstance.getInstance().getSystemFieldConfigs().getAllSystemFieldConfigs()) {
      staticScriptFields.put(sysVar.getName(), sysVar.makeSystemField());
    }

    for (RuntimeField field : fields.values()) {
      staticScriptFields.put(field.getFormField().getFieldName(), field);
    }

  }

  public ScriptField findScriptField(ScriptContext scriptContext, String fieldName) {
    // Lookup order is: local fields of the script context, then static script fields, then names
    // starting with "$USER_" via LDAPScriptField, else null. For example "$USER_X" with no static
    // entry goes to LDAPScriptField.getLDAPField("$USER_X").
    if (scriptContext != null) {
      ScriptField sf = scriptContext.getLocalScriptField(fieldName);
      if (sf != null) {
        return sf;
      }
    }

    ScriptField sf = staticScriptFields.get(fieldName);
    if (sf != null) {
      return sf;
    }

    else if (fieldName.startsWith("$USER_")) {
      return LDAPScriptField.getLDAPField(fieldName);
    } else {
      return null;
    }
  }

  /**
   * This method is to be called when starting a new FormUser. It intialises the runtime fields and attempts to do any user specific
   * loading up.
   * 
   * @param headlessUserState
   * @throws FormException
   */
  public void newFormUser(HeadlessUserState headlessUserState) throws FormException {
    // Initialise runtime field starting values
    for (RuntimeField rField : fields.values()) {
      // Each runtime field sets up its starting values in the given user state; table fields are
      // not visited here.
      rField.newFormUser(headlessUserState);
    }
  }

  /**
   * Forces all scripts to be loaded up, including looking up the global and project versions.
   * 
   * @param eventsSupporter
   */
  public void loadUpScripts(EventSupporter eventsSupporter) {
    // Each event type the supporter reports is checked, and types without an event are skipped.
    for (char eventType : eventsSupporter.getSupportedEventTypes()) {
      Event event = eventsSupporter.getEventForEventType(eventType);
      if (event != null) {
        for (String scriptName : event.getActionScriptNames()) {
          try {
            // Failures are ignored here because getScript() caches the exception, so it is thrown
            // again when the script is actually used.
            getScript(scriptName);
          } catch (FormException ignore) {
          }
        }
      }
    }
  }

  /**
   * Returns script being invoked for the event. The first time a scripts is called it is retrieved from the entity store and then
   * it is stored by script name and project name. Try to find the right version of the script by first looking in the project and
   * then in the global. If the script is not found then an exception is thrown. Save the script parsed.
   * 
   * @param scriptName
   * @return Root of the script
   * @throws FormException
   */
  public synchronized Root getScript(String scriptName) throws FormException {
    // get the projectId
    String projectId = getForm().getProjectId();
    // The cache key combines script name and project, so the same name in two projects is parsed
    // and cached separately.
    ScriptId scriptId = new ScriptId(scriptName, projectId);
    ParsedScript s = parsedScripts.get(scriptId);
    // A cache hit returns the parsed root, or rethrows the exception stored from the first failed
    // load.
    if (s != null) {
      return s.getRoot();
    }
    ParsedScript newParsedScript = new ParsedScript();
    try {
      ActionScript script = getScriptFromProjectOrGlobal(scriptId.getScriptName(), scriptId.getProjectId());

      // A script without text is logged and cached as a failure instead of being parsed.
      if (script.getScriptText() == null) {
        ELogger.log(Level.ERROR, "Script " + script.getId() + ": Script Text is empty", false);
        newParsedScript.exception = new FormException("Script " + script.getId() + ": Script Text is empty");
      } else {
        newParsedScript.root = new Root(script.getId(), script.isGlobalScript());
        newParsedScript.root.parseActionScript(script.getScriptText());
      }
    } catch (FetchException e) {
      // Fetch failures are kept in the cache entry rather than thrown here; getRoot() below throws
      // them.
      newParsedScript.exception = e;
    }
    // Marks whether this script was first loaded after the test-mode reload finished.
    newParsedScript.loadedAfterTestModeStarted = inTestCompareMode;
    parsedScripts.put(scriptId, newParsedScript);
    return newParsedScript.getRoot();
  }

  /**
   * Holds either a parsed root or the exception from loading it; getRoot() throws the exception if
   * one is set, otherwise returns the root.
   */
  public static class ParsedScript implements Serializable {

    Root root;
    FormException exception;
    public boolean loadedAfterTestModeStarted = false;

    private Root getRoot() throws FormException {
      if (exception != null) {
        throw exception;
      }
      return root;
    }

  }

  /**
   * Looks in the given project first and falls back to the "GLOBAL" project; if that second fetch
   * also fails, its FetchException propagates.
   */
  private ActionScript getScriptFromProjectOrGlobal(String scriptId, String projectId) throws FetchException {
    // try to find the script from the data source...first by looking for one in the correct project, else the global one
    EntityStore store = getEntityStore(true);
    try {
      ProjectEntity pe = new ProjectEntity(scriptId, "ET_SCRIPT", projectId);
      return (ActionScript) store.getEntity(pe);
    } catch (FetchException e) {
      ProjectEntity pe = new ProjectEntity(scriptId, "ET_SCRIPT", "GLOBAL");
      return (ActionScript) store.getEntity(pe);
    }
  }

  public Connection getRepositoryConnection() throws PersistenceException {
    return getFormEngine().getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
  }

  public RuntimeFormWorkflow getRuntimeFormWorkflow() {
    return runtimeFormWorkflow;
  }

  public EntityStore getEntityStore(boolean listening) {
    // When not listening, a null cache key is passed instead of this component's key.
    return getFormEngine().getEntityStore(listening ? getCacheKey() : null, this);
  }

  public RuntimeHeadlessCacheKey getCacheKey() {
    return cacheKey;
  }

  public void setCacheKey(RuntimeHeadlessCacheKey cacheKey) {
    this.cacheKey = cacheKey;
  }

  public boolean isDirty() {
    // Treats a null flag as not dirty.
    return (dirty != null && dirty.booleanValue());
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
}
