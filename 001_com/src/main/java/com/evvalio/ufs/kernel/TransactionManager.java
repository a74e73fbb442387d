/*
 * Wraps a JTA UserTransaction obtained by JNDI lookup and drives it through begin, commit and
 * rollback. Each failure or unexpected status is logged and rethrown as a
 * FormTransactionException. An instance takes a servlet-context proxy that supplies the JNDI
 * context and the transaction properties. startTransaction does the lookup and then begins; commit
 * and rollback then read getStatus and act only in the states they accept. Static helpers keep one
 * manager per request on the EbaseRequest instance: createNewTransaction stores a new manager
 * there, and commitTransaction, rollbackTransaction and IsTransactionActive find it there again.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.apache.log4j.Level;

/**
 * Handles creation and disposal of transactions
 */
public class TransactionManager implements Serializable
{
	
  //UserTransaction is not serialized
  protected transient UserTransaction _userTransaction;
  
  /**
   * Supplies the JNDI initial context and the properties that hold the JNDI names and the timeout;
   * being transient, it is not carried through serialization.
   */
  protected transient IUFSServletContextProxy _proxy;
  
  /*
   * When false the designer transaction JNDI name is looked up instead of the runtime one.
   */
  protected boolean _inWebApp;

  /**
   * Uses the runtime transaction JNDI name, the same as passing true to the two-argument
   * constructor.
   */
  public TransactionManager( IUFSServletContextProxy proxy )
  {
     _proxy = proxy;
     _inWebApp = true;
  }
  
  /**
   * inWebApp decides which of the two configured JNDI names jndiLookup resolves.
   */
  public TransactionManager( IUFSServletContextProxy proxy, boolean inWebApp )
  {
     _proxy = proxy;
     _inWebApp = inWebApp;
  }

