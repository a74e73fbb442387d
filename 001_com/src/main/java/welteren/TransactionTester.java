package welteren;

import com.evvalio.ufs.kernel.FormException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * This servlet will test the transactional capabilities of the appserver<br>
 * The 1st call will produce an input form prompting the user to enter one or
 * more DataSource JNDI names<br>All datasource names entered will be<br>
 * 1. Looked up in JNDI<br>
 * 2. Used to obtain a new Connection<br>
 * 3. Database metadata for the connection will be read<br>
 * 4. The connection will be closed<br>
 * This will be performed in a single transaction. Any transaction errors
 * will be reported to the user. 
 * 
 */
public class TransactionTester extends HttpServlet {

  // Transaction JNDI name
  private static final String DEFAULT_TRAN = "java:comp/UserTransaction";

  private InitialContext context;
  
  private static final String INFO_TEXT =  "This servlet will test the "
    + "transactional capabilities of the application server "
    + "Enter one or more datasource names below and click <b>Doit</b>. "
    + "Jdbc metadata is then read from each datasource within a single "
    + "transaction, and any failures are reported. "
    + "If more than one datasource is entered, then all datasources must "
    + "be configured as XA DataSources to the application server"; 
    
  /** Processes incoming HTTP GET requests */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    process(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    process(request, response);
  }

  /**
   * Servlet main entry point.
   */
  public void process(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

	// First time in?  
    Vector dataSources = getDataSourcesFromRequest(request);
    if (dataSources.isEmpty()) {
      // Decided per request: a request with no datasource names entered gets the form, and only
      // requests that carry at least one name run the test.
      displayPage(request, response);
      return;
    }
    
    try {
      doit(dataSources);
      displayPage(request, response, "All OK");
    }	      
    catch (FormException fe) {
      displayPage(request, response, fe.getMessage());
    }	      
  }

  // read dataSources within a transation
  public void doit(Vector dataSources) throws FormException {

	// At entry, I will have 1 or more data source names as strings  
	UserTransaction tran = null;
	// Only FormException is caught here, so only those failures trigger a rollback. If
	// getTransaction fails, tran is still null, and rollback returns at once.
	try {
		
  	  // Get transaction from JNDI
      tran = getTransaction(DEFAULT_TRAN);

	  // Start transaction
	  startTransaction(tran);
		
	  // Process each data source name
      Enumeration e = dataSources.elements();
      // Names are accessed in DATASOURCE1..3 order. The first failing datasource ends the loop, so
      // later names are never accessed in that run.
      while (e.hasMoreElements()) {
        String dataSource = (String) e.nextElement();	
  	    accessDatabase(dataSource);
      }
      
      // No errors, commit transction
	  commitTransaction(tran);
	}
	catch (FormException fe) {
      // Rolling back before rethrowing ends the transaction the connections were enlisted in, so
      // the thread is not left inside an open transaction. If rollback throws its own
      // FormException, that one propagates instead of fe.
      rollback(tran);
      throw fe;
	}
  }	  
  	    
  // access dataSource and read jdbc metadata
  private void accessDatabase(String dsName)
    throws FormException {
  
    javax.sql.DataSource ds = getDataSource(dsName);
    java.sql.Connection con = null;
    try {
      // The connection is obtained while the transaction is active, so the container enlists it.
      // With two or more datasources, this only succeeds when each one is XA-capable.
      con = ds.getConnection();
      java.sql.DatabaseMetaData dbmd = con.getMetaData();
      // Throw away - simulate data read
      dbmd.getDatabaseProductName();
      dbmd.getDatabaseProductVersion();
    }
    catch (java.sql.SQLException se) { 
      String message = "DS: " + dsName 
        + " SQL error reading metadata. ";
      throw new FormException (message + " " + se.getMessage());
    }
    finally {  
      // Closing in finally returns the connection even when reading metadata fails. Close errors
      // are ignored so they cannot replace the SQL error being thrown.
      try {
        if (con != null) con.close();
      }
      catch (Exception e) {
        // ignore
      }  
    }  
  }

   /**
    * @return the InitialContext to use.
    */
   public InitialContext getInitialContext() 
     throws FormException {
     
     // The context is created once and reused. A failed creation leaves the field null, so the
     // next call tries again.
     if (context != null) {
       return context;
     }  
     try {
       context = new InitialContext();
     }
     catch (NamingException exc) {
       throw new FormException("Naming exception error "
         + "addressing the JNDI naming service");
     }
     return context;
   }

