package com.evvalio.ufs.texts;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.AbstractUFSComponent;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * An long lived instance of a text component.
 */
public class ComponentText extends AbstractUFSComponent implements FormattedText, Cloneable {

	// Name of the text
	private String textId;
	// Text component source id is the id of a referenced static text entity bean on the ufs, null for locally
	// authored texts
	private String componentSourceId;
	// There are other property fields in this object, which it inherits from the base class component, an abstract
	// class of all structured objects within UFS

	private HashMap<String, LanguageText> languageTexts = new HashMap<String, LanguageText>();
	// notes if this text not language specific.  languageTexts will ahve a single item, with the EBASE language if 
	// this is the case
	private boolean languageIndependent = false;

	/**
	 * Markup format, exported with the component. importComponent overwrites it whether or not the
	 * element is present.
	 */
	private String format;
	
	public static final String ELEMENT_TEXT = "text";
	public static final String ELEMENT_TEXTID = "textId";
	public static final String ELEMENT_COMPONENTSOURCEID = "componentSourceId";
	private static final String ELEMENT_LANGUAGE_INDEPENDENT ="languageIndependent";
	private static final String ELEMENT_FORMAT = "format";

	/**
	 * Prefix for getTopic; for example, textId "greeting" gives "TEXT:greeting".
	 */
	private static final String TEXT_TOPIC_PREFIX = "TEXT:";
	
	public ComponentText() {
		super();
	}

	public ComponentText(String textId) {
		// Holder id 0, no component source, language dependent.
		this(textId, 0, null, false);
	}

	public ComponentText(String textId, int componentHolderId, String componentSourceId, boolean languageIndependent) {
		super();
		this._containingComponentHolderId = componentHolderId;
		this.textId = textId;
		this.componentSourceId = componentSourceId;
		this.languageIndependent = languageIndependent;
	}

	/**
	 * Ensures to clone the component texts as well
	 */
	@Override
	public Object clone() {
		ComponentText clone = null;
		try {
			// super.clone is shallow, so at this point the clone shares languageTexts with this
			// object.
			clone = (ComponentText) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		if (languageTexts != null) {
			// Sets the clone's field to null rather than clearing the map, because clearing would
			// empty the map still shared with this object. The next add recreates an empty map for
			// the clone.
			clone.clearLanguageTexts();
			Iterator<LanguageText> iter = getLanguageTexts().values().iterator();
			while (iter.hasNext()) {
				LanguageText lt = iter.next();
				// Each entry is cloned, so edits to the copy's texts do not reach this object.
				clone.addLanguageText((LanguageText) lt.clone());
			}
		}

		return clone;
	}
	
	/**
	 * Clears out the languageTexts HashMap
	 */
	private void clearLanguageTexts() {
		// Dropping the reference, rather than calling clear(), leaves any other holder of the map
		// untouched. getLanguageTexts recreates the map on demand.
		this.languageTexts = null;
	}
	
	public boolean bypassSave() {
		// True means skip the save. A component is saved when it has at least one non-empty text
		// or is linked.
		boolean bypass = true;

		//We do not save text component source when they do belong to a control
		//as the source storage object is the textMap that gets saved ... however a standalone
		//text component source must be saved, hence preventing the save when it is a standalone.

		// Only save the component if it has one or more items
		if (this.languageTextsExist() || this.isLinkedComponent()) {
			bypass = false;
		}

		return bypass;
	}
	
	/**
	 * Invoked whilst processing text content of XML coming in over the wire
	 * @param item
	 */
	public void addLanguageText(LanguageText item) {
		// Keyed by language id; a second item with the same id replaces the first.
		getLanguageTexts().put(item.getLanguageId(), item);
	}

	public String getTextId() {
		return textId;
	}

	public void setTextId(String textId) {
		this.textId = textId;
	}

	/**
	 * Get language dependent text, returning only a simple string of text currently 
	 * in the correct language.
	 * @param language
	 */
	public String getLanguageText(String language) {
		// language independent texts are always looked up under the EBASE language
		String languageLookup = this.isLanguageIndependent() ? "EBASE" : language;
		// Language independent texts ignore the argument and use "EBASE". Returns null when no
		// entry exists.
		LanguageText item = getLanguageTexts().get(languageLookup);
		if (item == null) {
			return null;
		}else {
			return item.getText();
		}
	}	

	@Override
	public String getName() {
		return this.textId;
	}

	@Override
	public String getId() {
		return this.textId;
	}

	public void exportItem(TransportProcessor tp) throws FormException {
		TextImportExportHelper helper = new TextImportExportHelper(this);
		helper.exportItem(tp);
	}

	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem)
			throws FormException {
		TextImportExportHelper helper = new TextImportExportHelper(this);
		helper.importItem(tp, proxy, tsItem);
	}

	public String getTopic() {
		return TEXT_TOPIC_PREFIX + textId;
	}
	
	/**
	 * Are there language texts to be saved? Returns true if there are texts that are not empty
	 */
	public boolean languageTextsExist() {
		// Entries whose text is null or empty do not count, so a map holding only blanks gives
		// false.
		if (this.getLanguageTexts().size() == 0) {
			return false;
		}
		
		Iterator <LanguageText> iter = getLanguageTexts().values().iterator();
		while (iter.hasNext()) {
			LanguageText item = iter.next();
			if (!StringUtil.isStringNullOrEmpty(item.getText())) {
				return true;
			}
		}
		return false;
	}

