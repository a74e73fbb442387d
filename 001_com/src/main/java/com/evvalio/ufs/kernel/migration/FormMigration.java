/*
 * Converts a Form to and from the transport tree used for export and import, and saves imported
 * forms through a FormRepository. exportItem writes the form's properties after whatever the
 * superclass writes, nesting client scripts, style sheets, text references and print forms as
 * child groups. importComponent reads the same elements back, assigns or checks the form UID,
 * fills defaults for absent optional elements and hands legacy event elements to importPreV4Event.
 * The TransportProcessor acts as a cursor: every step into a child or group must be paired with
 * moveUpOneLevel, or later reads and writes land at the wrong depth. extractJSPValuesFromTemplate
 * separately collects the JSP layout defaults of the form's presentation template.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.kernel.AnnotatedEventsSupporter;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.DuplicateUIDException;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormWorkflow;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.StyleSheet;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.repository.FormRepository;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.upgrade.v340.AllTemplateFormDefaults;
import com.evvalio.ufs.upgrade.v340.TemplateFormDefaults;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Form-specific layer over StandaloneUFSComponentMigration; the element name constants below are
 * shared by export and import, so changing one renames the element on both sides and breaks
 * reading of files written under the old name.
 */
public class FormMigration extends StandaloneUFSComponentMigration{
  
  //Element names
  protected static final String ELEMENT_FORMUID                    = "formUId";
  /**
   * Read only by importComponent; exportItem never writes this element, and the same holds for the
   * other text id elements below.
   */
  protected static final String ELEMENT_FORMDESCRIPTIONTEXTID      = "formDescriptionTextId";
  
  /**
   * The legacy event names are only read on import, through importPreV4Event; exportItem writes
   * only the matching event id elements.
   */
  protected static final String ELEMENT_BEFOREFORMEVENT            = "beforeFormEvent"; //pre-V4
  protected static final String ELEMENT_BEFOREFORMEVENTID          = "beforeFormEventId";
  protected static final String ELEMENT_AFTERFORMEVENT             = "afterFormEvent"; //pre-V4
  protected static final String ELEMENT_AFTERFORMEVENTID           = "afterFormEventId";
  
  protected static final String ELEMENT_INTEGRATIONEVENT           = "integrationEvent"; //pre-V4
  protected static final String ELEMENT_INTEGRATIONEVENTID         = "integrationEventId";
  
  protected static final String ELEMENT_ONERROREVENT               = "onErrorEvent"; //pre-V4
  protected static final String ELEMENT_ONERROREVENTID             = "onErrorEventId";

  protected static final String ELEMENT_BACKBUTTONEVENT            = "backButtonEvent"; //pre-V4
  protected static final String ELEMENT_BACKBUTTONEVENTID          = "backButtonEventId";
  
  protected static final String ELEMENT_SECURE                     = "secure";
  /**
   * Like the form description text id, these final page text ids are import-only and are skipped
   * when empty.
   */
  protected static final String ELEMENT_FINALPAGEDESCRIPTIONTEXTID = "finalPageDescriptionTextId";
  protected static final String ELEMENT_FINALPAGEINFORMATIONTEXTID = "finalPageInformationTextId";
  protected static final String ELEMENT_FINALPAGEURLTEXTID         = "finalPageUrlTextId";
  
  protected static final String ELEMENT_FINALPAGEURL               = "finalPageUrl";
  protected static final String ELEMENT_COMMITASIMAGE              = "commitAsImage";
  protected static final String ELEMENT_COMMITTEXTID               = "commitTextId";
  protected static final String ELEMENT_JSPLEFT                    = "jspLeft";
  protected static final String ELEMENT_JSPTOP                     = "jspTop";
  protected static final String ELEMENT_JSPRIGHT                   = "jspRight";
  protected static final String ELEMENT_JSPBOTTOM                  = "jspBottom";
  protected static final String ELEMENT_TRANSACTIONAL              = "transactional";
  protected static final String ELEMENT_OPTIMISTICLOCKING          = "optimisticLocking";

