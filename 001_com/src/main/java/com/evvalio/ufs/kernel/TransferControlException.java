package com.evvalio.ufs.kernel;

/**  Thrown to hand control over to the target of a TransferControlRequest
 **/
public class TransferControlException extends FormException
{
	protected TransferControlRequest request;
	
	/**
	 * The request is kept so that whoever catches this exception can read it through getRequest.
	 */
	public TransferControlException(TransferControlRequest request)
	{
		this.request = request;
	}
	
	public TransferControlRequest getRequest()
	{
		return request;
	}
}
