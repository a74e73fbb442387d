/*
 * A width editor made of radio buttons: a specific size with units, and optional "Minimum" (Child)
 * and "Maximum" (Fill) choices chosen at construction. The property value is the size text when
 * Specific is selected, otherwise the chosen keyword. Text that names an excluded choice falls
 * back to a specific width of "100%". Radio clicks and edits in the size control are both passed
 * on to the single registered listener through valueChanged. The inner size control is enabled
 * only while Specific is selected and the editor is enabled.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PropertyPanelContainerWidthControl extends JPanel implements
        PropertyPanelCSSControl, ActionListener, ControlSelectionChangedListener
{

    /**
     * Never assigned, so getPropertyName returns null.
     */
    private String propertyName = null;
    private String descriptiveName;
    private ControlSelectionChangedListener listener;

    private PropertyPanelNamedSizeControl specificWidth;
    private final ButtonGroup group = new ButtonGroup();
    private JRadioButton specific;
    private JRadioButton child;
    private JRadioButton fill;
    /**
     * These flags also decide whether child and fill are ever created; when a flag is false the
     * matching button field stays null, so every use of those buttons is guarded by its flag.
     */
    private final boolean includeFill;
    private final boolean includeMinimum;
    private static final String SPECIFIC_WIDTH = "Specific";
    public static final String FILL_WIDTH = "Fill";
    public static final String CHILD_WIDTH = "Child";

    public PropertyPanelContainerWidthControl(String descriptiveName, String[] units, String defaultUnit, boolean includeFill, boolean includeMinimum)
    {
        super(new BorderLayout());
        this.descriptiveName = descriptiveName;
        this.includeFill = includeFill;
        this.includeMinimum = includeMinimum;

        add(buildPanel(units, defaultUnit), BorderLayout.NORTH);
    }

    public void registerListener(ControlSelectionChangedListener listener)
    {
        this.listener = listener;
    }

    public String getDescriptiveName()
    {
        return descriptiveName;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public void setPropertyValue(String value)
    {
        // Blank input becomes null, which matches neither keyword and so is passed to the size
        // control as the specific value.
        String trimmedValue = StringUtil.isStringNullOrEmpty(value) ? null : value.trim();

        // Keywords are matched case-insensitively after trimming, so " fill " selects Fill.
        if (FILL_WIDTH.equalsIgnoreCase(trimmedValue))
            getNonSpecificValue(fill, includeFill);
        else
            if (CHILD_WIDTH.equalsIgnoreCase(trimmedValue))
                getNonSpecificValue(child, includeMinimum);
            else
            {
                group.setSelected(specific.getModel(), true);
                specificWidth.setEnabled(true);
                specificWidth.setPropertyValue(trimmedValue);
            }
    }

    /**
     * When the choice is excluded, Specific is selected with "100%" instead; for example "Child"
     * with includeMinimum false ends up as Specific 100%.
     */
    private void getNonSpecificValue(JRadioButton button, boolean included)
    {
        if (included)
        {
            group.setSelected(button.getModel(), true);
            specificWidth.setEnabled(false);
        }
        else
        {
            group.setSelected(specific.getModel(), true);
            specificWidth.setEnabled(true);
            specificWidth.setPropertyValue("100%");
        }
    }

    public String getPropertyValue()
    {
        // Cannot be null in practice, because Specific is selected during construction and radio
        // groups keep a selection once one is set.
        String selected = group.getSelection().getActionCommand();
        if (SPECIFIC_WIDTH.equalsIgnoreCase(selected))
            return (specificWidth == null) ? null : specificWidth.getPropertyValue();
        else
            if (FILL_WIDTH.equalsIgnoreCase(selected) && !includeFill)
                return "100%";
            else
                if (CHILD_WIDTH.equalsIgnoreCase(selected) && !includeMinimum)
                    return null;
                else
                    return selected;
    }

    public void setEditorEnabled(boolean enable)
    {
        specific.setEnabled(enable);

        if (includeMinimum)
            child.setEnabled(enable);

        if (includeFill)
            fill.setEnabled(enable);

        // Disabling always greys out the size control; enabling turns it back on only if Specific
        // is selected, so it stays off under Fill or Child.
        if (!enable)
            specificWidth.setEnabled(false);
        else
            if (specific.isSelected())
                specificWidth.setEnabled(true);
    }

    protected void valueChanged()
    {
        if (listener != null)
            listener.propertyChanged(this);
    }

    private JComponent buildPanel(String[] units, String defaultUnit)
    {
        FormLayout layout = new FormLayout(
                "fill:pref:grow",               // columns
                // rows
                "pref"                         // initially just specific
        );
        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        // specific value
        pb.add(buildSpecificWidthPanel(units, defaultUnit), cc.xy(1, 1));

        // Row 1 holds the specific panel and row 2 is a gap; with both choices included, Child
        // goes in row 3 and Fill in row 5, but with only Fill it lands in row 3.
        int nextRow = 3;
        if (includeMinimum)
        {
            child = new JRadioButton("Minimum (to accommodate children)");
            child.setActionCommand(CHILD_WIDTH);
            child.addActionListener(this);
            group.add(child);
            // A zero-height spacer row followed by the row for the button, which is why each
            // optional button moves the next row down by two.
            pb.appendRow("0dlu");
            pb.appendRow("pref");
            pb.add(child, cc.xy(1, nextRow));
            nextRow = 5;
        }

        if (includeFill)
        {
            fill = new JRadioButton("Maximum (use parent width)");
            fill.setActionCommand(FILL_WIDTH);
            fill.addActionListener(this);
            group.add(fill);
            pb.appendRow("0dlu");
            pb.appendRow("pref");
            pb.add(fill, cc.xy(1, nextRow));
        }

        return pb.getPanel();
    }

    private JComponent buildSpecificWidthPanel(String[] units, String defaultUnit)
    {
        FormLayout layout = new FormLayout(
                "pref, 1dlu, max(pref;75dlu):grow",               // columns
                "pref");                         // rows

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        specific = new JRadioButton(SPECIFIC_WIDTH + " Value");
        specific.setActionCommand(SPECIFIC_WIDTH);
        specific.addActionListener(this);
        group.add(specific);
        // Selecting Specific here gives the group a selection from the start, which
        // getPropertyValue depends on.
        group.setSelected(specific.getModel(), true);
        pb.add(specific, cc.xy(1, 1));

        specificWidth = new PropertyPanelNamedSizeControl(
                descriptiveName,
                units,
                defaultUnit
        );

        // This panel listens to the size control, so edits to the specific width reach this
        // panel's own listener through propertyChanged.
        specificWidth.registerListener(this);
        pb.add(specificWidth, cc.xy(3, 1));

        return pb.getPanel();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Any radio other than Specific disables the size editor, and every click notifies the
        // listener, even a click on the button that is already selected.
        if (SPECIFIC_WIDTH.equals(e.getActionCommand()))
            specificWidth.setEnabled(true);
        else
            specificWidth.setEnabled(false);

        valueChanged();
    }

    /**
     * Both overloads just forward to valueChanged, so a change from any inner control is reported
     * as a change of this panel.
     */
    public void propertyChanged(ChangedPropertyPanelControl control)
    {
        valueChanged();
    }

    public void propertyChanged(PropertyPanelCSSControl control)
    {
        valueChanged();
    }
}
