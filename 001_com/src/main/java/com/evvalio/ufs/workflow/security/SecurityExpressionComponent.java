/*
 * Swing panel contract for editing a security expression: a handler supplies the implementation,
 * and callers set, read, validate and enable it.
 */
package com.evvalio.ufs.workflow.security;

import javax.swing.JPanel;

public abstract class SecurityExpressionComponent extends JPanel{
	
	public abstract void setExpression(String securityExpression);
	
	public abstract String getExpression();
	                                 
	public abstract boolean validateExpression();  	

	public abstract String getErrorMessage();  
	                    
	public abstract void setEnabled(boolean enabled) ;	
}
