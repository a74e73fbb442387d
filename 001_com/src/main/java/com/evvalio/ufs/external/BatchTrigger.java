package com.evvalio.ufs.external;

import com.evvalio.ufs.batch.AbortProcessException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * BatchTrigger provides a means for external programs to initiate execution of Ebase services
 *  The BatchTrigger program can be invoked by a program (such as a scheduling program such as Cron).
 *
 *   The command line parameter is the Ebase Trigger Id which uniquely specifies the Ebase service to be run.
 *   Additional parameters may be specified as input parameters to the service to be run.
 *   All input parameters must be specified in value pairs specified on the command line as follows:
 *
 *    <Parameter Name><space><Parameter Value><space><Parameter Name><space><Parameter Value> ....
 *
 *   Note that system parameters are case insensitive, but values are case sensitive
 *
 *   BatchTrigger requires a properties file called ebasetrigger.properties.
 *   The keywords are:
 *
 *   user=<User Id to use for logging on to Ebase to execute the requested service>
 *   password=<Password required to lof on to Ebase>
 *   serverURL=<The URL indicating the server and port (if the server is not on the default port 80) >
 *   executionMode=<sync or async>
 *   verbose=<true or false>
 *
 *  The server URL specified as "serverURL" should be specified by the following rules:
 *
 *   If the server is on the same machine:
 *
 *    http://localhost/Ebase/servlet/EbaseTriggerServer
 *
 *   If the server is on another machine and the server and port are the same as the default port 80:
 *
 *    http://SYSTEM/Ebase/servlet/EbaseTriggerServer
 *
 *   If the server is on another machine and the server is NOT the same as the default port 80:
 *
 *    http://SYSTEM:PORT/Ebase/servlet/EbaseTriggerServer
 *
 */

public class BatchTrigger {

  private String _triggerId;
  private String _user;
  private String _password;
  private String _serverURL;
  private boolean _synchronous;
  private boolean _verbose;
  private boolean _executionModeSpecified;
  private Hashtable _parameters;
  private static final String DEFAULT_SAX_DRIVER_CLASS =
      "org.apache.xerces.parsers.SAXParser";

  private static final String PROPERTIES_FILE = "ebasetrigger";

  private static final String PROPERTY_SERVER_URL = "serverURL";
  private static final String PROPERTY_EXECUTION_MODE = "executionMode";
  private static final String PROPERTY_VERBOSE = "verbose";
  private static final String PROPERTY_USER = "user";
  private static final String PROPERTY_PASSWORD = "password";

  private static final String SYNC = "sync";
  private static final String ASYNC = "async";
  private static final String TRUE = "true";
  private static final String FALSE = "false";
  public static boolean standalone = false;


  public BatchTrigger(String triggerId) {
    _triggerId = triggerId;
  }

  public static void main(String[] args) {

    String triggerId = null;
    String parms = "";

    if (args.length < 1) {
      System.out.println("Program error: trigger id parameter is required");
      return;
    } else {
      triggerId = args[0].toUpperCase();
    }

    if (args.length > 1) {
      //  Rebuild args into a single string.
      for (int ii = 1; ii < args.length; ii++) {
        // Each argument gets a leading space, so args "T1 a 1 b 2" give " a 1 b 2"; runTask trims
        // this.
        parms += (' ' + args[ii]);
      }
    }
    // Makes logOutput print the return code even when it is zero.
    standalone = true;
    new BatchTrigger(triggerId).runTask(parms);
  }

  /**
   * Executes the command line parms and ebasetrigger.properties file
   * to construct a request to the Ebase server.  Any output is written
   * to stdout.
   */
  public void runTask(String parms) {
    // The order matters: parameters, then properties, then the request, then the send. logOutput
    // always ends the JVM. An AbortProcessException only prints a message and returns without
    // calling System.exit.
    try {
      interpretParms(parms.trim());
      loadProperties();
      org.jdom.Document requestDoc = buildRequestDocument();
      org.jdom.Document responseDoc = sendToServer(requestDoc);
      logOutput(responseDoc);
    } catch (AbortProcessException e) {
      System.out.println("Execution failed: " + e.getMessage());
    }
  }

