/*
 * Models one form definition, which may be an interactive form, an integration service or a system
 * service, and holds its events, print forms, client scripts, style sheets, legacy text ids, text
 * references and presentation properties. The formType field drives the form's behaviour: it picks
 * the designer entity, which events are available, how new event ids are prefixed and which UI
 * frames are shown. Most presentation flags live in the inherited property store. The plain fields
 * hold the events, print forms and text references. clone() rebuilds print forms, workflow, text
 * references and component holders so that each one belongs to the copy. The ...ForFPL helpers
 * turn a component-prefixed name into the runtime name by checking whether the prefixed form
 * exists in this form.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.printing.action.AddPrintFormsHolder;
import com.evvalio.ufs.designer.client.printing.action.DeletePrintFormsHolder;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDisplayable;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.migration.FormMigration;
import com.evvalio.ufs.kernel.migration.StandaloneUFSComponentMigration;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.PresentationTemplateStyleSheet;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.PropertySettingsManager;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.validation.Event;
import com.evvalio.ufs.xi.SystemService;
import com.evvalio.ufs.xi.SystemServices;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 *  A form: an interactive form, an integration service or a system service.
 *  It holds the form's events, texts, print forms, client scripts, style sheets and presentation properties.
 *   <em>
 *     Technical Note: <br>
 *     isForm(char), isService(char), isIntegration(char), getEventContainerTxt(char) and getNewEventId(char)
 *     are referenced by the event type annotations.
 *   </em>
 */
public class Form extends StandaloneUFSComponent implements TextProvider, TextContainer {

  /** The form's unique identifier. */
  protected int formUID;

  /**
   * Holds one of the FORM_TYPE_* constants. As an int field it starts at 0, so a form whose type
   * is never set counts as FORM_TYPE_INTERACTIVE.
   */
  protected int formType;

  // event types
  /** Before Form event. */
  @EventType(
    property = "beforeFormEventId",
    description = "Before Form",
    containerTxt = "#getEventContainerTxt", newId = "#getNewEventId",
    isAvailable = "#isForm",
    pref = "true")
  public final static char EVENT_TYPE_BEFORE = 'B';
  /** After Form event. */
  @EventType(
    property = "afterFormEventId",
    description = "After Form",
    containerTxt = "#getEventContainerTxt", newId = "#getNewEventId",
    isAvailable = "#isForm")
  public final static char EVENT_TYPE_AFTER = 'A';
  /** Integration event. */
  @EventType(
    property = "integrationEventId",
    description = "Integration",
    containerTxt = "#getEventContainerTxt", newId = "#getNewEventId",
    isAvailable = "#isIntegration",
    pref = "true")
  public final static char EVENT_TYPE_INTEGRATION = 'I';
  /** System Service event. */
  @EventType(
    property = "integrationEventId",
    description = "System Service",
    containerTxt = "#getEventContainerTxt", newId = "#getNewEventId",
    isAvailable = "#isService",
    pref = "true")
  public final static char EVENT_TYPE_SERVICE = 'I';
  /** On Error event. */
  @EventType(
    property = "onErrorEventId",
    description = "On Error",
    containerTxt = "#getEventContainerTxt", newId = "#getNewEventId")
  public final static char EVENT_TYPE_ON_ERROR = 'E';
  /** Browser Back Button event. */
  @EventType(
    property = "backButtonEventId",
    description = "Browser Back Button",
    containerTxt = "#getEventContainerTxt", newId = "#getNewEventId",
    isAvailable = "#isForm")
  public final static char EVENT_TYPE_BACK_BUTTON = 'K';

  protected String beforeFormEventId;
  protected String afterFormEventId;
  protected String integrationEventId;
  protected String onErrorEventId;
  protected String backButtonEventId;

  /**
   * Legacy text ids; zero means no text.
   * Form description text.
   */
  public int formDescriptionTextId = 0;
  /** Final page description text. */
  public int finalPageDescriptionTextId = 0;
  /** Final page textual information */
  public int finalPageInformationTextId = 0;
  /** Final page URL text */
  public int finalPageUrlTextId = 0;
  /** Commit button text. */
  public int commitTextId = 0;
  /** Save button text. */
  public int saveTextId = 0;
  /** Restore button text. */
  public int restoreTextId = 0;
  /** Save text instructions. */
  public int saveInfoTextId = 0;
  /** Restore text instructions. */
  public int restoreInfoTextId = 0;
  /** The HTML title texts. */
  public int titleTextId = 0;

  /** Whether the form is secure. */
  protected boolean secure = false;
  /** URL to redirect to at the end of the form */
  protected String finalPageUrl;
  /** Flag to indicate whether to display the commit button as an image. */
  protected boolean commitAsImage = false;
  /** Flag to enable save and restore. */
  protected boolean saveRestore = false;
  /** Flag to determine whether user must provide a password to restore data state. */
  protected boolean saveRestorePassword = false;
  /** Save state lifetime value. */
  protected int saveRestoreLifeTime = 604800;
  /** Flag to show the save and restore buttons as images. */
  protected boolean saveRestoreAsImage = false;

  /** Whether the form is transactional. */
  protected boolean transactional;
  /** Use optimistic locking for saves to database */
  protected boolean optimisticLocking;
  /** Text added to the HTML head. */
  protected String htmlHeaderAddition;
  /** Library image file name. */
  protected String libraryImageFilename;
  /**
   * Name of the default print form, used as a key into printFormsByName. addPrintForm sets it when
   * the first print form goes into an empty map, and the print form holders or removePrintForm can
   * replace it later.
   */
  protected String defaultPrintFormName;
  /**
   * The scope of the HTML form around the fields on the page.
   */
  protected String htmlFormPosition;

  /**
   * Stored and returned as is. Nothing in this class reads its value.
   */
  protected String securityAuthorisation;
  /**
   * Controls support for the browser back and forward buttons.
   */
  protected String backButtonSupport;
  /**
   * Stores the time that this form was last modified on the file system.
   */
  private long lastModified;
  // Form Workflow
  /** Form process workflow configuration definition. */
  protected FormWorkflow formWorkflow;
  // Client Scripts
  /** Store for the form's client scripts. */
  private ArrayList<ClientScript> clientScripts = new ArrayList<ClientScript>();
  // Style Sheets
  /** Store for the form's style sheets. */
  private ArrayList<StyleSheet> styleSheets = new ArrayList<StyleSheet>();

  /**
   * Print forms keyed by their own name. A TreeMap keeps them sorted by name, and putting a form
   * under an existing name replaces the earlier one.
   */
  protected TreeMap<String, PrintForm> printFormsByName;

  /**
   * JSP content for the four regions around the form panel. addDefaultPropertiesPreV40 checks
   * whether any of them is set to decide on USE_TEMPLATE_JSPS.
   */
  protected String jspLeft;
  protected String jspTop;
  protected String jspRight;
  protected String jspBottom;
  // TextRefs
  private TextReference formHeaderTextReference;
  /**
   * Text references for the form's own elements. createNewTexts fills all ten, getTextReference
   * and changeTextReference reach them through the TEXTIDREF_* codes, and clone,
   * buildUsedTextIdList and deleteOwnedElementTexts each walk all ten.
   */
  private TextReference htmlTitleTextReference;
  private TextReference finishButtonTextReference;
  private TextReference saveButtonTextReference;
  private TextReference saveInfoTextReference;
  private TextReference restoreButtonTextReference;
  private TextReference restoreInfoTextReference;
  private TextReference finalPageHeaderTextReference;
  private TextReference finalPageInfoTextReference;
  private TextReference finalPageReturnUrlTextReference;

