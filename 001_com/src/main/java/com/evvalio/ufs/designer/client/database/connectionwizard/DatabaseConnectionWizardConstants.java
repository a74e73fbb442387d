/*
 * Holds the wizard's fixed texts: the pool defaults used when building properties, page titles,
 * field labels, help paragraphs, the choices offered when a driver is missing, and a database-id
 * prompt for each of several database types.
 */
package com.evvalio.ufs.designer.client.database.connectionwizard;

public class DatabaseConnectionWizardConstants
{
    /**
     * buildDatabaseProperties turns these into strings, so the stored min and max are "2" and
     * "20".
     */
    public static final int DEFAULT_MINIMUM_CONNECTION_POOL_SIZE = 2;
    public static final int DEFAULT_MAXIMUM_CONNECTION_POOL_SIZE = 20;
    /**
     * Already a string because it is stored directly as the checkLevel property value.
     */
    public static final String DEFAULT_CHECK_LEVEL = "1";

    //
    // General
    //
    public static final String TITLE = "Database Connection Wizard";
    /**
     * Built from TITLE, so renaming the wizard changes this message too.
     */
    public static final String TOMCAT_ONLY_MESSAGE = "The " + TITLE
            + " is only available with Tomcat server";
    public static final String REPLACE_PARAMETERS_MESSAGE = "The wizard will replace "
            + "all existing database connection parameters. Ok to continue?";

    //
    // Name panel
    //
    public static final String ENTRY_TITLE = "Database Connection Wizard";
    /**
     * Each INFO pair is one sentence split across two strings. The first string breaks off
     * mid-sentence and the second carries on from it. The <b> tags only take effect where the text
     * is rendered as HTML.
     */
    public static final String NAME_INFO_1 = "Enter the <b>Name</b> of the new database connection. "
            + "This is the name you will";
    public static final String NAME_INFO_2 = "use to refer to this database "
            + "connection throughout the Ebase Xi Designer.";
    public static final String LABEL_NAME = "Name";

    //
    // URL panel
    //
    public static final String URL_TITLE = "Database URL Parameters";
    public static final String LABEL_HOSTNAME = "Server Host Name";
    public static final String LABEL_DATABASENAME = "Database Name";
    public static final String LABEL_USERNAME = "User Name";
    public static final String LABEL_PASSWORD = "Password";
    public static final String HOSTNAME_INFO_1 = "Enter the host name or ip "
            + "address for the database server.";
    public static final String USERNAME_INFO_1 = "Enter the user name to connect "
            + "to the database server.";
    public static final String PASSWORD_INFO_1 = "Enter the password to connect" + " to the database server.";

    //
    // Database type panel
    //
    public static final String DATABASE_TYPE_TITLE = "Database Type";
    /**
     * TYPE_INFO_2 finishes the sentence begun here, telling the user to pick "Other" and type the
     * driver class by hand.
     */
    public static final String TYPE_INFO_1 = "Select the <b>Database Type</b>. "
            + "If your database is not in the list, select";
    public static final String TYPE_INFO_2 = "\"Other\", then manually enter "
            + "the JDBC Driver Class Name below.";
    public static final String DRIVER_INFO_1 = "Enter the <b>JDBC Driver Class Name</b>. "
            + "The system will verify that the file";
    public static final String DRIVER_INFO_2 = "containing this class is installed "
            + "on the server, and notify you if it's missing.";
    public static final String DRIVER_ERROR_IGNORE = "Ignore (install driver later)";
    public static final String DRIVER_ERROR_LOAD = "Install driver now...";
    public static final String DRIVER_ERROR_CANCEL = "Cancel";
    /**
     * The option order sets the index a choice dialog returns: 0 is install now, 1 is ignore, and
     * 2 is cancel.
     */
    public static final String DRIVER_ERROR_OPTIONS[] = new String[] {
            DRIVER_ERROR_LOAD, DRIVER_ERROR_IGNORE, DRIVER_ERROR_CANCEL
    };
    /**
     * Labels for the database-type page fields. LABEL_DATABASE_TYPE has the same text as
     * DATABASE_TYPE_TITLE.
     */
    public static final String LABEL_DATABASE_TYPE = "Database Type";
    public static final String LABEL_JDBC_DRIVER = "JDBC Driver";

    //
    // JDBC driver install wait panel
    //
    public static final String JDBC_DRIVER_LOAD_TITLE = "JDBC Driver Installation Information";

    //
    // Summary panel
    //
    public static final String SUMMARY_PAGE_TITLE = "Summary";
    public static final String TEST_CONNECTION = "Test Connection";
    /**
     * As with the INFO pairs above, SUMMARY_INFO_2 completes this sentence.
     */
    public static final String SUMMARY_INFO_1 = "The table above shows the "
            + "generated properties. The property values can be changed";
    public static final String SUMMARY_INFO_2 = "by clicking the appropriate value.";

    //
    // Database specific
    //
    public static final String DATABASE_ID_TEXT_DB2 = "Enter the DB2 database name.";
    public static final String DATABASE_ID_TEXT_INFORMIX = "Enter the Informix database name.";
    public static final String DATABASE_ID_TEXT_LOTUSNOTES = "Enter the Lotus Notes database name.";
    public static final String DATABASE_ID_TEXT_MSACCESS = "Enter the full path to the "
            + ".mdb file on the server.";
    public static final String DATABASE_ID_TEXT_INGRES = "Enter the Ingres database name.";
    public static final String DATABASE_ID_TEXT_POSTGRES = "Enter the Postgres database name.";
}
