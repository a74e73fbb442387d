package com.evvalio.ufs.integration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.wss.WSSecurity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * <p>Title: WebServices class </p>
 * <p>Description: WebServices wrapper class</p>
 */


public class WebServices extends UFSObject implements Serializable {

//private static types
    private static final String DELETE_ALL_WEB_SERVICES_SQL = "delete from web_services";
    /**
     * Ordered by web_service_id, so the loaded array is in id order.
     */
    private static final String FETCH_ALL_WEB_SERVICE_NAMES_SQL = "select * from web_services order by web_service_id";
    /**
     * Built from the table or taken as given; getServices returns this same array.
     */
    private IntegrationService[] services;

//----------------------------------------------------------------------------
//-- Constructor
//----------------------------------------------------------------------------
    /**
   * Loads all the web services from the repository accessed through the given proxy.
   */
    public WebServices(IUFSServletContextProxy proxy) throws FormException {
        services = getAllWebServiceNamesFromRepository(proxy);
    }

//----------------------------------------------------------------------------
//-- Constructor that loads the services from the given array
//----------------------------------------------------------------------------
    /**
   * Accepts the services array and assigns it to the internal variable.
   */
    public WebServices(IntegrationService[] services) {
        // The array is stored as given, not copied, so later changes to it are seen here.
        this.services = services;
    }

//----------------------------------------------------------------------------
//-- Find web service
//-----------------------------------------------------------------------------
    /**
   * Find specified web service from the service list that is loaded while
   * the object is constructed.
   *
   * @param serviceId the service Id to find
   */
    public IntegrationService findWebService(String serviceId) {
        // Linear search; the first match wins if ids repeat, and null is returned when none
        // matches.
        IntegrationService service;
        for (int i = 0; i < services.length; i++) {
            service = services[i];
            if (StringUtil.areStringsEqual(serviceId, service.getWebServiceId()))
                return service;
        }
        return null;
    }

//----------------------------------------------------------------------------
//-- Redeploy all the Web services
//-----------------------------------------------------------------------------
    /**
   * Redeploy all the stored web services.
   * This it to refresh the web services by generating a new changed service stubs
   * avaiable to the clients.
   */
    public void redeployAllWebService() {
        // Each service is redeployed by id only, one at a time in array order.
        for (int i = 0; i < services.length; i++)
            IntegrationService.redeployWebService(services[i].getWebServiceId());
    }


//-----------------------------------------------------------------------
//-- return the entity
//------------------------------------------------------------------------
    /**
   * Returns the entity implementation of the web services. similar to
   * BindingResourceBase.
   *
   * @return the entity
   */

    public Entity makeEntity() {
        return _makeEntity();
    }
//-----------------------------------------------------------------------
//--- Create a entity which implements the web services
//-----------------------------------------------------------------------
    /**
   * Creates the entity which implements the web services
   *
   * @return the created entity
   */
    public static Entity _makeEntity() {
        return new Entity(null, "ET_INTEGRATION_WEB_SERVICES");
    }

//----------------------------------------------------------------------------
//-- Gets the list of services
//----------------------------------------------------------------------------
    /**
   * Returns all the services from the web services object
   *
   * @return list of all the services.
   */
    public IntegrationService[] getServices() {
        return services;
    }

//----------------------------------------------------------------------------
//-- Gets the map of services
//----------------------------------------------------------------------------
    /**
   * Returns map of all the services with key as webserviceid and value as
   * webservice object.
   *
   * @return all the webservices loaded.
   */
    public Map<String, IntegrationService> getServicesMap() {
        // If ids repeat, a later service replaces an earlier one in the map.
        Map<String, IntegrationService> map = new HashMap<String, IntegrationService>();
        IntegrationService service;

        for (int i = 0; i < services.length; i++) {
            service = services[i];
            map.put(service.getWebServiceId(), service);
        }

        return map;
    }

//----------------------------------------------------------------------------
//-- Save webServices
//----------------------------------------------------------------------------
    /**
   * Saves the loaded web services in object.
   */

