/*
 * Hosts one property panel at a time in a border-layout Swing panel and swaps it on request. A
 * swap happens only when a different instance is passed, and the incoming panel is rebuilt before
 * it is shown.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class AssistantPropertyPanel implements AssistantPropertyPanelInterface {
    private JPanel panel = new JPanel(new BorderLayout());
    private BaseControlPropertyPanel propertyPanel;

    public AssistantPropertyPanel(BaseControlPropertyPanel propertyPanel) {
        this.propertyPanel = propertyPanel;
        panel.add(propertyPanel, BorderLayout.CENTER);
    }

    public void updateControlPropertyPanel(BaseControlPropertyPanel newPropertyPanel) {
        // Identity check: passing the panel already shown does nothing, so it is not rebuilt.
        if (propertyPanel != newPropertyPanel) {
            panel.remove(propertyPanel);
            newPropertyPanel.rebuild();
            propertyPanel = newPropertyPanel;
            // With no constraint, BorderLayout places it in the centre, as in the constructor.
            panel.add(propertyPanel);
            propertyPanel.revalidate();
        }
    }

    public BaseControlPropertyPanel getCurrentControlPropertyPanel() {
        return propertyPanel;
    }

    public JComponent getPanel() {
        return panel;
    }
}
