/*
 * Bundles the servlet-context proxy, the servlet request and response, the HTTP session and the
 * form session, so they can travel to a transfer of control as one argument. Each value is set
 * once in the constructor and only read back through getters.
 */
package com.evvalio.ufs.kernel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Class/ member var which gives the parameters for DoTransferControl which is needed to transfer control
 **/
public class TransferControlParameters
{
	private IUFSServletContextProxy proxy;
    private HttpServletRequest request;
    private HttpServletResponse response;
    /**
     * state is the HTTP session; formState is the separate EbaseFormSession passed alongside it.
     */
    private HttpSession state;
    private EbaseFormSession formState;
	
    public TransferControlParameters(IUFSServletContextProxy proxy, HttpServletRequest request, HttpServletResponse response, HttpSession state, EbaseFormSession formState)
	{
		this.proxy = proxy;
		this.request = request;
		this.response = response;
		this.state = state;
		this.formState = formState;
	}
	
	public EbaseFormSession getFormState()
	{
		return formState;
	}
	
	public IUFSServletContextProxy getProxy()
	{
		return proxy;
	}
	
	public HttpServletRequest getRequest()
	{
		return request;
	}
	
	public HttpServletResponse getResponse()
	{
		return response;
	}
	
	public HttpSession getState()
	{
		return state;
	}
}
