package com.evvalio.ufs.runtime;

/**
 * This interface is to be implemented by classes that are able to write themselves
 * (or parts thereof) out to the output stream.
 */
public interface ControlWriter {
	
	/** 
	 * Write the contents of a single instance
	 * @param pageInfo
	 * @param runtimeControl
	 * @param controlUserState
	 * @param clientComponentLayout
	 * @param isAsynchRequest
	 * @return Whether the control was written
	 * @throws ControlWriterException
	 */
	public boolean write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, 
		InheritableProperties clientComponentLayout,boolean isAsynchRequest) throws ControlWriterException;
	

}
