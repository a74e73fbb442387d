package com.evvalio.ufs.security;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransportInterface;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.migration.UFSXMLObject;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * UFSSecurityData is a value object that contains data used to define unique context to a UFS repository
 */
public class UFSSecurityData extends UFSXMLObject implements TransportInterface {



    ////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////

    private static final String FETCH_SECURITY_DATA_SQL = "select * from security_data";
    private static final String DELETE_SECURITY_DATA    = "delete from security_data";
    private static final String INSERT_SECURITY_DATA    = "insert into security_data (encryption_key, no_increments) values (?,?)";


    public static final int LENGTH_ENCRYPTION_KEY      = 40;
    public static final int LENGTH_NO_INCREMENTS       = 3;

    private static final String ACCESS_KEY           = "Ufs_Internal_Key";
    private static final int INCREMENTS              = 23;

    static final String ELEMENT_SECURITY_DATA        = "SecurityData";
    static final String ELEMENT_ENCRYPTION_KEY       = "EncryptionKey";
    static final String ELEMENT_INCREMENTS           = "Increments";

    ////////////////////////////////////////////////////////////////////////
    // instance variables
    ////////////////////////////////////////////////////////////////////////

    private String encryptionKey;
    private int noIncrements;


    public UFSSecurityData() throws FormException {
    }


    /**
    * create decrypted equivalent of the string supplied.
    * @param in The string to decrypt
    * @return  the decrypted string
    * Throws FormSecurityException
    */
    private String decrypt(String in) throws FormSecurityException {
        UFSEncryption encrypt = new UFSEncryption( INCREMENTS, ACCESS_KEY);
        return encrypt.decryptStringToString(in);
    }



    /**
    * create encrypted equivalent of the string suplied.
    * @param in The string to encrypt
    * @return  the encrypted string
    * Throws FormSecurityException
    */
    private String encrypt(String in) throws FormSecurityException {
        UFSEncryption encrypt = new UFSEncryption( INCREMENTS, ACCESS_KEY);
        return encrypt.encryptStringToString(in);
    }



    ////////////////////////////////////////////////////////////////////////
    //
    // Getters
    //
    ////////////////////////////////////////////////////////////////////////

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public int getNoIncrements() {
        return noIncrements;
    }


    /**
    *loads security data from a UFS repository defined by the proxy provided
    * @param proxy - the proxy to a UFS environment
    */
    public void loadSecurityDataFromRepository(IUFSServletContextProxy proxy) throws FormException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCH_SECURITY_DATA_SQL);
            rs = stmt.executeQuery();


            while(rs.next()) {
                    if (proxy.getUfsProps().isParameterEncryption() ) {
                        encryptionKey = decrypt(   rs.getString("encryption_key")         );
                        noIncrements = (new Integer(decrypt(   rs.getString("no_increments")         ) )).intValue();

                    } else {
                        encryptionKey = rs.getString("encryption_key");
                        try {
                            noIncrements = (new Integer(rs.getString("no_increments"))).intValue();
                        } catch (NumberFormatException nfe) {
                            ELogger.log(Level.ERROR, "Error reading UFS security data - no_increments not numeric", false);
                            throw new FormConstructionException("Error reading UFS security data - no_increments not numeric");
                        }
                    }
            }


        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SECURITY_DATA_SQL,false);
            ELogger.log(Level.ERROR, se.getMessage(),false);
            throw new FormConstructionException("SQL error reading scurity data " + se.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }

            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public void setEncryptionKey(String newEncryptionKey) {
        encryptionKey = newEncryptionKey;
    }

    public void setNoIncrements(int newNoIncrements) {
        noIncrements = newNoIncrements;
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // Update methods
    //
    ////////////////////////////////////////////////////////////////////////

    /**
    * Saves this object to the database repository - i.e. the data is permanently stored
    * Called by code that allows maintenance of security data.
    */
    public void updateUser(IUFSServletContextProxy proxy) throws FormException {
        //ensure that any existing security data is removed
        PreparedStatement delStmt=null;
        PreparedStatement insertStmt=null;
        Connection con = null;
        boolean autoCommit = true;
        boolean committed = false;

        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            autoCommit = con.getAutoCommit();
            con.setAutoCommit(false);

            //Remove existing data and add new data
            //Remove existing data
            try {  // try block for delstmt
                delStmt           = con.prepareStatement(DELETE_SECURITY_DATA);
                delStmt.executeUpdate();

            } catch(SQLException se) {
                throw se;
            } finally { //close delstmt resources
                try {
                    if(delStmt!=null) {
                        delStmt.close();
                    }
                } catch(Exception e) {
                }
            }

            //Add new data
            try {  // try block for insertStmt
                insertStmt           = con.prepareStatement(INSERT_SECURITY_DATA);
                insertStmt.setString(1, proxy.getUfsProps().isParameterEncryption() ? encrypt(encryptionKey) : encryptionKey);
                insertStmt.setString(2, proxy.getUfsProps().isParameterEncryption() ? encrypt(String.valueOf(noIncrements)) : String.valueOf(noIncrements));
                insertStmt.executeUpdate();
            } catch(SQLException sqle) {
                throw sqle;
            } finally { //close insertStmt resources
                try {
                    if(insertStmt!=null) {
                        insertStmt.close();
                    }
                } catch(Exception e) {
                }
            }
            con.commit();
            committed = true;
        } catch(SQLException se) {
            String msg = "Error updating security data " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            throw new FormException(msg);
        } finally {
            try {
                if(con!=null && !committed)con.rollback();
            } catch (Exception e){
            }
            try {
                if(con!=null)con.setAutoCommit(autoCommit);
            } catch (Exception e){
            }
            try {
                if(con!=null)con.close();
            } catch (Exception e){
            }
        }
        proxy.setSecurityData(this);
    }

     ////////////////////////////////////////////////////////////////////////
    // TransportInteface implementation
    ////////////////////////////////////////////////////////////////////////

    /**
     * Import security data into the current UFS Environment
     * @param tp The transport processor that is managing the import/export
     * @param proxy The UFS proxy to the current environment
     * @param tsItem ignored
     * @throws com.evvalio.ufs.kernel.FormException
     */
    public void importItem(TransportProcessor tp,IUFSServletContextProxy proxy, TransportSelectionItem tsItem ) throws FormException {
        tp.moveToChild(ELEMENT_SECURITY_DATA);
        String key = tp.getValueOfElement(ELEMENT_ENCRYPTION_KEY);
        if (key!=null) {
            encryptionKey = decrypt(key);
        }
        String inc = tp.getValueOfElement(ELEMENT_INCREMENTS);
        if (inc!=null) {
            noIncrements = Integer.parseInt( decrypt(inc));
        }

        if((encryptionKey!=null) && (encryptionKey.length()>0)) {
            updateUser(proxy);
        }
    }


    /**
     * Exports the security data held in this object
     * @param tp
     * @throws com.evvalio.ufs.kernel.FormException
     */
   public void exportItem(TransportProcessor tp) throws FormException {
       tp.addNewElement(ELEMENT_SECURITY_DATA,true);
       String key="";
       if (encryptionKey!=null) {
           key = encrypt(encryptionKey);
       }
       tp.addNewElement(ELEMENT_ENCRYPTION_KEY, key);

       tp.addNewElement(ELEMENT_INCREMENTS, encrypt(String.valueOf(noIncrements)));

    }

}
