/*
 * Upgrader to 4.3.0. doDatabaseUpgrade applies the v430 database script under change-log label
 * DB430, and doUpgrade rebuilds entity statistics through EntityStatsConversion.
 */
package com.evvalio.ufs.upgrade.v430;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.DatabaseScriptUpdater;
import com.evvalio.ufs.upgrade.Upgrader;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;

public class UpgradeToV430 implements Upgrader {

  /**
   * @see com.evvalio.ufs.upgrade.Upgrader#doUpgrade(java.lang.String, com.evvalio.ufs.kernel.IUFSServletContextProxy)
   */
  public void doUpgrade(String currentVersion, IUFSServletContextProxy proxy) throws AbortConversionException {
  	boolean debug = false;
  	// An AbortConversionException from the phase is not caught here and reaches the caller.
  	EntityStatsConversion entityStats = new EntityStatsConversion(currentVersion, proxy, debug);
  	entityStats.doUpgrade();
  } 
  
  /**
   * @see com.evvalio.ufs.upgrade.Upgrader#getUpgradeToVersion()
   */
  public String getUpgradeToVersion() {
    return "4.3.0";
  }
  

  /**
   * @see com.evvalio.ufs.upgrade.Upgrader#doDatabaseUpgrade(java.lang.String, com.evvalio.ufs.kernel.IUFSServletContextProxy)
   */
  public void doDatabaseUpgrade(String currentVersion, IUFSServletContextProxy proxy) throws AbortConversionException {
  	boolean debug = false;
  	DatabaseScriptUpdater upgrader = new DatabaseScriptUpdater("v430/upgrade_V430.xml", currentVersion, "DB430", proxy, debug);
    upgrader.doUpgrade();
  }
  
}