	public String getComponentSourceId() {
		return componentSourceId;
	}

	public void setComponentSourceId(String componentSourceId) {
		this.componentSourceId = componentSourceId;
	}

	HashMap<String, LanguageText> getLanguageTexts() {
		// Created lazily, so callers never see null, even after clearLanguageTexts or
		// setLanguageTexts(null).
		if (this.languageTexts == null) {
			this.languageTexts = new HashMap<String, LanguageText>();
		}
		return languageTexts;
	}
	
	/** 
	 * Used by an upstream editor to add or replace a languageText
	 */
	public void setLanguageText(String languageId, String text) {
		// if the text component is language independent, then just write in the eBase language and ignore the language passed in
		String lang = this.isLanguageIndependent() ? "EBASE" : languageId;
		// Null removes the entry. An empty string is stored, but languageTextsExist treats it as
		// absent.
		if (text != null) {
			LanguageText item = new LanguageText(lang, text);
			getLanguageTexts().put(lang, item);
		}else {
			getLanguageTexts().remove(lang);
		}
	}

	public Iterator<LanguageText> getLanguageTextsIterator() {
		return getLanguageTexts().values().iterator();
	}

	/**
	 * Shallow clone of this text.
	 * @param newTextId The new unique id for the text clone. If null, the id is not changed
	 * @param holder   Not used
	 */
	public Object clone(String newTextId, ComponentHolder holder) {
		// Unlike clone(), the copy shares the languageTexts map, so text edits through either
		// object show in both.
		ComponentText clone = null;
		try {
			clone = (ComponentText) super.clone();
			
			if (newTextId != null) {
				clone.setTextId(newTextId);
			}

			return clone;
		} catch (CloneNotSupportedException e) {
			String msg = "Error cloning text "+newTextId+": "+e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			// On failure the error is logged and null is returned instead of throwing.
			return null;
		}
	}
	
	/**
	 * Standard export method for components, writes out from an assumed starting node
	 * These should be extended to fully explain the contents of a ufs object to and from xml.
	 */
	@Override
	public void exportComponent(TransportProcessor tp) {
		super.exportComponent(tp);
		
		// OK then the component source id
		tp.addNewElement(ELEMENT_COMPONENTSOURCEID, componentSourceId);
		// Written as "Y" or "N"; importComponent reads only "Y" as true.
		tp.addNewElement(ELEMENT_LANGUAGE_INDEPENDENT, languageIndependent ? "Y" : "N");
		tp.addNewElement(ELEMENT_FORMAT,format);
	}
	
	/**
	 * Reads the component back from its exported form.
	 */
	@Override
	public void importComponent(TransportProcessor tp) throws FormException {
		super.importComponent(tp);
		this.componentSourceId = tp.getValueOfElement(ComponentText.ELEMENT_COMPONENTSOURCEID);
		
		// if this element is not present the current value is kept
		String optVal = tp.getValueOfOptionalElement(ELEMENT_LANGUAGE_INDEPENDENT);
		if (!StringUtil.isStringNullOrEmpty(optVal)) {
			// Any non-empty value other than "Y" sets false. An absent or empty element leaves the
			// current value.
			languageIndependent = optVal.equals("Y");
		}
		
		format = tp.getValueOfOptionalElement(ELEMENT_FORMAT);
	}

	/**
	 * Is this text independent of language? with a single value it does not require any translation
	 */
	public boolean isLanguageIndependent() {
		return languageIndependent;
	}

	public void setLanguageIndependent(boolean languageIndependent) {
		this.languageIndependent = languageIndependent;
	}

	public String getFormat() {
		return format;
	}
	
	public void setFormat(String markup) {
		format = markup;
	}

	/**
	 * If this component text is not empty, then copy it to the specified form fragment
	 */
	public void copyToFormFragment(FormFragment formFragment) {
		if (this.languageTextsExist()) {
			// Deep copy, so the fragment cannot alter this text's entries.
			ComponentText textClone = (ComponentText) this.clone();
			formFragment.addText(textClone);
		}
	}
	
        /**
         * Creates a Component text instance from a given shared text. This is used mostly for its meta data.
         * Whereas a component text is either locally authored (text contents is linked) or globally shared - in this
         * case this text relates to the underlying shared text
         * @param sharedText
         */
	public static ComponentText makeComponentTextFromSharedText(SharedText sharedText) {
            ComponentText ct = new ComponentText();
            ct.setTextId(sharedText.getTextId());
            ct.setFormat(sharedText.getFormat());
            ct.setLanguageIndependent(sharedText.isLanguageIndependent());
            ct.setLanguageTexts(sharedText.getLanguageTexts());
            
            return ct;
	}

	public void setLanguageTexts(HashMap<String, LanguageText> languageTexts) {
	    // Stores the given map itself, not a copy. A null is replaced by an empty map on the next
	    // getLanguageTexts call.
	    this.languageTexts = languageTexts;
	}

    public ComponentHolder getContainingComponentHolder() {
	// Always null here, whatever _containingComponentHolderId holds.
	return null;
    }
	
}
