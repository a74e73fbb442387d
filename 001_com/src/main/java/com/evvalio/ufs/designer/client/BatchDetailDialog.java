package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.server.BatchAdminCommand;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Dialog to display a tree representing an FS document.  Used for viewing
 * request and response documents (hierarchically show in tree format 
 * rather than plain text).
 */
public class BatchDetailDialog extends JFrame implements ActionListener,MouseListener
	{

// Detail of function calling this to handle (re)display of list and close cleanup.
	private BatchAdminFunctionFrame function;
// note: In the Swing framework the model is the XML document tree,
// thw view is this dialog, and the controller is this class.

// model
	/** Representation of the XML document */
	private Document batchDocument;

// view
	/** Swing tree component  */
	private BatchXMLTree tree;

// controller
// 0 for a request document, anything else for a response document.
	private int documentType;

	/** PopUp menu for editing/adding elements of request documents.  */
	private JPopupMenu popupMenu;
	/** The path of the tree node for which the popup menu was activated. */
	private TreePath popupPath;
	/** Flag denoting whether there have been any successfull mofifications to this document.  */
	private boolean changed;
	/**
	 * This is both the key for taking and releasing the edit lock and the record id sent with
	 * UPDATE_REQUEST.
	 */
	private long batchId;
	private String batchName;

	/**
	 * Initialise and display a panel containing details of a Batch Request or Response.
	 * @param function required to notify of completion of function.
	 * @param batchDocument hierarchical document
	 * @param type type of the document
	 * @param batchName name for the document
	 * @param batchId record identifier
	 */
	public BatchDetailDialog(	BatchAdminFunctionFrame function,
								Document batchDocument,
								int type,
								String batchName,
								long batchId )
		{
		this.function = function;
		this.batchDocument = batchDocument;
		this.batchId = batchId;
		this.batchName = batchName;
		this.documentType = type;

		String t1 = "Request";
		// Type 0 means a request; any other value is treated as a response.
		if(type != 0)
			{
			t1 = "Response";
			}
		setTitle(t1 + " for batch name:" + batchName + ", id:" + batchId);
		initialise();
		}

	/**
	 * Call back for button clicks
	 * @param e the ActionEvent
	 */
	public void actionPerformed( ActionEvent e )
		{
		String command = e.getActionCommand();
		// Close and Cancel do not undo edits already written into batchDocument; they only skip
		// sending it to the server.
		if ( command.equals("Close") || command.equals("Cancel") )
			{
			setVisible(false);
			dispose();
			}

		if ( command.equals("OK") )
			{
			// The server is called only if at least one value was changed through the change
			// dialog.
			if ( changed )
				{
				updateRequestDocumentOnServer();
				}
			setVisible(false);
			dispose();
			}

		if ( command.equals("Open selected") )
			{
			openAllSelected();
			}

		if ( command.equals("Close selected") )
			{
			closeAllSelected();
			}

		if ( command.equals("Change value") )
			{
			displayChangeFieldValueDialog();
			}
		}

	/**
	 * Change value of specified FIELD element tag.
	 *
	 * @param valueTag the tag of the FIELD element
	 * @param newValue the new value
	 */
	void changeFieldValue( BatchXMLTag valueTag, String newValue )
		{
		// The element's text is updated in place, so batchDocument holds the new value before any
		// server update.
		Element element = valueTag.getElement();
		element.setText(newValue); // change doc. model
		DefaultMutableTreeNode node = valueTag.getNode();
		// A fresh tag wraps the same element so the tree label is rebuilt from the new text. It
		// must be bound to the same node.
		BatchXMLTag newTag = new BatchXMLTag(element);
		newTag.setNode(node);
		valueTag.getNode().setUserObject(newTag);  // easiest way to from tree viewable model.
		((DefaultTreeModel)tree.getModel()).nodeChanged(node); // force tree view update
		}

	/**
	 * Call back for popup events
	 * @param e the MouseEvent
	 */
	public void checkPopup( MouseEvent e )
		{
		// This takes the nearest row, so a click in blank space below the rows still targets the
		// last row.
		popupPath = tree.getClosestPathForLocation(e.getX(),e.getY());
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)popupPath.getLastPathComponent();
		if ( ! tree.isPathSelected(popupPath) )
			{
			// Right-clicking also moves the selection, which Open selected and Close selected then
			// act on.
			tree.setSelectionPath(popupPath);
			}
		BatchXMLTag tag = (BatchXMLTag)node.getUserObject();
		// Which press, release or click counts as the popup trigger depends on the platform, so
		// all three mouse events arrive here. The lock is requested last, only when the menu would
		// otherwise be shown.
		if ( e.isPopupTrigger() && tag.isValueTag() &&
			function.isWriteAuthorised() && function.takeOutLock(batchId) )
			{
			showPopupMenu(e);
			}
		}

	/**
	 * Close selected node and all expanded sub nodes.
	 */
	private void closeAllSelected()
		{
		if ( tree.getSelectionCount() == 0 )
			{
			DesignerHelper.displayErrorMessage(null, "Please make a selection");
			return;
			}

		// Single selection mode makes this path the one selected node.
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)(tree.getSelectionPath().getLastPathComponent());
		TreePath selectedPath = new TreePath(selectedNode.getPath());
		// A depth-first enumeration visits children before their parents, so inner nodes are
		// collapsed before the nodes that contain them.
		Enumeration e = selectedNode.depthFirstEnumeration();

		while ( e.hasMoreElements() )
			{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
			TreePath path = new TreePath(node.getPath());
			tree.collapsePath(path);
			tree.fireTreeCollapsed(path);
			}
		// close selected node
		tree.collapsePath(selectedPath);
		tree.fireTreeCollapsed(selectedPath);
		}

	/**
	 * Display dialog for changing field values.
	 */
	private void displayChangeFieldValueDialog()
		{
		// The change dialog is modal, so this call returns only after it closes.
		new BatchChangeValueDialog(this, popupPath, batchDocument);
		// The lock taken in checkPopup is released after either OK or Cancel in the change dialog.
		function.releaseLock(batchId);
		}

	/**
	 * Accessor of fs document
	 *
	 * @return the batchDocument of the xml document being edited
	 */
	public Document getBatchDocument()
		{
		return batchDocument;
		}

	/**
	 * Initialisation
	 */
	public void initialise()
		{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		tree = new BatchXMLTree();
		JScrollPane scroll = new JScrollPane(tree);
		tree.initialise(batchDocument.getRootElement());			
		// Single selection keeps getSelectionPath() unambiguous for Open selected and Close
		// selected.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		// if viewing Request, register for popup menu events.
		if ( documentType == 0 )
			{
			// Only requests get the popup listener, so response documents cannot be edited.
			tree.addMouseListener(this);
			}

		setNodeAppearance(tree);
		panel.add(scroll);
		panel.add(setUpButtons());
		setContentPane(panel);
		setIconImage(DesignerIconFactory.Instance().getImageIcon("images/UFSLogo.png").getImage());
		setSize(640,600);
		setLocation(250,100);
		setVisible(true);
		}

	/**
	 * @return Flag denoting whether there have been any successfull mofifications to this document.
	 */
	public boolean isChanged()
		{
		return changed;
		}

	/** passes the event on to the popup check */
	public void mouseClicked( MouseEvent e )
		{
		checkPopup(e);
		}

	/** stub method to satisfy mouse listener interface */
	public void mouseEntered( MouseEvent e )
		{}

	/** stub method to satisfy mouse listener interface */
	public void mouseExited( MouseEvent e )
		{}

	/** passes the event on to the popup check */
	public void mousePressed( MouseEvent e )
		{
		checkPopup(e);
		}

	/** passes the event on to the popup check */
	public void mouseReleased( MouseEvent e )
		{
		checkPopup(e);
		}

	/**
	 * Open selected node and all expanded sub nodes.
	 */
	private void openAllSelected()
		{
		if ( tree.getSelectionCount() == 0 )
			{
			DesignerHelper.displayErrorMessage(null, "Please make a selection");
			return;
			}

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)(tree.getSelectionPath().getLastPathComponent());
		// A breadth-first enumeration expands each parent before its children.
		Enumeration e = selectedNode.breadthFirstEnumeration();

		while ( e.hasMoreElements() )
			{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
			TreePath path = new TreePath(node.getPath());
			tree.expandPath(path);
			tree.fireTreeExpanded(path);
			}
		}
	
	/**
	 * @param newChanged Flag denoting whether there have been any successfull mofifications to this document.
	 */
	public void setChanged( boolean newChanged )
		{
		changed = newChanged;
		}

	/**
	 * Display specific customized node in the tree (format for multi-line text display).
	 *
	 * @param tree the ref to the tree
	 */
	private void setNodeAppearance( final JTree tree )
		{
		TreeCellRenderer cellRenderer =
			new TreeCellRenderer(){
				DefaultTreeCellRenderer DEFAULT_RENDERER = new DefaultTreeCellRenderer();
				public Component getTreeCellRendererComponent( JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus )
					{
					// DefaultTreeCellRenderer is a JLabel, so this cast always holds.
					JComponent renderer = (JLabel)DEFAULT_RENDERER.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus );
					BatchXMLTag tag = (BatchXMLTag)((DefaultMutableTreeNode)value).getUserObject();
					int length = tag.toString().length();
					// Labels longer than 80 characters are drawn as a wrapping read-only text
					// area, one row per 80 characters plus one.
					if(length > 80)
						{
						JTextArea ta = new JTextArea(tag.toString());
						ta.setRows(length / 80 + 1);
						ta.setColumns(50);
						ta.setLineWrap(true);
						ta.setEditable(false);
						renderer = ta;
						if(isSelected)
							{
							// The text area would not show selection by itself, so the default
							// renderer's selection colours are copied onto it.
							renderer.setBackground(DEFAULT_RENDERER.getBackgroundSelectionColor());
							renderer.setForeground(DEFAULT_RENDERER.getTextSelectionColor());
							}
						}
					// Red for an error status is applied last, so it overrides the selection
					// foreground.
					if(tag.isErrorStatus())
						{
						renderer.setForeground(Color.red);
						}
					// A row height of -1 lets each row take its renderer's preferred height, so
					// multi-line areas are not clipped.
					tree.setRowHeight(-1);
					return renderer;
					}
	        };
	    tree.setCellRenderer(cellRenderer);
		}

	/**
	 * @return the panel with buttons including OK and Cancel
	 */
	private JPanel setUpButtons()
		{
		JButton OKButton = null, cancelButton = null, closeButton = null;
		JPanel buttonsPanel = new JPanel();
		DesignerApplet applet = function.applet;
		// A 50-pixel cap stops the vertical BoxLayout from giving the button row spare height that
		// belongs to the tree.
		buttonsPanel.setMaximumSize(new Dimension(applet.screenWidth,50));
		buttonsPanel.setBackground( Color.white );
		// close all button
		JButton closeAllButton = new JButton("Close selected");
		closeAllButton.addActionListener(this);
		buttonsPanel.add(closeAllButton);
		buttonsPanel.add(new JLabel(" "));
		// open all button
		JButton openAllButton = new JButton("Open selected");
		openAllButton.addActionListener(this);
		buttonsPanel.add(openAllButton);
		buttonsPanel.add(new JLabel(" "));
		// OK button only for requests, close button only for responses
		if ( documentType == 0 )
			{
			OKButton = new JButton("OK");
			OKButton.addActionListener(this);
			buttonsPanel.add(OKButton);
			buttonsPanel.add(new JLabel(" "));
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(this);
			buttonsPanel.add(cancelButton);
			}
		else
			{
			closeButton = new JButton("Close");
			closeButton.addActionListener(this);
			buttonsPanel.add(closeButton);
			}
	
		// equalize button sizes
		Vector buttons = new Vector(3);
		if (documentType == 0)
			{
			buttons.add(OKButton);
			buttons.add(cancelButton);
			}
		else
			{
			buttons.add(closeButton);
			}
		buttons.add(closeAllButton);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();
		return buttonsPanel;
		}

	/**
	 * Display the popup menu.
	 */
	private void showPopupMenu( MouseEvent e )
		{
		popupMenu = new JPopupMenu();
		// Dismissing the menu without choosing an item gives back the lock taken in checkPopup.
		popupMenu.addPopupMenuListener(new PopupMenuListener(){
			public void popupMenuCanceled( PopupMenuEvent pe )
				{
				function.releaseLock(batchId);
				}
			public void popupMenuWillBecomeVisible( PopupMenuEvent pe )
				{}
			public void popupMenuWillBecomeInvisible( PopupMenuEvent pe )
				{}
			});
		JMenuItem change = new JMenuItem("Change value");
		change.addActionListener(this);
		change.setMnemonic('C');
		popupMenu.add(change);
		popupMenu.show(e.getComponent(),e.getX(),e.getY());
		}

	/**
	 * Update Request document on server.
	 */
	private void updateRequestDocumentOnServer()
		{
		BatchAdminCommand clientCommand = new BatchAdminCommand(ServerCommander.Instance().getSessionId());
		// The whole in-memory document is sent, not just the changed fields.
		clientCommand.addParameter("UPDATE_REQUEST", new Long(batchId));
		clientCommand.addParameter("DOCUMENT", batchDocument);
		ServerCommander.Instance().callServer(clientCommand);
		}
	}
