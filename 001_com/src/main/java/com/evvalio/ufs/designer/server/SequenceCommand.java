package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Sequence;
import com.evvalio.ufs.runtime.logging.ELogger;

import org.apache.log4j.Level;

public class SequenceCommand extends ClientCommand {

	public SequenceCommand(String user ) {
		super( user);

	}

    /**
     * Method to run the command, as dictated by which command is present in the command array.
     *
     */
    public Object execute() throws FormException{

		if(parameters.containsKey("GET")){
			//return all sequences.
			return Sequence.loadAllSequencesFromRepository(parms.getProxy());

		}else if( parameters.containsKey("CHECK_SECURITY_CREATE")){
            boolean createAccess = false;
            //first check designer security permits create
            if( isAuthorised( parms, "ALL", "Create", false) )
            {
                createAccess = true;
            }
            return new Boolean( createAccess);
		}


        else if(parameters.containsKey("DELETE")){
            Sequence seq = (Sequence) parameters.get( "DELETE");
			//Check this user can delete sequences
			if( isAuthorised( parms, "ALL", "Create", true) ){

				seq.deleteSequence(parms.getProxy());
	            ELogger.log(Level.INFO,"Sequence " + seq.getSequenceId() + " deleted", false);

			}
			return "OK";

        }

        return null;

    }

	String getSecurityType(){
		return "DESIGNER_SEQUENCE";
	}
}
