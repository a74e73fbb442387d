/*
 * Extends the JIDE default docking manager with two things: a sanitised layout name used to load
 * and save layouts, and a title given to dialog-based floating containers. Call setLayoutFileName
 * before loadLayout or saveLayout, because both pass layoutFileName straight to the layout store
 * and it stays null until it is set.
 */
package com.evvalio.common.gui.docking;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.MainFrameSingleton;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DialogFloatingContainer;
import com.jidesoft.docking.FloatingContainer;

import java.awt.Container;
import java.awt.Window;

import javax.swing.RootPaneContainer;

/**
 *
 * EDockingManager
 *
 * This class adds a layout file name and a title for floating
 * containers to the DefaultDockingManager
 *
 */

public class EDockingManager extends DefaultDockingManager {

	// Working variables
	//---------------------------------------------------------------
	protected String layoutFileName;
	/**
	 * Copied onto each dialog floating container when that container is created, so later changes
	 * do not retitle containers that already exist.
	 */
	protected String floatingTitle;

	// Constructor for class
	//---------------------------------------------------------------
	public EDockingManager(Container targetContainer) {
		// Uses the application's main frame as the root pane container.
		this(MainFrameSingleton.getMainFrame(), targetContainer);
	}

	// Constructor for class
	//---------------------------------------------------------------
	public EDockingManager(RootPaneContainer rootPaneContainer, Container targetContainer) {
		super(rootPaneContainer, targetContainer);
	}

	public void setFloatingTitle(String floatingTitle) {
		this.floatingTitle = floatingTitle;
	}

	public void setLayoutFileName(String key) {
		// A null or empty key falls back to "default". Path separators become underscores, the
		// other listed characters and spaces are dropped, and the result is lowercased; for
		// example "My Page/Edit" becomes "My Page_Edit", then "MyPage_Edit", then "mypage_edit".
		if (StringUtil.isStringNullOrEmpty(key)) {
			key = "default";
		}
		key = StringUtil.replaceAll(key, "\\", "_");
		key = StringUtil.replaceAll(key, "/", "_");
		key = StringUtil.replaceAll(key, "&", "");
		key = StringUtil.replaceAll(key, ":", "");
		key = StringUtil.replaceAll(key, ";", "");
		key = StringUtil.replaceAll(key, " ", "");
		layoutFileName = key.toLowerCase();
	}

	public void loadLayout() {
		loadLayoutDataFrom(layoutFileName);
	}

	public void saveLayout() {
		saveLayoutDataAs(layoutFileName);
	}

	@Override
	public FloatingContainer createFloatingContainer(Window parentWindow) {
		FloatingContainer container = super.createFloatingContainer(parentWindow);
		// Only dialog containers take the title; other kinds of floating container are returned
		// unchanged.
		if (container instanceof DialogFloatingContainer) {
			((DialogFloatingContainer) container).setTitle(floatingTitle);
		}
		return container;
	}
}
