package com.evvalio.ufs.kernel;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfReader;

import java.util.HashMap;

public class PdfUtilities {
  public final static int FIELD_TYPE_UNKNOWN = -1;
  public final static int FIELD_TYPE_TEXT = 0;
  public final static int FIELD_TYPE_CHOICE = 1;
  public final static int FIELD_TYPE_CHECKBOX = 2;
  public final static int FIELD_TYPE_RADIO = 3;
  public final static int FIELD_TYPE_BUTTON = 4;
  public final static int FIELD_TYPE_SIGNATURE = 5;
  public final static String CHECKBOX_NO_STRING = "Off";

  /**
   * Gets the type of the field specified.
   *
   * @param fields    the HashMap of fields to search.
   * @param fieldName the field to search for
   * @return one of the FIELD_TYPE_ constants.
   */
  public static int getFieldType(HashMap fields, String fieldName) {
    // The name must be a key in fields, or item is null and this throws NullPointerException. Only
    // the first merged dictionary is read.
    AcroFields.Item item = (AcroFields.Item) fields.get(fieldName);
    PdfDictionary fieldDictionary = (PdfDictionary) item.merged.get(0);
    PdfName type = (PdfName) PdfReader.getPdfObject(fieldDictionary.get(PdfName.FT));
    PdfNumber ff = (PdfNumber) PdfReader.getPdfObject(((PdfDictionary) item.merged.get(0)).get(PdfName.FF));
    // An absent /Ff entry means no flags are set.
    int flags = ff == null ? 0 : ff.intValue();

    if (PdfName.TX.equals(type)) {
      return FIELD_TYPE_TEXT;
    } else if (PdfName.CH.equals(type)) {
      return FIELD_TYPE_CHOICE;
    } else if (PdfName.BTN.equals(type)) {
      // push button flag
      if ((flags & 0x10000) != 0) {
        // Tested before the radio bit, so a field with both bits set is reported as a button.
        return FIELD_TYPE_BUTTON;
      }
      // radio flag
      if ((flags & 0x8000) != 0) {
        return FIELD_TYPE_RADIO;
      }
      // A button with neither the push-button nor the radio bit is treated as a checkbox.
      return FIELD_TYPE_CHECKBOX;
    } else if (PdfName.SIG.equals(type)) {
      return FIELD_TYPE_SIGNATURE;
    } else {
      return FIELD_TYPE_UNKNOWN;
    }
  }

  /**
   * Gets the maximum allowable string length of the field specified.
   *
   * @param fields    the HashMap of fields to search.
   * @param fieldName the field to search for
   * @return the maximum allowable string length within the PDF, otherwise -1
   * to indicate that there was no length explicity set in the PDF form.
   */
  public static int getMaxLength(HashMap fields, String fieldName) {
    AcroFields.Item item = (AcroFields.Item) fields.get(fieldName);
    PdfDictionary fieldDictionary = (PdfDictionary) item.merged.get(0);
    PdfNumber maxLen = (PdfNumber) PdfReader.getPdfObject(fieldDictionary.get(PdfName.MAXLEN));
    if (maxLen != null) {
      return maxLen.intValue();
    }
    return -1;
  }

  /**
   * Indicates if the PDF field is read only.
   *
   * @param fields    the HashMap of fields to search.
   * @param fieldName the field to search for
   * @return true if the field is marked read only in the PDF file.
   */
  public static boolean isReadOnly(HashMap fields, String fieldName) {
    AcroFields.Item item = (AcroFields.Item) fields.get(fieldName);
    // Reads the flags from the first merged dictionary only, with a missing /Ff meaning not
    // read-only.
    PdfNumber ff = (PdfNumber) PdfReader.getPdfObject(((PdfDictionary) item.merged.get(0)).get(PdfName.FF));
    int flags = ff == null ? 0 : ff.intValue();
    // read only flag
    if ((flags & 1) != 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the first appearance state other than "Off" for a checkbox. Returns null for any other
   * field type, or when "Off" is the only state.
   */
  public static String getCheckBoxYesString(AcroFields acroFields, String fieldName) {
    String[] appearanceStates = acroFields.getAppearanceStates(fieldName);
    int type = PdfUtilities.getFieldType(acroFields.getFields(), fieldName);

    if (type == PdfUtilities.FIELD_TYPE_CHECKBOX) {
      for (int i = 0; i < appearanceStates.length; i++) {
        if (!appearanceStates[i].equals(PdfUtilities.CHECKBOX_NO_STRING.toString())) {
          return appearanceStates[i];
        }
      }
    }
    return null;
  }
}
