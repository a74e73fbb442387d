/*
 * Answers a designer request by checking the parameters map for one request key after another and
 * running only the first present, returning its result, or null when none matches. Each branch
 * opens a connection through connect and releases it in a finally block through close, which also
 * shuts down the pool connect may have stored in testDataSource. The schema requests go through
 * importCommand, which reads JDBC metadata into the DatabaseImportParameters it is given and, for
 * resource imports, builds sources in makeDBSource and makeSPSource and stores them through the
 * element factory.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseConnectionPoolFactory;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.StoredProcedureSource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * Designer command for the user databases: tests a connection or a JDBC driver, reads the schema
 * (catalogs, schemas, tables, views, stored procedures, key columns) through JDBC metadata for the
 * database import wizard, creates database and stored procedure resources from the selected
 * tables and procedures, and runs the SQL of the create table dialog.
 */
public class DatabaseCommand extends ClientCommand
{
    /** The pool built from a pooled connection's own settings for a test; shut down when the test closes. */
    private transient DataSource testDataSource;

    public DatabaseCommand(String user)
    {
        super(user);
    }

    public Object execute() throws FormException
    {
        if (parameters.containsKey("VALIDATE_JDBC_DRIVER"))
        {
            try
            {
                // Loading the class is the whole test; Throwable is caught so a linkage error in
                // the driver also gives FALSE rather than failing the request.
                Class.forName((String) parameters.get("VALIDATE_JDBC_DRIVER"));
                return Boolean.TRUE;
            }
            catch (Throwable t)
            {
                return Boolean.FALSE;
            }
        }
        if (parameters.containsKey("TEST"))
        {
            Connection con = null;
            try
            {
                // TEST carries a Database definition, not an id, and connects directly so the
                // definition itself is tried instead of the server's pool.
                con = connect((Database) parameters.get("TEST"), true);
                return "OK";
            }
            catch (Exception e)
            {
                // Failures come back as the message text in place of OK, for the caller to show,
                // not as an exception.
                return e.getMessage();
            }
            finally
            {
                close(con);
            }
        }
        if (parameters.containsKey("DBMS_INFO"))
        {
            // DBMS_INFO and SUBMIT_SQL carry a database id, looked up here, and use the server's
            // connection (direct is false).
            Database database = parms.getProxy().getElementFactory().getDatabase((String) parameters.get("DBMS_INFO"));
            Connection con = connect(database, false);
            try
            {
                DatabaseMetaData md = con.getMetaData();
                // Product name and version joined by one space.
                return md.getDatabaseProductName() + " " + md.getDatabaseProductVersion();
            }
            catch (SQLException e)
            {
                throw new FormException("Error reading database information - " + e.getMessage());
            }
            finally
            {
                close(con);
            }
        }
        if (parameters.containsKey("SUBMIT_SQL"))
        {
            Database database = parms.getProxy().getElementFactory().getDatabase((String) parameters.get("SUBMIT_SQL"));
            Connection con = null;
            Statement stmt = null;
            try
            {
                con = connect(database, false);
                stmt = con.createStatement();
                // Any SQL statement is run and its result ignored; the reply is OK or the error's
                // message.
                stmt.execute((String) parameters.get("SQL"));
                return "OK";
            }
            catch (Exception e)
            {
                return e.getMessage();
            }
            finally
            {
                // Errors closing the statement are ignored; the connection is closed after it.
                try { stmt.close(); } catch (Exception e) { }
                close(con);
            }
        }
        // Each import request carries the Database itself under its key, with optional
        // IMPORT_PARMS; the mere presence of USE_TEST_CONNECTION selects a direct connection.
        for (String command : new String[] { "IMPORT1", "IMPORT2", "IMPORT2A", "IMPORT3", "IMPORT3A",
                "IMPORT_SINGLE_DBSOURCE", "IMPORT_SINGLE_SPSOURCE", "GET_UNIQUE_KEY_INFO" })
        {
            if (parameters.containsKey(command))
            {
                Database database = (Database) parameters.get(command);
                DatabaseImportParameters dip = (DatabaseImportParameters) parameters.get("IMPORT_PARMS");
                Connection con = connect(database, parameters.containsKey("USE_TEST_CONNECTION"));
                try
                {
                    // Without IMPORT_PARMS a fresh DatabaseImportParameters is filled.
                    return importCommand(command, database, dip == null ? new DatabaseImportParameters() : dip, con.getMetaData());
                }
                catch (SQLException e)
                {
                    throw new FormException("Error reading database schema - " + e.getMessage());
                }
                finally
                {
                    close(con);
                }
            }
        }
        return null;
    }

