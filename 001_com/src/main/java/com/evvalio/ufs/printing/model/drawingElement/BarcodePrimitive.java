package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.printing.framework.input.BarcodePopupMenu;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.PrintPageSize;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JLabel;

import org.apache.log4j.Level;

/**
 * A drawing element that displays a barcode with its text beneath it.
 */

public class BarcodePrimitive extends StyledPrimitive
{
  // properties
  private BarcodeProperties _barcodeProps;
  // end properties

  ///////////////////// XML ELEMENT TAGS //////////////////////////////////////////////////
  public static final String ELEMENT_BAR_CODE_TYPE = "barCodeType";
  public static final String ELEMENT_BASELINE = "baseline";
  public static final String ELEMENT_GENERATE_CHECKSUM = "generateCheckSum";
  public static final String ELEMENT_SHOW_CHECK_SUM_TEXT = "showCheckSumText";
  public static final String ELEMENT_FIELD_TO_ENCODE_ID = "fieldToEncodeId";
  public static final String ELEMENT_INK_SPREADING = "inkSpreading";
  public static final String ELEMENT_BAR_MULTIPLIER = "barMultiplier";
  public static final String ELEMENT_MIN_BAR_WIDTH = "minBarWidth";
  public static final String ELEMENT_SHOW_GUARD_BARS = "showGuardBars";
  public static final String ELEMENT_ADD_START_STOP_TEXT = "addStartStopText";
  public static final String ELEMENT_USE_FORM_UID = "useFormUID";
  public static final String ELEMENT_FORM_UID_NUM_CHARS = "formUIDNumberOfChars";
  public static final String ELEMENT_USER_DATA_NUM_CHARS = "userDataNumberOfChars";
  public static final String ELEMENT_SEPARATOR_CHAR = "separatorCharacter";
  /////////////////// END XML ELEMENT TAGS //////////////////////////////////////////////////

