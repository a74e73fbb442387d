package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyDialogFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelDialogPopupControl;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 *
 * Base class for all panels that are used to edit properties.
 *
 * <p>Subclasses provide a properties panel and an advanced properties panel; the former is
 * shown in the centre, the latter is available via a "popup" button placed below it.
 * These are created by {@link #createPropertiesPanel()} and
 * {@link #createAdvancedPropertiesPanel()} respectively.
 *
 */

public abstract class BaseControlPropertyPanel extends JPanel implements PropertyChangedListener {

    private AssistantControl control;
    private AssistantModel model;

    private String itemName;

    private JComponent propertiesPanel;

    private JComponent advancedPropertiesButton;

    /**
     * Nothing is built here. initialise() must be called after construction, when the subclass
     * fields used by the create methods have been set.
     */
    public BaseControlPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle){
        super(new BorderLayout());
        this.model = model;
        this.control = control;
        this.itemName = itemName;
    }

    /**
     * Build the panel content.
     */
    public void initialise() {
        buildPanel();
    }

    /**
     * Rebuild the panel: removes the old properties panel and advanced button, if any, and
     * builds the properties panel again.
     */
    public void rebuild() {
        // propertiesPanel is null if nothing was built before or if createPropertiesPanel returned
        // null.
        if (propertiesPanel != null) remove(propertiesPanel);
        if (advancedPropertiesButton != null) remove(advancedPropertiesButton);
        buildPropertiesPanel();
    }

    /**
     * Build the elements of the panel; subclasses may extend this.
     */
    protected void buildPanel() {
        buildPropertiesPanel();
    }

    private void buildPropertiesPanel() {
        // The border is set again on every build: 5dlu at the top and 1dlu on the other sides.
        setBorder(Borders.createEmptyBorder("5dlu, 1dlu, 1dlu, 1dlu"));

        // build the basic properties panel...
        propertiesPanel = createPropertiesPanel();

        // ...and if we got a panel, build the advanced properties button
        if (propertiesPanel != null) {
            // If createPropertiesPanel returns null, neither the centre panel nor the advanced
            // button is added.
            add(propertiesPanel, BorderLayout.CENTER);
            advancedPropertiesButton = buildAdvancedPropertiesPopupButton();
            add(advancedPropertiesButton, BorderLayout.SOUTH);
        }
    }

    /**
     * Create the panel for simple properties.
     *
     * <p>This basic implementation returns null, so no properties panel is created at this level.
     *
     * @return null (properties panels will be created at deeper levels)
     */
    protected JComponent createPropertiesPanel() {
        return null;
    }

    private JComponent buildAdvancedPropertiesPopupButton() {
        // Without an advanced panel, an empty JPanel is returned, so SOUTH is never given null.
        if (hasAdvancedPropertiesPanel()){
            // A single cell sized to the popup's preferred size.
            FormLayout layout = new FormLayout("pref","pref");
            PanelBuilder pb = new PanelBuilder(layout);

            PropertyDialogFactory dialogFactory = buildAdvancedPropertiesDialogFactory();

            JComponent popup = new PropertyPanelDialogPopupControl("Advanced Properties", "Advanced Properties", dialogFactory);
            pb.add(popup, new CellConstraints(1,1));
            return pb.getPanel();
        }
        return new JPanel();
    }

    /**
     * Build a factory to create dialogs for editing advanced properties.
     *
     * <p>The dialog shows the panel returned by {@link #createAdvancedPropertiesPanel()};
     * if that is null, no dialog is shown. The initial values passed in are not used,
     * and no property values are supplied.
     *
     * @return a factory for creating advanced property dialogs (never null)
     */
    private PropertyDialogFactory buildAdvancedPropertiesDialogFactory() {
        PropertyDialogFactory dialogFactory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(
                    Map<String, String> initialValues) {
                // A new advanced panel is created each time the dialog is opened.
                JComponent advancedPropertiesPanel = createAdvancedPropertiesPanel();
                if (advancedPropertiesPanel == null) {
                    // null means no dialog was shown and there are no changes to apply.
                    return null;
                } else {
                    return new AdvancedPropertyDialog(advancedPropertiesPanel, "Advanced Properties").doModalDialog();
                }
            }
            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return null;
            }
        };
        return dialogFactory;
    }

    /**
     * Returns true if this class has advanced properties
     */
    protected boolean hasAdvancedPropertiesPanel() {
        // Because the default is true, the button is shown even when createAdvancedPropertiesPanel
        // returns null. In that case clicking it shows nothing.
        return true;
    }

    /**
     * Create the panel for advanced properties.
     *
     * <p>This basic implementation returns null, so no advanced properties panel is created at
     * this level.
     *
     * @return null (so any edit panels will be specific to extensions of this class)
     */
    protected JComponent createAdvancedPropertiesPanel() {
        return null;
    }

    public String getSelectionName() {
        //name of what we are editing
        return itemName;
    }

    /**
     * Get the control associated with this property panel.
     *
     * @return the control that properties are being edited for
     */
    protected AssistantControl getControl() {
        return control;
    }

    /**
     * Get the underlying model.
     *
     * @return the underlying model
     */
    protected AssistantModel getModel() {
        return model;
    }

    /**
     * Called when a property panel control has been registered on this panel.
     * Does nothing by default.
     */
    public void registerPropertyPanel(PropertyPanelControl control) {
    }

    /**
     * Remove property changes. Does nothing by default.
     */
    public void removePropertyChanges(ChangedPropertyPanelControl control) {
    }

    public void propertyChanged(ChangedPropertyPanelControl control) {
        // The control writes its change into the underlying properties first. The value it returns
        // is then reported to the model's styling changes handler.
        EBValue value = control.updateUnderlyingProperties();
        model.getStylingChangesHandler().propertiesUpdated(value);
    }

    /*
     * Get the item name 
     *
     */
    protected String getItemName() {
        return itemName;
    }

    /**
     * Return true (the default) if this is a property panel whose underlying control might
     * change. Return false if we should always edit this control and no other.
     *
     * @return true if panel linked to underlying control can be updated
     */
    public boolean isUnderlyingControlLinked() {
        return true;
    }

}
