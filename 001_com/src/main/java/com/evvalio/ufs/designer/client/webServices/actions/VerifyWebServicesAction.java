/*
 * Action that runs the editor's verifyAll check and shows an "OK" info message when it passes.
 */
package com.evvalio.ufs.designer.client.webServices.actions;

import com.evvalio.common.gui.actions.VerifyAction;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.webServices.WebServiceEditor;

import java.awt.event.ActionEvent;

public class VerifyWebServicesAction extends VerifyAction {
	private WebServiceEditor editor;

	public VerifyWebServicesAction(WebServiceEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		// When the check fails, this method shows nothing more.
		if (editor.verifyAll()) {
            DesignerHelper.displayInfoMessage(null, "OK");
        }
	}

	protected String getTooltip() {
		return "Verify web service configurations";
	}
}
