/*
 * Stores a user's serialized UserState in the save_restore_user table under an id, together with
 * an optional integer password and an expiry string, and reads it back or removes it. save
 * serializes the state with Java object serialization into a byte array and inserts it as a binary
 * column. load selects the row and deserializes that column back into a UserState. save, delete
 * and the one-argument load take their connection from the form engine proxy of the request held
 * by RequestRegister, so they need a current request; the two-argument load takes a proxy
 * directly. Every call opens its own connection, closes it in a finally block, and rethrows SQL or
 * I/O failures as a logged PersistenceException.
 */
package com.evvalio.ufs.kernel.repository.saveRestore;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Level;

/**
 * 
 *  Kernel repository for storing user state, allowing a user
 *  to save data to be restored at a later date.
 * 
 */
public class SaveRestoreUserRepository {
    /**
     * save only ever inserts and never updates, so an existing row for the same id is not replaced
     * by this statement.
     */
    private static final String INSERT_SQL = "insert into save_restore_user (id, password, expiry, state) values (?, ?, ?, ?)";
    /**
     * load reads the state, password and expiry columns by name from the row this returns.
     */
    private static final String SELECT_SQL = "select * from save_restore_user where id=?";
    private static final String DELETE_SQL = "delete from save_restore_user where id = ?";

    public SaveRestoreUserRepository() {        
    }
    
    /** Save the save restore user.
     * 
     * @param id
     * @param dto
     * @throws PersistenceException
     */    
    public static void save(String id, SaveRestoreUserDTO dto) throws PersistenceException {
    	// The proxy comes from the request registered for the current thread, so this method needs
    	// an active request.
    	Connection con = RequestRegister.getRequest().getFormEngine().getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
        PreparedStatement stmt = null;
        try {
            // The whole state is serialized into memory before the statement is prepared, so a
            // serialization IOException is raised before anything reaches the database.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(buf);
            out.writeObject(dto.getUserState());
            // Closing the object stream flushes its buffered bytes into buf; buf.size() and
            // toByteArray() below would otherwise miss trailing data.
            out.close();
            
            stmt = con.prepareStatement(INSERT_SQL);
            stmt.setString(1, id);
            Integer password = dto.getPassword();
            // A missing password is stored as SQL NULL, which load turns back into a null Integer
            // through wasNull.
            if (password != null) stmt.setInt(2, password.intValue()); else stmt.setNull(2, Types.BIGINT); 
            stmt.setString(3, dto.getExpiry());
            // The stream length passed is buf.size(), the exact length of the serialized array.
            stmt.setBinaryStream(4, new ByteArrayInputStream(buf.toByteArray()), buf.size());
            stmt.executeUpdate();            
        } catch (SQLException se) {
            String msg = "Error writing users' state to the database - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, true);
            throw new PersistenceException(msg);
        } catch (IOException e) {
            String msg = "Error writing users' state to the database - " + e.getMessage();
            ELogger.log(Level.ERROR, msg, true);
            throw new PersistenceException(msg);
        } finally {
            // Close failures are ignored, including when stmt was never assigned, so they cannot
            // replace an exception already being thrown.
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /** Load the save restore user using the proxy of the current request.
     * 
     * @param id
     * @throws PersistenceException
     */
    public static SaveRestoreUserDTO load(String id) throws PersistenceException {
        // Same as the two-argument load, but with the proxy of the current request.
        return load(id, RequestRegister.getRequest().getFormEngine().getProxy());
    }
    
    /** Load a save restore user from the specified proxy.
     * 
     * @param id
     * @param proxy
     * @return the loaded user, or null if none is found
     * @throws PersistenceException
     */
    public static SaveRestoreUserDTO load(String id, IUFSServletContextProxy proxy) throws PersistenceException {
    	Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SaveRestoreUserDTO dto = null;
        try {
            stmt = con.prepareStatement(SELECT_SQL);
            stmt.setString(1, id);
            rs = stmt.executeQuery();
            // Only the first matching row is used; no row gives a null result.
            if (rs.next()) {
                // The stored bytes must deserialize with Java serialization, so the saved object's
                // classes must be loadable and compatible at read time.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(rs.getBytes("state")));
                if (in == null) return null;
                UserState savedState = (UserState)in.readObject();
                // getInt returns 0 for SQL NULL, so wasNull is what separates a stored 0 from no
                // password.
                Integer password = rs.getInt("password");
                if (rs.wasNull()) password = null;
                String expiry = rs.getString("expiry");
                // A row whose state or expiry is null is reported as null, the same as no row;
                // finally still closes the resources on this early return.
                if (savedState == null || expiry == null)
                    return null;
                dto = new SaveRestoreUserDTO(expiry, password, savedState);
            } else 
                dto = null;
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + SELECT_SQL + " " + se.getMessage(), true);
            throw new PersistenceException("SQL error reading saved form data from repository database. " + se.getMessage());
        } catch (IOException ioe){
            String message = "Error de-serialising user state for "+ id + ioe.getMessage();
            ELogger.log(Level.ERROR, message, true);
            throw new PersistenceException(message);
        } catch (Exception ce) {
            String message = "Error de-serialising runtime form for "+ id + ce.getMessage();
            ELogger.log(Level.ERROR, message, true);
            throw new PersistenceException(message);
        } finally {
            try {rs.close();} catch (Exception e) {}
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
        // Null when the select matched no row.
        return dto;                
    }
        
    /** Delete the saved user state from the repository database.
     * 
     * @param id
     * @throws PersistenceException - if an error occurs
     */
    public static void delete(String id) throws PersistenceException {
    	// Like save, the connection comes from the current request's proxy.
    	Connection con = RequestRegister.getRequest().getFormEngine().getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(DELETE_SQL);
            stmt.setString(1, id);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + DELETE_SQL + " " + se.getMessage(), true);
            throw new PersistenceException("SQL error delete saved user state from repository database. " + se.getMessage());
        } catch (Exception ce) {
            String message = "Failed to delete "+ id + ce.getMessage();
            ELogger.log(Level.ERROR, message, true);
            throw new PersistenceException(message);
        } finally {
            try {rs.close();} catch (Exception e) {}
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }    
    
    
    
    /////////////////////////////////////////
    //
    // DTO for the loading of the save restore user.
    //
    /////////////////////////////////////////
    /** Basic DTO for the loading of the save restore user.
     * 
     */
   public static class SaveRestoreUserDTO implements Serializable {
       /**
        * password is null when none was stored; expiry holds the expiry column's string as read,
        * without parsing.
        */
       private Integer password;
       private UserState userState;
       private String expiry;
       
       public SaveRestoreUserDTO(String expiry, Integer password, UserState userState) {
           this.expiry = expiry;
           this.password = password;
           this.userState = userState;
       }

       /** 
        * @return Returns the expiry.
        */
       public String getExpiry() {
           return expiry;
       }
       
       /** 
        * @return Returns the password.
        */
       public Integer getPassword() {
           return password;
       }
       
       /** 
        * @return Returns the userState.
        */
       public UserState getUserState() {
           return userState;
       }
       
   }

}
