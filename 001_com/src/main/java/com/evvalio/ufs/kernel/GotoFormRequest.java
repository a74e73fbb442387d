/*
 * Transfer-control request for a goto: the transfer is handed to the client's processGotoForm, and
 * unlike a call it produces no output, releases locks and does not count as a call request.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.batch.AbortProcessException;
import com.evvalio.ufs.runtime.HeadlessUserState;

import welteren.SkipFormExecutionException;
import welteren.TransferControlClient;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * Represents goto form processor request.
 */
public class GotoFormRequest extends TransferControlRequest {

    public GotoFormRequest(
            HeadlessUserState userState,
            Form formIn,
            String newName,        
            Map parametersIn)
        {
           super (userState, formIn, newName, parametersIn);
        }
 

	@Override
	public String getParamCharacter() {
		// Parameters appended to the target are separated by an ampersand.
		return "&";
	}
	
	@Override
    protected void doTransferControl(TransferControlClient client, TransferControlParameters tcp)
        throws FormException, IOException, ServletException, SkipFormExecutionException,
               AbortProcessException
	{
		client.processGotoForm(this, tcp);		
	}

	@Override
 	public boolean isCallRequest() 	{
 		return false;
 	}
 	 
	@Override
 	protected boolean locksShouldBeReleased()
 	{
 			return true;
 	}
	
	/**
	 * Returns the target name that was passed to the constructor as newName.
	 */
	public String getFormName() {
		return this._newName;
	}
	
	@Override
	public boolean hasOutput () {
		return false;
	}
}
