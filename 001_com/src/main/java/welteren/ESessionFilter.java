package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.TimeoutException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.HttpUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Level;

/**
 * A Session filter Sets up the ebase stuff that the user needs to run the
 * dataflow.
 * <p/>
 * This filter gets the session state object, the eformsession object and
 * populates request with the eformsession object.
 *
 */

public class ESessionFilter implements Filter {


	public void init(FilterConfig filterConfig) throws ServletException {

	}

	public void destroy() {

	}

	/*
	 * This is the main method of the filter. It registers the request and
	 * response for the current thread and removes them again when done.
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain)
			throws IOException, ServletException {
		try {
			if (!(request instanceof HttpServletRequest)
					|| !(response instanceof HttpServletResponse)) {
				// Non-HTTP requests end here without invoking the chain.
				return;
			}

			final HttpServletRequest req = (HttpServletRequest) request;
			final HttpServletResponse resp = (HttpServletResponse) response;

			// Removed again in the finally block on every exit path, including the early returns
			// and the timeout forward.
			HttpRegister.setValues(req, resp);

			final HttpSession session = req.getSession();

			final String queryString = req.getQueryString();
			String formSessionId = null;

			// formSessionId stays null when there is no query string or no ebz parameter.
			if (!StringUtil.isStringNullOrEmpty(queryString)) {
				formSessionId = HttpUtil.getParameterValueFromQueryString(
						queryString, "ebz");
			}

			final EbaseSession ebaseSession = HttpRegister.getSessionState(req);

			final EbaseFormSession frmSession;
			try {
				frmSession = ebaseSession.getFormSession(formSessionId, session, req, resp);
			} catch (TimeoutException e) {
				// On timeout the request is forwarded to the timeout page and the chain is not
				// invoked.
				displayTimeoutPage(req, resp);
				return;
			}
			// Stored on the request before the chain runs so later filters and servlets can read
			// it.
			EbaseFormSession.setFormSession(req, frmSession);

			chain.doFilter(request, response);
		} catch (Throwable t) {
			// Any throwable, including one from the chain, is logged here and then rethrown.
			ELogger.log(Level.FATAL, "Unexpected error in ESessionFilter: " + t, false);
			t.printStackTrace();
			if (t instanceof IOException) throw (IOException) t;
			if (t instanceof ServletException) throw (ServletException) t;
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new ServletException(t);
		} finally {
			HttpRegister.remove();
		}
	}

	public void displayTimeoutPage(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletContext servCtx = request.getSession().getServletContext();
		RequestDispatcher req = servCtx.getRequestDispatcher("/ufs_timeout_page.htm");
		req.forward(request, response);
	}
}
