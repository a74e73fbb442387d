package com.evvalio.ufs.upgrade;

import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Executes a set of database upgrade statements provided in an XML file based upon the type of database being used
 */
public class DatabaseScriptUpdater extends UpgradePhase {

   /**
    * Keys record which messages have already been logged; the value just repeats the key.
    */
   private HashMap<String, String> messagesLogged = new HashMap<String, String>();

   private static final String DB_TYPE_MYSQL = "MySQL";

   private static final String DB_TYPE_ORACLE = "Oracle";

   private static final String DB_TYPE_SQLSERVER = "SQL Server";

   private static final String DB_TYPE_APACHE_DERBY = "Apache Derby";

   private String scriptFileName;

   /**
    * Constructor
    *
    * @param scriptFileName - the name of the upgrade script resource
    * @param version - UFS version upgrade is for
    * @param phase
    * @param proxy
    * @param debug Boolean
    */
   public DatabaseScriptUpdater(String scriptFileName, String version, String phase, IUFSServletContextProxy proxy, boolean debug) {
      super(version, phase, proxy, debug);
      this.scriptFileName = scriptFileName;
   }

   /**
    * Executes the set of statements for this version for the given database type read from a resource
    */
   public void upgrade() throws AbortConversionException {
      log("Executing database upgrade script " + scriptFileName + " for version " + version);
      processScripts();
   }

