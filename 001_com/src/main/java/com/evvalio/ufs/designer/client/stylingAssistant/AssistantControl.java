/*
 * Wraps a runtime Control as one node of the assistant's control tree. Each node keeps its
 * children, a back reference to the owning AssistantControls, the property panels keyed by id, and
 * the advanced properties reported as changed. The empty-string key "" is the default panel, read
 * by getControlPropertyPanel() with no argument. Preview boxes registered through
 * addAssistantBoxBounds point back to this node.
 */
package com.evvalio.ufs.designer.client.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.previewPanel.AssistantBoxOptions;
import com.evvalio.ufs.designer.client.stylingAssistant.previewPanel.AssistantControlBox;
import com.evvalio.ufs.designer.client.stylingAssistant.previewPanel.AssistantInteractivePreviewPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AssistantControl {
	private Control control;

	/**
	 * Kept in insertion order; getChildren returns this same list rather than a copy.
	 */
	private Collection<AssistantControl> childControls = new ArrayList<>();
	private AssistantControls controls;
	/**
	 * LinkedHashMap keeps panels in the order they were added, so getAllPropertyPanels iterates in
	 * that order.
	 */
	private Map<String, BaseControlPropertyPanel> propertyPanels = new LinkedHashMap<>();
	/**
	 * Every report is appended, so the same property reported twice appears twice; nothing in this
	 * class removes entries.
	 */
	private Collection<AdvancedProperty> advancedPropertiesChanged = new ArrayList<>();

	public AssistantControl(Control control, AssistantControls controls,
			Map<String, BaseControlPropertyPanel> propertyPanels) {
		this.controls = controls;

		this.control = control;
		// Entries are copied into this node's own map, so later changes to the caller's map do not
		// affect it. The panel objects themselves are shared. A null map leaves the node with no
		// panels.
		if (propertyPanels != null) {
			this.propertyPanels.putAll(propertyPanels);
		}
	}

	public AssistantControl(Control control, AssistantControls controls,
			BaseControlPropertyPanel controlPropertyPanel) {
		this.controls = controls;

		this.control = control;
		// Stored under "", the key the no-argument getControlPropertyPanel() reads.
		propertyPanels.put("", controlPropertyPanel);
	}

	public AssistantControl(Control control, AssistantControls controls) {
		// Starts with no panels, so getControlPropertyPanel() returns null until one is set.
		this.controls = controls;
		this.control = control;
	}

	public void setControlPropertyPanel(BaseControlPropertyPanel controlPropertyPanel) {
		// Replaces only the default panel; panels under other ids stay.
		propertyPanels.put("", controlPropertyPanel);
	}

	public void addControlPropertyPanel(String id, BaseControlPropertyPanel controlPropertyPanel) {
		// An existing panel with the same id is replaced, and id "" replaces the default panel.
		propertyPanels.put(id, controlPropertyPanel);
	}

	public void setControlPropertyPanel(Map<String, BaseControlPropertyPanel> propertyPanels) {
		// Unlike the single-panel overload, this clears every panel, including the default, before
		// copying. A null map leaves the node empty.
		this.propertyPanels.clear();
		if (propertyPanels != null) {
			this.propertyPanels.putAll(propertyPanels);
		}
	}

	public void addChild(AssistantControl child) {
		childControls.add(child);
	}

	public Collection<AssistantControl> getChildren() {
		return childControls;
	}

	public Control getControl() {
		return control;
	}

	public void addAssistantBoxBounds(AssistantInteractivePreviewPanel previewPanel, Rectangle boxBounds,
			AssistantBoxOptions boxOptions) {

		// The box holds this node plus the option flags, so a hit on the box leads back to this
		// control.
		AssistantControlBox controlBox = new AssistantControlBox(this, boxBounds, boxOptions.getId(),
				boxOptions.isSelectZone(), boxOptions.isHoverZone(), boxOptions.isHighlightWhenSelected(),
				boxOptions.isHighlightOnHover());

		// Every box is added with the same fixed value 20 through
		// getControlLocations().addComponent.
		previewPanel.getControlLocations().addComponent(Integer.valueOf(20), controlBox);
	}

	public AssistantControls getControls() {
		return controls;
	}

	public void boxClicked(BaseControlPropertyPanel panel, AssistantModel model) {
		// Only the panel passed in is forwarded; this node's own panel map is not consulted.
		model.getStylingChangesHandler().newControlPropertyPanelRequested(panel);

	}

	public BaseControlPropertyPanel getControlPropertyPanel() {
		// Returns null when no default panel was ever stored.
		return propertyPanels.get("");
	}

	public BaseControlPropertyPanel getControlPropertyPanel(String id) {
		return propertyPanels.get(id);
	}

	public void advancedPropertyChanged(AssistantModel model, AdvancedProperty property) {
		// The handler is notified before the property is recorded, so it runs while the list still
		// lacks this property.
		model.getStylingChangesHandler().propertiesUpdated(null);
		advancedPropertiesChanged.add(property);
	}

	public Collection<AdvancedProperty> getAllAdvancedPropertiesChanged() {
		return advancedPropertiesChanged;
	}

	public Map<String, BaseControlPropertyPanel> getAllPropertyPanels() {
		return propertyPanels;
	}

	public int getNumberOfPropertyPanels() {
		// Counts this control's panels plus those of all descendants
		int numberOfPanels = getAllPropertyPanels().size();

		for (AssistantControl child : childControls) {
			numberOfPanels += child.getNumberOfPropertyPanels();
		}

		return numberOfPanels;
	}
}
