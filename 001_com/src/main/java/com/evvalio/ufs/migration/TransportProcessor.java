package com.evvalio.ufs.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.GlobalTransportSelectionItem;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.transport.TransportSelectionItemException;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.kernel.ComponentVersionException;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DuplicateUIDException;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.FieldGroup;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.GlobalMetadata;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.Messages;
import com.evvalio.ufs.kernel.MissingComponentException;
import com.evvalio.ufs.kernel.Sequence;
import com.evvalio.ufs.kernel.SharedTexts;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.SystemPreferences;
import com.evvalio.ufs.kernel.SystemTexts;
import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.UserFunction;
import com.evvalio.ufs.kernel.migration.ActionScriptMigration;
import com.evvalio.ufs.kernel.migration.BusinessViewMigration;
import com.evvalio.ufs.kernel.migration.ClientScriptMigration;
import com.evvalio.ufs.kernel.migration.DatabaseMigration;
import com.evvalio.ufs.kernel.migration.DynamicListMigration;
import com.evvalio.ufs.kernel.migration.LanguageMigration;
import com.evvalio.ufs.kernel.migration.MessageMigration;
import com.evvalio.ufs.kernel.migration.MigrationHelper;
import com.evvalio.ufs.kernel.migration.PresentationTemplateMigration;
import com.evvalio.ufs.kernel.migration.SharedTextMigration;
import com.evvalio.ufs.kernel.migration.StyleSheetMigration;
import com.evvalio.ufs.kernel.migration.SystemTextsMigration;
import com.evvalio.ufs.kernel.migration.source.CustomSourceMigration;
import com.evvalio.ufs.kernel.migration.source.DBSourceMigration;
import com.evvalio.ufs.kernel.migration.source.EmailMigration;
import com.evvalio.ufs.kernel.migration.source.MQSourceMigration;
import com.evvalio.ufs.kernel.migration.source.StoredProcedureMigration;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.kernel.repository.LanguageRepository;
import com.evvalio.ufs.kernel.repository.SharedTextsLoader;
import com.evvalio.ufs.kernel.repository.SystemTextsLoader;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.EmailSource;
import com.evvalio.ufs.mapping.MQSource;
import com.evvalio.ufs.mapping.PrintSource;
import com.evvalio.ufs.mapping.StoredProcedureSource;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.security.UFSSecurityData;
import com.evvalio.ufs.security.authentication.Group;
import com.evvalio.ufs.security.authentication.User;
import com.evvalio.ufs.security.authentication.UserAndGroupMaintainer;
import com.evvalio.ufs.security.authorisation.AuthorisationMaintainer;
import com.evvalio.ufs.security.authorisation.RoleNotFoundException;
import com.evvalio.ufs.security.authorisation.SecurityRole;
import com.evvalio.ufs.texts.SharedText;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.ClientScript;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.server.process.activity.Activity;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Builds on UFSXMLObject, whose doc, proxy and currentElement fields are used throughout;
 * currentElement is pointed at one transport node at a time, by exportSelection and by
 * findItemInBody.
 */
public class TransportProcessor extends UFSXMLObject implements Serializable {
  /**
   * The user written into the header on export, or the user passed to importSelections; for a
   * document loaded from a file or reader it stays null until importSelections runs.
   */
  private String user;
  /**
   * Designer parameters for the current import, set only by importSelections and read back through
   * getDesinerParameters; null before an import.
   */
  private DesignerParameters parms;
  /**
   * Progress log shared with the caller: the reader constructor and the three-argument file
   * constructor take the caller's buffer, the two-argument file constructor makes its own, and
   * setLog can swap it later.
   */
  protected StringBuffer log;

  /**
   * Form level field groups keyed by id, filled through addFieldGroup and read through
   * getFieldGroup; the Hashtable is created only in initialiseBaseElements, so only processors
   * built from a file or reader have one.
   */
  private Hashtable formLevelFieldGroups;
  /**
   * Raised by setFieldGroupsAtFormLevel; no shown code lowers it again, so once set it stays true
   * for the rest of this processor's life.
   */
  private boolean fieldGroupsAtFormLevel = false;

  /**
   * The three structural elements: on export the proxy-only constructor builds them, and on import
   * loadRoot, loadHeader and loadBody look them up in doc, filling only those that are still null.
   */
  protected Element root;
  protected Element header;
  protected Element body;

  /**
   * Header children cached for the getters and setters; on import each one is null if the loaded
   * header lacks that child.
   */
  private Element UFSRelease;
  private Element exportedByUser;
  private Element exportedDate;
  private Element transportList;

  /**
   * Element and attribute names of the transport format; export writes and import reads the same
   * names, so changing one breaks reading files written with the old name.
   */
  private static final String ROOT_ELEMENT = "document";
  private static final String ROOT_ELEMENT_TYPE = "type";
  protected static final String HEADER_ELEMENT = "header";
  protected static final String BODY_ELEMENT = "body";
  private static final String DOCUMENT_TYPE = "UFSTransport";

  private static final String HEADER_UFSRELEASE_ELEMENT = "UFSRelease";
  private static final String HEADER_EXPORTEDBY_ELEMENT = "exportedByUser";
  private static final String HEADER_EXPORTDATE_ELEMENT = "exportedDate";
  private static final String HEADER_TRLIST_ELEMENT = "transportList";
  private static final String TR_OBJECT_ELEMENT = "transportObject";
  private static final String TR_OBJECT_ATTRIBUTE_TYPE = "type";
  private static final String TR_OBJECT_ATTRIBUTE_ID = "ID";
  private static final String TR_OBJECT_ATTRIBUTE_PROJECT_ID = "projectID";
  private static final String TR_OBJECT_ATTRIBUTE_USER = "user";
  private static final String TR_OBJECT_ATTRIBUTE_MODIFIED = "modified";
  private static final String TR_OBJECT_ATTRIBUTE_BASE = "base";
  /**
   * Child of a transportObject that names one supporting item by type, ID and projectID only;
   * getTransportList reads exactly those three attributes back.
   */
  private static final String TR_OBJECT_SUPPORTING_ITEM = "supportingItem";


  /**
   * Constructor used when creating TransportProcessor for importing 
   * single transport file
   */
  public TransportProcessor(IUFSServletContextProxy proxy, String filename, StringBuffer log) throws UFSXMLException, FormException {
    // The superclass parses the file into doc, which initialiseBaseElements then inspects, so this
    // call must come first.
    super(proxy, filename);
    this.log = log;
    initialiseBaseElements();
  }

  /**
   * Constructor used when creating TransportProcessor for importing 
   * single transport file with a new log
   */
  public TransportProcessor(IUFSServletContextProxy proxy, String filename) throws UFSXMLException, FormException {
    // Delegates with a fresh StringBuffer, so lines logged here reach no caller-held buffer unless
    // setLog later replaces it.
    this(proxy, filename, new StringBuffer());
  }

