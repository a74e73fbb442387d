/*
 * User agent for the XHTML renderer that loads documents through a URLConnection and, when loading
 * fails, returns a generated "Document not found" page instead. It also keeps a linear browsing
 * history: setBaseURL records each new location at index+1 and discards entries after it, while
 * getBack and getForward move index and return the stored URL. hasBack and hasForward tell callers
 * when those moves stay in range, and isVisited answers from the same list.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xhtmlrenderer.resource.XMLResource;
import org.xhtmlrenderer.swing.NaiveUserAgent;
import org.xhtmlrenderer.util.GeneralUtil;
import org.xhtmlrenderer.util.XRLog;

public class XHTMLRenderUserAgent extends NaiveUserAgent {
  private String homeURL ;
  /**
   * -1 means nothing recorded yet; otherwise the history position of the current page.
   */
  private int index = -1 ;

  private ArrayList<String> history = new ArrayList<String>() ;

  public XMLResource getXMLResource(String uri) {
    XMLResource xr = loadDocument(uri) ;

    // loadDocument returns null after any caught exception, so every failure ends in the not-found
    // page.
    if(xr==null) {
      xr = getNotFoundDocument(uri) ;
    }

    return xr ;
  }

  protected XMLResource loadDocument(String uri) {
    InputStream inputStream = null ;

    XMLResource xr = null ;

    try {
      URLConnection uc = new URL(uri).openConnection() ;
      // Connect timeout of 30000 ms.
      uc.setConnectTimeout(30000) ;
      uc.connect() ;
      inputStream = uc.getInputStream() ;

      xr = XMLResource.load(inputStream) ;
    } catch(MalformedURLException e) {
      XRLog.exception("bad URL given: " + uri, e) ;
    } catch(IOException e) {
      XRLog.exception("IO problem for " + uri, e) ;
    } catch(Exception e) {
	  XRLog.exception("Exception problem for " + uri, e) ;
	} finally {
      // Closed in finally so the stream is released even when parsing throws; a failure while
      // closing is ignored.
      if(inputStream!=null)
        try {
          inputStream.close();
        } catch (IOException e) {
          // drop through
        }
    }

    return xr ;
  }

  protected XMLResource getNotFoundDocument(String uri) {
    // Escaped so the URI text cannot add markup to the generated page.
    String cleanUri = GeneralUtil.escapeHTML(uri);

    String notFound =
            "<html><h1>Document not found</h1>" +
                "<p>Could not access URI <pre>" + cleanUri + "</pre></p></html>";

    return XMLResource.load(new StringReader(notFound));
  }

  public boolean isVisited(String uri) {
    if(uri==null) return false ;

    // Resolved against the base URL first so a relative link compares with the stored entries.
    uri = resolveURI(uri) ;
    return history.contains(uri) ;
  }

  public void setBaseURL(String url) {
    super.setBaseURL(url) ;

    // Setting the current entry again, such as the URL just returned by getBack, leaves index and
    // forward history untouched.
    if(index>=0) {
      String historic = history.get(index) ;
      if(historic.equals(url))
        return ;
    }

    // Example: history [A,B,C] with index 0, then setBaseURL(D): index becomes 1, B and C are
    // removed, D is inserted, giving [A,D].
    index++ ;
    // drop any forward history beyond the new position
    int i = index ;
    while(i<history.size())
        history.remove(i) ;

    history.add(index, url) ;
  }

  /**
   * Call only when hasForward is true; otherwise index passes the end and get throws.
   */
  public String getForward() {
    index++ ;
    return history.get(index) ;
  }

  /**
   * Call only when hasBack is true; from index 0 it would reach -1 and get throws.
   */
  public String getBack() {
    index-- ;
    return history.get(index) ;
  }

  public boolean hasForward()
  {
    if(index+1<history.size() && index>=0)
      return true ;

    return false ;
  }

  public boolean hasBack()
  {
    if(index>0)
      return true ;

    return false ;
  }

  public String getHomeURL() {
    return homeURL;
  }

  public void setHomeURL(String homeURL) {
    this.homeURL = homeURL;
  }
}
