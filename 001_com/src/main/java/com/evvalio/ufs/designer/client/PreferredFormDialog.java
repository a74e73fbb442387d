/*
 * Loads a project's components from the server into a single-selection list so the user can choose
 * one as the preferred form, with the current choice preselected. The OK button is enabled only
 * while a row is selected: the constructor sets this once after filling the list, and valueChanged
 * updates it on every selection change. fillInForms dereferences formList, so the list must
 * already exist when the constructor reaches that call.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.ufs.kernel.Project;

import java.awt.Dialog;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PreferredFormDialog extends ButtonDialog implements ListSelectionListener {

	private JList formList;
	private JButton OKButton;

	private static final String TITLE = "Preferred Form";
	private static final String INFO = "Select preferred form for this script";

	public PreferredFormDialog(Dialog owner, String projectId, String currentPreferred) {
		super(owner);

		setTitle(TITLE);

		// add the standard buttons
		OKButton = addStandardButtons(false, true, true, false, this)[1];

		// fill in the forms...
		fillInForms(projectId, currentPreferred);

		// add the info text
		String info = INFO;
		setInfoText(info);
		
		// let everything initialize
		packAndSetMinimumSize();

		// finally
		positionRelativeToOwner();
	}
	/**
	 * Precondition: a row must be selected, because getSelectedValue returns null when none is.
	 */
	public String getPreferredForm(){
		return formList.getSelectedValue().toString();
	}

	protected JComponent createContentPanel() {
		// display the forms in a list box
		formList = new JList(new DefaultListModel());
		formList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formList.addListSelectionListener(this);
		return JListUtil.putInAScrollPane(formList, 10, "XXXXXXXXXXXXXXXXXXXX");
	}

	private void fillInForms(String projectId, String currentPreferred) {
		DefaultListModel model = (DefaultListModel) formList.getModel();

		// Every element of the project's component vector is added in vector order, without
		// filtering or sorting.
		Project project = ServerCall.getProjectFromServer(projectId);

		// add the forms to the list box model
		Vector comp = project.getComponents();
		for (int i=0; i<comp.size(); i++) {
			Object o = comp.elementAt(i);
			model.addElement(o);
		}
		
		// now set the default
		formList.setSelectedValue(currentPreferred, true);
		OKButton.setEnabled(formList.getSelectedIndex() != -1);
	}

	/**
	 * An index of -1 means nothing is selected.
	 */
	public void valueChanged(ListSelectionEvent e) {
		boolean somethingSelected = formList.getSelectedIndex() != -1;
		OKButton.setEnabled(somethingSelected);
	}

}
