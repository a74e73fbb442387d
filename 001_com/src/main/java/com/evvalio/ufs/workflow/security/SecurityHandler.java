package com.evvalio.ufs.workflow.security;

/*
 * Defines the security checks applied to workflow functions
 */
public interface SecurityHandler {

	/**
	* isAllowable method returns true or false to determine
	* whether or not the (Function, target, user) combination is authorised.
	* <br>
	* The method parameters are; <br>
	*   Function function   - the workflow function being called <br>
	*   Allowable obj       - private attributes of the target of the function<br>
	*   String userName     - the user who called the function<br>
	*/
	public boolean isAllowable(
			Function function,
			Allowable obj,
			String userName) throws WorkflowSecurityException;


	/**
	* checkAllowable method checks that the (Function, target, user)
	*  combination is authorised.  If not, a WorkflowSecurityException is thrown.
	* <br>
	* The method parameters are; <br>
	*   Function function   - the workflow function being called <br>
	*   Allowable target    - private attributes of the target of the function<br>
	*   String userName     - the user who called the function<br>
	*/
	public void checkAllowable(
			Function function,
			Allowable target,
			String userName) throws WorkflowSecurityException;
	
	/**
	 * Returns a panel for editing the security expression stored on a job or task.
	 */
	public SecurityExpressionComponent  getSecurityExpressionComponent();

	/**
	 * Decides whether the target is shown to the user. The example handler checks this as the
	 * function "View".
	 */
	public boolean isVisibleTo(Allowable escalatesTo, String username);

}
