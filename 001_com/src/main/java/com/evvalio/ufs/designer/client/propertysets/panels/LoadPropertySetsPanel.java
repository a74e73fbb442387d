/*
 * Lets the user pick a presentation template from a list the server returns for the control's
 * type, and has the compiler produce copy edits. The combo box is built during the base
 * constructor and preselects the editor's template when the list contains it. It then notifies
 * listeners on each later selection.
 */
package com.evvalio.ufs.designer.client.propertysets.panels;

import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetsEditCompiler;
import com.evvalio.ufs.designer.server.PresentationTemplateCommand;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class LoadPropertySetsPanel extends ControlPropertySetsPanel {
	private JComboBox combo;

	public LoadPropertySetsPanel(ClassEditor editor, Control control) {
		super(editor, control);
	}

	@SuppressWarnings("unchecked")
	protected JComponent buildPresentationTemplateComponent() {
		Vector<String> templates = loadPresentationTemplates();
		boolean noTemplates = templates.isEmpty();

		// With no templates, one empty entry keeps the combo non-empty and the combo is disabled,
		// so getSelectedTemplate then returns "".
		if (noTemplates)
			templates.add("");

		combo = new JComboBox(templates);

		if (noTemplates)
			combo.setEnabled(false);

		String preferredTemplateId = getPreferredTemplateId();
		// When the preferred id is absent, the combo keeps its default selection, which is the
		// first entry.
		if (templates.contains(preferredTemplateId))
			combo.setSelectedItem(getPreferredTemplateId());

		// The listener is added after the preselection, so the initial setSelectedItem does not
		// notify listeners.
		combo.addActionListener(new PresentationTemplateListener(combo));
		return combo;
	}

	public Edit buildEdits(ControlPropertySetsEditCompiler compiler) {
		return compiler.compileCopyEdits();
	}

	public String getSelectedTemplate() {
		return (String) combo.getSelectedItem();
	}

	@SuppressWarnings("unchecked")
	private Vector<String> loadPresentationTemplates() {
		// The query carries the session id and the control type id from the control's config; a
		// null reply becomes an empty vector, so the caller never sees null.
		ControlConfig config = control.getConfig();

		PresentationTemplateCommand clientCommand = new PresentationTemplateCommand(
				ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("FPTBC", "");
		clientCommand.addParameter("CONTROL_TYPE", config.getId());
		Vector<String> presentationTemplates = (Vector<String>) ServerCommander
				.Instance().callServer(clientCommand);
		return presentationTemplates != null ? presentationTemplates
				: new Vector<String>();
	}

	private class PresentationTemplateListener implements ActionListener {
		private JComboBox presentationTemplates;

		private PresentationTemplateListener(JComboBox presentationTemplates) {
			this.presentationTemplates = presentationTemplates;
		}

		public void actionPerformed(ActionEvent e) {
			Object selectedPresentationTemplate = presentationTemplates
					.getSelectedItem();
			// A null selection notifies no one.
			if (selectedPresentationTemplate instanceof String)
				fireTemplateChanged();
		}
	}
}
