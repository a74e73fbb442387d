/*
 * Receives start and end notifications from EbasePageInfo for each named part of a runtime
 * control.
 */
package com.evvalio.ufs.runtime;

public interface EBasePageInfoListener
{
	public void notifyStartControlPart(EbasePageInfo ebasePageInfo, RuntimeControl runtimeControl, String partName);
	public void notifyEndControlPart(EbasePageInfo ebasePageInfo, RuntimeControl runtimeControl, String partName);

}
