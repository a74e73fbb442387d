/*
 * Imports a designer XML export file into a server over RMI, run from the command line. The main
 * method builds an instance from the file path, user id and optional host, then importFile makes
 * two calls in order through callServer. An OPEN_FILE call lists the file's elements, and an
 * IMPORT call sends that list back with the file path. callServer looks up the remote server once,
 * keeps it in _server for later calls, and ends the process on any communication failure.
 */
package com.evvalio.ufs.external;

import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.designer.server.DesignerServletRemoteInterface;
import com.evvalio.ufs.designer.server.ImportCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Vector;

/**
 * BatchImport provides a programmatic equivalent of the import functionality of the Ebase Administration Console.
 */
public class BatchImport {
  //  Some default values.
  private String _hostName = "127.0.0.1"; //  Localhost by default.
  private String _userId; //  User executing request.
  private String _XMLfile; //  Full pathname of XML file to import.
  /**
   * Stays null until the first callServer, which looks it up in the registry; the IMPORT call then
   * reuses it without a second lookup.
   */
  private DesignerServletRemoteInterface _server = null; //  Server we'll talk to.
  private static final String SERVLETNAME = "com.evvalio.ufs.designer.server.DesignerServlet";

  public BatchImport(String XMLfile, String userId) {
    _userId = userId;
    _XMLfile = XMLfile;
  }

  public BatchImport(String XMLfile, String userId, String hostname) {
    _XMLfile = XMLfile;
    _userId = userId;
    _hostName = hostname;
  }

  /**
   * Returns whatever the server sends back. A FormException reply, or any error while contacting
   * the server, prints a message and calls System.exit(0), so callers can get an ExceptionWrapper
   * back but never a FormException.
   */
  private Object callServer(ClientCommand clientCommand) {
    Object obj = null;
    try {
      if (_server == null) {
        //  instantiate a reference to the EBASE server
        Registry registry =
            LocateRegistry.getRegistry(getRegistryHost(), getRegistryPort());
        // A registry entry of another type fails this cast and is handled by the
        // ClassCastException catch below.
        _server =
            (DesignerServletRemoteInterface)registry.lookup(BatchImport.SERVLETNAME);
      }
      try {
        // Every exception from the request itself, RemoteException included, is caught here, so
        // the outer RemoteException catch only sees failures from getRegistry or lookup.
        obj = _server.handleClientRequest(clientCommand);
      } catch (Exception e) {
        e.printStackTrace();
        System.out.println("Error contacting server ");
        System.exit(0);
      }
      if (obj instanceof FormException) {
        FormException ex = (FormException)obj;
        System.out.println(ex.getMessage());
        System.out.println("Error on server, see log for details. - " +
                           ex.getMessage());
        System.exit(0);
      }
      return obj;
    } catch (RemoteException re) {
      re.printStackTrace();
      System.out.println("Error contacting server -Check that the server application is running and the start designer parameters are set correctly.");
      System.exit(0);
    } catch (ClassCastException cce) {
      System.out.println("Class cast exception");
      cce.printStackTrace();
      System.exit(0);
    } catch (NotBoundException nbe) {
      System.out.println("Servlet not bound to RMI");
      nbe.printStackTrace();
      System.exit(0);
    }
    return null;
  }

  private String getRegistryHost() {
    System.out.println("Using RMI to connect to server " + _hostName);
    return _hostName;
  }

  /**
   * Defaults to 1099 unless a registryPort system property is set: -DregistryPort=2099 gives 2099,
   * while an empty or non-numeric value such as "abc" keeps 1099.
   */
  private int getRegistryPort() {
    int registryPort = 1099;
    String parmPort = System.getProperty("registryPort");
    if (parmPort != null && parmPort.length() > 0) {
      try {
        registryPort = Integer.parseInt(parmPort);
      } catch (NumberFormatException e) {
        //  Do nothing.  Let us revert to the default registry port.
      }
    }
    return registryPort;
  }

  private void importFile() {
    //  Send OPEN_FILE requst to pick up the elements in the XML file.
    ImportCommand openCommand = new ImportCommand(_userId);
    openCommand.addParameter("OPEN_FILE", _XMLfile);

    Object openResponse = callServer(openCommand);
    // A wrapped exception ends the import here, so no IMPORT request is sent.
    if (openResponse instanceof ExceptionWrapper) {
      ExceptionWrapper wrapper = (ExceptionWrapper)openResponse;
      System.out.println(wrapper.exception.getMessage());
      return;
    }
    Vector selections = (Vector)openResponse;

    //  Send IMPORT requst to import the file elements.
    ImportCommand importCommand = new ImportCommand(_userId);
    // The whole list from OPEN_FILE is sent unchanged, so every element the server found in the
    // file is selected for import.
    importCommand.addParameter("IMPORT", selections);
    importCommand.addParameter("FILE", _XMLfile);
    importCommand.addBooleanParameter("IGNORE_ALL", false); //  as the designer's import panel sends them
    importCommand.addBooleanParameter("DEPLOY_COMPONENTS", false);

    Object importResponse = callServer(importCommand);
    if (importResponse instanceof ExceptionWrapper) {
      ExceptionWrapper wrapper = (ExceptionWrapper)importResponse;
      System.out.println(wrapper.exception.getMessage());
    } else if (importResponse != null) {
      System.out.println("Import completed successfully");
    }
  }

  public static void main(String[] args) {
    String file = null;
    String host = null;
    String user = null;
    if (args.length < 2) { //  Check for required paramerters.
      System.out.println("Full path of XML file to import and UFS user id must be specified");
      return;
    }
    file = args[0];
    user = args[1];
    if (args.length == 3) { //  Look for optional host parameter.
      host = args[2];
    }
    if (host == null) {
      file = args[0];
      new BatchImport(file, user).importFile();
    } else {
      new BatchImport(file, user, host).importFile();
    }
  }
}
