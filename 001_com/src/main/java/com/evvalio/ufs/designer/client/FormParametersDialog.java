/*
 * Shows a read-only modal list of the component's parameter fields with an OK button that closes
 * it. Everything happens in the constructor: initialise lays out the heading text, the list and
 * the button with StringGridBagLayout constraint strings, and setVisible then blocks until the
 * dialog closes. The list holds the field name of each field flagged as a parameter, in the order
 * of the component's fields.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

public class FormParametersDialog
	extends ModalDialog
	implements ActionListener {

	private StandaloneUFSComponent component;

	/**
	 * The constraint strings below are parsed by StringGridBagLayout. Rows 0 and 1 hold the
	 * heading and the list; gridy values 98 and 99 keep the separator and the OK button below
	 * them.
	 */
	public static final String defaultConstraints = "weightx=0,weighty=0";
	/**
	 * Appended to each row's constraints to give the same 12-pixel top and left inset.
	 */
	public static final String insets = ",insets=[12,12,0,0]";
	public static final String commentsConstraints =
		"gridx=0,gridy=0,anchor=WEST,gridwidth=2,fill=HORIZONTAL" + insets;

	public static final String parameterConstraints =
		"gridx=0,gridy=1,anchor=WEST,gridwidth=2,fill=HORIZONTAL" + insets;

	public static final String buttonSeparatorConstraints =
		"gridx=0,gridy=98,gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTH" + insets;

	public static final String buttonConstraints =
		"gridx=1,gridy=99,gridwidth=1,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST" + insets;

	/**
	* Construct the dialog
	*/
	public FormParametersDialog(StandaloneUFSComponent component) {
		// The component must be set before initialise, which reads its id and fields.
		this.component = component;
		initialise();
	}

	/**
	* Respond to action performed
	*/
	public void actionPerformed(ActionEvent e) {
		// The OK button is the only registered source, so any action simply closes the dialog.
		close();
	}

	/**
	* Initialise the dialog
	*/
	public void initialise() {
		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(FormParametersDialog.defaultConstraints);
		JPanel panel = new JPanel(grid);

		// Set dialog title
		String title = "Parameters for " + this.component.getId();

		JPanel headingPanel = new JPanel();
		headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.Y_AXIS));
		headingPanel.add(new JLabel("These fields can be passed on the URL"));
		headingPanel.add(new JLabel("invoking the form. To add a parameter"));
		headingPanel.add(new JLabel("field, select field properties for the"));
		headingPanel.add(new JLabel("field and click the 'Parameter' checkbox. "));
		headingPanel.add(new JLabel("(Note that LANGUAGE can always be passed"));
		headingPanel.add(new JLabel("and does not need to be specified)"));
		panel.add(FormParametersDialog.commentsConstraints, headingPanel);

		// Parameter select
		DefaultListModel parametersListModel = new DefaultListModel();
		JList parametersList = new JList(parametersListModel);
		// The list is for display only: single selection is allowed, but the selection is never
		// read.
		parametersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		parametersList.setVisibleRowCount(5);
		// The prototype string sets the cell width to about eighteen wide characters, independent
		// of the actual field names.
		parametersList.setPrototypeCellValue("mmmmmmmmmmmmmmmmmm");
		Enumeration e = this.component.getFields().elements();
		while (e.hasMoreElements()) {
			FormFieldI f = (FormFieldI) e.nextElement();
			if (f.isParameterField()) {
				// Only fields flagged as parameters are listed. A component without any gives an
				// empty list.
				parametersListModel.addElement(f.getFieldName());
			}
		}
		JScrollPane scroll = new JScrollPane(parametersList);
		panel.add(FormParametersDialog.parameterConstraints, scroll);

		// Dialog OK button
		JButton OKButton = new JButton("OK");
		OKButton.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(OKButton);
		// Makes Enter press OK, which closes the dialog.
		getRootPane().setDefaultButton(OKButton);

		panel.add(
			FormParametersDialog.buttonSeparatorConstraints,
			new JSeparator(JSeparator.HORIZONTAL));
		panel.add(FormParametersDialog.buttonConstraints, buttonPanel);

		//display the dialog
		Container contents = getContentPane();
		contents.add(panel);
		setTitle(title);
		setSize(300, 330);
		this.positionRelativeToOwner();
		setVisible(true); // this call blocks until the dialog closes
	}
}
