package com.evvalio.ufs.mapping;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.TimeFormat;

import java.io.IOException;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Contain utility methods for use with the kernel.Database class.
 *
 */
public class DatabaseUtility {

    private static final String APOSTROPHE = "'";
    private static final String BACKSLASH = "\\";
    private static final String ORACLE_TIMESTAMP_CLASS = "oracle.sql.TIMESTAMP";

    /**
     * Perform escaping of control characters in the given text.
     *
     * @param textIn
     *            String containing a database value that may contain
     *            control characters that the database driver will require
     *            to be escaped before being sent to the database.
     * @param database
     *            Database the value is sent to.
     * @return String containing the supplied value updated with
     *         appropiate escape mechanisms.
     */
    public static String escapeControlCharacters(String textIn, Database database) {
        // Null or empty text comes back unchanged. Apostrophes are always doubled, so "it's"
        // becomes "it''s" and can sit inside a single-quoted SQL literal.
        String text = textIn;
        if (!StringUtil.isStringNullOrEmpty(text)) {
            if (text.indexOf(APOSTROPHE) != -1) {
                text = StringUtil.replaceAll(text, APOSTROPHE, APOSTROPHE + APOSTROPHE);
            }
            // database is only read for non-empty text. Backslashes are doubled only for MySQL, so
            // "a\b" becomes "a\\b".
            if (isEscapeRequiredForCharacter(BACKSLASH, database.getDatabaseType())) {
                if (text.indexOf(BACKSLASH) != -1) {
                    text = StringUtil.replaceAll(text, BACKSLASH, BACKSLASH + BACKSLASH);
                }
            }
        }
        return text;
    }

    private static boolean isEscapeRequiredForCharacter(String character, String databaseType) {
        // The database type must match "MySQL" exactly, including case. No other character or
        // database type needs escaping.
        if (character.equals(BACKSLASH) && databaseType.equals("MySQL")) {
            return true;
        }
        return false;
    }

    /**
     * Make any necessary adjustments to the value referenced in the ResultSet.
     *
     * Types of object will be returned dependent upon the field input type.
     *
     * @param rs
     *            ResultSet To get object from.
     * @param obj
     *            Object to adjust (retrieved from ResultSet).
     * @param database
     *            Database
     * @param columnName
     *            Column name.
     * @param fieldType
     *            Field input type for the object.
     * @return Adjusted object.
     */
    public static Object adjustObject(ResultSet rs, Object obj, Database database, String columnName, String fieldType)
            throws SQLException, FormException {

        // The branches are exclusive and their order matters. A time field holding a time-like
        // value is handled first, then any date-time field, then leftover Oracle timestamps, then
        // CLOBs. So an Oracle TIMESTAMP on a time or date-time field is parsed from its string and
        // never re-read with getTimestamp. Values matching no branch are returned unchanged.
        Object result = obj;

        if (FieldInputTypes.isTime(fieldType) && ((result instanceof Time) || (result instanceof Timestamp)
                || (result != null && result.getClass().getName().equals(ORACLE_TIMESTAMP_CLASS)))) {
            String stringValue = getStringValueFromResultSet(database, rs, columnName);
            result = adjustObjectForTimeFieldType(result, stringValue);
        }

        else if (FieldInputTypes.isDateTime(fieldType)) {
            // The string is read for every date-time field. The object only changes if it is a
            // date or time type.
            String stringValue = getStringValueFromResultSet(database, rs, columnName);
            result = adjustObjectForDateTimeFieldType(result, stringValue);
        }

        // Read Oracle TIMESTAMP values back as java.sql.Timestamp
        else if (result != null && result.getClass().getName().equals(ORACLE_TIMESTAMP_CLASS)) {
            // Re-reading the column by name replaces the driver-specific class with a standard
            // java.sql.Timestamp.
            result = rs.getTimestamp(columnName);
        }

        // Convert the object into an actual string
        else if (result instanceof Clob) {
            result = convertClobToString((Clob) result);
        }

        return result;
    }

