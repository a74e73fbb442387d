/*
 * Dialog for editing the display options of a date, time or date-time form field: a calendar
 * checkbox, a time display format, and a value pattern text choice with its own free text. The
 * constructor first works out whether editing is allowed, then builds the content. The panel
 * builders create the controls from the field's current values, and setControlState then enables
 * each control according to the field's input type and the selected pattern option. Nothing is
 * written back to the field here; a caller checks isOK and then reads the chosen values through
 * the getters.
 */
package com.evvalio.ufs.designer.client.pageDesign.properties;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.kernel.FormField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateTimePropertiesDialog extends ButtonDialog {

    /**
     * Becomes true only in onOK after validateContent succeeds, so callers should check isOK
     * before trusting the getter values.
     */
    private boolean OK;
    /**
     * False when the field belongs to a linked component or the component editor is read-only;
     * then setControlState disables all four controls and only a Close button is offered.
     */
    private boolean editable;
    private FormField field;
    private JCheckBox displayCalendar;
    private JComboBox displayFormat;
    /**
     * Index 0 uses the system default, index 1 enables the free text in valuePatternText, and
     * index 2 shows no pattern text.
     */
    private JComboBox valuePatternTextOption; 
    private JTextField valuePatternText;

    public DateTimePropertiesDialog(FormField field, FieldPropertiesLoader props) {
        super(false);
        this.field = field;
        this.editable = !field.isLinkedComponent() && !props.componentPropertiesView().getComponentModel().getComponentEditor().isReadOnlyComponent();
        initialise();
        if (editable) {
            addButton("OK", "OK", this);
            addButton("Cancel", "CANCEL", this);

        } else {
            addButton("Close", "CLOSE", this);
        }
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setTitle("Configure date/time field options - " + field.getFieldName());

    }

    @Override
    protected JComponent createContentPanel() {
        JPanel dateTimeFieldPanel = createDateTimeFieldPanel();
        JPanel valuePatternTextPanel = createValuePatternTextOptionsPanel();

        // Must run after both panel builders, because it reads and enables all four controls they
        // create; running it earlier would find those fields still null.
        setControlState();
        // put together - sort everything correctly
        FormLayout layout = new FormLayout(
            "0dlu, pref, 4dlu, ",
            "5dlu, pref, 4dlu, pref, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(dateTimeFieldPanel, cc.xy(2,2));
        pb.add(valuePatternTextPanel, cc.xy(2,4));
        return pb.getPanel();
    }

    protected JPanel createDateTimeFieldPanel() {

        JPanel datePanel = createDateFieldOptionsPanel();
        JPanel timePanel = createTimeFieldOptionsPanel();

        // put together - sort everything correctly
        FormLayout layout = new FormLayout(
            "0dlu, pref, 10dlu, pref, 0dlu",
            "0dlu, pref, 4dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(datePanel, cc.xy(2,2));
        pb.add(timePanel, cc.xy(4,2));
        return pb.getPanel();
    }

    private JPanel createDateFieldOptionsPanel() {

        displayCalendar = new JCheckBox("Display calendar");
        displayCalendar.setSelected(field.isCalendar());
        FormLayout layout = new FormLayout(
            "4dlu, pref, 4dlu",
            "0dlu, pref, 0dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(displayCalendar, cc.xy(2,2));
        JPanel p = pb.getPanel();
        p.setBorder(BorderFactory.createTitledBorder("Date field options"));
        return p;
    }

    private JPanel createTimeFieldOptionsPanel() {
        buildTimeFormatCombo();
        FormLayout layout = new FormLayout(
            "4dlu, pref, 4dlu, pref, 4dlu",
            "0dlu, pref, 0dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel("Display time fields as:", cc.xy(2,2));
        pb.add(displayFormat, cc.xy(4,2));
        JPanel p = pb.getPanel();
        p.setBorder(BorderFactory.createTitledBorder("Time field options"));
        return p;

    }

 private JPanel createValuePatternTextOptionsPanel() {
        buildValuePatternTextCombo();
        valuePatternText = new JTextField(12);
        valuePatternText.setText(field.getValuePatternText());

        FormLayout layout = new FormLayout(
            "4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu",
            "0dlu, pref, 0dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel("Display value pattern text:", cc.xy(2,2));
        pb.add(valuePatternTextOption, cc.xy(4,2));
        pb.addLabel("Text:", cc.xy(6,2));
        pb.add(valuePatternText, cc.xy(8,2));
        JPanel p = pb.getPanel();
        p.setBorder(BorderFactory.createTitledBorder("Value pattern text options"));
        return p;

    }



    private void buildTimeFormatCombo() {

        String[] timeFormatOptions = new String[4];
        timeFormatOptions[0] = "System default";
        timeFormatOptions[1] = "hh:mm";
        timeFormatOptions[2] = "hh:mm:ss";
        timeFormatOptions[3] = "hh:mm:ss.sss";
        displayFormat = new JComboBox(timeFormatOptions);
        // The stored value is used directly as the list position, so it must lie between -1 and 3;
        // JComboBox rejects anything else with IllegalArgumentException.
        displayFormat.setSelectedIndex(field.getDisplayFormat());


    }

     private void buildValuePatternTextCombo() {

        String[] options = new String[3];
        options[0] = "Use system default";
        options[1] = "Specify value pattern text";
        options[2] = "No value pattern text";
        valuePatternTextOption = new JComboBox(options);
        // Same direct mapping as the time format, so the stored option must lie between -1 and 2.
        valuePatternTextOption.setSelectedIndex(field.getValuePatternTextOption());
        // Each change of selection re-runs setControlState, so choosing index 1 enables the text
        // field and any other choice disables it again.
        valuePatternTextOption.addActionListener(new ActionListener() {      
            public void actionPerformed(ActionEvent event) { 
                setControlState();
            }
        });


    }

    private void setControlState() {
        String inputType = field.getInputFormat();
        boolean isDate = FieldInputTypes.isDate(inputType);
        boolean isTime = FieldInputTypes.isTime(inputType);
        boolean isDateTime = FieldInputTypes.isDateTime(inputType);
        boolean userValuePatternSupplied = valuePatternTextOption.getSelectedIndex() == 1;

        // The calendar checkbox is offered only when the input type counts as a date, and the time
        // format only for time or date-time types; for example, a time field gets an enabled
        // format list but a disabled checkbox.
        displayCalendar.setEnabled(editable && isDate);
        displayFormat.setEnabled(editable && (isTime || isDateTime));
        valuePatternTextOption.setEnabled(editable);
        valuePatternText.setEnabled(editable &&  userValuePatternSupplied);

    }

    @Override
    public void onOK()
    {
        // When validation fails the dialog stays open with OK still false, so the user can correct
        // the text.
        if (validateContent())
        {
            OK = true;
            super.onOK();
        }
    }

    private boolean validateContent() {

        // The limit is inclusive: 2000 characters pass and 2001 fail. The error message is shown
        // with no parent component.
        if (valuePatternText.getText() != null && valuePatternText.getText().length() > 2000) {
            DesignerHelper.displayErrorMessage(null, "Value pattern text exceeds maximum length of 2000");
            return false;
        }

        return true;

    }
    
    public boolean isOK()
    {
        return OK;
    }


    public boolean isDisplayCalendar() {

        return displayCalendar.isSelected();
    }

    /**
     * Returns the selected list position, 0 for the system default up to 3 for hh:mm:ss.sss, in
     * the same encoding that was read from the field.
     */
    public int getDisplayFormat() {

        return displayFormat.getSelectedIndex();
    }

    public int getValuePatternTextOption() {
        return valuePatternTextOption.getSelectedIndex();

    }

    /**
     * Returns the typed text even when the selected option is not 1, so callers decide whether to
     * use it.
     */
    public String getValuePatternText() {
        return valuePatternText.getText();
    }
    

}
