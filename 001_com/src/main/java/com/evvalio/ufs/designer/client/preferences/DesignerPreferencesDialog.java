/*
 * Shows all designer preference tabs in one dialog and commits them together. Each tab panel is
 * built from the shared DesignerPreferences, and the form tab also receives RepositoryPreferences.
 * On OK the proxy and page editor tabs are validated first; only if both pass does every panel
 * save, the open frames refresh and the preferences version is set. Restore defaults, once
 * confirmed, resets the preferences, refreshes open frames and closes the dialog without saving
 * any tab.
 */
package com.evvalio.ufs.designer.client.preferences;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class DesignerPreferencesDialog extends ButtonDialog implements
		ActionListener {

	private static final String DIALOG_TITLE = "Designer preferences";

	private static final String RESTORE_DEFAULTS_ACTION = "Restore defaults";

	private DesignerPreferences designerPreferences;

	private RepositoryPreferences repositoryPreferences;

	private UIOptionsPropertiesPanel uiOptionsPanel;

	private FontPreferencesPanel fontPreferencesPanel;

	private FormOptionsPanel formOptionsPanel;

	private ComponentOptionsPanel componentOptionsPanel;

	private ProxyOptionsPropertiesPanel proxyOptionsPanel;

	private ControlsPropertiesPanel controlsPanel;

	public DesignerPreferencesDialog(DesignerPreferences designerPreferences,
			RepositoryPreferences repositoryPreferences) {

		// Assigned before makePanel runs, because each panel reads these preferences while it is
		// built.
		this.designerPreferences = designerPreferences;
		this.repositoryPreferences = repositoryPreferences;

		// configure the content of the panel
		
		setTitle(DesignerPreferencesDialog.DIALOG_TITLE);
		// The dialog listens for this button itself and handles it in actionPerformed.
		addButton(DesignerPreferencesDialog.RESTORE_DEFAULTS_ACTION, this);
		addStandardButtons(false, true, true, false, this);
		makePanel();
		packAndSetMinimumSize();
		positionRelativeToOwner();
	}

	private void makePanel() {
		
		// initialise and assign areas of preferences
		uiOptionsPanel = new UIOptionsPropertiesPanel(designerPreferences);
		fontPreferencesPanel = new FontPreferencesPanel(designerPreferences);
		formOptionsPanel = new FormOptionsPanel(designerPreferences,
				repositoryPreferences);
		componentOptionsPanel = new ComponentOptionsPanel(designerPreferences);
		proxyOptionsPanel = new ProxyOptionsPropertiesPanel(
				designerPreferences);

		// Controls panel - property set linking for newly added controls
		// and components

		controlsPanel = new ControlsPropertiesPanel(designerPreferences);

		JTabbedPane tabPanel = new JTabbedPane();

		tabPanel.addTab("UI Options", uiOptionsPanel);
		tabPanel.addTab("Fonts", fontPreferencesPanel);
		tabPanel.addTab("Form Options", formOptionsPanel);
		tabPanel.addTab("Page Editor", componentOptionsPanel);
		tabPanel.addTab("Control Options", controlsPanel);
		tabPanel.addTab("Proxy Options", proxyOptionsPanel);

		// Sets the tab area's preferred size to 400 by 500 before the constructor packs the
		// dialog.
		tabPanel.setPreferredSize(new Dimension(400, 500));

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabPanel, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(DesignerPreferencesDialog.RESTORE_DEFAULTS_ACTION)) {

			int result = DesignerHelper
					.showConfirmDialog(this,
					"Are you sure you want to restore designer defaults?",
					"Restore defaults confirmation",
					JOptionPane.YES_NO_OPTION);

			if (result == JOptionPane.YES_OPTION) {
				designerPreferences.restoreDefaults();
				DesignerFunctionFrame.applet.getDesktop()
						.refreshOpenFrames();
				// Marks the close as OK before closing. The command is still Restore defaults, so
				// the save block below is skipped and the tabs' edited values cannot overwrite the
				// restored defaults.
				closeCommand = "OK";
				close();
			}
		}
		if (command.equals("OK")) {
			
			// Returning here skips super.actionPerformed, so the base dialog never receives this
			// OK and the user can correct the fields.
			if (!validatePanels()) {
				return;
			}
			
			// Panels save only after every validation has passed, so a failure leaves the
			// preferences untouched.
			formOptionsPanel.save();
			uiOptionsPanel.save();
			fontPreferencesPanel.save();
			componentOptionsPanel.save();
			proxyOptionsPanel.save();
			controlsPanel.save();
			// The refresh comes after all the saves so open frames pick up the new values.
			DesignerFunctionFrame.applet.getDesktop()
					.refreshOpenFrames();
			designerPreferences.setVersion();
		}
		super.actionPerformed(e);
	}

	private boolean validatePanels() {
		// The && short-circuits: the page editor tab is checked only if the proxy tab passes.
		return proxyOptionsPanel.validatePanel() && componentOptionsPanel.validatePanel();
	}

}
