/*
 * Shows a schema-field hierarchy in a Swing tree. An invisible root holds one XsTreeNode per
 * top-level field, and the nodes fill deeper levels lazily when the tree asks for their children.
 * The expand-all helpers walk the tree through JTreeUtil with a visitor that stops at a type or
 * reference element already seen on the current path, so recursive schemas do not expand forever.
 * With error checking on, the tree listens to its own mouse motion, validates the field under the
 * pointer and shows one popup listing that field's errors. The disableChildLoading flag is shared
 * with the nodes so a traversal can read only children that are already loaded.
 */
package com.evvalio.xmlgui;

import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.xml.XMLReverseNamespaceResolver;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.namespace.QName;

public class XsTree extends JTree implements MouseMotionListener {

	////////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////////

	public XsTree() {
		// The root carries null user data and is hidden, and root handles are shown, so each
		// top-level schema field looks like a root with its own expand handle.
		super(new DefaultMutableTreeNode(null));
		this.setRootVisible(false);
		this.setShowsRootHandles(true);
		this.renderer = new XsCellRenderer();
		this.setCellRenderer(this.renderer);
	}

	public XMLReverseNamespaceResolver getReverseNamespaceResolver() {
		return reverseNamespaceResolver;
	}

	public void setReverseNamespaceResolver(
			XMLReverseNamespaceResolver reverseNamespaceResolver) {
		this.reverseNamespaceResolver = reverseNamespaceResolver;
	}

	protected void expandRoot() {
		DefaultMutableTreeNode root = getRootNode();
		this.expandPath(new TreePath(root));
	}

	public DefaultTreeModel getTreeModel() {
		return (DefaultTreeModel) getModel();
	}

	public void safeExpandAll() {
		JTreeUtil.visitAllNodes(this, new SafeExpandAllVisitor(this));
	}

	public void safeExpandAll(XsTreeNode parent) {
		TreePath path = new TreePath(getTreeModel().getPathToRoot(parent));
		JTreeUtil.visitAllNodes(this, path, new SafeExpandAllVisitor(this), true);
	}

	public void emptyTree() {
		DefaultMutableTreeNode root = getRootNode();
		root.removeAllChildren();
		getTreeModel().nodeStructureChanged(root);
	}

	public void setRootElement(XsSchemaField element) {
		this.setRootElements(new XsSchemaField[] { element });
	}

	public void setRootElements(XsSchemaField[] elements) {
		DefaultMutableTreeNode root = getRootNode();
		for (int i = 0; i < elements.length; i++) {
			XsSchemaField docElement = elements[i];
			// Each node is added without notification, and the single nodeStructureChanged after
			// the loop tells the model about all of them at once.
			addNode(root, docElement, false, false);
		}
		getTreeModel().nodeStructureChanged(root);
		expandRoot();
	}

	public XsTreeNode addRootElement(XsSchemaField element, boolean notify,
			boolean ensureVisible) {
		DefaultMutableTreeNode root = getRootNode();
		XsTreeNode node = addNode(root, element, notify, ensureVisible);
		expandRoot();
		return node;
	}

