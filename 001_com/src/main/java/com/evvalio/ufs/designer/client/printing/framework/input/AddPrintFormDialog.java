/*
 * Collects a name, an optional print form to copy and a default flag for a new print form of the
 * edited form. The constructor takes the form and the function frame from the editor before
 * building the panel, whose copy chooser lists the form's print forms by name. On OK the name is
 * validated, and the print form is created fresh or as a deep copy. The addition is then applied
 * through the editor as a PrintingFormActionEdit, after which getNewPrintFormName returns the
 * name.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingFormActionEdit;
import com.evvalio.ufs.designer.client.printing.action.AddPrintFormsAction;
import com.evvalio.ufs.designer.client.printing.action.AddPrintFormsHolder;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.printing.model.PrintForm;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class AddPrintFormDialog extends ButtonDialog
  {

    /**
     * Null until OK passes validation; then it holds the name typed for the new print form.
     */
    private String newPrintFormName = null;

    private JTextField printFormNameAttr = new JTextField(30);
    private JCheckBox setAsDefault = new JCheckBox();
    private JComboBox startWithCopyOfChooser = new JComboBox();

    private Form form = null;
    private FormFunctionFrame function;
    private ComponentEditor editor;

    private static final String TITLE = "Add new print form";
    private static final String PRINT_FORM_NAME_LABEL = "Print form name";
    private static final String COPY_OF_LABEL = "Start with copy of";
    private static final String SET_AS_DEFAULT_LABEL = "Set as default?";
    private static final String NONE = "<none>";

    public AddPrintFormDialog(JComponent owner, ComponentEditor editor)
    {
      super(false);
      this.editor = editor;
      this.form = (Form)editor.getComponent();
      function = (FormFunctionFrame) editor.getFunctionFrame();

      setTitle(TITLE);

      initialise();

      addStandardButtons(false,true,true,false,this);

      packAndSetMinimumSize();

      setLocationRelativeTo(owner);
    }

    protected JComponent createContentPanel()
    {
      // create components for the panel
      startWithCopyOfChooser.addItem(NONE);
      TreeMap<String,PrintForm> printForms = form.getPrintFormsByName();
      // TreeMap keys come back in ascending order, so the names after NONE appear sorted.
      for (String printFormName : printForms.keySet())
        startWithCopyOfChooser.addItem(printFormName);

      FormLayout layout = new FormLayout(
              "5dlu, pref, 5dlu, pref:grow, 5dlu",
              "5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");
              
	      PanelBuilder pb = new PanelBuilder(layout);
	      CellConstraints cc = new CellConstraints();
	
	      pb.addLabel(PRINT_FORM_NAME_LABEL, cc.xy(2, 2));
	      pb.add(printFormNameAttr, cc.xy(4, 2));
	      pb.addLabel(COPY_OF_LABEL, cc.xy(2, 4));
	      pb.add(startWithCopyOfChooser, cc.xy(4, 4));
	      pb.addLabel(SET_AS_DEFAULT_LABEL, cc.xy(2, 6));
	      pb.add(setAsDefault, cc.xy(4, 6));

      return pb.getPanel();
    }

    @Override
    public void onOK()
    {
      // When validation fails, an error is shown and super.onOK is skipped, which leaves the
      // dialog open for correction.
      if (validateFields())
      {
        // create new print form
        newPrintFormName = printFormNameAttr.getText();
        PrintForm newPrintForm = null;
        // NONE builds a fresh print form; any other item names an existing print form to
        // deep-copy.
        if ( startWithCopyOfChooser.getSelectedItem().equals(NONE) )
        {
          newPrintForm = new PrintForm(form, newPrintFormName).initialise();
        }
        else // must set up identical print form
        {
          newPrintForm = form.getPrintFormByName
            ((String) startWithCopyOfChooser.getSelectedItem()).getDeepCopy();
          // The copy is detached from its form and renamed, so it no longer carries the source
          // print form's name.
          newPrintForm.setForm(null);
          newPrintForm.setName(newPrintFormName);
        }
        // Runs for both the fresh and the copied print form before it is handed to the holder.
        newPrintForm.completeForDevelopment();

        // Use command pattern to add print forms.
        AddPrintFormsHolder addHolder = new AddPrintFormsHolder();
        addHolder.addPrintForm(newPrintForm);

        // handle 'set as default' here
        if (setAsDefault.isSelected())
        {
          addHolder.setDefaultPrintFormName(newPrintFormName);
        }

        AddPrintFormsAction addAction  = new AddPrintFormsAction(form, function, newPrintFormName);

        PrintingFormActionEdit edit = new PrintingFormActionEdit(
          editor.getComponentModel(), addAction, function, this, newPrintFormName, addHolder, true);
        // The print form is added through performEdit rather than directly on the form.
        editor.performEdit(edit);

        super.onOK();
      }
    }

    public String getNewPrintFormName()
    {
      return this.newPrintFormName;
    }

    private boolean validateFields()
    {
        String printFormName = printFormNameAttr.getText();
      // An empty name is refused first. Otherwise the form must accept the name, and a refusal is
      // reported as an existing print form of that name.
      if ( (printFormName == null) || (printFormName.equals("")) )
      {
        DesignerHelper.displayErrorMessage(null,
                "Please provide a name for your print form");
        return false;
      }

      else if (!form.validatePrintFormName(printFormName) )
      {
        DesignerHelper.displaySubstitutableErrorMessage(null,
                "Print form $ already exists", printFormName);
        return false;
      }
      return true;
    }
  }
