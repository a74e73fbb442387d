/*
 * Loads, saves and deletes a CustomSource definition spread over three tables keyed by source id:
 * custom_sources for the class name, schema and resource type, custom_source_commands and
 * custom_source_params, plus the shared source data handled by SourceRepository. Each public
 * method takes one connection from the proxy's repository connection factory, passes it to the
 * private per-table helpers and closes it at the end. Loading fills the source step by step and
 * reconciles stored commands and parameters against the names reported by the source's custom
 * resource implementation, adding any missing name with an empty value. Saving writes the shared
 * source data, then inside one transaction deletes the three tables' rows for the id and reinserts
 * them from the source's current state. Helpers log SQL errors and rethrow them as FormException.
 */
package com.evvalio.ufs.kernel.repository.source;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.CustomSourceCmd;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.log4j.Level;

/**
 * Class <code>CustomSourceRepository</code> provides access to all data objects from the repository database
 * used to store customSource objects and related information.
 */
public class CustomSourceRespository {

    /**
     * Only these three columns are read; each is copied onto the source by
     * loadCustomSourceFromRepository.
     */
    private static final String FETCH_CUSTOMSOURCE_SQL = "select java_class_name, schema_name, resource_type from custom_sources where source_id = ?";
    private static final String FETCH_CUSTOMSOURCE_COMMAND_SQL = "select * from custom_source_commands where source_id = ?";
    private static final String FETCH_CUSTOMSOURCE_PARAMS_SQL = "select * from custom_source_params where source_id = ?";
    /**
     * The three insert statements are used only by saveCustomSource, after the matching deletes
     * have removed the old rows.
     */
    private static final String INSERT_CUSTOMSOURCE_SQL = "insert into custom_sources (source_id, java_class_name, schema_name, resource_type) values ( ?, ?, ?, ? )";
    private static final String INSERT_CUSTOMSOURCE_COMMAND_SQL = "insert into custom_source_commands (source_id, command, command_description) values ( ?, ?, ? )";
    private static final String INSERT_CUSTOMSOURCE_PARAM_SQL = "insert into custom_source_params (source_id, param_name, param_value) values ( ?, ?, ? )";
    /**
     * Each delete removes every row for the given source id; matching zero rows is not an error.
     */
    private static final String DELETE_CUSTOMSOURCE_SQL = "delete from custom_sources where source_id = ?";
    private static final String DELETE_CUSTOMSOURCE_COMMAND_SQL = "delete from custom_source_commands where source_id = ?";
    private static final String DELETE_CUSTOMSOURCE_PARAM_SQL = "delete from custom_source_params where source_id = ?";

