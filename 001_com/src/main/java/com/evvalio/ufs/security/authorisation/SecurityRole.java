/*
 * Keeps one role id with an ordered list of its authorisations, and moves that state between
 * memory, the repository tables and a transport tree. Loading first checks that the role row
 * exists and only then reads its permission rows. Saving deletes the role row and permission rows,
 * then reinserts them from memory, all on one connection. Export and import walk the transport
 * tree in matching order: one role element holding one child element per authorisation.
 */
package com.evvalio.ufs.security.authorisation;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransportInterface;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * This object holds information on a designer role that will
 * persist between sessions, and can be interrogated during
 * authorisation.  It can read its authorisations from repository 
 * and save its authorisations to repository.
 *
 * @see SecurityAuthorisation
 */
public class SecurityRole 
                    implements Serializable, TransportInterface 
{

    //===========================================================================
    // FIELDS
    //===========================================================================
    private String _roleId;
    /**
     * List of SecurityAuthorisation objects
     */
    private List _authorisations;
    /**
     * Set only by loadRoleFromRepository and read by loadFromRepository, so it is meaningful only
     * after a lookup has run; it starts false.
     */
    private boolean foundInRepository;

    //===========================================================================
    // CONTSTANTS
    //===========================================================================

    private static final String FETCH_ROLE_SQL = "select * from sec_roles where role_id = ?";
    /**
     * Permission rows hold the type, name, function and allow flags read back by
     * loadRoleAuthorisationsFromRepository. They are written by INSERT_ROLE_AUTHORISATION_SQL with
     * result as "A" or "P" and audit_flag as "Y" or "N".
     */
    private static final String FETCH_ROLE_AUTHORISATIONS_SQL = "select * from sec_permissions where role_id = ?";
    private static final String DELETE_ROLE_SQL = "delete from sec_roles where role_id = ?";
    private static final String DELETE_ROLE_AUTHORISATIONS_SQL = "delete from sec_permissions where role_id = ?";
    private static final String INSERT_ROLE_SQL = "insert into sec_roles (role_id) values (?)";
    private static final String INSERT_ROLE_AUTHORISATION_SQL = "insert into sec_permissions (role_id, element_type, element_name, func, result, audit_flag) values ( ?, ?, ?, ?, ?, ? )";
    public static final int LENGTH_ROLE_ID = 200;


    /**
     * Element and attribute names shared by exportItem and importItem; changing one side without
     * the other breaks reading of previously exported data.
     */
    private static final String ELEMENT_SECURITY_ROLE = "SecurityRole";
    private static final String ATTRIBUTE_SECURITY_ROLE_ID = "roleId";
    private static final String ELEMENT_SECURITY_AUTH = "SecurityAuthorization";

    //===========================================================================
    // CONSTRUCTORS AND DESTRUCTOR
    //===========================================================================

    public SecurityRole() {
        // The list starts empty rather than null, so addAuthorisation, saveRole and exportItem
        // work on a role that was never loaded.
        _authorisations = new ArrayList();
    }

    public SecurityRole(String roleId) {
        _roleId = roleId;
        _authorisations = new ArrayList();
    }

    //===========================================================================
    // PUBLIC INSTANCE METHODS
    //===========================================================================

    public String getRoleId() {
        return _roleId;
    }

    /**
     * List of SecurityAuthorisation objects
     *
     * @return List
     */
    public List getAuthorisations() {
        return _authorisations;
    }

    /**
     * This method loads any authorisations associated with this role within the repository.
     *
     * @param _proxy
     * @throws PersistenceException
     * @throws RoleNotFoundException 
     */
    public void loadFromRepository(IUFSServletContextProxy _proxy) throws PersistenceException, RoleNotFoundException {
        // Existence is checked first so a missing role raises RoleNotFoundException without
        // touching the permissions table or the current in-memory list.
        loadRoleFromRepository(_proxy);
        if (foundInRepository){
            loadRoleAuthorisationsFromRepository(_proxy);
            
        } else {
            throw new RoleNotFoundException("Role " + _roleId + " not found in repository");
        }
    }


    private void loadRoleAuthorisationsFromRepository(IUFSServletContextProxy _proxy) throws PersistenceException {
        // The list is replaced before the query runs, so an SQLException leaves the role with an
        // empty list rather than its earlier contents.
        _authorisations = new ArrayList();
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;
        try {
            con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCH_ROLE_AUTHORISATIONS_SQL);
            stmt.setString(1, _roleId);
            rs = stmt.executeQuery();

            while (rs.next()) {
                // Type and name are trimmed of surrounding whitespace before they are used for
                // pattern matching, while func is kept exactly as stored.
                String type = rs.getString("element_type").trim();
                String name = rs.getString("element_name").trim();
                String function = rs.getString("func");
                // Allow is true only when result equals SecurityAuthorisation.ALLOW ("A"); a null,
                // "P" or any other value gives a prevent rule. For example, "A" gives true and "a"
                // gives false.
                boolean allow = false;
                String allowStr = rs.getString("result");
                if (allowStr != null){
                    if (allowStr.equals(SecurityAuthorisation.ALLOW)) allow = true;
                }
                // Audit is on only for exactly "Y"; null or "N" leaves it off.
                boolean audit = false;
                String auditStr = rs.getString("audit_flag");
                if (auditStr != null){
                    if (auditStr.equals("Y")) audit = true;
                }
                SecurityAuthorisation auth = new SecurityAuthorisation(type, name, function, allow, audit);
                _authorisations.add(auth);
            }
        }
        catch (SQLException se) {
            String msg = "SQL error on statement " + FETCH_ROLE_AUTHORISATIONS_SQL + " - " + se.getMessage();
            ELogger.log(Level.ERROR,msg,false);
            se.printStackTrace();
            // The error is logged first, then rethrown as a PersistenceException whose message
            // names the failing statement.
            throw new PersistenceException(msg);
        }
        finally{
            // Each close sits in its own try so a failure closing the result set does not skip
            // closing the statement or returning the connection.
            try{ if(rs != null) rs.close(); } catch(Exception e){}
            try{ if(stmt != null) stmt.close(); } catch(Exception e){}
            try{ if(con != null) con.close(); } catch(Exception e){}
        }
    }

    private void loadRoleFromRepository(IUFSServletContextProxy _proxy) throws PersistenceException {
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;
        try {
            con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCH_ROLE_SQL);
            stmt.setString(1, _roleId);
            rs = stmt.executeQuery();
            // Only existence matters: one or more matching rows set the flag to true, and no rows
            // leave it false.
            foundInRepository = false;
            while (rs.next()) {
                foundInRepository = true;
            }
        }
        catch (SQLException se) {
            String msg = "SQL error on statement " + FETCH_ROLE_SQL + " - " + se.getMessage();
            ELogger.log(Level.ERROR,msg,false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally{
            try{ if(rs != null) rs.close(); } catch(Exception e){}
            try{ if(stmt != null) stmt.close(); } catch(Exception e){}
            try{ if(con != null) con.close(); } catch(Exception e){}
        }
    }

    public void saveRole(IUFSServletContextProxy proxy) throws PersistenceException {
        // Deleting before inserting means repeated saves do not duplicate rows. A
        // PersistenceException from any step stops the steps after it, and the connection is still
        // closed in the finally block.
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            deleteRoleFromRepository(con, _roleId);
            deleteRoleAuthorisationsFromRepository(con, _roleId);
            saveRoleToRepository(con);
            saveRoleAuthorisationsToRepository(con);
        } finally {
            try{ if(con != null) con.close(); } catch(Exception e){}
        }

    }

    /**
     * Static so a role can be removed by id alone without loading it first; it runs the same two
     * deletes that saveRole uses.
     */
    public static void deleteRole(IUFSServletContextProxy proxy, String roleId) throws PersistenceException {
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            deleteRoleFromRepository(con, roleId);
            deleteRoleAuthorisationsFromRepository(con, roleId);
        } finally {
            try{ if(con != null) con.close(); } catch(Exception e){}
        }
    }


    private static void deleteRoleFromRepository(Connection con, String roleId) throws PersistenceException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_ROLE_SQL);
            stmt.setString(1, roleId);
            stmt.executeUpdate();
        }
        catch (SQLException se) {
            String msg = "SQL error on statement " + DELETE_ROLE_SQL + " - " + se.getMessage();
            ELogger.log(Level.ERROR,msg,false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally{
            try{ if(stmt != null) stmt.close(); } catch(Exception e){}
        }
    }

    private static void deleteRoleAuthorisationsFromRepository(Connection con, String roleId) throws PersistenceException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_ROLE_AUTHORISATIONS_SQL);
            stmt.setString(1, roleId);
            stmt.executeUpdate();
        }
        catch (SQLException se) {
            String msg = "SQL error on statement " + DELETE_ROLE_AUTHORISATIONS_SQL + " - " + se.getMessage();
            ELogger.log(Level.ERROR,msg,false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally{
            try{ if(stmt != null) stmt.close(); } catch(Exception e){}
        }
    }


    private void saveRoleToRepository(Connection con) throws PersistenceException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_ROLE_SQL);
            stmt.setString(1, _roleId);
            stmt.executeUpdate();
        }
        catch (SQLException se) {
            String msg = "SQL error on statement " + INSERT_ROLE_SQL + " - " + se.getMessage();
            ELogger.log(Level.ERROR,msg,false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally{
            try{ if(stmt != null) stmt.close(); } catch(Exception e){}
        }
    }

    private void saveRoleAuthorisationsToRepository(Connection con) throws PersistenceException {
        PreparedStatement stmt = null;
        SecurityAuthorisation auth;
        Iterator auths = _authorisations.iterator();
        try {
            while (auths.hasNext()) {

                // A fresh statement is prepared for each authorisation and the previous one is
                // closed first; the last is closed in finally. An empty list prepares nothing and
                // inserts no permission rows.
                if (stmt != null) stmt.close();
                stmt = con.prepareStatement(INSERT_ROLE_AUTHORISATION_SQL);
                auth = (SecurityAuthorisation)auths.next();
                stmt.setString(1, _roleId);
                stmt.setString(2, auth.getType());
                stmt.setString(3, auth.getName());
                stmt.setString(4, auth.getFunction());
                // The codes written here are the ones loadRoleAuthorisationsFromRepository reads
                // back, so a saved role reloads with the same allow and audit flags.
                stmt.setString(5, auth.isAllow()?"A":"P");
                stmt.setString(6, auth.isAudit()?"Y":"N");

                stmt.executeUpdate();
            }
        }
        catch (SQLException se) {
            String msg = "SQL error on statement " + INSERT_ROLE_AUTHORISATION_SQL + " - " + se.getMessage();
            ELogger.log(Level.ERROR,msg,false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally{
            try{ if(stmt != null) stmt.close(); } catch(Exception e){}
        }
    }




    /**
     * Allows servlet to add a new authorisation to the collection
     *
     */
    public void addAuthorisation() {
        // The new entry allows by default, and its type, name and function stay null until set
        // through the authorisation's setters.
        SecurityAuthorisation auth = new SecurityAuthorisation();
        auth.setAllow(true);
        _authorisations.add(auth);  
    }


    /**
     * Allows servlet to set the role id
     *
     * @param id String
     */
    public void setRoleId(String id) {
        _roleId = id;
    }






	public void exportItem(TransportProcessor tp) throws FormException {
		// Each authorisation's fields are written between addNewElementAndRename and
		// moveUpOneLevel. This keeps them inside their own child element, so the two calls must
		// stay paired.
		tp.addNewElement(ELEMENT_SECURITY_ROLE, ATTRIBUTE_SECURITY_ROLE_ID, _roleId, true);
        Iterator i = _authorisations.iterator();
        while (i.hasNext()){        	
        	tp.addNewElementAndRename(ELEMENT_SECURITY_AUTH, true);
        	SecurityAuthorisation auth = (SecurityAuthorisation)i.next();
        	auth.exportItem(tp);
        	tp.moveUpOneLevel(ELEMENT_SECURITY_AUTH);
        }
	}


	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy,
			TransportSelectionItem tsItem) throws FormException {
		// Mirrors exportItem: the processor steps into the role element, reads the id, then enters
		// each of its children in turn and imports one authorisation from it. The count comes from
		// getChildrenCount, so every child is treated as an authorisation element.
		tp.moveToChildAndRename(ELEMENT_SECURITY_ROLE);
		this.setRoleId(tp.getValueOfAttribute(ATTRIBUTE_SECURITY_ROLE_ID)); 
		int count = tp.getChildrenCount();
		Vector auths = new Vector(count);
		for (int i=0; i < count; i++){
			tp.moveToChildAndRename(ELEMENT_SECURITY_AUTH);
			SecurityAuthorisation auth = new SecurityAuthorisation();
			auth.importItem(tp, proxy, tsItem);
			auths.add(auth);
			tp.moveUpOneLevel();
		}
		// The list is replaced only after every child has been read, so a FormException part way
		// through keeps the earlier list. The final moveUpOneLevel returns the processor to the
		// level it was at before the role element.
		_authorisations = auths;
		tp.moveUpOneLevel();
		
	}
	

}
