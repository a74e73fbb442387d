package com.evvalio.ufs.texts;

import com.evvalio.common.ObjectCloner;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.ScriptFieldValue;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Description: This class is responsible for the management each component's
 * Texts including search, fetch, insert, and field substitution functions.
 */

public class ComponentTextsManager implements TextsManager,
    RuntimeFieldNameResolver, Cloneable, java.io.Serializable{

  /**
   * The containing component. It is null after clone() until setComponent is called, and
   * getSubstitutableSourceName and the used-text lookups need it.
   */
  private StandaloneUFSComponent component;
  /**
   * Texts are keyed by text ID exactly as given. Only isLocalText upper-cases the ID before
   * looking it up, so it finds only IDs stored in upper case.
   */
  private HashMap<String,Text> componentTexts;

  /**
   * Constructs a component text manager.
   * @param component - the component that holds the text this will manage.
   */
  public ComponentTextsManager(StandaloneUFSComponent component) {
    this.component = component;
    componentTexts = new HashMap<String,Text>();
  }

  /**
   * Retrieves the local text object by textId
   * @param textId - the textId for which to retrieve the Text object
   * @return the Text object that represents textId or null if the textId is not found
   */
  public Text getLocalTextObject(String textId){
    // Returns null for an unknown ID. The ID is matched as given, with no case folding.
    return componentTexts.get(textId);
  }
  /**
   * Adds a new text entry or updates the language specific text for an existing
   * text entry if this is managing a local text reference.
   * @param textref - the text reference containing the textId
   * @param text - the text to be associated with the textID
   * @param language - the language code associated with the text.
   */
  public void updateLocalText(TextReference textref, String text, String language){
    // A shared (non-local) reference is ignored without notice.
    if( textref.isLocalText() ) updateLocalText( textref.getTextId(), text, language);
  }

  /**
   * Adds a new text entry or updates the language specific text for an existing
   * text entry. This assumes that the caller has already verified that this is not
   * a shared text reference before being called.
   * @param textId - textId for the specified text/language to be saved
   * @param text - text to be saved for the textId/language combination
   * @param language - the language code identifying the language of this text.
   */
  public void updateLocalText(String textId, String text, String language){
    Text t = componentTexts.get(textId);
    // The first text for an unseen ID creates its ComponentText, so the entry exists from this
    // call on.
    if( t == null ) {
        t = new ComponentText(textId);
        componentTexts.put(textId,t);
    }
    t.setLanguageText(language, text);
  }

  /**
   * Convenience method to allow the user of this class to create an empty local
   * text (may have no language texts associated with it). Does nothing if this
   * is not a call for a local text.
   * @param textref - the textReference for the text being inserted.
   */
  public void createEmptyLocalText( TextReference textref){
    createEmptyLocalText(textref, false);
  }

  /**
   * Convenience method to allow the user of this class to create an empty local
   * text (may have no language texts associated with it). Does nothing if this
   * is not a call for a local text.
   * @param textref - the textReference for the text being inserted.
   * @param languageIndependent - true if the text should be international otherwise false
   */
  public void createEmptyLocalText( TextReference textref, boolean languageIndependent){
    // Non-local references do nothing.
    if( textref.isLocalText() ) {
      Text t = new ComponentText(textref.getTextId());
      t.setLanguageIndependent(languageIndependent);
      // Replaces any existing text with this ID and discards its language texts.
      componentTexts.put(textref.getTextId(), t);
    }
  }
  /**
   * Gets the text referenced by the text reference in the specified language.
   * @param textRef - reference to the text being retrieved
   * @param language - the language code identifying the source language.
   * @return text for the specified text/language, or null if not a local text or not found
   */
  public String getText(TextReference textRef, String language){
    String textId = textRef.getTextId();
    Text t = null;
    // A shared reference yields null even if a local text has the same ID.
    if( textRef.isLocalText()){
    	t = componentTexts.get(textId);
    }
    return (t == null) ? null : t.getLanguageText(language);
  }	  
  /**
   * Method replaces the variables in the TEXT values for this bean.
   * @param userState - the current UserState.
   * @param text - text that has the variables we need to replace.
   * @param args - values to replace numbered substitution variables in text.
   * @param bypassFieldsCheck - indicates whether the field values check
   * should be skipped.
   * @return the new text value with replaced vars and underlying field values,
   * if any.
   */
  public String replaceVariablesInText(HeadlessUserState userState, String text, Object[] args, boolean bypassFieldsCheck) throws InvalidSubstitutionException {
    // Field values are substituted before the numbered arguments. With bypassFieldsCheck true,
    // only the numbered arguments are applied.
    if (!bypassFieldsCheck){
      // first replace any field values contained in the text
      text = replaceFieldValues(userState, text);
    }
    String substitutionString = RWProperties.getSubstitutionString();
    return StringUtil.substituteVariables(text, substitutionString, args);
  }

  /**
   * Replaces the field values contained in the text for this bean.
   * @param userState - the current UserState.
   * @param text - text that has the variables we need to replace.
   * @return String - the new text value with replaced with underlying field
   * content, if any.
   * @throws InvalidSubstitutionException if thrown by called methods
   */
  public String replaceFieldValues(HeadlessUserState userState, String text)
  throws InvalidSubstitutionException {

    // Null, empty or marker-free text is returned unchanged, without building a FieldSubstituter.
    boolean substitutionStringIsInText = (!StringUtil.isStringNullOrEmpty(text))
        && ((text.indexOf(RWProperties.getSubstitutionString()) == -1) ? false : true);
    if (!substitutionStringIsInText) {
      return text;
    }

    return new FieldSubstituter(userState,
        this,
        RWProperties.getSubstitutionString()).substitute(text);
  }

  /**
   * Checks whether a field substitution is possible for the passed name.
   * @param fieldName - the field name referencing an underlying field.
   * @param userState - the UserState.
   * @return boolean - return true if field substitution is possible, otherwise,
   * return false.
   */
  public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName) {
    // Looks up the upper-cased name, while resolveFieldValue passes the name unchanged. A null
    // name throws NullPointerException.
    return (userState.getRuntimeWrapper().findScriptField(fieldName.toUpperCase()) != null);
  }

  /**
   * A specialized clone that performs a shallow copy of this instance's texts
   * without the containing component.
   */
  public Object clone() {
    // The copy has no component and shares the same map object, so adding or removing texts in
    // either manager shows in both.
    ComponentTextsManager ctm = new ComponentTextsManager(null);
    ctm.setComponentTexts(componentTexts);
    return ctm;
  }

  /**
   * Creates a deep clone all the component texts managed by this manager.
   *
   * @return ComponentTextsManager - the new instance with a deep clone of all the
   * component texts contained in the original object.
   */
  public ComponentTextsManager deepClone(){
    // Keeps the same component. Every stored text must be a ComponentText or the cast fails. Each
    // text is cloned, so edits to the copy's texts don't reach these.
    ComponentTextsManager ctm = new ComponentTextsManager(component);
    for( Iterator iterator = componentTexts.values().iterator(); iterator.hasNext();) {
      ComponentText ct = (ComponentText)((Text)iterator.next());
      ctm.addComponentText( (ComponentText)ct.clone() );
    }
    return ctm;
  }

  /**
   * Resolves form field values for the passed name for use in field
   * substitutions in text phrases on the form.
   * @param fieldName String representing the simple field name whose value we
   * need.
   * @param unquoted boolean that indicates whether the value for the field is to
   * be reformatted; not used by this implementation.
   * @param state - the current user state.
   * @return presentation content of the field, or an empty string if the field
   * is not found.
   * @throws InvalidSubstitutionException if the component service cannot resolve
   * the field name due to an exception.
   */
  public String resolveFieldValue(HeadlessUserState state,
      String fieldName,
      boolean unquoted)
          throws InvalidSubstitutionException {

    String value = null;
    try{
      RuntimeHeadlessWrapper scriptValues = state.getRuntimeWrapper();
      // The field name is used as given, not upper-cased.
      ScriptFieldValue sf = scriptValues.findScriptField(fieldName);
      if (sf == null) {
        // An unknown field becomes an empty string, and a null presentation value is turned into
        // one below, so the result is never null.
        value = "";
      } else{
        value = sf.getScriptFieldPresentationValue (false); // false => no quotes
      }
      value = StringUtil.makeEmptyIfNull(value);
    }catch(FormException e){
      // if exception occurs, we want to let the field substituter know.
      throw new InvalidSubstitutionException(e.getMessage());
    }
    return value;
  }

  /**
   * Returns whether spaces are supported within the names of substitutable
   * fields.
   * @return boolean - return true indicates support for spaces in names,
   * otherwise, such names are not supported.
   */
  public boolean supportsSpacesInSubstitutableFieldNames() {
    return false;
  }

  /**
   * Returns the source type of the substitutable field.
   * @return String containing the substitutable source type, "Form" here.
   */
  public String getSubstitutableSourceType() {
    return "Form";
  }

  /**
   * Returns the source name of the substitutable field, which is the id of the
   * containing component.
   * @return String containing the substitutable source name.
   */
  public String getSubstitutableSourceName() {
    // Throws NullPointerException when no component is set, as after clone().
    return component.getId();
  }

  /**
   * Indicates whether null values are supported for the substitutable field.
   * @return boolean - true if nulls supported for the substitutable field, false
   * otherwise.
   */
  public boolean isNullSupportedForSubstitutableField() {
    return true;
  }

  /**
   * Indicates whether field value substitutions implemented by this class are
   * to ignore non-existent fields and simply leave the unknown field definitions
   * in the text unchanged, versus showing field value null substitutions with
   * empty strings.
   * @return true if missing substitutable fields are to be ignored and left
   * unchanged in the text versus showing as empty, false otherwise.
   */
  public boolean ignoreMissingSubstitutableFields() {
    return true;
  }

  /**
   * Property setter for componentTexts.
   * @param componentTexts map of Text objects keyed by text ID
   */
  public void setComponentTexts(HashMap<String,Text> componentTexts){
    this.componentTexts = componentTexts;
  }
  /**
   * Property getter for componentTexts
   * @return map of contained Text objects keyed by text ID
   */
  public HashMap<String,Text> getComponentTexts(){
    return this.componentTexts;
  }
  /**
   * Indicates whether a string is the name of a local text for the containing
   * form
   * @param textId - text ID that is sought in the list of local IDs.
   * @return true if found, otherwise false, false if bad argument passed.
   */
  public boolean isLocalText(String textId){
    // A null ID gives false rather than an exception.
    return (textId == null) ? false : componentTexts.containsKey(textId.toUpperCase());
  }
  /**
   * Sets the containing component for the component text Manager.
   * @param component - StandaloneUFSComponent
   */
  public void setComponent(StandaloneUFSComponent component){
    this.component = component;
  }
  /**
   * Adds a new ComponentText to the ComponentsTextManager.
   * @param text - the ComponentText to be added.
   */
  public void addComponentText( ComponentText text ){
    // A text with the same ID replaces the one already stored.
    componentTexts.put(text.getTextId(), text);
  }
  /**
   * Renames and adds the collection of texts to the ComponentTextsManager
   * @param texts - Collection of FormattedTexts that are to be renamed and added to the collection.
   * @param formfragment - FormFragment currently being pasted on to
   * @param status - the FormFragmentPasteStatus.  This will indicate whether the
   * paste is within the same component or from some other component entirely.
   * @param idmanager - ID manager from which we can get a unique ID name.
   * @return HashMap containing map of old text ID names to new text ID names.
   */
  public HashMap<String,String> renameAndAddTexts(Collection<FormattedText> texts,
      FormFragment formfragment,
      FormFragmentPasteStatus status,
      AssistantManager idmanager){
    HashMap<String,String> mapOfOldToNewIds = new HashMap<String,String>();
    for(FormattedText text : texts){
      // Texts that are not ComponentText are skipped and left out of the returned map.
      if( text instanceof ComponentText) {
        ComponentText componentText = (ComponentText)text;
        String adjustedId = ComponentHelper.adjustForNewPastedComponent(formfragment,status,componentText,text.getTextId());
        String newid = idmanager.makeUnique(adjustedId);
        // Records the old ID before setTextId overwrites it. Otherwise the map would pair the new
        // ID with itself.
        mapOfOldToNewIds.put(componentText.getTextId(), newid);
        // The passed object is renamed in place and stored, not copied.
        componentText.setTextId(newid);
        addComponentText(componentText);
      }
    }
    return mapOfOldToNewIds;
  }

  /**
   * @return the component
   */
  public StandaloneUFSComponent getComponent() {
    return component;
  }

  /**
   * Removes a local text from the set of texts for this bean. NOP if this is not
   * a local text, text not found, usage detected or bad argument.
   *
   * @param ref
   * @return The text removed, otherwise null.
   */
  public Text removeTextAssociation(TextReference ref) {
    if (ref == null) {
      return null;
    }
    // Only the "Local" namespace is removed. Every other namespace returns null.
    if (!StringUtil.isStringNullOrEmpty(ref.getNamespace()) && ref.getNamespace().equals("Local")) {

      // check for usage before removing the text association if it exists
      boolean textAssociationExists = textAssociationExists(ref);
      // A text still referenced by another container is kept, and null is returned as if nothing
      // were found.
      if (!textAssociationExists) {
        return componentTexts.remove(ref.getTextId());
      }
    }
    return null;
  }

  /**
   * Tests whether an association is detected for this textReference that is NOT
   * the container of the textReference being tested.
   *
   * @param ref
   * @return true if found, false otherwise.
   */
  private boolean textAssociationExists(TextReference ref) {
    List allTexts = component.buildUsedTextIdList();
    for( Iterator iterator = allTexts.iterator(); iterator.hasNext();) {
      TextReference tref = (TextReference)iterator.next();
      if (tref == null || !tref.isLocalText()) {
        continue;
      }
      // Containers are compared by identity, so a reference from the same container object does
      // not count as a use.
      if (ref.getContainer() != tref.getContainer() && ref.getTextId().equals(tref.getTextId())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates a HashMap of all the local textId's used in this component.
   *
   * @return HashMap with all local TextReferences for this form.
   */
  private HashMap<String,TextReference> buildUsedTextIds() {

    // One reference is kept per ID. When an ID is listed more than once, the last one listed wins.
    HashMap<String,TextReference> usedTextIds = new HashMap<String,TextReference>();

    // Needs a non-null component.
    List allTexts = component.buildUsedTextIdList();

    for (Iterator iter = allTexts.iterator(); iter.hasNext();) {
      TextReference ref = (TextReference) iter.next();
      // Null entries in the list are skipped.
      if (ref != null) {
        if (ref.isLocalText()) {
          usedTextIds.put(ref.getTextId(), ref);
        }
      }
    }
    return usedTextIds;
  }

  /**
   * This method changes the prefixes for the substitution string text in the text for each language
   * text found for the component text.
   *
   * @param componentText
   * @param component
   * @param componentNamePrefix
   */
  public void changeTextVariableReferences(ComponentText componentText,
      StandaloneUFSComponent component,
      String componentNamePrefix) {

    // Only language texts containing the substitution string are rewritten, and the LanguageText
    // objects are changed in place. The component parameter hides the field of the same name.
    String substitutionString = RWProperties.getSubstitutionString();
    for (Iterator iter = componentText.getLanguageTextsIterator(); iter.hasNext();) {
      LanguageText lt = (LanguageText) iter.next();
      String text = lt.getText();

      if (!StringUtil.isStringNullOrEmpty(text)
          && (text.indexOf(substitutionString) != -1)) {

        lt.setText(ComponentHelper.adjustFieldVariableReferenceForComponent(text,
            component,
            componentNamePrefix));
      }
    }
  }

  /**
   * Utility function to indicate whether there are any substituition strings
   * embedded in the passed text argument.
   */
  public static boolean containsSubstitutionStrings(String text) {
    if (text != null) {
      String substitutionString = RWProperties.getSubstitutionString();
      // True when the marker occurs anywhere, including at index 0.
      return text.indexOf(substitutionString) >= 0;
    }
    return false;
  }

  /**
   * Removes all texts that are associated with the holder based on the id of
   * the containing componentholder stored in each component text.
   *
   * @param holderId
   */
  public void removeTextsForComponent(int holderId) {
    // Holder IDs of zero or below remove nothing.
    if (holderId > 0) {
      for( Iterator iter = componentTexts.values().iterator(); iter.hasNext();) {
        // Every stored text must be a ComponentText, or a ClassCastException is thrown.
        ComponentText t = (ComponentText)iter.next();
        if (t.getContainingComponentHolderId() == holderId) {
          // Removal goes through the iterator. Removing from the map directly inside this loop
          // would throw ConcurrentModificationException.
          iter.remove();
        }
      }
    }
  }

  /**
   * Builds a collection of texts for the given holder.
   *
   * @param holder
   * @return Where list of texts will be returned, or an empty list.
   */
  public Collection<ComponentText> getTextsForHolder(ComponentHolder holder) {
    ArrayList<ComponentText> texts = new ArrayList<ComponentText>();
    for( Text o : componentTexts.values()){
      ComponentText t = (ComponentText)o;
      if (t.getContainingComponentHolderId() == holder.getId()) {
        texts.add(t);
      }
    }
    return texts;
  }

  /**
   * Returns a list of texts for this component.
   * @return ArrayList - list of ComponentText objects for this component/
   */
  public ArrayList<Text> getListOfComponentTexts(){
    // Returns a new list, so changes to it don't affect the stored texts.
    return new ArrayList<Text>(componentTexts.values());
  }

  /**
   * Utility method to facilitate addition of all textIds to the passed collection
   *
   * @param targetCollection
   */
  public void addAllTextIds(Collection<String> targetCollection) {
    Collection<String> textIds = componentTexts.keySet();
    // Copies the IDs. The target does not stay linked to this manager.
    targetCollection.addAll(textIds);
  }

  /**
   * Convenience method to get the keyset of all textIds being managed by this manager.
   *
   * @return set of the textIds that this manager manages.
   */
  public Set<String> getAllTextIds() {
    // This is the map's live key set: removing an ID from it removes the text from this manager.
    return componentTexts.keySet();
  }

  /**
   * Utility method to create empty texts for all text references in the component.
   *
   */
  public void addEmptyTexts() {
    HashMap<String,TextReference> usedTexts = buildUsedTextIds();
    for( TextReference textReference : usedTexts.values()){
      // Only IDs without an entry get one, because createEmptyLocalText would replace an existing
      // text and lose its language texts.
      if (textReference.isLocalText() && !componentTexts.containsKey(textReference.getTextId())) {
        createEmptyLocalText(textReference);
      }
    }
  }

  /**
   * Used to collect all text references in the component equal to the passed reference
   *
   * @param textref
   * @return list of matching text references
   */
  public List<TextReference> getAllTextReferences(TextReference textref) {
    ArrayList<TextReference> refs = new ArrayList<TextReference>();
    List allTextReferences = component.buildUsedTextIdList();
    for (Iterator iter = allTextReferences.iterator(); iter.hasNext();) {
      TextReference ref = (TextReference) iter.next();
      if( ref != null ) {
        // Matches by TextReference.equals, not by identity.
        if( ref.equals(textref)) {
          refs.add(ref);
        }
      }
    }
    return refs;
  }
  /**
   * Utility function to rename a local text from one textId to another.
   * If the oldTextId is not found in componentTexts this method will do nothing.
   * @param oldTextId - the old text Id
   * @param newTextId - the new textId.
   */
  public void renameLocalText(String oldTextId, String newTextId) {
    ComponentText text = (ComponentText)getLocalTextObject( oldTextId );
    if( text!=null){
      // The old key must go before the ID changes, because the map keeps the ID used at insert
      // time. An existing text under newTextId is replaced, and an unknown oldTextId does nothing.
      deleteText(oldTextId);
      text.setTextId(newTextId);
      addComponentText(text);
    }
  }
  /**
   * Method provided to delete the component text for the specified ID
   *
   * @param textId
   */
  public void deleteText(String textId) {
    componentTexts.remove(textId);
  }

  /**
   * Utility function used to return all local texts used by the container.
   * @param tc - the textContainer that is using these texts
   * @return Collection of all componentTexts (local texts) associated with the container object
   */
  public Collection<ComponentText> getAllComponentTextsForContainer(TextContainer tc) {
    ArrayList<ComponentText> texts = new ArrayList<ComponentText>();
    for(TextReference textReference : tc.buildUsedTextIdList() ){
      // References without a local text are skipped. An ID referenced twice appears twice in the
      // result.
      if( textReference != null && textReference.isLocalText()) {
        Text text = componentTexts.get(textReference.getTextId());
        if( text != null) {
          texts.add((ComponentText)componentTexts.get(textReference.getTextId()));
        }
      }
    }
    return texts;
  }

  /**
   * Adds each ComponentText of the passed collection to this manager, keyed by its textId.
   *
   * @param c - collection of ComponentText objects
   */
  public void addComponentTextsForContainer(Collection c) {
    ComponentText ct;
    for (Iterator iterator = c.iterator(); iterator.hasNext();) {
      // Every element must be a ComponentText. A later one with the same ID replaces an earlier
      // one.
      ct = (ComponentText) iterator.next();
      componentTexts.put(ct.getTextId(),ct);
    }
  }

  /**
   * This method copies the local texts used by the container and adds the copies to the FormFragment.
   * @param container - the TextContainer whose texts are copied
   * @param fragment - the FormFragment to which to add the texts
   */
  public void copyContainerTextsToFragment(TextContainer container, FormFragment fragment) {

    List<TextReference> textRefs = container.buildUsedTextIdList();
    for (TextReference textReference : textRefs) {
      if (textReference != null) {
        Text text = getLocalTextObject(textReference.getTextId());
        // Missing IDs and texts that are not ComponentText add nothing to the fragment.
        if (text instanceof ComponentText) {
          // The fragment receives a copy from ObjectCloner.deepCopy, not this manager's instance.
          ComponentText textClone = (ComponentText) ObjectCloner.deepCopy(text);
          fragment.addText(textClone);
        }
      }
    }
  }

  /**
   * This method will remove all texts on this component that are associated to a container.
   * Use carefully!
   * @param container - TextContainer object whose texts are to be removed.
   */
  public void removeContainerTexts(TextContainer container) {
    List<TextReference> textRefs = container.buildUsedTextIdList();
    for (TextReference textReference : textRefs) {
      // Goes through removeTextAssociation, so texts in other namespaces, or still used by another
      // container, stay.
      removeTextAssociation(textReference);
    }
  }
}
