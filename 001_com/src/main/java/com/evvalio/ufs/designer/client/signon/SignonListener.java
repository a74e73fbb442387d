package com.evvalio.ufs.designer.client.signon;

public interface SignonListener
{
	/**
	* Called when a signon has been completed successfully. To get the other relevant
	* data, there are accessor methods which can be called. You can also check to see if a 
	* session is established by calling isApproved().
	*/
	void signedOnSuccess(String sessionId, String user, String password);
	
	
}
