/*
 * Routes clicks on the getting-started page. Links aimed at the tutorial target, or whose URI
 * starts with the tutorial: prefix, open a tutorial in the applet. All other links get the normal
 * XHTMLRenderLinkListener handling. A wait cursor shows on the panel while the tutorial opens.
 */
package com.evvalio.ufs.designer.client.gettingStarted;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.flyingsaucer.XHTMLRenderLinkListener;
import com.evvalio.ufs.designer.client.flyingsaucer.XHTMLRenderPanel;

import java.awt.Cursor;

public class GettingStartedLinkListener extends XHTMLRenderLinkListener {

    private static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
    private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    private static final String TUTORIAL_LINK = "tutorial:";
    private static final String TUTORIAL_TARGET = "tutorial";

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.flyingsaucer.XHTMLRenderLinkListener#gotoLink(com.evvalio.ufs.designer.client.flyingsaucer.XHTMLRenderPanel, com.evvalio.ufs.designer.client.flyingsaucer.XHTMLRenderLinkListener.Link)
     */
    @Override
    protected void gotoLink(XHTMLRenderPanel panel, Link link) {
        String url = link.getUri();
        String target = link.getTarget();
        // The target check runs first and passes the URI through whole. For example,
        // tutorial:intro with target tutorial sends tutorial:intro, not intro.
        if (target != null && target.equals(TUTORIAL_TARGET)) {
            panel.setCursor(WAIT_CURSOR);
            try {
                DesignerApplet.APPLET.setTutorialVisible(url);
            }
            finally {
                panel.setCursor(DEFAULT_CURSOR);
            }
        }
        else if (url != null && url.startsWith(TUTORIAL_LINK)) {
            panel.setCursor(WAIT_CURSOR);
            try {
                // The prefix is stripped here, so tutorial:intro becomes intro.
                url = url.substring(TUTORIAL_LINK.length());
                DesignerApplet.APPLET.setTutorialVisible(url);
            }
            finally {
                panel.setCursor(DEFAULT_CURSOR);
            }
        }
        else {
            super.gotoLink(panel, link);
        }
    }
    
}
