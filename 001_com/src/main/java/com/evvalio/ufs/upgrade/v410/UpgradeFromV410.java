/*
 * Upgrader from 4.1 to 4.2.0 that applies the v410 database script and, as its only other step,
 * imports samples.
 */
package com.evvalio.ufs.upgrade.v410;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.DatabaseScriptUpdater;
import com.evvalio.ufs.upgrade.ImportSamplesPhase;
import com.evvalio.ufs.upgrade.Upgrader;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;

public class UpgradeFromV410 implements Upgrader {

  /**
   * The same script path and label are used by the second step of UpgradeFromV400's database
   * upgrade.
   */
  private static final String DATABASE_CHANGEFILE = "v410/upgrade_V410.xml";
  private static final String CHANGE_LOG_LABEL = "DB410";
  
  public UpgradeFromV410() {
    
  }

  /**
   * @see com.evvalio.ufs.upgrade.Upgrader#doUpgrade(java.lang.String, com.evvalio.ufs.kernel.IUFSServletContextProxy)
   */
  public void doUpgrade(String currentVersion, IUFSServletContextProxy proxy) throws AbortConversionException {
  	boolean debug = false;
  	ImportSamplesPhase samples = new ImportSamplesPhase(currentVersion, proxy, debug);
    samples.doUpgrade();
  }

  /**
   * @see com.evvalio.ufs.upgrade.Upgrader#doDatabaseUpgrade(java.lang.String, com.evvalio.ufs.kernel.IUFSServletContextProxy)
   */
  public void doDatabaseUpgrade(String currentVersion, IUFSServletContextProxy proxy) throws AbortConversionException {
  	boolean debug = false;
  	// Runs the scripts in DATABASE_CHANGEFILE under CHANGE_LOG_LABEL with debug output off.
  	DatabaseScriptUpdater upgrader = new DatabaseScriptUpdater(DATABASE_CHANGEFILE, currentVersion, CHANGE_LOG_LABEL, proxy, debug);
    upgrader.doUpgrade();
  }

  /**
   * @see com.evvalio.ufs.upgrade.Upgrader#getUpgradeToVersion()
   */
  public String getUpgradeToVersion() {
    return "4.2.0";
  }

  
}
