/*
 * Swing toolbar that handles more buttons than fit across it. After each normal box layout pass,
 * the private layout moves the buttons that don't fit far off the bar at zero size and puts a
 * square chevron dropdown where the first of them was. When the dropdown's popup opens, every
 * zero-width button is added as a menu item bound to the button's own Action, up to a line cap
 * worked out from the screen height in addNotify. If more are hidden than the cap allows, a
 * trailing "..." item opens a dialog that lists all buttons and runs the action of the one chosen.
 */
package com.evvalio.common.gui;

import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.lists.JListUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** Standard Toolbar with long list of items support */
public class ToolbarEx extends JToolBar implements PopupMenuListener, ActionListener
{
	/**
	 * Chevron button placed only by ExBoxLayout; it is a child of the toolbar but every button
	 * scan skips it.
	 */
	private DropDownToolbarButton dropdown;
	private JPopupMenu popupMenu;
	/**
	 * Set in addNotify and 0 until then, so a popup opened earlier holds just the ellipsis when
	 * any button is hidden.
	 */
	private int maximumLines;

	private String allItemsDlgText = "Select an item";
	private String allItemsButtonText = "OK";

	/**
	 * Still false while JToolBar's constructor runs, so its own setLayout call goes through; once
	 * true, setLayout throws.
	 */
	private boolean initialised = false;

	public ToolbarEx()
	{
		initialised = true;
		// Calls super.setLayout directly because the override now throws.
		super.setLayout(new ExBoxLayout(this, BoxLayout.X_AXIS));

		popupMenu = new JPopupMenu();
		popupMenu.addPopupMenuListener(this);
		dropdown = new DropDownToolbarButton(popupMenu, "Left");
	    // ImageIcon(String) loads the file from a path relative to the working directory.
	    Icon chevron = new ImageIcon("images/chevright.gif");
        dropdown.setIcon(chevron);
        dropdown.setOpaque(false);
        // Zero sizes keep the box layout from reserving room for the chevron.
        dropdown.setMaximumSize(new Dimension(0, 0));
        dropdown.setMinimumSize(new Dimension(0, 0));
        dropdown.setPreferredSize(new Dimension(0, 0));
        dropdown.setBorder(null);
		add(dropdown);

	}


	public void setLayout(LayoutManager mgr)
	{
		if (initialised)
			throw new RuntimeException("You cannot change the layout");

		super.setLayout(mgr);
	}

	public void setAllItemsDlgText(String allItemsDlgText)
	{
		this.allItemsDlgText = allItemsDlgText;
	}


	public void setAllItemsButtonText(String allItemsButtonText)
	{
		this.allItemsButtonText = allItemsButtonText;
	}


	public void addNotify()
	{
		super.addNotify();

		// Add an item to the JPopupMenu and then measure its height and thus can calc
		// how many lines we can show in the popup menu
		JMenuItem item = popupMenu.add("TT");
		// The probe item is removed at once; only its height is kept.
		int heightPerLine = item.getPreferredSize().height;
		popupMenu.removeAll();

		// Get the insets from the screen to allow for taskbar etc
		GraphicsConfiguration gc = getGraphicsConfiguration();
		Toolkit toolkit = getToolkit();
		int maxHeight = toolkit.getScreenSize().height - toolkit.getScreenInsets(gc).top - toolkit.getScreenInsets(gc).bottom;

		// Number of lines that fit on the screen, less two
		maximumLines = maxHeight / heightPerLine - 2;
	}


