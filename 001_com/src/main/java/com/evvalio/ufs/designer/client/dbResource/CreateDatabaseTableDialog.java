/*
 * Builds a CREATE TABLE statement for a single-table database resource, shows it in an editable
 * text area, and sends that text to the server to run. The constructor first asks the server which
 * database system backs the resource and stores the normalised name in dbmsName. It throws
 * ValidationException when the resource is not a table, names several tables, has no fields or
 * uses an unsupported system. It then collects the unique-key fields and writes one column
 * definition per persistent field through the per-system type tables and helpers, followed by a
 * PRIMARY KEY clause.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.DatabaseCommand;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.SourceField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The dialog makes itself visible from its constructor. Creating one either throws
 * ValidationException after an error message has been shown, or returns with the dialog on screen.
 */
public class CreateDatabaseTableDialog extends ButtonDialog {
    /**
     * The resource the table is generated for. Its select tables string is used verbatim as the
     * table name.
     */
    private DBSource source;
    /**
     * Holds the generated statement. The area is editable, so submitTableSQL sends whatever the
     * user has typed, not a freshly regenerated statement.
     */
    private JTextArea tableSQLStatement = new JTextArea(20, 45);
    /**
     * Upper-cased, trimmed system name from the server, set as a side effect of isDBMSSupported
     * during validation. Every column helper, the dispatch in buildSQLStatements and the content
     * panel read it.
     */
    private String dbmsName;
    /**
     * Ids of the persistent unique-key fields. It must be filled before buildSQLStatements runs,
     * because the DB2/Derby, MySQL and SQL Server helpers test it to add NOT NULL.
     */
    private Hashtable<String, String> primaryKeyFields;

    /**
     * Label text for the content panel. TableSQLlabel titles the border drawn around the SQL area.
     */
    public static final String DBMSlabel = "Database system:";
    public static final String TableSQLlabel = "Table SQL";