  /**
   * Width settings for the JSP side regions and the form panel. addDefaultPropertiesPreV40 checks
   * whether any of them is set to decide on USE_TEMPLATE_WIDTHS.
   */
  private String jspLeftWidth;
  private String jspRightWidth;
  private String formPanelWidth;

  /**
   * Values of formType. isIntegrationForm(int) treats both 1 and 2 as integration forms, while
   * isSystemService matches only 2.
   */
  public static final int FORM_TYPE_INTERACTIVE = 0;
  public static final int FORM_TYPE_INTEGRATION = 1;
  public static final int FORM_TYPE_SYSTEMSERVICE = 2;

  /**
   * Prefix that getTopic puts in front of the form id.
   */
  protected static final String FORM_TOPIC_PREFIX = "FORM:";

  /**
   * Values of htmlFormPosition. With "G" the form is global, with "L" it is not, and with "N" or
   * null the form engine's setting decides (see isGlobalHtmlForm).
   */
  public static final String HTML_FORM_GLOBAL = "G";
  public static final String HTML_FORM_LOCAL = "L";
  public static final String HTML_FORM_NOT_SPECIFIED = "N";

  /**
   * Values of backButtonSupport. With "Y" back is supported, with "N" it is not, and with "S" or
   * null the system properties decide (see isBrowserBackButtonSupported).
   */
  public static final String BACK_BUTTON_SUPPORTED = "Y";
  public static final String BACK_BUTTON_NOT_SUPPORTED = "N";
  public static final String BACK_BUTTON_SYSTEM = "S";

  // property names
  public static final String USELEGACYHEADERPANEL = "USELEGACYHEADERPANEL";
  /**
   * Keys into the inherited property store. The property accessors further down read and write
   * these keys instead of plain fields.
   */
  public static final String SHOWTOPNAVBUTTONS = "SHOWTOPNAVBUTTONS";
  public static final String FORMTITLECLASS = "FORMTITLECLASS";
  public static final String FORMTITLESTYLE = "FORMTITLESTYLE";
  public static final String OUTPUTDOCTYPE = "OUTPUTDOCTYPE";
  public static final String FINALPAGECLASS = "FINALPAGECLASS";
  public static final String FINALPAGESTYLE = "FINALPAGESTYLE";
  public static final String FINALPAGECONTENTSCLASS = "FINALPAGEONTENTSCLASS";
  public static final String FINALPAGECONTENTSSTYLE = "FINALPAGEONTENTSSTYLE";
  public static final String FINALPAGETABLECLASS = "FINALPAGETABLECLASS";
  public static final String FINALPAGETABLESTYLE = "FINALPAGETABLESTYLE";
  public static final String FINALPAGEHEADERCLASS = "FINALPAGEHEADERCLASS";
  public static final String FINALPAGEHEADERSTYLE = "FINALPAGEHEADERSTYLE";
  public static final String FINALPAGEINFOCLASS = "FINALPAGEINFOCLASS";
  public static final String FINALPAGEINFOSTYLE = "FINALPAGEINFOSTYLE";
  public static final String FINALPAGEMSGCLASS = "FINALPAGEMSGCLASS";
  public static final String FINALPAGEMSGSTYLE = "FINALPAGEMSGSTYLE";
  public static final String FINALPAGERETURNBUTTONCLASS = "FINALPAGERETURNBUTTONCLASS";
  public static final String FINALPAGERETURNBUTTONSTYLE = "FINALPAGERETURNBUTTONSTYLE";
  public static final String USESYSTEMOUTPUTDOCTYPE = "USESYSTEMOUTPUTDOCTYPE";
  public static final String NEXTPAGEIMAGE = "NEXTPAGEIMAGE";
  public static final String PREVPAGEIMAGE = "PREVPAGEIMAGE";
  public static final String FINISHIMAGE = "FINISHIMAGE";
  public static final String SKIPEMPTYPAGES = "SKIPEMPTYPAGES";
  public static final String USE_TEMPLATE_JSPS = "USE_TEMPLATE_JSPS";
  public static final String USE_TEMPLATE_WIDTHS = "USE_TEMPLATE_WIDTHS";
  public static final String USE_JSPS = "USEJSPS";
  public static final String STANDARDFOCUSSTYLE = "STANDARDFOCUSSTYLE";
  public static final String ERRORFOCUSSTYLE = "ERRORFOCUSSTYLE";

  // output doc types
  public static final int HTML4_TRANSITIONAL = 0;
  /**
   * Output document type codes. getOutputDocTypeCode(String) builds codes 0 to 3 by adding 2 for
   * XHTML and 1 for strict, so this order must be kept. HTML5 is checked separately.
   */
  public static final int HTML4_STRICT = 1;
  public static final int XHTML1_TRANSITIONAL = 2;
  public static final int XHTML1_STRICT = 3;
  public static final int HTML5 = 4;

  // texts attached to the owner
  public static final int TEXTIDREF_FORM_HEADER = 1;
  /**
   * Codes that getTextReference and changeTextReference use to pick one of the ten text reference
   * fields. Any other value matches no field.
   */
  public static final int TEXTIDREF_HTML_TITLE = 2;
  public static final int TEXTIDREF_FINISH_BUTTON = 3;
  public static final int TEXTIDREF_SAVE_BUTTON = 4;
  public static final int TEXTIDREF_RESTORE_BUTTON = 5;
  public static final int TEXTIDREF_SAVE_INFO = 6;
  public static final int TEXTIDREF_RESTORE_INFO = 7;
  public static final int TEXTIDREF_FINAL_PAGE_HEADER = 8;
  public static final int TEXTIDREF_FINAL_PAGE_INFO = 9;
  public static final int TEXTIDREF_FINAL_PAGE_RETURN_URL = 10;

  /**
   * Form instance initialising constructor, sets the default flags and the field, page and print form maps.
   * @param formIdIn
   * @param projectIdIn
   */
  public Form(String formIdIn, String projectIdIn) {
    // The base class takes the id. The project id goes through this class's override, which stores
    // it directly.
    super(formIdIn);
    setProjectId(projectIdIn);
    // These repeat the field defaults. transactional is the exception: it becomes true here, while
    // the field on its own would default to false.
    this.commitAsImage = false;
    this.saveRestore = false;
    this.saveRestorePassword = false;
    this.saveRestoreLifeTime = 604800;
    this.saveRestoreAsImage = false;
    this.transactional = true;
    this.optimisticLocking = false;
    // The field and page maps are inherited. Lookups by name in the ...ForFPL helpers use
    // fieldsByName and pagesByName. Being Hashtables, they reject null keys and values.
    this.fields = new Hashtable<>();
    this.fieldsByName = new Hashtable<>();
    this.pages = new Hashtable<>();
    this.pagesByName = new Hashtable<>();
    this.printFormsByName = new TreeMap<String, PrintForm>();
  }

  @Override
  protected StandaloneUFSComponentMigration getMigration() {
    // A new FormMigration is returned on each call.
    return new FormMigration();
  }

  @Override
  public Entity getEntity() {
    // Delegates to the static overload with this form's id and type.
    return getEntity(getId(), formType);
  }

  /**
   * System services are checked first because isIntegrationForm(int) is also true for system
   * services. If the checks were swapped, a system service would get an integration service
   * entity. Any type that is neither becomes a plain form entity.
   */
  public static Entity getEntity(String formId, int formType) {
    if (isSystemService(formType)) {
      return makeSystemServiceEntity(formId);
    } else if (isIntegrationForm(formType)){
      return makeIntegrationServiceEntity(formId);
    } else {
      return makeFormEntity(formId);
    }
  }

  @Override
  public void setProjectId(String newProjectId) {
    // Assigns the inherited projectId field directly, with no further handling.
    this.projectId = newProjectId;
  }

