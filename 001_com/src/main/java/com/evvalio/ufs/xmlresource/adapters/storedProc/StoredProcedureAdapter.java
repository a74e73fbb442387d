/*
 * Runs a configured stored procedure for the CALL command, passing an XML request document in and
 * storing the XML it returns as the response document. execute reads the adapter settings through
 * StoredProcedureProp, builds a logger and hands off to performQuery. performQuery gets a pooled
 * connection through getConnection, builds the call string with createCallableStatement, and binds
 * the request text, a CLOB out parameter and a TINYINT status out parameter. It returns the status
 * as a string. Statement and connection are closed in that order whether the call succeeds or
 * fails.
 */
package com.evvalio.ufs.xmlresource.adapters.storedProc;

import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseConnectionPoolFactory;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.xmlresource.adapters.XMLBeansAdapter;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;

import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlObject;

public class StoredProcedureAdapter extends XMLBeansAdapter
{

  private Form form = null;

  /**
   * Default constructor
   */
  public StoredProcedureAdapter()
  {
  }

  /**
   * The command is compared case-sensitively; any command other than "CALL" returns "ERROR"
   * without touching the database.
   */
  public String execute(String command, Documents documents) throws FormException
  {
    if (command.equals("CALL"))
    {

      EbaseInternalResourceRequestInterface internalRequestInterface = resourceRequest;

      form = (internalRequestInterface.getRuntimeCustomSource().
          getRuntimeBusinessView().getRuntimeHeadless().getForm());

      // Connection name, procedure name, document ids and the debug flag all come from the
      // inherited properties map.
      StoredProcedureProp spProp = new StoredProcedureProp(properties);
      String dbConnection = spProp.getJdbcConnection();
      String storedProcedure = spProp.getStoredProcedure();
      boolean debug = spProp.getDebug();

      Logger logger = createLogger(debug);

      return performQuery(internalRequestInterface, dbConnection, storedProcedure, documents, spProp, logger);
    }

    return "ERROR";
  }

  /**
   * Any exception, including XML parse errors, reaches the caller as a FormException; for example,
   * a status of 0 from the procedure returns "0".
   */
  private String performQuery(EbaseInternalResourceRequestInterface internalRequestInterface, String dbConnection,
                              String storedProcedure, Documents documents, StoredProcedureProp prop, 
                              Logger logger) throws FormException
  {
    Connection conn = null;
    CallableStatement cs = null;

    try
    {

      // The request document must be an XmlObject, or the cast fails and the failure is wrapped as
      // a FormException.
      XmlObject request = (XmlObject) documents.getDocument(prop.getRequestDocument());

      XMLLogHelper.debug(logger, "Create Database Connection: " + dbConnection);
      XMLLogHelper.debug(logger, "Calling Stored Procedure: " + storedProcedure);

      XMLLogHelper.debug(logger, "Request XML:");
      XMLLogHelper.debug(logger, request);

      String reqStr = request.xmlText();

      conn = getConnection(internalRequestInterface, dbConnection);

      String query = createCallableStatement(storedProcedure);

      cs = conn.prepareCall(query);
      // The length passed is the character count of the same string the reader wraps, so the whole
      // request text is sent.
      cs.setCharacterStream(1, new StringReader(reqStr), reqStr.length());
      // Both out parameters are registered before execute, so the procedure must take exactly
      // three parameters in the order in, CLOB out, status out.
      cs.registerOutParameter(2, Types.CLOB);
      cs.registerOutParameter(3, Types.TINYINT);
      cs.execute();

      Clob responseClob = cs.getClob(2);

      // A null CLOB leaves the response document as it was, but the status is still read and
      // returned.
      if (responseClob != null)
      {
        XmlObject response = XmlObject.Factory.parse(responseClob.getAsciiStream());
        XMLLogHelper.debug(logger, "Response XML -");
        XMLLogHelper.debug(logger, response);
        documents.setDocument(prop.getResponseDocument(), response);
      }

      int status = cs.getInt(3);

      XMLLogHelper.debug(logger, "Status Code - " + status);

      return Integer.toString(status);
    }
    catch (Exception e)
    {
      throw new FormException(e);
    }
    finally  // Executes in both error and normal conditions.
    {
      // Both close helpers accept null, so a failure before prepareCall or before the connection
      // exists still reaches the connection close.
      closeStatement(cs);
      closeConnection(conn);
    }
  }

  /**
   * Resolves the named database through the form engine's element factory and takes a connection
   * from the pool factory; performQuery closes it in its finally block.
   */
  private Connection getConnection(EbaseInternalResourceRequestInterface internalRequestInterface, String dbConnection) throws FormException
  {

    IUFSServletContextProxy proxy = internalRequestInterface.getFormEngine().getProxy();
    Database db = proxy.getElementFactory().getDatabase(dbConnection);

    return DatabaseConnectionPoolFactory.getConnection(proxy, db);
  }

  /**
   * Close the statement - No exception on failure.
   * @param cs The statement to close.
   */
  private void closeStatement(CallableStatement cs)
  {
    if (cs != null)
    {
      try
      {
        cs.close();
      }
      catch (SQLException sqle)
      {
        // Close Statement Failure - no need to panic, just leave.
      }
    }
  }

  /**
   * Like closeStatement, this swallows SQLException so that a close failure cannot replace the
   * returned status or the exception already being thrown.
   */
  private void closeConnection(Connection conn)
  {
    if (conn != null)
    {
      try
      {
        conn.close();
      }
      catch (SQLException sqle)
      {
        // Close Connection Failure - no need to panic, just leave.
      }
    }

  }

  /**
   * JDBC escape syntax with three placeholders; for example "my_proc" becomes "{call
   * my_proc(?,?,?)}".
   */
  private String createCallableStatement(String storedProcedure)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("{call ");
    sb.append(storedProcedure);
    sb.append("(?,?,?)}");
    return sb.toString();
  }
}
