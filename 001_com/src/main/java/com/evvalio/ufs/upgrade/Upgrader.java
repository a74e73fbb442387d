/*
 * One upgrade step: a software upgrade, a database upgrade, and the target version
 * UpgradeController uses to advance.
 */
package com.evvalio.ufs.upgrade;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;

public interface Upgrader {

    public void doUpgrade(String currentVersion, IUFSServletContextProxy proxy) throws AbortConversionException;

    public void doDatabaseUpgrade(String version, IUFSServletContextProxy proxy) throws AbortConversionException;

    public String getUpgradeToVersion();
}
