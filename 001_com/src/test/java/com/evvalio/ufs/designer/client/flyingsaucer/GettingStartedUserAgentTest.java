/*
 * Asks for a welcome page from the customer portal, which cannot be reached. It then checks that
 * the base URL points at the getting_started folder under the designer's own host, port and
 * context.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.designer.client.DesignerState;

import org.junit.Test;

public class GettingStartedUserAgentTest
{
    @Test
    public void fallingBackToLocalCopyKeepsLocalBaseURL()
    {
        // nothing listens on port 1, and the portal host does not resolve
        DesignerState.inst().setHost("127.0.0.1", 1, "ufs");
        GettingStartedUserAgent agent = new GettingStartedUserAgent();

        agent.getXMLResource(GettingStartedUserAgent.CUSTOMER_PORTAL_WELCOME + "intro.html");

        assertEquals("http://127.0.0.1:1/ufs/getting_started/intro.html", agent.getBaseURL());
    }
}