  /**
   * Parses the return doc to log any error messages and returned
   * text strings.
   */
  private void logOutput(org.jdom.Document responseDoc) {
    Element root = responseDoc.getRootElement();
    Element rc = root.getChild("ReturnCode");
    // In verbose mode only the execution log is printed, not the return code.
    if (_verbose == true) {
      //  Logging true log file directly to output if requested.
      Element log = root.getChild("ExecutionLog");
      if (log != null) {
        System.out.println(log.getText());
      }
    } else if (rc != null) {
      if (standalone) { //If running from command line with/without debug
        System.out.println("Return code " + rc.getText() +
                           " received from Ebase Server");
      } else if (rc.getText() != null) { //If running from the designer
        //Display non-Zero returnCodes only
        int returnCode = Integer.parseInt(rc.getText());
        if (returnCode != 0) {
          System.out.println("Return code " + rc.getText() +
                             " received from Ebase Server for Trigger -" +
                             _triggerId);
        }
      }

    }
    // The ReturnCode value becomes the process exit status.
    exit(rc);
  }


  /**
   * Exits with the returned return code, or 16 if no return code
   * was received.
   */
  protected void exit(Element rc) {
    // For example, a ReturnCode of "4" exits with 4, and a missing ReturnCode element exits with
    // 16.
    if (rc != null)
      System.exit(new Integer(rc.getText()).intValue());
    else System.exit(16);
  }

  /**
   * Builds an XML document from the instance variables to use as input to the Ebase server.
   */
  private org.jdom.Document buildRequestDocument() {

    //  Construct XML representing the trigger request.
    Element root = new Element("EbaseTriggerRequest");
    org.jdom.Document requestDoc = new org.jdom.Document(root);

    Element trigger = new Element("TriggerId");
    trigger.setText(_triggerId);
    root.addContent(trigger);

    Attribute user = new Attribute("user", _user);
    root.setAttribute(user);

    Attribute password = new Attribute("password", _password);
    root.setAttribute(password);

    if (_executionModeSpecified == true) {
      //  Don't specify an execution mode if none was found in the properties file.
      Element mode = new Element("Synchronous");
      if (_synchronous == true)
        mode.setText(TRUE);
      else
        mode.setText(FALSE);
      root.addContent(mode);
    }

    if (_parameters != null && _parameters.size() > 0) {
      Element parms = new Element("Parameters");
      // Hashtable order is unspecified, so parameters may be sent in a different order from the
      // command line.
      Enumeration e = _parameters.keys();
      while (e.hasMoreElements()) {
        String key = (String)e.nextElement();
        String value = (String)_parameters.get(key);

        Element parm = new Element("Parameter");
        Element pName = new Element("ParameterName");
        Element pValue = new Element("ParameterValue");
        pName.setText(key);
        pValue.setText(value);
        parm.addContent(pName);
        parm.addContent(pValue);
        parms.addContent(parm);
      }
      root.addContent(parms);
    }

    return requestDoc;
  }

  /**
   * Sends a trigger request document to the EBase server as specified by the server
   * URL from the properties file.
   */
  private org.jdom.Document sendToServer(org.jdom.Document requestDoc) throws AbortProcessException {

    try {
      //  Set up connection to Ebase server.
      URL url = new URL(_serverURL);
      URLConnection uc = url.openConnection();
      uc.setDoOutput(true);
      uc.setDoInput(true);
      uc.setUseCaches(false);
      uc.setRequestProperty("Content-type", "text/xml");

      //  Set up stream for outputting the request.
      DataOutputStream dos = new DataOutputStream(uc.getOutputStream());

      //  Write the request xml document to the request stream.
      Format format = Format.getPrettyFormat();
      // The declared encoding is also the one the outputter uses for the bytes it writes, so the
      // two stay in agreement.
      format.setEncoding("ISO-8859-1");
      XMLOutputter outputter = new XMLOutputter(format);
      outputter.output(requestDoc, dos);
      dos.close();

      //  Set up stream to read the response from Ebase server.
      InputStreamReader in = new InputStreamReader(uc.getInputStream());

      try {
        //  Turn response into JDOM.
        SAXBuilder builder = new SAXBuilder(DEFAULT_SAX_DRIVER_CLASS);
        //  Do not resolve external entities or DTDs in the response.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder.build(in);
      } catch (JDOMException jde) {
        jde.printStackTrace();
        String message = "unable to read response from Ebase Server";
        throw new AbortProcessException(message);
      } finally {
        in.close();
      }

    }  //  end try
    catch (MalformedURLException me) {

      String message = "MalformedURLException communicating with Ebase";
      throw new AbortProcessException(message);
    } catch (IOException ioe) {
      String message = "cannot communicate with Ebase Server - " +
          "either Ebase Server is not running or incorrect server URL specified";
      throw new AbortProcessException(message);
    }
  }

