/*
 * Lets the user pick which integration web services to redeploy, then sends the chosen ids to the
 * server. The constructor turns the given IntegrationService list into DeployWebService rows, all
 * initially selected. The table model shares that list by reference. The Select All and De-select
 * All buttons set every row's flag on that same list, and Deploy gathers the ticked ids from the
 * model and issues one server command.
 */
package com.evvalio.ufs.integration;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.WebServiceCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DeployWebServiceDialog extends ButtonDialog {
	private static final String DEPLOY = "Deploy";
	private static final String SELECT_ALL = "Select All";
	private static final String DE_SELECT_ALL = "De-select All";
	/**
	 * Holds DeployWebService rows. The same list instance is handed to the table model, so changes
	 * made through either one are seen by both.
	 */
	private ArrayList selections;
	private DeployWebServiceTableModel model;
	private static final String TITLE = "Deploy Web Services";

	/**
	 * Create the dialog.
	 *
	 * @param webServices
	 *            a list of IntegrationService objects used to initialise the table.
	 */
	public DeployWebServiceDialog(ArrayList webServices) throws HeadlessException {
		super(false);
		// Assigned before initialise() because createContentPanel builds the table model from this
		// list. A null argument fails at the iterator call in createSelectionsList.
		this.selections = createSelectionsList(webServices);
		initialise();
	}

	@Override
	protected void initialise() {
		// Window settings
		this.setTitle(TITLE);
		super.initialise();
		// The dialog listens to its own buttons, and actionPerformed compares the event command
		// with these label constants.
		this.addButton(DEPLOY, this);
		// Ask for all selections.
		this.addButton(SELECT_ALL, this);
		this.addButton(DE_SELECT_ALL, this);
		// Add the standard buttons.
		this.addStandardButtons(true, false, false, false, this);

		this.packAndSetMinimumSize();
		this.positionRelativeToOwner();
	}

	@Override
	protected JComponent createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(200, 500));
		// Create the table.
		model = new DeployWebServiceTableModel(this.selections);
		JTable table = new JTable(model);
		JScrollPane scroller = new JScrollPane(table);
		panel.add(scroller, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Copies only the web service id of each entry. Every element must be an IntegrationService or
	 * the cast throws ClassCastException, and an empty input gives an empty table.
	 */
	private ArrayList createSelectionsList(ArrayList webServices) {
		ArrayList list = new ArrayList();
		Iterator i = webServices.iterator();
		while (i.hasNext()) {
			IntegrationService service = (IntegrationService) i.next();
			list.add(new DeployWebService(service.getWebServiceId()));
		}
		return list;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (StringUtil.areStringsEqual(cmd, SELECT_ALL)) {
			this.selectAll(true);
		} else if (StringUtil.areStringsEqual(cmd, DE_SELECT_ALL)) {
			this.selectAll(false);
		}
		// This is checked apart from the select branches, but the three commands are distinct
		// strings, so at most one branch runs. Every command, handled here or not, then goes on to
		// the superclass.
		if (StringUtil.areStringsEqual(cmd, DEPLOY)) {
			this.deployWebServices();
		}
		super.actionPerformed(e);
	}

	private void selectAll(boolean selectAll) {
		List deployList = model.getDeployList();
		Iterator i = deployList.iterator();
		while (i.hasNext()) {
			DeployWebService dws = (DeployWebService) i.next();
			dws.setSelected(selectAll);
		}
		// The row flags were changed directly, bypassing setValueAt, so the table must be told to
		// refresh all rows here.
		this.model.fireTableDataChanged();
	}

	private void deployWebServices() {
		// Ids come in table row order, and if nothing is ticked an empty array is still sent.
		String[] deploy = model.getDeployableWebServices();
		WebServiceCommand wsc = new WebServiceCommand(ServerCommander.Instance().getSessionId());
		wsc.addParameter("REDEPLOY_WEB_SERVICE", deploy);
		// The success message appears only for a non-null reply; a null reply shows nothing at
		// all.
		if (ServerCommander.Instance().callServer(wsc) != null) {
			DesignerHelper.displayInfoMessage(null, "Web Services deployed successfully");
		}
	}

	public class DeployWebService {
		private String webService;
		private boolean selected;

		public DeployWebService(String webService) {
			super();
			this.webService = webService;
			// New rows start selected, so pressing Deploy straight away redeploys every listed
			// service.
			selected = true;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getWebServiceId() {
			return webService;
		}
	}

}
