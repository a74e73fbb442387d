package com.evvalio.ufs.kernel.textItems;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Class that stores all the language text items for a given text field.
 * 
 * For each language, the text is stored under the language key.
 * 
 */
public class RelativeTextItem implements Serializable, Cloneable {

    private TextItemId _textItemId;

    /** Map of language keys to text elements. */
    private HashMap<String, String> _languageTexts = new HashMap<String, String>(10);


    public RelativeTextItem( TextItemId textItemIdIn) {
        _textItemId = textItemIdIn;
    }

    public RelativeTextItem( TextItemId textItemIdIn, String language, String text) {
        _textItemId = textItemIdIn;
        addLanguageText(language, text);
    }

    public void clearLanguageTexts() {
        _languageTexts.clear();
    }

    public void addLanguageText( String language, String text) {
        // Replaces any text already stored for the language. A null language is accepted as a key.
        _languageTexts.put(language, text);
    }

    /**
     * Returns the text for the given language.
     * 
     * A null language gives a blank string. If the language specified is not found in the
     * language map stored within this structure, null is returned.
     * 
     * @param language Language code identifying the language in which the text is desired.
     * 
     * @return Localized text in the stored language; a blank string for a null language; or null if
     * the given language is not found.
     */
    public String getTextInLanguage( String language) {
        // A null language gives "" without a lookup, even if text was stored under a null key.
        if (language != null) {
            return _languageTexts.get(language);
        } else {
            return "";
        }
    }

    /**
     * Detects changes.
     * 
     * This method determines if change has occured between given text string and the existing text
     * stored in the language map. If so the change is then recorded.
     * 
     * @param newText The new text.
     * 
     * @param language The language in which the text occurs.
     * 
     */
    public void detectChanges( String newText, String language) {
        boolean changed = false;
        String oldText;
        oldText = _languageTexts.get(language);

        // Null and empty text count as the same, so going from null to "" records nothing and
        // sends no notification.
        if (oldText == null || oldText.length() == 0) {
            if (newText != null && newText.length() > 0) {
                changed = true;
            }
            else {
                // no changes to record as the two are consistent
                return;
            }
        } else {
            if (newText == null || newText.length() == 0) {
                if (oldText.length() > 0) {
                    changed = true;
                } else {
                    // no changes
                    return;
                }
            } else if (!oldText.equals(newText)) {
                changed = true;
            } else {
                // no change
                return;
            }
        }

        if (changed) {
            // The text is stored before the owner is notified, so the owner sees the new value. An
            // empty or null new text is stored as given.
            addLanguageText(language, newText);
            // Only parented ids have an owner to notify. Orphan ids record the change silently.
            if (_textItemId instanceof ParentedTextItemId) {
                ((ParentedTextItemId) _textItemId).notifyChange();
            }
        }
    }

    public HashMap<String, String> getLanguageTexts() {
        // Returns the live map, not a copy; changes through it bypass change detection.
        return _languageTexts;
    }

    public TextItemId getTextItemId() {
        return _textItemId;
    }

    public void setTextItemId( TextItemId textItemId) {
        _textItemId = textItemId;
    }

    /**
     * Returns a new instance of this object, with the id and the language map copied.
     * 
     * @return Cloned instance of <code>RelativeTextItem</code>.
     */
    public Object clone() {
        try {
            RelativeTextItem clone = (RelativeTextItem) super.clone();
            // The id and the map are copied so that editing the clone leaves the original alone.
            // The text strings are shared.
            clone.setTextItemId((TextItemId) _textItemId.clone());
            clone.setLanguageTexts((HashMap) _languageTexts.clone());
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setLanguageTexts( HashMap<String, String> languageTexts) {
        _languageTexts = languageTexts;
    }

    /**
     * Reparents the text item; an id without an owner is replaced by one created for the owner's
     * type.
     * 
     * @param owner The new owner.
     */
    public void setTextOwner( TextOwner owner) {

        // A parented id keeps its identity and only changes owner.
        if (_textItemId instanceof ParentedTextItemId) {
            ((ParentedTextItemId) _textItemId).setTextOwner(owner);
        } else {
            // The factory handles only owner types 6, 7, 9 and 10. The new id takes its keys from
            // the owner, so the orphan's own keys are dropped.
            ParentedTextItemId ptid = TextItemIdFactory.createParentedTextItemIdForOwnerType(owner);
            // The text type is carried over because the factory's ids start with text type 0.
            ptid.setTextType(_textItemId.getTextType());
            _textItemId = ptid;
        }
    }

}
