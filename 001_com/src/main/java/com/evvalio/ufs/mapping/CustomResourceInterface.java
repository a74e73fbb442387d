package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;

import java.io.Serializable;
import java.util.Collection;

/**
 *	This is the interfact for accesing external data in UFS. 
 *	The class that is targeted as a source for UFS data should implement
 *   this interface.
 */
public interface CustomResourceInterface extends Serializable {

  /**
  * This method is called to execute a command. 
  * The command passed in should be one of the ones returned in
  * getCommandNames.
  * @param resource A wrapped access holding resource information associated with the request
  * @param command The command to be executed
  * @return The result of the command
  */
  public String execute( ResourceRequestInterface resource, String command ) throws FormException;
  
	/**
  * This method returns a Collection containing the command names.
  * @return A Collection containing the command names.
  */
  public Collection getCommandNames();

	/**
  * This method fetches table data. The data is set as if this was fetching
  * into a normal table source field.
  * @param resourceRequest An interface to the runtime resource wrapper.
  * @param id The id of the SourceField retreiving.
  */
  public void fetchTable( ResourceRequestInterface resourceRequest, String id ) throws FormException;

	/**
  * This method updates a table field.
  * @param resourceRequest An interface to the runtime resource wrapper.
  * @param id The id of the SourceField retreiving.
  */
  public void updateTable( ResourceRequestInterface resourceRequest, String id ) throws FormException;

	/**
   * This method returns a Collection containing the parameter names.
   * @return A Collection containing the parameter names.
   */
	public Collection getParameterNames();

}