  /**
   * Commits only when the status is STATUS_ACTIVE. A transaction marked for rollback is rolled
   * back here and still reported to the caller as an exception, because the requested commit did
   * not happen. STATUS_NO_TRANSACTION and unlisted statuses return without action, and every other
   * listed status is logged as an error and thrown. If no lookup has set the transaction yet, the
   * method returns at once.
   */
  public void commit() throws FormTransactionException
  {
    //Dont do anything if no transaction exists
    if ( _userTransaction == null)
    {
      return;
    }

    // Both strings are set just before the commit or rollback call is issued, so the catch blocks
    // below can say which action was attempted in which state.
    String statusString = "";
    String statusAction = "";
    int tranStatus;

    // The status is read in its own try block, so a failure to read it gets a message separate
    // from failures of the commit itself.
    try
    {
       tranStatus = _userTransaction.getStatus();
    }
    catch (SystemException se)
    {
       String message = "Transaction error - unexpected error checking transaction status ";
       if (se.getMessage() != null)
       {
         message = message + se.getMessage();
       }
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }

    try
    {
       switch (tranStatus)
       {
          case Status.STATUS_ACTIVE:
          {
             statusString = "active";
             statusAction = "commit";
             // The JTA commit throws RollbackException if the transaction was rolled back rather
             // than committed; that is handled by the first catch below.
             _userTransaction.commit();
             break;
          }
          case Status.STATUS_PREPARED:
          {
            String message =
            "Transaction error - commit requested by transaction has status prepared";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_COMMITTED:
          {
            String message =
            "Transaction error - commit requested by transaction has status committed";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_ROLLEDBACK:
          {
            String message =
            "Transaction error - commit requested by transaction has status rolled back";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_UNKNOWN:
          {
            String message =
            "Transaction error - commit requested by transaction has status unknown";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          // The rollback is performed, and then an INFO-level exception is thrown, because the
          // rollback succeeded but the caller's commit did not.
          case Status.STATUS_MARKED_ROLLBACK:
          {
            statusString = "marked-rollback";
            statusAction = "rollback";
            _userTransaction.rollback();
            String message =
            "Transaction was marked for rollback and has been rolled back";
            ELogger.log(Level.INFO, message, false);
            throw new FormTransactionException(message);
          }
          // No transaction is associated with the current thread, so there is nothing to commit.
          case Status.STATUS_NO_TRANSACTION:
          {
            //nothing to do
            return;
          }
          case Status.STATUS_PREPARING:
          {
            String message =
            "Transaction error - commit requested by transaction has status preparing";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_COMMITTING:
          {
            String message =
            "Transaction error - commit requested by transaction has status committing";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_ROLLING_BACK:
          {
            String message =
            "Transaction error - commit requested by transaction has status rolling back";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          // Statuses not listed above leave the transaction untouched and report no error.
          default:
          {
            //any other status - do nothing
            return;
          }
       }
    }
    catch (RollbackException re)
    {
       // Reached when the commit ended in a rollback. Like the other handlers, this message
       // combines the action, the status word and the cause's own text when it has any.
       String message = "Transaction error issuing " + statusAction +
                        " with transaction status " + statusString;

       if (re.getMessage() != null)
       {
          message = message + " - " + re.getMessage();
       }
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }
    catch (HeuristicMixedException hme)
    {
       String message = "Transaction error - heuristic exception issuing " +
                        statusAction + " with transaction status " + statusString;

       if (hme.getMessage() != null)
       {
          message = message + " - " + hme.getMessage();
       }
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }
    catch (HeuristicRollbackException hre)
    {
       String message = "Transaction error - heuristic exception issuing " +
                        statusAction + " with transaction status " + statusString;

       if (hre.getMessage() != null)
       {
          message = message + " - " + hre.getMessage();
       }
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }
    catch (IllegalStateException ise)
    {
       String message = "Transaction error - no transaction was active when issuing " +
                        statusAction + " with transaction status " + statusString;
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }
    catch (SecurityException sece)
    {
       String message = "Transaction error not authorised - issuing " +
                        statusAction + " with transaction status " + statusString;;
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }
    catch (SystemException se)
    {
       String message = "Transaction error - unexpected error issuing " +
                        statusAction + " with transaction status " + statusString;
       if (se.getMessage() != null)
       {
         message = message + " - " + se.getMessage();
       }
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }
  }

  /**
   * Gets the initial context from the proxy and looks up the UserTransaction under the runtime or
   * designer JNDI name, then applies the configured timeout. Naming and system failures become
   * logged FormTransactionExceptions that carry the cause's message. startTransaction calls this
   * on every start, so each start replaces the held transaction reference.
   */
  public void jndiLookup() throws FormTransactionException
  {
    InitialContext context = null;

    try
    {
      context = _proxy.getInitialContext();
    }
    catch (NamingException e)
    {
      String message ="Transaction error - JNDI root context cannot be found";
      ELogger.log(Level.ERROR, message, false);
			throw new FormTransactionException(message);
    }

		try
		{
      // _inWebApp true selects the runtime name; false selects the designer name.
      if (_inWebApp)
      {
			  _userTransaction = (UserTransaction)context.lookup(_proxy.getUfsProps().getTransactionJNDIName());
      }
      else
      {
			  _userTransaction = (UserTransaction)context.
                    lookup(_proxy.getUfsProps().getDesignerTransactionJNDIName());
      }
      //set transaction timeout
      int timeout = _proxy.getUfsProps().getTransactionTimeout();

      // Only a positive timeout is applied; zero or a negative value leaves the transaction
      // service's existing timeout in place.
      if ( timeout > 0)
      {
         _userTransaction.setTransactionTimeout(timeout);
      }

		}
		catch (NamingException exc)
		{
			String msg = "Error creating transaction " + exc.getMessage();
      ELogger.log(Level.ERROR, msg, false);
			throw new FormTransactionException(msg);
		}
    catch (SystemException sexc)
    {
      String msg = "Error creating transaction " + sexc.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      throw new FormTransactionException(msg);
    }
  }

  /**
   * Rolls back when the status is active or marked for rollback, logging at INFO level. Unlike
   * commit, the marked-rollback case counts as success here and does not throw.
   * STATUS_NO_TRANSACTION and unlisted statuses return quietly; every other listed status is
   * logged as an error and thrown. If no transaction was looked up, the method returns at once.
   */
  public void rollback() throws FormTransactionException
  {
    //Dont do anything if no transaction exists
    if ( _userTransaction == null)
    {
      return;
    }

    String statusString = "";
    String statusAction = "";
    int tranStatus;

    try
    {
       tranStatus = _userTransaction.getStatus();
    }
    catch (SystemException se)
    {
       String message = "Transaction error - unexpected error checking transaction status ";
       if (se.getMessage() != null)
       {
         message = message + se.getMessage();
       }
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }

    try
    {
       // Same state table as commit, except that the marked-rollback status is handled exactly
       // like the active one.
       switch (tranStatus)
       {
          case Status.STATUS_ACTIVE:
          {
             statusString = "active";
             statusAction = "rollback";
             _userTransaction.rollback();
             String message = "Transaction rolled back";
             ELogger.log(Level.INFO, message, false);
             break;
          }
          case Status.STATUS_PREPARED:
          {
            String message =
            "Transaction error - rollback requested by transaction has status prepared";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_COMMITTED:
          {
            String message =
            "Transaction error - rollback requested by transaction has status committed";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_ROLLEDBACK:
          {
            String message =
            "Transaction error - rollback requested by transaction has status rolled back";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_UNKNOWN:
          {
            String message =
            "Transaction error - rollback requested by transaction has status unknown";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_MARKED_ROLLBACK:
          {
            statusString = "marked-rollback";
            statusAction = "rollback";
            _userTransaction.rollback();
            String message = "Transaction rolled back";
            ELogger.log(Level.INFO, message, false);
            break;
          }
          case Status.STATUS_NO_TRANSACTION:
          {
            //nothing to do
            return;
          }
          case Status.STATUS_PREPARING:
          {
            String message =
            "Transaction error - rollback requested by transaction has status preparing";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_COMMITTING:
          {
            String message =
            "Transaction error - rollback requested by transaction has status committing";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          case Status.STATUS_ROLLING_BACK:
          {
            String message =
            "Transaction error - rollback requested by transaction has status rolling back";
            ELogger.log(Level.ERROR, message, false);
            throw new FormTransactionException(message);
          }
          default:
          {
            //any other status - do nothing
            return;
          }
       }
    }
    catch (IllegalStateException ise)
    {
       // The strings were filled in just before rollback was issued, so the message names the
       // state that was rolled back from.
       String message = "Transaction error - illegal state detected when issuing " +
                        statusAction + " with transaction status " + statusString;
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }
    catch (SecurityException sece)
    {
       String message = "Transaction error not authorised - issuing " +
                        statusAction + " with transaction status " + statusString;;
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }
    catch (SystemException se)
    {
       String message = "Transaction error - unexpected error issuing " +
                        statusAction + " with transaction status " + statusString;
       if (se.getMessage() != null)
       {
         message = message + " - " + se.getMessage();
       }
       ELogger.log(Level.ERROR, message, false);
       throw new FormTransactionException(message);
    }
  }

  /**
   * Looks up a fresh UserTransaction and begins it. A lookup failure is thrown by jndiLookup
   * before begin is reached.
   */
  public void startTransaction() throws FormTransactionException
  {
    jndiLookup();

    //no transaction available
    if ( _userTransaction == null)
    {
       // begin is issued only on a non-null reference; without one, no transaction is started and
       // no error is raised.
       return;
    }

    try
    {
      // JTA begin throws NotSupportedException when the thread already has a transaction, because
      // nested transactions are not supported.
      _userTransaction.begin();
    }
    catch (NotSupportedException nse)
    {
      String message = "Transaction error - cannot start a new transaction " +
                       "as a transaction is already active";
      ELogger.log(Level.ERROR, message, false);
      throw new FormTransactionException(message);
    }
    catch (SystemException se)
    {
      String message = "Transaction error - unexpected error starting transaction ";
      if (se.getMessage() != null)
      {
        message = message + se.getMessage();
      }
      ELogger.log(Level.ERROR, message, false);
      throw new FormTransactionException(message);
    }
   
  }

  /**
   * Marks the current transaction so that it can only be rolled back; a later commit then takes
   * the marked-rollback branch and throws. A SystemException is logged and swallowed, so callers
   * get no exception from this method.
   */
  public void setRollBackOnly()
  {
    try
    {
      _userTransaction.setRollbackOnly();
    }
    catch (SystemException se)
    {
      String message = "Transaction error - unexpected error setting transaction to rollback only";
      if (se.getMessage() != null)
      {
        message = message + se.getMessage();
      }
      ELogger.log(Level.ERROR, message, false);
    }
  }

  /**
   * Returns true only for STATUS_ACTIVE. A marked-rollback status, a missing lookup or a failure
   * to read the status all give false.
   */
  public boolean isActive()
  {
    //no transaction available
    if (_userTransaction == null)
    {
      return false;
    }
    try
    {
       int tranStatus = _userTransaction.getStatus();

       return tranStatus == Status.STATUS_ACTIVE;
    }
    catch (SystemException se)
    {
       String message = "Transaction error - unexpected error checking transaction status ";
       if (se.getMessage() != null)
       {
         message = message + se.getMessage();
       }
       ELogger.log(Level.ERROR, message, false);
    }
    return false;
  }

  //static methods for dealing with the standard request attribute
  public static void createNewTransaction(IUFSServletContextProxy proxy)
     throws FormTransactionException
  {
     // Uses the runtime JNDI name.
     createNewTransaction(proxy, true);
  }

  /**
   * The manager is stored on the current EbaseRequest before begin, so the request holds it even
   * if startTransaction throws. When there is no current request, the transaction is still begun,
   * but the static commit and rollback helpers cannot reach it.
   */
  public static void createNewTransaction(IUFSServletContextProxy proxy, boolean inWebApp)
     throws FormTransactionException
  {
     TransactionManager transactionManager = new TransactionManager(proxy, inWebApp);

     EbaseRequest ebaseRequest = EbaseRequest.getInstance();

     if (ebaseRequest != null)
     {
        ebaseRequest.setTransactionManager(transactionManager);
     }
     transactionManager.startTransaction();
  }

  /**
   * Commits the manager registered on the current request. The manager stays registered
   * afterwards, so a later rollbackTransaction or IsTransactionActive call still finds it. A
   * missing manager is thrown as a software error.
   */
  public static void commitTransaction()
     throws FormTransactionException
  {
    //get the transaction manager that is set in the request
    EbaseRequest request = EbaseRequest.getInstance();

    TransactionManager transactionManager = request.getTransactionManager();
    if (transactionManager != null)
    {
       transactionManager.commit();
    }
    else
    {
      throw new FormTransactionException("No transaction manager found - software error");
    }
  }

  public static void rollbackTransaction()
     throws FormTransactionException
  {
    //get the transaction manager that is set in the request
    EbaseRequest request = EbaseRequest.getInstance();

    TransactionManager transactionManager = request.getTransactionManager();
    if (transactionManager != null)
    {
       //remove it from the request before rolling back
       request.setTransactionManager(null);
       transactionManager.rollback();
    }
    else
    {
      throw new FormTransactionException("No transaction manager found - software error");
    }
  }

  /**
   * Only FormTransactionException is swallowed, so the no-manager case that rollbackTransaction
   * reports with that type is ignored as well.
   */
  public static void rollbackTransactionIgnoreErrors()
  {
        //Calls rollbackTransaction but ignores its exceptions.
	try
	{
	  rollbackTransaction();
        }
        catch (FormTransactionException fte)
        {
        }
  }
  
  /**
   * Rolls back and detaches the request's manager, then registers and begins a new one under the
   * runtime JNDI name. If the rollback throws, no new transaction is started.
   */
  public static void rollbackAndRestartTransaction(IUFSServletContextProxy proxy)
     throws FormTransactionException
  {
     rollbackTransaction();
     //start a new transaction
     createNewTransaction(proxy);
  }

  /**
   * A commit that finds the transaction marked for rollback throws, so in that case no new
   * transaction is started. Otherwise createNewTransaction replaces the request's manager with a
   * new one.
   */
  public static void commitAndRestartTransaction(IUFSServletContextProxy proxy)
     throws FormTransactionException
  {
     commitTransaction();
     //start a new transaction
     createNewTransaction(proxy);
  }

  /**
   * Returns false when there is no current request, no registered manager, or a status other than
   * active.
   */
  public static boolean IsTransactionActive()
  {
    //get the transaction manager that is set in the request
    EbaseRequest request = EbaseRequest.getInstance();

    if (request == null)
    {
      //no request available
      return false;
    }

    TransactionManager transactionManager = request.getTransactionManager();
    if (transactionManager == null)
    {
       return false;
    }

    return transactionManager.isActive();
  }
}