  /**
   * Constructor
   */
  public BarcodePrimitive(PrintPageModel model)
  {
    super(model);
    // switch off border line and normal fill
    _style.setBooleanAttributeValue("IS_NO_FILL", true);
    _style.setBooleanAttributeValue("IS_NO_LINE", true);
    _barcodeProps = new BarcodeProperties();
  }
  /**
   * Constructor
   * Constructs itself from a database recordset
   */
  public BarcodePrimitive(Connection con, PrintPageModel model, ResultSet rs, ArrayList styleTrios) throws FormException
  {
    super(con, model, rs, styleTrios);
  }
  /**
   * Constructor taking an element id.
   */
  public BarcodePrimitive(PrintPageModel model, int id)
  {
    super(model, id);
  }
  /**
   * Draws the drawing element on a PDF form graphics2D canvas.
   * @param g2d
   * @param pdfDrawer
   */
  public void drawOnPDF(Graphics2D g2d, PdfDrawer pdfDrawer)
  {
    draw(g2d, true, pdfDrawer);
  }
  /**
   * Draws itself on a Swing GUI window graphics.
   */
  public void draw(Graphics2D g2d)
  {
    draw(g2d, false, null);
  }
  /**
   * Draws itself on a graphics2D canvas.
   * @param g2d
   * @param onPDF show whether drawing onto a PDF page or not
   * @param pdfDrawer only passed in if onPDF is true
   */
  protected void draw(Graphics2D g2d, boolean onPDF, PdfDrawer pdfDrawer)
  {
    // Determine if need to actually draw element
    Rectangle clipBounds = g2d.getClipBounds();
    // The user state only comes from a PDF drawer, so in the GUI it is null and
    // getPresentationValue returns null there.
    HeadlessUserState userState = (pdfDrawer != null)? pdfDrawer.getUserState() : null;
    // A null clip means the whole canvas is being painted, so the element is always drawn. With a
    // clip set, a null _boundingRect or no overlap skips the element.
    if(clipBounds == null || (_boundingRect != null && _boundingRect.intersects(clipBounds)))
    {
        // Shape must be visible
        if(onPDF)
        {
          // Create an image of the barcode with its text
          int pageHeight = PrintPageSize.getPageSizeForName(((PrintPageModel)_model).getPageSizeName()).getHeight();
          PdfContentByte contentByte = pdfDrawer.getCurrentContentByte();
          // The image includes the text under the bars, so its plain height covers both and is the
          // height used for the y flip above.
          Image barcodeImage = BarcodeFactory.createBarcodeImageWithText(this, contentByte, userState);
          // A null image, for example when there is nothing to encode, draws nothing on the PDF.
          if(barcodeImage != null)
          {
            // Add the image to the template
            float bottomleftx = (float) _boundingRect.x;
            // PDF user space has its origin at the bottom-left with y increasing upwards, but
            // _boundingRect is top-left based like Swing. The image's own height is subtracted as
            // well so its top edge sits at _boundingRect.y. For example, page height 842, y 100
            // and image height 50 give 842 - 100 - 50 = 692.
            float bottomlefty = (pageHeight - _boundingRect.y - barcodeImage.getPlainHeight());
            try
            {
              PdfTemplate template = pdfDrawer.getCurrentTemplate();
              // The matrix (width, 0, 0, height, x, y) scales the image to its plain size and
              // translates it, with no rotation or skew.
              template.addImage(barcodeImage, barcodeImage.getPlainWidth(), 0f, 0f, barcodeImage.getPlainHeight(), bottomleftx, bottomlefty);
            }
            catch(DocumentException e)
            {
              // The exception is only printed, so the barcode is left off the page while the rest
              // of the page still renders.
              e.printStackTrace();
            }
          }
        }
        else
        {
          // Get barcode
          Barcode barcode = BarcodeFactory.createBarcode(this, userState);
          // Don't draw if no barcode string is available
          if(barcode != null)
          {
            // Bar height and width are truncated to whole pixels, so 30.7 becomes 30.
            int height = (int) barcode.getBarHeight();
            int width = (int) barcode.getBarcodeSize().getWidth();
            // Get barcode string properties
            Color textColor = _style.getColourPlusTransparency("TEXT_COLOUR", "TEXT_TRANSPARENCY");
            Font textFont = _style.getFont("TEXT_FONT_NAME", "TEXT_FONT_SIZE",
                                           "TEXT_FONT_BOLD", "TEXT_FONT_ITALIC");
            // Create barcode string for plotting in GUI window
            JLabel label = new JLabel(BarcodeFactory.makeCode(this, userState));
            label.setOpaque(false);
            label.setForeground(textColor);
            label.setFont(textFont);
            // A new JLabel has zero size, so it is sized to fit its text before being painted.
            label.setSize(label.getPreferredSize());
            // Locate the string below the bar code
            label.setLocation(_boundingRect.x, _boundingRect.y + height);
            
            // Create barcode that can be drawn in the Swing GUI
            java.awt.Image barcodeImage = BarcodeFactory.createBarcodeAWTImage(this, userState);
            if(barcodeImage != null)
            {
              // Draw barcode on the GUI
              g2d.drawImage(barcodeImage, _boundingRect.x, _boundingRect.y, width, height, null);
            }
            else
            {
              // No barcode image available so just draw dummy text
              JLabel barcodelabel = new JLabel("Barcode");
              barcodelabel.setSize(barcodelabel.getPreferredSize());
              barcodelabel.setLocation(_boundingRect.x, _boundingRect.y);
              drawJComponent(g2d, barcodelabel);              
              g2d.drawRect(_boundingRect.x, _boundingRect.y, width, height);
            }
            // Draw on it's bar code string text
            drawJComponent(g2d, label);
          }
        }
    }
  }
  /**
   * Gives a text expression showing the drawing element
   */
  public String toString()
  {
    StringBuffer str = new StringBuffer();
    str.append("Barcode: (id = " + _id + ")\n");
    str.append(" - x0 = " + getOrigin().x + ", y0 = " + getOrigin().y + "\n");
    str.append(" - width = " + getSize().width + ", height = " + getSize().height + "\n");
    return str.toString();
  }
  /**
   * Loads itself from the recordset.
   */
  protected void loadFromRepository(Connection con, ResultSet rs) throws PersistenceException
  {
    // The recordset and id constructors never create the properties, so they are created here
    // before anything else. This way no setter below finds them null, and unset fields keep the
    // BarcodeProperties defaults.
    _barcodeProps = new BarcodeProperties();
    // Load superclass data
    super.loadFromRepository(con, rs);
    try
    {
        // Load itself
        setBarcodeType(rs.getInt("bar_code_type"));
        setBaseline(rs.getFloat("bc_baseline"));
        // Only an exact "Y" counts as true; null, "y" and "N" all give false. The same rule
        // applies to every flag below.
        String val = rs.getString("bc_generate_check_sum");
        if(val != null && val.equals("Y"))
          setGenerateChecksum(true);
        else
          setGenerateChecksum(false);
        val = rs.getString("bc_show_check_sum");
        if(val != null && val.equals("Y"))
          setShowChecksumText(true);
        else
          setShowChecksumText(false);
        // JDBC getInt returns 0 for SQL NULL. A zero id means no field to encode in
        // getPresentationValue.
        setFieldToEncodeId(rs.getInt("bc_field_to_encode_id"));
        setInkSpreading(rs.getFloat("bc_ink_spreading"));
        setBarMultiplierForWideBars(rs.getFloat("bc_bar_multiplier"));
        setMinBarWidth(rs.getFloat("bc_min_bar_width"));
        val = rs.getString("bc_show_guard_bars");
        if(val != null && val.equals("Y"))
          setShowGuardBars(true);
        else
          setShowGuardBars(false);
        val = rs.getString("bc_add_start_stop_text");
        if(val != null && val.equals("Y"))
          setAddStartStopText(true);
        else
          setAddStartStopText(false);
        val = rs.getString("bc_use_form_uid");
        if(val != null && val.equals("Y"))
          setUseFormUID(true);
        else
          setUseFormUID(false);
        setFormUIDNumChars(rs.getInt("bc_form_uid_num_chars"));
        setUserDataNumChars(rs.getInt("bc_user_data_num_chars"));
        // This can be null when the column is NULL, and the null is saved and exported as it
        // stands.
        setSeparatorCharacter(rs.getString("bc_separator_char"));
    }
    catch (SQLException se)
    {
      ELogger.log(Level.ERROR,"SQL error loading barcode primitive from repository",false);
      ELogger.log(Level.ERROR,se.getMessage(),false);
      throw new PersistenceException("SQL error reading barcode primitive data from repository database. " +
                                     se.getMessage());
    }
  }
  /**
   * Saves itself to the database.
   * @param con the database connection
   * @param stmt
   * @param sequenceNumber the sequence number of this element within its sibling elements
   * @param parentId the drawing element id of the parent drawing element
   * @return the prepared insert statement for this element
   */
  protected PreparedStatement constructSaveStatement(Connection con, PreparedStatement stmt, int sequenceNumber, int parentId) throws SQLException
  {
    // Generate SQL string for the prepared statement
    String attrsString = "form_id, print_form_name, page_id, " + // drawing page attrs
                         "element_id, sequence_no, type_code, parent_element_id, library_style_name, " +             // drawing element attrs
                         // Params for BASIC_SHAPE_EVENT fields
                         "x0, y0, x1, y1, " +
                         "bar_code_type, bc_baseline, bc_generate_check_sum, bc_show_check_sum, bc_field_to_encode_id, bc_ink_spreading, " +
                         "bc_bar_multiplier, bc_min_bar_width, bc_show_guard_bars, bc_add_start_stop_text, " +
                         "bc_use_form_uid, bc_form_uid_num_chars, bc_user_data_num_chars, bc_separator_char";
    // The placeholder count is derived from the same column list. Each setX call below must follow
    // attrsString order exactly; a column added to one and not the other shifts every later value.
    String query = "insert into " + getDBTableName()
                 + " (" + attrsString + " ) "
                 + "values ( " + Utility.constructQMarkStringFor(attrsString) + " )";
    // Any statement passed in is replaced by this new one.
    stmt = con.prepareStatement(query);
    PrintPageModel model = (PrintPageModel) _model;
    // JDBC parameter indexes start at 1.
    int pos = 1;
    // Load attribute values into the PreparedStatement object
    // DRAWING PAGE fields
    stmt.setString(pos++, model.getDBFormId());
    stmt.setString(pos++, model.getDBPrintFormId());
    stmt.setInt(pos++, model.getDBPrintPageId());
    // GENERAL DRAWING ELEMENT fields
    stmt.setInt(pos++, _id);
    stmt.setInt(pos++, sequenceNumber);
    stmt.setInt(pos++, getTypeCode());
    stmt.setInt(pos++, parentId);
    // A missing library style is stored as SQL NULL rather than an empty string.
    if (_libraryStyleName != null)
      stmt.setString(pos++, _libraryStyleName);
    else
      stmt.setNull(pos++, java.sql.Types.VARCHAR);
    // BASIC_SHAPE_ELEMENT fields
    double x0 = _boundingRect.getLocation().getX();
    double y0 = _boundingRect.getLocation().getY();
    stmt.setDouble(pos++, x0);
    stmt.setDouble(pos++, y0);
    // Stored as opposite corners: x 10 with width 100 gives x1 110.
    stmt.setDouble(pos++, x0 + _boundingRect.getWidth());
    stmt.setDouble(pos++, y0 + _boundingRect.getHeight());
    // BARCODE fields
    stmt.setInt(pos++, getBarcodeType());
    stmt.setFloat(pos++, getBaseline());
    stmt.setString(pos++, isGenerateChecksum()? "Y" : "N");
    stmt.setString(pos++, isShowChecksumText()? "Y" : "N");
    stmt.setInt(pos++, getFieldToEncodeId());
    stmt.setFloat(pos++, getInkSpreading());
    stmt.setFloat(pos++, getBarMultiplierForWideBars());
    stmt.setFloat(pos++, getMinBarWidth());
    stmt.setString(pos++, isShowGuardBars()? "Y" : "N");
    stmt.setString(pos++, isAddStartStopText()? "Y" : "N");
    stmt.setString(pos++, isUseFormUID()? "Y" : "N");
    stmt.setInt(pos++, getFormUIDNumChars());
    stmt.setInt(pos++, getUserDataNumChars());
    stmt.setString(pos++, getSeparatorCharacter());
    return stmt;
  }
  ///////////////////////////////// PROPERTIES ////////////////////////////////////////
  /**
   * Gets the constant type of the drawing element
   */
  public int getTypeCode()
  {
    return DrawingElementTypes.BAR_CODE.getValue();
  }
  ////////////////////////// IMPORT SAVE ////////////////////////////////////////
  /**
   * Exports information to the transport processor
   */
  protected void exportElementContents(TransportProcessor tp)
  {
    super.exportElementContents(tp);
    // Numbers are written with Java's default toString so that importElementContents can parse
    // them back with parseInt and parseFloat.
    tp.addNewElement(ELEMENT_BAR_CODE_TYPE, "" + getBarcodeType());
    tp.addNewElement(ELEMENT_BASELINE, "" + getBaseline());
    tp.addNewElement(ELEMENT_GENERATE_CHECKSUM, isGenerateChecksum()? "Y" : "N");
    tp.addNewElement(ELEMENT_SHOW_CHECK_SUM_TEXT, isShowChecksumText()? "Y" : "N");
    tp.addNewElement(ELEMENT_FIELD_TO_ENCODE_ID, "" + getFieldToEncodeId());
    tp.addNewElement(ELEMENT_INK_SPREADING, "" + getInkSpreading());
    tp.addNewElement(ELEMENT_BAR_MULTIPLIER, "" + getBarMultiplierForWideBars());
    tp.addNewElement(ELEMENT_MIN_BAR_WIDTH, "" + getMinBarWidth());
    tp.addNewElement(ELEMENT_SHOW_GUARD_BARS, isShowGuardBars()? "Y" : "N");
    tp.addNewElement(ELEMENT_ADD_START_STOP_TEXT, isAddStartStopText()? "Y" : "N");
    tp.addNewElement(ELEMENT_USE_FORM_UID, isUseFormUID()? "Y" : "N");
    tp.addNewElement(ELEMENT_FORM_UID_NUM_CHARS, "" + getFormUIDNumChars());
    tp.addNewElement(ELEMENT_USER_DATA_NUM_CHARS, "" + getUserDataNumChars());
    tp.addNewElement(ELEMENT_SEPARATOR_CHAR, getSeparatorCharacter());
  }
  /**
   * Imports information from the transport processor
   */
  protected void importElementContents(TransportProcessor tp) throws FormException
  {
    // Fresh properties are created so that any field not set below keeps its BarcodeProperties
    // default.
    _barcodeProps = new BarcodeProperties();
    super.importElementContents(tp);
    // BARCODE fields
    setBarcodeType(Integer.parseInt(tp.getValueOfElement(ELEMENT_BAR_CODE_TYPE)));
    setBaseline(Float.parseFloat(tp.getValueOfElement(ELEMENT_BASELINE)));
    // Only an exact "Y" gives true.
    setGenerateChecksum(tp.getValueOfElement(ELEMENT_GENERATE_CHECKSUM).equals("Y"));
    setShowChecksumText(tp.getValueOfElement(ELEMENT_SHOW_CHECK_SUM_TEXT).equals("Y"));
    setFieldToEncodeId(Integer.parseInt(tp.getValueOfElement(ELEMENT_FIELD_TO_ENCODE_ID)));
    setInkSpreading(Float.parseFloat(tp.getValueOfElement(ELEMENT_INK_SPREADING)));
    setBarMultiplierForWideBars(Float.parseFloat(tp.getValueOfElement(ELEMENT_BAR_MULTIPLIER)));
    setMinBarWidth(Float.parseFloat(tp.getValueOfElement(ELEMENT_MIN_BAR_WIDTH)));
    setShowGuardBars(tp.getValueOfElement(ELEMENT_SHOW_GUARD_BARS).equals("Y"));
    setAddStartStopText(tp.getValueOfElement(ELEMENT_ADD_START_STOP_TEXT).equals("Y"));
    setUseFormUID(tp.getValueOfElement(ELEMENT_USE_FORM_UID).equals("Y"));
    setFormUIDNumChars(Integer.parseInt(tp.getValueOfElement(ELEMENT_FORM_UID_NUM_CHARS)));
    setUserDataNumChars(Integer.parseInt(tp.getValueOfElement(ELEMENT_USER_DATA_NUM_CHARS)));
    setSeparatorCharacter(tp.getValueOfElement(ELEMENT_SEPARATOR_CHAR));
  }
  ////////////////////////// UNDO REDO ////////////////////////////////////////
  public String getUndoPrimitiveName()
  {
    return "Barcode";
  }
  ////////////////////////// POP UP MENU //////////////////////////////////////
  public SelectionPopupMenu getPopupMenu(DrawingCanvas canvas)
  {
    return new BarcodePopupMenu(this, canvas);
  }
  ///////////////////////// STYLE FEATURES ////////////////////////////////////
  /**
   * Returns a list of the style features that this primitive supports.
   */
  public ArrayList getSupportedStyleFeatures()
  {
    // A new list is built on each call, so callers may modify it.
    ArrayList features = new ArrayList();
    features.add(StyleFeature.TEXT);
    features.add(StyleFeature.ALIGNMENT_LEFT_RIGHT);
    features.add(StyleFeature.ALIGNMENT_HORIZ_CENTRED);
    features.add(StyleFeature.BAR_CODE);
    return features;
  }    // end getSupportedStyleFeatures

