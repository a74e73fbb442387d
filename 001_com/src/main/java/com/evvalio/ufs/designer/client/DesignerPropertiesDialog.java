package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * <p>Title: DesignerPropertiesDialog </p>
 * <p>Description: Modal dialog for specifying properties, with helper methods
 * to build the dialog fields. </p>
 *
 *
 */

public class DesignerPropertiesDialog extends ModalDialog implements ActionListener
{
    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Members...
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean _OK;
    /**
     * Protected so subclasses can add their own fields, buttons and layout to the content pane.
     */
    protected Container contents;
    protected JButton okButton;
    protected JButton cancelButton;
    protected int row;
    protected JPanel buttonPanel;
    protected DesignerTablePanelModel model;
    protected DesignerFunctionFrame function;

     /////////////////////////////////////////////////////////////////////////////////////////////////
    // Constraints...
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static final String defaultConstraints = "weightx=0,weighty=0";
    /**
     * Leading comma so it can be appended to a constraints string. buttonConstraints uses it, so
     * editing it moves the buttons.
     */
    public static final String insets = ",insets=[4,4,6,4]";
    /**
     * Rows 97, 98 and 99 sit below any rows a subclass adds with a lower gridy. The filler's 0.5
     * weights absorb the spare space and keep the separator and buttons at the bottom.
     */
    public static final String dummySpaceFillerConstraints =
                    "gridx=0,gridy=97,gridwidth=4,fill=BOTH,ipadx=0,weightx=0.5,weighty=0.5,anchor=SOUTH"
                            + ",insets=[0,0,0,0]";
    public static final String buttonSeparatorConstraints = "gridx=0,gridy=98,gridwidth=4,fill=HORIZONTAL" +
        ",ipadx=0,anchor=SOUTH" + ",insets=[4,4,10,4]";
    public static final String buttonConstraints = "gridx=0,gridy=99,gridwidth=4,fill=" +
        "HORIZONTAL,ipadx=0" + ",anchor=SOUTHEAST" + insets;

    public static final String topConstraints = "gridx=0,gridy=0,fill=BOTH" + ",insets=[6,6,6,6]";
    public static final String topLeftConstraints = "gridx=0,gridy=0" + ",insets=[20,10,10,10]";
    public static final String topRightConstraints = "gridx=1,gridy=0" + ",insets=[20,10,10,10]";
    /**
     * weighty=1 lets this bottom cell take all the spare height, since the defaults give every
     * cell weighty=0.
     */
    public static final String BottomConstraints = "gridx=0,gridy=1,anchor=SOUTH" + ",insets=[6,6,6,6]" + ",weighty=1";

     /////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods...
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * <p>Constructor used to create a properties dialog that is freestanding.
     * @param rowIn the row containing the properties of relevance
     * @param functionIn the function the dialog belongs to
     */

    public DesignerPropertiesDialog(int rowIn, DesignerFunctionFrame functionIn)
    {
        // This constructor keeps the row and places the dialog relative to its owner. It does not
        // call setModal itself.
        row = rowIn;
        model = null;
        function = functionIn;
        contents = getContentPane();
        setSize(500, 450);
        positionRelativeToOwner();
    }

    /**
     * <p>Constructor used to create a properties dialog that is linked to a frame available in the function
     * @param functionIn the function the dialog belongs to
     */

