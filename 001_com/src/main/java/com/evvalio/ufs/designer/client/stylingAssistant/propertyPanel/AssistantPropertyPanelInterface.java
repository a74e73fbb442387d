/*
 * Contract for a host that shows one current property panel and exposes its Swing component.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel;

import javax.swing.JComponent;

public interface AssistantPropertyPanelInterface {
    void updateControlPropertyPanel(BaseControlPropertyPanel newPropertyPanel);
    BaseControlPropertyPanel getCurrentControlPropertyPanel();
    JComponent getPanel();
}
