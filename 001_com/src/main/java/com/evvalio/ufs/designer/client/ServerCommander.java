/*
 * Sends designer commands to the server as serialized Java objects over HTTP and turns failures
 * into ServerRequestException. One lazily created shared instance holds the server URL and the
 * client that supplies session and user ids. The first successful init sets the URL before any
 * call can work, and later init calls change nothing. Each call posts the command, reads one
 * object back and inspects it: a returned exception object is converted into a thrown one, and a
 * reconnection request makes the applet sign on again and resend the command.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.designer.server.DesignerLockException;
import com.evvalio.ufs.designer.server.ReconnectionRequiredException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.licence.LicenceException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.utility.HttpUtil;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.log4j.Level;

public class ServerCommander {

    /**
     * Created on the first Instance() call and shared by every caller, including the static
     * ServerCall methods.
     */
    private static ServerCommander _instance = null;
    private String _serverURL;
    private IServerCommanderClient _client;


    public static ServerCommander Instance() {
        if (_instance == null) {
            _instance = new ServerCommander();
        }
        return _instance;
    }


    /**
     * Init. with host, port and web application; does nothing if already initialised.
     *
     * @param serverHost
     * @param serverPort
     * @param serverWebapp
     * @param client
     */
    public void init(String serverHost, int serverPort, String serverWebapp, IServerCommanderClient client)
            throws ServerRequestException {
        // Returns before touching the client, so a second init keeps the first client and URL.
        if (_serverURL != null) return;
        // The client is stored before the host check, so it is kept even when init throws; the URL
        // stays null and a later init can try again.
        _client = client;
        if (serverHost == null) {
            throw new ServerRequestException("Unable to contact server - designer parameter SERVER_HOST has not been set");
        }
        try {
            // The path handed to the helper is the webapp name followed by /designer; for example,
            // webapp ufs gives /ufs/designer.
            _serverURL = HttpUtil.makeURLString(serverHost, serverPort,
                    "/" + serverWebapp + "/" + "designer", null, null);
        } catch (MalformedURLException e) {
            throw new ServerRequestException(e);
        }
    }

    public boolean isInit() {
        return _serverURL != null;
    }

    public String getSessionId() {
        // Returns null until init has supplied a client.
        if (_client != null) return _client.getSessionId();
        return null;
    }

    public String getUserId() {
        if (_client != null) return _client.getUserId();
        return null;
    }

    public Object callServer(ClientCommand clientCommand) {
        try {
            return _callServer(clientCommand);
        } catch (ServerRequestException e) {
            // With the applet running, the error is logged and shown in a dialog; without it, the
            // stack trace is printed.
            if (DesignerApplet.APPLET != null) {
                ELogger.log(Level.ERROR, e.getMessage(), false);
                DesignerHelper.displayErrorMessage(null, e.getMessage());
            }
            else
                e.printStackTrace();

            // A licence reply is wrapped by _callServer as the cause, so a licence failure ends
            // the whole process after the message.
            if (e.getCause() instanceof LicenceException)
                System.exit(0);
            // Callers of this method see only null and must treat it as failure.
            return null;
        }

    }


    public Object callServer2(ClientCommand clientCommand) throws ServerRequestException {
        // Sends the same request without the error handling, so the caller receives the
        // ServerRequestException.
        return _callServer(clientCommand);

    }

    private Object _callServer(ClientCommand clientCommand) throws ServerRequestException {
        Object result = null;
        HttpURLConnection connection = null;
        ObjectOutput objectStream = null;
        ObjectInputStream inputObjects = null;
        // Set only after both streams close normally, and the finally block cleans up only while
        // it is still false.
        boolean done = false;
        try {
            // Get a connection to the servlet
            if (_serverURL == null) {
                throw new ServerRequestException("Unable to contact server - Server URL has not been initialised.");
            }

            URL url = new URL(_serverURL);
            connection =
                    (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Output must be enabled before getOutputStream is called, so the command can be
            // written as the request body.
            connection.setDoOutput(true);

            // Get an output stream to write the message into
            objectStream =
                    new ObjectOutputStream(connection.getOutputStream());

            // Write the object to the server servlet
            objectStream.writeObject(clientCommand);
            // Flushing ensures the whole serialized command is sent before the response is
            // requested through getInputStream.
            objectStream.flush();

            // Make a stream from which to read an object
            inputObjects = new ObjectInputStream(connection.getInputStream());

            result = inputObjects.readObject();
            // On success the streams are closed but disconnect is not called, which leaves the
            // connection available for keep-alive reuse.
            objectStream.close();
            inputObjects.close();
            done = true;
        } catch (ConnectException ce) {
            // ConnectException and InvalidClassException are subclasses of IOException, so they
            // must be caught before the general IOException clause.
            throw new ServerRequestException("Error contacting server on " + _serverURL + " - Check that the server application is running and the start designer parameters are set correctly.", ce);
        } catch (InvalidClassException ice) {
            throw new ServerRequestException("Error contacting server - Designer and server have different software levels - " + ice.getMessage(), ice);
        } catch (IOException ioe) {
            String message = MessageFormat.format("I/O error contacting server on {0} - check that the start designer parameters are set correctly", _serverURL);
            throw new ServerRequestException(message, ioe);
        } catch (ClassNotFoundException cnfe) {
            throw new ServerRequestException("Error contacting server -Designer and server may have different software levels", cnfe);
        } finally {
            if (!done) {
                if (objectStream != null) {
                    try { objectStream.close(); } catch (IOException ignored) { }
                }
                if (inputObjects != null) {
                    try { inputObjects.close(); } catch (IOException ignored) { }
                }
                if (connection != null) connection.disconnect();
            }
        }

        // Check for licence exception
        if (result instanceof LicenceException) {
            // The server sends the licence exception back as its reply instead of failing the
            // request. Its reason code picks the message: reason 3 gives the expired-licence text,
            // and any code outside 1 to 4 gives the generic one.
            LicenceException ex = (LicenceException) result;
            String message = null;
            switch (ex.getErrorReason()) {
                case 1:
                    message = "Unable to connect - maximum number of designer users connected";
                    break;
                case 2:
                    message = "Unable to connect - server system is running on unauthorised host or licence has been altered";
                    break;
                case 3:
                    message = "Unable to connect - server licence has expired";
                    break;
                case 4:
                    message = "Unable to connect - internal error processing server licence";
                    break;
                default:
                    message = "Unable to connect - server licence error";
            }
            throw new ServerRequestException(message, ex);
        } else if (result instanceof DesignerLockException) {
            // The helper builds a readable message from the lock exception, with its three extra
            // arguments left null.
            String msg = DesignerLockExceptionHelper.makeExceptionMessage((DesignerLockException) result, null, null, null);
            throw new ServerRequestException(msg, (DesignerLockException) result);
        } else if (result instanceof ReconnectionRequiredException && DesignerApplet.APPLET != null) {
            // Only the applet can sign on again; without it the FormException branch below reports it.
            if (reconnectToserver()) {
                // Re-call the server call on successful re-signon.
                clientCommand.setSessionId(DesignerState.inst().getSessionId());
                return _callServer(clientCommand);
            }
        } else if (result instanceof FormSecurityException) {
            // A security exception keeps its own message, without the generic server-error prefix
            // used for other FormException replies.
            FormSecurityException ex = (FormSecurityException) result;
            throw new ServerRequestException(ex.getMessage(), ex);
        } else if (result instanceof FormException) {
            FormException ex = (FormException) result;
            throw new ServerRequestException("Error on server, see log for details. - " + ex.getMessage(), ex);
        }
        // Any other reply, including null, is returned as the result.
        return result;
    }

    /**
     * Called when a client command fails because the designer locks have been released. Asks the
     * applet to sign on again.
     *
     * @return always true
     */
    private boolean reconnectToserver() {
        // Calls resignOn on the applet, so DesignerApplet.APPLET must be set, which _callServer
        // checks before calling this method.
        DesignerApplet.APPLET.resignOn();
        return true;
    }

    public String getServerURL() {
        return _serverURL;
    }
}
