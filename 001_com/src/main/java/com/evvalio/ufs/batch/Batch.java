/*
 * Keeps one batch record in memory and moves it to and from three database tables through JDBC:
 * the batches row and two XML documents, the request and the response, each stored as text under
 * the same batch_id. Public methods take an IUFSServletContextProxy for their connection, while
 * package-private methods get it from the BatchCommandProcessor passed to the constructor. Each
 * database method opens its own connection and closes it in a finally block, so no transaction
 * spans two calls. readBatch must load the request document before setDebugOption reads it, and
 * insertNewBatch and updateResponse write the batches row before the document tables.
 */
package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Level;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Ordering by compareTo is newest first, so sorting a list of batches puts the most recent
 * creation date and time at the front.
 */
public class Batch implements Serializable, Comparable {

    private long batchId;
    private String batchName;
    private String creationDate;   /* YYYYMMDD format in database */
    private String creationTime;
    private String executionDate;  /* YYYYMMDD format in database */
    private String executionTime;
    private String status;

    /**
     * The XML documents are transient, so a serialized Batch arrives without them and they must be
     * read again with the read methods.
     */
    private transient Document requestDocument;
    private transient Document responseDocument;

    /**
     * Package-private methods get their database proxy through this field, so they need a Batch
     * built with the processor constructor; with the no-argument constructor it stays null.
     */
    BatchCommandProcessor commandProcessor;  // not a persistent data item
                                             // not set by setters/getters
                                             // used internally

    boolean debug = false; // debugging option

    // SQL command strings
    private final static String FETCH_BATCH_SQL =
      "select * from batches where batch_id = ?";

    /**
     * Each document table is expected to hold one row per batch_id; the insert methods delete any
     * existing row first to keep it that way.
     */
    private final static String FETCH_BATCH_REQUEST_SQL =
      "select batch_document from batch_request_documents where batch_id = ?";

    private final static String FETCH_BATCH_RESPONSE_SQL =
      "select batch_document from batch_response_documents where batch_id = ?";

    /**
     * Placeholder order here must match the setXxx indexes in insertBatchToDatabase: id, name,
     * creation date, creation time, execution date, execution time, status.
     */
    private final static String INSERT_BATCH_SQL =
      "insert into batches (batch_id, batch_name, creation_date, " +
           "creation_time, execution_date, execution_time, status) values " +
           "(?, ?, ?, ?, ?, ?, ?)";

    /**
     * Parameter order is status, execution date, execution time, then batch_id;
     * updateBatchTableRecord binds them in that order.
     */
    private final static String UPDATE_BATCH_SQL =
      "update batches set status= ?, execution_date = ?, execution_time = ? " +
           "where batch_id = ?";

    private final static String UPDATE_BATCH_STATUS_SQL =
      "update batches set status= ? " +
           "where batch_id = ?";

    private final static String INSERT_BATCH_REQUEST_DOCUMENT_SQL =
      "insert into batch_request_documents (batch_id, batch_document) values " +
           "(?, ?)";

    private final static String INSERT_BATCH_RESPONSE_DOCUMENT_SQL =
      "insert into batch_response_documents (batch_id, batch_document) values " +
           "(?, ?)";

    private final static String DELETE_BATCH_SQL =
      "delete from batches where batch_id = ?";

    private final static String DELETE_BATCH_REQUEST_DOCUMENT_SQL =
      "delete from batch_request_documents where batch_id = ?";

    private final static String DELETE_BATCH_RESPONSE_DOCUMENT_SQL =
      "delete from batch_response_documents where batch_id = ?";

    /**
     * Used for batches built from query results, which only need the column setters and the public
     * methods that take a proxy.
     */
    public Batch() {}

    public Batch(BatchCommandProcessor commandProcessor) {
        this.commandProcessor = commandProcessor;
    }

