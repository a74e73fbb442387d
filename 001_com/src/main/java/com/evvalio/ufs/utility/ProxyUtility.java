package com.evvalio.ufs.utility;

import com.evvalio.common.StringUtil;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Sets the proxy server that this JVM's HTTP and HTTPS connections use.
 */
public class ProxyUtility {

    /**
     * Nothing is set when no host is given. With authentication, the user name and password
     * answer the proxy's requests for credentials.
     */
    public static void setProxy(String host, String port, boolean useAuthentication, final String username, final String password) {
        if (StringUtil.isStringNullOrEmpty(host)) {
            return;
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("https.proxyHost", host);
        if (!StringUtil.isStringNullOrEmpty(port)) {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
        }
        if (useAuthentication) {
            Authenticator.setDefault(new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    if (getRequestorType() != RequestorType.PROXY) {
                        return null;
                    }
                    return new PasswordAuthentication(username, password == null ? new char[0] : password.toCharArray());
                }
            });
        }
    }
}
