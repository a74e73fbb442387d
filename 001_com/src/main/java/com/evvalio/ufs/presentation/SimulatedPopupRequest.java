package com.evvalio.ufs.presentation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.Request;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Represents a request that has been sent up for a simulated HTML popup.  The 
 * simulated popup request is capable of rendering the request.
 */
public interface SimulatedPopupRequest {
	
	/**
	 * Produces the request and writes it out to the browser.
	 */
	public void renderToBrowser(HttpServletRequest httpReq, HttpServletResponse httpResp, Request request) throws FormException;
}