  public void setupFormWorkflow(Connection connection, IUFSServletContextProxy contextProxy) throws PersistenceException {
    // the workflow is only set up when one of the supporting product features is licensed
    if (contextProxy.getLicenceManager().isProductFeatureLicensed(4) || contextProxy.getLicenceManager().isProductFeatureLicensed(5)) {
      // If neither feature is licensed, formWorkflow keeps whatever it held before, which may be
      // null.
      formWorkflow = new FormWorkflow(this, connection);
    }
  }

  /**
   * @see Object#clone
   */
  @Override
  public Object clone() {
    // Each helper below passes the clone as the new owner, so the copied print forms, workflow,
    // text references and component holders point at the copy and not at this form.
    Form clone = (Form) super.clone();
    // clonePrintForms puts its copies into clone.getPrintFormsByName(), so the clone first gets
    // its own empty TreeMap. Without this the copies would go into whatever map the clone
    // inherited from super.clone.
    clone.initPrintFormsByName();
    clonePrintForms(clone);
    cloneWorkFlow(clone);
    cloneTextRefs(clone);
    cloneComponentHolders(clone);
    return clone;
  }

  /**
   * Rebuilds the inherited holder map. Each holder is cloned with the new form as its owner and
   * keeps its original key.
   */
  private void cloneComponentHolders(Form clone) {
    HashMap<Integer, ComponentHolder> holders = new HashMap<Integer, ComponentHolder>();
    for (Integer key : _localComponentHolders.keySet()) {
      ComponentHolder ch = _localComponentHolders.get(key);
      ComponentHolder chClone = (ComponentHolder) ch.clone(clone);
      holders.put(key, chClone);
    }
    clone._localComponentHolders = holders;
  }

  /**
   * Only references that are set get copied. A null reference stays as whatever super.clone left
   * in the clone.
   */
  private void cloneTextRefs(Form clone) {
    if (formHeaderTextReference != null) {
      clone.setFormHeaderTextReference((TextReference) formHeaderTextReference.clone(clone));
    }
    if (htmlTitleTextReference != null) {
      clone.setHtmlTitleTextReference((TextReference) htmlTitleTextReference.clone(clone));
    }
    if (finishButtonTextReference != null) {
      clone.setFinishButtonTextReference((TextReference) finishButtonTextReference.clone(clone));
    }
    if (saveButtonTextReference != null) {
      clone.setSaveButtonTextReference((TextReference) saveButtonTextReference.clone(clone));
    }
    if (saveInfoTextReference != null) {
      clone.setSaveInfoTextReference((TextReference) saveInfoTextReference.clone(clone));
    }
    if (restoreButtonTextReference != null) {
      clone.setRestoreButtonTextReference((TextReference) restoreButtonTextReference.clone(clone));
    }
    if (restoreInfoTextReference != null) {
      clone.setRestoreInfoTextReference((TextReference) restoreInfoTextReference.clone(clone));
    }
    if (finalPageHeaderTextReference != null) {
      clone.setFinalPageHeaderTextReference((TextReference) finalPageHeaderTextReference.clone(clone));
    }
    if (finalPageInfoTextReference != null) {
      clone.setFinalPageInfoTextReference((TextReference) finalPageInfoTextReference.clone(clone));
    }
    if (finalPageReturnUrlTextReference != null) {
      clone.setFinalPageReturnUrlTextReference((TextReference) finalPageReturnUrlTextReference.clone(clone));
    }
  }

  /**
   * If this form has no print form map, the clone keeps the empty map from initPrintFormsByName.
   * Each deep copy is stored under its own name.
   */
  private void clonePrintForms(Form clone) {
    if (printFormsByName == null) {
      return;
    }
    for (PrintForm pf : printFormsByName.values()) {
      PrintForm pfClone = pf.getDeepCopy(clone);
      clone.getPrintFormsByName().put(pfClone.getName(), pfClone);
    }
  }

  /**
   * The workflow copy is pointed back at the cloned form before it is attached, so it does not
   * keep a link to this form.
   */
  private void cloneWorkFlow(Form clone) {
    if (formWorkflow != null) {
      FormWorkflow formWorkflowClone = (FormWorkflow) formWorkflow.clone();
      formWorkflowClone.setForm(clone);
      clone.setFormWorkflow(formWorkflowClone);
    }
  }

  private void initPrintFormsByName() {
    this.printFormsByName = new TreeMap<String, PrintForm>();
  }

  /**
   * @see StandaloneUFSComponent#buildOldTextIdList
   */
  @Override
  public void buildOldTextIdList(Vector<Integer> textList) throws FormException {
    // Adds only legacy ids that are not 0, since 0 means no text. This form's ten ids come first,
    // then the base class adds its own.
    if (this.formDescriptionTextId != 0)
      textList.add(this.formDescriptionTextId);
    if (this.finalPageDescriptionTextId != 0)
      textList.add(this.finalPageDescriptionTextId);
    if (this.finalPageInformationTextId != 0)
      textList.add(this.finalPageInformationTextId);
    if (this.finalPageUrlTextId != 0)
      textList.add(this.finalPageUrlTextId);
    if (this.commitTextId != 0)
      textList.add(this.commitTextId);
    if (this.saveTextId != 0)
      textList.add(this.saveTextId);
    if (this.restoreTextId != 0)
      textList.add(this.restoreTextId);
    if (this.saveInfoTextId != 0)
      textList.add(this.saveInfoTextId);
    if (this.restoreInfoTextId != 0)
      textList.add(this.restoreInfoTextId);
    if (this.titleTextId != 0)
      textList.add(this.titleTextId);
    super.buildOldTextIdList(textList);
  }

  @Override
  public List<TextReference> buildUsedTextIdList(){
    // Starts from the base class list and appends each of this form's ten text references that is
    // not null.
    List<TextReference> list = super.buildUsedTextIdList();
    if (formHeaderTextReference != null) {
      list.add(formHeaderTextReference);
    }
    if (htmlTitleTextReference != null) {
      list.add(htmlTitleTextReference);
    }
    if (finishButtonTextReference != null) {
      list.add(finishButtonTextReference);
    }
    if (saveButtonTextReference != null) {
      list.add(saveButtonTextReference);
    }
    if (saveInfoTextReference != null) {
      list.add(saveInfoTextReference);
    }
    if (restoreButtonTextReference != null) {
      list.add(restoreButtonTextReference);
    }
    if (restoreInfoTextReference != null) {
      list.add(restoreInfoTextReference);
    }
    if (finalPageHeaderTextReference != null) {
      list.add(finalPageHeaderTextReference);
    }
    if (finalPageInfoTextReference != null) {
      list.add(finalPageInfoTextReference);
    }
    if (finalPageReturnUrlTextReference != null) {
      list.add(finalPageReturnUrlTextReference);
    }
    return list;
  }

  public EventSupporter getEventSupporter() {
    // Builds a new supporter on each call, with this form passed as both arguments. It reads the
    // @EventType annotations on the constants above.
    return new AnnotatedEventsSupporter(this, this);
  }

  /**
   * The eventType argument is not used. The result depends only on formType, so each event
   * annotated with #isForm is offered only on interactive forms.
   */
  public boolean isForm(char eventType) {
    return formType == FORM_TYPE_INTERACTIVE;
  }

  /**
   * As with isForm, only formType matters. This method keeps EVENT_TYPE_SERVICE to system
   * services.
   */
  public boolean isService(char eventType) {
    return formType == FORM_TYPE_SYSTEMSERVICE;
  }

  /**
   * As with isForm, only formType matters. This method keeps EVENT_TYPE_INTEGRATION to integration
   * forms, and system services do not count here.
   */
  public boolean isIntegration(char eventType) {
    return formType == FORM_TYPE_INTEGRATION;
  }