  protected static final String ELEMENT_HTMLHEADERADDITION         = "htmlHeaderAddition";
  protected static final String ELEMENT_PAGE_CLIENT_SCRIPTS        = "page_client_scripts";
  protected static final String ELEMENT_PAGE_STYLE_SHEETS          = "page_style_sheets";
  protected static final String ELEMENT_HTMLFORMPOSITION           = "htmlFormPosition";
  protected static final String ELEMENT_BACKBUTTONSUPPORT          = "backButtonSupport";
  
  protected static final String ELEMENT_SAVERESTORE                = "saveRestore";
  protected static final String ELEMENT_SAVERESTOREPASSWORD        = "saveRestorePassword";
  protected static final String ELEMENT_SAVERESTORELIFETIME        = "saveRestoreLifeTime";
  protected static final String ELEMENT_SAVERESTOREASIMAGE         = "saveRestoreAsImage";

  protected static final String ELEMENT_SAVETEXTID                 = "saveTextId";
  protected static final String ELEMENT_RESTORETEXTID              = "restoreTextId";
  protected static final String ELEMENT_SAVEINFOTEXTID             = "saveInfoTextId";
  protected static final String ELEMENT_RESTOREINFOTEXTID          = "restoreInfoTextId";

  protected static final String ELEMENT_TITLETEXTID                = "titleTextId";
 
  protected static final String ELEMENT_LIBRARYIMAGEFILENAME       = "libraryImageFilename";
  protected static final String ELEMENT_DEFAULT_PRINT_FORM_NAME    = "defaultPrintFormName";
  protected static final String ELEMENT_PRINT_FORMS                = "printForms";
  protected static final String ELEMENT_FORMTYPE                   = "formType";

  protected static final String ELEMENT_SECURITY_AUTHORISATION     = "securityAuthorisation";
  
  protected static final String ELEMENT_TEXTREF_FORMHEADER         = "pageHeaderTextReference";
  protected static final String ELEMENT_TEXTREF_HTMLTITLE          = "htmlTitleTextReference";
  protected static final String ELEMENT_TEXTREF_FINISHBUTTON       = "finishButtonTextReference";
  protected static final String ELEMENT_TEXTREF_SAVEBUTTON         = "saveButtonTextReference";
  protected static final String ELEMENT_TEXTREF_SAVEINFO           = "saveInfoTextReference";
  protected static final String ELEMENT_TEXTREF_RESTOREBUTTON      = "restoreButtonTextReference";
  protected static final String ELEMENT_TEXTREF_RESTOREINFO        = "restoreInfoTextReference";
  protected static final String ELEMENT_TEXTREF_FINALPAGEHEADER    = "finalPageHeaderTextReference";
  protected static final String ELEMENT_TEXTREF_FINALPAGEINFO      = "finalPageInfoTextReference";
  protected static final String ELEMENT_TEXTREF_FINALPAGERETURNURL = "finalPageReturnUrlTextReference";
  
  /**
   * Width elements are written last by exportItem and read as optional on import, where an empty
   * value leaves the form's current width in place.
   */
  protected static final String ELEMENT_LEFT_JSP_WIDTH  = "leftJspWidth";
  protected static final String ELEMENT_RIGHT_JSP_WIDTH = "rightJspWidth";
  protected static final String ELEMENT_FORM_PANEL_WIDTH= "formPanelWidth";