  /**
   * Constructor used when creating TransportProcessor for importing from
   * an already opened reader.
   */
  public TransportProcessor(IUFSServletContextProxy proxy, BufferedReader reader, StringBuffer sb) throws UFSXMLException, FormException {
    // Same steps as the file constructor, but doc is parsed from a reader the caller has already
    // opened, and the caller's buffer becomes the log.
    super(proxy, reader);
    this.log = sb;
    initialiseBaseElements();
  }

  /**
   * Looks up root, header and body in the parsed doc and then validates them; doc must already be
   * loaded, because every lookup reads it. validate throws UFSXMLException for a wrong root name
   * or document type, or for a missing header or body, so a processor that constructs successfully
   * always has all three.
   */
  public void initialiseBaseElements() throws UFSXMLException {
    // Validate loaded object is a TransportProcessor XML file
    loadRoot();
    loadHeader();
    loadBody();
    // validate repeats the loads; root and body are skipped because they are already set, while
    // loadHeader re-reads the header children.
    validate();
    // Initialise store of form level field groups
    formLevelFieldGroups = new Hashtable();
  }

  /**
   * Creates a TransportProcessor XML file.
   * 
   * @param proxy the server data proxy
   * @param filename the filename the transport file to be saved in
   * @param user the user of this transport
   * @param selections the selections to be added to this transport
   * @param ignoreAllErrors if set to true selections that fail to export are skipped,
   * otherwise any failure aborts the export process
   * @param override passed on when writing the file
   */
  public TransportProcessor(IUFSServletContextProxy proxy, String filename, String user, HashSet selections, boolean ignoreAllErrors,
    boolean override) throws UFSXMLException, FormException {
    this(proxy);
    this.user = user;
    // Every selection is validated before the header or body is written, so an incomplete item
    // throws TransportSelectionItemException before any XML is filled and before any file is
    // written.
    checktSelectionsAreValid(selections);
    // Populate XML with transport elements
    setHeader(user, selections);
    exportSelections(selections, ignoreAllErrors);
    // Export XML to single file 
    exportToSingleFile(filename, override);
  }


  /**
   * Creates a TransportProcessor XML file.
   * 
   * @param proxy the server data proxy
   * @param user the user of this transport
   * @param item the item to be added to this transport
   */
  public TransportProcessor(IUFSServletContextProxy proxy, String user, TransportSelectionItem item) throws UFSXMLException, FormException {
    this(proxy);
    this.user = user;
    // Builds a transport for one item without writing a file: the item is validated first, then
    // listed in the header, then exported into the body.
    checkSelectionIsValid(item);
    // Populate XML with transport elements
    setHeader(user, item); 
    exportSelection(item);
  }


  public TransportProcessor(IUFSServletContextProxy proxy) {
    super(proxy);
    // Initialise XML doc with basic structure required
    root = new Element(ROOT_ELEMENT);
    root.setAttribute(ROOT_ELEMENT_TYPE, DOCUMENT_TYPE);
    // In JDOM, addContent returns the root it was called on, and getChild then finds the element
    // just added because it is the only child with that name.
    header = root.addContent(new Element(HEADER_ELEMENT)).getChild(HEADER_ELEMENT);
    body = root.addContent(new Element(BODY_ELEMENT)).getChild(BODY_ELEMENT);

    // Wraps the skeleton as the inherited doc, the same field that the loading constructors fill
    // by parsing.
    doc = new Document(root);

    UFSRelease = addToHeader(HEADER_UFSRELEASE_ELEMENT);
    exportedByUser = addToHeader(HEADER_EXPORTEDBY_ELEMENT);
    exportedDate = addToHeader(HEADER_EXPORTDATE_ELEMENT);
    transportList = addToHeader(HEADER_TRLIST_ELEMENT);
  }

  /**
   * Stores a form level field group under the given id.
   */
  public void addFieldGroup(String fieldGroupID, FieldGroup fg) {
    // A Hashtable rejects null keys and values, so a null id or group throws NullPointerException
    // here.
    formLevelFieldGroups.put(fieldGroupID, fg);
  }

  /**
   * Adds an element describing the given item, with its supporting items, to the node.
   */
  public Element addItemToNode(Element node, String nodeName, TransportSelectionItem item) {
    // Type and name are written as the item gives them; project, user and modified date are
    // normalised below.
    String type = item.getType();
    String ID = item.getName();
    String projectID = item.getProject();
    String user = item.getUserLastModified();
    String modified = item.getDateModified();
    String base = null;
    
    // Replace null values with empty strings
    if (projectID == null) {
      // A missing project, user or date becomes an empty string, so every transport object carries
      // all five attributes; getTransportList reads the project attribute unconditionally.
      projectID = "";
    }
    if (user == null) {
      user = "";
    }
    if (modified == null) {
      modified = "";
    }
    
    Element objectElement = new Element(nodeName);
    objectElement.setAttribute(new Attribute(TR_OBJECT_ATTRIBUTE_TYPE, type));
    objectElement.setAttribute(new Attribute(TR_OBJECT_ATTRIBUTE_ID, ID));
    objectElement.setAttribute(new Attribute(TR_OBJECT_ATTRIBUTE_PROJECT_ID, projectID));
    objectElement.setAttribute(new Attribute(TR_OBJECT_ATTRIBUTE_USER, user));
    objectElement.setAttribute(new Attribute(TR_OBJECT_ATTRIBUTE_MODIFIED, modified));
    if (base != null) {
      objectElement.setAttribute(new Attribute(TR_OBJECT_ATTRIBUTE_BASE, base));
    }    
    
    // Add supporting items
    List supportingItems = item.getSupportingItems();
    // Supporting items carry only type, ID and projectID, which is all getTransportList reads back
    // for them.
    if ((supportingItems != null) && (supportingItems.size() > 0)){
      TransportSelectionItem supportingItem;
      Element supportingElement;
      Iterator iterator = supportingItems.iterator();
      while (iterator.hasNext()) {
      	supportingItem = (TransportSelectionItem)iterator.next();
      	supportingElement = new Element(TR_OBJECT_SUPPORTING_ITEM);
        supportingElement.setAttribute(new Attribute(TR_OBJECT_ATTRIBUTE_TYPE, supportingItem.getType()));
        supportingElement.setAttribute(new Attribute(TR_OBJECT_ATTRIBUTE_ID, supportingItem.getName()));
        supportingElement.setAttribute(new Attribute(TR_OBJECT_ATTRIBUTE_PROJECT_ID, supportingItem.getProject()));
        objectElement.addContent(supportingElement);
      }
    }
    
    // getChild returns the first child named nodeName, so the result is the element just added
    // only when no earlier sibling has that name. exportSelection uses a temporary name for this
    // reason, and setTransportList ignores the result. For example, on the second call from
    // setTransportList, the returned element is the first transportObject, not the new one.
    return node.addContent(objectElement).getChild(nodeName);
  }


  public Element addToBody(String objectName) {
    // Returns the first body child named objectName, which is the new element only if that name
    // was not already present in the body.
    return body.addContent(new Element(objectName)).getChild(objectName);
  }


  public Element addToHeader(String objectName) {
    // Returns the first header child with that name; the proxy-only constructor calls this once
    // per name on an empty header, so each element it receives is the new one.
    return header.addContent(new Element(objectName)).getChild(objectName);
  }