  public String getEventContainerTxt(char eventType) {
    // Events are held under the form id, whatever the event type.
    return getId();
  }

  /**
   * Only FORM_TYPE_INTEGRATION gets the INT_ prefix. For example, 'I' gives "INT_I" on an
   * integration form, while 'B' on an interactive form or any event on a system service gives
   * "FORM_" plus the character, such as "FORM_B".
   */
  public String getNewEventId(char eventType) {
    if (formType == FORM_TYPE_INTEGRATION) {
      return "INT_" + eventType;
    }
    return "FORM_" + eventType;
  }

  public String getFinalPageUrl() {
    return finalPageUrl;
  }

  public String getHtmlHeaderAddition() {
    return htmlHeaderAddition;
  }

  /**
   * Returns the live list, so changes the caller makes change this form.
   */
  public ArrayList<ClientScript> getClientScripts() {
    return this.clientScripts;
  }

  public void setClientScripts(ArrayList<ClientScript> clientScript) {
    this.clientScripts = clientScript;
  }

  /**
   * The form's own scripts are combined with those of the default presentation template. A missing
   * template passes null as the template list.
   */
  public ArrayList<ClientScriptResolved> getResolvedClientScripts() {
    ArrayList<ClientScript> formScripts = getClientScripts();
    PresentationTemplate template = getDefaultValues().getPresentationTemplate();
    ArrayList<ClientScript> templateScripts = template == null ? null : template.getClientScripts();

    return ClientScriptResolved.combineClientScripts(true, null, formScripts, templateScripts);
  }

  public ArrayList<StyleSheet> getStyleSheets() {
    return this.styleSheets;
  }

  public void setStyleSheets(ArrayList<StyleSheet> styleSheets) {
    this.styleSheets = styleSheets;
  }

  /**
   * Template sheets come first and form sheets second. No page sheets are passed. A missing
   * template gives null template sheets.
   */
  public ArrayList<StyleSheetSelectionDisplayable> getAllStyleSheets() {

    ArrayList<StyleSheet> formSheets = getStyleSheets();
    PresentationTemplate template = getDefaultValues().getPresentationTemplate();
    ArrayList<PresentationTemplateStyleSheet> templateSheets = template == null ? null : template.getStyleSheets();

    return StyleSheetSelectionDisplayable.combineStyleSheets(templateSheets, formSheets, null);
  }

  /**
   * Gives only the template's sheets, with no form or page sheets, which is the set that sits
   * above the form's own.
   */
  public ArrayList<StyleSheetSelectionDisplayable> getHigherLevelStyleSheets() {
    PresentationTemplate template = getDefaultValues().getPresentationTemplate();
    ArrayList<PresentationTemplateStyleSheet> templateSheets = template == null ? null : template.getStyleSheets();
    return StyleSheetSelectionDisplayable.combineStyleSheets(templateSheets, null, null);
  }

  public String getJspBottom() {
    return jspBottom;
  }

  public String getJspLeft() {
    return jspLeft;
  }

  public String getJspRight() {
    return jspRight;
  }

  public String getJspTop() {
    return jspTop;
  }

  public int getSaveRestoreLifeTime() {
    return saveRestoreLifeTime;
  }

  public String getLibraryImageFilename() {
    return this.libraryImageFilename;
  }

  @Override
  public String getTopic() {
    // For example, id "Order" gives "FORM:Order".
    return FORM_TOPIC_PREFIX + getId();
  }

  /**
   * Returns the unique FormField if it exists. Otherwise it returns null.
   * @param fieldName String the name of the field to find.
   * @return FormField the field object if found, otherwise null.
   */
  @Override
  public FormField getFieldByName(String fieldName) {
    // The cast assumes fieldsByName holds only FormField values. An unknown name gives null.
    return (FormField) this.fieldsByName.get(fieldName);
  }

  public boolean isCommitAsImage() {
    return this.commitAsImage;
  }

  public boolean isOptimisticLocking() {
    return this.optimisticLocking;
  }

  public boolean isSaveRestore() {
    return this.saveRestore;
  }

  public boolean isSaveRestoreAsImage() {
    return this.saveRestoreAsImage;
  }

  public boolean isSaveRestorePassword() {
    return this.saveRestorePassword;
  }

  public boolean isSecure() {
    return this.secure;
  }

  public boolean isTransactional() {
    return this.transactional;
  }

  /**
   * Sets the id of the after form event.
   * @param afterFormEventId
   */
  public void setAfterFormEventId(String afterFormEventId) {
    this.afterFormEventId = afterFormEventId;
  }

  /**
   * @return String the id of the after form event.
   */
  public String getAfterFormEventId() {
    return afterFormEventId;
  }

  /**
   * Sets the id of the before form event.
   * @param beforeFormEventId
   */
  public void setBeforeFormEventId(String beforeFormEventId) {
    this.beforeFormEventId = beforeFormEventId;
  }

  /**
   * @return String the id of the before form event.
   */
  public String getBeforeFormEventId() {
    return beforeFormEventId;
  }

  /**
   * Sets whether the commit button is shown as an image.
   * @param newCommitAsImage Flag to show the commit button as an image.
   */
  public void setCommitAsImage(boolean newCommitAsImage) {
    this.commitAsImage = newCommitAsImage;
  }

  /**
   * Sets the legacy commit button text id.
   * @param commitTextId the text id.
   */
  public void setCommitTextId(int commitTextId) {
    this.commitTextId = commitTextId;
  }

  /**
   * Sets the URL to redirect to at the end of the form.
   * @param finalPageUrlIn String the URL.
   */
  public void setFinalPageUrl(String finalPageUrlIn) {
    this.finalPageUrl = finalPageUrlIn;
  }

  /**
   * Sets the text added to the HTML head.
   * @param newHtmlHeaderAddition
   */
  public void setHtmlHeaderAddition(String newHtmlHeaderAddition) {
    this.htmlHeaderAddition = newHtmlHeaderAddition;
  }

  /**
   * Sets the bottom section of page content
   * @param newJspBottom String jsp content
   */
  public void setJspBottom(String newJspBottom) {
    this.jspBottom = newJspBottom;
  }

  /**
   * Sets the left section of page content
   * @param newJspLeft String jsp content
   */
  public void setJspLeft(String newJspLeft) {
    this.jspLeft = newJspLeft;
  }

  /**
   * Sets the right section of page content
   * @param newJspRight String jsp content
   */
  public void setJspRight(String newJspRight) {
    this.jspRight = newJspRight;
  }

  /**
   * Sets the top section of page content
   * @param newJspTop String jsp content
   */
  public void setJspTop(String newJspTop) {
    this.jspTop = newJspTop;
  }

  public void setOptimisticLocking(boolean optimisticLocking) {
    this.optimisticLocking = optimisticLocking;
  }

  public void setSaveRestore(boolean newSaveRestore) {
    this.saveRestore = newSaveRestore;
  }

  public void setSaveRestoreAsImage(boolean newSaveRestoreAsImage) {
    this.saveRestoreAsImage = newSaveRestoreAsImage;
  }

  public void setSaveRestoreLifeTime(int newSaveRestoreLifeTime) {
    this.saveRestoreLifeTime = newSaveRestoreLifeTime;
  }

  public void setSaveRestorePassword(boolean newSaveRestorePassword) {
    this.saveRestorePassword = newSaveRestorePassword;
  }

  public void setRestoreInfoTextId(int restoreInfoTextId) {
    this.restoreInfoTextId = restoreInfoTextId;
  }

