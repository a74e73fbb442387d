/*
 * Edits the resource's user XML namespaces in a table panel shown as one view of a multiview
 * editor. The constructor fills the NamespacePanel from resourceProps.getUserNamespaces() and
 * listens to its table model, so every change to the table calls observable.notifyChanged(). load
 * only refreshes the panel's action states and does not reload the table from resourceProps. save
 * validates first and writes the panel's namespaces back to resourceProps only when validation
 * passes.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.gui.multiviewPanel.MultiviewTreeNode;
import com.evvalio.common.gui.multiviewPanel.MultiviewView;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourcePanel;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.XMLNamespace;
import com.evvalio.xmlgui.InvalidNamespaceException;
import com.evvalio.xmlgui.NamespacePanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class NamespacesView
		extends JPanel
		implements MultiviewView, TableModelListener
{
	private NamespacePanel panel;
	private XMLResourceProp resourceProps;
	private XMLResourceObservable observable;

	public NamespacesView(XMLResourceProp resourceProps,
											  XMLResourceObservable observable)
	{
		this.resourceProps = resourceProps;
		this.observable = observable;

		setLayout(new BorderLayout());

		JLabel title = new JLabel("Namespaces");
		title.setFont(XMLResourcePanel.getHeaderFont());

		panel = new NamespacePanel(7);
		XMLNamespace[] nsps = resourceProps.getUserNamespaces();
		panel.setTableModel(nsps);
		// The listener is registered after setTableModel, so events fired while the table is first
		// filled do not reach tableChanged.
		panel.getTable().getModel().addTableModelListener(this);

		// One stretching column; the rows are the title, a 5dlu gap, the namespace panel and then
		// a growing filler row.
		FormLayout layout = new FormLayout("fill:0dlu:grow",
				"pref, 5dlu, pref, fill:0dlu:grow");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(title, cc.xy(1, 1));
		pb.add(panel, cc.xy(1, 3));
		pb.setDefaultDialogBorder();

		add(pb.getPanel(), BorderLayout.CENTER);
	}

	// Interface MultiviewView.
	public void load(MultiviewTreeNode treeNode)
	{
		panel.setActionStates();
	}

	// Interface MultiviewView.
	public boolean save(MultiviewTreeNode treeNode)
	{
		try
		{
			panel.validateNamespaces();
		}
		catch(InvalidNamespaceException ine)
		{
			// On an invalid namespace the message is shown and false is returned, leaving
			// resourceProps unchanged so the user can correct the entry.
			JOptionPane.showMessageDialog(this, ine.getMessage(),
					"Invalid Namespace", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		XMLNamespace[] nsps = panel.getNamespaces();
		resourceProps.setUserNamespaces(nsps);

		return true;
	}

	// Interface TableModelListener.
	public void tableChanged(TableModelEvent e)
	{
		observable.notifyChanged();
	}
}
