package com.evvalio.ufs.kernel;

import com.evvalio.ufs.batch.AbortProcessException;
import com.evvalio.ufs.runtime.HeadlessUserState;

import welteren.SkipFormExecutionException;
import welteren.TransferControlClient;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;

/*
Class used to model a push form request. A push form request is handled by the 
runtime engine as a goto form request that is marked as a call request and
leaves locks unreleased.
 */
public class PushFormRequest extends GotoFormRequest
{
	/**
	 * Handled as a goto request. Only isCallRequest and locksShouldBeReleased make it a push.
	 */
	public PushFormRequest(HeadlessUserState userState, Form formIn, String newName, Map parametersIn)
	{
		super(userState, formIn, newName, parametersIn);
	}
	protected void doTransferControl(TransferControlClient client, TransferControlParameters tcp) throws FormException, java.io.IOException, ServletException, SkipFormExecutionException, AbortProcessException
	{
			client.processGotoForm(this, tcp);
	}		
	/**
	 * Marks this request as a call for the runtime engine.
	 */
	public boolean isCallRequest()
	{
		return true;
	}
	// Locks left unreleased
	protected boolean locksShouldBeReleased()
	{
		return false;
	}
}
