/*
 * Builds the column header styling tab. Its main part is a grid of five header properties read
 * from the column header's style properties: text, background, border, padding and horizontal
 * alignment. createPropertiesPanel places that grid in row 1 and appends a titled Pattern
 * Properties box as row 3 only when showValuePatternProperties agrees. That check shows the box
 * whenever the value pattern text option is 1, or whenever the calendar would not appear. It hides
 * the box when the control has no field or table.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant;

import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnProperties;
import com.evvalio.ufs.runtime.controls.properties.AllStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ColumnStyleProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * The property panel that maps to the properties associated with the header
 * of a column.
 */
public class HeaderPropertyPanel extends BaseControlPropertyPanel
{

    /**
     * Constructs the property panel.
     */
    public HeaderPropertyPanel(
        AssistantModel    model,
        AssistantControl  control,
        String             itemName,
        String             propertiesTitle)
    {
        super(model, control, itemName, propertiesTitle);
        initialise();
    }

    /**
     * Creates all controls in the property panel.
     *
     * @return a component that contains all the controls making up the property panel.
     */
    protected JComponent createPropertiesPanel()
    {
        // The layout starts with one content row and a 5dlu gap. The first appendRow creates row
        // 3, which the pattern box needs for cc.xy(2, 3), and a trailing 5dlu row follows it.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
                "pref, 5dlu"); // Columns and rows

        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        pb.add(this.createHeaderProperties(), cc.xy(2, 1));

        if (this.showValuePatternProperties())
        {
            pb.appendRow("pref");
            pb.add(this.createValuePatternProperties(), cc.xy(2, 3));
            pb.appendRow("5dlu");
        }

        return pb.getPanel();
    }

    private JComponent createHeaderProperties()
    {
        PropertyControlFactory factory = new PropertyControlFactory(this);
        // Header styling is held in its own AllStyleProperties, separate from the column's,
        // reached by casting the control properties to ColumnStyleProperties.
        AllStyleProperties     props   = ((ColumnStyleProperties)this.getControl().getControl().getControlProperties()).getColumnHeaderProperties();

        // The columns are a label, a 3dlu gap and a growing control column at least 70dlu wide.
        // The nine rows alternate pref and 3dlu, so the five controls land on rows 1, 3, 5, 7 and
        // 9.
        FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow",
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref"); // rows

        PanelBuilder  pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        PropertyPanelControl text = factory.createTextDialogPopupControl(props, "Text:");
        pb.add(text.createLabelPanel(), cc.xy(1, 1));
        pb.add(text.createComponent(), cc.xy(3, 1));

        PropertyPanelControl bg = factory.createBackgroundDialogPopupControl(props, "Background:");
        pb.add(bg.createLabelPanel(), cc.xy(1, 3));
        pb.add(bg.createComponent(), cc.xy(3, 3));

        // Unlike the editor panel's two-argument border call, this one passes an extra false to
        // the factory.
        PropertyPanelControl border = factory.createBorderDialogPopupControl(props, "Border:", false);
        pb.add(border.createLabelPanel(), cc.xy(1, 5));
        pb.add(border.createComponent(), cc.xy(3, 5));

        PropertyPanelControl padding = factory.createPaddingDialogPopupControl(props, "Padding:");
        pb.add(padding.createLabelPanel(), cc.xy(1, 7));
        pb.add(padding.createComponent(), cc.xy(3, 7));

        // The combo edits the property named hAlign. HorizontalAlignHandler handles its values,
        // and null fills the fourth argument.
        PropertyPanelControl align = factory.createComboPropertyControl(props, "hAlign", "Alignment:", null, new HorizontalAlignHandler());
        pb.add(align.createLabelPanel(), cc.xy(1, 9));
        pb.add(align.createComponent(), cc.xy(3, 9));

        return pb.getPanel();
    }

    /**
     * For example, option 1 gives true whatever the calendar state. Option 0 with a non-password
     * field, calendar shown and JavaScript on gives false. The same case with JavaScript off gives
     * true, because isCalendar becomes false.
     */
    private boolean showValuePatternProperties()
    {
        Control stylee = this.getControl().getControl();

        // This early return also keeps the later getFieldOrTable calls from being used on null.
        if (stylee.getFieldOrTable() == null)
            return false;

        boolean userValuePattern = (stylee.getFieldOrTable().getValuePatternTextOption() == 1);
        boolean isCalendar       = (!FieldDisplayTypes.isPassword(stylee.getFieldOrTable().getDisplayType()) &&
                (stylee.getFieldOrTable().shouldShowCalendar()) &&
                this.getModel().getUserState().isJavascriptEnabled());

        // The box is hidden only when the pattern option is not 1 and a calendar would be shown.
        return (userValuePattern || (!isCalendar));
    }

    private JComponent createValuePatternProperties()
    {
        PropertyControlFactory factory = new PropertyControlFactory(this);
        // Unlike the header grid, the pattern text comes from the column's FieldColumnProperties,
        // so this cast requires the control to carry that type.
        FieldColumnProperties  props   = (FieldColumnProperties)this.getControl().getControl().getControlProperties();

        // The columns are a margin, a label, a 3dlu gap, a growing control at least 70dlu wide and
        // a margin, so the label goes in column 2 and the control in column 4.
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                "pref"); // rows

        PanelBuilder  pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder("Pattern Properties"));

        CellConstraints cc = new CellConstraints();

        PropertyPanelControl textPopup = factory.createTextDialogPopupControl(props.getValuePatternProperties(), "Text:");
        pb.add(textPopup.createLabelPanel(), cc.xy(2, 1));
        pb.add(textPopup.createComponent(), cc.xy(4, 1));

        return pb.getPanel();
    }

    /**
     * Whether we should use an advanced properties panel on the field column.
     *
     * @return whether we should use an advanced properties panel on the field column.
     */
    protected boolean hasAdvancedPropertiesPanel()
    {
        // Returning false reports that the header tab has no advanced properties panel.
        return false;
    }

}
