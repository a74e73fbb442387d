/*
 * Loads getting-started pages from the external portal address first, and switches to a local copy
 * on the designer server when a load fails. The local address is the portal address with the
 * portal prefix swapped for LOCAL_CUSTOMER_PORTAL_WELCOME. Once the switch happens,
 * localGettingStarted stays true, so later loads skip the external attempt. From then on,
 * setBaseURL also rewrites every base URL onto the local prefix. The local prefix is computed once
 * in a static initializer and stays null if makeServerURL throws.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import com.evvalio.ufs.designer.client.DesignerState;

import org.xhtmlrenderer.resource.XMLResource;

public class GettingStartedUserAgent extends XHTMLRenderUserAgent {

    public static final String CUSTOMER_PORTAL_WELCOME = "http://tutorials.portal.example/";

    private static String LOCAL_CUSTOMER_PORTAL_WELCOME;

    static {
        try {
            // The trailing slash lets createInternalUri and createURI append the rest of a path
            // directly after the prefix.
            LOCAL_CUSTOMER_PORTAL_WELCOME = DesignerState.inst().makeServerURL("getting_started") + '/';
        }
        catch (Exception e) {
        }
    }


    /**
     * Set on the first failed external load and never reset by this class.
     */
    private boolean localGettingStarted = false;


    @Override
    public XMLResource getXMLResource(String uri) {
        XMLResource xr = null;
        if (!localGettingStarted) {
            xr = loadDocument(uri);
        }
        if (xr == null) {
            String internal = createInternalUri(uri);
            // The flag is set before setBaseURL, so createURI maps the base onto the local prefix
            // rather than the portal one.
            localGettingStarted = true;
            setBaseURL(internal);
            xr = loadDocument(internal);
            if (xr == null) {
                // not found locally either, so display the not found page
                xr = getNotFoundDocument(uri);
            }
        }
        return xr;
    }

    @Override
    public void setBaseURL(String url) {
        super.setBaseURL(createURI(url, localGettingStarted));
    }

    /**
     * Swaps the portal prefix for the local one; for example, the portal address plus "intro.html"
     * becomes the local prefix plus "intro.html". Any URI outside the portal is returned
     * unchanged, so the retry loads the same URI again.
     */
    private String createInternalUri(String externalUri) {
        if (externalUri.startsWith(CUSTOMER_PORTAL_WELCOME)) {
            return LOCAL_CUSTOMER_PORTAL_WELCOME
                    + externalUri.substring(CUSTOMER_PORTAL_WELCOME.length());
        } else {
            return externalUri;
        }
    }

    /**
     * Puts a base URL under the chosen prefix. A URL already under that prefix is kept, one under
     * the other prefix has its prefix swapped, and any other URL gets the prefix prepended; for
     * example, "page.html" with local false becomes the portal address plus "page.html".
     */
    private static String createURI(String baseUrl, boolean local) {
        if (local) {
            if (baseUrl.startsWith(LOCAL_CUSTOMER_PORTAL_WELCOME)) {
                return baseUrl;
            }else if (baseUrl.startsWith(CUSTOMER_PORTAL_WELCOME)) {
                return LOCAL_CUSTOMER_PORTAL_WELCOME + baseUrl.substring(CUSTOMER_PORTAL_WELCOME.length());
            } else {
                return LOCAL_CUSTOMER_PORTAL_WELCOME + baseUrl;
            }
        } else {
            if (baseUrl.startsWith(CUSTOMER_PORTAL_WELCOME)) {
                return baseUrl;
            } else if (baseUrl.startsWith(LOCAL_CUSTOMER_PORTAL_WELCOME)) {
                return CUSTOMER_PORTAL_WELCOME + baseUrl.substring(LOCAL_CUSTOMER_PORTAL_WELCOME.length());
            } else {
                return CUSTOMER_PORTAL_WELCOME + baseUrl;
            }
        }
    }
}
