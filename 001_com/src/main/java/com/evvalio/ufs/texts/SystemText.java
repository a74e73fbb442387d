/*
 * Represents one built-in system text: a numeric id plus a map from language id to LanguageText,
 * backed by a fixed catalogue of known ids and their descriptions. getDescription finds the id in
 * SYSTEM_TEXT_NUMBERS by binary search and returns the entry at the same index of
 * SYSTEM_TEXT_DESCRIPTIONS, so the two arrays act as one sorted table. Language texts are added
 * one at a time through addLanguageText and read back either per language or by iterating the map.
 * Every map access goes through getLanguageTexts, which creates the map when the field is null.
 * The id is stored as an int but crosses the Text interface as a String, so callers must pass
 * numeric strings.
 */
package com.evvalio.ufs.texts;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serializable, so textId and the language map travel with the object; under Java serialization
 * rules every stored LanguageText must itself be serializable for that to succeed.
 */
public class SystemText implements Text,Serializable {

  /**
   * Parsed from the String given to the constructor or setTextId; it stays 0 after the no-arg
   * constructor, and 0 matches no catalogue entry.
   */
  private int textId;
  /**
   * Raw map keyed by language id, so values are cast back to LanguageText on read; it may be null
   * until getLanguageTexts first runs.
   */
  private HashMap languageTexts;

  /**
   * A new id must also be inserted into SYSTEM_TEXT_NUMBERS at its ascending position, with a
   * description at the same index of SYSTEM_TEXT_DESCRIPTIONS, or getDescription returns an empty
   * string for it.
   */
  public final static int NEXT_PAGE_TEXT_ID = 10;
  public final static int PREV_PAGE_TEXT_ID = 20;
  public final static int SELECT_TEXT_ID = 21;
  public final static int MANDATORY_INDICATOR_ID = 22;
  public final static int COMMIT_TEXT_ID = 30;
  public final static int ABORT_TEXT_ID = 40;
  public final static int HELP_TEXT_ID = 50;
  public final static int HELP_TEXT_NO_LABEL_ID = 51;
  public final static int PWD_CHECK_TEXT_ID = 150;
  public final static int SAVE_FORM_TEXT_ID = 160;
  public final static int SAVED_WORK_TEXT_ID = 170;
  public final static int RESTORE_FORM_TEXT_ID = 180;
  public final static int DATE_SAVED_TEXT_ID = 190;
  public final static int SELECT_WORK_TEXT_ID = 200;
  public final static int PASSWORD_TEXT_ID = 210;
  public final static int FORM_NOTFOUND_TEXT_ID = 220;
  public final static int INCORRECT_PASSWORD_TEXT_ID = 230;
  public final static int SAVE_TEXT_ID = 240;
  public final static int RESTORE_TEXT_ID = 250;

  public final static int ENC_ERROR1_ID = 300;
  public final static int ENC_ERROR2_ID = 310;

	public static final int UPLOAD_PAGE_HEADER = 320;
	public static final int UPLOAD_PAGE_FILE_NAME = 321;
	public static final int UPLOAD_PAGE_UPLOAD_BUTTON = 322;
	public static final int UPLOAD_PAGE_CANCEL_BUTTON = 323;
	public static final int UPLOAD_PAGE_TRAILER = 324;
	public static final int UPLOAD_PAGE_STYLE_SHEET = 325;
	public static final int UPLOAD_PAGE_STYLE_SHEET_ERR = 326;
	public static final int UPLOAD_PAGE_ERR_MESSAGE_EMPTY = 327;
	public static final int UPLOAD_PAGE_ERR_MESSAGE_FILETYPE = 328;
	public static final int UPLOAD_PAGE_ERR_MESSAGE_SIZE = 329;

