/*
 * Prints one startup status line to standard output when the container initialises this servlet,
 * reading the outcome flags and start time that EbaseContextListener keeps in static fields. An
 * upgrade failure is reported in preference to a general initialisation failure.
 */
package welteren;

import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class EbaseStartupServlet extends HttpServlet 
{
	private static final String MESSAGE = "Ebase Server successfully initialised in {0} seconds";
	private static final String UPGRADE_FAILURE_MESSAGE = "Ebase Server unsuccessfully initialised due to an upgrade failure. See the server log for details.";
	private static final String INITIALISATION_FAILURE_MESSAGE = "Ebase Server initialisation failed. See messages above.";
	
	public EbaseStartupServlet() 
	{
		super();
	}	
	
	public void init()throws ServletException
	{
		if (EbaseContextListener.upgradeFailure)
		{
			System.out.println(UPGRADE_FAILURE_MESSAGE);
		}
		else if (EbaseContextListener.ebaseContextInitialisationFailure)
		{
			System.out.println(INITIALISATION_FAILURE_MESSAGE);
		}
		else
		{
			long end = System.currentTimeMillis();
			// Integer division truncates to whole seconds, e.g. 61999 ms since startup prints 61.
			long time = (end - EbaseContextListener.applicationStartup)/1000;
			System.out.println(MessageFormat.format(MESSAGE,Long.valueOf(time)));
		}
	}
}
