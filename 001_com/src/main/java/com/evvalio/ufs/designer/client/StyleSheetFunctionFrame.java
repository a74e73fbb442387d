/*
 * Hosts the style sheet editor in a designer frame. Each of the three init paths obtains the
 * StyleSheet, sets up the function menu and ends in setUpDisplayPanel. That method builds the
 * StyleSheetEditor, installs its panel as the content pane and sends it an INITIALIZED change.
 * Save, validation and reactivation all go through that editor.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.styleSheet.creation.StyleSheetEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.presentation.StyleSheet;

public class StyleSheetFunctionFrame extends DesignerFunctionFrame {
			/*----------*/
	/* Attributes */
		/*------------*/

	StyleSheet			styleSheet;

	StyleSheetEditor	editor;


			/*-----------------*/
	/* Constructors */
		/*-----------------*/

	public StyleSheetFunctionFrame(Entity entity){
		super(entity);
	}

			/*-----------------------------------*/
	/* Initialization */
		/*-----------------------------------*/

	@Override
	public void initLoadFromServer() throws ServerRequestException,EntityReadOnlyException {
		styleSheet =	(StyleSheet) retrieveEntity();

		setupFunctionMenu("Style Sheet",'H');

		setUpDisplayPanel();
	}


	@Override
	public void initWithObject(UFSObject anObject) throws FormException,ServerRequestException {
		styleSheet = (StyleSheet) anObject;

		setupFunctionMenu("Style Sheet",'H');

		ServerCall.editEntity(entity);

		setUpDisplayPanel();
	}

	@Override
	public void initWithCopy(Entity copyReq, Object[] copyArgs) throws FormException, ServerRequestException, EntityReadOnlyException {
		String elementId					= entity.getIdentity();

		styleSheet						= (StyleSheet) ServerCall.retrieveEntity_readOnly(copyReq);
		// The read-only copy takes this frame's entity identity before it is created as that
		// entity on the server below.
		styleSheet.setStyleSheetId(elementId);

		setupFunctionMenu("Style Sheet",'H');

		ServerCall.createEntity(entity,null,styleSheet,false);
		// Editing is opened only after the entity has been created on the server.
		ServerCall.editEntity(entity);

		setUpDisplayPanel();
	}


	public void setUpDisplayPanel(){
		editor = new StyleSheetEditor(this);
		setContentPane(editor.makeContentPanel());
		// The editor is notified only once its panel is the content pane.
		editor.notifyChanged(new Change(this,Change.INITIALIZED));
	}

	/*------------------*/
	/* Access Methods */
	/*------------------*/

	public StyleSheet getStyleSheet(){return styleSheet;}

	@Override
	public String getHelpPage() {return "doc/Style_Sheet.htm";}

	@Override
	Object getFunctionObject() {return styleSheet;}

	/**
	 * @return the editor
	 */
	public StyleSheetEditor getEditor(){return editor;}

	@Override
	public boolean save(){
		// Pending editor edits are ended before the superclass save runs.
		editor.endEdits();
		return super.save();
	}
	
	@Override
	public void reloadFrameContents(){
		// The editor is null until one of the init methods has run setUpDisplayPanel.
		if (editor!=null){
			editor.notifyChanged(new Change(this,Change.FRAME_ACTIVATED));
		}
	}

	@Override
	protected boolean validateFunction(){
		return editor.validate();
	}

}
