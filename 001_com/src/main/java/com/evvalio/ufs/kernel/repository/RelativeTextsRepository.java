/*
 * Reads, writes and deletes rows of the relative_text_items table. Each row holds one language's
 * text for a text item, which is identified by key columns key0, key1 and so on, plus owner, text
 * and container type codes. Loading by container groups the rows into one RelativeTextItem per
 * identifier, and each further row adds a language to that item. Loading or deleting a single item
 * builds a WHERE clause with one key column for each key of the TextItemId. Inserts write one row
 * per non-empty language text. Methods given a Connection leave it open, while
 * loadRelativeTextItem gets and closes its own connection through the proxy.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.textItems.OrphanTextItemId;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Level;

public class RelativeTextsRepository
{

    /**
     * The container key is matched against key0, so this finds every item whose first key is the
     * container key for that container type.
     */
    private static final String FETCH_ALL_RELATIVE_TEXTS = "select * from relative_text_items where container_type = ? AND key0 = ?";
    private static final String DELETE_RELATIVE_TEXT_SQL_START = "delete from relative_text_items where container_type = ? AND key0 = ? ";
    /**
     * Incomplete prefix: getWhereClauseForPreparedStatement appends the conditions before the
     * statement is prepared.
     */
    private static final String FETCH_RELATIVE_TEXT_SQL = "select * from relative_text_items where ";
    private static final String DELETE_RELATIVE_TEXT_SQL = "delete from relative_text_items where ";
    public static final String COLUMN_NAME_TEXT = "text";
    private static final String COLUMN_NAME_LANGUAGE_ID = "language_id";
    /**
     * Key column names are built as this prefix plus a zero-based index, giving key0, key1 and so
     * on.
     */
    private static final String KEY_DB_COL_NAME_BASE = "key";

    /**
     * Returns a map from identifier to item, or null (not an empty map) when no rows match,
     * because the map is only created for the first row. Rows are grouped through HashMap lookup,
     * so rows only merge when their built identifiers are equal as map keys.
     */
    public static HashMap<TextItemId, RelativeTextItem> loadRelativeTexts(Connection connection, int containerType, String containerKey) throws PersistenceException
    {
        HashMap<TextItemId, RelativeTextItem> relativeTextItems = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            stmt = connection.prepareStatement(FETCH_ALL_RELATIVE_TEXTS);
            stmt.setInt(1, containerType);
            stmt.setString(2, containerKey);
            rs = stmt.executeQuery();

            while (rs.next())
            {
                //get the text item identifier to avoid looking up repeated records
                TextItemId textItemId = loadOrphanTextItemFromRepository(rs);

                String language = rs.getString(COLUMN_NAME_LANGUAGE_ID);
                String text = rs.getString(COLUMN_NAME_TEXT);

                // The map does not exist until the first row, so the lookup is skipped while it is
                // null.
                RelativeTextItem relTextItem = (relativeTextItems == null) ? null : relativeTextItems.get(textItemId);
                if (relTextItem == null)
                {
                    // The first row for an identifier creates the item with its language. Later
                    // rows add languages to it, so rows (A, EN), (A, FR), (B, EN) give two
                    // entries, with A holding EN and FR.
                    relTextItem = new RelativeTextItem(textItemId, language, text);
                    if (relativeTextItems == null)
                        relativeTextItems = new HashMap<TextItemId, RelativeTextItem>();
                    relativeTextItems.put(textItemId, relTextItem);
                }
                else
                {
                    relTextItem.addLanguageText(language, text);
                }
            }
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "Error loading relative text item", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL loading relative text item record, " + se.getMessage());
        }
        finally
        {
            // Close failures are swallowed so they do not replace the returned result or the
            // exception thrown from the try block.
            try
            {
                rs.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                stmt.close();
            }
            catch (Exception e)
            {
            }
        }

        return relativeTextItems;
    }



    /**
     * Removes every row with this container type and key0, whatever the owner type, text type or
     * other keys.
     */
    public static void deleteRelativeTexts(Connection connection, int containerType, String containerKey) throws PersistenceException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = connection.prepareStatement(DELETE_RELATIVE_TEXT_SQL_START);
            stmt.setInt(1, containerType);
            stmt.setString(2, containerKey);
            stmt.executeUpdate();
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "Error deleting relative text items", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL deleting relative text items, " + se.getMessage());
        }
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * The collection is untyped, so each element is cast to RelativeTextItem and a different type
     * throws ClassCastException. Null elements are skipped. Each item is inserted through
     * insertTextToRepository on the caller's connection, and nothing is committed here.
     */
    public static void saveRelativeTexts(Connection connection, Collection relativeTextItemsList) throws PersistenceException
    {
        for (Object aRelativeTextItemsList : relativeTextItemsList) {
            RelativeTextItem textItem = (RelativeTextItem) aRelativeTextItemsList;
            if (textItem != null)
                insertTextToRepository(connection, textItem);
        }
    }

    /**
     * Returns an item with no language texts when no rows match. The WHERE clause matches keys,
     * owner type and text type but not container type.
     */
    public static RelativeTextItem loadRelativeTextItem(IUFSServletContextProxy proxy, TextItemId textItemIdIn) throws PersistenceException
    {
        RelativeTextItem relTextItem = new RelativeTextItem(textItemIdIn);

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StringBuffer selectQuery = new StringBuffer(FETCH_RELATIVE_TEXT_SQL);
        // For an identifier with two keys this appends "key0 = ? AND key1 = ? AND owner_type = ?
        // AND text_type = ?".
        selectQuery.append(getWhereClauseForPreparedStatement(textItemIdIn));

        try
        {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(selectQuery.toString());

            // Binds the values in the same order that getWhereClauseForPreparedStatement wrote the
            // placeholders.
            populatePreparedSelectQuery(textItemIdIn, stmt);

            rs = stmt.executeQuery();
            while (rs.next())
                relTextItem.addLanguageText(rs.getString(COLUMN_NAME_LANGUAGE_ID), rs.getString(COLUMN_NAME_TEXT));

            return relTextItem;
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + selectQuery.toString(), false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException(se.getMessage(), se);
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch (Exception ignore)
            {
            }
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception ignore)
            {
            }
            try
            {
                if (con != null)
                    con.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * The column list and the placeholder list are both built from the key count, so they stay the
     * same length. With two keys the SQL is "insert into relative_text_items (key0, key1,
     * owner_type, text_type, container_type, language_id, text ) values ( ?, ?, ?, ?, ?, ?, ? )".
     * One statement is prepared and then run once per language.
     */
    public static void insertTextToRepository(Connection con, RelativeTextItem relTextItem) throws PersistenceException
    {
        PreparedStatement insertStmt = null;

        try
        {
            TextItemId textItemId = relTextItem.getTextItemId();

            StringBuffer insertBuffer = new StringBuffer();
            insertBuffer.append("insert into relative_text_items (");
            insertBuffer.append(getAttributesStringForInsertStmt(textItemId));
            insertBuffer.append(", language_id, text ) values ( ");
            insertBuffer.append(getQMarkStringForInsertStmt(textItemId));
            insertBuffer.append(", ?, ? )");
            insertStmt = con.prepareStatement(insertBuffer.toString());
            //loop through languages collection and insert a record per non-empty language text
            HashMap<String, String> languageTexts = relTextItem.getLanguageTexts();
            for (String languageId : languageTexts.keySet())
            {
                String languageText = languageTexts.get(languageId);
                // A null or empty text produces no row, so that language is absent when the item
                // is loaded again.
                if (languageText != null && languageText.length() > 0)
                {
                    // The index starts again at 1 for each language because every run rebinds all
                    // parameters.
                    int index = 1;
                    //keys and type fields
                    index = populateInsertStatement(textItemId, insertStmt, index);
                    //language id is stored in upper case
                    insertStmt.setString(index++, languageId.toUpperCase());
                    // With two keys, populateInsertStatement returns 6, so the language is bound
                    // to 6 and the text to 7.
                    insertStmt.setString(index, languageText);

                    insertStmt.executeUpdate();
                }
            }
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "Error inserting relative text item record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            // Rows already inserted for earlier languages stay unless the caller rolls back the
            // connection.
            throw new PersistenceException("SQL error inserting relative text item, " + se.getMessage());
        }
        finally
        {
            try
            {
                if (insertStmt != null)
                    insertStmt.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Deletes using the same WHERE clause as loadRelativeTextItem, so matching rows are removed
     * under every container type.
     */
    public static void deleteRelativeTextFromRepository(Connection con, TextItemId textItemIdIn) throws PersistenceException
    {
        PreparedStatement stmt = null;
        StringBuffer selectQuery = new StringBuffer(DELETE_RELATIVE_TEXT_SQL);
        selectQuery.append(getWhereClauseForPreparedStatement(textItemIdIn));

        try
        {
            stmt = con.prepareStatement(selectQuery.toString());
            populatePreparedSelectQuery(textItemIdIn, stmt);
            stmt.executeUpdate();
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + selectQuery.toString(), false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException(se.getMessage(), se);
        }
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Binds the keys, then owner type, text type and container type, in the column order from
     * getAttributesStringForInsertStmt. Returns the next free index, which is startIndex plus key
     * count plus 3.
     */
    private static int populateInsertStatement(TextItemId textItemId, PreparedStatement insertStmt, int startIndex) throws SQLException
    {
        int index = startIndex;
        //do key attributes
        for (int i = 0; i < textItemId.getKeyCount(); i++)
            insertStmt.setString(index++, textItemId.getKey(i));
        //do TYPE fields
        insertStmt.setInt(index++, textItemId.getOwnerType());
        insertStmt.setInt(index++, textItemId.getTextType());
        insertStmt.setInt(index++, textItemId.getContainerType());

        return index;
    }

    /**
     * Produces one "?, " per key followed by three placeholders for the type columns. For zero
     * keys the result is "?, ?, ?".
     */
    private static String getQMarkStringForInsertStmt(TextItemId textItemId)
    {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < textItemId.getKeyCount(); i++)
            strBuf.append("?, ");

        strBuf.append("?, ?, ?");
        return strBuf.toString();
    }

    /**
     * The column order here must match the binding order in populateInsertStatement.
     */
    private static String getAttributesStringForInsertStmt(TextItemId textItemId)
    {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < textItemId.getKeyCount(); i++)
            strBuf.append(KEY_DB_COL_NAME_BASE).append(i).append(", ");

        strBuf.append("owner_type, text_type, container_type");
        return strBuf.toString();
    }

    /**
     * Binds the keys, then owner type and text type, matching the placeholders of
     * getWhereClauseForPreparedStatement. No container type is bound.
     */
    private static void populatePreparedSelectQuery(TextItemId textItemId, PreparedStatement stmt) throws SQLException
    {
        int index = 1;
        for (int i = 0; i < textItemId.getKeyCount(); i++)
            stmt.setString(index++, textItemId.getKey(i));
        //ownertype
        stmt.setInt(index++, textItemId.getOwnerType());
        //texttype
        stmt.setInt(index, textItemId.getTextType());
    }

    /**
     * For an identifier with no keys the clause is only "owner_type = ? AND text_type = ?".
     */
    private static String getWhereClauseForPreparedStatement(TextItemId textItemId)
    {
        StringBuffer whereClause = new StringBuffer();
        for (int i = 0; i < textItemId.getKeyCount(); i++)
        {
            whereClause.append(KEY_DB_COL_NAME_BASE);
            whereClause.append(i);
            whereClause.append(" = ? AND ");
        }
        //ownertype
        whereClause.append("owner_type = ? AND ");
        //texttype
        whereClause.append("text_type = ?");

        return whereClause.toString();
    }

    /**
     * Rebuilds an identifier from the current row: the three type columns first, then keys read in
     * order starting at key0. Keys after the first null or empty column are ignored.
     */
    public static OrphanTextItemId loadOrphanTextItemFromRepository(ResultSet rs) throws SQLException
    {
        int textType = rs.getInt("text_type");
        int containerType = rs.getInt("container_type");
        int ownerType = rs.getInt("owner_type");

        OrphanTextItemId orphanTextItem = new OrphanTextItemId(containerType, ownerType, textType);
        String keyValue = rs.getString(KEY_DB_COL_NAME_BASE + "0");
        int i = 1;

        // reads the key columns key0 to key4 until an empty one is found
        while (keyValue != null && !keyValue.equals("") && i < 5)
        {
            orphanTextItem.addKey(keyValue);
            keyValue = rs.getString(KEY_DB_COL_NAME_BASE + i);
            i++;
        }
        // When all columns are filled, the loop exits at i = 5 after reading key4 without adding
        // it, so this adds key4 and gives at most five keys. If the loop stopped on an empty
        // column, nothing is added.
        if (keyValue != null && !keyValue.equals(""))
            orphanTextItem.addKey(keyValue);

        return orphanTextItem;
    }
}
