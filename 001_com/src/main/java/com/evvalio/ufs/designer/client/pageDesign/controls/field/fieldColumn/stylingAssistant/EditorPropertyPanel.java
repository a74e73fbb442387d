/*
 * Builds the Swing tab for styling a field column's editor cells. Its upper part is a table that
 * pairs each normal editor property with its stripe counterpart. Its lower part is a titled
 * Display Options box holding the hyperlink popup. createPropertiesPanel makes one
 * PropertyControlFactory and passes it to both sub-builders. Both builders read from the runtime
 * control reached through getControl().getControl(), so the panel needs that control to carry
 * FieldColumnProperties and to be a BaseFieldControl.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.field.stylingAssistant.BaseFieldHyperlinkDialogFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The property panel that maps to the properties associated with the editor
 * cells of a column.
 */
public class EditorPropertyPanel extends BaseControlPropertyPanel
{

    /**
     * Constructs the property panel.
     */
    public EditorPropertyPanel(
        AssistantModel model,
        AssistantControl control,
        String          itemName,
        String          propertiesTitle)
    {
        // The model, control, item name and title go to the base panel first; only then does the
        // inherited initialise run.
        super(model, control, itemName, propertiesTitle);
        initialise();
    }
    /**
     * Creates the properties panel dealing with default and stripe editor properties.
     *
     * @return the properties panel.
     */
    protected JComponent createPropertiesPanel()
    {
        PropertyControlFactory factory = new PropertyControlFactory(this);
        // The cast throws ClassCastException if the styled control's properties are not
        // FieldColumnProperties. The outer getControl returns the assistant control, and the inner
        // one returns the runtime control it wraps.
        FieldColumnProperties  props   = (FieldColumnProperties)getControl().getControl().getControlProperties();

        // The columns are a 5dlu margin, a growing content column and a 5dlu margin. Rows 1 and 3
        // hold content, each followed by a 5dlu gap, so both sub-panels go in column 2.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
                "pref, 5dlu, pref, 5dlu"); // rows

        PanelBuilder  pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        // The stripe table sits above the display options, and both sub-panels use the same
        // factory instance.
        pb.add(this.createEditorTablePanel(factory, props), cc.xy(2, 1));
        pb.add(this.createDisplayOptions(factory), cc.xy(2, 3));

        return pb.getPanel();
    }

    /**
     * Creates the panel.
     *
     * @param factory the property control factory.
     * @param props   the column properties.
     *
     * @return the panel.
     */
    private JComponent createEditorTablePanel(PropertyControlFactory factory, FieldColumnProperties props)
    {
        PanelBuilder pb = AssistantUtil.createColumnStripeTable();

        // Each property follows the same pattern: add a pref-height row, then fill it with the
        // label, the normal editor control and the stripe editor control.
        AssistantUtil.addRow(pb, "pref");

        AssistantUtil.addRowToColumnStripeTable(pb,
            "Text:",
            factory.createTextDialogPopupControl(props.getEditorInputTextProperties(), "Text:"),
            factory.createTextDialogPopupControl(props.getStripeEditorInputTextProperties(), "Stripe Text:"));

        // Spacers separate the Text and Background rows and the Background and Border rows; the
        // Border row is last and gets none.
        AssistantUtil.addRowSpacer(pb);

        AssistantUtil.addRow(pb, "pref");

        AssistantUtil.addRowToColumnStripeTable(pb,
            "Background:",
            factory.createBackgroundDialogPopupControl(props.getEditorInputBackgroundProperties(), "Background:"),
            factory.createBackgroundDialogPopupControl(props.getStripeEditorInputBackgroundProperties(), "Stripe Background:"));

        AssistantUtil.addRowSpacer(pb);

        AssistantUtil.addRow(pb, "pref");

        AssistantUtil.addRowToColumnStripeTable(pb,
            "Border:",
            factory.createBorderDialogPopupControl(props.getEditorInputBorderProperties(), "Border:"),
            factory.createBorderDialogPopupControl(props.getStripeEditorInputBorderProperties(), "Stripe Border:"));

        // Headings are requested only once all three property rows are in place.
        AssistantUtil.createColumnStripeTableHeadings(pb);

        return pb.getPanel();
    }

    /**
     * Creates the display options panel.
     *
     * @param factory the control factory class.
     *
     * @return the component.
     */
    private JComponent createDisplayOptions(PropertyControlFactory factory)
    {
        // The cast to BaseFieldControl gives typed access to the hyperlink properties, which are
        // fetched twice below: once for the popup and once for its dialog factory.
        BaseFieldControl fieldControl = (BaseFieldControl)this.getControl().getControl();

        // The columns are a margin, a label, a 3dlu gap, a growing control and a margin. With a
        // single pref row, the label goes in column 2 and the control in column 4.
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu",
                "pref"); // rows

        PanelBuilder panelBuilder = new PanelBuilder(layout);

        Border border = new TitledBorder("Display Options");
        panelBuilder.setBorder(border);

        CellConstraints cc = new CellConstraints();

        // hyperlink group
        PropertyPanelControl hyperlink = factory.createLabeledDialogPopupControl(fieldControl.getControlProperties().getHyperlinkProperties(), "Hyperlink Properties",
            new BaseFieldHyperlinkDialogFactory(fieldControl.getControlProperties().getHyperlinkProperties(), "Hyperlink Properties", this.isUnderlyingControlLinked(), this.getControl()));

        // Besides the hyperlink properties and title, the dialog factory also receives
        // isUnderlyingControlLinked() and the assistant control.
        panelBuilder.add(hyperlink.createLabelPanel(), cc.xy(2, 1));
        panelBuilder.add(hyperlink.createComponent(), cc.xy(4, 1));

        return panelBuilder.getPanel();
    }

    /**
     * Whether we should use an advanced properties panel on the field column.
     *
     * @return whether we should use an advanced properties panel on the field column.
     */
    protected boolean hasAdvancedPropertiesPanel()
    {
        // Returning false reports that the editor tab has no advanced properties panel.
        return false;
    }

}
