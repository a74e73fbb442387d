/*
 * Shows every property panel of a control tree as tabs and keeps tab selection and control
 * selection in step. createTabs walks the tree depth-first once, at construction, and panels
 * sharing a selection name share one tab, owned by the first panel seen. When a tab is picked, the
 * listener selects that tab's control and designer id and reports the click to the root control.
 * updateControlPropertyPanel selects a tab from code with the listener muted, so no such report
 * goes back.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AssistantTabbedPropertyPanel implements AssistantPropertyPanelInterface {
    private JTabbedPane panel = new JTabbedPane();
    /**
     * Tab index to the control and the getAllPropertyPanels key it was created for.
     */
    private Map<Integer, Tab> indexToTab = new HashMap<Integer, Tab>();
    /**
     * Cleared while code changes the selection, so the listener does not echo it back.
     */
    private boolean listenForChange = true;
    /**
     * Selection name to tab index, so later panels with the same name reuse that tab.
     */
    private Map<String, Integer> addedSelectorNames = new HashMap<String, Integer>();
    /**
     * Every panel seen, including ones reusing another panel's tab, to its tab index.
     */
    private Map<BaseControlPropertyPanel, Integer> propertyPanelMapping = new HashMap<BaseControlPropertyPanel, Integer>();

    public AssistantTabbedPropertyPanel(final AssistantControl rootControl, final AssistantModel model) {
        createTabs(rootControl);
        panel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (listenForChange) {
                    Tab tab = indexToTab.get(panel.getSelectedIndex());
                    rootControl.getControls().setSelectedControl(tab.getControl(), tab.getDesignerId());
                    rootControl.boxClicked(((BaseControlPropertyPanel) panel.getSelectedComponent()), model);
                }
            }
        });
    }

    private void createTabs(AssistantControl control) {
        Map<String, BaseControlPropertyPanel> panels = control.getAllPropertyPanels();
        for (Map.Entry<String, BaseControlPropertyPanel> entry : panels.entrySet()) {
            Integer tabIndex = this.addedSelectorNames.get(entry.getValue().getSelectionName());
            if (tabIndex == null) {
                // New tabs go at the end, so the index is the current count, e.g. 0 for the first.
                tabIndex = panel.getTabCount();
                indexToTab.put(tabIndex, new Tab(entry.getKey(), control));
                this.addedSelectorNames.put(entry.getValue().getSelectionName(), tabIndex);
                panel.addTab(entry.getValue().getSelectionName(), entry.getValue());
                panel.setEnabledAt(tabIndex, entry.getValue().isEnabled());
            }
            this.propertyPanelMapping.put(entry.getValue(), tabIndex);
        }
        for (AssistantControl child : control.getChildren()) {
            createTabs(child);
        }
    }

    public void updateControlPropertyPanel(BaseControlPropertyPanel newPropertyPanel) {
        try {
            listenForChange = false;
            Integer index = propertyPanelMapping.get(newPropertyPanel);
            if (index != null) {
                panel.setSelectedIndex(index);
            }
        } finally {
            // In finally, so listening resumes even if setSelectedIndex throws.
            listenForChange = true;
        }
    }

    public BaseControlPropertyPanel getCurrentControlPropertyPanel() {
        // This is the panel that first created the tab, not necessarily the one passed to
        // updateControlPropertyPanel.
        return (BaseControlPropertyPanel) panel.getSelectedComponent();
    }

    public JTabbedPane getPanel() {
        return panel;
    }

    private class Tab {
        private String designerId;
        private AssistantControl control;

        private Tab(String designerId, AssistantControl control) {
            this.control = control;
            this.designerId = designerId;
        }

        public AssistantControl getControl() {
            return control;
        }

        public String getDesignerId() {
            return designerId;
        }
    }
}
