package com.evvalio.ufs.upgrade;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import welteren.EbaseContextListener;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet runs the upgrade on initialisation when one is requested.
 *
 */
public class UpgraderServlet extends HttpServlet {

    /**
     * Get method.
     */
    public void doGet( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {}

    /**
     * Post method.
     */
    public void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {}



    /**
     * Initialise method.
     */
    public void init() throws ServletException {

        try{
            //Get the proxy from the servlet context
            ServletContext servCtx = getServletContext();
            // The proxy is used only after the initialisation-failure check, so a failed context
            // start returns before any proxy call is made.
            IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx.getAttribute( "Proxy" );

            if( EbaseContextListener.ebaseContextInitialisationFailure )
                return;

            // if the system is disabled, just return quietly
            if( proxy.getLicenceManager().isSystemDisabled() )
                return;


            if( proxy.getLicenceManager().isSystemDisabled() )
                return;

            //Handle upgrade if required
            if(!(proxy.getUfsProps().isUpgrade()) )
                return;


            log("");
            log("   !!!Upgrade requested!!!");
            log("   !!!Upgrade requested!!!");
            log("   !!!Upgrade requested!!!");
            System.out.println("");

            // The upgrade runs only when the properties request it and the licence allows
            // upgrades. Otherwise the only effect is one rejection line in the log.
            if( proxy.getLicenceManager().supportsUpgrades() ) {

                UpgradeController controller = new UpgradeController();
                controller.upgrade( proxy );

                }
            else
                log("*** Upgrade request rejected - not supported by licence ***");

        }
        catch(Throwable t){
            // Every Throwable, including errors raised by the upgrade itself, is printed and
            // swallowed, so servlet initialisation never fails because of the upgrade.
            t.printStackTrace();
        }

    }


    /**
     * Output messages to console with timestamp.
     */
    public void log( String message ) {

        String m = getTimestamp() + " " + message;
        System.out.println( m );
    }

    /**
     * Get the current timestamp.
     */
    private String getTimestamp() {

        // Date.toString always has the form "EEE MMM dd HH:mm:ss zzz yyyy". That makes the day
        // name through the seconds exactly 3+1+3+1+2+1+8 = 19 characters.
        Date date = new Date();
        // day, month, date and time, without time zone and year
        return date.toString().substring( 0, 19 );
    }

}
