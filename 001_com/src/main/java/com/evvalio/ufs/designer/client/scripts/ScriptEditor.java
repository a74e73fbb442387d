/*
 * Forms the base for designer script editors. A subclass supplies the script UI and the toolbar,
 * and the base class wires them into a content panel with keyboard actions. initPanel must run
 * before makeContentPanel, save or verify, because all three read scriptPanel. The script itself
 * is always fetched from the owning script function frame.
 */
package com.evvalio.ufs.designer.client.scripts;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.ScriptFunctionFrame;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.validation.Script;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 
 * This is the base editor for scripts in the designer
 * 
 */

public abstract class ScriptEditor extends AbstractEditor {
	
	/**
	 * Set only by initPanel and null until then.
	 */
	protected ScriptEditorUI scriptPanel;

	protected ScriptModel model;
	
	public ScriptEditor(ScriptFunctionFrame scriptFrame) {
		super(scriptFrame);
	}
	
	public DefaultEditorActions initActions() {
		return new ScriptActions(this);
	}
	
	public void initialise(DesignerFunctionFrame functionFrame) {
		// The model captures the frame's script when it is created, so the frame must already hold
		// its script at this point.
		model = new ScriptModel(this);
	}

	public String getFieldTerminology() {
		return null;
	}
	
	public boolean save() {
		boolean save = super.save();
		if (save) {
			// After a successful save, a new compound edit is started so that later undo steps do
			// not merge with edits made before the save; the action states are then refreshed.
			this.scriptPanel.getEditor().forceStartNewCompoundEdit();
			actions.setActionStates();
			return true;
		} else {
			return false;
		}
	}

	public void setValues() {
		// do nothing
	}
	
	public boolean validate() {
		return true;
	}
	
	public void stopEdits() {
		// do nothing
	}
	
	public JPanel makeContentPanel() {
		ScriptToolBar toolBar = initialiseToolBar();

        JPanel mainPanel = new JPanel(new BorderLayout());
        
        mainPanel.add(toolBar, BorderLayout.NORTH);
		// Toolbar goes at the top and the script UI's content fills the remaining space.
		mainPanel.add(scriptPanel.getContent(), BorderLayout.CENTER);
        
		//-- Add the keyboard actions
		registerKeyboardActions(mainPanel);
		// Save is registered separately on top of the shared keyboard actions.
		registerKeyboardAction(mainPanel, actions.saveAction);

        return mainPanel;
	}

	protected abstract ScriptEditorUI createPanel() ;

	protected abstract ScriptToolBar initialiseToolBar();

	public void initPanel() {
		scriptPanel = createPanel();
		// The script editor shares the undo manager owned by this editor, so undo history follows
		// the editor rather than the panel.
		scriptPanel.getEditor().setUndoManager(getUndoManager());
		
	}

	public ScriptEditorUI getScriptPanel() {
		return this.scriptPanel;
	}
	
	public ScriptFunctionFrame getFunctionFrame() {
		// Assumes the frame passed to the constructor is a script function frame, as the
		// constructor's parameter type requires.
		return (ScriptFunctionFrame)frame;
	}

	protected EntityObject getEntityObject() {
		return getScript();
	}
	
	public Script getScript(){
		return ((ScriptFunctionFrame)frame).getScript();
	}
	
	public AbstractModel getModel() {
		return model;
	}

	/**
	 * @see com.evvalio.ufs.designer.client.scripts.ScriptEditorUI#validateFunction()
	 */
	public void verify() {
		// Delegates to the panel's own validation check.
		scriptPanel.validateFunction();
	}

}
