/*
 * Creates a transaction manager whose jndiLookup finds a UserTransaction through the proxy's JNDI
 * context, trying the main transaction name first and then the designer one, and applies the
 * configured timeout.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.logging.ELogger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.apache.log4j.Level;

/**
 * Transaction manager used for workflow transactions.
 */

public class WorkflowTransactionManager extends TransactionManager {
	public WorkflowTransactionManager(IUFSServletContextProxy proxy) {
		super(proxy);
	}

	/**
	 * Creates a workflow transaction manager, registers it with the
	 * current request if there is one and starts the transaction.
	 */
	public static void createNewWorkflowTransaction(IUFSServletContextProxy proxy) throws
			FormTransactionException {
		WorkflowTransactionManager transactionManager = new WorkflowTransactionManager(proxy);
		EbaseRequest ebaseRequest = EbaseRequest.getInstance();
		// With no current request the manager is never registered, yet the transaction is still
		// started.
		if(ebaseRequest != null){
			ebaseRequest.setTransactionManager(transactionManager);
		}
		// Started after registration, so the request holds this manager even if starting throws.
		transactionManager.startTransaction();
	}

	@Override
	public void jndiLookup() throws FormTransactionException{
		InitialContext context = null;
		try {
			context = _proxy.getInitialContext();
		}
		catch (NamingException e) {
			String message = "Transaction error - JNDI root context cannot be found";
			ELogger.log(Level.ERROR, message, false);
			// The context is essential so let's throw this one...
			throw new FormTransactionException(message);
		}

		try {
			// The runtime name is tried first; a naming failure here goes on to the designer-name
			// lookup below rather than out of the method.
			_userTransaction =
					(UserTransaction) context.lookup(_proxy.getUfsProps().getTransactionJNDIName());
		}
		catch (NamingException e) {
			try {
				_userTransaction =
						(UserTransaction) context.lookup(_proxy.getUfsProps().getDesignerTransactionJNDIName());
			}
			catch (NamingException e1){
				// Only the second lookup's error reaches the message; the first failure is not
				// logged.
				String msg = "Error creating transaction " + e1.getMessage();
				ELogger.log(Level.ERROR, msg, false);
				throw new FormTransactionException(msg);
			}
		}

		//set the transaction timeout
		int timeout = _proxy.getUfsProps().getTransactionTimeout();
		// Zero or a negative value skips the call and leaves the transaction service's default
		// timeout in place.
		if (timeout > 0) {
			try {
				_userTransaction.setTransactionTimeout(timeout);
			}
			catch (SystemException sexc) {
				String msg = "Error setting transaction timeout" +
						sexc.getMessage();
				ELogger.log(Level.ERROR, msg, false);
				throw new FormTransactionException(msg);
			}
		}
	}
}