    public void saveWebServices(IUFSServletContextProxy proxy) throws FormException {
        IntegrationService[] services;
        PreparedStatement stmt = null;
        Connection con = null;
        boolean autoCommit = true;
        boolean done = false;

        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            autoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            //Delete all the webservices and add back all the services back.
            stmt = con.prepareStatement(DELETE_ALL_WEB_SERVICES_SQL);
            stmt.executeUpdate();

            services = this.services;
            for (int i = 0; i < services.length; i++)
                services[i].saveWebServiceToRepository(con);
            con.commit();
            done = true;
        } catch (SQLException se) {
            String msg = "Error saving web services - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            throw new FormException(msg);
        } finally {
            if (!done) { try { con.rollback(); } catch (Exception e) {} }
            try { stmt.close(); } catch (Exception e) {}
            try { con.setAutoCommit(autoCommit); } catch (Exception e) {}
            try { con.close(); } catch (Exception e) {}
        }
    }

//----------------------------------------------------------------------------
//-- Delete Web Services
//----------------------------------------------------------------------------
    /**
   * Deletes all the loaded web services.
   */
    public void deleteWebServices(IUFSServletContextProxy proxy) throws FormException {
        deleteAllWebServicesFromRepository(proxy);
    }


//----------------------------------------------------------------------------------------
//--- Fetches all the web services details from the database.
//----------------------------------------------------------------------------------------
    /**
   * Fetches all the web services defined from the tables.
   * Builds the integration service with all the details of web service
   *
   * @return list of web services defined.
   * @param proxy proxy that gives access to the repository database.
   */
    private static IntegrationService[] getAllWebServiceNamesFromRepository(IUFSServletContextProxy proxy) throws FormException {
        ArrayList<IntegrationService> webServices = new ArrayList<IntegrationService>();
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;

        try
        {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCH_ALL_WEB_SERVICE_NAMES_SQL);
            rs = stmt.executeQuery();

            IntegrationService ws;
            while (rs.next())
            {
                ws = getWebServiceFromResultSet(rs);
                webServices.add(ws);
            } // while

            // An empty table gives a zero-length array, never null.
            return webServices.toArray(new IntegrationService[webServices.size()]);
        }
        catch (SQLException se)
        {
            // The SQLException is logged and rethrown as a FormException carrying only its
            // message.
            String msg = "Error loading web services - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            throw new FormException(msg);
        }
        finally
        {
            // Each close sits in its own try, so a failure, or a null left by an earlier failed
            // step, does not stop the others from running.
            try { rs.close(); } catch (Exception e) {}
            try { stmt.close(); } catch (Exception e) {}
            try { con.close(); } catch (Exception e) {}
        }
    }


//----------------------------------------------------------------------------------------
//--- Creates the Integration Service from database details
//----------------------------------------------------------------------------------------
    /**
   * Creates the Integration Service from database from the result set pointed to
   * the recorded for web service.
   *
   * @return the created web service.
   * @param rs result set that contains the defined web service details
   */
    private static IntegrationService getWebServiceFromResultSet(ResultSet rs) throws SQLException {

        String enabled = null;
        // Only the exact value "Y" enables the service; null, empty, lower-case "y" or any other
        // value disables it.
        enabled = rs.getString("enabled");
        WSSecurity wss = new WSSecurity();
        // The security column is read as a character stream in 4096-character chunks; a null
        // column leaves the default WSSecurity.
        Reader chreader = rs.getCharacterStream("ws_security");
        if (chreader != null) {
            BufferedReader reader = new BufferedReader(chreader);
            StringBuffer buf = new StringBuffer();
            char c[] = new char[4096];
            int len = 0;
            try {
                while((len = reader.read(c)) != -1)
                {
                    buf.append(c, 0, len);
                }
            } catch(IOException ioe)
            {
                throw new SQLException(ioe.getMessage());
            }
            String data = buf.toString();
            wss.deserializeObjectFromString(data);
        }
        return new IntegrationService(
            rs.getString("web_service_id"),
            rs.getString("form_id"),
            ((StringUtil.isStringNullOrEmpty(enabled) || !enabled.equals("Y")) ? false : true),
            wss,
            rs.getString("soap_version")
            );
    }

    /**
   * Deletes all web services defined from database.
   *
   * @param proxy proxy that gives access to the repository database.
   */
    private static void deleteAllWebServicesFromRepository(IUFSServletContextProxy proxy) throws FormException {
        PreparedStatement stmt = null;
        Connection con = null;

        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(DELETE_ALL_WEB_SERVICES_SQL);
            // Removes every row in the table, not only those matching the loaded services.
            stmt.executeUpdate();
        } catch (SQLException se) {
            String msg = "Error deleting web services record - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            throw new FormException(msg);
        } finally {
            try { stmt.close(); } catch (Exception e) {}
            try { con.close(); } catch (Exception e) {}
        }
    }
}
