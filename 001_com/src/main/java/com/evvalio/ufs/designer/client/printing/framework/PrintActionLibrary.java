/*
 * Builds the print designer's actions on demand and stores each one in the inherited _actions map
 * under its name. getAction first asks the base ActionLibrary for the requested name and, if that
 * yields an action, passes it through setActionReadOnly and returns it. Otherwise it matches the
 * name against the constants declared here, builds the matching action on the shared canvas and
 * stores it under that same name. The name constants serve both as lookup keys and as label text,
 * and the tool tip and icon constants hold the matching hover text and image paths.
 */
package com.evvalio.ufs.designer.client.printing.framework;

import com.evvalio.ufs.designer.client.drawing.framework.ActionLibrary;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddBarcode;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddCheckBox;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddDate;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddField;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddImage;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddLine;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddPage;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddPageNumber;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddRectangle;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddSimpleText;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddSourcedText;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddTable;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddTextField;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddTickList;
import com.evvalio.ufs.designer.client.printing.toolbarActions.AddTotalNumPages;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ConfigureBarcode;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ConfigureTable;
import com.evvalio.ufs.designer.client.printing.toolbarActions.CutPage;
import com.evvalio.ufs.designer.client.printing.toolbarActions.DeletePage;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ManageStylesLibrary;
import com.evvalio.ufs.designer.client.printing.toolbarActions.SetStyle;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ShowFieldProperties;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ShowMasterPageProperties;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ShowPrintPageProperties;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ShowTextProperties;
import com.evvalio.ufs.designer.client.printing.toolbarActions.TestPDF;

import javax.swing.AbstractAction;

/**
 * Class for providing access to a pre-defined set of AbstractActions.
 */
public class PrintActionLibrary extends ActionLibrary {

  /**
   * Action names, each used both as the actionType given to getAction and as the key its action is
   * stored under; a name that the base library also resolves is returned from there and never
   * reaches the checks in this class.
   */
  public static final String ACTION_ADD_RECTANGLE = "Add rectangle";
  public static final String ACTION_ADD_LINE = "Add line";
  public static final String ACTION_ADD_FIELD = "Add field";
  public static final String ACTION_ADD_TABLE = "Add table";
  /**
   * No branch of getAction in this class tests this name, so requesting it returns only what the
   * base library gives, or null.
   */
  public static final String ACTION_ADD_TEXT = "Add text";
  public static final String ACTION_ADD_SOURCED_TEXT = "Add sourced text";
  public static final String ACTION_ADD_SIMPLE_TEXT = "Add simple text";
  public static final String ACTION_ADD_IMAGE = "Add image";
  public static final String ACTION_ADD_TEXT_FIELD = "Add text field";
  public static final String ACTION_ADD_TICK_LIST = "Add tick list";
  public static final String ACTION_ADD_CHECK_BOX = "Add check box";
  public static final String ACTION_ADD_PAGE_NUMBER = "Add page number";
  public static final String ACTION_ADD_TOTAL_NUM_PAGES = "Add total number of pages";
  public static final String ACTION_ADD_DATE = "Add date";
  public static final String ACTION_ADD_BARCODE = "Add barcode";
  public static final String ACTION_ADD_PAGE = "Add page";
  public static final String ACTION_DELETE_PAGE = "Delete page(s)";
  public static final String ACTION_TEST_PDF = "Test PDF";
  public static final String ACTION_SET_STYLE = "Edit style...";
  public static final String ACTION_CONFIGURE_TABLE = "Configure table...";
  public static final String ACTION_CONFIGURE_BARCODE = "Configure barcode...";
  /**
   * Like the text name above, the show and close master names are not tested in this class's
   * getAction.
   */
  public static final String ACTION_SHOW_MASTER_PAGE = "Show master";
  public static final String ACTION_CLOSE_MASTER_PAGE = "Close master";
  public static final String ACTION_EDIT_PAGE_PROPERTIES = "Edit page properties...";
  public static final String ACTION_EDIT_MASTER_PAGE_PROPERTIES = "Edit master page properties...";
  public static final String ACTION_SHOW_FIELD_PROPERTIES = "Field properties...";
  public static final String ACTION_EDIT_TEXT_PROPERTIES = "Edit text properties...";
  public static final String ACTION_MANAGE_STYLES_LIBRARY = "Manage styles library...";
  public static final String ACTION_CUT_PAGE = "Cut Page";