	public static final int CALENDAR_TEXT_TODAY = 361;
	public static final int CALENDAR_TEXT_WEEK = 362;
	public static final int CALENDAR_TEXT_PREV_MONTH_HELP = 363;
	public static final int CALENDAR_TEXT_NEXT_MONTH_HELP = 364;
	public static final int CALENDAR_TEXT_SELECT_MONTH_HELP = 365;
	public static final int CALENDAR_TEXT_SELECT_YEAR_HELP = 366;
	public static final int CALENDAR_TEXT_SELECT_DATE_HELP = 367;
	public static final int CALENDAR_TEXT_GOTO_CURRENT_MONTH = 368;
	public static final int CALENDAR_BUTTON_MOUSEOVER = 369;

	public static final int TABLE_DISPLAYING = 370;
	public static final int TABLE_THREE_DOTS = 371;
	public static final int TABLE_OF = 372;
	public static final int TABLE_RECORDS = 373;
	public static final int TABLE_ADD_ROW = 374;
	public static final int TABLE_SUBMIT = 375;
	public static final int TABLE_SELECT = 376;
	public static final int TABLE_DELETE = 377;
	public static final int TABLE_PAGE = 378;
	public static final int TABLE_NO_RECORDS = 379;
	public static final int TABLE_SCROLL_PREFIX = 380;
	public static final int TABLE_SCROLL_DISPLAY_NEXT_PAGE = 381;
	public static final int TABLE_SCROLL_DISPLAY_PREVIOUS_PAGE = 382;
	public static final int TABLE_SCROLL_DISPLAY_FIRST_PAGE = 383;
	public static final int TABLE_SCROLL_DISPLAY_LAST_PAGE = 384;

	public static final int MANDATORY_FIELD_MISSING = 385;
	public static final int MANDATORY_FIELD_MISSING_JS = 386;
	public static final int NO_JAVASCRIPT_MESSAGE = 387;
	public static final int NO_JAVASCRIPT_BUTTON = 388;

	public static final int SORT_ASCENDING = 389;
	public static final int SORT_DESCENDING = 390;

	public static final int SCROLL_DOWN = 391;
	public static final int SCROLL_UP = 392;
	public static final int SCROLL_BOTTOM = 393;
	public static final int SCROLL_TOP = 394;
	public static final int SCROLL_RIGHT = 395;
	public static final int SCROLL_LEFT = 396;
	public static final int ADD_ROW = 397;

	public static final int IV_SIMULATION_MOUSEOVER = 398;
	public static final int IV_SIMULATION_BUTTON = 399;

	public static final int HELP_POPUP_RETURN = 400;
	public static final int HELP_POPUP_TITLE = 401;

	public static final int SAVE_SUCCESSFUL = 402;
	public static final int RESTORE_SUCCESSFUL = 403;
	public static final int SAVERESTORE_PAGE_STYLE_SHEET = 404;
	public static final int SAVERESTORE_PAGE_STYLE_SHEET_ERR = 405;

	public static final int ACCESSIBILITY_ZOOM_IN = 406;
	public static final int ACCESSIBILITY_ZOOM_OUT = 407;
	public static final int ACCESSIBILITY_NO_COLOUR = 408;
	public static final int ACCESSIBILITY_COLOUR = 409;
	public static final int ACCESSIBILITY_MOUSELESS = 410;
	public static final int ACCESSIBILITY_MOUSE = 411;
	public static final int ACCESSIBILITY_BUTTON_STYLESHEET = 412;

	public static final int HELP_POPUP_CLOSE = 414;

	public static final int NO_COOKIES_MESSAGE = 422;