    // These arrays define mappings between the supported field types and
    // the equivalent for each of the supported database systems.
    public static final String[][] ORACLE_MAPPINGS = {{"ARRAY", "VARRAY"},
                                                      {"BIT", "RAW"},
                                                      {"BIGINT", "INTEGER"},
                                                      {"BINARY", "RAW"},
                                                      {"BLOB", "BLOB"},
                                                      {"CHAR", "CHAR"},
                                                      {"CLOB", "CLOB"},
                                                      {"DATE", "DATE"},
                                                      {"DECIMAL", "DECIMAL"},
                                                      {"DOUBLE", "NUMBER"},
                                                      {"FLOAT", "FLOAT"},
                                                      {"INTEGER", "INTEGER"},
                                                      {"LONGVARBINARY",
                                                       "LONG RAW"},
                                                      {"LONGVARCHAR", "LONG"},
                                                      {"NUMBER", "NUMBER"},
                                                      {"NUMERIC", "NUMBER"},
                                                      {"REAL", "REAL"},
                                                      {"REF", "REF"},
                                                      {"SMALLINT", "SMALLINT"},
                                                      {"STRUCT", "OBJECT"},
                                                      {"TIME", "DATE"},
                                                      {"TIMESTAMP", "DATE"},
                                                      {"TINYINT", "SMALLINT"},
                                                      {"VARBINARY", "RAW"},
                                                      {"VARCHAR",
                                                       "VARCHAR2"}};
    /**
     * Each row pairs a field type with the DB2 column type. The lookups scan the rows in order and
     * stop at the first row whose first element equals the field type exactly, so case matters.
     * The two FOR BIT DATA values are markers: the DB2/Derby helper writes them out in full as
     * CHAR(n) or VARCHAR(n) with the suffix.
     */
    public static final String[][] DB2_MAPPINGS = {{"BIGINT", "BIGINT"},
                                                   {"BINARY",
                                                    "CHAR FOR BIT DATA"},
                                                   {"BLOB", "BLOB"},
                                                   {"CHAR", "CHAR"},
                                                   {"CLOB", "CLOB"},
                                                   {"DATE", "DATE"},
                                                   {"DECIMAL", "DECIMAL"},
                                                   {"DOUBLE", "FLOAT"},
                                                   {"FLOAT", "FLOAT"},
                                                   {"INTEGER", "INTEGER"},
                                                   {"LONGVARBINARY",
                                                    "LONG VARCHAR FOR BIT DATA"},
                                                   {"LONGVARCHAR",
                                                    "LONG VARCHAR"},
                                                   {"NUMBER", "NUMERIC"},
                                                   {"NUMERIC", "NUMERIC"},
                                                   {"REAL", "REAL"},
                                                   {"SMALLINT", "SMALLINT"},
                                                   {"TIME", "TIME"},
                                                   {"TIMESTAMP", "TIMESTAMP"},
                                                   {"TINYINT", "SMALLINT"},
                                                   {"VARBINARY",
                                                    "VARCHAR FOR BIT DATA"},
                                                   {"VARCHAR", "VARCHAR"}};
    /**
     * Derby shares the very same array object as DB2, so any edit to DB2_MAPPINGS changes Derby
     * output as well.
     */
    public static final String[][] DERBY_MAPPINGS = DB2_MAPPINGS;
    /**
     * getMysqlColumnDef rewrites CHAR BINARY and VARCHAR BINARY into CHAR(n) BINARY and VARCHAR(n)
     * BINARY. CLOB and LONGVARBINARY map to LONGTEXT and LONGBLOB, which get no size.
     */
    public static final String[][] MYSQL_MAPPINGS = {{"BINARY",
                                                      "CHAR BINARY"},
                                                     {"BIT", "BIT"},
                                                     {"BIGINT", "BIGINT"},
                                                     {"BLOB", "BLOB"},
                                                     {"CHAR", "CHAR"},
                                                     {"CLOB", "LONGTEXT"},
                                                     {"DATE", "DATE"},
                                                     {"DECIMAL", "DECIMAL"},
                                                     {"DOUBLE", "DOUBLE"},
                                                     {"FLOAT", "FLOAT"},
                                                     {"INTEGER", "INTEGER"},
                                                     {"LONGVARBINARY",
                                                      "LONGBLOB"},
                                                     {"LONGVARCHAR", "TEXT"},
                                                     {"NUMBER", "NUMERIC"},
                                                     {"NUMERIC", "NUMERIC"},
                                                     {"REAL", "REAL"},
                                                     {"SMALLINT", "SMALLINT"},
                                                     {"TIME", "TIME"},
                                                     {"TIMESTAMP",
                                                      "DATETIME"},
                                                     {"TINYINT", "TINYINT"},
                                                     {"VARBINARY",
                                                      "VARCHAR BINARY"},
                                                     {"VARCHAR", "VARCHAR"}};
    /**
     * Field types with no row here, such as BIGINT or BLOB, make getSqlServerColumnDef show the
     * unsupported-type message.
     */
    public static final String[][] SQLSERVER_MAPPINGS = {{"BIT", "BIT"},
                                                         {"BINARY", "BINARY"},
                                                         {"CHAR", "CHAR"},
                                                         {"CLOB", "TEXT"},
                                                         {"DATE", "DATETIME"},
                                                         {"DECIMAL",
                                                          "DECIMAL"},
                                                         {"DOUBLE",
                                                          "DOUBLE PRECISION"},
                                                         {"FLOAT", "FLOAT"},
                                                         {"INTEGER",
                                                          "INTEGER"},
                                                         {"LONGVARBINARY",
                                                          "IMAGE"},
                                                         {"LONGVARCHAR",
                                                          "TEXT"},
                                                         {"NUMBER", "NUMERIC"},
                                                         {"NUMERIC",
                                                          "NUMERIC"},
                                                         {"REAL", "REAL"},
                                                         {"SMALLINT",
                                                          "SMALLINT"},
                                                         {"TIME", "DATETIME"},
                                                         {"TIMESTAMP",
                                                          "DATETIME"},
                                                         {"TINYINT",
                                                          "TINYINT"},
                                                         {"VARBINARY",
                                                          "VARBINARY"},
                                                         {"VARCHAR",
                                                          "VARCHAR"}};
    /**
     * This table has no binary or large-object rows. getLotusNotesColumnDef may switch CHAR to
     * VARCHAR depending on length.
     */
    public static final String[][] LOTUS_NOTES_MAPPINGS = {{"BIGINT",
                                                           "INTEGER"},
                                                          {"CHAR", "CHAR"},
                                                          {"DATE", "DATE"},
                                                          {"DECIMAL",
                                                           "DECIMAL"},
                                                          {"DOUBLE", "FLOAT"},
                                                          {"FLOAT", "FLOAT"},
                                                          {"INTEGER",
                                                           "INTEGER"},
                                                          {"LONGVARCHAR",
                                                           "LONG VARCHAR"},
                                                          {"NUMBER",
                                                           "DECIMAL"},
                                                          {"NUMERIC",
                                                           "DECIMAL"},
                                                          {"REAL", "REAL"},
                                                          {"SMALLINT",
                                                           "SMALLINT"},
                                                          {"TIME", "TIME"},
                                                          {"TIMESTAMP",
                                                           "TIMESTAMP"},
                                                          {"TINYINT",
                                                           "SMALLINT"},
                                                          {"VARCHAR",
                                                           "VARCHAR"}};

