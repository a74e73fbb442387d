/*
 * Checked exception with no message, declared as thrown by form text conversion.
 */
package com.evvalio.ufs.upgrade.v340;

public class SkipUpgradeException
    extends Exception {

  public SkipUpgradeException() {

    super();
  }

}
