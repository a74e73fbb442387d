/*
 * Action (Ctrl+H) that toggles whether tree entries with no property sets are hidden. The
 * toolbar's toggle button holds the state: pressed means hide. Each invocation syncs the button,
 * pushes the inverse of its state into the tree, refreshes the tree and updates the tooltip.
 */
package com.evvalio.ufs.designer.client.template.tree.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTree;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public class ShowEmptyNodesAction extends BaseAction {
	private PresentationTemplateTreeView view;
	
	public ShowEmptyNodesAction(PresentationTemplateTreeView view) {
		super();
		this.view = view;
	}
	
	protected String getImageFile() {
	    return "images/psfilter.png";
	}
	
	protected String getTooltip() {
	    return "Hide Entries With No Property Sets";
	}
	
	protected KeyStroke getAccelerator() {
		return getKeyStroke();
	}
	
	public static KeyStroke getKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK);
	}
	
	public void actionPerformed(ActionEvent e) {
		PresentationTemplateTree tree = view.getTree();
		JToggleButton button;
		// A click on the toggle button has already flipped its selected state, so it is read as
		// is. A keystroke or other source must flip the toolbar button by hand so that both paths
		// end in the same state.
		if (e.getSource() instanceof JToggleButton) {
			button = (JToggleButton) e.getSource();
		} else {
			button = view.getToolbar().getShowEmptyButton();
			button.setSelected(!button.isSelected());
		}
		if (button != null) {
			// Selected means hide, so the tree's show flag is the inverse, and refresh is needed
			// for the tree to rebuild its display from the new flag.
			tree.setShowEmptyNodes(!button.isSelected());
			tree.refresh();
			// The tooltip names what the next press will do: "Show all" while entries are hidden.
			if (button.isSelected()) {
				button.setToolTipText("Show all");
			} else {
				button.setToolTipText("Hide Entries With No Property Sets");
			}
		}
	}

}
