package welteren;

import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.tests.runtime.TestObjectManager;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.LogManager;

/**
 * A listener for the servlet context. It is mainly used to get the servlet
 * initialised the first time that the server starts up.
 *
 */

public class EbaseContextListener implements ServletContextListener {


    public static long applicationStartup = 0;
    public static boolean upgradeFailure = false;
    public static boolean ebaseContextInitialisationFailure = false;

    public void contextInitialized(ServletContextEvent arg) {
        // Stays 0 until the context has been initialised.
        applicationStartup = System.currentTimeMillis();
        System.out.println("Ebase Server initialising....");

        EbaseCache.create();

    }

    public void contextDestroyed(ServletContextEvent arg) {

        TestObjectManager.stopJobQueue();

        EbaseCache.shutDown();
        System.out.println("Ebase Server has shutdown.");
        // Called last, after the job queue and cache are stopped; log4j output after this is not
        // written.
        LogManager.shutdown();
    }
}
