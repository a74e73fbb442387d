/*
 * Shows runtime and designer user details in a two-tab dialog. One licence-info fetch from the
 * server fills both tabs' count labels, and each tab's table model is filled with a sorted user
 * list. Each tab's Refresh button sends its action command back to actionPerformed, which
 * re-fetches that tab's user list and licence info. The model and label fields are kept so these
 * refreshes can update the display already on screen.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.ufs.licence.RuntimeLicenceInfo;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableModel;

/**
 * Dialog displaying information on the runtime and designer users connected to
 * the system. The dialog contains two tabs, one for each user type. These both
 * contain tables to dispay member-specific information, together with a section
 * on the overall user stats
 * 
 */
public class ConnectedUsersInfoDialog extends ButtonDialog
{
	private static final String TITLE = "Information on connected users";
	private static final String RUNTIME = "Runtime Users";
	private static final String DESIGNER = "Designer Users";
	private static final String CONCURRENT_USERS_LABEL = "Number of concurrent runtime users (for licensing purposes):   {0}";
	private static final String MAX_CONCURRENT_USERS_LABEL = "Maximum number of concurrent runtime users reached:   {0}";
	private static final String NO_REJECTED_USERS_LABEL = "Number of times runtime user connection rejected:   {0}";
	private static final String CONCURRENT_DESIGNER_USERS_LABEL = "Number of concurrent designer users (for licensing purposes):   {0}";

	private static final String REFRESH = "Refresh";
	private static final String REFRESH_CONCURRENT_COMMAND = "REFRESH_CONCURRENT";
	private static final String REFRESH_DESIGNER_COMMAND = "REFRESH_DESIGNER";
	/**
	 * Created empty in getRuntimeUsersPanel and refilled through setUsers on each refresh, so the
	 * table object itself is never replaced.
	 */
	private RuntimeUsersModel runtimeUsersModel;
	private DesignerUsersModel designerUsersModel;
	/**
	 * Held as fields because the refresh methods rewrite their text; maxUsersLabel and
	 * rejectedUsersLabel are only set when the panel is built.
	 */
	private JLabel concurrentUserLabel;
	private JLabel maxUsersLabel;
	private JLabel rejectedUsersLabel;
	private JLabel concurrentDesignerUserLabel;

	/**
	 * Constructor
	 * 
	 */
	public ConnectedUsersInfoDialog()
	{
		super(false);
		initialise();
	}

