/*
 * Supplies HTTP authentication credentials built from one configured user name and password. The
 * client library calls getCredentials when a server asks for authentication. A one-shot flag means
 * each instance answers at most one such prompt. The user name decides whether NTLM credentials,
 * with a domain and the local host name, or plain user name and password credentials are returned.
 */
package com.evvalio.ws.core;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;

public class WSCredentialsProvider implements CredentialsProvider {

    private String username, password;
    /**
     * Once set, this stays true for the life of the instance, so a new provider is needed for
     * another round of authentication.
     */
    private boolean done = false;

    public WSCredentialsProvider(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public Credentials getCredentials(AuthScheme scheme, String host, int port, boolean proxy)
            throws CredentialsNotAvailableException {
        // Credentials are supplied only for the first prompt; later prompts get null.
        if (done) {
            return null;
        } else {
            done = true;
        }
        Credentials creds;
        // A "DOMAIN\\user" name selects NTLM credentials.
        int domainIndex = username.indexOf('\\');
        if (domainIndex > 0 && username.length() > domainIndex + 1) {
            String hostName = "localhost";
            // The local host name is the workstation sent with NTLM credentials; if it cannot be
            // resolved the literal "localhost" is kept.
            try {
                InetAddress addr = InetAddress.getLocalHost();
                hostName = addr.getHostName();
            } catch (UnknownHostException uhe) {
            }
            creds = new NTCredentials(username.substring(domainIndex + 1), password, hostName,
                    username.substring(0, domainIndex));
        } else {
            creds = new UsernamePasswordCredentials(username, password);
        }
        return creds;
    }

}