  /**
   * Returns the form UID as text, or "" when this element is not on a page of a print form.
   */
  public String getFormUIDString()
  {
    // The print page is checked before the print form is fetched. Without a page or form, the UID
    // is an empty string.
    PrintForm printForm = (getPrintPageModel().getPrintPage() != null)? getPrintPageModel().getPrintForm() : null;
    return (printForm != null)? ("" + printForm.getForm().getFormUID()) : "";
  }
  /**
   * Looks up the presentation value of the user data field to encode.
   * @param userState the user state used to present the data within
   * @return the presentation text string
   */
  protected String getPresentationValue(HeadlessUserState userState)
  {
    // Determine if this geometric object outputs any data values
    if(getFieldToEncodeId() > 0 && userState != null)
    {
      // User data
      String userData = userState.getRuntimeWrapper().getFieldWrapper(getFieldToEncodeId()).
        getPresentationValue(true, true);
      // A configured field with no presentation value gives "". This is distinct from null, which
      // means no field is set or there is no user state.
      if(userData != null)
        return userData;
      else
         return "";
    }
    else
      return null;
  }
  ///////////////////////////// PROPERTY GET SET ////////////////////////////////
  public int getBarcodeType()
  {
    return _barcodeProps.getBarCodeType();
  }
  public void setBarcodeType(int barCodeType)
  {
    _barcodeProps.setBarcodeType(barCodeType);
  }
  public float getBaseline()
  {
    return _barcodeProps.getBaseline();
  }
  public void setBaseline(float baseline)
  {
    _barcodeProps.setBaseline(baseline);
  }
  public boolean isShowChecksumText()
  {
    return _barcodeProps.isShowChecksumText();
  }
  public void setShowChecksumText(boolean showChecksumText)
  {
    _barcodeProps.setShowChecksumText(showChecksumText);
  }
  public boolean isGenerateChecksum()
  {
    return _barcodeProps.isGenerateChecksum();
  }
  public void setGenerateChecksum(boolean generateChecksum)
  {
    _barcodeProps.setGenerateChecksum(generateChecksum);
  }
  public int getFieldToEncodeId()
  {
    return _barcodeProps.getFieldToEncodeId();
  }
  public void setFieldToEncodeId(int fieldToEncodeId)
  {
    _barcodeProps.setFieldToEncodeId(fieldToEncodeId);
  }
  public float getInkSpreading()
  {
    return _barcodeProps.getInkSpreading();
  }
  public void setInkSpreading(float inkSpreading)
  {
    _barcodeProps.setInkSpreading(inkSpreading);
  }
  public float getBarMultiplierForWideBars()
  {
    return _barcodeProps.getBarMultiplierForWideBars();
  }
  public void setBarMultiplierForWideBars(float barMultiplierForWideBars)
  {
    _barcodeProps.setBarMultiplierForWideBars(barMultiplierForWideBars);
  }
  public float getMinBarWidth()
  {
    return _barcodeProps.getMinBarWidth();
  }
  public void setMinBarWidth(float minBarWidth)
  {
    _barcodeProps.setMinBarWidth(minBarWidth);
  }
  public boolean isShowGuardBars()
  {
    return _barcodeProps.isShowGuardBars();
  }
  public void setShowGuardBars(boolean showGuardBars)
  {
    _barcodeProps.setShowGuardBars(showGuardBars);
  }
  public boolean isAddStartStopText()
  {
    return _barcodeProps.isAddStartStopText();
  }
  public void setAddStartStopText(boolean addStartStopText)
  {
    _barcodeProps.setAddStartStopText(addStartStopText);
  }
  public boolean isUseFormUID()
  {
    return _barcodeProps.isUseFormUID();
  }
  public void setUseFormUID(boolean useFormUID)
  {
    _barcodeProps.setUseFormUID(useFormUID);
  }
  public int getFormUIDNumChars()
  {
    return _barcodeProps.getFormUIDNumChars();
  }
  public void setFormUIDNumChars(int formUIDNumChars)
  {
    _barcodeProps.setFormUIDNumChars(formUIDNumChars);
  }
  public int getUserDataNumChars()
  {
    return _barcodeProps.getUserDataNumChars();
  }
  public void setUserDataNumChars(int userDataNumChars)
  {
    _barcodeProps.setUserDataNumChars(userDataNumChars);
  }
  public String getSeparatorCharacter()
  {
    return _barcodeProps.getSeparatorCharacter();
  }
  public void setSeparatorCharacter(String separatorCharacter)
  {
    _barcodeProps.setSeparatorCharacter(separatorCharacter);
  }
  /**
   * Gets a copy of the barcode properties (for passing to a form that can edit and set the properties).
    * @return BarcodeProperties
   */
  public BarcodeProperties getPropsCopy()
  {
    // A shallow clone is enough because every field is a primitive or an immutable String.
    return (BarcodeProperties)_barcodeProps.clone();
  }
  /**
   * Get a deep copy of "this" object.
   */
  public DrawingElement getDeepCopy(PageModel newModel)
  {
    BarcodePrimitive clone = (BarcodePrimitive)super.getDeepCopy(newModel);
    // The clone gets its own properties, so later edits to either element never affect the other.
    clone.setBarcodeProperties(getPropsCopy());
    return clone;
  }
  /**
   * Sets the barcode properties
   */
  public void setBarcodeProperties(BarcodeProperties props)
  {
    // The reference is kept, not copied, so later changes the caller makes to props show in this
    // element.
    _barcodeProps = props;
  }
}    // end class BarcodePrimitive