    /**
     * Most validator and type-check ids pair a server message with a _JS variant one higher, e.g.
     * 500 and 501; VALIDATOR_PATTERN (508) has no _JS partner.
     */
    public final static int VALIDATOR_MAX_VALUE = 500;
    public final static int VALIDATOR_MAX_VALUE_JS = 501;
    public final static int VALIDATOR_MIN_VALUE = 502;
    public final static int VALIDATOR_MIN_VALUE_JS = 503;
    public final static int VALIDATOR_MAX_LENGTH = 504;
    public final static int VALIDATOR_MAX_LENGTH_JS = 505;
    public final static int VALIDATOR_MIN_LENGTH = 506;
    public final static int VALIDATOR_MIN_LENGTH_JS = 507;
    public final static int VALIDATOR_PATTERN = 508;
    public final static int VALIDATOR_MASK = 509;
    public final static int VALIDATOR_MASK_JS = 510;
    public final static int VALIDATOR_EMAIL = 511;
    public final static int VALIDATOR_EMAIL_JS = 512;
    public final static int VALIDATOR_CC = 513;
    public final static int VALIDATOR_CC_JS = 514;
    public final static int VALIDATOR_DEC_DIG = 519;
    public final static int VALIDATOR_DEC_DIG_JS = 520;
    public final static int VALIDATOR_REGEX = 521;
    public final static int VALIDATOR_REGEX_JS = 522;
    public final static int VALIDATOR_PRECISION = 523;
    public final static int VALIDATOR_PRECISION_JS = 524;

    public final static int TYPE_CHECK_BOOLEAN = 600;
    public final static int TYPE_CHECK_BOOLEAN_JS = 601;
    public final static int TYPE_CHECK_INTEGER = 602;
    public final static int TYPE_CHECK_INTEGER_JS = 603;
    public final static int TYPE_CHECK_NUMBER = 604;
    public final static int TYPE_CHECK_NUMBER_JS = 605;
    public final static int TYPE_CHECK_CURRENCY = 606;
    public final static int TYPE_CHECK_CURRENCY_JS = 607;
    public final static int TYPE_CHECK_DATE = 608;
    public final static int TYPE_CHECK_DATE_JS = 609;
    public final static int TYPE_CHECK_DATETIME = 610;
    public final static int TYPE_CHECK_DATETIME_JS = 611;
    public final static int TYPE_CHECK_TIME = 612;
    public final static int TYPE_CHECK_TIME_JS = 613;

