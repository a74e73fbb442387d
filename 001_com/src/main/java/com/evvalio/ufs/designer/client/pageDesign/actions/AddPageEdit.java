/*
 * Adds a new page to a component and switches the designer to it, with undo and redo for both.
 * perform creates the page with a generated name and a new id, inserts it through doIt, then
 * performs a SwitchPageEdit. Undo removes the page and undoes the switch; redo reinserts the same
 * page and redoes the switch. The root control tree built on the first insert is kept and reused
 * on redo, and the page texts saved by undo are added back on redo. perform must run before undo
 * or redo, which use the page and switch it creates.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.actions.SwitchPageEdit;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.PagesView;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.LegacyButtonControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.page.PagePanelPlugin;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.panels.PagePanelControl;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddPageEdit extends AbstractUndoableEdit implements Edit {

	private Page newPage;

	/**
	 * Null until the first undo, so the first insert adds no texts; undo fills it with the page's
	 * texts just before the page is removed.
	 */
	private Collection<ComponentText> dependentTexts;

	private ComponentModel model;

	private StandaloneUFSComponent component;

	private Page insertionPoint;

	private PagesView srcView;

	/**
	 * Root control built on the first insert and kept so redo can reattach the same control tree
	 * instead of creating new controls.
	 */
	private Control ebasePageControl;

	private SwitchPageEdit switchPageEdit;

	public AddPageEdit(ComponentModel model, StandaloneUFSComponent component,
			Page insertionPoint, PagesView srcView) {
		this.model = model;
		this.component = component;
		this.srcView = srcView;
		this.insertionPoint = insertionPoint;
	}

	public Object perform() {
		String pageName = IdManager.getIdManager().getPageAssistant(component)
				.generateNewName();
		int pageId = component.getNewPageId();
		newPage = new Page(component, true);
		newPage.setPageId(pageId);
		newPage.setPageName(pageName);
		newPage
				.setDefaultNavigationTexts(DesignerApplet.APPLET
						.getUserLanguageId());
		doIt(false);

		int insertionPointPageId = insertionPoint != null ? insertionPoint
				.getPageId() : -1;
		// The switch is created only after doIt has inserted the page, so the page id it switches
		// to already exists in the component.
		switchPageEdit = new SwitchPageEdit(model, newPage.getPageId(),
				insertionPointPageId);
		switchPageEdit.perform();

		return newPage;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		undoIt();

		// The page is removed before the switch is undone; redo reverses this, inserting the page
		// before redoing the switch.
		switchPageEdit.undo();
	}

	public void redo() throws CannotRedoException {
		super.redo();
		doIt(true);
		switchPageEdit.redo();
	}

	public String toString() {
		return "Page " + newPage.getPageName() + " added";
	}

	private void doIt(boolean redo) {

		component.insertPage(newPage, insertionPoint);
		if (dependentTexts != null) {
			newPage.getRootComponent().getComponentTextsManager()
					.addComponentTextsForContainer(dependentTexts);
		}

		// Add the page controls (ie. button control and page panel control
		// if indicated by a preference) to the new page. For redo the
		// previously created ebase page control is reused.
		addPageControls(redo);

		Change change = new Change(srcView, Change.PAGE_INSERTED, Integer.valueOf(
				newPage.getPageId()));
		model.getComponentEditor().notifyChanged(change);
	}

	private void addPageControls(boolean redo) {
		DesignerPreferences pref = DesignerState.inst()
				.getDesignerPreferences();
		ControlConfig config = SystemConfigInstance.getInstance().getControlConfig()
				.getConfig(EbasePageControl.class);
		ControlPlugin plugin = config.makePlugin();
		// On redo, the saved tree is rebound to the page through deepSetControlContext. The
		// preferences are still read but only shape the first insert.
		if (redo) {
			ebasePageControl.deepSetControlContext(newPage);
		} else {
			ebasePageControl = plugin.createControl(newPage);
			// Optional children follow the preferences at the first insert: a page panel first,
			// then a legacy button control, each added only when its preference is set.
			if (pref.addPagePanelControl()) {
				ebasePageControl.addChildControl(createPagePanelControl());
			}
			if (pref.addLegacyButtonControl()) {
				ebasePageControl.addChildControl(createLegacyPageButtonsControl());
			}
		}
		// The root control is set on both paths because undo clears it.
		newPage.setRootControl(ebasePageControl);
	}

	private Control createPagePanelControl() {
		ControlConfig config = SystemConfigInstance.getInstance().getControlConfig()
				.getConfig(PagePanelControl.class);
		// This plugin is constructed directly and initialised with its config, unlike the page
		// control plugin, which comes from config.makePlugin.
		ControlPlugin plugin = new PagePanelPlugin();
		plugin.init(config);
		return plugin.createControl(newPage);
	}
	
	private Control createLegacyPageButtonsControl() {
		ControlConfig config = SystemConfigInstance.getInstance().getControlConfig()
			.getConfig(LegacyButtonControl.class);
		ControlPlugin plugin = new LegacyButtonControlPlugin();
		plugin.init(config);
		return plugin.createControl(newPage);
	}

	private void undoIt() {
		ComponentTextsManager textMngr = newPage.getRootComponent()
				.getComponentTextsManager();
		// The texts are collected before the page is removed, so doIt on redo can add them back.
		dependentTexts = textMngr.getAllComponentTextsForContainer(newPage);
		component.removePage(newPage, true);

		// Only the page's link to its root control is cleared; the tree itself stays in
		// ebasePageControl for redo.
		newPage.setRootControl(null);

		model.removePageModel(newPage.getPageId());

		Change change = new Change(srcView, Change.PAGE_REMOVED, newPage);
		model.getComponentEditor().notifyChanged(change);
	}

}
