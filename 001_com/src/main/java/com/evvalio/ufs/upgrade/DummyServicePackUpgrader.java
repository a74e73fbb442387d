package com.evvalio.ufs.upgrade;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;

/**
 * Dummy service pack upgrader that performs no upgrade work
 */
public class DummyServicePackUpgrader implements Upgrader {


   /**
    * Performs no work: both upgrade hooks are empty, so running this upgrader changes nothing in
    * the repository.
    */
   public void doUpgrade(String version, IUFSServletContextProxy proxy) throws AbortConversionException {
      // dummy method that does nothing
   }


   public String getUpgradeToVersion() {
      // The version this upgrader reports it upgrades to; nothing is done to reach it.
      return "4.3.2";
   }

   /* (non-Javadoc)
    * @see com.evvalio.ufs.upgrade.Upgrader#doDatabaseUpgrade(java.lang.String, com.evvalio.ufs.kernel.IUFSServletContextProxy)
    */
   public void doDatabaseUpgrade(String version, IUFSServletContextProxy proxy) throws AbortConversionException {
      // nothing that's currently required

   }
}
