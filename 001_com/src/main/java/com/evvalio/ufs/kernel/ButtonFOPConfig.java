package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.TextReference;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * Button settings for one field on a page. Loaded either from transport data (file-based forms) or
 * from the buttons table (database-based forms).
 */
public class ButtonFOPConfig implements Serializable, Cloneable {

    // Attributes
    /**
     * Parent Form (root component)
     */
    private StandaloneUFSComponent _rootComponent = null;
    /**
     * Page-ID
     */
    private int _pageId;
    /**
     * Field on page ID
     */
    private int _fieldOnPageId;
    /**
     * Skip Validation
     */
    private boolean _skipValidation;
    /**
     * Text-ID
     */
    private int _textId = 0;
    
    /**
     * TextReference in case of a Button
     */
    private TextReference buttonTextReference;
    /**
     * Represents whether the button associated is made up of images
     */
    private boolean _displayAsImage = false;
    /**
     * Points to an image in a specific location when <code>_displayAsImage</code>
     * is <code>true</code>
     */
    private String _image;
    /**
     * SQL Statement
     */
    private static final String FETCH_BUTTON_SQL =
        ("select * from buttons where form_id = ? and page_id = ? and field_on_page_id = ?");
    // XML transport support
    /**
     * text id element
     */
    private static final String ELEMENT_TEXT_ID = "textId";
    /**
     * displayAsImage element
     */
    private static final String ELEMENT_DISPLAYASIMAGE = "displayAsImage";
    /**
     * skipValidation element
     */
    private static final String ELEMENT_SKIPVALIDATION = "skipValidation";
    /**
     * Image element
     */
    private static final String ELEMENT_IMAGE = "image";

    private static final String ELEMENT_TEXTREF_BUTTON = "buttonTextReference";

    /**
     * Constructor for file-based FORMs
     * @param formIn Form instance
     * @param page Page instance
     * @param fieldOnPageId Field-On-Page identifier
     * @throws FormException
     */
    public ButtonFOPConfig(StandaloneUFSComponent formIn,
                           Page page,
                           int fieldOnPageId)
        throws FormException {

        // Nothing is loaded here: the text id stays 0 and the text reference null until importItem
        // runs.
        _rootComponent = formIn;
        _pageId = page.getPageId();
        _fieldOnPageId = fieldOnPageId;
        // default
        _displayAsImage = false;
    }

    /**
     * Constructor for database based FORMs
     * @param formIn Form instance
     * @param pageId Page's identifier
     * @param fieldOnPageId Field-On-Page identifier
     * @param connection SQL connection
     * @throws FormException
     */
    public ButtonFOPConfig(StandaloneUFSComponent formIn,
                           int pageId,
                           int fieldOnPageId,
                           Connection connection)
        throws FormException {

        // The ids must be set before loading, because the query binds the form id, page id and
        // field-on-page id.
        _rootComponent = formIn;
        _pageId = pageId;
        _fieldOnPageId = fieldOnPageId;
        // read data from repository
        loadButtonFromRepository(connection);
    }

    public String getImage() {
        return _image;
    }

    public int getTextId() {
        return _textId;
    }

    /**
     * Imports the button settings from a transport data object
     * element.
     *
     * @param tp
     *            Transport processor
     * @throws FormException
     */
    public void importItem(TransportProcessor tp)
        throws FormException {
        // displayAsImage and image are mandatory elements, while skipValidation is optional. For
        // both flags only "Y" means true; anything else, or a missing skipValidation, means false.
        String optVal;
        
        // Display As Image...
        setDisplayAsImage(
            tp.getValueOfElement(ELEMENT_DISPLAYASIMAGE).equals("Y"));
        // Image...
        setImage(
            tp.getValueOfElement(ELEMENT_IMAGE));
        // Skip Validation
        optVal = tp.getValueOfOptionalElement(ELEMENT_SKIPVALIDATION);
        if (optVal != null && optVal.equals("Y")) {
            setSkipValidation(true);
        } else {
            setSkipValidation(false);
        }
        // Text ...
        optVal = tp.getValueOfOptionalElement(ELEMENT_TEXT_ID);
        // A missing or empty text id keeps the current value (0 by default). A non-numeric value
        // throws NumberFormatException.
        if (!StringUtil.isStringNullOrEmpty(optVal)) {
            setTextId(
                    Integer.parseInt(
                            optVal));
        }
        
        // The reference is read from a child element, and moving back up restores the position for
        // the caller's next element.
        if (tp.moveToOptionalChild(ELEMENT_TEXTREF_BUTTON)) {
            buttonTextReference = new TextReference(null);
            buttonTextReference.importItem(tp);
            tp.moveUpOneLevel();
        }
        
    }

    public boolean isDisplayAsImage() {
        return _displayAsImage;
    }

    /**
     * Reads button data from repository
     * @param connection
     */
    private void loadButtonFromRepository(Connection connection)
        throws FormException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(FETCH_BUTTON_SQL);
            // The form id is bound as a string, and the page and field ids as ints.
            stmt.setString(1,_rootComponent.getId());
            stmt.setInt(2,_pageId);
            stmt.setInt(3,_fieldOnPageId);
            rs = stmt.executeQuery();
            // When several rows match, the last one wins. When none match, the fields keep their
            // defaults.
            while (rs.next()) {
                _textId = rs.getInt("text_id");
                _image = rs.getString("image");
                _displayAsImage = rs.getString("display_as_image").equals("Y");
                // A null or empty skip_validation counts as false.
                _skipValidation = !StringUtil.isStringNullOrEmpty(rs.getString("skip_validation")) && rs.getString("skip_validation").equals("Y");
                buttonTextReference = new TextReference(rs.getString("textid_button"), rs.getString("textns_button"));
            } //end while

        } catch (SQLException se) {
            ELogger.log(
                Level.ERROR,
                "SQL error on statement "
                    + FETCH_BUTTON_SQL,false);
            ELogger.log(
                Level.ERROR,
                se.getMessage(),false);
            // The SQL error is logged, then reported as FormConstructionException. Errors while
            // closing in finally are ignored.
            throw new FormConstructionException(
                "SQL error reading button data from repository database. "
                    + se.getMessage());
        } finally {
            try {
                rs.close();
            } catch (Exception ignore) {
            }
            try {
                stmt.close();
            } catch (Exception ignore) {
            }
        }
    }

    public void setDisplayAsImage(boolean newDisplayAsImage) {
        _displayAsImage = newDisplayAsImage;
    }

    public void setImage(String newImage) {
        _image = newImage;
    }

    public void setTextId(int newTextId) {
        _textId = newTextId;
    }

		public boolean isSkipValidation()
		{
			return _skipValidation;
		}

		public void setSkipValidation(boolean skipValidation)
		{
			_skipValidation = skipValidation;
		}

    /**
     * @return Returns the buttonTextReference.
     */
    public TextReference getButtonTextReference() {
        return buttonTextReference;
    }

    /**
     * @param buttonTextReference The buttonTextReference to set.
     */
    public void setButtonTextReference(TextReference buttonTextReference) {
        this.buttonTextReference = buttonTextReference;
    }
}