    private Object importCommand(String command, Database database, DatabaseImportParameters dip, DatabaseMetaData md)
            throws SQLException, FormException
    {
        // An empty or missing catalog or schema becomes null, which JDBC metadata calls read as
        // not narrowing the search by it.
        String catalog = StringUtil.isStringNullOrEmpty(dip.getSelectedCatalog()) ? null : dip.getSelectedCatalog();
        String schema = StringUtil.isStringNullOrEmpty(dip.getSelectedSchema()) ? null : dip.getSelectedSchema();
        if (command.equals("IMPORT1"))
        {
            // Records what the database supports, its terms and separator, the names of its
            // catalogs and schemas, and this connection's user and catalog.
            dip.setDbmsType(md.getDatabaseProductName());
            dip.setSupportsCatalogs(md.supportsCatalogsInDataManipulation());
            dip.setSupportsSchemas(md.supportsSchemasInDataManipulation());
            dip.setSupportsStoredProcedures(md.supportsStoredProcedures());
            dip.setCatalogTerm(md.getCatalogTerm());
            dip.setSchemaTerm(md.getSchemaTerm());
            dip.setCatalogSeparator(md.getCatalogSeparator());
            dip.setInitialUser(md.getUserName());
            dip.setInitialCatalog(md.getConnection().getCatalog());
            dip.setCatalogNames(column(md.getCatalogs(), "TABLE_CAT"));
            dip.setSchemaNames(column(md.getSchemas(), "TABLE_SCHEM"));
            return dip;
        }
        if (command.equals("IMPORT2"))
        {
            // TYPE holds a single table type and % matches every name; only the type VIEW fills
            // the view names, any other the table names.
            Vector<String> names = column(md.getTables(catalog, schema, "%", new String[] { (String) parameters.get("TYPE") }), "TABLE_NAME");
            if ("VIEW".equals(parameters.get("TYPE")))
                dip.setViewNames(names);
            else
                dip.setTableNames(names);
            return dip;
        }
        if (command.equals("IMPORT2A"))
        {
            dip.setSpNames(column(md.getProcedures(catalog, schema, "%"), "PROCEDURE_NAME"));
            return dip;
        }
        if (command.equals("GET_UNIQUE_KEY_INFO"))
        {
            // Each key column maps to itself, so the table works as a set of key column names.
            Hashtable<String, String> keys = new Hashtable<String, String>();
            for (String key : column(md.getPrimaryKeys(catalog, schema, (String) parameters.get("TABLE_NAME")), "COLUMN_NAME"))
                keys.put(key, key);
            return keys;
        }
        // A resource editor's import: the wizard sends the table or procedure selected, named as the
        // editor's resource; the editor puts the source returned in place of its own.
        if (command.equals("IMPORT_SINGLE_DBSOURCE"))
        {
            DatabaseResourceHolder holder = (DatabaseResourceHolder) parameters.get("SEL");
            return makeDBSource(md, catalog, schema, database, holder.getDBTableName(), holder.getImportAsName(),
                    holder.getDBSourceType(), holder);
        }
        if (command.equals("IMPORT_SINGLE_SPSOURCE"))
        {
            DatabaseResourceHolder holder = (DatabaseResourceHolder) parameters.get("SEL");
            return makeSPSource(md, catalog, schema, database, holder.getDBTableName(), holder.getImportAsName());
        }
        // IMPORT3 (tables and views) and IMPORT3A (stored procedures): create and store a resource
        // for each selection and hand the selections back.
        Vector<DatabaseResourceHolder> returned = new Vector<DatabaseResourceHolder>();
        for (Iterator it = ((List) parameters.get("SEL")).iterator(); it.hasNext();)
        {
            DatabaseResourceHolder holder = (DatabaseResourceHolder) it.next();
            // Replace is set when a resource of that name already exists, looked up among database
            // resources for IMPORT3 and stored procedure resources for IMPORT3A.
            holder.setReplace(resourceExists(holder.getImportAsName(), command.equals("IMPORT3")));
            if (command.equals("IMPORT3"))
            {
                DBSource source = makeDBSource(md, catalog, schema, database, holder.getDBTableName(), holder.getImportAsName(),
                        holder.getDBSourceType(), holder);
                parms.getProxy().getElementFactory().saveEntity(source.makeEntity(), source);
            }
            else
            {
                StoredProcedureSource source = makeSPSource(md, catalog, schema, database, holder.getDBTableName(), holder.getImportAsName());
                parms.getProxy().getElementFactory().saveEntity(source.makeEntity(), source);
            }
            returned.add(holder);
        }
        // Only a stored procedure import marks its selections made; both kinds return the holders
        // handed in.
        if (command.equals("IMPORT3A"))
            dip.setSpSelectionsMade(true);
        dip.setReturnedSelections(returned);
        return dip;
    }

