/*
 * An upgrade step that reports "4.2.0" as its target. doUpgrade converts system text, then forms,
 * then imports samples; doDatabaseUpgrade applies three database script files one after another.
 * Every phase is built with debug off.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.DatabaseScriptUpdater;
import com.evvalio.ufs.upgrade.ImportSamplesPhase;
import com.evvalio.ufs.upgrade.Upgrader;

public class UpgradeFromV340 implements Upgrader {

    /**
     * The phases run in this fixed order; if one throws, the later ones do not run.
     */
    public void doUpgrade(String currentVersion, IUFSServletContextProxy proxy) throws AbortConversionException {
        boolean debug = false;

        SystemTextConversionManager systemTextConverter = new SystemTextConversionManager(currentVersion, proxy, debug);
        systemTextConverter.doUpgrade();

        FormConversionManager formConverter = new FormConversionManager(currentVersion, proxy, debug);
        formConverter.doUpgrade();

        ImportSamplesPhase samples = new ImportSamplesPhase(currentVersion, proxy, debug);
        samples.doUpgrade();
    }

    public String getUpgradeToVersion() {
        return "4.2.0";
    }

    public void doDatabaseUpgrade(String version, IUFSServletContextProxy proxy) throws AbortConversionException {
        boolean debug = false;
        // Each script file is applied with the given version and its own label, in the order
        // written.
        DatabaseScriptUpdater upgrader = new DatabaseScriptUpdater("v340/upgrade_V340.xml", version, "DB34", proxy, debug);
        upgrader.doUpgrade();

        upgrader = new DatabaseScriptUpdater("v400/upgrade_V400.xml", version, "DB40", proxy, debug);
        upgrader.doUpgrade();

        upgrader = new DatabaseScriptUpdater("v410/upgrade_V410.xml", version, "DB41", proxy, debug);
        upgrader.doUpgrade();
    }

}