    /**
     * Must stay in ascending numeric order, because Arrays.binarySearch in getDescription gives
     * undefined results on an unsorted array; a new id is inserted in place, not appended. The
     * index found here also selects the description.
     */
    public final static int[] SYSTEM_TEXT_NUMBERS = new int[] {
       NEXT_PAGE_TEXT_ID
      ,PREV_PAGE_TEXT_ID
      ,SELECT_TEXT_ID
      ,MANDATORY_INDICATOR_ID
      ,COMMIT_TEXT_ID
      ,ABORT_TEXT_ID
      ,HELP_TEXT_ID
      ,HELP_TEXT_NO_LABEL_ID
      ,PWD_CHECK_TEXT_ID
      ,SAVE_FORM_TEXT_ID
      ,SAVED_WORK_TEXT_ID
      ,RESTORE_FORM_TEXT_ID
      ,DATE_SAVED_TEXT_ID
      ,SELECT_WORK_TEXT_ID
      ,PASSWORD_TEXT_ID
      ,FORM_NOTFOUND_TEXT_ID
      ,INCORRECT_PASSWORD_TEXT_ID
      ,SAVE_TEXT_ID
      ,RESTORE_TEXT_ID
      ,ENC_ERROR1_ID
      ,ENC_ERROR2_ID
      ,UPLOAD_PAGE_HEADER
      ,UPLOAD_PAGE_FILE_NAME
      ,UPLOAD_PAGE_UPLOAD_BUTTON
      ,UPLOAD_PAGE_CANCEL_BUTTON
      ,UPLOAD_PAGE_TRAILER
      ,UPLOAD_PAGE_STYLE_SHEET
      ,UPLOAD_PAGE_STYLE_SHEET_ERR
      ,UPLOAD_PAGE_ERR_MESSAGE_EMPTY
      ,UPLOAD_PAGE_ERR_MESSAGE_FILETYPE
      ,UPLOAD_PAGE_ERR_MESSAGE_SIZE
      ,CALENDAR_TEXT_TODAY
      ,CALENDAR_TEXT_WEEK
      ,CALENDAR_TEXT_PREV_MONTH_HELP
      ,CALENDAR_TEXT_NEXT_MONTH_HELP
      ,CALENDAR_TEXT_SELECT_MONTH_HELP
      ,CALENDAR_TEXT_SELECT_YEAR_HELP
      ,CALENDAR_TEXT_SELECT_DATE_HELP
      ,CALENDAR_TEXT_GOTO_CURRENT_MONTH
      ,CALENDAR_BUTTON_MOUSEOVER
      ,TABLE_DISPLAYING
      ,TABLE_THREE_DOTS
      ,TABLE_OF
      ,TABLE_RECORDS
      ,TABLE_ADD_ROW
      ,TABLE_SUBMIT
      ,TABLE_SELECT
      ,TABLE_DELETE
      ,TABLE_PAGE
      ,TABLE_NO_RECORDS
      ,TABLE_SCROLL_PREFIX
      ,TABLE_SCROLL_DISPLAY_NEXT_PAGE
      ,TABLE_SCROLL_DISPLAY_PREVIOUS_PAGE
      ,TABLE_SCROLL_DISPLAY_FIRST_PAGE
      ,TABLE_SCROLL_DISPLAY_LAST_PAGE
      ,MANDATORY_FIELD_MISSING
      ,MANDATORY_FIELD_MISSING_JS
      ,NO_JAVASCRIPT_MESSAGE
      ,NO_JAVASCRIPT_BUTTON
      ,SORT_ASCENDING
      ,SORT_DESCENDING
      ,SCROLL_DOWN
      ,SCROLL_UP
      ,SCROLL_BOTTOM
      ,SCROLL_TOP
      ,SCROLL_RIGHT
      ,SCROLL_LEFT
      ,ADD_ROW
      ,IV_SIMULATION_MOUSEOVER
      ,IV_SIMULATION_BUTTON
      ,HELP_POPUP_RETURN
      ,HELP_POPUP_TITLE
      ,SAVE_SUCCESSFUL
      ,RESTORE_SUCCESSFUL
      ,SAVERESTORE_PAGE_STYLE_SHEET
      ,SAVERESTORE_PAGE_STYLE_SHEET_ERR
      ,ACCESSIBILITY_ZOOM_IN
      ,ACCESSIBILITY_ZOOM_OUT
      ,ACCESSIBILITY_NO_COLOUR
      ,ACCESSIBILITY_COLOUR
      ,ACCESSIBILITY_MOUSELESS
      ,ACCESSIBILITY_MOUSE
      ,ACCESSIBILITY_BUTTON_STYLESHEET
      ,HELP_POPUP_CLOSE
      ,NO_COOKIES_MESSAGE
      ,VALIDATOR_MAX_VALUE
      ,VALIDATOR_MAX_VALUE_JS
      ,VALIDATOR_MIN_VALUE
      ,VALIDATOR_MIN_VALUE_JS
      ,VALIDATOR_MAX_LENGTH
      ,VALIDATOR_MAX_LENGTH_JS
      ,VALIDATOR_MIN_LENGTH
      ,VALIDATOR_MIN_LENGTH_JS
      ,VALIDATOR_PATTERN
      ,VALIDATOR_MASK
      ,VALIDATOR_MASK_JS
      ,VALIDATOR_EMAIL
      ,VALIDATOR_EMAIL_JS
      ,VALIDATOR_CC
      ,VALIDATOR_CC_JS
      ,VALIDATOR_DEC_DIG
      ,VALIDATOR_DEC_DIG_JS
      ,VALIDATOR_REGEX
      ,VALIDATOR_REGEX_JS
      ,VALIDATOR_PRECISION
      ,VALIDATOR_PRECISION_JS
      ,TYPE_CHECK_BOOLEAN
      ,TYPE_CHECK_BOOLEAN_JS
      ,TYPE_CHECK_INTEGER
      ,TYPE_CHECK_INTEGER_JS
      ,TYPE_CHECK_NUMBER
      ,TYPE_CHECK_NUMBER_JS
      ,TYPE_CHECK_CURRENCY
      ,TYPE_CHECK_CURRENCY_JS
      ,TYPE_CHECK_DATE
      ,TYPE_CHECK_DATE_JS
      ,TYPE_CHECK_DATETIME
      ,TYPE_CHECK_DATETIME_JS
      ,TYPE_CHECK_TIME
      ,TYPE_CHECK_TIME_JS
   };

