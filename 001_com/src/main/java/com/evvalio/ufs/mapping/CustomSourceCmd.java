package com.evvalio.ufs.mapping;

import java.io.Serializable;

/**
 *	Holds details about commands available on a custom source
 */
public class CustomSourceCmd implements Serializable, Comparable<CustomSourceCmd> {
 // one string that allows us to send
 // the command and parameters through in one go
 private String command = null;
 private String commandDescription = null;

 /**
  * Commands are ordered by their command text. A null command on either side throws
  * NullPointerException.
  */
 public int compareTo( CustomSourceCmd cscIn ) {
	 return this.command.compareTo(cscIn.getCommand());
 }
 
 
 public String getCommand() {
 	return command;
 }
 
 public String getCommandDescription() {
 	return commandDescription;
 }
 
 public void setCommand( String newCommand ) {
 	command = newCommand;
 }
 
 public void setCommandDescription( String newCommandDescription ) {
 	commandDescription = newCommandDescription;
 }
 
}
