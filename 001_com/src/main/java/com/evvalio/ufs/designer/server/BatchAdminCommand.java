package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.batch.Batch;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.security.BatchAuthorisation;
import com.evvalio.ufs.security.FormSecurityException;

import java.util.Enumeration;
import java.util.Vector;

import org.jdom.Document;

/**
 * Encapsulates the server command that allows Batch Administration clients to perform actions on the Batch database.
 */
public class BatchAdminCommand
  extends ClientCommand
{
  /**
   * Creates a new <tt>BatchAdminCommand</tt>
   *
   * @param user The user that created this object
   */
  public BatchAdminCommand( String user )
  {
    super( user );
  }


  /**
   * Method invoked to execute this command.
   *
   * @return The results or output from the method
   * @throws FormException Thrown if any exceptional occurs
   */
  public Object execute()
    throws FormException
  {
    if( parameters.containsKey( "LIST" ) )
    {
      // the following four objects are passed on as filters for the listing
      String batchName = ( String ) parameters.get( "LIST_NAME" );
      String batchStatus = ( String ) parameters.get( "LIST_STATUS" );
      String batchFromDate = ( String ) parameters.get( "LIST_FROM_DATE" );
      String batchToDate = ( String ) parameters.get( "LIST_TO_DATE" );

      return listBatches( batchName, batchStatus, batchFromDate, batchToDate );
    }
    else if( parameters.containsKey( "GET_RESPONSE" ) )
    {
      long batchId = ( ( Long ) parameters.get( "GET_RESPONSE" ) ).longValue();

      return getBatchResponse( batchId );
    }
    else if( parameters.containsKey( "GET_REQUEST" ) )
    {
      long batchId = ( ( Long ) parameters.get( "GET_REQUEST" ) ).longValue();

      return getBatchRequest( batchId );
    }
    else if( parameters.containsKey( "UPDATE_REQUEST" ) )
    {
      long batchId = ( ( Long ) parameters.get( "UPDATE_REQUEST" ) ).longValue();
      Document document = ( Document ) parameters.get( "DOCUMENT" );

      Batch batch = new Batch();
      batch.setBatchId( batchId );
      batch.insertBatchRequestDocumentToDatabase( document, parms.getProxy() );

      return "";
    }
    else if( parameters.containsKey( "UPDATE_STATUS" ) )
    {
      Batch batch = ( Batch ) parameters.get( "UPDATE_STATUS" );
      batch.updateBatchStatus( parms.getProxy() );

      return "";
    }
    else if( parameters.containsKey( "GET_AUTHORISATIONS" ) )
    {
      String batchName = ( String ) parameters.get( "GET_AUTHORISATIONS" );
      return getBatchAuthorisations( batchName );
    }
    else if( parameters.containsKey( "DELETE" ) )
    {
      Vector batchIds = ( Vector ) parameters.get( "DELETE" );
      Enumeration ids = batchIds.elements();
      while( ids.hasMoreElements() )
      {
        long batchId = ( ( Long ) ids.nextElement() ).longValue();

        Batch batch = new Batch();
        batch.setBatchId( batchId );
        batch.deleteBatch( parms.getProxy() );
      }
      return "";
    }
    return null;
  }


  /**
   * Obtains the request document associated with the given batch.
   *
   * @param batchId The ID of the batch
   * @return The XML document containing the request document
   * @throws FormException Thrown if any reportable errors occur
   */
  private Document getBatchRequest( long batchId )
    throws FormException
  {
    Batch batch = new Batch();
    batch.setBatchId( batchId );
    batch.readBatchRequestDocumentFromDatabase( parms.getProxy() );

    return batch.getRequestDocument();
  }


  /**
   * Obtains the response document associated with the given batch.
   *
   * @param batchId The ID of the batch
   * @return The XML document containing the response document
   * @throws FormException Thrown if any reportable errors occur
   */
  private Document getBatchResponse( long batchId )
    throws FormException
  {
    Batch batch = new Batch();
    batch.setBatchId( batchId );
    batch.readBatchResponseDocumentFromDatabase( parms.getProxy() );

    return batch.getResponseDocument();
  }


  /**
   * Gets the type (String) of this security object.
   *
   * @return The string that represents the security type of this object - in this case the string "DESIGNER_BATCH_ADMINISTRATION" is
   *         always returned
   */
  String getSecurityType()
  {
    return "DESIGNER_BATCH_ADMINISTRATION";
  }


  /**
   * Obtains the batches in the batch repository based on the filter parameters given.
   *
   * @param batchName     The name of the batch to filter upon
   * @param batchStatus   The status of the batches to find
   * @param batchFromDate Obtain batches from this date
   * @param batchToDate   Obtain batches to this date
   * @return A <tt>Vector</tt> of the batches read from the repository
   * @throws FormException Thrown if any reportable errors occur
   */
  private Vector listBatches( String batchName, String batchStatus, String batchFromDate, String batchToDate )
    throws FormException
  {
    Batch batch = new Batch();
    return batch.readBatchesFromDatabase( parms.getProxy(), batchName, batchStatus, batchFromDate, batchToDate );
  }


  /**
   * Gets a <tt>BatchAuthorisation</tt> structure which indicates whether the current user is authorised to perform
   * operations on the item, with given name
   *
   * @param batchName The name of the batch to query
   * @return The <tt>BatchAuthorisation</tt> structure; if a security error occurs, the flags not yet set
   *         keep their defaults
   * @throws FormException Thrown if a reportable error occurs
   */
  private BatchAuthorisation getBatchAuthorisations( String batchName )
    throws FormException
  {
    BatchAuthorisation auth = new BatchAuthorisation();
    try
    {
      auth.setDisplayAuthorised( isAuthorised( parms, "DESIGNER_BATCH_ADMINISTRATION", batchName, "Read", false ) );
      auth.setModifyAuthorised( isAuthorised( parms, "DESIGNER_BATCH_ADMINISTRATION", batchName, "Write", false ) );
      auth.setDeleteAuthorised( isAuthorised( parms, "DESIGNER_BATCH_ADMINISTRATION", batchName, "Create", false ) );
      auth.setExecuteAuthorised( isAuthorised( parms, "DESIGNER_BATCH_ADMINISTRATION", batchName, "Read", false ) );
    }
    catch( FormSecurityException e )
    {
      e.printStackTrace();
    }
    return auth;
  }
}
