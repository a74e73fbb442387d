/*
 * Ends form processing with an upload. It is built from only the user state and form, with null
 * for the two other superclass arguments. Its transfer step passes itself and the transfer
 * parameters to the client's processUpload. It reports that it has output, uses "&" as its
 * parameter character, and says locks should not be released.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.HeadlessUserState;

import welteren.SkipFormExecutionException;
import welteren.TransferControlClient;

import java.io.IOException;

import javax.servlet.ServletException;

   
/**
 * <CODE><B>Upload</B></CODE>
 * <P>
* An UploadRequest is a termination reason.
	* It specifies that a ProcessUpload is to occur.
	*
 *
 *
 */

public class UploadRequest extends TransferControlRequest {
	
	public UploadRequest(HeadlessUserState userState, Form formIn) {
		super(userState, formIn, null,null);
	}

	
	protected void doTransferControl(TransferControlClient client, TransferControlParameters tcp) throws FormException,
			IOException,  ServletException,
			SkipFormExecutionException {
	 
		client.processUpload(this,tcp);
	}
	


	/** Returns "&"
	 * 
	 */
    
    public String getParamCharacter() {
    	return "&";
    }
    
    /*************************************************************
	 * 
	 * @return false
     */
    
	protected boolean locksShouldBeReleased() {
		return false;
	}

	/**
	 * 
	 * @return true
	 *************************************************************/
    
	public boolean hasOutput() {
		return true;
	}

}