   /**
    * Parallel to SYSTEM_TEXT_NUMBERS: entry i describes the id at index i, so adding or removing
    * an entry in one array without the other shifts every later description. Markers such as &&1,
    * &&2 and &&3 record what each numbered placeholder in the text stands for.
    */
   public final static String[] SYSTEM_TEXT_DESCRIPTIONS = new String[] {
      "Mouseover text for image buttons: Next Page",
      "Mouseover text for image buttons: Previous Page",
      "Lists: please select text at top of list",
      "Mandatory field indicator added to end of field name",
      "Mouseover text for image buttons: Submit",
      "Obsolete message - no longer used",
      "Alternate text for help image buttons",
      "Alternate text added to text "+HELP_TEXT_ID+" when field has no label text",
      "Save/Restore message: Password must be > 6 characters",
      "Save/Restore message: Saving Form",
      "Save/Restore message: Saved work",
      "Save/Restore message: Restoring Form",
      "Save/Restore message: Date saved",
      "Save/Restore message: Please select from Saved Work",
      "Save/Restore message: Password",
      "Save/Restore message: Saved Form not found",
      "Save/Restore message: Incorrect password",
      "Save/Restore message: Save button pop up text",
      "Save/Restore message: Restore button pop up text",
      "Encrypted parameter error message: no encrypted parameter specified on URL",
      "Encrypted parameter error message: encrypted parameter verification failed",
      "File upload text: upload page header",
      "File upload text: upload page file name label",
      "File upload text: upload page upload button",
      "File upload text: upload page cancel button",
      "File upload text: upload page trailer",
      "File upload text: style sheet to use for upload page",
      "File upload text: style sheet to use for error messages",
      "File upload text: Empty or non-existent file",
      "File upload text: File type cannot be uploaded",
      "File upload text: Upload file exceeds maximum size",
	  "Calendar popup: Today is",
	  "Calendar popup: Week",
	  "Calendar popup help text: previous month button",
	  "Calendar popup help text: next month button",
	  "Calendar popup help text: month pulldown list",
	  "Calendar popup help text: year pulldown list",
	  "Calendar popup help text: select date. NOTE THIS TEXT MUST INCLUDE '[date]'",
	  "Calendar popup: go to current month",
	  "Calendar popup: calendar button mouseover text",
	  "Table text: \"Displaying\" 1...n of xx Records",
	  "Table text: Displaying 1\"...\"n of xx Records",
	  "Table text: Displaying 1...n \"of\" xx Records",
	  "Table text: Displaying 1...n of xx \"Records\"",
	  "Table text: Add row button text",
	  "Table text: Submit button text",
  	  "Table text: Select column header text",
  	  "Table text: Delete column header text",
  	  "Table text: Page field label text",
	  "Table text: texts displayed when there are no records in the table",
	  "Table text: text displayed when displaying pages for table scrolling",
	  "Table text: Next page text displayed when displaying pages for table scrolling",
	  "Table text: Previous page text displayed when displaying pages for table scrolling",
	  "Table text: First page text displayed when displaying pages for table scrolling",
	  "Table text: Last page text displayed when displaying pages for table scrolling",
	  "Server validation of input: missing mandatory field &&1=field",
	  "Client validation of input: missing mandatory field &&1=field",
	  "Client Javascript disabled: initial info message",
	  "Client Javascript disabled: initial info button text",
	  "Table column header mouseover: sort ascending",
	  "Table column header mouseover: sort descending",
	  "Table scroll image mouseover: scroll down one page",
	  "Table scroll image mouseover: scroll up one page",
	  "Table scroll image mouseover: scroll to the bottom",
	  "Table scroll image mouseover: scroll to the top",
	  "Table scroll image mouseover: scroll right",
	  "Table scroll image mouseover: scroll left",
	  "Table image mouseover: add row",
	  "Immediate validation simulation: image mouseover",
	  "Immediate validation simulation: button text",
	  "Client Javascript disabled: help popup window return button",
	  "Client Javascript disabled: help popup window title prefix",
	  "Save/restore: save successful message",
	  "Save/restore: restore successful message",
	  "Save/restore: style sheet to use for save and restore pages",
	  "Save/restore: style sheet to use for save and restore error messages",
	  "Accessibility: zoom in button",
	  "Accessibility: zoom out button",
	  "Accessibility: display in black and white button",
	  "Accessibility: display in colour button",
	  "Accessibility: mouseless operation button",
	  "Accessibility: reverse mouseless operation button",
	  "Accessibility: accessibility buttons stylesheet",
	  "Popup help with Javascript enabled: close button",
	  "Client cookies disabled: error message",
      "validator:maxvalue error, &&1=fieldname, &&2=property, &&3=user",
      "validator:maxvalue javascript error, &&1=fieldname, &&2=property, &&3=user",
      "validator:minvalue error, &&1=fieldname, &&2=property, &&3=user",
      "validator:minvalue javascript error, &&1=fieldname, &&2=property, &&3=user",
      "validator:maxlength error, &&1=fieldname, &&2=property, &&3=user",
      "validator:maxlength javascript error, &&1=fieldname, &&2=property, &&3=user",
      "validator:minlength error, &&1=fieldname, &&2=property, &&3=user",
      "validator:minlength javascript error, &&1=fieldname, &&2=property, &&3=user",
      "validator:regex error, &&1=fieldname, &&2=property, &&3=user",
      "validator:mask error, &&1=fieldname, &&2=property, &&3=user",
      "validator:mask javascript error, &&1=fieldname, &&2=property, &&3=user",
      "validator:email error, &&1=fieldname, &&2=property, &&3=user",
      "validator:email javascript error, &&1=fieldname, &&2=property, &&3=user",
      "validator:creditcard error, &&1=fieldname, &&2=property, &&3=user",
      "validator:creditcard javascript error, &&1=fieldname, &&2=property, &&3=user",
      "validator:deciaml digits error, &&1=fieldname, &&2=property, &&3=user",
      "validator:decimal digits javascript error, &&1=fieldname, &&2=property, &&3=user",
      "validator:regex error, &&1=fieldname, &&2=property, &&3=user",
      "validator:regex javascript error, &&1=fieldname, &&2=property, &&3=user",
      "validator:precision error, &&1=fieldname, &&2=property, &&3=user",
      "validator:precision javascript error, &&1=fieldname, &&2=property, &&3=user",
      "type check : boolean, &&1=fieldname, &&2=user, &&3=pattern",
      "type check (javascript) : boolean, &&1=fieldname, &&2=user, &&3=pattern",
      "type check : integer, &&1=fieldname, &&2=user, &&3=pattern",
      "type check (javascript) : integer, &&1=fieldname, &&2=user, &&3=pattern",
      "type check : number, &&1=fieldname, &&2=user, &&3=pattern",
      "type check (javascript) : number, &&1=fieldname, &&2=user, &&3=pattern",
      "type check : currency, &&1=fieldname, &&2=user, &&3=pattern",
      "type check (javascript) : currency, &&1=fieldname, &&2=user, &&3=pattern",
      "type check : date, &&1=fieldname, &&2=user, &&3=pattern",
      "type check (javascript) : date, &&1=fieldname, &&2=user, &&3=pattern",
      "type check : datetime, &&1=fieldname, &&2=user, &&3=pattern",
      "type check (javascript) : datetime, &&1=fieldname, &&2=user, &&3=pattern",
      "type check : time, &&1=fieldname, &&2=user, &&3=pattern",
      "type check (javascript) : time, &&1=fieldname, &&2=user, &&3=pattern"

  };