  /**
   * Hover texts for the actions above, kept apart from the names so a tool tip can say more than
   * the label, as the date, master page and PDF entries do.
   */
  public static final String ACTION_ADD_LINE_TOOL_TIP = "Add line";
  public static final String ACTION_ADD_RECTANGLE_TOOL_TIP = "Add rectangle";
  public static final String ACTION_ADD_FIELD_TOOL_TIP = "Add field";
  public static final String ACTION_ADD_TABLE_TOOL_TIP = "Add table";
  public static final String ACTION_ADD_TEXT_TOOL_TIP = "Add text";
  public static final String ACTION_ADD_IMAGE_TOOL_TIP = "Add image";
  public static final String ACTION_ADD_PAGE_NUMBER_TOOL_TIP = "Add page number";
  public static final String ACTION_ADD_TOTAL_NUM_PAES_TOOL_TIP = "Add total number of pages";
  public static final String ACTION_ADD_DATE_TOOL_TIP = "Add date generated at print time";
  public static final String ACTION_ADD_BARCODE_TOOL_TIP = "Add barcode";
  public static final String ACTION_SHOW_MASTER_PAGE_TOOL_TIP = "Show master page";
  public static final String ACTION_CLOSE_MASTER_PAGE_TOOL_TIP = "Close master page";
  public static final String ACTION_TEST_PDF_TOOL_TIP = "Create the PDF and display it";
  public static final String ACTION_MASTER_PAGE_PROPERTIES_TOOL_TIP = "Edit master page properties";
  public static final String ACTION_MANAGE_STYLES_LIBRARY_TOOL_TIP = "Manage styles library";

  /**
   * Relative image paths paired with the actions of the same prefix; they are plain strings, and
   * nothing in this class loads them.
   */
  public static final String ACTION_ADD_LINE_ICON = "images/lineicon.gif";
  public static final String ACTION_ADD_RECTANGLE_ICON = "images/rectangleicon.gif";
  public static final String ACTION_ADD_FIELD_ICON = "images/defaultfieldicon.gif";
  public static final String ACTION_ADD_TABLE_ICON = "images/tableicon.gif";
  public static final String ACTION_ADD_TEXT_ICON = "images/textareaicon.gif";
  public static final String ACTION_ADD_IMAGE_ICON = "images/imageicon.gif";
  public static final String ACTION_ADD_PAGE_NUMBER_ICON = "images/pagenumbericon.gif";
  public static final String ACTION_ADD_TOTAL_NUM_PAGES_ICON = "images/totalnumpagesicon.gif";
  public static final String ACTION_ADD_DATE_ICON = "images/dateicon.gif";
  public static final String ACTION_ADD_BARCODE_ICON = "images/setbarcodeicon.gif";
  public static final String ACTION_SHOW_MASTER_PAGE_ICON = "images/showmasterpageicon.gif";
  public static final String ACTION_CLOSE_MASTER_PAGE_ICON = "images/closemasterpageicon.gif";
  public static final String ACTION_MASTER_PAGE_PROPERTIES_ICON = "images/masterpagepropertiesicon.gif";
  public static final String ACTION_MANAGE_STYLES_LIBRARY_ICON = "images/styleslibraryicon.gif";
  public static final String ACTION_TEST_PDF_ICON = "images/Host24.gif";


  /**
   * The canvas goes to ActionLibrary; getAction later builds every action on the inherited _canvas
   * and throws if that is null.
   */
  public PrintActionLibrary(DrawingCanvas canvas) {
    super(canvas);
  }

