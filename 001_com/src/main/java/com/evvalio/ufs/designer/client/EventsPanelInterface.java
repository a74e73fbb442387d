/*
 * Common contract for the single-event panel and the tabbed pane: script maps keyed by
 * one-character event-type strings, the backing EventSupporter, and any generated scripts.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.EventSupporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public interface EventsPanelInterface
{
	public HashMap<String, ArrayList<String>> getChangedEventScripts();
	public HashMap<String, ArrayList<String>> getOriginalEventScripts (HashMap<String, ArrayList<String>> changedEventScripts);
	public EventSupporter getEventSupporter();
	public Vector getGeneratedScripts();
}
