package com.evvalio.ufs.kernel;

import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * Represents a singular text item in the repository text table and its accompanying data.
 * A single text item can have language versions in for example English, French and Spanish.
 */
public class TextItem implements Serializable, Cloneable
{

    /**
     * The text ID. This will be used as the key in a text table.
     */
    private int textItemId;

    /**
     * A hash of language text relative to this text item.
     * The key is the language ID (e.g. EN, FR) and the value is the text-string.
     */
    private HashMap languageTexts;
    
    /**
     * Languages whose text contains the parameter substitution string, keyed by language ID.
     * This is used as a kind of dirty flag to identify that a string needs parameter substitution.
     */
    private HashMap dynamicSubstitutions;

    /**
     * Flag to indicate whether any of the language texts have changed.
     */
    private boolean textChanged = false;

    /**
     * Remove this text
     */
    private boolean textDeleted = false;

    /**
     * This is a new text.
     */
    private boolean textNew = false;

    /**
     * FETCH_TEXT_SQL and DELETE_TEXT_SQL act on every language row for one id. INSERT_TEXT_SQL
     * writes one row per language.
     */
    private static final String FETCH_TEXT_SQL = "select * from text_items where text_item_id = ?";
    private static final String DELETE_TEXT_SQL = "delete from text_items where text_item_id = ?";
    private static final String INSERT_TEXT_SQL = "insert into text_items ( text_item_id, language_id, text ) values ( ?, ?, ? )";
    
    private static final String FETCH_ALL_TEXTS_SQL = "select * from text_items where text_item_id = ?";
    /**
     * Both bounds are inclusive, so low 100 and high 105 removes ids 100 to 105, six ids in all.
     * If low is greater than high, nothing is deleted.
     */
    private static final String DELETE_TEXTS_SQL = "delete from text_items where text_item_id >= ? and text_item_id <= ?";

    public static final String ELEMENT_TEXTITEM = "textItem";
    public static final String ELEMENT_TEXTITEMID = "textItemId";
    public static final String ELEMENT_LANGUAGETEXTITEM = "languageTextItem";
    public static final String ELEMENT_LANGUAGEID = "languageId";
    public static final String ELEMENT_TEXT = "text";


    /**
     * Constructor
     */
    public TextItem(int textItemIdIn) {
        textItemId = textItemIdIn;
        languageTexts = new HashMap(2);
        dynamicSubstitutions = new HashMap(2);
    }

    /**
     * Constructor that loads all language texts for the id from the repository.
     * @param textItemIdIn
     * @param proxy
     */
    public TextItem(int textItemIdIn, IUFSServletContextProxy proxy) throws FormException {
        textItemId = textItemIdIn;
        languageTexts = new HashMap(2);
        dynamicSubstitutions = new HashMap(2);
        loadAllTextsFromRepository(proxy);
    }
 
    /**
     * Basic constructor that sets the default language ID and text for a new text.
     * @param textItemIdIn
     * @param language
     * @param text
     */
    public TextItem(int textItemIdIn, String language, String text) {
        textItemId = textItemIdIn;
        languageTexts = new HashMap(2);
        dynamicSubstitutions = new HashMap(2);
        // Marked new, so isChanged reports true before any edit is made.
        languageTexts.put(language, text);
        textNew = true;
    }