    /**
     * The order matters. The source is assigned before validation because getDBMSInfo reads its
     * database id. Validation must set dbmsName before initialise builds the SQL. When a check
     * fails, its message has already been shown and the exception propagates, so the dialog is
     * never made visible.
     */
    public CreateDatabaseTableDialog(DBSource source)
            throws ValidationException {
        super(false);
        this.source = source;
        validateSource(source);
        initialise();
        setTitle("Create database table  " + source.getSourceId());
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setVisible(true);
    }

    /**
     * The checks are ordered so that only the last one calls the server. Each failure shows its
     * own message, with no parent component, before throwing. The resource type must be exactly
     * "T".
     */
    private void validateSource(DBSource source) throws ValidationException {
        if (!source.getDbType().equals("T")) {
            DesignerHelper.displayErrorMessage(null,
                                               "Table creation is only possible for database resources representing tables");
            throw new ValidationException();
        }
        // Any comma in the select tables string rejects the resource. For example, "A,B" fails
        // here while "A" passes.
        if (source.getSelectTables().indexOf(',') != -1) {
            DesignerHelper.displayErrorMessage(null,
                                               "Table creation is only possible for single tables");
            throw new ValidationException();
        }
        if (source.getSourceFields().size() == 0) {
            DesignerHelper.displayErrorMessage(null,
                                               "No fields have been defined");
            throw new ValidationException();
        }
        // Besides answering the check, this call stores dbmsName, which every later step depends
        // on.
        if (!isDBMSSupported()) {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                                                            "Table creation not supported for database type $",
                                                            dbmsName);
            throw new ValidationException();
        }
    }

    /**
     * Keys are extracted before the SQL is built because the column helpers look up
     * primaryKeyFields. The superclass step runs last, once both the SQL text and dbmsName are
     * ready.
     */
    protected void initialise() {
        extractPrimaryKeyFields();
        buildSQLStatements();
        super.initialise();
    }

    /**
     * Uses five columns and five rows with 5dlu gutters. Row 2 shows the label and dbmsName in
     * columns 2 and 4. Row 4 holds the scrolling SQL area spanning columns 2 to 4. Only column 4
     * grows.
     */
    protected JComponent createContentPanel() {
        FormLayout layout =
            new FormLayout("5dlu, pref, 5dlu, 10dlu:grow, 5dlu",
                           "5dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel(DBMSlabel, cc.xy(2, 2));
        pb.addLabel(dbmsName, cc.xy(4, 2));
        // Create Panel with titled border
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(TableSQLlabel));
        JScrollPane scroll = new JScrollPane(tableSQLStatement);
        panel.add(scroll, BorderLayout.CENTER);
        pb.add(panel, cc.xyw(2, 4, 3));
        return pb.getPanel();
    }

    /**
     * Adds Submit SQL ahead of the standard buttons. A failed submit leaves the dialog open with
     * its text intact, so the user can edit the SQL and press the button again.
     */
    protected ButtonPanel createButtonPanel() {
        ButtonPanel panel = super.createButtonPanel();
        panel.addButton("Submit SQL", new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                if (submitTableSQL()) {
                                    DesignerHelper.displayInfoMessage(null,
                                                                      "Table created successfully");
                                    close();
                                }
                            }
                        });
        panel.addStandardButtons(false, false, true, false, this);

        return panel;
    }

    /**
     * Example for ORACLE, table CUSTOMER, a persistent unique INTEGER field ID and a persistent
     * VARCHAR field NAME of length 30. The text is "CREATE TABLE CUSTOMER (", then "    ID
     * INTEGER,", then "    NAME VARCHAR2(30),", then " PRIMARY KEY (ID)", then ")", each on its
     * own line. Non-persistent fields are skipped and do not affect where commas go.
     */
    private void buildSQLStatements() {
        // Iterate through all fields and build column definitions,
        // then append the primary key clause

        StringBuffer stmt = new StringBuffer(1000);
        String index = new String();

        stmt.append("CREATE TABLE ");
        stmt.append(source.getSelectTables());
        stmt.append(" (");
        stmt.append("\n    ");

        SourceField sf;
        // Counts the columns written so far, so a separator goes before every column except the
        // first.
        int count = 0;
        // Columns follow the order in which the source's field collection enumerates its fields.
        Enumeration<SourceField> e = source.getSourceFields().elements();
        while (e.hasMoreElements()) {
            sf = e.nextElement();
            if (sf.isPersistent()) {
                if (count > 0) {
                    stmt.append(",");
                    stmt.append("\n    ");
                }
                // Database-specific column definition
                if (dbmsName.startsWith("DB2")) {
                    stmt.append(getDB2OrDerbyColumnDef(sf, DB2_MAPPINGS));
                } else if (dbmsName.equals("ORACLE")) {
                    stmt.append(getOracleColumnDef(sf));
                } else if (dbmsName.equals("MYSQL")) {
                    stmt.append(getMysqlColumnDef(sf));
                } else if (dbmsName.endsWith("SQL SERVER")) {
                    stmt.append(getSqlServerColumnDef(sf));
                } else if (dbmsName.equals("LOTUS NOTES")) {
                    stmt.append(getLotusNotesColumnDef(sf));
                } else if (dbmsName.equals("APACHE DERBY")) {
                    stmt.append(getDB2OrDerbyColumnDef(sf, DERBY_MAPPINGS));
                }

                count++;
            }
        }

        // No inline primary key definition for Lotus Notes
        if (!dbmsName.equals("LOTUS NOTES")) {
            // Add primary key component to statement
            count = 0;
            // Key columns come out in Hashtable enumeration order, which need not match field
            // order. For example, keys A and B may yield PRIMARY KEY (B, A).
            Enumeration<String> e1 = primaryKeyFields.elements();
            while (e1.hasMoreElements()) {
                String fieldId = e1.nextElement();
                // The first key opens the clause after a comma ending the last column. Later keys
                // are joined with a comma and a space.
                if (count == 0) {
                    stmt.append(",");
                    stmt.append("\n");
                    stmt.append(" PRIMARY KEY (");
                    stmt.append(fieldId);
                    index = "(" + fieldId;
                } else {
                    stmt.append(", ");
                    stmt.append(fieldId);
                    index += ", " + fieldId;
                }
                count++;
            }
            // The clause is closed only if it was opened, so a table without persistent unique-key
            // fields gets no PRIMARY KEY clause.
            if (count > 0) {
                stmt.append(")");
                index += ")";
            }
        }
        stmt.append("\n");
        stmt.append(")");
        // Replaces the whole content of the text area with the new statement.
        tableSQLStatement.setText(stmt.toString());
    }

    /**
     * Keyed by field id, so a duplicate id is recorded once. Only persistent fields with the
     * unique-key flag are recorded.
     */
    private void extractPrimaryKeyFields() {
        // Set up a mapping of the unique key fields
        primaryKeyFields = new Hashtable<String, String>(6);
        Iterator<SourceField> iter = source.getSourceFields().iterator();
        SourceField sf;
        while (iter.hasNext()) {
            sf = iter.next();
            if (sf.isUniqueKey() && sf.isPersistent()) {
                // Key and value are both the field id, so elements() in buildSQLStatements yields
                // the ids directly.
                primaryKeyFields.put(sf.getSourceFieldId(),
                                     sf.getSourceFieldId());
            }
        }
    }

    /**
     * Looks up the field type in the given table and appends the mapped type. It then adds a size
     * suffix chosen by that type, then NOT NULL for key fields. The two FOR BIT DATA types are
     * held back in the loop and written whole afterwards. A BINARY field of length 16 gives "BIN
     * CHAR(16) FOR BIT DATA". A key DECIMAL of length 10 with 2 digits gives "AMT DECIMAL(10,2)
     * NOT NULL".
     */
    private StringBuffer getDB2OrDerbyColumnDef(SourceField sf,
                                                String[][] mappings) {
        StringBuffer columnDef = new StringBuffer(40);
        String type = "";
        columnDef.append(sf.getSourceFieldId());
        columnDef.append(" ");
        boolean found = false;
        for (int i = 0; i < mappings.length; i++) {
            String[] typeMapping = mappings[i];
            if (sf.getSourceFieldType().equals(typeMapping[0])) {
                found = true;
                type = typeMapping[1];
                if (!type.equals("CHAR FOR BIT DATA") &&
                    !type.equals("VARCHAR FOR BIT DATA")) {
                    columnDef.append(type);
                }
                break;
            }
        }
        if (!found) {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                                                            "Field type $ is not supported by database type $",
                                                            sf.getSourceFieldType(),
                                                            dbmsName);
        }
        // Only these mapped types take a size. Types such as DATE, INTEGER or TIMESTAMP are
        // written bare.
        if (type.equals("CHAR") || type.equals("VARCHAR") ||
            type.equals("CLOB") || type.equals("BLOB")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(")");
        } else if (type.equals("CHAR FOR BIT DATA")) {
            columnDef.append("CHAR(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(") FOR BIT DATA");
        } else if (type.equals("VARCHAR FOR BIT DATA")) {
            columnDef.append("VARCHAR(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(") FOR BIT DATA");
        } else if (type.equals("DECIMAL") || type.equals("NUMERIC")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(",");
            columnDef.append(sf.getDecimalDigits());
            columnDef.append(")");
        }

        // Add NOT NULL for primary key fields
        if (primaryKeyFields.containsKey(sf.getSourceFieldId())) {
            columnDef.append(" NOT NULL");
        }

        return columnDef;
    }

    /**
     * Asks the server which system runs this source's database. The reply is cast to String and
     * may be null or empty; isDBMSSupported treats both as Unknown.
     */
    private String getDBMSInfo() {
        DatabaseCommand clientCommand =
            new DatabaseCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("DBMS_INFO", source.getDatabaseId());
        return (String)ServerCommander.Instance().callServer(clientCommand);
    }

    /**
     * Adds no NOT NULL, and buildSQLStatements writes no key clause for this system. Unique keys
     * therefore do not appear in a Lotus Notes statement.
     */
    private StringBuffer getLotusNotesColumnDef(SourceField sf) {
        StringBuffer columnDef = new StringBuffer(40);
        String type = "";
        columnDef.append(sf.getSourceFieldId());
        columnDef.append(" ");
        boolean found = false;
        for (int i = 0; i < LOTUS_NOTES_MAPPINGS.length; i++) {
            String[] typeMapping = LOTUS_NOTES_MAPPINGS[i];
            if (sf.getSourceFieldType().equals(typeMapping[0])) {
                found = true;
                type = typeMapping[1];
                // A CHAR of 254 or longer becomes VARCHAR. Length 300 gives "X VARCHAR(300)";
                // length 253 stays "X CHAR(253)".
                if (type.equals("CHAR") && sf.getSourceFieldLength() >= 254) {
                    type = "VARCHAR";
                }
                columnDef.append(type);
                break;
            }
        }
        if (!found) {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                                                            "Field type $ is not supported by database type $",
                                                            sf.getSourceFieldType(),
                                                            dbmsName);
        }
        // CHAR, VARCHAR and LONG VARCHAR take a single length. DECIMAL takes length and digits, so
        // a NUMBER field of length 8 with 3 digits gives "N DECIMAL(8,3)".
        if (type.equals("CHAR") || type.equals("VARCHAR") ||
            type.equals("LONG VARCHAR")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(")");
        } else if (type.equals("NUMBER") || type.equals("NUMERIC") ||
                   type.equals("DECIMAL")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(",");
            columnDef.append(sf.getDecimalDigits());
            columnDef.append(")");
        }

        return columnDef;
    }

    /**
     * Three mapped types are held back in the loop. The two BINARY forms are written whole later,
     * and VARCHAR is decided by length below.
     */
    private StringBuffer getMysqlColumnDef(SourceField sf) {
        StringBuffer columnDef = new StringBuffer(40);
        String type = "";
        columnDef.append(sf.getSourceFieldId());
        columnDef.append(" ");
        boolean found = false;
        for (int i = 0; i < MYSQL_MAPPINGS.length; i++) {
            String[] typeMapping = MYSQL_MAPPINGS[i];
            if (sf.getSourceFieldType().equals(typeMapping[0])) {
                found = true;
                type = typeMapping[1];
                if (!type.equals("CHAR BINARY") &&
                    !type.equals("VARCHAR BINARY") && !type.equals("VARCHAR")) {
                    columnDef.append(type);
                }
                break;
            }
        }
        if (!found) {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                                                            "Field type $ is not supported by database type $",
                                                            sf.getSourceFieldType(),
                                                            dbmsName);
        }

        // Handle length dependency for VARCHARs
        if (type.equals("VARCHAR")) {
            // Lengths up to 255 stay VARCHAR and get a size, so 100 gives "X VARCHAR(100)". Longer
            // lengths become TEXT, which takes no size, so 300 gives "X TEXT".
            if (sf.getSourceFieldLength() <= 255) {
                columnDef.append(type);
            } else {
                type = "TEXT";
                columnDef.append(type);
            }
        }

        // FLOAT takes one size. DOUBLE, NUMERIC, REAL and DECIMAL take length and digits, so a
        // DOUBLE of 10 with 2 digits gives "D DOUBLE(10,2)".
        if (type.equals("CHAR") || type.equals("VARCHAR") ||
            type.equals("FLOAT")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(")");
        } else if (type.equals("CHAR BINARY")) {
            columnDef.append("CHAR(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(") BINARY");
        } else if (type.equals("VARCHAR BINARY")) {
            columnDef.append("VARCHAR(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(") BINARY");
        } else if (type.equals("DOUBLE") || type.equals("NUMERIC") ||
                   type.equals("REAL") || type.equals("DECIMAL")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(",");
            columnDef.append(sf.getDecimalDigits());
            columnDef.append(")");
        }

        // Add NOT NULL for primary key fields
        if (primaryKeyFields.containsKey(sf.getSourceFieldId())) {
            columnDef.append(" NOT NULL");
        }
        return columnDef;
    }

    /**
     * Appends the mapped type at once with no rewriting, then a size. No NOT NULL is added, so key
     * columns are constrained only through the PRIMARY KEY clause.
     */
    private StringBuffer getOracleColumnDef(SourceField sf) {
        StringBuffer columnDef = new StringBuffer(40);
        String type = "";
        columnDef.append(sf.getSourceFieldId());
        columnDef.append(" ");
        // Set field type
        boolean found = false;
        for (int i = 0; i < ORACLE_MAPPINGS.length; i++) {
            String[] typeMapping = ORACLE_MAPPINGS[i];
            if (sf.getSourceFieldType().equals(typeMapping[0])) {
                found = true;
                type = typeMapping[1];
                columnDef.append(type);
                break;
            }
        }
        if (!found) {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                                                            "Field type $ is not supported by database type $",
                                                            sf.getSourceFieldType(),
                                                            dbmsName);
        }
        // RAW takes a length, so BIT, BINARY or VARBINARY fields of length 16 all give RAW(16).
        // DATE, including the TIME and TIMESTAMP fields mapped to it, gets no size.
        if (type.equals("CHAR") || type.equals("VARCHAR2") ||
            type.equals("RAW")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(")");
        } else if (type.equals("NUMBER") || type.equals("NUMERIC") ||
                   type.equals("DECIMAL")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(",");
            columnDef.append(sf.getDecimalDigits());
            columnDef.append(")");
        }

        return columnDef;
    }

    /**
     * Writes the mapped type, then a length for character and binary types or length and digits
     * for NUMERIC and DECIMAL, then NOT NULL for keys. For example, a key NUMBER of 12 with 0
     * digits gives "N NUMERIC(12,0) NOT NULL".
     */
    private StringBuffer getSqlServerColumnDef(SourceField sf) {
        StringBuffer columnDef = new StringBuffer(40);
        String type = "";
        columnDef.append(sf.getSourceFieldId());
        columnDef.append(" ");
        // Set field type
        boolean found = false;
        for (int i = 0; i < SQLSERVER_MAPPINGS.length; i++) {
            String[] typeMapping = SQLSERVER_MAPPINGS[i];
            if (sf.getSourceFieldType().equals(typeMapping[0])) {
                found = true;
                type = typeMapping[1];
                if (!type.equals("BIGINT")) {
                    columnDef.append(type);
                }
                break;
            }
        }
        if (!found) {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                                                            "Field type $ is not supported by database type $",
                                                            sf.getSourceFieldType(),
                                                            dbmsName);
        }
        if (type.equals("CHAR") || type.equals("VARCHAR") ||
            type.equals("BINARY") || type.equals("VARBINARY")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(")");
        } else if (type.equals("NUMERIC") || type.equals("DECIMAL")) {
            columnDef.append("(");
            columnDef.append(sf.getSourceFieldLength());
            columnDef.append(",");
            columnDef.append(sf.getDecimalDigits());
            columnDef.append(")");
        }

        // Add NOT NULL for primary key fields
        if (primaryKeyFields.containsKey(sf.getSourceFieldId())) {
            columnDef.append(" NOT NULL");
        }

        return columnDef;
    }

    // Determine whether or not the DBMS is supported
    private boolean isDBMSSupported() {
        // This is not a pure check. It calls the server and sets dbmsName, which the constructor
        // needs before initialise.
        String dbms = getDBMSInfo();
        // A null or empty reply becomes Unknown. That matches none of the tests below, so the
        // system is rejected and the error message names it as Unknown.
        if ((dbms == null) || (dbms.length() == 0)) {
            dbms = "Unknown";
        }
        // Upper-casing before trimming makes the tests ignore case and surrounding spaces. A reply
        // of " db2 udb " becomes "DB2 UDB" and passes the startsWith test.
        dbmsName = dbms.toUpperCase().trim();

        // Only the following database systems are supported:
        // - DB2 (in the broadest sense)
        // - Oracle
        // - MySQL
        // - SQL Server
        // - Lotus Notes
        // - Apache Derby
        if (dbmsName.equals("ORACLE") || dbmsName.equals("MYSQL") ||
            dbmsName.startsWith("DB2") || dbmsName.endsWith("SQL SERVER") ||
            dbmsName.equals("LOTUS NOTES") || dbmsName.equals("APACHE DERBY")) {
            return true;
        }
        return false;
    }

    private boolean submitTableSQL() {
        // Newlines are turned into spaces before sending, so the server gets the statement on a
        // single line.
        String sql = tableSQLStatement.getText().replace('\n', ' ');

        DatabaseCommand clientCommand =
            new DatabaseCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("SUBMIT_SQL", source.getDatabaseId());
        clientCommand.addParameter("SQL", sql);
        String response = (String)ServerCommander.Instance().callServer(clientCommand);
        // Only an exact "OK" reply counts as success. Any other reply, including null, is shown as
        // "Table create failed: " followed by the reply text.
        if (response != null && response.equals("OK")) {
            return true;
        }
        DesignerHelper.displaySubstitutableErrorMessage(null,
                                                        "$ create failed: " +
                                                        response, "Table");
        return false;
    }

    /**
     * Carries no message, because the error has already been shown to the user when it is thrown.
     */
    protected static class ValidationException extends Exception {
        public ValidationException() {
            super();
        }
    }
}
