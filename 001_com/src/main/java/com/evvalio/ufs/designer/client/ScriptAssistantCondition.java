package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel that builds a single "field operator value" comparison. The result is read back through
 * getCondition.
 */
public class ScriptAssistantCondition extends JPanel
{
    private Vector fields;

    private String thisField;

    private StandaloneUFSComponent form;

    // Comparison name = value for the above fields
    private JTextArea condition = new JTextArea(3, 60);

    // Perhaps this should be a combobox in order to support lookups?
    private JTextField value = new JTextField(20);

    private JComboBox operators;

    private JComboBox fieldSelection;

    private static String[] CHARACTER_OPERATORS =
        { " ", "=", "!=" };

    private static String[] NUMERIC_OPERATORS =
        { " ", "=", "!=", ">", ">=", "<", "<=" };

    private static String ADD = "Add Condition";

    private static final String conditionText = "Specify the condition";

    public static final String defaultConstraints = "weightx=0,weighty=0";

    public static final String insets = ",insets=[2,4,2,4]";

    public static final String headingConstraints = "gridx=0,gridy=0,anchor=WEST,gridwidth=4,fill=HORIZONTAL" + insets;

    public static final String fieldSelectionLabelConstraints = "gridx=0,gridy=1,anchor=WEST" + insets;

    public static final String fieldSelectionConstraints = "gridx=0,gridy=2,anchor=WEST,insets=[2,4,2,2]";

    public static final String operatorConstraints = "gridx=1,gridy=2,anchor=WEST,insets=[2,0,2,2]";

    public static final String valueConstraints = "gridx=2,gridy=2,anchor=WEST,gridwidth=1,fill=HORIZONTAL,insets=[2,0,2,2]";

    public static final String addConstraints = "gridx=3,gridy=2,anchor=WEST,insets=[2,0,2,2]";

    public static final String conditionConstraints = "gridx=0,gridy=3,anchor=WEST,gridwidth=4,fill=HORIZONTAL,insets=[2,4,2,2]";

    /**
     * Constructor for class
     *
     * @param fields   Fields of this form
     * @param thisField   Name of this field (optional)
     * @param form The StandaloneUFSComponent object representing this form
     */
    public ScriptAssistantCondition(Vector fields, String thisField, StandaloneUFSComponent form)
    {
        super();

        this.fields = fields;
        this.thisField = thisField;
        this.form = form;

        StringGridBagLayout grid = new StringGridBagLayout();
        grid.setDefaultConstraints(defaultConstraints);
        setLayout(grid);

        TitledBorder border = new TitledBorder(conditionText);
        border.setTitlePosition(TitledBorder.TOP);
        setBorder(border);

        setUpDisplay();
    }

    /**
     * Populates the supplied comboBox with valid operators
     *
     * @param combo
     * @param fieldName
     */
    private void buildComboBoxOperators(JComboBox combo, String fieldName)
    {
        combo.removeAllItems();
        
        String[] sels; 
        // fieldName must name a field of form, because its input type is read straight from the
        // result.
        FormField f = form.getFieldByName(fieldName);
        FieldInputType fit = f.getFieldInputType();
        // Character and boolean fields get only the equality operators. Any other type also gets
        // the ordering operators. The leading " " in both lists stands for "no operator chosen".
        if ((FieldInputTypes.isCharacter(fit)) || (FieldInputTypes.isBoolean(fit))) //Character type - can only use equality operators
            sels = CHARACTER_OPERATORS;
        else
            sels = NUMERIC_OPERATORS;

        for (int i=0; i<sels.length; i++)
            combo.addItem(sels[i]);
    }

    /**
     * Return the full script condition
     *
     * @return condition
     */
    String getCondition()
    {
        return condition.getText();
    }

    /**
     * Set the full script condition
     *
     */
    private void setCondition()
    {
        /*
         * Script comparisons always look like this:
         * field1 <operator> value
         */

        FormField f = form.getFieldByName((String)fieldSelection.getSelectedItem());
        FieldInputType fit = f.getFieldInputType();
        
        // Character, boolean and date values are wrapped in single quotes unless the user already
        // typed a quote at either end. For example, NAME, "=" and Smith give "NAME = 'Smith'",
        // while 'Smith is left as typed.
        if (((FieldInputTypes.isCharacter(fit)) || (FieldInputTypes.isBoolean(fit)) || (FieldInputTypes.isDate(fit)))
           && !(value.getText().startsWith("'") || value.getText().endsWith("'")))
        {
            condition.setText((String)fieldSelection.getSelectedItem() + " " +
                              (String)operators.getSelectedItem() + " " +
                              '\'' + value.getText() + '\'');
        }
        else
        {
            condition.setText((String)fieldSelection.getSelectedItem() + " " +
                              (String)operators.getSelectedItem() + " " +
                               value.getText());
        }

    }
    
    /**
     * Sets the operators in the comboBoxOperators combo box based on the selected field type of the
     * combo box comboBoxFieldSelection.
     */
    private void setOperators(String fieldName)
    {
        // Null when the field selection is cleared. The operator list then keeps its previous
        // items.
        if (fieldName != null)
            buildComboBoxOperators(operators, fieldName);
    }

    /**
     * Sets up the user interface
     */
    private void setUpDisplay()
    {
        if (thisField == null)
        {
            // With no current field, a blank entry is inserted at index 0 of the caller's own
            // Vector, so the caller's list changes too. validateCondition treats the blank as no
            // field chosen.
            fields.add(0," ");
        }
        fieldSelection = new JComboBox(fields);

        // Long field lists are capped at 12 visible dropdown rows.
        if (fields.size() > 12)
        {
            fieldSelection.setMaximumRowCount(12);
        }

        if (thisField != null)
        {
            fieldSelection.setSelectedItem(thisField);
        }

        fieldSelection.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                setOperators((String)fieldSelection.getSelectedItem());
            }
        });

        // Initially build operators from field on the current line
        operators = new JComboBox();
        // Without a current field, the operator list stays empty until a field is picked, so the
        // condition cannot validate before then.
        if (thisField != null)
            buildComboBoxOperators(operators, thisField);

        JButton add = new JButton(ADD);
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Invalid input clears the condition text so a stale condition is not left behind.
                if (validateCondition())
                {
                    setCondition();
                }
                else
                {
                    condition.setText(null);
                }
            }
        });

        // Margin, border and word wrapping for the condition text area
        condition.setMargin(new Insets(2, 6, 2, 6));
        condition.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        condition.setLineWrap(true);
        condition.setWrapStyleWord(true);

        add(fieldSelection, fieldSelectionConstraints);

        add(operators, operatorConstraints);

        add(value, valueConstraints);

        add(add, addConstraints);

        add(condition, conditionConstraints);

    }

    /**
     * Checks that a field and an operator are selected and that the value in the value
     * textfield (if any) is valid for the selected field.
     *
     * @return True if all is ok else false.
     */
    private boolean validateCondition()
    {
        // check the combo boxes are ok...
        if (fieldSelection.getSelectedItem() == null || fieldSelection.getSelectedItem().equals(" ") ||
            operators.getSelectedItem() == null || operators.getSelectedItem().equals(" "))
        {
            return false;
        }

        FormField f = form.getFieldByName((String)fieldSelection.getSelectedItem());
        String val = value.getText();
        return ComponentFunctionFrame.validateFieldValue(f.getFieldInputType(), val, "", false);
    }
}