    /**
     * Delete ALL records for this text item
     * @throws FormConstructionException if SQL exception occurs
     */
    private void deleteFromRepository(IUFSServletContextProxy proxy) throws FormException {
        PreparedStatement stmt = null;
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            stmt = con.prepareStatement( DELETE_TEXT_SQL );
            stmt.setInt(1,textItemId);
            stmt.executeUpdate();
        } catch ( SQLException se ) {
            ELogger.log(Level.ERROR,"Error deleting text item",false);
            ELogger.log(Level.ERROR,se.getMessage(),false);
            throw new FormConstructionException("SQL deleting text item record, "+se.getMessage());

        } finally {
            try { if (stmt != null) { stmt.close(); stmt=null; } } catch (Exception e) {}
            try { if (con != null) { con.close(); con=null; } } catch (Exception e) {}
        }

    }
    
    /**    
     * Delete a range of text items from the repository.
     * 
     * @param textIdLow
     * @param textIdHigh
     * @param proxy
     * @throws FormException
     */
    public static void deleteTexts(int textIdLow, int textIdHigh, IUFSServletContextProxy proxy) throws FormException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement( DELETE_TEXTS_SQL );
            stmt.setInt(1,textIdLow);
            stmt.setInt(2,textIdHigh);
            stmt.executeUpdate();

        } catch ( SQLException se ) {
            ELogger.log(Level.ERROR,"Error deleting text item records",false);
            ELogger.log(Level.ERROR,se.getMessage(),false);
            throw new FormException("SQL error deleting text item records, "+se.getMessage());
        } finally {
            try { if (stmt != null) { stmt.close(); stmt=null; } } catch (Exception e) {}
            try { if (con != null) { con.close(); con=null; } } catch (Exception e) {}
        }
    }
    
    /**
     * Works out whether the text entered in an edit item is actually changed.
     * @param newText
     * @param language
     */
    public void detectChanges(String newText, String language) {

        // Null and the empty string count as the same value. For example, old null and new "" is
        // not a change, while old "abc" and new "" is a change that stores "".
        boolean changed = false;

        String oldText = (String)languageTexts.get(language);
        //check whether there was an old value for the edit item, if not, do we replace it with the new value yes or no.
        if ( (oldText==null)||(oldText.length()==0) ) {
            if ( newText != null && newText.length() > 0 )
                changed=true;
            else
                return;
        } else {
            if ( (newText==null)||(newText.length()==0)){
                if ( oldText.length() > 0 )
                    changed=true;
                else
                    return;
            } else {
                // Comparison is case-sensitive.
                if ( !oldText.equals(newText) )
                    changed=true;
            }
        }
        if (changed) {
            languageTexts.put(language,newText);
            // textChanged is only ever set to true here, never cleared; use setChanged(false) to
            // reset it.
            textChanged=true;
        }

    }

    /**
     * Exports this text item and its language texts into an XML TransportProcessor instance.
     * @param tp Current TransportProcessor so that as elements are created and the processor is
     * in the correct placement.
     */
    public void exportItem(TransportProcessor tp) {

        //start of the text element
        tp.addNewElementAndRename(ELEMENT_TEXTITEM,ELEMENT_TEXTITEMID,Integer.toString(this.getTextItemId()),true);

        //one of the language texts
        Iterator e = languageTexts.keySet().iterator();
        while (e.hasNext()) {
            String languageId = (String)e.next();
            String languageText = (String)languageTexts.get(languageId);
            // Null or empty texts are left out, so a language that was cleared is not exported.
            if ( languageText != null && languageText.length() > 0 ) {
                tp.addNewElementAndRename(ELEMENT_LANGUAGETEXTITEM,true);
                tp.addNewElement(ELEMENT_LANGUAGEID,languageId);
                tp.addNewElement(ELEMENT_TEXT,languageText);
                tp.moveUpOneLevel(ELEMENT_LANGUAGETEXTITEM);
            }
        }


        ///end of the text element
        tp.moveUpOneLevel(ELEMENT_TEXTITEM);

    }

    public HashMap getLanguageTexts() { return languageTexts; }

    /**
     * Get the text relevant for the language ID.
     * @param language
     * @return string the relevant text
     */
    public String getTextForLanguage(String language) {
        return (String)languageTexts.get(language);
    }

    public int getTextItemId() { return textItemId; }

    /**
     * Replaces the language texts with those read from the transport processor.
     */
    public void importItem(TransportProcessor tp) throws FormException {

        //don't care what's been changed
        textChanged=true;

        //don't care what's in there already - out it goes!
        languageTexts = new HashMap();

        // Each child is expected to be a languageTextItem. A repeated languageId keeps the last
        // value read.
        int langCount = tp.getChildrenCount();
        for ( int i=0; i<langCount; i++ ) {
            tp.moveToChildAndRename(ELEMENT_LANGUAGETEXTITEM);
            languageTexts.put(tp.getValueOfElement(ELEMENT_LANGUAGEID),
                                 tp.getValueOfElement(ELEMENT_TEXT));

            tp.moveUpOneLevel();
        }
    }

    /**
     * Database insert of this text to the repository. Use after creating a new text.
     * @throws FormConstructionException
     */
    public void insertTextToRepository(IUFSServletContextProxy proxy) throws FormException {

        PreparedStatement insertStmt = null;

        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            insertStmt = con.prepareStatement( INSERT_TEXT_SQL );

            Iterator e = languageTexts.keySet().iterator();
            while (e.hasNext()) {
                String languageId = (String)e.next();
                String languageText = (String)languageTexts.get(languageId);
                // Empty or null texts get no row. Language ids are stored upper-cased, so "en" is
                // written as "EN".
                if ( languageText != null && languageText.length() > 0 ) {
                    insertStmt.setInt(1,textItemId);
                    insertStmt.setString(2,languageId.toUpperCase());
                    insertStmt.setString(3,languageText);
                    insertStmt.executeUpdate();
                }
            }
        } catch ( SQLException se ) {
            ELogger.log(Level.ERROR,"Error inserting text item record",false);
            ELogger.log(Level.ERROR,se.getMessage(),false);
            throw new FormConstructionException("SQL error inserting text item, "+se.getMessage());
        } finally {
            try { if (insertStmt != null) { insertStmt.close(); insertStmt=null; } } catch (Exception e) {}
            try { if (con != null) { con.close(); con=null; } } catch (Exception e) {}
        }

        con = null;
        insertStmt = null;

    }

    public boolean isDeleted() { return textDeleted; }

    /**
     * delete this text
     */
    public void markDeleted() {
        textDeleted = true;
    }

    public boolean isChanged() {
        // True if any of the new, changed or deleted flags is set.
        if (textChanged | textDeleted | textNew )
            return true;
        return false;
    }

    public boolean isTextNew() {
        return textNew;
    }

    /**
     * Loads all the language versions of the text on the text ID.
     */
    public void loadAllTextsFromRepository(IUFSServletContextProxy proxy) throws FormException {

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

            stmt = con.prepareStatement( FETCH_TEXT_SQL );
            stmt.setInt( 1, textItemId );
            rs = stmt.executeQuery();
            // Rows are added to the existing map, so languages already present and not in the
            // table keep their current texts.
            while ( rs.next() ) {
                String lang = rs.getString("language_id");
                String text = rs.getString("text");
                languageTexts.put(lang,text);
            }

            // This runs only after all rows have been read, so every loaded language is checked.
            checkForDynamicSubstitutions(proxy);

        } catch ( SQLException se ) {
            ELogger.log(Level.ERROR,"SQL error on statement "+FETCH_TEXT_SQL,false);
            ELogger.log(Level.ERROR,se.getMessage(),false);
            throw new FormException("SQL error loading text item, "+se.getMessage());
        } finally {
            try { if (rs != null) { rs.close(); rs=null; } } catch (SQLException se) {}
            try { if (stmt != null) { stmt.close(); stmt=null; } } catch (SQLException se) {}
            try { if (con != null) { con.close(); con=null; } } catch (SQLException se) {}
        }
    }

    /**
     * flag that this textitem is suitable for sending to the repository
     * @param changedIn
     */
    public void setChanged(boolean changedIn) {
        textChanged = changedIn;
    }

    /**
     * Set a new TextItemId
     * @param newTextItemId
     */
    public void setTextItemId( int newTextItemId ) {
        textItemId = newTextItemId;
    }

    public void setTextNew(boolean newTextNew) {
        textNew = newTextNew;
    }

    /**
     * Clones this object; the language texts are copied into a new map for the clone.
     */
    public Object clone() {

        TextItem clone = null;

        /* Shallow copy of this item */
        try {
            clone = (TextItem)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }

        /* LanguageTexts */
        HashMap newTexts = new HashMap();
        Iterator iter = languageTexts.keySet().iterator();
        while (iter.hasNext()){
            String lang = (String)iter.next();
            String text = (String)languageTexts.get(lang);
            // Each language and text is copied into a new map, so later changes to the clone's
            // texts do not affect the original.
            newTexts.put(new String(lang),text == null ? null : new String(text));
        }
        clone.setLanguageTexts(newTexts);
        clone.dynamicSubstitutions = new HashMap(dynamicSubstitutions);

        return clone;
    }

    /**
     * Only the presence of the key matters; the stored value is simply the language id again.
     */
    public boolean textContainsReplaceableStrings( String language ) {
        return dynamicSubstitutions.containsKey(language);
    }
    
    /**
     * Check the text of every language for replacement parameters. This is achieved by detecting the 
     * substitution string. The value of the substitution is irrelevant at this point.
     * @param proxy
     */
    public void checkForDynamicSubstitutions(IUFSServletContextProxy proxy) {

        proxy.getUfsProps();
        String substitutionString = RWProperties.getParameterSubstitutionString();
        
        Iterator iter = languageTexts.keySet().iterator();
        while (iter.hasNext()){
            String lang = (String)iter.next();
            String text = (String)languageTexts.get(lang);
            // This is a plain substring search. Languages are only ever added to the set here and
            // never removed.
            if ( text != null && text.indexOf(substitutionString) != -1 ) {
                dynamicSubstitutions.put(lang,lang);
            }
        }
        
    }
    
    /*************************************
                   PRIVATE
     *************************************/

    private void setLanguageTexts( HashMap languageTexts ) {
        this.languageTexts = languageTexts;
    }

}
