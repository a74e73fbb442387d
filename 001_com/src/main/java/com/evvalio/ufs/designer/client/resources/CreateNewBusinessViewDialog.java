/*
 * Dialog that creates a new business view from a typed name and adds the editor's resource to it.
 * On OK, validatePanel checks the name against a chain of rules and the names already in the
 * entity store. If the name passes, the view is created on the server, then added to the client
 * entity store, then given the resource's source. The name is upper-cased everywhere it is
 * validated or stored, so "sales_q1" is checked and saved as "SALES_Q1".
 */
package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.DialogWaitCursor;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.inputValidation.FieldInputValidator;
import com.evvalio.common.gui.inputValidation.FieldInputValidatorCheck;
import com.evvalio.ufs.designer.client.BuildExternalResourceHelper;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.entityTypes.BusinessViewEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.Source;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Dialog letting the user create a new business view to which the
 * resource of the editor is added.
 *
 */
public class CreateNewBusinessViewDialog extends ButtonDialog
{
    private CommonResourceEditor editor;
    /**
     * The only input field; its text feeds both validation and creation.
     */
    private JTextField name;

    private static final String TITLE = "Create new Business View and add resource";
    private static final String NAME_LABEL = "New Business View name:";

    /**
     * Class Constructor.
     */
    public CreateNewBusinessViewDialog(CommonResourceEditor editor)
    {
        super(false);
        this.editor = editor;
        initialise();

        setTitle(TITLE);
        addStandardButtons(false, true, true, false, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    protected void initialise()
    {
        // The text field is created before the base initialise runs because createContentPanel
        // places it in the panel.
        name = new JTextField(20);
        super.initialise();
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.dialogs.Dialog#createContentPanel()
     */
    protected JComponent createContentPanel()
    {
        // The label sits in column 2 at its preferred width, and the field fills the growing
        // column 4, so widening the dialog widens only the field.
        FormLayout layout = new FormLayout(
            "5dlu, pref, 5dlu, pref:grow, 5dlu",
            "5dlu, pref, 5dlu"
        );
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.addLabel(NAME_LABEL, cc.xy(2, 2));
        pb.add(name, cc.xy(4, 2, CellConstraints.FILL, CellConstraints.FILL));

        return pb.getPanel();
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.dialogs.ButtonDialog#onOK()
     */
    public void onOK()
    {
        // On failed validation the dialog stays open so the name can be corrected. A FormException
        // closes the dialog too, since the new view already exists and the error was already shown.
        if (validatePanel())
        {
            DialogWaitCursor wait = new DialogWaitCursor(this);
            wait.start();
            try
            {
                // Save details
                createNewBusinessView();
                super.close();
            }
            catch (FormException e)
            {
                super.close();
            }
            finally
            {
                wait.end();
            }
        }
    }

    /**
     * Steps run in this order: create on the server, add to the entity store, then attach the
     * source. If attaching the source fails, the view already exists on the server and in the
     * store.
     */
    private void createNewBusinessView() throws FormException
    {
        try
        {
            // Save business view to server
            BusinessView view = new BusinessView(name.getText().toUpperCase());
            Entity bvEntity = BusinessViewEntityType.makeEntity(name.getText().toUpperCase());
            // A ServerRequestException from this call skips the store update and the source step.
            // It is shown in the catch below and not rethrown, so onOK still closes the dialog.
            ServerCall.createEntity(bvEntity, null, view, false);

            // Now add to tree
            BusinessViewEntityType bvEntityType =
                DesignerState.inst().entityTypes().getBusinessViewEntityType();
            // Adds the new name to the entity store so later name checks and the existing-view
            // list can see it.
            bvEntityType.addToStore(name.getText().toUpperCase());

            if (!BuildExternalResourceHelper.addSourceToBusinessView(getSource().getSourceId(), view, getSource()))
            {
                throw new FormException("Error saving business view");
            }
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    private boolean validatePanel()
    {
        String n = name.getText();
        // Covers null and empty text before the validator is built; the user is told which field
        // is needed and focus returns to it.
        if (StringUtil.isStringNullOrEmpty(n))
        {
            DesignerHelper.displayErrorMessage(null, NAME_LABEL + " is required");
            name.requestFocus();
            return false;
        }

        EntityStoreTreeNode[] existingNodes =
            DesignerState.inst().entityStore().getEntityNodesForType("ET_BUSINESS_VIEW");
        // The current business view names feed the duplicate-name rule below. When there are none,
        // that rule is not added.
        String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);

        // validate
        FieldInputValidator fiv = new FieldInputValidator(name, "Name is invalid");

        // Length
        fiv.setMaximumLength(50, "Name is too long.");

        // Ensure the name isn't blank
        fiv.setEmptyIsIllegal("Name cannot be blank");

        // Existing objects check
        if (existingEntites != null)
        {
            // Whitespace-only text passes the empty check above but then fails the no-spaces rule.
            fiv.setIllegalStrings(existingEntites, "Name already exists", true);
        }

        // check that the name does not contain a reserved word
        fiv.addCheck(new ReservedWordCheck("The name is a reserved word"));

        // Ensure spaces are not present
        fiv.setIllegalChars(new char[] {' '},     "Name is invalid - spaces are not allowed");

        // Only allow a valid set of characters
        fiv.setPattern("[A-Za-z0-9£$@#?_.]+", "Name can contain only alpha characters A-Z, numbers 0-9 and special characters £,$,@,#,?,_");

        // Cannot contain double underscore
        fiv.setIllegalStringContent("__", "Name cannot contain __ which is a reserved character.", false);

        // Name cannot be *only* a number
        fiv.setNotANumber("Name can not be a number. It must contain at least one alpha character A-Z or special character £,$,@,#,?,_");

        // Rules are checked against the upper-cased text, the same form createNewBusinessView
        // saves. For example, "123" matches the character pattern but fails the not-a-number rule,
        // and "A__B" fails the double-underscore rule.
        return fiv.validateInput(n.toUpperCase());
    }

    /**
     * FieldInputValidator check to check whether the fields contains a reserved word.
     */
    private class ReservedWordCheck extends FieldInputValidatorCheck
    {
        /**
         * Adds the reserved-word test to the FieldInputValidator chain through the check
         * interface.
         */
        public ReservedWordCheck(String errorMessage)
        {
            super(errorMessage);
        }
        protected boolean doCheck(String value)
        {
            // The check passes when the value is not reserved, so a reserved name causes the
            // supplied error message.
            return !DesignerFunctionFrame.isNameAReservedWord(value);
        }
    }

    private Source getSource()
    {
        return editor.getSource();
    }
}
