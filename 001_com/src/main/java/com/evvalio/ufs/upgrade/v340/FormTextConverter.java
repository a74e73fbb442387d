/*
 * Turns a form's legacy text ids into new component texts and attaches "Local" text references to
 * the form. It does this before the generic conversion from the base class runs. convertTexts runs
 * the form pass first, then returns whatever super.convertTexts() produces. Each legacy id is
 * handed to getNewComponentText together with its own numeric code, and a reference to the
 * resulting text id is stored through the matching form setter. The header, save info, restore
 * info and the two final page texts are switched to the "Html" format; the other texts keep the
 * format they came with.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TextItem;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.upgrade.Logger;

import java.util.HashMap;
import java.util.Hashtable;

public class FormTextConverter
  extends ComponentTextConverter
{

  public FormTextConverter( IUFSServletContextProxy proxy, HashMap componentsMap, boolean debug, Logger logger, boolean calledByImport, Hashtable<Integer, TextItem> oldComponentTexts ) {

    super( proxy, componentsMap, debug, logger, calledByImport, oldComponentTexts );
  }

  @Override
  public StandaloneUFSComponent convertTexts()
    throws FormException, SkipUpgradeException {

    // The form-specific texts are converted first; the component returned to the caller comes from
    // the base class conversion that follows.
    convertAllFormTexts();
    return super.convertTexts();
  }

  /**
   * Converts all the text elements associated with a form.
   */
  private void convertAllFormTexts()
    throws FormException, SkipUpgradeException {

    // The cast throws ClassCastException if this converter is given a component that is not a
    // Form.
    Form form = ( Form ) component;

    ComponentText newText = getNewComponentText( form, form.formDescriptionTextId, 14 );
    // The format is set after the text is created, so it overrides whatever getNewComponentText
    // assigned.
    newText.setFormat( "Html" );
    TextReference textref = new TextReference( newText.getTextId(), "Local", form );
    form.setFormHeaderTextReference( textref );

    // A title id of 0 means the form has no old title text, so nothing is converted and only a
    // fresh text name is generated for the reference.
    if ( form.titleTextId == 0 ) {
      // no title text exists, so generate a new text name

      IdManager manager = new IdManager( SystemConfigInstance.getInstance(), null );
      AssistantManager assisManager = manager.getComponentTextAssistant( component, null );
      // Unlike every other reference here, this one is built with the two-argument constructor and
      // does not pass the form.
      textref = new TextReference( assisManager.generateNewName(), "Local" );
    } else {

      newText = getNewComponentText( form, form.titleTextId, 13 );
      textref = new TextReference( newText.getTextId(), "Local", form );
    }
    form.setHtmlTitleTextReference( textref );

    newText = getNewComponentText( form, form.commitTextId, 15 );
    textref = new TextReference( newText.getTextId(), "Local", form );
    form.setFinishButtonTextReference( textref );

    newText = getNewComponentText( form, form.saveTextId, 16 );
    textref = new TextReference( newText.getTextId(), "Local", form );
    form.setSaveButtonTextReference( textref );

    newText = getNewComponentText( form, form.restoreTextId, 17 );
    textref = new TextReference( newText.getTextId(), "Local", form );
    form.setRestoreButtonTextReference( textref );

    newText = getNewComponentText( form, form.saveInfoTextId, 18 );
    newText.setFormat( "Html" );
    textref = new TextReference( newText.getTextId(), "Local", form );
    form.setSaveInfoTextReference( textref );

    newText = getNewComponentText( form, form.restoreInfoTextId, 19 );
    newText.setFormat( "Html" );
    textref = new TextReference( newText.getTextId(), "Local", form );
    form.setRestoreInfoTextReference( textref );

    newText = getNewComponentText( form, form.finalPageDescriptionTextId, 20 );
    newText.setFormat( "Html" );
    textref = new TextReference( newText.getTextId(), "Local", form );
    form.setFinalPageHeaderTextReference( textref );

    newText = getNewComponentText( form, form.finalPageInformationTextId, 21 );
    newText.setFormat( "Html" );
    textref = new TextReference( newText.getTextId(), "Local", form );
    form.setFinalPageInfoTextReference( textref );

    newText = getNewComponentText( form, form.finalPageUrlTextId, 22 );
    textref = new TextReference( newText.getTextId(), "Local", form );
    form.setFinalPageReturnUrlTextReference( textref );
  }

}
