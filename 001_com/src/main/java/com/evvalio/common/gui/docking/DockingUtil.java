package com.evvalio.common.gui.docking;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.jidesoft.docking.AutoHideContainer;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 *
 * DockingUtil
 *
 * Common Docking Framework utilities
 *
 */

public class DockingUtil {

	// Utility method to get JIDE specific properties to be
	// installed in UIManager
	//---------------------------------------------------------------
	public static void addJideLookAndFeelProperties() {

	// Install the JIDE extension
	//---------------------------------------------------------------
		LookAndFeelFactory.installJideExtension(5);

	// Now set some properties so various components
	// (such as tabs on DockedFrames) look the same as
	// other components
	//---------------------------------------------------------------
		UIManager.put("JideTabbedPane.background", Color.GRAY);
		// These puts override JIDE defaults, so they must follow installJideExtension or the
		// extension could replace them.
		UIManager.put("JideTabbedPane.foreground", Color.BLACK);
		UIManager.put("JideTabbedPane.selectedTabBackground", Color.GRAY);
		UIManager.put("JideTabbedPane.unselectedTabTextForeground", Color.BLACK);
		UIManager.put("SidePane.alwaysShowTabText", Boolean.TRUE);
		UIManager.put("JideTabbedPane.showIconOnTab", Boolean.TRUE);
		UIManager.put("JideTabbedPane.textIconGap", 4);
		// This copies the current look and feel's colour, so call it after that look and feel is
		// installed. If the key has no value, null is stored.
		UIManager.put("DockableFrame.activeTitleBackground", UIManager.get("InternalFrame.activeTitleBackground"));
	}

	// This is a utility method for creating a frame and setting
	// some of its initial properties
	//---------------------------------------------------------------
	public static DockableFrame createFrame(String title, int initMode, int initSide, int initIndex, boolean hidable, String iconFile, JComponent component) {
		// Without the flag, the component is wrapped in a scroll pane.
		return createFrame(title, initMode, initSide, initIndex, hidable, iconFile, component, true);
	}

	// This is a utility method for creating a frame and setting
	// some of its initial properties
	//---------------------------------------------------------------
	public static DockableFrame createFrame(String title, int initMode, int initSide, int initIndex, boolean hidable, String iconFile, JComponent component, boolean inJScrollPane) {
		// -1 for both sizes leaves the frame's own docked width and height unchanged.
		return createFrame(title, initMode, initSide, initIndex, hidable, iconFile, component, inJScrollPane, -1, -1);
	}

	// This is a utility method for creating a frame and setting
	// some of its initial properties
	//---------------------------------------------------------------
	public static DockableFrame createFrame(String title, int initMode, int initSide, int initIndex, boolean hidable, String iconFile, JComponent component, boolean inJScrollPane, int dockedWidth, int dockedHeight) {
	// Create frame with title
	//---------------------------------------------------------------
		DockableFrame dockableFrame = new DockableFrame(title);

	// Set various frame properties including the size the component
	// should take up if docked
	//---------------------------------------------------------------
		dockableFrame.setInitMode(initMode);
		dockableFrame.setInitSide(initSide);
		dockableFrame.setInitIndex(initIndex);
		dockableFrame.setHidable(hidable);
		// Each size is applied only when above zero. The preferred size needs both, so 300 by 0
		// sets only the docked width.
		if (dockedWidth > 0) {
			dockableFrame.setDockedWidth(dockedWidth);
		}
		if (dockedHeight > 0) {
			dockableFrame.setDockedHeight(dockedHeight);
		}
		if (dockedWidth > 0 && dockedHeight > 0) {
			dockableFrame.setPreferredSize(new Dimension(dockedWidth, dockedHeight));
		}
		if (iconFile != null) {
			// A null iconFile leaves the frame without an icon.
			dockableFrame.setFrameIcon(DesignerIconFactory.Instance().getImageIcon(iconFile));
		}

	// Put component in a scroll pane if requested and add it to frame
	//---------------------------------------------------------------
		if (inJScrollPane) {
			// Wrapped, the component scrolls inside the frame instead of its size setting the
			// frame's size.
			JScrollPane scrollPane = new JScrollPane(component);
			dockableFrame.getContentPane().add(scrollPane);
		}
		else {
			dockableFrame.getContentPane().add(component);
		}

	// Add frame listener to handle autohidden mode
	//---------------------------------------------------------------
		dockableFrame.addDockableFrameListener(new MyFrameListener());

	// Return the frame
	//---------------------------------------------------------------
		return dockableFrame;

	}

   // Frame listener to handle autohidden mode
	//---------------------------------------------------------------
	private static class MyFrameListener extends DockableFrameAdapter {

		public void dockableFrameAutohidden(DockableFrameEvent event) {
			DockableFrame frame = event.getDockableFrame();
			DockingManager dockingManager = frame.getDockingManager();
			// The container is looked up by the frame's initial side, not by the side it is on
			// now. A null result is skipped.
			AutoHideContainer autoHideContainer = dockingManager.getAutoHideContaner(frame.getInitSide());
			if (autoHideContainer != null) {
				autoHideContainer.setRollover(false);
			}
		}

		public void dockableFrameAutohideShowing(DockableFrameEvent event) {
			DockableFrame frame = event.getDockableFrame();
			DockingManager dockingManager = frame.getDockingManager();
			// An autohidden frame that starts to show has its autohide state toggled straight
			// away, so it leaves autohide mode.
			dockingManager.toggleAutohideState(frame);
		}
	}
}