    public DesignerPropertiesDialog(DesignerFunctionFrame functionIn)
    {
        // row is not assigned here and stays 0. The position is fixed at 300,150 instead of being
        // taken from the owner.
        model = null;
        function = functionIn;
        setModal(true);
        contents = getContentPane();
        setSize(500, 450);
        setLocation(300, 150);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Event methods...
    /////////////////////////////////////////////////////////////////////////////////////////////////

   /**
    * <p>Button selected by the user. The Help button brings up the function help.
    * @param e the event which occured
    */

    public void actionPerformed(ActionEvent e)
    {
        // Only a Help button is handled in this class. Other button commands and non-button
        // sources do nothing here.
        if (e.getSource() instanceof JButton)
        {
            JButton button = (JButton) e.getSource();
            if (button.getActionCommand().equals("Help"))
                displayFunctionHelp();
        }
    }

     /////////////////////////////////////////////////////////////////////////////////////////////////
    // Build methods...
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * <p>Method to build a set of check boxes within the panel
     * @param fieldName the name to use for the label in front of the display item
     * @param displayItems the list of layout items to attach the display items to
     */

    public static void buildCheckBox(JPanel panel, String fieldName, JCheckBox[] displayItems,
                          String labelConstraints, String[] displayItemConstraints, String[] texts, boolean[] selected)
    {
        // The check boxes are independent, so any number of them may be checked.
        JLabel newLabel = new JLabel(fieldName);
        // Index 0 is read before the loop, so an empty displayItems array throws. texts,
        // displayItemConstraints and selected must be at least as long as displayItems.
        newLabel.setLabelFor(displayItems[0]);
        panel.add(labelConstraints, newLabel);

        for (int i = 0; i < displayItems.length; i++)
        {
            // Each array slot is filled with a new JCheckBox, so callers read the boxes from the
            // array after the call.
            displayItems[i] = new JCheckBox();
            displayItems[i].setText(texts[i]);
            panel.add(displayItemConstraints[i], displayItems[i]);
            displayItems[i].setSelected(selected[i]);
        }
    }

    /**
     * <p>Method to build a combo box within the panel, in readonly form when appropriate</p>
     * @param panel the panel being built
     * @param fieldName the name to use for the label in front of the display item
     * @param displayItem the layout item to attach the display items to
     * @param labelConstraints the layout constraints for the label to use
     * @param displayItemConstraints the layout constraints for the display item attached to these controls
     * @param texts the list of string (names) to place in the combo box
     * @param selectedText the text which should start off as being the selected item
     * @param addNoneEntry a flag which specifies whether the string none should prepended
     * @param editable if true then the control is editable otherwise a static text view of the information is accorded
     */

    public static void buildComboBox(JPanel panel, String fieldName, JComboBox displayItem, String labelConstraints,
                                     String displayItemConstraints, Vector texts, String selectedText,
                                     boolean addNoneEntry,boolean editable)
    {
        // When not editable, the combo box passed in is never added to the panel. A label showing
        // the current value is added instead.
        if (editable)
            buildComboBox(panel, fieldName, displayItem, labelConstraints, displayItemConstraints,
                          texts, selectedText, addNoneEntry);
        else
        {
            // A null or blank selection is shown as "None", matching the entry the editable form
            // prepends.
            if (selectedText == null || selectedText.trim().equals(""))
                selectedText = "None";
            buildReadOnlyTextField(panel, fieldName, new JLabel(), labelConstraints,
                                   displayItemConstraints, selectedText);
        }
    }

    /**
     * <p>Method to build a combo box within the panel, with no items placed in the box</p>
     * @param fieldName the name to use for the label in front of the display item
     * @param displayItem the layout item to attach the display items to
     * @param labelConstraints the layout constraints for the label to use
     * @param displayItemConstraints the layout constraints for the display item attached to these controls
     */

    public static void buildComboBox(JPanel panel, String fieldName, JComboBox displayItem,
                                     String labelConstraints, String displayItemConstraints)
    {
        // With no texts and no selection, the box gets only the items it already holds, and its
        // selection is left unchanged.
        buildComboBox(panel, fieldName, displayItem, labelConstraints, displayItemConstraints, null, null, false);
    }

    /**
     * <p>Method to build a combo box within the panel</p>
     * @param panel the panel being built
     * @param fieldName the name to use for the label in front of the display item
     * @param displayItem the layout item to attach the display items to
     * @param labelConstraints the layout constraints for the label to use
     * @param displayItemConstraints the layout constraints for the display item attached to these controls
     * @param texts the list of string (names) to place in the combo box
     * @param selectedText the text which should start off as being the selected item
     * @param addNoneEntry a flag which specifies whether the string none should prepended
     */

    public static void buildComboBox(JPanel panel, String fieldName, JComboBox displayItem,
                                     String labelConstraints, String displayItemConstraints,
                                     Vector texts, String selectedText, boolean addNoneEntry
                                     )
    {
        JLabel newLabel = new JLabel(fieldName);
        newLabel.setLabelFor(displayItem);
        panel.add(labelConstraints, newLabel);
        if (addNoneEntry)
        {
            // Added before the texts, so "None" is always index 0, which the fallback below relies
            // on.
            displayItem.addItem("None");
        }
        // Items are appended to whatever the box already holds, so calling this twice on one box
        // duplicates them.
        if (texts != null)
        {
            Enumeration e = texts.elements();
            int i = 1;
            while (e.hasMoreElements())
            {
                String text = (String) e.nextElement();
                displayItem.addItem(text);
                i++;
            }
        }

        // On a non-editable box, a selectedText that is not among the items leaves the selection
        // unchanged.
        if (selectedText != null)
            displayItem.setSelectedItem(selectedText);
        else
            if (addNoneEntry)
                displayItem.setSelectedIndex(0);

        panel.add(displayItemConstraints, displayItem);
    }

    /**
     * <p>Method to build a radio button within the panel
     * @param fieldName the name to use for the label in front of the display item
     * @param displayItems the list of layout items to attach the display items to
     * @param labelConstraints the layout constraints for the label to use
     * @param displayItemConstraints the layout constraints for the display item attached to these controls
     * @param selected the index of the radio button which should be selected by default
     */

    public static void buildRadioButton(JPanel panel, String fieldName, JRadioButton[] displayItems,
                          String labelConstraints, String[] displayItemConstraints, String[] texts, int selected)
    {
        // Radio buttons built through this overload are always enabled.
        buildRadioButton(panel, fieldName, displayItems, labelConstraints, displayItemConstraints, texts, selected, true);
    }

    /**
     * <p>Method to build a radio button within the panel</p>
     * @param panel the panel being built
     * @param fieldName the name to use for the label in front of the display item
     * @param displayItems the list of layout items to attach the display items to
     * @param labelConstraints the layout constraints for the label to use
     * @param displayItemConstraints the layout constraints for the display item attached to these controls
     * @param selected the item to be initially selected within the collection
     * @param enabled a flag which specifies whether the radio button group should be enabled or not
     */

    public static void buildRadioButton(JPanel panel, String fieldName, JRadioButton[] displayItems,
                          String labelConstraints, String[] displayItemConstraints, String[] texts, int selected,
                          boolean enabled)
    {
        ButtonGroup group = new ButtonGroup();

        JLabel newLabel = new JLabel(fieldName);
        newLabel.setLabelFor(displayItems[0]);
        panel.add(labelConstraints, newLabel);

        // Unlike buildCheckBox, the radio buttons must already exist in the array. An out-of-range
        // selected index, such as -1, leaves none selected.
        for (int i = 0; i < displayItems.length; i++)
        {
            displayItems[i].setText(texts[i]);
            panel.add(displayItemConstraints[i], displayItems[i]);
            group.add(displayItems[i]);
            if (i == selected)
                displayItems[i].setSelected(true);
            displayItems[i].setEnabled(enabled);
        }
    }

    /**
     * <p>Method to build a read only component attached to the layout</p>
     * @param fieldName the name to use for the label in front of the display item
     * @param displayItem reference to the layout component
     * @param value the initial value being display
     * @param labelConstraints constraints for the label
     * @param displayItemConstraints constraints for the value part
     */

    public static void buildReadOnlyTextField(JPanel panel, String fieldName, JLabel displayItem,
                                        String labelConstraints, String displayItemConstraints, String value)
    {
        // The label is not linked to the display item with setLabelFor, unlike the editable
        // builders.
        JLabel newLabel = new JLabel(fieldName);
        panel.add(labelConstraints, newLabel);

        displayItem.setText(value);

        panel.add(displayItemConstraints, displayItem);
    }

   /**
    * <p>Method to build a text area box within the panel
    * @param fieldName the name to use for the label in front of the display item
    * @param displayItem the layout item to attach the display items to
    * @param labelConstraints the layout constraints for the label to use
    * @param displayItemConstraints the layout constraints for the display item attached to these controls
    */

    public static void buildTextArea(JPanel panel, String fieldName, JTextArea displayItem,
                          String labelConstraints, String displayItemConstraints, String value)
    {
        buildTextArea(panel, fieldName, displayItem, labelConstraints, displayItemConstraints, value, true);
    }

    /**
     * <p>Method to build a text area box within the panel</p>
     * @param panel the panel being built
     * @param fieldName the name to use for the label in front of the display item
     * @param displayItem the layout item to attach the display items to
     * @param labelConstraints the layout constraints for the label to use
     * @param displayItemConstraints the layout constraints for the display item attached to these controls
     * @param enabled a flag which specifies whether this component should be enabled or not
     */

    public static void buildTextArea(JPanel panel, String fieldName, JTextArea displayItem,
                          String labelConstraints, String displayItemConstraints, String value,
                          boolean enabled)
    {
        JLabel newLabel = new JLabel(fieldName);
        newLabel.setLabelFor(displayItem);
        // The scroll pane is what gets added to the panel, not the text area itself.
        JScrollPane scrollpane = new JScrollPane(displayItem);

        panel.add(labelConstraints, newLabel);
        displayItem.setLineWrap(true);
        displayItem.setWrapStyleWord(true);
        displayItem.setText(value);
        displayItem.setMargin(new java.awt.Insets(2, 2, 2, 2));
        panel.add(displayItemConstraints, scrollpane);
        if (! enabled)
        {
            // Made non-editable rather than disabled, so the text can still be scrolled and
            // selected. The panel background makes it look read-only.
            displayItem.setEditable(false);
            displayItem.setBackground(panel.getBackground());
        }
    }


   /**
    * <p>Builds a text field based on the parameters received in the arguments
    * @param fieldName the name to use for the label in front of the display item
    * @param displayItem the layout item to attach the display items to
    * @param labelConstraints the layout constraints for the label to use
    * @param displayItemConstraints the layout constraints for the display item attached to these controls
    */

    public static void buildTextField(JPanel panel, String fieldName, JTextField displayItem,
                          String labelConstraints, String displayItemConstraints, String value)
    {
        buildTextField(panel, fieldName, displayItem, labelConstraints, displayItemConstraints, value, true);
    }

    /**
     * <p>Builds a text field based on the parameters received in the arguments</p>
     * @param panel the panel being built
     * @param fieldName the name to use for the label in front of the display item
     * @param displayItem the layout item to attach the display items to
     * @param labelConstraints the layout constraints for the label to use
     * @param displayItemConstraints the layout constraints for the display item attached to these controls
     * @param enabled a flag which specifies whether this component should be enabled or not
     */

    public static void buildTextField(JPanel panel, String fieldName, JTextField displayItem,
                          String labelConstraints, String displayItemConstraints, String value, boolean enabled)
    {
        // When disabled, displayItem is neither added nor given the value. Reading its text later
        // returns whatever it held before this call.
        if (enabled)
        {
            JLabel newLabel = new JLabel(fieldName);
            newLabel.setLabelFor(displayItem);
            panel.add(labelConstraints, newLabel);
            displayItem.setText(value);
            displayItem.setMargin(new java.awt.Insets(0, 1, 0, 0));
            panel.add(displayItemConstraints, displayItem);
        }
        else
            buildReadOnlyTextField(panel, fieldName, new JLabel(), labelConstraints, displayItemConstraints, value);
    }

   /**
    * <p>Forces mandatory fields in the properties dialog to be filled out</p>
    * @param component the object to be validated
    */

    public boolean checkMandatoryField(String fieldName, JTextComponent component)
    {
        // The text is not trimmed, so a field holding only spaces counts as filled.
        if (component.getText() == null || component.getText().length() == 0)
        {
            // With a null parent the message is not tied to this dialog. Focus then moves to the
            // empty field.
            DesignerHelper.displaySubstitutableErrorMessage(null, "Field $ is required", fieldName);
            component.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * <p>Method to bring up the designer help system
     */

    protected void displayFunctionHelp()
    {
        // The model's function takes precedence over the dialog's own function. If both are null,
        // nothing is shown.
        if (model != null)
            model.function.displayFunctionHelp();
        else if (function != null)
            function.displayFunctionHelp();
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Put methods...
    /////////////////////////////////////////////////////////////////////////////////////////////////

    void update()
    {
    }

    /**
     * This default accepts everything. It is package-private, so only subclasses in this package
     * can override it.
     */
    boolean validateProperties()
    {
        return true;
    }

   /**
    * <p>See if the user pressed the OK button</p>
    * @return true if the user pressed the OK button, false if they pressed cancel
    */

    public boolean isOK()
    {
        return _OK;
    }

   /**
    *
    * Sets the flag to true when the OK button is pressed
    */

    public void setOK()
    {
        // Nothing in this class resets the flag, so once set it stays true.
        _OK = true;
    }

}