  public void setRestoreTextId(int restoreTextId) {
    this.restoreTextId = restoreTextId;
  }

  public void setSaveInfoTextId(int saveInfoTextId) {
    this.saveInfoTextId = saveInfoTextId;
  }

  public void setSaveTextId(int saveTextId) {
    this.saveTextId = saveTextId;
  }

  public void setFinalPageDescriptionTextId(int finalPageDescriptionTextId) {
    this.finalPageDescriptionTextId = finalPageDescriptionTextId;
  }

  public void setFinalPageInformationTextId(int finalPageInformationTextId) {
    this.finalPageInformationTextId = finalPageInformationTextId;
  }

  public void setFinalPageUrlTextId(int finalPageUrlTextId) {
    this.finalPageUrlTextId = finalPageUrlTextId;
  }

  public void setFormDescriptionTextId(int formDescriptionTextId) {
    this.formDescriptionTextId = formDescriptionTextId;
  }

  public void setTitleTextId(int titleTextId) {
    this.titleTextId = titleTextId;
  }

  /**
   * Sets whether the form is secure.
   * @param secure boolean true is secure else false for not secure.
   */
  public void setSecure(boolean secure) {
    this.secure = secure;
  }

  public void setLibraryImageFilename(String filename) {
    this.libraryImageFilename = filename;
  }

  public void setFormUID(int uid) {
    this.formUID = uid;
  }

  public int getFormUID() {
    return this.formUID;
  }

  public void setTransactional(boolean transactional) {
    this.transactional = transactional;
  }

  public void setUpTextsForNewComponent() {
    // Named for new components. Does the same as createNewTexts.
    createNewTexts();
  }

  public void setPrintFormsByName(TreeMap<String, PrintForm> printFormsByName) {
    this.printFormsByName = printFormsByName;
  }

  public TreeMap<String, PrintForm> getPrintFormsByName() {
    return printFormsByName;
  }

  /**
   * A null name returns null early, because the map lookup below would fail on a null key.
   */
  public PrintForm getPrintFormByName(String printFormName) {
    if (printFormName == null) {
      return null;
    }
    return printFormsByName.get(printFormName);
  }

  /**
   * A null print form is ignored. The first form added to an empty map becomes the default. A form
   * with an existing name replaces the earlier entry but does not change the default. Each added
   * form is linked back to this form.
   */
  public void addPrintForm(PrintForm printForm) {
    if (printForm == null) {
      return;
    }
    if (printFormsByName.size() == 0) {
      defaultPrintFormName = printForm.getName();
    }
    printFormsByName.put(printForm.getName(), printForm);
    printForm.setForm(this);
  }

  /**
   * Adding each form in turn may set a default when the map was empty. A default named by the
   * holder then overrides it, whether or not that name was added.
   */
  public void addPrintForms(AddPrintFormsHolder printFormsHolder) {
    for (PrintForm printForm : printFormsHolder.getPrintForms()) {
      addPrintForm(printForm);
    }
    if (printFormsHolder.getDefaultFormName() != null) {
      defaultPrintFormName = printFormsHolder.getDefaultFormName();
    }
  }

  /**
   * Names that are not in the map are skipped. The holder's default, if any, replaces the current
   * one without checking that it still exists.
   */
  public void removePrintForms(DeletePrintFormsHolder deletePrintFormsHolder) {
    for (String printFormName: deletePrintFormsHolder.getPrintFormsToDelete()) {
      printFormsByName.remove(printFormName);
    }
    if (deletePrintFormsHolder.getDefaultPrintFormName() != null) {
      defaultPrintFormName = deletePrintFormsHolder.getDefaultPrintFormName();
    }
  }

  /**
   * The entry is removed before the default is checked, so the form is gone even when the
   * exception is thrown. If the removed form was the default, newDefaultName must still be in the
   * map, or a RuntimeException results. For example, with forms A and B and default A,
   * removePrintForm("A", "B") makes B the default, while removePrintForm("A", "A") throws.
   * printFormName must not be null.
   */
  public void removePrintForm(String printFormName, String newDefaultName) {
    printFormsByName.remove(printFormName);
    if (printFormName.equals(defaultPrintFormName)) {
      if (printFormsByName.containsKey(newDefaultName)) {
        defaultPrintFormName = newDefaultName;
      } else {
        throw new RuntimeException("Print form " + newDefaultName + " does not exist and can not be set as the default.");
      }
    }
  }

  public String getDefaultPrintFormName() {
    return defaultPrintFormName;
  }

  public PrintForm getDefaultPrintForm() {
   // A null default name gives null through getPrintFormByName's early return.
   PrintForm printForm = getPrintFormByName(defaultPrintFormName);
   return printForm;
  }

  public void setDefaultPrintFormName(String printFormName) {
   defaultPrintFormName = printFormName;
  }

  public boolean validatePrintFormName(String text) {
    // true means the name is free, meaning no print form of this form uses it yet.
    return (!printFormsByName.containsKey(text));
  }

