/*
 * Passes the trigger id up to BatchTrigger; exit ignores the element it receives.
 */
package com.evvalio.ufs.external;

import org.jdom.Element;

public class RunScheduledTask extends BatchTrigger {

 public RunScheduledTask(String triggerId) {
  super(triggerId);
 }
 
 protected void exit(Element rc) {
 
 }
}
