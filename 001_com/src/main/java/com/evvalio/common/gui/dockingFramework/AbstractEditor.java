/*
 * Base for designer editors: an Observable that ties a function frame to a model, an undo manager
 * and a set of editor actions, and routes saves, closes and change notifications through them. The
 * constructor runs a fixed sequence: subclass initialise, then initActions, then a refresh of
 * action states, then the menu build, which may already call getEntityObject. Edits go through
 * performEdit so they are recorded for undo, and changes reach observers through notifyChanged.
 * Saving and closing both stop edits and validate first.
 */
package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.IFieldsViewPanel;
import com.evvalio.ufs.designer.client.pageDesign.ITablesViewPanel;
import com.evvalio.ufs.kernel.AbstractUFSComponent;
import com.evvalio.ufs.kernel.EntityObject;

import java.util.Observable;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 *
 * AbstractEditor
 *
 * This defines the basics for an Editor. Each should implement this
 *
 */

public abstract class AbstractEditor extends Observable {

	private static final Logger log = Logger.getLogger(AbstractEditor.class);

	// Working variables
	//---------------------------------------------------------------
	protected DefaultUndoManager undoManager = new DefaultUndoManager(this);
	/**
	 * Stays null until initActions returns; the null checks in setUndoManagerActionStates, save
	 * and buildMenu cover calls made before then.
	 */
	protected DefaultEditorActions actions;
	/**
	 * setModified and close tolerate a null frame; the other methods that use it expect a frame to
	 * be set.
	 */
	protected DesignerFunctionFrame frame;
	protected AbstractModel model;

	// Constructor for class
	//---------------------------------------------------------------
	public AbstractEditor(DesignerFunctionFrame frame) {
		// These steps run from the superclass constructor, before any subclass field initialisers,
		// so anything the later steps need must be assigned inside initialise itself.
		this.frame = frame;

		// Initialise working variables (including model etc)
		initialise(frame);

		// Initialise Actions
		actions = initActions();

		// Refresh the undo manager with current values
		setUndoManagerActionStates();

		// Build the menu to reflect the appropriate actions
		buildMenu();

	}

	// Abstract methods which need to be defined at lower level
	//---------------------------------------------------------------
	public abstract void initialise(DesignerFunctionFrame frame);

	public abstract DefaultEditorActions initActions();

	public abstract JPanel makeContentPanel();

	public AbstractModel getModel() {
		return model;
	}

	public DefaultUndoManager getUndoManager() {
		return undoManager;
	}

	/**
	 * Sets the frame's changed flag first and then re-evaluates action states, so the actions
	 * reflect the new flag.
	 */
	public void setModified(boolean isModified) {
		if (frame != null) {
			frame.setChanged(isModified);
		}
		setUndoManagerActionStates();
	}

	public void setUndoManagerActionStates() {
		if(actions != null)
			actions.setActionStates();
	}

	public boolean isChanged() {
		return frame.isChanged();
	}

	public DefaultEditorActions getActions() {
		return actions;
	}

	/**
	 * The edit is recorded only after perform returns; if perform throws, nothing is added to the
	 * undo history.
	 */
	public Object performEdit(Edit edit) {
		Object result = edit.perform();
		undoManager.addEdit(edit);
		return result;
	}

	public boolean isReadOnly() {
		return frame.isReadOnly();
	}

	public void setReadOnly(boolean readOnly) {
		frame.setReadOnly(readOnly);
	}

	/**
	 * Undo, redo and help are bound when present; information is bound only when an entity object
	 * exists.
	 */
	protected void registerKeyboardActions(JComponent comp) {
		registerKeyboardAction(comp, actions.undo);
		registerKeyboardAction(comp, actions.redo);
		registerKeyboardAction(comp, actions.help);
		if (supportsInformation()) {
			registerKeyboardAction(comp, actions.information);
		}
	}