	/**
	 * Handle button click
	 */
	public void actionPerformed(ActionEvent e)
	{
		String c = e.getActionCommand();
		if (REFRESH_CONCURRENT_COMMAND.equals(c))
		{
			refreshConcurrentUsers();
		}
		if (REFRESH_DESIGNER_COMMAND.equals(c))
		{
			refreshDesignerUsers();
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	/**
	 * Add the components to the dialog
	 */
	public void initialise()
	{
		super.initialise();
		setTitle(TITLE);
		// The "CLOSE" command is not one of the two refresh commands, so actionPerformed hands it
		// to the superclass.
		addButton("Close", "CLOSE", this);
		packAndSetMinimumSize();
		positionRelativeToOwner();
		// Sizing and positioning run before showModal so the dialog first appears at its packed
		// size relative to its owner.
		showModal();
	}

	/**
	 * Construct the content panel with a tab for runtime users and a tab for designer users
	 */
	protected JComponent createContentPanel()
	{
		// Fetched once here and shared by both tab builders, so both tabs' counts come from the
		// same server response.
		RuntimeLicenceInfo licenceInfo = ServerCall
				.getRuntimeLicenceInfoFromServer();
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.addTab(RUNTIME, getRuntimeUsersPanel(licenceInfo));
		tabPane.addTab(DESIGNER, getDesignerUsersPanel(licenceInfo));
		return tabPane;
	}

	/**
	 * @return the panel showing the runtime users
	 */
	private Component getRuntimeUsersPanel(RuntimeLicenceInfo licenceInfo)
	{
		JButton refresh = new JButton(REFRESH);
		refresh.setActionCommand(REFRESH_CONCURRENT_COMMAND);
		refresh.addActionListener(this);
		concurrentUserLabel = new JLabel();
		// MessageFormat puts the value in place of {0} and formats numbers for the default locale,
		// so 1234 shows as "1,234" in an English locale.
		String txt1 = MessageFormat.format(CONCURRENT_USERS_LABEL,
				new Object[] { Integer.valueOf(licenceInfo
						.getNoConcurrentRuntimeUsers()) });
		concurrentUserLabel.setText(txt1);
		maxUsersLabel = new JLabel();
		String txt2 = MessageFormat.format(MAX_CONCURRENT_USERS_LABEL,
				new Object[] { licenceInfo.getHiWaterMarkRuntimeUsers() });
		maxUsersLabel.setText(txt2);
		rejectedUsersLabel = new JLabel();
		String txt3 = MessageFormat.format(NO_REJECTED_USERS_LABEL,
				new Object[] { licenceInfo.getRejectedRuntimeUserCount() });
		rejectedUsersLabel.setText(txt3);
		runtimeUsersModel = new RuntimeUsersModel(new ArrayList());
		JTable runtimeUsersTable = new SysAdTable(runtimeUsersModel);
		JScrollPane scrollpane = new JScrollPane(runtimeUsersTable);
		scrollpane.setPreferredSize(new Dimension(900, 400));
		ArrayList userInfo = ServerCall.getRuntimeUserInfoFromServer();
		// Sorting relies on the server's entries being Comparable; a non-comparable element would
		// make the sort throw.
		Collections.sort(userInfo);
		runtimeUsersModel.setUsers(userInfo);
		// Run after setUsers so the widths are measured against the loaded rows rather than the
		// empty starting list.
		JTableUtil.setColumnWidthToWidestCell(runtimeUsersTable, 1.0D, 5, true,
				true);
		// Three columns give 5dlu margins around a growing content column; rows 2, 4 to 6 and 8
		// hold the table, the three labels and the button, with 0dlu row 7 adding no space before
		// the button.
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
				"5dlu, pref, 2dlu, pref, pref, pref, 0dlu, pref, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(scrollpane, cc.xy(2, 2));
		pb.add(concurrentUserLabel, cc.xy(2, 4));
		pb.add(maxUsersLabel, cc.xy(2, 5));
		pb.add(rejectedUsersLabel, cc.xy(2, 6));
		pb.add(refresh, cc.xy(2, 8, "center, top"));
		return pb.getPanel();
	}

	/**
	 * @return the panel showing the designer users
	 */
	private Component getDesignerUsersPanel(RuntimeLicenceInfo licenceInfo)
	{
		JButton refresh = new JButton(REFRESH);
		refresh.setActionCommand(REFRESH_DESIGNER_COMMAND);
		refresh.addActionListener(this);
		concurrentDesignerUserLabel = new JLabel();
		Integer noConcurrentDesignerUsers = licenceInfo
				.getNoConcurrentDesignerUsers();
		String txt = MessageFormat.format(CONCURRENT_DESIGNER_USERS_LABEL,
				new Object[] { noConcurrentDesignerUsers });
		concurrentDesignerUserLabel.setText(txt);
		designerUsersModel = new DesignerUsersModel(new ArrayList());
		JTable designerUsersTable = new SysAdTable(designerUsersModel);
		JScrollPane scrollpane = new JScrollPane(designerUsersTable);
		scrollpane.setPreferredSize(new Dimension(900, 400));
		ArrayList userInfo = ServerCall.getDesignerUserInfoFromServer();
		Collections.sort(userInfo);
		designerUsersModel.setUsers(userInfo);
		JTableUtil.setColumnWidthToWidestCell(designerUsersTable, 1.0D, 5,
				true, true);
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
				"5dlu, pref, 2dlu, pref, 0dlu, pref,5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(scrollpane, cc.xy(2, 2));
		pb.add(concurrentDesignerUserLabel, cc.xy(2, 4));
		pb.add(refresh, cc.xy(2, 6, "center, top"));
		return pb.getPanel();
	}

	/**
	 * Updates only the runtime table and the concurrent-user label; the maximum and rejected
	 * counts keep the values they had when the tab was built.
	 */
	private void refreshConcurrentUsers()
	{
		ArrayList userInfo = ServerCall.getRuntimeUserInfoFromServer();
		Collections.sort(userInfo);
		runtimeUsersModel.setUsers(userInfo);
		RuntimeLicenceInfo licenceInfo = ServerCall
				.getRuntimeLicenceInfoFromServer();
		String txt = MessageFormat.format(CONCURRENT_USERS_LABEL, new Object[] { Integer
				.valueOf(licenceInfo.getNoConcurrentRuntimeUsers()) });
		concurrentUserLabel.setText(txt);
	}

	/**
	 * Needs a second licence fetch because the designer count is read from the same server object
	 * as the runtime counts.
	 */
	private void refreshDesignerUsers()
	{
		ArrayList userInfo = ServerCall.getDesignerUserInfoFromServer();
		Collections.sort(userInfo);
		designerUsersModel.setUsers(userInfo);
		RuntimeLicenceInfo licenceInfo = ServerCall
				.getRuntimeLicenceInfoFromServer();
		String txt = MessageFormat.format(CONCURRENT_DESIGNER_USERS_LABEL,
				new Object[] { Integer.valueOf(licenceInfo.getNoConcurrentDesignerUsers()) });
		concurrentDesignerUserLabel.setText(txt);
	}

	/**
	 * A special JTable class for use by this dialog. Prevents the table from
	 * growing horizontally bigger than the viewport by switching off
	 * getScrollableTracksViewportWidth if the stated width of the table is less
	 * than the width of the scrollpane's viewport. Otherwise, the table
	 * behaviour is as normal.
	 *  
	 */
	private class SysAdTable extends JTable
	{
		public SysAdTable(TableModel dm)
		{
			super(dm);
			// With auto-resize off, columns keep the widths set from their widest cells instead of
			// being squeezed to fit the viewport.
			setAutoResizeMode(AUTO_RESIZE_OFF);
			setRowSelectionAllowed(true);
		}

		public boolean getScrollableTracksViewportWidth()
		{

			if (getParent() instanceof JViewport)
			{
				JViewport parent = (JViewport) getParent();
				// For a 900-pixel viewport, a table preferring 700 returns true and is stretched
				// to fill it, while one preferring 1200 returns false and scrolls horizontally.
				return parent.getWidth() > getPreferredSize().width;
			}
			else
			{
				// Outside a viewport there is nothing to track, so the table keeps its own
				// preferred width.
				return false;
			}
		}
	}
}
