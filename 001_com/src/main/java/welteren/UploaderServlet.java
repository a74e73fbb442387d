package welteren;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Uploader;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;

/**
 * This class receives attachments from client browsers and passes each
 * request to the Uploader together with the current presentation attributes.
 */
public class UploaderServlet extends HttpServlet {

  /** Processes incoming HTTP GET requests */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // Headers are set before process writes anything, because headers cannot be changed once the
    // body is committed.
    setHTTPResponseHeader(response);
    process(request, response);
  }

  /** Processes incoming HTTP POST requests */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    setHTTPResponseHeader(response);
    process(request, response);
  }

  /**
   * Servlet main entry point.
   */
  private void process(HttpServletRequest request, HttpServletResponse response)
      throws ServletException,
      IOException {

    try {
      // Get presentation attributes
      PresentationAttributes presAttributes =
      EbaseSession.getPresentationAttributes();
      
      // Upload the file
      new Uploader(getServletContext()).process(request, response, presAttributes);
    }
    catch (Throwable t) {
      // Every failure, including Errors, is logged. The client gets a server error status if
      // the response has not yet been committed.
      ELogger.log(Level.FATAL, "Unexpected error in UploaderServlet", false);
      t.printStackTrace();
      if (!response.isCommitted()) {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
    }
    return;
  }
 
  /*
   * Set header info to indicate that the page should not be cached
   * by shared caches.
   */
  private void setHTTPResponseHeader(HttpServletResponse response) {

    // Date and Expires carry the same instant, so the page is stale on arrival. Cache-Control
    // private keeps shared caches from storing it.
    response.setHeader("Date", getHTTPDate());
    response.setHeader("Expires", getHTTPDate());
    response.setHeader("Cache-Control", "private");
    response.setContentType("text/html");
  }

  // return HTTP date
  private static String getHTTPDate() {

    // e.g. Tue, 14 Aug 2001 16:59:00 GMT
    DateFormat formatter =
        new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
            Locale.US);
    // The zone must be GMT so that the literal 'GMT' suffix in the pattern is true.
    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    return formatter.format(new Date());
  }
}
