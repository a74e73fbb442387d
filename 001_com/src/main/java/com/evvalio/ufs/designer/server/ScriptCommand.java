/*
 * Opens action scripts for the designer and generates script names. An open request first
 * retrieves the script from its own project and, on EntityNotFoundException, retries under the
 * GLOBAL project. The work goes to an EntityCommand built from the calling command's session id
 * and designer parameters. The READ_ONLY value picks the retrieval mode: 0 for editing, 1 for
 * read-only, 2 for a plain retrieve. getScriptFromProjectOrGlobal is public and static, so any
 * ClientCommand can call it for its own session.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.repository.ActionScriptRepository;

public class ScriptCommand extends ClientCommand {

	public ScriptCommand(String user) {
		super(user);
	}
	
    public static final String READ_ONLY = "READ_ONLY";
    
    public static final String OPEN_FROM_PROJECT_OR_GLOBAL = "OPEN_FROM_PROJECT_OR_GLOBAL";

    public Object execute() throws FormException {
        if ( parameters.containsKey(OPEN_FROM_PROJECT_OR_GLOBAL) ) {
            ProjectEntity entity = (ProjectEntity) parameters.get(OPEN_FROM_PROJECT_OR_GLOBAL);
        	// Unboxing a missing READ_ONLY value throws NullPointerException.
        	int readOnly = (Integer)parameters.get(READ_ONLY);
            return getScriptFromProjectOrGlobal(entity.getIdentity(),
            		entity.getProjectId(), readOnly, this);
        } else if ( parameters.containsKey("GENERATE_NAME") ) {
            String model = (String) parameters.get("GENERATE_NAME");
            String projectId = (String) parameters.get("PROJECT");
            // Name generation is left to the repository, using the model and the project id sent
            // with the request.
            return ActionScriptRepository.generateScriptName(parms.getProxy(),
            		model, projectId);
        }
		return null;
	}
    
    public static Object getScriptFromProjectOrGlobal(String scriptId,
    		String projectId, int readOnly, ClientCommand callingCommand)
    		throws FormException {
    	ProjectEntity entity;
    	// One command serves both attempts; retrieve sets it up again for the GLOBAL entity before
    	// the second execute.
    	EntityCommand command = new EntityCommand(callingCommand.sessionId);
    	command.setDesignerParameters(callingCommand.parms);        	
        try {
        	entity = new ProjectEntity(scriptId, "ET_SCRIPT", projectId);
        	// A not-found from either retrieve or execute sends control to the GLOBAL retry.
        	retrieve(readOnly, command, entity);
        	return command.execute();     
        } catch (EntityNotFoundException e) {
        	entity = new ProjectEntity(scriptId, "ET_SCRIPT", "GLOBAL");
        	retrieve(readOnly, command, entity);
        	// If the script is also missing from GLOBAL, that EntityNotFoundException propagates
        	// to the caller.
        	return (command.execute());
        }
    }
    
	private static void retrieve(int readOnly, EntityCommand command, ProjectEntity entity) {
		// A value other than 0, 1 or 2 matches no case, so no retrieval mode is set on the command
		// before it runs.
		switch(readOnly) {
			case 0:
	        	command.retrieve_edit(entity);
	        	break;
	        case 1:
	        	command.retrieve_readOnly(entity);
	        	break;
	        case 2:
	        	command.retrieve(entity);
	        	break;
		}
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.server.ClientCommand#getSecurityType()
	 */
	String getSecurityType() {
		return("DESIGNER_PROJECT");
	}

}
