/*
 * Resolves text references to display strings for the current user. A TextReference is looked up
 * as a local, shared or system text. Its value comes first from the user's modified texts,
 * otherwise from the first fallback language that has one, and the component texts manager then
 * replaces its variables. A SimpleText returns its stored value, a null Txt yields an empty
 * result, and any other Txt type throws. When no value is found and the form engine uses no-text
 * labels, the caller's empty text is returned instead.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.SharedTexts;
import com.evvalio.ufs.kernel.SystemTexts;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.FormattedText;
import com.evvalio.ufs.texts.SimpleText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.Txt;

public class RuntimeTextWrapper {
    private RuntimeHeadlessWrapper headless;
    /**
     * Shared result for a null Txt: no text and not HTML.
     */
    private static TextValue NULL_VALUE = new TextValue(null, false);

    public RuntimeTextWrapper(RuntimeHeadlessWrapper headless) {
        this.headless = headless;
    }

    public String getText(Txt txt, Object[] args, String emptyText) throws InvalidSubstitutionException {
	    if (txt == null) {
            return "";
        } else if (txt instanceof TextReference) {
            String[] usersFallbackLanguages = headless.getUsersLanguage().getFallbackLanguages();
            // Field substitution follows the form engine setting and languages follow the user's
            // fallback order.
            return getText((TextReference) txt, usersFallbackLanguages, args, headless.getFormEngine().isDoTextFieldSubstitutions(), emptyText);
        } else if (txt instanceof SimpleText) {
            return (((SimpleText) txt).getTxtValue());
        } else {
            throw new RuntimeException("can't deal with that Txt");
        }
	}

    public TextValue getTextValue(Txt txt, Object[] args, TextValue emptyText) throws InvalidSubstitutionException {
        if (txt == null) {
            return NULL_VALUE;
        } else if (txt instanceof TextReference) {
            TextReference textRef = (TextReference) txt;
            String[] usersFallbackLanguages = headless.getUsersLanguage().getFallbackLanguages();
            Text textItem = getText(headless.getDesignedComponent().getComponentTextsManager(), textRef);
            String v = getText(textRef, textItem, usersFallbackLanguages, args, headless.getFormEngine().isDoTextFieldSubstitutions());
            // With no-text labels on, the caller's emptyText is returned as given, even if it is
            // null.
            if (v == null && headless.getFormEngine().isUseNoTextLabel()) {
                return emptyText;
            }
            if (v == null) {
                v = "";
            }
           // Only a FormattedText whose format equals "Html" exactly counts as HTML. The check
           // uses the stored text item even when the value came from the user's modified texts.
           boolean isHtml = (textItem instanceof FormattedText && "Html".equals(((FormattedText) textItem).getFormat()));
            return new TextValue(v, isHtml);
        } else if (txt instanceof SimpleText) {
            boolean isHtml = false;
            return new TextValue(((SimpleText) txt).getTxtValue(), isHtml);
        } else {
            throw new RuntimeException("can't deal with that Txt");
        }
    }



    /**
     * A null textRef or a missing value without a no-text label gives "", and a null emptyText
     * also collapses to "".
     */
    public String getText(TextReference textRef, String[] languages, Object[] args, boolean doFieldSubstitutions, String emptyText) throws InvalidSubstitutionException {
        if (textRef == null) return("");
        Text textItem = getText(headless.getDesignedComponent().getComponentTextsManager(), textRef);
        String v = getText(textRef, textItem, languages, args, doFieldSubstitutions);
        if (v == null && headless.getFormEngine().isUseNoTextLabel()) {
            v = emptyText;
        }
        return v == null ? "" : v;
    }

    /**
     * A user-modified text takes precedence even when no text item exists. This returns null only
     * when neither source has a value.
     */
    private String getText(TextReference textRef, Text textItem, String[] languages, Object[] args, boolean doFieldSubstitutions)
            throws InvalidSubstitutionException {
        HeadlessUserState userState = headless.getUserState();
        String txt = userState.getModifiedText(textRef);
        if (txt == null) {
            if (textItem != null) {
                txt = findBestTextValue(textItem, languages);
            }

            if (txt == null) {
                return null;
            }
        }

        // The last argument is the inverse of doFieldSubstitutions, so passing true here passes
        // false to the manager.
        return headless.getDesignedComponent().getComponentTextsManager().replaceVariablesInText(userState, txt, args, !doFieldSubstitutions);
    }

    /**
     * Tries languages in order; with ["de", "en"] and only an English entry, the English text is
     * returned. An empty array yields null.
     */
    private String findBestTextValue(Text textItem, String[] languages) {
        for (String lid : languages) {
            String langText = textItem.getLanguageText(lid);
            if (langText != null) {
                return langText;
            }
        }
        return null;
    }



    public Text getText(TextReference textRef) {
        return getText(headless.getDesignedComponent().getComponentTextsManager(), textRef);
    }


    /**
     * Stays null when the reference is none of local, shared or system.
     */
    private Text getText(ComponentTextsManager componentTextManager, TextReference textRef) {
        String textId = textRef.getTextId();
        Text t = null;

        if (textRef.isLocalText()) {
            t = componentTextManager.getLocalTextObject(textId);
        } else if (textRef.isSharedText()) {
            SharedTexts texts = headless.getRuntimeHeadless().getRuntimeTexts().getSharedTexts();
            t = texts.getText(textId);
        } else if (textRef.isSystemText()) {
            SystemTexts texts = headless.getRuntimeHeadless().getRuntimeTexts().getSystemTexts();
            t = texts.getText(textId);
        }

        return t;
    }
}