  /**
   * Exports in HashSet iteration order, so the order of transport objects in the body is not
   * fixed. A FormException either skips the item when ignoreAllErrors is set, or aborts with a
   * TransportSelectionItemException carrying the item. Any other exception is printed and always
   * aborts, wrapped in a FormException naming the item's name, type and project.
   */
  public void exportSelections(HashSet selections, boolean ignoreAllErrors) throws FormException {
    Iterator e = selections.iterator();
    while (e.hasNext()) {
      TransportSelectionItem item = null;
      try {
        item = (TransportSelectionItem)e.next();
        exportSelection(item);
      }
      catch (FormException fe) {
        if (ignoreAllErrors) {
          continue;
        }
        else {
          // Carries the failing item, so the caller learns which selection stopped the export.
          throw new TransportSelectionItemException(fe.getMessage(), item);
        }
      }
      catch (Exception exception) {
        exception.printStackTrace();
        throw new FormException("Error exporting element : "+item.getName()+", of type "+item.getType()+", in project "+item.getProject()+"\n\nError message :"+exception.getMessage());
      }
    }
  }
  
  /**
   * Export a single selection
   */
  private void exportSelection(TransportSelectionItem item) throws FormException {
    // Unselected items and items flagged ignoreError are skipped, matching the filter in
    // setTransportList.
    if (item.isSelected() && !item.ignoreError()) {
      // Create node in XML document under a temporary name
      Element UFSObject = addItemToNode(body, "transportObjectx", item);
      currentElement = UFSObject;

      // Business Views is tested before the configuration check, so it never takes the custom
      // resource path.
      if (item.getType().equals("Business Views")) {
    	  
    	BusinessViewMigration migration = new BusinessViewMigration();
    	MigrationHelper.exportItem(migration, this, proxy.getElementFactory().getBusinessView(item.getName()));
 
      }
      else if (SystemConfigInstance.getInstance().hasResource(item.getType())){
    	// The lookup key combines the item's name and type, and the factory's result is cast to
    	// CustomSource.
    	Entity entity = CustomSource.makeEntity(item.getName(), item.getType());
    	CustomSource customSource =(CustomSource) proxy.getElementFactory().getEntity(entity);  
    	MigrationHelper.exportItem(new CustomSourceMigration(), this, customSource);
      }
      else if (item.getType().equals("Custom resources")) {
            	
      	CustomSource customSource = proxy.getElementFactory().getCustomSource(item.getName());
        MigrationHelper.exportItem(new CustomSourceMigration(), this, customSource);
        
      }
      else if (item.getType().equals("Database Connections")) {
        
    	Database database = proxy.getElementFactory().getDatabase(item.getName());
    	MigrationHelper.exportItem(new DatabaseMigration(), this, database);
    	
      }      
      else if (item.getType().equals("Database resources")) {

    	DBSource dbSource = proxy.getElementFactory().getDBSource(item.getName());
    	MigrationHelper.exportItem(new DBSourceMigration(), this, dbSource);
      }
      else if (item.getType().equals("Dynamic Lists")) {
        
    	MigrationHelper.exportItem(new DynamicListMigration(), this, proxy.getElementFactory().getDynamicList(item.getName()));
    	
      }
      else if (item.getType().equals("Email resources")) {
        
      	EmailSource emailSource = proxy.getElementFactory().getEmailSource(item.getName());
      	MigrationHelper.exportItem(new EmailMigration(), this, emailSource);
      	
      }      
      else if (item.getType().equals("Forms") ||
          item.getType().equals("Services") ||
          item.getType().equals("System Services")) {
        // Forms, Services and System Services share the exporter on Form; only the factory lookup
        // differs.
        Form f = null;
        if (item.getType().equals("Forms")) {
          f = proxy.getElementFactory().getForm(item.getName());
        }
        else if (item.getType().equals("Services")){
          f = proxy.getElementFactory().getIntegrationService(item.getName());
        }
        else if (item.getType().equals("System Services")){
          f = proxy.getElementFactory().getSystemService(item.getName());
        }
        f.exportItem(this);
      }
      else if (item.getType().equals("Components")) {
        StandaloneUFSComponent c = proxy.getElementFactory().getComponent(item.getName());
        c.exportItem(this, proxy);
      }
      else if (item.getType().equals("Processes")) {
        DesignerWorkflowProcess p = proxy.getElementFactory().getDesignerWorkflowProcess(item.getName());
        // The process is completed through completeForDesigner before export; processes and both
        // activity types export the version chosen on the item.
        p.completeForDesigner(proxy);
        p.exportItem(this, item.getVersion(), proxy);
      }
      else if (item.getType().equals("Interactive Activities")) {
        Activity a = proxy.getElementFactory().getWFInteractiveActivity(item.getName());
        a.exportItem(this, item.getVersion(), proxy);
      }
      else if (item.getType().equals("System Activities")) {
        Activity a = proxy.getElementFactory().getWFSystemActivity(item.getName());
        a.exportItem(this, item.getVersion(), proxy);
      }
      else if (item.getType().equals("Messages")) {
        // Messages are fetched by the item's project, not its name, and are exported for that
        // whole project.
        Messages messages = proxy.getElementFactory().getMessages(item.getProject());
        MessageMigration.exportMessagesForProject(this,  messages, proxy);
      }
      else if (item.getType().equals("MQ resources")) {
    	  MQSource mqSource = proxy.getElementFactory().getMQSource(item.getName());
    	  MigrationHelper.exportItem(new MQSourceMigration(), this, mqSource);
      }
      else if (item.getType().equals("Printing resources")) {
          PrintSource ps = proxy.getElementFactory().getPrintSource(item.getName());
          // Print sources export through the custom source migration, and they are imported
          // through it below as well.
          MigrationHelper.exportItem(new CustomSourceMigration(), this, ps);

      }
      else if (item.getType().equals("Scripts")) {
    	// Scripts are looked up by a ProjectEntity of kind ET_SCRIPT, so the item's project is
    	// part of the key; checkSelectionIsValid uses the same lookup.
    	ProjectEntity projent = new ProjectEntity(item.getName() ,"ET_SCRIPT", item.getProject());
        ActionScript actionScript = (ActionScript)proxy.getElementFactory().getEntity(projent);
        MigrationHelper.exportItem(new ActionScriptMigration(), this, actionScript);
      }
      else if (item.getType().equals("Client Scripts")) {
        ClientScript clientScript = proxy.getElementFactory().getClientScript(item.getName());
        MigrationHelper.exportItem(new ClientScriptMigration(), this, clientScript);
      }
      else if (item.getType().equals("Static Lists")) {
        proxy.getElementFactory().getStaticList(item.getName()).exportItem(this);
      }
      else if (item.getType().equals("Stored procedure resources")) {
      	StoredProcedureSource sps = proxy.getElementFactory().getStoredProcedureSource(item.getName());
      	MigrationHelper.exportItem(new StoredProcedureMigration(), this, sps);
      }
      else if (item.getType().equals("Style Sheets")) {
        StyleSheet styleSheet = proxy.getElementFactory().getStyleSheet(item.getName());
        MigrationHelper.exportItem(new StyleSheetMigration(), this, styleSheet);
      }
      else if (item.getType().equals("Presentation Templates")) {
        PresentationTemplate template = proxy.getElementFactory().getPresentationTemplate(item.getName());
        MigrationHelper.exportItem(new PresentationTemplateMigration(), this, template);
      }
      else if (item.getType().equals("Print Master Pages")) {
        MasterPage mp = proxy.getElementFactory().getMasterPage(item.getName());
        // Library styles are loaded from the repository into the master page before it is
        // exported.
        mp.loadLibraryStylesFromRepository(proxy);
        mp.exportItem(this);
      }
      else if (item.getType().equals("Sequences")) {
        // Sequences, Encryption, System Preferences, Global MetaData, Designer Parameters and
        // System Texts export a whole store and ignore the item's name.
        Sequence.exportSequences(this, proxy);
      }
      else if (item.getType().equals("Users")) {
        UserAndGroupMaintainer um = com.evvalio.ufs.security.SecurityManager.Instance().getUserAndGroupMaintainer();
        User user = um.getUser(item.getName());
        user.exportItem(this);
      } 
      else if (item.getType().equals("Roles")) {
        AuthorisationMaintainer am = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationMaintainer();
        SecurityRole role;
				// RoleNotFoundException is turned into a FormException, so the skip-or-abort
				// handling in exportSelections applies to a missing role.
				try {
					role = am.getRole(item.getName());
				} catch (RoleNotFoundException e) {
					throw new FormException(e.getMessage());
				}
        role.exportItem(this);
      } 
      else if (item.getType().equals("Groups")) {
        UserAndGroupMaintainer um = com.evvalio.ufs.security.SecurityManager.Instance().getUserAndGroupMaintainer();
        Group group = um.getGroup(item.getName());
        group.exportItem(this);
      } 
      else if (item.getType().equals("Encryption")) {
        UFSSecurityData sd = new UFSSecurityData();
        sd.loadSecurityDataFromRepository(proxy);
        sd.exportItem(this);
      }
      else if (item.getType().equals("Functions")) {
        UserFunction function = new UserFunction(item.getName(), proxy);
        function.exportItem(this);
      }
      else if (item.getType().equals("System Preferences")) {
        SystemPreferences prefs = new SystemPreferences();
        prefs.loadSystemPreferencesFromRepository(proxy);
        prefs.exportItem(this);
      }
      else if (item.getType().equals("Global MetaData")) {
        GlobalMetadata data = new GlobalMetadata();
        data.loadGlobalMetadataFromRepository(proxy);
        data.exportItem(this);
      }
      else if (item.getType().equals("Designer Parameters")) {
        DesignerParameters designer = new DesignerParameters(proxy);
        designer.exportItem(this);
      }
      else if (item.getType().equals("System Texts")) {
        SystemTexts systexts = proxy.getElementFactory().getSystemTexts();
        SystemTextsMigration.exportAllSystemTexts(this, systexts);
      }
      else if (item.getType().equals("Shared Text")) {
        SharedTexts sharedTexts = proxy.getElementFactory().getSharedTexts();
        SharedText st = sharedTexts.getText(item.getName());
        // When no shared text exists under the name, the node stays in the body with only its
        // attributes, and no error is raised.
        if(st != null){
          SharedTextMigration.exportSharedText(st, this);
        }
      }
      else if (item.getType().equals("Languages")) {
    	Language lang = LanguageRepository.getLanguage(proxy, item.getName());
    	LanguageMigration.exportItem(lang, this);
      }		
      else if (item.getName().equals("Web Services")) {
       	IntegrationService.exportWebServices(this, proxy);
      }

      // Rename node name to prevent later calls to getChild from returning the first child with the same transport type
      UFSObject.setName(TR_OBJECT_ELEMENT);
      UFSObject = null;
    }
  }


