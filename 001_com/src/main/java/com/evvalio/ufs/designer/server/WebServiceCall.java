package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.xmlresource.adapters.HttpClientProxyHelper;
import com.evvalio.wss.WSSecurity;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Level;

/**
 * Responsible for executing a WebService call for activities in the process.
 */
public class WebServiceCall
{
    /**
     * Returns the response body, or "Http Return Status: <code>" when the body is empty. HTTP
     * error statuses are not thrown, so a fault response comes back as ordinary text.
     */
    public static String callWebService(String url,
                                        String soapAction,
                                        String soapDocument,
                                        WSSecurity wss,
                                        String user,
                                        String contentType)
            throws Exception
    {
        // Initialize the return value.
        String retval = null;

        // Prepare HTTP post
        PostMethod post = null;

        try
        {
            HttpClient httpClient = new HttpClient();
            // Proxy settings are chosen per target URL before the post is built.
            HttpClientProxyHelper.setProxyConfiguration(httpClient, url);

            post = new PostMethod(url);
            post.setRequestHeader("Content-type", contentType);
            post.setRequestHeader("SOAPAction", soapAction);

            if (!StringUtil.isStringNullOrEmpty(user))
            {
                // So the third party recipient can be aware of the authenticated
                //user that initiated the call.
                //This is not meant to be a secure channel for transmitting credentials.
                //This simple identifier header is added to the existing authentication headers
                //of the raw request.
                post.setRequestHeader("ebase_designer_user", user);
            }

            // Retry the request up to three times
            post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));

            //Authenticate to HTTP if set
            setHttpAuthentication(httpClient, wss);

            // send the data via post:
            post.setRequestEntity(new StringRequestEntity(soapDocument));
            // executeMethod returns error statuses without throwing. I/O failures left after the
            // retries propagate to the caller.
            int status = httpClient.executeMethod(post);
            ELogger.log(Level.INFO, "Response status: \n" + status, false);

            // read the response - content
            retval = post.getResponseBodyAsString();
            if (StringUtil.isStringNullOrEmpty(retval))
            {
                retval = "Http Return Status: " + status;
            }
        }
        finally
        {
            if (post != null)
            {
                // Runs on every path, so the connection is released even when the call throws.
                post.releaseConnection();
            }
        }

        return retval;
    }


    private static Credentials getCredentials(HttpClient client,String username,String password) {
        client.getParams().setAuthenticationPreemptive(true); //use basic authentication first.
        int domainIndex = username.indexOf('\\');

        // The domain index must be greater than zero, and the username must be at least one character
        // longer than the index of the domain.
        if (domainIndex > 0 && username.length() > domainIndex + 1) {
            return new NTCredentials(username.substring(domainIndex + 1), password, "localhost", username.substring(0, domainIndex));
        } else {
            return new UsernamePasswordCredentials(username, password);
        }
    }

    private static void setHttpAuthentication(HttpClient client, WSSecurity wss) {

        // A null WSSecurity means no HTTP authentication is set.
        if (wss == null) return;

        if (wss.isHttpSecurityEnabled()) {
            //use basic authentication first with full domain and user name
            client.getParams().setAuthenticationPreemptive(true);
            String username = wss.getHttpUsername();
            String password = wss.getHttpPassword();
            // AuthScope.ANY offers these credentials to any host, port and realm that challenges.
            client.getState().setCredentials(AuthScope.ANY, getCredentials(client,username,password));
        }
    }
}
