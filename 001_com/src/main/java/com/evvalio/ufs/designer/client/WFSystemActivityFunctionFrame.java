/*
 * Edits a system activity whose version is an FPLActivityVersion, using a completion-state list
 * above a script panel. buildPropertiesPanel gets an editable version from _activity.edit(),
 * builds both components from it, and has script edits mark the latest version as changed by the
 * designer. updatePropertiesPanel reloads both components from _activity.getLatest(). save first
 * copies the script text and completions back into that latest version and then hands over to the
 * superclass. Read-only state is applied to both components, and verify runs the script panel's
 * validation.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.component.EditableStringList;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.workflow.server.process.activity.ActivityVersion;
import com.evvalio.ufs.workflow.server.process.activity.FPLActivityVersion;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WFSystemActivityFunctionFrame extends WFAbstractActivityFunctionFrame
{
    private static final String SCRIPT = "Script";
    private ScriptPanel _scriptPanel;

    public WFSystemActivityFunctionFrame(Entity entity)
    {
        super(entity);
    }
    
    // abstract method implementations
    protected String getParentTreePathName()
    {
        return "System Activities";
    }


    protected String getComponentWord()
    {
        return "System Activity";
    }


    protected String getFunctionType()
    {
        return "WF_SYSTEM_ACTIVITY";
    }


    protected String getMenuWord()
    {
        return "System Activity";
    }

	
    protected void supercedeDeletedActivity(String activityId, ActivityVersion newVersion) 
    {
		super.supercedeDeletedActivity(activityId, newVersion);
	}

    protected JPanel buildPropertiesPanel()
    {
        // Set the framework model
        FPLActivityVersion activityVersion = (FPLActivityVersion) _activity.edit();

        // Create the components
        _completionStates = new EditableStringList(activityVersion.getCompletions(), activityVersion);
        _scriptPanel = new ScriptPanel(activityVersion,false);
        // Swing calls changedUpdate only for attribute changes, so it stays empty; only inserted
        // or removed text counts as a designer edit.
        _scriptPanel.addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
            }
            public void insertUpdate(DocumentEvent e)
            {
                // The flag is set on the latest version, the same one that updatePropertiesPanel
                // and stashActivityAttributes use.
                _activity.getLatest().setChangedByDesigner(true);
            }
            public void removeUpdate(DocumentEvent e)
            {
                _activity.getLatest().setChangedByDesigner(true);
            }
        });

        // Enable them according to what we're doing
        setPropertiesReadOnly(readOnly);

        // Build the complete panel
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, 10dlu, pref:grow");
        // The grid has 5dlu side margins around a growing centre column, with rows for a 5dlu top
        // margin, the completion states, a 10dlu gap and a growing script row.
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // Left-aligned at its preferred width, so the list does not stretch across the frame.
        pb.add(createCompletionStatesPanel(), cc.xy(2, 2, CellConstraints.LEFT, CellConstraints.DEFAULT));
        // Row 4 is the only growing row and the panel fills it both ways, so the script editor
        // takes all leftover space.
        pb.add(createScriptPanel(), cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));

        return pb.getPanel();
    }

    /**
     * Creates the "Completion States" panel
     */
    private JPanel createCompletionStatesPanel()
    {
        // Build the panel
        FormLayout layout = new FormLayout("pref", "100dlu");
        // A single cell 100dlu high, so the list keeps a fixed height however tall the frame is.
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder("Completion States"));
        pb.add(_completionStates, cc.xy(1, 1));

        return pb.getPanel();
    }

    /**
     * Creates the "Script" panel
     */
    private JPanel createScriptPanel()
    {
        // Build the panel
        FormLayout layout = new FormLayout("pref:grow", "pref:grow");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder(SCRIPT));
        pb.add(_scriptPanel, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));

        return pb.getPanel();
    }

    /**
     * @see com.evvalio.ufs.designer.client.WFAbstractActivityFunctionFrame#updatePropertiesPanel()
     */
    protected void updatePropertiesPanel()
    {
        // Reads from getLatest rather than edit(), matching the version that save writes back
        // into.
        FPLActivityVersion activityVersion = (FPLActivityVersion) _activity.getLatest();

        _completionStates.setValues(activityVersion.getCompletions());
        _completionStates.setChangeable(activityVersion);
        _scriptPanel.setScriptText(activityVersion.getScriptText());
    }
    
    /**
     * Sets the read-only state of the finctionality components
     */
    protected void setPropertiesReadOnly(boolean isReadOnly)
    {
        // Both components are enabled exactly when the frame is not read-only.
        _completionStates.setEnabled(!isReadOnly);
        _scriptPanel.setEnabled(!isReadOnly);
    }
    
    public void setReadOnly(boolean b)
    {
        // The superclass state is set first, then the same value is applied to the two property
        // components.
        super.setReadOnly(b);
        setPropertiesReadOnly(b);
    }
    
    
    
    public boolean save()
    {
		// The panel's current script text and completion states are written into the latest
		// version before the superclass save runs, so unsaved typing is included.
		stashActivityAttributes();
		return super.save();
	}

	protected void stashActivityAttributes() 
	{
		FPLActivityVersion activityVersion = (FPLActivityVersion)_activity.getLatest();
		activityVersion.setScriptText( _scriptPanel.getScriptText());		
		activityVersion.setCompletions(_completionStates.getValues());
		
	}

	
	protected void verify()
    {
    	_scriptPanel.validateFunction();
    }
    
    /**
     * Returning true tells the superclass this frame supports verify.
     */
    protected boolean supportsVerify()
    {
    	return true;
    }


}
