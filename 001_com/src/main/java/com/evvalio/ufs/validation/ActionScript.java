/*
 * Script tied to a project: it keeps the project id and an optional preferred form. It builds a
 * ProjectEntity of type ET_SCRIPT from its id and project for its entity statistics. It also
 * supplies the note type and note id.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;

public class ActionScript extends Script
{
	private String projectId;
	private String preferredForm;
    
	public ActionScript( String id, String projectIdIn )
    {
		super( id );
        projectId = projectIdIn;
        // entity stats are built from this script's entity, so projectId must be set first
        setEntityStats( new EntityStats( makeEntity() ) );
	}

    public ProjectEntity makeEntity()
    {
		return makeEntity( getId(), projectId );
	}
	
	public static ProjectEntity makeEntity( String scriptId, String projectId )
    {
        return new ProjectEntity( scriptId, "ET_SCRIPT", projectId );
	}
	
	public String getProjectId(){ return projectId;}
	public String getPreferredForm(){ return preferredForm;}

    /**
     * Entity stats are built only in the constructor, so this setter leaves them as they were.
     */
    public void setProjectId( String newProjectId ){ projectId = newProjectId;}
	public void setPreferredForm( String newPreferredForm ){ preferredForm = newPreferredForm;}
    
	public boolean isValid()
    {
		// Whitespace-only text still counts as valid.
		return ( getScriptText() != null && getScriptText().length() != 0 );
	}
	
    public boolean isGlobalScript()
    {
        // Exact, case-sensitive match on GLOBAL.
        return ( projectId != null && projectId.equals( "GLOBAL" ) );
    }
    
    public String getNoteType()
    { 
        return "SCRIPT"; 
    }
    
    public String getNoteTypeText()
    { 
        return "Script"; 
    }

    public String getNoteId()
    { 
        // e.g. project P1 and id S2 give 'P1 S2'; a null project gives 'null S2'.
        return projectId + " " + getId(); 
    }
}