  /**
   * Leaves textId at 0 and languageTexts null; the id can be set later with setTextId, and the map
   * is created on first use through getLanguageTexts.
   */
  public SystemText()
  {
  }

  public SystemText(String textId)
  {
    // Integer.valueOf throws NumberFormatException for a null or non-numeric id, so construction
    // fails instead of storing a bad id; leading zeros are dropped, e.g. "022" becomes 22.
    this.textId = Integer.valueOf(textId).intValue();
    // Starts with a small map sized for a handful of languages; it grows as entries are added.
    this.languageTexts = new HashMap(5);
  }

  /**
   * Returns the catalogue description for this id, or an empty string when the id is not in the
   * catalogue. For example, id 22 is found at index 3 of SYSTEM_TEXT_NUMBERS, giving "Mandatory
   * field indicator added to end of field name"; id 15 is absent, so the method returns "".
   */
  public String getDescription()
  {
    int i = Arrays.binarySearch(SYSTEM_TEXT_NUMBERS, textId);

    // binarySearch returns -(insertion point) - 1 when the id is absent, which is always negative,
    // so any non-negative index is a real hit.
    if (i > -1)
      return SYSTEM_TEXT_DESCRIPTIONS[i];

    return "";
  }

  /**
   * Looks up the exact language id with no fallback to another language; it returns null when that
   * language has no entry, otherwise whatever the entry's getText gives.
   */
  public String getLanguageText(String language)
  {
    // The map is raw, so a map passed to setLanguageTexts holding other value types would throw
    // ClassCastException at this cast.
    LanguageText item = (LanguageText)getLanguageTexts().get(language);

    if (item == null)
      return null;
    else
      return item.getText();
  }

