/*
 * Designer-side state of one text entry: its reference, language, current text, HTML flag and
 * description. The constructor records the original reference and text. Callers set the change,
 * delete and insert flags themselves, and hasChanged reports whether any of them is set. Local
 * texts that are not linked from a component are editable.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.ufs.designer.client.DesignerFormTextI;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

public class DesignerFormText implements DesignerFormTextI {
  protected String description;
  protected String language;
  protected TextReference textref;
  protected String text;
  protected boolean linkedComponent;
  protected TextReference originalTextref;
  protected String originalText;
  protected boolean textChanged;
  protected boolean textrefChanged;
  protected boolean htmlChanged;
  protected boolean deleted;
  protected boolean inserted;
  protected boolean html;
  
  public DesignerFormText(TextReference textref, String language, String text, boolean html) {
    this(textref, language, text, null, false, html);
  } 
  
  public DesignerFormText(TextReference textref, String language, String text, String description, boolean linkedComponent, boolean html) {
    this.textref = textref;
    this.language = language;
    this.text = text;
    this.description = description;
    this.linkedComponent = linkedComponent;
    this.html = html;
    // The reference must be non-null here. The original is cloned against the same container, so
    // setTextId changing the live reference does not alter it.
    this.originalTextref = (TextReference) textref.clone(textref.getContainer());
    this.originalText = text;    
  } 
  
  /**
   * Orders entries by text id; comparing with an object that is not a DesignerFormText throws
   * ClassCastException.
   */
  public int compareTo(Object textIn) {
    return textref.getTextId().compareTo(((DesignerFormText) textIn).textref.getTextId());
  }
  public String getDescription() { return description; }
  public String getLanguage() { return language; }
  public String getText() { return text;    }
  /**
   * Whitespace is normalized on set but not in the constructor, and no change flag is raised here;
   * callers must set textChanged themselves.
   */
  public void setText(String text) { this.text = TextUtil.adjustTextWhitespace(text); }
  public String getTextId() { return textref.getTextId();    }
  public String getTextNs() { return textref.getNamespace();    }
  public boolean isLinkedComponent() {
    return linkedComponent;
  }
  public boolean isLocalText() { return textref.isLocalText(); }
  /**
   * Changes the id on the shared reference object returned by getTextReference, not on the stored
   * original.
   */
  public void setTextId(String textId) {
    textref.setTextId(textId);
  }
  
  public TextReference getTextReference() {
    return textref;
  }
  
  /**
   * Texts from any non-local namespace and texts linked from a component are read-only; everything
   * else can be edited.
   */
  public boolean isEditable() {
    if (textref != null && !textref.isLocalText()) {
      return false;
    } else if (isLinkedComponent()) {
      return false;
    }
    return true;
  }
  
  public TextReference getOriginalTextref() {
  	return originalTextref;
  }
  
  public void setOriginalTextref(TextReference originalTextref) {
  	this.originalTextref = originalTextref;
  }
  
  public String getOriginalText() {
  	return originalText;
  }
  
  public void setOriginalText(String originalText) {
  	this.originalText = originalText;
  }
  
  public boolean isTextChanged() {
  	return textChanged;
  }
  
  public void setTextChanged(boolean textChanged) {
  	this.textChanged = textChanged;
  }
  
  public boolean isTextrefChanged() {
  	return textrefChanged;
  }
  
  public void setTextrefChanged(boolean textrefChanged) {
  	this.textrefChanged = textrefChanged;
  }
  
  /**
   * True if any one of the five flags is set.
   */
  public boolean hasChanged() {
  	return textChanged | textrefChanged | htmlChanged | deleted | inserted;  	
  }
  
  public boolean isDeleted() {
  	return deleted;
  }
  
  public void setDeleted(boolean deleted) {
  	this.deleted = deleted;
  }
  
  public boolean isInserted() {
  	return inserted;
  }
  
  public void setInserted(boolean inserted) {
  	this.inserted = inserted;
  }
  
  public boolean isHtml() {
  	return html;
  }
  
	public void setHtml(boolean html) {
		this.html = html;
	}
  
  public boolean isHtmlChanged() {
  	return htmlChanged;
  }
  
  public void setHtmlChanged(boolean htmlChanged) {
  	this.htmlChanged = htmlChanged;
  }
  
}