	/** @return Whether or not the button has been given any width by the layout */
	public boolean isComponentVisible(Component comp)
	{
		// ExBoxLayout gives buttons that don't fit a zero size, so a width of 0 marks a button
		// hidden in the chevron.
		return comp.getSize().width != 0;
	}


	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}


	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		// Clearing here means the items are rebuilt from the current layout each time the popup
		// opens.
		popupMenu.removeAll();
	}


	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		AbstractButton[] allButtons = getAllToolbarButtons();
		int addedCount = 0;
		boolean needEllipsis = false;
		// The loop stops at the first hidden button beyond the cap, so at most maximumLines
		// buttons plus the ellipsis are shown.
		for (int i = 0; i < allButtons.length && !needEllipsis; i++)
		{
			AbstractButton button = allButtons[i];
			if (!isComponentVisible(button))
			{
				if (addedCount >= maximumLines)
				{
					needEllipsis = true;
				}
				else
				{
					JMenuItem item = makeButtonPopupItem(button);
					popupMenu.add(item);

					addedCount++;
				}
			}
		}

		// Now allow the elipsis to be injected
		if (needEllipsis)
		{
			JMenuItem item = makeElipsisPopupItem();
			popupMenu.add(item);
		}
	}

	protected JMenuItem makeButtonPopupItem(AbstractButton button)
	{
		// Sharing the Action ties the item's text, icon and enabled state to the button's.
		return new JMenuItem(button.getAction());
	}

	protected JMenuItem makeElipsisPopupItem()
	{
		JMenuItem item = popupMenu.add("...");
		item.addActionListener(this);
		return item;
	}



	private AbstractButton[] getAllToolbarButtons()
	{
		ArrayList buttons = new ArrayList();
		int count = getComponentCount();
		for (int i = 0; i < count; i++)
		{
			Component comp = getComponent(i);
			if (comp instanceof AbstractButton)
			{
				// Ignore dropdown button
				if (comp != dropdown)
					buttons.add(comp);
			}
		}

		return (AbstractButton[])buttons.toArray(new AbstractButton[buttons.size()]);
	}


	public int getToolbarButtonCount()
	{
		// One is subtracted for the dropdown added in the constructor.
		return getComponentCount() - 1;
	}


	public void actionPerformed(ActionEvent e)
	{
		// Lists every toolbar button, not only the hidden ones.
		AllItemsDlg dlg = new AllItemsDlg(getAllToolbarButtons());
		if (dlg.showModal() == "OK")
		{
			// The selected button's action is invoked with a null event.
			dlg.getSelected().getAction().actionPerformed(null);
		}
	}

	private class ExBoxLayout extends javax.swing.BoxLayout
	{
		/**
		 * Pixel tolerance: a button may overrun the bar width by up to 2 pixels and still count as
		 * fitting.
		 */
		private int squashFactor = 2;

		public ExBoxLayout(Container target, int axis)
		{
			super(target, axis);
		}


		public void layoutContainer(Container target)
		{
			super.layoutContainer(target);

			boolean needToShowDropDown = needToShowDropDown(target);

			if (needToShowDropDown)
			{
				// Hide all buttons that do not fit in, leaving room for the dropdown
				boolean dropDownShowing = false;
				Dimension dim = target.getSize();
				int count = target.getComponentCount();
				for (int i = 0; i < count; i++)
				{
					Component comp = target.getComponent(i);
					if (comp != dropdown)
					{
						Rectangle e = comp.getBounds();
						// The button's height is added to leave room for the square chevron; e.g.
						// bar width 300, button at x=250, width 30, height 24: 304 is not below
						// 302, so it is hidden and the chevron takes its place.
						boolean isVisible = e.x + e.width + e.height < dim.width + squashFactor;
						if (!isVisible)
						{
							// Move button offscreen
							comp.setBounds(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);

							// Add in the dropdown button in at the left-most window
							if (!dropDownShowing)
							{
								dropDownShowing = true;
								// The chevron goes where the first hidden button was, sized height
								// by height.
								dropdown.setBounds(e.x, e.y, e.height, e.height);
                            }
                        }
                    }
                }
            }

        }


 		private boolean needToShowDropDown(Container target)
		{
			Dimension dim = target.getSize();
			// Now determine if we need to squash the buttons at all
			int count = target.getComponentCount();
			for (int i = 0; i < count; i++)
			{
				Component comp = target.getComponent(i);
				if (comp != dropdown)
				{
					Rectangle e = comp.getBounds();

					// This test ignores the chevron's width; room for it is only reserved once
					// squashing starts.
					boolean isOffScreen = e.x + e.width > dim.width + squashFactor;

					// Have we the case?
					if (isOffScreen)
						return true;
				}
			}

			return false;
		}
 	}


	private class AllItemsDlg extends ButtonDialog implements ListSelectionListener
	{
		private JList list;
		private JButton okButton;

		public AllItemsDlg(AbstractButton[] buttons)
		{
			super(true);
			// list is assigned only in createContentPanel, so that must have run before this loop.
			for (int i = 0; i < buttons.length; i++)
				((DefaultListModel)list.getModel()).addElement(buttons[i]);

			// Element 1 of the returned buttons is taken as the OK button.
			okButton = addStandardButtons(false, true, true, false, this)[1];
			okButton.setText(allItemsButtonText);
			setButtonsState();
			packAndSetMinimumSize();
			positionRelativeToOwner();
			setTitle(allItemsDlgText);
			setModal(false);
		}

		public AbstractButton getSelected()
		{
			return (AbstractButton)list.getSelectedValue();
		}

 		protected JComponent createContentPanel()
		{
 			list = new JList(new DefaultListModel());
			list.setCellRenderer(new Renderer());
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addListSelectionListener(this);
			JScrollPane scroll = JListUtil.putInAScrollPane(list, 20, "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
			return scroll;
		}


		public void valueChanged(ListSelectionEvent e)
		{
			setButtonsState();
		}


		private void setButtonsState()
		{
			// OK is enabled only when exactly one item is selected.
			okButton.setEnabled(list.getSelectedValues().length == 1);
		}


		private class Renderer extends DefaultListCellRenderer
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				if (value instanceof AbstractButton)
				{
					AbstractButton tb = (AbstractButton)value;
					// The cell shows the button's text and icon rather than its toString.
					JLabel label = (JLabel)super.getListCellRendererComponent(list, tb.getText(), index, isSelected, cellHasFocus);
					label.setIcon(tb.getIcon());
					return label;
				}

				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		}
	}
}
