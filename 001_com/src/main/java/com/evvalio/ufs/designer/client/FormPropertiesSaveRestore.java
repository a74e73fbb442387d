/*
 * Builds a Swing panel for editing a form's save/restore settings: an enable checkbox, a password
 * checkbox, a cookie lifetime field shown in days, and four text-reference panels for the save and
 * restore button and info texts. The constructor reads current values from the Form in initialise,
 * then lays the widgets out in makePanel. Each click on the enable checkbox calls
 * setSaveRestoreFields, which enables or disables all the dependent widgets. validateInput checks
 * the same lifetime text that getRestoreLifetime parses; on non-integer text that parse throws
 * NumberFormatException.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.texts.TextReferencePropertiesPanel;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.texts.TextReference;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormPropertiesSaveRestore extends JPanel
{
   private Form form;
   /**
    * Used only in initialise, to reach the runtime wrapper that every text panel receives.
    */
   private FormEditor formEditor;

   private JCheckBox saveRestoreAttr;
   private JCheckBox saveRestorePasswordAttr;

   private JTextField saveRestoreLifetimeAttr;
   /**
    * Holds the lifetime field on its west side and the days label beside it, so both fit in one
    * layout cell.
    */
   private JPanel ltSubPanel;

   private JLabel saveRestoreLabel;
   private JLabel saveRestorePasswordLabel;
   private JLabel saveRestoreLifetimeLabel;
   
   private TextReferencePropertiesPanel saveButtonTextPanel;
   private TextReferencePropertiesPanel saveInfoTextPanel;
   private TextReferencePropertiesPanel restoreButtonTextPanel;
   private TextReferencePropertiesPanel restoreInfoTextPanel;

   public static final String SAVE_RESTORE               = "Save/restore enabled:";
   public static final String SAVE_RESTORE_PASSWORD      = "User to supply password:";
   public static final String SAVE_RESTORE_LIFETIME      = "Client cookie lifetime:";
   public static final String SAVE_RESTORE_AS_IMAGE      = "Display save/restore as:";
   public static final String SAVE_TEXT                  = "Save button text";
   public static final String RESTORE_TEXT               = "Restore button text";
   public static final String SAVE_INFO_TEXT             = "Save info text";
   public static final String RESTORE_INFO_TEXT          = "Restore info text";
   
   public static final String LIFETIME_DAYS              = "  days";
   public static final int MAX_COOKIE_LIFETIME           = 999; // days


   public FormPropertiesSaveRestore(Form form,FormEditor formEditor)
   {
      this.form = form;
      this.formEditor = formEditor;

      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

      JPanel etched = new JPanel(new BorderLayout());
      etched.setBorder(BorderFactory.createEtchedBorder());
      // initialise must run before makePanel, because makePanel adds the labels, fields and text
      // panels that initialise creates.
      initialise();
      JPanel p = makePanel();
      etched.add(p);
      add(etched);
   }

   private void initialise()
   {
      saveRestoreLabel = new JLabel(SAVE_RESTORE);
      saveRestorePasswordLabel = new JLabel(SAVE_RESTORE_PASSWORD);
      saveRestoreLifetimeLabel = new JLabel(SAVE_RESTORE_LIFETIME);

      saveRestoreAttr = new JCheckBox();
      // Starts from the form's stored flag; the listener below keeps the dependent widgets in step
      // on each click.
      saveRestoreAttr.setSelected(form.isSaveRestore());
      saveRestoreAttr.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            setSaveRestoreFields();
         }
      });
      saveRestorePasswordAttr = new JCheckBox();
      saveRestorePasswordAttr.setSelected(form.isSaveRestorePassword());

      // lifetime is held in seconds but edited in days
      String lifetimeValue = String.valueOf(form.getSaveRestoreLifeTime() / 86400);
      // The division above truncates: a stored 90000 seconds shows as 1, and getRestoreLifetime
      // turns that back into 86400 seconds.
      saveRestoreLifetimeAttr = new JTextField(5);
      ltSubPanel = new JPanel(new BorderLayout());
      saveRestoreLifetimeAttr.setText(lifetimeValue);
      saveRestoreLifetimeAttr.setMargin(new Insets(0, 1, 0, 0));
      ltSubPanel.add(saveRestoreLifetimeAttr, BorderLayout.WEST);
      ltSubPanel.add(new JLabel (LIFETIME_DAYS));


       // One wrapper is shared by all four text panels.
       RuntimeHeadlessWrapper runtime = formEditor.getComponentModel().getFormWrapper();
       
       // Each index is paired with a label here: 4 save button, 6 save info, 5 restore button, 7
       // restore info.
       TextReference saveButtonTextref = form.getTextReference(4);
       saveButtonTextPanel = new TextReferencePropertiesPanel(runtime,saveButtonTextref,SAVE_TEXT, false,false,false);
       
       TextReference saveInfoTextref = form.getTextReference(6);
       saveInfoTextPanel =  new TextReferencePropertiesPanel(runtime,saveInfoTextref,SAVE_INFO_TEXT,false,false,false);
       
       TextReference restoreButtonTextref = form.getTextReference(5);
       restoreButtonTextPanel = new TextReferencePropertiesPanel(runtime,restoreButtonTextref,RESTORE_TEXT, false,false,false);
       
       
       TextReference restoreInfoTextref = form.getTextReference(7);
       restoreInfoTextPanel =  new TextReferencePropertiesPanel(runtime,restoreInfoTextref,RESTORE_INFO_TEXT,false,false,false);
   
      // Applies the starting checkbox state, so the dependent widgets open disabled when
      // save/restore is off; it must come after all four panels exist, since it calls setEnabled
      // on each.
      setSaveRestoreFields();
   }

   private JPanel makePanel()
   {
      // Columns 2 and 6 hold labels and 4 and 8 their editors, with a 25dlu gap between the pairs;
      // rows 2 and 4 get the checkboxes and lifetime, rows 6 and 8 receive no component, and rows
      // 10 to 16 fill and grow for the text panels.
      FormLayout layout = new FormLayout(
                "5dlu, pref, 1dlu, pref, 25dlu, pref, 1dlu, pref:grow, 5dlu",
                "5dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, fill:pref:grow, 2dlu, fill:pref:grow, 2dlu, fill:pref:grow, 2dlu, fill:pref:grow, 2dlu");

      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc1 = new CellConstraints();

      // Save/restore
      pb.add(saveRestoreLabel,cc1.xy(2,2));
      pb.add(saveRestoreAttr,cc1.xy(4,2));
      pb.add(saveRestorePasswordLabel,cc1.xy(2,4));
      pb.add(saveRestorePasswordAttr,cc1.xy(4,4));
      pb.add(saveRestoreLifetimeLabel, cc1.xy(6,2));
      pb.add(ltSubPanel,cc1.xy(8,2));
      
      // xyw with width 7 spans columns 2 to 8, every column between the two 5dlu margins.
      pb.add(saveButtonTextPanel.getPanel(), cc1.xyw(2,10,7));
      pb.add(restoreButtonTextPanel.getPanel(), cc1.xyw(2,12,7));
      pb.add(saveInfoTextPanel.getPanel(), cc1.xyw(2,14,7));
      pb.add(restoreInfoTextPanel.getPanel(), cc1.xyw(2,16,7));

      return pb.getPanel();
   }

   public boolean isSaveRestore() {
       return saveRestoreAttr.isSelected();
   }
   public boolean isSaveRestorePassword() {
       return saveRestorePasswordAttr.isSelected();
   }
   /**
    * Converts days back to seconds: "30" gives 2592000. At the 999-day limit the product is
    * 86313600, well inside int range.
    */
   public int getRestoreLifetime() {
     return (new Integer(saveRestoreLifetimeAttr.getText()).intValue()*86400);
   }


   /**
    * Checks run in order and return false at the first one that fails; only the over-limit branch
    * shown here displays its own message and moves focus to the field.
    */
   public boolean validateInput()
   {
       // Lifetime must be an integer
       if (!FormFunctionFrame.checkNumeric(SAVE_RESTORE_LIFETIME,saveRestoreLifetimeAttr))
           return false;
       // Lifetime must be within max limit
       int num = new Integer(saveRestoreLifetimeAttr.getText()).intValue();
       // The parse above is reached only after checkNumeric passes. With >, 999 is accepted and
       // 1000 is rejected, with the field label and 999 filling the two placeholders.
       if (num > MAX_COOKIE_LIFETIME) {
          DesignerHelper.displaySubstitutableErrorMessage(null,
               "$ must be less than $",SAVE_RESTORE_LIFETIME,String.valueOf(MAX_COOKIE_LIFETIME));
          saveRestoreLifetimeAttr.requestFocus();
          return false;
       }
       // Each of the four texts is checked against the same limit of 1000000 passed to
       // checkLength, labelled by its panel's caption.
       if (!ComponentFunctionFrame.checkLength(SAVE_TEXT,saveButtonTextPanel.getText(),1000000))
           return false;
       if (!ComponentFunctionFrame.checkLength(SAVE_INFO_TEXT,saveInfoTextPanel.getText(),1000000))
           return false;
       if (!ComponentFunctionFrame.checkLength(RESTORE_TEXT,restoreButtonTextPanel.getText(),1000000))
           return false;
       if (!ComponentFunctionFrame.checkLength(RESTORE_INFO_TEXT,restoreInfoTextPanel.getText(),1000000))
           return false;
       
       return true;
   }

   /**
    * Public, so callers can re-sync the widgets with the checkbox. Nothing is hidden: the local
    * flag only sets the enabled state of the password box, the lifetime field and the four text
    * panels.
    */
   public void setSaveRestoreFields()
   {
      boolean visible = saveRestoreAttr.isSelected();
      saveRestorePasswordAttr.setEnabled(visible);
      saveRestoreLifetimeAttr.setEnabled(visible);
      saveButtonTextPanel.setEnabled(visible);
      saveInfoTextPanel.setEnabled(visible);
      restoreButtonTextPanel.setEnabled(visible);
      restoreInfoTextPanel.setEnabled(visible);
   }

   /**
    * These return the same panel instances created in initialise and placed in the layout.
    */
   public TextReferencePropertiesPanel getSaveButtonTextPanel() {
        return saveButtonTextPanel;
    }
    public TextReferencePropertiesPanel getSaveInfoTextPanel() {
        return saveInfoTextPanel;
    }
    public TextReferencePropertiesPanel getRestoreButtonTextPanel() {
        return restoreButtonTextPanel;
    }
    public TextReferencePropertiesPanel getRestoreInfoTextPanel() {
        return restoreInfoTextPanel;
    }


}