  public void setLanguageText(String languageId, String text)
  {
  }

  /**
   * Yields one LanguageText per language id in HashMap order, which is unspecified; removing
   * through this iterator changes this object's own map.
   */
  public Iterator getLanguageTextsIterator()
  {
    return getLanguageTexts().values().iterator();
  }

  public boolean isLinkedComponent()
  {
    return false;
  }

  /**
   * Keys the entry by its language id, so a second text for the same language replaces the first;
   * a null item throws NullPointerException at getLanguageId.
   */
  public void addLanguageText(LanguageText item)
  {
    getLanguageTexts().put(item.getLanguageId(), item);
  }

  /**
   * Package-private accessor used by the other methods in place of the field. It creates an empty
   * map on first call, so an object built with the no-arg constructor, or given null through
   * setLanguageTexts, behaves as having no texts.
   */
  HashMap getLanguageTexts()
  {
    if (languageTexts == null)
      languageTexts = new HashMap();

    return languageTexts;
  }

  /**
   * Converts the int back to a string, so an id set as "022" reads back as "22".
   */
  public String getTextId()
  {
    return String.valueOf(textId);
  }

  /**
   * Same parsing as the String constructor: a non-numeric value throws NumberFormatException
   * before assignment, leaving the previous id in place.
   */
  public void setTextId(String textId)
  {
    this.textId = Integer.valueOf(textId).intValue();
  }

  /**
   * Returns true only if at least one entry has text that StringUtil.isStringNullOrEmpty does not
   * reject, so a map holding only blank entries yields false.
   */
  public boolean languageTextsExist()
  {
    // An empty map cannot contain any text, so the scan is skipped.
    if (getLanguageTexts().size() == 0)
      return false;

    for (Iterator iter = getLanguageTexts().values().iterator(); iter.hasNext();)
    {
      LanguageText item = (LanguageText)iter.next();

      if (!StringUtil.isStringNullOrEmpty(item.getText()))
        return true;
    }

    return false;
  }

  /**
   * Stores the caller's map itself rather than a copy, so later changes to it show up here;
   * passing null makes the next access create a fresh empty map.
   */
  public void setLanguageTexts(HashMap languageTexts)
  {
    this.languageTexts = languageTexts;
  }

  public void exportComponent(TransportProcessor tp)
  {
  }

  public void importComponent(TransportProcessor tp) throws FormException
  {
  }

  public boolean isLanguageIndependent()
  {
    return false;
  }

  public void setLanguageIndependent(boolean languageIndependent)
  {
  }

  public void copyToFormFragment(FormFragment formFragment)
  {
  }

}
