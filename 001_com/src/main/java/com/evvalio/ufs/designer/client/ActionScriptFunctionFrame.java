package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.ufs.designer.client.scripts.ScriptEditor;
import com.evvalio.ufs.designer.client.scripts.action.ActionScriptEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.Project;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Script;

import java.awt.Dialog;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;

/**
 * A frame allowing the maintenance of a the text of an entity action script. Uses an instance of a
 * component object to obtain preferred form details for the script.
 */
public class ActionScriptFunctionFrame extends ScriptFunctionFrame {
	
	private StandaloneUFSComponent cachedPreferredComponent;
	/**
	 * Static, so it is shared by all script frames. Deferred deactivation code reads it to see
	 * whether another script frame has since become active.
	 */
	private static boolean isAScriptFrameActive = false;


    /**
     * Create a frame.
     */
    public ActionScriptFunctionFrame(Entity entity) {
        super(entity, "Script", "SCRIPT");
        }

    public String getProjectId() {
    	return ((ProjectEntity)entity).getProjectId();
    }
    
    /**
	 * Load from the server, warning when a global script is edited from a non-global project.
	 */
	public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException {
	    // The load replaces this.entity with the script's own, so the project is read first.
	    boolean projectIsGlobal = ((ProjectEntity) this.entity).isGlobalProject();
		super.initLoadFromServer();
		
    	// Not-global project with global script = warning
	    boolean scriptIsGlobal = ((ActionScript) script).isGlobalScript();
	    if (!projectIsGlobal && scriptIsGlobal) {
	    	String warning = "WARNING: This is a GLOBAL script.\n"+"Any changes made to this script will affect ALL forms using it.";
	    	DesignerHelper.displayInfoMessage(applet.getDesktop(), warning);
	    }
       
	}


	/**
	 * Open the frame by requesting the script from the server.
	 */
	protected UFSObject retrieveFromServer_Edit() throws ServerRequestException {		
        return ServerCall.getActionScriptFromProjectOrGlobal((ProjectEntity) entity, 0);
	}

	protected UFSObject retrieveFromServer_Readonly() throws ServerRequestException {		
        return ServerCall.getActionScriptFromProjectOrGlobal((ProjectEntity) entity, 1);
	}
	
	protected Script retrieveReadOnlyEntity(Entity copyReq) throws ServerRequestException {
		ActionScript script = (ActionScript)super.retrieveReadOnlyEntity(copyReq);
		// The read-only copy is stamped with this frame's project id.
		script.setProjectId(getProjectId());
		return script;
	}

	protected ScriptEditor createEditor() {
		return new ActionScriptEditor(this);
	}

	public String getHelpPage() {
		return "doc/script_command_syntax.htm";
	}
	

	public boolean isVerifiable() {
		return true;
	}


	/**
	 * Find the preferred component for this script, using an open form frame where
	 * possible, otherwise retrieving it from the server and caching it.
	 * @return the preferred component, or null if there is none.
	 */
	public StandaloneUFSComponent getPreferredComponent() {
		DesignerDesktop desktop = DesignerApplet.APPLET.getDesktop();
		String projectId = ((ProjectEntity)this.entity).getProjectId();
		
		String preferredComponentID = ((ActionScript)script).getPreferredForm();
		DesignerFunctionFrame preferredFrame = null;
		// Without a preferred form, the first open form frame of the project is used. Otherwise,
		// the frame open for the preferred form is used.
		if (preferredComponentID == null) {
			preferredFrame = desktop.getFirstOpenFormFrameForProject(projectId);
		}
		else {
			Entity entity = StandaloneUFSComponent.getEntity(projectId, preferredComponentID);	
			preferredFrame = desktop.findFrame(entity);
		}

		// instanceof is false for null, so a missing frame falls through to the server lookups.
		if (preferredFrame instanceof ComponentFunctionFrame) {
   			// Use the components from the existing open frames
    		return (StandaloneUFSComponent)preferredFrame.getFunctionObject();
    	}
		
		// if there is no preferred component defined,  get the first component from the project 
		if (preferredComponentID==null) {
			Project proj = ServerCall.getProjectFromServer(projectId);
			Vector comps = proj.getComponents();
			// A project with no components leaves the id null, and the method returns null.
			if (comps.size()>0) {
				preferredComponentID = (String) comps.get(0);
			}
		}
		
		
		if (preferredComponentID != null) {
			// We have a component name but no open frame: use the cached component,
			// retrieving it again if the id has changed.
			
			if (cachedPreferredComponent==null || !StringUtil.areStringsEqual(preferredComponentID, cachedPreferredComponent.getId(),true)){
			
				StandaloneUFSComponent comp;
			
				try {
		    		comp = ServerCall.getComponent(projectId, preferredComponentID);
			    	cachedPreferredComponent = comp;
	    		}
	    		catch (ServerRequestException e1) {
		    		// A failed fetch clears the cache and returns null, so the next call retries.
		    		cachedPreferredComponent = null;
	    		} 
  			}	
			
    		return cachedPreferredComponent;	
	    }
	    else return null;
	}

	/**
	 * Show the preferred form dialog, and set the scripts preferred component reference
	 * accoirdingly.
	 */
	public boolean doChangePreferredFormDialog(Dialog ownerFrame) {
		String projId = ((ActionScript)script).getProjectId();
		
		PreferredFormDialog dlg = new PreferredFormDialog(ownerFrame, projId, ((ActionScript)script).getPreferredForm());
		// Only an "OK" result updates the script. The true return tells the caller the preferred
		// form was changed.
		if ( "OK".equals(dlg.showModal())) {
			String preferredComponentID = dlg.getPreferredForm();
    		((ActionScript)script).setPreferredForm(preferredComponentID);
    		return true;
    	}
    	else {
    		return false;
    	}
	}
	
    public void frameActivated(InternalFrameEvent e) {
        // mark a script frame as the current one
        isAScriptFrameActive  = true;
        
        // display & snap the ScriptAssistant
        ScriptAssistant sa = applet.getScriptAssistant();
        // The assistant is only shown when the display setting is on.
        if(applet.isDisplayScriptAssistant()) {
            sa.internalFrameChanged(this);
            if(! sa.isShowing())
                sa.setVisible(true);
        }
    }
    

	/**
	 * Hide the script assistant later if no other script frame has become active.
	 */
	public void frameDeactivated(InternalFrameEvent e) {
		isAScriptFrameActive  = false;
		ScriptAssistant sa = applet.getScriptAssistant();
        if(sa.isShowing()) {
            // Hiding is deferred so that, when focus moves straight to another script frame, that
            // frame's frameActivated sets the flag first and the assistant stays visible.
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    if ( ! isAScriptFrameActive) {
                        sa.setVisible(false);
                        // The display setting is set back on so the next frameActivated shows the
                        // assistant again.
                        applet.setDisplayScriptAssistant(true);
                    }
                }
            });
        }
    }
    
    public Editor getEditor(){
        return editor.getScriptPanel().getEditor();
    }

}