   /**
    * Return the datasource associated with the name (logical name).
    * Tries the java:comp/env/jdbc context first, then the jdbc context.
    * Throws a FormException if the name cannot be found in JNDI.
    */
   public DataSource getDataSource(String name) 
     throws FormException {
     
     DataSource dataSource = null;
     InitialContext context = getInitialContext();
     // Try java:comp/env context
     try {
       // java:comp/env/jdbc/ is tried first and any NamingException is swallowed. Only a failure
       // of the plain jdbc/ lookup is reported to the user.
       dataSource = (DataSource) context.lookup("java:comp/env/jdbc/" + name);
     }
     catch (NamingException exc) {
       // do nothing, we can try the jdbc context
     }
     if (dataSource != null)  {
       System.out.println("java:comp/env/jdbc/" + name + " lookup successful");
       return dataSource;
     }  
     // Try jdbc context
     try {
       dataSource = (DataSource) context.lookup("jdbc/" + name);
     }
     catch (NamingException exc) {
       throw new FormException("Could not find datasource name "
         + name + " in jndi");
     }
     if (dataSource != null)  {
       System.out.println("jdbc/" + name + " lookup successful");
       return dataSource;
     }  
         // should not get here
     return null;
   }
     
   /**
    * Return the transaction defined by the logical name. Throws a
    * FormException if the name cannot be found in JNDI.
    */
   public UserTransaction getTransaction(String name) 
     throws FormException {
  
  
     InitialContext context = getInitialContext();
     try {
       return (UserTransaction)context.lookup(name);
     }
     catch (NamingException exc) {
       throw new FormException("Could not find transaction name "
         + name + " in jndi");
     }
   }

   /** Displays input panel. */
   public void displayPage(HttpServletRequest request, 
       HttpServletResponse response)
     throws ServletException, IOException {
     displayPage(request, response, "");
   } 
  
   /** Displays the page */
   public void displayPage(HttpServletRequest request, 
       HttpServletResponse response, String message)
   throws ServletException, IOException {

   // get current field values
   String ds1 = request.getParameter("DATASOURCE1");
   String ds2 = request.getParameter("DATASOURCE2");
   String ds3 = request.getParameter("DATASOURCE3");
   // Missing parameters become empty fields. Entered names are echoed back so the result can be
   // read next to what was tested.
   if (ds1 == null) ds1 = "";
   if (ds2 == null) ds2 = "";
   if (ds3 == null) ds3 = "";
  
   PrintWriter out = response.getWriter();
   out.println("<HTML>");
   out.println("<BODY>");
   out.println("<p>");
   out.println(INFO_TEXT);
   out.println("<TABLE>");
   out.println("<form method='POST' action='TransactionTester' name='ufstest'>");

   out.println("<TR>");
   out.println("<TD>");
   out.println("Data source 1:");
   out.println("</TD>");
   out.println("<TD>");
   // escapeHtml encodes both quote characters, so a value cannot end the single-quoted attribute
   // early.
   out.println("<input type=text name=DATASOURCE1 "
       + "value='" + escapeHtml(ds1) + "'>");
   out.println("</TD>");
   out.println("</TR>");
   out.println("<BR>");

   out.println("<TR>");
   out.println("<TD>");
   out.println("Data source 2:");
   out.println("</TD>");
   out.println("<TD>");
   out.println("<input type=text name=DATASOURCE2 "
       + "value='" + escapeHtml(ds2) + "'>");
   out.println("</TD>");
   out.println("</TR>");
   out.println("<BR>");

   out.println("<TR>");
   out.println("<TD>");
   out.println("Data source 3:");
   out.println("</TD>");
   out.println("<TD>");
   out.println("<input type=text name=DATASOURCE3 "
       + "value='" + escapeHtml(ds3) + "'>");
   out.println("</TD>");
   out.println("</TR>");
   out.println("<BR>");

   out.println("</TABLE>");

   // message text
   if (message != null && message.length() > 0) {
     out.println("<BR>");
     // The message can carry JNDI names and driver text from user input, so it is escaped like the
     // field values.
     out.println(escapeHtml(message));
   }

   // submit button
   out.println("<BR>");
   out.println("<input type='submit' value='Do it'>");
    
   out.println("</form>");
   out.println("</BODY>");
   out.println("</HTML>");
   // Closing the writer completes the response, so nothing can be written after this page.
   out.close();
   }

