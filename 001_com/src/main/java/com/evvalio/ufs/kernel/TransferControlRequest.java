package com.evvalio.ufs.kernel;

import com.evvalio.ufs.batch.AbortProcessException;
import com.evvalio.ufs.designer.server.LockManager;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;

import welteren.SkipFormExecutionException;
import welteren.TransferControlClient;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;

/**  A request to transfer control to another form
 *
 **/
public abstract class TransferControlRequest
{
    protected Form form;
	
	/** get the fields param/value values**/
    protected Map parameters;
    
    protected String _newName = null;
    
    /** get userstate **/
    protected HeadlessUserState userState;
	
	/** constructor **/
	public TransferControlRequest(HeadlessUserState userState, Form formIn, String newName, Map parametersIn) 
    {
		this.userState = userState;
        form = formIn;
		parameters = parametersIn;
    	_newName = newName;
    }
	
	/**
	 * With this constructor, parameters and _newName stay null until setParameters or setNewName
	 * is called.
	 */
	public TransferControlRequest(HeadlessUserState userState, Form formIn) 
    {
		this.userState = userState;
        form = formIn;
    }
	
  public HeadlessUserState getUserState()
  {
    return userState;
  }
  public abstract String getParamCharacter();
  
  /**
   * Running the returned plan always throws a TransferControlException wrapping this request, so
   * control leaves the suspended container by exception.
   */
  public SuspendableContainerExecutable getSuspendExitPlan()
	{
  	return new SuspendableContainerExecutable()
  	{
  		public void execute(RunnableContext ctx) throws FormException
  		{
  			throw new TransferControlException(TransferControlRequest.this);
  		}
  	};
	}
	
    /**
     * Issue the transfer control to the target form. Does nothing in batch mode.
     * @param client the client passed on to <code>doTransferControl</code>.
     * @param tcp the proxy, servlet request, response and session state.
     * @throws FormException
     * @throws AbortProcessException
     * @throws IOException
     * @throws ServletException
     * @throws SkipFormExecutionException
     */
    public void transferControl(TransferControlClient client, TransferControlParameters tcp)
		throws FormException, java.io.IOException, ServletException, SkipFormExecutionException, AbortProcessException
    {
      // Batch mode returns before the lock release, so no locks are released and no transfer
      // happens.
      if (FormUserState.isBatchMode(userState))
      {
        // do nothing
        return;
      }
      // Locks are released before doTransferControl runs. Subclasses can override
      // locksShouldBeReleased to keep them.
      if (locksShouldBeReleased())
  		{
  			tcp.getProxy().getLockManager().releaseAllLocksForUser(LockManager.getUniqueUserString(userState));
  		}
  		doTransferControl(client, tcp);
    }
	
	/** Performs the actual transfer of control
	 **/
	abstract void doTransferControl(TransferControlClient client, TransferControlParameters tcp)
        throws FormException, IOException, ServletException,
               SkipFormExecutionException, AbortProcessException;
    
	/** does the form have output **/
	public abstract boolean hasOutput();
	
	/** can this form be run a call ? **/
	public boolean isCallRequest()
	{
		return true;
	}
  
	protected boolean locksShouldBeReleased()
	{
		return true;
	}
	
	public Form getForm()
	{
		return form;
	}
	
	public void setParameters(Map parameters)
	{
		this.parameters = parameters;
	}

    public void setNewName(String name)
    {
    	_newName = name;
    }
    
    public Map getParameters()
	{
		return parameters;
	}
}