  /**
   * Returns the action for actionType, building a new one here when the base library has none.
   * Example: for "Add barcode", with the base returning null, the canvas check passes, the
   * AddBarcode branch builds the action, setActionReadOnly is applied, the action is stored under
   * "Add barcode" in _actions and then returned.
   */
  public AbstractAction getAction(String actionType, TransferFocusManager focusManager) {
    // Actions the base library resolves also go through setActionReadOnly, so they get the same
    // read-only handling as most actions built here.
    AbstractAction action = super.getAction(actionType, focusManager);
    if(null != action) {
      setActionReadOnly(action);
      return action;
    }

    // The check comes after the base lookup, so base actions are still returned when no canvas is
    // set; every constructor below needs _canvas.
    if (_canvas == null) throw new RuntimeException("No canvas set on the action library!");

    // The chained and standalone ifs behave alike, because each one compares against a different
    // constant and at most one can match; an unknown name leaves action as the null from the base
    // lookup.
    if (actionType.equals(ACTION_ADD_RECTANGLE)) {
      action = new AddRectangle(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_RECTANGLE, action);
    }
    else if (actionType.equals(ACTION_ADD_LINE)) {
      action = new AddLine(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_LINE, action);
    }


    // Text, image, form control, page counter, date, barcode, table and field insertion actions
    // follow, each marked with setActionReadOnly before it is stored.
    if (actionType.equals(ACTION_ADD_SIMPLE_TEXT)) {
      action = new AddSimpleText(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_SIMPLE_TEXT, action);
    }
    else if (actionType.equals(ACTION_ADD_SOURCED_TEXT)) {
      action = new AddSourcedText(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_SOURCED_TEXT, action);
    }
    else if (actionType.equals(ACTION_ADD_IMAGE)) {
      action = new AddImage(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_IMAGE, action);
    }
    else if (actionType.equals(ACTION_ADD_TEXT_FIELD)) {
      action = new AddTextField(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_TEXT_FIELD, action);
    }
    else if (actionType.equals(ACTION_ADD_TICK_LIST)) {
      action = new AddTickList(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_TICK_LIST, action);
    }
    else if (actionType.equals(ACTION_ADD_CHECK_BOX)) {
      action = new AddCheckBox(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_CHECK_BOX, action);
    }
    else if (actionType.equals(ACTION_ADD_PAGE_NUMBER)) {
      action = new AddPageNumber(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_PAGE_NUMBER, action);
    }
    else if (actionType.equals(ACTION_ADD_TOTAL_NUM_PAGES)) {
      action = new AddTotalNumPages(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_TOTAL_NUM_PAGES, action);
    }
    else if (actionType.equals(ACTION_ADD_DATE)) {
      action = new AddDate(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_DATE, action);
    }
    else if (actionType.equals(ACTION_ADD_BARCODE)) {
      action = new AddBarcode(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_BARCODE, action);
    }
    else if (actionType.equals(ACTION_ADD_TABLE)) {
      action = new AddTable(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_TABLE, action);
    }
    else if (actionType.equals(ACTION_ADD_FIELD)) {
      action = new AddField(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_FIELD, action);
    }

    // Style and configure actions are marked with setActionReadOnly in the same way as the
    // insertion actions.
    if(actionType.equals(ACTION_SET_STYLE)) {
      action = new SetStyle(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_SET_STYLE, action);
    }

    if(actionType.equals(ACTION_CONFIGURE_TABLE)) {
      action = new ConfigureTable(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_CONFIGURE_TABLE, action);
    }
    if(actionType.equals(ACTION_CONFIGURE_BARCODE)) {
      action = new ConfigureBarcode(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_CONFIGURE_BARCODE, action);
    }

    // The field, text, page and master page property actions, the styles library, the PDF test and
    // the cut page action are stored without setActionReadOnly, unlike the add and delete page
    // actions among them.
    if(actionType.equals(ACTION_SHOW_FIELD_PROPERTIES)) {
      action = new ShowFieldProperties(_canvas);
      _actions.put(ACTION_SHOW_FIELD_PROPERTIES, action);
    }
    else if(actionType.equals(ACTION_EDIT_TEXT_PROPERTIES)) {
      action = new ShowTextProperties(_canvas);
      _actions.put(ACTION_EDIT_TEXT_PROPERTIES, action);
    }
    else if(actionType.equals(ACTION_ADD_PAGE)) {
      action = new AddPage(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_ADD_PAGE, action);
    }
    if(actionType.equals(ACTION_DELETE_PAGE)) {
      action = new DeletePage(_canvas);
      setActionReadOnly(action);
      _actions.put(ACTION_DELETE_PAGE, action);
    }
    if(actionType.equals(ACTION_EDIT_PAGE_PROPERTIES)) {
      action = new ShowPrintPageProperties(_canvas);
      _actions.put(ACTION_EDIT_PAGE_PROPERTIES, action);
    }
    if(actionType.equals(ACTION_EDIT_MASTER_PAGE_PROPERTIES)) {
      action = new ShowMasterPageProperties(_canvas);
      _actions.put(ACTION_EDIT_MASTER_PAGE_PROPERTIES, action);
    }
    if(actionType.equals(ACTION_MANAGE_STYLES_LIBRARY)) {
      action = new ManageStylesLibrary(_canvas);
      _actions.put(ACTION_MANAGE_STYLES_LIBRARY, action);
    }
    if(actionType.equals(ACTION_TEST_PDF)) {
      action = new TestPDF(_canvas);
      _actions.put(ACTION_TEST_PDF, action);
    }
    // CutPage is the only action built here that also gets the focus manager; it is the one use of
    // that parameter in this class besides the base lookup.
    if(actionType.equals(ACTION_CUT_PAGE)){
        action = new CutPage(_canvas, focusManager);
        _actions.put(ACTION_CUT_PAGE, action);
    }

    // Either the action just built or, when no branch matched, the null left by the base lookup.
    return action;
  }
}
