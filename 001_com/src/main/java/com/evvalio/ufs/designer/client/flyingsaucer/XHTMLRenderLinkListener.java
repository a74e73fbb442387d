/*
 * Handles mouse-up clicks on links in a rendered page. onMouseUp finds the link for the clicked
 * box through findLink, then passes it to gotoLink. gotoLink first rewrites the designer-server
 * scheme into a real server URL. It then loads the result in the same panel or hands it to an
 * external browser, depending on the link's target.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.BrowserLauncher;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;

import java.io.IOException;
import java.net.MalformedURLException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.swing.BasicPanel;
import org.xhtmlrenderer.swing.DefaultFSMouseListener;

public class XHTMLRenderLinkListener extends DefaultFSMouseListener {

    /**
     * A URL with this prefix names a path on the designer server rather than a full address.
     */
    private static String DESIGNER_SERVLET_PROTOCOL = "ebase.server://";


    /**
     * Opens the link in the panel, or in an external browser when it names
     * a target other than <code>_self</code>.
     */
    protected void gotoLink(XHTMLRenderPanel panel, Link link) {
        String target = link.target;
        String url = link.uri;
        try {
            if (url.startsWith(DESIGNER_SERVLET_PROTOCOL)) {
                url = DesignerState.inst().makeServerURL(url.substring(DESIGNER_SERVLET_PROTOCOL.length()), null);
            }
        }
        catch (MalformedURLException ignore) {
        }
        // A null, empty or "_self" target stays in the panel and resolves relative to the current
        // document. Any other target, such as "_blank", goes to the external browser.
        if (StringUtil.isStringNullOrEmpty(target) || StringUtil.areStringsEqual(target, "_self")) {
            panel.setDocumentRelative(url);
        } else {
            launchExternalBrowser(url, target);
        }
    }

    public void onMouseUp(BasicPanel panel, Box box) {
        // Only XHTMLRenderPanel can load a document relative to the current one, so clicks in any
        // other panel, or on no box, are ignored.
        if (panel instanceof XHTMLRenderPanel && box != null) {
            Link link = findLink(panel, box.getElement());
            if (link != null) {
                gotoLink((XHTMLRenderPanel) panel, link);
            }
        }
    }

    private void launchExternalBrowser(String url, String caller) {
        try {
            BrowserLauncher.openURL(url, caller);
        }
        catch (IOException io) {
            // The failure message is shown in an error dialog with no parent component.
            DesignerHelper.displayErrorMessage(null, io.getMessage());
        }
    }

    private Link findLink(BasicPanel panel, Element e) {
        // Walks from the clicked element up through its element ancestors and stops at the
        // document node. The nearest ancestor that the namespace handler reports as a link wins.
        for (Node node = e; node != null && node.getNodeType() == Node.ELEMENT_NODE;
             node = node.getParentNode()) {
            final String uri = panel.getSharedContext().getNamespaceHandler().
                    getLinkUri((Element) node);
            if (uri != null) {
                return new Link(uri, getTarget((Element) node));
            }
        }
        return null;
    }


    private static String getTarget(Element e) {
        // only <a> elements are checked for a target, by node name
        if (e.getNodeName().equalsIgnoreCase("a") && e.hasAttribute("target")) {
            return e.getAttribute("target");
        } else {
            return null;
        }
    }

    /**
     * An immutable pairing of a link's URI and its target; the target is null when none applies.
     */
    public static class Link {

        private String uri;

        private String target;

        private Link(final String uri, final String target) {
            this.uri = uri;
            this.target = target;
        }

        public String getUri() {
            return uri;
        }

        public String getTarget() {
            return target;
        }
    }

}