    /**
     * Compares the argument against this object, not the reverse, which inverts natural order: a
     * later date in the argument returns a positive value, so this batch sorts after it. Time
     * decides only when the YYYYMMDD date strings are equal, and string comparison matches
     * calendar order because the date width is fixed.
     */
    public int compareTo(Object batchIn) {
        Batch batch = (Batch)batchIn;
        if (batch.getCreationDate().equals(creationDate))
            return batch.getCreationTime().compareTo(creationTime);
        else
            return batch.getCreationDate().compareTo(creationDate);
    }

    /**
     * Deletes a batch from the database.
     *
     * @throws FormException on error
     */
    public void deleteBatch(IUFSServletContextProxy proxy)
      throws FormException {
    	
        // Removes the batches row first, then the request and response documents; a FormException
        // from any step skips the remaining deletes.
        Connection con = null;
        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            deleteBatchFromDatabase(con);
            deleteBatchRequestFromDatabase(con);
            deleteBatchResponseFromDatabase(con);
        } finally {
          try {
            // A failure while closing is only logged, so it cannot hide a FormException thrown by
            // the deletes.
            con.close();
          } catch (Exception e) {
            ELogger.log(Level.ERROR,e.getMessage(),false);
          }
        }
    }

    private void deleteBatchFromDatabase(Connection con)
      throws FormException {

        // The three delete helpers share the caller's connection and close only their own
        // statement; closing the connection stays with deleteBatch.
        PreparedStatement stmt = null;
        try {
          stmt = con.prepareStatement(DELETE_BATCH_SQL);
          stmt.setLong(1, batchId);
          stmt.executeUpdate();
        } catch (java.sql.SQLException se) {
          String message = "Error deleting batch record " + batchId + " - " +
              se.getMessage();
          ELogger.log(Level.ERROR,message,false);
          throw new FormException(message);
        } finally {
          try {
            // Close errors are ignored so that an earlier SQLException, already turned into a
            // FormException, is the one the caller sees.
            stmt.close();
          } catch (Exception e) {}
        }
    }

    /**
     * Deleting when no document row exists is not an error; executeUpdate just reports zero rows.
     */
    private void deleteBatchRequestFromDatabase(Connection con)
      throws FormException {

        PreparedStatement stmt = null;
        try {
          stmt = con.prepareStatement(DELETE_BATCH_REQUEST_DOCUMENT_SQL);
          stmt.setLong(1, batchId);
          stmt.executeUpdate();
        } catch (java.sql.SQLException se) {
          String message = "Error deleting batch request document " + batchId +
              " - " +
              se.getMessage();
          ELogger.log(Level.ERROR,message,false);
          throw new FormException(message);
        } finally {
          try {
            stmt.close();
          } catch (Exception e) {}
        }
    }

    private void deleteBatchResponseFromDatabase(Connection con)
      throws FormException {

        PreparedStatement stmt = null;
        try {
          stmt = con.prepareStatement(DELETE_BATCH_RESPONSE_DOCUMENT_SQL);
          stmt.setLong(1, batchId);
          stmt.executeUpdate();
        } catch (java.sql.SQLException se) {
          String message = "Error deleting batch response document " + batchId +
              " - " +
              se.getMessage();
          ELogger.log(Level.ERROR,message,false);
          throw new FormException(message);
        } finally {
          try {
            stmt.close();
          } catch (Exception e) {}
        }
    }

    public long getBatchId() {
        return batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Rearranges the stored YYYYMMDD text into day, month, year joined by
     * DateFormat.DATE_DELIMITER, using substring(6) for the day, (4,6) for the month and (0,4) for
     * the year; it assumes an eight-character value.
     */
    public String getCreationDateDisplay() {
        return creationDate.substring(6) + DateFormat.DATE_DELIMITER +
            creationDate.substring(4,6) + DateFormat.DATE_DELIMITER +
            creationDate.substring(0,4);
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getExecutionDate() {
        return executionDate;
    }

    public String getExecutionDateDisplay() {
        // Execution date stays null until the batch has run, so null is passed through here,
        // unlike the creation date, which insertNewBatch always sets.
        if (executionDate == null)
            return null;

        return executionDate.substring(6) + DateFormat.DATE_DELIMITER +
            executionDate.substring(4,6) + DateFormat.DATE_DELIMITER +
            executionDate.substring(0,4);
    }

    public String getExecutionTime() {
        return executionTime;
    }

    public Document getRequestDocument() {
        return requestDocument;
    }

    public Document getResponseDocument() {
        return responseDocument;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Replaces the stored request document with the given one by deleting and then inserting; the
     * requestDocument field of this object is not changed.
     */
    public void insertBatchRequestDocumentToDatabase(Document requestDocument, IUFSServletContextProxy proxy)
      throws FormException {

        Connection con = null;
        PreparedStatement stmt = null;
        try {
          // Delete any existing record
          try {
            // The connection is opened inside the inner try so that the outer finally closes it
            // whatever happens in either phase.
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        		stmt = con.prepareStatement(DELETE_BATCH_REQUEST_DOCUMENT_SQL);
            stmt.setLong(1, batchId);
            stmt.executeUpdate();
          } catch (java.sql.SQLException se) {
            String message = "Error deleting batch request record " +
              se.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException();
          } finally {
            try {
              stmt.close();
            } catch (Exception e) {}
          }

          // Insert new record
          try {
      		// The same statement variable is reused for the insert; the delete statement was
      		// already closed in the first finally block.
      		stmt = con.prepareStatement(INSERT_BATCH_REQUEST_DOCUMENT_SQL);
            XMLOutputter xmlOut = new XMLOutputter();
            // NORMALIZE collapses whitespace in text content, so a document read back later may
            // differ from the original in whitespace only.
            xmlOut.getFormat().setTextMode(Format.TextMode.NORMALIZE);
            String xmlString = xmlOut.outputString(requestDocument);
            stmt.setLong(1, batchId);
            // The length passed is the character count of the serialized string, which is what
            // setCharacterStream expects for a Reader.
            stmt.setCharacterStream(2,
                new BufferedReader(new StringReader(xmlString)),
                xmlString.length());
            stmt.executeUpdate();
          } catch (java.sql.SQLException se) {
            String message = "Error inserting batch document record " +
              se.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException(message);
          } finally {
            try {
              stmt.close();
            } catch (Exception e) {}
          }
        } finally {
          try {
            con.close();
          } catch (Exception e) {}
        }
    }

    /**
     * Same delete-then-insert replacement as for the request document, but for the response table
     * and with the proxy taken from commandProcessor.
     */
    private void insertBatchResponseDocumentToDatabase(Document responseDoc)
      throws FormException {

        Connection con = null;
        PreparedStatement stmt = null;
        try {
          // Delete any existing record
          try {
            con = commandProcessor.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
        		stmt = con.prepareStatement(DELETE_BATCH_RESPONSE_DOCUMENT_SQL);
            stmt.setLong(1, batchId);
            stmt.executeUpdate();
          } catch (java.sql.SQLException se) {
            String message = "Error deleting batch response record " +
              se.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException();
          } finally {
            try {
              stmt.close();
            } catch (Exception e) {}
          }

          // Insert new record
          try {
      		stmt = con.prepareStatement(INSERT_BATCH_RESPONSE_DOCUMENT_SQL);
            XMLOutputter xmlOut = new XMLOutputter();
            xmlOut.getFormat().setTextMode(Format.TextMode.NORMALIZE);
            String xmlString = xmlOut.outputString(responseDoc);
            stmt.setLong(1, batchId);
            stmt.setCharacterStream(2,
                new BufferedReader(new StringReader(xmlString)),
                xmlString.length());
            stmt.executeUpdate();
          } catch (java.sql.SQLException se) {
            String message = "Error inserting batch response record " +
              se.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException();
          } finally {
            try {
              stmt.close();
            } catch (Exception e) {}
          }
        } finally {
          try {
            con.close();
          } catch (Exception e) {}
        }
    }

    /**
     * Writes the batches row from the current field values; batchId must already be set and
     * unique, and insertNewBatch fills in the creation date and time just before calling this.
     */
    private void insertBatchToDatabase()
      throws FormException {

    	Connection con = null;
        PreparedStatement stmt = null;
        try {
          con = commandProcessor.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
          stmt = con.prepareStatement(INSERT_BATCH_SQL);
            stmt.setLong(1, batchId);
            // Optional columns are bound with setNull and VARCHAR when the field is null, because
            // setString alone does not state a SQL type for null.
            if (batchName != null)
                stmt.setString(2, batchName);
            else
                stmt.setNull(2, java.sql.Types.VARCHAR);
            // Creation date and time are bound without null checks because insertNewBatch always
            // sets them first.
            stmt.setString(3, creationDate);
            stmt.setString(4, creationTime);
            if (executionDate != null)
                stmt.setString(5, executionDate);
            else
                stmt.setNull(5, java.sql.Types.VARCHAR);
            if (executionTime != null)
                stmt.setString(6, executionTime);
            else
                stmt.setNull(6, java.sql.Types.VARCHAR);
            if (status != null)
                stmt.setString(7, status);
            else
                stmt.setNull(7, java.sql.Types.VARCHAR);
            stmt.executeUpdate();
        } catch (java.sql.SQLException se) {
            String message = "Error inserting batch record " +
                se.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException();
        } finally {
            try {
              stmt.close();
            } catch (Exception e) {}
            try {
              con.close();
            } catch (Exception e) {}
        }
    }

    void insertNewBatch(Document requestDocument)
      throws FormException {

        // Creation date is stored as YYYYMMDD text so that the string range filters in
        // readBatchesFromDatabase compare in date order.
        creationDate = DateFormat.getDateyyyymmdd(new CalendarDate());
        creationTime = Helper.getTime();
        // The batches row goes in before the request document, so a failure in the document insert
        // leaves a batch row with no request document.
        insertBatchToDatabase();
        insertBatchRequestDocumentToDatabase(requestDocument, commandProcessor.getProxy());
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Loads everything for the current batchId: the row fields, the request document, the debug
     * flag derived from it, and the response document if one exists.
     */
    void readBatch()
      throws FormException {

        readBatchFromDatabase(commandProcessor.getProxy());
        readBatchRequestDocumentFromDatabase(commandProcessor.getProxy());
        // Must follow the request read, because setDebugOption reads the root element of the
        // document just loaded.
        setDebugOption(requestDocument);
        readBatchResponseDocumentFromDatabase(commandProcessor.getProxy());
    }

    /**
     * Reads batch records from the database.
     *
     * @param proxy         servlet context proxy supplying the connection
     * @param batchName     batch name (or partial name)
     * @param batchStatus   batch status (or All)
     * @param batchFromDate lower limit creation date
     * @param batchToDate   upper limit creation date
     *
     * @throws FormException on error
     */
    public Vector readBatchesFromDatabase(IUFSServletContextProxy proxy,
        String batchName, String batchStatus, String batchFromDate,
        String batchToDate)
      throws FormException {

      // build SQL query
      // 
      // tests are:
      //   name prefix
      //   status exact
      //   from date
      //   to date
      StringBuffer selectQuery = new StringBuffer(400);
      // Conditions are appended in a fixed order and each value goes into params in the same
      // order, so placeholder positions line up when bound later.
      selectQuery.append("select * from batches ");
      Vector params = new Vector();
      // Becomes true after the first condition, so the first clause starts with WHERE and later
      // ones with AND.
      boolean andNeeded = false;

      // name prefix, trailing "*" is dropped
      if (batchName != null && batchName.length() > 0 &&
          !batchName.equals("*")) {
          if (andNeeded)
              selectQuery.append("AND ");
          else
              selectQuery.append("WHERE ");

          // Name matching is always a prefix match: "PAY*" becomes "PAY%", and "PAY" also becomes
          // "PAY%"; an empty name or a lone "*" adds no condition.
          if (batchName.endsWith("*"))
              params.add(batchName.substring(0,batchName.length()-1) + "%");
          else
              params.add(batchName + "%");
          selectQuery.append("batch_name like ? ");

          andNeeded = true;
      }

      // status exact
      if (batchStatus != null && !batchStatus.equals("All")) {
          // The value "All", or null, means any status; any other value must match the stored
          // status exactly.
          if (andNeeded)
              selectQuery.append("AND ");
          else
              selectQuery.append("WHERE ");
          selectQuery.append("status = ? ");
          params.add(batchStatus);
          andNeeded = true;
      }

      // from date
      if (batchFromDate != null && batchFromDate.length() > 0) {
          // From and to dates are compared as text against creation_date, so they must be given as
          // YYYYMMDD, and both bounds include the boundary day.
          if (andNeeded)
              selectQuery.append("AND ");
          else
              selectQuery.append("WHERE ");
          selectQuery.append("creation_date >= ? ");
          params.add(batchFromDate);
          andNeeded = true;
      }

      // to date
      if (batchToDate != null && batchToDate.length() > 0) {
          if (andNeeded)
              selectQuery.append("AND ");
          else
              selectQuery.append("WHERE ");
          selectQuery.append("creation_date <= ? ");
          params.add(batchToDate);
          andNeeded = true;
      }

      // execute query
      Vector batches = new Vector();
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
      	con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
          stmt = con.prepareStatement(selectQuery.toString());
          // Every parameter is bound as a string, JDBC indexes start at 1, and the SQL text holds
          // only placeholders, never the filter values.
          for (int i = 0; i < params.size(); i++)
              stmt.setString(i + 1, (String) params.get(i));
          rs = stmt.executeQuery();
          // No ORDER BY is used, so row order depends on the database; callers can sort the Vector
          // with compareTo to get newest first.
          while (rs.next()) {
            // Result objects carry only column values: no documents and no command processor, so
            // readBatch and updateResponse cannot be called on them.
            Batch batch = new Batch();
            batch.setBatchId(rs.getLong("batch_id"));
            batch.setBatchName(rs.getString("batch_name"));
            batch.setStatus(rs.getString("status"));
            batch.setCreationDate(rs.getString("creation_date"));
            batch.setCreationTime(rs.getString("creation_time"));
            batch.setExecutionDate(rs.getString("execution_date"));
            batch.setExecutionTime(rs.getString("execution_time"));
            batches.add(batch);
          }
      } catch (java.sql.SQLException se) {
          String message = "Error reading batches from database - " +
              se.getMessage();
          ELogger.log(Level.ERROR,message,false);
          throw new FormException(message);
      } finally {
        try {
          rs.close();
        } catch (Exception e) {}
        try {
          stmt.close();
        } catch (Exception e) {}
        try {
          con.close();
        } catch (Exception e) {}
      }
      // An empty Vector, not null, is returned when nothing matches.
      return batches;
    }

    /**
     * Reads the batch record and status from the database
     *
     * @return null; the request document is read separately
     * @throws FormException  database error
     */
    Document readBatchFromDatabase(IUFSServletContextProxy proxy)
      throws FormException {

      // This local hides the requestDocument field and is never assigned, so the method always
      // returns null; its real effect is on the column fields.
      Document requestDocument = null;
      Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            try {
            	con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
                stmt = con.prepareStatement(FETCH_BATCH_SQL);
                stmt.setLong(1, batchId);
                rs = stmt.executeQuery();
                int count = 0;
                // batch_id is expected to be unique; if several rows came back, the last row's
                // values would be the ones kept.
                while (rs.next()) {
                    count++;
                    batchName = rs.getString("batch_name");
                    status = rs.getString("status");
                    creationDate = rs.getString("creation_date");
                    creationTime = rs.getString("creation_time");
                    executionDate = rs.getString("execution_date");
                    executionTime = rs.getString("execution_time");
                }

                // verify record was returned
                if (count == 0) {
                    // A missing row is reported as a FormException instead of leaving the fields
                    // empty, so callers can rely on the fields after a normal return.
                    String message =
                        "Error reading batch record " +
                        batchId + " - batch does not exist";
                    ELogger.log(Level.ERROR,message,false);
                    throw new FormException(message);
                }
            } catch (java.sql.SQLException se) {
                String message =
                    "Error reading batch record " +
                    batchId + " - " + se.getMessage();
                ELogger.log(Level.ERROR,message,false);
                throw new FormException(message);
            }

            // The finally block still closes the result set, statement and connection after this
            // return.
            return requestDocument;
        } finally {
            try {
              rs.close();
            } catch (Exception e) {}
            try {
              stmt.close();
            } catch (Exception e) {}
            try {
              con.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Reads the batch document from the database
     *
     * @throws FormException on database error
     */
    public void readBatchRequestDocumentFromDatabase(IUFSServletContextProxy proxy)
      throws FormException {

        // The builder is created per call and configured before any parsing, so the entity
        // settings apply to every document read here.
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities in stored documents
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
        	con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCH_BATCH_REQUEST_SQL);
            stmt.setLong(1, batchId);
            rs = stmt.executeQuery();
            int count = 0;
            while (rs.next()) {
                // Parses the stored text straight from the column's character stream into the
                // requestDocument field; with several rows the last one wins.
                count++;

                // convert result set into XML Document
                requestDocument = builder.build(rs.getCharacterStream(
                        "batch_document"));
            }

            // verify record was returned
            if (count == 0) {
                // Unlike the response document, a missing request document is an error, since
                // readBatch and setDebugOption depend on it.
                String message =
                    "Error reading batch document record " +
                    batchId + " - batch does not exist";
                ELogger.log(Level.ERROR,message,false);
                throw new FormException(message);
            }
        } catch (java.sql.SQLException se) {
            String message =
                "Error reading batch document record " +
                batchId + " - " + se.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException(message);
        } catch (JDOMException jde) {
            // Parse failures and read failures are each turned into a FormException carrying the
            // batch id, so callers handle one exception type.
            String message =
              "Error constructing XML request object from database record " +
              "for batch " + batchId + " - " +
              jde.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException(message);
        } catch (java.io.IOException ioe) {
            String message =
              "IO Error constructing XML request object from database record " +
              "for batch " + batchId + " - " +
              ioe.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException(message);
        } finally {
          try {
            rs.close();
          } catch (Exception e) {}
          try {
            stmt.close();
          } catch (Exception e) {}
          try {
            con.close();
          } catch (Exception e) {}
        }
    }

    /**
     * Reads the batch response document from the database
     *
     */
    public void readBatchResponseDocumentFromDatabase(IUFSServletContextProxy proxy)
      throws FormException {

        // Same parsing setup as the request reader, but a batch with no response row is not an
        // error here.
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities in stored documents
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
        	con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCH_BATCH_RESPONSE_SQL);
            stmt.setLong(1, batchId);
            rs = stmt.executeQuery();
            // When no row exists the loop does not run and responseDocument keeps its previous
            // value, which is null on a newly built object.
            while (rs.next()) {

                // convert result set into XML Document
                responseDocument = builder.build(
                  rs.getCharacterStream("batch_document"));
            }
        } catch (java.sql.SQLException se) {
            String message =
                "Error reading batch response document record " +
                batchId + " - " + se.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException(message);
        } catch (JDOMException jde) {
            String message =
              "Error constructing XML response object from database record " +
              "for batch " + batchId + " - " +
              jde.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException(message);
        } catch (java.io.IOException ioe) {
            String message =
              "IO Error constructing XML request object from database record " +
              "for batch " + batchId + " - " +
              ioe.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException(message);
        } finally {
          try {
            rs.close();
          } catch (Exception e) {}
          try {
            stmt.close();
          } catch (Exception e) {}
          try {
            con.close();
          } catch (Exception e) {}
        }
    }

    /**
     * Must be set before any read, insert, update or delete, because every statement uses batchId
     * as its key.
     */
    public void setBatchId(long newBatchId) {
        batchId = newBatchId;
    }

    public void setBatchName(String newBatchName) {
        batchName = newBatchName;
    }

    public void setCreationDate(String newCreationDate) {
        creationDate = newCreationDate;
    }

    public void setCreationTime(String newCreationTime) {
        creationTime = newCreationTime;
    }

    public void setDebug(boolean newDebug) {
        debug = newDebug;
    }

    /**
     * Sets the debug option using the request document.
     *
     * @param document request Document
     */
    void setDebugOption(Document document) {
        // Looks for a debug attribute on the Batch child of the root element of the given
        // document.
        Attribute debugAttr =
            document.getRootElement().getChild("Batch").getAttribute("debug");
        // Only the first character counts, compared without regard to case, so values starting
        // with "Y" or "y" turn debugging on; no value turns it off, so an earlier true stays true.
        if (debugAttr != null && debugAttr.getValue().substring(0,1).
            equalsIgnoreCase("Y"))
            debug = true;
    }

    public void setExecutionDate(String newExecutionDate) {
        executionDate = newExecutionDate;
    }

    public void setExecutionTime(String newExecutionTime) {
        executionTime = newExecutionTime;
    }

    public void setRequestDocument(Document newRequestDocument) {
        requestDocument = newRequestDocument;
    }

    public void setResponseDocument(Document newResponseDocument) {
        responseDocument = newResponseDocument;
    }

    public void setStatus(String newStatus) {
        status = newStatus;
    }

    /**
     * Writes only the status column, leaving the execution date and time unchanged, unlike
     * updateBatchTableRecord.
     */
    public void updateBatchStatus(IUFSServletContextProxy proxy)
      throws FormException {
    
    	Connection con = null;
        PreparedStatement stmt = null;
        try {
        	con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            // Parameters are bound in the order of UPDATE_BATCH_STATUS_SQL: status first, batch_id
            // second.
            stmt = con.prepareStatement(UPDATE_BATCH_STATUS_SQL);
            stmt.setString(1, status);
            stmt.setLong(2, batchId);
            stmt.executeUpdate();
        } catch (java.sql.SQLException se) {
            String message = "Error updating batch status " +
                se.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException();
        } finally {
          try {
            stmt.close();
          } catch (Exception e) {}
          try {
            con.close();
          } catch (Exception e) {}
        }
    }

    /**
     * Saves status and execution date and time for the current batchId through the
     * commandProcessor proxy; callers set those fields before calling.
     */
    void updateBatchTableRecord()
      throws FormException {

        Connection con = null;
        PreparedStatement stmt = null;
        try {
          con = commandProcessor.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(UPDATE_BATCH_SQL);
            // Fields are bound with setString even when null, with no setNull branch as in
            // insertBatchToDatabase.
            stmt.setString(1, status);
            stmt.setString(2, executionDate);
            stmt.setString(3, executionTime);
            stmt.setLong(4, batchId);
            stmt.executeUpdate();
        } catch (java.sql.SQLException se) {
            String message = "Error updating batch record " +
                se.getMessage();
            ELogger.log(Level.ERROR,message,false);
            throw new FormException();
        } finally {
          try {
            stmt.close();
          } catch (Exception e) {}
          try {
            con.close();
          } catch (Exception e) {}
        }
    }

    /**
     * Saves the state after execution: the batches row first, then the responseDocument field
     * replaces any stored response document.
     */
    void updateResponse()
      throws FormException {

        updateBatchTableRecord();
        // responseDocument must be set before this call, because it is serialized as it stands and
        // written for the current batchId.
        insertBatchResponseDocumentToDatabase(responseDocument);
    }
}
