/*
 * Provides the editor for action scripts. initialise stores the action script frame, and
 * createPanel then builds a script panel for that frame's script. createPanel adds a Script
 * Assistant action bound to Ctrl+Space, forwards the frame's activation events back to the frame,
 * and makes the text read-only when the editor is read-only. The editor also supplies an
 * action-script toolbar and adds the verify action to the frame's function menu.
 */
package com.evvalio.ufs.designer.client.scripts.action;

import com.evvalio.ufs.designer.client.ActionScriptFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.ScriptAssistant;
import com.evvalio.ufs.designer.client.ScriptPanel;
import com.evvalio.ufs.designer.client.scripts.ScriptActions;
import com.evvalio.ufs.designer.client.scripts.ScriptEditor;
import com.evvalio.ufs.designer.client.scripts.ScriptToolBar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * 
 * The editor used for action scripts
 * 
 */
public class ActionScriptEditor extends ScriptEditor {

	/**
	 * Not set by the constructor; it stays null until initialise runs, and createPanel depends on
	 * it.
	 */
	ActionScriptFunctionFrame scriptFrame;
	
	public ActionScriptEditor(ActionScriptFunctionFrame scriptFrame) {
		super(scriptFrame);
	}
	
	public void initialise(DesignerFunctionFrame functionFrame) {
		// The field is assigned before the superclass builds the model, so it is ready before any
		// panel creation that relies on it.
		scriptFrame = (ActionScriptFunctionFrame)functionFrame;
		super.initialise(functionFrame);
	}
	
	/**
	 * overrides AbstractEditor version
	 */
    public String getFunctionNameSingular(boolean capitaliseFirstLetter) {
        // For example, true gives "Script" and false gives "script".
        if (capitaliseFirstLetter) return "Script";
        return "script";
    }

	protected ScriptPanel createPanel() {
		// The panel is built from this frame's script, and it must satisfy the script editor UI
		// contract for the base editor to use it.
		ScriptPanel scriptPanel = new ScriptPanel(scriptFrame.getScript(), false);
		Icon icon = new ImageIcon("images/scptwiz.gif");
		Action helpTextAction = new AbstractAction() {
		    public void actionPerformed(ActionEvent evt) {
		    	doScriptAssistant();
		    }
		};
		// The Script Assistant action is registered under the SCRIPT_ASSIST key, so the toolbar
		// can later add a button for it by that key; Ctrl+Space also triggers it.
		scriptPanel.getEditor().decorateAndAddAction(helpTextAction, ScriptActions.SCRIPT_ASSIST,"Script Assistant",  "Script Assistant", icon, KeyStroke.getKeyStroke("control SPACE"), 0);
		
		// Activation and deactivation of the internal frame are passed back to the frame's own
		// handlers.
		scriptFrame.addInternalFrameListener(new InternalFrameAdapter(){
			public void internalFrameActivated(InternalFrameEvent e) {
				scriptFrame.frameActivated(e);
			}

			public void internalFrameDeactivated(InternalFrameEvent e) {
				scriptFrame.frameDeactivated(e);
			}

		});
		// Editing is disabled when the editor is read-only.
		scriptPanel.getEditor().setEditable(! isReadOnly());
		return scriptPanel;
	}
	
	public ActionScriptFunctionFrame getFunctionFrame() {
		return (ActionScriptFunctionFrame)frame;
	}
	
	protected ScriptToolBar initialiseToolBar() {
		return new ActionScriptToolbar(this);
	}
	
	/**
	 * Points the shared script assistant at this frame, shows it only when it is hidden, and then
	 * focuses its tab panel.
	 */
	private void doScriptAssistant() {
		ScriptAssistant sa = DesignerApplet.APPLET.getScriptAssistant();
		sa.internalFrameChanged(scriptFrame);
		if (!sa.isShowing())
		    sa.setVisible(true);
		sa.focusTheTabPanel();
	}

    /**
     * overrides AbstractEditor version
     */
    public String getFunctionNameSingular() {
        return "script";
    }

    protected void addAdditionalMenuItems() {
        JMenu functionMenu = getFunctionFrame().getFunctionMenu();
        ScriptActions scriptActions = (ScriptActions)actions;

        // The cast works because initActions in the base editor creates ScriptActions.
        addMenuItem(functionMenu, scriptActions.verifyAction);
    }
}
