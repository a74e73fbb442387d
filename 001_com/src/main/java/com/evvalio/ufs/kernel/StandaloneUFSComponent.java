package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.Changeable;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDisplayable;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.designer.server.DesignerNoteOwner;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.kernel.migration.StandaloneUFSComponentMigration;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.PresentationTemplateStyleSheet;
import com.evvalio.ufs.kernel.repository.StandaloneUFSComponentRepository;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.DefaultValues;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.validation.Event;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;

public class StandaloneUFSComponent extends AbstractUFSComponent implements Cloneable,
                                                                            Changeable,
                                                                            ComponentAccepter,
                                                                            DesignerNoteOwner
{
  protected String ebaseVersion;
  protected Version version;

  protected String projectId = "GLOBAL";
  protected FormMetadata metadata;
  protected Hashtable<Integer, Page> pages;
  protected Hashtable<String, Page> pagesByName;
  
  protected int firstPageId;
  protected Hashtable<Integer, FormFieldI> fields;
  protected Hashtable<String, FormFieldI> fieldsByName;
  protected String businessViewId;
  protected String templateId;
  protected String presentationTemplateId;
  protected String createdUser;
  protected String createdDate;
  protected String importedUser;
  protected String importedDate;
  protected String lastUpdatedUser;
  protected String lastUpdatedDate;
  protected int textIdLow;

  protected int textIdHighUsed;

  private DesignerNote designerNote;

  protected HashMap<String, String> properties = new HashMap<String, String>();
  
  /**
   * Control uids are handed out from here by post-increment, so the first uid is 0.
   */
  protected long nextAvailableControlUid = 0;

  // Holders and BusinessViews
  protected HashMap<Integer, ComponentHolder> _localComponentHolders = new HashMap<Integer, ComponentHolder>();
  protected HashMap<String, ComponentBusinessView> componentBVs;
  
  // Events
  private ComponentEventsManager eventsManager = new ComponentEventsManager();
  
  /**
   * Transient: after deserialisation this is null until setDefaultValues is called.
   */
  private transient DefaultValues defaultValues;

  protected ComponentTextsManager componentTextsManager;

  // A prefix used to generate a separate set of names for test components
  protected static final String COMPONENT_TEST_PREFIX = "TEST";

  public static final String TEST_FORM_ID = "TEMPLATE_TEST";

  public static final String DEFAULT_TEMPLATE_V34 = "DEFAULT";

  // Define constants for maximum field lengths
  public static final int LENGTH_FINAL_PAGE_URL = 2000;

  public static final int LENGTH_HTML_HEADER_ADDITION = 2000;

  public static final int LENGTH_JSP = 100;
  public static final int LENGTH_WIDTHS = 10;
  protected static final String COMPONENT_TOPIC_PREFIX = "COMPONENT:";
  public static final String PAGE_TYPE_COMPONENT = "one-or-more-pages";
  public static final String FIELD_TYPE_COMPONENT = "fields-only";
  public static final String FOP_TYPE_COMPONENT = "part-page";
  public static final int PAGE_ID_INCREMENT = 10; // increment value to be used for generating new page ids
  public static final int FIELD_ID_INCREMENT = 10; // increment value to be used for generating new field ids
  public static final int HOLDER_ID_INCREMENT = 10; // ditto for component holder id
  public static final String COMPONENT_PREFIX_SEPARATOR = "__";
  
  /**
   * When calculating a prefix for a table-column, you will end up with a string like 
   * ENQUI-FIELDNAME - this string indicates the separation of table and column name.
   * The underscores (COMPONENT_PREFIX_SEPARATOR) can appear in the field name so this 
   * special string is used instead.
   */
  public static final String TABLE_COLUMN_PREFIX_SEPARATOR = "-";

  /**
   * The texts manager must exist before initialisation(), which adds the empty texts to it.
   */
  public StandaloneUFSComponent(String id)
  {
    super(id);
    this.pages = new Hashtable<Integer, Page>();
    this.pagesByName = new Hashtable<String,Page>();
    this.fields = new Hashtable<Integer, FormFieldI>();
    this.fieldsByName = new Hashtable<String, FormFieldI>();
    this.metadata = new FormMetadata(this);
    initialiseComponentTextsManager();
    ebaseVersion = "4.3";
    initialisation();
  }

  protected StandaloneUFSComponentMigration getMigration() {
    return new StandaloneUFSComponentMigration();
  }

  public void exportItem(TransportProcessor tp) throws FormException
  {
    getMigration().exportItem(tp, this);
  }

  public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException
  {
    getMigration().exportItem(tp, proxy, this);
  }

  public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem)
      throws FormException
  {
    getMigration().importItem(tp, proxy, tsItem, this);
  }

  @Override
  protected void importComponent(TransportProcessor tp) throws FormException
  {
    getMigration().importComponent(tp, null, this);
  }

  public Entity getEntity() {
    return makeComponentEntity(getId());
  }

  public static Entity makeComponentEntity(String entityid) {
    return new Entity(entityid, "ET_COMPONENT");
  }

  public static Entity makeFormEntity(String entityid) {
    return new Entity(entityid, "ET_FORM");
  }

  public static Entity makeIntegrationServiceEntity(String entityid) {
    return new Entity(entityid, "ET_INTEGRATION_SERVICE");
  }

  public static Entity makeSystemServiceEntity(String entityid) {
    return new Entity(entityid, "ET_SYSTEM_SERVICE");
  }

  /**
   * Static function to create an array of entity objects that describe the entity for 
   * each possible entity class. This is useful in calling functions that procees all
   * entity objects.
   * @param entityId - the entity name (that may match more than one entity class)
   * @return array of possible entities
   */
  public static Entity[] makeAllPossibleEntities(String entityId) {
    // One entity per class for the same id, in the order component, form, integration service,
    // system service.
    return new Entity[] { makeComponentEntity(entityId), makeFormEntity(entityId),
        makeIntegrationServiceEntity(entityId), makeSystemServiceEntity(entityId) };
  }
  
  /**
   * Get correct entity - component (GLOBAL), Form, Integration Service or System Service,
   * depending on the project id.
   */
  public static Entity getEntity(String projectId, String componentId) {
    // Projects that are neither global, integration nor system map to a form entity.
    if (Entity.isGlobalProject(projectId)) {
      return StandaloneUFSComponent.makeComponentEntity(componentId);
    } else if (Entity.isIntegrationProject(projectId)) {
      return StandaloneUFSComponent.makeIntegrationServiceEntity(componentId);
    } else if (Entity.isSystemProject(projectId)) {
      return StandaloneUFSComponent.makeSystemServiceEntity(componentId);
    } else {
      return StandaloneUFSComponent.makeFormEntity(componentId);
    }
  }
  
  /**
   * Provide method to hide fields hashtable.
   * @param newField New field to add
   */
  public void addField(FormFieldI newField)
  {
    if (fields == null)
    {
      fields = new Hashtable<Integer, FormFieldI>();
    }

    fields.put(newField.getFieldId(), newField);
  }

  /**
   * Add field to the by_name list - duplicated field names are not allowed! (Where exist duplicates
   * will retain first occurence, in order of addition.
   * @param newField - field to be added to the by name list
   * @param replace - true to replace existing field in the map with the same name, false to retain
   * existing mapping, if exists. Note that you can get duplicate field names now, so be wary of this.
   */
  public void addFieldByName(FormFieldI newField, boolean replace)
  {
    // Fields with a null or empty name never go into the name map. Without replace, the first
    // field under a name wins.
    if (!StringUtil.isStringNullOrEmpty(newField.getFieldName()))
    {
      if (!fieldExists(newField.getFieldName()) || replace)
      {
        fieldsByName.put(newField.getFieldName(), newField);
      }
    }
  }

  private boolean fieldExists(String name) {
    if (fieldsByName == null) {
      fieldsByName = new Hashtable<String, FormFieldI>(); 
    }
    return fieldsByName.containsKey(name);
  }
    
  /**
   * Make sure you use this method to add an existing field - it adds it to both the id and name lists
   * @param field - field to add
   */
  public void addFieldToLists(FormFieldI field)
  {
    // Unlike addFieldByName, this always overwrites an existing name entry. The last field added
    // under a name wins.
    if (fields == null)
    {
      fields = new Hashtable<Integer, FormFieldI>();
    }
    fields.put(field.getFieldId(), field);
    if (fieldsByName == null) {
      fieldsByName = new Hashtable<String, FormFieldI>(); 
    }
    if (!StringUtil.isStringNullOrEmpty(field.getFieldName()))
    {
      fieldsByName.put(field.getFieldName(), field);
    }
  }

  // Clear all fields from the form
  public void clearFields()
  {
    fields = new Hashtable<Integer, FormFieldI>();
    fieldsByName = new Hashtable<String, FormFieldI>();
  }

  public int getTextIdHighUsed()
  {
    return this.textIdHighUsed;
  }

  public int getTextIdLow()
  {
    return this.textIdLow;
  }

  public List<TextReference> buildUsedTextIdList()
  {
    List<TextReference> list = new ArrayList<TextReference> ();
    for (Page page : getPages().values()) {
      list.addAll(page.buildUsedTextIdList());
    }
    for (FormFieldI field : getFields().values()) {
      list.addAll(field.buildUsedTextIdList());
    }
    return list;
  }

  public void buildOldTextIdList(Vector<Integer> textListVector) throws FormException
  {
    for (Page page : pages.values()) {
      page.buildOldTextIdList(textListVector);
    }
    for (FormFieldI field : fields.values()) {
      if (field instanceof FormField) {
        ((FormField)field).buildOldTextIdList(textListVector);
      }
    }
  }

  /**
   * super.clone copies only references. Each map used below is replaced with a new one so the
   * clone does not add to or remove from this component's maps. _localComponentHolders, properties
   * and the designer note are not replaced and stay shared with this component.
   */
  @Override
  public Object clone()
  {
    StandaloneUFSComponent clone;
    try
    {
      clone = (StandaloneUFSComponent)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      String msg = "Error cloning form " + this.getId() + " " + e.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      // On failure the caller gets null, not an exception.
      return null;
    }

    // Clone whatever needs cloning. Generally, the most important thing
    // to remember here is that any references back to the parent form still
    // need to be changed to cloned versions of themselves!
    if (this.fields != null)
    {
      clone.setupFields(new Hashtable<Integer, FormFieldI>(this.fields.size()));
    }
    
    if (this.fieldsByName != null) {
      clone.setupFieldsByName(new Hashtable<String, FormFieldI>(this.fieldsByName.size()));
    }
    
    // Clone the fields first
    for (FormFieldI field : this.getFields().values())
    {
      FormFieldI fClone = (FormFieldI) field.clone();
      clone.getFields().put(field.getFieldId(), fClone);
      if (field.getFieldName() != null) {
        clone.getFieldsByName().put(field.getFieldName(), fClone);
      }
      fClone.setRootComponent(clone);
    }

    // Clone the pages
    if (this.pagesByName != null) {
      clone.setupPagesByName(new Hashtable<String, Page>(this.pagesByName.size()));
    }
  
    if (this.pages != null) {
      clone.setupPages(new Hashtable<Integer, Page>(this.pages.size()));
      for (Page p : this.pages.values()) {
        // Pages are cloned with the new component as owner, so their back references point at the
        // clone.
        Page pClone = (Page) p.clone(clone);
        clone.getPages().put(p.getPageId(), pClone);
        clone.getPagesByName().put(p.getPageName(), pClone);
      }
    }

    // Clone component business views
    if (this.componentBVs != null) {
      clone.initComponentBusinessViews(this.componentBVs.size());
      Iterator iter = getComponentBusinessViews();
      while (iter.hasNext()) {
        ComponentBusinessView componentBusinessView = (ComponentBusinessView) iter.next();
        ComponentBusinessView cbvClone = (ComponentBusinessView) componentBusinessView.clone();
        cbvClone.setContainer(clone);
        clone.addComponentBusinessView(cbvClone);
      }
    }
    if (metadata != null) {
      FormMetadata fmClone = (FormMetadata) metadata.clone();
      clone.setMetadata(fmClone);
    }
    if (componentTextsManager != null) {
      ComponentTextsManager ctm = (ComponentTextsManager) componentTextsManager.clone();
      ctm.setComponent(clone);
      clone.setComponentTextsManager(ctm);
    }
    // Always cloned; eventsManager is never null, since it is set at construction.
    clone.eventsManager = eventsManager.clone();
    return clone;
  }
  
  /**
   * Covers every page, including pages off the main chain, because getChainedPages appends those
   * too.
   */
  private int getMaximumPageId() {
    int maximumPageId = 0;
    List<Page> pages = getChainedPages();
    for (Page page : pages) {
      maximumPageId = Math.max(page.getPageId(), maximumPageId);
    }
    return maximumPageId;
  }

  
  // Get and set methods
  public String getBusinessViewId()
  {
    return this.businessViewId;
  }

  public Connection getConnection(IUFSServletContextProxy proxy) throws PersistenceException
  {
    return proxy.getRepositoryDatabaseConnectionFactory().getConnection();
  }

  public FormField getField(int fieldId)
  {
    // The field must be a FormField, or the cast throws ClassCastException. An unknown id gives
    // null.
    return (FormField) this.fields.get(new Integer(fieldId));
  }

  public FormField getFieldByName(String fieldName)
  {
    if (fieldsByName != null && fieldName != null) {
      return (FormField) this.fieldsByName.get(fieldName);
    } else {
      return null;
    }
  }

  public Hashtable<Integer, FormFieldI> getFields()
  {
    return fields;
  }

  public Hashtable<String, FormFieldI> getFieldsByName()
  {
    if (fieldsByName == null) {
      fieldsByName = new Hashtable<String,FormFieldI> ();
    }
    return this.fieldsByName;
  }

  public Page getFirstPage()
  {
    // With firstPageId 0 this returns null, since generated page ids are never 0.
    return this.pages.get(this.firstPageId);
  }

  public int getFirstPageId()
  {
    return this.firstPageId;
  }

  //Wipes the current page list
  public void clearPages() {
    this.pages = new Hashtable<Integer, Page>();
    this.pagesByName = new Hashtable<String,Page>();
  }
  
  public Page getPage(int pageId)
  {
    return this.pages.get(pageId);
  }

  /**
   * An unknown name is logged and raised as a FormException rather than returned as null.
   */
  public Page getPageByName(String pageName) throws FormException
  {
    String message;
    Page p = null;
    if (pagesByName.containsKey(pageName)) {
      p = pagesByName.get(pageName);
    }
    if (p == null)
    {
      message = "Page " + pageName + " does not exist";
      ELogger.log(Level.ERROR, message, true);
      throw new FormException(message);
    }

    return p;
  }

  public boolean doesPageExist(String pageName) {
    return pagesByName.get(pageName) != null;
  }
  
  //Just adds that page without organising in linked list
  public void addPage(Page page) {
    // Only the id and name maps change; the page chain is left as it is.
    pages.put(page.getPageId(), page);
    pagesByName.put(page.getPageName(), page);
  }
  
  public Hashtable<Integer, Page> getPages()
  {
    return this.pages;
  }

  public Hashtable<String, Page> getPagesByName() {
    return this.pagesByName;
  }
  
  public String getProjectId()
  {
    return this.projectId;
  }
  
  public Version getVersion() {
    return version;
  }
  
  public void setVersion(Version v) {
    this.version = v;
  }
  
  public String getTemplateId()
  {
    return this.templateId;
  }

  public String getTopic()
  {
    // Example: id "ABC" gives "COMPONENT:ABC".
    return COMPONENT_TOPIC_PREFIX + this.getId();
  }

  public UserFunctionsFactory getUserFunctionsFactory(IUFSServletContextProxy proxy)
  {
    return proxy.getUserFunctionsFactory();
  }

  public boolean hasAnyParameters()
  {
    for (FormFieldI field : this.fields.values())
    {
      if (field.isParameterField() || field.isWorkflowInParameter()) return true;
    }

    return false;
  }

  public void initialisation() {
    this.componentTextsManager.addEmptyTexts();
  }
  
  public ArrayList<String> getAllConfiguredEvents() {
    ArrayList<String> allConfiguredEvents = getConfiguredEvents();
    if(pages != null )
    {
      for(Page page : pages.values()) {
        allConfiguredEvents.addAll(page.getAllConfiguredEvents());
      }
    }
    return allConfiguredEvents;
  }
  
  protected ArrayList<String> getConfiguredEvents() {
    return new ArrayList<String>();
  }
  
  /**
   * With a null insert point only firstPageId changes. The new page's own next link is left as it
   * was.
   */
  public void insertPage(Page newPage, Page insertPoint)
  {
    pages.put(newPage.getPageId(), newPage);
    pagesByName.put(newPage.getPageName(), newPage);
    if (insertPoint == null)
    {
      firstPageId = newPage.getPageId();
    }
    else
    {
      newPage.setNextPage(insertPoint.getNextPage());
      insertPoint.setNextPage(newPage);
    }
  }

  /**
   * Order matters: text users are notified while the page's texts still exist, then the texts are
   * deleted, then the page is unlinked. Unlinking example: chain 10 -> 20 -> 30, removing 20 makes
   * page 10 point to 30. Removing first page 10 makes 20 the first.
   */
  public void removePage(Page page, boolean deleteAllDependantObjects)
  {
    // Notify text users so they can remove references
    if (deleteAllDependantObjects) {
      Collection textUsers = getTextUsersFor(page);
      for (Object textUserObject : textUsers) {
        TextUser textUser = (TextUser)textUserObject;
        textUser.notifyTextRemoved();
      }
    }

    page.deleteOwnedElementTexts();

    // Remove the page from the id and name lists
    pages.remove(page.getPageId());
    pagesByName.remove(page.getPageName());

    // Check the next page id of the page being removed
    int oldNextPageId = page.getNextPageId();

    // If the first page is being deleted, remove the reference to its next
    // page as well
    if (page.getPageId() == firstPageId) {
      firstPageId = oldNextPageId;
    }
    // Finally, redirect any other pages which point to this one to use the definition's value
    for (Page p : pages.values())
    {
      // A next-page id of 0 marks the end of a chain and is never redirected.
      if (p.getNextPageId() != 0 && p.getNextPageId() == page.getPageId())
      {
        p.setNextPageId(oldNextPageId);
      }
    }
  }

  /**
   * Version of removePage that doesn't notify text users or delete the
   * texts owned by the page being removed.
   * @param page - page to remove
   */   
  public void removeComponent(Page page)
  {
    // Remove the page from the id and name lists
    pages.remove(page.getPageId());
    pagesByName.remove(page.getPageName());

    // Check the next page id of the page being removed
    int oldNextPageId = page.getNextPageId();

    // If the first page is being deleted, remove the reference to its next
    // page as well
    if (page.getPageId() == firstPageId) {
      firstPageId = oldNextPageId;
    }
    // Finally, redirect any other pages which point to this one to use the definition's value
    for (Page p : pages.values())
    {
      if (p.getNextPageId() != 0 && p.getNextPageId() == page.getPageId())
      {
        p.setNextPageId(oldNextPageId);
      }
    }
  }

  public void removeField(FormFieldI field)
  {
    removeField(field, true);
  }

  /**
   * @param deleteAllDependantObjects - true deletes all dependant objects to model, false does not remove them
   */
  public void removeField(FormFieldI field, boolean deleteAllDependantObjects)
  {
    // Dependants are found through the field, so they are handled before the field leaves the
    // maps.
    removeDependencies(deleteAllDependantObjects, field);
    removeFieldFromForm(field);
  }

  private void removeDependencies(boolean deleteAllDependantObjects, FormFieldI field) {
    // Notify text users so they can remove references
    if (deleteAllDependantObjects)
    {
      for (TextUser textUser : getTextUsersFor(field))
      {
        textUser.notifyTextRemoved();
      }

      // Delete the field's applicable form field partial objects.
      Collection<FieldUser> fopps = getFieldUsersFor(field);
      for (FieldUser fieldUser : fopps) {
        ((Primitive) fieldUser).removeFromModel();
      }
    }
  }

  protected void removeFieldFromForm(FormFieldI field) {
    Hashtable<Integer, FormFieldI> fields = getFields();
    Hashtable fieldNames = getFieldsByName();
    // Removed by id and, when the name is non-null, by name. Another field already under that name
    // loses its name entry too.
    fields.remove(Integer.valueOf(field.getFieldId()));
    String fieldName = field.getFieldName();
    if (fieldName != null) {
      fieldNames.remove(field.getFieldName());
    }
  }

  /**
   * Returns a hashmap of all FormFields which contain dynamic list mappings relevant to
   * the supplied field (are sourced from some other component field)
   *
   * @param field - the field say in form or component to find out mappings for...
   * @return map of the fields to their mapping for the supplied field
   */
  public HashMap<FormField, DynamicListFieldMapping> getListFieldMappings(FormField field)
  {
    HashMap<FormField, DynamicListFieldMapping> mappings = new HashMap<FormField, DynamicListFieldMapping>();
    // Only the first mapping of each field that points at the given field is kept. Every field
    // with a match must be a FormField.
    for (FormFieldI formField : fields.values())
    {
      if (formField.getListMappings() != null)
      {
        for (DynamicListFieldMapping map : formField.getListMappings())
        {
          if (map.getFieldId() == field.getFieldId())
          {
            mappings.put((FormField)formField,map);
            break;
          }
        }
      }
    }
    return mappings;
  }

  public void setBusinessViewId(String businessViewIdIn)
  {
    this.businessViewId = businessViewIdIn;
  }

  //Use these methods to create new field of a given type so expect to match up with subclasses as required
  public FormField createNewFormField(int newFieldId, boolean initTexts) {
    return new FormField(newFieldId, getRootComponent(), initTexts);
  }

  public TableField createNewTableField(int newFieldId, boolean initTexts) {
    return new TableField(newFieldId, getRootComponent(), initTexts);
  }

  public TableColumnFieldI createNewTableColumnField(int newFieldId, boolean initTexts) throws FormException {
    return new TableColumnField(newFieldId, getRootComponent(), initTexts);
  }

  public void setFirstPage(Page firstPage) {
    if (firstPage == null) {
      this.firstPageId = 0;
    }else {
      this.firstPageId = firstPage.getPageId();
    }
  }

  /**
   * Usage if not using pages object so can't use method referencing page
   * @param firstPageIdIn
   */
  public void setFirstPageId(int firstPageIdIn) {
    this.firstPageId = firstPageIdIn;
  }

  public void setTemplateId(String templateIdIn)
  {
    this.templateId = templateIdIn;
  }

  public void setupFields(Hashtable<Integer, FormFieldI> newFields)
  {
    this.fields = newFields;
  }

  public void setupFieldsByName(Hashtable<String, FormFieldI> newFieldsByName)
  {
    this.fieldsByName = newFieldsByName;
  }

  public void setupPages(Hashtable<Integer, Page> newPages) {
    this.pages = newPages;
  }

  public void setupPagesByName(Hashtable<String, Page> newPagesByName) {
    this.pagesByName = newPagesByName;
  }

  /**
   * Derive the type of a component from the first page and its control
   * structure and the number of pages.
   * @return single string determining the type of component being processed
   */
  public String getComponentType()
  {
    //See if component of "fields-only" type. Basically if
    //there is one page in the component and the page is
    //a dummy page then accept it as a form field component.
    String componentType;
    Page firstPage = getFirstPage();
    if (pages.size() == 1 && firstPage != null && firstPage.isDummy())
    {
      //See now whether that first page has a control tree
      if (firstPage.getRootControl() != null)
      {
        componentType = FOP_TYPE_COMPONENT;
      }
      else
      {
        componentType = FIELD_TYPE_COMPONENT;
      }
    }
    else
    {
      componentType = PAGE_TYPE_COMPONENT;
    }
    return componentType;
  }

  /**
   * Find maximum field id being used in this form.  New
   * fields may be added using the result
   * of this method + FIELD_ID_INCREMENT
   * @return maximum field id in this form
   */
  public int getMaximumFieldId()
  {
    int maxFieldId = 0;
    for (FormFieldI f : fields.values())
    {
      if (f.getFieldId() > maxFieldId)
      {
        maxFieldId = f.getFieldId();
      }
    }
    return maxFieldId;
  }

  /**
   * Find maximum holder id being used in this form.  New
   * holders may be added using the result
   * of this method + HOLDER_ID_INCREMENT
   * @return maximum holder id in this form
   */
  private int getMaximumHolderId()
  {
    int maximumHolderId = 0;
    for (ComponentHolder holder : this._localComponentHolders.values())
    {
      if (holder.getId() > maximumHolderId)
      {
        maximumHolderId = holder.getId();
      }
    }

    for (Page page : pages.values())
    {
      Iterator holderIterator = page.getLocalComponentHolders().values().iterator();
      while (holderIterator.hasNext())
      {
        Object holderObject = holderIterator.next();
        ComponentHolder holder = (ComponentHolder)holderObject;
        if (holder.getId() > maximumHolderId)
        {
          maximumHolderId = holder.getId();
        }
      }
    }
    return maximumHolderId;
  }

  /**
   * Find the next available field id in this component
   *
   * @return the next available field id to use in this component
   */
  public int getNextFieldId()
  {
    return getMaximumFieldId() + FIELD_ID_INCREMENT;
  }

  /**
   * Find the next available field id in this component, skipping ids included in the set of exclusions.
   * @param exclusions - a list of field ids excluded from the search
   * @return the next available field id not in exclusions
   */
  public int getNextFieldId(ArrayList<Integer> exclusions) {
    // Example: highest id 30 and exclusions [40, 50] give 60.
    int next = getNextFieldId();
    if(exclusions == null)
    {
      return next;
    }
    while(exclusions.contains(next))
    {
      next = next + FIELD_ID_INCREMENT;
    }
    return next;
  }
  
  /**
   * Get the next available component holder id, while ensuring that any used ids from
   * the given list are not re-used.
   * @param exclusions - ids that are excluded from this search
   * @return the next available holder id that does not coincide with one in exclusions
   */
  public int getNextHolderId(ArrayList<Integer> exclusions) {
    // Considers holders held directly by this component and those on each page. Starts at the
    // highest plus HOLDER_ID_INCREMENT, then steps past excluded ids.
    int newHolderId = getMaximumHolderId() + HOLDER_ID_INCREMENT;
    if (exclusions != null)
    {
      while (exclusions.contains(newHolderId))
      {
        newHolderId = newHolderId + FIELD_ID_INCREMENT;
      }
    }
    return newHolderId;
  }

  public String getRootComponentId()
  {
    return getId();
  }

  public StandaloneUFSComponent getRootComponent()
  {
    return this;
  }

  /**
   * Remove specific components (pages, fields, business views and texts)
   * from the component and root component. Fields are removed without
   * deleting their dependant objects.
   *
   * @param components
   */
  public void removeComponents(Collection<UFSComponent> components)
  {

    // Remove Pages
    for (UFSComponent comp : components)
    {
      // Pages go first, then fields without their dependants, then business views, then texts.
      // Each kind is a separate pass over the same collection.
      if (comp instanceof Page)
      {
        removeComponent((Page)comp);
      }
    }

    // Remove Fields
    for (UFSComponent comp : components)
    {
      if (comp instanceof Field)
      {
        removeField((FormFieldI)comp, false);
      }
    }

    // Remove Component BusinessViews
    for (UFSComponent comp : components)
    {
      if (comp instanceof ComponentBusinessView)
      {
        removeComponentBusinessView((ComponentBusinessView)comp);
      }
    }

    //Now remove other component texts
    for (UFSComponent comp : components)
    {
      if (comp instanceof ComponentText)
      {
        componentTextsManager.deleteText(comp.getId());
      }
    }
  }


  // --------------------------------------------------------------------------
  // The following helper methods are used to encapsulate different COMPONENT
  // processing operations        
  public ComponentHolder linkComponent(StandaloneUFSComponent componentToInsert,
                                       UFSComponent insertPoint,
                                       Control beforeControl,
                                       String componentNamePrefix,
                                       ComponentDeployReusableIdState idState,
                                       ComponentHolder holder)
  {
    return insertComponent(componentToInsert, insertPoint, componentNamePrefix, idState, true, null, holder, false);
  }
  
  public ComponentHolder linkComponent(StandaloneUFSComponent componentToInsert,
                                       UFSComponent insertPoint,
                                       Control beforeControl,
                                       String componentNamePrefix,
                                       ComponentDeployReusableIdState idState)
  {
    return linkComponent(componentToInsert, insertPoint, beforeControl, componentNamePrefix, idState, null);
    
  }
  
  /**
   * Embed a component.
   * 
   * @return List of newly acquired objects (fields, pages etc)
   */
  public List embedComponent(StandaloneUFSComponent componentToInsert, UFSComponent insertPoint,
                             Control beforeControl, String componentNamePrefix, boolean testMode)
  {
    ArrayList insertedObjectList = new ArrayList();
    insertComponent(componentToInsert, insertPoint, componentNamePrefix, null, false, insertedObjectList, null, testMode);
    return insertedObjectList;
  }

  /**
   * UserUndo of remove component. Add back in pages etc.
   *
   * @param components - list of component items to add to parent
   */
  public void reInstallComponentObjects(Collection<UFSComponent> components)
  {
    // Only business views, FormFields and texts are re-added here. Pages are not handled by this
    // method.
    for (UFSComponent comp : components) {
      if (comp instanceof ComponentBusinessView) {
        ComponentBusinessView cbv = (ComponentBusinessView)comp;
        this.addComponentBusinessView(cbv);
      } else if (comp instanceof FormField) { //Fields (not pages) will not work properly if parent doesn't know about them!
        FormField field = (FormField)comp;
        addFieldToLists(field);
      } else if (comp instanceof ComponentText) {
        ComponentText text = (ComponentText)comp;
        getComponentTextsManager().addComponentText(text);
      }
    }
  } //reinstallComponentObjects()

  
  /**
   * This method performs the main logic when inserting
   * a standalone form as a component into an existing form.  It adds all of the pages and fields
   * to the current form and then realigns all of the field ids to unique values within the
   * form.  Text ids and variable names are also corrected accordingly.
   *
   * @param componentToInsert - form component to insert
   * @param insertPoint - the insert point entry on the component holder for the link or embed operation
   * @param componentNamePrefix - prefix to add to page and field names in the holder
   * @param idState - object to receive details about pages and fields that can be reused during overlay and deployment.
   * @param link - true for a link, false for an embed
   * @param insertedObjectList - an array list in which to place objects copied onto the target component
   * @param holder - receives the holder details; if there is an existing holder for confirming the previous holder configuration
   * @param testMode - true to insert the pages regardless of the component type
   */
  public ComponentHolder insertComponent(StandaloneUFSComponent componentToInsert,
                                         UFSComponent insertPoint,
                                         String componentNamePrefix,
                                         ComponentDeployReusableIdState idState,
                                         boolean link,
                                         ArrayList insertedObjectList,
                                         ComponentHolder holder,
                                         boolean testMode)
  {
    Page insertPointPage = (Page)insertPoint;

    // A link without a supplied holder gets a new one numbered from getNextHolderId. Embeds keep a
    // null holder, and then every inserted object gets holder id 0 or none.
    if (link && holder == null) {
      holder = new ComponentHolder(this.getNextHolderId(null), this, componentToInsert, insertPoint, componentNamePrefix);
    }

    // Only links register a holder here. An embed leaves no holder behind, so it cannot be
    // redeployed through deployChanges.
    if (link) {
      this.addLocalComponentHolder(holder);
    }

    if (componentToInsert.getBusinessViewId() != null) {
      ComponentBusinessView cbv =
          new ComponentBusinessView(this, componentNamePrefix, componentToInsert.getBusinessViewId(),
                                    componentToInsert.getId());
      addComponentBusinessView(cbv);
      addInsertedObject(insertedObjectList, cbv);
      if (holder != null) {
        cbv.setContainingComponentHolderId(holder.getId());
      }
    }

    Iterator iter = componentToInsert.getComponentBusinessViews();
    while (iter.hasNext()) {
      ComponentBusinessView cbv = (ComponentBusinessView)iter.next();
      ComponentBusinessView cbvClone = (ComponentBusinessView)cbv.clone();
      cbvClone.setContainer(this);
      // Nested prefixes stack. Inserting with prefix "A__" a component that holds a view prefixed
      // "B__" gives "A__B__". Views are keyed by prefix, so a clash replaces the earlier view.
      cbvClone.setComponentPrefix(componentNamePrefix + cbv.getComponentPrefix());
      this.addComponentBusinessView(cbvClone);
      addInsertedObject(insertedObjectList, cbvClone);
      if (holder != null) {
        cbvClone.setContainingComponentHolderId(holder.getId());
      }
    }

    // Insert the fields from the component into the form.
    HashMap<Integer, Integer> oldToNewFieldMap = insertFieldsFromComponent(componentToInsert, componentNamePrefix,
                                                                           holder, idState, link, insertedObjectList);

    ArrayList<Page> clonePagesList = new ArrayList<Page>();
    // Pages are copied only for "one-or-more-pages" components, or in test mode. "fields-only" and
    // "part-page" components contribute just fields, business views and texts.
    if (PAGE_TYPE_COMPONENT.equals(componentToInsert.getComponentType()) ||
        testMode)
    {
      Hashtable<Integer, Page> myPages = this.getPages();
      Hashtable<String, Page> myPagesByName = this.getPagesByName();
      Page prevPage = null;

      //Put first page in sequence at start
      Collection pagesSequence =
          buildComponentProcessingSequence(componentToInsert.getFirstPage(), componentToInsert.getPages().values());

      // Highest page id already in this component, found once before any clone is added. It is
      // passed by value, so each call to generateNewPageId starts from it again. Ids added
      // meanwhile are still skipped because myPages already holds the earlier clones. Example:
      // existing pages 10 and 20 give the first clone 30; the second call starts at 20, finds 30
      // taken and returns 40.
      int maximumPageId = 0;
      for (Page p : pages.values())
      {
        int id = p.getPageId();
        if (id > maximumPageId)
        {
          maximumPageId = id;
        }
      }

      for (Object pageObject : pagesSequence)
      {
        Page p = (Page)pageObject;
        int newPageId = generateNewPageId(idState,myPages,p,maximumPageId);

        Page pageClone = (Page)p.clone(this, newPageId, oldToNewFieldMap, componentNamePrefix, holder);
        // Clones keep none of the source pages' own component holders.
        pageClone.removeAllComponentHolders();
        addInsertedObject(insertedObjectList, pageClone);

        if (link)
        {
          pageClone.setSourcePageId(p.getPageId());
        }

        pageClone.setPageName(componentNamePrefix + p.getPageName());
        myPages.put(pageClone.getPageId(), pageClone);
        myPagesByName.put(pageClone.getPageName(), pageClone);

        // A clone is only chained to the next clone when its own next-page id is above 0. A clone
        // whose next-page id is 0 stays as the end of a sub-chain.
        if (prevPage != null && prevPage.getNextPageId() > 0)
        {
          prevPage.setNextPage(pageClone);
        }

        prevPage = pageClone;
        clonePagesList.add(pageClone);
      }

      // At least one page must have been cloned here; with an empty sequence get(0) throws
      // IndexOutOfBoundsException.
      Page firstPage = clonePagesList.get(0);
      Page lastPage = clonePagesList.get(clonePagesList.size() - 1);
      // On redeploy, a first clone whose id matches the recorded component first page is treated
      // as the head of the whole chain rather than spliced after the insert point.
      boolean isFirstPage = idState != null && idState.getComponentFirstPage() != null &&
                            firstPage.getPageId() == idState.getComponentFirstPage().intValue();
      // Splice the new sub-chain after the insert point: insertPoint -> first clone ... last clone
      // -> the page that used to follow insertPoint. The last page's link is set first because
      // insertPointPage.getNextPage() is read before it is overwritten.
      if (insertPointPage != null && !isFirstPage)
      {
        Page nextPage = insertPointPage.getNextPage();

        // Complete the linked list by joining the last new page with the page
        // which used to follow the one in which the form component was inserted
        // Once this has been done (or if we are inserting a new first page),
        // we need to join the page that we are inserting into with the first
        // page being added
        lastPage.setNextPage(nextPage);
        insertPointPage.setNextPage(firstPage);
      }
      else
      {
        // Complete the linked list by joining the last new page with the page
        // which is at the head of the overall linked list (if any)
        lastPage.setNextPage(this.getFirstPage());
        this.setFirstPage(firstPage);
      }
    }
    // endif component type or testing

    // Insert the text entries from the component into the form.
    insertComponentTexts(componentToInsert, holder, componentNamePrefix, insertedObjectList);
    return holder;
  }

  /**
   * Picks an id for one cloned page. A reusable id recorded for the source page is kept unless it
   * is 0 or already in this component; then it steps up in PAGE_ID_INCREMENT from maximumPageId. A
   * fresh id also skips any id reserved for reuse in idState, so a later page can still take its
   * reserved id. The result is never 0.
   */
  private int generateNewPageId(ComponentDeployReusableIdState idState, Hashtable<Integer, Page> myPages, Page p, int maximumPageId)
  {
    int newPageId = 0;
    //Get previously allocated new id for reuse
    if (idState != null && idState.isPageIdReusable(p.getPageId()))
    {
      newPageId = idState.getPageIdForSourceId(p.getPageId());
      while (newPageId == 0 ||
             myPages.containsKey(new Integer(newPageId)))
      {
        //If id already in use then increment recorded max page id for form
        maximumPageId += PAGE_ID_INCREMENT;
        //Try again
        newPageId = maximumPageId;
      }
    } //Get new id
    else
    {
      while (newPageId == 0 ||
             myPages.containsKey(new Integer(newPageId)) ||
             (idState != null && idState.isPageIdReusable(newPageId)))
      {
        maximumPageId += PAGE_ID_INCREMENT;
        newPageId = maximumPageId;
      } //end of while()
    }
    return newPageId;
  }
  /**
   * Depth-first, parent before children. The starting control is only listed when addControl is
   * true; descendants are always listed.
   */
  private void addControlsToList(Control control, ArrayList<UFSComponent> list, boolean addControl) {
    if (addControl) {
      list.add(control);
    }
    Iterator<Control> iter = control.getChildControls();
    while (iter.hasNext()) {
      Control childControl = iter.next();
      list.add(childControl);
      addControlsToList(childControl, list, false);
    }
  }
  
  public HashMap<Integer, Integer> insertFieldsFromComponent(StandaloneUFSComponent componentToInsert,
      String componentNamePrefix, ComponentHolder holder, ComponentDeployReusableIdState idState, boolean link,
      ArrayList insertedObjectList) {
    HashMap<FormFieldI, FormFieldI> oldToNewFieldMap = new HashMap<FormFieldI, FormFieldI>();
    HashMap<Integer, Integer> oldToNewFieldIdMap = new HashMap<Integer, Integer>();
    Collection fields = componentToInsert.getFields().values();
    
    ArrayList<FormFieldI> sortedFields = new ArrayList<FormFieldI>(fields);
    //When adding tables, add those first, so table columns don't have previously deployed fields
    //as parents when the direct search code is run during the clone. 
    Collections.sort(sortedFields, new Comparator<FormFieldI>() {
        public int compare(FormFieldI o1, FormFieldI o2) {
          boolean o1isTable = o1 instanceof TableField;
          boolean o2isTable = o2 instanceof TableField;
          if (o1isTable == o2isTable) {
            return 0;
          } else {
            return o1isTable ? -1 : 1;
          }
        }
      });

    for (FormFieldI field : sortedFields) {
      String newName = componentNamePrefix + field.getFieldName();
      int newFieldId = 0;
      // A reused id is taken from idState as it stands. Only fresh ids are checked against this
      // component's fields and the reserved list.
      if (idState != null && idState.isFieldIdReusable(field.getFieldId())) {
        //Previously allocated new id (eg from previous deployment)
        newFieldId = idState.getFieldIdForSourceId(field.getFieldId());
      } else { //New id
        // getNextFieldId scans the current fields on every call. Because addFieldToLists below
        // adds each clone before the next loop pass, ids keep climbing. Example: highest id 50
        // gives 60, then 70. If 60 is reserved for reuse, the first clone gets 70 instead.
        newFieldId = getNextFieldId(idState == null ? null : idState.getReusableFields());
      }
      FormField fieldClone = (FormField)field.clone(newFieldId, this, componentNamePrefix, newName, holder);
      addInsertedObject(insertedObjectList, fieldClone);

      if (link) {
        fieldClone.setSourceFieldId(field.getFieldId());
      }

      // This must happen before the next iteration so the next fresh id sees this clone.
      addFieldToLists(fieldClone);

      oldToNewFieldMap.put(field, fieldClone);
      oldToNewFieldIdMap.put(field.getFieldId(), fieldClone.getFieldId());
    }// iterating over fields in source component

    // Finally go round again and fix up all table prefix references and table columns
    for (FormFieldI fieldClone : oldToNewFieldMap.values()) {
      if (fieldClone instanceof TableField) {
        TableField tableField = (TableField)fieldClone;
        tableField.setTableColumnPrefix(componentNamePrefix + tableField.getTableColumnPrefix());
        tableField.mapColumnFieldIds(oldToNewFieldIdMap);
      }
    } // Adjust table columns

    // Finally adjust all fields in case they reference other fields
    for (FormFieldI oldField : oldToNewFieldMap.keySet()) {
      FormField newField = (FormField)oldToNewFieldMap.get(oldField);
      newField.cloneLists(oldToNewFieldMap);
    } // Adjust all fields
    return oldToNewFieldIdMap;
  }

  public void insertComponentTexts(StandaloneUFSComponent componentToInsert, ComponentHolder holder,
      String componentNamePrefix, ArrayList insertedObjectList) {
    // Track which texts have been added to stop duplications
    HashMap<String, String> addedTextIds = new HashMap<String, String>();
    
    // Every local text the component's pages and fields use is copied under the id prefix + old
    // id, with holder id 0 when there is no holder. If the source has no text object for that id,
    // an empty text is still created.
    for (TextReference textRef : componentToInsert.buildUsedTextIdList()) {
      if (textRef != null && textRef.isLocalText()) {
        String newTextId = componentNamePrefix + textRef.getTextId();
        ComponentText oldct =
            (ComponentText)componentToInsert.getComponentTextsManager().getLocalTextObject(textRef.getTextId());
        ComponentText newct = new ComponentText(newTextId, holder == null ? 0 : holder.getId(), textRef.getTextId(), false);
        if (oldct != null) {
          newct.setFormat(oldct.getFormat());
          Iterator texts = oldct.getLanguageTextsIterator();
          while (texts.hasNext()) {
            LanguageText oldlt = (LanguageText)texts.next();
            LanguageText newlt = (LanguageText)oldlt.clone();
            newct.addLanguageText(newlt);
          }
        }
        addInsertedObject(insertedObjectList, newct);

        // Variable references inside the copied text are rewritten for the prefix before the text
        // is registered.
        componentTextsManager.changeTextVariableReferences(newct, componentToInsert, componentNamePrefix);

        componentTextsManager.addComponentText(newct);
        addedTextIds.put(newct.getTextId(), newct.getTextId());
      } // End if local text
    }

    // Iterate component texts and only insert if not already added
    ArrayList<Text> componentTexts = componentToInsert.getComponentTextsManager().getListOfComponentTexts();
    for (Text ct : componentTexts) {
      String newTextId = componentNamePrefix + ct.getTextId();
      if (addedTextIds.containsKey(newTextId)) {
        continue;
      }
      ComponentText newct = new ComponentText(newTextId, holder==null?0:holder.getId(), ct.getTextId(), false);
      newct.setFormat(((ComponentText)ct).getFormat());
      Iterator languageTexts = ct.getLanguageTextsIterator();
      while (languageTexts.hasNext()) {
        LanguageText lt = (LanguageText)languageTexts.next();
        LanguageText newlt = (LanguageText)lt.clone();
        newct.addLanguageText(newlt);
      }
      addInsertedObject(insertedObjectList, newct);

      componentTextsManager.changeTextVariableReferences(newct, componentToInsert, componentNamePrefix);

      componentTextsManager.addComponentText(newct);
    }
  }

  /**
   * Use this to get a holder where the insert point is within its destination, eg
   * top level page. Useful for when removing whole components, not just parts of components
   *
   * @param components
   * @return holder that includes insert point Id (if any available) of one of the components being removed.
   */
  public ComponentHolder getHolderWithInsertPointIn(Collection<UFSComponent> components) {
    for (ComponentHolder holder : this._localComponentHolders.values())
    {
      String ipId = holder.getInsertPointId();
      for (UFSComponent comp : components) {
        // A holder matches when its insert point id equals the id of one of the pages given.
        // Non-page components are ignored.
        if (comp instanceof Page && ipId != null && ipId.equals(comp.getId())) {
          return holder;
        }
      }
    }
    return null;
  }

  /**
   * Propagate changes to all Page and Component instances
   * @param proxy
   * @param redeployCandidates - ids of the root components to redeploy to
   * @return map of remote component holders
   * @throws FormException
   */
  public HashMap deployChanges(IUFSServletContextProxy proxy, Collection redeployCandidates) throws FormException
  {
    return deployChanges(proxy, redeployCandidates, false, null);
  }
  
  public HashMap deployChangesToAllHolders(IUFSServletContextProxy proxy, StringBuffer log) throws FormException
  {
    return deployChanges(proxy, null, true, log);
  }
      
  public HashMap<String, ComponentHolder> deployChanges(IUFSServletContextProxy proxy, Collection redeployCandidates, boolean deployToAllHolders, StringBuffer log)
      throws FormException
  {
    //Get list of all remote holders, used for redeploying component which may have been removed from form....
    HashMap<String, ComponentHolder> remoteHolders =
      StandaloneUFSComponentRepository.getRemoteComponentHolders(proxy, this);

    // A missing or empty holder map is only reported when a log buffer is given. The possibly null
    // map is still returned.
    if ((remoteHolders == null || remoteHolders.size() == 0) && log != null) {
      
      Helper.logLine(log, "Component " + id + " has no deployment targets");
    }
    
    if (remoteHolders != null && remoteHolders.size() > 0) {
      //Used for tracking multiple holders to same form
      HashMap rootContainerMap = new HashMap();
      //First reload every holder from repository using last database values
      for (String key : remoteHolders.keySet()) {
        ComponentHolder holder = remoteHolders.get(key);
        // When deployToAllHolders is false, redeployCandidates must be non-null.
        if (deployToAllHolders || redeployCandidates.contains(holder.getRootComponentId())) {
          holder.reload(proxy, rootContainerMap);
        }
      }

      //Now redeploy in memory to all selected holders,
      //but only persist each root component once
      HashMap<String, StandaloneUFSComponent> newForms = new HashMap<String, StandaloneUFSComponent>();
      for (String key : remoteHolders.keySet()) {
        ComponentHolder holder = remoteHolders.get(key);
        if (deployToAllHolders || redeployCandidates.contains(holder.getRootComponentId()) ) {
          holder.propagateChanges(proxy, this);
          logComponentDeployment(log, holder);
          newForms.put(holder.getContainerComponent().getRootComponent().getId(), holder.getContainerComponent().getRootComponent());
        }
      }

      //Persist all forms (once for combined multiple component holders)
      for (StandaloneUFSComponent root : newForms.values()) {
        proxy.getElementFactory().updateEntity(root.getEntity(), root);
      }
  
      for (StandaloneUFSComponent root : newForms.values()) {
        ELogger.log(Level.INFO, "Redeployed form: " + root.getId(), false);
      }
    }
    return remoteHolders;
  }
    
    
  
  private void logComponentDeployment(StringBuffer log, ComponentHolder holder) {
    if (log != null) {
      // The log line says "form" only when the holder's root is a Form; anything else is logged as
      // a component.
      String type = holder.getContainerComponent().getRootComponent() instanceof Form ? "form" : "component";
      log.append("\n");
      log.append(Helper.getLogTimestamp());
      log.append("Component ");
      log.append(this.id);
      log.append(" deployed to ");
      log.append(type);
      log.append(" ");
      log.append(holder.getContainerComponent().getRootComponentId());
    }
  }
  
  
  // ---------------------------------------------------------------------
  // Methods concerned with adding and removing stored component holders
  public void addLocalComponentHolder(ComponentHolder holder)
  {
    this._localComponentHolders.put(holder.getId(), holder);
  }

  public void removeLocalComponentHolder(ComponentHolder holder)
  {
    this._localComponentHolders.remove(new Integer(holder.getId()));
  }

  public void removeLocalComponentHolder(int holderId)
  {
    this._localComponentHolders.remove(new Integer(holderId));
  }

  public void clearComponentHolders()
  {
    this._localComponentHolders.clear();
  }

  public UFSComponent getInsertPoint(String insertPointId)
  {
    UFSComponent insertPoint = null;
    if (insertPointId != null)
    {
      // The id must be numeric, or parseInt throws NumberFormatException. An id with no page gives
      // null.
      insertPoint = getPage(Integer.parseInt(insertPointId));
    }
    return insertPoint;
  }

  public String getUniqueId()
  {
    return this.getId();
  }

  /**
   * Order of the result: each page of the holder followed by its control tree, then fields, then
   * business views, and texts last.
   */
  public ArrayList<UFSComponent> getComponentsForHolder(ComponentHolder holder) {
    ArrayList<UFSComponent> components = new ArrayList<UFSComponent>();
    int holderId = holder.getId();
    // Find all the relevant pages and their controls
    for (Page p : this.pages.values())
    {
      if (p.getContainingComponentHolderId() == holderId)
      {
        components.add(p);
        Control rootControl = p.getRootControl();
        if (rootControl != null) {
          addControlsToList(rootControl, components, true);
        }
      }
    }

    for (FormFieldI field : this.fields.values())
    {
      // Every field here must be a Field, or the cast throws ClassCastException.
      Field f = (Field)field;
      if (f.getContainingComponentHolderId() == holderId)
      {
        components.add(f);
      }
    }

    if (this.componentBVs != null) {
      for (ComponentBusinessView cbv : this.componentBVs.values()) {
        if (cbv.getContainingComponentHolderId() == holderId) {
          components.add(cbv);
        }
      }
    }

    //Do texts last
    components.addAll(componentTextsManager.getTextsForHolder(holder));
    return components;
  }


  /**
   * Embedded pages may not be linked in which case there is no way to define
   * the ordering of the page chain for an embedded form.  The output of this
   * method is a sorted array of pages with the first one having no predecessors.
   * @param firstPage
   * @param components
   * @return pages in processing order
   */
  public ArrayList<Page> buildComponentProcessingSequence(UFSComponent firstPage, Collection components)
  {
    // Follows next-page links from firstPage while each page belongs to the given collection. It
    // stops at the first page outside it, then appends the remaining pages in the collection's own
    // order.
    ArrayList<Page> pagesSequence = new ArrayList<Page>();

    Page p = (Page)firstPage;

    // Loop through from the component's first page to the last one.
    // We know that pages within a linked copy are pre-sorted so will be
    // added in the correct order.  Link copies and embedded copies are
    // treated differently here.  For embedded copies we link pages together
    // in a sub-sequence.
    while (p != null && components.contains(p))
    {
      pagesSequence.add(p);
      p = p.getNextPage();
    }

    // Now check for anything added on.
    for (Object obj : components)
    {
      if (obj instanceof Page && !pagesSequence.contains(obj))
      {
        pagesSequence.add((Page)obj);
      }
    }

    return pagesSequence;
  }

  public ComponentHolder getComponentHolder(int holderId)
  {
    return this._localComponentHolders.get(new Integer(holderId));
  }

  public HashMap<Integer, ComponentHolder> getLocalComponentHolders()
  {
    return this._localComponentHolders;
  }

  public void takeOwnershipOfComponentHolders()
  {
    // Get component holders
    for (ComponentHolder holder : this._localComponentHolders.values())
    {
      holder.setContainerComponent(this);
    }
    for (Page page : this.pages.values())
    {
      page.takeOwnershipOfComponentHolders();
    }
  }

  public void setProjectId(String projectId)
  {
    this.projectId = projectId;
  }

  public Vector getExistingTableFieldNames() {
    return getExistingTableFieldNames(false);
  }

  public Vector<String> getExistingTableFieldNames(boolean excludeLinkedComponent)
  {
    Vector<String> v = new Vector <String>(fields.size());
    for (FormFieldI field : fields.values())
    {
      if(field.isTableField() && (!excludeLinkedComponent || !field.isLinkedComponent()))
      {
        v.add(field.getFieldName());
      }
    }
    return v;
  }  //end getExistingTableFieldNames

  public boolean tablesExist() {
    return tablesExist(false);
  }

  public boolean tablesExist(boolean excludeLinkedComponent) {
    return getExistingTableFieldNames(excludeLinkedComponent).size() > 0;
  }

  protected void initComponentBusinessViews(int size) {
    componentBVs = new HashMap(size);
  }

  public void addComponentBusinessView(ComponentBusinessView cbv) {
    if (this.componentBVs == null) {
      this.componentBVs = new HashMap();
    }
    // Views are keyed by component prefix, so adding a view with an existing prefix replaces the
    // older one.
    this.componentBVs.put(cbv.getComponentPrefix(), cbv);
  }

  public void removeComponentBusinessView(ComponentBusinessView cbv) {
    if ((this.componentBVs != null) && (cbv != null)) {
      this.componentBVs.remove(cbv.getComponentPrefix());
    }
  }
 
  public Iterator getComponentBusinessViews() {
	  if (componentBVs != null) {
		  return this.componentBVs.values().iterator();
	  } else {
		  return new ArrayList<ComponentBusinessView>().iterator();
	  }
  }
  
  public ComponentBusinessView getComponentBusinessView(int holderId) {
    if (this.componentBVs == null) return null;
    // When several views share the holder id, the first in HashMap iteration order is returned.
    for (Iterator iter = this.componentBVs.values().iterator(); iter.hasNext();) {
      ComponentBusinessView cbv = (ComponentBusinessView)iter.next();
      if (holderId == cbv.getContainingComponentHolderId()) return cbv;
    }
    return null;
  }
  
  public ComponentBusinessView getComponentBusinessView(String componentPrefix) {
    if (this.componentBVs == null) {
      return null;
    } else {
      return this.componentBVs.get(componentPrefix);
    }
  }

  public void deleteComponentBusinessView(String componentPrefix) {
    if (this.componentBVs != null) {
      this.componentBVs.remove(componentPrefix);
    }
  }

  public int getComponentBusinessViewCount() {
    if (this.componentBVs == null) {
      return 0;
    } else {
      return this.componentBVs.size();
    }
  }


  /**
   * Check this form to see if the prefix string is for a component linked in or embedded in this form
   *
   * @param prefixStr the name prefix string to be tested
   *
   * @return true if the prefix is found, false otherwise
   */
  public boolean isPrefixForLinkedComponent(String prefixStr)
  {
    // Check the local component holders
    for (ComponentHolder holder : this._localComponentHolders.values())
    {
      // Every holder must have a non-null name prefix, or equals throws NullPointerException.
      if (holder.getNamePrefix().equals(prefixStr))
      {
        return true;
      }
    }
    // Then check the component holders of each page
    for (Page page : this.pages.values())
    {
      Iterator holderIterator = page.getLocalComponentHolders().values().iterator();
      while (holderIterator.hasNext())
      {
        Object holderObject = holderIterator.next();
        ComponentHolder holder = (ComponentHolder)holderObject;
        if (holder.getNamePrefix().equals(prefixStr))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Return the form metadata
   * @return metadata
   */
  public FormMetadata getFormMetadata() {
    return metadata;
  }
  
  public void setMetadata(FormMetadata metadataIn) {
    this.metadata = metadataIn;
  }

  public Collection<TextUser> getTextUsersFor(TextProvider provider) {
    return new ArrayList<TextUser>(0);
  }

  public Collection<FieldUser> getFieldUsersFor(FormFieldI formField) {
    return new ArrayList<FieldUser>(0);
  }

  public String getNoteType() {
    return "FORM";
  }

  public String getNoteTypeText() {
    return "Component";
  }

  public String getNoteId() {
    return getId();
  }
  
  /**
   * used to get all the prefixes from all linked/embedded components of the form this will consist of all the prefixes
   * for each embedded form and of of the embedded forms linked in to those forms.
   * @return list of prefixes
   */
  public ArrayList<String> getAllComponentPrefixes()
  {
    ArrayList<String> prefixes = new ArrayList<String>();
    if (this._localComponentHolders != null)
    {
      for (ComponentHolder holder : this._localComponentHolders.values())
      {
        prefixes.add(holder.getNamePrefix());
      }
    }

    if (this.pages != null)
    {
      for (Page page : this.pages.values())
      {
        prefixes.addAll(page.getAllComponentPrefixes());
      }
    }
    return prefixes;
  }

  /**
   * Resetting the form Id must reset any reference to it in the case of
   * embedded forms.
   * @param newComponentId
   */
  public void resetComponentId(String newComponentId)
  {
    // Put the references right in the case of embedded forms
    String oldComponentId = this.getId();
    // The old id is read before setId, so fields can match references to it.
    for (FormFieldI field : this.fields.values())
    {
      field.resetOwningComponentId(oldComponentId, newComponentId);
    }
    this.setId(newComponentId);
  }

  public List<String> getFieldNameList(boolean includeButtons, boolean includeTables, boolean includeTableColumns, boolean includeControlFields, boolean includeEverythingElse)
  {
    ArrayList<String> names = new ArrayList<String>();
    for (FormFieldI field : fields.values())
    {
      // Ensure that the field name is known and not empty.
      if (field.getFieldName() != null && field.getFieldName().length() > 0)
      {
        boolean isTable = field instanceof TableField;
        // getDisplayType must be non-null for every named field.
        boolean isButton = field.getDisplayType().equals("BUTTON");
        boolean isControl = field.isControlField();
        // Column fields are recognised by the "-" table/column separator anywhere in the name.
        // Example: "ENQUI-FIELDNAME" counts as a column.
        boolean isColumn = field.getFieldName().indexOf(TABLE_COLUMN_PREFIX_SEPARATOR) > -1;
        boolean isOther = !isTable && !isButton && !isControl && !isColumn;

        // Add the names requested
        if ((isTable && includeTables) ||
            (isButton && includeButtons) ||
            (isControl && includeControlFields) ||
            (isColumn && includeTableColumns) ||
            (isOther && includeEverythingElse))
        {
          names.add(field.getFieldName());
        }
      }
    }
    Collections.sort(names);
    names.trimToSize();
    return names;
  } // end of getFieldNameList

  public List<FormFieldI> getFieldList(boolean includeButtons, boolean includeTables, boolean includeTableColumns, boolean includeControlFields, boolean includeEverythingElse, boolean ignoreEmptyFieldNames)
  {
    ArrayList<FormFieldI> fieldList = new ArrayList<FormFieldI>();
    for (FormFieldI field : fields.values())
    {
      // Skip fields without names unless ignoreEmptyFieldNames is set
      if (!ignoreEmptyFieldNames && StringUtil.isStringNullOrEmpty(field.getFieldName()))
      {
        continue;
      }

      boolean isTable = field instanceof TableField;
      boolean isButton = field.getDisplayType().equals("BUTTON");
      boolean isControl = field.isControlField();
      boolean isColumn = field.isColumnField();
      boolean isOther = !isTable && !isButton && !isControl && !isColumn;

      // Add the fields requested
      if ((isTable && includeTables) ||
          (isButton && includeButtons) ||
          (isControl && includeControlFields) ||
          (isColumn && includeTableColumns) ||
          (isOther && includeEverythingElse))
      {
        fieldList.add(field);
      }
    }
    // Requires the fields to be mutually comparable.
    Collections.sort(fieldList);
    fieldList.trimToSize();
    return fieldList;
  } // end of getFieldList

  public List<String> getPageNames()
  {
    ArrayList<String> formPages = new ArrayList<String>();
    for (String name : this.getPagesByName().keySet())
    {
      formPages.add(name);
    }
    Collections.sort(formPages);
    return formPages;
  } // end of getPageNames

  public boolean isIntegrationForm()
  {
    return false;
  }

  public boolean isSystemService()
  {
    return false;
  }

  public boolean isInteractiveForm()
  {
    return true;
  }

  public List<String> getColumnNamesForTable(String table)
  {
    ArrayList<String> columnNames = new ArrayList<String>();
    FormFieldI ff = this.getFieldByName(table);
    if (ff instanceof TableField)
    {
      TableColumnFieldI[] cols = ((TableField)ff).getTableColumns();
      for (TableColumnFieldI col : cols)
      {
        columnNames.add(col.getFieldName());
      }
    }
    Collections.sort(columnNames);
    return columnNames;
  }

  /**
   * Used when renaming a component
   * @param newComponentId
   * @param oldComponentId
   */
  public void updateFieldMappingsForRenamedForm(String newComponentId, String oldComponentId)
  {
    for (FormFieldI field : this.getFields().values())
    {
      field.updateFieldMappingsForRenamedForm(newComponentId, oldComponentId);
    }
  }

  /**
   * Used when renaming a component
   * @param newComponentId
   * @param oldComponentId
   */
  public void updateTableSetInComponentId(String newComponentId, String oldComponentId)
  {
    TableField tf;
    for (FormFieldI field : this.getFields().values())
    {
      if (field.isTableField())
      {
        tf = (TableField)field;
        // Only tables whose source was set in the old component id are repointed.
        if (tf.getSourceSetInComponentId() != null && tf.getSourceSetInComponentId().equals(oldComponentId))
        {
          tf.setSource(tf.getSourceId(),newComponentId);
        }
      }
    }
  }

  public void notifyChangeOfContainingComponentId() {
    for (ComponentHolder holder : this._localComponentHolders.values()) {
      holder.notifyChangeOfContainingComponentId();
    }
    for (Page page : this.pages.values()) {
      page.notifyChangeOfContainingComponentId();
    }
  }

  /**
   * Remove a table field from the form without removing its dependant objects.
   * @param field
   */
  public void removeTableField(TableField field)
  {
      removeFieldFromForm(field);
 }

  @Override
  public String getName() {
    return this.id;
  }

  public ComponentTextsManager getComponentTextsManager()
  {
    return this.componentTextsManager;
  }

  public void setComponentTextsManager(ComponentTextsManager componentTextsManager) {
    this.componentTextsManager = componentTextsManager;
  }

  public void initialiseComponentTextsManager()
  {
    this.componentTextsManager = new ComponentTextsManager(this);
  }

  /**
   * Example: highest page id 40 gives 50. The added 10 equals PAGE_ID_INCREMENT.
   */
  public int getNewPageId()
  {
    return getMaximumPageId() + 10;
  }

  /**
   * Returns all pages, starting with the chain from the first page.
   * @return list of pages
   */
  public List<Page> getChainedPages()
  {
    List<Page> pages = new ArrayList<Page>();
    //Make sure all pages are collected even when link error
    Collection<Page> allPages = this.getPages().values();
    //Start with first page
    addChainedPages(getFirstPage(), pages);
    //Catch any pages not on the chain from the first page
    for (Page page : allPages) {
      addChainedPages(page, pages);
    }
    return pages;
  }

  private void addChainedPages(Page page, List<Page> linkedPages) {
    while (page != null && !linkedPages.contains(page)) {
      linkedPages.add(page);
      page = page.getNextPage();
    }
  }
  
  /**
   * Override this for forms and components which still use legacy forms infrastructure
   * for page processing. They can't support back button navigation out of the box.
   * @param proxy
   * @return false
   */
  public boolean isBrowserBackButtonSupported(IUFSServletContextProxy proxy)
  {
    return false;
  }

  public Iterator<Integer> getAllPagesIds()
  {
    return pages.keySet().iterator();
  } //getAllPagesIds

  /**
   * Returns a page outside the holder whose next page belongs to it, which is the page the
   * holder's pages were spliced after. Returns null if the holder's pages start the chain.
   */
  public UFSComponent getMultiPageComponentInsertPoint(int componentHolderId)
  {
    Page nextPage;
    for (Page page : pages.values())
    {
      if (page.getContainingComponentHolderId() != componentHolderId)
      {
        nextPage = page.getNextPage();
        if (nextPage != null && nextPage.getContainingComponentHolderId() == componentHolderId) {
          return page;
        }
      }
    }

    return null;
  }


  public boolean supportsUIFrame(String frame)
  {
    String componentType = this.getComponentType();
    if (componentType.equals(FIELD_TYPE_COMPONENT))
    {
      if (frame.equals("Outline") ||
          frame.equals("Pages") ||
          frame.equals("Palette") ||
          frame.equals("Flying"))
      {
        return false;
      }
    }
    else if (componentType.equals(FOP_TYPE_COMPONENT))
    {
      if (frame.equals("Pages"))
      {
        return false;
      }
    }
    return true;
  }


  public ComponentEventsManager getEventsManager() {
    return eventsManager;
  }
  
  public Event getEvent(String eventId) {
    return eventsManager.getEvent(eventId);
  }
  
  public void saveEvent(Event event) {
    eventsManager.addEvent(event);
  }

  public void removeEvent(String eventId) {
    eventsManager.removeEvent(eventId);
  }

  public HashMap<String, String> getProperties() {
    return properties;
  }

  public void setProperties(HashMap<String, String> properties) {
    this.properties = properties;
  }

  public boolean getBooleanPropertyValue(String propertyName) {
    String s = properties.get(propertyName);
    // A missing property gives false. Only "true", in any letter case, gives true.
    return Boolean.parseBoolean(s);
  }

  public boolean getBooleanPropertyValue(String propertyName, boolean defaultValue) {
    String s = properties.get(propertyName);
    if (s == null) {
      return defaultValue;
    } else {
      return Boolean.parseBoolean(s);
    }
  }

  public void setBooleanPropertyValue(String propertyName, boolean propertyValue) {
    properties.put(propertyName, propertyValue ? "true" : "false");
  }

  public String getPropertyValue(String propertyName) {
    return properties.get(propertyName);
  }

  public String getPropertyValue(String propertyName, String defaultValue) {
    String value = properties.get(propertyName);
    return value==null?defaultValue:value;
  }

  public void setPropertyValue(String propertyName, String propertyValue) {
    // A null or empty value removes the property instead of storing it.
    if (StringUtil.isStringNullOrEmpty(propertyValue)) {
      properties.remove(propertyName);
    } else {
      properties.put(propertyName, propertyValue);
    }
  }

  public void clearProperties() {
    properties.clear();
  }

  public String getEbaseVersion() {
    return ebaseVersion;
  }

  public void setEbaseVersion(String ebaseVersion) {
    this.ebaseVersion = ebaseVersion;
  }

  /**
   * Returns the current value, then advances it. Example: at 5 the caller gets 5 and the next
   * caller gets 6.
   */
  public long getNextAvailableControlUid() {
    return nextAvailableControlUid++;
  }
  
  public static String getTestRunComponentPrefix(String componentId)
  {
    // Example: "ABC" gives "TESTABC__".
    return COMPONENT_TEST_PREFIX + componentId + COMPONENT_PREFIX_SEPARATOR;
  }

  public String getPresentationTemplateId()
  {
    return presentationTemplateId;
  }
  
  public void setPresentationTemplateId(String presentationTemplateId)
  {
    this.presentationTemplateId = presentationTemplateId;
  }

  public Control getControlByUId(String uid)
  {
    Control control;
    for (Page page : this.getPages().values())
    {
      control = page.getControlByUId(uid);
      if (control != null)
      {
        return control;
      }
    }
    return null;
  }

  public DefaultValues getDefaultValues() {
    return defaultValues;
  }

  /**
   * Cached property sets on every page are cleared because they depend on the default values.
   */
  public void setDefaultValues(DefaultValues defaultValues) {
    this.defaultValues = defaultValues;
    // Cached property sets depend on the default values
    for (Page page : this.getPages().values()) {
      page.clearCachedPropertySets();
    }
  }

  public ComponentHolder getContainingComponentHolder() {
    return null;
  }

  public void setNextAvailableControlUid(long uId) {
    this.nextAvailableControlUid = uId;
  }

  public void setTextIdHighUsed(int textIdHighUsed) {
    this.textIdHighUsed = textIdHighUsed;
  }

  public void setTextIdLow(int textIdLow) {
    this.textIdLow = textIdLow;
  }

  /**
   * Set form properties to default.
   */
  public void addDefaultPropertiesPreV40() {
    setPresentationTemplateId(DEFAULT_TEMPLATE_V34);
  }

  public DesignerNote getDesignerNote() {
    return designerNote;
  }

  public void setDesignerNote(DesignerNote designerNote) {
    this.designerNote = designerNote;
  }

  /**
   * @return the entity describing this component
   */
  @Override
  public Entity makeEntity() {
    return getEntity();
  }
  
  @Deprecated public String getImportedDate() {
    return this.importedDate != null ? importedDate : "";
  }

  @Deprecated public void setImportedDate(String importDate) {
    this.importedDate = importDate;
  }

  @Deprecated public String getImportedUser() {
    return this.importedUser != null ? importedUser : "";
  }

  @Deprecated public void setImportedUser(String importUser) {
    this.importedUser = importUser;
  }

  @Deprecated public String getLastUpdatedDate() {
    return this.lastUpdatedDate != null ? lastUpdatedDate : "";
  }

  @Deprecated public void setLastUpdatedDate(String lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }

  @Deprecated public String getLastUpdatedUser() {
    return this.lastUpdatedUser != null ? lastUpdatedUser : "";
  }

  @Deprecated public void setLastUpdatedUser(String lastUpdatedUser) {
    this.lastUpdatedUser = lastUpdatedUser;
  }

  @Deprecated public String getCreatedDate() {
    return this.createdDate != null ? createdDate : "";
  }

  @Deprecated public void setCreatedDate(String createdDateIn) {
    this.createdDate = createdDateIn;
  }

  @Deprecated public String getCreatedUser() {
    return this.createdUser != null ? createdUser : "";
  }

  @Deprecated public void setCreatedUser(String createdUserIn) {
    this.createdUser = createdUserIn;
  }

  /**
   * Get combined list of style sheets for stylesheets selection UI - so supports legacy styles as well.
   */
  public ArrayList<StyleSheetSelectionDisplayable>  getDisplayableStyleSheets(Page page) {
    // With a null page only the template style sheets are combined.
    ArrayList<StyleSheet> pageSheets = page == null ? null : page.getStyleSheets();

    return StyleSheetSelectionDisplayable.combineStyleSheets(getTemplatesStyleSheets(),
                                                        null,
                                                        pageSheets);
  } //getDisplayableStyleSheets

  public ArrayList<PresentationTemplateStyleSheet> getTemplatesStyleSheets()
  {
    // Null when there are no default values or no presentation template.
    if (getDefaultValues() != null)
    {
      PresentationTemplate template = getDefaultValues().getPresentationTemplate();
      return template == null? null : template.getStyleSheets();
    }
    else
    {
      return null;
    }
  }
}
