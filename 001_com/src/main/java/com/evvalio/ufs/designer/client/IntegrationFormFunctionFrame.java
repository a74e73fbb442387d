/*
 * Specialises the form frame for integration services. The parent creates each new component,
 * which is then marked FORM_TYPE_INTEGRATION, the print tab is left empty, the component word
 * becomes "Service", and the content panel comes from an IntegrationEditor built for this frame.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.componentDesign.IntegrationEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import javax.swing.JComponent;

public class IntegrationFormFunctionFrame
	extends FormFunctionFrame
{
	public IntegrationFormFunctionFrame(Entity entity)
	{
        super(entity);
	}
 protected StandaloneUFSComponent createNewStandaloneUFSComponent(String elementId, String projectId)
 {
   // The cast needs the parent to return a Form, because setFormType exists only on Form.
   Form newForm = (Form)(super.createNewStandaloneUFSComponent(elementId, projectId));
   newForm.setFormType(Form.FORM_TYPE_INTEGRATION);
   return(newForm);
 }
 
 /**
  * Empty override, so this frame sets up no print tab.
  */
 protected void setUpPrintTab()
 {
 }
 
 protected String getComponentWord()
  { return("Service"); }
 
  public String getHelpPage()
	{ return("doc/Integration_Server.htm"); }

 protected JComponent setupV40Content()
  {
    componentEditor = new IntegrationEditor(this);
    return(componentEditor.makeContentPanel());
  }
 
}