  public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader) {
    // Needs a non-null printFormsByName. Each print form loads its own relative texts.
    for (PrintForm printForm : printFormsByName.values()) {
      printForm.initRelativeTexts(relativeTextsLoader);
    }
  }

  @Override
  public Collection<TextUser> getTextUsersFor(TextProvider provider) {
    // Collects the text users of every print form for the given provider. A null map gives an
    // empty list.
    ArrayList<TextUser> textUsers = new ArrayList<TextUser>();
    TreeMap<String, PrintForm> printForms = this.getPrintFormsByName();
    if (printForms != null) {
      for (PrintForm printForm : this.getPrintFormsByName().values()) {
        textUsers.addAll(printForm.getTextUsersFor(provider));
      }
    }
    return textUsers;
  }

  @Override
  public Collection<FieldUser> getFieldUsersFor(FormFieldI formField) {
    // Same walk as getTextUsersFor, but collects the users of the given form field.
    ArrayList<FieldUser> fopps = new ArrayList<FieldUser>();
    TreeMap<String, PrintForm> printForms = this.getPrintFormsByName();
    if (printForms != null) {
      for (PrintForm printForm : printForms.values()) {
        fopps.addAll(printForm.getFieldUsersFor(formField));
      }
    }
    return fopps;
  }

  public boolean isGlobalHtmlForm(HeadlessUserState state) {
    // For example, null or "N" takes the form engine's global setting, "G" gives true, and "L" or
    // any other value gives false.
    if (htmlFormPosition == null || htmlFormPosition.equals(HTML_FORM_NOT_SPECIFIED)) {
      return state.getFormEngine().getRWProperties().isGlobalHtmlForm();
    } else {
      return htmlFormPosition.equals(HTML_FORM_GLOBAL);
    }
  }

  public String getHtmlFormPosition() {
    return htmlFormPosition;
  }

  public void setHtmlFormPosition(String position) {
    this.htmlFormPosition = position;
  }

  /**
   * Returns the prefixed name only when this form has that field, checked in upper case. For
   * example, prefix "C1_" and field "name" give "C1_name" if fieldsByName contains "C1_NAME", and
   * "name" otherwise. A name starting with '$' and an empty prefix or name come back unchanged.
   */
  public String getRuntimeFieldNameForFPL(String fieldName, String componentPrefix) {

    if (StringUtil.isStringNullOrEmpty(componentPrefix)) {
      return fieldName;
    }
    if (StringUtil.isStringNullOrEmpty(fieldName)) {
      return fieldName;
    }
    if (fieldName.charAt(0) == '$') {
      return fieldName;
    }

    String adjustedName = componentPrefix + fieldName;
    if (this.fieldsByName.containsKey(adjustedName.toUpperCase())) {
      return adjustedName;
    }

    return fieldName;
  }

  /**
   * Unlike the field version, this falls back to the prefixed id when neither the prefixed nor the
   * plain id is a field. For example, prefix "C1_" and control "btn" give "C1_btn" unless only
   * "BTN" is in fieldsByName, in which case "btn" is returned.
   */
  public String getRuntimeControlIdForFPL(String controlId, String componentPrefix) {
    if (StringUtil.isStringNullOrEmpty(componentPrefix)) {
      return controlId;
    }
    if (StringUtil.isStringNullOrEmpty(controlId)) {
      return controlId;
    }
    if (controlId.charAt(0) == '$') {
      return controlId;
    }
    String adjustedName = componentPrefix + controlId;
    if (this.fieldsByName.containsKey(adjustedName.toUpperCase())) {
      return adjustedName;
    }
    else if (this.fieldsByName.containsKey(controlId.toUpperCase())) {
      return controlId;
    }
    return adjustedName;
  }

  /**
   * Page names are looked up in pagesByName exactly as given, without upper-casing, and a leading
   * '$' is not treated specially.
   */
  public String getRuntimePageNameForFPL(String pageName, String componentPrefix) {
    if (StringUtil.isStringNullOrEmpty(componentPrefix)) {
      return pageName;
    }

    if (StringUtil.isStringNullOrEmpty(pageName)) {
      return pageName;
    }

    String adjustedName = componentPrefix + pageName;
    if (this.pagesByName.containsKey(adjustedName)) {
      return adjustedName;
    }

    return pageName;
  }

  /**
   * The prefixed id is used only when the component text manager knows it as a local text.
   * Otherwise the text id comes back unchanged.
   */
  public String getRuntimeTextIdForFPL(String textId, String componentPrefix) {
    if (StringUtil.isStringNullOrEmpty(componentPrefix)) {
      return textId;
    }

    if (StringUtil.isStringNullOrEmpty(textId)) {
      return textId;
    }

    String adjustedName = componentPrefix + textId;
    if (this.componentTextsManager.isLocalText(adjustedName)) {
      return adjustedName;
    }

    return textId;
  }

  public FormWorkflow getFormWorkflow() {
    return formWorkflow;
  }

  public void setFormWorkflow(FormWorkflow workflow) {
    this.formWorkflow = workflow;
  }

  public String getSecurityAuthorisation() {
    return securityAuthorisation;
  }

  public void setSecurityAuthorisation(String securityAuthorisation) {
    this.securityAuthorisation = securityAuthorisation;
  }

  public String getOnErrorEventId() {
    return onErrorEventId;
  }

  public void setOnErrorEventId(String onErrorEventId) {
    this.onErrorEventId = onErrorEventId;
  }

  /**
   * Builds a new annotated event supporter on each call and asks it for the event of the given
   * type.
   */
  public Event getEventForType(char eventType) {
    EventSupporter eventSupporter = getEventSupporter();
    Event event =  eventSupporter.getEventForEventType(eventType);
    return event;
  }

  public int getFormType() {
    return this.formType;
  }

  public void setFormType(int formType) {
    this.formType = formType;
  }

  @Override
  public boolean isIntegrationForm() {
    // Covers system services as well, since the static check accepts both FORM_TYPE_INTEGRATION
    // and FORM_TYPE_SYSTEMSERVICE.
    return isIntegrationForm(formType);
  }

  @Override
  public boolean isInteractiveForm() {
    return formType == FORM_TYPE_INTERACTIVE;
  }

  public static boolean isIntegrationForm(int formType) {
    return formType == FORM_TYPE_INTEGRATION || formType == FORM_TYPE_SYSTEMSERVICE;
  }

  @Override
  public boolean isSystemService() {
    return formType == FORM_TYPE_SYSTEMSERVICE;
  }

  public static boolean isSystemService(int formType) {
    return formType == FORM_TYPE_SYSTEMSERVICE;
  }

  public String getIntegrationEventId() {
    return integrationEventId;
  }

  public void setIntegrationEventId(String integrationEventId) {
    this.integrationEventId = integrationEventId;
  }

  @Override
  public boolean isBrowserBackButtonSupported(IUFSServletContextProxy contextProxy) {
    // For example, null or "S" takes the system properties, "Y" gives true, and "N" or any other
    // value gives false.
    if (this.backButtonSupport == null || this.backButtonSupport.equals(BACK_BUTTON_SYSTEM)) {
      return contextProxy.getUfsProps().isBrowserBackButtonSupported();
    } else {
      return this.backButtonSupport.equals(BACK_BUTTON_SUPPORTED);
    }
  }

  public String getBackButtonSupport() {
    return backButtonSupport;
  }

  public void setBackButtonSupport(String backButtonSupport) {
    this.backButtonSupport = backButtonSupport;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public String getBackButtonEventId() {
    return backButtonEventId;
  }

  public void setBackButtonEventId(String backButtonEventId) {
    this.backButtonEventId = backButtonEventId;
  }

  /**
   * Create new text reference instances on component creation and instantiates new text for each element that
   * is used by the form.
   */
  public void createNewTexts() {
    // One assistant generates all ten names below, so each reference gets a name of its own. Each
    // reference has the kind "Local" and an empty local text registered with the component text
    // manager.
    IdManager manager = new IdManager(SystemConfigInstance.getInstance(), null);
    AssistantManager assisManager = manager.getComponentTextAssistant(this, null);
    this.formHeaderTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(formHeaderTextReference);

    this.htmlTitleTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(htmlTitleTextReference);

    this.finishButtonTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(finishButtonTextReference);

    this.saveButtonTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(saveButtonTextReference);

    this.saveInfoTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(saveInfoTextReference);

    this.restoreButtonTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(restoreButtonTextReference);

    this.restoreInfoTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(restoreInfoTextReference);

    this.finalPageHeaderTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(finalPageHeaderTextReference);

    this.finalPageInfoTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(finalPageInfoTextReference);

    this.finalPageReturnUrlTextReference = new TextReference(assisManager.generateNewName(), "Local");
    componentTextsManager.createEmptyLocalText(finalPageReturnUrlTextReference);
  }

  /**
   * Removes the text association of each of the ten references, including any that are null.
   */
  public void deleteOwnedElementTexts() {
    componentTextsManager.removeTextAssociation(formHeaderTextReference);
    componentTextsManager.removeTextAssociation(htmlTitleTextReference);
    componentTextsManager.removeTextAssociation(finishButtonTextReference);
    componentTextsManager.removeTextAssociation(saveButtonTextReference);
    componentTextsManager.removeTextAssociation(saveInfoTextReference);
    componentTextsManager.removeTextAssociation(restoreButtonTextReference);
    componentTextsManager.removeTextAssociation(restoreInfoTextReference);
    componentTextsManager.removeTextAssociation(finalPageHeaderTextReference);
    componentTextsManager.removeTextAssociation(finalPageInfoTextReference);
    componentTextsManager.removeTextAssociation(finalPageReturnUrlTextReference);
  }

  /**
   * Maps a TEXTIDREF_* code to its field. Codes outside 1 to 10 return null. Note that code 5 is
   * the restore button and code 6 is save info.
   */
  public TextReference getTextReference(int textRefId) {
    switch (textRefId) {
     case (TEXTIDREF_FORM_HEADER) :
       return formHeaderTextReference;

     case (TEXTIDREF_HTML_TITLE) :
       return htmlTitleTextReference;

     case (TEXTIDREF_FINISH_BUTTON) :
       return finishButtonTextReference;

     case (TEXTIDREF_SAVE_BUTTON) :
       return saveButtonTextReference;

     case (TEXTIDREF_RESTORE_BUTTON) :
       return restoreButtonTextReference;

     case (TEXTIDREF_SAVE_INFO) :
       return saveInfoTextReference;

     case (TEXTIDREF_RESTORE_INFO) :
       return restoreInfoTextReference;

     case (TEXTIDREF_FINAL_PAGE_HEADER) :
       return finalPageHeaderTextReference;

     case (TEXTIDREF_FINAL_PAGE_INFO) :
       return finalPageInfoTextReference;

     case (TEXTIDREF_FINAL_PAGE_RETURN_URL) :
       return finalPageReturnUrlTextReference;

     default :
       return null;
     }
  }

  /**
   * Counterpart of getTextReference that swaps in the given reference. Unknown codes change
   * nothing. Only the field is replaced, and the component text manager is not told about the
   * change.
   */
  public void changeTextReference(TextReference textref, int textRefId) {
    switch (textRefId) {

      case (TEXTIDREF_FORM_HEADER) :
        formHeaderTextReference = textref;
        break;

      case (TEXTIDREF_HTML_TITLE) :
        htmlTitleTextReference = textref;
        break;

      case (TEXTIDREF_FINISH_BUTTON) :
        finishButtonTextReference = textref;
        break;

      case (TEXTIDREF_SAVE_BUTTON) :
        saveButtonTextReference = textref;
        break;

      case (TEXTIDREF_RESTORE_BUTTON) :
        restoreButtonTextReference = textref;
        break;

      case (TEXTIDREF_SAVE_INFO) :
        saveInfoTextReference = textref;
        break;

      case (TEXTIDREF_RESTORE_INFO) :
        restoreInfoTextReference = textref;
        break;

      case (TEXTIDREF_FINAL_PAGE_HEADER) :
        finalPageHeaderTextReference = textref;
        break;

      case (TEXTIDREF_FINAL_PAGE_INFO) :
        finalPageInfoTextReference = textref;
        break;

      case (TEXTIDREF_FINAL_PAGE_RETURN_URL) :
        finalPageReturnUrlTextReference = textref;
        break;

      default :
        break;
      }
  }

  /**
   * Retrieves the form header text reference.
   * @return formHeaderTextReference TextReference the form header text reference.
   */
  public TextReference getFormHeaderTextReference() {
    return this.formHeaderTextReference;
  }

  /**
   * Sets the form header text reference.
   * @param formHeaderTextReference TextReference a text reference
   */
  public void setFormHeaderTextReference(TextReference formHeaderTextReference) {
    this.formHeaderTextReference = formHeaderTextReference;
  }

  /**
   * Retrieves the HTML title text reference.
   * @return htmlTitleTextReference TextReference the html title text reference.
   */
  public TextReference getHtmlTitleTextReference() {
    return this.htmlTitleTextReference;
  }

  /**
   * Sets the HTML title text reference.
   * @param htmlTitleTextReference TextReference the html title text reference
   */
  public void setHtmlTitleTextReference(TextReference htmlTitleTextReference) {
    this.htmlTitleTextReference = htmlTitleTextReference;
  }

  /**
   * Retrieves the finish button text reference.
   * @return finishButtonTextReference TextReference the finish button text reference.
   */
  public TextReference getFinishButtonTextReference() {
    return this.finishButtonTextReference;
  }

  /**
   * Sets the finish button text reference.
   * @param finishButtonTextReference TextReference the finish button text reference
   */
  public void setFinishButtonTextReference(TextReference finishButtonTextReference) {
    this.finishButtonTextReference = finishButtonTextReference;
  }

  /**
   * Retrieves the save button text reference.
   * @return saveButtonTextReference TextReference the save button text reference.
   */
  public TextReference getSaveButtonTextReference() {
    return this.saveButtonTextReference;
  }

  /**
   * Sets the save button text reference.
   * @param saveButtonTextReference TextReference the save button text reference
   */
  public void setSaveButtonTextReference(TextReference saveButtonTextReference) {
    this.saveButtonTextReference = saveButtonTextReference;
  }

  /**
   * Retrieves the save info text reference.
   * @return saveInfoTextReference TextReference the save info text reference
   */
  public TextReference getSaveInfoTextReference() {
    return this.saveInfoTextReference;
  }

  /**
   * Sets the save info text reference.
   * @param saveInfoTextReference TextReference the save info text reference
   */
  public void setSaveInfoTextReference(TextReference saveInfoTextReference) {
    this.saveInfoTextReference = saveInfoTextReference;
  }

  /**
   * Retrieves the restore button text reference.
   * @return restoreButtonTextReference TextReference the restore button text reference
   */
  public TextReference getRestoreButtonTextReference() {
    return this.restoreButtonTextReference;
  }

  /**
   * Sets the restore button text reference.
   * @param restoreButtonTextReference TextReference the restore button text reference
   */
  public void setRestoreButtonTextReference(TextReference restoreButtonTextReference) {
    this.restoreButtonTextReference = restoreButtonTextReference;
  }

  /**
   * Retrieves the restore info text reference.
   * @return restoreInfoTextReference TextReference the restore info text reference
   */
  public TextReference getRestoreInfoTextReference() {
    return this.restoreInfoTextReference;
  }

  /**
   * Sets the restore info text reference.
   * @param restoreInfoTextReference TextReference the restore info text reference
   */
  public void setRestoreInfoTextReference(TextReference restoreInfoTextReference) {
    this.restoreInfoTextReference = restoreInfoTextReference;
  }

  /**
   * Retrieves the final page header text reference.
   * @return finalPageHeaderTextReference TextReference the final page header text reference
   */
  public TextReference getFinalPageHeaderTextReference() {
    return this.finalPageHeaderTextReference;
  }

  /**
   * Sets the final page header text reference.
   * @param finalPageHeaderTextReference TextReference the final page header text reference
   */
  public void setFinalPageHeaderTextReference(TextReference finalPageHeaderTextReference) {
    this.finalPageHeaderTextReference = finalPageHeaderTextReference;
  }

  /**
   * Retrieves the final page info text reference.
   * @return finalPageInfoTextReference TextReference the final page info text reference.
   */
  public TextReference getFinalPageInfoTextReference() {
    return this.finalPageInfoTextReference;
  }

  /**
   * Sets the final page info text reference.
   * @param finalPageInfoTextReference TextReference the final page info text reference
   */
  public void setFinalPageInfoTextReference(TextReference finalPageInfoTextReference) {
    this.finalPageInfoTextReference = finalPageInfoTextReference;
  }

  public TextReference getFinalPageReturnUrlTextReference() {
    return this.finalPageReturnUrlTextReference;
  }

  /**
   * Sets the final page return URL text reference.
   * @param finalPageReturnUrlTextReference TextReference the final page return URL text reference
   */
  public void setFinalPageReturnUrlTextReference(TextReference finalPageReturnUrlTextReference) {
    this.finalPageReturnUrlTextReference = finalPageReturnUrlTextReference;
  }

  /**
   * Texts of this form are held under the form id.
   */
  public String getTextContainerId() {
    return getId();
  }

  public String getTextContainerTypeName() {
    return "Form";
  }

  @Override
  public boolean supportsUIFrame(String frame) {
    // Integration forms and system services, since isIntegrationForm covers both, hide these four
    // designer frames. Every other frame, and every frame on an interactive form, is supported.
    if (isIntegrationForm()) {
      if (frame.equals("Outline") || frame.equals("Pages") || frame.equals("Palette") || frame.equals("Flying")) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String getNoteTypeText() {
    return "Form";
  }
  public boolean isUseLegacyHeaderPanel() {
    // Stored in the property store under USELEGACYHEADERPANEL, not in a field.
    return getBooleanPropertyValue(USELEGACYHEADERPANEL);
  }

  public void setUseLegacyHeaderPanel(boolean useLegacyHeaderPanel) {
    setBooleanPropertyValue(USELEGACYHEADERPANEL, useLegacyHeaderPanel);
  }

  public boolean isShowTopNavigationButtons() {
    return getBooleanPropertyValue(SHOWTOPNAVBUTTONS);
  }

  public void setShowTopNavigationButtons(boolean showTopNavigationButtons) {
    setBooleanPropertyValue(SHOWTOPNAVBUTTONS, showTopNavigationButtons);
  }

  /**
   * Sets the output document type property.
   * @param outputDocType the output document type name
   */
  public void setOutputDocumentType(String outputDocType) {
    setPropertyValue(OUTPUTDOCTYPE, outputDocType);
  }

  public String getOutputDocumentType() {
    // With no stored value, the default is "HTML4_TRANS", which getOutputDocTypeCode maps to
    // HTML4_TRANSITIONAL.
    return getPropertyValue(OUTPUTDOCTYPE, "HTML4_TRANS");
  }

  public void setUseSystemOutputDocumentType(boolean useSystem) {
    setBooleanPropertyValue(USESYSTEMOUTPUTDOCTYPE, useSystem);
  }

  public boolean isUseSystemOutputDocumentType() {
    // Defaults to true, so the system output document type is used until it is turned off.
    return getBooleanPropertyValue(USESYSTEMOUTPUTDOCTYPE, true);
  }

  public void setOutputDocTypeCode(int outputDocTypeCode) {
    // Writes the fixed name for each code. An unknown code leaves the stored type unchanged.
    switch (outputDocTypeCode) {
      case HTML4_TRANSITIONAL :
        setOutputDocumentType("HTML4_TRANS");
        break;
      case HTML4_STRICT :
        setOutputDocumentType("HTML4_STRCT");
        break;
      case XHTML1_TRANSITIONAL :
        setOutputDocumentType("XHTM1_TRANS");
        break;
      case XHTML1_STRICT :
        setOutputDocumentType("XHTM1_STRCT");
        break;
      case HTML5 :
        setOutputDocumentType("HTML5");
        break;
      default :
        break;
    }
  }

  public int getOutputDocTypeCode() {
    return getOutputDocTypeCode(getOutputDocumentType());
  }

  /**
   * Reads fixed character positions. For example, "XHTM1_STRCT" has '1' at index 4, 'X' at index 0
   * and 'S' at index 6, giving 2 + 1 = 3 (XHTML1_STRICT), while "HTML4_TRANS" gives 0. "HTML5"
   * returns at the first check, before index 6 is read. Every other input must be at least seven
   * characters long.
   */
  public static int getOutputDocTypeCode(String outputDocType) {
    if (outputDocType.charAt(4) == '5') {
      return HTML5;
    }
    boolean xHtml = outputDocType.charAt(0) == 'X';
    boolean strict = outputDocType.charAt(6) == 'S';

    int code = 0;
    if (xHtml) {
      code += 2;
    }
    if (strict) {
      code++;
    }
    return code;
  }

  public void setSkipEmptyPages(boolean skip) {
    setBooleanPropertyValue(SKIPEMPTYPAGES, skip);
  }

  public String getJspLeftWidth() {
    return this.jspLeftWidth;
  }

  public void setJspLeftWidth(String jspLeftWidth) {
    this.jspLeftWidth = jspLeftWidth;
  }

  public String getJspRightWidth() {
    return this.jspRightWidth;
  }

  public void setJspRightWidth(String jspRightWidth) {
    this.jspRightWidth = jspRightWidth;
  }

  public String getFormPanelWidth() {
    return this.formPanelWidth;
  }

  public void setFormPanelWidth(String formPanelWidth) {
    this.formPanelWidth = formPanelWidth;
  }

  @Override
  protected ArrayList<String> getConfiguredEvents() {
    ArrayList<String> events = super.getConfiguredEvents();
    EventSupporter eventSupporter = getEventSupporter();
    // get event types supported and return set registered event Ids
    char[] supportedEvents = eventSupporter.getSupportedEventTypes();
    for (char eventType : supportedEvents) {
      Event event = eventSupporter.getEventForEventType(eventType);
      if (event != null) {
        //add registered resources
        events.add(event.getEventId());
      }
    }
    return events;
  }

  public static boolean isConfiguredSystemService(String id) {

    for (SystemService service : SystemServices.getSystemServices()) {
      if (StringUtil.areStringsEqual(service.getFormName(), id)) {
        return true;
      }
    }
    return false;
  }

  public void setPropertyFromString(AttributeValue attributeValue, String propertyName) {
    // Stores the value's formatted string form under the given property name.
    String value = attributeValue.format();
    setPropertyValue(propertyName, value);
  }

  public AttributeValue getAttributeValueProperty(String propertyName, ControlSettings settings) {
    // Any exception, including a parse failure, gives null instead of an error.
    try {
      String value = getPropertyValue(propertyName);
      AttributeValue attrValue = new AttributeValue(settings);
      attrValue.parseData(value);
      return attrValue;
    } catch (Exception e) {
      return null;
    }
  }

  public ControlSettings getControlSettings(Enum property) {
    // The settings are always taken from those registered for FormDefaults.
    return PropertySettingsManager.getManager().getControlSettings(property, FormDefaults.class);
  }

  /**
   * Returns the time that this form was last modified. If that is not set, the modified-on date is used,
   * or -1 if there is none.
   * @return last modified date-time
   */
  public long getLastModified() {
    // Zero, the unset value, and any negative value fall back to the modified-on date's getTime
    // value, or to -1 when there is no date.
    if (this.lastModified <= 0L) {
      return (this.getModifiedOnDate() != null) ? getModifiedOnDate().getTime() : -1L;
    } else {
      return this.lastModified;
    }
  }

  @Override
  public ArrayList<StyleSheetSelectionDisplayable> getDisplayableStyleSheets(Page page) {
    // Template, form and page sheets are combined in that order. A null page passes null page
    // sheets.
    ArrayList<StyleSheet> pageSheets = page  == null ? null : page.getStyleSheets();
    return StyleSheetSelectionDisplayable.combineStyleSheets(getTemplatesStyleSheets(), getStyleSheets(), pageSheets);
  }

  /**
   * Sets the presentation template and the default properties for forms from before version 4.0.
   */
  @Override
  public void addDefaultPropertiesPreV40() {
    // The template id is copied into the presentation template property, and skipping empty pages
    // is turned on.
    setPresentationTemplateId(getTemplateId());
    setBooleanPropertyValue(SKIPEMPTYPAGES, true);

    // If any JSP region is set, USE_TEMPLATE_JSPS is turned off so the form's own regions still
    // apply. If none is set, the property is left untouched.
    boolean hasJsps = !StringUtil.isStringNullOrEmpty(getJspLeft())
                      || !StringUtil.isStringNullOrEmpty(getJspRight())
                      || !StringUtil.isStringNullOrEmpty(getJspTop())
                      || !StringUtil.isStringNullOrEmpty(getJspBottom());
    if (hasJsps) {
      setBooleanPropertyValue(USE_TEMPLATE_JSPS, false);
    }

    // Same rule for widths: any width that is set turns USE_TEMPLATE_WIDTHS off, and otherwise the
    // property is left untouched.
    boolean hasWidths = !StringUtil.isStringNullOrEmpty(getJspLeftWidth())
                        || !StringUtil.isStringNullOrEmpty(getJspRightWidth())
                        || !StringUtil.isStringNullOrEmpty(getFormPanelWidth());

    if (hasWidths) {
      setBooleanPropertyValue(USE_TEMPLATE_WIDTHS, false);
    }
  }

}
