/*
 * Builds a Swing property panel for editing an HTML element's locator id and classes, custom
 * attributes, and HTML and jQuery custom event handlers. The HtmlElementProps config chooses which
 * sections appear, and a Disable record chooses which of the shown controls are read-only.
 * createPropertiesPanel stacks the sections in a JGoodies form, each section adding its own rows
 * and passing the current row index on to the next. After every property edit, propertyChanged
 * re-checks the locator and jQuery values, marking the jQuery tab with a warning icon or clearing
 * it. setEnabled swaps in an all-disabled Disable, keeping the previous one to restore later, and
 * then rebuilds the panel.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerConstants;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.CustomEventHandlerControl;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.CustomEventHandlerFactory;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.html.HtmlCustomEventHandlerFactory;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.jquery.JQueryCustomEventHandlerFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCSSControl;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

public class HtmlElementPropertiesPanel extends BaseControlPropertyPanel {

    /**
     * When true, the id locator is greyed out whatever the disable flags say.
     */
    private final boolean isBeingRepeated;
    private final HtmlElementProperties properties;

    /**
     * Whether the jQuery warning is currently believed shown, so propertyChanged only adds or
     * removes the icon when the state flips.
     */
    private boolean showJQueryNoLocatorWarning;
    /**
     * Stays null unless the jQuery tab was built; propertyChanged uses this to skip warning
     * handling entirely.
     */
    private PropertyPanelControl jQueryPanel;
    private JTabbedPane eventHandlers;
    private final HtmlElementProps config;
    /**
     * Per-section read-only flags; replaced wholesale by setEnabled rather than mutated.
     */
    private Disable disable;
    /**
     * Holds the flags in force before setEnabled(false), so setEnabled(true) can restore them.
     */
    private Disable oldDisable;

    /**
     * Every section is editable here, because the Disable is built with all flags false.
     */
    public HtmlElementPropertiesPanel(AssistantModel model, AssistantControl control, HtmlElementProperties properties,
            HtmlElementProps config, boolean isBeingRepeated) {
        super(model, control, config.value(), config.value());
        this.config = config;
        this.disable = new Disable();
        this.isBeingRepeated = isBeingRepeated;
        this.properties = properties;
        // The warning flag and all other fields are set before initialise runs, since building the
        // panel reads config, disable and properties.
        showJQueryNoLocatorWarning = showNoLocatorJQueryWarning();
        initialise();
    }

    /**
     * Same as the other constructor, but each section's controls can be made read-only through the
     * five flags.
     */
    public HtmlElementPropertiesPanel(AssistantModel model, AssistantControl control, HtmlElementProperties properties,
            HtmlElementProps config, boolean disableLocatorId, boolean disableLocatorClasses, boolean disableCustomAttributes, boolean disableHtmlHandlers,
            boolean disableJQueryHandlers, boolean isBeingRepeated) {
        super(model, control, config.value(), config.value());
        this.config = config;
        this.disable = new Disable(disableLocatorId, disableLocatorClasses, disableCustomAttributes, disableHtmlHandlers, disableJQueryHandlers);
        this.isBeingRepeated = isBeingRepeated;
        this.properties = properties;
        showJQueryNoLocatorWarning = showNoLocatorJQueryWarning();
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel() {
        PropertyControlFactory factory = new PropertyControlFactory(this);
        // One growing content column between two 5dlu margins; rows are appended as sections are
        // added.
        FormLayout layout = new FormLayout("5dlu, max(pref;150dlu):grow, 5dlu", "");

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // The row index is threaded through the sections. With every section on, locators land in
        // row 1, attributes in row 3 after a gap, handlers in row 5, and the closing gap is row 6.
        int row = showLocators(factory, panelBuilder, cc, 0);
        row = showAttributes(factory, panelBuilder, cc, row);
        showEventHandlers(factory, panelBuilder, cc, row);

        // The closing margin is added only when some section was shown, so a config with
        // everything off yields a panel with no rows.
        if (config.id() || config.classes() || config.customAttributes() || config.htmlHandlers() || config.jQueryHandlers()) {
            panelBuilder.appendRow("5dlu");
        }

        return panelBuilder.getPanel();
    }

    private void showEventHandlers(PropertyControlFactory factory, PanelBuilder panelBuilder, CellConstraints cc, int row) {
        if (config.htmlHandlers() || config.jQueryHandlers()) {
            panelBuilder.appendRow("5dlu");
            panelBuilder.appendRow("fill:pref:grow");
            // Two rows were just appended (gap, then a growing row), so the handler panel goes in
            // the second of them.
            row = row + 2;

            panelBuilder.add(createCustomEventHandlersTabPanel(factory), cc.xy(2, row));
        }
    }

    private int showAttributes(PropertyControlFactory factory, PanelBuilder panelBuilder, CellConstraints cc, int row) {
        if (config.customAttributes()) {
            panelBuilder.appendRow("5dlu");
            panelBuilder.appendRow("pref");
            // Skips the 5dlu gap row and places the attributes panel in the pref row after it;
            // when the section is off, the row is returned unchanged.
            row = row + 2;
            panelBuilder.add(createCustomAttributesPanel(factory), cc.xy(2, row));
        }
        return row;
    }

    private int showLocators(PropertyControlFactory factory, PanelBuilder panelBuilder, CellConstraints cc, int row) {
        // A single panel holds both locators, so one row suffices if either is configured.
        if (config.id() || config.classes()) {
            panelBuilder.appendRow("pref");
            row = row + 1;

            panelBuilder.add(createLocatorPanel(factory), cc.xy(2, row));
        }
        return row;
    }

    private JComponent createLocatorPanel(PropertyControlFactory factory) {
        // Columns are margin, label, 3dlu gap, growing field, margin; the example hints span
        // columns 1 to 4, right-aligned.
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(pref;150dlu):grow, 5dlu", "");

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        panelBuilder.setBorder(new TitledBorder("Locators"));
        CellConstraints cc = new CellConstraints();

        int row = 0;

        if (config.id()) {
            panelBuilder.appendRow("3dlu");
            panelBuilder.appendRow("pref");
            // row now points to the pref row just appended (2 when id is first).
            row += 2;
            row = addLocationId(factory, panelBuilder, cc, row);
        }

        if (config.classes()) {
            // The larger 6dlu gap separates the class field from the id example hint above it.
            // With both locators on, the class field lands in row 6 and its hint in row 8.
            panelBuilder.appendRow("6dlu");
            panelBuilder.appendRow("pref");
            row += 2;
            row = addLocationClasses(factory, panelBuilder, cc, row);
        }

        if (config.id() || config.classes()) {
            panelBuilder.appendRow("3dlu");
        }

        return panelBuilder.getPanel();
    }

    /**
     * Adds the id field at the given row, then its smaller example hint two rows down, and returns
     * that hint's row so the caller appends after it.
     */
    private int addLocationId(PropertyControlFactory factory, PanelBuilder panelBuilder, CellConstraints cc, int row) {
        PropertyPanelControl ids = factory.createTextFieldPropertyControl(properties, "idLocator", "Id:", null);
        JComponent id = ids.createLabelPanel();
        panelBuilder.add(id, cc.xy(2, row));
        panelBuilder.add(ids.createComponent(), cc.xy(4, row));
        row = row + 2;
        panelBuilder.appendRow("1dlu");
        panelBuilder.appendRow("pref");
        JLabel example = new JLabel("e.g. mustContainLettersAndNumbersOnly");
        // The hint uses a font 1.2 times smaller than the label's; a 12-point font becomes 10.0.
        Float newSize = new Float(example.getFont().getSize()) / 1.2f;
        example.setFont(example.getFont().deriveFont(newSize.floatValue()));
        panelBuilder
                .add(example, cc.xyw(1, row, panelBuilder.getColumnCount() - 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        // The field is editable only when the tag is not repeated and the id flag is off;
        // otherwise the field and hint are both greyed out and the label gets the repeated-tag
        // tooltip.
        if (!isBeingRepeated && !disable.isId()) {
            id.setToolTipText("Attached as-is to the id attribute.");
        } else {
            ids.setEnabled(false);
            example.setEnabled(false);
            id.setToolTipText("Locator Ids cannot be added for repeated tags");
        }
        return row;
    }

    /**
     * Works like addLocationId, but only the disable flag decides whether the field is editable,
     * and the hint stays enabled.
     */
    private int addLocationClasses(PropertyControlFactory factory, PanelBuilder panelBuilder, CellConstraints cc, int row) {
        PropertyPanelControl clazz = factory.createTextFieldPropertyControl(properties, "classLocator", "Class:", null);
        clazz.setEnabled(!disable.isClasses());
        JComponent classLabel = clazz.createLabelPanel();
        classLabel.setToolTipText("A space-separated list of name appended as-is to the class attribute.");
        panelBuilder.add(classLabel, cc.xy(2, row));
        panelBuilder.add(clazz.createComponent(), cc.xy(4, row));
        row = row + 2;
        panelBuilder.appendRow("1dlu");
        panelBuilder.appendRow("pref");
        JLabel example = new JLabel("e.g. class1 class2 class3");
        Float newSize = new Float(example.getFont().getSize()) / 1.2f;
        example.setFont(example.getFont().deriveFont(newSize.floatValue()));
        panelBuilder
                .add(example, cc.xyw(1, row, panelBuilder.getColumnCount() - 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        return row;
    }

    private JComponent createCustomAttributesPanel(PropertyControlFactory factory) {
        // Fixed rows: gap, field row 2, 1dlu, hint row 4, closing gap.
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(pref;150dlu):grow, 5dlu", "3dlu, pref, 1dlu, pref, 3dlu");

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        panelBuilder.setBorder(new TitledBorder("Custom Attributes"));
        CellConstraints cc = new CellConstraints();

        PropertyPanelControl ids = factory.createTextFieldPropertyControl(properties, "customAttributes", "Attributes:", null);
        ids.setEnabled(!disable.isCustomAttributes());
        JComponent label = ids.createLabelPanel();
        label.setToolTipText("A comma separated list of attribute value pairs appended to the list of attributes for the underlying tag.");
        panelBuilder.add(label, cc.xy(2, 2));
        panelBuilder.add(ids.createComponent(), cc.xy(4, 2));

        JLabel example = new JLabel("e.g. attr1=value1, attr2=value2");

        Float newSize = new Float(example.getFont().getSize()) / 1.2f;
        example.setFont(example.getFont().deriveFont(newSize.floatValue()));
        panelBuilder.add(example, cc.xyw(1, 4, panelBuilder.getColumnCount() - 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        return panelBuilder.getPanel();
    }

    private JComponent createCustomEventHandlersTabPanel(PropertyControlFactory factory) {
        // A single row of at least 190dlu that grows and fills, so the tabbed pane takes the
        // remaining height.
        FormLayout layout = new FormLayout("5dlu, max(pref;150dlu):grow, 5dlu", "fill:190dlu:grow");

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        panelBuilder.setBorder(new TitledBorder("Custom Event Handlers"));
        CellConstraints cc = new CellConstraints();


        // Stored in a field so showJQueryWarning and removeJQueryWarning can find the jQuery tab
        // later.
        eventHandlers = new JTabbedPane();

        if (config.htmlHandlers()) {
            PropertyPanelControl html = createEventHandlerPanel(factory, new HtmlCustomEventHandlerFactory(),
                    "Html Event Handlers:", "htmlEventHandlers", disable.isHtmlHandlers());
            eventHandlers.addTab("Html", createCustomEventHandlerTab(html));
        }

        if (config.jQueryHandlers()) {
            jQueryPanel = createEventHandlerPanel(factory, new JQueryCustomEventHandlerFactory(), "JQuery Event Handlers:",
                    "jQueryEventHandlers", disable.isjQueryHandlers());
            eventHandlers.addTab("JQuery", createCustomEventHandlerTab(jQueryPanel));

            // The check is run again here because this tab is built during initialise; it puts the
            // icon on the freshly created tab.
            if (showNoLocatorJQueryWarning()) {
                showJQueryWarning();
            }
        }

        panelBuilder.add(eventHandlers, cc.xy(2, 1, CellConstraints.DEFAULT, CellConstraints.FILL));

        return panelBuilder.getPanel();
    }

    private JComponent createCustomEventHandlerTab(PropertyPanelControl panel) {
        // The vertical scrollbar is always shown and the horizontal one never, so content scrolls
        // down and keeps to the tab's width.
        JScrollPane pane = new JScrollPane(createCustomEventHandlerPanel(panel), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setBorder(Borders.EMPTY_BORDER);
        return pane;
    }

    private JComponent createCustomEventHandlerPanel(PropertyPanelControl panel) {
        FormLayout layout = new FormLayout("5dlu, max(150dlu;pref):grow, 5dlu", "5dlu, pref, 3dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(panel.createLabel(), cc.xy(2, 2));
        pb.add(panel.createComponent(), cc.xy(2, 4));

        return pb.getPanel();
    }

    /**
     * Wraps a CustomEventHandlerControl for the given handler factory into a property control
     * bound to propertyName. The disable argument here is the parameter, not the field.
     */
    private PropertyPanelControl createEventHandlerPanel(PropertyControlFactory controlFactory,
            CustomEventHandlerFactory handlerFactory, String labelName, String propertyName, boolean disable) {

        PropertyPanelCSSControl cssControl = new CustomEventHandlerControl(labelName, handlerFactory, 1);
        PropertyPanelControl panel = controlFactory.createPropertyPanelControl(properties, propertyName, null, cssControl,
                isUnderlyingControlLinked());
        if (disable) {
            panel.setEnabled(false);
        }
        return panel;
    }

    @Override
    protected boolean hasAdvancedPropertiesPanel() {
        return false;
    }

    @Override
    public void propertyChanged(ChangedPropertyPanelControl control) {
        super.propertyChanged(control);
        if (jQueryPanel == null) {
            return;
        }

        // Only transitions act: the icon is added when the jQuery handlers first lack a locator,
        // and removed once a locator appears or the handlers are cleared.
        if (showNoLocatorJQueryWarning() && !showJQueryNoLocatorWarning) {
            showJQueryNoLocatorWarning = true;
            showJQueryWarning();

        } else if (!showNoLocatorJQueryWarning() && showJQueryNoLocatorWarning) {
            showJQueryNoLocatorWarning = false;
            removeJQueryWarning();
        }
    }

    /**
     * True only when jQuery handlers are non-empty while both id and class are null or blank after
     * trimming. For example, id "  ", classes null and some handler text give true; adding class
     * "box" gives false. The handler text itself is not trimmed.
     */
    private boolean showNoLocatorJQueryWarning() {
        String id = properties.getIdLocator().getRuntimeValueForAllUsers();
        if (id != null) {
            id = id.trim();
        }

        String classes = properties.getClassLocator().getRuntimeValueForAllUsers();
        if (classes != null) {
            classes = classes.trim();
        }

        String jQueryEvent = properties.getJQueryEventHandlers().getRuntimeValueForAllUsers();

        return !StringUtil.isStringNullOrEmpty(jQueryEvent) && StringUtil.isStringNullOrEmpty(id)
                && StringUtil.isStringNullOrEmpty(classes);
    }

    private void showJQueryWarning() {
        // The lookup goes by tab title, which must match the "JQuery" passed to addTab; callers
        // reach this only when jQueryPanel, and so that tab, exists.
        int indexOfJQueryTab = eventHandlers.indexOfTab("JQuery");
        eventHandlers.setIconAt(indexOfJQueryTab, DesignerConstants.IMAGE_ATTENTION);
        eventHandlers.setToolTipTextAt(indexOfJQueryTab,
                "These will only be registered if an Id or Class Locator (above) is supplied");
        // Besides the icon and tooltip, the handler editor is locked until a locator is supplied.
        jQueryPanel.setEnabled(false);
    }

    private void removeJQueryWarning() {
        int indexOfJQueryTab = eventHandlers.indexOfTab("JQuery");
        eventHandlers.setIconAt(indexOfJQueryTab, null);
        eventHandlers.setToolTipTextAt(indexOfJQueryTab, null);
        // Re-enables the jQuery handlers once a locator is supplied, unless they are configured disabled.
        jQueryPanel.setEnabled(!disable.isjQueryHandlers());
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Nothing happens when the state is unchanged, so repeated calls do not overwrite
        // oldDisable with the all-true flags.
        if (isEnabled() != enabled) {
            if (enabled) {
                disable = oldDisable;
                oldDisable = new Disable();
            } else {
                oldDisable = disable;
                // Keeps the configured flags in oldDisable and disables every section, then the
                // rebuild applies the new flags to every control.
                disable = new Disable(true, true, true, true, true);
            }
            super.setEnabled(enabled);
            initialise();
        }
    }

    /**
     * Read-only flags for the five editable sections; each one defaults to false, meaning
     * editable.
     */
    private class Disable {

        private boolean id = false;

        private boolean classes = false;

        private boolean customAttributes = false;

        private boolean htmlHandlers = false;

        private boolean jQueryHandlers = false;

        private Disable(boolean disableLocatorId, boolean disableLocatorClasses, boolean disableCustomAttributes, boolean disableHtmlHandlers,
            boolean disableJQueryHandlers) {

            this.customAttributes = disableCustomAttributes;
            this.htmlHandlers = disableHtmlHandlers;
            this.jQueryHandlers = disableJQueryHandlers;
            this.classes = disableLocatorClasses;
            this.id = disableLocatorId;
        }

        private Disable() {
            // By default nothing is disabled
        }

        public boolean isClasses() {
            return classes;
        }

        public boolean isCustomAttributes() {
            return customAttributes;
        }

        public boolean isHtmlHandlers() {
            return htmlHandlers;
        }

        public boolean isId() {
            return id;
        }

        public void setId(boolean id) {
            this.id = id;
        }

        public boolean isjQueryHandlers() {
            return jQueryHandlers;
        }

    }
}
