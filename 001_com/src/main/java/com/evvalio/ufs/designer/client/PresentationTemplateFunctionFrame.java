package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;

import java.awt.Container;

/**
 *	Window to edit a presentation template
 */
public class PresentationTemplateFunctionFrame  extends DesignerFunctionFrame
{


	
	/** Not null if a presentation template has been loaded. */
	PresentationTemplate template = null;
	
	/**
	 * Stays null until setUpDisplayPanel runs.
	 */
	PresentationTemplateEditor editor;
	
	public PresentationTemplateFunctionFrame(Entity entity) { 
		super(entity);
	}
	
	  /*****************************************************************
	   *																*
	   *		Here we invoke the entity server to perform a load 		*
	   *		from the database so that we can edit the entity.  		*
	   *																*
	   *****************************************************************/
	public void initLoadFromServer() throws ServerRequestException,
					EntityReadOnlyException {

		template = (PresentationTemplate)retrieveEntity();
		
			// make function menu now that i have a template
		setupFunctionMenu("Presentation Template",  'T');
		
			// finish up
		setUpDisplayPanel();
	}
	
	/** Initializes the frame with an already loaded presentation template. */
	public void initWithObject(UFSObject object) throws FormException, ServerRequestException {
		// The entity is opened for editing before the panel is built, so the editor starts on an
		// editable entity.
		template = (PresentationTemplate) object;
		
		// we are dealing now with presentation template type:
		setupFunctionMenu("Presentation Template",  'T');
		
		// open the entity for editing
		ServerCall.editEntity(entity);
		
		// finish up
		setUpDisplayPanel();
	}

		/** The created copy of element called from create new function.  */
	public void initWithCopy(Entity copyReq, Object[] args) throws FormException, ServerRequestException,
					EntityReadOnlyException {
		// remember what your name is.
		String elementId = entity.getIdentity();
		
		
		// Get the source template to be copied from entity Id.
		template = (PresentationTemplate) ServerCall.retrieveEntity_readOnly(copyReq);
		
		// the copy takes the name of this entity
		template.setTemplateId(elementId);

		
		setupFunctionMenu("Presentation Template",  'T');

		// The copy must carry this entity's id before it is stored, so setTemplateId comes first.
		// Only after it is created can it be opened for editing.
		ServerCall.createEntity(entity, null, template, false);
		
		// now i can edit myself
		ServerCall.editEntity(entity);
		
		
		// finish up
		setUpDisplayPanel();
	}	

	
	  
	public  void setUpDisplayPanel(){
		// create the contents, which contain the panel
		editor = new PresentationTemplateEditor(this);
		Container contents = editor.makeContentPanel();

		setContentPane(contents);
	}

	public PresentationTemplate getPresentationTemplate(){
		return template;
	}

	public String getHelpPage(){
		return "doc/Presentation_Template.htm";
	}

	Object getFunctionObject(){
		return template;
	}
	
	
	public PresentationTemplateEditor getEditor() {
		return this.editor;
	}
	
	  
    /** called e.g. when redo or undo clicked on menues.
    */
	public void reloadFrameContents(){
		// refresh the editor
		if ( editor != null ){
			// Before the display panel exists there is no editor, so the reload is ignored.
			editor.notifyChanged(new Change(this, Change.FRAME_ACTIVATED));
		}
	}
	
	
	protected boolean validateFunction(){
		// Relies on setUpDisplayPanel having created the editor.
		return editor.validate();
	}

}
