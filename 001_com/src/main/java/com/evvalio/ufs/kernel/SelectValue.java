package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.util.Hashtable;

import org.apache.log4j.Level;

/**
 * SelectValue encapsulates the display value, returned value and language for a single selectable option.
 *
 */
public class SelectValue implements Serializable, Comparable, Cloneable {
    /**
     * Only the display value, returned value and language are set by constructors; the selected
     * flag and additional return fields default to false and null.
     */
    private String displayValue;
    private String returnedValue;
    private String language;
    private boolean isSelected;
    private Hashtable additionalReturnFields;
    private int sequence; //used to order choices within a language

    private SelectValue() {
        this(null, null, null, 0);
    }

    public SelectValue(String displayValue, String returnedValue) {
        this(displayValue, returnedValue, null, 0);
    }

    public SelectValue(String displayValue, String returnedValue, int sequence) {
        this(displayValue, returnedValue, null, sequence);
    }

    private SelectValue(String displayValue, String returnedValue, String language) {
        this(displayValue, returnedValue, language, 0);
    }

    public SelectValue(String displayValue, String returnedValue, String language, int sequence) {
        this.displayValue = displayValue;
        this.returnedValue = returnedValue;
        this.language = language;
        this.sequence = sequence;
    }

    /**
     * Shallow copy: the clone shares the additionalReturnFields Hashtable with the original, so
     * changing one table's entries shows in both.
     */
    public Object clone() {
        try {
            return (SelectValue) super.clone();
        }
        catch (CloneNotSupportedException e) {
            String msg = "Error cloning select value" + e.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            return null;
        }
    }

    /**
     * Compares two select values by language, then by sequence
     * @return 0 if equal (both language and sequence), 1 if sequence is greater than the other's, -1 if less;
     *      if the languages differ, the result of comparing the languages
     */
    public int compareTo(Object selectValueIn) {
        // Throws ClassCastException if given anything other than a SelectValue.
        SelectValue selectValue = (SelectValue) selectValueIn;
        // A null language orders before any non-null language. Within one language, values order by
        // ascending sequence. Across languages they order by the language strings alone, whatever
        // their sequences.
        if (language == null ? selectValue.language == null : language.equals(selectValue.language)) {
            if (sequence > selectValue.sequence) {
                return 1;
            }
            else if (sequence == selectValue.sequence) {
                return 0;
            }
            else {
                return -1;
            }
        }
        else if (language == null) {
            return -1;
        }
        else if (selectValue.language == null) {
            return 1;
        }
        else {
            return language.compareTo(((SelectValue) selectValueIn).language);
        }
    }

    public Hashtable getAdditionalReturnFields() {
        return additionalReturnFields;
    }

    public void setAdditionalReturnFields(Hashtable newAdditionalReturnFields) {
        additionalReturnFields = newAdditionalReturnFields;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nSELECTVALUE follows:");
        sb.append("\ndisplayValue = " + displayValue);
        sb.append("\nreturnedValue = " + returnedValue);
        sb.append("\nlanguage = " + language);
        sb.append("\nsequence = " + sequence);
        return sb.toString();
    }

    /**
     * Uses only language and sequence, the same fields compareTo relies on. Language "en" with
     * sequence 3 hashes as "en3", and a null language as "null3".
     */
    public int hashCode() {
        return (language + sequence).hashCode();
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getReturnedValue() {
        return returnedValue;
    }

    public String getLanguage() {
        return language;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isSelected() {
        return isSelected;
    }


    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public void setReturnedValue(String returnedValue) {
        this.returnedValue = returnedValue;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
