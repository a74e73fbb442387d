package com.evvalio.ufs.runtime;

/**
 * Custom exception used when writing components
 *
 *
 */
public class ControlWriterException extends Exception{
	
	public ControlWriterException(String message){
	  super(message);
	}
   /**
    * Wraps another failure so that its cause is kept.
    */
   public ControlWriterException(Throwable cause){
   	super(cause);
   }
}
