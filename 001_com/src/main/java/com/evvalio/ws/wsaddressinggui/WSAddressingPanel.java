/*
 * Builds the form that edits a WSAddressing object: a checkbox that switches WS-Addressing on, and
 * five text fields for the action, destination, source, reply-to and fault URIs. Every control
 * starts from the object's values, and the checkbox listener enables or disables the text fields
 * together. The object is left untouched until updateWSAddressing copies the controls back into
 * it. validateWSAddressing demands an action URI only while the checkbox is ticked.
 */
package com.evvalio.ws.wsaddressinggui;

import com.evvalio.common.StringUtil;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WSAddressingPanel extends JPanel
{
	private static final String WS_ADDRESSING_ENABLED     = "Enable WS-Addressing";
	private static final String WS_ADDRESSING_ACTION      = "Action URI";
	private static final String WS_ADDRESSING_DESTINATION = "Destination URI";
	private static final String WS_ADDRESSING_SOURCE      = "Source URI";
	private static final String WS_ADDRESSING_REPLY_TO    = "Reply to URI";
	private static final String WS_ADDRESSING_FAULT       = "Fault URI";
	private static final String WS_ADDRESSING             = "WS-Addressing";

	private static final String WS_ADDRESSING_DESCRIPTION = "To enable WS-Addressing, you must specify the Action URI";

	private WSAddressing      wsAddressing;
	private JCheckBox         wsAddressingEnabled;
	private JTextField        wsAddressingAction;
	private JTextField        wsAddressingDestination;
	private JTextField        wsAddressingSource;
	private JTextField        wsAddressingReply;
	private JTextField        wsAddressingFault;

	public WSAddressingPanel(WSAddressing wsAddressing)
	{
		super(new BorderLayout());
		this.wsAddressing = wsAddressing;
		initialise();
	}

	private void initialise()
	{
		// The listener calls setWSAddressingEnabled, which touches the text fields, so those
		// fields must exist before the first click can fire it.
		wsAddressingEnabled     = new JCheckBox(WS_ADDRESSING_ENABLED, wsAddressing.isWSAddressingEnabled());
		wsAddressingEnabled.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setWSAddressingEnabled();
			}
		});
		wsAddressingAction      = new JTextField(wsAddressing.getWSAddressingAction());
		wsAddressingDestination = new JTextField(wsAddressing.getWSAddressingDestinationUri());
		wsAddressingSource      = new JTextField(wsAddressing.getWSAddressingSourceUri());
		wsAddressingReply       = new JTextField(wsAddressing.getWSAddressingReplyToUri());
		wsAddressingFault       = new JTextField(wsAddressing.getWSAddressingFaultToUri());

		// Runs after all five fields are created, so their starting enabled state matches the
		// checkbox. Calling it earlier would hit null fields.
		setWSAddressingEnabled();

		// Columns are margin, label, margin, a field column at least 400px wide that grows, and
		// margin. Rows alternate pref content rows (2, 4, 6 … 14) with gaps, and the gap after the
		// description is 10dlu.
		FormLayout layout = new FormLayout("5dlu, pref, 5dlu, 400px:grow, 5dlu", //cols
										   "5dlu, pref, 10dlu, pref, 5dlu, pref, " +
										   "5dlu, pref, 5dlu, pref, 5dlu, pref, " +
										   "5dlu, pref, 5dlu"); //rows
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		// The description and the checkbox span columns 2 to 4 (xyw width 3). Each label below
		// sits in column 2 and its field in column 4 on the same row.
		pb.addLabel(WS_ADDRESSING_DESCRIPTION,   cc.xyw(2, 2, 3));
		pb.add(      wsAddressingEnabled,        cc.xyw(2, 4, 3));
		pb.addLabel(WS_ADDRESSING_ACTION,        cc.xy (2, 6));
		pb.add(      wsAddressingAction,         cc.xy (4, 6));
		pb.addLabel(WS_ADDRESSING_DESTINATION,   cc.xy (2, 8));
		pb.add(      wsAddressingDestination,    cc.xy (4, 8));
		pb.addLabel(WS_ADDRESSING_SOURCE,        cc.xy (2, 10));
		pb.add(      wsAddressingSource,         cc.xy (4, 10));
		pb.addLabel(WS_ADDRESSING_REPLY_TO,      cc.xy (2, 12));
		pb.add(      wsAddressingReply,          cc.xy (4, 12));
		pb.addLabel(WS_ADDRESSING_FAULT,         cc.xy (2, 14));
		pb.add(      wsAddressingFault,          cc.xy (4, 14));
		pb.setBorder(BorderFactory.createTitledBorder(WS_ADDRESSING));
		add(pb.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * All six values are written whatever the checkbox state, so text left in disabled fields is
	 * still stored in the object.
	 */
	protected void updateWSAddressing()
	{
		wsAddressing.setWSAddressingEnabled(wsAddressingEnabled.isSelected());
		wsAddressing.setWSAddressingAction(wsAddressingAction.getText());
		wsAddressing.setWSAddressingDestinationUri(wsAddressingDestination.getText());
		wsAddressing.setWSAddressingSourceUri(wsAddressingSource.getText());
		wsAddressing.setWSAddressingReplyToUri(wsAddressingReply.getText());
		wsAddressing.setWSAddressingFaultToUri(wsAddressingFault.getText());
	}

	/**
	 * For example, if the box is unticked the result is true even with an empty action field; if
	 * it is ticked with an empty action field the result is false.
	 */
	protected boolean validateWSAddressing()
	{
		return wsAddressingEnabled.isSelected() ? !StringUtil.isStringNullOrEmpty(wsAddressingAction.getText()) : true;
	}

	/**
	 * All five text fields follow the checkbox's current selection, both on startup and after each
	 * click.
	 */
	private void setWSAddressingEnabled()
	{
		boolean enabled = wsAddressingEnabled.isSelected();
		wsAddressingAction.setEnabled(     enabled);
		wsAddressingDestination.setEnabled(enabled);
		wsAddressingSource.setEnabled(     enabled);
		wsAddressingReply.setEnabled(      enabled);
		wsAddressingFault.setEnabled(      enabled);
	}

	/**
	 * Applies the same checkbox-driven enabling as the anonymous listener created in initialise.
	 */
	private class WSAddressingEnabled implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			setWSAddressingEnabled();
		}
	}
}
