/*
 * Editor for a configurable resource that takes its source, configuration and entity from a
 * ResourceFrame. initialise must run before the content panel is built, because ResourcesView
 * reads the config to make the type-specific panel. Saving first asks the frame to push panel
 * content into the source and goes on to the inherited save only if that succeeds.
 */
package com.evvalio.ufs.designer.client.resource;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.ResourceFrame;
import com.evvalio.ufs.designer.client.resources.CommonResourceEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.mapping.CustomSource;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

public class ResourcesEditor extends CommonResourceEditor {

	/**
	 * Set by ResourcesView when the panel is created; null until makeContentPanel has run.
	 */
	ResourcePanelInterface resourcePanel;

    private ResourceConfig resourceConfig;
    
    private Entity entity;
    
    private CustomSource customSource;
	
	ResourcesView view; 
	
	public ResourcesEditor(ResourceFrame frame) {
		super(frame);
	}
	
	/**
	 * Takes the source, configuration and entity from the resource frame.
	 */
	public void initialise(DesignerFunctionFrame functionFrame){
        // All three casts require the function frame to be a ResourceFrame.
        this.customSource = ((ResourceFrame) functionFrame).getSource();
        this.resourceConfig = ((ResourceFrame) functionFrame).getConfig();
        this.entity = ((ResourceFrame)functionFrame).getEntity();
	}
	
	public String getFunctionNameSingular() {
		return this.resourceConfig.getName();
	}
	
	protected EntityObject getEntityObject() {
		return this.customSource;
	}

	public String getFieldTerminology() {
		return null;
	}

	/**
	 * Set the actions using the default plus the business view actions
	 */
	public DefaultEditorActions initActions() {
		return new ResourcesActions(this);
	}
	
	/**
	 * Overrides the parent with implementation of the type specific panel 
	 */
	public JPanel makeContentPanel() {
		new DesignerToolBar(this, false);
		// ResourcesView builds the configured panel and registers it with the frame and this editor.
		this.view = new ResourcesView(this);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(makeToolbar(), BorderLayout.NORTH);
		panel.add(view, BorderLayout.CENTER);
		this.registerKeyboardActions(panel);
		// The save action is registered on the panel separately, after the general keyboard
		// actions.
		this.registerKeyboardAction(panel, actions.saveAction);
		return panel;
	}

	protected DesignerToolBar makeToolbar() {
		return new ResourcesToolbar(this);
	}

	public void setValues() {
	}

	public void stopEdits() {
	}

	public boolean validate() {
		return true;
	}

	public CustomSource getSource() {
		return this.customSource;
	}
	
	public boolean save(){
        
        // A false result from the frame stops the save before the inherited save runs.
        if (this.getFunctionFrame().updateResourcesContent()){
            return super.save();
        } 
        return false;
	}
    
    public void setUpUpdate(Observable observer) {
        // Observer registration only happens if the configured panel also implements Observer;
        // otherwise the call does nothing.
        if (this.resourcePanel instanceof Observer) {
            Observer ob = (Observer) this.resourcePanel;
            observer.addObserver(ob);
        }
    }
    
    public ResourceConfig getConfig(){
        return this.resourceConfig;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public ResourceFrame getFunctionFrame() {
        return (ResourceFrame)this.frame;
    }
}
