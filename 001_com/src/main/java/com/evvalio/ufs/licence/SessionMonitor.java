/*
 * Listens for HTTP session lifecycle events in the servlet container. When a session has a servlet
 * context proxy with a licence manager, its destruction frees that session's runtime licence slot
 * and then notifies the session's stored state. Every destroyed session, including those that fail
 * that check, then has its cached designer objects cleared.
 */
package com.evvalio.ufs.licence;

import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.DesignerUserCache;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;

import welteren.HttpRegister;

import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionMonitor implements HttpSessionListener
{
	/**
	 * Read once when the class loads, so changing the system property later has no effect; debug
	 * logging is on only when "sessionDebug" equals "true", ignoring case.
	 */
	private static boolean _debug = (System.getProperty("sessionDebug") != null) && (System.getProperty("sessionDebug").equalsIgnoreCase("true"));  

	public void sessionCreated(HttpSessionEvent se)
	{
		if (_debug)
			ELogger.log(NoLevel.NO_LEVEL, "Session monitor: session created " + se.getSession().getId(), false);
	}

	public void sessionDestroyed(HttpSessionEvent se)
	{
		HttpSession httpSession = se.getSession();
		// A null proxy or a missing licence manager means the session is not counted as a runtime
		// user, so no licence slot is released.
		IUFSServletContextProxy proxy = EbaseSession.getServletContextProxy(httpSession);

		//only do this for runtime sessions
		if (proxy != null && proxy.getLicenceManager() != null)
		{
			if (_debug)
			{
				Date creation = new Date(se.getSession().getCreationTime());
				Date lastAccess = new Date(se.getSession().getLastAccessedTime());

				ELogger.log(
					NoLevel.NO_LEVEL,
					"Session monitor: session removed "
						+ se.getSession().getId()
						+ ", created: "
						+ creation.toString()
						+ ", last access: "
						+ lastAccess.toString(),
					false);
			}

			// The licence slot is keyed by session id, the same id that is logged above.
			proxy.getLicenceManager().removeRuntimeUser(se.getSession().getId());
			
			// Passing false means no state is created when none exists, so a session that never
			// stored any state is skipped.
			EbaseSession ebaseSession = HttpRegister.getSessionState(httpSession, false);
			if (ebaseSession != null)
				ebaseSession.sessionDestroyed(httpSession);
		}
 
			//assume designer user is logging out from designer and remove all cached designer objects
			DesignerUserCache cache = DesignerParameters.Instance().getDesignerUserCache();
			// This runs outside the runtime-only check above, so it happens for every destroyed
			// session.
			cache.clearDesignerSession(se.getSession()); 
	}
}
