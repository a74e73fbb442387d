/*
 * Builds the side panel that shows one ContentsTree: a bold title label and a toolbar stacked at
 * the top, and the tree in a vertically scrolling view below. The toolbar takes its buttons from
 * the tree itself, an "Add" drop-down filled with the tree's add actions followed by its shared
 * delete and rename actions, so enabling and disabling those buttons follows the tree's own
 * selection handling.
 */
package com.evvalio.ufs.xmlresource.core.client.ui;

import com.evvalio.common.gui.components.DropDownToolbarButton;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

public class ContentsPanel extends JPanel
{
	public ContentsPanel(ContentsTree tree, String title )
	{

		setLayout(new BorderLayout());
		tree.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		// Horizontal scrolling is turned off, so long node labels are clipped to the panel width
		// rather than widening the view.
		JScrollPane scroll = new JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		JLabel	titleLab = new JLabel(title);
		titleLab.setBorder(BorderFactory.createEmptyBorder(2,5,0,0));
		Font font = getFont();
		// The bold title font is derived from this panel's current font, so it keeps the
		// look-and-feel size and family.
		titleLab.setFont(font.deriveFont(Font.BOLD));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(titleLab, BorderLayout.NORTH);
		panel.add(makeToolbar(tree), BorderLayout.SOUTH);




		add(scroll, BorderLayout.CENTER);
		add(panel, BorderLayout.NORTH);
	}




	private JToolBar makeToolbar(ContentsTree tree)
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// Toolbar order is fixed: the add drop-down first, then delete, then rename.
		toolBar.add(dropDown(tree));
		toolBar.add(tree.deleteAction);
		toolBar.add(tree.renameAction);
		return toolBar;
	}


	/**
	 * Fills a popup menu with the tree's add actions in array order and wraps it in a drop-down
	 * toggle button with the add icon; an empty array gives a button whose menu has no items.
	 */
	private JToggleButton dropDown(ContentsTree tree)
	{
		JPopupMenu popupMenu = new JPopupMenu();
		Action[] actions = tree.getAddActions();
		for (int i = 0; i < actions.length; i++)
		{
			Action action = actions[i];
			popupMenu.add(action);
		}


		DropDownToolbarButton toggle = new DropDownToolbarButton(popupMenu, "Left");


		Icon icon = new ImageIcon("images/add.gif");
		toggle.setToolTipText("Add");
		toggle.setIcon(icon);

		return toggle;
	}



}