  /**
   * Method throws exception when unable to locate a transport item in XML
   */
  public void findItemInBody(TransportSelectionItem item) throws FormException {
    String type = item.getType();
    String name = item.getName();
    String project = item.getProject();

    // Searches only renamed transportObject children, in document order, and returns on the first
    // one whose type, ID and projectID all equal the item's; any later duplicates are never
    // reached.
    List trList = body.getChildren(TR_OBJECT_ELEMENT);
    for (int i = 0; i < trList.size(); i++) {
      Element el = (Element)trList.get(i);
      // currentElement is set to each candidate before the attribute tests, and it stays on the
      // matching element when the method returns; importSelections calls the type-specific
      // importer right after this.
      currentElement = el;
      // An item whose project is null never matches, because equals(null) is false; items built by
      // getTransportList always carry a project string.
      if (getValueOfAttribute(TR_OBJECT_ATTRIBUTE_TYPE).equals(type) &&
        getValueOfAttribute(TR_OBJECT_ATTRIBUTE_ID).equals(name) &&
        getValueOfAttribute(TR_OBJECT_ATTRIBUTE_PROJECT_ID).equals(project)) {
        return;
      }
    }
    // Inside importSelections this is handled like any importer failure: it is logged, then the
    // item is skipped or the import aborts, depending on ignoreAllErrors.
    throw new FormException("Unable to find item type=" + type + " id=" + name + " project=" + project + " in XML document");
  }

  public Element getBody() {
    return body;
  }


  /**
   * Get the designer parameters used for this import.
   * 
   * @return DesignerParameters
   */
  public DesignerParameters getDesinerParameters() {
    // Null until importSelections has run.
    return parms;
  }


  public String getDocumentType() {
    // The root's type attribute, which validate requires to be UFSTransport.
    return root.getAttribute(ROOT_ELEMENT_TYPE).getValue();
  }


  public String getExportedByUser() {
    // Text of the header child; on a fresh export skeleton it is empty until setHeader fills it.
    return exportedByUser.getText();
  }


  public String getExportedDate() {
    return exportedDate.getText();
  }

  public FieldGroup getFieldGroup(String fieldGroupID) {
    // Returns null for an id that addFieldGroup never stored.
    return (FieldGroup)formLevelFieldGroups.get(fieldGroupID);
  }

  public Element getHeader() {
    return header;
  }

