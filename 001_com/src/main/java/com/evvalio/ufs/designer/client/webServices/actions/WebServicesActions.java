/*
 * Groups a web service editor's actions: the defaults the parent class builds from the editor,
 * plus verify and redeploy actions bound to that same editor.
 */
package com.evvalio.ufs.designer.client.webServices.actions;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.webServices.WebServiceEditor;

public class WebServicesActions extends DefaultEditorActions {
	public VerifyWebServicesAction verifyAction;
	public DeployWebServicesAction deployAction;

	public WebServicesActions(WebServiceEditor editor) {
		super(editor);
		verifyAction = new VerifyWebServicesAction(editor);
		deployAction = new DeployWebServicesAction(editor);
	}
}