    /**
     * A database resource reading all columns of the table; the key columns that the selection
     * requires make up the where clause.
     */
    private DBSource makeDBSource(DatabaseMetaData md, String catalog, String schema, Database database, String table,
            String resourceName, String type, DatabaseResourceHolder holder) throws SQLException
    {
        DBSource source = new DBSource(resourceName);
        source.setDatabaseId(database.getDatabaseId());
        // A null or empty type leaves the source's own type.
        if (type != null && type.length() > 0)
            source.setDbType(type);
        source.setSelectTables(table);
        List<String> columns = new ArrayList<String>();
        StringBuilder where = new StringBuilder();
        ResultSet rs = md.getColumns(catalog, schema, table, "%");
        try
        {
            while (rs.next())
            {
                String name = rs.getString("COLUMN_NAME");
                columns.add(name);
                // Field names are upper-cased while the where clause keeps the column name as the
                // database gave it: for key columns id and Code it reads id = <s>ID and Code =
                // <s>CODE, with <s> the substitution string from RWProperties.
                SourceField field = new SourceField(source, name.toUpperCase(), rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"),
                        rs.getString("REMARKS"), rs.getInt("DECIMAL_DIGITS"), false);
                // Mandatory only when the column is declared not nullable; columnNullableUnknown
                // counts as optional.
                field.setMandatory(rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls);
                source.addSourceField(field);
                if (holder != null && holder.getUniqueKeyMap() != null && holder.isKeyRequiredInWhere(name))
                {
                    field.setUniqueKey(true);
                    where.append(where.length() == 0 ? "" : " and ").append(name).append(" = ")
                         .append(RWProperties.getParameterSubstitutionString()).append(name.toUpperCase());
                }
            }
        }
        finally
        {
            rs.close();
        }
        // Every column read, joined with comma and space, as in ID, NAME, CODE.
        source.setSelectColumn(CollectionUtil.makeDelimitedStringFromList(columns, ", "));
        if (where.length() > 0)
        {
            source.setWhereClause(where.toString());
            // where is only filled when holder is not null, so holder is set here; the flag tells
            // the caller a where clause was made.
            holder.setWhereClauseCreated(true);
        }
        return source;
    }