  /**
   * Method returns list of all transport items contained within the transport file.
   * 
   * @param excludingSecurity   boolean indicating whether items of the Security project should be left out
   * @param global   boolean indicating that file is being processed in global directory
   * @param filePath   String containing path to file if global is true
   * @return Vector transport selection items
   */
  public Vector<TransportSelectionItem> getTransportList(boolean excludingSecurity, boolean global, String filePath) {
    Vector<TransportSelectionItem> selections = new Vector<TransportSelectionItem>();
    // Reads the list from the header's transportList, not from the body, so it shows what was
    // listed at export time. For each transportObject, type, ID and projectID are required, while
    // base, user and modified are optional.
    List trList = transportList.getChildren(TR_OBJECT_ELEMENT);
    for (Iterator e = trList.iterator(); e.hasNext(); ) {
      Element el = (Element)e.next();
      String elementType, elementName, elementProject, user, modified, base;
      Attribute attr = null;
      elementType = el.getAttribute(TR_OBJECT_ATTRIBUTE_TYPE).getValue();
      elementName = el.getAttribute(TR_OBJECT_ATTRIBUTE_ID).getValue();
      elementProject = el.getAttribute(TR_OBJECT_ATTRIBUTE_PROJECT_ID).getValue();
      attr = el.getAttribute(TR_OBJECT_ATTRIBUTE_BASE);
      base = null;
      if (attr != null) {
        base = attr.getValue();
      }
      Attribute userAttr = el.getAttribute(TR_OBJECT_ATTRIBUTE_USER);
      Attribute modifiedAttr = el.getAttribute(TR_OBJECT_ATTRIBUTE_MODIFIED);
      user = userAttr != null ? userAttr.getValue() : null;
      modified = modifiedAttr != null ? modifiedAttr.getValue() : null;

      // Security project items are dropped before any object is made, so neither they nor their
      // supporting items appear. Example: an entry with projectID Security is skipped when
      // excludingSecurity is true and listed when it is false.
      if (excludingSecurity && elementProject.equals("Security")) {
        continue;
      }
      
      TransportSelectionItem item = null;
      // If XML document was loaded from global directory, create global transport item
      if (global) {
        // Global items also record filePath, the path given for the global directory file.
        item = new GlobalTransportSelectionItem(elementType, elementName, elementProject, modified, user);
        ((GlobalTransportSelectionItem)item).setFilePath(filePath);
        selections.add(item);
      }
      else {
        item = new TransportSelectionItem(elementType, elementName, elementProject, modified, user);
        selections.add(item);
      }
      
      // Add supporting items
      List list = el.getChildren(TR_OBJECT_SUPPORTING_ITEM);
      Element e2;
      List supportingItems = new ArrayList(); 
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        e2 = (Element)it.next();
        String type = e2.getAttribute(TR_OBJECT_ATTRIBUTE_TYPE).getValue();
        String name = e2.getAttribute(TR_OBJECT_ATTRIBUTE_ID).getValue();
        String project = e2.getAttribute(TR_OBJECT_ATTRIBUTE_PROJECT_ID).getValue();
        supportingItems.add(new TransportSelectionItem(type, name, project));
      }
      item.setSupportingItems(supportingItems);
      
    }
    return selections;
  }
  

  public String getUFSRelease() {
    return UFSRelease.getText();
  }


  public String getUser() {
    return user;
  }

  /**
   * 
   * @return complete list of import post-processing activities required by transport files
   */
  public ArrayList importSelections(Vector selections, String user, DesignerParameters parms, boolean ignoreAllErrors, HashSet ignored) throws FormException {
    // Holds the post-processors for every imported workflow process; this is what the method
    // returns, and the caller must pass it to performPostTransportActivities.
    ArrayList postTransportActivities = new ArrayList();
    this.user = user;
    this.parms = parms;
    // Processes imported in this run, each mapped to its item; the map is used only after the
    // loop, to build post-processors.
    Map importedProcesses = new HashMap();
    
    SystemConfig config = SystemConfigInstance.getInstance();
    
    // Decides the importer for Presentation Templates and System Texts: older files go through
    // Template.importSheets and importSystemTextsV34.
    boolean sourceVersionPriorToV40 = false;
    String sourceVersion = getUFSRelease();
    // "3.4" sorts before "4.0" and "4.3.2" after it; a major number of two or more digits, such
    // as "10.0", is never pre-4.0. A missing or empty release is treated as 4.0 or later.
    if(!StringUtil.isStringNullOrEmpty(sourceVersion) && sourceVersion.compareTo("4.0") < 0
        && !sourceVersion.matches("\\d{2,}.*")) {
      sourceVersionPriorToV40 = true;
    }
    
    // Search selections for items which also appear as supporting elements.
    // If so, ensure selection is marked true to ensure it is imported.
    consolidateWorkflowImportSelections(selections);

    // Items are imported strictly in the Vector's order; the size is taken once, and the list is
    // not changed inside the loop.
    int size = selections.size();
    for (int i = 0; i < size; i++) {
      TransportSelectionItem item = (TransportSelectionItem)selections.get(i);
      if (item.isSelected()) {
        // Display message and don't continue to process transport item if there have
        // been errors.
        if (item.ignoreError()) {
          // Items carrying ignoreError are logged and skipped, including any that
          // consolidateWorkflowImportSelections has just reselected.
          Helper.logLine(log, item.getDescription() + " skipped because of previous error");
        }
        else {
          try {
            // Locates the item's body node first; a missing node throws FormException, which is
            // handled in the catch below like any other import failure.
            findItemInBody(item);
              
            if (item.getType().equals("Business Views")) {
              MigrationHelper.importItem(new BusinessViewMigration(), this, item, new BusinessView(item.getName()), proxy);
            	
            }

            else if (item.getType().equals("Custom resources") || config.hasResource(item.getType())){

              // Custom resources and any configured resource type import as a CustomSource, and
              // the factory's cache entry for it is cleared after the import.
              CustomSource cs = new CustomSource(item.getName());
              MigrationHelper.importItem(new CustomSourceMigration(), this, item, cs, proxy);
              proxy.getElementFactory().clearCache(cs.makeEntity());
          
            }
            
            else if (item.getType().equals("Database Connections")) {

              MigrationHelper.importItem(new DatabaseMigration(), this, item, new Database(item.getName()), proxy);
            }
            
            else if (item.getType().equals("Databases")) {
            	
            	// Both Database Connections and Databases import as a Database; the export side
            	// writes only Database Connections.
            	MigrationHelper.importItem(new DatabaseMigration(), this, item, new Database(item.getName()), proxy);
            }
            
            else if (item.getType().equals("Database resources")) {

              DBSource db = new DBSource(item.getName());
              MigrationHelper.importItem(new DBSourceMigration(), this, item, db, proxy);
              
            }
            else if (item.getType().equals("Dynamic Lists")) {
              
            	MigrationHelper.importItem(new DynamicListMigration(), this, item, new DynamicList(item.getName()), proxy);
            }
            else if (item.getType().equals("Email resources")) {
              
              EmailSource email = new EmailSource(item.getName());
              MigrationHelper.importItem(new EmailMigration(), this, item, email, proxy);
              
              }
            else if (item.getType().equals("Messages")) {
                  
                  MessageMigration.importMessagesForProject(this, item, proxy);
                  
                  }
                    
            else if (item.getType().equals("MQ resources")) {                  
            	
            	MQSource mq = new MQSource(item.getName());
            	MigrationHelper.importItem(new MQSourceMigration(), this, item, mq, proxy);
                  
            }
            else if (item.getType().equals("Printing resources")) {
              
              PrintSource ps = new PrintSource(item.getName());
              MigrationHelper.importItem(new CustomSourceMigration(), this, item, ps, proxy);
              
              }                  
            else if (item.getType().equals("Scripts")) {
            	
            	MigrationHelper.importItem(new ActionScriptMigration(), this, item, new ActionScript(item.getName(), item.getProject()), proxy);

            }
      
            else if (item.getType().equals("Client Scripts")) {
            	
            	MigrationHelper.importItem(new ClientScriptMigration(), this, item, new ClientScript(item.getName()), proxy);

            }
               
            else if (item.getType().equals("Stored procedure resources")) {
            	
            	StoredProcedureSource sp = new StoredProcedureSource(item.getName());
            	MigrationHelper.importItem(new StoredProcedureMigration(), this, item, sp, proxy);
            	
            }
            
            else if (item.getType().equals("Forms") ||
              item.getType().equals("Services") ||
              item.getType().equals("System Services")) {
              Form form = new Form(item.getName(), item.getProject());
              form.setEbaseVersion(null);
              form.importItem(this, proxy, item);
            }
            else if (item.getType().equals("Components")) {
              StandaloneUFSComponent comp = new StandaloneUFSComponent(item.getName());
              comp.setEbaseVersion(null);
              comp.importItem(this, proxy, item);
            }
            else if (item.getType().equals("Static Lists")) {
              new StaticList(item.getName()).importItem(this, proxy, item);
            }
            else if (item.getType().equals("Presentation Templates")) {
              // Files from releases before 4.0 take the older sheet importer in place of the
              // template migration.
              if (sourceVersionPriorToV40) {
                Template.importSheets(this, proxy, item.getName(), item);
              } 
              else {
                MigrationHelper.importItem(new PresentationTemplateMigration(), this, item, new PresentationTemplate(item.getName()), proxy);
              }
            }
            else if (item.getType().equals("Style Sheets")) {

              MigrationHelper.importItem(new StyleSheetMigration(), this, item, new StyleSheet(item.getName()), proxy);

            } 
            else if (item.getType().equalsIgnoreCase("Print Master Pages")) {
              // Only this type test ignores case, so an entry typed print master pages still
              // imports here.
              new MasterPage(item.getName()).importItem(this, proxy);
            } 
            else if (item.getType().equals("Sequences")) {
              // Imports every sequence in the file section, whatever the item's name.
              Sequence.importSequences(this, proxy);
            }
            else if (item.getType().equals("Users")) {
              com.evvalio.ufs.security.SecurityManager secMgr = com.evvalio.ufs.security.SecurityManager.Instance();
              // Users and Groups import only when this system's own user manager is active, and
              // Roles only when its own authorisation manager is; otherwise the branch does
              // nothing, and the item is still logged as imported successfully.
              if (secMgr.isEbaseUserManager()) {
                new User().importItem(this, proxy, item);
              }
            }
            else if (item.getType().equals("Groups")) {
              com.evvalio.ufs.security.SecurityManager secMgr = com.evvalio.ufs.security.SecurityManager.Instance();
              if (secMgr.isEbaseUserManager()) {
                Group group = new Group();
                // The group is filled from the XML and then saved through the maintainer's
                // updateGroup; roles follow the same two steps with updateRole.
                group.importItem(this, proxy, item);
                UserAndGroupMaintainer um = secMgr.getUserAndGroupMaintainer();
                um.updateGroup(group);
            }
            }
            else if (item.getType().equals("Roles")) {
              com.evvalio.ufs.security.SecurityManager secMgr = com.evvalio.ufs.security.SecurityManager.Instance();
              if (secMgr.isEbaseAuthorisationManager()) {
                SecurityRole role = new SecurityRole();
                role.importItem(this, proxy, item);
                AuthorisationMaintainer am = secMgr.getAuthorisationMaintainer();
                am.updateRole(role);
              }
            }
            else if (item.getType().equals("Encryption")) {
              UFSSecurityData sd = new UFSSecurityData();
              sd.importItem(this, proxy, item);
            }
            else if (item.getType().equals("Functions")) {
              UserFunction function = new UserFunction();
              function.importItem(this, proxy, item);
            }
            else if (item.getType().equals("System Preferences")) {
              SystemPreferences prefs = new SystemPreferences();
              prefs.importItem(this, proxy, item);
            }
            else if (item.getType().equals("Global MetaData")) {
              new GlobalMetadata().importItem(this, proxy, item);
            }
            else if (item.getType().equals("Designer Parameters")) {
              new DesignerParameters().importItem(this, proxy, item);
            }
            else if (item.getType().equals("System Texts")) {
              SystemTexts systemTexts = proxy.getElementFactory().getSystemTexts();
              // After import, the inner map is written through SystemTextsLoader and the cache
              // entry is cleared, in that order.
              if (sourceVersionPriorToV40) {
            	  SystemTextsMigration.importSystemTextsV34(this, proxy, item, systemTexts);
              } 
              else {
            	  SystemTextsMigration.importSystemTexts(this, proxy, item, systemTexts);
              }
              new SystemTextsLoader().updateTexts(systemTexts.getInnerMap(), proxy);
              proxy.getElementFactory().clearCache(systemTexts.makeEntity());
            }
            else if (item.getType().equals("Shared Text")) {
            	SharedText sharedText = SharedTextMigration.importSharedText(this, proxy, item);
              // The imported text is stored through SharedTextsLoader, and then the shared texts
              // cache entry is cleared.
              new SharedTextsLoader().updateText(sharedText, proxy);
              proxy.getElementFactory().clearCache(SharedTexts._makeEntity());
            }
            else if (item.getType().equals("Processes")) {
              DesignerWorkflowProcess process = null;
              try {
                // First tries to import into the existing process loaded by name; if that throws
                // PersistenceException, the import starts again on a new process object built with
                // the true flag.
                process = new DesignerWorkflowProcess(item.getName(), proxy);
                process.importItem(this, item, proxy);
              }
              catch (PersistenceException e) { // fall back to importing into a new process
                process = new DesignerWorkflowProcess(item.getName(), true);
                process.importItem(this, item, proxy);
              }
              // Whichever process instance succeeded is recorded, along with its item.
              importedProcesses.put(process, item);
            }
            else if (item.getType().equals("Interactive Activities") ||
                     item.getType().equals("System Activities"))
            {
	          Activity activity = null;
	          try {
                // Same fallback as for processes: an existing activity is tried first, and a new
                // one is used after a PersistenceException.
                activity = new Activity(item.getName(), proxy);
                activity.importItem(this, proxy, item);
              }
              catch (PersistenceException e) { // fall back to importing into a new activity
                activity = new Activity(item.getName());
                activity.importItem(this, proxy, item);
              }
            }
            else if (item.getType().equals("Languages")) {
          	
            	Language lang = new Language();
            	// A new Language is filled from the XML and then stored through modifyLanguage.
            	LanguageMigration.importItem(lang, this);
          	  
            	LanguageRepository.modifyLanguage(proxy, lang);
            	
            }
            else if (item.getName().equals("Web Services")) {
            	IntegrationService.importWebServices(this, proxy);
            }
            // Reached for every item that did not throw, including one whose type matched no
            // branch.
            logItemImportedSuccessfully(item);
          }
          catch (FormException fe) {
            Helper.logLine(log, "*** Error importing " + item.getDescription() + " - " + fe.getMessage());
            // Duplicate UID and component errors abort the whole import
            if (fe instanceof DuplicateUIDException ||
                fe instanceof ComponentVersionException ||
                fe instanceof MissingComponentException) {
              // These are rethrown unchanged right after logging, so ignoreAllErrors does not
              // apply to them and no stack trace is printed.
              throw fe;
            }
            fe.printStackTrace();
            if (!ignoreAllErrors) {
              // When this is thrown, the method returns no post-processors, even for processes
              // imported earlier in the loop.
              throw new TransportSelectionItemException("Error processing Import on Item : " + item.getName() + "\n\n" + fe.getMessage(), item);
            }
            else {
              Helper.logLine(log, "*** Error ignored as user requested ignore all errors ");
              // Ignored items are collected in the set the caller passed in.
              ignored.add(item);
            }
          }
          catch (Exception exception) {
            exception.printStackTrace();
            Helper.logLine(log, "*** Unexpected error: " + exception.getMessage());
            // Any exception other than FormException always aborts, whatever ignoreAllErrors says.
            throw new FormException("Error importing element : " + item.getName() + ", of type " + item.getType() + ", in project " + item.getProject() + "\n\nError message :" + exception.getMessage());
          }
        }
      }
    }
    // For each imported process, a version resolver is added before a task resolver, and
    // performPostTransportActivities runs them in list order; the order between different
    // processes follows HashMap iteration and is not fixed.
    for (Iterator iterator = importedProcesses.keySet().iterator(); iterator.hasNext();) {
		  DesignerWorkflowProcess process = (DesignerWorkflowProcess) iterator.next();
		  WorkflowProcessVersionResolver res = new WorkflowProcessVersionResolver(process);
	      postTransportActivities.add(res);
		  WorkflowProcessTaskResolver res2 = new WorkflowProcessTaskResolver(process);
		  postTransportActivities.add(res2);
	}
    return postTransportActivities;
  }


  /**
   * Method logs a message stating the given transport item was sucessfully imported.
   * 
   * @param item the transport item that was imported
   */
  private void logItemImportedSuccessfully(TransportSelectionItem item) {
    // Example: an item's description followed by " imported successfully", then ", " and the
    // last-modified description when that is non-empty.
    String msg = item.getDescription() + " imported successfully";
    String lastModifiedMessage = item.getLastModifiedDescription();
    if (StringUtil.isStringNullOrEmpty(lastModifiedMessage)) {
      Helper.logLine(log, msg);
    }
    else {
      Helper.logLine(log, msg + ", " + lastModifiedMessage);
    }
  }

  public void log(String message) {
    // Writes one line to the shared log buffer through Helper.logLine.
    Helper.logLine(log, message);
  }

  public void setLog(StringBuffer s) {
    // Lines logged after this call go to the new buffer; earlier lines stay in the old one.
    log = s;
  }


  /**
   * Method performs any updates required after transport list has been imported.
   * 
   * @param postTransportActivities a List of PostProcessors
   */
  public static void performPostTransportActivities(List postTransportActivities) throws FormException {
    // Static, so it needs no processor instance. Each element must be a PostProcessor, and the
    // first execute that throws stops the rest.
    for (Iterator iterator = postTransportActivities.iterator(); iterator.hasNext();) {
      PostProcessor pp = (PostProcessor)iterator.next();
      pp.execute();
    }
  }

  public boolean isFieldGroupsAtFormLevel() {
    return fieldGroupsAtFormLevel;
  }

  protected void loadBody() {
    // The body is looked up only if it is not already set.
    if (body == null) {
      body = doc.getRootElement().getChild(BODY_ELEMENT);
    }
  }


  protected void loadHeader() {
    // Load header element if first time
    if (header == null) {
      header = doc.getRootElement().getChild(HEADER_ELEMENT);
    }
    // No header: validate reports it
    if (header == null) {
      return;
    }
    // Get header elements and load
    UFSRelease = header.getChild(HEADER_UFSRELEASE_ELEMENT);
    exportedByUser = header.getChild(HEADER_EXPORTEDBY_ELEMENT);
    exportedDate = header.getChild(HEADER_EXPORTDATE_ELEMENT);
    transportList = header.getChild(HEADER_TRLIST_ELEMENT);
  }


  /**
   * Loads the root element of the XML document if not already loaded.
   */
  protected void loadRoot() {
    if (root == null) {
      // On import the root comes from the parsed doc; on export it was already built by the
      // constructor.
      root = doc.getRootElement();
    }
  }

  public void setExportedByUser(String user) {
    // Needs the header children to be loaded or built first; a null exportedByUser throws
    // NullPointerException.
    exportedByUser.setText(user);
  }


  public void setExportedDate() {
    // The stored text is DateFormat.getTodaysDate, a space, and then DesignerHelper.getTime.
    exportedDate.setText(DateFormat.getTodaysDate() + " " + DesignerHelper.getTime());
  }

  public void setFieldGroupsAtFormLevel() {
    fieldGroupsAtFormLevel = true;
  }

  private void setHeader(String user, HashSet selections) throws FormException {
    // Fills the header in the fixed order release, user, date, transport list.
    setUFSRelease();
    setExportedByUser(user);
    setExportedDate();
    setTransportList(selections);
  }
  
  private void setHeader(String user, TransportSelectionItem item) throws FormException {
    setUFSRelease();
    setExportedByUser(user);
    setExportedDate();
    // The single-item header lists the item without the isSelected and ignoreError filter that
    // setTransportList applies.
    addItemToNode(transportList, TR_OBJECT_ELEMENT, item);
  }

  /**
   * Set the export list for this TransportProcessor.
   *
   * @param selections the items to be added to export list.
   */
  public void setTransportList(HashSet selections) {
    // Lists only selected items without ignoreError, in HashSet iteration order.
    Iterator e = selections.iterator();
    while (e.hasNext()) {
      TransportSelectionItem item = (TransportSelectionItem)e.next();
      if (item.isSelected() && !item.ignoreError()) {
        addItemToNode(transportList, TR_OBJECT_ELEMENT, item);
      }
    }
  }

  public void setUFSRelease() {
    // Writes the fixed release text 4.3.2; on import, importSelections compares this header text
    // with 4.0 to choose the older importers.
    UFSRelease.setText("4.3.2");
  }

  public void setUFSRelease(Element newUFSRelease) {
    // Replaces only the cached reference; the new element is not attached to the header, so
    // getUFSRelease reads it while the document keeps the old element.
    UFSRelease = newUFSRelease;
  }


  /**
   * Checks in order: root name document, type UFSTransport, header present, body present; the
   * first failure is thrown as UFSXMLException.
   */
  private void validate() throws UFSXMLException {
    // Check that root Element is TransportProcessor version of document
    loadRoot();
    if (!root.getName().equals(ROOT_ELEMENT)) {
      throw new UFSXMLException("Invalid Root Element " + root.getName());
    }

    if (!getDocumentType().equals(DOCUMENT_TYPE)) {
      throw new UFSXMLException("Invalid Document type " + getDocumentType());
    }

    loadHeader();
    if (header == null) {
      throw new UFSXMLException("No header Element found in XML");
    }
    loadBody();
    if (body == null) {
      throw new UFSXMLException("No body Element found in XML");
    }
  }

  /**
   * Method throws exception to indicate which element in current selection is invalid
   */
  public void checktSelectionsAreValid(HashSet selections) throws FormException {
    // Stops at the first invalid item by exception; with HashSet ordering, which item is reported
    // when several are invalid is not fixed.
    Iterator e = selections.iterator();
    while (e.hasNext()) {
      TransportSelectionItem item = null;
      item = (TransportSelectionItem)e.next();
      checkSelectionIsValid(item);
    }
  }
  
  /**
   * Method throws exception to indicate which element in current selection is invalid
   */
  protected boolean checkSelectionIsValid(TransportSelectionItem item) throws FormException {
    // Returns true or throws; it never returns false. Only the types with a branch below are
    // checked through isValid, and any other type, such as Components, Processes or Users, passes.
    boolean isValid = true;
    String selectedType = null;
    String selectedName = null;
    String message = null;
    if (item.isSelected() && !item.ignoreError()) {
      // Name used in the message: the type with its last character cut, so Dynamic Lists becomes
      // Dynamic List, giving for example "Dynamic List Countries is incomplete. Export aborted."
      selectedType = item.getType().substring(0, item.getType().length() - 1);
      selectedName = item.getName();
      if (item.getType().equals("Business Views")) {
    	  
        if (!proxy.getElementFactory().getBusinessView(item.getName()).isValid()) {
          isValid = false;
        }
            	
      }
      else if (item.getType().equals("Custom resources")) {
        // No validation required.
      }
      else if (item.getType().equals("Database Connections")) {
        if (!proxy.getElementFactory().getDatabase(item.getName()).isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Database resources")) {
        if (!proxy.getElementFactory().getDBSource(item.getName()).isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Dynamic Lists")) {
        if (!proxy.getElementFactory().getDynamicList(item.getName()).isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Email resources")) {
        if (!proxy.getElementFactory().getEmailSource(item.getName()).isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Forms") ||
               item.getType().equals("Services") ||
               item.getType().equals("System Services")) {
        Form form = null;
        if (item.getType().equals("Forms")) {
          form = proxy.getElementFactory().getForm(item.getName());
        }
        else if (item.getType().equals("Services")) {
          form = proxy.getElementFactory().getIntegrationService(item.getName());
        }
        else {
          form = proxy.getElementFactory().getSystemService(item.getName());
        }
        if (!form.isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Messages")) {
        // No validation required.
      }
      else if (item.getType().equals("MQ resources")) {
        if (!proxy.getElementFactory().getMQSource(item.getName()).isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Printing resources")) {
        if (!proxy.getElementFactory().getPrintSource(item.getName()).isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Scripts")) {
    	ProjectEntity projent = new ProjectEntity(item.getName() ,"ET_SCRIPT", item.getProject());
        ActionScript actionScript = (ActionScript)proxy.getElementFactory().getEntity(projent);
        if (!actionScript.isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Static Lists")) {
        if (!proxy.getElementFactory().getStaticList(item.getName()).isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Stored procedure resources")) {
        if (!proxy.getElementFactory().getStoredProcedureSource(item.getName()).isValid()) {
          isValid = false;
        }
      }
      else if (item.getType().equals("Presentation Templates")) {
        // No validation required.
      }
      else if (item.getType().equals("Print Master Pages")) {
        // No validation required.
      }
      else if (item.getType().equals("Sequences")) {
        // No validation required.
      }
    }
    if (!isValid) {
      if (message == null) {
        message = selectedType+" " + selectedName+" is incomplete. Export aborted.";
      }
      // Carries the item, so the caller can show which selection is incomplete.
      throw new TransportSelectionItemException(message, item);   
    }
    return isValid;
  }

  /**
   * Method searches list of selections to check for workflow process items 
   * with supporting workflow activities.  If an activity appears in list
   * of supporting items and also in the selections, this implies it is wanted 
   * in transport file and should be marked as selected.
   */
  private void consolidateWorkflowImportSelections(Vector selections) {
    // Collects type-name-project keys of supporting items, for example Interactive
    // Activities-Approve-Workflow, to match against the selections.
    List supportingSelections = new ArrayList();
    
    // Create list of unique elements
    Iterator iterator = selections.iterator();
    while (iterator.hasNext()) {
      TransportSelectionItem item = (TransportSelectionItem)iterator.next();
      // Only selected items contribute, so an unselected process does not pull in its activities.
      if (item.isSelected()) {
        List supportingItems = item.getSupportingItems();
        if ((supportingItems != null) && (supportingItems.size() > 0)) {        
          for (Iterator it = supportingItems.iterator(); it.hasNext();) {
            TransportSelectionItem it2 = (TransportSelectionItem) it.next();
            String uniqueId = it2.getType()+"-"+it2.getName()+"-"+it2.getProject();
            supportingSelections.add(uniqueId);
          }
        }
      }
    }

    // The second pass only sets selected on items already in the list, never clears it; a
    // supporting item missing from the selections is not added.
    if (supportingSelections.size() > 0) {
      // update selected status for required elements
      iterator = selections.iterator();
      while (iterator.hasNext()) {
        TransportSelectionItem item = (TransportSelectionItem)iterator.next();
        String uniqueId = item.getType()+"-"+item.getName()+"-"+item.getProject();
        if (supportingSelections.contains(uniqueId)) {
          item.setSelected(true);
        }
      }
    }
  }
  
  /**
   * Base of the deferred steps run by performPostTransportActivities; the constructor argument is
   * ignored here, and each subclass keeps its own cast copy. As inner classes, they use the
   * enclosing processor's proxy when they execute.
   */
  private abstract class PostProcessor {

    public PostProcessor(Object obj) {

    }

    public abstract void execute() throws FormException;
  }

  /**
   * Runs resolveBoundVersions on one imported process; importSelections adds it ahead of the task
   * resolver for the same process.
   */
  private class WorkflowProcessVersionResolver extends PostProcessor {
    private DesignerWorkflowProcess process;

    public WorkflowProcessVersionResolver(Object obj) {
      super(obj);
      // The cast throws ClassCastException for anything but a DesignerWorkflowProcess;
      // importSelections passes only the processes it imported.
      process = (DesignerWorkflowProcess) obj;
    }

    public void execute() throws FormException {
      process.resolveBoundVersions(proxy);
    }
  }

  /**
   * Runs resolveTaskInteractiveState on one imported process, after that process's version
   * resolver in the list.
   */
  private class WorkflowProcessTaskResolver extends PostProcessor{
    private DesignerWorkflowProcess process;

    public WorkflowProcessTaskResolver(Object obj) {
      super(obj);
      process = (DesignerWorkflowProcess) obj;
    }

    public void execute() throws FormException {
      process.resolveTaskInteractiveState(proxy);
    }
  }
}