   public void processScripts() throws AbortConversionException {

      // determine the database type
      String dbType = getDbType(proxy, false);

      // Steps: find the database type, load the script, pick the element for that type. With no
      // matching element nothing runs and no error is raised.
      Document doc = loadXMLDocument();

      Element databaseElement = findDatabaseElement(doc, dbType);

      // execute the statements for the given database
      if (databaseElement != null) {

         // False only for Oracle, so "ddlstatement" entries run there without a transaction
         // wrapper.
         boolean transaction = supportsDdlTransactions(dbType);

         // loop through all the statements
         NodeList list = databaseElement.getChildNodes();
         // Runs in document order, one statement per transaction, so statements that ran before a
         // failing one stay committed. Text, comment nodes and unknown element names are skipped.
         for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);

            if (n instanceof Element) {
               Element el = (Element) n;
               String statementType = el.getNodeName();
               if (statementType.equals("statement")) {
                  // getTextContent joins all text inside the element, including CDATA sections and
                  // descendants.
                  String sql = n.getTextContent();
                  processStatement(proxy, sql, true);

               } else if (statementType.equals("ddlstatement")) {
                  String sql = n.getTextContent();
                  processStatement(proxy, sql, transaction);
               }
            }
         }
      }
   }

   /**
    * Processes a single SQL upgrade statement
    *
    * @param proxy - the proxy
    * @param sql - the sql statement to be executed
    * @param needsTransaction - true if transactional wrapper required, false if not (e.g. Oracle DDL)
    * @throws AbortConversionException
    */
   private void processStatement(IUFSServletContextProxy proxy, String sql, boolean needsTransaction) throws AbortConversionException {

      log("Executing " + sql);

      Statement stmt = null;
      Connection con = null;

      try {

         // The transaction is started before the connection is taken from the factory.
         if (needsTransaction) {
            startTransaction(proxy);
         }

         con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
         stmt = con.createStatement();

         stmt.executeUpdate(sql);

         if (needsTransaction) {
            // Commit failures abort the conversion via commitTransaction below.
            commitTransaction();
         }

      } catch (SQLException se) {
         // Any failure rolls back (when wrapped) and aborts the whole conversion, so later
         // statements are not run.
         String msg = "Error executing statement " + sql + " - " + se.getMessage();
         log(msg);
         if (needsTransaction) {
            TransactionUtility.rollbackTransactionIgnoreErrors();
         }
         throw new AbortConversionException(msg);
      } catch (PersistenceException pe) {
         String msg = "Error executing statement " + sql + " - " + pe.getMessage();
         log(msg);
         if (needsTransaction) {
            TransactionUtility.rollbackTransactionIgnoreErrors();
         }
         throw new AbortConversionException(msg);
      } finally {
         // Close failures are ignored, including a null statement or connection when an earlier
         // step failed.
         try {
            stmt.close();
         } catch (Exception ignore) {
            // ignore
         }

         try {
            con.close();
         } catch (Exception ignore) {
            // ignore
         }
      }
   }

   /**
    * @return the database type, from the strings used in the metadata for product name
    * <br> e.g. "MySQL", "Oracle"
    */
   public static String getDbType(IUFSServletContextProxy proxy, boolean inTransaction) throws AbortConversionException {

      // check the type of database we are using
      String dbType;
      // Opens its own transaction unless the caller already holds one; the finally block commits
      // it even when detection fails.
      if (!inTransaction) {
         startTransaction(proxy);
      }

      Connection con = null;

      try {
         con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
         DatabaseMetaData dbMetadata = con.getMetaData();
         String product = dbMetadata.getDatabaseProductName();

         // Case-insensitive substring match, checked in the order Oracle, SQL Server, Derby; any
         // other product, recognised or not, is treated as MySQL. The result must equal a script's
         // "type" attribute exactly.
         if (product.toUpperCase().indexOf(DB_TYPE_ORACLE.toUpperCase()) != -1) {
            dbType = DB_TYPE_ORACLE;
         } else if (product.toUpperCase().indexOf(DB_TYPE_SQLSERVER.toUpperCase()) != -1) {
            dbType = DB_TYPE_SQLSERVER;
         } else if (product.toUpperCase().indexOf(DB_TYPE_APACHE_DERBY.toUpperCase()) != -1) {
            dbType = DB_TYPE_APACHE_DERBY;
         } else {
            dbType = DB_TYPE_MYSQL;
         }

      } catch (SQLException se) {
         String msg = "Error determining database type from metadata - " + se.getMessage();
         // The first 19 characters of Date.toString() keep the day, month, day of month and time,
         // dropping the zone and year.
         System.out.println(new Date().toString().substring(0, 19) + " " + msg);
         throw new AbortConversionException(msg);
      } catch (PersistenceException pe) {
         String msg = "Error determining database type from metadata - " + pe.getMessage();
         System.out.println(new Date().toString().substring(0, 19) + " " + msg);
         throw new AbortConversionException(msg);
      } finally {
         try {
            con.close();
         } catch (Exception ignore) {
            // ignore
         }
         if (!inTransaction) {
            commitTransaction();
         }
      }

      return dbType;
   }

   /**
    * NOTE: at the moment, only oracle needs this treatment
    *
    * @param dbType e.g. MySQL, Oracle
    * @return true if the given instance of database supports transactions for DDL statements, false if not
    */
   private boolean supportsDdlTransactions(String dbType) {

      boolean transaction;

      if (DB_TYPE_ORACLE.equals(dbType)) {
         transaction = false;
      } else {
         transaction = true;
      }

      return transaction;
   }

   /**
    * Finds the XML database element for the given db type (e.g. MySQL/Oracle etc.)
    *
    * @param doc
    * @param dbType
    * @return Element the XML database element
    */
   private Element findDatabaseElement(Document doc, String dbType) {

      Element database = null;

      // loop through all the databases
      NodeList list = doc.getElementsByTagName("database");
      // getElementsByTagName searches the whole document in order; the first exact, case-sensitive
      // type match wins.
      for (int i = 0; i < list.getLength(); i++) {
         Node n = list.item(i);

         if (n instanceof Element) {
            Element e = (Element) n;
            String type = e.getAttribute("type");
            if (type != null && dbType.equals(type)) {
               database = e;
               break;
            }
         }
      }
      return database;
   }

   /**
    * Helper to start a transaction and catch any errors that may occur
    *
    * @param proxy
    * @throws AbortConversionException
    */
   private static void startTransaction(IUFSServletContextProxy proxy) throws AbortConversionException {

      // start a transactional context
      try {
         TransactionUtility.createNewTransaction(proxy);
      } catch (FormTransactionException e) {
         String msg = "Error determining database type from metadata - " + e.getMessage();
         System.out.println(new Date().toString().substring(0, 19) + " " + msg);
         throw new AbortConversionException(msg);
      }
   }

   /**
    * Failures abort the conversion, including the case where no transaction is registered on the thread.
    */
   private static void commitTransaction() throws AbortConversionException {
      // commit
      try {
         TransactionUtility.commitTransaction();
      } catch (FormTransactionException e) {
         String msg = "Error committing transaction - " + e.getMessage();
         System.out.println(new Date().toString().substring(0, 19) + " " + msg);
         throw new AbortConversionException(msg);
      }
   }

   /**
    * Reads the database upgrade script resource
    *
    * @return Document the XML document
    * @throws AbortConversionException
    */
   private Document loadXMLDocument() throws AbortConversionException {

      try {
         // An XMLException is reported as an invalid document; any other Throwable is reported as
         // a missing file.
         return XMLUtil.readFromResource(scriptFileName, getClass());

      } catch (XMLException e) {
         log("XML document invalid - " + e.getMessage());
         throw new AbortConversionException();

      } catch (Throwable e) {
         log("file " + scriptFileName + " not found");
         throw new AbortConversionException();
      }
   }

   public boolean isMessageLogged(String msgKey) {

      return messagesLogged.containsKey(msgKey);

   }

   public void setMessageLogged(String msgKey) {

      messagesLogged.put(msgKey, msgKey);

   }
}