  /**
   * A new FormRepository is created on every save, so no repository state is kept between saves.
   */
  @Override
  protected void saveToRepository(IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException
  {
    new FormRepository().save(proxy, component);
  }

  /**
   * Writes the common elements through the superclass first, then the form's own elements at the
   * same level; the moveUpOneLevel at the end closes a level this method never opens, so the
   * cursor must already be one level down when it is called.
   */
  @Override
  public void exportItem(TransportProcessor tp, StandaloneUFSComponent aComponent) throws FormException
  {
    super.exportItem( tp, aComponent );
    Form form = (Form)aComponent;

    // Form type and UID are written as decimal strings because importComponent parses both with
    // Integer.parseInt.
    tp.addNewElement( ELEMENT_FORMTYPE, Integer.toString(form.getFormType()) ); 
    tp.addNewElement( ELEMENT_FORMUID, Integer.toString(form.getFormUID()) );
    tp.addNewElement( ELEMENT_BEFOREFORMEVENTID, form.getBeforeFormEventId() );
    tp.addNewElement( ELEMENT_AFTERFORMEVENTID , form.getAfterFormEventId() );
    tp.addNewElement( ELEMENT_ONERROREVENTID , form.getOnErrorEventId() );
    tp.addNewElement( ELEMENT_INTEGRATIONEVENTID , form.getIntegrationEventId() );
    tp.addNewElement( ELEMENT_BACKBUTTONEVENTID , form.getBackButtonEventId() );
    // Booleans are written as Y or N; on import most flags become true only for Y, while
    // transactional and optimistic locking become false only for N.
    tp.addNewElement( ELEMENT_SECURE, form.isSecure()? "Y" : "N" );
    tp.addNewElement( ELEMENT_FINALPAGEURL ,form.getFinalPageUrl() );
    tp.addNewElement( ELEMENT_COMMITASIMAGE ,form.isCommitAsImage()? "Y" : "N" );
    tp.addNewElement( ELEMENT_JSPLEFT ,form.getJspLeft() ); 
    tp.addNewElement( ELEMENT_JSPTOP ,form.getJspTop() );
    tp.addNewElement( ELEMENT_JSPRIGHT ,form.getJspRight() );
    tp.addNewElement( ELEMENT_JSPBOTTOM ,form.getJspBottom() );
    tp.addNewElement( ELEMENT_SAVERESTORE ,form.isSaveRestore()? "Y" : "N" );
    tp.addNewElement( ELEMENT_SAVERESTOREPASSWORD ,form.isSaveRestorePassword()? "Y" : "N" );
    tp.addNewElement( ELEMENT_SAVERESTORELIFETIME ,Integer.toString(form.getSaveRestoreLifeTime()) );
    tp.addNewElement( ELEMENT_SAVERESTOREASIMAGE ,form.isSaveRestoreAsImage()? "Y" : "N" );
    tp.addNewElement( ELEMENT_OPTIMISTICLOCKING ,form.isOptimisticLocking()? "Y" : "N" );
    tp.addNewElement( ELEMENT_TRANSACTIONAL ,form.isTransactional()? "Y" : "N" ); 
    tp.addNewElement( ELEMENT_HTMLHEADERADDITION ,form.getHtmlHeaderAddition() );
    // The true argument opens a container element that the exported scripts go into, and the
    // moveUpOneLevel after the loop closes it; on import the children are counted and renamed
    // page_client_script.
    tp.addNewElement( ELEMENT_PAGE_CLIENT_SCRIPTS, true );
    for( ClientScript pcs : form.getClientScripts() )
    {
      PageClientScriptMigration.exportItem( tp, pcs );
    }
    tp.moveUpOneLevel();

    // Same container pattern as the client scripts, read back by importStyleSheets as
    // page_style_sheet children.
    tp.addNewElement( ELEMENT_PAGE_STYLE_SHEETS, true );
    for( StyleSheet pcs : form.getStyleSheets() )
    {
      PageStyleSheetMigration.exportItem( tp, pcs );
    }
    tp.moveUpOneLevel();
    
    tp.addNewElement( ELEMENT_LIBRARYIMAGEFILENAME ,form.getLibraryImageFilename() );
   
    tp.addNewElement( ELEMENT_DEFAULT_PRINT_FORM_NAME ,form.getDefaultPrintFormName() );
    
    tp.addNewElement( ELEMENT_HTMLFORMPOSITION      , form.getHtmlFormPosition() );
    tp.addNewElement( ELEMENT_SECURITY_AUTHORISATION, form.getSecurityAuthorisation() );
    tp.addNewElement( ELEMENT_BACKBUTTONSUPPORT     , form.getBackButtonSupport() );
    
    // Each text reference gets its own renamed container, closed with the named moveUpOneLevel;
    // the getter must return a non-null reference because exportItem is called on it directly, and
    // importComponent treats every one of these containers as optional.
    tp.addNewElementAndRename( ELEMENT_TEXTREF_FORMHEADER, true  );   
    form.getFormHeaderTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_FORMHEADER );

    tp.addNewElementAndRename( ELEMENT_TEXTREF_HTMLTITLE, true  );   
    form.getHtmlTitleTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_HTMLTITLE );
    