    /**
     * Load the custom source
     * 
     * @param proxy
     * @param source
     * @throws FormException
     */
    public static void loadCustomSourceFromRepository(IUFSServletContextProxy proxy, CustomSource source, boolean validateClass) throws FormException {
        // One connection is shared by all four load steps and closed in finally whether or not a
        // step throws.
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            // The shared source data and the custom_sources row are loaded before commands and
            // parameters, which ask the source for its custom resource implementation.
            SourceRepository.loadSourceFromRespository(con, source, true);
            loadCustomSourceFromRepository(con, source);
            // validateClass decides whether failing to obtain the implementation aborts the load
            // or lets the stored rows load without filtering.
            loadCustomSourceCommandsFromRepository(con, validateClass, source);
            loadCustomSourceParamsFromRepository(con, validateClass, source);
        } finally {
            try {
                con.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the custom source.
     * 
     * @param proxy
     * @param source
     * @throws FormException
     */
    public static void deleteCustomSource(IUFSServletContextProxy proxy, CustomSource source) throws FormException {
        // The four deletes run without an explicit transaction, each under the connection's
        // current auto-commit setting, so a failure part way does not undo the deletes already
        // run.
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            String sourceId = source.getSourceId();
            SourceRepository.deleteSource(con, sourceId);
            deleteCustomSourceFromRepository(con, sourceId);
            deleteCustomSourceCommandsFromRepository(con, sourceId);
            deleteCustomSourceParamsFromRepository(con, sourceId);
        } finally {
            try {
                con.close();
            } catch (Exception e) {
                // A close failure is only logged, so it does not hide an exception thrown by the
                // deletes.
                ELogger.log(Level.ERROR, e.getMessage(), false);
            }
        }
    }

    /**
     * Delete all custom source parameters with the specified sourceId.
     * 
     * @param con
     * @param sourceId
     * @throws FormException
     */
    private static void deleteCustomSourceParamsFromRepository(Connection con, String sourceId) throws FormException {
        // Removes every parameter row for the id; used by both deleteCustomSource and
        // saveCustomSource.
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_CUSTOMSOURCE_PARAM_SQL);
            stmt.setString(1, sourceId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting custom source param records", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error deleting custom source params, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delete all custom source commands with the specified sourceId.
     * 
     * @param con
     * @param sourceId
     * @throws FormException
     */
    private static void deleteCustomSourceCommandsFromRepository(Connection con, String sourceId) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_CUSTOMSOURCE_COMMAND_SQL);
            stmt.setString(1, sourceId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting custom source command records", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error deleting custom source commands, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delete the custom source with the specified sourceId.
     * 
     * @param con
     * @param sourceId
     * @throws FormException
     */
    private static void deleteCustomSourceFromRepository(Connection con, String sourceId) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_CUSTOMSOURCE_SQL);
            stmt.setString(1, sourceId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting custom source record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error deleting custom source, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Load the custom source parameter from the database.
     * 
     * @param con
     * @param validateClass
     * @param source
     * @throws FormException
     */
    private static void loadCustomSourceParamsFromRepository(Connection con, boolean validateClass, CustomSource source) throws FormException {
        Collection<String> paramNames = null;
        try {
            // The parameter names the implementation expects; this stays null when the
            // implementation cannot be obtained and validateClass is false.
            paramNames = source.getCustomResourceImpl().getParameterNames();
        } catch (FormException fe) {
            if (validateClass) {
                // Rethrown only when validating; otherwise paramNames stays null and every stored
                // row is accepted below.
                throw fe;
            }
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(FETCH_CUSTOMSOURCE_PARAMS_SQL);
            stmt.setString(1, source.getSourceId());
            rs = stmt.executeQuery();
            // Holds stored parameters whose names the implementation does not list, sorted by
            // name, so they can be checked against the old default names after the loop.
            TreeMap unassignedParams = new TreeMap();
            while (rs.next()) {
                String paramName = rs.getString("param_name");
                String paramValue = null;
                // The value is read as a character stream and copied 4096 characters at a time, so
                // text longer than one buffer is read in full.
                Reader chreader = rs.getCharacterStream("param_value");
                // A null reader means SQL NULL, and paramValue stays null.
                if (chreader != null) {
                    BufferedReader reader = new BufferedReader(chreader);
                    StringBuffer buf = new StringBuffer();
                    char[] c = new char[4096];
                    int len = 0;
                    try {
                        while ((len = reader.read(c)) != -1) {
                            buf.append(c, 0, len);
                        }
                    } catch (IOException ioe) {
                        ELogger.log(Level.ERROR, ioe.getMessage(), false);
                        throw new FormException("I/O error reading custom source parameter for source " + source.getSourceId() + " from repository database. " + ioe.getMessage());
                    }
                    paramValue = buf.toString();
                }
                // With no known names every row is set, even one with a null name; otherwise only
                // listed names are set. Example: the implementation lists url and user and rows
                // url, user and timeout are stored, so url and user are set and timeout is put
                // aside.
                if (paramNames == null || (paramName != null && paramNames.contains(paramName))) {
                    source.setParameterValue(paramName, paramValue);
                } else if (paramName != null) {
                    if (paramValue != null) {
                        unassignedParams.put(paramName, paramValue);
                    } else {
                        // A null stored value is kept as an empty string among the unassigned
                        // parameters.
                        unassignedParams.put(paramName, "");
                    }
                }
            }
            if (unassignedParams.size() > 0) {
                // if the stored names are the old default parameter names, assign their values
                // to the current parameter names by position
                boolean isOldDefaultSet = true;
                // The set counts as the old defaults only if every name in DEFAULT_PARAM_NAMES was
                // stored; a single missing name ends the check.
                for (int i = 0; i < CustomSource.DEFAULT_PARAM_NAMES.length; i++) {
                    String paramName = CustomSource.DEFAULT_PARAM_NAMES[i];
                    if (!unassignedParams.containsKey(paramName)) {
                        isOldDefaultSet = false;
                        break;
                    }
                }
                if (isOldDefaultSet) {
                    int index = 0;
                    // Values move by position: the first name from paramNames gets the value
                    // stored under the first default name, and so on, stopping when either list
                    // runs out. Example: with two default names and three current names, only the
                    // first two current names receive values. Unassigned names outside the
                    // defaults are dropped.
                    for (Iterator iter = paramNames.iterator(); iter.hasNext() && index < CustomSource.DEFAULT_PARAM_NAMES.length;) {
                        String paramName = (String)iter.next();
                        source.setParameterValue(paramName, (String) unassignedParams.get(CustomSource.DEFAULT_PARAM_NAMES[index]));
                        index++;
                    }
                } else {
                    // In the mismatch case the stray parameters are only logged, with the found
                    // and expected names, and the load continues without setting them.
                    StringBuffer msg = new StringBuffer("Mismatch while loading resource parameters. Found: ");
                    for (Iterator iter = unassignedParams.keySet().iterator(); iter.hasNext();) {
                        String name = (String)iter.next();
                        msg.append(name);
                        if (iter.hasNext())
                            msg.append(", ");
                    }
                    msg.append(". Expecting: ");
                    for (Iterator iter = paramNames.iterator(); iter.hasNext();) {
                        String name = (String)iter.next();
                        msg.append(name);
                        if (iter.hasNext())
                            msg.append(", ");
                    }
                    ELogger.log(Level.ERROR, msg.toString(), false);
                }
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_CUSTOMSOURCE_PARAMS_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error reading custom source parameter information for source " + source.getSourceId() + " from repository database. " + se.getMessage());
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
        // add missing parameters to the source
        if (paramNames != null) {
            // Every expected name not yet on the source gets an empty value, so the source ends up
            // listing each parameter the implementation reports. This runs only when the load
            // above did not throw.
            for (Iterator iter = paramNames.iterator(); iter.hasNext();) {
                String name = (String)iter.next();
                if (!source.containsParameter(name))
                    source.setParameterValue(name, "");
            }
        }
    }

    /**
     * Load the custom source command from the database
     * 
     * @param con
     * @param validateClass
     * @param source
     * @throws FormException
     */
    private static void loadCustomSourceCommandsFromRepository(Connection con, boolean validateClass, CustomSource source) throws FormException {
        // Same fallback as for parameters: names stays null when the implementation cannot be
        // obtained and validateClass is false.
        Collection names = null;
        try {
            names = source.getCustomResourceImpl().getCommandNames();
        } catch (FormException fe) {
            if (validateClass) {
                throw fe;
            }
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(FETCH_CUSTOMSOURCE_COMMAND_SQL);
            stmt.setString(1, source.getSourceId());
            rs = stmt.executeQuery();
            while (rs.next()) {
                CustomSourceCmd cs = new CustomSourceCmd();
                cs.setCommand(rs.getString("command"));
                // Stored commands the implementation does not list are skipped before their
                // description is read; with null names every row is kept.
                if (names != null && !names.contains(cs.getCommand()))
                    continue;
                cs.setCommandDescription(rs.getString("command_description"));
                // Commands are added under their command name.
                source.addCommand(cs.getCommand(), cs);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_CUSTOMSOURCE_COMMAND_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error reading custom source command information for source " + source.getSourceId() + " from repository database. " + se.getMessage());
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }

        // add missing commands to the source
        if (names != null) {
            String name;
            for (Iterator iter = names.iterator(); iter.hasNext(); ) {
                name = (String)iter.next();
                if (!source.containsCommand(name)) {
                    CustomSourceCmd csc = new CustomSourceCmd();
                    csc.setCommand(name);
                    csc.setCommandDescription("");
                    source.addCommand(name, csc);
                }
            }
        }

    }

    /**
     * Load the custom source from the database
     * 
     * @param con
     * @param source
     * @throws FormException
     */
    private static void loadCustomSourceFromRepository(Connection con, CustomSource source) throws FormException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(FETCH_CUSTOMSOURCE_SQL);
            stmt.setString(1, source.getSourceId());
            rs = stmt.executeQuery();
            // If several rows share the id, the last one's values win; with no row the source
            // fields are left as they were.
            while (rs.next()) {
                source.setCustomResourceImplClassName(rs.getString("java_class_name"));
                source.setSchemaName(rs.getString("schema_name"));
                source.setResourceTypeId(rs.getString("resource_type"));
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_CUSTOMSOURCE_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error reading custom source information for source " + source.getSourceId() + " from repository database. " + se.getMessage());
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Save the custom source to the database.
     * 
     * @param proxy
     * @param source
     * @throws FormException
     */
    public static void saveCustomSource(IUFSServletContextProxy proxy, CustomSource source) throws FormException {
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            // The shared source data is saved before auto-commit is turned off below, so it is not
            // part of the rollback if a later insert fails.
            SourceRepository.saveSource(con, source);
            // The deletes and inserts below run in one transaction, so a failed insert keeps the
            // old rows.
            boolean autoCommit = con.getAutoCommit();
            boolean committed = false;
            con.setAutoCommit(false);
            try {
                // Old rows are deleted first so the inserts replace them rather than adding
                // duplicates.
                deleteCustomSourceFromRepository(con, source.getSourceId());
                deleteCustomSourceCommandsFromRepository(con, source.getSourceId());
                deleteCustomSourceParamsFromRepository(con, source.getSourceId());
                saveCustomSourceToRepository(con, source);
                // Each entry of the source's parameter map becomes one custom_source_params row.
                for (Iterator<String> iter = source.getParams().keySet().iterator(); iter.hasNext();) {
                    String paramName = iter.next();
                    String paramValue = source.getParams().get(paramName);
                    saveCustomSourceParamToRepository(paramName, paramValue, con, source.getSourceId());
                }
                // Each command in the source's command collection becomes one
                // custom_source_commands row.
                for (Enumeration<CustomSourceCmd> e = source.getCommands().elements(); e.hasMoreElements();) {
                    CustomSourceCmd csc = e.nextElement();
                    saveCustomSourceCommandToRepository(csc, con, source.getSourceId());
                }
                con.commit();
                // Set only after commit succeeds, so finally knows whether a rollback is needed.
                committed = true;
            } finally {
                // Any exception before commit reaches here with committed false, and the rollback
                // undoes the deletes and inserts. A rollback failure is only logged, so the
                // original exception still propagates.
                if (!committed) {
                    try {
                        con.rollback();
                    } catch (Exception e) {
                        ELogger.log(Level.ERROR, e.getMessage(), false);
                    }
                }
                try {
                    con.setAutoCommit(autoCommit);
                } catch (Exception e) {
                    ELogger.log(Level.ERROR, e.getMessage(), false);
                }
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error saving custom source, " + se.getMessage());
        } finally {
            try {
                con.close();
            } catch (Exception e) {
                ELogger.log(Level.ERROR, e.getMessage(), false);
            }
        }
    }

    /**
     * Save a single custom source parameter to the database.
     * 
     * @param paramName
     * @param paramValue
     * @param con
     * @param sourceId
     * @throws FormException
     */
    private static void saveCustomSourceParamToRepository(String paramName, String paramValue, Connection con, String sourceId) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_CUSTOMSOURCE_PARAM_SQL);
            stmt.setString(1, sourceId);
            // A null name or value is written as SQL NULL rather than as an empty string.
            if (paramName != null)
                stmt.setString(2, paramName);
            else
                stmt.setNull(2, Types.VARCHAR);
            // The value is written as a character stream with its exact length, matching the
            // character-stream read in loadCustomSourceParamsFromRepository.
            if (paramValue != null)
                stmt.setCharacterStream(3, new StringReader(paramValue), paramValue.length());
            else
                stmt.setNull(3, Types.VARCHAR);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting custom source param record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error saving custom source param, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Save a single custom source command to the database.
     * 
     * @param csc
     * @param con
     * @param sourceId
     * @throws FormException
     */
    private static void saveCustomSourceCommandToRepository(CustomSourceCmd csc, Connection con, String sourceId) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_CUSTOMSOURCE_COMMAND_SQL);
            stmt.setString(1, sourceId);
            if (csc.getCommand() != null)
                stmt.setString(2, csc.getCommand());
            else
                stmt.setNull(2, Types.VARCHAR);
            if (csc.getCommandDescription() != null)
                stmt.setString(3, csc.getCommandDescription());
            else
                stmt.setNull(3, Types.VARCHAR);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting custom source command record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error saving custom source command, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Save the custom source to the database.
     * 
     * @param con
     * @param source
     * @throws FormException
     */
    private static void saveCustomSourceToRepository(Connection con, CustomSource source) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_CUSTOMSOURCE_SQL);
            stmt.setString(1, source.getSourceId());
            // The class name is written only when no resource type is set. Example: a source with
            // class name and resource type both set is stored with java_class_name NULL and the
            // resource type in column 4.
            if (source.getCustomResourceImplClassName() != null && source.getResourceTypeId() == null)
                stmt.setString(2, source.getCustomResourceImplClassName());
            else
                stmt.setNull(2, Types.VARCHAR);
            if (source.getSchemaName() != null)
                stmt.setString(3, source.getSchemaName());
            else
                stmt.setNull(3, Types.VARCHAR);
            if (source.getResourceTypeId() != null)
                stmt.setString(4, source.getResourceTypeId());
            else
                stmt.setNull(4, Types.VARCHAR);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting custom source record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error saving custom source, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

}
