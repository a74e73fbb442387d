/*
 * Builds a Swing panel that shows the designer's user language and three text-reference panels for
 * the form heading, HTML title and finish button texts, taken from the form's text references 1 to
 * 3. The constructor runs initialise to create the label and panels from the form and the editor's
 * runtime wrapper, then makePanel to lay them out. The text getters read the live text from each
 * panel. validateInput checks each text's length in turn.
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

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormPropertiesTexts extends JPanel
{

   /**
    * Used only in initialise, to reach the runtime wrapper.
    */
   private FormEditor formEditor;
   private Form form;

   private JLabel languageLabel;
   /**
    * Shows the user language text, read once during construction.
    */
   private JLabel language;



   private TextReferencePropertiesPanel formHeadingTextPanel;
   private TextReferencePropertiesPanel htmlTitleTextPanel;
   private TextReferencePropertiesPanel finishButtonTextPanel;



   private static final String TEXTS_LANGUAGE = "Language:";
   private static final String HEADER_TEXT = "Form Header Text";
   private static final String HTML_TITLE_TEXT      = "HTML Title Text";
   private static final String FINISH_BUTTON_TEXT = "Finish Button Text";

   public FormPropertiesTexts(Form form,FormEditor formEditor)
   {
      this.form = form;
      this.formEditor = formEditor;

      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

      JPanel etched = new JPanel(new BorderLayout());
      etched.setBorder(BorderFactory.createEtchedBorder());
      // initialise must come first, since makePanel places the components it creates.
      initialise();
      JPanel p = makePanel();
      etched.add(p);
      add(etched);


   }

   private void initialise()
   {


       // One wrapper is shared by all three text panels.
       RuntimeHeadlessWrapper runtime = formEditor.getComponentModel().getFormWrapper();
       
       languageLabel = new JLabel(TEXTS_LANGUAGE);
       // Reads the static applet field without a check, so it must already be set when this panel
       // is built.
       language = new JLabel(ComponentFunctionFrame.applet.getUserLanguageText());
       
       // Indexes 1, 2 and 3 are paired with the heading, HTML title and finish button labels
       // respectively.
       TextReference formHeadingTextref = form.getTextReference(1);
       formHeadingTextPanel = new TextReferencePropertiesPanel(runtime,formHeadingTextref,HEADER_TEXT, false,false,false);
       
       TextReference htmlTitleTextref = form.getTextReference(2);
       htmlTitleTextPanel = new TextReferencePropertiesPanel(runtime,htmlTitleTextref,HTML_TITLE_TEXT, false,false,false);
       
       TextReference finishButtonTextref = form.getTextReference(3);
       finishButtonTextPanel = new TextReferencePropertiesPanel(runtime,finishButtonTextref,FINISH_BUTTON_TEXT, false,false,false);
      

   }

   private JPanel makePanel()
   {
      // Column 2 holds the language caption and column 4 its growing value; rows 4, 6 and 8 fill
      // and grow, so the three text panels share any extra height.
      FormLayout layout = new FormLayout(
                "10dlu, pref, 5dlu, pref:grow, 10dlu",
                "5dlu, pref, 5dlu, fill:pref:grow, 5dlu, fill:pref:grow, 5dlu, fill:pref:grow, 5dlu");

      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc1 = new CellConstraints();



      pb.add(languageLabel,cc1.xy(2,2));
      pb.add(language,cc1.xy(4,2));
      
      // xyw with width 3 spans columns 2 to 4, covering both content columns between the 10dlu
      // margins.
      pb.add(formHeadingTextPanel.getPanel(), cc1.xyw(2,4,3));
      pb.add(htmlTitleTextPanel.getPanel(), cc1.xyw(2,6,3));
      pb.add(finishButtonTextPanel.getPanel(), cc1.xyw(2,8,3));


      return pb.getPanel();
   }

  
   /**
    * Each getter asks its panel for the current text rather than a stored copy, so it reflects
    * unsaved edits.
    */
   public String getFormHeadingText() {
       return formHeadingTextPanel.getText();
   }
   public String getHtmlTitleText() {
       return htmlTitleTextPanel.getText();
   }
   public String getFinishButtonText() {
       return finishButtonTextPanel.getText();
   }
   
   
   /**
    * Returns false at the first text that fails checkLength against the limit of 1000000; later
    * texts are then not checked.
    */
   public boolean validateInput() {
       
       // Check lengths of the text.
       
       if (!ComponentFunctionFrame.checkLength(HEADER_TEXT,formHeadingTextPanel.getText(),1000000))
           return false;
       if (!ComponentFunctionFrame.checkLength(HTML_TITLE_TEXT,htmlTitleTextPanel.getText(),1000000))
           return false;
       if (!ComponentFunctionFrame.checkLength(FINISH_BUTTON_TEXT,finishButtonTextPanel.getText(),1000000))
           return false;
       
       return true;
   }
   
   
    /**
     * These return the panel instances created in initialise and shown in the layout.
     */
    public TextReferencePropertiesPanel getFormHeadingTextPanel() {
      return formHeadingTextPanel;
    }
    public TextReferencePropertiesPanel getHtmlTitleTextPanel() {
      return htmlTitleTextPanel;
    }
    public TextReferencePropertiesPanel getFinishButtonTextPanel() {
      return finishButtonTextPanel;
    }
  
}