    tp.addNewElementAndRename( ELEMENT_TEXTREF_FINISHBUTTON, true  );   
    form.getFinishButtonTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_FINISHBUTTON );
    
    tp.addNewElementAndRename( ELEMENT_TEXTREF_SAVEBUTTON, true  );   
    form.getSaveButtonTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_SAVEBUTTON );
    
    tp.addNewElementAndRename( ELEMENT_TEXTREF_SAVEINFO, true  );   
    form.getSaveInfoTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_SAVEINFO );
    
    tp.addNewElementAndRename( ELEMENT_TEXTREF_RESTOREBUTTON, true  );   
    form.getRestoreButtonTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_RESTOREBUTTON );
    
    tp.addNewElementAndRename( ELEMENT_TEXTREF_RESTOREINFO, true  );   
    form.getRestoreInfoTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_RESTOREINFO );
    
    tp.addNewElementAndRename( ELEMENT_TEXTREF_FINALPAGEHEADER, true  );   
    form.getFinalPageHeaderTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_FINALPAGEHEADER );
    
    tp.addNewElementAndRename( ELEMENT_TEXTREF_FINALPAGEINFO, true  );   
    form.getFinalPageInfoTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_FINALPAGEINFO );
    
    tp.addNewElementAndRename( ELEMENT_TEXTREF_FINALPAGERETURNURL, true  );   
    form.getFinalPageReturnUrlTextReference().exportItem( tp );
    tp.moveUpOneLevel( ELEMENT_TEXTREF_FINALPAGERETURNURL );
    
    
    // Print forms are written in the iteration order of getPrintFormsByName; on import they are
    // keyed again by their printFormName attribute in a TreeMap.
    tp.addNewElement( ELEMENT_PRINT_FORMS, true );
    //PrintForms
    for( PrintForm printForm : form.getPrintFormsByName().values() )
    {
      printForm.exportItem( tp );
    }
    tp.moveUpOneLevel();
    
    //FormWorkflow
    if (tp.getProxy().getLicenceManager().isProductFeatureLicensed(4))
    {
      form.getFormWorkflow().exportItem( tp );
    }

    // Width values go out as they are, without any Y/N or numeric conversion.
    tp.addNewElement( ELEMENT_LEFT_JSP_WIDTH, form.getJspLeftWidth());
    tp.addNewElement( ELEMENT_RIGHT_JSP_WIDTH, form.getJspRightWidth());
    tp.addNewElement( ELEMENT_FORM_PANEL_WIDTH, form.getFormPanelWidth());
    
    // Closes the level that was open on entry, leaving the cursor at its parent.
    tp.moveUpOneLevel();
  }

  /**
   * Fills the form in a fixed sequence mirroring exportItem; form type is set before
   * isInteractiveForm is checked, and the print forms are imported last.
   */
  @Override
  public void importComponent(TransportProcessor tp, TransportSelectionItem tsItem, StandaloneUFSComponent aComponent) throws FormException
  {
    super.importComponent( tp, tsItem, aComponent);
    Form form = (Form)aComponent;

    // UID cases: no element gives the next UID from the designer parameters; 0 also gives the next
    // UID; a nonzero UID already used by another form throws DuplicateUIDException unless the
    // selection item forces a new UID; any other value is kept. A non-numeric value fails in
    // parseInt.
    String formUidStr = tp.getValueOfOptionalElement( ELEMENT_FORMUID );
    if( formUidStr != null )
    {
      int  uid = Integer.parseInt( formUidStr ); 
      if( uid == 0 )  //no UID set
      {
        // The new UID is turned back into a string so the single parseInt below serves both the
        // kept and the replaced value.
        formUidStr = new String(tp.getDesinerParameters().getNextFormUID() +"");
      }
      else if( tp.getDesinerParameters().checkFormUIDConflict(form.getId(), uid))
      {   
        // Example: UID 17 is held by another form; without the force flag a warning is logged and
        // the import stops with DuplicateUIDException, and with it the next UID replaces 17 and a
        // warning records the change.
        if (!tsItem.isForceNewUID())
        {
          tp.log( "Warning: UID " + uid + " of form " + form.getId() + " is already used by another form in this repository" );
          throw new DuplicateUIDException( " Form UID " + uid + " of imported form " + form.getId() +  " is already used by another form in this repository", form.getId());
        }
        formUidStr = new String(tp.getDesinerParameters().getNextFormUID() +"");
        tp.log( "Warning: new UID " + formUidStr + " created for form " + form.getId() );
      }
      form.setFormUID( Integer.parseInt( formUidStr ) );
    }
    else
    {
      form.setFormUID( tp.getDesinerParameters().getNextFormUID() ); //no UID element
    }

    // The cast requires the form's event supporter to be an AnnotatedEventsSupporter, otherwise
    // ClassCastException ends the import; the supporter is passed to each importPreV4Event call.
    AnnotatedEventsSupporter annotatedEventsSupporter = (AnnotatedEventsSupporter)form.getEventSupporter();
    
    // The event id element is applied first, then any legacy event element of the same kind is
    // handed to importPreV4Event with its own letter code.
    form.setBeforeFormEventId( tp.getValueOfElement( ELEMENT_BEFOREFORMEVENTID ) );
    importPreV4Event( tp, ELEMENT_BEFOREFORMEVENT, 'B', annotatedEventsSupporter ); 
    
    form.setAfterFormEventId( tp.getValueOfElement( ELEMENT_AFTERFORMEVENTID ) );
    importPreV4Event( tp, ELEMENT_AFTERFORMEVENT,  'A', annotatedEventsSupporter  );
    
    // These elements are read with getValueOfElement rather than the optional variant, and equals
    // is called on the result directly, so they get none of the defaults used for optional
    // elements below.
    form.setSecure( tp.getValueOfElement( ELEMENT_SECURE ).equals("Y"));
    form.setFinalPageUrl( tp.getValueOfElement( ELEMENT_FINALPAGEURL ) );
    form.setCommitAsImage( tp.getValueOfElement( ELEMENT_COMMITASIMAGE ).equals("Y") );
   
    form.setJspLeft( tp.getValueOfElement( ELEMENT_JSPLEFT )); 
    form.setJspTop( tp.getValueOfElement( ELEMENT_JSPTOP ));
    form.setJspRight( tp.getValueOfElement( ELEMENT_JSPRIGHT ));
    form.setJspBottom( tp.getValueOfElement( ELEMENT_JSPBOTTOM ));
    form.setSaveRestore( tp.getValueOfElement( ELEMENT_SAVERESTORE ).equals("Y"));
    form.setSaveRestorePassword( tp.getValueOfElement( ELEMENT_SAVERESTOREPASSWORD ).equals("Y"));
    // The lifetime must be an integer string; anything else fails with NumberFormatException.
    form.setSaveRestoreLifeTime( Integer.parseInt(tp.getValueOfElement( ELEMENT_SAVERESTORELIFETIME )));
    form.setSaveRestoreAsImage( tp.getValueOfElement( ELEMENT_SAVERESTOREASIMAGE ).equals("Y"));
    // Absent or any value other than N turns the flag on: absent gives true, Y gives true, N gives
    // false; optimistic locking below follows the same rule.
    String optVal = tp.getValueOfOptionalElement(ELEMENT_TRANSACTIONAL);
    form.setTransactional(  optVal == null || !optVal.equals("N"));
    optVal = tp.getValueOfOptionalElement(ELEMENT_OPTIMISTICLOCKING);
    form.setOptimisticLocking( optVal == null || !optVal.equals("N"));
    // When the element is absent, the form keeps its current HTML header addition.
    optVal = tp.getValueOfOptionalElement (ELEMENT_HTMLHEADERADDITION );
    if( optVal != null )
      form.setHtmlHeaderAddition( optVal );
    
    // Both helpers install new lists on the form, so scripts and style sheets are replaced, and
    // become empty if their group is absent.
    importClientScripts( form, tp );
    importStyleSheets( form, tp );
   
    optVal = tp.getValueOfOptionalElement (ELEMENT_LIBRARYIMAGEFILENAME );
    if( optVal != null )
      form.setLibraryImageFilename( optVal );
    
    optVal = tp.getValueOfOptionalElement (ELEMENT_DEFAULT_PRINT_FORM_NAME );
    if( optVal != null )
      form.setDefaultPrintFormName( optVal );
    
    optVal = tp.getValueOfOptionalElement (ELEMENT_HTMLFORMPOSITION );
    // Absent elements default to N for the form position and S for back button support.
    form.setHtmlFormPosition( optVal != null? optVal : "N" );
    
    optVal = tp.getValueOfOptionalElement (ELEMENT_BACKBUTTONSUPPORT );
    form.setBackButtonSupport( optVal != null? optVal : "S" );
    
    // These ids come from optional elements, so the form may receive null for them.
    form.setOnErrorEventId( tp.getValueOfOptionalElement (ELEMENT_ONERROREVENTID ));
    importPreV4Event( tp, ELEMENT_ONERROREVENT, 'E', annotatedEventsSupporter  );
    
    form.setBackButtonEventId( tp.getValueOfOptionalElement (ELEMENT_BACKBUTTONEVENTID ));
    importPreV4Event( tp, ELEMENT_BACKBUTTONEVENT, 'K', annotatedEventsSupporter  );
    
    // Any workflow the form already had is replaced before the workflow elements are read.
    form.setFormWorkflow( new FormWorkflow( form, false, null )); //create a new FormWorkflow
    form.getFormWorkflow().importItem( tp, tsItem );
    
    optVal = tp.getValueOfOptionalElement (ELEMENT_FORMTYPE );
    // The form type defaults to 0 when absent, and must be set before the interactivity check
    // below, which runs on the imported type.
    form.setFormType( optVal != null? Integer.parseInt(optVal) : 0);
    
    if( !form.isInteractiveForm()  )
    {
      // A form that is not interactive keeps no presentation template id.
      form.setPresentationTemplateId (null );
    }
    
    form.setIntegrationEventId( tp.getValueOfOptionalElement (ELEMENT_INTEGRATIONEVENTID ));
    importPreV4Event( tp, ELEMENT_INTEGRATIONEVENT, 'I', annotatedEventsSupporter );
    
    form.setSecurityAuthorisation( tp.getValueOfOptionalElement (ELEMENT_SECURITY_AUTHORISATION ));
    
    String optValue = tp.getValueOfOptionalElement( ELEMENT_FORMDESCRIPTIONTEXTID );
    // Each text id field is written directly and only for a non-empty value, so a missing or empty
    // element leaves the form's current id unchanged; a non-numeric value fails in parseInt.
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.formDescriptionTextId = Integer.parseInt( optValue );

    optValue = tp.getValueOfOptionalElement( ELEMENT_TITLETEXTID );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.titleTextId = Integer.parseInt( optValue );
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_COMMITTEXTID );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.commitTextId = Integer.parseInt( optValue );
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_FINALPAGEDESCRIPTIONTEXTID );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.finalPageDescriptionTextId = Integer.parseInt( optValue );
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_FINALPAGEINFORMATIONTEXTID );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.finalPageInformationTextId = Integer.parseInt( optValue );
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_FINALPAGEURLTEXTID );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.finalPageUrlTextId = Integer.parseInt( optValue );
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_SAVETEXTID );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.saveTextId = Integer.parseInt( optValue );
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_RESTORETEXTID );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.restoreTextId = Integer.parseInt( optValue );
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_SAVEINFOTEXTID );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.saveInfoTextId = Integer.parseInt( optValue );
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_RESTOREINFOTEXTID );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.restoreInfoTextId = Integer.parseInt( optValue );
    
    //text references
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_FORMHEADER ))
    {      
      // moveToOptionalChild enters the container only when it exists; a new TextReference owned by
      // this form replaces the old one, reads its contents, and moveUpOneLevel returns to the form
      // level. An absent container leaves the existing reference in place, and the nine blocks
      // below follow the same pattern.
      form.setFormHeaderTextReference( new TextReference( form ) );
      form.getFormHeaderTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_HTMLTITLE))
    {      
      form.setHtmlTitleTextReference( new TextReference( form ) );
      form.getHtmlTitleTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_FINISHBUTTON))
    {      
      form.setFinishButtonTextReference( new TextReference( form ) );
      form.getFinishButtonTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_SAVEBUTTON))
    {      
      form.setSaveButtonTextReference( new TextReference( form ) );
      form.getSaveButtonTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_SAVEINFO))
    {      
      form.setSaveInfoTextReference( new TextReference( form ) );
      form.getSaveInfoTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_RESTOREBUTTON))
    {      
      form.setRestoreButtonTextReference( new TextReference( form ) );
      form.getRestoreButtonTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_RESTOREINFO))
    {      
      form.setRestoreInfoTextReference( new TextReference( form ) );
      form.getRestoreInfoTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_FINALPAGEHEADER))
    {      
      form.setFinalPageHeaderTextReference( new TextReference( form ) );
      form.getFinalPageHeaderTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_FINALPAGEINFO))
    {      
      form.setFinalPageInfoTextReference( new TextReference( form ) );
      form.getFinalPageInfoTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    if( tp.moveToOptionalChild( ELEMENT_TEXTREF_FINALPAGERETURNURL ))
    {      
      form.setFinalPageReturnUrlTextReference( new TextReference( form ) );
      form.getFinalPageReturnUrlTextReference().importItem( tp );
      tp.moveUpOneLevel();
    }
    
    // Empty or absent widths are skipped so the form keeps its current value.
    optValue = tp.getValueOfOptionalElement( ELEMENT_LEFT_JSP_WIDTH );
    if( ! StringUtil.isStringNullOrEmpty( optValue))
      form.setJspLeftWidth( optValue ); 
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_RIGHT_JSP_WIDTH );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.setJspRightWidth( optValue );
    
    optValue = tp.getValueOfOptionalElement( ELEMENT_FORM_PANEL_WIDTH );
    if( ! StringUtil.isStringNullOrEmpty( optValue ) )
      form.setFormPanelWidth( optValue );

    // Print forms are imported last, after all other elements at the form level.
    importPrintForms( tp, form );
  }

  /**
   * The new list is set on the form before reading, so the entries added in the loop end up in the
   * form even though the list is never set again.
   */
  private static void importClientScripts(Form form, TransportProcessor tp) throws FormException
  {
    ArrayList<ClientScript> clientScripts = new ArrayList<>();
    form.setClientScripts(clientScripts);
    if( tp.moveToOptionalChild( ELEMENT_PAGE_CLIENT_SCRIPTS ) )
    {
      // The child count is taken once, before descending, so it bounds the loop even while the
      // cursor moves in and out of children.
      int scritpCount = tp.getChildrenCount();
      for( int i = 0; i < scritpCount; i++ )
      {
        // Each child is renamed page_client_script before PageClientScriptMigration reads it, and
        // the cursor returns to the group after each one.
        tp.moveToChildAndRename( "page_client_script" );
        ClientScript pss = PageClientScriptMigration.importItem( tp );
        tp.moveUpOneLevel();
        clientScripts.add(pss);
      }
      tp.moveUpOneLevel();
    }    
  }
  
  /**
   * Works like importClientScripts, filling a new list of style sheets read by
   * PageStyleSheetMigration.
   */
  private static void importStyleSheets(Form form, TransportProcessor tp) throws FormException
  {
    ArrayList<StyleSheet> sheets = new ArrayList<>();
    form.setStyleSheets(sheets);
    if( tp.moveToOptionalChild( ELEMENT_PAGE_STYLE_SHEETS ) )
    {
      int sheetCount = tp.getChildrenCount();
      for( int i = 0; i < sheetCount; i++ )
      {
        tp.moveToChildAndRename( "page_style_sheet" );
        StyleSheet sheet = PageStyleSheetMigration.importItem( tp );
        tp.moveUpOneLevel();
        sheets.add(sheet);
      }
      tp.moveUpOneLevel();
    }    
  }
  
  /**
   * Builds a TreeMap keyed by print form name, so the form receives its print forms sorted by
   * name; a name that appears twice keeps only the later entry, and a missing group gives an empty
   * map.
   */
  private void importPrintForms( TransportProcessor tp, Form form) throws FormException
  {
    TreeMap<String, PrintForm> printForms = new TreeMap<>();
    if( tp.moveToOptionalChild( ELEMENT_PRINT_FORMS ) )
    {
      int printFormCount = tp.getChildrenCount ();
      for (int i = 0; i < printFormCount; i++)
      {
        tp.moveToChildAndRename( "printForm" );
        // The name attribute is read before the print form's own import, is set on it, and serves
        // as the map key.
        String printFormName = tp.getValueOfAttribute( "printFormName" );
        
        PrintForm printForm = new PrintForm( form );
        printForm.setName( printFormName );
        printForm.importItem(tp);
        printForms.put( printFormName, printForm );
        tp.moveUpOneLevel();
      }
      tp.moveUpOneLevel();
    }
    // The map is set on the form whether or not the group exists, so earlier print forms are
    // always replaced.
    form.setPrintFormsByName( printForms );
  }  

  /**
   * Looks up the component's presentation template and copies seven JSP layout properties into a
   * TemplateFormDefaults registered under the template id. Any exception, such as a missing
   * template or a property value that is not a String, is caught, and the returned mappings then
   * hold no entry, because the entry is added only after every property has been read.
   */
  @Override
  protected AllTemplateFormDefaults extractJSPValuesFromTemplate( IUFSServletContextProxy proxy, StandaloneUFSComponent component)
  {
    AllTemplateFormDefaults mappings = new AllTemplateFormDefaults();
    try
    {
      TemplateFormDefaults templateFormDefaults = new TemplateFormDefaults();
      PresentationTemplate template = proxy.getElementFactory().getPresentationTemplate( component.getPresentationTemplateId() );
      FormDefaults defaults = template.getFormDefaults();
      templateFormDefaults.jspLeftWidth         = (String)defaults.getProperty( FormDefaults.Properties.jspLeftWidth ).getValue();
      templateFormDefaults.jspRightWidth        = (String)defaults.getProperty( FormDefaults.Properties.jspRightWidth ).getValue();
      templateFormDefaults.formPanelWidth       = (String)defaults.getProperty( FormDefaults.Properties.formPanelWidth ).getValue();
      templateFormDefaults.jspLeft              = (String)defaults.getProperty( FormDefaults.Properties.jspLeft ).getValue();
      templateFormDefaults.jspRight             = (String)defaults.getProperty( FormDefaults.Properties.jspRight ).getValue();
      templateFormDefaults.jspTop               = (String)defaults.getProperty( FormDefaults.Properties.jspTop ).getValue();
      templateFormDefaults.jspBottom            = (String)defaults.getProperty( FormDefaults.Properties.jspBottom ).getValue();
      mappings.addTemplateFormDefaults( component.getPresentationTemplateId(), templateFormDefaults );
    }
    catch( Exception e )
    {
    }
    return mappings;
  }
}