    /**
     * Convert a CLOB into a standard string.
     *
     */
    private static String convertClobToString( Clob clob ) throws SQLException, FormValueConversionException {
    	// The whole CLOB is read into memory one character at a time. An IOException is rethrown
    	// as FormValueConversionException carrying its message.
    	StringBuffer buf = new StringBuffer();

        try (Reader rdr = clob.getCharacterStream()) {
            int c;
            while ((c = rdr.read()) != -1) {
                buf.append((char)c);
            }
        } catch (IOException ioe) {
            throw new FormValueConversionException( ioe.getMessage() );
        }

        return buf.toString();
    }

    /**
     * If the column name is not in the result set, findColumn throws SQLException.
     */
    private static String getStringValueFromResultSet(Database database, ResultSet rs, String columnName)
            throws SQLException {
        // Oracle reads the value by column name; others look up the column index first
        if (database.getDatabaseType().equals("Oracle")) {
            return rs.getString(columnName);
        }
        return rs.getString(rs.findColumn(columnName));
    }

    /**
     * Make any necessary adjustments to the object.
     *
     * @param statement
     *            CallableStatement To get object from.
     * @param obj
     *            Object to adjust.
     * @param database
     *            Database
     * @param colSequence
     *            Sequence of column.
     * @param fieldType
     *            Field input type for the object.
     * @return Adjusted object.
     */
    public static Object adjustObject(CallableStatement statement, Object obj, Database database, int colSequence,
            String fieldType) throws SQLException {

        Object result = obj;
        // The string is always read before branching, even when neither branch uses it. Unlike the
        // ResultSet variant, there is no Oracle-timestamp or CLOB conversion here.
        String stringValue = statement.getString(colSequence);

        if (FieldInputTypes.isTime(fieldType) && ((result instanceof Time) || (result instanceof Timestamp)
                || (result != null && result.getClass().getName().equals(ORACLE_TIMESTAMP_CLASS)))) {
            result = adjustObjectForTimeFieldType(result, stringValue);
        }

        else if (FieldInputTypes.isDateTime(fieldType)) {
            result = adjustObjectForDateTimeFieldType(result, stringValue);
        }

        return result;
    }

    /**
     * Timestamps and Oracle timestamps become milliseconds parsed from the JDBC string. Any other
     * object, including a java.sql.Time, is replaced by the raw string.
     */
    private static Object adjustObjectForTimeFieldType(Object obj, String value) {

        Object result = obj;

        if ((obj instanceof Timestamp) || ((obj != null) && obj.getClass().getName().equals(ORACLE_TIMESTAMP_CLASS))) {
            String jdbcDataTime = value;
            result = DateFormat.parseJdbcTimeStampToMillisecs(jdbcDataTime);
        }

        else {
            result = value;
        }
        return result;
    }

    /**
     * Timestamps, java.sql.Date and Oracle timestamps are parsed as JDBC timestamps, and Time as a
     * JDBC time, both to milliseconds. Anything else, including null, is returned unchanged.
     */
    private static Object adjustObjectForDateTimeFieldType(Object obj, String value) {
        Object result = obj;
        if ((obj instanceof Timestamp) || (result instanceof Date)
                || ((obj != null) && obj.getClass().getName().equals(ORACLE_TIMESTAMP_CLASS))) {
            String jdbcDateTime = value;
            result = DateFormat.parseJdbcTimeStampToMillisecs(jdbcDateTime);
        }

        else if (obj instanceof Time) {
            String jdbcTime = value;
            result = TimeFormat.parseJdbcTimeToMillisecs(jdbcTime);
        }
        return result;
    }

    /**
     * Get a timestamp string in JDBC format.
     *
     * @param ts
     *            Date to convert to JDBC format.
     * @return the timestamp as a string, ready to pass as part of a JDBC
     *         statement.
     */
    public static String getJdbcTimestampString(java.util.Date ts) {
        // The value is wrapped in the JDBC timestamp escape {ts '...'} so the driver converts it.
        // ts must not be null.
        String jdbcString = DateFormat.formatJdbcDateTime(ts.getTime());
        return ("{ts '" + jdbcString + "'}");
    }
}