  /**
   * For each setting, a system property such as -Duser=x wins over the bundle. Only bundle values
   * are trimmed. getBundle throws MissingResourceException when no ebasetrigger bundle is found,
   * and runTask does not catch it.
   */
  private void loadProperties() throws AbortProcessException {

    PropertyResourceBundle bundle =
        (PropertyResourceBundle)PropertyResourceBundle.getBundle(PROPERTIES_FILE);

    String tmpStr = System.getProperty(PROPERTY_USER);
    if (tmpStr == null) {
      tmpStr = getPropertyStringValue(bundle, PROPERTY_USER, null);
    }

    _user = tmpStr;
    if (_user == null) {
      String message = "required property user not specified";
      throw new AbortProcessException(message);
    }

    tmpStr = System.getProperty(PROPERTY_PASSWORD);
    if (tmpStr == null) {
      tmpStr = getPropertyStringValue(bundle, PROPERTY_PASSWORD, null);
    }

    _password = tmpStr;
    if (_password == null) {
      String message = "required property password not specified";
      throw new AbortProcessException(message);
    }

    tmpStr = System.getProperty(PROPERTY_SERVER_URL);
    if (tmpStr == null) {
      tmpStr = getPropertyStringValue(bundle, PROPERTY_SERVER_URL, null);
    }

    _serverURL = tmpStr;
    if (_serverURL == null) {
      String message = "required property " + PROPERTY_SERVER_URL +
          " not specified in properties file " + PROPERTIES_FILE;
      throw new AbortProcessException(message);
    }

    tmpStr = System.getProperty(PROPERTY_EXECUTION_MODE);
    if (tmpStr == null) {
      tmpStr = getPropertyStringValue(bundle, PROPERTY_EXECUTION_MODE, null);
    }
    // Values other than sync or async (in any case) are ignored, and the request then carries no
    // Synchronous element.
    if (tmpStr != null) {
      if (tmpStr.equalsIgnoreCase(SYNC)) {
        _executionModeSpecified = true;
        _synchronous = true;
      } else {
        if (tmpStr.equalsIgnoreCase(ASYNC)) {
          _executionModeSpecified = true;
          _synchronous = false;
        }
      }
    }

    tmpStr = System.getProperty(PROPERTY_VERBOSE);
    if (tmpStr == null) {
      tmpStr = getPropertyStringValue(bundle, PROPERTY_VERBOSE, null);
    }
    if (tmpStr != null) {
      // Any other value leaves _verbose at false.
      if (tmpStr.equalsIgnoreCase(TRUE))
        _verbose = true;
      else
      if (tmpStr.equalsIgnoreCase(FALSE))
        _verbose = false;
    }
  }


  /**
   * Returns defaultValue when the key is absent, otherwise the trimmed value.
   */
  private String getPropertyStringValue(PropertyResourceBundle setup,
                                        String propertyName,
                                        String defaultValue) {
    String val = defaultValue;
    try {
      String tmpStr = setup.getString(propertyName);
      if (tmpStr != null) {
        val = tmpStr.trim();
      }
    } catch (MissingResourceException mre) {

    }
    return val;
  }

  /**
   * Analyzes command line parameters and scans rest of parms
   * using string tokenizer and writes into _parameters hashtable
   * for later use when building the request document
   */
  private void interpretParms(String parms) {
    if (parms == null || parms.length() == 0)
      return;
    // With empty parms, _parameters stays null; buildRequestDocument allows for that.
    _parameters = new Hashtable();
    StringTokenizer st = new StringTokenizer(parms);
    String key = null;
    String value = null;

    while (st.hasMoreTokens()) {
      if (key == null) {
        key = st.nextToken().toUpperCase();
      } else {
        value = st.nextToken();
        _parameters.put(key, value);
        key = null;
        continue;
      }
    }
  }

}
