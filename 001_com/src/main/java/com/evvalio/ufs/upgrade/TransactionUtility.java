package com.evvalio.ufs.upgrade;

import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;

/**
 * This class can be used to start/commit further transactions on the same thread.
 * 
 */
public class TransactionUtility {

   /**
    * One manager per thread; createNewTransaction replaces any manager already registered without
    * committing or rolling it back.
    */
   private static ThreadLocal<TransactionManager> register = new ThreadLocal<TransactionManager>();

   /**
    * @description :- saves the current transaction on the thread
    */
   private static void setTransactionManager(TransactionManager transaction) {

      register.set(transaction);

   }

   /**
    * @description:- Removes the current transaction from the thread
    */
   private static void removeTransactionManager() {

      register.remove();

   }

   /**
    * @return TransactionManager -
    * @description:- Retrieves the current transaction on the thread
    */
   private static TransactionManager getTransactionManager() {

      Object ob = register.get();
      if (ob != null && ob instanceof TransactionManager) {
         return (TransactionManager) ob;
      }

      return null;
   }

   /**
    * Creates a new transaction manager, registers it on the current thread and starts its transaction.
    * 
    * @param proxy
    * @throws FormTransactionException
    */
   public static void createNewTransaction(IUFSServletContextProxy proxy) throws FormTransactionException {

      TransactionManager transactionManager = new TransactionManager(proxy);
      // Registered before starting, so if startTransaction throws, the manager stays on the
      // thread.
      setTransactionManager(transactionManager);
      transactionManager.startTransaction();

   }

   /**
    * @throws FormTransactionException
    *          commits the current transaction
    */
   public static void commitTransaction() throws FormTransactionException {

      TransactionManager transactionManager = getTransactionManager();
      if (transactionManager != null) {
         // Removed only after the commit succeeds; a failed commit leaves the manager registered,
         // so it can still be rolled back.
         transactionManager.commit();
         removeTransactionManager();
      } else {
         throw new FormTransactionException("No transaction manager found - software error");
      }
   }

   /**
    * @throws FormTransactionException
    *          rolls back the current transaction
    */
   public static void rollbackTransaction() throws FormTransactionException {

      TransactionManager transactionManager = getTransactionManager();
      if (transactionManager != null) {
         // Removed before the rollback, so the thread is cleared even if the rollback throws.
         removeTransactionManager();
         transactionManager.rollback();
      } else {
         throw new FormTransactionException("No transaction manager found - software error");
      }
   }

   /**
    * @description:- calls the rollback method, ignoring any errors returned
    */
   public static void rollbackTransactionIgnoreErrors() {

      try {
         // A missing transaction is ignored here just like a failed rollback.
         rollbackTransaction();
      } catch (FormTransactionException fte) {
      }

   }

   /**
    * @param proxy
    * @throws FormTransactionException
    *          rolls back current transaction and creates and starts a new transaction
    */
   public static void rollbackAndRestartTransaction(IUFSServletContextProxy proxy) throws FormTransactionException {

      // If the rollback throws, no new transaction is started.
      rollbackTransaction();
      createNewTransaction(proxy);

   }

   /**
    * @param proxy
    * @throws FormTransactionException
    *          commits and restarts a transaction
    */
   public static void commitAndRestartTransaction(IUFSServletContextProxy proxy) throws FormTransactionException {

      commitTransaction();
      createNewTransaction(proxy);
   }

   public static boolean IsTransactionActive() {

      // False when nothing is registered on this thread; otherwise the manager's own state
      // decides.
      TransactionManager transactionManager = getTransactionManager();
      if (transactionManager == null) {
         return false;
      } else {
         return transactionManager.isActive();
      }

   }

}
