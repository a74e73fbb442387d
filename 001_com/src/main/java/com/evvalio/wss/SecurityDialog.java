/*
 * Builds a security dialog with two tabs: the WS-Security panel supplied by the parent dialog, and
 * an HTTP tab holding a type selector above a card panel. The only card is the HTTP authentication
 * panel. updateSecurity runs the parent's update and then copies that panel's values into the same
 * security object.
 */
package com.evvalio.wss;

import com.evvalio.common.gui.CardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog with tabs for configuring WS-Security and HTTP security settings.
 */
public class SecurityDialog extends WSSecurityDialog
{
    JTabbedPane securityTab;

    private CardPanel cardPanel;
    private JPanel selector;

    HttpBasicAuthPanel httpAuthPanel;

    private static final String CONFIGURE_WS_SECURITY = "WS-Security";
    private static final String CONFIGURE_HTTP_SECURITY = "HTTP-Security";

    /**
     * Constructs the dialog for the given WSSecurity object.
     * @param security the security settings to display and update
     * @see WSSecurity
     */
    public SecurityDialog(WSSecurity security)
    {
        super(security);
    }

    protected JComponent createContentPanel()
    {
        securityTab = new JTabbedPane(JTabbedPane.TOP);

        JComponent wsSecurityPanel = createWSSecurityPanel();
        JComponent httpSecurityPanel = createHttpSecurityPanel();

        securityTab.addTab(CONFIGURE_WS_SECURITY,  wsSecurityPanel);
        securityTab.addTab(CONFIGURE_HTTP_SECURITY,  httpSecurityPanel);

        return securityTab;
    }

    public void updateSecurity()
    {
        super.updateSecurity();

        // httpAuthPanel is created inside createContentPanel, so that must have run before this is
        // called.
        httpAuthPanel.updateSecurity(security);
    }

    private JComponent createHttpSecurityPanel()
    {
        JPanel container = new JPanel(new BorderLayout());

        cardPanel = new CardPanel();
        cardPanel.setPreferredSize(new Dimension(400, 300));

        selector = new HttpSelectionPanel(security, cardPanel);
        httpAuthPanel = new HttpBasicAuthPanel(security);

        // The card name must equal the selector entry's name, since HttpSelectionPanel shows cards
        // by that name.
        cardPanel.add(httpAuthPanel, HttpSelectionPanel.HTTP_AUTH);

        container.add(selector, BorderLayout.NORTH);
        container.add(cardPanel, BorderLayout.CENTER);

        return container;
    }
}