	public DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode) this.getModel().getRoot();
	}

	public XsTreeNode getRootXsNode() {
		DefaultMutableTreeNode root = getRootNode();
		// Returns only the first top-level node, or null before any root element has been added.
		if (root.getChildCount() == 0)
			return null;
		return (XsTreeNode) root.getChildAt(0);
	}

	public XsTreeNode addNode(DefaultMutableTreeNode parentNode,
			XsSchemaField xsField, boolean notify, boolean ensureVisible) {
		XsTreeNode newNode = new XsTreeNode(xsField, this);
		JTreeUtil.addNode(this, newNode, parentNode, notify, ensureVisible);
		return newNode;
	}

	public boolean isDisableChildLoading() {
		return disableChildLoading;
	}

	public void setDisableChildLoading(boolean disableChildLoading) {
		this.disableChildLoading = disableChildLoading;
	}

	public XsTreeNode[] getAllLoadedXsTreeNodes() {
		setDisableChildLoading(true); // Make sure we don't invoke child
										// loading.
		TreeModel model = this.getModel();
		// This is an iterative depth-first walk with an explicit stack. The hidden root is not an
		// XsTreeNode, so it is walked but not collected.
		Stack stack = new Stack();
		ArrayList allnodes = new ArrayList();
		stack.push(model.getRoot());
		while (!stack.isEmpty()) {
			Object node = stack.pop();
			if (node instanceof XsTreeNode)
				allnodes.add(node);

			for (int i = 0; i < model.getChildCount(node); i++) {
				stack.push(model.getChild(node, i));
			}
		}
		// Nodes reached while loading was off got false from loadChildNodes, so their isLoaded
		// flag stays false and they still load on the next normal access.
		setDisableChildLoading(false);
		return (XsTreeNode[]) allnodes.toArray(new XsTreeNode[0]);
	}

	public static XsTreeNode findFirstElement(TreeNode node) {
		// Scans direct children in order, and on an XsTreeNode getChildCount may trigger lazy
		// loading. Returns null when no child is an element.
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode child = node.getChildAt(i);
			if (child instanceof XsTreeNode) {
				XsSchemaField field = ((XsTreeNode) child).getSchemaField();
				if (field.isElement())
					return (XsTreeNode) child;
			}
		}
		return null;
	}

	/**
	 * The two stacks mirror the current path. startVisit pushes one entry per node and endVisit
	 * pops it, so contains() sees only the names pushed for the ancestors of the node being
	 * checked.
	 */
	private static class SafeExpandAllVisitor implements JTreeUtil.JTreeVisitor {

		private JTree tree;
		private Stack alreadyVisitedTypes = new Stack();
		private Stack alreadyVisitedFields = new Stack();

		public SafeExpandAllVisitor(JTree tree) {
			this.tree = tree;
		}

		public boolean startVisit(TreePath path) {

			QName typeName = null;
			QName fieldName = null;

			Object obj = path.getLastPathComponent();
			if (obj instanceof XsTreeNode) {
				// Get schema field as well as type name of the field.
				XsTreeNode treeNode = (XsTreeNode) obj;
				XsSchemaField field = treeNode.getSchemaField();
				if (field != null) {
					// Only reference elements count toward field recursion, while every field
					// counts by its type. For example, if a node of type T has a descendant of
					// type T, that descendant finds T already on the stack and startVisit returns
					// false.
					fieldName = field.isReferenceElement() ? field.getQName()
							: null;
					XsSchemaType type = field.getType();
					if (type != null) {
						typeName = type.getTypeName();
					}
				}
			}

			// Check if we have type/field recursion (visited parent node with
			// the same type).
			boolean recursing = (typeName != null && alreadyVisitedTypes
					.contains(typeName))
					|| (fieldName != null && alreadyVisitedFields
							.contains(fieldName));

			// Store the values.
			alreadyVisitedFields.push(fieldName);
			// Nulls are pushed too, so every node pushes one entry on each stack for the pop in
			// endVisit to remove.
			alreadyVisitedTypes.push(typeName);

			// We should expand the path only if we are not in recursion.
			return !recursing;
		}

		public void endVisit(TreePath path) {
			// Pop the values.
			alreadyVisitedTypes.pop();
			alreadyVisitedFields.pop();

			// The path is expanded after the node's children are visited.
			tree.expandPath(path);
		}

	}

	public boolean isErrorCheckingEnabled() {
		return errorChecking;
	}

	/**
	 * The tree registers itself as its own mouse-motion listener. Disabling also closes any popup
	 * that is open.
	 */
	public void enableErrorChecking(boolean enabled) {
		this.errorChecking = enabled;
		if (enabled)
			addMouseMotionListener(this);
		else {
			removeMouseMotionListener(this);
			hideErrorPopup();
		}
	}

	public void mouseDragged(MouseEvent e) {

	}

	public void mouseMoved(MouseEvent event) {
		Point mousePosition = event.getPoint();
		// getPathForLocation returns null when the pointer is not over a row, and that case falls
		// through to hiding the popup.
		TreePath path = getPathForLocation(mousePosition.x, mousePosition.y);
		if (path != null) {
			Object obj = path.getLastPathComponent();
			if (obj instanceof XsTreeNode) {
				XsTreeNode treeNode = (XsTreeNode) obj;
				XsSchemaField f = treeNode.getSchemaField();
				// Only an invalid field keeps a popup open. Moving onto a valid node or onto empty
				// space hides it.
				if (!XsUtil.validateField(f)) {
					// Validation failed, we have an error.
					String[] errors = XsUtil.validateField_error(f);
					showErrorPopup(treeNode, errors);
					return;
				}
			}
		}
		// No error, so we can hide the popup.
		hideErrorPopup();
	}

	/**
	 * This is an identity check, so repeated moves over the same invalid node keep the popup
	 * already shown instead of rebuilding it. Its error list is then not refreshed.
	 */
	private void showErrorPopup(XsTreeNode errorNode, String[] errors) {
		// We can exit if we already show this node's popup.
		if (popupNode == errorNode)
			return;

		// Different popup must be shown.
		hideErrorPopup();

		// Then calculate the node bounds.
		Rectangle nodeRect = JTreeUtil.getNodeBounds(this, JTreeUtil
				.getPathToRoot(this, errorNode), false, false);

		// Now we show the popup under this rectangle.
		Point point = new Point(nodeRect.x + 30, nodeRect.y + nodeRect.height
				+ 3);

		// Then we convert point to screen.
		SwingUtilities.convertPointToScreen(point, this);

		// We create a panel that will contain the errors.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(true);
		panel.setBackground(POPUP_BACKGROUND);
		panel.setBorder(BorderFactory.createLineBorder(POPUP_BORDER));

		// Create a bold label for this font.
		Font boldFont = this.getFont().deriveFont(Font.BOLD);
		Border labelBorder = BorderFactory.createEmptyBorder(0, 2, 0, 2);

		for (int i = 0; i < errors.length; i++) {
			JLabel l = new JLabel(errors[i]);
			l.setFont(boldFont);
			l.setForeground(POPUP_TEXT);
			l.setBorder(labelBorder);
			panel.add(l);
			// Separators go only between labels, so three errors give label, separator, label,
			// separator, label.
			if (i < errors.length - 1)
				panel.add(new JSeparator(JSeparator.HORIZONTAL));
		}

		PopupFactory popupFactory = PopupFactory.getSharedInstance();
		// PopupFactory takes screen coordinates, which is why the point was converted earlier.
		// Storing popup and popupNode lets hideErrorPopup close it later.
		popup = popupFactory.getPopup(this, panel, point.x, point.y);
		popup.show();
		popupNode = errorNode;
	}

	public void hideErrorPopup() {
		if (popup != null)
			popup.hide();
		// Both fields are cleared even when no popup existed, so the next showErrorPopup builds a
		// fresh popup for any node.
		this.popup = null;
		this.popupNode = null;
	}

	////////////////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////////////////

	private XsCellRenderer renderer;
	private XMLReverseNamespaceResolver reverseNamespaceResolver;
	/**
	 * Read by each XsTreeNode before it loads its children.
	 */
	private boolean disableChildLoading = false;
	/**
	 * The node whose errors are on screen, or null when no popup is shown.
	 */
	private XsTreeNode popupNode;
	private Popup popup;
	private static Color POPUP_BORDER = Color.RED;
	private static Color POPUP_BACKGROUND = new Color(255, 242, 242);
	private static Color POPUP_TEXT = Color.RED;
	private boolean errorChecking = false;

}
