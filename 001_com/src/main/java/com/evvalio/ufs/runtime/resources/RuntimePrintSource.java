/*
 * Adds two per-user flags, save-required and no-display, to a custom source by giving each user a
 * PrintResourceUserState in place of the base ResourceUserState. The getters read the state
 * without creating it and report false when none exists yet. The setters ask for the state with
 * creation enabled, so the first set call creates it.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.runtime.HeadlessUserState;

public class RuntimePrintSource extends RuntimeCustomSource {

	public RuntimePrintSource(RuntimeBusinessView runtimeBusinessView, Source source) {
		super(runtimeBusinessView, source);
	}

	public ResourceUserState createState() {
		// The casts in the methods below depend on this override: the per-user state for this
		// source must be a PrintResourceUserState.
		return new PrintResourceUserState();
	}
	
	public boolean isSaveRequired(HeadlessUserState state) {
		
		// Passing false means a query never creates state. A missing state means the flag was
		// never set, so the answer is false.
		PrintResourceUserState printSourceState = (PrintResourceUserState) state.getResourceUserState(this,false);
		if (printSourceState==null) {
			return false;
		} else {
			return printSourceState.isSaveRequired();
		}
	}
	
	public void setSaveRequired(HeadlessUserState state, boolean saveRequired) {
		// Passing true creates the state if needed, so the setter never sees null here.
		PrintResourceUserState  printSourceState = (PrintResourceUserState ) state.getResourceUserState(this,true);
		printSourceState.setSaveRequired(saveRequired);
	}
	
	public boolean isNoDisplay(HeadlessUserState state) {
		
		PrintResourceUserState  printSourceState = (PrintResourceUserState ) state.getResourceUserState(this,false);
		if (printSourceState==null) {
			return false;
		} else {
			return printSourceState.isNoDisplay();
		}
	}
	
	public void setNoDisplay(HeadlessUserState state, boolean noDisplay) {
		PrintResourceUserState  printSourceState = (PrintResourceUserState ) state.getResourceUserState(this,true);
		printSourceState.setNoDisplay(noDisplay);
	}
}
