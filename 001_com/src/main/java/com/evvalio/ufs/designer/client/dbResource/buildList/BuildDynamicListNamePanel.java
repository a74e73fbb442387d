/*
 * First wizard page, which collects the new dynamic list's name in a text field seeded with the
 * initial name. A FieldInputValidator checks length, blank, reserved-word, space,
 * character-pattern, double-underscore and not-a-number rules. The inherited createPanel, run from
 * the constructor, calls createMainContentPanel, which builds the field, its validator and the
 * layout and sets the page identifier. Leaving the page runs validateInput, which stores the
 * upper-cased name that the dialog later reads through getEntityName.
 */
package com.evvalio.ufs.designer.client.dbResource.buildList;

import com.evvalio.common.gui.inputValidation.FieldInputValidator;
import com.evvalio.common.gui.inputValidation.FieldInputValidatorCheck;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BuildDynamicListNamePanel extends DynamicListWizardPanel {

    /**
     * Validator check that passes only when DesignerFunctionFrame does not report the value as a
     * reserved word.
     */
    private class ReservedWordCheck extends FieldInputValidatorCheck {
        public ReservedWordCheck(String errorMessage) {
            super(errorMessage);
        }

        protected boolean doCheck(String value) {
            return !DesignerFunctionFrame.isNameAReservedWord(value);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTANT FIELDS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * The string constants used for display in the wizard panels.
     */

    private final static String ENTRY_TITLE = "New Dynamic List Wizard";
    private final static String PAGE_INFO_1 = "This <b>Dynamic List Wizard</b> will guide you through the steps to create";
    private final static String PAGE_INFO_2 = "a new dynamic list.";
    private final static String NAME_INFO = "Enter the <b>Name</b> of the new dynamic list.";

    /**
     * The panel identifier for this WizardPanelDescriptor
     */
    public final static String IDENTIFIER = "CREATE_DYNAMIC_LIST_NAME";

    protected String message;
    protected FieldInputValidator fiv;
    protected JTextField textField;
    /**
     * Holds the initial name until validateInput succeeds, and the upper-cased entered text after
     * that.
     */
    protected String entityName;

    /**
     * This constructor builds the panel, including the text component used
     * for entry of the new element name.
     *
     * @param initialName an initial name to display as the default value of the element name
     */

    public BuildDynamicListNamePanel(String initialName)
    {
        // set up the name panel
        entityName = initialName;
        // entityName must be set before this call, because createPanel calls
        // createMainContentPanel, which seeds the text field from it.
        createPanel();
    }

    /**
     * This method creates the contents of the display panel.
     *
     * @return the panel to display
     */
    protected Component createMainContentPanel() {
        textField = new JTextField(entityName);
        // Passing null skips the existing-names rule, so a name already in use passes this page
        // and is left to the dialog's replace confirmation.
        addNameValidation(textField, null);

        // Set here because the dialog reads the identifier right after construction, to register
        // this page and select it first.
        setPanelDescriptorIdentifier(IDENTIFIER);

        // layout will have 1 column and 8 rows
        FormLayout layout = new FormLayout(
                "pref",
                "pref, 6dlu, pref, 2dlu, pref, 10dlu, pref, 6dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        CellConstraints cc = new CellConstraints();

        JLabel title = new JLabel(ENTRY_TITLE);
        title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14.0f));
        pb.add(title, cc.xy(1,1));
        pb.add(createIntroPanel(), cc.xy(1,3));
        pb.addSeparator(null, cc.xy(1,5));
        pb.add(createNamePanel(), cc.xy(1,7));
        return pb.getPanel();
    }

    protected Component createIntroPanel()
    {
        FormLayout layout = new FormLayout("pref", "2dlu, pref, pref, 2dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.addLabel(new HTMLText(PAGE_INFO_1).toHTML(), cc.xy(1,2));
        pb.addLabel(new HTMLText(PAGE_INFO_2).toHTML(), cc.xy(1,3));
        return pb.getPanel();
    }

    private JPanel createNamePanel() {
        FormLayout layout = new FormLayout(
                "5dlu, pref:grow, 5dlu",
                "5dlu, pref, 2dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder("Name"));
        pb.add(textField, cc.xy(2,2));
        pb.addLabel(new HTMLText(NAME_INFO).toHTML(), cc.xy(2,4));

        return pb.getPanel();
    }

    protected boolean validateInput() {
        // Validate
        if (!fiv.validateInput(textField.getText())) {
            return false;
        }

        // Example: 'orders' is stored as 'ORDERS'.
        entityName = textField.getText().toUpperCase();
        return true;
    }

    public String getEntityName()
    {
        return entityName;
    }


    /**
     * Validates the name before moving to the next panel.
     *
     * @return true if the data in the panel is valid, false otherwise
     */
    public boolean aboutToGoNext() {
        return validateInput();
    }

    /**
     * One validator carries all the rules: at most getNameFieldMaxLength characters, not blank,
     * not reserved, no space, only the ASCII letters, digits and symbols in the pattern, no '__',
     * and not a number. Examples: 'A__B' breaks the '__' rule and '123' the not-a-number rule.
     */
    private void addNameValidation(JTextField textField, String[] illegalNames) {
        fiv = new FieldInputValidator(textField, "Name is invalid");
        fiv.setMaximumLength(getNameFieldMaxLength(), "Name is too long.");
        fiv.setEmptyIsIllegal("Name cannot be blank");
        if (illegalNames != null) {
            fiv.setIllegalStrings(illegalNames, "Name already exists", true);
        }
        fiv.addCheck(new ReservedWordCheck("The name is a reserved word"));
        fiv.setIllegalChars( new char[] {' '}, "Name is invalid - spaces are not allowed");
        fiv.setPattern("[A-Za-z0-9£$@#?_.]+",
           "Name can contain only alpha characters A-Z, numbers 0-9 and special characters £,$,@,#,?,_");
        fiv.setIllegalStringContent("__", "Name cannot contain __ which is a reserved character.", false);
        fiv.setNotANumber("Name can not be a number. It must contain at least one alpha character A-Z or special character £,$,@,#,?,_");
    }

    /**
     * Overridable limit that is read while the constructor runs, so an override must not rely on
     * subclass fields that are not yet initialised.
     */
    protected int getNameFieldMaxLength() {
        return 50;
    }
}
