package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.printResource.PrintResourceEditor;
import com.evvalio.ufs.designer.client.resources.DesignerResource;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.PrintSource;

/**
 *	Window to edit a print resource
 *
 ************************************************************/
public class PrintResourceFunctionFrame extends DesignerFunctionFrame
										implements DesignerResource
{

	
	
	/** The print resource being edited. */
	private PrintSource printSource;
	
	/** Editor panel for the print resource */
	private PrintResourceEditor editor;
	
	public PrintResourceFunctionFrame(Entity entity) {
		super(entity); 
		
		// Unlike initialisation, the menu is built in the constructor, before any print resource
		// is loaded.
		setupFunctionMenu("Resource",  'R');
	}
	
	
	public void initLoadFromServer() throws ServerRequestException,
					EntityReadOnlyException {
		this.printSource = (PrintSource)retrieveEntity();

		// once we have the resource, finish up
		setupPanelDisplay();
	}
	
	/** The created copy of element called from create new function.  */
	public void initWithCopy(Entity copyReq, Object[] args) throws ServerRequestException,
					EntityReadOnlyException {

		
		this.printSource = (PrintSource) ServerCall.retrieveEntity_readOnly(copyReq);
		
		// remember what your name is.
		String name = entity.getIdentity();
		// the copy takes the name of this entity
		printSource.setSourceId(name);

		// The copy is renamed to this entity's identity before it is stored. It is then opened for
		// editing so this frame can change it.
		ServerCall.createEntity(entity, null, printSource,  false);
		
		// now i can edit myself
		ServerCall.editEntity(entity);
		
		setupPanelDisplay();
	}	
	
	
	  /**
	   *	Initializes the frame with an already loaded print resource.
	   */
	  public void initWithObject(UFSObject printSource) throws ServerRequestException {

		// keep the resource and open the entity for editing
		this.printSource = (PrintSource) printSource;
		ServerCall.editEntity(entity);

		// once we have the resource, finish up
		setupPanelDisplay();
	  }	
	
	
	
	
	
	Object getFunctionObject(){
		return printSource;
	}
	
	@Override
	String getFunctionType(){
		// Fixed type string for print resource frames.
		return "PRINTING_RESOURCE";
	}
	
	
	public String getHelpPage(){
		return "doc/Working_with_print_resources.htm";
	}
	  
	@Override
	void setupPanelDisplay(){
		
		// Without a loaded source no editor is created, and validateFunction would then fail on
		// the null editor.
		if (printSource != null) {
			editor = new PrintResourceEditor(this);
			
			setContentPane(editor.makeContentPanel());
			
		}
	}
	public PrintSource getSource() {
		return printSource;
	}
	
	
	
	protected boolean validateFunction(){
		return editor.validate();
	}
	
}
