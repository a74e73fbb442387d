package com.evvalio.ufs.integration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.SystemServiceCommand;
import com.evvalio.wss.WSSecurity;

import java.util.HashMap;
import java.util.Properties;

/**
 * <p>Title: SystemServiceHelper class </p>
 * <p>Description: The class responsible for generating the integration URL</p>
*/

public class SystemServiceHelper
{
//----------------------------------------------------------------------------
//-- Create the system service security
//----------------------------------------------------------------------------
    /**
   * Returns the System Service security information to access the system services
   *
   * @return WS Security information
   */
    public static WSSecurity getSystemServiceSecurity()
    {
        // Built on an empty map; the settings below are fixed: hashed username token enabled,
        // token index 0.
        WSSecurity wss = new WSSecurity(new HashMap()); //create a dummy WS Security holder
        wss.setHashedUsertokenEnabled(true);
        wss.setHPTokenIndex(0);
        wss.setWSSHPUsername("systemServiceUser");
        wss.setWSSHPPassword("CHANGE_ME");
        return wss;
    }

//----------------------------------------------------------------------------
//-- generate the URL based on environment parameters
//----------------------------------------------------------------------------

    /**
   * Generates the webService URL of the Integration Service. For an external
   * service the URL is built from the system properties, otherwise it is
   * obtained from the server.
   *
   * @param webServiceId - the id of the web service
   * @param locaService - whether the URL is obtained from the server
   * @return Returns the generate URL location
   */


    public static String generateIntegrationURL(String webServiceId, boolean locaService)
    {
        if (!locaService)
        {
            /**
           * The designer have information on the server host name and the server port number
           * which service as the root of the URL.
           */
            Properties designerProperties = System.getProperties();
            String serverHost = designerProperties.getProperty("ServerHost");
            String serverPort = designerProperties.getProperty("ServerPort");
            String serverWebapp = designerProperties.getProperty("ServerWebapp");
            // Falls back to "ufs" when ServerWebapp is not set.
            serverWebapp = serverWebapp == null ? "ufs" :serverWebapp;

            StringBuffer url = new StringBuffer();
            url.append("http://");
            url.append(serverHost);
            url.append(":");
            url.append(serverPort);
            url.append("/");
            url.append(serverWebapp);
            url.append("/");
            url.append("integration");
            url.append("/");
            url.append(webServiceId);

            return url.toString();
        }
        else
        {
            return createSystemServiceURL(webServiceId);
        }
    }

    /**
   * Creates the URL by the using system service
   *
   * @return the URL gererated at the service side
   */
    private static String createSystemServiceURL(String webServiceId)
    {
        //ask the server for the base of the local URL
        SystemServiceCommand command = new SystemServiceCommand(ServerCommander.Instance().getUserId());
        command.addParameter("GET_LOCAL_URL", "");

        // The id is appended directly to the server's base URL, so that base must already end with
        // a separator. A null or empty answer makes this method return null.
        String url = (String)ServerCommander.Instance().callServer(command);

        if(!StringUtil.isStringNullOrEmpty(url)) {

            return (url + webServiceId);
        }
        else
        {
            return null;
        }
    }

}
