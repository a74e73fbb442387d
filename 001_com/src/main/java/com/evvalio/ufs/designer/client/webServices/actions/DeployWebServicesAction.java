/*
 * Swing action that redeploys the editor's web services only when its verifyAll check returns
 * true; the overridden getters supply the base action's menu text, tooltip, icon path and
 * Ctrl+Shift+D shortcut.
 */
package com.evvalio.ufs.designer.client.webServices.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.webServices.WebServiceEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DeployWebServicesAction extends BaseAction {
	private WebServiceEditor editor;
    private static final String REDEPLOY_WS = "Redeploy Web Services";

	public DeployWebServicesAction(WebServiceEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		// A failed check ends the action here, so nothing is redeployed.
		if (editor.verifyAll()) {
			editor.redeployWebServices();
		}
	}

	protected KeyStroke getAccelerator() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
	}

	protected String getImageFile() {
		return "images/deploy.gif";
	}

	protected String getItemText() {
		return REDEPLOY_WS;
	}

	protected String getTooltip() {
        return "Redeploy web services";
	}
}