    private StoredProcedureSource makeSPSource(DatabaseMetaData md, String catalog, String schema, Database database,
            String procedure, String resourceName) throws SQLException
    {
        StoredProcedureSource source = new StoredProcedureSource(resourceName);
        source.setDatabaseId(database.getDatabaseId());
        source.setProcedureName(procedure);
        ResultSet rs = md.getProcedureColumns(catalog, schema, procedure, "%");
        // The parameters are numbered in the database's order (the return value first) as the call binds
        // them: a return value takes position 1 and the parameters follow it; result set columns have none.
        int seq = 0;
        try
        {
            while (rs.next())
            {
                String name = rs.getString("COLUMN_NAME");
                SourceField field = new SourceField(source, name == null ? StoredProcedureSource.DEFAULT_RETURN_PARAMETER_NAME : name.toUpperCase(),
                        rs.getString("TYPE_NAME"), rs.getInt("LENGTH"), rs.getString("REMARKS"), rs.getInt("SCALE"), false);
                int type = rs.getInt("COLUMN_TYPE");
                // A return value is neither input nor output and takes position 1; seq becomes 1
                // so the next parameter gets 2.
                if (type == DatabaseMetaData.procedureColumnReturn)
                {
                    field.setReturnParameter(true);
                    field.setInput(false);
                    field.setOutput(false);
                    field.setSourceFieldSeq(1);
                    if (seq == 0)
                        seq = 1;
                }
                else if (type == DatabaseMetaData.procedureColumnResult)
                {
                    // Result set columns are marked as query fields and get no position.
                    field.setQuery(true);
                    field.setInput(false);
                    field.setOutput(false);
                }
                else
                {
                    // IN, OUT or INOUT (the field's own default, also for a parameter of unknown type)
                    field.setInput(type != DatabaseMetaData.procedureColumnOut);
                    field.setOutput(type != DatabaseMetaData.procedureColumnIn);
                    // For a return value, then IN a, then OUT b: return 1, a 2, b 3; without the
                    // return value a gets 1 and b 2. IN gives input only, OUT output only, INOUT
                    // or unknown both.
                    field.setSourceFieldSeq(++seq);
                }
                source.addSourceField(field);
            }
        }
        finally
        {
            rs.close();
        }
        return source;
    }

    private boolean resourceExists(String name, boolean database)
    {
        try
        {
            // The cast to Object gives the two branches, of different source types, a common type
            // for the null check.
            return (database ? (Object) parms.getProxy().getElementFactory().getDBSource(name)
                    : parms.getProxy().getElementFactory().getStoredProcedureSource(name)) != null;
        }
        catch (Exception e)
        {
            // A failed lookup counts as no existing resource.
            return false;
        }
    }

    /**
     * Reads one named column from every row into a Vector and closes the result set even when
     * reading fails.
     */
    private static Vector<String> column(ResultSet rs, String name) throws SQLException
    {
        Vector<String> values = new Vector<String>();
        try
        {
            while (rs.next())
                values.add(rs.getString(name));
        }
        finally
        {
            rs.close();
        }
        return values;
    }

    /**
     * The test connection (and the import wizard when asked) connects with the driver and URL of the
     * database definition, a pooled one through a pool of its own built from its properties;
     * otherwise the server's connection to the database is used.
     */
    private Connection connect(Database database, boolean direct) throws FormException
    {
        try
        {
            // A dynamic (pooled) definition gets a pool of its own, kept in testDataSource so that
            // close can shut it down.
            if (direct && database.isDynamicConnectionType())
                return (testDataSource = DatabaseConnectionPoolFactory.getDataSource(parms.getProxy(), database, false)).getConnection();
            // Otherwise, with a driver class set, the driver is loaded and DriverManager connects
            // with the definition's URL, user and password.
            if (direct && !StringUtil.isStringNullOrEmpty(database.getJDBCDriver()))
            {
                Class.forName(database.getJDBCDriver());
                return DriverManager.getConnection(database.getJDBCUrl(), database.getDBUser(), database.getDBPwd());
            }
            // Also reached when direct is asked but no driver is set.
            return DatabaseConnectionPoolFactory.getConnection(parms.getProxy(), database);
        }
        catch (FormException e)
        {
            // A FormException passes unchanged; other errors are wrapped with the database id.
            throw e;
        }
        catch (Exception e)
        {
            throw new FormException("Unable to connect to database " + database.getDatabaseId() + " - " + e.getMessage());
        }
    }

    private void close(Connection con)
    {
        // Errors on closing the connection are ignored.
        try
        {
            if (con != null)
                con.close();
        }
        catch (SQLException e)
        {
        }
        // Runs after every connection release, passing whatever pool connect last stored in
        // testDataSource.
        DatabaseConnectionPoolFactory.shutdownDataSource(testDataSource);
    }
}
