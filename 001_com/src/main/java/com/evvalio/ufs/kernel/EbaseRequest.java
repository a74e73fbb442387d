package com.evvalio.ufs.kernel;

import welteren.HttpRegister;

/**
 * Provides a link into the UFS subsystems from application code
 */
public class EbaseRequest
{
  private TransactionManager transactionManager;

  public static EbaseRequest getInstance() {
      return HttpRegister.getEbaseRequest();
  }

  public void setTransactionManager(TransactionManager transactionManager)
  {
    this.transactionManager = transactionManager;
  }

  public TransactionManager getTransactionManager()
  {
	  return transactionManager;
  }
}