	public void registerKeyboardAction(JComponent comp, Action action) {
		if (action != null) {
			comp.getActionMap().put(action, action);
			// The ancestor input map lets the accelerator fire while any descendant of comp has
			// focus; the action object itself is used as its action-map key.
			comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action);
		}
	}

	public void notifyChanged(Change change) {
		// setChanged must come before notifyObservers, or Observable skips delivery. Observer
		// failures are logged and shown instead of being passed to the caller.
		setChanged();
		try {
			notifyObservers(change);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Problem notifying observers a change has occured", e);
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
	}

	protected void addMenuItem(JMenu functionMenu, Action action) {
		if (action != null) {
			JMenuItem item = functionMenu.add(action);
			// Clears the tooltip the menu item takes from the action.
			item.setToolTipText(null);
		}
	}

	protected void addJCheckboxMenuItem(JMenu functionMenu, Action action) {
		if (action != null) {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
			item.setToolTipText(null);
			// The checkbox shows the selected state, so the action's icon is removed as well as
			// its tooltip.
			item.setIcon(null);
			functionMenu.add(item);
		}
	}


	public String getHelpPage() {
		return frame.getHelpPage();
	}

	public abstract void setValues();

	public abstract void stopEdits();

	public abstract boolean validate();

	// Close the frame unless validation fails
	//---------------------------------------------------------------
	public void close(boolean quiet) {
		// Edits are stopped before validation so it sees any edit that was in progress; if
		// validation fails, the frame stays open and no message is shown here.
		stopEdits();
		if (validate()) {
			if (frame != null) {
				frame.close(quiet);
			}
		}
	}

	public void dispose() {
	}

	public boolean save() {

		// Stop any edits in progress and show the wait cursor on the
		// main frame while saving
		//---------------------------------------------------------------
		FrameWaitCursor waitCursor = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
		// The finally block ends the wait cursor on every exit, including the early false returns
		// after failed validation or a failed frame save.
		try {
			waitCursor.start();
			stopEdits();
			if(!validate()){
				return false;
			}
			// setValues runs only after validation passes and before frame.save.
			setValues();
			if(!frame.save()){
				return false;
			}
			if(actions != null) {
				actions.setActionStates();			
			}
		} finally {
			waitCursor.end();
		}

		return true;
	}

	public abstract String getFieldTerminology();

	public ITablesViewPanel getTablesView() {
		return null;
	}

	public IFieldsViewPanel getFieldsView() {
		return null;
	}

	public boolean isReadOnlyElement(AbstractUFSComponent element) {
		return frame.isReadOnly() || element.isLinkedComponent();
	}

	public void showEntityInformation() {
		new EntityInformationDialog(getEntityObject(), this);
	}

	public abstract String getFunctionNameSingular();

	public String getFunctionNameSingular(boolean bFirstCharUppercase) {
		String functionName = getFunctionNameSingular();
		// Changes only the first character; for example "Form" with false gives "form". The name
		// must be non-empty, since substring(0,1) fails on an empty string.
		return (bFirstCharUppercase ? functionName.substring(0,1).toUpperCase() : functionName.substring(0,1).toLowerCase()) + functionName.substring(1);
	}

	protected abstract EntityObject getEntityObject();

	public boolean supportsInformation() {
		// Controls both the information menu entry and its keyboard binding.
		return getEntityObject() != null;
	}

	protected void buildMenu() {
		JMenu functionMenu = frame.getFunctionMenu();
		// Build the Function Menu
		if (functionMenu != null && actions != null) {
			// The menu is cleared first so repeated builds do not duplicate entries. Entries go in
			// this order: close, separator, save, subclass extras, separator, optional
			// information, help.
			functionMenu.removeAll();
			DefaultEditorActions defaultActions = actions;
			addMenuItem(functionMenu, defaultActions.closeAction);
			functionMenu.addSeparator();
			addMenuItem(functionMenu, defaultActions.saveAction);
			addAdditionalMenuItems();
			functionMenu.addSeparator();
			if(supportsInformation()) {
				addMenuItem(functionMenu, actions.information);
			}
			addMenuItem(functionMenu, actions.help);
		}
	}

	/**
	 * Allow derived classes to add non standard menu options.
	 */
	protected void addAdditionalMenuItems() {
	}
}
