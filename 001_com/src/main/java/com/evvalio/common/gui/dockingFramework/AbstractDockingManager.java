package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.gui.MainFrameSingleton;
import com.evvalio.common.gui.docking.EDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockedFrameContainer;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 *
 * AbstractDockingManager
 *
 * This provides conveinence methods for actual Docking Managers
 *
 */

public abstract class AbstractDockingManager extends EDockingManager {

	// Working variables
	//---------------------------------------------------------------
	private LinkedList<JMenuItem> menuItems = new LinkedList<JMenuItem>();
	private JPanel centralView;
	private boolean workspaceMaximized = false;

	// Constructor for class
	//---------------------------------------------------------------
	public AbstractDockingManager(Container targetContainer) {
		super(targetContainer);
	}

	// Abstract methods which should be defined to add the components
	// in the manager
	//---------------------------------------------------------------
	public abstract void addAllFrames();

	// Initialise the docking manager to provide some default settings
	// including customizing the tabbed pane. These may need to be
	// changed depending on the wishes of the actual manager
	//---------------------------------------------------------------
	protected void initialise() {
		this.setProfileKey("EbasePageLayout");
		short version = 1;
		this.setVersion(version);
		this.setUsePref(false);
		this.setShowTitleBar(false);
		this.setEasyTabDock(true);
		this.setGroupAllowedOnSidePane(false);
		this.setDoubleClickAction(1);
		this.setHideFloatingFramesOnSwitchOutOfApplication(true);
		this.setHideFloatingFramesWhenDeactivate(true);

	// Set the compnents to be placed in tabs to be top and have
	// visible icons on the tab
	//---------------------------------------------------------------
		this.setTabbedPaneCustomizer(new DockingManager.TabbedPaneCustomizer() {
			public void customize(JideTabbedPane tabbedPane) {
				tabbedPane.setTabPlacement(JideTabbedPane.TOP);
				// The tab strip is shown even when a pane holds a single frame.
				tabbedPane.setHideOneTab(false);
				tabbedPane.setTabShape(10);
				tabbedPane.setShowIconsOnTab(true);
				// Default icon handling is turned off so that the setShowIconsOnTab(true) above
				// takes effect.
				tabbedPane.setUseDefaultShowIconsOnTab(false);
			}
		});
	}

	// Add the view which will go in the central JIDE frame
	//---------------------------------------------------------------
	public void addCentralView(JPanel centralView) {
		this.centralView = centralView;
		// The view is also kept in a field so toggleMaximiseWorkspace can move it between
		// containers.
		this.getWorkspace().add(centralView);
	}

	// This method adds a frame to the manager and then adds a popout
	// menu item to the list of view menu items.
	// The menu items can be used for displays etc.
	//---------------------------------------------------------------
	@Override
	public void addFrame(DockableFrame frame) {
		super.addFrame(frame);
		// The frame key is both the menu text and the lookup key. buildManageLayoutPopupMenu finds
		// frames by menu item text, so keys must stay unique and the text must not be changed.
		final String key = frame.getKey();
		Icon icon = frame.getFrameIcon();
		JMenuItem menuItem = new JMenuItem(key, icon);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showFrame(key);
			}
		});
		// Every addFrame call appends an item. resetContent clears the list first so re-added
		// frames are not listed twice.
		menuItems.add(menuItem);
	}

	// Method to rebuild the frames and reload the saved layout
	//---------------------------------------------------------------
	public void resetContent() {
		// Order matters. Menu items are cleared before addAllFrames re-adds them through addFrame.
		// The central view is dropped so addAllFrames can supply it again. The saved layout is
		// loaded last so it applies to the re-added frames.
		menuItems.clear();
		centralView = null;
		removeAllFrames();
		addAllFrames();			// Add all frames should be implemented for each
									// panel to make sure all components are added again
		loadLayout();
	}

	// Method to reset the layout to the previous user saved
	//---------------------------------------------------------------
	public void resetToUserLayout() {
		// This is the same as resetContent, which reloads the stored layout.
		resetContent();
	}

	// Method to reset the layout to the fixed defaults
	//---------------------------------------------------------------
	public void resetToSystemLayout() {
		// Nothing happens, not even a dialog, unless a saved layout exists. Once it is removed,
		// resetContent loads no stored layout.
		if (isLayoutAvailable(layoutFileName)) {
			if (JOptionPane.showConfirmDialog(MainFrameSingleton.getMainFrame(), "Warning: this will permanently remove your existing layout configuration. OK to continue?", "Question", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				removeLayout(layoutFileName);
				resetContent();
			}
		}
	}

	// Method called when the focus is lost on the current panel so
	// that other floating frames will be hidden
	//---------------------------------------------------------------
	public void notifyFocusLost() {
		setFloatingFramesVisible(false);
	}

	// Method called when the focus is obtained on the current panel so
	// that other floating frames will be displayed
	//---------------------------------------------------------------
	public void notifyFocusObtained() {
		setFloatingFramesVisible(true);
	}

	// Method to toggle maximise and normal workspace
	//---------------------------------------------------------------
	public void toggleMaximiseWorkspace() {
		DockedFrameContainer dockedFrameContainer = getDockedFrameContainer();
		if (workspaceMaximized) {
			// Swing components have one parent, so adding the view here takes it out of the
			// maximize container, and the reverse in the other branch.
			getWorkspace().add(centralView);
			dockedFrameContainer.showNormalContainer();
			workspaceMaximized = false;
		}
		else {
			dockedFrameContainer.getMaximizeContainer().add(centralView);
			dockedFrameContainer.showMaximizeContainer();
			// The flag records which container holds the view, and each call swaps to the other
			// one.
			workspaceMaximized = true;
		}
	}

	public boolean isFrameHidden(String key) {
		DockableFrame frame = getFrame(key);
		// An unknown key counts as not hidden.
		return frame != null && frame.isHidden();
	}

	public void buildManageLayoutPopupMenu(JPopupMenu popup) {
		// The popup is rebuilt on every call. The same menu item objects are moved into a new
		// "Show View" menu each time.
		popup.removeAll();

		AbstractAction saveAction = new AbstractAction("Save current layout") {
			public void actionPerformed(ActionEvent e) {
				saveLayout();
			}
		};

		AbstractAction userAction = new AbstractAction("Restore saved layout") {
			public void actionPerformed(ActionEvent e) {
				resetToUserLayout();
			}
		};

		AbstractAction sysAction = new AbstractAction("Reset layout to system default") {
			public void actionPerformed(ActionEvent e) {
				resetToSystemLayout();
			}
		};

		JMenu viewsMenu = new JMenu("Show View");

		for (JMenuItem menuItem : menuItems) {
			// Only hidden frames are enabled, so a view can only be shown when it is not already
			// visible.
			menuItem.setEnabled(isFrameHidden(menuItem.getText()));
			viewsMenu.add(menuItem);
		}

		popup.add(saveAction);
		popup.add(userAction);
		popup.add(sysAction);
		popup.add(viewsMenu);
	}


}