   /** 
    * Output an error
    */
   public void displayError(HttpServletRequest request, 
       HttpServletResponse response, FormException fe)
   throws ServletException, IOException {
     
   PrintWriter out = response.getWriter();
   out.println("<HTML>");
   out.println("<BODY>");
   out.println(fe.getMessage());
   out.println("</BODY>");
   out.println("</HTML>");
   out.close();
   }

  // escape text for safe output inside HTML content and attribute values
  private static String escapeHtml(String text) {
    // Null passes through unchanged. displayPage never passes null, because it defaults missing
    // parameters to "".
    if (text == null) return null;
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /*
   * Get entered datasources from request parameters. Return them
   * as a vector
   */
  public Vector getDataSourcesFromRequest(HttpServletRequest request) {
  	
    Vector v = new Vector();	  
    
    String ds1 = request.getParameter("DATASOURCE1");
    String ds2 = request.getParameter("DATASOURCE2");
    String ds3 = request.getParameter("DATASOURCE3");
    // Only empty or absent fields are skipped. A name entered twice is accessed twice within the
    // same transaction.
    if (ds1 != null && ds1.length() > 0) {
      v.add(ds1);	
    }
    if (ds2 != null && ds2.length() > 0) {
      v.add(ds2);	
    }
    if (ds3 != null && ds3.length() > 0) {
      v.add(ds3);	
    }
      
    // return filled vector
    return v;
  }	  
    
  // /////////////////////
  // Transaction methods
  // ///////////////////// 
    
	  
  // start transaction  
  public void startTransaction(UserTransaction userTransaction)      
    throws FormException {

	try {

      // begin throws NotSupportedException when this thread already has an active transaction,
      // because nesting is not supported.
      userTransaction.begin();
    }
    catch (NotSupportedException nse) {
      String message = "Transaction error - cannot establish "
        + "a new transaction as a transaction is already active";
      throw new FormException(message);
    }
    catch (SystemException se) {
      String message = "Transaction error - unexpected "
        + "error starting transaction ";
      // The provider message is appended only when present, so the text never ends in "null".
      if (se.getMessage() != null) message += se.getMessage();
      throw new FormException(message);
    }
  }      
  
  // commit transaction  
  public void commitTransaction(UserTransaction userTransaction)      
    throws FormException {

	try {

      userTransaction.commit();
    }
    catch (RollbackException re) {
      String message = "Transaction error - rollback occurred on commit ";    
      if (re.getMessage() != null) message += re.getMessage();
      throw new FormException(message);
    }
    catch (HeuristicMixedException hme) {
      String message = "Transaction error - heuristic "
        + "exception on commit ";    
      if (hme.getMessage() != null) message += hme.getMessage();
      throw new FormException(message);
    }
    catch (HeuristicRollbackException hre) {
      String message = "Transaction error - heuristic "
        + "exception on commit ";    
      if (hre.getMessage() != null) message += hre.getMessage();
      throw new FormException(message);
    }
    catch (IllegalStateException ise) {
      String message = "Transaction error - commit "
        + "issued nut no transaction was active";    
      throw new FormException(message);
    }
    catch (SecurityException sece) {
      String message = "Transaction error - not "
        + "authorised to issue commit ";    
      throw new FormException(message);
    }
    catch (SystemException se) {
      String message = "Transaction error - unexpected "
      + "error issuing commit ";
      if (se.getMessage() != null) message += se.getMessage();
      throw new FormException(message);
    }
  }  
  
  // rollback transaction
  public void rollback(UserTransaction userTransaction)
     throws FormException {     
  	  
  	if (userTransaction == null) return;  
        
    // Return if there is no current transaction
    try {
      // Skipping rollback when there is no transaction, for example after begin failed, avoids the
      // IllegalStateException rollback would throw.
      if (userTransaction.getStatus() ==
      	javax.transaction.Status.STATUS_NO_TRANSACTION) return;
    }
    catch (SystemException se) {
      String message = "Transaction error - unexpected "
        + "error checking transaction status ";
      if (se.getMessage() != null) message += se.getMessage();
      throw new FormException(message);
    }

    // Issue rollback
    try {
      userTransaction.rollback();
    }
    catch (IllegalStateException ise) {
      String message = "Transaction error - rollback "
        + "issued nut no transaction was active";    
      throw new FormException(message);
    }
    catch (SecurityException sece) {
      String message = "Transaction error - not "
      + "authorised to issue rollback ";    
        throw new FormException(message);
    }
    catch (SystemException se) {
      String message = "Transaction error - unexpected "
        + "error issuing rollback ";
      if (se.getMessage() != null) message += se.getMessage();
      throw new FormException(message);
    }
  }
}
