/*
 * Upgrader that takes a 4.0 installation to 4.2.0. doDatabaseUpgrade applies the 4.0 and then the
 * 4.1 database scripts. doUpgrade converts page contents, component templates and presentation
 * templates, then imports samples.
 */
package com.evvalio.ufs.upgrade.v400;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.DatabaseScriptUpdater;
import com.evvalio.ufs.upgrade.ImportSamplesPhase;
import com.evvalio.ufs.upgrade.Upgrader;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;

public class UpgradeFromV400 implements Upgrader {

  public UpgradeFromV400() {}

  public void doUpgrade(String currentVersion, IUFSServletContextProxy proxy) throws AbortConversionException {
  	boolean debug = false;
  	
    // The phases run in sequence, each built with the same version, proxy and debug flag; an
    // AbortConversionException from any phase stops the remaining ones.
    PageContentsConversion page = new PageContentsConversion(currentVersion, proxy, debug);
    page.doUpgrade();
    ComponentTemplateUpgrade compTemp = new ComponentTemplateUpgrade(currentVersion, proxy, debug);
    compTemp.doUpgrade();
    PresentationTemplateConverterv41 templates = new PresentationTemplateConverterv41(currentVersion, proxy, debug);
    templates.doUpgrade();
    
    ImportSamplesPhase samples = new ImportSamplesPhase(currentVersion, proxy, debug);
    samples.doUpgrade();
  }

  public String getUpgradeToVersion() {
    return "4.2.0";
  }

  /**
   * Runs the 4.0 database changes followed by the 4.1 database changes.
   */
  public void doDatabaseUpgrade(String currentVersion, IUFSServletContextProxy proxy) throws AbortConversionException {
  	/* Perform any db changes for 4.0 */
  	boolean debug = false;
  	// Each script gets its own change-log label, DB here and DB410 for the 4.1 script.
  	DatabaseScriptUpdater upgrader = new DatabaseScriptUpdater("v400/upgrade_V400.xml", currentVersion, "DB", proxy, debug);
    upgrader.doUpgrade();
  	/* then perform any db changes for 4.1 */
  	upgrader = new DatabaseScriptUpdater("v410/upgrade_V410.xml", currentVersion, "DB410", proxy, debug);
    upgrader.doUpgrade();
  }

  
}
